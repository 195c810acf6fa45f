/*
 * Shows the festival lists as a four-tab ViewPager tied to a SmartTabLayout, where each page is a
 * BirthdayFragment built from its index and title. The intent extra "POSITION" picks the first tab
 * shown. The add button opens an editor chosen by the page in view when it is tapped. cancleAlarm
 * cancels a reminder alarm by rebuilding the broadcast PendingIntent that was registered with
 * AlarmManager.
 */
package com.ralravel.calendar.ui.activitys.calendar.festival;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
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
import com.ralravel.calendar.receivers.RepeatingAlarm;
import com.ralravel.calendar.ui.base.BaseActivity;
import com.ralravel.calendar.ui.fragment.tools.BirthdayFragment;

public class BirthdayActivity extends BaseActivity {


    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.tv_title)
    TextView tvTitle;

    @BindView(R.id.tv_title1)
    TextView tvTitle1;
    @BindView(R.id.iv_add)
    ImageView ivAdd;
    @BindView(R.id.smart_tablayout)
    SmartTabLayout smartTablayout;
    @BindView(R.id.iv_search)
    ImageView ivSearch;
    @BindView(R.id.et_search)
    EditText etSearch;
    @BindView(R.id.iv_cancel)
    ImageView ivCancel;
    @BindView(R.id.rl_search)
    RelativeLayout rlSearch;
    @BindView(R.id.iv_edit)
    ImageView ivEdit;
    @BindView(R.id.iv_delete)
    ImageView ivDelete;
    @BindView(R.id.vp_holiday)
    ViewPager vpHoliday;

    @Override
    public int getLayoutId() {
        return R.layout.activity_birthday;
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        ImmersionBar.with(this).transparentStatusBar().statusBarDarkFont(false).init();
        tvTitle.setText("节日");
        ivBack.setOnClickListener(view -> finish());
        ivAdd.setVisibility(View.VISIBLE);
        // Chooses the editor from the page shown at click time. Pages 0 and 1 open
        // BirthdayInfoActivity, page 2 opens CountdownActivity and page 3 opens MemorialActivity.
        // Any other index returns early, so startActivity is never handed the null intent.
        ivAdd.setOnClickListener(view -> {
            Intent intent = null;
            if (vpHoliday.getCurrentItem() ==0 || vpHoliday.getCurrentItem() ==1) {
                intent = new Intent(this, BirthdayInfoActivity.class);
            }else if (vpHoliday.getCurrentItem() ==2) {
                intent = new Intent(this, CountdownActivity.class);
            }else if (vpHoliday.getCurrentItem() ==3) {
                intent = new Intent(this, MemorialActivity.class);
            }else {
                return;
            }
            startActivity(intent);
        });

    }


    @Override
    protected void initData() {
        BirthdayActivity.ViewPagerAdapter adapter = new BirthdayActivity.ViewPagerAdapter(getSupportFragmentManager());
        vpHoliday.setAdapter(adapter);
        smartTablayout.setViewPager(vpHoliday);
        Intent intent = getIntent();
        // Falls back to the first tab when the caller passes no POSITION extra. It must come after
        // setAdapter, because the pager has no pages to select before an adapter is set.
        int position = intent.getIntExtra("POSITION", 0);
        vpHoliday.setCurrentItem(position);
    }

    /**
     * Page count, page titles and each fragment's index all come from the one titles array.
     * FragmentPagerAdapter calls getItem only when it has no fragment cached for that position.
     */
    static class ViewPagerAdapter extends FragmentPagerAdapter {

        String[] titles = {"全部", "生日", "纪念日","倒数日"};

        public ViewPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return titles.length;
        }

        @Override
        public Fragment getItem(int position) {
            return BirthdayFragment.newInstance(position, titles[position]);
        }

        @Nullable
        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }
    }



    /**
     * Cancels an alarm by rebuilding a PendingIntent with the same RepeatingAlarm target, action
     * and request code. AlarmManager matches on these and ignores extras. Types 0, 1 and 2 select
     * one of three actions. Any other type leaves the action unset, so only an alarm registered
     * without an action would match.
     */
    public void cancleAlarm(int requestCodes, int type) {
        Intent intent = new Intent(this, RepeatingAlarm.class);
        if (type == 0) {
            intent.setAction("com.calendar.shengri");
        } else if (type == 1) {
            intent.setAction("com.calendar.jinianri");
        } else if (type == 2) {
            intent.setAction("com.calendar.daoshuri");
        }
        PendingIntent sender = PendingIntent.getBroadcast(this, requestCodes, intent, 0);
        AlarmManager am;
        am = (AlarmManager) getSystemService(ALARM_SERVICE);
        am.cancel(sender);

    }

}
