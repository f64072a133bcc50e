/*
 * Shows one property listing: on start it takes the listing id from the launch intent and sends
 * five independent requests (base details, related listings, floor plans, news and advisors), each
 * filling or hiding its own section when its response arrives. The base-details response is the
 * only one that sets mBaseData, the HouseBean that sharing, calling, favouriting, the map tap and
 * every sub-screen launched through startAct depend on, so those actions have nothing to work with
 * until it arrives. A scroll listener fades the toolbar from transparent to white and darkens the
 * back and share icons as the page scrolls. Two dialogs collect a phone number and post it to the
 * lead endpoint, and the favourite button is rewired after each change in favourite state.
 */
package com.telnotix.zeju.app.houses.house

import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.view.animation.AlphaAnimation
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.graphics.drawable.DrawableCompat
import androidx.core.view.isVisible
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.baidu.mapapi.map.BaiduMap
import com.baidu.mapapi.map.BitmapDescriptorFactory
import com.baidu.mapapi.map.MapStatusUpdateFactory
import com.baidu.mapapi.map.MarkerOptions
import com.baidu.mapapi.model.LatLng
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.umeng.socialize.ShareAction
import com.umeng.socialize.bean.SHARE_MEDIA
import com.umeng.socialize.media.UMImage
import com.umeng.socialize.media.UMWeb
import com.youth.banner.adapter.BannerImageAdapter
import com.youth.banner.config.IndicatorConfig
import com.youth.banner.holder.BannerImageHolder
import com.youth.banner.util.BannerUtils
import com.netease.nim.demo.session.SessionHelper
import com.telnotix.zeju.R
import com.telnotix.zeju.app.advisor.Act_AdvisorDetails
import com.telnotix.zeju.app.advisor.Act_AdvisorList
import com.telnotix.zeju.app.advisor.bean.AdvisorBean
import com.telnotix.zeju.app.houses.house.adapter.HouseDetailsDynamicAdapter
import com.telnotix.zeju.app.houses.house.bean.HouseDynamicBean
import com.telnotix.zeju.app.houses.house.bean.HouseTypeBean
import com.telnotix.zeju.app.houses.house.bean.HousesImgsBean
import com.telnotix.zeju.app.houses.map.Act_HousePoi
import com.telnotix.zeju.app.login.Act_Login
import com.telnotix.zeju.app.main.Act_WebView
import com.telnotix.zeju.app.main.adapter.HomeMoreHouseAdapter
import com.telnotix.zeju.app.main.bean.HouseBean
import com.telnotix.zeju.appbase.Constant
import com.telnotix.zeju.appbase.IMAGE_URL2
import com.telnotix.zeju.appbase.ZejuApplication
import com.telnotix.zeju.appbase.callPhone
import com.telnotix.zeju.appbase.checkPhone
import com.telnotix.zeju.appbase.getCityId
import com.telnotix.zeju.appbase.getPreferenceString
import com.telnotix.zeju.appbase.getTextZ
import com.telnotix.zeju.appbase.inflate
import com.telnotix.zeju.appbase.isEmptyZ
import com.telnotix.zeju.appbase.loadUrl
import com.telnotix.zeju.appbase.loadUrlAllCondition2
import com.telnotix.zeju.appbase.loadUrlForCircle
import com.telnotix.zeju.appbase.log
import com.telnotix.zeju.appbase.toast
import com.telnotix.zeju.base.Act_Base
import com.telnotix.zeju.json.JsonParser
import com.telnotix.zeju.net.OkHttpUtils
import com.telnotix.zeju.net.okhttp.callback.StringCallback
import com.telnotix.zeju.utils.MenuUtil
import com.telnotix.zeju.utils.MyLog
import com.telnotix.zeju.utils.MyToast
import com.telnotix.zeju.utils.NetUtil
import com.telnotix.zeju.utils.NumIndicator
import com.telnotix.zeju.utils.StatusBarUtil
import com.telnotix.zeju.utils.Utils

import java.util.HashMap

import kotlin.math.min

import kotlinx.android.synthetic.main.act_house_details.*
import kotlinx.android.synthetic.main.dialog_input_message.view.*

import okhttp3.Request

/**
 * Screen with two inner RecyclerView adapters: horizontal floor-plan cards and a vertical advisor
 * list. The screen's views come from the act_house_details layout through synthetic view
 * properties.
 */
