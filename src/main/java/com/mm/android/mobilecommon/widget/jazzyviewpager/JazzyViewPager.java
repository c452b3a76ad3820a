package com.mm.android.mobilecommon.widget.jazzyviewpager;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import java.util.HashMap;

/**
 * ViewPager with page transition effects. The adapter registers each page object with
 * setObjectForPosition so that the transforms can find the view of a position. Stack slides
 * the outgoing page away over the incoming page, which grows from 80% size and fades in when
 * fading is enabled; Standard is the plain ViewPager slide.
 */
public class JazzyViewPager extends ViewPager {

    public enum TransitionEffect {
        Standard,
        Stack
    }

    private static final float STACK_MIN_SCALE = 0.8f;

    private final HashMap<Integer, Object> mObjs = new HashMap<>();
    private TransitionEffect mEffect = TransitionEffect.Standard;
    private boolean mFadeEnabled;

    public JazzyViewPager(Context context) {
        this(context, null);
    }

    public JazzyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        setPageTransformer(true, new PageTransformer() {
            @Override
            public void transformPage(View page, float position) {
                transform(page, position);
            }
        });
    }

    public void setTransitionEffect(TransitionEffect effect) {
        mEffect = effect;
    }

    public void setFadeEnabled(boolean enabled) {
        mFadeEnabled = enabled;
    }

    public void setObjectForPosition(Object obj, int position) {
        if (obj == null) {
            mObjs.remove(position);
        } else {
            mObjs.put(position, obj);
        }
    }

    /**
     * The page view of a position: the registered object, or the OutlineContainer holding it.
     */
    public View findViewFromObject(int position) {
        Object obj = mObjs.get(position);
        if (obj == null) {
            return null;
        }
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child == obj) {
                return child;
            }
            if (child instanceof OutlineContainer && ((OutlineContainer) child).getChildAt(0) == obj) {
                return child;
            }
        }
        return null;
    }

    private void transform(View page, float position) {
        if (mEffect != TransitionEffect.Stack || position < -1 || position > 1) {
            page.setTranslationX(0);
            page.setScaleX(1);
            page.setScaleY(1);
            page.setAlpha(1);
            return;
        }
        if (position <= 0) {
            // Outgoing (or current) page: moves normally.
            page.setTranslationX(0);
            page.setScaleX(1);
            page.setScaleY(1);
            page.setAlpha(1);
        } else {
            // Incoming page: held in place under the outgoing one, growing as it comes in.
            page.setTranslationX(page.getWidth() * -position);
            float scale = STACK_MIN_SCALE + (1 - STACK_MIN_SCALE) * (1 - position);
            page.setScaleX(scale);
            page.setScaleY(scale);
            page.setAlpha(mFadeEnabled ? 1 - position : 1);
        }
    }
}
