/*
 * Edit form for the period settings. The user types two day counts and picks the last period's
 * start with a year-month-day TimePickerView. save checks the two fields, then writes the three
 * values and the in-main flag to SharedPreferenceUtils and closes the screen. The date is saved
 * from the text of tvLast, so tvLast holds the value between the picker and save. It starts at
 * today, so saving without opening the picker stores today.
 */
package com.ralravel.calendar.ui.activitys.tools;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.bigkoo.pickerview.TimePickerView;
import com.gyf.immersionbar.ImmersionBar;
import com.ralravel.calendar.R;
import com.ralravel.calendar.ui.base.BaseActivity;
import com.ralravel.calendar.utils.ASjlUtils;
import com.ralravel.calendar.utils.ToastUtils;
import com.ralravel.calendar.utils.shared.SharedPreferenceUtils;

import java.util.Date;

/** Takes the cycle length, the period length and the last period's start, and saves them. */
public class SetPeriodActivity extends BaseActivity {
    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.et_cycle)
    EditText etCycle;
    @BindView(R.id.et_menstrual)
    EditText etMenstrual;
    @BindView(R.id.ll_last)
    LinearLayout llLast;
    @BindView(R.id.tv_last)
    TextView tvLast;
    @BindView(R.id.tv_sure)
    TextView tvSure;

    @Override
    public int getLayoutId() {
        return R.layout.activity_set_period;
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        ImmersionBar.with(this).transparentStatusBar().statusBarDarkFont(false).init();
        tvTitle.setText("经期设置");
        ivBack.setOnClickListener(v -> finish());
        // The format the calendar reads back (getLastMenstrualTime).
        tvLast.setText(ASjlUtils.dateToString(new Date(), "yyyy年MM月dd日"));
        // The boolean array turns on only the year, month and day wheels. The callback formats the
        // chosen date the same way as the default text, so tvLast keeps a single format either
        // way.
        TimePickerView pvTime = new TimePickerView.Builder(this,
                (date, v) -> tvLast.setText(ASjlUtils.dateToString(date, "yyyy年MM月dd日")))
                .setType(new boolean[]{true, true, true, false, false, false}).setLabel("年", "月", "日", "", "", "")
                .build();
        llLast.setOnClickListener(v -> {
            // The keyboard from the two number fields is hidden first, so it does not cover the
            // picker.
            hideKeyboard();
            pvTime.show(llLast);
        });
        tvSure.setOnClickListener(v -> save());
    }

    /**
     * Validates the form, stores the values and finishes the screen; nothing is written when
     * either length is blank.
     */
    private void save() {
        // trim makes a field that holds only spaces count as empty in the check below.
        String cycle = etCycle.getText().toString().trim();
        String menstrual = etMenstrual.getText().toString().trim();
        if (TextUtils.isEmpty(cycle) || TextUtils.isEmpty(menstrual)) {
            ToastUtils.showShortToast("请填写周期长度和经期长度");
            return;
        }
        SharedPreferenceUtils sp = SharedPreferenceUtils.getInstance(this);
        // The lengths are stored as ints and the date as text, which are the forms PeriodActivity
        // reads back with getCycleBays, getMenstrualBays and getLastMenstrualTime.
        sp.setCycleBays(Integer.parseInt(cycle));
        sp.setMenstrualBays(Integer.parseInt(menstrual));
        sp.setLastMenstrualTime(tvLast.getText().toString());
        sp.setInMain(true);
        // Returns to the previous screen; PeriodActivity rereads the stored values in its
        // onResume.
        finish();
    }
}
