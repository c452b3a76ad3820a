/*
 * Lets the user view and edit the video encoding settings of one device channel: its name, codec,
 * resolution, frame rate, bitrate control, image quality, bitrate and video/audio switches, for
 * either the main or the extra stream. It starts from the configuration and capabilities currently
 * held by the EncodeConfigManager singleton and fills the screen from the first entry of the
 * chosen stream. Picker choices and toggles are handed back to that manager. Codec, resolution,
 * frame-rate and channel changes show a progress dialog that onConfigLoaded or onConfigFailed
 * hides. Saving validates bitrate and name, then sends both; the outcome arrives in
 * onConfigFailed, which on success writes the name to the local store through ChannelDao or
 * ChannelManager, chosen by the device id.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.remoteconfig.encode;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.company.NetSDK.CFG_ENCODE_INFO;
import com.company.NetSDK.CFG_VIDEOENC_OPT;
import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.common.ChannelChooseActivity;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.common.CommonSpinnerActivity;
import com.mm.android.mobilecommon.cloud.db.DeviceManager;
import com.mm.android.mobilecommon.cloud.db.dao.ChannelDao;
import com.mm.android.mobilecommon.entity.cloud.ChannelEntity;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.mm.db.ChannelManager;
import com.mm.android.mobilecommon.mm.params.EncodeCapOption;
import com.mm.android.mobilecommon.mm.params.EncodeCapabilities;
import com.mm.android.mobilecommon.mm.params.VideoStandar;
import com.mm.android.mobilecommon.mvp.BaseMvpActivity;
import com.mm.android.mobilecommon.utils.StringHelper;
import com.mm.android.mobilecommon.widget.ClearPasswordEditText;
import com.mm.android.cloud2.ProviderFactory;
import com.mm.buss.cctv.encode.EncodeUtils;
import com.mm.buss.cctv.encode.ResolutionTable;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class ChannelConfigActivity extends BaseMvpActivity implements View.OnClickListener, EncodeConfigManager.EncodeConfigListener {
    /**
     * Zero-based index into channelNames and channelLabels; taken from the "chooseChannel" extra
     * and replaced when the channel chooser returns.
     */
    private int selectedChannel = 0;
    /**
     * "channelNum" extra, or -1 when absent; any other value hides the channel row in
     * applyEncodeConfig, so the channel cannot be changed from here.
     */
    private int originChannel;
    /**
     * Selects which stream the screen shows and which stream the manager setters are told to
     * change; flipped by switchStream.
     */
    private boolean mainStream = false;
    /**
     * Set when a save is sent and cleared in onConfigFailed, so a second tap on save is ignored
     * while one is pending.
     */
    private boolean saving = false;

    /**
     * Either refilled in place (ChannelDao devices) or replaced by a new list (ChannelManager
     * devices) in reloadChannelNames.
     */
    private List<String> channelNames;
    /**
     * One display label per channel name, same indexing, built as the channel-number string plus a
     * two-digit ordinal.
     */
    private List<String> channelLabels = new ArrayList<String>();
    private List<String> resolutionOptions = new ArrayList<String>();
    /**
     * Holds 1..FPSMax, so index i always holds frame rate i + 1.
     */
    private List<Integer> framerateOptions = new ArrayList<Integer>();
    private List<String> encodeModeOptions = new ArrayList<String>();
    private List<String> bitrateControlOptions = new ArrayList<String>();
    private List<String> qualityOptions = new ArrayList<String>();
    /**
     * Each index points into its matching option list and is sent as the preselected item when
     * that picker opens.
     */
    private int resolutionIndex;
    private int framerateIndex;
    private int encodeModeIndex;
    private int bitrateControlIndex;
    private int qualityIndex;

    private View channelLabel;
    private TextView channelText;
    private ClearPasswordEditText channelNameEdit;

    private LinearLayout mainTab;
    private LinearLayout subTab;

    private View encodeModeLabel;
    private TextView encodeModeText;
    private ImageView videoEnableBtn;
    private ImageView audioEnableBtn;
    private View resolutionLabel;
    private TextView resolutionText;
    private View framerateLabel;
    private TextView framerateText;
    private View bitrateControlLabel;
    private TextView bitrateControlText;
    private View qualityLabel;
    private TextView qualityText;
    private View bitrateLabel;
    private ClearPasswordEditText bitrateEdit;

    private View videoEnableLabel;
    private Device device;
    /**
     * Null means no configuration is loaded; the toggle, picker and save handlers return early in
     * that state.
     */
    private CFG_ENCODE_INFO encodeInfo;

    private EncodeCapabilities encodeCapabilities;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ProviderFactory.getDMSSMainProvider().refresh();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.device_module_channel_config);
        // Must run before bindViews, because applyEncodeConfig reads device, channelNames and the
        // loaded config set here.
        readIntentExtras();
        // Without a device found for "deviceId" the screen closes before any view is bound, since
        // bindViews reads the device name.
        if (device == null) {
            finish();
            return;
        }
        bindViews();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back goes through exit so the manager state is cleared and RESULT_CANCELED is returned,
        // rather than the default finish.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exit();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * These base-class hooks are left empty; all setup happens in onCreate.
     */
    @Override
    protected void initView() {

    }

    @Override
    protected void initLayout() {
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void initPresenter() {
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registering here means manager callbacks reach this activity again after it returns from
        // the chooser or picker screens.
        EncodeConfigManager.getInstance().setListener(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 100 is the request code used by openChannelChooser. Names are reloaded before the label
        // and name lookups so they read a fresh list; the new configuration then arrives in
        // onConfigLoaded, which hides the dialog.
        if (requestCode == 100 && resultCode == Activity.RESULT_OK) {
            showProgressDialog(R.string.common_msg_get_cfg, false);
            selectedChannel = data.getIntExtra("channelNum", 0);
            reloadChannelNames();
            channelText.setText(channelLabels.get(selectedChannel));
            channelNameEdit.setText(channelNames.get(selectedChannel));
            EncodeConfigManager.getInstance().queryConfig(device, selectedChannel);
        } else if (requestCode == 118 && resultCode == Activity.RESULT_OK) {
            int eventId = data.getIntExtra("eventId", 0);
            int value = data.getIntegerArrayListExtra("item_selected_ids").get(0);
            switch (eventId) {
                case 108:
                    setEncodeMode(value);
                    break;
                case 110:
                    setResolution(value);
                    break;
                case 112:
                    setFramerate(value);
                    break;
                case 114:
                    setBitrateControl(value);
                    break;
                case 116:
                    setImageQuality(value);
                    break;
                default:
                    break;
            }
        }
    }

    private void exit() {
        // Clears the shared state held by the manager before the screen closes.
        EncodeConfigManager.getInstance().clear();
        setResult(Activity.RESULT_CANCELED);
        finish();
    }

    /**
     * 获取传入的附加数据
     */
    private void readIntentExtras() {
        originChannel = getIntent().getIntExtra("channelNum", -1);
        int deviceId = getIntent().getIntExtra("deviceId", -1);
        device = DeviceManager.instance().getDeviceByID(deviceId);
        if (device == null) {
            return;
        }

        // Taken from whatever the manager holds now; a null config makes bindViews show the
        // load-failure state.
        encodeInfo = EncodeConfigManager.getInstance().getCurrentConfig();
        encodeCapabilities = EncodeConfigManager.getInstance().getCapabilities();

        channelNames = getIntent().getStringArrayListExtra("channelNames");
        // Without a names extra the method stops here, leaving selectedChannel at 0 and the
        // bitrate-control and quality lists empty.
        if (channelNames == null) {
            return;
        }
        int size = channelNames.size();
        // Names passed in are written to the local store first and then read back by
        // reloadChannelNames, so the screen shows the stored list.
        if (size > 0) {
            // ids from 1000000 up are stored through ChannelDao by serial number
            if (device.getId() >= 1000000) {
                ChannelDao.getInstance(ProviderFactory.getAppProvider().getContext(), ProviderFactory.getAccountCustomProvider().getUsername(3))
                        .updateChannelNames(device.getIp(), channelNames.toArray(new String[channelNames.size()]));
            } else {
                ChannelManager.instance().updateChannelNames(device.getId(), channelNames.toArray(new String[channelNames.size()]));
            }
        }

        reloadChannelNames();
        // Arrays.asList gives fixed-size lists over the resource arrays; later code replaces these
        // lists instead of adding to them.
        bitrateControlOptions = Arrays.asList(getResources().getStringArray(R.array.remote_chn_bit_rate_type));
        qualityOptions = Arrays.asList(getResources().getStringArray(R.array.remote_img_quality));
        selectedChannel = getIntent().getIntExtra("chooseChannel", 0);
    }

    private void reloadChannelNames() {
        if (device.getId() >= 1000000) {
            List<ChannelEntity> channels = ChannelDao.getInstance(ProviderFactory.getAppProvider().getContext(), ProviderFactory.getAccountCustomProvider().getUsername(3)).getChannelListBySN(device.getIp());
            // Clearing and refilling keeps the same list object, so channelNames must already be
            // non-null here.
            channelNames.clear();
            for (int i = 0; i < channels.size(); i++) {
                channelNames.add(channels.get(i).getName());
            }
        } else {
            channelNames = ChannelManager.instance().getNormalChannelNamesByDid(device.getId());
        }
        int counts = channelNames.size();
        channelLabels.clear();
        for (int i = 0; i < counts; i++) {
            // Locale.US keeps the digits ASCII; i = 0 gives " 01", i = 11 gives " 12".
            String index = String.format(Locale.US, " %02d", i + 1);
            channelLabels.add(i, getString(R.string.remote_chn_num) + index);
        }
    }

    private void bindViews() {
        TextView titleCenter = findViewById(R.id.title_center);
        titleCenter.setText(device.getDeviceName());
        ImageView titleLeft = findViewById(R.id.title_left_image);
        titleLeft.setBackgroundResource(R.drawable.title_btn_back);
        titleLeft.setOnClickListener(this);
        TextView titleRight = findViewById(R.id.title_right_text);
        titleRight.setVisibility(View.VISIBLE);
        titleRight.setText(R.string.common_save);
        titleRight.setOnClickListener(this);

        channelLabel = findViewById(R.id.channel_lable);
        channelText = findViewById(R.id.channel_text);
        channelNameEdit = findViewById(R.id.channel_name_text);
        channelNameEdit.setNeedEye(false);
        channelNameEdit.clearFocus();

        mainTab = findViewById(R.id.tab_main);
        subTab = findViewById(R.id.tab_sub);

        encodeModeLabel = findViewById(R.id.encode_mode_lable);
        encodeModeText = findViewById(R.id.encode_mode_text);
        videoEnableBtn = findViewById(R.id.video_enable_btn);
        audioEnableBtn = findViewById(R.id.audio_enable_btn);
        resolutionLabel = findViewById(R.id.resolution_lable);
        resolutionText = findViewById(R.id.resolution_text);
        framerateLabel = findViewById(R.id.framerate_lable);
        framerateText = findViewById(R.id.framerate_text);
        bitrateControlLabel = findViewById(R.id.bitrate_control_lable);
        bitrateControlText = findViewById(R.id.bitrate_control_text);
        qualityLabel = findViewById(R.id.quality_lable);
        qualityText = findViewById(R.id.quality_text);
        bitrateLabel = findViewById(R.id.bitrate_lable);
        bitrateEdit = findViewById(R.id.bitrate_text);
        bitrateEdit.setNeedEye(false);
        videoEnableLabel = findViewById(R.id.video_enable_lable);

        channelLabel.setOnClickListener(this);
        mainTab.setOnClickListener(this);
        subTab.setOnClickListener(this);
        encodeModeLabel.setOnClickListener(this);
        videoEnableBtn.setOnClickListener(this);
        audioEnableBtn.setOnClickListener(this);
        resolutionLabel.setOnClickListener(this);
        framerateLabel.setOnClickListener(this);
        bitrateControlLabel.setOnClickListener(this);
        qualityLabel.setOnClickListener(this);

        // The first fill shows the extra stream, matching mainStream's initial false.
        applyEncodeConfig(false, 0);
    }

    private void resetUiOnLoadFailure() {
        // Dropping the config makes the toggle, picker and save handlers ignore taps until a new
        // config loads; the channel name stays visible.
        encodeInfo = null;
        channelNameEdit.setText(channelNames.get(selectedChannel));
        encodeModeOptions.clear();
        encodeModeText.setText("");
        videoEnableBtn.setSelected(false);
        audioEnableBtn.setSelected(false);
        resolutionOptions.clear();
        resolutionText.setText("");
        framerateOptions.clear();
        framerateText.setText("");
        bitrateEdit.setText("");
        Toast.makeText(this, getString(R.string.common_msg_get_cfg_failed), Toast.LENGTH_LONG).show();
    }

    /**
     * 更新编码设置的ui
     */
    private void applyEncodeConfig(boolean isMainStream, int channel) {
        if (encodeInfo == null) {
            resetUiOnLoadFailure();
            return;
        }
        // Label and name follow selectedChannel, not the channel argument.
        channelText.setText(channelLabels.get(selectedChannel));
        channelNameEdit.setText(channelNames.get(selectedChannel));

        CFG_VIDEOENC_OPT configOption;
        EncodeCapOption capOption;
        // Only the first entry of each stream array and its first capability format are shown and
        // edited; the main stream hides the video-enable row.
        if (isMainStream) {
            videoEnableLabel.setVisibility(View.GONE);
            configOption = encodeInfo.stuMainStream[0];
            capOption = encodeCapabilities.mainFormat[0];
            mainTab.setSelected(true);
            subTab.setSelected(false);
            mainStream = true;
        } else {
            videoEnableLabel.setVisibility(View.VISIBLE);
            configOption = encodeInfo.stuExtraStream[0];
            capOption = encodeCapabilities.extraFormat[0];
            mainTab.setSelected(false);
            subTab.setSelected(true);
            mainStream = false;
        }
        encodeModeOptions = capOption.VideoCompressionTypes;
        String encodeMode = "";
        // The compression enum indexes compressionNames; when that name is not among the offered
        // codecs, encodeMode stays empty and encodeModeIndex keeps its previous value.
        if (encodeModeOptions.contains(EncodeUtils.compressionNames[configOption.stuVideoFormat.emCompression])) {
            encodeModeIndex = encodeModeOptions.indexOf(EncodeUtils.compressionNames[configOption.stuVideoFormat.emCompression]);
            encodeMode = encodeModeOptions.get(encodeModeIndex);
        }
        // For H.264 or an unmatched codec with the profile flag set, the profile name (profile
        // value minus one, so profile 1 maps to entry 0) is looked up instead, because the options
        // list H.264 profiles as separate entries.
        if (encodeMode.equals("") || encodeMode.equals("H.264")) {
            if (configOption.stuVideoFormat.abProfile) {
                if (encodeModeOptions.contains(EncodeUtils.h264ProfileNames[configOption.stuVideoFormat.emProfile - 1])) {
                    encodeModeIndex = encodeModeOptions.indexOf(EncodeUtils.h264ProfileNames[configOption.stuVideoFormat.emProfile - 1]);
                    encodeMode = encodeModeOptions.get(encodeModeIndex);
                }
            }
        }
        encodeModeText.setText(encodeMode);

        videoEnableBtn.setSelected(configOption.bVideoEnable);
        // Audio depends on video: with video off, audio shows off and is disabled whatever its
        // stored flag says.
        if (!configOption.bVideoEnable) {
            audioEnableBtn.setSelected(false);
            audioEnableBtn.setEnabled(false);
        } else {
            audioEnableBtn.setSelected(configOption.bAudioEnable);
            audioEnableBtn.setEnabled(true);
        }

        resolutionOptions = capOption.VideoResolutionTypes;
        // If the width/height name is not among the offered resolutions, index 0 is kept and the
        // first offered resolution is shown.
        String resolution = ResolutionTable.getResolutionName(configOption.stuVideoFormat.nWidth, configOption.stuVideoFormat.nHeight);
        resolutionIndex = 0;
        for (int i = 0; i < resolutionOptions.size(); i++) {
            if (resolutionOptions.get(i).equals(resolution)) {
                resolutionIndex = i;
                break;
            }
        }
        resolutionText.setText(resolutionOptions.get(resolutionIndex));


        framerateOptions.clear();
        // E.g. FPSMax 25 gives the 25 options 1..25.
        int max = capOption.FPSMax;
        for (int i = 1; i <= max; i++) {
            framerateOptions.add(i);
        }
        int fps = (int) configOption.stuVideoFormat.nFrameRate;
        // A stored rate above the maximum is shown as the maximum: 30 fps with max 25 shows 25 at
        // index 24.
        fps = fps > max ? max : fps;
        framerateIndex = fps - 1;
        framerateText.setText(String.valueOf(fps));

        // The bitrate-control enum is used directly as an index into the resource array.
        bitrateControlIndex = configOption.stuVideoFormat.emBitRateControl;
        // MJPEG offers only the first control type, forces index 0 and hides quality.
        if (encodeMode.equals("MJPEG")) {
            setQualityVisible(false);
            bitrateControlOptions = Arrays.asList(getResources().getStringArray(R.array.remote_chn_bit_rate_type)[0]);
            bitrateControlIndex = 0;
        } else {
            setQualityVisible(true);
            bitrateControlOptions = Arrays.asList(getResources().getStringArray(R.array.remote_chn_bit_rate_type));
        }
        // Index 0 hides quality as well, so quality shows only for a non-MJPEG codec with a
        // nonzero control type.
        if (bitrateControlIndex == 0) {
            setQualityVisible(false);
        }
        bitrateControlText.setText(bitrateControlOptions.get(bitrateControlIndex));

        // Quality is stored 1-based; it is shifted down and clamped into the option range, e.g. 0
        // becomes 0 and 9 with six options becomes 5.
        qualityIndex = configOption.stuVideoFormat.emImageQuality - 1;
        qualityIndex = qualityIndex > qualityOptions.size() - 1 ? qualityOptions.size() - 1 : qualityIndex;
        qualityIndex = qualityIndex >= 0 ? qualityIndex : 0;
        qualityText.setText(qualityOptions.get(qualityIndex));

        int bitRate = configOption.stuVideoFormat.nBitRate;
        int minBitRate = capOption.BitRateMin;
        int maxBitRate = capOption.BitRateMax;
        // The bitrate is clamped to the capability range for display only; it reaches the manager
        // only when validateBitRate accepts it.
        bitRate = bitRate < minBitRate ? minBitRate : bitRate;
        bitRate = bitRate > maxBitRate ? maxBitRate : bitRate;
        bitrateEdit.setText(String.valueOf(bitRate));

        // A channel fixed by the caller hides the channel row.
        if (originChannel != -1) {
            channelLabel.setVisibility(View.GONE);
        }
    }

    private void setQualityVisible(boolean visible) {
        if (!visible) {
            qualityLabel.setVisibility(View.GONE);
        } else {
            qualityLabel.setVisibility(View.VISIBLE);
        }

    }

    private void setEncodeMode(int selectId) {
        // The dialog is hidden when the manager reports back through onConfigLoaded or
        // onConfigFailed.
        showProgressDialog(R.string.common_msg_get_cfg, false);
        String streamType = encodeModeOptions.get(selectId);
        EncodeConfigManager.getInstance().setVideoCodec(device, selectedChannel, mainStream, streamType);
    }

    private void setResolution(int index) {
        showProgressDialog(R.string.common_msg_get_cfg, false);
        String resolution = resolutionOptions.get(index);
        EncodeConfigManager.getInstance().setResolution(device, selectedChannel, mainStream, resolution);
    }

    private void setFramerate(int index) {
        showProgressDialog(R.string.common_msg_get_cfg, false);
        int frameRate = framerateOptions.get(index);
        EncodeConfigManager.getInstance().setFrameRate(device, selectedChannel, mainStream, frameRate);
    }

    private void setBitrateControl(int index) {
        // Control type changes locally, without a progress dialog; the quality row follows the
        // same rule as in applyEncodeConfig.
        bitrateControlIndex = index;
        EncodeConfigManager.getInstance().setBitRateControl(mainStream, index);
        bitrateControlText.setText(bitrateControlOptions.get(index));
        if (index == 0) {
            setQualityVisible(false);
        } else {
            setQualityVisible(true);
        }
    }

    private void setImageQuality(int index) {
        qualityIndex = index;
        // The zero-based picker index is passed as is; applyEncodeConfig reads the stored value as
        // 1-based.
        EncodeConfigManager.getInstance().setImageQuality(mainStream, index);
        qualityText.setText(qualityOptions.get(index));
    }

    private void openChannelChooser() {
        String[] channelLabelArray = new String[channelLabels.size()];
        channelLabels.toArray(channelLabelArray);
        Intent intent = new Intent();
        intent.putExtra("type", 100);
        intent.putExtra("channelNames", channelLabelArray);
        // The current channel is the only preselected entry; request code 100 is matched in
        // onActivityResult.
        intent.putExtra("usefulChannel", new int[]{selectedChannel});
        intent.setClass(this, ChannelChooseActivity.class);
        goToActivityForResult(intent, 100);
    }

    /**
     * 在主码流和辅码流间切换
     */
    private void switchStream() {
        // Both tabs call this method, so a tap on either tab toggles the stream.
        if (encodeInfo == null) {
            return;
        }
        // The edited name replaces the stored name of the selected channel.
        channelNames.set(selectedChannel, channelNameEdit.getText().toString().trim());

        // The bitrate typed for the stream being left must pass validation, which also writes it
        // to the manager, before the flag flips and the screen redraws from the other stream.
        if (!validateBitRate(mainStream)) {
            return;
        }
        mainStream = !mainStream;
        applyEncodeConfig(mainStream, selectedChannel);
    }

    private boolean validateBitRate(Boolean mainStream) {

        // An empty or blank field is rejected with a toast and gets focus.
        if (this.bitrateEdit.getText().toString() == null || this.bitrateEdit.getText().toString().trim().length() <= 0) {
            showToastInfo(getString(R.string.remote_chn_bit_rate_not_null), Toast.LENGTH_SHORT);
            this.bitrateEdit.requestFocus();
            return false;
        } else {
            // With no config or capabilities the check fails without a message.
            if (encodeCapabilities == null || encodeInfo == null) {
                return false;
            }
            EncodeCapOption capOption;
            if (mainStream) {
                capOption = encodeCapabilities.mainFormat[0];
            } else {
                capOption = encodeCapabilities.extraFormat[0];
            }
            // When the bitrate row is hidden, the text is accepted without parsing.
            if (bitrateLabel.getVisibility() == View.GONE) {
                return true;
            }
            try {
                // Integer.valueOf throws for non-numeric text or values outside int range; the
                // catch below turns that into a toast. With range 32~8192, an entry of 10000 fails
                // the range check.
                int bitRate = Integer.valueOf(this.bitrateEdit.getText().toString().trim());
                int min = capOption.BitRateMin;
                int max = capOption.BitRateMax;
                String errorTips = getString(R.string.remote_chn_bit_rate_range) + " " + min + "~" + max;
                if (bitRate > max || bitRate < min) {
                    showToastInfo(errorTips, Toast.LENGTH_SHORT);
                    this.bitrateEdit.requestFocus();
                    return false;
                }
                // Writes using the mainStream field; both callers pass that same field, so it
                // matches the capability range checked above.
                EncodeConfigManager.getInstance().setBitRate(this.mainStream, bitRate);
            } catch (Exception e) {
                showToastInfo(ProviderFactory.getDMSSMainProvider().getErrorMessage(this, 60002, ""), Toast.LENGTH_SHORT);
                this.bitrateEdit.requestFocus();
                return false;
            }
        }
        return true;
    }

    private boolean validateChannelName() {
        if (this.channelNameEdit.getText().toString() == null || this.channelNameEdit.getText().toString().trim().length() <= 0) {
            showToastInfo(R.string.remote_chn_chn_name_null, Toast.LENGTH_SHORT);
            this.channelNameEdit.requestFocus();
            return false;
        } else {
            try {
                // Names rejected by StringHelper.stringFilter are refused before the length check.
                if (!StringHelper.stringFilter(this.channelNameEdit.getText().toString())) {
                    showToastInfo(R.string.common_name_invalid, Toast.LENGTH_SHORT);
                    this.channelNameEdit.requestFocus();
                    return false;
                } else if (this.channelNameEdit.getText().toString().trim().getBytes("utf-8").length > 64) {
                    showToastInfo(R.string.remote_chn_chn_name_too_long, Toast.LENGTH_SHORT);
                    this.channelNameEdit.requestFocus();
                    return false;
                }
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        return true;
    }

    /**
     * 视频使能开关
     */
    private void toggleVideoEnable() {
        if (encodeInfo == null) {
            return;
        }
        boolean enabled = !videoEnableBtn.isSelected();
        videoEnableBtn.setSelected(enabled);
        // Turning video off also clears and disables audio; turning it on enables the audio button
        // but leaves it unselected.
        if (!enabled) {
            audioEnableBtn.setSelected(false);
            audioEnableBtn.setEnabled(false);
        } else {
            audioEnableBtn.setEnabled(true);
        }
        EncodeConfigManager.getInstance().setVideoEnable(mainStream, enabled);
    }

    private void toggleAudioEnable() {
        if (encodeInfo == null) {
            return;
        }
        boolean enabled = !audioEnableBtn.isSelected();
        audioEnableBtn.setSelected(enabled);
        EncodeConfigManager.getInstance().setAudioEnable(mainStream, enabled);
    }

    private void openOptionSpinner(int viewId) {
        if (encodeInfo == null) {
            return;
        }

        // Builds the picker titles and the preselected index; eventId is echoed back to
        // onActivityResult to tell which row was edited.
        ArrayList<String> options = new ArrayList<>();
        ArrayList<Integer> selected = new ArrayList<>();
        int eventId = 0;

        if (viewId == R.id.encode_mode_lable) {
            selected.add(encodeModeIndex);
            options.addAll(encodeModeOptions);
            eventId = 108;
        } else if (viewId == R.id.resolution_lable) {
            selected.add(resolutionIndex);
            options.addAll(resolutionOptions);
            eventId = 110;
        } else if (viewId == R.id.framerate_lable) {
            selected.add(framerateIndex);
            List<String> strOptions = new ArrayList<>();
            // Frame rates are turned into strings because the picker takes string titles.
            for (int i : framerateOptions) {
                strOptions.add(String.valueOf(i));
            }
            options.addAll(strOptions);
            eventId = 112;
        } else if (viewId == R.id.bitrate_control_lable) {
            selected.add(bitrateControlIndex);
            options.addAll(bitrateControlOptions);
            eventId = 114;
        } else if (viewId == R.id.quality_lable) {
            selected.add(qualityIndex);
            options.addAll(qualityOptions);
            eventId = 116;
        }
        Intent intent = new Intent();
        intent.putStringArrayListExtra("item_titles", options);
        intent.putIntegerArrayListExtra("item_selected_ids", selected);
        intent.putExtra("eventId", eventId);
        intent.setClass(this, CommonSpinnerActivity.class);
        this.startActivityForResult(intent, 118);
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.channel_lable) {
            openChannelChooser();
        } else if (viewId == R.id.tab_main) {
            switchStream();
        } else if (viewId == R.id.tab_sub) {
            switchStream();
        } else if (viewId == R.id.video_enable_btn) {
            toggleVideoEnable();
        } else if (viewId == R.id.audio_enable_btn) {
            toggleAudioEnable();
        } else if (viewId == R.id.encode_mode_lable || viewId == R.id.resolution_lable || viewId == R.id.framerate_lable ||
                viewId == R.id.bitrate_control_lable || viewId == R.id.quality_lable) {
            openOptionSpinner(viewId);
        } else if (viewId == R.id.title_left_image) {
            exit();
        } else if ((viewId == R.id.title_right_image) | (viewId == R.id.title_right_text)) {
            // Checks run in order: pending save, no config, bitrate, then name; a failed bitrate
            // or name check shows its own toast.
            if (saving) {
                return;
            } else if (encodeInfo == null) {
                return;
            } else if (!validateBitRate(mainStream)) {
                return;
            } else if (!validateChannelName()) {
                return;
            }
            saving = true;
            showProgressDialog(R.string.common_msg_save_cfg, false);
            // The trimmed name is sent with the whole config; the result comes back through
            // onConfigFailed, which clears saving.
            EncodeConfigManager.getInstance().sendConfig(device, selectedChannel, channelNameEdit.getText().toString().trim(), encodeInfo);
        }
    }


    @Override
    public void onConfigLoaded(int channel, CFG_ENCODE_INFO encodeInfo, EncodeCapabilities encodeCapabilities, VideoStandar videoStandar) {
        // A closing screen only drops the dialog and keeps its current state.
        if (isFinishing()) {
            hideProgressDialog();
            return;
        }
        this.encodeInfo = encodeInfo;
        this.encodeCapabilities = encodeCapabilities;
        // A channel argument of 0 redraws the current stream from the new config; any other value
        // shows the failure state plus a toast. Config and capabilities are stored first either
        // way.
        if (channel == 0) {
            applyEncodeConfig(mainStream, selectedChannel);
        } else {
            resetUiOnLoadFailure();
            showToastInfo(ProviderFactory.getDMSSMainProvider().getErrorMessage(this, 60004, ""), Toast.LENGTH_SHORT);
        }
        hideProgressDialog();
    }

    @Override
    public void onConfigLoadedWithNames(int channel, CFG_ENCODE_INFO encodeInfo, EncodeCapabilities encodeCapabilities, VideoStandar videoStandar, ArrayList<String> allNames) {
    }

    @Override
    public void onConfigFailed(int result) {
        hideProgressDialog();
        if (isFinishing()) {
            return;
        }
        // A result of 0 means the save succeeded, so the new name is written to the local store
        // and the lists are reloaded to show it.
        if (result == 0) {
            if (device.getId() > 1000000) {
                ChannelDao instance = ChannelDao.getInstance(ProviderFactory.getAppProvider().getContext(), ProviderFactory.getAccountCustomProvider().getUsername(3));
                ChannelEntity channel = instance.getChannelBySNAndNum(device.getIp(), selectedChannel);
                // If no stored channel exists for this serial number and index, the name is not
                // written locally.
                if (channel != null) {
                    instance.updateChannelName(channel.getId(), selectedChannel, channelNameEdit.getText().toString().trim());
                }
            } else {
                ChannelManager.instance().updateChannelName(channelNameEdit.getText().toString().trim(), device.getId(), selectedChannel);
            }
            reloadChannelNames();
            // 20000 is passed as the toast duration argument.
            showToastInfo(R.string.common_msg_save_cfg_success, 20000);
        } else if (result == -2147483623) {
            // device rejected the configuration: no permission
            String permissionText = ProviderFactory.getDMSSMainProvider().getErrorMessage(this, 60004, "");
            showToastInfo((getString(R.string.common_msg_no_permission) + "," + permissionText), Toast.LENGTH_SHORT);
        } else {
            showToastInfo(ProviderFactory.getDMSSMainProvider().getErrorMessage(this, 60005, ""), Toast.LENGTH_SHORT);
        }

        // Cleared on every path that gets past the isFinishing check, so save can be tapped again.
        saving = false;
    }

    @Override
    public void onConfigSaved(int result) {

    }

}
