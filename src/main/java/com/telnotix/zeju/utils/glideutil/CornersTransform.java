/*
 * Glide bitmap transformation that redraws the source image, at the source's own size, onto an
 * ARGB_8888 bitmap with rounded corners. transform hands the work to cornersCrop. cornersCrop
 * takes a reusable bitmap from Glide's pool when one is available and paints the source through a
 * clamped shader into a rounded rectangle.
 */
package com.telnotix.zeju.utils.glideutil;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

public class CornersTransform extends BitmapTransformation {
    /**
     * Corner radius in pixels. The one-argument constructor keeps 3 px, and the dp constructor
     * scales its value by screen density.
     */
    private float          radius = 3f;

    public CornersTransform(Context context) {
        super(context);
        radius = 3f;
    }

    public CornersTransform(Context context, float dp) {
        super(context);
        // Converts dp to pixels with the system density, e.g. 4 dp at density 2.0 gives 8 px.
        this.radius = Resources.getSystem().getDisplayMetrics().density * dp;
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        return cornersCrop(pool, toTransform);
    }

    private Bitmap cornersCrop(BitmapPool pool, Bitmap source) {
        if (source == null)
            return null;
        Bitmap result = pool.get(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        if (result == null) {
            result = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        }

        Canvas canvas = new Canvas(result);
        Paint paint = new Paint();
        paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        paint.setAntiAlias(true);
        RectF rectF = new RectF(0f, 0f, source.getWidth(), source.getHeight());
        canvas.drawRoundRect(rectF, radius, radius, paint);
        return result;
    }

    @Override
    public String getId() {
        // The id feeds Glide's cache key, so the rounded radius is part of it; a radius of 8 px
        // gives the class name followed by 8.
        return getClass().getName() + Math.round(radius);
    }
}
