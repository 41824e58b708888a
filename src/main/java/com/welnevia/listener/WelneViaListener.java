/*
 * Generic callback: onComplete with a result, or onError with code and message.
 */
package com.welnevia.listener;

public interface WelneViaListener<T> {

    void onComplete(T result);

    void onError(int code, String msg);
}
