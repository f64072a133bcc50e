/*
 * Shows a two-state toggle as text plus a right-side icon, starting in the open state. Each
 * constructor and setIsOpen route through changedOpen, which picks the label and icon from
 * mIsOpen, redraws, and notifies any registered OnOpenListener. Calling setClickable(true)
 * installs a click handler that flips the state and goes through the same path.
 */
package com.telnotix.zeju.view.textview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

import com.telnotix.zeju.R;

public class OpenTextView extends AppCompatTextView {

    /**
     * Defaults to true, so a new view shows the open label and icon before any other call.
     */
    private boolean mIsOpen = true;

    private OnOpenListener mOnOpenListener;

    public OpenTextView(Context context) {
        super(context);
        // Runs before a listener can be registered, so construction never fires onOpenClick.
        init();
    }

    public OpenTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public OpenTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs,defStyleAttr);
        init();
    }

    public boolean isOpened() {
        return mIsOpen;
    }

    public void setIsOpen(boolean isOpen) {
        mIsOpen = isOpen;
        // The listener is notified even when the value is unchanged.
        changedOpen();
    }

    public void setOnOpenListener(OnOpenListener listener) {
        mOnOpenListener = listener;
    }

    private void init() {
        changedOpen();
    }

    @Override
    public void setClickable(boolean clickable) {
        // set the flag first so setOnClickListener does not call back into this method
        super.setClickable(clickable);
        if (clickable)
            setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    mIsOpen = !mIsOpen;
                    changedOpen();
                }
            });
    }

    private void changedOpen() {
        Drawable nav_up;
        if (mIsOpen) {
            nav_up = getResources().getDrawable(R.mipmap.shouqi);
            setText("收起 ");
        } else {
            nav_up = getResources().getDrawable(R.mipmap.zhankai);
            setText("展开 ");
        }

        // setCompoundDrawables draws nothing without bounds, so the icon's minimum size is applied
        // first.
        nav_up.setBounds(0, 0, nav_up.getMinimumWidth(),
                nav_up.getMinimumHeight());
        setCompoundDrawables(null, null, nav_up, null);
        invalidate();
        // Receives the new state after every refresh, including toggles made by a click.
        if(mOnOpenListener!=null)
            mOnOpenListener.onOpenClick(mIsOpen);
    }

    public interface OnOpenListener {
        void onOpenClick(boolean isOpen);
    }
}
