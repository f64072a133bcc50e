/*
 * Keeps a clear icon in the right compound drawable slot in step with focus and content, and
 * treats a release over that icon as a request to empty the field. updateClearIcon runs at setup,
 * on every text change and on every focus change, and each time leaves the other three compound
 * drawables as they were. The touch check first tests that the icon is there, so a hidden icon
 * cannot be tapped.
 */
package com.telnotix.zeju.view.textview;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

/**
 * An EditText with a clear icon at its right end, shown while it has focus and text; tapping the
 * icon empties the field.
 */
public class ClearEditText extends EditText {

    private Drawable clearIcon;

    public ClearEditText(Context context) {
        super(context);
        init();
    }

    public ClearEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ClearEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // A platform drawable; a compound drawable needs bounds, set just below, before
        // setCompoundDrawables can draw it.
        clearIcon = getContext().getResources().getDrawable(android.R.drawable.ic_menu_close_clear_cancel);
        // Sized at 1.2 times the text size; for example, 40 px text gives a 48 px square icon.
        int size = (int) (getTextSize() * 1.2f);
        clearIcon.setBounds(0, 0, size, size);
        // Runs once here so the icon's state is right before any text or focus change.
        updateClearIcon();
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                updateClearIcon();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    private void updateClearIcon() {
        Drawable[] drawables = getCompoundDrawables();
        // The icon is shown only while the field has focus and holds at least one character.
        boolean show = hasFocus() && length() > 0;
        // The left, top and bottom drawables are read and set back unchanged, so only the right
        // slot changes.
        setCompoundDrawables(drawables[0], drawables[1], show ? clearIcon : null, drawables[3]);
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        updateClearIcon();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null
                && event.getX() >= getWidth() - getPaddingRight() - clearIcon.getBounds().width()) {
            // Emptying the text fires onTextChanged, which hides the icon again; the up is
            // consumed, so the base EditText does not handle it.
            setText("");
            return true;
        }
        return super.onTouchEvent(event);
    }

    /**
     * The text without leading and trailing blanks.
     */
    public String getTextZ() {
        // Trims only the returned string; the field's text stays unchanged.
        return getText().toString().trim();
    }
}
