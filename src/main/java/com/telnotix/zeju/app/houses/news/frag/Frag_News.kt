/*
 * Shows a paged news list with pull-to-refresh and load-more. mType is the request path. Each
 * request sends the base class's currentPage and the city id. The response goes to the base
 * class's processingListData, which updates mData, the list shared with the adapter. setListener
 * wires the refresh layout, and processLogic must create the adapter before the first request,
 * because onResponse passes mAdapter as non-null.
 */
package com.telnotix.zeju.app.houses.news.frag

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.classic.common.MultipleStatusView
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.telnotix.zeju.R
import com.telnotix.zeju.app.main.adapter.ZejuInformationAdapter
import com.telnotix.zeju.app.main.bean.BannerNewsBean
import com.telnotix.zeju.appbase.Frag_Base
import com.telnotix.zeju.appbase.getCityId
import com.telnotix.zeju.net.OkHttpUtils
import com.telnotix.zeju.net.okhttp.callback.StringCallback
import com.telnotix.zeju.utils.NetUtil
import okhttp3.Request
import java.util.HashMap

class Frag_News : Frag_Base() {
    var mAdapter: ZejuInformationAdapter? = null
    /**
     * Used directly as the GET path, unlike Frag_Baike, where the type is a query parameter. It
     * must be set before processLogic starts the first load.
     */
    var mType:String = ""
    /**
     * The same list instance is given to both the adapter and processingListData, so rows written
     * there reach the adapter without creating a new one.
     */
    var mData:MutableList<BannerNewsBean> = mutableListOf()
    override fun loadViewLayout(inflater: LayoutInflater, container: ViewGroup?): View {
        return inflater.inflate(R.layout.frag_news, container, false)
    }

    override fun setListener() {
        initRefreshOrLoadMore(view!!.findViewById<SmartRefreshLayout>(R.id.refreshLayout))
    }

    override fun processLogic() {
        view!!.findViewById<RecyclerView>(R.id.recyclerview).layoutManager = LinearLayoutManager(activity)
        // Must be assigned before pullRefresh, because the response handler dereferences mAdapter.
        mAdapter = ZejuInformationAdapter(activity,mData)
        view!!.findViewById<RecyclerView>(R.id.recyclerview).adapter = mAdapter

        view!!.findViewById<MultipleStatusView>(R.id.main_multiplestatusview).showLoading()
        pullRefresh()
    }

    override fun initListData() {
        if (NetUtil.isNetwork(activity)) {
            val map = HashMap<String, String>()
            // The page number is read from currentPage at call time, so which page is fetched
            // depends on the base class's refresh or load-more state.
            map.put("page", currentPage.toString())
            map.put("city_id",getCityId(""))
            OkHttpUtils
                    .getInstance()
                    .get(mType,
                            map,
                            object : StringCallback() {
                                override fun onError(request: Request, e: Exception) {
                                    super.onError(request, e)
                                    findViewById<MultipleStatusView>(R.id.main_multiplestatusview)?.showError()
                                }

                                // Once the user has left, the view is gone and these lookups give
                                // null, which processingListData skips.
                                override fun onResponse(response: String) {
                                    processingListData(response,BannerNewsBean::class.java,
                                            mData,
                                            findViewById<MultipleStatusView>(R.id.main_multiplestatusview),
                                            findViewById<SmartRefreshLayout>(R.id.refreshLayout),
                                            findViewById<RecyclerView>(R.id.recyclerview),
                                            mAdapter!!)
                                }
                            })
        } else {
            // Without a connection, no request is made and the no-network state is shown instead.
            view!!.findViewById<MultipleStatusView>(R.id.main_multiplestatusview).showNoNetwork()
        }
    }

    override fun onInVisible() {
    }

    override fun onVisible() {
    }
}
