/*
 * Shows a non-cancelable prompt whose hint text names the app and whose two buttons record the
 * choice in the "is_confirm_user_agreement" preference. onCreate inflates dialog_pre, binds its
 * views through ButterKnife and stretches the window to full width. Cancel always stores false,
 * agree stores true only while saveStatus holds, and each then calls the optional listener and
 * dismisses. setButtonText relabels the buttons and replaces the hint; it touches bound views, so
 * it can run only after onCreate.
 */
package com.ralravel.calendar.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.gtdev5.geetolsdk.mylibrary.util.SpUtils;
import com.gtdev5.geetolsdk.mylibrary.widget.PressedTextView;
import com.ralravel.calendar.R;

/**
 * class:隐私协议弹窗
 **/
public class PreDialog extends Dialog {
	private Context context;
	private onDialogClickListener mOnDialogClickListener;
	/**
	 * Also decides in onCreate whether the default hint text is set.
	 */
	private boolean saveStatus = true;//点击同意后是否存储状态
	@BindView(R.id.tv_hint)
	TextView mHintText;
	@BindView(R.id.tv_cancel)
	PressedTextView tvCancel;
	@BindView(R.id.tv_agree)
	PressedTextView tvAgree;

	public PreDialog(Context context) {
		super(context, R.style.AgreementDialog);
		this.context = context;
	}

	public PreDialog(Context context, onDialogClickListener onDialogClickListener) {
		super(context, R.style.AgreementDialog);
		this.context = context;
		this.mOnDialogClickListener = onDialogClickListener;
	}

	private void initTextView() {
		String string = "尊敬的用户欢迎使用" + context.getResources().getString(R.string.app_name) + "!\n在您使用该功能之前需要获取此权限,否则无法正常使用功能";
		mHintText.setText(string);
		// A fully transparent highlight hides the selection tint on the hint text.
		mHintText.setHighlightColor(Color.parseColor("#00000000"));
	}

	public onDialogClickListener getOnDialogClickListener() {
		return mOnDialogClickListener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View view = View.inflate(context, R.layout.dialog_pre, null);
		// With back and outside touches both disabled, only the two buttons close the dialog.
		setCancelable(false);
		setCanceledOnTouchOutside(false);
		Window window = getWindow();
		window.setContentView(view);
		// Must follow inflation, because binding looks the fields up in this view; until then
		// mHintText and the buttons are null.
		ButterKnife.bind(this, view);
		window.setGravity(Gravity.CENTER);
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		window.setAttributes(lp);
		if (saveStatus) {
			initTextView();
		}
	}

	@OnClick({R.id.tv_cancel, R.id.tv_agree})
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.tv_cancel:
				// Stored whatever saveStatus is, so cancelling always clears a prior agreement.
				SpUtils.getInstance().putBoolean("is_confirm_user_agreement", false);
				if (null != mOnDialogClickListener) {
					mOnDialogClickListener.onCancel();
				}
				break;
			case R.id.tv_agree:
				if (saveStatus) {
					SpUtils.getInstance().putBoolean("is_confirm_user_agreement", true);
				}
				if (null != mOnDialogClickListener) {
					mOnDialogClickListener.onConfirm();
				}
				break;
			default:
				// Other ids return without dismissing.
				return;
		}
		dismiss();
	}

	public interface onDialogClickListener {
		void onConfirm();

		void onCancel();
	}

	/**
	 * The saveStatus set here affects only later agree clicks, because onCreate has already run by
	 * the time the bound views exist.
	 */
	public void setButtonText(String cancel, String confirm, boolean saveStatus, String hint) {
		tvCancel.setText(cancel);
		tvAgree.setText(confirm);
		this.saveStatus = saveStatus;
		mHintText.setText(hint);
	}

	public void setOnDialogClickListener(onDialogClickListener onDialogClickListener) {
		this.mOnDialogClickListener = onDialogClickListener;
	}
}
