/*
 * A draggable floating video window that holds one PlayWindow bound to a PlaySoundPresenter and
 * answers that presenter's view callbacks. Construction inflates the layout, finds the PlayWindow,
 * builds the presenter and registers on the default EventBus. Password confirmations and password
 * changes arrive as PlayEvents and are passed on to the presenter and to PlayHelper. Play results
 * come back through showWindowPair, showWindowText and showWindowExtras, which post their view
 * updates to a Handler. Touches are tracked in onInterceptTouchEvent: each move relocates the view
 * with layout(), and release commits the position into margins and, after a drag, slides the
 * window to the nearer side edge; detaching stops the presenter and unregisters once.
 */
package com.mm.android.playphone.views;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.fragment.app.DialogFragment;

import com.android.dahua.dhplaycomponent.camera.PBCamera.DirectPBCamera;
import com.android.dahua.dhplaycomponent.camera.RTCamera.DirectRTCamera;
import com.android.dahua.dhplaycomponent.windowcomponent.window.CellWindow;
import com.android.dahua.dhplaycomponent.windowcomponent.window.PlayWindow;
import com.mm.android.cloud2.ProviderFactory;
import com.mm.android.dahua.utility.LogHelper;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.eventbus.event.BaseEvent;
import com.mm.android.mobilecommon.utils.LogUtil;
import com.mm.android.mobilecommon.utils.MD5Helper;
import com.mm.android.mobilecommon.utils.UIUtils;
import com.mm.android.playmodule.PlayModuleResources;
import com.mm.android.playmodule.dipatcher.WindowOperationDispatcher;
import com.mm.android.playmodule.event.PlayEvent;
import com.mm.android.playmodule.helper.PlayHelper;
import com.mm.android.playmodule.helper.WindowInfo;
import com.mm.android.playmodule.mvp.contract.ChannelListContract;
import com.mm.android.playmodule.mvp.presenter.PlaySoundPresenter;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The Class FloatPlayWindow.
 *
 * @param <T> the generic type
 */
