/*
 * Draws a banner page counter such as "2/5" in white text on a semi-transparent dark rounded box
 * of fixed 40 by 20 dp. onMeasure and onDraw both read the page count and position from the
 * inherited config. Both stop early when there is one page or fewer, so nothing is shown then.
 */
package com.telnotix.zeju.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.youth.banner.indicator.BaseIndicator;
import com.youth.banner.util.BannerUtils;

public class NumIndicator extends BaseIndicator {//自定义指示器 数字

    private int radius;
    private int width;
    private int height;
    public NumIndicator(Context context) {
        this(context, null);
    }

    public NumIndicator(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NumIndicator(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mPaint.setTextSize(BannerUtils.dp2px(10));
        mPaint.setTextAlign(Paint.Align.CENTER);
        width=(int)BannerUtils.dp2px(40);
        height=(int)BannerUtils.dp2px(20);
        radius=(int)BannerUtils.dp2px(20);
    }
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        //处理GONE,只显示一个的时候
        int count = config.getIndicatorSize();
        // With one page or fewer, the size from super.onMeasure stands instead of the fixed box
        // size.
        if (count <= 1) return;
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = config.getIndicatorSize();
        if (count <= 1) return;
        RectF bgRect = new RectF(0,0,width,height);
        mPaint.setColor(Color.parseColor("#99000000"));
        canvas.drawRoundRect(bgRect,radius,radius,mPaint);
        int position = config.getCurrentPosition();
        // Position is zero-based, so position 1 of 5 pages shows "2/5".
        String numStr=""+(position+1)+"/"+count;
        mPaint.setColor(Color.WHITE);
        // The CENTER alignment set in the constructor centers the text horizontally, and the
        // baseline sits at 70% of the height, which is 14 dp in the 20 dp box.
        canvas.drawText(numStr,width/2.0F,(float) (height*0.7), mPaint);


    }
}
