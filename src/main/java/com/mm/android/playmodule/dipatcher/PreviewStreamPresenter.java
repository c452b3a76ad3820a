/*
 * Switches and reports the main or sub stream of preview windows and looks up the device behind a
 * playing window. switchStream works on the selected window and defers to the view while that
 * window is recording. applyStreamType writes the new stream type into the window's RTSP, HTTP or
 * direct camera parameters, stores it in the model, and restarts playback when the value changed.
 * getStreamType2 reads the camera's value back into the subStreamType or mainStreamType codes.
 * loadDeviceForWindow resolves a cloud or local device for a playing window before updating the
 * view's live count.
 */
package com.mm.android.playmodule.dipatcher;

import com.android.dahua.dhplaycomponent.camera.RTCamera.DirectRTCamera;
import com.android.dahua.dhplaycomponent.camera.RTCamera.HttpRTCamera;
import com.android.dahua.dhplaycomponent.camera.RTCamera.RTSPRTCamera;
import com.android.dahua.dhplaycomponent.camera.inner.Camera;
import com.mm.android.cloud2.ProviderFactory;
import com.mm.android.mobilecommon.cloud.db.dao.DeviceDao;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.playmodule.base.BasePresenter2;
import com.mm.android.playmodule.presenter.PlayController;
import com.mm.android.playmodule.presenter.PlayDelegate;
import com.mm.android.playmodule.helper.PlayHelper;
import com.mm.android.playmodule.helper.WindowInfo;
import com.mm.android.playmodule.mvp.contract.LiveContract;
import com.mm.android.playmodule.mvp.preview.PlayModel;
import com.mm.easy4IpApi.Easy4IpComponentApi;

import java.lang.ref.WeakReference;

public class PreviewStreamPresenter <T extends LiveContract.View2, F extends PlayModel> extends BasePresenter2<T, F>{

    /**
     * The codes callers pass in. Camera parameters store 1 for main and 0 otherwise, so
     * applyStreamType maps mainStreamType to 1 and any other code to 0.
     */
    public static int subStreamType = 2;
    public static int mainStreamType = 3;

    public PreviewStreamPresenter(WeakReference<T> weakReference,
                              F f,
                              PlayController controller,
                              PlayDelegate playHandler,
                              com.mm.android.playmodule.mvp.presenter.PlayPresenter presenter) {
        super(weakReference, f, controller, playHandler, presenter);
    }

    /**
     * Unless overlap is true, a window for which direct preview is available is left alone. A
     * recording window is not switched; the view is asked to show the live range instead.
     */
    public void switchStream(boolean overlap, int clarity) {
        final int winIndex = repository.getSelectedWindowIndex();
        if(!overlap && PlayHelper.isDirectPreviewAvailable(repository.getWindowChannelInfo(winIndex)))
            return;

        if (!repository.isRecording(winIndex)) {
            applyStreamType(winIndex, clarity, true);
        } else {
            viewRef.get().showLiveRange(winIndex, clarity);
        }
    }

    public void applyStreamType(int winIndex, int type, boolean needPlay) {
        WindowInfo winInfo = PlayHelper.toWindowInfo(repository.getWindowChannelInfo(winIndex));
        Camera cameraParam = winInfo.getWindowChannelInfo().getCameraParam();
        boolean needOverlapPlay = false;
        // For example, type 3 (mainStreamType) gives 1, while type 2, or any other value, gives 0.
        int streamType = (type == mainStreamType)? 1 : 0;

        if (cameraParam instanceof RTSPRTCamera) {
            RTSPRTCamera rtspCamera = (RTSPRTCamera) cameraParam;

            // The camera and the model's cloud stream type are updated only when the stored value
            // differs, so repeating the same type causes no restart.
            if(rtspCamera.getCameraParam().getRtspExtInfo().getStreamType() != streamType) {
                rtspCamera.getCameraParam().getRtspExtInfo().setStreamType(streamType);
                model.setCloudStreamType(Integer.valueOf(winInfo.getChannelId()), streamType);
                needOverlapPlay = true;
            }
        } else if (cameraParam instanceof HttpRTCamera) {
            HttpRTCamera httpCamera = (HttpRTCamera) cameraParam;
            if(httpCamera.getCameraParam().getHttpExtInfo().getStreamType() != streamType) {
                httpCamera.getCameraParam().getHttpExtInfo().setStreamType(streamType);
                model.setCloudStreamType(Integer.valueOf(winInfo.getChannelId()), streamType);
                needOverlapPlay = true;
            }
        } else if (cameraParam instanceof DirectRTCamera) {
            DirectRTCamera directRTCamera = (DirectRTCamera) cameraParam;
            if(directRTCamera.getCameraParam().getStreamType() != type) {
                directRTCamera.getCameraParam().setStreamType(streamType);
                // Channel ids of 1000000 or more are saved as cloud stream types, and lower ids as
                // local ones.
                if (Integer.valueOf(winInfo.getChannelId()) >= 1000000) {
                    model.setCloudStreamType(Integer.valueOf(winInfo.getChannelId()), streamType);
                } else {
                    model.setLocalStreamType(Integer.valueOf(winInfo.getChannelId()), streamType);
                }
                needOverlapPlay = true;
            }
        }

        // With needPlay, the window is stopped before its camera is re-added and played again
        // afterwards. Without it, only the camera parameters are replaced for the next play. The
        // view refreshes in both cases.
        if(needOverlapPlay) {
            if(needPlay)
                repository.stopSingle(winIndex);
            repository.addCamera(winIndex, cameraParam);
            repository.addExtendAttributeInfo(winInfo.getParams());
            if(needPlay)
                repository.playSingle(winIndex);
            viewRef.get().refreshLive();
        }
    }

