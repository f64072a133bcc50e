/*
 * Runs a sign-up screen that requests an SMS code, checks the form as the user types and posts the
 * registration. setListener attaches one shared TextWatcher to the code, name, password and phone
 * fields, and the agreement toggle calls it directly; it unlocks t_login only when the form passes
 * its checks. getCode sends a GET to api/vcode and, on code 200, starts a one-second countdown
 * that is posted on t_get_code. register() posts the form to api/login and, on success, saves the
 * session values to preferences before finishing.
 */
package com.telnotix.zeju.app.login

import android.content.Intent
import android.os.Handler
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.ViewGroup
import com.telnotix.zeju.R
import com.telnotix.zeju.app.login.bean.CodeBean
import com.telnotix.zeju.app.login.bean.LoginBean
import com.telnotix.zeju.app.main.Act_WebView
import com.telnotix.zeju.appbase.checkPhone
import com.telnotix.zeju.appbase.getCityId
import com.telnotix.zeju.appbase.getPreferenceString
import com.telnotix.zeju.appbase.getTextZ
import com.telnotix.zeju.appbase.isEmptyZ
import com.telnotix.zeju.appbase.log
import com.telnotix.zeju.appbase.putPreferenceString
import com.telnotix.zeju.appbase.toast
import com.telnotix.zeju.base.Act_Base
import com.telnotix.zeju.json.JsonParser
import com.telnotix.zeju.json.ObjectWrap
import com.telnotix.zeju.net.OkHttpUtils
import com.telnotix.zeju.net.okhttp.callback.StringCallback
import com.telnotix.zeju.utils.NetUtil
import com.telnotix.zeju.utils.Utils
import kotlinx.android.synthetic.main.act_register.*

class Act_Register : Act_Base() {

    private val mHandler = Handler()

    var mCodeData:CodeBean? = null

    // The extra 1 is needed because run() decrements before drawing, so the first label shows 60.
    // Traced: 61→60 runs at once, then 59…1 follow each second, and at about 60 s the count
    // reaches 0 and resets.
    var countDown = 60 + 1

    // The reset branch sets countDown back to 61 and restores getCodeClick, so a later request
    // starts again from 60. Each other branch reposts itself on t_get_code, which is why onDestroy
    // also removes it from that view.
    var runnable: Runnable = object : Runnable {
        override fun run() {

            countDown--
            if (countDown == 0) {
                t_get_code.text = "重新获取"
                countDown = 60 + 1
                t_get_code.setOnClickListener(getCodeClick)
                t_get_code.setTextColor(resources.getColor(R.color.color_f3702b))
            } else {
                t_get_code.text = "(" + countDown.toString() + ")重新获取"

                t_get_code.postDelayed(this, 1000)
                t_get_code.setTextColor(resources.getColor(R.color.color_grey_999999))
            }
        }
    }

    override fun onDestroy() {
        mHandler.removeCallbacks(runnable)
        // The countdown is posted on the view, so it has to be removed there as well
        t_get_code.removeCallbacks(runnable)
        super.onDestroy()
    }

    override fun setListener() {

        iv_close.setOnClickListener {
            finish()
        }

        agree.setOnClickListener {
            agree.isChecked = !agree.isChecked
            // Toggling the checkbox fires no text event, so the watcher is called by hand to
            // re-check whether t_login is enabled.
            textChange.onTextChanged(null, 0, 0, 0)
        }

        protocol.setOnClickListener {
            startActivity(
                Intent(
                    this,
                    Act_WebView::class.java
                ).putExtra("url", "https://webapi.example/policy.html").putExtra("title",getString(R.string.protocol))
            )
        }

        t_get_code.setOnClickListener(getCodeClick)

        e_phone.addTextChangedListener(textChange)
        e_code.addTextChangedListener(textChange)
        e_name.addTextChangedListener(textChange)
        e_pwd.addTextChangedListener(textChange)
    }

    // Kept as a field so the countdown can reattach this same listener when it ends.
    var getCodeClick = View.OnClickListener {
        getCode()
    }

