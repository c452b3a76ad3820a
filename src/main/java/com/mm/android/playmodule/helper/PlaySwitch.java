/*
 * Process-wide on/off flag that starts enabled. The holder class builds the single instance on the
 * first getInstance, and both accessors lock on the class so a write is seen by other threads.
 */
package com.mm.android.playmodule.helper;

public class PlaySwitch {

    private PlaySwitch() {
    }

    private static class Holder {
        private static final PlaySwitch INSTANCE = new PlaySwitch();
    }

    public static PlaySwitch getInstance() {
        return Holder.INSTANCE;
    }

    boolean enabled = true;

    public boolean isEnabled() {
        synchronized (PlaySwitch.class) {
            return this.enabled;
        }
    }

    public void setEnabled(boolean enabled) {
        synchronized (PlaySwitch.class) {
            this.enabled = enabled;
        }
    }
}
