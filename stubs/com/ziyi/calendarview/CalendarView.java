/*
 * Stand-in for the month-calendar library's com.ziyi.calendarview.CalendarView (not served by any
 * registry). It builds the month and week views named by the month_view and week_view attributes
 * through their (Context) constructor and shows one of them below a week bar (日 to 六): the month
 * grid, or the selected day's week after a swipe up (a swipe down returns). It selects a day on tap
 * or scrollToCalendar and reports it; a horizontal swipe turns the month (or week); setSchemeDate
 * marks days by the key Calendar.toString(). Days from 1900 to 2099 are in range.
 */
package com.ziyi.calendarview;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralravel.calendar.R;

import java.util.HashMap;
import java.util.Map;

public class CalendarView extends FrameLayout {
    static final int MIN_YEAR = 1900;
    static final int MAX_YEAR = 2099;

    public interface OnCalendarSelectListener {
        void onCalendarOutOfRange(Calendar calendar);

        void onCalendarSelect(Calendar calendar, boolean isClick);
    }

    private final MonthView monthView;
    private final WeekView weekView;
    private final Calendar today;
    private Map<String, Calendar> schemes = new HashMap<>();
    private OnCalendarSelectListener listener;
    Calendar selected;
    int shownYear;
    int shownMonth;

    public CalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CalendarView);
        float density = getResources().getDisplayMetrics().density;
        int weekBarHeight = (int) (32 * density);
        monthView = (MonthView) create(context, a.getString(R.styleable.CalendarView_month_view));
        weekView = (WeekView) create(context, a.getString(R.styleable.CalendarView_week_view));
        for (BaseView view : new BaseView[]{monthView, weekView}) {
            view.setup(this, a.getDimension(R.styleable.CalendarView_day_text_size, 16 * density),
                    a.getDimension(R.styleable.CalendarView_lunar_text_size, 10 * density),
                    a.getDimensionPixelSize(R.styleable.CalendarView_calendar_height, (int) (56 * density)),
                    a.getColor(R.styleable.CalendarView_selected_theme_color, 0xFFCF3F3F),
                    a.getColor(R.styleable.CalendarView_selected_text_color, 0xFFFFFFFF),
                    a.getColor(R.styleable.CalendarView_current_day_text_color, 0xFFCF3F3F));
            LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            params.topMargin = weekBarHeight;
            addView(view, params);
        }
        a.recycle();
        addView(weekBar(context, weekBarHeight), new LayoutParams(LayoutParams.MATCH_PARENT, weekBarHeight));
        weekView.setVisibility(GONE);
        today = day(java.util.Calendar.getInstance());
        selected = today;
        shownYear = today.getYear();
        shownMonth = today.getMonth();
    }

    /** The week bar above the month and week views, Sunday first as their rows are. */
    private static View weekBar(Context context, int height) {
        LinearLayout bar = new LinearLayout(context);
        for (char name : "日一二三四五六".toCharArray()) {
            TextView label = new TextView(context);
            label.setText(String.valueOf(name));
            label.setGravity(Gravity.CENTER);
            label.setTextColor(0xFF333333);
            label.setTextSize(13);
            bar.addView(label, new LinearLayout.LayoutParams(0, height, 1));
        }
        return bar;
    }

    private static View create(Context context, String className) {
        try {
            return (View) Class.forName(className).getConstructor(Context.class).newInstance(context);
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("no calendar view " + className, e);
        }
    }

    /** The grid day of a date, with its mark. */
    Calendar day(java.util.Calendar date) {
        Calendar calendar = Calendar.of(date.get(java.util.Calendar.YEAR), date.get(java.util.Calendar.MONTH) + 1,
                date.get(java.util.Calendar.DAY_OF_MONTH));
        Calendar mark = schemes.get(calendar.toString());
        if (mark != null) {
            calendar.mergeScheme(mark);
        }
        return calendar;
    }

    public int getCurYear() {
        return today.getYear();
    }

    public int getCurMonth() {
        return today.getMonth();
    }

    public int getCurDay() {
        return today.getDay();
    }

    public void setOnCalendarSelectListener(OnCalendarSelectListener listener) {
        this.listener = listener;
    }

    public void setSchemeDate(Map<String, Calendar> schemes) {
        this.schemes = schemes;
        refresh();
    }

    /** Selects the day (month 1..12) and shows its month. */
    public void scrollToCalendar(int year, int month, int day) {
        java.util.Calendar date = java.util.Calendar.getInstance();
        date.clear();
        date.set(year, month - 1, day);
        if (year >= MIN_YEAR && year <= MAX_YEAR) {
            select(day(date), false);
        }
    }

    void select(Calendar calendar, boolean isClick) {
        if (calendar.getYear() < MIN_YEAR || calendar.getYear() > MAX_YEAR) {
            if (listener != null) {
                listener.onCalendarOutOfRange(calendar);
            }
            return;
        }
        selected = calendar;
        shownYear = calendar.getYear();
        shownMonth = calendar.getMonth();
        refresh();
        if (listener != null) {
            listener.onCalendarSelect(calendar, isClick);
        }
    }

    /** The next (1) or previous (-1) month, or week in the week view; today when it is shown. */
    void turnPage(int step) {
        java.util.Calendar date = java.util.Calendar.getInstance();
        date.clear();
        if (weekView.getVisibility() == VISIBLE) {
            date.set(selected.getYear(), selected.getMonth() - 1, selected.getDay());
            date.add(java.util.Calendar.DAY_OF_MONTH, 7 * step);
        } else {
            date.set(shownYear, shownMonth - 1, 1);
            date.add(java.util.Calendar.MONTH, step);
            if (date.get(java.util.Calendar.YEAR) == today.getYear() && date.get(java.util.Calendar.MONTH) + 1 == today.getMonth()) {
                date.set(java.util.Calendar.DAY_OF_MONTH, today.getDay());
            }
        }
        select(day(date), false);
    }

    void setWeekMode(boolean weekMode) {
        weekView.setVisibility(weekMode ? VISIBLE : GONE);
        monthView.setVisibility(weekMode ? GONE : VISIBLE);
    }

    private void refresh() {
        monthView.invalidate();
        weekView.invalidate();
    }
}
