/*
 * Builds a swipeable weather screen with one page per city row stored through LitePal. It chooses
 * the page to open and the title from a Baidu location fix, a city chosen in WeatherCityActivity,
 * or the city saved under the "WeatherCity" key in SpUtils. When the fragment becomes visible it
 * starts locating. A fix either rebuilds the pages at once for a saved city, or first asks the
 * weather service about the located district, stores or refreshes that city's row, and then
 * rebuilds. Every rebuild goes through getlitepalData, which replaces the fragment list, pager
 * adapter and page listener together, and swiping updates the title, location icon, background and
 * saved city from the row under the current page.
 */
package com.ralravel.calendar.ui.fragment.index;

import android.Manifest;
import android.content.ContentValues;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.gtdev5.geetolsdk.mylibrary.util.PermissionUtils;
import com.gtdev5.geetolsdk.mylibrary.util.SpUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;
import com.ralravel.calendar.R;
import com.ralravel.calendar.dialog.PremissionDialog;
import com.ralravel.calendar.toolbean.WCityListBean;
import com.ralravel.calendar.ui.activitys.weather.WeatherCityActivity;
import com.ralravel.calendar.ui.base.BaseFragment;
import com.ralravel.calendar.ui.bean.WeathersBean;
import com.ralravel.calendar.ui.fragment.weather.WeatherCityFragment;
import com.ralravel.calendar.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import me.relex.circleindicator.CircleIndicator;

import okhttp3.Call;

import org.litepal.crud.DataSupport;

/**
 * Shows one WeatherCityFragment page per city row stored with LitePal. A Baidu location fix picks which
 * page opens. The lists mFragments and cityBeans are kept index-aligned: page i shows
 * cityBeans.get(i).
 */
public class WetherIndexFragment extends BaseFragment {

    @BindView(R.id.tv_weather_city)
    TextView tvWeatherCity;
    @BindView(R.id.ll_add_city)
    LinearLayout llAddCity;
    @BindView(R.id.rl_title)
    RelativeLayout rlTitle;
    /**
     * Gets a new adapter on every rebuild in getlitepalData.
     */
    @BindView(R.id.vp)
    ViewPager viewpager;

    @BindView(R.id.indicator)
    CircleIndicator indicator;
    @BindView(R.id.iv_bg)
    ImageView ivBg;
    /**
     * Visible only while the page on screen belongs to the located district.
     */
    @BindView(R.id.iv_dingwei)
    ImageView ivDingwei;
    /**
     * 声明LocationClient类
     */
    private LocationClient mLocationClient;
    /**
     * Address parts of the last successful fix; district is compared against row cities to find
     * the located page, and district plus street form that page's title.
     */
    private String city;
    private String district;
    private String street;
    private String province;
    /**
     * The same list object the current adapter reads, so changing it changes the pages once the
     * adapter is notified.
     */
    private List<WeatherCityFragment> mFragments = new ArrayList<>();
    private ListFragmentPagerAdapter mPagerAdapter;
    /**
     * Used only in onResponse, where a fresh query of all rows replaces it.
     */
    private List<WCityListBean> listBeans = new ArrayList<>();
    /**
     * City to open at; reloaded from SpUtils each time the fragment becomes visible, and
     * overwritten by a city picked in WeatherCityActivity.
     */
    private String WeatherCity;


    @Override
    public int getLayoutId() {
        return R.layout.fragment_weather_index;
    }

    /**
     * 百度定位监听
     */
    public class MyLocationListener extends BDAbstractLocationListener {

        @Override
        public void onReceiveLocation(BDLocation location) {//回调监听
            province = location.getProvince();
            city = location.getCity();
            district = location.getDistrict();
            street = location.getStreet();

            // A fix missing province, district or street counts as a failure; the failure text set
            // here is what the add-city click checks before offering the permission dialog instead
            // of the city list.
            if (province == null || TextUtils.isEmpty(district) || TextUtils.isEmpty(street)) {
                tvWeatherCity.setText("定位失败");
                ToastUtils.showLongToast("定位失败，请检查定位权限是否开启");
            } else if (!cityPicked) {
                // A saved city skips the network call and only rebuilds from the stored rows.
                if (!TextUtils.isEmpty(WeatherCity)) {
                    getlitepalData(WeatherCity);
                } else {
                    getWeather(district);
                }

            }
            mLocationClient.stop();
        }


    }

