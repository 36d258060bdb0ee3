/*
 * Static helpers that convert between epoch milliseconds, Date objects and pattern-formatted
 * strings, and that build zero-padded schedule strings of the form year/MM/dd HH:mm. Each call
 * creates its own SimpleDateFormat or Calendar with the default locale and time zone, so calls
 * share no formatter state. getScheduleTime(long) asks getTodayMorning and getTodayNight whether
 * to print only the time of day or the full date.
 */
package cn.rongcloud.rce.lib.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateUtils {

    public static final String LOG_TAG = "diff";

    /**
     * 获取当前时间操作函数
     *
     * @param formatStr
     * @return 返回得到的时间
     */
    public static String getStringToday(String formatStr) {
        Date currentTime = new Date();
        SimpleDateFormat formatter = new SimpleDateFormat(formatStr);
        return formatter.format(currentTime);
    }

    /**
     * 按指定格式格式化时间
     *
     * @param time
     * @param format
     * @return
     */
    public static String formatTimeSimple(long time, String format) {
        // The pattern is applied after construction, and an invalid pattern makes applyPattern
        // throw IllegalArgumentException.
        SimpleDateFormat sdf = new SimpleDateFormat();
        sdf.applyPattern(format);
        Date date = new Date();
        date.setTime(time);
        return sdf.format(date);
    }

    public static long formatTimeStringToMillis(String timeStr, String format){
        SimpleDateFormat sdf = new SimpleDateFormat();
        sdf.applyPattern(format);
        String millisStr = "";
        try {
            String milliTime = String.valueOf(sdf.parse(timeStr).getTime());
            millisStr = milliTime.substring(0, milliTime.length());
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return Long.parseLong(millisStr);
    }

    /**
     * 将字符串转为日期
     *
     * @param time
     * @return
     */
    public static Date stringToDate(String time, String format) {
        // A parse failure is swallowed and null is returned, so callers must check for null.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(format);
        Date date = null;
        try {
            date = simpleDateFormat.parse(time);
        } catch (ParseException e) {
        }
        return date;
    }

    public static String dateToString(Date date, String format) {
        SimpleDateFormat formatter = new SimpleDateFormat(format);
        return formatter.format(date);
    }

    /**
     * Returns whole minutes from start to end, treating an end earlier than start as falling on
     * the next day. Either argument being null gives 0.
     */
    public static long compareMin(Date start, Date end) {
        if (start == null || end == null)
            return 0;
        long diff = 0;

        // end 早于 start 时按跨天处理
        if (end.getTime() >= start.getTime()) {
            diff = end.getTime() - start.getTime();
        } else if (end.getTime() < start.getTime()) {
            // Example: start 23:50 and end 00:10 on the same day give -23h40m, plus 24h is 20
            // minutes, so 20 is returned.
            diff = end.getTime() + 24 * 60 * 60 * 1000 - start.getTime();
        }
        // Integer division truncates, so 90 seconds gives 1. Math.abs only matters when end is
        // more than a day before start, where diff stays negative.
        return Math.abs(diff) / 60000L;
    }



    public static Date addMinutes(Date date, int minute) {
        if (date == null)
            return null;

        // Calendar.add carries into hours, days and larger fields, so adding 30 minutes to 23:45
        // gives 00:15 of the next day.
        Calendar now = Calendar.getInstance();
        now.setTime(date);
        now.add(Calendar.MINUTE, minute);
        return now.getTime();
    }

    public static String addMinutes(String dateStr, int minute, String format) {
        if (dateStr == null)
            return null;

        // The date is parsed and reformatted with the same pattern, so the output has the same
        // shape as the input.
        Date date = stringToDate(dateStr, format);
        Calendar now = Calendar.getInstance();
        now.setTime(date);
        now.add(Calendar.MINUTE, minute);
        return dateToString(now.getTime(), format);
    }

    public static String getScheduleTime(int year, int month, int day, int hour, int minute){
        // month is taken as 1-based here, and callers reading Calendar.MONTH add 1 first. Example:
        // month 2, day 5, hour 9, minute 7 give year/02/05 09:07.
        return year + "/" + getFormatTime(month) + "/" + getFormatTime(day) + " " + getFormatTime(hour) + ":" + getFormatTime(minute);
    }

    private static String getFormatTime(int time){
        StringBuilder timeStr = new StringBuilder();
        // Pads single digits to two characters: 7 becomes "07" and 12 stays "12".
        if(time < 10){
            timeStr.append("0");
            timeStr.append(time);
        }else{
            timeStr.append(time);
        }
        return timeStr.toString();
    }

    public static String getDefaultScheduleTime() {
        Calendar now = Calendar.getInstance();
        // The default is one minute past now, so the proposed time lies in the future when it is
        // built.
        now.add(Calendar.MINUTE, 1);
        int year = now.get(Calendar.YEAR);
        int month = now.get(Calendar.MONTH) + 1;
        int day = now.get(Calendar.DAY_OF_MONTH);
        int hour = now.get(Calendar.HOUR_OF_DAY);
        int minute = now.get(Calendar.MINUTE);

        return getScheduleTime(year, month, day, hour, minute);
    }

    public static String getScheduleTime(long millis) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(millis);
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute  = calendar.get(Calendar.MINUTE);

        // The comparisons are strict, so a time exactly at today's midnight or at 23:59:59.999
        // gets the full date form. Other times today show only HH:mm, and all remaining times get
        // year/MM/dd HH:mm.
        if(millis > getTodayMorning() && millis < getTodayNight()){
            return getFormatTime(hour) + ":" + getFormatTime(minute);
        }else{
            // Calendar.MONTH is zero-based, hence the +1.
            return getScheduleTime(year, month + 1, day, hour, minute);
        }
    }

    /**
     * Today's 00:00:00.000 in the default time zone.
     */
    public static long getTodayMorning(){
        Calendar todayStart = Calendar.getInstance();
        todayStart.set(Calendar.HOUR_OF_DAY, 0);
        todayStart.set(Calendar.SECOND, 0);
        todayStart.set(Calendar.MINUTE, 0);
        todayStart.set(Calendar.MILLISECOND, 0);
        return todayStart.getTimeInMillis();
    }

    /**
     * Today's 23:59:59.999 in the default time zone.
     */
    public static long getTodayNight(){
        Calendar todayEnd = Calendar.getInstance();
        todayEnd.set(Calendar.HOUR_OF_DAY, 23);
        todayEnd.set(Calendar.SECOND, 59);
        todayEnd.set(Calendar.MINUTE, 59);
        todayEnd.set(Calendar.MILLISECOND, 999);
        return todayEnd.getTimeInMillis();
    }

    public static boolean isCurrentYear(long timestamp) {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy");
        // Takes the year of the timestamp in the default time zone and compares it with the
        // current year.
        String item = formatter.format(timestamp);
        int year = Integer.parseInt(item);
        return Calendar.getInstance().get(Calendar.YEAR) == year;
    }

    /**
     * Maps an hour to one of four day-part labels for the bands 22 to 24, 0 to 6, 7 to 12 and 13
     * to 21, and returns null for any other value. Hour 6 falls in the second band and hour 12 in
     * the third.
     */
    public static String showTimeView(int mHours) {
        String Partofday = null;
        if (mHours >= 22 && mHours <= 24) {
            Partofday = "晚上";
        } else if (mHours >= 0 && mHours <= 6) {
            Partofday = "凌晨";
        } else if (mHours > 6 && mHours <= 12) {
            Partofday = "上午";
        } else if (mHours > 12 && mHours < 22) {
            Partofday = "下午";
        }
        return Partofday;
    }
}
