/*
 * Stand-in part of the month-calendar library (com.ziyi.calendarview, not served by any registry):
 * what MonthView and WeekView share. The paints and sizes the app's cell painters use, and the
 * cell loop: for each day onDrawSelected, onDrawScheme and onDrawText, after onPreviewHook. A tap
 * selects the day; a horizontal swipe turns the page; a vertical swipe switches month and week view.
 */
package com.ziyi.calendarview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseView extends View {
    protected Paint mCurMonthTextPaint = new Paint();
    protected Paint mOtherMonthTextPaint = new Paint();
    protected Paint mCurMonthLunarTextPaint = new Paint();
    protected Paint mOtherMonthLunarTextPaint = new Paint();
    protected Paint mSchemeTextPaint = new Paint();
    protected Paint mSchemeLunarTextPaint = new Paint();
    protected Paint mSelectTextPaint = new Paint();
    protected Paint mSelectedLunarTextPaint = new Paint();
    protected Paint mCurDayTextPaint = new Paint();
    protected Paint mCurDayLunarTextPaint = new Paint();
    protected Paint mSelectedPaint = new Paint();
    protected int mItemWidth;
    protected int mItemHeight;
    protected float mTextBaseLine;

    CalendarView calendarView;
    private float downX;
    private float downY;

    public BaseView(Context context) {
        super(context);
        for (Paint paint : new Paint[]{mCurMonthTextPaint, mOtherMonthTextPaint, mCurMonthLunarTextPaint,
                mOtherMonthLunarTextPaint, mSchemeTextPaint, mSchemeLunarTextPaint, mSelectTextPaint,
                mSelectedLunarTextPaint, mCurDayTextPaint, mCurDayLunarTextPaint}) {
            paint.setAntiAlias(true);
            paint.setTextAlign(Paint.Align.CENTER);
        }
        mSelectedPaint.setAntiAlias(true);
        mSelectedPaint.setStyle(Paint.Style.FILL);
    }

    /** Sizes and colours from the CalendarView's attributes. */
    void setup(CalendarView view, float dayTextSize, float lunarTextSize, int itemHeight, int themeColor,
               int selectedTextColor, int currentDayColor) {
        calendarView = view;
        mItemHeight = itemHeight;
        for (Paint paint : new Paint[]{mCurMonthTextPaint, mOtherMonthTextPaint, mSchemeTextPaint,
                mSelectTextPaint, mCurDayTextPaint}) {
            paint.setTextSize(dayTextSize);
        }
        for (Paint paint : new Paint[]{mCurMonthLunarTextPaint, mOtherMonthLunarTextPaint,
                mSchemeLunarTextPaint, mSelectedLunarTextPaint, mCurDayLunarTextPaint}) {
            paint.setTextSize(lunarTextSize);
        }
        mCurMonthTextPaint.setColor(0xFF333333);
        mCurMonthLunarTextPaint.setColor(0xFF999999);
        mOtherMonthTextPaint.setColor(0xFFDADADA);
        mOtherMonthLunarTextPaint.setColor(0xFFDADADA);
        mSchemeTextPaint.setColor(0xFF333333);
        mSchemeLunarTextPaint.setColor(0xFF999999);
        mSelectTextPaint.setColor(selectedTextColor);
        mSelectedLunarTextPaint.setColor(selectedTextColor);
        mCurDayTextPaint.setColor(currentDayColor);
        mCurDayLunarTextPaint.setColor(currentDayColor);
        mSelectedPaint.setColor(themeColor);
        Paint.FontMetrics metrics = mCurMonthTextPaint.getFontMetrics();
        mTextBaseLine = mItemHeight / 2f - metrics.descent + (metrics.bottom - metrics.top) / 2;
    }

    protected void onPreviewHook() {
    }

    protected boolean isSelected(Calendar calendar) {
        return calendar.isSameDay(calendarView.selected);
    }

    protected final boolean isInRange(Calendar calendar) {
        return calendar.getYear() >= CalendarView.MIN_YEAR && calendar.getYear() <= CalendarView.MAX_YEAR;
    }

    /** The days shown, row after row of seven. */
    abstract List<Calendar> items();

    /** count days from the Sunday on or before the date (month 1..12), those of month marked as current. */
    List<Calendar> daysFrom(int year, int month, int day, int count) {
        java.util.Calendar date = java.util.Calendar.getInstance();
        date.clear();
        date.set(year, month - 1, day);
        date.add(java.util.Calendar.DAY_OF_MONTH, 1 - date.get(java.util.Calendar.DAY_OF_WEEK));
        List<Calendar> items = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            Calendar calendar = calendarView.day(date);
            calendar.setCurrentMonth(calendar.getMonth() == month);
            items.add(calendar);
            date.add(java.util.Calendar.DAY_OF_MONTH, 1);
        }
        return items;
    }

    /** Draws one day with the painter's hooks. */
    abstract void drawItem(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme, boolean selected);

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int rows = (items().size() + 6) / 7;
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), rows * mItemHeight);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        mItemWidth = (getWidth() - getPaddingLeft() - getPaddingRight()) / 7;
        onPreviewHook();
        List<Calendar> items = items();
        for (int i = 0; i < items.size(); i++) {
            Calendar calendar = items.get(i);
            int x = getPaddingLeft() + (i % 7) * mItemWidth;
            int y = (i / 7) * mItemHeight;
            boolean selected = isSelected(calendar);
            boolean hasScheme = calendar.hasScheme();
            drawItem(canvas, calendar, x, y, hasScheme, selected);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            downX = event.getX();
            downY = event.getY();
            getParent().requestDisallowInterceptTouchEvent(true);
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            float dx = event.getX() - downX;
            float dy = event.getY() - downY;
            if (Math.abs(dx) > getWidth() / 5f && Math.abs(dx) > Math.abs(dy)) {
                calendarView.turnPage(dx < 0 ? 1 : -1);
            } else if (Math.abs(dy) > mItemHeight && Math.abs(dy) > Math.abs(dx)) {
                calendarView.setWeekMode(dy < 0);
            } else {
                mItemWidth = (getWidth() - getPaddingLeft() - getPaddingRight()) / 7;
                int column = Math.min(6, (int) ((event.getX() - getPaddingLeft()) / mItemWidth));
                int index = (int) (event.getY() / mItemHeight) * 7 + Math.max(0, column);
                if (index < items().size()) {
                    calendarView.select(items().get(index), true);
                }
            }
        }
        return true;
    }
}
