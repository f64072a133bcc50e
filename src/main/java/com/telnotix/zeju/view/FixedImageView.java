/*
 * Image view whose height is always derived from its measured width; the fixed_ratio attribute
 * sets the ratio, and setRatio changes it and requests a new layout.
 */
package com.telnotix.zeju.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.telnotix.zeju.R;

/**
 * componentes de imagen que mantienen su relación de aspecto
 * calculado en onMeasure: altura = anchura * relación
 */
public class FixedImageView extends AppCompatImageView {

    private float ratio;

    public FixedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.FixedImageView);
        // Defaults to 1, which makes the view square.
        ratio = a.getFloat(R.styleable.FixedImageView_fixed_ratio,1);
        a.recycle();
    }

    public void setRatio(float ratio){
        this.ratio = ratio;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Width times ratio is truncated, so width 1080 with ratio 0.75 gives 810, and a width of
        // 0 gives height 0.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec((int) (MeasureSpec.getSize(widthMeasureSpec) * ratio), MeasureSpec.EXACTLY));
    }

}
