/*
 * Full-screen popup over pop_comment_collection with a translucent background; lifting a finger
 * above or below the ll_pop_report_sus area dismisses it.
 */
package com.telnotix.zeju.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.telnotix.zeju.R;

public class CollectionPopwindow extends PopupWindow {
	private View mMenuView;

	public CollectionPopwindow(Context context) {
		super(context);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mMenuView = inflater.inflate(R.layout.pop_comment_collection, null);

		this.setContentView(mMenuView);

		// popwindow弹出窗体的宽
		this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		// popwindow弹出窗体的高
        this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);

		// 实例化一个颜色绘图对象
		ColorDrawable dw = new ColorDrawable(0x10000000);
		// 设置popwindow的背景
		this.setBackgroundDrawable(dw);

		// mMenuView触摸监听
		mMenuView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Bounds are read on each touch, so they follow layout changes. Example: with top
				// 300 and bottom 800, a release at y 100 or y 900 dismisses the popup, while one
				// at y 500 keeps it open.
				int top = mMenuView.findViewById(R.id.ll_pop_report_sus).getTop();
				int bottom = mMenuView.findViewById(R.id.ll_pop_report_sus)
						.getBottom();
				int y = (int) event.getY();
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (y < top) {
						dismiss();
					}
					if(y > bottom){
						dismiss();
					}
				}
				// Returning true for every action, including ACTION_DOWN, keeps the gesture coming
				// through to ACTION_UP.
				return true;
			}
		});

	}

}
