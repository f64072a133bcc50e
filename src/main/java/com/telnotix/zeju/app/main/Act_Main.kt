/*
 * Acts as the app's main screen, hosting four tab fragments and running start-up network work.
 * processLogic sets the splash ad image path and preferences first, adds the home fragment, and
 * then starts the house-filter fetch, location lookup, version check and splash-ad fetch. Tabs
 * switch by hiding and showing fragments, with lastIndex tracking the visible one. Each onResume
 * repeats the IM login, using either cached credentials or guest credentials fetched from the
 * server. A city change, from the location dialog or the city list, saves the city to preferences
 * before the fragments and filter data are refreshed.
 */
package com.telnotix.zeju.app.main

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.os.Environment
import android.os.Handler
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.widget.RadioButton
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.netease.nim.demo.DemoCache
import com.netease.nim.demo.config.preference.Preferences
import com.netease.nimlib.sdk.NIMClient
import com.netease.nimlib.sdk.Observer
import com.netease.nimlib.sdk.RequestCallback
import com.netease.nimlib.sdk.auth.LoginInfo
import com.netease.nimlib.sdk.msg.MsgServiceObserve
import com.netease.nimlib.sdk.msg.model.IMMessage
import com.telnotix.zeju.R
import com.telnotix.zeju.app.houses.city.act.Act_CityList
import com.telnotix.zeju.app.houses.city.bean.CityBean
import com.telnotix.zeju.app.houses.city.bean.FragHouseFilterBean
import com.telnotix.zeju.app.login.Act_Register
import com.telnotix.zeju.app.main.bean.AdBean
import com.telnotix.zeju.app.main.bean.AdvisorNimInfo
import com.telnotix.zeju.app.main.bean.CheckUpdateBean
import com.telnotix.zeju.app.main.frag.Frag_Home
import com.telnotix.zeju.app.main.frag.Frag_Houses
import com.telnotix.zeju.app.main.frag.Frag_MessageNew
import com.telnotix.zeju.app.main.frag.Frag_MyCenter
import com.telnotix.zeju.appbase.ZejuApplication
import com.telnotix.zeju.appbase.getCityId
import com.telnotix.zeju.appbase.getPicUrl
import com.telnotix.zeju.appbase.getPreferenceString
import com.telnotix.zeju.appbase.isEmptyZ
import com.telnotix.zeju.appbase.log
import com.telnotix.zeju.appbase.putPreferenceString
import com.telnotix.zeju.appbase.toast
import com.telnotix.zeju.base.Act_Base
import com.telnotix.zeju.base.AdvisorApplication
import com.telnotix.zeju.json.JsonParser
import com.telnotix.zeju.net.OkHttpUtils
import com.telnotix.zeju.net.okhttp.callback.StringCallback
import com.telnotix.zeju.utils.AlertDialogMessageUtils
import com.telnotix.zeju.utils.DownloadAppUtil
import com.telnotix.zeju.utils.MyLog
import com.telnotix.zeju.utils.MyToast
import com.telnotix.zeju.utils.NetUtil
import com.telnotix.zeju.utils.UpdateMessageUtils
import com.telnotix.zeju.utils.Utils
import com.telnotix.zeju.utils.baidumap.LocationUtil

import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.util.HashMap
import java.util.concurrent.TimeUnit

import okhttp3.Call
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response

class Act_Main : Act_Base() {
    /**
     * Absolute path of the cached splash ad image in the app's external downloads directory. It is
     * set in processLogic before getAd runs, and both getAd and the download callback read it.
     */
    private lateinit var path: String
    override fun setListener() {
        this.setSwipeBackEnable(false) //设置不可侧滑
    }

    /**
     * Created on the first update response that reports a newer version, then reused.
     */
    var builder: AlertDialog.Builder? = null

    override fun loadViewLayout(): Int {
        return R.layout.act_main
    }

    override fun processLogic() {
        path = getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS)?.absolutePath + File.separator + "splash_ad.jpg"
        // Must be opened before getAd, because getAd's response and the download callback write to
        // it with !!.
        preferences =
            getSharedPreferences(
                SHAREDPREFERENCES_NAME,
                Context.MODE_PRIVATE
        )
        initFragment()
        getHouseFilterData()
        getLocation()
        
