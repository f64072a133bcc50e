package com.telnotix.zeju.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Calendar;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TimeUtilTest {
    @Test
    public void formatsAndNamesChatDays() {
        Calendar c = Calendar.getInstance();
        c.set(2024, Calendar.MARCH, 5, 14, 7, 0);
        assertEquals("2024-03-05 14:07", TimeUtil.getDate2Time(c.getTimeInMillis(), TimeUtil.DATE4Y_TIME));
        long now = System.currentTimeMillis();
        assertTrue(TimeUtil.getChatTime(now).startsWith("今天 "));
    }
}
