// Stand-in for the Bytedance AppLog game reporting helper (not runnable here): logs each call
// with its values.
package com.bytedance.applog.game;

import android.util.Log;

public class GameReportHelper {
    private static final String TAG = "AppLogStub";

    public static void onEventRegister(String method, boolean success) {
        Log.i(TAG, "onEventRegister method=" + method + " success=" + success);
    }

    public static void onEventLogin(String method, boolean success) {
        Log.i(TAG, "onEventLogin method=" + method + " success=" + success);
    }

    public static void onEventCreateGameRole(String roleId) {
        Log.i(TAG, "onEventCreateGameRole roleId=" + roleId);
    }

    /**
     * Only logs, unlike the real helper, which reports the purchase as an AppLog event.
     */
    public static void onEventPurchase(String type, String name, String id, int num, String channel,
            String currency, boolean success, int amount) {
        Log.i(TAG, "onEventPurchase type=" + type + " name=" + name + " id=" + id + " num=" + num
                + " channel=" + channel + " currency=" + currency + " success=" + success + " amount=" + amount);
    }
}
