/*
 * Data channel from the cloud-gaming vendor; onReceive registers the listener that gets each
 * incoming string.
 */
package com.welnevia.cloud.channel;

/**
 * The cloud-gaming vendor's data channel, handed in to CloudGameManager.init.
 */
public interface CloudGameChannel {

    interface OnReceiveListener {
        void onReceive(String data);
    }

    void onReceive(OnReceiveListener listener);
}
