/*
 * Drives the login screens under Robolectric: one-key login started from the my-center tab through
 * LoginService, its fallback to SMS login and its failure path, SMS login with the code countdown,
 * password login, registration and password reset. Each test types into fields by view id, clicks,
 * then waits on a toast, a finishing activity or saved preferences such as TOKEN, NAME and PHONE,
 * using start, click, follow, waitFor, pref and api from the AppTest base. Verification codes are
 * read back with api.vcodeFor, so a test can type either the issued code or a value built to
 * differ from it.
 */
package com.telnotix.zeju.app.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.TextView;
import com.chuanglan.shanyan_sdk.OneKeyLoginManager;
import com.netease.nim.demo.DemoCache;
import com.telnotix.zeju.AppTest;
import com.telnotix.zeju.R;
import com.telnotix.zeju.app.main.Act_Main;
import com.telnotix.zeju.app.main.Act_Welcome;
import com.telnotix.zeju.app.service.LoginService;
import com.telnotix.zeju.appbase.ZejuApplication;
import java.time.Duration;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

public class LoginTest extends AppTest {

    /** Second start of the app: Act_Welcome (permissions granted, guide seen) hands over to Act_Main. */
    public static ActivityController<Act_Main> startMain() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // requestedPermissions is read from the app's own package info, so every permission the
        // manifest asks for is granted, including any added later.
        shadowOf(app).grantPermissions(app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions);
        // commit() writes synchronously, so isFirstIn is already stored when Act_Welcome is
        // started on the next line.
        app.getSharedPreferences("first_pref", 0).edit().putBoolean("isFirstIn", false).commit();
        Act_Welcome welcome = start(Act_Welcome.class, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setClass(app, Act_Welcome.class));
        // The hand-over is not immediate, so the test waits until a started activity is queued;
        // peek leaves it in the queue for the next line to take.
        waitFor("Act_Main", () -> shadowOf(welcome).peekNextStartedActivity() != null);
        // Act_Main is built from the very intent Act_Welcome started, so any extras it carries
        // arrive; setup() runs create, start and resume.
        ActivityController<Act_Main> main = Robolectric.buildActivity(Act_Main.class, shadowOf(welcome).getNextStartedActivity()).setup();
        // Clicking the my-center tab and idling the main looper puts that tab's views, such as
        // tv_fragment_mycenter_name, in place for the caller.
        main.get().findViewById(R.id.ll_main_my1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    /**
     * setText also notifies any TextWatcher on the field, so screens that give t_login a click
     * listener only for valid input react as if the user typed.
     */
    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    static void waitToast(String text) {
        // Only the latest toast is compared, so a matching toast followed by a different one does
        // not end the wait.
        waitFor("toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    static Intent nextStarted() {
        // Takes the next started activity from the application's queue and removes it, unlike
        // peekNextStartedActivity.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @After
    public void clearPhone() {
        // Runs after every test so a phone set by one test cannot reach the next one, where the
        // SMS fallback test expects no phone.
        System.clearProperty("stub.shanyan.phone");
    }

    @Test
    public void oneKeyLoginFromMyCenterSavesTheUserAndShowsTheName() throws Exception {
        // With a phone set, one-key login can complete instead of falling back to Act_Login.
        System.setProperty("stub.shanyan.phone", "13912345678");
        ActivityController<Act_Main> main = startMain();
        TextView name = main.get().findViewById(R.id.tv_fragment_mycenter_name);
        assertEquals("登录/注册", name.getText().toString());
        // The tourist IM login must be done first, so the final wait can see DemoCache's account
        // change to the saved IM_ID.
        waitFor("tourist IM login", () -> DemoCache.getAccount() != null && !DemoCache.getAccount().isEmpty());
        name.performClick();
        // Tapping the name starts LoginService; Robolectric only records the intent, so the test
        // builds the service from it and delivers a start command itself.
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(LoginService.class.getName(), service.getComponent().getClassName());
        Robolectric.buildService(LoginService.class, service).create().startCommand(0, 1);
        waitFor("the session", () -> !pref("TOKEN").isEmpty());
        waitFor("the auth page closed", () -> !OneKeyLoginManager.getInstance().isAuthPageShown());
        assertTrue(pref("NAME").startsWith("用户"));
        assertFalse(pref("CUSTOMER_ID").isEmpty());
        // Pausing and resuming lets the tab show the saved name in place of the login label.
        main.pause().resume();
        assertEquals(pref("NAME"), name.getText().toString());
        waitFor("IM login with the saved account", () -> pref("IM_ID").equals(DemoCache.getAccount()));
    }

    @Test
    public void oneKeyLoginWithoutPhoneFallsBackToSmsLogin() {
        Application app = RuntimeEnvironment.getApplication();
        // stub.shanyan.phone is unset here, so the service cannot take the one-key path and opens
        // Act_Login.
        LoginService service = Robolectric.buildService(LoginService.class, new Intent(app, LoginService.class)).create().startCommand(0, 1).get();
        assertNotNull(shadowOf(service).getLastForegroundNotification().getSmallIcon());
        waitFor("Act_Login", () -> shadowOf(app).peekNextStartedActivity() != null);
        Intent next = nextStarted();
        assertEquals(Act_Login.class.getName(), next.getComponent().getClassName());
        // The activity is started from a service, a non-activity context, which needs
        // FLAG_ACTIVITY_NEW_TASK.
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        assertTrue(pref("TOKEN").isEmpty());
    }

    /** The one-key login request fails: the auth page stays, without its loading, for another try. */
    @Test
    public void oneKeyLoginRequestFailureHidesTheLoading() {
        Application app = RuntimeEnvironment.getApplication();
        System.setProperty("stub.shanyan.phone", "13912345678");
        OneKeyLoginManager.getInstance().init(app, "", null);
        OneKeyLoginManager.getInstance().getPhoneInfo(null);
        String base = ZejuApplication.Companion.getBASEURL();
        // The base URL is swapped so the login request fails, and restored in finally so later
        // tests reach the API again even when the wait fails.
        ZejuApplication.Companion.setBASEURL("http://webapi.example:9/");
        try {
            Robolectric.buildService(LoginService.class, new Intent(app, LoginService.class)).create().startCommand(0, 1);
            waitFor("the failure", () -> ShadowToast.getTextOfLatestToast() != null);
        } finally {
            ZejuApplication.Companion.setBASEURL(base);
        }
        assertTrue(OneKeyLoginManager.getInstance().isAuthPageShown());
        assertFalse(OneKeyLoginManager.getInstance().isLoadingVisible());
    }

    @Test
    public void smsLoginChecksPhoneAndCodeAndCountsDown() throws Exception {
        Act_Login login = start(Act_Login.class);
        TextView getCode = login.findViewById(R.id.t_get_code);
        // A seven-digit number is rejected: the label stays and no countdown starts.
        type(login, R.id.e_phone, "1391111");
        click(login, R.id.t_get_code);
        assertEquals("获取验证码", getCode.getText().toString());
        type(login, R.id.e_phone, "13911112222");
        click(login, R.id.t_get_code);
        waitFor("countdown", () -> getCode.getText().toString().equals("(60)重新获取"));
        // A second tap during the countdown must not restart it: one second later the label reads
        // 59, not 60.
        click(login, R.id.t_get_code);
        settle();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("(59)重新获取", getCode.getText().toString());
        String code = api.vcodeFor("13911112222");
        // With no code typed yet, t_login has no click listener.
        assertFalse(login.findViewById(R.id.t_login).hasOnClickListeners());
        // Picks a six-digit value that can't be the issued code: 000000, or 111111 when the issued
        // code is 000000.
        type(login, R.id.e_pwd, "000000".equals(code) ? "111111" : "000000");
        click(login, R.id.t_login);
        waitToast("验证码错误");
        assertFalse(login.isFinishing());
        type(login, R.id.e_pwd, code);
        click(login, R.id.t_login);
        waitFor("login", login::isFinishing);
        assertEquals("13911112222", pref("PHONE"));
        // The default name is 用户 plus the last four digits of the phone: 13911112222 gives 用户2222.
        assertEquals("用户2222", pref("NAME"));
        assertFalse(pref("TOKEN").isEmpty());
        // 62 seconds outlast the 60-second countdown, after which the label resets and the button
        // is clickable again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(62));
        assertEquals("重新获取", getCode.getText().toString());
        assertTrue(getCode.hasOnClickListeners());
    }

    @Test
    public void passwordLoginWithSeedUserAndWrongInput() {
        Act_LoginForAccount login = start(Act_LoginForAccount.class);
        // 13800000001 is not registered; 13800000000 is the seed user, whose password is 123456,
        // so 12345 gives the wrong-password toast.
        type(login, R.id.e_phone, "13800000001");
        type(login, R.id.e_pwd, "123456");
        click(login, R.id.t_login);
        waitToast("该手机号未注册");
        type(login, R.id.e_phone, "13800000000");
        type(login, R.id.e_pwd, "12345");
        click(login, R.id.t_login);
        waitToast("密码错误");
        // Clearing the password takes the click listener off t_login.
        type(login, R.id.e_pwd, "");
        assertFalse(login.findViewById(R.id.t_login).hasOnClickListeners());
        type(login, R.id.e_pwd, "123456");
        click(login, R.id.t_login);
        waitFor("login", login::isFinishing);
        assertEquals("张先生", pref("NAME"));
        assertEquals("9001", pref("CUSTOMER_ID"));
        assertFalse(pref("TOKEN").isEmpty());
    }

    @Test
    public void registerNeedsTheAgreementAndANewPhone() throws Exception {
        Act_Login from = start(Act_Login.class);
        click(from, R.id.t_register);
        Act_Register reg = (Act_Register) follow(from);
        // The seed user's phone can still get a code, but submitting it gives the
        // already-registered toast.
        type(reg, R.id.e_phone, "13800000000");
        click(reg, R.id.t_get_code);
        waitFor("countdown", () -> text(reg, R.id.t_get_code).equals("(60)重新获取"));
        click(reg, R.id.t_get_code);
        settle();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("(59)重新获取", text(reg, R.id.t_get_code));
        type(reg, R.id.e_code, api.vcodeFor("13800000000"));
        type(reg, R.id.e_name, "李四");
        type(reg, R.id.e_pwd, "abcd");
        // All fields are filled, yet t_login gets a listener only once the agreement is ticked.
        assertFalse(reg.findViewById(R.id.t_login).hasOnClickListeners());
        click(reg, R.id.agree);
        assertTrue(reg.findViewById(R.id.t_login).hasOnClickListeners());
        click(reg, R.id.t_login);
        waitToast("该手机号已注册");
        // 61 seconds end the running countdown so get-code can be tapped again for the new phone.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        type(reg, R.id.e_phone, "13922223333");
        click(reg, R.id.t_get_code);
        // The code request is asynchronous, so the test waits until a code has been issued for the
        // new phone.
        waitFor("vcode", () -> api.vcodeFor("13922223333") != null);
        type(reg, R.id.e_code, api.vcodeFor("13922223333"));
        click(reg, R.id.t_login);
        waitFor("register", reg::isFinishing);
        assertEquals("李四", pref("NAME"));
        assertEquals("13922223333", pref("PHONE"));
    }

    @Test
    public void resetPasswordThenLoginWithTheNewOne() {
        Act_LoginForAccount account = start(Act_LoginForAccount.class);
        click(account, R.id.t_forget_pwd);
        Act_ForgetPwd forget = (Act_ForgetPwd) follow(account);
        type(forget, R.id.e_phone, "13800000000");
        click(forget, R.id.t_get_code);
        waitFor("vcode", () -> api.vcodeFor("13800000000") != null);
        // Picks a code that can't be the issued one: 999999, or 111111 when the issued code is
        // 999999.
        type(forget, R.id.e_code, "999999".equals(api.vcodeFor("13800000000")) ? "111111" : "999999");
        // A three-character password leaves t_login without a listener; four characters give it
        // one.
        type(forget, R.id.e_pwd, "abc");
        assertFalse(forget.findViewById(R.id.t_login).hasOnClickListeners());
        type(forget, R.id.e_pwd, "abcd");
        click(forget, R.id.t_login);
        waitToast("验证码错误");
        type(forget, R.id.e_code, api.vcodeFor("13800000000"));
        click(forget, R.id.t_login);
        waitFor("reset", forget::isFinishing);
        assertFalse(pref("TOKEN").isEmpty());

        // A fresh Act_ForgetPwd checks that the back key finishes it and opens
        // Act_LoginForAccount, where the reset password then logs in.
        Act_ForgetPwd back = start(Act_ForgetPwd.class);
        back.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(back.isFinishing());
        Act_LoginForAccount login = (Act_LoginForAccount) follow(back);
        type(login, R.id.e_phone, "13800000000");
        type(login, R.id.e_pwd, "abcd");
        click(login, R.id.t_login);
        waitFor("login with new password", login::isFinishing);
    }
}
