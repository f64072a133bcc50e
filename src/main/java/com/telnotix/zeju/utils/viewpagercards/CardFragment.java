/*
 * Fragment holding one card inflated from fragment_adapter; when its view is created, the card's
 * maximum elevation is set to eight times its layout elevation, reserving room to raise the shadow
 * later.
 */
package com.telnotix.zeju.utils.viewpagercards;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;

import com.telnotix.zeju.R;

public class CardFragment extends Fragment {
	private CardView mCardView;

	public CardFragment() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_adapter, container, false);
		mCardView = view.findViewById(R.id.cardView);
		mCardView.setMaxCardElevation(mCardView.getCardElevation() * CardAdapter.MAX_ELEVATION_FACTOR);
		return view;
	}

	/**
	 * Null until onCreateView has run, and points at the card of the most recently created view.
	 */
	public CardView getCardView() {
		return mCardView;
	}
}
