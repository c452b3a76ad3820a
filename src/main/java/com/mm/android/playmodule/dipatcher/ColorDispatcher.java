/*
 * Adjusts one color property of a play window's video by a fixed step, as a load-then-save round
 * trip. applyColorSettings records the window, shows a wait dialog and asks that window's own
 * controller to load the device's current color. Results come back through the VideoColorListener
 * callbacks registered on the shared manager. A successful get makes adjustColor change the loaded
 * value and save it, and onSetResult closes the dialog and reports failures. colorType, increase
 * and pendingWindowIndex are shared fields written before the load and read in the callback, so a
 * second request made before the first callback arrives overwrites them.
 */
package com.mm.android.playmodule.dipatcher;

import android.widget.Toast;

import com.android.dahua.dhplaycomponent.playManagerInner.WindowChannelInfo;
import com.company.NetSDK.AV_CFG_VideoColor;
import com.mm.android.cloud2.ProviderFactory;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.playmodule.PlayModuleResources;
import com.mm.android.playmodule.base.BasePresenter2;
import com.mm.android.playmodule.helper.PlayHelper;
import com.mm.android.playmodule.helper.WindowInfo;
import com.mm.android.playmodule.mvp.contract.PlaybackContract;
import com.mm.android.playmodule.mvp.preview.PlayModel;
import com.mm.android.playmodule.mvp.presenter.PlayPresenter;
import com.mm.android.playmodule.presenter.PlayController;
import com.mm.android.playmodule.presenter.PlayDelegate;
import com.mm.buss.cctv.videocolor.VideoColorManager;

import java.lang.ref.WeakReference;

public class ColorDispatcher<T extends PlaybackContract.View2, F extends PlayModel> extends BasePresenter2<T,F> implements VideoColorManager.VideoColorListener {
    /**
     * One controller per window index, all created up front; every windowIndex passed in must lie
     * in 0 to 255 or the array access throws.
     */
    private com.mm.android.playmodule.config.videocolor.VideoColorManager[] colorControllers = new com.mm.android.playmodule.config.videocolor.VideoColorManager[256];
    private int colorType;
    private boolean increase;
    private int pendingWindowIndex;

    public ColorDispatcher(WeakReference<T> viewRef, F mModel, PlayController repository, PlayDelegate listener, PlayPresenter presenterHelper) {
        super(viewRef,mModel,repository, listener,presenterHelper);
        // Registers this instance with the process-wide manager; release clears the listener
        // again.
        VideoColorManager.getInstance().setListener(this);
        for (int i = 0; i < 256; i++) {
            this.colorControllers[i] = new com.mm.android.playmodule.config.videocolor.VideoColorManager();
        }
    }

    public void applyColorSettings(int windowIndex) {
        WindowChannelInfo windowChannelInfo = repository.getWindowChannelInfo(windowIndex);
        WindowInfo windowInfo = PlayHelper.toWindowInfo(windowChannelInfo);
        final Device device = PlayHelper.resolveDevice(windowInfo);
        viewRef.get().showProgressDialog(PlayModuleResources.PlaybackStrings.common_msg_wait, false);
        // Saved so that adjustColor, which runs later from onGetResult with no window argument,
        // picks the same controller.
        this.pendingWindowIndex = windowIndex;
        colorControllers[windowIndex].load(device, windowInfo.getIndex());
    }

    /**
     * The type and direction are stored before the load because they are only read after the
     * asynchronous get callback.
     */
    public void setColorAdjust(int windowIndex, int colorType, boolean increase) {
        this.colorType = colorType;
        this.increase = increase;
        applyColorSettings(windowIndex);
    }

    @Override
    public void onGetResult(int error) {
        // On failure the dialog is hidden here; on success it stays open through the save. One
        // specific code is passed to the message provider as is, and any other code is replaced by
        // the fixed 60004.
        if(error != 0){
            viewRef.get().hideProgressDialog();
            if(error == -2147483623){
                viewRef.get().showToastInfo(ProviderFactory.getDMSSMainProvider().getErrorMessage(viewRef.get().getContextInfo(), error, ""), Toast.LENGTH_SHORT);
            }else{
                viewRef.get().showToastInfo(ProviderFactory.getDMSSMainProvider().getErrorMessage(viewRef.get().getContextInfo(), 60004, ""), Toast.LENGTH_SHORT);
            }
        }else{
            adjustColor();
        }
    }

    @Override
    public void onSetResult(int error) {
        // Hidden on every result, since this ends the round trip; failures other than the one
        // passed-through code show the fixed 60005.
        viewRef.get().hideProgressDialog();
        if(error != 0){
            if(error == -2147483623){
                viewRef.get().showToastInfo(ProviderFactory.getDMSSMainProvider().getErrorMessage(viewRef.get().getContextInfo(), error, ""), Toast.LENGTH_SHORT);
            }else{
                viewRef.get().showToastInfo(ProviderFactory.getDMSSMainProvider().getErrorMessage(viewRef.get().getContextInfo(), 60005, ""), Toast.LENGTH_SHORT);
            }
        }
    }

    private void adjustColor() {
        // Adjusts the window most recently passed to applyColorSettings, whose controller was loaded.
        int windowIndex = this.pendingWindowIndex;
        com.mm.android.playmodule.config.videocolor.VideoColorManager colorController = this.colorControllers[windowIndex];
        AV_CFG_VideoColor videoColor = colorController.getColor();
        // 4 brightness, 5 contrast, 6 hue, 7 saturation, 8 restore defaults
        switch (colorType) {
            // Reset returns without reaching the save call below.
            case 8:
                colorController.resetToDefault();
                return;
            case 4:
                videoColor.nBrightness = stepValue(videoColor.nBrightness, increase);
                break;
            case 5:
                videoColor.nContrast = stepValue(videoColor.nContrast, increase);
                break;
            case 7:
                videoColor.nSaturation = stepValue(videoColor.nSaturation, increase);
                break;
            case 6:
                videoColor.nHue = stepValue(videoColor.nHue, increase);
                break;
            // An unknown type still saves the loaded color unchanged.
            default:
                break;
        }
        colorController.save();
    }

    @Override
    public void release() {
        super.release();
        VideoColorManager.getInstance().setListener(null);
    }

    /**
     * Moves value by 10 and clamps it to 0..100: 95 up gives 105, clamped to 100; 5 down gives -5,
     * clamped to 0.
     */
    private int stepValue(int value, boolean turnUp){
        int theValue = turnUp ?  value + 10 : value - 10;
        if (theValue > 100){
            theValue = 100;
        }
        if(theValue < 0){
            theValue = 0;
        }
        return theValue;
    }
}
