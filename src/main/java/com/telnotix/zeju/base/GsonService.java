/*
 * Parses JSON with Gson; any exception is printed and yields null, so callers must check the
 * result for null.
 */
package com.telnotix.zeju.base;

import com.google.gson.Gson;

public class GsonService {

    public static <T> T parseJson(String jsonString, Class<T> tClass) {
        T t = null;
        try {
            Gson gson = new Gson();
            t = gson.fromJson(jsonString, tClass);
        } catch (Exception e) {
            e.printStackTrace();
            System.out.println("解析json失败");
        }
        return t;
    }

}
