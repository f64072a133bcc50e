/*
 * Shows a drop-down PopupWindow of selectable filter chips and collects the choices into mParams,
 * a map from each group's type to its selected values plus a shared "text" label. init must run
 * first, since it builds the popup and MyAdapter. MyAdapter gives each group a grid backed by a
 * MyItemAdapter, whose taps call checkedChange to update both the beans' isCheck flags and
 * mParams. Reset clears every flag and then the map, and OK passes mParams with the last selected
 * item's lat and lng to onFilterListener before closing.
 */
package com.telnotix.zeju.app.houses.city.view

import android.app.Activity
import android.graphics.drawable.BitmapDrawable
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.telnotix.zeju.R
import com.telnotix.zeju.app.houses.city.bean.FragHouseFilterBean
import com.telnotix.zeju.appbase.inflate
import com.telnotix.zeju.appbase.isEmptyZ

/**
 * mIsHaveTitle picks the layout: true shows each bean of the list as its own titled group, false
 * wraps the whole list into one untitled group keyed by the type argument.
 */
class FragHousesFilterPop(var mContext: FragmentActivity?, var mIsHaveTitle: Boolean)
{
    var listener: onFilterListener? = null
    /**
     * Shared by every MyItemAdapter, because they are inner classes, and handed to the listener by
     * reference.
     */
    val mParams = HashMap<String, String>()
    private var popupWindow: PopupWindow? = null
    /**
     * Null until init runs; until then updataData skips the refresh.
     */
    var mAdater: MyAdapter? = null
    /**
     * MyAdapter holds this same list, so init and updataData change it in place instead of
     * replacing it.
     */
    var mData = mutableListOf<FragHouseFilterBean>()
    /**
     * Set only when an item is selected; reset and updataData leave it as is.
     */
    var lat: String? = null
    var lng: String? = null

    /**
     * With the empty type, an untitled group's values go into mParams under the key "".
     */
    fun init(mData: List<FragHouseFilterBean>) {
        init(mData, "", 4)
    }

    fun init(mData: List<FragHouseFilterBean>, type: String) {
        init(mData, type, 4)
    }

    /**
     * Refreshes the groups of a popup built by init without recreating views. Collected values in
     * mParams are dropped, but the new beans keep whatever isCheck they carry.
     */
    fun updataData(datas: List<FragHouseFilterBean>, type: String) {
        if (mIsHaveTitle) {
            mData.clear()
            mData.addAll(datas)
        } else {
            val bean = FragHouseFilterBean()
            bean.type = type
            bean.data = datas
            try {
                // is_single comes from the first item; an empty list or a null flag throws, which
                // is caught and leaves the bean's default.
                bean.is_single = datas?.get(0)?.is_single!!
            } catch (e: Exception) {
                e.printStackTrace()
            }
            mData.clear()
            mData.add(bean)
        }
        mAdater?.notifyDataSetChanged()
        mParams.clear()
    }

