package com.ralravel.calendar.ui.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.ralravel.calendar.R;
import com.ralravel.calendar.toolbean.BirthdayBean;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** The memo list: one row per record, showing its title. */
public class MemoAdapter extends BaseQuickAdapter<BirthdayBean, BaseViewHolder> {

    public MemoAdapter(@Nullable List<BirthdayBean> data) {
        super(R.layout.item_backlog_search, data); // a plain title row, as the backlog search has
    }

    @Override
    protected void convert(@NotNull BaseViewHolder helper, BirthdayBean item) {
        helper.setText(R.id.tv_title, item.getTitle());
    }
}
