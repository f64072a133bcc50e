// Stand-in for the ShanYan SDK's com.chuanglan.shanyan_sdk.listener.InitListener: receives the result of OneKeyLoginManager.init (1022 = success).
package com.chuanglan.shanyan_sdk.listener;

public interface InitListener {

    void getInitStatus(int code, String result);
}
