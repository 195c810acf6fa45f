/*
 * Holds one upcoming festival row, filled by of() from the festival text and read back through its
 * getters. The date fields are cut at fixed character positions, so the text needs a four-digit
 * year and a two-digit month and day.
 */
package com.ralravel.calendar.ui.fragment.tools;

/** An upcoming festival: its date (count is the day of the month), days left and text. */
public class MonthBean {
    private boolean lunar;
    private int year;
    private int month;
    private int count;
    private int next;
    private String festival;

    /** The festival "农历yyyy-MM-dd名" or "公历yyyy-MM-dd名" (read by position) with its days left. */
    public static MonthBean of(String festival, int next) {
        // Positions in "农历yyyy-MM-dd名": 2 to 5 are the year, 7 and 8 the month, 10 and 11 the day.
        // The name starts at 12, where HolidayFragment also cuts it.
        MonthBean bean = new MonthBean();
        bean.setLunar(festival.startsWith("农历"));
        bean.setYear(Integer.parseInt(festival.substring(2, 6)));
        bean.setMonth(Integer.parseInt(festival.substring(7, 9)));
        bean.setCount(Integer.parseInt(festival.substring(10, 12)));
        bean.setNext(next);
        bean.setFestival(festival);
        return bean;
    }

    public boolean isLunar() {
        return lunar;
    }

    public void setLunar(boolean lunar) {
        this.lunar = lunar;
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

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getNext() {
        return next;
    }

    public void setNext(int next) {
        this.next = next;
    }

    public String getFestival() {
        return festival;
    }

    public void setFestival(String festival) {
        this.festival = festival;
    }
}
