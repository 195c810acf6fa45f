/*
 * LitePal stores each record as a row. One moment is held in several fields: the full date text,
 * the month and day strings and the time string, and nothing here keeps them in step, so a change
 * to one needs the others set too. The reminder and the repeat each keep a text label beside an
 * int, and both must be set together.
 */
package com.ralravel.calendar.toolbean;

import org.litepal.crud.DataSupport;

/** A dated record of one of three kinds: 0 birthday (生日), 1 纪念日, 2 倒数日. */
public class BirthdayBean extends DataSupport {
    /**
     * Primary key that LitePal fills on save; there is no setter.
     */
    private int id;
    /** 0 birthday, 1 纪念日, 2 倒数日. */
    private int type;
    /** "yyyy年MM月dd日 HH:mm". */
    private String date;
    /** 1-12, unpadded. */
    private String month;
    /**
     * The day of the month, held as text like month.
     */
    private String day;
    private String title;
    private String remark;
    /**
     * The reminder's label, set together with remindid.
     */
    private String remind;
    /** -1 without a reminder, else the minutes before the time. */
    private int remindid;
    /**
     * The repeat's label, set together with redoid.
     */
    private String redo;
    private int redoid;
    /** "H:m", unpadded. */
    private String time;
    /** The alarm's request code. */
    private int clockid;

    public int getId() {
        return id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getMonth() {
        return month;
    }

    public void setMonth(String month) {
        this.month = month;
    }

    public String getDay() {
        return day;
    }

    public void setDay(String day) {
        this.day = day;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getRemind() {
        return remind;
    }

    public void setRemind(String remind) {
        this.remind = remind;
    }

    public int getRemindid() {
        return remindid;
    }

    public void setRemindid(int remindid) {
        this.remindid = remindid;
    }

    public String getRedo() {
        return redo;
    }

    public void setRedo(String redo) {
        this.redo = redo;
    }

    public int getRedoid() {
        return redoid;
    }

    public void setRedoid(int redoid) {
        this.redoid = redoid;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public int getClockid() {
        return clockid;
    }

    public void setClockid(int clockid) {
        this.clockid = clockid;
    }
}
