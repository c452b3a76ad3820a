/*
 * Plays a shrink-and-fly animation for a saved picture. The picture file is shown in a
 * caller-supplied ImageView at a given screen position and size. Over one second it moves and
 * scales toward a 160dp square at the left edge near the bottom of the display, then fades out
 * over three seconds and is hidden. The running move set and the fade animator are kept in static
 * fields, so a new call or stopSaveFileAnimator cancels them first. A separate helper builds a
 * right-to-left slide animation.
 */
package com.mm.android.mobilecommon.utils;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.res.Configuration;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;

public class AnimatorUtil {
    private static int targetWidth = 400;
    private static int targetHeight = 400;
    /**
     * Shared across calls: these hold the current move/scale set and the fade that follows it, so
     * a later call or stopSaveFileAnimator can cancel the earlier run.
     */
    private static AnimatorSet animatorSet = null;
    private static ObjectAnimator objectAnimator = null;

    public static void saveFileAnimator(Activity activity, String path, final ImageView mSnapPicture, float startx_abs, float starty_abs, int width, int height) {
        // 如果老的动画还没结束取消动画
        if (animatorSet != null) {
            animatorSet.cancel();
        }
        // 如果老的动画还没结束取消动画
        if (objectAnimator != null) {
            objectAnimator.cancel();
        }

        // 160dp converted to pixels, e.g. 480 px at a density of 3; width and height get the same
        // value, so the picture ends as a square.
        targetWidth = UIUtils.dip2px(activity.getApplicationContext(), 160f);
        targetHeight = UIUtils.dip2px(activity.getApplicationContext(), 160f);

        mSnapPicture.setImageBitmap(BitmapHelper.getImage(path, targetWidth, targetHeight));
        mSnapPicture.setScaleType(ImageView.ScaleType.FIT_XY);
        mSnapPicture.setVisibility(View.VISIBLE);
        // Scale, position and alpha are reset because the view may still carry values left by an
        // earlier, cancelled run.
        mSnapPicture.setScaleX(1.0f);
        mSnapPicture.setScaleY(1.0f);
        mSnapPicture.setX(startx_abs);
        mSnapPicture.setY(starty_abs);

        ViewGroup.LayoutParams params = mSnapPicture.getLayoutParams();
        params.width = width;
        params.height = height;
        mSnapPicture.setLayoutParams(params);
        int width_abs = width;
        int height_abs = height;

        // Factors that shrink the start size to the target, e.g. 480 / 1080 ≈ 0.444; a width or
        // height of 0 gives a float division by zero, which yields Infinity.
        float scaleX = targetWidth * 1.0f / width_abs;
        float scaleY = targetHeight * 1.0f / height_abs;

        mSnapPicture.setAlpha(1.0f);
        if (activity == null) {
            return;
        }
        Display defaultDisplay = activity.getWindowManager().getDefaultDisplay();
        boolean isManual = activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
        int toX = 0;
        int toY = 0;
        if (isManual) {
            int windowWidth = defaultDisplay.getWidth();
            int windowHeight = defaultDisplay.getHeight();
            // Scaling pivots on the view's center by default, so moving x left by half the shrink
            // puts the scaled picture's left edge at 0: width 1080 and target 480 give toX = -300,
            // and the scaled 480 px image then spans 0 to 480.
            toX = -(width_abs - targetWidth) / 2;
            // With targetWidth equal to targetHeight, the scaled picture's top edge lands at
            // windowHeight - 250 - targetHeight, leaving its bottom 250 px above the display
            // height.
            toY = windowHeight - 250 - targetHeight - (height_abs - targetWidth) / 2;
        } else {
            int windowWidth = defaultDisplay.getWidth();
            int windowHeight = defaultDisplay.getHeight();
            // The half-shrink term cancels the center-pivot offset, so the scaled picture's top
            // lands at about windowHeight - targetHeight - 50dp; the int cast and integer halving
            // can move it by a pixel.
            toY = windowHeight - height_abs + (int) (height_abs - height_abs * scaleY) / 2 - UIUtils.dip2px(activity, 50f);
            toX = -(width_abs - targetWidth) / 2;
        }
        animatorSet = new AnimatorSet();
        ObjectAnimator x_animator = ObjectAnimator.ofFloat(mSnapPicture, "x", new float[]{startx_abs, toX});
        x_animator.setDuration(1 * 1000);
        ObjectAnimator y_animator = ObjectAnimator.ofFloat(mSnapPicture, "y", new float[]{starty_abs, toY});
        y_animator.setDuration(1 * 1000);

        ObjectAnimator x_animator1 = ObjectAnimator.ofFloat(mSnapPicture, "scaleX", new float[]{1.0f, scaleX});
        x_animator1.setDuration(1 * 1000);
        ObjectAnimator y_animator1 = ObjectAnimator.ofFloat(mSnapPicture, "scaleY", new float[]{1.0f, scaleY});
        y_animator1.setDuration(1 * 1000);

        // All four property animations run at once, and setDuration on the set applies its one
        // second to every child.
        animatorSet.playTogether(x_animator1, y_animator1, x_animator, y_animator);
        animatorSet.setDuration(1 * 1000);
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The fade is built only once the move set ends, and it is stored in the shared
                // field so it can be cancelled as well.
                objectAnimator = ObjectAnimator.ofFloat(mSnapPicture, "alpha", new float[]{1.0f, 0f});
                objectAnimator.setDuration(3 * 1000);
                objectAnimator.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        mSnapPicture.setVisibility(View.GONE);
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {
                    }
                });
                objectAnimator.start();
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        animatorSet.start();
    }

    public static void stopSaveFileAnimator() {
        if (animatorSet != null) {
            animatorSet.cancel();
            animatorSet = null;
        }
        if (objectAnimator != null) {
            objectAnimator.cancel();
            objectAnimator = null;
        }
    }

    public static TranslateAnimation getR2LAnim(long duration) {
        // Starts offset to the right by the view's own width (1.0 relative to self) and slides to
        // its laid-out position with no vertical movement; duration is in milliseconds.
        TranslateAnimation r2lAnim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 1.0f,
                Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0);
        r2lAnim.setDuration(duration);
        return r2lAnim;
    }
}
