/*
 * Provider contract exposing one Class through getTargetClass.
 */
package com.mm.android.pageclass;

import com.mm.android.mobilecommon.base.IBaseProvider;

public interface ClassProvider extends IBaseProvider {
    Class getTargetClass();
}
