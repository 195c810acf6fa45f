/*
 * On the submit tap, takes the trimmed text of the input box and posts it as a reply to the id
 * read from the intent's "data" extra, or -1 when that extra is absent. A blank text stops at a
 * toast before any request is made. A reply the server accepts sets RESULT_OK and closes the
 * screen; one it rejects shows the server's message and keeps the screen open. Network failures
 * and errors are silent.
 */
package com.ralravel.calendar.feedback.activity;

import android.os.Bundle;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.gtdev5.geetolsdk.mylibrary.beans.ResultBean;
import com.gtdev5.geetolsdk.mylibrary.callback.BaseCallback;
import com.gtdev5.geetolsdk.mylibrary.util.ToastUtils;
import com.gtdev5.geetolsdk.mylibrary.util.Utils;
import com.ralravel.calendar.R;
import com.ralravel.calendar.feedback.HttpHelper;
import com.ralravel.calendar.ui.base.BaseActivity;

import okhttp3.Request;
import okhttp3.Response;

/** Sends the user's reply to the feedback "data"; RESULT_OK once the server has it. */
public class FeedReplyActivity extends BaseActivity {
    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.et_content)
    EditText etContent;
    @BindView(R.id.tv_submit)
    TextView tvSubmit;

    @Override
    public int getLayoutId() {
        return R.layout.activity_feed_reply;
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        tvTitle.setText("回复");
        ivBack.setOnClickListener(view -> finish());
        tvSubmit.setOnClickListener(view -> send());
    }

    private void send() {
        // Trimming first means a text of only spaces counts as empty below.
        String content = etContent.getText().toString().trim();
        if (Utils.isEmpty(content)) {
            ToastUtils.showShortToast("请输入回复内容");
            return;
        }
        HttpHelper.addReply(getIntent().getIntExtra("data", -1), content, "", new BaseCallback<ResultBean>() {
            @Override
            public void onRequestBefore() {
            }

            @Override
            public void onFailure(Request request, Exception e) {
            }

            @Override
            public void onSuccess(Response response, ResultBean bean) {
                if (bean != null && bean.isIssucc()) {
                    // RESULT_OK tells the caller the reply went through; finish then returns to
                    // it.
                    setResult(RESULT_OK);
                    finish();
                } else if (bean != null) {
                    ToastUtils.showShortToast(bean.getMsg());
                }
            }

            @Override
            public void onError(Response response, int errorCode, Exception e) {
            }
        });
    }
}
