/*
 * A session input action with a business-card icon and label; its click only shows a toast saying
 * the feature is still in development.
 */
package com.netease.nim.uikit.session.actions;

import com.telnotix.zeju.R;
import com.telnotix.zeju.utils.MyToast;

public class BusinessCardAction extends BaseAction {

    private static final String TAG = "LocationAction";

    public BusinessCardAction() {
        super(R.mipmap.business_card, R.string.input_business_card);
    }

    @Override
    public void onClick() {
        MyToast.instance().show("名片功能正在开发中\n敬请期待!");
    }
}
