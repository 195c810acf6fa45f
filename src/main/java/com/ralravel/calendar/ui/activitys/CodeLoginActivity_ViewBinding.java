/*
 * Binds eight views of the code-login screen into fields of a CodeLoginActivity with Butter Knife,
 * and sets those fields back to null on unbind. The one-argument constructor looks the views up
 * under the activity's window decor view, so it must run after the content view is set. A missing
 * id or a view of the wrong type makes findRequiredViewAsType throw, and the quoted field name
 * identifies the failing field.
 */
package com.ralravel.calendar.ui.activitys;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ralravel.calendar.R;

public class CodeLoginActivity_ViewBinding implements Unbinder {
  /**
   * Held until unbind runs; a null value afterwards is how a second unbind call is detected.
   */
  private CodeLoginActivity target;

  @UiThread
  public CodeLoginActivity_ViewBinding(CodeLoginActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CodeLoginActivity_ViewBinding(CodeLoginActivity target, View source) {
    this.target = target;

    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.etPhone = Utils.findRequiredViewAsType(source, R.id.et_phone, "field 'etPhone'", EditText.class);
    target.etCode = Utils.findRequiredViewAsType(source, R.id.et_code, "field 'etCode'", EditText.class);
    target.tvGetCode = Utils.findRequiredViewAsType(source, R.id.tv_get_code, "field 'tvGetCode'", TextView.class);
    target.tvLogin = Utils.findRequiredViewAsType(source, R.id.tv_login, "field 'tvLogin'", TextView.class);
    target.ivBack = Utils.findRequiredViewAsType(source, R.id.iv_back, "field 'ivBack'", ImageView.class);
    target.ivSearch = Utils.findRequiredViewAsType(source, R.id.iv_search, "field 'ivSearch'", ImageView.class);
    target.tv_register = Utils.findRequiredViewAsType(source, R.id.tv_register, "field 'tv_register'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CodeLoginActivity target = this.target;
    // A second call throws instead of quietly doing nothing, because target was set to null by the
    // first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTitle = null;
    target.etPhone = null;
    target.etCode = null;
    target.tvGetCode = null;
    target.tvLogin = null;
    target.ivBack = null;
    target.ivSearch = null;
    target.tv_register = null;
  }
}
