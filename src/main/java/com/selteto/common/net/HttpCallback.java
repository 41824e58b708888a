/*
 * Receives a request's outcome: the body on success, or a code and message on failure.
 */
package com.selteto.common.net;

public interface HttpCallback {

    void onSuccess(String data);

    void onFail(int code, String msg);
}