    /**
     * Adds a page for city when it is new, and needs mFragments to hold at least one page. It
     * lists the stored rows with page 0's city in front, selects the last index whose city
     * matches, then removes later duplicates by city, keeping the first. Example: rows [A, B] with
     * page 0 showing A give [A, A, B], then [A, B]. For city B the match is the last index, 1, so
     * a page with index 1 is appended; for city A the match is 0, not last, and the method
     * returns. A city not found drops any page showing it and removes the saved key.
     */
    private void cityInit(String city) {
        Log.e("xxxxxx", "cityInit: "+mFragments.size() );
        if (!TextUtils.isEmpty(city)) {
            tvWeatherCity.setText(city);
        }
        int positions = -1;
        List<WCityListBean> dataBeans = DataSupport.findAll(WCityListBean.class);
        dataBeans.add(0, new WCityListBean(mFragments.get(0).paramCity));
        for (int i = 0; i < dataBeans.size(); i++) {
            if (dataBeans.get(i).getCity().equals(city)) {
                Log.e("nowPosition", "getlitepalData: " + i);
                positions = i;
            }
        }
        if (positions != -1) {
            viewpager.setCurrentItem(positions);
        } else {
            viewpager.setCurrentItem(0);
        }

        //去重
        for (int i = 0; i < dataBeans.size(); i++) {
            for (int j = dataBeans.size() - 1; j > i; j--) {
                if (dataBeans.get(i).getCity().equals(dataBeans.get(j).getCity())) {
                    //移除重复的数据
                    dataBeans.remove(j);
                }
            }
        }
        int p = -1;
        for (int i = 0; i < dataBeans.size(); i++) {
            if (TextUtils.equals(dataBeans.get(i).getCity(), city)) {
                p = i;
                break;
            }
        }
        // Only a city that ends up last in the de-duplicated list gets a new page; every other
        // case returns here.
        if (p != dataBeans.size()-1 ) {
            if (p == -1) {
                for (WeatherCityFragment fragment : mFragments) {
                    if (TextUtils.equals(fragment.paramCity, city)) {
                        SpUtils.getInstance().remove("WeatherCity");
                        mFragments.remove(fragment);
                        mPagerAdapter.notifyDataSetChanged();
                        break;
                    }
                }
            }

            return;
        }
        // The de-duplicated list becomes cityBeans so the new page's index lines up with its row.
        cityBeans = dataBeans;
        mFragments.add(WeatherCityFragment.newInstance(dataBeans.size() - 1, city));

        mPagerAdapter.notifyDataSetChanged();

    }

