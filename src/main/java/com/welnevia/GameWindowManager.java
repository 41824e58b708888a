/*
 * Shows SDK dialogs over the game's activity. mLoading is only read and written inside tasks on
 * the main thread, so show and hide calls made from different threads never touch it at the same
 * time.
 */
package com.welnevia;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Handler;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.selteto.common.helper.SystemHelper;

/**
 * The SDK's own windows over the game: loading, the anti-addiction dialog and web pages. All UI
 * work runs on the main thread, whoever calls.
 */
public class GameWindowManager {

    private Dialog mLoading;

    private static void runOnMain(Runnable task) {
        if (SystemHelper.isMainThread()) {
            task.run();
        } else {
            // A Handler on the main Looper queues the task after any work already waiting there.
            new Handler(Looper.getMainLooper()).post(task);
        }
    }

    public void showLoading(Activity ac) {
        runOnMain(() -> {
            // A second showLoading while one is visible does nothing, so one hideLoading is
            // enough.
            if (mLoading != null && mLoading.isShowing()) {
                return;
            }
            mLoading = new Dialog(ac);
            mLoading.setContentView(new ProgressBar(ac));
            // Not cancelable, so the back key cannot remove it; only hideLoading does.
            mLoading.setCancelable(false);
            mLoading.show();
        });
    }

    public void hideLoading() {
        runOnMain(() -> {
            if (mLoading != null) {
                mLoading.dismiss();
                mLoading = null;
            }
        });
    }

    public void showAntiAddictionDialog(Activity ac, ChannelInterface.AntiAddictionCallback callback) {
        // With cancel turned off and a single button that calls onExit, the dialog cannot be
        // closed any other way.
        runOnMain(() -> new AlertDialog.Builder(ac)
                .setMessage(R.string.bamboo_anti_addiction_msg)
                .setCancelable(false)
                .setPositiveButton(R.string.bamboo_exit, (dialog, which) -> callback.onExit())
                .show());
    }

    public void showWebPage(Activity ac, String url) {
        runOnMain(() -> {
            WebView webView = new WebView(ac);
            webView.getSettings().setJavaScriptEnabled(true);
            webView.loadUrl(url);
            Dialog dialog = new Dialog(ac, android.R.style.Theme_NoTitleBar_Fullscreen);
            dialog.setContentView(webView);
            dialog.show();
        });
    }
}
