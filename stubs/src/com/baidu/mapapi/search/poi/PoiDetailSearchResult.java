// Stand-in for the Baidu search SDK's com.baidu.mapapi.search.poi.PoiDetailSearchResult: never produced here (no detail or
// indoor search); only the type is used.
package com.baidu.mapapi.search.poi;

public class PoiDetailSearchResult {
}
