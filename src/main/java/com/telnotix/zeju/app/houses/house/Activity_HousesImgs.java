/*
 * Shows a full-screen, swipeable gallery of a listing's photos, grouped into labelled tabs.
 * initData reads the start index, layout type, id and start URL from the Intent and fetches the
 * groups from the photos endpoint. On a 200 reply with data, it flattens every group into
 * imageList and titleList in order, then builds the tabs, the pager and the indicator dots.
 * Swiping the pager updates the tab, the title and the "n/total" text, and picking a tab moves the
 * pager to that group's first photo. Both paths share currentPosition and toggle the tab listener
 * so they don't undo each other.
 */
package com.telnotix.zeju.app.houses.house;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.telnotix.zeju.R;
import com.telnotix.zeju.app.houses.house.bean.HousesImgsBean;
import com.telnotix.zeju.json.JsonParser;
import com.telnotix.zeju.json.ListWrap;
import com.telnotix.zeju.net.OkHttpUtils;
import com.telnotix.zeju.net.okhttp.callback.StringCallback;
import com.telnotix.zeju.utils.MyLog;
import com.telnotix.zeju.utils.NetUtil;
import com.telnotix.zeju.utils.Utils;
import com.telnotix.zeju.view.dwcorephoto.BaseActivity;
import com.telnotix.zeju.view.dwcorephoto.HackyViewPager;
import com.telnotix.zeju.view.dwcorephoto.ImageBDInfo;
import com.telnotix.zeju.view.dwcorephoto.ImageInfo;
import com.telnotix.zeju.view.dwcorephoto.ImageLoaders;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import okhttp3.Request;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * 图集
 */

public class Activity_HousesImgs extends BaseActivity implements ViewPager.OnPageChangeListener, TabLayout.OnTabSelectedListener {

    /**
     * Start image URL from the Intent; if it matches a flat image URL, it overrides index.
     */
    private String url = "";

    /**
     * Flat position of the starting image across all groups; after setup it is the origin for
     * moveView and for the to_x/to_y offsets.
     */
    private int index = 0;

    private ViewPager viewpager;

    private LinearLayout AddLayout;

    private DisplayImageOptions options;

    private SamplePagerAdapter pagerAdapter;

    private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();

    private View moveView;

    /**
     * Size of one step of the layout chosen by type, set in InData; it stays 0 for any type other
     * than 1, 2 or 3.
     */
    private float moveheight;

    private RelativeLayout addrelative;

    private int type;

    private TabLayout tl_houses_imgs_types;

    private TextView tv_houses_imgs_title, tv_houses_imgs_page;//标题

    /**
     * Photo groups in server order; each group becomes one tab, and its images form a contiguous
     * run of imageList.
     */
    private List<HousesImgsBean> housesItemTypeBeans;