class Act_HouseDetails : Act_Base() {
    /**
     * The dialog last opened by showLiuziDialog, kept so that its own buttons can dismiss it; each
     * new dialog replaces the one held before.
     */
    var alertDialog: AlertDialog? = null

    /**
     * Scroll offset capped at the fade distance h, used to work out the toolbar background alpha.
     */
    var mScrollY = 0
    /**
     * Listing id read from the "id" extra in processLogic; every request URL and every sub-screen
     * launch embeds it.
     */
    var mId: String? = null
    /**
     * Listing details from the base request; null until that response succeeds with data.
     */
    private var mBaseData: HouseBean? = null
    /**
     * Scroll position from the previous scroll event, so each event decides toolbar mode by where
     * the page was last time rather than where it is now.
     */
    var lastScrollY = 0

    override fun loadViewLayout(): Int {
        return R.layout.act_house_details
    }

    /**
     * Sets up all click handlers and the scroll-driven toolbar. Mutated wrapped copies of the back
     * and share icons are made once here, so tinting them on each scroll event does not touch
     * other users of the same resources.
     */
    override fun setListener() {
        val wrappedDrawable = DrawableCompat.wrap(resources.getDrawable(R.mipmap.back_left)).mutate()
        val wrappedRightDrawable = DrawableCompat.wrap(resources.getDrawable(R.mipmap.share)).mutate()
        // Fade distance of 100dp in pixels; both the icon tint and the toolbar alpha scale against
        // it.
        val h = MenuUtil.dp2px(this, 100)
        // White with its alpha byte cleared, so that an alpha value can be ORed into the top byte
        // below.
        val color = resources.getColor(R.color.white) and 0x00ffffff
        n_scroll_view.setOnScrollChangeListener { v, _, scrollY, _, _ ->
            val alpha = (if (scrollY > h) h else scrollY) / h * 255
            // Tint level opposite to alpha: at alpha 0 the icons are tinted white (255), at alpha
            // 255 they are tinted black (0).
            val cl = 255 - alpha
            DrawableCompat.setTint(wrappedDrawable, Color.argb(255, cl, cl, cl))
            iv_back.setImageDrawable(wrappedDrawable)
            DrawableCompat.setTint(wrappedRightDrawable, Color.argb(255, cl, cl, cl))
            iv_share.setImageDrawable(wrappedRightDrawable)
            // While the previous position was inside the fade distance, the toolbar stays
            // semi-transparent and the title stays hidden. Past it, the title shows over a solid
            // white bar.
            if (lastScrollY < h) {
                mScrollY = min(h, mScrollY)
                mScrollY = if (scrollY > h) h else scrollY
                t_title.visibility = View.GONE
                // Parsed as ((mScrollY * 255 / h) shl 24) or color. With h = 300 and mScrollY =
                // 150 this gives 127 in the alpha byte over white, so the toolbar is about half
                // opaque.
                toolbar.setBackgroundColor(mScrollY * 255 / h shl 24 or color)
            } else {
                t_title.visibility = View.VISIBLE
                toolbar.setBackgroundColor(resources.getColor(R.color.white))
            }
            // The section navigation bar fades in only at full alpha. The visibility checks ensure
            // each fade animation starts once per change instead of on every scroll event.
            if (alpha >= 255) {
                if (ll_title_navigation.visibility != View.VISIBLE) {
                    ll_title_navigation.startAnimation(changeAlpha(true))
                    ll_title_navigation.visibility = View.VISIBLE
                }
            } else {
                if (ll_title_navigation.visibility != View.GONE) {
                    ll_title_navigation.startAnimation(changeAlpha(false))
                    ll_title_navigation.visibility = View.GONE
                }
            }
            lastScrollY = scrollY
        }
        iv_back.setOnClickListener { finish() }
        iv_share.setOnClickListener {
            shareToWx()
        }
        // Both details links, the photo banner, the news and floor-plan entries, the advisor entry
        // and the map area all open their screens through startAct. That call passes mId and
        // whatever mBaseData holds at the moment of the tap.
        t_more_details.setOnClickListener { startAct(Act_HouseBaseDetails::class.java) }
        t_goto_details.setOnClickListener { startAct(Act_HouseBaseDetails::class.java) }
        t_goto_imgs.setOnClickListener { startAct(Activity_HousesImgs::class.java) }
        iv_title_photo.setOnClickListener { startAct(Activity_HousesImgs::class.java) }
        t_goto_dynamic.setOnClickListener { startAct(Act_HouseDynamicList::class.java) }
        ll_house_dynamic.setOnClickListener { startAct(Act_HouseDynamicList::class.java) }
        t_goto_house_type.setOnClickListener { startAct(Act_HouseType::class.java) }
        ll_house_type.setOnClickListener { startAct(Act_HouseType::class.java) }
        ll_house_advisor.setOnClickListener { startAct(Act_AdvisorList::class.java) }
        ll_map_parent.setOnClickListener { startAct(Act_HousePoi::class.java) }
        // The related-listing screens get the endpoint path to load and a page title instead of
        // the listing data.
        ll_same_price_house.setOnClickListener {
            startActivity(Intent(this, Act_HouseOtherList::class.java)
                    .putExtra("connectorname", "api/loupans/$mId/same_prices")
                    .putExtra("title", "同价位楼盘"))
        }
        ll_periphery.setOnClickListener {
            startActivity(Intent(this, Act_HouseOtherList::class.java)
                    .putExtra("connectorname", "api/loupans/$mId/arounds")
                    .putExtra("title", "周边楼盘"))
        }
        t_subscribe.setOnClickListener {
            // Before getBaseHouseData has loaded mBaseData the dialog shows no summary.
            showLiuziDialog("订阅通知", "订阅成功", mBaseData?.summary)
        }
        // Taps do nothing until notifyFavorites replaces this listener once the base details have
        // loaded.
        ll_collection.setOnClickListener {
        }
        // Opens the in-app web view on a fixed online-consultation URL, titled with the
        // consult_online string.
        t_consultation.setOnClickListener {
            startActivity(Intent(this, Act_WebView::class.java)
                    .putExtra("url", "http://p.qiao.baidu.com/cps/chat?siteId=YOUR_SITE_ID&userId=YOUR_USER_ID&siteToken=YOUR_SITE_TOKEN")
                    .putExtra("title", getString(R.string.consult_online)))
        }
        t_consultation_for_phone.setOnClickListener {
            // Before mBaseData has loaded there is no number, and callPhone does nothing.
            callPhone(mBaseData?.full_ext_phone, this)
        }
        // Appointment dialog passes an empty summary, so it shows only the title and the phone
        // field without a description.
        t_appointment.setOnClickListener {
            showLiuziDialog("预约看房", "预约成功", "")
        }
        // Tap target over the map; it opens the surroundings screen with the listing data only,
        // not the id.
        v_click.setOnClickListener {
            val intent = Intent(this, Act_HousePoi::class.java)
            intent.putExtra("data", mBaseData)
            startActivity(intent)
        }
    }

