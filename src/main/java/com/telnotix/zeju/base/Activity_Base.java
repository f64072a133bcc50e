/*
 * Base activity that runs a fixed setup order in onCreate and offers shared helpers for
 * subclasses. Subclasses supply the layout, views, listeners and first logic through four abstract
 * hooks, and they load list data by overriding initListData. The paging state currentPage,
 * isLoadOrRefresh and pageInfo is shared: refresh and load-more listeners set it before
 * initListData, and the roundOff and analysisJson variants read it when results arrive. A progress
 * dialog that ignores keys closes itself after one minute, and the raw coordinates of each
 * touch-down are recorded in point.
 */
package com.telnotix.zeju.base;

import android.app.Dialog;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import cn.jpush.android.api.JPushInterface;

import com.classic.common.MultipleStatusView;
import com.readystatesoftware.systembartint.SystemBarTintManager;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.umeng.analytics.MobclickAgent;
import com.telnotix.zeju.R;
import com.telnotix.zeju.json.JsonParser;
import com.telnotix.zeju.json.ListWrap;
import com.telnotix.zeju.json.PageInfo;
import com.telnotix.zeju.utils.MyLog;
import com.telnotix.zeju.utils.MyToast;
import com.telnotix.zeju.utils.TimeUtil;
import com.telnotix.zeju.view.AlertDialogMessage;
import com.telnotix.zeju.view.xlist.XListView;
import com.zhuge.analysis.stat.ZhugeSDK;

import java.util.List;

import me.imid.swipebacklayout.lib.app.SwipeBackActivity;

public abstract class Activity_Base extends SwipeBackActivity implements View.OnClickListener {


