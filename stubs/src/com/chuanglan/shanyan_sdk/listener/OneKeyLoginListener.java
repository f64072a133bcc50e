// Stand-in for the ShanYan SDK's com.chuanglan.shanyan_sdk.listener.OneKeyLoginListener: receives the login result (1000 = token in a JSON result, 1011 = user went back).
package com.chuanglan.shanyan_sdk.listener;

public interface OneKeyLoginListener {

    void getOneKeyLoginStatus(int code, String result);
}
