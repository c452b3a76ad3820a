/*
 * Listens for INetSDK device messages and handles the device image-configuration round trip for
 * the playback and preview presenters. The constructor registers the instance as the message
 * callback, and release unregisters it. invoke maps each DEV_PLAY_RESULT's play handle to a window
 * on the current page, then updates that window's state or stops live, depending on the command
 * and the presenter type. For image settings, fetchImageConfig records the requested action and
 * asks ConfigManager for config 1302. onGetNewDevConfigResult changes the mirror, flip or rotation
 * fields and writes them back, and OnSetNewDevConfigResult closes the progress dialog. The static
 * getDevConfig and setDevConfig wrap the blocking INetSDK get-and-parse and pack-and-set calls.
 */
package com.mm.android.playmodule.dipatcher;

import android.os.Bundle;
import android.widget.Toast;

import com.android.dahua.dhplaycomponent.camera.RTCamera.HttpRTCamera;
import com.android.dahua.dhplaycomponent.camera.RTCamera.RTSPRTCamera;
import com.company.NetSDK.CB_fMessageCallBack;
import com.company.NetSDK.DEV_PLAY_RESULT;
import com.company.NetSDK.INetSDK;
import com.company.NetSDK.NET_VIDEOIN_IMAGE_INFO;
import com.mm.android.cloud2.ProviderFactory;
import com.mm.android.dahua.utility.LogHelper;
import com.mm.android.mobilecommon.entity.db.Channel;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.mm.commonconfig.ConfigManager;
import com.mm.android.playmodule.PlayModuleResources;
import com.mm.android.playmodule.base.BasePresenter2;
import com.mm.android.playmodule.presenter.PlayController;
import com.mm.android.playmodule.presenter.PlayDelegate;
import com.mm.android.playmodule.helper.PlayHelper;
import com.mm.android.playmodule.helper.WindowInfo;
import com.mm.android.playmodule.mvp.contract.PlaybackContract;
import com.mm.android.playmodule.mvp.preview.PlayModel;
import com.mm.android.playmodule.mvp.presenter.PlayBasePresenter2;
import com.mm.android.playmodule.mvp.presenter.PlaybackPresenter;
import com.mm.android.playmodule.mvp.presenter.PlayPresenter2;

import java.lang.ref.WeakReference;