public class FloatPlayWindow<T extends PlaySoundPresenter> extends RelativeLayout implements
        ChannelListContract.View2 {

    /**
     * The small width.
     */
    public static int smallWidth = 160;
    /**
     * The small height.
     */
    public static int smallHeight = 90;
    /**
     * The fullscreen width.
     */
    public static int fullscreenWidth = 320;
    /**
     * The fullscreen height.
     */
    public static int fullscreenHeight = 180;
    /**
     * The dialog.
     */
    DialogFragment dialog;
    private final String TAG = FloatPlayWindow.class.getSimpleName();
    private Context context;
    /**
     * Set on release when the pointer ended more than 50 px from its down point on either axis; it
     * is the return value of onInterceptTouchEvent and is reset on each down.
     */
    private boolean moved = false;
    /**
     * Raw screen coordinates of the down event, used only for the 50 px drag test on release.
     */
    private int downX;
    private int downY;
    /**
     * Raw coordinates of the previous event; each move shifts the view by the difference from
     * these, then overwrites them.
     */
    private int lastX;
    private int lastY;
    /**
     * Window height in pixels from initViews (fullscreenHeight dp on a pad, smallHeight dp
     * otherwise), used by the bottom clamps while dragging.
     */
    private int windowHeight;
    /**
     * Display size in pixels, refreshed on each down event, so a rotation between gestures is
     * picked up by the next drag.
     */
    private int screenWidth;
    private int screenHeight;
    /**
     * Smallest top the view may be dragged to, set on each down event.
     */
    private int topLimit;
    private List<Integer> channelIds;
    private PlaySoundPresenter presenter;
    /**
     * Created in initViews on the constructing thread's looper; the show* callbacks post their
     * view work to it.
     */
    private Handler handler;
    /**
     * The released.
     */
    protected boolean released;
    /**
     * The play window.
     */
    protected PlayWindow playWindow;

    /**
     * Instantiates a new float play window.
     *
     * @param context the context
     * @param attrs   the attrs
     */
    public FloatPlayWindow(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Every constructor ends in init, so EventBus registration and the presenter exist however
        // the view is created.
        init(context);
    }

    /**
     * Instantiates a new float play window.
     *
     * @param context the context
     */
    public FloatPlayWindow(Context context) {
        super(context);
        init(context);
    }

    /**
     * Instantiates a new float play window.
     *
     * @param context      the context
     * @param attrs        the attrs
     * @param defStyleAttr the def style attr
     */
    public FloatPlayWindow(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * On message event.
     *
     * @param event the event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(BaseEvent event) {
        // Only PlayEvents are handled; their code picks one of four branches, and any other code
        // is ignored.
        if (event instanceof PlayEvent) {
            String action = event.getCode();
            // The two confirm actions share the password preparation below and split afterwards;
            // matching here ignores case, while the two change actions further down are matched
            // exactly.
            if (PlayEvent.cloudPwdConfirmFloatWindowAction.equalsIgnoreCase(action) ||
                    PlayEvent.devPwdConfirmFloatWindowAction.equalsIgnoreCase(action)) {
                Bundle bundle = ((PlayEvent) event).getExtras();
                // The window index and the typed password come in the extras under integer_param
                // and Pwd; a missing index reads as 0.
                int winIndex = bundle.getInt("integer_param");
                String inputPassword = bundle.getString("Pwd");
                // cloud cameras keep the password as entered, others use its encrypted form
                String password;
                WindowInfo info = presenter.getWindowInfo(winIndex);
                if (info == null || info.getCameraType().equals(WindowInfo.CameraType.cloud)) {
                    password = inputPassword;
                } else {
                    password = MD5Helper.encryptPsk(bundle.getString("Pwd"));
                }
                // Cloud confirm stores the prepared password on the window, then hands it on
                // through PlayHelper under changePlayPskAction together with the window's device
                // id.
                if (PlayEvent.cloudPwdConfirmFloatWindowAction.equalsIgnoreCase(action)) {
                    if (info != null) {
                        if (info.getCameraType().equals(WindowInfo.CameraType.cloud)) {
                            presenter.updateWindowInfoFlag(info, password, true);
                        } else {
                            // The device id is parsed as an int here and in the branches below; a
                            // non-numeric id throws NumberFormatException.
                            presenter.updateWindowTitle(Integer.parseInt(info.getDeviceId()), password, true);
                        }
                        Bundle pskBundle = new Bundle();
                        pskBundle.putInt("integer_param", Integer.parseInt(info.getDeviceId()));
                        pskBundle.putString("string_param", password);
                        PlayHelper.startPlayerActivityWithBundle(PlayEvent.changePlayPskAction, pskBundle);
                    }
                    // The lock is hidden even when no window info exists for the index.
                    if (presenter.getWindowView(winIndex) != null) {
                        presenter.getWindowView(winIndex).setLockVisible(false);
                    }
                } else {
                    // Device confirm works with the typed password, not the prepared one.
                    if (info != null) {
                        // Direct playback or live cameras have the password handed on under
                        // changePlayPwdAction, the window renamed with it and the dialog
                        // dismissed; any other camera only has its window info updated.
                        if (info.getWindowChannelInfo().cameraParam instanceof DirectPBCamera || info.getWindowChannelInfo().cameraParam instanceof DirectRTCamera) {
                            Bundle pwdBundle = new Bundle();
                            pwdBundle.putInt("integer_param", Integer.parseInt(info.getDeviceId()));
                            pwdBundle.putString("string_param", inputPassword);
                            PlayHelper.startPlayerActivityWithBundle(PlayEvent.changePlayPwdAction, pwdBundle);
                            presenter.setWindowName(Integer.parseInt(info.getDeviceId()), inputPassword, true);
                            dialog.dismiss();
                        } else {
                            presenter.updateWindowInfo(info, inputPassword);
                        }
                    }
                }
            } else if (PlayEvent.cloudPwdConfirmResultFloatWindowAction.equalsIgnoreCase(action)) {
                Bundle bundle = ((PlayEvent) event).getExtras();
                // Only a result of 0 is acted on, and the password then comes from devPassword
                // rather than Pwd.
                int ret = bundle.getInt("result");
                if (ret == 0) {
                    int winIndex = bundle.getInt("integer_param");
                    WindowInfo info = presenter.getWindowInfo(winIndex);
                    String password = bundle.getString("devPassword");
                    Bundle pwdBundle = new Bundle();
                    pwdBundle.putInt("integer_param", Integer.parseInt(info.getDeviceId()));
                    pwdBundle.putString("string_param", password);
                    PlayHelper.startPlayerActivityWithBundle(PlayEvent.changePlayPwdAction, pwdBundle);
                    presenter.setWindowName(Integer.parseInt(info.getDeviceId()), password, true);
                }
            } else if (PlayEvent.changePlayPskAction.equals(action)) {
                Bundle bundle = ((PlayEvent) event).getExtras();
                presenter.updateWindowTitle(bundle.getInt("integer_param"), bundle.getString("string_param"), true);
            } else if (PlayEvent.changePlayPwdAction.equals(action)) {
                Bundle bundle = ((PlayEvent) event).getExtras();
                presenter.setWindowName(bundle.getInt("integer_param"), bundle.getString("string_param"), true);
            }

        }
    }

    private void init(Context context) {
        // Registration happens at most once per instance and uninit removes it; since init runs
        // only from the constructors, a view reattached after detaching stays unregistered.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        released = false;
        this.context = context;
        // The layout is inflated first because initViews looks up the PlayWindow in it and
        // initPresenter then binds that PlayWindow.
        LayoutInflater.from(context).inflate(PlayModuleResources.Layout.play_float_window, this);
        initViews();
        initPresenter();
        applyChannelIds();
    }

    private void applyChannelIds() {
        if (channelIds != null) {
            presenter.setChannels(channelIds);
        }
    }

    /**
     * Stop all.
     */
    public void stopAll() {
        // Delegates to presenter.resumePlay; no state held in this view changes.
        presenter.resumePlay();
    }

    /**
     * Start all.
     */
    public void startAll() {
        // Delegates to presenter.clearWindows.
        presenter.clearWindows();
    }

    private void initPresenter() {
        // Needs playWindow from initViews; the presenter receives this view as its callback
        // target, and the calls below run in this fixed order.
        presenter = new PlaySoundPresenter(this);
        presenter.bindWindow(1, 1, playWindow);
        presenter.release();
        presenter.swapWindows(1, -1);
    }

    /**
     * Sets the channel ids.
     *
     * @param ids the new channel ids
     */
    public void setChannelIds(List<Integer> ids) {
        // The list is kept as given; null is stored but not forwarded to the presenter.
        channelIds = ids;
        if (ids != null) {
            presenter.setChannels(ids);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Drives the whole drag: down records the start, each move repositions with layout(), and
        // up commits the position and may snap to a side.
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                moved = false;
                // Last and down positions both start at the raw screen point, so the first move's
                // offset is measured from here.
                lastX = downX = (int) ev.getRawX();
                lastY = downY = (int) ev.getRawY();
                // In portrait, off the pad edition, the top 44dp stay reserved and the
                // window cannot be dragged over them.
                if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT && !ProviderFactory.getDMSSLocalDataProvider().isPad()) {
                    topLimit = UIUtils.dip2px(context, 44.0F);
                } else {
                    topLimit = 0;
                }
                // Screen size is read once per gesture and reused by every move and by
                // animateToEdge.
                DisplayMetrics dm = context.getResources().getDisplayMetrics();
                screenWidth = dm.widthPixels;
                screenHeight = dm.heightPixels;
                break;
            case MotionEvent.ACTION_MOVE:
                // Offset since the previous event, added to the view's current edges.
                int dx = (int) ev.getRawX() - lastX;
                int dy = (int) ev.getRawY() - lastY;
                // Horizontal clamp keeps left at least 0 and right at most screenWidth. Example:
                // screenWidth 1080, width 480, left 700 and dx 20 give right 1200, so right
                // becomes 1080 and left 600.
                int left = getLeft() + dx;
                if (left < 0) {
                    left = 0;
                }
                int right = left + getWidth();
                if (right > screenWidth) {
                    right = screenWidth;
                    left = right - getWidth();
                }
                // The top is only held at topLimit here; the bottom limits are applied after it,
                // so when both bind, the bottom limit wins.
                int top = getTop() + dy;
                if (top < topLimit) {
                    top = topLimit;
                }

                int bottom = top + getHeight();
                LogUtil.d(TAG, "top:" + top + "--getHeight():" + getHeight() + "--bottom:" + bottom + "--mScreenHeight:" + screenHeight);
                if (bottom > screenHeight) {
                    bottom = screenHeight;
                    top = bottom - windowHeight;
                }
                // A further clamp leaves room for the status bar in portrait and on a pad in
                // landscape, while a phone in landscape only keeps the window on screen. Example:
                // screenHeight 2000, windowHeight 270, status bar 75 and top 1700 exceed 2000, so
                // top becomes 1655.
                if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                    // 处理竖屏 顶部，防止被statubar档住
                    if (top + windowHeight + UIUtils.getStatusBarHeight(context) > screenHeight) {
                        top = screenHeight - windowHeight - UIUtils.getStatusBarHeight(context);
                        bottom = top + windowHeight;
                    }
                } else {
                    // landspace
                    if (ProviderFactory.getDMSSLocalDataProvider().isPad()) { // landscape
                        if (top + windowHeight + UIUtils.getStatusBarHeight(context) > screenHeight) {
                            top = screenHeight - windowHeight - UIUtils.getStatusBarHeight(context);
                            bottom = top + windowHeight;
                        }
                    } else {
                        if (top + windowHeight > screenHeight) {
                            top = screenHeight - windowHeight;
                            bottom = top + windowHeight;
                        }
                    }
                }
                LogUtil.d(TAG, "layout left:" + left + "--top:" + top + "--right:" + right + "--bottom:" + bottom);
                // 根据上面计算出的偏移量对view重新布局
                layout(left, top, right, bottom);
                // Saved after layout so the next move's offset is relative to this event, not to
                // the down point.
                lastX = (int) ev.getRawX();
                lastY = (int) ev.getRawY();
                break;
            case MotionEvent.ACTION_UP:
                // layout() only holds until the parent lays out again, so on release the position
                // is written into the layout params as left and top margins, which keeps it in
                // place.
                setLayoutParams(createLayoutParams(getLeft(), getTop(), 0, 0));
                float x = ev.getRawX();
                float y = ev.getRawY();
                // More than 50 px on either axis from the down point counts as a drag. Example:
                // down at (100, 400) and up at (130, 460) give dy 60, so the window snaps to an
                // edge.
                if (Math.abs(x - downX) > 50 || Math.abs(y - downY) > 50) {
                    moved = true;
                }
                if (moved) {
                    animateToEdge();
                }
                break;
        }
        // Returning true only on the up of a drag lets children receive the gesture while it is in
        // progress and makes them get a cancel instead of the release once it has turned into a
        // drag.
        return moved;
    }

    private void initViews() {
        playWindow = (PlayWindow) findViewById(PlayModuleResources.Id.play_window_float);
        // Handler() binds to the looper of the thread that constructs the view.
        handler = new Handler();
        // Pads use the fullscreen size constants and phones the small ones, the same choice made
        // in setPlayWindowVisibility and createLayoutParams.
        if (ProviderFactory.getDMSSLocalDataProvider().isPad()) {
            windowHeight = UIUtils.dip2px(context, fullscreenHeight);
        } else {
            windowHeight = UIUtils.dip2px(context, smallHeight);
        }
    }

    public void setPlayWindowVisibility(int visibility) {
        // Sizes only the inner PlayWindow: the pad or phone size when made visible, otherwise 1 by
        // 1 dp; this view's own params are left untouched.
        playWindow.setVisibility(visibility);
        LayoutParams layoutParams;
        if (visibility == View.VISIBLE) {
            if (ProviderFactory.getDMSSLocalDataProvider().isPad()) {
                layoutParams = new LayoutParams(UIUtils.dip2px(context, fullscreenWidth), UIUtils.dip2px(context, fullscreenHeight));
            } else {
                layoutParams = new LayoutParams(UIUtils.dip2px(context, smallWidth), UIUtils.dip2px(context, smallHeight));
            }
        } else {
            layoutParams = new LayoutParams(UIUtils.dip2px(context, 1.0F), UIUtils.dip2px(context, 1.0F));
        }
        playWindow.setLayoutParams(layoutParams);
    }

    @Override
    public void showWindowPair(final int winIndex, final int errorCode) {
        LogUtil.d(TAG, "notifyPlayResult is enter winIndex:" + winIndex + "--errorCode:" + errorCode);
        // The work is posted, so it runs later on the handler's thread even when called from that
        // thread.
        handler.post(new Runnable() {

            @Override
            public void run() {
                // Any code other than 1000 clears the window's state and shows its close control;
                // setViewEnabled then receives the presenter's playing flag, though it is empty in
                // this class.
                if (presenter.getWindowView(winIndex) != null && errorCode != 1000) {
                    presenter.getWindowView(winIndex).clearState();
                    presenter.getWindowView(winIndex).setCloseVisible(true);
                }
                setViewEnabled(presenter.isPlaying());

                // Codes not listed below stop after the common step above.
                switch (errorCode) {
                    case 1000:
                        PlayHelper.WindowMode mode = presenter.getWindowMode();
                        if (mode == PlayHelper.WindowMode.ptz) {
                        }
                        break;
                    case 1001:
                        if (presenter.getWindowView(winIndex) != null) {
                            presenter.getWindowView(winIndex).startLoading();
                        }
                        // Codes 1001 and 1003 close the window and then call hideToolbar,
                        // which is a no-op here but can be overridden.
                        presenter.closeWindow(winIndex);
                        hideToolbar();
                        break;
                    // 1004 and 1005 close the window and then show its help marker.
                    case 1004:
                    case 1005:
                        presenter.closeWindow(winIndex);
                        if (presenter.getWindowView(winIndex) != null) {
                            presenter.getWindowView(winIndex).setHelpVisible(true);
                        }
                        break;
                    case 1003:
                        presenter.closeWindow(winIndex);
                        if (presenter.getWindowView(winIndex) != null) {
                            presenter.getWindowView(winIndex).startLoading();
                        }
                        hideToolbar();
                        break;
                    // 1007 and the large negative code only start loading, without closing the
                    // window.
                    case 1007:
                        if (presenter.getWindowView(winIndex) != null) {
                            presenter.getWindowView(winIndex).startLoading();
                        }
                        break;
                    case -2147483269:
                        if (presenter.getWindowView(winIndex) != null) {
                            presenter.getWindowView(winIndex).startLoading();
                        }
                        break;
                }
            }

        });
    }

    @Override
    public void hideToolbar() {

    }

    @Override
    public void showWindowText(final int winIndex, final int errorCode, final String errorInfo) {
        LogUtil.d(TAG, "notifyPlayResult is enter winIndex:" + winIndex + "--errorCode:" + errorCode + "--errorInfo:" + errorInfo);
        // This post is queued before the one made by showWindowPair below, and the handler runs
        // posts in order, so text and markers are set before the code-specific handling.
        handler.post(new Runnable() {

            @Override
            public void run() {
                if (presenter.getWindowView(winIndex) != null) {
                    // The bitrate readout is hidden in file play mode and shown otherwise.
                    if (presenter.getPlayMode() == PlayHelper.PlayMode.file) {
                        presenter.getWindowView(winIndex).setBitrateVisible(false);
                    } else {
                        presenter.getWindowView(winIndex).setBitrateVisible(true);
                    }

                    if (errorCode != 1000) {
                        presenter.getWindowView(winIndex).setHelpVisible(false);
                    }
                    presenter.getWindowView(winIndex).setToolBarText(errorInfo);
                }
                // Code 1000 removes the lock, stops loading and shows the close control.
                if (errorCode == 1000 && presenter.getWindowView(winIndex) != null) {
                    presenter.getWindowView(winIndex).setLockVisible(false);
                    presenter.getWindowView(winIndex).stopLoading();
                    presenter.getWindowView(winIndex).setCloseVisible(true);
                }
            }

        });
        showWindowPair(winIndex, errorCode);
    }

    @Override
    public void showWindowExtras(final int winIndex, final int errorCode, final Bundle bundle) {
        LogUtil.d(TAG, "notifyPlayResult is enter winIndex:" + winIndex + "--errorCode:" + errorCode + "--bundle:" + bundle);
        handler.post(new Runnable() {

            @Override
            public void run() {
                // For any code but 1000, the window is closed and reset, then its toolbar shows
                // the error message for the code joined by a dash to the deviceInfo extra; a
                // missing extra prints as null.
                if (presenter.getWindowView(winIndex) != null && errorCode != 1000) {
                    presenter.closeWindow(winIndex);
                    presenter.getWindowView(winIndex).resetAll();
                    String errorInfo = ProviderFactory.getDMSSMainProvider().getErrorMessage(ProviderFactory.getAppProvider().getContext(), errorCode, "");
                    errorInfo = errorInfo + "-" + bundle.getString("deviceInfo");
                    presenter.getWindowView(winIndex).setToolBarText(errorInfo);

                }
            }

        });
        // As in showWindowText, the common code handling is posted after this update.
        showWindowPair(winIndex, errorCode);
    }

    @Override
    public void onWindowClick(int winIndex, WindowOperationDispatcher.WinClickType winClickType) {
        // Only refresh clicks act, by selecting the clicked window; other click types are ignored.
        if (WindowOperationDispatcher.WinClickType.refresh == winClickType) {
            presenter.selectWindow(winIndex);
        }
    }

    @Override
    public void runOnUi(Runnable runnable) {
        // Runs the task at once on the calling thread; nothing is posted.
        runnable.run();
    }

    @Override
    public Context getContextInfo() {
        return context;
    }

    @Override
    public boolean isViewActive() {
        // Reports active until uninit has run.
        return !released;
    }

    @Override
    protected void onDetachedFromWindow() {
        // Detaching is the only trigger for cleanup in this class.
        super.onDetachedFromWindow();
        uninit();
        LogUtil.d(TAG, "onDetachedFromWindow is enter");
    }

    private void uninit() {
        LogUtil.d(TAG, "real uninit play:" + released);
        // The released flag makes cleanup run once, even if the view is detached again.
        if (released) {
            return;
        }

        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }

        LogHelper.i(TAG, "real uninit play", null);
        // The presenter is stopped before the onRelease hook runs, and released is set last.
        presenter.stopAll();
        onRelease();
        released = true;

    }

    /**
     * On release.
     */
    public void onRelease() {

    }

    /**
     * From here the View2 callbacks are empty, apart from isWindowZoomed answering false, so the
     * presenter's calls to them change nothing in this view.
     */
    @Override
    public void showLoading() {

    }

    @Override
    public void showEmpty() {

    }

    @Override
    public void isTouchThrottled(int winIndex) {

    }

    @Override
    public void onWindowGesture(int winIndex, MotionEvent motionevent, MotionEvent pevent, float velocityX, float velocityY) {

    }

    @Override
    public void onWindowTouch(int winIndex, MotionEvent motionEvent) {

    }

    @Override
    public void showToolbar() {

    }

    @Override
    public void hideControls() {

    }

    @Override
    public void setChannelListVisible(boolean visible) {

    }

    @Override
    public void refreshChannels() {

    }

    @Override
    public void onChannelsShown() {

    }

    @Override
    public void onChannelsHidden() {

    }

    @Override
    public void onChannelsLoaded() {

    }

    @Override
    public void onChannelsCleared() {

    }

    @Override
    public void showWindowIndex(int position) {

    }

    @Override
    public void showZoom(int winIndex, float frontValue, float behindValue) {

    }

    /**
     * Always false, so no window is treated as zoomed.
     */
    @Override
    public boolean isWindowZoomed(int winIndex, float zoomX, float zoomY) {
        return false;
    }

    @Override
    public void setTalkState(boolean acceptTalk, boolean talking, PlayHelper.TalkMode talkMode) {

    }

    @Override
    public void showWindowMode(int winIndex, int mode) {

    }

    @Override
    public void showChannelName(String url, boolean success) {

    }

    @Override
    public void showWindowSize(int index, int total) {

    }

    @Override
    public void showWindowTriple(int winIndex, int startTime, int endTime) {

    }

    @Override
    public void showWindowRect(int winIndex, int x, int y, int index) {

    }

    @Override
    public void showWindowTime(int winIndex, long time) {

    }

    @Override
    public void setLoading(boolean loading) {

    }

    /**
     * Called from showWindowPair with the presenter's playing flag but empty here; a subclass can
     * override it.
     */
    @Override
    public void setViewEnabled(boolean enable) {

    }

    @Override
    public void setChannelEnabled(int winIndex, boolean enabled) {

    }

    @Override
    public void showCellWindow(CellWindow cellWindow, String position, boolean clicked) {

    }

    @Override
    public void showLiveDevice(Device deviceInfo, int viewType) {

    }

    @Override
    public void showMessage(String info) {

    }

    @Override
    public void showProgressDialog() {

    }

    /**
     * Show progress dialog.
     *
     * @param messgae    the messgae
     * @param cancelable the cancelable
     */
    @Override
    public void showProgressDialog(String messgae, boolean cancelable) {

    }

    /**
     * Show progress dialog.
     *
     * @param messgae    the messgae
     * @param cancelable the cancelable
     */
    @Override
    public void showProgressDialog(int messgae, boolean cancelable) {

    }

    /**
     * Cancel progress dialog.
     */
    @Override
    public void cancelProgressDialog() {

    }

    /**
     * Hide progress dialog.
     */
    @Override
    public void hideProgressDialog() {

    }

    /**
     * Show toast info.
     *
     * @param info the info
     */
    @Override
    public void showToastInfo(String info) {

    }

    /**
     * Show toast info.
     *
     * @param info the info
     */
    @Override
    public void showToastInfo(int info) {

    }

    /**
     * Show toast info.
     *
     * @param info     the info
     * @param duration the duration
     */
    @Override
    public void showToastInfo(String info, int duration) {

    }


    /**
     * Show toast info.
     *
     * @param info     the info
     * @param duration the duration
     */
    @Override
    public void showToastInfo(int info, int duration) {

    }

    /**
     * Show soft key board.
     */
    @Override
    public void showSoftKeyBoard() {

    }

    /**
     * Hide soft key board.
     */
    @Override
    public void hideSoftKeyBoard() {

    }

    /**
     * 刷新视图
     */
    @Override
    public void refreshView() {

    }

    @Override
    public void refreshLive() {

    }

    @Override
    public void showWindowSpan(int winIndex, long startTime, long endTime) {

    }

    @Override
    public void showWindowList(List<Integer> windowList, String orientation) {

    }

    @Override
    public void showWindowCount(int count) {

    }

    @Override
    public void showWindowRange(int TYPE_DEFAULT, long startTime, long endTime) {

    }

    @Override
    public void setCellVisible(boolean isSingle) {

    }

    @Override
    public void setChannelListEnabled(boolean isDoingAction) {

    }

    @Override
    public void showLiveCount(int count) {

    }

    @Override
    public void showLiveIndex(int winIndex) {

    }

    @Override
    public void showLiveRange(int startTime, int endTime) {

    }

    @Override
    public void setLiveEnabled(boolean isDoingAction) {

    }

    @Override
    public void setLiveVisible(boolean isDoingAction) {

    }

    @Override
    public void setChannelState(int selectedIndex, boolean isFishEye) {

    }

    @Override
    public void setChannelActive(boolean active) {

    }

    @Override
    public void setChannelListLoading(boolean isDoingAction) {

    }

    @Override
    public void setChannelSelected(boolean active) {

    }

    @Override
    public void showChannelCount(int layoutCount) {

    }

    // consumes all touches that reach this view
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return true;
    }

    /**
     * Builds params of the pad or phone window size with the given margins; the callers pass 0 for
     * right and bottom, so only left and top place the window.
     */
    private LayoutParams createLayoutParams(int left, int top, int right, int bottom) {
        LayoutParams layoutParams;
        if (ProviderFactory.getDMSSLocalDataProvider().isPad()) { // fullscreen
            layoutParams = new LayoutParams(UIUtils.dip2px(context, fullscreenWidth),
                    UIUtils.dip2px(context, fullscreenHeight));
        } else {
            layoutParams = new LayoutParams(UIUtils.dip2px(context, smallWidth),
                    UIUtils.dip2px(context, smallHeight));
        }
        layoutParams.setMargins(left, top, right, bottom);
        return layoutParams;
    }

    // slides the window to the nearer horizontal screen edge
    private void animateToEdge() {
        // The window's centre decides the side. Example: screenWidth 1080, width 480 and left 400
        // put the centre at 640, past 540, so the target is 600; left 200 (centre 440) goes to 0.
        int left = getLeft();
        int right;
        if (left + getWidth() / 2 <= screenWidth / 2) {
            right = 0;
        } else {
            right = screenWidth - getWidth();
        }
        // The target held in right is a left margin; the animation runs the left margin from its
        // current value to it over 200 ms.
        ValueAnimator valueAnimator = ValueAnimator.ofInt(left, right);
        valueAnimator.setDuration(200);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int value = (int) animation.getAnimatedValue();
                // Each frame rebuilds the params from getTop(), so the vertical position stays
                // where release committed it.
                LayoutParams layoutParams = createLayoutParams(value, getTop(), 0, 0);
                setLayoutParams(layoutParams);
            }
        });
        valueAnimator.start();
    }
}
