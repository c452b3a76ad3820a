// Stand-in for the SmartRefreshLayout pull-to-refresh library (unserved; the app uses its shrunk names).
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

import com.scwang.smartrefresh.layout.a.f;
import com.scwang.smartrefresh.layout.a.g;
import com.scwang.smartrefresh.layout.a.j;
import com.scwang.smartrefresh.layout.c.b;
import com.scwang.smartrefresh.layout.c.d;
import com.scwang.smartrefresh.layout.constant.RefreshState;

/**
 * Vertical container of an optional header (a child implementing g), the content and an optional
 * footer (a child implementing f). Pulling down past the trigger distance while the content is
 * at its top starts a refresh; pulling up while it is at its end starts a load-more.
 */
public class SmartRefreshLayout extends LinearLayout implements j {

    private d refreshListener;
    private b loadMoreListener;
    private g header;
    private f footer;
    private boolean enableRefresh = true;
    private boolean enableLoadMore = false;
    /**
     * Stored but never read, so scrolling the list to its end starts no load-more as it does in
     * the library; only a pull past triggerDistance does.
     */
    private boolean enableAutoLoadMore = true;
    private RefreshState state = RefreshState.None;
    private final int touchSlop;
    private final int triggerDistance;
    private float downY;
    private boolean dragging;

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        triggerDistance = (int) (60 * context.getResources().getDisplayMetrics().density);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        for (int k = 0; k < getChildCount(); k++) {
            View child = getChildAt(k);
            if (child instanceof g) {
                header = (g) child;
                // Header and footer start hidden, and only setState shows or hides them. The
                // library keeps them laid out, moves the content to reveal them, and calls
                // onInitialized, onMoving, onReleased and onStartAnimator, none of which this
                // layout ever calls.
                child.setVisibility(GONE);
            } else if (child instanceof f) {
                footer = (f) child;
                child.setVisibility(GONE);
            }
        }
    }

    /** setOnRefreshListener */
    public SmartRefreshLayout a(d listener) {
        refreshListener = listener;
        return this;
    }

    /** setOnLoadMoreListener */
    public SmartRefreshLayout a(b listener) {
        loadMoreListener = listener;
        enableLoadMore = true;
        return this;
    }

    /** setEnableRefresh */
    public SmartRefreshLayout c(boolean enabled) {
        enableRefresh = enabled;
        return this;
    }

    /** setEnableLoadMore */
    public SmartRefreshLayout b(boolean enabled) {
        enableLoadMore = enabled;
        return this;
    }

    /** setEnableAutoLoadMore */
    public SmartRefreshLayout d(boolean enabled) {
        enableAutoLoadMore = enabled;
        return this;
    }

    /** finishRefresh */
    public SmartRefreshLayout b() {
        return b(0);
    }

    /** finishRefresh after delayed ms */
    public SmartRefreshLayout b(int delayed) {
        postDelayed(new Runnable() {
            @Override
            public void run() {
                if (state == RefreshState.Refreshing) {
                    if (header != null) {
                        // The returned display time is ignored and the state drops straight to
                        // None, while the library keeps the finished header shown for that long
                        // before closing.
                        header.onFinish(SmartRefreshLayout.this, true);
                    }
                    setState(RefreshState.None);
                }
            }
        }, Math.max(0, delayed));
        return this;
    }

    /** finishLoadMore */
    public SmartRefreshLayout c() {
        if (state == RefreshState.Loading) {
            if (footer != null) {
                footer.onFinish(this, true);
            }
            setState(RefreshState.None);
        }
        return this;
    }

    public RefreshState getState() {
        return state;
    }

    private View content() {
        for (int k = 0; k < getChildCount(); k++) {
            View child = getChildAt(k);
            if (!(child instanceof g) && !(child instanceof f)) {
                return child;
            }
        }
        return null;
    }

    private boolean canPullDown() {
        View c = content();
        return enableRefresh && isEnabled() && (c == null || !c.canScrollVertically(-1));
    }

    private boolean canPullUp() {
        View c = content();
        return enableLoadMore && isEnabled() && (c == null || !c.canScrollVertically(1));
    }

    private void setState(RefreshState newState) {
        RefreshState old = state;
        if (old == newState) {
            return;
        }
        state = newState;
        boolean down = newState == RefreshState.PullDownToRefresh || newState == RefreshState.ReleaseToRefresh
                || newState == RefreshState.Refreshing;
        boolean up = newState == RefreshState.PullUpToLoad || newState == RefreshState.ReleaseToLoad
                || newState == RefreshState.Loading;
        if (header != null) {
            header.getView().setVisibility(down ? VISIBLE : GONE);
            header.onStateChanged(this, old, newState);
        }
        if (footer != null) {
            footer.getView().setVisibility(up ? VISIBLE : GONE);
            footer.onStateChanged(this, old, newState);
        }
        if (newState == RefreshState.Refreshing && refreshListener != null) {
            refreshListener.a(this);
        } else if (newState == RefreshState.Loading && loadMoreListener != null) {
            loadMoreListener.b(this);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (state == RefreshState.Refreshing || state == RefreshState.Loading) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - downY;
                if ((dy > touchSlop && canPullDown()) || (-dy > touchSlop && canPullUp())) {
                    dragging = true;
                }
                break;
            default:
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // No child took the touch (an empty list): the layout follows the pull itself, as the library does.
        if (!dragging && !onInterceptTouchEvent(ev)) {
            return ev.getActionMasked() == MotionEvent.ACTION_DOWN || super.onTouchEvent(ev);
        }
        float dy = ev.getY() - downY;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                if (dy > 0 && canPullDown()) {
                    setState(dy >= triggerDistance ? RefreshState.ReleaseToRefresh : RefreshState.PullDownToRefresh);
                } else if (dy < 0 && canPullUp()) {
                    setState(-dy >= triggerDistance ? RefreshState.ReleaseToLoad : RefreshState.PullUpToLoad);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                if (state == RefreshState.ReleaseToRefresh) {
                    setState(RefreshState.Refreshing);
                } else if (state == RefreshState.ReleaseToLoad) {
                    setState(RefreshState.Loading);
                } else {
                    setState(RefreshState.None);
                }
                return true;
            default:
                return true;
        }
    }
}
