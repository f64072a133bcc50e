/*
 * RelativeLayout whose height is always the measured width times a ratio, read from the
 * FixedLayout styleable with a default of 1 and changeable through setRatio.
 */
package com.telnotix.zeju.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.telnotix.zeju.R;

public class FixedRelativeLayout extends RelativeLayout {

    private float ratio;

    public FixedRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.FixedLayout);
        ratio = a.getFloat(R.styleable.FixedLayout_fixed_ratio,1);
        a.recycle();
    }

    public void setRatio(float ratio){
        this.ratio = ratio;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The width spec passes through unchanged; width 720 with ratio 0.5 forces an exact height
        // of 360 on all children's layout.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec((int) (MeasureSpec.getSize(widthMeasureSpec) * ratio), MeasureSpec.EXACTLY));
    }

}
