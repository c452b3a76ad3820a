/*
 * Each broadcast this receiver gets is logged and schedules another broadcast to this same
 * receiver 10 seconds later, as an exact wake-up alarm. The result is a chain that keeps firing.
 * On API levels below KitKat nothing is scheduled, so the chain stops after one receipt.
 */
package com.mm.android.base.devicemain;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.mm.android.mobilecommon.utils.LogUtil;

public class AlarmReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        String msg = intent.getStringExtra("msg");
        LogUtil.i("info2","AlarmReceiver,msg=" + msg);
                AlarmManager manager = (AlarmManager) context.getSystemService(context.ALARM_SERVICE);
                if(manager == null){
                    return;
                }
                Intent sender = new Intent("push_alarm");
                // The explicit component makes the alarm reach this class, not just any receiver
                // of push_alarm.
                sender.setComponent(new ComponentName(context.getPackageName(),"com.mm.android.base.devicemain.AlarmReceiver"));
                sender.putExtra("msg","alarm");
                // Request code 0 makes the same PendingIntent be reused, so each new alarm replaces
                // the last.
                PendingIntent pi = PendingIntent.getBroadcast(context.getApplicationContext(), 0,sender , PendingIntent.FLAG_IMMUTABLE);
                // 10*1000 gives 10 000 ms after the current wall-clock time, matching the
                // RTC_WAKEUP clock below.
                long triggerAtTime = System.currentTimeMillis() + 10*1000;
            // From M on, the alarm may also fire while the device is idle; KitKat to L uses plain
            // exact timing.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                manager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP,triggerAtTime, pi);
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                manager.setExact(AlarmManager.RTC_WAKEUP,triggerAtTime, pi);
            }
    }
    }
