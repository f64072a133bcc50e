// Stand-in for the Baidu search SDK's com.baidu.mapapi.search.poi.PoiSortType: result order of a nearby search.
package com.baidu.mapapi.search.poi;

public enum PoiSortType {
    comprehensive, distance_from_near_to_far
}
