/*
 * Shows a live preview of one channel of an alarm box device, read from the "preview_key" bundle
 * of the launching intent. onCreate sets the layout, reads the bundle, then asks the
 * DMSS-compatible provider from ProviderFactory for a preview fragment and places it in the
 * preview container. Without the bundle, the container stays empty.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_alarmbox.wired_alarm.activity;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.mm.android.cloud2.ProviderFactory;
import com.mm.android.devicemodule.ResourceIds;
import com.mm.android.mobilecommon.base.BaseFragmentActivity;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.mm.db.AlarmBoxDevice;

import java.util.ArrayList;

public class WiredPreviewActivity extends BaseFragmentActivity {
    /**
     * Null when the intent carries no "preview_key" bundle, which skips the preview entirely.
     */
    private Bundle previewBundle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceIds.Layout.device_moudle_activity_wired_preview);
        readIntentBundle();
        initPreview();
    }

    private void readIntentBundle() {
        if (getIntent() != null) {
            previewBundle = getIntent().getBundleExtra("preview_key");
        }
    }

    private void initPreview() {
        if (previewBundle != null) {
            // The "device" entry must be an AlarmBoxDevice, or the cast throws ClassCastException.
            // A missing "ChannelID" reads as 0.
            AlarmBoxDevice device = (AlarmBoxDevice) previewBundle.getSerializable("device");
            int channelID = previewBundle.getInt("ChannelID");
            replacePreviewFragment(device, channelID);
        }
    }

    /**
     * Builds the bundle the preview fragment reads: the device under "alarm_device" and a one-item
     * channel list under "gIds" (channel 2 gives [2]). device must not be null, since its type is
     * read.
     */
    public void replacePreviewFragment(Device device, int channelID) {
        ArrayList<Integer> gIds = new ArrayList<>();
        int channelId = channelID;
        gIds.add(channelId);

        Fragment dmasFragment;
        Bundle bundle = new Bundle();
        bundle.putSerializable("alarm_device", device);
        bundle.putIntegerArrayList("gIds", gIds);

        // type 3: wired alarm device
        if (device.getType() == 3) {
            bundle.putBoolean("isPushWireAlarm", true);
            bundle.putBoolean("isWireAlarmSingle", true);
        } else {
            bundle.putBoolean("isPushAlarmBox", true);
        }

        dmasFragment = ProviderFactory.getDMSSCompatibleProvider().getPreviewFragment(bundle);

        // replace swaps out any earlier preview held in the container.
        getSupportFragmentManager().beginTransaction().replace(ResourceIds.Id.preview, dmasFragment).commitAllowingStateLoss();
    }
}
