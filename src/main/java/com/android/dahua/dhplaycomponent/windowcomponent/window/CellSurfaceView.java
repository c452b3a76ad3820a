/*
 * Wraps one play cell's video surface. The constructor asks an LCOpenSDK_PlayWindow to build its
 * window for this layout and cell index, and keeps the SurfaceView that window returns. Three
 * flags (playing, focused, has camera) decide which background the parent's resource draws and
 * whether the surface is visible. playVideo, stopVideo, showFocus and lostFocus each change a flag
 * and then reapply the view state. Surface lifecycle events are passed up to the owning
 * CellPlayWindow, and SurfaceCallback relays SurfaceHolder callbacks into that path.
 */
package com.android.dahua.dhplaycomponent.windowcomponent.window;

import android.content.Context;
import android.graphics.PixelFormat;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.LinearLayout;

import com.lorreno.opensdk.LCOpenSDK_PlayWindow;

public class CellSurfaceView extends LinearLayout {

    private LCOpenSDK_PlayWindow mLCPlayWindow;
    private SurfaceView mSurfaceView;
    private Context mContext;
    /**
     * When true, a cell that is not playing keeps its surface visible instead of hiding it.
     */
    boolean mHasCamera = false;
    boolean mCellFocus = false;
    boolean mPlaying;

    private CellPlayWindow mParent;
    private int mIndex;

    public CellSurfaceView(Context paramContext, CellPlayWindow paramParent, int paramIndex) {
        super(paramContext);
        // Context, parent and index must be stored before initCellSurfaceView runs. It passes the
        // context and index to the SDK, and through stopVideo and showBackGround it already reads
        // the parent's resource.
        mContext = paramContext;
        mParent = paramParent;
        mIndex = paramIndex;

        initCellSurfaceView();

        // This has to run after init, because mSurfaceView only exists once the SDK window has
        // been built.
        mSurfaceView.getHolder().setFormat(PixelFormat.RGBA_8888);
    }

    public SurfaceView getSurfaceView() {
        return mSurfaceView;
    }

    public LCOpenSDK_PlayWindow getLCPlayWindow(){
        return mLCPlayWindow;
    }

    protected void showBackGround() {
        // Focus chooses between the focus and normal backgrounds. A cell that is not playing and
        // has no camera has its surface hidden with INVISIBLE, which keeps its layout space. A
        // playing cell's visibility is left as it is.
        if (mCellFocus) {
            mParent.getCusResource().setSurfaceFocusBackground(this);
        } else {
            mParent.getCusResource().setSurfaceNormalBackground(this);
        }

        if (!mPlaying) {
            if (mSurfaceView != null) {
                if (!CellSurfaceView.this.mHasCamera) {
                    mSurfaceView.setVisibility(View.INVISIBLE);
                }
            }

            return;
        }

    }
    
    // A format of -1 puts the surface on top of the window; any other format keeps it below.
    public void setFormat(int f){
        if (mSurfaceView != null) {
            // Both branches pass f to the holder; only the z-order flags differ between them.
            if(f!= -1){
                mSurfaceView.getHolder().setFormat(f);
                mSurfaceView.setZOrderOnTop(false);
                mSurfaceView.setZOrderMediaOverlay(false);
            }
            else{
                mSurfaceView.getHolder().setFormat(f);
                mSurfaceView.setZOrderOnTop(true);
                mSurfaceView.setZOrderMediaOverlay(true);
            }
        }
    }

    public void playVideo() {
        mSurfaceView.setVisibility(View.VISIBLE);

        // A fully transparent background lets the video frames show through. Setting mPlaying
        // afterwards stops later showBackGround calls from hiding the surface.
        if (mSurfaceView.getBackground() != null) {
            mSurfaceView.getBackground().setAlpha(0);
        }

        mPlaying = true;
    }

    public void stopVideo() {
        mPlaying = false;

        if (mSurfaceView != null) {
            if (mSurfaceView.getBackground() != null) {
                // The opaque background covers the last frame before the stopped-state background
                // and visibility are reapplied.
                mSurfaceView.getBackground().setAlpha(255);
            }
        }
        showBackGround();
    }

    public void setHasCamera(boolean hasCamera) {
        mHasCamera = hasCamera;
    }

    public void showFocus() {
        mCellFocus = true;
        showBackGround();
    }

    public void lostFocus() {
        mCellFocus = false;
        showBackGround();
    }

    protected void showCellWindow() {
        if (mPlaying) {
            mSurfaceView.setVisibility(View.VISIBLE);

            if (mSurfaceView.getBackground() != null) {
                mSurfaceView.getBackground().setAlpha(0);
            }
        } else if (!mHasCamera) {
            mSurfaceView.setVisibility(View.INVISIBLE);
        }
    }

    protected void hidePlayWindow() {
        // GONE, unlike the INVISIBLE used elsewhere, also gives up the surface's layout space.
        mSurfaceView.setVisibility(View.GONE);
    }

    public void initCellSurfaceView() {
        // Calling this again replaces both the play window and its surface view.
        mLCPlayWindow = new LCOpenSDK_PlayWindow();
        mLCPlayWindow.initPlayWindow(mContext, this, mIndex);
        mSurfaceView = (SurfaceView)mLCPlayWindow.getWindowView();

        // Leaves a new cell in the stopped state: background painted and surface hidden unless a
        // camera is set.
        stopVideo();

        mPlaying = false;
    }

    public void onSurfaceCreated(SurfaceHolder holder) {
        mParent.onSurfaceCreated(holder);
    }

    public void onSurfaceChanged(SurfaceHolder holder, int width, int height) {
        mParent.onSurfaceChanged(holder, width, height);
    }

    public void onSurfaceDestroyed(SurfaceHolder holder) {
        mParent.onSurfaceDestroyed(holder);
    }

    public class SurfaceCallback implements SurfaceHolder.Callback {
        CellSurfaceView mPlayWin;

        SurfaceCallback(CellSurfaceView playWin) {
            mPlayWin = playWin;
        }

        public void surfaceCreated(SurfaceHolder holder)
        {
            mPlayWin.onSurfaceCreated(holder);
        }

        // The format is not passed on; only the new size is.
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            mPlayWin.onSurfaceChanged(holder, width, height);
        }

        public void surfaceDestroyed(SurfaceHolder holder) {
            mPlayWin.onSurfaceDestroyed(holder);
        }
    }
}
