/*
 * Shows a two-level city picker: the city list from /api/cities becomes outer RecyclerView rows,
 * each holding a nested list of cities, with a "当" group for the device location and a "热" group
 * for hot cities placed first. An IndexBar and a floating header decoration share one map from row
 * position to group name, so touching a letter scrolls the outer list to the first row with that
 * name while a centered popup shows the letter. Tapping a city either returns it to the caller or
 * writes it to preferences, depending on the isSelect extra. Cities without an id are first
 * resolved by name through getCityId, and a location fix renames the placeholder city in place.
 */
package com.telnotix.zeju.app.houses.city.act

import android.content.Intent
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.PopupWindow
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.baidu.location.BDLocation
import com.telnotix.zeju.R
import com.telnotix.zeju.app.houses.city.bean.CityBean
import com.telnotix.zeju.appbase.inflate
import com.telnotix.zeju.appbase.isEmptyZ
import com.telnotix.zeju.appbase.putPreferenceString
import com.telnotix.zeju.appbase.toast
import com.telnotix.zeju.base.Act_Base
import com.telnotix.zeju.json.JsonParser
import com.telnotix.zeju.json.ObjectWrap
import com.telnotix.zeju.net.OkHttpUtils
import com.telnotix.zeju.net.okhttp.callback.StringCallback
import com.telnotix.zeju.utils.MyLog
import com.telnotix.zeju.utils.NetUtil
import com.telnotix.zeju.utils.StatusBarUtil
import com.telnotix.zeju.utils.baidumap.LocationUtil
import com.telnotix.zeju.view.citylist.FloatingBarItemDecoration
import com.telnotix.zeju.view.citylist.IndexBar
import kotlinx.android.synthetic.main.act_city_list.*
import okhttp3.Request

/**
 * 城市列表界面
 */

class Act_CityList : Act_Base() {

    /**
     * Outer rows: each element is a group whose name is the header letter and whose cities fill
     * one nested list; fillData replaces the whole list.
     */
    var mCityData: MutableList<CityBean> = mutableListOf()

    private var mOperationInfoDialog: PopupWindow? = null // 字母布局浮窗
    private var mLetterHintView: View? = null // 字母布局
    var mCityAdapter: CityAdapter? = null
    /**
     * Null until processLogic reads the extra, which defaults to false; the click and response
     * handlers unwrap it with !!, so they rely on processLogic having run.
     */
    var isSelect: Boolean? = null // 是否选择城市 true:选择城市 false:切换城市

    override fun setListener() {
        iv_back.setOnClickListener { finish() }
    }

    override fun processLogic() {
        // 填充状态栏
        StatusBarUtil.setPaddingSmart(this, toolbar)

        getCityData()

        // 是否选择城市 true:选择城市 false:切换城市
        isSelect = intent.getBooleanExtra("isSelect", false)
    }

    private fun getCityData() {
        // Without a network nothing is requested, the list stays empty and no message is shown.
        if (NetUtil.isNetwork(this)) {
            val infoParams = HashMap<String, String>()
            OkHttpUtils.getInstance().get("/api/cities",
                    infoParams,
                    object : StringCallback() {

                        override fun onResponse(response: String) {
                            MyLog.hs(response)
                            val json2Bean = JsonParser().json2Bean(response, CityBean::class.java)
                            // The !! assumes parsing never returns null; for a code other than 200
                            // the server message is toasted if there is one.
                            if (json2Bean!!.code == 200) {
                                fillData(json2Bean)
                            } else {
                                json2Bean.message?.let { toast(it) }
                            }
                        }
                    })
        }
    }

