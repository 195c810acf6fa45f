/*
 * Exercises BackLogActivity's list of to-dos, which are stored through LitePal and read back with
 * DataSupport. The tests cover quick add with the enter key, ticking rows between the open and
 * completed lists, searching by title, and the long-press menu for editing or deleting. Screens
 * opened from the list are checked through the intents they start.
 */
package com.ralravel.calendar.ui.activitys.calendar.daiban;

import static com.ralravel.calendar.TestSupport.clickText;
import static com.ralravel.calendar.TestSupport.latestDialogView;
import static com.ralravel.calendar.TestSupport.longPress;
import static com.ralravel.calendar.TestSupport.pressEnter;
import static com.ralravel.calendar.TestSupport.row;
import static com.ralravel.calendar.TestSupport.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ralravel.calendar.R;
import com.ralravel.calendar.toolbean.BackLogBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.crud.DataSupport;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BackLogActivityTest {

    private BackLogActivity open() {
        return Robolectric.buildActivity(BackLogActivity.class).setup().get();
    }

    /**
     * Pressing enter in et_item_content adds the text as a new to-do.
     */
    private static void quickAdd(BackLogActivity activity, String title) {
        EditText field = activity.findViewById(R.id.et_item_content);
        field.setText(title);
        pressEnter(field);
    }

    @Test
    public void quickAddThenTickDoneAndUndone() {
        BackLogActivity activity = open();
        // The padded title is stored trimmed. The whitespace-only title is ignored, so a single
        // row is saved.
        quickAdd(activity, "  买牛奶 ");
        quickAdd(activity, "   ");

        List<BackLogBean> rows = DataSupport.findAll(BackLogBean.class);
        assertEquals(1, rows.size());
        assertEquals("买牛奶", rows.get(0).getTitle());
        // A quick-added to-do is saved with remindid -1.
        assertEquals(-1, rows.get(0).getRemindid());
        RecyclerView open = activity.findViewById(R.id.recyclerview);
        assertEquals("买牛奶", ((TextView) row(open, 0).findViewById(R.id.tv_item_title)).getText().toString());
        // The completed section stays hidden while nothing is done.
        assertEquals(View.GONE, activity.findViewById(R.id.ll_complete).getVisibility());

        CheckBox box = row(open, 0).findViewById(R.id.checkbox);
        // Ticking a row stores clicked = 1, moves the row out of the open list, and shows the
        // completed section.
        tap(box);
        assertEquals(1, DataSupport.findAll(BackLogBean.class).get(0).getClicked());
        assertEquals(0, open.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_complete).getVisibility());

        RecyclerView done = activity.findViewById(R.id.recyclerview_complete);
        // Unticking it in the completed list reverses all three changes.
        box = row(done, 0).findViewById(R.id.checkbox);
        tap(box);
        assertEquals(0, DataSupport.findAll(BackLogBean.class).get(0).getClicked());
        assertEquals(1, open.getAdapter().getItemCount());
        assertEquals(View.GONE, activity.findViewById(R.id.ll_complete).getVisibility());
    }

    @Test
    public void searchByTitleOpensTheEditor() {
        BackLogActivity activity = open();
        quickAdd(activity, "交房租");
        quickAdd(activity, "取快递");
        activity.findViewById(R.id.iv_search).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rl_search).getVisibility());

        ((EditText) activity.findViewById(R.id.et_search)).setText("快递");
        RecyclerView results = activity.findViewById(R.id.rv_history);
        assertEquals(View.VISIBLE, results.getVisibility());
        assertEquals(1, results.getAdapter().getItemCount());
        assertEquals("one divider however often the list is rebuilt", 1, results.getItemDecorationCount());
        // A click on a result opens the editor. The "position" extra holds the row's database id,
        // not its list position, and the search panel closes.
        row(results, 0).performClick();

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(BackLogEditActivity.class.getName(), next.getComponent().getClassName());
        int id = DataSupport.where("title = ?", "取快递").find(BackLogBean.class).get(0).getId();
        assertEquals(id, next.getIntExtra("position", -1));
        assertEquals(View.GONE, activity.findViewById(R.id.rl_search).getVisibility());
    }

    @Test
    public void longPressEditsOrDeletesAfterConfirming() {
        BackLogActivity activity = open();
        quickAdd(activity, "写周报");
        RecyclerView open = activity.findViewById(R.id.recyclerview);
        int id = DataSupport.findAll(BackLogBean.class).get(0).getId();

        longPress(row(open, 0));
        assertNull("the long press is consumed, no click follows", shadowOf(activity).getNextStartedActivity());
        // "编辑" in the long-press dialog opens the editor with the row's id.
        clickText(latestDialogView(), "编辑");
        Intent edit = shadowOf(activity).getNextStartedActivity();
        assertEquals(BackLogEditActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals(id, edit.getIntExtra("position", -1));

        longPress(row(open, 0));
        // "删除" asks for confirmation first; after "确定", both the table and the list are empty.
        clickText(latestDialogView(), "删除");
        clickText(latestDialogView(), "确定");
        assertTrue(DataSupport.findAll(BackLogBean.class).isEmpty());
        assertEquals(0, open.getAdapter().getItemCount());
    }
}
