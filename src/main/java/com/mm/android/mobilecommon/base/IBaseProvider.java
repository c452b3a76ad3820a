package com.mm.android.mobilecommon.base;

import com.alibaba.android.arouter.facade.template.IProvider;

/**
 * Adds uninit as a teardown step paired with the init of IProvider.
 */
public interface IBaseProvider extends IProvider {
    void uninit();
}
