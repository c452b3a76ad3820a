/*
 * Runs the motion-detection region editor over a live preview of one channel, keeping the region
 * as a grid of 0/1 cells. dispatchBundleData reads a mode that picks where the grid comes from and
 * where edits go: MODE_NONE and MODE_SINGLE take a grid from the bundle and return the edited grid
 * through buildIntent, while MODE_MULTI sets enabled and works through the model. In MODE_MULTI,
 * once playback starts, onPlayStart reads window 0's device and index and queries the stored
 * region, and capture saves the drawn grid back. The model exchanges rows as comma-separated
 * decimal numbers whose binary digits are the row's cells.
 */
package com.mm.android.playmodule.mvp.presenter;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;

import com.company.NetSDK.CFG_MOTION_INFO;
import com.mm.android.cloud2.ProviderFactory;
import com.mm.android.mobilecommon.base.handler.DHBaseHandler;
import com.mm.android.mobilecommon.businesstip.BusinessErrorTip;
import com.mm.android.mobilecommon.entity.RegionInfo;
import com.mm.android.mobilecommon.entity.things.MotionRegionInfo;
import com.mm.android.playmodule.PlayModuleResources.PlaybackStrings;
import com.mm.android.playmodule.helper.PlayCameraData;
import com.mm.android.playmodule.helper.PlayConstants;
import com.mm.android.playmodule.helper.PlayHelper;
import com.mm.android.playmodule.helper.WindowInfo;
import com.mm.android.playmodule.mvp.contract.PictureContract;
import com.mm.android.playmodule.mvp.preview.PlayWindowModel;
import com.mm.android.playmodule.mvp.preview.PreviewModel;

import java.util.ArrayList;
import java.util.List;

