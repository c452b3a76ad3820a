/*
 * Static helpers move the device-adding flow from screen to screen inside one container view,
 * adddevice_framelayout. Each show method builds a new fragment, replaces whatever the container
 * holds, pushes that change onto the back stack and commits with state loss allowed. The one
 * exception is the add-mode dialog, which is shown over the current screen through
 * DialogFragment.show. Some steps get a named back stack entry, and the matching pop methods
 * return to that entry. Three of these steps also carry a fragment tag, so their toggle methods
 * can test whether the step is already present. Callers pass either a FragmentManager or a
 * fragment whose own manager is used.
 */
package com.mm.android.deviceaddphone.navigation;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.company.NetSDK.DEVICE_NET_INFO_EX;
import com.mm.android.resources.AppResourceIds;
import com.mm.android.deviceaddbase.service.DeviceAddManager;
import com.mm.android.deviceaddphone.p_cloudImport.CloudDeviceImportFragment;
import com.mm.android.deviceaddphone.p_deivceType.AddDeviceTypeSelectFragment;
import com.mm.android.deviceaddphone.p_deviceDetail.DeviceAddModeDialogFragment;
import com.mm.android.deviceaddphone.p_deviceDetail.DeviceDetailFragment;
import com.mm.android.deviceaddphone.p_deviceDetail.VTOAbnormalFragment;
import com.mm.android.deviceaddphone.p_init.InitCloudAccessFragment;
import com.mm.android.deviceaddphone.p_init.InitPwdFragment;
import com.mm.android.deviceaddphone.p_onlinesearch.OnlineSearchFragment;
import com.mm.android.deviceaddphone.p_onlinesearch.OnlineSearchNoWifiFragment;
import com.mm.android.deviceaddphone.p_qrcard.ImportQRCodeDePwdFragment;
import com.mm.android.deviceaddphone.p_scan.AddEditFragment;
import com.mm.android.deviceaddphone.p_scan.AddScanFragment;
import com.mm.android.deviceaddphone.p_scan.BindByOtherFragment;
import com.mm.android.deviceaddphone.p_scan.CloudLocalDifferentFragment;
import com.mm.android.deviceaddphone.p_smartconfig.SmartConfigStep0ErrorFragment;
import com.mm.android.deviceaddphone.p_smartconfig.SmartConfigStep0Fragment;
import com.mm.android.deviceaddphone.p_smartconfig.SmartConfigStep1Fragment;
import com.mm.android.deviceaddphone.p_smartconfig.SmartConfigStep1TipFragment;
import com.mm.android.deviceaddphone.p_smartconfig.SmartConfigStep2Fragment;
import com.mm.android.deviceaddphone.p_smartconfig.SmartConfigStep3Fragment;
import com.mm.android.deviceaddphone.p_softap.SoftAPStep1ExceptionFragment;
import com.mm.android.deviceaddphone.p_softap.SoftAPStep1GuideFragment;
import com.mm.android.deviceaddphone.p_softap.SoftAPStep2AutoWifiErrorFragment;
import com.mm.android.deviceaddphone.p_softap.SoftAPStep2AutoWifiFragment;
import com.mm.android.deviceaddphone.p_softap.SoftAPStep2ManualWifiErrorFragment;
import com.mm.android.deviceaddphone.p_softap.SoftAPStep2ManualWifiFragment;
import com.mm.android.deviceaddphone.p_softap.SoftAPStep3EditInfoFragment;
import com.mm.android.deviceaddphone.p_softap.SoftAPStep4WifiConfigFragment;
import com.mm.android.deviceaddphone.p_softap.SoftAPStep5ShowWifiListFragment;
import com.mm.android.deviceaddphone.p_softap.SoftAPStep6EditSSIDFragment;
import com.mm.android.deviceaddphone.p_softap.SoftAPStep7ConfirmNetErrorFragment;
import com.mm.android.deviceaddphone.p_softap.SoftAPStep7ConfirmNetFragment;
import com.mm.android.deviceaddphone.p_softap.SoftApStep6EditSSIDTipFragment;
import com.mm.android.deviceaddphone.p_wired.WiredStep1PowerTipFragment;
import com.mm.android.deviceaddphone.p_wired.WiredStep2ErrorFragment;
import com.mm.android.deviceaddphone.p_wired.WiredStep2SameNetTipFragment;

