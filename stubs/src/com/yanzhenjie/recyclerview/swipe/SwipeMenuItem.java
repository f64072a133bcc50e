// Stand-in for recyclerview-swipe 1.0's com.yanzhenjie.recyclerview.swipe.SwipeMenuItem: one menu button's
// look, set through chained setters.
package com.yanzhenjie.recyclerview.swipe;

import android.content.Context;

public class SwipeMenuItem {

    private final Context context;
    private int backgroundColor;
    private int width;
    private int height;
    private int textSize;
    private int textColor;
    private String text;

    public SwipeMenuItem(Context context) {
        this.context = context;
    }

    public SwipeMenuItem setBackgroundColor(int color) {
        backgroundColor = color;
        return this;
    }

    public SwipeMenuItem setWidth(int width) {
        this.width = width;
        return this;
    }

    public SwipeMenuItem setHeight(int height) {
        this.height = height;
        return this;
    }

    /**
     * textSize is stored but never applied to the menu buttons this stub builds, unlike the
     * library, which sizes each button's text with it.
     */
    public SwipeMenuItem setTextSize(int textSize) {
        this.textSize = textSize;
        return this;
    }

    public SwipeMenuItem setTextColor(int textColor) {
        this.textColor = textColor;
        return this;
    }

    public SwipeMenuItem setText(String text) {
        this.text = text;
        return this;
    }

    public String getText() {
        return text;
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int getTextColor() {
        return textColor;
    }
}
