/*
 * Draws a list of index letters spread evenly down the view's height and turns touches into letter
 * events. The height is cut into one cell per letter, and onDraw centres each letter in its cell
 * and colours the touched one. onTouchEvent maps the touch's y to a cell and keeps it in
 * touchIndex. On down it reports a start followed by a change, on move it reports a change only
 * when the cell differs, and on up or cancel it reports an end and resets touchIndex to -1.
 */
package com.telnotix.zeju.view.citylist;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A vertical bar of index letters. Touching it reports the start of the touch, each letter the
 * finger moves onto, and the end of the touch.
 */
public class IndexBar extends View {

    public interface OnTouchingLetterChangeListener {
        void onTouchingStart(String letter);

        void onTouchingLetterChanged(String letter);

        void onTouchingEnd(String letter);
    }

    /**
     * Drawn and hit-tested by index; setNavigators keeps the given list itself, so later changes
     * to it show only after the next redraw.
     */
    private List<String> navigators = new ArrayList<>();
    private OnTouchingLetterChangeListener listener;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Index of the letter under the finger, or -1 while no touch is in progress; only that letter
     * is drawn highlighted.
     */
    private int touchIndex = -1;

    public IndexBar(Context context) {
        super(context);
        init();
    }

    public IndexBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public IndexBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
    }

    public void setNavigators(List<String> navigators) {
        this.navigators = navigators;
        invalidate();
    }

    public void setOnTouchingLetterChangedListener(OnTouchingLetterChangeListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (navigators.isEmpty()) {
            return;
        }
        // Each letter gets an equal share of the height; for example, 520 px for 26 letters gives
        // 20 px cells, with the third letter centred at 50 px.
        float cell = (float) getHeight() / navigators.size();
        Paint.FontMetrics fm = paint.getFontMetrics();
        for (int i = 0; i < navigators.size(); i++) {
            paint.setColor(i == touchIndex ? Color.parseColor("#FF6A00") : Color.DKGRAY);
            // cell * i + cell / 2 is the cell's centre; subtracting half of ascent plus descent
            // places the baseline so that the glyph's centre, not its baseline, sits there.
            float baseline = cell * i + cell / 2 - (fm.ascent + fm.descent) / 2;
            canvas.drawText(navigators.get(i), getWidth() / 2f, baseline, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (navigators.isEmpty()) {
            return false;
        }
        // Example: height 520, 26 letters and y 130 give 130 / 520 * 26 = 6.5, truncated to 6. A y
        // above or below the view is clamped to the first or last letter, because a view that took
        // the down keeps getting moves after the finger leaves it.
        int index = (int) (event.getY() / getHeight() * navigators.size());
        index = Math.max(0, Math.min(index, navigators.size() - 1));
        String letter = navigators.get(index);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touchIndex = index;
                if (listener != null) {
                    listener.onTouchingStart(letter);
                    // A down also reports its letter as a change, so a listener can follow the
                    // whole touch through onTouchingLetterChanged alone.
                    listener.onTouchingLetterChanged(letter);
                }
                invalidate();
                break;
            case MotionEvent.ACTION_MOVE:
                if (index != touchIndex) {
                    touchIndex = index;
                    if (listener != null) {
                        listener.onTouchingLetterChanged(letter);
                    }
                    invalidate();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // The end reports the letter at the release point, clamped like the others, and
                // clears the highlight.
                touchIndex = -1;
                if (listener != null) {
                    listener.onTouchingEnd(letter);
                }
                invalidate();
                break;
        }
        // Returning true for every action, down included, keeps the following moves and the up
        // coming to this view.
        return true;
    }
}
