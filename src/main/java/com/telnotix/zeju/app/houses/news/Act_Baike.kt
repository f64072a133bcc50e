/*
 * Shows five Frag_Baike pages in a ViewPager and keeps a radio-button strip in step with it.
 * processLogic builds the fragments, gives them to MyPagerAdapter and opens the page named by the
 * launching intent. setListener checks the matching radio button on each page change, and
 * onTabClicked moves the pager using a tapped view's tag. The fragment list, the radio group's
 * child order and the tag values must all use the same indices, 0 to 4.
 */
package com.telnotix.zeju.app.houses.news

import android.view.View
import android.widget.RadioButton

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager

import com.telnotix.zeju.R
import com.telnotix.zeju.app.houses.news.frag.Frag_Baike
import com.telnotix.zeju.base.Act_Base
import com.telnotix.zeju.utils.StatusBarUtil
import kotlinx.android.synthetic.main.act_baike.*

import java.util.ArrayList

class Act_Baike : Act_Base() {
    var mFragments: MutableList<Fragment> = ArrayList()
    var mPagerAdapter: MyPagerAdapter? = null

    override fun processLogic() {
        StatusBarUtil.setPaddingSmart(this,bar)
        var baike1=Frag_Baike();
        baike1.mType = "500"
        var baike2=Frag_Baike();
        baike2.mType = "501"
        var baike3=Frag_Baike();

        baike3.mType = "502"

        var baike4=Frag_Baike();
        baike4.mType = "503"

        var baike5=Frag_Baike();

        baike5.mType = "504"

        mFragments.add(baike1)
        mFragments.add(baike2)
        mFragments.add(baike3)
        mFragments.add(baike4)
        mFragments.add(baike5)
        mPagerAdapter = MyPagerAdapter(supportFragmentManager)
        (mPagerAdapter as MyPagerAdapter).setFragments(mFragments)
        // A limit of 5 with only five pages keeps every fragment alive once created, so none is
        // rebuilt when swiped away.
        viewpager.offscreenPageLimit=5
        viewpager.adapter = mPagerAdapter
        // A missing extra falls back to page 0. Out-of-range values are clamped by setCurrentItem,
        // so 7 opens the last page.
        val position = intent.getIntExtra("position", 0)
        viewpager.setCurrentItem(position)
    }

    override fun setListener() {

        back.setOnClickListener {
            finish()
        }
        viewpager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(position: Int) {
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            override fun onPageSelected(position: Int) {
                (radiogroup.getChildAt(position) as RadioButton).isChecked = true
            }


        })
    }

    fun onTabClicked(view: View) {
        // The tag must hold an integer page index: a tag of "2" opens the third fragment. A
        // non-numeric tag throws NumberFormatException.
        val tag = view.getTag().toString().toInt()
        viewpager.setCurrentItem(tag)
    }

    override fun loadViewLayout(): Int {
        return R.layout.act_baike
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
            // Throws if setFragments was not called first. processLogic sets the list before it
            // attaches the adapter.
            return mFragmentList!!.size
        }

        override fun getItem(position: Int): Fragment {
            return mFragmentList!![position]
        }
    }
}