public class DeviceAddNavigator {

	/**
	 * Each flag is a back stack entry name, and smartConfigStep0Flag, softApStep1Flag and
	 * wiredStep1Flag are also used as fragment tags. A pop method hands popBackStack the same
	 * string its show method gave addToBackStack, so a value changed here changes both sides
	 * together. Reassigning a field between a show and its pop would leave the pop with no
	 * matching entry, and then nothing is popped.
	 */
	public static String scanFragmentFlag = "scan_fragment_flag";
	public static String editFragmentFlag = "edit_fragment_flag";
	public static String smartConfigStep0Flag = "smartconfig_step0_flag";
	public static String softApStep1Flag = "softap_step1_flag";
	public static String softApStep3Flag = "softap_step3_flag";
	public static String wiredStep1Flag = "wired_step1_flag";

	/**
	 * A null back stack name makes an unnamed entry: a back press undoes just this one replace and
	 * brings back the previous container content, and no pop method targets it by name.
	 * commitAllowingStateLoss lets the commit go through even after the host has saved its state,
	 * but the change can then be missing if the host is recreated from that saved state.
	 */
	public static void showOnlineSearch(FragmentManager fragmentManager) {
		Fragment fragment = OnlineSearchFragment.newInstance();
		FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
		fragmentTransaction.replace(AppResourceIds.id.adddevice_framelayout, fragment);
		fragmentTransaction.addToBackStack(null);
		fragmentTransaction.commitAllowingStateLoss();
	}

	public static void showOnlineSearchNoWifi(FragmentManager fragmentManager) {
		Fragment fragment = OnlineSearchNoWifiFragment.newInstance();
		FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
		fragmentTransaction.replace(AppResourceIds.id.adddevice_framelayout, fragment);
		fragmentTransaction.addToBackStack(null);
		fragmentTransaction.commitAllowingStateLoss();
	}

	public static void showCloudDeviceImport(FragmentManager fragmentManager) {
		Fragment fragment = CloudDeviceImportFragment.newInstance();
		FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
		fragmentTransaction.replace(AppResourceIds.id.adddevice_framelayout, fragment);
		fragmentTransaction.addToBackStack(null);
		fragmentTransaction.commitAllowingStateLoss();
	}

	/**
	 * The entry is named scanFragmentFlag so that popAddScan can unwind later screens back to this
	 * scan step. If showAddScan runs twice, two entries share the name, and popBackStack with flag
	 * 0 stops at the most recent one.
	 */
	public static void showAddScan(FragmentManager fragmentManager){
		Fragment fragment = AddScanFragment.newInstance();
		FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
		fragmentTransaction.replace(AppResourceIds.id.adddevice_framelayout, fragment);
		fragmentTransaction.addToBackStack(scanFragmentFlag);
		fragmentTransaction.commitAllowingStateLoss();
	}

	/**
	 * DeviceAddManager.resetConfig() runs first, then every entry above the scan entry is popped.
	 * Flag 0 (not POP_BACK_STACK_INCLUSIVE) keeps the scan entry itself, so AddScanFragment is on
	 * top again. The pop is carried out after this method returns, while the config call has
	 * already run.
	 */
	public static void popAddScan(FragmentManager fragmentManager) {
		DeviceAddManager.resetConfig();
		fragmentManager.popBackStack(scanFragmentFlag, 0);
	}

	/**
	 * Uses the manager the given fragment was added to. getFragmentManager returns null for a
	 * fragment that is not attached, so the caller must be attached when it calls this.
	 */
	public static void showAddEdit(Fragment fragment){
		Fragment addEditFragment = AddEditFragment.newInstance();
		FragmentTransaction fragmentTransaction = fragment.getFragmentManager().beginTransaction();
		fragmentTransaction.replace(AppResourceIds.id.adddevice_framelayout, addEditFragment);
		fragmentTransaction.addToBackStack(editFragmentFlag);
		fragmentTransaction.commitAllowingStateLoss();
	}

	/**
	 * Calls DeviceAddManager.restoreConfig(), not resetConfig() as popAddScan does, then discards
	 * everything pushed after the edit entry and leaves AddEditFragment on top.
	 */
	public static void popAddEdit(FragmentManager fragmentManager) {
		DeviceAddManager.restoreConfig();
		fragmentManager.popBackStack(editFragmentFlag, 0);
	}

