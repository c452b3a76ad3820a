package com.mm.android.usermodule;

import com.mm.android.cloud2.ProviderFactory;
import com.mm.android.cloud2.provider.AppProvider;
import com.mm.android.mobilecommon.nosaas.oem.OEMMoudle;
import com.mm.android.mobilecommon.utils.PreferencesHelper;

import org.robolectric.RuntimeEnvironment;

import java.io.IOException;

import cloudserver.CloudServer;

/**
 * Starts the cloud server stand-in (stubs/cloudserver) and points the app's server address setting
 * at it, as the start command and the tests need: the OEM server config (tokenSvrAddr and its HTTP
 * port, httpsEnable false) that AppProvider.getServerAddress() reads, applied through
 * AppProvider.setServerAddress, and shown on the login screen ("IsIpVisable"), which applies it again.
 */
public final class CloudServerSetting {
    private CloudServerSetting() {
    }

    public static CloudServer start() throws IOException {
        CloudServer server = CloudServer.start();
        OEMMoudle oem = OEMMoudle.instance();
        oem.setHttpsEnable("false");
        oem.setTokenSvrAddr("127.0.0.1");
        oem.setTokenSvrAddrPortHttp(String.valueOf(server.getPort()));
        PreferencesHelper.getInstance(RuntimeEnvironment.getApplication()).set("IsIpVisable", true);
        AppProvider app = ProviderFactory.getAppProvider();
        app.setServerAddress(app.getServerAddress());
        return server;
    }
}
