/*
 * Builds the home screen: an app bar whose toolbar fades in to the theme color as it scrolls, an
 * image banner, a news marquee, a two-column operations grid, a module grid built from server
 * templates, and four tabbed recommendation pages. processLogic sizes the banner and creates the
 * operations and tab adapters before any data is fetched, so later responses have something to
 * update. refreshData runs at start and on pull-to-refresh, and it re-fetches banner/news and
 * module templates through OkHttpUtils. Each reply is parsed with JsonParser and used on code 200;
 * otherwise its message, if any, is shown as a toast. Taps open detail activities or ask Act_Main
 * to switch fragments.
 */
package com.telnotix.zeju.app.main.frag

import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.bumptech.glide.Glide
import com.google.android.material.appbar.AppBarLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshListener
import com.youth.banner.adapter.BannerImageAdapter
import com.youth.banner.holder.BannerImageHolder
import com.youth.banner.indicator.CircleIndicator
import com.youth.banner.listener.OnBannerListener
import com.youth.banner.listener.OnPageChangeListener
import com.telnotix.zeju.R
import com.telnotix.zeju.app.advisor.Act_AdvisorList
import com.telnotix.zeju.app.houses.house.Act_HouseDetails
import com.telnotix.zeju.app.houses.house.Act_HouseSearch
import com.telnotix.zeju.app.houses.map.Act_MapFindHouse
import com.telnotix.zeju.app.houses.news.Act_Baike
import com.telnotix.zeju.app.houses.news.Act_News
import com.telnotix.zeju.app.main.Act_AdDialog
import com.telnotix.zeju.app.main.Act_Main
import com.telnotix.zeju.app.main.Act_TextDetails
import com.telnotix.zeju.app.main.Act_WebView
import com.telnotix.zeju.app.main.adapter.HomeTemplateAdapter
import com.telnotix.zeju.app.main.adapter.OnPreJumpCallback
import com.telnotix.zeju.app.main.bean.AdBean
import com.telnotix.zeju.app.main.bean.BannerNewsBean
import com.telnotix.zeju.app.main.bean.FragHomeMenuBean
import com.telnotix.zeju.app.main.bean.HouseBean
import com.telnotix.zeju.app.main.bean.ModuleItemBean
import com.telnotix.zeju.app.main.bean.ModuleResultBean
import com.telnotix.zeju.app.main.bean.TemplateMultipleBean
import com.telnotix.zeju.app.main.tab.Frag_Recommend
import com.telnotix.zeju.app.main.tab.LLFragmentPagerAdapter
import com.telnotix.zeju.appbase.Frag_Base
import com.telnotix.zeju.appbase.getCity
import com.telnotix.zeju.appbase.getCityId
import com.telnotix.zeju.appbase.getPicUrl
import com.telnotix.zeju.appbase.inflate
import com.telnotix.zeju.appbase.isEmptyZ
import com.telnotix.zeju.appbase.loadUrl
import com.telnotix.zeju.appbase.log
import com.telnotix.zeju.appbase.toast
import com.telnotix.zeju.json.JsonParser
import com.telnotix.zeju.net.OkHttpUtils
import com.telnotix.zeju.net.okhttp.callback.StringCallback
import com.telnotix.zeju.utils.MenuUtil
import com.telnotix.zeju.utils.NetUtil
import com.telnotix.zeju.utils.StatusBarUtil
import com.telnotix.zeju.utils.Utils
import com.telnotix.zeju.view.marquee.MarqueeAdapter
import com.telnotix.zeju.view.menu.FloatMenu
import kotlinx.android.synthetic.main.frag_home.*
import java.util.ArrayList
import java.util.HashMap

/**
 * Home fragment; it is also the pull-to-refresh listener for refreshLayout, so a pull calls
 * onRefresh below.
 */
class Frag_Home : Frag_Base(), OnRefreshListener {

    override fun loadViewLayout(inflater: LayoutInflater, container: ViewGroup?): View {
        return inflater.inflate(R.layout.frag_home, container, false)
    }

