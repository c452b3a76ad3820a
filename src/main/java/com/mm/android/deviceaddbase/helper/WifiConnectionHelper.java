/*
 * Connects the phone to a Wi-Fi network by SSID and optional password through the platform
 * WifiManager, and can route the app's own traffic over Wi-Fi. connectWifi looks up a saved
 * configuration for the SSID, builds a new open or WPA configuration with createConfiguration,
 * then adds and enables it with connectWithConfiguration. findConfiguredNetwork is shared by the
 * connect, create and disconnect paths. bindProcessToWifiNetwork and unbindProcessFromNetwork form
 * a pair that binds the whole process to a Wi-Fi network and clears that binding.
 */
package com.mm.android.deviceaddbase.helper;

import android.annotation.TargetApi;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.text.TextUtils;

import com.mm.android.dahua.utility.LogHelper;
import com.mm.android.cloud2.ProviderFactory;

import java.lang.reflect.Field;
import java.util.List;

public class WifiConnectionHelper {
	/**
	 * Security kinds accepted by createConfiguration; connectWifi only ever chooses between open
	 * and WPA.
	 */
	private static int TYPE_OPEN = 1;
	private static int TYPE_WEP = 2;
	private static int TYPE_WPA = 3;

	public static void enableWifi()
	{
        WifiManager wifiManager = (WifiManager) ProviderFactory.getAppProvider().getContext().getSystemService(
                Context.WIFI_SERVICE);

		// Wi-Fi is switched on only when it is off; the call does not wait for the radio to come
		// up.
		if (!wifiManager.isWifiEnabled())
		{
			wifiManager.setWifiEnabled(true);
		}
	}

	/**
	 * 连接一个wifi
	 * @param SSID
	 * @param PASSWORD
	 * @return
	 */
	public static boolean connectWifi(String SSID, String PASSWORD)
	{
        WifiManager wifiManager = (WifiManager) ProviderFactory.getAppProvider().getContext().getSystemService(
                Context.WIFI_SERVICE);
        // If a saved entry exists, it is removed first; only when removal fails is that old entry
        // re-enabled and its result returned, otherwise a fresh configuration replaces it.
        WifiConfiguration isExsits = findConfiguredNetwork(SSID, wifiManager);
		if (isExsits != null)
		{
			// 以前连接过
			if (!wifiManager.removeNetwork(isExsits.networkId))
			{
				return wifiManager.enableNetwork(isExsits.networkId, true);
			}
		}

		// An empty or null password gives an open network, and any other password a WPA one.
		WifiConfiguration localWifiConfiguration = createConfiguration(SSID, PASSWORD,
				TextUtils.isEmpty(PASSWORD) ? WifiConnectionHelper.TYPE_OPEN : WifiConnectionHelper.TYPE_WPA, wifiManager);
		return connectWithConfiguration(localWifiConfiguration, wifiManager);
		
	}

	/**
	 * 查找一个已经配置过的网络
	 * @param SSID
	 * @param wifiManager
	 * @return
	 */
	private static WifiConfiguration findConfiguredNetwork(String SSID, WifiManager wifiManager) {
		if (TextUtils.isEmpty(SSID)) {
			return null;
		}
		// Saved configurations store the SSID in double quotes, so a bare name such as Home is
		// searched as "Home"; input that is already quoted, as WifiInfo.getSSID returns it, is
		// left alone.
		if (!SSID.startsWith("\"")) {
			SSID = "\"" + SSID + "\"";
		}
		final List<WifiConfiguration> list = wifiManager.getConfiguredNetworks();
		if (list == null) {
			return null;
		}
		for (final WifiConfiguration c : list) {
			if (c.SSID.contains(SSID)) {
				return c;
			}
		}
		return null;
	}
	
	/**
	 * 链接配置
	 * @param locationConfiguration
	 * @param systemService
	 * @return
	 */
	public static boolean connectWithConfiguration(
            WifiConfiguration locationConfiguration, WifiManager systemService) {
		
		// addNetwork returns -1 when the configuration is rejected, and enableNetwork then reports
		// false; passing true asks the system to connect to this network in preference to others.
		int addNetwork = systemService.addNetwork(locationConfiguration);
		LogHelper.d("blue", "调用官方api连接热点", null);
		boolean flag = systemService.enableNetwork(addNetwork, true);
		LogHelper.d("blue", "调用官方api连接热点结果："+flag, null);
		return flag;
	}
	

	

