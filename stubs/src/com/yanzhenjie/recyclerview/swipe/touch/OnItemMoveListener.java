// Stand-in for recyclerview-swipe 1.0's com.yanzhenjie.recyclerview.swipe.touch.OnItemMoveListener:
// told by SwipeMenuRecyclerView when a dragged item moves or a swiped item is dismissed.
package com.yanzhenjie.recyclerview.swipe.touch;

public interface OnItemMoveListener {

    /** Returns true when the move was applied to the adapter. */
    boolean onItemMove(int fromPosition, int toPosition);

    void onItemDismiss(int position);
}
