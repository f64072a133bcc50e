/*
 * Shows the user's own centre page: it builds a pull-to-zoom screen from three separately inflated
 * layouts (header, zoom image, scroll content) and fills in the user's name from stored
 * preferences. When the fragment processes its logic, it pads the title bar through StatusBarUtil,
 * assembles the zoom screen, then sets the name. A non-empty "TOKEN" preference counts as logged
 * in. Without one, the name label and the header icon both start LoginService. The content rows
 * and the settings row open other activities, passing an API path in the "connectorname" extra.
 */
package com.telnotix.zeju.app.main.frag

import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.ecloud.pulltozoomview.PullToZoomScrollViewEx
import com.telnotix.zeju.R
import com.telnotix.zeju.app.houses.house.Act_HouseOtherList
import com.telnotix.zeju.app.mycenter.Act_AboutWe
import com.telnotix.zeju.app.mycenter.Act_Settings
import com.telnotix.zeju.app.service.LoginService
import com.telnotix.zeju.appbase.Frag_Base
import com.telnotix.zeju.appbase.getPreferenceString
import com.telnotix.zeju.appbase.isEmptyZ
import com.telnotix.zeju.utils.StatusBarUtil
import com.telnotix.zeju.utils.Utils

class Frag_MyCenter : Frag_Base(){


    /**
     * Created in loadViewForCode and handed to the scroll view as its zoom view; it stays null
     * until then.
     */
    private var zoomView: ImageView? = null

    override fun loadViewLayout(inflater: LayoutInflater, container: ViewGroup?): View {
        return inflater.inflate(R.layout.frag_mycenter, container, false)
    }

    override fun setListener() {
        // requireView() throws if the fragment has no view yet, so setListener must run after
        // loadViewLayout's view exists.
        requireView().findViewById<RelativeLayout>(R.id.rl_my_center_settings).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                startActivity(Intent(activity,Act_Settings::class.java))
            }

        })
    }

    override fun onInVisible() {
    }

    override fun onVisible() {
    }

    override fun processLogic() {
        StatusBarUtil.setPaddingSmart(activity,requireView().findViewById<LinearLayout>(R.id.ll_fragmetn_mycenter_title))

        // updateName looks the name label up from the fragment's view, with ?. calls that do
        // nothing when the label is absent. Running loadViewForCode first attaches the header,
        // zoom and content views before that lookup.
        loadViewForCode()
        updateName()
    }

    /**
     * Reads the preferences on every call, so calling it again shows the values currently stored.
     */
    fun updateName() {
        if (!isEmptyZ(getPreferenceString("TOKEN"))) {
            // Example: TOKEN is set and NAME is empty, so the label shows TOURIST_NAME instead.
            requireView().findViewById<TextView>(R.id.tv_fragment_mycenter_name)?.setText(if (isEmptyZ(getPreferenceString("NAME"))) getPreferenceString("TOURIST_NAME") else getPreferenceString("NAME"))
            // With clickable off, taps on the label no longer fire a listener left over from an
            // earlier logged-out call.
            requireView().findViewById<TextView>(R.id.tv_fragment_mycenter_name)?.setClickable(false)
        } else {
            requireView().findViewById<TextView>(R.id.tv_fragment_mycenter_name)?.setText("登录/注册")
            requireView().findViewById<TextView>(R.id.tv_fragment_mycenter_name)?.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    Utils.startService(activity, Intent(activity, LoginService::class.java))
                }
            })
        }
    }


    private fun loadViewForCode() {
        // Inflated with a null root, so the layout's own root params are ignored until the scroll
        // view adopts it.
        val headView = LayoutInflater.from(activity).inflate(R.layout.profile_head_view, null, false) as RelativeLayout
        headView.findViewById<View>(R.id.iv_fragment_mycenter_icon).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // With a token present, tapping the icon does nothing.
                if (isEmptyZ(getPreferenceString("TOKEN"))) {
                    Utils.startService(activity, Intent(activity, LoginService::class.java))
                }
            }
        })
        // The root of profile_zoom_view must be an ImageView, or this cast throws.
        zoomView = LayoutInflater.from(activity).inflate(R.layout.profile_zoom_view, null, false) as ImageView
        val contentView = LayoutInflater.from(activity).inflate(R.layout.frag_mycenter_content, null, false)
        contentView.findViewById<LinearLayout>(R.id.ll_mycenter_zeju_introduce).setOnClickListener(
                object : View.OnClickListener {
                    override fun onClick(v: View) {
                        var intent: Intent = Intent(activity, Act_AboutWe::class.java)
                        intent.putExtra("connectorname", "api/introduce")
                        startActivity(intent)

                    }
                }
        )
        contentView.findViewById<LinearLayout>(R.id.ll_mycenter_follow_houses).setOnClickListener(
                object : View.OnClickListener {
                    override fun onClick(v: View) {
                        var intent: Intent = Intent(activity, Act_HouseOtherList::class.java)
                        // The same extra key carries a different API path, plus a screen title for
                        // the list activity.
                        intent.putExtra("connectorname", "api/customer_favorites")
                        intent.putExtra("title", "关注楼盘")
                        startActivity(intent)
                    }
                }
        )
        // Each setter looks up the scroll view again by id.
        requireView().findViewById<PullToZoomScrollViewEx>(R.id.pullzooom_scroll_view).setHeaderView(headView)
        requireView().findViewById<PullToZoomScrollViewEx>(R.id.pullzooom_scroll_view).setZoomView(zoomView)
        requireView().findViewById<PullToZoomScrollViewEx>(R.id.pullzooom_scroll_view).setScrollContentView(contentView)
    }

}
