package com.mirotix.ynmessager.util;

import com.mirotix.ynmessager.bean.p2psession.BaseChatMsgEntity;
import com.mirotix.ynmessager.module.live.item.Point;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Dates and times as the server and the screens write them. Server times are local times
 * "yyyy-MM-dd HH:mm:ss" (chat messages "yyyy-MM-dd HH:mm:ss.SSS").
 */
public class TimeUtil {

    /** The server's usual time format. */
    public static final String DEFAULT_PATTERN = "yyyy-MM-dd HH:mm:ss";

    /** The weekday names, Sunday first: indexed by getWeek. */
    public static final String[] WEEK_DAYS = {"星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六"};

    /** The weekday characters after 周, Sunday first. */
    private static final String[] WEEK_DAY_CHARS = {"日", "一", "二", "三", "四", "五", "六"};

    /** Patterns tried in turn when no pattern is given. */
    private static final String[] PATTERNS = {DEFAULT_PATTERN, "yyyy-MM-dd HH:mm", "yyyy-MM-dd"};

    private static final long MINUTE = 60 * 1000L;
    private static final long HOUR = 60 * MINUTE;
    private static final long DAY = 24 * HOUR;

    /** The hours the meeting-room timeline covers (08:00 to 20:00) and the timeline's scale. */
    private static final int TIMELINE_START_HOUR = 8;
    private static final int TIMELINE_END_HOUR = 20;
    private static final float TIMELINE_MAX = 100f;

    /**
     * Sorts chat messages by their time (milliseconds as text), the oldest first, the order the
     * chat shows them in; a message whose time is not a number counts as 0.
     */
    public static class ComparatorMessageTimeDESC implements Comparator<BaseChatMsgEntity> {
        @Override
        public int compare(BaseChatMsgEntity lhs, BaseChatMsgEntity rhs) {
            long l = parseMillis(lhs.getTime());
            long r = parseMillis(rhs.getTime());
            return l < r ? -1 : (l == r ? 0 : 1);
        }

        private static long parseMillis(String time) {
            try {
                return Long.parseLong(time.trim());
            } catch (RuntimeException e) {
                return 0;
            }
        }
    }

    /**
     * The date in the pattern (or, failing that, another server format) as milliseconds; 0 when
     * it does not parse.
     */
    public static long getMillisecondByDate(String date, String pattern) {
        Date d = convertStringDate(date, pattern);
        if (d == null) {
            d = convertStringDate(date);
        }
        return d == null ? 0 : d.getTime();
    }

