/*
 * Drives a cloud firmware upgrade screen for one device, found by the serial number in the launch
 * intent. onCreate loads the device and version, fills the views and may resume an upgrade already
 * under way. After a confirm dialog, the upgrade button calls startUpgrade, which takes one of two
 * UpgradeManager paths depending on the device platform. Progress comes back through onPrgress,
 * onError, onUpgradeResult, a 2-second Timer polling into onProgress, and bus events in
 * onMessageEvent. All of these post to the handler, whose messages 1, 2 and 3 show progress,
 * failure and success, while the finished and polling flags drop late callbacks and stop the
 * Timer.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.cloud;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.mm.android.cloud2.ProviderFactory;
import com.mm.android.dahua.utility.LogHelper;
import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.devicemanager_base.upgrade.QueryUpgradeProgressTask;
import com.mm.android.devicemodule.devicemanager_base.upgrade.UpgradeDeviceTask;
import com.mm.android.devicemodule.devicemanager_base.upgrade.UpgradeManager;
import com.mm.android.mobilecommon.cloud.bean.DeviceVersion;
import com.mm.android.mobilecommon.cloud.db.dao.DeviceDao;
import com.mm.android.mobilecommon.dialog.CommonAlertDialog;
import com.mm.android.mobilecommon.dmss.event.DMSSCommonEvent;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.entity.message.UniAlarmMessageType;
import com.mm.android.mobilecommon.eventbus.event.BaseEvent;
import com.mm.android.mobilecommon.mvp.BaseMvpActivity;
import com.mm.android.mobilecommon.utils.CommonHelper;
import com.mm.android.mobilecommon.utils.LogUtil;
import com.mm.android.mobilecommon.utils.NetWorkHelper;
import com.mm.android.mobilecommon.utils.TimeUtils;
import com.mm.easy4IpApi.IAppListener;

import java.util.Timer;
import java.util.TimerTask;

public class CloudUpgradeActivity extends BaseMvpActivity implements QueryUpgradeProgressTask.UpgradeProgressListener, UpgradeDeviceTask.UpgradeResultListener, IAppListener {

    private ImageView titleLeftImage;
    private TextView titleCenter;
    private ImageView titleRightImage;

    private DeviceEntity device;
    private DeviceVersion deviceVersion;

    private TextView currentVersion;
    private TextView latestVersion;
    private TextView upgradeDescription;
    private TextView upgradeButton;

    private ScrollView upgradeContent;

    private View progressPanel;
    private ProgressBar progressBar;
    private TextView progressText;
    private Timer queryTimer;
    /**
     * Starts true, so onDestroy posts the upgrade event unless stopQuerying has already run;
     * onUpgradeResult sets it true again when it starts a new polling Timer.
     */
    private boolean polling = true;
    /**
     * Set by handler message 3 and cleared by startUpgrade; while it is true, updateProgress,
     * onPrgress and onError drop their input so nothing overwrites the success state.
     */
    private boolean finished;
    /**
     * lastPercent and lastStatus hold the last poll that was shown, so onProgress can skip a poll
     * whose percent went backwards within the same status.
     */
    private int lastPercent = 0;
    private String lastStatus = "";

    /**
     * Maps the common upgrade event for this device's serial number onto handler message 3 or 2,
     * using the upgradeState entry of the event bundle.
     */
    @Override
    public void onMessageEvent(BaseEvent event) {
        super.onMessageEvent(event);

        String action = event.getCode();
        // Any event with this code stops polling at the end, including one for another serial
        // number or one with no devSN.
        if (DMSSCommonEvent.DEVICE_CLOUD_UPGRAD.equalsIgnoreCase(action)) {
            if (device != null) {
                Bundle data = ((DMSSCommonEvent)event).getBundle();
                String SN = data.getString("devSN");
                if (!TextUtils.isEmpty(SN) && SN.equals(device.getSN())) {
                    String status = data.getString("upgradeState");
                    // Either success state finishes the upgrade through message 3; any other
                    // state, including a missing one, is shown as a failure with code -120.
                    if (status != null && (UniAlarmMessageType.accessUpgradeSuccess.name().equalsIgnoreCase(status)
                            || UniAlarmMessageType.upgradeSuccess.name().equalsIgnoreCase(status))) {
                        handler.sendEmptyMessage(3);
                    } else {
                        Message message = handler.obtainMessage(2, -120);
                        handler.sendMessage(message);
                    }
                }
            }
            stopQuerying();
        }
    }

    /**
     * Every view change from the upgrade callbacks goes through this handler, which is bound to
     * the looper of the thread that builds the activity, so callbacks from other threads such as
     * the Timer thread reach the views there. Message 1 carries the text in obj and the bar value
     * in arg2.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case 1:
                    String text = (String)msg.obj;
                    progressText.setText(text);
                    progressBar.setProgress(msg.arg2);
                    break;
                // Failure puts the upgrade button back and hides the progress panel, so the user
                // can start another attempt.
                case 2:
                    upgradeButton.setVisibility(View.VISIBLE);
                    progressPanel.setVisibility(View.GONE);
                    showToastInfo(R.string.device_settings_cloud_upgrade_faild,Toast.LENGTH_SHORT);
                    break;
                // Success is final: finished blocks further progress callbacks, the target version
                // becomes the shown current version, and the upgrade event carrying only the
                // device id is sent through CommonHelper.
                case 3:
                    finished = true;
                    currentVersion.setText(formatVersion(deviceVersion.getUpgradeVersion()));
                    upgradeContent.setVisibility(View.GONE);
                    progressPanel.setVisibility(View.GONE);
                    showToastInfo(R.string.device_settings_cloud_upgrade_success,20000);
                    Bundle data = new Bundle();
                    if (device != null) {
                        data.putInt("deviceId", device.getId());
                    }
                    CommonHelper.notifyDMSSCommonEvent(DMSSCommonEvent.DEVICE_CLOUD_UPGRAD,data);
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.device_module_cloud_device_update);

        loadIntentData();
        initViews();
        checkUpgradeStatus();
    }

    private void loadIntentData() {
        deviceVersion = (DeviceVersion) getIntent().getExtras().getSerializable("deviecVersion");
        String devSN = getIntent().getExtras().getString("devSN");
        // The device is looked up by serial number in the store for the current account's user
        // name; device is null if no row matches.
        DeviceDao deviceDao = DeviceDao.getInstance(this, ProviderFactory.getAccountCustomProvider().getUsername(3));
        device = deviceDao.getDeviceBySN(devSN);
    }

    private void initViews(){
        // init title bar
        initTitleBar();

        currentVersion = (TextView) findViewById(R.id.current_version);
        latestVersion = (TextView) findViewById(R.id.latest_version);
        upgradeDescription = (TextView) findViewById(R.id.upgrage_description);
        upgradeButton = (TextView) findViewById(R.id.upgrade);
        upgradeContent = (ScrollView) findViewById(R.id.cloud_upgrade_content);
        progressPanel = findViewById(R.id.progress_panel);
        progressBar = (ProgressBar)findViewById(R.id.progressbar);
        progressText = (TextView)findViewById(R.id.progress_text) ;

        updateVersionInfo();

        upgradeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the confirm button starts the upgrade; cancel just closes the dialog.
                new CommonAlertDialog.Builder(CloudUpgradeActivity.this).setMessage(R.string.device_settings_cloud_upgrade_hints).setNegativeButton(R.string.common_cancel, new CommonAlertDialog.OnClickListener() {
                    @Override
                    public void onClick(CommonAlertDialog dialog, int i) {
                        dialog.dismiss();
                    }
                }).setPositiveButton(R.string.common_confirm, new CommonAlertDialog.OnClickListener() {
                    @Override
                    public void onClick(CommonAlertDialog commonAlertDialog, int i) {
                        startUpgrade();
                    }
                }).show();
            }
        });
    }

    /**
     * Resumes an upgrade that was already running when the screen opened, based on the
     * upgradeStatus and upgradePercent extras. A percent that is not a number makes
     * Integer.valueOf throw.
     */
    private void checkUpgradeStatus() {
        String status = getIntent().getExtras().getString("upgradeStatus");
        String percent = getIntent().getExtras().getString("upgradePercent");
        LogUtil.d("lyw", "check is enter status:" + status + "--percent:"+ percent);
        if(status != null) {
            // These three states send a new upgrade request and then map to onPrgress types 1, 2
            // and 3. For example, "upgrade" with "40" becomes onPrgress(2, 40) and shows the
            // upgrading text at 40%, while "reboot" reaches type 3, which onPrgress treats as
            // finished.
            if ("download".equals(status) || "upgrade".equals(status) || "reboot".equals(status)) {
                startUpgrade();
                if (percent != null && !"".equals(percent)) {
                    int per = Integer.valueOf(percent);
                    onPrgress("download".equals(status) ? 1 : "upgrade".equals(status) ? 2 : 3, per);
                }
            }
            // For platform 2 devices in "downloading" or "upgrading", no upgrade request is sent.
            // Instead the panel is shown, polling starts directly through onUpgradeResult(20000),
            // and the given percent is shown through updateProgress.
            if (device.getDevPlatform() == 2 && ("downloading".equals(status) || "upgrading".equals((status)))) {
                finished = false;
                upgradeButton.setVisibility(View.GONE);
                progressPanel.setVisibility(View.VISIBLE);
                onUpgradeResult(20000);
                if (percent != null && !"".equals(percent)) {
                    updateProgress("", status, percent);
                }
            }
        }
    }

    private void initTitleBar() {
        titleLeftImage = (ImageView) findViewById(R.id.title_left_image);
        titleLeftImage.setBackgroundResource(R.drawable.title_btn_back);
        titleLeftImage.setVisibility(View.VISIBLE);
        titleLeftImage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        titleCenter = (TextView) findViewById(R.id.title_center);
        titleCenter.setText(R.string.device_settings_cloud_upgrade_title);
        titleRightImage = (ImageView) findViewById(R.id.title_right_image);
        titleRightImage.setVisibility(View.INVISIBLE);
    }

    /**
     * With no deviceVersion extra, the version fields keep their layout text; a version that
     * cannot be upgraded hides the description, button and content and shows a toast instead.
     */
    private void updateVersionInfo() {
        if (deviceVersion != null) {
            currentVersion.setText(formatVersion(deviceVersion.getSWVersion()));
            latestVersion.setText(formatVersion(deviceVersion.getUpgradeVersion()));
            if (!deviceVersion.isCanBeUpgrade()) {
                upgradeDescription.setVisibility(View.GONE);
                upgradeButton.setVisibility(View.GONE);
                upgradeContent.setVisibility(View.GONE);
                showToastInfo(R.string.device_settings_cloud_upgrade_no_version,Toast.LENGTH_SHORT);
            }else{
                LogUtil.d("lyw","getUpgradeDescription:" + deviceVersion.getUpgradeDescription());
                upgradeDescription.setText(deviceVersion.getUpgradeDescription());
                upgradeButton.setVisibility(View.VISIBLE);
                upgradeContent.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * The network check comes first, so a failed attempt leaves the upgrade button visible.
     * Clearing finished lets progress callbacks show again after an earlier success.
     */
    public void startUpgrade() {
        if (!NetWorkHelper.isConnected(this)) {
            showToastInfo(R.string.common_network_exception, Toast.LENGTH_SHORT);
            return;
        }
        finished = false;
        upgradeButton.setVisibility(View.GONE);
        progressPanel.setVisibility(View.VISIBLE);
        progressText.setText(getResources().getString(R.string.device_settings_cloud_upgrade_download));
        progressBar.setProgress(0);
        LogUtil.d("lyw","startUpgrade getDevPlatform:" + device.getDevPlatform());
        // Platform 2 devices go through startUpgradeDevice with the package URL; other devices go
        // through startUpgrade with the build time formatted as "yyyy-MM-dd HH:mm:ss". Both pass
        // this activity as the listener, and its onUpgradeResult starts polling on code 20000.
        if (device.getDevPlatform() == 2) {
            UpgradeManager.getInstance().startUpgradeDevice(this, device.getSN(), deviceVersion.getUpgradeUrl());
        } else {
            UpgradeManager.getInstance().startUpgrade(device, TimeUtils.Date2String(deviceVersion.getUpgradeBuild(),"yyyy-MM-dd HH:mm:ss"), this);
        }
    }

    public void showUpgradeButton(boolean show) {
        if (show) {
            upgradeButton.setVisibility(View.VISIBLE);
            progressPanel.setVisibility(View.GONE);
        } else {
            upgradeButton.setVisibility(View.GONE);
            progressPanel.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Turns one polled status into a handler message. For example, ("upgrading", "100") or
     * ("idle", "100") sends success message 3, ("idle", "60") sends failure message 2 with code
     * -123, and ("downloading", "37") sends message 1 with the download text plus "37%" and 37 as
     * the bar value.
     */
    public void updateProgress(String version, String status, String percent) {
        LogUtil.d("lyw","version:" + version + "--status:" + status + "--percent:" + percent);
        if (finished) {
            return;
        }
        String proggress = null;
        switch (status) {
            case "downloading":
                proggress = getString(R.string.device_settings_cloud_upgrade_download) + percent + "%";
                break;
            case "upgrading":
                proggress = getString(R.string.device_settings_cloud_upgrade_upgrading) + percent + "%";
                break;
            case "idle":
                proggress = getString(R.string.device_settings_cloud_upgrade_complete);
                break;
        }
        // Any status not in the switch leaves the text null but still sends message 1, and a
        // percent that is not a number makes Integer.parseInt throw.
        if ((status.equals("upgrading") && percent.equals("100")) || (status.equals("idle") && percent.equals("100"))) {
            handler.sendEmptyMessage(3);
        } else if (status.equals("idle")) {
            Message message = handler.obtainMessage(2, -123);
            handler.sendMessage(message);
        } else {
            LogHelper.d("upgrade", "onPrgress " + proggress, null);
            Message message = handler.obtainMessage(1, 0, Integer.parseInt(percent),proggress);
            handler.sendMessage(message);
        }
    }

    /**
     * Stops polling: the Timer cannot be rescheduled, and polling stays false until a new start
     * in onUpgradeResult polls again.
     */
    public void stopQuerying() {
        polling = false;
        if (queryTimer != null) {
            // Timer.cancel drops future runs, but a run that is already past its polling check
            // still starts its query.
            queryTimer.cancel();
        }
    }

    /**
     * Reshapes a version of four or more dot-separated parts into four parts: the last two
     * characters of the first part, the second part, the next-to-last part and the last part. For
     * example, "abcv2.6.0.5.r.7" becomes "V2.6.R.7". Fewer than four parts, or a first part
     * without "V" or shorter than two characters, returns the input upper-cased; null and empty
     * input come back unchanged.
     */
    public String formatVersion(String version){
        if(version == null || TextUtils.isEmpty(version)){
            return version;
        }
        String tmpVersion = version.toUpperCase();
        StringBuilder sb = new StringBuilder();
        String release = "R";
        String[] splits = tmpVersion.split("\\.");
        if(splits.length >= 4){
            if(!splits[0].contains("V")){
                return tmpVersion;
            }
            if(splits[0].length() < 2){
                return tmpVersion;
            }
            String tmpStr = splits[0].substring(splits[0].length() - 2, splits[0].length());
            String second = splits[1];
            String date = splits[splits.length - 1];
            String dev = splits.length >= 2 ? splits[splits.length - 2] : release;
            sb.append(tmpStr);
            sb.append(".");
            sb.append(second);
            sb.append(".");
            sb.append(dev);
            sb.append(".");
            sb.append(date);
        } else {
            sb.append(tmpVersion);
        }
        return sb.toString();
    }

    /**
     * Types 3 and 4, and type 2 at 100, end the upgrade with message 3; type 1 at 100 is still
     * only progress. Otherwise message 1 carries the type in arg1, the percent in arg2 and the
     * text, so type 1 with 25 shows the download text and "25%".
     */
    @Override
    public void onPrgress(int type, int progress) {
        //type，1下载，2升级，3在启动，4完成
        if (finished) {
            return;
        }
        String proggress = null;
        switch (type) {
            case 1:
                proggress = getString(R.string.device_settings_cloud_upgrade_download) + progress + "%";
                break;
            case 2:
                proggress = getString(R.string.device_settings_cloud_upgrade_upgrading) + progress + "%";
                break;
            case 3:
                proggress = getString(R.string.device_settings_cloud_upgrade_installing);
                break;
            case 4:
                proggress = getString(R.string.device_settings_cloud_upgrade_complete);
                break;
        }
        if ((type == 2 && progress == 100) || type > 2) {
            handler.sendEmptyMessage(3);
            LogHelper.d("upgrade", "onUpgradeFinshed", null);
        } else {
            LogHelper.d("upgrade", "onPrgress " + proggress, null);
            Message message = handler.obtainMessage(1, type,progress, proggress);
            handler.sendMessage(message);
        }
    }

    /**
     * An error before success hides the progress panel through message 2 with the error code;
     * after success it is ignored.
     */
    @Override
    public void onError(int type, int error) {
        if (finished) {
            return;
        }
        Message message = handler.obtainMessage(2, error);
        handler.sendMessage(message);
    }

    /**
     * Code 20000 starts a Timer that queries progress for this device's serial number at once and
     * then every 2000 ms, until stopQuerying clears polling and cancels it. Any other code shows
     * the failure toast and brings the upgrade button back.
     */
    @Override
    public void onUpgradeResult(int ret) {
        LogUtil.d("lyw","UpgradeDeviceResult result:" + ret);
        if (ret == 20000) {
            polling = true;
            queryTimer = new Timer();
            queryTimer.scheduleAtFixedRate(new TimerTask() {
                @Override
                public void run() {
                    if (polling) {
                        UpgradeManager.getInstance().startProgressQuery(CloudUpgradeActivity.this, device.getSN());
                    }
                }
            }, 0, 2*1000);
        } else {
            //升级失败
            showToastInfo(R.string.device_settings_cloud_upgrade_faild,Toast.LENGTH_SHORT);
            showUpgradeButton(true);
        }
    }

    /**
     * Only result 20000 is handled. A poll is shown when its status differs from the last one
     * shown or its percent is not below the last one: after ("downloading", 40), ("downloading",
     * 35) is skipped but ("upgrading", 5) is shown.
     */
    @Override
    public void onProgress(int result, String version, String status, String percent) {
        LogUtil.d("lyw","QueryProgressResult result:" + result + "--version:" + version + "--status--mStatus:" + lastStatus + "--percent:" + percent);
        // 表示查询的状态变了Status, device-state
        // 如果是没有变，要看percent的变化
        if (result == 20000) {
            if (!lastStatus.equals(status) || lastPercent <= Integer.parseInt(percent)) {
                updateProgress(version, status, percent);
                lastStatus = status;
                lastPercent = Integer.parseInt(percent);
            }
            //停止查询
            if ((status.equals("upgrading") && percent.equals("100")) || status.equals("idle")) {
                stopQuerying();
            }
        }
    }

    @Override
    public void onUpgradeFinshed() {
    }

    /**
     * If polling was never stopped, the upgrade event with the device id is posted before the
     * Timer is cancelled. Because polling starts true, this also happens when no poll was ever
     * started.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (polling) {
            Bundle data = new Bundle();
            if (device != null) {
                data.putInt("deviceId", device.getId());
            }
            CommonHelper.notifyDMSSCommonEvent(DMSSCommonEvent.DEVICE_CLOUD_UPGRAD,data);
        }
        stopQuerying();
    }

    /**
     * All setup happens in onCreate; these BaseMvpActivity hooks do nothing here.
     */
    @Override
    protected void initData() {
    }

    @Override
    protected void initLayout() {
    }

    @Override
    protected void initPresenter() {
    }

    @Override
    protected void initView() {
    }
}
