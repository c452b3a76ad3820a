/*
 * Checks the events stored when code calls into collection: a P2P log callback on LoginModule, and
 * a play result reported through the provider. setUp initialises routing and the collection SDK,
 * clears the static EventConfig.disabled flag and deletes earlier P2P log events; tearDown clears
 * the flag again so a test that sets it does not affect later tests. Events are written on another
 * thread, so the tests poll EventDbManager by group type until rows appear or a deadline passes.
 * Further tests check that a fetched server list adds log-server addresses to each event's
 * properties, and that saving works after the event table is replaced with an older column layout.
 */
package com.mm.android.eventcollectionmodule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.database.sqlite.SQLiteDatabase;
import android.util.Base64;

import com.alibaba.android.arouter.launcher.ARouter;
import com.mm.android.cloud2.ProviderFactory;
import com.mm.android.eventcollectionmodule.JJEvent.EventConfig;
import com.mm.android.eventcollectionmodule.JJEvent.EventDbProvider;
import com.mm.android.eventcollectionmodule.JJEvent.bean.EventBean;
import com.mm.android.eventcollectionmodule.JJEvent.dao.EventDbManager;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mm.android.mobilecommon.entity.ServerInfo;
import com.mm.android.mobilecommon.eventCollection.EventCollectionType;
import com.mm.android.mobilecommon.login.LoginModule;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;

/**
 * The event collection records what the code marks: LoginModule's P2P log callback carries a
 * module-event mark, which the collection aspect turns into a stored P2P log event.
 */
@RunWith(RobolectricTestRunner.class)
public class ModuleEventCollectionTest {

    /**
     * The group type under which P2P log events are stored and queried.
     */
    private static final String P2P_LOG = EventCollectionType.EventType.P2PLogInfo.type;

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        ARouter.init(app);
        // as the start's SDK set-up does
        ProviderFactory.getEventCollectionProvider().initSdk(app);
        // A static flag shared by all tests; true stops events from being stored, as the
        // switched-off test shows.
        EventConfig.disabled = false;
        EventDbManager.getInstance().deleteEvents(stored());
    }

    @After
    public void tearDown() {
        EventConfig.disabled = false;
    }

    private static List<EventBean> stored() {
        return EventDbManager.getInstance().queryByGroupType(100, P2P_LOG);
    }

    /** Events are written on the collection's own thread. */
    private static List<EventBean> waitForStored(int count) throws InterruptedException {
        // Polls every 20 ms for up to 5 s until at least count rows exist, and returns a fresh
        // query either way, so a caller's size assertion reports any shortfall.
        for (long end = System.currentTimeMillis() + 5000; System.currentTimeMillis() < end; Thread.sleep(20)) {
            if (stored().size() >= count) {
                break;
            }
        }
        return stored();
    }

    @Test
    public void theP2PLogOfALoginIsStoredEncodedAsAP2PLogEvent() throws InterruptedException {
        LoginModule.instance().onP2PLogInfo("p2p: 127.0.0.1 relay=0 cost=35ms");

        List<EventBean> events = waitForStored(1);
        assertEquals(1, events.size());
        // a release build sends the log text Base64-encoded
        String decoded = new String(Base64.decode(events.get(0).getContent(), Base64.DEFAULT), StandardCharsets.UTF_8);
        assertEquals("p2p: 127.0.0.1 relay=0 cost=35ms", decoded);
    }

    @Test
    public void nothingIsStoredWhileTheUserHasCollectionSwitchedOff() throws InterruptedException {
        EventConfig.disabled = true;

        LoginModule.instance().onP2PLogInfo("p2p: 127.0.0.1");

        // Waits 300 ms so a write, if one were queued, would have time to land; the check only
        // covers that window.
        Thread.sleep(300);
        assertTrue(stored().isEmpty());
    }

    private static ServerInfo server(String type, int port) {
        ServerInfo info = new ServerInfo();
        info.setType(type);
        info.setIp("127.0.0.1");
        info.setPort(port);
        return info;
    }

    @Test
    public void afterTheServerListIsFetchedEventsCarryItsLogServerAddresses() throws InterruptedException {
        // as the app's start does once the cloud gave its server list
        ProviderFactory.getP2PProvider().setServers(Arrays.asList(server("p2p", 8800),
                server("logreport", 8081), server("tracelogreport", 8082)));
        ProviderFactory.getEventCollectionProvider().uploadEvents();

        LoginModule.instance().onP2PLogInfo("p2p: 127.0.0.1 relay=0");

        List<EventBean> events = waitForStored(1);
        assertEquals(1, events.size());
        JsonObject properties = JsonParser.parseString(events.get(0).getProperties()).getAsJsonObject();
        assertEquals("127.0.0.1:8081", properties.get("deviceUrl").getAsString());
        assertEquals("127.0.0.1:8082", properties.get("gatewayDmServerUrl").getAsString());
    }

    @Test
    public void theResultOfAPlayIsStoredAsAPlayResultEventAndNotAsAStreamBegin() throws InterruptedException {
        String result = EventCollectionType.EventType.PlayerResult.type;
        String streamBegin = EventCollectionType.EventType.PlayStreamBegin.type;
        // Both groups are cleared, so the empty check on stream-begin events below cannot be
        // broken by rows from earlier tests.
        EventDbManager.getInstance().deleteEvents(EventDbManager.getInstance().queryByGroupType(100, result));
        EventDbManager.getInstance().deleteEvents(EventDbManager.getInstance().queryByGroupType(100, streamBegin));

        // as the player reports a failed play of a window's channel
        ProviderFactory.getEventCollectionProvider().collectPlayStatus("request-1", "channel 1",
                System.currentTimeMillis() - 40, "ePlayFailed", 1);

        List<EventBean> results = EventDbManager.getInstance().queryByGroupType(100, result);
        // Polls every 20 ms for up to 5 s until a play-result row appears; the stream-begin check
        // runs only after that, once the write has happened.
        for (long end = System.currentTimeMillis() + 5000; results.isEmpty() && System.currentTimeMillis() < end; Thread.sleep(20)) {
            results = EventDbManager.getInstance().queryByGroupType(100, result);
        }
        assertEquals(1, results.size());
        assertTrue(EventDbManager.getInstance().queryByGroupType(100, streamBegin).isEmpty());
    }

    @Test
    public void anEventTableOfAnOlderLayoutIsRebuiltAndLaterEventsAreStored() {
        // the table as an older version left it, without the properties column
        SQLiteDatabase db = EventDbProvider.getHelper("jjevent.db").getWritableDatabase();
        // Replaces the event table with one lacking the properties column; the saves below must
        // still succeed, so the save path has to bring the table back to a layout that can store
        // them.
        db.execSQL("DROP TABLE IF EXISTS event");
        db.execSQL("CREATE TABLE event (id INTEGER PRIMARY KEY AUTOINCREMENT, groupType VARCHAR, time VARCHAR, content VARCHAR)");

        EventDbManager.getInstance().saveEvent(new EventBean(P2P_LOG, "first", "{}", 1L));
        EventDbManager.getInstance().saveEvent(new EventBean(P2P_LOG, "second", "{}", 2L));

        // Saves are read back at once without polling, so saveEvent writes before it returns.
        assertEquals(2, stored().size());
    }
}
