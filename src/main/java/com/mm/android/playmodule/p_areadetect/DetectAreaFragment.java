/*
 * Lets the user view and edit motion-detection grid areas drawn over a live play window, using one
 * of two overlay views. newInstance encodes a launch mode into the arguments, and onLayoutReady
 * hands them to a MotionRegionPresenter. The View2 callbacks (setShared, setSaving, showPicture,
 * showWindowPair) then pick and fill an overlay. When the presenter reports isSaving,
 * NewMotionAreaView and its clear/reverse/eraser/save menu are used; otherwise MotionAreaView with
 * its edit/delete/drag modes is used. Back, the back button and save all go through
 * initPlayerSettings, which returns the edited grid as an activity result or finishes, possibly
 * after a confirmation dialog.
 */
package com.mm.android.playmodule.p_areadetect;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;

import com.company.NetSDK.CFG_MOTION_INFO;
import com.mm.android.mobilecommon.dialog.CommonAlertDialog;
import com.mm.android.mobilecommon.entity.RegionInfo;
import com.mm.android.mobilecommon.utils.UIUtils;
import com.mm.android.playmodule.PlayModuleResources;
import com.mm.android.playmodule.base.BasePlayFragment;
import com.mm.android.playmodule.dipatcher.WindowOperationDispatcher;
import com.mm.android.playmodule.helper.PlayConstants;
import com.mm.android.playmodule.mvp.contract.PictureContract;
import com.mm.android.playmodule.views.CustomHScrollView;
import com.mm.android.playmodule.views.CustomScrollView;
import com.mm.android.playmodule.views.MotionAreaView;
import com.mm.android.playmodule.views.NewMotionAreaView;

import java.util.List;

public class DetectAreaFragment<T extends PictureContract.Presenter> extends BasePlayFragment<T> implements View.OnClickListener, PictureContract.View2, NewMotionAreaView.OnAreasChangedListener {

    /**
     * The mode is chosen in order: the new-area flag gives MODE_MULTI with no payload; otherwise a
     * non-null motionInfo gives MODE_NONE plus the config; otherwise regionInfo, even if null, is
     * stored with MODE_SINGLE. For example, flag false and motionInfo null gives regionInfo plus
     * MODE_SINGLE. These arguments are what dispatchBundleData receives in onLayoutReady.
     */
    public static DetectAreaFragment newInstance(CFG_MOTION_INFO motionInfo, int channel, RegionInfo areaDetect, boolean isFromNewAreaDetect) {
        Bundle args = new Bundle();
        args.putInt("channel_id", channel);
        if (isFromNewAreaDetect) {
            args.putSerializable("integer_param", PlayConstants.MODE_MULTI);
        } else {
            if (motionInfo != null) {
                args.putSerializable("motionDetect", motionInfo);
                args.putSerializable("integer_param", PlayConstants.MODE_NONE);
            } else {
                args.putSerializable("regionInfo", areaDetect);
                args.putSerializable("integer_param", PlayConstants.MODE_SINGLE);
            }
        }
        DetectAreaFragment fragment = new DetectAreaFragment<>();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Larger and smaller screen dimension, used so every view is sized in landscape whatever
     * orientation the display reports.
     */
    private int longSide;
    private int shortSide;
    private CustomScrollView vScroll;
    private CustomHScrollView hScroll;
    private FrameLayout motionWindowParent;
    private MotionAreaView motionAreaView;
    private View motionMenu;
    private ImageView clearButton;
    private ImageView reverseButton;
    private ImageView eraserButton;
    private ImageView editButton;
    private ImageView deleteButton;
    private ImageButton settingSaveBtn;
    private ImageView dragButton;
    //分享矩形框绘制控件
    private NewMotionAreaView newMotionAreaView;
    private View newMotionMenu;
    private ImageButton settingBackBtn;
    /**
     * Lets onStart tell the first start from later returns, so window 0 is only reselected on
     * restarts.
     */
    private boolean isFirstStart = true;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(PlayModuleResources.layout.detect_area_view, container, false);
    }

    @Override
    public void onResume() {
        super.onResume();
        /*
         * 检测界面只支持横屏
         */
        stopOrientationListener();
    }

