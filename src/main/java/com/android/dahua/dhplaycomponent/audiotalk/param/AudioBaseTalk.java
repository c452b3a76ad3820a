package com.android.dahua.dhplaycomponent.audiotalk.param;

import java.io.Serializable;

/**
 * Base of the talk parameter sets; the JSON a talker is started with names the subclass in
 * className.
 */
public abstract class AudioBaseTalk implements Serializable {
    protected String className;

    public String getClassName() {
        return className;
    }

    /** The JSON text handed to the talker. */
    public abstract String toJsonString();
}
