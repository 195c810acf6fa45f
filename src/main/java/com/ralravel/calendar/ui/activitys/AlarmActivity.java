/*
 * Shows a fired reminder: the title and date extras fill the text, one of six backgrounds is
 * picked at random, and the phone vibrates once. The stop button cancels the pending
 * "com.gcc.alarm" broadcast and closes the screen. The snooze button schedules that broadcast ten
 * minutes ahead with the same extras, so RepeatingAlarm reopens this activity then. alarm() and
 * cancleAlarm() build matching intents, so the cancel finds what the snooze scheduled.
 */
package com.ralravel.calendar.ui.activitys;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Vibrator;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.gyf.immersionbar.ImmersionBar;
import com.ralravel.calendar.R;
import com.ralravel.calendar.receivers.RepeatingAlarm;

import java.util.Random;

/**
 * 闹钟响应界面
 */
public class AlarmActivity extends Activity {

    Vibrator vibrator;
    String eventTitle;
    String eventDate;
    /**
     * Its length must stay at six to match nextInt(6) in onCreate; otherwise the random index can
     * fall outside the array or skip images.
     */
    int[] alarmBackgrounds = new int[]{R.mipmap.alarm_bg01, R.mipmap.alarm_bg02, R.mipmap.alarm_bg03, R.mipmap.alarm_bg04, R.mipmap.alarm_bg05, R.mipmap.alarm_bg06};
    @BindView(R.id.tv_date)
    TextView tvDate;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.image)
    ImageView image;
    @BindView(R.id.tv_stop)
    TextView tvStop;
    @BindView(R.id.tv_tuichi)
    TextView tvTuichi;
    MediaPlayer mediaPlayer;

    private void alarm() {

        AlarmManager alarm = (AlarmManager) this.getSystemService(ALARM_SERVICE);
        long currentMillis = System.currentTimeMillis();//得到系统当前的毫秒值
        //在当前时间上加上10分钟后再次触发
        long startMillis = currentMillis + (10000 * 60);
        //设置触发Receiver的Intent
        Intent intent = new Intent(this, RepeatingAlarm.class);
        intent.setAction("com.gcc.alarm");
        intent.putExtra("title", eventTitle);
        intent.putExtra("date", eventDate);
        // 10000 * 60 is 600,000 ms, which is ten minutes. Request code 0 with the same component
        // and action yields the same PendingIntent, and FLAG_UPDATE_CURRENT swaps in the new
        // extras, so repeated snoozes keep one pending alarm instead of stacking them.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        // RTC_WAKEUP counts wall-clock time and wakes the device; set() replaces any earlier alarm
        // registered with this same PendingIntent.
        alarm.set(AlarmManager.RTC_WAKEUP, startMillis, pendingIntent);
    }

    private void cancleAlarm() {
        Intent intent = new Intent(this, RepeatingAlarm.class);
        intent.setAction("com.gcc.alarm");
        // Extras are not part of PendingIntent matching, so this bare intent with the same action,
        // component and request code 0 finds the one alarm() registered.
        PendingIntent sender = PendingIntent.getBroadcast(this, 0, intent, 0);
        AlarmManager am = (AlarmManager) getSystemService(ALARM_SERVICE);
//取消闹钟
        am.cancel(sender);
    }

    public void alarmOialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);  //先得到构造器
        builder.setMessage("你有未处理的事件"); //设置提示信息；
        builder.setPositiveButton("稍后提醒", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                alarm();
                finish();
            }
        });
        builder.setNegativeButton("停止", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                cancleAlarm();
                finish();
            }
        });
        // setCanceledOnTouchOutside is applied to the shown dialog, so a tap outside it does not
        // dismiss it without a choice.
        builder.show().setCanceledOnTouchOutside(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aty_alarm);
        ButterKnife.bind(this);
        ImmersionBar.with(this).transparentStatusBar().statusBarDarkFont(false).init();
        Intent mIntent = getIntent();
        eventTitle = mIntent.getStringExtra("title");
        eventDate = mIntent.getStringExtra("date");

        // A missing date extra appears as the text "null", because string concatenation turns null
        // into that word.
        tvDate.setText(eventDate + "  " + getResources().getString(R.string.app_name) + "提醒您");
        tvTitle.setText(eventTitle);
        Random r = new Random();
        int i = r.nextInt(6);
        int alarmImages = alarmBackgrounds[i];
        Glide.with(image)
                .load(alarmImages)
                .into(image);
        vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        // Pattern: wait 100 ms, vibrate 1500 ms, pause 100 ms, vibrate 1500 ms; repeat index -1
        // plays it once.
        vibrator.vibrate(new long[]{100, 1500, 100, 1500}, -1);

        tvStop.setOnClickListener(view -> {
            cancleAlarm();
            finish();
        });
        tvTuichi.setOnClickListener(view -> {
            alarm();//一旦退迟就继续触发闹钟
            finish();
        });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (vibrator != null) {
            vibrator.cancel();
        }
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
            }
            mediaPlayer.release();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Vibration stops as soon as the screen is hidden, not only when it is destroyed.
        vibrator.cancel();
    }
}
