/*
 * Base class for the app's fragments. onCreateView inflates the subclass layout, binds
 * ButterKnife, runs initView, initData and initListeners, and resets the lazy-load flag. As a
 * result, onLazyLoad fires once per created view, whether the page is visible when created
 * (onViewCreated) or is shown later by a pager (setUserVisibleHint). The shared helpers turn AQI
 * strings into a label and a badge colour through one banding routine. They also map numeric
 * weather codes to background pictures, and build week, two-hour period and day-offset strings.
 */
package com.ralravel.calendar.ui.base;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import butterknife.ButterKnife;

import com.ralravel.calendar.R;
import com.ralravel.calendar.utils.TimeUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public abstract class BaseFragment extends Fragment {
    protected Context mContext;
    /**
     * Per-view state: cleared in onCreateView and set by the first lazyLoad, so a recreated view
     * loads again.
     */
    private boolean lazyLoaded;

    protected abstract int getLayoutId();

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutId(), container, false);
        ButterKnife.bind(this, view);
        initView();
        initData();
        initListeners();
        lazyLoaded = false;
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Covers a page that is already visible when its view is created.
        if (getUserVisibleHint()) {
            lazyLoad();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The hint can arrive before the view exists. In that case nothing happens here, and
        // onViewCreated does the load.
        if (isVisibleToUser && getView() != null) {
            lazyLoad();
        }
    }

    /** onLazyLoad runs once per view, the first time the page is shown. */
    private void lazyLoad() {
        if (!lazyLoaded) {
            lazyLoaded = true;
            onLazyLoad();
        }
    }

    protected void initView() {
    }

    protected void initData() {
    }

    protected void initListeners() {
    }

    protected void onLazyLoad() {
    }

    public boolean isGetPermissions() {
        return ContextCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Each limit is the inclusive top of a band. Values above 300 fall into a sixth band, which is
     * why the labels and colours have one more entry than the limits.
     */
    private static final int[] AQI_LIMITS = {50, 100, 150, 200, 300};
    private static final String[] AQI_LABELS = {"优", "良", "轻度污染", "中度污染", "重度污染", "严重污染"};
    private static final String[] AQI_COLORS = {"#43A047", "#F9A825", "#FB8C00", "#E53935", "#8E24AA", "#6D1B2B"};

    /**
     * Returns how many limits the value exceeds. 120 exceeds 50 and 100 but not 150, so it gives
     * band 2, which is "轻度污染" in #FB8C00. 50 gives band 0, and 350 gives band 5.
     */
    private static int aqiBand(String aqi) {
        int value;
        try {
            value = Integer.parseInt(aqi.trim());
        } catch (RuntimeException e) {
            return 0;
        }
        int band = 0;
        while (band < AQI_LIMITS.length && value > AQI_LIMITS[band]) {
            band++;
        }
        return band;
    }

    /** The air quality label of an AQI value, followed by a space. */
    public String getAqi(String aqi) {
        return AQI_LABELS[aqiBand(aqi)] + " ";
    }

    /** Colours the AQI badge by its band. */
    public void setTv(String aqi, TextView textView) {
        // The badge colour and the label come from the same band, so they always agree; the text
        // is set to white against every band colour.
        textView.setBackgroundColor(Color.parseColor(AQI_COLORS[aqiBand(aqi)]));
        textView.setTextColor(Color.WHITE);
    }

    /** The icon of a weather code ("0" sunny, "1" cloudy, ...). */
    public void setImg(String img, ImageView imageView) {
        int code;
        try {
            code = Integer.parseInt(img);
        } catch (RuntimeException e) {
            // A code that cannot be parsed is treated as 0, which weatherIcon shows as the sunny
            // picture.
            code = 0;
        }
        imageView.setImageResource(weatherIcon(code));
    }

    /** The picture of a weather code, the same as the weather tab's backgrounds. */
    public static int weatherIcon(int code) {
        if (code == 1 || code == 2) {
            return R.mipmap.bg_duoyun;
        } else if (code == 4 || code == 5) {
            return R.mipmap.bg_leizhenyu;
        } else if (code == 3 || (code >= 6 && code <= 12) || (code >= 21 && code <= 25) || code == 301) {
            return R.mipmap.bg_yu;
        } else if ((code >= 13 && code <= 17) || (code >= 26 && code <= 28) || code == 302) {
            return R.mipmap.bg_xue;
        } else if (code == 18 || (code >= 32 && code <= 58)) {
            return R.mipmap.bg_wumai;
        } else if (code == 19) {
            return R.mipmap.bg_shuangdong;
        } else if (code == 20 || (code >= 29 && code <= 31)) {
            return R.mipmap.bg_shachenbao;
        }
        return R.mipmap.bg_qing;
    }

    /** "第N周". */
    public String getWeekOfYear(int week) {
        return "第" + week + "周";
    }

    /** The name of the two-hour period of an earthly branch: "子" gives "子时". */
    public String getShike(String zhi) {
        return zhi + "时";
    }

    /** The date offset days from today, "yyyy-MM-dd". */
    public String getOldDate(int offset) {
        Calendar calendar = Calendar.getInstance();
        // Calendar.add moves across month and year ends, and a negative offset gives past dates.
        calendar.add(Calendar.DAY_OF_MONTH, offset);
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(calendar.getTime());
    }

    /** Whole days from today to a date (month 1..12); negative when it has passed. */
    public int getTargetSurplusDay(int year, int month, int day) {
        // The target is zero-padded to the same yyyy-MM-dd shape as getOldDate(0), so month 3, day
        // 7 becomes "-03-07". TimeUtils then compares two strings in one format.
        return TimeUtils.differentDays(getOldDate(0), String.format(Locale.ROOT, "%04d-%02d-%02d", year, month, day));
    }
}
