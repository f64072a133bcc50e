// Stand-in for the Baidu map SDK's com.baidu.mapapi.map.MapView: a plain grey FrameLayout holding a BaiduMap;
// its touches go to the map's touch listener. Nothing is drawn.
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

/**
 * The scale and zoom-control switches only record a flag, and touches go to the stub map rather
 * than panning or zooming it, unlike the SDK's MapView.
 */
public class MapView extends FrameLayout {

    private final BaiduMap map = new BaiduMap();
    private boolean scaleControlShown = true;
    private boolean zoomControlsShown = true;

    public MapView(Context context) {
        this(context, null);
    }

    public MapView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MapView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setBackgroundColor(Color.rgb(0xE8, 0xE8, 0xE0));
    }

    public BaiduMap getMap() {
        return map;
    }

    public void showScaleControl(boolean show) {
        scaleControlShown = show;
    }

    public void showZoomControls(boolean show) {
        zoomControlsShown = show;
    }

    public boolean isScaleControlShown() {
        return scaleControlShown;
    }

    public boolean isZoomControlsShown() {
        return zoomControlsShown;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        map.dispatchTouch(event);
        return true;
    }
}
