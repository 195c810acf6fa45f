/*
 * Robolectric tests of the festival screen. Records are written straight to the database with save
 * before the screen opens, and the tests check that each tab lists its kind with the days left.
 * They also check that the add icon opens the editor for the current tab, and that a row's tap and
 * long-press delete reach the editor, the alarm and the calendar event. The helpers open, list,
 * started and alarms are static and package-visible, so FestivalEditorsTest reuses them to drive
 * the same screen.
 */
package com.ralravel.calendar.ui.activitys.calendar.festival;

import static com.ralravel.calendar.TestSupport.clickText;
import static com.ralravel.calendar.TestSupport.installCalendar;
import static com.ralravel.calendar.TestSupport.latestDialogView;
import static com.ralravel.calendar.TestSupport.longPress;
import static com.ralravel.calendar.TestSupport.row;
import static com.ralravel.calendar.TestSupport.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ralravel.calendar.R;
import com.ralravel.calendar.TestSupport.FakeCalendarProvider;
import com.ralravel.calendar.receivers.RepeatingAlarm;
import com.ralravel.calendar.toolbean.BirthdayBean;
import com.ralravel.calendar.utils.ASjlUtils;
import com.ralravel.calendar.utils.CalendarUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.crud.DataSupport;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.LocalDate;
import java.time.YearMonth;
import java.time.temporal.ChronoUnit;

@RunWith(RobolectricTestRunner.class)
public class BirthdayActivityTest {

