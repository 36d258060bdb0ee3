/*
 * Turns millisecond timestamps into localized date and time text for a meeting scheduler, and
 * builds the picker lists for start day, hour, minute and duration. Every pattern-based formatter
 * shares one SimpleDateFormat and one Date. Each call resets both inside a lock on the formatter,
 * so one call's pattern and time cannot be swapped by another mid-format. init must run first,
 * because it supplies the Context used for string resources and creates the shared Date.
 * getLatelyTime stores the next whole hour in CacheManager as the meeting start, and getEndTime
 * later reads that value to compute and store the end time.
 */
package cn.rongcloud.common.util;

import android.content.Context;

import cn.rongcloud.common.R;
import cn.rongcloud.common.application.MultiDexApp;
import cn.rongcloud.common.manager.CacheManager;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class TimeUtil {
    /**
     * Number of hourly entries getHourList produces, 00 through 23.
     */
    private static final int SAVEHOURNUMBER = 24;
    /**
     * Number of consecutive days, starting today, that getStartList produces.
     */
    private static final int SAVEDAYNUMBER = 30;
    /**
     * Number of minute entries getMinuteList produces, 00 through 59.
     */
    private static final int SAVEMIMUTENUMBER = 60;
    /**
     * Shared by every formatting and parsing method, each of which applies its own pattern under a
     * lock on this object, since SimpleDateFormat keeps mutable state.
     */
    private static final SimpleDateFormat simpleDateFormat = new SimpleDateFormat();
    /**
     * Reused Date instance, created by init and set to each input time before formatting;
     * formatters fail if init has not run.
     */
    private static Date date;
    private static Context context;


    /**
     * Stores the Context for getResource and creates the shared Date only if it is absent, so
     * repeated calls keep the same instance.
     */
    public static void init(Context context) {
        TimeUtil.context = context;
        if (date == null) {
            date = new Date();

        }


    }

    /**
     * The argument is in milliseconds: 172800000 gives 2 plus the days string,
     * and integer division drops any remainder.
     */
    public static String formatDays(long millis) {
        return (millis / 1000 / 86400) + MultiDexApp.getContext().getResources().getString(R.string.days);
    }

    /**
     * Whole hours, rounded down: 7200000 gives 2 followed by the hours string.
     */
    public static String formatHours(long millis) {
        return (millis / 1000 / 3600) + MultiDexApp.getContext().getResources().getString(R.string.hours);
    }

    /**
     * Whole minutes, rounded down: 90000 gives 1, and the extra 30 seconds are dropped.
     */
    public static String formatMinutes(long millis) {
        return (millis / 1000 / 60) + MultiDexApp.getContext().getResources().getString(R.string.minutes);
    }

    /**
     * Divides by 1000 only, so 5000 gives 5 followed by the seconds string.
     */
    public static String formatSeconds(long millis) {
        return millis / 1000 + MultiDexApp.getContext().getResources().getString(R.string.seconds);
    }

    /**
     * Full date and time down to seconds, in the default time zone.
     */
    public static String formatTime(long millis) {
        synchronized (simpleDateFormat) {
            simpleDateFormat.applyPattern("yyyy-MM-dd HH:mm:ss");
            date.setTime(millis);
            return simpleDateFormat.format(date);
        }
    }

    public static String formatTimeMonth(long millis) {
        synchronized (simpleDateFormat) {
            simpleDateFormat.applyPattern("MM");
            date.setTime(millis);
            return simpleDateFormat.format(date);
        }
    }

    /**
     * Formats with the caller's pattern and parses the result as an int, so leading zeros vanish:
     * a minute of 05 with pattern mm yields 5. The pattern must produce only digits, or parseInt
     * throws.
     */
    public static int formatTimeSimple(long millis, String simple) {
        synchronized (simpleDateFormat) {
            simpleDateFormat.applyPattern(simple);
            date.setTime(millis);
            return Integer.parseInt(simpleDateFormat.format(date));
        }
    }

    public static String formatTimeSimpleToString(long millis, String simple) {
        synchronized (simpleDateFormat) {
            simpleDateFormat.applyPattern(simple);
            date.setTime(millis);
            return simpleDateFormat.format(date);
        }
    }


    public static String formatTimeDay(long millis) {
        synchronized (simpleDateFormat) {
            simpleDateFormat.applyPattern("dd");
            date.setTime(millis);
            return simpleDateFormat.format(date);
        }
    }

    public static String formatTimeHM(long millis) {
        synchronized (simpleDateFormat) {
            simpleDateFormat.applyPattern("HH:mm");
            date.setTime(millis);
            return simpleDateFormat.format(date);
        }
    }


    /**
     * Month and day, each followed by its localized suffix; the pattern is rebuilt from resources
     * on each call.
     */
    public static String forMatTimeToMDW(long millis) {
        synchronized (simpleDateFormat) {

            simpleDateFormat.applyPattern("MM" + getResource(R.string.month) + "dd" + getResource(R.string.day));
            date.setTime(millis);
            return simpleDateFormat.format(date);
        }
    }

    /**
     * Reads from the Context given to init, not from MultiDexApp as the duration formatters do.
     */
    private static String getResource(int stringId) {
        return context.getResources().getString(stringId);
    }

    public static String forMatTimeToYMDW(long millis) {
        synchronized (simpleDateFormat) {

            simpleDateFormat.applyPattern("yyyy" + getResource(R.string.year) + "MM" + getResource(R.string.month) + "dd" + getResource(R.string.day));
            date.setTime(millis);
            return simpleDateFormat.format(date);
        }
    }

    /**
     * 时间字符串转时间戳
     */
    public static long getTimeMillisToShow(String timeString) {
        synchronized (simpleDateFormat) {
            String date = "00000";
            // Expects year, month, day, hour and minute, each followed by its localized suffix and
            // with no separators. Seconds are absent from the pattern, so they parse as zero.
            simpleDateFormat.applyPattern("yyyy" + getResource(R.string.year) + "MM" + getResource(R.string.month) + "dd" + getResource(R.string.day) + "HH" + getResource(R.string.hour) + "mm" + getResource(R.string.minute));
            try {
                date = String.valueOf(simpleDateFormat.parse(timeString).getTime());
                date = date.substring(0, date.length());
            } catch (ParseException e) {
                e.printStackTrace();
            }

            return Long.parseLong(date);
        }
    }

    /**
     * Works like getTimeMillisToShow, but with a pattern supplied by the caller.
     */
    public static long getTimeStringToMillis(String timeString, String simple) {
        synchronized (simpleDateFormat) {
            String date = "00000";
            simpleDateFormat.applyPattern(simple);
            try {
                date = String.valueOf(simpleDateFormat.parse(timeString).getTime());
                date = date.substring(0, date.length());
            } catch (ParseException e) {
                e.printStackTrace();
            }

            return Long.parseLong(date);
        }
    }

    /**
     * Rounds the current time up to the next whole hour. At 14:37 it adds one hour and clears
     * minutes, seconds and milliseconds, giving 15:00; at exactly 14:00 it also gives 15:00.
     */
    public static LatelyTime getLatelyTime() {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.HOUR, 1);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);

        /** 开始时间*/

        long meetingStartTime = calendar.getTimeInMillis();
        // Must happen before getEndTime, which reads this cached start.
        CacheManager.getInstance().cacheMeetingStartTime(meetingStartTime);
        String month = formatTimeMonth(meetingStartTime) + getResource(R.string.month);

        // Arguments follow the constructor order time, year, month, hour, minute, enTime. The year
        // slot receives the month-day text, and hour and minute lose leading zeros through
        // formatTimeSimple.
        return new LatelyTime(formatTimeSimpleToString(meetingStartTime, "yyyy/MM/dd-HH:mm"), forMatTimeToMDW(meetingStartTime), month, (formatTimeSimple(meetingStartTime, "HH") + getResource(R.string.hour)), (formatTimeSimple(meetingStartTime, "mm") + getResource(R.string.minute)), transferTimeToEn(month));

    }
    /**
     * Expects the month number followed by exactly one suffix character, as built from
     * formatTimeMonth plus the month string. For example, 03 with the suffix becomes 3 and maps to
     * the March resource. A number outside 1 to 12 leaves the result empty.
     */
    public static String transferTimeToEn( String month) {
        String time = "";

        int timeInt = Integer.parseInt(month.substring(0, month.length() - 1));

        switch (timeInt) {
            case 1:
                time = getResource(R.string.january);
                break;
            case 2:
                time = getResource(R.string.february);
                break;
            case 3:
                time = getResource(R.string.march);
                break;
            case 4:
                time = getResource(R.string.april);
                break;
            case 5:
                time = getResource(R.string.may);
                break;
            case 6:
                time = getResource(R.string.june);
                break;
            case 7:
                time = getResource(R.string.july);
                break;
            case 8:
                time = getResource(R.string.august);
                break;
            case 9:
                time = getResource(R.string.september);
                break;
            case 10:
                time = getResource(R.string.october);
                break;
            case 11:
                time = getResource(R.string.november);
                break;
            case 12:
                time = getResource(R.string.december);
                break;
        }

        return time;
    }

    public static StartDateBean getStartList() {
        List<String> timeStrings = new ArrayList<String>();
        List<String> years = new ArrayList<>();
        List<String> enTimes = new ArrayList<>();
        List<String> dayTimes = new ArrayList<>();
        List<String> weekTimes = new ArrayList<>();
        timeStrings.clear();
        years.clear();
        long currentTimeMillis = System.currentTimeMillis();
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date(currentTimeMillis));
        // Starts one day back so the first loop step lands on today; the 30 entries run from today
        // to 29 days ahead.
        calendar.add(Calendar.DAY_OF_MONTH, -1);
        // The five lists are filled in step, so index i in each list describes the same day.
        for (int i = 0; i < SAVEDAYNUMBER; i++) {

            calendar.add(Calendar.DAY_OF_MONTH, 1);
            String mdw = forMatTimeToMDW(calendar.getTimeInMillis());
            years.add(forMatTimeToYMDW(calendar.getTimeInMillis()));
            timeStrings.add(mdw);
            enTimes.add(transferTimeToEn(formatTimeMonth(calendar.getTimeInMillis()) + getResource(R.string.month)));
            dayTimes.add(formatTimeDay(calendar.getTimeInMillis()));
            weekTimes.add(getWeek(calendar.getTimeInMillis()));
        }

        return new StartDateBean(timeStrings, years,enTimes,dayTimes, weekTimes);
    }

    /**
     * Duration choices in hours; each value has a matching case in getEndTime.
     */
    public static List<String> getSustainTime() {
        List<String> sustainTime = new ArrayList<>();
        sustainTime.add("0.5");
        sustainTime.add("1");
        sustainTime.add("1.5");
        sustainTime.add("2");
        sustainTime.add("2.5");
        sustainTime.add("3");
        return sustainTime;
    }

    /**
     * Adds the chosen duration to the cached start time: 1.5 adds 90 minutes, so a 15:00 start
     * ends at 16:30. An item with no matching case adds nothing, which makes the end equal the
     * start. The result is also cached as the meeting end.
     */
    public static long getEndTime(String item) {
        Calendar calendarNow = Calendar.getInstance();
        calendarNow.setTime(new Date(CacheManager.getInstance().getMeetingStartTime()));

        switch (item) {
            case "0.5":
                calendarNow.add(Calendar.MINUTE, 30);
                break;
            case "1":
                calendarNow.add(Calendar.MINUTE, 60);
                break;
            case "1.5":
                calendarNow.add(Calendar.MINUTE, 90);
                break;
            case "2":
                calendarNow.add(Calendar.MINUTE, 120);
                break;
            case "2.5":
                calendarNow.add(Calendar.MINUTE, 150);
                break;
            case "3":
                calendarNow.add(Calendar.MINUTE, 180);
                break;
        }
        long timeInMillis = calendarNow.getTimeInMillis();
        CacheManager.getInstance().cacheMeetingEndTime(timeInMillis);
        return timeInMillis;
    }

    public static List<String> getHourList() {
        List<String> hourStrings = new ArrayList<String>();
        long currentTimeMillis = System.currentTimeMillis();
        Calendar calendar = Calendar.getInstance();
        date.setTime(currentTimeMillis);
        calendar.setTime(date);
        // With the lenient default Calendar, hour -1 rolls back to 23:00 of the previous day. The
        // first add then gives 00, so the list runs 0 to 23, each followed by the hour string.
        calendar.set(Calendar.HOUR_OF_DAY, -1);
        for (int i = 0; i < SAVEHOURNUMBER; i++) {
            calendar.add(Calendar.HOUR_OF_DAY, 1);
            hourStrings.add(formatTimeSimple(calendar.getTimeInMillis(), "HH") + getResource(R.string.hour));
        }
        return hourStrings;
    }

    public static List<String> getMinuteList() {
        List<String> minStrings = new ArrayList<String>();
        Calendar calendar = Calendar.getInstance();
        date.setTime(System.currentTimeMillis());
        calendar.setTime(date);
        // Minute -1 rolls back to minute 59 of the previous hour, so the first add gives minute 00
        // and the list covers 0 to 59.
        calendar.set(Calendar.MINUTE, -1);
        for (int i = 0; i < SAVEMIMUTENUMBER; i++) {
            calendar.add(Calendar.MINUTE, 1);
            minStrings.add(formatTimeSimple(calendar.getTimeInMillis(), "mm") + getResource(R.string.minute));
        }
        return minStrings;
    }

    /**
     * Returns the today string when millis falls on the current calendar date, compared as
     * year-month-day text; otherwise it returns the weekday name.
     */
    public static String getWeek(long millis) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(new Date(millis));

        int w = cal.get(Calendar.DAY_OF_WEEK);


        Calendar cal1 = Calendar.getInstance();
        cal1.setTime(new Date(System.currentTimeMillis()));

        cal1.get(Calendar.DAY_OF_WEEK);
       String result;
        if (forMatTimeToYMDW(millis).equals(forMatTimeToYMDW(System.currentTimeMillis()))) {
            result=getResource(R.string.today);
        } else {
            switch (w) {
                case Calendar.SUNDAY:
                    result=getResource(R.string.sunday);
                    break;
                case Calendar.MONDAY:
                    result=getResource(R.string.monday);
                    break;
                case Calendar.TUESDAY:
                    result=getResource(R.string.tuesday);
                    break;
                case Calendar.WEDNESDAY:
                    result=getResource(R.string.wednesday);
                    break;
                case Calendar.THURSDAY:
                    result=getResource(R.string.thursday);
                    break;
                case Calendar.FRIDAY:
                    result=getResource(R.string.friday);
                    break;

                // Only Saturday reaches here, because DAY_OF_WEEK has seven values and the other
                // six are handled above.
                default:

                    result=getResource(R.string.saturday);
                    break;
            }
        }


        return result;
    }
    /**
     * Holds the next-hour start texts built by getLatelyTime; each field is set in a constructor
     * and only read afterwards.
     */
    public static class LatelyTime {
        private String month;
        private String time;
        private String year;
        private String hour;
        private String minute;
        private String enTime;

        public String getMonth() {
            return month;
        }

        /**
         * Leaves enTime unset, so getEnTime returns null for objects built this way.
         */
        public LatelyTime(String time, String year, String month, String hour, String minute) {
            this.time = time;
            this.month = month;
            this.year = year;
            this.hour = hour;
            this.minute = minute;
        }

        public LatelyTime(String time, String year, String month, String hour, String minute, String enTime) {
            this.time = time;
            this.year = year;
            this.month = month;
            this.hour = hour;
            this.minute = minute;
            this.enTime = enTime;

        }

        public String getEnTime() {
            return enTime;
        }

        public String getTime() {
            return time;
        }

        public String getYear() {
            return year;
        }

        public String getHour() {
            return hour;
        }

        public String getMinute() {
            return minute;
        }


    }

    /**
     * Five parallel per-day lists from getStartList; the lists are stored as the references passed
     * in.
     */
    public static class StartDateBean {
        private List<String> strings;
        private List<String> years;
        private List<String> enTimes;
        private List<String> dayTimes;
        private List<String> weekTimes;
        public StartDateBean(List<String> strings, List<String> years,List<String> enTimes,List<String> dayTimes,List<String> weekTimes) {
            this.strings = strings;
            this.years = years;
            this.enTimes=enTimes;
            this.dayTimes=dayTimes;
            this.weekTimes=weekTimes;
        }

        public List<String> getWeekTimes() {
            return weekTimes;
        }

        public List<String> getDayTimes() {
            return dayTimes;
        }

        public List<String> getEnTimes() {
            return enTimes;
        }

        public List<String> getStrings() {
            return strings;
        }

        public List<String> getYears() {
            return years;
        }

    }




}
