/*
 * Drives a device settings screen. Each action runs a device SDK query on another thread or in a
 * task, reports the outcome to a weakly held view, and often opens a follow-up screen with the
 * result in Intent extras. Remote configuration joins a config task and a capability check on a
 * two-party CyclicBarrier, and both write into one shared resultIntent. Cloud upgrade checks cache
 * their outcome in fields and use a CountDownLatch, so a later tap can reuse a finished check or
 * wait on one in flight. Alarm-box setup chains AlarmController callbacks, and each fills part of
 * alarmOutInfo before starting the next query.
 */
package com.mm.android.devicemodule.devicemanager_base.upgrade;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.alibaba.android.arouter.launcher.ARouter;
import com.company.NetSDK.ALARM_CONTROL;
import com.company.NetSDK.CFG_CAP_EVENTMANAGER_INFO;
import com.company.NetSDK.INetSDK;
import com.company.NetSDK.NET_CFG_ARMSCHEDULE_INFO;
import com.company.NetSDK.NET_CFG_DISABLE_LINKAGE;
import com.company.NetSDK.NET_IN_CHECK_CLOUD_UPGRADER;
import com.company.NetSDK.NET_OUT_CHECK_CLOUD_UPGRADER;
import com.company.NetSDK.NET_OUT_GET_CLOUD_UPGRADER_STATE;
import com.company.NetSDK.SDK_TSECT;
import com.company.NetSDK.TRIGGER_MODE_CONTROL;
import com.mm.android.cloud2.ProviderFactory;
import com.mm.android.dahua.utility.LogHelper;
import com.mm.android.devicemodule.ResourceIds.DeviceModuleStrings;
import com.mm.android.devicemodule.devicemanager_base.mvp.contract.DeviceSettingContract2;
import com.mm.android.devicemodule.devicemanager_base.mvp.presenter.DeviceManagerPresenterImpl;
import com.mm.android.devicemodule.devicemanager_phone.bean.DetectWeekTimeBean;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.cloud.CloudUpgradeLatestActivity;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.cloud.LocalUpgradeActivity;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.common.CommonSpinnerActivity;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.common.WeekDetectTimeListActivity;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.remoteconfig.RemoteConfigTask;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.remoteconfig.TeleConfigListActivity;
import com.mm.android.mobilecommon.cache.DeviceAbilityCache;
import com.mm.android.mobilecommon.entity.alarmbox.AlarmHornInfo;
import com.mm.android.mobilecommon.entity.alarmbox.AlarmboxAlarmOutInfo;
import com.mm.android.mobilecommon.entity.alarmbox.AllAlarmOutInfo;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.login.LoginHandle;
import com.mm.android.mobilecommon.login.LoginModule;
import com.mm.android.mobilecommon.thread.BaseRxOnSubscribe;
import com.mm.android.mobilecommon.thread.RxThread;
import com.mm.android.mobilecommon.utils.AppConstant;
import com.mm.android.mobilecommon.utils.StringUtils;
import com.mm.buss.cctv.alarm2.AlarmController;
import com.mm.buss.commonmodule.device.CloudUpgradeStateTask;
import com.mm.buss.devicetask.AlarmSoundQueryTask;
import com.mm.buss.devicetask.AlarmSoundSetTask;
import com.mm.buss.devicetask.ArmScheduleQueryTask;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Locale;
import java.util.concurrent.BrokenBarrierException;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.CyclicBarrier;

import rx.Observable;
import rx.Subscriber;

/**
 * Listener for the remote config, arm schedule, alarm sound and AlarmController callbacks. Results
 * land in this instance's fields, so each task and the controller must report to this same
 * presenter.
 */
