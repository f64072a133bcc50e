// Stand-in for the Baidu search SDK's com.baidu.mapapi.search.poi.PoiResult: one page of a nearby search.
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.PoiInfo;

import java.util.List;

public class PoiResult {

    private final List<PoiInfo> allPoi;
    private final int currentPageNum;
    private final int totalPageNum;
    private final int totalPoiNum;

    PoiResult(List<PoiInfo> allPoi, int currentPageNum, int totalPageNum, int totalPoiNum) {
        this.allPoi = allPoi;
        this.currentPageNum = currentPageNum;
        this.totalPageNum = totalPageNum;
        this.totalPoiNum = totalPoiNum;
    }

    /** The POIs of this page (empty when nothing matched). */
    public List<PoiInfo> getAllPoi() {
        return allPoi;
    }

    public int getCurrentPageNum() {
        return currentPageNum;
    }

    public int getTotalPageNum() {
        return totalPageNum;
    }

    public int getTotalPoiNum() {
        return totalPoiNum;
    }
}
