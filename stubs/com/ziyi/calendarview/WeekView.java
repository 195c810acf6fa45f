/*
 * Stand-in part of the month-calendar library (com.ziyi.calendarview, not served by any registry):
 * the week (Sunday to Saturday) of the selected day in one row; the app's subclass paints the days.
 */
package com.ziyi.calendarview;

import android.content.Context;
import android.graphics.Canvas;

import java.util.List;

public abstract class WeekView extends BaseView {

    public WeekView(Context context) {
        super(context);
    }

    protected abstract boolean onDrawSelected(Canvas canvas, Calendar calendar, int x, boolean hasScheme);

    protected abstract void onDrawScheme(Canvas canvas, Calendar calendar, int x);

    protected abstract void onDrawText(Canvas canvas, Calendar calendar, int x, boolean hasScheme, boolean isSelected);

    @Override
    List<Calendar> items() {
        Calendar selected = calendarView.selected;
        return daysFrom(selected.getYear(), selected.getMonth(), selected.getDay(), 7);
    }

    @Override
    void drawItem(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme, boolean selected) {
        if (hasScheme) {
            boolean drawScheme = selected && onDrawSelected(canvas, calendar, x, true);
            if (drawScheme || !selected) {
                onDrawScheme(canvas, calendar, x);
            }
        } else if (selected) {
            onDrawSelected(canvas, calendar, x, false);
        }
        onDrawText(canvas, calendar, x, hasScheme, selected);
    }
}
