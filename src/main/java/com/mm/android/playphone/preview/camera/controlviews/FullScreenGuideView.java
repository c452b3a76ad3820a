/*
 * Shows a full-screen guide overlay from a layout inflated into this view. The guide root starts
 * hidden, setViewVisible shows or hides it, and a tap on it hides it again.
 */
package com.mm.android.playphone.preview.camera.controlviews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.Nullable;

import com.mm.android.playmodule.PlayModuleResources;
import com.mm.android.playmodule.base.BaseView;

public class FullScreenGuideView extends BaseView {

    private View guideRoot;
    public FullScreenGuideView(Context context) {
        super(context);
        inflateView(context);
    }

    public FullScreenGuideView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        inflateView(context);
    }

    public FullScreenGuideView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflateView(context);
    }

    /**
     * Inflating with this view as parent attaches the layout's children, so findViewById here can
     * find the guide root.
     */
    private void inflateView(Context context) {
        LayoutInflater.from(context).inflate(PlayModuleResources.Layout.play_preview_full_screen_guide_view , this);
        initRootView();
    }

    private void initRootView() {
        guideRoot = findViewById(PlayModuleResources.Id.full_screen_guide_root);
        guideRoot.setVisibility(GONE);
        guideRoot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setViewVisible(GONE);
            }
        });
    }

    /**
     * Changes only the inner guide root; this view's own visibility is left as it is.
     */
    public void setViewVisible(int visible){
        guideRoot.setVisibility(visible);
    }
}
