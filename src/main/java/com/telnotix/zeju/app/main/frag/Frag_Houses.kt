/*
 * Shows a paged list of housing projects for the current city, with four filter tabs (district,
 * price, room type, more) that each open a FragHousesFilterPop. processLogic builds the list and
 * the four pops, then initPop attaches the shared onFilterListener to them. Confirming a pop
 * merges its keys into mParams, relabels the tapped tab and calls pullRefresh. initListData sends
 * mParams plus city_id and page to "/api/loupans". Each tab layout keeps a Boolean open/closed
 * tag, and each tab label keeps its default text in its own tag.
 */
package com.telnotix.zeju.app.main.frag

import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.classic.common.MultipleStatusView
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.telnotix.zeju.R
import com.telnotix.zeju.app.houses.city.bean.FragHouseFilterBean
import com.telnotix.zeju.app.houses.city.view.FragHousesFilterPop
import com.telnotix.zeju.app.houses.house.Act_HouseSearch
import com.telnotix.zeju.app.houses.map.Act_MapFindHouse
import com.telnotix.zeju.app.main.Act_Main
import com.telnotix.zeju.app.main.adapter.HomeMoreHouseAdapter
import com.telnotix.zeju.app.main.bean.HouseBean
import com.telnotix.zeju.appbase.Frag_Base
import com.telnotix.zeju.appbase.getCity
import com.telnotix.zeju.appbase.getCityId
import com.telnotix.zeju.net.OkHttpUtils
import com.telnotix.zeju.net.okhttp.callback.StringCallback
import com.telnotix.zeju.utils.MyLog
import com.telnotix.zeju.utils.NetUtil
import com.telnotix.zeju.utils.StatusBarUtil

import okhttp3.Request

// 找房tab
class Frag_Houses : Frag_Base() {

    /**
     * Filter parameters gathered from the pops: ok() merges into it, reset() removes keys and
     * updataFilterData clears it. initListData copies it for each request, so removing "text"
     * there does not change it.
     */
    val mParams = HashMap<String, String>()
    /**
     * The tab layout tapped last. onTabClick and dimiss toggle its Boolean tag, and its first
     * child becomes mClickTextView.
     */
    var mClickView: View? = null                                                                        //点击的父布局
    /**
     * Label of the tab tapped last. ok() and reset() write to it, and its tag holds the default
     * text that is restored when no choice is shown.
     */
    var mClickTextView: TextView? = null                                                                //点击父布局中的textview
    /**
     * Options for all pops. initPop and updataFilterData read it with !!, so while it is null the
     * pops get no data and popIsInit stays false.
     */
    var filterData: FragHouseFilterBean? = null                                                         //筛选数据
    /**
     * True only after all four pops were initialised and given the listener without an exception.
     */
    var popIsInit = false
    var districtsPop: FragHousesFilterPop? = null                                                       //选择区域 popwindow
    var pricesPop: FragHousesFilterPop? = null                                                          //选择价格 popwindow
    var roomsPop: FragHousesFilterPop? = null                                                           //选择户型 popwindow
    var moresPop: FragHousesFilterPop? = null                                                           //选择更多筛选 popwindow

    var mAdapter: HomeMoreHouseAdapter? = null
    /**
     * The list the adapter shows; it is passed to processingListData together with each response.
     */
    var mData: MutableList<HouseBean> = ArrayList()

    override fun loadViewLayout(inflater: LayoutInflater, container: ViewGroup?): View {
        return inflater.inflate(R.layout.frag_houses, container, false)
    }

