// Stand-in for the Baidu map SDK's com.baidu.mapapi.map.MapStatusUpdateFactory: builds MapStatusUpdates.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public final class MapStatusUpdateFactory {

    private MapStatusUpdateFactory() {
    }

    /** Centre on the point at the zoom level (clamped to the map's 3..21 range). */
    public static MapStatusUpdate newLatLngZoom(LatLng target, float zoom) {
        return new MapStatusUpdate(target, Math.max(3f, Math.min(21f, zoom)));
    }
}
