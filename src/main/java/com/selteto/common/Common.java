/*
 * Shared holder for the application context, the activity tracker and the signed-in user. init
 * must run before getContext, which PackageHelper and SPHelper use without checking it.
 */
package com.selteto.common;

import android.app.Activity;
import android.content.Context;

import com.selteto.common.model.DeviceInfo;
import com.selteto.common.model.UserInfo;

public class Common {

    private static final Common instance = new Common();

    private Context mContext;
    private ActivityManager mActivityManager;
    /**
     * Null until setUserInfo; nothing here clears it.
     */
    private UserInfo mUserInfo;

    public static Common get() {
        return instance;
    }

    /**
     * Safe to call twice: the activity callbacks are registered once per application, and the
     * given activity becomes the current one.
     */
    public void init(Activity activity) {
        // Identity comparison: the same application skips a second registration, while a different
        // one gets a fresh ActivityManager.
        if (mContext != activity.getApplicationContext()) {
            mContext = activity.getApplicationContext();
            mActivityManager = new ActivityManager();
            activity.getApplication().registerActivityLifecycleCallbacks(mActivityManager);
        }
        // Runs on every call so the given activity is current at once.
        mActivityManager.setActivity(activity);
    }

    public Context getContext() {
        return mContext;
    }

    public ActivityManager getActivityManager() {
        return mActivityManager;
    }

    public String getDeviceId() {
        return DeviceInfo.getDeviceId();
    }

    public UserInfo getUserInfo() {
        return mUserInfo;
    }

    public void setUserInfo(UserInfo userInfo) {
        this.mUserInfo = userInfo;
    }
}
