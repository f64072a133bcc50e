/*
 * Shows a full-screen, swipeable gallery of images whose names and starting index come from the
 * launching Intent. processLogic reads the extras and builds one page view per name up front, each
 * with a GestureImageView that Glide fills from the image host. It then attaches a pager adapter
 * that hands out those prebuilt views and moves to the requested index. The back action in the
 * title bar closes the screen.
 */
package com.telnotix.zeju.view.uploadimages;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.telnotix.zeju.R;
import com.telnotix.zeju.base.Activity_Base;
import com.telnotix.zeju.view.polites.android.GestureImageView;

import java.util.ArrayList;
import java.util.List;

public class Activity_ProjectPhotoDetail extends Activity_Base {
    private ViewPager mViewPager;
    private List<String> mImages;
    private List<View> mViews;
    private int position = 0;
    private MyPagerAdapter mPagerAdapter;
    private long startClick = 0, endClick = 0;
    /**
     * Closes the screen only when endClick minus startClick is 500 ms or more; a shorter gap just
     * zeroes both stamps so the next measurement starts fresh.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (endClick - startClick < 500) {
                startClick = 0;
                endClick = 0;
            } else {
                finish();
            }

        }
    };

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.activity_phones);
        mViewPager = (ViewPager) findViewById(R.id.vPager);

    }

    @Override
    protected void setListener() {
        findViewById(R.id.nameleftaction).setOnClickListener(this);
    }

    @Override
    protected void processLogic() {
        initData();
        // getStringArrayListExtra returns null when the extra is absent; the empty list then gives
        // a pager with zero pages instead of a NullPointerException in initmViews or getCount.
        if (mImages == null) mImages = new ArrayList<>();
        initmViews();
        if (mPagerAdapter == null) {
            mPagerAdapter = new MyPagerAdapter();
            mViewPager.setAdapter(mPagerAdapter);
        }
        // Applied after the adapter is attached, so the pager has pages to move to; a missing
        // extra falls back to index 0.
        mViewPager.setCurrentItem(position);

    }


    @Override
    protected void findViewById() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.nameleftaction:
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * 处理数据
     */
    private void initData() {
        position = getIntent().getIntExtra("position", 0);
        mImages = getIntent().getStringArrayListExtra("mImages");
    }

    private void initmViews() {
        mViews = new ArrayList<View>();
        // Every page is inflated and its image load started here, so n names start n Glide
        // requests before any page is shown.
        for (String path : mImages) {
            View view = View.inflate(this,R.layout.item_project_photodetail_viewpager,null);
            GestureImageView detailImgText = (GestureImageView) view.findViewById(R.id.id_project_ohoto_detail);
            ProgressBar pb_projectcenter = (ProgressBar) view.findViewById(R.id.pb_projectcenter);
            loadImage(path,detailImgText,pb_projectcenter);
            mViews.add(view);
        }
    }

    private void loadImage(final String path, final GestureImageView imageview, final ProgressBar progressBar){
        String url; // 图片地址
        // The path extra is a name relative to the image host, so it is appended to the host's
        // image path to form the URL.
        url = "http://img.photos.example/images/"+path;
        Glide.with(mContext).load(url).into(imageview);
    }

    private class MyPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return mImages.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // A View can have only one parent, so the prebuilt page is detached first in case the
            // container still holds it; addView on an attached view would throw.
            container.removeView(mViews.get(position));
            container.addView(mViews.get(position));
            return mViews.get(position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(mViews.get(position));
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself as its key, so an identity check is
            // enough.
            return view == object;
        }
    }

}
