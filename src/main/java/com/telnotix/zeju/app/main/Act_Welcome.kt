/*
 * Runs the launch screen. It waits for a phone-info callback from OneKeyLoginManager, checks every
 * permission in permissionList, and then sends the user to Act_Guide on the first run or to
 * Act_Main afterwards. Routing goes through mHandler, which init() feeds with the GO_GUIDE or
 * GO_HOME codes from the companion object. When a downloaded splash_ad.jpg exists, init() first
 * shows it with a countdown whose length, click target and parameter come from the splash_ad
 * preferences. A denied permission opens a dialog that leads to the system app-settings page, and
 * returning from there restarts the permission check in yanzhengParam().
 */
package com.telnotix.zeju.app.main

import android.Manifest
import android.app.Activity
import android.content.SharedPreferences
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.os.CountDownTimer
import android.os.Environment
import android.os.Handler
import android.os.Message
import android.provider.Settings
import android.widget.ImageView
import android.widget.TextView

import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

import com.chuanglan.shanyan_sdk.OneKeyLoginManager
import com.chuanglan.shanyan_sdk.listener.GetPhoneInfoListener
import com.telnotix.zeju.R
import com.telnotix.zeju.app.houses.house.Act_HouseDetails
import com.telnotix.zeju.app.login.Act_Login
import com.telnotix.zeju.appbase.ZejuApplication
import com.telnotix.zeju.appbase.log
import com.telnotix.zeju.utils.AlertDialogMessageUtils
import com.telnotix.zeju.utils.StatusBarUtil

import java.io.File

/**
 * 启动页
 */
class Act_Welcome : Activity() {

    /**
     * Read from the first_pref file in init(). It is true when the flag has never been written,
     * and that sends the user to the guide.
     */
    internal var isFirstIn = false

    private var isLogin: Boolean? = null

    /**
     * Set in init() and reused by goGuide() to clear the first-run flag, so goGuide() must only
     * run after init() has assigned it.
     */
    private var preferences: SharedPreferences? = null

    private val firstSplash = -1
    /**
     * Key in first_pref. goGuide() writes false under it, so later launches skip the guide.
     */
    private val ISFIRSTIN = "isFirstIn"
    /**
     * yanzhengParam() checks these one by one and requests all of them together under
     * WRITE_EXTERNAL_STORAGE_REQUEST_CODE.
     */
    private val permissionList = arrayOf(
        Manifest.permission.WRITE_EXTERNAL_STORAGE,
        Manifest.permission.READ_PHONE_STATE,
        Manifest.permission.ACCESS_COARSE_LOCATION,
        Manifest.permission.ACCESS_FINE_LOCATION,
        Manifest.permission.CALL_PHONE,
        Manifest.permission.READ_EXTERNAL_STORAGE
    )

    /**
     * Looks up this app's own package on each read. The declared exception covers getPackageInfo
     * not finding the package name.
     */
    private val versionCode: Int
        @Throws(PackageManager.NameNotFoundException::class)
        get() = packageManager.getPackageInfo(packageName, 0).versionCode

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val act = this
        StatusBarUtil.setTransparentForWindow(act)
        StatusBarUtil.darkMode(act)

