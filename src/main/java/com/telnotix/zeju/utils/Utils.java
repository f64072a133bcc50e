package com.telnotix.zeju.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;

import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import java.io.File;
import java.security.MessageDigest;

public class Utils {

    private static Resources res(Context context) {
        return context == null ? Resources.getSystem() : context.getResources();
    }

    /** dp to pixels (system density when there is no context). */
    public static int dip2px(Context context, int dp) {
        return (int) (dp * res(context).getDisplayMetrics().density + 0.5f);
    }

    /** dp to pixels with the system density. */
    public static int dp2px(int dp) {
        return dip2px(null, dp);
    }

    /** pixels to sp. */
    public static int px2sp(Context context, int px) {
        return (int) (px / res(context).getDisplayMetrics().scaledDensity + 0.5f);
    }

    /** sp to pixels. */
    public static int sp2px(Context context, int sp) {
        return (int) (sp * res(context).getDisplayMetrics().scaledDensity + 0.5f);
    }

    /** The OSS image path asking for a w x h (filled and cropped) version of the picture. */
    public static String imgSize(String url, int w, int h) {
        return url + "?x-oss-process=image/resize,m_fill,w_" + w + ",h_" + h;
    }

    /** A Uri other apps may read (the installer): through the app's FileProvider from Android 7. */
    public static Uri getUri(File file, Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
        }
        return Uri.fromFile(file);
    }

    /** MD5 of the UTF-8 text, 32 lower-case hex digits. */
    public static String getMD5Str(String str) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(str.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public static int getVersionCode(Context context) {
        PackageInfo info = packageInfo(context);
        return info == null ? 0 : info.versionCode;
    }

    public static String getVersionName(Context context) {
        PackageInfo info = packageInfo(context);
        return info == null ? "" : info.versionName;
    }

    private static PackageInfo packageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /** True for colours Color.parseColor takes in #RRGGBB or #AARRGGBB form. */
    public static boolean isColorValue(String value) {
        return value != null && value.matches("#([0-9a-fA-F]{6}|[0-9a-fA-F]{8})");
    }

    /** Starts the service; from Android 8 as a foreground service (it calls startForeground). */
    public static void startService(Context context, Intent intent) {
        if (context == null) {
            return;
        }
        ContextCompat.startForegroundService(context, intent);
    }
}