    private String item_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Views must be found before Listener wires the pager, and all of this must happen before
        // initData, whose callback fills the views.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_houses_imgs);
        findID();
        Listener();
        setPadding();
        initData();
    }

    private void setPadding() {
        View viewTitle = findViewById(R.id.cl_houses_imgs_titles);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            viewTitle.setPadding(0, getStatusHeight(), 0, 0);
        }
    }

    /**
     * Reads the hidden status_bar_height dimen by reflection; any failure in the lookup is printed
     * and -1 is returned.
     */
    public int getStatusHeight() {
        int statusHeight = -1;
        try {
            Class clazz = Class.forName("com.android.internal.R$dimen");
            Object object = clazz.newInstance();
            int height = Integer.parseInt(clazz.getField("status_bar_height")
                    .get(object).toString());
            statusHeight = getResources().getDimensionPixelSize(height);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return statusHeight;
    }


    @Override
    public void findID() {
        super.findID();
        viewpager = (HackyViewPager) findViewById(R.id.bi_viewpager);
        AddLayout = (LinearLayout) findViewById(R.id.AddLayout);
        moveView = findViewById(R.id.moveView);
        addrelative = (RelativeLayout) findViewById(R.id.addrelative);

        tl_houses_imgs_types = (TabLayout) findViewById(R.id.tl_houses_imgs_types);
        tv_houses_imgs_title = (TextView) findViewById(R.id.tv_houses_imgs_title);
        tv_houses_imgs_page = (TextView) findViewById(R.id.tv_houses_imgs_page);
    }

    @Override
    public void Listener() {
        super.Listener();

        viewpager.setOnPageChangeListener(this);

        findViewById(R.id.btn_houses_imgs_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Activity_HousesImgs.this.finish();
            }
        });


    }

    private void initData() {


        // The Intent index is kept unless url matches an image later, in initImgList.
        index = getIntent().getIntExtra("index", 0);
        type = getIntent().getIntExtra("type", 0);
        item_id = getIntent().getStringExtra("id");
        url = getIntent().getStringExtra("url");

        // Without a network nothing is requested, so the pager stays empty.
        if (NetUtil.isNetwork(Activity_HousesImgs.this)) {

            HashMap<String, String> params = new HashMap<>();
            params.put("item_id", item_id);
            // The id goes both into the path and into an item_id parameter; errors only reach the
            // base callback.
            OkHttpUtils.getInstance().get("api/loupans/" + item_id + "/photos", params, new StringCallback() {
                @Override
                public void onError(Request request, Exception e) {
                    super.onError(request, e);
                }

                @Override
                public void onResponse(String response) {
                    JsonParser jsonParser = new JsonParser();
                    ListWrap wrap = jsonParser.json2List(response, HousesImgsBean.class);
                    // Only a 200 code with at least one group builds the screen. The order
                    // matters, because initTabs and InData read the index and imageList that
                    // initImgList sets.
                    if (wrap.getCode() == 200) {
                        housesItemTypeBeans = wrap.getData();
                        if (housesItemTypeBeans.size() > 0) {
                            initImgList();
                            initTabs();
                            InData();
                            getValue();
                            AddInstructionsView();
                        }
                    }

                }
            });
        }
    }

    /**
     * Filled by initImgList with one title per group and one full URL per image, in group order;
     * both lists are appended to and never cleared.
     */
    private List<String> titleList = new ArrayList<>();
    private List<String> imageList = new ArrayList<>();


    private void initImgList() {
        for (HousesImgsBean bean : housesItemTypeBeans) {
            titleList.add(bean.getLabel());
            List<HousesImgsBean.ValueBean> valueBeans = bean.getValue();
            for (HousesImgsBean.ValueBean valueBean : valueBeans) {
                String url = "http://img.example/images/" + valueBean.getPic_file();
                imageList.add(url);
            }
        }
        // If several images share the URL, the last match sets index; with no match, the Intent
        // index stays.
        if (url != null) {
            for (int i = 0; i < imageList.size(); i++) {
                if (url.equals(imageList.get(i)))
                    index = i;
            }
        }
    }

    /**
     * Adds one tab per group, then finds the group that holds imageList[index] and shows its label
     * and the image's place in it. With groups of 2 and 3 images and index 3, the second group
     * matches, imgindex is 1 and the text is 2/3.
     */
    private void initTabs() {
        tl_houses_imgs_types.setTabTextColors(getResources().getColor(R.color.white), getResources().getColor(R.color.color_f9ff4f));
        tl_houses_imgs_types.setSelectedTabIndicatorColor(getResources().getColor(R.color.color_f9ff4f));
        tl_houses_imgs_types.setTabMode(TabLayout.MODE_SCROLLABLE);

        for (int i = 0; i < titleList.size(); i++) {
            TabLayout.Tab tab = tl_houses_imgs_types.newTab();
            tab.setText(titleList.get(i));
            tl_houses_imgs_types.addTab(tab);
        }

        for (int i = 0; i < housesItemTypeBeans.size(); i++) {
            List<String> imgs = new ArrayList<>();
            List<HousesImgsBean.ValueBean> valueBeans = housesItemTypeBeans.get(i).getValue();
            for (HousesImgsBean.ValueBean valueBean : valueBeans) {
                String url = "http://img.example/images/" + valueBean.getPic_file();
                imgs.add(url);
            }
            if (imgs.contains(imageList.get(index))) {
                TabLayout.Tab tab = tl_houses_imgs_types.getTabAt(i);
                tv_houses_imgs_title.setText(tab.getText());
                int imgindex = imgs.indexOf(imageList.get(index));
                tv_houses_imgs_page.setText((imgindex + 1) + "/" + imgs.size());
                tab.select();
            }
        }

        // The listener is attached only after setup, so the tab selections made above don't move
        // the pager.
        tl_houses_imgs_types.setOnTabSelectedListener(this);
        // With a nonzero start, currentPosition is set one past index, so a first onPageSelected
        // at index counts as a backward move.
        if (index != 0) {
            currentPosition = index + 1;
        }
    }

    @Override
    public void InData() {
        super.InData();

        String imgsUrl = imageList.get(index);

        ImageInfo info = new ImageInfo();
        info.width = 1280;
        info.height = 720;
        info.url = imgsUrl;
        imageInfo = info;

        bdInfo=new ImageBDInfo();

        pagerAdapter = new SamplePagerAdapter();
        viewpager.setAdapter(pagerAdapter);
        viewpager.setCurrentItem(index);

        // Dots are 10dp apart (5dp wide plus a 5dp margin), so the marker starts 10dp along for
        // each page before index.
        moveView.setX(dip2px(10) * index);

        // With a single group, the tab area is hidden.
        if (housesItemTypeBeans.size() == 1) {
            addrelative.setVisibility(View.GONE);
        }

        // Type 1 uses a fixed 70dp step. Types 2 and 3 split Width into three columns with 2dp
        // gaps, type 3 after taking 80dp off. For a Width of 1080px where dip2px(2) is 6, type 2
        // gives (1080 - 18) / 3 = 354px.
        switch (type) {
            case 1:
                moveheight = dip2px(70);
                break;
            case 2:
                moveheight = (float) (Width - dip2px(2) * 3) / 3;
                break;
            case 3:
                moveheight = (float) (Width - dip2px(80) - dip2px(2)) / 3;
                break;
        }

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Moves the marker with the drag: halfway from page 2 to page 3, it sits at 5 + 20 + 5 =
        // 30dp.
        moveView.setX(dip2px(5) + dip2px(10) * position + dip2px(10) * positionOffset);
    }

    private int currentPosition = 0;

    @Override
    public void onPageSelected(int position) {


        // Until showimg exists, no page change is handled and currentPosition is not updated.
        if (showimg == null) {
            return;
        }


        ImageLoaders.setsendimg(imageList.get(position), showimg);


        switch (type) {
            case 1:
                // Single column: the offset is the number of pages moved from the start times the
                // step. From index 2 to position 5 with a 70dp step, that gives 210dp.
                to_y = (position - index) * moveheight;
                break;
            case 2:
                // Grid of three per row: position / 3 is the row and position % 3 is the column.
                // From index 1 to position 5, the row goes 0→1 and the column 1→2, so both offsets
                // are moveheight + 2dp.
                int x0 = (index) / 3; // 起始的x坐标
                int y0 = (index) % 3; // 起始的y坐标
                int x1 = (position) / 3; // 结束的x坐标
                int y1 = (position) % 3;  // 结束的y坐标
                to_y = (x1 - x0) * moveheight + (x1 - x0) * dip2px(2);
                to_x = (y1 - y0) * moveheight + (y1 - y0) * dip2px(2);
                break;
            case 3:
                // Same three-column grid as type 2, but with 1dp gaps.
                int x2 = (index) / 3;
                int y2 = (index) % 3;
                int x3 = (position) / 3;
                int y3 = (position) % 3;
                to_y = (x3 - x2) * moveheight + (x3 - x2) * dip2px(1);
                to_x = (y3 - y2) * moveheight + (y3 - y2) * dip2px(1);
                break;
        }

        // Finds the group of the new page by rebuilding each group's URL list.
        for (int j = 0; j < housesItemTypeBeans.size(); j++) {
            List<String> imgs = new ArrayList<>();
            List<HousesImgsBean.ValueBean> valueBeans = housesItemTypeBeans.get(j).getValue();
            for (HousesImgsBean.ValueBean valueBean : valueBeans) {
                String url = "http://img.example/images/" + valueBean.getPic_file();
                imgs.add(url);
            }
            if (imgs.contains(imageList.get(position))) {
                TabLayout.Tab tab = tl_houses_imgs_types.getTabAt(j);

                tv_houses_imgs_title.setText(tab.getText());
                /**
                 * 往前滑动
                 */
                if (currentPosition > position) {
                    // Swiping back into the previous group lands on its last image. Selecting that
                    // tab with the listener on would make onTabSelected jump to the group's first
                    // image, so the listener is removed for this select.
                    if (imgs.get(imgs.size() - 1).equals(imageList.get(position))) {
                        tl_houses_imgs_types.setOnTabSelectedListener(null);
                        tab.select();
                        tl_houses_imgs_types.setOnTabSelectedListener(this);
                    } else {
                        // Moving backward within a group, the tab is already selected, so select
                        // only reaches the empty onTabReselected.
                        tl_houses_imgs_types.setOnTabSelectedListener(this);
                        tab.select();
                    }
                } else {
                    // Moving forward, a new group is entered at its first image, so the jump in
                    // onTabSelected targets the page just reached.
                    tl_houses_imgs_types.setOnTabSelectedListener(this);
                    tab.select();
                }

                tv_houses_imgs_page.setText((imgs.indexOf(imageList.get(position)) + 1) + "/" + imgs.size());
            }
        }
        // Kept so the next call can tell backward swipes from forward ones.
        currentPosition = position;
    }


    /**
     * TabLayout 点击事件
     *
     * @param tab
     */
    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        int position = tab.getPosition();


        // Finds the flat position whose URL is that of the first pic_file of the chosen group. If
        // several match, the last one wins. A group with no images has no page to move to. index
        // stays the starting image, which the exit offsets are measured from.
        if (housesItemTypeBeans.get(position).getValue().isEmpty()) {
            return;
        }
        // setCurrentItem triggers onPageSelected, which selects this already-selected tab again.
        // That only reaches onTabReselected, so the two listeners don't loop.
        for (int i = 0; i < imageList.size(); i++) {
            String url = imageList.get(i);
            HousesImgsBean.ValueBean bean = housesItemTypeBeans.get(position).getValue().get(0);
            String s = bean.getPic_file();
            if (url.equals("http://img.example/images/" + s)) {
                viewpager.setCurrentItem(i);
            }
        }
    }


    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }


    class SamplePagerAdapter extends PagerAdapter {


        @Override
        public int getCount() {
            // One page per flat image; pages are built per position and removed on destroy, with
            // no reuse.
            return imageList.size();
        }

        @Override
        public View instantiateItem(ViewGroup container, int position) {
            PhotoView photoView = new PhotoView(container.getContext());

            String url = imageList.get(position);
            // Only logs the result of Utils.imgSize for the screen size; the page still loads the
            // URL unchanged.
            MyLog.hs(Utils.imgSize(url, getWindowManager().getDefaultDisplay().getWidth(), getWindowManager().getDefaultDisplay().getHeight()));

            ImageLoader.getInstance().displayImage(url, photoView, options, animateFirstListener);
            photoView.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {
                @Override
                public void onViewTap(View view, float x, float y) {
                    // A tap on a photo hands off to setShowimage from BaseActivity.
                    setShowimage();
                }
            });

            container.addView(photoView, ViewPager.LayoutParams.FILL_PARENT, ViewPager.LayoutParams.FILL_PARENT);
            photoView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // Returning false leaves long presses unconsumed.
                    return false;
                }
            });
            photoView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                }
            });
            return photoView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            // instantiateItem returns the PhotoView itself as the page key, so an identity check
            // is the match.
            return view == o;
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }


    /**
     * Sets each loaded bitmap on its view and records each URI once in displayedImages; a null
     * bitmap is ignored.
     */
    private class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

        final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            if (loadedImage != null) {
                ImageView imageView = (ImageView) view;
                imageView.setImageBitmap(loadedImage);
                if (!displayedImages.contains(imageUri)) {
                    displayedImages.add(imageUri);
                }
            }
        }
    }


    @Override
    protected void EndMove() {

    }

    /**
     * 为viewpager添加标识
     */
    private void AddInstructionsView() {
        // Adds one 5dp white dot per image with a 5dp left margin, giving the 10dp pitch by which
        // onPageScrolled moves the marker. The margin set after setLayoutParams still applies
        // because lp is the same object the view holds.
        for (int i = 0; i < imageList.size(); i++) {
            View viewDian = new View(Activity_HousesImgs.this);
            viewDian.setBackgroundColor(Color.WHITE);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(dip2px(5), dip2px(5));
            viewDian.setLayoutParams(lp);
            lp.setMargins(dip2px(5), 0, 0, 0);
            AddLayout.addView(viewDian);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {

        // Every key is consumed by returning true; only Back acts, by closing the screen.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        }
        return true;
    }

    @Override
    protected void EndSoring() {
        super.EndSoring();
        // After the base handling, the pager is shown again and showimg is hidden.
        viewpager.setVisibility(View.VISIBLE);
        showimg.setVisibility(View.GONE);
    }

}
