/*
 * Lazily creates one shared CronetBridge, which owns a Cronet engine with HTTP/2 and QUIC enabled
 * and a Timer used for request timeouts. createCronetEngine has to run before sendRequest, because
 * sendRequest schedules on mTimer. The engine is built at most once, and only when isEnableCronet
 * allows it. Each request gets a CronetCall and a MyTimerTask scheduled TIMEOUT milliseconds
 * ahead. When the task runs, it cancels the call's UrlRequest if one exists and reports code 4004
 * to the builder's callback.
 */
package com.selteto.common.net;

import android.content.Context;
import android.os.Build;

import com.selteto.common.SDKLog;
import com.selteto.common.helper.DeviceHelper;

import java.util.Timer;
import java.util.TimerTask;

import org.chromium.net.CronetEngine;
import org.chromium.net.UrlRequest;

public class CronetBridge {

    private static CronetBridge instance;
    private static final String TAG = "BambooNetwork";
    private static int TIMEOUT = 15 * 1000;
    private static int[] CRONET_CODE = {1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11};
    private static final Object lock = new Object();

    public static CronetBridge get() {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new CronetBridge();
                }
            }
        }
        return instance;
    }

    public CronetEngine cronetEngine;
    public Timer mTimer;

    public void createCronetEngine(Context context) {


        // A null context, or one whose class name contains "ContextImpl", returns without
        // building, so only other Context types reach the builder.
        if (context == null || context.getClass().getName().contains("ContextImpl")) {
            return;
        }



        if (cronetEngine == null && isEnableCronet()) {
            // If build throws, cronetEngine stays null and a later call tries again with the same
            // Timer.
            try {
                if (mTimer == null) {
                    mTimer = new Timer();
                }
                cronetEngine = new CronetEngine.Builder(context)
                        .enableHttp2(true)
                        .enableQuic(true)
                        .build();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    public static boolean isEnableCronet() {
        // Requires Android 8.0 (API 26) or higher and a board name that, once lowercased, does not
        // contain the excluded string.
        return  Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && !DeviceHelper.getBoard().toLowerCase().contains("huawei");
    }

    public void sendRequest(HttpBuilder.Builder httpBuilder) {
        CronetCall cronetCall = new CronetCall();
        MyTimerTask task = new MyTimerTask(cronetCall, httpBuilder);
        // The timer is armed before the call starts, so the 15 * 1000 ms (15 s) window also covers
        // sending the request; the same task object is handed to the call.
        mTimer.schedule(task, TIMEOUT);
        cronetCall.call(httpBuilder, task);
    }


    static class MyTimerTask extends TimerTask {

        HttpBuilder.Builder builder;
        private final CronetCall cronetCall;

        MyTimerTask(CronetCall cronetCall, HttpBuilder.Builder builder) {
            this.cronetCall = cronetCall;
            this.builder = builder;
        }

        @Override
        public void run() {

            try {
                UrlRequest urlRequest = cronetCall.getUrlRequest();
                if (urlRequest != null) {
                    SDKLog.w(TAG, "timeout " + builder.getUrl());
                    urlRequest.cancel();
                }
                HttpCallback httpCallback = builder.getCallback();
                if (httpCallback != null) {
                    // 4004 is the same code HttpCall uses for network exceptions.
                    httpCallback.onFail(4004,"");
                }


            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
