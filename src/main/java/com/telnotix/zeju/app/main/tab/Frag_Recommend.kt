/*
 * Shows one tab of the home recommendation list, fetched page by page from "api/home_recommends"
 * and filtered by the tab type from the arguments and by the city id. A single SimplePlayerView is
 * shared with the adapter. The adapter reports the playing row through currentVideo, and a scroll
 * listener pauses playback once that row leaves the visible range. fullScreen moves the player
 * between a row's playView and the host activity's full_screen container, where it is rotated to
 * landscape. Local broadcasts can trigger a refresh, a pause, or an exit from full screen. They
 * are registered in processLogic and unregistered in onDestroyView, and the host must be Act_Main.
 */
package com.telnotix.zeju.app.main.tab

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.classic.common.MultipleStatusView
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener
import com.tencent.liteav.play.SimplePlayerView
import com.telnotix.zeju.R
import com.telnotix.zeju.app.main.Act_Main
import com.telnotix.zeju.app.main.bean.RecommendBean
import com.telnotix.zeju.appbase.Frag_Base
import com.telnotix.zeju.appbase.getCityId
import com.telnotix.zeju.net.OkHttpUtils
import com.telnotix.zeju.net.okhttp.callback.StringCallback
import com.telnotix.zeju.utils.MyLog
import com.telnotix.zeju.utils.NetUtil

import okhttp3.Request

import java.util.HashMap

class Frag_Recommend : Frag_Base(), OnVideoPlayCallback, SimplePlayerView.OnFullScreenCallback {
    /**
     * Stored for the scroll listener and for mode 1 of fullScreen, which both use it as an adapter
     * position.
     */
    override fun currentVideo(mPosition: Int) {
        mCurrentPlayPosition = mPosition
    }

    override fun onDestroyView() {
        // Unregistered with the view, matching the registration in processLogic, which runs again
        // when the view is created again.
        LocalBroadcastManager.getInstance(requireContext()).unregisterReceiver(mReceiver)
        LocalBroadcastManager.getInstance(requireContext()).unregisterReceiver(mInVisibleReceiver)
        LocalBroadcastManager.getInstance(requireContext()).unregisterReceiver(mBackPressedReceiver)
        super.onDestroyView()
        // The player is reset and released but the reference is kept; processLogic creates a fresh
        // player for the next view.
        mVideoView?.resetPlayer()
        mVideoView?.release()
    }

    override fun onInVisible() {
        // Also called by mInVisibleReceiver when the "home_in_visible" broadcast arrives.
        mVideoView?.onPause()
    }

    override fun onVisible() {
    }

    /**
     * This view lives in the activity's layout, outside this fragment's view; processLogic assigns
     * it.
     */
    var fullScreen: LinearLayout? = null
    override fun fullScreen(requestPlayMode: Int) {
        // In every mode, nothing happens while the player has no parent.
        val parentView = mVideoView?.parent as ViewGroup?
        if (parentView != null) {
            if (requestPlayMode == 2) {//全屏
                // This clears every child of the player's current parent, not just the player.
                parentView.removeAllViews()
                mVideoView?.rotation = 90f
                fullScreen?.addView(mVideoView)
                // It is read after addView, so the LinearLayout parent has already given the
                // player its own LayoutParams type and the cast holds. The same applies in mode 1.
                val params = mVideoView?.layoutParams as LinearLayout.LayoutParams?
                val screenW = resources.displayMetrics.widthPixels
                val screenH = resources.displayMetrics.heightPixels
                params?.height = screenW
                params?.width = screenH
                // Example on a 1080×1920 portrait screen: the view is laid out 1920 wide and 1080
                // tall, with a left margin of (1080−1920)/2 = −420. Its centre therefore sits at x
                // = −420 + 960 = 540, the screen's centre. After the 90° rotation it covers
                // 1080×1920.
                params?.setMargins((screenW - screenH) / 2, 0, 0, 0)
                params?.gravity = Gravity.CENTER_VERTICAL
                mVideoView?.layoutParams = params

                fullScreen?.visibility = View.VISIBLE
                // These flags hide the status and navigation bars while in full screen.
                fullScreen?.systemUiVisibility = View.SYSTEM_UI_FLAG_LOW_PROFILE or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_IMMERSIVE
            } else if (requestPlayMode == 1) {//小屏
                // Mode 1 puts the player back into the playView of the row at mCurrentPlayPosition,
                // where the adapter detaches it on the next tap. That row must be bound, or
                // containerView!! throws.
                fullScreen?.visibility = View.GONE
                fullScreen?.removeAllViews()

                val recyclerview = requireView().findViewById<RecyclerView>(R.id.recyclerview)
                // This returns null when the row is not currently laid out.
                val holder = recyclerview?.findViewHolderForAdapterPosition(mCurrentPlayPosition)
                val rootView = if (recyclerview != null && holder != null) holder.itemView else null
                val containerView = rootView?.findViewById<LinearLayout>(R.id.playView)
                containerView?.removeAllViews()
                parentView.removeAllViews()
                mVideoView?.rotation = 0f
                containerView?.addView(mVideoView)
                val params = mVideoView?.layoutParams as LinearLayout.LayoutParams?
                params?.height = containerView!!.height
                params?.width = containerView!!.width
                params?.setMargins(0, 0, 0, 0)
                mVideoView?.layoutParams = params
                // The bars are shown again, keeping only the layout flags.
                fullScreen?.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
            } else {
                // Any mode other than 1 or 2 only hides the full-screen container.
                fullScreen?.visibility = View.GONE
            }
        }

    }

