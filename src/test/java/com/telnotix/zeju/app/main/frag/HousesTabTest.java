/*
 * Robolectric tests of the houses tab in Act_Main: paging through the list served by the api stub,
 * pull-to-refresh, filter pop-ups picked by label, and the error state with its retry. Counts
 * follow the stub's data: 10 rows on page 1, 13 after page 2, 4 for one area. The public helpers
 * choose, layout and more let other tests drive the same pop-ups and paging.
 */
package com.telnotix.zeju.app.main.frag;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.classic.common.MultipleStatusView;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.telnotix.zeju.AppTest;
import com.telnotix.zeju.R;
import com.telnotix.zeju.app.houses.house.Act_HouseSearch;
import com.telnotix.zeju.app.houses.map.Act_MapFindHouse;
import com.telnotix.zeju.app.main.Act_Main;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class HousesTabTest extends AppTest {

    /** Opens the pop-up of a filter tab and clicks the option with the given label, then OK. */
    public static void choose(View tab, String label) {
        // Clicking the tab shows its pop-up, taken as the latest pop-up window the application
        // shadow has seen.
        tab.performClick();
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(pop.isShowing());
        View content = pop.getContentView();
        // A manual measure and layout gives the pop-up content its rows before they are searched
        // by text.
        layout(content);
        View item = find(content, label);
        // On failure the message lists the pop-up's texts. The label's parent row, not the
        // TextView itself, takes the click, and OK then applies the filter.
        assertNotNull(label + " in " + texts(content), item);
        ((View) item.getParent()).performClick();
        content.findViewById(R.id.rv_filter_pop_ok).performClick();
    }

    public static void layout(View v) {
        // Fixed 1080-pixel width and height up to 4000. The layout runs twice with the looper
        // idled between, so work posted by the first pass is run and then laid out.
        v.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
        v.layout(0, 0, 1080, v.getMeasuredHeight());
        shadowOf(Looper.getMainLooper()).idle();
        v.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
        v.layout(0, 0, 1080, v.getMeasuredHeight());
    }

    static View find(View v, String text) {
        // Depth-first in child order; returns the first TextView whose text equals the label
        // exactly, or null if none does.
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = find(((ViewGroup) v).getChildAt(i), text);
                if (f != null) return f;
            }
        return null;
    }

    /** Pulls up for the next page once the layout has settled from the last one. */
    public static void more(SmartRefreshLayout refresh) {
        // Two seconds of idling let the previous load finish settling; autoLoadMore reports
        // whether it started, and the assert fails if it did not.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        assertTrue(refresh.autoLoadMore());
    }

    @Test
    public void housesTabListsPagesAndFilters() {
        Act_Main main = start(Act_Main.class);
        Frag_Houses frag = main.getFrag_Houses();
        // Waits until the filter conditions have loaded before switching tabs, so the pop-ups are
        // set up when getPopIsInit is checked.
        waitFor("conditions", () -> frag.getFilterData() != null);
        main.findViewById(R.id.ll_main_houses1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View v = frag.requireView();
        RecyclerView list = v.findViewById(R.id.frag_houses_recyclerview);
        MultipleStatusView status = v.findViewById(R.id.main_multiplestatusview);
        SmartRefreshLayout refresh = v.findViewById(R.id.refreshLayout);
        // The first page has 10 rows; page 2 adds 3 for 13, and a further pull only shows the
        // 没有更多数据了 toast, leaving 13.
        waitFor("page 1", () -> count(list) == 10);
        assertTrue(frag.getPopIsInit());
        v.findViewById(R.id.ll_fragment_house_search_houses).performClick();
        assertEquals(Act_HouseSearch.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        v.findViewById(R.id.t_map_find).performClick();
        assertEquals(Act_MapFindHouse.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        more(refresh);
        waitFor("page 2", () -> count(list) == 13);
        more(refresh);
        waitFor("end toast", () -> "没有更多数据了".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(13, count(list));
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        // Refresh resets the list to the first page of 10.
        assertTrue(refresh.autoRefresh());
        waitFor("refreshed", () -> count(list) == 10);
        // Area 通州 narrows the list to 4 rows and becomes the tab label; adding the price filter
        // leaves no rows, which is status 2.
        choose(v.findViewById(R.id.ll_frag_houses_area), "通州");
        waitFor("通州", () -> count(list) == 4);
        assertEquals("通州", ((TextView) v.findViewById(R.id.tv_frag_houses_area)).getText().toString());
        choose(v.findViewById(R.id.ll_frag_houses_price), "10万以上");
        waitFor("empty", () -> status.getViewStatus() == 2);
    }

    @Test
    public void failedRequestShowsErrorAndRetryReloads() throws Exception {
        Act_Main main = start(Act_Main.class);
        main.findViewById(R.id.ll_main_houses1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View v = main.getFrag_Houses().requireView();
        RecyclerView list = v.findViewById(R.id.frag_houses_recyclerview);
        MultipleStatusView status = v.findViewById(R.id.main_multiplestatusview);
        waitFor("list", () -> count(list) == 10);
        // Stopping the api stub makes the refresh fail, and the status view reaches its error
        // state, 3.
        api.stop();
        try {
            ((SmartRefreshLayout) v.findViewById(R.id.refreshLayout)).autoRefresh();
            waitFor("error", () -> status.getViewStatus() == 3);
        } finally {
            // The stub is restarted on port 80 in finally, so a server is running again even if
            // the wait fails.
            api = apistub.ApiServer.start(80);
        }
        // The status view's last child is clicked as retry; content status 0 then returns with 10
        // rows.
        status.getChildAt(status.getChildCount() - 1).performClick();
        waitFor("retried", () -> status.getViewStatus() == 0 && count(list) == 10);
    }
}
