/*
 * Places a sun on a half-ellipse according to how far the current time lies between sunrise and
 * sunset. setTimes turns the three HH:mm strings into minutes of the day and stores the clamped
 * fraction. onDraw draws the arc, the two times under its ends, and the sun at the angle that
 * fraction gives.
 */
package com.ralravel.calendar.utils.weather;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/** The sun's arc from sunrise to sunset, the sun where it stands now. Times are "HH:mm". */
public class SunAnimationView extends View {
    private final float density = getResources().getDisplayMetrics().density;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private String sunrise = "";
    private String sunset = "";
    /** 0 at sunrise, 1 at sunset. */
    private float passed;

    public SunAnimationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStrokeWidth(2 * density);
        paint.setTextSize(12 * density);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void setTimes(String sunrise, String sunset, String now) {
        this.sunrise = sunrise;
        this.sunset = sunset;
        float rise = minutes(sunrise);
        // With sunrise 06:00, sunset 18:00 and now 12:00, this gives (720 − 360) / (1080 − 360) =
        // 0.5. Times before sunrise give 0, and times after sunset give 1.
        passed = Math.max(0, Math.min(1, (minutes(now) - rise) / (minutes(sunset) - rise)));
        invalidate();
    }

    private static int minutes(String time) {
        String[] parts = time.split(":");
        return Integer.parseInt(parts[0]) * 60 + Integer.parseInt(parts[1]);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float side = 32 * density;
        float bottom = getHeight() - 24 * density;
        // The oval runs from 12 dp down to 2·bottom − 12 dp, so its centre sits on bottom and the
        // upper half ends just above the time labels.
        RectF arc = new RectF(side, 12 * density, getWidth() - side, 2 * bottom - 12 * density);
        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.STROKE);
        canvas.drawArc(arc, 180, 180, false, paint);
        paint.setStyle(Paint.Style.FILL);
        canvas.drawText(sunrise, side, getHeight() - 6 * density, paint);
        canvas.drawText(sunset, getWidth() - side, getHeight() - 6 * density, paint);
        // passed 0 gives angle π, the left end; 0.5 gives π/2, the top; 1 gives 0, the right end.
        // Sine is subtracted because screen y grows downward.
        double angle = Math.PI * (1 - passed);
        paint.setColor(0xFFFFEB3B);
        canvas.drawCircle(arc.centerX() + (float) (arc.width() / 2 * Math.cos(angle)),
                arc.centerY() - (float) (arc.height() / 2 * Math.sin(angle)), 8 * density, paint);
    }
}
