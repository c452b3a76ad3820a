/*
 * A Universal Image Loader displayer that wraps each loaded bitmap in a RoundedCornerBitmap
 * drawable and sets it on the target view. The drawable paints through a BitmapShader scaled to
 * its bounds and draws a rounded rectangle. It then covers selected corners with square patches.
 * The constructor's margin argument serves as the bitmask that chooses which corners stay rounded.
 */
package com.mm.android.messagemodule.ui.widget;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;

import com.nostra13.universalimageloader.core.assist.LoadedFrom;
import com.nostra13.universalimageloader.core.display.BitmapDisplayer;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;

public class RoundedCornerDisplayer implements BitmapDisplayer {

    protected int cornerRadius;

	/**
	 * Passed to RoundedCornerBitmap as its corner bitmask.
	 */
	protected int margin;

	public RoundedCornerDisplayer(int cornerRadius, int margin) {
		this.cornerRadius = cornerRadius;
		this.margin = margin;
	}

	@Override
	public void display(Bitmap bitmap, ImageAware imageAware, LoadedFrom loadedFrom) {
		// Only ImageViewAware targets are accepted; any other wrapper throws
		// IllegalArgumentException.
		if (!(imageAware instanceof ImageViewAware)) {
			throw new IllegalArgumentException("ImageAware should wrap ImageView. ImageViewAware is expected.");
		}

		imageAware.setImageDrawable(new RoundedCornerBitmap(bitmap, cornerRadius, margin));
	}

	public static class RoundedCornerBitmap extends Drawable {

		protected final Paint paint;

		protected final RectF bitmapRect;

		protected final RectF bounds = new RectF();

		protected final BitmapShader shader;

		protected final float radius;

        private int cornerFlags;

		public RoundedCornerBitmap(Bitmap bitmap, int cornerRadius, int margin) {
            this.radius = cornerRadius;
            this.cornerFlags = margin;

			shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
			bitmapRect = new RectF(0.0f,0.0f,bitmap.getWidth(),bitmap.getHeight());
			paint = new Paint();
			paint.setAntiAlias(true);
			paint.setShader(shader);
		}

		@Override
		protected void onBoundsChange(Rect newBounds) {
			super.onBoundsChange(newBounds);
			// Bounds are rebased to the origin, so drawing does not use the drawable's left and
			// top offset.
			bounds.set(0, 0, newBounds.width(), newBounds.height());
			Matrix shaderMatrix = new Matrix();
			// FILL scales each axis independently to the bounds, so the bitmap's aspect ratio is
			// not kept.
			shaderMatrix.setRectToRect(bitmapRect, bounds, Matrix.ScaleToFit.FILL);
			shader.setLocalMatrix(shaderMatrix);
		}

		@Override
		public void draw(Canvas canvas) {
			// Paints the whole bitmap clipped to a rounded rectangle; the patches below bring back
			// square corners.
			canvas.drawRoundRect(bounds, radius, radius, paint);
            // corners whose bit is not set in cornerFlags are drawn square
            int squareCorners = this.cornerFlags ^ 0x0F;

            // Bit 0x01 is top-left, 0x02 top-right, 0x04 bottom-left and 0x08 bottom-right.
            // Example: margin 0x03 gives 0x03 ^ 0x0F = 0x0C, so both top corners stay rounded and
            // both bottom corners get radius-sized square patches painted with the same shader.
            // Bits above the low four have no effect.
            if((squareCorners & 0x01) != 0) {
                canvas.drawRect(0.0f, 0.0f, radius, radius, paint);
            }
            if((squareCorners & 0x02) != 0) {
                canvas.drawRect(bounds.right - radius, 0.0f, bounds.right, radius, paint);
            }
            if((squareCorners & 0x04) != 0) {
                canvas.drawRect(0.0f, bounds.bottom - radius, radius, bounds.bottom, paint);
            }
            if((squareCorners & 0x08) != 0) {
                canvas.drawRect(bounds.right - radius, bounds.bottom - radius, bounds.right, bounds.bottom, paint);
            }

		}

		@Override
		public void setAlpha(int alpha) {
			paint.setAlpha(alpha);
		}

		@Override
		public void setColorFilter(ColorFilter cf) {
			paint.setColorFilter(cf);
		}

		@Override
		public int getOpacity() {
			// Reported as translucent because the rounded corners leave transparent pixels.
			return PixelFormat.TRANSLUCENT;
		}
	}
}
