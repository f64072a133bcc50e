// Stand-in for Zhuge analytics' com.zhuge.analysis.stat.ZhugeSDK: nothing is sent; track() keeps the last event.
package com.zhuge.analysis.stat;

import android.content.Context;

import org.json.JSONObject;

public class ZhugeSDK {

    private static final ZhugeSDK INSTANCE = new ZhugeSDK();

    private volatile String lastEventName;
    private volatile JSONObject lastEventProperties;

    public static ZhugeSDK getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
    }

    /**
     * Only keeps the event here, unlike the real SDK, which uploads it.
     */
    public void track(Context context, String eventName, JSONObject properties) {
        lastEventName = eventName;
        lastEventProperties = properties;
    }

    public String getLastEventName() {
        return lastEventName;
    }

    public JSONObject getLastEventProperties() {
        return lastEventProperties;
    }
}
