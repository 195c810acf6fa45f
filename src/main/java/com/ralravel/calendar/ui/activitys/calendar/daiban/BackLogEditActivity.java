/*
 * An Android screen for creating or editing one to-do entry: a title, a done checkbox, a list of
 * sub-items and an optional reminder time. A "position" extra of -1 means a new entry; any other
 * value is used as the LitePal row id, loaded by getlitepalData and later overwritten by Cover.
 * Otherwise Add inserts a new row. Whenever a reminder is kept, both paths add a system calendar
 * event and an AlarmManager broadcast to RepeatingAlarm. The broadcast is keyed by the entry's
 * stored clockid, so a later edit can replace or cancel the same alarm.
 */
package com.ralravel.calendar.ui.activitys.calendar.daiban;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.bigkoo.pickerview.TimePickerView;
import com.gyf.immersionbar.ImmersionBar;
import com.ralravel.calendar.R;
import com.ralravel.calendar.receivers.RepeatingAlarm;
import com.ralravel.calendar.toolbean.BackLogBean;
import com.ralravel.calendar.toolbean.ItemBackLogBean;
import com.ralravel.calendar.ui.adapter.BackLogAdapter;
import com.ralravel.calendar.ui.base.BaseActivity;
import com.ralravel.calendar.utils.ASjlUtils;
import com.ralravel.calendar.utils.CalendarUtils;
import com.ralravel.calendar.utils.ToastUtils;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Random;

import org.litepal.crud.DataSupport;

