// Stand-in for the Bytedance Hume channel reader (not runnable here): no channel is written
// into this APK, so getChannel returns "".
package com.bytedance.hume.readapk;

import android.content.Context;
import android.util.Log;

public class HumeSDK {
    public static String getChannel(Context context) {
        Log.i("AppLogStub", "HumeSDK.getChannel -> \"\"");
        return "";
    }
}