    override fun loadViewLayout(inflater: LayoutInflater, container: ViewGroup?): View {
        return inflater.inflate(R.layout.layout_refresh_list, container, false)
    }

    override fun setListener() {
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).setOnLoadMoreListener(object : OnLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                // loadMore comes from Frag_Base; pull-to-refresh is disabled in processLogic, so
                // paging goes only through this listener.
                loadMore(requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout))
            }
        })
        requireView().findViewById<MultipleStatusView>(R.id.main_multiplestatusview).setOnRetryClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // The retry button shows the loading state and then reloads from the first page
                // via pullRefresh.
                requireView().findViewById<MultipleStatusView>(R.id.main_multiplestatusview).showLoading()
                pullRefresh()
            }
        })
    }

    companion object {
        /**
         * The type is stored under "type", which processLogic reads with a default of 1.
         */
        fun getInstance(type: Int): Frag_Recommend {
            val arg = Bundle()
            val frag = Frag_Recommend()
            arg.putInt("type", type)
            frag.arguments = arg
            return frag
        }
    }

    var mData: MutableList<RecommendBean> = mutableListOf()
    var mAdapter: HomeRecommendAdapter? = null
    var mCurrentPlayPosition: Int = 0

    var firstVisibleItem: Int = 0
    var lastVisibleItem: Int = 0

    override fun processLogic() {
        // This throws a ClassCastException if the fragment is hosted by any activity other than
        // Act_Main.
        fullScreen = (activity as Act_Main).findViewById<LinearLayout>(R.id.full_screen)
        type = arguments!!.getInt("type", 1)
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).setEnableRefresh(false)
        mVideoView = SimplePlayerView(activity).setFullCallback(this)
        // The adapter receives the same player instance, so the list and fullScreen move a single
        // view between containers.
        mAdapter = HomeRecommendAdapter(activity, mData, mVideoView).setVideoPlayCallback(this)
        requireView().findViewById<RecyclerView>(R.id.recyclerview).adapter = mAdapter
        // The RecyclerView must already have a LinearLayoutManager, or this cast fails.
        val layoutmanager = requireView().findViewById<RecyclerView>(R.id.recyclerview).layoutManager as LinearLayoutManager
        requireView().findViewById<RecyclerView>(R.id.recyclerview).addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                firstVisibleItem = layoutmanager.findFirstVisibleItemPosition()
                lastVisibleItem = layoutmanager.findLastVisibleItemPosition()
                // Example: the player is on row 2 and rows 5 to 9 are visible; since 2 < 5,
                // playback is paused.
                if (mCurrentPlayPosition < firstVisibleItem || mCurrentPlayPosition > lastVisibleItem) {
                    mVideoView?.onPause()
                }
            }

        })

        // The first load starts before the receivers are registered.
        pullRefresh()

        LocalBroadcastManager.getInstance(requireContext()).registerReceiver(mReceiver, IntentFilter("recommend_refresh"))
        LocalBroadcastManager.getInstance(requireContext()).registerReceiver(mInVisibleReceiver, IntentFilter("home_in_visible"))
        LocalBroadcastManager.getInstance(requireContext()).registerReceiver(mBackPressedReceiver, IntentFilter("back_pressed"))

    }

    private val mReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            pullRefresh()
        }
    }
    private val mInVisibleReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            onInVisible()
        }
    }
    private val mBackPressedReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // Mode 2 is the value fullScreen treats as full screen. The switch to mode 1 goes
            // through the player's controller callback.
            if (mVideoView != null && mVideoView?.getPlayMode() == 2) {
                mVideoView?.mControllerCallback?.onSwitchPlayMode(1)
            }
        }
    }

    /**
     * This holds 1 until processLogic reads the fragment's arguments.
     */
    var type = 1
    override fun initListData() {
        if (NetUtil.isNetwork(activity)) {
            var params = HashMap<String, String>()
            if (params.get("text") != null) {
                params.remove("text")
            }
            params.put("tab_type", type.toString())
            params.put("city_id", getCityId(""))
            // currentPage comes from Frag_Base, so the same request serves both refresh and
            // load-more.
            params.put("page", currentPage.toString())
            OkHttpUtils.getInstance().get("api/home_recommends", params, object : StringCallback() {
                override fun onError(call: Request?, e: Exception?) {
                    super.onError(call, e)
                    // view?. turns this into a no-op when the response arrives after the view has
                    // been destroyed.
                    view?.findViewById<MultipleStatusView>(R.id.main_multiplestatusview)?.showError()
                }

                override fun onResponse(response: String) {
                    MyLog.zxy(response)
                    // Parsing, list merging and status display are delegated to processingListData
                    // with this fragment's list and adapter. mAdapter!! relies on processLogic
                    // having run first.
                    processingListData(response, RecommendBean::class.java, mData, view?.findViewById<MultipleStatusView>(R.id.main_multiplestatusview), view?.findViewById<SmartRefreshLayout>(R.id.refreshLayout), view?.findViewById<RecyclerView>(R.id.recyclerview), mAdapter!!)
                }

            })
        } else {
            // Without a network connection, no request is made and only the no-network state is
            // shown.
            requireView().findViewById<MultipleStatusView>(R.id.main_multiplestatusview)?.showNoNetwork()
        }
    }

    /**
     * Created in processLogic and shared with the adapter; fullScreen reparents this view.
     */
    var mVideoView: SimplePlayerView? = null

}