    private fun fillData(json2Bean: ObjectWrap<CityBean>) {
        val hotGroup = CityBean()
        hotGroup.name = "热"
        hotGroup.cities = json2Bean.data.hot_cities
        val currentGroup = CityBean()
        currentGroup.name = "当"
        val locatingCity = CityBean()
        locatingCity.name = "定位中..."
        // Location is started before the placeholder is added; locationOk later writes into
        // mCityData[0].cities[0], which relies on the "当" group ending up at index 0 with the
        // placeholder as its only city.
        getLocation()
        currentGroup.cities.add(locatingCity)
        mCityData = json2Bean.data.general_cities
        // Both groups are inserted at index 0, so currentGroup lands before hotGroup. The result is
        // ["当", "热", general cities...], e.g. 20 general groups give 22 rows.
        mCityData.add(0, hotGroup)
        mCityData.add(0, currentGroup)
        // 配置悬浮Bar的数据源
        val mHeaderList = LinkedHashMap<Int, String>()
        // Keys are outer adapter positions, e.g. 0→"当", 1→"热", 2→first general group name;
        // insertion order keeps them ascending, which the scroll loop uses to find the first
        // matching row.
        for ((i, item) in mCityData.withIndex()) {
            mHeaderList[i] = item.name
        }
        // Each call adds another decoration; fillData runs once for each successful response.
        city_list_recyclerview.addItemDecoration(FloatingBarItemDecoration(applicationContext, mHeaderList))
        val layoutManager = LinearLayoutManager(applicationContext)
        city_list_recyclerview.layoutManager = layoutManager
        mCityAdapter = CityAdapter()
        city_list_recyclerview.adapter = mCityAdapter
        // 配置IndexBar的数据源

        val letterList = ArrayList(mHeaderList.values)
        // The index bar shows the same names in the same row order as the header map.
        city_list_indexbar.setNavigators(letterList)
        // 设置IndexBar触摸监听
        city_list_indexbar.setOnTouchingLetterChangedListener(object : IndexBar.OnTouchingLetterChangeListener {
            override fun onTouchingStart(letter: String) {
                showLetterHintDialog(letter)
            }

            override fun onTouchingLetterChanged(letter: String) {
                showLetterHintDialog(letter)
                // 根据用户触摸的字母滚动列表
                for (key in mHeaderList.keys) {
                    val value = mHeaderList[key]
                    if (value == letter) {
                        layoutManager.scrollToPositionWithOffset(key, 0)
                        break
                    }
                }
            }

            override fun onTouchingEnd(letter: String) {
                hideLetterHintDialog()
            }
        })

    }

    fun getLocation() {
        LocationUtil.getInstance().init(applicationContext).start(object : LocationUtil.LocationOkListener {
            override fun locationOk(location: BDLocation) {

                val city: String = when {
                    // E.g. "杭州市" becomes "杭州"; replace removes every "市" in the name, not only a
                    // trailing one.
                    location.city.contains("市") -> location.city.replace("市", "")
                    else -> location.city
                }

                // Renames the placeholder bean, which is the same object the nested adapter lists;
                // notifyDataSetChanged rebinds the outer rows, which build fresh nested adapters
                // showing the new name. After this the row no longer matches the "定位中..." check
                // and is handled like any other city.
                val cityBean = mCityData[0].cities[0]
                cityBean.name = city

                mCityAdapter?.notifyDataSetChanged()
            }
        })
    }

