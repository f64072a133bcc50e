package com.telnotix.zeju.view.dwcorephoto;

import android.app.Activity;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

/**
 * Base of the full-screen image screens. On opening, an overlay copy of the image (showimg) grows
 * from the thumbnail's box (bdInfo) to the whole screen, then EndSoring() hands over to the
 * screen's own views. setShowimage() plays it backwards into the box moved by to_x/to_y (the
 * offset of the current image's thumbnail from the first one), then EndMove() and the screen
 * closes.
 */
public abstract class BaseActivity extends Activity {

    private static final long DURATION = 300;

    public ImageInfo imageInfo;
    public ImageBDInfo bdInfo;
    public ImageView showimg;
    public float to_x;
    public float to_y;
    /** Screen size in pixels. */
    public int Width;
    public int Height;

    private boolean closing;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DisplayMetrics dm = getResources().getDisplayMetrics();
        Width = dm.widthPixels;
        Height = dm.heightPixels;
        ImageLoaders.init(this);
    }

    /**
     * Adds the overlay image above the content set so far; call it after setContentView.
     */
    public void findID() {
        showimg = new ImageView(this);
        showimg.setScaleType(ImageView.ScaleType.FIT_CENTER);
        showimg.setPivotX(0);
        showimg.setPivotY(0);
        showimg.setVisibility(View.GONE);
        addContentView(showimg, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * Hook for the screen's listeners; the base has none.
     */
    public void Listener() {
    }

    /**
     * Starts from the first image: no thumbnail offset yet.
     */
    public void InData() {
        to_x = 0;
        to_y = 0;
    }

    /**
     * Opening transition: shows imageInfo in the overlay over the thumbnail box and grows it to the
     * whole screen, then calls EndSoring().
     */
    public void getValue() {
        if (showimg == null || imageInfo == null) {
            return;
        }
        ImageLoaders.setsendimg(imageInfo.url, showimg);
        showimg.setVisibility(View.VISIBLE);
        if (bdInfo == null) {
            EndSoring();
            return;
        }
        float[] box = thumbBox();
        showimg.setScaleX(box[0]);
        showimg.setScaleY(box[1]);
        showimg.setTranslationX(box[2]);
        showimg.setTranslationY(box[3]);
        showimg.animate().scaleX(1f).scaleY(1f).translationX(0f).translationY(0f).setDuration(DURATION)
                .withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        EndSoring();
                    }
                }).start();
    }

    /**
     * Called when the opening transition has ended.
     */
    protected void EndSoring() {
    }

    /**
     * Closing transition: hides the screen's other views, shrinks the overlay (showing the current
     * image) into the thumbnail box moved by to_x/to_y, then calls EndMove() and closes the screen.
     */
    public void setShowimage() {
        if (closing) {
            return;
        }
        closing = true;
        if (showimg == null || bdInfo == null) {
            EndMove();
            finish();
            return;
        }
        ViewGroup parent = (ViewGroup) showimg.getParent();
        for (int i = 0; i < parent.getChildCount(); i++) {
            if (parent.getChildAt(i) != showimg) {
                parent.getChildAt(i).setVisibility(View.INVISIBLE);
            }
        }
        showimg.animate().cancel();
        showimg.setScaleX(1f);
        showimg.setScaleY(1f);
        showimg.setTranslationX(0f);
        showimg.setTranslationY(0f);
        showimg.setVisibility(View.VISIBLE);
        float[] box = thumbBox();
        showimg.animate().scaleX(box[0]).scaleY(box[1])
                .translationX(box[2] + to_x).translationY(box[3] + to_y).setDuration(DURATION)
                .withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        EndMove();
                        finish();
                    }
                }).start();
    }

    /**
     * Called when the closing transition has ended, just before the screen closes.
     */
    protected abstract void EndMove();

    /**
     * Scale x, scale y, translation x, translation y that put the full-screen overlay over the
     * thumbnail box (a box without a size shrinks to a point).
     */
    private float[] thumbBox() {
        int[] location = new int[2];
        ((View) showimg.getParent()).getLocationOnScreen(location);
        return new float[]{Math.max(bdInfo.width, 0f) / Width, Math.max(bdInfo.height, 0f) / Height,
                bdInfo.x - location[0], bdInfo.y - location[1]};
    }

    public int dip2px(int dp) {
        return (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
    }
}
