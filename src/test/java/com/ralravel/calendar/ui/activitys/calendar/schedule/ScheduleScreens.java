package com.ralravel.calendar.ui.activitys.calendar.schedule;

import static com.ralravel.calendar.TestSupport.clickText;
import static com.ralravel.calendar.TestSupport.follow;
import static com.ralravel.calendar.TestSupport.latestDialogView;
import static com.ralravel.calendar.TestSupport.pickTime;
import static com.ralravel.calendar.TestSupport.wheels;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.widget.EditText;

import com.ralravel.calendar.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.Calendar;

/** The schedule screens as the app joins them, for the tests of this package. */
final class ScheduleScreens {
    private ScheduleScreens() {
    }

    static ActivityController<ScheduleActivity> openList() {
        return Robolectric.buildActivity(ScheduleActivity.class).setup();
    }

    /** Fills the open editor and saves: content, the picked moment, a reminder and a repeat label. */
    static void fill(ScheduleEditActivity editor, String content, Calendar when, String remind, String redo) {
        ((EditText) editor.findViewById(R.id.et_content)).setText(content);
        editor.findViewById(R.id.ll_date).performClick();
        pickTime(wheels(when));
        editor.findViewById(R.id.ll_remind).performClick();
        clickText(latestDialogView(), remind);
        editor.findViewById(R.id.ll_redo).performClick();
        clickText(latestDialogView(), redo);
        editor.findViewById(R.id.tv_sure).performClick();
    }

    /** Adds a schedule through the list's add button and its editor, then returns to the list. */
    static void add(ActivityController<ScheduleActivity> list, String content, Calendar when, String remind, String redo) {
        list.get().findViewById(R.id.tv_add).performClick();
        fill(follow(list.get(), ScheduleEditActivity.class), content, when, remind, redo);
        list.pause().resume();
    }

    static ShadowAlarmManager alarms() {
        return shadowOf((AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE));
    }
}
