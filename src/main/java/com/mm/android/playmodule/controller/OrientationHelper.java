/*
 * Turns raw sensor angles into screen orientation codes. It posts a PlayEvent carrying
 * "requestedOrientation" on the default EventBus only when the code changes. lastOrientation
 * starts at -1, so the first recognised reading is always posted.
 */
package com.mm.android.playmodule.controller;

import android.content.Context;
import android.os.Bundle;
import android.view.OrientationEventListener;

import com.mm.android.playmodule.event.PlayEvent;

import org.greenrobot.eventbus.EventBus;

public class OrientationHelper extends OrientationEventListener {

    private int lastOrientation = -1;
    public OrientationHelper(Context context, int rate) {
        super(context, rate);
    }

    @Override
    public void onOrientationChanged(int orientation) {
        int newOrientation = toScreenOrientation(orientation);
        if (newOrientation != -1 && lastOrientation != newOrientation) {
            try {
                // The callback thread sleeps 200 ms before posting. If interrupted, nothing is
                // posted and lastOrientation keeps its old value, so the next reading tries again.
                Thread.sleep(200L);
                EventBus eventBus = EventBus.getDefault();
                Bundle info = new Bundle();
                info.putInt("requestedOrientation", newOrientation);
                PlayEvent playEvent = new PlayEvent(PlayEvent.orientationChangedEvent, info);
                eventBus.post(playEvent);
                lastOrientation = newOrientation;

            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

    }

    // 传感器角度转为屏幕方向,不在识别范围内返回 -1
    private int toScreenOrientation(int orientation) {
        int newOrientation = -1;
        if (orientation != -1) {
            // Angles 0–9 and 351–359 map to 1, 81–99 to 8, 171–189 to 9, and 261–279 to 0. Any
            // other angle returns -1, so 95 gives 8 but 50 posts nothing.
            if (orientation >= 10 && orientation <= 350) {
                if (orientation < 100 && orientation > 80) {
                    newOrientation = 8;
                } else if (orientation < 190 && orientation > 170) {
                    newOrientation = 9;
                } else if (orientation < 280 && orientation > 260) {
                    newOrientation = 0;
                }
            } else {
                newOrientation = 1;
            }
        }
        return newOrientation;
    }
}
