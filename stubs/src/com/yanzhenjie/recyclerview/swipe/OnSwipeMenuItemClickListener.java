// Stand-in for recyclerview-swipe 1.0's com.yanzhenjie.recyclerview.swipe.OnSwipeMenuItemClickListener: a tap
// on a button of an item's swipe menu.
package com.yanzhenjie.recyclerview.swipe;

public interface OnSwipeMenuItemClickListener {
    void onItemClick(Closeable closeable, int adapterPosition, int menuPosition, int direction);
}
