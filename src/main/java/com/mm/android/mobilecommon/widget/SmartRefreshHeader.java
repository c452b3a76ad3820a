/*
 * Pull-down header that switches a text label, a static image and a frame-animated progress image
 * as the refresh state changes. Construction inflates the layout into this LinearLayout, caches
 * the child views and sizes the label to fit both of its strings. onStateChanged then drives the
 * display for the refresh states only. The load states PullUpToLoad, Loading and ReleaseToLoad
 * fall outside the switch and leave the header unchanged.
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
import com.scwang.smartrefresh.layout.a.g;
import com.scwang.smartrefresh.layout.a.i;
import com.scwang.smartrefresh.layout.a.j;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.constant.b;

public class SmartRefreshHeader extends LinearLayout implements g {
    /**
     * Arrow image that is kept GONE and only has its rotation animated.
     */
    private ImageView mArrowView;
    private TextView mHeaderText;
    private ImageView mProgressView;
    private ImageView mRefreshImg;
    private View mRefreshFl;
    /**
     * Frame animation from the progress image's drawable, started when refreshing begins.
     */
    private AnimationDrawable animationDrawable;

    /**
     * Each constructor calls initView, so the cached fields are set before any callback runs.
     */
    public SmartRefreshHeader(Context context) {
        super(context);
        initView(context);
    }

    public SmartRefreshHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public SmartRefreshHeader(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public SmartRefreshHeader(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
    }


    private void initView(Context context) {
        // Inflates into this view, so the ids looked up below must exist in the layout.
        final View header = View.inflate(context, R.layout.mobile_common_srl_custom_smartrefresh_header, this);
        mProgressView = (ImageView) header.findViewById(R.id.pull_to_refresh_progress);
        mArrowView = (ImageView) header.findViewById(R.id.pull_to_refresh_image);
        mHeaderText = (TextView) header.findViewById(R.id.pull_to_refresh_text);
        mRefreshImg = (ImageView) header.findViewById(R.id.pull_to_refresh_img);
        mRefreshFl = header.findViewById(R.id.pull_to_refresh_fl);
        // The progress image's drawable must be an AnimationDrawable, otherwise this cast throws.
        animationDrawable = (AnimationDrawable) mProgressView.getDrawable();
        // Measuring ends on the refreshing string, so that text stays in the label until the first
        // state change.
        initHeaderTextWidth(context);
    }

    //动态调整textview宽度
    private void initHeaderTextWidth(Context context) {
        mHeaderText.setText(getResources().getString(R.string.drop_down_refresh));
        // A spec of size 0 with mode UNSPECIFIED makes each measure call report the text's natural
        // width.
        int w = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        mHeaderText.measure(w, w);
        int w1 = mHeaderText.getMeasuredWidth();
        mHeaderText.setText(getResources().getString(R.string.MJRefreshHeaderRefreshingText));
        mHeaderText.measure(w, w);
        int w2 = mHeaderText.getMeasuredWidth();
        // This cast only works while the label's parent in the layout is a RelativeLayout.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mHeaderText.getLayoutParams();
        // The wider string wins so switching text never resizes the label, e.g. pull 90 px and
        // refreshing 130 px give 130.
        layoutParams.width = w1 > w2 ? w1 : w2;
        // Fixes the height at 50 dp, which UIUtils.dip2px turns into pixels.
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
        // The same 500 is returned for a successful or a failed finish.
        return 500;
    }

    @Override
    public boolean isSupportHorizontalDrag() {
        return false;
    }

    @Override
    public void onHorizontalDrag(float percentX, int offsetX, int offsetMax) {

    }

    @Override
    public void onStateChanged(@NonNull j refreshLayout, @NonNull RefreshState oldState, @NonNull RefreshState newState) {
        switch (newState) {
            case None:
            case PullDownToRefresh:
                // Idle and pulling share this branch, which restores the pull string and the
                // static image.
                mHeaderText.setText(getResources().getString(R.string.drop_down_refresh));
                mArrowView.setVisibility(View.GONE);
                mProgressView.setVisibility(View.GONE);
                // Brings the arrow back from the -180 set on release so the next release rotates
                // from 0.
                mArrowView.animate().rotation(0);
                mRefreshImg.setVisibility(View.VISIBLE);
                break;
            case Refreshing:
                mHeaderText.setText(getResources().getString(R.string.MJRefreshHeaderRefreshingText));
                mHeaderText.setVisibility(View.VISIBLE);
                mProgressView.setVisibility(View.VISIBLE);
                // Skips start when the frames already run, so a repeated Refreshing state does not
                // restart them.
                if (!animationDrawable.isRunning()) {
                    animationDrawable.start();
                }
                mArrowView.setVisibility(View.GONE);
                mRefreshImg.setVisibility(View.GONE);
                break;
            case ReleaseToRefresh:
                // Only the rotation is animated, and every other view keeps its previous state.
                mArrowView.animate().rotation(-180);
                break;
        }
    }
}
