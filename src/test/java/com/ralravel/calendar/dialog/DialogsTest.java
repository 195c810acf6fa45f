package com.ralravel.calendar.dialog;

import static com.ralravel.calendar.TestSupport.idle;
import static com.ralravel.calendar.TestSupport.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import com.gtdev5.geetolsdk.mylibrary.util.SpUtils;
import com.ralravel.calendar.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DialogsTest {
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    @Test
    public void agreementStoresTheAnswer() {
        List<String> answers = new ArrayList<>();
        PreDialog.onDialogClickListener listener = new PreDialog.onDialogClickListener() {
            @Override
            public void onConfirm() {
                answers.add("confirm");
            }

            @Override
            public void onCancel() {
                answers.add("cancel");
            }
        };
        PreDialog dialog = new PreDialog(activity, listener);
        dialog.show();
        TextView hint = dialog.findViewById(R.id.tv_hint);
        assertTrue(hint.getText().toString().startsWith("尊敬的用户欢迎使用万年历!"));
        dialog.findViewById(R.id.tv_agree).performClick();
        idle();
        assertFalse(dialog.isShowing());
        assertTrue(SpUtils.getInstance().getBoolean("is_confirm_user_agreement", false));

        PreDialog again = new PreDialog(activity, listener);
        again.show();
        tap(again.findViewById(R.id.tv_cancel));
        assertFalse(SpUtils.getInstance().getBoolean("is_confirm_user_agreement", true));
        assertEquals(List.of("confirm", "cancel"), answers);
    }

    @Test
    public void locationPermissionPrompt() {
        List<Integer> clicks = new ArrayList<>();
        PremissionDialog dialog = new PremissionDialog(activity, 1);
        dialog.setOnViewClickListener(clicks::add);
        dialog.show();
        assertEquals("开启位置权限", ((TextView) dialog.findViewById(R.id.tv_title)).getText().toString());
        dialog.findViewById(R.id.tv_next).performClick();
        assertEquals(List.of(0), clicks);
        assertFalse(dialog.isShowing());
    }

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
