/*
 * Shows a text page loaded from the server. The endpoint path comes from the "connectorname"
 * intent extra, and the same value picks the title. The JSON reply is unwrapped to a String,
 * rendered as HTML and placed in tv_about_we_content. main_multiplestatusview switches between
 * loading, content, error and no-network states, and its retry button runs the load again.
 */
package com.telnotix.zeju.app.mycenter

import android.text.Html
import android.view.View

import com.telnotix.zeju.R
import com.telnotix.zeju.base.Act_Base
import com.telnotix.zeju.json.JsonParser
import com.telnotix.zeju.net.OkHttpUtils
import com.telnotix.zeju.net.okhttp.callback.StringCallback
import com.telnotix.zeju.utils.NetUtil
import com.telnotix.zeju.utils.StatusBarUtil

import java.util.HashMap

import kotlinx.android.synthetic.main.act_about_we.*

import okhttp3.Request

class Act_AboutWe : Act_Base(), View.OnClickListener {


    override fun loadViewLayout(): Int {
        return R.layout.act_about_we
    }

    override fun setListener() {
        main_multiplestatusview!!.setOnRetryClickListener { processLogic() }
        tv_title.setOnClickListener(this)
        // Kotlin's nullable equals returns false for a missing extra, so that case also takes the
        // first branch. In the first branch the back control is made visible; for "api/about" its
        // visibility is left as the layout sets it.
        if (!this.intent.getStringExtra("connectorname").equals("api/about")) {
            tv_title.visibility = View.VISIBLE
            t_title.text = "择居介绍"
        } else {
            t_title.text = "关于我们"
        }
    }

    override fun processLogic() {
        StatusBarUtil.setPaddingSmart(this, mainLayout)
        main_multiplestatusview!!.showLoading()
        // Without a network no request is sent and the no-network view shows. Retry calls
        // processLogic again.
        if (NetUtil.isNetwork(this)) {
            // The map stays empty, so the extra's path alone decides what is fetched.
            val map = HashMap<String, String>()

            OkHttpUtils.getInstance().get(this.intent.getStringExtra("connectorname"), map, object : StringCallback() {
                override fun onError(request: Request, e: Exception) {
                    super.onError(request, e)
                    main_multiplestatusview!!.showError()
                }

                override fun onResponse(response: String) {
                    val data = JsonParser().json2Bean(response, String::class.java)
                    // Only code 200 counts as success; any other code, like a network failure,
                    // ends on the error view.
                    if (data!!.getCode() == 200) {
                        main_multiplestatusview!!.showContent()
                        // The payload is HTML markup, so tags become styled text rather than
                        // showing literally.
                        tv_about_we_content!!.text = Html.fromHtml(data.data)
                    } else {
                        main_multiplestatusview!!.showError()
                    }
                }
            })
        } else {
            main_multiplestatusview!!.showNoNetwork()
        }
    }

    override fun onClick(view: View) {
        // tv_title is the only view registered with this listener, and tapping it closes the
        // screen.
        when (view.id) {
            /* 返回 */
            R.id.tv_title -> this.finish()
            else -> {
            }
        }
    }
}