    @Override
    protected void initView(View v) {
        super.initView(v);
        vScroll = (CustomScrollView) v.findViewById(PlayModuleResources.id.motion_vScroll);
        hScroll = (CustomHScrollView) v.findViewById(PlayModuleResources.id.motion_hScroll);
        motionWindowParent = (FrameLayout) v.findViewById(PlayModuleResources.id.motion_window_parent);
        motionAreaView = (MotionAreaView) v.findViewById(PlayModuleResources.id.motion_areaView);
        motionAreaView.setScrollViews(vScroll, hScroll);
        motionAreaView.setPlayView(playWindow);
        motionMenu = v.findViewById(PlayModuleResources.id.motion_menu);
        editButton = (ImageView) v.findViewById(PlayModuleResources.id.motion_edit);
        // Edit starts out selected, but the matching motionAreaView.setMode(0) is only issued when
        // the edit button is clicked.
        editButton.setSelected(true);
        editButton.setOnClickListener(this);
        deleteButton = (ImageView) v.findViewById(PlayModuleResources.id.motion_delete);
        deleteButton.setOnClickListener(this);
        dragButton = (ImageView) v.findViewById(PlayModuleResources.id.motion_drag);
        dragButton.setOnClickListener(this);
        newMotionAreaView = (NewMotionAreaView) v.findViewById(PlayModuleResources.id.new_motion_areaView);
        newMotionAreaView.setDraggingAnimation(false);
        // Any area change on the new overlay reaches onAreasChanged, which enables the save
        // button.
        newMotionAreaView.setMotionAreaChangedListener(this);
        newMotionMenu = v.findViewById(PlayModuleResources.id.new_motion_menu);
        clearButton = (ImageView) v.findViewById(PlayModuleResources.id.motion_clear);
        reverseButton = (ImageView) v.findViewById(PlayModuleResources.id.motion_reverse);
        eraserButton = (ImageView) v.findViewById(PlayModuleResources.id.motion_eraser);
        settingSaveBtn = (ImageButton) v.findViewById(PlayModuleResources.id.motion_area_setting_save_btn);
        settingBackBtn = (ImageButton) v.findViewById(PlayModuleResources.id.motion_area_setting_back_btn);
        clearButton.setOnClickListener(this);
        reverseButton.setOnClickListener(this);
        eraserButton.setOnClickListener(this);
        settingSaveBtn.setOnClickListener(this);
        settingBackBtn.setOnClickListener(this);
        Display display = getActivity().getWindowManager().getDefaultDisplay();
        int screenWidth = display.getWidth();
        int screenHeight = display.getHeight();
        // Max/min keeps the sizes landscape even if the display reports portrait; for example,
        // 1080x2340 gives longSide 2340 and shortSide 1080.
        longSide = screenWidth > screenHeight ? screenWidth : screenHeight;
        shortSide = screenWidth < screenHeight ? screenWidth : screenHeight;
        // vScroll sits in a RelativeLayout and the rest in FrameLayouts, so each gets that
        // LayoutParams type. All share one size, so both overlays cover exactly the play window.
        vScroll.setLayoutParams(new RelativeLayout.LayoutParams(longSide, shortSide));
        hScroll.setLayoutParams(new FrameLayout.LayoutParams(longSide, shortSide));
        motionWindowParent.setLayoutParams(new FrameLayout.LayoutParams(longSide, shortSide));
        playWindow.setLayoutParams(new FrameLayout.LayoutParams(longSide, shortSide));
        motionAreaView.setLayoutParams(new FrameLayout.LayoutParams(longSide, shortSide));
        newMotionAreaView.setLayoutParams(new FrameLayout.LayoutParams(longSide, shortSide));
        refreshOrientation();
    }

    @Override
    protected void bindViews(View v) {
        mPresenter.bindWindow(1, 1, playWindow);
        mPresenter.setFullScreen(true);
    }

    @Override
    protected void stopAllWindows() {
        mPresenter.stopAll();
    }

    @Override
    protected void initPresenter() {
        // The presenter is always a MotionRegionPresenter; the unchecked cast to T relies on that
        // class being a PictureContract.Presenter.
        mPresenter = (T) new com.mm.android.playmodule.mvp.presenter.MotionRegionPresenter<>(this);
    }

    @Override
    protected void onLayoutReady() {
        // The arguments built by newInstance reach the presenter only here, after layout, not at
        // creation.
        mPresenter.dispatchBundleData(getArguments());
    }

