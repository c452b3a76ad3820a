package com.mm.android;

import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Map;

/**
 * Host work: on a device each start of the app is a new process, while Robolectric makes a new
 * Application for every test in the same JVM. Before each Application is made, this clears the
 * router's process-wide state (its init flags and the providers it created with the previous
 * Application), the default event bus, the login component's kept device logins, the kept device
 * store, the message tab's kept entries, the player stand-in's players and the timers still
 * running, so the app's ARouter.init runs again and no screen, player or timer of an earlier test
 * takes or posts events, as in a new process.
 */
public class FreshProcess implements TestEnvironmentLifecyclePlugin {
    @Override
    public void onSetupApplicationState() {
        try {
            ClassLoader loader = Thread.currentThread().getContextClassLoader();
            setFlag(Class.forName("com.alibaba.android.arouter.launcher.ARouter", true, loader), "hasInit");
            setFlag(Class.forName("com.alibaba.android.arouter.launcher._ARouter", true, loader), "hasInit");
            Method clear = Class.forName("com.alibaba.android.arouter.core.Warehouse", true, loader).getDeclaredMethod("clear");
            clear.setAccessible(true);
            clear.invoke(null);
            // a new process has no event bus yet: the last test's screens stay registered on the old one
            Field bus = Class.forName("org.greenrobot.eventbus.EventBus", true, loader).getDeclaredField("defaultInstance");
            bus.setAccessible(true);
            bus.set(null, null);
            // the one login component stays (the SDK wrappers keep it), without the devices it kept
            Class<?> logins = Class.forName("com.lorreno.common.login.LoginManager", true, loader);
            Field instance = logins.getDeclaredField("sInstance");
            instance.setAccessible(true);
            if (instance.get(null) != null) {
                logins.getMethod("delAllDevices").invoke(instance.get(null));
            }
            // nor an open device store: the last test's account and its devices stay in the kept helper
            Class.forName("com.mm.android.mobilecommon.cloud.db.DatabaseHelper", true, loader).getMethod("clearHelper").invoke(null);
            // nor the message tab's kept entries: the last test's account's cloud entries
            Field messages = Class.forName("com.mm.android.message.center.MessageCenterManager", true, loader).getDeclaredField("instance");
            messages.setAccessible(true);
            messages.set(null, null);
            // nor a player: one the last test left playing would go on posting its time to the new main looper
            Class<?> players = Class.forName("nativebridge.PlayManagerNatives", true, loader);
            Field all = players.getDeclaredField("PLAYERS");
            all.setAccessible(true);
            for (Object handle : new ArrayList<>(((Map<?, ?>) all.get(null)).keySet())) {
                players.getMethod("destroyObject", long.class).invoke(null, handle);
            }
            // nor a timer: a door call left ringing (its heartbeat) or a view's timer would go on posting to the
            // main looper of later tests, whose message list can then turn into a loop that hangs the run
            for (Thread thread : Thread.getAllStackTraces().keySet()) {
                if ("java.util.TimerThread".equals(thread.getClass().getName())) {
                    cancel(thread);
                }
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** What Timer.cancel does, for a timer thread whose Timer the last test's objects kept. */
    private static void cancel(Thread timer) throws ReflectiveOperationException {
        Field queue = timer.getClass().getDeclaredField("queue");
        queue.setAccessible(true);
        Object tasks = queue.get(timer);
        Field open = timer.getClass().getDeclaredField("newTasksMayBeScheduled");
        open.setAccessible(true);
        Method clear = tasks.getClass().getDeclaredMethod("clear");
        clear.setAccessible(true);
        synchronized (tasks) {
            open.setBoolean(timer, false);
            clear.invoke(tasks);
            tasks.notify();
        }
    }

    private static void setFlag(Class<?> type, String name) throws ReflectiveOperationException {
        Field flag = type.getDeclaredField(name);
        flag.setAccessible(true);
        flag.setBoolean(null, false);
    }
}
