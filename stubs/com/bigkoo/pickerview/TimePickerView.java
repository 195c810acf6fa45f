/*
 * Stand-in for Android-PickerView's com.bigkoo.pickerview.TimePickerView (3.x Builder API), which
 * no registry here serves. show(View) opens a dialog with one NumberPicker per field chosen by
 * setType (year, month, day, hour, minute, second), sharing its width and starting at the current
 * time; 确定 hands the picked moment to the listener as a Date, 取消 closes the dialog.
 */
package com.bigkoo.pickerview;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import java.util.Calendar;
import java.util.Date;

public class TimePickerView {
    private static final int[] FIELDS = {Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH,
            Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND};

    public interface OnTimeSelectListener {
        void onTimeSelect(Date date, View v);
    }

    private final Builder builder;
    private final NumberPicker[] pickers = new NumberPicker[FIELDS.length];

    private TimePickerView(Builder builder) {
        this.builder = builder;
    }

    public void show(View clickedView) {
        Context context = builder.context;
        Calendar now = Calendar.getInstance();
        LinearLayout wheels = new LinearLayout(context);
        wheels.setGravity(Gravity.CENTER);
        for (int i = 0; i < FIELDS.length; i++) {
            if (!builder.type[i]) {
                continue;
            }
            NumberPicker picker = new NumberPicker(context);
            int value = now.get(FIELDS[i]) + (FIELDS[i] == Calendar.MONTH ? 1 : 0);
            // The year wheel spans 100 years either side of the current year in this stub, unlike
            // Android-PickerView, whose default range runs from 1900 to 2100.
            int[] range = {value - 100, value + 100, 1, 12, 1, 31, 0, 23, 0, 59, 0, 59};
            picker.setMinValue(range[2 * i]);
            picker.setMaxValue(range[2 * i + 1]);
            picker.setValue(value);
            picker.setOnValueChangedListener((p, oldVal, newVal) -> limitDays());
            pickers[i] = picker;
            // the wheels share the dialog's width, each label beside its wheel
            wheels.addView(picker, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            TextView label = new TextView(context);
            label.setText(builder.labels[i]);
            label.setTextSize(builder.contentSize);
            label.setTextColor(builder.textColorCenter);
            wheels.addView(label);
        }
        limitDays();

        Dialog dialog = new Dialog(context);
        TextView cancel = button(context, "取消", builder.cancelColor);
        TextView submit = button(context, "确定", builder.submitColor);
        cancel.setOnClickListener(v -> dialog.dismiss());
        submit.setOnClickListener(v -> {
            builder.listener.onTimeSelect(getTime(), clickedView);
            dialog.dismiss();
        });
        LinearLayout bar = new LinearLayout(context);
        bar.addView(cancel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        bar.addView(submit, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        View divider = new View(context);
        divider.setBackgroundColor(builder.dividerColor);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        root.addView(bar);
        root.addView(divider, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 2));
        root.addView(wheels);
        dialog.setContentView(root);
        dialog.show();
    }

    /** The picked moment; fields not shown keep the current time's value (seconds 0). */
    private Date getTime() {
        Calendar picked = Calendar.getInstance();
        picked.set(Calendar.SECOND, 0);
        picked.set(Calendar.MILLISECOND, 0);
        picked.set(Calendar.DAY_OF_MONTH, 1);
        for (int i = 0; i < FIELDS.length; i++) {
            if (pickers[i] != null) {
                picked.set(FIELDS[i], pickers[i].getValue() - (FIELDS[i] == Calendar.MONTH ? 1 : 0));
            }
        }
        if (pickers[2] == null) {
            picked.set(Calendar.DAY_OF_MONTH, Math.min(Calendar.getInstance().get(Calendar.DAY_OF_MONTH),
                    picked.getActualMaximum(Calendar.DAY_OF_MONTH)));
        }
        return picked.getTime();
    }

    /** The day wheel ends at the last day of the picked month. */
    private void limitDays() {
        if (pickers[2] == null) {
            return;
        }
        Calendar month = Calendar.getInstance();
        month.set(Calendar.DAY_OF_MONTH, 1);
        if (pickers[0] != null) {
            month.set(Calendar.YEAR, pickers[0].getValue());
        }
        if (pickers[1] != null) {
            month.set(Calendar.MONTH, pickers[1].getValue() - 1);
        }
        pickers[2].setMaxValue(month.getActualMaximum(Calendar.DAY_OF_MONTH));
    }

    private TextView button(Context context, String text, int color) {
        TextView button = new TextView(context);
        button.setText(text);
        button.setTextColor(color);
        button.setGravity(Gravity.CENTER);
        button.setPadding(0, 24, 0, 24);
        return button;
    }

    public static class Builder {
        private final Context context;
        private final OnTimeSelectListener listener;
        private boolean[] type = {true, true, true, true, true, true};
        private String[] labels = {"年", "月", "日", "时", "分", "秒"};
        private int dividerColor = Color.LTGRAY;
        private int textColorCenter = Color.BLACK;
        private int submitColor = Color.BLUE;
        private int cancelColor = Color.GRAY;
        private int contentSize = 15;

        public Builder(Context context, OnTimeSelectListener listener) {
            this.context = context;
            this.listener = listener;
        }

        public Builder setType(boolean[] type) {
            this.type = type;
            return this;
        }

        public Builder setLabel(String year, String month, String day, String hours, String mins, String seconds) {
            labels = new String[]{year, month, day, hours, mins, seconds};
            return this;
        }

        public Builder isCenterLabel(boolean centerLabel) {
            // The setting is ignored in this stub; Android-PickerView uses it to show the label
            // only beside the centre item instead of on every item.
            return this;
        }

        public Builder setDividerColor(int dividerColor) {
            this.dividerColor = dividerColor;
            return this;
        }

        public Builder setLineSpacingMultiplier(float multiplier) {
            // The multiplier is ignored here, while Android-PickerView uses it to set the spacing
            // of the wheel items.
            return this;
        }

        public Builder setTextColorCenter(int color) {
            textColorCenter = color;
            return this;
        }

        public Builder setTextColorOut(int color) {
            // The colour is ignored here; Android-PickerView uses it to colour the items away from
            // the centre.
            return this;
        }

        public Builder setSubmitColor(int color) {
            submitColor = color;
            return this;
        }

        public Builder setCancelColor(int color) {
            cancelColor = color;
            return this;
        }

        public Builder setContentSize(int size) {
            contentSize = size;
            return this;
        }

        /** The dialog always sits over the activity's window; null means that window. */
        public Builder setDecorView(ViewGroup decorView) {
            // The argument is ignored in this stub, unlike Android-PickerView, which adds the
            // picker to the given view group.
            return this;
        }

        public TimePickerView build() {
            return new TimePickerView(this);
        }
    }
}
