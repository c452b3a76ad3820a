/*
 * An ARouter provider registered at a fixed path that returns FlutterHelpActivity as its target
 * class. Its init and uninit hooks do nothing.
 */
package com.mm.android.fluttermodule.provider;

import android.content.Context;

import com.mm.android.fluttermodule.me.FlutterHelpActivity;
import com.mm.android.pageclass.ClassProvider;
import com.alibaba.android.arouter.facade.annotation.Route;

@Route(path = "/FlutterModule/provider/FlutterFunProvider")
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
