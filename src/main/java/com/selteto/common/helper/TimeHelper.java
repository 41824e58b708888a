/*
 * Formats epoch milliseconds as local date and time, with a new formatter per call since
 * SimpleDateFormat is not thread-safe.
 */
package com.selteto.common.helper;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TimeHelper {

    public static String getTimeByUnixMs(long ms) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date(ms));
    }
}
