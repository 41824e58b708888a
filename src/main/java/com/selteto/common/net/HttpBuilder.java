/*
 * Collects one request in a fluent Builder and starts it either on Cronet or on a pooled thread
 * with HttpURLConnection. The setters only store values, and doPost or doGet picks the method and
 * callback. callHttp must come last because it sends the request at once, and nothing is validated
 * here.
 */
package com.selteto.common.net;

import android.util.ArrayMap;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class HttpBuilder {

    /**
     * Requests run here; their callbacks come on this thread pool too.
     */
    static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        private String url;
        /**
         * Non-null from the start, so getArgs always has a string to encode.
         */
        private String args = "";
        private byte[] bytes;
        private String method;
        /**
         * Stays null until the first setRequestProperty; CronetCall reads null as no custom
         * headers.
         */
        private ArrayMap<String, String> requestPropertyMap;
        private HttpCallback callback;

        public Builder setUrl(String url) {
            this.url = url;
            return this;
        }

        public Builder setArgs(String args) {
            this.args = args;
            return this;
        }

        public Builder setBytes(byte[] bytes) {
            this.bytes = bytes;
            return this;
        }

        /**
         * Repeating a key replaces its earlier value.
         */
        public Builder setRequestProperty(String key, String value) {
            if (requestPropertyMap == null) {
                requestPropertyMap = new ArrayMap<>();
            }
            requestPropertyMap.put(key, value);
            return this;
        }

        public Builder doPost(HttpCallback callback) {
            this.method = "POST";
            this.callback = callback;
            return this;
        }

        public Builder doGet(HttpCallback callback) {
            this.method = "GET";
            this.callback = callback;
            return this;
        }

        /**
         * With cronet and a built engine the request goes through Cronet, else through
         * HttpURLConnection on a background thread.
         */
        public void callHttp(boolean cronet) {
            // Checked on each call: while CronetBridge has no engine, a cronet request goes
            // through HttpURLConnection instead.
            if (cronet && CronetBridge.get().cronetEngine != null) {
                CronetBridge.get().sendRequest(this);
            } else {
                EXECUTOR.execute(() -> new HttpCall(this).call());
            }
        }

        public String getUrl() {
            return url;
        }

        public String getArgs() {
            return args;
        }

        public byte[] getBytes() {
            return bytes;
        }

        public String getMethod() {
            return method;
        }

        public ArrayMap<String, String> getRequestPropertyMap() {
            return requestPropertyMap;
        }

        public HttpCallback getCallback() {
            return callback;
        }
    }
}
