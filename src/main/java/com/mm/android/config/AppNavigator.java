/*
 * Routed main-module provider that other modules call to open preview, device-select and index
 * screens, build timestamped snapshot and recording paths, configure alarm push, map error codes,
 * and post main-page events. Many methods only delegate to the compatible provider from
 * ProviderFactory or to singletons such as PushAlarmManager, and several are empty or return
 * constants. The context saved by init is shared by refresh, goChannelList, openDeviceList,
 * getPushRegisterId and setCurrentTab, so init has to run before any of them.
 */
package com.mm.android.config;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.company.NetSDK.CFG_MOTION_INFO;
import com.mm.android.base.devicemain.MainNativationHelper;
import com.mm.android.base.devicemain.SdkConfigurator;
import com.mm.android.base.devicemain.VKManager;
import com.mm.android.base.remoteconfig.MotionConfig;
import com.mm.android.base.util.ActivityStyler;
import com.mm.android.base.util.ErrorMessages;
import com.mm.android.base.util.ServerConfig;
import com.mm.android.base.util.WebPageLauncher;
import com.mm.android.cloud2.ProviderFactory;
import com.mm.android.cloud2.provider.DMSSMainProvider;
import com.mm.android.devicemodule.devicebase.helper.DeviceBaseHelper;
import com.mm.android.direct.gdmssphone.MyApplication;
import com.mm.android.messagemodule.common.PushAlarmManager;
import com.mm.android.mobilecommon.R;
import com.mm.android.mobilecommon.entity.ServiceAddressInfo;
import com.mm.android.mobilecommon.utils.OSHelper;
import com.mm.android.mobilecommon.utils.SDCardUtil;
import com.mm.android.usermodule.verification.RequestKeys;
import com.mm.db.PushMessageDao;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import com.alibaba.android.arouter.facade.annotation.Route;

@Route(path = "/MainModule/provider/DMSSMainProvider")
public class AppNavigator implements DMSSMainProvider {
	