    var lastScrollY: Int = 0
    /**
     * Absolute app bar offset in pixels from the latest onOffsetChanged call; it drives the
     * toolbar alpha.
     */
    var mScrollY: Int = 0
    /**
     * Created once, on the first banner/news reply that has headlines, then reused on later
     * refreshes.
     */
    var mToutiaosAdapter: MarqueeAdapter? = null
    /**
     * Created in initAdapter over the mOperates list; setBannerNewsData dereferences it with !!,
     * so initAdapter must run before any banner/news reply arrives.
     */
    var mOperatesAdapter: OtherAdapter? = null
    /**
     * Wires clicks and scrolling only; data is loaded later in processLogic.
     */
    override fun setListener() {
        // Only pull-to-refresh is used here; the home list has no paging.
        refreshLayout.setEnableLoadMore(false)
        refreshLayout.setOnRefreshListener(this@Frag_Home)
        t_map_find.setOnClickListener {
            startActivity(Intent(activity, Act_MapFindHouse::class.java))
        }
        t_ad.setOnClickListener {
            // mAds stays empty until getAdData gets a successful reply, so this tap does nothing
            // before that.
            if (mAds.isNotEmpty())
                startActivity(
                    Intent(activity, Act_AdDialog::class.java).putExtra(
                        "data",
                        mAds
                    )
                )
        }

        ll_xmarquee.setOnClickListener {
            startActivity(
                Intent(
                    activity,
                    Act_News::class.java
                )
            )
        }

        // The cast assumes the host activity is Act_Main; any other host throws ClassCastException
        // on tap.
        tv_fragment_home_select_city.setOnClickListener {
            (activity as Act_Main).startSelectAct()
        }

        ll_fragment_home_search_houses.setOnClickListener {
            startActivity(Intent(activity, Act_HouseSearch::class.java))
        }
        // Fade distance in pixels: 60dp plus the status bar height, the same sum initBannerData
        // uses for the banner's top margin.
        val h = MenuUtil.dp2px(activity, 60) + StatusBarUtil.getStatusBarHeight(
            activity
        )
        // Keeps only the RGB bits of the theme color, so the else branch below can OR in its own
        // alpha byte.
        val color = resources.getColor(R.color.color_f3702b) and 0x00FFFFFF
        // 标题栏随滚动距离渐变，滚过 h 后为不透明主题色
        app_bar.addOnOffsetChangedListener(object : AppBarLayout.OnOffsetChangedListener {
            override fun onOffsetChanged(appBarLayout: AppBarLayout?, verticalOffset: Int) {
                // verticalOffset is zero or negative as the bar collapses, so abs gives the
                // distance scrolled.
                mScrollY = Math.abs(verticalOffset)
                val fraction = mScrollY.toFloat() / h
                val alpha: Int = (fraction * 255).toInt()
                // With h = 200 and an offset of -100, fraction is 0.5 and alpha is 127, so the
                // else branch runs. At an offset of -200 or beyond, alpha reaches 255 and the
                // opaque color is set directly.
                if (alpha >= 255) {
                    toolbar.setBackgroundColor(resources.getColor(R.color.color_f3702b))
                } else {
                    // Integer form of the same alpha: 100 * 255 / 200 = 127, shifted into the top
                    // byte and combined with the RGB bits.
                    toolbar.setBackgroundColor((mScrollY * 255 / h shl 24) or color)
                }
            }
        })
    }

    /**
     * Re-fetches banner/news and module templates, sends the local "recommend_refresh" broadcast
     * and redraws the city label from the stored city. The pop-up ads are not reloaded here.
     */
    fun refreshData() {
        getBannerNewsData()
        getTemplate()
        LocalBroadcastManager.getInstance(requireContext())
            .sendBroadcast(Intent("recommend_refresh"))
        tv_fragment_home_select_city.text = getCity("")
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        refreshData()
        // finishRefresh is called at once, so the indicator closes without waiting for the
        // requests started by refreshData.
        refreshLayout.finishRefresh()
    }

    /**
     * Latest ad list from api/pop_up_ads; the whole list is passed as the "data" extra to
     * Act_AdDialog.
     */
    var mAds = ArrayList<AdBean>()

