/*
 * Binds PreDialog's three annotated fields to views found in a source view and routes clicks on
 * both buttons to PreDialog.onClick. Each button goes through a DebouncingOnClickListener. The two
 * button views are kept so unbind can detach their listeners and null every bound field; a second
 * unbind throws.
 */
package com.ralravel.calendar.dialog;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.gtdev5.geetolsdk.mylibrary.widget.PressedTextView;
import com.ralravel.calendar.R;

public class PreDialog_ViewBinding implements Unbinder {
	private PreDialog target;
	/**
	 * Keep the two clickable views so unbind can clear their listeners after the target fields are
	 * gone.
	 */
	private View view7f090260;
	private View view7f090255;

	@UiThread
	public PreDialog_ViewBinding(PreDialog target) {
		// Uses the dialog's decor view as the search root, so the content view must already be
		// set.
		this(target, target.getWindow().getDecorView());
	}

	@UiThread
	public PreDialog_ViewBinding(final PreDialog target, View source) {
		this.target = target;

		View view;
		// The description string is used in the error raised when a required view is missing or of
		// the wrong type.
		target.mHintText = Utils.findRequiredViewAsType(source, R.id.tv_hint, "field 'mHintText'", TextView.class);
		view = Utils.findRequiredView(source, R.id.tv_cancel, "field 'tvCancel' and method 'onClick'");
		target.tvCancel = Utils.castView(view, R.id.tv_cancel, "field 'tvCancel'", PressedTextView.class);
		view7f090260 = view;
		// The debouncing listener drops rapid repeat clicks before forwarding one to the dialog.
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.onClick(v);
			}
		});
		view = Utils.findRequiredView(source, R.id.tv_agree, "field 'tvAgree' and method 'onClick'");
		target.tvAgree = Utils.castView(view, R.id.tv_agree, "field 'tvAgree'", PressedTextView.class);
		view7f090255 = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.onClick(v);
			}
		});
	}

	@Override
	@CallSuper
	public void unbind() {
		PreDialog target = this.target;
		// The target is nulled on the first call, so any later unbind throws here.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		target.mHintText = null;
		target.tvCancel = null;
		target.tvAgree = null;

		view7f090260.setOnClickListener(null);
		view7f090260 = null;
		view7f090255.setOnClickListener(null);
		view7f090255 = null;
	}
}
