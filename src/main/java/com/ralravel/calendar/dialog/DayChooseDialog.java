/*
 * Builds a centered, full-width dialog with one text row per choice, in list order, inside the
 * layout's list container. Each row's click hands that choice's title and value to the listener
 * given through setOnViewClickListener and then dismisses the dialog. The click calls the listener
 * directly, so it must be set before the dialog is shown. A tap outside closes the dialog without
 * calling the listener.
 */
package com.ralravel.calendar.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralravel.calendar.R;
import com.ralravel.calendar.ui.bean.DayChooseBean;

import java.util.List;

/** Lists the choices; a tap reports the choice's label and value and closes the dialog. */
public class DayChooseDialog extends Dialog {
    View rootView;
    Context dialogContext;
    List<DayChooseBean> choices;

    public interface OnViewClickListener {
        void onAttViewClick(String title, int value);
    }

    OnViewClickListener viewClickListener;

    public DayChooseDialog(Context context, List<DayChooseBean> choices) {
        super(context, R.style.AgreementDialog);
        this.dialogContext = context;
        this.choices = choices;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LayoutInflater inflater = (LayoutInflater) dialogContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with no parent because this view becomes the dialog's whole content through
        // setContentView below.
        rootView = inflater.inflate(R.layout.dialog_day_choose, null);
        LinearLayout list = rootView.findViewById(R.id.ll_day_choose);
        for (DayChooseBean choice : choices) {
            // The list is passed as parent with attachToRoot false, so the row gets the list's
            // layout parameters but is attached only by addView below.
            TextView item = (TextView) inflater.inflate(R.layout.item_day_choose, list, false);
            item.setText(choice.getTitle());
            // The lambda captures this loop's choice, so each row reports its own entry.
            item.setOnClickListener(v -> {
                viewClickListener.onAttViewClick(choice.getTitle(), choice.getValue());
                dismiss();
            });
            list.addView(item);
        }
        setCanceledOnTouchOutside(true);
        setContentView(rootView);
    }

    public void setOnViewClickListener(OnViewClickListener viewClickListener) {
        this.viewClickListener = viewClickListener;
    }

    @Override
    public void show() {
        super.show();
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.gravity = Gravity.CENTER;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // The decor padding is in pixels: with MATCH_PARENT width, 100 on each side leaves the
        // content 200 px narrower than the screen.
        getWindow().getDecorView().setPadding(100, 0, 100, 0);
        getWindow().setAttributes(params);
    }
}