    /**
     * Asks the weather service for one city's report, stores it as a LitePal row and then rebuilds
     * the pages; on a network error it rebuilds from the rows as they are.
     */
    private void getWeather(final String district) {
        String url = "https://api.jisuapi.com/weather/query";
        String appkey = "YOUR_JISU_APPKEY";
        // The query city is the fixed default when district is empty; otherwise it is the city
        // saved in SpUtils if there is one, else district. Example: district X with nothing saved
        // queries X; with Y saved it queries Y, even though the fix says X.
        String city = TextUtils.isEmpty(district) ? "北京" : (!TextUtils.isEmpty(SpUtils.getInstance().getString("WeatherCity")) ? SpUtils.getInstance().getString("WeatherCity") : district);
        OkHttpUtils
                .get()
                .url(url)
                .addParams("appkey", appkey)
                .addParams("city", city)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Log.d("日志", "RlFragment.593: ");
                        // Without an answer the pages are built from the stored rows, page 0 first.
                        ToastUtils.showShortToast("网络异常，请稍后重试");
                        getlitepalData("");
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        // Only JSON syntax errors are caught (an error answer, such as status 202
                        // for a city the service doesn't know, has an empty result); in that case
                        // the stored rows stay as they were and the pages are built from them.
                        try {
                            WeathersBean weathersBean = new Gson().fromJson(response, WeathersBean.class);
                            listBeans.clear();
                            // Rows are re-read so the match below sees every row saved since the
                            // last rebuild.
                            listBeans = DataSupport.findAll(WCityListBean.class);
                            WCityListBean data;

                            // The very first report is saved as the only row.
                            if (listBeans.isEmpty()) {
                                data = new WCityListBean();
                                data.setCity(weathersBean.getResult().getCity());
                                data.setImageview(weathersBean.getResult().getImg());
                                data.setThere(false);
                                data.setDegree(weathersBean.getResult().getTemplow() + "℃~" + weathersBean.getResult().getTemphigh() + "℃");
                                data.save();
                            } else if (listBeans.size() > 0) {
                                // The row of the response's city is refreshed in place; a city not
                                // stored yet is saved as a new row.
                                WCityListBean same = listBeans.get(0);
                                // The last row whose city equals the response city wins; when none
                                // matches, same stays on row 0, whose city differs, so the else
                                // branch inserts a new row.
                                for (WCityListBean row : listBeans) {
                                    if (TextUtils.equals(row.getCity(), weathersBean.getResult().getCity())) {
                                        same = row;
                                    }
                                }
                                if (TextUtils.equals(same.getCity(), weathersBean.getResult().getCity())) {
                                    // Only these columns are written, and the row keeps its id, so
                                    // it is updated rather than duplicated.
                                    ContentValues values = new ContentValues();
                                    values.put("imageview", weathersBean.getResult().getImg());//图片
                                    values.put("city", weathersBean.getResult().getCity());//城市
                                    values.put("degree", weathersBean.getResult().getTemplow() + "℃~" + weathersBean.getResult().getTemphigh() + "℃");//温度
                                    values.put("isThere", "false");
                                    DataSupport.update(WCityListBean.class, values, same.getId());
                                } else {
                                    data = new WCityListBean();
                                    data.setCity(weathersBean.getResult().getCity());
                                    data.setImageview(weathersBean.getResult().getImg());
                                    data.setThere(false);
                                    data.setDegree(weathersBean.getResult().getTemplow() + "℃~" + weathersBean.getResult().getTemphigh() + "℃");
                                    data.save();
                                }
                            }
                            // Rebuilds selecting district, not the response city; if the service
                            // names the city differently, no row matches and page 0 opens.
                            getlitepalData(district);
                        } catch (JsonSyntaxException e) {
                            e.printStackTrace();
                            getlitepalData("");
                        }
                    }
                });
    }

    /**
     * Rebuilds every page from the stored rows and selects the row whose city equals the given
     * name; an empty or unknown name opens page 0. Page i is created with index i and row i's
     * city, so row order is page order.
     */
    private void getlitepalData(String city) {
        cityBeans.clear();
        // Cleared in place, so the previous adapter, which shares this list, goes empty too.
        mFragments.clear();
        cityBeans = DataSupport.findAll(WCityListBean.class);
        Log.e("eeeeeeeeee", "city: " + city + ",district:" + district + ",street:" + street);
        for (int i = 0; i < cityBeans.size(); i++) {
            WeatherCityFragment fragment = WeatherCityFragment.newInstance(i, cityBeans.get(i).getCity());
            mFragments.add(fragment);
        }
        mPagerAdapter = new ListFragmentPagerAdapter(getChildFragmentManager(), mFragments);
        viewpager.setAdapter(mPagerAdapter);
        // Keeps every page alive: with 4 rows the limit is 3, enough to keep all pages created
        // from any position.
        viewpager.setOffscreenPageLimit(cityBeans.size() - 1);

        // Drops the page listeners of earlier builds; the indicator adds its own again.
        viewpager.clearOnPageChangeListeners();
        indicator.setViewPager(viewpager);
        // Lets the indicator follow later notifyDataSetChanged calls on this adapter, such as
        // those in cityInit.
        mPagerAdapter.registerDataSetObserver(indicator.getDataSetObserver());
        // One page hides the dots; zero or several pages show them.
        if (mFragments.size() == 1) {
            indicator.setVisibility(View.GONE);
        } else {
            indicator.setVisibility(View.VISIBLE);
        }
        int positions = -1;
        // If cities repeat, the last matching row is selected.
        for (int i = 0; i < cityBeans.size(); i++) {
            if (cityBeans.get(i).getCity().equals(city)) {
                Log.e("nowPosition", "getlitepalData: " + i);
                positions = i;
            }
        }
        if (positions != -1) {
            viewpager.setCurrentItem(positions);
            // The located district gets its street in the title and the location icon; the
            // background comes from the selected row's image code.
            if (TextUtils.equals(city, district)) {
                ivDingwei.setVisibility(View.VISIBLE);
                tvWeatherCity.setText(district + street);
                Glide.with(ivBg).load(getBigBg(Integer.parseInt(cityBeans.get(viewpager.getCurrentItem()).getImageview()))).into(ivBg);
            } else {
                ivDingwei.setVisibility(View.GONE);
                // An empty name can only match here if a stored row has an empty city; the title
                // then shows row 0's city.
                if (TextUtils.isEmpty(city)) {
                    tvWeatherCity.setText(cityBeans.get(0).getCity());
                    Glide.with(ivBg).load(getBigBg(Integer.parseInt(cityBeans.get(0).getImageview()))).into(ivBg);
                } else {
                    tvWeatherCity.setText(city);
                    Glide.with(ivBg).load(getBigBg(Integer.parseInt(cityBeans.get(viewpager.getCurrentItem()).getImageview()))).into(ivBg);
                }
            }
        } else {
            // With no stored rows nothing is selected, and the title and background stay as they
            // were.
            if (cityBeans != null && cityBeans.size() != 0) {

                // Example: before any fix, city "" and district null are not equal, so the title
                // becomes row 0's city and page 0 opens.
                if (TextUtils.equals(city, district)) {
                    tvWeatherCity.setText(district + street);
                    ivDingwei.setVisibility(View.VISIBLE);
                } else {
                    ivDingwei.setVisibility(View.GONE);
                    tvWeatherCity.setText(cityBeans.get(0).getCity());
                }
                Glide.with(ivBg).load(getBigBg(Integer.parseInt(cityBeans.get(0).getImageview()))).into(ivBg);
                viewpager.setCurrentItem(0);
            }
        }

        // Listeners were cleared above, so only the indicator's listener and this one react to
        // swipes.
        viewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // The located city's page is shown as the located place.
                if (TextUtils.equals(cityBeans.get(viewpager.getCurrentItem()).getCity(), district)) {
                    tvWeatherCity.setText(district + street);
                    ivDingwei.setVisibility(View.VISIBLE);
                } else {
                    ivDingwei.setVisibility(View.GONE);
                    tvWeatherCity.setText(cityBeans.get(viewpager.getCurrentItem()).getCity());
                }

                // Only a row with an image code updates the saved city; without one the background
                // from getBigBg(0) is used and the saved city is kept.
                if (!TextUtils.isEmpty(cityBeans.get(viewpager.getCurrentItem()).getImageview())) {
                    Glide.with(ivBg).load(getBigBg(Integer.parseInt(cityBeans.get(viewpager.getCurrentItem()).getImageview()))).into(ivBg);
                    SpUtils.getInstance().putString("WeatherCity", cityBeans.get(viewpager.getCurrentItem()).getCity());
                } else {
                    Glide.with(ivBg).load(getBigBg(0)).into(ivBg);
                }
                Log.e("xxxxxxxx", "onPageScrollStateChanged: "+cityBeans.get(viewpager.getCurrentItem()).getImageview()+",state:"+state );
            }
        });
    }

    /**
     * 初始化
     */
    private void initLocationClient() {
        // setUserVisibleHint() calls this the first time the fragment becomes visible; later
        // visits locate with the same client.
        mLocationClient = new LocationClient(getActivity());     //声明LocationClient类

        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);//设置是否使用gps
        option.setCoorType("bd09ll");//设置返回的定位结果坐标系
        // The listener stops the client after each callback, so this interval does not produce
        // repeated fixes.
        option.setScanSpan(1000);// 设置发起定位请求的间隔时间为1000ms
        option.setIsNeedAddress(true);//设置是否需要地址信息
        mLocationClient.setLocOption(option);
        // The listener writes the fragment's address fields and drives the page rebuild.
        MyLocationListener myListener = new MyLocationListener();

        //注册监听函数
        mLocationClient.registerLocationListener(myListener);
    }

    /**
     * 开启百度定位
     */
    private void toLoction() {
        // Each start yields one fix because the listener stops the client; the client must already
        // exist, which setUserVisibleHint ensures before any call reaches here.
        mLocationClient.start();
    }

    @Override
    protected void initListeners() {
        // The header text decides the action: after a failed fix the click offers the location
        // permission dialog, with request code 200 handled in onRequestPermissionsResult;
        // otherwise it opens the city list with request code 99, handled in onActivityResult.
        llAddCity.setOnClickListener(view -> {
            if (tvWeatherCity.getText().toString().equals("定位失败")) {
                final PremissionDialog permissionDialog = new PremissionDialog(getActivity(), 1);
                permissionDialog.show();
                permissionDialog.setOnViewClickListener(type -> PermissionUtils.checkAndRequestPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION, 200, this::toLoction));
            } else {
                Intent intent = new Intent(getActivity(), WeatherCityActivity.class);
                startActivityForResult(intent, 99);
            }

        });
    }

    /**
     * Maps a stored image code to a full-screen background resource. Codes 0 to 31, 301 and 302
     * are listed one by one, and 32 to 58 share one background; any other value, negative ones
     * included, falls back to bg_qing. Example: 45 gives bg_wumai, 100 gives bg_qing.
     */
    public int getBigBg(int index) {
        switch (index) {
            case 0:
                return R.mipmap.bg_qing;
            case 1:
                return R.mipmap.bg_duoyun;
            case 2:
                return R.mipmap.bg_duoyun;
            case 3:
                return R.mipmap.bg_yu;
            case 4:
                return R.mipmap.bg_leizhenyu;
            case 5:
                return R.mipmap.bg_leizhenyu;
            case 6:
                return R.mipmap.bg_yu;
            case 7:
                return R.mipmap.bg_yu;
            case 8:
                return R.mipmap.bg_yu;
            case 9:
                return R.mipmap.bg_yu;
            case 10:
                return R.mipmap.bg_yu;
            case 11:
                return R.mipmap.bg_yu;
            case 12:
                return R.mipmap.bg_yu;
            case 13:
                return R.mipmap.bg_xue;
            case 14:
                return R.mipmap.bg_xue;
            case 15:
                return R.mipmap.bg_xue;
            case 16:
                return R.mipmap.bg_xue;
            case 17:
                return R.mipmap.bg_xue;
            case 18:
                return R.mipmap.bg_wumai;
            case 19:
                return R.mipmap.bg_shuangdong;
            case 20:
                return R.mipmap.bg_shachenbao;
            case 21:
                return R.mipmap.bg_yu;
            case 22:
                return R.mipmap.bg_yu;
            case 23:
                return R.mipmap.bg_yu;
            case 24:
                return R.mipmap.bg_yu;
            case 25:
                return R.mipmap.bg_yu;
            case 26:
                return R.mipmap.bg_xue;
            case 27:
                return R.mipmap.bg_xue;
            case 28:
                return R.mipmap.bg_xue;
            case 29:
                return R.mipmap.bg_shachenbao;
            case 30:
                return R.mipmap.bg_shachenbao;
            case 31:
                return R.mipmap.bg_shachenbao;
            case 301:
                return R.mipmap.bg_yu;
            case 302:
                return R.mipmap.bg_xue;
        }
        // 32~58 都使用雾霾背景
        if (index >= 32 && index <= 58) {
            return R.mipmap.bg_wumai;
        }
        return R.mipmap.bg_qing;

    }

    /**
     * Set once a city comes back from WeatherCityActivity; from then on, location fixes do not
     * rebuild the pages.
     */
    boolean cityPicked = false;
    /**
     * Rows behind the pages, index-aligned with mFragments, and replaced on each rebuild.
     */
    List<WCityListBean> cityBeans = new ArrayList<>();

    /**
     * Serves pages straight from the list it was given, which getlitepalData passes as mFragments.
     */
    public class ListFragmentPagerAdapter extends FragmentStatePagerAdapter {
        private List<WeatherCityFragment> mFragments;

        public ListFragmentPagerAdapter(FragmentManager fm, List<WeatherCityFragment> fragments) {
            super(fm);
            this.mFragments = fragments;
        }

        @Override
        public int getCount() {
            return mFragments.size();
        }

        @Override
        public Fragment getItem(int position) {
            return mFragments.get(position);
        }

        /**
         * POSITION_NONE makes the pager drop and re-request every page on each
         * notifyDataSetChanged, so entries added to or removed from the list show up.
         */
        @Override
        public int getItemPosition(@NonNull Object object) {
            return POSITION_NONE;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result carrying data for request 99 counts as a pick, whatever its result code.
        if (requestCode == 99 && data != null) {
            // A pick is applied only once the location client exists, that is, after the fragment
            // has been visible.
            if (mLocationClient != null) {
                WeatherCity = data.getStringExtra("city");
                // Saving the pick makes it the opening city on later visits.
                SpUtils.getInstance().putString("WeatherCity", WeatherCity);
                Log.e("xxxxxxxxx", "onActivityResult: "+WeatherCity );
                cityPicked = true;

                getlitepalData(WeatherCity);


            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Without the grant, the pages open on the fixed default city.
        if (requestCode == 200) {
            if (isGetPermissions()) {
                if (mLocationClient != null) {
                    toLoction();
                }
            } else {
                tvWeatherCity.setText("北京");
                getlitepalData("北京");
            }
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Each time the fragment becomes visible, the saved city is reloaded and a fresh fix is
        // requested.
        if (isVisibleToUser) {
            WeatherCity = SpUtils.getInstance().getString("WeatherCity");
            if (mLocationClient == null) {
                initLocationClient();
            }
            if (isGetPermissions()) {
                toLoction();
            } else {
                // Without permission the stored rows are shown at once, page 0 first, while the
                // dialog asks for location access.
                getlitepalData("");
                PremissionDialog dialog = new PremissionDialog(getActivity(), 1);
                dialog.show();
                dialog.setOnViewClickListener(type ->
                        PermissionUtils.checkAndRequestPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION, 200, this::toLoction));
            }
        }
    }


}
