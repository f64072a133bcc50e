/*
 * Builds each subclass view through a fixed template: the layout is inflated, views are found,
 * listeners are set, logic runs, and a progress dialog that closes itself after a minute is
 * created last. It also drives paged lists for both XListView and SmartRefreshLayout. A refresh or
 * load-more gesture sets isLoadOrRefresh and currentPage, then calls initListData, which
 * subclasses override to fetch that page. When the response arrives, roundOff, or analysisJson
 * followed by isHaveData, reads isLoadOrRefresh to decide whether to clear or append, and stores
 * the pageInfo that the next load-more checks. Visibility changes coming from setUserVisibleHint,
 * onHiddenChanged, onResume and onPause all end in onVisible or onInVisible.
 */
package com.telnotix.zeju.base;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.classic.common.MultipleStatusView;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.telnotix.zeju.json.JsonParser;
import com.telnotix.zeju.json.ListWrap;
import com.telnotix.zeju.json.PageInfo;
import com.telnotix.zeju.utils.MyToast;
import com.telnotix.zeju.utils.TimeUtil;
import com.telnotix.zeju.view.xlist.XListView;

import de.greenrobot.event.EventBus;

import java.util.List;

public abstract class BaseFragment extends Fragment implements View.OnClickListener {
    /**
     * Static, so one value is shared by every instance of every subclass. Each onCreateView
     * overwrites it with the application context, and loadMore uses it for its toast.
     */
    protected static Context mContext;
    /**
     * Assigned by initPd only after processLogic has returned, so it is still null while the first
     * view is being built.
     */
    protected ProgressDialog pd;
    /**
     * Only stored and returned here; no code in this class reads it.
     */
    private int customerFilterPosition = 0;
    /**
     * Replaced by roundOff and analysisJson from the latest response. Load-more compares
     * currentPage with its total pages; while it is null, load-more never stops on its own.
     */
    public PageInfo pageInfo;
    /**
     * One-based. pullRefresh resets it to 1, load-more increments it before fetching, and it is
     * clamped back to the total page count once it passes the end.
     */
    protected int currentPage = 1;
    /**
     * Set by pullRefresh and the load-more handlers before initListData is called, and read later
     * by roundOff, analysisJson and isHaveData when the response is handled.
     */
    protected int isLoadOrRefresh = 0;//是刷新,还是加载,0,刷新;1,加载;
    /**
     * Used only to schedule and cancel pdCloseRunnable; handleMessage adds nothing beyond the
     * default.
     */
    Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    };
    /**
     * Runs 60 seconds after the dialog is shown. If the dialog is still up, it toasts and
     * dismisses it, and the dismiss listener then cancels the timer and restores the default
     * message.
     */
    private Runnable pdCloseRunnable = new Runnable() {
        @Override
        public void run() {
            if (pd != null && pd.isShowing()) {
                MyToast.instance().show("操作超时");
                pd.dismiss();
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        EventBus.getDefault().unregister(this);
        // Needs the fragment to be attached, because getActivity() must not be null here. The
        // application context is kept rather than the activity itself.
        mContext = getActivity().getApplicationContext();
        return init(inflater, container);
    }

    public int getCustomerFilterPosition() {
        return customerFilterPosition;
    }

    public void setCustomerFilterPosition(int customerFilterPosition) {
        this.customerFilterPosition = customerFilterPosition;
    }

    private View init(LayoutInflater inflater, ViewGroup container) {
        View mRootView = loadViewLayout(inflater, container);
        findViewById(mRootView);//先根据ID找到所有控件
        setListener();//设置监听器
        processLogic();//处理逻辑
        // Runs last, so loadViewLayout, findViewById, setListener and processLogic all run before
        // pd exists.
        initPd();

        return mRootView;
    }

    private void initPd() {
        pd = new ProgressDialog(getActivity());
        pd.setCanceledOnTouchOutside(false);
        // Returning true consumes every key, including back. Together with
        // setCanceledOnTouchOutside(false), this means only code or the timeout can close the
        // dialog.
        pd.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                return true;
            }
        });
        // The dismiss listener below restores this same text, so a caller that changes the message
        // affects only the current showing.
        pd.setMessage("数据上传中...");
        pd.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {
                // Without this, a timer left over from an earlier showing could fire during a
                // later showing and close it before that showing's minute is up.
                mHandler.removeCallbacks(pdCloseRunnable);
                pd.setMessage("数据上传中...");
            }
        });
        pd.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                //1分钟
                mHandler.postDelayed(pdCloseRunnable, 1000 * 60);
            }
        });
    }

    /**
     * 加载布局文件
     */
    protected abstract View loadViewLayout(LayoutInflater inflater, ViewGroup container);

    /**
     * 根据ID找到所有控件
     */
    protected abstract void findViewById(View mRootView);

    protected abstract void setListener();

    /**
     * 处理逻辑
     */
    protected abstract void processLogic();

    protected void showToast(String toast) {
        MyToast.instance().show(toast);
    }

    /**
     * Pops the back stack synchronously instead of queueing the pop.
     */
    protected void popBackStack() {
        getFragmentManager().popBackStackImmediate();
    }

    /**
     * Plain cast; throws ClassCastException when the view is not a TextView.
     */
    protected TextView getTextView(View view) {
        return (TextView) view;
    }

    protected LinearLayout getLinearlayout(View view) {
        return (LinearLayout) view;
    }

    @Override
    public void onDestroy() {
        // Cancels a pending timeout so it cannot touch pd after the fragment is gone.
        mHandler.removeCallbacks(pdCloseRunnable);
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * EventBus delivers main-thread events to methods with this name. The body is empty so that
     * subclasses can override it.
     */
    public void onEventMainThread(Object object) {
    }

    public void showloading() {

    }

    /**
     * The host activity must be an Activity_Base, otherwise the cast throws.
     */
    public void hideKeyboard() {
        ((Activity_Base) getActivity()).hideKeyboard();
    }

    /**
     * 收缩刷新布局
     */
    protected void roundOff(XListView listView, List list) {
        // Load-more stays enabled only while the whole list holds at least page_show_count items.
        // With a page size of 20, for example, 19 rows turn it off. Because the size is
        // cumulative, after two full pages it stays on, and stopping at the end is left to the
        // pageInfo check in onLoadMore.
        listView.setRefreshTime(TimeUtil.getCurrentTime());
        listView.stopRefresh();
        listView.stopLoadMore();
        if (list.size() < MyConstant.page_show_count) {
            listView.setPullLoadEnable(false);
        } else {
            listView.setPullLoadEnable(true);
        }
    }

    protected void roundOff(XListView xListView, List list, BaseAdapter baseAdapter, ListWrap listWrap, MultipleStatusView statusView) {
        // Stored before the code check, so an error response also replaces pageInfo.
        pageInfo = listWrap.getPage_info();
        if (listWrap.getCode() == 200) {
            // A refresh clears the list before adding, so the first page replaces the old rows; a
            // load-more appends to them.
            if (isLoadOrRefresh == 0) {
                list.clear();
            }
            if (listWrap.getData() != null) {
                list.addAll(listWrap.getData());
            }
            if (list.size() > 0) {
                statusView.showContent();
            } else {
                statusView.showEmpty();
            }
        } else {
            // The list is left as it was, and the footer decision below still uses its old size.
            statusView.showError();
            MyToast.instance().show(listWrap.getMessage());
        }
        baseAdapter.notifyDataSetChanged();

        xListView.setRefreshTime(TimeUtil.getCurrentTime());
        xListView.stopRefresh();
        xListView.stopLoadMore();
        if (list.size() < MyConstant.page_show_count) {
            xListView.setPullLoadEnable(false);
        } else {
            xListView.setPullLoadEnable(true);
        }
    }

    /**
     * 解析json后收缩刷新布局
     */
    protected void roundOff(XListView listView, List list, BaseAdapter baseAdapter, String json, Class mclass, MultipleStatusView statusView) {
        // Follows the same steps as the ListWrap overload, after parsing json with mclass as the
        // element type. Nothing here catches an exception from json2List.
        JsonParser jsonParser = new JsonParser();
        ListWrap listWrap = jsonParser.json2List(json, mclass);
        pageInfo = listWrap.getPage_info();
        if (listWrap.getCode() == 200) {
            if (isLoadOrRefresh == 0) {
                list.clear();
            }
            if (listWrap.getData() != null) {
                list.addAll(listWrap.getData());
            }
            if (list.size() > 0) {
                statusView.showContent();
            } else {
                statusView.showEmpty();
            }
        } else {
            statusView.showError();
            MyToast.instance().show(listWrap.getMessage());
        }
        baseAdapter.notifyDataSetChanged();
        listView.setRefreshTime(TimeUtil.getCurrentTime());
        listView.stopRefresh();
        listView.stopLoadMore();
        if (list.size() < MyConstant.page_show_count) {
            listView.setPullLoadEnable(false);
        } else {
            listView.setPullLoadEnable(true);
        }
    }

    /**
     * 设置列表的下拉刷新和上拉加载
     */
    protected void initListViewRefreshOrLoad(final XListView listView) {
        // Refresh goes to pullRefresh. Load-more increments the page and fetches it unless the
        // page would pass the total. For example, with total_pages 3 and currentPage 3, the page
        // becomes 4 > 3, so it is clamped back to 3, a toast is shown, the footer is disabled, and
        // no request is made.
        listView.setXListViewListener(new XListView.IXListViewListener() {

            @Override
            public void onRefresh() {
                pullRefresh();
            }

            @Override
            public void onLoadMore() {
                isLoadOrRefresh = 1;
                currentPage++;
                if (pageInfo != null && currentPage > pageInfo.getTotal_pages()) {
                    MyToast.instance().show("已经是最后一页了");
                    currentPage = pageInfo.getTotal_pages();
                    listView.setPullLoadEnable(false);
                } else {
                    initListData();
                }
            }
        });
    }

    /**
     * Same as the overload above, except that it first attaches baseAdapter to the list.
     */
    protected void initListViewRefreshOrLoad(final XListView listView, BaseAdapter baseAdapter) {
        listView.setAdapter(baseAdapter);
        listView.setXListViewListener(new XListView.IXListViewListener() {

            @Override
            public void onRefresh() {
                pullRefresh();
            }

            @Override
            public void onLoadMore() {
                isLoadOrRefresh = 1;
                currentPage++;
                if (pageInfo != null && currentPage > pageInfo.getTotal_pages()) {
                    MyToast.instance().show("已经是最后一页了");
                    currentPage = pageInfo.getTotal_pages();
                    listView.setPullLoadEnable(false);
                } else {
                    initListData();
                }
            }
        });
    }

    /**
     * Empty hook that every refresh and load-more path calls. Subclasses fetch page currentPage
     * here and hand the result to roundOff or analysisJson.
     */
    protected void initListData() {

    }

    /**
     * 下拉刷新，重新加载第一页
     */
    public void pullRefresh() {
        // Set before initListData so that the response handler clears the list instead of
        // appending.
        isLoadOrRefresh = 0;
        currentPage = 1;
        initListData();
    }

    /**
     * Null, "" and the literal text "null" all count as empty. Text is not trimmed, so " " returns
     * false.
     */
    protected boolean isEmpty(String text) {
        if (TextUtils.isEmpty(text) || "null".equals(text)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * @param tv          tv
     * @param alertString alertString
     */
    protected boolean isEmpty(TextView tv, String alertString) {
        // Unlike isEmpty(String), this trims, so whitespace-only text counts as empty, while the
        // text "null" does not. It toasts alertString when returning true.
        if (TextUtils.isEmpty(tv.getText().toString().trim())) {
            MyToast.instance().show(alertString);
            return true;
        } else {
            return false;
        }
    }

    /**
     * Same test as isEmpty(String), and additionally toasts alertString when returning true.
     */
    protected boolean isEmpty(String text, String alertString) {
        if (TextUtils.isEmpty(text) || "null".equals(text)) {
            MyToast.instance().show(alertString);
            return true;
        }
        return false;
    }

    /**
     * Finishes both animations, so callers need not know which gesture started the request.
     */
    public void roundOff(SmartRefreshLayout smartRefreshLayout) {
        smartRefreshLayout.finishLoadMore();
        smartRefreshLayout.finishRefresh();
    }

    /**
     * Changes pageInfo and the list only when the code is 200. Other codes leave both untouched
     * and show no message. It does not notify an adapter; isHaveData does that afterwards.
     */
    protected void analysisJson(String json, List mList, Class mclass) {
        JsonParser jsonParser = new JsonParser();
        ListWrap listWrap = jsonParser.json2List(json, mclass);
        if (listWrap.getCode() == 200) {
            pageInfo = listWrap.getPage_info();
            if (isLoadOrRefresh == 0) {
                mList.clear();
            }
            if (listWrap.getData() != null) {
                mList.addAll(listWrap.getData());
            }
        }
    }

    /**
     * The refresh and load-more animations are finished in both cases. With no rows the empty
     * view is shown. The list scrolls back to the top only after a refresh.
     */
    public void isHaveData(List mList, MultipleStatusView statusView, SmartRefreshLayout smartRefreshLayout, RecyclerView recyclerView, RecyclerView.Adapter adapter) {
        // A null list is treated the same as an empty one. The adapter is notified only when rows
        // exist.
        if (mList != null && mList.size() > 0) {
            statusView.showContent();
            adapter.notifyDataSetChanged();
            if (isLoadOrRefresh == 0) {
                recyclerView.scrollToPosition(0);
            }
            roundOff(smartRefreshLayout);
        } else {
            statusView.showEmpty();
            roundOff(smartRefreshLayout);
        }
    }

    /**
     * The refresh gesture goes to pullRefresh and the load-more gesture goes to loadMore, both on
     * this layout.
     */
    protected void initRefreshOrLoadMore(SmartRefreshLayout smartRefreshLayout) {
        smartRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                pullRefresh();
            }
        });
        smartRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                loadMore(smartRefreshLayout);
            }
        });
    }

    /**
     * Like the XListView load-more, but past the last page it finishes the animation instead of
     * disabling loading. For example, with total_pages 2, currentPage goes 2 → 3 > 2, is reset to
     * 2, a toast is shown, and no fetch runs.
     */
    public void loadMore(SmartRefreshLayout smartRefreshLayout) {
        isLoadOrRefresh = 1;
        currentPage++;
        if (pageInfo != null && currentPage > pageInfo.getTotal_pages()) {
            currentPage = pageInfo.getTotal_pages();
            Toast.makeText(mContext, "没有更多数据了", Toast.LENGTH_SHORT).show();
            roundOff(smartRefreshLayout);
        } else {
            initListData();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Computed before the super call, because the super call updates the hint and comparing
        // afterwards would always find no change.
        boolean visibleChange = isVisibleToUser != getUserVisibleHint();
        super.setUserVisibleHint(isVisibleToUser);
        /*
         * visibleChange: 状态改变时才执行
         * isResumed: fragment 已经创建 , 已经add 到 activity 多次setUserVisibleHint 会多次执行
         */
        if (visibleChange && isResumed()) {
            if (getUserVisibleHint()) {
                onVisible();
            } else {
                onInVisible();
            }
        }
    }

    /**
     * Called for show and hide transactions, which do not change the user-visible hint.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {
            onInVisible();
        } else {
            onVisible();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // A fragment resumed while it is off-screen in a pager, or while it is hidden, does not
        // report itself as visible.
        if (getUserVisibleHint() && !isHidden()) {
            this.onVisible();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Runs without checking the current state, so onInVisible can run twice in a row, for
        // example after a hide followed by a pause.
        this.onInVisible();
    }

    protected abstract void onVisible();

    protected abstract void onInVisible();

    /**
     * Each subclass must handle clicks for views that use this fragment as their listener.
     */
    @Override
    public abstract void onClick(View v);

}
