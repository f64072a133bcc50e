/*
 * Shows a paged list of advisors for the current city, fetched from the api/advisors endpoint and
 * drawn by AdvisorAdapter into a RecyclerView wrapped in a MultipleStatusView. processLogic sets
 * up the list and adapter over the shared mData list and then calls pullRefresh. initListData
 * sends the GET with the inherited currentPage and the city id, then hands the raw response,
 * mData, the status view, the refresh layout, the list and the adapter to the inherited
 * processingListData. A request error switches the status view to its error state, and no network
 * switches it to its no-network state. The retry button shows loading and requests again.
 */
package com.telnotix.zeju.app.advisor

import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.classic.common.MultipleStatusView
import com.telnotix.zeju.R
import com.telnotix.zeju.app.advisor.adapter.AdvisorAdapter
import com.telnotix.zeju.app.advisor.bean.AdvisorBean
import com.telnotix.zeju.appbase.getCityId
import com.telnotix.zeju.base.Act_Base
import com.telnotix.zeju.net.OkHttpUtils
import com.telnotix.zeju.net.okhttp.callback.StringCallback
import com.telnotix.zeju.utils.NetUtil
import com.telnotix.zeju.utils.StatusBarUtil
import okhttp3.Request
import java.util.HashMap

class Act_AdvisorList : Act_Base() {

    /**
     * The same list instance is given to the adapter and to processingListData, so both work on
     * one list; assigning a new list here would detach them.
     */
    var mData = mutableListOf<AdvisorBean>()
    private var mAdpater: AdvisorAdapter? = null
    override fun loadViewLayout(): Int {
        return R.layout.act_advisor_list
    }

    override fun setListener() {
        // The refresh layout is handed to the inherited helper, which owns pull-to-refresh and
        // load-more for this screen.
        initRefreshOrLoadMore(findViewById<com.scwang.smart.refresh.layout.SmartRefreshLayout>(R.id.refreshLayout))

        findViewById<ImageView>(R.id.back).setOnClickListener{
            finish()
        }

        findViewById<MultipleStatusView>(R.id.main_multiplestatusview).setOnRetryClickListener {
            findViewById<MultipleStatusView>(R.id.main_multiplestatusview).showLoading()
            pullRefresh();
        }
    }

    override fun processLogic() {
        StatusBarUtil.setPaddingSmart(this, findViewById<RelativeLayout>(R.id.rl_empty2))
        findViewById<MultipleStatusView>(R.id.main_multiplestatusview).showLoading()
        findViewById<RecyclerView>(R.id.recyclerview).layoutManager = LinearLayoutManager(applicationContext)
        mAdpater = AdvisorAdapter(this, mData)
        findViewById<RecyclerView>(R.id.recyclerview).adapter = mAdpater

        // The first request goes out only after the adapter exists, because onResponse
        // dereferences mAdpater with !!.
        pullRefresh()
    }

    override fun initListData() {
        // Connectivity is checked before building the request, so no call is made offline and the
        // status view shows the no-network state instead.
        if (NetUtil.isNetwork(this)) {
            var hashMap = HashMap<String, String>().apply {
                put("page", currentPage.toString())
                put("city_id", getCityId(""))
            }
            OkHttpUtils.getInstance().get("api/advisors", hashMap, object :
                StringCallback() {
                override fun onError(request: Request?, e: Exception?) {
                    super.onError(request, e)
                    findViewById<MultipleStatusView>(R.id.main_multiplestatusview).showError()
                }

                override fun onResponse(response: String) {
                    processingListData(
                        response,
                        AdvisorBean::class.java,
                        mData,
                        findViewById<MultipleStatusView>(R.id.main_multiplestatusview),
                        findViewById<com.scwang.smart.refresh.layout.SmartRefreshLayout>(R.id.refreshLayout),
                        findViewById<RecyclerView>(R.id.recyclerview),
                        mAdpater!!
                    )
                }
            })
        }else{
            findViewById<MultipleStatusView>(R.id.main_multiplestatusview).showNoNetwork()
        }
    }
}