    /**
     * The starting tab goes in the "POSITION" extra. setup() runs create, start and resume, so the
     * tab lists are already filled when the controller is returned.
     */
    static ActivityController<BirthdayActivity> open(int tab) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BirthdayActivity.class);
        intent.putExtra("POSITION", tab);
        return Robolectric.buildActivity(BirthdayActivity.class, intent).setup();
    }

    /** The list of a tab that the pager has made. */
    static RecyclerView list(BirthdayActivity activity, int tab) {
        // Finds the tab's fragment by the "android:switcher:<pager id>:<index>" tag that
        // FragmentPagerAdapter gives its pages. For a tab the pager has not created,
        // findFragmentByTag returns null and getView throws.
        return (RecyclerView) activity.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.vp_holiday + ":" + tab).getView();
    }

    /** Runs the activity that the screen started last. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T started(Activity from) throws ClassNotFoundException {
        // getNextStartedActivity removes the intent it returns, so each started intent can be run
        // once. If nothing was started, it returns null and the next line throws.
        Intent intent = shadowOf(from).getNextStartedActivity();
        // The class comes from the intent's component so callers get the concrete editor type. A
        // wrong T only fails where the caller assigns the result.
        Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /**
     * The application's AlarmManager; shadowOf on it lists the alarms the screens have scheduled.
     */
    static AlarmManager alarms() {
        return (AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE);
    }

    /**
     * Stores month and day as unpadded strings, the time as "9:5" and the reminder as -1. The
     * clockid is the request code a test uses when it arms a matching alarm.
     */
    private static void save(int type, String title, LocalDate date, int clockid) {
        BirthdayBean bean = new BirthdayBean();
        bean.setType(type);
        bean.setTitle(title);
        bean.setMonth(String.valueOf(date.getMonthValue()));
        bean.setDay(String.valueOf(date.getDayOfMonth()));
        // For 2020-02-29 this gives "2020年02月29日 09:05", the text that is parsed back with
        // "yyyy年MM月dd日 HH:mm".
        bean.setDate(String.format("%d年%02d月%02d日 09:05", date.getYear(), date.getMonthValue(), date.getDayOfMonth()));
        bean.setTime("9:5");
        bean.setRemark("带证件");
        bean.setRemindid(-1);
        bean.setClockid(clockid);
        bean.save();
    }

    /** What the row says of the next month/day from today on: "今天" or "还有" N天. */
    private static String daysLeft(int month, int day) {
        // Steps through years from today's until month/day exists and is not before today. For 29
        // February seen on 2025-03-01, the years 2025, 2026 and 2027 are skipped for having a
        // 28-day February, and the answer counts to 2028-02-29.
        LocalDate today = LocalDate.now();
        for (int year = today.getYear(); ; year++) {
            // The month-length check comes first because LocalDate.of throws for 29 February in a
            // non-leap year.
            if (day <= YearMonth.of(year, month).lengthOfMonth() && !LocalDate.of(year, month, day).isBefore(today)) {
                long days = ChronoUnit.DAYS.between(today, LocalDate.of(year, month, day));
                return days == 0 ? "今天" : "还有" + days + "天";
            }
        }
    }

    /**
     * Joins the title (only while visible) with the days label, so a row whose title is hidden
     * shows just the days text, such as "今天".
     */
    private static String shown(RecyclerView list, int position) {
        View row = row(list, position);
        TextView label = row.findViewById(R.id.tv_title);
        return (label.getVisibility() == View.VISIBLE ? label.getText().toString() : "")
                + ((TextView) row.findViewById(R.id.tv_days)).getText();
    }

    @Test
    public void tabsListTheirKindWithTheDaysLeft() {
        // One month back has already passed this year, so that record's count runs to next year's
        // date.
        LocalDate monthAgo = LocalDate.now().minusMonths(1);
        // Types 0, 1 and 2 are saved with clockids 1 to 3; the tab of a kind is its type plus one.
        save(0, "妈妈", LocalDate.now(), 1);
        save(1, "相识", monthAgo, 2);
        // A leap day checks that the count reaches the next 29 February that exists.
        save(2, "闰日", LocalDate.of(2020, 2, 29), 3);
        BirthdayActivity activity = open(0).get();
        assertEquals("节日", ((TextView) activity.findViewById(R.id.tv_title)).getText().toString());

        // Tab 0 lists all three kinds, in the order they were saved.
        RecyclerView all = list(activity, 0);
        assertEquals(3, all.getAdapter().getItemCount());
        assertEquals("妈妈", ((TextView) row(all, 0).findViewById(R.id.tv_festival)).getText().toString());
        // The record dated today shows only "今天", with its title hidden.
        assertEquals("今天", shown(all, 0));
        assertEquals(daysLeft(monthAgo.getMonthValue(), monthAgo.getDayOfMonth()), shown(all, 1));
        assertEquals(daysLeft(2, 29), shown(all, 2));

        clickText(activity.findViewById(R.id.smart_tablayout), "纪念日");
        // Clicking the tab makes the pager create tab 2, whose list holds only the type-1 record.
        RecyclerView anniversaries = list(activity, 2);
        assertEquals(1, anniversaries.getAdapter().getItemCount());
        assertEquals("相识", ((TextView) row(anniversaries, 0).findViewById(R.id.tv_festival)).getText().toString());
    }

    @Test
    public void addOpensTheEditorOfTheCurrentTab() {
        BirthdayActivity activity = open(0).get();
        View tabs = activity.findViewById(R.id.smart_tablayout);
        String[] titles = {"全部", "生日", "纪念日", "倒数日"};
        // Tabs 0 and 1 share BirthdayInfoActivity, tab 2 opens CountdownActivity and tab 3 opens
        // MemorialActivity.
        Class<?>[] editors = {BirthdayInfoActivity.class, BirthdayInfoActivity.class, CountdownActivity.class, MemorialActivity.class};
        for (int i = 0; i < titles.length; i++) {
            clickText(tabs, titles[i]);
            tap(activity.findViewById(R.id.iv_add));
            Intent next = shadowOf(activity).getNextStartedActivity();
            assertEquals(editors[i].getName(), next.getComponent().getClassName());
            // getIntExtra defaults to -1, so this passes whether the id is absent or set to -1,
            // which means a new record either way.
            assertEquals(-1, next.getIntExtra("id", -1));
        }
    }

    @Test
    public void tapOpensTheRecordAndDeleteCancelsItsAlarmAndEvent() throws Exception {
        // The fake provider must be installed before any event is written, so calendar.events()
        // sees the event added below.
        FakeCalendarProvider calendar = installCalendar();
        // A type-2 record lands on tab 3. Clockid 77 is reused as the request code of the alarm
        // armed below, so deleting must cancel by that code.
        save(2, "考试", LocalDate.now().plusDays(3), 77);
        BirthdayBean saved = DataSupport.findAll(BirthdayBean.class).get(0);
        int id = saved.getId();
        long start = ASjlUtils.stringToLong(saved.getDate(), "yyyy年MM月dd日 HH:mm");
        // The event is added directly with the "(倒数日备注)" remark prefix, so the delete must find
        // and remove it.
        CalendarUtils.addCalendarEventRemind(RuntimeEnvironment.getApplication(), "考试", "(倒数日备注)带证件", start, start, 0, null, "");
        assertEquals(1, calendar.events().size());
        // The intent needs the same component and action as the screen's own, with request code
        // 77, for a cancel to match this PendingIntent.
        Intent armed = new Intent(RuntimeEnvironment.getApplication(), RepeatingAlarm.class).setAction("com.calendar.daoshuri");
        alarms().set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + 60000,
                PendingIntent.getBroadcast(RuntimeEnvironment.getApplication(), 77, armed, 0));
        BirthdayActivity activity = open(3).get();
        RecyclerView list = list(activity, 3);

        tap(row(list, 0));
        Intent edit = shadowOf(activity).getNextStartedActivity();
        // Tapping a tab-3 row opens MemorialActivity with the record's database id in "id".
        assertEquals(MemorialActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals(id, edit.getIntExtra("id", -1));

        // Delete takes a long press, then "删除" in the menu, then "确定" in the confirm dialog.
        longPress(row(list, 0));
        clickText(latestDialogView(), "删除");
        clickText(latestDialogView(), "确定");
        assertTrue(DataSupport.findAll(BirthdayBean.class).isEmpty());
        assertEquals(0, list.getAdapter().getItemCount());
        // Tab 2 is checked as well, since the deleted record must be gone from every list.
        assertEquals(0, list(activity, 2).getAdapter().getItemCount());
        assertTrue(shadowOf(alarms()).getScheduledAlarms().isEmpty());
        assertTrue(calendar.events().isEmpty());
    }
}
