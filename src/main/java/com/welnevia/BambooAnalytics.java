/*
 * Fans analytics calls out from one shared instance. Each method reaches ThinkingAnalytics first,
 * then every advert in the list, and taEvent also forwards a few known events to the attribution
 * under its own names. init must come first; before it there is no tracker, advert or attribution
 * to reach.
 */
package com.welnevia;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import cn.thinkingdata.analytics.ThinkingAnalyticsSDK;

import com.welnevia.advert.AFAdvert;
import com.welnevia.advert.AdvertHelper;
import com.welnevia.advert.BambooAttribution;
import com.welnevia.bytedance.BytedanceAttribution;
import com.selteto.common.AppConfig;
import com.selteto.common.SDKLog;
import com.selteto.common.helper.JSONHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Sends each analytics call to ThinkingAnalytics, to every advert and, for the mapped events, to
 * the attribution.
 */
public class BambooAnalytics {

    private static final String TAG = "BambooAnalytics";
    private static final BambooAnalytics instance = new BambooAnalytics();

    /**
     * Null until init; every method checks it before use.
     */
    private ThinkingAnalyticsSDK thinkingAnalytics;
    /**
     * Starts empty, so each loop runs zero times before init.
     */
    private List<AdvertInterface> adverts = new ArrayList<>();
    private BambooAttribution attribution;

    public static BambooAnalytics get() {
        return instance;
    }

    public void init(Activity activity) {
        Context context = activity.getApplicationContext();
        thinkingAnalytics = AdvertHelper.initThinkingAnalytics(context, new JSONObject());
        // A new list drops adverts from an earlier init, so a second init does not double every
        // event.
        adverts = new ArrayList<>();
        AFAdvert afAdvert = new AFAdvert();
        afAdvert.applicationCreate(context, (key, value) -> SDKLog.i(TAG, key + ": " + value));
        adverts.add(afAdvert);
        // Cleared first so a repeated init that fails the test below keeps no earlier attribution.
        attribution = null;
        // Needs AdvertHelper.isApiAttribution to be false and a non-empty advert channel id in the
        // config; otherwise no attribution is made.
        if (!AdvertHelper.isApiAttribution() && !TextUtils.isEmpty(AppConfig.getInstance().getAdvertChannelId())) {
            attribution = new BytedanceAttribution();
            attribution.initChannel(context);
        }
    }

    public void acceptAgreement(Activity activity) {
        for (AdvertInterface advert : adverts) {
            // No listener is passed, so this loop does not wait on any advert.
            advert.acceptAgreement(activity, null);
        }
        if (attribution != null) {
            // The attribution's activation is sent only here, after the user has accepted, with
            // the dev flag from the config.
            attribution.sendActive(activity.getApplicationContext(), AppConfig.getInstance().getIsDev());
        }
    }

    public void taEvent(String eventName, JSONObject properties) {
        if (thinkingAnalytics != null) {
            thinkingAnalytics.track(eventName, properties);
        }
        for (AdvertInterface advert : adverts) {
            advert.taEvent(eventName, properties);
        }
        String event = null;
        // Maps SDK event names to attribution names: bamboo_pay_success becomes PURCHASE, for
        // example. An unmapped name leaves event null and skips the attribution.
        switch (eventName) {
            case "bamboo_account_register":
                event = "REGISTER_ACCOUNT";
                break;
            case "bamboo_account_login":
                event = "ACCOUNT_LOGIN";
                break;
            case "bamboo_role_create":
                event = "REGISTER_ROLE";
                break;
            case "bamboo_pay_success":
                event = "PURCHASE";
                break;
            case "bamboo_addiction":
                event = "BAMBOO_ADDICTION";
                break;
        }
        if (attribution != null && event != null) {
            // JSONHelper wraps the same properties object, and a null one becomes an empty
            // wrapper.
            attribution.sendEvent(event, new JSONHelper(properties));
        }
    }

    /**
     * Login reaches only ThinkingAnalytics and the adverts; the attribution sees account events
     * only through taEvent.
     */
    public void taLogin(String accountId) {
        if (thinkingAnalytics != null) {
            thinkingAnalytics.login(accountId);
        }
        for (AdvertInterface advert : adverts) {
            advert.taLogin(accountId);
        }
    }

    public void taLogout() {
        if (thinkingAnalytics != null) {
            thinkingAnalytics.logout();
        }
        for (AdvertInterface advert : adverts) {
            advert.taLogout();
        }
    }

    public void taUserSet(JSONObject properties) {
        if (thinkingAnalytics != null) {
            thinkingAnalytics.user_set(properties);
        }
        for (AdvertInterface advert : adverts) {
            advert.taUserSet(properties);
        }
    }

    public void taUserUnSet(String... propertyKeys) {
        if (thinkingAnalytics != null) {
            thinkingAnalytics.user_unset(propertyKeys);
        }
        for (AdvertInterface advert : adverts) {
            advert.taUserUnSet(propertyKeys);
        }
    }

    public void taUserAdd(JSONObject properties) {
        if (thinkingAnalytics != null) {
            thinkingAnalytics.user_add(properties);
        }
        for (AdvertInterface advert : adverts) {
            advert.taUserAdd(properties);
        }
    }

    public void taUserSetOnce(JSONObject properties) {
        if (thinkingAnalytics != null) {
            thinkingAnalytics.user_setOnce(properties);
        }
        for (AdvertInterface advert : adverts) {
            advert.taUserSetOnce(properties);
        }
    }

    /**
     * Super properties likewise skip the attribution.
     */
    public void setBBSuperProperties(JSONObject properties) {
        if (thinkingAnalytics != null) {
            thinkingAnalytics.setSuperProperties(properties);
        }
        for (AdvertInterface advert : adverts) {
            advert.setSuperProperties(properties);
        }
    }
}
