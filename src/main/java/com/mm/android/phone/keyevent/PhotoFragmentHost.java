/*
 * Declares one key-down callback taking a key code and KeyEvent, returning boolean.
 */
package com.mm.android.phone.keyevent;

import android.view.KeyEvent;

public interface PhotoFragmentHost {

    public boolean onKeyDown(int keyCode, KeyEvent event);
}
