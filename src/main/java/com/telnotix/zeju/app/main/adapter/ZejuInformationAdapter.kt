/*
 * Shows information items as RecyclerView rows with a subtitle, lead text, creation time and an
 * optional image. Tapping a row opens Act_TextDetails, passing the item's id, its clazz_name as
 * type and a fixed title.
 */
package com.telnotix.zeju.app.main.adapter

import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView

import com.telnotix.zeju.R
import com.telnotix.zeju.app.main.Act_TextDetails
import com.telnotix.zeju.app.main.bean.BannerNewsBean
import com.telnotix.zeju.appbase.inflate
import com.telnotix.zeju.appbase.loadUrl

class ZejuInformationAdapter(var context: FragmentActivity?, var data: List<BannerNewsBean>) : RecyclerView.Adapter<ZejuInformationAdapter.ViewHolder>() {


    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.title.text = data[position].subtitle
        holder.content.text = data[position].lead
        // TextUtils.isEmpty is true for both null and empty, so such items hide the image.
        // Visibility is set back to VISIBLE in the other branch because a recycled holder may
        // still be hidden.
        if (TextUtils.isEmpty(data[position].img_url)) holder.icon.visibility = ViewGroup.GONE else {
            holder.icon.visibility = ViewGroup.VISIBLE
            holder.icon.loadUrl(data[position].img_url)
        }
        holder.time.text = data[position].created_at

        holder.itemView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                val intent = Intent(context, Act_TextDetails::class.java)
                // clazz_id is sent when it is non-null; otherwise the item's own id is sent.
                intent.putExtra("id", data[position].clazz_id?:data[position].id)
                intent.putExtra("type",data[position].clazz_name)
                intent.putExtra("title","择居资讯")
                context?.startActivity(intent)
            }

        })

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(parent.inflate(R.layout.zeju_information_item))
    }

    override fun getItemCount(): Int {
        return data.size
    }

    /**
     * Looks up each row view once at creation so later binds only set values.
     */
    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var title: TextView = itemView.findViewById(R.id.tv_information_title)
        var content: TextView = itemView.findViewById(R.id.tv_information_content)
        var time: TextView = itemView.findViewById(R.id.tv_information_time)
        var icon: ImageView = itemView.findViewById(R.id.iv_information_item)
        var bottom_line: View = itemView.findViewById(R.id.bottom_line)

    }
}
