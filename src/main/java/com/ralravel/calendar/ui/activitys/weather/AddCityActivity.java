/*
 * Lets the user choose a city for weather. On start it downloads the full city list, shows a fixed
 * set of hot cities in a four-column grid, filters the list by substring as the user types, and
 * asks for one location fix to show the current place. Tapping a city in either list calls
 * getWeather, which writes or updates that city's stored row through LitePal's DataSupport and
 * then finishes with result code 100. allCities is the shared source for the grid and for search,
 * and it stays empty until getCity succeeds. initLocationClient must run before the permission
 * callback starts the client.
 */
package com.ralravel.calendar.ui.activitys.weather;

import android.Manifest;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.gtdev5.geetolsdk.mylibrary.util.PermissionUtils;
import com.gyf.immersionbar.ImmersionBar;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;
import com.ralravel.calendar.R;
import com.ralravel.calendar.toolbean.WCityListBean;
import com.ralravel.calendar.ui.adapter.AddCityAdapter;
import com.ralravel.calendar.ui.adapter.CitySearchAdapter;
import com.ralravel.calendar.ui.base.BaseActivity;
import com.ralravel.calendar.ui.bean.AddCityBean;
import com.ralravel.calendar.ui.bean.WeathersBean;
import com.ralravel.calendar.utils.ForbidEmojiEditText;
import com.ralravel.calendar.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.litepal.crud.DataSupport;

