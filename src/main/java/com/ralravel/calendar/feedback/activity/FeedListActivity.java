/*
 * Sets up the list and an empty adapter in initViews; loadData, overriding the base activity's
 * hook, asks the server for the first page of entries and swaps them into the adapter when the
 * reply reports success. Failures and errors are ignored and leave the list as it was. A tap
 * starts the detail screen with the entry's id under "data" and request code 122, and
 * onActivityResult reruns loadData when that screen returns RESULT_OK.
 */
package com.ralravel.calendar.feedback.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.gtdev5.geetolsdk.mylibrary.beans.DataResultBean;
import com.gtdev5.geetolsdk.mylibrary.beans.ServiceDetailBean;
import com.gtdev5.geetolsdk.mylibrary.callback.BaseCallback;
import com.gyf.immersionbar.ImmersionBar;
import com.ralravel.calendar.R;
import com.ralravel.calendar.feedback.HttpHelper;
import com.ralravel.calendar.feedback.adapter.FeedListAdapter;
import com.ralravel.calendar.ui.base.BaseActivity;

import java.util.List;

import okhttp3.Request;
import okhttp3.Response;

/** The user's feedback; a tap opens its detail, and the list reloads when the detail changed it. */
public class FeedListActivity extends BaseActivity {
    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.rv_feed)
    RecyclerView rvFeed;

    private FeedListAdapter mAdapter;

    @Override
    public int getLayoutId() {
        return R.layout.activity_feed_list;
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        // Makes the status bar transparent, with dark text and icons.
        ImmersionBar.with(this).transparentStatusBar().statusBarDarkFont(true).init();
        tvTitle.setText("意见反馈");
        ivBack.setOnClickListener(view -> finish());
        rvFeed.setLayoutManager(new LinearLayoutManager(this));
        // Starts with null data, so the list stays empty until loadData succeeds.
        mAdapter = new FeedListAdapter(null);
        rvFeed.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener((adapter, view, position) -> {
            Intent intent = new Intent(this, FeedDetailActivity.class);
            // Passes the entry's id, not the entry itself, under "data".
            intent.putExtra("data", mAdapter.getItem(position).getId());
            // 122 must match the check in onActivityResult, or a change made in the detail will
            // not reload the list.
            startActivityForResult(intent, 122);
        });
    }

    @Override
    protected void loadData() {
        // Only page 1 with 20 entries a page is requested, so entries past the 20th are not
        // listed.
        HttpHelper.getFeedbackList(1, 20, new BaseCallback<DataResultBean<List<ServiceDetailBean>>>() {
            @Override
            public void onRequestBefore() {
            }

            @Override
            public void onFailure(Request request, Exception e) {
            }

            @Override
            public void onSuccess(Response response, DataResultBean<List<ServiceDetailBean>> bean) {
                if (bean != null && bean.getIssucc()) {
                    // replaceData swaps the whole list, so a reload shows the fresh states instead
                    // of adding the same entries again.
                    mAdapter.replaceData(bean.getData());
                }
            }

            @Override
            public void onError(Response response, int errorCode, Exception e) {
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 122 is the detail's request code; RESULT_OK means it was replied to or ended.
        if (requestCode == 122 && resultCode == RESULT_OK) {
            loadData();
        }
    }
}
