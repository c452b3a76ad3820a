/*
 * Runs the cloud device-add flow against the server that CloudServerSetting.start returns. A new
 * account looks up the camera, binds it through BindDeviceTask and lists devices through
 * DeviceListTask, then the test checks the local device store and that a second account's bind is
 * refused. Each task reports a code through a callback into an AtomicReference, which waitUntil
 * polls. The owner's account is kept so that tearDown can act as it after the test.
 */
package com.cloud.buss.task;

import static com.mm.android.usermodule.CloudServerSetting.signIn;
import static com.mm.android.usermodule.CloudServerSetting.waitUntil;
import static com.mm.android.usermodule.CloudServerSetting.signInAsNewAccount;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;

import com.alibaba.android.arouter.launcher.ARouter;
import com.mm.android.cloud2.ProviderFactory;
import com.mm.android.mobilecommon.cloud.db.dao.DeviceDao;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.entity.deviceadd.DeviceAddInfo;
import com.mm.android.usermodule.CloudServerSetting;
import com.mm.easy4IpApi.Easy4IpComponentApi;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicReference;

import cloudserver.CloudServer;

/**
 * Adding a cloud device as the device-adding screens do (BindDeviceTask), then the device list
 * (DeviceListTask) that fills the local store the device screens read.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceBindingTest {
    /** A camera connected to the cloud stand-in (stubs/cloudserver/cloud-devices.properties). */
    private static final String CAMERA = "5B01234PAZ00002";

    private Application app;
    private CloudServer server;
    /**
     * Set only once the test has signed in the owner; while it is null, tearDown skips the owner
     * step and just logs out.
     */
    private String owner;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        ARouter.init(app);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        server = CloudServerSetting.start();
        // Drops any account left signed in, so each test starts signed out.
        ProviderFactory.getAccountProvider().logoutAndClear();
    }

    /** The stand-in serves every test of the run: the owner gives the camera back for the next account. */
    @After
    public void tearDown() throws Exception {
        if (owner != null) {
            ProviderFactory.getAccountProvider().logoutAndClear();
            signIn(owner);
            ProviderFactory.getSaasProvider().updateSummerTime(CAMERA, "retain", 10000);
        }
        ProviderFactory.getAccountProvider().logoutAndClear();
    }

    @Test
    public void aBoundCameraIsListedUnderTheNameGivenAndAnotherAccountCannotTakeIt() throws Exception {
        owner = signInAsNewAccount(server, "owner@example.com");
        String token = ProviderFactory.getAccountProvider().getToken();
        String user = ProviderFactory.getAccountCustomProvider().getUsername(3);
        DeviceAddInfo addInfo = ProviderFactory.getSaasProvider().getDeviceInfoForAdd(CAMERA, "", "", "", "", 10000);
        // The lookup must find the camera on the server before a bind is tried.
        assertEquals("exist", addInfo.getDeviceExist());

        // bind returns only after the task's callback has stored a code.
        assertEquals(20000, bind(addInfo, token, user));

        AtomicReference<Integer> listed = new AtomicReference<>();
        new DeviceListTask(app, user, token, listed::set).execute();
        // A null value means the list task has not reported yet.
        waitUntil(() -> listed.get() != null);
        assertEquals(20000, (int) listed.get());
        // The camera is read back by serial from the store for this user, which the list task
        // filled.
        DeviceEntity stored = DeviceDao.getInstance(app, user).getDeviceBySN(CAMERA);
        assertNotNull(stored);
        // the name given while adding became the device's cloud name
        assertEquals("Porch", stored.getDeviceName());

        // another account gets "bound by someone else" (40108)
        ProviderFactory.getAccountProvider().logoutAndClear();
        // The returned account is not kept, so owner still names the first account for tearDown.
        signInAsNewAccount(server, "other@example.com");
        // The same addInfo, fetched by the owner, is reused; only the token and user name are the
        // new account's.
        assertEquals(40108, bind(addInfo, ProviderFactory.getAccountProvider().getToken(),
                ProviderFactory.getAccountCustomProvider().getUsername(3)));
    }

    /**
     * Builds the camera's DeviceEntity as the add screens fill it, with the name "Porch" and port
     * 37777, and with the password passed through AesEncrypt256 together with the token. It then
     * runs BindDeviceTask and waits for its callback, returning the reported code.
     */
    private int bind(DeviceAddInfo addInfo, String token, String user) throws Exception {
        DeviceEntity device = new DeviceEntity();
        device.setBelongModule(0);
        device.setSN(CAMERA);
        device.setPort("37777");
        device.setDeviceName("Porch");
        device.setUserName("admin");
        device.setPassWord(Easy4IpComponentApi.instance().AesEncrypt256(token, "admin"));
        AtomicReference<Integer> result = new AtomicReference<>();
        new BindDeviceTask(addInfo, new double[2], result::set, "", device, token, user, app).execute();
        waitUntil(() -> result.get() != null);
        return result.get();
    }
}
