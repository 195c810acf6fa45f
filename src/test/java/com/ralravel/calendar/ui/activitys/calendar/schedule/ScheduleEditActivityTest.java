/*
 * Tests of the schedule editor. It rejects blank content, trims the text and stores fields derived
 * from the picked time, then writes a calendar event with a recurrence rule and sets an alarm
 * whose request code is the record's clockid. Editing, reached through the details screen,
 * replaces the event and the alarm under the same clock, and "不提醒" removes both. Records are added
 * and forms filled with the ScheduleScreens helpers.
 */
package com.ralravel.calendar.ui.activitys.calendar.schedule;

import static com.ralravel.calendar.TestSupport.idle;
import static com.ralravel.calendar.TestSupport.installCalendar;
import static com.ralravel.calendar.TestSupport.row;
import static com.ralravel.calendar.TestSupport.daysAhead;
import static com.ralravel.calendar.ui.activitys.calendar.schedule.ScheduleScreens.add;
import static com.ralravel.calendar.ui.activitys.calendar.schedule.ScheduleScreens.alarms;
import static com.ralravel.calendar.ui.activitys.calendar.schedule.ScheduleScreens.fill;
import static com.ralravel.calendar.TestSupport.follow;
import static com.ralravel.calendar.ui.activitys.calendar.schedule.ScheduleScreens.openList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.ralravel.calendar.R;
import com.ralravel.calendar.TestSupport.FakeCalendarProvider;
import com.ralravel.calendar.toolbean.ScheduleBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.crud.DataSupport;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowPendingIntent;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ScheduleEditActivityTest {
    /**
     * One day in milliseconds, 86,400,000, computed in long arithmetic.
     */
    private static final long DAY = 24L * 60 * 60 * 1000;

    /** The editor of the list's first schedule, reached through its details. */
    private static ScheduleEditActivity editFirst(ActivityController<ScheduleActivity> list) {
        // The path is list row to details to the edit button, and each step is followed into the
        // activity it started.
        RecyclerView rows = list.get().findViewById(R.id.recyclerview);
        row(rows, 0).performClick();
        ScheduleInfoActivity info = follow(list.get(), ScheduleInfoActivity.class);
        info.findViewById(R.id.tv_edit).performClick();
        return follow(info, ScheduleEditActivity.class);
    }

    @Test
    public void newScheduleNeedsContentThenSavesEventAndRepeatingAlarm() {
        FakeCalendarProvider calendar = installCalendar();
        ScheduleActivity list = openList().get();
        list.findViewById(R.id.tv_add).performClick();
        ScheduleEditActivity editor = follow(list, ScheduleEditActivity.class);
        ((EditText) editor.findViewById(R.id.et_content)).setText("   ");
        editor.findViewById(R.id.tv_sure).performClick();
        idle();
        assertEquals("请添加内容后进行保存", ShadowToast.getTextOfLatestToast());
        assertTrue(DataSupport.findAll(ScheduleBean.class).isEmpty());
        // After the rejection the editor stays open.
        assertFalse(editor.isFinishing());

        Calendar when = daysAhead(2, 8, 30);
        // The spaces around the content are trimmed before saving.
        fill(editor, " 晨跑 ", when, "提前15分钟", "按周重复");

        assertTrue(editor.isFinishing());
        ScheduleBean saved = DataSupport.findAll(ScheduleBean.class).get(0);
        assertEquals("晨跑", saved.getContext());
        // For 2030-05-06 this expects "2030年05月06日 08:30".
        assertEquals(String.format("%1$tY年%1$tm月%1$td日 08:30", when), saved.getDate());
        assertEquals("08:30", saved.getTime());
        assertEquals("the picked day is stored", when.get(Calendar.DAY_OF_MONTH), saved.getDay());
        // DAY_OF_WEEK is 1 for Sunday, so the index starts at "日"; Monday (2) gives "星期一".
        assertEquals("星期" + "日一二三四五六".charAt(when.get(Calendar.DAY_OF_WEEK) - 1), saved.getWeek());
        assertEquals("提前15分钟", saved.getRemind());
        assertEquals(15, saved.getRemindid());
        assertEquals("按周重复", saved.getRedo());
        // The weekly repeat is stored as redo id 3.
        assertEquals(3, saved.getRedoid());
        // Indexed the same way as the weekday text, so Monday gives "MO" in the rule.
        String byDay = new String[]{"SU", "MO", "TU", "WE", "TH", "FR", "SA"}[when.get(Calendar.DAY_OF_WEEK) - 1];
        assertEquals(Collections.singletonList("晨跑|日程|" + when.getTimeInMillis() + "|FREQ=WEEKLY;INTERVAL=1;WKST=SU;BYDAY=" + byDay),
                calendar.events());
        ScheduledAlarm alarm = alarms().getNextScheduledAlarm();
        ShadowPendingIntent operation = shadowOf(alarm.operation);
        assertEquals("com.calendar.richeng", operation.getSavedIntent().getAction());
        assertEquals(saved.getClockid(), operation.getRequestCode());
        // A 15-minute early reminder on 8:30 triggers at 8:15.
        assertEquals(when.getTimeInMillis() - 15 * 60 * 1000, alarm.triggerAtTime);
        // A weekly schedule repeats every 604,800,000 ms.
        assertEquals("a weekly schedule repeats weekly", 7 * DAY, alarm.getIntervalMs());
    }

    @Test
    public void editReplacesTheEventAndTheAlarmUnderTheSameClock() {
        FakeCalendarProvider calendar = installCalendar();
        ActivityController<ScheduleActivity> list = openList();
        // Starts with a daily repeat, so switching to "不重复" must clear the interval.
        add(list, "开会", daysAhead(1, 9, 0), "正点提醒", "按天重复");
        ScheduleBean before = DataSupport.findAll(ScheduleBean.class).get(0);
        ScheduleEditActivity editor = editFirst(list);
        assertEquals("开会", ((EditText) editor.findViewById(R.id.et_content)).getText().toString());

        Calendar later = daysAhead(4, 10, 15);
        // The date moves to four days ahead at 10:15 with no repeat.
        fill(editor, "开周会", later, "正点提醒", "不重复");

        ScheduleBean saved = DataSupport.find(ScheduleBean.class, before.getId());
        assertEquals("开周会", saved.getContext());
        assertEquals(later.get(Calendar.DAY_OF_MONTH), saved.getDay());
        assertEquals(Collections.singletonList("开周会|日程|" + later.getTimeInMillis() + "|null"), calendar.events());
        List<ScheduledAlarm> all = alarms().getScheduledAlarms();
        assertEquals(1, all.size());
        ShadowPendingIntent operation = shadowOf(all.get(0).operation);
        // The replacement alarm keeps the original clockid as its request code.
        assertEquals(before.getClockid(), operation.getRequestCode());
        assertEquals("the alarm carries the new title", "开周会", operation.getSavedIntent().getStringExtra("title"));
        assertEquals(later.getTimeInMillis(), all.get(0).triggerAtTime);
        // No repeat gives an interval of 0.
        assertEquals(0, all.get(0).getIntervalMs());
    }

    @Test
    public void turningTheReminderOffCancelsTheAlarmAndTheEvent() {
        FakeCalendarProvider calendar = installCalendar();
        ActivityController<ScheduleActivity> list = openList();
        Calendar when = daysAhead(1, 18, 0);
        add(list, "取快递", when, "提前30分钟", "不重复");
        assertEquals(1, calendar.events().size());

        // The same date is kept, so only the reminder choice changes.
        fill(editFirst(list), "取快递", when, "不提醒", "不重复");

        // remindid -1 stands for no reminder.
        assertEquals(-1, DataSupport.findAll(ScheduleBean.class).get(0).getRemindid());
        assertTrue(calendar.events().isEmpty());
        assertTrue(alarms().getScheduledAlarms().isEmpty());
    }
}
