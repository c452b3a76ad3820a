/*
 * Marker interface with no methods beyond PlayModel. PlayBackRecordInfoModel implements it.
 */
package com.mm.android.playmodule.mvp.preview;

public interface PlaybackModel extends PlayModel
{
}
