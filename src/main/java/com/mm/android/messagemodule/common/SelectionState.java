package com.mm.android.messagemodule.common;

/**
 * Which row of a push config tree a sub-item picker was opened for: type 0 the root, 1 a node,
 * and the node's index.
 */
public class SelectionState {

    private int type;
    private int index;

    public SelectionState(int type, int index) {
        this.type = type;
        this.index = index;
    }

    public void set(int type, int index) {
        this.type = type;
        this.index = index;
    }

    public int getType() {
        return type;
    }

    public int getIndex() {
        return index;
    }
}
