/*
 * Checks the city picker. It covers the picker's groups and index bar, and checks that a pick
 * saves the city name and id in preferences and that the main activity's home and houses tabs
 * reload for that city. It also checks that a located city is resolved by name. A system property
 * sets the reported location city and is cleared after each test. Both tests build on open, which
 * waits for the city data and the location, and on pick, which clicks a city through the nested
 * lists.
 */
package com.telnotix.zeju.app.houses.city;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import com.google.gson.Gson;
import com.telnotix.zeju.AppTest;
import com.telnotix.zeju.R;
import com.telnotix.zeju.app.houses.city.act.Act_CityList;
import com.telnotix.zeju.app.houses.city.bean.CityBean;
import com.telnotix.zeju.app.main.Act_Main;
import com.telnotix.zeju.app.main.HomeTest;
import com.telnotix.zeju.app.main.bean.AdBean;
import com.telnotix.zeju.app.main.bean.HouseBean;
import com.telnotix.zeju.appbase.ZejuExtKt;
import com.telnotix.zeju.view.citylist.IndexBar;
import java.util.ArrayList;
import java.util.List;
import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

public class CityListTest extends AppTest {

    @After
    public void defaultLocation() {
        // Later tests get the default located city again.
        System.clearProperty("stub.location.city");
    }

    static Act_CityList open(Intent intent) {
        Act_CityList list = (Act_CityList) startIntent(intent);
        // Ready once the groups are loaded and the first group's first entry no longer holds the
        // text shown while the location is pending.
        waitFor("cities and location", () -> list.getMCityData().size() > 0 && !list.getMCityData().get(0).getCities().get(0).getName().equals("定位中..."));
        return list;
    }

    /** Clicks the city in the given group row of the list. */
    static void pick(Act_CityList list, int group, int city) {
        RecyclerView outer = list.findViewById(R.id.city_list_recyclerview);
        // Each outer row is a group holding its own RecyclerView of cities; row() lays out both
        // the group row and the city row before the click.
        RecyclerView inner = row(outer, group).itemView.findViewById(R.id.city_list_item_recyclerview);
        row(inner, city).itemView.performClick();
    }

