// Stand-in for Cronet (not runnable here): the error handed to UrlRequest.Callback.onFailed.
package org.chromium.net;

import java.io.IOException;

/**
 * Concrete here, while Cronet's CronetException is abstract.
 */
public class CronetException extends IOException {
    public CronetException(String message, Throwable cause) {
        super(message, cause);
    }
}
