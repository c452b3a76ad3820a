/*
 * Edits the video encoding settings of one device channel, for either its main or its extra
 * stream, and sends changes through the EncodeConfig singleton. onCreate finds the device from the
 * intent, takes the encode info and capabilities that EncodeConfig already holds, and renders
 * them. onResume registers the activity as EncodeConfig's callback. Channel and option choices
 * come back from child screens through onActivityResult and go to the select methods, which pass
 * them on to EncodeConfig. Its onConfigLoaded and onSetConfigResult callbacks then refresh the
 * form or report the save. The fields encodeInfo, capabilities, mainStream and channelIndex hold
 * the state every handler reads, and a null encodeInfo turns off editing and saving.
 */
package com.mm.android.base.remoteconfig;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.company.NetSDK.CFG_ENCODE_INFO;
import com.company.NetSDK.CFG_VIDEOENC_OPT;
import com.mm.android.base.util.ActivityStyler;
import com.mm.android.base.util.ErrorMessages;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.common.ChannelChooseActivity;
import com.mm.android.base.views.CommonSpinnerActivity;
import com.mm.android.direct.toughdogphone.R;
import com.mm.android.mobilecommon.base.BaseActivity;
import com.mm.android.mobilecommon.cloud.db.DeviceManager;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.mm.db.ChannelManager;
import com.mm.android.mobilecommon.mm.params.EncodeCapOption;
import com.mm.android.mobilecommon.mm.params.EncodeCapabilities;
import com.mm.android.mobilecommon.mm.params.VideoStandar;
import com.mm.android.mobilecommon.widget.ClearPasswordEditText;
import com.mm.buss.cctv.encode.EncodeUtils;
import com.mm.buss.cctv.encode.ResolutionTable;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class ChannelConfigActivity extends BaseActivity implements View.OnClickListener, EncodeConfig.EncodeCallback {
    private Device device;
    /**
     * Zero-based position of the edited channel in channelNames and channelNumberNames; it is also
     * the channel EncodeConfig is asked to query or save.
     */
    private int channelIndex = 0;
    /**
     * Editable channel names, read back from ChannelManager; the entry at channelIndex fills the
     * name field.
     */
    private List<String> channelNames;
    /**
     * Display labels built from the channel-number string plus a two-digit one-based number, kept
     * the same length as channelNames.
     */
    private List<String> channelNumberNames = new ArrayList<String>();
    /**
     * Configuration currently shown; when it is null, switchStream, both toggles, the option
     * spinner and save all return early.
     */
    private CFG_ENCODE_INFO encodeInfo;
    private EncodeCapabilities capabilities;
    /**
     * True while the main-stream tab is shown; it picks which half of encodeInfo and capabilities
     * the setters and the bitrate check act on.
     */
    private boolean mainStream = false;
    /**
     * Set when a save is sent and cleared in onSetConfigResult, so repeated taps on save send only
     * one request.
     */
    private boolean saving = false;

    private View channelLabel;
    private TextView channelText;
    private ClearPasswordEditText channelNameText;
    private TextView mainTab;
    private TextView subTab;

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
    private ClearPasswordEditText bitrateText;

    private View videoEnableLabel;

    private List<String> resolutionTypes = new ArrayList<String>();
    private List<Integer> fpsList = new ArrayList<Integer>();
    private List<String> encodeModeTypes = new ArrayList<String>();
    private List<String> bitrateControlTypes = new ArrayList<String>();
    private List<String> qualityTypes = new ArrayList<String>();
    /**
     * Positions of the current values within the option lists above; each is handed to the spinner
     * screen as the preselected item.
     */
    private int resolutionIndex;
    private int framerateIndex;
    private int encodeModeIndex;
    private int bitrateControlIndex;
    private int qualityIndex;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	ActivityStyler.applyStyle(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.channel_config);
        initData();
        // initData leaves device null when no stored device matches the deviceId extra, so the
        // screen closes before any view is bound.
        if (device == null) {
            finish();
            return;
        }
        initViews();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key goes through exitActivity, so EncodeConfig is cleared and the back
        // animation plays instead of a plain finish.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exitActivity();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registration runs on every resume, so callbacks reach this instance again after the
        // chooser or spinner screen closes.
        EncodeConfig.getInstance().setCallback(this);
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	super.onActivityResult(requestCode, resultCode, data);
    	// Request code 100 is the one used by openChannelChooser, and "channelNum" holds the
    	// chosen zero-based index. The progress dialog opened here is closed by a later
    	// onConfigLoaded.
    	if (requestCode==100 && resultCode==BaseActivity.RESULT_OK){
    		showProgressDialog(com.mm.android.mobilecommon.R.string.common_msg_get_cfg, false);
    		channelIndex = data.getIntExtra("channelNum", 0);
    		// Names are reloaded from ChannelManager before the labels are set, so names saved
    		// earlier show up.
    		loadChannelNames();
            channelText.setText(channelNumberNames.get(channelIndex));
            channelNameText.setText(channelNames.get(channelIndex));
            EncodeConfig.getInstance().queryEncodeConfig(device, channelIndex);
    	}
    	else if (requestCode==118 && resultCode==BaseActivity.RESULT_OK){
    		int eventID = data.getIntExtra("eventId", 0);
    		List<Integer> selectedIds = data.getIntegerArrayListExtra("item_selected_ids");
    		int index = selectedIds.get(0);
    		switch (eventID) {
			// These event ids match the ones showOptionSpinner sets per row: 108 encode mode, 110
			// resolution, 112 frame rate, 114 bitrate control, 116 quality.
			case 108:
				selectEncodeMode(index);
				break;
			case 110:
				selectResolution(index);
				break;
			case 112:
				selectFramerate(index);
				break;
			case 114:
				selectBitRateControl(index);
				break;
			case 116:
				selectQuality(index);
				break;
			default:
				break;
			}
    	}
    }

    private void exitActivity() {
        // Clears what EncodeConfig holds before finishing; the caller always gets RESULT_CANCELED
        // from this path, even after a successful save.
        EncodeConfig.getInstance().clear();
        setResult(BaseActivity.RESULT_CANCELED);
        finish();
        overridePendingTransition(R.anim.activity_right_back, R.anim.activity_left_back);
    }

    private void initData() {
        int mid = getIntent().getIntExtra("deviceId", -1);
        device = DeviceManager.instance().getDeviceByID(mid);
        if (device == null) {
            return;
        }
        // These are whatever EncodeConfig loaded before this screen opened; if encodeInfo is null,
        // the first render clears the form.
        encodeInfo = EncodeConfig.getInstance().getEncodeInfo();
        capabilities = EncodeConfig.getInstance().getCapabilities();
        channelNames = getIntent().getStringArrayListExtra("channelNames");
        // Without a channelNames extra the method stops here, so the bitrate-control and quality
        // lists stay empty and channelIndex stays 0.
        if (channelNames == null) {
            return;
        }
        // Non-empty names from the caller are written to ChannelManager first. loadChannelNames
        // then reads the normal channel names back, so the displayed list comes from the store.
        if (channelNames.size() > 0) {
            ChannelManager.instance().updateChannelNames(device.getId(), channelNames.toArray(new String[channelNames.size()]));
        }
        loadChannelNames();
        bitrateControlTypes = Arrays.asList(this.getResources().getStringArray(com.mm.android.mobilecommon.R.array.remote_chn_bit_rate_type));
        qualityTypes = Arrays.asList(this.getResources().getStringArray(com.mm.android.mobilecommon.R.array.remote_img_quality));
        channelIndex = getIntent().getIntExtra("chooseChannel", 0);
    }

    private void loadChannelNames(){
    	// Replaces channelNames with the stored list and rebuilds channelNumberNames to the same
    	// length, so both can be indexed by channelIndex.
    	channelNames = ChannelManager.instance().getNormalChannelNamesByDid(device.getId());
        channelNumberNames.clear();
        for (int i = 0; i < channelNames.size(); i++) {
            // Locale.US keeps the digits ASCII; for i = 0 the suffix is " 01", and for i = 11 it
            // is " 12".
            String numStr = String.format(Locale.US, " %02d", i + 1);
            channelNumberNames.add(i, getString(com.mm.android.mobilecommon.R.string.remote_chn_num) + numStr);
        }
    }
    
    private void initViews() {
        ((TextView) findViewById(R.id.title_center)).setText(device.getDeviceName());

        ImageView back = (ImageView) findViewById(R.id.title_left_image);
        back.setBackgroundResource(com.mm.android.mobilecommon.R.drawable.title_btn_back);
        back.setOnClickListener(this);

        ImageView save = (ImageView) findViewById(R.id.title_right_image);
        save.setBackgroundResource(com.mm.android.mobilecommon.R.drawable.title_save_btn);
        save.setVisibility(View.VISIBLE);
        save.setOnClickListener(this);

        channelLabel = findViewById(R.id.channel_lable);
        channelText = (TextView) findViewById(R.id.channel_text);
        channelNameText = (ClearPasswordEditText) findViewById(R.id.channel_name_text);
        channelNameText.setNeedEye(false);
        channelNameText.clearFocus();
        mainTab = (TextView) findViewById(R.id.tab_main);
        subTab = (TextView) findViewById(R.id.tab_sub);
        encodeModeLabel = findViewById(R.id.encode_mode_lable);
        encodeModeText = (TextView) findViewById(R.id.encode_mode_text);
        videoEnableBtn = (ImageView) findViewById(R.id.video_enable_btn);
        audioEnableBtn = (ImageView) findViewById(R.id.audio_enable_btn);
        resolutionLabel = findViewById(R.id.resolution_lable);
        resolutionText = (TextView) findViewById(R.id.resolution_text);
        framerateLabel = findViewById(R.id.framerate_lable);
        framerateText = (TextView) findViewById(R.id.framerate_text);
        bitrateControlLabel = findViewById(R.id.bitrate_control_lable);
        bitrateControlText = (TextView) findViewById(R.id.bitrate_control_text);
        qualityLabel = findViewById(R.id.quality_lable);
        qualityText = (TextView) findViewById(R.id.quality_text);
        bitrateLabel = findViewById(R.id.bitrate_lable);
        bitrateText = (ClearPasswordEditText) findViewById(R.id.bitrate_text);
        bitrateText.setNeedEye(false);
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

        // The first render shows the extra stream; with no encode info yet it clears the form and
        // shows the load-failed toast instead.
        updateEncodeView(false, 0);
    }

    @SuppressWarnings("deprecation")
	private void clearForm() {
        // Nulling encodeInfo blocks the editing handlers and save until a load succeeds; the name
        // field keeps the stored name of the current channel.
        encodeInfo = null;
        channelNameText.setText(channelNames.get(channelIndex));
        encodeModeTypes.clear();
        encodeModeText.setText("");
        videoEnableBtn.setSelected(false);
        audioEnableBtn.setSelected(false);
        resolutionTypes.clear();
        resolutionText.setText("");
        fpsList.clear();
        framerateText.setText("");
        bitrateText.setText("");
        Toast.makeText(this, getString(com.mm.android.mobilecommon.R.string.common_msg_get_cfg_failed), Toast.LENGTH_LONG).show();
    }

    @SuppressWarnings("deprecation")
	private void updateEncodeView(boolean isMain, int index) {
        if (encodeInfo == null) {
            clearForm();
            return;
        }
        channelText.setText(channelNumberNames.get(channelIndex));
        channelNameText.setText(channelNames.get(channelIndex));
        CFG_VIDEOENC_OPT encode;
        EncodeCapOption encodeCap;
        // Both streams use element 0 of the stream arrays in encodeInfo and of the format arrays
        // in capabilities, and the video-enable row is shown only for the extra stream.
        if (isMain) {
            videoEnableLabel.setVisibility(View.GONE);
            encode = encodeInfo.stuMainStream[0];
            encodeCap = capabilities.mainFormat[0];
            mainTab.setSelected(true);
            subTab.setSelected(false);
            mainStream = true;
        } else {
            videoEnableLabel.setVisibility(View.VISIBLE);
            encode = encodeInfo.stuExtraStream[0];
            encodeCap = capabilities.extraFormat[0];
            mainTab.setSelected(false);
            subTab.setSelected(true);
            mainStream = false;
        }
        // 编码模式
        encodeModeTypes = encodeCap.VideoCompressionTypes;
        String mode = "";
        // The device's compression enum indexes EncodeUtils.compressionNames; that name is used
        // only if this stream's capability list contains it, otherwise mode stays empty.
        if (encodeModeTypes.contains(EncodeUtils.compressionNames[encode.stuVideoFormat.emCompression])) {
            encodeModeIndex = encodeModeTypes.indexOf(EncodeUtils.compressionNames[encode.stuVideoFormat.emCompression]);
            mode = encodeModeTypes.get(encodeModeIndex);
        }
        // For an empty or plain H.264 mode, a profile name is preferred when the device reports a
        // profile. emProfile is one-based, so emProfile 2 looks up h264ProfileNames[1], and that
        // name replaces the mode if the capability list has it.
        if (mode.equals("") || mode.equals("H.264")) {
            if (encode.stuVideoFormat.abProfile && encodeModeTypes.contains(EncodeUtils.h264ProfileNames[encode.stuVideoFormat.emProfile - 1])) {
                encodeModeIndex = encodeModeTypes.indexOf(EncodeUtils.h264ProfileNames[encode.stuVideoFormat.emProfile - 1]);
                mode = encodeModeTypes.get(encodeModeIndex);
            }
        }
        encodeModeText.setText(mode);
        //视频使能
        videoEnableBtn.setSelected(encode.bVideoEnable);
        // Audio can only be on while video is: with video off, the audio button shows off and is
        // disabled, whatever bAudioEnable says.
        if (!encode.bVideoEnable) {
            audioEnableBtn.setSelected(false);
            audioEnableBtn.setEnabled(false);
        } else {
            audioEnableBtn.setSelected(encode.bAudioEnable);
            audioEnableBtn.setEnabled(true);
        }
        // 分辨率
        resolutionTypes = encodeCap.VideoResolutionTypes;
        // The device's width and height are turned into a name and matched against the capability
        // list; with no match, the first resolution is shown and resolutionIndex stays 0.
        String resName = ResolutionTable.getResolutionName(encode.stuVideoFormat.nWidth, encode.stuVideoFormat.nHeight);
        resolutionIndex = 0;
        for (int i = 0; i < resolutionTypes.size(); i++) {
            if (resolutionTypes.get(i).equals(resName)) {
                resolutionIndex = i;
                break;
            }
        }
        resolutionText.setText(resolutionTypes.get(resolutionIndex));
        // 帧率
        fpsList.clear();
        int fpsMax = encodeCap.FPSMax;
        for (int i = 1; i <= fpsMax; i++) {
            fpsList.add(i);
        }
        int fps = (int) encode.stuVideoFormat.nFrameRate;
        if (fps > fpsMax) {
            fps = fpsMax;
        }
        framerateIndex = fps - 1;
        framerateText.setText(String.valueOf(fps));
        // 码流控制
        bitrateControlIndex = encode.stuVideoFormat.emBitRateControl;
        // For MJPEG the list shrinks to its first entry alone, and quality is hidden.
        if (mode.equals("MJPEG")) {
            setQualityVisible(false);
            bitrateControlTypes = Arrays.asList(this.getResources().getStringArray(com.mm.android.mobilecommon.R.array.remote_chn_bit_rate_type)[0]);
            bitrateControlIndex = 0;  // MJPEG编码模式下只提供第一种码流控制类型
        } else {
            setQualityVisible(true);
            bitrateControlTypes = Arrays.asList(this.getResources().getStringArray(com.mm.android.mobilecommon.R.array.remote_chn_bit_rate_type));
        }
        // Position 0 of the bitrate-control list hides the quality row in any mode;
        // selectBitRateControl applies the same rule when the user changes it.
        if (bitrateControlIndex == 0) {
            setQualityVisible(false);
        }
        bitrateControlText.setText(bitrateControlTypes.get(bitrateControlIndex));
        // 画面质量
        qualityIndex = encode.stuVideoFormat.emImageQuality - 1;
        if (qualityIndex > qualityTypes.size() - 1) {
            qualityIndex = qualityTypes.size() - 1;
        }
        if (qualityIndex < 0) {
            qualityIndex = 0;
        }
        qualityText.setText(qualityTypes.get(qualityIndex)); // 获取的设备信息中设置的值
        // 码流
        int bitRate = encode.stuVideoFormat.nBitRate;
        int bitRateMin = encodeCap.BitRateMin;
        int bitRateMax = encodeCap.BitRateMax;
        if (bitRate < bitRateMin) {
            bitRate = bitRateMin;
        }
        if (bitRate > bitRateMax) {
            bitRate = bitRateMax;
        }
        bitrateText.setText(String.valueOf(bitRate));
    }

    private void setQualityVisible(boolean isVisible) {
        if (!isVisible) {
            qualityLabel.setVisibility(View.GONE);
        } else {
            qualityLabel.setVisibility(View.VISIBLE);
        }
    }

    private void selectEncodeMode(int index) {
    	// The mode goes to EncodeConfig together with the device and channel; the progress dialog
    	// stays up until one of EncodeConfig's callbacks hides it.
    	showProgressDialog(com.mm.android.mobilecommon.R.string.common_msg_get_cfg, false);
        String mode = encodeModeTypes.get(index);
        EncodeConfig.getInstance().setCompression(device, channelIndex, mainStream, mode);
    }

    private void selectResolution(int index) {
    	// Same pattern as the encode mode: the device and channel go along, and a callback closes
    	// the dialog.
    	showProgressDialog(com.mm.android.mobilecommon.R.string.common_msg_get_cfg, false);
        String res = resolutionTypes.get(index);
        EncodeConfig.getInstance().setResolution(device, channelIndex, mainStream, res);
    }

    private void selectFramerate(int index) {
    	showProgressDialog(com.mm.android.mobilecommon.R.string.common_msg_get_cfg, false);
        // The position maps back to a rate through fpsList, so index 24 sends 25.
        int fps = fpsList.get(index);
        EncodeConfig.getInstance().setFrameRate(device, channelIndex, mainStream, fps);
    }

    private void selectBitRateControl(int index) {
        // Bitrate control and quality go to EncodeConfig with only the stream flag, with no
        // device, channel or progress dialog involved.
        bitrateControlIndex = index;
        EncodeConfig.getInstance().setBitRateControl(mainStream, index);
        bitrateControlText.setText(bitrateControlTypes.get(index));
        if (index == 0) {
            setQualityVisible(false);
        } else {
            setQualityVisible(true);
        }
    }

    private void selectQuality(int index) {
        qualityIndex = index;
        EncodeConfig.getInstance().setImageQuality(mainStream, index);
        qualityText.setText(qualityTypes.get(index));
    }

    private void openChannelChooser() {
        // The chooser gets the numbered labels, not the editable names, and the current index as
        // the only usefulChannel entry; request code 100 routes its result back to
        // onActivityResult.
        String[] channelNameStrings = new String[channelNumberNames.size()];
        channelNumberNames.toArray(channelNameStrings);
        Intent intent = new Intent();
        intent.putExtra("type", 100);
        intent.putExtra("channelNames", channelNameStrings);
        intent.putExtra("usefulChannel", new int[]{channelIndex});
        intent.setClass(this, ChannelChooseActivity.class);
    	startActivityForResult(intent,100);
    	this.overridePendingTransition(R.anim.activity_right, R.anim.activity_left);
    }

    private void switchStream() {
        if (encodeInfo == null) {
            return;
        }
        // The typed name replaces the stored name of the current channel.
        channelNames.set(channelIndex, channelNameText.getText().toString().trim());
        // A bitrate outside the current stream's range keeps the current tab; a valid one is
        // passed to EncodeConfig for the stream being left before the tabs switch.
        if (!checkBitRateInput(mainStream)) {
            return;
        }
        mainStream = !mainStream;
        updateEncodeView(mainStream, channelIndex);
    }

    private boolean checkBitRateInput(Boolean mainStream) {
        // Blank text falls through to the not-null toast at the end. Otherwise the checks run in
        // order: capabilities and configuration present, then a hidden bitrate row, then a parsed
        // value within BitRateMin..BitRateMax.
        if (this.bitrateText.getText().toString() != null && this.bitrateText.getText().toString().trim().length() > 0) {
            if (capabilities == null || encodeInfo == null) {
                return false;
            }
            EncodeCapOption encodeCap;
            if (mainStream) {
                encodeCap = capabilities.mainFormat[0];
            } else {
                encodeCap = capabilities.extraFormat[0];
            }
            // When the bitrate row is hidden, the range check is skipped and the text is accepted
            // as it is.
            if (bitrateLabel.getVisibility() == View.GONE) {
                return true;
            } else {
                try {
                    // Text that does not parse as an int, such as "12a" or a number past the int
                    // range, lands in the catch, which shows an error toast and refocuses the
                    // field.
                    int bitRate = Integer.valueOf(this.bitrateText.getText().toString().trim());
                    int bitRateMin = encodeCap.BitRateMin;
                    int bitRateMax = encodeCap.BitRateMax;
                    // The range hint reads like "<range label> 32~6144" for a 32 to 6144
                    // capability.
                    String strBit = getString(com.mm.android.mobilecommon.R.string.remote_chn_bit_rate_range) + " " + bitRateMin + "~" + bitRateMax;
                    if (!(bitRate <= bitRateMax && bitRate >= bitRateMin)) {
                        showToast(strBit, Toast.LENGTH_SHORT);
                        this.bitrateText.requestFocus();
                        return false;
                    }
                    // Accepted values are passed on at once, so both save and switchStream push
                    // the typed bitrate into EncodeConfig before going on.
                    EncodeConfig.getInstance().setBitRate(this.mainStream, bitRate);
                    return true;
                } catch (Exception e) {
                    showToast(ErrorMessages.getErrorMessage(20001, this), Toast.LENGTH_SHORT);
                    this.bitrateText.requestFocus();
                    return false;
                }
            }
        }
        showToast(getString(com.mm.android.mobilecommon.R.string.remote_chn_bit_rate_not_null), Toast.LENGTH_SHORT);
        this.bitrateText.requestFocus();
        return false;
    }
    private boolean validateChannelName(){
    	// Blank names are rejected; any other name must pass ActivityStyler.isValidName and fit in
    	// 64 bytes.
    	if(channelNameText.getText().toString() != null&& channelNameText.getText().toString().trim().length() > 0) {
			try {
				if(!ActivityStyler.isValidName(channelNameText.getText().toString())){
					showToast(com.mm.android.mobilecommon.R.string.common_name_invalid,  Toast.LENGTH_SHORT);
					channelNameText.requestFocus();
					return false;
				}
				// The limit counts UTF-8 bytes, not characters: 22 characters of three bytes each
				// make 66 bytes and are rejected, while 64 ASCII characters pass.
				if (channelNameText.getText().toString().trim().getBytes("utf-8").length > 64) {
					showToast(com.mm.android.mobilecommon.R.string.remote_chn_chn_name_too_long,  Toast.LENGTH_SHORT);
					channelNameText.requestFocus();
					return false;
				}
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
    	}else{
    		showToast(com.mm.android.mobilecommon.R.string.remote_chn_chn_name_null,  Toast.LENGTH_SHORT);
			channelNameText.requestFocus();
			return false;
    	}
    	
    	return true;
    }
    private void toggleVideoEnable() {
        if (encodeInfo == null) {
            return;
        }
        // The button's selected state holds the current value. Turning video off also clears and
        // disables audio; turning it on re-enables the audio button but leaves audio off.
        boolean isVideoEnable = videoEnableBtn.isSelected();
        isVideoEnable = !isVideoEnable;
        videoEnableBtn.setSelected(isVideoEnable);
        if (!isVideoEnable) {
            audioEnableBtn.setSelected(false);
            audioEnableBtn.setEnabled(false);
        } else {
            audioEnableBtn.setEnabled(true);
        }
        EncodeConfig.getInstance().setVideoEnable(mainStream, isVideoEnable);
    }

    private void toggleAudioEnable() {
        if (encodeInfo == null) {
            return;
        }
        // The audio button is disabled while video is off, so this toggle only runs with video on.
        boolean isAudioEnable = audioEnableBtn.isSelected();
        isAudioEnable = !isAudioEnable;
        audioEnableBtn.setSelected(isAudioEnable);
        EncodeConfig.getInstance().setAudioEnable(mainStream, isAudioEnable);
    }

    private void showOptionSpinner(int viewID) {
        if (encodeInfo == null) {
            return;
        }
        // Each row passes its list, its current position and an event id; CommonSpinnerActivity
        // returns them under request code 118. For frame rate, fpsList 1..25 becomes the strings
        // "1".."25", with framerateIndex preselected.
        List<String> spinnerList = new ArrayList<String>();
        List<Integer> selectIds = new ArrayList<Integer>();
        int eventId = 0;
        switch (viewID) {
        case R.id.encode_mode_lable:
            eventId = 108;

            selectIds.add(encodeModeIndex);
            spinnerList.addAll(encodeModeTypes);
            break;
        case R.id.resolution_lable:
            eventId = 110;

            selectIds.add(resolutionIndex);
            spinnerList.addAll(resolutionTypes);
            break;
        case R.id.framerate_lable:
            eventId = 112;

            selectIds.add(framerateIndex);
            List<String> fpsStringList = new ArrayList<String>();
            for (Integer fps : fpsList) {
                fpsStringList.add(String.valueOf(fps));
            }
            spinnerList.addAll(fpsStringList);
            break;
        case R.id.bitrate_control_lable:
            eventId = 114;

            selectIds.add(bitrateControlIndex);
            spinnerList.addAll(bitrateControlTypes);
            break;
        case R.id.quality_lable:
            eventId = 116;

            selectIds.add(qualityIndex);
            spinnerList.addAll(qualityTypes);
            break;
        default:
            break;
        }
        Intent intent = new Intent();
        // The casts hold because both lists are created as ArrayList just above.
        intent.putStringArrayListExtra("item_titles", (ArrayList<String>) spinnerList);
        intent.putIntegerArrayListExtra("item_selected_ids", (ArrayList<Integer>) selectIds);
        intent.putExtra("eventId", eventId);
        intent.setClass(this, CommonSpinnerActivity.class);
        startActivityForResult(intent, 118);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.title_left_image:
            exitActivity();
            break;
        case R.id.title_right_image:
            // Save order: ignore the tap while a save is pending, require a loaded configuration,
            // then run the bitrate check (which also hands the bitrate to EncodeConfig) and the
            // name check. Only after that is saving set and the request sent.
            if(saving){
            	return;
            }
        	if (encodeInfo == null) {
                return;
            }
            if(!checkBitRateInput(mainStream) ||!validateChannelName()){
            	return;
            }
            saving = true;
            showProgressDialog(com.mm.android.mobilecommon.R.string.common_msg_save_cfg, false);
            // The trimmed name is sent with the held configuration; onSetConfigResult later closes
            // the dialog and clears saving.
            EncodeConfig.getInstance().saveEncodeConfig(device, channelIndex, channelNameText.getText().toString().trim(), encodeInfo);
            break;
        case R.id.channel_lable:
            openChannelChooser();
            break;
        case R.id.tab_main:
        case R.id.tab_sub:
            switchStream();
            break;
        case R.id.encode_mode_lable:
        case R.id.resolution_lable:
        case R.id.framerate_lable:
        case R.id.bitrate_control_lable:
        case R.id.quality_lable:
            showOptionSpinner(v.getId());
            break;
        case R.id.video_enable_btn:
            toggleVideoEnable();
            break;
        case R.id.audio_enable_btn:
            toggleAudioEnable();
            break;

        default:
            break;
        }
    }

	@Override
	public void onConfigLoaded(int result, CFG_ENCODE_INFO encodeInfo, EncodeCapabilities capabilities,VideoStandar videoStandar) {
		// A result that arrives after the screen has begun finishing only closes the dialog.
		if(isFinishing()){
    		hideProgressDialog();
            return;
    	}
		// Both values are stored even on failure; clearForm then nulls encodeInfo, so editing
		// stays off.
		this.encodeInfo = encodeInfo;
		this.capabilities = capabilities;
		if(result==0){
			// The refreshed view keeps the stream tab that was shown.
			updateEncodeView(mainStream, channelIndex);
		}else{
			clearForm();
			showToast(ErrorMessages.getErrorMessage(20003, this),  Toast.LENGTH_SHORT);
		}
		hideProgressDialog();
	}

	@Override
	public void onSetConfigResult(int result) {
		// The dialog is closed before the finishing check, so a finishing screen does not leave it
		// open.
		hideProgressDialog();
		if(isFinishing()){
    		return;
    	}
		if(result==0){
			//保存成功，更新本地通道名称
			ChannelManager.instance().updateChannelName(channelNameText.getText().toString().trim(), device.getId(), channelIndex);
			// Reloading after the store update keeps channelNames and channelNumberNames in step
			// with the saved name.
			loadChannelNames();
			showToast(com.mm.android.mobilecommon.R.string.common_msg_save_cfg_success,  20000);
		}else if(result==-2147483623){
			showToast(getString(com.mm.android.mobilecommon.R.string.common_msg_no_permission)+","+ErrorMessages.getErrorMessage(20003, this),  Toast.LENGTH_SHORT);
		}else{
			showToast(ErrorMessages.getErrorMessage(20004, this),  Toast.LENGTH_SHORT);
		}
		// Reset after every result handled here, so a failed save can be tried again.
		saving=false;
	}

	@Override
	public void onConfigLoadedWithNames(int result, CFG_ENCODE_INFO encodeInfo,
			EncodeCapabilities capabilities, VideoStandar videoStandar,
			ArrayList<String> names) {}

	@Override
	public void onGetConfigResult(int result) {}
}
