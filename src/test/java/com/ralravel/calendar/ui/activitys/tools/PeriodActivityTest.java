/*
 * Covers the period tracker's two screens. SetPeriodActivity must refuse to save, with a toast,
 * while the period length is empty. Once the form is complete it must store the cycle length,
 * period length and last start date in SharedPreferenceUtils, set the in-main flag and FileUtil's
 * physical flag, and finish. PeriodActivity shows those stored values in its labels, and its set
 * button starts SetPeriodActivity.
 */
package com.ralravel.calendar.ui.activitys.tools;

import static com.ralravel.calendar.TestSupport.pickTime;
import static com.ralravel.calendar.TestSupport.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.ralravel.calendar.R;
import com.ralravel.calendar.utils.FileUtil;
import com.ralravel.calendar.utils.shared.SharedPreferenceUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PeriodActivityTest {

    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void settingThePeriodSavesItForTheCalendar() {
        SetPeriodActivity activity = Robolectric.setupActivity(SetPeriodActivity.class);
        ((EditText) activity.findViewById(R.id.et_cycle)).setText("30");
        // Only the cycle length has been filled, so this tap must fail validation.
        tap(activity.findViewById(R.id.tv_sure));
        assertEquals("请填写周期长度和经期长度", ShadowToast.getTextOfLatestToast());
        // The rejected attempt must leave the physical flag unset.
        assertFalse(FileUtil.getPhysical(activity));

        ((EditText) activity.findViewById(R.id.et_menstrual)).setText("6");
        tap(activity.findViewById(R.id.ll_last));
        // The wheel's pick is stored as the same yyyy年MM月dd日 text that is asserted below.
        pickTime(2025, 1, 8);
        tap(activity.findViewById(R.id.tv_sure));

        SharedPreferenceUtils sp = SharedPreferenceUtils.getInstance(RuntimeEnvironment.getApplication());
        assertTrue(sp.getInMain());
        assertEquals(30, sp.getCycleBays());
        assertEquals(6, sp.getMenstrualBays());
        assertEquals("2025年01月08日", sp.getLastMenstrualTime());
        assertTrue(FileUtil.getPhysical(RuntimeEnvironment.getApplication()));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void periodShowsTheSettingsAndLeadsToThem() {
        SharedPreferenceUtils sp = SharedPreferenceUtils.getInstance(RuntimeEnvironment.getApplication());
        sp.setCycleBays(28);
        sp.setMenstrualBays(5);
        sp.setLastMenstrualTime("2025年02月03日");
        sp.setInMain(true);
        // The preferences are written before setup, so the labels are filled when the screen is
        // created.
        PeriodActivity activity = Robolectric.setupActivity(PeriodActivity.class);
        // The lengths are shown with a 天 suffix, and the stored date string is shown as it is.
        assertEquals("28天", text(activity, R.id.tv_cycle));
        assertEquals("5天", text(activity, R.id.tv_menstrual));
        assertEquals("2025年02月03日", text(activity, R.id.tv_last));

        tap(activity.findViewById(R.id.tv_set));
        // Robolectric only records the started intent, so the component name is checked instead of
        // a running screen.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(SetPeriodActivity.class.getName(), next.getComponent().getClassName());
    }
}
