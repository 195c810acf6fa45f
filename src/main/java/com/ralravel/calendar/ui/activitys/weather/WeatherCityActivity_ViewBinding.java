/*
 * Looks up the five views of WeatherCityActivity by id and stores them in its fields, then clears
 * those fields again in unbind. Each lookup fails at once when the id is missing or the view has
 * another type. The one-argument constructor searches the window's decor view. unbind may run only
 * once; a second call throws.
 */
package com.ralravel.calendar.ui.activitys.weather;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ralravel.calendar.R;

public class WeatherCityActivity_ViewBinding implements Unbinder {
  private WeatherCityActivity target;

  @UiThread
  public WeatherCityActivity_ViewBinding(WeatherCityActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public WeatherCityActivity_ViewBinding(WeatherCityActivity target, View source) {
    this.target = target;

    target.ivBack = Utils.findRequiredViewAsType(source, R.id.iv_back, "field 'ivBack'", ImageView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.rvMemo = Utils.findRequiredViewAsType(source, R.id.rv_memo, "field 'rvMemo'", RecyclerView.class);
    target.ivAdd = Utils.findRequiredViewAsType(source, R.id.iv_add, "field 'ivAdd'", ImageView.class);
    target.tvLocation = Utils.findRequiredViewAsType(source, R.id.tv_location, "field 'tvLocation'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    WeatherCityActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before the fields makes any later unbind call hit the exception above.
    this.target = null;

    target.ivBack = null;
    target.tvTitle = null;
    target.rvMemo = null;
    target.ivAdd = null;
    target.tvLocation = null;
  }
}
