package com.mm.android.mobilecommon.base;

import com.alibaba.android.arouter.facade.d.d;

/**
 * Adds uninit as a teardown step paired with the init of d.
 */
public interface IBaseProvider extends d {
    void uninit();
}
