// Stand-in for the AppsFlyer SDK (not runnable here): logs each call and keeps the listeners
// so a caller can play the service's part.
package com.appsflyer;

import android.content.Context;
import android.util.Log;
import com.appsflyer.attribution.AppsFlyerRequestListener;
import com.appsflyer.deeplink.DeepLinkListener;
import java.util.Map;

public class AppsFlyerLib {
    private static final String TAG = "AppsFlyerStub";
    private static final AppsFlyerLib INSTANCE = new AppsFlyerLib();

    public AppsFlyerConversionListener conversionListener;
    public DeepLinkListener deepLinkListener;
    public AppsFlyerRequestListener requestListener;

    private AppsFlyerLib() {
    }

    public static AppsFlyerLib getInstance() {
        return INSTANCE;
    }

    public AppsFlyerLib init(String devKey, AppsFlyerConversionListener listener, Context context) {
        Log.i(TAG, "init devKey=" + devKey);
        conversionListener = listener;
        return this;
    }

    public void subscribeForDeepLink(DeepLinkListener listener) {
        Log.i(TAG, "subscribeForDeepLink");
        deepLinkListener = listener;
    }

    /**
     * Only stores the listener and never calls it, unlike AppsFlyer, which reports the start
     * result to it.
     */
    public void start(Context context, String devKey, AppsFlyerRequestListener listener) {
        Log.i(TAG, "start devKey=" + devKey);
        requestListener = listener;
    }

    public void setCustomerUserId(String id) {
        Log.i(TAG, "setCustomerUserId " + id);
    }

    /**
     * Only logs, unlike AppsFlyer, which sends the event.
     */
    public void logEvent(Context context, String eventName, Map<String, Object> eventValues) {
        Log.i(TAG, "logEvent " + eventName + " " + eventValues);
    }
}
