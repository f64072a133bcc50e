/*
 * Covers the house details screen and also provides the helpers that the other house tests import
 * statically. open starts the details for an id and, only for "1001", waits until the type,
 * dynamic, advisor and nearby lists and the house name are filled. rv and item reach list rows,
 * logIn goes through the login screen, and dialPhone fills in and confirms a phone dialog. The
 * tests check the shown fields and the unknown id, that following needs a login, phone checks in
 * the leave-phone dialogs, and sharing, calling and chatting with an advisor. State lives outside
 * the screens: api keeps login codes and leave-phone records, and ShareAction.lastOpened holds the
 * last share, which the share test clears first.
 */
package com.telnotix.zeju.app.houses.house;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.google.gson.JsonObject;
import com.netease.nim.demo.session.SessionHelper;
import com.telnotix.zeju.AppTest;
import com.telnotix.zeju.R;
import com.telnotix.zeju.app.login.Act_Login;
import com.umeng.socialize.ShareAction;
import java.util.List;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class HouseDetailsTest extends AppTest {

    /** Opens the details of a house as the house lists do, and waits for its sections. */
    static Act_HouseDetails open(String id) {
        Act_HouseDetails a = start(Act_HouseDetails.class,
                new Intent(RuntimeEnvironment.getApplication(), Act_HouseDetails.class).putExtra("id", id));
        // Other ids get no wait because their lists never fill; their callers wait for a sign of
        // their own, such as a toast.
        if (id.equals("1001")) waitFor("details", () -> count(rv(a, R.id.rv_house_type)) == 3 && count(rv(a, R.id.rv_house_dynamic)) == 4
                && count(rv(a, R.id.rv_house_advisor)) == 2 && count(rv(a, R.id.rv_periphery)) > 1 && text(a, R.id.t_title_house_name).length() > 0);
        return a;
    }

    /**
     * The result type is inferred from the return type, so a view with that id that is not a
     * RecyclerView throws at the cast.
     */
    static RecyclerView rv(Activity a, int id) {
        return a.findViewById(id);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    static View item(RecyclerView rv, int position) {
        RecyclerView.Adapter adapter = rv.getAdapter();
        // Passing the position's view type gives the right layout in lists that mix several row
        // types.
        RecyclerView.ViewHolder holder = adapter.createViewHolder(rv, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return holder.itemView;
    }

    /** Logs in from the login screen the app opened, with the vcode the stand-in issued. */
    static void logIn(Activity login) {
        ((TextView) login.findViewById(R.id.e_phone)).setText("13800000000");
        // The code request must reach api before the password field can be filled, hence the wait
        // on vcodeFor.
        login.findViewById(R.id.t_get_code).performClick();
        waitFor("vcode", () -> api.vcodeFor("13800000000") != null);
        ((TextView) login.findViewById(R.id.e_pwd)).setText(api.vcodeFor("13800000000"));
        login.findViewById(R.id.t_login).performClick();
        // A finished login screen is the sign that the login succeeded.
        waitFor("login", login::isFinishing);
    }

    static void dialPhone(Dialog d, String phone) {
        ((TextView) d.findViewById(R.id.et_content)).setText(phone);
        // OK is clicked whatever the input, and callers check afterwards whether the dialog is
        // still showing to tell a rejected number.
        d.findViewById(R.id.t_ok).performClick();
    }

    @Test
    public void showsHouseWithItsSectionsAndUnknownIdToast() {
        Act_HouseDetails a = open("1001");
        assertEquals("望京阳光苑", text(a, R.id.t_title_house_name));
        assertEquals("68000元/㎡", text(a, R.id.t_price));
        assertEquals("2025-03-01日更新", text(a, R.id.t_time));
        assertEquals("北辰置业", text(a, R.id.t_developer));
        // The house has three tags, each a child of ll_tags, and the type header counts three main
        // layouts.
        assertEquals(3, ((ViewGroup) a.findViewById(R.id.ll_tags)).getChildCount());
        assertEquals("主力户型(3)", text(a, R.id.t_house_type));
        assertEquals("关注", text(a, R.id.t_collection));
        assertTrue(count(rv(a, R.id.rv_same_price_house)) > 0);
        assertTrue(texts(item(rv(a, R.id.rv_house_type), 1)).contains("B户型 118㎡"));
        View dynamic = row(rv(a, R.id.rv_house_dynamic), 0).itemView;
        View toolbar = a.findViewById(R.id.toolbar);
        // The title sits two levels under the toolbar, and the toolbar's z is above the scroll
        // view so that the scrolled content passes underneath.
        assertSame(toolbar, a.findViewById(R.id.t_title).getParent().getParent());
        assertTrue(toolbar.getZ() > a.findViewById(R.id.n_scroll_view).getZ());
        assertEquals("望京阳光苑", text(toolbar, R.id.t_title));
        assertEquals("三期开盘", text(dynamic, R.id.t_title));
        // The map carries one overlay, the house marker, at the house's latitude.
        List<?> overlays = ((MapView) a.findViewById(R.id.map)).getMap().getOverlays();
        assertEquals(1, overlays.size());
        assertEquals(39.9965, ((Marker) overlays.get(0)).getPosition().latitude, 1e-6);

        // The unknown id leaves the name empty, yet the subscribe dialog still opens and the phone
        // button starts no activity.
        Act_HouseDetails none = open("9999");
        waitFor("unknown id", () -> "楼盘不存在".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("", text(none, R.id.t_title_house_name));
        none.findViewById(R.id.t_subscribe).performClick();
        assertEquals("订阅通知", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.t_title)).getText().toString());
        none.findViewById(R.id.t_consultation_for_phone).performClick();
        assertNull(shadowOf(none).getNextStartedActivity());
    }

    @Test
    public void followNeedsLoginThenFollowsAndUnfollows() {
        Act_HouseDetails a = open("1001");
        // Before login the first tap starts Act_Login instead of following.
        a.findViewById(R.id.ll_collection).performClick();
        Activity login = follow(a);
        assertTrue(login instanceof Act_Login);
        logIn(login);
        a.findViewById(R.id.ll_collection).performClick();
        waitFor("followed", () -> "取消关注".equals(text(a, R.id.t_collection)));
        // A second details screen shows the followed state as loaded, and after login the unfollow
        // tap starts nothing.
        Act_HouseDetails again = open("1001");
        assertEquals("取消关注", text(again, R.id.t_collection));
        again.findViewById(R.id.ll_collection).performClick();
        waitFor("unfollowed", () -> "关注".equals(text(again, R.id.t_collection)));
        assertNull(shadowOf(again).getNextStartedActivity());
    }

    @Test
    public void leavePhoneChecksTheNumber() {
        Act_HouseDetails a = open("1001");
        a.findViewById(R.id.t_subscribe).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        assertEquals("订阅通知", ((TextView) d.findViewById(R.id.t_title)).getText().toString());
        assertEquals("望京核心区，步行5分钟到地铁14号线。", ((TextView) d.findViewById(R.id.tv_dialog_message_desc_title)).getText().toString());
        // Both the empty number and "12345678901" leave the dialog open; "13912345678" is accepted
        // and closes it.
        dialPhone(d, "");
        dialPhone(d, "12345678901");
        assertTrue(d.isShowing());
        dialPhone(d, "13912345678");
        assertFalse(d.isShowing());
        waitFor("liuzi", () -> "订阅成功".equals(ShadowToast.getTextOfLatestToast()));
        // The appointment dialog hides the description line that the subscribe dialog shows.
        a.findViewById(R.id.t_appointment).performClick();
        Dialog visit = ShadowDialog.getLatestDialog();
        assertEquals(View.GONE, visit.findViewById(R.id.tv_dialog_message_desc_title).getVisibility());
        dialPhone(visit, "13700001111");
        waitFor("liuzi", () -> "预约成功".equals(ShadowToast.getTextOfLatestToast()));
        // Records are kept in the order they were sent, so index 0 is the subscription made first.
        List<JsonObject> records = api.liuziRecords();
        assertEquals(2, records.size());
        assertEquals("13912345678", records.get(0).get("phone").getAsString());
    }

    @Test
    public void shareCallAndChatWithAdvisor() {
        // Clearing lastOpened keeps a share left over from another test from passing the null
        // check.
        ShareAction.lastOpened = null;
        Act_HouseDetails a = open("1001");
        // Without the package com.tencent.mm installed, the share is refused with a toast and
        // nothing is opened; after installing it, the same tap shares the page url and the house
        // name.
        a.findViewById(R.id.iv_share).performClick();
        assertEquals("未安装微信客户端，无法执行分享操作。", ShadowToast.getTextOfLatestToast());
        assertNull(ShareAction.lastOpened);
        PackageInfo wx = new PackageInfo();
        wx.packageName = "com.tencent.mm";
        shadowOf(a.getPackageManager()).installPackage(wx);
        a.findViewById(R.id.iv_share).performClick();
        assertEquals("http://webapi.example/page/loupan1001.html", ShareAction.lastOpened.getMedia().getUrl());
        assertEquals("望京阳光苑", ShareAction.lastOpened.getMedia().getTitle());
        // The phone button dials the house's hotline.
        a.findViewById(R.id.t_consultation_for_phone).performClick();
        assertEquals("tel:400-800-1001", shadowOf(a).getNextStartedActivity().getDataString());
        // Row 1 is advisor 506: the row opens that advisor's details, its message icon starts a
        // session with id 506, and its call icon dials the advisor.
        View advisor = item(rv(a, R.id.rv_house_advisor), 1);
        assertTrue(texts(advisor).contains("杨洋"));
        advisor.performClick();
        Intent details = shadowOf(a).getNextStartedActivity();
        assertEquals("com.telnotix.zeju.app.advisor.Act_AdvisorDetails", details.getComponent().getClassName());
        assertEquals("506", details.getStringExtra("id"));
        advisor.findViewById(R.id.iv_send_message).performClick();
        assertEquals("506", SessionHelper.getLastSessionId());
        advisor.findViewById(R.id.iv_call_phone).performClick();
        assertEquals("tel:400-800-0506", shadowOf(a).getNextStartedActivity().getDataString());
    }
}
