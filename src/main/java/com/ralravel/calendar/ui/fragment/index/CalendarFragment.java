/*
 * Shows a month calendar marked with stored schedules, notes, to-dos, birthdays and predicted
 * cycle days, next to an almanac panel, a weather card, an upcoming-festival list and a tab pager
 * of news channels. initView wires clicks, builds the location client, asks for location or
 * queries weather at once, sets up the lists, adds twelve hour cells and then calls initDatas. A
 * location fix flows through MyLocationListener into getWeather, whose HTTP reply fills
 * weatherResult for setWeatherData. Picking a day calls onCalendarSelect, which refreshes the
 * header, lunar date and week line, while the hour cells and yi/ji lists keep showing today.
 */
package com.ralravel.calendar.ui.fragment.index;

import android.Manifest;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.OrientationHelper;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.gtdev5.geetolsdk.mylibrary.util.PermissionUtils;
import com.gtdev5.geetolsdk.mylibrary.util.SpUtils;
import com.nlf.calendar.Lunar;
import com.nlf.calendar.Solar;
import com.nlf.calendar.util.LunarUtil;
import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;
import com.ziyi.calendarview.Calendar;
import com.ziyi.calendarview.CalendarView;
import com.ralravel.calendar.R;
import com.ralravel.calendar.constants.ComparatorGdslist;
import com.ralravel.calendar.dialog.DialogGLC;
import com.ralravel.calendar.dialog.PremissionDialog;
import com.ralravel.calendar.toolbean.BackLogBean;
import com.ralravel.calendar.toolbean.BirthdayBean;
import com.ralravel.calendar.toolbean.NotepadListBean;
import com.ralravel.calendar.toolbean.ScheduleBean;
import com.ralravel.calendar.ui.activitys.MainActivity;
import com.ralravel.calendar.ui.activitys.calendar.daiban.BackLogActivity;
import com.ralravel.calendar.ui.activitys.calendar.schedule.ScheduleActivity;
import com.ralravel.calendar.ui.activitys.tools.CalcuDateActivity;
import com.ralravel.calendar.ui.activitys.tools.PeriodActivity;
import com.ralravel.calendar.ui.activitys.tools.SetPeriodActivity;
import com.ralravel.calendar.ui.adapter.CalendarAdapter;
import com.ralravel.calendar.ui.base.BaseFragment;
import com.ralravel.calendar.ui.bean.MessageListBean;
import com.ralravel.calendar.ui.bean.WeathersBean;
import com.ralravel.calendar.ui.fragment.tools.MessageCalendarItemFragment;
import com.ralravel.calendar.ui.fragment.tools.MonthBean;
import com.ralravel.calendar.utils.ASjlUtils;
import com.ralravel.calendar.utils.CustomDecoration;
import com.ralravel.calendar.utils.FileUtil;
import com.ralravel.calendar.utils.LunarCalender;
import com.ralravel.calendar.utils.PersonalViewpager;
import com.ralravel.calendar.utils.TimeUtils;
import com.ralravel.calendar.utils.ToastUtils;
import com.ralravel.calendar.utils.shared.SharedPreferenceUtils;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.jetbrains.annotations.NotNull;
import org.litepal.crud.DataSupport;

/**
 * Registers itself as the calendar view's select listener in onClick, so each selected day arrives
 * in onCalendarSelect.
 */
public class CalendarFragment extends BaseFragment implements CalendarView.OnCalendarSelectListener {

    /**
     * Holds the twelve hour cells that initView adds, each followed by a 2-pixel white divider, so
     * it ends up with 24 children.
     */
    @BindView(R.id.ll_almanac_add)
    LinearLayout linearLayout;

    @BindView(R.id.ll_backlog)
    LinearLayout llBacklog;
    @BindView(R.id.ll_my_calendar)
    LinearLayout llMyCalendar;
    @BindView(R.id.ll_calcudate)
    LinearLayout llCalcudate;
    @BindView(R.id.ll_period)
    LinearLayout llPeriod;

    @BindView(R.id.tv_almanac_badinfo01)
    TextView tvAlmanacBadinfo01;
    @BindView(R.id.tv_almanac_goodinfo01)
    TextView tvAlmanacGoodinfo01;
    @BindView(R.id.tv_almanac_date)
    TextView tvAlmanacDate;
    @BindView(R.id.tv_almanac_info)
    TextView tvAlmanacInfo;
    @BindView(R.id.tv_lunar_date)
    TextView tvLunarDate;
    @BindView(R.id.icon_yi)
    TextView iconYi;
    @BindView(R.id.icon_ji)
    TextView iconJi;
    @BindView(R.id.icon_luna)
    TextView iconLuna;
    @BindView(R.id.tv_lunar_title)
    TextView tvLunarTitle;

    @BindView(R.id.tv_lunar_info)
    TextView tvLunarInfo;
    @BindView(R.id.tv_month_day)
    TextView tvMonthDay;
    @BindView(R.id.tv_week)
    TextView tvWeek;
    @BindView(R.id.rv_calendar)
    RecyclerView rvCalendar;
    @BindView(R.id.ll_message)
    LinearLayout llMessage;

    @BindView(R.id.tv_weather)
    TextView tvWeather;
    @BindView(R.id.tv_weather_city)
    TextView tvWeatherCity;
    @BindView(R.id.tv_weather_info)
    TextView tvWeatherInfo;
    @BindView(R.id.iv_weather_icon)
    ImageView ivWeatherIcon;
    @BindView(R.id.tv_weather_aqi)
    TextView tvWeatherAqi;

