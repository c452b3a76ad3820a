/*
 * Holds only the Context passed to its constructor.
 */
package com.mm.android.base.mvp.model;

import android.content.Context;

public class HelpListModel {
    private Context context;

    public HelpListModel(Context argContext) {
        this.context = argContext;
    }
}
