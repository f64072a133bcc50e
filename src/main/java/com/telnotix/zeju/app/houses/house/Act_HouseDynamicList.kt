/*
 * Shows a paged list of dynamics for one property, whose id comes from the launching intent's "id"
 * extra. processLogic puts up the loading view, attaches the adapter to the recycler view and
 * starts a refresh. setListener wires the refresh layout, the back button and a retry action that
 * reloads. initListData sends the current page number to api/loupans/<id>/dynamics and hands the
 * reply, mData, the status view, the refresh layout, the recycler view and the adapter to the base
 * class's processingListData. The inner adapter reads mData from the activity for both its count
 * and its rows.
 */
package com.telnotix.zeju.app.houses.house

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.classic.common.MultipleStatusView
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.telnotix.zeju.R
import com.telnotix.zeju.app.houses.house.bean.HouseDynamicBean
import com.telnotix.zeju.appbase.inflate
import com.telnotix.zeju.base.Act_Base
import com.telnotix.zeju.net.OkHttpUtils
import com.telnotix.zeju.net.okhttp.callback.StringCallback
import com.telnotix.zeju.utils.NetUtil
import com.telnotix.zeju.utils.StatusBarUtil

import okhttp3.Request

/**
 * @description 楼盘动态列表
 */
class Act_HouseDynamicList : Act_Base() {
    /**
     * Built with the activity, so it exists before processLogic attaches it and before any reply
     * arrives; it keeps no list of its own.
     */
    private val mAdpater = MyAdpater()
    var mId: String? = null
    /**
     * processingListData receives this list object on each reply, and MyAdpater reads it through
     * the enclosing activity.
     */
    var mData: MutableList<HouseDynamicBean> = mutableListOf<HouseDynamicBean>()
    override fun setListener() {
        val refreshLayout = findViewById<SmartRefreshLayout>(R.id.refreshLayout)
        initRefreshOrLoadMore(refreshLayout)
        findViewById<ImageView>(R.id.back).setOnClickListener { finish() }
        // Retry shows loading first, so the error or no-network view is replaced while the new
        // request runs.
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
        findViewById<RecyclerView>(R.id.recyclerview).adapter = mAdpater
        // Read before pullRefresh so the request path can include it; with no "id" extra mId stays
        // null and the string template writes the text null into the path.
        mId = intent.getStringExtra("id")
        pullRefresh()
    }

    override fun initListData() {
        if (NetUtil.isNetwork(this)) {
            val params: MutableMap<String, String> = HashMap<String, String>()
            // The page number from the base class, sent as text: currentPage 3 gives page=3.
            params["page"] = currentPage.toString()
            OkHttpUtils
                .getInstance()
                .get("api/loupans/$mId/dynamics", params, object :
                    StringCallback() {
                    override fun onError(request: Request?, e: Exception?) {
                        super.onError(request, e)
                        // The callback's own onError runs first, then the status view switches to
                        // its error state, where the retry action can reload.
                        findViewById<MultipleStatusView>(R.id.main_multiplestatusview).showError()
                    }

                    override fun onResponse(response: String?) {
                        processingListData(
                            response!!, HouseDynamicBean::class.java,
                            mData,
                            findViewById<MultipleStatusView>(R.id.main_multiplestatusview),
                            findViewById<SmartRefreshLayout>(
                                R.id.refreshLayout
                            ),
                            findViewById<RecyclerView>(R.id.recyclerview),
                            mAdpater
                        )
                    }

                })
        } else {
            // With no network no request is sent, and the no-network view replaces the list.
            findViewById<MultipleStatusView>(R.id.main_multiplestatusview).showNoNetwork()
        }
    }

    inner class MyAdpater() : RecyclerView.Adapter<MyAdpater.ViewHolder>() {
        inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            var title = itemView.findViewById<TextView>(R.id.t_title)
            var tag = itemView.findViewById<TextView>(R.id.t_tag)
            var time = itemView.findViewById<TextView>(R.id.t_time)
            var content = itemView.findViewById<TextView>(R.id.t_content)
            var line = itemView.findViewById<View>(R.id.first_line)
        }

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            // Only the first row hides its top divider: position 0 sets GONE and position 4 sets
            // VISIBLE. Both branches are needed because recycled holders keep the visibility from
            // their last row.
            if (position == 0) {
                holder.line.visibility = View.GONE
            } else {
                holder.line.visibility = View.VISIBLE
            }
            // Each row shows the bean's title, its category as the tag, created_at as the time and
            // its content, all taken from mData at this position.
            holder.title.text = mData[position].title
            holder.tag.text = mData[position].category
            holder.time.text = mData[position].created_at
            holder.content.text = mData[position].content
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            return ViewHolder(
                parent.inflate(
                    R.layout.house_dynamic_list_item
                )
            )
        }

        override fun getItemCount(): Int {
            return mData.size
        }
    }

    override fun loadViewLayout(): Int {
        return R.layout.act_house_dynamic_list
    }
}
