/*
 * Robolectric tests of messaging features reached from Act_Main. They cover the messages tab's
 * conversation list, which is fed by ImHost and stored as MessageBean rows, search across and
 * within sessions, and swipe-to-delete. They also cover a recycled row's late team lookup, the
 * common-phrase manager, current-activity tracking, and the IM-notification and push receivers
 * that route clicks to screens. ImHost is reset before each test. Helpers deliver a message and
 * wait for it to show, read one text column of a list, and find the newest stored bean for a
 * contact.
 */
package com.telnotix.zeju.app.main.frag;

import static com.telnotix.zeju.app.advisor.AdvisorTest.recents;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.app.Application;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.classic.common.MultipleStatusView;
import com.netease.nim.demo.session.SessionHelper;
import com.netease.nimlib.sdk.msg.ImHost;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.telnotix.zeju.AppTest;
import com.telnotix.zeju.R;
import com.telnotix.zeju.app.advisor.Act_AdvisorList;
import com.telnotix.zeju.app.advisor.message.activity.Activity_SearchMessage;
import com.telnotix.zeju.app.advisor.message.activity.Activity_SearchMessageForSessionID;
import com.telnotix.zeju.app.advisor.message.adapter.Fragment_MessageAdapter;
import com.telnotix.zeju.app.advisor.message.bean.MessageBean;
import com.telnotix.zeju.app.main.Act_Main;
import com.telnotix.zeju.app.main.Activity_OftenManage;
import com.telnotix.zeju.app.service.LoginService;
import com.telnotix.zeju.appbase.ZejuApplication;
import com.telnotix.zeju.base.AdvisorApplication;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.litepal.crud.DataSupport;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import cn.jpush.android.api.JPushInterface;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.telnotix.zeju.app.main.Act_Welcome;
import com.telnotix.zeju.app.main.Activity_CheckUpdate;
import com.telnotix.zeju.app.main.ParseNimNotificationActivity;
import com.telnotix.zeju.base.MyBroadcastReceiver;

public class MessagesTest extends AppTest {

    @Before
    public void emptyIm() {
        // Resets ImHost so messages and profiles from an earlier test do not appear in this one.
        ImHost.reset();
    }

    /** Delivers a message and waits until the conversation list shows it, as traffic at a normal pace lands. */
    static IMMessage receive(RecyclerView rv, String from, String nick, String text) throws InterruptedException {
        // The short sleep spaces message times apart, so newest-first order among messages sent
        // back to back is fixed.
        Thread.sleep(3);
        IMMessage m = ImHost.receive(from, nick, text);
        // Waiting on the description column means the message has reached the UI, not only ImHost,
        // before the next one arrives.
        waitFor("the list to show " + text, () -> column(rv, R.id.tv_message_des).contains(text));
        return m;
    }

