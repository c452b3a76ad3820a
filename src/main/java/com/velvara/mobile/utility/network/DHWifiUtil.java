/*
 * Wraps WifiManager to find the scan entry for the network the device is connected to. scan()
 * caches the scan results and configured networks. findCurrentScanResult refreshes the connection
 * info and matches its SSID against the cached results.
 */
package com.velvara.mobile.utility.network;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import java.util.List;

public class DHWifiUtil {
	public enum WifiCipherType {
		WIFICIPHER_WEP, WIFICIPHER_WPA, WIFICIPHER_NOPASS, WIFICIPHER_INVALID
	}

	private WifiManager wifiManager;
	private WifiInfo connectionInfo;

	private List<ScanResult> scanResults;
	private List<WifiConfiguration> configuredNetworks;

	public DHWifiUtil(Context context) {
		wifiManager = (WifiManager) context
				.getSystemService(Context.WIFI_SERVICE);
		connectionInfo = wifiManager.getConnectionInfo();
	}

	/**
	 * 扫描可用wifi
	 */
	public void scan() {
		wifiManager.startScan();
		// startScan only asks for a scan, so this list can be from an earlier scan.
		scanResults = wifiManager.getScanResults();
		configuredNetworks = wifiManager.getConfiguredNetworks();
	}

	public WifiInfo refreshConnectionInfo() {
		connectionInfo = wifiManager.getConnectionInfo();
		return connectionInfo;
	}

	/**
	 * 获取当前连接的Wifi的信息
	 */
	public ScanResult findCurrentScanResult() {
		if (wifiManager == null) {
			return null;
		}
		refreshConnectionInfo();
		if (connectionInfo.getSSID() != null) {
			try {
				// A scan happens only when nothing is cached; later calls reuse the list until
				// scan() runs again.
				if (scanResults == null) {
					scan();
				}
				if (scanResults == null) {
					return null;
				}

				for (ScanResult scanResult : scanResults) {

					// getSSID wraps plain names in quotes, for example "\"Home\"", while scan
					// results hold Home. Quotes are stripped from both sides before comparing.
					String curSsid = scanResult.SSID.replaceAll("\"", "");
					String connectionSsid = connectionInfo.getSSID()
							.replaceAll("\"", "");
					if (curSsid.equals(connectionSsid)) {
						return scanResult;
					}
				}
			} catch (Exception e) {
				return null;
			}
		}
		return null;
	}

}
