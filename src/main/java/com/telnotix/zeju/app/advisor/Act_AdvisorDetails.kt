/*
 * Shows one advisor's profile. processLogic reads the advisor id from the launching intent, puts
 * the status view into its loading state and calls getData. getData requests that advisor and,
 * when the response code is 200, stores the result in mBaseData and fills the header fields, label
 * tags and appointment list. The chat and phone listeners read mBaseData, so they act on whatever
 * the last successful response stored. Tags come from createTab, and the appointment list is drawn
 * by the inner MyAdapter from mData, which getData replaces before attaching a new adapter.
 */
package com.telnotix.zeju.app.advisor

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.classic.common.MultipleStatusView
import com.netease.nim.demo.session.SessionHelper
import com.telnotix.zeju.R
import com.telnotix.zeju.app.advisor.bean.AdvisorBean
import com.telnotix.zeju.appbase.ZejuApplication
import com.telnotix.zeju.appbase.callPhone
import com.telnotix.zeju.appbase.inflate
import com.telnotix.zeju.appbase.loadUrlForCircle
import com.telnotix.zeju.base.Act_Base
import com.telnotix.zeju.json.JsonParser
import com.telnotix.zeju.net.OkHttpUtils
import com.telnotix.zeju.net.okhttp.callback.StringCallback
import com.telnotix.zeju.utils.MyLog
import com.telnotix.zeju.utils.NetUtil
import com.telnotix.zeju.utils.StatusBarUtil
import com.telnotix.zeju.utils.Utils
import com.telnotix.zeju.view.recyclerview.MyRecyclerView

import okhttp3.Request

class Act_AdvisorDetails : Act_Base(){


    override fun loadViewLayout(): Int = R.layout.act_advisor_details

    override fun setListener() {
        findViewById<ImageView>(R.id.back).setOnClickListener({
            finish()
        })

        findViewById<TextView>(R.id.t_consultation).setOnClickListener(View.OnClickListener {
            // Non-release builds always open a chat with a fixed test account
            SessionHelper.startP2PSession(this@Act_AdvisorDetails, if(ZejuApplication.isRelease) mBaseData?.id else "123456789012345")

        })
        findViewById<TextView>(R.id.t_consultation_for_phone).setOnClickListener(View.OnClickListener {
            // mBaseData is set only after a successful response, so the number comes from the
            // loaded advisor; while loading or after an error there is no number to call.
            callPhone(mBaseData?.full_ext_phone , this@Act_AdvisorDetails)
        })
    }

    /**
     * Id of the advisor, taken from the "id" intent extra. It goes straight into the request path,
     * so it must be set before getData runs.
     */
    var mId : String? = null
    override fun processLogic() {
        StatusBarUtil.setPaddingSmart(this, findViewById<RelativeLayout>(R.id.rl_empty2))
        mId = intent.getStringExtra("id")
        // Loading is shown before the request so the screen has a state while waiting. getData
        // then replaces it with content, error or no-network.
        findViewById<MultipleStatusView>(R.id.main_multiplestatusview).showLoading()
        getData()
    }

