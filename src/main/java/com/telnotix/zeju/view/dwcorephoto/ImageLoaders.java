package com.telnotix.zeju.view.dwcorephoto;

import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * Loads an image address into an ImageView through Universal Image Loader, setting the loader up
 * with its defaults if the application has not done so.
 */
public class ImageLoaders {

    public static void setsendimg(String url, ImageView iv) {
        ImageLoader loader = ImageLoader.getInstance();
        if (!loader.isInited()) {
            loader.init(ImageLoaderConfiguration.createDefault(iv.getContext().getApplicationContext()));
        }
        loader.displayImage(url, iv);
    }
}
