/*
 * Keeps SDK strings and flags in one private preferences file, so they survive restarts.
 * Common.init must run before any method that takes no context parameter.
 */
package com.selteto.common.helper;

import android.content.Context;
import android.content.SharedPreferences;

import com.selteto.common.Common;

/**
 * One SharedPreferences file for the SDK; the methods without a context use Common's.
 */
public class SPHelper {

    private static final String FILE_NAME = "bamboo_sdk";
    private static final String KEY_GUID = "bamboo_guid";

    private static SharedPreferences sp(Context context) {
        // Fetched on each call; within a process the platform hands back the same instance for the
        // same file name.
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static String getParams(Context context, String key, String defValue) {
        return sp(context).getString(key, defValue);
    }

    public static void saveParams(Context context, String key, String value) {
        // apply updates memory at once and writes to disk in the background, so an immediate read
        // sees the new value.
        sp(context).edit().putString(key, value).apply();
    }

    public static boolean get(String key, boolean defValue) {
        return sp(Common.get().getContext()).getBoolean(key, defValue);
    }

    public static void save(String key, String value) {
        saveParams(Common.get().getContext(), key, value);
    }

    public static String getGUID() {
        return getParams(Common.get().getContext(), KEY_GUID, "");
    }

    public static void saveGUID(String guid) {
        save(KEY_GUID, guid);
    }
}