    /**
     * Loads pop-up ads for the current city. A non-empty list shows the ad button and opens the
     * dialog right away. An empty list or an error code hides the button. With no network nothing
     * is requested and the button keeps its layout state.
     */
    fun getAdData() {
        if (NetUtil.isNetwork(activity)) {
            val params = HashMap<String, String>()
            params.put("city_id", getCityId(""))
            OkHttpUtils.getInstance().get(
                "api/pop_up_ads", params,
                object : StringCallback() {
                    override fun onResponse(response: String) {
                        val wrap = JsonParser().json2List(response, AdBean::class.java)
                        if (wrap!!.code == 200) {
                            // This replaces the list rather than refilling it, so the t_ad click
                            // handler reads the newest list.
                            mAds = wrap.data as ArrayList<AdBean>
                            if (mAds.isEmpty()) {
                                t_ad.visibility = View.GONE
                            } else {
                                t_ad.visibility = View.VISIBLE
                                startActivity(
                                    Intent(
                                        activity,
                                        Act_AdDialog::class.java
                                    ).putExtra("data", mAds)
                                )
                            }

                        } else {
                            t_ad.visibility = View.GONE
                            if (wrap.message != null) {
                                toast(wrap.message!!)
                            }
                        }
                    }
                }
            )
        }
    }

    /**
     * Order matters: initAdapter must set mOperatesAdapter before refreshData's banner reply calls
     * notifyDataSetChanged on it, and the banner is sized before its content loads.
     */
    override fun processLogic() {
        // Pads the toolbar by the status bar height so it can sit under a translucent status bar.
        StatusBarUtil.setPaddingSmart(activity, toolbar)
        initAdapter()
        initBannerData()
        getAdData()
        refreshData()
    }

    private fun initAdapter() {
        // Operations are shown two per row.
        other_recyclerview.layoutManager = GridLayoutManager(activity, 2)
        mOperatesAdapter = OtherAdapter(mOperates)
        other_recyclerview.adapter = mOperatesAdapter

        // The pager uses childFragmentManager, so its four Frag_Recommend pages are nested in this
        // fragment's lifecycle.
        viewPager.adapter = TabPagerAdapter(childFragmentManager, viewPager)
        // The limit of 10 is above the page count of 4, so all pages stay alive once created.
        viewPager.offscreenPageLimit = 10
        tab.setupWithViewPager(viewPager)
    }

    /**
     * Restarts the headline marquee when the fragment becomes visible; onInVisible stops it.
     */
    override fun onVisible() {
        marqueeView.startScroll()
    }

    /**
     * Sends the local "home_in_visible" broadcast and pauses the marquee when the fragment is
     * hidden.
     */
    override fun onInVisible() {
        LocalBroadcastManager.getInstance(requireContext())
            .sendBroadcast(Intent("home_in_visible"))
        marqueeView.stopScroll()
    }

    override fun onResume() {
        super.onResume()
        // Reapplied on each resume because other screens may change the status bar.
        StatusBarUtil.immersive(activity)
    }

    /**
     * Fetches banners, headlines and operations for the current city and page, and hands a
     * successful reply to setBannerNewsData.
     */
    private fun getBannerNewsData() {
        if (NetUtil.isNetwork(activity)) {
            val params = HashMap<String, String>()
            params.put("city_id", getCityId(""))
            params.put("page", currentPage.toString())
            OkHttpUtils.getInstance().get(
                "api/banner_news", params,
                object : StringCallback() {
                    override fun onResponse(response: String) {
                        log(response)
                        val wrap = JsonParser().json2Bean(response, BannerNewsBean::class.java)
                        if (wrap!!.code == 200) {
                            val data = wrap.data as BannerNewsBean
                            setBannerNewsData(data)
                        } else {
                            if (wrap.message != null) {
                                toast(wrap.message!!)
                            }
                        }
                    }
                }
            )
        }
    }

    /**
     * Fetches module templates. An empty list falls back to the fixed menu in initMenuData; a
     * non-empty list builds the template grid. Both write menu_recyclerview, so whichever reply is
     * handled last decides what it shows.
     */
    private fun getTemplate() {
        if (NetUtil.isNetwork(activity)) {
            val params = HashMap<String, String>()
            params.put("city_id", getCityId(""))
            OkHttpUtils.getInstance().get(
                "api/operates", params,
                object : StringCallback() {
                    override fun onResponse(response: String) {
                        val wrap = JsonParser().json2List(response, ModuleResultBean::class.java)
                        if (wrap!!.code == 200) {
                            val data = wrap.data
                            if (data.isEmpty()) {
                                initMenuData()
                            } else {
                                setTemplate(data)
                            }
                        } else {
                            if (wrap.message != null) {
                                toast(wrap.message!!)
                            }
                        }
                    }
                }
            )
        }
    }

