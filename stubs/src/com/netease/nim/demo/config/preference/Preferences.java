// Stand-in for the NIM demo: keeps the IM account and token in the app's SharedPreferences.
package com.netease.nim.demo.config.preference;

import android.content.Context;
import android.content.SharedPreferences;

import com.netease.nim.demo.DemoCache;

public class Preferences {
    private static final String KEY_USER_ACCOUNT = "account";
    private static final String KEY_USER_TOKEN = "token";

    public static void saveUserAccount(String account) {
        prefs().edit().putString(KEY_USER_ACCOUNT, account).apply();
    }

    public static void saveUserToken(String token) {
        prefs().edit().putString(KEY_USER_TOKEN, token).apply();
    }

    public static String getUserToken() {
        return prefs().getString(KEY_USER_TOKEN, null);
    }

    static SharedPreferences prefs() {
        Context context = DemoCache.getContext();
        if (context == null) {
            throw new IllegalStateException("NimApplication.onCreate has not run");
        }
        return context.getSharedPreferences("nim_demo", Context.MODE_PRIVATE);
    }
}
