/*
 * Marker interface for notification listeners; it declares no methods.
 */
package com.welnevia.listener;

public interface FCMNotificationListener {
}
