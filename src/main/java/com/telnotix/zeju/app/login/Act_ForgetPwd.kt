/*
 * Runs a reset-password screen. A phone number is checked and sent to api/vcode. On success, the
 * code button is disabled and runs a self-reposting countdown. Edits to the code and password
 * fields enable or disable the submit button. Submitting posts the phone, code and MD5-hashed
 * password to api/login. A 200 reply stores the returned token and ids in preferences and closes
 * the screen. The close icon and the back key both open the account login screen and finish this
 * one.
 */
package com.telnotix.zeju.app.login

import android.content.Intent
import android.os.Handler
import android.text.Editable
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.View
import com.telnotix.zeju.R
import com.telnotix.zeju.app.login.bean.CodeBean
import com.telnotix.zeju.app.login.bean.LoginBean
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
import com.telnotix.zeju.net.OkHttpUtils
import com.telnotix.zeju.net.okhttp.callback.StringCallback
import com.telnotix.zeju.utils.NetUtil
import com.telnotix.zeju.utils.Utils
import kotlinx.android.synthetic.main.act_forget.*

class Act_ForgetPwd : Act_Base() {

    // Set to the data part of the last api/vcode reply whose code was 200.
    var mCodeData: CodeBean? = null
    var countDown: Int = 61

    // Ticks once per second by reposting itself on t_get_code. Because it decrements before
    // showing, the first tick shows "(60)" from the initial 61. At 0 it restores the label,
    // colour and click and resets to 61 so the next code request starts a fresh 60-second count.
    var runnable: Runnable = object : Runnable {
        override fun run() {
            countDown--
            if (countDown == 0) {
                t_get_code.text = "重新获取"
                countDown = 61
                t_get_code.setOnClickListener(getCodeClick)
                t_get_code.setTextColor(resources.getColor(R.color.color_f3702b))
            } else {
                t_get_code.text = "(${countDown.toString()})重新获取"
                t_get_code.postDelayed(this, 1000)
                t_get_code.setTextColor(resources.getColor(R.color.color_grey_999999))
            }
        }
    }
    private val mHandler = Handler()


    // All three fields share one watcher, so any edit re-evaluates the submit button. The phone
    // field triggers it too but does not affect the result.
    override fun setListener() {
        iv_close.setOnClickListener() {
            backToAccountLogin()
        }
        t_get_code.setOnClickListener(getCodeClick)
        e_phone.addTextChangedListener(textChange)
        e_code.addTextChangedListener(textChange)
        e_pwd.addTextChangedListener(textChange)

    }

    var getCodeClick = View.OnClickListener {
        getCode()
    }

