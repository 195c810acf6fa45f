/*
 * Runs the to-do screen, where items stored with LitePal as BackLogBean rows are split by their
 * clicked flag into an unfinished list and a completed list, each in its own RecyclerView, plus a
 * title search list. getlitepalData reloads the rows into string maps, and initData builds the
 * three adapters over those same map lists and wires check, click and long-click handlers.
 * onResume runs both, in that order, so changes made in BackLogEditActivity show on return.
 * Checking an item writes the new flag to the database and moves its map between adapters.
 * Deleting removes the row, its calendar reminder and its alarm, then reloads.
 */
package com.ralravel.calendar.ui.activitys.calendar.daiban;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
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
import com.ralravel.calendar.R;
import com.ralravel.calendar.dialog.ToolsDialog;
import com.ralravel.calendar.dialog.ZyDialog;
import com.ralravel.calendar.receivers.RepeatingAlarm;
import com.ralravel.calendar.toolbean.BackLogBean;
import com.ralravel.calendar.ui.adapter.BackLogIndexAdapter;
import com.ralravel.calendar.ui.adapter.BackLogIndexTrueAdapter;
import com.ralravel.calendar.ui.adapter.BackLogSearchAdapter;
import com.ralravel.calendar.ui.base.BaseActivity;
import com.ralravel.calendar.utils.ASjlUtils;
import com.ralravel.calendar.utils.CalendarUtils;
import com.ralravel.calendar.utils.CustomDecoration;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.litepal.crud.DataSupport;

