/*
 * Checks the help page: the class returned by the Flutter provider is launched through
 * Robolectric, and it must start a cached engine whose first route is a JSON object of feature
 * flags. engine() looks the engine up in the cache by its id, and call plays the Dart side by
 * sending a MethodCall on the common channel and recording which Result callback fires. The tests
 * check the flags against OEMMoudle, the replies to a call the host serves and one it does not,
 * that exitPage finishes the page, and that back pops a Flutter route instead of closing the page.
 */
package com.mm.android.fluttermodule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

import com.alibaba.android.arouter.launcher.ARouter;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mm.android.cloud2.ProviderFactory;
import com.mm.android.fluttermodule.me.FlutterHelpActivity;
import com.mm.android.mobilecommon.nosaas.oem.OEMMoudle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.embedding.engine.FlutterEngineCache;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

/**
 * The help page (Me > help): the class the Flutter provider names opens on a cached engine with the
 * app's feature flags as its first route, and the page's calls on the common channel are served.
 * The test plays the Dart side through the engine's messenger.
 */
@RunWith(RobolectricTestRunner.class)
public class FlutterHelpPageTest {

    /**
     * The channel name the host listens on; a different name would leave calls unanswered.
     */
    private static final String CHANNEL = "com.dahuatech.dmss.commonAction";

    private FlutterHelpActivity openHelpPage() {
        Application app = RuntimeEnvironment.getApplication();
        ARouter.init(app);
        // The provider must name FlutterHelpActivity; the launch intent is built from that
        // returned class.
        Class<?> page = ProviderFactory.getFlutterFunProvider().getTargetClass();
        assertEquals(FlutterHelpActivity.class, page);
        // setup runs create, start and resume, so the page has created and cached its engine
        // before engine() looks it up.
        return Robolectric.buildActivity(FlutterHelpActivity.class, new Intent(app, page)).setup().get();
    }

    private static FlutterEngine engine() {
        // The engine must be cached under this id, or the assertNotNull below fails.
        FlutterEngine engine = FlutterEngineCache.getInstance().get("my_flutter_engine");
        assertNotNull(engine);
        return engine;
    }

    /** Sends a method call as the Dart side does and returns what the host replied (null: no reply). */
    private static List<String> call(String method) {
        final List<String> replies = new ArrayList<>();
        // The list is returned right after send, so it holds only replies delivered before send
        // returns; an empty list means no reply had arrived by then.
        engine().getDartExecutor().send(CHANNEL, new MethodCall(method, null), new MethodChannel.Result() {
            @Override
            public void success(Object result) {
                replies.add("success");
            }

            @Override
            public void error(String errorCode, String errorMessage, Object errorDetails) {
                replies.add("error");
            }

            @Override
            public void notImplemented() {
                replies.add("notImplemented");
            }
        });
        return replies;
    }

    @Test
    public void helpPageStartsTheEngineWithTheFeatureFlagsAndClosesOnExitPage() {
        FlutterHelpActivity page = openHelpPage();

        assertTrue(engine().getDartExecutor().isExecutingDart());
        assertNotNull(page.getSupportFragmentManager().findFragmentById(ResourceIds.Id.flutter_container));
        // Route 0 is parsed as a JSON object, and each flag is compared with the OEMMoudle value
        // it is read from.
        JsonObject flags = JsonParser.parseString(engine().getNavigationChannel().getRoutes().get(0)).getAsJsonObject();
        assertEquals(OEMMoudle.instance().isNeedCloudAccount(), flags.get("isNeedAccount").getAsBoolean());
        assertEquals(OEMMoudle.instance().isNeedCloudStorage(), flags.get("isNeedCloudStorage").getAsBoolean());
        // the alarm-box flag follows the door-alarm switch
        assertEquals(OEMMoudle.instance().isEnableDoorAlarm(), flags.get("isEnableAlarmBox").getAsBoolean());
        // isNeedFeedback is expected to be true regardless of OEMMoudle settings.
        assertTrue(flags.get("isNeedFeedback").getAsBoolean());

        call("hideSoftKeyboard");
        // A served call that does not close the page leaves it running; only exitPage below
        // finishes it.
        assertFalse(page.isFinishing());

        call("exitPage");
        assertTrue(page.isFinishing());
    }

    @Test
    public void everyCallOnTheCommonChannelIsAnsweredSoThePageStopsWaiting() {
        openHelpPage();

        assertEquals(Collections.singletonList("success"), call("hideSoftKeyboard"));
        // a call the host does not serve
        assertEquals(Collections.singletonList("notImplemented"), call("openFeedback"));
    }

    @Test
    public void backPopsTheFlutterRouteInsteadOfClosingThePage() {
        FlutterHelpActivity page = openHelpPage();
        int routes = engine().getNavigationChannel().getRoutes().size();

        page.onBackPressed();

        assertFalse(page.isFinishing());
        // Exactly one route is popped, and the page stays open.
        assertEquals(routes - 1, engine().getNavigationChannel().getRoutes().size());
    }
}
