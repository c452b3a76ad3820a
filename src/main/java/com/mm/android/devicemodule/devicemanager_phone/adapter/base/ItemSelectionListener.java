package com.mm.android.devicemodule.devicemanager_phone.adapter.base;

/**
 * A view holder told when a drag of its row starts and when it ends.
 */
public interface ItemSelectionListener {
    void onItemSelected();

    void onItemClear();
}
