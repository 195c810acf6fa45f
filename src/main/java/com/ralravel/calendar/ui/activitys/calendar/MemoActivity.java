/*
 * Shows the memo screen, a titled page whose vertical list is drawn by MemoAdapter over a list of
 * BirthdayBean entries. getLayoutId names the layout the screen is built from. initData attaches
 * the layout manager and adapter, and initViews sets the title and click handlers. Back closes the
 * activity, and the add row shows a long toast.
 */
package com.ralravel.calendar.ui.activitys.calendar;

import android.os.Bundle;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.ralravel.calendar.R;
import com.ralravel.calendar.toolbean.BirthdayBean;
import com.ralravel.calendar.ui.adapter.MemoAdapter;
import com.ralravel.calendar.ui.base.BaseActivity;
import com.ralravel.calendar.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class MemoActivity extends BaseActivity {


    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.iv_add)
    ImageView ivAdd;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_title1)
    TextView tvTitle1;
    @BindView(R.id.iv_delete)
    ImageView ivDelete;
    @BindView(R.id.rv_memo)
    RecyclerView rvMemo;
    @BindView(R.id.ll_add_memo)
    LinearLayout llAddMemo;
    @BindView(R.id.iv_search)
    ImageView ivSearch;
    @BindView(R.id.iv_edit)
    ImageView ivEdit;
    @BindView(R.id.tv_search_result)
    TextView tvSearchResult;
    @BindView(R.id.et_search)
    EditText etSearch;
    @BindView(R.id.iv_cancel)
    ImageView ivCancel;
    @BindView(R.id.rl_search)
    RelativeLayout rlSearch;
    @BindView(R.id.et_memo)
    EditText etMemo;
    /**
     * Holds the BirthdayBean entries handed to MemoAdapter in initData; it starts as an empty
     * list.
     */
    private List<BirthdayBean> memoBeans = new ArrayList<BirthdayBean>();

    @Override
    protected void initData() {
        rvMemo.setLayoutManager(new LinearLayoutManager(this));
        // Each call builds a fresh adapter over memoBeans and replaces any adapter the list
        // already had.
        MemoAdapter adapter = new MemoAdapter(memoBeans);
        rvMemo.setAdapter(adapter);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_memo;
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        tvTitle.setText("备忘录");
        ivBack.setOnClickListener(view -> {
            finish();
        });
        llAddMemo.setOnClickListener(view -> {
            ToastUtils.showLongToast("新增备忘录");
        });
    }
}
