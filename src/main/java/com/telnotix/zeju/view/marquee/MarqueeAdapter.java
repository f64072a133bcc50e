/*
 * Splits a list of news items into pages of perPage lines for a view that shows one adapter item
 * per page. getCount and getItem count and slice the pages. getView builds a fresh vertical layout
 * of single-line texts for one page, and each line reports its item's index in the whole list to
 * the click listener.
 */
package com.telnotix.zeju.view.marquee;

import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telnotix.zeju.app.main.bean.BannerNewsBean;
import com.telnotix.zeju.view.menu.FloatMenu;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages of headlines for MarqueeView: the items are grouped a given number to a page, one line
 * each. A click on a line reports that item's position in the data list.
 */
public class MarqueeAdapter extends BaseAdapter {

    private List<BannerNewsBean> data = new ArrayList<>();
    /**
     * Items per page; kept at least 1 so the page arithmetic never divides by zero.
     */
    private int perPage = 1;
    private FloatMenu.OnItemClickListener listener;

    /**
     * Returns the adapter so the call can be chained.
     */
    public MarqueeAdapter setOnItemClickListener(FloatMenu.OnItemClickListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * Does not notify observers, so an attached MarqueeView rebuilds only after
     * notifyDataSetChanged or setAdapter.
     */
    public void setData(List<BannerNewsBean> data, int perPage) {
        this.data = data;
        this.perPage = Math.max(1, perPage);
    }

    /**
     * The number of pages.
     */
    @Override
    public int getCount() {
        // Ceiling division: 7 items at 3 per page give (7 + 2) / 3 = 3 pages, and an empty list
        // gives 0.
        return (data.size() + perPage - 1) / perPage;
    }

    @Override
    public Object getItem(int page) {
        // The last page may be short: page 2 of 7 items at 3 per page holds only item 6. subList
        // returns a view of data, not a copy.
        return data.subList(page * perPage, Math.min(data.size(), (page + 1) * perPage));
    }

    @Override
    public long getItemId(int page) {
        return page;
    }

    @Override
    public View getView(int page, View convertView, ViewGroup parent) {
        // convertView is not reused; a new layout is built on each call, and MarqueeView builds
        // each page once per fill.
        LinearLayout lines = new LinearLayout(parent.getContext());
        lines.setOrientation(LinearLayout.VERTICAL);
        lines.setGravity(android.view.Gravity.CENTER_VERTICAL);
        for (int i = page * perPage; i < Math.min(data.size(), (page + 1) * perPage); i++) {
            BannerNewsBean item = data.get(i);
            TextView line = new TextView(parent.getContext());
            // Falls back to the name when the title is empty or null.
            line.setText(TextUtils.isEmpty(item.getTitle()) ? item.getName() : item.getTitle());
            line.setSingleLine(true);
            line.setEllipsize(TextUtils.TruncateAt.END);
            line.setTextColor(Color.parseColor("#333333"));
            line.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            // Copies the loop index for the click listener; this is the position in the whole
            // list, not within the page.
            final int position = i;
            line.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onClick(v, position);
                    }
                }
            });
            lines.addView(line);
        }
        return lines;
    }
}
