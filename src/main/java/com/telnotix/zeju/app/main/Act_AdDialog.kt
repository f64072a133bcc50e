/*
 * Shows the ad items passed in the Intent under "data" as an auto-looping image carousel with a
 * circle indicator and a close button. onCreate must read that list before initBanner runs,
 * because the adapter is built over it. Tapping a slide hands the item at that position to jump.
 * jump chooses by category: a house detail screen, a text detail screen or a web page, or it
 * closes this screen for any other value.
 */
package com.telnotix.zeju.app.main

import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import com.bumptech.glide.Glide
import com.youth.banner.adapter.BannerImageAdapter
import com.youth.banner.holder.BannerImageHolder
import com.youth.banner.indicator.CircleIndicator
import com.telnotix.zeju.R
import com.telnotix.zeju.app.houses.house.Act_HouseDetails
import com.telnotix.zeju.app.main.bean.AdBean
import com.telnotix.zeju.appbase.getPicUrl
import kotlinx.android.synthetic.main.dialog_home_ad.*

class Act_AdDialog : FragmentActivity() {
    var data: ArrayList<AdBean> = ArrayList()


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_home_ad)

        data = intent.getSerializableExtra("data") as ArrayList<AdBean>

        close.setOnClickListener { finish() }

        initBanner()

    }

    //初始化轮播图
    private fun initBanner() {
        banner.isAutoLoop(true).setIndicator(CircleIndicator(this))
            .addBannerLifecycleObserver(this)
            .setAdapter(object : BannerImageAdapter<AdBean>(data) {
                override fun onBindView(holder: BannerImageHolder?, data: AdBean?, position: Int, size: Int) {
                    // Each slide's img_url goes through getPicUrl to get the address that Glide
                    // then loads into that slide's ImageView.
                    Glide.with(this@Act_AdDialog).load(data?.img_url.getPicUrl()).into(holder?.imageView)
                }
            }).setOnBannerListener { data, position -> jump(this.data[position]) }.start()
    }

    private fun jump(data: AdBean?) {
        val detail_param = data?.detail_param
        val name = data?.name
        // A null item, or any category other than 11, 12 or 21, falls through to else and closes
        // the screen. The three navigating branches start the next screen but leave this one open
        // underneath.
        when (data?.category) {
            // 11: 房源详情 12: 资讯详情 21: 三方H5
            11 -> startActivity(Intent(this, Act_HouseDetails::class.java).putExtra("id", detail_param))
            12 -> startActivity(Intent(this, Act_TextDetails::class.java).putExtra("id", detail_param))
            21 -> startActivity(Intent(this, Act_WebView::class.java).putExtra("url", detail_param).putExtra("title", name))
            else -> finish()
        }
    }
}
