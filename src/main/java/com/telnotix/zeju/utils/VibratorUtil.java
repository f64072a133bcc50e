package com.telnotix.zeju.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Vibrator;

public class VibratorUtil {
    /**
     *   需要在manifest中添加<uses-permission android:name="android.permission.VIBRATE" />
     * @param context 上下文
     * @param milliseconds  震动时间  毫秒
     */
    public static void Vibrate(Context context, long milliseconds) {
        Vibrator vib = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        vib.vibrate(milliseconds);
    }

    /**
     * 实现震动的节奏（制作手机铃声震动的效果）
     * @param activity  上下文
     * @param pattern   长整型对象   数组第一个参数表示运行n毫秒后开始震动，数组第二个参数表示震动n毫秒
     * @param isRepeat   是否重复，重复时从下标1开始循环，否则只震动一次
     */
    public static void Vibrate(final Activity activity, long[] pattern, boolean isRepeat) {
        Vibrator vib = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
        // The pattern alternates wait and vibrate durations in milliseconds. Repeat index 1 loops
        // from pattern[1] until the vibrator is cancelled, and -1 plays it once.
        vib.vibrate(pattern, isRepeat ? 1 : -1);
    }
}
