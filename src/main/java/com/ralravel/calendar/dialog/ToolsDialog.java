/*
 * Shows a centered menu of detail, delete and edit rows for one item and reports the tapped row to
 * a listener as a type code and the item id read as an int. Views are inflated and wired in
 * onCreate, which runs when the dialog is first shown, and the detail row is hidden when
 * detailVisible is false. show() then stretches the window to full width with side padding.
 * Tapping a row does not dismiss the dialog, so that is left to the listener.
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

import com.ralravel.calendar.R;

public class ToolsDialog extends Dialog implements View.OnClickListener {

    View rootView;
    LinearLayout detailLayout;
    LinearLayout deleteLayout;
    LinearLayout editLayout;
    Context dialogContext;
    boolean detailVisible = true;
    /**
     * The id is kept as a string and converted with Integer.parseInt on every click, so it must
     * hold a decimal int. "12" reports position 12, while null or "abc" throws
     * NumberFormatException.
     */
    String itemId;
    public interface OnViewClickListener {
        void onAttViewClick(int type, int position);
    }

    OnViewClickListener viewClickListener;

    public ToolsDialog(Context context, boolean detailVisible, String itemId) {
        super(context, R.style.AgreementDialog);
        this.dialogContext = context;
        this.detailVisible = detailVisible;
        this.itemId = itemId;
    }

    private void initViews() {
    }

    @Override
    public void onClick(View view) {
        // The listener gets type 3 for detail, 2 for delete and 1 for edit, and clicks from any
        // other view are ignored.
        switch (view.getId()) {
            case R.id.ll_detail:
                viewClickListener.onAttViewClick(3, Integer.parseInt(itemId));
                break;
            case R.id.ll_delete:
                viewClickListener.onAttViewClick(2, Integer.parseInt(itemId));
                break;
            case R.id.ll_edit:
                viewClickListener.onAttViewClick(1, Integer.parseInt(itemId));
                break;

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        rootView = ((LayoutInflater) dialogContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.dialog_tool, null);
        detailLayout = (LinearLayout) rootView.findViewById(R.id.ll_detail);
        deleteLayout = (LinearLayout) rootView.findViewById(R.id.ll_delete);
        editLayout = (LinearLayout) rootView.findViewById(R.id.ll_edit);
        initViews();
        setCanceledOnTouchOutside(true);
        deleteLayout.setOnClickListener(this);
        editLayout.setOnClickListener(this);
        detailLayout.setOnClickListener(this);
        setContentView(rootView);
        // When detailVisible is false the row is GONE, so only the delete and edit rows take up
        // space.
        detailLayout.setVisibility(detailVisible ? View.VISIBLE : View.GONE);
    }

    public void setOnViewClickListener(OnViewClickListener viewClickListener) {
        this.viewClickListener = viewClickListener;
    }

    @Override
    public void show() {
        super.show();
        // This runs after super.show(), when onCreate has already set the content, and
        // setAttributes then resizes the live window to full width and content height.
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.gravity = Gravity.CENTER;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // The 100-pixel left and right padding on the decor view keeps the full-width window off
        // the screen edges.
        getWindow().getDecorView().setPadding(100, 0, 100, 0);
        getWindow().setAttributes(params);
    }
}
