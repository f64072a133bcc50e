/*
 * Robolectric tests of the launch flow that begins at Act_Welcome. They cover the permission
 * request, the settings dialog shown after a denial, the four-page guide on first start, and the
 * splash ad with its skip countdown, each ending in Act_Main. Helpers build the launcher intent,
 * read started intents off a shadow activity, and seed preferences plus a downloaded ad file
 * before launching. Some tests start Act_Welcome twice in one test, so the second start depends on
 * preferences the first one wrote, such as isFirstIn becoming false.
 */
package com.telnotix.zeju.app.main;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;
import androidx.viewpager.widget.ViewPager;
import com.telnotix.zeju.AppTest;
import com.telnotix.zeju.R;
import com.telnotix.zeju.app.houses.house.Act_HouseDetails;
import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

public class StartTest extends AppTest {
    /**
     * The six permissions the welcome screen requests; granting all of them before a start lets it
     * go on without asking, and the denial test checks that all six were requested.
     */
    static final String[] PERMISSIONS = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.CALL_PHONE, Manifest.permission.READ_EXTERNAL_STORAGE};

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    static Intent launch() {
        // Imitates a home-screen launch of Act_Welcome, with action MAIN and category LAUNCHER.
        return new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setClass(app(), Act_Welcome.class);
    }

    /** The next activity started (permission requests skipped). */
    static String next(Activity from) {
        // Runs the main-looper tasks that are due now, so a start posted without delay has
        // happened before the queue is read.
        shadowOf(Looper.getMainLooper()).idle();
        // Entries with no component, such as permission requests, are passed over until an intent
        // with a target class appears or the queue is empty.
        Intent next = shadowOf(from).getNextStartedActivity();
        while (next != null && next.getComponent() == null) next = shadowOf(from).getNextStartedActivity();
        // Null means nothing further was started, which tests assert to prove a screen opens only
        // once.
        return next == null ? null : next.getComponent().getClassName();
    }

    /** The two screens a click on the ad opens: Act_Main and, above it, the ad's target. */
    static Intent adTarget(Activity welcome, Class<?> target) {
        // Exactly two starts are expected, in either order; a third would fail the assertNull
        // below.
        Intent a = shadowOf(welcome).getNextStartedActivity(), b = shadowOf(welcome).getNextStartedActivity();
        assertNull(shadowOf(welcome).getNextStartedActivity());
        // Whichever of the two names Act_Main is main, and the other must be the ad target; that
        // intent is returned so callers can check its extras.
        Intent main = a.getComponent().getClassName().equals(Act_Main.class.getName()) ? a : b;
        Intent other = main == a ? b : a;
        assertEquals(Act_Main.class.getName(), main.getComponent().getClassName());
        assertEquals(target.getName(), other.getComponent().getClassName());
        return other;
    }

    static void idleFor(long ms) {
        // Moves the looper clock forward by ms and runs everything scheduled in that span; one
        // second lowers the splash countdown by one.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @Test
    public void firstStartShowsGuideThenMainAndLaterStartGoesStraightToMain() {
        // All permissions are granted and isFirstIn is still unset, so this is a first start that
        // goes to the guide.
        shadowOf(app()).grantPermissions(PERMISSIONS);
        Act_Welcome welcome = start(Act_Welcome.class, launch());
        Activity guide = follow(welcome);
        assertTrue(guide instanceof Act_Guide);
        assertTrue(welcome.isFinishing());
        // The first start writes isFirstIn=false, which sends the second launch at the end of this
        // test straight to Act_Main.
        assertFalse(app().getSharedPreferences("first_pref", 0).getBoolean("isFirstIn", true));

        ViewPager pages = guide.findViewById(R.id.vp_images);
        View button = guide.findViewById(R.id.btn_next);
        // Four pages: the next button shows only on the last one, index 3, and hides again when
        // paging back to index 2.
        assertEquals(4, pages.getAdapter().getCount());
        assertEquals(View.GONE, button.getVisibility());
        pages.setCurrentItem(3);
        assertEquals(View.VISIBLE, button.getVisibility());
        pages.setCurrentItem(2);
        assertEquals(View.GONE, button.getVisibility());
        pages.setCurrentItem(3);
        button.performClick();
        assertEquals(Act_Main.class.getName(), next(guide));
        assertTrue(guide.isFinishing());

        // Second launch with preferences kept: Act_Main opens directly, and no splash ad views
        // exist because no ad was seeded.
        Act_Welcome again = start(Act_Welcome.class, launch());
        assertEquals(Act_Main.class.getName(), next(again));
        assertNull(again.findViewById(R.id.skip));
    }

    @Test
    public void deniedPermissionOpensSettingsDialogAndTheReturnChecksAgain() {
        // Nothing is granted here, so Act_Welcome requests all six permissions.
        Act_Welcome welcome = start(Act_Welcome.class, launch());
        ShadowActivity.PermissionsRequest asked = shadowOf(welcome).getLastRequestedPermission();
        assertEquals(6, asked.requestedPermissions.length);
        // Java zero-fills the array and PERMISSION_GRANTED is 0, so only index 2, coarse location,
        // counts as denied.
        int[] results = new int[6];
        results[2] = PackageManager.PERMISSION_DENIED;
        welcome.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, results);
        // A single denial starts no screen; a dialog appears instead, and its message mentions 权限.
        assertNull(next(welcome));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertTrue(((TextView) dialog.findViewById(R.id.tv_dialog_message_content)).getText().toString().contains("权限"));

        dialog.findViewById(R.id.tv_dialog_message_ok).performClick();
        ShadowActivity.IntentForResult settings = shadowOf(welcome).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.intent.getAction());
        // OK opens the app-details settings screen for this app's own package and dismisses the
        // dialog.
        assertEquals("package:com.telnotix.zeju", settings.intent.getDataString());
        assertFalse(dialog.isShowing());

        // Coming back from settings checks again: while permissions are still missing it makes a
        // new request, a different object from the first.
        shadowOf(welcome).receiveResult(settings.intent, Activity.RESULT_CANCELED, null);
        assertNotSame(asked, shadowOf(welcome).getLastRequestedPermission());
        shadowOf(app()).grantPermissions(PERMISSIONS);
        // After granting, the next return goes on; first-start state is unchanged, so the guide
        // comes next.
        shadowOf(welcome).receiveResult(settings.intent, Activity.RESULT_CANCELED, null);
        assertEquals(Act_Guide.class.getName(), next(welcome));
    }

    @Test
    public void startBranches() {
        // an interrupted request (no results) goes on
        Act_Welcome welcome = start(Act_Welcome.class, launch());
        ShadowActivity.PermissionsRequest asked = shadowOf(welcome).getLastRequestedPermission();
        // An empty results array, as from an interrupted request, is treated as going on rather
        // than as a denial, so the guide opens.
        welcome.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[0]);
        assertEquals(Act_Guide.class.getName(), next(welcome));
        // the launcher starting it again on top of the running task only finishes it
        ActivityController<Act_Welcome> onTop = Robolectric.buildActivity(Act_Welcome.class, launch());
        // Not being the task root stands for a launcher start on top of a running task; setup then
        // only finishes the activity and starts nothing.
        shadowOf(onTop.get()).setIsTaskRoot(false);
        onTop.setup();
        assertTrue(onTop.get().isFinishing());
        assertNull(next(onTop.get()));
    }

    /**
     * Sets up a returning user with an ad ready: permissions granted, isFirstIn false, the ad's
     * category and params, a show length of 3, and a three-byte splash_ad.jpg in the app's
     * external downloads directory.
     */
    static Act_Welcome startWithAd(int category, String params) throws Exception {
        shadowOf(app()).grantPermissions(PERMISSIONS);
        app().getSharedPreferences("first_pref", 0).edit().putBoolean("isFirstIn", false).commit();
        // As the tests below show, category picks what a click opens: 11 house details with params
        // as id, 12 text details with id, 21 a web view with params as url, 1 nothing above
        // Act_Main. show=3 gives the label 跳过3s.
        app().getSharedPreferences("splash_ad", 0).edit().putInt("category", category)
                .putString("params", params).putLong("show", 3).commit();
        File ad = new File(app().getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "splash_ad.jpg");
        // Creates the downloads directory if it is absent, so the write below has a parent to
        // write into.
        ad.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(ad)) {
            out.write(new byte[]{1, 2, 3});
        }
        return start(Act_Welcome.class, launch());
    }

    @Test
    public void downloadedSplashAdCountsDownAndOpensItsTargetAboveMain() throws Exception {
        Act_Welcome welcome = startWithAd(11, "1001");
        TextView skip = welcome.findViewById(R.id.skip);
        // With show=3 the label starts at 3, and one second of idling brings it to 2.
        assertEquals("跳过3s", skip.getText().toString());
        idleFor(1000);
        assertEquals("跳过2s", skip.getText().toString());
        welcome.findViewById(R.id.iv_ad).performClick();
        // Category 11 with params 1001 opens house details with id 1001 above Act_Main, and the
        // welcome screen finishes.
        assertEquals("1001", adTarget(welcome, Act_HouseDetails.class).getStringExtra("id"));
        assertTrue(welcome.isFinishing());
        // Running past the rest of the countdown must not start Act_Main a second time after the
        // click already did.
        idleFor(5000);
        assertNull(next(welcome));

        welcome = startWithAd(12, "101");
        welcome.findViewById(R.id.iv_ad).performClick();
        assertEquals("101", adTarget(welcome, Act_TextDetails.class).getStringExtra("id"));

        welcome = startWithAd(21, "http://webapi.example/page/spring.html");
        welcome.findViewById(R.id.iv_ad).performClick();
        assertEquals("http://webapi.example/page/spring.html", adTarget(welcome, Act_WebView.class).getStringExtra("url"));
    }

    @Test
    public void splashAdSkipAndCountdownEndOpenMainOnce() throws Exception {
        Act_Welcome welcome = startWithAd(11, "1001");
        // Skip opens Act_Main once; the 4000 ms after it shows the countdown does not open it
        // again.
        welcome.findViewById(R.id.skip).performClick();
        idleFor(0);
        assertEquals(Act_Main.class.getName(), next(welcome));
        idleFor(4000);
        assertNull(next(welcome));

        // Category 1 with empty params: a click on the ad opens only Act_Main, with no target
        // above it.
        welcome = startWithAd(1, "");
        welcome.findViewById(R.id.iv_ad).performClick();
        assertEquals(Act_Main.class.getName(), next(welcome));
        idleFor(4000);
        assertNull(next(welcome));

        // Left alone, nothing opens by 2500 ms; by 3500 ms the 3-second countdown has ended and
        // opened Act_Main.
        welcome = startWithAd(11, "1001");
        idleFor(2500);
        assertNull(next(welcome));
        idleFor(1000);
        assertEquals(Act_Main.class.getName(), next(welcome));
        assertTrue(welcome.isFinishing());
    }
}
