/*
 * Callback that receives advert results as one key and value string.
 */
package com.welnevia.listener;

public interface AdvertListener {

    void onComplete(String key, String value);
}
