// Stand-in for the Baidu search SDK's com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener: receives POI
// search results (only onGetPoiResult is ever called here).
package com.baidu.mapapi.search.poi;

public interface OnGetPoiSearchResultListener {

    void onGetPoiResult(PoiResult result);

    void onGetPoiDetailResult(PoiDetailResult result);

    void onGetPoiDetailResult(PoiDetailSearchResult result);

    void onGetPoiIndoorResult(PoiIndoorResult result);
}
