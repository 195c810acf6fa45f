/*
 * Drives each festival editor end to end: the screen opens at a tab, add starts the editor, fill
 * saves, and reopen edits the record from the tab's first row. After every save the tests check
 * the stored BirthdayBean, the one scheduled alarm (action, request code, title, trigger,
 * interval) and the fake calendar event. Tab 1 leads to BirthdayInfoActivity saving type 0, tab 2
 * to CountdownActivity saving type 1, and tab 3 to MemorialActivity saving type 2. add and the
 * checks read the first stored row, so each test keeps a single record.
 */
package com.ralravel.calendar.ui.activitys.calendar.festival;

import static com.ralravel.calendar.TestSupport.clickText;
import static com.ralravel.calendar.TestSupport.idle;
import static com.ralravel.calendar.TestSupport.daysAhead;
import static com.ralravel.calendar.TestSupport.installCalendar;
import static com.ralravel.calendar.TestSupport.latestDialogView;
import static com.ralravel.calendar.TestSupport.pickTime;
import static com.ralravel.calendar.TestSupport.row;
import static com.ralravel.calendar.TestSupport.tap;
import static com.ralravel.calendar.TestSupport.wheels;
import static com.ralravel.calendar.ui.activitys.calendar.festival.BirthdayActivityTest.alarms;
import static com.ralravel.calendar.ui.activitys.calendar.festival.BirthdayActivityTest.list;
import static com.ralravel.calendar.ui.activitys.calendar.festival.BirthdayActivityTest.open;
import static com.ralravel.calendar.ui.activitys.calendar.festival.BirthdayActivityTest.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.widget.EditText;
import android.widget.TextView;

import com.ralravel.calendar.R;
import com.ralravel.calendar.TestSupport.FakeCalendarProvider;
import com.ralravel.calendar.toolbean.BirthdayBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.crud.DataSupport;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowPendingIntent;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;
import java.util.List;

/** Each editor creates its kind from the festival screen's add icon and edits it from the tab's row. */
@RunWith(RobolectricTestRunner.class)
public class FestivalEditorsTest {

    /** Fills the form (a repeat only where given) and saves. */
    private static void fill(Activity editor, String name, Calendar when, String remind, String redo) {
        ((EditText) editor.findViewById(R.id.et_name)).setText(name);
        ((EditText) editor.findViewById(R.id.et_remark)).setText("备注");
        // A null date leaves the stored date in place, so edits keep the original trigger time.
        if (when != null) {
            editor.findViewById(R.id.ll_date).performClick();
            pickTime(wheels(when));
        }
        // A reminder is chosen on every call, including the "不提醒" choice that turns it off.
        editor.findViewById(R.id.ll_remind).performClick();
        clickText(latestDialogView(), remind);
        // Birthday calls pass null and never touch the repeat row.
        if (redo != null) {
            editor.findViewById(R.id.ll_redo).performClick();
            clickText(latestDialogView(), redo);
        }
        editor.findViewById(R.id.tv_sure).performClick();
        // A save that is accepted finishes the editor; a rejected form makes this assertion fail.
        assertTrue(editor.isFinishing());
    }

    /** Adds a record through the add icon of the screen's tab and returns the saved row. */
    private static BirthdayBean add(ActivityController<BirthdayActivity> festivals, String name, Calendar when,
                                    String remind, String redo) throws Exception {
        tap(festivals.get().findViewById(R.id.iv_add));
        // started runs the editor the add icon launched; its class depends on the tab the screen
        // is on.
        fill(started(festivals.get()), name, when, remind, redo);
        return DataSupport.findAll(BirthdayBean.class).get(0);
    }

    /** Back on the festival screen, the tab's first row opens the record's editor. */
    private static <T extends Activity> T reopen(ActivityController<BirthdayActivity> festivals, int tab) throws Exception {
        // Cycles the screen through onPause and onResume, where the tab's list is expected to
        // reflect the last save before its first row is tapped.
        festivals.pause().resume();
        tap(row(list(festivals.get(), tab), 0));
        return started(festivals.get());
    }

    /** The one alarm that is set: its action, request code, title, time and repeat interval (0: none). */
    private static void assertOnlyAlarm(String action, int clockid, String title, long at, long interval) {
        List<ScheduledAlarm> scheduled = shadowOf(alarms()).getScheduledAlarms();
        // Exactly one alarm must exist, so a re-save has to replace the previous alarm rather than
        // add a second.
        assertEquals(1, scheduled.size());
        ShadowPendingIntent operation = shadowOf(scheduled.get(0).operation);
        assertEquals(action, operation.getSavedIntent().getAction());
        // The request code equals the record's clockid, which is what lets a later save or delete
        // address the same alarm.
        assertEquals(clockid, operation.getRequestCode());
        assertEquals(title, operation.getSavedIntent().getStringExtra("title"));
        assertEquals(at, scheduled.get(0).triggerAtTime);
        // An interval of 0 means a one-shot alarm.
        assertEquals(interval, scheduled.get(0).interval);
    }