    /**
     * With onlyOverlap, RTSP and HTTP cameras report their extension stream type, and other
     * cameras default to 1, meaning main. Otherwise, only a direct camera is checked. In both
     * modes, 1 maps to mainStreamType and any other value to subStreamType.
     */
    public int getStreamType2(int windowIndex, boolean onlyOverlap) {
        Camera camera = repository.getWindowChannelInfo(windowIndex).getCameraParam();

        int representType = mainStreamType;
        if (onlyOverlap) {
            // cameras other than RTSP and HTTP count as main stream
            int clarity = 1;
            if (camera instanceof RTSPRTCamera) {
                clarity = ((RTSPRTCamera) camera).getCameraParam().getRtspExtInfo().getStreamType();
            } else if (camera instanceof HttpRTCamera) {
                clarity = ((HttpRTCamera) camera).getCameraParam().getHttpExtInfo().getStreamType();
            }
            if (clarity == 1) {
                representType = mainStreamType;
            } else {
                representType = subStreamType;
            }
        } else {
            if (camera instanceof DirectRTCamera) {
                DirectRTCamera directRTCamera = (DirectRTCamera) camera;
                int type = directRTCamera.getCameraParam().getStreamType();
                if (type == 1) {
                    representType = mainStreamType;
                } else {
                    representType = subStreamType;
                }
            }
        }
        return representType;
    }

    /**
     * Does nothing unless the window's stream is playing.
     */
    public void loadDeviceForWindow(final int windowIndex, boolean force, final int oldCurrent) {
        if(!repository.isStreamPlayed(windowIndex)) {
            return;
        }

        WindowInfo winInfo = PlayHelper.toWindowInfo(repository.getWindowChannelInfo(windowIndex));

        int channel = winInfo.getIndex();
        Device device = null;
        // Integer.parseInt throws NumberFormatException for a non-numeric device id. Ids from
        // 1000000 up refer to cloud devices.
        int deviceId = Integer.parseInt(winInfo.getDeviceId());
        if (deviceId >= 1000000) {
            // The cloud offset is removed before the lookup. For example, 1000042 looks up cloud
            // device 42 in the DAO for the current account.
            int id = deviceId - 1000000;
            DeviceDao deviceDao = DeviceDao.getInstance(viewRef.get().getContextInfo(), ProviderFactory.getAccountCustomProvider().getUsername(3));
            DeviceEntity cloudDevice = deviceDao.getDeviceById(id);
            if(cloudDevice == null)
                return;
            // The stored password is decrypted with the account token and set on the converted
            // Device.
            String cloudPwb = Easy4IpComponentApi.instance().AesDecrypt256(ProviderFactory.getAccountProvider().getToken(), cloudDevice.getPassWord());
            device = cloudDevice.toDevice();
            device.setPassWord(cloudPwb);
        } else {
            device = model.getLocalDeviceById(deviceId);
        }

        // The view is updated only when a device is found and the channel index is non-negative.
        if(null == device || channel < 0)
            return;

        viewRef.get().showLiveCount(oldCurrent);

    }
}
