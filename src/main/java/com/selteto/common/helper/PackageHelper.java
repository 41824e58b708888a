/*
 * Reads the host package's name and version through Common's context, so Common.init must come
 * first.
 */
package com.selteto.common.helper;

import android.content.Context;

import com.selteto.common.Common;

public class PackageHelper {

    public static String getPackageName() {
        return Common.get().getContext().getPackageName();
    }

    /**
     * The versionName, or "" when it is unknown.
     */
    public static String getAppVersion() {
        try {
            Context context = Common.get().getContext();
            // A failed lookup or a missing context is caught below and gives the empty result.
            String version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            return version == null ? "" : version;
        } catch (Exception e) {
            return "";
        }
    }
}
