package com.ralravel.calendar.ui.activitys.calendar;

import static com.ralravel.calendar.TestSupport.tap;
import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ralravel.calendar.R;
import com.ralravel.calendar.ui.adapter.MemoAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MemoActivityTest {

    @Test
    public void showsItsListAndTheAddToast() {
        MemoActivity activity = Robolectric.buildActivity(MemoActivity.class).setup().get();
        assertEquals("备忘录", ((TextView) activity.findViewById(R.id.tv_title)).getText().toString());
        RecyclerView list = activity.findViewById(R.id.rv_memo);
        assertEquals(MemoAdapter.class, list.getAdapter().getClass());
        assertEquals(0, list.getAdapter().getItemCount());

        tap(activity.findViewById(R.id.ll_add_memo));
        assertEquals("新增备忘录", ShadowToast.getTextOfLatestToast());
    }
}
