/*
 * A VScrollView that takes over a touch gesture once the finger has moved vertically farther than
 * the system touch slop. Vertical drags then scroll this view instead of reaching its children.
 * Taps, small movements and horizontal movements fall through to the parent class's interception
 * logic.
 */
package com.telnotix.zeju.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import com.telnotix.zeju.view.scrollview.VScrollView;

public class RecyclearScrollview extends  VScrollView{
    private int mTouchSlop;
    private int downX;
    private int downY;

    public RecyclearScrollview(Context context) {
        super(context);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public RecyclearScrollview(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public RecyclearScrollview(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }


    @Override public boolean onInterceptTouchEvent(MotionEvent ev) {

        int action = ev.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                //记录按下的坐标
                downX = (int) ev.getRawX();
                downY = (int) ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:

                //记录移动时候的y坐标
                int moveY = (int) ev.getRawY();
                //纵向移动超过触摸阈值时拦截事件
                if (Math.abs(moveY - downY) > mTouchSlop) {
                    return true;
                }
        }

        return super.onInterceptTouchEvent(ev);
    }

}
