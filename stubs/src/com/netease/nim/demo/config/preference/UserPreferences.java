// Stand-in for the NIM demo: keeps the user's notification switch and status-bar settings in SharedPreferences.
package com.netease.nim.demo.config.preference;

import android.content.SharedPreferences;

import com.netease.nimlib.sdk.StatusBarNotificationConfig;

public class UserPreferences {
    private static final String KEY_NOTIFICATION_TOGGLE = "notification_toggle";
    private static final String KEY_STATUS_RING = "status_config_ring";
    private static final String KEY_STATUS_VIBRATE = "status_config_vibrate";

    /** On unless the user turned it off. */
    public static boolean getNotificationToggle() {
        return Preferences.prefs().getBoolean(KEY_NOTIFICATION_TOGGLE, true);
    }

    /** The saved settings, or null when none were saved. */
    public static StatusBarNotificationConfig getStatusConfig() {
        SharedPreferences prefs = Preferences.prefs();
        if (!prefs.contains(KEY_STATUS_RING)) {
            return null;
        }
        StatusBarNotificationConfig config = new StatusBarNotificationConfig();
        config.ring = prefs.getBoolean(KEY_STATUS_RING, config.ring);
        config.vibrate = prefs.getBoolean(KEY_STATUS_VIBRATE, config.vibrate);
        return config;
    }

    public static void setStatusConfig(StatusBarNotificationConfig config) {
        if (config == null) {
            return;
        }
        Preferences.prefs().edit()
                .putBoolean(KEY_STATUS_RING, config.ring)
                .putBoolean(KEY_STATUS_VIBRATE, config.vibrate)
                .apply();
    }
}
