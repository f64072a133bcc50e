/*
 * An input-panel action for shops; clicking it only shows a toast saying the feature is still
 * being developed.
 */
package com.netease.nim.uikit.session.actions;

import com.telnotix.zeju.R;
import com.telnotix.zeju.utils.MyToast;

public class ShopAction extends BaseAction {

    private static final String TAG = "LocationAction";

    public ShopAction() {
        super(R.mipmap.shop, R.string.input_shop);
    }

    @Override
    public void onClick() {
        MyToast.instance().show("店铺功能正在开发中\n敬请期待!");
    }
}
