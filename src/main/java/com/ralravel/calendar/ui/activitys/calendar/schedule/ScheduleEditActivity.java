/*
 * Lets the user create a new schedule entry or edit a stored one; the "position" extra picks the
 * mode, where -1 means new and any other value is a LitePal row id. For an edit, getlitepalData
 * loads the row and keeps its date, time and text in the old* fields and content, so the earlier
 * calendar event can still be found after the user changes them. The date picker, the remind
 * dialog and the repeat dialog each write into shared fields (years through mMinute, solardate,
 * remindId, redoId). Add or Cover reads those fields when the save button is tapped. Each saves
 * the row, builds an iCalendar recurrence rule from redoId, hands the event to CalendarUtils, and
 * schedules an AlarmManager broadcast keyed by the clock id through setClock.
 */
package com.ralravel.calendar.ui.activitys.calendar.schedule;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.bigkoo.pickerview.TimePickerView;
import com.gyf.immersionbar.ImmersionBar;
import com.nlf.calendar.Solar;
import com.ralravel.calendar.R;
import com.ralravel.calendar.dialog.DayChooseDialog;
import com.ralravel.calendar.receivers.RepeatingAlarm;
import com.ralravel.calendar.toolbean.ScheduleBean;
import com.ralravel.calendar.ui.base.BaseActivity;
import com.ralravel.calendar.ui.bean.DayChooseBean;
import com.ralravel.calendar.utils.ASjlUtils;
import com.ralravel.calendar.utils.CalendarUtils;
import com.ralravel.calendar.utils.ToastUtils;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Random;

import org.litepal.crud.DataSupport;

