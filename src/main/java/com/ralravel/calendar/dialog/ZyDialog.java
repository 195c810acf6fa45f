/*
 * Shows a centered confirm dialog whose body and confirm label can be replaced through the
 * constructor, and reports only confirmation to a listener. onCreate inflates the layout, wires
 * cancel to a plain dismiss, and wires confirm to the listener followed by dismiss. show() then
 * fixes the window size. The one-argument constructor leaves both texts null, so the layout's own
 * strings appear.
 */
package com.ralravel.calendar.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.ralravel.calendar.R;

public class ZyDialog extends Dialog {


    View rootView;
    Context dialogContext;
    TextView contentTextView, sureTextView, cancelTextView;
    /**
     * Both stay null with the one-argument constructor, and onCreate then keeps the layout text.
     */
    String contentText, sureText;

    public interface OnViewClickListener {
        void onAttViewClick(boolean isConfirm);
    }



    /**
     * This is called only on confirm, always with true, so set it through setOnViewClickListener
     * before confirm can be tapped.
     */
    OnViewClickListener viewClickListener;

    public ZyDialog(Context context) {
        super(context, R.style.AgreementDialog);
        this.dialogContext = context;
    }

    public ZyDialog(Context context, String content, String ensure) {
        super(context, R.style.AgreementDialog);
        this.dialogContext = context;
        this.contentText = content;
        this.sureText = ensure;
    }

    private void initViews() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        rootView = ((LayoutInflater) dialogContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.dialog_ziyi, null);
        cancelTextView = (TextView)rootView.findViewById(R.id.tv_cancel);
        sureTextView = (TextView)rootView.findViewById(R.id.tv_sure);
        contentTextView = (TextView)rootView.findViewById(R.id.tv_content);
        TextView titleTextView = (TextView)rootView.findViewById(R.id.tv_title);
        initViews();
        setCanceledOnTouchOutside(true);

        // Cancel dismisses without calling the listener, so the caller gets no callback for it.
        cancelTextView.setOnClickListener(v -> {
            dismiss();
        });

        sureTextView.setOnClickListener(v -> {
            viewClickListener.onAttViewClick(true);
            dismiss();
        });

        // TextUtils.isEmpty treats null and "" alike, so either one keeps the layout's default
        // text.
        if(!TextUtils.isEmpty(contentText)){
            contentTextView.setText(contentText);
        }
        if(!TextUtils.isEmpty(sureText)){
            sureTextView.setText(sureText);
        }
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
        // The height is a fixed 480 pixels rather than wrapping the content. The width is the full
        // screen minus the 100-pixel side padding set below.
        params.height = 480;
        getWindow().getDecorView().setPadding(100, 0, 100, 0);
        getWindow().setAttributes(params);
    }
}
