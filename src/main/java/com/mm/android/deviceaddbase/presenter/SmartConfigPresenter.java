/*
 * Runs Wi-Fi smart configuration for a device: the SSID and password go out through LCSmartConfig
 * and as a generated pairing sound, while the LAN is searched for the device by serial.
 * dispatchBundleData must run first, because it fills ssid, wifiPassword and serialNo, which
 * retryPreview and invoke use. retryPreview starts a one-second search loop, has startConfig write
 * Audiopair.wav under cacheDir, and plays it. When the NetSDK callback invoke sees the expected
 * serial, it posts message 1, and uiHandler calls loadPreview to stop sound, configuration, loop
 * and search.
 */
package com.mm.android.deviceaddbase.presenter;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.company.NetSDK.CB_fSearchDevicesCB;
import com.company.NetSDK.DEVICE_NET_INFO_EX;
import com.company.NetSDK.INetSDK;
import com.velvara.mobile.utility.sound.SoundPlayer;
import com.velvara.mobile.utility.network.DHWifiUtil;
import com.lorreno.common.configwifi.LCSmartConfig;
import com.mm.android.cloud2.ProviderFactory;
import com.mm.android.dahua.utility.LogHelper;
import com.mm.android.deviceaddbase.contract.LiveViewContract;
import com.mm.android.deviceaddbase.service.DeviceAddManager;
import com.mm.android.mobilecommon.mvp.BasePresenter;
import com.mm.android.mobilecommon.utils.SDCardUtil;
import com.mm.android.mobilecommon.utils.StringUtility;

import java.io.File;

public class SmartConfigPresenter<T extends LiveViewContract.View2> extends BasePresenter<T> implements CB_fSearchDevicesCB, LiveViewContract.Presenter{

    /**
     * Shared by retryPreview and initAudio, so the file startConfig writes is the same one the
     * player loads.
     */
    private static final String cacheDir = SDCardUtil.getSDCardPath() + File.separator + "snapshot/" + File.separator + "cache/";

    private String serialNo;

    /**
     * 0 means no NetSDK search is running. Any other value is a live handle that is passed to
     * StopSearchDevices before it is replaced or cleared.
     */
    private long searchHandle = 0;
    private String ssid;
    private String wifiPassword;

    private Context context;
    private SoundPlayer audioPlayer;

