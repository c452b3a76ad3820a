/*
 * Settings screen for playback, picture-in-picture, default home page, push reminders and cache.
 * The switches start from GeneralConfig, and each tap flips the switch and stores the new value
 * there. When a cloud account is required and present, the screen loads the push subscription and
 * its quiet period from the push config provider. Changes are sent back through queryAlarm, and
 * the UI, pushReceiveTime and per-user preferences update only on success. Cache size is measured
 * on a worker thread on every resume, and cacheSizeGeneration drops results overtaken by a newer
 * measure or a clear. A local receiver registered in onCreate and removed in onDestroy logs out on
 * an auth-error action.
 */
package com.mm.android.phone.kotlin;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.mm.android.base.provider.GeneralConfig;
import com.mm.android.base.util.AccountStore;
import com.mm.android.base.util.LogoutUtil;
import com.mm.android.base.personcenter.UniDefaultPreviewActivity;
import com.mm.android.dahua.utility.LogHelper;
import com.mm.android.cloud2.ProviderFactory;
import com.mm.android.mobilecommon.R;
import com.mm.android.mobilecommon.base.BaseDialogFragment;
import com.mm.android.mobilecommon.base.BaseFragmentActivity;
import com.mm.android.mobilecommon.base.handler.LCBusinessHandler;
import com.mm.android.mobilecommon.businesstip.BusinessErrorTip;
import com.mm.android.mobilecommon.dialog.CommonAlertDialog;
import com.mm.android.mobilecommon.entity.message.UniPushConfigInfo;
import com.mm.android.mobilecommon.nosaas.oem.OEMMoudle;
import com.mm.android.mobilecommon.utils.FileUtils;
import com.mm.android.mobilecommon.utils.LogUtil;
import com.mm.android.mobilecommon.utils.PreferencesHelper;
import com.mm.android.mobilecommon.widget.PeriodSelectDialog;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;

public class UniGeneralSettingActivity extends BaseFragmentActivity implements View.OnClickListener {

    private static final String TAG = "UniGeneralSettingActivity";

    private ImageView titleLeftImage;
    private ImageView autoPlaybackSwitch;
    private ImageView memoryPlaybackSwitch, remindSwitch;
    private LinearLayout disturbMessageRemindLayout, disturbMessageRemindContainer;
    private PeriodSelectDialog periodSelectDialog;
    /**
     * Period in "HH:mm-HH:mm" form, e.g. "22:30-07:00", as built in onPeriodConfirm. It stays null
     * until a load or save succeeds, and saveSubscribeState sends it as it is, including null.
     */
    private String pushReceiveTime;
    /**
     * Last subscription state confirmed by the server; it is set only in the success branches of
     * the two push callbacks.
     */
    private boolean messageRemindEnabled;
    private TextView defaultPreviewText;
    private TextView timeSectionValue,disturbMessageRemindTip ,timeSectionTip;
    /**
     * Zero-pads one time field to two digits, so 7 becomes "07".
     */
    private final String timeFormat = "%02d";

    private ImageView pictureInPictureSwitch;

