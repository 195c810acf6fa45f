/*
 * Stand-in part of the month-calendar library (com.ziyi.calendarview, not served by any registry):
 * six weeks from the Sunday before the 1st of the shown month; the app's subclass paints the days.
 */
package com.ziyi.calendarview;

import android.content.Context;
import android.graphics.Canvas;

import java.util.List;

public abstract class MonthView extends BaseView {

    public MonthView(Context context) {
        super(context);
    }

    protected abstract boolean onDrawSelected(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme);

    protected abstract void onDrawScheme(Canvas canvas, Calendar calendar, int x, int y);

    protected abstract void onDrawText(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme, boolean isSelected);

    @Override
    List<Calendar> items() {
        return daysFrom(calendarView.shownYear, calendarView.shownMonth, 1, 42);
    }

    @Override
    void drawItem(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme, boolean selected) {
        if (hasScheme) {
            boolean drawScheme = selected && onDrawSelected(canvas, calendar, x, y, true);
            if (drawScheme || !selected) {
                onDrawScheme(canvas, calendar, x, y);
            }
        } else if (selected) {
            onDrawSelected(canvas, calendar, x, y, false);
        }
        onDrawText(canvas, calendar, x, y, hasScheme, selected);
    }
}
