package com.telnotix.zeju.app.houses.house;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import androidx.recyclerview.widget.RecyclerView;
import com.classic.common.MultipleStatusView;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.telnotix.zeju.AppTest;
import com.telnotix.zeju.R;
import com.telnotix.zeju.app.main.frag.HousesTabTest;
import com.telnotix.zeju.view.textview.ClearEditText;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class HouseSearchTest extends AppTest {

    @Test
    public void keywordSearchPagesAndOpensHouse() {
        Act_HouseSearch search = start(Act_HouseSearch.class);
        RecyclerView list = search.findViewById(R.id.recyclerview);
        MultipleStatusView status = search.findViewById(R.id.main_multiplestatusview);
        SmartRefreshLayout refresh = search.findViewById(R.id.refreshLayout);
        ClearEditText box = search.findViewById(R.id.et_content);
        box.setText("号");
        waitFor("page 1", () -> count(list) == 10);
        HousesTabTest.more(refresh);
        waitFor("page 2", () -> count(list) == 12);
        HousesTabTest.more(refresh);
        waitFor("end toast", () -> "没有更多数据了".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(12, count(list));
        box.setText("");
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        assertEquals(12, count(list));
        row(list, 1).itemView.performClick();
        Intent details = shadowOf(search).getNextStartedActivity();
        assertEquals(Act_HouseDetails.class.getName(), details.getComponent().getClassName());
        assertEquals("1002", details.getStringExtra("id"));
        box.setText("无此楼盘");
        waitFor("empty", () -> status.getViewStatus() == 2);
    }
}
