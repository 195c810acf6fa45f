/*
 * Tests the calendar tab of MainActivity under Robolectric. It covers the user-agreement dialog
 * that gates start-up, today's almanac and hour rows, the next-festivals list, swiping and tapping
 * in the month grid, the date-picker dialog, and the icons and record marks drawn into the grid.
 * Pixel checks run in native graphics mode and find cells through helpers that assume a
 * Sunday-first grid of 7 columns and 6 rows; marks are recognised by exact colours. Most records
 * are written directly through LitePal beans and SharedPreferenceUtils before the screen opens.
 * The backlog test saves through the editor instead and expects the mark only after MainActivity
 * restarts.
 */
package com.ralravel.calendar.ui.fragment.index;

import static com.ralravel.calendar.TestSupport.drag;
import static com.ralravel.calendar.TestSupport.drawn;
import static com.ralravel.calendar.TestSupport.follow;
import static com.ralravel.calendar.TestSupport.openMain;
import static com.ralravel.calendar.TestSupport.pickTime;
import static com.ralravel.calendar.TestSupport.tap;
import static com.ralravel.calendar.TestSupport.wheels;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.gtdev5.geetolsdk.mylibrary.util.SpUtils;
import com.nlf.calendar.Lunar;
import com.nlf.calendar.Solar;
import com.ralravel.calendar.R;
import com.ralravel.calendar.toolbean.BackLogBean;
import com.ralravel.calendar.toolbean.ScheduleBean;
import com.ralravel.calendar.ui.activitys.MainActivity;
import com.ralravel.calendar.ui.activitys.calendar.daiban.BackLogActivity;
import com.ralravel.calendar.ui.activitys.calendar.daiban.BackLogEditActivity;
import com.ralravel.calendar.ui.activitys.calendar.schedule.ScheduleActivity;
import com.ralravel.calendar.ui.activitys.tools.CalcuDateActivity;
import com.ralravel.calendar.ui.activitys.tools.PeriodActivity;
import com.ralravel.calendar.ui.activitys.tools.SetPeriodActivity;
import com.ralravel.calendar.ui.adapter.CalendarAdapter;
import com.ralravel.calendar.ui.fragment.tools.MonthBean;
import com.ralravel.calendar.utils.shared.SharedPreferenceUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class CalendarFragmentTest {

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static CalendarFragment tab(MainActivity main) {
        // The calendar tab is assumed to be the first fragment the activity's manager holds.
        return (CalendarFragment) main.getSupportFragmentManager().getFragments().get(0);
    }

    private static View monthGrid(MainActivity main) {
        return ((ViewGroup) main.findViewById(R.id.calendarView)).getChildAt(0);
    }

    /** The centre of a day's cell in the month grid that shows its month (Sunday first). */
    private static float[] cell(View grid, int year, int month, int day) {
        Calendar first = Calendar.getInstance();
        first.clear();
        first.set(year, month - 1, 1);
        // Cell index = weekday of the 1st (Sunday 0) + day − 1. If the 1st is a Wednesday
        // (DAY_OF_WEEK 4 → 3), day 15 gets index 17, which is column 3, row 2.
        int index = first.get(Calendar.DAY_OF_WEEK) - 1 + day - 1;
        int width = grid.getWidth() / 7;
        int height = grid.getHeight() / 6;
        // Returns the cell centre x, the centre y, the cell width and the cell height, in that
        // order. Width and height are integer divisions of the grid size.
        return new float[]{index % 7 * width + width / 2, index / 7 * height + height / 2f, width, height};
    }

    /** A weekday of this month from the 22nd on that isn't today, for a record's mark. */
    private static int recordDay(Calendar today) {
        int recordDay = 22;
        Calendar record = Calendar.getInstance();
        record.set(today.get(Calendar.YEAR), today.get(Calendar.MONTH), recordDay);
        // Saturdays, Sundays and today are stepped over. The worst case is 22 Saturday, 23 Sunday,
        // 24 today, so the result is at most 25 and always inside the month.
        while (record.get(Calendar.DAY_OF_WEEK) == Calendar.SATURDAY || record.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY
                || recordDay == today.get(Calendar.DAY_OF_MONTH)) {
            record.set(Calendar.DAY_OF_MONTH, ++recordDay);
        }
        return recordDay;
    }

    /** The cells' padding, which places their marks. */
    private static float padding(View grid) {
        // 4 dp converted to pixels with the display density.
        return 4 * grid.getResources().getDisplayMetrics().density;
    }

    /** Whether the drawn month grid has the record mark under the day. */
    private static boolean marked(View grid, Bitmap drawn, int year, int month, int day) {
        float[] at = cell(grid, year, month, day);
        // The mark is sampled in the cell's centre column, 2 pixels below the point one padding
        // above the cell's bottom edge.
        return drawn.getPixel((int) at[0], (int) (at[1] + at[3] / 2 + 2 - padding(grid))) == 0xFFCF3F3F;
    }

    @Test
    public void theAppStartsAfterTheAgreementOnTheCalendarTab() {
        MainActivity refused = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Cancelling the agreement dialog must close the app.
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.tv_cancel));
        assertTrue(refused.isFinishing());

        MainActivity main = openMain();
        Calendar today = Calendar.getInstance();
        assertEquals(today.get(Calendar.YEAR) + "年" + (today.get(Calendar.MONTH) + 1) + "月", text(main, R.id.tv_month_day));
        // The agreement is stored under SpUtils' "is_confirm_user_agreement" key, and a fresh
        // MainActivity then opens on the same month header.
        assertTrue(SpUtils.getInstance().getBoolean("is_confirm_user_agreement", false));
        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(text(main, R.id.tv_month_day), text(again, R.id.tv_month_day));
    }

    @Test
    public void todaysAlmanacAndTheNextFestivals() {
        MainActivity main = openMain();
        Lunar now = Lunar.fromDate(new Date());
        assertEquals(now.getMonthInChinese() + "月" + now.getDayInChinese(), text(main, R.id.tv_almanac_date));
        assertEquals(String.join("  ", now.getTimeYi()), text(main, R.id.tv_almanac_goodinfo01));
        assertEquals(String.join("  ", now.getTimeJi()), text(main, R.id.tv_almanac_badinfo01));
        assertTrue(text(main, R.id.tv_lunar_info).startsWith("财神|" + now.getDayPositionCaiDesc()));
        ViewGroup hours = main.findViewById(R.id.ll_almanac_add);
        int current = 0;
        // The hour row alternates labels and other children, so only even children are hour
        // labels; exactly one of them must carry the highlight colour.
        for (int i = 0; i < hours.getChildCount(); i += 2) {
            current += ((TextView) hours.getChildAt(i)).getCurrentTextColor() == 0xFFCF3F3F ? 1 : 0;
        }
        assertEquals(12, hours.getChildCount() / 2);
        assertEquals(1, current);
        Calendar today = Calendar.getInstance();
        for (int i = 0; i < 12; i++) {
            Lunar label = Solar.fromYmdHms(today.get(Calendar.YEAR), today.get(Calendar.MONTH) + 1,
                    today.get(Calendar.DAY_OF_MONTH), Math.max(0, 2 * i - 1), 0, 0).getLunar();
            assertTrue(((TextView) hours.getChildAt(2 * i)).getText().toString().startsWith(label.getTimeGan() + "\n" + label.getTimeZhi()));
        }
        Lunar hour = Solar.fromYmdHms(today.get(Calendar.YEAR), today.get(Calendar.MONTH) + 1,
                today.get(Calendar.DAY_OF_MONTH), today.get(Calendar.HOUR_OF_DAY) % 23, 0, 0).getLunar();
        assertEquals(hour.getTimeGan() + hour.getTimeZhi() + "时", text(main, R.id.tv_lunar_date));
        assertNotEquals(Typeface.DEFAULT, ((TextView) main.findViewById(R.id.tv_almanac_date)).getTypeface());

        CalendarAdapter festivals = (CalendarAdapter) ((RecyclerView) main.findViewById(R.id.rv_calendar)).getAdapter();
        // Calling initDatas again must rebuild the list rather than add to it, so exactly four
        // entries remain.
        tab(main).initDatas();
        assertEquals(4, festivals.getData().size());
        for (int i = 0; i < 4; i++) {
            MonthBean festival = festivals.getData().get(i);
            assertTrue(festival.getFestival().contains(String.format("-%02d-%02d", festival.getMonth(), festival.getCount())));
            // Each entry's days-to-go must be non-negative, and the entries must be sorted nearest
            // first.
            assertTrue(festival.getNext() >= 0 && (i == 0 || festivals.getData().get(i - 1).getNext() <= festival.getNext()));
        }
    }

    @Test
    public void pickingADayShowsItsMonthAndLunarDate() {
        MainActivity main = openMain();
        View grid = monthGrid(main);
        // Dragging leftwards from 80% of the width across 60% of the width swipes the grid to the
        // next month.
        drag(grid, grid.getWidth() * 0.8f, 20, -grid.getWidth() * 0.6f, 0);
        Calendar next = Calendar.getInstance();
        next.add(Calendar.MONTH, 1);
        int year = next.get(Calendar.YEAR);
        int month = next.get(Calendar.MONTH) + 1;
        assertEquals(year + "年" + month + "月", text(main, R.id.tv_month_day));

        float[] at = cell(grid, year, month, 15);
        // A drag of zero length acts as a tap on the centre of the 15th's cell.
        drag(grid, at[0], at[1], 0, 0);
        Lunar picked = Solar.fromYmd(year, month, 15).getLunar();
        assertEquals(picked.getMonthInChinese() + "月" + picked.getDayInChinese(), text(main, R.id.tv_almanac_date));
        assertTrue(text(main, R.id.tv_week).endsWith("周" + picked.getWeekInChinese()));
    }

    @Test
    public void theDatePickerJumpsToTheDate() {
        MainActivity main = openMain();
        main.findViewById(R.id.tv_month_day).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        ViewGroup wheels = picker.findViewById(R.id.calendar_view);
        int[] date = {2030, 5, 20};
        for (int i = 0; i < 3; i++) {
            NumberPicker wheel = (NumberPicker) wheels.getChildAt(i);
            int old = wheel.getValue();
            wheel.setValue(date[i]);
            // NumberPicker.setValue does not notify its listener, so the change is passed to the
            // listener directly, in year, month, day order.
            shadowOf(wheel).getOnValueChangeListener().onValueChange(wheel, old, date[i]);
        }
        tap(picker.findViewById(R.id.tv_select));
        assertEquals("2030年5月", text(main, R.id.tv_month_day));
        Lunar picked = Solar.fromYmd(2030, 5, 20).getLunar();
        assertEquals(picked.getMonthInChinese() + "月" + picked.getDayInChinese(), text(main, R.id.tv_almanac_date));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void recordsAndThePeriodAreMarked() {
        Calendar today = Calendar.getInstance();
        int year = today.get(Calendar.YEAR);
        int month = today.get(Calendar.MONTH) + 1;
        int recordDay = recordDay(today);
        ScheduleBean schedule = new ScheduleBean();
        schedule.setContext("体检");
        schedule.setDate(String.format("%d年%02d月%02d日 09:00", year, month, recordDay));
        schedule.save();
        BackLogBean noDate = new BackLogBean();
        noDate.setTitle("没有提醒的待办");
        // A backlog without a reminder date is stored too, and the grid must still draw.
        noDate.save();
        SharedPreferenceUtils period = SharedPreferenceUtils.getInstance(RuntimeEnvironment.getApplication());
        period.setCycleBays(28);
        period.setMenstrualBays(5);
        // The period settings are a 28-day cycle and 5 period days, starting on the 1st of this
        // month.
        period.setLastMenstrualTime(String.format("%d年%02d月01日", year, month));
        period.setInMain(true);

        View grid = monthGrid(openMain());
        Bitmap bitmap = drawn(grid);
        float padding = padding(grid);
        // period days 1-5 (icon 3), fertile days 10-18 (icon 2) with the ovulation on day 15 (icon 0)
        int[][] icons = {{2, 0xFFE53935}, {11, 0xFF8E24AA}, {15, 0xFFFB8C00}};
        for (int[] icon : icons) {
            float[] at = cell(grid, year, month, icon[0]);
            // Icons are sampled near the cell's right edge, three paddings in, and a third of the
            // way down from the cell's top.
            int x = (int) (at[0] + at[2] / 2 - 3 * padding + 2);
            int y = (int) (at[1] - at[3] / 2 + at[3] / 3 + 2);
            assertEquals("day " + icon[0], icon[1], bitmap.getPixel(x, y));
        }
        assertTrue(marked(grid, bitmap, year, month, recordDay));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aBacklogSavedThroughItsTileIsMarkedOnReturn() {
        // Built without openMain so the controller is kept for the pause, stop and restart below.
        ActivityController<MainActivity> app = Robolectric.buildActivity(MainActivity.class).setup();
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.tv_agree));
        MainActivity main = app.get();
        int tabs = ((ViewGroup) main.findViewById(R.id.smart_tablayout)).getChildCount();
        tap(main.findViewById(R.id.ll_backlog));
        // Main is paused and stopped as it would be when the backlog screen covers it, so the
        // restart runs its return path.
        app.pause().stop();
        BackLogActivity backlogs = follow(main, BackLogActivity.class);
        tap(backlogs.findViewById(R.id.iv_add));
        BackLogEditActivity editor = follow(backlogs, BackLogEditActivity.class);
        ((EditText) editor.findViewById(R.id.et_title)).setText("交水费");
        Calendar today = Calendar.getInstance();
        Calendar when = Calendar.getInstance();
        // The reminder falls on a weekday of this month that is not today, at the current time of
        // day.
        when.set(Calendar.DAY_OF_MONTH, recordDay(today));
        editor.findViewById(R.id.ll_remind).performClick();
        pickTime(wheels(when));
        tap(editor.findViewById(R.id.tv_sure));
        assertTrue(editor.isFinishing());
        View grid = monthGrid(main);
        // Until main restarts, the grid has not been redrawn and must show no mark.
        assertFalse(marked(grid, drawn(grid), when.get(Calendar.YEAR), when.get(Calendar.MONTH) + 1, when.get(Calendar.DAY_OF_MONTH)));

        app.restart().resume();
        assertTrue(marked(grid, drawn(grid), when.get(Calendar.YEAR), when.get(Calendar.MONTH) + 1, when.get(Calendar.DAY_OF_MONTH)));
        // The refresh on return must not add tabs or festival rows; there are still four festival
        // rows.
        assertEquals(tabs, ((ViewGroup) main.findViewById(R.id.smart_tablayout)).getChildCount());
        assertEquals(4, ((RecyclerView) main.findViewById(R.id.rv_calendar)).getAdapter().getItemCount());
    }

    @Test
    public void theTilesOpenTheirScreens() {
        MainActivity main = openMain();
        int[] tiles = {R.id.ll_backlog, R.id.ll_my_calendar, R.id.ll_calcudate, R.id.ll_period};
        Class<?>[] screens = {BackLogActivity.class, ScheduleActivity.class, CalcuDateActivity.class, SetPeriodActivity.class};
        for (int i = 0; i < tiles.length; i++) {
            tap(main.findViewById(tiles[i]));
            // With the in-main flag unset, the period tile opens SetPeriodActivity.
            assertEquals(screens[i].getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        }
        SharedPreferenceUtils.getInstance(main).setInMain(true);
        tap(main.findViewById(R.id.ll_period));
        // With the flag set, the same tile opens PeriodActivity, which must stay open.
        assertFalse(follow(main, PeriodActivity.class).isFinishing());
    }
}