    // Only onTextChanged acts, and it ignores its arguments, which lets the agreement toggle call
    // it with null and zeros.
    var textChange: TextWatcher = object : TextWatcher {
        override fun beforeTextChanged(
            s: CharSequence?,
            start: Int,
            count: Int,
            after: Int
        ) {

        }

        override fun onTextChanged(
            s: CharSequence?,
            start: Int,
            before: Int,
            count: Int
        ) {

            // A password needs at least 4 characters: "abc" keeps the button disabled and "abcd"
            // can enable it. Each enabling pass installs a new click lambda, and each disabling
            // pass sets the listener to null.
            if (isEmptyZ(e_code) ||
                isEmptyZ(e_name) ||
                isEmptyZ(e_pwd) ||
                getTextZ(e_pwd).length <= 3 ||
                !agree.isChecked
            ){
                t_login.setBackgroundResource(R.drawable.circle_tag_bg_ffb299_r3)
                t_login.setOnClickListener(null)
            }else{
                t_login.setBackgroundResource(R.drawable.select_ff6633_r3)
                t_login.setOnClickListener {
                    register()
                }
            }
        }

        override fun afterTextChanged(s: Editable?) {

        }

    }

    private fun getCode() {

        // If the phone check or the network check fails, nothing is sent and this method shows no
        // message.
        if (checkPhone(getTextZ(e_phone)) && NetUtil.isNetwork(this)) {

            var maps = HashMap<String, String>()

            maps["phone"] = getTextZ(e_phone)

            OkHttpUtils.getInstance().get("api/vcode", maps, object : StringCallback() {

                override fun onResponse(json: String) {


                    log(json)

                    var bean: ObjectWrap<CodeBean> =
                        JsonParser().json2Bean(json, CodeBean::class.java)

                    // Only code 200 counts as success; otherwise the server message is toasted
                    // when it is present.
                    if (bean.code == 200) {
                        mCodeData = bean.data
                        // No new request while the countdown runs; its end turns the click back on.
                        t_get_code.setOnClickListener(null)
                        t_get_code.post(runnable)
                    } else {
                        bean.message?.let { toast(it) }
                    }


                }
            })
        }
    }

    override fun loadViewLayout(): Int {
        return R.layout.act_register
    }

    override fun processLogic() {
        setHeight()
    }

    // The request is skipped with no message when there is no network.
    fun register() {
        if(NetUtil.isNetwork(this)){
            var maps = HashMap<String, String>()

            maps["city_id"] = getCityId("")
            maps["accid"] = getPreferenceString("IM_ID")
            maps["phone"] = getTextZ(e_phone)
            maps["customer_name"] = getTextZ(e_name)
            maps["code"] = getTextZ(e_code)
            // The password is passed through Utils.getMD5Str, not sent as typed.
            maps["pwd"] = Utils.getMD5Str(getTextZ(e_pwd))
            maps["tybe"] = 3.toString()


            OkHttpUtils.getInstance().post("api/login", maps,object :StringCallback(){
                override fun onResponse(json: String) {
                    log(json)
                    var bean = JsonParser().json2Bean(json, LoginBean::class.java)
                    if(bean.code==200){
                        // On code 200, bean.data is required; `!!` throws if it is missing.
                        var data:LoginBean=bean.data!!
                        putPreferenceString("PHONE",getTextZ(e_phone))
                        // A null token or customer_id throws out of onResponse before finish(),
                        // with PHONE already saved.
                        putPreferenceString("TOKEN",data.token?:throw NullPointerException())
                        putPreferenceString("CUSTOMER_ID",data.customer_id?:throw NullPointerException())
                        // NAME and ADVISOR_ID are optional: a null is caught and printed, and
                        // finish() still runs. If NAME is null, ADVISOR_ID is skipped as well.
                        try {
                            putPreferenceString("NAME",data.name?:throw NullPointerException())
                            putPreferenceString("ADVISOR_ID",data.advisor_id?:throw NullPointerException())

                        }catch (e:Exception){
                            e.printStackTrace()
                        }
                        finish()
                    }else{
                        bean.message?.let { toast(it) }
                    }

                }

            })
        }
    }

    // Sizes the status bar placeholder to the system status bar height
    fun setHeight() {
        val resourceId = resources.getIdentifier("status_bar_height", "dimen", "android")
        // getIdentifier returns 0 when the dimension is not found, so the placeholder keeps its
        // layout height.
        if (resourceId > 0) {
            val lp: ViewGroup.LayoutParams = status_bar.getLayoutParams()
            lp.height = resources.getDimensionPixelSize(resourceId)
            status_bar.setLayoutParams(lp);
        }
    }


}