	public static void showCloudLocalDifferent(Fragment fragment) {
		Fragment cloudLocalDifferentFragment = CloudLocalDifferentFragment.newInstance();
		FragmentTransaction fragmentTransaction = fragment.getFragmentManager().beginTransaction();
		fragmentTransaction.replace(AppResourceIds.id.adddevice_framelayout, cloudLocalDifferentFragment);
		fragmentTransaction.addToBackStack(null);
		fragmentTransaction.commitAllowingStateLoss();
	}

	/**
	 * type is passed unchanged to BindByOtherFragment.newInstance, and this method does no
	 * checking of it.
	 */
	public static void showBindByOther(Fragment fragment, String type) {
		Fragment bindByOtherFragment = BindByOtherFragment.newInstance(type);
		FragmentTransaction fragmentTransaction = fragment.getFragmentManager().beginTransaction();
		fragmentTransaction.replace(AppResourceIds.id.adddevice_framelayout, bindByOtherFragment);
		fragmentTransaction.addToBackStack(null);
		fragmentTransaction.commitAllowingStateLoss();
	}

	/**
	 * sn is forwarded as is to ImportQRCodeDePwdFragment.newInstance.
	 */
	public static void showImportQRCodeDePwd(Fragment fragment, String sn) {
		Fragment importQRCodeDePwdFragment = ImportQRCodeDePwdFragment.newInstance(sn);
		FragmentTransaction fragmentTransaction = fragment.getFragmentManager().beginTransaction();
		fragmentTransaction.replace(AppResourceIds.id.adddevice_framelayout, importQRCodeDePwdFragment);
		fragmentTransaction.addToBackStack(null);
		fragmentTransaction.commitAllowingStateLoss();
	}

	/**
	 * Two overloads show the same type-select screen. This one takes a manager directly, for
	 * callers that are not fragments, and the next one uses the calling fragment's own manager.
	 */
	public static void showAddDeviceTypeSelect(FragmentManager fragmentManager) {
		Fragment fragment = AddDeviceTypeSelectFragment.newInstance();
		FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
		fragmentTransaction.replace(AppResourceIds.id.adddevice_framelayout, fragment);
		fragmentTransaction.addToBackStack(null);
		fragmentTransaction.commitAllowingStateLoss();
	}

	public static void showAddDeviceTypeSelect(Fragment fragment) {
		Fragment typeSelectFragment = AddDeviceTypeSelectFragment.newInstance();
		FragmentTransaction fragmentTransaction = fragment.getFragmentManager().beginTransaction();
		fragmentTransaction.replace(AppResourceIds.id.adddevice_framelayout, typeSelectFragment);
		fragmentTransaction.addToBackStack(null);
		fragmentTransaction.commitAllowingStateLoss();
	}

	public static void showDeviceDetail(Fragment fragment) {
		Fragment deviceDetailFragment = DeviceDetailFragment.newInstance();
		FragmentTransaction fragmentTransaction = fragment.getFragmentManager().beginTransaction();
		fragmentTransaction.replace(AppResourceIds.id.adddevice_framelayout, deviceDetailFragment);
		fragmentTransaction.addToBackStack(null);
		fragmentTransaction.commitAllowingStateLoss();
	}

	/**
	 * The container is not replaced here. The dialog appears above the current screen under the
	 * tag "DeviceAddModeDialogFragment". DialogFragment.show adds it with its own plain commit and
	 * no back stack entry, so the named pops here never remove it, and calling this after the host
	 * has saved its state throws IllegalStateException.
	 */
	public static void showDeviceAddModeDialog(Fragment fragment) {
		FragmentManager fm = fragment.getFragmentManager();
		androidx.fragment.app.DialogFragment addModeDialog = DeviceAddModeDialogFragment.newInstance();
		addModeDialog.show(fm, "DeviceAddModeDialogFragment");
	}

