/*
 * Binds three wheel pickers (resolution, frame rate, bit rate) and a confirm button, all found in
 * a parent view, to a device channel's encoding settings, with every request going through the
 * shared EncodeManager. initViews registers this object as the manager's listener, and
 * loadEncodeInfo shows a loading overlay before asking for the settings. A successful onEncodeInfo
 * stores the settings, capabilities and video standard, then calls updateWheels, which fills each
 * wheel from the first main or extra stream entry. Wheel changes push single values back through
 * the manager, and the confirm button sends the whole stored settings object. onEncodeInfo and
 * onError hide the overlay.
 */
package com.mm.android.playmodule.views;

import android.content.Context;
import android.view.View;
import android.widget.ProgressBar;

import com.company.NetSDK.CFG_ENCODE_INFO;
import com.company.NetSDK.CFG_VIDEOENC_OPT;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.mm.params.EncodeCapOption;
import com.mm.android.mobilecommon.mm.params.EncodeCapabilities;
import com.mm.android.mobilecommon.mm.params.VideoStandar;
import com.mm.android.playmodule.PlayModuleResources;
import com.mm.android.playmodule.encode.EncodeManager;
import com.mm.android.playmodule.views.wheel.WheelAdapter;
import com.mm.android.playmodule.views.wheel.WheelView;
import com.mm.buss.cctv.encode.ResolutionTable;

import java.util.ArrayList;
import java.util.List;

/**
 * Description: 码流配置
 */

public class EncodeConfigView implements EncodeManager.EncodeListener {

    /**
     * Picks which stream entry updateWheels reads and which stream the wheel changes apply to; in
     * the constructor only a streamType of 2 sets it true.
     */
    private boolean mainStream;
    /**
     * Filled only by a successful onEncodeInfo; updateWheels and the confirm button read it, so
     * both need that callback to have run first.
     */
    private EncodeCapabilities capabilities;
    private CFG_ENCODE_INFO encodeInfo;
    private int channel;
    private Device device;

    private ProgressBar progressBar;
    private View contentView;
    private View parentView;

    /**
     * Capability resolution names, in the same order as the resolution wheel's displayed
     * width*height strings, so one wheel position indexes both.
     */
    private List<String> resolutions = new ArrayList<>();
    private WheelView resolutionWheel;
    private WheelView frameRateWheel;
    private WheelView bitRateWheel;
    private WheelAdapter<String> resolutionAdapter;
    private WheelAdapter<String> frameRateAdapter;
    private WheelAdapter<Integer> bitRateAdapter;
    /**
     * Values shown on the bit-rate wheel; null until the first updateWheels.
     */
    private List<Integer> bitRates;
    private View emptyView;
    private View confirmButton;
    private EncodeConfigListener listener;
    private int textSize;
    /**
     * Kept so setMainStream can redraw the wheels for the other stream without a new request.
     */
    VideoStandar videoStandard;

    public EncodeConfigView(Context context, Device device, int channel, int streamType, View parentView) {
        this.device = device;
        this.mainStream = streamType == 2;
        this.parentView = parentView;
        // Wheel text is one eighth of the stream view height, e.g. a 240 px height gives 30 px
        // text.
        this.textSize = context.getResources().getDimensionPixelOffset(PlayModuleResources.DimenRes.stream_view_height) / 8;
        this.channel = channel;
        initViews();
    }

    public void setMainStream(boolean mainStream) {
        this.mainStream = mainStream;
        // Before any settings have arrived this only records the flag; the wheels are filled later
        // by onEncodeInfo.
        if (this.videoStandard != null) {
            updateWheels(this.videoStandard.videoStandar);
        }

    }

    public void setListener(EncodeConfigListener listener) {
        this.listener = listener;
    }