    /**
     * Opens the social share panel limited to WeChat chat and WeChat Moments, sharing the
     * listing's share URL with its name, summary and cover image. It does nothing until the base
     * details have loaded, and it stops with a toast when the WeChat app is missing.
     */
    private fun shareToWx() {
        if (mBaseData == null)
            return
        val wxApi = WXAPIFactory.createWXAPI(this@Act_HouseDetails, Constant.wx_id, true)
        if (!wxApi.isWXAppInstalled) {
            MyToast.instance().show("未安装微信客户端，无法执行分享操作。")
            return

        }
        // The cover path from the server is relative, so the image base IMAGE_URL2 is put in front
        // of it.
        val image = UMImage(this@Act_HouseDetails, IMAGE_URL2 + mBaseData!!.cover_pic)
        val url = mBaseData!!.share_url
        val web = UMWeb(url)
        web.setTitle(mBaseData!!.name)
        web.setDescription(mBaseData!!.summary)
        web.setThumb(image)  //缩略图
        ShareAction(this).withMedia(web)
                .setDisplayList(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE)
                .open()
    }

    /**
     * Launches the given screen with the listing id under "id" and the current mBaseData under
     * "data"; before the base details load, "data" is null.
     */
    private fun <T> startAct(cls: Class<T>) {
        val intent = Intent(this, cls)
        intent.putExtra("id", mId)
        intent.putExtra("data", mBaseData)
        startActivity(intent)
    }

