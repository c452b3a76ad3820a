/*
 * Sends the alarm broadcast to its receiver and reads the AlarmManager shadow for the alarm it
 * arms next. It then fires that alarm's own intent to see the alarm replaced rather than added. It
 * also scans the Application's registered receivers for the actions of the network-change
 * receiver.
 */
package com.mm.android.base.devicemain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.Looper;

import com.mm.android.direct.gdmssphone.NetworkChangeForAppReceiver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowApplication;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's two receivers as the app declares them: AlarmReceiver in the manifest, re-arming
 * itself 10 s ahead each time it fires; NetworkChangeForAppReceiver registered by the Application
 * at start for the Wi-Fi and connectivity changes.
 */
@RunWith(RobolectricTestRunner.class)
public class AppReceiversTest {

    /**
     * The explicit component makes the broadcast reach AlarmReceiver only; the action and the msg
     * extra are what the re-armed intent is later checked against.
     */
    private static Intent alarm(Application app) {
        return new Intent("push_alarm").setComponent(new ComponentName(app.getPackageName(), AlarmReceiver.class.getName()))
                .putExtra("msg", "alarm");
    }

    @Test
    public void theManifestsAlarmReceiverArmsTheNextTickTenSecondsAhead() {
        Application app = RuntimeEnvironment.getApplication();
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        // Read before sending, so the trigger must fall between before + 10000 and now + 10000 ms;
        // for example, before = 1000 requires at least 11000.
        long before = System.currentTimeMillis();

        app.sendBroadcast(alarm(app));
        // sendBroadcast only queues delivery on the main looper; idling the looper runs onReceive.
        shadowOf(Looper.getMainLooper()).idle();

        ShadowAlarmManager.ScheduledAlarm next = shadowOf(alarms).getNextScheduledAlarm();
        assertNotNull(next);
        assertEquals(AlarmManager.RTC_WAKEUP, next.type);
        assertTrue(next.triggerAtTime >= before + 10000 && next.triggerAtTime <= System.currentTimeMillis() + 10000);
        // The saved intent of the pending intent is what fires in 10 s, so it must target
        // AlarmReceiver again and carry the same msg.
        Intent fired = shadowOf(next.operation).getSavedIntent();
        assertEquals(AlarmReceiver.class.getName(), fired.getComponent().getClassName());
        assertEquals("alarm", fired.getStringExtra("msg"));

        // the tick re-arms itself: the same pending intent, replaced
        app.sendBroadcast(fired);
        shadowOf(Looper.getMainLooper()).idle();
        // One alarm and not two: the second tick replaced the first alarm rather than scheduling
        // another.
        assertEquals(1, shadowOf(alarms).getScheduledAlarms().size());
    }

    @Test
    public void theApplicationListensForNetworkChanges() {
        List<String> actions = new ArrayList<>();
        // Robolectric records the registerReceiver calls made while the Application starts, so no
        // activity has to be launched; actions from every matching filter go into one list.
        for (ShadowApplication.Wrapper wrapper : shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers()) {
            if (wrapper.getBroadcastReceiver() instanceof NetworkChangeForAppReceiver) {
                for (int i = 0; i < wrapper.getIntentFilter().countActions(); i++) {
                    actions.add(wrapper.getIntentFilter().getAction(i));
                }
            }
        }
        assertTrue(actions.contains(ConnectivityManager.CONNECTIVITY_ACTION));
        assertTrue(actions.contains(WifiManager.WIFI_STATE_CHANGED_ACTION));
        assertTrue(actions.contains(WifiManager.NETWORK_STATE_CHANGED_ACTION));
    }
}
