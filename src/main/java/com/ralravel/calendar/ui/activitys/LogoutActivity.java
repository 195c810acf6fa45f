/*
 * Runs a three-step account-cancellation screen in which each step is a LinearLayout panel shown
 * in turn, while the back arrow and every cancel button leave the activity. Step two requires the
 * typed phone number to equal the value stored under "user_name" and a four-character code to be
 * entered. The code button starts a countdown and requests a verification code, and the key in a
 * successful reply is kept in mKey. Step three sends the stored name, the typed code and that key
 * to the server; on success it wipes local login data and four LitePal tables, then calls the
 * SDK's postRegister and postUpdate in turn before showing success and closing. The progress
 * dialog and countdown timer are shared fields that the callbacks and onDestroy tidy up.
 */
package com.ralravel.calendar.ui.activitys;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.gtdev5.geetolsdk.mylibrary.beans.ResultBean;
import com.gtdev5.geetolsdk.mylibrary.beans.UpdateBean;
import com.gtdev5.geetolsdk.mylibrary.callback.BaseCallback;
import com.gtdev5.geetolsdk.mylibrary.http.HttpUtils;
import com.gtdev5.geetolsdk.mylibrary.util.SpUtils;
import com.gtdev5.geetolsdk.mylibrary.util.ToastUtils;
import com.gtdev5.geetolsdk.mylibrary.util.Utils;
import com.gyf.immersionbar.ImmersionBar;
import com.ralravel.calendar.R;
import com.ralravel.calendar.feedback.HttpHelper;
import com.ralravel.calendar.toolbean.BackLogBean;
import com.ralravel.calendar.toolbean.BirthdayBean;
import com.ralravel.calendar.toolbean.NotepadListBean;
import com.ralravel.calendar.toolbean.ScheduleBean;
import com.ralravel.calendar.ui.base.BaseActivity;

import okhttp3.Request;
import okhttp3.Response;

import org.litepal.crud.DataSupport;

/**
 * 注销账号
 */
public class LogoutActivity extends BaseActivity {

    @BindView(R.id.layout_logout1)
    LinearLayout mLogoutLayout1;
    @BindView(R.id.layout_logout2)
    LinearLayout mLogoutLayout2;
    @BindView(R.id.layout_logout3)
    LinearLayout mLogoutLayout3;
    @BindView(R.id.tv_success)
    TextView mSuccessText;
    @BindView(R.id.et_tel)
    EditText mTelEdit;
    @BindView(R.id.et_code)
    EditText mCodeEdit;
    @BindView(R.id.tv_code)
    TextView mCodeText;

    /**
     * Created in step three's onRequestBefore and shared by every nested callback. Each path that
     * dismisses it also sets it to null, so later checks skip it.
     */
    private ProgressDialog progressDialog;
    /**
     * Replaced by a new timer on each code request; the failure path and onDestroy cancel it.
     */
    private TimeCount mTimeCount;
    /**
     * Holds the key from the last successful code request, which step three sends with the
     * cancellation. It stays empty if no request has succeeded, and each later success overwrites
     * it.
     */
    private String mKey = "";


    @Override
    protected void initData() {

    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_logout;
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        ImmersionBar.with(this)
                .transparentStatusBar()
                .statusBarDarkFont(true)
                .init();

    }

    /**
     * All eight click targets arrive here and are told apart by view id. The back arrow and the
     * three cancel buttons share one case, so cancelling at any step closes the whole screen.
     */
    @OnClick({R.id.iv_back, R.id.tv_cancel1, R.id.tv_cancel2, R.id.tv_cancel3, R.id.tv_next1, R.id.tv_next2, R.id.tv_next3, R.id.tv_code})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
            case R.id.tv_cancel1:
            case R.id.tv_cancel2:
            case R.id.tv_cancel3:
                onBackPressed();

                break;
            // Step one has no input; it only swaps the first panel for the second.
            case R.id.tv_next1:

