/*
 * Resolves and creates the app's folders on external storage. Everything hangs off a "repair"
 * directory in the storage root, with "manuals", "file" and "img" subfolders and log and error
 * file paths beside them. Each getter returns null in three cases: storage is not mounted, it is
 * not both readable and writable, or a directory cannot be created. Callers must check for null
 * before use.
 */
package com.telnotix.zeju.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Environment;

import java.io.File;
import java.util.UUID;

public class SystemPathUtil {


    public static String getSDCardRoot() {
        if (sdcardUsable()) {
            File root = Environment.getExternalStorageDirectory();
            // Mounted storage can still deny access, so the path is returned only when both read
            // and write are allowed.
            if (root.canRead() && root.canWrite()) {
                return root.getAbsolutePath();
            }
        }

        return null;
    }

    public static String getInnerStoreRoot() {

        return null;
    }

    public static boolean sdcardUsable() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    public static String getAppRoot() {
        String root = getSDCardRoot();

        if (root == null) {
            return null;
        }

        // Every folder getter goes through here, so a null at this point makes them all return
        // null; a root of /sdcard becomes /sdcard/repair.
        root = root + File.separator + "repair";
        File f = new File(root);
        if (!f.exists()) {
            // mkdirs also creates missing parent folders and returns false on failure; in that
            // case the path is withheld instead of being returned unusable.
            if (!f.mkdirs()) {
                return null;
            }
        }
        return root;
    }

    public static String getManulFolder()
    {
        String root = getAppRoot();
        if (root == null)
        {
            return null;
        }

        root = root + File.separator + "manuals";
        File f = new File(root);
        if (!f.exists())
        {
            if (!f.mkdirs())
            {
                return null;
            }
        }
        return root;
    }

    public static String getFileFolder()
    {
        String root = getAppRoot();
        if (root == null)
        {
            return null;
        }

        root = root + File.separator + "file";
        File f = new File(root);
        if (!f.exists())
        {
            if (!f.mkdirs())
            {
                return null;
            }
        }
        return root;
    }

    public static String getPhotoFolder() {

        String str = getAppRoot();
        if (str == null) {
            return null;
        }

        str = str + File.separator + "img";
        File f = new File(str);
        if (!f.exists()) {
            if (!f.mkdirs()) {
                return null;
            }
        }
        return str;
    }

    public static String getLogFile() {
        String root = getAppRoot();
        if (root == null) {
            return null;
        }
        // Only the path is built here; the repair folder is created, but the log file itself is
        // not.
        return root + File.separator + "repair.log";
    }

    public static String getErrorFile() {
        String root = getAppRoot();
        if (root == null) {
            return null;
        }
        return root + File.separator + "repair.error";
    }

    public String getAppVersion(Context context) {
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo packageInfo = pm.getPackageInfo(context.getPackageName(), 0);
            return packageInfo.versionName;
        } catch (Exception e) {
            // Any failure in the lookup returns the placeholder "v00" instead of throwing.
            return "v00";
        }
    }

    public static String getRandomUUID() {
        return UUID.randomUUID().toString().toLowerCase();
    }
}
