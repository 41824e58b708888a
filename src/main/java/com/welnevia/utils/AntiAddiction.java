/*
 * Lets adults through at once. For minors outside the allowed window, it logs a bamboo_addiction
 * event and then runs onLimit.
 */
package com.welnevia.utils;

import com.welnevia.BambooAnalytics;

import java.util.Calendar;

import org.json.JSONObject;

/**
 * 防沉迷: 未成年人仅可在周五、周六、周日 20:00-21:00 游戏
 */
public class AntiAddiction {

    public void antiAddiction(int age, Runnable onLimit) {
        if (age >= 18) {
            return;
        }
        Calendar now = Calendar.getInstance();
        int day = now.get(Calendar.DAY_OF_WEEK);
        boolean playDay = day == Calendar.FRIDAY || day == Calendar.SATURDAY || day == Calendar.SUNDAY;
        // HOUR_OF_DAY equal to 20 covers 20:00 to 20:59 in device time; Saturday 21:05 gives 21,
        // so the limit fires.
        if (playDay && now.get(Calendar.HOUR_OF_DAY) == 20) {
            return;
        }
        BambooAnalytics.get().taEvent("bamboo_addiction", new JSONObject());
        onLimit.run();
    }
}
