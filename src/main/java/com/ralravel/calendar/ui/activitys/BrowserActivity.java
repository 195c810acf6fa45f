/*
 * Shows one web page inside the app in a WebView. The URL and title arrive as "browser_url" and
 * "browser_title" extras; an empty URL shows a toast and loads nothing. The progress bar is shown
 * when a load starts and hidden, together with the pull-to-refresh spinner, when a page finishes.
 * Pulling down reloads the URL first passed in, and Back walks the WebView history before leaving
 * the activity.
 */
package com.ralravel.calendar.ui.activitys;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.ClientCertRequest;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.gtdev5.geetolsdk.mylibrary.util.ToastUtils;
import com.gtdev5.geetolsdk.mylibrary.util.Utils;
import com.gyf.immersionbar.ImmersionBar;
import com.jwenfeng.library.pulltorefresh.BaseRefreshListener;
import com.jwenfeng.library.pulltorefresh.PullToRefreshLayout;
import com.ralravel.calendar.R;
import com.ralravel.calendar.ui.base.BaseActivity;

public class BrowserActivity extends BaseActivity {
    @BindView(R.id.wv_help)
    WebView wvHelp;
    @BindView(R.id.iv_back)
    ImageView ivTitleBack;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.prv_refresh)
    PullToRefreshLayout pullToRefreshLayout;
    /**
     * Extra keys; AboutActivity passes the same literal strings, so a rename here must be mirrored
     * there.
     */
    public static String BROWSER_URL = "browser_url";

    public static String BROWSER_TITLE = "browser_title";
    @BindView(R.id.progressBar)
    ProgressBar progressBar;
    private boolean isFistIn=true;
    private void initWebView() {
        ImmersionBar.with(this).transparentStatusBar().statusBarDarkFont(false).init();
        WebSettings webSettings = wvHelp.getSettings();
        //启用JavaScript
        webSettings.setJavaScriptEnabled(true);
        webSettings.setUseWideViewPort(true);//手机自适应,webview只是载体，内容是html的
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setSupportZoom(true);//支持缩放，默认为true。是下面那个的前提。
        webSettings.setBuiltInZoomControls(true);//设置内置的缩放控件。若为false，则该WebView不可缩放
        webSettings.setDisplayZoomControls(false);//隐藏原生的缩放控件
        // A cached copy is served even when it is stale, so a pull-to-refresh reload can return
        // the cached page as well.
        webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);//优先使用缓存
        webSettings.setAllowFileAccess(true); //设置可以访问文件
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true); //支持通过JS打开新窗口
        webSettings.setLoadsImagesAutomatically(true); //支持自动加载图片
        webSettings.setDefaultTextEncodingName("utf-8"); //设置编码格式
        webSettings.setBuiltInZoomControls(true);
        // This later call wins over the one near the top, so JavaScript ends up disabled.
        webSettings.setJavaScriptEnabled(false);
        wvHelp.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Runs for each finished page, including a refresh, so it also ends the
                // pull-to-refresh spinner.
                progressBar.setVisibility(View.GONE);
                pullToRefreshLayout.finishRefresh();
            }

            @Override
            public void onReceivedClientCertRequest(WebView view, ClientCertRequest request) {
                super.onReceivedClientCertRequest(view, request);
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request,
                                        WebResourceError error) {
                super.onReceivedError(view, request, error);
            }

            @Override
            public void onScaleChanged(WebView view, float oldScale, float newScale) {
                super.onScaleChanged(view, oldScale, newScale);
            }

            @Override
            public boolean shouldOverrideKeyEvent(WebView view, KeyEvent event) {
                return super.shouldOverrideKeyEvent(view, event);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                progressBar.setVisibility(View.VISIBLE);
                // The default implementation of this overload passes the URL string to the
                // overload below, which loads it into this WebView and returns true, so links stay
                // in the app with the progress bar shown.
                return super.shouldOverrideUrlLoading(view, request);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loading the URL here and returning true keeps navigation in this WebView instead
                // of handing it to another app.
                wvHelp.loadUrl(url);
                return true;
            }

        });


    }

    private void loadUrl(String url) {
        wvHelp.loadUrl(url);
    }

    @Override
    protected void initData() {
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_browcer;
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        // Captured once for the refresh listener; with no extras it is an empty string.
        String url = getIntent().getExtras() != null ? getIntent().getExtras().getString(BROWSER_URL, "") : "";
        // Binding must happen before initWebView, which reads wvHelp and the other bound views.
        ButterKnife.bind(this);
        initWebView();
        // Only pull-down refresh is used, so loadMore below is left empty.
        pullToRefreshLayout.setCanLoadMore(false);
        pullToRefreshLayout.setCanRefresh(true);
        pullToRefreshLayout.setRefreshListener(new BaseRefreshListener() {
            @Override
            public void refresh() {
                wvHelp.loadUrl(url);


            }

            @Override
            public void loadMore() {

            }
        });

        String browserTitle = getIntent().getStringExtra(BROWSER_TITLE);
        if (Utils.isEmpty(browserTitle)) {
            browserTitle = "其他";
        }
        tvTitle.setText(browserTitle);
        ivTitleBack.setVisibility(View.VISIBLE);
        ivTitleBack.setOnClickListener(view -> finish());
        String httpUrl = getIntent().getStringExtra(BROWSER_URL);
        // When this check is true nothing is loaded, and the progress bar is left as the layout
        // set it.
        if (Utils.isEmpty(httpUrl)) {
            ToastUtils.showShortToast("无效地址");
        } else {

                wvHelp.loadUrl(httpUrl);
                progressBar.setVisibility(View.VISIBLE);


        }
    }
    @Override
    public void onBackPressed() {
        // Back first steps through pages visited inside the WebView; it closes the activity only
        // when no history is left.
        if (wvHelp.canGoBack()){
            wvHelp.goBack();
        }else {
            super.onBackPressed();
        }
    }
}
