/*
 * Turns alarm broadcasts into the on-screen reminder: each recognised action copies the "title"
 * and "date" extras into a new intent for AlarmActivity and starts it as a new task.
 * AlarmActivity's snooze schedules a "com.gcc.alarm" broadcast back to this receiver through
 * AlarmManager, so a snoozed reminder returns through onReceive and the screen opens again.
 */
package com.ralravel.calendar.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ralravel.calendar.ui.activitys.AlarmActivity;

/**
 * Forwards the five calendar reminder actions and AlarmActivity's snooze to AlarmActivity with the "title" and "date" extras
 * passed through unchanged. A null action or any other action returns without starting anything.
 */
public class RepeatingAlarm extends BroadcastReceiver{
    /**
     * Scratch holders for the extras; each matched branch overwrites both before they are copied
     * out below, so no value carries over from an earlier broadcast.
     */
    String alarmTitle;
    String alarmDate;
    @Override
    public void onReceive(Context context, Intent intent) {
        Intent mIntent;
        if (intent.getAction()!=null) {
            if (intent.getAction().equals("com.calendar.richeng") || intent.getAction().equals("com.gcc.alarm")) {
                alarmTitle = intent.getStringExtra("title");
                alarmDate = intent.getStringExtra("date");
                mIntent=new Intent(context, AlarmActivity.class);

            }else if (intent.getAction().equals("com.calendar.daiban")){
                alarmTitle = intent.getStringExtra("title");
                alarmDate = intent.getStringExtra("date");
                mIntent=new Intent(context, AlarmActivity.class);
            }else if (intent.getAction().equals("com.calendar.shengri")){
                alarmTitle = intent.getStringExtra("title");
                alarmDate = intent.getStringExtra("date");
                mIntent=new Intent(context, AlarmActivity.class);
            }else if (intent.getAction().equals("com.calendar.jinianri")){
                alarmTitle = intent.getStringExtra("title");
                alarmDate = intent.getStringExtra("date");
                mIntent =new Intent(context, AlarmActivity.class);
            }else if (intent.getAction().equals("com.calendar.daoshuri")){
                alarmTitle = intent.getStringExtra("title");
                alarmDate = intent.getStringExtra("date");
                mIntent =new Intent(context, AlarmActivity.class);
            }else {
                // Returning here is what lets mIntent be used below: every other branch assigns
                // it, so the compiler sees it as definitely assigned.
                return;
            }

            mIntent.putExtra("title", alarmTitle);
            mIntent.putExtra("date", alarmDate);
            // A receiver's Context is not an Activity, so startActivity needs
            // FLAG_ACTIVITY_NEW_TASK here or Android rejects the call.
            mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(mIntent);
        }
    }
}
