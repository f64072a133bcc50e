// Stand-in for the Baidu map SDK's com.baidu.mapapi.map.BitmapDescriptor: a marker image, kept as the drawable
// resource id or the view it was made from (nothing is rendered).
package com.baidu.mapapi.map;

import android.view.View;

public final class BitmapDescriptor {

    private final int resourceId;
    private final View view;

    BitmapDescriptor(int resourceId, View view) {
        this.resourceId = resourceId;
        this.view = view;
    }

    public int getResourceId() {
        return resourceId;
    }

    public View getView() {
        return view;
    }
}
