/*
 * Plain data holder for one channel placed in a window of a view. It records the channel, device,
 * window number, stream and owning view. ViewChannelManager uses its constants as the table and
 * column names when it builds SQL and reads cursors.
 */
package com.mm.android.mobilecommon.mm.db.pad;

public class ViewChannel {
	public static final String TAB_NAME = "viewchannel";

	public static final String COL_ID = "id";

	public static final String COL_CHANNEL_ID = "channelId";

	public static final String COL_DEVICE_ID = "deviceId";

	public static final String COL_WINDOW_NUM = "windownum";

	public static final String COL_STREAM = "stream";

	public static final String COL_VIEW_ID = "viewId";

	/**
	 * Filled only when rows are read back. The insert in ViewChannelManager leaves this column
	 * out, so the table supplies its value.
	 */
	private int id;

	private int channelId;

	private int deviceId;

	private int windowNum;

	private int stream;

	/**
	 * When inserting, ViewChannelManager binds its own viewId argument instead of this field, so
	 * the value set here is not what gets stored.
	 */
	private int viewId;

	public ViewChannel() {
	}

	/**
	 * The id stays 0; it is known only after the row is read back from the database.
	 */
	public ViewChannel(int channelId, int deviceId, int windowNum, int stream, int viewId) {
		super();
		this.channelId = channelId;
		this.deviceId = deviceId;
		this.windowNum = windowNum;
		this.stream = stream;
		this.viewId = viewId;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getChannelId() {
		return channelId;
	}

	public void setChannelId(int channelId) {
		this.channelId = channelId;
	}

	public int getDeviceId() {
		return deviceId;
	}

	public void setDeviceId(int deviceId) {
		this.deviceId = deviceId;
	}

	public int getWindowNum() {
		return windowNum;
	}

	public void setWindowNum(int windowNum) {
		this.windowNum = windowNum;
	}

	public int getStream() {
		return stream;
	}

	public void setStream(int stream) {
		this.stream = stream;
	}

	public int getViewId() {
		return viewId;
	}

	public void setViewId(int viewId) {
		this.viewId = viewId;
	}

}
