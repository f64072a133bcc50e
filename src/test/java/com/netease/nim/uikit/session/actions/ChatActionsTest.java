/*
 * Drives the chat screen's panel actions against the IM host. After logging in through the main
 * activity and receiving a message from account 501, it hosts a hidden phrase list in a bare
 * activity and binds five actions to the P2P session 501. It then checks that a picked phrase and
 * a picked photo land in that conversation, that three actions only answer with the in-development
 * toast, and that the manage row opens Activity_OftenManage. Outcomes are read back from the
 * recent-contact list.
 */
package com.netease.nim.uikit.session.actions;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import com.netease.nim.uikit.session.module.input.InputPanel;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallbackWrapper;
import com.netease.nimlib.sdk.msg.ImHost;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.RecentContact;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nim.demo.DemoCache;
import com.telnotix.zeju.AppTest;
import com.telnotix.zeju.R;
import com.telnotix.zeju.app.main.Act_Main;
import com.telnotix.zeju.app.main.Activity_OftenManage;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class ChatActionsTest extends AppTest {

    /**
     * The list is filled inside the callback, so it holds the contacts only if the query answers
     * before returning; callers read it at once or retry through waitFor.
     */
    static List<RecentContact> recents() {
        List<RecentContact> out = new ArrayList<>();
        NIMClient.getService(MsgService.class).queryRecentContacts().setCallback(new RequestCallbackWrapper<List<RecentContact>>() {
            @Override
            public void onResult(int code, List<RecentContact> result, Throwable e) {
                out.addAll(result);
            }
        });
        return out;
    }

    static void lay(View v) {
        // An exact 1080 x 2000 measure and layout makes the ListView create its row views, which
        // getChildAt and performItemClick need.
        v.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, 1080, 2000);
    }

    /** Job 12: the host's part of the chat screen binds each panel action to a session and clicks it. */
    @Test
    public void panelActionsSendPhraseAndShotIntoTheSession() throws Exception {
        ImHost.reset();
        start(Act_Main.class);
        waitFor("IM login", () -> DemoCache.getAccount() != null && !DemoCache.getAccount().isEmpty());
        // Creates the 501 conversation before any action runs, so the messages sent later join it.
        ImHost.receive("501", "王磊", "您好，请问看哪套房？");

        Activity chat = Robolectric.buildActivity(Activity.class).setup().get();
        ListView often = new ListView(chat);
        often.setId(R.id.lv_often);
        // Starts hidden; the assertions below read its visibility as the phrase list's open or
        // closed state.
        often.setVisibility(View.GONE);
        chat.setContentView(often);
        OftenAction oftenAction = new OftenAction(new InputPanel("501", SessionTypeEnum.P2P));
        ShootAction shoot = new ShootAction();
        List<BaseAction> actions = Arrays.asList(oftenAction, shoot, new HouseAction(), new BusinessCardAction(), new ShopAction());
        for (BaseAction a : actions) a.bind(chat, "501", SessionTypeEnum.P2P);

        oftenAction.onClick();
        assertEquals(View.VISIBLE, often.getVisibility());
        assertEquals(3, often.getAdapter().getCount());
        lay(often);
        // Picks the row at position 1; the list closes and that phrase becomes the conversation's
        // latest content.
        often.performItemClick(often.getChildAt(1), 1, 1);
        assertEquals(View.GONE, often.getVisibility());
        waitFor("phrase sent", () -> "这套房源目前还在售，欢迎预约看房。".equals(recents().get(0).getContent()));

        File photo = File.createTempFile("shot", ".jpg");
        Files.write(photo.toPath(), new byte[]{1, 2, 3});
        // With no file picked the click sends nothing, so the latest content is still the phrase.
        shoot.onClick();
        assertEquals("这套房源目前还在售，欢迎预约看房。", recents().get(0).getContent());
        shoot.setPickedFile(photo);
        shoot.onClick();
        waitFor("shot sent", () -> recents().get(0).getMsgType() == MsgTypeEnum.image);
        assertEquals("501", recents().get(0).getContactId());
        // A single recent contact: the phrase and the photo both went into the 501 conversation.
        assertEquals(1, recents().size());

        // Indexes 2 to 4 are HouseAction, BusinessCardAction and ShopAction, each answering with a
        // toast only.
        for (BaseAction a : actions.subList(2, 5)) {
            a.onClick();
            assertTrue(ShadowToast.getTextOfLatestToast().endsWith("功能正在开发中\n敬请期待!"));
        }

        oftenAction.onClick();
        lay(often);
        // The row at index 2 holds the manage control; its click starts Activity_OftenManage and
        // closes the list.
        often.getChildAt(2).findViewById(R.id.ll_often_manage).performClick();
        assertEquals(Activity_OftenManage.class.getName(), shadowOf(chat).getNextStartedActivity().getComponent().getClassName());
        assertEquals(View.GONE, often.getVisibility());
    }
}
