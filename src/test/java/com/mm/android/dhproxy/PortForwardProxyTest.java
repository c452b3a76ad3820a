/*
 * Checks a port-forwarding client against a line-echo server on loopback that plays the device's
 * port. setUp starts a fresh echo server thread for each test and tearDown closes its socket,
 * which ends that thread. Each test builds its own client, calls init first, then adds, queries
 * and deletes forwards keyed by the device's port, and checks that the local port it was given is
 * bound and then freed. Calls made before a successful init, or after a failed re-init, are
 * expected to return -1 or "failed", and init is expected to release the instance it replaces.
 */
package com.mm.android.dhproxy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.mm.android.dhproxy.client.DHProxyClient;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

/**
 * The port-forward proxy over its native stand-in: a local port added for a device (the stand-in
 * device "nvr1", serial 4K01234PAZ00001) carries a connection to the device's port. The device's
 * port is played here by a line-echo server on this machine.
 */
@RunWith(RobolectricTestRunner.class)
public class PortForwardProxyTest {

    private static final String SN = "4K01234PAZ00001";

    private ServerSocket device;

    @Before
    public void setUp() throws IOException {
        // Port 0 lets the system pick a free port, and the address keeps the server reachable only
        // over loopback; tests read the chosen port back through getLocalPort.
        device = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
        Thread t = new Thread(() -> {
            // accept throws once tearDown closes the socket; the exception is swallowed and this
            // check then ends the loop.
            while (!device.isClosed()) {
                try (Socket s = device.accept()) {
                    BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8));
                    OutputStream out = s.getOutputStream();
                    // Echoes each line with a prefix, so "hello" comes back as "device:hello\n";
                    // the flush lets the client's readLine return without waiting for more output.
                    for (String line; (line = in.readLine()) != null; ) {
                        out.write(("device:" + line + "\n").getBytes(StandardCharsets.UTF_8));
                        out.flush();
                    }
                } catch (IOException ignored) {
                }
            }
        });
        // A daemon thread cannot keep the JVM alive if it is still blocked in accept when the run
        // ends.
        t.setDaemon(true);
        t.start();
    }

    @After
    public void tearDown() throws IOException {
        device.close();
    }

    /**
     * Opens a new connection for each exchange, sends one line and reads one line back; the 5000
     * ms read timeout makes a forward that never answers fail the test instead of hanging it.
     */
    private static String exchange(int port, String line) throws IOException {
        try (Socket s = new Socket("127.0.0.1", port)) {
            s.setSoTimeout(5000);
            s.getOutputStream().write((line + "\n").getBytes(StandardCharsets.UTF_8));
            return new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8)).readLine();
        }
    }

    @Test
    public void aLocalPortCarriesConnectionsToTheDevicesPortUntilItIsRemoved() throws IOException {
        DHProxyClient proxy = new DHProxyClient();
        assertTrue(proxy.init(SN, 1, "admin"));

        // A local port of 0 asks the client to choose one; the chosen port comes back as the
        // result, which the next line requires to be positive.
        int local = proxy.addPort("127.0.0.1", 0, device.getLocalPort());
        assertTrue(local > 0);
        // Status is looked up by the device's port, not by the local port: 1 while the forward
        // exists, 0 after delPort.
        assertEquals(1, proxy.portStatus(device.getLocalPort()));
        assertEquals("device:hello", exchange(local, "hello"));

        assertEquals(0, proxy.delPort(device.getLocalPort()));
        assertEquals(0, proxy.portStatus(device.getLocalPort()));
        // the local port is free again
        new ServerSocket(local, 50, InetAddress.getByName("127.0.0.1")).close();
        assertEquals(0, proxy.exit());
    }

    @Test
    public void withoutAUsableInstanceNothingReachesTheNativeSide() {
        DHProxyClient proxy = new DHProxyClient();
        // never initialised
        assertEquals(-1, proxy.addPort("127.0.0.1", 0, device.getLocalPort()));
        // Without a successful init, status gives -1, just as addPort does.
        assertEquals(-1, proxy.status());
        assertEquals("failed", proxy.getDeviceInfo(SN));

        // a failed re-init replaces a working instance and leaves the client unusable
        assertTrue(proxy.init(SN, 1, "admin"));
        // An empty serial makes init return false, and the working instance from the line above
        // does not survive it.
        assertFalse(proxy.init("", 1, "admin"));
        assertEquals(-1, proxy.addPort("127.0.0.1", 0, device.getLocalPort()));
        assertEquals(-1, proxy.exit());
    }

    @Test
    public void aSecondInitReleasesTheInstanceItReplaces() throws IOException {
        DHProxyClient proxy = new DHProxyClient();
        assertTrue(proxy.init(SN, 1, "admin"));
        int local = proxy.addPort("127.0.0.1", 0, device.getLocalPort());
        assertTrue(local > 0);

        // Re-initialising the same client must close the first instance's forward; the bind below
        // would throw if the local port were still held.
        assertTrue(proxy.init(SN, 1, "admin"));
        // the first instance's local port is free again
        new ServerSocket(local, 50, InetAddress.getByName("127.0.0.1")).close();
        assertEquals(0, proxy.exit());
    }
}
