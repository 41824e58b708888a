/*
 * Wraps one JSONObject so callers can build and read JSON without handling JSONException. put
 * returns this for chaining, and nested objects come back wrapped too.
 */
package com.selteto.common.helper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A JSONObject that never throws: bad JSON gives an empty object, missing keys give defaults.
 */
public class JSONHelper {

    private final JSONObject json;

    public JSONHelper() {
        this(new JSONObject());
    }

    public JSONHelper(String str) {
        JSONObject obj;
        try {
            // Any exception while parsing, not only JSONException, falls back to an empty object.
            obj = new JSONObject(str);
        } catch (Exception e) {
            obj = new JSONObject();
        }
        json = obj;
    }

    public JSONHelper(JSONObject json) {
        this.json = json == null ? new JSONObject() : json;
    }

    public JSONHelper put(String key, Object value) {
        try {
            json.put(key, value);
        } catch (JSONException e) {
            // A rejected value, such as a non-finite double, is only printed, and the object keeps
            // its content.
            e.printStackTrace();
        }
        return this;
    }

    public String getString(String key) {
        return json.optString(key, "");
    }

    public int getInt(String key, int defValue) {
        return json.optInt(key, defValue);
    }

    public JSONHelper getJSONObject(String key) {
        // A missing key or a non-object value gives null, which the constructor turns into an
        // empty wrapper, so chained reads never meet null.
        return new JSONHelper(json.optJSONObject(key));
    }

    public JSONObject jsonObject() {
        return json;
    }

    @Override
    public String toString() {
        return json.toString();
    }
}
