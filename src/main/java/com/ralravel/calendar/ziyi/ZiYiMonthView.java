/*
 * Draws each day cell of a month grid by overriding the calendar library's MonthView drawing
 * hooks. The constructor converts dp sizes to pixels, and onPreviewHook copies the lunar text size
 * into the solar-term and festival paints. The draw hooks then paint a blurred rounded box for the
 * selected day, a scheme icon or dot, and the day number above its lunar label. onDrawText
 * recolors the base class's shared text paints on every cell, so each cell's colors are set just
 * before its text is drawn.
 */
package com.ralravel.calendar.ziyi;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.ziyi.calendarview.Calendar;
import com.ziyi.calendarview.MonthView;
import com.ralravel.calendar.R;

public class ZiYiMonthView extends MonthView {

    /**
     * Spacing unit of 4dp in pixels: the selection box is inset by twice it, and scheme icons sit
     * three of it from the cell's right edge.
     */
    private int mPadding;
    private float mSchemeBaseLine;
    private int mRadius;
    private Paint mSolarTermTextPaint = new Paint();
    private Paint mFeTermTextPaint = new Paint();
    private Paint mPointPaint = new Paint();
    private Paint mTextPaint = new Paint();
    private Paint mSchemeBasicPaint = new Paint();

    private float mPointRadius;

    private float mRadio;
    private final int width;
    private final int height;

    public ZiYiMonthView(Context context) {
        super(context);

        // Paint text size is in pixels, so the 7dp value goes through dipToPx first.
        mTextPaint.setTextSize(dipToPx(context, 7));
        mTextPaint.setColor(0xff454128);
        mTextPaint.setAntiAlias(true);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mTextPaint.setFakeBoldText(true);

        mSchemeBasicPaint.setAntiAlias(true);
        mSchemeBasicPaint.setStyle(Paint.Style.FILL);
        mSchemeBasicPaint.setTextAlign(Paint.Align.CENTER);
        mSchemeBasicPaint.setFakeBoldText(true);
        mSchemeBasicPaint.setColor(0xfffef4ac);

        // Dot radius for plain schemes: at density 3 this is 2*3+0.5 = 6.5, which truncates to 6
        // px.
        mPointRadius = dipToPx(context, 2);
        mRadio = dipToPx(getContext(), 7);
        mPadding = dipToPx(getContext(), 4);
        Paint.FontMetrics metrics = mSchemeBasicPaint.getFontMetrics();
        // Offset is mRadio minus the font descent, plus half the font's top-to-bottom height, plus
        // 1dp, all read from the scheme paint's current metrics.
        mSchemeBaseLine = mRadio - metrics.descent + (metrics.bottom - metrics.top) / 2 + dipToPx(getContext(), 1);

        mSolarTermTextPaint.setColor(0xff2ba052);
        mSolarTermTextPaint.setAntiAlias(true);
        mSolarTermTextPaint.setTextAlign(Paint.Align.CENTER);

        mFeTermTextPaint.setColor(0xffcf3f3f);
        mFeTermTextPaint.setAntiAlias(true);
        mFeTermTextPaint.setTextAlign(Paint.Align.CENTER);

        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        float density = displayMetrics.density;
        width = displayMetrics.widthPixels;
        height = displayMetrics.heightPixels;
    }

