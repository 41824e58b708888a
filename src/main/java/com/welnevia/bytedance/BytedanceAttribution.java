/*
 * Reports app activation and in-game events to the ByteDance AppLog and GameReportHelper
 * libraries, and serves as the module's BambooAttribution implementation. initChannel reads the
 * install channel through HumeSDK and keeps it in mediaAdPosition. sendActive then builds the
 * AppLog InitConfig with that channel, so the channel only reaches AppLog if initChannel ran
 * first; otherwise "def" is sent. sendEvent turns an event name into a numeric code and passes the
 * JSONHelper params to a private reporter for that event.
 */
package com.welnevia.bytedance;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.welnevia.advert.BambooAttribution;
import com.bytedance.applog.AppLog;
import com.bytedance.applog.InitConfig;
import com.bytedance.applog.game.GameReportHelper;
import com.bytedance.hume.readapk.HumeSDK;
import com.selteto.common.ActivityManager;
import com.selteto.common.AppConfig;
import com.selteto.common.Common;
import com.selteto.common.SDKLog;
import com.selteto.common.helper.JSONHelper;
import com.selteto.common.model.DeviceInfo;

public class BytedanceAttribution implements BambooAttribution {

    private static final String TAG = "BytedanceAttribution";

    /**
     * Set on the first sendActive call, so AppLog is initialised at most once per instance; later
     * calls return straight away.
     */
    private boolean mIsInit;
    /**
     * Channel passed to InitConfig; starts as "def" and stays "def" whenever HumeSDK returns an
     * empty string.
     */
    private String mediaAdPosition = "def";


    /**
     * Returns the channel it stored. An exception from HumeSDK is printed and leaves whatever
     * value mediaAdPosition held at that point.
     */
    public String initChannel(Context context) {
        SDKLog.e(TAG, "initChannel");
        try {
            this.mediaAdPosition = HumeSDK.getChannel(context);
            if (this.mediaAdPosition.equals("")) {
                this.mediaAdPosition = "def";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return this.mediaAdPosition;
    }

    public void sendActive(Context context, boolean advertDebug) {
        SDKLog.e(TAG, "sendActive");
        if (mIsInit) return;
        mIsInit = true;
        String appid = AppConfig.getInstance().getAdvertChannelId();

        // The app id comes from AppConfig's advert channel id and the channel from initChannel;
        // both are read once, here.
        InitConfig config = new InitConfig(appid, this.mediaAdPosition);
        config.setUriConfig(0);
        // In debug mode AppLog upload encryption and compression are turned off and logging is on;
        // in release mode it is the reverse.
        if (advertDebug) {
            AppLog.setEncryptAndCompress(false);
            config.setLogEnable(true);
        } else {
            AppLog.setEncryptAndCompress(true);
            config.setLogEnable(false);
        }

        config.setOaidEnabled(true);

        config.setEnablePlay(true);
        config.setAutoTrackEnabled(true);
        // The device id becomes the AppLog user unique id only when it is non-empty; otherwise no
        // id is set.
        if (!TextUtils.isEmpty(DeviceInfo.getDeviceId())) {
            AppLog.setUserUniqueID(DeviceInfo.getDeviceId());
        }

        // The three-argument init that takes an Activity is used only when both the
        // ActivityManager and its current activity are non-null; each other case falls back to
        // init without an activity.
        ActivityManager activityManager = Common.get().getActivityManager();
        if (activityManager != null) {
            Activity currentActivity = activityManager.getActivity();
            if (currentActivity != null) {
                AppLog.init(context, config, currentActivity);
            } else {
                AppLog.init(context, config);
            }
        } else {
            AppLog.init(context, config);
        }
    }

    /**
     * {
     * REGISTER_ACCOUNT, // 注册账号
     * ACCOUNT_LOGIN, //账号登录
     * REGISTER_ROLE, // 创建角色
     * PURCHASE, // 付费
     * BAMBOO_ADDICTION, // 防沉迷
     * }
     *
     * @param event  REGISTER_ACCOUNT,  ACCOUNT_LOGIN,  REGISTER_ROLE,  PURCHASE,  BAMBOO_ADDICTION
     * @param params
     */
    @Override
    public void sendEvent(String event, JSONHelper params) {
        SDKLog.e(TAG, "sendEvent " + event + "  " + params);
        // Stays -1 for any name not listed, so the second switch matches no case and nothing is
        // reported.
        int type = -1;
        switch (event) {
            case "REGISTER_ACCOUNT":
                type = 0;
                break;
            case "ACCOUNT_LOGIN":
                type = 1;
                break;
            case "REGISTER_ROLE":
                type = 2;
                break;
            case "PURCHASE":
                type = 3;
                break;
            case "BAMBOO_ADDICTION":
                type = 4;
                break;
        }
        switch (type) {
            case 0:
                runRegisterAccount(params);
                break;
            case 1:
                runLogin();
                break;
            case 2:
                runCreateRole(params);
                break;
            case 3:
                runPayment(params);
                break;
            case 4:
                runAddiction();
                break;
        }
    }

    private void runAddiction() {
        // 防沉迷上报事件
        AppLog.onEventV3("game_addiction");
    }

    private void runRegisterAccount(JSONHelper params) {
        // Reports a registration with the "open_id" value and always marks it successful.
        String openid = params.getString("open_id");
        GameReportHelper.onEventRegister(openid, true);
    }

    private void runLogin() {
        // 方法:onEventLogin(String method, boolean success)
        // method 登录方式描述  success 操作结果
        GameReportHelper.onEventLogin("def",true);
    }

    private void runCreateRole(JSONHelper params) {
        //方法:onEventCreateGameRole(String roleId)
        String roleid = params.getString("role_id");
        // The role id comes from the "role_id" key.
        GameReportHelper.onEventCreateGameRole(roleid);
    }

    /***
     * 支付上报, 物品名称使用 item_id, 金额为 money / 100, 最小为 1
     *
     * @param params "item_id", "currency", "money"
     */
    private void runPayment(JSONHelper params) {
        String pay_item_id = params.getString("item_id");
        // The item id also serves as the item name, so both purchase fields carry the same value.
        final String pay_item_name = params.getString("item_id");
        String pay_item_currency = params.getString("currency");
        // Integer division of the amount in smallest units, clamped below at 1: money 250 gives 2,
        // money 50 gives 0 and is raised to 1, and a missing "money" defaults to 1, gives 0 and is
        // raised to 1.
        int pay_price_int = params.getInt("money", 1) / 100;
        if (pay_price_int < 1) {
            pay_price_int = 1;
        }
        final String pay_type = "pay";
        // Reported as one item of type "pay", with success always true.
        GameReportHelper.onEventPurchase("consume", pay_item_id, pay_item_name, 1, pay_type, pay_item_currency, true, pay_price_int);
    }


}
