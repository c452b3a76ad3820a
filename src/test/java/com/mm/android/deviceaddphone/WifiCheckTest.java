package com.mm.android.deviceaddphone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.mm.android.cloud2.ProviderFactory;
import com.mm.android.deviceaddphone.p_wificheck.WifiCheckFailedFragment;
import com.mm.android.deviceaddphone.p_wificheck.WifiCheckResultFragment;
import com.mm.android.deviceaddphone.p_wificheck.WifiCheckTipFragment;
import com.mm.android.deviceaddphone.p_wificheck.WifiConnectFragment;
import com.mm.android.direct.toughdogphone.R;
import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/**
 * The Wi-Fi check tool, as the add-device provider's target screen (the one Me > check tool
 * opens): the phone's Wi-Fi gateway (this machine) is timed and the result shown, or the failed
 * page when the gateway does not answer; without Wi-Fi the screen waits for a Wi-Fi network.
 */
@RunWith(RobolectricTestRunner.class)
public class WifiCheckTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        DhcpInfo dhcp = new DhcpInfo();
        // 127.0.0.1, lowest byte first
        dhcp.gateway = 0x0100007f;
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setDhcpInfo(dhcp);
    }

    @Test
    public void theGatewayIsTimedAndTheResultShownOrTheCheckFailsWhenItDoesNotAnswer() throws Exception {
        setWifi(true);
        FragmentActivity check = openCheckTool();
        assertTrue(shown(check) instanceof WifiCheckTipFragment);

        // the gateway's web service answers: the delay and both speeds are shown
        HttpServer gateway = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 80), 0);
        gateway.createContext("/", exchange -> {
            try (InputStream in = exchange.getRequestBody()) {
                while (in.read(new byte[8192]) > 0) {
                    // the upload
                }
            }
            byte[] page = new byte[64 * 1024];
            exchange.sendResponseHeaders(200, page.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(page);
            }
        });
        gateway.start();
        try {
            // the checking page measures on its own thread and may give way to the result at once
            click(shown(check), R.id.btn_next_ll);
            waitUntil(() -> shown(check) instanceof WifiCheckResultFragment);
        } finally {
            gateway.stop(0);
        }
        Fragment result = shown(check);
        assertTrue(text(result, R.id.connect_delay).endsWith("ms"));
        assertTrue(text(result, R.id.download).endsWith("b/s"));
        assertTrue(text(result, R.id.upload).endsWith("b/s"));
        // the result's button closes the tool
        click(result, R.id.btn_ok_ll);
        assertTrue(check.isFinishing());

        // nothing answers at the gateway now: the failed page, whose retry leads back to the tip
        FragmentActivity again = openCheckTool();
        click(shown(again), R.id.btn_next_ll);
        waitUntil(() -> shown(again) instanceof WifiCheckFailedFragment);
        click(shown(again), R.id.btn_try_again_ll);
        assertTrue(shown(again) instanceof WifiCheckTipFragment);
    }

    @Test
    public void withoutWifiTheToolWaitsForAWifiNetworkBeforeTheCheck() throws Exception {
        setWifi(false);
        FragmentActivity check = openCheckTool();
        Fragment connect = shown(check);
        assertTrue(connect instanceof WifiConnectFragment);
        click(connect, R.id.tv_goto_connect_ll);
        assertEquals(Settings.ACTION_WIFI_SETTINGS, shadowOf(check).getNextStartedActivity().getAction());

        // a network change that is no Wi-Fi keeps the page; Wi-Fi coming up moves to the tip
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        assertTrue(shown(check) instanceof WifiConnectFragment);
        setWifi(true);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        Fragment tip = shown(check);
        assertTrue(tip instanceof WifiCheckTipFragment);

        // Wi-Fi gone again before the check starts: it is asked for, and nothing is measured
        setWifi(false);
        ShadowToast.reset();
        click(tip, R.id.btn_next_ll);
        ShadowLooper.idleMainLooper();
        assertNotEquals(null, ShadowToast.getLatestToast());
        assertTrue(shown(check) instanceof WifiCheckTipFragment);
    }

    // ---------------------------------------------------------------- steps

    @SuppressWarnings("unchecked")
    private FragmentActivity openCheckTool() {
        Class<? extends FragmentActivity> target = ProviderFactory.getDeviceAddProvider().getTargetClass();
        return Robolectric.buildActivity(target, new Intent(app, target)).setup().get();
    }

    private void setWifi(boolean connected) {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(
                connected ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true,
                connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
        shadowOf(cm).setActiveNetworkInfo(connected ? wifi : null);
    }

    private static Fragment shown(FragmentActivity check) {
        ShadowLooper.idleMainLooper();
        return check.getSupportFragmentManager().findFragmentById(R.id.content);
    }

    /** Taps it (the pages ignore a tap within half a second of the previous one). */
    private static void click(Fragment page, int id) throws InterruptedException {
        Thread.sleep(600);
        page.getView().findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
    }

    private static String text(Fragment page, int id) {
        return ((TextView) page.getView().findViewById(id)).getText().toString();
    }

    private static void waitUntil(BooleanSupplier condition) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            Thread.sleep(20);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
    }
}
