/*
 * Plain data holder for one row of the "channels" table. Each COL_ constant names a column, and a
 * field with a getter and setter holds its value. Values are set through the four-argument
 * constructor or one setter at a time. A ChannelEntity can be attached beside the column values.
 * Serializable lets instances travel through Java object serialization.
 */
package com.mm.android.mobilecommon.entity.db;

import com.mm.android.mobilecommon.entity.cloud.ChannelEntity;

import java.io.Serializable;

public class Channel implements Serializable
{
	public static final String COL_ID = "id";
	
	public static final String COL_DID = "did";
	
	public static final String COL_NUM="num";
	
	public static final String COL_IS_PLAY = "isplay";
	
	public static final String COL_IS_FAVORITE="isfavorite";
	
	public static final String COL_NAME="name";
	
	public static final String COL_PLAY_NUM="playNum";
	
	public static final String COL_PREVIEW_NO = "previewno";

	public static final String COL_ISVTO = "isVTO";

	public static final String COL_PREVIEW_STREAM = "previewStream";

	public static final String COL_PLAYBACK_STREAM = "playbackStream";
	
	public static final String TAB_NAME = "channels";
	
	private int id;
	private int dId;
	private int num;
	/**
	 * isPlay and isFavorite are kept as ints rather than booleans, matching how they sit in their
	 * columns; only isVTO uses a boolean.
	 */
	private int isPlay;
	private int isFavorite;
	private String name;
	private int playNum;
	/**
	 * previewNo starts at -1, while every other int field defaults to 0, so readers see -1 until
	 * setPreviewNo is called.
	 */
	private int previewNo = -1;
	private int previewStream;
	private int playbackStream;


	private boolean isVTO = false;
	
	/**
	 * channelEntity has no COL_ constant, so it sits beside the column values rather than mapping
	 * to one of them.
	 */
	private ChannelEntity channelEntity;
	
	/**
	 * StreamType has no column constant either; its accessors are marked deprecated along with it.
	 */
	@Deprecated
	private int StreamType;

	
	public Channel()
	{
	}
	
	/**
	 * Sets only num, playNum, id and name; the rest keep their defaults: 0, previewNo -1, isVTO
	 * false and a null entity.
	 */
	public Channel(int num, int playNum, int id, String name)
	{
		this.num = num;
		this.playNum = playNum;
		this.id = id;
		this.name = name;
	}
	
	public int getId()
	{
		return id;
	}

	public void setId(int id)
	{
		this.id = id;
	}

	public int getdId()
	{
		return dId;
	}

	public void setdId(int dId)
	{
		this.dId = dId;
	}

	public int getNum()
	{
		return num;
	}

	public void setNum(int num)
	{
		this.num = num;
	}

	public int getIsPlay()
	{
		return isPlay;
	}

	public void setIsPlay(int isPlay)
	{
		this.isPlay = isPlay;
	}

	public int getIsFavorite()
	{
		return isFavorite;
	}

	public void setIsFavorite(int isFavorite)
	{
		this.isFavorite = isFavorite;
	}

	public String getName()
	{
		return name;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	public int getPlayNum()
	{
		return playNum;
	}

	public void setPlayNum(int playNum)
	{
		this.playNum = playNum;
	}
	
	@Deprecated
	public int getStreamType()
	{
		return StreamType;
	}
	
	@Deprecated
	public void setStreamType(int streamType)
	{
		StreamType = streamType;
	}
	
	public int getPreviewNo() {
		return previewNo;
	}

	public void setPreviewNo(int previewNo) {
		this.previewNo = previewNo;
	}


	public boolean isVTO()
	{
		return isVTO;
	}

	public void setVTO(boolean isVTO)
	{
		this.isVTO = isVTO;
	}

	public ChannelEntity getChannelEntity() {
		return channelEntity;
	}

	public void setChannelEntity(ChannelEntity channelEntity) {
		this.channelEntity = channelEntity;
	}

	public int getPreviewStream() {
		return previewStream;
	}

	public void setPreviewStream(int previewStream) {
		this.previewStream = previewStream;
	}

	public int getPlaybackStream() {
		return playbackStream;
	}

	public void setPlaybackStream(int playbackStream) {
		this.playbackStream = playbackStream;
	}
}
