/*
 * Opens the picture picker with cropping as soon as the views are set up. It saves the chosen
 * image's location to shared preferences and then closes itself. A caller that started it for a
 * result gets code 99 when an image was stored; otherwise the activity finishes without setting a
 * result.
 */
package com.ralravel.calendar.ui.activitys.tools;

import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;

import com.gyf.immersionbar.ImmersionBar;
import com.wildma.pictureselector.PictureBean;
import com.wildma.pictureselector.PictureSelector;
import com.ralravel.calendar.R;
import com.ralravel.calendar.ui.base.BaseActivity;
import com.ralravel.calendar.utils.shared.SharedPreferenceUtils;

public class ChooseImgActivity extends BaseActivity {

    @Override
    public int getLayoutId() {
        return R.layout.activity_choose;
    }

    @Override
    protected void initData() {

    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        ImmersionBar.with(this).transparentStatusBar().statusBarDarkFont(true).init();
        //请求码 21，在 onActivityResult 中接收选择结果
        PictureSelector.create(this, 21)
                .selectPicture(true, 200, 200, 1, 1);//启动裁剪
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 21, the one used in initViews, together with a non-null Intent counts
        // as a selection. Anything else falls through to the finish below.
        if (requestCode == 21 && data != null) {
            PictureBean pictureBean = data.getParcelableExtra("picture_result");
            String imgPath="";
            // A cropped picture is stored as its file path and an uncropped one as its Uri string,
            // so code reading the saved value must accept either form.
            if (pictureBean.isCut()) {//裁剪过
                imgPath=pictureBean.getPath();
            } else {
                imgPath = String.valueOf(pictureBean.getUri());
            }
            SharedPreferenceUtils.getInstance(this).setImg(imgPath);
            // Callers check 99 to know that a new image was saved; the Intent carries no extra
            // data.
            setResult(99,new Intent());
            finish();
        }
        finish();
    }
}
