/*
 * Lets the user create or edit an anniversary record (type 1), stored through LitePal as a
 * BirthdayBean, and schedules its reminder. initViews reads the "id" extra. A value of -1 starts a
 * new record at the current time, and any other value loads the record through getlitepalData,
 * which also keeps the old title, remark and date. The date picker and the two choice dialogs
 * write shared fields (years, months, days, mHour, mMinute, solardate, remindId, redoId). The
 * confirm button then hands these to Add or Cover. Both methods build a recurrence rule from
 * redoId, pass a calendar event to CalendarUtils except on vivo devices, and set an AlarmManager
 * broadcast to RepeatingAlarm keyed by the record's clockid.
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

/**
 * 纪念日添加与编辑页面
 */
public class CountdownActivity extends BaseActivity {
    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_date)
    TextView tvDate;
    @BindView(R.id.ll_date)
    LinearLayout llDate;
    @BindView(R.id.tv_remind)
    TextView tvRemind;
    @BindView(R.id.ll_remind)
    LinearLayout llRemind;
    @BindView(R.id.tv_redo)
    TextView tvRedo;
    @BindView(R.id.ll_redo)
    LinearLayout llRedo;
    @BindView(R.id.et_name)
    EditText etName;
    @BindView(R.id.tv_sure)
    TextView tvSure;
    @BindView(R.id.et_remark)
    EditText etRemark;
    //提醒id
    int remindId = -1;
    //重复id
    int redoId = 0;
    private TimePickerView pvTime;
    /**
     * Date text in the form yyyy年MM月dd日 HH:mm; Add and Cover slice it at 年, 月 and 日 to build the
     * recurrence rule.
     */
    private String solardate;
    BirthdayBean birthday;
    /**
     * Record id from the intent; -1 means a new record, so the confirm button calls Add instead of
     * Cover.
     */
    private int id;
    private int months;
    private int days;
    private int mHour;
    private int mMinute;
    private int years;
    private List<DayChooseBean> dayChooseBeans2 = new ArrayList<>();
    private List<DayChooseBean> dayChooseBeans = new ArrayList<>();
    /**
     * Request code of the alarm PendingIntent; it must stay the same between setClock and
     * cancleAlarm so they address the same alarm.
     */
    private int clockid;
    /**
     * Date, remark and title as loaded, so Cover can find and delete the calendar event made with
     * the old values before adding the new one.
     */
    private String oldSolardate;
    private CalendarUtils.onCalendarRemindListener listener;
    private  String rule;
    private String  remark;
    private String  content;

    @Override
    public int getLayoutId() {

        return R.layout.activity_countdown;
    }

    /**
     * Wires every control; all later saving reads the fields these listeners fill in.
     */
    @Override
    public void initViews(Bundle savedInstanceState) {
        ImmersionBar.with(this)
                .transparentStatusBar()  //透明状态栏，不写默认透明色
                .statusBarDarkFont(true)   //状态栏字体是深色，不写默认为亮色
                .init();
        // Formatting to "00" and parsing back yields the same int, e.g. 7 → "07" → 7, so the
        // fields hold plain numbers; the padding only matters where df.format builds text.
        DecimalFormat df = new DecimalFormat("00");
        tvTitle.setText("纪念日");
        ivBack.setOnClickListener(view -> finish());
         id = getIntent().getIntExtra("id", -1);
        // Editing loads every field from the stored record; a new record instead defaults to the
        // current date and time.
        if (id!=-1){
            getlitepalData(id);
        }else {
            years = Solar.fromDate(new Date()).getYear();
            months = Integer.parseInt(df.format(Solar.fromDate(new Date()).getMonth()));
            days = Integer.parseInt(df.format(Solar.fromDate(new Date()).getDay()));
            mHour = Integer.parseInt(df.format(Solar.fromDate(new Date()).getHour()));
            mMinute = Integer.parseInt(df.format(Solar.fromDate(new Date()).getMinute()));
            solardate = years + "年" + df.format(months) + "月" + df.format(days) + "日 " + df.format(mHour) + ":" + df.format(mMinute);
            tvDate.setText(solardate);
        }
        // pvTime is only assigned further down, which works because this lambda reads the field
        // when the row is clicked, after initViews has finished.
        llDate.setOnClickListener(view -> {
            hideInput();
            pvTime.show(llDate);
        });


        // The picker result overwrites both the displayed text and every date field, so the saved
        // text and the numbers used for the alarm stay in step.
        pvTime = new TimePickerView.Builder(this, (date, v) -> {
            tvDate.setText(ASjlUtils.dateToString(date, "yyyy年MM月dd日 HH:mm"));
            solardate = ASjlUtils.dateToString(date, "yyyy年MM月dd日 HH:mm");
            Calendar c = ASjlUtils.dateToCalendar(date);
            years = c.get(Calendar.YEAR);
            // Calendar.MONTH is zero-based, so 1 is added to store months as 1 to 12, the same
            // range the Solar path above produces.
            months = Integer.parseInt(df.format(c.get(Calendar.MONTH) +1));
            days = Integer.parseInt(df.format(c.get(Calendar.DAY_OF_MONTH)));
            mHour = Integer.parseInt(df.format(c.get(Calendar.HOUR_OF_DAY)));
            mMinute = Integer.parseInt(df.format(c.get(Calendar.MINUTE)));
        })
                .setType(new boolean[]{true, true, true, true, true, false})// 显示年月日时分，不显示秒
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
        // The second value of each bean is the minute offset stored in remindId.
        dayChooseBeans2.add(new DayChooseBean("不提醒", -1));
        dayChooseBeans2.add(new DayChooseBean("正点提醒", 0));
        dayChooseBeans2.add(new DayChooseBean("提前5分钟", 5));
        dayChooseBeans2.add(new DayChooseBean("提前15分钟", 15));
        dayChooseBeans2.add(new DayChooseBean("提前30分钟", 30));
        llRemind.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final DayChooseDialog dialog = new DayChooseDialog(CountdownActivity.this, dayChooseBeans2);
                dialog.show();

                // Here id is the chosen option's value, not the activity's record id field.
                dialog.setOnViewClickListener((name, id) -> {
                    remindId=id;
                    tvRemind.setText(name);
                });
            }
        });

        // The values 0 to 4 are the redoId cases handled by the rule branches and by the switch in
        // setClock.
        dayChooseBeans.add( new DayChooseBean("不重复", 0));
        dayChooseBeans.add(new DayChooseBean("按年重复", 1));
        dayChooseBeans.add(new DayChooseBean("按月重复", 2));
        dayChooseBeans.add(new DayChooseBean("按周重复", 3));
        dayChooseBeans.add(new DayChooseBean("按天重复", 4));
        llRedo.setOnClickListener(view -> {
            final DayChooseDialog dialog = new DayChooseDialog(CountdownActivity.this, dayChooseBeans);
            dialog.show();
            dialog.setOnViewClickListener((name, id1) -> {
                redoId = id1;
                tvRedo.setText(name);
            });
        });
        tvSure.setOnClickListener(view -> {
            // Both the trimmed name and the date text must be non-empty; otherwise nothing is
            // saved and a toast asks for content.
            if (!TextUtils.isEmpty(etName.getText().toString().trim()) && !TextUtils.isEmpty(tvDate.getText().toString().trim())) {
                if (id==-1){
                    Add();
                }else {
                    Cover();
                }

            }else {
                ToastUtils.showShortToast("请添加内容后进行保存");
            }
        });
    }

    /**
     * Saves edits to the existing row, then replaces the reminder: the old calendar event is
     * deleted and a new one added, or, when remindId is -1, the alarm and the old event are
     * removed.
     */
    private void Cover() {
        ContentValues values = new ContentValues();
        values.put("title", etName.getText().toString().trim());
        values.put("date", tvDate.getText().toString().trim());
        values.put("month",String.valueOf(months));
        values.put("day", String.valueOf(days));
        values.put("type", String.valueOf(1));
        values.put("remark", etRemark.getText().toString().trim());
        values.put("redo", tvRedo.getText().toString().trim());
        values.put("remind", tvRemind.getText().toString().trim());
        values.put("remindid", remindId);
        values.put("redoid", redoId);
        // Hour and minute are joined without padding, e.g. 9 and 5 give "9:5"; getlitepalData
        // splits this text back on ":".
        values.put("time", mHour + ":" + mMinute);
        values.put("clockid",clockid);
        // Updates only the row whose primary key equals id, with the values put above.
        DataSupport.update(BirthdayBean.class, values, id);

        if (redoId == 0) {
            // "No repeat" is an empty rule, as in Add.
            rule = "";
        } else if (redoId == 1) {//按年
            // Year, month and day are the text before 年, between 年 and 月, and between 月 and 日 of
            // solardate.
            int year = Integer.parseInt(solardate.substring(0, solardate.indexOf("年")));
            int month = Integer.parseInt(solardate.substring(solardate.indexOf("年") + 1, solardate.indexOf("月")));
            int day = Integer.parseInt(solardate.substring(solardate.indexOf("月") + 1, solardate.indexOf("日")));
            if (year > 0 && year <= 3000 && month > 0 && month <= 12 && day > 0 && day <= 31) {
                rule = "FREQ=YEARLY;BYYEARDAY=" + getNumber(year, month, day);
            }
        } else if (redoId == 2) {
            // The day is taken as raw text between 月 and 日, so a day such as "07" keeps its
            // leading zero in the rule.
            rule = "FREQ=MONTHLY;INTERVAL=1;WKST=SU;BYMONTHDAY=" + solardate.substring(solardate.indexOf("月") + 1, solardate.indexOf("日"));
        } else if (redoId == 3) {
            rule = "FREQ=WEEKLY;INTERVAL=1;WKST=SU;BYDAY=" + getWeek(setWeek(solardate));
        } else {
            rule = "FREQ=DAILY;INTERVAL=1";
        }
        if (remindId != -1) {
            // On vivo devices the calendar event is not touched, and only the alarm below is set.
            if (!getMobileType().equals("vivo")){
                try {
                    //删除之前的
                    CalendarUtils.deleteCalendarEventRemind(this, content, "(纪念日备注)" + remark, ASjlUtils.stringToLong(oldSolardate, "yyyy年MM月dd日 HH:mm"), listener);
                    //添加新的
                    CalendarUtils.addCalendarEventRemind(this, etName.getText().toString().trim(), "(纪念日备注)" + etRemark.getText().toString().trim(),ASjlUtils.stringToLong(tvDate.getText().toString().trim(), "yyyy年MM月dd日 HH:mm"), ASjlUtils.stringToLong(tvDate.getText().toString().trim(), "yyyy年MM月dd日 HH:mm"), remindId, listener, rule);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
            // Reuses the stored clockid, so FLAG_UPDATE_CURRENT in setClock replaces the earlier
            // alarm for this record.
            setClock(clockid,remindId, redoId);
        }else{
            cancleAlarm(clockid);
            try {
                // The old event is deleted on every device here, including vivo.
                CalendarUtils.deleteCalendarEventRemind(this, content, "(纪念日备注)" + remark, ASjlUtils.stringToLong(oldSolardate, "yyyy年MM月dd日 HH:mm"), listener);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        finish();
    }
    //取消闹钟
    private void cancleAlarm(int clockid) {
        // The intent must have the same target class and action as in setClock for the
        // PendingIntent to match; extras are not part of the match, so title and date can be left
        // out.
        Intent intent = new Intent(CountdownActivity.this, RepeatingAlarm.class);
        intent.setAction("com.calendar.jinianri");
        PendingIntent op = PendingIntent.getBroadcast(CountdownActivity.this, clockid,intent, 0);
        AlarmManager alarm = (AlarmManager) CountdownActivity.this.getSystemService(ALARM_SERVICE);
        alarm.cancel(op);
    }

    /**
     * Fills the views and every shared field from the stored record, and copies the old date,
     * remark and title for Cover's delete step.
     */
    private void getlitepalData(int id) {
        birthday = DataSupport.find(BirthdayBean.class, id);
        etName.setText(String.valueOf(birthday.getTitle()));
        etRemark.setText(String.valueOf(birthday.getRemark()));
        tvDate.setText(String.valueOf(birthday.getDate()));
        tvRemind.setText(String.valueOf(birthday.getRemind()));
        tvRedo.setText(String.valueOf(birthday.getRedo()));
        months = Integer.parseInt(birthday.getMonth());
        days = Integer.parseInt(birthday.getDay());
        // The year is parsed from the stored date text, while month and day come from their own
        // columns.
        years = ASjlUtils.stringToCalendar(birthday.getDate(), "yyyy年MM月dd日 HH:mm").get(Calendar.YEAR);
        etRemark.setSelection(etRemark.getText().length());
        etName.setSelection(etName.getText().length());
        remindId = birthday.getRemindid();
        redoId = birthday.getRedoid();
        clockid=birthday.getClockid();
        solardate = birthday.getDate();
        oldSolardate = birthday.getDate();
        remark =String.valueOf(birthday.getRemark());
        content =String.valueOf(birthday.getTitle());
        //时间按"时:分"保存，时和分可能只有一位
        String[] time = birthday.getTime().split(":");
        // Splitting "9:5" gives ["9", "5"], and parseInt accepts one- or two-digit parts alike.
        mHour = Integer.parseInt(time[0]);
        mMinute = Integer.parseInt(time[1]);


    }

    @Override
    protected void initData() {

    }
    /**
     * Sets a wake-up broadcast to RepeatingAlarm that fires remindId minutes before the event
     * time. A one-shot window is used when there is no repeat, and a fixed repeat interval
     * otherwise.
     */
    private void  setClock(int clockId, int remindId, int redoid){
        AlarmManager alarmManager;
        PendingIntent pendingIntent;
        Intent intent = new Intent(CountdownActivity.this, RepeatingAlarm.class);
        intent.putExtra("title", etName.getText().toString().trim());
        intent.putExtra("date", tvDate.getText().toString().trim());
        intent.setAction("com.calendar.jinianri");
        //请求码相同的PendingIntent会覆盖之前的闹钟
        pendingIntent = PendingIntent.getBroadcast(CountdownActivity.this,clockId , intent, PendingIntent.FLAG_UPDATE_CURRENT);
        alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
        long period  = 0;
        // Periods are fixed lengths: 365 days for yearly, 30 for monthly, 7 for weekly, and one
        // day for daily or any other value.
        switch (redoid){
            case 0:
                break;
            case 1:
                period = AlarmManager.INTERVAL_DAY * 365;
                break;
            case 2:
                period = AlarmManager.INTERVAL_DAY * 30;
                break;
            case 3:
                period = AlarmManager.INTERVAL_DAY * 7;
                break;
            default:
                period = AlarmManager.INTERVAL_DAY ;
                break;

        }
        if (period == 0) {

            // The trigger is the event time minus remindId minutes; e.g. remindId 15 moves it 15 ×
            // 60 × 1000 = 900000 ms earlier, and 0 fires at the event time itself.
            alarmManager.setWindow(AlarmManager.RTC_WAKEUP, CalendarUtils.remindTimeCalculator(years, months,days,mHour,mMinute) - remindId * 60 * 1000, period, pendingIntent);
        } else {
            alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, CalendarUtils.remindTimeCalculator(years, months,days,mHour,mMinute) - remindId * 60 * 1000, period, pendingIntent);
        }
    }
    /**
     * Saves a new record, then, if a reminder is chosen, adds the calendar event and the alarm.
     * Without a reminder, only the record is saved.
     */
    private void Add(){
        Random rand = new Random();
        birthday = new BirthdayBean();
        birthday.setType(1);//类型：纪念日
        birthday.setDate(tvDate.getText().toString().trim());
        birthday.setDay(String.valueOf(days));
        birthday.setMonth(String.valueOf(months));
        birthday.setTitle(etName.getText().toString().trim());
        birthday.setRemark(etRemark.getText().toString().trim());
        birthday.setRemind(tvRemind.getText().toString().trim());
        birthday.setRedo(tvRedo.getText().toString().trim());
        birthday.setRemindid(remindId);
        birthday.setRedoid(redoId);
        birthday.setTime(mHour + ":" + mMinute);
        // A random int becomes the alarm request code; it is saved with the record so later edits
        // and cancels can reach the same PendingIntent.
        birthday.setClockid(rand.nextInt());
        birthday.save();

        // These rule branches mirror Cover.
        if (redoId == 0) {
            rule = "";
        } else if (redoId == 1) {//按年
            int year = Integer.parseInt(solardate.substring(0, solardate.indexOf("年")));
            int month = Integer.parseInt(solardate.substring(solardate.indexOf("年") + 1, solardate.indexOf("月")));
            int day = Integer.parseInt(solardate.substring(solardate.indexOf("月") + 1, solardate.indexOf("日")));
            if (year > 0 && year <= 3000 && month > 0 && month <= 12 && day > 0 && day <= 31) {
                rule = "FREQ=YEARLY;BYYEARDAY=" + getNumber(year, month, day);
            }
        } else if (redoId == 2) {
            rule = "FREQ=MONTHLY;INTERVAL=1;WKST=SU;BYMONTHDAY=" + solardate.substring(solardate.indexOf("月") + 1, solardate.indexOf("日"));
        } else if (redoId == 3) {
            rule = "FREQ=WEEKLY;INTERVAL=1;WKST=SU;BYDAY=" + getWeek(setWeek(solardate));
        } else {
            rule = "FREQ=DAILY;INTERVAL=1";
        }
        if (remindId!=-1){
            if (!getMobileType().equals("vivo")){
                try {
                    CalendarUtils.addCalendarEventRemind(this, etName.getText().toString().trim(), "(纪念日备注)" + etRemark.getText().toString().trim(),ASjlUtils.stringToLong(tvDate.getText().toString().trim(), "yyyy年MM月dd日 HH:mm"), ASjlUtils.stringToLong(tvDate.getText().toString().trim(), "yyyy年MM月dd日 HH:mm"), remindId, listener, rule);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
          // Uses the clockid saved on the record a few lines above, which Cover later reads back
          // through getlitepalData.
          setClock(birthday.getClockid(),remindId, redoId);
        }
        finish();

    }
}
