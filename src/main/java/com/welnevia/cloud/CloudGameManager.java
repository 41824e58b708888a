/*
 * Process-wide singleton that connects a cloud-gaming channel to the SDK. init first initialises
 * Common with the activity, then wraps the channel in a ClientSender, which is kept for getSender,
 * and a ClientReceiver, which is not stored. getSender returns null until init has run. mOrderInfo
 * and mRoleInfo are public mutable fields that other code reads and writes.
 */
package com.welnevia.cloud;

import android.app.Activity;

import com.welnevia.cloud.channel.CloudGameChannel;
import com.welnevia.cloud.client.ClientReceiver;
import com.welnevia.cloud.client.ClientSender;
import com.selteto.common.Common;
import com.selteto.common.model.OrderInfo;
import com.selteto.common.model.RoleInfo;

/**
 * The cloud-game entry: joins the vendor's data channel to the SDK.
 */
public class CloudGameManager {

    private static final CloudGameManager instance = new CloudGameManager();

    public OrderInfo mOrderInfo;
    public RoleInfo mRoleInfo;

    private Sender mSender;

    public interface Sender {
    }

    public interface Receiver {
    }

    public static CloudGameManager get() {
        return instance;
    }

    public void init(Activity activity, CloudGameChannel channel) {
        Common.get().init(activity);
        mSender = new ClientSender(channel);
        // The receiver registers itself on the channel.
        new ClientReceiver(channel);
    }

    public Sender getSender() {
        return mSender;
    }
}
