package com.telnotix.zeju.net.okhttp.callback;

import com.telnotix.zeju.utils.MyLog;
import com.telnotix.zeju.utils.MyToast;

import okhttp3.Request;

/**
 * Answer of an {@link com.telnotix.zeju.net.OkHttpUtils} request, called on the main thread:
 * onResponse with the body of a successful answer, onError when the request failed.
 */
public abstract class StringCallback {

    /** By default tells the user that the request failed. */
    public void onError(Request request, Exception e) {
        MyLog.zxy("request failed: " + (request == null ? "" : request.url()) + " " + e);
        MyToast.instance().show("网络请求失败，请稍后重试");
    }

    public abstract void onResponse(String response);
}
