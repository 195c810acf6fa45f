/*
 * Shows one stored schedule entry, found through the "position" extra as a LitePal row id, and
 * lets the user edit or delete it. getlitepalData fills the labels and keeps the text, clock id
 * and start date and time that deleteData needs later. Edit passes the same id to
 * ScheduleEditActivity and closes this screen. Delete first asks for confirmation in a ZyDialog,
 * then removes the row, cancels the AlarmManager alarm by its clock id and removes the calendar
 * event matched by its text and start time.
 */
package com.ralravel.calendar.ui.activitys.calendar.schedule;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.gyf.immersionbar.ImmersionBar;
import com.ralravel.calendar.R;
import com.ralravel.calendar.dialog.ZyDialog;
import com.ralravel.calendar.receivers.RepeatingAlarm;
import com.ralravel.calendar.toolbean.ScheduleBean;
import com.ralravel.calendar.ui.base.BaseActivity;
import com.ralravel.calendar.utils.CalendarUtils;

import org.litepal.crud.DataSupport;

public class ScheduleInfoActivity extends BaseActivity {
    @BindView(R.id.tv_edit)
    TextView tvEdit;
    @BindView(R.id.tv_delete)
    TextView tvDelete;
    @BindView(R.id.tv_content)
    TextView tvContent;
    @BindView(R.id.tv_date)
    TextView tvDate;
    @BindView(R.id.tv_redo)
    TextView tvRedo;
    @BindView(R.id.tv_remind)
    TextView tvRemind;
    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.rl_title)
    RelativeLayout rlTitle;
    @BindView(R.id.iv_bg)
    ImageView ivBg;
    /**
     * Kept as a field so onDestroy can dismiss a dialog that is still showing.
     */
    private ZyDialog dialog;
    ScheduleBean schedule;
    int position;
    String content;
    int clockId;
    /**
     * Start date and time of the entry, used to rebuild the time that locates its calendar event
     * on delete.
     */
    int year,month,day,hour,minute;

    @Override
    protected void initData() {

    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_scheduleinfo;
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        /**
         * 初始化沉浸式
         * Init immersive execution
         */
        ImmersionBar.with(this)
                .transparentStatusBar()
                .statusBarDarkFont(false)
                .init();
        position = getIntent().getIntExtra("position", -1);

        ivBack.setOnClickListener(v -> finish());
        tvEdit.setOnClickListener(v -> {
            Intent intent = new Intent(this, ScheduleEditActivity.class);
            intent.putExtra("position", position);
            startActivity(intent);
            // Closing this screen means returning from the editor does not show the values from
            // before the edit.
            finish();
        });
        getlitepalData(position);
        tvDelete.setOnClickListener(v->{
            dialog = new ZyDialog(ScheduleInfoActivity.this);
            dialog.show();
            // The callback gets true only when the user confirms; any other answer leaves the
            // entry untouched.
            dialog.setOnViewClickListener(aBoolean -> {
                if (aBoolean) {
                    deleteData(position);
                }
            });
        });
    }
    private void deleteData(int position){
        // The row goes first; the alarm id, text and time used next were already copied into
        // fields by getlitepalData.
        DataSupport.delete(ScheduleBean.class, position);
        cancleAlarm(clockId);
        CalendarUtils.deleteCalendarEventRemind(this, content, "日程", CalendarUtils.remindTimeCalculator(year, month, day, hour, minute),
                remindListener);
        finish();
    }
    private void getlitepalData(int position) {
        schedule = DataSupport.find(ScheduleBean.class, position);
        tvContent.setText(schedule.getContext());
        // Date and weekday are shown together, separated by two spaces.
        tvDate.setText(schedule.getDate() + "  " + schedule.getWeek());
        tvRedo.setText(schedule.getRedo());
        tvRemind.setText(schedule.getRemind());
        schedule.getDate();
        content = schedule.getContext();
        clockId = schedule.getClockid();
        year = schedule.getYear();
        month = schedule.getMonth();
        day = schedule.getDay();
        hour = schedule.getHour();
        minute = schedule.getMin();
    }
    /**
     * Rebuilds the intent with the action and request code used by ScheduleEditActivity.setClock;
     * extras are not part of PendingIntent matching, so cancel reaches that alarm.
     */
    private void cancleAlarm(int id) {
        Intent intent = new Intent(this, RepeatingAlarm.class);
        intent.setAction("com.calendar.richeng");
        PendingIntent sender = PendingIntent.getBroadcast(this, id, intent, 0);
        AlarmManager am = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        am.cancel(sender);
    }
    /**
     * Both callbacks are empty, so the result of removing the calendar event is not checked.
     */
    CalendarUtils.onCalendarRemindListener remindListener = new CalendarUtils.onCalendarRemindListener() {
        @Override
        public void onSuccess() {

        }

        @Override
        public void onFailed(Status status) {

        }
    };
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A dialog still on screen is dismissed only while the activity is not finishing, and the
        // reference is then cleared.
        if (dialog != null) {
            if (!this.isFinishing() && dialog.isShowing()) {
                dialog.dismiss();
            }
            dialog = null;
        }
    }
}
