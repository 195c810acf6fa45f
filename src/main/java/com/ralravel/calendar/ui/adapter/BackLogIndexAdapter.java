/*
 * Shows backlog entries held as string maps, each with a title and a check box, and reports user
 * taps on the box through an OnViewClickListener. Each map needs numeric "clicked" and "id"
 * strings; a nonzero "clicked" shows the box checked.
 */
package com.ralravel.calendar.ui.adapter;

import android.widget.CheckBox;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.ralravel.calendar.R;

import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class BackLogIndexAdapter extends BaseQuickAdapter<Map<String, String>, BaseViewHolder> {
    /**
     * Set through setOnCheckedListener. It must be set before any box is pressed, since the
     * callback calls it without a check.
     */
    OnViewClickListener viewClickListener;

    public BackLogIndexAdapter(@Nullable List<Map<String, String>> data) {
        super(R.layout.item_backlog_index, data);

    }

    @Override
    protected void convert(@NotNull BaseViewHolder helper, Map<String, String> item) {
        // Both values are parsed on every bind, so a missing or non-numeric value throws.
        int clicked = Integer.parseInt(item.get("clicked"));
        int id = Integer.parseInt(item.get("id"));
        helper.setText(R.id.tv_item_title, item.get("title"));
        CheckBox cb = helper.findView(R.id.checkbox);
        cb.setChecked(clicked != 0);

        // isPressed filters out the setChecked calls made while binding, including on a recycled
        // view whose old listener is still attached, so only real taps are reported.
        cb.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (buttonView.isPressed()) {
                // The index is looked up at tap time, so it reflects removals made since the bind.
                int position = getData().indexOf(item);
                if (isChecked) {
                    // Type 1 reports a check and 0 an uncheck.
                    viewClickListener.onAttViewClick(1, id, position, item);
                } else {
                    viewClickListener.onAttViewClick(0, id, position, item);
                }
            }

        });

    }

    @Override
    public void addData(Map<String, String> data) {
        getData().add(data);
        notifyItemInserted(getItemCount() - 1);
    }

    public void setOnCheckedListener(OnViewClickListener listener) {
        this.viewClickListener = listener;
    }

    /**
     * Receives the new state as 1 or 0, the row's id, its current index and the row map itself.
     */
    public interface OnViewClickListener {
        void onAttViewClick(int type, int id, int position, Map<String, String> videoItem);
    }
}
