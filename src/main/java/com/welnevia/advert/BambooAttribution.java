/*
 * Contract for one attribution provider: initChannel returns its channel, sendActive reports
 * activation, and sendEvent forwards one mapped game event.
 */
package com.welnevia.advert;

import android.content.Context;

import com.selteto.common.helper.JSONHelper;

/**
 * An attribution provider: its channel, the activation, and the mapped game events.
 */
public interface BambooAttribution {

    String initChannel(Context context);

    void sendActive(Context context, boolean advertDebug);

    void sendEvent(String event, JSONHelper params);
}
