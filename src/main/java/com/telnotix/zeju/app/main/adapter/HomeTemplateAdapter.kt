/*
 * Fills a home-screen RecyclerView from TemplateMultipleBean rows, choosing one of five layouts
 * from each row's itemType: navigation entries, a single advert image, a pair of advert images, a
 * pager of slides, and a blank fallback. getItemViewType, onCreateViewHolder and onBindViewHolder
 * share the same type numbers, and binding casts the holder on that number, so all three must
 * change together. Taps on navigation and advert rows go through toTargetPage. It opens a screen
 * itself for a few data_rule values and otherwise hands the item's id to the callback set with
 * setPreJumpCallback.
 */
package com.telnotix.zeju.app.main.adapter

import android.content.Intent
import android.graphics.Bitmap
import android.text.TextUtils
import android.util.Patterns
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.CompositePageTransformer
import androidx.viewpager2.widget.MarginPageTransformer
import androidx.viewpager2.widget.ViewPager2
import com.bumptech.glide.Glide
import com.bumptech.glide.request.animation.GlideAnimation
import com.bumptech.glide.request.target.ImageViewTarget
import com.telnotix.zeju.R
import com.telnotix.zeju.app.houses.map.Act_MapFindHouse
import com.telnotix.zeju.app.houses.news.Act_Baike
import com.telnotix.zeju.app.houses.news.Act_News
import com.telnotix.zeju.app.main.Act_Main
import com.telnotix.zeju.app.main.bean.ModuleItemBean
import com.telnotix.zeju.app.main.bean.TemplateMultipleBean
import com.telnotix.zeju.appbase.IMAGE_URL
import com.telnotix.zeju.appbase.inflate
import com.telnotix.zeju.appbase.loadUrlAllCondition
import com.telnotix.zeju.view.FixedImageView
import com.telnotix.zeju.view.ScalePageTransformer

/**
 * activity is used for Glide requests and for starting screens, and for rule 22 it is cast to
 * Act_Main; data is read by position on every bind.
 */
