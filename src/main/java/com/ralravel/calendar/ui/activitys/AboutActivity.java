/*
 * Builds the about screen: the title bar, the app name followed by the installed version, three
 * rows that open BrowserActivity with a URL and a title extra, and a cache-size label whose row
 * asks before clearing the internal cache. All listeners are attached in initViews. The help row
 * reads its URL from the update data fetched once from DataSaveUtils in that method, and the clear
 * dialog writes its result straight back into the label.
 */
package com.ralravel.calendar.ui.activitys;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import butterknife.BindView;

import com.gtdev5.geetolsdk.mylibrary.beans.UpdateBean;
import com.gtdev5.geetolsdk.mylibrary.util.DataSaveUtils;
import com.gyf.immersionbar.ImmersionBar;
import com.ralravel.calendar.R;
import com.ralravel.calendar.ui.base.BaseActivity;
import com.ralravel.calendar.utils.DataCleanManager;

import java.io.File;

/**
 * 关于界面
 */
public class AboutActivity extends BaseActivity {

    @BindView(R.id.ll_clear)
    LinearLayout llClear;
    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_clear)
    TextView tvClear;
    @BindView(R.id.ll_user)
    LinearLayout llUser;
    @BindView(R.id.ll_privacy)
    LinearLayout llPrivacy;
    @BindView(R.id.tv_app_name)
    TextView tvAppName;
    @BindView(R.id.ll_helper)
    LinearLayout llHelper;
    private UpdateBean bean;

    private static File file;
    /**
     * Returns the byte length of f when it exists and is a regular file, logging the name and size
     * to standard output; a missing file or a directory gives 0.
     */
    public static long getFileSize1(File f) {
        if (f.exists() && f.isFile()) {
            String fileName = f.getName();
            System.out.println("文件" + fileName + "的大小是：" + f.length());
            return f.length();
        }
        return 0;
    }

    private void showDialog(TextView textView) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("清除缓存");
        builder.setMessage("清除缓存,给手机瘦身吧!");
        builder.setNegativeButton("取消", (di, i) -> {
        });
        builder.setPositiveButton("确定", (di, i) -> {
            DataCleanManager.cleanInternalCache(AboutActivity.this);
            // Only the confirm button clears anything, and the label is then set to a fixed "0.0
            // K" instead of asking DataCleanManager for the size again.
            textView.setText("0.0 K");
        });
        builder.show();
    }

    @Override
    protected void initData() {
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_about;
    }

    /**
     * Reads versionName from the PackageManager for this package; any exception is printed and
     * replaced by a readable fallback, so the name line still gets text.
     */
    public String getVersion() {
        try {
            PackageManager manager = this.getPackageManager();
            PackageInfo info = manager.getPackageInfo(this.getPackageName(), 0);
            return info.versionName;
        } catch (Exception e) {
            e.printStackTrace();
            return "无法获取到版本号";
        }
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        ImmersionBar.with(this).transparentStatusBar().statusBarDarkFont(false).init();
        tvTitle.setText("关于我们");
        ivBack.setOnClickListener(view -> finish());
        bean = DataSaveUtils.getInstance().getUpdate();
        tvAppName.setText(getResources().getString(R.string.app_name) + " v" + getVersion());
        llPrivacy.setOnClickListener(view -> {
            Intent intent = new Intent(AboutActivity.this, BrowserActivity.class);
            intent.putExtra("browser_url", "https://cdn.web.example/hbmzr/zr/privacy_policy.html");
            intent.putExtra("browser_title", "隐私政策");
            startActivity(intent);
        });
        llUser.setOnClickListener(view -> {
            Intent intent = new Intent(AboutActivity.this, BrowserActivity.class);
            intent.putExtra("browser_url", "https://cdn.web.example/hbmzr/zr/user_agreemen.html");
            intent.putExtra("browser_title", "用户协议");
            startActivity(intent);
        });
        llHelper.setOnClickListener(view -> {
            Intent intent = new Intent(AboutActivity.this, BrowserActivity.class);
            // With no stored update data, the help page is opened with an empty URL extra.
            intent.putExtra("browser_url", bean == null ? "" : bean.getHpurl());
            intent.putExtra("browser_title", "帮助");
            startActivity(intent);
        });
        // Only the text "Byte" in the size string is rewritten, so a value such as "512Byte" shows
        // as "512 K", while other units pass through unchanged.
        tvClear.setText(DataCleanManager.getCacheSize(AboutActivity.this).replace("Byte", " K"));
        llClear.setOnClickListener(view -> showDialog(tvClear));
    }
}
