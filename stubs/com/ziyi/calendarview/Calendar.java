/*
 * Stand-in for the month-calendar library's com.ziyi.calendarview.Calendar (not served by any
 * registry): one day of the grid with its lunar text, solar term, festivals and marks (scheme).
 * toString() is the day's key, "yyyyMMdd", the same for a cell and for a mark of that day.
 */
package com.ziyi.calendarview;

import com.nlf.calendar.Lunar;
import com.nlf.calendar.Solar;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Each grid day is built in of() from lunar-java. Its lunar line is the last non-empty of
 * traditional festival, Gregorian festival and solar term, so a solar term wins over both
 * festivals. Without any of them, the line is the lunar day, or the lunar month plus 月 on the
 * lunar 1st. Today is judged by the clock at creation, and mergeScheme copies a day's mark by
 * reference.
 */
public final class Calendar {
    private int year;
    private int month;
    private int day;
    private boolean currentMonth;
    private boolean currentDay;
    private boolean weekend;
    private String lunar = "";
    private String solarTerm = "";
    private String gregorianFestival = "";
    private String traditionFestival = "";
    private String scheme;
    private int schemeColor;
    private List<Scheme> schemes;

    /** A mark on a day; the calendar view only counts them. */
    public static class Scheme {
    }

    /** A day of the grid with its lunar text, solar term and festivals (lunar-java). */
    static Calendar of(int year, int month, int day) {
        Calendar calendar = new Calendar();
        calendar.year = year;
        calendar.month = month;
        calendar.day = day;
        Solar solar = Solar.fromYmd(year, month, day);
        Lunar lunarDay = solar.getLunar();
        calendar.weekend = solar.getWeek() == 0 || solar.getWeek() == 6;
        calendar.solarTerm = lunarDay.getJieQi();
        calendar.gregorianFestival = solar.getFestivals().isEmpty() ? "" : solar.getFestivals().get(0);
        calendar.traditionFestival = lunarDay.getFestivals().isEmpty() ? "" : lunarDay.getFestivals().get(0);
        String text = lunarDay.getDay() == 1 ? lunarDay.getMonthInChinese() + "月" : lunarDay.getDayInChinese();
        for (String label : new String[]{calendar.traditionFestival, calendar.gregorianFestival, calendar.solarTerm}) {
            if (!label.isEmpty()) {
                text = label;
            }
        }
        calendar.lunar = text;
        java.util.Calendar today = java.util.Calendar.getInstance();
        calendar.currentDay = year == today.get(java.util.Calendar.YEAR)
                && month == today.get(java.util.Calendar.MONTH) + 1 && day == today.get(java.util.Calendar.DAY_OF_MONTH);
        return calendar;
    }

    void setCurrentMonth(boolean currentMonth) {
        this.currentMonth = currentMonth;
    }

    /** Takes over the mark of the same day. */
    void mergeScheme(Calendar mark) {
        scheme = mark.scheme;
        schemeColor = mark.schemeColor;
        schemes = mark.schemes;
    }

    boolean hasScheme() {
        return (schemes != null && !schemes.isEmpty()) || (scheme != null && !scheme.isEmpty());
    }

    public int getYear() {
        return year;
    }

    public void setYear(int year) {
        this.year = year;
    }

    public int getMonth() {
        return month;
    }

    public void setMonth(int month) {
        this.month = month;
    }

    public int getDay() {
        return day;
    }

    public void setDay(int day) {
        this.day = day;
    }

    public boolean isCurrentMonth() {
        return currentMonth;
    }

    public boolean isCurrentDay() {
        return currentDay;
    }

    public boolean isWeekend() {
        return weekend;
    }

    public String getLunar() {
        return lunar;
    }

    public String getSolarTerm() {
        return solarTerm;
    }

    public String getGregorianFestival() {
        return gregorianFestival;
    }

    public String getTraditionFestival() {
        return traditionFestival;
    }

    public String getScheme() {
        return scheme;
    }

    public void setScheme(String scheme) {
        this.scheme = scheme;
    }

    public void setSchemeColor(int schemeColor) {
        this.schemeColor = schemeColor;
    }

    public void addScheme(Scheme mark) {
        if (schemes == null) {
            schemes = new ArrayList<>();
        }
        schemes.add(mark);
    }

    boolean isSameDay(Calendar other) {
        return other != null && year == other.year && month == other.month && day == other.day;
    }

    @Override
    public String toString() {
        return String.format(Locale.ROOT, "%04d%02d%02d", year, month, day);
    }
}
