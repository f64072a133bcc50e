/*
 * Drives the "my" tab, its followed-houses list, the introduction and about screens, and the
 * settings screen end to end under Robolectric, against a live web API over HTTP. post sends a
 * form with an optional Authorization header and parses the reply as JSON. signedInFollowing12
 * uses post to sign in and follow twelve items, then stores the token and name in the app
 * preference the way the login screens do. The inherited helpers click, follow, start, count and
 * waitFor drive views and poll for asynchronous results. The signed-in test seeds its session
 * before starting the main screen, so the name label it checks right away already reflects that
 * session.
 */
package com.telnotix.zeju.app.mycenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.classic.common.MultipleStatusView;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.telnotix.zeju.AppTest;
import com.telnotix.zeju.R;
import com.telnotix.zeju.app.houses.house.Act_HouseOtherList;
import com.telnotix.zeju.app.login.LoginTest;
import com.telnotix.zeju.app.main.Act_Main;
import com.telnotix.zeju.app.main.Act_WebView;
import com.telnotix.zeju.app.main.Activity_CheckUpdate;
import com.telnotix.zeju.app.service.LoginService;
import com.telnotix.zeju.appbase.ZejuApplication;
import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class MyCenterTest extends AppTest {

    /**
     * Runs the call synchronously on the calling thread and reads the whole body before parsing
     * it. The header is added only when a token is given, so the login call passes null and the
     * follow calls pass the returned token.
     */
    static JsonObject post(String path, FormBody form, String token) throws Exception {
        Request.Builder b = new Request.Builder().url("http://webapi.example/api/" + path).post(form);
        if (token != null) b.header("Authorization", token);
        return new Gson().fromJson(new OkHttpClient().newCall(b.build()).execute().body().string(), JsonObject.class);
    }

    /** The seed user signed in earlier (session saved as the login screens save it), following 12 houses. */
    static void signedInFollowing12() throws Exception {
        // The phone and the password string are sent exactly as written; the "tybe" field name is
        // kept as the API expects it. Only the "data" object of the reply is kept.
        JsonObject data = post("login", new FormBody.Builder().add("phone", "13800000000").add("tybe", "1")
                .add("pwd", "e10adc3949ba59abbe56e057f20f883e").build(), null).getAsJsonObject("data");
        String token = data.get("token").getAsString();
        // The inclusive range 1001 to 1012 gives twelve follows with status 1. The list test
        // depends on this count: a first page of 10 plus a second page of 2.
        for (int id = 1001; id <= 1012; id++) {
            post("customer_favorites/favorites", new FormBody.Builder().add("item_id", "" + id).add("status", "1").build(), token);
        }
        // commit writes synchronously, unlike apply, so TOKEN and NAME are in the preference
        // before any screen is started.
        ZejuApplication.Companion.getPreference().edit().putString("TOKEN", token).putString("NAME", data.get("name").getAsString()).commit();
    }

    @Test
    public void myTabShowsTheNameAndOpensFollowedHousesIntroductionAndSettings() throws Exception {
        signedInFollowing12();
        Act_Main main = LoginTest.startMain().get();
        // The name label shows the seeded user's name, which proves the stored session was picked
        // up.
        assertEquals("张先生", ((TextView) main.findViewById(R.id.tv_fragment_mycenter_name)).getText().toString());

        click(main, R.id.ll_mycenter_follow_houses);
        // follow returns the activity that the preceding click started from the given activity.
        Act_HouseOtherList list = (Act_HouseOtherList) follow(main);
        assertEquals("关注楼盘", ((TextView) list.findViewById(R.id.t_title)).getText().toString());
        RecyclerView rv = list.findViewById(R.id.recyclerview);
        // The first page holds ten rows. A load-more adds the remaining two (10 + 2 = 12). A
        // further load-more finds nothing, shows the "no more data" toast and leaves the row count
        // at 12.
        waitFor("first page", () -> count(rv) == 10);
        SmartRefreshLayout refresh = list.findViewById(R.id.refreshLayout);
        list.loadMore(refresh);
        waitFor("second page", () -> count(rv) == 12);
        list.loadMore(refresh);
        assertEquals("没有更多数据了", ShadowToast.getTextOfLatestToast());
        assertEquals(12, count(rv));

        click(main, R.id.ll_mycenter_zeju_introduce);
        Activity about = follow(main);
        assertEquals("择居介绍", ((TextView) about.findViewById(R.id.t_title)).getText().toString());
        TextView content = about.findViewById(R.id.tv_about_we_content);
        // The introduction text arrives asynchronously, so the check polls for a phrase in it
        // rather than comparing the whole text.
        waitFor("introduction", () -> content.getText().toString().contains("真实楼盘信息"));

        click(main, R.id.rl_my_center_settings);
        assertTrue(follow(main) instanceof Act_Settings);
    }

    @Test
    public void signedOutShowsLoginPromptAndFollowedHousesFail() throws Exception {
        // No session is seeded here, so the name label shows the login/register prompt.
        Act_Main main = LoginTest.startMain().get();
        assertEquals("登录/注册", ((TextView) main.findViewById(R.id.tv_fragment_mycenter_name)).getText().toString());
        click(main, R.id.iv_fragment_mycenter_icon);
        // Tapping the avatar while signed out starts LoginService, which is checked as the next
        // started service rather than as an activity.
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(LoginService.class.getName(), service.getComponent().getClassName());

        click(main, R.id.ll_mycenter_follow_houses);
        Activity list = follow(main);
        MultipleStatusView status = list.findViewById(R.id.main_multiplestatusview);
        // The list screen still opens, but its request fails. The check waits for status 3, which
        // the wait labels the error view, and then checks for the toast asking the user to log in
        // first.
        waitFor("error view", () -> status.getViewStatus() == 3);
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void settingsShowUpdateAboutCacheAndProtocol() throws Exception {
        // Writes 2048 zero bytes into an img folder under the cache dir, so the size label reads
        // 2.00KB (2048 / 1024 = 2.00).
        File cached = new File(RuntimeEnvironment.getApplication().getCacheDir(), "img/a.bin");
        cached.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(cached)) {
            out.write(new byte[2048]);
        }
        Act_Settings settings = start(Act_Settings.class);
        TextView cache = settings.findViewById(R.id.tv_settings_cache);
        assertEquals("2.00KB", cache.getText().toString());
        // The new-version badge gets a background only after the version check returns, so the
        // check polls for it.
        waitFor("update badge", () -> settings.findViewById(R.id.iv_settings_is_new).getBackground() != null);
        click(settings, R.id.ll_settings_check_update);
        Intent update = shadowOf(settings).getNextStartedActivity();
        assertEquals(Activity_CheckUpdate.class.getName(), update.getComponent().getClassName());
        // The update screen must receive the online version as a serializable extra.
        assertNotNull(update.getSerializableExtra("onlineVersion"));

        click(settings, R.id.ll_settings_clear_cache);
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertEquals("取消", ((TextView) dialog.findViewById(R.id.tv_dialog_message_cancle)).getText().toString());
        // Cancel must leave the cached file in place. Only the dialog's confirm button deletes it.
        dialog.findViewById(R.id.tv_dialog_message_cancle).performClick();
        assertTrue(cached.exists());
        click(settings, R.id.ll_settings_clear_cache);
        dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertEquals("立即清除", ((TextView) dialog.findViewById(R.id.tv_dialog_message_ok)).getText().toString());
        dialog.findViewById(R.id.tv_dialog_message_ok).performClick();
        assertFalse(cached.exists());
        // The label is read only after the main looper is advanced one second, so its refresh may
        // be posted later than the deletion itself.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("0K", cache.getText().toString());
        assertFalse(dialog.isShowing());

        click(settings, R.id.ll_settings_about_me);
        Activity about = follow(settings);
        assertEquals("关于我们", ((TextView) about.findViewById(R.id.t_title)).getText().toString());
        TextView content = about.findViewById(R.id.tv_about_we_content);
        waitFor("about", () -> content.getText().toString().contains("客服电话"));

        click(settings, R.id.protocol);
        Intent web = shadowOf(settings).getNextStartedActivity();
        assertEquals(Act_WebView.class.getName(), web.getComponent().getClassName());
        // The protocol link opens the web view with a URL ending in /policy.html.
        assertTrue(web.getStringExtra("url").endsWith("/policy.html"));
    }

    /** Without a network the about screen shows the no-network view; its retry loads the text once online. */
    @Test
    public void aboutWithoutNetworkRetries() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Keeps the current network info so the same network can be restored before the retry.
        NetworkInfo online = cm.getActiveNetworkInfo();
        // A null active network makes the screen treat the device as offline.
        shadowOf(cm).setActiveNetworkInfo(null);
        // The connectorname extra names the endpoint the screen loads its text from.
        Act_AboutWe about = start(Act_AboutWe.class, new Intent(RuntimeEnvironment.getApplication(), Act_AboutWe.class).putExtra("connectorname", "api/about"));
        MultipleStatusView status = about.findViewById(R.id.main_multiplestatusview);
        // Before any retry the status view must hold status 4.
        assertEquals(4, status.getViewStatus());
        shadowOf(cm).setActiveNetworkInfo(online);
        // Online again, the test taps the status view's last child to trigger the retry.
        status.getChildAt(status.getChildCount() - 1).performClick();
        TextView content = about.findViewById(R.id.tv_about_we_content);
        // Both conditions must hold together: status 0 and the about text containing the
        // customer-service phone phrase.
        waitFor("about", () -> status.getViewStatus() == 0 && content.getText().toString().contains("客服电话"));
    }
}
