package com.telnotix.zeju.base;

import androidx.fragment.app.Fragment;

/**
 * Empty page that a pager shows instead of a not-yet-loaded fragment.
 */
public class PlaceHolderFragment extends Fragment {

    public static PlaceHolderFragment getInstance() {
        return new PlaceHolderFragment();
    }
}
