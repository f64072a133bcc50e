// Stand-in for Umeng share's com.umeng.socialize.PlatformConfig: keeps the WeChat app id it is given.
package com.umeng.socialize;

public class PlatformConfig {

    private static String weixinId;

    public static void setWeixin(String appId, String appSecret) {
        weixinId = appId;
    }

    public static String getWeixinId() {
        return weixinId;
    }
}