    static void touch(View bar, int action, float y) {
        // Sends one touch at x 5 and the given y, then runs the looper so the bar's handlers and
        // any scroll they post complete.
        bar.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, 5, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void pickedCityIsSavedAndHomeAndHousesTabsFollowIt() {
        Act_Main main = HomeTest.main();
        main.onTabClicked(main.findViewById(R.id.ll_main_houses1));
        waitFor("houses", () -> main.getFrag_Houses().getMData().size() > 0);
        main.getFrag_Houses().requireView().findViewById(R.id.tv_fragment_home_select_city).performClick();
        // The select-city button starts the picker for a result; its intent is reused both to open
        // the picker and to hand the result back.
        ShadowActivity.IntentForResult request = shadowOf(main).getNextStartedActivityForResult();
        Act_CityList list = open(request.intent);

        List<String> groups = new ArrayList<>();
        for (CityBean g : list.getMCityData()) groups.add(g.getName());
        // The location group, the hot group, then nine letter groups, 11 in all, one outer row
        // each.
        assertEquals("[当, 热, B, C, H, L, N, S, T, W, X]", groups.toString());
        assertEquals(11, count(list.findViewById(R.id.city_list_recyclerview)));
        // The location group starts with the default located city, and the hot group holds 5
        // cities.
        assertEquals("杭州", list.getMCityData().get(0).getCities().get(0).getName());
        assertEquals(5, list.getMCityData().get(1).getCities().size());

        IndexBar bar = list.findViewById(R.id.city_list_indexbar);
        assertTrue(bar.getHeight() > 0);
        // With 11 evenly split entries, y at 2.5 slots falls in the third slot, index 2, which is
        // B. The hint popup shows it and the list scrolls group 2 to the top.
        touch(bar, MotionEvent.ACTION_DOWN, bar.getHeight() * 2.5f / 11);
        PopupWindow hint = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(hint.isShowing());
        assertEquals("B", ((TextView) hint.getContentView().findViewById(R.id.dialog_letter_hint_textview)).getText().toString());
        RecyclerView outer = list.findViewById(R.id.city_list_recyclerview);
        assertEquals(2, ((LinearLayoutManager) outer.getLayoutManager()).findFirstVisibleItemPosition());
        // Lifting the finger hides the hint.
        touch(bar, MotionEvent.ACTION_UP, bar.getHeight() * 2.5f / 11);
        assertFalse(hint.isShowing());

        // Group 7 is S, whose first city is the one checked in the preferences below; the picker
        // then finishes with RESULT_OK.
        pick(list, 7, 0);
        assertTrue(list.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(list).getResultCode());
        assertEquals("上海", ZejuExtKt.getPreferenceString("CURRENT_CITY"));
        assertEquals("263804351010819", ZejuExtKt.getPreferenceString("CURRENT_CITY_ID"));

        while (shadowOf(main).getNextStartedActivity() != null) ;
        // Activities that main started earlier are drained first. Delivering the picker's result
        // to main as the system would makes the home and houses tabs reload for the saved city.
        shadowOf(main).receiveResult(request.intent, Activity.RESULT_OK, null);
        View home = main.getFrag_Home().requireView();
        waitFor("home in shanghai", () -> main.getFrag_Home().getMOperates().stream().anyMatch(o -> "滨江豪宅".equals(o.getOnline_title())));
        assertEquals("上海", ((TextView) home.findViewById(R.id.tv_fragment_home_select_city)).getText().toString());
        waitFor("houses in shanghai", () -> {
            List<HouseBean> houses = main.getFrag_Houses().getMData();
            return houses.size() > 0 && houses.stream().allMatch(h -> "上海".equals(h.getCity_name()));
        });
        Intent ad = HomeTest.await(main, "Act_AdDialog");
        assertEquals("2001", ((AdBean) ((ArrayList<?>) ad.getSerializableExtra("data")).get(0)).getDetail_param());
    }

    @Test
    public void locatedCityIsLookedUpByNameAndSelectModeReturnsTheCity() {
        Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), Act_CityList.class);
        Act_CityList list = open(intent);
        // The located city is resolved by name before it is saved, so finishing waits for that
        // lookup.
        pick(list, 0, 0);
        waitFor("lookup", list::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(list).getResultCode());
        assertEquals("杭州", ZejuExtKt.getPreferenceString("CURRENT_CITY"));
        assertEquals("263804351010820", ZejuExtKt.getPreferenceString("CURRENT_CITY_ID"));

        // The next open reports a located city the app has not opened; the list shows it without
        // the trailing 市.
        System.setProperty("stub.location.city", "三亚市");
        Act_CityList unknown = open(intent);
        assertEquals("三亚", unknown.getMCityData().get(0).getCities().get(0).getName());
        pick(unknown, 0, 0);
        waitFor("error", () -> "暂未开通该城市：三亚".equals(ShadowToast.getTextOfLatestToast()));
        // The failed lookup keeps the picker open and leaves the saved city unchanged.
        assertFalse(unknown.isFinishing());
        assertEquals("杭州", ZejuExtKt.getPreferenceString("CURRENT_CITY"));

        // new Intent(intent) copies the intent, so the isSelect extra does not reach the later
        // open(intent).
        Act_CityList select = open(new Intent(intent).putExtra("isSelect", true));
        // In select mode the picked hot city comes back as the result's data and the preferences
        // keep their values.
        pick(select, 1, 0);
        assertEquals(Activity.RESULT_OK, shadowOf(select).getResultCode());
        CityBean picked = (CityBean) shadowOf(select).getResultIntent().getSerializableExtra("data");
        assertEquals("北京", picked.getName());
        assertEquals("263804351010818", picked.getId());
        assertEquals("杭州", ZejuExtKt.getPreferenceString("CURRENT_CITY"));

        Act_CityList noId = open(intent);
        // Replaces the first hot city with one whose id is null, so picking it must look the id up
        // by name before saving.
        noId.getMCityData().get(1).getCities().set(0, new Gson().fromJson("{\"name\":\"北京\",\"id\":null}", CityBean.class));
        pick(noId, 1, 0);
        waitFor("lookup of a city without id", noId::isFinishing);
        assertEquals("263804351010818", ZejuExtKt.getPreferenceString("CURRENT_CITY_ID"));
    }
}
