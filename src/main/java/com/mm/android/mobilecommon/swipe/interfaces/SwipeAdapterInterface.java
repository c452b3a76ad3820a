package com.mm.android.mobilecommon.swipe.interfaces;

/**
 * The interface to define the method of SwipeAdapter.
 */
public interface SwipeAdapterInterface {
    /**
     * Return the swipe layout resource id.
     */
    public int getSwipeLayoutResourceId(int position);
}
