/*
 * Routed local-data provider that answers settings questions from other modules by reading and
 * writing persisted values. Most values come from the DssConfigPreferencesUtils, GeneralConfig and
 * PasswordConfig singletons obtained with the init context. A few flags use two private
 * SharedPreferences files, and several feature switches are fixed by comparing string literals.
 * init must run before any method that touches the stored context.
 */
package com.mm.android.config;

import android.content.Context;
import android.content.SharedPreferences;

import com.mm.android.base.provider.GeneralConfig;
import com.mm.android.base.provider.PasswordConfig;
import com.mm.android.base.util.AccountStore;
import com.mm.android.base.util.ActivityHelper;
import com.mm.android.cloud2.provider.DMSSLocalDataProvider;
import com.mm.android.eventcollectionmodule.JJEvent.EventConfig;
import com.mm.android.messagemodule.common.MessageRecordManager;
import com.mm.android.messagemodule.common.PushMessageManager;
import com.mm.android.mobilecommon.BuildConfig;
import com.mm.android.mobilecommon.utils.DssConfigPreferencesUtils;

import java.util.HashMap;
import com.alibaba.android.arouter.facade.annotation.Route;

@Route(path = "/MainModule/provider/DMSSLocalDataProvider")
public class SettingsProvider implements DMSSLocalDataProvider {
	
	 /**
	  * Set by init. Every preference method uses it except saveSummerTime and loadSummerTime,
	  * which take a context argument.
	  */
	 Context context;
	
	@Override
	public void init(Context context) {
		
		this.context = context;
	}

	@Override
	public void uninit() {

		
	}

	@Override
	public String getAppType() {

		return "DMSS";
	}

	@Override
	public int getMaxSplit() {

		// getMaxSplit, getDefaultSplit and getRetryCount read the PTZ config, capture mode and
		// push time entries respectively, so those stores must hold these values.
		return DssConfigPreferencesUtils.getInstance(context).getPTZConfig();
	}

	@Override
	public int getDefaultSplit() {

		return DssConfigPreferencesUtils.getInstance(context).getCaptureMode();
	}

	@Override
	public int getRetryCount() {

		return DssConfigPreferencesUtils.getInstance(context).getPushTime();
	}

	@Override
	public boolean isHardDecodeEnabled() {

		return DssConfigPreferencesUtils.getInstance(context).getHarddecoding();
	}

	@Override
	public int getEnhanceMode() {

		return DssConfigPreferencesUtils.getInstance(context).getDenoise();
	}

	@Override
	public void setAutoLogin(boolean isAuto) {

		// Writes GeneralConfig's auto-playback flag, the same value isAutoPlay reads back.
		GeneralConfig.getInstance(context).setAutoPlayback(isAuto);
	}

	@Override
	public boolean isAutoPlay() {

		return GeneralConfig.getInstance(context).isAutoPlayback();
	}

	@Override
	public boolean isMuted() {
		// Returns the picture-in-picture setting from GeneralConfig.
		return GeneralConfig.getInstance(context).isPictureInPicture();
	}

	@Override
	public boolean isShowPipCloseTip() {
		// Shares GeneralConfig's first-close picture-in-picture flag with setShowPipCloseTip.
		return GeneralConfig.getInstance(context).isFirstClosePicInPic();
	}

	@Override
	public void setShowPipCloseTip(boolean isEnable) {
		GeneralConfig.getInstance(context).setFirstClosePicInPic(isEnable);
	}

	@Override
	public String getServerAddress() {
		return GeneralConfig.getInstance(context).getConfigString();
	}

	@Override
	public String getAccessDeviceIp() {
		return PasswordConfig.getInstance(context).getAccessDevice();
	}

	@Override
	public void setAccessDeviceIp(String ip) {
		PasswordConfig.getInstance(context).setAccessDevice(ip);
	}

	@Override
	public String getSelectedAlarmDevice() {
		return PasswordConfig.getInstance(context).getAlarmBoxDevice();
	}

	@Override
	public void setSelectedAlarmDevice(String device) {
		PasswordConfig.getInstance(context).setAlarmBoxDevice(device);
	}

