package com.telnotix.zeju.app.advisor.adapter

import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.netease.nim.demo.session.SessionHelper
import com.telnotix.zeju.R
import com.telnotix.zeju.app.advisor.Act_AdvisorDetails
import com.telnotix.zeju.app.advisor.bean.AdvisorBean
import com.telnotix.zeju.appbase.ZejuApplication
import com.telnotix.zeju.appbase.callPhone
import com.telnotix.zeju.appbase.inflate
import com.telnotix.zeju.appbase.loadUrl
import com.telnotix.zeju.utils.Utils

class AdvisorAdapter(
    var activity: Activity,
    var datas: MutableList<AdvisorBean>
) : RecyclerView.Adapter<AdvisorAdapter.ViewHolder>() {
    override fun getItemCount(): Int {
        return datas.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        var nodesBean = datas[position]
        holder.name.text = nodesBean.name
        // Plain string concatenation, so a year of 5 produces "从业5年"; the count line below is
        // built the same way.
        holder.content.text = "从业"+nodesBean.year+"年"
        holder.value.text = "最近带看"+nodesBean.recent_appoint_count+"次"
        // The portrait is loaded only when a URL is present.
        if (nodesBean.portrait!=null){
            loadUrl(holder.icon,nodesBean.portrait)
        }
        // Holders are reused for other rows, so old chips must be cleared first; otherwise labels
        // from an earlier advisor would pile up.
        holder.tags.removeAllViews()
        // A null lable list gives a size of 0 and adds no chips.
        for (i in 0 until (nodesBean.lable?.size ?: 0)) {
            holder.tags.addView(createTab(i, nodesBean.lable[i]))
        }

        // Only the final position hides the divider. With 4 items, position 3 is GONE and
        // positions 0 to 2 stay VISIBLE.
        holder.bottom_line.visibility = if (position == datas.size-1) View.GONE else View.VISIBLE


        // Listeners are set again on every bind so each closure captures this position's bean, not
        // the one the holder showed before.
        holder.itemView.setOnClickListener {
            var intent = Intent(activity, Act_AdvisorDetails::class.java).apply {
                putExtra("id", nodesBean.id)
            }
            activity.startActivity(intent)
        }
        holder.send_message.setOnClickListener {
            // non-release builds always open the chat with a fixed test account
            var id = if (ZejuApplication.isRelease) nodesBean.id else "270562276528131"
            SessionHelper.startP2PSession(
                activity, id
            )
        }
        holder.call_phone.setOnClickListener {
            // The activity serves as the context for placing the call.
            callPhone(nodesBean.full_ext_phone, activity)
        }
    }

    /**
     * Builds one label chip whose style depends on its index. Index 0 uses home_tab_bg1 with no
     * left margin. Indexes 1 and 2 use bg2 and bg3 with a 6dp left gap. Index 3 and above get no
     * background, color or margin, only the shared size and padding.
     */
    private fun createTab(position: Int, content: String?): TextView {
        var tab_view = TextView(activity)
        var layoutParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.WRAP_CONTENT,
            LinearLayout.LayoutParams.MATCH_PARENT
        )
        // Only the first chip lacks a left margin, so the row starts flush with the container and
        // later chips sit 6dp apart.
        if (position == 0) {
            tab_view.setBackgroundResource(R.drawable.home_tab_bg1)
            tab_view.setTextColor(activity.resources.getColor(R.color.color_ff6633))
        } else if (position == 1) {
            layoutParams.setMargins(Utils.dip2px(activity,6), 0, 0, 0)
            tab_view.setBackgroundResource(R.drawable.home_tab_bg2)
            tab_view.setTextColor(activity.resources.getColor(R.color.color_ff5a5f))
        } else if (position == 2) {
            layoutParams.setMargins(Utils.dip2px(activity,6), 0, 0, 0)
            tab_view.setBackgroundResource(R.drawable.home_tab_bg3)
            tab_view.setTextColor(activity.resources.getColor(R.color.color_4CA8EB))
        }
        tab_view.layoutParams = layoutParams
        tab_view.textSize = 10f
        tab_view.setSingleLine(true)
        // Padding is 6dp horizontally and 3dp vertically, converted to pixels for the current
        // screen density through Utils.dip2px.
        tab_view.setPadding(Utils.dip2px(activity,6), Utils.dip2px(activity,3), Utils.dip2px(activity,6), Utils.dip2px(activity,3))
        tab_view.setText(content)
        return tab_view
    }



    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(parent.inflate(R.layout.advisor_list_item))
    }


    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var icon: ImageView
        var send_message: ImageView
        var call_phone: ImageView
        var name: TextView
        var content: TextView
        var value: TextView
        var tags: LinearLayout
        var bottom_line: View

        init {
            icon = itemView.findViewById(R.id.iv_icon)
            send_message = itemView.findViewById(R.id.iv_send_message)
            call_phone = itemView.findViewById(R.id.iv_call_phone)
            name = itemView.findViewById(R.id.t_name)
            content = itemView.findViewById(R.id.t_content)
            value = itemView.findViewById(R.id.t_content_value)
            tags = itemView.findViewById(R.id.tags)
            bottom_line = itemView.findViewById(R.id.bottom_line)
        }
    }
}
