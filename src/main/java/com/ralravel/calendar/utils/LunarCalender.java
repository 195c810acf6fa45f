package com.ralravel.calendar.utils;

import com.nlf.calendar.Lunar;
import com.nlf.calendar.Solar;

import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * The festivals of a day "yyyy-MM-dd": "农历yyyy-MM-dd名" with the lunar date of a traditional
 * festival, "公历yyyy-MM-dd名" for a public one; "" when the day has none.
 */
public class LunarCalender {

    public String getFestivalLunarDate(String date) {
        Lunar lunar = solar(date).getLunar();
        return festival("农历", lunar.getYear(), Math.abs(lunar.getMonth()), lunar.getDay(), lunar.getFestivals());
    }

    public String getFestivalSolarDate(String date) {
        Solar solar = solar(date);
        return festival("公历", solar.getYear(), solar.getMonth(), solar.getDay(), solar.getFestivals());
    }

    /** The solar term of a day: "公历yyyy-MM-dd名", "" when the day has none. */
    public String getJieQiSolarDate(String date) {
        Solar solar = solar(date);
        String jieQi = solar.getLunar().getJieQi();
        return festival("公历", solar.getYear(), solar.getMonth(), solar.getDay(),
                jieQi.isEmpty() ? Collections.emptyList() : Collections.singletonList(jieQi));
    }

    private static Solar solar(String date) {
        String[] ymd = date.split("-");
        // through Lunar: lunar-java names the festivals only once its Lunar class is loaded
        return Solar.fromYmd(Integer.parseInt(ymd[0]), Integer.parseInt(ymd[1]), Integer.parseInt(ymd[2])).getLunar().getSolar();
    }

    private static String festival(String kind, int year, int month, int day, List<String> names) {
        if (names.isEmpty()) {
            return "";
        }
        return String.format(Locale.ROOT, "%s%04d-%02d-%02d%s", kind, year, month, day, names.get(0));
    }
}
