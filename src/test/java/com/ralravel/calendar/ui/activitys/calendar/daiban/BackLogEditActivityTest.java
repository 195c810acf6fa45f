/*
 * Exercises BackLogEditActivity for new and existing to-dos. The tests set a title, sub-items
 * added with the enter key, the all-done checkbox and a reminder picked on the time wheels. After
 * saving they check the LitePal row, the alarm scheduled in AlarmManager, and the events recorded
 * by the FakeCalendarProvider that installCalendar puts in place.
 */
package com.ralravel.calendar.ui.activitys.calendar.daiban;

import static com.ralravel.calendar.TestSupport.idle;
import static com.ralravel.calendar.TestSupport.installCalendar;
import static com.ralravel.calendar.TestSupport.pickTime;
import static com.ralravel.calendar.TestSupport.pressEnter;
import static com.ralravel.calendar.TestSupport.wheels;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import org.robolectric.RuntimeEnvironment;

import com.ralravel.calendar.R;
import com.ralravel.calendar.TestSupport.FakeCalendarProvider;
import com.ralravel.calendar.toolbean.BackLogBean;
import com.ralravel.calendar.toolbean.ItemBackLogBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.crud.DataSupport;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowPendingIntent;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class BackLogEditActivityTest {

    /**
     * Only ids above zero are passed in the "position" extra, so -1 opens the editor for a new
     * to-do.
     */
    private static BackLogEditActivity open(int id) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BackLogEditActivity.class);
        if (id > 0) {
            intent.putExtra("position", id);
        }
        return Robolectric.buildActivity(BackLogEditActivity.class, intent).setup().get();
    }

    private static ScheduledAlarm nextAlarm() {
        AlarmManager alarms = (AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE);
        return shadowOf(alarms).getNextScheduledAlarm();
    }

    @Test
    public void newBacklogWithItemsAndReminderArmsAlarmAndCalendar() {
        FakeCalendarProvider calendar = installCalendar();
        BackLogEditActivity activity = open(-1);
        ((EditText) activity.findViewById(R.id.et_title)).setText("搬家");
        EditText item = activity.findViewById(R.id.et_item_content);
        for (String text : new String[]{"打包", "叫车"}) {
            item.setText(text);
            pressEnter(item);
        }
        CheckBox all = activity.findViewById(R.id.checkbox);
        // The top checkbox marks the to-do and all its items as done.
        all.performClick();
        // The reminder is set two days ahead at 08:30.
        Calendar when = Calendar.getInstance();
        when.add(Calendar.DAY_OF_MONTH, 2);
        when.set(Calendar.HOUR_OF_DAY, 8);
        when.set(Calendar.MINUTE, 30);
        activity.findViewById(R.id.ll_remind).performClick();
        pickTime(wheels(when));
        // %1$tY, %1$tm and %1$td give a four-digit year and a zero-padded month and day, followed
        // by the fixed 08:30.
        String date = String.format("%1$tY年%1$tm月%1$td日 08:30", when);
        assertEquals(date, ((TextView) activity.findViewById(R.id.tv_remind)).getText().toString());

        activity.findViewById(R.id.tv_sure).performClick();

        assertTrue(activity.isFinishing());
        BackLogBean saved = DataSupport.findAll(BackLogBean.class).get(0);
        assertEquals("搬家", saved.getTitle());
        assertEquals(1, saved.getClicked());
        assertEquals(date, saved.getDate());
        // With a reminder set, remindid is 0, while a quick add stores -1.
        assertEquals(0, saved.getRemindid());
        assertEquals(2, saved.getItembeans().size());
        // The second item is done as well, because the top checkbox marks all items.
        assertTrue(saved.getItembeans().get(1).isClicked());
        ScheduledAlarm alarm = nextAlarm();
        ShadowPendingIntent operation = shadowOf(alarm.operation);
        assertEquals("com.calendar.daiban", operation.getSavedIntent().getAction());
        // The PendingIntent's request code is the row's clockid, which a later save reuses to
        // replace the same alarm.
        assertEquals(saved.getClockid(), operation.getRequestCode());
        assertEquals("搬家", operation.getSavedIntent().getStringExtra("title"));
        // The picker works to the minute, so seconds and milliseconds are zeroed before the
        // trigger time is compared.
        when.set(Calendar.SECOND, 0);
        when.set(Calendar.MILLISECOND, 0);
        assertEquals(when.getTimeInMillis(), alarm.triggerAtTime);
        // The save adds exactly one calendar event, with the title, the category 待办事项 and the
        // reminder's start time.
        assertEquals(Collections.singletonList("搬家|待办事项|" + when.getTimeInMillis() + "|null"), calendar.events());
    }

    @Test
    public void editKeepsTheDoneStateAndReplacesTheReminder() {
        FakeCalendarProvider calendar = installCalendar();
        BackLogBean bean = new BackLogBean();
        bean.setTitle("体检");
        bean.setClicked(1);
        // The existing to-do is saved already done, with one sub-item.
        bean.setItembean(Arrays.asList(new ItemBackLogBean("空腹")));
        bean.save();
        BackLogEditActivity activity = open(bean.getId());
        EditText title = activity.findViewById(R.id.et_title);
        assertEquals("体检", title.getText().toString());
        assertTrue(((CheckBox) activity.findViewById(R.id.checkbox)).isChecked());
        RecyclerView items = activity.findViewById(R.id.recyclerview);
        assertEquals(1, items.getAdapter().getItemCount());
        // A back key sent to the title field returns false, so the field does not consume it.
        assertFalse("Back is not swallowed by the title", title.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));

        title.setText("年度体检");
        Calendar when = Calendar.getInstance();
        when.add(Calendar.DAY_OF_MONTH, 1);
        activity.findViewById(R.id.ll_remind).performClick();
        pickTime(wheels(when));
        activity.findViewById(R.id.tv_sure).performClick();

        BackLogBean saved = DataSupport.find(BackLogBean.class, bean.getId());
        assertEquals("年度体检", saved.getTitle());
        assertEquals(1, saved.getClicked());
        // Changing the reminder replaces the calendar event instead of adding a second one.
        assertEquals(1, calendar.events().size());
        // The new alarm keeps the row's clockid as its request code.
        assertEquals(bean.getClockid(), shadowOf(nextAlarm().operation).getRequestCode());

        // Renamed while its alarm is pending: the alarm shows the new title.
        activity = open(bean.getId());
        ((EditText) activity.findViewById(R.id.et_title)).setText("年度体检复查");
        activity.findViewById(R.id.tv_sure).performClick();
        // Saving again without picking a time still re-arms the alarm, now with the new title.
        assertEquals("年度体检复查", shadowOf(nextAlarm().operation).getSavedIntent().getStringExtra("title"));
    }

    @Test
    public void emptyTitleIsRefused() {
        BackLogEditActivity activity = open(-1);
        activity.findViewById(R.id.tv_sure).performClick();
        // The looper is run so the refusal toast is shown before it is read.
        idle();
        assertEquals("待办名称不能为空哦~", ShadowToast.getTextOfLatestToast());
        assertTrue(DataSupport.findAll(BackLogBean.class).isEmpty());
        // A refused save writes no row and keeps the screen open.
        assertFalse(activity.isFinishing());
    }
}
