/*
 * Checks both pages of the date calculator. Page 0 counts the days between a picked start date and
 * a picked end date. Page 1 shifts a picked date by a typed number of days and shows the weekday.
 * Each test reaches its page's views through the fragment the pager holds at that position.
 */
package com.ralravel.calendar.ui.activitys.tools;

import static com.ralravel.calendar.TestSupport.pickTime;
import static com.ralravel.calendar.TestSupport.tap;
import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.ralravel.calendar.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CalcuDateActivityTest {

    /** The view of the pager's page at position (both pages use the same ids). */
    private static View page(CalcuDateActivity activity, int position) {
        ViewPager pager = activity.findViewById(R.id.viewpager);
        // Selecting the page makes the pager create its fragment before the lookup; the tag
        // follows FragmentPagerAdapter's "android:switcher:<pager id>:<position>" form.
        pager.setCurrentItem(position);
        return activity.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.viewpager + ":" + position).getView();
    }

    @Test
    public void countsTheDaysBetweenTwoPickedDates() {
        CalcuDateActivity activity = Robolectric.setupActivity(CalcuDateActivity.class);
        View page = page(activity, 0);
        tap(page.findViewById(R.id.ll_start));
        pickTime(2024, 12, 20);
        tap(page.findViewById(R.id.ll_end));
        pickTime(2025, 3, 1);
        assertEquals("2025年03月01日", ((TextView) page.findViewById(R.id.tv_end)).getText().toString());
        // 71 = 11 remaining December days + 31 + 28 (2025 is not a leap year) + 1.
        assertEquals("相差 71 天", ((TextView) page.findViewById(R.id.tv_result)).getText().toString());
    }

    @Test
    public void movesAPickedDateByDays() {
        CalcuDateActivity activity = Robolectric.setupActivity(CalcuDateActivity.class);
        View page = page(activity, 1);
        tap(page.findViewById(R.id.ll_start));
        pickTime(2024, 2, 20);
        EditText days = page.findViewById(R.id.et_days);
        TextView result = page.findViewById(R.id.tv_result);
        days.setText("10");
        // The result changes on setText with no further tap; 2024 is a leap year, so 20 February +
        // 10 passes the 29th and lands on 1 March.
        assertEquals("2024年03月01日 星期五", result.getText().toString());
        days.setText("-20");
        // The count applies to the picked date, not to the previous result: 20 February − 20 days
        // is 31 January.
        assertEquals("2024年01月31日 星期三", result.getText().toString());
    }
}
