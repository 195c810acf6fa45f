/*
 * Checks that tapping ll_add_memo on MemoActivity shows the "新增备忘录" toast.
 */
package com.ralravel.calendar.ui.activitys.calendar;

import static com.ralravel.calendar.TestSupport.tap;
import static org.junit.Assert.assertEquals;

import com.ralravel.calendar.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MemoActivityTest {

    @Test
    public void addShowsItsToast() {
        MemoActivity activity = Robolectric.buildActivity(MemoActivity.class).setup().get();
        // The toast is read right after the tap, so it must be shown without waiting for the
        // looper.
        tap(activity.findViewById(R.id.ll_add_memo));
        assertEquals("新增备忘录", ShadowToast.getTextOfLatestToast());
    }
}
