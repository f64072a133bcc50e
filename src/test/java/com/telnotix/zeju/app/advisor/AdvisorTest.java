/*
 * Checks the advisor list and details screens through the app's API and the IM host. The first
 * test pages through the list with the refresh layout's load-more. It then uses rows to open chat
 * sessions, dial and open details, and also opens details for an unknown id. The second test
 * points the app's base URL at its own HTTP server to serve an advisor with no labels. IM state is
 * reset before each test, so recent contacts start empty.
 */
package com.telnotix.zeju.app.advisor;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.classic.common.MultipleStatusView;
import com.netease.nim.demo.session.SessionHelper;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallbackWrapper;
import com.netease.nimlib.sdk.msg.ImHost;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.model.RecentContact;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.telnotix.zeju.AppTest;
import com.telnotix.zeju.R;
import com.telnotix.zeju.appbase.ZejuApplication;
import com.sun.net.httpserver.HttpServer;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class AdvisorTest extends AppTest {

    @Before
    public void emptyIm() {
        // Without this reset, conversations left by earlier tests would enter the recents
        // assertion below.
        ImHost.reset();
    }

    /** The conversation ids of the IM's recent contacts, newest first. */
    public static List<String> recents() {
        // Filled inside the callback, so the list is complete only if the query answers before
        // this method returns.
        List<String> ids = new ArrayList<>();
        NIMClient.getService(MsgService.class).queryRecentContacts().setCallback(new RequestCallbackWrapper<List<RecentContact>>() {
            @Override
            public void onResult(int code, List<RecentContact> result, Throwable e) {
                for (RecentContact c : result) ids.add(c.getContactId());
            }
        });
        return ids;
    }

    /** Job 10: the list pages through Beijing's 12 advisors, a row opens the details, chat opens the IM session, call dials. */
    @Test
    public void advisorListPagesOpensDetailsChatsAndCalls() {
        Act_AdvisorList list = start(Act_AdvisorList.class);
        RecyclerView rv = list.findViewById(R.id.recyclerview);
        // The first page holds 10 of the 12 advisors; autoLoadMore then fetches the remaining 2.
        waitFor("page 1", () -> count(rv) == 10);
        SmartRefreshLayout refresh = list.findViewById(R.id.refreshLayout);
        assertTrue(refresh.autoLoadMore());
        waitFor("page 2", () -> count(rv) == 12);
        // Runs the main looper's clock 2 s on before the next load-more request.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(refresh.autoLoadMore());
        // A third load finds no further page: the end-of-data toast shows and the count stays 12.
        waitFor("the end of the list", () -> "没有更多数据了".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(12, count(rv));
        // row() scrolls to each position or lays the list out on a tall canvas, so both ends of
        // the list can be read.
        View first = row(rv, 0).itemView, last = row(rv, 11).itemView;
        assertEquals("王磊", text(first, R.id.t_name));
        assertEquals("何平", text(last, R.id.t_name));
        assertTrue(((LinearLayout) first.findViewById(R.id.tags)).getChildCount() > 0);

        last.findViewById(R.id.iv_send_message).performClick();
        // The chat icon opens the IM session keyed by the row's advisor id, 512 for the last row.
        assertEquals("512", SessionHelper.getLastSessionId());
        last.findViewById(R.id.iv_call_phone).performClick();
        // The call icon starts a dial intent carrying the row's phone number.
        assertEquals("tel:400-800-0512", shadowOf(list).getNextStartedActivity().getData().toString());
        first.performClick();
        Intent open = shadowOf(list).getNextStartedActivity();
        assertEquals(Act_AdvisorDetails.class.getName(), open.getComponent().getClassName());
        // A row click passes the advisor id in the "id" extra.
        assertEquals("501", open.getStringExtra("id"));

        Act_AdvisorDetails details = (Act_AdvisorDetails) startIntent(open);
        waitFor("details", () -> "王磊".equals(text(details.getWindow().getDecorView(), R.id.t_name)));
        // 0 is MultipleStatusView's content state; 3, waited for below, is its error state.
        assertEquals(0, ((MultipleStatusView) details.findViewById(R.id.main_multiplestatusview)).getViewStatus());
        assertEquals(3, ((LinearLayout) details.findViewById(R.id.ll_tags)).getChildCount());
        assertEquals(2, count(details.findViewById(R.id.recycler_view)));
        details.findViewById(R.id.t_consultation).performClick();
        assertEquals("501", SessionHelper.getLastSessionId());
        // Both sessions opened in this test are listed, 501 first as the one opened last.
        assertEquals("[501, 512]", recents().toString());
        details.findViewById(R.id.t_consultation_for_phone).performClick();
        Intent call = shadowOf(details).getNextStartedActivity();
        assertEquals("tel:400-800-0501", call.getData().toString());

        // For an id the server does not know, the details show the error state and a toast, and
        // the call button starts nothing.
        Intent unknown = new Intent(RuntimeEnvironment.getApplication(), Act_AdvisorDetails.class).putExtra("id", "999");
        Act_AdvisorDetails missing = (Act_AdvisorDetails) startIntent(unknown);
        MultipleStatusView status = missing.findViewById(R.id.main_multiplestatusview);
        waitFor("the error state", () -> status.getViewStatus() == 3);
        assertEquals("顾问不存在", ShadowToast.getTextOfLatestToast());
        missing.findViewById(R.id.t_consultation_for_phone).performClick();
        assertNull(shadowOf(missing).getNextStartedActivity());
    }

    /** An advisor answered without labels (by a server of this test): the list row and the details show it, with no tags. */
    @Test
    public void advisorWithoutLabelsShowsWithoutTags() throws Exception {
        // The advisor has an id and a name but no labels field.
        String one = "{\"id\":\"601\",\"name\":\"李新\"}", bind = System.getProperty("stub.api.bind", "127.0.0.1");
        HttpServer own = HttpServer.create(new InetSocketAddress(bind, 0), 0);
        own.createContext("/", ex -> {
            // Paths ending in 601 are the details request and get the object; every other path
            // gets a one-element list with total_pages 1, so the list asks for no second page.
            byte[] b = ("{\"code\":200,\"total_pages\":1,\"data\":" + (ex.getRequestURI().getPath().endsWith("601") ? one : "[" + one + "]") + "}").getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(200, b.length);
            ex.getResponseBody().write(b);
            ex.close();
        });
        own.start();
        String base = ZejuApplication.Companion.getBASEURL();
        ZejuApplication.Companion.setBASEURL("http://" + bind + ":" + own.getAddress().getPort() + "/");
        try {
            Act_AdvisorList list = start(Act_AdvisorList.class);
            RecyclerView rv = list.findViewById(R.id.recyclerview);
            waitFor("the row", () -> count(rv) == 1);
            View first = row(rv, 0).itemView;
            assertEquals("李新", text(first, R.id.t_name));
            // No labels means no tag views in the row, and none in the details below.
            assertEquals(0, ((LinearLayout) first.findViewById(R.id.tags)).getChildCount());
            first.performClick();
            // follow starts the details activity from the intent that the row click recorded.
            Act_AdvisorDetails details = (Act_AdvisorDetails) follow(list);
            waitFor("details", () -> "李新".equals(text(details, R.id.t_name)));
            assertEquals(0, ((LinearLayout) details.findViewById(R.id.ll_tags)).getChildCount());
        } finally {
            // Restores the previous base URL and stops the server at once, so later tests reach
            // the usual API again.
            ZejuApplication.Companion.setBASEURL(base);
            own.stop(0);
        }
    }
}
