/*
 * Shows one tabbed pager per house-type group of the building whose id arrives in the "id" intent
 * extra. processLogic reads the id and calls getTags, which fetches the groups from
 * api/loupan_huxings and hands the parsed groups to initTag. initTag builds one Frag_HouseType and
 * one title for each group that has a value. mFragments and mTitles are filled in the same loop,
 * so index i in both refers to the same group, and MyPagerAdapter reads both lists by position.
 * The listeners set in setListener link tab clicks and page swipes in both directions.
 */
package com.telnotix.zeju.app.houses.house

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

import com.google.android.material.tabs.TabLayout
import com.telnotix.zeju.R
import com.telnotix.zeju.app.houses.house.bean.HouseTypeBean
import com.telnotix.zeju.app.houses.house.frag.Frag_HouseType
import com.telnotix.zeju.base.Act_Base
import com.telnotix.zeju.json.JsonParser
import com.telnotix.zeju.json.ListWrap
import com.telnotix.zeju.net.OkHttpUtils
import com.telnotix.zeju.net.okhttp.callback.StringCallback
import com.telnotix.zeju.utils.NetUtil
import com.telnotix.zeju.utils.StatusBarUtil

import kotlinx.android.synthetic.main.act_house_type.*

class Act_HouseType : Act_Base() {
    // Pages and their tab titles are kept index-aligned; both start empty, and only initTag
    // appends to them.
    var mFragments: MutableList<Fragment> = arrayListOf()
    var mTitles: MutableList<String> = arrayListOf()
    var mId: String? = null
    override fun loadViewLayout(): Int {
        return R.layout.act_house_type
    }

    override fun setListener() {
        back.setOnClickListener {
            finish()
        }
        tab.setOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                viewpager.setCurrentItem(tab.position, true)
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {

            }

            override fun onTabReselected(tab: TabLayout.Tab) {

            }
        })
        viewpager.addOnPageChangeListener(
            TabLayout.TabLayoutOnPageChangeListener(tab)
        )
    }

    // The id is read before the load because getTags and initTag dereference mId with !!, so the
    // activity must be started with an "id" extra.
    override fun processLogic() {
        StatusBarUtil.setPaddingSmart(this, toolbar)
        mId = intent.getStringExtra("id")
        getTags()
    }

    var mPagerAdapter: MyPagerAdapter? = null

    fun getTags() {
        // Without a network nothing is requested, so no tabs or pages are ever created.
        if (NetUtil.isNetwork(this)) {
            val map = HashMap<String, String>()
            map["per_page"] = 1.toString()
            map["page"] = 1.toString()
            map["loupan_id"] = mId!!
            OkHttpUtils
                .getInstance()
                .get("api/loupan_huxings", map, object :
                    StringCallback() {
                    override fun onResponse(response: String) {
                        val data = JsonParser().json2List(response, HouseTypeBean::class.java)
                        initTag(data.groups)
                    }
                })
        }
    }

    fun <T> initTag(tags: List<ListWrap<T>.Groups>) {
        for (g in tags) {
            // a group without a value has nothing to query, so it gets no tab, title or page
            if (g.value == null) continue
            // The title is the label followed by the count in brackets, e.g. label "A" with count
            // 3 gives "A(3)".
            mTitles.add(g.label + "(" + g.count + ")")
            tab.addTab(tab.newTab())
            val fragment = Frag_HouseType()
            fragment.mType = g.value!!
            fragment.mId = mId!!
            mFragments.add(fragment)
        }
        mPagerAdapter = MyPagerAdapter(supportFragmentManager)
        mPagerAdapter!!.setFragments(mFragments)
        viewpager.adapter = mPagerAdapter
        // setupWithViewPager fills the tabs from the adapter, one per page, with each tab titled
        // by getPageTitle.
        tab.setupWithViewPager(viewpager)
    }

    inner class MyPagerAdapter(fm: FragmentManager) :
        FragmentPagerAdapter(fm) {
        private var mFragmentList: MutableList<Fragment>? = null
        override fun getCount(): Int {
            return mFragmentList!!.size
        }

        override fun getItem(position: Int): Fragment {
            return mFragmentList!![position]
        }

        fun setFragments(fragments: MutableList<Fragment>) {
            mFragmentList = fragments
        }

        /**
         * Reads the outer activity's mTitles, which relies on that list having the same length and
         * order as the fragment list.
         */
        override fun getPageTitle(position: Int): CharSequence? {

            return mTitles[position]
        }
    }
}
