/*
 * Hosts a two-tab date calculator. The inner adapter fills a ViewPager with one CalcuDateFragment
 * per tab, a SmartTabLayout shows the tab titles, and the back arrow in the title bar closes the
 * screen. The caller may choose the starting tab with the integer extra "POSITION".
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
import com.ralravel.calendar.ui.fragment.tools.CalcuDateFragment;

public class CalcuDateActivity extends BaseActivity {

    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.iv_search)
    ImageView ivSearch;
    @BindView(R.id.smart_tablayout)
    SmartTabLayout smartTablayout;
    @BindView(R.id.viewpager)
    ViewPager viewpager;

    @Override
    protected void initData() {
        ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager());
        viewpager.setAdapter(adapter);
        // The tab strip is attached after setAdapter, so it can build its tabs from the adapter's
        // count and getPageTitle values.
        smartTablayout.setViewPager(viewpager);
        //跳转到传入的页，默认第一页
        int pos=getIntent().getIntExtra("POSITION", 0);
        // A missing extra gives 0, the first tab. ViewPager clamps out-of-range values into
        // 0..getCount()-1, so a value of 5 lands on tab 1.
        viewpager.setCurrentItem(pos);

    }



    /**
     * The tab count and the titles both come from titles, so adding a title adds a tab, and
     * getItem then receives that new index.
     */
    class ViewPagerAdapter extends FragmentPagerAdapter {

        String titles[] = new String[]{"日期间隔", "日期推算"};

        public ViewPagerAdapter(FragmentManager supportFragmentManager) {
            super(supportFragmentManager);
        }

        @Override
        public int getCount() {
            return titles.length;
        }

        @Override
        public Fragment getItem(int position) {

                // Every tab gets the same fragment class. Only the position argument (0 or 1)
                // tells the instances apart, and the second argument is always empty.
                return com.ralravel.calendar.ui.fragment.tools.CalcuDateFragment.newInstance(position, "");

        }

        @Nullable
        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_calcu_date;
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        ImmersionBar.with(this).transparentStatusBar().statusBarDarkFont(false).init();
        tvTitle.setText("日期计算");
        // The back arrow only finishes the activity and returns no result.
        ivBack.setOnClickListener(v -> {
            finish();
        });
    }


}
