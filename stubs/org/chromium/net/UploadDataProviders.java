// Stand-in for Cronet (not runnable here): makes an UploadDataProvider from bytes.
package org.chromium.net;

public final class UploadDataProviders {
    private UploadDataProviders() {
    }

    public static UploadDataProvider create(byte[] data) {
        return new UploadDataProvider(data);
    }
}
