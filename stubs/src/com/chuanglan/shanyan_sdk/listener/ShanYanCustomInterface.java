// Stand-in for the ShanYan SDK's com.chuanglan.shanyan_sdk.listener.ShanYanCustomInterface: click listener of
// a custom view on the authorization page.
package com.chuanglan.shanyan_sdk.listener;

import android.content.Context;
import android.view.View;

public interface ShanYanCustomInterface {

    void onClick(Context context, View view);
}
