// Stand-in for the NIM UIKit: short display form of a message time: "HH:mm" today, "昨天" yesterday,
// "M月d日" this year, "yyyy年M月d日" before; unless abbreviated, the time of day follows the day.
package com.netease.nim.uikit.common.util.sys;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class TimeUtil {

    public static String getTimeShowString(long milliseconds, boolean abbreviate) {
        Date date = new Date(milliseconds);
        String timeOfDay = new SimpleDateFormat("HH:mm", Locale.CHINA).format(date);
        Calendar day = startOfDay(milliseconds);
        Calendar today = startOfDay(System.currentTimeMillis());
        Calendar yesterday = (Calendar) today.clone();
        yesterday.add(Calendar.DAY_OF_MONTH, -1);

        String dayPart;
        if (day.equals(today)) {
            return timeOfDay;
        } else if (day.equals(yesterday)) {
            dayPart = "昨天";
        } else if (day.get(Calendar.YEAR) == today.get(Calendar.YEAR)) {
            dayPart = new SimpleDateFormat("M月d日", Locale.CHINA).format(date);
        } else {
            dayPart = new SimpleDateFormat("yyyy年M月d日", Locale.CHINA).format(date);
        }
        return abbreviate ? dayPart : dayPart + " " + timeOfDay;
    }

    private static Calendar startOfDay(long milliseconds) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(milliseconds);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c;
    }
}
