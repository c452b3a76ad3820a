package com.mm.android.devicemodule.devicemanager_phone.adapter.base;

/**
 * An adapter whose rows can be dragged to another position or swiped away.
 */
public interface ItemMoveListener {
    /** Returns true when the row at fromPosition was moved to toPosition. */
    boolean onItemMove(int fromPosition, int toPosition);

    void onItemDismiss(int position);
}
