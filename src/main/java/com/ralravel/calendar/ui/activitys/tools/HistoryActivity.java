/*
 * Shows today's date with lunar almanac details, plus a list of historical events for the same
 * month and day. initData connects the RecyclerView to an adapter over results and then calls
 * GetToday. GetToday records the date fields, fills the header through showMes, and requests the
 * events from a remote endpoint; the parsed response replaces the adapter's data. The year, month,
 * day and week fields are shared by GetToday and showMes, so they must be assigned before showMes
 * runs.
 */
package com.ralravel.calendar.ui.activitys.tools;

import android.os.Bundle;
import android.util.Log;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.gyf.immersionbar.ImmersionBar;
import com.nlf.calendar.Lunar;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;
import com.ralravel.calendar.R;
import com.ralravel.calendar.ui.adapter.HistoryAdapter;
import com.ralravel.calendar.ui.base.BaseActivity;
import com.ralravel.calendar.ui.bean.HistoryInfoBean;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import okhttp3.Call;

public class HistoryActivity extends BaseActivity {

    /**
     * These fields are set by GetToday from the Calendar passed in, then read by showMes and by
     * the request parameters.
     */
    private int year;
    private int month;
    private int day_of_month;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.tv_week)
    TextView tvWeek;
    @BindView(R.id.tv_day)
    TextView tvDay;
    @BindView(R.id.tv_month)
    TextView tvMonth;
    @BindView(R.id.tv_almanac)
    TextView tvAlmanac;
    @BindView(R.id.tv_almanac_year)
    TextView tvAlmanacYear;
    @BindView(R.id.tv_almanac_goodinfo)
    TextView tvAlmanacGoodinfo;
    @BindView(R.id.tv_almanac_badinfo)
    TextView tvAlmanacBadinfo;
    @BindView(R.id.ll_almanac_good)
    LinearLayout llAlmanacGood;
    @BindView(R.id.ll_almanac_bad)
    LinearLayout llAlmanacBad;
    @BindView(R.id.rv_history)
    RecyclerView rvHistory;

    /**
     * This backing list is handed to the adapter when the adapter is created. After a successful
     * response the field points at the parsed list instead.
     */
    List<HistoryInfoBean.ResultBean> results = new ArrayList<>();
    private int week_of_year;
    HistoryAdapter adapter;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);

    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    private String GetToday(Calendar cal) {
        year = cal.get(Calendar.YEAR);// 获取年份
        // Calendar.MONTH is zero-based, so January (0) becomes 1, both for display and for the
        // month request parameter.
        month = cal.get(Calendar.MONTH) + 1;// 获取月份
        day_of_month = cal.get(Calendar.DATE);// 获取日
        week_of_year = cal.get(Calendar.WEEK_OF_YEAR);// 获取周数

        // The almanac comes from a fresh Date, while the numeric fields come from cal. Both
        // describe today when cal is Calendar.getInstance().
        Date date = new Date();//创建了一个时间对象
        showMes(date);
        // This asynchronous GET is keyed only by month and day, so a given date yields the same
        // events in any year. The callback updates the list later.
        OkHttpUtils.get().url("https://api.jisuapi.com/todayhistory/query")
                .addParams("appkey", "YOUR_APP_KEY")
                .addParams("month", String.valueOf(month))
                .addParams("day", String.valueOf(day_of_month)).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                Log.d("日志", "RlFragment.593: ");
            }

            @Override
            public void onResponse(String response, int id) {
                try {
                // The old list is emptied before parsing. If parsing throws JsonSyntaxException,
                // the callback only prints the stack trace and the list stays cleared.
                results.clear();
                Gson gson = new Gson();
                HistoryInfoBean historyInfoBeans=gson.fromJson(response,HistoryInfoBean.class);
                // results now refers to the parsed list, and setNewData passes that same list to
                // the adapter.
                results=historyInfoBeans.getResult();
                adapter.setNewData(results);
                Log.e("historyInfoBeans的数据", response);
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
            }
        });
        return getWeekOfYear(week_of_year);

    }

    /**
     * The loop keeps only its last value, so the label is 第N周 with N = mWeek_of_year; for example,
     * week 12 gives 第12周. A value of 0 or less leaves the result null.
     */
    private String getWeekOfYear(int mWeek_of_year) {
        String mWeek = null;//第几周

        for (int i = 0; i < mWeek_of_year; i++) {
            mWeek = "第" + (i + 1) + "周";
        }
        return mWeek;
    }

    private void showMes(Date date) {
        // The pattern pads to two digits, so day 7 shows as 07.
        DecimalFormat df = new DecimalFormat("00");
        Lunar lunar = Lunar.fromDate(date);
        // The header joins the week label, three spaces, 周 and the weekday name from Lunar.
        tvWeek.setText(getWeekOfYear(week_of_year)+"   周"+lunar.getWeekInChinese());
        tvDay.setText(df.format(day_of_month));
        tvMonth.setText(year + "/" + month);

        List<String> yiList = lunar.getDayYi();
        // List.toString gives "[a, b]". Removing the brackets and turning commas into spaces
        // leaves "a  b" with two spaces, because the space after each comma stays.
        tvAlmanacGoodinfo.setText(yiList.toString().replace("[","").replace("]","").replace(",", " "));

        List<String> jiList = lunar.getDayJi();
        tvAlmanacBadinfo.setText(jiList.toString().replace("[","").replace("]","").replace(",", " "));


        tvAlmanac.setText(lunar.getMonthInChinese() + "月" + lunar.getDayInChinese());
        // Shows the ganzhi year, month and day, then the zodiac animal in square brackets.
        tvAlmanacYear.setText(lunar.getYearInGanZhi() + "年 "+lunar.getMonthInGanZhi()+"月 "+lunar.getDayInGanZhi()+"日 [" +lunar.getYearShengXiao()  +"]");

    }

    @Override
    protected void initData() {
        // The adapter is created before GetToday sends the request, so onResponse always has an
        // adapter to update.
        adapter=new HistoryAdapter(results);
        rvHistory.setLayoutManager(new LinearLayoutManager(this));
        rvHistory.setAdapter(adapter);
        // Uses the device's current date in the default time zone.
        Calendar cal = Calendar.getInstance();
        GetToday(cal);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_history;
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        ImmersionBar.with(this).transparentStatusBar().statusBarDarkFont(false).init();
        tvTitle.setText("历史上的今天");
        ivBack.setOnClickListener(v -> {
            finish();
        });
    }
}
