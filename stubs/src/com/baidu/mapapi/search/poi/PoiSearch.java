// Stand-in for the Baidu search SDK's com.baidu.mapapi.search.poi.PoiSearch: answers nearby searches from a POI
// data file (a JSON array of {category, name, address, lat, lng}) at the path in system property
// "stub.poi.file" (default "stubs/data/poi.json", relative to the working directory). A POI matches when its
// category or name contains the keyword and it lies within the radius; results come nearest first (for
// distance_from_near_to_far, else in file order), 10 a page from pageNum 0, posted to the listener on the main
// looper.
package com.baidu.mapapi.search.poi;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.utils.DistanceUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class PoiSearch {

    private static final int PAGE_SIZE = 10;
    private static String loadedKey;
    private static JSONArray loaded;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private OnGetPoiSearchResultListener listener;
    private boolean destroyed;

    private PoiSearch() {
    }

    public static PoiSearch newInstance() {
        return new PoiSearch();
    }

    public void setOnGetPoiSearchResultListener(OnGetPoiSearchResultListener listener) {
        this.listener = listener;
    }

    /** Returns false (and answers nothing) without a keyword or a centre, or after destroy(). */
    public boolean searchNearby(PoiNearbySearchOption option) {
        if (destroyed || option == null || option.location == null || option.keyword == null || option.keyword.isEmpty()) {
            return false;
        }
        final LatLng centre = option.location;
        int radius = option.radius > 0 ? option.radius : 1000;
        JSONArray data = data();
        final List<PoiInfo> matches = new ArrayList<>();
        for (int i = 0; i < data.length(); i++) {
            JSONObject item = data.optJSONObject(i);
            if (item == null || !(item.optString("category").contains(option.keyword) || item.optString("name").contains(option.keyword))) {
                continue;
            }
            PoiInfo poi = new PoiInfo();
            poi.name = item.optString("name");
            poi.address = item.optString("address");
            poi.location = new LatLng(item.optDouble("lat"), item.optDouble("lng"));
            if (DistanceUtil.getDistance(centre, poi.location) <= radius) {
                matches.add(poi);
            }
        }
        if (option.sortType == PoiSortType.distance_from_near_to_far) {
            Collections.sort(matches, new Comparator<PoiInfo>() {
                @Override
                public int compare(PoiInfo a, PoiInfo b) {
                    return Double.compare(DistanceUtil.getDistance(centre, a.location), DistanceUtil.getDistance(centre, b.location));
                }
            });
        }
        int page = Math.max(0, option.pageNum);
        int from = Math.min(matches.size(), page * PAGE_SIZE);
        final PoiResult result = new PoiResult(new ArrayList<>(matches.subList(from, Math.min(matches.size(), from + PAGE_SIZE))),
                page, (matches.size() + PAGE_SIZE - 1) / PAGE_SIZE, matches.size());
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!destroyed && listener != null) {
                    listener.onGetPoiResult(result);
                }
            }
        });
        return true;
    }

    public void destroy() {
        destroyed = true;
        listener = null;
    }

    private static synchronized JSONArray data() {
        File file = new File(System.getProperty("stub.poi.file", "stubs/data/poi.json"));
        String key = file.getAbsolutePath() + "@" + file.lastModified();
        if (!key.equals(loadedKey)) {
            try {
                loaded = new JSONArray(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
                loadedKey = key;
            } catch (IOException | JSONException e) {
                throw new IllegalStateException("cannot read the POI data file " + file.getAbsolutePath()
                        + " (set system property stub.poi.file)", e);
            }
        }
        return loaded;
    }
}
