/*
 * Connects the seven view fields of WetherIndexFragment to views in an inflated layout, and clears
 * them again on unbind.
 */
package com.ralravel.calendar.ui.fragment.index;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ralravel.calendar.R;

import me.relex.circleindicator.CircleIndicator;

public class WetherIndexFragment_ViewBinding implements Unbinder {
  private WetherIndexFragment target;

  @UiThread
  public WetherIndexFragment_ViewBinding(WetherIndexFragment target, View source) {
    this.target = target;

    target.tvWeatherCity = Utils.findRequiredViewAsType(source, R.id.tv_weather_city, "field 'tvWeatherCity'", TextView.class);
    target.llAddCity = Utils.findRequiredViewAsType(source, R.id.ll_add_city, "field 'llAddCity'", LinearLayout.class);
    target.rlTitle = Utils.findRequiredViewAsType(source, R.id.rl_title, "field 'rlTitle'", RelativeLayout.class);
    target.viewpager = Utils.findRequiredViewAsType(source, R.id.vp, "field 'viewpager'", ViewPager.class);
    target.indicator = Utils.findRequiredViewAsType(source, R.id.indicator, "field 'indicator'", CircleIndicator.class);
    target.ivBg = Utils.findRequiredViewAsType(source, R.id.iv_bg, "field 'ivBg'", ImageView.class);
    target.ivDingwei = Utils.findRequiredViewAsType(source, R.id.iv_dingwei, "field 'ivDingwei'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    WetherIndexFragment target = this.target;
    // A second unbind throws, since the first one clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // From here on the fragment's view fields are null, so code that touches them must not run
    // after unbinding.
    target.tvWeatherCity = null;
    target.llAddCity = null;
    target.rlTitle = null;
    target.viewpager = null;
    target.indicator = null;
    target.ivBg = null;
    target.ivDingwei = null;
  }
}
