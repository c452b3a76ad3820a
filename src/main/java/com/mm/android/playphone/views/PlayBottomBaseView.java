/*
 * A bottom bar base view that holds a PlayPresenter2 and a back button, and on a back click asks
 * PlayHelper to start the player activity with restoreDefaultViewAction. initViews has to run
 * after a layout holding the back id is in the view tree, since it wires the click listener there.
 */
package com.mm.android.playphone.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.mm.android.playmodule.PlayModuleResources;
import com.mm.android.playmodule.base.BaseView;
import com.mm.android.playmodule.event.PlayEvent;
import com.mm.android.playmodule.helper.PlayHelper;
import com.mm.android.playmodule.mvp.presenter.PlayPresenter2;

/**
 * 底部视图 - 播放
 */
public class PlayBottomBaseView extends BaseView implements View.OnClickListener {

    public PlayBottomBaseView(Context context) {
        super(context);
    }

    public PlayBottomBaseView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PlayBottomBaseView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    protected ImageView backButton;

    protected PlayPresenter2 presenter;

    public void setPresenter(PlayPresenter2 presenter2) {
        this.presenter = presenter2;
    }


    protected void initViews() {
        backButton = (ImageView) findViewById(PlayModuleResources.Id.back);
        backButton.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        // The base class handles the click first; only the back id then triggers the restore
        // action.
        super.onClick(v);
        if (v.getId() == PlayModuleResources.Id.back) {
            PlayHelper.startPlayerActivity(PlayEvent.restoreDefaultViewAction);
        }
    }
}
