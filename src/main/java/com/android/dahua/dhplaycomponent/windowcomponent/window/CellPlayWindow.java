/*
 * The children are stacked in the order they are added. First comes a full-size CellSurfaceView,
 * then three centred, hidden buttons, then a centred, hidden progress bar, so each later child
 * draws over the surface. Most playback and focus calls are passed straight on to the surface
 * view, and resources come from the parent CellWindow. Of the three surface callbacks, only the
 * size change does any work: it sets the player window to the new surface size.
 */
package com.android.dahua.dhplaycomponent.windowcomponent.window;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.android.dahua.dhplaycomponent.windowcomponent.entity.ControlType;
import com.android.dahua.dhplaycomponent.windowcomponent.listener.IResource;
import com.lorreno.opensdk.LCOpenSDK_PlayWindow;
import com.mm.android.playmodule.R;

/**
 * Video area of a cell: the player's surface, and over it the open / refresh / replay buttons
 * (each a round shape with its word) and the wait progress the application shows while a stream
 * starts or after it stopped; a tap on a button goes to the event handler as that control's click.
 */
public class CellPlayWindow extends RelativeLayout {
    /**
     * The owning cell supplies the event handler and the position that button clicks report, as
     * well as the resources.
     */
    private final CellWindow mParent;
    private final CellSurfaceView mSurfaceView;
    private final ImageView mOpenView;
    private final ImageView mRefreshView;
    private final ImageView mReplayView;
    private final ProgressBar mWaitProgress;

    public CellPlayWindow(Context context, CellWindow parent, int index) {
        super(context);
        mParent = parent;
        // Added first, so it sits under every other child; index is the player index handed down
        // from the cell.
        mSurfaceView = new CellSurfaceView(context, this, index);
        addView(mSurfaceView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mOpenView = addButton(context, Color.rgb(0x1e, 0x90, 0xff), ControlType.Control_Open, R.string.play_window_open);
        mRefreshView = addButton(context, Color.rgb(0x4c, 0xaf, 0x50), ControlType.Control_Reflash, R.string.play_window_refresh);
        mReplayView = addButton(context, Color.rgb(0xff, 0x98, 0x00), ControlType.Control_Replay, R.string.play_window_replay);
        mWaitProgress = new ProgressBar(context);
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.addRule(CENTER_IN_PARENT);
        // The progress bar starts hidden and appears only when the cell shows it.
        mWaitProgress.setVisibility(View.GONE);
        addView(mWaitProgress, lp);
    }

    private ImageView addButton(Context context, int color, ControlType control, int word) {
        ImageView view = new ImageView(context);
        // The position is read when the click happens, not at construction, so a cell moved to
        // another grid slot reports its current position.
        view.setOnClickListener(v -> mParent.getEventHandle().onControlClick(mParent.getPosition(), control));
        // The word serves both as the accessibility label and as the text drawn on the shape,
        // which draw() reads back from the content description.
        view.setContentDescription(context.getString(word));
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.WHITE);
        paint.setTextAlign(Paint.Align.CENTER);
        // 10 sp, converted to pixels for this display's density and font scale.
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 10, context.getResources().getDisplayMetrics()));
        GradientDrawable shape = new GradientDrawable() {
            @Override
            public void draw(Canvas canvas) {
                super.draw(canvas);
                Rect b = getBounds();
                // The baseline moves down by half of -(ascent + descent) to centre the text
                // vertically. Ascent is negative, so ascent -10 and descent 3 put the baseline 3.5
                // px below the centre.
                canvas.drawText(view.getContentDescription().toString(), b.exactCenterX(),
                        b.exactCenterY() - (paint.ascent() + paint.descent()) / 2, paint);
            }
        };
        shape.setShape(GradientDrawable.OVAL);
        shape.setColor(color);
        view.setImageDrawable(shape);
        // All three buttons start hidden and overlap in the centre, so their visibility decides
        // which one is seen.
        view.setVisibility(View.GONE);
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.addRule(CENTER_IN_PARENT);
        addView(view, lp);
        return view;
    }

    /** Buttons are a fifth of the shorter side of the cell high and twice that wide, for their word. */
    public void restOpenImageView(int width, int height) {
        // A 400x300 cell gives size 60, so each button is 120x60; the max keeps the size at no
        // less than 1 px for tiny cells.
        int size = Math.max(1, Math.min(width, height) / 5);
        for (ImageView v : new ImageView[]{mOpenView, mRefreshView, mReplayView}) {
            // These are the RelativeLayout params set in addButton, so the CENTER_IN_PARENT rule
            // stays and only width and height change.
            LayoutParams lp = (LayoutParams) v.getLayoutParams();
            lp.width = size * 2;
            lp.height = size;
            v.setLayoutParams(lp);
        }
    }

    public IResource getCusResource() {
        return mParent.getCusResource();
    }

    public LCOpenSDK_PlayWindow getLCPlayWindow() {
        return mSurfaceView.getLCPlayWindow();
    }

    public SurfaceView getSurfaceView() {
        return mSurfaceView.getSurfaceView();
    }

    public void setHasCamera(boolean hasCamera) {
        mSurfaceView.setHasCamera(hasCamera);
    }

    public void playVideo() {
        mSurfaceView.playVideo();
    }

    public void stopVideo() {
        mSurfaceView.stopVideo();
    }

    public void setFormat(int format) {
        mSurfaceView.setFormat(format);
    }

    public void showFocus() {
        mSurfaceView.showFocus();
    }

    public void lostFocus() {
        mSurfaceView.lostFocus();
    }

    public void showCellWindow() {
        mSurfaceView.showCellWindow();
    }

    public void hidePlayWindow() {
        mSurfaceView.hidePlayWindow();
    }

    public ImageView getOpenView() {
        return mOpenView;
    }

    public ImageView getRefreshView() {
        return mRefreshView;
    }

    public ImageView getReplayView() {
        return mReplayView;
    }

    public ProgressBar getWaitProgress() {
        return mWaitProgress;
    }

    public void onSurfaceCreated(SurfaceHolder holder) {
    }

    public void onSurfaceChanged(SurfaceHolder holder, int width, int height) {
        // The player's render size follows the surface size every time the surface is resized.
        getLCPlayWindow().setWindowSize(width, height);
    }

    public void onSurfaceDestroyed(SurfaceHolder holder) {
    }
}
