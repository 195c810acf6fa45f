/*
 * Draws each day of a single-week row by overriding the calendar library's WeekView hooks, with
 * the same styling as the month grid. Cells receive no y origin, so every vertical position is
 * measured from the row top at 0. The constructor converts dp sizes to pixels, and onPreviewHook
 * sizes the term and festival paints from the lunar paint. The draw hooks paint the blurred
 * selection box, a scheme icon or dot, and a day number above its lunar label, recoloring the base
 * class's shared paints per cell.
 */
package com.ralravel.calendar.ziyi;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextUtils;

import com.ziyi.calendarview.Calendar;
import com.ziyi.calendarview.WeekView;
import com.ralravel.calendar.R;

public class ZiYiWeekView extends WeekView {
    private Paint mTextPaint = new Paint();
    private int mRadius;

    private Paint mSchemeBasicPaint = new Paint();
    private int mPadding;
    private Paint mSolarTermTextPaint = new Paint();
    private Paint mFeTermTextPaint = new Paint();
    private float mPointRadius;
    private float mRadio;
    private float mSchemeBaseLine;
    private Paint mPointPaint = new Paint();

    private Paint mCurrentDayPaint = new Paint();

    public ZiYiWeekView(Context context) {
        super(context);
        // Paint text size is in pixels, so the 7dp value is converted first.
        mTextPaint.setTextSize(dipToPx(context, 7));
        mTextPaint.setColor(0xff454128);
        mTextPaint.setAntiAlias(true);
        mTextPaint.setFakeBoldText(true);

        mSolarTermTextPaint.setColor(0xff2ba052);
        mSolarTermTextPaint.setAntiAlias(true);
        mSolarTermTextPaint.setTextAlign(Paint.Align.CENTER);

        mFeTermTextPaint.setColor(0xffcf3f3f);
        mFeTermTextPaint.setAntiAlias(true);
        mFeTermTextPaint.setTextAlign(Paint.Align.CENTER);


        mCurrentDayPaint.setAntiAlias(true);
        mCurrentDayPaint.setStyle(Paint.Style.FILL);
        mCurrentDayPaint.setColor(0xffeaeaea);

        //点大小
        mPointRadius = dipToPx(context, 2);


        mSchemeBasicPaint.setAntiAlias(true);
        mSchemeBasicPaint.setStyle(Paint.Style.FILL);
        mSchemeBasicPaint.setTextAlign(Paint.Align.CENTER);
        mSchemeBasicPaint.setFakeBoldText(true);
        mSchemeBasicPaint.setColor(0xfffef4ac);

        mPadding = dipToPx(getContext(), 4);
        mPointRadius = dipToPx(context, 2);
        mRadio = dipToPx(getContext(), 7);

        Paint.FontMetrics metrics = mSchemeBasicPaint.getFontMetrics();
        // Offset is mRadio minus the font descent, plus half the font's top-to-bottom height, plus
        // 1dp, taken from the scheme paint's metrics at construction.
        mSchemeBaseLine = mRadio - metrics.descent + (metrics.bottom - metrics.top) / 2 + dipToPx(getContext(), 1);

    }

