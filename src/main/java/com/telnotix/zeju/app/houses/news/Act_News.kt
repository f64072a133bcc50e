/*
 * Shows two Frag_News lists as tabs over a ViewPager, each given its own endpoint path through
 * mType. processLogic pairs each fragment with a title in mTitles at the same index, and the
 * adapter serves both to the TabLayout. setListener links tab taps and page swipes in both
 * directions. The title list and the fragment list must stay equal in length, because getCount
 * reads the fragments while getPageTitle indexes the titles.
 */
package com.telnotix.zeju.app.houses.news

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

import com.google.android.material.tabs.TabLayout
import com.telnotix.zeju.R
import com.telnotix.zeju.app.houses.news.frag.Frag_News
import com.telnotix.zeju.base.Act_Base
import com.telnotix.zeju.utils.StatusBarUtil
import kotlinx.android.synthetic.main.act_news.*

import java.util.ArrayList

class Act_News : Act_Base() {
    var mTitles: MutableList<String> = ArrayList()
    var mFragments: MutableList<Fragment> = ArrayList()
    var mPagerAdapter: MyPagerAdapter? = null

    override fun processLogic() {
        StatusBarUtil.setPaddingSmart(this,bar)
        mTitles.add("房产新闻")
        tab.addTab(tab.newTab().setIcon(R.mipmap.back))
        val frag_news1=Frag_News();
        frag_news1.mType = "api/news"
        mFragments.add(frag_news1)
        mTitles.add("新房资讯")
        tab.addTab(tab.newTab().setIcon(R.mipmap.back))
        val frag_news2=Frag_News();
        frag_news2.mType = "api/house_infos"
        mFragments.add(frag_news2)
        mPagerAdapter = MyPagerAdapter(supportFragmentManager)
        (mPagerAdapter as MyPagerAdapter).setFragments(mFragments)
        viewpager.adapter = mPagerAdapter
        // setupWithViewPager rebuilds the tab row from the adapter, creating one tab per page with
        // its label taken from getPageTitle.
        tab.setupWithViewPager(viewpager)


    }

    inner class MyPagerAdapter : FragmentPagerAdapter {
        private var mFragmentList: List<Fragment>? = null

        constructor(fm: FragmentManager) : super(fm) {}

        /**
         * 为适配器设定数据源
         */
        fun setFragments(fragments: List<Fragment>) {
            mFragmentList = fragments
        }

        override fun getCount(): Int {
            // Throws a NullPointerException if the pager asks for a count before setFragments has
            // run.
            return mFragmentList!!.size
        }

        override fun getItem(position: Int): Fragment {
            return mFragmentList!![position]
        }

        override fun getPageTitle(position: Int): CharSequence? {
            // Uses the same position as getItem, so mTitles[i] labels mFragments[i].
            return mTitles[position]
        }
    }

    override fun loadViewLayout(): Int {
        return R.layout.act_news
    }

    override fun setListener() {

        back.setOnClickListener {
            finish()
        }

        tab.setOnTabSelectedListener(object: TabLayout.OnTabSelectedListener{

            override fun onTabReselected(tab: TabLayout.Tab) {

            }

            override fun onTabUnselected(tab: TabLayout.Tab) {

            }

            override fun onTabSelected(tab: TabLayout.Tab) {
                // Smooth-scrolls to the page at the tapped tab's index.
                viewpager.setCurrentItem(tab.position, true);
            }
        })

        // Moves the tab indicator while the user swipes, which completes the two-way link with the
        // tab listener above.
        viewpager.addOnPageChangeListener(TabLayout.TabLayoutOnPageChangeListener(tab))
    }
}