        // If the app is already running and the launcher starts this screen again, it is not the
        // task root. Finishing here keeps the existing task on top instead of showing the splash a
        // second time. Only a launcher-category MAIN intent is dropped; any other intent goes on.
        if (!isTaskRoot) {
            val intent = intent
            val action = intent.action
            if (intent.hasCategory(Intent.CATEGORY_LAUNCHER) == true && Intent.ACTION_MAIN == action) {
                finish()
                return
            }
        }
        //获取手机信息监听
        OneKeyLoginManager.getInstance().getPhoneInfo { status, message ->
            isLogin = ZejuApplication.preference!!.getBoolean("islogin", false)
            // The callback's status and message are not checked, so the flow continues whether or
            // not the lookup succeeded. The stored login flag defaults to false.
            yanzhengParam()
        }
    }

    /**
     * Receives the routing codes from init(). GO_LOGIN has no action, so only GO_HOME and GO_GUIDE
     * leave this screen.
     */
    val mHandler: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            when (msg.what) {
                GO_HOME -> goHome()
                GO_LOGIN -> {
                }
                GO_GUIDE -> goGuide()
            }
            super.handleMessage(msg)
        }
    }

    /**
     * Reached after the permission check passes. A first run sends GO_GUIDE. Otherwise the
     * presence of the ad image decides between an immediate GO_HOME and the ad screen with its
     * countdown.
     */
    private fun init() {
        // 读取SharedPreferences中需要的数据
        preferences = getSharedPreferences(
            SHAREDPREFERENCES_NAME, Activity.MODE_PRIVATE
        )

        // 取得相应的值,如果没有该值,说明还未写入,用true作为默认值
        isFirstIn = preferences!!.getBoolean(ISFIRSTIN, true)

        if (isFirstIn) {
            mHandler.sendEmptyMessage(GO_GUIDE)
        } else {
            //获取广告数据 自定义广告
            val imgUrl = getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS)?.absolutePath + File.separator + "splash_ad.jpg"
            // Ad settings stored in splash_ad. show is the countdown in seconds (default 3).
            // category picks the click target (default 1, which falls to the plain Act_Main
            // branch). params is the id or url passed on.
            val ad = getSharedPreferences(SHAREDPREFERENCES_NAME2, Activity.MODE_PRIVATE)
            val show = ad.getLong(SHAREDPREFERENCES_SHOW, 3)
            val category = ad.getInt(SHAREDPREFERENCES_CATEGORY, 1)
            val params = ad.getString(SHAREDPREFERENCES_PARAMS, "")
            if (File(imgUrl).exists()) {
                setContentView(R.layout.splash)
                // Counts down show seconds in one-second ticks, so show = 3 gives a 3000 ms timer.
                // If no click happens before it ends, GO_HOME opens Act_Main.
                val timer = object : CountDownTimer(1000 * show, 1000) {
                    override fun onTick(millisUntilFinished: Long) {
                        // This rounds the remaining time up to whole seconds, for example 3000 ms
                        // and 2999 ms show 3s and 999 ms shows 1s.
                        findViewById<TextView>(R.id.skip).text = "跳过${(millisUntilFinished + 999) / 1000}s"
                    }

                    override fun onFinish() {
                        cancel()
                        mHandler.sendEmptyMessage(GO_HOME)
                    }
                }
                timer.start()
                findViewById<ImageView>(R.id.iv_ad).setImageURI(Uri.parse(imgUrl))
                // The timer is cancelled first so it cannot later send GO_HOME and open Act_Main
                // on top of the ad target.
                findViewById<ImageView>(R.id.iv_ad).setOnClickListener {
                    timer.cancel()
                    // Category 11 opens Act_HouseDetails and 12 opens Act_TextDetails, each with
                    // params as id; 21 opens Act_WebView with params as url. startActivities
                    // stacks Act_Main beneath the target, so backing out lands on the main screen.
                    // Any other value opens Act_Main alone.
                    when (category) {
                        in 11..12 -> startActivities(arrayOf(Intent(this,Act_Main::class.java),Intent(this,if (category == 11) Act_HouseDetails::class.java else Act_TextDetails::class.java).putExtra("id",params)))
                        21 -> startActivities(arrayOf(Intent(this,Act_Main::class.java),Intent(this,Act_WebView::class.java).putExtra("url",params)))
                        else -> {
                            startActivity(Intent(this,Act_Main::class.java))
                        }
                    }
                    finish()
                }
                // Cancelling the timer keeps onFinish from sending a second GO_HOME.
                findViewById<TextView>(R.id.skip).setOnClickListener {
                    timer.cancel()
                    mHandler.sendEmptyMessage(GO_HOME)
                }
            } else {
                // With no cached ad image, the main screen opens right away.
                mHandler.sendEmptyMessage(GO_HOME)
            }
        }
    }

    private fun goHome() {
        val intent = Intent()
        intent.setClass(this, Act_Main::class.java)
        startActivity(intent)
        // Finishing removes the splash, so Back from Act_Main does not return here.
        finish()
    }

    private fun goLogin() {
        val intent = Intent(this, Act_Login::class.java)
        startActivity(intent)
        finish()
    }

    private fun goGuide() {
        val intent = Intent(this, Act_Guide::class.java)
        startActivity(intent)
        // commit() writes the flag synchronously before finish(), so the guide appears only on
        // this first launch.
        preferences!!.edit().putBoolean(ISFIRSTIN, false).commit()
        finish()
    }

    //6.0以上的权限动态获取
    private fun yanzhengParam() {
        // Stops at the first missing permission. One missing permission is enough to request the
        // whole list again, including those already granted.
        var needPermission = false
        for (permission in permissionList) {
            val result = ContextCompat.checkSelfPermission(this, permission)
            if (result != PackageManager.PERMISSION_GRANTED) {
                needPermission = true
                break
            }
        }
        if (needPermission) {
            ActivityCompat.requestPermissions(this, permissionList, WRITE_EXTERNAL_STORAGE_REQUEST_CODE)
        } else {
            init()
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        doNext(requestCode, grantResults)
    }

    /**
     * Ignores request codes other than WRITE_EXTERNAL_STORAGE_REQUEST_CODE. The first denied
     * result opens the settings dialog and skips init(). If grantResults is empty, the loop never
     * runs, hasAllGranted stays true and init() runs.
     */
    private fun doNext(requestCode: Int, grantResults: IntArray) {
        if (requestCode == WRITE_EXTERNAL_STORAGE_REQUEST_CODE) {
            log(grantResults.toString())
            var hasAllGranted = true
            for (result in grantResults) {
                if (result != PackageManager.PERMISSION_GRANTED) {
                    if (result == PackageManager.PERMISSION_DENIED) {
                        showDialog()
                        hasAllGranted = false
                        break
                    }
                }
            }
            if (hasAllGranted) init()
        }
    }

    // 跳转应用设置页的请求码，返回后再次检查权限
    private val FLAG_GO_SETTING = 2

    private fun showDialog() {

        // The confirm button opens this app's system details page, where the user can grant
        // permissions by hand, and then closes the dialog.
        AlertDialogMessageUtils.getInstance().initDialogMessage(this@Act_Welcome,
            "为了正常使用某些功能,请开启相关权限：\n定位\n读写手机存储\n获取手机信息\n获取位置权限",
            "取消", "手动授权", object : AlertDialogMessageUtils.OkClickListener {
            override fun okClick() {
                val packageURI = Uri.parse("package:$packageName")
                val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageURI)
                startActivityForResult(intent, FLAG_GO_SETTING)
                AlertDialogMessageUtils.getInstance().dismissDialogMessage()
            }
        })
        AlertDialogMessageUtils.getInstance().showDialogMessage()

    }

    /**
     * The result code from the settings page is ignored. On return, yanzhengParam() checks the
     * permissions again and either continues to init() or requests them again.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == FLAG_GO_SETTING) {//从设置页返回后重新检查权限
            yanzhengParam()
        }
    }

    /**
     * Holds the message codes for mHandler and the preference file and key names that init() and
     * goGuide() share.
     */
    companion object {
        var GO_HOME = 1000
        private var GO_LOGIN = 1001
        private var GO_GUIDE = 1002
        private val SPLASH_DELAY_MILLIS = 1L

        private var SHAREDPREFERENCES_NAME = "first_pref"
        private var SHAREDPREFERENCES_NAME2 = "splash_ad"
        private var SHAREDPREFERENCES_CATEGORY = "category"
        private var SHAREDPREFERENCES_PARAMS = "params"
        private var SHAREDPREFERENCES_SHOW = "show"
        /** 权限请求码  */
        private var WRITE_EXTERNAL_STORAGE_REQUEST_CODE = 1
    }
}