    /**
     * Entry point once the layout is inflated. mId must be read before any request, because each
     * request URL is built from it. The map is set up before getBaseHouseData so that its settings
     * are in place when the marker is added. The five requests run in parallel, and their
     * responses may arrive in any order.
     */
    override fun processLogic() {
        StatusBarUtil.darkMode(this)
        StatusBarUtil.setPaddingSmart(this, toolbar)
        mId = intent!!.getStringExtra("id")
        initMap()
        getBaseHouseData()
        getRelationsHouseData()
        getHouseType()
        getDynamicData()
        getAdvisorData()
    }

    /**
     * Fills the top photo banner from the listing's photo list. It returns without setting up the
     * banner unless the cover URL is non-empty and the photo list has at least one entry, so a
     * listing with a cover but no photos gets no banner.
     */
    private fun initBanner(imgUrl: String?, img: List<HousesImgsBean.ValueBean>?) {
        if (TextUtils.isEmpty(imgUrl) || img.isNullOrEmpty())
            return
        val data = mutableListOf<HousesImgsBean.ValueBean>()
        if (img!!.isEmpty()) {
            data.add(HousesImgsBean.ValueBean(imgUrl!!))
        } else data.addAll(img)
        // Auto-looping banner with a numeric page indicator 15dp in from the bottom-right corner.
        // The lifecycle observer ties the banner's auto-play to this activity's lifecycle.
        iv_title_photo.isAutoLoop(true).run {
            isAutoLoop(true)
            setIndicator(NumIndicator(this@Act_HouseDetails))
            setIndicatorMargins(IndicatorConfig.Margins(0, 0, BannerUtils.dp2px(15f).toInt(), BannerUtils.dp2px(15f).toInt()))
            setIndicatorGravity(IndicatorConfig.Direction.RIGHT)
            addBannerLifecycleObserver(this@Act_HouseDetails)
            setAdapter(object : BannerImageAdapter<HousesImgsBean.ValueBean>(data) {
                override fun onBindView(holder: BannerImageHolder?, data: HousesImgsBean.ValueBean?, position: Int, size: Int) {
                    holder?.imageView?.loadUrlAllCondition2(data?.pic_file)
                }
            })
        }
    }

    /**
     * Makes the embedded Baidu map a static preview: no scale bar, zoom buttons or compass, and no
     * pan or pinch gestures, so touches reach the click targets laid over it.
     */
    fun initMap() {
        map.map.mapType = BaiduMap.MAP_TYPE_NORMAL
        map.showScaleControl(false)
        map.showZoomControls(false)
        map.map.uiSettings.isCompassEnabled = false
        map.map.uiSettings.isScrollGesturesEnabled = false
        map.map.uiSettings.isZoomGesturesEnabled = false
    }

    /**
     * Builds a 200 ms fade in or fade out. fillAfter keeps the final alpha after the animation
     * ends, matching the visibility change made right after it starts.
     */
    fun changeAlpha(fadeIn: Boolean): AlphaAnimation {
        val mHiddenAction: AlphaAnimation
        if (fadeIn) {
            mHiddenAction = AlphaAnimation(0f, 1f)
            mHiddenAction.fillAfter = true
            mHiddenAction.duration = 200
        } else {
            mHiddenAction = AlphaAnimation(1f, 0f)
            mHiddenAction.fillAfter = true
            mHiddenAction.duration = 200
        }
        return mHiddenAction
    }

