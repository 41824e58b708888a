// Stand-in for Cronet (the real engine is native and cannot run here): runs the request with
// HttpURLConnection on the given executor, calling back in Cronet's order.
package org.chromium.net;

import android.util.Log;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;

/**
 * Runs the request with HttpURLConnection on the caller's executor and reports through Callback,
 * with a synchronized done flag so that exactly one of success, failure or cancel sends the final
 * callback. Unlike Cronet, followRedirect only logs and onRedirectReceived is never called,
 * because HttpURLConnection follows redirects itself. The executor passed with the upload provider
 * is ignored, and the upload data is written in one piece rather than pulled through the provider.
 */
public class UrlRequest {
    private static final String TAG = CronetEngine.TAG;
    private final String url, method;
    private final List<String[]> headers;
    private final UploadDataProvider upload;
    private final Callback callback;
    private final Executor executor;
    private volatile HttpURLConnection conn;
    private InputStream in;
    private volatile UrlResponseInfo info;
    private boolean done;

    UrlRequest(Builder b) {
        url = b.url;
        method = b.method != null ? b.method : b.upload != null ? "POST" : "GET";
        headers = b.headers;
        upload = b.upload;
        callback = b.callback;
        executor = b.executor;
    }

    public void start() {
        Log.i(TAG, "start " + method + " " + url + " headers=" + headers.size()
                + " upload=" + (upload == null ? 0 : upload.data.length));
        executor.execute(() -> {
            try {
                if (isDone()) return;
                HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
                conn = c;
                c.setRequestMethod(method);
                for (String[] h : headers) c.addRequestProperty(h[0], h[1]);
                if (upload != null) {
                    c.setDoOutput(true);
                    try (OutputStream os = c.getOutputStream()) {
                        os.write(upload.data);
                    }
                }
                int code = c.getResponseCode();
                info = new UrlResponseInfo(url, code);
                in = code >= 400 ? c.getErrorStream() : c.getInputStream();
                Log.i(TAG, "responseStarted " + code + " " + url);
                if (isDone()) {
                    c.disconnect();
                    return;
                }
                callback.onResponseStarted(this, info);
            } catch (Exception e) {
                fail(e);
            }
        });
    }

    public void followRedirect() {
        Log.i(TAG, "followRedirect " + url);
    }

    public void read(ByteBuffer buffer) {
        executor.execute(() -> {
            try {
                if (isDone()) return;
                byte[] b = new byte[buffer.remaining()];
                int n = in == null ? -1 : in.read(b);
                if (n >= 0) {
                    buffer.put(b, 0, n);
                    if (!isDone()) callback.onReadCompleted(this, info, buffer);
                } else if (finish()) {
                    Log.i(TAG, "succeeded " + info.getHttpStatusCode() + " " + url);
                    conn.disconnect();
                    callback.onSucceeded(this, info);
                }
            } catch (Exception e) {
                fail(e);
            }
        });
    }

    public void cancel() {
        Log.i(TAG, "cancel " + url);
        if (!finish()) return;
        HttpURLConnection c = conn;
        if (c != null) c.disconnect();
        executor.execute(() -> callback.onCanceled(this, info));
    }

    public synchronized boolean isDone() {
        return done;
    }

    // Marks the request done; true only for the first caller, who then makes the final callback.
    private synchronized boolean finish() {
        if (done) return false;
        done = true;
        return true;
    }

    private void fail(Exception e) {
        if (!finish()) return;
        Log.i(TAG, "failed " + url + " " + e);
        HttpURLConnection c = conn;
        if (c != null) c.disconnect();
        String msg = e.getMessage() != null ? e.getMessage() : e.toString();
        callback.onFailed(this, info, e instanceof CronetException ? (CronetException) e : new CronetException(msg, e));
    }

    public static class Builder {
        final String url;
        final Callback callback;
        final Executor executor;
        final List<String[]> headers = new ArrayList<>();
        String method;
        UploadDataProvider upload;

        Builder(String url, Callback callback, Executor executor) {
            this.url = url;
            this.callback = callback;
            this.executor = executor;
        }

        public Builder setHttpMethod(String method) {
            this.method = method;
            return this;
        }

        public Builder addHeader(String name, String value) {
            headers.add(new String[] {name, value});
            return this;
        }

        public Builder setUploadDataProvider(UploadDataProvider provider, Executor executor) {
            upload = provider;
            return this;
        }

        public UrlRequest build() {
            return new UrlRequest(this);
        }
    }

    public abstract static class Callback {
        public abstract void onRedirectReceived(UrlRequest request, UrlResponseInfo info, String newLocationUrl)
                throws Exception;

        public abstract void onResponseStarted(UrlRequest request, UrlResponseInfo info) throws Exception;

        public abstract void onReadCompleted(UrlRequest request, UrlResponseInfo info, ByteBuffer buffer)
                throws Exception;

        public abstract void onSucceeded(UrlRequest request, UrlResponseInfo info);

        public abstract void onFailed(UrlRequest request, UrlResponseInfo info, CronetException error);

        public void onCanceled(UrlRequest request, UrlResponseInfo info) {
        }
    }
}