                mLogoutLayout1.setVisibility(View.GONE);
                mLogoutLayout2.setVisibility(View.VISIBLE);
                break;
            // Both checks must pass before the panel changes; each failure shows a toast and stays
            // on step two.
            case R.id.tv_next2:
                //下一步
                String loginTel = SpUtils.getInstance().getString("user_name", "");
                String newTel = mTelEdit.getText().toString();
                String newCode = mCodeEdit.getText().toString();
                // Empty input is rejected before the comparison, so when nothing is stored under
                // "user_name" no typed number can match.
                if (Utils.isEmpty(newTel)) {
                    ToastUtils.showShortToast("请输入手机号");
                    return;
                } else if (!newTel.equals(loginTel)) {
                    ToastUtils.showShortToast("请输入本机已登录的手机号");
                    return;
                }
                // Only the length is checked here, not the value: "1234" moves on to step three,
                // while "123" or "12345" shows the wrong-code toast. The value itself is only sent
                // to the server in step three.
                if (Utils.isEmpty(newCode)) {
                    ToastUtils.showShortToast("请输入验证码");
                } else if (newCode.length() == 4) {
                    mLogoutLayout2.setVisibility(View.GONE);

                    mLogoutLayout3.setVisibility(View.VISIBLE);
                } else {
                    ToastUtils.showShortToast("请输入正确的验证码");

                }
                break;
            // Sends the stored login name rather than the typed number, which step two required to
            // match. It also sends mKey from the last code request, which is still empty if none
            // succeeded.
            case R.id.tv_next3:
                //确定注销
                HttpHelper.loginOut(SpUtils.getInstance().getString("user_name", ""), mCodeEdit.getText().toString(),
                        mKey, new BaseCallback<ResultBean>() {
                            @Override
                            public void onRequestBefore() {
                                progressDialog = new ProgressDialog(mContext);
                                progressDialog.setMessage("注销账号中...");
                                progressDialog.show();

                            }

                            @Override
                            public void onFailure(Request request, Exception e) {
                                if (progressDialog != null && progressDialog.isShowing()) {
                                    progressDialog.dismiss();
                                    progressDialog = null;
                                }
                                ToastUtils.showShortToast("注销失败");

                            }

                            @Override
                            public void onSuccess(Response response, ResultBean bean) {
                                // A reply counts as success only when it is non-null and isIssucc
                                // is true. The local wipe runs before the follow-up requests, so
                                // login info and the four tables are already gone even if those
                                // later requests fail.
                                if (bean != null && bean.isIssucc()) {
                                    //清除登录信息并删除本地数据库
                                    Utils.setLoginInfo("", "", "");
                                    SpUtils.getInstance().putString("user_name", "");
                                    SpUtils.getInstance().putString("user_login_code", "");
                                    DataSupport.deleteAll(ScheduleBean.class);
                                    DataSupport.deleteAll(NotepadListBean.class);
                                    DataSupport.deleteAll(BackLogBean.class);
                                    DataSupport.deleteAll(BirthdayBean.class);

                                    // Each follow-up request starts only after the previous one
                                    // succeeds, and the dialog stays up across both.
                                    HttpUtils.getInstance().postRegister(new BaseCallback<ResultBean>() {
                                        @Override
                                        public void onRequestBefore() {

                                        }

                                        @Override
                                        public void onFailure(Request request, Exception e) {
                                            if (progressDialog != null && progressDialog.isShowing()) {
                                                progressDialog.dismiss();
                                                progressDialog = null;
                                            }

                                        }

                                        @Override
                                        public void onSuccess(Response response, ResultBean bean) {
                                            if (bean != null && bean.isIssucc()) {
                                                HttpUtils.getInstance().postUpdate(new BaseCallback<UpdateBean>() {
                                                    @Override
                                                    public void onRequestBefore() {

                                                    }

                                                    @Override
                                                    public void onFailure(Request request, Exception e) {
                                                        if (progressDialog != null && progressDialog.isShowing()) {
                                                            progressDialog.dismiss();
                                                            progressDialog = null;
                                                        }

                                                    }

                                                    @Override
                                                    public void onSuccess(Response response, UpdateBean update) {
                                                        // Only this branch finishes the activity. Every
                                                        // failure after the cancellation succeeded just
                                                        // dismisses the dialog, with no toast, and leaves
                                                        // the user on step three.
                                                        if (update != null && update.getIssucc()) {
                                                            if (progressDialog != null && progressDialog.isShowing()) {
                                                                progressDialog.dismiss();
                                                                progressDialog = null;
                                                            }
                                                            // Both buttons are disabled so no further tap can
                                                            // act during the 500 ms before finish runs.
                                                            findViewById(R.id.tv_next3).setEnabled(false);
                                                            findViewById(R.id.tv_cancel3).setEnabled(false);
                                                            mSuccessText.setVisibility(View.VISIBLE);
                                                            new Handler().postDelayed(() -> finish(), 500);
                                                        } else {
                                                            // Reuses this callback's own onFailure, which only
                                                            // dismisses the dialog.
                                                            onFailure(null, null);
                                                        }
                                                    }

                                                    @Override
                                                    public void onError(Response response, int errorCode, Exception e) {
                                                        if (progressDialog != null && progressDialog.isShowing()) {
                                                            progressDialog.dismiss();
                                                            progressDialog = null;
                                                        }

                                                    }
                                                });

                                            } else {
                                                // A refused register reply goes to this callback's
                                                // onFailure, so the update request never runs.
                                                onFailure(null, null);
                                            }
                                        }

                                        @Override
                                        public void onError(Response response, int errorCode, Exception e) {
                                            if (progressDialog != null && progressDialog.isShowing()) {
                                                progressDialog.dismiss();
                                                progressDialog = null;
                                            }

                                        }
                                    });

                                } else {
                                    // The server refused the cancellation: the dialog is dismissed
                                    // and the server's message is shown if there is one; local
                                    // data is left untouched.
                                    if (progressDialog != null && progressDialog.isShowing()) {
                                        progressDialog.dismiss();
                                        progressDialog = null;
                                    }
                                    if (bean != null && Utils.isNotEmpty(bean.getMsg())) {
                                        ToastUtils.showShortToast(bean.getMsg());
                                    }

                                }


                            }

                            // Unlike onFailure above, a server error only dismisses the dialog and
                            // shows no toast.
                            @Override
                            public void onError(Response response, int errorCode, Exception e) {
                                if (progressDialog != null && progressDialog.isShowing()) {
                                    progressDialog.dismiss();
                                    progressDialog = null;
                                }

                            }
                        });

