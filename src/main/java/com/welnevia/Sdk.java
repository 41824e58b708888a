/*
 * Sets up shared state in init, then forwards most game calls to the channel object loaded from
 * the config. Most methods use mChannel without a null check, so init must have created it first.
 * Local notifications wait on a main-thread Handler and are tracked by id, so a newer request or a
 * cancel can drop one that is still pending.
 */
package com.welnevia;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.DisplayCutout;
import android.view.WindowInsets;

import com.welnevia.advert.AdvertHelper;
import com.welnevia.listener.WelneViaListener;
import com.welnevia.model.BambooUserInfo;
import com.selteto.common.AppConfig;
import com.selteto.common.Common;
import com.selteto.common.SDKLog;
import com.selteto.common.exception.ErrorReporter;
import com.selteto.common.model.DeviceInfo;
import com.selteto.common.model.OrderInfo;
import com.selteto.common.model.RoleInfo;
import com.selteto.common.net.CronetBridge;

import java.io.File;
import java.util.HashMap;
import java.util.List;

/**
 * The SDK's start: the game (or the cloud-game client) calls these, and they go to the channel
 * that bamboo_config.json names.
 */
public class Sdk {

    private static final String TAG = "Sdk";
    private static final String NOTIFICATION_CHANNEL = "bamboo_notification";
    private static final Sdk instance = new Sdk();

    /**
     * 广告id, set by the host.
     */
    public String mAdvertId = "";
    public BambooUserInfo bambooUserInfo;

    /**
     * Null until init loads the channel class; stays null if that fails.
     */
    private ChannelInterface mChannel;
    private final GameWindowManager mGameWindowManager = new GameWindowManager();
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Maps a notification id to its queued Runnable, so cancelPending can remove it from mHandler.
     */
    private final HashMap<Integer, Runnable> mPendingNotifications = new HashMap<>();

    public static Sdk getInstance() {
        return instance;
    }

    public GameWindowManager getGameWindowManager() {
        return mGameWindowManager;
    }

    public void init(Activity ac) {
        // Runs first so Common's context is set before the rest of this sequence.
        Common.get().init(ac);
        // Loaded before analytics and the channel, which both read settings from it.
        AppConfig.getInstance().init(ac);
        DeviceInfo.initDeviceInfo();
        AdvertHelper.initBugly(ac.getApplicationContext());
        CronetBridge.get().createCronetEngine(ac.getApplicationContext());
        BambooAnalytics.get().init(ac);
        try {
            // If the class cannot be found, cast or constructed, the failure is caught below and
            // mChannel stays null. If only mChannel.init throws, the channel stays set.
            mChannel = (ChannelInterface) Class.forName(AppConfig.getInstance().getChannelClass()).getDeclaredConstructor().newInstance();
            mChannel.init(ac, null);
        } catch (Exception e) {
            // The failure is reported and printed, but init returns normally.
            ErrorReporter.reportException("WelneViaAndroid", "Sdk_init", e);
            e.printStackTrace();
        }
    }

    public void acceptAgreement(Activity ac, boolean isShowAgreement) {
        // The channel's agreement step runs only on request; device ids and analytics acceptance
        // always follow, in that order.
        if (isShowAgreement) {
            mChannel.acceptAgreement(ac);
        }
        DeviceInfo.initDeviceIds();
        BambooAnalytics.get().acceptAgreement(ac);
    }

    public void loginWithType(Activity ac, int type) {
        // The second argument is always an empty string from this path.
        mChannel.login(ac, "", type);
    }

    public void logout(Activity ac, boolean isPop) {
        mChannel.logout(ac, isPop);
        // Cleared right after the channel call returns.
        bambooUserInfo = null;
    }

    public void pay(Activity ac, OrderInfo orderInfo, RoleInfo roleInfo) {
        mChannel.pay(ac, orderInfo, roleInfo);
    }

    public void exit(Activity ac) {
        mChannel.exit(ac);
    }

