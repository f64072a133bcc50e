/*
 * Draws sticky group header bars for a RecyclerView from a map of adapter position to title.
 * getItemOffsets reserves barHeight above each header row, and onDraw paints a bar into that gap
 * for each visible header row. onDrawOver then paints, above the rows, the bar of the group the
 * first visible row belongs to. All three read the same headers map, so its keys must match the
 * positions the adapter shows, and its iteration order decides which title the floating bar takes.
 */
package com.telnotix.zeju.view.citylist;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Draws a group header bar above each adapter position listed in headers (position to title),
 * and keeps the current group's bar floating at the top of the list; the next group's bar pushes
 * it up.
 */
public class FloatingBarItemDecoration extends RecyclerView.ItemDecoration {

    /**
     * onDrawOver walks this map in insertion order and keeps the last key not past the first
     * visible position, so keys must be inserted in ascending order for the floating title to
     * belong to that row's group.
     */
    private final LinkedHashMap<Integer, String> headers;
    private final int barHeight;
    private final int textLeft;
    private final Paint barPaint = new Paint();
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public FloatingBarItemDecoration(Context context, LinkedHashMap<Integer, String> headers) {
        this.headers = headers;
        float density = context.getResources().getDisplayMetrics().density;
        // Bar height of 30dp and text inset of 16dp in pixels; for example, density 2 gives 60 px
        // and 32 px.
        barHeight = (int) (30 * density);
        textLeft = (int) (16 * density);
        barPaint.setColor(Color.parseColor("#F2F2F2"));
        textPaint.setColor(Color.parseColor("#666666"));
        // The text size uses scaledDensity, so it follows the user's font size setting.
        textPaint.setTextSize(14 * context.getResources().getDisplayMetrics().scaledDensity);
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        if (headers.containsKey(parent.getChildAdapterPosition(view))) {
            outRect.top = barHeight;
        }
    }

    @Override
    public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            String title = headers.get(parent.getChildAdapterPosition(child));
            if (title != null) {
                // The bar fills the gap that getItemOffsets left above this child, from the
                // child's top minus barHeight down to the child's top.
                drawBar(c, parent, child.getTop() - barHeight, title);
            }
        }
    }

    @Override
    public void onDrawOver(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        if (parent.getChildCount() == 0) {
            return;
        }
        View first = parent.getChildAt(0);
        int position = parent.getChildAdapterPosition(first);
        String title = null;
        for (Map.Entry<Integer, String> e : headers.entrySet()) {
            // Example: headers {0:"A", 5:"B"} with first visible position 7 give "B", and position
            // 3 gives "A". If no key is at or before the position, title stays null and no
            // floating bar is drawn.
            if (e.getKey() <= position) {
                title = e.getValue();
            }
        }
        if (title == null) {
            return;
        }
        int top = parent.getPaddingTop();
        // The next group's bar pushes the floating one up as it arrives.
        if (headers.containsKey(position + 1) && first.getBottom() < top + barHeight) {
            // Example: with barHeight 60, top padding 0, the first row's bottom at 40 and a header
            // at the next position, top becomes -20, so the bar slides up as the next header's bar
            // reaches it.
            top = first.getBottom() - barHeight;
        }
        drawBar(c, parent, top, title);
    }

    private void drawBar(Canvas c, RecyclerView parent, int top, String title) {
        c.drawRect(parent.getPaddingLeft(), top, parent.getWidth() - parent.getPaddingRight(), top + barHeight, barPaint);
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        // Centres the text vertically: ascent is negative, so subtracting half of ascent plus
        // descent from the bar's middle puts the glyphs' middle on it.
        c.drawText(title, parent.getPaddingLeft() + textLeft, top + barHeight / 2f - (fm.ascent + fm.descent) / 2, textPaint);
    }
}
