/*
 * Lists the weather cities stored in the LitePal database. Once a location fix arrives, it puts a
 * freshly fetched weather row for the current district at the top. initViews creates the location
 * client, and PermissionUtils is handed toLoction, which starts it. The listener's first fix calls
 * getWeather. getWeather clears both lists, reloads the stored rows without the located district
 * and inserts the fetched row at position 0. Tapping a row returns its city with result code 99.
 * Deleting a row removes its database record and may clear the saved "WeatherCity" preference.
 */
package com.ralravel.calendar.ui.activitys.weather;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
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
import com.gtdev5.geetolsdk.mylibrary.util.SpUtils;
import com.gyf.immersionbar.ImmersionBar;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;
import com.ralravel.calendar.R;
import com.ralravel.calendar.dialog.ZyDialog;
import com.ralravel.calendar.toolbean.WCityListBean;
import com.ralravel.calendar.ui.adapter.WCityAdapter;
import com.ralravel.calendar.ui.base.BaseActivity;
import com.ralravel.calendar.ui.bean.WeathersBean;
import com.ralravel.calendar.utils.ASjlUtils;
import com.ralravel.calendar.utils.CustomDecoration;
import com.ralravel.calendar.utils.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.litepal.crud.DataSupport;

public class WeatherCityActivity extends BaseActivity {

    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.rv_memo)
    RecyclerView rvMemo;
    @BindView(R.id.iv_add)
    ImageView ivAdd;
    @BindView(R.id.tv_location)
    TextView tvLocation;
    WCityAdapter adapter;


    /**
     * Rows read from the database by getlitepalData; getWeather clears it before each reload.
     */
    List<WCityListBean> cityList = new ArrayList<>();
    /**
     * Row maps shown by the adapter, keyed by "city", "degree", "id", "imageview" and "isThere".
     * The located row added in onResponse carries no "id".
     */
    private ArrayList<Map<String, String>> arrayList = new ArrayList<>();
    private String city;
    /**
     * District of the last fix. It is null until the listener has run, and it is used to leave the
     * matching stored row out of the list.
     */
    private String district;
    private LocationClient mLocationClient;

    @Override
    public int getLayoutId() {
        return R.layout.activity_city;
    }

    @Override
    protected void initAdapter() {

        adapter = new WCityAdapter(arrayList);
        rvMemo.addItemDecoration(new CustomDecoration(
                WeatherCityActivity.this,
                LinearLayout.VERTICAL,
                R.drawable.divider_love,
                ASjlUtils.dip2px(WeatherCityActivity.this, 0)));
        rvMemo.setLayoutManager(new LinearLayoutManager(WeatherCityActivity.this));
        rvMemo.setAdapter(adapter);
        // A tap returns the row's "city" value with result code 99, the same code both back paths
        // use.
        adapter.setOnItemClickListener((quickAdapter, view, position) -> {
            Intent intent = new Intent();
            intent.putExtra("city", adapter.getData().get(position).get("city"));
            setResult(99, intent);
            finish();
        });
        // Child clicks are only delivered for registered ids, so tv_delete must be registered here
        // for the delete handler below to run.
        adapter.addChildClickViewIds(R.id.tv_delete);
        adapter.setOnItemChildClickListener((quickAdapter, view, position) -> {
            if (view.getId() == R.id.tv_delete) {
                // Position 0 is refused whatever it holds: the located row after a fix, otherwise
                // the first stored city.
                if (position != 0) {
                    ZyDialog zyDialog = new ZyDialog(WeatherCityActivity.this);
                    zyDialog.show();
                    zyDialog.setOnViewClickListener((isConfirm) -> {
                        if (isConfirm) {
                            // When the deleted city is the saved weather city, the preference is
                            // removed so the back paths no longer return it.
                            String weatherCity = SpUtils.getInstance().getString("WeatherCity");
                            if (adapter.getData().get(position).get("city").equals(weatherCity)) {
                                SpUtils.getInstance().remove("WeatherCity");
                            }
                            // The row id is parsed from the map's "id" string. The database row
                            // goes first, then the list entry at the same position, then a full
                            // refresh.
                            deleteData(Integer.parseInt(adapter.getData().get(position).get("id")));
                            arrayList.remove(position);
                            quickAdapter.notifyDataSetChanged();
                        }

                    });

                } else {
                    ToastUtils.showShortToast("默认城市不能删除");
                }

            }

        });
        // The stored cities show at once, also when no fix comes; a fix reloads them in getWeather.
        getlitepalData(district);

    }


    /**
     * Deletes the WCityListBean row with this primary key; no list or view is touched here.
     */
    private void deleteData(int id) {
        DataSupport.delete(WCityListBean.class, id);
    }


    @Override
    public void initViews(Bundle savedInstanceState) {
        ImmersionBar.with(this)
                .transparentStatusBar()
                .statusBarDarkFont(false)
                .init();
        tvTitle.setText("城市管理");
        ivBack.setOnClickListener(v -> {
            Intent intent = new Intent();
            // The back icon returns the "WeatherCity" preference, not any row of this list.
            intent.putExtra("city", SpUtils.getInstance().getString("WeatherCity"));
            setResult(99, intent);
            finish();
        });
        ivAdd.setVisibility(View.VISIBLE);
        // Request code 100 links the add screen to onActivityResult.
        ivAdd.setOnClickListener(v -> startActivityForResult(new Intent(this, AddCityActivity.class), 100));
        // The client must exist before toLoction can start it, so it is built ahead of the
        // permission request.
        initLocationClient();
        // toLoction is passed as the callback for this permission request, with 200 as the request
        // code.
        PermissionUtils.checkAndRequestPermission(
                this,
                Manifest.permission.ACCESS_FINE_LOCATION,
                200,
                this::toLoction);

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any non-null result from the add screen reloads the list through getWeather with the
        // last district; the result code is not checked.
        if (requestCode == 100) {
            if (data != null) {
                getWeather(district);
            }
        }
    }

    /**
     * 获取接口返回的json数据
     *
     * @param city 城市名字
     */
    private void getWeather(String city) {
        // Both lists are emptied first because getlitepalData appends to arrayList rather than
        // replacing it.
        cityList.clear();
        arrayList.clear();

        // Stored rows are reloaded with the district field, not this method's argument, so the
        // stored row matching the district is left out.
        getlitepalData(district);
        String url = "https://api.jisuapi.com/weather/query";
        // The city name and app key go as query parameters; the response text arrives in
        // onResponse.
        OkHttpUtils.get().url(url).addParams("appkey", "YOUR_APP_KEY")
                .addParams("city", city)
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
            }

            @Override
            public void onResponse(String response, int id) {
                try {
                    Log.d("111111111", "接口返回数据成功");
                    WeathersBean weathersBean = new Gson().fromJson(response, WeathersBean.class);
                    Map<String, String> mapJson = new HashMap<>();
                    mapJson.put("city", weathersBean.getResult().getCity());
                    // Builds the range as low then high. For example, 12 and 20 give "12℃~20℃".
                    mapJson.put("degree", weathersBean.getResult().getTemplow() + "℃" + "~" + weathersBean.getResult().getTemphigh() + "℃");
                    mapJson.put("imageview", weathersBean.getResult().getImg());
                    mapJson.put("isThere", "true");
                    // The fetched row goes to index 0 with isThere "true", ahead of the stored
                    // rows, and the location hint is hidden.
                    adapter.addData(0, mapJson);
                    tvLocation.setVisibility(View.GONE);
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Loads every WCityListBean row, turns each into a string map and hands the list to the
     * adapter. It appends to arrayList, so callers empty it first or rows appear twice.
     */
    private void getlitepalData(String city) {
        cityList = DataSupport.findAll(WCityListBean.class);
        for (WCityListBean item : cityList) {
            String cityName = item.getCity();
            String degree = item.getDegree();
            String imageView = item.getImageview();
            int id = item.getId();
            boolean isThere = item.isThere();

            // Only an exact name match is skipped (none without a fix). For example, "海淀" is kept
            // when the district is "海淀区".
            if (cityName.equals(city)) {
                continue;
            }
            Map<String, String> map = new HashMap<>();
            map.put("city", cityName);
            map.put("degree", degree);
            map.put("id", String.valueOf(id));
            map.put("imageview", imageView);
            map.put("isThere", String.valueOf(isThere));
            arrayList.add(map);

        }
        // replaceData shows the rebuilt list in one step.
        adapter.replaceData(arrayList);
    }


    private void initLocationClient() {
        mLocationClient = new LocationClient(this);
        LocationClientOption option = new LocationClientOption();
        // GPS is on, with bd09ll coordinates, a 1000 ms scan interval and address lookup so that
        // getCity and getDistrict carry names.
        option.setOpenGps(true);
        option.setCoorType("bd09ll");
        option.setScanSpan(1000);
        option.setIsNeedAddress(true);
        mLocationClient.setLocOption(option);
        MyLocationListener myLocationListener = new MyLocationListener();
        mLocationClient.registerLocationListener(myLocationListener);
    }

    /**
     * Receives fixes from mLocationClient and drives the weather reload.
     */
    public class MyLocationListener extends BDAbstractLocationListener {

        @Override
        public void onReceiveLocation(BDLocation bdLocation) {
            city = bdLocation.getCity();
            district = bdLocation.getDistrict();
            // An empty district leaves the list as it is and sends no weather request.
            if (!TextUtils.isEmpty(district)) {
                getWeather(district);

            }
            // Stopping after the first callback turns the 1000 ms scan into a single fix.
            mLocationClient.stop();

        }

    }

    private void toLoction() {
        // Starting the client begins delivery of fixes to MyLocationListener.
        mLocationClient.start();

    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent();
        // Returns the "WeatherCity" preference with result code 99, the same as the back icon.
        intent.putExtra("city", SpUtils.getInstance().getString("WeatherCity"));
        setResult(99, intent);
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        // A fix that has not come yet is not waited for once the screen is gone.
        mLocationClient.stop();
        super.onDestroy();
    }
}