public class DeviceSettingPresenter<T extends DeviceSettingContract2.DeviceSettingView>
	implements RemoteConfigTask.RemoteConfigCallback,
				ArmScheduleQueryTask.ArmScheduleQueryListener,
				AlarmSoundQueryTask.AlarmSoundQueryListener,
				AlarmSoundSetTask.AlarmSoundSetListener,
				AlarmController.AlarmControllerListener {

	/**
	 * Supplies the current device, channel index and all-channels flag when callbacks later build
	 * screens, separately from the Device passed to each call.
	 */
	private DeviceManagerPresenterImpl deviceData;
	/**
	 * Held weakly so the presenter does not keep the view from being collected. queryArmDisArmCap,
	 * queryDisableLinkage and the upgrade paths check for a cleared reference before using it.
	 */
	protected WeakReference<T> viewRef;
	/**
	 * Sized for four parties and reset at the start of each alarm-box setup run.
	 */
	private CyclicBarrier alarmBarrier;
	/**
	 * Collects the results of the alarm-output query chain. It is replaced with a fresh object on
	 * each setup run, so flags from an earlier run do not carry over.
	 */
	private AllAlarmOutInfo alarmOutInfo;

	/**
	 * Filled by onConfigLoaded and the time-section check, then launched as the remote config
	 * screen. It is never replaced, so extras from an earlier call remain until they are
	 * overwritten.
	 */
	private Intent resultIntent;
	/**
	 * Set false by a failed config load. The barrier action restores it to true after showing the
	 * failure toast, so the next attempt starts clean.
	 */
	private boolean remoteConfigResult = true;
	/**
	 * Replaced on every goRemoteConfig call before either party can await it.
	 */
	private CyclicBarrier remoteConfigBarrier;

	private Handler handler;

	/**
	 * Created anew with a count of one for each upgrade check started while none is running, so
	 * an await returns once that check finishes. The fields below then hold the latest result.
	 */
	private CountDownLatch upgradeStateLatch = new CountDownLatch(1);
	/**
	 * True from the start of an upgrade check until its handler runs. checkUpgradeState reads it
	 * to decide whether to wait on the latch.
	 */
	private boolean upgradeStateLoading = false;
	/**
	 * Whether the last finished check succeeded. This lets checkUpgradeState act on
	 * cloudUpgradeInfo without querying again.
	 */
	private boolean hasUpgradeInfo = false;
	/**
	 * Set by each successful check and kept after a later failure. It is passed on to
	 * LocalUpgradeActivity as upgradeInfo.
	 */
	private NET_OUT_CHECK_CLOUD_UPGRADER cloudUpgradeInfo;
	/**
	 * SDK last-error value captured by the most recent check; it stays -1 until a check has run.
	 */
	private int upgradeErrorCode = -1;

	/**
	 * Only stores the view, data and handler. No query runs until a load or query method is
	 * called.
	 */
	public DeviceSettingPresenter(T view, DeviceManagerPresenterImpl deviceData, Handler handler){
		alarmBarrier = new CyclicBarrier(4);
		alarmOutInfo = new AllAlarmOutInfo();
		resultIntent = new Intent();
		this.viewRef = new WeakReference<T>(view);
		this.deviceData = deviceData;
		this.handler = handler;
	}

	/**
	 * Navigates by ARouter path, passing the device in a Bundle under seria_param and the type
	 * under integer_param.
	 */
	public void openWiredCommon(int type, Device device) {
		Bundle bundle = new Bundle();
		bundle.putSerializable("device", device);
		ARouter.getInstance().build("/DeviceModule/activity/ WiredCommonActivity").withBundle("seria_param",bundle).withInt("integer_param", type ).navigation();
	}

	/**
	 * Shows a blocking wait dialog and starts the task with this presenter as its listener. The
	 * matching onResult hides the dialog and opens the weekly schedule screen.
	 */
	public void loadAlarmBoxConfig(Device device) {
		viewRef.get().showProgressDialog(DeviceModuleStrings.common_msg_wait, false);
		ArmScheduleQueryTask task = new ArmScheduleQueryTask(device, this);
		task.execute();
	}

	/**
	 * Same pattern as loadAlarmBoxConfig, using the alarm sound query task with this presenter as
	 * listener.
	 */
	public void loadAlarmOutConfig(Device device) {
		viewRef.get().showProgressDialog(DeviceModuleStrings.common_msg_wait, false);
		AlarmSoundQueryTask task = new AlarmSoundQueryTask(device, this);
		task.execute();
	}

	public void loadAlarmLightConfig(int alarmLightChannel, Device device) {
		viewRef.get().showProgressDialog(DeviceModuleStrings.common_msg_wait, false);
		// The light channel is handed to the set task, and the result comes back through a
		// listener method below.
		AlarmSoundSetTask task = new AlarmSoundSetTask(device, this, alarmLightChannel);
		task.execute();
	}

	/**
	 * Reports 0 through showRetryCount when the device supports disabling linkage, and -1
	 * otherwise. A positive answer is cached per device id, so only the first successful query
	 * reaches the device.
	 */
	public void queryArmDisArmCap(final Device device) {
		if (device == null ){
			return;
		}

		// Skipped when a single channel of a multi-channel device is selected; a one-channel
		// device is checked either way.
		if(!deviceData.isAllChannels() && device.getChannelCount() != 1){
			return;
		}

		if(DeviceAbilityCache.newInstance().hasAbility(device.getId(), "ArmDisArm")){
			LogHelper.d("blue", "queryXVRProtectStateCap cache", null);
			viewRef.get().showRetryCount(0);
		}else {
			new RxThread().createThread(new Observable.OnSubscribe<Object>() {

				@Override
				public void call(Subscriber<? super Object> subscriber) {
					LogHelper.d("blue", "queryXVRProtectStateCap start", null);
					int result = -1;
					LoginHandle loginHandle = LoginModule.instance().getLoginHandle(device);
					// A zero handle means the device is not logged in, so result stays -1.
					if (loginHandle.handle != 0) {
						CFG_CAP_EVENTMANAGER_INFO cap = new CFG_CAP_EVENTMANAGER_INFO();
						char[] szJsonBuf = new char[1024];
						Integer error = new Integer(0);
						// The capability JSON is read into a 1024-char buffer with a 5000 ms
						// timeout. result becomes 0 only when the query and the parse both succeed
						// and nSupportDisableLinkage is nonzero.
						if (INetSDK.QueryNewSystemInfo(loginHandle.handle, "eventManager.getCaps", 0, szJsonBuf, error, 5000)) {
							if (INetSDK.ParseData("eventManager.getCaps", szJsonBuf, cap, null) && cap.nSupportDisableLinkage != 0) {
								result = 0;
							}
						}
					}
					if (viewRef.get() != null) {
						LogHelper.d("blue", "queryXVRProtectStateCap", null);
						viewRef.get().showRetryCount(result);
						if (result == 0) {
							// Only a success is cached, so a failed or unsupported answer is
							// queried again next time.
							DeviceAbilityCache.newInstance().setAbility(device.getId(), "ArmDisArm");
							LogHelper.d("blue", "queryXVRProtectStateCap set", null);
						}
					}
				}

			});
		}
	}

	/**
	 * Reads the disable-linkage config and reports (0, 1) when bEnable is set and (0, 0) when it
	 * is clear. It reports (-1, -1) when the device is not logged in or the read fails.
	 */
	public void queryDisableLinkage(final Device device) {
		new RxThread().createThread(new Observable.OnSubscribe<Object>() {
			@Override
			public void call(Subscriber<? super Object> subscriber) {
				LoginHandle loginHandle = LoginModule.instance().getLoginHandle(device);
				if (loginHandle.handle == 0) {
					if (viewRef != null && viewRef.get() != null){
						viewRef.get().showTipWithDuration(-1, -1);
					}
					return;
				}
				NET_CFG_DISABLE_LINKAGE config = new NET_CFG_DISABLE_LINKAGE();
				if (INetSDK.GetConfig(loginHandle.handle, 9300, -1, config, 5000, null)) {
					if (config.bEnable) {
						if (viewRef != null && viewRef.get() != null) {
							viewRef.get().showTipWithDuration(0, 1);
						}
					} else {
						if (viewRef != null && viewRef.get() != null) {
							viewRef.get().showTipWithDuration(0, 0);
						}
					}
				} else {
					if (viewRef != null && viewRef.get() != null) {
						viewRef.get().showTipWithDuration(-1, -1);
					}
				}
			}
		});
	}

	/**
	 * Read-modify-write: the current config is fetched first, so only bEnable changes in what is
	 * written back. The outcome goes to showAlarmOutStatus as 0 or -1.
	 */
	public void setDisableLinkage(final boolean enable, final Device device) {
		viewRef.get().showProgressDialog(DeviceModuleStrings.common_msg_wait, false);
		new RxThread().createThread(new Observable.OnSubscribe<Object>() {
			@Override
			public void call(Subscriber<? super Object> subscriber) {
				LoginHandle loginHandle = LoginModule.instance().getLoginHandle(device);
				if (loginHandle.handle == 0) {
					viewRef.get().showAlarmOutStatus(-1);
					return;
				}

				NET_CFG_DISABLE_LINKAGE config = new NET_CFG_DISABLE_LINKAGE();
				// A failed read never writes, and its SDK error is logged.
				if (INetSDK.GetConfig(loginHandle.handle, 9300, -1, config, 5000, null)) {
					config.bEnable = enable;
					if (INetSDK.SetConfig(loginHandle.handle, 9300, -1, config, 5000, null, null)) {
						viewRef.get().showAlarmOutStatus(0);
					} else {
						viewRef.get().showAlarmOutStatus(-1);
					}
				} else {
					LogHelper.d("blue", "error = " + INetSDK.GetLastError(), null);
					viewRef.get().showAlarmOutStatus(-1);
				}
			}
		});
	}

	/**
	 * Starts two jobs in parallel. It opens TeleConfigListActivity with request code 204 only when
	 * both jobs are done and the config load succeeded.
	 */
	public void goRemoteConfig(Device device) {
		viewRef.get().showProgressDialog(DeviceModuleStrings.common_msg_wait, false);

		// Opens the remote config screen once both the config task and the capability check have finished
		remoteConfigBarrier = new CyclicBarrier(2, new Runnable() {
			@Override
			public void run() {
				LogHelper.d("blue", "mRemoteCyclicBarrier 3 mRemoteConfigResult = " + remoteConfigResult, null);
				viewRef.get().hideProgressDialog();
				// This action runs on whichever of the two waiting threads arrives last, after
				// both have put their extras into resultIntent.
				if (remoteConfigResult) {
					resultIntent.putExtra("id", deviceData.getDevice().getId());
					resultIntent.putExtra("channelNum", deviceData.getChannelIndex());
					resultIntent.putExtra("device", deviceData.getDevice());
					viewRef.get().startActivityForResult2(resultIntent, 204, TeleConfigListActivity.class);
				} else {
					viewRef.get().showToastInfo(DeviceModuleStrings.common_msg_get_cfg_failed, 0);
					remoteConfigResult = true;
				}
			}
		});

		LogHelper.d("blue", "goRemoteConfig start", null);
		RemoteConfigTask task = new RemoteConfigTask(device, this);
		// Runs on the thread pool rather than the default serial executor, so it is not queued
		// behind other AsyncTasks while the capability check runs.
		task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		// Must come after the barrier is created, because its handler awaits remoteConfigBarrier.
		checkTimeSectionSupport(device);
	}

	/**
	 * Asks the device whether disable-linkage time sections are supported and stores a
	 * notSupportEventManager extra in resultIntent. It then arrives at the remote config barrier
	 * as the second party.
	 */
	private void checkTimeSectionSupport(final Device device) {
		// Created without a Looper argument, so it binds to the calling thread's Looper and
		// handleMessage runs on that thread.
		Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == 1) {
					Boolean noTimeSection = (Boolean) msg.obj;
					// msg.obj is true when the device reports time-section support. Supported with
					// all channels gives false; supported with one channel selected gives true;
					// unsupported always gives true.
					resultIntent.putExtra("notSupportEventManager", !noTimeSection || !deviceData.isAllChannels() ? true : false);
				} else {
					// Any other message code is treated as unsupported.
					resultIntent.putExtra("notSupportEventManager", true);
				}

				// The await happens on a new thread, so the Looper thread is not blocked while it
				// waits for the config task to arrive.
				new Thread(new Runnable() {
					@Override
					public void run() {
						try {
							LogHelper.d("blue", "mRemoteCyclicBarrier 2", null);
							remoteConfigBarrier.await();
						} catch (BrokenBarrierException e) {
							e.printStackTrace();
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
				}).start();
			}
		};
		BaseRxOnSubscribe rxAdd = new BaseRxOnSubscribe(handler) {
			@Override
			public void doTask() throws BusinessException {
				boolean result = false;
				CFG_CAP_EVENTMANAGER_INFO capInfo = new CFG_CAP_EVENTMANAGER_INFO();
				char[] szJsonBuf = new char[10 * 1024];
				Integer error = new Integer(0);

				// The capability JSON goes into a 10 * 1024 char buffer. A failed query or a
				// failed parse leaves result false.
				if (INetSDK.QueryNewSystemInfo(LoginModule.instance().getLoginHandle(device).handle, "eventManager.getCaps", 0, szJsonBuf, error, 5000)) {
					if (!INetSDK.ParseData("eventManager.getCaps", szJsonBuf, capInfo, null)) {
						LogHelper.d("gdmss", "INetSDK.ParseData CFG_CAP_CMD_EVENTMANAGER error", null);
					} else {
						result = (capInfo.nSupportDisableLinkageTimeSection == 1);
						LogHelper.d("gdmss", "nSupportDisableLinkageTimeSection is :" + capInfo.nSupportDisableLinkageTimeSection, null);
					}
				} else {
					LogHelper.d("gdmss", "INetSDK.QueryNewSystemInfo CFG_CAP_CMD_EVENTMANAGER error", null);
				}
				// No message is sent when getHander returns null.
				Handler handle = getHander();
				if (handle != null) {
					Message msg = handle.obtainMessage(1, Boolean.valueOf(result));
					msg.sendToTarget();
				}
			}
		};
		new RxThread().createThread(rxAdd);
	}

	/**
	 * Starts the alarm output chain. Trigger modes are queried first, then either alarm controls
	 * or the alarm outputs directly, then horns, and the chain ends in showAlarmOutInfo. The
	 * listener is set before the first query so its callback reaches this presenter.
	 */
	public void startAlarmBoxSetup(Device device) {
		viewRef.get().showProgressDialog(DeviceModuleStrings.common_msg_wait, false);
		alarmOutInfo = new AllAlarmOutInfo();
		alarmBarrier.reset();
		AlarmController.getInstance().setListener(this);
		AlarmController.getInstance().queryTriggerModes(device);
	}

	/**
	 * Runs one cloud upgrade check and caches the outcome in cloudUpgradeInfo, hasUpgradeInfo and
	 * upgradeErrorCode. With showTip it also opens the next screen or shows an error toast.
	 */
	public void queryLocalUpgrade(final Device device, final boolean showTip) {
		LogHelper.d("blue", "getLocalUpgrade", null);
		// A new latch is made only when no check is running, so overlapping calls share the latch
		// a waiter already holds. Extra countDown calls on a count of one change nothing.
		if (!upgradeStateLoading) {
			upgradeStateLatch = new CountDownLatch(1);
		}
		upgradeStateLoading = true;
		// Binds to the calling thread's Looper, so this method must be called on a thread that has
		// one.
		Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if (viewRef == null || viewRef.get() == null){
					LogHelper.d("blue", "getLocalUpgrade mView is null", null);
					return;
				}
				viewRef.get().hideProgressDialog();
				upgradeStateLoading = false;
				if (msg.what == 1) {
					hasUpgradeInfo = true;
					cloudUpgradeInfo = (NET_OUT_CHECK_CLOUD_UPGRADER) msg.obj;
					LogHelper.d("blue", "szOldVersion = " + new String(cloudUpgradeInfo.szOldVersion).trim(), null);
					LogHelper.d("blue", "szNewVersion = " + new String(cloudUpgradeInfo.szNewVersion).trim(), null);
					viewRef.get().showCloudUpgradeInfo(cloudUpgradeInfo);
					if (showTip) {
						// States 0 and 1 open the latest-version screen with the current version.
						// Every other state goes on to the upgrade progress query.
						if (cloudUpgradeInfo.emState == 0 || cloudUpgradeInfo.emState == 1) {
							Intent intent = new Intent();
							intent.putExtra("currentVersion", new String(cloudUpgradeInfo.szOldVersion).trim());
							viewRef.get().startActivity2(intent, CloudUpgradeLatestActivity.class);
							// Returning here skips the latch countDown below, so it is counted down first.
							upgradeStateLatch.countDown();
							return;
						} else {
							showUpgradeProgress(device);
						}
					}
				} else {
					if (showTip) {
						// One specific SDK error code gets its own not-supported toast; any other
						// failure shows the generic config failure.
						if (upgradeErrorCode == -2147483569){
							viewRef.get().showToastInfo(DeviceModuleStrings.livepreview_function_paas_not_support, Toast.LENGTH_SHORT);;
						}else {
							viewRef.get().showToastInfo(DeviceModuleStrings.common_msg_get_cfg_failed, Toast.LENGTH_SHORT);
						}
					}
					LogHelper.d("blue", "getLocalUpgrade failed", null);
					hasUpgradeInfo = false;
				}
				upgradeStateLatch.countDown();
			}
		};
		BaseRxOnSubscribe rxAdd = new BaseRxOnSubscribe(handler) {
			@Override
			public void doTask() throws BusinessException {
				boolean flag = false;
				NET_IN_CHECK_CLOUD_UPGRADER netIn = new NET_IN_CHECK_CLOUD_UPGRADER();
				NET_OUT_CHECK_CLOUD_UPGRADER netOut = new NET_OUT_CHECK_CLOUD_UPGRADER();
				flag = INetSDK.CheckCloudUpgrader(LoginModule.instance().getLoginHandle(device).handle, netIn, netOut, 5000);
				LogHelper.d("blue", "getLocalUpgrade ret = " + flag + ", errorCode = " + INetSDK.GetLastError(), null);
				// Stored before the message is sent, so the handler, and any waiter the latch
				// releases, read this check's error code.
				upgradeErrorCode = INetSDK.GetLastError();
				// what is 1 on success and 0 on failure. netOut is attached either way but is only
				// read on success.
				handler.obtainMessage(flag ? 1 : 0, netOut).sendToTarget();
			}
		};
		new RxThread().createThread(rxAdd);
	}

	/**
	 * Handles an upgrade tap in three cases. If a check is running, it waits on the latch; if a
	 * cached result exists, it acts on it at once; otherwise it starts a check with showTip so
	 * that check's handler decides.
	 */
	public void checkUpgradeState(final Device device) {
		LogHelper.d("blue", "mIsGetLocalUpgradeState = " + upgradeStateLoading, null);
		if(upgradeStateLoading) {
			viewRef.get().showProgressDialog(DeviceModuleStrings.common_msg_wait, false);
			// Created on the calling thread, so showUpgradeProgress can be posted back to that
			// thread from the waiting thread.
			final Handler postHandler = new Handler();
			// Waits for the running upgrade check to finish before deciding what to show
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						// Released when the running check's handler counts down.
						upgradeStateLatch.await();
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					if (viewRef.get() == null) {
						return;
					}
					viewRef.get().hideProgressDialog();
					if (!hasUpgradeInfo) {
						if (upgradeErrorCode == -2147483569){
							viewRef.get().showToastInfo(DeviceModuleStrings.livepreview_function_paas_not_support, Toast.LENGTH_SHORT);;
						}else {
							viewRef.get().showToastInfo(DeviceModuleStrings.common_msg_get_cfg_failed, Toast.LENGTH_SHORT);
						}
					} else {
						// Same state rule as the handler: a state of 0 or 1 means the
						// latest-version screen.
						if(cloudUpgradeInfo != null && (cloudUpgradeInfo.emState == 0 || cloudUpgradeInfo.emState == 1)){
							Intent intent = new Intent();
							intent.putExtra("currentVersion", new String(cloudUpgradeInfo.szOldVersion).trim());
							viewRef.get().startActivity2(intent, CloudUpgradeLatestActivity.class);
						}else {
							postHandler.post(new Runnable() {
								@Override
								public void run() {
									showUpgradeProgress(device);
								}
							});
						}
					}
				}
			}).start();
		}else if(hasUpgradeInfo){
			if(cloudUpgradeInfo != null && (cloudUpgradeInfo.emState == 0 || cloudUpgradeInfo.emState == 1)){
				Intent intent = new Intent();
				intent.putExtra("currentVersion", new String(cloudUpgradeInfo.szOldVersion).trim());
				viewRef.get().startActivity2(intent, CloudUpgradeLatestActivity.class);
			}else {
				showUpgradeProgress(device);
			}
		}else{
			viewRef.get().showProgressDialog(DeviceModuleStrings.common_msg_wait, false);
			queryLocalUpgrade(device, true);
		}
	}

	/**
	 * Queries the upgrade state for channel 0 and opens LocalUpgradeActivity either way.
	 * stout_state tells that screen whether stout holds a state result.
	 */
	private void showUpgradeProgress(final Device device){
		LogHelper.d("blue", "getUpgradeProgress first", null);
		viewRef.get().showProgressDialog(DeviceModuleStrings.common_msg_wait, false);
		CloudUpgradeStateTask upgradeStateTask = new CloudUpgradeStateTask(device, 0, new CloudUpgradeStateTask.UpgradeStateCallback() {
			@Override
			public void onUpgradeStateResult(int result, int channel, NET_OUT_GET_CLOUD_UPGRADER_STATE netOut) {
				viewRef.get().hideProgressDialog();
				Intent intent = new Intent();
				if (result == 0) {
					LogHelper.d("blue", "getUpgradeProgress first state = " + netOut.emState + ", progress = " + netOut.nProgress, null);
					intent.putExtra("stout", netOut);
					intent.putExtra("stout_state", true);
				} else {
					LogHelper.d("blue", "CloudUpdateQueryProgress failed", null);
					intent.putExtra("stout_state", false);
				}
				// Uses the cached result of the last successful check, so the screen receives both
				// the check and the progress state.
				intent.putExtra("upgradeInfo", cloudUpgradeInfo);
				intent.putExtra("deviceId", device.getId());
				viewRef.get().startActivity2(intent, LocalUpgradeActivity.class);
			}
		});
		upgradeStateTask.execute();
	}


	/**
	 * Opens the weekly schedule screen only when the query succeeded and both the device and info
	 * are present. A success with either one missing shows nothing, though the dialog is already
	 * hidden.
	 */
	@Override
	public void onResult(int result, NET_CFG_ARMSCHEDULE_INFO info) {
		viewRef.get().hideProgressDialog();
		if(result == 0) {
			if(deviceData.getDevice() != null && info != null) {
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				bundle.putString("type", "type_alarm_box");
				bundle.putSerializable("time", buildWeekDetectTimeMap(info));
				bundle.putSerializable("device", deviceData.getDevice());
				intent.putExtra(AppConstant.BUNDLE_KEY, bundle);
				viewRef.get().startActivity2(intent, WeekDetectTimeListActivity.class);
			}
		} else {
			// Non-zero results are turned into a message by the main provider from the error code.
			String errInfo = ProviderFactory.getDMSSMainProvider().getErrorMessage(ProviderFactory.getAppProvider().getContext(), result, "");
			viewRef.get().showToastInfo(errInfo, Toast.LENGTH_SHORT);
		}
	}

	/**
	 * Turns the 7 x 6 section grid into a map keyed by day index 0 to 6, each holding six beans in
	 * section order; info.stuTimeSection must be at least that large. For example, a section from
	 * 8:30 to 24:00 becomes "08:30 - 24:00" and then "08:30 - 23:59".
	 */
	private HashMap<Integer, ArrayList<DetectWeekTimeBean>> buildWeekDetectTimeMap(NET_CFG_ARMSCHEDULE_INFO info) {
		HashMap<Integer, ArrayList<DetectWeekTimeBean>> timeBeanMap = new HashMap<>();
		ArrayList<DetectWeekTimeBean> tempList = null;
		String mTimeStr = "";
		SDK_TSECT mSdkTsect[][] = info.stuTimeSection;

		// 7 days, 6 time sections per day
		for (int i = 0; i < 7; i++) {
			tempList = new ArrayList<DetectWeekTimeBean>();
			for (int j = 0; j < 6; j++) {
				// Locale.US keeps ASCII digits whatever the device locale.
				mTimeStr = clampEndTime(String.format(Locale.US, "%02d:%02d - %02d:%02d",
						mSdkTsect[i][j].iBeginHour, mSdkTsect[i][j].iBeginMin,
						mSdkTsect[i][j].iEndHour, mSdkTsect[i][j].iEndMin));
				tempList.add(new DetectWeekTimeBean(mSdkTsect[i][j].bEnable, mTimeStr));
			}
			timeBeanMap.put(i, tempList);
		}
		return timeBeanMap;
	}

	// Shows an end time of 24:00 as 23:59
	private String clampEndTime(String time) {
		// Strings without 24:00 are returned untouched. Only the end part is checked: "24:00 -
		// 10:00" stays as it is, while "24:00 - 24:00" becomes "24:00 - 23:59".
		if (!StringUtils.notNullNorEmpty(time) || !time.contains("24:00")) {
			return time;
		}
		// Relies on the "HH:MM - HH:MM" form built above, so index 1 is the end time.
		String[] strTimes = time.split(" - ");
		if (strTimes[1].equals("24:00")) {
			time = strTimes[0] + " - 23:59";
		}
		return time;
	}

	/**
	 * Offers three sound levels and preselects sound - 1, so levels 1, 2 and 3 map to close,
	 * middle and high; for example, sound 2 selects index 1, middle. The choice comes back with
	 * request code 118.
	 */
	@Override
	public void onResult(int result, int sound) {
		viewRef.get().hideProgressDialog();
		if(result == 0) {
			ArrayList<String> titles = new ArrayList<>();
			String[] title = {ProviderFactory.getAppProvider().getContext().getString(DeviceModuleStrings.alarmbox_config_sound_close),
					ProviderFactory.getAppProvider().getContext().getString(DeviceModuleStrings.alarmbox_config_sound_middle),
					ProviderFactory.getAppProvider().getContext().getString(DeviceModuleStrings.alarmbox_config_sound_high)};
			titles.addAll(Arrays.asList(title));

			ArrayList<Integer> selectedIds = new ArrayList<Integer>();
			selectedIds.add(sound - 1);

			Intent intent = new Intent();
			intent.putExtra("title", ProviderFactory.getAppProvider().getContext().getString(DeviceModuleStrings.alarmbox_config_sound));
			intent.putStringArrayListExtra("item_titles", titles);
			intent.putIntegerArrayListExtra("item_selected_ids", selectedIds);
			intent.putExtra("eventId", 0x9a);
			viewRef.get().startActivityForResult2(intent, 118, CommonSpinnerActivity.class);
		} else {
			String errInfo = ProviderFactory.getDMSSMainProvider().getErrorMessage(ProviderFactory.getAppProvider().getContext(), result, "");
			viewRef.get().showToastInfo(errInfo, Toast.LENGTH_SHORT);
		}
	}

	/**
	 * Hides the wait dialog and lets the view turn the result code into a tip.
	 */
	@Override
	public void onResult(int result) {
		viewRef.get().hideProgressDialog();
		viewRef.get().showTipById(result);
	}

	/**
	 * Records the switch-mode result even on failure, then moves on to the alarm outputs, so the
	 * chain continues either way.
	 */
	@Override
	public void onAlarmControlsQueried(final int result, final ALARM_CONTROL[] alarmCtrols) {
		// Each chain step runs on a new thread. alarmOutInfo is therefore written from a different
		// thread at each step, and the chain keeps those writes in sequence.
		new Thread(new Runnable() {
			@Override
			public void run() {
				if(result == 0 && alarmCtrols != null && alarmCtrols.length > 0) {
					alarmOutInfo.setHasSwithMode(true);
					alarmOutInfo.setAlarmCtrol(alarmCtrols);
				}
				alarmOutInfo.setSwithModeResult(result);

				AlarmController.getInstance().queryAlarmOuts(deviceData.getDevice());
			}
		}).start();
	}

	@Override
	public void onAlarmControlsSet(int result, ALARM_CONTROL[] alarmCtrols) {
	}

	/**
	 * This one SDK error code switches the chain to the alarm control query instead of recording
	 * trigger modes. The two branches are alternatives, so in one run only one of the three-mode
	 * and switch-mode parts is filled.
	 */
	@Override
	public void onTriggerModesQueried(final int result, final TRIGGER_MODE_CONTROL[] triggerModes) {
		if(result == -2147483569) {
			AlarmController.getInstance().queryAlarmControls(deviceData.getDevice());
			return;
		}

		new Thread(new Runnable() {
			@Override
			public void run() {
				if(result == 0 && triggerModes != null && triggerModes.length > 0) {
					alarmOutInfo.setHasThreeMode(true);
					alarmOutInfo.setAlarmTriggerMode(triggerModes);
				}
				// The result is recorded even on failure, so the view can tell a failed mode from
				// one that simply has no entries.
				alarmOutInfo.setThreeModeResult(result);

				AlarmController.getInstance().queryAlarmOuts(deviceData.getDevice());
			}
		}).start();
	}

	@Override
	public void onTriggerModesSet(int result, TRIGGER_MODE_CONTROL[] triggerModes) {
	}

	@Override
	public void onAlarmOutsQueried(final int result, final ArrayList<AlarmboxAlarmOutInfo> outStates) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				if(result == 0 && outStates != null && outStates.size() > 0) {
					alarmOutInfo.setHasAlarmboxMode(true);
					alarmOutInfo.setExAlarmOutputStates(outStates);
				}
				alarmOutInfo.setAlarmboxModeResult(result);

				// The horn label comes from the view's context, so the view must still be attached
				// at this step.
				AlarmController.getInstance().queryAlarmHorns(deviceData.getDevice(), viewRef.get().getContextInfo().getString(DeviceModuleStrings.alarm_out_horn));
			}
		}).start();
	}

	@Override
	public void onAlarmHornsQueried(final int result, final ArrayList<AlarmHornInfo> alarmLightOutStates) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				if(result == 0 && alarmLightOutStates != null && alarmLightOutStates.size() > 0) {
					alarmOutInfo.setHasAlarmLightMode(true);
					alarmOutInfo.setAlarmLightOutStates(alarmLightOutStates);
				}
				alarmOutInfo.setAlarmLightModeResult(result);

				// Last step: the view receives the combined info from all earlier steps.
				viewRef.get().showAlarmOutInfo(alarmOutInfo);
			}
		}).start();
	}

	/**
	 * Config task callback and first party of the remote config barrier. A failure only clears
	 * remoteConfigResult. A success stores the counts and the channel lists as extras for
	 * TeleConfigListActivity.
	 */
	@Override
	public void onConfigLoaded(int result, int channelNum, boolean supportFlash,
			int alarmCount, int alarmOut, ArrayList<Integer> alarmArr, ArrayList<Integer> alarmOutArr) {
		if (result != 0) {
			remoteConfigResult = false;
		} else {
			resultIntent.putExtra("ioCount", channelNum);
			resultIntent.putExtra("hasFlash", supportFlash);
			resultIntent.putExtra("alarmBoxInCount", alarmCount);
			resultIntent.putExtra("alarmBoxOutCount", alarmOut);
			resultIntent.putExtra("alarmBoxInArr", alarmArr);
			resultIntent.putExtra("alarmBoxOutArr", alarmOutArr);
		}

		// Awaited on a new thread, so the callback's thread returns at once instead of blocking
		// until the capability check arrives.
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					LogHelper.d("blue", "mRemoteCyclicBarrier 1", null);
					remoteConfigBarrier.await();
				} catch (BrokenBarrierException e) {
					e.printStackTrace();
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}).start();
	}
}
