package com.telnotix.zeju.utils;

import android.util.Log;

/**
 * Debug logging under two tags: "zxy" (requests and screens) and "hs" (messages, uploads).
 */
public class MyLog {

    public static void zxy(String msg) {
        Log.d("zxy", String.valueOf(msg));
    }

    public static void hs(String msg) {
        Log.d("hs", String.valueOf(msg));
    }
}
