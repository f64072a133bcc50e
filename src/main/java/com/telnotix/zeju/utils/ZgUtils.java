/*
 * Sends analytics events to ZhugeSDK, each with a JSONObject of properties built from ZhuGeBean
 * key-value pairs, an entry url under "入口地址", or a single key and value. Every overload tracks
 * only when AdvisorApplication.isRelease is true, so in other builds the object is built and then
 * dropped. A JSONException is printed and the event is not sent.
 */
package com.telnotix.zeju.utils;

import com.telnotix.zeju.base.AdvisorApplication;
import com.zhuge.analysis.stat.ZhugeSDK;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ZgUtils {
    public static void put(String eventName, String url, List<ZhuGeBean> list_en) {
        try {
            JSONObject object = new JSONObject();
            if (list_en != null && list_en.size() > 0)
                for (ZhuGeBean bean : list_en) {
                    // A bean's String value is used when present, otherwise its int value; a
                    // repeated key keeps the last bean's value.
                    object.put(bean.getKey(), bean.getValue() == null ? bean.getIntValue() : bean.getValue());
                }
            // The url is put after the bean values, so it replaces the value of any bean whose key
            // is "入口地址".
            object.put("入口地址", url);
            if (AdvisorApplication.isRelease) ZhugeSDK.getInstance().track(AdvisorApplication.applicationContext, eventName, object);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Copies the varargs into a list; calling with no beans tracks the event with an empty
     * property object.
     */
    public static void put(String eventName, ZhuGeBean... list_en) {
        List<ZhuGeBean> list = new ArrayList<>();
        list.addAll(Arrays.asList(list_en));
        try {
            JSONObject object = new JSONObject();
            if (list.size() > 0)
                for (ZhuGeBean bean : list) {
                    object.put(bean.getKey(), bean.getValue() == null ? bean.getIntValue() : bean.getValue());
                }
            if (AdvisorApplication.isRelease) ZhugeSDK.getInstance().track(AdvisorApplication.applicationContext, eventName, object);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same as the list overload with url, but takes the beans as varargs; list_en must not be a
     * null array, since Arrays.asList would throw on it.
     */
    public static void put(String eventName, String url, ZhuGeBean... list_en) {
        List<ZhuGeBean> list = new ArrayList<>();
        list.addAll(Arrays.asList(list_en));
        try {
            JSONObject object = new JSONObject();
            if (list.size() > 0)
                for (ZhuGeBean bean : list) {
                    object.put(bean.getKey(), bean.getValue() == null ? bean.getIntValue() : bean.getValue());
                }
            object.put("入口地址", url);
            if (AdvisorApplication.isRelease) ZhugeSDK.getInstance().track(AdvisorApplication.applicationContext, eventName, object);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same as the first overload without the url property, so only bean values are tracked.
     */
    public static void put(String event, List<ZhuGeBean> list_en) {
        try {
            JSONObject object = new JSONObject();
            if (list_en != null && list_en.size() > 0)
                for (ZhuGeBean bean : list_en) {
                    object.put(bean.getKey(), bean.getValue() == null ? bean.getIntValue() : bean.getValue());
                }
            if (AdvisorApplication.isRelease) ZhugeSDK.getInstance().track(AdvisorApplication.applicationContext, event, object);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The url is put after the bean's value, so it replaces that value when the bean's key is
     * "入口地址".
     */
    public static void put(String event, String url, ZhuGeBean bean) {
        try {
            JSONObject object = new JSONObject();
            // bean must be non-null; unlike the list overloads, there is no empty check.
            object.put(bean.getKey(), bean.getValue() == null ? bean.getIntValue() : bean.getValue());
            object.put("入口地址", url);
            if (AdvisorApplication.isRelease) ZhugeSDK.getInstance().track(AdvisorApplication.applicationContext, event, object);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Tracks the event with the url as its only property.
     */
    public static void put(String event, String url) {
        try {

            JSONObject object = new JSONObject();
            object.put("入口地址", url);
            if (AdvisorApplication.isRelease) ZhugeSDK.getInstance().track(AdvisorApplication.applicationContext, event, object);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends a single string property under the caller's key, with no url and no beans.
     */
    public static void put(String event, String key, String value) {
        try {
            JSONObject object = new JSONObject();
            object.put(key, value);
            if (AdvisorApplication.isRelease) ZhugeSDK.getInstance().track(AdvisorApplication.applicationContext, event, object);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