    /**
     * Loads the listing details and fills the header, price, dates, address, developer, type,
     * tags, favourite state, banner and map marker. With no network it returns silently and the
     * screen stays unfilled. On a non-200 code it shows the server message, if there is one.
     */
    private fun getBaseHouseData() {
        if (!NetUtil.isNetwork(this)) {
            return
        }
        val params = HashMap<String, String>()
        OkHttpUtils.getInstance().get("api/loupans/$mId", params, object : StringCallback() {
            override fun onResponse(response: String) {
                log(response)
                val retdata = JsonParser().json2Bean(response, HouseBean::class.java)
                when (retdata.code) {
                    200 -> {
                        // Stored before the null check, so a 200 response with no data clears
                        // mBaseData and leaves the rest of the screen unfilled.
                        mBaseData = retdata.data
                        if (mBaseData == null)
                            return
                        t_price.text = mBaseData?.price + mBaseData?.price_unit
                        t_open_at.text = mBaseData?.open_at
                        // Three cases for the price date: null gives an empty label, the "待定"
                        // (pending) marker is shown as it is, and any other value is followed by
                        // the "日更新" (updated) suffix.
                        t_time.text =
                                if (mBaseData?.price_updated_at == null) ""
                                else (if (mBaseData?.price_updated_at.equals("待定")) "待定" else mBaseData?.price_updated_at + "日更新")
                        t_address.text = mBaseData?.detail_addres
                        initBanner(mBaseData?.cover_pic, mBaseData?.loupan_photos)
                        t_developer.text = mBaseData?.developer
                        t_property_type.text = mBaseData?.property_type
                        t_title_house_name.text = mBaseData?.name
                        t_title.text = mBaseData?.name
                        // Old tags are cleared before adding new ones, so a repeated load does not
                        // stack duplicate tags. The tag row is hidden when the label list is null
                        // or empty.
                        ll_tags.removeAllViews()
                        // Safe at this point because mBaseData was just checked to be non-null;
                        // notifyFavorites dereferences it without a check.
                        notifyFavorites()
                        if (mBaseData?.labels != null) {
                            if (mBaseData!!.labels.size > 0) {
                                ll_tags.visibility = View.VISIBLE
                                for (s in mBaseData!!.labels) {
                                    ll_tags.addView(createTab(s))
                                }
                            } else
                                ll_tags.visibility = View.GONE
                        } else
                            ll_tags.visibility = View.GONE
                        val latitude = if (TextUtils.isEmpty(mBaseData?.latitude)) 0.0 else mBaseData!!.latitude.toDouble()
                        val longitude = if (TextUtils.isEmpty(mBaseData?.longitude)) 0.0 else mBaseData!!.longitude.toDouble()
                        val ll = LatLng(latitude, longitude)
                        val bitmap = BitmapDescriptorFactory.fromResource(R.mipmap.house_marker)
                        val option = MarkerOptions().position(ll).icon(bitmap)
                        map.map.addOverlay(option)
                        // Centres the static map on the marker at zoom level 14.
                        val cu = MapStatusUpdateFactory.newLatLngZoom(ll, 14f)
                        map.map.setMapStatus(cu)
                    }
                    else -> {
                        if (retdata.message != null) {
                            showToast(retdata.message!!)
                        }
                    }
                }
            }
        })
    }

    /**
     * Shows the current favourite state and rebinds the favourite button to the opposite action:
     * status "2" to unfavourite when already favourited, status "1" to favourite otherwise. Users
     * with no stored TOKEN are sent to login instead. It must only be called while mBaseData is
     * non-null.
     */
    private fun notifyFavorites() {
        if (mBaseData!!.is_favorited) {
            iv_collection.setImageResource(R.mipmap.house_liked)
            t_collection.text = "取消关注"
            ll_collection.setOnClickListener {
                if (isEmptyZ(getPreferenceString("TOKEN"))) {
                    startActivity(Intent(this, Act_Login::class.java))
                } else {
                    favorites("2")
                }
            }
        } else {
            iv_collection.setImageResource(R.mipmap.house_like)
            t_collection.text = "关注"
            ll_collection.setOnClickListener {
                if (isEmptyZ(getPreferenceString("TOKEN"))) {
                    startActivity(Intent(this, Act_Login::class.java))
                } else {
                    favorites("1")
                }
            }
        }
    }

    /**
     * Loads only the first page of four news items for the preview list; the full list is on the
     * news screen. The section is hidden when the list is null or empty.
     */
    private fun getDynamicData() {
        if (!NetUtil.isNetwork(this)) {
            return
        }
        val params = HashMap<String, String>()
        params["per_page"] = 4.toString()
        params["page"] = 1.toString()
        OkHttpUtils.getInstance().get("api/loupans/$mId/dynamics", params, object : StringCallback() {
            override fun onResponse(response: String) {
                MyLog.zxy(response)
                val retdata = JsonParser().json2List(response, HouseDynamicBean::class.java)
                when (retdata.code) {
                    200 -> {
                        if (retdata.data == null || retdata.data!!.isEmpty())
                            ll_house_dynamic_parent.visibility = View.GONE
                        else {
                            ll_house_dynamic_parent.visibility = View.VISIBLE
                            rv_house_dynamic.layoutManager = LinearLayoutManager(applicationContext)
                            rv_house_dynamic.adapter = HouseDetailsDynamicAdapter(applicationContext, retdata.data)
                        }
                    }
                    else -> {
                        if (retdata.message != null) {
                            showToast(retdata.message!!)
                        }
                    }
                }
            }
        })
    }

