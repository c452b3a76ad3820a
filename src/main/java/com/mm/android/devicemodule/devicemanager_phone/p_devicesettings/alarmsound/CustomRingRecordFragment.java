/*
 * Records a short custom ring while the record button is held, then lets the user play it back or
 * upload it. Touches post messages to progressHandler. The start message checks the record-audio
 * permission and begins native capture into audioChunks. Progress messages every 500 ms advance
 * the button. The stop message, sent on release or after about ten seconds, ends capture and
 * switches to the record-again state. getRecordedBytes joins the chunks for both audition and
 * upload, and showUploaded stacks CustomRingRenameFragment over this fragment.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.alarmsound;

import android.Manifest;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.lorreno.common.AudioCapture;
import com.lorreno.common.AudioCaptureListener;
import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.devicemanager_base.mvp.contract.RingUploadContract;
import com.mm.android.devicemodule.devicemanager_base.mvp.presenter.RingUploadPresenter;
import com.mm.android.mobilecommon.entity.ring.RingstoneConfig;
import com.mm.android.mobilecommon.mvp.BaseMvpFragment;
import com.mm.android.mobilecommon.utils.LogUtil;
import com.mm.android.mobilecommon.widget.CommonTitle;

import java.util.ArrayList;
import java.util.List;

import me.weyye.hipermission.HiPermission;
import me.weyye.hipermission.PermissionCallback;

public class CustomRingRecordFragment<T extends RingUploadContract.Presenter> extends BaseMvpFragment<T>
        implements AudioManager.OnAudioFocusChangeListener,View.OnClickListener,RingUploadContract.View2, CommonTitle.OnTitleClickListener {

    private ImageView uploadButton;
    private ImageView auditionButton;
    private RingtoneRecordButton recordButton;
    private TextView descriptionText;
    private TextView descriptionTipText;
    /**
     * Recorded time in seconds. Each progress tick adds 0.5, and the value is reset to 0 on stop.
     */
    private float recordProgress;
    private AnimationDrawable recordingAnimation;
    /**
     * Recreated at each start and filled by the capture callback. It stays null until the first
     * recording, so getRecordedBytes returns null before then.
     */
    private List<byte[]> audioChunks;
    private ImageView ringImage;

    @Override
    public void onAudioFocusChange(int focusChange) {
        LogUtil.d("jdoe","onAudioFocusChange is enter");
    }

    static {
        // Loads the native library once when the class loads, before any AudioCapture call.
        System.loadLibrary("AudioCapture");
    }

    /**
     * The arguments are the activity's launch extras, and showRenameFragment later reuses this
     * same bundle.
     */
    public static CustomRingRecordFragment newInstance(Bundle data) {
        CustomRingRecordFragment fragment = new CustomRingRecordFragment();
        fragment.setArguments(data);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_alarm_sound_record, container, false);
    }

    @Override
    protected void initView(View view) {
        TextView title_text = (TextView) view.findViewById(R.id.title_center);
        title_text.setText(R.string.device_manager_ring_record_custom);
        ImageView leftBtn = (ImageView) view.findViewById(R.id.title_left_image);
        leftBtn.setOnClickListener(this);
        leftBtn.setBackgroundResource(R.drawable.title_btn_back);
        uploadButton = (ImageView)view.findViewById(R.id.upload_btn);
        auditionButton = (ImageView)view.findViewById(R.id.audition_btn);
        recordButton = (RingtoneRecordButton)view.findViewById(R.id.record_btn);
        descriptionText = (TextView)view.findViewById(R.id.description_record_ring);
        descriptionTipText = (TextView)view.findViewById(R.id.description_record_ring_tip);

        uploadButton.setOnClickListener(this);
        auditionButton.setOnClickListener(this);

        recordingAnimation = (AnimationDrawable) getResources().getDrawable(R.drawable.animation_alarm_recording);
        ringImage = (ImageView) view.findViewById(R.id.ring_img);
        ringImage.setBackground(recordingAnimation);
        // Upload and audition stay disabled until a non-empty recording exists.
        resetToIdle();
    }

    @Override
    protected void initPresenter() {
        mPresenter = (T) new RingUploadPresenter(this);
    }

    @Override
    protected void initData() {
        // The presenter reads the activity's Intent, not this fragment's arguments.
        mPresenter.dispatchIntentData(getActivity().getIntent());
        descriptionText.setText(mPresenter.getProgress());
    }

    @Override
    public void onCommonTitleClick(int position) {
        // Only position 0 is handled; it leaves the same way the back button does.
        if (position == 0) {
            if (getFragmentManager().getBackStackEntryCount() > 1) {
                getFragmentManager().popBackStack();
            } else {
                getActivity().finish();
            }
        }
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.title_left_image) {
            // The record fragment is itself one stack entry, so a count above one means there is
            // another fragment to pop to. Otherwise the whole activity closes.
            if (getFragmentManager().getBackStackEntryCount() > 1) {
                getFragmentManager().popBackStack();
            } else {
                getActivity().finish();
            }
        } else if (viewId == R.id.upload_btn) {
            byte[] data = getRecordedBytes();
            LogUtil.d("jdoe","onClick upload_btn:" + data);
            // An absent or empty recording does nothing.
            if (data == null || data.length <= 0) {
                return;
            }
            mPresenter.upload(data);
        } else if (viewId == R.id.audition_btn) {
            byte[] data = getRecordedBytes();
            if (data == null || data.length <= 0) {
                return;
            }
            LogUtil.d("jdoe","onClick audition_btn:" + data + "--" + data.length);
            // Audition passes the joined bytes to the presenter's appendData.
            mPresenter.appendData(data);
        }
    }

    /**
     * Besides the texts and buttons, this re-attaches the touch listener and resets the record
     * button's drawing.
     */
    private void resetToIdle() {
        ringImage.setTranslationX(0);
        descriptionText.setText(getResources().getString(R.string.device_manager_record_ring_tip1));
        uploadButton.setEnabled(false);
        auditionButton.setEnabled(false);
        descriptionTipText.setVisibility(View.VISIBLE);
        recordButton.setOnTouchListener(recordTouchListener);
        recordButton.reset();
    }

    /**
     * Reached only after a non-empty recording, and it enables both upload and audition.
     */
    private void showRecordAgainState() {
        descriptionText.setText(getResources().getString(R.string.device_manager_ring_record_again));
        uploadButton.setEnabled(true);
        auditionButton.setEnabled(true);
    }

    private final int startRecordMessage = 1298;
    private final int stopRecordMessage = 1297;
    private final int progressMessage = 10001;

    /**
     * Created with the no-argument Handler constructor, so it runs on the thread that created the
     * fragment. Every recording step is serialised through its message queue.
     */
    private Handler progressHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case progressMessage:
                    // Example: each tick adds 0.5, so the 8th tick gives 4.0 and a percent of 0.4.
                    // The 20th tick, after about 10 s, gives 10.0 and a percent of 1.0, which
                    // triggers the stop.
                    recordProgress = (float) (recordProgress + 0.5);
                    float progressPercent = recordProgress / 10;
                    recordButton.setProgress(progressPercent);
                    //when reach max (10 seconds) progress, stop recording
                    if (recordProgress >= 10) {
                        // Pending progress and stop messages are cleared before one stop is sent,
                        // so stop runs only once.
                        progressHandler.removeMessages(progressMessage);
                        progressHandler.removeMessages(stopRecordMessage);
                        progressHandler.sendEmptyMessage(stopRecordMessage);
                    } else {
                        sendEmptyMessageDelayed(progressMessage, 500);
                    }
                    break;
                case startRecordMessage:
                    // With the permission granted, recording starts at once. Otherwise the
                    // permission is requested and every callback is empty, so this press does not
                    // start recording and the user must press again.
                    if (HiPermission.checkPermission(getContext(),Manifest.permission.RECORD_AUDIO)) {
                        resetToIdle();
                        startRecording();
                    } else {
                        HiPermission.create(getContext()).checkSinglePermission(Manifest.permission.RECORD_AUDIO, new PermissionCallback() {
                            @Override
                            public void onClose() {

                            }

                            @Override
                            public void onFinish() {

                            }

                            @Override
                            public void onDeny(String permission, int position) {

                            }

                            @Override
                            public void onGuarantee(String permission, int position) {

                            }
                        });
                    }

                    break;
                case stopRecordMessage:
                    // Progress is cleared before stopping so the next recording's bar starts at
                    // zero.
                    recordProgress = 0.0f;
                    stopRecording();
                    break;
                default:
                    break;
            }
        }
    };

    private View.OnTouchListener recordTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                // While the animation runs a recording is in progress, so further presses are
                // swallowed.
                if (recordingAnimation != null && recordingAnimation.isRunning()) {
                    //ignore touch event when animation running
                    return true;
                }
                // Removing any queued start first keeps at most one start pending.
                progressHandler.removeMessages(startRecordMessage);
                progressHandler.sendEmptyMessage(startRecordMessage);

            } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                // Release or cancel drops pending ticks and queues a stop. stopRecording does
                // nothing unless the animation is running.
                progressHandler.removeMessages(progressMessage);
                progressHandler.removeMessages(stopRecordMessage);
                progressHandler.sendEmptyMessage(stopRecordMessage);
                return true;
            }
            return true;
        }
    };

    public void startRecording() {
        // The animation and the first tick start only if not already running, but the capture is
        // always recreated below.
        if (recordingAnimation != null && !recordingAnimation.isRunning()) {
            recordingAnimation.start();
            progressHandler.sendEmptyMessageDelayed(progressMessage, 500);
        }
        // A new list discards the previous recording.
        audioChunks = new ArrayList<byte[]>();
        AudioCapture.create(8000, 16, 26);
        AudioCapture.setListener(new AudioCaptureListener() {
            @Override
            public void onAudioCapture(byte[] b, int len) {
                // Each delivered array is kept as one chunk, in arrival order.
                audioChunks.add(b);
            }
        });
        AudioCapture.start();
    }

    public void stopRecording() {
        // Work happens only while the animation runs, so a second stop is a no-op.
        if (recordingAnimation != null && recordingAnimation.isRunning()) {
            recordingAnimation.stop();

            byte[] data = getRecordedBytes();
            // A non-empty recording leads to the record-again state; an empty one returns to idle.
            if (data != null && data.length > 0) {
                showRecordAgainState();
                recordButton.setFillWhite();
            } else {
                resetToIdle();
            }
            AudioCapture.stop();
        }
    }

    @Override
    public void showUploaded(String url, RingstoneConfig config) {
        showRenameFragment(url, config);
    }

    @Override
    public void showProgressDialog(int messageId) {
    }

    /**
     * Joins the chunks in two passes: first sum the lengths, then copy each chunk at the running
     * offset. Example: chunks of 320 and 160 bytes give a 480-byte array with the second chunk
     * copied at offset 320. Returns null before any recording, and an empty array when no chunk
     * arrived.
     */
    public byte[] getRecordedBytes() {
        if (audioChunks == null) {
            return null;
        }
        int bytesSize = 0;
        for (byte[] b : audioChunks) {
            bytesSize += b.length;
        }
        byte[] resultByte = new byte[bytesSize];
        int index = 0;
        for (byte[] b : audioChunks) {
            System.arraycopy(b, 0, resultByte, index, b.length);
            index += b.length;
        }
        return resultByte;
    }

    private void showRenameFragment(String url, RingstoneConfig config) {
        // Resetting first means the idle state shows when the user returns to this hidden
        // fragment.
        resetToIdle();
        Fragment fragment = new CustomRingRenameFragment();
        // This fragment's own argument bundle is modified and passed on, so the rename screen gets
        // the launch extras plus url and config.
        Bundle bundle = getArguments();
        bundle.putString("url", url);
        bundle.putSerializable("config", config);
        fragment.setArguments(bundle);
        FragmentManager manager = getFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        // This fragment is hidden rather than replaced, so it stays alive. The back-stack entry
        // lets back return to it.
        transaction.hide(this).add(R.id.comment, fragment).addToBackStack(null).commitAllowingStateLoss();
    }

    @Override
    public void onDestroy() {
        // Capture stops and every pending message is removed, so no queued step touches views
        // after destroy. The presenter is cancelled last.
        AudioCapture.stop();
        progressHandler.removeCallbacksAndMessages(null);
        recordProgress = 0f;
        super.onDestroy();
        mPresenter.cancel();
    }
}
