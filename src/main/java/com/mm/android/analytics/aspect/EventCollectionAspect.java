/*
 * Reports user actions and module log text to the event collection provider by wrapping
 * intercepted methods. traceEventCall reads the method's annotation, routes it to click, page or
 * module log handling, and then runs the original method. logTimeTaken instead measures and logs
 * how long a method takes. Click and page events forward an EventType's type, object and name
 * through setPropertyWithTarget. Module log text goes to setServerUrl, setChannel or setUserId,
 * depending on the callback name. One shared instance is created when the class loads.
 */
package com.mm.android.analytics.aspect;

import android.text.TextUtils;

import com.mm.android.dahua.utility.LogHelper;
import com.mm.android.mobilecommon.eventCollection.EventCollectionType.EventType;
import com.mm.android.cloud2.ProviderFactory;

import java.lang.reflect.Method;

import org.aspectj.lang.NoAspectBoundException;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.reflect.MethodSignature;

public class EventCollectionAspect {
    /**
     * Set by the static initializer; stays null if construction threw, and getInstance then fails.
     */
    public static EventCollectionAspect instance;
    /**
     * Keeps whatever construction threw, so getInstance can attach it as the cause of its
     * exception.
     */
    private static Throwable initFailureCause;

    static {
        // Catching Throwable keeps a failed construction from breaking class loading; the failure
        // surfaces later, on the first getInstance call.
        try {
            initInstance();
        } catch (Throwable e) {
            initFailureCause = e;
        }
    }

    public static EventCollectionAspect getInstance() {
        if (instance != null) {
            return instance;
        }
        // Reached only when the static initializer failed; the stored failure becomes the
        // exception's cause.
        throw new NoAspectBoundException("com.mm.android.e.d.a.b", initFailureCause);
    }

    public static void handleClickEvent(EventCollectionAspect aspect, Method method, Object arg) {
        aspect.trackClickEvent(method, arg);
    }

    public static void handleLogEvent(EventCollectionAspect aspect, Method method, Object[] args, String methodName) {
        aspect.trackLogEvent(method, args, methodName);
    }

    public static void handlePageEvent(EventCollectionAspect aspect, Method method, Object arg) {
        aspect.trackPageEvent(method, arg);
    }

    // Maps a toggle or split-screen argument onto the matching click event before reporting it
    private void trackClickEvent(Method method, Object arg) {
        // Precondition: the method carries EventBinding, which traceEventCall checks first; the
        // annotated value is only the starting event and may be replaced below.
        EventType eventType = method.getAnnotation(EventBinding.class).eventType();
        switch (eventType) {
            case dm_home_preview_4splitScreen:
                // A non-String argument or unmatched text keeps the annotated 4-split event; for
                // example "Nine" matches case-insensitively and becomes
                // dm_home_preview_9splitScreen.
                if (arg instanceof String) {
                    String screenMode = (String) arg;
                    if (screenMode.equalsIgnoreCase("four")) {
                        eventType = EventType.dm_home_preview_4splitScreen;
                    } else if (screenMode.equalsIgnoreCase("nine")) {
                        eventType = EventType.dm_home_preview_9splitScreen;
                    } else if (screenMode.equalsIgnoreCase("sixteen")) {
                        eventType = EventType.dm_home_preview_16splitScreen;
                    }
                }
                break;
            case dm_home_preview_play:
                // Every toggle case follows one pattern: a non-Boolean argument keeps the
                // annotated event, otherwise true and false pick one of a pair.
                if (!(arg instanceof Boolean)) {
                    break;
                }
                // Here true selects the pause event, not play; the recording cases likewise map
                // true to their close event.
                if ((Boolean) arg) {
                    eventType = EventType.dm_home_preview_pause;
                    break;
                } else {
                    eventType = EventType.dm_home_preview_play;
                    break;
                }
            case dm_home_preview_recording:
                if (!(arg instanceof Boolean)) {
                    break;
                }
                if ((Boolean) arg) {
                    eventType = EventType.dm_home_preview_closeRecording;
                    break;
                } else {
                    eventType = EventType.dm_home_preview_recording;
                    break;
                }
            case dm_home_preview_openVoice:
                if (!(arg instanceof Boolean)) {
                    break;
                }
                // Unlike play and recording, true keeps the annotated open event and false selects
                // the mute or close counterpart, as light, siren and playback voice also do.
                if ((Boolean) arg) {
                    eventType = EventType.dm_home_preview_openVoice;
                    break;
                } else {
                    eventType = EventType.dm_home_preview_mute;
                    break;
                }
            case dm_home_preview_openLight:
                if (!(arg instanceof Boolean)) {
                    break;
                }
                if ((Boolean) arg) {
                    eventType = EventType.dm_home_preview_openLight;
                    break;
                } else {
                    eventType = EventType.dm_home_preview_closeLight;
                    break;
                }
            case dm_home_preview_openSiren:
                if (!(arg instanceof Boolean)) {
                    break;
                }
                if ((Boolean) arg) {
                    eventType = EventType.dm_home_preview_openSiren;
                    break;
                } else {
                    eventType = EventType.dm_home_preview_closeSiren;
                    break;
                }
            case dm_home_playback_recording:
                if (!(arg instanceof Boolean)) {
                    break;
                }
                if ((Boolean) arg) {
                    eventType = EventType.dm_home_playback_closeRecording;
                    break;
                } else {
                    eventType = EventType.dm_home_playback_recording;
                    break;
                }
            case dm_home_playback_openVoice:
                if (!(arg instanceof Boolean)) {
                    break;
                }
                if ((Boolean) arg) {
                    eventType = EventType.dm_home_playback_openVoice;
                    break;
                } else {
                    eventType = EventType.dm_home_playback_mute;
                    break;
                }
            case dm_door_recording:
                if (!(arg instanceof Boolean)) {
                    break;
                }
                if ((Boolean) arg) {
                    eventType = EventType.dm_door_closeRecording;
                    break;
                } else {
                    eventType = EventType.dm_door_recording;
                    break;
                }
            default:
                break;
        }
        LogHelper.i("devtag", "clickevent:" + eventType.name, null);
        // The provider receives the possibly remapped event's type, object and name, while the log
        // line above shows only the name.
        ProviderFactory.getEventCollectionProvider().setPropertyWithTarget(eventType.type, eventType.object, eventType.name);
    }

