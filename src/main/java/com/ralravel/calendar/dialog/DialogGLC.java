/*
 * Shows a centered dialog holding a GregorianLunarCalendarView, a RadioGroup that switches the
 * view between Gregorian and lunar display, and select and cancel text views. onCreate inflates
 * the layout, sizes the window and registers this class as both click and check listener. Each
 * radio change flips the view's mode and records it in isNongLi. Select reads the view's Calendar,
 * sends the Gregorian fields, the lunar fields and the mode flag to the ResultHandler, then
 * dismisses.
 */
package com.ralravel.calendar.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.RequiresApi;

import com.ralravel.calendar.R;
import com.ralravel.calendar.utils.timepicker.GregorianLunarCalendarView;

import java.util.Calendar;

public class DialogGLC extends Dialog implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {

    /**
     * Starts from the constructor argument and changes only in onCheckedChanged, because onCreate
     * checks the first radio before registering the listener.
     */
    private boolean isNongLi = true;
    private GregorianLunarCalendarView mGLCView;
    private RadioGroup radioGroup;
    private Context mContext;
    private TextView tv_select, tv_cancle;
    private ResultHandler handler;

    public interface ResultHandler {
        void handle(boolean isNongLi, int year, int month, int day, int lunarYear, int lunarMonth, int lunarDay);
    }

    public DialogGLC(Context context, ResultHandler handler, boolean mrl) {
        super(context, R.style.AgreementDialog);
        mContext = context;
        this.handler = handler;
        isNongLi = mrl;
    }

    /**
     * Adding 0.5 before truncating rounds to the nearest pixel, e.g. 480dp at density 2.0 gives
     * 960.5, which becomes 960.
     */
    private int dp2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    private int getScreenWidth(Context context) {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        return windowManager.getDefaultDisplay().getWidth();
    }

    /**
     * Width is 90% of the screen, capped at 480dp: a 1080px screen at density 3 gives 972 (under
     * the 1440 cap), while 2000px at density 2 gives 1800, which is cut to 960.
     */
    private void initWindow() {
        Window dialogWindow = getWindow();
        // Zero decor padding lets the content fill the whole width set below.
        dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = (int) (getScreenWidth(getContext()) * 0.9);
        if (lp.width > dp2px(getContext(), 480f)) {
            lp.width = dp2px(getContext(), 480f);
        }
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.CENTER;
        dialogWindow.setAttributes(lp);
    }

    private void toGregorianMode() {
        mGLCView.toGregorianMode();
    }

    private void toLunarMode() {
        mGLCView.toLunarMode();
    }

    /**
     * Needs onCreate to have run first, since radioGroup and mGLCView are only bound there; once
     * the listener is registered, rechecking the first child fires onCheckedChanged if the checked
     * radio changes.
     */
    public void initCalendar() {
        radioGroup.check(radioGroup.getChildAt(0).getId());
        mGLCView.init();
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Any checked id other than rb_gongli is treated as lunar mode.
        if (checkedId == R.id.rb_gongli) {
            toGregorianMode();
            isNongLi = false;
        } else {
            toLunarMode();
            isNongLi = true;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Cancel skips the handler and falls through to dismiss.
            case R.id.tv_cancle:
                break;
            case R.id.tv_select:
                // Calendar.MONTH is zero-based, so one is added below, e.g. January 0 is reported
                // as 1.
                Calendar calendar = mGLCView.getCalendarData().getCalendar();
                // fields 801-803 are the calendar view's own lunar date fields
                handler.handle(isNongLi,
                        calendar.get(Calendar.YEAR),
                        calendar.get(Calendar.MONTH) + 1,
                        calendar.get(Calendar.DATE),
                        calendar.get(801),
                        calendar.get(802),
                        calendar.get(803)
                );
                break;
            // Clicks from any other view return without dismissing.
            default:
                return;
        }
        dismiss();
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.datepicker);
        initWindow();
        mGLCView = (GregorianLunarCalendarView) findViewById(R.id.calendar_view);
        radioGroup = (RadioGroup) findViewById(R.id.rg);
        tv_select = (TextView) findViewById(R.id.tv_select);
        tv_cancle = (TextView) findViewById(R.id.tv_cancle);
        tv_select.setOnClickListener(this);
        tv_cancle.setOnClickListener(this);
        // Checked before the listener is set, so this initial check does not call onCheckedChanged
        // or change the view's mode.
        radioGroup.check(radioGroup.getChildAt(0).getId());
        radioGroup.setOnCheckedChangeListener(this);
    }

}
