/*
 * Turns finger drags at the top of the list into header height, and shows a footer for loading
 * more. onTouchEvent converts vertical travel into a new height through setHeaderHeight, which
 * also picks the hint text. On release the header either settles at refreshHeight and calls
 * onRefresh, or collapses. The refreshing and loading flags block repeat callbacks. Each flag
 * stays set until the owner calls stopRefresh, or stopLoadMore or setPullLoadEnable for loading. A
 * running refresh also blocks load-more.
 */
package com.telnotix.zeju.view.xlist;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

/**
 * A ListView with pull-to-refresh and load-more. Pulling the list down at its top opens a header;
 * releasing it past the refresh height asks the listener to refresh until stopRefresh(). While
 * pull-load is enabled a footer is shown; scrolling to it or tapping it asks the listener for more
 * until stopLoadMore().
 */
public class XListView extends ListView implements AbsListView.OnScrollListener {

    public interface IXListViewListener {
        /**
         * Called when a release passes refreshHeight; no further pull is handled until stopRefresh
         * clears the refreshing flag.
         */
        void onRefresh();

        /**
         * Called by a footer tap, or when the list comes to rest with its footer row visible, at
         * most once until stopLoadMore or setPullLoadEnable clears loading.
         */
        void onLoadMore();
    }

    private IXListViewListener listener;
    private LinearLayout headerContent;
    private TextView headerHint;
    private TextView headerTime;
    private TextView footer;
    private int refreshHeight;
    private boolean refreshing;
    private boolean loading;
    private boolean pullLoadEnable;
    /**
     * -1 marks that no touch position is recorded; ACTION_DOWN sets it and every action other than
     * DOWN and MOVE resets it.
     */
    private float lastY = -1;

    public XListView(Context context) {
        super(context);
        init(context);
    }

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public XListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        float density = context.getResources().getDisplayMetrics().density;
        // The release threshold in pixels is 60 dp, e.g. 120 px at density 2.
        refreshHeight = (int) (60 * density);

        LinearLayout header = new LinearLayout(context);
        headerContent = new LinearLayout(context);
        headerContent.setOrientation(LinearLayout.VERTICAL);
        headerContent.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
        headerContent.setPadding(0, 0, 0, (int) (8 * density));
        headerHint = label(context, "下拉刷新");
        headerTime = label(context, "");
        headerContent.addView(headerHint);
        headerContent.addView(headerTime);
        // headerContent starts at height 0 inside a wrapping LinearLayout, so its
        // LinearLayout.LayoutParams height is the value setHeaderHeight changes; the wrapper stays
        // in the list as an unselectable header row.
        header.addView(headerContent, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
        addHeaderView(header, null, false);

        LinearLayout footerBox = new LinearLayout(context);
        footer = label(context, "加载更多");
        footer.setGravity(Gravity.CENTER);
        footer.setPadding(0, (int) (12 * density), 0, (int) (12 * density));
        // Stays hidden until setPullLoadEnable(true).
        footer.setVisibility(View.GONE);
        footer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startLoadMore();
            }
        });
        footerBox.addView(footer, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        addFooterView(footerBox, null, false);

        // The list listens to its own scroll state to load more at the end; a later
        // setOnScrollListener call replaces this, since AbsListView keeps a single scroll
        // listener.
        setOnScrollListener(this);
    }

    private TextView label(Context context, String text) {
        TextView tv = new TextView(context);
        tv.setText(text);
        tv.setTextColor(Color.GRAY);
        return tv;
    }

    public void setXListViewListener(IXListViewListener listener) {
        this.listener = listener;
    }

    public void setRefreshTime(String time) {
        headerTime.setText(time);
    }

    public void stopRefresh() {
        refreshing = false;
        // The flag is cleared first so setHeaderHeight shows the pull hint, not the refreshing
        // hint, while collapsing.
        setHeaderHeight(0);
    }

    public void stopLoadMore() {
        loading = false;
        footer.setText("加载更多");
    }

    public void setPullLoadEnable(boolean enable) {
        pullLoadEnable = enable;
        // Drops any load in progress so a re-enabled footer starts with its idle text.
        loading = false;
        footer.setText("加载更多");
        footer.setVisibility(enable ? View.VISIBLE : View.GONE);
    }

    private int headerHeight() {
        return headerContent.getLayoutParams().height;
    }

    private void setHeaderHeight(int height) {
        // Negative heights from an upward drag are clamped to 0, while the hint below still
        // compares the unclamped value.
        headerContent.getLayoutParams().height = Math.max(0, height);
        headerContent.requestLayout();
        if (refreshing) {
            headerHint.setText("正在刷新...");
        } else {
            headerHint.setText(height > refreshHeight ? "松开刷新" : "下拉刷新");
        }
    }

    private void startLoadMore() {
        // Refuses a second request while one runs (tap and scroll can both get here), any load
        // during a refresh, and calls with no listener.
        if (pullLoadEnable && !loading && !refreshing && listener != null) {
            loading = true;
            footer.setText("正在加载...");
            listener.onLoadMore();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastY = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                // No DOWN was seen, so the first move counts as zero travel instead of a jump from
                // -1.
                if (lastY == -1) {
                    lastY = ev.getRawY();
                }
                float dy = ev.getRawY() - lastY;
                lastY = ev.getRawY();
                // Only at the top of the list: a downward move (dy > 0) opens the header, and once
                // open, moves either way resize it, so dragging back up closes it. Example: dy of
                // 90 px adds 90 / 1.8 = 50 px.
                if (!refreshing && getFirstVisiblePosition() == 0 && (headerHeight() > 0 || dy > 0)) {
                    // The header opens at about half the finger's travel.
                    setHeaderHeight((int) (headerHeight() + dy / 1.8f));
                    // Keeps the list at its first row while the header takes the move; returning
                    // true skips super, so the list does not also scroll.
                    setSelection(0);
                    return true;
                }
                break;
            default:
                // UP, CANCEL and secondary-pointer actions all land here and release the pull.
                lastY = -1;
                if (!refreshing && headerHeight() > 0) {
                    // Example at density 2 (threshold 120 px): released at 150 px, the header
                    // settles at 120 px and onRefresh runs; released at 100 px, or with no
                    // listener, it collapses to 0.
                    if (headerHeight() > refreshHeight && listener != null) {
                        // Set before resizing so the hint reads as refreshing.
                        refreshing = true;
                        setHeaderHeight(refreshHeight);
                        listener.onRefresh();
                    } else {
                        setHeaderHeight(0);
                    }
                }
                break;
        }
        return super.onTouchEvent(ev);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // getCount includes the header and footer rows, so the last index is the footer box; e.g.
        // 20 items give a count of 22, and the check passes once position 21 is visible.
        if (scrollState == SCROLL_STATE_IDLE && getLastVisiblePosition() == getCount() - 1) {
            startLoadMore();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }
}