    /**
     * Bound to the Looper of the thread that builds the presenter. It runs searchRunnable and also
     * receives the found-device message from invoke, so the view calls happen on that thread.
     */
    private Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case 1:
                    SmartConfigPresenter.this.loadPreview();
                    mView.get().hidePreview();
                    break;
                case 2:
                    SmartConfigPresenter.this.loadPreview();
                    mView.get().showPreview();
                    break;
            }
        }
    };

    public SmartConfigPresenter(T view, Context context) {
        super(view);
        this.context = context;
    }

    @Override
    public void dispatchBundleData(Bundle bundle) {
        super.dispatchBundleData(bundle);
        if (null == bundle) {
            return;
        }
        ssid = bundle.getString("ssid");
        wifiPassword = bundle.getString("ssidPassword");
        serialNo = DeviceAddManager.getConfig().getSn();
    }

    @Override
    public void loadPreview() {
        // The preview view's tag holds the loop's elapsed seconds. Resetting it to 0 restarts the
        // count for the next retryPreview, and the steps after it undo what retryPreview started.
        mView.get().getPreviewView().setTag(0);
        mView.get().refreshPreview();
        pauseAudio();
        LCSmartConfig.stopConfig();
        uiHandler.removeCallbacks(searchRunnable);
        if (searchHandle != 0) {
            INetSDK.StopSearchDevices(searchHandle);
            searchHandle = 0;
        }
    }

    /**
     * Runs once per second, and a null tag counts as 0. On seconds 0, 5, 10 and so on the search
     * restarts: the old handle is stopped and StartSearchDevices registers this presenter as the
     * callback. At second 120 the runnable is not posted again, so one run covers ticks 0 to 120,
     * which is 121 ticks over about two minutes.
     */
    Runnable searchRunnable = new Runnable() {

        @Override
        public void run() {
            int second = 0;
            if(SmartConfigPresenter.this.mView.get().getPreviewView().getTag() != null) {
                second = (Integer) SmartConfigPresenter.this.mView.get().getPreviewView().getTag();
            }
            if(second % 5 == 0) {
                if(searchHandle != 0) {
                    INetSDK.StopSearchDevices(searchHandle);
                    searchHandle = 0;
                }
                searchHandle = INetSDK.StartSearchDevices(SmartConfigPresenter.this);
            }
            if(second != 120) {// 停止时间

                second++;
                SmartConfigPresenter.this.mView.get().getPreviewView().setTag(second);
                uiHandler.postDelayed(this, 1000);
            }
        }
    };

    @Override
    public void retryPreview() {
        // The loop is posted before the file work, so it keeps running even if the cache directory
        // cannot be made and this method returns early.
        uiHandler.post(searchRunnable);
        DHWifiUtil wifiHelper = new DHWifiUtil(ProviderFactory.getAppProvider().getContext());
        ScanResult result = wifiHelper.findCurrentScanResult();
        // Holds the security capabilities of the current scan result, or an empty string when
        // there is no result or no capabilities value.
        String capabilities = "";
        if (null != result) {
            capabilities = (result.capabilities == null ? "" : result.capabilities);
        }
        String dir = cacheDir;
        File fileDir = new File(dir);
        if (!fileDir.exists()) {
            if (!fileDir.mkdirs()) {
                return;
            }
        }
        final File file = new File(fileDir, "Audiopair.wav");
        // The old file is removed, so the file initAudio later finds is the one written by this
        // startConfig call.
        if (file.exists()) {
            file.delete();
        }
        LCSmartConfig.startConfig(serialNo, ssid, wifiPassword, capabilities, LCSmartConfig.ConfigType.LCConfigWifi_Type_ALL,
                file.getAbsolutePath(), true, 11000, 1);
        initAudio();
        setPreviewVisible(true);
    }

    @Override
    public void setPreviewVisible(boolean visible) {
        if (null != audioPlayer){
            audioPlayer.play(true);
        }
    }

    @Override
    public void stopPreview() {
        if (null != audioPlayer) {
            audioPlayer.stop();
        }
    }

    public void pauseAudio() {
        if (null != audioPlayer) {
            audioPlayer.stop();
        }
    }

    @Override
    public void releasePreview() {
        if (null != audioPlayer)
            audioPlayer.release();
    }

    private void initAudio() {
        // Creates the player at most once, and only when Audiopair.wav exists. Otherwise
        // audioPlayer stays null and the play, stop and release methods do nothing.
        if (null != audioPlayer) {
            return;
        }
        String dir = cacheDir;
        File fileDir = new File(dir);
        if (!fileDir.exists()) {
            if (!fileDir.mkdirs()) {
                return;
            }
        }
        final File file = new File(fileDir, "Audiopair.wav");
        if (file.exists() && !TextUtils.isEmpty(file.getAbsolutePath())) {
            audioPlayer = new SoundPlayer(ProviderFactory.getAppProvider().getContext(), false, file.getAbsolutePath());
        }
    }

    @Override
    public void invoke(DEVICE_NET_INFO_EX deviceNetInfoEx) {
        // Runs for each device the search reports. Only a device whose serial equals serialNo
        // triggers message 1.
        String sn = StringUtility.byteArray2String(deviceNetInfoEx.szSerialNo);
        if (null != sn) {
            LogHelper.d("blue", "sn: " + sn, null);
        }
        if (serialNo.equals(sn)) {//连上设备
            uiHandler.obtainMessage(1).sendToTarget();
        }
    }
}
