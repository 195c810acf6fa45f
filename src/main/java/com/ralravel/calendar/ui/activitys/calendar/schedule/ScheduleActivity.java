/*
 * Shows the stored schedule entries loaded from a LitePal table, with a search bar that filters
 * them by their text, and lets the user open, edit or delete an entry. The list is reloaded from
 * the database on every resume and on pull-to-refresh, and each bean is flattened into a string
 * map that the adapters read by key. Deleting removes the database row, the matching system
 * calendar reminder and the alarm keyed by the stored clock id, then reloads. scheduleBeans keeps
 * the same order as arrayList, which lets deleteData index it by adapter position.
 */
package com.ralravel.calendar.ui.activitys.calendar.schedule;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.gyf.immersionbar.ImmersionBar;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.ralravel.calendar.R;
import com.ralravel.calendar.dialog.ToolsDialog;
import com.ralravel.calendar.dialog.ZyDialog;
import com.ralravel.calendar.receivers.RepeatingAlarm;
import com.ralravel.calendar.toolbean.ScheduleBean;
import com.ralravel.calendar.ui.adapter.ScheduleAdapter;
import com.ralravel.calendar.ui.adapter.ScheduleSearchAdapter;
import com.ralravel.calendar.ui.base.BaseActivity;
import com.ralravel.calendar.utils.ASjlUtils;
import com.ralravel.calendar.utils.CalendarUtils;
import com.ralravel.calendar.utils.CustomDecoration;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.litepal.crud.DataSupport;

public class ScheduleActivity extends BaseActivity {


    /**
     * Pull-to-refresh wrapper around the list; load-more is turned off and a refresh reloads
     * everything.
     */
    @BindView(R.id.smartrefreshlayout)
    SmartRefreshLayout smartrefreshlayout;
    /*日程列表*/
    @BindView(R.id.recyclerview)
    RecyclerView recyclerView;
    /*返回*/
    @BindView(R.id.iv_back)
    ImageView ivBack;
    /*添加*/
    @BindView(R.id.tv_add)
    TextView tvAdd;
    /*标题*/
    @BindView(R.id.tv_title)
    TextView tvTitle;
    /**
     * Search icon, made visible in initViews; tapping it opens the search bar.
     */
    @BindView(R.id.iv_search)
    ImageView ivSearch;

    /*搜索框*/
    @BindView(R.id.rl_search)
    RelativeLayout rlSearch;
    @BindView(R.id.iv_cancel)
    ImageView ivCancel;
    @BindView(R.id.et_search)
    EditText etSearch;
    /**
     * Search results list, shown only while the query is non-empty and has at least one match.
     */
    @BindView(R.id.rv_history)
    RecyclerView rvHistory;

    /**
     * Empty-state view, shown when the table has no rows at all.
     */
    @BindView(R.id.ll_null)
    LinearLayout llNull;

    /*日程列表*/
    private List<Map<String, String>> arrayList = new ArrayList<>();

    /*搜索列表*/
    private List<Map<String, String>> arraySearchList = new ArrayList<>();
    /**
     * Replaced on each load by the query result; its index order matches the rows in arrayList, so
     * a list position also points at the right bean here.
     */
    List<ScheduleBean> scheduleBeans = new ArrayList<>();

    private CalendarUtils.onCalendarRemindListener listener;


    @Override
    public int getLayoutId() {
        return R.layout.activity_schedule;
    }

    @Override
    public void initViews(Bundle savedInstanceState) {

        // Transparent status bar with light icons, since statusBarDarkFont is false.
        ImmersionBar.with(this).transparentStatusBar().statusBarDarkFont(false).init();

        ivSearch.setVisibility(View.VISIBLE);
        /*标题*/
        tvTitle.setText("日程");
        /*返回*/
        ivBack.setOnClickListener(v -> finish());
        /*添加*/
        tvAdd.setOnClickListener(v -> {
            // The search bar and keyboard are closed first so the plain list shows when the user
            // comes back from the editor.
            rlSearch.setVisibility(View.GONE);
            hideSoftKeyboard();
            startActivity(new Intent(this, ScheduleEditActivity.class));
        });

        ivSearch.setOnClickListener(view -> rlSearch.setVisibility(View.VISIBLE));
        // setText("") also fires onTextChanged with empty text, which hides the results a second
        // time without running a query.
        ivCancel.setOnClickListener(view -> {
            rlSearch.setVisibility(View.GONE);
            rvHistory.setVisibility(View.GONE);
            etSearch.setText("");
            hideSoftKeyboard();
        });

        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // A database query runs on every keystroke; empty text only hides the results and
                // leaves the old search rows in the hidden list.
                if (!TextUtils.isEmpty(charSequence)) {
                    getSearchDatas(charSequence.toString());

                } else {
                    rvHistory.setVisibility(View.GONE);
                }

            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

    }

