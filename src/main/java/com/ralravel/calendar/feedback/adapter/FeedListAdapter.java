/*
 * Fills one item_feed row per feedback entry with its type, a state icon, a content line and its
 * add time. Rows come from the constructor's list, which may be null, or from later replaceData
 * calls.
 */
package com.ralravel.calendar.feedback.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.gtdev5.geetolsdk.mylibrary.beans.ServiceDetailBean;
import com.gtdev5.geetolsdk.mylibrary.util.Utils;
import com.ralravel.calendar.R;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** The user's feedback: its type, the first line of its content, its time and its state, as the detail shows them. */
public class FeedListAdapter extends BaseQuickAdapter<ServiceDetailBean, BaseViewHolder> {

    public FeedListAdapter(@Nullable List<ServiceDetailBean> data) {
        super(R.layout.item_feed, data);
    }

    @Override
    protected void convert(@NotNull BaseViewHolder helper, ServiceDetailBean item) {
        // Status 99 picks ic_yjj, 2 picks ic_yhf, and any other value, for example 1, falls
        // through to ic_dhf.
        int state = item.getStatus() == 99 ? R.mipmap.ic_yjj : item.getStatus() == 2 ? R.mipmap.ic_yhf : R.mipmap.ic_dhf;
        // The title is shown when it is not empty; otherwise the description stands in for it.
        helper.setText(R.id.tv_feed_type, item.getType())
                .setImageResource(R.id.iv_state, state)
                .setText(R.id.tv_content, Utils.isNotEmpty(item.getTitle()) ? item.getTitle() : item.getDescribe())
                .setText(R.id.tv_time, item.getAddtime());
    }
}
