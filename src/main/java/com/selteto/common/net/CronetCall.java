/*
 * Runs one request on CronetBridge's engine, gathers the body into memory and turns the outcome
 * into an HttpResponse.Result for HttpCall.handleCode. The caller's TimerTask is cancelled on both
 * success and failure, so it can only fire while the request is still open.
 */
package com.selteto.common.net;

import java.io.ByteArrayOutputStream;
import java.net.HttpURLConnection;
import java.nio.ByteBuffer;
import java.util.Map;
import java.util.TimerTask;

import org.chromium.net.CronetException;
import org.chromium.net.UploadDataProviders;
import org.chromium.net.UrlRequest;
import org.chromium.net.UrlResponseInfo;

/**
 * Sends one request through Cronet and hands the result to HttpCall's rules.
 */
class CronetCall {

    private UrlRequest urlRequest;

    UrlRequest getUrlRequest() {
        return urlRequest;
    }

    void call(HttpBuilder.Builder builder, TimerTask task) {
        // Built from the same builder so HttpCall's result rules apply to Cronet responses too.
        HttpCall httpCall = new HttpCall(builder);
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        UrlRequest.Callback callback = new UrlRequest.Callback() {
            int status;

            @Override
            public void onRedirectReceived(UrlRequest request, UrlResponseInfo info, String newLocationUrl) {
                request.followRedirect();
            }

            @Override
            public void onResponseStarted(UrlRequest request, UrlResponseInfo info) {
                status = info.getHttpStatusCode();
                // One 16 KiB direct buffer is allocated here and reused by every later read.
                request.read(ByteBuffer.allocateDirect(16 * 1024));
            }

            @Override
            public void onReadCompleted(UrlRequest request, UrlResponseInfo info, ByteBuffer byteBuffer) {
                // flip limits the buffer to the bytes just received: 3000 bytes give position 0
                // and limit 3000. clear then resets it before the next read.
                byteBuffer.flip();
                byte[] bytes = new byte[byteBuffer.remaining()];
                byteBuffer.get(bytes);
                body.write(bytes, 0, bytes.length);
                byteBuffer.clear();
                // Requesting the next read keeps the body flowing; after the last chunk Cronet
                // calls onSucceeded instead.
                request.read(byteBuffer);
            }

            @Override
            public void onSucceeded(UrlRequest request, UrlResponseInfo info) {
                task.cancel();
                HttpResponse.Result result = new HttpResponse.Result();
                result.code = status;
                // Only status 200 carries the body; any other code leaves data null.
                if (status == HttpURLConnection.HTTP_OK) {
                    result.data = body.toString();
                }
                httpCall.handleCode(result);
            }

            @Override
            public void onFailed(UrlRequest request, UrlResponseInfo info, CronetException error) {
                task.cancel();
                HttpResponse.Result result = new HttpResponse.Result();
                // Failures use this fixed code, empty data and the exception message, never an
                // HTTP status.
                result.code = 4004;
                result.data = "";
                result.errorMsg = error.getMessage();
                httpCall.handleCode(result);
            }
        };

        UrlRequest.Builder requestBuilder = CronetBridge.get().cronetEngine
                .newUrlRequestBuilder(builder.getUrl(), callback, HttpBuilder.EXECUTOR)
                .setHttpMethod(builder.getMethod());
        // GET requests get no headers or body here; requestPropertyMap, args and bytes apply only
        // to POST.
        if ("POST".equals(builder.getMethod())) {
            // Headers and body as HttpCall.prepare and HttpCall.call pick them.
            if (builder.getRequestPropertyMap() == null) {
                requestBuilder.addHeader("Content-type", "application/x-www-form-urlencoded");
            } else {
                for (Map.Entry<String, String> entry : builder.getRequestPropertyMap().entrySet()) {
                    requestBuilder.addHeader(entry.getKey(), entry.getValue());
                }
            }
            // Raw bytes win over args; args is encoded with the platform default charset.
            byte[] params = builder.getBytes() != null ? builder.getBytes() : builder.getArgs().getBytes();
            requestBuilder.setUploadDataProvider(UploadDataProviders.create(params), HttpBuilder.EXECUTOR);
        }
        urlRequest = requestBuilder.build();
        urlRequest.start();
    }
}
