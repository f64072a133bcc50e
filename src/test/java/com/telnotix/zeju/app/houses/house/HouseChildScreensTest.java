/*
 * Exercises the screens reached from the details of house 1001: base info, the dynamics list with
 * paging, house types grouped by room count with a type's details and its price-drop sign-up, the
 * album by category, the same-price, nearby and followed lists, and the surroundings on the map
 * and as a list. Most tests reach their screen through from(), which opens the details with
 * HouseDetailsTest.open, clicks one view and returns the activity that click started. The helpers
 * rv, item, open, dialPhone and logIn come in through the static import of HouseDetailsTest.
 * status() reads the MultipleStatusView state that several tests poll. The followed-list test
 * depends on its order: the list is read before login, the house is followed after logging in, and
 * then the list is opened a second time.
 */
package com.telnotix.zeju.app.houses.house;

import static com.telnotix.zeju.app.houses.house.HouseDetailsTest.*;
import static org.junit.Assert.*;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;
import com.baidu.mapapi.map.MapView;
import com.classic.common.MultipleStatusView;
import com.google.android.material.tabs.TabLayout;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.telnotix.zeju.AppTest;
import com.telnotix.zeju.R;
import com.telnotix.zeju.app.houses.house.bean.HouseTypeBean;
import com.telnotix.zeju.app.houses.house.frag.Frag_HouseType;
import com.telnotix.zeju.app.houses.map.Act_HousePoi;
import com.telnotix.zeju.app.houses.map.Act_HousePoiList;
import com.telnotix.zeju.json.JsonParser;
import com.telnotix.zeju.json.ListWrap;
import java.time.Duration;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import static org.robolectric.Shadows.shadowOf;
import android.os.Looper;
import org.robolectric.shadows.ShadowToast;

public class HouseChildScreensTest extends AppTest {

    /** Clicks the view on the details of house 1001 and starts the screen it asked for. */
    static Activity from(int viewId) {
        // open waits for the detail sections only for id "1001", so the clicked view always
        // belongs to a fully filled screen.
        Act_HouseDetails a = open("1001");
        a.findViewById(viewId).performClick();
        // Callers cast the result to the screen they expect, so a click that starts another screen
        // fails right there with a ClassCastException.
        return follow(a);
    }

    /**
     * Tests in this file compare the value with 3 where they wait for the error state and with 0
     * once a screen has loaded.
     */
    static int status(Activity a) {
        return ((MultipleStatusView) a.findViewById(R.id.main_multiplestatusview)).getViewStatus();
    }

    @Test
    public void baseInfoListsRowsAndUnknownIdShowsError() {
        // The base-info list must reach exactly 23 rows, and row 5 is the one whose value reads
        // "精装".
        Activity b = from(R.id.t_more_details);
        assertTrue(b instanceof Act_HouseBaseDetails);
        waitFor("base info", () -> count(rv(b, R.id.recyclerview)) == 23);
        assertEquals("望京阳光苑", text(b, R.id.t_title));
        assertEquals("精装", ((TextView) item(rv(b, R.id.recyclerview), 5).findViewById(R.id.t_value)).getText().toString());
        // Id 9999 has no house, as in the details tests, so this screen ends in status 3 instead
        // of showing rows.
        Activity none = start(Act_HouseBaseDetails.class, new Intent(RuntimeEnvironment.getApplication(), Act_HouseBaseDetails.class).putExtra("id", "9999"));
        waitFor("error", () -> status(none) == 3);
    }

    @Test
    public void dynamicsLoadPageByPage() {
        // Page 1 brings 10 rows and page 2 adds 2 for a total of 12, so a third load finds no more
        // pages and get(11) is the last row of page 2.
        Act_HouseDynamicList d = (Act_HouseDynamicList) from(R.id.t_goto_dynamic);
        waitFor("page 1", () -> count(rv(d, R.id.recyclerview)) == 10);
        SmartRefreshLayout refresh = d.findViewById(R.id.refreshLayout);
        // loadMore is called with the layout directly rather than by dragging the list.
        d.loadMore(refresh);
        waitFor("page 2", () -> count(rv(d, R.id.recyclerview)) == 12);
        d.loadMore(refresh);
        // There is no wait before this check, so the end toast has to be shown during the loadMore
        // call itself.
        assertEquals("没有更多数据了", ShadowToast.getTextOfLatestToast());
        assertEquals("首次开盘", d.getMData().get(11).getTitle());
    }

