/*
 * Signs a user in with a phone number and an SMS code. The get-code button asks the server to send
 * a code; on a successful reply, a 59-second countdown disables the button and the returned code
 * is saved to SpUtils. The login button posts the phone as username and the typed code as
 * password. A reply code of "0" stores the phone as the user name, opens MainActivity and closes
 * this screen. The countdown is stopped and reset in onDestroy.
 */
package com.ralravel.calendar.ui.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.gtdev5.geetolsdk.mylibrary.beans.ResultBean;
import com.gtdev5.geetolsdk.mylibrary.callback.BaseCallback;
import com.gtdev5.geetolsdk.mylibrary.http.HttpUtils;
import com.gtdev5.geetolsdk.mylibrary.util.SpUtils;
import com.gtdev5.geetolsdk.mylibrary.util.ToastUtils;
import com.gyf.immersionbar.ImmersionBar;
import com.ralravel.calendar.R;
import com.ralravel.calendar.ui.base.BaseActivity;
import com.ralravel.calendar.utils.HttpUtilsNew;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Request;
import okhttp3.Response;

public class CodeLoginActivity extends BaseActivity implements View.OnClickListener {

    @BindView(R.id.et_phone)
    EditText etPhone;
    @BindView(R.id.et_code)
    EditText etCode;
    @BindView(R.id.tv_get_code)
    TextView tvGetCode;
    @BindView(R.id.tv_login)
    TextView tvLogin;
    /**
     * Non-null only after a countdown has been started; onDestroy cancels and clears it.
     */
    private TimeCount mTimeCount;
    @BindView(R.id.iv_search)
    ImageView ivSearch;
    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_register)
    TextView tv_register;
    private String mCode;

    @Override
    protected void initData() {

    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_codelogin;
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        ImmersionBar.with(this).transparentStatusBar().statusBarDarkFont(false).init();
        // Both buttons share onClick below, which dispatches on the view id; back and register use
        // their own lambdas.
        tvGetCode.setOnClickListener(this);
        tvLogin.setOnClickListener(this);
        ivBack.setOnClickListener(view -> finish());
        tv_register.setOnClickListener(view -> {
            startActivity(new Intent(this,RegisterActivity.class));
        });
    }

    /**
     * 获取验证码
     */
    private void getCode() {
        String phone = etPhone.getText().toString();
        // An empty field stops here without a request; the number's format is not checked.
        if (TextUtils.isEmpty(phone)) {
            ToastUtils.showShortToast("请输入手机号");
        } else {

            HttpUtils.getInstance().getVarCode(phone, "STP_143624", "", new BaseCallback<ResultBean>() {
                @Override
                public void onRequestBefore() {

                }

                @Override
                public void onFailure(Request request, Exception e) {
                    ToastUtils.showShortToast("验证码发送失败");
                }

                @Override
                public void onSuccess(Response response, ResultBean bean) {
                    // Only a successful result starts the countdown and disables the button. Otherwise
                    // the button stays enabled, and only a network failure shows a message.
                    if (bean != null && bean.isIssucc()) {
                        // 59,000 ms in 1,000 ms steps; onTick divides the remaining millis by 1000
                        // with truncation, so 41,990 ms left shows as "41s".
                        mTimeCount = new TimeCount(59000, 1000);
                        mTimeCount.start();
                        tvGetCode.setEnabled(false);
                        // The code returned by the server is kept under "user_login_code", and
                        // login() reads that key back.
                        SpUtils.getInstance().putString("user_login_code", bean.getCode());
                        ToastUtils.showShortToast("验证码发送成功");

                    }

                }

                @Override
                public void onError(Response response, int errorCode, Exception e) {

                }
            });
        }
    }

    private void login() {
        String phone = etPhone.getText().toString();
        String password = etCode.getText().toString();

        mCode = SpUtils.getInstance().getString("user_login_code");

        // Checks run in order, so with both fields empty only the phone prompt is shown and
        // nothing is sent.
        if (TextUtils.isEmpty(phone)) {

            ToastUtils.showShortToast("请输入手机号");

        } else if (TextUtils.isEmpty(password)) {

            ToastUtils.showShortToast("请输入验证码");

        } else {
            // The typed SMS code travels as the "password" field, and the phone number as
            // "username".
            Map<String,String> params = new HashMap<>();
            params.put("username",phone);
            params.put("password",password);

            HttpUtilsNew.getInstance().post("https://dev.app-server.example/client/user/login.do", params,new BaseCallback<ResultBean>() {
                @Override
                public void onRequestBefore() {

                }

                @Override
                public void onFailure(Request request, Exception e) {
                    ToastUtils.showShortToast("登录失败");
                }

                @Override
                public void onSuccess(Response response, ResultBean bean) {
                    // Success is the string code "0"; any other code shows the message the server
                    // returned.
                    if (bean.getCode().equals("0")) {
                        SpUtils.getInstance().putString("user_name", phone);
                        ToastUtils.showShortToast("登录成功");
                        startActivity(new Intent(CodeLoginActivity.this, MainActivity.class));
                        // Finishing after starting MainActivity keeps this screen out of the back
                        // stack, so Back from the main screen does not return here.
                        CodeLoginActivity.this.finish();
                    } else {
                        ToastUtils.showShortToast(bean.getMsg());
                    }
                }

                @Override
                public void onError(Response response, int errorCode, Exception e) {
                    ToastUtils.showShortToast("登录失败");
                }
            }, "");

        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_get_code:
                getCode();
                break;
            case R.id.tv_login:
                login();
                break;
            case R.id.iv_back:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mTimeCount != null) {
            mTimeCount.cancel();
            // cancel() stops further ticks but does not run onFinish, so onFinish is called by
            // hand to restore the button text and enabled state before the timer is dropped.
            mTimeCount.onFinish();
            mTimeCount = null;
        }
    }

    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onFinish() {// 计时完毕时触发
            tvGetCode.setText("获取验证码");
            tvGetCode.setEnabled(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {// 计时过程显示
            tvGetCode.setText(millisUntilFinished / 1000 + "s");
        }
    }
}
