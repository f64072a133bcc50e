/*
 * Shows a swipeable intro of four fixed images in a ViewPager under a transparent status bar. Its
 * next button opens Act_Main and closes this screen. onCreate must find vp_images before it calls
 * initImages, since initViews sets that pager's adapter and listener. Every page's ImageView is
 * built up front and kept in mViews, and the adapter only attaches and detaches those views. The
 * next button is shown only while the last page is selected.
 */
package com.telnotix.zeju.app.main

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.telnotix.zeju.R
import com.telnotix.zeju.utils.StatusBarUtil

class Act_Guide : Activity() {
    /**
     * One ImageView for each resource in mImages, in the same order, so an index here equals the
     * page position.
     */
    private val mViews = ArrayList<View>()
    private val mImages = ArrayList<Int>()
    private var vp_images: ViewPager? = null
    private var btn_next: Button? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        // The theme is set before super.onCreate so it is in place when the window is created.
        this.setTheme(R.style.NoActionBar)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_guide)
        StatusBarUtil.setTransparentForWindow(this)
        StatusBarUtil.darkMode(this)

        btn_next = findViewById(R.id.btn_next)
        btn_next!!.setOnClickListener(View.OnClickListener {
            val intent = Intent(this@Act_Guide, Act_Main::class.java)
            startActivity(intent)
            finish()
        })
        vp_images = findViewById(R.id.vp_images)
        initImages()

    }

    private fun initImages() {

        mImages.add(R.mipmap.welcome_1)
        mImages.add(R.mipmap.welcome_2)
        mImages.add(R.mipmap.welcome_3)
        mImages.add(R.mipmap.welcome_3ok)
        initViews()
    }

    fun initViews() {
        if (mImages.size > 0) {
            for (id in mImages) {
                val image = ImageView(this)
                image.scaleType = ImageView.ScaleType.CENTER_CROP
                Glide.with(this).load(id).error(R.mipmap.default_house_img)
                        .diskCacheStrategy(DiskCacheStrategy.ALL).into(image)
                mViews.add(image)
            }
        }
        vp_images!!.adapter = MyAdapter()
        vp_images!!.setOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}
            override fun onPageSelected(position: Int) {
                // With four images only position 3 shows the button. This runs only when the
                // selected page changes, so before any swipe the button's state comes from the
                // layout.
                if (position == mViews.size - 1) {
                    btn_next!!.visibility = View.VISIBLE
                } else {
                    btn_next!!.visibility = View.GONE
                }
            }

            override fun onPageScrollStateChanged(state: Int) {}
        })
    }

    private inner class MyAdapter : PagerAdapter() {
        override fun getCount(): Int {
            return mViews.size
        }

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            // Removing the view first avoids adding a view that is still attached to the
            // container, which ViewGroup rejects.
            container.removeView(mViews[position])
            container.addView(mViews[position])
            return mViews[position]
        }

        override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
            container.removeView(mViews[position])
        }

        override fun isViewFromObject(view: View, `object`: Any): Boolean {
            // Pages are matched by the view itself, because instantiateItem returns the view as
            // the page's key.
            return view === `object`
        }
    }
}