public class BackLogEditActivity extends BaseActivity {
    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.et_title)
    EditText etTitle;
    @BindView(R.id.checkbox)
    CheckBox checkbox;
    @BindView(R.id.et_item_content)
    EditText etItemContent;
    @BindView(R.id.recyclerview)
    RecyclerView recyclerview;
    @BindView(R.id.iv_delete)
    ImageView ivDelete;
    @BindView(R.id.ll_remind)
    LinearLayout llRemind;
    @BindView(R.id.tv_remind)
    TextView tvRemind;
    @BindView(R.id.tv_sure)
    TextView tvSure;

    /**
     * Completion flag stored with the entry, 1 when the main checkbox is checked and 0 otherwise;
     * kept in step by the checked-change listener.
     */
    int clicked = 0;
    BackLogBean backLog;
    /**
     * -1 means no reminder; otherwise the number of minutes before solardate that setClock fires
     * the alarm. The picker sets it to 0, so the alarm fires at the chosen minute.
     */
    int remindId = -1;
    /**
     * Reminder time as text in the "yyyy年MM月dd日 HH:mm" pattern; every parse and format in this
     * class uses that same pattern.
     */
    private String solardate;
    /**
     * Reminder time as loaded, kept apart from solardate so Cover can find and delete the old
     * calendar event after the user picks a new time.
     */
    private String oldSolardate;
    private TimePickerView pvTime;
    /**
     * -1 for a new entry, else the database id that is both loaded and updated.
     */
    private int position;
    private String content;
    /**
     * Alarm request code saved with the entry; reusing it lets setClock replace and cancelAlarm
     * remove the alarm set earlier.
     */
    private int clockid;
    private CalendarUtils.onCalendarRemindListener listener;

    List<ItemBackLogBean> itemBeans = new ArrayList<>();
    BackLogAdapter adapter;

    @Override
    public int getLayoutId() {
        return R.layout.activity_backlog_edit;
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        ImmersionBar.with(BackLogEditActivity.this).transparentStatusBar().statusBarDarkFont(true).init();
        tvTitle.setText("编辑待办");
        ivBack.setOnClickListener(v -> finish());
        // Loading must fill itemBeans before the adapter is built from that list, since this call
        // replaces the list object.
        position = getIntent().getIntExtra("position", -1);
        if (position != -1) {
            getlitepalData(position);
        }

        etTitle.setHorizontallyScrolling(true);
        etItemContent.setHorizontallyScrolling(true);

        checkbox.setOnCheckedChangeListener((buttonView, isChecked) -> {
            clicked = isChecked ? 1 : 0;
        });

        // Enter turns the trimmed text into a new sub-item and clears the field. Returning true
        // consumes the key so no newline is typed. The matching key-up then finds the field empty
        // and adds nothing.
        etItemContent.setOnKeyListener((v, keyCode, event) -> {
            if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                if (!TextUtils.isEmpty(etItemContent.getText().toString().trim())) {
                    ItemBackLogBean itemBackLogBean = new ItemBackLogBean(etItemContent.getText().toString().trim());
                    adapter.addData(itemBackLogBean);
                    etItemContent.setText("");
                }
                return true;
            }
            return false;
        });
        // Done, Send and Enter are swallowed, so the title stays a single line and the keyboard
        // action does nothing else.
        etTitle.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_DONE
                    || actionId == EditorInfo.IME_ACTION_SEND
                    || (event != null && KeyEvent.KEYCODE_ENTER == event.getKeyCode() && event.getAction() == KeyEvent.ACTION_DOWN)) {
                return true;
            }
            return false;
        });
        // Clearing the reminder only resets the fields; any existing alarm and calendar event are
        // removed when Cover sees remindId == -1.
        ivDelete.setOnClickListener(v -> {
            remindId = -1;
            tvRemind.setText("添加提醒");
            ivDelete.setVisibility(View.INVISIBLE);
        });
        llRemind.setOnClickListener(view -> {
            hideKeyboard();
            pvTime.show(llRemind);
        });
        // Year to minute only (no seconds); choosing a time turns the reminder on with a
        // zero-minute offset.
        pvTime = new TimePickerView.Builder(this, (date, v) -> {
            remindId = 0;
            ivDelete.setVisibility(View.VISIBLE);
            tvRemind.setText(ASjlUtils.dateToString(date, "yyyy年MM月dd日 HH:mm"));
            solardate = ASjlUtils.dateToString(date, "yyyy年MM月dd日 HH:mm");
        }).setType(new boolean[]{true, true, true, true, true, false}).setLabel(" 年", "月", "日", "时", "分", "")
                .isCenterLabel(true).setDividerColor(Color.parseColor("#ededed")) //设置分割线的颜色
                .setLineSpacingMultiplier(2.0f)//设置间距倍数
                .setTextColorCenter(Color.parseColor("#cf3f3f")) //设置选中项文字颜色
                .setTextColorOut(Color.parseColor("#999999")) //设置没被选中项文字颜色
                .setSubmitColor(Color.parseColor("#cf3f3f")).setCancelColor(Color.parseColor("#999999"))
                .setContentSize(15).setDecorView(null).build();

        // An empty trimmed title blocks saving; otherwise position picks insert or update.
        tvSure.setOnClickListener(v -> {
            if (TextUtils.isEmpty(etTitle.getText().toString().trim())) {
                ToastUtils.showShortToast("待办名称不能为空哦~");
            } else {
                if (position == -1) {
                    Add();
                } else {
                    Cover();
                }
            }
        });
    }

    private void Add() {
        Random random = new Random();
        // Random request code so each new entry gets its own PendingIntent and does not overwrite
        // another entry's alarm.
        int newClockId = random.nextInt();
        backLog = new BackLogBean();
        backLog.setClicked(clicked);
        backLog.setTitle(etTitle.getText().toString().trim());
        backLog.setItembean(itemBeans);
        backLog.setRemind(tvRemind.getText().toString().trim());
        backLog.setRemindid(remindId);
        backLog.setDate(solardate);
        backLog.setClockid(newClockId);
        backLog.save();
        if (remindId != -1) {
            // The calendar event is skipped for the excluded mobile type, but setClock still
            // schedules the alarm there.
            if (!BaseActivity.getMobileType().equals("vivo")) {
                try {
                    CalendarUtils.addCalendarEventRemind(BackLogEditActivity.this, etTitle.getText().toString().trim(), "待办事项", ASjlUtils.stringToLong(solardate, "yyyy年MM月dd日 HH:mm"), ASjlUtils.stringToLong(solardate, "yyyy年MM月dd日 HH:mm"), remindId, listener, "");
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
            setClock(newClockId, remindId, etTitle.getText().toString().trim(), solardate);
        }
        finish();
    }

    /**
     * Rebuilds every column from the current screen state and writes it over the row whose id is
     * position. The clockid is kept, so the same alarm slot is reused.
     */
    private void Cover() {
        backLog = new BackLogBean();
        backLog.setItembean(itemBeans);
        ContentValues values = new ContentValues();
        values.put("clicked", clicked);
        values.put("title", etTitle.getText().toString().trim());
        // The item list reaches the column through a fresh BackLogBean holding itemBeans.
        values.put("itembean", backLog.getItembean());
        values.put("remind", tvRemind.getText().toString().trim());
        values.put("remindid", remindId);
        values.put("date", solardate);
        values.put("clockid", clockid);
        // 更新 BackLogBean 表
        DataSupport.update(BackLogBean.class, values, position);
        //设置日历提醒
        if (remindId != -1) {
            if (!BaseActivity.getMobileType().equals("vivo")) {
                try {
                    // The old event is matched by the title and time it had when loaded (content,
                    // oldSolardate), so it is deleted before the new one is added.
                    CalendarUtils.deleteCalendarEventRemind(BackLogEditActivity.this, content, "待办事项", ASjlUtils.stringToLong(oldSolardate, "yyyy年MM月dd日 HH:mm"), listener);
                    CalendarUtils.addCalendarEventRemind(BackLogEditActivity.this, etTitle.getText().toString().trim(), "待办事项", ASjlUtils.stringToLong(solardate, "yyyy年MM月dd日 HH:mm"), ASjlUtils.stringToLong(solardate, "yyyy年MM月dd日 HH:mm"), remindId, listener, "");
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
            // FLAG_UPDATE_CURRENT in setClock replaces the extras of the alarm with this clockid,
            // and setting it again moves its time.
            setClock(clockid, remindId, etTitle.getText().toString().trim(), tvRemind.getText().toString().trim());
        } else {
            // Reminder switched off: the alarm and the old calendar event are both removed.
            cancleAlarm(clockid);
            try {
                CalendarUtils.deleteCalendarEventRemind(BackLogEditActivity.this, content, "待办事项", ASjlUtils.stringToLong(oldSolardate, "yyyy年MM月dd日 HH:mm"), listener);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        finish();
    }

    /**
     * Builds an intent with the same component, action and request code as setClock. PendingIntent
     * matching ignores extras, so this finds and cancels that alarm.
     */
    private void cancleAlarm(int clockid) {
        Intent intent = new Intent(BackLogEditActivity.this, RepeatingAlarm.class);
        intent.setAction("com.calendar.daiban");
        PendingIntent pIntent = PendingIntent.getBroadcast(BackLogEditActivity.this, clockid, intent, 0);

        AlarmManager alarms = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        alarms.cancel(pIntent);
    }

    private void getlitepalData(int id) {
        backLog = DataSupport.find(BackLogBean.class, id);
        itemBeans = backLog.getItembeans();
        etTitle.setText(String.valueOf(backLog.getTitle()));
        remindId = backLog.getRemindid();
        solardate = backLog.getDate();
        oldSolardate = backLog.getDate();
        clockid = backLog.getClockid();
        // The reminder label shows the stored time only when a reminder is on; otherwise it keeps
        // the layout's default text.
        if (remindId != -1) {
            tvRemind.setText(solardate);
        }
        if (!TextUtils.isEmpty(solardate)) {
            ivDelete.setVisibility(View.VISIBLE);
        } else {
            ivDelete.setVisibility(View.INVISIBLE);
        }
        content = String.valueOf(backLog.getTitle());
        // Done state of the entry restored from the stored 0/1 value.
        checkbox.setChecked(backLog.getClicked() == 0 ? false : true);
        clicked = backLog.getClicked();
        etTitle.setSelection(etTitle.getText().length());
    }

    /**
     * The fire time comes from the field solardate; remindDate is only passed as an extra.
     * Example: solardate 10:30 with remindId 15 gives 10:30 minus 15 × 60 × 1000 ms, i.e. 10:15.
     */
    private void setClock(int clockid, int remindId, String content, String remindDate) {
        Intent intent = new Intent(BackLogEditActivity.this, RepeatingAlarm.class);

        intent.putExtra("title", content);
        intent.putExtra("date", remindDate);
        intent.setAction("com.calendar.daiban");
        PendingIntent pIntent = PendingIntent.getBroadcast(BackLogEditActivity.this, clockid, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        AlarmManager alarms = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        Calendar calendar = ASjlUtils.stringToCalendar(solardate, "yyyy年MM月dd日 HH:mm");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Calendar.MONTH is zero-based, hence +1. From KitKat on, set() may be batched, so a
            // zero-length window asks for delivery at the exact time.
            alarms.setWindow(AlarmManager.RTC_WAKEUP, CalendarUtils.remindTimeCalculator(calendar.get(Calendar.YEAR), (calendar.get(Calendar.MONTH) + 1), calendar.get(Calendar.DAY_OF_MONTH), calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE)) - remindId * 60 * 1000, 0, pIntent);
        } else {
            alarms.set(AlarmManager.RTC_WAKEUP, CalendarUtils.remindTimeCalculator(calendar.get(Calendar.YEAR), (calendar.get(Calendar.MONTH) + 1), calendar.get(Calendar.DAY_OF_MONTH), calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE)) - remindId * 60 * 1000, pIntent);
        }
    }


    @Override
    protected void initAction() {
        // The adapter is built from itemBeans, which must already hold any loaded items.
        adapter = new BackLogAdapter(itemBeans);
        recyclerview.setLayoutManager(new LinearLayoutManager(this));
        recyclerview.setAdapter(adapter);

        // Clicking the main checkbox sets every sub-item to its new state. Both branches pass
        // isChecked(), so checking marks all items and unchecking clears all.
        checkbox.setOnClickListener(v -> {
            if (checkbox.isChecked()) {
                for (ItemBackLogBean itemBeans : itemBeans) {
                    itemBeans.setClicked(checkbox.isChecked());
                }
            } else {
                for (ItemBackLogBean itemBeans : itemBeans) {
                    itemBeans.setClicked(checkbox.isChecked());
                }
            }
            adapter.notifyDataSetChanged();
        });
        adapter.addChildClickViewIds(R.id.item_checkbox);
        // Toggles the tapped item. Unchecking any item also unchecks the main box, which through
        // its change listener sets clicked to 0. Checking an item never re-checks the main box.
        adapter.setOnItemChildClickListener((adapter1, view, position) -> {
            if (adapter.getData().get(position).isClicked()) {
                itemBeans.get(position).setClicked(false);
                checkbox.setChecked(false);
            } else {
                itemBeans.get(position).setClicked(true);
            }
            adapter.notifyDataSetChanged();
        });
    }
}
