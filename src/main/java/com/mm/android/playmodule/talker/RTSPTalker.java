package com.mm.android.playmodule.talker;

/**
 * Talker over RTSPTalkerParam; the talk SDK reads the class name from the JSON of the talker and the
 * parameters from the field of that name.
 */
public class RTSPTalker extends BaseTalker {
    private RTSPTalkerParam RTSPTalker;

    public RTSPTalker(RTSPTalkerParam param) {
        className = "RTSPTalker";
        this.RTSPTalker = param;
    }
}
