// Stand-in for the NIM SDK: hands out the services of the in-memory IM. The in-memory IM posts no
// status-bar notifications, so the notification switch and settings are accepted and not used.
package com.netease.nimlib.sdk;

import com.netease.nimlib.ImStore;

public class NIMClient {

    /** Returns the in-memory IM as the asked service (MsgService, MsgServiceObserve, LuceneService, TeamService, UserService). */
    public static <T> T getService(Class<T> clazz) {
        ImStore store = ImStore.get();
        if (!clazz.isInstance(store)) {
            throw new IllegalArgumentException("No IM service " + clazz.getName());
        }
        return clazz.cast(store);
    }

    public static void toggleNotification(boolean on) {
    }

    public static void updateStatusBarNotificationConfig(StatusBarNotificationConfig config) {
    }
}