	@Override
	public void setSoundEnabled(boolean isEnable) {
		// Stored under "isFirstDoorChange" in a separate file; commit writes synchronously, unlike
		// the apply calls further down.
		SharedPreferences preference = context.getSharedPreferences("is_first_change_subscribe",Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preference.edit();
		editor.putBoolean("isFirstDoorChange", isEnable);
		editor.commit();
	}

	@Override
	public void setSelectedIndex(int position) {
		GeneralConfig.getInstance(context).setLastPageIndex(position);
	}

	@Override
	public int getSelectedIndex() {
		return GeneralConfig.getInstance(context).getLastPageIndex();
	}

	@Override
	public void deleteDeviceData(int channel, int fromType) {
		// fromType 0 clears push messages and 1 clears message records for the channel; any other
		// value deletes nothing.
		if (fromType == 0) {
			PushMessageManager.getInstance(context).deleteMessagesByChannel(channel);
		}else if(fromType == 1){
			MessageRecordManager.getInstance().deleteMessagesByChannel(context, channel);
		}
	}

	@Override
	public String getClickedMessageInfo() {
		return DssConfigPreferencesUtils.getInstance(context).getCloudMsgID();
	}

	@Override
	public void setClickedMessageInfo(String info) {
		DssConfigPreferencesUtils.getInstance(context).setCloudMsgID(info);
	}

	@Override
	public void setAddDeviceTipShown(boolean isEnable) {
		DssConfigPreferencesUtils.getInstance(context).setDeviceAddTipFlag(isEnable);
	}

	@Override
	public boolean isAddDeviceTipShown() {
		return DssConfigPreferencesUtils.getInstance(context).isShowDeviceAddTip();
	}

	@Override
	public void setPreviewListTipShown(boolean isEnable) {
		DssConfigPreferencesUtils.getInstance(context).setPreviewTipFlag(isEnable);
	}

	@Override
	public boolean isPreviewListTipShown() {
		return DssConfigPreferencesUtils.getInstance(context).isShowPreviewTip();
	}

	@Override
	public void setFavTipShown(boolean isEnable) {
		DssConfigPreferencesUtils.getInstance(context).setFavTipFlag(isEnable);
	}

	@Override
	public boolean isFavTipShown() {
		return DssConfigPreferencesUtils.getInstance(context).isShowFavTip();
	}

	@Override
	public boolean isDebugMode() {
		return ActivityHelper.isUserExperienceEnabled(context);
	}

	@Override
	public void setUserExperienceEnabled(boolean enable) {
		// The event-collection switch is kept as the inverse of enable, alongside the
		// ActivityHelper flag that isDebugMode reads.
		EventConfig.disabled = !enable;
		ActivityHelper.setEnabled(context,enable);
	}

	@Override
	public boolean isTraceEnabled() {
		// The two literals differ, so this always returns false. isCloudEnabled, isLiveEnabled and
		// isPad also always return false, and isRecordEnabled always returns true.
		return "EasyViewerLite".equals("DMSS");
	}

	@Override
	public boolean isCloudEnabled() {
		return "EasyViewerLite".equals("DMSS")||"Lite".equals("DMSS");
	}

	@Override
	public boolean isLiveEnabled() {
		return "EasyViewerPlus".equals("DMSS");
	}

	@Override
	public boolean isRecordEnabled() {
		return "DMSS".equals("DMSS");
	}

	@Override
	public boolean isPad() {
		return "Pad".equals("DMSS");
	}

	@Override
	public void saveSummerTime(Context context, HashMap<String, String> data) {
		// Uses the passed context, not the one stored by init, for both the lookup and the write.
		DssConfigPreferencesUtils.getInstance(context).setDefaultTimeZone(context, data);
	}

	@Override
	public HashMap<String, String> loadSummerTime(Context context) {
		return DssConfigPreferencesUtils.getInstance(context).getDefaultTimeZone(context);
	}

	@Override
	public String getLocalFilePath() {
		return AccountStore.getLeaveWordSnapshotDir();
	}

	@Override
	public boolean isDebug() {
		// Reports the debug flag of the mobilecommon module's build, not this module's.
		return BuildConfig.DEBUG;
	}

	private SharedPreferences getLocalPreferences() {
		// Backs every setting below. Android creates the file on first write, so reads before that
		// return the supplied defaults.
		return context.getSharedPreferences("dmss_local_data", Context.MODE_PRIVATE);
	}

	@Override
	public boolean isNonWifiPlayAllowed() {
		// Defaults to false until setNonWifiPlayAllowed stores a value; the setter's apply writes
		// to disk asynchronously.
		return getLocalPreferences().getBoolean("non_wifi_play_allowed", false);
	}

	@Override
	public void setNonWifiPlayAllowed(boolean allowed) {
		getLocalPreferences().edit().putBoolean("non_wifi_play_allowed", allowed).apply();
	}

	@Override
	public int getRecordTimeSpanIndex() {
		// Returns index 0 when nothing is stored.
		return getLocalPreferences().getInt("record_time_span_index", 0);
	}

	@Override
	public void setPreviewShown(boolean shown) {
		getLocalPreferences().edit().putBoolean("alarm_box_preview_shown", shown).apply();
	}

	@Override
	public boolean isChannelDeviceHidden() {
		// These flags read false until something writes true to their keys in this file.
		return getLocalPreferences().getBoolean("channel_device_hidden", false);
	}

	@Override
	public boolean isRebootHidden() {
		return getLocalPreferences().getBoolean("reboot_hidden", false);
	}

	@Override
	public boolean isBrandModeRestricted() {
		return getLocalPreferences().getBoolean("brand_mode_restricted", false);
	}

	@Override
	public boolean isBrandModeUnavailable() {
		return getLocalPreferences().getBoolean("brand_mode_unavailable", false);
	}

	@Override
	public boolean isCloudImportEnabled() {
		return getLocalPreferences().getBoolean("cloud_import_enabled", false);
	}

	@Override
	public boolean isCardImportEnabled() {
		return getLocalPreferences().getBoolean("card_import_enabled", false);
	}

	@Override
	public boolean isSettingTitleEnabled() {
		return getLocalPreferences().getBoolean("setting_title_enabled", false);
	}

}
