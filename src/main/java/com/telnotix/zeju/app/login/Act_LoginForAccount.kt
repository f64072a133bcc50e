/*
 * Runs a phone-and-password login screen whose login button is armed by a watcher on the password
 * field. Its links open the code login, registration and forgotten-password screens, and each link
 * finishes this one. login() posts the phone, the Utils.getMD5Str value of the password, the
 * stored IM_ID as accid, and tybe 1 to the same api/login endpoint the code screen uses. A 200
 * reply stores the session values in preferences and closes the screen; any other code toasts the
 * server message.
 */
package com.telnotix.zeju.app.login

import android.content.Intent
import android.text.Editable
import android.text.TextWatcher
import android.view.View

import com.telnotix.zeju.R
import com.telnotix.zeju.app.login.bean.LoginBean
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
import kotlinx.android.synthetic.main.act_login_for_account.*

class Act_LoginForAccount : Act_Base() {

    override fun loadViewLayout(): Int {
        return R.layout.act_login_for_account
    }

    override fun setListener() {
        iv_close.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                finish()
            }
        })

        t_register.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                startActivity(Intent(this@Act_LoginForAccount, Act_Register::class.java))
                finish()
            }
        })

        // The code screen links back here the same way, so moving between the two login modes
        // never stacks them.
        t_goto_phone_login.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                startActivity(Intent(this@Act_LoginForAccount, Act_Login::class.java))
                finish()
            }
        })

        t_forget_pwd.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                startActivity(Intent(this@Act_LoginForAccount, Act_ForgetPwd::class.java))
                finish()
            }
        })

        e_pwd.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            // The phone only has to be non-empty here, not pass checkPhone; the check runs only
            // when the password field changes.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if (!e_phone.getTextZ().isEmptyZ()
                        && !e_pwd.getTextZ().isEmptyZ()) {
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

    override fun processLogic() {
        setHeight()
    }

    /**
     * 设置状态栏填充view的高度
     */
    fun setHeight() {
        // Without a status_bar_height resource id, the status_bar view keeps its layout height.
        var statusBarHeight = 0;
        var resourceId = resources.getIdentifier("status_bar_height", "dimen", "android")
        if (resourceId > 0) {
            statusBarHeight = resources.getDimensionPixelSize(resourceId)
            val layoutParams = status_bar.layoutParams
            layoutParams.height = statusBarHeight
            status_bar.layoutParams = layoutParams;
        }
    }

    // Without a network, nothing is sent and this method shows no message.
    fun login() {
        if (NetUtil.isNetwork(this)) {
            val map = HashMap<String, String>()
            map.put("city_id", getCityId(""))
            map.put("phone", e_phone.getTextZ())
            map.put("accid", getPreferenceString("IM_ID"))
            // The typed password is not put in the map; the value Utils.getMD5Str returns for it
            // is sent as pwd.
            map.put("pwd", Utils.getMD5Str(e_pwd.getTextZ()))
            map.put("tybe", 1.toString())

            OkHttpUtils.getInstance().post("api/login", map, object : StringCallback() {
                override fun onResponse(response: String) {
                    response.log()

                    // A null parse result throws at the !!; only code 200 counts as a successful
                    // login.
                    val jsonWrap = JsonParser().json2Bean(response, LoginBean::class.java)!!
                    if (jsonWrap.code == 200) {
                        var data = jsonWrap.data

                        putPreferenceString("PHONE", e_phone.getTextZ())
                        putPreferenceString("TOKEN", data?.token!!)
                        // TOKEN and CUSTOMER_ID are both required before the optional block, so a
                        // null in either throws outside the try and the screen stays open.
                        putPreferenceString("CUSTOMER_ID", data?.customer_id!!)
                        // A null name throws inside the try, so ADVISOR_ID is not saved either,
                        // but finish still runs.
                        try {
                            putPreferenceString("NAME", data?.name!!)
                            putPreferenceString("ADVISOR_ID", data?.advisor_id!!)
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }

                        finish()
                    } else {
                        jsonWrap.message?.toast()
                    }
                }
            })
        }
    }
}
