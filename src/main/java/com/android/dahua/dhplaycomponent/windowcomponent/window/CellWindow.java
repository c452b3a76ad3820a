/*
 * Builds its child views once, on the first initCellWindow. The stacking order is: video area,
 * fallback image, direction text, then the toolbar (at the top or bottom as the policy says).
 * Custom views added later are laid over these, with the toolbar raised above them. Until that
 * first init, mCellPlayWin is null, and most video, focus and button methods skip their child
 * calls. Focus and format are kept in fields, so refreshCellWindow can apply them again to the
 * toolbar and player.
 */
package com.android.dahua.dhplaycomponent.windowcomponent.window;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.dahua.dhplaycomponent.windowcomponent.WindowControlApi;
import com.android.dahua.dhplaycomponent.windowcomponent.entity.Direction;
import com.android.dahua.dhplaycomponent.windowcomponent.entity.WinCoordinateInfo;
import com.android.dahua.dhplaycomponent.windowcomponent.event.IWindowPolicy;
import com.android.dahua.dhplaycomponent.windowcomponent.listener.IMessage;
import com.android.dahua.dhplaycomponent.windowcomponent.listener.IResource;
import com.android.dahua.dhplaycomponent.windowcomponent.listener.IWindow;
import com.android.dahua.dhplaycomponent.windowcomponent.utils.CustomBaseView;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One cell of a page: the video area (CellPlayWindow), its toolbar (CellWindowBar), an image
 * shown instead of video, a PTZ direction hint, and the custom views the application lays over
 * it. The cell's position is its place in the page grid; the manager maps it to a window index.
 */
public class CellWindow extends RelativeLayout implements IWindow {
    /** Key of the custom view set by setCustomView. */
    private static final String DEFAULT_CUSTOM_KEY = "";

    /**
     * These three are replaced on every initCellWindow, while the built views stay.
     */
    private IResource mResource;
    private IMessage mMessage;
    private IWindowPolicy mPolicy;
    /**
     * The grid slot in the page, which setPosition can change; button clicks report this value.
     */
    private int mPosition;
    /**
     * The player index, fixed at the first initCellWindow; later inits with another index leave it
     * unchanged.
     */
    private int mIndex = -1;
    private boolean mFocus;

    private CellPlayWindow mCellPlayWin;
    private CellWindowBar mToolBar;
    private ImageView mWindowImage;
    private TextView mDirectionView;
    private WinCoordinateInfo mCoordinateInfo;
    /**
     * -2 means no format has been set; refreshCellWindow applies the format again only when it is
     * not -2.
     */
    private int mFormat = -2;
    /**
     * Views kept in insertion order by key. The key-less overloads use the empty key, and adding
     * under a key already in use replaces the old view.
     */
    private final Map<String, CustomBaseView> mCustomViews = new LinkedHashMap<>();

    public CellWindow(Context context) {
        super(context);
    }

    /**
     * Binds the cell to the play window's resources, event handler and policy; the views are
     * built the first time, for player index {@code index}.
     */
    public void initCellWindow(IResource resource, IMessage message, IWindowPolicy policy, int index) {
        mResource = resource;
        mMessage = message;
        mPolicy = policy;
        // Views are built only once. A later init only re-initialises the toolbar with the new
        // resource and keeps the existing video area.
        if (mCellPlayWin == null) {
            mIndex = index;
            // buildViews reads mResource and mPolicy, so those fields must be assigned before this
            // call.
            buildViews();
        } else {
            mToolBar.reInit(getContext(), resource);
        }
        // Every init ends in the empty-cell state, with the image, buttons and progress hidden.
        showDefaultView();
    }

