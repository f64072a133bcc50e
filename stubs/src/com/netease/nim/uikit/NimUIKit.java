// Stand-in for the NIM UIKit: logs an account into the in-memory IM and answers through the callback.
package com.netease.nim.uikit;

import com.netease.nimlib.ImStore;
import com.netease.nimlib.sdk.AbortableFuture;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.auth.LoginInfo;

public class NimUIKit {

    /** Succeeds for a non-empty account and token; otherwise the callback gets onFailed(302). */
    public static AbortableFuture<LoginInfo> doLogin(LoginInfo loginInfo, RequestCallback<LoginInfo> callback) {
        AbortableFuture<LoginInfo> future = ImStore.get().login(loginInfo);
        future.setCallback(callback);
        return future;
    }
}
