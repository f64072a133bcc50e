/*
 * Shows a list of houses as RecyclerView rows, each with price and unit, name, address, area, an
 * image, colored label chips and an optional sale-status label. onCreateViewHolder inflates the
 * row layout, and ViewHolder finds its views once per row. onBindViewHolder fills them on each
 * bind and rebuilds the label views, because recycled rows still hold the children added for an
 * earlier position. Tapping a row opens Act_HouseDetails with the house id, using the activity
 * passed in.
 */
package com.telnotix.zeju.app.main.adapter

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView

import com.telnotix.zeju.R
import com.telnotix.zeju.app.houses.house.Act_HouseDetails
import com.telnotix.zeju.app.main.bean.HouseBean
import com.telnotix.zeju.appbase.inflate
import com.telnotix.zeju.appbase.loadUrl
import com.telnotix.zeju.utils.Utils

/**
 * The item count always follows data.size, and the activity is the context for every view built in
 * code.
 */
class HomeMoreHouseAdapter(
        var activity: FragmentActivity?,
        var  data : List<HouseBean>
) : RecyclerView.Adapter<HomeMoreHouseAdapter.ViewHolder>() {
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val houseBean = data[position]
        holder.price.text = houseBean.price+houseBean.price_unit
        holder.title.text = houseBean.name
        holder.content.text = houseBean.address
        holder.time.text = houseBean.building_area
        if (houseBean.img_url != null){
            loadUrl(holder.icon,houseBean.img_url)
        }
        // Labels are cleared before adding, so a recycled row does not show the previous house's
        // chips.
        holder.tags.removeAllViews()
        houseBean.labels?.let {
            for (i in it.indices){
                holder.tags.addView(createTab(i, it[i]))
            }
        }
        // Only the last row hides its divider; with 5 items, position 4 is GONE. The else branch
        // restores rows recycled from a last position.
        if (position == data.size-1){
            holder.bottom_line.visibility = View.GONE
        }else{
            holder.bottom_line.visibility = View.VISIBLE
        }
        holder.itemView.setOnClickListener {
            val intent = Intent(activity, Act_HouseDetails::class.java)
            intent.putExtra("id",houseBean.id)
            // NEW_TASK is set on the intent, so the detail screen starts as a new task.
            intent.flags= Intent.FLAG_ACTIVITY_NEW_TASK
            activity?.startActivity(intent)
        }
        // Only the child at index 1 is removed, so anything at index 0 stays. This keeps at most
        // one status label after rebinds.
        if(holder.title_tag.getChildAt(1)!=null){
            holder.title_tag.removeViewAt(1)
        }
        // A null or empty status adds no label.
        if(houseBean.sale_status!=null&&houseBean.sale_status!=""){
            holder.title_tag.addView(createLable(houseBean.sale_status!!))
        }
    }
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(parent.inflate(R.layout.home_more_house_item));
    }

    override fun getItemCount(): Int {
        return data.size
    }

    /**
     * Each view is looked up once when the holder is created, not on every bind.
     */
    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var icon = itemView.findViewById<ImageView>(R.id.iv_home_more_house_item)
        var title = itemView.findViewById<TextView>(R.id.tv_home_more_house_title) // 标题
        var content = itemView.findViewById<TextView>(R.id.tv_home_more_house_content) // 位置
        var tags = itemView.findViewById<LinearLayout>(R.id.tv_home_more_house_tag) // 标签
        var title_tag = itemView.findViewById<LinearLayout>(R.id.ll_home_more_house_title)
        var price = itemView.findViewById<TextView>(R.id.tv_home_more_house_price) // 价格
        var time = itemView.findViewById<TextView>(R.id.tv_home_more_house_time) // 面积
        var bottom_line = itemView.findViewById<View>(R.id.bottom_line)

    }

    /**
     * Only indices 0, 1 and 2 get a background and text color, and 1 and 2 also get a 6dp left
     * margin. For index 3 or higher, the chip keeps the default TextView style with no margin.
     * Every chip is as tall as its parent, with 6dp horizontal and 3dp vertical padding.
     */
    private fun createTab(position: Int, text: String?): TextView? {
        val view = TextView(activity)
        val layoutParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.WRAP_CONTENT,
            LinearLayout.LayoutParams.MATCH_PARENT
        )
        if (position == 0) {
            view.setBackgroundResource(R.drawable.home_tab_bg1)
            view.setTextColor(activity!!.resources.getColor(R.color.color_ff6633))
        } else if (position == 1) {
            layoutParams.setMargins(Utils.dip2px(activity, 6), 0, 0, 0);
            view.setBackgroundResource(R.drawable.home_tab_bg2)
            view.setTextColor(activity!!.resources.getColor(R.color.color_ff5a5f))
        } else if (position == 2) {
            layoutParams.setMargins(Utils.dip2px(activity, 6), 0, 0, 0);
            view.setBackgroundResource(R.drawable.home_tab_bg3)
            view.setTextColor(activity!!.resources.getColor(R.color.color_4CA8EB))
        }
        view.layoutParams= layoutParams
        view.textSize=10f
        view.setIncludeFontPadding(false);
        view.setPadding(Utils.dip2px(activity, 6), Utils.dip2px(activity, 3), Utils.dip2px(activity, 6), Utils.dip2px(activity, 3))
        view.text= text
        return view
    }

    /**
     * Inflates the text_lable layout as a one-line label with an orange outline background, orange
     * text and 8dp by 2dp padding.
     */
    private fun createLable(lable: String): TextView? {
        val view = View.inflate(activity, R.layout.text_lable, null) as TextView
        view.layoutParams= LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.WRAP_CONTENT,
            LinearLayout.LayoutParams.MATCH_PARENT
        )
        view.maxLines=1
        view.setBackgroundResource(R.drawable.circle_tag_bg_f37021_r15_stroke1)
            view.setTextColor(activity!!.resources.getColor(R.color.color_f3702b))

        //单个标签TextView
        view.textSize=10f
        view.setIncludeFontPadding(false);
            view.setPadding(Utils.dip2px(activity, 8), Utils.dip2px(activity, 2), Utils.dip2px(activity, 8), Utils.dip2px(activity, 2))
            view.text=lable
        return view
    }
}
