/*
 * Wraps one channel's video color settings. load records the device and channel, then hands a
 * reused config to the business-layer manager. getColor, resetToDefault and save then work on
 * entry 0 of that config and push it back with the same device and channel.
 */
package com.mm.android.playmodule.config.videocolor;

import com.company.NetSDK.AV_CFG_ChannelVideoColor;
import com.company.NetSDK.AV_CFG_VideoColor;
import com.mm.android.mobilecommon.entity.db.Device;

public class VideoColorManager  {

    public AV_CFG_ChannelVideoColor colorConfig;
    private Device device = null;
    private int channelIndex;

    public void load(Device device, int channelIndex) {
        this.device = device;
        this.channelIndex = channelIndex;
        if (this.colorConfig == null) {
            colorConfig = new AV_CFG_ChannelVideoColor();
        }
        com.mm.buss.cctv.videocolor.VideoColorManager.getInstance().getVideoColor(device, channelIndex, colorConfig);
    }

    public void resetToDefault() {
        // This needs a prior load, because colorConfig stays null until then.
        AV_CFG_VideoColor color = this.colorConfig.stuColor[0];
        color.nBrightness = 50;
        color.nContrast = 50;
        color.nHue = 50;
        color.nSaturation = 50;
        save();
    }

    public void save() {
        com.mm.buss.cctv.videocolor.VideoColorManager.getInstance().setVideoColor(device, channelIndex, colorConfig);
    }

    public AV_CFG_VideoColor getColor() {
        return this.colorConfig.stuColor[0];
    }
}
