/*
 * Footer view for the SmartRefresh pull layout that switches between a text label, a static image
 * and a frame-animated progress image as the refresh state changes. Construction inflates the
 * shared layout into this LinearLayout, caches its child views and fixes the label width. After
 * that, onStateChanged is the only method that changes what is shown. Idle and pull states show
 * the idle footer string with the static image, refreshing and loading states show the refreshing
 * string with the running progress animation, and release states only rotate the arrow.
 */
package com.mm.android.mobilecommon.widget;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.mm.android.mobilecommon.R;
import com.mm.android.mobilecommon.utils.UIUtils;
import com.scwang.smartrefresh.layout.a.f;
import com.scwang.smartrefresh.layout.a.i;
import com.scwang.smartrefresh.layout.a.j;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.constant.b;

public class SmartRefreshFoot extends LinearLayout implements f {
    /**
     * Arrow image that onStateChanged keeps GONE and only animates the rotation of.
     */
    private ImageView mArrowView;
    private TextView mHeaderText;
    private ImageView mProgressView;
    private ImageView mRefreshImg;
    private View mRefreshFl;
    /**
     * Frame animation taken from the progress image's drawable and started on refreshing or
     * loading.
     */
    private AnimationDrawable animationDrawable;

    /**
     * Every constructor ends in initView, so the cached views are set before any state callback
     * can run.
     */
    public SmartRefreshFoot(Context context) {
        super(context);
        initView(context);
    }

    public SmartRefreshFoot(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public SmartRefreshFoot(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public SmartRefreshFoot(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
    }


    private void initView(Context context) {
        // Inflates the same layout the header uses and attaches it to this view, so every id
        // looked up below must exist in that layout.
        final View header = View.inflate(context, R.layout.mobile_common_srl_custom_smartrefresh_header, this);
        mProgressView = (ImageView) header.findViewById(R.id.pull_to_refresh_progress);
        mArrowView = (ImageView) header.findViewById(R.id.pull_to_refresh_image);
        mHeaderText = (TextView) header.findViewById(R.id.pull_to_refresh_text);
        mRefreshImg = (ImageView) header.findViewById(R.id.pull_to_refresh_img);
        mRefreshFl = header.findViewById(R.id.pull_to_refresh_fl);
        // The progress image's drawable must be an AnimationDrawable, otherwise this cast throws.
        animationDrawable = (AnimationDrawable) mProgressView.getDrawable();
        mHeaderText.setText(getResources().getString(R.string.MJRefreshBackFooterIdleText));
        // Measuring ends on the refreshing string, so the label shows that text until the first
        // state change sets it again.
        initHeaderTextWidth(context);
    }

    //动态调整textview宽度
    private void initHeaderTextWidth(Context context){
        mHeaderText.setText(getResources().getString(R.string.MJRefreshBackFooterIdleText));
        // An UNSPECIFIED spec with size 0 lets each string measure at its natural width.
        int w = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        mHeaderText.measure(w, w);
        int w1 = mHeaderText.getMeasuredWidth();
        mHeaderText.setText(getResources().getString(R.string.MJRefreshBackFooterRefreshingText));
        mHeaderText.measure(w, w);
        int w2 = mHeaderText.getMeasuredWidth();
        // The label's parent in the layout must be a RelativeLayout for this cast to succeed.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mHeaderText.getLayoutParams();
        // Takes the wider of the two strings so the label keeps one size when its text switches,
        // e.g. idle 120 px and refreshing 150 px give 150.
        layoutParams.width = w1 > w2 ? w1 : w2;
        // Sets a fixed height of 50 dp, converted to pixels by UIUtils.dip2px.
        layoutParams.height = UIUtils.dip2px(context, 50);
        mHeaderText.setLayoutParams(layoutParams);
    }

    @Override
    public void setPrimaryColors(int... colors) {

    }

    @Override
    @NonNull
    public View getView() {
        return this;
    }

    @Override
    @NonNull
    public b getSpinnerStyle() {
        return b.a;
    }

    @Override
    public void onInitialized(@NonNull i kernel, int height, int maxDragHeight) {

    }

    @Override
    public void onMoving(boolean isDragging, float percent, int offset, int height, int maxDragHeight) {

    }

    @Override
    public void onReleased(@NonNull j refreshLayout, int height, int maxDragHeight) {

    }

    @Override
    public void onStartAnimator(@NonNull j refreshLayout, int height, int maxDragHeight) {

    }

    @Override
    public int onFinish(@NonNull j refreshLayout, boolean success) {
        // Returns the same 500 whether or not the finish succeeded.
        return 500;
    }

    @Override
    public boolean isSupportHorizontalDrag() {
        return false;
    }

    @Override
    public boolean setNoMoreData(boolean noMoreData) {
        return false;
    }

    @Override
    public void onHorizontalDrag(float percentX, int offsetX, int offsetMax) {

    }

    @Override
    public void onStateChanged(@NonNull j refreshLayout, @NonNull RefreshState oldState, @NonNull RefreshState newState) {
        // Any state not listed here leaves every view as it is.
        switch (newState) {
            case None:
            case PullDownToRefresh:
            case PullUpToLoad:
                // Pull-down and pull-up states share this branch, so the footer shows its idle
                // string for either drag direction.
                mHeaderText.setText(getResources().getString(R.string.MJRefreshBackFooterIdleText));
                mArrowView.setVisibility(View.GONE);
                mProgressView.setVisibility(View.GONE);
                // Resets the rotation left by a release state so the next release turns from 0
                // again.
                mArrowView.animate().rotation(0);
                mRefreshImg.setVisibility(View.VISIBLE);
                break;
            case Refreshing:
            case Loading:
                mHeaderText.setText(getResources().getString(R.string.MJRefreshBackFooterRefreshingText));
                mHeaderText.setVisibility(View.VISIBLE);
                mProgressView.setVisibility(View.VISIBLE);
                // The guard keeps repeated refreshing or loading states from restarting the
                // frames.
                if (!animationDrawable.isRunning()) {
                    animationDrawable.start();
                }
                mArrowView.setVisibility(View.GONE);
                mRefreshImg.setVisibility(View.GONE);
                break;
            case ReleaseToRefresh:
            case ReleaseToLoad:
                // Only the rotation changes here, and text, visibility and the animation keep
                // their previous state.
                mArrowView.animate().rotation(-180);
                break;
        }
    }
}
