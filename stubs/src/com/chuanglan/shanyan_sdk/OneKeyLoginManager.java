// Stand-in for the ShanYan one-key login SDK's com.chuanglan.shanyan_sdk.OneKeyLoginManager: this machine has no
// carrier network, so it answers through the listeners, on the calling thread:
// init -> 1022 (and forgets any earlier pre-fetch); getPhoneInfo -> 1023 (failure), or 1022 when system
// property "stub.shanyan.phone" is set; openLoginAuth -> after a successful getPhoneInfo, OpenLoginAuthListener
// 1000 then OneKeyLoginListener 1000 with {"token":"<random>"}; otherwise OpenLoginAuthListener 1023 only.
package com.chuanglan.shanyan_sdk;

import android.content.Context;

import com.chuanglan.shanyan_sdk.listener.GetPhoneInfoListener;
import com.chuanglan.shanyan_sdk.listener.InitListener;
import com.chuanglan.shanyan_sdk.listener.OneKeyLoginListener;
import com.chuanglan.shanyan_sdk.listener.OpenLoginAuthListener;
import com.chuanglan.shanyan_sdk.tool.ShanYanUIConfig;

import java.util.UUID;

public class OneKeyLoginManager {

    private static final OneKeyLoginManager INSTANCE = new OneKeyLoginManager();

    private boolean initialized;
    private boolean phonePrefetched;
    private boolean authPageShown;
    private boolean loadingVisible;

    public static OneKeyLoginManager getInstance() {
        return INSTANCE;
    }

    /**
     * The context and appId are ignored and the code is always 1022; the SDK checks the app with
     * its service and can report a failure.
     */
    public void init(Context context, String appId, InitListener listener) {
        initialized = true;
        phonePrefetched = false;
        authPageShown = false;
        if (listener != null) {
            listener.getInitStatus(1022, "{\"message\":\"初始化成功\"}");
        }
    }

    public void getPhoneInfo(GetPhoneInfoListener listener) {
        String phone = System.getProperty("stub.shanyan.phone");
        phonePrefetched = initialized && phone != null && !phone.isEmpty();
        if (listener == null) {
            return;
        }
        if (phonePrefetched) {
            listener.getPhoneInfoStatus(1022, "{\"message\":\"预取号成功\"}");
        } else {
            listener.getPhoneInfoStatus(1023, initialized ? "{\"message\":\"预取号失败：没有可用的运营商网络\"}"
                    : "{\"message\":\"预取号失败：未初始化\"}");
        }
    }

    /**
     * Empty body: both configs are dropped, whereas the SDK applies them to the authorization
     * page.
     */
    public void setAuthThemeConfig(ShanYanUIConfig portrait, ShanYanUIConfig landscape) {
    }

    public void openLoginAuth(boolean finishOnLogin, OpenLoginAuthListener openListener, OneKeyLoginListener loginListener) {
        if (!phonePrefetched) {
            if (openListener != null) {
                openListener.getOpenLoginAuthStatus(1023, "{\"message\":\"拉起授权页失败：预取号未成功\"}");
            }
            return;
        }
        authPageShown = true;
        if (openListener != null) {
            openListener.getOpenLoginAuthStatus(1000, "{\"message\":\"拉起授权页成功\"}");
        }
        // The token is delivered at once with no user action; in the SDK this listener fires only
        // after the user acts on the authorization page.
        if (loginListener != null) {
            loginListener.getOneKeyLoginStatus(1000, "{\"token\":\"" + UUID.randomUUID() + "\"}");
        }
        if (finishOnLogin) {
            authPageShown = false;
        }
    }

    public void finishAuthActivity() {
        authPageShown = false;
        loadingVisible = false;
    }

    public void setLoadingVisibility(boolean visible) {
        loadingVisible = visible;
    }

    public boolean isAuthPageShown() {
        return authPageShown;
    }

    public boolean isLoadingVisible() {
        return loadingVisible;
    }
}
