/*
 * Calls RepeatingAlarm.onReceive directly with the application context and reads the activity it
 * starts. The actions com.calendar.daiban and com.calendar.richeng open AlarmActivity with the
 * title and date extras; an unknown action starts nothing. It also checks that AlarmActivity's
 * snooze button schedules an alarm that fires the receiver again, and that its stop button leaves
 * no alarm scheduled.
 */
package com.ralravel.calendar.receivers;

import static com.ralravel.calendar.TestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Vibrator;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralravel.calendar.R;
import com.ralravel.calendar.ui.activitys.AlarmActivity;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

@RunWith(RobolectricTestRunner.class)
public class RepeatingAlarmTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Returns null when the receiver started no activity.
     */
    private Intent fire(Intent broadcast) {
        new RepeatingAlarm().onReceive(app, broadcast);
        return shadowOf(app).getNextStartedActivity();
    }

    private AlarmManager alarms() {
        return (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
    }

    @Test
    public void reminderOpensTheAlarmScreen() {
        assertNull(fire(new Intent("com.other.action")));
        Intent shown = fire(new Intent("com.calendar.daiban").putExtra("title", "开会").putExtra("date", "2026年12月18日 09:00"));
        assertEquals(AlarmActivity.class.getName(), shown.getComponent().getClassName());
        // The receiver starts the activity from a non-activity context, which Android only allows
        // with FLAG_ACTIVITY_NEW_TASK.
        assertTrue((shown.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

        AlarmActivity activity = Robolectric.buildActivity(AlarmActivity.class, shown).setup().get();
        ImageView image = activity.findViewById(R.id.image);
        // The image loads asynchronously, so the looper runs until a drawable is set.
        idleUntil(() -> image.getDrawable() != null);
        assertEquals("开会", ((TextView) activity.findViewById(R.id.tv_title)).getText().toString());
        // The date extra is shown with "  万年历提醒您" appended.
        assertEquals("2026年12月18日 09:00  万年历提醒您", ((TextView) activity.findViewById(R.id.tv_date)).getText().toString());
        assertNotNull(image.getDrawable());
        // The vibration pattern's durations add up to 3200 ms.
        assertEquals(3200, Arrays.stream(shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).getPattern()).sum());
    }

    @Test
    public void snoozeRingsAgainInTenMinutes() {
        Intent shown = fire(new Intent("com.calendar.richeng").putExtra("title", "吃药").putExtra("date", "今天"));
        AlarmActivity activity = Robolectric.buildActivity(AlarmActivity.class, shown).setup().get();
        // now is taken just before the snooze click. The alarm must fall at now + 600000 ms (ten
        // minutes), within 5000 ms.
        long now = System.currentTimeMillis();
        activity.findViewById(R.id.tv_tuichi).performClick();
        assertTrue(activity.isFinishing());

        ScheduledAlarm snooze = shadowOf(alarms()).getNextScheduledAlarm();
        assertTrue(Math.abs(snooze.triggerAtTime - now - 600000) < 5000);
        // The saved intent of the alarm's PendingIntent is fed back to the receiver, as if the
        // alarm had fired. The screen it opens still carries the title.
        Intent again = fire(shadowOf(snooze.operation).getSavedIntent());
        assertEquals(AlarmActivity.class.getName(), again.getComponent().getClassName());
        assertEquals("吃药", again.getStringExtra("title"));
    }

    @Test
    public void stopCancelsTheSnooze() {
        // A first screen snoozes. A second screen with the same title then stops, and afterwards
        // no alarm is scheduled at all.
        AlarmActivity first = Robolectric.buildActivity(AlarmActivity.class, new Intent().putExtra("title", "a")).setup().get();
        first.findViewById(R.id.tv_tuichi).performClick();
        AlarmActivity second = Robolectric.buildActivity(AlarmActivity.class, new Intent().putExtra("title", "a")).setup().get();
        second.findViewById(R.id.tv_stop).performClick();
        assertTrue(second.isFinishing());
        assertTrue(shadowOf(alarms()).getScheduledAlarms().isEmpty());
    }
}
