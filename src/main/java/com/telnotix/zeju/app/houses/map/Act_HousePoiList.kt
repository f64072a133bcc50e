/*
 * Shows the places around one house as groups by category, searching each category one at a time.
 * processLogic reads the house from the intent, starts the first nearby search and attaches the
 * outer adapter. Each result callback adds a group if it has places, moves index on and starts the
 * next search. After the last category it switches the status view to empty or content. Each group
 * row holds a nested adapter that lists at most three places until the row is expanded, and it
 * measures distances from the shared latlng.
 */
package com.telnotix.zeju.app.houses.map

import android.os.Handler
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.baidu.mapapi.model.LatLng
import com.baidu.mapapi.search.core.PoiInfo
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener
import com.baidu.mapapi.search.poi.PoiDetailResult
import com.baidu.mapapi.search.poi.PoiDetailSearchResult
import com.baidu.mapapi.search.poi.PoiIndoorResult
import com.baidu.mapapi.search.poi.PoiNearbySearchOption
import com.baidu.mapapi.search.poi.PoiResult
import com.baidu.mapapi.search.poi.PoiSearch
import com.baidu.mapapi.search.poi.PoiSortType
import com.baidu.mapapi.utils.DistanceUtil
import com.telnotix.zeju.R
import com.telnotix.zeju.app.main.bean.HouseBean
import com.telnotix.zeju.appbase.inflate
import com.telnotix.zeju.base.Act_Base
import com.telnotix.zeju.utils.StatusBarUtil
import kotlinx.android.synthetic.main.act_house_poi_list.*
import java.io.Serializable

class Act_HousePoiList : Act_Base() {
    var houseData: HouseBean? = null
    var mPoiSearch: PoiSearch? = null
    var latlng: LatLng? = null
    /**
     * titles, searchs and images are parallel lists read at the same index, so they must keep the
     * same length and order. The size of titles also decides when the search chain stops.
     */
    var titles = mutableListOf("公交", "地铁", "学校", "医院", "银行", "购物", "楼盘", "嫌恶")
    var searchs = mutableListOf("公交站", "地铁站", "学校", "医院", "银行", "购物", "楼盘", "嫌恶")
    var images = mutableListOf(
        R.drawable.bus_sel,
        R.drawable.subway_sel,
        R.drawable.school_sel,
        R.drawable.hospital_sel,
        R.drawable.bank_sel,
        R.drawable.shopping_sel,
        R.drawable.building_sel,
        R.drawable.pollute_sel
    )
    var datas = mutableListOf<HousePoiBean>()
    /**
     * Category currently being searched. Only the result callback advances it, so searches run
     * strictly one after another.
     */
    var index = 0
    var mAdapter: MyAdapter? = null
    var linearLayoutManager: LinearLayoutManager?=null
    override fun loadViewLayout(): Int = R.layout.act_house_poi_list

    override fun setListener() {
        tv_map.setOnClickListener {
            finish()
        }

        back.setOnClickListener { finish() }

    }

    override fun processLogic() {
        StatusBarUtil.setPaddingSmart(this, bar)
        // The house must carry latitude and longitude, because the !! on the next line throws if
        // either is null. latlng is later used as the origin for every distance shown.
        houseData = intent.getSerializableExtra("data") as HouseBean?
        latlng = LatLng(houseData?.latitude!!.toDouble(), houseData?.longitude!!.toDouble())
        mPoiSearch = PoiSearch.newInstance()
        // The listener is registered before getPoi runs so the first category's result is
        // delivered to it.
        mPoiSearch?.setOnGetPoiSearchResultListener(poiListener)
        main_multiplestatusview.showLoading()
        getPoi()

        mAdapter = MyAdapter()
        linearLayoutManager = LinearLayoutManager(this)
        recyclerview.layoutManager = linearLayoutManager
        recyclerview.adapter = mAdapter
    }

    //搜索当前分类 3 公里内的周边 POI，按距离由近到远
    private fun getPoi() {
        mPoiSearch?.let {
            // Uses the current category keyword, a 3000 m radius and the first page only.
            val option: PoiNearbySearchOption = PoiNearbySearchOption()
                .keyword(searchs[index])
                .sortType(PoiSortType.distance_from_near_to_far)
                .location(
                    LatLng(
                        houseData?.latitude!!.toDouble(),
                        houseData?.longitude!!.toDouble()
                    )
                )
                .radius(3000)
                .pageNum(0)
            mPoiSearch?.searchNearby(option)
        }

    }

