/*
 * Describes one recording file and can be passed between Android components as a Parcelable.
 * writeToParcel and the Parcel constructor move the same ten fields in the same order, with the
 * three booleans stored as bytes. localThumbnail and the NET_RECORDFILE_INFO object are not
 * written, so a copy rebuilt through CREATOR has both null.
 */
package com.mm.android.mobilecommon.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.company.NetSDK.NET_RECORDFILE_INFO;

public class RecordFileInfo implements Parcelable {
	private String startTime;
	private String endTime;
	private String date;
	private boolean isTitle;
	private boolean showTitleDate;
	public String handle_date;
	private long fileLength;
	private String filePath;
	/**
	 * A new object starts with an empty string, but after a parcel round trip it holds whatever
	 * was written, which can be null.
	 */
	private String thumbnail = "";
	private String localThumbnail;
	private NET_RECORDFILE_INFO info;
	private boolean isEmeptyPath;

	/**
	 * Android uses this to rebuild instances; createFromParcel delegates to the Parcel constructor
	 * and newArray makes an array of nulls.
	 */
	public static final Parcelable.Creator<RecordFileInfo> CREATOR = new Parcelable.Creator<RecordFileInfo>() {
		public RecordFileInfo createFromParcel(Parcel in) {
			return new RecordFileInfo(in);
		}

		public RecordFileInfo[] newArray(int size) {
			return new RecordFileInfo[size];
		}
	};

	public boolean isTitle() {
		return isTitle;
	}

	public void setTitle(boolean isTitle) {
		this.isTitle = isTitle;
	}

	public boolean isEmeptyPath() {
		return isEmeptyPath;
	}

	public void setEmeptyPath(boolean isEmeptyPath) {
		this.isEmeptyPath = isEmeptyPath;
	}
	
	public String getHandle_date() {
		return handle_date;
	}

	public void setHandle_date(String handle_date) {
		this.handle_date = handle_date;
	}

	public NET_RECORDFILE_INFO getInfo() {
		return info;
	}

	public void setInfo(NET_RECORDFILE_INFO info) {
		this.info = info;
	}

	public boolean isShowTitleDate() {
		return showTitleDate;
	}

	public void setShowTitleDate(boolean showTitleDate) {
		this.showTitleDate = showTitleDate;
	}

	public long getFileLength() {
		return fileLength;
	}

	public void setFileLength(long fileLength) {
		this.fileLength = fileLength;
	}

	public String getThumbnail() {
		return thumbnail;
	}

	public void setThumbnail(String thumbnail) {
		this.thumbnail = thumbnail;
	}

	public String getLocalThumbnail() {
		return localThumbnail;
	}

	public void setLocalThumbnail(String localThumbnail) {
		this.localThumbnail = localThumbnail;
	}

	public RecordFileInfo() {

	}

	@Override
	public int describeContents() {
		// 0 means no file descriptors are flattened into the parcel.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The write order here must match the read order in RecordFileInfo(Parcel); a new field
		// has to go at the same position in both, or every later value is read into the wrong
		// field.
		dest.writeString(startTime);
		dest.writeString(endTime);
		dest.writeLong(fileLength);
		dest.writeString(filePath);
		dest.writeString(thumbnail);
		dest.writeString(date);
		// Each boolean goes as one byte, 1 for true and 0 for false, and is read back as != 0.
		dest.writeByte((byte) (isTitle ? 1 : 0));
		dest.writeByte((byte) (showTitleDate ? 1 : 0));
		dest.writeByte((byte) (isEmeptyPath ? 1 : 0));
		dest.writeString(handle_date);
	}

	protected RecordFileInfo(Parcel in) {
		startTime = in.readString();
		endTime = in.readString();
		fileLength = in.readLong();
		filePath = in.readString();
		thumbnail = in.readString();
		date = in.readString();
		isTitle = in.readByte() != 0;
		showTitleDate = in.readByte() != 0;
		isEmeptyPath = in.readByte() != 0;
		handle_date = in.readString();

	}
}
