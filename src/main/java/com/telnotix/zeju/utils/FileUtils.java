/*
 * Prepares local files for upload. yaSuo shrinks a picture in two stages: power-of-two subsampling
 * while decoding, then exact scaling. It writes the result as a JPEG into the cache folder, or
 * beside the source, and returns the original path on any failure. File2byte reads a whole file
 * into memory.
 */
package com.telnotix.zeju.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.telnotix.zeju.appbase.ZejuApplication;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Holds only static helpers; there is no instance state.
 */
public class FileUtils {

    /** Longest side of a compressed picture, in pixels. */
    private static final int MAX_SIDE = 1280;
    /**
     * JPEG quality passed to Bitmap.compress, on its 0..100 scale.
     */
    private static final int QUALITY = 80;

    /**
     * Compresses a picture for upload: scaled down to at most 1280 px on its longer side and
     * saved as a JPEG in the cache folder. Returns the new file's path, or the given path when it
     * cannot be compressed.
     */
    public static String yaSuo(String path) {
        try {
            // The first decode reads only the picture's size and allocates no pixels; a
            // non-picture or missing file reports zero or negative sizes.
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            bounds.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, bounds);
            if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
                return path;
            }
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = 1;
            // Doubles the sample size while halving once more still leaves the longer side at or
            // above 1280. For example, for 4000x3000: 4000/2=2000 passes, so the size becomes 2;
            // 4000/4=1000 fails, so decoding gives about 2000x1500.
            while (Math.max(bounds.outWidth, bounds.outHeight) / (options.inSampleSize * 2) >= MAX_SIDE) {
                options.inSampleSize *= 2;
            }
            Bitmap bitmap = BitmapFactory.decodeFile(path, options);
            if (bitmap == null) {
                return path;
            }
            int longer = Math.max(bitmap.getWidth(), bitmap.getHeight());
            if (longer > MAX_SIDE) {
                // Finishes the job with exact scaling. In the example, 1280/2000=0.64 gives
                // 1280x960.
                float scale = MAX_SIDE / (float) longer;
                Bitmap scaled = Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * scale),
                        Math.round(bitmap.getHeight() * scale), true);
                // createScaledBitmap can hand back the same bitmap. Recycling it would then
                // destroy the pixels about to be saved.
                if (scaled != bitmap) {
                    bitmap.recycle();
                    bitmap = scaled;
                }
            }
            // The timestamp keeps repeated compressions of the same source from overwriting each
            // other.
            File out = new File(outDir(path), "yasuo_" + System.currentTimeMillis() + "_" + new File(path).getName() + ".jpg");
            OutputStream os = new FileOutputStream(out);
            try {
                bitmap.compress(Bitmap.CompressFormat.JPEG, QUALITY, os);
            } finally {
                os.close();
                bitmap.recycle();
            }
            return out.getAbsolutePath();
        } catch (Exception e) {
            e.printStackTrace();
            return path;
        }
    }

    /**
     * Uses the app's cache folder when the application context is set, otherwise the source file's
     * own folder.
     */
    private static File outDir(String path) {
        if (ZejuApplication.Companion.getAppContext() != null) {
            return ZejuApplication.Companion.getAppContext().getCacheDir();
        }
        return new File(path).getParentFile();
    }

    /** The file's bytes, or null when it cannot be read. */
    public static byte[] File2byte(String path) {
        try {
            InputStream in = new FileInputStream(path);
            try {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                // Copies in 8 KB chunks. The returned array is as large as the whole file.
                byte[] buf = new byte[8192];
                int n;
                while ((n = in.read(buf)) != -1) {
                    out.write(buf, 0, n);
                }
                return out.toByteArray();
            } finally {
                in.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
