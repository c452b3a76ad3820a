/*
 * Contract for a detector that consumes touch events and reports gestures to a listener.
 */
package com.mm.android.mobilecommon.widget.photoview.gestures;

import android.view.MotionEvent;

public interface GestureDetector {

    boolean isScaling();
    
    boolean onTouchEvent(MotionEvent ev);
    
    void setOnGestureListener(OnGestureListener listener);
}
