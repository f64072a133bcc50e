/*
 * Shows a paged list of house types for one loupan_id and family filter in a RecyclerView, and
 * opens a detail screen when a row is tapped. processLogic wires the list to HouseTypeAdapter,
 * shows the loading state and calls pullRefresh. initListData builds each request from mType, mId
 * and the base class's currentPage, then hands the string response to processingListData. mData is
 * the one list the adapter reads from, and the same list is passed to processingListData with the
 * adapter.
 */
package com.telnotix.zeju.app.houses.house.frag

import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.telnotix.zeju.R
import com.telnotix.zeju.app.houses.house.Act_HouseTypeDetails
import com.telnotix.zeju.app.houses.house.bean.HouseTypeBean
import com.telnotix.zeju.appbase.Frag_Base
import com.telnotix.zeju.appbase.inflate
import com.telnotix.zeju.appbase.loadUrl
import com.telnotix.zeju.net.OkHttpUtils
import com.telnotix.zeju.net.okhttp.callback.StringCallback
import com.telnotix.zeju.utils.NetUtil

import kotlinx.android.synthetic.main.frag_house_type.*

import okhttp3.Request

class Frag_HouseType : Frag_Base() {

    /**
     * Stays null until processLogic creates it, and onResponse dereferences it with !!, so
     * processLogic must run before any response arrives.
     */
    var mAdapter: HouseTypeAdapter? = null
    /**
     * Read only when a request is built; the value "全部" becomes an empty filter.
     */
    var mType: String = ""
    var mId: String = ""

    /**
     * The adapter binds rows straight from this list, so it must change only together with an
     * adapter notification.
     */
    var mData: MutableList<HouseTypeBean> = ArrayList()

    override fun loadViewLayout(inflater: LayoutInflater, container: ViewGroup?): View =
        inflater.inflate(R.layout.frag_house_type, container, false)


    override fun setListener() {
        initRefreshOrLoadMore(refreshLayout)
        // Retry repeats the first-load sequence: show loading, then pullRefresh.
        main_multiplestatusview.setOnRetryClickListener {
            main_multiplestatusview.showLoading()
            pullRefresh()
        }
    }


    override fun processLogic() {
        recyclerview.layoutManager = LinearLayoutManager(activity)
        mAdapter = HouseTypeAdapter()
        recyclerview.adapter = mAdapter


        main_multiplestatusview.showLoading()
        pullRefresh()
    }

    /**
     * An inner class, so it reads the fragment's mData and activity rather than holding its own
     * copy.
     */
    inner class HouseTypeAdapter : RecyclerView.Adapter<HouseTypeAdapter.ViewHolder>() {
        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            holder.title.text = mData[position].housetype_name
            holder.content.text = mData[position].house_acreage
            holder.price.text = mData[position].total_price
            // A null sale status shows a fixed placeholder text instead of an empty field.
            holder.status.text = mData[position].sale_status ?: "暂无"
            // A type without a picture gets the placeholder, not the last picture of a recycled row.
            holder.icon.loadUrl(mData[position].house_url)
            // The click reads mData at the position captured at bind time and passes that row's
            // house_type_id under the extra key "id".
            holder.itemView.setOnClickListener {
                val intent = Intent(activity, Act_HouseTypeDetails::class.java)
                intent.putExtra("id", mData[position].house_type_id)
                // activity is null when the fragment is detached, and then the click does nothing.
                activity?.run {
                    startActivity(intent)
                }
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            return ViewHolder(inflate(parent, R.layout.house_type_item))
        }

        override fun getItemCount(): Int = mData.size

        inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            var icon: ImageView = itemView.findViewById(R.id.iv_img)
            var title: TextView = itemView.findViewById(R.id.t_title)
            var content: TextView = itemView.findViewById(R.id.t_content)
            var status: TextView = itemView.findViewById(R.id.t_status)
            var price: TextView = itemView.findViewById(R.id.t_price)
        }

    }


    override fun onVisible() {
    }

    override fun onInVisible() {
    }


    override fun initListData() {
        // Without a network no request is sent and only the no-network state is shown.
        if (NetUtil.isNetwork(activity)) {
            val params = HashMap<String, String>()
            // "全部" (all) is sent as an empty family filter
            params["family"] = if (mType == "全部") "" else mType
            params["page"] = currentPage.toString()
            params["loupan_id"] = mId
            OkHttpUtils.getInstance()["api/loupan_huxings", params, object : StringCallback() {
                // The status view is reached with a safe call, so an error that arrives after the
                // synthetic lookup returns null is ignored.
                override fun onError(request: Request?, e: Exception?) {
                    super.onError(request, e)
                    main_multiplestatusview?.showError()
                }

                override fun onResponse(response: String) {
                    // The raw JSON string, the bean class, the shared list and every view that
                    // reflects loading state all go to the base-class helper.
                    processingListData(
                        response, HouseTypeBean::class.java, mData,
                        main_multiplestatusview,
                        refreshLayout,
                        recyclerview, mAdapter!!
                    )
                }
            }]
        } else main_multiplestatusview.showNoNetwork()
    }
}
