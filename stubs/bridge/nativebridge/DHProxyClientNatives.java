// Stand-in for the vendor library libToUProxy.so (Java side of the JNI bridge in
// stubs/native/ToUProxy.c, class com.mm.android.dhproxy.client.DHProxyClient): the port-forward
// proxy to a device named by its serial number. There is no P2P traversal behind it: the stand-in's
// devices are on this machine, so a port added for a device is a listening socket at the local
// address and port given, whose connections are relayed to 127.0.0.1 at the device's remote port.
// Init, AddPort, PortStatus, DelPort and Exit are served; the other calls answer 0 (ToUProxy.c).
package nativebridge;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class DHProxyClientNatives {
    static final String DEVICE_HOST = "127.0.0.1";
    /** Proxy instances by handle; a handle is never 0 or -1. */
    static final Map<Long, Map<Integer, Forward>> INSTANCES = new HashMap<>();
    static long nextHandle = 1;

    private DHProxyClientNatives() {
    }

    /** One forwarded port: the local listener and the connections relayed through it. */
    static final class Forward implements Runnable {
        final ServerSocket server;
        final int remotePort;
        final List<Socket> sockets = new ArrayList<>();
        Thread acceptor;

        Forward(ServerSocket server, int remotePort) {
            this.server = server;
            this.remotePort = remotePort;
        }

        @Override
        public void run() {
            while (!server.isClosed()) {
                Socket local;
                try {
                    local = server.accept();
                } catch (IOException e) {
                    // the listener was closed
                    continue;
                }
                try {
                    Socket device = new Socket(DEVICE_HOST, remotePort);
                    synchronized (sockets) {
                        sockets.add(local);
                        sockets.add(device);
                    }
                    pump(local, device);
                    pump(device, local);
                } catch (IOException e) {
                    // the device refused: that connection is dropped
                    try {
                        local.close();
                    } catch (IOException ignored) {
                    }
                }
            }
        }

        /** Returns once the local port is released. */
        void close() {
            try {
                server.close();
                // a listener closed while its thread waits in accept is released when that thread leaves
                acceptor.join(1000);
            } catch (IOException | InterruptedException ignored) {
            }
            synchronized (sockets) {
                for (Socket s : sockets) {
                    try {
                        s.close();
                    } catch (IOException ignored) {
                    }
                }
            }
        }
    }

    static void pump(final Socket from, final Socket to) {
        Thread t = new Thread(() -> {
            byte[] buf = new byte[8192];
            try {
                InputStream in = from.getInputStream();
                OutputStream out = to.getOutputStream();
                for (int n; (n = in.read(buf)) > 0; ) {
                    out.write(buf, 0, n);
                    out.flush();
                }
                to.shutdownOutput();
            } catch (IOException ignored) {
            }
        }, "touproxy-relay");
        t.setDaemon(true);
        t.start();
    }

    /** A new instance for the device sn; 0 when no device is named. */
    public static synchronized long Init(Object self, String sn, int funcMode, String userName) {
        if (sn == null || sn.isEmpty()) {
            return 0;
        }
        long handle = nextHandle++;
        INSTANCES.put(handle, new LinkedHashMap<>());
        return handle;
    }

    /** Forwards localAddr:localPort (0: any free port) to the device's remotePort; the local port, or -1. */
    public static synchronized int AddPort(Object self, String localAddr, long handle, int localPort, int remotePort) {
        Map<Integer, Forward> ports = INSTANCES.get(handle);
        if (ports == null || ports.containsKey(remotePort)) {
            return -1;
        }
        try {
            ServerSocket server = new ServerSocket(localPort, 50, InetAddress.getByName(localAddr));
            Forward forward = new Forward(server, remotePort);
            ports.put(remotePort, forward);
            forward.acceptor = new Thread(forward, "touproxy-" + remotePort);
            forward.acceptor.setDaemon(true);
            forward.acceptor.start();
            return server.getLocalPort();
        } catch (IOException e) {
            return -1;
        }
    }

    /** 1 while the device's remotePort is forwarded, 0 when it is not, -1 for an unknown handle. */
    public static synchronized int PortStatus(Object self, int remotePort, long handle) {
        Map<Integer, Forward> ports = INSTANCES.get(handle);
        if (ports == null) {
            return -1;
        }
        return ports.containsKey(remotePort) ? 1 : 0;
    }

    public static synchronized int DelPort(Object self, int remotePort, long handle) {
        Map<Integer, Forward> ports = INSTANCES.get(handle);
        Forward forward = ports == null ? null : ports.remove(remotePort);
        if (forward == null) {
            return -1;
        }
        forward.close();
        return 0;
    }

    /** Closes every port of the instance; the handle is unknown afterwards. */
    public static synchronized int Exit(Object self, long handle) {
        Map<Integer, Forward> ports = INSTANCES.remove(handle);
        if (ports == null) {
            return -1;
        }
        for (Forward forward : ports.values()) {
            forward.close();
        }
        return 0;
    }
}
