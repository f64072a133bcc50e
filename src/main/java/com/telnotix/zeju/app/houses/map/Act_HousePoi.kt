/*
 * Shows a house on a Baidu map with a row of place categories, and marks nearby places of the
 * selected category around it. processLogic reads the house from the intent, draws its marker,
 * builds the category beans and starts a nearby search for the first category. The shared
 * poiListener turns each search result into markers whose extra Bundle carries the PoiInfo under
 * "info". The marker click listener reads that PoiInfo back to show a name bubble. Tapping a
 * category replaces the search instance, clears the map, redraws the house marker and searches
 * again with that category's keyword and icon.
 */
package com.telnotix.zeju.app.houses.map

import android.content.Intent
import android.graphics.BitmapFactory
import android.os.Bundle
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.baidu.mapapi.map.BaiduMap
import com.baidu.mapapi.map.BitmapDescriptorFactory
import com.baidu.mapapi.map.InfoWindow
import com.baidu.mapapi.map.MapStatusUpdateFactory
import com.baidu.mapapi.map.Marker
import com.baidu.mapapi.map.MarkerOptions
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
import com.telnotix.zeju.R
import com.telnotix.zeju.app.main.bean.HouseBean
import com.telnotix.zeju.appbase.inflate
import com.telnotix.zeju.base.Act_Base
import com.telnotix.zeju.utils.StatusBarUtil
import kotlinx.android.synthetic.main.act_house_poi.*
import java.io.Serializable

