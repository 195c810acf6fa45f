/*
 * Tests of the schedule list screen. It shows an empty state until pull-to-refresh loads saved
 * schedules, searches by content, and offers details, edit and delete from a long-press menu.
 * Records come either straight from ScheduleBean.save or through ScheduleScreens.add, which goes
 * through the editor. Taps open ScheduleInfoActivity or ScheduleEditActivity with the record id in
 * the "position" extra, and deleting clears the row, the alarm and the fake calendar event.
 */
package com.ralravel.calendar.ui.activitys.calendar.schedule;

import static com.ralravel.calendar.TestSupport.clickText;
import static com.ralravel.calendar.TestSupport.installCalendar;
import static com.ralravel.calendar.TestSupport.latestDialogView;
import static com.ralravel.calendar.TestSupport.longPress;
import static com.ralravel.calendar.TestSupport.row;
import static com.ralravel.calendar.TestSupport.daysAhead;
import static com.ralravel.calendar.ui.activitys.calendar.schedule.ScheduleScreens.add;
import static com.ralravel.calendar.ui.activitys.calendar.schedule.ScheduleScreens.alarms;
import static com.ralravel.calendar.TestSupport.drag;
import static com.ralravel.calendar.TestSupport.follow;
import static com.ralravel.calendar.ui.activitys.calendar.schedule.ScheduleScreens.openList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;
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

@RunWith(RobolectricTestRunner.class)
public class ScheduleActivityTest {

    /**
     * Sets only content, a fixed date and the weekday text, with no reminder or repeat, so no
     * alarm or event goes with the record.
     */
    private static ScheduleBean saved(String content) {
        ScheduleBean bean = new ScheduleBean();
        bean.setContext(content);
        bean.setDate("2030年05月06日 09:00");
        bean.setWeek("星期一");
        bean.save();
        return bean;
    }

    @Test
    public void pullToRefreshListsTheSchedulesAndATapOpensDetails() {
        ScheduleActivity activity = openList().get();
        RecyclerView list = activity.findViewById(R.id.recyclerview);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_null).getVisibility());
        // Saved after the screen loaded, so the list stays empty until it is refreshed.
        ScheduleBean bean = saved("牙医复诊");
        assertEquals(0, list.getAdapter().getItemCount());

        // A drag on the refresh layout triggers the reload that picks up the new record and hides
        // the empty view.
        drag(activity.findViewById(R.id.smartrefreshlayout), 100, 300, 0, 400);

        assertEquals(View.GONE, activity.findViewById(R.id.ll_null).getVisibility());
        View first = row(list, 0);
        assertEquals("牙医复诊", ((TextView) first.findViewById(R.id.tv_content)).getText().toString());
        // The date and weekday are joined with two spaces.
        assertEquals("2030年05月06日 09:00  星期一", ((TextView) first.findViewById(R.id.tv_date)).getText().toString());
        first.performClick();
        ScheduleInfoActivity info = follow(activity, ScheduleInfoActivity.class);
        // "position" carries the record's database id, not the row index.
        assertEquals(bean.getId(), info.getIntent().getIntExtra("position", -1));
    }

    @Test
    public void searchByContentOpensDetails() {
        // Only one of the two records contains the search text.
        saved("交水费");
        ScheduleBean bean = saved("同学聚会");
        ScheduleActivity activity = openList().get();
        activity.findViewById(R.id.iv_search).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rl_search).getVisibility());

        ((EditText) activity.findViewById(R.id.et_search)).setText("聚会");
        // Results go to a separate list that shows once text is entered.
        RecyclerView results = activity.findViewById(R.id.rv_history);
        assertEquals(View.VISIBLE, results.getVisibility());
        assertEquals(1, results.getAdapter().getItemCount());
        row(results, 0).performClick();
        assertEquals(bean.getId(), follow(activity, ScheduleInfoActivity.class).getIntent().getIntExtra("position", -1));

        // Cancel hides the search panel and its results.
        activity.findViewById(R.id.iv_cancel).performClick();
        assertEquals(View.GONE, activity.findViewById(R.id.rl_search).getVisibility());
        assertEquals(View.GONE, results.getVisibility());
    }

    @Test
    public void longPressShowsDetailsEditsOrDeletesAfterConfirming() {
        FakeCalendarProvider calendar = installCalendar();
        ActivityController<ScheduleActivity> controller = openList();
        // Adding through the editor with an on-time reminder creates both the event and the alarm
        // that delete has to remove.
        add(controller, "项目评审", daysAhead(3, 14, 0), "正点提醒", "不重复");
        ScheduleActivity activity = controller.get();
        RecyclerView list = activity.findViewById(R.id.recyclerview);
        int id = DataSupport.findAll(ScheduleBean.class).get(0).getId();
        assertEquals(1, calendar.events().size());
        assertEquals(1, alarms().getScheduledAlarms().size());

        longPress(row(list, 0));
        // The long press is consumed, so the row's click must not also open details.
        assertNull("the long press is consumed, no click follows", shadowOf(activity).getNextStartedActivity());
        clickText(latestDialogView(), "详情");
        assertEquals(id, follow(activity, ScheduleInfoActivity.class).getIntent().getIntExtra("position", -1));
        // Each menu action needs a fresh long press because picking an item closes the menu.
        longPress(row(list, 0));
        clickText(latestDialogView(), "编辑");
        assertEquals(id, follow(activity, ScheduleEditActivity.class).getIntent().getIntExtra("position", -1));

        longPress(row(list, 0));
        clickText(latestDialogView(), "删除");
        clickText(latestDialogView(), "确定");
        assertTrue(DataSupport.findAll(ScheduleBean.class).isEmpty());
        assertEquals(0, list.getAdapter().getItemCount());
        // Removing the last record brings the empty view back.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_null).getVisibility());
        assertTrue(calendar.events().isEmpty());
        assertTrue(alarms().getScheduledAlarms().isEmpty());
    }
}
