/*
 * Callbacks for cancel, confirm and refresh actions, none taking arguments or returning results.
 */
package com.mm.android.base.mvp.contract;

public interface ActionContract {
    void onCancel();

    void onConfirm();

    void onRefresh();
}
