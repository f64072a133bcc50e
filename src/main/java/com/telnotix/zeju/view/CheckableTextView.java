/*
 * TextView that carries a checked state. The state adds state_checked to its drawable state, so
 * selectors can react, and it swaps the text between two attribute strings. The constructor reads
 * attributes for a compound drawable, the two texts and the initial state; toggle and setChecked
 * then drive both effects.
 */
package com.telnotix.zeju.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.Checkable;
import android.widget.TextView;

import com.telnotix.zeju.R;

public class CheckableTextView extends TextView implements Checkable {

	private boolean mChecked = false;
	private String checkedText;
	private String defaultText;

	private static final int[] CHECKED_STATE_SET = {
			android.R.attr.state_checked,
	};

	public CheckableTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CheckableTextView);
		Drawable drawableLeft = a.getDrawable(R.styleable.CheckableTextView_ctv_drawableLeft);
		Drawable drawableRight = a.getDrawable(R.styleable.CheckableTextView_ctv_drawableEnd);
		Drawable drawableTop = a.getDrawable(R.styleable.CheckableTextView_ctv_drawableTop);
		Drawable drawableBottom = a.getDrawable(R.styleable.CheckableTextView_ctv_drawableBottom);
		defaultText = a.getString(R.styleable.CheckableTextView_ctv_defaultText);
		checkedText = a.getString(R.styleable.CheckableTextView_ctv_checkedText);
		// Sizes default to 0 pixels, which gives the drawable empty bounds unless both sizes are
		// set.
		int drawableWidth = a.getDimensionPixelSize(R.styleable.CheckableTextView_ctv_drawableWidth, 0);
		int drawableHeight = a.getDimensionPixelSize(R.styleable.CheckableTextView_ctv_drawableHeight, 0);
		boolean isChecked = a.getBoolean(R.styleable.CheckableTextView_ctv_checked, false);
		// Each setCompoundDrawables call replaces all four drawables, so if several are given,
		// only the last in the order left, end, top, bottom remains.
		if (null != drawableLeft) {
			drawableLeft.setBounds(0, 0, drawableWidth, drawableHeight);
			setCompoundDrawables(drawableLeft, null, null, null);
		}
		if (null != drawableRight) {
			drawableRight.setBounds(0, 0, drawableWidth, drawableHeight);
			setCompoundDrawables(null, null, drawableRight, null);
		}
		if (null != drawableTop) {
			drawableTop.setBounds(0, 0, drawableWidth, drawableHeight);
			setCompoundDrawables(null, drawableTop, null, null);
		}
		if (null != drawableBottom) {
			drawableBottom.setBounds(0, 0, drawableWidth, drawableHeight);
			setCompoundDrawables(null, null, null, drawableBottom);
		}
		// When the initial state is false, setChecked changes nothing, so the text is set
		// explicitly on the next line.
		setChecked(isChecked);
		setCheckedText(isChecked);
		a.recycle();
	}

	private void setCheckedText(boolean isChecked) {
		// Text is swapped only when both strings are non-empty; otherwise the text from XML stays.
		if (!TextUtils.isEmpty(checkedText) && !TextUtils.isEmpty(defaultText)) {
			setText(isChecked ? checkedText : defaultText);
		}
	}

	@Override
	public boolean isChecked() {
		return mChecked;
	}

	@Override
	public void setChecked(boolean checked) {
		// An unchanged state returns early and skips the redraw.
		if (checked != mChecked) {
			mChecked = checked;
			refreshDrawableState();
			setCheckedText(mChecked);
		}
	}

	@Override
	public void toggle() {
		setChecked(!mChecked);
	}

	@Override
	public int[] onCreateDrawableState(int extraSpace) {
		// One extra slot is reserved so that merging the single checked state fits in the array.
		final int[] drawableState = super.onCreateDrawableState(extraSpace + 1);
		if (isChecked()) {
			mergeDrawableStates(drawableState, CHECKED_STATE_SET);
		}
		return drawableState;
	}
}
