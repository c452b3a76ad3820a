/*
 * Banner that is shown only if RootUtils.isRootByMethod1 returns true while the view is being
 * built, and that is hidden for good once its cancel view is clicked.
 */
package com.mm.android.playphone.preview.camera.controlviews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.Nullable;

import com.mm.android.mobilecommon.utils.RootUtils;
import com.mm.android.playmodule.PlayModuleResources;
import com.mm.android.playmodule.base.BaseView;

/**
 * root设备上显示提示标签，点击取消后隐藏
 * */
public class RootTagView extends BaseView {

    private View rootView;
    private View cancelView;
    public RootTagView(Context context) {
        super(context);
        init(context);
    }

    public RootTagView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public RootTagView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context){
        LayoutInflater.from(context).inflate(PlayModuleResources.Layout.play_preview_root_tag_view, this);
        bindViews();
    }

    private void bindViews(){
        rootView = findViewById(PlayModuleResources.Id.root_tag);
        cancelView = findViewById(PlayModuleResources.Id.root_tag_cancle);

        // Checked once during binding and never evaluated again, so the banner will not hide or
        // reappear on its own later.
        rootView.setVisibility(RootUtils.isRootByMethod1() ? VISIBLE : GONE);
        cancelView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the inner tag view is hidden; this RootTagView stays in the layout with its
                // own visibility unchanged.
                rootView.setVisibility(GONE);
            }
        });
    }
}
