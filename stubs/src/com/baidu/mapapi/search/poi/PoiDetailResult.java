// Stand-in for the Baidu search SDK's com.baidu.mapapi.search.poi.PoiDetailResult: never produced here (no detail or
// indoor search); only the type is used.
package com.baidu.mapapi.search.poi;

public class PoiDetailResult {
}
