/*
 * Implements AdvertInterface with empty bodies: every method does nothing except
 * getBBPresetProperties, which returns null. Subclasses such as AFAdvert extend it and override
 * only the hooks they need, inheriting these no-ops for the rest.
 */
package com.welnevia.advert;

import android.app.Activity;
import android.content.Context;

import com.welnevia.AdvertInterface;
import com.welnevia.listener.AdvertListener;
import com.welnevia.listener.WelneViaListener;
import com.welnevia.listener.FCMNotificationListener;
import com.welnevia.model.BBPresetProperties;

import org.json.JSONObject;

public class DefaultAdvertInterface implements AdvertInterface {
    @Override
    public void init(Context context, WelneViaListener<Void> listener) {

    }

    @Override
    public void applicationCreate(Context context, AdvertListener listener) {

    }

    @Override
    public void setFCMNotificationListener(FCMNotificationListener listener) {

    }

    @Override
    public void attachBaseContext(Context base) {

    }

    @Override
    public void activeAttribution(Activity activity) {

    }

    @Override
    public void initAttribution(Activity activity) {

    }

    @Override
    public void acceptAgreement(Activity activity, WelneViaListener<Void> listener) {

    }

    /**
     * Events are dropped unless a subclass overrides this, as AFAdvert does.
     */
    @Override
    public void taEvent(String eventName, JSONObject properties) {

    }

    @Override
    public void timeEvent(String eventName) {

    }


    @Override
    public void taDeviceSet(JSONObject properties) {

    }

    @Override
    public void taCalibrateTime(long timestamp) {

    }

    @Override
    public void setSuperProperties(JSONObject superProperties) {

    }

    @Override
    public BBPresetProperties getBBPresetProperties() {
        // Callers get null presets unless a subclass overrides this, so they must handle null.
        return null;
    }


    @Override
    public void taLogin(String accountId) {

    }

    @Override
    public void taLogout() {

    }

    @Override
    public void taUserSet(JSONObject properties) {

    }

    @Override
    public void taUserSetOnce(JSONObject properties) {

    }

    @Override
    public void taUserAdd(JSONObject properties) {

    }

    @Override
    public void taUserUnSet(String... propertyKeys) {

    }

    @Override
    public void taUserDelete() {

    }
}
