/*
 * Tests finding houses on the map in Act_MapFindHouse. At city zoom each marker is a district
 * labelled with its house count; clicking one zooms to 14 and draws the houses in view, labelled
 * with name and price, whose cards fill the ViewPager. Zooming back to 12 brings the districts
 * back and empties the cards. Filters come from popups via HousesTabTest.choose, a city is changed
 * through Act_CityList's result, and the second test checks how district values that contain one
 * another are kept in the districts parameter. labels and marker read the TextView of every
 * overlay's icon view.
 */
package com.telnotix.zeju.app.houses.map;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Overlay;
import com.telnotix.zeju.AppTest;
import com.telnotix.zeju.R;
import com.telnotix.zeju.app.houses.city.act.Act_CityList;
import com.telnotix.zeju.app.houses.city.bean.FragHouseFilterBean;
import com.telnotix.zeju.app.houses.house.Act_HouseDetails;
import com.telnotix.zeju.app.main.frag.HousesTabTest;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

public class MapFindHouseTest extends AppTest {

    static List<String> labels(BaiduMap map) {
        List<String> out = new ArrayList<>();
        // Every overlay is cast to a Marker with a TextView icon, so any other overlay type would
        // throw here.
        for (Overlay o : map.getOverlays()) out.add(((TextView) ((Marker) o).getIcon().getView()).getText().toString());
        return out;
    }

    static Marker marker(BaiduMap map, String prefix) {
        for (Overlay o : map.getOverlays())
            if (((TextView) ((Marker) o).getIcon().getView()).getText().toString().startsWith(prefix)) return (Marker) o;
        // The failure message lists every label so a missing marker is easy to spot.
        throw new AssertionError(prefix + " not in " + labels(map));
    }

    @Test
    public void districtsHousesCardsAndFilters() throws Exception {
        Act_MapFindHouse act = start(Act_MapFindHouse.class);
        BaiduMap map = ((MapView) act.findViewById(R.id.map)).getMap();
        ViewPager pager = act.findViewById(R.id.viewPager);
        // Four districts, each labelled with its name and count on two lines, such as "朝阳\n3个".
        waitFor("districts", () -> map.getOverlays().size() == 4);
        assertEquals("[朝阳\n3个, 海淀\n3个, 丰台\n3个, 通州\n4个]", labels(map).toString());
        // The map's click listener is called with the marker directly, as a tap would call it.
        map.getOnMarkerClickListener().onMarkerClick(marker(map, "朝阳"));
        waitFor("houses in view", () -> pager.getAdapter().getCount() == 2);
        assertEquals(14f, map.getMapStatus().zoom, 0);
        // Only 2 of 朝阳's 3 houses are drawn, since only the houses within the zoomed view are
        // shown.
        assertEquals("[朝阳公园壹号\n95000元/㎡, CBD国际公寓\n72000元/㎡]", labels(map).toString());
        // Tapping a house marker shows the pager at that house's card, item 1 for the second
        // house.
        map.getOnMarkerClickListener().onMarkerClick(marker(map, "CBD国际公寓"));
        waitFor("cards", () -> pager.getVisibility() == View.VISIBLE);
        assertEquals(1, pager.getCurrentItem());
        assertEquals("1003", openCard(act, pager, "CBD国际公寓"));
        settle();

        // Returning to zoom 12 brings back the district markers and clears the cards.
        map.setMapStatus(MapStatusUpdateFactory.newLatLngZoom(map.getMapStatus().target, 12f));
        waitFor("districts again", () -> map.getOverlays().size() == 4);
        assertEquals(0, pager.getAdapter().getCount());
        map.getOnMarkerClickListener().onMarkerClick(marker(map, "丰台"));
        waitFor("houses of 丰台", () -> pager.getAdapter().getCount() == 1);
        map.getOnMarkerClickListener().onMarkerClick(marker(map, "丽泽金融城"));
        assertEquals("1007", openCard(act, pager, "丽泽金融城"));
        settle();
        // Pressing OK in the price popup without choosing anything re-filters and clears the
        // cards; back at zoom 14 only 丽泽金融城 is drawn again.
        act.findViewById(R.id.ll_frag_houses_price).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.rv_filter_pop_ok).performClick();
        assertEquals(0, pager.getAdapter().getCount());
        map.setMapStatus(MapStatusUpdateFactory.newLatLngZoom(map.getMapStatus().target, 14f));
        waitFor("丽泽金融城 drawn again", () -> labels(map).size() == 1 && pager.getAdapter().getCount() == 1);
        settle();

