/*
 * Callback that receives one int index when a selection is made.
 */
package com.mm.android.base.mvp.model;

public interface IndexListener {
    void onIndexSelected(int index);
}
