/*
 * Child button pair for PTZ lens operations (zoom, focus and aperture): pressing the plus or minus
 * button starts an operation through the inherited presenter, and releasing it ends the operation.
 * The operation each button sends comes from the inherited primaryValue and secondaryValue codes,
 * which getOperationType maps.
 */
package com.mm.android.playphone.preview.camera.controlviews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.mm.android.playmodule.PlayModuleResources;
import com.mm.android.playmodule.dipatcher.PTZDispatcher.PtzOperationType;

public class PlayPtzChildControlView extends PlayChildControlView {

    public PlayPtzChildControlView(@NonNull Context context) {
        super(context);
    }

    public PlayPtzChildControlView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public PlayPtzChildControlView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    /**
     * A view id other than plus or minus leaves the type as unknow, and that type is still sent.
     * ACTION_DOWN calls ptzControl with false as the second argument; release, cancel and outside
     * call it with true, and moves send nothing. result stays false in every branch, so this
     * listener never reports the touch as consumed.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        int id = v.getId();
        PtzOperationType type = PtzOperationType.unknow;
        if (id == PlayModuleResources.Id.child_plus) {
            type = getOperationType(primaryValue);
        } else if (id == PlayModuleResources.Id.child_minus) {
            type = getOperationType(secondaryValue);
        }
        boolean result = false;
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                presenter.ptzControl(type, false, true);
                result = false;
                break;
            case MotionEvent.ACTION_MOVE:
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_OUTSIDE:
                presenter.ptzControl(type, true, true);
                result = false;
                break;
            default:
                break;
        }
        return result;
    }


    /**
     * 按键值对应的云台操作类型
     * */
    private PtzOperationType getOperationType(int value) {
        // Codes outside 4 to 9 give unknow. Example: if primaryValue is 5, the plus button sends
        // zoomin; if secondaryValue is 4, the minus button sends zoomout.
        PtzOperationType type = PtzOperationType.unknow;
        switch (value) {
            case 4:
                type = PtzOperationType.zoomout;
                break;
            case 5:
                type = PtzOperationType.zoomin;
                break;
            case 6:
                type = PtzOperationType.focus_add;
                break;
            case 7:
                type = PtzOperationType.focus_dec;
                break;
            case 8:
                type = PtzOperationType.aperture_add;
                break;
            case 9:
                type = PtzOperationType.aperture_dec;
                break;
            default:
                break;
        }
        return type;
    }
}
