/*
 * Chooses the server base URL and posts error logs to it. getUrl prefers the configured URL;
 * otherwise it picks one of two fixed hosts based on AppConfig's overseas flag. errorReport
 * appends "log/error" to that base and fills a JSON object with app, device and OS fields plus the
 * log's module, tag, level and URL-encoded message. It then posts the object as application/json
 * through HttpBuilder with the caller's callback.
 */
package com.selteto.common.net;

import android.net.Uri;
import android.text.TextUtils;

import com.selteto.common.AppConfig;
import com.selteto.common.Common;
import com.selteto.common.exception.BambooLog;
import com.selteto.common.helper.DeviceHelper;
import com.selteto.common.helper.PackageHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpClient {

    private static final String TAG = "HttpClient";

    public static String getUrl(){
        String url = AppConfig.getInstance().getBambooUrl();
        if(!TextUtils.isEmpty(url)){
            return url;
        }else{
            if(AppConfig.getInstance().isOverseas()){
                return "https://global.example/";
            }else{
                return "https://cn.example/";
            }
        }
    }



    public static void errorReport(BambooLog log, HttpCallback httpCallback) {
        // A null log sends nothing and never calls the callback.
        if(log == null){
            return;
        }

        String url = getUrl()+ "log/error";
        JSONObject jsonObject = new JSONObject();

        try {
            // putOpt skips null values, so a missing field is left out rather than sent as null.
            // If a JSONException is thrown, the fields already added are kept and the report is
            // still sent.
            jsonObject.putOpt("zz_module",log.getModel());
            jsonObject.putOpt("zz_app_id",AppConfig.getInstance().getAppId());
            jsonObject.putOpt("zz_device_id",Common.get().getDeviceId());
            jsonObject.putOpt("zz_os","Android");
            jsonObject.putOpt("zz_app_version", PackageHelper.getAppVersion());
            jsonObject.putOpt("zz_os_version",DeviceHelper.getOsVersion());
            jsonObject.putOpt("zz_device_model",DeviceHelper.getBoard() + DeviceHelper.getDeviceModel());
            jsonObject.putOpt("zz_tag",log.getTag());
            jsonObject.putOpt("zz_log_level",log.getErrorType().toString().toLowerCase());
            // Uri.encode percent-encodes the log text, so a space arrives as %20 and a newline as
            // %0A.
            jsonObject.putOpt("zz_msg",Uri.encode(log.getLogs()));

        } catch (JSONException e) {
            e.printStackTrace();
        }

        HttpBuilder.newBuilder()
                .setArgs(jsonObject.toString())
                .setUrl(url)
                .setRequestProperty("Content-type", "application/json")
                .doPost(httpCallback).callHttp(true);
    }
}