    ScheduleAdapter scheduleAdapter;
    ScheduleSearchAdapter scheduleSearchAdapter;

    @Override
    protected void setupAdapters() {
        // The adapter wraps arrayList, which getlitepalData clears and refills before calling
        // replaceData.
        scheduleAdapter = new ScheduleAdapter((arrayList));
        CustomDecoration mItemDecoration = new CustomDecoration(this, LinearLayout.VERTICAL, R.drawable.divider_love, ASjlUtils.dip2px(this, 2));

        recyclerView.addItemDecoration(mItemDecoration);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(scheduleAdapter);


        //搜索
        scheduleSearchAdapter = new ScheduleSearchAdapter((arraySearchList));
        CustomDecoration decoration = new CustomDecoration(this, LinearLayout.VERTICAL, R.drawable.divider_love, ASjlUtils.dip2px(this, 2));
        rvHistory.addItemDecoration(decoration);
        rvHistory.setLayoutManager(new LinearLayoutManager(this));
        rvHistory.setAdapter(scheduleSearchAdapter);

        // 注册项目点击事件
        scheduleAdapter.setOnItemClickListener((adapter, view, position) -> {
            // The map holds the stored primary key as a string, for example "7", which becomes int
            // 7 under the "position" extra, so the info screen gets the row id, not the list
            // index.
            String id = scheduleAdapter.getData().get(position).get("id");
            Intent intent = new Intent(this, ScheduleInfoActivity.class);
            intent.putExtra("position", Integer.parseInt(id));
            startActivity(intent);
        });

        // 注册项长按事件侦听器
        scheduleAdapter.setOnItemLongClickListener((adapter, view, position) -> {

            // The dialog is given the row id; its callback type 1 opens the editor, 2 asks to
            // confirm a delete, and any other value opens the info screen.
            ToolsDialog dialog = new ToolsDialog(this, true, scheduleAdapter.getData().get(position).get("id"));
            dialog.show();
            dialog.setOnViewClickListener((type, id) -> {
                Intent intent;
                if (type == 1) {
                    intent = new Intent(this, ScheduleEditActivity.class);

                } else if (type == 2) {
                    dialog.dismiss();
                    ZyDialog zyDialog = new ZyDialog(this);
                    zyDialog.show();
                    zyDialog.setOnViewClickListener(selected -> {
                        if (selected) {
                            // Both ids are parsed from the row map; only maps built by
                            // getlitepalData carry a "clockid" key.
                            deleteData(position, Integer.parseInt(scheduleAdapter.getData().get(position).get("id")), Integer.parseInt(scheduleAdapter.getData().get(position).get("clockid")));
                        }
                    });
                    // The delete branch builds no Intent, so it returns before the shared
                    // start-activity code below.
                    return;

                } else {
                    intent = new Intent(this, ScheduleInfoActivity.class);
                }
                // The id handed back by the dialog callback is forwarded as received under the
                // "position" extra.
                intent.putExtra("position", id);
                startActivity(intent);
                dialog.dismiss();
            });
            // Returning true consumes the long press, so it does not also fire a normal click.
            return true;
        });

        // Search results open the info screen by row id, the same way as the main list.
        scheduleSearchAdapter.setOnItemClickListener((adapter, view, position) -> {
            String id = scheduleSearchAdapter.getData().get(position).get("id");
            Intent intent = new Intent(this, ScheduleInfoActivity.class);
            intent.putExtra("position", Integer.parseInt(id));
            startActivity(intent);
        });

        //禁止加载更多
        smartrefreshlayout.setEnableLoadMore(false);
        // getlitepalData ends the refresh indicator itself.
        smartrefreshlayout.setOnRefreshListener(refreshlayout -> getlitepalData());


    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on each resume makes entries added or changed in the edit and info screens
        // show up on return.
        getlitepalData();
    }


