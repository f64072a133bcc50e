/*
 * Binds a mixed home feed of RecommendBean entries to RecyclerView rows. getItemViewType picks a
 * row kind from is_ad plus either category or ad_type, onCreateViewHolder inflates the matching
 * layout into one of the inner holder classes, and onBindViewHolder fills it and wires taps that
 * open detail, web, video or dialer screens. Image values that are full URLs are loaded as given,
 * and other values are prefixed with IMAGE_URL. One SimplePlayerView passed in is shared by all
 * video rows, and mPlayView and mPlayBtn record which row currently hosts it so the next tap can
 * move it.
 */
package com.telnotix.zeju.app.main.tab

import android.graphics.Bitmap
import android.graphics.Typeface
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.content.Intent
import android.net.Uri
import android.text.TextUtils
import android.util.Patterns
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.request.animation.GlideAnimation
import com.bumptech.glide.request.target.ImageViewTarget
import com.bumptech.glide.request.target.ViewTarget
import com.tencent.liteav.play.SimplePlayerView
import com.tencent.liteav.play.SuperPlayerModel
import com.telnotix.zeju.R
import com.telnotix.zeju.app.houses.house.Act_HouseDetails
import com.telnotix.zeju.app.main.Act_TextDetails
import com.telnotix.zeju.app.main.Act_Video
import com.telnotix.zeju.app.main.Act_WebView
import com.telnotix.zeju.app.main.bean.RecommendBean
import com.telnotix.zeju.appbase.IMAGE_URL
import com.telnotix.zeju.appbase.inflate
import com.telnotix.zeju.appbase.loadUrlAllCondition
import com.telnotix.zeju.utils.Utils
import com.telnotix.zeju.view.FixedImageView

/**
 * data is read by position in every bind and type lookup, so it should only change together with
 * an adapter notification. A null activity turns every tap into a no-op through
 * activity?.startActivity, but createTab and createLable dereference it with !!.
 */
