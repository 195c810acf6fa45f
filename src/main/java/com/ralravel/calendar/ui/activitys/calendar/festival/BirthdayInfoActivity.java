/*
 * Creates or edits one birthday record stored with LitePal and keeps its reminders in step with
 * it. An "id" extra of -1 starts a new record at the current time; any other id loads the row
 * through getlitepalData, which also remembers the old title, remark, date and clock id. The date
 * picker and the reminder dialog fill the year, month, day, hour, minute and remindId fields.
 * Saving first checks the input, then Add inserts a row or Cover updates it. Either may write a
 * system calendar event and schedule a RepeatingAlarm broadcast keyed by the record's clockid.
 */
package com.ralravel.calendar.ui.activitys.calendar.festival;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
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
import com.ralravel.calendar.toolbean.BirthdayBean;
import com.ralravel.calendar.ui.base.BaseActivity;
import com.ralravel.calendar.ui.bean.DayChooseBean;
import com.ralravel.calendar.utils.ASjlUtils;
import com.ralravel.calendar.utils.CalendarUtils;
import com.ralravel.calendar.utils.ToastUtils;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Random;

import org.litepal.crud.DataSupport;

public class BirthdayInfoActivity extends BaseActivity {


    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.ll_date)
    LinearLayout llDate;
    @BindView(R.id.tv_date)
    TextView tvDate;
    @BindView(R.id.tv_remind)
    TextView tvRemind;
    @BindView(R.id.ll_remind)
    LinearLayout llRemind;
    @BindView(R.id.tv_sure)
    TextView tvSure;
    @BindView(R.id.et_name)
    EditText etName;
    @BindView(R.id.et_remark)
    EditText etRemark;
    private TimePickerView pvTime;

    /**
     * Number of minutes before the chosen time at which the reminder fires, taken from the dialog
     * entries. A value of -1 means no reminder and skips alarm scheduling.
     */
    int remindId = -1;
    private List<DayChooseBean> dayChooseBeans2 = new ArrayList<>();

    /**
     * Title and remark as loaded from the row. Cover needs them to find and delete the old
     * calendar event after the user has edited the fields.
     */
    private String remark;
    /**
     * Row id from the intent. A value of -1 sends saving to Add; any other value sends it to
     * Cover.
     */
    private int id;
    private String content;

    /**
     * These numbers drive setClock. The month is 1-based, because the picker callback adds 1 to
     * Calendar.MONTH.
     */
    private int months;
    private int days; //初值为当天
    private int years;
    private String solardate;

    private int mHour;
    private int mMinute;
    /**
     * Stored date string from before editing, used to locate the calendar event being replaced.
     */
    private String oldSolardate;
    /**
     * Request code of this record's alarm PendingIntent. It is saved in the row so later edits can
     * rebuild the same PendingIntent.
     */
    private int clockid;
    BirthdayBean birthday;

    /**
     * Both callbacks are empty, so the result of a calendar write never changes what the screen
     * does.
     */
    private CalendarUtils.onCalendarRemindListener listener = new CalendarUtils.onCalendarRemindListener() {
        @Override
        public void onSuccess() {

        }

        @Override
        public void onFailed(Status failType) {

        }
    };

    @Override
    public int getLayoutId() {

        return R.layout.activity_birthday_info;
    }


    @Override
    public void initViews(Bundle savedInstanceState) {

        ImmersionBar.with(this).transparentStatusBar().statusBarDarkFont(true).init();

        DecimalFormat decimalFormat = new DecimalFormat("00");
        tvTitle.setText("生日");

        ivBack.setOnClickListener(view -> finish());

        Intent intent = getIntent();
        id = intent.getIntExtra("id", -1);
        if (id != -1) {
            getlitepalData(id);
        } else {
            years = Solar.fromDate(new Date()).getYear();
            // Formatting with "00" and parsing back returns the same number, e.g. 3 becomes "03"
            // and then 3. The padding only shows up in solardate below.
            months = Integer.parseInt(decimalFormat.format((Solar.fromDate(new Date())).getMonth()));
            days =Integer.parseInt(decimalFormat.format((Solar.fromDate(new Date())).getDay()));
            mHour =Integer.parseInt(decimalFormat.format((Solar.fromDate(new Date())).getHour()));
            mMinute =Integer.parseInt(decimalFormat.format((Solar.fromDate(new Date())).getMinute()));
            // Built in the same "yyyy年MM月dd日 HH:mm" layout that stringToLong parses when saving,
            // so the save path reads this default the same way as a picked date.
            solardate = years + "年" + decimalFormat.format(months) + "月" + decimalFormat.format(days)
                    + "日" + " " + decimalFormat.format(mHour) + ":" + decimalFormat.format(mMinute);
            tvDate.setText(solardate);
        }
        // pvTime is assigned just below. This lambda reads it only on click, after construction
        // has finished.
        llDate.setOnClickListener(view -> {
            hideSoftKeyboard();
            pvTime.show(llDate);
        });
        //时间选择器
        pvTime = new TimePickerView.Builder(this, (date, v) -> {//选中事件回调
            // Keeps tvDate, solardate and the numeric fields in step. setClock uses the numbers,
            // while the calendar calls parse solardate.
            tvDate.setText(ASjlUtils.dateToString(date, "yyyy年MM月dd日 HH:mm"));
            solardate = ASjlUtils.dateToString(date, "yyyy年MM月dd日 HH:mm");
            Calendar calendar = ASjlUtils.dateToCalendar(date);
            years = calendar.get(Calendar.YEAR);
            // Calendar.MONTH counts from 0, so adding 1 gives the 1-based month stored in the
            // record.
            months =Integer.parseInt(decimalFormat.format(calendar.get(Calendar.MONTH)+1)) ;
            days =Integer.parseInt(decimalFormat.format(calendar.get(Calendar.DAY_OF_MONTH))) ;
            mHour  =Integer.parseInt(decimalFormat.format(calendar.get(Calendar.HOUR_OF_DAY))) ;
            mMinute  =Integer.parseInt(decimalFormat.format(calendar.get(Calendar.MINUTE))) ;
        })
                .setType(new boolean[]{true, true, true, true, true, false})
                .setLabel(" 年", "月", "日", "时", "分", "")
                .isCenterLabel(true)
                .setDividerColor(Color.parseColor("#ededed"))
                .setLineSpacingMultiplier(2.0f)
                .setTextColorCenter(Color.parseColor("#cf3f3f"))
                .setTextColorOut(Color.parseColor("#999999"))
                .setSubmitColor(Color.parseColor("#cf3f3f"))
                .setCancelColor(Color.parseColor("#999999"))
                .setContentSize(15)
                .setDecorView(null)
                .build();

        // Each entry's number becomes remindId and is later multiplied by 60,000 ms to give the
        // reminder offset. The -1 entry marks no reminder.
        dayChooseBeans2.add(new DayChooseBean("不提醒", -1));
        dayChooseBeans2.add(new DayChooseBean("正点提醒", 0));
        dayChooseBeans2.add(new DayChooseBean("提前5分钟", 5));
        dayChooseBeans2.add(new DayChooseBean("提前15分钟", 15));
        dayChooseBeans2.add(new DayChooseBean("提前30分钟", 30));

        llRemind.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DayChooseDialog chooseDialog = new DayChooseDialog(BirthdayInfoActivity.this, dayChooseBeans2);
                chooseDialog.show();
                // type is the chosen entry's number and data is its label. The label is what gets
                // saved as the remind text.
                chooseDialog.setOnViewClickListener((data, type) -> {
                    remindId = type;
                    tvRemind.setText(data);
                });

            }
        });
        tvSure.setOnClickListener(view -> {
            // Only the name and the date text are required; the remark and the reminder may be
            // left empty.
            if (TextUtils.isEmpty(etName.getText().toString().trim())|| TextUtils.isEmpty(tvDate.getText().toString().trim()) ){
                ToastUtils.showShortToast("请添加内容后进行保存");
            }else {
                if (id == -1) {
                    Add();
                } else {
                    Cover();
                }
            }
        });

    }

    @Override
    protected void initData() {

    }

    /**
     * Inserts a new row with type 0 and a random clockid that serves as its alarm request code.
     * When a reminder is chosen, it adds a calendar event whose start and end are both solardate,
     * except on the device type excluded by getMobileType, and then always schedules the alarm. A
     * ParseException is only logged, so the screen still closes.
     */
    private void Add() {
        Random random = new Random();
        birthday = new BirthdayBean();
        birthday.setType(0);
        birthday.setDate(tvDate.getText().toString().trim());
        birthday.setDay(String.valueOf(days));
        birthday.setMonth(String.valueOf(months));
        birthday.setTitle(etName.getText().toString().trim());
        birthday.setRemark(etRemark.getText().toString().trim());
        birthday.setRemind(tvRemind.getText().toString().trim());
        birthday.setRemindid(remindId);
        // Stored without padding, e.g. hour 9 and minute 7 give "9:7". getlitepalData splits on
        // ':' to read it back.
        birthday.setTime(mHour + ":" + mMinute);
        birthday.setClockid(random.nextInt());
        birthday.save();

        if (remindId != -1) {//说明不是不提醒需要设置闹钟
            if (!BaseActivity.getMobileType().equals("vivo")) {
                try {
                    CalendarUtils.addCalendarEventRemind(this, etName.getText().toString().trim(),
                            "(生日备注)" + etRemark.getText().toString().trim(),
                           ASjlUtils.stringToLong(solardate, "yyyy年MM月dd日 HH:mm"),
                            ASjlUtils.stringToLong(solardate, "yyyy年MM月dd日 HH:mm"),
                            remindId, listener, "");
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
            setClock(birthday.getClockid(), remindId);
        }
        finish();
    }

    /**
     * Updates the row by id with ContentValues keys named after the bean's columns. It keeps the
     * same clockid, so the existing alarm PendingIntent can be matched and replaced.
     */
    private void Cover() {
        ContentValues values = new ContentValues();
        values.put("title", etName.getText().toString().trim());
        values.put("date", tvDate.getText().toString().trim());
        values.put("month", String.valueOf(months));
        values.put("day", String.valueOf(days));
        values.put("type", String.valueOf(0));
        values.put("remark", etRemark.getText().toString().trim());
        values.put("remind", tvRemind.getText().toString().trim());
        values.put("remindid", remindId);
        values.put("time", mHour + ":" + mMinute);
        values.put("clockid", clockid);
        DataSupport.update(BirthdayBean.class, values, id);

        if (remindId != -1) {//说明不是不提醒需要设置闹钟
            if (!BaseActivity.getMobileType().equals("vivo")) {
                try {
                    // The old event is found by the title, remark and date loaded before editing.
                    // Deleting it before the add means an event whose values did not change is not
                    // removed right after being re-added.
                    CalendarUtils.deleteCalendarEventRemind(this, content,
                            "(生日备注)" + remark,
                            ASjlUtils.stringToLong(oldSolardate, "yyyy年MM月dd日 HH:mm"), listener);
                    CalendarUtils.addCalendarEventRemind(this, etName.getText().toString().trim(),
                            "(生日备注)" +etRemark.getText().toString().trim(),
                            ASjlUtils.stringToLong(solardate, "yyyy年MM月dd日 HH:mm"),
                            ASjlUtils.stringToLong(solardate, "yyyy年MM月dd日 HH:mm"),
                            remindId, listener, "");
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
            // The same request code and action, together with FLAG_UPDATE_CURRENT, match the
            // earlier PendingIntent, so the new alarm replaces the old one and carries the new
            // extras.
            setClock(clockid, remindId);
        } else {
            // Switching to no reminder cancels the alarm and removes the calendar event. Unlike
            // the other branch, this delete runs on every device type.
            cancleAlarm(clockid);
            try {
                CalendarUtils.deleteCalendarEventRemind(this, content,
                        "(生日备注)" + remark,
                        ASjlUtils.stringToLong(oldSolardate, "yyyy年MM月dd日 HH:mm"), listener);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }

        finish();
    }

    /**
     * Loads the row into the fields. The year comes from parsing the full date string, because
     * only the month and day are stored as separate columns.
     */
    private void getlitepalData(int id) {
        birthday = DataSupport.find(BirthdayBean.class, id);
        remark = String.valueOf(birthday.getRemark());
        content = String.valueOf(birthday.getTitle());
        months = Integer.parseInt(birthday.getMonth());
        days =  Integer.parseInt(birthday.getDay());
        years = ASjlUtils.stringToCalendar(birthday.getDate(), "yyyy年MM月dd日 HH:mm").get(Calendar.YEAR);
        // time is stored as hour + ":" + minute without zero padding
        String[] time = birthday.getTime().split(":");
        mHour = Integer.parseInt(time[0]);
        mMinute =Integer.parseInt(time[1]);
        etName.setText(content);
        etRemark.setText(remark);
        // solardate and oldSolardate start out equal. The picker changes solardate, while
        // oldSolardate keeps the stored value for Cover.
        solardate  = birthday.getDate();
        oldSolardate= birthday.getDate();
        tvDate.setText(String.valueOf(solardate));
        tvRemind.setText(String.valueOf(birthday.getRemind()));
        remindId = birthday.getRemindid();
        clockid = birthday.getClockid();
        // Puts the cursor at the end of the loaded text.
        etRemark.setSelection(etRemark.getText().length());
        etName.setSelection(etName.getText().length());
    }

    /**
     * Cancels only an alarm whose PendingIntent used this request code and the same birthday
     * action as setClock. Extras take no part in the match.
     */
    private void cancleAlarm(int requestCodes) {
        Intent i = new Intent(BirthdayInfoActivity.this, RepeatingAlarm.class);
        i.setAction("com.calendar.shengri");
        PendingIntent sender = PendingIntent.getBroadcast(BirthdayInfoActivity.this, requestCodes, i, 0);
        AlarmManager am;
        am = (AlarmManager) getSystemService(ALARM_SERVICE);
        am.cancel(sender);

    }

    /**
     * Schedules one RTC_WAKEUP broadcast at the picked time minus remindid minutes. For example,
     * remindid 15 moves it 900,000 ms earlier, and 0 fires on time. The title and date travel to
     * RepeatingAlarm as extras. From KitKat on, set became inexact, so setWindow with a
     * zero-length window is used to request exact delivery.
     */
    private void setClock(int requestCode, int remindid) {
        Intent i = new Intent(BirthdayInfoActivity.this, RepeatingAlarm.class);
        i.putExtra("title", etName.getText().toString().trim());
        i.putExtra("date", tvDate.getText().toString().trim());
        i.setAction("com.calendar.shengri");
        PendingIntent sender = PendingIntent.getBroadcast(BirthdayInfoActivity.this, requestCode, i, PendingIntent.FLAG_UPDATE_CURRENT);

        AlarmManager am;
        am = (AlarmManager) getSystemService(ALARM_SERVICE);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            am.setWindow(AlarmManager.RTC_WAKEUP, CalendarUtils.remindTimeCalculator(years, months, days, mHour, mMinute) - remindid * 60 * 1000, 0, sender);
        } else {
            am.set(AlarmManager.RTC_WAKEUP, CalendarUtils.remindTimeCalculator(years, months, days, mHour, mMinute) - remindid * 60 * 1000, sender);
        }
    }
}
