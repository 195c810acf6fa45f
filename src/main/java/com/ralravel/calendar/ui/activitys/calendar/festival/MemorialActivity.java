/*
 * Provides the screen for creating or editing one countdown-day record, stored through LitePal as
 * a BirthdayBean with type 2. An intent extra "id" selects the mode: -1 starts from the current
 * time, and any other value loads that record into the fields. The date picker and the two choice
 * dialogs update the shared year/month/day/hour/minute fields along with remindId and redoId.
 * Saving writes or updates the row and builds a repeat rule from redoId. It then sets or cancels
 * an AlarmManager broadcast keyed by the record's clock id, and adds or removes a system calendar
 * event.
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

/**
 * The date and time fields below are filled either from the current time, from the picker, or from
 * a loaded record, and every save path reads them back.
 */
public class MemorialActivity extends BaseActivity {
    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.tv_sure)
    TextView tvSure;
    @BindView(R.id.tv_remind)
    TextView tvRemind;
    @BindView(R.id.ll_remind)
    LinearLayout llRemind;
    @BindView(R.id.tv_redo)
    TextView tvRedo;
    @BindView(R.id.ll_redo)
    LinearLayout llRedo;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_date)
    TextView tvDate;
    @BindView(R.id.ll_date)
    LinearLayout llDate;
    @BindView(R.id.et_name)
    EditText etName;
    @BindView(R.id.et_remark)
    EditText etRemark;
    private TimePickerView pvTime;

    /**
     * Minutes before the event that the reminder fires, taken from the reminder dialog; -1 means
     * no reminder and skips alarm and calendar setup.
     */
    int remindId = -1;
    /**
     * Repeat choice from the repeat dialog: 0 none, 1 yearly, 2 monthly, 3 weekly, 4 daily; it
     * selects both the calendar rule and the alarm interval.
     */
    int redoId = 0;
    private int years, months, days;
    private int mHour, mMinute;
    /**
     * -1 when creating; otherwise the row that Cover() updates.
     */
    private int id; // 数据库记录id

    private String rule;    //重复系统日历
    private List<DayChooseBean> dayChooseBeans2 = new ArrayList<>();
    private List<DayChooseBean> dayChooseBeans = new ArrayList<>();
    BirthdayBean birthdayBean;
    private String solardate;
    private String remark, content;
    /**
     * Request code of the alarm's PendingIntent; editing reuses the stored value so the same alarm
     * is replaced or cancelled.
     */
    private int clockid; // 闹钟id
    private CalendarUtils.onCalendarRemindListener listener;

    /**
     * Date text as loaded, kept apart from solardate so the old calendar event can still be found
     * after the picker changes the date.
     */
    private String oldSolardate; // 旧的日期

    @Override
    protected void onStartup() {

    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_memorial;
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        ImmersionBar.with(this).transparentStatusBar().statusBarDarkFont(true).init();
        // parseInt of the two-digit text gives back the same number (5 → "05" → 5), so the int
        // fields stay unpadded; the padding only shows in the solardate string.
        DecimalFormat nf = new DecimalFormat("00");
        tvTitle.setText("倒数日");
        ivBack.setOnClickListener(v -> {
            finish();
        });
        // No "id" extra gives -1, which means a new record.
        id= getIntent().getIntExtra("id",-1);
        if (id!=-1) {
            getlitepalData(id);
        }else {
            //日期
            years = Solar.fromDate(new Date()).getYear();
            months = Integer.parseInt(nf.format(Solar.fromDate(new Date()).getMonth()));
            days = Integer.parseInt(nf.format(Solar.fromDate(new Date()).getDay()));
            mHour = Integer.parseInt(nf.format(Solar.fromDate(new Date()).getHour()));
            mMinute = Integer.parseInt(nf.format(Solar.fromDate(new Date()).getMinute()));
            // For 7:04 on 3 March 2024 this yields "2024年03月03日 07:04", the same pattern the
            // picker writes and that stringToLong later parses.
            solardate = years+"年"+nf.format(months)+"月"+nf.format(days)+"日 "+ nf.format(mHour)+":"+nf.format(mMinute);
            tvDate.setText(solardate);

        }
        llDate.setOnClickListener(v -> {
            hideSoftInput();
            // pvTime is assigned further down in this method, and the click can only happen after
            // initViews returns, so it is built by then.
            pvTime.show(llDate);
        });

         // On confirm, the chosen date overwrites both the displayed text and every numeric field,
         // so a later save uses the picked time.
         pvTime = new TimePickerView.Builder(this, (date, v) -> {
            tvDate.setText(ASjlUtils.dateToString(date,"yyyy年MM月dd日 HH:mm"));
            solardate = ASjlUtils.dateToString(date,"yyyy年MM月dd日 HH:mm");
            Calendar calendar = ASjlUtils.dateToCalendar(date);
            years = calendar.get(Calendar.YEAR);
            months = calendar.get(Calendar.MONTH) + 1;
            months   = Integer.parseInt(nf.format(months));
            days = calendar.get(Calendar.DAY_OF_MONTH);
            days   = Integer.parseInt(nf.format(days));
            mHour = calendar.get(Calendar.HOUR_OF_DAY);
            mHour= Integer.parseInt(nf.format(mHour));
            mMinute = calendar.get(Calendar.MINUTE);
            mMinute = Integer.parseInt(nf.format(mMinute));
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
        dayChooseBeans2.add(new DayChooseBean("不提醒", -1));
        dayChooseBeans2.add(new DayChooseBean("正点提醒", 0));
        dayChooseBeans2.add(new DayChooseBean("提前5分钟", 5));
        dayChooseBeans2.add(new DayChooseBean("提前15分钟", 15));
        dayChooseBeans2.add(new DayChooseBean("提前30分钟", 30));
        llRemind.setOnClickListener(v -> {
            DayChooseDialog dialog = new DayChooseDialog(MemorialActivity.this, dayChooseBeans2);
            dialog.show();
            dialog.setOnViewClickListener((name, type) -> {
                // The type of the chosen entry is the minute offset, or -1 for no reminder.
                remindId =type;
                tvRemind.setText(name);
            });
        });

        dayChooseBeans.add(new DayChooseBean("不重复", 0));
        dayChooseBeans.add(new DayChooseBean("按年重复", 1));
        dayChooseBeans.add(new DayChooseBean("按月重复", 2));
        dayChooseBeans.add(new DayChooseBean("按周重复", 3));
        dayChooseBeans.add(new DayChooseBean("按天重复", 4));
        llRedo.setOnClickListener(v -> {
            DayChooseDialog dialog = new DayChooseDialog(MemorialActivity.this, dayChooseBeans);
            dialog.show();
            dialog.setOnViewClickListener((name, type) -> {
                redoId = type;
                tvRedo.setText(name);
            });
        });

        tvSure.setOnClickListener(v -> {
            // Saving needs a non-blank name and date; the remark and the dialogs may stay at their
            // defaults.
            if (TextUtils.isEmpty(etName.getText().toString().trim()) || TextUtils.isEmpty(tvDate.getText().toString().trim())) {
                ToastUtils.showShortToast("请添加内容后进行保存");
                return;
            }
            // The mode is decided by the id from the intent: Add() inserts a row, and Cover()
            // updates the loaded row using the fields filled by getlitepalData.
            if (id==-1){
                Add();
            }else {
                Cover();
            }

        });
    }

    /**
     * 保存数据
     */
    private void Add() {
        Random rand = new Random();  // 创建Random对象
        birthdayBean = new BirthdayBean();
        // Type 2 marks the row as a countdown day within the shared BirthdayBean table.
        birthdayBean.setType(2);
        birthdayBean.setDate(tvDate.getText().toString().trim());
        birthdayBean.setDay(String.valueOf(days));
        birthdayBean.setMonth(String.valueOf(months));
        birthdayBean.setTitle(etName.getText().toString().trim());
        birthdayBean.setRemark(etRemark.getText().toString().trim());
        birthdayBean.setRemind(tvRemind.getText().toString().trim());
        birthdayBean.setRedo(tvRedo.getText().toString().trim());
        birthdayBean.setRemindid(remindId);
        birthdayBean.setRedoid(redoId);
        // Hour and minute are joined unpadded, so 9:05 is stored as "9:5"; getlitepalData splits
        // this form back apart.
        birthdayBean.setTime(mHour+":"+mMinute);
        // A random int becomes the alarm's request code for this record and is saved with it, so
        // later edits can address the same PendingIntent.
        birthdayBean.setClockid(rand.nextInt()); // 添加闹钟id
        // The row is saved before any reminder work, so it stays stored even if date parsing fails
        // below.
        birthdayBean.save();
        // 设置重复
        if (redoId == 0) {
            rule = "";
        } else if (redoId==1){
            //解析：2022年05月12日 14:11此格式
            int year = Integer.parseInt(solardate.substring(0, solardate.indexOf("年")));
            int month = Integer.parseInt(solardate.substring(solardate.indexOf("年") + 1, solardate.indexOf("月")));
            int day = Integer.parseInt(solardate.substring(solardate.indexOf("月") + 1, solardate.indexOf("日")));
            // The yearly rule is only built when the parsed parts fall in these ranges.
            boolean check = year > 0 && year <= 3000 && month > 0 && month <= 12 && day > 0 && day <= 31;
            if (check) {
                rule = "FREQ=YEARLY;BYYEARDAY=" + getNumber(year, month, day);
            }
        }else if (redoId==2){
            // The day is kept as text, so a padded value such as "03" goes into BYMONTHDAY
            // unchanged.
            String day = solardate.substring(solardate.indexOf("月") + 1, solardate.indexOf("日"));
            rule = "FREQ=MONTHLY;INTERVAL=1;WKST=SU;BYMONTHDAY="+day;
        }else if (redoId==3){
            String week = getWeek(setWeek(solardate));
            rule = "FREQ=WEEKLY;INTERVAL=1;WKST=SU;BYDAY=" + week;
        }else{
            rule = "FREQ=DAILY;INTERVAL=1";
        }
        // The AlarmManager alarm is set on every phone type; only the calendar event is skipped
        // when getMobileType() returns "vivo".
        if (remindId != -1) {
            setClock(birthdayBean.getClockid(), remindId, redoId);
            if (!getMobileType().equals("vivo")) {   //判断手机类型
                try {
                    // Start and end are the same timestamp, parsed from the displayed date text.
                    CalendarUtils.addCalendarEventRemind(MemorialActivity.this,
                            etName.getText().toString().trim(),
                            "(倒数日备注)" + etRemark.getText().toString().trim(),
                            ASjlUtils.stringToLong(tvDate.getText().toString().trim(), "yyyy年MM月dd日 HH:mm"),
                            ASjlUtils.stringToLong(tvDate.getText().toString().trim(), "yyyy年MM月dd日 HH:mm"),
                            remindId, listener, rule);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
        }
        finish();
    }

    /**
     * 更新数据
     */
    private void Cover() {
        //更新litepal数据库数据
        ContentValues values = new ContentValues();
        values.put("title", etName.getText().toString().trim());
        values.put("date", tvDate.getText().toString().trim());
        values.put("month", String.valueOf(months));
        values.put("day", String.valueOf(days));
        values.put("type", String.valueOf(2));
        values.put("remark", etRemark.getText().toString().trim());
        values.put("redo", tvRedo.getText().toString().trim());
        values.put("remind", tvRemind.getText().toString().trim());
        values.put("remindid", remindId);
        values.put("redoid", redoId);
        values.put("time", mHour+":"+mMinute);
        // Keeps the loaded clock id, so setClock or cancleAlarm acts on this record's existing
        // PendingIntent.
        values.put("clockid", clockid); // 添加闹钟id
        // Only the row with this id is changed; the repeat rule is rebuilt below from the possibly
        // edited date.
        DataSupport.update(BirthdayBean.class, values, id);//更新数据

        // 设置重复
        if (redoId == 0) {
            rule = "";
        } else if (redoId==1){
            //解析：2022年05月12日 14:11此格式
            int year = Integer.parseInt(solardate.substring(0, solardate.indexOf("年")));
            int month = Integer.parseInt(solardate.substring(solardate.indexOf("年") + 1, solardate.indexOf("月")));
            int day = Integer.parseInt(solardate.substring(solardate.indexOf("月") + 1, solardate.indexOf("日")));
            boolean check = year > 0 && year <= 3000 && month > 0 && month <= 12 && day > 0 && day <= 31;
            if (check) {
                rule = "FREQ=YEARLY;BYYEARDAY=" + getNumber(year, month, day);
            }
        }else if (redoId==2){
            String day = solardate.substring(solardate.indexOf("月") + 1, solardate.indexOf("日"));
            rule = "FREQ=MONTHLY;INTERVAL=1;WKST=SU;BYMONTHDAY="+day;
        }else if (redoId==3){
            String week = getWeek(setWeek(solardate));
            rule = "FREQ=WEEKLY;INTERVAL=1;WKST=SU;BYDAY=" + week;
        }else{
            rule = "FREQ=DAILY;INTERVAL=1";
        }
        // 修改提醒时先取消上次的提醒
        if (remindId != -1) {
            if (!getMobileType().equals("vivo")) {   //判断手机类型
                try {
                    //先取消提醒
                    CalendarUtils.deleteCalendarEventRemind(this, content, "(倒数日备注)" + remark, ASjlUtils.stringToLong(oldSolardate, "yyyy年MM月dd日 HH:mm"), listener);
//设置提醒
                    CalendarUtils.addCalendarEventRemind(MemorialActivity.this,
                            etName.getText().toString().trim(),
                            "(倒数日备注)" + etRemark.getText().toString().trim(),
                            ASjlUtils.stringToLong(tvDate.getText().toString().trim(), "yyyy年MM月dd日 HH:mm"),
                            ASjlUtils.stringToLong(tvDate.getText().toString().trim(), "yyyy年MM月dd日 HH:mm"),
                            remindId, listener, rule);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
//设置提醒
            setClock(clockid, remindId, redoId);
        } else {
//            先取消
            cancleAlarm(clockid);
            try {
                //先取消系统日历提醒
                CalendarUtils.deleteCalendarEventRemind(this, content, "(倒数日备注)" + remark, ASjlUtils.stringToLong(oldSolardate, "yyyy年MM月dd日 HH:mm"), listener);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        finish();
    }

    /**
     * 取消AlarmManager
     *
     * @param clockId
     */
    private void cancleAlarm(int clockId) {
        // The action and component match those used in setClock, and extras are not compared when
        // PendingIntents are matched, so a plain intent with the same request code finds the
        // alarm.
        Intent intent = new Intent(this, RepeatingAlarm.class);
        intent.setAction("com.calendar.daoshuri");
        PendingIntent sender = PendingIntent.getBroadcast(this, clockId, intent, 0);//requestCode
        AlarmManager am = (AlarmManager) getSystemService(ALARM_SERVICE);
        am.cancel(sender);
    }

    /**
     * 获取litepal数据库数据
     *
     * @param old_id
     */
    private void getlitepalData(int old_id) {
        // Runs once from initViews, before any save; it fills content, remark, oldSolardate and
        // clockid, which Cover() relies on.
        birthdayBean = DataSupport.find(BirthdayBean.class, old_id);
        etName.setText(String.valueOf(birthdayBean.getTitle()));
        etRemark.setText(String.valueOf(birthdayBean.getRemark()));
        tvDate.setText(String.valueOf(birthdayBean.getDate()));
        tvRemind.setText(String.valueOf(birthdayBean.getRemind()));
        tvRedo.setText(String.valueOf(birthdayBean.getRedo()));
        // Month and day come from their own stored columns, while the year is parsed from the full
        // date text.
        months=Integer.parseInt(birthdayBean.getMonth());
        days=Integer.parseInt(birthdayBean.getDay());
        // The stored date uses the same pattern the picker writes, so it can be parsed back here.
        years=ASjlUtils.stringToCalendar(birthdayBean.getDate(), "yyyy年MM月dd日 HH:mm").get(Calendar.YEAR);
        etRemark.setSelection(etRemark.getText().length());//将光标移至文字末尾
        etName.setSelection(etName.getText().length());//将光标移至文字末尾
        remindId=birthdayBean.getRemindid();
        redoId=birthdayBean.getRedoid();
        clockid=birthdayBean.getClockid();
        solardate=birthdayBean.getDate();
        oldSolardate=birthdayBean.getDate();
        remark=String.valueOf(birthdayBean.getRemark());
        content=String.valueOf(birthdayBean.getTitle());
        // The time is stored unpadded: "9:5" reads as hour 9 and minute 5.
        mHour=Integer.parseInt(birthdayBean.getTime().split(":")[0]);
        // Index 1 of the split is the minute part.
        mMinute=Integer.parseInt(birthdayBean.getTime().split(":")[1]);
    }

    /**
     * id is the PendingIntent request code, offMin the minutes to fire early, and redoId selects
     * the repeat interval.
     */
    private void setClock(int id,int offMin, int redoId) {
        // This one-day default stays in place for any redoId outside 0 to 4.
        long repeatTime = AlarmManager.INTERVAL_DAY;
        Intent intent = new Intent(this, RepeatingAlarm.class);
        intent.putExtra("title", etName.getText().toString().trim());
        intent.putExtra("date", tvDate.getText().toString().trim());
        intent.setAction("com.calendar.daoshuri");
        PendingIntent sender = PendingIntent.getBroadcast(this, id, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager am = (AlarmManager) getSystemService(ALARM_SERVICE);
        //设置闹钟
        if (redoId == 0) {
            repeatTime = 0;
        } else if (redoId == 1) {
            // 24L makes the product a long: one year is 31,536,000,000 ms, which is far above the
            // int limit.
            repeatTime = 24L * 3600 * 1000 * 365;
        } else if (redoId == 2) {
            // Thirty days is 2,592,000,000 ms, which already exceeds Integer.MAX_VALUE
            // (2,147,483,647), so the long literal is needed here too.
            repeatTime = 24L * 3600 * 1000 * 30;
        } else if (redoId == 3) {
            repeatTime = 24L * 3600 * 1000 * 7;
        } else if (redoId == 4) {
            // One day is 86,400,000 ms, which fits in an int before it is widened to long.
            repeatTime = 24 * 3600 * 1000;
        }

        if (repeatTime == 0) {
            // The trigger is the event time minus the offset, e.g. offMin 15 fires 900,000 ms
            // early; for one-off alarms repeatTime is 0, so it is passed as a zero-length window.
            am.setWindow(AlarmManager.RTC_WAKEUP, CalendarUtils.remindTimeCalculator(years, months, days, mHour, mMinute)-offMin*60*1000, repeatTime, sender);
        } else {
            // The alarm repeats at a fixed interval from the first trigger, so monthly and yearly
            // repeats use 30 and 365 days rather than calendar months and years.
            am.setRepeating(AlarmManager.RTC_WAKEUP, CalendarUtils.remindTimeCalculator(years, months, days, mHour, mMinute)-offMin*60*1000, repeatTime, sender);
        }

    }
}
