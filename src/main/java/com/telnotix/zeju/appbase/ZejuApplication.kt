/*
 * Sets up app-wide services when the process starts and holds global state in the companion
 * object. onCreate first runs the parent setup, then initialises the local database, preferences,
 * the map SDK, one-key login, crash handling, analytics and share configuration. appContext is
 * assigned last, so it is still null during those calls. The companion's init block runs when the
 * class loads, before onCreate, and registers the default header and footer for every
 * SmartRefreshLayout.
 */
package com.telnotix.zeju.appbase

import android.app.Activity
import android.content.Context
import android.content.SharedPreferences
import android.util.Log

import com.baidu.mapapi.SDKInitializer
import com.chuanglan.shanyan_sdk.OneKeyLoginManager
import com.chuanglan.shanyan_sdk.listener.InitListener
import com.netease.nim.demo.NimApplication
import com.scwang.smart.refresh.footer.BallPulseFooter
import com.scwang.smart.refresh.header.MaterialHeader
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.listener.DefaultRefreshFooterCreator
import com.scwang.smart.refresh.layout.listener.DefaultRefreshHeaderCreator
import com.umeng.commonsdk.UMConfigure
import com.umeng.socialize.PlatformConfig

import org.litepal.LitePal

class ZejuApplication : NimApplication() {

    override fun onCreate() {
        super.onCreate()

        LitePal.initialize(this)
        // preference stays null until this line runs.
        preference = getSharedPreferences("zeju_config", Context.MODE_PRIVATE)
        SDKInitializer.initialize(applicationContext)

        // 闪验初始化
        initShanYan()

        // This runs after initShanYan, so crash handling is not yet installed while the earlier
        // SDKs initialise.
        CrashHelper().init(applicationContext)
        // 初始化 U-App 组件
        UMConfigure.init(applicationContext, "YOUR_UMENG_APPKEY", "umeng", UMConfigure.DEVICE_TYPE_PHONE, "")
        // 初始化 U-Share 组件配置 wx
        PlatformConfig.setWeixin(Constant.wx_id, Constant.wx_secret)
        appContext = this
    }

    private fun initShanYan() {
        // Result arrives through a callback. Code 1022 is logged as success and any other code is
        // logged as an error with its result.
        OneKeyLoginManager.getInstance().init(applicationContext, "YOUR_SHANYAN_APPID", InitListener { code, result ->
            if (code == 1022) {//预初始化成功
                Log.d("zeju", "one key login init success")
            } else { //预初始化失败
                Log.e("zeju", "one key login init error: $result")
            }
        })
    }

    companion object {
        var preference: SharedPreferences? = null
        var isRelease = true
        var appContext: Context? = null
        /**
         * A plain list with no locking. addActivity does not check for duplicates, so the same
         * activity can appear twice.
         */
        var activitys = mutableListOf<Activity>()

        /**
         * Copied from Constant.url when the companion initialises; later changes to either one do
         * not reach the other.
         */
        var BASEURL = Constant.url

        fun addActivity(activity: Activity) {
            activitys.add(activity)
        }

        fun removeActivity(activity: Activity) {
            if (activitys.contains(activity)) {
                // remove drops only the first matching entry.
                activitys.remove(activity)
            }
        }

        /**
         * Runs once when the companion initialises. The header creator runs for each layout that
         * needs a header, setting its drag rate to 2.0 and turning off overscroll bounce.
         */
        init {
            // 刷新UI配置
            SmartRefreshLayout.setDefaultRefreshHeaderCreator(DefaultRefreshHeaderCreator { context, layout ->
                layout.setHeaderMaxDragRate(2.0f)
                layout.setEnableOverScrollBounce(false)

                return@DefaultRefreshHeaderCreator MaterialHeader(context)
            })
            SmartRefreshLayout.setDefaultRefreshFooterCreator(DefaultRefreshFooterCreator { context, _ ->
                BallPulseFooter(context)
            })
        }
    }

}