    /**
     * Must be called before show or disimms, which use popupWindow with !!.
     */
    fun init(datas: List<FragHouseFilterBean>, type: String, spanCount: Int) {
        val contentView = View.inflate(mContext, R.layout.frag_houses_filter, null)
        val rvFilterPop: RecyclerView = contentView.findViewById(R.id.rv_filter_pop)
        val tvFilterPopReset: TextView = contentView.findViewById(R.id.tv_filter_pop_reset)
        val tvFilterPopOk: TextView = contentView.findViewById(R.id.rv_filter_pop_ok)
        // Both outer regions close the popup when tapped, which also fires the dismiss listener
        // below.
        contentView.findViewById<View>(R.id.rl_customer_filter_pop)
                .setOnClickListener { popupWindow?.dismiss() }
        contentView.findViewById<View>(R.id.rl_customer_filter_pop1)
                .setOnClickListener { popupWindow?.dismiss() }
        if (mIsHaveTitle) {
            mData.clear()
            mData.addAll(datas)
            tvFilterPopReset.text = "清空条件"
            // spanCount is not passed here, so titled grids use MyAdapter's default of 4.
            rvFilterPop.layoutManager = LinearLayoutManager(mContext)
            mAdater = MyAdapter(mData)
            rvFilterPop.adapter = mAdater
        } else {
            tvFilterPopReset.text = "不限"
            val bean = FragHouseFilterBean()
            bean.type = type
            bean.data = datas
            try {
                bean.is_single = datas?.get(0)?.is_single!!
            } catch (e: Exception) {
                e.printStackTrace()
            }
            mData.clear()
            mData.add(bean)
            rvFilterPop.layoutManager = LinearLayoutManager(mContext)
            mAdater = MyAdapter(mData, spanCount)
            rvFilterPop.adapter = mAdater
        }
        // The listener gets the current map before it is emptied, so it still sees what is being
        // cleared.
        tvFilterPopReset.setOnClickListener {
            for ((ii, i) in mData.withIndex()) {
                for ((jj, j) in mData[ii].data.withIndex()) {
                    mData[ii].data[jj].isCheck = false
                }
            }
            listener!!.reset(mParams)
            mParams.clear()
            mAdater?.notifyDataSetChanged()
        }
        // lat and lng fall back to empty strings when null or empty by isEmptyZ, so ok always gets
        // non-null values.
        tvFilterPopOk.setOnClickListener {
            listener!!.ok(
                    mParams,
                if (lat != null && !isEmptyZ(lat!!)) lat!! else "", if (lng != null && !isEmptyZ(lng!!)) lng!! else ""
            )
            disimms()
        }
        // A background drawable together with outside touchable lets a tap outside the window
        // dismiss it.
        popupWindow = PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        popupWindow!!.setBackgroundDrawable(BitmapDrawable())
        popupWindow!!.isFocusable = true
        popupWindow!!.isTouchable = true
        popupWindow!!.isOutsideTouchable = true
        // Runs on every dismissal, including those from disimms; the nested disimms then does
        // nothing because isShowing is already false.
        popupWindow!!.setOnDismissListener {
            if (listener != null) {
                listener!!.dimiss()
            }
            disimms()
        }
    }

    /**
     * Anchors below view; a call while already showing is ignored.
     */
    fun show(view: View) {
        if (popupWindow!!.isShowing) {
            return
        }
        popupWindow!!.showAsDropDown(view)
        popupWindow!!.isFocusable = true
        popupWindow!!.update()
    }

    /**
     * Closes only when showing, so repeated calls do nothing.
     */
    fun disimms() {
        if (popupWindow!!.isShowing) {
            popupWindow!!.dismiss()
        }
    }

    /**
     * Dims or restores the whole host window; the attributes must be assigned back for the change
     * to apply, and mContext must be an Activity.
     */
    fun backgroundAlpha(bgAlpha: Float) {
        val lp = (mContext as Activity).window.attributes
        lp.alpha = bgAlpha //0.0-1.0
        (mContext as Activity).window.attributes = lp
    }

    /**
     * reset and ok receive mParams itself; the map passed to reset is emptied right after the call
     * returns.
     */
    interface onFilterListener {
        fun dimiss()
        fun reset(map: HashMap<String, String>)
        fun ok(map: HashMap<String, String>, lag: String, lng: String)
    }

    /**
     * One per group: type keys this group's values in mParams, and is_single picks one-of-many or
     * toggle behaviour.
     */
    inner class MyItemAdapter(
        var type: String,
        var is_single: Boolean,
        var datas: List<FragHouseFilterBean>
    ) :
        RecyclerView.Adapter<MyItemAdapter.ViewHolder>() {

        inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            /**
             * The item layout's root is expected to be a LinearLayout whose first child is the
             * label.
             */
            val mTextView = (holder.itemView as LinearLayout).getChildAt(0) as TextView
            val bean = datas[position]
            mTextView.text = bean.label
            /**
             * Single mode selects the tapped item and unchecks every other one, even if the tapped
             * item was already checked. For example, with A (value 1) and B (value 2) and nothing
             * stored, tapping B skips A's removal and stores "2," with text "B". Multi mode
             * toggles only the tapped item.
             */
            holder.itemView.setOnClickListener {
                if (is_single) {
                    for (data in datas) {
                        if (data == bean) {
                            checkedChange(data, false, is_single)
                        } else {
                            checkedChange(data, true, is_single)
                        }
                    }
                } else {
                    if (bean.isCheck) {
                        checkedChange(bean, true, is_single)
                    } else {
                        checkedChange(bean, false, is_single)
                    }
                }
            }
            /**
             * Colours follow isCheck; checkedChange rebinds through notifyDataSetChanged, so the
             * look updates after each tap.
             */
            if (bean.isCheck) {
                mTextView.setTextColor(mContext!!.resources.getColor(R.color.color_ff6633))
                mTextView.setBackgroundResource(R.drawable.frag_houses_filter_fff0e8_r3)
            } else {
                mTextView.setTextColor(mContext!!.resources.getColor(R.color.color_666666))
                mTextView.setBackgroundResource(R.drawable.frag_houses_filter_eee_r3)
            }
        }