public class AddCityActivity extends BaseActivity {

    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.rv_memo)
    RecyclerView rvMemo;
    @BindView(R.id.et_forsearch)
    ForbidEmojiEditText etSearch;
    @BindView(R.id.tv_city)
    TextView tvCity;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.rv_history)
    RecyclerView rvHistory;
    /**
     * Backs the hot-city grid, and the grid and searchResults are the only places where taps are
     * resolved to a city name.
     */
    AddCityAdapter addCityAdapter;
    CitySearchAdapter citySearchAdapter;
    /**
     * The list given to citySearchAdapter at creation. It is cleared and refilled on each search,
     * while the adapter afterwards gets its own copy.
     */
    List<AddCityBean.ResultBean> searchResults=new ArrayList<>();
    /**
     * Replaced as a whole by getCity's response. Until then it is empty, so a search matches
     * nothing.
     */
    List<AddCityBean.ResultBean> allCities=new ArrayList<>();
    /**
     * Only grows, in setCity. getCity runs once per screen, so it is filled once.
     */
    List<AddCityBean.ResultBean> hotCities=new ArrayList<>();

    /**
     * Holds every stored WCityListBean row, read in getWeather to decide between update and
     * append.
     */
    List<WCityListBean> savedCities = new ArrayList<>();

    private LocationClient mLocationClient;
    /**
     * city and district hold the last fix reported to the listener.
     */
    private String city;
    private String district;

    /**
     * Loads the full city list once. On success it fills allCities and builds the hot list. On a
     * network or parse error search and the hot grid stay empty, and a toast says so.
     */
    private void getCity() {
        OkHttpUtils
                .get()
                .url("https://api.jisuapi.com/weather/city")
                .addParams("appkey", "YOUR_JISUAPI_APPKEY")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int i) {
                        Log.d("日志", "RlFragment.593: ");
                        ToastUtils.showShortToast("城市列表加载失败");
                    }

                    @Override
                    public void onResponse(String s, int i) {
                        try {
                            Log.d("111111111", "接口返回数据成功");
                            Gson gson = new Gson();
                            AddCityBean beans = gson.fromJson(s, AddCityBean.class);
                            // Replaces the list instead of appending, so search and the hot filter
                            // work on exactly what the server returned.
                            allCities=beans.getResult();
                            setCity();
                        } catch (JsonSyntaxException e) {
                            e.printStackTrace();
                            ToastUtils.showShortToast("城市列表加载失败");

                        }
                    }
                });
    }

    /**
     * Fetches weather for the given city name and records it: a city already saved updates its row
     * by id, and any other name appends a new row.
     */
    private void getWeather(String city) {
        OkHttpUtils
                .get()
                .url("https://api.jisuapi.com/weather/query")
                .addParams("appkey", "YOUR_JISUAPI_APPKEY")
                .addParams("city", city)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int i) {
                        Log.d("日志", "RlFragment.593: ");
                        ToastUtils.showShortToast("网络异常，请稍后重试");
                    }


                    @Override
                    public void onResponse(String s, int i) {
                        try {
                            savedCities.clear();
                            Gson gson = new Gson();
                            WeathersBean weatherBean = gson.fromJson(s, WeathersBean.class);
                            // All stored rows are read on each pick, so the match below sees rows
                            // saved earlier in this or any past session.
                            savedCities= DataSupport.findAll(WCityListBean.class);
                            WCityListBean wCityListBean;
                            if (savedCities.isEmpty()) {
                                wCityListBean = new WCityListBean();
                                wCityListBean.setCity(weatherBean.getResult().getCity());
                                wCityListBean.setImageview(weatherBean.getResult().getImg());
                                wCityListBean.setThere(false);
                                wCityListBean.setDegree(weatherBean.getResult().getTemplow() + "℃~" + weatherBean.getResult().getTemphigh() + "℃");
                                wCityListBean.save();
                            } else if (savedCities.size()>0) {
                                // The first row is the default, and the loop keeps the last row
                                // whose name equals the result. With saved rows [北京, 上海] and a
                                // result of 上海, same ends as 上海 and that row is updated. With a
                                // result of 成都, same stays 北京, the check below fails, and a new
                                // row is appended.
                                WCityListBean same = savedCities.get(0);
                                for (WCityListBean saved : savedCities) {
                                    if (TextUtils.equals(saved.getCity(), weatherBean.getResult().getCity())) {
                                        same = saved;
                                    }
                                }
                                // This check is needed because the default row may not match. Only
                                // a real name match updates.
                                if (TextUtils.equals(same.getCity(), weatherBean.getResult().getCity())) {
                                    ContentValues values = new ContentValues();
                                    values.put("imageview",weatherBean.getResult().getImg());
                                    values.put("city", weatherBean.getResult().getCity());
                                    values.put("degree", weatherBean.getResult().getTemplow() + "℃~" + weatherBean.getResult().getTemphigh() + "℃");
                                    // isThere is written as the string "false" here, while the
                                    // insert paths call setThere(false).
                                    values.put("isThere", "false");
                                    // The update targets one row by id, so any other row with the
                                    // same name is left as it is.
                                    DataSupport.update(WCityListBean.class, values, same.getId());

                                }else {
                                    wCityListBean = new WCityListBean();
                                    wCityListBean.setCity(weatherBean.getResult().getCity());
                                    wCityListBean.setImageview(weatherBean.getResult().getImg());
                                    wCityListBean.setThere(false);
                                    wCityListBean.setDegree(weatherBean.getResult().getTemplow() + "℃~" + weatherBean.getResult().getTemphigh() + "℃");
                                    wCityListBean.save();
                                }

                            }
                            // The caller gets result code 100 and an empty intent. If parsing
                            // fails, this is skipped and the screen stays open with no message.
                            Intent intent = new Intent();
                            setResult(100, intent);
                            finish();
                        } catch (JsonSyntaxException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }
    /**
     * This only builds and configures the client: GPS on, bd09ll coordinates, address lookup, and
     * a 1000 ms request interval. The client is started later, by toLoction.
     */
    private void initLocationClient() {
        mLocationClient = new LocationClient(this); // 初始化百度 SDK 里面的 LocationClient
        LocationClientOption option = new LocationClientOption(); // LocationClient 的配置信息
        option.setOpenGps(true);    // 让定位使用 GPS
        option.setCoorType("bd09ll"); // 返回百度经纬度坐标系统 bd09ll
        option.setScanSpan(1000); // 定位请求间隔
        option.setIsNeedAddress(true);  // 返回定位的地址信息
        mLocationClient.setLocOption(option); // 把配置信息，设置给 LocationClient
        // 给 LocationClient mLocationClient 设置监听事件
        MyLocationListener mLocationListener = new MyLocationListener();
        mLocationClient.registerLocationListener(mLocationListener);
    }
    /**
     * Runs on each fix. It writes the place into tvCity, or a failure text with a long toast.
     */
    public class MyLocationListener extends BDAbstractLocationListener {
        @Override
        public void onReceiveLocation(BDLocation bdLocation) {
            String province = bdLocation.getProvince();// 获取省份
            city = bdLocation.getCity();
            district = bdLocation.getDistrict();
            // A fix counts as failed when the province is null or the district is empty, such as
            // when location permission is off or no address came back.
            if (province==null||TextUtils.isEmpty(district)) {
                tvCity.setText("定位失败");
                ToastUtils.showLongToast("定位失败，请检查定位权限是否开启");
            } else {
                // The place is shown from small to large, for example district.city.province.
                tvCity.setText(district+"."+city+"."+province);
            }
            // Stopping after the first callback means the 1000 ms interval yields a single reading
            // per start.
            mLocationClient.stop();
        }
    }
    /**
     * Picks the hot cities from allCities in the server's order, not in the order of the names
     * below, by exact name match. The names must match the server's spelling exactly, so a name
     * the server writes otherwise is left out.
     */
    private void setCity() {
        if (allCities != null && allCities.size() > 0) {
            for (int i=0; i < allCities.size(); i++) {
                if (allCities.get(i).getCity().equals("北京") || allCities.get(i).getCity().equals("上海") || allCities.get(i).getCity().equals("广州") ||
                        allCities.get(i).getCity().equals("深圳") || allCities.get(i).getCity().equals("重庆") || allCities.get(i).getCity().equals("成都") || allCities.get(i).getCity().equals("武汉")
                        || allCities.get(i).getCity().equals("南京") || allCities.get(i).getCity().equals("苏州") || allCities.get(i).getCity().equals("杭州") ||
                        allCities.get(i).getCity().equals("三亚") || allCities.get(i).getCity().equals("厦门") || allCities.get(i).getCity().equals("天津") ||
                        allCities.get(i).getCity().equals("沈阳") || allCities.get(i).getCity().equals("郑州") || allCities.get(i).getCity().equals("济南") ||
                        allCities.get(i).getCity().equals("兰州") || allCities.get(i).getCity().equals("西安") || allCities.get(i).getCity().equals("贵阳")
                        || allCities.get(i).getCity().equals("南宁") || allCities.get(i).getCity().equals("福州") || allCities.get(i).getCity().equals("南昌")
                        || allCities.get(i).getCity().equals("合肥") || allCities.get(i).getCity().equals("长沙")
                ) {
                    hotCities.add(allCities.get(i));
                }
            }
        }
        // This is called even when allCities is empty, so the grid is refreshed with whatever
        // hotCities holds.
        addCityAdapter.replaceData(hotCities);

    }

    /**
     * Reached only from the permission callback, once fine location has been granted.
     */
    private void toLoction() {
        mLocationClient.start();
    }



    /**
     * Matches by substring on the text as typed, untrimmed and case-sensitive. Typing 州 matches
     * every name containing it, such as 广州 and 杭州. A leading space matches nothing.
     */
    private void toSearchCity(String search) {
        searchResults.clear();
        for (int i = 0; i < allCities.size(); i++) {
           if (allCities.get(i).getCity().contains(search)){
               searchResults.add(allCities.get(i));
           }
        }
        // The list is only made visible here. With no match it keeps its current visibility and
        // shows an empty list.
        if (searchResults.size()!=0) {
            rvHistory.setVisibility(View.VISIBLE);

        }
        // A copy: given the list it already holds, the adapter would not refresh.
        citySearchAdapter.setNewData(new ArrayList<>(searchResults));
    }

    @Override
    protected void initData() {
        // Both adapters start on the activity's own lists. Taps read back from each adapter's
        // getData, so position indexes what is currently shown.
        addCityAdapter = new AddCityAdapter(hotCities);
        rvMemo.setLayoutManager(new GridLayoutManager(this, 4));
        rvMemo.setAdapter(addCityAdapter);

        citySearchAdapter = new CitySearchAdapter(searchResults);
        rvHistory.setLayoutManager(new LinearLayoutManager(this));
        rvHistory.setAdapter(citySearchAdapter);

        addCityAdapter.setOnItemClickListener((adapter, view, position) -> {
        //查询该城市天气并保存到数据库
            getWeather(addCityAdapter.getData().get(position).getCity());

        });
        citySearchAdapter.setOnItemClickListener((adapter, view, position) -> {
        //查询该城市天气并保存到数据库
            getWeather( citySearchAdapter.getData().get(position).getCity());
        });

    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_city_add;
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        ImmersionBar.with(this)
                .transparentStatusBar()  //透明状态栏
                .statusBarDarkFont(false)   //状态栏字体不用深色
                .init();
        tvTitle.setText("添加城市");
        ivBack.setOnClickListener(view -> finish());
        getCity();
        initLocationClient();
        // Request code 200. toLoction runs only after the permission is granted, and by then
        // initLocationClient above has already created mLocationClient.
        PermissionUtils.checkAndRequestPermission(this, Manifest.permission.ACCESS_FINE_LOCATION, 200, () -> toLoction());

        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Whitespace-only text counts as empty and hides the results. Otherwise the raw
                // text, spaces included, is searched.
                if (!TextUtils.isEmpty(s.toString().trim())) {
                    toSearchCity(s.toString());
                } else {
                    rvHistory.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    protected void onDestroy() {
        // A fix that has not come yet is not waited for once the screen is gone.
        mLocationClient.stop();
        super.onDestroy();
    }

}