    /**
     * Scales dp by screen density and adds 0.5 before truncating, which rounds to the nearest
     * pixel; for example, 4dp at density 2.625 gives 10.5+0.5 = 11.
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
        mSolarTermTextPaint.setTextSize(mCurMonthLunarTextPaint.getTextSize());
        mFeTermTextPaint.setTextSize(mCurMonthLunarTextPaint.getTextSize());
        // Integer division comes first: a 144 by 120 px cell gives 120/11 = 10, and 10*5 = 50.
        mRadius = Math.min(this.mItemWidth, this.mItemHeight) / 11 * 5;
    }

    @Override
    protected boolean onDrawSelected(Canvas canvas, Calendar calendar, int x, boolean isSelected) {
        // A SOLID blur of radius 10 draws the box opaque with a glow outside it, and it is set
        // again for every selected cell.
        mSelectedPaint.setMaskFilter(new BlurMaskFilter(10, BlurMaskFilter.Blur.SOLID));
        // The top is one padding below the row top, and the bottom is the full row height. The
        // sides are inset two paddings, so with 11 px padding and a 140 px cell at x = 280, the
        // box spans 302 to 398.
        RectF rectF = new RectF(x + mPadding * 2, mPadding, x + mItemWidth - mPadding * 2, mItemHeight);
        canvas.drawRoundRect(rectF, 10, 10, mSelectedPaint );
        return true;
    }

    @Override
    protected void onDrawScheme(Canvas canvas, Calendar calendar, int x) {
        // White on the selected cell, 0xFFCF3F3F otherwise; the icons ignore this paint.
        if (isSelected(calendar)) {
            mPointPaint.setColor(0xFFFFFFFF);
        } else {
            mPointPaint.setColor(0xFFCF3F3F);
        }
        if (calendar.getScheme() != null) {
            // Schemes "3", "2" and "0" draw an icon; any other scheme draws a dot
            if (calendar.getScheme().equals("3")) {
                // Each icon is decoded on every draw. Its top-left corner sits three paddings left
                // of the cell's right edge and a third of the row height down.
                canvas.drawBitmap(BitmapFactory.decodeResource(getResources(), R.mipmap.pyhsical_blood), x + mItemWidth - mPadding * 3, mItemHeight / 3, mSchemeBasicPaint);
            } else if (calendar.getScheme().equals("2")) {
                canvas.drawBitmap(BitmapFactory.decodeResource(getResources(), R.mipmap.physiology_dot2), x + mItemWidth - mPadding * 3, mItemHeight / 3, mSchemeBasicPaint);
            } else if (calendar.getScheme().equals("0")) {
                canvas.drawBitmap(BitmapFactory.decodeResource(getResources(), R.mipmap.physiology_collect), x + mItemWidth - mPadding * 3, mItemHeight / 3, mSchemeBasicPaint);
            } else {
                // The dot is centered in the cell at mItemHeight + 2 - mPadding, so with a 120 px
                // row and 11 px padding it sits at y = 111.
                canvas.drawCircle(x + mItemWidth / 2, mItemHeight + 2 - mPadding, mPointRadius,
                        mPointPaint);
            }
        }
    }

    @Override
    protected void onDrawText(Canvas canvas, Calendar calendar, int x, boolean hasScheme, boolean isSelected) {
        final int cx = x + mItemWidth / 2;
        // Day numbers sit a sixth of the row height above mTextBaseLine, and lunar labels sit a
        // tenth below it.
        final int top = -mItemHeight / 6;

        // Colors are written into paints shared across cells right before drawing.
        // mSchemeTextPaint is set only in the first and last branches, so other cells reuse its
        // previous color.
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

        boolean isInRange = isInRange(calendar);

        // Selection overrides scheme, range and today state.
        if (isSelected) {
            canvas.drawText(String.valueOf(calendar.getDay()), cx, top + mTextBaseLine, mSelectTextPaint);
            canvas.drawText(calendar.getLunar(), cx, mTextBaseLine + mItemHeight / 10, mSelectedLunarTextPaint);
        } else {
            if (hasScheme) {
                // Scheme days outside the current month or the range use the other-month paint.
                canvas.drawText(String.valueOf(calendar.getDay()), cx, top + mTextBaseLine, calendar.isCurrentMonth() && isInRange ? mSchemeTextPaint : mOtherMonthTextPaint);
                // A solar term comes first, then either festival; otherwise the scheme lunar paint
                // is used.
                canvas.drawText(calendar.getLunar(), cx, mTextBaseLine + mItemHeight / 10, TextUtils.isEmpty(calendar.getSolarTerm()) ? TextUtils.isEmpty(calendar.getGregorianFestival()) && TextUtils.isEmpty(calendar.getTraditionFestival()) ? mSchemeLunarTextPaint : mFeTermTextPaint : mSolarTermTextPaint);
            } else {
                // Today gets mCurDayTextPaint only when it is also in range; otherwise it falls
                // through to the month and range check.
                canvas.drawText(String.valueOf(calendar.getDay()), cx, top + mTextBaseLine, calendar.isCurrentDay() && isInRange ? mCurDayTextPaint : calendar.isCurrentMonth() && isInRange ? mCurMonthTextPaint : mOtherMonthTextPaint);
                // Today's lunar label uses its own paint regardless of range, and days of other
                // months skip term and festival colors.
                canvas.drawText(calendar.getLunar(), cx, mTextBaseLine + mItemHeight / 10, calendar.isCurrentDay() ? mCurDayLunarTextPaint : !calendar.isCurrentMonth() ? mOtherMonthLunarTextPaint : TextUtils.isEmpty(calendar.getSolarTerm()) ? TextUtils.isEmpty(calendar.getGregorianFestival()) && TextUtils.isEmpty(calendar.getTraditionFestival()) ? mCurMonthLunarTextPaint : mFeTermTextPaint : mSolarTermTextPaint);
            }
        }
    }
}
