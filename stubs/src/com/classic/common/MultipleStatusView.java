// Stand-in for MultipleStatusView (com.classic.common.MultipleStatusView): a FrameLayout whose XML children
// are the content; showLoading/showEmpty/showError/showNoNetwork show a text view built here instead of the
// content, showContent shows the content again. The retry listener is put on the error and no-network views.
package com.classic.common;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

public class MultipleStatusView extends FrameLayout {

    public static final int STATUS_CONTENT = 0;
    public static final int STATUS_LOADING = 1;
    public static final int STATUS_EMPTY = 2;
    public static final int STATUS_ERROR = 3;
    public static final int STATUS_NO_NETWORK = 4;

    private static final String[] TEXTS = {null, "加载中...", "暂无数据", "加载失败，点击重试", "网络异常，点击重试"};

    private final TextView[] statusViews = new TextView[TEXTS.length];
    private int viewStatus = STATUS_CONTENT;
    private OnClickListener retryListener;

    public MultipleStatusView(Context context) {
        super(context);
    }

    /**
     * The attrs go only to FrameLayout; the library's custom status-layout attributes are not
     * read, so the built-in text views are always used.
     */
    public MultipleStatusView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MultipleStatusView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void showLoading() {
        show(STATUS_LOADING);
    }

    public void showEmpty() {
        show(STATUS_EMPTY);
    }

    public void showError() {
        show(STATUS_ERROR);
    }

    public void showNoNetwork() {
        show(STATUS_NO_NETWORK);
    }

    public void showContent() {
        show(STATUS_CONTENT);
    }

    public int getViewStatus() {
        return viewStatus;
    }

    public void setOnRetryClickListener(OnClickListener listener) {
        retryListener = listener;
        for (int status : new int[]{STATUS_ERROR, STATUS_NO_NETWORK}) {
            if (statusViews[status] != null && listener != null) {
                statusViews[status].setOnClickListener(listener);
            }
        }
    }

    private void show(int status) {
        viewStatus = status;
        if (status != STATUS_CONTENT && statusViews[status] == null) {
            TextView view = new TextView(getContext());
            view.setText(TEXTS[status]);
            view.setGravity(Gravity.CENTER);
            view.setTextColor(Color.GRAY);
            view.setTextSize(14);
            if ((status == STATUS_ERROR || status == STATUS_NO_NETWORK) && retryListener != null) {
                view.setOnClickListener(retryListener);
            }
            statusViews[status] = view;
            addView(view, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int childStatus = STATUS_CONTENT;
            for (int s = 1; s < statusViews.length; s++) {
                if (statusViews[s] == child) {
                    childStatus = s;
                }
            }
            child.setVisibility(childStatus == status ? VISIBLE : GONE);
        }
    }
}
