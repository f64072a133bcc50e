/*
 * Builds random object keys for uploaded JPEG images, and keeps bucketName and callName as shared
 * static strings. Both getImgUrl forms replace the caller's type segment with the fixed test
 * folder when OkHttpUtils.BASEURL contains "3006". They then append a fresh random UUID, so each
 * call gives a new key.
 */
package com.telnotix.zeju.utils;

import com.telnotix.zeju.appbase.ZejuApplication;
import com.telnotix.zeju.net.OkHttpUtils;

import java.util.UUID;

public class MyOSSUtil {

    public static String  bucketName="zj-web-imgs";

    public static String callName="zj-phone-records";

    public  static  String  getImgUrl(String type){
        String typeId=type;
        if(OkHttpUtils.BASEURL.contains("3006")){
            typeId="songkeshuangtest";
        }
        // The customer id read from preferences appears twice, giving customerId/type/customerId/
        // followed by the uuid.jpg name.
        String imgUrl=ZejuApplication.Companion.getPreference().getString("CUSTOMER_ID","")+"/"+typeId+
                "/"+ZejuApplication.Companion.getPreference().getString("CUSTOMER_ID","")+"/";
        imgUrl+=  UUID.randomUUID().toString()+".jpg";
        return imgUrl;

    }
    public  static  String  getImgUrl(String type,String courtId){
        String typeId=type;
        if(OkHttpUtils.BASEURL.contains("3006")){
            typeId="songkeshuangtest";
        }
        // Unlike the one-argument form, this key holds no customer id: type/court/uuid.jpg (OSS
        // object keys must not start with "/").
        String imgUrl=typeId+
                "/"+courtId +"/";
        imgUrl+=  UUID.randomUUID().toString()+".jpg";
        return imgUrl;

    }
}