	/**
	 * The flag is passed both as the fragment tag in replace and as the back stack name. The tag
	 * lets toggleSmartConfigStep0 find the fragment, and the name lets popSmartConfigStep0 return
	 * to its entry.
	 */
	public static void showSmartConfigStep0(FragmentManager fragmentManager) {
		Fragment fragment = SmartConfigStep0Fragment.newInstance();
		FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
		fragmentTransaction.replace(AppResourceIds.id.adddevice_framelayout, fragment, smartConfigStep0Flag);
		fragmentTransaction.addToBackStack(smartConfigStep0Flag);
		fragmentTransaction.commitAllowingStateLoss();
	}

	/**
	 * The tag lookup decides the branch. For example, if Step 0 and then Step 1 were shown, the
	 * tagged fragment is found, Step 1's entry is popped, and Step 0 is on top again. With no
	 * fragment under that tag, a new Step 0 is pushed. Both the pop and the commit are carried out
	 * later, so two toggles in quick succession can both see the same state and take the same
	 * branch.
	 */
	public static void toggleSmartConfigStep0(FragmentManager fragmentManager) {
		Fragment fragment = fragmentManager.findFragmentByTag(smartConfigStep0Flag);
		if(fragment != null){
			popSmartConfigStep0(fragmentManager);
		}else{
			showSmartConfigStep0(fragmentManager);
		}
	}

	/**
	 * Flag 0 keeps the Step 0 entry and pops only what lies above it. If no entry has this name,
	 * nothing is popped.
	 */
	public static void popSmartConfigStep0(FragmentManager fragmentManager) {
		fragmentManager.popBackStack(smartConfigStep0Flag, 0);
	}
	
	/**
	 * An unnamed entry, so a back press leaves the error screen and returns to the screen that
	 * opened it.
	 */
	public static void showSmartConfigStep0Error(Fragment fragment) {
		Fragment errorFragment = SmartConfigStep0ErrorFragment.newInstance();
		FragmentTransaction fragmentTransaction = fragment.getFragmentManager().beginTransaction();
		fragmentTransaction.replace(AppResourceIds.id.adddevice_framelayout, errorFragment);
		fragmentTransaction.addToBackStack(null);
		fragmentTransaction.commitAllowingStateLoss();
	}
	
	public static void showSmartConfigStep1(Fragment fragment) {
		Fragment step1Fragment = SmartConfigStep1Fragment.newInstance();
		FragmentTransaction fragmentTransaction = fragment.getFragmentManager().beginTransaction();
		fragmentTransaction.replace(AppResourceIds.id.adddevice_framelayout, step1Fragment);
		fragmentTransaction.addToBackStack(null);
		fragmentTransaction.commitAllowingStateLoss();
	}
	
	public static void showSmartConfigStep1Tip(Fragment fragment) {
		Fragment step1TipFragment = SmartConfigStep1TipFragment.newInstance();
		FragmentTransaction fragmentTransaction = fragment.getFragmentManager().beginTransaction();
		fragmentTransaction.replace(AppResourceIds.id.adddevice_framelayout, step1TipFragment);
		fragmentTransaction.addToBackStack(null);
		fragmentTransaction.commitAllowingStateLoss();
	}
	
	/**
	 * ssid and ssidPwd are only forwarded to SmartConfigStep2Fragment.newInstance, and nothing is
	 * kept in this class.
	 */
	public static void showSmartConfigStep2(Fragment fragment, String ssid, String ssidPwd) {
		Fragment step2Fragment = SmartConfigStep2Fragment.newInstance(ssid, ssidPwd);
		FragmentTransaction fragmentTransaction = fragment.getFragmentManager().beginTransaction();
		fragmentTransaction.replace(AppResourceIds.id.adddevice_framelayout, step2Fragment);
		fragmentTransaction.addToBackStack(null);
		fragmentTransaction.commitAllowingStateLoss();
	}
	
	public static void showSmartConfigStep3(Fragment fragment) {
		Fragment step3Fragment = SmartConfigStep3Fragment.newInstance();
		FragmentTransaction fragmentTransaction = fragment.getFragmentManager().beginTransaction();
		fragmentTransaction.replace(AppResourceIds.id.adddevice_framelayout, step3Fragment);
		fragmentTransaction.addToBackStack(null);
		fragmentTransaction.commitAllowingStateLoss();
	}

