/*
 * A BasePopWindow that adds nothing: initViews is empty, so the content view and size given by its
 * creator define it entirely.
 */
package com.mm.android.playmodule.views.popwindow;

import android.app.Activity;
import android.view.View;

/**
 * Description: 删除pop
 */

public class DeletePopWindow extends BasePopWindow {

    protected DeletePopWindow(View contentView, int width, int height) {
        super(contentView, width, height);
    }

    @Override
    public void initViews(Activity activity) {
    }
}
