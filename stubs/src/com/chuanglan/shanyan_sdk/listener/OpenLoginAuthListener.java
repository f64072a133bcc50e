// Stand-in for the ShanYan SDK's com.chuanglan.shanyan_sdk.listener.OpenLoginAuthListener: receives whether the authorization page opened (1000 = opened).
package com.chuanglan.shanyan_sdk.listener;

public interface OpenLoginAuthListener {

    void getOpenLoginAuthStatus(int code, String result);
}
