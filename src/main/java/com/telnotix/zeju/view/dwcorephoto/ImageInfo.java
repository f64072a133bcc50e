package com.telnotix.zeju.view.dwcorephoto;

import java.io.Serializable;

/**
 * One image of a preview: its address and its size in pixels.
 */
public class ImageInfo implements Serializable {
    public String url;
    public float width;
    public float height;
}
