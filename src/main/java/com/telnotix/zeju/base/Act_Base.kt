/*
 * Base activity that sets up each screen, shows a timed progress dialog and loads paged lists.
 * onCreate gets the input and notification services, then initView runs the subclass hooks in a
 * fixed order: layout, listeners, progress dialog setup, logic. pullRefresh and loadMore set the
 * mode and page, then call initListData, which subclasses override. processingListData parses the
 * reply, stores the page total and fills or extends the caller's list. The last touch-down
 * position is recorded for every touch.
 */
package com.telnotix.zeju.base

import android.app.Dialog
import android.app.NotificationManager
import android.app.ProgressDialog
import android.content.Context
import android.graphics.Color
import android.graphics.Point
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager

import androidx.recyclerview.widget.RecyclerView

import com.classic.common.MultipleStatusView
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.telnotix.zeju.appbase.ZejuApplication
import com.telnotix.zeju.json.JsonParser
import com.telnotix.zeju.utils.MyLog
import com.telnotix.zeju.utils.MyToast
import com.telnotix.zeju.utils.StatusBarUtil
import com.telnotix.zeju.view.AlertDialogMessage

import me.imid.swipebacklayout.lib.app.SwipeBackActivity

abstract class Act_Base : SwipeBackActivity() {

    lateinit var mNotificationManager: NotificationManager
        protected set

    /**
     * 加载界面
     */
    protected var dialog: Dialog? = null

    private var manager: InputMethodManager? = null

    /**
     * processingListData reads this. With 0 it clears the list before adding rows and shows the
     * empty view when there is no data. With 1 it appends rows and keeps the current view on an
     * empty page.
     */
    protected var isLoadOrRefresh = 0//0刷新 1加载

    protected var currentPage = 1//列表加载页数

