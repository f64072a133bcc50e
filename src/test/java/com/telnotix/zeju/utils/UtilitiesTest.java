/*
 * Tests a set of utility helpers under Robolectric: time formatting, the countdown on the
 * verification-code button, clickable phone spans, analytics event tracking, vibration, the thread
 * pool, storage paths and JSON parsing. daysAgoAtNoon builds timestamps at noon relative to today,
 * so day-based labels don't shift when a test runs near midnight. Host activities come from
 * DialogsTest.host, and timed UI changes are polled with waitFor.
 */
package com.telnotix.zeju.utils;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.*;
import android.text.SpannableString;
import android.text.style.*;
import android.widget.*;
import com.telnotix.zeju.AppTest;
import com.telnotix.zeju.base.*;
import com.telnotix.zeju.view.DialogsTest;
import com.zhuge.analysis.stat.ZhugeSDK;
import java.io.File;
import java.lang.reflect.Field;
import java.util.*;
import java.util.concurrent.*;
import org.junit.Test;
import org.robolectric.shadows.ShadowEnvironment;

public class UtilitiesTest extends AppTest {

    /**
     * Only the hour and minute are set; seconds and milliseconds keep the current values. A
     * negative argument gives a future day, so -1 yields tomorrow at noon.
     */
    static long daysAgoAtNoon(int days) {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, 12);
        c.set(Calendar.MINUTE, 0);
        c.add(Calendar.DAY_OF_MONTH, -days);
        return c.getTimeInMillis();
    }

    @Test
    public void timeFormatting() {
        Calendar c = Calendar.getInstance();
        c.set(2024, Calendar.MARCH, 5, 14, 7, 0);
        assertEquals("2024-03-05 14:07", TimeUtil.getDate2Time(c.getTimeInMillis(), TimeUtil.DATE4Y_TIME));
        long now = System.currentTimeMillis();
        // A timestamp from today shows as "今天" followed by the hour and minute. One from ten days
        // ago falls back to the dated form.
        assertEquals("今天 " + TimeUtil.getHourAndMin(now), TimeUtil.getChatTime(now));
        assertEquals(TimeUtil.getDate2YTime(now - 10 * 86400_000L), TimeUtil.getChatTime(now - 10 * 86400_000L));
        c = Calendar.getInstance();
        c.add(Calendar.YEAR, -1);
        assertEquals("a year ago shows its date", TimeUtil.getDate2YTime(c.getTimeInMillis()), TimeUtil.getChatTime(c.getTimeInMillis()));
        String tomorrow = TimeUtil.getDate2Time(daysAgoAtNoon(-1), TimeUtil.DATE4Y_TIME);
        // For a future day, the calendar label is expected to be a suffix of the date part of the
        // formatted string.
        assertTrue("a coming day shows its date", tomorrow.split(" ")[0].endsWith(TimeUtil.getCalendarTime(tomorrow)));

        // A time ten minutes in the future still counts as "just now". 150 minutes back gives
        // "2小时前", so the hours are truncated (150 / 60 = 2.5, shown as 2).
        assertEquals("刚刚", TimeUtil.getCustomizedTime(now + 600_000));
        assertEquals("30分钟前", TimeUtil.getCustomizedTime(now - 30 * 60_000));
        assertEquals("2小时前", TimeUtil.getCustomizedTime(now - 150 * 60_000));
        assertEquals("前天", TimeUtil.getCustomizedTime(daysAgoAtNoon(2)));
        assertEquals("4天前", TimeUtil.getCustomizedTime(daysAgoAtNoon(4)));
        // Nine days back falls back to a plain date. The string overload accepts a formatted time
        // and gives "5天前" for five days back.
        assertEquals(TimeUtil.getDate2Time(daysAgoAtNoon(9), "yyyy-MM-dd"), TimeUtil.getCustomizedTime(daysAgoAtNoon(9)));
        assertEquals("5天前", TimeUtil.getCustomizedTime(TimeUtil.getDate2Time(daysAgoAtNoon(5), TimeUtil.DATE4Y_TIME)));

        // 120 minutes shows hours only, 90 shows "1小时30分钟". 3725 seconds splits into 1 h, 2 min
        // and 5 s, written without zero padding.
        assertEquals("2小时", TimeUtil.getTimeStr("120"));
        assertEquals("1小时30分钟", TimeUtil.getTimeStr("90"));
        assertEquals("1:2:5", TimeUtil.getTimeToHMS(3725));
        assertEquals("2024-03-05 14:07", TimeUtil.removeTAnd00("2024-03-05T14:07:09.0"));
        assertEquals(2, TimeUtil.getDaySub("2024-03-01", "2024-02-28"));
        assertEquals(2, TimeUtil.getDateWeek("2024-03-05"));
        // An unparsable date gives -1 instead of a weekday.
        assertEquals(-1, TimeUtil.getDateWeek("not a date"));
        assertTrue(TimeUtil.isBigCurrentTime("2099-01-01 00:00"));
    }

    @Test
    public void codeButtonCountsDownAndComesBack() throws Exception {
        Activity host = DialogsTest.host();
        Button button = new Button(host);
        button.setText("获取验证码");
        TimeVode timer = new TimeVode(host, button);
        timer.timer_show();
        // Starting the timer disables the button at once, and each tick rewrites its text with the
        // remaining seconds, starting at 50.
        assertFalse(button.isEnabled());
        waitFor("first tick", () -> "获取验证码(50)".contentEquals(button.getText()));
        waitFor("second tick", () -> "获取验证码(49)".contentEquals(button.getText()));
        // The private time field is set through reflection so the test skips the rest of the
        // countdown. At 1 the next tick ends it, and the button is enabled again with its plain
        // text.
        Field time = TimeVode.class.getDeclaredField("time");
        time.setAccessible(true);
        time.setInt(timer, 1);
        waitFor("restored", button::isEnabled);
        assertEquals("获取验证码", button.getText().toString());

        TextView hint = new TextView(host);
        // With a hint view, the countdown goes into the hint message and the button text stays
        // plain. At time 0 the hint is hidden and the button is enabled again.
        TimeVode second = new TimeVode(host, button, hint);
        second.timer_show();
        waitFor("hint", () -> hint.getText().toString().equals("短信校验码已发出，如果没有收到，可在50秒后要求系统重新发送"));
        assertEquals("获取验证码", button.getText().toString());
        time.setInt(second, 0);
        waitFor("hint hidden", () -> hint.getVisibility() == android.view.View.GONE && button.isEnabled());
    }

    @Test
    public void smallHelpers() throws Exception {
        List<String> calls = new ArrayList<>();
        // Exactly one clickable span is expected, on the first number. Clicking it calls the
        // listener once. "12345" is too short to get a span even with a null listener.
        SpannableString text = SpannableStringUtils.getClickablePhoneSpan("请拨打13812345678或13900000000咨询", v -> calls.add("call"));
        ClickableSpan[] links = text.getSpans(0, text.length(), ClickableSpan.class);
        assertEquals(1, links.length);
        assertEquals("13812345678", text.subSequence(text.getSpanStart(links[0]), text.getSpanEnd(links[0])).toString());
        links[0].onClick(null);
        assertEquals(1, calls.size());
        assertEquals(0, SpannableStringUtils.getClickablePhoneSpan("电话12345", null).getSpans(0, 7, ClickableSpan.class).length);

        AdvisorApplication.getInstance();
        // The bean's key and value become an event property, and the entry page is stored under
        // the "入口地址" property.
        ZgUtils.put("搜索消息", "消息首页", new ZhuGeBean("搜索词", "西湖"));
        assertEquals("搜索消息", ZhugeSDK.getInstance().getLastEventName());
        assertEquals("西湖", ZhugeSDK.getInstance().getLastEventProperties().getString("搜索词"));
        assertEquals("消息首页", ZhugeSDK.getInstance().getLastEventProperties().getString("入口地址"));
        // With isRelease false the second event must not be recorded, so the last event name is
        // still the first one.
        AdvisorApplication.isRelease = false;
        ZgUtils.put("打开群聊消息对话框", "首页消息");
        assertEquals("a debug build tracks nothing", "搜索消息", ZhugeSDK.getInstance().getLastEventName());
        AdvisorApplication.getInstance();

        Activity host = DialogsTest.host();
        // A single 300 ms vibration is recorded as its duration. A pattern with repeat set to true
        // is recorded with repeat index 1.
        VibratorUtil.Vibrate(host, 300);
        Vibrator vibrator = (Vibrator) host.getSystemService(Context.VIBRATOR_SERVICE);
        assertEquals(300, shadowOf(vibrator).getMilliseconds());
        VibratorUtil.Vibrate(host, new long[]{0, 200, 100}, true);
        assertEquals(1, shadowOf(vibrator).getRepeat());

        CountDownLatch ran = new CountDownLatch(1);
        List<Thread> on = new ArrayList<>();
        // The task must run within five seconds on a thread other than the main looper's.
        ThreadPoolManager.getInstance().addTask(() -> { on.add(Thread.currentThread()); ran.countDown(); });
        assertTrue(ran.await(5, TimeUnit.SECONDS));
        assertNotEquals(Looper.getMainLooper().getThread(), on.get(0));

        // With storage mounted, the photo folder under repair/img is created and the log file sits
        // at repair/repair.log. With storage unmounted, getFileFolder returns null.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Environment.getExternalStorageDirectory().mkdirs();
        assertTrue(SystemPathUtil.getPhotoFolder().endsWith("repair/img"));
        assertTrue(new File(Environment.getExternalStorageDirectory(), "repair/img").isDirectory());
        assertTrue(SystemPathUtil.getLogFile().endsWith("repair/repair.log"));
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
        assertNull(SystemPathUtil.getFileFolder());

        assertEquals("西湖", GsonService.parseJson("{\"key\":\"西湖\",\"intValue\":3}", ZhuGeBean.class).getKey());
        // Malformed JSON gives null instead of an exception.
        assertNull(GsonService.parseJson("{not json", ZhuGeBean.class));
    }
}
