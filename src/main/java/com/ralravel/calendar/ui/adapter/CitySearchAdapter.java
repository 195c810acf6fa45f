/*
 * Binds each city result of the add-city search to an item_city_search row. Each row shows nothing
 * but the city name from AddCityBean.ResultBean.
 */
package com.ralravel.calendar.ui.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.ralravel.calendar.R;
import com.ralravel.calendar.ui.bean.AddCityBean;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** The cities found by the add-city search. */
public class CitySearchAdapter extends BaseQuickAdapter<AddCityBean.ResultBean, BaseViewHolder> {
    public CitySearchAdapter(@Nullable List<AddCityBean.ResultBean> data) {
        super(R.layout.item_city_search, data);
    }

    @Override
    protected void convert(@NotNull BaseViewHolder helper, AddCityBean.ResultBean item) {
        // The name is shown as the reply gives it; this adapter does not filter or format it.
        helper.setText(R.id.tv_city, item.getCity());
    }
}
