/*
 * Shows a list of image addresses as a horizontally paging view that loops without end, with an
 * optional overlay along the bottom that marks the current image with dots or an "i/n" label.
 * setImages rebuilds the page views and pads them with a copy of the last image in front and a
 * copy of the first at the end. A scroll listener jumps without animation from either copy to the
 * matching real page, then refreshes whichever overlay setType chose. Taps on a page report a
 * zero-based image index to an OnVPClickListener. setType relies on objects created by setImages,
 * so it must be called after it.
 */
package com.telnotix.zeju.view.viewpager;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.telnotix.zeju.R;

import java.util.ArrayList;
import java.util.List;

/**
 * viewpager rolling view
 */
public class MyViewPagerRollView extends RelativeLayout {

    private MyViewPager mMyViewPager;
    private MyAdapter mMyAdapter;
    private LinearLayout mLlDimLayer;
    /**
     * Image addresses as given to setImages, in display order; each is passed to Glide as is.
     */
    private List<String> mImages = new ArrayList<>();
    /**
     * Pager pages: for images [A,B,C] this holds [copy of C, A, B, C, copy of A], so its size is
     * image count + 2 and real image k sits at pager index k+1.
     */
    private List<View> mViews = new ArrayList<>();
    private Context mContext;
    /**
     * Overlay modes accepted by setType: type1 draws one dot per image, type2 draws a single "i/n"
     * text.
     */
    public final int type1 = 1;
    public final int type2 = 2;
    /**
     * Mode last passed to setType; 0 means no overlay is refreshed on scroll.
     */
    private int currentType = 0;
    /**
     * One dot per image, in image order, filled by createCircle and recoloured by notifyCircleBg.
     */
    private List<ImageView> mCircles = new ArrayList<ImageView>();
    // vp click listener
    private OnVPClickListener mOnVpClickListener;


    public MyViewPagerRollView(Context context) {
        super(context);
        this.mContext = context;
    }

