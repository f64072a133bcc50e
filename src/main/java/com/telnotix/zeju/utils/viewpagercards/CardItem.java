/*
 * Holds two int values, title and text, fixed by the constructor and returned unchanged by the
 * getters.
 */
package com.telnotix.zeju.utils.viewpagercards;

public class CardItem {
	private int mTitleResource;
	private int mTextResource;

	public CardItem(int title, int text) {
		mTitleResource = title;
		mTextResource = text;
	}

	public int getText() {
		return mTextResource;
	}

	public int getTitle() {
		return mTitleResource;
	}
}
