/*
 * Shows houses for one city on a Baidu map and switches between two layers by zoom level. At zoom
 * 13 or lower it draws district markers that carry counts. Above 13 it fetches the houses inside
 * the visible bounds and adds each one both as a marker and as a card in a ViewPager. processLogic
 * sets up the filter popups and card pager, centres the map on the stored city and loads
 * districts, while setListener wires the tabs, map moves, marker taps and page changes. All of
 * these share cityID, mCurrentZoom, the mHouseData and mAreaData caches of what is drawn, and
 * mParams, the filter values merged into every house query.
 */
package com.telnotix.zeju.app.houses.map

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.TranslateAnimation
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager

import com.baidu.mapapi.map.BaiduMap
import com.baidu.mapapi.map.BitmapDescriptorFactory
import com.baidu.mapapi.map.MapStatus
import com.baidu.mapapi.map.MapStatusUpdateFactory
import com.baidu.mapapi.map.MapView
import com.baidu.mapapi.map.Marker
import com.baidu.mapapi.map.MarkerOptions
import com.baidu.mapapi.model.LatLng
import com.telnotix.zeju.R
import com.telnotix.zeju.app.houses.city.act.Act_CityList
import com.telnotix.zeju.app.houses.city.bean.CityBean
import com.telnotix.zeju.app.houses.city.bean.FragHouseFilterBean
import com.telnotix.zeju.app.houses.city.view.FragHousesFilterPop
import com.telnotix.zeju.app.houses.house.Act_HouseSearch
import com.telnotix.zeju.app.main.bean.HouseBean
import com.telnotix.zeju.appbase.getCity
import com.telnotix.zeju.appbase.getCityId
import com.telnotix.zeju.appbase.getCityLat
import com.telnotix.zeju.appbase.getCityLng
import com.telnotix.zeju.appbase.inflate
import com.telnotix.zeju.appbase.isEmptyZ
import com.telnotix.zeju.appbase.json2List
import com.telnotix.zeju.appbase.toast
import com.telnotix.zeju.base.Act_Base
import com.telnotix.zeju.json.JsonParser
import com.telnotix.zeju.net.OkHttpUtils
import com.telnotix.zeju.net.okhttp.callback.StringCallback
import com.telnotix.zeju.utils.MyLog
import com.telnotix.zeju.utils.NetUtil
import com.telnotix.zeju.utils.viewpagercards.CardPagerAdapter
import com.telnotix.zeju.utils.viewpagercards.ShadowTransformer

import java.util.HashMap

import okhttp3.Request

/**
 * 地图找房
 */
class Act_MapFindHouse : Act_Base() {

    /**
     * Inflates map_find_house_item for each row and writes datas[pos] into the row's text view.
     */
    inner class MyAdapter(var datas: List<String>) :
            RecyclerView.Adapter<MyAdapter.ViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyAdapter.ViewHolder {
            return ViewHolder(parent.inflate(R.layout.map_find_house_item))
        }

        override fun onBindViewHolder(holder: MyAdapter.ViewHolder, pos: Int) {
            holder?.tv?.text = datas[pos]
        }

        override fun getItemCount(): Int {
            return 0
        }

        inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            var iv: ImageView = itemView.findViewById(R.id.iv)
            var tv: TextView = itemView.findViewById(R.id.tv)
        }
    }


    /**
     * Wires every control, so the views it looks up must already be inflated from loadViewLayout.
     * Taps on the map, a marker or a card all lead to getHouse or getArea and to toggling between
     * the card pager and the title bar.
     */
    override fun setListener() {
        findViewById<ImageView>(R.id.iv_back).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                finish()
            }
        })

        findViewById<LinearLayout>(R.id.ll_fragment_house_search_houses).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                startActivity(Intent(this@Act_MapFindHouse, Act_HouseSearch::class.java))
            }
        })

        findViewById<LinearLayout>(R.id.ll_frag_houses_area).setOnClickListener(OnTabClick)
        findViewById<LinearLayout>(R.id.ll_frag_houses_price).setOnClickListener(OnTabClick)
        findViewById<LinearLayout>(R.id.ll_frag_houses_housestype).setOnClickListener(OnTabClick)
        findViewById<LinearLayout>(R.id.ll_frag_houses_more).setOnClickListener(OnTabClick)

        // Each tab's tag starts as false, meaning its popup is closed. onTabClick casts this tag
        // to Boolean and flips it, so it must be set before the first tap.
        findViewById<LinearLayout>(R.id.ll_frag_houses_area).tag = false
        findViewById<LinearLayout>(R.id.ll_frag_houses_price).tag = false
        findViewById<LinearLayout>(R.id.ll_frag_houses_housestype).tag = false
        findViewById<LinearLayout>(R.id.ll_frag_houses_more).tag = false

        // The city list is opened in selection mode, and its answer comes back through
        // onActivityResult under SELECT_CITY.
        findViewById<TextView>(R.id.t_city).setOnClickListener {
            val intent = Intent(this@Act_MapFindHouse, Act_CityList::class.java)
            intent.putExtra("isSelect", true)
            startActivityForResult(intent, SELECT_CITY)
        }
        findViewById<MapView>(R.id.map).map.setOnMapStatusChangeListener(object : BaiduMap.OnMapStatusChangeListener {
            // Any map move hides the card pager and brings back the title bar, which reverses what
            // tapping a house marker does.
            override fun onMapStatusChangeStart(status: MapStatus?) {
                if (findViewById<ViewPager>(R.id.viewPager).visibility == View.VISIBLE) {
                    anim(findViewById<ViewPager>(R.id.viewPager), false)
                }
                if (findViewById<LinearLayout>(R.id.ll_title).visibility == View.GONE) {
                    anim(findViewById<LinearLayout>(R.id.ll_title), true)
                }

            }

            // A move with the same zoom as mCurrentZoom counts as a pan. Above 13 a pan fetches
            // houses for the new bounds, and getHouse skips houses it already has. At 13 or below
            // a pan loads districts only if none are cached. A zoom change swaps layers, and
            // mCurrentZoom is updated only in that branch.
            override fun onMapStatusChangeFinish(status: MapStatus?) {
                var southwest = status?.bound?.southwest
                var northeast = status?.bound?.northeast
                if (status != null && mCurrentZoom == status.zoom) {
                    if (mCurrentZoom > 13) {
                        getHouse(southwest!!, northeast!!, "")
                    } else {
                        if (mAreaData.size == 0) {
                            getArea()
                        }
                    }
                } else {
                    // Example: zooming from 12 to 15 with no cached houses clears the district
                    // markers, fetches houses for the new bounds and empties mAreaData, so that
                    // zooming back out reloads the districts.
                    if (status!!.zoom > 13) {
                        if (mHouseData.size == 0) {
                            findViewById<MapView>(R.id.map).map.clear()
                        }
                        getHouse(southwest!!, northeast!!, "")

                        mAreaData.clear()
                    } else {
                        // Houses and cards are dropped so that zooming in again fetches them
                        // afresh. The map is cleared only when no districts are cached, since
                        // otherwise the district markers are still wanted.
                        mHouseData.clear()
                        mCardAdapter?.clear()
                        mCardAdapter?.notifyDataSetChanged()

                        if (mAreaData.size == 0) {
                            findViewById<MapView>(R.id.map).map.clear()
                            getArea()
                        }
                    }
                    mCurrentZoom = status.zoom
                }
            }

            override fun onMapStatusChangeStart(status: MapStatus?, reason: Int) {
            }

            override fun onMapStatusChange(status: MapStatus?) {
            }
        })

        // The marker's HouseBean comes from the "data" extra that AddOverlay stored. District
        // beans carry lat/lng, while house beans carry latitude/longitude, and that difference
        // picks the branch below.
        findViewById<MapView>(R.id.map).map.setOnMarkerClickListener(object : BaiduMap.OnMarkerClickListener {
            override fun onMarkerClick(marker: Marker?): Boolean {
                var data: HouseBean? = marker?.getExtraInfo()?.getSerializable("data") as HouseBean
                if (data != null) {

                    if (data.lat != null && data.lng != null) {
                        // mCurrentZoom is set before the move so that the finish callback sees an
                        // unchanged zoom and takes the pan branch instead of clearing the map
                        // again.
                        val u = MapStatusUpdateFactory.newLatLngZoom(LatLng(data!!.lat!!.trim().toDouble(), data!!.lng!!.trim().toDouble()), 14f)
                        mCurrentZoom = 14f
                        findViewById<MapView>(R.id.map).map.setMapStatus(u)
                        findViewById<MapView>(R.id.map).map.clear()
                        mHouseData.clear()
                        mAreaData.clear()
                        mCardAdapter?.clear()
                        mCardAdapter?.notifyDataSetChanged()
                        // The house query for the new bounds is limited to the tapped district's
                        // area_id, after all cached markers, houses, districts and cards were
                        // dropped.
                        getHouse(findViewById<MapView>(R.id.map).map.getMapStatus()?.bound?.southwest!!, findViewById<MapView>(R.id.map).map.getMapStatus()?.bound?.northeast!!, data.area_id!!)

                    } else {


                        // The house is found among the cards by equality. If it is missing,
                        // indexOf gives -1 and get throws. The catch then skips the page change
                        // and the recentring, but the pager is still shown below.
                        try {
                            var index = mCardAdapter?.mData?.indexOf(data)!!
                            data = mCardAdapter?.mData?.get(index)
                            findViewById<ViewPager>(R.id.viewPager).setCurrentItem(index)
                            val u = MapStatusUpdateFactory.newLatLngZoom(LatLng(data!!.latitude!!.trim().toDouble(), data.longitude!!.trim().toDouble()), 14f)
                            findViewById<MapView>(R.id.map).map.setMapStatus(u)

                        } catch (e:Exception){
                            e.printStackTrace()
                        }
                        // Shows the card pager and hides the title bar, the opposite of what
                        // onMapStatusChangeStart does.
                        if (findViewById<ViewPager>(R.id.viewPager).visibility == View.GONE) {
                            anim(findViewById<ViewPager>(R.id.viewPager), true)
                        }
                        if (findViewById<LinearLayout>(R.id.ll_title).visibility == View.VISIBLE) {
                            anim(findViewById<LinearLayout>(R.id.ll_title), false)
                        }
                    }
                }

                // Returning true marks the tap as handled.
                return true
            }

        })

        findViewById<ViewPager>(R.id.viewPager).setOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(position: Int) {
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            // Selecting a card recentres the map on that house at zoom 14. A bean without
            // coordinates throws inside the try, and the map then stays where it is.
            override fun onPageSelected(position: Int) {
                try {
                    val data = mCardAdapter?.mData?.get(position)

                    val u = MapStatusUpdateFactory.newLatLngZoom(LatLng(data!!.latitude!!.trim().toDouble(), data.longitude!!.trim().toDouble()), 14f)
                    findViewById<MapView>(R.id.map).map.setMapStatus(u)
                } catch (e:java.lang.Exception){
                    e.printStackTrace()
                }
            }

        })
    }

    /**
     * Called only in pairs by the listeners, with the card pager and the title bar always moving
     * in opposite directions. When showing, the view starts one height below its place; when
     * hiding, it ends one height below.
     */
    fun anim(view: View, isSHow: Boolean) {
        // The view's visibility changes at once. The 200 ms translation only animates the change,
        // sliding the view by its own height.
        var animation = TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, if (isSHow) 1f else 0f, Animation.RELATIVE_TO_SELF, if (isSHow) 0f else 1f);
        animation.duration = 200;
        view.startAnimation(animation);
        view.visibility = if (isSHow) View.VISIBLE else View.GONE
    }

    override fun loadViewLayout(): Int = R.layout.act_map_find_house
    /**
     * Sent as city_id by getHouse, getArea and getHouseFilterData. It is read from the stored city
     * in processLogic and replaced when a city is chosen.
     */
    var cityID: String? = null
    var districtsPop: FragHousesFilterPop? = null
    var pricesPop: FragHousesFilterPop? = null
    var roomsPop: FragHousesFilterPop? = null
    var moresPop: FragHousesFilterPop? = null
    /**
     * The tab layout last tapped. onTabClick and the filter listener both act on it, so it must be
     * set before a popup reports back.
     */
    var mClickView: View? = null
    /**
     * The first child of the tapped tab. Its tag holds the default label that is restored when a
     * filter is cleared.
     */
    var mClickTextView: TextView? = null
    /**
     * Decides whether the next filter-data response builds the popups (initPop) or refreshes them
     * (updataFilterData).
     */
    var popIsInit: Boolean = false
    var filterData: FragHouseFilterBean? = null
    /**
     * The last zoom handled by onMapStatusChangeFinish. 13 is the dividing line between the
     * district layer and the house layer.
     */
    var mCurrentZoom: Float = 14f
    /**
     * Request code that onActivityResult matches against the city list's result.
     */
    val SELECT_CITY: Int = 152

    /**
     * Houses currently drawn and carded. getHouse checks it with contains, so HouseBean equality
     * decides what counts as a duplicate.
     */
    var mHouseData: MutableList<HouseBean> = mutableListOf<HouseBean>()
    /**
     * Districts already loaded. An empty list is the signal to call getArea again.
     */
    var mAreaData: MutableList<HouseBean> = mutableListOf<HouseBean>()
    var mCardAdapter: CardPagerAdapter? = null
    var mCardShadowTransformer: ShadowTransformer? = null
    var mMarker: Marker? = null

    /**
     * The bounds become min/max query values: southwest gives the minimum latitude and longitude,
     * northeast the maximum. districts is areaId plus a comma, so an empty id sends ",". Each new
     * house is drawn, added to the cards and cached, and the pager is notified once after the
     * loop.
     */
    fun getHouse(southwest: LatLng, northeast: LatLng, areaId: String) {
        var params = HashMap<String, String>()

        params.put("city_id", cityID!!)
        params.put("min_lat", southwest.latitude.toString())
        params.put("max_lat", northeast.latitude.toString())
        params.put("min_lng", southwest.longitude.toString())
        params.put("max_lng", northeast.longitude.toString())
        params.put("action_name", northeast.longitude.toString())
        params.put("districts", areaId + ",")
        // Filter values go in last, so a filter key with the same name as a base parameter
        // overrides it.
        params.putAll(mParams)
        OkHttpUtils.getInstance().get("api/map/house_map.json", params, object : StringCallback() {
            override fun onError(request: Request?, e: Exception?) {
                super.onError(request, e)
            }

            override fun onResponse(result: String) {
                var wrap = json2List(result, HouseBean::class.java)
                if (wrap.code == 200) {
                    for (item in wrap.data!!) {
                        // Pans over ground already covered return houses that are already cached.
                        // Skipping them keeps markers and cards from being doubled.
                        if (!mHouseData.contains(item)) {
                            mHouseData.add(item)
                            AddOverlay(item)

                            if (mCardAdapter != null) {
                                mCardAdapter?.addCardItem(item)
                            }
                        }
                    }
                    mCardAdapter?.notifyDataSetChanged()
                } else {
                    if (wrap.message != null)
                        // A failed response shows the server's message, if it sent one, and
                        // changes nothing on the map.
                        toast(wrap.message)
                }
            }


        })
    }

    /**
     * Filter values chosen in the popups. ok adds keys, reset removes its own keys, and
     * updataFilterData clears everything.
     */
    val mParams = HashMap<String, String>()

    /**
     * Renders a TextView into the marker icon. A bean with lat/lng becomes a circle showing
     * area_name and item_num, and any other bean becomes a yellow bubble showing item_name and
     * price with price_unit. The bean is kept in the marker's extraInfo for onMarkerClick. Missing
     * or non-numeric coordinates throw, are caught, and that marker is skipped.
     */
    private fun AddOverlay(data: HouseBean) {
        try {
            var text: String
            var latLng: LatLng

            var tv_title = TextView(this)
            if (data.lat != null && data.lng != null) {
                text =
                        data.area_name + "\n" + data.item_num + "个"
                latLng = LatLng(data.lat!!.trim().toDouble(), data.lng!!.trim().toDouble());
                tv_title.setBackgroundResource(R.drawable.map_circle)
            } else {
                text =
                        data.item_name + "\n" + data.price + data.price_unit
                latLng = LatLng(data.latitude!!.trim().toDouble(), data.longitude!!.trim().toDouble());
                tv_title.setBackgroundResource(R.drawable.bubblebg_yellow)

            }
            tv_title.text = text
            tv_title.gravity = Gravity.CENTER
            tv_title.setTextColor(resources.getColor(R.color.white))

            // The icon is taken from the text view as it stands, so the text, background and
            // colour have to be set before this line.
            var bitmap = BitmapDescriptorFactory.fromView(tv_title);
            var overlayOptions = MarkerOptions()
                    .position(latLng)
                    .icon(bitmap)

            var marker = findViewById<MapView>(R.id.map).map.addOverlay(overlayOptions)!!
            var bundle = Bundle()
            bundle.putSerializable("data", data)
            marker.extraInfo = bundle
        }catch (e:java.lang.Exception){
            e.printStackTrace()
        }

    }

    /**
     * Loads all districts for cityID and appends them to mAreaData without clearing it first, so
     * callers clear it beforehand. Only districts with lat/lng get a marker.
     */
    fun getArea() {
        var params = HashMap<String, String>()

        params.put("city_id", cityID!!)
        OkHttpUtils.getInstance().get("api/map/districts.json", params, object : StringCallback() {
            override fun onError(request: Request?, e: Exception?) {
                super.onError(request, e)
            }

            override fun onResponse(result: String) {
                var wrap = json2List(result, HouseBean::class.java)
                if (wrap.code == 200) {
                    // Adding a non-empty result makes mAreaData non-empty, which stops
                    // onMapStatusChangeFinish from reloading districts on later pans.
                    if (wrap.data!!.size > 0)
                        mAreaData.addAll(wrap.data!!)
                    for (item in wrap.data!!) {
                        if(item.lat!=null && item.lng!=null){
                            AddOverlay(item)
                        }
                    }
                } else {
                    if (wrap.message != null)
                        toast(wrap.message)
                }
            }


        })
    }

    /**
     * cityID is read first because both getHouseFilterData and getArea use it. The popups exist
     * before their data is requested, so initPop has objects to fill. The card adapter is created
     * before any getHouse call, since houses are added to cards only when it is non-null.
     */
    override fun processLogic() {
        cityID = getCityId("")
        findViewById<TextView>(R.id.t_city).text = getCity("")
        districtsPop = FragHousesFilterPop(this, false)
        pricesPop = FragHousesFilterPop(this, false)
        roomsPop = FragHousesFilterPop(this, false)
        moresPop = FragHousesFilterPop(this, true)
        getHouseFilterData()
        mCardAdapter = CardPagerAdapter(this)
        mCardShadowTransformer = ShadowTransformer(findViewById<ViewPager>(R.id.viewPager), mCardAdapter)
        mCardShadowTransformer?.enableScaling(false)
        findViewById<ViewPager>(R.id.viewPager).adapter = mCardAdapter
        findViewById<ViewPager>(R.id.viewPager).setPageTransformer(false, mCardShadowTransformer)
        findViewById<ViewPager>(R.id.viewPager).offscreenPageLimit = 3
        try {
            // Starting at zoom 13 keeps the first view on the district layer. If the stored
            // coordinates fail to parse, the map stays where it is and districts are still loaded.
            val u = MapStatusUpdateFactory.newLatLngZoom(LatLng(getCityLat("")!!.trim().toDouble(), getCityLng("")!!.trim().toDouble()), 13f)
            findViewById<MapView>(R.id.map).map.setMapStatus(u)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        getArea()
    }

    /**
     * If filterData or a popup is missing, the exception leaves popIsInit false, so the next
     * filter-data response tries initPop again instead of updataFilterData.
     */
    fun initPop() {
        try {
            districtsPop!!.init(filterData!!.districts, "districts")
            pricesPop!!.init(filterData!!.prices, "prices", 3)
            roomsPop!!.init(filterData!!.rooms, "rooms")
            moresPop!!.init(filterData!!.mores)

            districtsPop!!.listener = onFilterListener
            pricesPop!!.listener = onFilterListener
            roomsPop!!.listener = onFilterListener
            moresPop!!.listener = onFilterListener

            popIsInit = true
        } catch (e: Exception) {
            popIsInit = false
            e.printStackTrace()
        }
    }

    /**
     * Flips the tab's open state first, then picks the popup from the string tag on the tab's
     * arrow image, its second child. An unknown tag still flips the state but shows nothing.
     */
    var OnTabClick = object : View.OnClickListener {
        override fun onClick(view: View?) {
            mClickView = view
            onTabClick()
            when (((mClickView as LinearLayout).getChildAt(1) as ImageView).tag as String) {
                "area" -> {
                    if (districtsPop != null)
                        districtsPop?.show(mClickView!!)
                }
                "price" -> {
                    if (pricesPop != null)
                        pricesPop?.show(mClickView!!)
                }
                "housetype" -> {
                    if (roomsPop != null)
                        roomsPop?.show(mClickView!!)
                }
                "more" -> {
                    if (moresPop != null)
                        moresPop?.show(mClickView!!)
                }
            }

        }
    }


    /**
     * A tag of false means the tab was closed, so it now opens with orange text and an up arrow. A
     * tag of true returns it to grey with a down arrow. The tab must have a TextView at child 0
     * and an ImageView at child 1.
     */
    private fun onTabClick() {
        var isShow = mClickView!!.getTag() as Boolean
        mClickView!!.setTag(!isShow)
        var linear: LinearLayout = mClickView as LinearLayout
        mClickTextView = linear.getChildAt(0) as TextView
        var imageView = linear.getChildAt(1) as ImageView

        if (!isShow) {
            mClickTextView!!.setTextColor(resources.getColor(R.color.color_f3702b))
            imageView.setImageResource(R.mipmap.screen_up)

        } else {

            mClickTextView!!.setTextColor(resources.getColor(R.color.color_333333_))
            imageView.setImageResource(R.mipmap.screen_down)
        }
    }

    var onFilterListener = object : FragHousesFilterPop.onFilterListener {

        // The tab label is chosen as follows. A text of "、" alone, or no text, shows the default
        // label from the TextView's tag. A text longer than 4 characters keeps its first 3
        // characters followed by "...", so "ABCDE" becomes "ABC...". Any other text is shown as it
        // is. A leading or trailing "、" is then stripped, so "、A、" becomes "A".
        override fun ok(maps: HashMap<String, String>, lat: String, lng: String) {
            // Selected values stay in mParams until reset removes the same keys or a city change
            // clears them, so every later house query keeps applying them.
            mParams.putAll(maps)
            var str: String?
            if (maps["text"] != null && maps["text"] == "、") {
                str = (mClickTextView!!.tag.toString())
            } else if (maps["text"] != null && maps["text"]!!.length > 4) {
                str = (maps["text"]?.substring(0, 3) + "...")
            } else
                str = (if (maps["text"] != null) maps["text"] else mClickTextView!!.getTag().toString())!!
            if (str!!.startsWith("、")) {
                str = str.substring(1, str.length)
            }
            if (str!!.endsWith("、")) {
                str = str.substring(0, str.length - 1)
            }

            mClickTextView!!.text = str

            MyLog.zxy("str-->${str}")
            MyLog.zxy("map-->${findViewById<MapView>(R.id.map).toString()}")
            MyLog.zxy("mParams-->${mParams.toString()}")

            // Houses, districts and cards go with the markers cleared below, so that only houses
            // passing the new filter are shown and a later fetch draws them again.
            mHouseData.clear(); mAreaData.clear(); mCardAdapter?.clear(); mCardAdapter?.notifyDataSetChanged()
            // The map moves to the given point at zoom 14 and fetches houses with the updated
            // mParams. With no point, it shows a no-data toast and fetches nothing.
            if (!isEmptyZ(lat) && !isEmptyZ(lng)) {
                var u = MapStatusUpdateFactory.newLatLngZoom(LatLng(lat.trim().toDouble(), lng.trim().toDouble()), 14F)

                findViewById<MapView>(R.id.map).map.setMapStatus(u)
                val southwest = findViewById<MapView>(R.id.map).map.getMapStatus()?.bound?.southwest
                val northeast = findViewById<MapView>(R.id.map).map.getMapStatus()?.bound?.northeast
                getHouse(southwest!!, northeast!!, "")
            } else
                toast("该区域没有数据")
            findViewById<MapView>(R.id.map).map.clear()
        }

        // Only the keys in maps are removed, so other tabs' filters stay in force. The map is not
        // refreshed here, and the smaller mParams applies from the next house query.
        override fun reset(maps: HashMap<String, String>) {

            for (item in maps.entries) {

                mParams.remove(item.key)
            }
            mClickTextView!!.text = (mClickTextView!!.getTag().toString())
            MyLog.zxy(mParams.toString())
        }

        // Flips the tab back to closed. This relies on mClickView still being the tab that opened
        // the popup.
        override fun dimiss() {
            onTabClick()
        }
    }

    /**
     * Clears all filters, resets the four tab labels to the defaults held in their tags, and
     * reloads the popups with the new filterData. An exception part-way leaves the remaining
     * labels and popups as they were.
     */
    public fun updataFilterData() {
        mParams.clear()
        try {
            findViewById<TextView>(R.id.tv_frag_houses_area).text = (findViewById<TextView>(R.id.tv_frag_houses_area).tag.toString())
            findViewById<TextView>(R.id.t_frag_houses_price).text = (findViewById<TextView>(R.id.t_frag_houses_price).tag.toString())
            findViewById<TextView>(R.id.t_frag_houses_housestype).text = (findViewById<TextView>(R.id.t_frag_houses_housestype).tag.toString())
            findViewById<TextView>(R.id.t_frag_houses_more).text = (findViewById<TextView>(R.id.t_frag_houses_more).tag.toString())
            districtsPop?.updataData(filterData!!.districts, "districts")
            pricesPop?.updataData(filterData!!.prices, "prices")
            roomsPop?.updataData(filterData!!.rooms, "rooms")
            moresPop?.updataData(filterData!!.mores, "")
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Without a network it returns at once and leaves filterData and the popups unchanged. A
     * non-200 response is ignored. A 200 response stores the data, then builds the popups the
     * first time and refreshes them on later calls.
     */
    private fun getHouseFilterData() {
        if (NetUtil.isNetwork(this) == false) {
            return
        }
        val params = java.util.HashMap<String, String>()
        params["city_id"] = cityID.toString()
        params["is_single"] = 1.toString()

        OkHttpUtils.getInstance().get("/api/loupans/conditions", params,
                object : StringCallback() {

                    override fun onResponse(result: String) {
                        val wrap = JsonParser().json2Bean(result, FragHouseFilterBean::class.java)

                        if (wrap!!.code == 200) {
                            filterData = wrap.data
                            if (popIsInit)
                                updataFilterData()
                            else
                                initPop()

                        }

                    }
                })
    }

    /**
     * A chosen city resets the zoom to 13, drops all markers, caches and cards, and switches
     * cityID and the label before requesting new filter data. Old mParams values are cleared only
     * later, by updataFilterData, once that data arrives and the popups already exist.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                SELECT_CITY -> {
                    mCurrentZoom = 13f
                    findViewById<MapView>(R.id.map).map.clear()
                    mAreaData.clear()
                    mHouseData.clear()
                    mCardAdapter?.clear()
                    mCardAdapter?.notifyDataSetChanged()
                    val cityBean = data?.getSerializableExtra("data") as CityBean
                    cityID = cityBean?.id
                    findViewById<TextView>(R.id.t_city).text = cityBean.name
                    getHouseFilterData()
                    try {
                        // Only a city with coordinates recentres the map and loads districts.
                        // Otherwise the map stays empty and a no-data toast is shown.
                        if (cityBean.lat != null && cityBean.lng != null){
                            val u = MapStatusUpdateFactory.newLatLngZoom(LatLng(cityBean.lat!!.trim().toDouble(), cityBean.lng!!.trim().toDouble()), 13f)
                            findViewById<MapView>(R.id.map).map.setMapStatus(u)
                            getArea()
                        }else{
                            toast("该城市暂无数据")
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }

                }
            }

        }
    }
}
