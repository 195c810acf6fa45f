/*
 * Shows one feedback entry whose id arrives as the int extra "data". getFeedData requests the
 * detail and, on success, fills in the type, status icon, time, text, a three-column image grid
 * and a reply list, then scrolls to the bottom. The status decides whether the reply and close
 * buttons show. Reply opens FeedReplyActivity with request code 121, and a successful result from
 * it reloads the detail. Close runs endService, which on success finishes the screen; both paths
 * set RESULT_OK so the caller learns the entry changed. mServiceId is used by every request, and
 * -1 means no id was given.
 */
package com.ralravel.calendar.feedback.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.gtdev5.geetolsdk.mylibrary.beans.DataResultBean;
import com.gtdev5.geetolsdk.mylibrary.beans.ResultBean;
import com.gtdev5.geetolsdk.mylibrary.beans.ServiceDetailBean;
import com.gtdev5.geetolsdk.mylibrary.callback.BaseCallback;
import com.gtdev5.geetolsdk.mylibrary.util.ToastUtils;
import com.gtdev5.geetolsdk.mylibrary.util.Utils;
import com.gyf.immersionbar.ImmersionBar;
import com.ralravel.calendar.R;
import com.ralravel.calendar.feedback.HttpHelper;
import com.ralravel.calendar.feedback.adapter.FeedImgShowAdapter;
import com.ralravel.calendar.feedback.adapter.FeedReplyAdapter;
import com.ralravel.calendar.ui.base.BaseActivity;

import java.util.Collections;

import okhttp3.Request;
import okhttp3.Response;

public class FeedDetailActivity extends BaseActivity {

    @BindView(R.id.scrollView)
    NestedScrollView mScrollView;
    @BindView(R.id.tv_feed_type)
    TextView mTypeText;
    @BindView(R.id.iv_state)
    ImageView mStateImg;
    @BindView(R.id.tv_content)
    TextView mContentText;
    @BindView(R.id.pic_recyclerView)
    RecyclerView mPicRecyclerView;
    @BindView(R.id.tv_time)
    TextView mTimeText;
    @BindView(R.id.reply_recyclerView)
    RecyclerView mReplyRecyclerView;
    @BindView(R.id.progressBar)
    ProgressBar mProgressBar;

    /**
     * Image grid adapter; its current data is also sent as JSON to the full-screen viewer, so the
     * viewer gets whatever the last successful load put here.
     */
    private FeedImgShowAdapter mImageShowAdapter;
    private FeedReplyAdapter mReplyAdapter;
    /**
     * Feedback id taken from the intent; it stays -1 when the extra is missing, and loadData then
     * skips the request.
     */
    private int mServiceId;

    @Override
    public int getLayoutId() {
        return R.layout.feed_detail;
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        ImmersionBar.with(FeedDetailActivity.this).transparentStatusBar().statusBarDarkFont(true).init();
        // The default of -1 is the marker that loadData checks.
        mServiceId = this.getIntent().getIntExtra("data", -1);

        mImageShowAdapter = new FeedImgShowAdapter(null);
        GridLayoutManager layoutManager = new GridLayoutManager(this, 3);
        mPicRecyclerView.setLayoutManager(layoutManager);
        mPicRecyclerView.setAdapter(mImageShowAdapter);
        // Nested scrolling is off on both lists so they lay out inside the NestedScrollView and
        // move with the page instead of scrolling on their own.
        mPicRecyclerView.setNestedScrollingEnabled(false);

        mReplyRecyclerView.setNestedScrollingEnabled(false);
        LinearLayoutManager replyManager = new LinearLayoutManager(this);
        mReplyRecyclerView.setLayoutManager(replyManager);
        mReplyAdapter = new FeedReplyAdapter(null);
        mReplyRecyclerView.setAdapter(mReplyAdapter);

        // A tapped thumbnail passes its index as "pos" and the whole image list as the JSON string
        // "datas", so the viewer can open at the tapped image with all the others available.
        mImageShowAdapter.setOnItemClickListener((adapter, view, position) -> {
            Intent intent = new Intent(FeedDetailActivity.this, FeedImgShowActivity.class);
            intent.putExtra("pos", position);
            intent.putExtra("datas", new Gson().toJson(mImageShowAdapter.getData()));
            startActivity(intent);
        });
    }

    @Override
    protected void loadData() {
        // With no id there is nothing to fetch, so the views stay as set up in initViews.
        if (mServiceId != -1) {
            getFeedData();
        }
    }