public class BackLogActivity extends BaseActivity {

    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.iv_add)
    ImageView ivAdd;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_title1)
    TextView tvTitle1;
    @BindView(R.id.recyclerview)
    RecyclerView recyclerview;
    @BindView(R.id.iv_delete)
    ImageView ivDelete;
    @BindView(R.id.ll_complete)
    LinearLayout llComplete;
    @BindView(R.id.recyclerview_complete)
    RecyclerView recyclerviewComplete;
    @BindView(R.id.iv_search)
    ImageView ivSearch;
    @BindView(R.id.iv_edit)
    ImageView ivEdit;
    @BindView(R.id.et_item_content)
    EditText etItemContent;
    @BindView(R.id.rl_search)
    RelativeLayout rlSearch;
    @BindView(R.id.iv_cancel)
    ImageView ivCancel;
    @BindView(R.id.et_search)
    EditText etSearch;
    @BindView(R.id.rv_history)
    RecyclerView rvHistory;
    /**
     * Adapters over arrayList, completeArrayList and arraySearchList; initData replaces all three
     * each time it runs.
     */
    BackLogIndexAdapter indexAdapter;
    BackLogIndexTrueAdapter completeAdapter;
    BackLogSearchAdapter searchAdapter;
    /**
     * Raw query results for clicked = 0 and clicked = 1; getlitepalData replaces them with new
     * lists on every reload.
     */
    private List<BackLogBean> backLogBean = new ArrayList<BackLogBean>();
    private List<BackLogBean> backLogCompleteBean = new ArrayList<BackLogBean>();
    /**
     * One map per unfinished row, with string values under title, clicked, id, itembean, date,
     * remindid and clockid; indexAdapter is built on this list, so it is cleared and refilled
     * rather than reassigned.
     */
    private List<Map<String, String>> arrayList = new ArrayList<Map<String, String>>();
    /**
     * This holds the completed items (clicked = 1) shown in the complete list.
     */
    private List<Map<String, String>> completeArrayList = new ArrayList<Map<String, String>>();
    /**
     * Search hits carrying only title and id, refilled by getSearchDatas on each typed change.
     */
    private List<Map<String, String>> arraySearchList = new ArrayList<Map<String, String>>();
    /**
     * The entry most recently created from the quick-add field.
     */
    BackLogBean newBean;
    private CalendarUtils.onCalendarRemindListener listener;

    /**
     * 根据闹钟radioId停止闹钟
     *
     * @param radioId
     */
    private void cancleAlarm(int radioId) {
        // The cancel only matches an alarm set with the same component, action and request code,
        // so this intent and radioId must agree with how the alarm was scheduled; extras are not
        // part of the match.
        Intent intent = new Intent(this, RepeatingAlarm.class);
        intent.setAction("com.calendar.daiban");
        PendingIntent pendingIntent = PendingIntent.getBroadcast(this, radioId, intent, 0);
        AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        // If no matching alarm is pending, cancel has nothing to remove.
        alarmManager.cancel(pendingIntent);
    }

    /**
     * 删除待办数据，同时删除日历提醒并停止闹钟
     *
     * @param id       数据库id
     * @param type     0 为未完成列表，其他为已完成列表
     * @param position 在列表中的位置
     * @param clockId  闹钟id
     */
    private void deleteData(int id, int type, int position, int clockId) {
        // The row is deleted first, but the maps in arrayList and completeArrayList are still intact,
        // so the reminder lookup below reads title and date from them. getlitepalData must stay
        // after this lookup, since it clears those lists.
        DataSupport.delete(BackLogBean.class, id);
        try {
            // type chooses which map list position indexes into: 0 for the unfinished list,
            // anything else for the completed one.
            if (type == 0) {
                // A remindid of "-1" marks an entry with no calendar reminder, which is how
                // quick-added items are saved.
                if (!arrayList.get(position).get("remindid").equals("-1")) {
                    // The stored date string is parsed with the same pattern used when saving,
                    // giving epoch milliseconds to match the event; if parsing fails the catch
                    // skips the reminder deletion, but the alarm is still canceled and the lists
                    // reloaded.
                    CalendarUtils.deleteCalendarEventRemind(BackLogActivity.this, arrayList.get(position).get("title"), "待办事项", ASjlUtils.stringToLong(arrayList.get(position).get("date"), "yyyy年MM月dd日 HH:mm"), listener);
                }
            } else {
                if (!completeArrayList.get(position).get("remindid").equals("-1")) {
                    CalendarUtils.deleteCalendarEventRemind(BackLogActivity.this, completeArrayList.get(position).get("title"), "待办事项", ASjlUtils.stringToLong(completeArrayList.get(position).get("date"), "yyyy年MM月dd日 HH:mm"), listener);
                }
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // Runs whether or not a calendar reminder existed, so every deleted entry passes its
        // clockid here.
        cancleAlarm(clockId);
        // Reloading and then calling initData rebuilds the adapters, so the deleted row drops out
        // of whichever list held it.
        getlitepalData();
        initData();
    }

    private void getSearchDatas(String keyword) {
        // Cleared first so hits from the previous keyword do not remain.
        arraySearchList.clear();
        // The keyword is wrapped in % on both sides, so any title containing it anywhere matches;
        // for example typing ab matches both cabin and abc.
        List<BackLogBean> bean = DataSupport.where("title like ?", "%" + keyword + "%").find(BackLogBean.class);
        // The results list is shown only when there is at least one hit.
        if (!bean.isEmpty()) {
            rvHistory.setVisibility(View.VISIBLE);
        } else {
            rvHistory.setVisibility(View.GONE);
        }
        for (BackLogBean book : bean) {
            String title = book.getTitle();
            int id = book.getId();
            Map<String, String> map = new HashMap<String, String>();
            map.put("title", title);
            map.put("id", String.valueOf(id));
            arraySearchList.add(map);
        }
        searchAdapter.replaceData(arraySearchList);
    }

    /**
     * Splits rows by the clicked flag: 0 goes to arrayList (unfinished), 1 goes to completeArrayList
     * (completed). The two map lists are cleared and refilled in place, while the bean lists are
     * replaced by the query results.
     */
    private void getlitepalData() {
        // The map lists are cleared in place because the adapters keep references to these same
        // list objects.
        arrayList.clear();
        completeArrayList.clear();
        backLogBean.clear();
        backLogCompleteBean.clear();
        backLogBean = DataSupport.where("clicked = ?", "0").find(BackLogBean.class);
        if (!backLogBean.isEmpty()) {
            for (BackLogBean book : backLogBean) {
                String itembean = book.getItembean();
                String title = book.getTitle();
                String date = book.getDate();
                int remindid = book.getRemindid();
                int clicked = book.getClicked();
                int clockid = book.getClockid();
                int trueid = book.getId();
                Map<String, String> map = new HashMap<String, String>();
                map.put("title", title);
                map.put("clicked", String.valueOf(clicked));
                map.put("id", String.valueOf(trueid));
                map.put("itembean", itembean);
                map.put("date", date);
                map.put("remindid", String.valueOf(remindid));
                map.put("clockid", String.valueOf(clockid));
                arrayList.add(map);
            }
        }
        backLogCompleteBean = DataSupport.where("clicked = ?", "1").find(BackLogBean.class);
        if (!backLogCompleteBean.isEmpty()) {
            for (BackLogBean book : backLogCompleteBean) {
                String itembean = book.getItembean();
                String title = book.getTitle();
                String date = book.getDate();
                int clockid = book.getClockid();
                int remindid = book.getRemindid();
                int clicked = book.getClicked();
                int trueid = book.getId();
                Map<String, String> map = new HashMap<String, String>();
                map.put("title", title);
                map.put("clicked", String.valueOf(clicked));
                map.put("id", String.valueOf(trueid));
                map.put("itembean", itembean);
                map.put("date", date);
                map.put("remindid", String.valueOf(remindid));
                map.put("clockid", String.valueOf(clockid));
                completeArrayList.add(map);
            }
            // The completed section is shown only when at least one completed row exists.
            llComplete.setVisibility(View.VISIBLE);
        } else {
            llComplete.setVisibility(View.GONE);
        }
    }

    @Override
    protected void initData() {
        // Each call builds new adapters over the current map lists, so calling it after
        // getlitepalData shows the reloaded data.
        indexAdapter = new BackLogIndexAdapter(arrayList);
        recyclerview.setNestedScrollingEnabled(false);
        recyclerview.setLayoutManager(new LinearLayoutManager(this));
        recyclerview.setAdapter(indexAdapter);
        completeAdapter = new BackLogIndexTrueAdapter(completeArrayList);
        recyclerviewComplete.setNestedScrollingEnabled(false);
        recyclerviewComplete.setLayoutManager(new LinearLayoutManager(this));
        recyclerviewComplete.setAdapter(completeAdapter);
        // initData runs again on every resume, and the divider below is added only while the
        // search list has none, so dividers do not stack up.
        searchAdapter = new BackLogSearchAdapter(arraySearchList);
        //分割线
        if (rvHistory.getItemDecorationCount() == 0) rvHistory.addItemDecoration(new CustomDecoration(this,
                LinearLayout.VERTICAL, R.drawable.divider_love, ASjlUtils.dip2px(this, 2f)));
        rvHistory.setLayoutManager(new LinearLayoutManager(this));
        rvHistory.setAdapter(searchAdapter);
        // Checking an unfinished item writes the new clicked value and turns every "false" in its
        // itembean string into "true", then updates the same map object so the UI copy matches the
        // row.
        indexAdapter.setOnCheckedListener((completed, id, position, map) -> {
            /**
             * 设置完成！
             */
            ContentValues values = new ContentValues();
            values.put("clicked", completed);
            values.put("itembean", map.get("itembean").replaceAll("false", "true"));
            DataSupport.update(BackLogBean.class, values, id);
            map.put("clicked", completed + "");
            // The move between lists is posted to ivAdd's message queue, so it runs after this
            // callback returns rather than while the adapter is still dispatching it.
            ivAdd.post(() -> {
                // Removed by map object, not by position; the full refresh keeps the remaining
                // rows' positions correct.
                indexAdapter.getData().remove(map);
                indexAdapter.notifyDataSetChanged();
                // After the add, getItemCount() - 1 is the new last index: with three completed
                // items the list grows to four rows and index 3 is reported as inserted.
                completeAdapter.getData().add(map);
                completeAdapter.notifyItemInserted(completeAdapter.getItemCount() - 1);
                if (!completeArrayList.isEmpty()) {
                    llComplete.setVisibility(View.VISIBLE);
                } else {
                    llComplete.setVisibility(View.GONE);
                }
            });
        });
        // Unchecking a completed item mirrors the handler above: "true" becomes "false" in
        // itembean, and the map moves back to the end of the unfinished list.
        completeAdapter.setOnCheckedFalseListener(((completed, id, position, map) -> {
            /**
             * 设置未完成！
             */
            ContentValues values = new ContentValues();
            values.put("clicked", completed);
            values.put("itembean", map.get("itembean").replaceAll("true", "false"));
            DataSupport.update(BackLogBean.class, values, id);
            map.put("clicked", completed + "");
            ivAdd.post(() -> {
                completeAdapter.getData().remove(map);
                completeAdapter.notifyDataSetChanged();
                indexAdapter.getData().add(map);
                indexAdapter.notifyItemInserted(indexAdapter.getItemCount() - 1);
                // Hides the completed section once its last item has been unchecked.
                if (!completeArrayList.isEmpty())
                    llComplete.setVisibility(View.VISIBLE);
                else
                    llComplete.setVisibility(View.GONE);
            });

        }));
        // A long press opens a tool dialog for the row's database id; returning true marks the
        // long press as handled.
        indexAdapter.setOnItemLongClickListener((baseQuickAdapter, view, position) -> {
            ToolsDialog toolsDialog = new ToolsDialog(this, false, indexAdapter.getData().get(position).get("id"));
            toolsDialog.show();
            toolsDialog.setOnViewClickListener(new ToolsDialog.OnViewClickListener() {
                @Override
                public void onAttViewClick(int what, int viewId) {
                    // Choice 1 opens the editor with the id the dialog reports; choice 2 asks for
                    // confirmation before deleting.
                    if (what == 1) {
                        Intent intent = new Intent(BackLogActivity.this, BackLogEditActivity.class);
                        // The extra named position carries a database id, not a list index, the
                        // same as in the tap handlers below.
                        intent.putExtra("position", viewId);
                        startActivity(intent);
                        toolsDialog.dismiss();
                    } else if (what == 2) {
                        toolsDialog.dismiss();
                        ZyDialog zyDialog = new ZyDialog(BackLogActivity.this);
                        zyDialog.show();
                        zyDialog.setOnViewClickListener(idDo -> {
                            // position is the index captured at the long press; it is used both
                            // for the id and for the reminder lookup in deleteData, with list type
                            // 0.
                            if (idDo)
                                deleteData(Integer.parseInt(indexAdapter.getData().get(position).get("id")), 0, position, Integer.parseInt(indexAdapter.getData().get(position).get("clockid")));
                        });
                    }
                }
            });
            return true;
        });
        // Same flow as the unfinished list, except deleteData gets type 1, so it reads the
        // reminder data from completeArrayList.
        completeAdapter.setOnItemLongClickListener((baseQuickAdapter, view, position) -> {
            ToolsDialog toolsDialog = new ToolsDialog(this, false, completeAdapter.getData().get(position).get("id"));
            toolsDialog.show();
            toolsDialog.setOnViewClickListener(new ToolsDialog.OnViewClickListener() {
                @Override
                public void onAttViewClick(int what, int viewId) {
                    if (what == 1) {
                        Intent intent = new Intent(BackLogActivity.this, BackLogEditActivity.class);
                        intent.putExtra("position", viewId);
                        startActivity(intent);
                        toolsDialog.dismiss();
                    } else if (what == 2) {
                        toolsDialog.dismiss();
                        ZyDialog zyDialog = new ZyDialog(BackLogActivity.this);
                        zyDialog.show();
                        zyDialog.setOnViewClickListener(idDo -> {
                            if (idDo)
                                deleteData(Integer.parseInt(completeAdapter.getData().get(position).get("id")), 1, position, Integer.parseInt(completeAdapter.getData().get(position).get("clockid")));
                        });
                    }
                }
            });
            return true;
        });
        // A plain tap opens the editor for the row's database id, parsed back from its string
        // form.
        indexAdapter.setOnItemClickListener((baseQuickAdapter, view, position) -> {
            String id = indexAdapter.getData().get(position).get("id");
            Intent intent = new Intent(this, BackLogEditActivity.class);
            intent.putExtra("position", Integer.parseInt(id));
            startActivity(intent);
        });
        completeAdapter.setOnItemClickListener((baseQuickAdapter, view, position) -> {
            String id = completeAdapter.getData().get(position).get("id");
            Intent intent = new Intent(this, BackLogEditActivity.class);
            intent.putExtra("position", Integer.parseInt(id));
            startActivity(intent);
        });
        // Choosing a search hit opens its editor and closes the search; clearing etSearch also
        // fires the text watcher with empty text.
        searchAdapter.setOnItemClickListener((baseQuickAdapter, view, position) -> {
            String id = searchAdapter.getData().get(position).get("id");
            Intent intent = new Intent(this, BackLogEditActivity.class);
            intent.putExtra("position", Integer.parseInt(id));
            startActivity(intent);
            rlSearch.setVisibility(View.GONE);
            rvHistory.setVisibility(View.GONE);
            etSearch.setText("");
            hideSoftInput();
        });
    }


    @Override
    public int getLayoutId() {
        return R.layout.activity_backlog;
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        // Makes the status bar transparent with light icons.
        ImmersionBar.with(this).transparentStatusBar().statusBarDarkFont(false).init();
        tvTitle.setText("待办");
        ivSearch.setVisibility(View.VISIBLE);
        ivAdd.setVisibility(View.VISIBLE);
        ivBack.setOnClickListener(view -> {
            finish();
        });
        // Starts the editor without a position extra, unlike the edit paths, which pass a database
        // id.
        ivAdd.setOnClickListener(view -> {
            hideSoftInput();
            Intent intent = new Intent(this, BackLogEditActivity.class);
            startActivity(intent);
        });
        // This only reveals the search bar; results appear once text is typed.
        ivSearch.setOnClickListener(view -> {
            rlSearch.setVisibility(View.VISIBLE);
        });
        // Clearing the field fires onTextChanged with empty text, which hides the results a second
        // time.
        ivCancel.setOnClickListener(view -> {
            rlSearch.setVisibility(View.GONE);
            rvHistory.setVisibility(View.GONE);
            etSearch.setText("");
        });
        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // Each change with non-empty text runs a new database query; emptying the field
                // only hides the results and leaves arraySearchList as it was.
                if (!TextUtils.isEmpty(s)) {
                    //模糊查询:将输入框的数据按标题查询(使用了Litepal)
                    getSearchDatas(s.toString());
                } else {
                    //没有输入隐藏搜索结果
                    rvHistory.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // Quick add: Enter with non-blank text saves a new unfinished entry, titled with the
        // trimmed text, with no reminder and dated now.
        etItemContent.setOnKeyListener((v, keyCode, event) -> {
            // Both the down and the up event of Enter can reach this listener; the first saves and
            // clears the field, so the second finds it empty and only consumes the key.
            if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                if (!TextUtils.isEmpty(etItemContent.getText().toString().trim())) {
                    hideSoftInput();
                    try {
                        newBean = new BackLogBean();
                        newBean.setClicked(0);
                        newBean.setTitle(etItemContent.getText().toString().trim());
                        newBean.setRemind("不提醒");
                        // -1 is the no-reminder marker that deleteData checks before touching the
                        // calendar.
                        newBean.setRemindid(-1);
                        // The date is stored as a string in the same pattern deleteData parses
                        // back; if formatting throws, save is skipped but the lists still reload
                        // and the field is still cleared.
                        newBean.setDate(ASjlUtils.longToString(System.currentTimeMillis(), "yyyy年MM月dd日 HH:mm"));
                        newBean.save();
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    // Reloads the lists in place and tells the adapter they changed.
                    getlitepalData();
                    indexAdapter.notifyDataSetChanged();
                    etItemContent.setText("");
                }
                return true;
            }
            // Other keys return false so the EditText handles them as usual.
            return false;
        });
        // Fills the map lists during view setup.
        getlitepalData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The order matters: initData builds adapters over whatever the lists hold, so loading
        // must come first.
        getlitepalData();
        initData();
    }
}
