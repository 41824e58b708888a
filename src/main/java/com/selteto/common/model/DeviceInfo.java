/*
 * Holds process-wide static identity values for the SDK. initDeviceInfo copies the app id, channel
 * and package name from configuration. initDeviceIds resolves the device id from the stored GUID,
 * falls back to the Android ID when no GUID exists, and caches the result so later calls return it
 * directly. setDeviceIds only fills ids that are still empty, so the first non-empty value sticks.
 * The IMEI is persisted through SPHelper under the key "DeviceId" and read back from there
 * whenever the in-memory copy is empty.
 */
package com.selteto.common.model;

import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;

import com.selteto.common.AppConfig;
import com.selteto.common.Common;
import com.selteto.common.SDKLog;
import com.selteto.common.helper.PackageHelper;
import com.selteto.common.helper.SPHelper;

public class DeviceInfo {

    private static final Object mDeviceLock = new Object();

    private static final String TAG = "DeviceInfo";

    private static final String deviceType = "android";
    private static String appId = "";
    private static String openId = "";
    private static String sdkChannel = "";

    private static String deviceId = "";
    private static String distinctId = "";

    public static String getPackageName() {
        return packageName;
    }

    private static String packageName = "";
    private static int userId = 0;


    public static String getAppId() {
        return appId;
    }

    public static String getSdkChannel() {
        return sdkChannel;
    }

    public static String getDeviceId() {
        return deviceId;
    }

    public static String getDistinctId() {
        return distinctId;
    }

    /**
     * Each id is write-once: it is replaced only while its current value is empty and the argument
     * is non-empty. For example, setDeviceIds("a", "") followed by setDeviceIds("b", "c") leaves
     * deviceId as "a" and distinctId as "c".
     */
    public static void setDeviceIds(String deviceId, String distinctId) {
        if (TextUtils.isEmpty(DeviceInfo.deviceId) && !TextUtils.isEmpty(deviceId)) {
            DeviceInfo.deviceId = deviceId;
        }

        if (TextUtils.isEmpty(DeviceInfo.distinctId) && !TextUtils.isEmpty(distinctId)) {
            DeviceInfo.distinctId = distinctId;
        }
    }

    public static String getOpenId() {
        return openId;
    }

    public static void setOpenId(String openId) {
        DeviceInfo.openId = openId;
    }

    public static int getUserId() {
        return userId;
    }

    public static void setUserId(int userId) {
        DeviceInfo.userId = userId;
    }

    public static String getAgent() {
        return "welnevia_android";
    }

    public static String getPlat() {
        return "zhuzi";
    }

    public static String getDeviceType() {
        return deviceType;
    }

    private static String imei;
    private static String oaid;

    public static String getImei() {
        // A null or empty in-memory IMEI falls back to the persisted value, which defaults to ""
        // when nothing was saved.
        if (imei == null || imei.length() < 1) {
            return SPHelper.getParams(Common.get().getContext(), "DeviceId", "");
        }
        return imei;
    }

    public static void setImei(String imei) {
        // Null or empty input is ignored, so this setter never clears a stored IMEI.
        if (imei != null && imei.length() > 0) {
            DeviceInfo.imei = imei;
            SPHelper.saveParams(Common.get().getContext(), "DeviceId", DeviceInfo.imei);
        }
    }

    public static String getOaid() {
        return (oaid == null) ? "" : oaid;
    }

    public static void setOaid(String oaid) {
        if (oaid != null && oaid.length() > 0) {
            DeviceInfo.oaid = oaid;
        }
    }

    public static void initDeviceInfo() {
        sdkChannel = AppConfig.getInstance().getSdkChannel();
        appId = AppConfig.getInstance().getAppId();
        packageName = PackageHelper.getPackageName();
    }


    // 初始化deviceIds
    public static String initDeviceIds() {
        String deviceId = "";

        SDKLog.i(TAG, "initDeviceIds:" + DeviceInfo.deviceId);
        // Returns early once a device id is cached, whether it came from an earlier call or from
        // setDeviceIds.
        if (!TextUtils.isEmpty(DeviceInfo.deviceId)) {
            return DeviceInfo.deviceId;
        }

        deviceId = SPHelper.getGUID();
        if (TextUtils.isEmpty(deviceId)) {
            Context context = Common.get().getContext();
            if (context != null) {
                try {
                    String androidId = Settings.Secure.getString(
                            context.getContentResolver(), Settings.Secure.ANDROID_ID);
                    // Android IDs made only of '0', '-' and '_' are rejected. In that case, or
                    // when there is no context, the method returns "" and caches nothing, so the
                    // next call tries again.
                    if (!TextUtils.isEmpty(androidId) && !matchesAndroidId(androidId)) {
                        DeviceInfo.deviceId = androidId;
                        deviceId = androidId;
                        SPHelper.saveGUID(androidId);
                    }
                    SDKLog.i(TAG, "init android device:" + androidId);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            // A GUID that is already stored is cached in memory but not saved again.
            DeviceInfo.deviceId = deviceId;
        }
        return deviceId;
    }


    public static boolean matchesAndroidId(String androidID) {
        // The whole string must match. For example, "000-0" matches and "0a0" does not; an empty
        // string does not match because of '+'.
        return androidID.matches("[0\\-_]+");
    }
}
