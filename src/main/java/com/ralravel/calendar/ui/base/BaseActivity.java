package com.ralravel.calendar.ui.base;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.ButterKnife;

import com.nlf.calendar.Solar;
import com.ralravel.calendar.utils.ASjlUtils;

import java.util.Calendar;
import java.util.Locale;

public abstract class BaseActivity extends AppCompatActivity {
    protected Context mContext;

    public abstract int getLayoutId();

    public abstract void initViews(Bundle savedInstanceState);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        setContentView(getLayoutId());
        ButterKnife.bind(this);
        initViews(savedInstanceState);
        initAdapter();
        setupAdapters();
        initAction();
        initData();
        loadData();
        onStartup();
    }

    protected void initAdapter() {
    }

    protected void setupAdapters() {
    }

    protected void initAction() {
    }

    protected void initData() {
    }

    protected void loadData() {
    }

    protected void onStartup() {
    }

    /** Hides the soft keyboard of the focused view. */
    public void hideSoftInput() {
        View focus = getCurrentFocus();
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (focus != null && imm != null) {
            imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }

    public void hideKeyboard() {
        hideSoftInput();
    }

    public void hideSoftKeyboard() {
        hideSoftInput();
    }

    public void hideInput() {
        hideSoftInput();
    }

    /** The device brand in lower case ("vivo", "xiaomi", ...). */
    public static String getMobileType() {
        return Build.BRAND == null ? "" : Build.BRAND.toLowerCase(Locale.ROOT);
    }

    /** Day of the year (1..366) of a date whose month is 1..12. */
    public int getNumber(int year, int month, int day) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(year, month - 1, day);
        return calendar.get(Calendar.DAY_OF_YEAR);
    }

    /**
     * The Chinese weekday (一 .. 日) of a "yyyy年MM月dd日 HH:mm" date. Read through Lunar, whose loading
     * fills the library's texts: before that, Solar alone gives keys such as "{w.mon}".
     */
    public String setWeek(String date) {
        return Solar.fromDate(ASjlUtils.stringToCalendar(date, "yyyy年MM月dd日 HH:mm").getTime()).getLunar().getWeekInChinese();
    }

    /** The RRULE BYDAY code of a Chinese weekday from setWeek. */
    public String getWeek(String week) {
        return new String[]{"SU", "MO", "TU", "WE", "TH", "FR", "SA"}["日一二三四五六".indexOf(week)];
    }
}
