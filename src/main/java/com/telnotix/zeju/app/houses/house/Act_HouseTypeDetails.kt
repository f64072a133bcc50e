/*
 * Loads one house type by the "id" intent extra, fills the detail screen, and collects a phone
 * number through a dialog for two kinds of request. processLogic reads the id and calls getData,
 * which requests api/loupan_huxings/<id>. Only when the wrapper code is 200 does it fill the text
 * views and attach the call and price-alert click listeners. The appointment button and the
 * price-alert button both open showLiuziDialog, which hands a valid phone number to liuzi; liuzi
 * posts it with the current city id to api/liuzi and shows the given success message as a toast.
 */
package com.telnotix.zeju.app.houses.house

import android.app.AlertDialog
import android.content.Intent
import android.view.View
import android.widget.TextView

import com.telnotix.zeju.R
import com.telnotix.zeju.app.advisor.Act_AdvisorList
import com.telnotix.zeju.app.houses.house.bean.HouseTypeBean
import com.telnotix.zeju.appbase.callPhone
import com.telnotix.zeju.appbase.checkPhone
import com.telnotix.zeju.appbase.getCityId
import com.telnotix.zeju.appbase.getTextZ
import com.telnotix.zeju.appbase.isEmptyZ
import com.telnotix.zeju.appbase.loadUrl
import com.telnotix.zeju.appbase.toast
import com.telnotix.zeju.base.Act_Base
import com.telnotix.zeju.json.JsonParser
import com.telnotix.zeju.net.OkHttpUtils
import com.telnotix.zeju.net.okhttp.callback.StringCallback
import com.telnotix.zeju.utils.MyLog
import com.telnotix.zeju.utils.NetUtil
import com.telnotix.zeju.utils.StatusBarUtil

import kotlinx.android.synthetic.main.act_house_type_details.*

import okhttp3.Request

/**
 * 楼盘户型详情页
 */
class Act_HouseTypeDetails : Act_Base() {
    /**
     * Holds the most recently shown input dialog; its cancel and ok handlers dismiss whatever
     * dialog this field points to.
     */
    var alertDialog: AlertDialog? = null
    var mId: String? = null
    override fun loadViewLayout(): Int {
        return R.layout.act_house_type_details
    }

    override fun setListener() {
        back.setOnClickListener {
            finish()
        }
        t_appointment.setOnClickListener {
            showLiuziDialog("预防看房", "预约成功")
        }
        t_consultation.setOnClickListener {
            // Opens the advisor list without passing this house type's id.
            startActivity(Intent().setClass(this, Act_AdvisorList::class.java))
        }
    }

    override fun processLogic() {
        StatusBarUtil.setPaddingSmart(this, rl_empty2)
        mId = intent.getStringExtra("id")
        getData()
    }