    @BindView(R.id.scrollView)
    NestedScrollView scrollView;
    @BindView(R.id.smartrefreshlayout)
    SmartRefreshLayout smartrefreshlayout;
    @BindView(R.id.calendarView)
    CalendarView calendarView;
    @BindView(R.id.smart_tablayout)
    SmartTabLayout smartTablayout;
    @BindView(R.id.viewPager)
    PersonalViewpager viewPager;

    /**
     * Passed into DialogGLC when the dialog is built and overwritten from its callback; it is read
     * only at construction, so the first value decides the dialog's starting mode.
     */
    boolean showLunar = true; //是否阴历
    private CalendarAdapter calendarAdapter;
    private ViewPagerAdapter pagerAdapter;
    /**
     * Raw AQI string from the last weather reply, used for both the label text and setTv.
     */
    String aqiValue;
    /**
     * Set from each successful weather reply and read by setWeatherData; it stays null until the
     * first reply arrives.
     */
    WeathersBean.ResultBean weatherResult;
    WeathersBean.ResultBean.AqiBean aqiBean;
    /**
     * Cast from the host activity in initView; the message entry and the pull-up-at-bottom action
     * both call its toMessage.
     */
    MainActivity mainActivity;

    //定位
    LocationClient locationClient;
    /**
     * The province, city and district from the last location fix; only district is passed on to
     * getWeather.
     */
    String province;
    String city;
    String district;
    /**
     * Gates the permission request in initView and the weather query in the location listener;
     * onDestroy sets it back to true.
     */
    boolean needLocation = true;

    //新闻标题
    List<String> newsChannels = new ArrayList<>();

    //时辰
    ArrayList<TextView> hourViews = new ArrayList<>();

    //百科
    List<MonthBean> festivalBeans = new ArrayList<>();
    /**
     * Holds the first four festivals found by dayReport, sorted with ComparatorGdslist, and is the
     * list the adapter ends up showing.
     */
    List<MonthBean> upcomingBeans = new ArrayList<>();

    //周期数据
    int cycleDays;//周期天数
    int menstrualDays;//经期天数
    String lastMenstrualTime;//上次经期
    /**
     * City stored under the "WeatherCity" key; when it is non-empty, getWeather uses it in place
     * of any city it is given.
     */
    String savedWeatherCity;

    //待办
    List<BackLogBean> backLogs = new ArrayList<>();
    //日程
    List<ScheduleBean> schedules = new ArrayList<>();
    //生日
    List<BirthdayBean> birthdays = new ArrayList<>();
    //便签
    List<NotepadListBean> notepads = new ArrayList<>();

    /**
     * Built on first use in showInDialog and kept, so later taps reuse the same dialog.
     */
    DialogGLC calendarDialog;
    @Override
    protected int getLayoutId() {
        return R.layout.fragment_calendar;
    }

