/*
 * Shows backlog items with a title, a check box set from isClicked, and a delete icon that removes
 * the row from the adapter's data.
 */
package com.ralravel.calendar.ui.adapter;

import android.widget.CheckBox;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.ralravel.calendar.R;
import com.ralravel.calendar.toolbean.ItemBackLogBean;

import java.util.List;

import org.jetbrains.annotations.Nullable;

public class BackLogAdapter extends BaseQuickAdapter<ItemBackLogBean, BaseViewHolder> {
    public BackLogAdapter(@Nullable List<ItemBackLogBean> data) {
        super(R.layout.item_backlog, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, ItemBackLogBean item) {
        // The position is looked up when the row is bound and is captured by the delete listener
        // below.
        int position = getItemPosition(item);
        helper.setText(R.id.tv_item_title, item.getTitle());
        CheckBox checkBox = helper.findView(R.id.item_checkbox);
        checkBox.setChecked(item.isClicked());

        ImageView iv_delete = helper.findView(R.id.iv_item_delete);
        iv_delete.setOnClickListener(v -> {
            removeData(position);

        });

    }


    /**
     * Appends at the end and announces only that one insertion at the last index.
     */
    @Override
    public void addData(ItemBackLogBean data) {
        getData().add(data);
        notifyItemInserted(getItemCount() - 1);
    }


    /**
     * Removes by index, so position must lie within the data. The full refresh after the removal
     * rebinds every row, so each delete listener captures its new position.
     */
    public void removeData(int position) {
        getData().remove(position);
        notifyItemRemoved(position);
        notifyDataSetChanged();
    }

}