    //获取数据
    private void getlitepalData() {

        //结束刷新
        if (smartrefreshlayout != null) {
            // The refresh indicator is stopped before the query, so a reload started by onResume
            // rather than a pull is harmless.
            smartrefreshlayout.finishRefresh();
        }
        scheduleBeans.clear();
        arrayList.clear();
        // findAll returns a new list that replaces the one just cleared.
        scheduleBeans = DataSupport.findAll(ScheduleBean.class);

        if (scheduleBeans.isEmpty()) {
            llNull.setVisibility(View.VISIBLE);
        } else {
            llNull.setVisibility(View.GONE);
        }
        // The loop variable shadows the field name; each bean becomes one map with every number
        // stored as text.
        for (ScheduleBean scheduleBeans : scheduleBeans) {
            String context = scheduleBeans.getContext();
            String week = scheduleBeans.getWeek();
            String date = scheduleBeans.getDate();
            String time = scheduleBeans.getTime();
            int id = scheduleBeans.getId();
            int redoId = scheduleBeans.getRedoid();
            int remindId = scheduleBeans.getRemindid();
            int clockId = scheduleBeans.getClockid();

            Map<String, String> map = new HashMap<>();
            map.put("context", context);
            map.put("week", week);
            map.put("date", date);
            map.put("time", time);
            map.put("id", String.valueOf(id));
            map.put("redoId", String.valueOf(redoId));
            map.put("remindId", String.valueOf(remindId));
            map.put("clockid", String.valueOf(clockId));
            arrayList.add(map);

        }
        //刷新界面
        scheduleAdapter.replaceData(arrayList);
    }


    //搜索
    private void getSearchDatas(String keyword) {
        arraySearchList.clear();
        // The leading and trailing % match the keyword anywhere in the text, and it is bound as a
        // parameter instead of being joined into the SQL.
        List<ScheduleBean> sBeans =  DataSupport.select("context","date","time", "id").where("context like ?", "%" + keyword + "%").find(ScheduleBean.class);
        if (!sBeans.isEmpty()) {
            rvHistory.setVisibility(View.VISIBLE);
        } else {
            rvHistory.setVisibility(View.GONE);
        }
        for (ScheduleBean scheduleBeans : sBeans) {
            String context = scheduleBeans.getContext();
            String date = scheduleBeans.getDate();
            String time = scheduleBeans.getTime();
            int id = scheduleBeans.getId();
            int redoId = scheduleBeans.getRedoid();
            int remindId = scheduleBeans.getRemindid();

            Map<String, String> map = new HashMap<>();
            map.put("context", context);
            map.put("date", date);
            map.put("time", time);
            map.put("id", String.valueOf(id));
            map.put("redoId", String.valueOf(redoId));
            map.put("remindId", String.valueOf(remindId));
            arraySearchList.add(map);

        }

        // Only the search adapter is updated; the main list is left as it was.
        scheduleSearchAdapter.replaceData(arraySearchList);
    }

    /**
     * 删除
     *
     * @param position 位置
     * @param id       id
     * @param clockId  闹钟id
     */
    private void deleteData(int position, int id, int clockId) {
        // The row is deleted by primary key before the reminder and alarm are cleared.
        DataSupport.delete(ScheduleBean.class, id);

        // The system calendar reminder is matched by the entry text, the fixed title "日程" and a
        // time built from the bean's stored year, month, day, hour and minute; scheduleBeans still
        // holds the list from before the delete, because the reload comes later.
        CalendarUtils.deleteCalendarEventRemind(
                this,
                scheduleBeans.get(position).getContext(),
                "日程",
                CalendarUtils.remindTimeCalculator(scheduleBeans.get(position).getYear(), scheduleBeans.get(position).getMonth(), scheduleBeans.get(position).getDay(), scheduleBeans.get(position).getHour(), scheduleBeans.get(position).getMin()),
                listener);

        // Cancels the alarm that was registered under this entry's clock id.
        cancleAlarm(clockId);

        // Reloads so the list and the empty-state view reflect the delete.
        getlitepalData();
    }

    private void cancleAlarm(final int requestCode) {
        //取消闹钟
        Intent i = new Intent(this, RepeatingAlarm.class);
        // The action and target class must match the Intent used when the alarm was set, because
        // PendingIntent matching compares them together with the request code and ignores extras.
        i.setAction("com.calendar.richeng");
        //requestCode即闹钟id，用于匹配要取消的闹钟
        PendingIntent pendingIntent = PendingIntent.getBroadcast(this, requestCode, i, 0);
        AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
        // AlarmManager cancels every alarm whose PendingIntent matches; if none matches, nothing
        // happens.
        alarmManager.cancel(pendingIntent);
    }
}
