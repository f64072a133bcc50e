/*
 * Decides for each gesture whether the scroll view or a child handles a drag, by comparing how far
 * the drag has moved horizontally and vertically from where it went down.
 */
package com.telnotix.zeju.view.scrollview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 * A vertical ScrollView that leaves mostly horizontal drags to its children (pagers, sliders).
 */
public class VScrollView extends ScrollView {

    /**
     * Where the current gesture went down; set on each down and compared on every move.
     */
    private float downX;
    private float downY;

    public VScrollView(Context context) {
        super(context);
    }

    public VScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Example: a move 40 px right and 10 px down counts as horizontal, so the scroll
                // view does not take it and the child keeps the events. A tie goes to ScrollView's
                // own check.
                if (Math.abs(ev.getX() - downX) > Math.abs(ev.getY() - downY)) {
                    return false;
                }
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }
}
