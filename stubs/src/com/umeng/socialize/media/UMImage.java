// Stand-in for Umeng share's com.umeng.socialize.media.UMImage: a shared image, kept as its URL.
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage {

    private final String url;

    public UMImage(Context context, String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }
}
