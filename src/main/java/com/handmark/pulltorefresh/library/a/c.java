/*
 * Floating pull indicator: a FrameLayout holding one arrow image. The pull mode picks the slide-in
 * and slide-out animations and the background, so it shows at the top or bottom edge. c() slides
 * the indicator in and b() slides it out. onAnimationStart and onAnimationEnd set the view's
 * visibility, and a() reads that state. d() flips the arrow and e() turns it back, and each keeps
 * its end pose.
 */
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

@SuppressLint("ViewConstructor")
public class c extends FrameLayout implements
		Animation.AnimationListener {

	/**
	 * Both are created once in the constructor and compared by identity in a() and onAnimationEnd.
	 */
	private Animation inAnim, outAnim;
	private ImageView arrowImageView;
	private final Animation rotateAnimation;
	private final Animation resetRotateAnimation;

	public c(Context context, Mode mode) {
		super(context);
		arrowImageView = new ImageView(context);

		final Drawable arrowD = getResources().getDrawable(
				com.handmark.pulltorefresh.library.d.c.indicator_arrow);
		arrowImageView.setImageDrawable(arrowD);

		final int padding = getResources()
				.getDimensionPixelSize(
						com.handmark.pulltorefresh.library.d.b.indicator_internal_padding);

		arrowImageView.setPadding(padding, padding, padding, padding);

		addView(arrowImageView);

		int inAnimResId, outAnimResId;
		// PULL_FROM_END gets bottom animations, the bottom background and an arrow turned 180
		// degrees. PULL_FROM_START and every other mode fall to the top set, with the arrow left
		// as drawn.
		switch (mode) {
		case PULL_FROM_END:
			inAnimResId = com.handmark.pulltorefresh.library.d.a.slide_in_from_bottom;
			outAnimResId = com.handmark.pulltorefresh.library.d.a.slide_out_to_bottom;

			setBackgroundResource(com.handmark.pulltorefresh.library.d.c.indicator_bg_bottom);

			// Rotate Arrow so it's pointing the correct way

			arrowImageView.setScaleType(ImageView.ScaleType.MATRIX);
			Matrix matrix = new Matrix();
			// Pivots on the drawable's own centre, so a 40x40 arrow turns about (20, 20) and stays
			// in place instead of swinging out of view.
			matrix.setRotate(180, arrowD.getIntrinsicWidth() / 2f,
					arrowD.getIntrinsicHeight() / 2f);
			arrowImageView.setImageMatrix(matrix);
			break;

		case PULL_FROM_START:
		default:
			inAnimResId = com.handmark.pulltorefresh.library.d.a.slide_in_from_top;
			outAnimResId = com.handmark.pulltorefresh.library.d.a.slide_out_to_top;

			setBackgroundResource(com.handmark.pulltorefresh.library.d.c.indicator_bg_top);
			break;
		}

		inAnim = AnimationUtils
				.loadAnimation(context, inAnimResId);
		// Registering the listener is what lets onAnimationStart and onAnimationEnd drive the
		// visibility.
		if (null != inAnim) {
			inAnim.setAnimationListener(this);
		}
		outAnim = AnimationUtils.loadAnimation(
				context, outAnimResId);
		if (null != outAnim) {
			outAnim.setAnimationListener(this);
		}

		final LinearInterpolator interpolator = new LinearInterpolator();
		// rotateAnimation turns the arrow from 0 to -180 degrees and resetRotateAnimation turns it
		// back, both linear over 150 ms. Both keep their end pose.
		rotateAnimation = new RotateAnimation(0, -180,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		rotateAnimation.setInterpolator(interpolator);
		rotateAnimation
				.setDuration(150);
		rotateAnimation.setFillAfter(true);

		resetRotateAnimation = new RotateAnimation(-180, 0,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		resetRotateAnimation.setInterpolator(interpolator);
		resetRotateAnimation
				.setDuration(150);
		resetRotateAnimation.setFillAfter(true);
	}

	/**
	 * During inAnim this returns true, and during outAnim false. With no animation running it
	 * falls back to visibility, which onAnimationEnd has set by then.
	 */
	public final boolean a() {
		Animation currentAnim = getAnimation();

		if (null != currentAnim) {
			return inAnim == currentAnim;
		}

		return getVisibility() == VISIBLE;
	}

	/**
	 * The view only becomes GONE once outAnim ends.
	 */
	public void b() {
		startAnimation(outAnim);
	}

	/**
	 * Clearing the arrow first drops any rotation left from d() or e(), so the arrow slides in
	 * unrotated.
	 */
	public void c() {
		arrowImageView.clearAnimation();
		startAnimation(inAnim);
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		// If we're hiding, then change the Visibility to GONE
		if (animation == outAnim) {
			arrowImageView.clearAnimation();
			// The arrow's rotation is also cleared, so the next show starts from the unrotated
			// arrow.
			setVisibility(GONE);
		} else if (animation == inAnim) {
			setVisibility(VISIBLE);
		}
		// After this, getAnimation() returns null and a() reads plain visibility.
		clearAnimation();
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
		// NO-OP
	}

	@Override
	public void onAnimationStart(Animation animation) {
		// Runs for both slides, so the view is visible while it slides out too.
		setVisibility(VISIBLE);
	}

	/**
	 * Call e() afterwards to undo this. The fill-after setting holds the flipped pose between the
	 * two calls.
	 */
	public void d() {
		arrowImageView.startAnimation(rotateAnimation);
	}

	public void e() {
		arrowImageView.startAnimation(resetRotateAnimation);
	}
}
