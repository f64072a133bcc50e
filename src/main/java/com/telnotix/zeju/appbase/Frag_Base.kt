/*
 * A base Fragment that turns visibility callbacks into paired onVisible and onInVisible hooks. It
 * also runs a fixed setup order for subclasses and keeps a blocking progress dialog that closes
 * itself after 60 seconds. It drives paged list loading too: refresh and load-more gestures set
 * isLoadOrRefresh and currentPage, then call the subclass's initListData. The subclass hands the
 * server response to processingListData. That method stores the total page count in pageInfo,
 * which bounds the next loadMore, and either replaces or appends to the caller's list.
 */
package com.telnotix.zeju.appbase

import android.app.ProgressDialog
import android.content.DialogInterface
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView

import com.classic.common.MultipleStatusView
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.telnotix.zeju.base.Act_Base
import com.telnotix.zeju.json.JsonParser
import com.telnotix.zeju.json.ListWrap
import com.telnotix.zeju.utils.MyToast

abstract class Frag_Base : Fragment() {

    /**
     * Kept so that pullRefresh, which gets no argument, can end the refresh animation.
     */
    var mRefreshLayout: SmartRefreshLayout? = null
    /**
     * Total page count from the last parsed response; 0 until one arrives, so loadMore always
     * fails its check before then.
     */
    var pageInfo: Int = 0


    /**
     * show progressDialog for 60s
     */
    protected var pd: ProgressDialog? = null

    /**
     * if isLoadOrRefresh == 0, it mean initListData once else if isLoadOrRefresh == 1, it mean load more
     */
    protected var isLoadOrRefresh: Int = 0

