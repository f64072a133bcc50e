package com.telnotix.zeju.view.dwcorephoto;

import android.content.Context;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * Loads an image address into an ImageView through Universal Image Loader, setting the loader up
 * with its defaults if the application has not done so.
 */
public class ImageLoaders {

    public static void setsendimg(String url, ImageView iv) {
        init(iv.getContext());
        ImageLoader.getInstance().displayImage(url, iv);
    }

    /** Sets the loader up once; the image screens call it before their pages load images themselves. */
    public static void init(Context context) {
        ImageLoader loader = ImageLoader.getInstance();
        if (!loader.isInited()) {
            loader.init(ImageLoaderConfiguration.createDefault(context.getApplicationContext()));
        }
    }
}
