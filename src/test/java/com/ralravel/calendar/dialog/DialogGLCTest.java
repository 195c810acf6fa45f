/*
 * Drives DialogGLC under Robolectric by showing it, switching its radio group, turning its three
 * wheels and tapping select or cancel. The callback flattens its seven arguments into an int array
 * so each pick can be checked with assertArrayEquals. The first element is 1 for a lunar pick and
 * 0 for a Gregorian one.
 */
package com.ralravel.calendar.dialog;

import static com.ralravel.calendar.TestSupport.tap;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import android.widget.RadioGroup;

import com.ralravel.calendar.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DialogGLCTest {

    /** Turns the year, month and day wheels in that order, as a finger scrolls them. */
    private static void turn(DialogGLC dialog, int... values) {
        // The children of calendar_view are taken in order as year, month and day, so values[i]
        // goes to child i.
        ViewGroup view = dialog.findViewById(R.id.calendar_view);
        for (int i = 0; i < values.length; i++) {
            NumberPicker wheel = (NumberPicker) view.getChildAt(i);
            int old = wheel.getValue();
            wheel.setValue(values[i]);
            // NumberPicker.setValue does not notify the change listener, so the listener is called
            // by hand with the old and new values, as a scroll would do.
            shadowOf(wheel).getOnValueChangeListener().onValueChange(wheel, old, values[i]);
        }
    }

    @Test
    public void aLunarPickReachesTheHandlerAsLunarAGregorianOneAsGregorianAndCancelPicksNothing() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<int[]> picks = new ArrayList<>();
        DialogGLC dialog = new DialogGLC(activity,
                (isNongLi, y, m, d, ly, lm, ld) -> picks.add(new int[]{isNongLi ? 1 : 0, y, m, d, ly, lm, ld}), true);
        dialog.show();
        dialog.initCalendar();
        RadioGroup rg = dialog.findViewById(R.id.rg);
        // Taps the second radio button; the pick below comes back with flag 1, so this is the
        // lunar mode.
        tap(rg.getChildAt(1));
        // 2023 has a leap second month: 正, 二, 闰二, ...
        turn(dialog, 2023, 3, 15);
        NumberPicker month = (NumberPicker) ((ViewGroup) dialog.findViewById(R.id.calendar_view)).getChildAt(1);
        // The displayed values are indexed from zero and the index subtracts one, so the wheel
        // values are taken as starting at 1. Value 3 is the third entry, the leap second month.
        assertEquals("闰二月", month.getDisplayedValues()[month.getValue() - 1]);
        tap(dialog.findViewById(R.id.tv_select));
        // Expected: lunar flag 1, Gregorian date 2023-4-5, lunar year 2023, month -2 for the leap
        // second month, and day 15.
        assertArrayEquals(new int[]{1, 2023, 4, 5, 2023, -2, 15}, picks.get(0));

        // Showing again turns back to 公历, and that pick is reported as Gregorian.
        dialog.show();
        dialog.initCalendar();
        turn(dialog, 2023, 4, 5);
        tap(dialog.findViewById(R.id.tv_select));
        // The Gregorian pick of the same day carries flag 0 and the same lunar fields as the lunar
        // pick.
        assertArrayEquals(new int[]{0, 2023, 4, 5, 2023, -2, 15}, picks.get(1));

        dialog.show();
        dialog.initCalendar();
        tap(dialog.findViewById(R.id.tv_cancle));
        assertFalse(dialog.isShowing());
        // Cancel closes the dialog without calling the callback, so only the two earlier picks
        // remain.
        assertEquals(2, picks.size());
    }
}
