/*
 * Shows a permission prompt with an image, title, body text, a next button and a close icon.
 * onCreate inflates dialog_premission, wires both buttons to onClick and fills in
 * location-permission content only when permissionType is 1. Either button reports id 0 to the
 * listener and dismisses. show() then makes the window full width and centered, with side padding.
 */
package com.ralravel.calendar.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.ralravel.calendar.R;

public class PremissionDialog extends Dialog implements View.OnClickListener {
    Context context;
    OnViewClickListener viewClickListener;
    View contentView;
    ImageView imageView;
    TextView titleView;
    TextView nextView;
    ImageView closeView;
    TextView contentTextView;
    /**
     * Only the value 1 replaces the layout's default image and text.
     */
    int permissionType;

    public PremissionDialog(Context context, int permissionType) {
        super(context, R.style.AgreementDialog);
        this.context = context;
        this.permissionType = permissionType;
    }

    private void initViews() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Both buttons share this branch and always pass 0; the listener is called without a
            // null check, so setOnViewClickListener must run before the user can click.
            case R.id.iv_close:
            case R.id.tv_next:
                viewClickListener.onAttViewClick(0);
                dismiss();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        contentView = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.dialog_premission, null);
        imageView = contentView.findViewById(R.id.image);
        titleView = contentView.findViewById(R.id.tv_title);
        nextView = contentView.findViewById(R.id.tv_next);
        contentTextView = contentView.findViewById(R.id.tv_content);
        closeView = contentView.findViewById(R.id.iv_close);
        initViews();
        // Touching outside dismisses the dialog without notifying the listener.
        setCanceledOnTouchOutside(true);
        setContentView(contentView);
        nextView.setOnClickListener(this);
        closeView.setOnClickListener(this);
        // For any other type, the layout's own image and text stay as inflated.
        if (permissionType == 1) {
            Glide.with(context).load(R.mipmap.dialog_img_dingwei).into(imageView);
            titleView.setText("开启位置权限");
            contentTextView.setText("用于为您提供精确定位的天气服务");
        }
    }

    public void setOnViewClickListener(OnViewClickListener listener) {
        this.viewClickListener = listener;
    }

    public interface OnViewClickListener {
        void onAttViewClick(int id);
    }

    @Override
    public void show() {
        // Runs after super.show so the window exists and onCreate has set its content; the
        // attributes below then relayout the visible window.
        super.show();
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        layoutParams.gravity = Gravity.CENTER;
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // Padding is 100 raw pixels a side, not dp, so the side margins look narrower on denser
        // screens.
        getWindow().getDecorView().setPadding(100, 0, 100, 0);
        getWindow().setAttributes(layoutParams);
    }
}
