/*
 * Shows dated entries with their month and day, and how many days remain until that month and day
 * next come round. getTargetSurplusDay works the count out from the current clock, and convert
 * chooses the label text from the sign of that count.
 */
package com.ralravel.calendar.ui.adapter;

import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.ralravel.calendar.R;

import java.util.Calendar;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class BirthdayAdapter extends BaseQuickAdapter<Map<String, String>, BaseViewHolder> {

    public BirthdayAdapter(@Nullable List<Map<String, String>> data) {
        super(R.layout.item_calendar, data);


    }

    /**
     * Takes a 1-based month and a day and returns the whole days until that date next comes, or 0
     * when it is today. For example, on 15 June a date of 20 June gives 5, and on 20 December a
     * date of 10 January moves to next year and gives 21.
     */
    public static int getTargetSurplusDay(int mouth, int day) {
        Calendar now = Calendar.getInstance();
        int year = now.get(Calendar.YEAR);
        // Calendar months start at 0, so 1 is added to compare with the 1-based argument.
        int month = now.get(Calendar.MONTH) + 1;
        int currentDay = now.get(Calendar.DATE);
        if (month == (mouth) && currentDay == day) {
            return 0;
        }
        //是否已过
        boolean isPassed = false;
        // A date earlier in the year than today counts as passed and moves to the next year.
        if (month > (mouth)
                || (month == (mouth) && currentDay > day)) {
            //表示这个日期已经过了
            isPassed = true;
        }

        // For 29 February, the year is advanced to the first leap year from the current one on,
        // the current one only while the date is still ahead. For example, from 2023 it gives 2024,
        // and from March 2024 it gives 2028.
        if (mouth == 2 && day == 29) {
            boolean is29 = true;
            if (!isPassed) year--;
            //不停循环 取下一年
            do {
                year++;//下一年的年份

                if ((year % 4 == 0 && year % 100 != 0) || (year % 400 == 0)) {
                    is29 = false;
                }
            } while (is29);


        } else if (isPassed) {
            year++;
        }

        //目标日期
        Calendar passdedBrithDay = Calendar.getInstance();
        // Only the date fields are set, so the target keeps its own time of day, taken just after
        // now. The difference is therefore whole days plus a few milliseconds.
        passdedBrithDay.set(year, mouth - 1, day);

        //毫秒差换算成天数
        long ms = passdedBrithDay.getTimeInMillis() - now.getTimeInMillis();

        // Integer division truncates, so the leftover milliseconds drop out.
        return (int) (ms / (1000L * 60 * 60 * 24));


    }

    @Override
    protected void convert(@NotNull BaseViewHolder helper, Map<String, String> item) {
        helper.setText(R.id.tv_festival, item.get("title"))
                .setText(R.id.tv_month, item.get("month") + "月")
                .setText(R.id.tv_day, item.get("day"))
                .setText(R.id.tv_date, item.get("date"));

        // The month and day strings must be numeric; they are parsed on each bind.
        int day = getTargetSurplusDay(Integer.parseInt(item.get("month")), Integer.parseInt(item.get("day")));
        TextView tv_title = helper.findView(R.id.tv_title);
        TextView tv_days = helper.findView(R.id.tv_days);

        if (day == 0) {
            tv_days.setText("今天");
            // Today needs no leading label, so the title view is hidden.
            tv_title.setVisibility(View.GONE);
        } else if (day < 0) {
            // A negative count is shown without its minus sign, under the passed label.
            tv_days.setText(String.valueOf(day).replace("-", "") + "天");
            tv_title.setVisibility(View.VISIBLE);
            tv_title.setText("已过去");
        } else {
            // A positive count is shown with the remaining label.
            tv_days.setText(day + "天");
            tv_title.setVisibility(View.VISIBLE);
            tv_title.setText("还有");
        }


    }
}