    /**
     * Posts a favourite change for this listing, where status is "1" to add and "2" to remove. On
     * a 200 response it updates the local flag and calls notifyFavorites, so the icon, label and
     * click action flip together. The response body itself is not used.
     */
    private fun favorites(status: String) {
        if (!NetUtil.isNetwork(this)) {
            return
        }
        val params = HashMap<String, String>()
        params["item_id"] = mId!!
        params["status"] = status
        OkHttpUtils.getInstance().post("api/customer_favorites/favorites", params, object : StringCallback() {
            override fun onResponse(response: String) {
                MyLog.zxy(response)
                val retdata = JsonParser().json2List(response, String::class.java)
                when (retdata.code) {
                    200 -> {
                        // The local flag is set from the status sent rather than from the
                        // response, so it matches what was requested.
                        mBaseData!!.is_favorited = status == "1"
                        notifyFavorites()
                    }
                    else -> {
                        if (retdata.message != null) {
                            showToast(retdata.message!!)
                        }
                    }
                }
            }
        })
    }

    /**
     * Loads the advisors for this listing, filtered by the stored city id. The section is hidden
     * when none come back.
     */
    private fun getAdvisorData() {
        if (!NetUtil.isNetwork(this)) {
            return
        }
        val params = HashMap<String, String>()
        params["city_id"] = getCityId("")
        OkHttpUtils.getInstance().get("api/loupans/$mId/advisors", params, object : StringCallback() {
            override fun onResponse(response: String) {
                MyLog.zxy(response)
                val retdata = JsonParser().json2List(response, AdvisorBean::class.java)
                when (retdata.code) {
                    200 -> {
                        if (retdata.data == null || retdata.data!!.isEmpty())
                            ll_house_advisor_parent.visibility = View.GONE
                        else {
                            ll_house_advisor_parent.visibility = View.VISIBLE
                            rv_house_advisor.layoutManager = LinearLayoutManager(applicationContext)
                            rv_house_advisor.adapter = AdvisorAdapter(this@Act_HouseDetails, retdata.data)
                        }
                    }
                    else -> {
                        if (retdata.message != null) {
                            showToast(retdata.message!!)
                        }
                    }
                }
            }
        })
    }

    /**
     * Loads the first page of floor plans for this listing into the horizontal card list. The
     * header count is the size of that page: three plans give "主力户型(3)".
     */
    private fun getHouseType() {
        if (!NetUtil.isNetwork(this)) {
            return
        }
        val params = HashMap<String, String>()
        params["loupan_id"] = mId.toString()
        params["page"] = 1.toString()
        OkHttpUtils.getInstance().get("api/loupan_huxings", params, object : StringCallback() {
            override fun onResponse(response: String) {
                MyLog.zxy(response)
                val retdata = JsonParser().json2List(response, HouseTypeBean::class.java)
                when (retdata.code) {
                    200 -> {
                        if (retdata.data == null || retdata.data!!.isEmpty())
                            ll_house_type_parent.visibility = View.GONE
                        else {
                            ll_house_type_parent.visibility = View.VISIBLE
                            rv_house_type.layoutManager = LinearLayoutManager(applicationContext, RecyclerView.HORIZONTAL, false)
                            rv_house_type.adapter = HouseTypeAdapter(retdata.data)
                            t_house_type.text = "主力户型(${retdata.data!!.size})"
                        }
                    }
                    else -> {
                        if (retdata.message != null) {
                            showToast(retdata.message!!)
                        }
                    }
                }
            }
        })
    }