    @Test
    public void houseTypesByRoomsAndTypeDetailsWithLiuzi() {
        Act_HouseType t = (Act_HouseType) from(R.id.t_goto_house_type);
        TabLayout tabs = t.findViewById(R.id.tab);
        // Three tabs means the "all" group plus two room groups, each label carrying its count,
        // for example "全部(3)" at 0 and "四室(1)" at 2.
        waitFor("tabs", () -> tabs.getTabCount() == 3);
        assertEquals("全部(3)", tabs.getTabAt(0).getText().toString());
        assertEquals("四室(1)", tabs.getTabAt(2).getText().toString());
        // Fragment 0 backs the "all" tab; requireView throws if that fragment has no view yet,
        // which is why the tabs are waited for first.
        RecyclerView all = ((Frag_HouseType) t.getMFragments().get(0)).requireView().findViewById(R.id.recyclerview);
        waitFor("all types", () -> count(all) == 3);
        RecyclerView.Adapter adapter = all.getAdapter();
        // The holder is made and bound by hand so that the same view can be bound again to a
        // second position, the way a recycled row is.
        RecyclerView.ViewHolder recycled = adapter.createViewHolder(all, 0);
        adapter.bindViewHolder(recycled, 0);
        ImageView picture = recycled.itemView.findViewById(R.id.iv_img);
        // Painting the image red first means the next check can only pass if binding row 1 really
        // replaced the picture.
        picture.setImageDrawable(new ColorDrawable(Color.RED));
        ((Frag_HouseType) t.getMFragments().get(0)).getMData().get(1).setHouse_url(null);
        // Row 1 now has a null house_url, so binding must fall back to the default_house_img
        // mipmap.
        adapter.bindViewHolder(recycled, 1);
        assertEquals(R.mipmap.default_house_img, shadowOf(picture.getDrawable()).getCreatedFromResId());
        ((ViewPager) t.findViewById(R.id.viewpager)).setCurrentItem(2);
        // Page 2 of the pager is the four-room group, which holds a single type.
        RecyclerView four = ((Frag_HouseType) t.getMFragments().get(2)).requireView().findViewById(R.id.recyclerview);
        waitFor("four rooms", () -> count(four) == 1);
        item(four, 0).performClick();
        // The clicked type row starts the type details screen, and its title, layout and area are
        // checked once they are loaded.
        Activity d = follow(t);
        assertTrue(d instanceof Act_HouseTypeDetails);
        waitFor("type", () -> "C户型".equals(text(d, R.id.t_title)));
        assertEquals("4室2厅一厨2卫", text(d, R.id.t_family));
        assertEquals("143㎡", text(d, R.id.t_house_acreage));
        // An empty phone keeps the price-drop dialog open; the valid number sends the sign-up,
        // which api.liuziRecords() then holds as its only entry.
        d.findViewById(R.id.t_subscribe).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("降价通知", ((TextView) dialog.findViewById(R.id.tvTitle_dialog)).getText().toString());
        dialPhone(dialog, "");
        assertTrue(dialog.isShowing());
        dialPhone(dialog, "13912345678");
        waitFor("liuzi", () -> "降价通知预约成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, api.liuziRecords().size());
        // Idling 30 s, showing the dialog again and idling 31 s more spans over a minute since the
        // earlier showing, and the dialog must still be up afterwards.
        ProgressDialog pd = ((Act_HouseTypeDetails) d).getPd();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        pd.show();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        assertTrue("the earlier showing's timeout closes only that showing", pd.isShowing());
        // Dismissing it leaves no dialog showing when the test ends.
        pd.dismiss();
    }

    @Test
    public void houseTypesSkipAGroupWithoutValue() throws Exception {
        // Id 9999 returns no groups, so the tab bar stays empty and initTag can then be fed groups
        // by hand.
        Act_HouseType t = start(Act_HouseType.class, new Intent(RuntimeEnvironment.getApplication(), Act_HouseType.class).putExtra("id", "9999"));
        settle();
        TabLayout tabs = t.findViewById(R.id.tab);
        assertEquals(0, tabs.getTabCount());
        // The middle group has a label and a count but no value; the two remaining groups give two
        // tabs, so "三室" becomes tab 1 and its fragment gets the type "3".
        ListWrap<HouseTypeBean> answer = new JsonParser().json2List("{\"code\":200,\"data\":[],\"groups\":[{\"label\":\"全部\",\"count\":3,"
                + "\"value\":\"全部\"},{\"label\":\"其他\",\"count\":1},{\"label\":\"三室\",\"count\":2,\"value\":\"3\"}]}", HouseTypeBean.class);
        t.initTag(answer.getGroups());
        assertEquals(2, tabs.getTabCount());
        assertEquals("三室(2)", tabs.getTabAt(1).getText().toString());
        assertEquals("3", ((Frag_HouseType) t.getMFragments().get(1)).getMType());
    }

    @Test
    public void albumByCategoryTabsWithPreview() {
        // Seven pictures fall into three categories: items 0–2, items 3–4 and items 5–6, which the
        // page counters below bear out.
        Activity_HousesImgs a = (Activity_HousesImgs) from(R.id.t_goto_imgs);
        ViewPager pager = a.findViewById(R.id.bi_viewpager);
        TabLayout tabs = a.findViewById(R.id.tl_houses_imgs_types);
        waitFor("album", () -> pager.getAdapter() != null && pager.getAdapter().getCount() == 7 && tabs.getTabCount() == 3);
        // The visibility checks come after a second of main-looper idling, so any delayed step
        // that hides showimg has already run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.VISIBLE, pager.getVisibility());
        assertEquals(View.GONE, a.showimg.getVisibility());
        assertEquals("效果图", text(a, R.id.tv_houses_imgs_title));
        assertEquals("1/3", text(a, R.id.tv_houses_imgs_page));
        // Selecting tab 1 jumps to item 3, the start of the second category, and the counter
        // restarts at 1 of its 2 pictures.
        tabs.getTabAt(1).select();
        assertEquals(3, pager.getCurrentItem());
        assertEquals("实景图", text(a, R.id.tv_houses_imgs_title));
        assertEquals("1/2", text(a, R.id.tv_houses_imgs_page));
        // Moving to 5 enters the third category; the counter is the position minus the category
        // start plus one, 5 − 5 + 1 = 1 of 2, and the tab follows the pager.
        pager.setCurrentItem(4);
        pager.setCurrentItem(5);
        assertEquals("样板间", text(a, R.id.tv_houses_imgs_title));
        assertEquals("1/2", text(a, R.id.tv_houses_imgs_page));
        assertEquals(2, tabs.getSelectedTabPosition());
        // Going back to 4 gives 4 − 3 + 1 = 2 of 2 with tab 1 selected, and the pager must stay at
        // 4 instead of being sent to the category's first item.
        pager.setCurrentItem(4);
        assertEquals(4, pager.getCurrentItem());
        assertEquals("2/2", text(a, R.id.tv_houses_imgs_page));
        assertEquals(1, tabs.getSelectedTabPosition());
        // After setShowimage, showimg is visible and a second later the activity is finishing.
        a.setShowimage();
        assertEquals(View.VISIBLE, a.showimg.getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(a.isFinishing());

        // House 1005's album has an empty group; the test selects tab 2 and requires the pager to
        // stay at item 0.
        Activity_HousesImgs villa = start(Activity_HousesImgs.class, new Intent(RuntimeEnvironment.getApplication(), Activity_HousesImgs.class).putExtra("id", "1005"));
        TabLayout villaTabs = villa.findViewById(R.id.tl_houses_imgs_types);
        waitFor("album with an empty group", () -> villaTabs.getTabCount() == 3);
        villaTabs.getTabAt(2).select();
        assertEquals(0, ((ViewPager) villa.findViewById(R.id.bi_viewpager)).getCurrentItem());
    }

    @Test
    public void otherListsBySamePriceNearbyAndFollowed() {
        // The same-price and nearby lists only need more than one row, and their titles tell them
        // apart.
        Activity same = from(R.id.ll_same_price_house);
        waitFor("same price", () -> count(rv(same, R.id.recyclerview)) > 1);
        assertEquals("同价位楼盘", text(same, R.id.t_title));
        Activity near = from(R.id.ll_periphery);
        waitFor("nearby", () -> count(rv(near, R.id.recyclerview)) > 1);
        assertEquals("周边楼盘", text(near, R.id.t_title));
        // The followed list is opened directly, with the endpoint and title as extras, because it
        // is reached this way and not from the details screen.
        Intent followed = new Intent(RuntimeEnvironment.getApplication(), Act_HouseOtherList.class)
                .putExtra("connectorname", "api/customer_favorites").putExtra("title", "关注楼盘");
        Activity none = start(Act_HouseOtherList.class, followed);
        // Before login the list shows status 3 and asks to log in; pulling to refresh there must
        // still complete.
        waitFor("not logged in", () -> status(none) == 3 && "请先登录".equals(ShadowToast.getTextOfLatestToast()));
        HouseSearchTest.pull(none.findViewById(R.id.refreshLayout));
        // The first tap on ll_collection opens login, logIn completes it, and the second tap
        // follows the house.
        Act_HouseDetails a = open("1001");
        a.findViewById(R.id.ll_collection).performClick();
        logIn(follow(a));
        a.findViewById(R.id.ll_collection).performClick();
        waitFor("followed", () -> "取消关注".equals(text(a, R.id.t_collection)));
        // A new copy of the followed list then holds that one house.
        Activity mine = start(Act_HouseOtherList.class, followed);
        waitFor("followed list", () -> count(rv(mine, R.id.recyclerview)) == 1);
        assertTrue(texts(item(rv(mine, R.id.recyclerview), 0)).contains("望京阳光苑"));
    }

    @Test
    public void surroundingsOnMapAndInListWithDistances() {
        // The overlay counts include the house marker, as the banks check below shows: 11 is the
        // house plus 10 stops, and 3 is the house plus 2.
        Act_HousePoi p = (Act_HousePoi) from(R.id.v_click);
        MapView map = p.findViewById(R.id.map);
        waitFor("bus stops, first page", () -> map.getMap().getOverlays().size() == 11);
        // Row 2 of the category list switches the map to schools, and getPoiType then reads 2.
        item(rv(p, R.id.recyclerview), 2).performClick();
        waitFor("schools within 3 km", () -> map.getMap().getOverlays().size() == 3);
        assertEquals(2, p.getPoiType());
        // Two taps are made before the looper is idled, so only the last category's markers may
        // remain, even if the answer for row 3 arrives afterwards.
        item(rv(p, R.id.recyclerview), 3).performClick();
        item(rv(p, R.id.recyclerview), 4).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("the house and the banks only", 3, map.getMap().getOverlays().size());
        // t_list opens the list screen, which shows 8 categories once its status is 0.
        p.findViewById(R.id.t_list).performClick();
        Act_HousePoiList l = (Act_HousePoiList) follow(p);
        waitFor("all categories", () -> status(l) == 0);
        RecyclerView list = rv(l, R.id.recyclerview);
        assertEquals(8, count(list));
        // The bus row starts collapsed to 3 stops, and clicking its status view expands it to 10.
        View busRow = item(list, 0);
        assertEquals("公交", ((TextView) busRow.findViewById(R.id.title)).getText().toString());
        RecyclerView stops = busRow.findViewById(R.id.list);
        assertEquals(3, count(stops));
        String near = ((TextView) item(stops, 0).findViewById(R.id.distance)).getText().toString();
        String far = ((TextView) item(stops, 2).findViewById(R.id.distance)).getText().toString();
        assertTrue(near.endsWith("米"));
        // Distances read like "<n>米"; dropping the unit and comparing the first and third stops
        // checks their order, for example 120 ≤ 480.
        assertTrue(Integer.parseInt(near.replace("米", "")) <= Integer.parseInt(far.replace("米", "")));
        busRow.findViewById(R.id.status).performClick();
        assertEquals(10, count(item(list, 0).findViewById(R.id.list)));
    }
}
