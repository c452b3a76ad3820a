/*
 * Playback model that inherits all of PlayModelImpl's behaviour and adds nothing.
 */
package com.mm.android.playmodule.mvp.preview;

public class PlayBackRecordInfoModel extends PlayModelImpl implements PlaybackModel
{
    private final String tag = "PlayBackRecordInfoModel";
}