public class ScheduleEditActivity extends BaseActivity {
    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.tv_sure)
    TextView tvSure;
    @BindView(R.id.tv_date)
    TextView tvDate;
    @BindView(R.id.tv_remid)
    TextView tvRemind;
    @BindView(R.id.tv_redo)
    TextView tvRedo;
    @BindView(R.id.et_content)
    EditText etContent;
    @BindView(R.id.ll_date)
    LinearLayout llDate;
    @BindView(R.id.ll_remind)
    LinearLayout llRemind;
    @BindView(R.id.ll_redo)
    LinearLayout llRedo;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    private TimePickerView pvTime;
    private int years;//年
    private int months;//月
    /**
     * Part of the old* snapshot taken in getlitepalData; Cover uses it to rebuild the start time
     * of the event being replaced.
     */
    private int oldDays;
    private int oldHour;
    private int oldMinute;
    private int days;//日
    private int mHour;//小时
    private int mMinute;//分钟
    /**
     * Row built and saved by Add; only set on the create path.
     */
    ScheduleBean newScheduleBean;
    private ScheduleBean scheduleBeans;
    int redoId = 0;//重复规则，默认不重复
    int remindId = 0;//提前提醒的分钟数，-1 为不提醒
    private int oldYears;//年
    private int oldMonths;//月
    /**
     * Picked date as text in the form "yyyy年MM月dd日 HH:mm"; Add and Cover cut the year, month and
     * day out of it by searching for the 年, 月 and 日 characters.
     */
    private String solardate;
    private String oldSolardate;
    /**
     * Text of the entry as loaded, which may differ from etContent after editing; used to look up
     * the old calendar event for deletion.
     */
    private String content;
    int position;
    /**
     * Alarm request code of the stored entry, only set when editing, so Cover reschedules or
     * cancels the same alarm instead of adding a second one.
     */
    int clockId;
    private String rule;
    /**
     * Reminder choices: the number in each entry becomes remindId, meaning minutes before the
     * start, with -1 for no reminder.
     */
    private List<DayChooseBean> dayChooseBeans2 = new ArrayList<>();
    private List<DayChooseBean> dayChooseBeans = new ArrayList<>();

    @Override
    protected void initData() {

    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_schedule_edit;
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        /**
         * 初始化沉浸式
         * Init immersive execution
         */
        ImmersionBar.with(this)
                .transparentStatusBar()
                .statusBarDarkFont(true)
                .init();
        // Pads to two digits; formatting and parsing back returns the same int (7 becomes "07" and
        // then 7), so the padding only matters where the result stays a string.
        DecimalFormat decimalFormat = new DecimalFormat("00");
        position = getIntent().getIntExtra("position", -1);
        // Editing loads the stored values; otherwise every field starts at the current moment.
        if (position != -1) {
            getlitepalData(position);
        } else {
            years = Solar.fromDate(new Date()).getYear();
            months = Integer.parseInt(decimalFormat.format(Solar.fromDate(new Date()).getMonth()));
            days = Integer.parseInt(decimalFormat.format(Solar.fromDate(new Date()).getDay()));
            mHour = Integer.parseInt(decimalFormat.format(Solar.fromDate(new Date()).getHour()));
            mMinute = Integer.parseInt(decimalFormat.format(Solar.fromDate(new Date()).getMinute()));
            // For month 3, day 7, 9:05 this gives the year followed by "年03月07日 09:05", the same
            // shape the picker produces, so the later substring parsing works on both paths.
            solardate = years + "年" + decimalFormat.format(months) + "月" + decimalFormat.format(days) + "日 " + decimalFormat.format(mHour) + ":" + decimalFormat.format(mMinute);
            tvDate.setText(solardate);

        }


        ivBack.setOnClickListener(v -> finish());
        // pvTime is only built further down, but this listener runs on a click after initViews has
        // returned, so it is set by then.
        llDate.setOnClickListener(v -> {
            hideKeyboard();
            pvTime.show(llRemind);
        });
        dayChooseBeans2.add(new DayChooseBean("不提醒", -1));
        dayChooseBeans2.add(new DayChooseBean("正点提醒", 0));
        dayChooseBeans2.add(new DayChooseBean("提前5分钟", 5));
        dayChooseBeans2.add(new DayChooseBean("提前15分钟", 15));
        dayChooseBeans2.add(new DayChooseBean("提前30分钟", 30));
        llRemind.setOnClickListener(v -> {
            DayChooseDialog dayChooseDialog = new DayChooseDialog(ScheduleEditActivity.this, dayChooseBeans2);
            dayChooseDialog.show();
            // The callback overwrites both the stored minutes and the visible label; closing the
            // dialog without a choice leaves the previous values.
            dayChooseDialog.setOnViewClickListener((repeat, cycle) -> {
                remindId = cycle;
                tvRemind.setText(repeat);
            });
        });
        // The number in each repeat choice becomes redoId; it selects the rule string in Add and
        // Cover and the repeat interval in setClock.
        dayChooseBeans.add(new DayChooseBean("不重复", 0));
        dayChooseBeans.add(new DayChooseBean("按年重复", 1));
        dayChooseBeans.add(new DayChooseBean("按月重复", 2));
        dayChooseBeans.add(new DayChooseBean("按周重复", 3));
        dayChooseBeans.add(new DayChooseBean("按天重复", 4));
        llRedo.setOnClickListener(v -> {
            DayChooseDialog dayChooseDialog = new DayChooseDialog(ScheduleEditActivity.this, dayChooseBeans);
            dayChooseDialog.show();
            dayChooseDialog.setOnViewClickListener((repeat, cycle) -> {
                redoId = cycle;
                tvRedo.setText(repeat);
            });
        });
        /**
         * 时间选择器
         */
        pvTime = new TimePickerView.Builder(ScheduleEditActivity.this, (date, v) -> {
            tvDate.setText(ASjlUtils.dateToString(date, "yyyy年MM月dd日 HH:mm"));
            solardate = ASjlUtils.dateToString(date, "yyyy年MM月dd日 HH:mm");
            Calendar calendar = ASjlUtils.dateToCalendar(date);
            years = calendar.get(Calendar.YEAR);
            // Calendar.MONTH counts from 0, so 1 is added to match the 1–12 months used everywhere
            // else.
            months = calendar.get(Calendar.MONTH) + 1;
            days = calendar.get(Calendar.DAY_OF_MONTH);
            mHour = Integer.parseInt(decimalFormat.format(calendar.get(Calendar.HOUR_OF_DAY)));
            mMinute = Integer.parseInt(decimalFormat.format(calendar.get(Calendar.MINUTE)));

        })
                .setType(new boolean[]{true, true, true, true, true, false})
                .setLabel(" 年", "月", "日", "时", "分", "")
                .isCenterLabel(true) //是否只显示中间选中项的label文字，false则每项item全部都带有label。
                .setDividerColor(Color.parseColor("#ededed"))//设置分割线的颜色
                .setLineSpacingMultiplier(2.0f)
                .setTextColorCenter(Color.parseColor("#cf3f3f"))//设置选中项的颜色
                .setTextColorOut(Color.parseColor("#999999"))
                .setSubmitColor(Color.parseColor("#cf3f3f"))//确定按钮文字颜色
                .setCancelColor(Color.parseColor("#999999"))//取消按钮文字颜色
                .setContentSize(15)
                .setDecorView(null)
                .build();

        tvSure.setOnClickListener(v -> {
            // Whitespace-only content counts as empty, so nothing is saved.
            if (TextUtils.isEmpty(etContent.getText().toString().trim())) {
                ToastUtils.showShortToast("请添加内容后进行保存");
                return;
            }
            // The same -1 test used in initViews chooses insert or update.
            if (position == -1) {
                Add();
                finish();
            } else {
                Cover();
                finish();
            }

        });
        etContent.setSelection(etContent.getText().length());
    }

    /**
     * Inserts a new row and then sets up its reminders; the ScheduleBean is saved before any
     * calendar or alarm call.
     */
    private void Add() {
        Random random = new Random();
        DecimalFormat decimalFormat = new DecimalFormat("00");
        // 闹钟与保存的日程使用同一个 id，删除或修改时才能取消该闹钟
        int newClockId = random.nextInt();
        newScheduleBean = new ScheduleBean();
        newScheduleBean.setContext(etContent.getText().toString().trim());
        // The label text matches solardate, since both are written together by the picker or the
        // default setup.
        newScheduleBean.setDate(tvDate.getText().toString().trim());
        newScheduleBean.setTime(decimalFormat.format(mHour) + ":" + decimalFormat.format(mMinute));
        newScheduleBean.setYear(years);
        newScheduleBean.setMonth(months);
        newScheduleBean.setDay(days);
        newScheduleBean.setHour(mHour);
        newScheduleBean.setMin(mMinute);
        // The result of setWeek for the picked date is appended to 星期.
        newScheduleBean.setWeek("星期" + setWeek(solardate));
        newScheduleBean.setRedo(tvRedo.getText().toString());
        newScheduleBean.setRemind(tvRemind.getText().toString());
        newScheduleBean.setRemindid(remindId);
        newScheduleBean.setRedoid(redoId);
        newScheduleBean.setClockid(newClockId);
        newScheduleBean.save();

        // Rules follow the iCalendar RRULE syntax; an empty rule means a single event.
        if (redoId == 0) {
            rule = "";
        } else if (redoId == 1) {
            // From "…年03月07日 09:05" these three steps give month 3 and day 7; the year is the text
            // before 年.
            int Year = Integer.parseInt(solardate.substring(0, solardate.indexOf("年")));
            int Month = Integer.parseInt(solardate.substring(solardate.indexOf("年") + 1, solardate.indexOf("月")));
            int Day = Integer.parseInt(solardate.substring(solardate.indexOf("月") + 1, solardate.indexOf("日")));
            // If a part is out of range, rule is not assigned here and keeps whatever value the
            // field held before.
            if (Year > 0 && Year <= 3000 && Month > 0 && Month <= 12 && Day > 0
                    && Day <= 31) {
                rule="FREQ=YEARLY;BYYEARDAY="+getNumber(Year, Month, Day);//每年的第 N 天
            }
        } else if (redoId == 2) {
            // Takes the day text as shown, so day 7 gives BYMONTHDAY=07.
            rule = "FREQ=MONTHLY;INTERVAL=1;WKST=SU;BYMONTHDAY=" + solardate.substring(solardate.indexOf("月") + 1, solardate.indexOf("日"));
        } else if (redoId == 3) {
            rule = "FREQ=WEEKLY;INTERVAL=1;WKST=SU;BYDAY=" + getWeek(setWeek(solardate));
        } else {
            // Any redoId above 3, which the dialog only offers as 4, is treated as daily.
            rule = "FREQ=DAILY;INTERVAL=1";
        }
        // With no reminder (-1), neither a calendar event nor an alarm is created, though the row
        // is still saved.
        if (remindId != -1) {
            // The calendar event is skipped when getMobileType() returns "vivo"; the alarm below
            // is set either way.
            if (!getMobileType().equals("vivo")) {
                CalendarUtils.addCalendarEventRemind(this, etContent.getText().toString().trim(), "日程",
                        CalendarUtils.remindTimeCalculator(years, months, days, mHour, mMinute),//开始时间
                        CalendarUtils.remindTimeCalculator(years, months, days, mHour, mMinute),//结束时间
                        remindId, remindListener, rule);
            }
            // The alarm carries the same random id stored as clockid, so Cover and
            // ScheduleInfoActivity can cancel it later.
            setClock(newClockId, remindId, redoId, etContent.getText().toString().trim(), solardate);
        }
    }
    /**
     * Updates row position with the edited values; the ContentValues keys are the lowercase field
     * names of ScheduleBean.
     */
    private void Cover() {
        DecimalFormat decimalFormat = new DecimalFormat("00");
        ContentValues values = new ContentValues();
        values.put("context", etContent.getText().toString().trim());
        values.put("week", "星期" + setWeek(solardate));
        values.put("date", tvDate.getText().toString().trim());
        values.put("time", decimalFormat.format(mHour) + ":" + decimalFormat.format(mMinute));
        values.put("redo", tvRedo.getText().toString());
        values.put("remind", tvRemind.getText().toString());
        values.put("remindid", remindId);
        values.put("year", years);
        values.put("month", months);
        values.put("day", days);
        values.put("hour", mHour);
        values.put("min", mMinute);
        values.put("redoid", redoId);
        // The clock id is written back unchanged so the alarm keeps the same request code.
        values.put("clockid", clockId);
        DataSupport.update(ScheduleBean.class, values, position);
        if (redoId == 0) {
            rule = "";
        } else if (redoId == 1) {
            int Year = Integer.parseInt(solardate.substring(0, solardate.indexOf("年")));
            int Month = Integer.parseInt(solardate.substring(solardate.indexOf("年") + 1, solardate.indexOf("月")));
            int Day = Integer.parseInt(solardate.substring(solardate.indexOf("月") + 1, solardate.indexOf("日")));
            if (Year > 0 && Year <= 3000 && Month > 0 && Month <= 12 && Day > 0
                    && Day <= 31) {
                rule="FREQ=YEARLY;BYYEARDAY="+getNumber(Year, Month, Day);//每年的第 N 天
            }
        } else if (redoId == 2) {
            rule = "FREQ=MONTHLY;INTERVAL=1;WKST=SU;BYMONTHDAY=" + solardate.substring(solardate.indexOf("月") + 1, solardate.indexOf("日"));
        } else if (redoId == 3) {
            rule = "FREQ=WEEKLY;INTERVAL=1;WKST=SU;BYDAY=" + getWeek(setWeek(solardate));
        } else {
            rule = "FREQ=DAILY;INTERVAL=1";
        }
        // Old event is removed by its old text and old start time before the new one is added,
        // because the user may have changed both.
        if (remindId != -1) {
            if (!getMobileType().equals("vivo")) {
                CalendarUtils.deleteCalendarEventRemind(this, content, "日程", CalendarUtils.remindTimeCalculator(oldYears, oldMonths, oldDays, oldHour, oldMinute),
                        remindListener);
                CalendarUtils.addCalendarEventRemind(this, etContent.getText().toString().trim(), "日程",
                        CalendarUtils.remindTimeCalculator(years, months, days, mHour, mMinute),//开始时间
                        CalendarUtils.remindTimeCalculator(years, months, days, mHour, mMinute),//结束时间
                        remindId, remindListener, rule);
            }
            // The label text is passed as the alarm's date extra; it matches solardate because
            // both are updated together.
            setClock(clockId, remindId, redoId, etContent.getText().toString().trim(), tvDate.getText().toString().trim());
        } else {
            // Turning the reminder off cancels the alarm with the same id and removes the old
            // calendar event.
            cancleAlarm(clockId);
            CalendarUtils.deleteCalendarEventRemind(this, content, "日程", CalendarUtils.remindTimeCalculator(oldYears, oldMonths, oldDays, oldHour, oldMinute),
                    remindListener);
        }
    }

    /**
     * Builds an intent with the same class, action and request code as setClock; PendingIntent
     * matching ignores extras, so this finds and cancels that alarm.
     */
    private void cancleAlarm(int id) {
        Intent intent = new Intent(this, RepeatingAlarm.class);
        intent.setAction("com.calendar.richeng");
        PendingIntent sender = PendingIntent.getBroadcast(this, id, intent, 0);
        AlarmManager am = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        am.cancel(sender);
    }

    private void getlitepalData(int position) {
        // Looks the row up by id; the old* copies are kept because the working fields change as
        // the user edits.
        scheduleBeans = DataSupport.find(ScheduleBean.class, position);
        solardate = scheduleBeans.getDate();
        oldSolardate = scheduleBeans.getDate();
        // Appending "" turns a null text into the string "null" rather than null.
        content = scheduleBeans.getContext() + "";
        etContent.setText(content);
        tvDate.setText(scheduleBeans.getDate());
        tvRemind.setText(scheduleBeans.getRemind());
        tvRedo.setText(scheduleBeans.getRedo());
        redoId = scheduleBeans.getRedoid();
        remindId = scheduleBeans.getRemindid();
        clockId = scheduleBeans.getClockid();
        years = scheduleBeans.getYear();
        months = scheduleBeans.getMonth();
        days = scheduleBeans.getDay();
        mHour = scheduleBeans.getHour();
        mMinute = scheduleBeans.getMin();
        oldYears = scheduleBeans.getYear();
        oldMonths = scheduleBeans.getMonth();
        oldDays = scheduleBeans.getDay();
        oldHour = scheduleBeans.getHour();
        oldMinute = scheduleBeans.getMin();
    }

    /**
     * Only logs on success; failures from CalendarUtils are ignored.
     */
    CalendarUtils.onCalendarRemindListener remindListener = new CalendarUtils.onCalendarRemindListener() {
        @Override
        public void onSuccess() {
            Log.e("ssssssssssu", "onSuccess: ");
        }

        @Override
        public void onFailed(Status status) {

        }
    };

    /**
     * 设置闹钟，定时提醒
     *
     * @param clockId    闹铃id
     * @param remindid   提前提醒的分钟数
     * @param redoid     重复规则
     * @param title      标题
     * @param timeString 日期
     */
    @SuppressLint("ShortAlarm")
    private void setClock(int clockId, int remindid, int redoid, String title, String timeString) {
        // Schedules a wake-up broadcast to RepeatingAlarm at the event time minus remindid
        // minutes, repeating by redoid; the time comes from the years through mMinute fields, and
        // timeString is only passed along as the "date" extra.
        Intent intent = new Intent(this, RepeatingAlarm.class);
        intent.putExtra("title", title);
        intent.putExtra("date", timeString);
        intent.setAction("com.calendar.richeng");
        // FLAG_UPDATE_CURRENT replaces the extras of an existing PendingIntent with the same
        // request code, so editing updates the title and date instead of keeping the old ones.
        PendingIntent sender = PendingIntent.getBroadcast(this, clockId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager am = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        // Repeat interval in milliseconds by redoid: yearly uses 365 days, monthly 30 days, weekly
        // 7 days (604,800,000 ms) and anything else 1 day.
        long t = 0;
        if (redoid == 0) {
            t = 0;
        } else if (redoid == 1) {
            t = 365L * 24 * 60 * 60 * 1000;
        } else if (redoid == 2) {
            t = 30L * 24 * 60 * 60 * 1000;
        } else if (redoid == 3) {
            t = 7L * 24 * 60 * 60 * 1000;
        } else {
            t = 1L * 24 * 60 * 60 * 1000;
        }
        long Time = CalendarUtils.remindTimeCalculator(years, months, days, mHour, mMinute);
        // A 15-minute reminder moves the trigger 900,000 ms earlier; 0 fires at the start time.
        Time = Time - remindid * 60 * 1000;
        // A one-off alarm (t == 0) uses setWindow with a zero-length window on API 19 and above;
        // every repeating case uses setRepeating with interval t.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && t == 0) {
            am.setWindow(AlarmManager.RTC_WAKEUP, Time, t, sender);// 第二个参数是从1970开始的毫秒
        } else {
            am.setRepeating(AlarmManager.RTC_WAKEUP, Time, t, sender);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
