// Stand-in for the Baidu map SDK's com.baidu.mapapi.map.Overlay: something drawn on the map, carrying an extra
// Bundle for the app.
package com.baidu.mapapi.map;

import android.os.Bundle;

public abstract class Overlay {

    private Bundle extraInfo;

    Overlay() {
    }

    public Bundle getExtraInfo() {
        return extraInfo;
    }

    public void setExtraInfo(Bundle extraInfo) {
        this.extraInfo = extraInfo;
    }
}
