/*
 * Process-wide singleton that wraps the instant-messaging SDK: it starts a login with an account
 * id and token, saves both to preferences, and applies the notification settings. login keeps the
 * returned future in loginRequest, so the last pending login can be reached later.
 */
package com.telnotix.zeju.app.main;

import com.netease.nim.demo.DemoCache;
import com.netease.nim.demo.config.preference.Preferences;
import com.netease.nim.demo.config.preference.UserPreferences;
import com.netease.nim.uikit.NimUIKit;
import com.netease.nimlib.sdk.AbortableFuture;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.RequestCallbackWrapper;
import com.netease.nimlib.sdk.StatusBarNotificationConfig;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.telnotix.zeju.app.login.bean.UserBean;

public class NimLoginUtils {
    private static volatile NimLoginUtils instance;

    private UserBean mUser;
    private AbortableFuture<LoginInfo> loginRequest;

    public static NimLoginUtils getInstance() {
        // Locks on every call, not just the first, so two threads can never create two instances.
        synchronized (NimLoginUtils.class) {
            if (instance == null) {
                instance = new NimLoginUtils();
            }
        }
        return instance;
    }

    private NimLoginUtils() {

    }

    private RequestCallbackWrapper requestCallbackWrapper = new RequestCallbackWrapper() {
        @Override
        public void onResult(int code, Object result, Throwable exception) {
        }
    };

    public void login(String nimAccid, String nimToken, RequestCallback callback) {
        // 登录
        LoginInfo info = new LoginInfo(nimAccid, nimToken);

        // The caller's callback gets the result; this method returns at once.
        loginRequest = NimUIKit.doLogin(info, callback);
    }



    /**
     * 保存自己的账号和 token
     *
     * @param nimAccid
     * @param nimToken
     */
    public void saveLoginInfo(final String nimAccid, final String nimToken) {
        // Stored apart from login, so a caller decides whether to keep the credentials.
        Preferences.saveUserAccount(nimAccid);
        Preferences.saveUserToken(nimToken);
    }


    public void updataNimUserInfo() {
    }


    public void initNotificationConfig() {
        // 初始化消息提醒
        NIMClient.toggleNotification(UserPreferences.getNotificationToggle());

        // 加载状态栏配置
        StatusBarNotificationConfig statusBarNotificationConfig = UserPreferences.getStatusConfig();
        // With no saved status bar config, the default is used and also saved, so the next call
        // finds a stored one.
        if (statusBarNotificationConfig == null) {
            statusBarNotificationConfig = DemoCache.getNotificationConfig();
            UserPreferences.setStatusConfig(statusBarNotificationConfig);
        }
        // 更新配置
        NIMClient.updateStatusBarNotificationConfig(statusBarNotificationConfig);
    }


}
