/*
 * Binds schedule entries, kept as string maps, to item_schedule rows. Each row shows the entry's
 * text and a line with its date and weekday.
 */
package com.ralravel.calendar.ui.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.ralravel.calendar.R;

import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Schedule rows: string maps with "context", "date" and "week" shown. */
public class ScheduleAdapter extends BaseQuickAdapter<Map<String, String>, BaseViewHolder> {
    public ScheduleAdapter(@Nullable List<Map<String, String>> data) {
        super(R.layout.item_schedule, data);
    }

    @Override
    protected void convert(@NotNull BaseViewHolder helper, Map<String, String> item) {
        // The entry text is stored under the key "context". A date and a weekday are joined with
        // two spaces, as in "date  week".
        helper.setText(R.id.tv_content, item.get("context"))
                .setText(R.id.tv_date, item.get("date") + "  " + item.get("week"));
    }
}
