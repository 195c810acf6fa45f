/*
 * Shows one title per search result map.
 */
package com.ralravel.calendar.ui.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.ralravel.calendar.R;

import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class BackLogSearchAdapter extends BaseQuickAdapter<Map<String, String>, BaseViewHolder> {
    public BackLogSearchAdapter(@Nullable List<Map<String, String>> data) {
        super(R.layout.item_backlog_search, data);

    }

    @Override
    protected void convert(@NotNull BaseViewHolder helper, Map<String, String> item) {
        // String concatenation turns a missing title into the text "null" instead of throwing.
        helper.setText(R.id.tv_title, ""+item.get("title"));
    }
}
