package com.mm.android.mobilecommon.login;

import android.content.Context;

import com.company.NetSDK.INetSDK;
import com.company.NetSDK.NET_DEVICEINFO_Ex;
import com.mm.android.mobilecommon.cloud.buss.login.LoginParam;
import com.mm.android.mobilecommon.cloud.db.DeviceManager;
import com.mm.android.mobilecommon.entity.db.Channel;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.mm.db.ChannelManager;
import com.mm.android.mobilecommon.mm.db.DBHelper;
import com.mm.android.mobilecommon.mm.db.DoorDevice;
import com.mm.android.mobilecommon.mm.db.PhoneDatabase;
import com.mm.android.mobilecommon.nosaas.oem.OEMMoudle;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.Locale;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

/**
 * What LoginModule records about a device login: the login route it derives from the stored
 * device, and what a successful login result writes back to the local database.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginBookkeepingTest {

    /**
     * Ordinal of the ip member of LoginDevType, passed as the login type argument of
     * onLoginResult.
     */
    private static final int IP_LOGIN = LoginModule.LoginDevType.ip.ordinal();

    /**
     * Process-wide values the cases overwrite, kept here so tearDown can put them back.
     */
    private Locale savedLocale;
    private String savedIdentifier;
    private String savedIsIdentifier;
    private String savedOverseas;
    private String savedChina;

    @Before
    public void setUp() {
        Context context = RuntimeEnvironment.getApplication();
        // The database must be open before DeviceManager or ChannelManager is used.
        PhoneDatabase.open(context);
        savedLocale = Locale.getDefault();
        // Under Locale.US serial logins are expected to list both P2P servers; the Vietnamese case
        // changes the locale to see the other branch.
        Locale.setDefault(Locale.US);
        savedIdentifier = OEMMoudle.instance().getIdentifier();
        savedIsIdentifier = OEMMoudle.instance().getIsIdentifier();
        savedOverseas = LoginModule.P2P_SERVER_OVERSEAS;
        savedChina = LoginModule.P2P_SERVER_CHINA;
        // Fixed names so the P2P server arrays can be compared to known strings.
        LoginModule.P2P_SERVER_OVERSEAS = "p2p-overseas";
        LoginModule.P2P_SERVER_CHINA = "p2p-china";
    }

    @After
    public void tearDown() {
        Locale.setDefault(savedLocale);
        OEMMoudle.instance().setIdentifier(savedIdentifier);
        OEMMoudle.instance().setIsIdentifier(savedIsIdentifier);
        LoginModule.P2P_SERVER_OVERSEAS = savedOverseas;
        LoginModule.P2P_SERVER_CHINA = savedChina;
        DBHelper.instance().close();
    }

    /**
     * An unsaved device of type 0 with fixed name and credentials; only deviceType, ip and port
     * vary between cases.
     */
    private static Device device(int deviceType, String ip, String port) {
        Device device = new Device();
        device.setType(0);
        device.setDeviceName("Front");
        device.setIp(ip);
        device.setPort(port);
        device.setUserName("admin");
        device.setPassWord("secret1");
        device.setDeviceType(deviceType);
        return device;
    }

    private static Device storedIpDevice() {
        // Stores the device, then reads it back as the first type-0 device to get its assigned id.
        DeviceManager.instance().addDevice(device(1, "127.0.0.1", "37777"));
        return DeviceManager.instance().getAllDevice(0).get(0);
    }

    @Test
    public void loginInfoFallsBackToTheDefaultPortAndPicksTheRouteFromTheDeviceType() {
        // An empty port and a port of "0" both fall back to 37777, while a real value such as
        // "40000" is kept.
        assertEquals(37777, LoginModule.instance().getLoginInfo(device(1, "127.0.0.1", "")).port);
        assertEquals(37777, LoginModule.instance().getLoginInfo(device(1, "127.0.0.1", "0")).port);
        assertEquals(40000, LoginModule.instance().getLoginInfo(device(1, "127.0.0.1", "40000")).port);

        // deviceType 2 gives LoginDeviceType 1 with the ip as domain, and deviceType 3 gives
        // LoginDeviceType 2.
        DeviceLoginInfo byDomain = LoginModule.instance().getLoginInfo(device(2, "127.0.0.1", "37777"));
        assertEquals(1, byDomain.LoginDeviceType);
        assertEquals("127.0.0.1", byDomain.domain);
        assertEquals(2, LoginModule.instance().getLoginInfo(device(3, "127.0.0.1", "37777")).LoginDeviceType);

        // deviceType 0 is a serial login: the ip field becomes deviceSequence, and p2pServer lists
        // the overseas server and then the China one.
        DeviceLoginInfo bySerial = LoginModule.instance().getLoginInfo(device(0, "SN0001", "37777"));
        assertEquals(0, bySerial.LoginDeviceType);
        assertEquals("SN0001", bySerial.deviceSequence);
        assertArrayEquals(new String[]{"p2p-overseas", "p2p-china"}, bySerial.p2pServer);

        Device door = device(1, "127.0.0.1", "37777");
        // Type 1 (the door kind also used below) sets isNetSDKOpt to 1.
        door.setType(1);
        assertEquals(1, LoginModule.instance().getLoginInfo(door).isNetSDKOpt);
    }

    @Test
    public void vietnameseLocaleLeavesTheChinaServerOutOfSerialLogins() {
        // With a "vi" locale only the overseas server is listed, in both getLoginInfo and
        // getLoginParam.
        Locale.setDefault(new Locale("vi"));
        assertArrayEquals(new String[]{"p2p-overseas"},
                LoginModule.instance().getLoginInfo(device(0, "SN0001", "37777")).p2pServer);
        assertArrayEquals(new String[]{"p2p-overseas"},
                LoginModule.instance().getLoginParam(device(0, "SN0001", "37777")).p2pServer);
    }

    @Test
    public void loginParamCarriesTheStoredCredentialsAndRoute() {
        Device device = device(3, "127.0.0.1", "37777");
        // The numeric id 12 is passed on as the string "12".
        device.setId(12);
        LoginParam param = LoginModule.instance().getLoginParam(device);
        assertEquals("12", param.deviceID);
        assertEquals("admin", param.user);
        assertEquals("secret1", param.passWord);
        assertEquals(37777, param.port);
        // loginType follows the same mapping as LoginDeviceType: deviceType 3 gives 2, deviceType
        // 1 gives 1 and deviceType 0 gives 0.
        assertEquals(2, param.loginType);
        assertEquals("127.0.0.1", param.domain);

        assertEquals(1, LoginModule.instance().getLoginParam(device(1, "127.0.0.1", "37777")).loginType);
        assertEquals(0, LoginModule.instance().getLoginParam(device(0, "SN0001", "37777")).loginType);
    }

    @Test
    public void onlyASuccessfulLoginForAStoredDeviceWritesAnything() {
        Device stored = storedIpDevice();
        // Reports three channels but carries no LoginHandler.
        String info = "{\"ChanNum\":3}";

        // A failed login returns 0, leaves isKL at 0 and adds no channels.
        assertEquals(0, LoginModule.instance().onLoginResult(
                LoginModule.instance().LOGIN_STATE_LOGIN_FAILED, String.valueOf(stored.getId()), 1, IP_LOGIN, info));
        assertEquals(0, DeviceManager.instance().getDeviceByID(stored.getId()).getIsKL());
        assertTrue(ChannelManager.instance().getChannelsByDid(stored.getId()).isEmpty());

        // A device that is neither stored nor being added is let through untouched.
        assertEquals(0, LoginModule.instance().onLoginResult(
                LoginModule.instance().LOGIN_STATE_LOGIN_SUCCESS, "SN-UNKNOWN", 0, 0, info));
        // Still one device, so the unknown id added nothing.
        assertEquals(1, DeviceManager.instance().getAllDeviceCount());
    }

    /** Logs in to the stand-in's "nvr1" (127.0.0.1:37777, firmware 4.001..., class 31). */
    private static String loginInfoOfNvr(int channels) {
        // A nonzero handle means the login went through; onLoginResult later receives it through
        // the info string.
        long handle = INetSDK.LoginEx2("127.0.0.1", 37777, "admin", "admin123", 0, null, new NET_DEVICEINFO_Ex(), 0);
        assertNotEquals(0, handle);
        // Builds the info as {"ChanNum":n,"LoginHandler":"handle"}, with the handle written as a
        // string.
        return "{\"ChanNum\":" + channels + ",\"LoginHandler\":\"" + handle + "\"}";
    }

    @Test
    public void acceptedDeviceIsMarkedCheckedAndGetsItsChannels() {
        // With identifier "DH" the device's firmware passes the identifier check.
        OEMMoudle.instance().setIdentifier("DH");
        Device stored = storedIpDevice();

        int ret = LoginModule.instance().onLoginResult(LoginModule.instance().LOGIN_STATE_LOGIN_SUCCESS,
                String.valueOf(stored.getId()), 0, IP_LOGIN, loginInfoOfNvr(4));

        assertEquals(0, ret);
        Device read = DeviceManager.instance().getDeviceByID(stored.getId());
        // An accepted device gets isKL 1 and the channel count from ChanNum, here 4.
        assertEquals(1, read.getIsKL());
        assertEquals(4, read.getChannelCount());
        List<Channel> channels = ChannelManager.instance().getNormalChannelsByDid(stored.getId());
        assertEquals(4, channels.size());
        // The stored count (0) differed from the login's, so the default names win.
        String prefix = OEMMoudle.instance().getDefaultChnName();
        // Channel number 0 is named prefix + " 01" and number 3 prefix + " 04", so names are
        // one-based and zero-padded to two digits.
        assertEquals(prefix + " 01", ChannelManager.instance().getChannelByDIDAndNum(stored.getId(), 0).getName());
        assertEquals(prefix + " 04", ChannelManager.instance().getChannelByDIDAndNum(stored.getId(), 3).getName());
    }

    @Test
    public void deviceWhoseFirmwareLacksTheAppIdentifierIsRejectedAndStaysRejected() {
        // Identifier "XYZ" together with isIdentifier "true" turns the check on with an identifier
        // the device fails.
        OEMMoudle.instance().setIdentifier("XYZ");
        OEMMoudle.instance().setIsIdentifier("true");
        Device stored = storedIpDevice();

        int ret = LoginModule.instance().onLoginResult(LoginModule.instance().LOGIN_STATE_LOGIN_SUCCESS,
                String.valueOf(stored.getId()), 0, IP_LOGIN, loginInfoOfNvr(4));

        // A rejected login returns 3001, stores isKL 2 and writes no channels.
        assertEquals(3001, ret);
        assertEquals(2, DeviceManager.instance().getDeviceByID(stored.getId()).getIsKL());
        assertTrue(ChannelManager.instance().getChannelsByDid(stored.getId()).isEmpty());

        // Later logins are refused from the stored mark, even with the app identifier back to one
        // the device would pass.
        OEMMoudle.instance().setIdentifier("DH");
        // A fresh handle is opened for the retry, and the result is still 3001.
        assertEquals(3001, LoginModule.instance().onLoginResult(LoginModule.instance().LOGIN_STATE_LOGIN_SUCCESS,
                String.valueOf(stored.getId()), 0, IP_LOGIN, loginInfoOfNvr(4)));
        assertTrue(ChannelManager.instance().getChannelsByDid(stored.getId()).isEmpty());
    }

    @Test
    public void aDoorStationKeepsItsDoorFlagOnALaterLogin() {
        OEMMoudle.instance().setIdentifier("DH");
        // the stand-in's door station "db1" (VTO2000A), already checked by an earlier login
        DoorDevice door = new DoorDevice();
        // Type 1 is a door device on port 37781, stored already checked with isKL 1.
        door.setType(1);
        door.setDeviceType(1);
        door.setDeviceName("Gate");
        door.setIp("127.0.0.1");
        door.setPort("37781");
        door.setUserName("admin");
        door.setPassWord("admin123");
        door.setIsKL(1);
        DeviceManager.instance().addDevice(door);
        // Read back as the first type-1 device to get its assigned id.
        Device stored = DeviceManager.instance().getAllDevice(1).get(0);
        // The door flag is set on the stored row here, before the login, so the final check shows
        // onLoginResult left it in place.
        DeviceManager.instance().updateDeviceAboutVTO(1, stored.getId());
        DeviceManager.instance().changeDeviceModel(stored.getId(), 1,
                LoginModule.LOGIN_SAFE_MODE_PREVIEW_CHECKED, LoginModule.LOGIN_COMMON_TYPE);
        long handle = INetSDK.LoginEx2("127.0.0.1", 37781, "admin", "admin123", 0, null, new NET_DEVICEINFO_Ex(), 0);
        assertNotEquals(0, handle);

        assertEquals(0, LoginModule.instance().onLoginResult(LoginModule.instance().LOGIN_STATE_LOGIN_SUCCESS,
                String.valueOf(stored.getId()), 0, IP_LOGIN, "{\"ChanNum\":1,\"LoginHandler\":\"" + handle + "\"}"));

        // The flag is still set after the successful login.
        assertTrue(DeviceManager.instance().getDeviceByID(stored.getId()).isHasVTO());
    }

    @Test
    public void anAppWithTheKLIdentifierAcceptsEveryDevice() {
        // With identifier "KL" even an info string without a LoginHandler is accepted.
        OEMMoudle.instance().setIdentifier("KL");
        Device stored = storedIpDevice();

        assertEquals(0, LoginModule.instance().onLoginResult(LoginModule.instance().LOGIN_STATE_LOGIN_SUCCESS,
                String.valueOf(stored.getId()), 0, IP_LOGIN, "{\"ChanNum\":2}"));
        // Marked accepted with isKL 1.
        assertEquals(1, DeviceManager.instance().getDeviceByID(stored.getId()).getIsKL());
    }
}
