/*
 * Detects the main thread by comparing this thread's Looper with the main Looper.
 */
package com.selteto.common.helper;

import android.os.Looper;

public class SystemHelper {

    public static boolean isMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }
}