    /**
     * current page
     */
    protected var currentPage = 1

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        // Computed before super overwrites userVisibleHint, so it compares the new value with the
        // old one.
        val change = isVisibleToUser != userVisibleHint
        super.setUserVisibleHint(isVisibleToUser)
        // While not resumed nothing fires here; onResume reports the visible state later.
        if (isResumed && change) {
            if (userVisibleHint) {
                onVisible()
            } else {
                onInVisible()
            }
        }
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (hidden) {
            onInVisible()
        } else {
            onVisible()
        }
    }

    override fun onResume() {
        super.onResume()
        // Both conditions are needed: a fragment can be resumed yet hidden, or off-screen in a
        // pager.
        if (userVisibleHint && !isHidden) {
            onVisible()
        }
    }

    override fun onPause() {
        super.onPause()
        // Called on every pause, whether or not onVisible was reported before it.
        onInVisible()
    }

    /**
     * Fragment转向显示
     */
    protected abstract fun onVisible()

    /**
     * Fragment转为不显示
     */
    protected abstract fun onInVisible()

    /**
     * 返回加载的view
     */
    protected abstract fun loadViewLayout(inflater: LayoutInflater, container: ViewGroup?): View

    /**
     * 实现监听
     */
    protected abstract fun setListener()

    /**
     * 处理其他逻辑操作
     */
    protected abstract fun processLogic()


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return init(inflater, container)
    }

    /**
     * pd is created only after setListener and processLogic return, so it is still null inside
     * them.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        setListener()
        processLogic()
        initPd()
    }

    private fun init(inflater: LayoutInflater, container: ViewGroup?): View {
        return loadViewLayout(inflater, container)
    }

    private fun initPd() {
        // Both the key listener below, which consumes every key including back, and the
        // outside-touch setting keep the user from closing the dialog. Only code or the timeout
        // can dismiss it.
        pd = ProgressDialog(activity)
        pd!!.setCanceledOnTouchOutside(false)
        pd!!.setOnKeyListener { _, _, _ -> true }
        pd!!.setMessage("数据上传中...")
        pd!!.setOnDismissListener(object : DialogInterface.OnDismissListener {
            override fun onDismiss(dialog: DialogInterface?) {
                // Cancels the pending timeout so it cannot close a later showing early; the
                // message is reset in case a caller changed it.
                mHandler.removeCallbacks(pdCloseRunnable)
                pd!!.setMessage("数据上传中...")
            }
        })
        pd?.setOnShowListener {
            // Each show arms a 60,000 ms (1000 × 60) timeout.
            mHandler.postDelayed(pdCloseRunnable, (1000 * 60).toLong())
        }
    }

    private val pdCloseRunnable: Runnable = object : Runnable {
        override fun run() {
            if (pd != null && pd!!.isShowing) {
                MyToast.instance().show("操作超时")
                pd!!.dismiss()
            }
        }
    }


    /**
     * The no-argument Handler binds to the Looper of the thread that builds the fragment. It only
     * posts and removes pdCloseRunnable.
     */
    internal var mHandler: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
        }
    }

    override fun onDestroy() {
        // Drops a pending timeout so it cannot run against a destroyed fragment.
        mHandler.removeCallbacks(pdCloseRunnable)
        super.onDestroy()
    }

    /**
     * hide keyboard
     */
    open fun hideKeyboard() {
        (activity as Act_Base).hideKeyboard()
    }

    // Looks the id up in this fragment's own view; null before the view exists or if the id is absent.
    fun <T : View?> findViewById(id: Int): T = view?.findViewById<View>(id) as T

    protected fun showToast(msg: String) {
        MyToast.instance().show(msg + "")
    }

    /**
     * 下拉刷新和上啦加载更多
     */
    protected fun initRefreshOrLoadMore(refreshLayout: SmartRefreshLayout?) {
        mRefreshLayout = refreshLayout
        refreshLayout?.setOnRefreshListener { pullRefresh() }
        refreshLayout?.setOnLoadMoreListener { loadMore(refreshLayout) }
    }

    fun pullRefresh() {
        // Mode 0 with page 1 makes processingListData replace the list instead of appending.
        isLoadOrRefresh = 0
        currentPage = 1
        initListData()
        // Runs right after initListData returns, not after a response is processed.
        mRefreshLayout?.finishRefresh()
    }

    fun loadMore(refreshLayout: SmartRefreshLayout?) {
        isLoadOrRefresh = 1
        currentPage += 1
        // currentPage is incremented before the check. With pageInfo = 3 and currentPage = 3 it
        // becomes 4, fails the check and steps back to 3, the last page loaded.
        if (currentPage <= pageInfo) {
            initListData()
        } else {
            currentPage -= 1
            showToast("没有更多数据了")
        }
        // Both indicators are ended in either branch, so the no-more-data case also stops the
        // spinner.
        refreshLayout?.finishLoadMore()
        refreshLayout?.finishRefresh()
    }

    protected open fun initListData() {}

    /**
     * Exceptions from parsing or the adapter are printed and swallowed, leaving the list and views
     * as they were.
     */
    fun <T> processingListData(response: String, clazz: Class<T>, dataList: MutableList<T> , mainMultiplestatusview: MultipleStatusView? , refreshLayout: SmartRefreshLayout? ,recyclerView: RecyclerView? , adapter: RecyclerView.Adapter<*>) {
        try {
            val jsonParser = JsonParser()
            val wraps: ListWrap<T> = jsonParser.json2List(response,clazz)
            // Set before the code check, so an error response also updates the page bound.
            pageInfo = wraps.getTotal_pages()

            val code = wraps.getCode()

            if (code == 200) {
                if (wraps.getData() == null) {
                    // Returns without changing the list or the status view.
                    return
                }
                if (isLoadOrRefresh == 0) {
                    // On a refresh an empty page clears old rows and shows the empty state.
                    if (wraps.getData()!!.size <= 0) {
                        dataList.clear()
                        adapter.notifyDataSetChanged()
                         mainMultiplestatusview?.showEmpty()
                    } else {
                        mainMultiplestatusview?.showContent()
                        dataList.clear()
                        dataList.addAll(wraps.getData())
                        adapter.notifyDataSetChanged()
                    }
                } else {
                    // Appending has no empty check: an empty later page leaves the content view as
                    // it is.
                    mainMultiplestatusview?.showContent()
                    dataList.addAll(wraps.getData())
                    adapter.notifyDataSetChanged()
                    refreshLayout?.finishLoadMore()
                    refreshLayout?.finishRefresh()
                }
            } else {
                //读取数据失败，加载出错布局
                mainMultiplestatusview?.showError()
                if (wraps.getMessage() != null) {
                    showToast(wraps.getMessage()!!)
                }
            }
        } catch (e:Exception) {
            e.printStackTrace()
        }
    }

}
