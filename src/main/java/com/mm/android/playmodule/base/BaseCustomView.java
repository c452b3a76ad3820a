/*
 * Draws the overlay for one play window on top of CustomBaseView: a title and speed bar, a
 * recording clock, a bitrate readout, a loading spinner with a simulated percentage, lock and help
 * prompts, a talk indicator and a cover image. Two java.util.Timer tasks, one for the recording
 * clock and one for bitrate sampling, never touch views. They send numbered messages to uiHandler,
 * which updates the views on the handler's thread, and addBytes feeds the byte counter the same
 * way. Window-level state goes through the PlayController set by setPlayManager, which must be set
 * before lock, help, loading or cover calls. Showing the lock hides help, and showing help hides
 * the lock.
 */
package com.mm.android.playmodule.base;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.android.dahua.dhplaycomponent.windowcomponent.utils.CustomBaseView;
import com.mm.android.dahua.utility.LogHelper;
import com.mm.android.mobilecommon.utils.BitmapHelper;
import com.mm.android.mobilecommon.utils.FileUtils;
import com.mm.android.mobilecommon.utils.UIUtils;
import com.mm.android.playmodule.PlayModuleResources;
import com.mm.android.playmodule.event.PlayEvent;
import com.mm.android.playmodule.helper.PlayConstants;
import com.mm.android.playmodule.helper.PlayHelper;
import com.mm.android.playmodule.helper.WindowInfo;
import com.mm.android.playmodule.presenter.PlayController;
import com.mm.android.cloud2.ProviderFactory;

import java.util.Timer;
import java.util.TimerTask;

public class BaseCustomView extends CustomBaseView implements View.OnClickListener {
    TextView toolBarTxt;
    TextView playSpeedTxt;
    TextView bitrateTxt;
    TextView recordTxt;
    TextView helpTxt;
    LinearLayout recordView;
    ImageView lockImg;
    LinearLayout lockView;
    TextView devPwdLockTipTxt;
    TextView loadingTxt;
    ImageView loadingImg;

    LinearLayout loadingView;
    AnimationDrawable loadingAnim;
    AnimationDrawable talkTipAnim;
    ImageView coverImg;
    TextView coverText;
    LinearLayout windowBg;
    View coverContainer;
    ImageView talkTipImg;
    View closeIv;
    View toolBarContainer;
    RelativeLayout talkTipLl;
    /**
     * Null whenever the bitrate sampler is stopped; startSpeedTimer relies on this to avoid
     * starting a second sampler.
     */
    Timer speedTimer;
    /**
     * Running count of received bytes from addBytes; each updateSpeed tick takes its difference
     * from lastTotalBytes.
     */
    long totalBytes;
    long lastTotalBytes;

    private PlayController playManager;
    /**
     * Set by setLockState and read by onClick to choose between the device and the cloud password
     * dialog.
     */
    public boolean isDevicePwdLock = false;

    private final int SPEED_SAMPLE_COUNT = 4;
    /**
     * Sliding window of per-tick byte deltas, oldest at index 0 and newest at index 3; all zeros
     * at start.
     */
    long[] byteSamples = new long[SPEED_SAMPLE_COUNT];
    private Context context;
    /**
     * This window's index in the PlayController, passed to every setWindowState, isWindowMax and
     * channel lookup.
     */
    private int winIndex = PlayConstants.INVALID_VALUE;
    private String toolBarText = "";
    private boolean isHadStreamed;
    /**
     * When false, setHelpVisible never shows the help text or requests the REFRESH state.
     */
    private boolean needShowHelp = true;
    private String playSpeedText = "";
    private boolean isFloatWindow;

    /**
     * Simulated loading percentage driven by progressRunnable and reset to 0 by startLoading.
     */
    private int progress = 0;

