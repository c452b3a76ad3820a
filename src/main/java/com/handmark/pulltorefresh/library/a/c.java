package com.handmark.pulltorefresh.library.a;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;

/**
 * Indicator that slides in and out with mode-specific animations and flips its arrow.
 */
@SuppressLint("ViewConstructor")
public class c extends FrameLayout implements
		Animation.AnimationListener {

	private Animation a_4, b_3;
	private ImageView c_3;
	private final Animation d_3;
	private final Animation e;

	public c(Context context, Mode mode) {
		super(context);
		c_3 = new ImageView(context);

		final Drawable arrowD = getResources().getDrawable(
				com.handmark.pulltorefresh.library.d.c.indicator_arrow);
		c_3.setImageDrawable(arrowD);

		final int padding = getResources()
				.getDimensionPixelSize(
						com.handmark.pulltorefresh.library.d.b.indicator_internal_padding);

		c_3.setPadding(padding, padding, padding, padding);

		addView(c_3);

		int inAnimResId, outAnimResId;
		switch (mode) {
		case PULL_FROM_END:
			inAnimResId = com.handmark.pulltorefresh.library.d.a.slide_in_from_bottom;
			outAnimResId = com.handmark.pulltorefresh.library.d.a.slide_out_to_bottom;

			setBackgroundResource(com.handmark.pulltorefresh.library.d.c.indicator_bg_bottom);

			// Rotate Arrow so it's pointing the correct way

			c_3.setScaleType(ImageView.ScaleType.MATRIX);
			Matrix matrix = new Matrix();
			matrix.setRotate(180, arrowD.getIntrinsicWidth() / 2f,
					arrowD.getIntrinsicHeight() / 2f);
			c_3.setImageMatrix(matrix);
			break;

		case PULL_FROM_START:
		// Any mode other than PULL_FROM_END gets the top animations and background.
		default:
			inAnimResId = com.handmark.pulltorefresh.library.d.a.slide_in_from_top;
			outAnimResId = com.handmark.pulltorefresh.library.d.a.slide_out_to_top;

			setBackgroundResource(com.handmark.pulltorefresh.library.d.c.indicator_bg_top);
			break;
		}

		a_4 = AnimationUtils
				.loadAnimation(context, inAnimResId);
		// This class listens to both slide animations, so onAnimationEnd can set the final
		// visibility.
		if (null != a_4) {
			a_4.setAnimationListener(this);
		}
		b_3 = AnimationUtils.loadAnimation(
				context, outAnimResId);
		if (null != b_3) {
			b_3.setAnimationListener(this);
		}

		final LinearInterpolator interpolator = new LinearInterpolator();
		// d_3 turns the arrow from 0 to -180 degrees and e turns it back, both linear over 150 ms.
		// Both keep their end pose.
		d_3 = new RotateAnimation(0, -180,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		d_3.setInterpolator(interpolator);
		d_3
				.setDuration(150);
		d_3.setFillAfter(true);

		e = new RotateAnimation(-180, 0,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		e.setInterpolator(interpolator);
		e
				.setDuration(150);
		e.setFillAfter(true);
	}

	/**
	 * While an animation runs, this reports true only for the slide-in. Otherwise it reads the
	 * current visibility.
	 */
	public final boolean a() {
		Animation currentAnim = getAnimation();

		if (null != currentAnim) {
			return a_4 == currentAnim;
		}

		return getVisibility() == VISIBLE;
	}

	public void b() {
		startAnimation(b_3);
	}

	public void c() {
		// Clearing the arrow's animation drops any kept flip, so the arrow slides in unrotated.
		c_3.clearAnimation();
		startAnimation(a_4);
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		// If we're hiding, then change the Visibility to GONE
		if (animation == b_3) {
			c_3.clearAnimation();
			setVisibility(GONE);
		} else if (animation == a_4) {
			setVisibility(VISIBLE);
		}
		// Clearing the animation lets a() fall back to the visibility check.
		clearAnimation();
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
		// NO-OP
	}

	@Override
	public void onAnimationStart(Animation animation) {
		// Both slides must be seen, so the view becomes visible at the start of either. GONE is
		// set only when the slide-out ends.
		setVisibility(VISIBLE);
	}

	public void d() {
		c_3.startAnimation(d_3);
	}

	public void e() {
		c_3.startAnimation(e);
	}
}
