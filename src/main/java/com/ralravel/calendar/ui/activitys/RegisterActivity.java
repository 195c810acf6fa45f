/*
 * Reuses CodeLoginActivity's screen and handlers, changing only the titles, hiding the register
 * link and taking over the tap on tv_login. That tap posts the phone field as username and the
 * code field as password to the register endpoint. When the server answers, its message is
 * toasted, and the screen finishes only when the answer's code is "0". Taps on any other view go
 * to the parent's onClick.
 */
package com.ralravel.calendar.ui.activitys;

import android.os.Bundle;
import android.view.View;

import com.gtdev5.geetolsdk.mylibrary.beans.ResultBean;
import com.gtdev5.geetolsdk.mylibrary.callback.BaseCallback;
import com.gtdev5.geetolsdk.mylibrary.util.ToastUtils;
import com.ralravel.calendar.R;
import com.ralravel.calendar.utils.HttpUtilsNew;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Request;
import okhttp3.Response;

/**
 * 注册: the login screen's phone and SMS code (sent the same way) register the phone on the app's
 * server, which checks them; on success the screen closes, back to the login.
 */
public class RegisterActivity extends CodeLoginActivity {

    @Override
    public void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);
        tvTitle.setText("注册");
        tvLogin.setText("注册");
        // The register link is hidden because this screen already is the register screen.
        tv_register.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View view) {
        // Any view other than tv_login keeps the login screen's behaviour.
        if (view.getId() != R.id.tv_login) {
            super.onClick(view);
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("username", etPhone.getText().toString());
        params.put("password", etCode.getText().toString());
        HttpUtilsNew.getInstance().post("https://dev.app-server.example/client/user/register.do", params, new BaseCallback<ResultBean>() {
            @Override
            public void onRequestBefore() {
            }

            @Override
            public void onFailure(Request request, Exception e) {
            }

            @Override
            public void onSuccess(Response response, ResultBean bean) {
                ToastUtils.showShortToast(bean.getMsg());
                // Code "0" marks success; any other code leaves the screen open with the fields as
                // typed.
                if (bean.getCode().equals("0")) {
                    finish();
                }
            }

            @Override
            public void onError(Response response, int errorCode, Exception e) {
            }
        }, "");
    }
}
