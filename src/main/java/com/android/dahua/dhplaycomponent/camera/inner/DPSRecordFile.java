package com.android.dahua.dhplaycomponent.camera.inner;

import java.io.Serializable;

/**
 * Describes one record file. Every value is stored as given. The time fields are ints while
 * fileLength is a long, so the length can exceed the int range.
 */
public class DPSRecordFile implements Serializable {

	private String fileName;
	/**
	 * This is a long rather than an int, so a handle value must not be narrowed when it is copied
	 * elsewhere.
	 */
	private long fileHandler;
	private String diskID;
	private int recordSource;
	/**
	 * Nothing here enforces beginTime <= endTime. Callers must order them.
	 */
	private int beginTime;
	private int endTime;
	private long fileLength;
	/**
	 * Exposed as getSsId and setSsId even though the field is spelled ssID, so serialized field
	 * names and accessor names differ.
	 */
	private int ssID;

	/**
	 * The Get file name.
	 *
	 * @return the file name
	 */
	public String getFileName() {
		return fileName;
	}

	/**
	 * The Set file name.
	 *
	 * @param fileName the file name
	 */
	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	/**
	 * The Get ss id.
	 *
	 * @return the ss id
	 */
	public int getSsId() {
		return ssID;
	}

	/**
	 * The Set ss id.
	 *
	 * @param ssID the ss id
	 */
	public void setSsId(int ssID) {
		this.ssID = ssID;
	}

	/**
	 * The Get file handler.
	 *
	 * @return the file handler
	 */
	public long getFileHandler() {
		return fileHandler;
	}

	/**
	 * The Set file handler.
	 *
	 * @param fileHandler the file handler
	 */
	public void setFileHandler(long fileHandler) {
		this.fileHandler = fileHandler;
	}

	/**
	 * The Get disk id.
	 *
	 * @return the disk id
	 */
	public String getDiskId() {
		return diskID;
	}

	/**
	 * The Set disk id.
	 *
	 * @param diskID the disk id
	 */
	public void setDiskId(String diskID) {
		this.diskID = diskID;
	}

	/**
	 * The Get record source.
	 *
	 * @return the record source
	 */
	public int getRecordSource() {
		return recordSource;
	}

	/**
	 * The Set record source.
	 *
	 * @param recordSource the record source
	 */
	public void setRecordSource(int recordSource) {
		this.recordSource = recordSource;
	}

	/**
	 * The Get begin time.
	 *
	 * @return the begin time
	 */
	public int getBeginTime() {
		return beginTime;
	}

	/**
	 * The Set begin time.
	 *
	 * @param beginTime the begin time
	 */
	public void setBeginTime(int beginTime) {
		this.beginTime = beginTime;
	}

	/**
	 * The Get end time.
	 *
	 * @return the end time
	 */
	public int getEndTime() {
		return endTime;
	}

	/**
	 * The Set end time.
	 *
	 * @param endTime the end time
	 */
	public void setEndTime(int endTime) {
		this.endTime = endTime;
	}

	/**
	 * The Get file length.
	 *
	 * @return the file length
	 */
	public long getFileLength() {
		return fileLength;
	}

	/**
	 * The Set file length.
	 *
	 * @param fileLength the file length
	 */
	public void setFileLength(long fileLength) {
		this.fileLength = fileLength;
	}
}