    /**
     * Created in initPd. It swallows every key, including back, ignores outside touches and is
     * dismissed by pdCloseRunnable one minute after it shows.
     */
    public ProgressDialog pd;
    /**
     * Raw screen coordinates of the latest ACTION_DOWN, recorded before any child view sees the
     * event.
     */
    public Point point = new Point();
    protected Context mContext;
    protected Dialog dialog;
    protected View view;
    /**
     * Paging data from the last parsed list reply. While it is null, load more always issues a
     * request.
     */
    protected PageInfo pageInfo;
    /**
     * Page number, starting at 1. pullRefresh resets it to 1 and load more increments it; it is
     * clamped back to total_pages when it passes the last page.
     */
    protected int currentPage = 1;
    /**
     * 0 means refresh, so results replace the list; 1 means load more, so results are appended.
     */
    protected int isLoadOrRefresh = 0;
    protected NotificationManager mNotificationManager;
    /**
     * Built without a Looper argument, so it posts to the thread that creates the activity. It
     * only carries the dialog timeout.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    };
    private AlertDialogMessage dialogMessage = new AlertDialogMessage();
    private InputMethodManager manager;
    /**
     * Posted when pd shows; if the dialog is still up when it runs, the user gets a timeout toast
     * and the dialog closes.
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
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        mContext = this;
        // Needed by hideKeyboard and showKeyboard; it is set before initView so subclass setup
        // code can already use them.
        manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

        mNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // Subclass hooks run inside onCreate, so mContext and the system services are assigned
        // before them.
        initView();
        ZhugeSDK.getInstance().init(this);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Analytics and push resume here and pause again in onPause, so the two calls stay paired.
        MobclickAgent.onResume(this);
        JPushInterface.onResume(this);
        // Registered as the current activity on resume; cleared in onDestroy while still current.
        AdvisorApplication.getInstance().setmCurrentActivity(this);

    }

    @Override
    protected void onPause() {

        super.onPause();

        MobclickAgent.onPause(this);
        JPushInterface.onPause(this);


    }

    private void initView() {
        // The layout must be set before ButterKnife.bind and findViewById can find views. pd is
        // built before processLogic, so processLogic may already show it.
        loadViewLayout();
        ButterKnife.bind(this);
        findViewById();
        setListener();
        initPd();

        processLogic();

         MyLog.zxy("start-->" + this.getClass().getSimpleName());

    }

    protected void showToast(String msg) {

        MyToast.instance().show(msg);
    }

    private void initPd() {

        // Uses mContext, which onCreate assigns before initView runs.
        pd = new ProgressDialog(mContext);
        pd.setCanceledOnTouchOutside(false);
        pd.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Returning true consumes every key, so back cannot close the dialog; only
                // dismiss, including the timeout, ends it.
                return true;
            }
        });
        pd.setMessage("数据上传中...");
        pd.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Restores the default text, so a message set by a caller lasts for one showing
                // only, and drops this showing's timeout so it cannot close a later one.
                mHandler.removeCallbacks(pdCloseRunnable);
                pd.setMessage("数据上传中...");
            }
        });
        pd.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                // 1 * 60 * 1000 is 60000 ms, so each showing gets a one-minute limit.
                mHandler.postDelayed(pdCloseRunnable, 1 * 60 * 1000);
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Stops a pending timeout from touching the dialog after the activity is gone.
        mHandler.removeCallbacks(pdCloseRunnable);

         MyLog.zxy("finish-->" + this.getClass().getSimpleName());
        super.onDestroy();
        AdvisorApplication.getInstance().removeActivity(this);
        // The current activity is cleared only if it is still this one, since a newer activity may
        // already have registered itself on resume.
        if (AdvisorApplication.getInstance().getmCurrentActivity() == this) {
            AdvisorApplication.getInstance().setmCurrentActivity(null);
        }

    }

    protected abstract void loadViewLayout();

    protected abstract void findViewById();

    protected abstract void processLogic();

    protected abstract void setListener();


    @Override
    public abstract void onClick(View v);

    public void onEventMainThread(Object object) {
    }


    public void setBarTintTransparency(String colorString) {
        // On KitKat and later the status bar is made translucent first, so the tint drawn behind
        // it shows through.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            setTranslucentStatus(true);
        }

        SystemBarTintManager tintManager = new SystemBarTintManager(this);

        tintManager.setStatusBarTintEnabled(true);
        tintManager.setNavigationBarTintEnabled(true);
        // 设置一个颜色给系统栏
        tintManager.setTintColor(Color.parseColor(colorString));
    }


    private void setTranslucentStatus(boolean on) {
        Window win = getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        if (on) {
            // Only the translucent-status bit is set or cleared; the other window flags keep their
            // values.
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        win.setAttributes(winParams);
    }

    private void setPadding() {
        // Pushes R.id.layout_input down by the status bar height, so its content starts below a
        // translucent status bar.
        view = findViewById(R.id.layout_input);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            view.setPadding(0, getStatusHeight(mContext), 0, 0);
        }
    }

    /**
     * 获取状态栏高度
     *
     * @param context
     * @return
     */
    public static int getStatusHeight(Context context) {

        // Reads the internal status_bar_height resource id by reflection and converts it to
        // pixels. It returns -1 if any step fails.
        int statusHeight = -1;
        try {
            Class<?> clazz = Class.forName("com.android.internal.R$dimen");
            Object object = clazz.newInstance();
            int height = Integer.parseInt(clazz.getField("status_bar_height")
                    .get(object).toString());
            statusHeight = context.getResources().getDimensionPixelSize(height);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return statusHeight;
    }

    //隐藏键盘
    public void hideKeyboard() {
        // Does nothing when the window's soft input mode is SOFT_INPUT_STATE_HIDDEN or when no
        // view has focus.
        if (getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
            if (getCurrentFocus() != null)
                manager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    // 显示键盘
    public void showKeyboard() {
        manager.showSoftInput(getCurrentFocus(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    public String getText(TextView textView) {
        // Leading and trailing spaces are trimmed, so "  ab " becomes "ab".
        return textView.getText().toString().trim();
    }

    protected boolean isEmpty(TextView textView) {
        return TextUtils.isEmpty(textView.getText().toString().trim());
    }

    protected boolean checked(boolean is, String text) {
        // Returns is unchanged and shows text only when it is true, so callers can write if
        // (checked(cond, msg)) return;.
        if (is) {
            MyToast.instance().show(text);
            return true;
        }
        return false;
    }

    protected boolean isEmpty(TextView textView, String hint) {

        if (TextUtils.isEmpty(textView.getText().toString().trim())) {
            MyToast.instance().show(hint);
            return true;
        } else {
            return false;
        }
    }

    protected boolean isEmpty(String text, String hint) {

        // The literal string "null" counts as empty, just like null or "".
        if (TextUtils.isEmpty(text) || "null".equals(text)) {
            MyToast.instance().show(hint);
            return true;
        } else {
            return false;
        }
    }

    protected boolean isEmpty(String text) {

        if (TextUtils.isEmpty(text) || "null".equals(text)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 控制没数据的情况显示
     *
     * @param text
     * @param empty
     * @return
     */
    protected String getEmpty(String text, String empty) {
        String result = text;
        // For example, getEmpty("null", "--") and getEmpty(null, "--") both return "--".
        if (isEmpty(text)) {
            result = empty;
        }
        return result;
    }

    protected void roundOff(XListView listView, List list) {
        listView.setRefreshTime(TimeUtil.getCurrentTime());
        listView.stopRefresh();
        listView.stopLoadMore();

        // Having fewer items than MyConstant.page_show_count is taken to mean no further page
        // exists, so pull-to-load is switched off.
        if (list.size() < MyConstant.page_show_count) {
            listView.setPullLoadEnable(false);
        } else {
            listView.setPullLoadEnable(true);
        }
    }

    /**
     * 处理列表刷新和加载更多的结果
     *
     * @param listView
     * @param list
     * @param adapter
     * @param wrap
     */
    protected void roundOff(XListView listView, List list, BaseAdapter adapter, ListWrap wrap, MultipleStatusView multipleStatusView) {
        // On a non-200 code the list keeps its old items but the error view shows; the adapter is
        // notified either way.
        if (wrap.getCode() == 200) {
            if (isLoadOrRefresh == 0) {
                list.clear();
            }

            if (wrap.getData() != null) {
                list.addAll(wrap.getData());
            }

            if (list.size() > 0) {
                multipleStatusView.showContent();
            } else {
                multipleStatusView.showEmpty();
            }
        } else {
            multipleStatusView.showError();
            MyToast.instance().show(wrap.getMessage());
        }
        adapter.notifyDataSetChanged();
        listView.setRefreshTime(TimeUtil.getCurrentTime());
        listView.stopRefresh();
        listView.stopLoadMore();

        // This compares the size of the whole list after appending, not the size of the page just
        // fetched.
        if (list.size() < MyConstant.page_show_count) {
            listView.setPullLoadEnable(false);
        } else {
            listView.setPullLoadEnable(true);
        }
    }

    /**
     * 处理列表刷新和加载更多的结果
     *
     * @param listView        列表
     * @param list            数据列表
     * @param adapter         adapter
     * @param json            json
     * @param cla             类
     * @param multipleStatusView 视图转换
     */
    protected void roundOff(XListView listView, List list, BaseAdapter adapter, String json, Class cla, MultipleStatusView multipleStatusView) {

        ListWrap listWrap = new JsonParser().json2List(json, cla);
        // pageInfo is taken before the code is checked, so an error reply also replaces it.
        pageInfo = listWrap.getPage_info();

        if (listWrap.getCode() == 200) {
            if (isLoadOrRefresh == 0) {
                list.clear();
            }


            if (listWrap.getData() != null) {
                list.addAll(listWrap.getData());
            }

            if (list.size() > 0) {
                multipleStatusView.showContent();
            } else {
                multipleStatusView.showEmpty();
            }
        } else {
            multipleStatusView.showError();
            MyToast.instance().show(listWrap.getMessage());
        }

        adapter.notifyDataSetChanged();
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
     * 列表上拉下拉监听
     *
     * @param listView
     */
    protected void initListViewRefreshOrLoad(final XListView listView) {
        listView.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                pullRefresh();
            }

            @Override
            public void onLoadMore() {
                // Set before initListData runs, so the result handler appends instead of
                // replacing.
                isLoadOrRefresh = 1;// 上拉加载
                currentPage++;
                // Past the last page: for example, with total_pages 3, currentPage goes from 3 to
                // 4 and is clamped back to 3. No request is made and load-more is switched off.
                // While pageInfo is null the request goes out.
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
     * 列表上拉下拉监听
     *
     * @param listView
     */
    protected void initListViewRefreshOrLoad(XListView listView, BaseAdapter baseAdapter) {

        // The adapter is attached before the listeners are installed.
        listView.setAdapter(baseAdapter);
        initListViewRefreshOrLoad(listView);
    }

    /**
     * 初始化刷新和加载更多监听
     *
     * @param refresh
     */
    protected void initRefreshOrLoadMore(final SmartRefreshLayout refresh) {
        refresh.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                pullRefresh();
            }
        });
        refresh.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // The layout is passed along so that loadMore can end its load animation when no
                // page is left.
                loadMore(refresh);
            }
        });
    }

    public void pullRefresh() {
        // Resetting to page 1 before initListData makes the next reply replace the list.
        isLoadOrRefresh = 0;// 下拉刷新
        currentPage = 1;
        initListData();
    }

    public void loadMore(SmartRefreshLayout smartRefreshLayout) {
        isLoadOrRefresh = 1;
        currentPage++;
        //首先判断是否有下一页，如果没有下一页，不访问网络页面
        if (pageInfo != null) {
            // Past the last page, no request is made and only the load animation ends; unlike the
            // XListView path, load more stays enabled.
            if (currentPage > pageInfo.getTotal_pages()) {
                currentPage = pageInfo.getTotal_pages();
                Toast.makeText(mContext, "没有更多数据了", Toast.LENGTH_SHORT).show();
                roundOff(smartRefreshLayout);
                return;
            }
        }
        //有下一页
        initListData();

    }

    /**
     * Empty by default. Subclasses override it to request currentPage and then pass the reply to
     * roundOff or analysisJson.
     */
    protected void initListData() {
    }


    /**
     * 解析列表列表的json
     *
     * @param json json
     * @param list list
     * @param aClass class
     */
    protected void analysisJson(String json, List list, Class aClass) {
        JsonParser jsonParser = new JsonParser();
        ListWrap listWrap = jsonParser.json2List(json, aClass);

        // On any code other than 200, both the list and pageInfo stay untouched and nothing is
        // shown to the user.
        if (listWrap.getCode() == 200) {
            pageInfo = listWrap.getPage_info();
            if (isLoadOrRefresh == 0) {
                list.clear();
            }
            if (listWrap.getData() != null) {
                list.addAll(listWrap.getData());
            }
        }
    }


    public void isHaveData(List<?> list, MultipleStatusView ms, RecyclerView.Adapter adapter) {

        // The adapter is notified only when the list has items; an empty list switches to the
        // empty view instead.
        if (list.size() == 0) {
            ms.showEmpty();
        } else {
            ms.showContent();
            adapter.notifyDataSetChanged();
        }
    }

    public void isHaveData(List<?> list, MultipleStatusView ms, SmartRefreshLayout sm, RecyclerView recyclerView,RecyclerView.Adapter adapter) {
        // A null list is treated as empty. Both branches finish the refresh and load animations.
        if (list != null && list.size() >0) {
            ms.showContent();
            adapter.notifyDataSetChanged();
            // Only a refresh scrolls back to the top; load more keeps the user's scroll position.
            if (isLoadOrRefresh == 0) {
                recyclerView.scrollToPosition(0);
            }
            roundOff(sm);
        } else {
            ms.showEmpty();
            roundOff(sm);
        }
    }

    public void roundOff(SmartRefreshLayout sm) {
        // Both animations are finished, so whichever gesture was active stops without the caller
        // needing to know which one.
        sm.finishLoadMore();
        sm.finishRefresh();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only the down event is recorded, so point holds where the current gesture started.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            point.x = (int) ev.getRawX();
            point.y = (int) ev.getRawY();
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onGenericMotionEvent(MotionEvent event) {
        return super.onGenericMotionEvent(event);
    }
}
