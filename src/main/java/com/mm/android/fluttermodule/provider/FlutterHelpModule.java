package com.mm.android.fluttermodule.provider;

import android.content.Context;

import com.mm.android.fluttermodule.me.FlutterHelpActivity;
import com.mm.android.pageclass.ClassProvider;

/**
 * Gives the page router the help screen's class; init and uninit need no setup.
 */
public class FlutterHelpModule implements ClassProvider {

    @Override
    public void init(Context application) {
    }

    @Override
    public void uninit() {

    }

    @Override
    public Class<?> getTargetClass() {
        return FlutterHelpActivity.class;
    }
}
