/*
 * LitePal stores each schedule as a row. Its start is held twice: as the display texts date, time
 * and week, and as the int fields year, month, day, hour and min, and nothing here keeps the two
 * in step. The reminder and the repeat each pair a label with an int code, and both halves must be
 * set together.
 */
package com.ralravel.calendar.toolbean;

import org.litepal.crud.DataSupport;

/** A schedule (日程). */
public class ScheduleBean extends DataSupport {
    /**
     * Primary key that LitePal fills on save; there is no setter.
     */
    private int id;
    /** The text the user typed. */
    private String context;
    /** "星期X". */
    private String week;
    /** "yyyy年MM月dd日 HH:mm". */
    private String date;
    /** "HH:mm". */
    private String time;
    /**
     * These ints use month 1..12, unlike Calendar's 0-based months, so subtract 1 before passing
     * month to Calendar.set.
     */
    private int year;
    /** 1..12. */
    private int month;
    private int day;
    /**
     * Hour on the 24-hour clock, matching the "HH:mm" time text.
     */
    private int hour;
    private int min;
    /** The repeat label. */
    private String redo;
    /** The reminder label. */
    private String remind;
    /** Minutes before the start: -1 without a reminder, 0 at the time. */
    private int remindid;
    /** 0 none, 1 yearly, 2 monthly, 3 weekly, 4 daily. */
    private int redoid;
    /** The alarm's request code. */
    private int clockid;

    public int getId() {
        return id;
    }

    public String getContext() {
        return context;
    }

    public void setContext(String context) {
        this.context = context;
    }

    public String getWeek() {
        return week;
    }

    public void setWeek(String week) {
        this.week = week;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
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

    public int getHour() {
        return hour;
    }

    public void setHour(int hour) {
        this.hour = hour;
    }

    public int getMin() {
        return min;
    }

    public void setMin(int min) {
        this.min = min;
    }

    public String getRedo() {
        return redo;
    }

    public void setRedo(String redo) {
        this.redo = redo;
    }

    public String getRemind() {
        return remind;
    }

    public void setRemind(String remind) {
        this.remind = remind;
    }

    /**
     * A remindid of 15 with a 09:00 start means a reminder at 08:45; 0 means 09:00 itself.
     */
    public int getRemindid() {
        return remindid;
    }

    public void setRemindid(int remindid) {
        this.remindid = remindid;
    }

    /**
     * With redoid 3, a schedule on a Monday repeats every Monday; 0 means it happens once.
     */
    public int getRedoid() {
        return redoid;
    }

    public void setRedoid(int redoid) {
        this.redoid = redoid;
    }

    public int getClockid() {
        return clockid;
    }

    public void setClockid(int clockid) {
        this.clockid = clockid;
    }
}
