package com.mm.audiotalk.target;

/**
 * Where a talk goes; the talker is created from its JSON form.
 */
public interface ITalkTarget {
    /** Kind of target, as the talk library numbers them. */
    int getIdentify();

    String toJsonString();
}
