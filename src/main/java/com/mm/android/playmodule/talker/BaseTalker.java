/*
 * Holds a class name and an int threshold that starts at 400, with plain get and set access to the
 * threshold.
 */
package com.mm.android.playmodule.talker;

public class BaseTalker {
    protected String className;
    protected int threshold = 400;

    public void setThreshold(int value) {
        this.threshold = value;
    }

    public int getThreshold() {
        return this.threshold;
    }
}
