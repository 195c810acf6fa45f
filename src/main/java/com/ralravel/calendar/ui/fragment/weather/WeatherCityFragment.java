/*
 * Shows one city's weather on a page: a request for that city's forecast is sent and its reply is
 * drawn as an hourly chart, a row of forecast days with trend lines, and the sun's path for today.
 * The city comes from the arguments given to newInstance and is put back in onCreate. When the
 * reply arrives, showWeather turns the hourly entries into a chart and the daily entries into
 * FutureWeatherObj items in the weatherList field. setDatas then builds one inflated column per
 * day from that field. The request runs from initData; onLazyLoad does nothing.
 */
package com.ralravel.calendar.ui.fragment.weather;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.ralravel.calendar.R;
import com.ralravel.calendar.ui.base.BaseFragment;
import com.ralravel.calendar.ui.bean.FutureWeatherObj;
import com.ralravel.calendar.ui.bean.WeatherBean;
import com.ralravel.calendar.ui.bean.WeathersBean;
import com.ralravel.calendar.utils.weather.DayWeatherView;
import com.ralravel.calendar.utils.weather.FutureWeatherTrendView;
import com.ralravel.calendar.utils.weather.SunAnimationView;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import okhttp3.Call;

public class WeatherCityFragment extends BaseFragment {

    /**
     * Argument keys: the int type is kept in mType and the second string is the city name.
     */
    private static final String ARG_TYPE = "type";
    private static final String ARG_PARAM2 = "param2";


    @BindView(R.id.activity_guide)
    RelativeLayout activityGuide;
    @BindView(R.id.tv)
    TextView tv;
    private int mType;
    /** The city this page shows. */
    public String paramCity;
    @BindView(R.id.sunanimationview)
    SunAnimationView sunanimationview;
    @BindView(R.id.weather_view)
    DayWeatherView weatherView;
    @BindView(R.id.scrollView)
    HorizontalScrollView scrollView;
    @BindView(R.id.scrollView1)
    HorizontalScrollView scrollView1;

    /**
     * Forecast days in reply order; setDatas reads its first and last entries and each day's
     * neighbours.
     */
    private List<FutureWeatherObj> weatherList = new ArrayList<>();

    @Override
    protected void onLazyLoad() {

    }

    public WeatherCityFragment() {
        // Required empty public constructor
    }

