/*
 * Checks that SelectPayDialog starts with selection 1, and that a click on the weixin option
 * reports position 2 to the listener and closes the dialog.
 */
package com.ralravel.calendar.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;

import com.ralravel.calendar.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DialogsTest {
    /**
     * JUnit makes a new test instance for each method, so each test gets its own activity.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    @Test
    public void payChoiceReportsTheMethod() {
        List<Integer> picked = new ArrayList<>();
        SelectPayDialog dialog = new SelectPayDialog(activity);
        dialog.setOnItemClickListener((view, position) -> picked.add(position));
        dialog.show();
        assertEquals(1, dialog.getSelect());
        dialog.findViewById(R.id.tv_pay_weixin).performClick();
        assertEquals(List.of(2), picked);
        assertFalse(dialog.isShowing());
    }
}
