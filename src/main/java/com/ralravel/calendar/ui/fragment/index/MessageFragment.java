/*
 * The news tab. When its view is built, it requests the list of news channels. It parses the reply
 * into MessageListBean and fills its ViewPager with a CalendarFragment.ViewPagerAdapter built from
 * the channel names, then connects the SmartTabLayout to the pager. Nothing is shown until the
 * reply arrives. A failed request or unparseable reply leaves the pager empty.
 */
package com.ralravel.calendar.ui.fragment.index;

import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.ralravel.calendar.R;
import com.ralravel.calendar.ui.base.BaseFragment;
import com.ralravel.calendar.ui.bean.MessageListBean;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

/** The news tab: a page of news for each channel of news/channel, as under the calendar. */
public class MessageFragment extends BaseFragment {
    @BindView(R.id.smart_tablayout)
    SmartTabLayout smartTablayout;
    @BindView(R.id.viewPager)
    ViewPager viewPager;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_message;
    }

    @Override
    protected void initView() {
        // This runs in initView, which BaseFragment calls on every onCreateView, so each recreated
        // view asks for the channels again.
        OkHttpUtils.get()
                .url("https://api.jisuapi.com/news/channel")
                .addParams("appkey", "YOUR_JISUAPI_APPKEY")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            MessageListBean channels = new Gson().fromJson(response, MessageListBean.class);
                            // The reply can come after the view is gone. In that case the bound
                            // views belong to a destroyed layout, so they are left alone.
                            if (channels.getResult() != null && getView() != null) {
                                viewPager.setAdapter(new CalendarFragment.ViewPagerAdapter(getChildFragmentManager(), channels.getResult(), 5));
                                // The tabs are connected only after the pager has its adapter,
                                // because the tab layout builds its tabs from that adapter.
                                smartTablayout.setViewPager(viewPager);
                            }
                        } catch (JsonSyntaxException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }
}
