/*
 * A horizontal row of tappable text chips where one chip at a time is highlighted. setTabs builds
 * one TextView per label, tags it with its index and replaces the row's children. isSelected(true)
 * must come after setTabs, because it attaches click handling only to the chips that exist at that
 * moment. A tap runs onClick, which highlights the tapped chip, greys the rest, stores the chip's
 * index and notifies the listener. setSelectPosition changes the highlight from code without
 * notifying.
 */
package com.telnotix.zeju.view.singleselect;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telnotix.zeju.R;
import com.telnotix.zeju.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class SingleSelect extends LinearLayout implements View.OnClickListener {
    private Context context;
    /**
     * These run after the LinearLayout constructor, so getContext() already returns the context
     * passed in.
     */
    private int paddingTopAndBottom = Utils.dip2px(getContext(), 7);
    private int paddingLeftAndRight = Utils.dip2px(getContext(), 12);
    private int textSize = 32;
    private List<TextView> data = new ArrayList<>();
    /**
     * -1 means nothing is selected yet; getSelectText would then throw IndexOutOfBoundsException.
     */
    private int selectPosition = -1;
    private OnTabChangedListener listener;

    public SingleSelect(Context context) {
        super(context);
        this.context = context;
    }

    public SingleSelect(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        setOrientation(HORIZONTAL);
    }

    public SingleSelect(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
    }


    private void setSelect(TextView text) {
        text.setBackgroundResource(R.drawable.circle_tag_bg_ff6633_r3_stroke1);
        text.setTextColor(getContext().getResources().getColor(R.color.color_ff6633));
    }


    public void setUnSelect(TextView text) {
        text.setBackgroundResource(R.drawable.circle_tag_bg_999999_r3_stroke1);
        text.setTextColor(getContext().getResources().getColor(R.color.text_999999));
    }

    /**
     * The flag only attaches or detaches this view as click handler on the current chips; chips
     * built by a later setTabs call start without one.
     */
    public void isSelected(boolean isSeleced) {
        for (TextView v : data) {
            if (isSeleced == true) {
                v.setOnClickListener(this);
            } else {
                v.setOnClickListener(null);
            }
        }
    }

    public int getSelectPosition() {
        return selectPosition;
    }

    public String getSelectText() {
        return data.get(selectPosition).getText().toString();
    }

    /**
     * 默认选中的Position
     */
    public void setSelectPosition(int position) {
        // An out-of-range position falls back to 0, e.g. 5 with three tabs selects index 0; with
        // no tabs, data.get(0) throws IndexOutOfBoundsException.
        int index = position >= 0 && position <= data.size() - 1 ? position : 0;
        for (TextView text : data) {
            setUnSelect(text);
        }
        setSelect(data.get(index));
        selectPosition = index;
    }

    @Override
    public void onClick(View v) {
        for (TextView text : data) {
            if (v == text) {
                setSelect(text);
                // The tag is the Integer index that createText stored, so it matches the chip's
                // place in data.
                selectPosition = (int) text.getTag();
                if (listener != null) {
                    listener.tabChanged(selectPosition);
                }
            } else {
                setUnSelect(text);
            }
        }
    }

    public void setTabs(String... tabs) {
        data.clear();
        for (int i = 0; i < tabs.length; i++) {
            // Only the last chip is built without the right margin, so no gap trails the row.
            if (i == tabs.length - 1) {
                data.add(createText(tabs[i], i, false));
            } else {
                data.add(createText(tabs[i], i, true));
            }
        }
        removeAllViews();
        for (TextView v : data) {
            addView(v);
        }
    }

    public TextView createText(String text, int tag, boolean haveRight) {
        LinearLayout.LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // An 8dp right margin spaces each chip from the next.
        params.setMargins(0, 0, Utils.dip2px(context, 8), 0);
        TextView textView = new TextView(context);
        textView.setText(text);
        // textSize is given in pixels and converted to sp, because setTextSize reads its argument
        // as sp.
        textView.setTextSize(Utils.px2sp(context, textSize));
        textView.setPadding(paddingLeftAndRight, paddingTopAndBottom, paddingLeftAndRight, paddingTopAndBottom);
        textView.setTextColor(context.getResources().getColor(R.color.text_999999));
        textView.setBackgroundResource(R.drawable.circle_tag_bg_999999_r3_stroke1);
        textView.setTag(tag);
        if (haveRight) {
            textView.setLayoutParams(params);
        }
        return textView;
    }


    public interface OnTabChangedListener {
        /***
         * 点击回调
         * @param selectIndex 被选中的位置
         */
        void tabChanged(int selectIndex);
    }


    /**
     * The listener only hears taps, not setSelectPosition calls.
     */
    public void setOnTabChangedListener(OnTabChangedListener listener) {
        this.listener = listener;
    }


}
