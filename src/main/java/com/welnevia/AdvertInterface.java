/*
 * Declares the hooks each provider implements. BambooAnalytics keeps a list of them and calls the
 * matching method on each one after ThinkingAnalytics.
 */
package com.welnevia;

import android.app.Activity;
import android.content.Context;

import com.welnevia.listener.AdvertListener;
import com.welnevia.listener.FCMNotificationListener;
import com.welnevia.listener.WelneViaListener;
import com.welnevia.model.BBPresetProperties;

import org.json.JSONObject;

/**
 * 广告及统计SDK需要实现本接口
 * Advert and analytics providers implement this interface
 */
public interface AdvertInterface {

    void init(Context context, WelneViaListener<Void> listener);

    /**
     * BambooAnalytics.init calls this on AFAdvert with a listener that only logs.
     */
    void applicationCreate(Context context, AdvertListener listener);

    void setFCMNotificationListener(FCMNotificationListener listener);

    void attachBaseContext(Context base);

    void activeAttribution(Activity activity);

    void initAttribution(Activity activity);

    /**
     * BambooAnalytics passes a null listener, so implementations must accept null here.
     */
    void acceptAgreement(Activity activity, WelneViaListener<Void> listener);

    void taEvent(String eventName, JSONObject properties);

    void timeEvent(String eventName);

    void taDeviceSet(JSONObject properties);

    void taCalibrateTime(long timestamp);

    void setSuperProperties(JSONObject superProperties);

    BBPresetProperties getBBPresetProperties();

    void taLogin(String accountId);

    void taLogout();

    void taUserSet(JSONObject properties);

    void taUserSetOnce(JSONObject properties);

    void taUserAdd(JSONObject properties);

    /**
     * Varargs: a call with no keys passes an empty array.
     */
    void taUserUnSet(String... propertyKeys);

    void taUserDelete();
}