    public void userCenter(Activity ac) {
        mChannel.userCenter(ac);
    }

    public void customServer(Activity ac) {
        mChannel.customServer(ac);
    }

    public void setRoleInfo(Activity ac, RoleInfo roleInfo, int tp) {
        mChannel.setRoleInfo(ac, roleInfo, tp);
    }

    public Object getExtend(Activity ac, String modName, WelneViaListener<Object> listener) {
        // When a listener is given, it gets the returned value on the calling thread before the
        // return.
        Object extend = mChannel.invoke(ac, ChannelInterface.InvokeName.ACTION_GET_EXTEND, modName);
        if (listener != null) {
            listener.onComplete(extend);
        }
        return extend;
    }

    public void appStoreComment(Activity ac) {
        mChannel.invoke(ac, ChannelInterface.InvokeName.ACTION_STORE_COMMENT);
    }

    public void openAppStore(Activity ac) {
        // If no app handles the market scheme, startActivity throws ActivityNotFoundException.
        ac.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + ac.getPackageName())));
    }

    /**
     * tp 0 opens the system browser, any other tp a web page over the game.
     */
    public void openPage(Activity ac, int tp, String url) {
        if (tp == 0) {
            ac.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } else {
            mGameWindowManager.showWebPage(ac, url);
        }
    }

    /**
     * The display cutout's top inset in px, 0 without one.
     */
    public int deviceNotch(Activity ac) {
        // Null before the decor view is attached to a window, which yields 0 below.
        WindowInsets insets = ac.getWindow().getDecorView().getRootWindowInsets();
        DisplayCutout cutout = insets == null ? null : insets.getDisplayCutout();
        // For example, a 96 px cutout at the top yields 96, and no cutout yields 0.
        int notch = cutout == null ? 0 : cutout.getSafeInsetTop();
        SDKLog.i(TAG, "deviceNotch " + notch);
        return notch;
    }

    public void showNotification(Activity ac, int notifyId, int delayed, String largeIconPath, String title, String message) {
        Context context = ac.getApplicationContext();
        Runnable post = () -> {
            // Drops its own entry first, so the map holds only posts that are still waiting.
            mPendingNotifications.remove(notifyId);
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // Creating an existing channel again does not reset the user's settings for it, so
            // doing it for each notification changes nothing else.
            manager.createNotificationChannel(new NotificationChannel(NOTIFICATION_CHANNEL,
                    context.getString(R.string.bamboo_notification_channel), NotificationManager.IMPORTANCE_DEFAULT));
            Notification.Builder builder = new Notification.Builder(context, NOTIFICATION_CHANNEL)
                    .setSmallIcon(context.getApplicationInfo().icon)
                    .setContentTitle(title)
                    .setContentText(message)
                    .setAutoCancel(true);
            // A null path or a missing file leaves the large icon unset.
            if (largeIconPath != null && new File(largeIconPath).exists()) {
                builder.setLargeIcon(BitmapFactory.decodeFile(largeIconPath));
            }
            manager.notify(notifyId, builder.build());
        };
        // An earlier post for the same id is removed first, so only the newest schedule fires.
        cancelPending(notifyId);
        mPendingNotifications.put(notifyId, post);
        // delayed is in seconds: 30 posts the Runnable 30000 ms later, and the long literal keeps
        // large values from overflowing int.
        mHandler.postDelayed(post, delayed * 1000L);
    }

    public void cancelNotification(Activity ac, List<Integer> notifyIds) {
        NotificationManager manager = (NotificationManager) ac.getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
        for (int notifyId : notifyIds) {
            // Removes both the waiting post and any notification already shown.
            cancelPending(notifyId);
            manager.cancel(notifyId);
        }
    }

    private void cancelPending(int notifyId) {
        Runnable pending = mPendingNotifications.remove(notifyId);
        if (pending != null) {
            mHandler.removeCallbacks(pending);
        }
    }
}
