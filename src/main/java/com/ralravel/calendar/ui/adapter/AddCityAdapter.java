/*
 * Shows each city result as a radio button. When the adapter is built, it removes duplicate city
 * names from the given list in place.
 */
package com.ralravel.calendar.ui.adapter;

import android.widget.RadioButton;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.ralravel.calendar.R;
import com.ralravel.calendar.ui.bean.AddCityBean;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class AddCityAdapter extends BaseQuickAdapter<AddCityBean.ResultBean, BaseViewHolder> {


    public AddCityAdapter(@Nullable List<AddCityBean.ResultBean> data) {
        super(R.layout.item_add_city, data);
        // Keeps the first occurrence of each name. j counts down so a removal never shifts an
        // index still to be checked; for example, A,B,A,C,B becomes A,B,C.
        for (int i = 0; i < data.size(); i++) {
            for (int j = data.size() - 1; j > i; j--) {
                if (data.get(i).getCity().equals(data.get(j).getCity())) {
                    data.remove(j);
                }
            }
        }
    }

    @Override
    protected void convert(@NotNull BaseViewHolder helper, AddCityBean.ResultBean item) {
        RadioButton tvCity = helper.findView(R.id.rb);
        // The city name is shown with a fixed suffix character appended.
        tvCity.setText(item.getCity() + "市");

    }

}