    fun getData() {
        // With no network no request is made, and the views keep their layout defaults.
        if (NetUtil.isNetwork(this)) {
            val map = HashMap<String, String>()
            OkHttpUtils
                .getInstance()
                .get("api/loupan_huxings/" + mId, map, object : StringCallback() {
                    override fun onResponse(response: String) {
                        val wrap = JsonParser().json2Bean(response, HouseTypeBean::class.java)
                        // Any other code leaves the screen unfilled, and the call and price-alert
                        // buttons get none of the listeners set below.
                        if (wrap.code == 200) {
                            val data = wrap.data!!
                            // house_url is dereferenced with !!, so a successful response must
                            // carry it.
                            iv_title_photo.loadUrl(data.house_url!!)
                            // Builds the layout line from the non-blank counts around a fixed
                            // kitchen part: family "3", office "2" and defend "1" give "3室2厅一厨1卫",
                            // and with family null the result is "2厅一厨1卫".
                            var layoutText = ""
                            if (data.family != null && !isEmptyZ(data.family!!)) {
                                layoutText += data.family + "室"
                            }
                            if (data.office != null && !isEmptyZ(data.office!!)) {
                                layoutText += data.office + "厅"
                            }
                            layoutText += "一厨"
                            if (data.defend != null && !isEmptyZ(data.defend!!)) {
                                layoutText += data.defend + "卫"
                            }
                            t_family.text = layoutText
                            t_title.text = data.housetype_name
                            t_price.text = data.total_price
                            // Null or blank optional fields show "-" instead of empty text; the
                            // title and price are set exactly as received.
                            t_house_acreage.text = if (data.house_acreage != null && !isEmptyZ(data.house_acreage!!))
                                data.house_acreage else "-"
                            t_sale_status.text =
                                if (data.sale_status != null && !isEmptyZ(data.sale_status!!))
                                    data.sale_status else "-"
                            t_loupan_name.text =
                                if (data.loupan_name != null && !isEmptyZ(data.loupan_name!!))
                                    data.loupan_name else "-"
                            t_house_desc.text =
                                if (data.house_desc != null && !isEmptyZ(data.house_desc!!))
                                    data.house_desc else "-"
                            t_consultation_for_phone.setOnClickListener {
                                // If the phone number is missing, the tap does nothing.
                                if (data.full_ext_phone != null) {
                                    callPhone(data.full_ext_phone!!, this@Act_HouseTypeDetails)
                                }
                            }
                            t_subscribe.setOnClickListener {
                                showLiuziDialog("降价通知", "降价通知预约成功")
                            }
                        }
                    }
                })
        }
    }

    /**
     * title only labels the dialog; message is not sent anywhere and is shown as a toast only
     * after a successful submission.
     */
    fun showLiuziDialog(title: String, message: String) {
        val builder = AlertDialog.Builder(this)
        val view = View.inflate(this, R.layout.dialog_input_message, null)
        view.findViewById<TextView>(R.id.tvTitle_dialog).text = title
        view.findViewById<TextView>(R.id.t_more).visibility = View.GONE
        val etContent = view.findViewById<TextView>(R.id.et_content)
        val cancel = view.findViewById<TextView>(R.id.t_cancel)
        val ok = view.findViewById<TextView>(R.id.t_ok)
        cancel.setOnClickListener { alertDialog!!.dismiss() }
        ok.setOnClickListener {
            // An invalid number leaves the dialog open with no feedback from this code; a valid
            // one is submitted, and the dialog closes without waiting for the response.
            if (checkPhone(etContent.getTextZ())) {
                liuzi(etContent.getTextZ(), message)
                alertDialog!!.dismiss()
                hideKeyboard()
            }
        }
        builder.setView(view)
        alertDialog = builder.show()
    }

    fun liuzi(phone: String, message: String) {
        if (NetUtil.isNetwork(this)) {
            // pd comes from the base class and may be null, so each use is guarded; its message is
            // set before it is shown.
            if (pd != null) {
                pd!!.setMessage("留资中...")
            }
            if (pd != null) {
                pd!!.show()
            }
            val map = HashMap<String, String>()
            // Only the city and the phone are sent; neither the house type id nor the kind of
            // request is part of the body.
            map["city_id"] = getCityId("")
            map["phone"] = phone
            OkHttpUtils
                .getInstance()
                .post("api/liuzi", map, object : StringCallback() {
                    // The progress dialog is closed on failure as well, so it does not stay up
                    // after a failed request.
                    override fun onError(request: Request?, e: Exception) {
                        super.onError(request, e)
                        if (pd != null) {
                            pd!!.dismiss()
                        }
                    }

                    override fun onResponse(response: String) {
                        if (pd != null) {
                            pd!!.dismiss()
                        }
                        MyLog.zxy(response)
                        // The body is parsed with String as the data type, because only the code
                        // and message are used.
                        val data = JsonParser().json2Bean(response, String::class.java)
                        // A non-200 code shows the server message if one is present, and otherwise
                        // nothing.
                        if (data.code == 200) {
                            toast(message)
                        } else {
                            if (data.message != null) {
                                toast(data.message!!)
                            }
                        }
                    }
                })
        }
    }

}