	/**
	 * The deviceNetInfo object is handed as is to InitPwdFragment.newInstance.
	 */
	public static void showInitPwd(Fragment fragment, DEVICE_NET_INFO_EX deviceNetInfo) {
		Fragment initPwdFragment = InitPwdFragment.newInstance(deviceNetInfo);
		FragmentTransaction fragmentTransaction = fragment.getFragmentManager().beginTransaction();
		fragmentTransaction.replace(AppResourceIds.id.adddevice_framelayout, initPwdFragment);
		fragmentTransaction.addToBackStack(null);
		fragmentTransaction.commitAllowingStateLoss();
	}

	/**
	 * password is forwarded to InitCloudAccessFragment.newInstance, and no other state is touched.
	 */
	public static void showInitCloudAccess(Fragment fragment, String password) {
		Fragment initCloudAccessFragment = InitCloudAccessFragment.newInstance(password);
		FragmentTransaction fragmentTransaction = fragment.getFragmentManager().beginTransaction();
		fragmentTransaction.replace(AppResourceIds.id.adddevice_framelayout, initCloudAccessFragment);
		fragmentTransaction.addToBackStack(null);
		fragmentTransaction.commitAllowingStateLoss();
	}

	/**
	 * Tagged and named with softApStep1Flag, following the same pattern as SmartConfig Step 0, so
	 * the toggle and pop below can find this screen.
	 */
	public static void showSoftApStep1Guide(FragmentManager fragmentManager) {
		Fragment fragment = SoftAPStep1GuideFragment.newInstance();
		FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
		fragmentTransaction.replace(AppResourceIds.id.adddevice_framelayout, fragment, softApStep1Flag);
		fragmentTransaction.addToBackStack(softApStep1Flag);
		fragmentTransaction.commitAllowingStateLoss();
	}

	/**
	 * Same rule as toggleSmartConfigStep0, keyed by softApStep1Flag: if the tagged guide is found,
	 * the stack is unwound to its entry, and otherwise a new guide is shown.
	 */
	public static void toggleSoftApStep1Guide(FragmentManager fragmentManager) {
		Fragment fragment = fragmentManager.findFragmentByTag(softApStep1Flag);
		if(fragment != null){
			popSoftApStep1Guide(fragmentManager);
		}else{
			showSoftApStep1Guide(fragmentManager);
		}
	}

	/**
	 * Leaves the guide on top by popping only the entries pushed after it.
	 */
	public static void popSoftApStep1Guide(FragmentManager fragmentManager) {
		fragmentManager.popBackStack(softApStep1Flag, 0);
	}

	public static void showSoftApStep1Exception(Fragment fragment) {
		Fragment softAPStep1ExceptionFragment = SoftAPStep1ExceptionFragment.newInstance();
		FragmentTransaction fragmentTransaction = fragment.getFragmentManager().beginTransaction();
		fragmentTransaction.replace(AppResourceIds.id.adddevice_framelayout, softAPStep1ExceptionFragment);
		fragmentTransaction.addToBackStack(null);
		fragmentTransaction.commitAllowingStateLoss();
	}

	/**
	 * The SoftAP error, tip and step screens below all use unnamed entries, so each back press
	 * undoes one of them in turn.
	 */
	public static void showSoftApStep2AutoWifiError(Fragment fragment) {
		Fragment softAPStep2AutoWifiErrorFragment = SoftAPStep2AutoWifiErrorFragment.newInstance();
		FragmentTransaction fragmentTransaction = fragment.getFragmentManager().beginTransaction();
		fragmentTransaction.replace(AppResourceIds.id.adddevice_framelayout, softAPStep2AutoWifiErrorFragment);
		fragmentTransaction.addToBackStack(null);
		fragmentTransaction.commitAllowingStateLoss();
	}

	public static void showSoftApStep2AutoWifi(Fragment fragment) {
		Fragment softAPStep2AutoWifiFragment = SoftAPStep2AutoWifiFragment.newInstance();
		FragmentTransaction fragmentTransaction = fragment.getFragmentManager().beginTransaction();
		fragmentTransaction.replace(AppResourceIds.id.adddevice_framelayout, softAPStep2AutoWifiFragment);
		fragmentTransaction.addToBackStack(null);
		fragmentTransaction.commitAllowingStateLoss();
	}

