// Stand-in for the ThinkingAnalytics SDK (not runnable here): logs each call with its values;
// one instance per app id.
package cn.thinkingdata.analytics;

import android.util.Log;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.json.JSONObject;

public class ThinkingAnalyticsSDK {
    public enum AutoTrackEventType { APP_INSTALL, APP_START, APP_END }

    static final String TAG = "ThinkingStub";
    private static final Map<String, ThinkingAnalyticsSDK> INSTANCES = new HashMap<>();

    public final TDConfig config;

    private ThinkingAnalyticsSDK(TDConfig config) {
        this.config = config;
    }

    public static synchronized ThinkingAnalyticsSDK sharedInstance(TDConfig config) {
        Log.i(TAG, "sharedInstance appId=" + config.appId + " serverUrl=" + config.serverUrl + " mode=" + config.mode);
        ThinkingAnalyticsSDK sdk = INSTANCES.get(config.appId);
        if (sdk == null) {
            sdk = new ThinkingAnalyticsSDK(config);
            INSTANCES.put(config.appId, sdk);
        }
        return sdk;
    }

    public void enableAutoTrack(List<AutoTrackEventType> types) {
        Log.i(TAG, "enableAutoTrack " + types);
    }

    public void setSuperProperties(JSONObject properties) {
        Log.i(TAG, "setSuperProperties " + properties);
    }

    /**
     * Only logs the event, unlike ThinkingAnalytics, which records it and uploads it to serverUrl.
     */
    public void track(String eventName, JSONObject properties) {
        Log.i(TAG, "track " + eventName + " " + properties);
    }

    public void login(String accountId) {
        Log.i(TAG, "login " + accountId);
    }

    public void logout() {
        Log.i(TAG, "logout");
    }

    public void user_set(JSONObject properties) {
        Log.i(TAG, "user_set " + properties);
    }

    public void user_unset(String... names) {
        Log.i(TAG, "user_unset " + Arrays.toString(names));
    }

    public void user_add(JSONObject properties) {
        Log.i(TAG, "user_add " + properties);
    }

    public void user_setOnce(JSONObject properties) {
        Log.i(TAG, "user_setOnce " + properties);
    }
}