public class MotionRegionPresenter<T extends PictureContract.View2, M extends PlayWindowModel> extends PlayPresenter<T, M>
		implements PictureContract.Presenter {

	String deviceId;
	int channelId;
	String windowIndex;
	protected MotionRegionInfo motionRegion;
	private RegionInfo regionInfo;
	/**
	 * Rows by columns of 0/1 cells; getSize reads its dimensions in MODE_NONE, and buildIntent
	 * replaces it with the edited grid.
	 */
	private byte[][] regionMatrix;
	private CFG_MOTION_INFO motionInfo;
	/**
	 * Read from "integer_param"; picks the branch in dispatchBundleData, getSize and buildIntent.
	 */
	int mode = PlayConstants.MODE_NONE;
	/**
	 * True only in MODE_MULTI; returned by isSaving, and fetchMotionRegion and capture do nothing
	 * while it is false.
	 */
	boolean enabled = false;
	/**
	 * Set true only after a query returns a non-null MotionRegionInfo; hasPicture reports it.
	 */
	private boolean regionLoaded;

	public MotionRegionPresenter(T view) {
		super(view);
		model = (M) new PreviewModel();
	}

	@Override
	public void dispatchBundleData(Bundle bundle)
	{
		super.dispatchBundleData(bundle);
		mode = bundle.getInt("integer_param");

		if (mode == PlayConstants.MODE_NONE) {
			motionInfo = (CFG_MOTION_INFO) bundle.getSerializable("motionDetect");
			// With abDetectRegion the grid comes from the first entry of stuRegion, otherwise from
			// the top-level grid; copying cell by cell into a new array keeps edits off
			// motionInfo's arrays.
			if (motionInfo.abDetectRegion) {
				regionMatrix = new byte[motionInfo.stuRegion[0].nMotionRow][motionInfo.stuRegion[0].nMotionCol];
				for (int i = 0; i < regionMatrix.length; i++) {
					for (int j = 0; j < regionMatrix[i].length; j++) {
						regionMatrix[i][j] = motionInfo.stuRegion[0].byRegion[i][j];
					}
				}
			} else {
				regionMatrix = new byte[motionInfo.nMotionRow][motionInfo.nMotionCol];
				for (int i = 0; i < regionMatrix.length; i++) {
					for (int j = 0; j < regionMatrix[i].length; j++) {
						regionMatrix[i][j] = motionInfo.byRegion[i][j];
					}
				}
			}
		} else if (mode == PlayConstants.MODE_SINGLE) {
			regionInfo = (RegionInfo) bundle.getSerializable("regionInfo");
			// No copy here: the grid is the same array object as regionInfo.byRegion.
			regionMatrix = regionInfo.byRegion;
		} else if (mode == PlayConstants.MODE_MULTI){
			enabled = true;
		}

		// In MODE_MULTI no picture is shown yet, because the grid arrives later from
		// fetchMotionRegion.
		mView.get().setShared(isSaving());

		if(!isSaving()) {
			mView.get().showPicture(regionMatrix, hasPicture());
		}
		// Defaults to -1; startPreview then finds no channel and shows the not-exist toast.
		channelId = bundle.getInt("channel_id", -1);

		// Preview starts only after the base class delay lastCheckTime.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				startPreview();
			}
		}, lastCheckTime);
	}


	private void loadWindowInfo() {
		if(isSaving()) {
			// Only window 0 is read; a null WindowInfo leaves deviceId and windowIndex unset and
			// skips the query.
			WindowInfo mwi = PlayHelper.toWindowInfo(windowManager.getWindowChannelInfo(0));
			if (mwi != null) {
				deviceId = mwi.getDeviceId();
				windowIndex = String.valueOf(mwi.getIndex());
				fetchMotionRegion();
			}
		}
	}

	@Override
	protected void onPlayStart() {
		// Region loading waits for playback to start, so deviceId and windowIndex are known before
		// the query.
		loadWindowInfo();
	}

	@Override
	public int[] getSize() {
		// Returns {rows, cols}; in MODE_MULTI both stay 0.
		int[] size = new int[2];
		if (mode == PlayConstants.MODE_NONE) {
			size[0] = regionMatrix.length;
			size[1] = regionMatrix[0].length;
		} else if (mode == PlayConstants.MODE_SINGLE) {
			size[0] = regionInfo.nRegionRow;
			size[1] = regionInfo.nRegionCol;
		}

		return size;
	}

	public void startPreview(){
		if(model.getChannelById(channelId) == null){
			mView.get().showToastInfo(PlaybackStrings.push_chn_not_exist, 0);
			return;
		}
		List<Integer> channelIds = new ArrayList<>();
		channelIds.add(channelId);
		// Play parameters are built for window 0 with this single channel.
		PlayCameraData cameraData = PlayHelper.getPlayParams(mView.get().getContextInfo(), 0, windowManager, channelIds);
		if(cameraData != null) {
			playInfo(cameraData);
		}
	}

	@Override
	public Intent buildIntent(byte[][] bg_tag) {
		Intent intent = new Intent();
		// MODE_NONE pushes the edited grid to the provider along with motionInfo and returns
		// motionInfo under "motionDetect"; MODE_MULTI returns an empty intent.
		if (mode == PlayConstants.MODE_NONE) {
			regionMatrix = bg_tag;
			Bundle bundle = new Bundle();
			bundle.putSerializable("seria_param", motionInfo);
			ProviderFactory.getDMSSMainProvider().updateMotionDetect(bundle, regionMatrix);
			intent.putExtra("motionDetect", motionInfo);
		} else if (mode == PlayConstants.MODE_SINGLE) {
			regionMatrix = bg_tag;
			// The edited grid is written back into regionInfo before it is returned under
			// "regionInfo".
			regionInfo.byRegion = regionMatrix;
			intent.putExtra("regionInfo", regionInfo);
		}
		return intent;
	}

	@Override
	public boolean isSaving() {
		return enabled;
	}

	public void fetchMotionRegion() {
		if(!enabled) return;
		final DHBaseHandler regionHandler = new DHBaseHandler(mView) {
			@Override
			protected void handleBussiness(Message msg) {
				// Reset on every reply, so a failed reload makes hasPicture false again.
				regionLoaded = false;
				if (msg.what == 1) {
					motionRegion = (MotionRegionInfo) msg.obj;
					if (motionRegion == null) {
						mView.get().showToastInfo(PlaybackStrings.motion_area_get_region_failed);
					} else {
						regionLoaded = true;
						// A MotionRegionInfo with an empty region string parses to null: nothing
						// is drawn, although regionLoaded is already true.
						byte[][] mtxArr = parseRegionString(motionRegion.getRow(), motionRegion.getColumn(), motionRegion
								.getRegion());
						if (mtxArr != null) {
							mView.get().showPicture(mtxArr, hasPicture());
						}
					}
				} else {
					mView.get().showToastInfo(PlaybackStrings.motion_area_get_region_failed);
				}
			}
		};

		((PlayWindowModel) model).queryGroup(deviceId, windowIndex, regionHandler);
	}

	@Override
	public void capture() {
		if(!enabled) return;
		mView.get().showProgressDialog(PlaybackStrings.common_msg_wait, false);
		final DHBaseHandler saveHandler = new DHBaseHandler(mView) {
			@Override
			protected void handleBussiness(Message msg) {
				mView.get().hideProgressDialog();
				// A reply with what 1 carries a Boolean. On true, saving mode ends and the drawn
				// pictures are cleared; any other reply turns arg1 into an error tip.
				if (msg.what == 1) {
					boolean result = (Boolean)msg.obj;
					if (result) {
						mView.get().setSaving(false);
						mView.get().showToastInfo(PlaybackStrings.motion_area_save_succeed);
						mView.get().clearPictures();
					} else{
						mView.get().showToastInfo(PlaybackStrings.motion_area_save_failed);
					}
				} else {
					mView.get().showToastInfo(BusinessErrorTip.getErrorTip(msg.arg1, mView.get().getContextInfo()));
				}
			}
		};
		// The grid currently drawn in the view is encoded and sent through loginDevice.
		byte[][] mtxArr = mView.get().getPictures();
		((PlayWindowModel) model).loginDevice(deviceId, windowIndex, formatRegionString(mtxArr), saveHandler);
	}

	@Override
	public boolean isShared() {
		// Returns false before any region is fetched, and true only when the encoded drawn grid
		// differs, ignoring case, from the fetched string.
		if(motionRegion == null) return false;
		byte[][] mtxArr = mView.get().getPictures();
		String regionStr = formatRegionString(mtxArr);
		if (regionStr != null && !regionStr.equalsIgnoreCase(motionRegion.getRegion())) {
			return true;
		}
		return false;
	}

	@Override
	public boolean hasPicture() {
		return regionLoaded;
	}

	/**
	 * Each row's cells are read as binary digits and written as a decimal number. Example: rows
	 * {1,0,1} and {0,1,1} give "101"→5 and "011"→3, so the result is "5,3". A cell other than 0 or
	 * 1 makes parseLong throw NumberFormatException.
	 */
	private String formatRegionString(byte[][] regionMtx) {
		StringBuilder sb = new StringBuilder();
		String region[] = new String[regionMtx.length];
		for (int i = 0; i < regionMtx.length; i++) {
			StringBuilder sbTemp = new StringBuilder();
			for (int j = 0; j < regionMtx[i].length; j++) {
				sbTemp.append(regionMtx[i][j]);
			}
			region[i] = String.valueOf(Long.parseLong(sbTemp.toString(), 2));
			sb.append(region[i]);
			sb.append(",");
		}
		// Drops the trailing comma; an empty matrix makes substring(0, -1) throw.
		return sb.substring(0, sb.length() - 1);
	}

	/**
	 * Inverse of formatRegionString. It returns null for a null or empty string, and rows beyond
	 * the listed values stay all zero.
	 */
	public byte[][] parseRegionString(int row, int col, String regionStr) {
		byte[][] mtxArr = null;
		if (TextUtils.isEmpty(regionStr)) {
			return mtxArr;
		}

		long m = 1;
		// max is the largest value that fits in col bits; larger values are clamped to all ones,
		// e.g. col 4 gives max 15, so 20 becomes "1111".
		long max = (long) Math.pow(2, col) - m;
		String region[] = regionStr.split(",");
		mtxArr = new byte[row][col];
		// Reused for every row; each padded string has exactly col digits, so each row overwrites
		// all cells before the copy.
		byte arrRegion[] = new byte[col];

		for (int i = 0; i < region.length; i++) {
			long x = Long.valueOf(region[i]);
			if(max < x){
				x = max;
			}

			String str = Long.toBinaryString(x);

			StringBuilder sb = new StringBuilder();
			// Pads on the left to col digits, e.g. col 4 and x 5: "101" becomes "0101".
			for(int n = 0; n < col - str.length(); n++){
				sb.append("0");
			}

			str = sb.toString().concat(str);

			for (int j = 0; j < str.length(); j++) {
				arrRegion[j] = (byte) (str.charAt(j) - '0');
			}
			System.arraycopy(arrRegion, 0, mtxArr[i], 0, arrRegion.length);
		}
		return mtxArr;
	}

	/**
	 * This presenter reacts only to onPlayStart; the remaining playback callbacks do nothing.
	 */
	@Override
	protected void onPlayStop() {

	}

	@Override
	protected void onWindowStopped(int windowIndex) {

	}

	@Override
	protected void onWindowReady(int windowIndex) {

	}

	@Override
	protected void onWindowRefresh(int windowIndex) {

	}

	@Override
	protected void onRecordResult(int windowIndex) {

	}

	@Override
	protected void onWindowReset(int windowIndex) {

	}

}
