package com.telnotix.zeju.view.menu;

import android.view.View;

/**
 * Holder of the item click listener shared by the app's menu-like lists.
 */
public class FloatMenu {

    public interface OnItemClickListener {
        void onClick(View v, int position);
    }
}
