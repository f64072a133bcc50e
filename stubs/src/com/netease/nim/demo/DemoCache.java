// Stand-in for the NIM demo: the application context, the logged-in IM account, and the default
// status-bar notification settings.
package com.netease.nim.demo;

import android.content.Context;

import com.netease.nimlib.sdk.StatusBarNotificationConfig;

public class DemoCache {
    private static Context context;
    private static String account;
    private static StatusBarNotificationConfig notificationConfig;

    public static synchronized void setContext(Context c) {
        context = c == null ? null : c.getApplicationContext();
    }

    public static synchronized Context getContext() {
        return context;
    }

    public static synchronized String getAccount() {
        return account;
    }

    public static synchronized void setAccount(String a) {
        account = a;
    }

    public static synchronized StatusBarNotificationConfig getNotificationConfig() {
        if (notificationConfig == null) {
            notificationConfig = new StatusBarNotificationConfig();
        }
        return notificationConfig;
    }
}