    private static final String RECEIVE_LOGOUT_BROADCAST_BY_AUTH_ERROR = "logout_by_auth_error";
    private ProgressBar clearCachePb;
    private TextView cacheText;
    /**
     * Last cache total in MB; it stays null until a measurement completes without an exception.
     */
    private Double totalCacheSize;
    /**
     * Bumped by each initCacheSize and each clearCache; a worker's result is applied only if the
     * generation it captured is still current.
     */
    private int cacheSizeGeneration;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.mm.android.direct.toughdogphone.R.layout.activity_uni_general_setting);
        // Registered before any query starts and unregistered in onDestroy, so the receiver spans
        // the whole activity lifetime.
        registerLogoutReceiver();
        initViews();
        // The reminder section and its network query depend on both conditions; otherwise
        // pushReceiveTime stays null and the remind switch is never set from the server.
        if (OEMMoudle.instance().isNeedCloudAccount() && !TextUtils.isEmpty(ProviderFactory.getAccountProvider().getAccount())) {
            disturbMessageRemindLayout.setVisibility(View.VISIBLE);
            queryMessageSubscribeState();
        } else {
            disturbMessageRemindLayout.setVisibility(View.GONE);
        }
    }

    private void initViews() {
        initTitleBar();
        initPlaybackViews();
        initPlaceholder();
        
        // These must be found here because onCreate sets disturbMessageRemindLayout's visibility
        // right after initViews returns.
        disturbMessageRemindLayout = (LinearLayout) findViewById(com.mm.android.direct.toughdogphone.R.id.disturb_message_remind_layout);
        disturbMessageRemindContainer = (LinearLayout) findViewById(com.mm.android.direct.toughdogphone.R.id.disturb_message_remind_contianer);
        defaultPreviewText = (TextView) findViewById(com.mm.android.direct.toughdogphone.R.id.default_preview_text);
        timeSectionValue = (TextView) findViewById(com.mm.android.direct.toughdogphone.R.id.time_section_value);
        disturbMessageRemindTip = (TextView) findViewById(com.mm.android.direct.toughdogphone.R.id.disturb_message_remind_tip);
        timeSectionTip = (TextView) findViewById(com.mm.android.direct.toughdogphone.R.id.time_section_tip);
        String colorString = getResources().getString(R.string.time_section_tip);
        String noteString = getResources().getString(R.string.time_section_tip_end);
        SpannableString spannableString = new SpannableString(colorString+noteString);
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(getResources().getColor(R.color.color_common_prompt_text_warning));
        // Only the appended suffix is coloured: with lengths 10 and 5, characters 10 to 15 get the
        // warning colour. EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge uncoloured.
        spannableString.setSpan(colorSpan,colorString.length(),(colorString+noteString).length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        timeSectionTip.setText(spannableString);
    }

    private void initPlaceholder() {
    }

    private void initPlaybackViews() {
        autoPlaybackSwitch = (ImageView) findViewById(com.mm.android.direct.toughdogphone.R.id.auto_playback);
        memoryPlaybackSwitch = (ImageView) findViewById(com.mm.android.direct.toughdogphone.R.id.memory_playback);
        // The selected state of each switch is its on/off value, read from GeneralConfig; the
        // toggle methods flip it and write it back.
        autoPlaybackSwitch.setSelected(GeneralConfig.getInstance(this).isAutoPlayback());
        memoryPlaybackSwitch.setSelected(GeneralConfig.getInstance(this).isMemoryPlay());
        autoPlaybackSwitch.setOnClickListener(this);
        memoryPlaybackSwitch.setOnClickListener(this);
        findViewById(com.mm.android.direct.toughdogphone.R.id.default_preview_layout).setOnClickListener(this);

        // The remind switch gets a listener here, but its selected state is set only after the
        // subscription query succeeds.
        remindSwitch = (ImageView) findViewById(com.mm.android.direct.toughdogphone.R.id.remind_switch);
        remindSwitch.setOnClickListener(this);
        findViewById(com.mm.android.direct.toughdogphone.R.id.time_section_layout).setOnClickListener(this);

        pictureInPictureSwitch = (ImageView) findViewById(com.mm.android.direct.toughdogphone.R.id.picture_in_picture_switch);
        pictureInPictureSwitch.setOnClickListener(this);
        pictureInPictureSwitch.setSelected(GeneralConfig.getInstance(this).isPictureInPicture());
    }

    private void initTitleBar() {
        titleLeftImage = (ImageView) findViewById(com.mm.android.direct.toughdogphone.R.id.title_left_image);
        titleLeftImage.setBackgroundResource(R.drawable.title_btn_back);
        titleLeftImage.setOnClickListener(this);

        TextView titleTextView = (TextView) findViewById(com.mm.android.direct.toughdogphone.R.id.title_center);
        titleTextView.setText(R.string.common_general);
    }

    private void queryMessageSubscribeState() {
        // The progress dialog is hidden in the callback, or in onPause if the activity is
        // finishing when the result arrives.
        showProgressDialog(com.mm.android.direct.toughdogphone.R.layout.common_progressdialog_layout);
        LogUtil.d(TAG, "getSubscribeState start");
        ProviderFactory.getPushConfigProvider().loadAlarms(new LCBusinessHandler(getApplicationContext()) {
            @Override
            public void handleBusiness(Message msg) {
                // A result arriving while the activity finishes is ignored, so no views or fields
                // are touched.
                if (UniGeneralSettingActivity.this.isFinishing()) {
                    return;
                }

                LogUtil.d(TAG, "getSubscribeState handleBusiness is enter");
                hideProgressDialog();
                // Success needs both what == 1 and arg1 == 0; any other pair goes to the error
                // branch.
                if (msg.what == 1 && msg.arg1 == 0) {
                    UniPushConfigInfo info = (UniPushConfigInfo) msg.obj;
                    boolean state = false;
                    if (info != null) {//保存推送时间
                        if (info.getReceiveTime() != null && info.getReceiveTime().size() > 0) {
                            // Only the first entry of the receive-time list is used; it is shown
                            // and saved for the current user.
                            pushReceiveTime = info.getReceiveTime().get(0);
                            showTimeSection(pushReceiveTime);
                            savePushTime();
                        }
                    }

                    if (info != null) {
                        // A status of exactly 1 counts as subscribed; any other value turns the
                        // switch and the reminder container off.
                        state = info.getStatus() == 1;
                        LogUtil.d(TAG, "getSubscribeState state" + ":" + state + "--" + info.getStatus());
                        messageRemindEnabled = state;
                        updateRemindSwitch(state);
                    }
                } else {
                    // Error code 23029 is dropped without a toast; every other code is turned into
                    // a message by BusinessErrorTip.
                    if (23029 != msg.arg1) {
                        String strTip = BusinessErrorTip.getErrorTip(msg.arg1, UniGeneralSettingActivity.this);
                        showToast(strTip);
                    }
                }
            }
        });
    }


    @Override
    protected void onResume() {
        super.onResume();
        // 初始化显示的首页
        refreshDefaultPreviewText();

        // Both values are re-read on every resume, including on return from the default-preview
        // screen.
        initCacheSize();

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Keeps a progress dialog from outliving the visible screen if a callback has not yet
        // hidden it.
        hideProgressDialog();
    }


    private void initCacheSize() {
        /**显示清除缓存文字*/
        clearCachePb = (ProgressBar) findViewById(com.mm.android.direct.toughdogphone.R.id.clear_cache_pb);
        // The spinner shows until the worker reports; the size text is hidden meanwhile.
        clearCachePb.setVisibility(View.VISIBLE);
        cacheText = (TextView) findViewById(com.mm.android.direct.toughdogphone.R.id.cache_text);
        cacheText.setVisibility(View.GONE);
        // The captured generation lets the UI-thread callback tell whether a later measure or a
        // clear has happened since.
        final int generation = ++cacheSizeGeneration;
        new Thread(new Runnable() {
            @Override
            public void run() {
                Double measured = null;
                //显示多媒体缓存大小
                try {

                    // Five places are measured: ImageLoader's disk cache directory plus four
                    // account paths from AccountStore.
                    File file = ImageLoader.getInstance().getDiskCache().getDirectory();
                    String mediaCloudLocationPath = AccountStore.getMediaCloudLocationPath();
                    String recordCloudLocationPath = AccountStore.getRecordCloudLocationPath();
                    String mediaSnapPath = AccountStore.getMediaSnapPath();
                    String userLogPath = AccountStore.getUserLogPath();
                    final File mediaCloudLocationFile = new File(mediaCloudLocationPath);
                    final File recordCloudLocationFile = new File(recordCloudLocationPath);
                    final File mediaSnapFile = new File(mediaSnapPath);
                    final File userLogFile = new File(userLogPath);

                    //保留位数
                    double result1 = Math.round(getFileSize(file) * 1000) / (double) 1000;
                    double result2 = Math.round(getFileSize(mediaCloudLocationFile) * 1000) / (double) 1000;
                    double result3 = Math.round(getFileSize(recordCloudLocationFile) * 1000) / (double) 1000;
                    double result4 = Math.round(getFileSize(mediaSnapFile) * 1000) / (double) 1000;
                    double result5 = Math.round(getFileSize(userLogFile) * 1000) / (double) 1000;

                    // Sum of the five rounded sizes in MB; it is assigned only when every step
                    // above succeeds.
                    measured = result1 + result2 + result3 + result4 + result5;

                    LogHelper.d("blue", "mTotalSize = " + String.valueOf(measured), null);

                } catch (Exception e) {

                    // Any exception leaves measured null, so the earlier totalCacheSize is kept
                    // and shown again.
                    e.printStackTrace();
                }
                final Double total = measured;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Spinner and text visibility are restored for every result, stale or not;
                        // only the text update below depends on the generation.
                        clearCachePb.setVisibility(View.GONE);
                        cacheText.setVisibility(View.VISIBLE);
                        if (generation != cacheSizeGeneration) {
                            return;
                        }
                        // A null total means the measurement failed, so the previous value is
                        // kept.
                        if (total != null) {
                            totalCacheSize = total;
                        }
                        // Two-decimal MB text, e.g. 1.235 shows as "1.24MB" in a locale with a
                        // point decimal separator. The clear-cache click compares against this
                        // same format.
                        cacheText.setText(String.format("%.2f",totalCacheSize) + "MB");
                    }
                });
            }
        }).start();

        // Set on every resume; setting it again replaces the same listener.
        findViewById(com.mm.android.direct.toughdogphone.R.id.clear_cache).setOnClickListener(this);
    }

    /**
     * Recursively sums sizes in MB. A missing path, an empty directory, or a directory whose
     * listFiles returns null counts as 0. A file counts as its length / 1024 / 1024, so 3,145,728
     * bytes gives 3.0.
     */
    Double getFileSize(File file) {

        if (file.exists()) {
            if (file.isDirectory()) {
                File files[] = file.listFiles();
                if (files != null && files.length != 0) {
                    Double size = 0.0;
                    for (File f : files) {
                        size = Double.valueOf(size + getFileSize(f));
                    }
                    return size;
                } else {
                    return 0.0;
                }
            } else {
                return file.length() / 1024.00 / 1024.00;
            }
        } else {
            return 0.0;
        }
    }

    private void clearCache() {
        // Bumped first so a measurement still running cannot overwrite the 0.00 shown below.
        cacheSizeGeneration++;
        try {

            ImageLoader.getInstance().clearMemoryCache();
            ImageLoader.getInstance().clearDiskCache();
            FileUtils.DeleteFolder(AccountStore.getMediaCloudLocationPath());
            FileUtils.DeleteFolder(AccountStore.getRecordCloudLocationPath());
            FileUtils.DeleteFolder(AccountStore.getMediaSnapPath());
            FileUtils.DeleteFolder(AccountStore.getUserLogPath());
            // Reached only if the clear and delete calls above finish without throwing; otherwise
            // the old size text stays.
            totalCacheSize = 0.0;
            cacheText.setText(String.format("%.2f",totalCacheSize) + "MB");
        } catch (Exception e) {
            e.printStackTrace();

        }
        LogHelper.d("blue", "clear cache over", null);

    }

    /*******************注销广播相关操作******************/
    private final BroadcastReceiver logoutReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A null intent is ignored; only the auth-error action triggers logout with the
            // token-invalid message.
            if (intent == null) {
                return;
            }
            if (RECEIVE_LOGOUT_BROADCAST_BY_AUTH_ERROR.equals(intent.getAction())) {
                LogoutUtil.logoutAndClearData(UniGeneralSettingActivity.this
                        , getResources().getString(R.string.user_login_token_invalid)
                        , 0);
            }
        }
    };

    private void registerLogoutReceiver() {
        // LocalBroadcastManager delivers only broadcasts sent through it inside this process.
        LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(this);
        IntentFilter filter = new IntentFilter();
        filter.addAction(RECEIVE_LOGOUT_BROADCAST_BY_AUTH_ERROR);
        localBroadcastManager.registerReceiver(logoutReceiver, filter);
    }

    private void unregisterLogoutReceiver() {
        LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(this);
        localBroadcastManager.unregisterReceiver(logoutReceiver);
    }
    /*******************注销广播相关操作******************/


    /**
     * 刷新主页面选项
     */
    private void refreshDefaultPreviewText() {
        // Maps the stored home-page index to its label; any index other than 0, 3, 4, 8 or -1
        // leaves the current text unchanged.
        switch (ProviderFactory.getDMSSLocalDataProvider().getSelectedIndex()) {
            case 0:
                defaultPreviewText.setText(getResources().getString(R.string.home_menu_preview));
                break;
            case 3:
                defaultPreviewText.setText(getResources().getString(R.string.home_menu_door));
                break;
            case 4:
                defaultPreviewText.setText(getResources().getString(R.string.home_menu_alarm));
                break;
            case 8:
                defaultPreviewText.setText(getResources().getString(R.string.device_type_door_access));
                break;
            case -1:
                defaultPreviewText.setText(getResources().getString(R.string.bottom_bar_index));
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case com.mm.android.direct.toughdogphone.R.id.title_left_image:
                closeActivity();
                break;
            case com.mm.android.direct.toughdogphone.R.id.default_preview_layout:
                openDefaultPreview();
                break;
            case com.mm.android.direct.toughdogphone.R.id.auto_playback:
                toggleAutoPlayback(v);
                break;
            case com.mm.android.direct.toughdogphone.R.id.memory_playback:
                toggleMemoryPlayback(v);
                break;
            case com.mm.android.direct.toughdogphone.R.id.remind_switch:
                toggleRemind();
                break;
            case com.mm.android.direct.toughdogphone.R.id.time_section_layout:
                // Defaults of 00:00 to 23:59 apply when no period is known or the string is
                // shorter than 10 characters. If parsing throws partway, the fields already parsed
                // are kept and the rest keep their defaults.
                int beginHour = 0;
                int beginMinute = 0;
                int endHour = 23;
                int endMinute = 59;
                if (!TextUtils.isEmpty(pushReceiveTime) && pushReceiveTime.length() >= 10) {
                    try {
                        // Fixed offsets assume "HH:mm-HH:mm": "22:30-07:00" gives 22, 30, 7 and 0.
                        beginHour = Integer.parseInt(pushReceiveTime.substring(0, 2));
                        beginMinute = Integer.parseInt(pushReceiveTime.substring(3, 5));
                        endHour = Integer.parseInt(pushReceiveTime.substring(6, 8));
                        endMinute = Integer.parseInt(pushReceiveTime.substring(9));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                showPeriodSelectDialog(beginHour, beginMinute, endHour, endMinute, new PeriodSelectDialog.PeriodSelectListener() {
                    @Override
                    public void onPeriodConfirm(int fromHour, int fromMinute, int toHour, int toMinute, BaseDialogFragment dialog) {
                        // Rebuilds the period string, so 22, 30, 7, 0 becomes "22:30-07:00".
                        String time = String.format(timeFormat, fromHour) + ":" + String.format(timeFormat, fromMinute)
                                + "-" + String.format(timeFormat, toHour) + ":" + String.format(timeFormat, toMinute);
                        LogUtil.d(TAG, "onPeriodConfirm time；" + time);

                        setReceiveTime(time);
                        // The dialog closes right after the request starts, whatever the server
                        // later answers.
                        dialog.dismiss();
                    }
                });

                break;
            case com.mm.android.direct.toughdogphone.R.id.picture_in_picture_switch:
                togglePictureInPicture();
                break;
            case com.mm.android.direct.toughdogphone.R.id.clear_cache:
                String cacheSize = cacheText.getText().toString();
                // If the shown text already equals the zero-size text, the cache is cleared
                // without a confirmation dialog.
                if ((String.format("%.2f", 0.0) + "MB").equalsIgnoreCase(cacheSize)) {
                    clearCache();
                } else {
                    // The confirmation message embeds the size text as displayed, e.g. "1.24MB".
                    String dialogHint = String.format(getString(R.string.cache_data_clear), cacheSize);
                    new CommonAlertDialog.Builder(this)
                            .setMessage(dialogHint)
                            .setCancelable(false)
                            .setNegativeButton(R.string.common_cancel, null)
                            .setPositiveButton(R.string.common_confirm, new CommonAlertDialog.OnClickListener() {
                                @Override
                                public void onClick(CommonAlertDialog dialog, int which) {
                                    try {
                                        clearCache();

                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }).show();
                }
            default:
                break;
        }
    }

    private void setReceiveTime(final String time) {
        showProgressDialog(com.mm.android.direct.toughdogphone.R.layout.common_progressdialog_layout);
        // A period change always sends status 1 together with the new time.
        ProviderFactory.getPushConfigProvider().queryAlarm(1, time, new LCBusinessHandler(getApplicationContext()) {
            @Override
            public void handleBusiness(Message msg) {
                if (UniGeneralSettingActivity.this.isFinishing()) {
                    return;
                }

                hideProgressDialog();
                if (msg.what == 1 && msg.arg1 == 0) {
                    // The period is adopted only on success, so a failed save keeps the old period
                    // both on screen and in preferences.
                    pushReceiveTime = time;
                    showTimeSection(pushReceiveTime);
                    savePushTime();
                } else {
                    String strTip = BusinessErrorTip.getErrorTip(msg.arg1, UniGeneralSettingActivity.this);
                    showToast(strTip);
                }
            }
        });
    }

    /**
     * 显示时间段
     */
    public void showTimeSection(String period) {
        String startTimeStr = "00:00";
        String endTimeStr = "23:59";
        String nextDayStr = "";

        // A string without "-" falls back to showing 00:00-23:59. Otherwise the next-day label
        // goes before the end time when the period crosses midnight: "22:00-07:00" shows as
        // "22:00-" + next_day + "07:00".
        if (period.contains("-")) {
            String[] periodStr = period.split("-");
            startTimeStr = periodStr[0];
            endTimeStr = periodStr[1];
            boolean nextDay = isCrossDay(startTimeStr, endTimeStr);
            if (nextDay) {
                nextDayStr = getResources().getString(R.string.next_day);
            }
        }

        String displayStr = startTimeStr + "-" + nextDayStr + endTimeStr;
        timeSectionValue.setText(displayStr);
    }

    /**
     * 判断是否是跨天
     */
    public boolean isCrossDay(String startTimeStr, String endTimeStr) {
        // Expects "HH:mm" on both sides.
        String[] startTimes = startTimeStr.split(":");
        String[] endTimes = endTimeStr.split(":");

        int startHours = Integer.parseInt(startTimes[0]);
        int startMin = Integer.parseInt(startTimes[1]);
        int endHours = Integer.parseInt(endTimes[0]);
        int endMin = Integer.parseInt(endTimes[1]);

        // 结束时间早于开始时间
        if (startHours > endHours) {
            // Equal times count as crossing: 08:00-08:00 returns true, because 0 >= 0 on the
            // minutes. 09:15-09:30 returns false.
            return true;
        } else if (startHours == endHours && startMin >= endMin) {
            return true;
        } else {
            return false;
        }
    }

    private void savePushTime() {
        //保存推送时间段
        long userId = ProviderFactory.getUserProvider().getUserId();
        // The key carries the user id, so each account keeps its own period; mContext comes from
        // the base activity.
        PreferencesHelper.getInstance(mContext)
                .set("msg_push_time" + userId, pushReceiveTime);
    }


    private void closeActivity() {
        finish();
    }

    private void toggleAutoPlayback(View v) {
        // The switch's selected state is flipped first, then the new value is stored in
        // GeneralConfig; the other two toggles work the same way.
        autoPlaybackSwitch.setSelected(!autoPlaybackSwitch.isSelected());
        GeneralConfig.getInstance(this).setAutoPlayback(autoPlaybackSwitch.isSelected());
    }

    private void togglePictureInPicture() {
        pictureInPictureSwitch.setSelected(!pictureInPictureSwitch.isSelected());
        GeneralConfig.getInstance(this).setPictureInPicture(pictureInPictureSwitch.isSelected());
    }

    private void toggleRemind() {
        // The switch is disabled until the server answers, so repeated taps cannot send
        // overlapping requests. The callback re-enables it unless the activity is finishing.
        remindSwitch.setEnabled(false);
        // The requested state is the opposite of the current selection. The switch itself flips
        // only after a successful save.
        saveSubscribeState(!remindSwitch.isSelected());
    }

    private void toggleMemoryPlayback(View v) {
        memoryPlaybackSwitch.setSelected(!memoryPlaybackSwitch.isSelected());
        GeneralConfig.getInstance(this).setMemoryPlay(memoryPlaybackSwitch.isSelected());
    }

    private void openDefaultPreview() {
        startActivity(new Intent(UniGeneralSettingActivity.this, UniDefaultPreviewActivity.class));
    }

    private void updateRemindSwitch(boolean enabled) {
        remindSwitch.setSelected(enabled);
        // The quiet-period container is shown only while reminders are on.
        if (enabled) {
            disturbMessageRemindContainer.setVisibility(View.VISIBLE);
        } else {
            disturbMessageRemindContainer.setVisibility(View.GONE);
        }
    }

    private void showPeriodSelectDialog(int beginHour, int beginMinute, int endHour, int endMinute, PeriodSelectDialog.PeriodSelectListener listener) {

        // A new dialog is built for each open; the field holds only the latest one.
        periodSelectDialog = new PeriodSelectDialog();
        periodSelectDialog.setPeriodSelectListener(listener);
        Bundle bundle = new Bundle();
        // The dialog receives its starting period through these argument keys.
        bundle.putInt("BEGIN_HOUR", beginHour);
        bundle.putInt("BEGIN_MINUTE", beginMinute);
        bundle.putInt("END_HOUR", endHour);
        bundle.putInt("END_MINUTE", endMinute);
        periodSelectDialog.setArguments(bundle);
        periodSelectDialog.show(getSupportFragmentManager(), "MessagePushTimeSelectDialog");
    }

    private void saveSubscribeState(final boolean isSubscribeMessageState) {
        showProgressDialog(com.mm.android.direct.toughdogphone.R.layout.common_progressdialog_layout);
        // Status 1 or 0 is sent with the current period, which is still null if no period was ever
        // loaded.
        ProviderFactory.getPushConfigProvider().queryAlarm(isSubscribeMessageState ? 1 : 0, pushReceiveTime, new LCBusinessHandler(getApplicationContext()) {
            @Override
            public void handleBusiness(Message msg) {
                if (UniGeneralSettingActivity.this.isFinishing()) {
                    return;
                }

                hideProgressDialog();
                // Re-enabled on both success and failure, undoing the disable in toggleRemind.
                remindSwitch.setEnabled(true);
                if (msg.what == 1 && msg.arg1 == 0) {
                    //保存订阅状态成功
                    boolean state = (boolean) msg.obj;
                    LogUtil.d(TAG, "setSubscribeState isSubscribeMessageState" + ":" + isSubscribeMessageState + "--" + "state:" + state);
                    if (state) {
                        // Flipping the current selection gives isSubscribeMessageState, since
                        // toggleRemind built the request from the negated selection.
                        updateRemindSwitch(!remindSwitch.isSelected());
                        messageRemindEnabled = isSubscribeMessageState;
                        // The provider's alarm setting is kept in step with the newly confirmed
                        // reminder state.
                        ProviderFactory.getPushConfigProvider().setAllAlarmsEnabled(messageRemindEnabled);
                        disturbMessageRemindContainer.setVisibility(messageRemindEnabled
                                ? View.VISIBLE
                                : View.GONE);
                    }
                } else {
                    // Error code 60005 shows the generic save-failed message instead of a
                    // BusinessErrorTip text.
                    if (msg.arg1 == 60005) {
                        showToast(getResources().getString(R.string.common_msg_save_cfg_failed));
                    } else {
                        String strTip = BusinessErrorTip.getErrorTip(msg.arg1, UniGeneralSettingActivity.this);
                        showToast(strTip);
                    }
                }
            }
        });
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with registerLogoutReceiver in onCreate.
        unregisterLogoutReceiver();
    }
}