    private void buildViews() {
        Context context = getContext();
        mResource.setPlayWinBackground(this);
        mCellPlayWin = new CellPlayWindow(context, this, mIndex);
        // Added first, so the image, direction text, toolbar and custom views all draw over the
        // video.
        addView(mCellPlayWin, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        mWindowImage = new ImageView(context);
        mWindowImage.setScaleType(ImageView.ScaleType.FIT_XY);
        mWindowImage.setVisibility(View.GONE);
        addView(mWindowImage, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        mDirectionView = new TextView(context);
        mDirectionView.setTextColor(Color.WHITE);
        mDirectionView.setVisibility(View.GONE);
        LayoutParams dirLp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        dirLp.addRule(CENTER_IN_PARENT);
        addView(mDirectionView, dirLp);

        mToolBar = new CellWindowBar(context, this);
        // The toolbar height is read from the resource when the toolbar is built.
        LayoutParams barLp = new LayoutParams(LayoutParams.MATCH_PARENT, mResource.getToolbarHeight());
        // A null policy puts the toolbar at the bottom.
        barLp.addRule(mPolicy != null && mPolicy.isToolbarOnTop() ? ALIGN_PARENT_TOP : ALIGN_PARENT_BOTTOM);
        mToolBar.setVisibility(View.GONE);
        addView(mToolBar, barLp);
    }

    public IResource getCusResource() {
        return mResource;
    }

    public IMessage getEventHandle() {
        return mMessage;
    }

    /**
     * Null until initCellWindow supplies a message handler.
     */
    public WindowControlApi getPageHandle() {
        return mMessage == null ? null : mMessage.getPageHandle();
    }

    public int getPosition() {
        return mPosition;
    }

    public void setPosition(int position) {
        mPosition = position;
    }

    public CellPlayWindow getCellPlayWin() {
        return mCellPlayWin;
    }

    public RelativeLayout getToolBar() {
        return mToolBar;
    }

    // ---- video area ----

    public void stopVideo() {
        if (mCellPlayWin != null) {
            mCellPlayWin.stopVideo();
        }
    }

    public void showPlayRander() {
        if (mCellPlayWin != null) {
            // The fallback image is hidden before playback starts, so it does not cover the video.
            mWindowImage.setVisibility(View.GONE);
            mCellPlayWin.playVideo();
            mCellPlayWin.getLCPlayWindow().showPlayRander();
        }
    }

    public void hidePlayRander() {
        if (mCellPlayWin != null) {
            // Rendering is hidden in the player before the surface stops, the reverse of the order
            // in showPlayRander.
            mCellPlayWin.getLCPlayWindow().hidePlayRander();
            mCellPlayWin.stopVideo();
        }
    }

    public void setFormat(int format) {
        // The format is stored even before the views exist, so refreshCellWindow can apply it once
        // they do.
        mFormat = format;
        if (mCellPlayWin != null) {
            mCellPlayWin.setFormat(format);
        }
    }

    public void setWindowImage(Bitmap bitmap) {
        if (mWindowImage == null) {
            return;
        }
        mWindowImage.setImageBitmap(bitmap);
        // A null bitmap both clears and hides the image.
        mWindowImage.setVisibility(bitmap == null ? View.GONE : View.VISIBLE);
    }

    public void setCoordinateData(WinCoordinateInfo info) {
        mCoordinateInfo = info;
        invalidate();
    }

    public WinCoordinateInfo getCoordinateData() {
        return mCoordinateInfo;
    }

    /** Shows the PTZ direction briefly in the middle of the cell. */
    public void showDictionPic(Direction direction) {
        if (mDirectionView == null) {
            return;
        }
        // A null or unknown direction hides the hint at once instead of showing a name.
        if (direction == null || direction == Direction.Unkown_Value) {
            mDirectionView.setVisibility(View.GONE);
            return;
        }
        // The hint text is the enum constant's name exactly as it is written.
        mDirectionView.setText(direction.name());
        mDirectionView.setVisibility(View.VISIBLE);
        // A pending hide is cancelled first, so repeated calls keep the hint visible until one
        // second after the last call.
        removeCallbacks(hideDirection);
        postDelayed(hideDirection, 1000);
    }

    /**
     * A single shared runnable, so that removeCallbacks can find the pending hide.
     */
    private final Runnable hideDirection = new Runnable() {
        @Override
        public void run() {
            mDirectionView.setVisibility(View.GONE);
        }
    };

    // ---- visibility and focus ----

    public void showCellWindow() {
        setVisibility(View.VISIBLE);
        if (mCellPlayWin != null) {
            mCellPlayWin.showCellWindow();
        }
    }

    public void hideCellWindow() {
        if (mCellPlayWin != null) {
            // The player area is hidden before the cell goes GONE, the reverse of the order in
            // showCellWindow.
            mCellPlayWin.hidePlayWindow();
        }
        setVisibility(View.GONE);
    }

    public void showFocus() {
        // The flag is set even before the views exist, so refreshCellWindow can later give the
        // toolbar the matching look.
        mFocus = true;
        if (mCellPlayWin != null) {
            mCellPlayWin.showFocus();
            mToolBar.showFocus();
        }
    }

    public void lostFocus() {
        mFocus = false;
        if (mCellPlayWin != null) {
            mCellPlayWin.lostFocus();
            mToolBar.lostFocus();
        }
    }

    public void setFocusCell() {
        showFocus();
    }

    public void lostFocusCell() {
        lostFocus();
    }

    public boolean isShowFocusState() {
        return mFocus;
    }

    /** Back to an empty cell: no image, buttons and progress hidden, toolbar reset. */
    public void showDefaultView() {
        // There is nothing to reset before the views are built.
        if (mCellPlayWin == null) {
            return;
        }
        mWindowImage.setVisibility(View.GONE);
        hideOpenBtn();
        hideRefreshBtn();
        hideReplayBtn();
        hideWaitProgress();
        mToolBar.showDefaultView();
    }

    public void refreshCellWindow() {
        if (mCellPlayWin == null) {
            return;
        }
        // The toolbar is refreshed first, and then its focus look is applied again from mFocus.
        mToolBar.refreshToolbar();
        if (mFocus) {
            mToolBar.showFocus();
        } else {
            mToolBar.lostFocus();
        }
        if (mFormat != -2) {
            mCellPlayWin.setFormat(mFormat);
        }
    }

    public void reloadToolbarResource() {
        if (mToolBar != null) {
            mToolBar.reLoadResource();
        }
    }

    // ---- toolbar ----

    public void setToolbarImageVisible(int index, int visibility) {
        if (mToolBar != null) {
            mToolBar.setToolbarImageVisible(index, visibility);
        }
    }

    public void setToolbarImage(int index, String text) {
        if (mToolBar != null) {
            mToolBar.setToolbarImage(index, text);
        }
    }

    public void setToolbarExInfo(String info) {
        if (mToolBar != null) {
            mToolBar.setToolbarExInfo(info);
        }
    }

    // ---- custom views ----

    /**
     * Lays a custom view over the cell. The range values say where: 0 top right, 1 top left,
     * 2 bottom right, 3 centre, 4 bottom left; none fills the cell.
     */
    public void setCustomView(CustomBaseView customView, int... range) {
        // For example, setCustomView(v, 2) puts v at the bottom right under the empty key, and
        // setCustomView(v) makes it fill the cell.
        addCustomView(customView, DEFAULT_CUSTOM_KEY, range);
    }

    public void addCustomView(CustomBaseView customView, String key, int... range) {
        // Any view already under this key is removed first, so passing a null customView just
        // clears that slot.
        releaseCutomView(key);
        if (customView == null) {
            return;
        }
        LayoutParams lp;
        if (range == null || range.length == 0) {
            lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        } else {
            lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            // Only the first range value counts; 3 and any value not listed here fall to the
            // default and are centred.
            switch (range[0]) {
                case 0:
                    lp.addRule(ALIGN_PARENT_TOP);
                    lp.addRule(ALIGN_PARENT_RIGHT);
                    break;
                case 1:
                    lp.addRule(ALIGN_PARENT_TOP);
                    lp.addRule(ALIGN_PARENT_LEFT);
                    break;
                case 2:
                    lp.addRule(ALIGN_PARENT_BOTTOM);
                    lp.addRule(ALIGN_PARENT_RIGHT);
                    break;
                case 4:
                    lp.addRule(ALIGN_PARENT_BOTTOM);
                    lp.addRule(ALIGN_PARENT_LEFT);
                    break;
                default:
                    lp.addRule(CENTER_IN_PARENT);
                    break;
            }
        }
        mCustomViews.put(key, customView);
        // Detaches the view from an earlier parent, because addView throws for a child that
        // already has a parent.
        if (customView.getParent() instanceof android.view.ViewGroup) {
            ((android.view.ViewGroup) customView.getParent()).removeView(customView);
        }
        addView(customView, lp);
        if (mToolBar != null) {
            // Raises the toolbar so the new custom view does not cover it.
            mToolBar.bringToFront();
        }
    }

    public CustomBaseView getCustomView() {
        return getCustomView(DEFAULT_CUSTOM_KEY);
    }

    public CustomBaseView getCustomView(String key) {
        // Null when nothing is stored under the key.
        return mCustomViews.get(key);
    }

    public void showCustomView() {
        showCustomView(DEFAULT_CUSTOM_KEY);
    }

    public void showCustomView(String key) {
        CustomBaseView view = mCustomViews.get(key);
        if (view != null) {
            view.setVisibility(View.VISIBLE);
        }
    }

    public void hideCutomView() {
        hideCutomView(DEFAULT_CUSTOM_KEY);
    }

    public void hideCutomView(String key) {
        CustomBaseView view = mCustomViews.get(key);
        if (view != null) {
            view.setVisibility(View.GONE);
        }
    }

    public void releaseCutomView() {
        releaseCutomView(DEFAULT_CUSTOM_KEY);
    }

    public void releaseCutomView(String key) {
        // Removes the view from both the map and the layout; an unknown key is ignored.
        CustomBaseView view = mCustomViews.remove(key);
        if (view != null) {
            removeView(view);
        }
    }

    public void resetCustomViewLayout(float scaleW, float scaleH) {
        // Passes the cell's scale to every stored custom view, shown or hidden.
        for (CustomBaseView view : mCustomViews.values()) {
            view.resetLayout(scaleW, scaleH);
        }
    }

    // ---- IWindow ----

    @Override
    public SurfaceView getDispalyView() {
        // Null until the views are built.
        return mCellPlayWin == null ? null : mCellPlayWin.getSurfaceView();
    }

    @Override
    public ImageView getOpenView() {
        return mCellPlayWin == null ? null : mCellPlayWin.getOpenView();
    }

    @Override
    public ImageView getRefreshView() {
        return mCellPlayWin == null ? null : mCellPlayWin.getRefreshView();
    }

    /**
     * Accepts null, so the show and hide methods do nothing before the views exist.
     */
    private static void show(View view, boolean visible) {
        if (view != null) {
            view.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void showOpenBtn() {
        show(getOpenView(), true);
    }

    @Override
    public void hideOpenBtn() {
        show(getOpenView(), false);
    }

    @Override
    public void showRefreshBtn() {
        show(getRefreshView(), true);
    }

    @Override
    public void hideRefreshBtn() {
        show(getRefreshView(), false);
    }

    @Override
    public void showReplayBtn() {
        // IWindow has no getter for the replay view, so it is read from the play window directly.
        show(mCellPlayWin == null ? null : mCellPlayWin.getReplayView(), true);
    }

    @Override
    public void hideReplayBtn() {
        show(mCellPlayWin == null ? null : mCellPlayWin.getReplayView(), false);
    }

    @Override
    public void showWaitProgress() {
        show(mCellPlayWin == null ? null : mCellPlayWin.getWaitProgress(), true);
    }

    @Override
    public void hideWaitProgress() {
        show(mCellPlayWin == null ? null : mCellPlayWin.getWaitProgress(), false);
    }
}
