package com.jaltatix.util;

import java.util.HashMap;
import java.util.Map;

/**
 * Detects a multiple press of one key (a double press of a knob): when the same key arrives
 * clickCount times, each within intervalTime ms of the previous one, the callback runs once
 * and the count starts again.
 */
public class MultipleClickDetectionUtil {
    private static final String TAG = MultipleClickDetectionUtil.class.getSimpleName();

    private static final Map<String, Long> lastTimes = new HashMap<String, Long>();
    private static final Map<String, Integer> counts = new HashMap<String, Integer>();

    public static synchronized void onReveive(String key, int clickCount, int intervalTime, Runnable callback) {
        long now = System.currentTimeMillis();
        Long last = lastTimes.get(key);
        int count = 1;
        if (last != null && now - last <= intervalTime) {
            Integer previous = counts.get(key);
            count = (previous == null ? 0 : previous) + 1;
        }
        lastTimes.put(key, now);
        if (count >= clickCount) {
            Log.i(TAG, "onReveive:" + key + " x" + count);
            counts.put(key, 0);
            lastTimes.remove(key);
            if (callback != null) {
                callback.run();
            }
        } else {
            counts.put(key, count);
        }
    }
}