    /**
     * Adds a random 0 to 9 and reposts itself after rand*100 ms until 99 is reached, where it
     * stays without reposting; loading really ends only when stopLoading removes it. Example: at
     * 93, a rand of 7 gives 100, which is clamped and shown as 99%. A rand of 0 reposts at once
     * without advancing.
     */
    private Runnable progressRunnable = new Runnable() {
        @Override
        public void run() {
            if (progress >= 99) {
                progress = 99;
                if (loadingTxt != null) {
                    loadingTxt.setText(progress + "%");
                }
            } else {

                int rand = (int) (Math.random() * 10);

                progress += rand;
                if (progress >= 99) {
                    progress = 99;
                    if (loadingTxt != null) {
                        loadingTxt.setText(progress + "%");
                    }
                } else {
                    if (loadingTxt != null) {
                        loadingTxt.setText(progress + "%");
                    }
                    if (loadingTxt != null) {
                        loadingTxt.postDelayed(progressRunnable, rand * 100);
                    }
                }

            }

        }
    };

    public BaseCustomView(Context context) {
        super(context);
        setupView(context);
    }

    /**
     * The float flag is stored before setupView and later sent in the lock-click bundle.
     */
    public BaseCustomView(Context context, boolean isFloatWindow) {
        super(context);
        this.isFloatWindow = isFloatWindow;
        setupView(context);
    }

    private void setupView(Context context) {
        this.context = context;
        // Inflating with this view as parent makes the later findViewById calls search the
        // inflated layout.
        LayoutInflater.from(context).inflate(PlayModuleResources.Layout.play_win_ex_view, this);
        bindViews();
    }

    private void bindViews() {
        closeIv = findViewById(PlayModuleResources.Id.close_iv);
        closeIv.setOnClickListener(this);
        toolBarContainer = findViewById(PlayModuleResources.Id.tool_bar_container);
        toolBarTxt = findViewById(PlayModuleResources.Id.tool_bar_txt);
        playSpeedTxt = findViewById(PlayModuleResources.Id.play_speed_txt);
        toolBarTxt.setSelected(true);
        bitrateTxt = findViewById(PlayModuleResources.Id.bitrate_txt);
        recordTxt = findViewById(PlayModuleResources.Id.record_txt);
        helpTxt = findViewById(PlayModuleResources.Id.help_txt);
        recordView = findViewById(PlayModuleResources.Id.record_view);
        lockView = findViewById(PlayModuleResources.Id.lock_view);
        lockImg = findViewById(PlayModuleResources.Id.lock_img);
        devPwdLockTipTxt = findViewById(PlayModuleResources.Id.dev_pwd_lock_tip_txt);
        loadingView = findViewById(PlayModuleResources.Id.loading_view);
        loadingTxt = findViewById(PlayModuleResources.Id.loading_txt);
        loadingImg = findViewById(PlayModuleResources.Id.loading_img);
        if (ProviderFactory.getDMSSCompatibleProvider().isPad()) {
            loadingImg.setImageResource(PlayModuleResources.Drawable2.play_loading_anim_hd);
        } else {
            loadingImg.setImageResource(PlayModuleResources.Drawable2.play_loading_anim);
        }
        // The cast requires the chosen loading drawable to be an AnimationDrawable; the talk tip
        // drawable at the end has the same requirement.
        loadingAnim = (AnimationDrawable) loadingImg.getDrawable();
        lockImg.setOnClickListener(this);
        helpTxt.setOnClickListener(this);
        coverImg = findViewById(PlayModuleResources.Id.cover_img);
        coverText = findViewById(PlayModuleResources.Id.cover_text);
        coverContainer = findViewById(PlayModuleResources.Id.cover_container);
        windowBg = findViewById(PlayModuleResources.Id.window_bg);
        bitrateTxt.setVisibility(INVISIBLE);
        talkTipImg = findViewById(PlayModuleResources.Id.tip_talking);
        talkTipLl = findViewById(PlayModuleResources.Id.tip_talking_ll);
        talkTipAnim = (AnimationDrawable) talkTipImg.getDrawable();
    }


