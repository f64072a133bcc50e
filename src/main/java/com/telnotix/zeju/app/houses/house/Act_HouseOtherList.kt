/*
 * Shows a paged list of houses from an endpoint chosen by the caller: the "connectorname" extra
 * becomes the request path and the "title" extra becomes the header text. processLogic shows
 * loading, builds a HomeMoreHouseAdapter over mData and starts a refresh. setListener wires
 * paging, the back button and retry. Each reply is passed with mData and the views to
 * processingListData, which fills the list the adapter shows.
 */
package com.telnotix.zeju.app.houses.house

import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.classic.common.MultipleStatusView
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.telnotix.zeju.R
import com.telnotix.zeju.app.main.adapter.HomeMoreHouseAdapter
import com.telnotix.zeju.app.main.bean.HouseBean
import com.telnotix.zeju.base.Act_Base
import com.telnotix.zeju.net.OkHttpUtils
import com.telnotix.zeju.net.okhttp.callback.StringCallback
import com.telnotix.zeju.utils.NetUtil
import com.telnotix.zeju.utils.StatusBarUtil

import okhttp3.Request

/**
 * @description 其他列表
 */
class Act_HouseOtherList : Act_Base() {
    /**
     * Null until processLogic builds it; the reply handler dereferences it with !!, so it relies
     * on processLogic having run before any response arrives.
     */
    private var mAdpater: HomeMoreHouseAdapter? = null
    /**
     * Used unchanged as the relative request path for every page.
     */
    var mConnectorname: String? = null
    var mData: MutableList<HouseBean> = mutableListOf<HouseBean>()
    override fun setListener() {
        val refreshLayout = findViewById<SmartRefreshLayout>(R.id.refreshLayout)
        initRefreshOrLoadMore(refreshLayout)
        findViewById<ImageView>(R.id.back).setOnClickListener { finish() }
        findViewById<MultipleStatusView>(R.id.main_multiplestatusview).setOnRetryClickListener {
            findViewById<MultipleStatusView>(R.id.main_multiplestatusview).showLoading()
            pullRefresh()
        }
    }

    override fun processLogic() {
        StatusBarUtil.setPaddingSmart(this, findViewById<RelativeLayout>(R.id.rl_empty2))
        findViewById<MultipleStatusView>(R.id.main_multiplestatusview).showLoading()
        val recyclerview = findViewById<RecyclerView>(R.id.recyclerview)
        recyclerview.layoutManager = LinearLayoutManager(applicationContext)
        // The adapter is given mData itself, so rows that processingListData adds to that list
        // show through it.
        mAdpater = HomeMoreHouseAdapter(this, mData)
        findViewById<RecyclerView>(R.id.recyclerview).adapter = mAdpater
        mConnectorname = intent.getStringExtra("connectorname")
        findViewById<TextView>(R.id.t_title).text = intent.getStringExtra("title")
        pullRefresh()
    }

    override fun initListData() {
        if (NetUtil.isNetwork(this)) {
            val params: MutableMap<String, String> = HashMap<String, String>()
            // Only the page number is sent as a parameter: currentPage 2 asks for page=2 of the
            // same path.
            params["page"] = currentPage.toString()
            OkHttpUtils
                .getInstance()
                .get(mConnectorname, params, object : StringCallback() {
                    override fun onError(request: Request?, e: Exception?) {
                        super.onError(request, e)
                        // On failure the status view shows its error state, and the retry action
                        // set in setListener calls pullRefresh again.
                        findViewById<MultipleStatusView>(R.id.main_multiplestatusview).showError()
                    }

                    // A null response body throws at response!! rather than showing the error view.
                    override fun onResponse(response: String?) {
                        processingListData(
                            response!!, HouseBean::class.java,
                            mData,
                            findViewById<MultipleStatusView>(R.id.main_multiplestatusview),
                            findViewById<SmartRefreshLayout>(
                                R.id.refreshLayout
                            ),
                            findViewById<RecyclerView>(R.id.recyclerview),
                            mAdpater!!
                        )
                    }

                })
        } else {
            // Without a network no request is made and the no-network view is shown instead.
            findViewById<MultipleStatusView>(R.id.main_multiplestatusview).showNoNetwork()
        }
    }

    override fun loadViewLayout(): Int {
        return R.layout.act_house_other_list
    }
}
