package com.ralravel.calendar.utils.shared;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's own settings: the period data that SetPeriodActivity saves and the calendar reads, and
 * the picture ChooseImgActivity picks.
 */
public class SharedPreferenceUtils {
    private final SharedPreferences sp;

    private SharedPreferenceUtils(Context context) {
        sp = context.getApplicationContext().getSharedPreferences("calendar_settings", Context.MODE_PRIVATE);
    }

    /** A light wrapper each time: the platform keeps one copy of the preferences file per app. */
    public static SharedPreferenceUtils getInstance(Context context) {
        return new SharedPreferenceUtils(context);
    }

    /** Whether period data has been saved, so that the calendar shows its marks. */
    public boolean getInMain() {
        return sp.getBoolean("in_main", false);
    }

    public void setInMain(boolean inMain) {
        sp.edit().putBoolean("in_main", inMain).apply();
    }

    /** The cycle length in days. */
    public int getCycleBays() {
        return sp.getInt("cycle_days", 0);
    }

    public void setCycleBays(int days) {
        sp.edit().putInt("cycle_days", days).apply();
    }

    /** The period length in days. */
    public int getMenstrualBays() {
        return sp.getInt("menstrual_days", 0);
    }

    public void setMenstrualBays(int days) {
        sp.edit().putInt("menstrual_days", days).apply();
    }

    /** The start of the last period, "yyyy年MM月dd日". */
    public String getLastMenstrualTime() {
        return sp.getString("last_menstrual_time", null);
    }

    public void setLastMenstrualTime(String date) {
        sp.edit().putString("last_menstrual_time", date).apply();
    }

    /** The path (or Uri) of the picked picture. */
    public void setImg(String path) {
        sp.edit().putString("img", path).apply();
    }
}
