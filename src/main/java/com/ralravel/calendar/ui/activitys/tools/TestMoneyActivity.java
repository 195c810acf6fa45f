/*
 * Shows a form with name, sex, birth date and birth time fields, a horoscope area and a confirm
 * button, all bound from activity_money. Only the back icon gets a handler. initData does nothing,
 * and no input is read or checked.
 */
package com.ralravel.calendar.ui.activitys.tools;

import android.os.Bundle;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import butterknife.BindView;

import com.ralravel.calendar.R;
import com.ralravel.calendar.ui.base.BaseActivity;

public class TestMoneyActivity extends BaseActivity {

    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.et_family_name)
    EditText etFamilyName;
    @BindView(R.id.et_name)
    EditText etName;
    @BindView(R.id.rb_boy)
    RadioButton rbBoy;
    @BindView(R.id.rb_girl)
    RadioButton rbGirl;
    @BindView(R.id.et_birth_date)
    EditText etBirthDate;
    @BindView(R.id.et_birth_time)
    EditText etBirthTime;
    @BindView(R.id.ll_horoscope)
    LinearLayout llHoroscope;
    @BindView(R.id.btn_sure)
    TextView btnSure;


    @Override
    protected void initData() {

    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_money;
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        // Tapping the back icon just finishes this activity, and nothing is returned to the
        // caller.
        ivBack.setOnClickListener(view -> finish());
    }


}
