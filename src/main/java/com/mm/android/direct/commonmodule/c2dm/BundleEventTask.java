/*
 * Wraps a Bundle as an ArgsHolder by passing it unchanged to the superclass constructor.
 */
package com.mm.android.direct.commonmodule.c2dm;

import android.os.Bundle;

import com.mm.android.direct.gdmssphone.base.ArgsHolder;

public class BundleEventTask extends ArgsHolder {
    public BundleEventTask(Bundle bundle){
        super(bundle);
    }
}
