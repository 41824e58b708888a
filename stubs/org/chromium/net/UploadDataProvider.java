// Stand-in for Cronet (not runnable here): holds the request body bytes.
package org.chromium.net;

/**
 * Only holds bytes here, while Cronet's class is abstract, with read and rewind.
 */
public class UploadDataProvider {
    final byte[] data;

    UploadDataProvider(byte[] data) {
        this.data = data;
    }
}
