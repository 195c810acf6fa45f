/*
 * Shows the first ten news items of one channel from the news/get service. initView creates the
 * adapter with an empty list and sets the tap handler. onLazyLoad then fetches the items and swaps
 * the parsed list into that same adapter, so initView must have run first. A tap opens the item's
 * url in BrowserActivity, titled with the item's title.
 */
package com.ralravel.calendar.ui.fragment.tools;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.ralravel.calendar.R;
import com.ralravel.calendar.ui.activitys.BrowserActivity;
import com.ralravel.calendar.ui.base.BaseFragment;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/** The news of one channel (news/get), loaded when the page is first shown; a tap opens the item's page. */
public class MessageCalendarItemFragment extends BaseFragment {
    private static final String ARG_TYPE = "type";
    private static final String ARG_CHANNEL = "channel";

    @BindView(R.id.rv_news)
    RecyclerView rvNews;
    /**
     * Created in initView and filled by the reply callback. The tap handler reads items from it by
     * position.
     */
    private NewsAdapter adapter;

    public static Fragment newInstance(int type, String channel) {
        MessageCalendarItemFragment fragment = new MessageCalendarItemFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_TYPE, type);
        args.putString(ARG_CHANNEL, channel);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_message_item;
    }

    @Override
    protected void initView() {
        adapter = new NewsAdapter(new ArrayList<>());
        rvNews.setLayoutManager(new LinearLayoutManager(mContext));
        // With nested scrolling off, the list does not pass its scroll deltas to a
        // nested-scrolling parent.
        rvNews.setNestedScrollingEnabled(false);
        rvNews.setAdapter(adapter);
        adapter.setOnItemClickListener((baseQuickAdapter, view, position) -> {
            // position indexes the adapter's current data, which is the last list a reply set.
            News news = adapter.getData().get(position);
            startActivity(new Intent(mContext, BrowserActivity.class)
                    .putExtra(BrowserActivity.BROWSER_URL, news.url)
                    .putExtra(BrowserActivity.BROWSER_TITLE, news.title));
        });
    }

    @Override
    protected void onLazyLoad() {
        // start 0 and num 10 ask for the first ten items; nothing here requests more.
        OkHttpUtils.get()
                .url("https://api.jisuapi.com/news/get")
                .addParams("appkey", "YOUR_JISUAPI_APPKEY")
                .addParams("channel", getArguments().getString(ARG_CHANNEL))
                .addParams("start", "0")
                .addParams("num", "10")
                .build()
                .execute(new StringCallback() {
                    // A failed request leaves the list as it is, which on first load is empty.
                    @Override
                    public void onError(Call call, Exception e, int id) {
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            // Gson fills the package-private fields by JSON key name: result,
                            // list, and each item's title, time, src, pic and url. Keys the reply
                            // lacks stay null.
                            NewsReply reply = new Gson().fromJson(response, NewsReply.class);
                            // result is null when the reply has no result object. getView() is
                            // null once the fragment's view is gone, and then the list is left
                            // alone.
                            if (reply.result != null && getView() != null) {
                                adapter.setList(reply.result.list);
                            }
                        } catch (JsonSyntaxException e) {
                            // A reply that is not valid JSON is only logged and leaves the list
                            // unchanged.
                            e.printStackTrace();
                        }
                    }
                });
    }

    /** The news/get reply. */
    static class NewsReply {
        Result result;

        static class Result {
            List<News> list;
        }
    }

    static class News {
        String title;
        String time;
        String src;
        String pic;
        String url;
    }

    static class NewsAdapter extends BaseQuickAdapter<News, BaseViewHolder> {
        NewsAdapter(List<News> data) {
            super(R.layout.item_news, data);
        }

        @Override
        protected void convert(BaseViewHolder holder, News news) {
            // The info line is src, two spaces, then time; a null field shows as "null" through
            // string concatenation.
            holder.setText(R.id.tv_news_title, news.title).setText(R.id.tv_news_info, news.src + "  " + news.time);
            ImageView pic = holder.getView(R.id.iv_news_pic);
            // Glide.with(pic) ties the load to the image view, and the launcher icon shows until
            // the picture arrives.
            Glide.with(pic).load(news.pic).placeholder(R.mipmap.ic_launcher).into(pic);
        }
    }
}
