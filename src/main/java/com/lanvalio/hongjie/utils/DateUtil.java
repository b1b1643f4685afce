/*
 * Formats and parses dates with SimpleDateFormat, and builds day, week and month boundaries by
 * zeroing a Calendar's time fields through startOfDay.
 */
package com.lanvalio.hongjie.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Date helpers in the device's time zone.
 */
public class DateUtil {

    public static String getCurrentDate(String format) {
        return new SimpleDateFormat(format).format(new Date());
    }

    public static Date getDateByFormat(String date, String format) {
        try {
            return new SimpleDateFormat(format).parse(date);
        } catch (ParseException e) {
            // A date string that does not match the format gives null, so callers must check for
            // it.
            return null;
        }
    }

    /**
     * Today 00:00:00.000, in milliseconds.
     */
    public static long getFirstTimeOfDay() {
        return startOfDay(Calendar.getInstance()).getTimeInMillis();
    }

    /**
     * Today 23:59:59.000, in milliseconds.
     */
    public static long getLastTimeOfDay() {
        // Adds 86399 seconds, which is 86,399,000 ms, to today's midnight.
        return getFirstTimeOfDay() + (24L * 60 * 60 - 1) * 1000;
    }

    /**
     * Monday of this week, 00:00, in the given format.
     */
    public static String getFirstDayOfWeek(String format) {
        Calendar calendar = startOfDay(Calendar.getInstance());
        int day = calendar.get(Calendar.DAY_OF_WEEK);
        // Calendar weeks start on Sunday, so Sunday (1) goes back 6 days and every other day goes
        // back DAY_OF_WEEK minus 2. Wednesday (4) goes back 2 days.
        calendar.add(Calendar.DAY_OF_MONTH, day == Calendar.SUNDAY ? -6 : Calendar.MONDAY - day);
        return new SimpleDateFormat(format).format(calendar.getTime());
    }

    public static String getFirstDayOfMonth(String format) {
        Calendar calendar = startOfDay(Calendar.getInstance());
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        return new SimpleDateFormat(format).format(calendar.getTime());
    }

    /**
     * Changes the given calendar in place and returns it for chaining.
     */
    private static Calendar startOfDay(Calendar calendar) {
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar;
    }
}
