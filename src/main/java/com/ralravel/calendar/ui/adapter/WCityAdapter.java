/*
 * Binds the string maps of city management to item_wcity rows: the city name, the temperature
 * text, a weather picture and a location marker. The picture comes from BaseFragment.weatherIcon,
 * so city rows use the same code-to-picture table as the weather backgrounds.
 */
package com.ralravel.calendar.ui.adapter;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.ralravel.calendar.R;
import com.ralravel.calendar.ui.base.BaseFragment;

import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** The rows of city management: city, its weather picture and temperatures; the located city is marked. */
public class WCityAdapter extends BaseQuickAdapter<Map<String, String>, BaseViewHolder> {
    public WCityAdapter(@Nullable List<Map<String, String>> data) {
        super(R.layout.item_wcity, data);
    }

    @Override
    protected void convert(@NotNull BaseViewHolder helper, Map<String, String> item) {
        helper.setText(R.id.tv_city, item.get("city"));
        helper.setText(R.id.tv_degree, item.get("degree"));
        // The "imageview" value must be an integer weather code, because it is parsed before the
        // lookup.
        helper.setImageResource(R.id.iv_weather, BaseFragment.weatherIcon(Integer.parseInt(item.get("imageview"))));
        // Only the exact string "true" shows the marker; a missing key or any other value hides it
        // with GONE, so it takes up no space.
        helper.getView(R.id.iv_location).setVisibility("true".equals(item.get("isThere")) ? View.VISIBLE : View.GONE);
    }
}
