// Stand-in for the WeChat open SDK's com.tencent.mm.opensdk.openapi.IWXAPI (the served SDK's classes carry no
// stack map frames and fail JVM verification under Robolectric): only the installed check the app calls.
package com.tencent.mm.opensdk.openapi;

public interface IWXAPI {
    boolean isWXAppInstalled();
}
