/*
 * Builds the ShanYanUIConfig for the one-key phone login page. It inflates three custom layouts
 * from the given context, wires their buttons, and passes them to the builder along with fixed
 * logo, number, button, privacy and checkbox settings. The loading overlay starts hidden and fills
 * the page. The top layout's close icon ends the authorization activity through
 * OneKeyLoginManager. The lower layout's "other" entry opens the regular Act_Login screen.
 */
package com.telnotix.zeju.utils;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.chuanglan.shanyan_sdk.OneKeyLoginManager;
import com.chuanglan.shanyan_sdk.tool.ShanYanUIConfig;
import com.telnotix.zeju.R;
import com.telnotix.zeju.app.login.Act_Login;

public class ShanYanUiConfig {

    public static  ShanYanUIConfig  getCJSConfig(Context  context){
        // The layout is inflated with a null parent, so its layout params are set by hand next;
        // FILL_PARENT makes the loading view cover the whole page.
        RelativeLayout loadingLayout =  (RelativeLayout)LayoutInflater.from(context).inflate(R.layout.one_key_login_loading, null);
        RelativeLayout.LayoutParams layoutParams_loading = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
        loadingLayout.setLayoutParams(layoutParams_loading);
        loadingLayout.setVisibility(View.GONE);


        RelativeLayout topLayout =  (RelativeLayout)LayoutInflater.from(context).inflate(R.layout.one_key_login_top, null);
        RelativeLayout.LayoutParams layoutParams_top = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams_top.addRule(RelativeLayout.CENTER_HORIZONTAL);

        topLayout.setLayoutParams(layoutParams_top);
        // The close icon only finishes the SDK's authorization activity and changes no other state
        // here.
        topLayout.findViewById(R.id.img_close).setOnClickListener(view -> OneKeyLoginManager.getInstance().finishAuthActivity());

        RelativeLayout otherLayout =  (RelativeLayout)LayoutInflater.from(context).inflate(R.layout.one_key_login_other, null);
        RelativeLayout.LayoutParams layoutParams_other = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // The 400 top margin keeps the "other" entry between the login button offset of 345 and
        // the privacy bar offset of 460 set below, provided those offsets use the same dp scale.
        layoutParams_other.setMargins(0,Utils.dp2px(400),0,0);
        layoutParams_other.addRule(RelativeLayout.CENTER_HORIZONTAL);

        otherLayout.setLayoutParams(layoutParams_other);
        otherLayout.findViewById(R.id.other).setOnClickListener(view -> {
            Intent  intent=new Intent(context, Act_Login.class);
            // The given context may not be an Activity, so FLAG_ACTIVITY_NEW_TASK is added;
            // starting an activity from a non-Activity context without this flag throws.
            context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        });


        // The vertical offsets below grow from the logo at 100 to the number at 210, the button at
        // 345 and privacy at 460. Keep them in order together with the 400 margin above, or the
        // elements may overlap.
        return new ShanYanUIConfig.Builder()
                //导航
                .setAuthNavHidden(true)//授权页导航栏隐藏 默认false

                //logo
                .setLogoHidden(false)//隐藏logo  默认false
                .setLogoImgPath( context.getResources().getDrawable(R.mipmap.ic_launcher))//Logo图片的路径
                .setLogoWidth(60)//Logo的宽度
                .setLogoHeight(60)//Logo的高度
                .setLogoOffsetY(100)//Logo距离导航栏的距离

                //number
                .setNumberColor(Color.BLACK)//手机号码文本颜色
                .setNumFieldOffsetY(210)//手机号码相对导航栏的y轴的偏移量
                .setNumberSize(18)//手机号码字体大小
                .setNumberBold(true)//是否设置手机号码字体的粗细
                //slogan
                .setSloganHidden(true)//隐藏品牌位


                //logBtn
                .setLogBtnText("本机号码一键登录")//登录按钮文本
                .setLogBtnTextColor(Color.WHITE)//登录按钮文本颜色
                .setLogBtnImgPath( context.getResources().getDrawable(R.drawable.shape_solid_red_corner_circle))//登录按钮背景图片的路径
                .setLogBtnTextSize(16)//登录按钮文本大小
                .setLogBtnHeight(40)//登录按钮高度
                .setLogBtnWidth(280)//登录按钮宽度
                .setLogBtnOffsetY(345)//登录按钮相对导航栏的y轴的偏移量


                //privacy
                .setPrivacyOffsetY(460)//隐私栏距离导航栏的顶部距离
                .setAppPrivacyOne("用户注册协议及隐私政策", "https://webapi.example/policy.html")//隐私条款1名称和url
                .setAppPrivacyColor(Color.parseColor("#999999"), Color.parseColor("#EA594B"))// 运营商条款的颜色   设置隐私条款名称的颜色

                .setPrivacyText("同意", "和", "、", "、","")//自定义开头、以及结尾和分割符
                .setPrivacyOffsetGravityLeft(true)//隐私栏是否居左展示，默认居中
                .setPrivacySmhHidden(true)//隐藏`中国移动`品牌，默认不隐藏
                .setPrivacyTextSize(12)//隐私栏运营商-条款名称-条款前缀-自定义文字 字体大小
                .setPrivacyState(true)//选择框默认是否勾选

                //checkbox
                .setcheckBoxOffsetXY(0, 2)//checkBox相对于屏幕左边和顶部的偏移量
                .setCheckedImgPath( context.getResources().getDrawable(R.mipmap.checked_red))//选框选中的样式
                .setUncheckedImgPath( context.getResources().getDrawable(R.mipmap.checked_none))//选框未选中的样式
                .setCheckBoxWH(16, 16)//选框的宽高

                .setLoadingView(loadingLayout)
                .addCustomView(topLayout,false,false,null)
                .addCustomView(otherLayout,false,false,null)

                .build();
     }
}
