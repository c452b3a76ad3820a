/*
 * Holds only the Context passed to its constructor.
 */
package com.mm.android.base.mvp.model;

import android.content.Context;

public class LocalSettingModel {
    private Context context;

    public LocalSettingModel(Context argContext) {
        this.context = argContext;
    }
}