class HomeRecommendAdapter(var activity: FragmentActivity?, var data: List<RecommendBean>,
                           var mVideoView: SimplePlayerView?) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * View-type codes shared by getItemViewType, onCreateViewHolder and onBindViewHolder; they
     * only need to be distinct from each other, and a type no branch matches gets the empty hidden
     * row.
     */
    val type_none = 0
    val type_information = 1
    val type_information_no_img = 10
    val type_building = 2
    val type_web = 3
    val type_ad_small = 4
    val type_ad_normal = 5
    val type_ad_big = 6
    val type_video = 7
    //当前播放的视频
    var mPlayView: LinearLayout? = null
    /**
     * Play button of the row that currently hosts the player; it is made visible again when the
     * player moves to another row.
     */
    var mPlayBtn: View? = null

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val entity = data[position]
        when (holder.itemViewType) {
            type_information -> {
                holder as ViewHolderInfor
                loadUrlAllCondition(holder.icon, entity.img_url)
                holder.title.text = entity.name
                holder.content.text = entity.sub_name
                holder.categoryName.text = entity.sub_category_name
                // Listeners are set again on every bind, so a recycled row opens the entity it now
                // shows rather than the one it showed before.
                holder.itemView.setOnClickListener {
                    val intent = Intent(activity, Act_TextDetails::class.java)
                    intent.putExtra("id", entity.detail_param)
                    intent.putExtra("type", entity.clazz_name)
                    intent.putExtra("title", "示例资讯")
                    activity?.startActivity(intent)
                }
            }
            type_information_no_img->{
                holder as ViewHolderInforNoImg
                holder.title.text = entity.name
                holder.categoryName.text = entity.sub_category_name
                holder.itemView.setOnClickListener {
                    val intent = Intent(activity, Act_TextDetails::class.java)
                    intent.putExtra("id", entity.detail_param)
                    intent.putExtra("type", entity.clazz_name)
                    intent.putExtra("title", "示例资讯")
                    activity?.startActivity(intent)
                }

            }

            type_video -> {
                holder as ViewHolderVideo
                // A recycled row drops the earlier item's cover and its load still running.
                Glide.clear(holder.play)
                // cover is play's background as first inflated; putting it back before the load
                // means a row with an empty img_url shows that default instead of a recycled
                // image.
                holder.play.background = holder.cover
                if (!TextUtils.isEmpty(entity.img_url)) {
                    // The target sets the bitmap as play's background rather than as an image
                    // source, because play is a plain View; a null resource leaves the restored
                    // cover in place.
                    Glide.with(activity).load(if (Patterns.WEB_URL.matcher(entity.img_url).matches()) entity.img_url else IMAGE_URL + entity.img_url).asBitmap().into(object : ViewTarget<View, Bitmap>(holder.play) {
                        override fun onResourceReady(resource: Bitmap?, glideAnimation: GlideAnimation<in Bitmap>?) {
                            if (resource == null) return

                            holder.play.background = BitmapDrawable(resource)

                        }
                    })
                }
                holder.title.text = entity.name
                // author is hidden when sub_name is empty and shown otherwise, since the holder
                // may come from a row that hid it.
                holder.author.visibility = if (TextUtils.isEmpty(entity.sub_name)) View.GONE else View.VISIBLE
                holder.author.text = entity.sub_name
                // Tapping the title opens the full-screen video page with detail_param as the URL,
                // while tapping the cover plays inline in this row.
                holder.title.setOnClickListener {
                    activity?.startActivity(Intent(activity, Act_Video::class.java).putExtra("url", entity.detail_param)
                            .putExtra("title", entity.name).putExtra("describe", entity.describe))
                }

                holder.play.setOnClickListener {
                    // Order matters: the shared player is detached from the previous row before it
                    // is added here, because a View can have only one parent and addView throws if
                    // it still has one. Tapping the same row twice just detaches and re-adds it.
                    mPlayView?.removeAllViews()
                    mPlayBtn?.visibility = View.VISIBLE

                    mPlayView = holder.playView
                    mPlayBtn = holder.playBtn
                    holder.playBtn.visibility = View.GONE
                    holder.playView.addView(mVideoView)

                    // A new model is built on each tap, with detail_param used as the stream URL.
                    val mPlayerModel = SuperPlayerModel()
                    mPlayerModel.url = entity.detail_param
                    mVideoView?.playWithModel(mPlayerModel)
                    //通知游离变量  当前播放的视频
                    callback?.currentVideo(holder.adapterPosition)
                }
            }

            type_ad_small, type_ad_big -> {
                holder as ViewHolderAd
                initFixedImageView(holder.icon, entity.img_url)
                holder.title.text = entity.name
                holder.categoryName.text = entity.sub_name
                // INVISIBLE rather than GONE keeps the dial button's space in the layout when
                // ad_phone is empty.
                holder.contract.visibility = if (TextUtils.isEmpty(entity.ad_phone)) View.INVISIBLE else View.VISIBLE
                holder.contract.setOnClickListener {
                    // ACTION_DIAL opens the dialer with the number filled in and does not place
                    // the call itself.
                    activity?.startActivity(Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + entity.ad_phone)))
                }
                holder.itemView.setOnClickListener {
                    toTargetPage(entity)
                }
            }

            type_web, type_ad_normal -> { //广告 和 网页
                holder as ViewHolderAdOrWeb
                initFixedImageView(holder.icon, entity.img_url)
                // Web and normal ad rows share one layout; each branch sets title weight, tag and
                // dial visibility, so every bind writes all three.
                if (holder.itemViewType == type_ad_normal) {
                    holder.title.setTypeface(null, Typeface.BOLD)
                    holder.tag.visibility = View.VISIBLE
                    holder.contract.visibility = if (TextUtils.isEmpty(entity.ad_phone)) View.INVISIBLE else View.VISIBLE
                    holder.contract.setOnClickListener {
                        activity?.startActivity(Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + entity.ad_phone)))
                    }
                } else {
                    holder.title.setTypeface(null, Typeface.NORMAL)
                    holder.tag.visibility = View.GONE
                    holder.contract.visibility = View.INVISIBLE
                }
                holder.title.text = entity.name
                holder.categoryName.text = entity.sub_name
                holder.itemView.setOnClickListener {
                    toTargetPage(entity)
                }

            }

            type_building -> {
                holder as ViewHolderBuilding
                holder.price.text = entity.price + entity.price_unit
                holder.title.text = entity.name
                holder.content.text = entity.sub_name
                holder.time.text = entity.building_area
                loadUrlAllCondition(holder.icon, entity.img_url)
                // Earlier label views are cleared first because a recycled row may still hold the
                // previous entity's tags; a null labels list leaves the row with none.
                holder.tags.removeAllViews()
                entity.labels?.let {
                    val size = it.size
                    // Each label's index is passed on, since createTab styles a chip by its
                    // position.
                    for (i in 0 until size)
                        holder.tags.addView(createTab(i, it[i]))
                }

                // The divider is hidden only under the last entry of data.
                holder.bottom_line.visibility = if (position == data.size - 1) View.GONE else View.VISIBLE
                // Child 0 of title_tag is kept, and index 1 holds a sale-status label from an
                // earlier bind, so removing it first keeps at most one label.
                if (holder.title_tag.getChildAt(1) != null)
                    holder.title_tag.removeViewAt(1)
                // Both null and empty sale_status add no label.
                if (entity.sale_status != null && entity.sale_status != "") {
                    holder.title_tag.addView(createLable(entity.sale_status))
                }
                holder.itemView.setOnClickListener {
                    val intent = Intent(activity, Act_HouseDetails::class.java)
                    intent.putExtra("id", entity.detail_param)
                    intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                    activity?.startActivity(intent)
                }
            }

            // Rows whose category or ad_type matched nothing stay in the list but take no space.
            type_none -> {
                (holder as ViewHolderNone).itemView.visibility = View.GONE
            }

        }
    }


    /**
     * Loads the image as a bitmap and hands FixedImageView its height-to-width ratio. setResource
     * is left empty, so the bitmap is applied only in onResourceReady, together with the ratio. An
     * empty URL starts no load and leaves the view as it was.
     */
    private fun initFixedImageView(icon: FixedImageView, imgUrl: String?) {
        if (!TextUtils.isEmpty(imgUrl)) {
            val fullPath = if (Patterns.WEB_URL.matcher(imgUrl).matches()) imgUrl else IMAGE_URL + imgUrl
            Glide.with(activity).load(fullPath).asBitmap().into(object : ImageViewTarget<Bitmap>(icon) {
                override fun setResource(resource: Bitmap) {}

                override fun onResourceReady(resource: Bitmap, glideAnimation: GlideAnimation<in Bitmap>) {
                    super.onResourceReady(resource, glideAnimation)
                    val width = resource.width
                    val height = resource.height
                    icon.setImageBitmap(resource)
                    // height * 1f forces float division: a 600x300 bitmap gives 300 / 600 = 0.5,
                    // where integer division would give 0 for every image wider than it is tall.
                    icon.setRatio(height * 1f / width)
                }
            })
        }
    }

    /**
     * Shared tap target for ad and web rows. detail_param is sent as "id" for categories 11 and 12
     * but as "url" for 21, and any other category makes the tap do nothing.
     */
    private fun toTargetPage(data: RecommendBean) {
        val id = data.detail_param
        when (data.category) {
            11 -> {//楼盘
                activity?.startActivity(Intent(activity, Act_HouseDetails::class.java).putExtra("id", id))
            }
            12 -> {//资讯
                activity?.startActivity(Intent(activity, Act_TextDetails::class.java).putExtra("id", id))
            }
            21 -> {//网页
                activity?.startActivity(Intent(activity, Act_WebView::class.java).putExtra("url", id).putExtra("title", data.name))

            }
        }
    }

    /**
     * Small and big ads share ViewHolderAd but use different layouts, while normal ads and web
     * rows share both holder and layout; an unknown type gets the empty row.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            type_none -> ViewHolderNone(parent.inflate(R.layout.home_more_none))
            type_information -> ViewHolderInfor(parent.inflate(R.layout.home_more_information_item))
            type_information_no_img -> ViewHolderInforNoImg(parent.inflate(R.layout.home_more_information_no_img_item))
            type_building -> ViewHolderBuilding(parent.inflate(R.layout.home_more_house_item))
            type_video -> ViewHolderVideo(parent.inflate(R.layout.home_more_video_item))
            type_ad_small -> ViewHolderAd(parent.inflate(R.layout.home_more_ad_small_item))
            type_ad_normal, type_web -> ViewHolderAdOrWeb(parent.inflate(R.layout.home_more_ad_normal_item))
            type_ad_big -> ViewHolderAd(parent.inflate(R.layout.home_more_ad_big_item))
            else -> ViewHolderNone(parent.inflate(R.layout.home_more_none))
        }
    }

    /**
     * Non-ads (is_ad 0) are typed by category and ads by ad_type. For example, is_ad 1 with
     * ad_type 2 gives type_ad_normal; is_ad 0 with category 12 and an empty img_url gives
     * type_information_no_img; category 13 gives type_none.
     */
    override fun getItemViewType(position: Int) = if (data[position].is_ad == 0) {
        when (data[position].category) {
            11 -> type_building
            12 -> if (TextUtils.isEmpty(data[position].img_url)) type_information_no_img else type_information
            21 -> type_web
            31 -> type_video
            else -> type_none
        }
    } else {
        when (data[position].ad_type) {
            1 -> type_ad_small
            2 -> type_ad_normal
            3 -> type_ad_big
            else -> type_none
        }
    }

    override fun getItemCount() = data.size

    /**
     * Each holder looks up its child views once when it is created, so onBindViewHolder only has
     * to assign data and listeners.
     */
    inner class ViewHolderInfor(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var icon: ImageView
        var title: TextView
        var content: TextView
        var categoryName: TextView

        init {
            icon = itemView.findViewById(R.id.iv)
            title = itemView.findViewById(R.id.title)
            content = itemView.findViewById(R.id.sub_title)
            categoryName = itemView.findViewById(R.id.category_name)
        }
    }


    /**
     * title_tag keeps a fixed first child from the layout, and onBindViewHolder manages the
     * optional status label that follows it.
     */
    open inner class ViewHolderBuilding(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var icon: ImageView
        var title: TextView
        var content: TextView
        var tags: LinearLayout
        var title_tag: LinearLayout
        var price: TextView
        var time: TextView
        var bottom_line: View

        init {
            icon = itemView.findViewById(R.id.iv_home_more_house_item)
            title = itemView.findViewById(R.id.tv_home_more_house_title)
            content = itemView.findViewById(R.id.tv_home_more_house_content)
            tags = itemView.findViewById(R.id.tv_home_more_house_tag)
            title_tag = itemView.findViewById(R.id.ll_home_more_house_title)
            price = itemView.findViewById(R.id.tv_home_more_house_price)
            time = itemView.findViewById(R.id.tv_home_more_house_time)
            bottom_line = itemView.findViewById(R.id.bottom_line)

        }

    }

    inner class ViewHolderInforNoImg(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var title: TextView
        var categoryName: TextView
        init {
            title = itemView.findViewById(R.id.title)
            categoryName= itemView.findViewById(R.id.category_name)
        }
    }

    inner class ViewHolderVideo(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var play: View
        var playBtn: ImageView
        var playView: LinearLayout
        var title: TextView
        var author: TextView
        var cover: Drawable?

        init {
            play = itemView.findViewById(R.id.play)
            playBtn = itemView.findViewById(R.id.playBtn)
            playView = itemView.findViewById(R.id.playView)
            title = itemView.findViewById(R.id.tv)
            author = itemView.findViewById(R.id.author)
            // The layout's original background of play is saved here, before any image replaces
            // it, so that every later bind can restore it.
            cover = play.background
        }
    }

    inner class ViewHolderAd(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var icon: FixedImageView
        var title: TextView
        var categoryName: TextView
        var contract: TextView

        init {
            icon = itemView.findViewById(R.id.iv)
            title = itemView.findViewById(R.id.title)
            categoryName = itemView.findViewById(R.id.category_name)
            contract = itemView.findViewById(R.id.dial)
        }
    }

    /**
     * Used for both web and normal ad rows; tag and contract are shown only when the row is a
     * normal ad.
     */
    inner class ViewHolderAdOrWeb(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var icon: FixedImageView
        var title: TextView
        var categoryName: TextView
        var tag: TextView
        var contract: TextView

        init {
            icon = itemView.findViewById(R.id.iv)
            title = itemView.findViewById(R.id.title)
            categoryName = itemView.findViewById(R.id.category_name)
            tag = itemView.findViewById(R.id.tag)
            contract = itemView.findViewById(R.id.dial)
        }
    }

    /**
     * Holder for hidden rows; it looks up no child views.
     */
    inner class ViewHolderNone(itemView: View) : RecyclerView.ViewHolder(itemView)


    /**
     * Builds one chip for a house row's labels. Index 0 gets the first style; indexes 1 and 2 get
     * their own styles plus a 6dp left margin; index 3 and later get no background, colour or
     * margin. textSize 10f is in sp, and the padding values go through Utils.dip2px.
     */
    private fun createTab(position: Int, text: String?): TextView {
        val tv = TextView(activity)
        val lp = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT)
        when (position) {
            0 -> {
                tv.setBackgroundResource(R.drawable.home_tab_bg1)
                tv.setTextColor(activity!!.resources.getColor(R.color.color_ff6633))
            }
            1 -> {
                lp.setMargins(Utils.dip2px(activity, 6), 0, 0, 0)
                tv.setBackgroundResource(R.drawable.home_tab_bg2)
                tv.setTextColor(activity!!.resources.getColor(R.color.color_ff5a5f))
            }
            2 -> {
                lp.setMargins(Utils.dip2px(activity, 6), 0, 0, 0)
                tv.setBackgroundResource(R.drawable.home_tab_bg3)
                tv.setTextColor(activity!!.resources.getColor(R.color.color_4CA8EB))
            }
        }
        tv.layoutParams = lp

        tv.textSize = 10f
        tv.includeFontPadding = false
        tv.setPadding(Utils.dip2px(activity, 6), Utils.dip2px(activity, 3), Utils.dip2px(activity, 6), Utils.dip2px(activity, 3))
        tv.text = text
        return tv
    }

    /**
     * Inflated with a null parent, so its layout params are set here by hand; maxLines 1 keeps the
     * status on a single line inside title_tag.
     */
    private fun createLable(lable: String?): TextView {
        val tv = View.inflate(activity, R.layout.text_lable, null) as TextView
        tv.layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT)
        tv.maxLines = 1
        tv.setBackgroundResource(R.drawable.circle_tag_bg_f37021_r15_stroke1)
        tv.setTextColor(activity!!.resources.getColor(R.color.color_f3702b))

        tv.textSize = 10f
        tv.includeFontPadding = false
        tv.setPadding(Utils.dip2px(activity, 8), Utils.dip2px(activity, 2), Utils.dip2px(activity, 8), Utils.dip2px(activity, 2))
        tv.text = lable
        return tv
    }

    /**
     * Receives the adapter position of the row whose cover was tapped to play; while it is null,
     * nobody is told.
     */
    var callback: OnVideoPlayCallback? = null
    /**
     * Returns the adapter, so the call can be chained right after construction.
     */
    fun setVideoPlayCallback(callback: OnVideoPlayCallback): HomeRecommendAdapter {
        this.callback = callback
        return this
    }
}
