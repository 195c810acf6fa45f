/*
 * initViews either builds the tabs at once, when the agreement flag is already stored, or waits on
 * the PreDialog: confirming builds them and cancelling finishes the activity. showTabs registers
 * four fragments through addTab, which keeps titles, tabs and the tab bar's views at matching
 * indexes, then wires the pager and colours the first tab. markTab colours tabs by that shared
 * index. Afterwards, onRestart refreshes the calendar tab and onRequestPermissionsResult forwards
 * permission answers to every fragment.
 */
package com.ralravel.calendar.ui.activitys;

import android.os.Bundle;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;

import com.gtdev5.geetolsdk.mylibrary.beans.UpdateBean;
import com.gtdev5.geetolsdk.mylibrary.callback.BaseCallback;
import com.gtdev5.geetolsdk.mylibrary.http.HttpUtils;
import com.gtdev5.geetolsdk.mylibrary.util.DataSaveUtils;
import com.gtdev5.geetolsdk.mylibrary.util.SpUtils;
import com.ralravel.calendar.R;
import com.ralravel.calendar.dialog.PreDialog;
import com.ralravel.calendar.ui.base.BaseActivity;
import com.ralravel.calendar.ui.fragment.index.CalendarFragment;
import com.ralravel.calendar.ui.fragment.index.MessageFragment;
import com.ralravel.calendar.ui.fragment.index.MineFragment;
import com.ralravel.calendar.ui.fragment.index.WetherIndexFragment;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;
import okhttp3.Response;

/**
 * The start: the tabs in a ViewPager, after the user agreement has been accepted once; then the
 * app's data from the SDK's server (the help page's address) is fetched and saved.
 */
public class MainActivity extends BaseActivity {
    /**
     * Key under which SpUtils holds the agreement flag.
     */
    private static final String AGREED = "is_confirm_user_agreement";

    @BindView(R.id.view_pager)
    ViewPager viewPager;
    @BindView(R.id.ll_tabs)
    LinearLayout llTabs;

    /**
     * Parallel with tabs and llTabs' children: index i in each is the same tab, since addTab
     * appends to all three.
     */
    private final List<String> titles = new ArrayList<>();
    private final List<Fragment> tabs = new ArrayList<>();

    @Override
    public int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        // The default is false, so a first launch goes on to the dialog.
        if (SpUtils.getInstance().getBoolean(AGREED, false)) {
            showTabs();
            return;
        }
        // Until the user answers, the pager has no adapter and the tab bar stays empty.
        new PreDialog(this, new PreDialog.onDialogClickListener() {
            @Override
            public void onConfirm() {
                showTabs();
            }

            @Override
            public void onCancel() {
                finish();
            }
        }).show();
    }

    private void showTabs() {
        addTab("日历", new CalendarFragment());
        addTab("天气", new WetherIndexFragment());
        addTab("资讯", new MessageFragment());
        addTab("我的", new MineFragment());
        // With the limit at 4, every page stays attached, so each fragment keeps its view while
        // the user moves between tabs.
        viewPager.setOffscreenPageLimit(tabs.size());
        // getItem returns the instances already held in tabs, so each position is always the same
        // fragment.
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public int getCount() {
                return tabs.size();
            }

            @NonNull
            @Override
            public Fragment getItem(int position) {
                return tabs.get(position);
            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                markTab(position);
            }
        });
        // The pager starts on page 0 without an onPageSelected call, so the first tab is coloured
        // here.
        markTab(0);
        // Runs only once the tabs are built, after the agreement; failures and errors are ignored
        // and nothing is stored.
        HttpUtils.getInstance().postUpdate(new BaseCallback<UpdateBean>() {
            @Override
            public void onRequestBefore() {
            }

            @Override
            public void onFailure(Request request, Exception e) {
            }

            @Override
            public void onSuccess(Response response, UpdateBean update) {
                if (update != null && update.getIssucc()) {
                    // Stored only when the server reports success; DataSaveUtils keeps it for
                    // later reads.
                    DataSaveUtils.getInstance().setUpdate(update);
                }
            }

            @Override
            public void onError(Response response, int errorCode, Exception e) {
            }
        });
    }

    private void addTab(String title, Fragment fragment) {
        // The index is taken before adding, so the first tab gets 0 and the second 1, and each
        // click lambda keeps its own copy.
        int index = titles.size();
        titles.add(title);
        tabs.add(fragment);
        TextView tab = new TextView(this);
        tab.setText(title);
        tab.setGravity(Gravity.CENTER);
        tab.setTextSize(15);
        tab.setOnClickListener(v -> viewPager.setCurrentItem(index));
        // Width 0 with weight 1 shares the bar equally, so four tabs take a quarter each.
        llTabs.addView(tab, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1));
    }

    private void markTab(int position) {
        // The cast assumes llTabs holds just the TextViews that addTab put there.
        for (int i = 0; i < llTabs.getChildCount(); i++) {
            ((TextView) llTabs.getChildAt(i)).setTextColor(
                    ContextCompat.getColor(this, i == position ? R.color.main_red : R.color.text_gray));
        }
    }

    /** Shows the news tab. */
    public void toMessage() {
        // Finds the tab by its title; before the tabs exist the index is -1 and nothing happens.
        int index = titles.indexOf("资讯");
        if (index >= 0) {
            viewPager.setCurrentItem(index);
        }
    }

    /** Back from another screen: the calendar tab rebuilds its marks from the saved records. */
    @Override
    protected void onRestart() {
        super.onRestart();
        // Skips when the tabs were never built, as while the agreement dialog is still open, or
        // when the first fragment has no view; the cast relies on CalendarFragment being added
        // first in showTabs.
        if (!tabs.isEmpty() && tabs.get(0).getView() != null) {
            ((CalendarFragment) tabs.get(0)).initDatas();
        }
    }

    /** The permission answers go to the tabs, which asked through this activity. */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Every fragment the manager holds gets every answer, so each must ignore request codes
        // that are not its own.
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            fragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
}
