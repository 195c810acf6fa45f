/*
 * Runs a date calculator page in one of two modes, chosen by the position argument. initView shows
 * the end-date row for 0 or the day-count row for 1, puts today into both date rows and computes
 * once. After that, every picked date and every edit of the day count runs calculate again. The
 * date rows' text is the only record of the chosen dates, so calculate parses it back with the
 * same pattern it was written in.
 */
package com.ralravel.calendar.ui.fragment.tools;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.bigkoo.pickerview.TimePickerView;
import com.ralravel.calendar.R;
import com.ralravel.calendar.ui.base.BaseFragment;
import com.ralravel.calendar.utils.ASjlUtils;
import com.ralravel.calendar.utils.TimeUtils;

import java.util.Calendar;
import java.util.Date;

/**
 * A page of the date calculator: position 0 counts the days between two picked dates, position 1
 * moves a picked date by a number of days (negative for earlier).
 */
public class CalcuDateFragment extends BaseFragment {
    private static final String ARG_POSITION = "position";
    /**
     * Used both to write the date rows and to read them back, through stringToCalendar and through
     * dashed. A change here must keep the 年, 月 and 日 replacements in dashed in step.
     */
    private static final String DATE = "yyyy年MM月dd日";

    @BindView(R.id.ll_start)
    LinearLayout llStart;
    @BindView(R.id.tv_start)
    TextView tvStart;
    @BindView(R.id.ll_end)
    LinearLayout llEnd;
    @BindView(R.id.tv_end)
    TextView tvEnd;
    @BindView(R.id.ll_days)
    LinearLayout llDays;
    @BindView(R.id.et_days)
    EditText etDays;
    @BindView(R.id.tv_result)
    TextView tvResult;

    /**
     * Set from the arguments in initView and read by calculate, so it is 0 until initView runs.
     */
    private int position;

    /** The title is not shown: the tab strip takes its titles from the pager. */
    public static CalcuDateFragment newInstance(int position, String title) {
        CalcuDateFragment fragment = new CalcuDateFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_POSITION, position);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_calcu_date;
    }

    @Override
    protected void initView() {
        position = getArguments().getInt(ARG_POSITION);
        llEnd.setVisibility(position == 0 ? View.VISIBLE : View.GONE);
        llDays.setVisibility(position == 1 ? View.VISIBLE : View.GONE);
        String today = ASjlUtils.dateToString(new Date(), DATE);
        tvStart.setText(today);
        tvEnd.setText(today);
        // Fills the result on first display: 0 days apart in mode 0. In mode 1 an empty day count
        // fails to parse and clears the result.
        calculate();
    }

    @Override
    protected void initListeners() {
        llStart.setOnClickListener(v -> pick(tvStart));
        llEnd.setOnClickListener(v -> pick(tvEnd));
        etDays.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                calculate();
            }
        });
    }

    /** Opens the date wheels; the picked date goes into the row's text. */
    private void pick(TextView target) {
        // setType keeps only the year, month and day wheels. The callback rewrites the tapped row
        // and recomputes, so the result follows every new date.
        new TimePickerView.Builder(mContext, (date, v) -> {
            target.setText(ASjlUtils.dateToString(date, DATE));
            calculate();
        }).setType(new boolean[]{true, true, true, false, false, false}).setLabel("年", "月", "日", "", "", "")
                .build().show(target);
    }

    private void calculate() {
        if (position == 0) {
            // differentDays gets both dates as yyyy-MM-dd. The absolute value makes the order
            // irrelevant, so a start after the end gives the same count.
            int days = TimeUtils.differentDays(dashed(tvStart), dashed(tvEnd));
            tvResult.setText("相差 " + Math.abs(days) + " 天");
            return;
        }
        int days;
        try {
            // Integer.parseInt accepts a leading minus or plus sign, so "-3" moves three days back
            // and "+3" three days forward.
            days = Integer.parseInt(etDays.getText().toString().trim());
        } catch (NumberFormatException e) {
            // Empty, or only a minus sign so far.
            tvResult.setText("");
            return;
        }
        Calendar calendar = ASjlUtils.stringToCalendar(tvStart.getText().toString(), DATE);
        // Calendar.add carries over month and year ends: adding 30 to day 20 of a 30-day month
        // gives day 20 of the next month.
        calendar.add(Calendar.DATE, days);
        // " EEEE" appends the weekday name, in Chinese because dateToString formats with
        // Locale.CHINA.
        tvResult.setText(ASjlUtils.dateToString(calendar.getTime(), DATE + " EEEE"));
    }

    /** "yyyy年MM月dd日" as "yyyy-MM-dd". */
    private static String dashed(TextView date) {
        return date.getText().toString().replace("年", "-").replace("月", "-").replace("日", "");
    }
}