    @Override
    protected void initView() {
        // The list is rebuilt each time the view is created; without the clear, indexes 0-11 used
        // by showMes would point at cells from the old, detached layout.
        hourViews.clear();
        // Stored before onClick so the click and load-more lambdas that call mainActivity find it
        // set.
        mainActivity = (MainActivity) getActivity();
        onClick();
        // Must run before any path below reaches toLoction, which calls start on locationClient.
        initLocationClient();//初始化
        //获取权限
        if (!isGetPermissions()) {
            getWeather("");
            PremissionDialog premissionDialog = new PremissionDialog(getActivity(), 1);
            premissionDialog.show();
            premissionDialog.setOnViewClickListener(view -> PermissionUtils.checkAndRequestPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION, 200, () -> {
                toLoction();
            }));
        } else {
            // With the permission already held, the check still goes through PermissionUtils and
            // its callback starts location; this only happens while needLocation is true.
            if (needLocation) {
                PermissionUtils.checkAndRequestPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION, 200, () -> {
                    toLoction();
                });
            }
        }
        //百科list
        rvCalendar.setFocusable(false);
        rvCalendar.addItemDecoration(new CustomDecoration(mContext, LinearLayout.VERTICAL, R.drawable.divider_love, ASjlUtils.dip2px(getActivity(), 0)));
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
        linearLayoutManager.setOrientation(OrientationHelper.VERTICAL);//设置为垂直布局，一个宽度不定、高度确定的空间
        linearLayoutManager.setSmoothScrollbarEnabled(true);//是否开启滑动动画
        linearLayoutManager.setAutoMeasureEnabled(true);//设置recyclerview宽高使用完全展开的高度方式，item的宽高使用
        rvCalendar.setLayoutManager(linearLayoutManager);
        rvCalendar.setHasFixedSize(true);
        // Leaves scrolling to the outer NestedScrollView, and together with auto-measure the list
        // lays out at its full height inside it.
        rvCalendar.setNestedScrollingEnabled(false);

        // The adapter starts on festivalBeans; dayReport later swaps its data for upcomingBeans
        // through replaceData.
        calendarAdapter = new CalendarAdapter(festivalBeans);
        rvCalendar.setAdapter(calendarAdapter);

        // The single direct child of the scroll view; its measured height is the full content
        // height compared against in the scroll listener.
        View scrollChild = scrollView.getChildAt(0);
        smartrefreshlayout.setEnableLoadMore(false);// 是否启用上拉加载功能
        // Refresh stays off for good, and load-more is switched on only by the scroll listener
        // below.
        smartrefreshlayout.setEnableRefresh(false);//是否启用下拉刷新功能
        scrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView scrollView, int x, int y, int oldx, int oldy) {
                // 子scroll的高度
                if (scrollChild.getMeasuredHeight() <= scrollView.getScrollY() + scrollView.getHeight()) {
                    Log.e("bbbbbbbbbb", "最底部");
                    smartrefreshlayout.setEnableLoadMore(true);// 是否启用上拉加载功能
                } else {
                    smartrefreshlayout.setEnableLoadMore(false);// 是否启用上拉加载功能
                }
            }
        });

        // A pull-up at the bottom opens the message page and then ends the load-more state at
        // once, so no data is loaded here.
        smartrefreshlayout.setOnLoadMoreListener(refreshLayout -> {
            mainActivity.toMessage();
            smartrefreshlayout.finishLoadMore();//加载结束
        });


        //添加12时辰
        for (int i = 0; i < 12; i++) {
            TextView textView = new TextView(getActivity());
            LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1);
            textView.setLayoutParams(param);
            textView.setTextSize(13);
            textView.setBackgroundColor(Color.parseColor("#ffffff"));
            textView.setGravity(Gravity.CENTER);

            textView.setText("子\n\n鼠");
            linearLayout.addView(textView);
            hourViews.add(textView);
            View view = new View(getActivity());
            view.setBackgroundColor(Color.parseColor("#ffffff"));
            LinearLayout.LayoutParams layout = new LinearLayout.LayoutParams(2, LinearLayout.LayoutParams.MATCH_PARENT);
            view.setLayoutParams(layout);
            linearLayout.addView(view);
        }
        // Runs after the loop because showMes reads hourViews indexes 0 to 11.
        initDatas();
    }

    private void onClick() {
        llBacklog.setOnClickListener(view -> {
            startActivity(new Intent(getActivity(), BackLogActivity.class));
        });
        llMyCalendar.setOnClickListener(view -> {
            startActivity(new Intent(getActivity(), ScheduleActivity.class));
        });
        llCalcudate.setOnClickListener(view -> {
            startActivity(new Intent(getActivity(), CalcuDateActivity.class));
        });

        llPeriod.setOnClickListener(view -> {
            // FileUtil.getPhysical decides the target: true opens the cycle view, false opens the
            // cycle setup screen.
            if (FileUtil.getPhysical(requireActivity())) {
                startActivity(new Intent(getActivity(), PeriodActivity.class));
            } else {
                startActivity(new Intent(getActivity(), SetPeriodActivity.class));
            }
        });

        llMessage.setOnClickListener(view -> {
            mainActivity.toMessage();
        });
        // Tapping the year-month header toggles the date picker dialog.
        tvMonthDay.setOnClickListener(view -> {
            showInDialog();
        });
        calendarView.setOnCalendarSelectListener(this);
    }

    /**
     * Builds one MessageCalendarItemFragment per channel name, passing the fixed page type and
     * that name, and uses the name as the tab title.
     */
    static class ViewPagerAdapter extends FragmentPagerAdapter {
        /**
         * Keeps the list it was given, so getCount and the titles follow that list's current
         * contents.
         */
        private final List<String> data;
        int pageType;

        public ViewPagerAdapter(FragmentManager fragmentManager, List<String> data, int type) {
            super(fragmentManager);
            this.data = data;
            this.pageType = type;
        }

        @Override
        public int getCount() {
            return data.size();
        }

        @Override
        public Fragment getItem(int position) {
            return MessageCalendarItemFragment.newInstance(pageType, data.get(position));
        }

        @Nullable
        @Override
        public CharSequence getPageTitle(int position) {
            return data.get(position);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The next view builds its own client; this one stops so no fix reaches the old views.
        locationClient.stop();
    }

    /**
     * Puts needLocation back to true so the next creation of this fragment asks for location
     * again.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        needLocation = true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Code 200 is the one passed to PermissionUtils in initView; on denial the weather query
        // still runs with the saved or default city.
        if (requestCode == 200) {
            if (isGetPermissions()) {
                toLoction();
            } else {
                getWeather("");
            }
        }
    }

    /**
     * Each time the fragment becomes visible it rereads the stored city, which also updates the
     * value getWeather consults, and refetches weather only when that city is set.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        //isVisibleToUser=true表示返回当前Fragment的时候自动刷新数据,没有发生隐藏或显示的切换
        if (isVisibleToUser) {
            savedWeatherCity = SpUtils.getInstance().getString("WeatherCity");
            if (!TextUtils.isEmpty(savedWeatherCity)) {
                getWeather(savedWeatherCity);
            }
        }
    }

    /**
     * Starts the client; fixes arrive in MyLocationListener.onReceiveLocation.
     */
    private void toLoction() {
        locationClient.start();
    }

    /**
     * Handles each fix: a null province or empty district counts as a failure and shows the
     * failure text and toast; otherwise the district is used for the weather query.
     */
    public class MyLocationListener extends BDAbstractLocationListener {
        @Override
        public void onReceiveLocation(BDLocation location) {
            province = location.getProvince();
            city = location.getCity();
            district = location.getDistrict();
            if (province == null || TextUtils.isEmpty(district)) {
                tvWeatherCity.setText("定位失败");
                ToastUtils.showLongToast("定位失败，请检查定位权限是否开启");
            } else {
                if (needLocation) {
                    getWeather(district);
                }
            }
            // Stops after the first callback, whether it failed or not, so the 1000 ms scan span
            // set in initLocationClient does not keep sending fixes.
            locationClient.stop();
        }
    }

    /**
     * 获取当前城市的天气数据
     */
    private void getWeather(String mapCity) {
        if (!TextUtils.isEmpty(savedWeatherCity)) {
            mapCity = savedWeatherCity;
        } else {
            if (TextUtils.isEmpty(mapCity)) {
                mapCity = "北京";
            }
        }
        // Sends an asynchronous GET with the key and the city; onError does nothing, so a failed
        // request leaves the weather card as it was.
        OkHttpUtils.get()
                .url("https://api.jisuapi.com/weather/query")
                .addParams("appkey", "YOUR_JISUAPI_APPKEY")
                .addParams("city", mapCity)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            Gson gson = new Gson();
                            WeathersBean weathersBean = gson.fromJson(response, WeathersBean.class);
                            // Both fields come from the same parsed reply; a JsonSyntaxException
                            // is printed and leaves them and the card unchanged.
                            weatherResult = weathersBean.getResult();
                            aqiBean = weathersBean.getResult().getAqi();
                            setWeatherData();
                        } catch (JsonSyntaxException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * 设置天气数据
     */
    private void setWeatherData() {
        //白天温度
        tvWeatherInfo.setText(weatherResult.getWeather() + " " + weatherResult.getTemphigh() + "°" + "/" + weatherResult.getTemplow() + "°");
        String cityName = SpUtils.getInstance().getString("WeatherCity");
        if (!TextUtils.isEmpty(cityName)) {
            tvWeatherCity.setText(cityName);
        } else {
            tvWeatherCity.setText(weatherResult.getCity());
        }
        tvWeather.setText(weatherResult.getTemp() + "°");//实时温度
        //空气质量
        aqiValue = weatherResult.getAqi().getAqi();
        tvWeatherAqi.setText(getAqi(aqiValue) + aqiValue);
        setTv(aqiValue, tvWeatherAqi);
        setImg(weatherResult.getImg(), ivWeatherIcon);
    }

    /**
     * Fills the page for today in this order: calendar markers, almanac and hour cells, the news
     * channel request, the festival list, then the almanac font and the month header from the
     * calendar view's current year and month.
     */
    public void initDatas() {
        setPeriodDatas();
        showMes(new Date());
        getTitle();
        dayReport(new Date());

        // The font is loaded from the asset file font/jss.ttf on each call and applied to the four
        // almanac views.
        Typeface typeface = Typeface.createFromAsset(getActivity().getAssets(), "font/jss.ttf");//获取字体文件；
        tvAlmanacDate.setTypeface(typeface);//设置字体；
        tvLunarDate.setTypeface(typeface);//设置字体；
        iconJi.setTypeface(typeface);//设置字体；
        iconYi.setTypeface(typeface);//设置字体；
        tvMonthDay.setText(calendarView.getCurYear() + "年" + calendarView.getCurMonth() + "月");
    }

    /**
     * 方案
     */
    @NotNull
    private Calendar getSchemeCalendar(int year, int month, int day, int color,
                                       @NotNull String text) {
        Calendar calendar = new Calendar();
        calendar.setYear(year);
        calendar.setMonth(month);
        calendar.setDay(day);
        calendar.setSchemeColor(color);//如果单独标记颜色、则会使用这个颜色
        if (text.length() > 5) {
            text = text.substring(0, 5);
        }
        calendar.setScheme(text);
        // An empty Scheme is added besides the plain scheme text set above.
        calendar.addScheme(new Calendar.Scheme());
        return calendar;
    }

    /**
     * 时间选择器
     */

    private void showInDialog() {
        if (calendarDialog == null) {
            calendarDialog = new DialogGLC(getActivity(), (isLunar, year, month, day, year2, month2, day2) -> {
                showLunar = isLunar;
                calendarView.scrollToCalendar(year, month, day);
            }, showLunar);
        }
        if (calendarDialog.isShowing()) {
            calendarDialog.dismiss();
        } else {
            calendarDialog.setCancelable(true);
            calendarDialog.setCanceledOnTouchOutside(true);
            calendarDialog.show();
            calendarDialog.initCalendar();
        }

    }

    @Override
    public void onCalendarOutOfRange(Calendar calendar) {

    }

    /**
     * The calendar fields are joined as year, 年, month, 月, day and parsed with "yyyy年MM月dd"; on a
     * ParseException only the header has been updated.
     */
    @Override
    public void onCalendarSelect(@NotNull Calendar calendar, boolean isClick) {
        tvMonthDay.setText(calendar.getYear() + "年" + calendar.getMonth() + "月");
        try {
            showChooseMes(ASjlUtils.stringToDate(calendar.getYear() + "年" + calendar.getMonth() + "月" + calendar.getDay(), "yyyy年MM月dd"));
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取全部周期数据
     */

    private void setPeriodDatas() {
        //获取当前日期
        Date date = TimeUtils.getToday();
        java.util.Calendar calendar = java.util.Calendar.getInstance();
        calendar.set(java.util.Calendar.YEAR, date.getYear());//当年
        calendar.set(java.util.Calendar.MONTH, date.getMonth());//当月

        //sp
        SharedPreferenceUtils sp = SharedPreferenceUtils.getInstance(getActivity());

        // Keys are the marker's toString, so when two markers give the same key string, the later
        // put replaces the earlier one, and cycle markers put last win over stored items.
        Map<String, Calendar> map = new HashMap<>();
        schedules = DataSupport.findAll(ScheduleBean.class);
        notepads = DataSupport.findAll(NotepadListBean.class);
        backLogs = DataSupport.findAll(BackLogBean.class);
        birthdays = DataSupport.findAll(BirthdayBean.class);
        //待办_日程
        for (int i = 0; i < schedules.size(); i++) {
            map.put(getSchemeCalendar(Integer.parseInt(schedules.get(i).getDate().substring(0, schedules.get(i).getDate().indexOf("年"))),
                    Integer.parseInt(schedules.get(i).getDate().substring(schedules.get(i).getDate().indexOf("年") + 1, schedules.get(i).getDate().indexOf("月"))),
                    Integer.parseInt(schedules.get(i).getDate().substring(schedules.get(i).getDate().indexOf("月") + 1, schedules.get(i).getDate().indexOf("日"))), 0xfffef4ac, schedules.get(i).getContext().trim()).toString(),
                    getSchemeCalendar(Integer.parseInt(schedules.get(i).getDate().substring(0, schedules.get(i).getDate().indexOf("年"))),
                            Integer.parseInt(schedules.get(i).getDate().substring(schedules.get(i).getDate().indexOf("年") + 1, schedules.get(i).getDate().indexOf("月"))),
                            Integer.parseInt(schedules.get(i).getDate().substring(schedules.get(i).getDate().indexOf("月") + 1, schedules.get(i).getDate().indexOf("日"))), 0xfffef4ac, schedules.get(i).getContext().trim()));
        }
        //待办_便签
        for (int i = 0; i < notepads.size(); i++) {
            map.put(getSchemeCalendar(Integer.parseInt(notepads.get(i).getDate().substring(0, 4)),
                    Integer.parseInt(notepads.get(i).getDate().substring(5, 7)),
                    Integer.parseInt(notepads.get(i).getDate().substring(8, 10)), 0xfffef4ac, notepads.get(i).getContext().trim()).toString(),
                    getSchemeCalendar(Integer.parseInt(notepads.get(i).getDate().substring(0, 4)),
                            Integer.parseInt(notepads.get(i).getDate().substring(5, 7)),
                            Integer.parseInt(notepads.get(i).getDate().substring(8, 10)), 0xfffef4ac, notepads.get(i).getContext().trim()));
        }
        //待办_待办
        for (int i = 0; i < backLogs.size(); i++) {
            if (backLogs.get(i).getDate() == null) continue; // saved without a reminder: no date to mark
            map.put(getSchemeCalendar(Integer.parseInt(backLogs.get(i).getDate().substring(0, backLogs.get(i).getDate().indexOf("年"))),
                    Integer.parseInt(backLogs.get(i).getDate().substring(backLogs.get(i).getDate().indexOf("年") + 1, backLogs.get(i).getDate().indexOf("月"))),
                    Integer.parseInt(backLogs.get(i).getDate().substring(backLogs.get(i).getDate().indexOf("月") + 1, backLogs.get(i).getDate().indexOf("日"))), 0xfffef4ac, backLogs.get(i).getTitle().trim()).toString(),
                    getSchemeCalendar(Integer.parseInt(backLogs.get(i).getDate().substring(0, backLogs.get(i).getDate().indexOf("年"))),
                            Integer.parseInt(backLogs.get(i).getDate().substring(backLogs.get(i).getDate().indexOf("年") + 1, backLogs.get(i).getDate().indexOf("月"))),
                            Integer.parseInt(backLogs.get(i).getDate().substring(backLogs.get(i).getDate().indexOf("月") + 1, backLogs.get(i).getDate().indexOf("日"))), 0xfffef4ac, backLogs.get(i).getTitle().trim()));
        }
        //待办_生日
        for (int i = 0; i < birthdays.size(); i++) {
            map.put(getSchemeCalendar(Integer.parseInt(birthdays.get(i).getDate().substring(0, birthdays.get(i).getDate().indexOf("年"))),
                    Integer.parseInt(birthdays.get(i).getDate().substring(birthdays.get(i).getDate().indexOf("年") + 1, birthdays.get(i).getDate().indexOf("月"))),
                    Integer.parseInt(birthdays.get(i).getDate().substring(birthdays.get(i).getDate().indexOf("月") + 1, birthdays.get(i).getDate().indexOf("日"))), 0xfffef4ac, birthdays.get(i).getTitle().trim()).toString(),
                    getSchemeCalendar(Integer.parseInt(birthdays.get(i).getDate().substring(0, birthdays.get(i).getDate().indexOf("年"))),
                            Integer.parseInt(birthdays.get(i).getDate().substring(birthdays.get(i).getDate().indexOf("年") + 1, birthdays.get(i).getDate().indexOf("月"))),
                            Integer.parseInt(birthdays.get(i).getDate().substring(birthdays.get(i).getDate().indexOf("月") + 1, birthdays.get(i).getDate().indexOf("日"))), 0xfffef4ac, birthdays.get(i).getTitle().trim()));
        }
        //周期
        if (sp.getInMain()) {
            cycleDays = sp.getCycleBays();
            menstrualDays = sp.getMenstrualBays();
            lastMenstrualTime = sp.getLastMenstrualTime();
            // Turns the stored form into dashes so it can be parsed with "yyyy-MM-dd".
            lastMenstrualTime = lastMenstrualTime.replace("年", "-").replace("月", "-").replace("日", "");
            java.util.Calendar calendar1 = java.util.Calendar.getInstance();
            int days = calendar.getActualMaximum(java.util.Calendar.DATE);//月份天数
            calendar1.set(java.util.Calendar.YEAR, ASjlUtils.stringToCalendar(lastMenstrualTime, "yyyy-MM-dd").get(java.util.Calendar.YEAR));
            calendar1.set(java.util.Calendar.MONTH, ASjlUtils.stringToCalendar(lastMenstrualTime, "yyyy-MM-dd").get(java.util.Calendar.MONTH));//更换日期的月份
            // Day 0 is read by the lenient Calendar as the last day of the previous month, which
            // is why the first add in the loop lands on the 1st.
            calendar1.set(java.util.Calendar.DATE, 0);//将calendar1的日期从1号开始
            for (int i = 1; i <= 365; i++) {
                calendar1.add(java.util.Calendar.DATE, 1);//日期加一天
                // Each pass advances one day, so the first date checked is the 1st of the month of
                // the last period, and 365 days are covered from there.
                String nowTime = ASjlUtils.calendarToString(calendar1, "yyyy-MM-dd");
                int pastDays = 0;
                // A cycle length of zero skips the modulo, which would otherwise throw
                // ArithmeticException, and leaves pastDays at 0.
                if (cycleDays != 0) {
                    // Days before the last period get -1 and match neither branch below; later
                    // days get their offset within the cycle, so 30 days after, with a 28-day
                    // cycle, gives 2.
                    if (TimeUtils.differentDays(lastMenstrualTime, nowTime) >= 0) {
                        pastDays = TimeUtils.differentDays(lastMenstrualTime, nowTime) % cycleDays;
                    } else {
                        pastDays = -1;
                    }
                }
                // Offsets 0 up to menstrualDays - 1 take the first marker; with 5 period days,
                // offsets 0-4 match, and this branch wins over the window below.
                if (pastDays >= 0 && pastDays < menstrualDays) {
                    map.put(getSchemeCalendar(calendar1.get(java.util.Calendar.YEAR), calendar1.get(java.util.Calendar.MONTH) + 1, calendar1.get(java.util.Calendar.DATE), 0xff40db25,
                            "3").toString(), getSchemeCalendar(calendar1.get(java.util.Calendar.YEAR), calendar1.get(java.util.Calendar.MONTH) + 1, calendar1.get(java.util.Calendar.DATE), Color.parseColor("#000000"), "3"));
                } else if (pastDays > cycleDays - 20 && pastDays < cycleDays - 9) {
                    if (pastDays == cycleDays - 14) {
                        map.put(getSchemeCalendar(calendar1.get(java.util.Calendar.YEAR), calendar1.get(java.util.Calendar.MONTH) + 1, calendar1.get(java.util.Calendar.DATE), 0xffe69138,
                                "0").toString(), getSchemeCalendar(calendar1.get(java.util.Calendar.YEAR), calendar1.get(java.util.Calendar.MONTH) + 1, calendar1.get(java.util.Calendar.DATE), Color.parseColor("#000000"), "0"));
                    } else {
                        map.put(getSchemeCalendar(calendar1.get(java.util.Calendar.YEAR), calendar1.get(java.util.Calendar.MONTH) + 1, calendar1.get(java.util.Calendar.DATE), 0xffdf1356,
                                "2").toString(), getSchemeCalendar(calendar1.get(java.util.Calendar.YEAR), calendar1.get(java.util.Calendar.MONTH) + 1, calendar1.get(java.util.Calendar.DATE), Color.parseColor("#000000"), "2"));
                    }
                }

            }
        }
        // Hands over the whole map at once, so markers not rebuilt in this pass disappear from the
        // view.
        calendarView.setSchemeDate(map);
    }

    /**
     * Updates only the lunar date, the stem-branch line with the zodiac sign, and the week line
     * for the picked day; the hour cells, yi/ji lists and lunar title keep showing today.
     */
    private void showChooseMes(Date date) {
        Lunar lunar = null;
        lunar = Lunar.fromDate(date);
        String dateMes = lunar.getMonthInChinese() + "月" + lunar.getDayInChinese();
        String zmdateMes = lunar.getYearInGanZhi() + "年 " + lunar.getMonthInGanZhi() + "月 " + lunar.getDayInGanZhi() + "日 " + "[属" + lunar.getYearShengXiao() + "]";
        tvAlmanacDate.setText(dateMes);
        tvAlmanacInfo.setText(zmdateMes);
        java.util.Calendar calendar = ASjlUtils.dateToCalendar(date);
        int weekOfYear = calendar.get(java.util.Calendar.WEEK_OF_YEAR);
        String weekOfYears = getWeekOfYear(weekOfYear);
        String week = lunar.getWeekInChinese();
        tvWeek.setText(weekOfYears + "   周" + week);
    }

    /**
     * 获取今日相关信息
     */
    private void showMes(Date date) {
        Lunar lunar = null;
        lunar = Lunar.fromDate(date);

        List<String> yi = lunar.getTimeYi();
        // List.toString gives "[a, b]"; dropping the brackets and turning each comma into a space
        // leaves "a  b", with two spaces between items.
        String yiStrs = yi.toString();
        String yiStr = yiStrs.replace("[", "");
        String yiss = yiStr.replace("]", "");
        String goods = yiss.replace(",", " ");
        tvAlmanacGoodinfo01.setText(goods);

        List<String> ji = lunar.getTimeJi();
        String jiStrs = ji.toString();
        String jiStr = jiStrs.replace("[", "");
        String jiss = jiStr.replace("]", "");
        String bads = jiss.replace(",", " ");
        tvAlmanacBadinfo01.setText(bads);

        String dateMes = lunar.getMonthInChinese() + "月" + lunar.getDayInChinese();
        String zmdateMes = lunar.getYearInGanZhi() + "年 " + lunar.getMonthInGanZhi() + "月 " + lunar.getDayInGanZhi() + "日 " + "[属" + lunar.getYearShengXiao() + "]";
        tvAlmanacDate.setText(dateMes);
        tvAlmanacInfo.setText(zmdateMes);
        // The title joins getShike's text for the current hour's branch with the clash and sha
        // parts of the same lunar object.
        tvLunarTitle.setText(getShike(LunarUtil.convertTime(ASjlUtils.dateToString(date, "HH:mm"))) + "  " + "冲" + lunar.getTimeChongDesc().substring(lunar.getDayChongDesc().length() - 1)
                + lunar.getTimeChongDesc().substring(0, lunar.getDayChongDesc().length() - 1) + " " + "煞" + lunar.getTimeSha());
        tvLunarInfo.setText("财神|" + lunar.getDayPositionCaiDesc() + " " + "喜神|" + lunar.getDayPositionXiDesc() + " " + "福神|" + lunar.getDayPositionFuDesc() + " " + "阳贵|" + lunar.getDayPositionYangGuiDesc());

        // The hour list is built from the calendar view's current day, not from the date argument.
        int nowYear = calendarView.getCurYear();
        int nowMonth = calendarView.getCurMonth();
        int nowDay = calendarView.getCurDay();
        java.util.Calendar calendar = ASjlUtils.dateToCalendar(date);
        int weekOfYear = calendar.get(java.util.Calendar.WEEK_OF_YEAR);
        String weekOfYears = getWeekOfYear(weekOfYear);
        String week = lunar.getWeekInChinese();
        tvWeek.setText(weekOfYears + "   周" + week);
        List<Lunar> lunarList = new ArrayList<>();
        List<String> luckList = new ArrayList<>();
        //12小时制
        lunarList.add(Solar.fromYmdHms(nowYear, nowMonth, nowDay, 0, 0, 0).getLunar());
        for (int i = 0; i < 12; i++) {
            int hour = (i + 1) * 2 - 1;
            lunarList.add(Solar.fromYmdHms(nowYear, nowMonth, nowDay, hour, 0, 0).getLunar());
        }
        for (int i = 0; i < lunarList.size(); i++) {
            luckList.add(lunarList.get(i).getTimeTianShenLuck());
        }
        // Every call gets the current hour's branch, so only the cell whose stem-branch text
        // contains it is highlighted and drives the big luck badge.
        setTextMessage(LunarUtil.convertTime(ASjlUtils.dateToString(date, "HH:mm")), luckList.get(0), hourViews.get(0), lunarList.get(0).getTimeGan() + "\n" + lunarList.get(0).getTimeZhi());//23:00~1:00
        setTextMessage(LunarUtil.convertTime(ASjlUtils.dateToString(date, "HH:mm")), luckList.get(1), hourViews.get(1), lunarList.get(1).getTimeGan() + "\n" + lunarList.get(1).getTimeZhi());//1:00~3:00
        setTextMessage(LunarUtil.convertTime(ASjlUtils.dateToString(date, "HH:mm")), luckList.get(2), hourViews.get(2), lunarList.get(2).getTimeGan() + "\n" + lunarList.get(2).getTimeZhi());//3:00~5:00
        setTextMessage(LunarUtil.convertTime(ASjlUtils.dateToString(date, "HH:mm")), luckList.get(3), hourViews.get(3), lunarList.get(3).getTimeGan() + "\n" + lunarList.get(3).getTimeZhi());//5:00~7:00
        setTextMessage(LunarUtil.convertTime(ASjlUtils.dateToString(date, "HH:mm")), luckList.get(4), hourViews.get(4), lunarList.get(4).getTimeGan() + "\n" + lunarList.get(4).getTimeZhi());//7:00~9:00
        setTextMessage(LunarUtil.convertTime(ASjlUtils.dateToString(date, "HH:mm")), luckList.get(5), hourViews.get(5), lunarList.get(5).getTimeGan() + "\n" + lunarList.get(5).getTimeZhi());//9:00~11:00
        setTextMessage(LunarUtil.convertTime(ASjlUtils.dateToString(date, "HH:mm")), luckList.get(6), hourViews.get(6), lunarList.get(6).getTimeGan() + "\n" + lunarList.get(6).getTimeZhi());//11:00~13:00
        setTextMessage(LunarUtil.convertTime(ASjlUtils.dateToString(date, "HH:mm")), luckList.get(7), hourViews.get(7), lunarList.get(7).getTimeGan() + "\n" + lunarList.get(7).getTimeZhi());//13:00~15:00
        setTextMessage(LunarUtil.convertTime(ASjlUtils.dateToString(date, "HH:mm")), luckList.get(8), hourViews.get(8), lunarList.get(8).getTimeGan() + "\n" + lunarList.get(8).getTimeZhi());//15:00~17:00
        setTextMessage(LunarUtil.convertTime(ASjlUtils.dateToString(date, "HH:mm")), luckList.get(9), hourViews.get(9), lunarList.get(9).getTimeGan() + "\n" + lunarList.get(9).getTimeZhi());//17:00~19:00
        setTextMessage(LunarUtil.convertTime(ASjlUtils.dateToString(date, "HH:mm")), luckList.get(10), hourViews.get(10), lunarList.get(10).getTimeGan() + "\n" + lunarList.get(10).getTimeZhi());//19:00~21:00
        setTextMessage(LunarUtil.convertTime(ASjlUtils.dateToString(date, "HH:mm")), luckList.get(11), hourViews.get(11), lunarList.get(11).getTimeGan() + "\n" + lunarList.get(11).getTimeZhi());//21:00~23:00
    }

    /**
     * The luck mark is the single character after the full-width colon "：", so "X：吉" yields "吉";
     * with no colon, indexOf gives -1 and the first character is taken.
     */
    private void setTextMessage(String hour, @NotNull String line, TextView textView, @NotNull String time) {
        int pos = line.indexOf("：");
        String luck = line.substring(pos + 1, pos + 2);
        // A match colors the cell red and copies its luck and time into the badge and lunar date;
        // "吉" gets the orange round background and any other mark the gray one.
        if (time.contains(hour)) {
            textView.setTextColor(Color.parseColor("#cf3f3f"));
            iconLuna.setText(luck);
            tvLunarDate.setText(time.replace("\n", "") + "时");
            if (luck.equals("吉")) {
                iconLuna.setBackgroundResource(R.drawable.round_orange);
            } else {
                iconLuna.setBackgroundResource(R.drawable.round_gray);
            }
        } else {
            textView.setTextColor(Color.parseColor("#333333"));
        }
        // Each cell shows the stem and branch on two lines and the luck mark on a third.
        textView.setText(time + "\n" + luck);
    }

    /**
     * 统计一年内的节日并取前四个显示
     */

    public void dayReport(Date date) {
        festivalBeans.clear();
        upcomingBeans.clear();
        LunarCalender lunarCalender = new LunarCalender();
        java.util.Calendar calendar = java.util.Calendar.getInstance();
        calendar.setTime(date);
        // The walk starts from the 1st of the month of the given date, not from the date itself.
        calendar.set(java.util.Calendar.DAY_OF_MONTH, 1);  //将calendar的日期设置为当月1号
        for (int i = 0; i < 365; i++) {
            //得到农历的节日
            String nongli = lunarCalender.getFestivalLunarDate(getOldDate(i));
            //得到公历的节日
            String gongli = lunarCalender.getFestivalSolarDate(getOldDate(i));
            MonthBean monthBean = new MonthBean();
            // Lunar entries need the "农历" marker; each is turned into its solar date, whose
            // toString is read at positions 0-4, 5-7 and 8 on, so the days left are measured to
            // that solar day.
            if (!TextUtils.isEmpty(nongli) && nongli.contains("农历")) {
                monthBean.setLunar(true);
                // Lunar festival strings are read by position: year at 2-6, month at 7-9 and day
                // at 10-12, after the two-character "农历" prefix ("农历yyyy-MM-dd名").
                Lunar lunar = Lunar.fromYmd(Integer.parseInt(nongli.substring(2, 6)), Integer.parseInt(nongli.substring(7, 9)), Integer.parseInt(nongli.substring(10, 12)));
                Solar solar = lunar.getSolar();
                int k = getTargetSurplusDay(Integer.parseInt(solar.toString().substring(0, 4)), Integer.parseInt(solar.toString().substring(5, 7)), Integer.parseInt(solar.toString().substring(8)));
                monthBean.setYear(Integer.parseInt(nongli.substring(2, 6)));
                monthBean.setMonth(Integer.parseInt(nongli.substring(7, 9)));
                monthBean.setCount(Integer.parseInt(nongli.substring(10, 12)));
                monthBean.setNext(k);
                monthBean.setFestival(nongli);
                festivalBeans.add(monthBean);
            }
            // A fresh bean is made here so a day with both a lunar and a solar festival adds two
            // separate entries.
            if (!TextUtils.isEmpty(gongli) && gongli.contains("公历")) {
                monthBean = new MonthBean();
                monthBean.setLunar(false);
                // Solar entries use the same fixed positions as lunar ones after their
                // two-character "公历" prefix.
                int k = getTargetSurplusDay(Integer.parseInt(gongli.substring(2, 6)), Integer.parseInt(gongli.substring(7, 9)), Integer.parseInt(gongli.substring(10, 12)));
                monthBean.setYear(Integer.parseInt(gongli.substring(2, 6)));
                monthBean.setMonth(Integer.parseInt(gongli.substring(7, 9)));
                monthBean.setCount(Integer.parseInt(gongli.substring(10, 12)));
                monthBean.setNext(k);
                monthBean.setFestival(gongli);
                festivalBeans.add(monthBean);
            }
            calendar.add(java.util.Calendar.DAY_OF_MONTH, 1);
        }
        // Takes the first four entries in scan order before sorting; it needs at least four in
        // festivalBeans, or get throws IndexOutOfBoundsException.
        for (int i = 0; i < 4; i++) {
            upcomingBeans.add(festivalBeans.get(i));
        }
        Collections.sort(upcomingBeans, new ComparatorGdslist());
        calendarAdapter.replaceData(upcomingBeans);
    }

    /**
     * 获取新闻频道
     */

    private void getTitle() {
        OkHttpUtils.get()
                .url("https://api.jisuapi.com/news/channel")
                .addParams("appkey", "YOUR_JISUAPI_APPKEY")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.d("请求成功数据", response);
                        try {
                            MessageListBean messageListBean = new Gson().fromJson(response, MessageListBean.class);
                            // The old list is cleared before the field is pointed at the parsed
                            // result, so any adapter still holding the old list sees it empty.
                            newsChannels.clear();
                            newsChannels = messageListBean.getResult();
                            setMes();
                        } catch (JsonSyntaxException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Builds a fresh adapter on the child fragment manager with page type 5 and binds the tab
     * strip to the pager.
     */
    private void setMes() {
        Log.d("setMes", "pagerAdapter");
        pagerAdapter = new ViewPagerAdapter(getChildFragmentManager(), newsChannels, 5);
        viewPager.setAdapter(pagerAdapter);
        smartTablayout.setViewPager(viewPager);
        viewPager.setCurrentItem(0);
        // A limit of size - 1 keeps every channel page alive once built; ViewPager raises a limit
        // under 1 to 1, which covers one or no channels.
        viewPager.setOffscreenPageLimit(newsChannels.size() - 1);
    }


    /**
     * Builds a new client for each view with GPS on, bd09ll coordinates, a 1000 ms scan span and
     * address lookup, which fills the province, city and district the listener reads.
     */
    private void initLocationClient() {
        //定位请求条件设置
        locationClient = new LocationClient(getActivity());
        LocationClientOption locOption = new LocationClientOption();
        locOption.setOpenGps(true);
        locOption.setCoorType("bd09ll");
        locOption.setScanSpan(1000);
        locOption.setIsNeedAddress(true);
        locationClient.setLocOption(locOption);

        //注册位置监听器
        MyLocationListener myLocationListener = new MyLocationListener();
        // A new listener instance is registered on this new client, so fixes reach the fields of
        // this fragment.
        locationClient.registerLocationListener(myLocationListener);
    }
}
