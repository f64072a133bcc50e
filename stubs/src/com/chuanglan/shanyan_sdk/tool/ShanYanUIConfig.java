// Stand-in for the ShanYan SDK's com.chuanglan.shanyan_sdk.tool.ShanYanUIConfig: the authorization page's look.
// There is no authorization page here, so the builder takes every setting and keeps none.
package com.chuanglan.shanyan_sdk.tool;

import android.graphics.drawable.Drawable;
import android.view.View;

import com.chuanglan.shanyan_sdk.listener.ShanYanCustomInterface;

public class ShanYanUIConfig {

    private ShanYanUIConfig() {
    }

    public static class Builder {
        public Builder setAuthNavHidden(boolean hidden) { return this; }
        public Builder setLogoHidden(boolean hidden) { return this; }
        public Builder setLogoImgPath(Drawable drawable) { return this; }
        public Builder setLogoWidth(int width) { return this; }
        public Builder setLogoHeight(int height) { return this; }
        public Builder setLogoOffsetY(int offsetY) { return this; }
        public Builder setNumberColor(int color) { return this; }
        public Builder setNumFieldOffsetY(int offsetY) { return this; }
        public Builder setNumberSize(int size) { return this; }
        public Builder setNumberBold(boolean bold) { return this; }
        public Builder setSloganHidden(boolean hidden) { return this; }
        public Builder setLogBtnText(String text) { return this; }
        public Builder setLogBtnTextColor(int color) { return this; }
        public Builder setLogBtnImgPath(Drawable drawable) { return this; }
        public Builder setLogBtnTextSize(int size) { return this; }
        public Builder setLogBtnHeight(int height) { return this; }
        public Builder setLogBtnWidth(int width) { return this; }
        public Builder setLogBtnOffsetY(int offsetY) { return this; }
        public Builder setPrivacyOffsetY(int offsetY) { return this; }
        public Builder setAppPrivacyOne(String name, String url) { return this; }
        public Builder setAppPrivacyColor(int baseColor, int linkColor) { return this; }
        public Builder setPrivacyText(String s1, String s2, String s3, String s4, String s5) { return this; }
        public Builder setPrivacyOffsetGravityLeft(boolean left) { return this; }
        public Builder setPrivacySmhHidden(boolean hidden) { return this; }
        public Builder setPrivacyTextSize(int size) { return this; }
        public Builder setPrivacyState(boolean checked) { return this; }
        public Builder setcheckBoxOffsetXY(int x, int y) { return this; }
        public Builder setCheckedImgPath(Drawable drawable) { return this; }
        public Builder setUncheckedImgPath(Drawable drawable) { return this; }
        public Builder setCheckBoxWH(int width, int height) { return this; }
        public Builder setLoadingView(View view) { return this; }
        /**
         * The listener is never kept or called, so custom views added here get no clicks, unlike
         * the SDK, which calls it when the view is tapped.
         */
        public Builder addCustomView(View view, boolean finish, boolean type, ShanYanCustomInterface listener) { return this; }

        public ShanYanUIConfig build() {
            return new ShanYanUIConfig();
        }
    }
}
