/*
 * Runs the settings screen. On load it shows the cache size and asks the server whether a newer
 * build exists. A successful reply is kept in hasNewVersion and onlineVersion, which the update
 * row reads when tapped. The other rows open the policy page, the "about us" page, or a confirm
 * dialog that clears the cache and then refreshes its size.
 */
package com.telnotix.zeju.app.mycenter

import android.content.Intent
import android.os.Handler

import com.telnotix.zeju.R
import com.telnotix.zeju.app.main.Act_WebView
import com.telnotix.zeju.app.main.Activity_CheckUpdate
import com.telnotix.zeju.app.main.bean.CheckUpdateBean
import com.telnotix.zeju.base.Act_Base
import com.telnotix.zeju.json.JsonParser
import com.telnotix.zeju.json.ObjectWrap
import com.telnotix.zeju.net.OkHttpUtils
import com.telnotix.zeju.net.okhttp.callback.StringCallback
import com.telnotix.zeju.utils.AlertDialogMessageUtils
import com.telnotix.zeju.utils.MyToast
import com.telnotix.zeju.utils.StatusBarUtil
import com.telnotix.zeju.utils.Utils
import com.telnotix.zeju.utils.ZejuUtils

import java.util.HashMap

import kotlinx.android.synthetic.main.act_settings.*

import okhttp3.Request

class Act_Settings : Act_Base() {

    /**
     * Stays false until a check succeeds with a higher build. Taps made before the reply arrives,
     * or after a failed check, therefore report the app as current.
     */
    private var hasNewVersion = false
    /**
     * Holds the last successful update reply and is passed to Activity_CheckUpdate only when
     * hasNewVersion is true.
     */
    private var onlineVersion: CheckUpdateBean? = null

    override fun loadViewLayout(): Int {
        return R.layout.act_settings
    }

    override fun setListener() {
        /* 返回 */
        back.setOnClickListener { finish() }

        //设置点击协议
        protocol.setOnClickListener { startActivity(Intent(this@Act_Settings, Act_WebView::class.java).putExtra("url", "https://webapi2.housing.example/policy.html").putExtra("title", getString(R.string.protocol))) }
        //点击版本更新
        ll_settings_check_update.setOnClickListener {
            if (!hasNewVersion) {
                MyToast.instance().show("已是最新版本")
            } else {
                val intent = Intent(this@Act_Settings, Activity_CheckUpdate::class.java)
                intent.putExtra("onlineVersion", onlineVersion)
                startActivity(intent)
            }
        }
        //点击关于我们
        ll_settings_about_me.setOnClickListener {
            val intent = Intent(this@Act_Settings, Act_AboutWe::class.java)
            // With "api/about" Act_AboutWe fetches that path and titles itself "关于我们".
            intent.putExtra("connectorname", "api/about")
            startActivity(intent)
        }
        //点击推送设置
        ll_settings_push_setup.setOnClickListener { showToast("推送设置") }
        //点击清除缓存
        ll_settings_clear_cache.setOnClickListener {
            AlertDialogMessageUtils.getInstance().initDialogMessage(this@Act_Settings, "是否清除缓存？", "取消", "立即清除", object : AlertDialogMessageUtils.OkClickListener {
                override fun okClick() {
                    ZejuUtils.clearAllCache(applicationContext)
                    // The cache label is read again one second after clearing, and not right away.
                    Handler().postDelayed({
                        tv_settings_cache.text = ZejuUtils.getTotalCacheSize(this@Act_Settings)
                    }, 1000)
                    AlertDialogMessageUtils.getInstance().dismissDialogMessage()
                }
            })
            AlertDialogMessageUtils.getInstance().showDialogMessage()


        }

    }

    override fun processLogic() {
        StatusBarUtil.setPaddingSmart(this, mainLayout)
        // Filled before the update check, so the label does not wait on the network.
        tv_settings_cache.text = ZejuUtils.getTotalCacheSize(this)
        getVsersion()

    }


    private fun getVsersion() {
        val hashMap: HashMap<String, String> = HashMap()
        hashMap["system"] = "1"
        OkHttpUtils.getInstance().get("/api/check_for_update", hashMap, object : StringCallback() {
            override fun onResponse(response: String) {
                val data: ObjectWrap<CheckUpdateBean>? = JsonParser().json2Bean(response, CheckUpdateBean::class.java)
                // A non-200 code leaves both fields and the badge untouched.
                if (data!!.getCode() == 200) {
                    onlineVersion = data.data
                    // Server build_version 12 against installed version code 11 sets the flag and
                    // shows the badge. A server value of 11 clears the flag, removes the badge and
                    // shows the version name, which is written only in that branch.
                    if (onlineVersion!!.build_version > Utils.getVersionCode(applicationContext)) {
                        hasNewVersion = true
                        iv_settings_is_new!!.setBackgroundResource(R.mipmap.new_update)
                    } else {
                        hasNewVersion = false
                        iv_settings_is_new!!.setBackgroundDrawable(null)
                        tv_settings_version!!.text = Utils.getVersionName(applicationContext)
                    }
                }
            }

            // A failed check leaves hasNewVersion and onlineVersion as they were.
            override fun onError(request: Request, e: Exception) {
                super.onError(request, e)
            }
        })
    }


}
