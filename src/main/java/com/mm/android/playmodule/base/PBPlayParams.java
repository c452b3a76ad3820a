package com.mm.android.playmodule.base;

import android.content.Context;

import com.company.NetSDK.NET_RECORDFILE_INFO;

import java.util.List;

/**
 * What a device playback is built from (PlayHelper.getPBPlayParams): the window, the channels,
 * the time span (seconds), the record type and files, and how the stream is opened.
 */
public class PBPlayParams {
    public Context context;
    public int winIndex;
    public List<Integer> channelIds;
    public int startTime;
    public int endTime;
    /** Seconds into the span to start at. */
    public int offsetTime;
    public int streamType;
    public int recordType;
    /** Record file to play by name instead of by time; empty plays the span. */
    public String fileId;
    public String psk;
    public List<NET_RECORDFILE_INFO> recordFiles;
    public int recordFileType;
    public String mediaId;
    public int playbackType;
    public String extraInfo;
    public int extraValue;
}
