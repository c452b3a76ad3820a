package com.mm.android.playmodule.talker;

/**
 * Talker over DHHttpTalkerParam; the talk SDK reads the class name from the JSON of the talker and the
 * parameters from the field of that name.
 */
public class DHHttpTalker extends BaseTalker {
    private DHHttpTalkerParam DHHttpTalker;

    public DHHttpTalker(DHHttpTalkerParam param) {
        className = "DHHttpTalker";
        this.DHHttpTalker = param;
    }
}
