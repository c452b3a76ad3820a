/*
 * Holds one playback type, fixed when the object is made.
 */
package com.mm.buss.commonmodule.e;

public class PlaybackConfig {

    private int playbackType;//回放类型

    public PlaybackConfig(int playbackType) {
        this.playbackType = playbackType;
    }
}