    inner class CityAdapter : RecyclerView.Adapter<CityAdapter.ViewHolder>() {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            return ViewHolder(inflate(parent, R.layout.city_list_item))
        }

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            // Each bind creates a new layout manager and nested adapter for its group, so a
            // recycled row never keeps the cities of the group it showed before.
            holder.recyclerview.layoutManager = LinearLayoutManager(applicationContext)
            holder.recyclerview.adapter = CityItemAdapter(mCityData[position].cities)
        }

        override fun getItemCount(): Int {
            return mCityData.size
        }

        inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            var recyclerview: RecyclerView = itemView.findViewById(R.id.city_list_item_recyclerview)

        }
    }

    inner class CityItemAdapter(var names: List<CityBean>) : RecyclerView.Adapter<CityItemAdapter.ViewHolder>() {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            return ViewHolder(inflate(parent, R.layout.city_list_item_item))
        }

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            val name = names[position].name
            holder.name.text = name
            // The divider is hidden under the last city of a group, e.g. a group of 3 shows lines
            // under items 0 and 1 only.
            holder.bottom_line.visibility = if (position == names.size - 1) View.GONE else View.VISIBLE
            holder.itemView.setOnClickListener {

                // Tapping the placeholder while no fix has arrived starts location again instead
                // of choosing it.
                if (names[position].name == "定位中...") {
                    getLocation()
                    toast("定位中...")
                    return@setOnClickListener
                }

                // 没有城市id时先按城市名查询id
                if (isEmptyZ(names[position].id)) {
                    if (names[position].id == null || isEmptyZ(names[position].id)) {
                        // The lookup finishes the screen from its own response handler once the
                        // server returns the id.
                        getCityId(name)
                    } else {
                        // 是否选择城市 true:选择城市 false:切换城市
                        if (isSelect!!) {
                            // Selection mode returns the chosen CityBean under "data". This
                            // requires CityBean to be Serializable.
                            val intent = Intent()
                            intent.putExtra("data", names[position])
                            setResult(RESULT_OK, intent)
                            finish()
                        } else {
                            try {
                                putPreferenceString("CURRENT_CITY", name)
                                putPreferenceString("CURRENT_CITY_ID", names[position].id)
                                putPreferenceString("CURRENT_LAT", names[position].lat)
                                putPreferenceString("CURRENT_LNG", names[position].lng)
                                setResult(RESULT_OK)
                                finish()
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                        }
                    }
                } else {
                    // 是否选择城市 true:选择城市 false:切换城市
                    if (isSelect!!) {
                        val intent = Intent()
                        intent.putExtra("data", names[position])
                        setResult(RESULT_OK, intent)
                        finish()
                    } else {
                        // If a preference write throws, the error is only printed and the screen
                        // stays open.
                        try {
                            putPreferenceString("CURRENT_CITY", name)
                            putPreferenceString("CURRENT_CITY_ID", names[position].id)
                            putPreferenceString("CURRENT_LAT", names[position].lat)
                            putPreferenceString("CURRENT_LNG", names[position].lng)
                            setResult(RESULT_OK)
                            finish()
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                }
            }
        }

        override fun getItemCount(): Int {
            return names.size
        }

        inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            var name: TextView = itemView.findViewById(R.id.tv_city_list_list_name)
            var bottom_line: View = itemView.findViewById(R.id.bottom_line)

        }

    }

    private fun showLetterHintDialog(letter: String) {
        if (mOperationInfoDialog == null) {
            mLetterHintView = layoutInflater.inflate(R.layout.dialog_letter_hint, null)
            // The popup is created on first use and reused for every later letter; the last
            // argument makes it non-focusable.
            mOperationInfoDialog = PopupWindow(mLetterHintView, RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT, false)
            mOperationInfoDialog!!.isOutsideTouchable = true
        }
        val textView = mLetterHintView!!.findViewById<TextView>(R.id.dialog_letter_hint_textview)
        textView.text = letter
        // Showing is posted to the decor view's queue rather than done inline, and the popup is
        // centered over the content view.
        window.decorView.post { mOperationInfoDialog!!.showAtLocation(window.decorView.findViewById<View>(Window.ID_ANDROID_CONTENT), Gravity.CENTER, 0, 0) }
    }

    private fun hideLetterHintDialog() {
        // The !! relies on an earlier showLetterHintDialog call having created the popup.
        mOperationInfoDialog!!.dismiss()
    }

    internal fun getCityId(city: String) {
        if (NetUtil.isNetwork(this)) {
            // pd is inherited from Act_Base; it is dismissed on both the error and the response
            // path.
            pd!!.setMessage("切换城市中...")
            pd!!.show()
            val infoParams = HashMap<String, String>()
            // The id is looked up by display name, e.g. city_name=杭州 for a located city.
            infoParams["city_name"] = city
            OkHttpUtils.getInstance().get("api/cities/get_id",
                    infoParams,
                    object : StringCallback() {

                        override fun onError(request: Request, e: Exception) {
                            super.onError(request, e)
                            pd!!.dismiss()
                        }

                        override fun onResponse(response: String) {
                            pd!!.dismiss()
                            MyLog.zxy(response)
                            val json2Bean = JsonParser().json2Bean(response, CityBean::class.java)
                            if (json2Bean!!.code == 200) {
                                // 是否选择城市 true:选择城市 false:切换城市
                                if (isSelect!!) {
                                    val intent = Intent()
                                    // The returned bean is the lookup result, whose fields are
                                    // city_name and city_id rather than the name and id used by
                                    // list items.
                                    intent.putExtra("data", json2Bean.data)
                                    setResult(RESULT_OK, intent)
                                    finish()
                                } else {
                                    try {
                                        // Same CURRENT_* keys as a direct selection, but filled
                                        // from the lookup's city_name and city_id.
                                        putPreferenceString("CURRENT_CITY", json2Bean.data.city_name)
                                        putPreferenceString("CURRENT_CITY_ID", json2Bean.data.city_id)
                                        putPreferenceString("CURRENT_LAT", json2Bean.data.lat)
                                        putPreferenceString("CURRENT_LNG", json2Bean.data.lng)
                                        setResult(RESULT_OK)
                                        finish()
                                    } catch (e: Exception) {
                                        e.printStackTrace()
                                    }

                                }

                            } else {
                                json2Bean.message?.let { toast(it) }
                            }

                        }
                    })
        }
    }

    /**
     * Layout resource handed to Act_Base for this screen.
     */
    override fun loadViewLayout(): Int = R.layout.act_city_list
}
