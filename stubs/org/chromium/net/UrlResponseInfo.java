// Stand-in for Cronet (not runnable here): the response URL and status code.
package org.chromium.net;

/**
 * Holds only the URL and status code, unlike Cronet, whose UrlResponseInfo also exposes headers.
 */
public class UrlResponseInfo {
    private final String url;
    private final int code;

    UrlResponseInfo(String url, int code) {
        this.url = url;
        this.code = code;
    }

    public String getUrl() {
        return url;
    }

    public int getHttpStatusCode() {
        return code;
    }
}
