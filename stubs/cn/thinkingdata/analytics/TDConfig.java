// Stand-in for the ThinkingAnalytics SDK (not runnable here): holds the app id, server URL
// and mode that ThinkingAnalyticsSDK reads.
package cn.thinkingdata.analytics;

import android.content.Context;
import android.util.Log;

public class TDConfig {
    public enum ModeEnum { NORMAL, DEBUG }

    public final String appId;
    public final String serverUrl;
    public ModeEnum mode = ModeEnum.NORMAL;

    private TDConfig(String appId, String serverUrl) {
        this.appId = appId;
        this.serverUrl = serverUrl;
    }

    /**
     * The context is ignored in this stub, unlike ThinkingAnalytics, which uses it.
     */
    public static TDConfig getInstance(Context context, String appId, String serverUrl) {
        Log.i(ThinkingAnalyticsSDK.TAG, "TDConfig.getInstance appId=" + appId + " serverUrl=" + serverUrl);
        return new TDConfig(appId, serverUrl);
    }

    public void setMode(ModeEnum mode) {
        Log.i(ThinkingAnalyticsSDK.TAG, "setMode " + mode);
        this.mode = mode;
    }
}
