// Stand-in for the ShanYan SDK's com.chuanglan.shanyan_sdk.listener.GetPhoneInfoListener: receives the result of the number pre-fetch (1022 = success).
package com.chuanglan.shanyan_sdk.listener;

public interface GetPhoneInfoListener {

    void getPhoneInfoStatus(int code, String result);
}