    @Override
    public void onStart() {
        if (isFirstStart) {
            isFirstStart = false;
        } else {
            // On later starts, window 0 is reselected through the handler, so the call runs after
            // this onStart, including super.onStart, has returned.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    mPresenter.selectWindow(0);
                }
            });
        }
        super.onStart();
    }

    @Override
    public void showWindowPair(int windowId, final int status) {
        super.showWindowPair(windowId, status);
        // Only in saving mode do 1000, 1001 and 1003 affect the menu: 1000 shows it when a picture
        // exists, and 1001 or 1003 hide it. 1004 and 1005 always close the window and mark its
        // view locked with that status.
        switch (status) {
            case 1000:
                if (mPresenter.isSaving() && mPresenter.hasPicture()) {
                    setMenuHidden(false);
                }
                break;
            case 1001:
            case 1003:
                if (mPresenter.isSaving()) {
                    setMenuHidden(true);
                }
                break;
            case 1004:
            case 1005:
                mPresenter.closeWindow(windowId);
                if (mPresenter.getWindowView(windowId) != null) {
                    mPresenter.getWindowView(windowId).setLockState(true, status);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onWindowClick(int windowId, WindowOperationDispatcher.WinClickType type) {
        super.onWindowClick(windowId, type);
        // A refresh click reselects window 0, the same step onStart takes on a restart.
        if (type == WindowOperationDispatcher.WinClickType.refresh) {
            mPresenter.selectWindow(0);
        }
    }

    @Override
    public void showPicture(byte[][] data, boolean needDealData) {
        // In saving mode the grid size comes from the data itself (rows = data.length, columns =
        // data[0].length, so at least one row is needed), and the menu shows only when
        // needDealData is true. Otherwise the size comes from the presenter's getSize().
        if (mPresenter.isSaving()) {
            newMotionAreaView.setGridSize(data.length, data[0].length);
            newMotionAreaView.setAreas(data);
            setMenuHidden(!needDealData);
        } else {
            motionAreaView.setGridSize(mPresenter.getSize()[0], mPresenter.getSize()[1]);
            motionAreaView.setAreas(data);
        }

    }

    @Override
    public byte[][] getPictures() {
        // Reads from whichever overlay is active, using the same isSaving test as showPicture.
        return mPresenter.isSaving() ? newMotionAreaView.getAreas() : motionAreaView.getAreas();
    }

    public void setMenuHidden(boolean hidden) {
        // Hidden means GONE, so the views take no layout space. In non-saving mode only the
        // overlay toggles, and the edit menu stays as setShared left it.
        int visibility = hidden ? View.GONE : View.VISIBLE;
        if (mPresenter.isSaving()) {
            newMotionAreaView.setVisibility(visibility);
            UIUtils.setVisibility(visibility, settingSaveBtn, clearButton, reverseButton, eraserButton);
        } else {
            motionAreaView.setVisibility(visibility);
        }
    }

    @Override
    public void setSaving(boolean saving) {
        // Only the three editing tools follow the saving state; the save button is enabled
        // separately, by onAreasChanged.
        UIUtils.setEnabled(saving, clearButton, reverseButton, eraserButton);
    }

    @Override
    public void setShared(boolean shared) {
        // Shared swaps the menus and hides the old overlay, but leaves newMotionAreaView's
        // visibility to setMenuHidden. Not shared hides both new views and shows the old menu and
        // overlay.
        if (shared) {
            newMotionMenu.setVisibility(View.VISIBLE);
            motionMenu.setVisibility(View.GONE);
            motionAreaView.setVisibility(View.GONE);
        } else {
            newMotionMenu.setVisibility(View.GONE);
            newMotionAreaView.setVisibility(View.GONE);
            motionMenu.setVisibility(View.VISIBLE);
            motionAreaView.setVisibility(View.VISIBLE);
        }
    }

    private void setSettingSaveEnabled(boolean enabled){
        UIUtils.setEnabledEX(enabled, settingSaveBtn);
    }

    @Override
    public void onClick(View v) {
        // The back button, and save while not saving, both leave through initPlayerSettings; save
        // while saving asks the presenter to capture. Clear only opens the confirmation dialog in
        // enableOrientationDetector.
        int id = v.getId();
        if (id == PlayModuleResources.id.motion_area_setting_back_btn) {
            initPlayerSettings();
        } else if (id == PlayModuleResources.id.motion_area_setting_save_btn) {
            if (mPresenter.isSaving()) {
                mPresenter.capture();
            } else {
                initPlayerSettings();
            }

        } else if (id == PlayModuleResources.id.motion_clear) {
            enableOrientationDetector();
        } else if (id == PlayModuleResources.id.motion_reverse) {
            newMotionAreaView.invertAreas();
        } else if (id == PlayModuleResources.id.motion_eraser) {
            // Eraser is a toggle: selected puts the new overlay in mode 1, unselected puts it back
            // in mode 0.
            v.setSelected(!v.isSelected());
            newMotionAreaView.setMode(v.isSelected() ? 1 : 0);
        } else if (id == PlayModuleResources.id.motion_delete) {
            // Delete, edit and drag act as a radio group mapping to modes 1, 0 and 2 on
            // motionAreaView. The scroll views are enabled only in drag mode.
            motionAreaView.setMode(1);
            deleteButton.setSelected(true);
            editButton.setSelected(false);
            dragButton.setSelected(false);
            vScroll.setScrollEnable(false);
            hScroll.setScrollEnable(false);
        } else if (id == PlayModuleResources.id.motion_edit) {
            motionAreaView.setMode(0);
            deleteButton.setSelected(false);
            editButton.setSelected(true);
            dragButton.setSelected(false);
            vScroll.setScrollEnable(false);
            hScroll.setScrollEnable(false);
        } else if (id == PlayModuleResources.id.motion_drag) {
            motionAreaView.setMode(2);
            deleteButton.setSelected(false);
            editButton.setSelected(false);
            dragButton.setSelected(true);
            vScroll.setScrollEnable(true);
            hScroll.setScrollEnable(true);
        } else if (id == PlayModuleResources.id.title_left_image) {
        }
    }

    /**
     * Confirming clears every area on the new overlay, and cancel only dismisses.
     * setCancelable(false) means back or an outside tap cannot close the dialog.
     */
    private void enableOrientationDetector() {
        new CommonAlertDialog.Builder(getActivity())
                .setMessage(PlayModuleResources.string.motion_area_clear_tip)
                .setCancelable(false)
                .setPositiveButton(PlayModuleResources.string.common_confirm, new CommonAlertDialog.OnClickListener() {
                    @Override
                    public void onClick(CommonAlertDialog mCommonAlertDialog, int which) {
                        // Posted through runOnUiThread so the view change runs on the UI thread
                        // whichever thread delivers the dialog callback.
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                newMotionAreaView.clearAreas();
                            }
                        });
                    }
                })
                .setNegativeButton(PlayModuleResources.string.common_cancel, new CommonAlertDialog.OnClickListener() {

                    @Override
                    public void onClick(CommonAlertDialog mCommonAlertDialog, int which) {
                        mCommonAlertDialog.dismiss();
                    }
                })
                .show();
    }

    /**
     * Confirming calls clearPictures, which finishes the activity without setting a result, so
     * edits are dropped. Cancel keeps the user on this screen.
     */
    private void disableOrientationDetector() {
        new CommonAlertDialog.Builder(getActivity())
                .setMessage(PlayModuleResources.string.motion_area_not_saved_tip)
                .setCancelable(false)
                .setPositiveButton(PlayModuleResources.string.common_confirm, new CommonAlertDialog.OnClickListener() {
                    @Override
                    public void onClick(CommonAlertDialog mCommonAlertDialog, int which) {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                clearPictures();
                            }
                        });
                    }
                })
                .setNegativeButton(PlayModuleResources.string.common_cancel, new CommonAlertDialog.OnClickListener() {

                    @Override
                    public void onClick(CommonAlertDialog mCommonAlertDialog, int which) {
                        mCommonAlertDialog.dismiss();
                    }
                })
                .show();
    }

    @Override
    public void clearPictures() {
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    /**
     * Not used on this screen; the callback is left empty.
     */
    @Override
    public void showWindowList(List<Integer> winNumbers, String duration) {

    }

    @Override
    public void refreshView() {

    }

    /**
     * Saving and shared shows the unsaved-changes dialog, and saving but not shared finishes at
     * once. Not saving builds a result intent from motionAreaView's grid, sets RESULT_OK and
     * finishes. It returns true on every path.
     */
    private boolean initPlayerSettings() {
        if (mPresenter.isSaving()) {
            if (mPresenter.isShared()) {
                disableOrientationDetector();
            } else {
                clearPictures();
            }
        } else {
            byte[][] areas = motionAreaView.getAreas();
            Intent returnIntent = mPresenter.buildIntent(areas);
            getActivity().setResult(Activity.RESULT_OK, returnIntent);
            clearPictures();
        }
        return true;
    }

    @Override
    public boolean onBackPressed() {
        // initPlayerSettings always returns true, so short-circuit evaluation never reaches
        // super.onBackPressed.
        return initPlayerSettings() || super.onBackPressed();
    }

    @Override
    public void onAreasChanged(byte[][] areas) {
        setSettingSaveEnabled(true);
    }
}
