// Stand-in for the Baidu map SDK's com.baidu.mapapi.map.MapStatus: the map's centre, zoom level and the box it
// shows. The box is centred on the target with a half-size of 360/2^zoom degrees, so it shrinks as zoom grows.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;

public final class MapStatus {

    public final LatLng target;
    public final float zoom;
    public final LatLngBounds bound;

    MapStatus(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
        double half = 360 / Math.pow(2, zoom);
        bound = new LatLngBounds(
                new LatLng(Math.max(-90, target.latitude - half), target.longitude - half),
                new LatLng(Math.min(90, target.latitude + half), target.longitude + half));
    }

    @Override
    public String toString() {
        return "target: " + target + ", zoom: " + zoom;
    }
}