        /**
         * uncheck true removes the item from the selection and false adds it; isCheck always ends as
         * !uncheck.
         * mParams holds one comma-terminated value list per type, e.g. "1,2,", plus a shared
         * "text" key for every group.
         */
        fun checkedChange(data: FragHouseFilterBean, uncheck: Boolean, is_single: Boolean) {
            if (uncheck) {
                //取消
                if (mParams.containsKey(type)) {
                    // Only the whole value between commas is removed: removing "1" from "10,1,"
                    // gives ",10,", and the leading comma is then dropped, giving "10,".
                    var values = ("," + mParams[type]!!).replace("," + data.value + ",", ",").replace(",,", ",")
                    mParams[type] = if (values.startsWith(",")) {
                        values.substring(1, values.length)
                    } else {
                        values
                    }
                }
                if (mParams.containsKey("text")) {
                    var labels =
                        mParams["text"]!!.replace(data.label, "").replace("、、", "、")
                    mParams["text"] = if (labels.startsWith(",")) {
                        labels.substring(1, labels.length)
                    } else {
                        labels
                    }
                }
            } else {
                //选中
                if (!mParams.containsKey(type)) {
                    // First value for this type; single mode stores the bare label, and multi mode
                    // ends it with 、 so later labels can be appended.
                    mParams[type] = data.value + ","
                    if (is_single)
                        mParams["text"] = data.label
                    else
                        mParams["text"] = data.label + "、"
                } else if (mParams.containsKey(type)) {
                    // Leading commas make the check match whole values: with "10," stored, adding
                    // 1 looks for ",1," in ",10,", finds none and gives "10,1,".
                    if (!("," + mParams[type]!!).contains("," + data.value + ",")) {
                        mParams[type] = mParams[type] + data.value + ","
                    }
                    if (!mParams["text"]!!.contains(data.label)) {
                        mParams["text"] = mParams["text"] + data.label + "、"
                    }
                    // In single mode text is always just this label, overriding the append above.
                    if (is_single)
                        mParams["text"] = data.label
                }
                // Unchecking never touches the coordinates, so they stay those of the last
                // selection.
                lat = data.lat
                lng = data.lng
            }
            data.isCheck = !uncheck
            // Rebinds the whole group because single mode changes several items in one tap.
            notifyDataSetChanged()
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            return ViewHolder(parent.inflate(R.layout.frag_house_filter_item_item))
        }

        override fun getItemCount() = datas.size
    }

    /**
     * Each bound row gets a fresh GridLayoutManager and MyItemAdapter, so no grid state carries
     * over between binds.
     */
    inner class MyAdapter(
        var datas: List<FragHouseFilterBean>,
        var spanCount: Int = 4
    ) :
        RecyclerView.Adapter<MyAdapter.ViewHolder>() {

        inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            var title: TextView = itemView.findViewById(R.id.tv_item_filter_pop)
            var rv: RecyclerView = itemView.findViewById(R.id.rv_item_filter_pop)
            var v_line = itemView.findViewById<View>(R.id.v_item_filter_pop)
        }

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            val bean = datas[position]
            // Titled mode shows each group's name and divider; otherwise the title is removed, and
            // the divider is hidden but still takes its space.
            if (mIsHaveTitle) {
                holder.title.text = bean.name
                holder.title.visibility = View.VISIBLE
                holder.v_line.visibility = View.VISIBLE
            }else{
                holder.title.visibility = View.GONE
                holder.v_line.visibility = View.INVISIBLE
            }
            holder.rv.layoutManager = GridLayoutManager(mContext, spanCount)
            holder.rv.adapter = MyItemAdapter(bean.type, bean.is_single, bean.data)
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            return ViewHolder(parent.inflate(R.layout.frag_house_filter_item))
        }

        override fun getItemCount() = datas.size
    }
}
