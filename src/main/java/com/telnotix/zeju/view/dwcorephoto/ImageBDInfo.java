package com.telnotix.zeju.view.dwcorephoto;

import java.io.Serializable;

/**
 * The on-screen box of the thumbnail that opened a preview (screen pixels); the preview grows
 * from it and shrinks back into it.
 */
public class ImageBDInfo implements Serializable {
    public float x;
    public float y;
    public float width;
    public float height;
}