	public static void showSoftApStep2ManualWifi(Fragment fragment) {
		Fragment softAPStep2ManualWifiFragment = SoftAPStep2ManualWifiFragment.newInstance();
		FragmentTransaction fragmentTransaction = fragment.getFragmentManager().beginTransaction();
		fragmentTransaction.replace(AppResourceIds.id.adddevice_framelayout, softAPStep2ManualWifiFragment);
		fragmentTransaction.addToBackStack(null);
		fragmentTransaction.commitAllowingStateLoss();
	}

	public static void showSoftApStep2ManualWifiError(Fragment fragment) {
		Fragment softAPStep2ManualWifiErrorFragment = SoftAPStep2ManualWifiErrorFragment.newInstance();
		FragmentTransaction fragmentTransaction = fragment.getFragmentManager().beginTransaction();
		fragmentTransaction.replace(AppResourceIds.id.adddevice_framelayout, softAPStep2ManualWifiErrorFragment);
		fragmentTransaction.addToBackStack(null);
		fragmentTransaction.commitAllowingStateLoss();
	}

	/**
	 * The entry is named softApStep3Flag but the fragment has no tag, so there is no toggle for
	 * this step. popSoftApStep3EditInfo is the way back to it.
	 */
	public static void showSoftApStep3EditInfo(Fragment fragment) {
		Fragment softAPStep3EditInfoFragment = SoftAPStep3EditInfoFragment.newInstance();
		FragmentTransaction fragmentTransaction = fragment.getFragmentManager().beginTransaction();
		fragmentTransaction.replace(AppResourceIds.id.adddevice_framelayout, softAPStep3EditInfoFragment);
		fragmentTransaction.addToBackStack(softApStep3Flag);
		fragmentTransaction.commitAllowingStateLoss();
	}

	/**
	 * Discards every entry pushed after the edit-info entry and leaves SoftAPStep3EditInfoFragment
	 * showing. When several such entries exist, the most recent one is the stopping point.
	 */
	public static void popSoftApStep3EditInfo(FragmentManager fragmentManager) {
		fragmentManager.popBackStack(softApStep3Flag, 0);
	}

	public static void showSoftApStep4WifiConfig(Fragment fragment) {
		Fragment softAPStep4WifiConfigFragment = SoftAPStep4WifiConfigFragment.newInstance();
		FragmentTransaction fragmentTransaction = fragment.getFragmentManager().beginTransaction();
		fragmentTransaction.replace(AppResourceIds.id.adddevice_framelayout, softAPStep4WifiConfigFragment);
		fragmentTransaction.addToBackStack(null);
		fragmentTransaction.commitAllowingStateLoss();
	}

	public static void showSoftApStep5ShowWifiList(Fragment fragment) {
		Fragment softAPStep5ShowWifiListFragment = SoftAPStep5ShowWifiListFragment.newInstance();
		FragmentTransaction fragmentTransaction = fragment.getFragmentManager().beginTransaction();
		fragmentTransaction.replace(AppResourceIds.id.adddevice_framelayout, softAPStep5ShowWifiListFragment);
		fragmentTransaction.addToBackStack(null);
		fragmentTransaction.commitAllowingStateLoss();
	}

	public static void showSoftApStep6EditSsid(Fragment fragment) {
		Fragment softAPStep6EditSSIDFragment = SoftAPStep6EditSSIDFragment.newInstance();
		FragmentTransaction fragmentTransaction = fragment.getFragmentManager().beginTransaction();
		fragmentTransaction.replace(AppResourceIds.id.adddevice_framelayout, softAPStep6EditSSIDFragment);
		fragmentTransaction.addToBackStack(null);
		fragmentTransaction.commitAllowingStateLoss();
	}

	public static void showSoftApStep6EditSsidTip(Fragment fragment) {
		Fragment softApStep6EditSSIDTipFragment = SoftApStep6EditSSIDTipFragment.newInstance();
		FragmentTransaction fragmentTransaction = fragment.getFragmentManager().beginTransaction();
		fragmentTransaction.replace(AppResourceIds.id.adddevice_framelayout, softApStep6EditSSIDTipFragment);
		fragmentTransaction.addToBackStack(null);
		fragmentTransaction.commitAllowingStateLoss();
	}

