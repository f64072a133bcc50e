package com.telnotix.zeju.app.houses.map;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;
import androidx.viewpager.widget.ViewPager;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Overlay;
import com.telnotix.zeju.AppTest;
import com.telnotix.zeju.R;
import com.telnotix.zeju.app.houses.house.Act_HouseDetails;
import com.telnotix.zeju.app.main.frag.HousesTabTest;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;

public class MapFindHouseTest extends AppTest {

    static List<String> labels(BaiduMap map) {
        List<String> out = new ArrayList<>();
        for (Overlay o : map.getOverlays()) out.add(((TextView) ((Marker) o).getIcon().getView()).getText().toString());
        return out;
    }

    static Marker marker(BaiduMap map, String prefix) {
        for (Overlay o : map.getOverlays())
            if (((TextView) ((Marker) o).getIcon().getView()).getText().toString().startsWith(prefix)) return (Marker) o;
        throw new AssertionError(prefix + " not in " + labels(map));
    }

    @Test
    public void districtsHousesCardsAndFilters() throws Exception {
        Act_MapFindHouse act = start(Act_MapFindHouse.class);
        BaiduMap map = ((MapView) act.findViewById(R.id.map)).getMap();
        ViewPager pager = act.findViewById(R.id.viewPager);
        waitFor("districts", () -> map.getOverlays().size() == 4);
        assertEquals("[朝阳\n3个, 海淀\n3个, 丰台\n3个, 通州\n4个]", labels(map).toString());
        map.getOnMarkerClickListener().onMarkerClick(marker(map, "朝阳"));
        waitFor("houses in view", () -> pager.getAdapter().getCount() == 2);
        assertEquals(14f, map.getMapStatus().zoom, 0);
        assertEquals("[朝阳公园壹号\n95000元/㎡, CBD国际公寓\n72000元/㎡]", labels(map).toString());
        map.getOnMarkerClickListener().onMarkerClick(marker(map, "CBD国际公寓"));
        waitFor("cards", () -> pager.getVisibility() == View.VISIBLE);
        assertEquals(1, pager.getCurrentItem());
        HousesTabTest.layout(pager);
        View card = null;
        for (int i = 0; i < pager.getChildCount(); i++) if (texts(pager.getChildAt(i)).contains("CBD国际公寓")) card = pager.getChildAt(i);
        card.performClick();
        Intent details = shadowOf(act).getNextStartedActivity();
        assertEquals(Act_HouseDetails.class.getName(), details.getComponent().getClassName());
        assertEquals("1003", details.getStringExtra("id"));
        HousesTabTest.choose(act.findViewById(R.id.ll_frag_houses_housestype), "三室");
        waitFor("filtered", () -> pager.getAdapter().getCount() == 1);
        assertEquals(1, labels(map).size());
        assertTrue(labels(map).get(0).startsWith("朝阳公园壹号"));
        settle();
        HousesTabTest.choose(act.findViewById(R.id.ll_frag_houses_area), "通州");
        waitFor("no houses", () -> pager.getAdapter().getCount() == 0);
        assertEquals(0, map.getOverlays().size());
    }
}