                break;
            case R.id.tv_code:
                // Same phone check as step two, so a code is requested only for the number logged
                // in on this device.
                String tel = SpUtils.getInstance().getString("user_name", "");
                String telActual = mTelEdit.getText().toString();

                if (Utils.isEmpty(telActual)) {
                    ToastUtils.showShortToast("请输入手机号");
                    return;
                } else if (!telActual.equals(tel)) {
                    ToastUtils.showShortToast("请输入本机已登录的手机号");
                    return;
                }
                // 60 s countdown ticking every 1 s. It starts before the request returns and stops
                // if the request fails on the network, so the label can be tapped again.
                mTimeCount = new TimeCount(60000, 1000);
                mTimeCount.start();
                // The button stays disabled until TimeCount.onFinish enables it again, which
                // blocks repeated requests during the countdown.
                mCodeText.setEnabled(false);

                HttpUtils.getInstance().getVarCode(telActual, "STP_143624", "", new BaseCallback<ResultBean>() {
                    @Override
                    public void onRequestBefore() {

                    }

                    @Override
                    public void onFailure(Request request, Exception e) {
                        // onFinish is called by hand because CountDownTimer.cancel does not
                        // trigger it; it resets the label and enables the button again.
                        if (mTimeCount != null) {
                            mTimeCount.cancel();
                            mTimeCount.onFinish();
                        }
                        ToastUtils.showShortToast("验证码发送失败");
                    }

                    @Override
                    public void onSuccess(Response response, ResultBean bean) {
                        String msg;

                        // A reply with neither success nor a message returns without a toast, and
                        // mKey keeps its previous value.
                        if (null != bean && bean.isIssucc()) {
                            mKey = bean.getCode();
                            msg = "验证码发送成功";
                        } else if (null != bean && !TextUtils.isEmpty(bean.getMsg())) {
                            msg = bean.getMsg();
                        } else {
                            return;
                        }
                        ToastUtils.showShortToast(msg);


                    }

                    // Nothing happens on an error, so the countdown keeps running and the button
                    // stays disabled until it ends.
                    @Override
                    public void onError(Response response, int errorCode, Exception e) {

                    }
                });

                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissed here so a dialog shown for a request that is still pending does not outlive
        // the activity.
        if (progressDialog != null) {
            progressDialog.dismiss();

        }
        if (mTimeCount != null) {
            // Stops further ticks; onFinish is called by hand for the same reason as in the
            // failure path.
            mTimeCount.cancel();
            mTimeCount.onFinish();
            mTimeCount = null;
        }
    }

    /**
     * An inner, non-static class, so its callbacks can update the activity's mCodeText directly.
     */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);//参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onFinish() {//计时完毕时触发
            mCodeText.setText("点击发送验证码");
            mCodeText.setEnabled(true);

        }

        @Override
        public void onTick(long millisUntilFinished) {//计时过程显示
            // Integer division drops the fraction, so 42500 ms left shows "42s".
            mCodeText.setText(millisUntilFinished / 1000 + "s");
        }
    }
}