public class NetSDKDispatcher<T extends PlaybackContract.View2, F extends PlayModel>
        extends BasePresenter2<T, F>
        implements CB_fMessageCallBack, ConfigManager.ConfigCallback {

    /**
     * Shared between fetchImageConfig, which sets it, and onGetNewDevConfigResult, which reads it
     * later. A second fetch made before the first result arrives replaces the action that gets
     * applied.
     */
    private int imageAction;

    public NetSDKDispatcher(WeakReference<T> weakReference,
                            F f,
                            PlayController controller,
                            PlayDelegate playHandler,
                            com.mm.android.playmodule.mvp.presenter.PlayPresenter presenter) {
        super(weakReference, f, controller, playHandler, presenter);

        // From here on, device messages reach invoke. The registration stays until release passes
        // null.
        INetSDK.SetDVRMessCallBack(this);
    }

    @Override
    public boolean invoke(int command, long lCommand, Object object, String sContent, int iLength) {
        // With a PlayBasePresenter2 helper, the message object is never read: commands 0x3003 and
        // 0x300B stop live regardless of which handle they concern.
        if (presenterHelper instanceof PlayBasePresenter2) {
            if (command == 0x3003 || command == 0x300B) {
                ((PlayBasePresenter2)presenterHelper).stopLive();
                return true;
            }
        } else {
            if (!(object instanceof DEV_PLAY_RESULT)) {
                return false;
            }

            DEV_PLAY_RESULT result = (DEV_PLAY_RESULT)object;
            long handle = result.lPlayHandle;
            // -1 is kept both when there is no repository and when the handle matches no window,
            // so both cases return false.
            int windowIndex = -1;
            if (null != repository) {
                windowIndex = repository.findWindowIndexByHandle(handle);
            }
            if(windowIndex == -1) {
                return false;
            }

            // Messages for windows outside the current page are ignored, so off-screen windows are
            // never redrawn.
            if (!presenterHelper.isWindowInCurrentPage(windowIndex)) {
                return false;
            }
            LogHelper.e("dmssopt", "NetSDKDispatcher.invoke, command:" + command
                    + ", result code:" + result.dwResultCode, null);
            // 0x3008 is handled only by a PlaybackPresenter. Result code 1 shows the window pair
            // state, and any other code shows the connect-failed text. Either way, the window cell
            // is cleared afterwards.
            if (command == 0x3008) {
                if (!(presenterHelper instanceof PlaybackPresenter)) {
                    return false;
                }

                PlaybackPresenter playbackPresenter = (PlaybackPresenter)presenterHelper;
                if (result.dwResultCode == 1) {
                    viewRef.get().showWindowPair(windowIndex, -2147483269);
                } else {
                    viewRef.get().showWindowText(windowIndex, -1, viewRef.get().getContextInfo().getString(PlayModuleResources.PlaybackStrings.common_connect_failed));
                }
                playbackPresenter.clearWinCell(windowIndex);
                return true;
            }

            // Only 0x3007, 0x3003 and 0x300B go on from here, and only with a PlayPresenter2
            // helper.
            if (command != 0x3007 && command != 0x3003 && command != 0x300B) {
                return false;
            }

            if(!(presenterHelper instanceof PlayPresenter2)) {
                return false;
            }

            PlayPresenter2 playPresenter2 = (PlayPresenter2)presenterHelper;
            if (command == 0x3003) {
                playPresenter2.stopLive();
                return true;
            }

            if (command == 0x300B) {
                playPresenter2.stopLive();
                viewRef.get().showToastInfo(PlayModuleResources.PlaybackStrings.preview_talk_failed, Toast.LENGTH_SHORT);
                return true;
            }

            if (command == 0x3007) {
                // 0x3007 needs a device and a channel to build the window label. A missing window
                // info, device or channel, or an RTSP or HTTP camera, leaves the window unchanged.
                WindowInfo winInfo = PlayHelper.toWindowInfo(repository.getWindowChannelInfo(windowIndex));
                if(winInfo == null)
                    return false;
                if (winInfo.getWindowChannelInfo().getCameraParam() instanceof RTSPRTCamera || winInfo.getWindowChannelInfo().getCameraParam() instanceof HttpRTCamera )   // RTSP and HTTP previews are not handled here
                {
                    return false;
                }

                Bundle bundle = new Bundle();
                Device device = PlayHelper.resolveDevice(winInfo);
                if (null == device) {
                    return false;
                }
                Channel channel = PlayHelper.resolveChannel(winInfo);
                if (null == channel) {
                    return false;
                }
                // The label joins the device name and channel name with a dash. For example,
                // device "Gate" and channel "Cam1" give "Gate-Cam1".
                bundle.putString("deviceInfo", device.getDeviceName() + "-" + channel.getName());

                // Result code 1 maps to state -2147483269, 0x10 to 1008, 0x3E9 to 1009, and every
                // other code except 0x14 to 1007. Each state is shown with the label bundle.
                if (result.dwResultCode == 1) {
                    viewRef.get().showWindowExtras(windowIndex, -2147483269, bundle);
                } else if(result.dwResultCode == 0x14) {
                    // window state is left unchanged for this code
                }else if(result.dwResultCode == 0x10){
                    viewRef.get().showWindowExtras(windowIndex, 1008, bundle);
                }else if(result.dwResultCode == 0x3E9){
                    viewRef.get().showWindowExtras(windowIndex, 1009, bundle);
                }else {
                    viewRef.get().showWindowExtras(windowIndex, 1007, bundle);
                }
                return false;
            }
        }

        return false;
    }

    /**
     * The ChannelNo argument is used as a window index into the repository. The callback is set
     * before the async request so that the result comes back to this instance's
     * onGetNewDevConfigResult.
     */
    public void fetchImageConfig(int ChannelNo, int m) {
        imageAction = m;

        viewRef.get().showProgressDialog(PlayModuleResources.PlaybackStrings.common_msg_wait, false);
        WindowInfo winInfo = PlayHelper.toWindowInfo(repository.getWindowChannelInfo(ChannelNo));
        Device dev = PlayHelper.resolveDevice(winInfo);

        NET_VIDEOIN_IMAGE_INFO imageInfo = new NET_VIDEOIN_IMAGE_INFO();
        ConfigManager.instance().setCallback(this);
        ConfigManager.instance().getNewDevConfigAsync3(viewRef.get().getContextInfo(),
                dev, winInfo.getIndex(), 1302, imageInfo);
    }

    /**
     * Fills a char buffer of bufferLen with a 10000 ms timeout and parses it into objCfg only if
     * that fetch succeeds. It returns false if either step fails.
     */
    public static boolean getDevConfig(String lpCommand, Object objCfg, long logoinHandle, int channel, int bufferLen) {
        boolean retValue = false;

        Integer error = new Integer(0);

        char[] buffer = new char[bufferLen];

        retValue = INetSDK.GetNewDevConfig(logoinHandle,
                lpCommand, channel, buffer, bufferLen,
                error, 10000);

        if (retValue) {
            retValue = INetSDK.ParseData(lpCommand, buffer, objCfg, null);
        }
        return retValue;
    }

    /**
     * Packs objCfg into a zeroed char buffer of bufferLen, then sends it with a 5000 ms timeout.
     * The send is skipped, and false returned, when packing fails.
     */
    public static boolean setDevConfig(String lpCommand, Object objCfg, long logoinHandle, int channel, int bufferLen) {
        boolean retValue = false;

        Integer error = new Integer(0);
        Integer restart = new Integer(0);

        char[] jsonStr = new char[bufferLen];

        for (int i = 0; i < bufferLen; ++i) jsonStr[i] = 0;

        retValue = INetSDK.PacketData(lpCommand, objCfg, jsonStr, bufferLen);

        if (retValue) {
            retValue = INetSDK.SetNewDevConfig(logoinHandle, lpCommand, channel,
                    jsonStr, bufferLen, error, restart, 5000);
        }
        return retValue;
    }

    @Override
    public void release() {
        // The base release runs first, and then the message callback is cleared so that no further
        // messages reach invoke.
        super.release();

        INetSDK.SetDVRMessCallBack(null);
    }

    /**
     * Ends the config round trip, so the progress dialog is hidden whatever the result. Among
     * non-zero results, only -2147483623 produces a toast; the rest are silent.
     */
    @Override
    public void OnSetNewDevConfigResult(int result) {
        // Close loading
        viewRef.get().hideProgressDialog();

        if (result != 0) {
            if(result == -2147483623)
                viewRef.get().showToastInfo(ProviderFactory.getDMSSMainProvider().getErrorMessage(viewRef.get().getContextInfo(), result, ""), Toast.LENGTH_SHORT);
        }
    }

    @Override
    public void onGetNewDevConfigResult(int result, int channel, Object object) {
        // On a read failure, the round trip stops here with the dialog closed and the provider's
        // error text shown.
        if (result != 0) {
            viewRef.get().hideProgressDialog();
            viewRef.get().showToastInfo(ProviderFactory.getDMSSMainProvider().getErrorMessage(viewRef.get().getContextInfo(), result, ""), Toast.LENGTH_SHORT);
            return;
        }

        // When the object is not image info, the progress dialog is closed and a toast is shown.
        if (!(object instanceof NET_VIDEOIN_IMAGE_INFO)) {
            viewRef.get().hideProgressDialog();
            viewRef.get().showToastInfo(PlayModuleResources.PlaybackStrings.common_msg_dev_not_supported, Toast.LENGTH_SHORT);
            return;
        }

        NET_VIDEOIN_IMAGE_INFO imageInfo = (NET_VIDEOIN_IMAGE_INFO)object;
        // Cases 9 and 10 toggle mirror or flip, 14 toggles both, and 15 clears all three. Any
        // other action leaves the fields as read, but they are still written back.
        switch (imageAction) {
            case 9:
                imageInfo.bMirror = !imageInfo.bMirror;
                break;

            case 10:
                imageInfo.bFlip = !imageInfo.bFlip;
                break;

            case 12:    // rotate 90 degree
                // Case 12 turns rotation 0 into 1 and any other value into 0. For example, 2
                // becomes 0, and 0 becomes 1.
                if (2 == imageInfo.nRotate90) {
                    imageInfo.nRotate90 = 0;    // turn off
                }
                else if (0 == imageInfo.nRotate90) {
                    imageInfo.nRotate90 = 1;
                }
                else {
                    imageInfo.nRotate90 = 0;    // turn off
                }
                break;

            case 13:    // rotate 90 degree
                // Case 13 is the mirror of case 12: rotation 0 becomes 2, and any other value,
                // such as 1, becomes 0.
                if (1 == imageInfo.nRotate90) {
                    imageInfo.nRotate90 = 0;    // turn off
                }
                else if (0 == imageInfo.nRotate90) {
                    imageInfo.nRotate90 = 2;
                }
                else {
                    imageInfo.nRotate90 = 0;    // turn off
                }
                break;

            case 14:
                imageInfo.bMirror = !imageInfo.bMirror;
                imageInfo.bFlip = !imageInfo.bFlip;
                break;

            case 15:    // all the options cancelled
                imageInfo.bMirror = false;
                imageInfo.bFlip = false;
                imageInfo.nRotate90 = 0;
                break;

            default:
                break;
        }

        // get select device
        WindowInfo info = PlayHelper.toWindowInfo(repository.getWindowChannelInfo(repository.getSelectedWindowIndex()));
        Device device = PlayHelper.resolveDevice(info);
        ConfigManager.instance().setCallback(this);
        ConfigManager.instance().setNewDevConfigAsync3(device, channel, 1302, imageInfo);
    }

    /**
     * Intentionally left empty: system-info query results are not used by this dispatcher.
     */
    @Override
    public void OnQueryNewSystemInfoResult(int result, int channel, Object object) {

    }
}