        // The room filter "五室及以上" leaves only 朝阳公园壹号 (1002), and adding the area 通州 then leaves no
        // house and no marker.
        HousesTabTest.choose(act.findViewById(R.id.ll_frag_houses_housestype), "五室及以上");
        waitFor("filtered", () -> labels(map).size() == 1 && labels(map).get(0).startsWith("朝阳公园壹号"));
        settle();
        assertEquals("1002", openCard(act, pager, "朝阳公园壹号"));
        HousesTabTest.choose(act.findViewById(R.id.ll_frag_houses_area), "通州");
        waitFor("no houses", () -> pager.getAdapter().getCount() == 0);
        assertEquals(0, map.getOverlays().size());
        settle();

        // The city button starts Act_CityList for a result; the test starts that screen itself,
        // taps the third hot city, and hands the result back, after which the districts of 杭州 are
        // drawn.
        act.findViewById(R.id.t_city).performClick();
        ShadowActivity.IntentForResult request = shadowOf(act).getNextStartedActivityForResult();
        Act_CityList cities = (Act_CityList) startIntent(request.intent);
        waitFor("cities", () -> cities.getMCityData().size() > 2);
        // Row 1 of the city list holds a nested list of hot cities.
        RecyclerView hot = row(cities.findViewById(R.id.city_list_recyclerview), 1).itemView.findViewById(R.id.city_list_item_recyclerview);
        row(hot, 2).itemView.performClick();
        shadowOf(act).receiveResult(request.intent, Activity.RESULT_OK, shadowOf(cities).getResultIntent());
        waitFor("districts of 杭州", () -> labels(map).contains("西湖\n2个"));
        settle();
        // Choosing district 西湖 narrows the map to its one house, 黄龙学府.
        HousesTabTest.choose(act.findViewById(R.id.ll_frag_houses_area), "西湖");
        waitFor("houses of 西湖", () -> labels(map).size() == 1 && labels(map).get(0).startsWith("黄龙学府"));
    }

    @Test
    public void filterValuesContainingOneAnotherAreKeptApart() throws Exception {
        Act_MapFindHouse act = start(Act_MapFindHouse.class);
        // The filter popups must exist before the district popup's data can be replaced.
        waitFor("filters", act::getPopIsInit);
        List<FragHouseFilterBean> ids = new ArrayList<>();
        for (String[] v : new String[][]{{"一区", "1"}, {"十区", "10"}}) {
            FragHouseFilterBean b = new FragHouseFilterBean();
            b.setLabel(v[0]);
            b.setValue(v[1]);
            ids.add(b);
        }
        // The value "1" is contained in "10", which is the case the checks below care about.
        act.getDistrictsPop().updataData(ids, "districts");
        View area = act.findViewById(R.id.ll_frag_houses_area);
        // Each choice toggles a value in a comma-terminated list: 一区 gives "1,", 十区 gives "1,10,",
        // and 一区 again removes only "1," to leave "10,", not the "1" inside "10,".
        HousesTabTest.choose(area, "一区");
        HousesTabTest.choose(area, "十区");
        assertEquals("1,10,", act.getMParams().get("districts"));
        HousesTabTest.choose(area, "一区");
        assertEquals("10,", act.getMParams().get("districts"));
        // Choosing 一区 once more appends it at the end, giving "10,1,".
        HousesTabTest.choose(area, "一区");
        assertEquals("10,1,", act.getMParams().get("districts"));
    }

    /** Taps the card of the given house, which must be a page of the pager, and returns the id it opens. */
    static String openCard(Activity act, ViewPager pager, String name) {
        // Laying out the pager first makes sure its pages exist as children before they are
        // searched.
        HousesTabTest.layout(pager);
        View card = null;
        // The page whose texts contain the name is kept; if several match, the last one wins.
        for (int i = 0; i < pager.getChildCount(); i++) if (texts(pager.getChildAt(i)).contains(name)) card = pager.getChildAt(i);
        assertNotNull(name + " has no card", card);
        card.performClick();
        Intent details = shadowOf(act).getNextStartedActivity();
        assertEquals(Act_HouseDetails.class.getName(), details.getComponent().getClassName());
        return details.getStringExtra("id");
    }
}