    /**
     * Each parsed response overwrites this with total_pages. Before any response it is 0, so
     * loadMore moves currentPage from 1 to 2, sees 2 > 0 and stops.
     */
    var pageInfo: Int = 0//数据总页数

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        manager = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager?
        //创建系统service
        mNotificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // Runs after both services are fetched, so subclass hooks called from initView can already
        // use them.
        initView()
    }

    override fun onResume() {
        super.onResume()
        AdvisorApplication.getInstance().setmCurrentActivity(this)
    }

    override fun onPause() {
        super.onPause()

    }

    override fun onDestroy() {
        // Drops any pending timeout so it cannot run against the dialog after the activity is
        // gone.
        pdHandler.removeCallbacks(pdCloseRunnable)
        MyLog.zxy("finish-->" + javaClass.simpleName)
        super.onDestroy()
        ZejuApplication.removeActivity(this)
    }

    /**
     * 加载视图
     *
     * @return 视图ID
     */
    protected abstract fun loadViewLayout(): Int

    /**
     * 设置监听
     */
    protected abstract fun setListener()

    /**
     * 逻辑处理
     */
    protected abstract fun processLogic()

    /**
     * 隐藏键盘
     */
    open fun hideKeyboard() {
        val attributes = window.attributes
        // Only the window's declared soft-input mode is compared here. The keyboard is hidden
        // whenever that mode is anything other than SOFT_INPUT_STATE_HIDDEN.
        val isOpen = attributes.softInputMode == WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
        if (!isOpen)
        //hideSoftInputFromWindow,传入当前焦点视图的windowToken
        {
            // With no focused view there is no window token, so nothing is hidden.
            if (currentFocus != null) {
                manager!!.hideSoftInputFromWindow(currentFocus!!.windowToken, InputMethodManager.HIDE_NOT_ALWAYS)
            }
        }
    }

    fun showKeyboard() {
        // manager is only assigned in onCreate, so this must not be called before it.
        manager!!.showSoftInput(currentFocus, InputMethodManager.HIDE_NOT_ALWAYS)
    }

    /**
     * view
     */
    protected lateinit var view: View

    /**
     * init view next
     */
    private fun initView() {
        // The layout must exist before setListener looks up views. initPd runs before processLogic
        // so the logic can already show pd.
        setContentView(loadViewLayout())
        StatusBarUtil.darkMode(this, Color.WHITE, 1f)
        setListener()
        initPd()
        processLogic()
        MyLog.zxy("start-->" + javaClass.simpleName)
    }

    var pd: ProgressDialog? = null
    internal var pdHandler = object : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
        }
    }

    /**
     * Runs 60 seconds after pd is shown. If pd is still visible, it toasts a timeout and
     * dismisses, which also fires the dismiss listener.
     */
    private val pdCloseRunnable = Runnable {
        pd?.let {
            if (it.isShowing) {
                MyToast.instance().show("操作超时")
                it.dismiss()
            }
        }

    }

    private fun initPd() {
        pd = ProgressDialog(this)
        pd!!.setCanceledOnTouchOutside(false)
        // Returning true consumes every key, including back, so only code or the timeout closes
        // the dialog.
        pd!!.setOnKeyListener { _, _, _ -> true }
        pd!!.setMessage("数据上传中...")
        // Resets the message on every dismiss, so a custom message set by one caller does not
        // carry over to the next show, and drops this showing's timeout so it cannot close a
        // later one.
        pd!!.setOnDismissListener {
            pdHandler.removeCallbacks(pdCloseRunnable)
            pd!!.setMessage("数据上传中...")
        }
        // Each show schedules a fresh 60000 ms timeout, and the dismiss listener cancels it.
        pd!!.setOnShowListener { pdHandler.postDelayed(pdCloseRunnable, 60000L) }
    }

    /**
     * 显示Toast消息
     */
    protected fun showToast(msg: String) {
        MyToast.instance().show("" + msg)
    }


    private val dialogMessage = AlertDialogMessage()

    /**
     * Holds the raw screen coordinates of the last ACTION_DOWN. It is set before the event is
     * dispatched, so handlers of that event already see the new position.
     */
    var point = Point()
    //记录按下时的触摸位置
    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        if (ev.action == MotionEvent.ACTION_DOWN) {
            point.x = ev.rawX.toInt()
            point.y = ev.rawY.toInt()
        }
        return super.dispatchTouchEvent(ev)
    }

    /**
     * 初始化刷新加载
     */
    protected fun initRefreshOrLoadMore(refreshLayout: SmartRefreshLayout) {
        refreshLayout.setOnRefreshListener { pullRefresh() }
        refreshLayout.setOnLoadMoreListener { loadMore(refreshLayout) }
    }

    /**
     * 下拉刷新
     */
    fun pullRefresh() {
        isLoadOrRefresh = 0
        currentPage = 1
        initListData()
    }

    /**
     * 加载更多
     */
    fun loadMore(refreshLayout: SmartRefreshLayout) {
        isLoadOrRefresh = 1
        // Example: with currentPage 3 and pageInfo 3, the page becomes 4, and 4 > 3 restores 3 and
        // stops.
        currentPage++
        // currentPage is now the page to request; stop only once it is past the last page.
        if (currentPage > pageInfo) {
            currentPage--
            showToast("没有更多数据了")
            refreshLayout.finishLoadMore()
            refreshLayout.finishRefresh()
            return
        }
        initListData()
    }

    /**
     * 列表初始化
     */
    protected open fun initListData() {

    }

    fun <T> processingListData(response: String, clazz: Class<T>, dataList: MutableList<T>, mainMultiplestatusview: MultipleStatusView, refreshLayout: SmartRefreshLayout, recyclerView: RecyclerView, adapter: RecyclerView.Adapter<*>) {
        val wrap = JsonParser().json2List(response, clazz)
        // The total is stored before the code check, so error replies also overwrite pageInfo.
        pageInfo = wrap.total_pages
        if (wrap.code == 200) {
            if (wrap.data == null || wrap.data.size <= 0) {
                // An empty page after load more keeps the rows already shown.
                if (isLoadOrRefresh == 0) {
                    mainMultiplestatusview.showEmpty()
                }
                refreshLayout.finishLoadMore()
                refreshLayout.finishRefresh()
                return
            }
            mainMultiplestatusview.showContent()
            if (isLoadOrRefresh == 0) {//下拉刷新
                // On refresh the list scrolls to the top and is cleared, so new rows replace the
                // old ones.
                recyclerView.scrollToPosition(0)
                dataList.clear()
            }
            dataList.addAll(wrap.data)
            // The whole list is redrawn because rows were added or replaced.
            adapter.notifyDataSetChanged()
            refreshLayout.finishLoadMore()
            refreshLayout.finishRefresh()
        } else {
            // On a non-200 code the error view shows whatever the mode, and the list is left
            // unchanged.
            mainMultiplestatusview.showError()
            if (wrap.message != null) {
                showToast(wrap.message)
            }
            refreshLayout.finishLoadMore()
            refreshLayout.finishRefresh()
        }
    }

    companion object {

        /**
         * 获得状态栏的高度
         */
        fun getStatusHeight(context: Context): Int {

            // Stays -1 if any reflection step throws. Otherwise the internal dimen id is read by
            // reflection and turned into a pixel size.
            var statusHeight = -1
            try {
                val clazz = Class.forName("com.android.internal.R\$dimen")
                val `object` = clazz.newInstance()
                val height = Integer.parseInt(clazz.getField("status_bar_height")
                    .get(`object`).toString())
                statusHeight = context.resources.getDimensionPixelSize(height)
            } catch (e: Exception) {
                e.printStackTrace()
            }

            return statusHeight
        }
    }
}