    static List<String> column(RecyclerView rv, int id) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < count(rv); i++) {
            TextView t = row(rv, i).itemView.findViewById(id);
            // A hidden cell reads as -, so an unread count that the row hides appears as - rather
            // than as its stale text.
            out.add(t.getVisibility() == View.VISIBLE ? t.getText().toString() : "-");
        }
        return out;
    }

    static MessageBean stored(String contactId) {
        // Orders by time descending, so when a contact has several rows the latest wins; returns
        // null if the contact has none.
        for (MessageBean b : DataSupport.order("time desc").find(MessageBean.class)) if (contactId.equals(b.getContactId())) return b;
        return null;
    }

    /** Job 11: conversations newest first with unread counts, names and avatars; open, delete, contacts; search across and within sessions. */
    @Test
    public void messagesTabListsConversationsAndSearchFindsMessages() throws Exception {
        Act_Main main = start(Act_Main.class);
        main.findViewById(R.id.ll_main_message1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Frag_MessageNew frag = main.getFrag_Message();
        RecyclerView rv = frag.requireView().findViewById(R.id.recyclerView);
        MultipleStatusView status = frag.requireView().findViewById(R.id.main_multiplestatusview);
        // With no conversations yet, status 2 is the empty state.
        waitFor("empty state", () -> status.getViewStatus() == 2);

        // Only 501 gets a profile with an avatar; 503 arrives with a null nickname and is listed
        // by its id.
        ImHost.profile("501", "王磊", "http://img.example/a501.png");
        receive(rv, "501", "王磊", "北京的房子还有吗");
        receive(rv, "502", "刘芳", "看房时间定在周六");
        receive(rv, "501", "王磊", "这套房子南北通透");
        receive(rv, "503", null, "你好");
        // Newest first: 503's greeting, then 王磊, whose second message is later than 刘芳's. The two
        // messages from 501 make one row with 2 unread, and the avatar from the profile is stored
        // on that row.
        waitFor("three conversations", () -> count(rv) == 3 && "[503, 王磊, 刘芳]".equals(column(rv, R.id.tv_message_name).toString()));
        assertEquals(0, status.getViewStatus());
        assertEquals("[1, 2, 1]", column(rv, R.id.tv_message_count).toString());
        assertEquals("[你好, 这套房子南北通透, 看房时间定在周六]", column(rv, R.id.tv_message_des).toString());
        assertEquals("http://img.example/a501.png", stored("501").getAvatar());

        // Opening 王磊's row, index 1, opens session 501 and clears its unread count, which then
        // shows as -.
        row(rv, 1).itemView.performClick();
        assertEquals("501", SessionHelper.getLastSessionId());
        waitFor("read", () -> "[1, -, 1]".equals(column(rv, R.id.tv_message_count).toString()));

        frag.requireView().findViewById(R.id.iv_contacts).performClick();
        assertEquals(Act_AdvisorList.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        shadowOf(Looper.getMainLooper()).idle();
        frag.requireView().findViewById(R.id.t_search).performClick();
        Activity search = follow(main);
        EditText query = search.findViewById(R.id.et_search_content);
        RecyclerView hits = search.findViewById(R.id.recyclerview);
        // 房 matches three messages in two sessions. 王磊's two messages collapse into one row
        // reading 共2条相关记录, while 刘芳's single hit shows its own text.
        query.setText("房");
        waitFor("hits", () -> count(hits) == 2);
        assertEquals("[共2条相关记录, 看房时间定在周六]", column(hits, R.id.tv_msg).toString());
        assertEquals("[王磊, 刘芳]", column(hits, R.id.tv_name).toString());
        // A single-hit row opens its session anchored on the matched message.
        row(hits, 1).itemView.performClick();
        assertEquals("502", SessionHelper.getLastSessionId());
        assertEquals("看房时间定在周六", SessionHelper.getLastAnchor().getContent());
        // Blank input clears the results, and a term with no matches gives none.
        query.setText("  ");
        waitFor("empty search clears", () -> count(hits) == 0);
        query.setText("地铁");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, count(hits));

        query.setText("房");
        waitFor("hits again", () -> count(hits) == 2);
        // A row with several hits opens the per-session search instead, passing the session id as
        // id and the query as content.
        row(hits, 0).itemView.performClick();
        Intent forSession = shadowOf(search).getNextStartedActivity();
        assertEquals("501", forSession.getStringExtra("id"));
        assertEquals("房", forSession.getStringExtra("content"));
        Activity one = startIntent(forSession);
        assertTrue(one instanceof Activity_SearchMessageForSessionID);
        RecyclerView inSession = one.findViewById(R.id.recyclerview);
        waitFor("session hits", () -> count(inSession) == 2);
        assertEquals("王磊", text(one.getWindow().getDecorView(), R.id.tv_title));
        // The per-session list shows the contact's name as title and a heading on row 0; row 1
        // holds the older of 501's two hits, which becomes the anchor.
        assertEquals("共2条与\"房\"相关的记录", text(row(inSession, 0).itemView, R.id.tvTitle));
        row(inSession, 1).itemView.performClick();
        assertEquals("501", SessionHelper.getLastSessionId());
        assertEquals("北京的房子还有吗", SessionHelper.getLastAnchor().getContent());

        // Swipes 刘芳's row left from near its right edge in five moves of 16% of the width, 80% in
        // all, then lets it settle; a pop-up menu appears whose first item is 删除.
        View gone = row(rv, 2).itemView;
        float gy = gone.getTop() + gone.getHeight() / 2f, gw = gone.getWidth();
        long s = android.os.SystemClock.uptimeMillis();
        rv.dispatchTouchEvent(MotionEvent.obtain(s, s, MotionEvent.ACTION_DOWN, gw - 10, gy, 0));
        for (int i = 1; i <= 5; i++) rv.dispatchTouchEvent(MotionEvent.obtain(s, s + 20 * i, MotionEvent.ACTION_MOVE, gw - 10 - gw * 0.16f * i, gy, 0));
        rv.dispatchTouchEvent(MotionEvent.obtain(s, s + 120, MotionEvent.ACTION_UP, 10, gy, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        ViewGroup menu = (ViewGroup) shadowOf(main.getApplication()).getLatestPopupWindow().getContentView();
        assertEquals("删除", ((TextView) menu.getChildAt(0)).getText().toString());
        menu.getChildAt(0).performClick();
        // Deleting removes 刘芳's stored bean and drops 502 from the recent contacts, leaving [503,
        // 501] and the names [503, 王磊].
        waitFor("row deleted", () -> stored("502") == null);
        assertEquals("[503, 501]", recents().toString());
        assertEquals("[503, 王磊]", column(rv, R.id.tv_message_name).toString());
    }

    /** A row rebound to another conversation (scrolled) before its team lookup answers keeps the other conversation's name. */
    @Test
    public void lateTeamLookupLeavesARecycledRowAlone() {
        // Puts team t9 into ImHost so the adapter's team lookup has an answer to deliver.
        ImHost.receiveInTeam("t9", "503", "张伟", "看房群开通了");
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        MessageBean team = new MessageBean("t9", "503", "张伟", 1, null, null, null, "0", "看房群开通了", 0, null, 0, null);
        MessageBean other = new MessageBean("502", "502", "刘芳", 0, null, null, null, "0", "好的", 0, null, 0, null);
        team.setType("im");
        team.saveOrUpdate("contactId = ?", "t9");
        other.setType("im");
        other.setName("刘芳");
        other.setAvatar("http://img.example/a502.png");
        // One holder is bound to the team row and then to 刘芳's row before the lookup answers, as
        // happens when a scrolled row is reused.
        Fragment_MessageAdapter adapter = new Fragment_MessageAdapter(host, Arrays.asList(team, other));
        Fragment_MessageAdapter.ViewHolder holder = adapter.onCreateViewHolder(new FrameLayout(host), 1);
        adapter.onBindViewHolder(holder, 0);
        adapter.onBindViewHolder(holder, 1);
        // The answer is still stored on contact t9, whose name becomes t9, yet the holder keeps
        // showing 刘芳.
        waitFor("the team's name stored", () -> "t9".equals(stored("t9").getName()));
        assertEquals("刘芳", text(holder.itemView, R.id.tv_message_name));
    }

    /** Leaving the main screen while the messages tab's load of its rows is still queued drops that load. */
    @Test
    public void leavingWithTheMessagesLoadQueuedDropsIt() {
        // A stored conversation gives the messages tab rows to load when it opens.
        MessageBean stored = new MessageBean();
        stored.setType("im");
        stored.setContactId("501");
        stored.setContent("你好");
        stored.setTime(1L);
        stored.saveOrUpdate();
        ActivityController<Act_Main> screen = Robolectric.buildActivity(Act_Main.class).setup();
        screen.get().findViewById(R.id.ll_main_message1).performClick();
        screen.get().getSupportFragmentManager().executePendingTransactions();
        // The screen is destroyed before the looper runs, so the load is still queued; after
        // idling, the fragment has no activity.
        screen.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(screen.get().getFrag_Message().getActivity());
    }

    /** Common phrases: add (empty input refused), delete, reorder by dragging, and save on done. */
    @Test
    public void oftenManageAddsDeletesReordersAndSaves() {
        // Two phrases are seeded; adding with empty input only shows the toast 请输入常用语.
        AdvisorApplication.getInstance().setOftenData(Arrays.asList("您好", "在吗"));
        Activity_OftenManage manage = start(Activity_OftenManage.class);
        RecyclerView rv = manage.findViewById(R.id.recycler);
        EditText input = manage.findViewById(R.id.et_often_manage_content);
        manage.findViewById(R.id.iv_often_manage_add).performClick();
        assertEquals("请输入常用语", ShadowToast.getTextOfLatestToast());
        input.setText("稍后回复您");
        manage.findViewById(R.id.iv_often_manage_add).performClick();
        input.setText("好的");
        manage.findViewById(R.id.iv_often_manage_add).performClick();
        assertEquals("[您好, 在吗, 稍后回复您, 好的]", column(rv, R.id.tv_item_often_manage_name).toString());
        row(rv, 1).itemView.findViewById(R.id.iv_item_often_manage_delete).performClick();
        assertEquals("[您好, 稍后回复您, 好的]", column(rv, R.id.tv_item_often_manage_name).toString());
        // Press on the first row's move handle; x adds the handle's offset to its parent's left
        // edge, and y sits 10 pixels into the row.
        View first = row(rv, 0).itemView, handle = first.findViewById(R.id.iv_often_manage_move);
        float x = ((View) handle.getParent()).getLeft() + handle.getLeft() + 5, y = first.getTop() + 10, h = first.getHeight();
        long t = android.os.SystemClock.uptimeMillis();
        rv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // Dragging down 1.3 row heights carries 您好 past the next row, so it swaps with 稍后回复您.
        rv.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x, y + h * 0.6f, 0));
        rv.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, x, y + h * 1.3f, 0));
        rv.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, x, y + h * 1.3f, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("[稍后回复您, 您好, 好的]", column(rv, R.id.tv_item_often_manage_name).toString());
        // first still holds the view of the dragged 您好 row, so its delete removes 您好 rather than
        // the new first row.
        first.findViewById(R.id.iv_item_often_manage_delete).performClick();
        assertEquals("[稍后回复您, 好的]", column(rv, R.id.tv_item_often_manage_name).toString());
        // Done finishes the screen and saves the list to AdvisorApplication; the advisor package's
        // Activity_OftenManage then lists the same saved phrases.
        manage.findViewById(R.id.tv_often_manage_ok).performClick();
        assertTrue(manage.isFinishing());
        assertEquals(Arrays.asList("稍后回复您", "好的"), AdvisorApplication.getInstance().getOftenData());
        Activity other = start(com.telnotix.zeju.app.advisor.message.activity.Activity_OftenManage.class);
        assertEquals("[稍后回复您, 好的]", column(other.findViewById(R.id.recyclerview), R.id.tv_item_often_manage_name).toString());
    }

    /** A search closed over the main screen leaves the main screen as the current activity. */
    @Test
    public void closingSearchKeepsMainCurrent() {
        // Orders the calls like closing a search above main: search paused, main resumed, then
        // search stopped and destroyed. The search's late teardown must not replace main as the
        // current activity.
        ActivityController<Act_Main> main = Robolectric.buildActivity(Act_Main.class).setup().pause();
        ActivityController<Activity_SearchMessage> search = Robolectric.buildActivity(Activity_SearchMessage.class).setup();
        search.pause();
        main.resume();
        search.stop().destroy();
        assertSame(main.get(), AdvisorApplication.getInstance().getmCurrentActivity());
    }

    static Intent notify(IMMessage... messages) {
        // Wraps the messages in the list extra that an IM notification click delivers to
        // ParseNimNotificationActivity.
        return new Intent(RuntimeEnvironment.getApplication(), ParseNimNotificationActivity.class)
                .putExtra("com.netease.nim.EXTRA.NOTIFY_CONTENT", new ArrayList<>(Arrays.asList(messages)));
    }

    static Intent opened(Application app, String extras) {
        // Simulates a push notification click carrying the given extras text, and returns the
        // activity it started, or null.
        new MyBroadcastReceiver().onReceive(app, new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED).putExtra(JPushInterface.EXTRA_EXTRA, extras));
        return shadowOf(app).getNextStartedActivity();
    }

    /** IM notification clicks open the session (or Act_Main for several messages) once logged in; push clicks open the screen the extras name. */
    @Test
    public void notificationAndPushOpenTheirScreens() {
        Application app = RuntimeEnvironment.getApplication();
        AdvisorApplication.getInstance(); // its static preference mirrors this test's app from here on
        IMMessage one = ImHost.receive("501", "王磊", "在吗"), two = ImHost.receive("502", "刘芳", "好的");
        IMMessage team = ImHost.receiveInTeam("t9", "503", "张伟", "大家好");
        // No TOKEN is stored yet, so the click starts nothing and the activity just finishes.
        ParseNimNotificationActivity a = Robolectric.buildActivity(ParseNimNotificationActivity.class, notify(one, two)).create().get();
        assertNull(shadowOf(a).getNextStartedActivity());
        assertTrue(a.isFinishing());

        // With a token, two messages open Act_Main and set messageIsResume; a single message opens
        // its session, and a team message opens a Team session.
        ZejuApplication.Companion.getPreference().edit().putString("TOKEN", "t").commit();
        a = Robolectric.buildActivity(ParseNimNotificationActivity.class, notify(one, two)).create().get();
        Intent main = shadowOf(a).getNextStartedActivity();
        assertEquals(Act_Main.class.getName(), main.getComponent().getClassName());
        assertTrue(AdvisorApplication.messageIsResume);
        Robolectric.buildActivity(ParseNimNotificationActivity.class, notify(two)).create();
        assertEquals("502", SessionHelper.getLastSessionId());
        Robolectric.buildActivity(ParseNimNotificationActivity.class, notify(team)).create();
        assertEquals("t9", SessionHelper.getLastSessionId());
        assertEquals(SessionTypeEnum.Team, SessionHelper.getLastSessionType());

        // Push extras: type update opens Activity_CheckUpdate. Type news opens Act_Welcome and
        // passes the type on, and text that is not JSON also opens Act_Welcome. Type im starts no
        // activity and instead records session 501_newtask through SessionHelper.
        assertEquals(Activity_CheckUpdate.class.getName(), opened(app, "{\"category\":\"message\",\"type\":\"update\"}").getComponent().getClassName());
        Intent welcome = opened(app, "{\"category\":\"message\",\"type\":\"news\"}");
        assertEquals(Act_Welcome.class.getName(), welcome.getComponent().getClassName());
        assertEquals("news", welcome.getStringExtra("type"));
        assertEquals(Act_Welcome.class.getName(), opened(app, "not json").getComponent().getClassName());
        assertNull(opened(app, "{\"category\":\"message\",\"type\":\"im\",\"id\":\"501\"}"));
        assertEquals("501_newtask", SessionHelper.getLastSessionId());

        // Clears the tracked activity list before starting a fresh Act_Main to host the offline
        // dialog.
        ZejuApplication.Companion.getActivitys().clear();
        start(Act_Main.class);
        // A received push whose extras set logout true shows its alert text in a dialog.
        new MyBroadcastReceiver().onReceive(app, new Intent(JPushInterface.ACTION_NOTIFICATION_RECEIVED)
                .putExtra(JPushInterface.EXTRA_ALERT, "您的帐号已在其他设备登录").putExtra(JPushInterface.EXTRA_EXTRA, "{\"logout\":true}"));
        android.app.Dialog offline = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertEquals("您的帐号已在其他设备登录", ((TextView) offline.findViewById(R.id.dialog_message)).getText().toString());
        while (shadowOf(app).getNextStartedService() != null) ;
        // Services started earlier were drained above, so the one read next comes from cancelling:
        // the dialog closes and LoginService starts.
        offline.findViewById(R.id.dialog_cancel).performClick();
        assertFalse(offline.isShowing());
        assertEquals(LoginService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }
}
