/*
 * Connects LogoutActivity to its layout with Butter Knife. The constructor fills seven view fields
 * and gives eight views a debouncing click listener, and each listener forwards to the activity's
 * single onClick. The tv_code view is both a bound field and a click target, so one lookup serves
 * both uses. unbind sets the fields to null and removes every listener, and a second call throws.
 * Because every lookup is required, the constructor must run after the layout is set, or it throws
 * and names the missing field or method.
 */
package com.ralravel.calendar.ui.activitys;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ralravel.calendar.R;

public class LogoutActivity_ViewBinding implements Unbinder {
  private LogoutActivity target;

  /**
   * Kept only so unbind can remove the listeners. Apart from tv_code, the activity holds no field
   * for these clickable views.
   */
  private View tvCodeView;

  private View ivBackView;

  private View tvCancel1View;

  private View tvCancel2View;

  private View tvCancel3View;

  private View tvNext1View;

  private View tvNext2View;

  private View tvNext3View;

  @UiThread
  public LogoutActivity_ViewBinding(LogoutActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * target is final so the anonymous listeners below can capture it.
   */
  @UiThread
  public LogoutActivity_ViewBinding(final LogoutActivity target, View source) {
    this.target = target;

    View view;
    target.mLogoutLayout1 = Utils.findRequiredViewAsType(source, R.id.layout_logout1, "field 'mLogoutLayout1'", LinearLayout.class);
    target.mLogoutLayout2 = Utils.findRequiredViewAsType(source, R.id.layout_logout2, "field 'mLogoutLayout2'", LinearLayout.class);
    target.mLogoutLayout3 = Utils.findRequiredViewAsType(source, R.id.layout_logout3, "field 'mLogoutLayout3'", LinearLayout.class);
    target.mSuccessText = Utils.findRequiredViewAsType(source, R.id.tv_success, "field 'mSuccessText'", TextView.class);
    target.mTelEdit = Utils.findRequiredViewAsType(source, R.id.et_tel, "field 'mTelEdit'", EditText.class);
    target.mCodeEdit = Utils.findRequiredViewAsType(source, R.id.et_code, "field 'mCodeEdit'", EditText.class);
    // Found without a type first, so the same view can be cast into mCodeText and also given a
    // listener. The description names both uses in any error message.
    view = Utils.findRequiredView(source, R.id.tv_code, "field 'mCodeText' and method 'onClick'");
    target.mCodeText = Utils.castView(view, R.id.tv_code, "field 'mCodeText'", TextView.class);
    tvCodeView = view;
    // DebouncingOnClickListener ignores a second click that arrives before the first has been
    // handled, so a quick double tap does not reach onClick twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_back, "method 'onClick'");
    ivBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_cancel1, "method 'onClick'");
    tvCancel1View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_cancel2, "method 'onClick'");
    tvCancel2View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_cancel3, "method 'onClick'");
    tvCancel3View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_next1, "method 'onClick'");
    tvNext1View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_next2, "method 'onClick'");
    tvNext2View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_next3, "method 'onClick'");
    tvNext3View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    LogoutActivity target = this.target;
    // Throws on a second call, because the first call set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mLogoutLayout1 = null;
    target.mLogoutLayout2 = null;
    target.mLogoutLayout3 = null;
    target.mSuccessText = null;
    target.mTelEdit = null;
    target.mCodeEdit = null;
    target.mCodeText = null;

    // Listeners are removed as well as references dropped, so these views can no longer call into
    // the activity.
    tvCodeView.setOnClickListener(null);
    tvCodeView = null;
    ivBackView.setOnClickListener(null);
    ivBackView = null;
    tvCancel1View.setOnClickListener(null);
    tvCancel1View = null;
    tvCancel2View.setOnClickListener(null);
    tvCancel2View = null;
    tvCancel3View.setOnClickListener(null);
    tvCancel3View = null;
    tvNext1View.setOnClickListener(null);
    tvNext1View = null;
    tvNext2View.setOnClickListener(null);
    tvNext2View = null;
    tvNext3View.setOnClickListener(null);
    tvNext3View = null;
  }
}
