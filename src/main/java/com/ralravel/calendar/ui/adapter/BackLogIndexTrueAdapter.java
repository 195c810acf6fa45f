/*
 * Binds the same item layout and string maps as BackLogIndexAdapter: a numeric "clicked" sets the
 * box, and only pressed changes reach the listener. The listener gets 1 for checked or 0 for
 * unchecked, with the row's id, current index and map. It has no addData override, and its
 * listener is set through setOnCheckedFalseListener.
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

public class BackLogIndexTrueAdapter extends BaseQuickAdapter<Map<String, String>, BaseViewHolder> {
    /**
     * Must be set through setOnCheckedFalseListener before any box is pressed.
     */
    OnViewClickListener viewClickListener;

    public BackLogIndexTrueAdapter(@Nullable List<Map<String, String>> data) {
        super(R.layout.item_backlog_index, data);

    }


    @Override
    protected void convert(@NotNull BaseViewHolder helper, Map<String, String> item) {
        int clicked = Integer.parseInt(item.get("clicked"));
        int id = Integer.parseInt(item.get("id"));
        helper.setText(R.id.tv_item_title, item.get("title"));
        CheckBox cb = helper.findView(R.id.checkbox);
        cb.setChecked(clicked != 0);

        cb.setOnCheckedChangeListener((buttonView, isChecked) -> {
            // Ignores the setChecked calls made while binding; the index is taken at tap time.
            if (buttonView.isPressed()) {
                int position = getData().indexOf(item);
                if (isChecked) {
                    viewClickListener.onAttViewClick(1, id, position, item);
                } else {
                    viewClickListener.onAttViewClick(0, id, position, item);
                }
            }

        });

    }



    public void setOnCheckedFalseListener(OnViewClickListener listener) {
        this.viewClickListener = listener;
    }

    public interface OnViewClickListener {
        void onAttViewClick(int type, int id, int position, Map<String, String> videoItem);
    }
}