    @Test
    public void birthdayIsCreatedAndEditedWithOneAlarm() throws Exception {
        FakeCalendarProvider calendar = installCalendar();
        ActivityController<BirthdayActivity> festivals = open(1);
        tap(festivals.get().findViewById(R.id.iv_add));
        BirthdayInfoActivity add = started(festivals.get());
        // Saving an empty form must show a toast and store nothing; idle() is called before the
        // toast is read.
        add.findViewById(R.id.tv_sure).performClick();
        idle();
        assertEquals("请添加内容后进行保存", ShadowToast.getTextOfLatestToast());
        assertTrue(DataSupport.findAll(BirthdayBean.class).isEmpty());

        // Two days ahead at 9:05; the birthday editor stores the time unpadded, as "9:5".
        Calendar when = daysAhead(2, 9, 5);
        fill(add, "妈妈", when, "提前15分钟", null);
        BirthdayBean saved = DataSupport.findAll(BirthdayBean.class).get(0);
        assertEquals(0, saved.getType());
        assertEquals(String.valueOf(when.get(Calendar.MONTH) + 1), saved.getMonth());
        assertEquals("9:5", saved.getTime());
        assertEquals(15, saved.getRemindid());
        // The trigger is 15 minutes before the picked time, 9:05 becoming 8:50, with no repeat.
        assertOnlyAlarm("com.calendar.shengri", saved.getClockid(), "妈妈", when.getTimeInMillis() - 15 * 60000, 0);
        assertEquals(1, calendar.events().size());

        BirthdayInfoActivity edit = reopen(festivals, 1);
        assertEquals("妈妈", ((EditText) edit.findViewById(R.id.et_name)).getText().toString());
        // Only the name changes, so the alarm keeps its time and takes the new title.
        fill(edit, "母亲", null, "提前15分钟", null);
        assertEquals("母亲", DataSupport.find(BirthdayBean.class, saved.getId()).getTitle());
        assertOnlyAlarm("com.calendar.shengri", saved.getClockid(), "母亲", when.getTimeInMillis() - 15 * 60000, 0);
        assertEquals(1, calendar.events().size());
        // The fake event text starts "title|description|", and the description carries the
        // "(生日备注)" prefix before the remark.
        assertTrue(calendar.events().get(0).startsWith("母亲|(生日备注)备注|"));
    }

    @Test
    public void anniversaryRepeatsAndItsReminderIsMovedThenTurnedOff() throws Exception {
        FakeCalendarProvider calendar = installCalendar();
        ActivityController<BirthdayActivity> festivals = open(2);
        Calendar when = daysAhead(1, 20, 0);
        BirthdayBean saved = add(festivals, "结婚", when, "正点提醒", "按年重复");
        assertEquals(1, saved.getType());
        assertEquals("按年重复", saved.getRedo());
        // A yearly repeat uses 365 days, 31,536,000,000 ms, as the alarm interval.
        assertOnlyAlarm("com.calendar.jinianri", saved.getClockid(), "结婚", when.getTimeInMillis(), AlarmManager.INTERVAL_DAY * 365);
        // The yearly rule names the day of the year of the picked date; 1 February gives
        // BYYEARDAY=32.
        assertTrue(calendar.events().get(0).endsWith("|FREQ=YEARLY;BYYEARDAY=" + when.get(Calendar.DAY_OF_YEAR)));

        CountdownActivity edit = reopen(festivals, 2);
        assertEquals("按年重复", ((TextView) edit.findViewById(R.id.tv_redo)).getText().toString());
        fill(edit, "结婚纪念", null, "提前5分钟", "按月重复");
        // "提前5分钟" moves the trigger 5 minutes earlier, and "按月重复" gives a 30-day interval.
        assertOnlyAlarm("com.calendar.jinianri", saved.getClockid(), "结婚纪念", when.getTimeInMillis() - 5 * 60000,
                AlarmManager.INTERVAL_DAY * 30);
        fill(reopen(festivals, 2), "结婚纪念", null, "提前5分钟", "不重复");
        // With "不重复" the event's rule field is recorded as "null".
        assertTrue(calendar.events().get(0).endsWith("|null"));

        // "不提醒" stores remindid -1 and removes both the alarm and the event.
        fill(reopen(festivals, 2), "结婚纪念", null, "不提醒", null);
        assertEquals(-1, DataSupport.find(BirthdayBean.class, saved.getId()).getRemindid());
        assertTrue(shadowOf(alarms()).getScheduledAlarms().isEmpty());
        assertTrue(calendar.events().isEmpty());
    }

    @Test
    public void morningCountdownDayOpensForEditingAndRepeatsWeekly() throws Exception {
        FakeCalendarProvider calendar = installCalendar();
        ActivityController<BirthdayActivity> festivals = open(3);
        Calendar when = daysAhead(3, 8, 30);
        BirthdayBean saved = add(festivals, "考试", when, "正点提醒", "按周重复");
        assertEquals(2, saved.getType());
        // The hour is stored without a leading zero, as "8:30".
        assertEquals("8:30", saved.getTime());
        // A weekly repeat gives a 7-day interval, 604,800,000 ms.
        assertOnlyAlarm("com.calendar.daoshuri", saved.getClockid(), "考试", when.getTimeInMillis(), AlarmManager.INTERVAL_DAY * 7);

        MemorialActivity edit = reopen(festivals, 3);
        assertEquals("考试", ((EditText) edit.findViewById(R.id.et_name)).getText().toString());
        fill(edit, "期末考试", null, "正点提醒", "按周重复");
        assertOnlyAlarm("com.calendar.daoshuri", saved.getClockid(), "期末考试", when.getTimeInMillis(), AlarmManager.INTERVAL_DAY * 7);
        fill(reopen(festivals, 3), "期末考试", null, "正点提醒", "不重复");
        assertTrue(calendar.events().get(0).endsWith("|null"));
    }
}
