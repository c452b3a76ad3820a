/*
 * Concrete child control: a tap on either button asks the presenter to step the current control
 * type up or down by calling adjustColor.
 */
package com.mm.android.playphone.preview.camera.controlviews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.mm.android.playmodule.PlayModuleResources;

public class PlayColorChildControlView extends PlayChildControlView {
    public PlayColorChildControlView(@NonNull Context context) {
        super(context);
    }

    public PlayColorChildControlView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public PlayColorChildControlView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return super.onTouch(v, event);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Any view other than the minus button counts as an increase; only the plus and minus
        // buttons are wired to this listener. The presenter must already be set.
        boolean isPositive = v.getId() != PlayModuleResources.Id.child_minus;
        presenter.adjustColor(controlType, isPositive);
    }
}