    var poiListener = object : OnGetPoiSearchResultListener {
        override fun onGetPoiResult(result: PoiResult?) {
            var list = result?.allPoi
            // A category with no results adds no group, so datas can be shorter than titles and
            // its positions need not match index.
            if (list != null && list.size > 0) {
                val bean = HousePoiBean()
                bean.title = titles[index]
                bean.img = images[index]
                bean.list = list

                datas.add(bean)
                mAdapter!!.notifyDataSetChanged()
            }
            // With eight categories, results for index 0 to 6 each start the next search. The
            // result for index 7 ends the chain and settles the status view.
            if (index != titles.size - 1) {
                index++
                getPoi()
            } else {
                if (datas.size == 0) {
                    main_multiplestatusview.showEmpty()
                } else {
                    main_multiplestatusview.showContent()
                }

            }
        }

        // Only nearby results are used, and these interface callbacks are left empty.
        override fun onGetPoiDetailResult(result: PoiDetailResult?) {
        }

        override fun onGetPoiDetailResult(result: PoiDetailSearchResult?) {
        }

        override fun onGetPoiIndoorResult(result: PoiIndoorResult?) {
        }

    }

    override fun onDestroy() {
        // Releases the search instance so no further results arrive for this activity.
        mPoiSearch?.destroy()
        super.onDestroy()
    }

    /**
     * isSelect keeps each group's expanded state in the bean, so it survives rebinding and
     * scrolling.
     */
    data class HousePoiBean(
        var title: String? = null, var img: Int? = 0, var isSelect: Boolean? = false
        , var list: MutableList<PoiInfo>? = null
    ) : Serializable

    inner class MyAdapter : RecyclerView.Adapter<MyAdapter.ViewHolder>() {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            return ViewHolder(parent.inflate(R.layout.house_poi_list_item))
        }

        override fun getItemCount(): Int {
            return datas.size
        }

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            val bean = datas[position]
            holder.photo.setImageResource(bean.img!!)
            holder.title.text = bean.title

            // A new layout manager and nested adapter are built on every bind. The nested adapter
            // copies the group's isSelect at that moment.
            holder.list.layoutManager = LinearLayoutManager(this@Act_HousePoiList)
            val adapter =
                MyItemAdapter(bean.isSelect!!, bean.list!!)
            holder.list.adapter = adapter

            // Hides the divider under the last group only.
            holder.line.visibility=if (datas.size-1==position) View.GONE else View.VISIBLE
            // Flips the stored state and rebinds all rows, which rebuilds the nested adapter with
            // the new count. After 100 ms it scrolls back to this row, using the position captured
            // at bind time, so the group stays in view.
            holder.status.setOnClickListener {
                bean.isSelect = !bean.isSelect!!
                notifyDataSetChanged()
                adapter.notifyDataSetChanged()
                Handler().postDelayed(object :Runnable{
                    override fun run() {
                        linearLayoutManager?.scrollToPosition(position)
                    }
                },100)
            }
            if (bean.isSelect!!) {
                holder.status.text = "收起"
                holder.iv_status.setImageResource(R.mipmap.shouqi)
            } else {
                holder.status.text = "展开更多"
                holder.iv_status.setImageResource(R.mipmap.zhankai)
            }
        }

        inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            var photo = itemView.findViewById<ImageView>(R.id.photo)
            var title = itemView.findViewById<TextView>(R.id.title)
            var status = itemView.findViewById<TextView>(R.id.status)
            var iv_status = itemView.findViewById<ImageView>(R.id.iv_status)
            var list = itemView.findViewById<RecyclerView>(R.id.list)
            var line=itemView.findViewById<View>(R.id.line)
        }

    }

    inner class MyItemAdapter(var isSelect: Boolean, var pois: MutableList<PoiInfo>) :
        RecyclerView.Adapter<MyItemAdapter.ViewHolder>() {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            return ViewHolder(parent.inflate(R.layout.house_poi_list_item_item))
        }

        override fun getItemCount(): Int {
            // If a group has 10 places, it shows 3 when collapsed and 10 when expanded. A group
            // with 2 places shows 2 either way.
            return if (isSelect) pois.size else if (pois.size > 3) 3 else pois.size
        }

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            val bean = pois[position];
            holder.title.text = bean.name
            holder.content.text = bean.address
            // Straight-line distance from the house to the place, truncated to whole metres, so
            // 452.8 is shown as 452米.
            holder.distance.text= DistanceUtil.getDistance(latlng,bean.location).toInt().toString()+"米"
        }

        inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            var title = itemView.findViewById<TextView>(R.id.title)
            var content = itemView.findViewById<TextView>(R.id.content)
            var distance = itemView.findViewById<TextView>(R.id.distance)

        }

    }
}
