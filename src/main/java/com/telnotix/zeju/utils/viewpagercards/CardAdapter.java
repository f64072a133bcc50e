/*
 * Exposes a pager's cards and one base shadow elevation; maximum elevation scales that base
 * eightfold.
 */
package com.telnotix.zeju.utils.viewpagercards;

import androidx.cardview.widget.CardView;

public interface CardAdapter {

	/** 卡片最大阴影高度相对于基础阴影高度的倍数 */
	int MAX_ELEVATION_FACTOR = 8;

	int getCount();

	float getBaseElevation();

	CardView getCardViewAt(int position);

}
