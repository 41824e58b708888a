/*
 * Sender side of the cloud-game channel: it holds the channel and records, once per instance, that
 * the cloud game has started.
 */
package com.welnevia.cloud.client;

import com.welnevia.cloud.CloudGameManager;
import com.welnevia.cloud.channel.CloudGameChannel;
import com.selteto.common.SDKLog;

public class ClientSender implements CloudGameManager.Sender {

    private static final String TAG = "ClientSender";
    private final CloudGameChannel channel;
    /**
     * Starts false; cloudAlreadyStart flips it once, so repeat calls log nothing.
     */
    private boolean isCloudStarted;

    public ClientSender(CloudGameChannel channel) {
        this.channel = channel;
    }

    /**
     * Marks that the cloud game has started; logged once.
     */
    public void cloudAlreadyStart() {
        if (!isCloudStarted) {
            isCloudStarted = true;
            SDKLog.i(TAG, "cloud game started");
        }
    }
}