    /**
     * A value containing PlayConstants.SEPARATOR is split: the first part becomes the title and
     * the second is kept as the text view's tag, which onClick later parses as the help channel
     * code. The title is drawn only through setPlaySpeedText, and only when no speed text is set.
     */
    public void setToolBarText(String toolBarText) {
        if (!TextUtils.isEmpty(toolBarText) && toolBarText.contains(PlayConstants.SEPARATOR)) {
            String[] params = toolBarText.split(PlayConstants.SEPARATOR);
            toolBarText = params[0];
            toolBarTxt.setTag(params[1]);
        }
        this.toolBarText = toolBarText;
        setPlaySpeedText(playSpeedText);
    }


    /**
     * Non-empty speed text leaves the title view as it is; an empty value calls refreshToolBar,
     * which writes the stored title and blanks the speed field.
     */
    public void setPlaySpeedText(String info) {
        this.playSpeedText = info;
        if (TextUtils.isEmpty(info)) {
            refreshToolBar();
        } else {
            playSpeedTxt.setText(info);
        }
    }

    public void clearPlaySpeed() {
        playSpeedText = "";
        playSpeedTxt.setText(playSpeedText);
    }

    public void refreshToolBar() {
        toolBarTxt.setText(toolBarText);
        playSpeedTxt.setText("");
    }

    public void showRecordView() {
        recordView.setVisibility(VISIBLE);
        startRecordTimer();
    }

    /**
     * The size is recomputed after the tip is made visible, because updateTalkTipSize returns
     * early while the tip is hidden.
     */
    public void setTalkTipVisible(boolean visible) {
        talkTipLl.setVisibility(visible ? VISIBLE : GONE);
        if (visible) {
            talkTipAnim.start();
            updateTalkTipSize();
        } else {
            talkTipAnim.stop();
        }
    }

    /**
     * Showing the close button hides the whole toolbar; hiding the button leaves the toolbar
     * unchanged.
     */
    public void setCloseVisible(boolean visible) {
        closeIv.setVisibility(visible ? VISIBLE : GONE);
        if (visible) {
            toolBarContainer.setVisibility(GONE);
        }
    }

    public void hideRecordView() {
        recordView.setVisibility(GONE);
        resetRecordTime();
        stopRecordTimer();
    }

    public boolean isRecordViewShown() {
        return recordView.getVisibility() == VISIBLE;
    }

    /**
     * A tab of 1005 shows the device-password icon and, when shown, its tip; any other tab shows
     * the cloud-password icon with no tip. Showing the lock sets the window state to NONE, and
     * help is hidden in every case.
     */
    public void setLockState(boolean show, int tab) {
        if (tab == 1005) {
            lockImg.setImageResource(PlayModuleResources.Drawable2.livepreview_window_devicepassword_n);
            devPwdLockTipTxt.setVisibility(show ? VISIBLE : GONE);
            isDevicePwdLock = true;
        } else {
            lockImg.setImageResource(PlayModuleResources.Drawable2.livepreview_window_cloudpassword_n);
            devPwdLockTipTxt.setVisibility(GONE);
            isDevicePwdLock = false;
        }
        lockView.setVisibility(show ? VISIBLE : INVISIBLE);
        // Lock clicks are handled only while the lock is shown.
        lockImg.setOnClickListener(show ? this : null);
        if (show) {
            playManager.setWindowState(PlayHelper.WinState.NONE, winIndex, "");
        }
        setHelpVisible(false);
    }

    public void setLockVisible(boolean visible) {
        lockView.setVisibility(visible ? VISIBLE : INVISIBLE);
        lockImg.setOnClickListener(visible ? this : null);
        if (visible) {
            playManager.setWindowState(PlayHelper.WinState.NONE, winIndex, "");
        }
        setHelpVisible(false);
    }

    /**
     * Showing help first hides the lock and sets the window to REFRESH. The nested
     * setLockVisible(false) calls back here with false, which only hides the help text. There is
     * no loop, and the last line then shows the help.
     */
    public void setHelpVisible(boolean visible) {
        if (visible && needShowHelp) {
            setLockVisible(false);
            playManager.setWindowState(PlayHelper.WinState.REFRESH, winIndex, "");
        }
        helpTxt.setVisibility(visible && needShowHelp ? VISIBLE : GONE);
    }

