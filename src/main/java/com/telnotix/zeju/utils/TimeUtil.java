/*
 * Formats epoch milliseconds and Date values into fixed or caller-given SimpleDateFormat patterns,
 * parses pattern strings back into Date, and turns a past time into relative labels such as "今天",
 * "昨天", "N分钟前" or "N小时前". The relative methods share one step: both times are formatted to
 * yyyy-MM-dd and passed to getDaySub, so day distances count calendar days, not 24-hour spans from
 * the exact time. Each method builds a new formatter per call, so no formatter state is shared
 * between calls. All but the Locale.CHINA ones use the default locale and time zone. The parsing
 * helpers print and swallow failures, returning null, 0 or false instead of throwing.
 */
package com.telnotix.zeju.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class TimeUtil {
    /**
     * Pattern strings for SimpleDateFormat: yy is a two-digit year and yyyy four digits, HH a 0–23
     * hour, mm minutes and MM months, so swapping case changes the field.
     */
    public static final String MONTH_DAY = "MM-dd";
    public static final String DATE2Y_TIME = "yy-MM-dd HH:mm";
    public static final String TIEM_HOUR_MINUTE = "HH:mm";
    public static final String DATE_MONTH_TIME = "MM-dd HH:mm";
    public static final String DATE4Y_TIME = "yyyy-MM-dd HH:mm";
    public static final String DATE4Y_TIME_SECOND = "yyyy-MM-dd HH:mm:ss";
    public static final String DATE4Y_TIME_3 = "yyyy年MM月";
    public static final String DATE4Y_TIME_4 = "dd日";
    public static final String DATE4Y_TIME_SECOND_2 = "yyyy年MM月 HH:mm:ss";
    public static final String DATE2Y = "yy-MM-dd";
    public static final String DATE4Y_MONTH = "yyyy-MM";
    public static final String DATE4YEAR = "yyyy";
    public static final String DATE4Y = "yyyy-MM-dd";

    /**
     * Shorthand for getDate2Time(timeMill, DATE2Y_TIME); getChatTime uses it as its fallback form.
     */
    public static String getDate2YTime(long timeMill) {
        SimpleDateFormat format = new SimpleDateFormat(DATE2Y_TIME);
        Date date = new Date(timeMill);
        return format.format(date);
    }

    /**
     * 将时间戳转换为时间
     */
    public static String getDate2Time(long timeMill, String format_time) {
        // An invalid pattern makes the SimpleDateFormat constructor throw IllegalArgumentException
        // instead of returning a string.
        SimpleDateFormat format = new SimpleDateFormat(format_time);
        Date date = new Date(timeMill);
        return format.format(date);
    }
    /**
     * date转换为时间
     */
    public static String getDate2Time(Date date, String format_time) {
        SimpleDateFormat format = new SimpleDateFormat(format_time);
        return format.format(date);
    }

    /**
     * Gives only the 24-hour clock part; getChatTime appends it after its day label.
     */
    public static String getHourAndMin(long timeMill) {
        SimpleDateFormat format = new SimpleDateFormat(TIEM_HOUR_MINUTE);
        Date date = new Date(timeMill);
        return format.format(date);
    }

    /**
     * 从当前的时间，到现在为止，显示聊天的列表的时间(用于刷新显示)
     */
    public static String getChatTime(long lastTime) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        Date date = new Date(System.currentTimeMillis());
        Date last = new Date(lastTime);
        // Whole calendar days are compared, across months and years: two days back gives "前天".
        // A gap above 2, or a future day, lands in the default yy-MM-dd HH:mm form.
        int days = (int) getDaySub(format.format(date), format.format(last));
        String result;
        switch (days) {
            case 0:
                result = "今天 " + getHourAndMin(lastTime);
                break;
            case 1:
                result = "昨天 " + getHourAndMin(lastTime);
                break;
            case 2:
                result = "前天 " + getHourAndMin(lastTime);
                break;
            default:
                result = getDate2YTime(lastTime);
                break;
        }
        return result;
    }


    /**
     * 本地显示日程的时间部分
     */
    public static String getCalendarTime(String lastTime) {
        // Labels by calendar day only, with no clock part: 0, 1 and 2 days give fixed words, 3 to
        // 6 give "N天前", and anything else falls back to a date string. lastTime must parse as
        // yyyy-MM-dd HH:mm through StringToDate.
        Date now = new Date();
        Date requestTime = StringToDate(lastTime);

        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
        // Days come from subtracting the yyyyMMdd numbers, e.g. the 15th minus the 12th of the
        // same month gives 3 and so "3天前"; a future day gives a negative count and reaches the
        // date branch.
        int days = Integer.parseInt(format.format(now)) - Integer.parseInt(format.format(requestTime));
        String result;
        switch (days) {
            case 0:
                result = "今天";
                break;
            case 1:
                result = "昨天";
                break;
            case 2:
                result = "前天 ";
                break;
            default:
                if (days > 0 && days < 7) {
                    result = days + "天前";
                } else {
                    // The year check is a substring test on the raw input: if the current
                    // four-digit year appears in lastTime, only MM-dd is shown, otherwise the full
                    // yyyy-MM-dd.
                    if (lastTime.contains(new SimpleDateFormat("yyyy").format(now))) {
                        //日程时间的年份，等同于现在的年份
                        result = getDate2Time(requestTime, "MM-dd");
                    } else {
                        //年份不同
                        result = DateToYMDString(requestTime);
                    }
                }
                break;
        }
        return result;
    }


    /**
     * 显示 **分钟前，  **小时前，****天前然后就是月份
     */
    public static String getCustomizedTime(String lastTime) {
        // Works from the exact minute gap first and switches to calendar-day distance once the gap
        // reaches a full day; lastTime must parse as yyyy-MM-dd HH:mm.
        Date now = new Date();
        Date requestTime = StringToDate(lastTime);

        // Integer division truncates, so a gap of 179 seconds counts as 2 minutes and still shows
        // "刚刚".
        long mm = (now.getTime() - requestTime.getTime()) / 1000 / 60;//获得分钟,相隔多少分钟
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        String result;

        // A future time gives a negative gap and "刚刚", as do gaps of 0 to 2 minutes, which reach
        // the final else.
        if (mm < 0) {
            result = "刚刚";
        } else if (mm > 2) {//两分钟以内显示刚刚
            if (mm < 60 && mm > 0) {
                result = mm + "分钟前";
            } else if ((mm) < 60 * 24 && mm >= 60) {
                // Hours truncate: a 150-minute gap gives 2 and so "2小时前".
                result = (mm / 60) + "小时前";
            } else {//一天之前
                // From 1440 minutes on, the label follows calendar days, so a time 30 hours back
                // reads "昨天" or "前天" depending on the clock time of both moments.
                if (getDaySub(format.format(now), format.format(requestTime)) == 1) {
                    result = "昨天";
                } else if (getDaySub(format.format(now), format.format(requestTime)) == 2) {
                    result = "前天";
                } else {
                    // Distances of 3 to 6 calendar days give "N天前"; getDaySub is called again for
                    // each test, reformatting both dates each time.
                    if (getDaySub(format.format(now), format.format(requestTime)) < 7) {
                        result = getDaySub(format.format(now), format.format(requestTime)) + "天前";
                    } else {
                        // Beyond six calendar days, a gap of at least a week (10080 minutes) shows
                        // the yyyy-MM-dd date, otherwise the input string is returned unchanged.
                        if (mm >= 60 * 24 * 7) {
                            result = DateToYMDString(requestTime);
                        } else {
                            result = lastTime;
                        }
                    }
                }
            }
        } else {
            result = "刚刚";
        }


        return result;
    }


    /**
     * Same rules as the String overload but takes epoch milliseconds, so nothing is parsed;
     * format.format accepts the long because DateFormat formats a Number as milliseconds.
     */
    public static String getCustomizedTime(long lastTime) {

        Date now = new Date();
        long mm = (now.getTime() - lastTime) / 1000 / 60;//获得分钟,相隔多少分钟
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        String result;

        if (mm < 0) {
            result = "刚刚";
        } else if (mm > 2) {//两分钟以内显示刚刚
            if (mm < 60 && mm > 0) {
                result = mm + "分钟前";
            } else if ((mm) < 60 * 24 && mm >= 60) {
                result = (mm / 60) + "小时前";
            } else {
                if (getDaySub(format.format(now), format.format(lastTime)) == 1) {
                    result = "昨天";
                } else if (getDaySub(format.format(now), format.format(lastTime)) == 2) {
                    result = "前天";
                } else {
                    if (getDaySub(format.format(now), format.format(lastTime)) < 7) {
                        result = getDaySub(format.format(now), format.format(lastTime)) + "天前";
                    } else {
                        // Both branches give the yyyy-MM-dd date of lastTime, so every distance of
                        // seven or more calendar days ends in that form.
                        if (mm >= 60 * 24 * 7) {
                            result = getDate2Time(lastTime, "yyyy-MM-dd");
                        } else {
                            result = getDate2Time(lastTime, "yyyy-MM-dd");
                        }
                    }
                }
            }
        } else {
            result = "刚刚";
        }
        return result;
    }

    /**
     * 只显示2016-09-27 或15:49
     */
    public static String getDayTime(String lastTime) {
        // lastTime must be "yyyy-MM-dd HH:mm" with a single space, since it is both parsed and
        // split on that space.
        Date now = new Date();
        Date requestTime = StringToDate(lastTime);

        long mm = (now.getTime() - requestTime.getTime()) / 1000 / 60;//获得分钟,相隔多少分钟
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        String result;

        // Any earlier calendar day returns the date part before the space; today or a future day
        // returns the clock part after it, e.g. "15:49".
        if (getDaySub(format.format(now), format.format(requestTime)) > 0) {
            result = lastTime.split(" ")[0];
        } else {
            result = lastTime.split(" ")[1];
        }


        return result;
    }

    /**
     * 获得两日期相差的天数
     */
    public static long getDaySub(String date1, String date2) {
        // Stays 0 when either string fails to parse, which callers cannot tell apart from the same
        // day.
        long day = 0;

        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        try {
            Date date = format.parse(date1);
            Date mydate = format.parse(date2);
            // Both strings parse to local midnight, and the millisecond difference is divided by
            // 86,400,000 and truncated; a later date1 gives a positive result, e.g. one day apart
            // gives 1, and reversed gives -1.
            day = (date.getTime() - mydate.getTime()) / (24 * 60 * 60 * 1000);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return day;
    }

    //将Date 转为 yyyy-MM-dd
    public static String DateToDayString(Date myDate) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        return format.format(myDate);
    }

    //将Date 转为 yyyy-MM-dd
    public static String DateToDayString() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        return format.format(new Date());
    }

    public static String DateToHourString(Date myDate) {
        SimpleDateFormat format = new SimpleDateFormat("HH:mm");
        return format.format(myDate);
    }

    //将String 转为 Date
    public static Date StringToDate(String date) {
        // Returns null, after printing the stack trace, when the string does not start with a
        // yyyy-MM-dd HH:mm value; callers that call getTime on the result need input that parses.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        Date myDate = null;
        try {
            myDate = format.parse(date);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return myDate;
    }

    //将String 转为 Date
    public static Date StringToDate(String date, String pattern) {
        // Same as above with the caller's pattern; an invalid pattern throws from the constructor,
        // which sits outside the try.
        SimpleDateFormat format = new SimpleDateFormat(pattern);
        Date myDate = null;
        try {
            myDate = format.parse(date);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return myDate;
    }

    //将Date 转为 yyyy-MM-dd
    public static String DateToYMDString(Date myDate) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        return format.format(myDate);
    }

    /**
     * 将String 转化为星期 yyyy-MM-dd格式时间
     */
    public static int getDateWeek(String date) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        Date myDate = null;
        try {
            myDate = format.parse(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        if (myDate == null) return -1;
        Calendar calendar = Calendar.getInstance();

        calendar.setTime(myDate);
        // Calendar.DAY_OF_WEEK runs from SUNDAY = 1 to SATURDAY = 7, so subtracting 1 gives 0 for
        // Sunday through 6 for Saturday; the -1 above marks a parse failure.
        return calendar.get(Calendar.DAY_OF_WEEK) - 1;
    }

    /**
     * 删除yyyy-MM-ddTHH:mm:ss.S 结尾部分
     */
    public static String removeTail(String org) {
        if (org == null) return null;

        // Keeps everything before the first 'T', e.g. "yyyy-MM-ddT10:05:30.0" gives "yyyy-MM-dd";
        // input with no 'T' makes indexOf return -1 and substring throw.
        return org.substring(0, org.indexOf('T'));
    }

    /**
     * 将yyyy-MM-ddTHH:mm:ss.S 替换 为yyyy-MM-dd HH:mm:ss
     */
    public static String removeT(String org) {
        if (org == null) return null;

        // Replaces every 'T' in the string, not only the separator between date and time.
        return org.replace('T', ' ');
    }

    /**
     * 将yyyy-MM-ddTHH:mm:ss.S 去掉秒 的yyyy-MM-dd HH:mm格式
     */
    public static String removeTAnd00(String org) {
        if (org == null) return null;

        String temp = removeT(org);
        // Keeps the text up to the second colon, so "…T10:05:30.0" becomes "… 10:05"; input with
        // no colon throws ArrayIndexOutOfBoundsException on index 1.
        return temp.split(":")[0] + ":" + temp.split(":")[1];
    }

    /**
     * 将yyyy-MM-ddTHH:mm:ss.S 去掉秒 的yyyy.MM.dd HH:mm格式
     */
    public static String removeTAnd00ToDot(String org) {
        if (org == null) return null;

        String temp = removeT(org);
        String temp2 = temp.split(":")[0] + ":" + temp.split(":")[1];
        // replaceAll takes a regex, but "-" outside a character class is literal, so each hyphen
        // becomes a dot.
        return temp2.replaceAll("-", ".");
    }

    /**
     * 将yyyy-MM-ddTHH:mm:ss.S 转为yyyy.MM.dd格式
     */
    public static String removeTailToDot(String org) {
        if (org == null) return null;

        String temp = removeTail(org);
        return temp.replaceAll("-", ".");
    }

    /**
     * 得到当天时间
     */
    public static String getCurrentTime() {
        SimpleDateFormat sd = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);

        return sd.format(new Date());
    }

    public static String getCurrentTimeForYearMonth() {
        SimpleDateFormat sd = new SimpleDateFormat("yyyy-MM", Locale.CHINA);
        return sd.format(new Date());
    }

    /**
     * 判断dateStr是否大于当前时间
     * 格式：yyyy-MM-dd HH:mm
     */
    public static boolean isBigCurrentTime(String dateStr) {
        try {
            // True only when the parsed moment is strictly after now; an unparsable or null string
            // ends in the empty catch and returns false.
            long time = new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(dateStr).getTime();
            long current = System.currentTimeMillis();
            if (time > current) return true;
        } catch (Exception e) {

        }
        return false;
    }

    /**
     * 判断dateStr是否大于当前天
     * 格式：yyyy-MM-dd
     */
    public static boolean isBigCurrentDay(String dateStr) {
        try {
            // The day parses to its local midnight, so today's date is already past and returns
            // false, while tomorrow's returns true.
            long time = new SimpleDateFormat("yyyy-MM-dd").parse(dateStr).getTime();
            long current = System.currentTimeMillis();
            if (time > current) return true;
        } catch (Exception e) {

        }
        return false;
    }

    /**
     * 得到当天时间 2017年08月02日
     */
    public static String getCurrentTimeTo() {
        SimpleDateFormat sd = new SimpleDateFormat("yyyy年MM月dd日", Locale.CHINA);

        return sd.format(new Date());
    }


    /**
     * 时间转换 分钟转换为几分钟或者几小时
     */
    public static String getTimeStr(String time) {
        // time is a count of minutes; a non-numeric string throws NumberFormatException.
        double total = Double.parseDouble(time);
        double mm = total;
        if (total >= 60) mm = (total / 60);
        // Under 60 the fraction is dropped, so "45.7" gives "45分钟".
        if (total < 60) return (int) mm + "分钟";
        double hh = Math.floor(mm);
        // E.g. "135": hh = floor(2.25) = 2 and getMm = 15, giving "2小时15分钟"; "120" gives getMm 0
        // and just "2小时".
        double getMm = total % 60;
        if (getMm == 0) {
            return (int) hh + "小时";
        } else {
            return (int) hh + "小时" + (int) getMm + "分钟";
        }
    }

    public static String getTimeToHMS(int value) {
        // Seconds to h:m:s with no zero padding: 3725 gives h 1, remainder 125, m 2 and s 5, so
        // "1:2:5".
        int h = value / 3600;
        int t = value % 3600;
        int m = t / 60;
        int s = t % 60;
        return h + ":" + m + ":" + s;
    }
}
