/*
 * Shows a three-tab screen of festivals and solar terms. The inner adapter supplies two
 * HolidayFragment tabs and one SolarFragment tab to a ViewPager, and a SmartTabLayout displays
 * their titles. The caller may choose the starting tab with the integer extra "POSITION", and the
 * back arrow closes the screen.
 */
package com.ralravel.calendar.ui.activitys.tools;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;

import com.gyf.immersionbar.ImmersionBar;
import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.ralravel.calendar.R;
import com.ralravel.calendar.ui.base.BaseActivity;
import com.ralravel.calendar.ui.fragment.tools.HolidayFragment;
import com.ralravel.calendar.ui.fragment.tools.SolarFragment;

public class HolidayActivity extends BaseActivity {

    @BindView(R.id.iv_search)
    ImageView ivSearch;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.smart_tablayout)
    SmartTabLayout smartTabla;
    @BindView(R.id.vp_holiday)
    ViewPager vpHoliday;


    @Override
    protected void initData() {
        ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager());
        vpHoliday.setAdapter(adapter);
        // The tab strip is attached after setAdapter, so it can build its tabs from the adapter's
        // titles.
        smartTabla.setViewPager(vpHoliday);
        //跳转到传入的页，默认第一页
        int pos = getIntent().getIntExtra("POSITION", 0);
        // A missing extra gives 0, traditional festivals. Out-of-range values are clamped by
        // ViewPager, so 7 opens the solar-term tab at index 2.
        vpHoliday.setCurrentItem(pos);
    }

    class ViewPagerAdapter extends FragmentPagerAdapter {

        /**
         * The title order must match getItem: indexes 0 and 1 are holiday lists and index 2 is the
         * solar-term tab.
         */
        String titles[] = new String[]{"传统节日", "公众节日", "节气"};

        public ViewPagerAdapter(FragmentManager supportFragmentManager) {
            super(supportFragmentManager);
        }

        @Override
        public int getCount() {
            return titles.length;
        }

        @Override
        public Fragment getItem(int position) {
            // Tabs 0 and 1 share HolidayFragment and differ only in the position passed in. Every
            // other index, which is 2 with three titles, gets SolarFragment, which also receives
            // its position.
            switch (position) {
                case 0:
                    return HolidayFragment.newInstance(position, "");
                case 1:
                    return HolidayFragment.newInstance(position, "");
                default:
                    return SolarFragment.newInstance(position);
            }

        }

        @Nullable
        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }
    }

    @Override
    public int getLayoutId() {
        return  R.layout.activity_holiday;
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        // The status bar is transparent with light icons and text, drawn over this screen's
        // header.
        ImmersionBar.with(this).transparentStatusBar().statusBarDarkFont(false).init();
        tvTitle.setText("节日与节气");
        ivBack.setOnClickListener(v -> {
            finish();
        });
    }


}
