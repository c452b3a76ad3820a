package com.mm.android.usermodule.base.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.Toolbar;

/**
 * What a page's view delegate offers its host fragment: it inflates its layout, exposes the root
 * view, menu and toolbar, and is told when its views may be looked up.
 */
public interface PageCallbacks {

    void onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState);

    int getMenuId();

    View getRootView();

    void onPageReady();

    Toolbar getToolbar();
}
