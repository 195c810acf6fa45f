/*
 * Binds MonthBean festival entries to item_calendar rows: the festival name, the month, the day
 * count, the calendar kind and how far away the festival is. A festival due today shows 今天 and
 * hides the 还有 label.
 */
package com.ralravel.calendar.ui.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.ralravel.calendar.R;
import com.ralravel.calendar.ui.fragment.tools.MonthBean;

import java.util.List;

/** The upcoming festivals: name, date, 农历/公历 and the days left. */
public class CalendarAdapter extends BaseQuickAdapter<MonthBean, BaseViewHolder> {
    public CalendarAdapter(List<MonthBean> data) {
        super(R.layout.item_calendar, data);
    }

    /**
     * Each setText returns the helper, so all the fields of one row are set in a single chain.
     */
    @Override
    protected void convert(BaseViewHolder helper, MonthBean item) {
        // The festival text is "农历yyyy-MM-dd名" or "公历yyyy-MM-dd名".
        helper.setText(R.id.tv_festival, item.getFestival().substring(12))
                .setText(R.id.tv_month, item.getMonth() + "月")
                .setText(R.id.tv_day, String.valueOf(item.getCount()))
                .setText(R.id.tv_date, item.isLunar() ? "农历" : "公历")
                .setText(R.id.tv_days, item.getNext() == 0 ? "今天" : item.getNext() + "天")
                .setText(R.id.tv_title, "还有")
                .setGone(R.id.tv_title, item.getNext() == 0);
    }
}
