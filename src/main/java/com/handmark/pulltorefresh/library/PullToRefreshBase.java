/*
 * Lays out a header, the refreshable view and a footer in a vertical LinearLayout and turns
 * vertical drags at an edge into refreshes. onInterceptTouchEvent follows a gesture from
 * ACTION_DOWN and takes it over once it moves past the touch slop toward an edge that canPull
 * allows; onTouchEvent then measures the pull from the same downY and flips pastTrigger each time
 * the distance crosses triggerDistance. Releasing past the trigger, or calling setRefreshing, sets
 * refreshing and calls the refresh listener; no new drag starts until onRefreshComplete clears
 * refreshing and hides both edge layouts. mode limits which edges may be pulled, and currentMode
 * records the edge in use.
 */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

import com.handmark.pulltorefresh.library.a.b;

/**
 * A vertical container of a refreshable view with a loading layout above it (pull from start) and
 * below it (pull from end). Pulling past the trigger distance while the view is at that edge, and
 * letting go, starts a refresh; the caller ends it with onRefreshComplete.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    /**
     * Keys of the Bundle built by onSaveInstanceState; the parent LinearLayout's own state is
     * nested under STATE_SUPER.
     */
    private static final String STATE_SUPER = "ptr_super";
    private static final String STATE_MODE = "ptr_mode";

    /**
     * Edges the user may pull, while currentMode is the single edge of the drag or refresh under
     * way; currentMode is only ever set to PULL_FROM_START or PULL_FROM_END.
     */
    private Mode mode = Mode.PULL_FROM_START;
    private Mode currentMode = Mode.PULL_FROM_START;
    private T refreshableView;
    private b headerLayout;
    private b footerLayout;
    /**
     * True from a trigger release or setRefreshing until onRefreshComplete; while set, canPull
     * refuses every edge and setRefreshing does nothing.
     */
    private boolean refreshing;
    private boolean dragging;
    /**
     * True while the current drag's distance is at or past triggerDistance; decides on release
     * whether a refresh starts.
     */
    private boolean pastTrigger;
    /**
     * Y of the last ACTION_DOWN; both the slop test and the pull distance are measured from it, so
     * the slop counts toward the pull.
     */
    private float downY;
    private final int touchSlop;
    /**
     * 60dp in pixels, truncated, e.g. 180 at density 3.0.
     */
    private final int triggerDistance;
    /**
     * At most one of the two listeners is set, since each setter clears the other.
     */
    private OnRefreshListener<T> onRefreshListener;
    private OnRefreshListener2<T> onRefreshListener2;

    public PullToRefreshBase(Context context) {
        this(context, null, Mode.PULL_FROM_START);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        this(context, attrs, Mode.PULL_FROM_START);
    }

    public PullToRefreshBase(Context context, Mode mode) {
        this(context, null, mode);
    }

    public PullToRefreshBase(Context context, Mode mode, AnimationStyle animStyle) {
        this(context, null, mode);
    }

    /**
     * createRefreshableView is called from this constructor, so a subclass override runs before
     * that subclass's field initializers and constructor body.
     */
    private PullToRefreshBase(Context context, AttributeSet attrs, Mode mode) {
        super(context, attrs);
        setOrientation(VERTICAL);
        this.mode = mode;
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        triggerDistance = (int) (60 * context.getResources().getDisplayMetrics().density);

        headerLayout = new b(context, Mode.PULL_FROM_START, Orientation.VERTICAL, null);
        footerLayout = new b(context, Mode.PULL_FROM_END, Orientation.VERTICAL, null);
        refreshableView = createRefreshableView(context, attrs);
        // The add order puts the header above the refreshable view and the footer below it; height
        // 0 with weight 1 gives the refreshable view all the height the edge layouts leave.
        addView(headerLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
        addView(footerLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        // Both stay hidden until startDrag or setRefreshing shows the one for the active edge.
        headerLayout.setVisibility(GONE);
        footerLayout.setVisibility(GONE);
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    /** True when the refreshable view shows its first item at the top. */
    protected abstract boolean isReadyForPullStart();

    /** True when the refreshable view shows its last item at the bottom. */
    protected abstract boolean isReadyForPullEnd();

    public final T getRefreshableView() {
        return refreshableView;
    }

    public final Mode getMode() {
        return mode;
    }

    public final void setMode(Mode mode) {
        if (mode != this.mode) {
            this.mode = mode;
            // During a refresh the layouts are left alone; onRefreshComplete resets them once the
            // refresh ends.
            if (!refreshing) {
                resetLayouts();
            }
        }
    }

    public final boolean isRefreshing() {
        return refreshing;
    }

    public final void setOnRefreshListener(OnRefreshListener<T> listener) {
        onRefreshListener = listener;
        onRefreshListener2 = null;
    }

    public final void setOnRefreshListener(OnRefreshListener2<T> listener) {
        onRefreshListener2 = listener;
        onRefreshListener = null;
    }

    /**
     * Starts a refresh from code, as if the current edge had been pulled: shows that edge's
     * loading layout and calls the refresh listener. doScroll only chose a scroll animation.
     */
    public final void setRefreshing(boolean doScroll) {
        // doScroll is never read.
        if (refreshing || mode == Mode.DISABLED) {
            return;
        }
        refreshing = true;
        // BOTH maps to the start edge, e.g. mode BOTH shows the header and, with
        // OnRefreshListener2, calls onPullDownToRefresh.
        currentMode = mode == Mode.PULL_FROM_END ? Mode.PULL_FROM_END : Mode.PULL_FROM_START;
        b layout = layoutFor(currentMode);
        layout.setVisibility(VISIBLE);
        layout.refreshing();
        callRefreshListener();
    }

    /** Ends the refresh and hides the loading layouts. */
    public final void onRefreshComplete() {
        if (refreshing) {
            refreshing = false;
            resetLayouts();
        }
    }

    /** Called with the saved state; subclasses restore their own. */
    protected void onPtrRestoreInstanceState(Bundle savedInstanceState) {
    }

    /** Called to save state; subclasses add their own. */
    protected void onPtrSaveInstanceState(Bundle saveState) {
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        Bundle bundle = new Bundle();
        onPtrSaveInstanceState(bundle);
        // Stored by ordinal, so reordering Mode's constants changes what an earlier saved state
        // restores to.
        bundle.putInt(STATE_MODE, mode.ordinal());
        bundle.putParcelable(STATE_SUPER, super.onSaveInstanceState());
        return bundle;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        if (state instanceof Bundle) {
            Bundle bundle = (Bundle) state;
            // A Bundle without the key yields index 0, which is DISABLED; the mode is restored
            // before the parent's and the subclass's state.
            setMode(Mode.values()[bundle.getInt(STATE_MODE, 0)]);
            super.onRestoreInstanceState(bundle.getParcelable(STATE_SUPER));
            onPtrRestoreInstanceState(bundle);
            return;
        }
        super.onRestoreInstanceState(state);
    }

    /**
     * Resets and hides both layouts whichever edge was used.
     */
    private void resetLayouts() {
        headerLayout.reset();
        footerLayout.reset();
        headerLayout.setVisibility(GONE);
        footerLayout.setVisibility(GONE);
    }

    private boolean canPull(Mode edge) {
        // Checked in this order so a refreshing or disallowed edge never reaches the subclass's
        // edge test.
        if (!isEnabled() || refreshing || !mode.permits(edge)) {
            return false;
        }
        return edge == Mode.PULL_FROM_START ? isReadyForPullStart() : isReadyForPullEnd();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // A new gesture clears dragging, so a drag never carries over from an earlier
                // touch.
                downY = ev.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - downY;
                // Positive dy means the finger moved down, e.g. downY 100, y 130 and slop 24 give
                // dy 30, which starts a start-edge pull if the view is at its top; the downward
                // case is tested first.
                if (dy > touchSlop && canPull(Mode.PULL_FROM_START)) {
                    startDrag(Mode.PULL_FROM_START);
                } else if (-dy > touchSlop && canPull(Mode.PULL_FROM_END)) {
                    startDrag(Mode.PULL_FROM_END);
                }
                break;
            default:
                break;
        }
        // Returning true hands the rest of the gesture to onTouchEvent; before that, events reach
        // the child as usual.
        return dragging;
    }

    private void startDrag(Mode edge) {
        dragging = true;
        // Cleared so a new drag always starts below the trigger, whatever the last drag reached.
        pastTrigger = false;
        currentMode = edge;
        layoutFor(edge).setVisibility(VISIBLE);
    }

    private b layoutFor(Mode edge) {
        return edge == Mode.PULL_FROM_START ? headerLayout : footerLayout;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Events outside a drag get the plain LinearLayout handling.
        if (!dragging) {
            return super.onTouchEvent(ev);
        }
        b layout = layoutFor(currentMode);
        // Distance along the pull direction, clamped at 0 so moving back past the start point
        // never gives a negative pull.
        float distance = Math.max(0f, currentMode == Mode.PULL_FROM_START ? ev.getY() - downY : downY - ev.getY());
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                // Passed as a fraction of the trigger, e.g. 90 px of 180 is 0.5, and it can pass
                // 1, e.g. 270 px gives 1.5.
                layout.onPull(distance / triggerDistance);
                // The two calls happen only when the distance crosses the trigger, not on every
                // move.
                if (!pastTrigger && distance >= triggerDistance) {
                    pastTrigger = true;
                    layout.releaseToRefresh();
                } else if (pastTrigger && distance < triggerDistance) {
                    pastTrigger = false;
                    layout.pullToRefresh();
                }
                return true;
            case MotionEvent.ACTION_UP:
            // CANCEL is handled like UP, so a cancelled gesture past the trigger still starts a
            // refresh.
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                if (pastTrigger) {
                    refreshing = true;
                    layout.refreshing();
                    callRefreshListener();
                } else {
                    // Released short of the trigger: both layouts are hidden and no listener is
                    // called.
                    resetLayouts();
                }
                return true;
            default:
                return true;
        }
    }

    private void callRefreshListener() {
        // If no listener is set nothing is called, and refreshing stays true until
        // onRefreshComplete.
        if (onRefreshListener != null) {
            onRefreshListener.onRefresh(this);
        } else if (onRefreshListener2 != null) {
            if (currentMode == Mode.PULL_FROM_START) {
                onRefreshListener2.onPullDownToRefresh(this);
            } else {
                onRefreshListener2.onPullUpToRefresh(this);
            }
        }
    }

    /** Which edges may be pulled. */
    public enum Mode {
        DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH;

        boolean permits(Mode edge) {
            // E.g. BOTH permits both edges, PULL_FROM_END permits only the end, and DISABLED
            // permits neither.
            return this == BOTH || this == edge;
        }
    }

    public enum Orientation {
        VERTICAL, HORIZONTAL
    }

    /** Look of the loading layouts; the flip style is the one there is. */
    public enum AnimationStyle {
        FLIP
    }

    public interface OnRefreshListener<V extends View> {
        void onRefresh(PullToRefreshBase<V> refreshView);
    }

    public interface OnRefreshListener2<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }
}
