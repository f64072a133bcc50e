/*
 * Rotates through the pages of a MarqueeAdapter as the children of a ViewFlipper. All pages are
 * built as children whenever the adapter is set or reports a change. Each flip slides the current
 * page up by its own height while the next page rises from below. startScroll begins flipping only
 * when there are at least two pages.
 */
package com.telnotix.zeju.view.marquee;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ViewFlipper;

/**
 * Shows the pages of a MarqueeAdapter one at a time, each sliding up out of view as the next
 * slides in, every three seconds while scrolling is started.
 */
public class MarqueeView extends ViewFlipper {

    private MarqueeAdapter adapter;

    /**
     * Rebuilds all pages when the adapter's data changes; it is registered with at most one
     * adapter at a time.
     */
    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            fill();
        }
    };

    public MarqueeView(Context context) {
        super(context);
        init();
    }

    public MarqueeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setFlipInterval(3000);
        // Y values are fractions of the view's own height: the new page moves from one height
        // below into place, and the old one from its place to one height above.
        setInAnimation(slide(1f, 0f));
        setOutAnimation(slide(0f, -1f));
    }

    private Animation slide(float fromY, float toY) {
        Animation a = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, fromY, Animation.RELATIVE_TO_SELF, toY);
        a.setDuration(500);
        return a;
    }

    public void setAdapter(MarqueeAdapter adapter) {
        // Detaches from the previous adapter so that its later changes no longer rebuild this
        // view.
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(observer);
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(observer);
        }
        fill();
    }

    private void fill() {
        // Every child is dropped and rebuilt from scratch, so the flipper starts again from the
        // first page.
        removeAllViews();
        if (adapter == null) {
            return;
        }
        for (int i = 0; i < adapter.getCount(); i++) {
            addView(adapter.getView(i, null, this));
        }
    }

    public void startScroll() {
        // With one page or none there is nothing to flip to; call this after setAdapter so the
        // pages are already counted.
        if (getChildCount() > 1) {
            startFlipping();
        }
    }

    public void stopScroll() {
        stopFlipping();
    }
}