    override fun setListener() {
        //地图找房按钮
        findViewById<TextView>(R.id.t_map_find).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                startActivity(Intent(activity, Act_MapFindHouse::class.java))
            }
        })
        //顶部选择城市
        findViewById<TextView>(R.id.tv_fragment_home_select_city).setOnClickListener(object :
            View.OnClickListener {
            override fun onClick(v: View?) {
                (activity as Act_Main).startSelectAct()
            }

        })

        //筛选条件 - 区域、均价、户型、更多
        findViewById<LinearLayout>(R.id.ll_frag_houses_area).setOnClickListener(OnTabClick)
        findViewById<LinearLayout>(R.id.ll_frag_houses_price).setOnClickListener(OnTabClick)
        findViewById<LinearLayout>(R.id.ll_frag_houses_housestype).setOnClickListener(OnTabClick)
        findViewById<LinearLayout>(R.id.ll_frag_houses_more).setOnClickListener(OnTabClick)
        //设置筛选布局(区域、均价、户型、更多) 的点开的状态
        findViewById<LinearLayout>(R.id.ll_frag_houses_area).setTag(false)
        findViewById<LinearLayout>(R.id.ll_frag_houses_price).setTag(false)
        findViewById<LinearLayout>(R.id.ll_frag_houses_housestype).setTag(false)
        findViewById<LinearLayout>(R.id.ll_frag_houses_more).setTag(false)
        //搜索楼盘
        findViewById<LinearLayout>(R.id.ll_fragment_house_search_houses).setOnClickListener(object :
            View.OnClickListener {
            override fun onClick(v: View?) {
                startActivity(Intent(activity, Act_HouseSearch::class.java))
            }

        })
        // From the error or no-network state, shows loading again and requests the list again.
        findViewById<MultipleStatusView>(R.id.main_multiplestatusview).setOnRetryClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                findViewById<MultipleStatusView>(R.id.main_multiplestatusview).showLoading()
                pullRefresh()
            }
        })
    }

    /**
     * The adapter is attached before the first request, and the pops exist before initPop runs;
     * refreshData comes last so the first response has a list to fill.
     */
    override fun processLogic() {
        //状态栏留出间距
        StatusBarUtil.setPaddingSmart(activity, view!!)
        initRefreshOrLoadMore(findViewById<SmartRefreshLayout>(R.id.refreshLayout))
        findViewById<RecyclerView>(R.id.frag_houses_recyclerview).layoutManager= LinearLayoutManager(activity)
        mAdapter=HomeMoreHouseAdapter(activity,mData)
        findViewById<RecyclerView>(R.id.frag_houses_recyclerview).adapter= mAdapter
        //筛选Pop
        districtsPop = FragHousesFilterPop(activity, false)
        pricesPop = FragHousesFilterPop(activity, false)
        roomsPop = FragHousesFilterPop(activity, false)
        moresPop = FragHousesFilterPop(activity, true)
        initPop()
        //加载楼盘列表
        refreshData()
    }

    //初始化筛选数据
    fun initPop() {
        // Every access here uses !!. If filterData or a pop is null, the exception is caught and
        // popIsInit becomes false, and any listener after the failing line stays unset.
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
     * Puts every tab label back to its default from its tag, clears mParams and reloads the
     * existing pops from filterData. It does not request the list again. The labels are reset
     * first, so they still change even if a null filterData aborts the pop updates.
     */
    fun updataFilterData() {
        mParams.clear()
        try {
            findViewById<TextView>(R.id.tv_frag_houses_area).text =
                findViewById<TextView>(R.id.tv_frag_houses_area).tag.toString()
            findViewById<TextView>(R.id.t_frag_houses_price).text =
                findViewById<TextView>(R.id.t_frag_houses_price).tag.toString()
            findViewById<TextView>(R.id.t_frag_houses_housestype).text =
                findViewById<TextView>(R.id.t_frag_houses_housestype).tag.toString()
            findViewById<TextView>(R.id.t_frag_houses_more).text =
                findViewById<TextView>(R.id.t_frag_houses_more).tag.toString()
            if (districtsPop != null) {
                districtsPop!!.updataData(filterData!!.districts, "districts")
            }
            if (pricesPop != null) {
                pricesPop!!.updataData(filterData!!.prices, "prices")
            }
            if (roomsPop != null) {
                roomsPop!!.updataData(filterData!!.rooms, "rooms")
            }
            if (moresPop != null) {
                moresPop!!.updataData(filterData!!.mores, "")
            }
        } catch (e: Exception) {
            e.printStackTrace()

        }
    }

    //刷新数据
    fun refreshData() {
        // Shows the selected city name in the top bar when that view is present.
        if ( findViewById<TextView>(R.id.tv_fragment_home_select_city) != null)
            findViewById<TextView>(R.id.tv_fragment_home_select_city).text =getCity("")
        //先显示loading 等待
        findViewById<MultipleStatusView>(R.id.main_multiplestatusview)?.showLoading()
        pullRefresh()
    }


    override fun initListData() {
        // When there is no network, no request is sent and the no-network state is shown; the
        // retry button runs pullRefresh again.
        if (NetUtil.isNetwork(activity)) {
            val map = HashMap<String, String>()
            map.putAll(mParams)
            // ok() merges the pop's display text under "text" into mParams. It is dropped from the
            // copy here, so it is never sent as a query parameter.
            if (map["text"] != null) {
                map.remove("text")
            }
            // city_id and page are put after the filters are copied, so they replace any filter
            // keys with the same name.
            map.put("city_id", getCityId(""))
            map.put("page", currentPage.toString())
            OkHttpUtils.getInstance().get("/api/loupans", map, object : StringCallback() {
                override fun onError(request: Request?, e: Exception?) {
                    super.onError(request, e)
                    // Any request failure shows the error state, whose retry button leads back
                    // here through pullRefresh.
                    findViewById<MultipleStatusView>(R.id.main_multiplestatusview).showError()
                }

                override fun onResponse(result: String) {
                    MyLog.zxy(result)
                    processingListData(
                        result,
                        HouseBean::class.java,
                        mData,
                        findViewById<MultipleStatusView>(R.id.main_multiplestatusview),
                        findViewById<SmartRefreshLayout>(R.id.refreshLayout),
                        findViewById<RecyclerView>(R.id.frag_houses_recyclerview),
                        mAdapter!!
                    )

                }
            })
        } else {
            findViewById<MultipleStatusView>(R.id.main_multiplestatusview)?.showNoNetwork()
        }

    }

    //分类查询 - popwindow 点击事件
    var OnTabClick = object : View.OnClickListener {
        override fun onClick(view: View?) {
            mClickView = view
            // The tab is toggled to open before its pop is shown; dimiss toggles it back.
            onTabClick()
            val layout = mClickView as LinearLayout
            val imageview = layout.getChildAt(1) as ImageView
            val tag = imageview.tag as String
            when (tag) {
                "area" -> {
                    if (districtsPop != null) {
                        districtsPop!!.show(mClickView!!)
                    }
                }
                "more" -> {
                    if (moresPop != null) {
                        moresPop!!.show(mClickView!!)
                    }
                }
                "price" -> {
                    if (pricesPop != null) {
                        pricesPop!!.show(mClickView!!)
                    }
                }
                "housetype" -> {
                    if (roomsPop != null) {
                        roomsPop!!.show(mClickView!!)
                    }
                }
            }
        }
    }

    //点开以后，设置tab的选择状态
    private fun onTabClick() {
        // A false flag means the tab was closed and is now opening, so it turns orange with an up
        // arrow. A true flag turns it back to grey with a down arrow.
        val flag = mClickView!!.getTag() as Boolean
        mClickView!!.setTag(!flag)
        val layout = mClickView as LinearLayout
        mClickTextView = layout.getChildAt(0) as TextView
        val imageview = layout.getChildAt(1) as ImageView
        if (!flag) {
            mClickTextView?.setTextColor(resources.getColor(R.color.color_f3702b))
            imageview.setImageResource(R.mipmap.screen_up)
        } else {
            mClickTextView?.setTextColor(resources.getColor(R.color.color_333333_))
            imageview.setImageResource(R.mipmap.screen_down)
        }
    }

    //各个Pop的回调
    var onFilterListener = object : FragHousesFilterPop.onFilterListener {
        override fun ok(map: HashMap<String, String>, lat: String, lng: String) {
            mParams.putAll(map)
            // Picks the label. Text that is only "、" means nothing was picked, so the default is
            // used. Text longer than 4 characters keeps its first 3 characters plus "..."; for
            // example "ABCDE" becomes "ABC...". With no text the default is used.
            var str = if (map["text"] != null && map["text"]!!.equals("、")) {
                mClickTextView!!.tag.toString()
            } else if (map["text"] != null && map["text"]!!.length > 4) {
                map["text"]!!.substring(0, 3) + "..."
            } else if (map["text"] != null) {
                map["text"]
            } else {
                mClickTextView!!.tag.toString()
            }
            // str is non-null here, because every branch above yields either a tag string or a
            // non-null map value.
            // Strip one leading and one trailing separator, so "、A、" becomes "A".
            if (str!!.startsWith("、")) {
                // Truncation runs before this stripping, so "、ABCD" first becomes "、AB..." and
                // then "AB...".
                str = str.substring(1, str.length)
            }
            if (str.endsWith("、")) {
                str = str.substring(0, str.length - 1)
            }
            mClickTextView!!.text = str
            MyLog.zxy("str-->" + str)
            MyLog.zxy("map-->" + map.toString())
            MyLog.zxy("mParams-->" + mParams.toString())
            // Keys chosen earlier on other tabs stay in mParams, because keys are only added here,
            // so each refresh combines every active filter.
            pullRefresh()
        }

        // Removes this pop's keys from mParams and restores the default label, but does not reload
        // the list.
        override fun reset(map: HashMap<String, String>) {
            for (key in map.keys) {
                mParams.remove(key)
            }

            mClickTextView!!.text = mClickTextView!!.tag.toString()
            MyLog.zxy(mParams.toString())
        }

        // 取消或点击其他区域  执行事件
        override fun dimiss() {
            // Toggles the tab back to closed. This relies on mClickView still being the tab that
            // opened this pop.
            onTabClick()
        }
    }

    override fun onVisible() {

    }

    override fun onInVisible() {

    }
}
