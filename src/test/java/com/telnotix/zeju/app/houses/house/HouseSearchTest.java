/*
 * Tests keyword search on Act_HouseSearch and provides pull, a pull-to-refresh helper that other
 * tests use. Typing a keyword loads 10 rows and then 12 after one more page; a third load only
 * shows the end toast. An empty next page passed through processingListData keeps the rows,
 * clearing the box keeps the list, a tapped row opens its details, and a keyword with no match
 * shows the empty state, from which pull must still complete.
 */
package com.telnotix.zeju.app.houses.house;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import androidx.recyclerview.widget.RecyclerView;
import com.classic.common.MultipleStatusView;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;
import com.scwang.smart.refresh.layout.simple.SimpleMultiListener;
import com.telnotix.zeju.AppTest;
import com.telnotix.zeju.R;
import com.telnotix.zeju.app.main.bean.HouseBean;
import com.telnotix.zeju.app.main.frag.HousesTabTest;
import com.telnotix.zeju.view.textview.ClearEditText;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class HouseSearchTest extends AppTest {

    /** Pulls to refresh and waits for the spinner to close after the answer. */
    static void pull(SmartRefreshLayout refresh) {
        // Every state the layout enters is recorded, so the wait can tell that a refresh really
        // ran and not only that the state is None.
        java.util.List<RefreshState> states = new java.util.ArrayList<>();
        refresh.setOnMultiListener(new SimpleMultiListener() {
            @Override
            public void onStateChanged(RefreshLayout layout, RefreshState from, RefreshState to) {
                states.add(to);
            }
        });
        // Idling first lets pending main-looper work finish before autoRefresh is asked to start,
        // and it must report that it started.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        assertTrue(refresh.autoRefresh());
        // Both conditions are needed, since None alone also holds before the refresh begins.
        waitFor("the spinner to close", () -> states.contains(RefreshState.Refreshing) && refresh.getState() == RefreshState.None);
    }

    @Test
    public void keywordSearchPagesAndOpensHouse() {
        Act_HouseSearch search = start(Act_HouseSearch.class);
        RecyclerView list = search.findViewById(R.id.recyclerview);
        MultipleStatusView status = search.findViewById(R.id.main_multiplestatusview);
        SmartRefreshLayout refresh = search.findViewById(R.id.refreshLayout);
        ClearEditText box = search.findViewById(R.id.et_content);
        box.setText("号");
        // Setting the text alone starts the search; no button is pressed.
        waitFor("page 1", () -> count(list) == 10);
        HousesTabTest.more(refresh);
        waitFor("page 2", () -> count(list) == 12);
        HousesTabTest.more(refresh);
        waitFor("end toast", () -> "没有更多数据了".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(12, count(list));
        // A reply with no rows and total_pages 2 is fed straight to the list handler; status 0
        // means the 12 rows stay instead of switching to the empty view.
        search.processingListData("{\"code\":200,\"data\":[],\"total_pages\":2}", HouseBean.class, search.getMData(), status, refresh, list, list.getAdapter());
        assertEquals("an empty next page keeps the rows", 0, status.getViewStatus());
        box.setText("");
        // After a second of idling with the box cleared, the 12 rows are still there.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        assertEquals(12, count(list));
        // Row 1 is house 1002, which the details intent must carry as its id.
        row(list, 1).itemView.performClick();
        Intent details = shadowOf(search).getNextStartedActivity();
        assertEquals(Act_HouseDetails.class.getName(), details.getComponent().getClassName());
        assertEquals("1002", details.getStringExtra("id"));
        box.setText("无此楼盘");
        // Status 2 is the empty state that a keyword with no houses leads to.
        waitFor("empty", () -> status.getViewStatus() == 2);
        pull(refresh);
    }
}