    /**
     * Scales dp by screen density and adds 0.5 before the int cast, so the result rounds to the
     * nearest pixel; for example, 7dp at density 2.75 gives 19.25+0.5 = 19.75, which becomes 19.
     */
    private static int dipToPx(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    private float getTextWidth(String s) {
        return mTextPaint.measureText(s);
    }

    @Override
    protected void onPreviewHook() {
        // Solar-term and festival labels take the current-month lunar paint's size as it stands
        // when this hook runs, so they match ordinary lunar labels.
        mSolarTermTextPaint.setTextSize(mCurMonthLunarTextPaint.getTextSize());
        mFeTermTextPaint.setTextSize(mCurMonthLunarTextPaint.getTextSize());
        // Integer division comes first: for a 100 by 90 px cell, 90/11 = 8 and 8*5 = 40.
        mRadius = Math.min(this.mItemWidth, this.mItemHeight) / 11 * 5;
    }

    @Override
    protected void onDrawScheme(Canvas canvas, Calendar calendar, int x, int y) {
        // The color is white on the selected day and 0xFFCF3F3F otherwise; only the dot branch
        // below draws with this paint.
        if (isSelected(calendar)) {
            mPointPaint.setColor(0xFFFFFFFF);
        } else {
            mPointPaint.setColor(0xFFCF3F3F);
        }
        // A null scheme draws nothing, and equals compares exact strings, so only those three
        // exact values pick an icon.
        if (calendar.getScheme() != null) {
            // Schemes "3", "2" and "0" draw an icon; any other scheme draws a dot
            if (calendar.getScheme().equals("3")) {
                // Each icon is decoded from resources on every draw. Its top-left corner sits
                // three paddings left of the cell's right edge and a third of the way down the
                // cell.
                canvas.drawBitmap(BitmapFactory.decodeResource(getResources(), R.mipmap.pyhsical_blood), x + mItemWidth - mPadding * 3, y + mItemHeight / 3, mSchemeBasicPaint);
            } else if (calendar.getScheme().equals("2")) {
                canvas.drawBitmap(BitmapFactory.decodeResource(getResources(), R.mipmap.physiology_dot2), x + mItemWidth - mPadding * 3, y + mItemHeight / 3, mSchemeBasicPaint);
            } else if (calendar.getScheme().equals("0")) {
                canvas.drawBitmap(BitmapFactory.decodeResource(getResources(), R.mipmap.physiology_collect), x + mItemWidth - mPadding * 3, y + mItemHeight / 3, mSchemeBasicPaint);
            } else {
                // The dot is centered horizontally at y + mItemHeight + 2 - mPadding, which is 2
                // px below the cell bottom, lifted by one padding.
                canvas.drawCircle(x + mItemWidth / 2, y + this.mItemHeight + 2 - mPadding, mPointRadius,
                        mPointPaint);
            }
        }
    }

    @Override
    protected boolean onDrawSelected(Canvas canvas, Calendar calendar, int x, int y, boolean isSelected) {

        // A SOLID blur keeps the rounded box opaque and adds a glow of radius 10 outside it; the
        // filter is assigned again for every selected cell.
        mSelectedPaint.setMaskFilter(new BlurMaskFilter(10, BlurMaskFilter.Blur.SOLID));

        // The box is inset two paddings from each side and one from the top, and it reaches the
        // cell bottom. With 12 px padding, x = 0 and a 150 px cell, it spans 24 to 126
        // horizontally.
        RectF rectF = new RectF(x + mPadding * 2, y + mPadding, x + mItemWidth - mPadding * 2, y + mItemHeight);
        canvas.drawRoundRect(rectF, 10, 10, mSelectedPaint );

        return true;
    }

    @Override
    protected void onDrawText(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme, boolean isSelected) {
        final int cx = x + mItemWidth / 2;
        // Day numbers rise a sixth of the cell height above mTextBaseLine, while lunar labels drop
        // a tenth below it. For a 120 px cell, that is 20 px above and 12 px below.
        final int top = -mItemHeight / 6;
        boolean isInRange = isInRange(calendar);

        // These paints are shared by all cells, so each branch resets the colors this cell may
        // use. Branches that skip mSchemeTextPaint leave it with the color set for an earlier
        // cell.
        if (calendar.isWeekend() && calendar.isCurrentMonth()) {
            mCurMonthTextPaint.setColor(0xFFCF3F3F);
            mCurMonthLunarTextPaint.setColor(0xFF000000);
            mSchemeTextPaint.setColor(0xFF000000);
            mSchemeLunarTextPaint.setColor(0xFF000000);
            mOtherMonthLunarTextPaint.setColor(0xFFCF3F3F);
            mOtherMonthTextPaint.setColor(0xFFCF3F3F);
        } else if (calendar.isCurrentMonth()) {
            mCurMonthTextPaint.setColor(0xFF000000);
            mCurMonthLunarTextPaint.setColor(0xFF000000);
            mSchemeLunarTextPaint.setColor(0xFF000000);
            mOtherMonthTextPaint.setColor(0xFFDADADA);
            mOtherMonthLunarTextPaint.setColor(0xFFDADADA);
        } else if (calendar.isWeekend()) {
            mCurMonthTextPaint.setColor(0xFF000000);
            mCurMonthLunarTextPaint.setColor(0xFF000000);
            mSchemeLunarTextPaint.setColor(0xFF000000);
            mOtherMonthTextPaint.setColor(0xFFFFA5A4);
            mOtherMonthLunarTextPaint.setColor(0xFFDADADA);
        } else {
            mCurMonthTextPaint.setColor(0xFF000000);
            mCurMonthLunarTextPaint.setColor(0xFF000000);
            mSchemeTextPaint.setColor(0xFF000000);
            mSchemeLunarTextPaint.setColor(0xFFD9D9D9);
            mOtherMonthTextPaint.setColor(0xFFDADADA);
            mOtherMonthLunarTextPaint.setColor(0xFFDADADA);
        }

        // A selected day ignores scheme, range and today state and uses the selection paints.
        if (isSelected) {
            canvas.drawText(String.valueOf(calendar.getDay()), cx, top + y + mTextBaseLine, mSelectTextPaint);
            canvas.drawText(calendar.getLunar(), cx, y + mTextBaseLine + mItemHeight / 10, mSelectedLunarTextPaint);
        } else {
            if (hasScheme) {
                // A scheme day outside the current month or outside the range falls back to the
                // other-month paint.
                canvas.drawText(String.valueOf(calendar.getDay()), cx, top + y + mTextBaseLine, calendar.isCurrentMonth() && isInRange ? mSchemeTextPaint  : mOtherMonthTextPaint);
                // The lunar paint is chosen in priority order: a non-empty solar term first, then
                // any Gregorian or traditional festival, then the plain scheme lunar paint.
                canvas.drawText(calendar.getLunar(), cx, y + mTextBaseLine + mItemHeight / 10, TextUtils.isEmpty(calendar.getSolarTerm()) ? TextUtils.isEmpty(calendar.getGregorianFestival()) && TextUtils.isEmpty(calendar.getTraditionFestival()) ? mSchemeLunarTextPaint : mFeTermTextPaint : mSolarTermTextPaint);
            } else {
                // Today takes mCurDayTextPaint before any month or range check.
                canvas.drawText(String.valueOf(calendar.getDay()), cx, top + y + mTextBaseLine, calendar.isCurrentDay() ? mCurDayTextPaint : calendar.isCurrentMonth() && isInRange ? mCurMonthTextPaint : mOtherMonthTextPaint);
                // Today's lunar label uses its own paint, and days of other months skip term and
                // festival colors. The remaining days follow the solar term, then festival, then
                // plain order.
                canvas.drawText(calendar.getLunar(), cx, y + mTextBaseLine + mItemHeight / 10, calendar.isCurrentDay() ? mCurDayLunarTextPaint : !calendar.isCurrentMonth() ? mOtherMonthLunarTextPaint : TextUtils.isEmpty(calendar.getSolarTerm()) ? TextUtils.isEmpty(calendar.getGregorianFestival()) && TextUtils.isEmpty(calendar.getTraditionFestival()) ? mCurMonthLunarTextPaint : mFeTermTextPaint : mSolarTermTextPaint);
            }
        }
    }
}