    /** The milliseconds formatted with the pattern. */
    public static String getDateByMillisecond(long millisecond, String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(millisecond));
    }

    /**
     * The date of a server time, "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm" or "yyyy-MM-dd";
     * null when it is none of these.
     */
    public static Date convertStringDate(String date) {
        for (String pattern : PATTERNS) {
            Date d = convertStringDate(date, pattern);
            if (d != null) {
                return d;
            }
        }
        return null;
    }

    /** The date written in the pattern; null when it does not parse. */
    public static Date convertStringDate(String date, String pattern) {
        if (date == null) {
            return null;
        }
        try {
            return new SimpleDateFormat(pattern, Locale.getDefault()).parse(date.trim());
        } catch (ParseException e) {
            return null;
        }
    }

    /** True when the date is not older than seven days. */
    public static boolean isInOneWeek(Date date) {
        return date != null && date.getTime() > System.currentTimeMillis() - 7 * DAY;
    }

    /**
     * A date read with inPattern and written with outPattern; the text itself when it does not
     * parse ("" for null).
     */
    public static String getDateByDateStr(String date, String outPattern, String inPattern) {
        Date d = convertStringDate(date, inPattern);
        if (d == null) {
            return date == null ? "" : date;
        }
        return getTimeFromDate2(d, outPattern);
    }

    /**
     * A server time (see convertStringDate(String)) written with outPattern; the text itself when
     * it does not parse ("" for null).
     */
    public static String getDateByDateStr(String date, String outPattern) {
        Date d = convertStringDate(date);
        if (d == null) {
            return date == null ? "" : date;
        }
        return getTimeFromDate2(d, outPattern);
    }

    /** The current time written with the pattern. */
    public static String getCurrenDateTime(String pattern) {
        return getTimeFromDate2(new Date(), pattern);
    }

    /** The time the given minutes from now, as "yyyy-MM-dd HH:mm". */
    public static String currentPlusMin(int minutes) {
        return getTimeFromDate(new Date(System.currentTimeMillis() + minutes * 60000L));
    }

    /** The date as "yyyy-MM-dd HH:mm". */
    public static String getTimeFromDate(Date date) {
        return getTimeFromDate2(date, "yyyy-MM-dd HH:mm");
    }

    /** The date written with the pattern. */
    public static String getTimeFromDate2(Date date, String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(date);
    }

    /**
     * True when the start time is not before the end time (both server times, compared to the
     * minute); false when either does not parse.
     */
    public static boolean compare_date(String startTime, String endTime) {
        Date start = convertStringDate(startTime);
        Date end = convertStringDate(endTime);
        if (start == null || end == null) {
            return false;
        }
        return truncateToMinute(start.getTime()) >= truncateToMinute(end.getTime());
    }

    /**
     * The hours from the start to the end time, with one decimal when not whole: "2", "1.5"
     * ("0" when either does not parse).
     */
    public static String getBetweenHout(String startTime, String endTime) {
        Date start = convertStringDate(startTime);
        Date end = convertStringDate(endTime);
        if (start == null || end == null) {
            return "0";
        }
        long minutes = (truncateToMinute(end.getTime()) - truncateToMinute(start.getTime())) / MINUTE;
        if (minutes % 60 == 0) {
            return String.valueOf(minutes / 60);
        }
        return String.format(Locale.ROOT, "%.1f", minutes / 60.0);
    }

    /** True when both server times fall on the same day; false when either does not parse. */
    public static boolean isSameYearAndMonthAndDay2(String time1, String time2) {
        Date d1 = convertStringDate(time1);
        Date d2 = convertStringDate(time2);
        if (d1 == null || d2 == null) {
            return false;
        }
        Calendar c1 = Calendar.getInstance();
        c1.setTime(d1);
        Calendar c2 = Calendar.getInstance();
        c2.setTime(d2);
        return c1.get(Calendar.YEAR) == c2.get(Calendar.YEAR)
                && c1.get(Calendar.DAY_OF_YEAR) == c2.get(Calendar.DAY_OF_YEAR);
    }

    /**
     * The whole minutes from now until the server time, rounded up: 12 when 11.5 minutes are
     * left, 0 or less once it has begun (0 when it does not parse).
     */
    public static int getMinMinusdiff(String startTime) {
        Date start = convertStringDate(startTime);
        if (start == null) {
            return 0;
        }
        return (int) Math.ceil((start.getTime() - System.currentTimeMillis()) / (double) MINUTE);
    }

    /** The weekday of a server time as 周一…周日 ("" when it does not parse). */
    public static String getWeekdayByDate(String time) {
        Date date = convertStringDate(time);
        return date == null ? "" : "周" + getWeekdayByDate2(date);
    }

    /** The weekday's character after 周: 一…六, 日. */
    public static String getWeekdayByDate2(Date date) {
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        return WEEK_DAY_CHARS[c.get(Calendar.DAY_OF_WEEK) - 1];
    }

    /** The index in WEEK_DAYS of the weekday of the milliseconds (0 Sunday … 6 Saturday). */
    public static int getWeek(long millisecond) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(millisecond);
        return c.get(Calendar.DAY_OF_WEEK) - 1;
    }

    /**
     * The default slot of a new meeting: from the next half hour (whole seconds dropped) for one
     * hour; the start first.
     */
    public static List<Date> getMeetingStartTime() {
        Calendar start = Calendar.getInstance();
        start.set(Calendar.SECOND, 0);
        start.set(Calendar.MILLISECOND, 0);
        int minute = start.get(Calendar.MINUTE);
        start.set(Calendar.MINUTE, 0);
        start.add(Calendar.MINUTE, minute < 30 ? 30 : 60);
        Calendar end = (Calendar) start.clone();
        end.add(Calendar.HOUR_OF_DAY, 1);
        List<Date> slot = new ArrayList<>();
        slot.add(start.getTime());
        slot.add(end.getTime());
        return slot;
    }

    /**
     * The default slot (getMeetingStartTime) moved to the day given as "yyyy-MM-dd" (leading zeros
     * optional); the default slot itself when the day does not parse.
     */
    public static List<Date> getMeetingStartTime2(String day) {
        List<Date> slot = getMeetingStartTime();
        Date date = convertStringDate(day, "yyyy-MM-dd");
        if (date == null) {
            return slot;
        }
        Calendar target = Calendar.getInstance();
        target.setTime(date);
        Calendar start = Calendar.getInstance();
        start.setTime(slot.get(0));
        start.set(target.get(Calendar.YEAR), target.get(Calendar.MONTH), target.get(Calendar.DAY_OF_MONTH));
        long length = slot.get(1).getTime() - slot.get(0).getTime();
        List<Date> moved = new ArrayList<>();
        moved.add(start.getTime());
        moved.add(new Date(start.getTimeInMillis() + length));
        return moved;
    }

    /**
     * Where a meeting lies on a room's timeline of the given day ("yyyy-MM-dd", leading zeros
     * optional): its start and end on a scale of 0 (08:00) to 100 (20:00), cut to that range.
     * A time that does not parse gives the edge of the day it stands for.
     */
    public static Point getLiveAddressPoint(String startTime, String endTime, String day) {
        Date date = convertStringDate(day, "yyyy-MM-dd");
        Calendar c = Calendar.getInstance();
        if (date != null) {
            c.setTime(date);
        }
        c.set(Calendar.HOUR_OF_DAY, TIMELINE_START_HOUR);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        long from = c.getTimeInMillis();
        long to = from + (TIMELINE_END_HOUR - TIMELINE_START_HOUR) * HOUR;
        Date start = convertStringDate(startTime);
        Date end = convertStringDate(endTime);
        float left = toTimeline(start == null ? from : start.getTime(), from, to);
        float right = toTimeline(end == null ? to : end.getTime(), from, to);
        return new Point(left, Math.max(left, right));
    }

    private static float toTimeline(long time, long from, long to) {
        if (time <= from) {
            return 0f;
        }
        if (time >= to) {
            return TIMELINE_MAX;
        }
        return (time - from) * TIMELINE_MAX / (to - from);
    }

    /**
     * The clock time "HH:mm" (or "HH:mm:ss") on the day of the server time, in milliseconds;
     * 0 when the clock time is empty or does not parse.
     */
    public static long getTime(long serverTime, String clockTime) {
        int[] hms = parseClock(clockTime);
        if (hms == null) {
            return 0;
        }
        return atClock(serverTime, hms[0], hms[1], hms[2]);
    }

    /**
     * The end of a clock range ("HH:mm") on the day of the server time, in milliseconds, on the
     * next day when it is before the start (a range over midnight); 0 when the end is empty or
     * does not parse.
     */
    public static long getEndTime(long serverTime, String startClock, String endClock) {
        long end = getTime(serverTime, endClock);
        if (end == 0) {
            return 0;
        }
        long start = getTime(serverTime, startClock);
        if (start != 0 && end < start) {
            end += DAY;
        }
        return end;
    }

    /**
     * Where the server time ("yyyy-MM-dd HH:mm:ss"; now when it does not parse) stands against a
     * programme from start to end o'clock of its day (an end not after the start is on the next
     * day): 1 on air, 2 still to come, 3 over.
     */
    public static int isCurrentInTimeScopeByData(int startHour, int startMinute, int endHour, int endMinute,
                                                 String serverTime) {
        long now = serverMillis(serverTime);
        long start = atClock(now, startHour, startMinute, 0);
        long end = atClock(now, endHour, endMinute, 0);
        if (end <= start) {
            end += DAY;
        }
        if (now < start) {
            return 2;
        }
        return now < end ? 1 : 3;
    }

    /**
     * The whole seconds from the server time ("yyyy-MM-dd HH:mm:ss"; now when it does not parse)
     * until the given o'clock of its day, or -1 when that is not later.
     */
    public static int isDateBeforeByDate(int hour, int minute, String serverTime) {
        long now = serverMillis(serverTime);
        long time = atClock(now, hour, minute, 0);
        if (time <= now) {
            return -1;
        }
        return (int) ((time - now) / 1000);
    }

    private static long serverMillis(String serverTime) {
        Date date = convertStringDate(serverTime, DEFAULT_PATTERN);
        return date == null ? System.currentTimeMillis() : date.getTime();
    }

    private static long atClock(long day, int hour, int minute, int second) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(day);
        c.set(Calendar.HOUR_OF_DAY, hour);
        c.set(Calendar.MINUTE, minute);
        c.set(Calendar.SECOND, second);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }

    /** Hours, minutes and seconds of "HH:mm" or "HH:mm:ss", or null. */
    private static int[] parseClock(String clock) {
        if (clock == null) {
            return null;
        }
        String[] parts = clock.trim().split(":");
        if (parts.length < 2 || parts.length > 3) {
            return null;
        }
        try {
            int[] hms = new int[3];
            for (int i = 0; i < parts.length; i++) {
                hms[i] = Integer.parseInt(parts[i].trim());
            }
            return hms;
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static long truncateToMinute(long millis) {
        return millis - Math.floorMod(millis, MINUTE);
    }
}