    /**
     * Holds the last successfully loaded advisor. It stays null until a response with code 200
     * arrives, and only getData writes it.
     */
    var mBaseData : AdvisorBean? = null
    private fun getData() {
        // Without a network connection no request is sent and the no-network state is shown.
        // Nothing here retries.
        if(NetUtil.isNetwork(this)){
            val getParms: MutableMap<String, String> = HashMap()
            // The parameter map is empty, so the advisor is chosen only by the id in the path.
            OkHttpUtils.getInstance().get("api/advisors/$mId", getParms, object : StringCallback() {
                override fun onError(request: Request?, e: Exception?) {
                    super.onError(request, e)
                    findViewById<MultipleStatusView>(R.id.main_multiplestatusview).showError()
                }

                // A delivered response can still carry a failure. The parsed wrapper's code
                // decides between filling the screen and showing the error state.
                override fun onResponse(response: String) {
                    MyLog.zxy(response)
                    val wrap = JsonParser().json2Bean(response, AdvisorBean::class.java)
                    if(wrap.code == 200){
                        mBaseData = wrap.data
                        findViewById<MultipleStatusView>(R.id.main_multiplestatusview).showContent()


                        // The portrait is loaded only when present; otherwise iv_photo keeps
                        // whatever the layout gives it.
                        if (mBaseData?.portrait != null) {
                            loadUrlForCircle(findViewById(R.id.iv_photo), mBaseData?.portrait!!)
                        }
                        // Each missing text field falls back to the same placeholder string, so a
                        // null never reaches setText. The age, hometown and year lines keep their
                        // label prefix even when the value is missing.
                        findViewById<TextView>(R.id.t_name).setText(mBaseData?.name ?: "暂无")
                        findViewById<TextView>(R.id.t_title).setText(mBaseData?.name ?: "暂无")
                        findViewById<TextView>(R.id.t_age).setText("年　　龄：${mBaseData?.advisor_age ?: "暂无"}")
                        findViewById<TextView>(R.id.t_address).setText("家　　乡：${mBaseData?.hometown ?: "暂无"}")
                        findViewById<TextView>(R.id.t_year).setText("入职年限：${mBaseData?.year ?: "暂无"}")
                        findViewById<TextView>(R.id.t_deal_count).setText(mBaseData?.deal_count ?: "暂无")
                        findViewById<TextView>(R.id.t_recent_appoint_count).setText(mBaseData?.recent_appoint_count ?: "暂无")
                        findViewById<TextView>(R.id.t_service_people_count).setText(mBaseData?.service_people_count ?: "暂无")
                        findViewById<TextView>(R.id.t_desc).setText(mBaseData?.description ?: "暂无")

                        // Clears earlier tags first, so a repeated successful response replaces
                        // the tag row instead of appending to it. An advisor without labels gets
                        // no tags.
                        findViewById<LinearLayout>(R.id.ll_tags).removeAllViews()
                        for (i in 0 until (mBaseData?.lable?.size ?: 0)) {
                            findViewById<LinearLayout>(R.id.ll_tags).addView(
                                    createTab(i, mBaseData?.lable!!.get(i))
                            )
                        }

                        // The appointment section is shown only when the list is non-null and
                        // non-empty. An empty list hides ll_content just as a null one does.
                        if(mBaseData?.appoints != null && mBaseData?.appoints!!.size > 0){
                            findViewById<LinearLayout>(R.id.ll_content).visibility = View.VISIBLE
                            val recyclerView : MyRecyclerView = findViewById<MyRecyclerView>(R.id.recycler_view)
                            recyclerView.setLayoutManager(LinearLayoutManager(this@Act_AdvisorDetails))
                            // mData is replaced before the new adapter is attached, so the adapter
                            // counts and binds rows from this response's appointments.
                            mData = mBaseData?.appoints as MutableList<AdvisorBean>
                            recyclerView.adapter = MyAdapter()
                        }else {
                            findViewById<LinearLayout>(R.id.ll_content).visibility = View.GONE
                        }

                    }else {
                        findViewById<MultipleStatusView>(R.id.main_multiplestatusview).showError()
                        if (wrap.message != null) {
                            showToast(wrap.message)
                        }
                    }

                }

            })

        }else {
            findViewById<MultipleStatusView>(R.id.main_multiplestatusview).showNoNetwork()

        }
    }


    /**
     * Builds one label tag styled by its index. Index 0 gets the first background and colour with
     * no margin. Indexes 1 and 2 each get their own style plus a 6dp left margin that spaces them
     * from the tag before. Any later index matches no branch, so with four labels the fourth
     * appears with no background, the default text colour and no margin.
     */
    private fun createTab(position: Int, content: String): TextView {
        val textView = TextView(this)
        val layoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.MATCH_PARENT
        )

        when (position) {
            0 -> {
                textView.setBackgroundResource(R.drawable.home_tab_bg1)
                textView.setTextColor(resources.getColor(R.color.color_ff6633))
            }
            1 -> {
                layoutParams.setMargins(Utils.dip2px(this, 6), 0, 0, 0)
                textView.setBackgroundResource(R.drawable.home_tab_bg2)
                textView.setTextColor(resources.getColor(R.color.color_ff5a5f))
            }
            2 -> {
                layoutParams.setMargins(Utils.dip2px(this, 6), 0, 0, 0)
                textView.setBackgroundResource(R.drawable.home_tab_bg3)
                textView.setTextColor(resources.getColor(R.color.color_4CA8EB))
            }
        }
        textView.layoutParams = layoutParams
        textView.setTextSize(10f)
        // Padding is 6dp left and right and 3dp top and bottom, converted to pixels for this
        // screen.
        textView.setPadding(Utils.dip2px(this, 6), Utils.dip2px(this, 3), Utils.dip2px(this, 6), Utils.dip2px(this, 3))
        textView.setText(content)
        return textView
    }
    /**
     * Starts empty, so an adapter created before a response shows no rows. getData swaps in the
     * loaded appointments.
     */
    var mData: MutableList<AdvisorBean> = ArrayList()
    inner class MyAdapter : RecyclerView.Adapter<MyAdapter.ViewHolder>() {
        inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            var title = itemView.findViewById<TextView>(R.id.t_title)
            var content = itemView.findViewById<TextView>(R.id.t_content)
            var time = itemView.findViewById<TextView>(R.id.t_time)
            var tag = itemView.findViewById<TextView>(R.id.t_tag)
            var bottom_line = itemView.findViewById<View>(R.id.bottom_line)
        }

        // Rows read mData by position, so mData must not change size without the adapter being
        // replaced or notified.
        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            holder.title.setText(mData.get(position).title)
            holder.tag.setText(mData.get(position).type_name)
            holder.content.setText(mData.get(position).content)
            holder.time.setText(mData.get(position).dk_at)
            // The divider is hidden only under the last row. With 3 items, position 2 hides it
            // while positions 0 and 1 show it. INVISIBLE keeps the divider's space in the layout,
            // so row heights stay equal.
            holder.bottom_line.visibility = if (position == mData.size - 1) View.INVISIBLE else View.VISIBLE
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            return ViewHolder(inflate(parent, R.layout.advisor_details_item))
        }

        override fun getItemCount(): Int {
            return mData.size
        }

    }
}
