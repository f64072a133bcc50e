/*
 * Shows a list of house entries as RecyclerView rows, each with a picture, name, sub name, price
 * with unit, building area and up to three styled tag labels. The list is held in data, replaced
 * wholesale through setNewData, and read by getItemCount and onBindViewHolder. Each row's views
 * are looked up once in ViewHolder and refilled on every bind. Tapping a row opens
 * Act_HouseDetails with the entry's id, using the held activity as both Intent context and
 * launcher.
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
import com.telnotix.zeju.app.main.bean.ModuleSlideBean
import com.telnotix.zeju.appbase.inflate
import com.telnotix.zeju.appbase.loadUrlAllCondition
import com.telnotix.zeju.utils.Utils

class HouseSlideAdapter : RecyclerView.Adapter<HouseSlideAdapter.ViewHolder> {
    /**
     * Nullable host that supplies the Intent context, the resources for tag colours and the
     * context for created TextViews.
     */
    var activity: FragmentActivity?
    var data: List<ModuleSlideBean>

    constructor( activity: FragmentActivity?, data: List<ModuleSlideBean>) {
        this.activity = activity
        this.data = data
    }

    /**
     * Swaps in a new list and redraws every row, since notifyDataSetChanged gives no per-item
     * change detail.
     */
    fun setNewData(data: List<ModuleSlideBean>) {
        this.data = data
        this.notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(parent.inflate(R.layout.layout_house_slide_item))
    }

    override fun getItemCount(): Int {
        return data.size
    }

    /**
     * Text fields are set on every bind, so a recycled holder never shows values from its previous
     * item.
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val houseBean = data[position]
        holder.pricePre.text = "均价"
        holder.price.text = houseBean.price
        holder.priceNext.text = houseBean.price_unit
        // Building area is shown after a fixed label prefix; price is framed by the fixed prefix
        // text and the entry's price_unit.
        holder.area.text = "建筑面积：" + houseBean.building_area
        holder.name.text = houseBean.name
        holder.address.text = houseBean.sub_name
        holder.icon.loadUrlAllCondition(houseBean.img_url)
        // Recycled rows still hold the previous item's tags, so they are cleared before adding the
        // new ones; a null labels list leaves the row with no tags.
        holder.tags.removeAllViews()
        houseBean.labels?.let {
            for (i in it.indices) {
                holder.tags.addView(createTab(i, it[i]))
            }
        }
        // The listener captures this bind's houseBean, and each rebind replaces it, so a tap
        // always opens the entry currently shown.
        holder.itemView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                val intent = Intent(activity,Act_HouseDetails::class.java)
                intent.putExtra("id", houseBean.id)
                intent.flags=Intent.FLAG_ACTIVITY_NEW_TASK
                activity?.startActivity(intent)
            }
        })
    }

    inner class ViewHolder : RecyclerView.ViewHolder {
        var icon: ImageView
        var name: TextView
        var address: TextView
        var pricePre: TextView
        var price: TextView
        var priceNext: TextView
        var tags: LinearLayout
        var area: TextView

        constructor(itemView: View) : super(itemView) {
            icon = itemView.findViewById(R.id.iv)
            name = itemView.findViewById(R.id.name)
            address = itemView.findViewById(R.id.address)
            pricePre = itemView.findViewById(R.id.pricePre)
            price = itemView.findViewById(R.id.price)
            priceNext = itemView.findViewById(R.id.priceNext)
            tags = itemView.findViewById(R.id.label)
            area = itemView.findViewById(R.id.area)
        }
    }

    /**
     * Styles a tag by its index: 0 gets the first background and colour with no margin, while 1
     * and 2 get their own styles plus a 6-unit left margin via Utils.dip2px. Any index from 3 on
     * gets no background, colour or margin but is still sized, padded and filled with text.
     */
    private fun createTab(position: Int, text: String): TextView {
        val tv = TextView(activity)
        val layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT)
        when (position) {
            0 -> {
                tv.setBackgroundResource(R.drawable.home_tab_bg1)
                tv.setTextColor(activity!!.resources.getColor(R.color.color_ff6633))

            }
            1 -> {
                layoutParams.setMargins(Utils.dip2px(activity, 6), 0, 0, 0)
                tv.setBackgroundResource(R.drawable.home_tab_bg2)
                tv.setTextColor(activity!!.resources.getColor(R.color.color_ff5a5f))

            }
            2 -> {
                layoutParams.setMargins(Utils.dip2px(activity, 6), 0, 0, 0)
                tv.setBackgroundResource(R.drawable.home_tab_bg3)
                tv.setTextColor(activity!!.resources.getColor(R.color.color_4CA8EB))
            }
        }
        tv.layoutParams = layoutParams
        tv.textSize = 10f
        tv.includeFontPadding=false
        tv.setPadding(Utils.dip2px(activity, 6)
                , Utils.dip2px(activity, 3),
                Utils.dip2px(activity, 6),
                Utils.dip2px(activity, 3)
        )
        tv.text = text

        return tv
    }

    /**
     * Builds a single-line tag by inflating text_lable and applying a fixed stroked background, a
     * fixed colour, 10f text size and 8 by 2 padding.
     */
    private fun createLable(lable:String):TextView{
        val textDetailLable=View.inflate(activity,R.layout.text_lable,null)as TextView
        textDetailLable.layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT)
        textDetailLable.maxLines=1
        textDetailLable.setBackgroundResource(R.drawable.circle_tag_bg_f37021_r15_stroke1)
        textDetailLable.setTextColor(activity!!.resources.getColor(R.color.color_f3702b))
        textDetailLable.textSize = 10f
        textDetailLable.includeFontPadding=false
        textDetailLable.setPadding(Utils.dip2px(activity, 8)
                , Utils.dip2px(activity, 2),
                Utils.dip2px(activity, 8),
                        Utils.dip2px(activity, 2))
        textDetailLable.text=lable
        return textDetailLable
    }

}
