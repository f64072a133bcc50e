// Stand-in for recyclerview-swipe 1.0's com.yanzhenjie.recyclerview.swipe.SwipeMenuCreator: fills the
// left and right swipe menus of an item view type.
package com.yanzhenjie.recyclerview.swipe;

public interface SwipeMenuCreator {

    void onCreateMenu(SwipeMenu leftMenu, SwipeMenu rightMenu, int viewType);
}
