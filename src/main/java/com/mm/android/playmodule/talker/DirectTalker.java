package com.mm.android.playmodule.talker;

/**
 * Talker over DirectTalkerParam; the talk SDK reads the class name from the JSON of the talker and the
 * parameters from the field of that name.
 */
public class DirectTalker extends BaseTalker {
    private DirectTalkerParam DirectTalker;

    public DirectTalker(DirectTalkerParam param) {
        className = "DirectTalker";
        this.DirectTalker = param;
    }
}
