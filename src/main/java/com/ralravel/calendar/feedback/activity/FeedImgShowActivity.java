/*
 * Parses the intent's picture list once and shares it between a PagerAdapter, which builds one
 * ImageView per page, and a page listener, which rewrites the counter in the title. Pages are
 * created and removed as the pager asks, so only the pages it keeps alive hold a view. The
 * starting page is set after both adapter and listener are in place, and the title is then written
 * directly for it.
 */
package com.ralravel.calendar.feedback.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ralravel.calendar.R;
import com.ralravel.calendar.ui.base.BaseActivity;
import com.gtdev5.geetolsdk.mylibrary.beans.ServiceDetailBean;

import java.util.List;

/** A feedback's pictures ("datas", JSON) one a page, from the one at "pos"; the title counts them. */
public class FeedImgShowActivity extends BaseActivity {
    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.vp_img)
    ViewPager vpImg;

    @Override
    public int getLayoutId() {
        return R.layout.activity_feed_img_show;
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        ivBack.setOnClickListener(view -> finish());
        // The list must arrive as JSON under "datas"; it is read once and captured by the adapter
        // and the listener below.
        List<ServiceDetailBean.ImgBean> images = new Gson().fromJson(getIntent().getStringExtra("datas"),
                new TypeToken<List<ServiceDetailBean.ImgBean>>() { }.getType());
        vpImg.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return images.size();
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                // Each page's key object is the ImageView that instantiateItem returns, so
                // identity is the test.
                return view == object;
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                ImageView image = new ImageView(FeedImgShowActivity.this);
                // Glide loads the picture from its path asynchronously into the new page.
                Glide.with(image).load(images.get(position).getPath()).into(image);
                container.addView(image);
                return image;
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                // The object is the same ImageView instantiateItem returned, so it can be removed
                // directly.
                container.removeView((View) object);
            }
        });
        vpImg.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // position is zero-based, so the first of 3 pictures reads 1/3.
                tvTitle.setText((position + 1) + "/" + images.size());
            }
        });
        int pos = getIntent().getIntExtra("pos", 0);
        vpImg.setCurrentItem(pos);
        // Selecting the page that is already current, as pos 0 is, fires no onPageSelected, so the
        // title is set here; pos 2 of 5 pictures reads 3/5.
        tvTitle.setText((pos + 1) + "/" + images.size());
    }
}
