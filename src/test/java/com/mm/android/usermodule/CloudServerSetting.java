package com.mm.android.usermodule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.cloud.buss.task.BindDeviceTask;
import com.mm.android.cloud2.ProviderFactory;
import com.mm.android.cloud2.provider.AppProvider;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.entity.deviceadd.DeviceAddInfo;
import com.mm.android.mobilecommon.nosaas.oem.OEMMoudle;
import com.mm.android.mobilecommon.entity.user.UniAccountUniversalInfo;
import com.mm.android.mobilecommon.utils.PreferencesHelper;
import com.mm.android.mobilecommon.utils.StringUtils;
import com.mm.easy4IpApi.Easy4IpComponentApi;
import com.telberen.client.TelberenClientEnvironment;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.IOException;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import cloudserver.CloudServer;

/**
 * Starts the cloud server stand-in (stubs/cloudserver) where the app's configuration (res/raw/config.xml,
 * read by the Application) names its token server, which the Application gave the device cloud component
 * at start, with the certificate that the Application took from its assets as that component's CA. It
 * points the sign-in's server address setting at its TLS port, as the start command and the tests need:
 * the OEM server config (the token server in HTTPS mode on the stand-in's TLS port) that
 * AppProvider.getServerAddress() reads, applied through AppProvider.setServerAddress, and shown on the
 * login screen ("IsIpVisable"), which applies it again.
 * After sign-in SdkConfigurator hands the client the bare tokenSvrAddr in HTTPS mode, which the
 * stand-in's TLS port 443 answers; the client's CA setting takes the stand-in's certificate.
 * The steps the cloud tests share (a provider call awaited on the main looper, a new account signed
 * in, a device bound to it) are here too.
 */
public final class CloudServerSetting {
    private CloudServerSetting() {
    }

    public static CloudServer start() throws IOException {
        OEMMoudle oem = OEMMoudle.instance();
        CloudServer server = CloudServer.start(oem.getTokenSvrAddr(), Integer.parseInt(oem.getTokenSvrAddrPortHttp()));
        oem.setHttpsEnable("true");
        oem.setTokenSvrAddrPortHttps(String.valueOf(server.getHttpsPort()));
        TelberenClientEnvironment.setCaInfo(1, server.getCertificatePath());
        PreferencesHelper.getInstance(RuntimeEnvironment.getApplication()).set("IsIpVisable", true);
        AppProvider app = ProviderFactory.getAppProvider();
        app.setServerAddress(app.getServerAddress());
        return server;
    }

    /** Registers a new e-mail account with the code the stand-in sends and signs it in; returns the e-mail. */
    public static String signInAsNewAccount(CloudServer server, String name) throws Exception {
        String email = System.nanoTime() + "." + name;
        UniAccountUniversalInfo info = new UniAccountUniversalInfo();
        info.setAccountType(UniAccountUniversalInfo.AccountType.Email);
        info.setAccount(email);
        info.setUsage(UniAccountUniversalInfo.Usage.Register);
        info.setPassword(StringUtils.getAccountPasswd("Secret123"));
        assertEquals(1, call(h -> ProviderFactory.getAccountProvider().getValidCode(info, h)).what);
        info.setValideCode(server.lastCodeSentTo(email));
        assertEquals(1, call(h -> ProviderFactory.getAccountProvider().register(info, "", h)).what);
        signIn(email);
        return email;
    }

    /** Signs in again an account that signInAsNewAccount made. */
    public static void signIn(String email) throws Exception {
        assertEquals(1, call(h -> ProviderFactory.getAccountProvider().login(email, "Secret123", 0, 0, true, h)).what);
    }

    /**
     * Binds to the signed-in account, as the add-device job does, the first of the serials that no
     * account holds, under the given name with the device login admin / password; its serial.
     */
    public static String bindFreeDevice(String name, String password, String... serials) throws Exception {
        String token = ProviderFactory.getAccountProvider().getToken();
        String user = ProviderFactory.getAccountCustomProvider().getUsername(3);
        DeviceAddInfo addInfo = null;
        String serial = null;
        for (String candidate : serials) {
            DeviceAddInfo info = ProviderFactory.getSaasProvider().getDeviceInfoForAdd(candidate, "", "", "", "", 10000);
            if ("unbind".equals(info.getBindStatus())) {
                addInfo = info;
                serial = candidate;
                break;
            }
        }
        assertNotNull("every device of the cloud stand-in is bound by another test's account", serial);
        DeviceEntity device = new DeviceEntity();
        device.setBelongModule(0);
        device.setSN(serial);
        device.setPort("37777");
        device.setDeviceName(name);
        device.setUserName("admin");
        device.setPassWord(Easy4IpComponentApi.instance().AesEncrypt256(token, password));
        AtomicReference<Integer> result = new AtomicReference<>();
        new BindDeviceTask(addInfo, new double[2], result::set, "", device, token, user,
                RuntimeEnvironment.getApplication()).execute();
        waitUntil(() -> result.get() != null);
        assertEquals(20000, (int) result.get());
        return serial;
    }

    /** Runs a provider call with a handler on the main looper and waits for its one reply. */
    public static Message call(Consumer<Handler> request) throws Exception {
        AtomicReference<Message> reply = new AtomicReference<>();
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                reply.set(Message.obtain(msg));
            }
        };
        request.accept(handler);
        waitUntil(() -> reply.get() != null);
        return reply.get();
    }

    /** Runs the main looper while background work posts to it, until the condition holds (30 s at most). */
    public static void waitUntil(BooleanSupplier condition) throws Exception {
        long end = System.currentTimeMillis() + 30000;
        while (true) {
            ShadowLooper.idleMainLooper();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            Thread.sleep(20);
        }
    }
}