        ZejuApplication.addActivity(this)
        getVsersion()
        getAd()
        val channelName = "official"
        if (TextUtils.equals(channelName, "tencent")) {
            startActivity(Intent(this, Act_Register::class.java))
        }
    }

    /**
     * Fetches the splash ad for the current city. On code 200 it stores category, detail_param and
     * show_time, then downloads the image unless it is already cached. Other codes toast the
     * server message. It returns silently when there is no network.
     */
    private fun getAd() {
        if (!NetUtil.isNetwork(this@Act_Main)) {
            return
        }
        val params = HashMap<String, String>()
        params.put("city_id", "".getCityId())
        OkHttpUtils.getInstance().get("api/splash_ad", params, object : StringCallback() {
            override fun onResponse(response: String) {
                val json = JsonParser().json2Bean(response, AdBean::class.java)!!
                when (json.code) {
                    200 -> {
                        val bean = json.data as AdBean
                        preferences!!.edit().putInt(SHAREDPREFERENCES_CATEGORY, bean.category).putString(SHAREDPREFERENCES_PARAMS, bean.detail_param).putLong(SHAREDPREFERENCES_SHOW, bean.show_time).apply()
                        // A download is skipped only when the stored URL matches and the file
                        // still exists, so a deleted image is fetched again even if the URL is
                        // unchanged.
                        if (preferences?.getString(SHAREDPREFERENCES_URL, "") == bean.img_url && File(path).exists()) {
                            return
                        }
                        downloadAdImg(bean.img_url)
                    }
                    else -> json.message?.toast()
                }
            }
        })
    }

    /**
     * Downloads the resolved picture URL on a dedicated client with two-minute timeouts and retry
     * on connection failure. An empty resolved URL does nothing, and network failures are ignored.
     */
    private fun downloadAdImg(url: String) {
        val picUrl = url.getPicUrl()
        if (TextUtils.isEmpty(picUrl)) {
            return
        }
        //创建okHttpClient对象
        val okHttpClient = OkHttpClient.Builder()
                .retryOnConnectionFailure(true)
                .connectTimeout(2, TimeUnit.MINUTES)
                .writeTimeout(2, TimeUnit.MINUTES)
                .readTimeout(2, TimeUnit.MINUTES)
                .build()
        val request = Request.Builder()
                .url(picUrl)
                .build()
        okHttpClient.newCall(request).enqueue(object : Callback {
            override fun onFailure(call: Call?, e: IOException?) {
            }

            // Streams the body into path, overwriting any earlier image. The URL preference is
            // written only after the full copy and flush, so a failed download leaves the old URL
            // and the next getAd tries again.
            override fun onResponse(call: Call, response: Response) {
                val buffer = ByteArray(2048)
                var ins: InputStream? = null
                var fos: FileOutputStream? = null
                val file: File? = File(path)
                try {
                    ins = response.body().byteStream()
                    // A non-2xx status jumps to the catch, so neither the file nor the URL
                    // preference is written. The finally block still closes the body stream.
                    if (!response.isSuccessful) throw IOException("HTTP " + response.code())
                    fos = FileOutputStream(file)
                    // read returns -1 at end of stream, which ends the loop; each chunk is at most
                    // 2048 bytes.
                    var len = ins.read(buffer)
                    while (len > 0) {
                        fos.write(buffer, 0, len)
                        len = ins.read(buffer)
                    }
                    fos.flush()
                    preferences!!.edit().putString(SHAREDPREFERENCES_URL, picUrl).apply()
                } catch (e: Exception) {
                    e.printStackTrace()
                } finally {
                    // Each stream closes in its own try, so a failure closing one still lets the
                    // other close.
                    try {
                        ins?.close()
                    } catch (e: IOException) {
                        e.printStackTrace()
                    }

                    try {
                        fos?.close()
                    } catch (e: IOException) {
                        e.printStackTrace()
                    }
                }
            }

        });
    }

    /**
     * Private "splash_ad" preferences file, assigned in processLogic.
     */
    private var preferences: SharedPreferences? = null

    /**
     * Preferences file name and keys used by getAd and downloadAdImg for the splash ad.
     */
    companion object {
        private var SHAREDPREFERENCES_NAME = "splash_ad"
        private var SHAREDPREFERENCES_URL = "url"
        private var SHAREDPREFERENCES_CATEGORY = "category"
        private var SHAREDPREFERENCES_PARAMS = "params"
        private var SHAREDPREFERENCES_SHOW = "show"
    }

    /**
     * Runs on every resume. It repeats the IM login and re-registers the message observer. It
     * refreshes the name only once the my-center view exists, reloads recent contacts once the
     * message fragment is initialised, and builds the houses popup a single time after that view
     * exists.
     */
    override fun onResume() {
        super.onResume()
        // Must be assigned before IMStatusChange, which dereferences it with !!.
        mNimInstance = NimLoginUtils.getInstance()
        IMStatusChange()
        messageIsInit = true
        if (frag_MyCenter.view != null) frag_MyCenter.updateName()
        if (frag_Message.isInit) {
            frag_Message.getRecentContacts()
            
        }
        if (frag_Houses.view != null && !frag_Houses.popIsInit) {
            frag_Houses.initPop()
            
        }

    }

    fun getLocation() {
        LocationUtil.getInstance().init(applicationContext).start {
            val city: String
            // Drops the city suffix character, so "北京市" becomes "北京".
            if (it.city.contains("市")) {
                city = it.city.replace("市", "")
            } else {
                city = it.city
            }
            val selectCity = "CURRENT_CITY".getPreferenceString()

            // With no saved city, Beijing is saved directly with a fixed id and no dialog, while
            // any other city asks the user first. With a saved city, the user is asked only when
            // the located city differs.
            if (selectCity?.isEmptyZ()!!) {
                if (city == "北京") {
                    "CURRENT_CITY".putPreferenceString(city)
                    "CURRENT_CITY_ID".putPreferenceString("263804351010818")
                } else {
                    locationDialog(city)
                }
            } else {
                if (city != selectCity) locationDialog(city)

            }
        }
    }

    /**
    切换当前城市，locationDialog;
     **/
    private fun locationDialog(city: String) {
        // The qualified call targets the activity's private getCityId(String), which looks the id
        // up by name. It is not the String extension used for request parameters.
        AlertDialogMessageUtils.getInstance().initDialogMessage(
            this, "检测到到当前城市为\n" + city + "\n是否切换？", "取消", "立即切换",
            object : AlertDialogMessageUtils.OkClickListener {
                override fun okClick() {
                    this@Act_Main.getCityId(city)
                    AlertDialogMessageUtils.getInstance().dismissDialogMessage()
                }
            })
        AlertDialogMessageUtils.getInstance().showDialogMessage()
    }

    /**
     *点击选择,跳转到Act_CityList
     */
    fun startSelectAct() {
        // The result arrives in onActivityResult under SELECT_CITY.
        startActivityForResult(Intent(this, Act_CityList::class.java), SELECT_CITY)
    }

    /**
     * Resolves a city name to its id through api/cities/get_id. On code 200 it stores the city and
     * refreshes the home, houses and filter data; other codes toast the message. It does nothing
     * when offline.
     */
    private fun getCityId(city: String) {
        if (!NetUtil.isNetwork(this)) {
            return
        }
        pd!!.setMessage("切换城市中...")
        pd!!.show()
        val params = HashMap<String, String>()
        params.put("city_name", city)
        OkHttpUtils.getInstance().get("api/cities/get_id", params, object : StringCallback() {
            override fun onError(request: Request?, e: Exception?) {
                super.onError(request, e)
                pd!!.dismiss()
            }

            override fun onResponse(response: String) {
                pd!!.dismiss()

                MyLog.zxy(response)
                val jsonBean = JsonParser().json2Bean(response, CityBean::class.java)!!
                when (jsonBean.code) {
                    200 -> {
                        // Name, id and centre are saved before the refreshes, which read the
                        // current city from preferences.
                        val cityBean = jsonBean.data as CityBean
                        "CURRENT_CITY".putPreferenceString(cityBean.city_name)
                        "CURRENT_CITY_ID".putPreferenceString(cityBean.city_id)
                        "CURRENT_LAT".putPreferenceString(cityBean.lat)
                        "CURRENT_LNG".putPreferenceString(cityBean.lng)
                        frag_Home.refreshData()
                        frag_Houses.refreshData()
                        // The filter callback calls frag_Houses.refreshData again once the new
                        // city's filter arrives.
                        getHouseFilterData()

                    }
                    else -> jsonBean.message?.toast()
                }
            }
        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a RESULT_OK from the city list triggers a refresh, so a cancelled selection changes
        // nothing.
        when (resultCode) {
            Activity.RESULT_OK -> when (requestCode) {
                SELECT_CITY -> {
                    frag_Home.refreshData()
                    frag_Home.getAdData()
                    
                    getHouseFilterData()
                }
            }
        }
    }

    /**
     * Request code passed to startActivityForResult and matched in onActivityResult.
     */
    val SELECT_CITY = 1

    /**
     * List order (0 home, 1 houses, 2 message, 3 my center) must match the indices used by
     * onTabClicked, switchFragHouse and lastIndex.
     */
    var fragments = mutableListOf<Fragment>()
    /**
     * The fragments exist from construction, so callbacks may call them before they are added;
     * callers check view where the UI is touched.
     */
    val frag_Home = Frag_Home()
    val frag_Houses = Frag_Houses()
    val frag_Message = Frag_MessageNew()
    val frag_MyCenter = Frag_MyCenter()

    /**
     * Only home is added here. The others are added on their first switchFrament call.
     */
    private fun initFragment() {
        fragments.add(frag_Home)
        fragments.add(frag_Houses)
        fragments.add(frag_Message)
        fragments.add(frag_MyCenter)
        supportFragmentManager.beginTransaction().add(R.id.fragment_container, frag_Home).show(frag_Home).commitAllowingStateLoss()
    }

    fun notifyMessageCountChange() {

    }

    private var mNimInstance: NimLoginUtils? = null
    private var messageIsInit = false

    /**
     * There are three cases. With a cached account and a user token, it logs in with IM_ID and
     * that token. Otherwise, with no IM_ID, it fetches guest credentials through initNim; with an
     * IM_ID, it logs in using the stored IM_TOKEN. The incoming-message observer is registered on
     * every call.
     */
    private fun IMStatusChange() {
        if (TextUtils.isEmpty(DemoCache.getAccount()) == false && TextUtils.isEmpty(Preferences.getUserToken()) == false) {
            mNimInstance!!.login(
                "IM_ID".getPreferenceString(),
                Preferences.getUserToken(), requestCallback
            )

        } else {
            if (TextUtils.isEmpty("IM_ID".getPreferenceString())) {
                initNim()
            } else {
                mNimInstance!!.login(
                    "IM_ID".getPreferenceString(),
                    "IM_TOKEN".getPreferenceString(), requestCallback
                )
            }
        }

        NIMClient.getService(MsgServiceObserve::class.java).observeReceiveMessage(incomingMessageObserver, true)
    }


    internal var incomingMessageObserver: Observer<List<IMMessage>> = Observer { Handler().postDelayed(Runnable { }, 1000) }

    /**
     * On success it caches the account, saves the credentials and sets up notifications and user
     * info. Failure codes map to toasts: 302 wrong username or password, 404 object not found, 408
     * timeout, 415 client network problem, 422 account disabled; any other code shows a generic
     * failure.
     */
    private val requestCallback = object : RequestCallback<LoginInfo> {
        override fun onSuccess(loginInfo: LoginInfo) {
            "云信登录成功".log()
            DemoCache.setAccount(loginInfo.account)
            mNimInstance!!.saveLoginInfo(loginInfo.account, loginInfo.token)
            mNimInstance!!.initNotificationConfig()
            mNimInstance!!.updataNimUserInfo()
            notifyMessageCountChange()
        }

        override fun onFailed(code: Int) {
            when (code) {
                302 -> {
                    showToast("用户名或密码错误")
                }
                404 -> {
                    showToast("对象不存在")
                }
                408 -> {
                    showToast("登录超时")
                }
                415 -> {
                    showToast("客户端网络问题")
                }
                422 -> {
                    showToast("账号被禁用")
                }
                else -> showToast("登录失败")

            }
        }

        override fun onException(exception: Throwable) {
            showToast(resources.getString(R.string.login_exception))
        }
    }


    /**
     * Requests guest IM credentials only when the isEmptyZ checks on both stored IM_ID and
     * IM_TOKEN hold. Otherwise it goes straight to nimLogin.
     */
    private fun initNim() {
        if ("".isEmptyZ("IM_ID".getPreferenceString()) && "".isEmptyZ("IM_TOKEN".getPreferenceString())) {

        } else {
            nimLogin()
            return
        }

        if (!NetUtil.isNetwork(this)) {
            return
        }

        val params = HashMap<String, String>()
        params.put("logined", "0")/*是否登录*/
        params.put("login_phone", ""/*登录的手机号*/)

        val baseUrl: String
        if (ZejuApplication.isRelease) {
            baseUrl = "http://webapi.example/"
        } else {
            baseUrl = "http://192.168.1.96:2998/"
        }
        OkHttpUtils.getInstance().get(baseUrl + "neteaseim/customer", params, object : StringCallback() {
            override fun onResponse(response: String) {
                MyLog.zxy(response)
                val json = JsonParser().json2Bean(response, AdvisorNimInfo::class.java)!!
                // This endpoint signals success with code 0, unlike the 200 used by the api/
                // calls. Other codes are ignored.
                when (json.code) {
                    0 -> {
                        val bean = json.data as AdvisorNimInfo
                        "IM_TOKEN".putPreferenceString(bean.customer_info.token)
                        "IM_ID".putPreferenceString(bean.customer_info.accid)
                        "TOURIST_NAME".putPreferenceString(bean.customer_info.name)
                        // Runs after the new credentials are stored, because nimLogin reads them
                        // from preferences.
                        nimLogin()
                    }
                }
            }

        })

    }

    /**
     * Skips the login when DemoCache already holds an account.
     */
    private fun nimLogin() {
        if (TextUtils.isEmpty(DemoCache.getAccount()) == false) {
            return
        }
        mNimInstance!!.login(
            "IM_ID".getPreferenceString(), "IM_TOKEN".getPreferenceString(), requestCallback
        )
    }

    /**
     * Maps each tab id to its fragment index, and re-clicking the current tab does not switch. The
     * message tab still reloads recent contacts on every click once its fragment is initialised.
     */
    fun onTabClicked(view: View) {
        when (view.id) {
            R.id.ll_main_home1 -> {
                if (lastIndex != 0) {
                    switchFrament(lastIndex, 0)
                    lastIndex = 0
                }
            }
            R.id.ll_main_houses1 -> {
                if (lastIndex != 1) {
                    switchFrament(lastIndex, 1)
                    lastIndex = 1
                }
            }
            R.id.ll_main_message1 -> {
                if (frag_Message.isInit) {
                    frag_Message.getRecentContacts()
                }
                if (lastIndex != 2) {
                    switchFrament(lastIndex, 2)
                    lastIndex = 2
                }
            }
            R.id.ll_main_my1 -> {
                if (lastIndex != 3) {
                    switchFrament(lastIndex, 3)
                    lastIndex = 3
                }
            }
        }
    }


    //switchFrament是对fragment进行隐藏与显示进行管理
    fun switchFrament(lastIndex: Int, index: Int) {
        // The lastIndex parameter shadows the field, so callers must update the field themselves
        // after the switch. If both indices match, the fragment is hidden and then shown again in
        // the same transaction.
        val ft = supportFragmentManager.beginTransaction()
        ft.hide(fragments[lastIndex])//隐藏上次的Fragment
        if (!fragments[index].isAdded) {
            ft.add(R.id.fragment_container, fragments[index])
        }
        ft.show(fragments[index]).commitAllowingStateLoss()
    }

    /**
     * Index of the visible fragment. It starts at 0 because initFragment shows home.
     */
    var lastIndex = 0

    /**
     * Switches to the houses tab from outside the tab bar and checks its button so the bar
     * matches.
     */
    fun switchFragHouse() {
        if (lastIndex != 1) {
            switchFrament(lastIndex, 1)
            lastIndex = 1
        }
        findViewById<RadioButton>(R.id.ll_main_houses1).isChecked = true
    }


    /**
     * Once an optional update dialog has been shown, later newer-version responses in this
     * activity skip the dialog. Mandatory updates never set the flag.
     */
    var isShowUpdate = false

    /**
     * Checks for updates with system "1" and ignores errors. For example, build_version 12 against
     * an installed code of 11 shows the badge and the dialog, while 11 against 11 hides the badge.
     */
    private fun getVsersion() {
        val params = HashMap<String, String>()
        params.put("system", "1")
        OkHttpUtils.getInstance().get("api/check_for_update", params, object : StringCallback() {
            override fun onError(request: Request, e: Exception) {
            }

            override fun onResponse(response: String) {
                val json = JsonParser().json2Bean(response, CheckUpdateBean::class.java)!!
                when (json.code) {
                    200 -> {
                        val bean = json.data as CheckUpdateBean
                        if (bean.build_version > Utils.getVersionCode(this@Act_Main)) {
                            val tv_main_is_new = findViewById<TextView>(R.id.tv_main_is_new)
                            tv_main_is_new!!.visibility = View.VISIBLE

                            if (isShowUpdate) {
                                return
                            }
                            if (bean.must_update == 0) {
                                isShowUpdate = true
                            }
                            if (builder == null)
                                builder = AlertDialog.Builder(this@Act_Main)
                            // Only optional updates (must_update 0) get a cancel label; mandatory
                            // ones pass an empty string.
                            var cancle = ""
                            if (bean.must_update == 0) {
                                cancle = "以后再说"
                            }
                            // Closes any dialog from the shared instance before it is set up
                            // again, so a repeated response leaves only one dialog open.
                            UpdateMessageUtils.getInstance().dismissDialogMessage()

                            UpdateMessageUtils.getInstance().initDialogMessage(this@Act_Main, "发现新版本", bean.log, cancle, "立即更新", object : UpdateMessageUtils.OkClickListener {
                                override fun okClick() {
                                    DownloadAppUtil.getInstances().download(this@Act_Main, bean, mNotificationManager)
                                    UpdateMessageUtils.getInstance().dismissDialogMessage()
                                }
                            })
                            UpdateMessageUtils.getInstance().showDialogMessage()
                        } else {
                            val tv_main_is_new = findViewById<TextView>(R.id.tv_main_is_new)
                            tv_main_is_new!!.visibility = View.GONE
                        }
                    }
                }
            }
        })
    }


    /**
     * Fetches house filter conditions for the current city id. It stores the result on frag_Houses
     * even before that fragment has a view, updates the filter UI only once the view exists, and
     * then refreshes. Non-200 codes are ignored.
     */
    private fun getHouseFilterData() {
        if (!NetUtil.isNetwork(this)) {
            return
        }
        val params = HashMap<String, String>()
        params.put("city_id", "".getCityId())
        OkHttpUtils.getInstance().get("api/loupans/conditions", params, object : StringCallback() {
            override fun onResponse(response: String) {
                val json = JsonParser().json2Bean(response, FragHouseFilterBean::class.java)!!
                when (json.code) {
                    200 -> {
                        "获取楼盘筛选信息成功".log()
                        val bean = json.data as FragHouseFilterBean
                        frag_Houses.filterData = bean
                        if (frag_Houses.view != null) frag_Houses.updataFilterData()
                        frag_Houses.refreshData()

                    }
                    else -> {}
                }
            }
        })
    }

    /**
     * Starts at 0, so the first back press always shows the toast.
     */
    var preTime: Long = 0//返回计时
    /**
     * The back key is always consumed, so the default finish never runs. The local "back_pressed"
     * broadcast goes out on each back event, but only the first non-repeated ACTION_DOWN counts
     * toward exiting.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (event.keyCode == KeyEvent.KEYCODE_BACK) {
            LocalBroadcastManager.getInstance(this).sendBroadcast(Intent("back_pressed"))
            if (event.action == KeyEvent.ACTION_DOWN && event.repeatCount == 0) {
                exitApp()
            }
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    fun exitApp() {
        // Example: with preTime 10000, a press at 11500 gives a gap of 1500 ms, within 2000 ms, so
        // the app exits. A press at 12500 gives 2500 ms, so the toast shows again and preTime
        // resets.
        if (System.currentTimeMillis() - preTime > 2000) {
            MyToast.instance().show("再按一次返回键退出")
            preTime = System.currentTimeMillis()
        } else {
            AdvisorApplication.getInstance().exit()
            finish()
        }
    }

}
