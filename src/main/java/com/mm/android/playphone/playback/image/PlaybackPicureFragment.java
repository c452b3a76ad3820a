/*
 * Shows picture playback in one large source window and three small gesture windows, sized from
 * the screen orientation, with a portrait and a landscape bottom control bar that both receive the
 * same time range, play time and playing state. initView reads the arguments, measures the
 * display, then builds the title, source windows, control bars and snapshot thumbnail before
 * sizing everything; initData later hands the arguments to the presenter. The presenter drives the
 * screen through the SnapshotContract.View2 callbacks, several of which post their work with
 * runOnUiThread. The presenter's window index (0 for the source window, 1 to 3 for the small
 * windows) is state shared with selectItem and setSnapshotEnabled, which use it to pick the
 * highlighted background.
 */
package com.mm.android.playphone.playback.image;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.company.NetSDK.NET_TIME;
import com.mm.android.mobilecommon.mvp.BaseMvpFragment;
import com.mm.android.mobilecommon.utils.AnimatorUtil;
import com.mm.android.mobilecommon.utils.UIUtils;
import com.mm.android.mobilecommon.widget.CommonTitle;
import com.mm.android.mobilecommon.widget.CornerRectImageView;
import com.mm.android.playmodule.R;
import com.mm.android.playmodule.helper.PlayHelper;
import com.mm.android.playmodule.mvp.contract.SnapshotContract;
import com.mm.android.playmodule.mvp.presenter.PlaybackPicturePresenter;
import com.mm.android.playmodule.views.GestureImageView;
import com.mm.android.playmodule.views.popwindow.PopWindowFactory;
import com.mm.android.playphone.playback.image.controlviews.PicPBBottomControlView;
import com.mm.android.playphone.playback.image.controlviews.land.PicPBBottomControlViewHor;
import com.mm.android.cloud2.ProviderFactory;

import java.util.ArrayList;

