/*
 * The 我的 tab. initView adds one text row per destination to a vertical container, in the order of
 * the entry calls, and a tap on a row starts that activity. Every row comes from the same
 * item_mine layout, so changing the list means adding, removing or reordering one entry call.
 * initView runs on each new view, and a new view has an empty container, so rows do not pile up.
 */
package com.ralravel.calendar.ui.fragment.index;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.ralravel.calendar.R;
import com.ralravel.calendar.feedback.activity.FeedListActivity;
import com.ralravel.calendar.ui.activitys.AboutActivity;
import com.ralravel.calendar.ui.activitys.CodeLoginActivity;
import com.ralravel.calendar.ui.activitys.LogoutActivity;
import com.ralravel.calendar.ui.activitys.calendar.MemoActivity;
import com.ralravel.calendar.ui.activitys.calendar.festival.BirthdayActivity;
import com.ralravel.calendar.ui.activitys.tools.ChooseImgActivity;
import com.ralravel.calendar.ui.activitys.tools.HistoryActivity;
import com.ralravel.calendar.ui.activitys.tools.HolidayActivity;
import com.ralravel.calendar.ui.activitys.tools.TestMoneyActivity;
import com.ralravel.calendar.ui.base.BaseFragment;

/** The 我的 tab: one entry for each screen that no other screen opens. */
public class MineFragment extends BaseFragment {
    @BindView(R.id.ll_entries)
    LinearLayout llEntries;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_mine;
    }

    @Override
    protected void initView() {
        entry("节日", BirthdayActivity.class);
        entry("备忘录", MemoActivity.class);
        entry("历史上的今天", HistoryActivity.class);
        entry("节日与节气", HolidayActivity.class);
        entry("选择图片", ChooseImgActivity.class);
        entry("测算", TestMoneyActivity.class);
        entry("登录", CodeLoginActivity.class);
        entry("注销账号", LogoutActivity.class);
        entry("意见反馈", FeedListActivity.class);
        entry("关于我们", AboutActivity.class);
    }

    /**
     * Inflates one row with llEntries as the parent, so the row gets the container's layout
     * params. Passing false for attach means it is added only once, by addView. The item_mine
     * layout's root must be a TextView for the cast.
     */
    private void entry(String title, Class<? extends Activity> screen) {
        TextView entry = (TextView) LayoutInflater.from(mContext).inflate(R.layout.item_mine, llEntries, false);
        entry.setText(title);
        // The screen class is captured by the lambda, so each row opens its own destination.
        entry.setOnClickListener(view -> startActivity(new Intent(mContext, screen)));
        llEntries.addView(entry);
    }
}
