/*
 * Shows a property listing's basic details in a scrollable list of label and value rows.
 * processLogic puts the status view into loading and reads the "id" extra, then getData fetches
 * that listing's base info. On a 200 code, each field becomes one row through insert into mData,
 * and a RecyclerView adapter then renders those rows in insertion order. The status view switches
 * between loading, content, error and no-network states, and its retry button calls getData again.
 */
package com.telnotix.zeju.app.houses.house

import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.classic.common.MultipleStatusView
import com.telnotix.zeju.R
import com.telnotix.zeju.app.houses.house.bean.HouseBaseDetailsBean
import com.telnotix.zeju.appbase.inflate
import com.telnotix.zeju.appbase.isEmptyZ
import com.telnotix.zeju.base.Act_Base
import com.telnotix.zeju.json.JsonParser
import com.telnotix.zeju.net.OkHttpUtils
import com.telnotix.zeju.net.okhttp.callback.StringCallback
import com.telnotix.zeju.utils.NetUtil
import com.telnotix.zeju.utils.StatusBarUtil
import okhttp3.Request

/**
 * 楼盘--基础信息
 */
class Act_HouseBaseDetails : Act_Base() {
    /**
     * Row store shared by insert, which appends to it, and MyAdpater, which reads it on every
     * bind, so rows appear in the order they were added.
     */
    var mData:MutableList<HouseBaseDetailsBean> = mutableListOf()
    /**
     * Listing id taken from the launching intent; it is placed as-is in the request path, so a
     * null extra becomes the literal text null.
     */
    var mId:String? = null

    override fun loadViewLayout(): Int {
        return R.layout.act_house_base_details
    }

    override fun setListener() {

        findViewById<ImageView>(R.id.back).setOnClickListener(object : View.OnClickListener{
            override fun onClick(view: View?) {
                finish()
            }
        })

        // Retry returns the view to loading before refetching, so the spinner shows while the new
        // request runs.
        findViewById<MultipleStatusView>(R.id.main_multiplestatusview).setOnRetryClickListener(object : View.OnClickListener{
            override fun onClick(view: View?) {
                findViewById<MultipleStatusView>(R.id.main_multiplestatusview).showLoading()
                getData()
            }
        })
    }

    /**
     * The loading state is set before the request starts, so the user sees it until a callback
     * picks content, error or no-network.
     */
    override fun processLogic() {

        StatusBarUtil.setPaddingSmart(this, findViewById<RelativeLayout>(R.id.rl_empty2))

        findViewById<MultipleStatusView>(R.id.main_multiplestatusview).showLoading()

        mId = intent.getStringExtra("id")
        getData()
    }

