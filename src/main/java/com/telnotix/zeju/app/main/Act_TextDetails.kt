/*
 * Builds the whole screen in code, with no layout resource: a top bar with a back link and the
 * title, and a scrolling body of three text views for headline, info line and content. onCreate
 * must assign those views before it calls loadData, because loadData and its callback write to
 * them. loadData checks the id and the network, requests the entry through OkHttpUtils, parses it
 * with JsonParser and fills the views, showing a status text in the content view on each failure.
 */
package com.telnotix.zeju.app.main

import android.app.Activity
import android.graphics.Color
import android.graphics.Typeface
import android.os.Bundle
import android.text.Html
import android.view.Gravity
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import com.telnotix.zeju.json.JsonParser
import com.telnotix.zeju.net.OkHttpUtils
import com.telnotix.zeju.net.okhttp.callback.StringCallback
import com.telnotix.zeju.utils.NetUtil
import okhttp3.Request

/**
 * Shows one text entry fetched from "connectorname" + "id": a news item by default
 * ("api/news/"), a wiki entry when the caller passes "api/wikis/". "title" is the screen title.
 * The entry's title, time, category and HTML content are shown.
 */
class Act_TextDetails : Activity() {

    /** The fields of an entry this screen shows; lead stands in for an empty content. */
    class TextBean(
        var title: String? = null,
        var created_at: String? = null,
        var category_name: String? = null,
        var lead: String? = null,
        var content: String? = null
    )

    private lateinit var tTitle: TextView
    private lateinit var tInfo: TextView
    private lateinit var tContent: TextView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // 16 dp in pixels, used for the margins; at density 2.0 it is 32 px, and the info line
        // gets half of it above.
        val pad = (16 * resources.displayMetrics.density).toInt()

        val bar = LinearLayout(this)
        bar.gravity = Gravity.CENTER_VERTICAL
        val back = TextView(this)
        back.text = "返回"
        back.setPadding(pad, pad, pad, pad)
        back.setOnClickListener { finish() }
        val title = TextView(this)
        title.text = intent.getStringExtra("title") ?: "择居资讯"
        title.textSize = 18f
        title.setTextColor(Color.BLACK)
        bar.addView(back)
        bar.addView(title)

        val body = LinearLayout(this)
        body.orientation = LinearLayout.VERTICAL
        body.setPadding(pad, 0, pad, pad)
        tTitle = TextView(this)
        tTitle.textSize = 20f
        tTitle.setTextColor(Color.BLACK)
        tTitle.setTypeface(null, Typeface.BOLD)
        tInfo = TextView(this)
        tInfo.setTextColor(Color.GRAY)
        tInfo.setPadding(0, pad / 2, 0, pad)
        tContent = TextView(this)
        tContent.textSize = 16f
        tContent.setTextColor(Color.DKGRAY)
        body.addView(tTitle)
        body.addView(tInfo)
        body.addView(tContent)
        val scroll = ScrollView(this)
        scroll.addView(body)

        val root = LinearLayout(this)
        root.orientation = LinearLayout.VERTICAL
        root.setBackgroundColor(Color.WHITE)
        root.addView(bar)
        // Zero height with weight 1 lets the scroll view take all the height left under the bar.
        root.addView(scroll, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f))
        setContentView(root)

        loadData()
    }

    private fun loadData() {
        val id = intent.getStringExtra("id")
        if (id.isNullOrEmpty()) {
            tContent.text = "内容不存在"
            return
        }
        if (!NetUtil.isNetwork(this)) {
            tContent.text = "网络不可用"
            return
        }
        tContent.text = "加载中..."
        // The id is appended straight to the prefix, so the prefix must end in a slash:
        // "api/wikis/" and id "12" give "api/wikis/12", which OkHttpUtils puts after the base url.
        val path = (intent.getStringExtra("connectorname") ?: "api/news/") + id
        // No query parameters are sent; OkHttpUtils posts both callbacks to the main thread, so
        // they may set view text directly.
        OkHttpUtils.getInstance().get(path, HashMap<String, String>(), object : StringCallback() {
            override fun onError(request: Request, e: Exception) {
                super.onError(request, e)
                tContent.text = "加载失败"
            }

            override fun onResponse(response: String) {
                val wrap = JsonParser().json2Bean(response, TextBean::class.java)
                val data = wrap?.data
                // A null parse result, any code but 200 or a missing data object all end here,
                // showing the server's message when it sent one.
                if (wrap?.code != 200 || data == null) {
                    tContent.text = wrap?.message ?: "加载失败"
                    return
                }
                tTitle.text = data.title
                // Only the parts that are present are joined, with two spaces; with both null the
                // info line is empty.
                tInfo.text = listOfNotNull(data.created_at, data.category_name).joinToString("  ")
                // lead is shown when content is null or empty; if lead is null too, the content
                // view is set to empty text.
                tContent.text = Html.fromHtml(if (data.content.isNullOrEmpty()) data.lead ?: "" else data.content)
            }
        })
    }
}
