/*
 * Binds today-in-history events to item_history rows. The date label is built from the event's
 * year, month and day strings, and the event title goes beside it.
 */
package com.ralravel.calendar.ui.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.ralravel.calendar.R;
import com.ralravel.calendar.ui.bean.HistoryInfoBean;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/** Today in history: one row per event, its date and what happened. */
public class HistoryAdapter extends BaseQuickAdapter<HistoryInfoBean.ResultBean, BaseViewHolder> {

    public HistoryAdapter(List<HistoryInfoBean.ResultBean> data) {
        super(R.layout.item_history, data);
    }

    @Override
    protected void convert(@NotNull BaseViewHolder helper, HistoryInfoBean.ResultBean item) {
        // The three parts are joined as they are, with no padding, so a month string "3" shows as
        // "3月".
        helper.setText(R.id.tv_date, item.getYear() + "年" + item.getMonth() + "月" + item.getDay() + "日")
                .setText(R.id.tv_title, item.getTitle());
    }
}
