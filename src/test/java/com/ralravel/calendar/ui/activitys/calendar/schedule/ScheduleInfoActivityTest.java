/*
 * Walks a schedule from creation to deletion through its detail screen under Robolectric. A
 * schedule is added on the list through ScheduleScreens.add, and its first row is opened. The
 * detail screen's content, date line, repeat label and reminder label are then checked against
 * what was entered. Tapping edit closes the detail screen and opens the editor for the stored
 * record. A second detail screen deletes the record after a confirmation dialog, which must also
 * empty the installed fake calendar's events and the scheduled alarms.
 */
package com.ralravel.calendar.ui.activitys.calendar.schedule;

import static com.ralravel.calendar.TestSupport.clickText;
import static com.ralravel.calendar.TestSupport.installCalendar;
import static com.ralravel.calendar.TestSupport.latestDialogView;
import static com.ralravel.calendar.TestSupport.row;
import static com.ralravel.calendar.TestSupport.daysAhead;
import static com.ralravel.calendar.ui.activitys.calendar.schedule.ScheduleScreens.add;
import static com.ralravel.calendar.ui.activitys.calendar.schedule.ScheduleScreens.alarms;
import static com.ralravel.calendar.TestSupport.follow;
import static com.ralravel.calendar.ui.activitys.calendar.schedule.ScheduleScreens.openList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ralravel.calendar.R;
import com.ralravel.calendar.TestSupport.FakeCalendarProvider;
import com.ralravel.calendar.toolbean.ScheduleBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.crud.DataSupport;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class ScheduleInfoActivityTest {

    private static String text(ScheduleInfoActivity info, int id) {
        return ((TextView) info.findViewById(id)).getText().toString();
    }

    @Test
    public void detailsShowTheScheduleThenEditOrDeleteIt() {
        FakeCalendarProvider calendar = installCalendar();
        ActivityController<ScheduleActivity> list = openList();
        // Five days ahead at 19:45, so the expected date line can be rebuilt from this Calendar.
        Calendar when = daysAhead(5, 19, 45);
        add(list, "看话剧", when, "提前5分钟", "按月重复");
        RecyclerView rows = list.get().findViewById(R.id.recyclerview);
        row(rows, 0).performClick();
        ScheduleInfoActivity info = follow(list.get(), ScheduleInfoActivity.class);

        assertEquals("看话剧", text(info, R.id.tv_content));
        // DAY_OF_WEEK runs from Sunday = 1, so subtracting 1 indexes a weekday string that begins
        // with Sunday; a Wednesday (4) picks index 3.
        String week = "星期" + "日一二三四五六".charAt(when.get(Calendar.DAY_OF_WEEK) - 1);
        // The one Calendar argument feeds all three %1$t fields; the time is followed by two
        // spaces and then the weekday.
        assertEquals(String.format("%1$tY年%1$tm月%1$td日 19:45  ", when) + week, text(info, R.id.tv_date));
        assertEquals("按月重复", text(info, R.id.tv_redo));
        assertEquals("提前5分钟", text(info, R.id.tv_remind));

        info.findViewById(R.id.tv_edit).performClick();
        assertTrue(info.isFinishing());
        // Only one schedule was stored, so the first row of the table is the one that was added.
        int id = DataSupport.findAll(ScheduleBean.class).get(0).getId();
        // The editor receives the record's database id under the "position" extra, not a row
        // index.
        assertEquals(id, follow(info, ScheduleEditActivity.class).getIntent().getIntExtra("position", -1));

        row(rows, 0).performClick();
        info = follow(list.get(), ScheduleInfoActivity.class);
        // A second detail screen is needed because the first one finished when edit was tapped.
        info.findViewById(R.id.tv_delete).performClick();
        clickText(latestDialogView(), "确定");
        assertTrue(info.isFinishing());
        assertTrue(DataSupport.findAll(ScheduleBean.class).isEmpty());
        // The delete must also clear the calendar provider event and the alarm that saving the
        // schedule created.
        assertTrue(calendar.events().isEmpty());
        assertTrue(alarms().getScheduledAlarms().isEmpty());
    }
}