    /**
     * 结束服务
     */
    private void endService() {
        // The progress bar shows before the request and is hidden on failure, error and success
        // alike; a null or unsuccessful result only hides it and leaves the screen open.
        HttpHelper.endFeedback(mServiceId, new BaseCallback<ResultBean>() {
            @Override
            public void onRequestBefore() {
                mProgressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onFailure(Request request, Exception e) {
                mProgressBar.setVisibility(View.GONE);
            }

            @Override
            public void onSuccess(Response response, ResultBean bean) {
                mProgressBar.setVisibility(View.GONE);
                if (bean != null && bean.isIssucc()) {
                    ToastUtils.showShortToast("服务已结束");
                    // RESULT_OK tells the opening screen that the entry changed before this one
                    // closes.
                    setResult(RESULT_OK);
                    finish();
                }
            }

            @Override
            public void onError(Response response, int code, Exception e) {
                mProgressBar.setVisibility(View.GONE);
            }
        });
    }

    /**
     * 获取反馈信息
     */
    private void getFeedData() {
        // Each successful call replaces the shown content, so the same method serves the first
        // load and the reload after a reply is sent.
        HttpHelper.getFeedbackDetail(mServiceId, new BaseCallback<DataResultBean<ServiceDetailBean>>() {
            @Override
            public void onRequestBefore() {
                mProgressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onFailure(Request request, Exception e) {
                mProgressBar.setVisibility(View.GONE);
            }

            @Override
            public void onSuccess(Response response, DataResultBean<ServiceDetailBean> bean) {
                mProgressBar.setVisibility(View.GONE);
                // A successful response with no data object only shows a toast and keeps whatever
                // content was shown before.
                if (bean != null && bean.getIssucc()) {
                    if (bean.getData() == null) {
                        ToastUtils.showShortToast("数据无效");
                        return;
                    }
                    mTimeText.setText(bean.getData().getAddtime());
                    // Status 0 or 1 shows one icon and 2 shows another, both with the two action
                    // buttons visible; 99 hides both buttons, so no reply or close is offered. Any
                    // other value leaves the icon and the button visibility unchanged.
                    switch (bean.getData().getStatus()) {
                        case 0:
                        case 1:
                            mStateImg.setImageResource(R.mipmap.ic_dhf);
                            findViewById(R.id.tv_submit).setVisibility(View.VISIBLE);
                            findViewById(R.id.tv_close).setVisibility(View.VISIBLE);
                            break;
                        case 2:
                            mStateImg.setImageResource(R.mipmap.ic_yhf);
                            findViewById(R.id.tv_submit).setVisibility(View.VISIBLE);
                            findViewById(R.id.tv_close).setVisibility(View.VISIBLE);
                            break;
                        case 99:
                            mStateImg.setImageResource(R.mipmap.ic_yjj);
                            findViewById(R.id.tv_submit).setVisibility(View.GONE);
                            findViewById(R.id.tv_close).setVisibility(View.GONE);
                            break;
                    }

                    mTypeText.setText(bean.getData().getType());

                    // A non-empty title goes on its own line above the description, so title "A"
                    // and description "B" give "A\nB"; without a title only the description shows.
                    String content = bean.getData().getDescribe();
                    if (Utils.isNotEmpty(bean.getData().getTitle())) {
                        content = bean.getData().getTitle() + "\n" + bean.getData().getDescribe();
                    }
                    mContentText.setText(content);

                    mImageShowAdapter.replaceData(bean.getData().getImg());

                    // The reply list is reversed in place before it reaches the adapter, so rows
                    // appear in the opposite order from the response, and the scroll below ends at
                    // the row that was first in the response.
                    Collections.reverse(bean.getData().getReply());
                    mReplyAdapter.replaceData(bean.getData().getReply());
                    // Posting the scroll waits until the new rows are laid out; scrolling at once
                    // would stop short of the new content height.
                    mScrollView.post(() -> mScrollView.fullScroll(View.FOCUS_DOWN));
                }
            }

            @Override
            public void onError(Response response, int code, Exception e) {
                mProgressBar.setVisibility(View.GONE);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 121 is the request code used when opening the reply screen, so a sent reply reloads the
        // detail and tells the calling screen that the entry has changed.
        if (requestCode == 121 && resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            getFeedData();
        }
    }

    @OnClick({R.id.iv_back, R.id.tv_close, R.id.tv_submit})
    public void onClick(View view) {
        // The back, close and reply buttons share this handler and are told apart by view id.
        switch (view.getId()) {
            case R.id.iv_back:
                onBackPressed();
                break;
            case R.id.tv_close:
                endService();
                break;
            case R.id.tv_submit:
                Intent intent = new Intent(this, FeedReplyActivity.class);
                intent.putExtra("data", mServiceId);
                startActivityForResult(intent, 121);
                break;
        }
    }
}
