package com.mm.android.usermodule;

import com.mm.android.cloud2.ProviderFactory;
import com.mm.android.cloud2.provider.AppProvider;
import com.mm.android.mobilecommon.nosaas.oem.OEMMoudle;
import com.mm.android.mobilecommon.utils.PreferencesHelper;
import com.telberen.client.TelberenClientEnvironment;

import org.robolectric.RuntimeEnvironment;

import java.io.IOException;

import cloudserver.CloudServer;

/**
 * Starts the cloud server stand-in (stubs/cloudserver) and points the app's server address setting
 * at it, as the start command and the tests need: the OEM server config (tokenSvrAddr 127.0.0.1 in
 * HTTPS mode on the stand-in's TLS port) that AppProvider.getServerAddress() reads, applied through
 * AppProvider.setServerAddress, and shown on the login screen ("IsIpVisable"), which applies it again.
 * After sign-in SdkConfigurator hands the client the bare tokenSvrAddr in HTTPS mode, which the
 * stand-in's TLS port 443 answers; the client's CA setting takes the stand-in's certificate.
 */
public final class CloudServerSetting {
    private CloudServerSetting() {
    }

    public static CloudServer start() throws IOException {
        CloudServer server = CloudServer.start();
        OEMMoudle oem = OEMMoudle.instance();
        oem.setHttpsEnable("true");
        oem.setTokenSvrAddr("127.0.0.1");
        oem.setTokenSvrAddrPortHttp(String.valueOf(server.getPort()));
        oem.setTokenSvrAddrPortHttps(String.valueOf(server.getHttpsPort()));
        TelberenClientEnvironment.setCaInfo(1, server.getCertificatePath());
        PreferencesHelper.getInstance(RuntimeEnvironment.getApplication()).set("IsIpVisable", true);
        AppProvider app = ProviderFactory.getAppProvider();
        app.setServerAddress(app.getServerAddress());
        return server;
    }
}
