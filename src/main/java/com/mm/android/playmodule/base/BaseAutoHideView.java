/*
 * View that hides itself after PlayConstants.DELAY_MS with no touch input. One Handler and one
 * Runnable are shared by every method. scheduleHide always cancels the pending hide before
 * posting, so at most one delayed hide is queued. Touches inside the view restart that delay. show
 * and toggle fade in with an animation, showTemporarily appears without one, and hideImmediately
 * drops the pending hide and hides without an animation.
 */
package com.mm.android.playmodule.base;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import androidx.annotation.Nullable;

import com.mm.android.playmodule.PlayModuleResources;
import com.mm.android.playmodule.helper.PlayConstants;

public class BaseAutoHideView extends BaseView implements View.OnClickListener {
    protected Handler hideHandler;
    private Animation hideAnimation, showAnimation;
    /**
     * The delayed hide sets the view to GONE and plays the fade-out animation.
     */
    private Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            BaseAutoHideView.this.setVisibility(View.GONE);
            BaseAutoHideView.this.startAnimation(hideAnimation);
        }
    };

    public BaseAutoHideView(Context context) {
        super(context);
        initAnimations(context);
    }

    public BaseAutoHideView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initAnimations(context);
    }

    public BaseAutoHideView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAnimations(context);
    }

    private void initAnimations(Context context) {
        // A Handler built with no arguments uses the looper of the thread that builds the view, so
        // the hide runs on that thread.
        hideHandler = new Handler();
        hideAnimation = AnimationUtils.loadAnimation(context, PlayModuleResources.Anim.alpha_over);
        showAnimation = AnimationUtils.loadAnimation(context, PlayModuleResources.Anim.alpha_on);
    }

    protected void scheduleHide() {
        // Cancelling first means repeated calls push the deadline back instead of stacking several
        // hides.
        cancelHide();
        hideHandler.postDelayed(hideRunnable, PlayConstants.DELAY_MS);
    }

    public void toggle() {
        cancelHide();
        // Hiding by toggle plays the fade-out and leaves nothing scheduled. Showing plays the
        // fade-in and starts the countdown.
        if (getVisibility() == View.VISIBLE) {
            this.setVisibility(View.GONE);
            this.startAnimation(hideAnimation);
        } else {
            this.setVisibility(View.VISIBLE);
            this.startAnimation(showAnimation);
            scheduleHide();
        }
    }

    public void cancelHide() {
        hideHandler.removeCallbacks(hideRunnable);
    }

    public void show() {
        this.setVisibility(View.VISIBLE);
        this.startAnimation(showAnimation);
        scheduleHide();
    }

    public void hideImmediately() {
        hideHandler.removeCallbacks(hideRunnable);
        this.setVisibility(View.GONE);
    }

    public void showTemporarily() {
        this.setVisibility(View.VISIBLE);
        scheduleHide();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Masking drops the pointer index bits. Only the four listed actions restart the timer, so
        // secondary-pointer down and up events do not.
        switch (ev.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_DOWN:

                scheduleHide();
                break;
        }
        // The event is still passed on, so children keep receiving touches.
        return super.dispatchTouchEvent(ev);
    }
}
