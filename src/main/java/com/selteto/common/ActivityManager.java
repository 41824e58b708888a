/*
 * Tracks one current activity from the lifecycle callbacks that Common.init registers: a created
 * or resumed activity replaces it, and destroying that same activity clears it, so getActivity can
 * return null.
 */
package com.selteto.common;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.lang.ref.WeakReference;

/**
 * Keeps the current activity, weakly held, from the application's activity callbacks.
 */
public class ActivityManager implements Application.ActivityLifecycleCallbacks {

    private WeakReference<Activity> mActivity = new WeakReference<>(null);

    /**
     * A null argument returns false before any other check, so getActivity's result can be passed
     * in directly.
     */
    public static boolean isValid(Activity activity) {
        return activity != null && !activity.isFinishing() && !activity.isDestroyed();
    }

    public Activity getActivity() {
        return mActivity.get();
    }

    /**
     * Package-private so Common.init can set an activity that may have been created before these
     * callbacks were registered.
     */
    void setActivity(Activity activity) {
        mActivity = new WeakReference<>(activity);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        setActivity(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
        setActivity(activity);
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Identity check: destroying an older activity leaves the current one in place.
        if (mActivity.get() == activity) {
            mActivity.clear();
        }
    }
}
