package com.ralravel.calendar.utils;

import android.content.Context;

import com.ralravel.calendar.utils.shared.SharedPreferenceUtils;

public class FileUtil {

    /** Whether the period has been set up; the same flag that lets the calendar draw its marks. */
    public static boolean getPhysical(Context context) {
        return SharedPreferenceUtils.getInstance(context).getInMain();
    }
}
