/*
 * Runs a house search as the user types: each change that leaves the search box non-empty stores
 * the trimmed text, shows loading and starts a refresh. initListData requests api/loupans with the
 * page, the query and a city id, and passes replies to processingListData, which fills mData
 * behind a HomeMoreHouseAdapter. processLogic only sets up the list and the keyboard, so nothing
 * is fetched until the first change to the box. setListener also focuses the box and asks for the
 * soft keyboard to be shown.
 */
package com.telnotix.zeju.app.houses.house

import android.text.Editable
import android.text.TextWatcher
import android.view.WindowManager
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.classic.common.MultipleStatusView
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.telnotix.zeju.R
import com.telnotix.zeju.app.main.adapter.HomeMoreHouseAdapter
import com.telnotix.zeju.app.main.bean.HouseBean
import com.telnotix.zeju.appbase.getCityId
import com.telnotix.zeju.appbase.isEmptyZ
import com.telnotix.zeju.base.Act_Base
import com.telnotix.zeju.net.OkHttpUtils
import com.telnotix.zeju.net.okhttp.callback.StringCallback
import com.telnotix.zeju.utils.NetUtil
import com.telnotix.zeju.utils.StatusBarUtil
import com.telnotix.zeju.view.textview.ClearEditText

import okhttp3.Request

class Act_HouseSearch : Act_Base() {
    /**
     * Created in processLogic; the reply handler dereferences it with !!.
     */
    var mAdpater: HomeMoreHouseAdapter? = null
    var mData: MutableList<HouseBean> = mutableListOf<HouseBean>()
    // The text of the last non-empty search, which every page of the shown results is fetched for.
    var mQuery = ""
    override fun setListener() {
        findViewById<TextView>(R.id.t_cancle).setOnClickListener {
            finish()
        }
        val refreshLayout = findViewById<SmartRefreshLayout>(R.id.refreshLayout)
        initRefreshOrLoadMore(refreshLayout)
        findViewById<MultipleStatusView>(R.id.main_multiplestatusview).setOnRetryClickListener {
            findViewById<MultipleStatusView>(R.id.main_multiplestatusview).showLoading()
            pullRefresh()
        }
        findViewById<ClearEditText>(R.id.et_content).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {

            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                // A change that leaves the box empty keeps the previous query and results, so
                // clearing the field does not blank the list.
                if (s.isEmptyZ()) {
                    return
                }
                // Trimmed before storing, so typing " park " searches for "park"; each qualifying
                // change starts its own refresh.
                mQuery = s.toString().trim()
                findViewById<MultipleStatusView>(R.id.main_multiplestatusview).showLoading()
                pullRefresh()
            }

        })
        // Runs at the end of listener setup, so the box has focus and the keyboard opens without a
        // tap.
        showSoftInputFromWindow(findViewById<ClearEditText>(R.id.et_content))
    }

    fun showSoftInputFromWindow(editText: android.widget.EditText) {
        // Focus in touch mode must be allowed before requestFocus can succeed; the soft input mode
        // then has the keyboard shown whenever this window gains input focus.
        editText.setFocusable(true)
        editText.setFocusableInTouchMode(true)
        editText.requestFocus()
        window.setSoftInputMode(
            WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE
        )
    }

    override fun processLogic() {
        StatusBarUtil.setPaddingSmart(this, findViewById<LinearLayout>(R.id.bar))
        val recyclerview = findViewById<RecyclerView>(R.id.recyclerview)
        recyclerview.layoutManager = LinearLayoutManager(applicationContext)
        mAdpater = HomeMoreHouseAdapter(this, mData)
        findViewById<RecyclerView>(R.id.recyclerview).adapter = mAdpater
        showKeyboard()
    }


    override fun initListData() {
        if (NetUtil.isNetwork(this)) {
            val params: MutableMap<String, String> = HashMap<String, String>()
            // The page goes out as text, so currentPage 1 sends page=1 alongside q and city_id.
            params["page"] = currentPage.toString()
            // Load-more asks for the same query as the pages shown, even after the box is cleared.
            params["q"] = mQuery
            params["city_id"] = getCityId("")
            OkHttpUtils
                .getInstance()
                .get("api/loupans", params, object : StringCallback() {
                    override fun onError(request: Request?, e: Exception?) {
                        super.onError(request, e)
                        // Errors are shown even for an outdated query, because the staleness check
                        // sits only in onResponse.
                        findViewById<MultipleStatusView>(R.id.main_multiplestatusview).showError()
                    }

                    override fun onResponse(response: String?) {
                        // An answer to an older query that arrives late is dropped.
                        if (params["q"] != mQuery) return
                        processingListData(
                            response!!, HouseBean::class.java,
                            mData,
                            findViewById<MultipleStatusView>(R.id.main_multiplestatusview),
                            findViewById<SmartRefreshLayout>(
                                R.id.refreshLayout
                            ),
                            findViewById<RecyclerView>(R.id.recyclerview),
                            mAdpater!!
                        )
                    }

                })
        } else {
            // With no network no request is sent, and mQuery keeps the typed text for the retry
            // action.
            findViewById<MultipleStatusView>(R.id.main_multiplestatusview).showNoNetwork()
        }
    }


    override fun loadViewLayout(): Int {
        return R.layout.act_house_search
    }
}
