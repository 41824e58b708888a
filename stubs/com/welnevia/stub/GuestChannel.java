// Stand-in for a channel SDK (its sign-in and billing can't be had here): login signs the device
// in as a guest, pay makes the server order and then answers unpaid, exit finishes the activity.
package com.welnevia.stub;

import android.app.Activity;
import android.util.Log;

import com.welnevia.ChannelInterface;
import com.welnevia.FunctionStated;
import com.welnevia.listener.WelneViaListener;
import com.welnevia.model.BambooUserInfo;
import com.selteto.common.EventPenetrateCallback;
import com.selteto.common.helper.JSONHelper;
import com.selteto.common.model.DeviceInfo;
import com.selteto.common.model.OrderInfo;
import com.selteto.common.model.RoleInfo;
import com.selteto.common.model.UserInfo;

import java.util.Arrays;
import java.util.HashMap;
import java.util.UUID;

/**
 * Acts as a channel with no sign-in or billing service. Login records a guest whose name comes
 * from the device id, together with a fresh random UUID, and toasts the result. Pay creates the
 * server order and reports it unpaid. Exit finishes the activity, invoke returns null, hasSupport
 * returns an empty FunctionStated, and the other hooks only log.
 */
public class GuestChannel extends ChannelInterface {

    private static final String TAG = "GuestChannel";

    @Override
    public void init(Activity ac, EventPenetrateCallback callback) {
        Log.i(TAG, "init");
    }

    @Override
    public void login(Activity ac, String extraData, int loginForWhat) {
        Log.i(TAG, "login type " + loginForWhat);
        UserInfo guest = new UserInfo("guest_" + DeviceInfo.getDeviceId(), UUID.randomUUID().toString());
        loginRecord(ac, guest, "", new WelneViaListener<BambooUserInfo>() {
            @Override
            public void onComplete(BambooUserInfo info) {
                showToast(ac, "login user " + info.getUserId() + (info.isNew() ? " (new)" : ""));
            }

            @Override
            public void onError(int code, String msg) {
                showToast(ac, "login failed " + code + " " + msg);
            }
        });
    }

    @Override
    public void pay(Activity ac, OrderInfo orderInfo, RoleInfo roleInfo) {
        preOrder(ac, orderInfo, roleInfo, new HashMap<>(), new WelneViaListener<JSONHelper>() {
            @Override
            public void onComplete(JSONHelper order) {
                // No billing service here: every order stays unpaid.
                showToast(ac, "order " + order.getString("order_id") + " unpaid");
            }

            @Override
            public void onError(int code, String msg) {
                showToast(ac, "pay failed " + code + " " + msg);
            }
        });
    }

    @Override
    public void exit(Activity ac) {
        Log.i(TAG, "exit");
        ac.finish();
    }

    @Override
    public void logout(Activity ac, boolean isExit) {
        Log.i(TAG, "logout " + isExit);
    }

    @Override
    public void acceptAgreement(Activity ac) {
        Log.i(TAG, "acceptAgreement");
    }

    @Override
    public void setRoleInfo(Activity ac, RoleInfo roleInfo, int tp) {
        Log.i(TAG, "setRoleInfo " + tp + " " + roleInfo.getRoleId() + " " + roleInfo.getRoleName());
    }

    @Override
    public void userCenter(Activity ac) {
        Log.i(TAG, "userCenter");
    }

    @Override
    public void customServer(Activity ac) {
        Log.i(TAG, "customServer");
    }

    @Override
    public Object invoke(Activity ac, String invokeName, Object... params) {
        Log.i(TAG, "invoke " + invokeName + " " + Arrays.toString(params));
        return null;
    }

    @Override
    public FunctionStated hasSupport() {
        return new FunctionStated();
    }
}
