/*
 * One tab of the festival screen. Each instance keeps its tab position in its arguments and
 * reloads its rows from LitePal on every onResume, turning each BirthdayBean into a string map
 * that BirthdayAdapter shows. A tap sends the record's id to the editor chosen by its type. A long
 * press opens ToolsDialog to edit or, after ZyDialog, delete. Deleting removes the database row,
 * its calendar event and its alarm, then reloads every BirthdayFragment that has a view. A record
 * appears both in tab 0 and in its type's tab, so both must refresh.
 */
package com.ralravel.calendar.ui.fragment.tools;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ralravel.calendar.R;
import com.ralravel.calendar.dialog.ToolsDialog;
import com.ralravel.calendar.dialog.ZyDialog;
import com.ralravel.calendar.toolbean.BirthdayBean;
import com.ralravel.calendar.ui.activitys.calendar.festival.BirthdayActivity;
import com.ralravel.calendar.ui.activitys.calendar.festival.BirthdayInfoActivity;
import com.ralravel.calendar.ui.activitys.calendar.festival.CountdownActivity;
import com.ralravel.calendar.ui.activitys.calendar.festival.MemorialActivity;
import com.ralravel.calendar.ui.adapter.BirthdayAdapter;
import com.ralravel.calendar.utils.ASjlUtils;
import com.ralravel.calendar.utils.CalendarUtils;

import org.litepal.crud.DataSupport;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One tab of the festival screen: tab 0 lists every record, tabs 1, 2 and 3 the records of type
 * 0 (生日), 1 (纪念日) and 2 (倒数日). A tap opens the record's editor; a long press edits or deletes.
 */
public class BirthdayFragment extends Fragment {
    /**
     * The arguments key for the tab position, which survives the fragment being recreated.
     */
    private static final String ARG_POSITION = "position";
    /** The editor of each type. */
    private static final Class<?>[] EDITORS = {BirthdayInfoActivity.class, CountdownActivity.class, MemorialActivity.class};
    /** The note each editor puts before the remark in the calendar event's description. */
    private static final String[] NOTES = {"(生日备注)", "(纪念日备注)", "(倒数日备注)"};

    /**
     * The adapter holds this same list object, so load clears and refills it in place before
     * notifying. Assigning a new list would cut it off from the adapter.
     */
    private final List<Map<String, String>> rows = new ArrayList<>();
    private BirthdayAdapter adapter;

    /** The title is the tab's, which the pager shows itself. */
    public static BirthdayFragment newInstance(int position, String title) {
        // Only the position is stored; the title argument is not used.
        BirthdayFragment fragment = new BirthdayFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_POSITION, position);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout's root must itself be the RecyclerView, since it is cast and returned as the
        // fragment's view.
        RecyclerView list = (RecyclerView) inflater.inflate(R.layout.fragment_birthday, container, false);
        list.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new BirthdayAdapter(rows);
        // rows and the adapter's data are the same list, so the clicked position indexes the
        // clicked record.
        adapter.setOnItemClickListener((baseQuickAdapter, view, position) -> open(rows.get(position)));
        adapter.setOnItemLongClickListener((baseQuickAdapter, view, position) -> {
            Map<String, String> row = rows.get(position);
            ToolsDialog toolsDialog = new ToolsDialog(getContext(), false, row.get("id"));
            toolsDialog.show();
            // In the dialog callback, what 1 means edit and what 2 means delete. The record comes
            // from the captured row map, not from the dialog's id.
            toolsDialog.setOnViewClickListener((what, id) -> {
                toolsDialog.dismiss();
                if (what == 1) {
                    open(row);
                } else if (what == 2) {
                    ZyDialog zyDialog = new ZyDialog(getContext());
                    zyDialog.show();
                    // delete runs when ZyDialog invokes its listener.
                    zyDialog.setOnViewClickListener(isSure -> delete(row));
                }
            });
            // Returning true consumes the long press, so it is not also handled as a normal click.
            return true;
        });
        list.setAdapter(adapter);
        return list;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading here brings in changes made in an editor once the user comes back to this tab.
        load();
    }

    private void load() {
        int position = requireArguments().getInt(ARG_POSITION);
        // Tab 0 loads every record, and tab n loads type n - 1, so tab 2 queries type "1". The
        // type goes in as a bound parameter.
        List<BirthdayBean> beans = position == 0 ? DataSupport.findAll(BirthdayBean.class)
                : DataSupport.where("type = ?", String.valueOf(position - 1)).find(BirthdayBean.class);
        rows.clear();
        for (BirthdayBean bean : beans) {
            Map<String, String> row = new HashMap<>();
            row.put("title", bean.getTitle());
            row.put("month", bean.getMonth());
            row.put("day", bean.getDay());
            row.put("date", bean.getDate());
            row.put("remark", bean.getRemark());
            // The numeric fields are stored as strings because the rows are string maps; open and
            // delete parse them back to ints.
            row.put("id", String.valueOf(bean.getId()));
            row.put("type", String.valueOf(bean.getType()));
            row.put("clockid", String.valueOf(bean.getClockid()));
            rows.add(row);
        }
        adapter.notifyDataSetChanged();
    }

    private void open(Map<String, String> row) {
        // The stored type indexes EDITORS directly, so it must be 0, 1 or 2, and the editor gets
        // the record id as an int extra.
        Intent intent = new Intent(getActivity(), EDITORS[Integer.parseInt(row.get("type"))]);
        intent.putExtra("id", Integer.parseInt(row.get("id")));
        startActivity(intent);
    }

    /**
     * Deletes the record, its calendar event (found by the title, note and date its editor wrote it
     * with) and its alarm, and reloads every tab that shows a list.
     */
    private void delete(Map<String, String> row) {
        DataSupport.delete(BirthdayBean.class, Integer.parseInt(row.get("id")));
        try {
            // Finds the event from the title, the type's note followed by the remark (type 1 gives
            // "(纪念日备注)" plus the remark), and the start time in milliseconds parsed from the
            // stored "yyyy年MM月dd日 HH:mm" date.
            CalendarUtils.deleteCalendarEventRemind(getContext(), row.get("title"),
                    NOTES[Integer.parseInt(row.get("type"))] + row.get("remark"),
                    ASjlUtils.stringToLong(row.get("date"), "yyyy年MM月dd日 HH:mm"), null);
        } catch (ParseException e) {
            // A date that cannot be parsed only skips the event removal; the alarm is still
            // cancelled and the tabs still reload.
            e.printStackTrace();
        }
        ((BirthdayActivity) requireActivity()).cancleAlarm(Integer.parseInt(row.get("clockid")), Integer.parseInt(row.get("type")));
        // This loop also reaches this fragment, so the tab that deleted the record reloads too.
        // Tabs with no view are skipped; they reload in their own onResume.
        for (Fragment tab : getParentFragmentManager().getFragments()) {
            if (tab instanceof BirthdayFragment && tab.getView() != null) {
                ((BirthdayFragment) tab).load();
            }
        }
    }
}
