/*
 * Forwards SDK analytics events to AppsFlyer. applicationCreate reads the dev key from AppConfig,
 * initializes the AppsFlyer singleton with conversion and deep-link listeners that pass
 * attribution and deep-link data to the AdvertListener as JSON strings, then starts it.
 * acceptAgreement sets the device id as the customer user id. taEvent maps a fixed set of event
 * names to numeric ids, builds a value map for each and renames some events, then logs only those
 * whose final name is non-empty. With an empty dev key the instance stays null and every AppsFlyer
 * call is skipped.
 */
package com.welnevia.advert;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerLib;
import com.appsflyer.attribution.AppsFlyerRequestListener;
import com.appsflyer.deeplink.DeepLinkListener;
import com.appsflyer.deeplink.DeepLinkResult;
import com.welnevia.BambooAnalytics;
import com.welnevia.listener.AdvertListener;
import com.welnevia.listener.WelneViaListener;
import com.selteto.common.AppConfig;
import com.selteto.common.helper.JSONHelper;
import com.selteto.common.model.DeviceInfo;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AFAdvert extends DefaultAdvertInterface {

    private static final String TAG = "AFAdvert";
    /**
     * Stays null until applicationCreate finds a non-empty dev key; every use below checks it.
     */
    private AppsFlyerLib appsflyerInstance= null;

    /**
     * Application context saved for the logEvent call in taEvent.
     */
    private Context context;
    @Override
    public void applicationCreate(Context context, AdvertListener listener) {
        this.context = context.getApplicationContext();
        // initAppsFlyer gets the original context, not the application context stored above.
        appsflyerInstance = initAppsFlyer(context,listener);
        if (appsflyerInstance != null){
            String appsFlyerKey = AppConfig.getInstance().getAppsflyerDevKey();
            appsflyerInstance.start(context, appsFlyerKey, new AppsFlyerRequestListener() {
                @Override
                public void onSuccess() {

                }

                @Override
                public void onError(int errorCode, String errorDesc) {
                    JSONObject properties = new JSONObject();
                    try {
                        properties.put("msg","code:"+errorCode+" desc:"+errorDesc);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    //BGame 短数据 AppsFlyer 数据上传异常
                    BambooAnalytics.get().taEvent("af_start_error", properties);
                    Log.d("appsflyer", "Launch failed to be sent:\n" +
                            "Error code: " + errorCode + "\n"
                            + "Error description: " + errorDesc);
                }
            });
        }
    }

    @Override
    public void acceptAgreement(Activity activity, WelneViaListener<Void> listener) {
        if(appsflyerInstance!=null){
            appsflyerInstance.setCustomerUserId(DeviceInfo.getDeviceId());
        }
    }
    /**
     * Unknown names give -1, which taEvent handles in its default branch.
     */
    private int getEventId(String eventName){
        int eventId = -1;
        switch (eventName){
            case "bamboo_account_register":
                eventId = 0;
                break;
            case "bamboo_account_login":
                eventId = 1;
                break;
            case "bamboo_role_create":
                eventId = 2;
                break;
            case "bamboo_role_enter":
                eventId = 3;
                break;
            case "bamboo_role_upgrade":
                eventId = 4;
                break;
            case "retention2":
                eventId = 5;
                break;
            case "retention3":
                eventId = 6;
                break;
            case "retention7":
                eventId = 7;
                break;
            case "bamboo_pay_success":
                eventId = 8;
                break;
            case "bamboo_addiction":
                eventId = 9;
                break;
        }
        return eventId;
    }
    @Override
    public void taEvent(String eventName, JSONObject properties) {
        int eventId = getEventId(eventName);
        Map<String, Object> eventValues = null;
        // Worked out from the incoming name, before any renaming below.
        boolean isAd = eventName.startsWith("ad_");
        switch (eventId){
            case 0:{
                String openId = properties.optString("open_id","");
                // 设定相关eventName
                eventName = "af_complete_registration";
                eventValues = new HashMap<>();
                eventValues.put("open_id", openId);
                break;
            }
            case 1:{
                String openId = properties.optString("open_id","");
                eventName = "af_account_login";
                eventValues = new HashMap<>();
                eventValues.put("open_id", openId);
                break;
            }
            case 2:
            // Role create and role enter keep their names and carry role_id and server_id, empty
            // when absent.
            case 3:{
                String roleId = properties.optString("role_id","");
                String serverId = properties.optString("server_id","");
                eventValues = new HashMap<>();
                eventValues.put("role_id", roleId);
                eventValues.put("server_id", serverId);
                break;
            }
            case 4:{
                String roleId = "";
                String serverId = "";
                String roleLevel = "";
                // getString throws at the first missing key, so the keys after it stay empty.
                try {
                    roleId = properties.getString("role_id");
                    serverId = properties.getString("server_id");
                    roleLevel = properties.getString("role_level");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                eventValues = new HashMap<>();
                eventValues.put("role_id", roleId);
                eventValues.put("server_id", serverId);
                eventValues.put("role_level", roleLevel);
                int level = 0;
                try {
                    level = Integer.parseInt(roleLevel);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
                // 只上传 lv1-8
                if(level <= 8 && level > 0){
                    eventName += "_lv"+roleLevel;
                }else{
                    eventName = "";
                }
                break;
            }
            case 5:
            case 6:
            // Retention events keep their names and carry open_id.
            case 7:{
                String openId = properties.optString("open_id","");
                eventValues = new HashMap<>();
                eventValues.put("open_id",openId);
                break;
            }
            case 8:{
                String product_id = "";
                int money = 0;
                String currency = "";
                String order_id = "";
                try {
                    product_id = properties.getString("item_id");
                    money = properties.getInt("money");
                    currency = properties.getString("currency");
                    order_id = properties.getString("order_id");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                eventValues = new HashMap<>();
                eventValues.put("af_content_id", product_id);
                // money is in hundredths: 499 becomes revenue 4.99. A missing key stops the reads,
                // leaving later fields at their defaults.
                eventValues.put("af_revenue", money/100f);
                eventValues.put("af_currency", currency);
                eventValues.put("af_order_id", order_id);
                eventName = "af_purchase";
                break;
            }
            // bamboo_addiction is logged under its own name with a null value map.
            case 9:
                break;
            // Names starting with "ad_" pass through unchanged with a null value map; any other
            // unmapped name is cleared and dropped.
            default:{
                if(isAd){
                    break;
                }else{
                    eventName = "";
                }
                break;
            }
        }
        if(!eventName.equals("")){
            if (appsflyerInstance != null){
                appsflyerInstance.logEvent(context,eventName,eventValues);
            }
        }

    }

    /**
     * Returns null and registers nothing when the dev key is empty; otherwise inits the singleton
     * with the conversion listener, subscribes the deep-link listener and returns it, leaving
     * start to applicationCreate.
     */
    public AppsFlyerLib initAppsFlyer(Context context, AdvertListener listener){
        String appsFlyerKey = AppConfig.getInstance().getAppsflyerDevKey();
        if (!TextUtils.isEmpty(appsFlyerKey)) {
            AppsFlyerLib instance = AppsFlyerLib.getInstance();
            AppsFlyerConversionListener conversionListener = new AppsFlyerConversionListener() {

                @Override
                public void onConversionDataSuccess(Map<String, Object> conversionData) {
                    Log.d(TAG, "onConversionDataSuccess: "+conversionData);
                }

                @Override
                public void onConversionDataFail(String errorMessage) {
                    Log.d(TAG, "onConversionDataFail:" + errorMessage);
                }

                @Override
                public void onAppOpenAttribution(Map<String, String> attributionParams) {
                    // Attribution parameters are logged, copied into JSON with sdk_source
                    // "appsflyer" and handed to the listener under "AppOpenAttribution".
                    for (Map.Entry<String, String> entry : attributionParams.entrySet()){
                        Log.d(TAG, "onAppOpenAttribution Key = " + entry.getKey() + ", Value = " + entry.getValue());
                    }
                    JSONHelper attributionObj = new JSONHelper();
                    for (HashMap.Entry<String, String> entry: attributionParams.entrySet()){
                        attributionObj.put(entry.getKey(),entry.getValue());
                    }
                    attributionObj.put("sdk_source","appsflyer");
                    listener.onComplete("AppOpenAttribution",attributionObj.toString());

                }

                @Override
                public void onAttributionFailure(String errorMessage) {
                    Log.d(TAG, "onAttributionFailure:" + errorMessage);
                }
            };


            DeepLinkListener deepLinkListener = new DeepLinkListener() {
                @Override
                public void onDeepLinking(DeepLinkResult deepLinkResult) {
                    Log.d(TAG, "onDeepLinking: "+ (deepLinkResult.getDeepLink() == null ? deepLinkResult.getStatus() : deepLinkResult.getDeepLink().getClickEvent()));
                    try {
                        // Only a FOUND result is forwarded: the click event goes under
                        // deepLinkData with status 1, wrapped under deepLink next to sdk_source; a
                        // JSON error is rethrown as a RuntimeException.
                        if (deepLinkResult.getStatus() == DeepLinkResult.Status.FOUND) {
                            JSONObject deepLinkData = new JSONObject();
                            deepLinkData.put("status",1);
                            deepLinkData.put("deepLinkData",deepLinkResult.getDeepLink().getClickEvent());
                            JSONObject infoObject = new JSONObject();
                            infoObject.put("sdk_source","appsflyer");
                            infoObject.put("deepLink",deepLinkData);
                            listener.onComplete("DeepLink",infoObject.toString());
                        }
                    } catch (JSONException e) {
                        throw new RuntimeException(e);
                    }
                }
            };
           instance.init(appsFlyerKey, conversionListener,context);
            instance.subscribeForDeepLink(deepLinkListener);
            return instance;
        }
        return null;
    }
}
