/*
 * Measures the Wi-Fi link to the gateway and opens the page for the outcome. onViewCreated reads
 * the gateway address on the main thread and runs measure on a worker thread. The result comes
 * back through a main-looper handler to showResult, which replaces the content view with the
 * result page or the failed page. measure takes three steps in turn: it times a TCP connect, then
 * download rate, then upload rate. Any failure turns the whole result into null.
 */
package com.mm.android.deviceaddphone.p_wificheck;

import android.content.Context;
import android.net.DhcpInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentManager;

import com.mm.android.mobilecommon.base.BaseFragment;
import com.mm.android.mobilecommon.entity.wifi.WifiCheckInfo;
import com.mm.android.resources.AppResourceIds;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URL;

/**
 * The measuring page of the Wi-Fi check: times a connection to the Wi-Fi gateway, then a download
 * from and an upload to its web service, and hands the result to the result page, or shows the
 * failed page when the gateway cannot be reached.
 */
public class WifiCheckingFragment extends BaseFragment {
    private static final int PORT = 80;
    /**
     * Used as both the connect and the read timeout, so a silent gateway fails a step after about
     * five seconds and measure returns null.
     */
    private static final int TIMEOUT_MS = 5000;
    /**
     * 262144 zero bytes are sent; the upload rate is this count divided by the elapsed seconds.
     */
    private static final int UPLOAD_BYTES = 256 * 1024;

    /**
     * Carries the result from the worker thread to the main thread; onDestroyView clears it.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    public static WifiCheckingFragment create() {
        WifiCheckingFragment fragment = new WifiCheckingFragment();
        fragment.setArguments(new Bundle());
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(AppResourceIds.LayoutRes.fragment_wifi_checking, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A null gateway skips measuring entirely, and showResult then shows the failed page.
        final String gateway = getGatewayAddress();
        new Thread(new Runnable() {
            @Override
            public void run() {
                final WifiCheckInfo info = gateway == null ? null : measure(gateway);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        showResult(info);
                    }
                });
            }
        }, "wifi_check").start();
    }

    private String getGatewayAddress() {
        WifiManager wifiManager = (WifiManager) getContext().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        DhcpInfo dhcpInfo = wifiManager == null ? null : wifiManager.getDhcpInfo();
        if (dhcpInfo == null || dhcpInfo.gateway == 0) {
            return null;
        }
        // DhcpInfo holds the IPv4 address as an int with the first octet in the lowest byte, so
        // the low byte is printed first: 0x0101A8C0 gives 192.168.1.1.
        int ip = dhcpInfo.gateway;
        return (ip & 0xFF) + "." + ((ip >> 8) & 0xFF) + "." + ((ip >> 16) & 0xFF) + "." + ((ip >> 24) & 0xFF);
    }

    /** Returns null when any of the three measurements fails. */
    private WifiCheckInfo measure(String host) {
        try {
            // The delay covers only the TCP connect. The socket is closed in finally even when
            // connect throws.
            long start = System.currentTimeMillis();
            Socket socket = new Socket();
            try {
                socket.connect(new InetSocketAddress(host, PORT), TIMEOUT_MS);
            } finally {
                socket.close();
            }
            int delay = (int) (System.currentTimeMillis() - start);
            double download = download(host);
            double upload = upload(host);
            // The constructor takes delay, upload, download in that order, which differs from the
            // order of measurement.
            return new WifiCheckInfo(delay, upload, download);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /** Bytes per second read from the gateway's page. */
    private double download(String host) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL("http", host, PORT, "/").openConnection();
        connection.setConnectTimeout(TIMEOUT_MS);
        connection.setReadTimeout(TIMEOUT_MS);
        long start = System.nanoTime();
        long total = 0;
        // Timing starts before getResponseCode, so the request round trip is included. A status of
        // 400 or more reads the error stream, so an error page still counts toward the download;
        // the loop tolerates a null stream.
        InputStream in = connection.getResponseCode() >= 400 ? connection.getErrorStream() : connection.getInputStream();
        try {
            byte[] buffer = new byte[8192];
            int n;
            while (in != null && (n = in.read(buffer)) > 0) {
                total += n;
            }
        } finally {
            if (in != null) {
                in.close();
            }
            connection.disconnect();
        }
        // For example, 50000 bytes in 0.25 s gives 200000 bytes per second.
        return total / seconds(start);
    }

    /** Bytes per second sent to the gateway. */
    private double upload(String host) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL("http", host, PORT, "/").openConnection();
        connection.setConnectTimeout(TIMEOUT_MS);
        connection.setReadTimeout(TIMEOUT_MS);
        connection.setDoOutput(true);
        // With a fixed length the body is streamed with a known Content-Length instead of being
        // buffered whole first.
        connection.setFixedLengthStreamingMode(UPLOAD_BYTES);
        long start = System.nanoTime();
        OutputStream out = connection.getOutputStream();
        try {
            out.write(new byte[UPLOAD_BYTES]);
            out.flush();
        } finally {
            out.close();
        }
        // Waiting for the reply makes the elapsed time include the gateway taking the body. The
        // status value itself is not checked.
        connection.getResponseCode();
        connection.disconnect();
        return UPLOAD_BYTES / seconds(start);
    }

    private static double seconds(long startNanos) {
        // Elapsed time is clamped to at least 1 ns, so the rate divisions never divide by zero.
        return Math.max(System.nanoTime() - startNanos, 1L) / 1e9;
    }

    private void showResult(WifiCheckInfo info) {
        FragmentManager fragmentManager = getFragmentManager();
        // The result can arrive after the fragment is detached; returning here avoids a
        // transaction on a fragment that is gone.
        if (!isAdded() || fragmentManager == null) {
            return;
        }
        if (info == null) {
            // commitAllowingStateLoss lets the page switch happen even if the activity's state was
            // already saved.
            fragmentManager.beginTransaction()
                    .replace(AppResourceIds.ViewIdRes.content, WifiCheckFailedFragment.Factory.create())
                    .commitAllowingStateLoss();
            return;
        }
        Bundle args = new Bundle();
        args.putSerializable(WifiCheckResultFragment.Factory.getResultInfoKey(), info);
        fragmentManager.beginTransaction()
                .replace(AppResourceIds.ViewIdRes.content, WifiCheckResultFragment.Factory.create(args))
                .commitAllowingStateLoss();
    }

    @Override
    public void onDestroyView() {
        // Drops a showResult already posted. One posted later by the still-running worker is
        // stopped by the isAdded check.
        handler.removeCallbacksAndMessages(null);
        super.onDestroyView();
    }
}