    /**
     * Set only by init; intent building, push registration and reconnect calls below read it.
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
	public boolean hasUpdate() {
		
		return false;
	}

	@Override
	public boolean isHideCameraMessage() {
		
		return false;
	}

	@Override
	public void openFragmentActivity(FragmentActivity activity, String address, int index) {
		
	}

	@Override
	public void refresh() {
		
		ActivityStyler.refresh(context);
	}

	@Override
	public void reset() {
		// The app key serves as the client id, sent with the platform string "phone" and the
		// account name encoded by ActivityStyler; the access credentials from RequestKeys are then
		// reapplied.
		String guid = ProviderFactory.getAppProvider().getAppKey();
		ProviderFactory.getSaasProvider().setClientInfo(guid, "phone", "", "", "",
				ActivityStyler.encodeString(ProviderFactory.getAccountProvider().getAccountName()), 1);
		ProviderFactory.getAppProvider().setAccessCredentials(RequestKeys.accessKey, RequestKeys.secretKey);
	}

	@Override
	public boolean isLogEnabled() {
		
		return false;
	}

	@Override
	public String getTitle() {
		
		return "alarmbox/";
	}

	@Override
	public Class getTargetClass() {
		
		return ProviderFactory.getDMSSCompatibleProvider().getTargetClass();
	}

	@Override
	public String getSnapshotPath(String path) {
		// The match ignores case, and any other value, null included, falls to the root snapshot
		// folder. For example, "Door" gives <sd>/snapshot/door/door/<stamp>.jpg, and "x" gives
		// <sd>/snapshot/<stamp>.jpg.
		Date tempDate = new Date();
		// The stamp has one-second resolution, so two calls within the same second return the same
		// name.
		SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");
		String filename = "";
		if ("door".equalsIgnoreCase(path)) {
			filename = SDCardUtil.getSDCardPath() + "/snapshot/door/" + "door/"
					+ format.format(tempDate) + ".jpg";
		} else if ("alarmbox".equalsIgnoreCase(path)) {
			filename = SDCardUtil.getSDCardPath() + "/snapshot/" + "alarmbox/"
					+format.format(tempDate) + ".jpg";
		} else {
			filename = SDCardUtil.getSDCardPath() + "/snapshot/"
					+ format.format(tempDate) + ".jpg";
		}
		return filename;
	}

	@Override
	public String[] buildRecordPaths(String path, boolean isDav) {
		// Both returned paths share one timestamp and folder. Index 0 is the video and index 1 the
		// .jpg. For example, ("alarmbox", false) gives <sd>/snapshot/alarmbox/video/<stamp>.mp4
		// and <sd>/snapshot/alarmbox/video/<stamp>.jpg; with isDav the first ends in .dav.
		String str = SDCardUtil.getSDCardPath() + "/snapshot/";
		if ("door".equalsIgnoreCase(path)) {
			str = str + "door/video/";
		} else if ("alarmbox".equalsIgnoreCase(path)) {
			str = str + "alarmbox/video/";
		} else {
			str = str + "video/";
		}
		Date tempDate = new Date();
		SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");
		String temp = format.format(tempDate);
		String fileNames[] = new String[2];
		if (isDav) {
			fileNames[0] = str + temp + ".dav";
		} else {
			fileNames[0] = str + temp + ".mp4";
		}
		fileNames[1] = str + temp + ".jpg";

		return fileNames;
	}
	
	@Override
	public void releaseDevice(String deviceID) {
		
		 // Only queues the id as a task on VKManager; the release itself happens there.
		 VKManager.getInstance().addTask(deviceID);
	}

	@Override
	public void goBack(Fragment fragment) {
		// The fragment must be attached, because getActivity() is dereferenced without a null
		// check on both branches.
		if (OSHelper.isNotPadModeAndSDKGteLollipopAndNotO()) {
            fragment.getActivity().supportFinishAfterTransition();
        } else {
        	fragment.getActivity().finish();
        }
		
	}

	@Override
	public void showMenu(Fragment fragment) {
		fragment.getActivity().openOptionsMenu();
	}

	@Override
	public void detachFragment(Fragment fragment) {
		
		
	}

	@Override
	public void goChannelList(Fragment fragment, List<Integer> cameraIDs, String type,
			boolean isMessage) {
		
		// Drops a repeated tap that ActivityStyler reports as too fast, starting nothing.
		if (ActivityStyler.isFastClick()) {
			return;
		}
		Intent intent = new Intent();
		// The cast needs cameraIDs to be an ArrayList; any other List implementation throws
		// ClassCastException here.
		intent.putIntegerArrayListExtra("openChannels",
				(ArrayList<Integer>) cameraIDs);				
		intent.putExtra("mDeviceListIsRequest", DeviceBaseHelper.getInstance().isDeviceListRequested());

		// Four type values map to fixed type and source extras. Any other type passes through
		// unchanged, with source "playback" when isMessage and "live" otherwise. For example,
		// showChannelDialog passes "" and true, giving type "" and source "playback".
		if ("open_multi_only_camera".equals(type)) {
			intent.putExtra("type", "multiopen");
			intent.putExtra("source", "playback_only_camera");
			intent.setClass(context, ProviderFactory.getDMSSCompatibleProvider().getPreviewActivityClass(false));
		} else if ("open_one_only_camera".equals(type)) {
			intent.putExtra("type", "singleopen");
			intent.putExtra("source", "playback_only_camera");
			intent.setClass(context, ProviderFactory.getDMSSCompatibleProvider().getPreviewActivityClass(false));
		} else if ("singleopen_door".equals(type)) {
			intent.putExtra("type", "singleopen");
			intent.putExtra("source", "door");
			intent.setClass(context, ProviderFactory.getDMSSCompatibleProvider().getDoorPreviewActivityClass());
		} else if ("singleopen_access".equals(type)) {
			intent.putExtra("type", "singleopen");
			intent.putExtra("source", "access");
			intent.setClass(context, ProviderFactory.getDMSSCompatibleProvider().getAccessPreviewActivityClass());
		} else {
			intent.putExtra("type", type);
			intent.putExtra("source", isMessage ? "playback" : "live");
			intent.setClass(context, ProviderFactory.getDMSSCompatibleProvider().getPreviewActivityClass(false));
		}
		// The result returns to this fragment under request code 120, the same code openDeviceList
		// uses.
		fragment.startActivityForResult(intent, 120);
		// Only the transition animation is skipped when the fragment has no activity; the start
		// call above has already run.
		if (fragment.getActivity() != null) {
			fragment.getActivity().overridePendingTransition(R.anim.slide_in_bottom,
					R.anim.slide_out_bottom);
		}
		
	}

	@Override
	public void openDeviceList(Fragment fragment, int cameraID, String deviceID) {
		
		if (ActivityStyler.isFastClick()) {
			return;
		}
		Intent intent = new Intent();
		intent.putExtra("type", "singleopen");
		// deviceID must be non-null. Any id containing "access" selects the access source and
		// every other id selects alarm, while the "deviceId" extra carries cameraID.
		if (deviceID.contains("access")) {
			intent.putExtra("source", "access");
		} else {
			intent.putExtra("source", "alarm");
		}
		intent.putExtra("deviceId", cameraID);
		intent.setClass(context,
				ProviderFactory.getDMSSCompatibleProvider().getPreviewActivityClass(false));
		fragment.startActivityForResult(intent, 120);
		
	}

	@Override
	public void goToMain(Activity activity, Bundle params) {
		
		// Outside compatible mode, the first matching case wins: show the cloud list, show the
		// main page, or finish a sub page with the back animation. In compatible mode, only the
		// alarmbox event at the end is posted.
		if (!ProviderFactory.getDMSSCompatibleProvider().isCompatibleMode()) {
			if (ProviderFactory.getDMSSCompatibleProvider().canShowCloudList(activity)) {
				Fragment mCloudListFragment = ProviderFactory.getDMSSCompatibleProvider().getCloudListFragment();
				mCloudListFragment.setArguments(params);
				ProviderFactory.getDMSSCompatibleProvider().showFragment(activity, mCloudListFragment);
			} else if (ProviderFactory.getDMSSCompatibleProvider().isMainPage(activity)) {
				ProviderFactory.getDMSSCompatibleProvider().showMainPage(activity);
			} else if (activity != null
					&& ProviderFactory.getDMSSCompatibleProvider().isSubPage(activity)) {
				activity.finish();
				activity.overridePendingTransition(com.mm.android.direct.toughdogphone.R.anim.activity_right_back,
						com.mm.android.direct.toughdogphone.R.anim.activity_left_back);
			}
		}
		
		MainNativationHelper.postMainPageEvent(MainNativationHelper.FunctionMode.alarmbox);
	
	}

	@Override
	public void startPage(Activity activity, Bundle params, int mode) {
		
		 Intent intent = new Intent(activity,
				 ProviderFactory.getDMSSCompatibleProvider().getIndexActivityClass());
		 // The index activity receives both the mode and the whole bundle as extras.
		 intent.putExtra("index_type", mode);
		 intent.putExtra("index_params", params);
		 activity.startActivity(intent);
	}

	@Override
	public void goAddGroup(Activity activity, int cameraID, int type) {
		
		Intent intent = new Intent();
		// Type 0 maps to 51 and every other value to 52. The raw type is also sent, and the
		// channel id is added only outside compatible mode.
		if (type == 0) {
			intent.putExtra("type", 51);
		} else {
			intent.putExtra("type", 52);
		}
		intent.putExtra("deviceType", type);
		if (!ProviderFactory.getDMSSCompatibleProvider().isCompatibleMode()) {
			intent.putExtra("channel_id", cameraID);
		}
		intent.setClass(activity, ProviderFactory.getDMSSCompatibleProvider().getDeviceSelectActivityClass());
		activity.startActivityForResult(intent, 5);
	}

	@Override
	public String getCurrentTab() {
		
		return ActivityStyler.getCurrentTab();
	}

	@Override
	public String getErrorMessage(Context context, int source, String scope) {
		
		// scope must be non-null; "talk" in any case selects the talk error table.
		return scope.equalsIgnoreCase("talk") ? ErrorMessages.getTalkErrorMessage(source,
				context) : ErrorMessages.getErrorMessage(source, context);
	}

	@Override
	public void openHome(Activity activity) {
		
		WebPageLauncher.openHelpPage(activity);
	}

	@Override
	public void openCloudService(Activity activity, String type, int index) {
	
		WebPageLauncher.openCloudPage(activity, index, type);
	}

	@Override
	public boolean isInitialized() {
		// Reports whether the application has finished its cloud query.
		return MyApplication.getInstance().getCloudQueryOver();
	}

	@Override
	public DialogFragment createAddGroupLandDialog() {
		return ProviderFactory.getDMSSCompatibleProvider().createProgressDialog();
	}

	@Override
	public void updateMotionDetect(Bundle simple, byte[][] advance) {
		// The bundle's "seria_param" entry must hold a CFG_MOTION_INFO, or the cast throws. It is
		// passed to MotionConfig together with the advanced region rows.
		CFG_MOTION_INFO cfgMotionInfo = (CFG_MOTION_INFO) simple.getSerializable("seria_param");
		MotionConfig.getInstance().setDetectRegion(cfgMotionInfo, advance);
	}

	@Override
	public void openPushEvents(Bundle params) {
		MainNativationHelper.postMainPageEventWithBundle(MainNativationHelper.FunctionMode.message_playback, params);
	}

	@Override
	public void startPlayback(Bundle params) {
		MainNativationHelper.postMainPageEventWithBundle(MainNativationHelper.FunctionMode.playback, params);
	}

	@Override
	public void updateDoorCallTime(String cell, String key) {
		PushMessageDao.getInstance().markAnsweredByDateTime(cell, key);
	}

	@Override
	public String getPushRegisterId() {
		return PushAlarmManager.getInstance().getRegisterId(context);
	}

	@Override
	public boolean setAlarmPush(long alertConfig, String serverStatus,
			String serverTitle, long port, int flag, String isSecurePort, String templatePath,
			String errRetryCount) {
	
		// flag 1 picks the transmit list for errRetryCount, 2 the full list, and both keep status
		// 1; flag 4 picks the default list with status 2. Any other flag, such as 3, sends the
		// empty map with status 1.
		HashMap<String, ArrayList<Integer>> filterList = new HashMap<String, ArrayList<Integer> > ();
		int status = 1;
		switch (flag) {
		case 1:
			 filterList = PushAlarmManager.getInstance().getTransmitPushListForNumber(errRetryCount);
			status = 1;
			break;
		case 2:
			filterList = PushAlarmManager.getInstance().getFullPushList();
			status = 1;
			break;
		case 4:
			 filterList = PushAlarmManager.getInstance().getDefaultPushList();
			status = 2;
			break;
		default:
			break;
		} 
		return PushAlarmManager.getInstance().startPushAlarmCfg(alertConfig,serverStatus, serverTitle, port, filterList, isSecurePort,templatePath,status);
	}

	@Override
	public void setCurrentTab(String reference) {
		// The reference string becomes the all-address of a fresh ServiceAddressInfo, and it is
		// saved before loginAndConnect runs.
		ServiceAddressInfo serviceAddressInfo = new ServiceAddressInfo();
		serviceAddressInfo.setAll_Addr(reference);
		ServerConfig.saveServerAddress(serviceAddressInfo);
		SdkConfigurator.getInstance().loginAndConnect(context, false);
	}

	@Override
	public String getFeatureList() {
		return ActivityStyler.getFeatureList();
	}

	@Override
	public void showChannelDialog(Fragment fragment) {
		// An empty channel list with an empty type reaches the pass-through branch of
		// goChannelList as a message (playback) source.
		goChannelList(fragment, new ArrayList<Integer>(), "", true);
	}

	@Override
	public boolean isSelectedImageEnabled() {
		// The phone menu list (res/raw/menu_listitems.xml) has no selectedimg entries.
		return false;
	}
}
