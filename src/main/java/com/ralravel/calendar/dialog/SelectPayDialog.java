/*
 * Shows a borderless dialog for choosing a payment method, with two radio options and two pay
 * buttons, and reports the tapped button to a listener the caller supplies. The constructor
 * inflates the layout and wires the clicks. Callers can relabel the texts with setText, hide the
 * second option with inGonetb2 or hideTwo, and read the radio choice with getSelect. Either pay
 * button passes code 1 or 2 to the listener and then dismisses the dialog, while the close icon
 * only dismisses it.
 */
package com.ralravel.calendar.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.ralravel.calendar.R;
import com.ralravel.calendar.ui.adapter.MyOnItemClickListener;

//充值选择支付方式的自定义弹窗
public class SelectPayDialog extends Dialog implements View.OnClickListener {
    /**
     * onClick calls this for either pay button, so set it through setOnItemClickListener before
     * the dialog can be tapped.
     */
    public MyOnItemClickListener onItemClickListener;
    public TextView tvMessage;
    RadioButton aliPayRadio;
    RadioButton wxPayRadio;
    private Button tvAipay, tvWxPay;
    private ImageView close;

    public SelectPayDialog(Context context) {
        super(context);
        // Clearing the window background means only the inflated layout is drawn, without the
        // default dialog frame.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.select_pay_dialog);
        tvAipay = findViewById(R.id.tv_pay_aipay);
        tvWxPay = findViewById(R.id.tv_pay_weixin);
        tvMessage = findViewById(R.id.tv_pay_order_message);
        RadioGroup radioGroup = (RadioGroup) findViewById(R.id.rg_pay_check);
        close = findViewById(R.id.im_pay_close);
        aliPayRadio = findViewById(R.id.rb_pay_01);
        wxPayRadio = findViewById(R.id.rb_pay_02);

        tvAipay.setOnClickListener(this);
        tvWxPay.setOnClickListener(this);
        close.setOnClickListener(this);

        // Taps outside the window do not close it, so the close icon and the pay buttons are the
        // on-screen ways to dismiss it.
        setCanceledOnTouchOutside(false);

    }

    //选中第一项返回1，否则返回2
    public int getSelect() {
        // Returns 2 whenever the first radio is not checked, including when nothing is checked or
        // the second option is hidden.
        if (aliPayRadio.isChecked()) {
            return 1;
        } else {
            return 2;
        }
    }

    public void inGonetb2() {
        wxPayRadio.setVisibility(View.GONE);
    }

    public void hideTwo() {
        wxPayRadio.setVisibility(View.GONE);
    }

    public void setText(String str, String msg1, String msg2) {
        tvMessage.setText(str);
        aliPayRadio.setText(msg1);
        wxPayRadio.setText(msg2);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_pay_aipay:
                onItemClickListener.onItemClick(tvAipay, 1);
                break;
            case R.id.tv_pay_weixin:
                onItemClickListener.onItemClick(tvWxPay, 2);
                break;
            case R.id.im_pay_close:
                break;
            default:
                // Clicks from any other view return early and leave the dialog open, while the
                // three handled ids fall through to dismiss().
                return;
        }
        dismiss();
    }

    public void setOnItemClickListener(MyOnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

}