    /**
     * 流资
     */
    fun showLiuziDialog(title: String, message: String, con: String?) {
        val builder = AlertDialog.Builder(this)
        val view = View.inflate(this, R.layout.dialog_input_message, null)
        view.t_title.text = title
        view.tv_dialog_message_desc_title.isVisible = !isEmptyZ("", con)
        view.t_phone.isVisible = !isEmptyZ("", con)
        view.tv_dialog_message_desc_title.text = con
        view.t_content.isVisible = false
        view.t_cancel.setOnClickListener { alertDialog!!.dismiss() }
        // The dialog closes only when checkPhone accepts the number entered. Otherwise it stays
        // open so the user can correct the number.
        view.t_ok.setOnClickListener {
            if (checkPhone(view.et_content.getTextZ())) {
                liuzi(view.et_content.getTextZ(), message)
                alertDialog!!.dismiss()
                hideKeyboard()
            }
        }
        builder.setView(view)
        alertDialog = builder.show()
    }

    /**
     * Posts the phone number with the stored city id to the lead endpoint while the shared
     * progress dialog pd is shown. pd is dismissed in both the response and the error callback so
     * it cannot be left on screen. A 200 response shows the caller's success message; any other
     * code shows the server's message, if there is one.
     */
    fun liuzi(phone: String, message: String) {
        if (!NetUtil.isNetwork(this)) {
            return
        }
        pd?.setMessage("留资中...")
        pd?.show()
        val params = HashMap<String, String>()
        params["city_id"] = getCityId("")
        params["phone"] = phone
        OkHttpUtils.getInstance().post("api/liuzi", params, object : StringCallback() {
            override fun onResponse(response: String) {
                pd?.dismiss()
                MyLog.zxy(response)
                val retdata = JsonParser().json2Bean(response, String::class.java)
                when (retdata.code) {
                    200 -> toast(message)
                    else -> if (retdata.message != null) toast(retdata.message!!)
                }
            }

            override fun onError(request: Request?, e: Exception?) {
                super.onError(request, e)
                pd?.dismiss()
            }
        })
    }

    /**
     * Loads nearby and same-price listings in one response read as a HouseBean. Its arouds list
     * fills the nearby section and its same_prices list fills the same-price section, and each
     * section is hidden on its own when its list is null or empty. A null data object hides both.
     */
    private fun getRelationsHouseData() {
        if (!NetUtil.isNetwork(this)) {
            return
        }
        val params = HashMap<String, String>()
        OkHttpUtils.getInstance().get("/api/loupans/$mId/relations", params, object : StringCallback() {
            override fun onResponse(response: String) {
                MyLog.zxy(response)
                val retdata = JsonParser().json2Bean(response, HouseBean::class.java)
                when (retdata.code) {
                    200 -> {
                        if (retdata.data == null) {
                            ll_periphery_parent.visibility = View.GONE
                            ll_same_price_house_parent.visibility = View.GONE
                        } else {
                            if (retdata.data!!.arouds == null || retdata.data!!.arouds.size == 0)
                                ll_periphery_parent.visibility = View.GONE
                            else {
                                ll_periphery_parent.visibility = View.VISIBLE
                                rv_periphery.layoutManager = LinearLayoutManager(applicationContext)
                                rv_periphery.adapter = HomeMoreHouseAdapter(this@Act_HouseDetails, retdata.data!!.arouds)
                            }
                            if (retdata.data!!.same_prices == null || retdata.data!!.same_prices.size == 0)
                                ll_same_price_house_parent.visibility = View.GONE
                            else {
                                ll_same_price_house_parent.visibility = View.VISIBLE
                                rv_same_price_house.layoutManager = LinearLayoutManager(applicationContext)
                                rv_same_price_house.adapter = HomeMoreHouseAdapter(this@Act_HouseDetails, retdata.data!!.same_prices)
                            }
                        }
                    }
                    else -> if (retdata.message != null) showToast(retdata.message!!)
                }
            }
        })
    }

