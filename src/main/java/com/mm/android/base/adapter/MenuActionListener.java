/*
 * Callbacks a menu uses to report swipe left, right, open and close, and a chosen index.
 */
package com.mm.android.base.adapter;

public interface MenuActionListener {

    void onSwipeLeft(boolean iShowDiver);

    void onSwipeRight(boolean iShowDiver);

    void onSwipeOpen(boolean iShowDiver);

    void onSwipeClose(boolean iShowDiver);

    void onIndexSelected(int index);
}
