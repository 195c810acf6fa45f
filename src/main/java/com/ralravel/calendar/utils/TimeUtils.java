package com.ralravel.calendar.utils;

import java.util.Date;

/** Today and whole-day distances between "yyyy-MM-dd" dates. */
public class TimeUtils {

    public static Date getToday() {
        return new Date();
    }

    /** Days from from to to, negative when to lies before from. */
    public static int differentDays(String from, String to) {
        long millis = ASjlUtils.stringToCalendar(to, "yyyy-MM-dd").getTimeInMillis()
                - ASjlUtils.stringToCalendar(from, "yyyy-MM-dd").getTimeInMillis();
        // Rounded, so that a daylight-saving hour does not cut a day off.
        return (int) Math.round(millis / 86400000d);
    }
}