class Act_HousePoi : Act_Base() {
    var mAdapter: MyAdapter?= null
    override fun setListener() {
        findViewById<ImageView>(R.id.back).setOnClickListener{ finish()}
        // Opens the list screen with the same HouseBean, so it can show the same place data as a
        // list.
        findViewById<TextView>(R.id.t_list).setOnClickListener{
            startActivity(Intent(this,Act_HousePoiList::class.java).apply {
                putExtra("data", houseData)
            })
        }
        map.map.setOnMarkerClickListener(object : BaiduMap.OnMarkerClickListener{
            override fun onMarkerClick(marker: Marker?): Boolean {
                // Only place markers get an "info" Bundle in onGetPoiResult; the house marker has
                // none, so tapping it shows no bubble.
                val info = marker?.extraInfo?.getParcelable<PoiInfo?>("info")
                info?.let {
                    val infoWindow = TextView(this@Act_HousePoi)
                    infoWindow.text = info.name
                    infoWindow.run {
                        gravity = Gravity.CENTER
                        setTextColor(resources.getColor(R.color.white))
                        setBackgroundResource(R.drawable.bubblebg)
                    }
                    // Shift the bubble up by the marker icon height so it sits above the marker
                    InfoWindow(infoWindow,info.location,-height).let { map.map.showInfoWindow(it) }
                }
                // Returning true marks the tap as handled by this listener.
                return true
            }
        })
        // Any touch on the map closes the open name bubble.
        map.map.setOnMapTouchListener(object : BaiduMap.OnMapTouchListener{
            override fun onTouch(event: MotionEvent?) {
                map.map.hideInfoWindow()
            }
        })
    }
    /**
     * titles, searchs, images and icons are parallel lists: index i gives a category's label,
     * search keyword, grid image and marker icon, so all four must keep the same length and order.
     */
    var titles = mutableListOf("公交","地铁","学校","医院","银行","购物","楼盘","嫌恶")
    var searchs = mutableListOf("公交站","地铁站","学校","医院","银行","购物","楼盘","嫌恶")
    var images = mutableListOf(R.drawable.bus_sel,R.drawable.subway_sel,R.drawable.school_sel,R.drawable.hospital_sel,R.drawable.bank_sel,R.drawable.shopping_sel,R.drawable.building_sel,R.drawable.pollute_sel)
    var icons = mutableListOf(R.mipmap.bus,R.mipmap.subway,R.mipmap.school,R.mipmap.hospital,R.mipmap.bank,R.mipmap.shoping,R.mipmap.building,R.mipmap.pollute)
    override fun processLogic() {

        StatusBarUtil.setPaddingSmart(this,bar)
        // Every later use unwraps latitude and longitude with !!, so this screen needs a "data"
        // extra with both set.
        houseData = intent.getSerializableExtra("data") as HouseBean?
        map.map.addOverlay(MarkerOptions()
            .position(LatLng(houseData?.latitude!!.toDouble(), houseData?.longitude!!.toDouble()))
            .icon(BitmapDescriptorFactory.fromResource(R.mipmap.house_marker)))
        // Centres the map on the house at zoom 15.
        map.map.setMapStatus(MapStatusUpdateFactory.newLatLngZoom(LatLng(houseData?.latitude!!.toDouble(), houseData?.longitude!!.toDouble()),15f))
        for (i in titles.indices){
            datas.add(HousePoiBean(titles[i],images[i]))
        }
        mAdapter = MyAdapter()
        // The first category starts selected, matching the search for searchs[0] started below.
        datas[0].isSelect = true
        // Eight columns fit all eight categories in a single row.
        recyclerview.layoutManager = GridLayoutManager(this, 8)
        recyclerview.adapter = mAdapter
        mPoiSearch = PoiSearch.newInstance()
        mPoiSearch?.setOnGetPoiSearchResultListener(poiListener)
        getPoi(searchs[0])
        // Only the bitmap's outHeight is kept; the marker click listener uses it as the bubble's
        // upward offset, and every place marker uses the same height.
        val op = BitmapFactory.Options()
        BitmapFactory.decodeResource(this.resources,icons[0],op)
        height = op.outHeight
    }
    /**
     * Searches within 3000 metres of the house for the first results page, nearest first; results
     * arrive later in poiListener.
     */
    fun getPoi(keyword:String){
        mPoiSearch?.searchNearby(PoiNearbySearchOption().keyword(keyword).sortType(PoiSortType.distance_from_near_to_far).location(LatLng(houseData?.latitude!!.toDouble(), houseData?.longitude!!.toDouble()))
            .radius(3000).pageNum(0))

    }
    override fun onDestroy() {
        // Releases the search instance before the activity is torn down.
        mPoiSearch?.destroy()
        super.onDestroy()
    }
    var houseData: HouseBean?=null
    var mPoiSearch: PoiSearch?= null
    /**
     * Index into icons for the category whose search is running; the click handler sets it, and
     * onGetPoiResult reads it when results arrive.
     */
    var poiType = 0
    var poiListener = object : OnGetPoiSearchResultListener{
        override fun onGetPoiResult(result: PoiResult?) {
            result?.allPoi?.let {
                if (it.size > 0) {
                    for (poi in it) {
                        // zIndex 0 with the grow animation applies to each place marker; the house
                        // marker is added without a zIndex.
                        val marker = map.map.addOverlay(MarkerOptions().position(poi.location).icon(BitmapDescriptorFactory.fromResource(icons[poiType])).zIndex(0).period(10).animateType(MarkerOptions.MarkerAnimateType.grow))
                        // The click listener reads this PoiInfo back by the same "info" key.
                        marker.extraInfo = Bundle().apply {
                            putParcelable("info",poi)
                        }

                    }
                }
            }

        }

        override fun onGetPoiDetailResult(result: PoiDetailResult?) {
        }

        override fun onGetPoiDetailResult(result: PoiDetailSearchResult?) {

        }

        override fun onGetPoiIndoorResult(result: PoiIndoorResult?) {

        }

    }
    var height = 0
    override fun loadViewLayout(): Int {
        return R.layout.act_house_poi
    }
    var datas = mutableListOf<HousePoiBean>()
    inner class MyAdapter : RecyclerView.Adapter<MyAdapter.ViewHolder>(){
        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            val bean = datas.get(position)
            holder.tv?.text = bean.title
            holder.iv?.setImageResource(bean.img!!)
            holder.itemView?.setOnClickListener {
                // Data class equality compares title, img and isSelect; the titles are distinct,
                // so only the tapped bean ends up selected.
                datas.forEach { it.isSelect = bean == it }
                notifyDataSetChanged()
                // A new search instance drops the answer still pending for the category tapped
                // before, so its POIs are not drawn with this category's icon.
                mPoiSearch?.destroy()
                mPoiSearch = PoiSearch.newInstance()
                mPoiSearch?.setOnGetPoiSearchResultListener(poiListener)
                getPoi(searchs[position])
                // Set before any result can arrive, because the search answers asynchronously.
                poiType = position
                // clear() removes every overlay, including the house marker, so it is added again
                // right after.
                map.map.clear()

                map.map.addOverlay(MarkerOptions()
                    .position(LatLng(houseData?.latitude!!.toDouble(), houseData?.longitude!!.toDouble()))
                    .icon(BitmapDescriptorFactory.fromResource(R.mipmap.house_marker)))
            }
            // The selected item's image is shown disabled and its label orange; the others stay
            // enabled with grey text.
            holder.iv?.isEnabled = !bean.isSelect!!
            holder.tv?.setTextColor(resources.getColor(if (bean.isSelect!!)R.color.color_f3702b else{R.color.color_666666}))
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            return ViewHolder(parent.inflate(R.layout.house_poi_item))
        }

        override fun getItemCount(): Int {
            return datas.size
        }

        inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView){
            var iv: ImageView = itemView.findViewById(R.id.iv)
            var tv: TextView = itemView.findViewById(R.id.tv)
        }
    }
    /**
     * Holds one category cell: its label, grid image resource and whether it is the current
     * selection.
     */
    data class HousePoiBean(var title:String?=null,var img:Int?=0,var isSelect:Boolean?=false):
        Serializable
}
