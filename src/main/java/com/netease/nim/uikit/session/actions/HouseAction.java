/*
 * An input-panel action for houses; its click only shows a toast saying the feature is under
 * development and coming soon.
 */
package com.netease.nim.uikit.session.actions;

import com.telnotix.zeju.R;
import com.telnotix.zeju.utils.MyToast;

public class HouseAction extends BaseAction {

    private static final String TAG = "LocationAction";

    public HouseAction() {
        super(R.mipmap.floor, R.string.input_house);
    }

    @Override
    public void onClick() {
        MyToast.instance().show("楼盘功能正在开发中\n敬请期待!");
    }
}
