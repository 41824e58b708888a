// Stand-in for the Bytedance AppLog SDK (not runnable here): logs each call with its values.
package com.bytedance.applog;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

public class AppLog {
    static final String TAG = "AppLogStub";

    public static void setEncryptAndCompress(boolean enable) {
        Log.i(TAG, "setEncryptAndCompress " + enable);
    }

    public static void setUserUniqueID(String id) {
        Log.i(TAG, "setUserUniqueID " + id);
    }

    public static void init(Context context, InitConfig config) {
        init(context, config, null);
    }

    /**
     * Only logs the settings, unlike AppLog, which starts collecting and reporting events.
     */
    public static void init(Context context, InitConfig c, Activity activity) {
        Log.i(TAG, "init aid=" + c.aid + " channel=" + c.channel + " uriConfig=" + c.uriConfig
                + " logEnable=" + c.logEnable + " oaidEnabled=" + c.oaidEnabled + " enablePlay=" + c.enablePlay
                + " autoTrackEnabled=" + c.autoTrackEnabled + " activity=" + (activity != null));
    }

    public static void onEventV3(String event) {
        Log.i(TAG, "onEventV3 " + event);
    }
}
