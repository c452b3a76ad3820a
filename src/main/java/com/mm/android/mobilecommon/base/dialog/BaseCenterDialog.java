package com.mm.android.mobilecommon.base.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * Dialog shown in the middle of the screen with the content view the subclass builds in
 * onCreateView, at 85% of the screen width, without title and with a transparent window
 * background (the content draws its own). T is the subclass, for chained setters.
 */
public abstract class BaseCenterDialog<T extends BaseCenterDialog<T>> extends Dialog {
    private static final float WIDTH_SCALE = 0.85f;

    public BaseCenterDialog(Context context) {
        super(context);
    }

    public abstract View onCreateView();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(onCreateView());
        Window window = getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setGravity(Gravity.CENTER);
            DisplayMetrics metrics = getContext().getResources().getDisplayMetrics();
            window.setLayout((int) (metrics.widthPixels * WIDTH_SCALE), WindowManager.LayoutParams.WRAP_CONTENT);
        }
    }
}
