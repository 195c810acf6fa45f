/*
 * Binds schedule entries, kept as string maps, to search-result rows. It reuses the
 * item_backlog_search layout and fills only its tv_title with the entry's "context" text.
 */
package com.ralravel.calendar.ui.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.ralravel.calendar.R;

import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Search results: one row per schedule, its "context". */
public class ScheduleSearchAdapter extends BaseQuickAdapter<Map<String, String>, BaseViewHolder> {
    public ScheduleSearchAdapter(@Nullable List<Map<String, String>> data) {
        super(R.layout.item_backlog_search, data);
    }

    @Override
    protected void convert(@NotNull BaseViewHolder helper, Map<String, String> item) {
        helper.setText(R.id.tv_title, item.get("context"));
    }
}
