package com.ralravel.calendar.ui.fragment.tools;

import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.ralravel.calendar.R;
import com.ralravel.calendar.ui.adapter.CalendarAdapter;
import com.ralravel.calendar.ui.base.BaseFragment;
import com.ralravel.calendar.utils.LunarCalender;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * A tab of the festivals screen: position 0 the traditional (lunar) festivals, 1 the public ones,
 * each once, at its next date from today with the days left.
 */
public class HolidayFragment extends BaseFragment {
    private static final String ARG_POSITION = "position";

    @BindView(R.id.recyclerview)
    RecyclerView recyclerview;

    final LunarCalender lunarCalender = new LunarCalender();

    /** The title is not shown: the tab strip takes its titles from the pager. */
    public static HolidayFragment newInstance(int position, String title) {
        return withPosition(new HolidayFragment(), position);
    }

    static <T extends HolidayFragment> T withPosition(T fragment, int position) {
        Bundle args = new Bundle();
        args.putInt(ARG_POSITION, position);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_holiday;
    }

    /** "农历yyyy-MM-dd名" or "公历yyyy-MM-dd名" for the day "yyyy-MM-dd", "" when it has none. */
    protected String festivalOf(String date) {
        return getArguments().getInt(ARG_POSITION) == 0
                ? lunarCalender.getFestivalLunarDate(date) : lunarCalender.getFestivalSolarDate(date);
    }

    @Override
    protected void initView() {
        List<MonthBean> beans = new ArrayList<>();
        Set<String> names = new HashSet<>();
        // 366 days hold the next date of every yearly day
        for (int i = 0; i <= 365; i++) {
            String festival = festivalOf(getOldDate(i));
            if (!festival.isEmpty() && names.add(festival.substring(12))) {
                beans.add(MonthBean.of(festival, i));
            }
        }
        recyclerview.setLayoutManager(new LinearLayoutManager(mContext));
        recyclerview.setAdapter(new CalendarAdapter(beans));
    }
}
