package com.ralravel.calendar.utils.weather;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * One day's piece of the forecast's trend lines: the highs and the lows, each drawn from the
 * midpoint with the previous day (slot 0) through the day (slot 1) to the midpoint with the next
 * day (slot 2), on the scale set for its page when it is created.
 */
public class FutureWeatherTrendView extends View {
    private static int lowestTem;
    private static int highestTem;
    /** The scale set when this view was created, kept whatever page is set up after it. */
    private final int lowest = lowestTem;
    private final int highest = highestTem;
    private final float density = getResources().getDisplayMetrics().density;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float[] lowTemArray = new float[3];
    private float[] highTemArray = new float[3];
    /** 0 the first day (no left half), 1 the last (no right half), 2 a day between. */
    private int type;

    public FutureWeatherTrendView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStrokeWidth(2 * density);
        paint.setTextSize(12 * density);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public static void setLowestTem(int tem) {
        lowestTem = tem;
    }

    public static void setHighestTem(int tem) {
        highestTem = tem;
    }

    public void setLowTemArray(float[] lowTemArray) {
        this.lowTemArray = lowTemArray;
        invalidate();
    }

    public void setHighTemArray(float[] highTemArray) {
        this.highTemArray = highTemArray;
        invalidate();
    }

    public void setType(int type) {
        this.type = type;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        drawLine(canvas, highTemArray, 0xFFFFCC80, -8);
        drawLine(canvas, lowTemArray, 0xFFB3E5FC, 20);
    }

    private void drawLine(Canvas canvas, float[] tems, int color, int labelDp) {
        float middle = getWidth() / 2f;
        paint.setColor(color);
        if (type != 0) {
            canvas.drawLine(0, y(tems[0]), middle, y(tems[1]), paint);
        }
        if (type != 1) {
            canvas.drawLine(middle, y(tems[1]), getWidth(), y(tems[2]), paint);
        }
        canvas.drawCircle(middle, y(tems[1]), 3 * density, paint);
        canvas.drawText((int) tems[1] + "°", middle, y(tems[1]) + labelDp * density, paint);
    }

    private float y(float tem) {
        float top = 24 * density;
        float span = getHeight() - 2 * top;
        return highest == lowest ? top + span / 2 : top + span * (highest - tem) / (highest - lowest);
    }
}
