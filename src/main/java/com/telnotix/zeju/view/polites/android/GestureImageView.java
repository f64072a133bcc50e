package com.telnotix.zeju.view.polites.android;

import android.content.Context;
import android.util.AttributeSet;

import uk.co.senab.photoview.PhotoView;

/**
 * An ImageView that zooms by pinch and double tap and pans by drag (PhotoView does the gesture
 * work).
 */
public class GestureImageView extends PhotoView {

    public GestureImageView(Context context) {
        super(context);
    }

    public GestureImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GestureImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
