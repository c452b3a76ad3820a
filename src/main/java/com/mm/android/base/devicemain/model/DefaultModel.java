/*
 * Empty Model with no state; CCTVPresenter creates one as its model.
 */
package com.mm.android.base.devicemain.model;

/**
 * 默认model
 */

public class DefaultModel implements Model {
    public DefaultModel() {
    }
}