    /**
     * Horizontal floor-plan cards showing name with area, total price and plan image. A tap opens
     * that plan's detail screen by its house_type_id.
     */
    inner class HouseTypeAdapter(var data: List<HouseTypeBean>) : RecyclerView.Adapter<HouseTypeAdapter.ViewHolder>() {

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            holder.title.text = data[position].housetype_name + " " + data[position].house_acreage
            holder.content.text = data[position].total_price
            holder.icon.loadUrl(data[position].house_url)
            holder.itemView.setOnClickListener {
                val intent = Intent(this@Act_HouseDetails, Act_HouseTypeDetails::class.java)
                intent.putExtra("id", data[position].house_type_id)
                startActivity(intent)
            }
            // The outer cards get 15dp at the list edge and every inner edge gets 5dp, so
            // neighbouring cards sit 10dp apart. With a single card the first-position branch
            // wins, so it gets 15dp on the left and 5dp on the right.
            if (position == 0)
                holder.itemView.setPadding(Utils.dip2px(this@Act_HouseDetails, 15), 0, Utils.dip2px(this@Act_HouseDetails, 5), 0)
            else if (position == data.size - 1)
                holder.itemView.setPadding(Utils.dip2px(this@Act_HouseDetails, 5), 0, Utils.dip2px(this@Act_HouseDetails, 15), 0)
            else
                holder.itemView.setPadding(Utils.dip2px(this@Act_HouseDetails, 5), 0, Utils.dip2px(this@Act_HouseDetails, 5), 0)
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            return ViewHolder(inflate(parent, R.layout.house_details_house_type_item))
        }

        override fun getItemCount(): Int {
            return data.size
        }

        inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            var icon: ImageView = itemView.findViewById(R.id.iv_img)
            var title: TextView = itemView.findViewById(R.id.t_title)
            var content: TextView = itemView.findViewById(R.id.t_content)
        }
    }

    /**
     * Vertical advisor rows with portrait, name, rating, a chat button and a call button. Tapping
     * a row opens that advisor's detail screen.
     */
    inner class AdvisorAdapter(var activity: Context, var data: List<AdvisorBean>) : RecyclerView.Adapter<AdvisorAdapter.ViewHolder>() {

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            val advisor = data[position]
            holder.name.text = advisor.name
            try {
                // star_level is a numeric string scaled to a percentage: "9.5" gives 95 and "95%".
                // If it does not parse, the exception is caught and the rating text is left
                // unchanged.
                holder.praise.text = (advisor.star_level.toDouble() * 10).toInt().toString() + "%"
            } catch (e: Exception) {
                e.printStackTrace()
            }

            if (advisor.portrait != null) {
                holder.icon.loadUrlForCircle(advisor.portrait)
            }
            // The divider is hidden only under the last row. INVISIBLE keeps the row's height the
            // same as the others.
            holder.bottom_line.visibility = if (position == data.size - 1) View.INVISIBLE else View.VISIBLE
            holder.itemView.setOnClickListener {
                val intent = Intent(activity, Act_AdvisorDetails::class.java)
                intent.putExtra("id", advisor.id)
                activity.startActivity(intent)
            }
            // Chat opens a peer-to-peer session with the advisor's id in release builds, and with
            // the fixed "test_account" otherwise.
            holder.send_message.setOnClickListener { SessionHelper.startP2PSession(activity, if (ZejuApplication.isRelease) advisor.id else "test_account") }
            holder.call_phone.setOnClickListener { callPhone(advisor.full_ext_phone, this@Act_HouseDetails) }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            return ViewHolder(inflate(parent, R.layout.house_details_advisor_item))
        }

        override fun getItemCount(): Int {
            return data.size
        }

        inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            var icon: ImageView = itemView.findViewById(R.id.iv_icon)
            var send_message: ImageView = itemView.findViewById(R.id.iv_send_message)
            var call_phone: ImageView = itemView.findViewById(R.id.iv_call_phone)
            var name: TextView = itemView.findViewById(R.id.t_name)
            var praise: TextView = itemView.findViewById(R.id.t_praise)
            var bottom_line: View = itemView.findViewById(R.id.bottom_line)
        }
    }

    /**
     * Builds one listing tag for ll_tags: 10sp grey text on the tag background, 6dp left margin
     * and 6dp by 3dp padding, sized to its text and filling the row's height.
     */
    private fun createTab(label: String): TextView {
        val textView = TextView(this)
        val lp = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT)
        textView.setBackgroundResource(R.drawable.details_tab_bg)
        textView.setTextColor(resources.getColor(R.color.color_666666))
        lp.setMargins(Utils.dip2px(this, 6), 0, 0, 0)
        textView.layoutParams = lp
        textView.textSize = 10f
        textView.setPadding(Utils.dip2px(this, 6), Utils.dip2px(this, 3), Utils.dip2px(this, 6), Utils.dip2px(this, 3))
        textView.text = label
        return textView
    }
}