    private void trackPageEvent(Method method, Object arg) {
        // Reports the PageEvent annotation's event exactly as declared, with no argument-based
        // remapping.
        EventType eventType = method.getAnnotation(PageEvent.class).eventType();
        LogHelper.i("devtag", "pageLifeEvent:" + eventType.name, null);
        ProviderFactory.getEventCollectionProvider().setPropertyWithTarget(eventType.type, eventType.object, eventType.name);
    }

    /**
     * The proceed result is returned, so the intercepted method's return value reaches the
     * caller.
     */
    public Object logTimeTaken(ProceedingJoinPoint joinPoint) throws Throwable {
        String simpleName = ((MethodSignature) joinPoint.getSignature()).getDeclaringType().getSimpleName();
        String methodName = ((MethodSignature) joinPoint.getSignature()).getName();
        long currentTimeMillis = System.currentTimeMillis();
        // Timing spans only proceed; if the method throws, the exception propagates and no
        // duration is logged.
        Object result = joinPoint.proceed();
        // Logged as Class/method:elapsedMillis; for example, a 120 ms call to load on Foo logs
        // Foo/load:120.
        LogHelper.i("devtag_opt_timetake", simpleName + "/" + methodName + ":" + (System.currentTimeMillis() - currentTimeMillis), null);
        return result;
    }

    // Talk and login modules pass the log text first, the play module passes it second
    private void trackLogEvent(Method method, Object[] args, String methodName) {
        Object firstArg = null;
        Object secondArg = null;
        // Missing arguments stay null, which fails the instanceof checks below and leaves logInfo
        // empty.
        if (args != null && args.length > 0) {
            firstArg = args[0];
            if (args.length > 1) {
                secondArg = args[1];
            }
        }
        // Precondition: the method carries ModuleEvent. Module names compare case-insensitively,
        // and any other module leaves logInfo empty.
        String moduleName = method.getAnnotation(ModuleEvent.class).moduleName();
        String logInfo = "";
        if ("TalkDispatcher".equalsIgnoreCase(moduleName) || "LoginModule".equalsIgnoreCase(moduleName)) {
            if (firstArg instanceof String) {
                logInfo = (String) firstArg;
            }
        } else if ("PlayDispatcher".equalsIgnoreCase(moduleName) && (secondArg instanceof String)) {
            logInfo = (String) secondArg;
        }
        // Callback names match case-insensitively; each branch logs the text, then forwards it
        // only when it is non-empty, and other names do nothing.
        if ("onProgressStatus".equalsIgnoreCase(methodName)) {
            LogHelper.i("devtag", "ProgressStatus:\n" + logInfo, null);
            if (!TextUtils.isEmpty(logInfo)) {
                ProviderFactory.getEventCollectionProvider().setServerUrl(logInfo);
                return;
            }
            return;
        }
        if ("onStreamLogInfo".equalsIgnoreCase(methodName)) {
            LogHelper.i("devtag", "StreamLogInfo:\n" + logInfo, null);
            if (!TextUtils.isEmpty(logInfo)) {
                ProviderFactory.getEventCollectionProvider().setChannel(logInfo);
                return;
            }
            return;
        }
        if ("onP2PLogInfo".equalsIgnoreCase(methodName)) {
            LogHelper.i("devtag", "P2PlogInfo:\n" + logInfo, null);
            if (!TextUtils.isEmpty(logInfo)) {
                ProviderFactory.getEventCollectionProvider().setUserId(logInfo);
            }
        }
    }

    /**
     * Entry point for intercepted calls: reports first, then proceeds, returning the original
     * method's result unchanged.
     */
    public Object traceEventCall(ProceedingJoinPoint joinPoint) throws Throwable {
        MethodSignature signature = (MethodSignature) joinPoint.getSignature();
        String simpleName = signature.getDeclaringType().getSimpleName();
        String methodName = signature.getName();
        LogHelper.i("devtag", methodName + "  " + simpleName, null);
        Object[] args = joinPoint.getArgs();
        Object firstArg = null;
        // firstArg stays null when there are no arguments or the first is null, so no instanceof
        // test in the handlers matches.
        if (!(args == null || args.length <= 0 || args[0] == null)) {
            firstArg = args[0];
        }
        Method method = signature.getMethod();
        // Annotations are checked in this order and only the first present one is handled, so a
        // method with both EventBinding and PageEvent reports only the click.
        if (method.isAnnotationPresent(EventBinding.class)) {
            handleClickEvent(this, signature.getMethod(), firstArg);
        } else if (method.isAnnotationPresent(PageEvent.class)) {
            handlePageEvent(this, method, firstArg);
        } else if (method.isAnnotationPresent(ModuleEvent.class)) {
            // Log handling needs the whole argument array and the method name, not just the first
            // argument.
            handleLogEvent(this, method, args, methodName);
        }
        // Tracking runs before the method itself, so events are recorded even if the method then
        // throws.
        return joinPoint.proceed();
    }

    private static void initInstance() {
        instance = new EventCollectionAspect();
    }
}
