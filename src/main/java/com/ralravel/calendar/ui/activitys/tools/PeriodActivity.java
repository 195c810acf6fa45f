/*
 * Displays the period settings stored in SharedPreferenceUtils: the cycle length, the period
 * length and the last period's start date. initViews runs once and sets up only the title, the
 * back button and the edit button. The three values are read in onResume, so coming back from
 * SetPeriodActivity shows whatever it saved.
 */
package com.ralravel.calendar.ui.activitys.tools;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.gyf.immersionbar.ImmersionBar;
import com.ralravel.calendar.R;
import com.ralravel.calendar.ui.base.BaseActivity;
import com.ralravel.calendar.utils.shared.SharedPreferenceUtils;

/** Shows the saved period settings; 修改 leads back to SetPeriodActivity. */
public class PeriodActivity extends BaseActivity {
    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_cycle)
    TextView tvCycle;
    @BindView(R.id.tv_menstrual)
    TextView tvMenstrual;
    @BindView(R.id.tv_last)
    TextView tvLast;
    @BindView(R.id.tv_set)
    TextView tvSet;

    @Override
    public int getLayoutId() {
        return R.layout.activity_period;
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        // Makes the status bar transparent and keeps its icons and text light, so they show over
        // the screen's header.
        ImmersionBar.with(this).transparentStatusBar().statusBarDarkFont(false).init();
        tvTitle.setText("我的经期");
        ivBack.setOnClickListener(v -> finish());
        tvSet.setOnClickListener(v -> startActivity(new Intent(this, SetPeriodActivity.class)));
    }

    /** Read on every return, so that a change made in SetPeriodActivity shows. */
    @Override
    protected void onResume() {
        super.onResume();
        SharedPreferenceUtils sp = SharedPreferenceUtils.getInstance(this);
        // Both lengths are stored as day counts and shown with 天 appended, so a cycle of 28 reads
        // "28天".
        tvCycle.setText(sp.getCycleBays() + "天");
        tvMenstrual.setText(sp.getMenstrualBays() + "天");
        // The stored date string is shown as it is, in the "yyyy年MM月dd日" form that
        // SetPeriodActivity writes.
        tvLast.setText(sp.getLastMenstrualTime());
    }
}
