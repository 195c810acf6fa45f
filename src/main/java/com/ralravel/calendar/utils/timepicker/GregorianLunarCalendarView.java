/*
 * Keeps one date behind three NumberPicker wheels and redraws all of them after every change.
 * picked() turns the wheels into a Solar date. In Gregorian mode it reads them as year, month and
 * day; in lunar mode it reads a lunar year, a 1-based position in that year's month list, and a
 * day. show() fills the wheels back from a Solar, resetting each wheel's range and labels for the
 * mode. A mode switch reads with the old lunarMode and draws with the new one, so the date carries
 * over. getCalendarData hands the date out as a GregorianCalendar that also answers lunar fields.
 */
package com.ralravel.calendar.utils.timepicker;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import com.nlf.calendar.Lunar;
import com.nlf.calendar.LunarMonth;
import com.nlf.calendar.LunarYear;
import com.nlf.calendar.Solar;
import com.nlf.calendar.util.SolarUtil;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

/**
 * Year, month and day wheels that show a date either in the Gregorian calendar or in the lunar
 * calendar (leap months included); switching the mode keeps the date.
 */
public class GregorianLunarCalendarView extends LinearLayout implements NumberPicker.OnValueChangeListener {
    private static final int MIN_YEAR = 1900;
    private static final int MAX_YEAR = 2100;
    private static final String DIGITS = "一二三四五六七八九十";

    private final NumberPicker yearPicker;
    private final NumberPicker monthPicker;
    private final NumberPicker dayPicker;
    private boolean lunarMode;

    public GregorianLunarCalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        yearPicker = wheel(MIN_YEAR, MAX_YEAR);
        monthPicker = wheel(1, 12);
        dayPicker = wheel(1, 31);
        init();
    }

    /**
     * Weight 1 gives each wheel an equal share of the row. Blocking descendant focus keeps the
     * picker's text field from taking focus, so values change only by turning the wheel.
     */
    private NumberPicker wheel(int min, int max) {
        NumberPicker picker = new NumberPicker(getContext());
        picker.setMinValue(min);
        picker.setMaxValue(max);
        picker.setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
        picker.setOnValueChangedListener(this);
        addView(picker, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        return picker;
    }

    /** Today, in Gregorian mode. */
    public void init() {
        lunarMode = false;
        show(Solar.fromDate(new Date()));
    }

    public void toGregorianMode() {
        Solar picked = picked();
        lunarMode = false;
        show(picked);
    }

    public void toLunarMode() {
        Solar picked = picked();
        lunarMode = true;
        show(picked);
    }

    public CalendarData getCalendarData() {
        return new CalendarData(picked());
    }

    /** A turned wheel can change the other wheels' ranges (month lengths, leap months). */
    @Override
    public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
        // NumberPicker.setValue does not call the listener, so the setValue calls inside show() do
        // not bring control back here.
        show(picked());
    }

    /** The date on the wheels; a day past the month's end means its last day. */
    private Solar picked() {
        int year = yearPicker.getValue();
        if (lunarMode) {
            List<LunarMonth> months = LunarYear.fromYear(year).getMonthsInYear();
            // In lunar mode the month wheel holds a position, not a month number, because a year
            // with a leap month lists 13 months. The position is clamped to the list's length: a
            // wheel left at 13 when the year turns to a 12-month year reads the 12th entry.
            LunarMonth month = months.get(Math.min(monthPicker.getValue(), months.size()) - 1);
            // The entry's month is negative for a leap month, and the day is cut to that month's
            // day count.
            return Lunar.fromYmd(year, month.getMonth(), Math.min(dayPicker.getValue(), month.getDayCount())).getSolar();
        }
        // For example, day 31 becomes 28 when the month is turned to February 2023.
        int day = Math.min(dayPicker.getValue(), SolarUtil.getDaysOfMonth(year, monthPicker.getValue()));
        return Solar.fromYmd(year, monthPicker.getValue(), day);
    }

    private void show(Solar solar) {
        if (!lunarMode) {
            yearPicker.setValue(solar.getYear());
            set(monthPicker, 12, solar.getMonth(), null);
            set(dayPicker, SolarUtil.getDaysOfMonth(solar.getYear(), solar.getMonth()), solar.getDay(), null);
            return;
        }
        // The year wheel shows the lunar year. For a date before the lunar new year, this is one
        // less than the Gregorian year.
        Lunar lunar = solar.getLunar();
        List<LunarMonth> months = LunarYear.fromYear(lunar.getYear()).getMonthsInYear();
        String[] monthNames = new String[months.size()];
        int index = 0;
        // If no entry matches the date's month, the first entry stays selected with 30 days.
        int dayCount = 30;
        for (int i = 0; i < monthNames.length; i++) {
            int month = months.get(i).getMonth();
            // A negative month gets the leap prefix and the name of its absolute value, so -4
            // gives 闰四月 and 12 gives 腊月.
            monthNames[i] = (month < 0 ? "闰" : "") + "正二三四五六七八九十冬腊".charAt(Math.abs(month) - 1) + "月";
            // lunar.getMonth() is also negative for a leap month, so only the leap entry matches
            // it, not the ordinary month with the same number.
            if (month == lunar.getMonth()) {
                index = i;
                dayCount = months.get(i).getDayCount();
            }
        }
        String[] dayNames = new String[dayCount];
        for (int day = 1; day <= dayCount; day++) {
            // Worked names: 1 gives 初一, 10 gives 初十, 11 gives 十一, 20 gives 二十, 21 gives 廿一, and 30
            // gives 三十.
            dayNames[day - 1] = day % 10 == 0 ? (day == 10 ? "初十" : DIGITS.charAt(day / 10 - 1) + "十")
                    : "初十廿".charAt(day / 10) + "" + DIGITS.charAt(day % 10 - 1);
        }
        yearPicker.setValue(lunar.getYear());
        set(monthPicker, monthNames.length, index + 1, monthNames);
        set(dayPicker, dayCount, lunar.getDay(), dayNames);
    }

    /**
     * Labels are cleared before the range changes, so the old label array is never paired with a
     * range of another size. The new labels match 1..max. The value is set last so it is not
     * clamped to the old maximum.
     */
    private static void set(NumberPicker picker, int max, int value, String[] names) {
        picker.setDisplayedValues(null);
        picker.setMaxValue(max);
        picker.setDisplayedValues(names);
        picker.setValue(value);
    }

    /** The picked date. */
    public static class CalendarData {
        private final Solar solar;

        CalendarData(Solar solar) {
            this.solar = solar;
        }

        /** The Gregorian date, which also answers 801, 802 and 803 with the lunar year, month and day. */
        public Calendar getCalendar() {
            return new ChineseCalendar(solar);
        }
    }

    /** Fields 801-803: lunar year, lunar month (negative for a leap month) and lunar day. */
    private static class ChineseCalendar extends GregorianCalendar {
        private final Lunar lunar;

        ChineseCalendar(Solar solar) {
            // GregorianCalendar counts months from 0, while Solar counts them from 1.
            super(solar.getYear(), solar.getMonth() - 1, solar.getDay());
            // The lunar fields are taken from this date once, so later set or add calls change
            // only the Gregorian fields.
            lunar = solar.getLunar();
        }

        @Override
        public int get(int field) {
            // 801 to 803 are not among Calendar's own field numbers, so every standard field still
            // goes to the superclass.
            switch (field) {
                case 801:
                    return lunar.getYear();
                case 802:
                    return lunar.getMonth();
                case 803:
                    return lunar.getDay();
                default:
                    return super.get(field);
            }
        }
    }
}