    public void setBitrateVisible(boolean visible) {
        bitrateTxt.setVisibility(visible ? VISIBLE : GONE);
    }

    public int getWinIndex() {
        return winIndex;
    }

    public void setWinIndex(int winIndex) {
        this.winIndex = winIndex;
    }

    public void setPlayManager(PlayController playTask) {
        playManager = playTask;
    }

    private Timer recordTimer;
    private int recordSeconds;
    private int recordMinutes;
    private int recordHours;

    /**
     * Any earlier timer is cancelled so only one ticks. The first message 1 arrives after one
     * second, then one arrives each second.
     */
    private void startRecordTimer() {
        if (recordTimer != null) {
            recordTimer.cancel();
            recordTimer = null;
        }
        recordTimer = new Timer();
        recordTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                uiHandler.sendEmptyMessage(1);
            }
        }, 1000, 1000);
    }

    private void stopRecordTimer() {
        if (null != recordTimer) {
            recordTimer.cancel();
            recordTimer = null;
        }
        // The reset is also queued as message 2, so it runs on the handler thread after any tick
        // already queued.
        uiHandler.obtainMessage(2).sendToTarget();
    }

    /**
     * Can be called from any thread; posting the addition means totalBytes changes only on the
     * handler thread, the same one that reads it in updateSpeed.
     */
    public void addBytes(final long bytes) {
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                totalBytes += bytes;
            }
        });
    }

    /**
     * The no-argument Handler constructor binds it to the looper of the thread that builds the
     * view. Message 1 is a recording tick, 2 resets the clock and 3 recomputes the bitrate.
     */
    final Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:

                    recordSeconds++;
                    // Seconds carry into minutes and minutes into hours, and hours have no upper
                    // bound. Example: 00:59:59 plus one tick gives 60 seconds, then 60 minutes,
                    // and shows 01:00:00.
                    if (recordSeconds == 60) {
                        recordMinutes++;
                        recordSeconds = 0;
                    }
                    if (recordMinutes == 60) {
                        recordHours++;
                        recordMinutes = 0;
                    }
                    recordTxt.setText(String.format("%02d:%02d:%02d", recordHours, recordMinutes, recordSeconds));
                    break;

                case 2:
                    resetRecordTime();
                    break;

                case 3:
                    updateSpeed();
                    break;
            }
        }
    };

    // Shows the average rate over the last four one-second samples.
    private void updateSpeed() {
        // Shifts the window left by one, dropping the oldest sample.
        for (int i = 0; i < 3; i++) {
            byteSamples[i] = byteSamples[i + 1];
        }
        byteSamples[3] = totalBytes - lastTotalBytes;
        int KB = 0;
        // A latest sample of zero or less shows 0 even when older samples were large.
        if (byteSamples[3] > 0) {
            for (int i = 0; i < 4; i++) {
                KB += byteSamples[i];
            }
        }
        // The sum goes to KB and is then averaged over four samples with integer division.
        // Example: 2048, 4096, 4096 and 8192 bytes sum to 18432, which is 18 KB and shows as 4
        // KB/s. The += into an int narrows each long sample.
        KB = KB / 1024 / 4;
        if (KB < 0) {
            KB = 0;
        }
        bitrateTxt.setText(String.format("%dKB/s", KB));

        lastTotalBytes = totalBytes;
    }


    /**
     * Does nothing if a sampler is already running. Otherwise the first message 3 is sent at once
     * and then one each second.
     */
    public void startSpeedTimer() {
        if (null == speedTimer) {
            speedTimer = new Timer();
            speedTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    Message msg = uiHandler.obtainMessage();
                    msg.what = 3;
                    uiHandler.sendMessage(msg);
                }
            }, 0, 1000);
        } else {
            return;
        }
    }

    /**
     * The byte counter is reset only when a timer was running, but the label reads 0KB/s in either
     * case.
     */
    public void stopSpeedTimer() {
        if (speedTimer != null) {
            speedTimer.cancel();
            speedTimer = null;
            totalBytes = 0;
        }
        bitrateTxt.setText("0KB/s");
    }

    /**
     * Removing pending callbacks first stops a repeat call from running two progress chains.
     * Progress then restarts at 0%, and the help and lock prompts are hidden.
     */
    public void startLoading() {
        loadingTxt.removeCallbacks(progressRunnable);
        loadingView.setVisibility(View.VISIBLE);
        updateLoadingSize();
        loadingAnim.start();
        progress = 0;
        loadingTxt.setText(progress + "%");
        loadingTxt.post(progressRunnable);
        setHelpVisible(false);
        setLockVisible(false);
    }

    public void stopLoading() {
        loadingView.setVisibility(View.GONE);
        loadingTxt.removeCallbacks(progressRunnable);
        loadingAnim.stop();
    }

    public void setIsHadStreamed(boolean isHadStreamed) {
        this.isHadStreamed = isHadStreamed;
    }

    public void setCoverVisible(boolean visible) {
        // Does nothing if the layout has no cover container.
        if (coverContainer != null) {
            coverContainer.setVisibility(visible ? VISIBLE : GONE);
            coverImg.setVisibility(visible ? VISIBLE : GONE);
            // If the window has no channel, only the visibility changes and the image is left as
            // it is. The channel id must parse as an integer, and buildSnapshotPath receives
            // whether it is at least 1000000. A missing snapshot file falls back to the default
            // background.
            WindowInfo info = PlayHelper.toWindowInfo(playManager.getWindowChannelInfo(winIndex));
            if (info != null) {
                String coverPath =
                        PlayHelper.buildSnapshotPath(info.getDeviceSn(), info.getIndex(), Integer.parseInt(info.getChannelId()) >= 1000000);
                if (FileUtils.isExistFile(coverPath)) {
                    setCoverImg(coverPath);
                } else {
                    coverImg.setImageResource(PlayModuleResources.Drawable2.menu_list_default_bg);
                }
            }
        }
    }

    /**
     * When hiding, image resource 0 clears the image. The cover text follows isShow here, whereas
     * showCoverWithImage blanks it.
     */
    public void setCover(boolean isShow, String imgPath) {
        if (!TextUtils.isEmpty(imgPath) && isShow) {
            setCoverImg(imgPath);
        } else {
            coverImg.setImageResource(isShow ? PlayModuleResources.Drawable2.menu_list_default_bg : 0);
        }

        coverContainer.setVisibility(isShow ? VISIBLE : GONE);
        coverText.setVisibility(isShow ? VISIBLE : GONE);
    }

    /**
     * An empty path leaves the cover untouched.
     */
    public void showCoverWithImage(String path) {
        if (!TextUtils.isEmpty(path)) {
            setCoverImg(path);
            coverContainer.setVisibility(VISIBLE);
            coverText.setText("");
        }
    }

    public void hideCover() {
        coverContainer.setVisibility(GONE);
    }

    public View getCoverImg() {
        return coverImg;
    }

    public void setCoverImg(String imgPath) {
        this.coverImg.setImageBitmap(BitmapHelper.getImage(imgPath));
    }

    public void setCoverImg(Drawable drawable) {
        coverImg.setImageDrawable(drawable);
    }

    public void setWindowBackground(boolean isTransparent) {
        if (isTransparent) {
            windowBg.setBackgroundColor(getContext().getResources().getColor(PlayModuleResources.ColorRes.color_transParent));
        } else {
            windowBg.setBackgroundColor(getContext().getResources().getColor(PlayModuleResources.ColorRes.color_common_window_edit_default_bg));
        }
    }


    /**
     * The spinner size is 80 dp in pixels divided by a scale: 1.5 normally, 2.0 in split modes 9
     * and 16, and 1.5 again when this window is maximized. The cast truncates; if 80 dp is 240 px,
     * the result is 160 px or 120 px.
     */
    public void updateLoadingSize() {
        int mode = playManager.getSplitMode();
        float scale = 1.5f;
        switch (mode) {
            case 9:
            case 16:
                scale = 2.0f;
                break;
            default:
                break;
        }

        if (playManager.isWindowMax(winIndex)) {
            scale = 1.5f;
        }
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) loadingImg.getLayoutParams();
        lp.width = (int) (UIUtils.dip2px(context, 80.0f) / scale);
        lp.height = (int) (UIUtils.dip2px(context, 80.0f) / scale);
        loadingImg.setLayoutParams(lp);
    }

    /**
     * The drawable's intrinsic size is divided by 2.0 normally, 1.5 in split mode 4 and 1.0 when
     * maximized; a 90 px wide animation becomes 45, 60 or 90 px.
     */
    public void updateTalkTipSize() {
        if (talkTipLl.getVisibility() != VISIBLE) {
            return;
        }
        int mode = playManager.getSplitMode();
        float scale = 2.0f;
        switch (mode) {
            case 4:
                scale = 1.5f;
                break;
            default:
                break;
        }

        if (playManager.isWindowMax(winIndex)) {
            scale = 1.0f;
        }

        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) talkTipImg.getLayoutParams();
        lp.width = (int) (talkTipAnim.getIntrinsicWidth() / scale);
        lp.height = (int) (talkTipAnim.getIntrinsicHeight() / scale);
        LogHelper.d("jsmith", "updateTalkTipSize:" + (talkTipAnim.getIntrinsicWidth() / scale) + "--" + (talkTipAnim.getIntrinsicHeight() / scale), null);
        talkTipImg.setLayoutParams(lp);
    }

    /**
     * Stops both timers, the clock, the speed text and loading, then drops every pending handler
     * message and post. This includes queued ticks, byte additions and the reset message that
     * stopRecordTimer just queued; hideRecordView has already reset the clock directly, so it
     * still reads 00:00:00.
     */
    public void clearState() {
        hideCover();
        stopSpeedTimer();
        hideRecordView();
        refreshToolBar();
        clearPlaySpeed();
        stopLoading();
        uiHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Goes beyond clearState: it also hides help, bitrate and lock, clears the title and its tag,
     * and hides the cover.
     */
    public void resetAll() {
        clearState();
        setHelpVisible(false);
        setBitrateVisible(false);
        setLockVisible(false);
        // An empty title has no separator, so the old tag is cleared here.
        toolBarTxt.setTag(null);
        setToolBarText("");
        setCover(false, "");
    }

    public void setNeedShowHelp(boolean isNeed) {
        this.needShowHelp = isNeed;
    }

    public void resetRecordTime() {
        recordSeconds = 0;
        recordMinutes = 0;
        recordHours = 0;

        recordTxt.setText("00:00:00");
    }

    @Override
    public void onClick(View view) {
        // The lock opens the device or cloud password dialog through the player activity, passing
        // the window index and the float flag. Help parses the toolbar tag as the channel code, or
        // uses -1 when no tag is set; a non-numeric tag throws NumberFormatException. Close asks
        // the player activity to close the float window.
        int id = view.getId();
        if (id == PlayModuleResources.Id.lock_img) {
            Bundle bundle = new Bundle();
            bundle.putInt("integer_param", winIndex);
            bundle.putBoolean("needDeleteForgetPwd", true);
            bundle.putBoolean("isFloatWindow", isFloatWindow);
            PlayHelper.startPlayerActivityWithBundle(isDevicePwdLock ? PlayEvent.showDevPwdDialogAction : PlayEvent.showCloudPwdDialogAction, bundle);

        } else if (id == PlayModuleResources.Id.help_txt) {
            int channel = toolBarTxt.getTag() != null ? Integer.parseInt((String) toolBarTxt.getTag()) : -1;
            ARouter.getInstance()
                    .build("/MainModule/activity/ FagActivity")
                    .withInt("code", channel)
                    .navigation();
        } else if (id == PlayModuleResources.Id.close_iv) {
            PlayHelper.startPlayerActivity(PlayEvent.closeFloatWindowAction);
        }
    }

    public void setToolbarVisible(boolean visible) {
        toolBarContainer.setVisibility(visible ? VISIBLE : GONE);
    }

    public boolean isLockVisible() {
        return lockView.getVisibility() == VISIBLE;
    }
}
