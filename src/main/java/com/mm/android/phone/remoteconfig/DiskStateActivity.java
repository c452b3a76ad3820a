/*
 * Lists a device's hard disks, with one inflated row per disk showing its number, status, free
 * space and capacity. The device id and an SDK_HARDDISK_STATE come from the intent extras
 * "deviceId" and "disk_info"; the device only supplies the title. loadArguments must run before
 * initViews, which reads both fields and builds the rows once.
 */
package com.mm.android.phone.remoteconfig;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.company.NetSDK.SDK_HARDDISK_STATE;
import com.mm.android.direct.toughdogphone.R;
import com.mm.android.mobilecommon.base.BaseActivity;
import com.mm.android.mobilecommon.cloud.db.DeviceManager;
import com.mm.android.mobilecommon.entity.db.Device;

import java.util.Locale;

public class DiskStateActivity extends BaseActivity {

	private Device device;
	private SDK_HARDDISK_STATE diskState;

	private LinearLayout diskContainer;
	private LayoutInflater inflater;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.disk_state);
		// Created before initViews, which inflates each disk row with it.
		inflater = LayoutInflater.from(this);
		loadArguments();
		initViews();
	}

	@Override
	protected void onDestroy() {
		if (diskContainer != null) {
			diskContainer = null;
		}
		super.onDestroy();
	}

	private void loadArguments() {
		int deviceId = getIntent().getIntExtra("deviceId", -1);
		// The id is -1 when the extra is absent; a null device leaves the title empty.
		device = DeviceManager.instance().getDeviceByID(deviceId);
		diskState = (SDK_HARDDISK_STATE) getIntent().getSerializableExtra(
				"disk_info");
	}

	private void initViews() {
		((TextView) findViewById(R.id.title_center)).setText(device == null ? ""
				: device.getDeviceName());
		ImageView iv = (ImageView) findViewById(R.id.title_left_image);
		iv.setBackgroundResource(com.mm.android.mobilecommon.R.drawable.title_btn_back);
		iv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				DiskStateActivity.this.finish();
			}
		});

		diskContainer = (LinearLayout) findViewById(R.id.disk_layout_parent);
		// Status texts indexed by the low four bits of dwStatus: 0 offline, 1 running, 2 or higher other.
		String[] diskState = new String[3];
		diskState[0] = getString(com.mm.android.mobilecommon.R.string.hdd_report_disk_status_offline);
		diskState[1] = getString(com.mm.android.mobilecommon.R.string.hdd_report_disk_status_running);
		diskState[2] = getString(com.mm.android.mobilecommon.R.string.hdd_report_disk_status_other);

		// One row for each of the first dwDiskNum entries of stDisks. The number shown is 1-based
		// with two digits, so bDiskNum 0 shows the disk text plus " 01". The status index is
		// clamped: dwStatus 0x15 has low bits 5 and shows the "other" text.
		for (int i = 0; i < this.diskState.dwDiskNum; i++) {
			// Sizes are taken as megabytes. 1024 or more is shown in G with two decimals, so 1536
			// gives "1.50 G", and smaller values stay in M, so 800 gives "800 M".
			View dsk = inflater.inflate(R.layout.disk_state_item, null);

			((TextView) dsk.findViewById(R.id.disk_item_name_value))
					.setText(String.format(Locale.US,
							getString(com.mm.android.mobilecommon.R.string.hdd_report_disk) + " %02d",
							this.diskState.stDisks[i].bDiskNum + 1));
			((TextView) dsk.findViewById(R.id.disk_item_status_value))
					.setText(diskState[Math.min(this.diskState.stDisks[i].dwStatus & 0x0F, diskState.length - 1)]);
			((TextView) dsk.findViewById(R.id.disk_item_free_value))
					.setText((this.diskState.stDisks[i].dwFreeSpace / 1024 >0)?String
							.format(Locale.US, "%.2f",
									(float) this.diskState.stDisks[i].dwFreeSpace / 1024)
							+ " G":this.diskState.stDisks[i].dwFreeSpace+" M");
			((TextView) dsk.findViewById(R.id.disk_item_total_value))
					.setText((this.diskState.stDisks[i].dwVolume / 1024 >0)?String.format(Locale.US,
							"%.2f",
							(float) this.diskState.stDisks[i].dwVolume / 1024)
							+ " G":this.diskState.stDisks[i].dwVolume+" M");

			diskContainer.addView(dsk);
		}
	}
}
