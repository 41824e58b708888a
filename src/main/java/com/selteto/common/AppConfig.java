/*
 * Loads one JSON object from the app's assets and serves each setting through the shared instance.
 * Sdk.init calls init before the settings are read. Until then, or after a failed load, config is
 * an empty object, so the getters never throw.
 */
package com.selteto.common;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import org.json.JSONObject;

/**
 * SDK settings read from the asset bamboo_config.json. A missing file or key gives "" or false.
 */
public class AppConfig {

    private static final String TAG = "AppConfig";
    private static final AppConfig instance = new AppConfig();

    /**
     * Replaced only after a full successful parse, so a failed init keeps the previous object.
     */
    private JSONObject config = new JSONObject();

    public static AppConfig getInstance() {
        return instance;
    }

    public void init(Context context) {
        try (InputStream is = context.getAssets().open("bamboo_config.json")) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            // Copies up to 4096 bytes per pass until read returns -1 at end of stream.
            while ((n = is.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            // Decoding once after all reads keeps a multi-byte UTF-8 character that spans two
            // chunks intact.
            config = new JSONObject(out.toString("UTF-8"));
        } catch (Exception e) {
            // Failures are only logged, and init returns normally.
            SDKLog.e(TAG, "bamboo_config.json: " + e.getMessage());
        }
    }

    public String getAppId() {
        return config.optString("app_id");
    }

    public String getSdkChannel() {
        return config.optString("sdk_channel");
    }

    public boolean isLogDebug() {
        return config.optBoolean("log_debug");
    }

    public String getBambooUrl() {
        return config.optString("bamboo_url");
    }

    public boolean isOverseas() {
        return config.optBoolean("overseas");
    }

    public String getAppsflyerDevKey() {
        return config.optString("appsflyer_dev_key");
    }

    public String getTaAppId() {
        return config.optString("ta_app_id");
    }

    public String getTaServerUrl() {
        return config.optString("ta_server_url");
    }

    public boolean getIsDev() {
        return config.optBoolean("is_dev");
    }

    public String getBuglyAppId() {
        return config.optString("bugly_app_id");
    }

    public boolean isApiAttribution() {
        return config.optBoolean("api_attribution");
    }

    public String getAdvertChannelId() {
        return config.optString("advert_channel_id");
    }

    /**
     * The ChannelInterface subclass that Sdk.init creates.
     */
    public String getChannelClass() {
        // Loaded by reflection in Sdk.init, so it must be a fully qualified class name with an
        // accessible no-argument constructor.
        return config.optString("channel_class");
    }
}
