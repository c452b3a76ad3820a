package com.mm.android.base.devicemain.model;

/**
 * model空接口
 */

public interface Model {
}
