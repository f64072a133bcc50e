/*
 * Pager adapter that shows one house per page. Each page inflates card_item and fills its title,
 * price, image and label tags from the house. Tapping a page opens the detail screen with the
 * house's item id. mData and mViews are parallel lists of equal length; mViews holds the CardView
 * of each page that is currently instantiated and null for every other page. The base elevation is
 * taken from the first card inflated with a nonzero elevation.
 */
package com.telnotix.zeju.utils.viewpagercards;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;
import com.telnotix.zeju.R;
import com.telnotix.zeju.app.houses.house.Act_HouseDetails;
import com.telnotix.zeju.app.main.bean.HouseBean;
import com.telnotix.zeju.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class CardPagerAdapter extends PagerAdapter implements CardAdapter {

	public List<HouseBean> mData;
	public List<CardView> mViews;
	private float mBaseElevation;
	private Activity mContext;

	public CardPagerAdapter(Activity context) {
		mData = new ArrayList<>();
		mViews = new ArrayList<>();
		this.mContext = context;
	}

	/**
	 * Adds a null view slot next to the item, so that mViews.set in instantiateItem finds an index
	 * for every position.
	 */
	public void addCardItem(HouseBean item) {
		mViews.add(null);
		mData.add(item);
	}

	/**
	 * Empties both lists together, keeping their lengths equal.
	 */
	public void clear() {
		mViews.clear();
		mData.clear();
	}

	@Override
	public float getBaseElevation() {
		return mBaseElevation;
	}

	@Override
	public CardView getCardViewAt(int position) {
		// Returns null for a page that is not yet instantiated or has been destroyed, and throws
		// for a position past the end of the list.
		return mViews.get(position);
	}

	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object o) {
		return view == o;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = LayoutInflater.from(container.getContext())
				.inflate(R.layout.card_item, container, false);
		container.addView(view);
		final HouseBean bean = mData.get(position);
		bind(bean, view);
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, Act_HouseDetails.class);
				intent.putExtra("id", bean.getItem_id());
				mContext.startActivity(intent);
				// Disabling the page for 500 ms stops a quick second tap from starting the detail
				// screen twice; the no-argument Handler posts to the current thread's looper.
				view.setClickable(false);
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						view.setClickable(true);
					}
				}, 500);
			}
		});
		CardView cardView = view.findViewById(R.id.cardView);

		// Zero means no elevation has been captured yet; a card whose own elevation is zero leaves
		// it at zero, so the next inflated card is tried.
		if (mBaseElevation == 0) {
			mBaseElevation = cardView.getCardElevation();
		}

		mViews.set(position, cardView);
		return view;
	}

	@Override
	public int getItemPosition(Object object) {
		// Pages are rebuilt after every notifyDataSetChanged, so no page keeps an old house.
		return POSITION_NONE;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
		// The slot goes back to null, so getCardViewAt returns null for a destroyed page; after
		// clear() the slot is gone already.
		if (position < mViews.size()) mViews.set(position, null);
	}

	private void bind(HouseBean bean, View view) {
		ImageView iv_collection = view.findViewById(R.id.collection);
		ImageView iv_image = view.findViewById(R.id.img);
		TextView tv_title = view.findViewById(R.id.tv_title);
		TextView tv_price = view.findViewById(R.id.tv_price);
		LinearLayout ll_tag = view.findViewById(R.id.ll_tag);
		tv_title.setText(bean.getItem_name());
		// Price and unit are joined with nothing between them.
		tv_price.setText(bean.getPrice() + bean.getPrice_unit());
		Glide.with(mContext).load("http://img.cards.example/images/" + bean.getImg_url()).into(iv_image);
		// Tags are appended to ll_tag, but the view is freshly inflated for each page, so labels
		// do not pile up across pages.
		if (bean.getLabels() != null && bean.getLabels().size() > 0)
			for (String str : bean.getLabels()) {
				ll_tag.addView(createTab(str));
			}
	}

	private TextView createTab(String text) {
		TextView tv_tag = new TextView(mContext);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		tv_tag.setBackgroundResource(R.drawable.map_find_tab_bg);
		tv_tag.setTextColor(mContext.getResources().getColor(R.color.color_666666));
		// Margin and padding are given in dp and converted to pixels; setTextSize below uses sp.
		layoutParams.setMargins(Utils.dip2px(mContext, 6), 0, 0, 0);
		tv_tag.setLayoutParams(layoutParams);
		tv_tag.setTextSize(10);
		tv_tag.setPadding(Utils.dip2px(mContext, 6), Utils.dip2px(mContext, 3), Utils.dip2px(mContext, 6), Utils.dip2px(mContext, 3));
		tv_tag.setText(text);
		return tv_tag;
	}
}
