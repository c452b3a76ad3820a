/*
 * A LinearLayout with the three standard view constructors and a click handler that returns early
 * when UIUtils reports a repeat click within 200 ms.
 */
package com.mm.android.playmodule.base;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.mm.android.mobilecommon.utils.UIUtils;

public class BaseView extends LinearLayout implements View.OnClickListener {
    public BaseView(Context context) {
        super(context);
    }

    public BaseView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onClick(View v) {
        if (UIUtils.isFastDoubleClick(200L)){
            return;
        }
    }
}
