package com.telnotix.zeju.base;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.alibaba.sdk.android.oss.OSSClient;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.telnotix.zeju.R;
import com.telnotix.zeju.appbase.ZejuApplication;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * App-wide state that the older screens reach through this name. It is not an Application: the
 * manifest's Application is {@link ZejuApplication}, and the static fields here mirror its
 * companion (same activity list, context, preferences and release flag). They are refreshed on
 * class load and on every getInstance(), so they are valid once ZejuApplication has started.
 */
public class AdvisorApplication {

    private static final String KEY_OFTEN = "OFTEN_DATA";
    private static final String OSS_ENDPOINT = "https://oss-cn-beijing.aliyuncs.com";

    /** ZejuApplication's list of open activities (the same list). */
    public static List<Activity> activitys;
    public static boolean isRelease;
    public static Context applicationContext;
    public static SharedPreferences preference;
    /** Set when a notification brings the main screen back to the message tab. */
    public static boolean messageIsResume = false;

    private static AdvisorApplication instance;

    private Activity mCurrentActivity;
    private List<String> oftenData = new ArrayList<>();
    private OSSClient ossClient;

    static {
        sync();
    }

    private AdvisorApplication() {
    }

    public static synchronized AdvisorApplication getInstance() {
        if (instance == null) {
            instance = new AdvisorApplication();
        }
        sync();
        return instance;
    }

    private static void sync() {
        activitys = ZejuApplication.Companion.getActivitys();
        isRelease = ZejuApplication.Companion.isRelease();
        applicationContext = ZejuApplication.Companion.getAppContext();
        preference = ZejuApplication.Companion.getPreference();
    }

    /** The activity in front (null once it is destroyed). */
    public void setmCurrentActivity(Activity activity) {
        mCurrentActivity = activity;
    }

    public Activity getmCurrentActivity() {
        return mCurrentActivity;
    }

    public void removeActivity(Activity activity) {
        if (activity != null) {
            ZejuApplication.Companion.removeActivity(activity);
        }
    }

    /**
     * The user's common phrases for chat, kept in the preferences (in memory before start); a copy.
     * Until any are saved, the starting phrases of R.array.often_phrases.
     */
    public List<String> getOftenData() {
        List<String> data = new ArrayList<>();
        if (preference == null) {
            data.addAll(oftenData);
            return data;
        }
        String json = preference.getString(KEY_OFTEN, null);
        if (json == null) {
            data.addAll(Arrays.asList(applicationContext.getResources().getStringArray(R.array.often_phrases)));
        } else {
            try {
                List<String> saved = new Gson().fromJson(json, new TypeToken<List<String>>() {
                }.getType());
                if (saved != null) {
                    data.addAll(saved);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return data;
    }

    public void setOftenData(List<String> data) {
        oftenData = data == null ? new ArrayList<String>() : new ArrayList<>(data);
        if (preference != null) {
            preference.edit().putString(KEY_OFTEN, new Gson().toJson(oftenData)).apply();
        }
    }

    /** Client for uploading pictures to Aliyun OSS, made on first use. */
    public OSSClient getOssInstance() {
        if (ossClient == null) {
            ossClient = new OSSClient(applicationContext, OSS_ENDPOINT, null);
        }
        return ossClient;
    }

    /** Records an analytics event (written to the log). */
    public void umEventRecord(String key, String eventId) {
        Log.i("zeju-event", eventId + (key == null || key.isEmpty() ? "" : " " + key));
    }

    /** Finishes every open activity. */
    public void exit() {
        if (activitys != null) {
            for (Activity activity : new ArrayList<>(activitys)) {
                if (activity != null && !activity.isFinishing()) {
                    activity.finish();
                }
            }
            activitys.clear();
        }
        if (mCurrentActivity != null && !mCurrentActivity.isFinishing()) {
            mCurrentActivity.finish();
        }
        mCurrentActivity = null;
    }
}
