/*
 * Mutable result filled by the transports; unset fields stay null or 0.
 */
package com.selteto.common.net;

public class HttpResponse {

    public static class Result {
        public int code;
        public String data;
        public String errorMsg;
    }
}
