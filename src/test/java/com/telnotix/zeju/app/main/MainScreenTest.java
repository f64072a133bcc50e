/*
 * Tests Act_Main as a whole: bottom tab switching, offering and saving the located city, the
 * tourist IM login, the new-feature hint, the splash ad download, double-back exit, app update
 * download from the main screen and from settings, the check-update screen, and IM login with a
 * saved id and token. stub.location.city picks the located city for a test and is cleared after
 * it, and DemoCache's account is reset before each test so an IM login can be observed. Dialogs
 * are found by their text and started activities by a predicate over the queue.
 */
package com.telnotix.zeju.app.main;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.baidu.mapapi.map.MapView;
import com.netease.nim.demo.DemoCache;
import com.telnotix.zeju.AppTest;
import com.telnotix.zeju.R;
import com.telnotix.zeju.app.mycenter.Act_Settings;
import java.io.File;
import java.util.function.Predicate;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class MainScreenTest extends AppTest {
    /**
     * MIME type of an APK, used to pick the install intent out of the started activities.
     */
    static final String APK = "application/vnd.android.package-archive";

    @Before
    public void noImLogin() {
        // A null account keeps waits for an IM login from being met by an earlier test's login.
        DemoCache.setAccount(null);
    }

    @After
    public void defaultCity() {
        System.clearProperty("stub.location.city");
    }

    static Dialog dialogWith(String text) {
        // Joins all texts of each dialog's decor view and matches a substring; returns the first
        // one still showing, or null.
        for (Dialog d : ShadowDialog.getShownDialogs())
            if (d.isShowing() && String.join("\n", texts(d.getWindow().getDecorView())).contains(text)) return d;
        return null;
    }

    /** The first started activity (in order) that matches; the ones before it are dropped. */
    static Intent started(Predicate<Intent> match) {
        Intent next;
        while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null)
            if (match.test(next)) return next;
        return null;
    }

    static void back(Act_Main main) {
        // onKeyDown must report the back key as handled.
        assertTrue(main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
    }

    @Test
    public void mainScreenSwitchesTabsSwitchesToLocatedCityAndFetchesWhatItNeeds() {
        Act_Main main = start(Act_Main.class);
        main.findViewById(R.id.ll_main_houses1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = main.getFrag_Houses().getView().findViewById(R.id.frag_houses_recyclerview);
        waitFor("houses of Beijing", () -> count(list) == 10);
        assertTrue(main.getFrag_Home().isHidden());
        assertFalse(main.getFrag_Houses().isHidden());
        main.findViewById(R.id.ll_main_message1).performClick();
        main.findViewById(R.id.ll_main_my1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.getFrag_Message().isAdded() && main.getFrag_MyCenter().isAdded());
        assertTrue(main.getFrag_Houses().isHidden() && main.getFrag_Message().isHidden());
        assertFalse(main.getFrag_MyCenter().isHidden());
        main.findViewById(R.id.ll_main_houses1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Tabs are hidden and shown, not rebuilt: going back to houses gives the same RecyclerView
        // with its 10 items.
        assertSame(list, main.getFrag_Houses().getView().findViewById(R.id.frag_houses_recyclerview));
        assertEquals(10, count(list));
        assertTrue(main.getFrag_Houses().getPopIsInit());

        // Hangzhou differs from the saved Beijing, so a dialog asks; accepting saves name and id,
        // reloads 5 houses, updates both city labels and the filter districts.
        waitFor("the located city offered", () -> dialogWith("杭州") != null);
        dialogWith("杭州").findViewById(R.id.tv_dialog_message_ok).performClick();
        waitFor("the city saved", () -> "杭州".equals(pref("CURRENT_CITY")));
        assertEquals("263804351010820", pref("CURRENT_CITY_ID"));
        waitFor("houses of Hangzhou", () -> count(list) == 5);
        assertEquals("杭州", ((TextView) main.getFrag_Houses().getView().findViewById(R.id.tv_fragment_home_select_city)).getText().toString());
        assertEquals("杭州", ((TextView) main.getFrag_Home().getView().findViewById(R.id.tv_fragment_home_select_city)).getText().toString());
        waitFor("Hangzhou's filter conditions", () -> main.getFrag_Houses().getFilterData().getDistricts().size() == 3);
        assertEquals("西湖", main.getFrag_Houses().getFilterData().getDistricts().get(0).getName());
        while (shadowOf(main).getNextStartedActivity() != null) ;
        main.getFrag_Houses().getView().findViewById(R.id.t_map_find).performClick();
        Activity map = follow(main);
        assertEquals(30.2741, ((MapView) map.findViewById(R.id.map)).getMap().getMapStatus().target.latitude, 1e-6);

        waitFor("the tourist's IM login", () -> DemoCache.getAccount() != null);
        // The tourist's IM id carries the zj_tourist_ prefix, is saved as IM_ID and becomes
        // DemoCache's account.
        assertTrue(pref("IM_ID").startsWith("zj_tourist_"));
        assertEquals(pref("IM_ID"), DemoCache.getAccount());

        assertEquals(View.VISIBLE, main.findViewById(R.id.tv_main_is_new).getVisibility());
        assertNotNull(dialogWith("地图找房支持更多筛选"));

        // The splash ad's category, params and show are saved in splash_ad, and its image is
        // written to splash_ad.jpg in the app's Downloads folder.
        android.content.SharedPreferences ad = main.getSharedPreferences("splash_ad", 0);
        waitFor("the splash ad image", () -> !ad.getString("url", "").isEmpty());
        assertEquals(11, ad.getInt("category", 0));
        assertEquals("1001", ad.getString("params", ""));
        assertEquals(5, ad.getLong("show", 0));
        assertTrue(new File(main.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "splash_ad.jpg").length() > 0);
    }

    @Test
    public void backTwiceWithinTwoSecondsExits() {
        Act_Main main = start(Act_Main.class);
        back(main);
        assertEquals("再按一次返回键退出", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        // preTime moved back 2.5 seconds puts the last press outside the two-second window, so the
        // next press counts as a first press again.
        main.setPreTime(main.getPreTime() - 2500);
        ShadowToast.reset();
        back(main);
        assertEquals("再按一次返回键退出", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        back(main);
        assertTrue(main.isFinishing());
    }

    @Test
    public void updateDownloadsTheApkWithNotificationFromMainAndFromSettings() {
        Act_Main main = start(Act_Main.class);
        waitFor("the update dialog", () -> dialogWith("发现新版本") != null);
        // Accepting closes this dialog and leaves another one showing, which is closed by the time
        // the install intent is started.
        Dialog update = dialogWith("发现新版本");
        assertTrue(texts(update.getWindow().getDecorView()).contains("以后再说"));
        update.findViewById(R.id.tv_dialog_message_ok).performClick();
        assertFalse(update.isShowing());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // One-element array so the lambda can hand the matching intent back out.
        Intent[] install = new Intent[1];
        waitFor("the apk", () -> (install[0] = started(i -> APK.equals(i.getType()))) != null);
        assertEquals(Intent.ACTION_VIEW, install[0].getAction());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        File apk = new File(Environment.getExternalStorageDirectory(), "zeju/zeju2.3.0.apk");
        // The download writes 131072 bytes under external storage and ends with notification 102,
        // titled as finished.
        assertEquals(131072, apk.length());
        Notification done = shadowOf(main.getSystemService(NotificationManager.class)).getNotification(102);
        assertEquals("下载完成", done.extras.getCharSequence(Notification.EXTRA_TITLE).toString());

        Act_Settings settings = start(Act_Settings.class);
        waitFor("the check from settings", () -> {
            // The click repeats inside the wait until the check-update screen is started.
            settings.findViewById(R.id.ll_settings_check_update).performClick();
            return shadowOf(settings).peekNextStartedActivity() != null;
        });
        Activity check = follow(settings);
        assertEquals("2.3.0", text(check, R.id.tv_check_update_version_name));
        check.findViewById(R.id.tv_check_update_download).performClick();
        dialogWith("是否下载更新").findViewById(R.id.tv_dialog_message_ok).performClick();
        // The APK from the first download is already there, so the install intent is started at
        // once.
        Intent again = started(i -> APK.equals(i.getType()));
        assertNotNull("the downloaded apk is installed at once", again);
    }

    @Test
    public void checkUpdateFetchesTheVersionWhenNoneIsGiven() throws Exception {
        Activity_CheckUpdate check;
        synchronized (api()) {
            check = start(Activity_CheckUpdate.class);
            // download tapped before the version has come
            check.findViewById(R.id.tv_check_update_download).performClick();
        }
        waitFor("the version", () -> "2.3.0".equals(text(check, R.id.tv_check_update_version_name)));
        assertTrue(text(check, R.id.tv_check_update_log).contains("修复已知问题"));
    }

    @Test
    public void locatedCityBranches() {
        // 北京市 maps to the saved Beijing with no dialog, even on a second start; 大理市 is offered,
        // but accepting it gives the not-opened toast and keeps Beijing.
        System.setProperty("stub.location.city", "北京市");
        start(Act_Main.class);
        waitFor("Beijing taken without asking", () -> "北京".equals(pref("CURRENT_CITY")));
        assertEquals("263804351010818", pref("CURRENT_CITY_ID"));
        assertNull(dialogWith("检测到"));
        start(Act_Main.class);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(dialogWith("检测到"));

        System.setProperty("stub.location.city", "大理市");
        start(Act_Main.class);
        waitFor("the question", () -> dialogWith("大理") != null);
        dialogWith("大理").findViewById(R.id.tv_dialog_message_ok).performClick();
        waitFor("the refusal", () -> ShadowToast.showedToast("暂未开通该城市：大理"));
        assertEquals("北京", pref("CURRENT_CITY"));
    }

    @Test
    public void imLoginUsesTheSavedPairAndReportsAFailure() {
        // A saved IM_ID and IM_TOKEN pair logs in at once; with an empty token the login fails and
        // its error toast is shown.
        RuntimeEnvironment.getApplication().getSharedPreferences("zeju_config", 0).edit()
                .putString("IM_ID", "zj_tourist_7").putString("IM_TOKEN", "t7").commit();
        start(Act_Main.class);
        assertEquals("zj_tourist_7", DemoCache.getAccount());

        DemoCache.setAccount(null);
        RuntimeEnvironment.getApplication().getSharedPreferences("zeju_config", 0).edit().putString("IM_TOKEN", "").commit();
        start(Act_Main.class);
        assertNull(DemoCache.getAccount());
        assertEquals("用户名或密码错误", ShadowToast.getTextOfLatestToast());
    }
}
