/*
 * Runs the operator one-key login: onHandleIntent styles and opens the SDK's authorization page,
 * and two listeners react to its result codes. If the page fails to open, the user is sent to the
 * Act_Login screen instead. When the user confirms, the token from the SDK's JSON and the saved
 * city id are posted to api/quick_login. A 200 reply stores the session fields in the app
 * preferences and closes the page.
 */
package com.telnotix.zeju.app.service;

import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import com.chuanglan.shanyan_sdk.OneKeyLoginManager;
import com.chuanglan.shanyan_sdk.listener.OneKeyLoginListener;
import com.chuanglan.shanyan_sdk.listener.OpenLoginAuthListener;
import com.google.gson.Gson;
import com.telnotix.zeju.app.login.Act_Login;
import com.telnotix.zeju.app.login.bean.LoginBean;
import com.telnotix.zeju.app.login.bean.ShanYanToken;
import com.telnotix.zeju.appbase.ZejuApplication;
import com.telnotix.zeju.json.JsonParser;
import com.telnotix.zeju.json.ObjectWrap;
import com.telnotix.zeju.net.OkHttpUtils;
import com.telnotix.zeju.net.okhttp.callback.StringCallback;
import com.telnotix.zeju.utils.MyToast;
import com.telnotix.zeju.utils.ShanYanUiConfig;

import java.util.HashMap;

import okhttp3.Request;

public class LoginService extends BaseIntentService {


    public LoginService() {
        super("LoginService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        //设置授权页的样式信息
        OneKeyLoginManager.getInstance().setAuthThemeConfig(ShanYanUiConfig.getCJSConfig(getApplicationContext()), null);

        //拉起授权页
        OneKeyLoginManager.getInstance().openLoginAuth(false, new OpenLoginAuthListener() {
            @Override
            public void getOpenLoginAuthStatus(int code, String result) {
                // Only code 1000 counts as the page having opened. Any other code sends the user
                // to the regular login screen and closes whatever auth page the SDK holds.
                if (code == 1000) {
                    Log.d("zeju one key login", "拉起授权页成功：" + " _code==" + code + "   _result==" + result);
                } else {
                    Intent startAct = new Intent(LoginService.this, Act_Login.class);
                    // NEW_TASK is required because a service context has no activity task to start
                    // into.
                    startActivity(startAct.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                    OneKeyLoginManager.getInstance().finishAuthActivity();
                }

            }
        }, new OneKeyLoginListener() {
            @Override
            public void getOneKeyLoginStatus(int code, String result) {
                // 1011 only closes the auth page. Codes other than 1011 and 1000 are just logged,
                // and the page stays open.
                if (1011 == code) {
                    Log.d("zeju one key login", "用户点击授权页返回：" + " _code==" + code + "   _result==" + result);
                    OneKeyLoginManager.getInstance().finishAuthActivity();
                } else if (1000 == code) {
                    Log.d("zeju one key login", "用户点击登录获取token成功：" + " _code==" + code + "   _result==" + result);
                    // The loading indicator stays on the auth page until the request ends. On a
                    // failed or errored response it is hidden, a toast shows and the page stays
                    // open for another try.
                    OneKeyLoginManager.getInstance().setLoadingVisibility(true);
                    Gson gson = new Gson();
                    // result is the SDK's JSON; the token read from it is what the server
                    // exchanges for a login.
                    ShanYanToken shanYanToken = gson.fromJson(result, ShanYanToken.class);
                    HashMap<String, String> params = new HashMap<>();
                    params.put("operator_token", shanYanToken.getToken());
                    SharedPreferences preference = ZejuApplication.Companion.getPreference();
                    // Falls back to a fixed city id when none has been saved under
                    // CURRENT_CITY_ID.
                    params.put("city_id", preference.getString("CURRENT_CITY_ID", "263804351010818"));
                    OkHttpUtils.getInstance().post("api/quick_login", params, new StringCallback() {
                        @Override
                        public void onResponse(String response) {
                            JsonParser jsonParser = new JsonParser();
                            ObjectWrap<LoginBean> loginBeanObjectWrap = jsonParser.json2Bean(response, LoginBean.class);
                            // A null wrap, from a response that could not be parsed, is handled
                            // the same as a non-200 code.
                            if (loginBeanObjectWrap == null || loginBeanObjectWrap.getCode() != 200) {
                                OneKeyLoginManager.getInstance().setLoadingVisibility(false);
                                MyToast.instance().show("一键登录异常！");
                                return;
                            }
                            LoginBean loginBean = loginBeanObjectWrap.getData();
                            SharedPreferences mSharedpreferences = ZejuApplication.Companion.getPreference();
                            SharedPreferences.Editor editor = mSharedpreferences.edit();
                            editor.putString("TOKEN", loginBean.getToken());
                            editor.putString("NAME", loginBean.getName());
                            editor.putString("ADVISOR_ID", loginBean.getAdvisor_id());
                            editor.putString("CUSTOMER_ID", loginBean.getCustomer_id());
                            // apply stores all four keys in one edit; the in-memory preferences
                            // change at once and the disk write happens in the background.
                            editor.apply();
                            // The page closes only after the session is saved, so the screen
                            // beneath it can already read TOKEN.
                            OneKeyLoginManager.getInstance().finishAuthActivity();
                        }

                        @Override
                        public void onError(Request request, Exception e) {
                            OneKeyLoginManager.getInstance().setLoadingVisibility(false);
                            MyToast.instance().show(e.getMessage());
                        }
                    });
                } else {

                    Log.d("zeju one key login", "用户点击登录获取token失败：" + " _code==" + code + "   _result==" + result);

                }

            }
        });
    }
}
