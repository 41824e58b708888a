/*
 * Reads fixed build values from android.os.Build; no context or initialisation is needed.
 */
package com.selteto.common.helper;

import android.os.Build;

public class DeviceHelper {

    public static String getBoard() {
        return Build.BOARD;
    }

    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getDeviceModel() {
        return Build.MODEL;
    }
}
