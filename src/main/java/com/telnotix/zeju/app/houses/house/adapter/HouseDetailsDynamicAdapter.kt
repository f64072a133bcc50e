/*
 * Shows a list of HouseDynamicBean entries as RecyclerView rows. onCreateViewHolder inflates
 * house_details_dynamic_item, ViewHolder finds its six views once, and onBindViewHolder copies the
 * bean at each position into them. The adapter reads the data list in place, so the item count and
 * binding both follow whatever list data currently holds.
 */
package com.telnotix.zeju.app.houses.house.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.telnotix.zeju.R
import com.telnotix.zeju.app.houses.house.bean.HouseDynamicBean
import com.telnotix.zeju.appbase.inflate
import com.telnotix.zeju.appbase.loadUrlForCircle

class HouseDetailsDynamicAdapter(var activity: Context, var data: List<HouseDynamicBean>) : RecyclerView.Adapter<HouseDetailsDynamicAdapter.ViewHolder>() {
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val houseDynamicBean = data[position]
        holder.title.text = houseDynamicBean.title
        holder.content.text = houseDynamicBean.content
        holder.tag.text = houseDynamicBean.category
        // Name and creation time share one line, separated by a full-width space.
        holder.nameOrTime.text = "${houseDynamicBean.user_name}　${houseDynamicBean.created_at}"
        if (houseDynamicBean.user_portrait != null) {
            holder.icon.loadUrlForCircle(houseDynamicBean.user_portrait!!)
        }
        // The divider is hidden under the last item only
        holder.bottom_line.visibility = if (position == data.size - 1) View.INVISIBLE else View.VISIBLE
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(parent.inflate(R.layout.house_details_dynamic_item))
    }

    /**
     * The count comes straight from data, so it matches the positions onBindViewHolder indexes
     * into.
     */
    override fun getItemCount(): Int {
        return data.size
    }

    /**
     * Views are looked up once per holder and reused on every rebind. Because the class is inner,
     * each holder also keeps a reference to its adapter.
     */
    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var icon = itemView.findViewById<ImageView>(R.id.iv_icon)
        var title = itemView.findViewById<TextView>(R.id.t_title)
        var content = itemView.findViewById<TextView>(R.id.t_content)
        var nameOrTime = itemView.findViewById<TextView>(R.id.t_name_or_time)
        var tag = itemView.findViewById<TextView>(R.id.t_tag)
        var bottom_line = itemView.findViewById<View>(R.id.bottom_line)

    }
}
