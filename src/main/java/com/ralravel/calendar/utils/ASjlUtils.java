/*
 * Converts between date text, Date, Calendar and epoch millis, using SimpleDateFormat with
 * Locale.CHINA, and converts dp to pixels.
 */
package com.ralravel.calendar.utils;

import android.content.Context;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/** Date text conversions and unit helpers. */
public class ASjlUtils {

    /** A null or unparsable text is a ParseException. */
    public static Date stringToDate(String text, String pattern) throws ParseException {
        if (text == null) {
            throw new ParseException("no date", 0);
        }
        // A new formatter is made on each call, so none is shared between threads. parse reads
        // from the start of the text and throws ParseException when it can read no date there.
        return new SimpleDateFormat(pattern, Locale.CHINA).parse(text);
    }

    /** 0 for a record without a date (null). */
    public static long stringToLong(String text, String pattern) throws ParseException {
        return text == null ? 0 : stringToDate(text, pattern).getTime();
    }

    public static String longToString(long millis, String pattern) throws ParseException {
        return dateToString(new Date(millis), pattern);
    }

    public static String dateToString(Date date, String pattern) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(date);
    }

    public static String calendarToString(Calendar calendar, String pattern) {
        return dateToString(calendar.getTime(), pattern);
    }

    public static Calendar dateToCalendar(Date date) {
        // The Calendar takes the default time zone and locale.
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        return calendar;
    }

    public static Calendar stringToCalendar(String text, String pattern) {
        try {
            return dateToCalendar(stringToDate(text, pattern));
        } catch (ParseException e) {
            // Rethrown unchecked, so callers parsing text they wrote with the same pattern need no
            // try.
            throw new IllegalArgumentException(e);
        }
    }

    public static int dip2px(Context context, float dp) {
        // Adding 0.5 before the cast rounds to the nearest pixel: 3 dp at density 1.5 is 4.5, and
        // adding 0.5 gives 5.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