class HomeTemplateAdapter(var activity: FragmentActivity?, var data: List<TemplateMultipleBean>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {


    /**
     * Receives the item id for any tap whose data_rule toTargetPage does not handle; while null,
     * such taps do nothing.
     */
    var callback: OnPreJumpCallback? = null

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val entity = data[position]

        when (holder.itemViewType) {
            1 -> { //导航item

                (holder as ViewHolderNavigation).icon.loadUrlAllCondition(entity.item?.img_url)
                holder.title.text = entity.item?.module_name
                holder.itemView.setOnClickListener {
                    toTargetPage(entity.item)
                }
            }
            2 -> { //广告item
                val item = (holder as ViewHolderAd)
                initFixedImageView(item.icon, entity.item?.img_url)
                item.itemView.setOnClickListener {

                    toTargetPage(entity.item)
                }
            }
            3 -> { //广告item2
                val item = (holder as ViewHolderAd2)
                // Each of the two slots either gets its image and click target or, in the else
                // branch, is cleared: the Glide request is cancelled and the drawable and listener
                // removed, so a recycled holder shows nothing left from an earlier row.
                if (entity.list == null || entity.list!!.size > 0) {
                    initFixedImageView(item.icon, entity.list?.get(0)?.img_url)
                    item.icon.setOnClickListener {
                        toTargetPage(entity.list?.get(0))
                    }
                } else {
                    Glide.clear(item.icon)
                    item.icon.setImageDrawable(null)
                    item.icon.setOnClickListener(null)
                }
                if (entity.list == null || entity.list!!.size > 1) {
                    initFixedImageView(item.icon2, entity.list?.get(1)?.img_url)

                    item.icon2.setOnClickListener {
                        toTargetPage(entity.list?.get(1))
                    }
                } else {
                    Glide.clear(item.icon2)
                    item.icon2.setImageDrawable(null)
                    item.icon2.setOnClickListener(null)
                }

            }
            4 -> {  //轮播item
                val item = (holder as ViewHolderSlide)
                item.title.text = entity.name
                item.more.setOnClickListener { }
                // The pager keeps its adapter when the holder is recycled, so the adapter and the
                // pager styling are set up only on the first bind; later binds just swap in the
                // new slide list.
                if (item.banner.adapter == null) {
                    item.banner.adapter = HouseSlideAdapter(activity, entity.slide!!)
                    // ViewPager2 keeps its pages in an internal RecyclerView as its first child,
                    // so caching and padding for the slides are set on that view.
                    val view = item.banner.getChildAt(0) as RecyclerView
                    view.setHasFixedSize(true)
                    view.isNestedScrollingEnabled = false
                    view.setItemViewCacheSize(50)
                    view.isDrawingCacheEnabled = true
                    view.drawingCacheQuality = View.DRAWING_CACHE_QUALITY_HIGH
                    // Right padding with clipToPadding off leaves space at the end, so part of the
                    // next page shows beside the current one.
                    view.setPadding(0, 0, item.banner.resources.getDimensionPixelOffset(R.dimen.dp_40), 0)
                    view.clipToPadding = false
                    val transformer = CompositePageTransformer()
                    transformer.addTransformer(ScalePageTransformer())
                    // Both transformers run on every page through the composite, so the scaling
                    // and the 10 pixel margin apply together.
                    transformer.addTransformer(MarginPageTransformer(10))
                    item.banner.setPageTransformer(transformer)
                } else {
                    (item.banner.adapter as HouseSlideAdapter).setNewData(entity.slide!!)
                }

            }
        }

    }

    /**
     * A null or empty URL loads nothing and leaves any existing image in place; a value that is
     * not a full web URL is treated as a path and prefixed with IMAGE_URL.
     */
    private fun initFixedImageView(fixedImageView: FixedImageView, imgUrl: String?) {
        if (!TextUtils.isEmpty(imgUrl)) {
            Glide.with(activity).load(if ((!Patterns.WEB_URL.matcher(imgUrl).matches())) IMAGE_URL + imgUrl else imgUrl)
                    .asBitmap().into(object : ImageViewTarget<Bitmap>(fixedImageView) {
                        // Left empty so the base target does not set the bitmap itself;
                        // onResourceReady sets it together with the ratio.
                        override fun setResource(resource: Bitmap) {}
                        override fun onResourceReady(resource: Bitmap, glideAnimation: GlideAnimation<in Bitmap>) {
                            super.onResourceReady(resource, glideAnimation)
                            val width = resource.width
                            val height = resource.height
                            fixedImageView.setImageBitmap(resource)
                            // The ratio is height over width, so a 750 by 300 bitmap passes 0.4.
                            fixedImageView.setRatio(1.0f * height / width)
                        }
                    })
        }
    }

    /**
     * A null item has a null data_rule and falls to the else branch, which passes a null id to the
     * callback.
     */
    private fun toTargetPage(data: ModuleItemBean?) {
        when (data?.data_rule) {
            // Rule 22 needs the host activity to be Act_Main; with any other host this cast
            // throws.
            22 -> {
                (activity as Act_Main).switchFragHouse()
            }
            32 -> {
                activity?.startActivity(Intent(activity, Act_News::class.java))
            }
            42 -> {
                activity?.startActivity(Intent(activity, Act_Baike::class.java))
            }

            5 -> {
                activity?.startActivity(Intent(activity, Act_MapFindHouse::class.java))
            }
            else -> {
                callback?.currentId(data?.id)
            }
        }


    }

    /**
     * Any viewType other than 1 to 4 gets the empty layout, and onBindViewHolder has no case for
     * it, so such rows stay blank.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {

        return when (viewType) {
            1 -> {
                ViewHolderNavigation(parent.inflate(R.layout.frag_home_menu_nav))
            }
            2 -> {
                ViewHolderAd(parent.inflate(R.layout.frag_home_menu_ad))
            }
            3 -> {
                ViewHolderAd2(parent.inflate(R.layout.frag_home_menu_ad2))
            }
            4 -> {
                ViewHolderSlide(parent.inflate(R.layout.frag_home_menu_slide))
            }
            else -> {
                ViewHolderNone(parent.inflate(R.layout.home_more_none))
            }
        }
    }

    /**
     * Every number returned here must be handled the same way in onCreateViewHolder and
     * onBindViewHolder, or the holder casts there fail.
     */
    override fun getItemViewType(position: Int): Int {
        return data[position].itemType
    }

    override fun getItemCount(): Int {
        return data.size
    }

    inner class ViewHolderNone(itemView: View) : RecyclerView.ViewHolder(itemView)
    inner class ViewHolderNavigation(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var icon: ImageView = itemView.findViewById<ImageView>(R.id.iv)
        var title: TextView = itemView.findViewById<TextView>(R.id.tv)
    }

    inner class ViewHolderAd(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var icon: FixedImageView = itemView.findViewById<FixedImageView>(R.id.iv)
    }

    inner class ViewHolderAd2(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var icon: FixedImageView = itemView.findViewById(R.id.iv)
        var icon2: FixedImageView = itemView.findViewById(R.id.iv2)
    }

    inner class ViewHolderSlide(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var title: TextView = itemView.findViewById<TextView>(R.id.title)
        var more: TextView = itemView.findViewById<TextView>(R.id.more)
        var banner: ViewPager2 = itemView.findViewById<ViewPager2>(R.id.banner)

    }

    /**
     * Returns the adapter itself so the callback can be set in the same expression that creates
     * it.
     */
    fun setPreJumpCallback(callback: OnPreJumpCallback): HomeTemplateAdapter {
        this.callback = callback
        return this@HomeTemplateAdapter
    }
}