    public void initViews() {

        // Registers this view for EncodeManager callbacks, which hide the loading overlay and fill
        // the wheels.
        EncodeManager.getInstance().setListener(this);

        contentView = parentView.findViewById(PlayModuleResources.Id.content_view);

        progressBar = (ProgressBar) parentView.findViewById(PlayModuleResources.Id.progress_bar);

        resolutionWheel = (WheelView) parentView.findViewById(PlayModuleResources.Id.wheel_resolution);
        resolutionWheel.setTextSize(textSize);
        resolutionWheel.setCyclic(true);
        resolutionWheel.setChangeListener(new WheelView.OnChangeListener() {
            @Override
            public void onChanged(int position) {
                // The overlay stays up until onEncodeInfo or onError hides it.
                showLoading();
                try {
                    // position indexes resolutions (capability names), not the displayed size
                    // strings; the catch covers a position with no entry, such as one on an empty
                    // list.
                    String resolution = resolutions.get(position);
                    EncodeManager.getInstance().setResolution(device, channel, mainStream, resolution);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });

        frameRateWheel = (WheelView) parentView.findViewById(PlayModuleResources.Id.wheel_fream_rate);
        frameRateWheel.setTextSize(textSize);
        frameRateWheel.setCyclic(true);
        frameRateWheel.setChangeListener(new WheelView.OnChangeListener() {
            @Override
            public void onChanged(int index) {
                showLoading();
                // The frame-rate list starts at 1, so index 0 sends 1 fps and index 24 sends 25.
                EncodeManager.getInstance().setFrameRate(device, channel, mainStream, index + 1);
            }
        });

        bitRateWheel = (WheelView) parentView.findViewById(PlayModuleResources.Id.wheel_bit_rate);
        bitRateWheel.setTextSize(textSize);
        bitRateWheel.setCyclic(true);
        bitRateWheel.setChangeListener(new WheelView.OnChangeListener() {
            @Override
            public void onChanged(int index) {
                int bitRate;
                // bitRates is null until updateWheels has run, so earlier wheel events are
                // ignored; unlike the other wheels, this one passes no device or channel and shows
                // no overlay.
                if (bitRates == null || bitRates.size() <= 0) {
                    return;
                }
                bitRate = bitRates.get(index);
                EncodeManager.getInstance().setBitRate(mainStream, bitRate);
            }
        });

        emptyView = parentView.findViewById(PlayModuleResources.Id.empty_view);

        confirmButton = parentView.findViewById(PlayModuleResources.Id.conform);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLoading();
                // encodeInfo is null until a successful onEncodeInfo.
                EncodeManager.getInstance().setEncodeInfo(device, channel, encodeInfo);
            }
        });

    }

    /**
     * The result comes back through onEncodeInfo or onError.
     */
    public void loadEncodeInfo() {
        showLoading();
        EncodeManager.getInstance().requestEncodeInfo(device, channel);

    }

    /**
     * Requires encodeInfo and capabilities from a successful onEncodeInfo; only index 0 of the
     * stream and format arrays is read. videoStandar selects the width and height that
     * ResolutionTable gives for each name.
     */
    public void updateWheels(int videoStandar) {
        CFG_VIDEOENC_OPT stuOpt;
        EncodeCapOption capOption;
        if (mainStream) {
            stuOpt = encodeInfo.stuMainStream[0];
            capOption = capabilities.mainFormat[0];
        } else {
            stuOpt = encodeInfo.stuExtraStream[0];
            capOption = capabilities.extraFormat[0];
        }
        //update resolutions
        resolutions.clear();
        List<String> resolutionsS = new ArrayList<>();
        resolutions.addAll(capOption.VideoResolutionTypes);

        // Name of the size currently being encoded; if no capability name equals it, the first
        // resolution stays selected, and if several do, the last one wins.
        String resolutionFromEncode = ResolutionTable.getResolutionName(stuOpt.stuVideoFormat.nWidth, stuOpt.stuVideoFormat.nHeight);

        int selectedIndex = 0;
        for (int i = 0; i < resolutions.size(); i++) {
            String resolution = resolutions.get(i);
            int[] sizes = ResolutionTable.getResolutionSize(resolution, videoStandar);
            resolutionsS.add(sizes[0] + "*" + sizes[1]);
            if (resolutionFromEncode.equals(resolution)) {
                selectedIndex = i;
            }
        }
        resolutionAdapter = new WheelAdapter(resolutionsS);
        resolutionWheel.setAdapter(resolutionAdapter);
        // Skipped for an empty capability list, so no position is set on an empty wheel.
        if (capOption.VideoResolutionTypes.size() > 0)
            resolutionWheel.setCurrentItem(selectedIndex);

        //update frameRate
        List<String> rateValues = new ArrayList<>();
        // Offers every whole rate from 1 to FPSMax; an FPSMax of 0 or less leaves the wheel empty.
        int frameRateMax = capOption.FPSMax;
        for (int i = 1; i <= frameRateMax; i++) {
            rateValues.add(String.valueOf(i));
        }
        frameRateAdapter = new WheelAdapter(rateValues);
        frameRateWheel.setAdapter(frameRateAdapter);

        int rateFromEncode = (int) stuOpt.stuVideoFormat.nFrameRate;
        // Clamps the rate and converts it to a 0-based index: 30 fps with FPSMax 25 becomes index
        // 24, and 0 fps becomes -1, then 0.
        rateFromEncode = rateFromEncode > frameRateMax ? frameRateMax : rateFromEncode;
        rateFromEncode -= 1;
        rateFromEncode = rateFromEncode < 0 ? 0 : rateFromEncode;
        frameRateWheel.setCurrentItem(rateFromEncode);

        //update BitRate
        int selectPosition = 0;
        int bitRate = stuOpt.stuVideoFormat.nBitRate;
        int bitRateMin = capOption.BitRateMin;
        int bitRateMax = capOption.BitRateMax;
        // Options lie within the capability range; buildBitRateList covers the case where none do.
        bitRates = buildBitRateList(bitRateMin, bitRateMax, bitRate);
        bitRateAdapter = new WheelAdapter(bitRates);
        bitRateWheel.setAdapter(bitRateAdapter);

        // Fallback when the current rate is not in the list: a rate above the maximum picks the
        // last entry, otherwise the first entry is picked. With range 32..2048, 4096 selects 2048
        // and 1000 selects 32, while an exact 1024 is found by the loop at index 17.
        int defaultSelect = bitRate > bitRateMax ? bitRates.size() - 1 : selectPosition;
        selectPosition = bitRate < bitRateMin ? selectPosition : defaultSelect;

        for (int i = 0; i < bitRates.size(); i++) {
            if (bitRate == bitRates.get(i)) {
                selectPosition = i;
                break;
            }
        }
        if (bitRates.size() > 0)
            bitRateWheel.setCurrentItem(selectPosition);
    }

    public void showLoading() {
        if (progressBar != null) {
            progressBar.setVisibility(View.VISIBLE);
            // The empty view is raised over the wheels and given a do-nothing click listener so it
            // swallows taps while a request is pending; emptyView must exist whenever progressBar
            // does.
            emptyView.bringToFront();
            emptyView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    public void hideLoading() {
        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
            emptyView.setVisibility(View.GONE);
        }
    }

    /**
     * Candidate bit rates in ascending order, so the filtered wheel list is ascending too.
     */
    public static int[] bitRateOptions = new int[]{1, 4, 9, 10, 20, 32, 48, 64, 80, 96, 128, 160, 192, 224, 256, 320, 384,
            448, 512, 640, 768, 896, 1024, 1280, 1536, 1792, 2048, 4096, 6144, 8192};

    private List<Integer> buildBitRateList(int min, int max, int current) {
        List<Integer> list = new ArrayList<>();
        for (int i = 0; i < bitRateOptions.length; i++) {
            if (bitRateOptions[i] >= min && bitRateOptions[i] <= max) {
                list.add(bitRateOptions[i]);
            }
        }
        // When no candidate fits the range, the wheel offers min, current and max, e.g. range 5..8
        // with current 6 gives [5, 6, 8]; these entries can repeat or fall out of order when
        // current lies outside the range.
        if (list.size() == 0) {
            list.add(min);
            list.add(current);
            list.add(max);
        }
        return list;
    }


    @Override
    public void onEncodeInfo(int cmd, CFG_ENCODE_INFO encodeInfo, EncodeCapabilities EncodeCapabilities, VideoStandar videoStandar) {
        hideLoading();
        // A non-zero cmd is only passed on to the listener; zero is handled as success.
        if (cmd != 0) {
            if (listener != null) {
                listener.onResult(cmd);
            }
        } else {
            if (listener != null) {
                listener.onResult(cmd);
            }
            if (contentView != null)
                contentView.setVisibility(View.VISIBLE);
            // Stored before updateWheels, which reads these fields.
            this.encodeInfo = encodeInfo;
            this.capabilities = EncodeCapabilities;
            this.videoStandard = videoStandar;
            updateWheels(videoStandar.videoStandar);
        }
    }

    @Override
    public void onError(int error) {
        hideLoading();
        if (listener != null) {
            listener.onError(error);
        }
    }

    @Override
    public void onEncodeInfoList(int cmd, CFG_ENCODE_INFO encodeInfo, EncodeCapabilities EncodeCapabilities, VideoStandar videoStandar, ArrayList<String> exArray) {

    }

    @Override
    public void onResult(int code) {

    }

    /**
     * Receives the cmd from onEncodeInfo and the code from onError.
     */
    public interface EncodeConfigListener {

        public void onResult(int result);

        public void onError(int error);

    }
}