	/**
	 * 创建一个链接配置信息
	 * @param SSID
	 * @param mPassword
	 * @param wifiType
	 *            可以是：TYPE_OPEN TYPE_WEP TYPE_WPA
	 * @return
	 */
	public static WifiConfiguration createConfiguration(String SSID,
                                                        String mPassword, int wifiType, WifiManager wifiManager) {
		WifiConfiguration localWifiConfiguration = new WifiConfiguration();
		localWifiConfiguration.SSID = ("\"" + SSID + "\"");


		
		// Any saved entry with the same SSID is removed before the new one is added, so after
		// connectWifi's own successful removal this lookup finds nothing.
		WifiConfiguration isExsits = findConfiguredNetwork(SSID, wifiManager);

		if (isExsits != null) {
			wifiManager.removeNetwork(isExsits.networkId);
		}
		if (wifiType == TYPE_OPEN) {
			// Bit 0 of allowedKeyManagement is NONE, used for open and WEP networks; bit 1, set
			// below for WPA, is WPA_PSK.
			localWifiConfiguration.allowedKeyManagement.set(0);
		}
		if (wifiType == TYPE_WEP) {
			localWifiConfiguration.allowedKeyManagement.set(0);
			localWifiConfiguration.allowedAuthAlgorithms.set(0);
			localWifiConfiguration.allowedAuthAlgorithms.set(1);
			// WEP keys of 10, 26 or 58 hex digits are stored as raw hex, and anything else is
			// quoted as an ASCII key, e.g. abcde becomes "abcde".
			int length = mPassword.length();
			// WEP-40, WEP-104, and 256-bit WEP (WEP-232?)
			if ((length == 10 || length == 26 || length == 58)
					&& mPassword.matches("[0-9A-Fa-f]*")) {
				localWifiConfiguration.wepKeys[0] = mPassword;
			} else {
				localWifiConfiguration.wepKeys[0] = "\"" + mPassword + "\"";
			}
		}
		if (wifiType == TYPE_WPA) {
			localWifiConfiguration.allowedKeyManagement.set(1);
			// Hex passwords that are 64 characters long are not to be quoted.
			if (mPassword.matches("[0-9A-Fa-f]{64}")) {
				localWifiConfiguration.preSharedKey = mPassword;
			} else {
				// Any other password is wrapped in quotes so the system treats it as a passphrase
				// rather than as raw key bytes.
				localWifiConfiguration.preSharedKey = '"' + mPassword + '"';
			}
		}

		try {
			// validatedInternetAccess is looked up by reflection among public fields; if it is
			// missing or cannot be set, the error is only printed and the configuration is still
			// returned.
			Field mValidatedInternetAccess = WifiConfiguration.class
					.getField("validatedInternetAccess");
			mValidatedInternetAccess.set(localWifiConfiguration, true);

		} catch (Exception e) {
			e.printStackTrace();
		}

		return localWifiConfiguration;
	}

	/**
	 * 获取wifi连接信息
	 * 
	 * @return WifiInfo
	 */
	public static WifiInfo getConnectionInfo2() {
	    WifiManager wifiManager = (WifiManager) ProviderFactory.getAppProvider().getContext().getSystemService(
                Context.WIFI_SERVICE);
		return wifiManager.getConnectionInfo();
	}

	/**
	 * 断开当前的wifi
	 */
	public static void disconnectWifi() {
	    WifiManager wifiManager = (WifiManager) ProviderFactory.getAppProvider().getContext().getSystemService(
                Context.WIFI_SERVICE);
		// The current SSID comes back quoted, which findConfiguredNetwork keeps as is; the network
		// is disabled and dropped only when a saved entry matches it.
		WifiInfo connectionInfo = getConnectionInfo2();
		if (connectionInfo != null) {
			String ssid = connectionInfo.getSSID();
			WifiConfiguration isExsits = findConfiguredNetwork(ssid, wifiManager);
			if (isExsits != null) {
				wifiManager.disableNetwork(isExsits.networkId);
				wifiManager.disconnect();
			}
		}
	}

	public static void bindProcessToWifiNetwork(Context context) {
		final ConnectivityManager connectivityManager = (ConnectivityManager) context
				.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
		// Below Lollipop nothing is requested, and the process keeps its default routing.
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
			NetworkRequest.Builder builder = new NetworkRequest.Builder();
			builder.addCapability(NetworkCapabilities.NET_CAPABILITY_NOT_VPN);
			builder.addTransportType(NetworkCapabilities.TRANSPORT_WIFI).build();
			// The request asks for a Wi-Fi transport without VPN, and the callback fires once such
			// a network is available.
			connectivityManager.requestNetwork(builder.build(),
					new ConnectivityManager.NetworkCallback() {

						@Override
						@TargetApi(23)
						public void onAvailable(Network network) {
							LogHelper.d("blue", "指定系统使用wifi网络", null);
							// API 23 and up use bindProcessToNetwork, while 21 and 22 use the
							// older setProcessDefaultNetwork; each clears any earlier binding
							// before binding the new network.
							if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
								connectivityManager.bindProcessToNetwork(null);
								connectivityManager.bindProcessToNetwork(network);
							} else {
								// 21 22
								ConnectivityManager.setProcessDefaultNetwork(null);
								ConnectivityManager.setProcessDefaultNetwork(network);
							}
							// The callback unregisters itself after the first available network,
							// so each call binds at most once; call unbindProcessFromNetwork to
							// route traffic normally again.
							connectivityManager.unregisterNetworkCallback(this);
						}
					});
		}
	}

	public static void unbindProcessFromNetwork(Context context) {
		final ConnectivityManager connectivityManager = (ConnectivityManager) context
				.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
		// Clears the binding with whichever API bindProcessToWifiNetwork uses on this Android
		// version.
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
			connectivityManager.bindProcessToNetwork(null);
		} else if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
			ConnectivityManager.setProcessDefaultNetwork(null);
		}
	}

	
}
