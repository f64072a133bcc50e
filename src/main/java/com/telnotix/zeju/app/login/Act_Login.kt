/*
 * Runs a phone-and-code login screen: a code is requested for the typed phone number, then the
 * phone and the entered code are posted to api/login. getCode asks for the code and, on a 200
 * reply, starts runnable, which ticks once a second on t_get_code and hands the click back to
 * getCodeClick when it reaches zero. The text watcher on e_pwd arms or disarms t_login, so login()
 * is reachable only through that button after the code field has changed. On a 200 login reply the
 * session values are saved to preferences and the screen closes; other codes toast the server
 * message.
 */
package com.telnotix.zeju.app.login

import android.content.Intent
import android.os.Handler
import android.text.Editable
import android.text.TextWatcher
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
import kotlinx.android.synthetic.main.act_login.*

class Act_Login : Act_Base() {

    // Set from the data of each 200 reply to the code request.
    var mCodeData: CodeBean? = null
    // Seconds counter for the resend countdown; it starts one above the largest shown value
    // because runnable decrements before drawing, so the first tick shows 60.
    var countDown: Int = 61

    override fun loadViewLayout(): Int {
        return R.layout.act_login
    }

    override fun setListener() {
        t_get_code.setOnClickListener(getCodeClick)
        iv_close.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                finish()
            }
        })

        // Each navigation link finishes this screen after starting the next one, so switching
        // screens replaces it instead of stacking it.
        t_goto_account_login.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                startActivity(Intent(this@Act_Login, Act_LoginForAccount::class.java))
                finish()
            }
        })

        t_register.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                startActivity(Intent(this@Act_Login, Act_Register::class.java))
                finish()
            }
        })

        // Only edits to the code field re-check the button: the phone must pass checkPhone and the
        // code must be non-empty, otherwise the button gets the pale background and loses its
        // listener, so taps do nothing.
        e_pwd.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if (e_phone.getTextZ().checkPhone() && !e_pwd.getTextZ().isEmptyZ()) {
                    t_login.setBackgroundResource(R.drawable.select_ff6633_r3)
                    t_login.setOnClickListener(object : View.OnClickListener {
                        override fun onClick(v: View?) {
                            login()
                        }
                    })
                } else {
                    t_login.setBackgroundResource(R.drawable.circle_tag_bg_ffb299_r3)
                    t_login.setOnClickListener(null)
                }
            }

            override fun afterTextChanged(s: Editable?) {

            }
        })
    }

    // Kept in a field so that runnable can put back exactly this listener after the code request
    // cleared it.
    var getCodeClick: View.OnClickListener = object : View.OnClickListener {
        override fun onClick(v: View?) {
            getCode()
        }
    }

    // Neither the phone check nor the network check has an else branch, so failing either just
    // returns without sending anything.
    private fun getCode() {
        if (e_phone.getTextZ().checkPhone()) {
            if (NetUtil.isNetwork(this)) {
                val map = HashMap<String, String>()
                map.put("phone", e_phone.getTextZ())

                OkHttpUtils.getInstance().get("api/vcode", map, object : StringCallback() {
                    override fun onResponse(response: String) {
                        response.log()

                        // A null parse result throws at the !!; only code 200 starts the
                        // countdown.
                        val jsonWrap = JsonParser().json2Bean(response, CodeBean::class.java)!!
                        if (jsonWrap.code == 200) {
                            mCodeData = jsonWrap.data

                            // No new request while the countdown runs; its end turns the click back on.
                            t_get_code.setOnClickListener(null)
                            t_get_code.post(runnable)
                        } else {
                            jsonWrap.message?.toast()
                        }
                    }
                })
            }
        }
    }

    // Example: countDown 61 becomes 60 and shows (60), and each later run one second apart shows
    // one less, down to (1). The run after that reaches 0, restores the plain label, the orange
    // colour and getCodeClick, and resets countDown to 61, so the next request again counts from
    // 60.
    var runnable: Runnable = object : Runnable {
        override fun run() {
            countDown--

            if (countDown != 0) {
                t_get_code.text = "(" + countDown.toString() + ")重新获取"
                // Rescheduling on the same view is what onDestroy cancels through
                // t_get_code.removeCallbacks.
                t_get_code.postDelayed(this, 1000);

                t_get_code.setTextColor(resources.getColor(R.color.color_grey_999999))
            } else {
                t_get_code.text = "重新获取"
                countDown = 61
                t_get_code.setOnClickListener(getCodeClick)

                t_get_code.setTextColor(resources.getColor(R.color.color_f3702b))
            }
        }
    }

    private val mHandler: Handler = Handler()

    fun login() {
        if (NetUtil.isNetwork(this)) {
            val map = HashMap<String, String>()
            map.put("city_id", getCityId(""))
            map.put("phone", e_phone.getTextZ())
            map.put("code", e_pwd.getTextZ())
            map.put("accid", getPreferenceString("IM_ID"))
            // tybe is 2 here, while the account screen sends 1 together with pwd instead of code.
            map.put("tybe", 2.toString())

            OkHttpUtils.getInstance().post("api/login", map, object : StringCallback() {
                override fun onResponse(response: String) {
                    response.log()

                    val jsonWrap = JsonParser().json2Bean(response, LoginBean::class.java)!!
                    if (jsonWrap.code == 200) {
                        var data = jsonWrap.data

                        putPreferenceString("PHONE", e_phone.getTextZ())
                        // TOKEN is required: a missing data or token throws at the !! outside any
                        // catch, and the screen stays open.
                        putPreferenceString("TOKEN", data?.token!!)

                        // If name is null its !! throws, the catch swallows the exception and
                        // ADVISOR_ID is skipped too, yet the login still completes.
                        try {
                            putPreferenceString("NAME", data?.name!!)
                            putPreferenceString("ADVISOR_ID", data?.advisor_id!!)
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }

                        // Stored after the optional block, so a missing name does not stop it
                        // being saved; a null customer_id throws before finish.
                        putPreferenceString("CUSTOMER_ID", data?.customer_id!!)

                        finish()
                    } else {
                        jsonWrap.message?.toast()
                    }
                }
            })
        }
    }

    override fun processLogic() {
        setHeight()
    }

    /**
     * 设置状态栏填充view的高度
     */
    fun setHeight() {
        // If the platform has no status_bar_height dimension, the status_bar view keeps the height
        // from its layout.
        var statusBarHeight = 0;
        var resourceId = resources.getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            statusBarHeight = resources.getDimensionPixelSize(resourceId);
            val layoutParams = status_bar.layoutParams
            layoutParams.height = statusBarHeight
            status_bar.layoutParams = layoutParams
        }
    }

    // Pending countdown ticks are removed before super.onDestroy, so runnable cannot touch
    // t_get_code after the screen is gone.
    override fun onDestroy() {
        mHandler.removeCallbacks(runnable);
        // The countdown is posted on the view, so it has to be removed there as well
        t_get_code.removeCallbacks(runnable)
        super.onDestroy()
    }
}
