// Stand-in for the NIM SDK: the status-bar notification settings (sound and vibration) kept by NIMClient.
package com.netease.nimlib.sdk;

public class StatusBarNotificationConfig {
    public boolean ring = true;
    public boolean vibrate = true;
}
