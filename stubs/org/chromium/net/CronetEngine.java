// Stand-in for Cronet (the real engine is native and cannot run here): requests are made with
// java.net.HttpURLConnection, see UrlRequest.
package org.chromium.net;

import android.content.Context;
import android.util.Log;
import java.util.concurrent.Executor;

public class CronetEngine {
    static final String TAG = "CronetStub";

    CronetEngine() {
    }

    public UrlRequest.Builder newUrlRequestBuilder(String url, UrlRequest.Callback callback, Executor executor) {
        Log.i(TAG, "newUrlRequestBuilder " + url);
        return new UrlRequest.Builder(url, callback, executor);
    }

    public static class Builder {
        private boolean http2, quic;

        public Builder(Context context) {
        }

        public Builder enableHttp2(boolean enable) {
            http2 = enable;
            return this;
        }

        public Builder enableQuic(boolean enable) {
            quic = enable;
            return this;
        }

        /**
         * Here http2 and quic are only logged, while Cronet's builder applies them to the engine
         * it builds.
         */
        public CronetEngine build() {
            Log.i(TAG, "build http2=" + http2 + " quic=" + quic);
            return new CronetEngine();
        }
    }
}
