/*
 * Static helpers that set up third-party reporting from AppConfig: a ThinkingAnalytics instance
 * with automatic install, start and end tracking plus the given super properties, and Bugly crash
 * reporting at most once per process. Each setup is skipped when its app id is empty, and the last
 * two methods read configuration flags.
 */
package com.welnevia.advert;

import android.content.Context;
import android.text.TextUtils;

import cn.thinkingdata.analytics.TDConfig;
import cn.thinkingdata.analytics.ThinkingAnalyticsSDK;

import com.tencent.bugly.crashreport.CrashReport;
import com.selteto.common.AppConfig;
import com.selteto.common.Common;
import com.selteto.common.helper.DeviceHelper;
import com.selteto.common.helper.SPHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class AdvertHelper {
    private static final String TAG = "AdvertHelper";
    /**
     * 初始化thinkingAnalytics
     */
    public static ThinkingAnalyticsSDK initThinkingAnalytics(Context context, JSONObject superProperties){
        // Returns null when the app id is empty or any step throws, so callers must handle null.
        ThinkingAnalyticsSDK instance = null;
        String thinkingAppId = AppConfig.getInstance().getTaAppId();
        if(!TextUtils.isEmpty(thinkingAppId)){
            try{
                TDConfig config = TDConfig.getInstance(context, thinkingAppId, AppConfig.getInstance().getTaServerUrl());
                // Debug mode is used only when the config marks a dev build.
                if(AppConfig.getInstance().getIsDev()){
                    config.setMode(TDConfig.ModeEnum.DEBUG);
                }
                instance = ThinkingAnalyticsSDK.sharedInstance(config);
                // 开启自动埋点
                List<ThinkingAnalyticsSDK.AutoTrackEventType> autoTrackEventTypeList = new ArrayList<ThinkingAnalyticsSDK.AutoTrackEventType>();
                autoTrackEventTypeList.add(ThinkingAnalyticsSDK.AutoTrackEventType.APP_INSTALL);
                autoTrackEventTypeList.add(ThinkingAnalyticsSDK.AutoTrackEventType.APP_START);
                autoTrackEventTypeList.add(ThinkingAnalyticsSDK.AutoTrackEventType.APP_END);
                instance.enableAutoTrack(autoTrackEventTypeList);
                instance.setSuperProperties(superProperties);
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        return instance;
    }
    /**
     * Set to true before the app id is read, so a second call returns at once even if the first
     * found no id or threw.
     */
    private static boolean isInitBugly=false;
    public static void initBugly(Context context){
        if(isInitBugly){
            return;
        }
        isInitBugly = true;
        String buglyAppId = AppConfig.getInstance().getBuglyAppId();
        if(!TextUtils.isEmpty(buglyAppId)){
            try {
                // The dev flag is passed as Bugly's debug flag; channel, device model and device
                // id are attached afterwards.
                CrashReport.initCrashReport(context, buglyAppId, AppConfig.getInstance().getIsDev());
                CrashReport.setAppChannel(context, AppConfig.getInstance().getSdkChannel());
                CrashReport.setDeviceModel(context, DeviceHelper.getDeviceModel());
                CrashReport.setDeviceId(context, Common.get().getDeviceId());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    
    public static boolean isApiAttribution(){
        return AppConfig.getInstance().isApiAttribution();
    }



    public static boolean isLoadConfig() {
        // Reads the flag saved in preferences, false if it was never saved.
        return SPHelper.get("is_load_config", false);
    }
}