    var textChange = object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

        }

        // Cases are tried in order: an empty code or an empty password disables the button.
        // Otherwise the password must be longer than 3 characters, so "abcd" (4) enables it and
        // "abc" (3) keeps it disabled. Clearing the listener with null makes taps on the disabled
        // button do nothing.
        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            when {
                isEmptyZ(e_code) -> {
                    t_login.setBackgroundResource(R.drawable.circle_tag_bg_ffb299_r3)
                    t_login.setOnClickListener(null)
                }
                isEmptyZ(e_pwd) -> {
                    t_login.setBackgroundResource(R.drawable.circle_tag_bg_ffb299_r3)
                    t_login.setOnClickListener(null)
                }

                else -> {
                    if (e_pwd.getTextZ().length > 3) {
                        t_login.setBackgroundResource(R.drawable.select_ff6633_r3)
                        // Every qualifying edit registers a new listener that replaces the
                        // previous one, so one tap triggers only one reset request.
                        t_login.setOnClickListener {
                            resetPwd()
                        }
                    } else {
                        t_login.setBackgroundResource(R.drawable.circle_tag_bg_ffb299_r3)
                        t_login.setOnClickListener(null)
                    }
                }
            }
        }

        override fun afterTextChanged(s: Editable?) {

        }
    }

    override fun processLogic() {
        setHeight()
    }

    override fun loadViewLayout(): Int {
        return R.layout.act_forget
    }

    // Does nothing, not even a toast, when checkPhone rejects the number or NetUtil reports no
    // network. The phone goes out as a GET parameter. A non-200 reply shows the server message
    // only if one is present, and leaves the button clickable.
    private fun getCode() {

        if (checkPhone(e_phone.getTextZ())) {
            if (NetUtil.isNetwork(this)) {
                val map = java.util.HashMap<String, String>()
                map["phone"] = e_phone.getTextZ()
                OkHttpUtils.getInstance().get("api/vcode", map, object : StringCallback() {
                    override fun onResponse(response: String) {
                        log(response)
                        val wrap = JsonParser().json2Bean(response, CodeBean::class.java)
                            ?: throw NullPointerException()
                        if (wrap.code == 200) {
                            mCodeData = wrap.data
                            // No new request while the countdown runs; its end turns the click back on.
                            t_get_code.setOnClickListener(null)
                            // Posting rather than calling directly runs the first tick on a later
                            // UI pass; it turns 61 into 60 and schedules the next tick one second
                            // later.
                            t_get_code.post(runnable)
                        } else {
                            wrap.message?.let {
                                toast(it)
                            }
                        }
                    }
                })
            }
        }
    }

    // Both the down and up events of the back key are consumed by returning true. Navigation
    // happens only on the first down event with no repeats, so holding the key does not start
    // several login screens.
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (event.getAction() == KeyEvent.ACTION_DOWN && event.getRepeatCount() == 0) {
                backToAccountLogin()
            }
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    // Finishing after the start removes this screen from the back stack, so returning from account
    // login does not come back here.
    private fun backToAccountLogin() {
        startActivity(Intent(this, Act_LoginForAccount::class.java))
        finish()
    }

    // Looks up the platform status_bar_height dimension by name. An identifier of 0 means it was
    // not found, and the status bar view then keeps its layout height.
    fun setHeight() {
        val resourceId = resources.getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            val params = status_bar.layoutParams
            params.height = resources.getDimensionPixelSize(resourceId);
            status_bar.layoutParams = params
        }
    }

    // Reads city id through getCityId("") and accid from the stored IM_ID preference. The password
    // is sent only as Utils.getMD5Str of the typed text. A non-200 reply shows the server message
    // when present, and the screen stays open.
    fun resetPwd() {
        if (NetUtil.isNetwork(this)) {
            val map = HashMap<String, String>()
            map["city_id"] = getCityId("")
            map["accid"] = getPreferenceString("IM_ID")
            map["phone"] = e_phone.getTextZ()
            map["code"] = e_code.getTextZ()
            map["pwd"] = Utils.getMD5Str(e_pwd.getTextZ())
            map["tybe"] = 4.toString()
            OkHttpUtils.getInstance().post("api/login", map, object : StringCallback() {
                override fun onResponse(response: String) {
                    log(response)
                    val wrap = JsonParser().json2Bean(response, LoginBean::class.java)
                    if (wrap == null) {
                        throw NullPointerException()
                    } else {
                        if (wrap.code == 200) {
                            val data = wrap.data
                            // The phone saved here is the current field text, not a value from the
                            // reply.
                            putPreferenceString("PHONE", e_phone.getTextZ())
                            putPreferenceString("TOKEN", data?.token ?: throw NullPointerException())
                            putPreferenceString(
                                "CUSTOMER_ID",
                                data?.customer_id ?: throw NullPointerException()
                            )
                            // Name and advisor id are written inside a try, so if either is
                            // missing the exception is printed and finish still runs. A missing
                            // name also skips the advisor id write, since it comes first.
                            try {
                                putPreferenceString("NAME", data?.name ?: throw NullPointerException())
                                putPreferenceString("ADVISOR_ID", data?.advisor_id ?: throw NullPointerException())
                            }catch (e:Exception){
                                e.printStackTrace()
                            }

                            finish()
                        } else {
                            wrap.message?.let { toast(it) }
                        }
                    }
                }
            })


        }
    }

    override fun onDestroy() {
        mHandler.removeCallbacks(runnable)
        // The countdown is posted on the view, so it has to be removed there as well
        t_get_code.removeCallbacks(runnable)
        super.onDestroy()
    }
}
