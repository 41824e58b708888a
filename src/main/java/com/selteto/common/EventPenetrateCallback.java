/*
 * Declares a callback type with no methods to implement.
 */
package com.selteto.common;

public interface EventPenetrateCallback {
}
