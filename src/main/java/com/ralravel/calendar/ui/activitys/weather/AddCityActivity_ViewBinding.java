/*
 * Binds AddCityActivity's six view fields to their layout views by id and clears them again.
 * Without a source view, the constructor looks them up under the window's decor view. Each lookup
 * is required and typed, so a missing id or a wrong view class fails during binding.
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
import com.ralravel.calendar.utils.ForbidEmojiEditText;

public class AddCityActivity_ViewBinding implements Unbinder {
  private AddCityActivity target;

  @UiThread
  public AddCityActivity_ViewBinding(AddCityActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AddCityActivity_ViewBinding(AddCityActivity target, View source) {
    this.target = target;

    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.ivBack = Utils.findRequiredViewAsType(source, R.id.iv_back, "field 'ivBack'", ImageView.class);
    target.etSearch = Utils.findRequiredViewAsType(source, R.id.et_forsearch, "field 'etSearch'", ForbidEmojiEditText.class);
    target.tvCity = Utils.findRequiredViewAsType(source, R.id.tv_city, "field 'tvCity'", TextView.class);
    target.rvMemo = Utils.findRequiredViewAsType(source, R.id.rv_memo, "field 'rvMemo'", RecyclerView.class);
    target.rvHistory = Utils.findRequiredViewAsType(source, R.id.rv_history, "field 'rvHistory'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AddCityActivity target = this.target;
    // A second unbind throws, because target is set to null on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields drops the activity's references to its views. Any later use of them in
    // AddCityActivity would see null.
    target.tvTitle = null;
    target.ivBack = null;
    target.etSearch = null;
    target.tvCity = null;
    target.rvMemo = null;
    target.rvHistory = null;
  }
}
