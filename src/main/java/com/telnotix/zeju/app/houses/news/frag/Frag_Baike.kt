/*
 * Loads the encyclopedia entries for one category and shows them as a two-level list. Each
 * top-level entry becomes a header row with its own nested list of child entries. Tapping a child
 * opens Act_TextDetails for that entry. A MultipleStatusView switches between loading, content,
 * error and no-network states, and its retry button starts the same request again. mType is read
 * only when the request is built, so it must be set before the first load.
 */
package com.telnotix.zeju.app.houses.news.frag

import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.classic.common.MultipleStatusView
import com.telnotix.zeju.R
import com.telnotix.zeju.app.houses.news.bean.BaikeBean
import com.telnotix.zeju.app.main.Act_TextDetails
import com.telnotix.zeju.app.main.adapter.ZejuInformationAdapter
import com.telnotix.zeju.appbase.Frag_Base
import com.telnotix.zeju.appbase.inflate
import com.telnotix.zeju.appbase.json2List
import com.telnotix.zeju.net.OkHttpUtils
import com.telnotix.zeju.net.okhttp.callback.StringCallback
import com.telnotix.zeju.utils.NetUtil
import okhttp3.Request
import java.util.HashMap

class Frag_Baike : Frag_Base() {
    /**
     * Sent as the main_category query parameter of api/wikis. With the empty default, the request
     * still goes out, carrying an empty category.
     */
    var mType:String = ""
    var mAdapter: ZejuInformationAdapter? = null
    override fun onVisible() {
    }

    override fun onInVisible() {
    }

    override fun loadViewLayout(inflater: LayoutInflater, container: ViewGroup?): View {
        return inflater.inflate(R.layout.frag_baike, container, false)
    }

    override fun setListener() {
        // A retry shows the loading state again before re-requesting, so the user never sees the
        // error view while the new request is running.
        view!!.findViewById<MultipleStatusView>(R.id.main_multiplestatusview).setOnRetryClickListener(
            object :View.OnClickListener{
                override fun onClick(v: View) {
                    view!!.findViewById<MultipleStatusView>(R.id.main_multiplestatusview).showLoading()
                    pullRefresh()
                }

            }
        )
    }

    override fun processLogic() {
        view!!.findViewById<MultipleStatusView>(R.id.main_multiplestatusview).showLoading()
        pullRefresh()
    }

    override fun initListData() {
        // Without a connection, no request is made and the screen goes straight to the no-network
        // state.
        if (NetUtil.isNetwork(activity)) {
            val map = HashMap<String, String>()
            map.put("main_category", mType)
            OkHttpUtils
                    .getInstance()
                    .get("api/wikis",
                            map,
                            object : StringCallback() {
                                override fun onError(request: Request, e: Exception) {
                                    super.onError(request, e)
                                    findViewById<MultipleStatusView>(R.id.main_multiplestatusview)?.showError()
                                }

                                override fun onResponse(response: String) {
                                    // A response that cannot be parsed to a result becomes an
                                    // empty one without code, and falls into the error branch.
                                    val data = json2List(response, BaikeBean::class.java)
                                    // Only code 200 shows content. Any other code shows the error
                                    // state and toasts the server message when one is present.
                                    // Once the user has left, the view is gone and nothing is shown.
                                    if (data.code == 200) {
                                        findViewById<MultipleStatusView>(R.id.main_multiplestatusview)?.showContent()
                                        // The layout manager and adapter are created fresh on
                                        // every successful load, so a retry replaces the whole
                                        // list instead of appending to it.
                                        findViewById<RecyclerView>(R.id.recyclerview)?.layoutManager = LinearLayoutManager(activity)
                                        findViewById<RecyclerView>(R.id.recyclerview)?.adapter = TitleAdapter(data!!.data)
                                    }
                                    else {
                                        findViewById<MultipleStatusView>(R.id.main_multiplestatusview)?.showError()
                                        if (data.message != null) {
                                            showToast(data.message)
                                        }
                                    }

                                }
                            })
        } else {
            view!!.findViewById<MultipleStatusView>(R.id.main_multiplestatusview).showNoNetwork()
        }
    }


    /**
     * Binds one row per top-level entry. Each row holds an inner RecyclerView that lists that
     * entry's own data children.
     */
    inner class TitleAdapter(var data:List<BaikeBean>):RecyclerView.Adapter<TitleAdapter.ViewHolder>(){
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            return ViewHolder(inflate(parent,R.layout.baike_item))
        }

        override fun getItemCount(): Int {
            return data.size
        }

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            holder.name.text = data[position].name
            // The inner layout manager and adapter are rebuilt on every bind, including when a
            // recycled holder is rebound. This keeps a reused row from showing the previous
            // entry's children. The entry's data list must be non-null.
            holder.recyclerview.layoutManager = LinearLayoutManager(activity)
            holder.recyclerview.adapter = ContentAdapter(data[position].data!!)
        }

        inner class ViewHolder(itemView: View): RecyclerView.ViewHolder(itemView){
            var name:TextView = itemView.findViewById(R.id.title)
            var recyclerview:RecyclerView = itemView.findViewById(R.id.recyclerview)
        }

    }

    /**
     * Lists the child entries of one header. Each child shows its title, and tapping it opens the
     * detail screen for that child.
     */
    inner class ContentAdapter(var data:List<BaikeBean>):RecyclerView.Adapter<ContentAdapter.ViewHolder>(){
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            return ViewHolder(inflate(parent,R.layout.baike_item_item))
        }

        override fun getItemCount(): Int {
            return data.size
        }


        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            holder.content.text = data.get(position).title
            // The divider is hidden only under the last child. With 3 children, positions 0 and 1
            // show it and position 2 hides it.
            holder.line.visibility = if(position!=data.size-1) View.VISIBLE else View.GONE
            holder.itemView.setOnClickListener(object :View.OnClickListener{
                override fun onClick(v: View) {
                    var intent = Intent(activity,Act_TextDetails::class.java)
                    // The detail screen receives the child's wiki_id and clazz_name, a fixed
                    // screen title, and the same endpoint as the list request with a trailing
                    // slash.
                    intent.putExtra("id",data.get(position).wiki_id)
                    intent.putExtra("type",data.get(position).clazz_name)
                    intent.putExtra("title","择居百科")
                    intent.putExtra("connectorname","api/wikis/")
                    startActivity(intent)
                }

            })
        }

        inner class ViewHolder(itemView: View): RecyclerView.ViewHolder(itemView){
            var content:TextView = itemView.findViewById(R.id.content)
            var line = itemView.findViewById<View>(R.id.bottom_line)
        }

    }
}
