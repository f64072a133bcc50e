/*
 * Builds the preview screen in code and fits it into BaseActivity's transition steps. onCreate
 * reads the extras, lays out a black FrameLayout holding the pager and a page counter, and then
 * runs the base setup steps. EndSoring swaps the pager in for the overlay once the opening
 * animation ends. A page change reloads the overlay, so the closing animation in setShowimage
 * shows the image now on screen.
 */
package com.telnotix.zeju.view.dwcorephoto;

import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * Full-screen preview of the images passed as extras: "data" (ArrayList of ImageInfo), "bdinfo"
 * (ImageBDInfo, the tapped thumbnail's box) and "index" (the image to start on). Pages swipe and
 * zoom; a tap or Back shrinks the image back into the thumbnail and closes the screen.
 */
public class PreviewImage extends BaseActivity {

    /**
     * Images in page order, from the "data" extra; both the adapter and the counter read it.
     */
    protected ArrayList<ImageInfo> data;
    /**
     * Starting page, clamped into the list's range in onCreate.
     */
    protected int index;
    protected FrameLayout root;
    protected ViewPager viewpager;
    protected TextView page;

    @SuppressWarnings("unchecked")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing extra gives null. Null or an empty list finishes the screen before any view is
        // built, so subclasses must check root for null after this onCreate.
        data = (ArrayList<ImageInfo>) getIntent().getSerializableExtra("data");
        // May be null; BaseActivity then skips both animations.
        bdInfo = (ImageBDInfo) getIntent().getSerializableExtra("bdinfo");
        if (data == null || data.isEmpty()) {
            finish();
            return;
        }
        // Example: index 7 with 3 images becomes 2, and -1 becomes 0.
        index = Math.max(0, Math.min(getIntent().getIntExtra("index", 0), data.size() - 1));

        root = new FrameLayout(this);
        root.setBackgroundColor(Color.BLACK);
        // A HackyViewPager, so a multi-touch zoom inside a page does not throw out of the pager.
        viewpager = new HackyViewPager(this);
        root.addView(viewpager, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        page = new TextView(this);
        page.setTextColor(Color.WHITE);
        page.setTextSize(16);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        lp.bottomMargin = dip2px(24);
        root.addView(page, lp);
        setContentView(root);

        // Order matters: findID adds the overlay above root, Listener and getValue load images
        // into it, and InData must set imageInfo and the adapter before getValue starts the
        // opening animation.
        findID();
        Listener();
        InData();
        getValue();
    }

    @Override
    public void Listener() {
        super.Listener();
        viewpager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // The overlay follows the current page, so closing shrinks the image now shown.
                page.setText((position + 1) + "/" + data.size());
                ImageLoaders.setsendimg(data.get(position).url, showimg);
            }
        });
    }

    @Override
    public void InData() {
        super.InData();
        // The starting image, which getValue shows in the overlay during the opening animation.
        imageInfo = data.get(index);
        viewpager.setAdapter(new PhotoAdapter());
        viewpager.setCurrentItem(index);
        // The counter is set here as well as in onPageSelected, so it is filled before any page
        // change.
        page.setText((index + 1) + "/" + data.size());
        // The pager stays hidden under the growing overlay until the opening transition ends.
        viewpager.setVisibility(View.INVISIBLE);
    }

    @Override
    protected void EndSoring() {
        super.EndSoring();
        // Only now does the pager show. The overlay is hidden but kept, because setShowimage
        // animates it back out.
        viewpager.setVisibility(View.VISIBLE);
        showimg.setVisibility(View.GONE);
    }

    @Override
    protected void EndMove() {
    }

    @Override
    public void onBackPressed() {
        // Back starts the closing animation instead of finishing at once; the screen finishes when
        // that animation ends.
        setShowimage();
    }

    private class PhotoAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return data.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Each page is a new PhotoView that zooms and pans on its own; destroyItem takes it
            // out of the pager again.
            PhotoView photoView = new PhotoView(container.getContext());
            ImageLoaders.setsendimg(data.get(position).url, photoView);
            photoView.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {
                @Override
                public void onViewTap(View view, float x, float y) {
                    // A tap on any page closes the screen like Back; BaseActivity's closing flag
                    // ignores repeated taps.
                    setShowimage();
                }
            });
            container.addView(photoView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            return photoView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // The page objects are the views themselves, as returned by instantiateItem.
            return view == object;
        }
    }
}