    /**
     * Flattens the module groups into one list for a 10-span grid. Categories outside 1 to 4 are
     * dropped.
     */
    private fun setTemplate(data: List<ModuleResultBean>) {
        val list: MutableList<TemplateMultipleBean> = mutableListOf()
        // 按模块类型组装首页模板，各类型只取前几项
        for (templateBean in data) {
            when (templateBean.category) {
                // Category 1 keeps at most its first five items, each 2 spans wide, so five fill
                // one 10-span row. A group of seven items yields five entries.
                1 -> {
                    var index = 0
                    for (item in templateBean.module_list) {
                        if (index < 5) list.add(TemplateMultipleBean(1, 2, null, item, null, null))
                        index++
                    }
                }
                // Category 2 keeps only its first item, full width.
                2 -> {
                    var index = 0
                    for (item in templateBean.module_list) {
                        if (index < 1) list.add(TemplateMultipleBean(2, 10, null, item, null, null))
                        index++
                    }
                }
                // Category 3 packs up to two items into one full-width entry. An empty module_list
                // still adds an entry with an empty list.
                3 -> {
                    var index = 0
                    val list3: MutableList<ModuleItemBean> = mutableListOf()
                    for (item in templateBean.module_list) {
                        if (index < 2) list3.add(item)
                        index++
                    }
                    list.add(TemplateMultipleBean(3, 10, null, null, list3, null))
                }
                // Category 4 adds one full-width entry carrying the group's name and its
                // item_list.
                4 -> {
                    list.add(
                        TemplateMultipleBean(
                            4,
                            10,
                            templateBean.module_name,
                            null,
                            null,
                            templateBean.item_list
                        )
                    )
                }
            }
        }
        // The adapter reports the id of a tapped module; getModule then asks the server where that
        // module leads. A null id is ignored.
        val templateAdapter = HomeTemplateAdapter(activity, list)
            .setPreJumpCallback(object : OnPreJumpCallback {
                override fun currentId(id: String?) {
                    if (id == null) return
                    getModule(id)
                }
            })
        // Ten spans lets category 1 entries sit five to a row while other entries take a full row.
        val manager = GridLayoutManager(activity, 10)
        manager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                // Each entry's spanSize (2 or 10) must divide the span count of 10 for rows to
                // line up.
                return templateAdapter.data[position].spanSize
            }
        }
        menu_recyclerview.layoutManager = manager
        menu_recyclerview.adapter = templateAdapter
    }

    /**
     * Loads one module by id and navigates by its data_rule: 1 opens a web page, 2 a house detail,
     * 3 and 4 text details (4 through the wiki endpoint), 5 the map search. 22 switches Act_Main
     * to the house tab, and 32 and 42 open the news and wiki lists. Any other value does nothing.
     */
    private fun getModule(id: String) {
        if (NetUtil.isNetwork(activity)) {
            val map = HashMap<String, String>()
            map["id"] = id
            OkHttpUtils.getInstance().get("api/module", map, object : StringCallback() {
                override fun onResponse(response: String) {
                    val wrap = JsonParser().json2Bean(response, ModuleItemBean::class.java)
                    if (wrap!!.code == 200) {
                        val data = wrap.data as ModuleItemBean
                        when (data.data_rule) {
                            1 -> startActivity(
                                Intent(activity, Act_WebView::class.java)
                                    .putExtra("url", data.page_url).putExtra("title", data.module_name)
                            )
                            2 -> startActivity(
                                Intent(activity, Act_HouseDetails::class.java)
                                    .putExtra("id", data.clazz_id)
                            )
                            3 -> startActivity(
                                Intent(activity, Act_TextDetails::class.java)
                                    .putExtra("id", data.clazz_id)
                                    .putExtra("type", data.clazz_name)
                                    .putExtra("title", "择居资讯")
                            )
                            4 -> startActivity(
                                Intent(activity, Act_TextDetails::class.java)
                                    .putExtra("id", data.clazz_id)
                                    .putExtra("type", data.clazz_name)
                                    .putExtra("title", "择居百科")
                                    .putExtra("connectorname", "api/wikis/")
                            )
                            5 -> startActivity(Intent(activity, Act_MapFindHouse::class.java))
                            22 -> (activity as Act_Main).switchFragHouse()
                            32 -> startActivity(Intent(activity, Act_News::class.java))
                            42 -> startActivity(Intent(activity, Act_Baike::class.java))
                        }
                    } else {
                        if (wrap.message != null) toast(wrap.message!!)
                    }
                }
            })
        }

    }

    /*
   * 填充banner与新闻数据
   * */
    var mOperates: MutableList<BannerNewsBean> = mutableListOf()
    /**
     * Applies one banner/news reply. Headlines update the marquee only when the list is non-empty,
     * so an empty list leaves the previous headlines in place. Operations replace mOperates in
     * place. The banner is given a new adapter over data.banners.
     */
    private fun setBannerNewsData(data: BannerNewsBean) {
        val toutiaos = data.toutiaos
        if (toutiaos.size > 0) {
            if (mToutiaosAdapter == null) {
                mToutiaosAdapter = MarqueeAdapter()
                marqueeView.setAdapter(mToutiaosAdapter)
            }
            // The listener captures this reply's toutiaos list, so a tap at position n opens
            // headline n of the latest data.
            mToutiaosAdapter!!.setOnItemClickListener(object : FloatMenu.OnItemClickListener {
                override fun onClick(v: View?, position: Int) {
                    startActivity(
                        Intent(
                            activity,
                            Act_TextDetails::class.java
                        ).putExtra("id", toutiaos[position].clazz_id)
                            .putExtra("type", toutiaos[position].clazz_name)
                            .putExtra("title", "择居资讯")
                    )
                }
            }).setData(toutiaos, 2)
            mToutiaosAdapter?.notifyDataSetChanged()
            marqueeView.startScroll()
        }

        // mOperates is the same list object OtherAdapter was built with, so clearing and refilling
        // it, then notifying, updates the grid. Assigning a new list to mOperates would leave the
        // adapter on the old one.
        mOperates.clear()
        mOperates.addAll(data.operates)
        mOperatesAdapter!!.notifyDataSetChanged()
        // The banner loops automatically, and the lifecycle observer ties its playback to this
        // fragment.
        bannerHome.isAutoLoop(true)
            .setIndicator(CircleIndicator(activity))
            .addBannerLifecycleObserver(this@Frag_Home)
            .setAdapter(object : BannerImageAdapter<BannerNewsBean>(data.banners) {
                override fun onBindView(
                    holder: BannerImageHolder?,
                    data: BannerNewsBean?,
                    position: Int,
                    size: Int
                ) {
                    // The Glide request uses the Context from the Fragment's getContext(), so it
                    // needs the fragment to be attached.
                    Glide.with(context).load(getPicUrl(data?.img_url)).into(holder?.imageView)
                }
            })
            .addOnPageChangeListener(object : OnPageChangeListener {
                override fun onPageScrolled(
                    position: Int,
                    positionOffset: Float,
                    positionOffsetPixels: Int
                ) {
                    // The background behind the banner takes the scrolled page's gradient. Each
                    // color falls back to #F3702B when Utils.isColorValue rejects the server
                    // value, so Color.parseColor only gets a checked or fixed string.
                    val bannerNewsBean = data.banners[position]
                    val value = GradientDrawable.Orientation.LEFT_RIGHT
                    val colors: IntArray =
                        intArrayOf(
                            Color.parseColor(if (Utils.isColorValue(bannerNewsBean.start_color)) bannerNewsBean.start_color else "#F3702B"),
                            Color.parseColor(if (Utils.isColorValue(bannerNewsBean.end_color)) bannerNewsBean.end_color else "#F3702B")
                        )
                    val gradientDrawable = GradientDrawable(value, colors)
                    val radius = 20F
                    // The eight values are x/y radius pairs for top-left, top-right, bottom-right
                    // and bottom-left, so the top corners stay square and the bottom two are
                    // rounded by 20px.
                    gradientDrawable.cornerRadii = floatArrayOf(
                        0f, 0f, 0f, 0f,
                        radius,
                        radius,
                        radius,
                        radius
                    )
                    // A linear gradient, running left to right per the orientation above.
                    gradientDrawable.gradientType = GradientDrawable.LINEAR_GRADIENT
                    bg.background = gradientDrawable
                }

                override fun onPageSelected(position: Int) {

                }

                override fun onPageScrollStateChanged(state: Int) {

                }
            })
            .setOnBannerListener(object : OnBannerListener<Any> {
                // The banner library gives the data position, and it is used to index data.banners
                // directly.
                override fun OnBannerClick(item: Any?, position: Int) {
                    jump(data.banners[position])
                }
            })
    }

    /**
     * Sets the banner height to 35% of screen width, for example 378px on a 1080px-wide screen.
     * The top margin places the banner below the status bar plus the 60dp toolbar, matching the
     * fade distance h.
     */
    private fun initBannerData() {
        val lp: RelativeLayout.LayoutParams =
            bannerCV.layoutParams as RelativeLayout.LayoutParams
        lp.height =
            resources.displayMetrics.widthPixels * 35 / 100
        lp.topMargin =
            StatusBarUtil.getStatusBarHeight(activity) + Utils.dip2px(activity, 60)
        // Reassigning the params makes the view apply the changed height and margin.
        bannerCV.layoutParams = lp
    }

    /**
     * A banner opens its description field as the web page URL, with its name as the title.
     * Exceptions from starting the activity are caught and printed.
     */
    private fun jump(data: BannerNewsBean?) {
        try {
            val intent =
                Intent(activity, Act_WebView::class.java)
            intent.putExtra("url", data?.description)
            intent.putExtra("title", data?.name)
            startActivity(intent)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


    /**
     * Fallback used when the server returns no templates: a fixed four-column menu whose labels
     * must match the strings MenuAdapter switches on.
     */
    private fun initMenuData() {
        val menuDatas: MutableList<FragHomeMenuBean> = mutableListOf()
        menuDatas.add(FragHomeMenuBean(R.mipmap.home_menu_quanbuloupan, "全部楼盘"))
        menuDatas.add(FragHomeMenuBean(R.mipmap.home_menu_zejubaike, "择居百科"))
        menuDatas.add(FragHomeMenuBean(R.mipmap.home_menu_zixun, "新闻资讯"))
        menuDatas.add(FragHomeMenuBean(R.mipmap.home_menu_map_find, "地图找房"))
        // This replaces the 10-span template layout manager if one was set earlier.
        menu_recyclerview.layoutManager = GridLayoutManager(activity, 4)
        menu_recyclerview.adapter = MenuAdapter(menuDatas)

        val menuBaikeDatas: MutableList<FragHomeMenuBean> = mutableListOf()
        menuBaikeDatas.add(FragHomeMenuBean(R.mipmap.baike_zhunbeimaifang, "准备买房"))
        menuBaikeDatas.add(FragHomeMenuBean(R.mipmap.baike_zhaofang, "看房选房"))
        menuBaikeDatas.add(FragHomeMenuBean(R.mipmap.baike_qianyue, "签约订房"))
        menuBaikeDatas.add(FragHomeMenuBean(R.mipmap.baike_daikuan, "办理贷款"))
        menuBaikeDatas.add(FragHomeMenuBean(R.mipmap.baike_wuyejiaoge, "物业交割"))
    }

    /**
     * Opens the wiki screen at a given tab index; MenuAdapter passes 0 to 4.
     */
    fun strartBaike(position: Int) {
        val intent = Intent(activity, Act_Baike::class.java)
        intent.putExtra("position", position)
        startActivity(intent)
    }

    /**
     * Menu grid that dispatches taps by the item's label text, not by position, so renaming a
     * label in initMenuData also changes what its tap does.
     */
    inner class MenuAdapter(var datas: List<FragHomeMenuBean>) :
        RecyclerView.Adapter<MenuAdapter.ViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            return ViewHolder(parent.inflate(R.layout.frag_home_menu_item))
        }

        override fun getItemCount(): Int {
            return datas.size
        }

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            holder.icon.setImageResource(datas[position].icon)
            holder.name.text = datas[position].name
            holder.itemView.setOnClickListener {
                // Labels with empty branches, and labels not listed, do nothing on tap.
                when (datas[position].name) {
                    "买房资格" -> {
                    }
                    "房贷计算" -> {
                    }
                    "最新开盘" -> {
                    }
                    "择居顾问" -> {
                        startActivity(
                            Intent(
                                activity,
                                Act_AdvisorList::class.java
                            )
                        )
                    }
                    "准备买房" -> {
                        strartBaike(0)
                    }
                    "看房选房" -> {
                        strartBaike(1)
                    }
                    "签约订房" -> {
                        strartBaike(2)
                    }
                    "办理贷款" -> {
                        strartBaike(3)
                    }
                    "物业交割" -> {
                        strartBaike(4)
                    }
                    "全部楼盘" -> (activity as Act_Main).switchFragHouse()
                    "择居百科" -> startActivity(
                        Intent(
                            activity,
                            Act_Baike::class.java
                        )
                    )
                    "新闻资讯" -> startActivity(
                        Intent(
                            activity,
                            Act_News::class.java
                        )
                    )
                    "地图找房" -> startActivity(
                        Intent(
                            activity,
                            Act_MapFindHouse::class.java
                        )
                    )
                }

            }
        }

        /**
         * Caches the label and icon views once per recycled row.
         */
        inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            var name: TextView = itemView.findViewById(R.id.frag_home_menu_name)
            var icon: ImageView = itemView.findViewById(R.id.frag_home_menu_icon)
        }
    }

    /**
     * Two-column operations grid over a list shared with the fragment's mOperates.
     */
    inner class OtherAdapter(
        var mOtherDatas: List<BannerNewsBean>
    ) : RecyclerView.Adapter<OtherAdapter.ViewHolder>() {


        inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            var title: TextView = itemView.findViewById(R.id.frag_home_other_title)
            var content: TextView = itemView.findViewById(R.id.frag_home_other_content)
            var icon: ImageView = itemView.findViewById(R.id.iv_frag_home_other)
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            return ViewHolder(parent.inflate(R.layout.frag_home_other_item))
        }

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            holder.title.text = mOtherDatas[position].online_title
            holder.content.text = mOtherDatas[position].online_subtitle
            // A null image URL skips loading, so a recycled row can keep the previous item's
            // image.
            if (mOtherDatas[position].img_url != null) {
                holder.icon.loadUrl(mOtherDatas[position].img_url!!)
            }

            holder.itemView.setOnClickListener {
                // A tap needs both clazz_name and clazz_id; items missing either do nothing.
                // "Loupan" opens house details, and any other class name opens text details with
                // that name as the type.
                if (mOtherDatas[position].clazz_name != null && mOtherDatas[position].clazz_id != null) {
                    if (mOtherDatas[position].clazz_name== "Loupan") {
                        val intent =
                            Intent(activity, Act_HouseDetails::class.java)
                        intent.putExtra("id", mOtherDatas[position].clazz_id)
                        startActivity(intent)
                    } else {
                        val intent =
                            Intent(activity, Act_TextDetails::class.java)
                        intent.putExtra("id", mOtherDatas[position].clazz_id)
                        intent.putExtra("type", mOtherDatas[position].clazz_name)
                        intent.putExtra("title", "择居资讯")
                        startActivity(intent)
                    }
                }
            }
        }

        override fun getItemCount(): Int {
            return mOtherDatas.size
        }
    }

    /**
     * Horizontal row of house cards, each with price, tags and an update date.
     */
    inner class JingxuanAdapter(var jingxuans: List<HouseBean>) :
        RecyclerView.Adapter<JingxuanAdapter.ViewHolder>() {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            return ViewHolder(parent.inflate(R.layout.zeju_jingxuan_item))
        }

        override fun getItemCount(): Int {
            return jingxuans.size
        }

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            // Price and unit are joined with no separator.
            holder.price.text =
                jingxuans[position].price + jingxuans[position].price_unit
            holder.content.text = jingxuans[position].advantages
            holder.address.text = jingxuans[position].address
            holder.name.text = jingxuans[position].name
            // Left empty when the date is empty; otherwise the date is followed by a suffix.
            holder.time.text =
                if (jingxuans[position].price_updated_at.isEmptyZ()) "" else jingxuans[position].price_updated_at + "日更新"
            if (jingxuans[position].img_url != null) {
                holder.icon.loadUrl(jingxuans[position].img_url!!)
            }
            // Rows are recycled, so old tag views are removed before this item's labels are added.
            holder.tags.removeAllViews()
            for (index in 0 until jingxuans[position].labels.size) {
                holder.tags.addView(
                    createTab(
                        index,
                        jingxuans[position].labels[index])
                )
            }
            // Opens house details using the activity's startActivity with the house id.
            holder.itemView.setOnClickListener {
                val intent =
                    Intent(activity, Act_HouseDetails::class.java)
                intent.putExtra("id", jingxuans[position].id)
                activity?.startActivity(intent)
            }
            // Outer edges get 15dp and inner gaps 5dp. In a five-card row, card 0 gets 15/5, card
            // 4 gets 5/15 and the rest 5/5. With one card the position-0 branch wins, so it gets
            // 15/5.
            if (position == 0) {
                holder.itemView.setPadding(Utils.dip2px(activity, 15), 0, Utils.dip2px(activity, 5), 0)
            } else if (position == jingxuans.size - 1) {
                holder.itemView.setPadding(Utils.dip2px(activity, 5), 0, Utils.dip2px(activity, 15), 0)
            } else {
                holder.itemView.setPadding(Utils.dip2px(activity, 5), 0, Utils.dip2px(activity, 5), 0)
            }
        }

        inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            var icon: ImageView = itemView.findViewById(R.id.iv_jingxuan_item)
            var price: TextView = itemView.findViewById(R.id.tv_jingxuan_price)
            var name: TextView = itemView.findViewById(R.id.tv_name)
            var address: TextView = itemView.findViewById(R.id.tv_address)
            var content: TextView = itemView.findViewById(R.id.tv_jingxuan_content)
            var time: TextView = itemView.findViewById(R.id.tv_jingxuan_time)
            var tags: LinearLayout = itemView.findViewById(R.id.tv_jingxuan_tag)
        }
    }

    /**
     * Builds one tag chip. Indexes 0, 1 and 2 get their own background and text color, and 1 and 2
     * get a 6dp left margin. Index 3 and above keep the default look with no margin.
     */
    private fun createTab(index: Int, string: String?): TextView {
        val text = TextView(activity)
        val lp = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.WRAP_CONTENT,
            LinearLayout.LayoutParams.MATCH_PARENT
        )
        if (index == 0) {
            text.setBackgroundResource(R.drawable.home_tab_bg1)
            text.setTextColor(resources.getColor(R.color.color_ff6633))
        } else if (index == 1) {
            lp.setMargins(Utils.dip2px(activity, 6), 0, 0, 0)
            text.setBackgroundResource(R.drawable.home_tab_bg2)
            text.setTextColor(resources.getColor(R.color.color_ff5a5f))
        } else if (index == 2) {
            lp.setMargins(Utils.dip2px(activity, 6), 0, 0, 0)
            text.setBackgroundResource(R.drawable.home_tab_bg3)
            text.setTextColor(resources.getColor(R.color.color_4CA8EB))
        }
        // Height matches the parent LinearLayout, so chips fill the tag row's height.
        text.layoutParams = lp
        text.textSize = 10F
        text.setPadding(
            Utils.dip2px(activity, 6), Utils.dip2px(activity, 3),
            Utils.dip2px(activity, 6), Utils.dip2px(activity, 3)
        )
        text.text = string
        return text
    }


    /**
     * Pager for the four recommendation tabs, with pages created through LLFragmentPagerAdapter's
     * lazyGetItem.
     */
    class TabPagerAdapter(fm: FragmentManager?, viewPager: ViewPager?) :
        LLFragmentPagerAdapter(fm, viewPager) {

        /**
         * Page n gets Frag_Recommend.getInstance(n + 1). A position outside 0 to 3 reaches null
         * and the !! throws, but getCount limits positions to 0 to 3.
         */
        override fun lazyGetItem(position: Int): Fragment {
            return when (position) {
                0 ->  Frag_Recommend.getInstance(1)
                1 ->  Frag_Recommend.getInstance(2)
                2 -> Frag_Recommend.getInstance(3)
                3 -> Frag_Recommend.getInstance(4)
                else -> null
            }!!
        }

        override fun getPageTitle(position: Int): CharSequence? {  // 标签内容
            return when (position) {
                0 -> "推荐"
                1 -> "房视"
                2 -> "新房"
                3 -> "资讯"
                else -> ""
            }
        }
        /**
         * Must stay equal to the number of cases in lazyGetItem and getPageTitle.
         */
        override fun getCount(): Int { // 标签数目
            return 4
        }
    }
}
