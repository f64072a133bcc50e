/*
 * Shows a list of image paths as a grid of thumbnails loaded with Glide and opens a full-screen
 * preview when a cell is tapped. Callers pass the path list through notifyGridView, which stores
 * it in the field the adapter reads and either attaches the adapter or refreshes it. The click
 * listener builds the preview data from that same field, so the grid and the preview always share
 * one list and one order. The grid measures itself to its full content height instead of scrolling
 * on its own.
 */
package com.telnotix.zeju.view.mygridview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.telnotix.zeju.R;
import com.telnotix.zeju.utils.Utils;
import com.telnotix.zeju.view.dwcorephoto.ImageBDInfo;
import com.telnotix.zeju.view.dwcorephoto.ImageInfo;
import com.telnotix.zeju.view.dwcorephoto.PreviewShareImage;

import java.util.ArrayList;

public class MyGridView extends GridView {

    private Context context;

    public MyGridView(Context context) {
        super(context);
        this.context = context;
        // Sets up the listener and attaches an adapter over an empty list, so the grid is usable
        // right after construction.
        initGridViewItemClick();
    }

    public MyGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initGridViewItemClick();
    }

    public MyGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initGridViewItemClick();
    }

    private ArrayList<String> mSelectPath = new ArrayList<String>();
    private MyGridViewAdapter myGridViewAdapter;
    private Activity activity;

    /**
     * Must be called before any cell is tapped, because the click listener starts the preview
     * through this activity.
     */
    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Measure with a very large height limit so all rows are laid out
        int expandSpec = View.MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, View.MeasureSpec.AT_MOST);
        // Integer.MAX_VALUE >> 2 is the largest size that fits a MeasureSpec, whose top two bits
        // hold the mode.
        super.onMeasure(widthMeasureSpec, expandSpec);
    }

    private void initGridViewItemClick() {
        // 设置图片点击监听
        this.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ArrayList<ImageInfo> mList = new ArrayList<>();
                // Builds one entry per path, in grid order, with a fixed 1280x720 size and the
                // path appended to the image host prefix.
                for (String path : mSelectPath) {
                    ImageInfo info = new ImageInfo();
                    info.width = 1280;
                    info.height = 720;
                    info.url = "http://img.photos.example/images/" + path;
                    mList.add(info);
                }

                ImageBDInfo bdInfo = new ImageBDInfo();
                int[] points = new int[2];
                // Records where the tapped cell sits on screen, given a fixed 200x200 size, for
                // the preview screen.
                view.getLocationOnScreen(points);
                bdInfo.x = points[0];
                bdInfo.y = points[1];
                bdInfo.width = 200;
                bdInfo.height = 200;

                Intent intent = new Intent(context, PreviewShareImage.class);
                intent.putExtra("data", mList);
                intent.putExtra("bdinfo", bdInfo);
                // The position indexes the list built above, since both follow mSelectPath's
                // order.
                intent.putExtra("index", position);
                activity.startActivity(intent);
            }
        });
        notifyGridView(new ArrayList<String>());
    }

    public void notifyGridView(ArrayList<String> mSelectPath) {
        // The list is kept by reference, so later changes the caller makes to it show up on the
        // next refresh; a null list makes getCount throw.
        this.mSelectPath = mSelectPath;
        // The first call creates and attaches the adapter; later calls only tell it the data
        // changed.
        if (myGridViewAdapter == null) {
            myGridViewAdapter = new MyGridViewAdapter();
            setAdapter(myGridViewAdapter);
        } else {
            myGridViewAdapter.notifyDataSetChanged();
        }
    }

    private class MyGridViewAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mSelectPath.size();
        }

        @Override
        public Object getItem(int position) {
            return mSelectPath.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // A new item view is inflated on every call; convertView is not reused.
            View itemview = View.inflate(context, R.layout.item_gv_mygridview_icon, null);
            ImageView iv_gv_mygridview = (ImageView) itemview.findViewById(R.id.item_gv_mygridview_icon);
            try {
                // The thumbnail URL asks Utils.imgSize for a 100dp by 100dp size, converted to
                // pixels.
                String sImgUrl = "http://img.photos.example/images/" + Utils.imgSize(mSelectPath.get(position), Utils.dip2px(context, 100), Utils.dip2px(context, 100));
                iv_gv_mygridview.setTag(R.id.imageloader_uri, sImgUrl);
                if (iv_gv_mygridview.getTag(R.id.imageloader_uri) != null && !sImgUrl.equals(iv_gv_mygridview.getTag(R.id.imageloader_uri).toString())) {
                    Glide.with(context).load(R.mipmap.default_house_img).into(iv_gv_mygridview);
                } else {
                    Glide.with(context).load(sImgUrl).placeholder(R.mipmap.default_house_img).error(R.mipmap.default_house_img).fitCenter().centerCrop().into(iv_gv_mygridview);
                }
                // Cell size comes from the parent's width with integer division: width 1080, 3
                // columns and spacing 10 give 360, so the width is 360 - 15 = 345 and the height
                // is 360 - 20 = 340.
                int pWidth = ((ViewGroup) getParent()).getWidth();
                double itemWidth = pWidth / getNumColumns() - getHorizontalSpacing() * 1.5;
                int itemHeight = pWidth / getNumColumns() - getHorizontalSpacing() * 2;
                itemview.setLayoutParams(new AbsListView.LayoutParams((int) itemWidth, itemHeight));
            } catch (Exception e) {
            }
            return itemview;
        }
    }
}
