package com.mm.android.phone.storage;

import static com.mm.android.usermodule.CloudServerSetting.bindFreeDevice;
import static com.mm.android.usermodule.CloudServerSetting.call;
import static com.mm.android.usermodule.CloudServerSetting.waitUntil;
import static com.mm.android.usermodule.CloudServerSetting.signInAsNewAccount;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.alibaba.android.arouter.launcher.ARouter;
import com.cloud.buss.task.DeviceListTask;
import com.mm.android.cloud2.ProviderFactory;
import com.mm.android.direct.toughdogphone.R;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.cloud.db.dao.DeviceDao;
import com.mm.android.phone.main.ContainActivity;
import com.mm.android.phone.storage.view.CloudStorageCreateListFragment;
import com.mm.android.usermodule.CloudServerSetting;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.atomic.AtomicReference;

import cloudserver.CloudServer;

/**
 * Cloud storage > create (the fragment host's page 11): for a signed-in account the page offers
 * cloud storage for the account's cloud-platform devices only; a camera the cloud stand-in lists
 * as reached over P2P is stored but not offered.
 */
@RunWith(RobolectricTestRunner.class)
public class CloudStorageDevicesTest {
    /** A recorder connected to the cloud stand-in (stubs/cloudserver/cloud-devices.properties). */
    private static final String CAMERA = "4K01234PAZ00001";

    private Application app;
    private CloudServer server;
    /**
     * JUnit builds a new instance for each test, so this starts false; only bindCamera sets it.
     */
    private boolean bound;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        ARouter.init(app);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        server = CloudServerSetting.start();
        // Signing out first means no account from an earlier test is active when the new one signs
        // in.
        ProviderFactory.getAccountProvider().logoutAndClear();
    }

    /**
     * Returns the first CloudStorageCreateListFragment among the host's fragments and fails if the
     * page was not added.
     */
    private static CloudStorageCreateListFragment<?> page(FragmentActivity host) {
        for (Fragment f : host.getSupportFragmentManager().getFragments()) {
            if (f instanceof CloudStorageCreateListFragment) {
                return (CloudStorageCreateListFragment<?>) f;
            }
        }
        throw new AssertionError("no cloud storage page");
    }

    private static FragmentActivity openPage() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ContainActivity.class)
                .putExtra("index_type", 11).putExtra("index_params", new Bundle());
        FragmentActivity host = Robolectric.buildActivity(ContainActivity.class, intent).setup().get();
        // Runs the work posted while the host was set up, so the page's views are in their shown
        // state before the test reads them.
        ShadowLooper.idleMainLooper();
        return host;
    }

    /** The stand-in serves every test of the run: the device is given back for the next account. */
    @After
    public void tearDown() throws Exception {
        if (bound) {
            ProviderFactory.getSaasProvider().updateSummerTime(CAMERA, "retain", 10000);
        }
        ProviderFactory.getAccountProvider().logoutAndClear();
    }

    @Test
    public void aCameraReachedOverP2PIsNotOfferedCloudStorage() throws Exception {
        signInAsNewAccount(server, "storage@example.com");
        bindCamera("Porch");
        String user = ProviderFactory.getAccountCustomProvider().getUsername(3);
        AtomicReference<Integer> listed = new AtomicReference<>();
        new DeviceListTask(app, user, ProviderFactory.getAccountProvider().getToken(), listed::set).execute();
        // DeviceListTask reports through the callback, so the test blocks until a value arrives,
        // then expects 20000.
        waitUntil(() -> listed.get() != null);
        assertEquals(20000, (int) listed.get());
        // the account's camera is stored, reached over P2P (platform 0)
        DeviceEntity stored = DeviceDao.getInstance(app, user).getDeviceBySN(CAMERA);
        assertNotNull(stored);
        assertEquals(0, stored.getDevPlatform());

        View root = page(openPage()).getView();

        // only cloud-platform devices (platform 2 and up) are offered cloud storage
        ExpandableListView devices = root.findViewById(R.id.cloud_storage_elv);
        // The list has no groups because the only device is on platform 0, and the empty layout
        // shows in its place.
        assertEquals(0, devices.getExpandableListAdapter().getGroupCount());
        assertEquals(View.VISIBLE, root.findViewById(R.id.cloud_no_device_layout).getVisibility());
    }

    @Test
    public void withoutDevicesTheEmptyPageShows() throws Exception {
        signInAsNewAccount(server, "empty@example.com");

        View root = page(openPage()).getView();

        assertEquals(View.VISIBLE, root.findViewById(R.id.cloud_no_device_layout).getVisibility());
    }

    private void bindCamera(String name) throws Exception {
        bindFreeDevice(name, "admin", CAMERA);
        // Marks the camera for release in tearDown even if a later assertion fails.
        bound = true;
    }
}
