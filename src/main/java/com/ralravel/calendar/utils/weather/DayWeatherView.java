/*
 * Lays the hours side by side in 56 dp columns, so setData asks for a new measure as well as a
 * redraw. onDraw first finds the range of temperatures and then maps each hour onto a 50 dp band
 * that starts 30 dp from the top. The weather and time rows are placed from the bottom edge.
 */
package com.ralravel.calendar.utils.weather;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.ralravel.calendar.ui.bean.WeatherBean;

import java.util.ArrayList;
import java.util.List;

/** The hourly chart: a line through the hours' temperatures, each hour with its temperature, weather and time. */
public class DayWeatherView extends View {
    private static final int STEP_DP = 56;
    private final float density = getResources().getDisplayMetrics().density;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private List<WeatherBean> data = new ArrayList<>();

    public DayWeatherView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.WHITE);
        paint.setStrokeWidth(2 * density);
        paint.setTextSize(12 * density);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void setData(List<WeatherBean> data) {
        this.data = data;
        requestLayout();
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The parent's specs are ignored. For example, 24 hours at density 2 give 2688 by 280 px,
        // and an empty list gives width 0.
        setMeasuredDimension((int) (data.size() * STEP_DP * density), (int) (140 * density));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int min = Integer.MAX_VALUE;
        int max = Integer.MIN_VALUE;
        for (WeatherBean hour : data) {
            min = Math.min(min, hour.temp);
            max = Math.max(max, hour.temp);
        }
        float step = STEP_DP * density;
        float top = 30 * density;
        float span = 50 * density;
        Path path = new Path();
        for (int i = 0; i < data.size(); i++) {
            WeatherBean hour = data.get(i);
            float x = step * i + step / 2;
            // The warmest hour sits at the band's top and the coldest at its foot. With
            // temperatures from 20 to 30° at density 1, 25° lands at 30 + 50·5/10 = 55 px. When
            // all temperatures are equal, the points sit mid-band instead of dividing by zero.
            float y = top + (max == min ? span / 2 : span * (max - hour.temp) / (max - min));
            if (i == 0) {
                path.moveTo(x, y);
            } else {
                path.lineTo(x, y);
            }
            paint.setStyle(Paint.Style.FILL);
            canvas.drawCircle(x, y, 3 * density, paint);
            canvas.drawText(hour.temp + "°", x, y - 8 * density, paint);
            canvas.drawText(hour.weather, x, getHeight() - 26 * density, paint);
            canvas.drawText(hour.time, x, getHeight() - 8 * density, paint);
        }
        // The line is stroked after the loop, on top of the dots, and the style returns to FILL at
        // each dot.
        paint.setStyle(Paint.Style.STROKE);
        canvas.drawPath(path, paint);
    }
}
