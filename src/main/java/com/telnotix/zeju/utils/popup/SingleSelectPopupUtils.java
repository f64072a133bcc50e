/*
 * Shows a bottom-anchored popup whose option rows are built at runtime from strings, highlights
 * one row and reports a tapped row's text and index. A single shared instance keeps the popup,
 * context, listener and row views between calls. initPopup must run before setSelectContents or
 * show, because those use the container and popup it creates. setSelectContents rebuilds the rows
 * and tags each with its index, and onClick uses those tags to recolor rows and call back. Any
 * dismissal restores the window alpha to 1, and setDestoryPopupWindow drops all state so the next
 * user starts again with initPopup.
 */
package com.telnotix.zeju.utils.popup;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.telnotix.zeju.R;
import com.telnotix.zeju.utils.MyLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SingleSelectPopupUtils implements View.OnClickListener {
	private PopupWindow popupWindow;
	private Context context;
	/**
	 * Created on the first getInstance call and then reused; the private constructor makes it the
	 * only instance.
	 */
	private static SingleSelectPopupUtils singleSelectPopupUtils;
	private OkClickListener listener;
	/**
	 * Rows are kept in the order they were added, so list index i holds the row tagged i; onClick
	 * relies on this to read the tapped text by position.
	 */
	private List<TextView> selectTextList = new ArrayList<>();// 所有选项集合
	/** 点击选项的回调接口 **/
	public interface OkClickListener {
		/**
		 * selectName is the tapped row's text and selectPosition is its zero-based index.
		 */
		void okClick(String selectName, int selectPosition);// 点击选项
	}

	/**
	 * -1 means no row is selected; setSelectContents and onClick set it.
	 */
	private int currentSelectPosition = -1;

	/** 获取单例方法 **/
	public static SingleSelectPopupUtils getInstance() {
		// Later calls return the same object, still holding whatever the last initPopup stored.
		if (singleSelectPopupUtils == null) {
			singleSelectPopupUtils = new SingleSelectPopupUtils();
		}
		return singleSelectPopupUtils;
	}

	private SingleSelectPopupUtils() {
	}

	/**
	 * 释放弹窗并重置选中状态
	 */
	public void setDestoryPopupWindow() {
		// After this, initPopup must be called again before setSelectContents or show, since both
		// use the popup and container cleared here.
		popupWindow = null;
		currentSelectPosition = -1;
		selectTextList = new ArrayList<>();
		if (ll_popup_single_select_content != null) {
			ll_popup_single_select_content.removeAllViews();
		}
		ll_popup_single_select_content = null;
		context = null;
		listener = null;
	}

	/**
	 * Vertical container for the option rows, looked up in initPopup; it is null before that and
	 * after setDestoryPopupWindow.
	 */
	private LinearLayout ll_popup_single_select_content;

	/**
	 * 初始化PopupWindow
	 * 
	 * @param context
	 */
	public void initPopup(Context context, OkClickListener listener) {
		// The context creates rows and reads colors, and the dismiss listener casts it to
		// Activity, so it must be an Activity.
		this.context = context;
		this.listener = listener;
		currentSelectPosition = -1;// 没有默认选项
		// 填充布局
		View view = View.inflate(context, R.layout.popup_single_select, null);
		// 创建popupWindow对象
		popupWindow = new PopupWindow(view, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true) {
			@Override
			public void dismiss() {
				super.dismiss();
			}
		};
		// Touches that reach the root view itself, rather than a row or the OK button, close the
		// popup; returning false leaves the event unconsumed.
		view.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (popupWindow != null && popupWindow.isShowing()) {
					popupWindow.dismiss();
				}
				return false;
			}
		});
		// A non-null background lets outside-touch dismissal take effect on older Android
		// versions.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setContentView(view);
		popupWindow.setFocusable(true);
		popupWindow.setTouchable(true);
		popupWindow.setOutsideTouchable(true);
		// These replace the full-screen size from the constructor, so the sheet spans the width
		// and wraps its rows.
		popupWindow.setWidth(LayoutParams.MATCH_PARENT);
		popupWindow.setHeight(LayoutParams.WRAP_CONTENT);
		// Runs on every dismissal path, including the OK button, outside touches and disimms.
		popupWindow.setOnDismissListener(new poponDismissListener());
		// The OK button only closes the popup; the choice was already reported when a row was
		// tapped.
		view.findViewById(R.id.ll_popup_single_select_ok).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {// 确定监听器
				popupWindow.dismiss();// 使对话框消失
			}
		});
		ll_popup_single_select_content = (LinearLayout) view.findViewById(R.id.ll_popup_single_select_content);
	}

	/**
	 * 设置所有供选择的内容 ,默认不选中
	 * 
	 * @param leftStrs
	 */
	public void setSelectContents(String... leftStrs) {// 不默认选中
		/** 重置默认选中位置 **/
		currentSelectPosition = -1;
		// Passing -1 matches no row index, so every row starts white.
		setSelectContents(-1, leftStrs);// 没有默认选中项
	}

	/**
	 * 设置所有供选择的内容
	 * 
	 * @param selectPosition
	 *            默认选中位置
	 * @param leftStrs
	 */
	public void setSelectContents(int selectPosition, String... leftStrs) {
		/** 更新默认选中位置 **/
		currentSelectPosition = selectPosition;
		// A fresh list plus removing the old views keeps the list and the container in step.
		selectTextList = new ArrayList<>();
		ll_popup_single_select_content.removeAllViews();// 先移除之前的View
		List<String> lists = Arrays.asList(leftStrs);
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		// One params object is shared by every row and adds a one-pixel top margin above each.
		params.setMargins(0, 1, 0, 0);
		for (int i = 0; i < lists.size(); i++) {
			final String str = lists.get(i);
			final TextView tv_popup_select_left_item = new TextView(context);
			tv_popup_select_left_item.setLayoutParams(params);
			tv_popup_select_left_item.setText(str);
			tv_popup_select_left_item.setTextColor(context.getResources().getColor(R.color.text_999999));
			tv_popup_select_left_item.setTextSize(16);
			tv_popup_select_left_item.setGravity(Gravity.CENTER);
			tv_popup_select_left_item.setPadding(10, 20, 10, 20);
			tv_popup_select_left_item.setWidth(LayoutParams.MATCH_PARENT);
			tv_popup_select_left_item.setOnClickListener(this);
			// The boxed index is later compared and unboxed in onClick.
			tv_popup_select_left_item.setTag(i);
			ll_popup_single_select_content.addView(tv_popup_select_left_item);
			selectTextList.add(tv_popup_select_left_item);
			// For example, (1, "A", "B", "C") greys B and whites A and C; a position outside the
			// range leaves all rows white.
			if (i == currentSelectPosition) {// 默认选中
				tv_popup_select_left_item.setBackgroundColor(context.getResources().getColor(R.color.gray_e5));
			} else {
				tv_popup_select_left_item.setBackgroundColor(context.getResources().getColor(R.color.white));
			}
		}
	}

	/**
	 * 展示
	 * 
	 * @param locationView
	 *            所在控件
	 */
	public void show(View locationView) {
		MyLog.hs("111111111111111111111111111");
		// locationView only selects the window, and the popup sits at its bottom; focus is set
		// again and applied to the showing window by update.
		popupWindow.showAtLocation(locationView, Gravity.BOTTOM, 0, 0);
		popupWindow.setFocusable(true);
		popupWindow.update();
	}

	/**
	 * 消失
	 */
	public void disimms() {
		popupWindow.dismiss();
	}

	@Override
	public void onClick(View v) {
		// Only the row whose tag equals the tapped row's tag turns grey and triggers one callback;
		// the rest turn white. Tapping index 2 of three reports (its text, 2), and the popup stays
		// open.
		for (TextView textView : selectTextList) {
			if (((Integer) textView.getTag()).intValue() == ((Integer) v.getTag()).intValue()) {// 选中
																								// 改变状态
				textView.setBackgroundColor(context.getResources().getColor(R.color.gray_e5));
				currentSelectPosition = (int) textView.getTag();
				listener.okClick(selectTextList.get(currentSelectPosition).getText().toString(),
						getCurrentSelectPosition());
			} else {// 不选中 恢复默认状态皮肤
				textView.setBackgroundColor(context.getResources().getColor(R.color.white));
			}
		}
	}

	/**
	 * @return 当前选中选项
	 */
	public int getCurrentSelectPosition() {
		return currentSelectPosition;
	}

	/**
	 * Changes only the stored index; row colors change on the next setSelectContents or tap.
	 */
	public void setCurrentSelectPosition(int currentSelectPosition) {
		this.currentSelectPosition = currentSelectPosition;
	}

	/**
	 * 设置添加屏幕的背景透明度
	 * 
	 * @param bgAlpha
	 */
	public void backgroundAlpha(float bgAlpha) {
		// alpha ranges from 0, fully transparent, to 1, opaque, and applies to the whole Activity
		// window.
		WindowManager.LayoutParams lp = ((Activity) context).getWindow().getAttributes();
		lp.alpha = bgAlpha; // 0.0-1.0
		((Activity) context).getWindow().setAttributes(lp);
	}

	/**
	 * The class is not static, so it can call backgroundAlpha on the shared instance.
	 */
	class poponDismissListener implements PopupWindow.OnDismissListener {
		@Override
		public void onDismiss() {// PopWindow隐藏时，背景变为不透明
			backgroundAlpha(1f);
		}

	}

}