    /**
     * Only when a network is present is a request sent; otherwise the no-network state is shown at
     * once and nothing is fetched.
     */
    fun getData(){
        if (NetUtil.isNetwork(this)) {

            val map = HashMap<String, String>()

            // The query map is empty; all input travels in the path, for example id 42 gives
            // api/loupans/42/base_info.
            OkHttpUtils.getInstance().get("api/loupans/${mId}/base_info", map, object : StringCallback() {
                override fun onError(request: Request?, e: Exception?) {
                    super.onError(request, e)
                    findViewById<MultipleStatusView>(R.id.main_multiplestatusview).showError()
                }

                override fun onResponse(response: String) {
                    var wrap = JsonParser().json2Bean(response, HouseBaseDetailsBean::class.java)
                    // Only code 200 counts as success; any other code, even with a parsed body,
                    // takes the error branch.
                    if (wrap.code == 200) {
                        findViewById<MultipleStatusView>(R.id.main_multiplestatusview).showContent()

                        // A 200 answer without a payload throws here.
                        var data:HouseBaseDetailsBean = wrap.data

                        findViewById<TextView>(R.id.t_title).text = data.name
                        // Each empty or null field is shown as "-", so the row is still listed
                        // rather than dropped.
                        insert("开盘时间：", if(TextUtils.isEmpty(data.open_at)) "-" else data.open_at!!)
                        insert("交房时间：", if(TextUtils.isEmpty(data.task_at)) "-" else data.task_at!!)
                        insert("开  发  商：", if(TextUtils.isEmpty(data.developer)) "-" else data.developer!!)
                        insert("位　　置：", if(TextUtils.isEmpty(data.detail_addres)) "-" else data.detail_addres!!)
                        insert("物业类型：", if(TextUtils.isEmpty(data.property_type)) "-" else data.property_type!!)
                        insert("装修状况：", if(TextUtils.isEmpty(data.decoration)) "-" else data.decoration!!)
                        insert("均　　价：", (if(TextUtils.isEmpty(data.price)) "-" else data.price!!) + "元　" + if (data.price_updated_at?.isEmptyZ() ?: true) "" else "(" + data.price_updated_at + "日更新)")
                        // The unit is always appended, so an empty total price shows "-万元".
                        insert("总　　价：", (if(TextUtils.isEmpty(data.total_price)) "-" else data.total_price!!) + "万元")
                        insert("首　　付：", (if(TextUtils.isEmpty(data.down_payment)) "-" else data.down_payment!!) + "万元")
                        insert("占地面积：", if(TextUtils.isEmpty(data.covers_area)) "-" else data.covers_area!!)
                        insert("电　　梯：", if(TextUtils.isEmpty(data.elevator)) "-" else data.elevator!!)
                        insert("车位数量：", if(TextUtils.isEmpty(data.parking_count)) "-" else data.parking_count!!)
                        insert("绿  化  率：", if(TextUtils.isEmpty(data.green_ratio)) "-" else data.green_ratio!!)
                        insert("容  积  率：", if(TextUtils.isEmpty(data.volume_ratio)) "-" else data.volume_ratio!!)
                        insert("物业公司：", if(TextUtils.isEmpty(data.wuye_company)) "-" else data.wuye_company!!)
                        insert("产权年限：", if(TextUtils.isEmpty(data.year)) "-" else data.year!!)

                        insert("供暖方式：", if(TextUtils.isEmpty(data.supply_heat_way)) "-" else data.supply_heat_way!!)
                        insert("供电方式：", if(TextUtils.isEmpty(data.supply_power_way)) "-" else data.supply_power_way!!)
                        insert("供水方式：", if(TextUtils.isEmpty(data.supply_water_way)) "-" else data.supply_water_way!!)
                        insert("供气方式：", if(TextUtils.isEmpty(data.supply_gas_way)) "-" else data.supply_gas_way!!)
                        insert("建筑类型：", if(TextUtils.isEmpty(data.build_category)) "-" else data.build_category!!)
                        insert("规划户数：", if(TextUtils.isEmpty(data.house_count)) "-" else data.house_count!!)
                        insert("当期户数：", if(TextUtils.isEmpty(data.current_house_count)) "-" else data.current_house_count!!)

                        // The adapter is attached only after every insert call, so its first
                        // layout already sees the full list.
                        findViewById<RecyclerView>(R.id.recyclerview).layoutManager = LinearLayoutManager(applicationContext)
                        findViewById<RecyclerView>(R.id.recyclerview).adapter = MyAdpater()

                    } else {
                        // The toast is shown only when the server sent a message; the error state
                        // is shown either way.
                        findViewById<MultipleStatusView>(R.id.main_multiplestatusview).showError()
                        if(wrap.message != null){
                            showToast(wrap.message!!)
                        }
                    }
                }
            })


        } else {
            findViewById<MultipleStatusView>(R.id.main_multiplestatusview).showNoNetwork()
        }
    }


    /**
     * A HouseBaseDetailsBean is reused as a plain key/value row holder; only key and value are
     * set.
     */
    fun insert(key:String,value:String){
        val bean = HouseBaseDetailsBean()
        bean.key = key
        bean.value = value
        mData.add(bean)
    }


    inner class MyAdpater : RecyclerView.Adapter<MyAdpater.ViewHolder>(){

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            holder.title.text = mData[position].key
            holder.content.text = mData[position].value

            // The divider appears under two rows, chosen by exact label match, so the label text
            // passed to insert must stay identical, full-width colon included, or the divider is
            // lost.
            if(mData[position].key.equals("物业类型：") || mData[position].key.equals("车位数量：")){
                holder.line.visibility = View.VISIBLE
            }else{
                holder.line.visibility = View.GONE
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            return ViewHolder(parent.inflate(R.layout.house_base_details_item))
        }

        /**
         * The count is read live from mData, so it reflects every row added before layout.
         */
        override fun getItemCount(): Int {
            return mData.size
        }

        /**
         * Looks up its three views once at creation so that binding only sets text and visibility.
         */
        inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView){
            var title:TextView = itemView.findViewById(R.id.t_key)
            var content:TextView = itemView.findViewById(R.id.t_value)
            var line = itemView.findViewById<View>(R.id.line)
        }
    }

}