public class PlaybackPicureFragment<T extends PlaybackPicturePresenter> extends
        BaseMvpFragment<T> implements View.OnClickListener, CommonTitle.OnTitleClickListener, SnapshotContract.View2,
        GestureImageView.OnGestureClickListener {
    private LinearLayout sourceParent;

    private ImageView sourceImage;

    private GestureImageView gestureSourceImage;

    private TextView smartPicText;

    /**
     * Width of one grid cell, set by updateLayoutForOrientation and read by showSnapshotIndex; it
     * stays zero until that first runs.
     */
    private int itemWidth;

    private int itemHeight;

    private CornerRectImageView snapPicture;

    PicPBBottomControlView bottomControlView;

    PicPBBottomControlViewHor landBottomControlView;

    /**
     * Set from the display metrics in initView and afterwards from the configuration in
     * onConfigurationChanged; it picks which control bar is visible and how cells are sized.
     */
    boolean portrait;

    /**
     * Read from the "fromIndex" argument; it decides whether the title is shown, whether it has a
     * right icon and whether back finishes the activity or pops the back stack.
     */
    private boolean fromIndex;

    private PopWindowFactory popWindowFactory;

    private CommonTitle title;

    /**
     * Parallel to gestureIds, gestureParents and gestureImages: entry i in each belongs to the
     * same small window, which the presenter numbers as window index i + 1.
     */
    private static final int[] gestureParentIds = { R.id.gesture1_parent,
            R.id.gesture2_parent, R.id.gesture3_parent };

    private static final int[] gestureIds = { R.id.gesture1,
            R.id.gesture2, R.id.gesture3 };

    private LinearLayout[] gestureParents = new LinearLayout[3];

    private GestureImageView[] gestureImages = new GestureImageView[3];

    /**
     * Arguments are attached only when a bundle is given.
     */
    public static PlaybackPicureFragment newInstance(Bundle bundle) {
        PlaybackPicureFragment fragment = new PlaybackPicureFragment();

        if (bundle != null) {
            fragment.setArguments(bundle);
        }
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater,
                             @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.play_playback_pic_fragment,
                container, false);

    }

    @Override
    protected void initView(View contentView) {
        // Read before initTitle because the title's icons and visibility depend on it.
        fromIndex = (getArguments().getBoolean("fromIndex", false));
        popWindowFactory = new PopWindowFactory();
        DisplayMetrics metrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int width = metrics.widthPixels;
        int height = metrics.heightPixels;

        // A square display counts as portrait because the test is width <= height.
        portrait = (width <= height);

        initTitle(contentView);

        initSourceViews(contentView);

        initBottomControls(contentView);

        initSnapPicture(contentView);

        // Runs last because it resizes every window and sets the visibility of the title and of
        // both control bars, so all of them must already be found.
        updateLayoutForOrientation();
    }

    private void initTitle(View contentView) {
        title = (CommonTitle) contentView.findViewById(R.id.title);
        int leftRes = R.drawable.title_btn_back;
        // A right resource of 0 leaves the title without a right icon when not opened from the
        // index.
        int rightRes = fromIndex ? R.drawable.title_dev_list_btn : 0;
        title.initView(leftRes, rightRes, R.string.fun_pic_playback);
        title.setVisibleRight(View.VISIBLE);
        title.setOnTitleClickListener(this);
        title.setVisibility(fromIndex ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onCommonTitleClick(int id) {
        // Id 0 leaves the screen, finishing the activity when it was opened with fromIndex and
        // otherwise popping the back stack; id 2 opens the picture chooser; every other id is
        // ignored.
        switch (id) {
            case 0:
                if (fromIndex) {
                    getActivity().finish();
                } else {
                    getFragmentManager().popBackStack();
                }
                break;
            case 2:
                showPictureChooser();
                break;
        }
    }

    @Override
    public void onResume() {
        sourceImage.invalidate();
        gestureSourceImage.invalidate();
        super.onResume();
    }

    @Override
    public void onStop() {
        // The presenter is only asked to stop for refresh when a window has been opened.
        if (mPresenter.getWinState() != PlaybackPicturePresenter.WinState.notOpen){
            mPresenter.stopForRefresh();
        }
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        // Playback stops when the view goes away; the presenter itself is released later in
        // onDestroy.
        mPresenter.stopPlay(false);
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        mPresenter.release();
        super.onDestroy();
    }

    private void initBottomControls(View contentView) {
        View rootView = contentView.findViewById(R.id.root);
        bottomControlView = (PicPBBottomControlView) contentView.findViewById(R.id.bottom_control_view);
        bottomControlView.setPresenter(mPresenter);
        // Both bars share one PopWindowFactory and anchor their pop-up windows at the root view.
        bottomControlView.initPopWindow(getActivity(), popWindowFactory, rootView);

        landBottomControlView = (PicPBBottomControlViewHor) contentView.findViewById(R.id.land_bottom_control_view);
        landBottomControlView.setPresenter(mPresenter);
        landBottomControlView.initPopWindow(getActivity(), popWindowFactory, rootView);
    }

    private void initSnapPicture(View contentView) {
        snapPicture = (CornerRectImageView) contentView.findViewById(R.id.snap_picture);
        snapPicture.setVisibility(View.INVISIBLE);
        snapPicture.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only ACTION_DOWN acts: it stops the save animation, restores full opacity and
                // opens the local files; returning true consumes every touch event on the
                // thumbnail.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    AnimatorUtil.stopSaveFileAnimator();
                    snapPicture.setAlpha(1.0f);
                    ProviderFactory.getDMSSCompatibleProvider().openLocalFiles(getActivity(), false);
                }
                return true;
            }
        });
    }

    private void updateLayoutForOrientation() {
        DisplayMetrics metrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int width = metrics.widthPixels;
        int height = metrics.heightPixels;
        if (getResources() == null) {
        } else {
            if (portrait) {
                getActivity().getWindow().clearFlags(
                        WindowManager.LayoutParams.FLAG_FULLSCREEN);
                // Portrait cells are half the screen width at a 4:3 ratio, e.g. a 1080x1920
                // display gives 540x405.
                itemWidth = width / 2;
                itemHeight = (int) (itemWidth * 0.75f);
                landBottomControlView.setVisibility(View.GONE);
                bottomControlView.setVisibility(View.VISIBLE);
                title.setVisibility(fromIndex ? View.VISIBLE : View.GONE);
            } else {
                getActivity().getWindow().setFlags(
                        WindowManager.LayoutParams.FLAG_FULLSCREEN,
                        WindowManager.LayoutParams.FLAG_FULLSCREEN);
                // Landscape cells are a quarter of the screen, e.g. a 1920x1080 display gives
                // 960x540.
                itemHeight = height / 2;
                itemWidth = width / 2;
                landBottomControlView.setVisibility(View.VISIBLE);
                bottomControlView.setVisibility(View.GONE);
                landBottomControlView.showTemporarily();
                title.setVisibility(View.GONE);
            }
        }
        // Index -1 resizes the source window first, then 0 to 2 resize the small windows with the
        // new cell size.
        for (int i = -1; i < 3; ++i) {
            showSnapshotIndex(i);
        }
    }

    private void initSourceViews(View contentView) {
        sourceParent = (LinearLayout) contentView.findViewById(R.id.source_parent);
        sourceParent.setBackgroundResource(R.drawable.livepreview_body_videobg_n);

        sourceImage = (ImageView) contentView.findViewById(R.id.source);
        sourceImage.setOnClickListener(this);

        // Push device types start with an empty source image.
        if (mPresenter.getPlayDeviceType().equals(PlayHelper.PlayDeviceType.alarmbox_push) || mPresenter.getPlayDeviceType().equals(PlayHelper.PlayDeviceType.common_push))
        {
            sourceImage.setImageBitmap(null);
        }

        gestureSourceImage = (GestureImageView) contentView.findViewById(R.id.source_img);
        gestureSourceImage.setOnGestureClickListener(this);

        RelativeLayout smartPicTextParent = contentView.findViewById(R.id.smartpic_text_back);
        smartPicText = (TextView) smartPicTextParent.findViewById(R.id.smartpic_text);

        for (int i = 0; i < 3; ++i) {
            gestureParents[i] = (LinearLayout) contentView.findViewById(gestureParentIds[i]);
            gestureParents[i].setOnClickListener(this);
            gestureImages[i] = (GestureImageView) contentView.findViewById(gestureIds[i]);
            gestureImages[i].setOnGestureClickListener(this);
            // itemWidth and itemHeight are still zero here, so the real sizes come from
            // updateLayoutForOrientation, which initView calls afterwards.
            showSnapshotIndex(i);
        }
        showSnapshotIndex(-1);
    }



    /**
     * Exactly one of the two source views is visible: the gesture view when true, the plain image
     * view when false.
     */
    private void setSourceVisible(boolean visible) {
        if (visible) {
            gestureSourceImage.setVisibility(View.VISIBLE);
            sourceImage.setVisibility(View.GONE);
        } else {
            gestureSourceImage.setVisibility(View.GONE);
            sourceImage.setVisibility(View.VISIBLE);
        }
    }

    // index -1 is the main source window, 0..2 are the small gesture windows
    @Override
    public void showSnapshotIndex(final int index) {
        // Index -1 lays out the source window: when the presenter reports sound enabled it spans
        // two cells each way and the small windows are hidden, otherwise it takes one cell and the
        // three small windows are shown beside it.
        if (index == -1) {
            Bitmap bitmap = mPresenter.getBitmap();
            RelativeLayout.LayoutParams parentLp =
                    (RelativeLayout.LayoutParams) sourceParent.getLayoutParams();
            LinearLayout.LayoutParams lp =
                    (LinearLayout.LayoutParams) sourceImage.getLayoutParams();
            if (mPresenter.isSoundEnabled()) {
                // With 540x405 cells the source window becomes 1080x810 and its image 1076x806.
                parentLp.width = itemWidth * 2;
                parentLp.height = itemHeight * 2;

                sourceParent.setLayoutParams(parentLp);

                // The image is 4 px smaller than its parent in each direction so the parent's
                // background shows around it as a frame.
                lp.width = parentLp.width - 4;
                lp.height = parentLp.height - 4;
                if (bitmap != null) {
                    // Both source views are cleared first and the bitmap is set again only if it
                    // is not recycled, so a recycled bitmap is never handed to a view.
                    sourceImage.setImageBitmap(null);
                    gestureSourceImage.setBitmap(null);
                    if (!bitmap.isRecycled()) {
                        sourceImage.setImageBitmap(bitmap);
                        gestureSourceImage.setBitmap(bitmap);
                    }
                }

                for (int i = 0; i < 3; ++i) {
                    gestureParents[i].setVisibility(View.GONE);
                    gestureImages[i].setVisibility(View.GONE);
                }
            }
            else
            {
                parentLp.width = itemWidth;
                parentLp.height = itemHeight;

                sourceParent.setLayoutParams(parentLp);

                lp.width = parentLp.width - 4;
                lp.height = parentLp.height - 4;

                if (bitmap != null) {
                    sourceImage.setImageBitmap(null);
                    gestureSourceImage.setBitmap(null);
                    if (!bitmap.isRecycled()) {
                        sourceImage.setImageBitmap(bitmap);
                        gestureSourceImage.setBitmap(bitmap);
                        setSourceVisible(true);
                    }
                }
                for (int i = 0; i < 3; ++i) {
                    gestureParents[i].setVisibility(View.VISIBLE);
                    gestureImages[i].setVisibility(View.VISIBLE);
                    // The small windows receive the same bitmap as the source window, and get a
                    // background colour only while resources are available.
                    if (bitmap != null && !bitmap.isRecycled()) {
                        gestureImages[i].setBitmap(bitmap);
                        if (getResources() != null) {
                            gestureImages[i].setBackgroundColor(getResources().getColor(
                                    R.color.color_common_main_text));
                        }
                    }
                }
            }
            sourceImage.setLayoutParams(lp);
            sourceImage.setScaleType(ImageView.ScaleType.CENTER);
            // Bounds adjustment is on only while a usable bitmap is displayed, and off for the
            // centered placeholder icons.
            if (bitmap != null && !bitmap.isRecycled()) {
                sourceImage.setAdjustViewBounds(true);
            } else {
                sourceImage.setAdjustViewBounds(false);
            }
            sourceImage.invalidate();

        } else {
            // Indexes 0 to 2 size one small window to exactly one cell, again with its image 4 px
            // smaller than the parent.
            RelativeLayout.LayoutParams parentLp =
                    (RelativeLayout.LayoutParams) gestureParents[index].getLayoutParams();
            LinearLayout.LayoutParams lp =
                    (LinearLayout.LayoutParams) gestureImages[index].getLayoutParams();

            parentLp.width = itemWidth;
            parentLp.height = itemHeight;
            gestureParents[index].setLayoutParams(parentLp);

            lp.width = parentLp.width - 4;
            lp.height = parentLp.height - 4;
            gestureImages[index].setLayoutParams(lp);

            // The small window is made visible only in the grid mode; in the single large mode its
            // visibility is left unchanged.
            if (!mPresenter.isSoundEnabled()) {
                gestureParents[index].setVisibility(View.VISIBLE);
                gestureImages[index].setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void showBitmapFlag(final Bitmap bitmap, final boolean pause) {
        // Returns quietly when the fragment is detached; the work is posted with runOnUiThread so
        // it runs on the UI thread whatever thread the presenter calls from.
        if (getActivity() == null) {
            return;
        }
        getActivity().runOnUiThread(new Runnable() {

            @Override
            public void run() {
                sourceParent.invalidate();
                if (!bitmap.isRecycled()) {
                    sourceImage.setImageBitmap(bitmap);
                    gestureSourceImage.setBitmap(bitmap);
                    setSourceVisible(true);
                }
                sourceImage.setBackgroundResource(R.drawable.livepreview_body_videobg_n);
                sourceImage.setAdjustViewBounds(true);
                // When pause is true the small windows keep their previous images and only the
                // source window is refreshed.
                if (!pause) {
                    for (int i = 0; i < 3; ++i) {
                        if (!bitmap.isRecycled()) {
                            gestureImages[i].setBitmap(bitmap);
                            gestureImages[i].setBackgroundResource(R.drawable.livepreview_body_videobg_n);
                        }
                    }
                }
            }
        });
    }

    @Override
    public void showSnapshotRanges(NET_TIME beginTime, NET_TIME endTime,
                           ArrayList<Pair<NET_TIME, NET_TIME>> timeSegments) {
        // Both bars are updated so switching orientation shows the same range without reloading.
        bottomControlView.updateTimeRange(beginTime, endTime, timeSegments);
        landBottomControlView.updateTimeRange(beginTime, endTime, timeSegments);
    }

    @Override
    public void showSnapshotText(final int type, final int errorCode, final String errorString) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Each type code picks a reaction: 0 shows the given text, 1 toasts no record and
                // stops, 2 toasts and shows a download failure and stops, 3 toasts the provider's
                // message for errorCode and stops, 4, 5 and 7 stop and show a fixed message, 6
                // disables the snapshot controls, and other codes do nothing.
                switch (type)
                {
                    case 0:
                        smartPicText.setText(errorString);
                        break;
                    case 1:
                        showToastInfo(R.string.pb_no_record, Toast.LENGTH_SHORT);
                        mPresenter.stopPlay(false);
                        break;
                    case 2:
                        showToastInfo(R.string.local_file_clould_download_failed, Toast.LENGTH_SHORT);
                        smartPicText.setText(R.string.local_file_clould_download_failed);
                        mPresenter.stopPlay(true);
                        break;
                    case 3:
                        String message = ProviderFactory.getDMSSMainProvider().getErrorMessage(getActivity(), errorCode, "");
                        showToastInfo(message, Toast.LENGTH_SHORT);
                        mPresenter.stopPlay(true);
                        break;
                    case 4:
                        mPresenter.stopPlay(false);
                        smartPicText.setText(R.string.push_chn_not_exist);
                        break;
                    case 5:
                        mPresenter.stopPlay(true);
                        smartPicText.setText(R.string.dev_state_disconnected);
                        break;
                    case 6:
                        setSnapshotEnabled(false);
                        break;
                    case 7:
                        mPresenter.stopPlay(false);
                        smartPicText.setText(R.string.common_msg_no_permission);
                        break;
                    default:
                        break;
                }
            }
        });
    }

    @Override
    public void showSnapshotTime(NET_TIME currentTime) {
        // A null time is ignored, leaving both bars at their last time.
        if (currentTime != null) {
            bottomControlView.updatePlayTime(currentTime);
            landBottomControlView.updatePlayTime(currentTime);
    }
    }

    @Override
    public void setSnapshotVisible(final boolean playing) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                bottomControlView.setPlaying(playing);
                landBottomControlView.setPlaying(playing);
            }
        });
    }

    @Override
    protected void initPresenter() {
        // The presenter is created as the base presenter type and cast to T.
        mPresenter = (T) new PlaybackPicturePresenter(this);
    }

    @Override
    protected void initData() {
        Bundle bundle = getArguments();
        // A missing or empty bundle is skipped, so the presenter receives no data.
        if (bundle != null && !bundle.isEmpty()) {
            mPresenter.dispatchBundleData(bundle);
            // Push device types get an empty source image, a disabled close button on the portrait
            // bar and a scheduled hide of the landscape bar.
            if (mPresenter.getPlayDeviceType() == PlayHelper.PlayDeviceType.alarmbox_push || mPresenter.getPlayDeviceType() == PlayHelper.PlayDeviceType.common_push)
            {
                sourceImage.setImageBitmap(null);
                bottomControlView.disableCloseButton();
                landBottomControlView.scheduleHide();
            }
            // getBoolean returns false when the key is absent, so the home icon is used only when
            // the flag is set.
            if (bundle.getBoolean("from_home_page")){
                title.setIconLeft(R.drawable.common_nav_home_selector);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 120 with RESULT_OK is handled; the returned extras are dispatched to
        // the presenter the same way initData dispatches the arguments.
        if(120 == requestCode && Activity.RESULT_OK == resultCode){
            Bundle bundle = data.getExtras();
            if(bundle != null && !bundle.isEmpty()){
                mPresenter.dispatchBundleData(bundle);
        }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Any orientation other than landscape or portrait keeps the previous value, but the
        // layout is still recomputed.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            portrait = false;
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            portrait = true;
            // The landscape bar is hidden at once before updateLayoutForOrientation sets it to
            // GONE.
            landBottomControlView.hideImmediately();
        }
        updateLayoutForOrientation();
    }

    @Override
    public void onClick(View v) {
        // Returns early when UIUtils reports a fast double click with 200 as the interval.
        if (UIUtils.isFastDoubleClick(200)) {
            return;
        }
        int id = v.getId();
        // Source and small-window parent clicks are handled in order: a finished playback replays,
        // a refresh state reloads, the source image opens the chooser for non-push devices that
        // are not connected, and a parent click selects that window.
        if (id == R.id.source
                || id == R.id.gesture1_parent
                || id == R.id.gesture2_parent
                || id == R.id.gesture3_parent) {
            if (id == R.id.source && mPresenter.getWinState() == PlaybackPicturePresenter.WinState.playFinish) {
                mPresenter.replay();
                if (!portrait) {
                    landBottomControlView.show();
                }
            } else if (id == R.id.source && mPresenter.getWinState() == PlaybackPicturePresenter.WinState.refresh) {
                mPresenter.reload();
            } else if (v instanceof ImageView) {
                if (mPresenter.getPlayDeviceType() != PlayHelper.PlayDeviceType.alarmbox_push && mPresenter.getPlayDeviceType() != PlayHelper.PlayDeviceType.common_push && !mPresenter.isConnected())
                {
                    showPictureChooser();
                }
            } else {
                selectItem(v, false);
            }
        } else if (id == R.id.gesture1
                || id == R.id.gesture2
                || id == R.id.gesture3
                || id == R.id.source_img) {
            // These ids select with changeBackground true; source_img matches none of the targets
            // in selectItem, so for it only the landscape bar is shown.
            selectItem(v, true);
        }
    }

    /**
     * Highlights the clicked small window and resets the previously selected one. For example,
     * with window index 2 a click on the first parent highlights gestureParents[0], resets
     * gestureParents[1] and sets the index to 1; clicking the already selected window changes
     * nothing. When the previous index was 0, the source parent is reset, but only if
     * changeBackground is true.
     */
    private void selectItem(View v, boolean changeBackground) {
        for (int i = 0; i < 3; ++i) {
            View targetView = gestureParents[i];
            if (changeBackground) {
                targetView = gestureImages[i];
            }
            if (v == targetView
                    && mPresenter.getWindowIndex() != (i + 1)) {
                gestureParents[i].setBackgroundResource(R.drawable.livepreview_body_videobg_h);
                if (mPresenter.getWindowIndex() != 0) {
                    gestureParents[mPresenter.getWindowIndex() - 1].setBackgroundResource(R.drawable.livepreview_body_videobg_n);
                } else if (changeBackground) {
                    sourceParent.setBackgroundResource(R.drawable.livepreview_body_videobg_n);
                }
                mPresenter.setWindowIndex(i + 1);
            }
        }
        if (!portrait) {
            landBottomControlView.show();
        }
    }

    @Override
    public void showBitmap(Bitmap bitmap) {
        sourceImage.setImageBitmap(bitmap);
        gestureSourceImage.setBitmap(bitmap);
    }

    public void showPictureChooser() {
        ArrayList<Integer> filterViews = new ArrayList<>();
        // Opens the channel list with an empty filter list and the "singleopen_pic" tag.
        ProviderFactory.getDMSSMainProvider().goChannelList(this, filterViews, "singleopen_pic", true);
    }

    @Override
    public void setSnapshotEnabled(final boolean enabled) {
        // Resets both bars, clears both source views, shows the plain image view with a
        // placeholder icon and clears all small windows, then highlights the parent matching the
        // presenter's window index.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (enabled) {
                    smartPicText.setText("");
                }
                bottomControlView.resetPlayback(enabled, false);
                landBottomControlView.resetPlayback(enabled, false);
                sourceImage.setImageBitmap(null);
                gestureSourceImage.setBitmap(null);
                setSourceVisible(false);
                // The placeholder is the replay icon after playback finished, the refresh icon in
                // the refresh state, and otherwise the add-device icon for non-push devices.
                if (mPresenter.getWinState() == PlaybackPicturePresenter.WinState.playFinish) {
                    sourceImage.setImageResource(R.drawable.livepreview_body_replay_n);
                } else if (mPresenter.getWinState() == PlaybackPicturePresenter.WinState.refresh) {
                    sourceImage.setImageResource(R.drawable.livepreview_body_refresh_n);
                } else if (mPresenter.getPlayDeviceType() != PlayHelper.PlayDeviceType.alarmbox_push && mPresenter.getPlayDeviceType() != PlayHelper.PlayDeviceType.common_push)
                {
                    sourceImage.setImageResource(R.drawable.livepreview_window_adddevice_n);
                }
                // When enabled for non-push devices the add-device icon replaces whatever
                // placeholder was chosen above.
                if (enabled && mPresenter.getPlayDeviceType() != PlayHelper.PlayDeviceType.alarmbox_push && mPresenter.getPlayDeviceType() != PlayHelper.PlayDeviceType.common_push)
                {
                    sourceImage.setImageResource(R.drawable.livepreview_window_adddevice_n);
                }
                sourceImage.setBackgroundResource(R.drawable.livepreview_body_videobg_n);
                for (int i = 0; i < 3; ++i) {
                    gestureImages[i].setBitmap(null);
                    // Window index 0 means the source window is selected, so no small window is
                    // highlighted.
                    if (i == (mPresenter.getWindowIndex() - 1)) {
                        gestureParents[i].setBackgroundResource(R.drawable.livepreview_body_videobg_h);
                    } else {
                        gestureParents[i].setBackgroundResource(R.drawable.livepreview_body_videobg_n);
                    }
                }
                sourceImage.setScaleType(ImageView.ScaleType.CENTER);
                sourceImage.setAdjustViewBounds(false);
            }
        });
    }

    @Override
    public void setSnapshotState(boolean start, int stateIndex) {
        // stateIndex indexes gestureImages directly, so it must be 0 to 2; true zooms that window
        // out and false zooms it in.
        if (start){
            gestureImages[stateIndex].zoomOut();
        }else {
            gestureImages[stateIndex].zoomIn();
        }
    }

    @Override
    public void showSnapshotPath(String filePath) {
        // Returns when the thumbnail or activity is missing or the path is empty; otherwise the
        // save animation starts from the source window's current position and size.
        if (snapPicture == null || getActivity() == null || TextUtils.isEmpty(filePath)) {
            return;
        }
        AnimatorUtil.saveFileAnimator(getActivity(), filePath, snapPicture, sourceParent.getX(), sourceParent.getY(), sourceParent.getWidth(), sourceParent.getHeight());
    }
}
