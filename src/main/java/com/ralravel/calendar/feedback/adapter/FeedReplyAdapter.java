/*
 * Binds each reply to an item_feed_reply row with its author, time and text, one row per ReplyBean
 * in list order.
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

/** The replies to a feedback: who wrote it (the staff member, or 我), when, and the text. */
public class FeedReplyAdapter extends BaseQuickAdapter<ServiceDetailBean.ReplyBean, BaseViewHolder> {

    public FeedReplyAdapter(@Nullable List<ServiceDetailBean.ReplyBean> data) {
        super(R.layout.item_feed_reply, data);
    }

    @Override
    protected void convert(@NotNull BaseViewHolder helper, ServiceDetailBean.ReplyBean item) {
        // An empty staff field marks the user's own reply, so 我 is shown; any non-empty staff name
        // is shown as it is.
        helper.setText(R.id.tv_name, Utils.isEmpty(item.getStaff()) ? "我" : item.getStaff())
                .setText(R.id.tv_time, item.getAddtime())
                .setText(R.id.tv_content, item.getDescribe());
    }
}