    public MyViewPagerRollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
    }

    public MyViewPagerRollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
    }

    /**
     * set vp click listener
     */
    public void setOnClickListener(OnVPClickListener listener) {
        this.mOnVpClickListener = listener;
    }

    /**
     * A null list keeps the previous images but still rebuilds the pager. A non-null list replaces
     * them, and an empty list leaves the pager with no pages.
     */
    public void setImages(List<String> list) {
        if (list != null) {
            mImages.clear();

            mImages.addAll(list);
        }
        init();
    }

    /**
     * init vp and dim layer
     */
    private void init() {

        setGravity(Gravity.BOTTOM);

        // Detaches the pager and the overlay so both can be added again in order. The overlay
        // therefore stays off screen until setType runs again.
        removeAllViews();

        if (mLlDimLayer == null) {
            mLlDimLayer = new LinearLayout(mContext);
        }

        // The pager is reused across calls, so its old page views are cleared because initViews
        // creates new ones.
        if (mMyViewPager == null) {
            mMyViewPager = new MyViewPager(mContext);
        } else {
            mMyViewPager.removeAllViews();
        }

        addView(mMyViewPager);

        initViews();

        initPageChanged();

        //viewPaer数据源
        mMyAdapter = new MyAdapter();
        // The adapter is set only after mViews is filled, because getCount reads its size. Current
        // item 1 is the first real image, not the leading copy.
        mMyViewPager.setAdapter(mMyAdapter);
        //设置默认第一张图片
        mMyViewPager.setCurrentItem(1);

    }

    /**
     * 初始化viewpager：全部图片，首尾各加一张用于循环
     */
    public void initViews() {
        // Builds mViews with fresh ImageViews on each call. The first and last real images are
        // loaded twice, once as a real page and once as a wrap-around copy. With no images, mViews
        // stays empty.
        mViews.clear();
        if (mImages.size() > 0) {
            //放入所有图片
            for (String str : mImages) {

                ImageView imageView = new ImageView(mContext);
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                Glide.with(mContext).load(str).error(R.mipmap.houses_null_bg).diskCacheStrategy(DiskCacheStrategy.ALL).into(imageView);

                mViews.add(imageView);
            }

            //放入第一张图

            String firstImage = mImages.get(0);

            ImageView firstCopy = new ImageView(mContext);
            firstCopy.setScaleType(ImageView.ScaleType.CENTER_CROP);
            Glide.with(mContext).load(firstImage).error(R.mipmap.default_house_img).diskCacheStrategy(DiskCacheStrategy.ALL).into(firstCopy);

            mViews.add(firstCopy);

            //放入最后一张图
            String lastImage = mImages.get(mImages.size() - 1);

            ImageView lastCopy = new ImageView(mContext);
            lastCopy.setScaleType(ImageView.ScaleType.CENTER_CROP);
            Glide.with(mContext).load(lastImage).error(R.mipmap.default_house_img).diskCacheStrategy(DiskCacheStrategy.ALL).into(lastCopy);

            // Inserting at index 0 shifts every real image one place right, which is why pager
            // positions and image indices differ by one throughout.
            mViews.add(0, lastCopy);

            for (final View v : mViews) {
                v.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mOnVpClickListener != null) {
                            // On a real page at pager index k+1 this reports image index k. For
                            // example, the second image sits at index 2 and reports 1.
                            mOnVpClickListener.onClickListener(mMyViewPager.getCurrentItem() - 1);
                        }
                    }
                });
            }
        }
    }

    /*
     * 监听页面变化
     */
    private void initPageChanged() {
        // Each callback first checks whether the pager has settled on a padding page and, if so,
        // moves to the real page it copies. It then updates the overlay for the current mode.
        mMyViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // 如果划到第一个位置改为倒数第二，如果是划到最后一个位置改为第一个位置，可以实现无限循环
                if (position == 0 && positionOffset == 0) {
                    // Settled on the leading copy of the last image: with 3 images mViews has size
                    // 5, so this jumps to index 3, the real last image, without animation.
                    mMyViewPager.setCurrentItem(mViews.size() - 2, false);
                } else if (position == mViews.size() - 1 && positionOffset == 0) {
                    // Settled on the trailing copy of the first image (index 4 of 5 with 3
                    // images): jumps to index 1, the real first image.
                    mMyViewPager.setCurrentItem(1, false);
                }

                // 实现界点的变化
                if (currentType == type1) {
                    // This runs on every scroll callback, not only when a page is selected, so the
                    // overlay follows the item the pager currently reports.
                    notifyCircleBg();
                } else if (currentType == type2) {
                    notifyPageText();
                }

            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * Serves the prebuilt mViews list directly. Each page object is the View itself, which is why
     * isViewFromObject compares by identity.
     */
    private class MyAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return mViews.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // addView throws if the view already has a parent, so the view is first removed from
            // the container in case it is still attached there.
            container.removeView(mViews.get(position));
            container.addView(mViews.get(position));
            return mViews.get(position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the view at that position of mViews from the container.
            try {
                container.removeView(mViews.get(position));
            } catch (Exception e) {
            }
        }
    }

    /**
     * Plain ViewPager subclass with no added behaviour, created in code with the context.
     */
    private class MyViewPager extends ViewPager {

        public MyViewPager(Context context) {
            super(context);
        }

        public MyViewPager(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

    }

    ///////////////////////////////////////////////////////////////////////////
    // vp dim layer type,type1 circle indicator,type2 page text
    ///////////////////////////////////////////////////////////////////////////

    /**
     * @param type type1,type2
     */
    public void setType(int type) {
        // Precondition: setImages has already run, because mLlDimLayer and mMyViewPager are
        // created there. The dot or text overlay is built from the current mImages, so after a new
        // setImages this must be called again.
        this.currentType = type;

        // dim layer
        initDimLayer();
        if (type == type1) {
            createCircle();
        } else if (type == type2) {
            createPageText();
        }

    }

    /**
     * Lays out the overlay as a full-width horizontal row aligned to the bottom of this layout,
     * with its children centred and 20 px of vertical padding. Adding a view that already has a
     * parent throws, so this expects the layer to be detached, as init leaves it.
     */
    private void initDimLayer() {
        mLlDimLayer.setOrientation(LinearLayout.HORIZONTAL);
        mLlDimLayer.setGravity(Gravity.CENTER);
        mLlDimLayer.setPadding(0, 20, 0, 20);
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        params.setMargins(0, 0, 0, 0);
        params.addRule(ALIGN_PARENT_BOTTOM);
        mLlDimLayer.setLayoutParams(params);

        addView(mLlDimLayer);
    }

    /**
     * add circle
     */
    private void createCircle() {

        // Builds one unselected dot per image and marks the first dot selected, matching the
        // pager's start at index 1. With no images no dot is added.
        mCircles.clear();
        mLlDimLayer.removeAllViews();

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        for (int i = 0; i < mImages.size(); i++) {
            ImageView image = new ImageView(mContext);
            params.setMargins(5, 5, 5, 5);
            image.setLayoutParams(params);
            image.setBackgroundDrawable(createShape(false));

            mLlDimLayer.addView(image);

            mCircles.add(image);
        }

        mMyViewPager.getCurrentItem();

        if (mCircles.size() > 0) {
            mCircles.get(0).setBackgroundDrawable(createShape(true));
        }
    }

    /**
     * circle bg notify
     */
    private void notifyCircleBg() {
        // Resets every dot, then maps the pager index to an image index. Padding indices go to the
        // image they copy, and other indices subtract one. For example, with 3 images index 2
        // lights dot 1 and index 3 lights the last dot.
        for (ImageView image : mCircles) {
            image.setBackgroundDrawable(createShape(false));
        }
        // 当前在viewpager中的位置
        int currentIndex = mMyViewPager.getCurrentItem();

        ImageView circle = null;
        // Index 0 and index size-2 both show the last image. With a single image, size is 3, so
        // size-2 is 1 and the first branch wins, lighting the only dot.
        if (currentIndex == 0 || currentIndex == mViews.size() - 2) {
            // 对应最后一张图片数据
            circle = mCircles.get(mLlDimLayer.getChildCount() - 1);
        } else if (currentIndex == 1 || currentIndex == mViews.size() - 1) {
            circle = mCircles.get(0);
        } else {
            // 其它数据位置
            circle = mCircles.get(currentIndex - 1);
        }

        circle.setBackgroundDrawable(createShape(true));
    }

    /**
     * new shape
     */
    private GradientDrawable createShape(boolean isSelect) {
        // Returns a new 20×20 px fill, using the highlight colour when selected and white
        // otherwise. A corner radius of 20 on a 20 px square rounds it into a circle.
        GradientDrawable shape = new GradientDrawable();
        if (isSelect) {
            shape.setColor(Color.parseColor("#ea5404"));
        } else {
            shape.setColor(Color.parseColor("#ffffff"));
        }
        shape.setCornerRadius(20);
        shape.setSize(20, 20);

        return shape;
    }


    /**
     * 创建显示图片位置文字的TextView视图
     */
    private void createPageText() {
        // The overlay holds this single TextView as child 0, which notifyPageText reads back by
        // that position.
        mLlDimLayer.removeAllViews();
        TextView textView = new TextView(mContext);
        textView.setTextColor(Color.WHITE);
        textView.setTextSize(18);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        params.setMargins(5, (int) mContext.getResources().getDimension(R.dimen.content_padding), 25, (int) mContext.getResources().getDimension(R.dimen.content_padding));

        textView.setLayoutParams(params);
        textView.setGravity(Gravity.RIGHT);
        // Starts at the first image, matching the pager's start at index 1.
        textView.setText("1/" + mImages.size());

        mLlDimLayer.addView(textView);
    }

    /**
     * 实现texttView的改变事件
     */
    private void notifyPageText() {

        // Because real image k is at pager index k+1, the 1-based number shown equals the pager
        // index. With 3 images, index 2 reads "2/3", while index 0 reads "3/3" and index 4 reads
        // "1/3".
        int currentIndex = mMyViewPager.getCurrentItem();

        TextView textView;
        if (currentIndex == 0 || currentIndex == mViews.size() - 2) {
            textView = (TextView) mLlDimLayer.getChildAt(0);
            textView.setText(mImages.size() + "/" + mImages.size());
        } else if (currentIndex == 1 || currentIndex == mViews.size() - 1) {
            textView = (TextView) mLlDimLayer.getChildAt(0);
            textView.setText("1/" + mImages.size());
        } else {
            textView = (TextView) mLlDimLayer.getChildAt(0);
            textView.setText(currentIndex + "/" + mImages.size());
        }
    }

    ///////////////////////////////////////////////////////////////////////////
    // interface
    ///////////////////////////////////////////////////////////////////////////

    public interface OnVPClickListener {
        /**
         * Receives the zero-based image index of the page that was tapped.
         */
        public void onClickListener(int index);
    }

}