    /**
     * The city is kept in the arguments Bundle, so onCreate can restore paramCity when the system
     * recreates the fragment from its arguments alone.
     */
    public static WeatherCityFragment newInstance(int type, String param2) {
        WeatherCityFragment fragment = new WeatherCityFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_TYPE, type);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        fragment.paramCity = param2;
        return fragment;
    }


    @Override
    public int getLayoutId() {
        return (R.layout.fragment_weathercity);
    }


    @Override
    public void initData() {
        // The reply is handled in the callback below; a failed request reaches onError, which
        // leaves the page as it is.
        OkHttpUtils.get()
                .url("https://api.jisuapi.com/weather/query")
                .addParams("appkey", "YOUR_JISUAPI_APPKEY")
                .addParams("city", paramCity)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            // Only JsonSyntaxException is caught here; a reply that parses is
                            // shown only while the fragment is still attached.
                            WeathersBean weathersBean = new Gson().fromJson(response, WeathersBean.class);
                            // the page may have been dropped while its weather was on the way
                            if (isAdded()) {
                                showWeather(weathersBean.getResult());
                            }
                        } catch (JsonSyntaxException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /** The hourly chart, the forecast days with their trend lines and today's sun. */
    private void showWeather(WeathersBean.ResultBean result) {
        // This local list hides the field of the same name, so the hourly entries never reach the
        // daily list.
        List<WeatherBean> weatherList = new ArrayList<>();
        for (WeathersBean.ResultBean.HourlyBean hour : result.getHourly()) {
            // Each hour's temperature arrives as a string and is parsed to an int for the chart.
            weatherList.add(new WeatherBean(hour.weather, Integer.parseInt(hour.temp), hour.time));
        }
        weatherView.setData(weatherList);

        // The field is only appended to, so running this again would add the days again.
        for (WeathersBean.ResultBean.DailyBean day : result.getDaily()) {
            // The low comes from the night and the high from the day. If the day and night weather
            // differ they are joined with "转", for example "晴" and "多云" give "晴转多云", which
            // setDatas splits again.
            FutureWeatherObj futureWeatherObj = new FutureWeatherObj(
                    day.night.templow, day.day.temphigh, day.date, day.week,
                    day.day.weather.equals(day.night.weather) ? day.day.weather : day.day.weather + "转" + day.night.weather,
                    day.day.winddirect, day.day.windpower, icon(day.day.img), icon(day.night.img)
            );
            this.weatherList.add(futureWeatherObj);
        }
        setDatas();

        // Today's sunrise and sunset come from the first daily entry, and the current time goes in
        // as HH:mm.
        sunanimationview.setTimes(result.getDaily().get(0).sunrise, result.getDaily().get(0).sunset,
                new SimpleDateFormat("HH:mm", Locale.CHINA).format(new Date()));
    }

    /** The address of a weather code's picture, for Glide. */
    private String icon(String img) {
        // Builds an android.resource address from the app's package name and what weatherIcon
        // gives for the parsed code, so Glide can load a bundled picture.
        return "android.resource://" + mContext.getPackageName() + "/" + weatherIcon(Integer.parseInt(img));
    }

    /**
     * Lays the forecast days side by side, each with a trend segment scaled between the lowest low
     * and highest high of all days.
     */
    private void setDatas() {
        // The header shows the first and last day's date joined by "---".
        tv.setText(weatherList.get(0).days + "---" + weatherList.get(weatherList.size() - 1).days);
        LinearLayout mFutureWeatherLinearLayout = new LinearLayout(getActivity());
        mFutureWeatherLinearLayout.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));
        mFutureWeatherLinearLayout.setOrientation(LinearLayout.HORIZONTAL);
        mFutureWeatherLinearLayout.removeAllViews();


        // Both lists are sorted ascending, so index 0 of the lows is the coldest night and the
        // last index of the highs is the warmest day.
        List<Integer> TemperatureLows = new ArrayList<>();
        List<Integer> TemperatureHighs = new ArrayList<>();
        for (int i = 0; i < weatherList.size(); i++) {
            FutureWeatherObj wind_weather = weatherList.get(i);
            TemperatureLows.add(Integer.parseInt(wind_weather.temp_low));
            TemperatureHighs.add(Integer.parseInt(wind_weather.temp_high));
            Collections.sort(TemperatureLows);
            Collections.sort(TemperatureHighs);
        }
        FutureWeatherTrendView.setLowestTem(TemperatureLows.get(0));
        // The highs list holds one value per day, so size - 1 is its last index.
        FutureWeatherTrendView.setHighestTem(TemperatureHighs.get(weatherList.size() - 1));


        FutureWeatherObj last_future_weather = null;
        FutureWeatherObj future_weather = null;
        FutureWeatherObj next_future_weather = null;
        for (int i = 0; i < weatherList.size(); i++) {

            // Index 0 is the value at the left edge of the day's column, 1 is the day itself and 2
            // is the right edge.
            float[] mlowTemArray = new float[3];
            float[] mhighTemArray = new float[3];
            // Holds the neighbours: previous low, previous high, next low, next high. Entries
            // without a neighbour stay 0 and are not read.
            float[] mrelevantTemArray = new float[4];

            future_weather = weatherList.get(i);
            // At i == 0 the code reads the entry at index 1, so the list needs at least two days.
            if (i == 0) {
                last_future_weather = null;
                next_future_weather = weatherList.get(i + 1);
            } else if (i > 0 && i < weatherList.size() - 1) {
                last_future_weather = weatherList.get(i - 1);
                next_future_weather = weatherList.get(i + 1);
            } else if (i == weatherList.size() - 1) {
                last_future_weather = weatherList.get(i - 1);
                next_future_weather = null;
            }

            if (last_future_weather != null) {
                mrelevantTemArray[0] = Integer
                        .parseInt(last_future_weather.temp_low);
                mrelevantTemArray[1] = Integer
                        .parseInt(last_future_weather.temp_high);
            }

            if (future_weather != null) {
                mlowTemArray[1] = Integer.parseInt(future_weather.temp_low);
                mhighTemArray[1] = Integer.parseInt(future_weather.temp_high);
            }

            if (next_future_weather != null) {
                mrelevantTemArray[2] = Integer
                        .parseInt(next_future_weather.temp_low);
                mrelevantTemArray[3] = Integer
                        .parseInt(next_future_weather.temp_high);
            }

            // Midpoints towards the neighbouring days for the trend line
            if (i == 0) {
                // Each edge is halfway to the neighbour, so adjacent columns meet. For example, a
                // low of 10 followed by 14 gives a right edge of 12, and the next column's left
                // edge is also 12.
                mlowTemArray[2] = (mlowTemArray[1] + mrelevantTemArray[2]) / 2;

                mhighTemArray[2] = (mhighTemArray[1] + mrelevantTemArray[3]) / 2;

            } else if (i > 0 && i < weatherList.size() - 1) {
                mlowTemArray[0] = (mrelevantTemArray[0] + mlowTemArray[1]) / 2;
                mhighTemArray[0] = (mrelevantTemArray[1] + mhighTemArray[1]) / 2;

                mlowTemArray[2] = (mlowTemArray[1] + mrelevantTemArray[2]) / 2;
                mhighTemArray[2] = (mhighTemArray[1] + mrelevantTemArray[3]) / 2;

            } else if (i == weatherList.size() - 1) {
                mlowTemArray[0] = (mrelevantTemArray[0] + mlowTemArray[1]) / 2;
                mhighTemArray[0] = (mrelevantTemArray[1] + mhighTemArray[1]) / 2;
            }

            // One column per day from item_weather, added to a new horizontal row below.
            View mView = LayoutInflater.from(getActivity()).inflate(
                    R.layout.item_weather, null);
            TextView mDateTextView = (TextView) mView
                    .findViewById(R.id.tv_horizontal_item_date);
            ImageView mDayWeatherImageView = (ImageView) mView
                    .findViewById(R.id.iv_horizontal_item_day_pic);
            TextView mDayWeatherTextView = (TextView) mView
                    .findViewById(R.id.tv_horizontal_item_day_weather);
            FutureWeatherTrendView mWeatherTrendView = (FutureWeatherTrendView) mView
                    .findViewById(R.id.view_horizontal_item_trend);
            ImageView mNightWeatherImageView = (ImageView) mView
                    .findViewById(R.id.iv_horizontal_item_night_pic);
            TextView mNightWeatherTextView = (TextView) mView
                    .findViewById(R.id.tv_horizontal_item_night_weather);
            TextView mWindTextView = (TextView) mView
                    .findViewById(R.id.tv_horizontal_item_wind);

            mDateTextView.setText(future_weather.week + '\n'
                    + future_weather.days);
            // Day and night pictures load from the icon addresses built in showWeather, with the
            // launcher icon shown until they are ready.
            Glide.with(getActivity()).load(future_weather.weather_icon).placeholder(R.mipmap.ic_launcher).into(mDayWeatherImageView);
            Glide.with(getActivity()).load(future_weather.weather_icon1).placeholder(R.mipmap.ic_launcher).into(mNightWeatherImageView);

            // A single weather word goes under both day and night; a "转" pair is split, day before
            // night.
            if (!future_weather.weather.contains("转")) {
                mDayWeatherTextView.setText(future_weather.weather);
                mNightWeatherTextView.setText(future_weather.weather);
            } else {
                String[] weather = future_weather.weather.split("转");
                mDayWeatherTextView.setText(weather[0]);
                mNightWeatherTextView.setText(weather[1]);
            }

            mWindTextView.setText(future_weather.wind + "\n"
                    + future_weather.winp);

            mWeatherTrendView.setLowTemArray(mlowTemArray);
            mWeatherTrendView.setHighTemArray(mhighTemArray);
            // Type 0 marks the first column, 1 the last, and 2 any middle column, matching which
            // edges were filled above.
            mWeatherTrendView.setType(i == 0 ? 0 : (i == weatherList.size() - 1) ? 1
                    : 2);

            mFutureWeatherLinearLayout.addView(mView);

        }

        // The row is added to scrollView1 each time setDatas runs.
        scrollView1.addView(mFutureWeatherLinearLayout);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores the type and city from the arguments, replacing the city that newInstance set
        // directly.
        if (getArguments() != null) {
            mType = getArguments().getInt(ARG_TYPE);
            paramCity = getArguments().getString(ARG_PARAM2);
        }
    }

}
