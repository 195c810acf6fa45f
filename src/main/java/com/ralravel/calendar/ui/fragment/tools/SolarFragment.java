package com.ralravel.calendar.ui.fragment.tools;

/** The solar-terms tab of the festivals screen: the 24 terms, each at its next date with the days left. */
public class SolarFragment extends HolidayFragment {

    public static SolarFragment newInstance(int position) {
        return withPosition(new SolarFragment(), position);
    }

    @Override
    protected String festivalOf(String date) {
        return lunarCalender.getJieQiSolarDate(date);
    }
}
