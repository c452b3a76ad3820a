/*
 * Edits a device's PIR detection area: three on/off zones drawn in MotionAreaRingView and a range
 * percentage set on a vertical seek bar. The device is found by the "sn" extra for the current
 * user and handed to PirAreaPresenter. The presenter listens to the seek bar and calls back
 * through SeekBarContract to move progress, load stored states, show loading or toasts, and close
 * the page. The save button sends the view's current zone states and the bar's progress to
 * presenter.updateStates.
 */
package com.mm.android.base.views;

import android.graphics.PorterDuff;
import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.mm.android.base.mvp.contract.SeekBarContract;
import com.mm.android.base.mvp.pir.PirAreaPresenter;
import com.mm.android.cloud2.ProviderFactory;
import com.mm.android.direct.toughdogphone.R;
import com.mm.android.mobilecommon.base.BaseActivity;
import com.mm.android.mobilecommon.cloud.db.dao.DeviceDao;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.utils.LogUtil;
import com.mm.android.mobilecommon.widget.VerticalSeekBar;

public class VTOMotionActivity extends BaseActivity implements SeekBarContract, MotionAreaRingView.OnStatesChangedListener {
	private VerticalSeekBar motionRangeBar;
	private MotionAreaRingView motionView;
	private TextView currentProgressText, minimumText;
	private PirAreaPresenter presenter;
	private DeviceEntity device;
	private SparseBooleanArray motionStates;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.device_settings_vto_motion);
		super.onCreate(savedInstanceState);
		initViews();
		loadDevice();
	}

	private void initViews() {
		motionRangeBar = (VerticalSeekBar) findViewById(R.id.motion_range);
		motionView = (MotionAreaRingView) findViewById(R.id.motion_view);
		currentProgressText = (TextView) findViewById(R.id.current_progress_value);
		minimumText = (TextView) findViewById(R.id.seek_bar_minimum_value);
		TextView titleCenter = (TextView) findViewById(R.id.title_center);
		titleCenter.setText(getString(com.mm.android.mobilecommon.R.string.pir_region));

		ImageView imageView = (ImageView) findViewById(R.id.title_right_image);
		imageView.setBackgroundResource(com.mm.android.mobilecommon.R.drawable.title_save_btn);
		imageView.setVisibility(View.VISIBLE);
		imageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				saveMotion();
			}
		});

		ImageView leftImage = (ImageView) findViewById(R.id.title_left_image);
		leftImage.setBackgroundResource(com.mm.android.mobilecommon.R.drawable.title_btn_back);
		leftImage.setVisibility(View.VISIBLE);
		leftImage.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		findViewById(R.id.title).setBackgroundResource(android.R.color.transparent);
	}

	private void loadDevice() {
		Bundle bundle = getIntent().getExtras();
		// Without extras no device or presenter is set up and the screen stays at its layout
		// defaults.
		if (bundle == null)
			return;
		String sn = bundle.getString("sn");
		String userId = ProviderFactory.getAccountCustomProvider().getUsername(3);
		device = DeviceDao.getInstance(this, userId).getDeviceBySN(sn);
		presenter = new PirAreaPresenter(this, this, device);

		// Monitor Area initialized
		motionStates = new SparseBooleanArray();
		// Zones 0 to 2 start off until the presenter reports the stored configuration through
		// updateStates.
		for (int i = 0; i < 3; i++) {
			motionStates.put(i, false);
		}
		motionView.setStates(motionStates);

		// Seek Bar initialized
		int filterColor = getResources().getColor(com.mm.android.mobilecommon.R.color.color_common_progress_bar_default_bg_h);
		motionRangeBar.getThumb().setColorFilter(filterColor, PorterDuff.Mode.SRC_ATOP);
		// The presenter, not this activity, is the seek bar's listener.
		motionRangeBar.setOnSeekBarChangeListener(presenter);

		presenter.onStart();
		motionView.setListener(this);
	}

	@Override
	public void onProgressChanged2(SeekBar seekBar, int progress, boolean fromUser) {
		LogUtil.d("32752", "PIR seekBar progress -> " + progress);
		// The ring and the label follow the bar, so a progress of 40 draws the ring at 40 and
		// shows "40%".
		motionView.setRingPercent(progress);
		currentProgressText.setText(progress + "%");
		currentProgressText.setVisibility(View.VISIBLE);
	}

	@Override
	public void closePage() {
		finish();
	}

	public void saveMotion() {
		// The zone states are read back from the view, since taps on it change them there.
		motionStates = motionView.getStates();
		presenter.updateStates(motionStates, motionRangeBar.getProgress());
	}

	@Override
	public void showLoading() {
		showProgressDialog(com.mm.android.mobilecommon.R.string.common_msg_wait, false);
	}

	@Override
	public void hideLoading() {
		hideProgressDialog();

	}

	@Override
	public void showToast(int reference, int duration) {
		showToast(getString(reference), duration);
	}

	@Override
	public void updateStates(SparseBooleanArray stateArray, int threshold) {
		// An empty array is treated as a failed configuration read: a toast is shown and the view
		// is left unchanged.
		if (stateArray.size() == 0) {
			showToast(com.mm.android.mobilecommon.R.string.common_msg_get_cfg_failed, Toast.LENGTH_SHORT);
			return;
		}
		// Copies by index 0..size-1 using keyed lookup, so the incoming keys are expected to be 0,
		// 1, 2.
		for (int i = 0; i < stateArray.size(); i++) {
			motionStates.put(i, stateArray.get(i));
		}

		motionView.setStates(motionStates);
		// The threshold drives the ring radius, the bar, the ring percent and the label together.
		motionView.setRadius(threshold);
		motionRangeBar.setProgress(threshold);
		motionView.setRingPercent(threshold);
		currentProgressText.setText(threshold + "%");
		currentProgressText.setVisibility(View.VISIBLE);
	}

	@Override
	public void showToast(int Ref) {
		showToast(getString(Ref));
	}

	@Override
	public void onSeekStart(SeekBar seekBar) {

	}

	@Override
	public void onSeekStop(SeekBar seekBar) {

	}

	@Override
	public void onStatesChanged(SparseBooleanArray states) {
		// Resets the bar to 0 only when every zone is off, for example {0:false,1:false,2:false}.
		// If any zone is on, or the array is empty, the bar is left as it is.
		if (states.size() == 0 || states.indexOfValue(true) != -1)
			return;
		motionRangeBar.setProgress(0);
	}

}
