// Stand-in for the BoZhou (MAX11) SDK's GlobalConfig: the device-wide settings the app reads (notify pattern,
// TTS, wake on call) and the unread count it writes; kept in the app's own preferences file "bozhou_config".
package com.bozhou.mode.config;

import android.content.Context;
import android.content.SharedPreferences;

public class GlobalConfig {
    private static final String PREFS = "bozhou_config";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** "message" or "voice"; "voice" when never set. */
    public static String getNotifyPattern(Context context) {
        return prefs(context).getString("notify_pattern", "voice");
    }

    public static boolean isTTSOn(Context context) {
        return prefs(context).getBoolean("tts_on", true);
    }

    public static boolean isWakeInCall(Context context) {
        return prefs(context).getBoolean("wake_in_call", true);
    }

    public static void setUnreadCount(Context context, int count) {
        prefs(context).edit().putInt("unread_count", count).apply();
    }
}