	public static void showSoftApStep7ConfirmNet(Fragment fragment) {
		Fragment softAPStep7ConfirmNetFragment = SoftAPStep7ConfirmNetFragment.newInstance();
		FragmentTransaction fragmentTransaction = fragment.getFragmentManager().beginTransaction();
		fragmentTransaction.replace(AppResourceIds.id.adddevice_framelayout, softAPStep7ConfirmNetFragment);
		fragmentTransaction.addToBackStack(null);
		fragmentTransaction.commitAllowingStateLoss();
	}

	/**
	 * Also unnamed, so popSoftApStep3EditInfo unwinds past this error screen whenever it sits
	 * above the edit-info entry.
	 */
	public static void showSoftApStep7ConfirmNetError(Fragment fragment) {
		Fragment softAPStep7ConfirmNetErrorFragment = SoftAPStep7ConfirmNetErrorFragment.newInstance();
		FragmentTransaction fragmentTransaction = fragment.getFragmentManager().beginTransaction();
		fragmentTransaction.replace(AppResourceIds.id.adddevice_framelayout, softAPStep7ConfirmNetErrorFragment);
		fragmentTransaction.addToBackStack(null);
		fragmentTransaction.commitAllowingStateLoss();
	}

	/**
	 * Tagged and named with wiredStep1Flag, so toggleWiredStep1PowerTip and popWiredStep1PowerTip
	 * can find it.
	 */
	public static void showWiredStep1PowerTip(FragmentManager fragmentManager) {
		Fragment fragment = WiredStep1PowerTipFragment.newInstance();
		FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
		fragmentTransaction.replace(AppResourceIds.id.adddevice_framelayout, fragment, wiredStep1Flag);
		fragmentTransaction.addToBackStack(wiredStep1Flag);
		fragmentTransaction.commitAllowingStateLoss();
	}

	/**
	 * Same rule as the other toggles: if the fragment tagged wiredStep1Flag is found, the stack is
	 * popped back to its entry, and otherwise the power tip is pushed.
	 */
	public static void toggleWiredStep1PowerTip(FragmentManager fragmentManager) {
		Fragment fragment = fragmentManager.findFragmentByTag(wiredStep1Flag);
		if(fragment != null){
			popWiredStep1PowerTip(fragmentManager);
		}else{
			showWiredStep1PowerTip(fragmentManager);
		}
	}

	/**
	 * Flag 0 keeps the power tip entry itself, and nothing is popped if no entry has this name.
	 */
	public static void popWiredStep1PowerTip(FragmentManager fragmentManager){
		fragmentManager.popBackStack(wiredStep1Flag, 0);
	}

	/**
	 * A plain unnamed step. It is left by a back press, or by a named pop whose entry sits below
	 * it.
	 */
	public static void showWiredStep2SameNetTip(Fragment fragment) {
		Fragment wiredStep2SameNetTipFragment = WiredStep2SameNetTipFragment.newInstance();
		FragmentTransaction fragmentTransaction = fragment.getFragmentManager().beginTransaction();
		fragmentTransaction.replace(AppResourceIds.id.adddevice_framelayout, wiredStep2SameNetTipFragment);
		fragmentTransaction.addToBackStack(null);
		fragmentTransaction.commitAllowingStateLoss();
	}

	public static void showWiredStep2Error(Fragment fragment) {
		Fragment wiredStep2ErrorFragment = WiredStep2ErrorFragment.newInstance();
		FragmentTransaction fragmentTransaction = fragment.getFragmentManager().beginTransaction();
		fragmentTransaction.replace(AppResourceIds.id.adddevice_framelayout, wiredStep2ErrorFragment);
		fragmentTransaction.addToBackStack(null);
		fragmentTransaction.commitAllowingStateLoss();
	}

	/**
	 * Unnamed like the other single screens. Leaving it depends on a back press or on a pop to a
	 * named entry below it.
	 */
	public static void showVtoAbnormal(Fragment fragment) {
		Fragment vtoAbnormalFragment = VTOAbnormalFragment.newInstance();
		FragmentTransaction fragmentTransaction = fragment.getFragmentManager().beginTransaction();
		fragmentTransaction.replace(AppResourceIds.id.adddevice_framelayout, vtoAbnormalFragment);
		fragmentTransaction.addToBackStack(null);
		fragmentTransaction.commitAllowingStateLoss();
	}
}
