/*
 * Binds each picture of a feedback to an item_feed_img row, loading its path with Glide into the
 * row's image view; the list may start as null and be filled later.
 */
package com.ralravel.calendar.feedback.adapter;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.gtdev5.geetolsdk.mylibrary.beans.ServiceDetailBean;
import com.ralravel.calendar.R;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** A feedback's pictures, each loaded from its address. */
public class FeedImgShowAdapter extends BaseQuickAdapter<ServiceDetailBean.ImgBean, BaseViewHolder> {

    public FeedImgShowAdapter(@Nullable List<ServiceDetailBean.ImgBean> data) {
        super(R.layout.item_feed_img, data);
    }

    @Override
    protected void convert(@NotNull BaseViewHolder helper, ServiceDetailBean.ImgBean item) {
        // Glide loads asynchronously, and a new load into a recycled row's view replaces that
        // view's earlier request.
        Glide.with(getContext()).load(item.getPath()).into((ImageView) helper.getView(R.id.iv_img));
    }
}
