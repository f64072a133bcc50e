// Stand-in for SwipeBackLayout's me.imid.swipebacklayout.lib.app.SwipeBackActivity: an androidx
// AppCompatActivity that keeps the swipe-back flag; there is no swipe gesture.
package me.imid.swipebacklayout.lib.app;

import androidx.appcompat.app.AppCompatActivity;

public class SwipeBackActivity extends AppCompatActivity {

    private boolean swipeBackEnable = true;

    public void setSwipeBackEnable(boolean enable) {
        swipeBackEnable = enable;
    }

    public boolean isSwipeBackEnable() {
        return swipeBackEnable;
    }
}
