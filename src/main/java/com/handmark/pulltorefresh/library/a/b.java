package com.handmark.pulltorefresh.library.a;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Orientation;

@SuppressLint("ViewConstructor")
public class b extends d {

	private final Animation rotateAnimation;
	private final Animation resetRotateAnimation;

	public b(Context context, Mode mode,
			Orientation orientation, TypedArray types) {
		super(context, mode, orientation, types);

		// PULL_FROM_START flips to -180 degrees and every other mode to +180, so
		// resetRotateAnimation always exactly reverses rotateAnimation.
		float toDegree = mode == Mode.PULL_FROM_START ? -180 : 180;

		// Rotates about the view centre in 150 ms. setFillAfter keeps the flipped pose once the
		// animation ends.
		rotateAnimation = new RotateAnimation(0, toDegree, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		rotateAnimation.setInterpolator(a);
		rotateAnimation.setDuration(150);
		rotateAnimation.setFillAfter(true);

		resetRotateAnimation = new RotateAnimation(toDegree, 0, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		resetRotateAnimation.setInterpolator(a);
		resetRotateAnimation.setDuration(150);
		resetRotateAnimation.setFillAfter(true);
	}

	@Override
	protected void a(Drawable drawable) {

		if (null != drawable) {
			final int dHeight = drawable.getIntrinsicHeight();
			final int dWidth = drawable.getIntrinsicWidth();

			/*
			 * We need to set the width/height of the ImageView so that it is
			 * square with each side the size of the largest drawable dimension.
			 * This is so that it doesn't clip when rotated.
			 */
			ViewGroup.LayoutParams lp = b_3.getLayoutParams();
			lp.width = lp.height = Math.max(dHeight, dWidth);
			b_3.requestLayout();

			// Use a matrix to position the Drawable in the middle
			b_3.setScaleType(ImageView.ScaleType.MATRIX);
			Matrix matrix = new Matrix();
			// Example: a 40x20 drawable gets a 40x40 view, is shifted by (0, 10), and rotates
			// about (20, 20).
			matrix.postTranslate((lp.width - dWidth) / 2f, (lp.height - dHeight) / 2f);
			matrix.postRotate(getDrawableRotationAngle(), lp.width / 2f, lp.height / 2f);

			b_3.setImageMatrix(matrix);
		}
	}

	@Override
	protected void a() {
		// Reverses only while rotateAnimation is the applied animation, so a call made before c() or a repeated
		// call does nothing.
		if (rotateAnimation == b_3.getAnimation()) {
			b_3.startAnimation(resetRotateAnimation);
		}
	}

	@Override
	protected void a(float scaleOfLayout) {
		// NO-OP
	}

	@Override
	protected void b() {
		if (d_3) {
			return;
		}
		b_3.clearAnimation();
		b_3.setVisibility(View.INVISIBLE);
		c_3.setVisibility(View.VISIBLE);
	}

	@Override
	protected void c() {
		b_3.startAnimation(rotateAnimation);
	}

	@Override
	protected void d() {
		b_3.clearAnimation();
		c_3.setVisibility(View.GONE);
		b_3.setVisibility(View.VISIBLE);
	}

	@Override
	protected int getDefaultDrawableResId() {
		return com.handmark.pulltorefresh.library.d.c.default_ptr_flip;
	}

	/**
	 * PULL_FROM_END gives 180 when vertical and 90 when horizontal. PULL_FROM_START gives 270 when
	 * horizontal and 0 when vertical. Any other mode gives 0.
	 */
	private float getDrawableRotationAngle() {
		float angle = 0f;

		switch (e_2) {
		case PULL_FROM_END:
			if (f_2 == Orientation.HORIZONTAL) {
				angle = 90f;
			} else {
				angle = 180f;
			}
			break;
		case PULL_FROM_START:
			if (f_2 == Orientation.HORIZONTAL) {
				angle = 270f;
			}
			break;
		}

		return angle;
	}
}
