/*
 * Holds the state of one record download: the device SN and record id that identify it, file and
 * thumbnail paths, sizes, progress, state and error code. Many fields have two accessor pairs,
 * such as getmState and getState, that read and write the same field. Equality and hashing use
 * only the device SN and the record id. Two tasks for the same record therefore match in sets and
 * maps whatever their progress. mState is volatile, so a state written by one thread is seen by
 * others.
 */
package com.mm.android.mobilecommon.entity.download;

public class DownloadTask implements Cloneable {

	private String mRegion;
	/**
	 * Public with no accessors; the constructor fills it from recordType.
	 */
	public  String mRecordEventType;
	private String              mRecordPath;

	public String getmRegion() {
		return mRegion;
	}

	public void setmRegion(String mRegion) {
		this.mRegion = mRegion;
	}

	public String getmRecordPath() {
		return mRecordPath;
	}

	public void setmRecordPath(String mRecordPath) {
		this.mRecordPath = mRecordPath;
	}

	/**
	 * Assigns every field except mTmpFilePath and taskId, which stay null and 0; errorReason is
	 * stored as mErrorCode.
	 */
	public DownloadTask(String fileName, String deviceSN, String filePath,
                        long recordId, String region, String recordPath, long totalSize, long finishSize, float percent,
                        String downloadTime, int state, String recordType, long recordTime,
                        String thumbUrl, String thumbPath, String password, int errorReason) {
        mFileName = fileName;
		mDeviceSN = deviceSN;
		mFilePath = filePath;
		mRecordId = recordId;
		mRegion = region;
		mRecordPath = recordPath;
		mTotalSize = totalSize;
		mFinishSize = finishSize;
		mPercent = percent;
		mDownloadTime = downloadTime;
		mState = state;
		mRecordEventType = recordType;
		mRecordTime = recordTime;
		mThumbUrl = thumbUrl;
		this.thumbPath = thumbPath;
		mPassword = password;
		mErrorCode = errorReason;
	}

	public int getmState() {
		return mState;
	}

	public void setmState(int mState) {
		this.mState = mState;
	}

	public long getmRecordTime() {
		return mRecordTime;
	}

	public void setmRecordTime(long mRecordTime) {
		this.mRecordTime = mRecordTime;
	}

	public String getmThumbUrl() {
		return mThumbUrl;
	}

	public void setmThumbUrl(String mThumbUrl) {
		this.mThumbUrl = mThumbUrl;
	}

	/**
	 * The long and int overloads of setmRecordId both write mRecordId; an int argument picks the
	 * int one, which widens to long without loss.
	 */
	public void setmRecordId(long recordId) {
		mRecordId = recordId;
	}

	public long getmRecordId() {
		return mRecordId;
	}

	public void setmRecordId(int recordId) {
		mRecordId = recordId;
	}

	public long getmTotalSize() {
		return mTotalSize;
	}

	public void setmTotalSize(long mTotalSize) {
		this.mTotalSize = mTotalSize;
	}

	public long getmFinishSize() {
		return mFinishSize;
	}

	public void setmFinishSize(long mFinishSize) {
		this.mFinishSize = mFinishSize;
	}

	public float getmPercent() {
		return mPercent;
	}

	public void setmPercent(float mPercent) {
		this.mPercent = mPercent;
	}

	public String getmDownloadTime() {
		return mDownloadTime;
	}

	public void setmDownloadTime(String mDownloadTime) {
		this.mDownloadTime = mDownloadTime;
	}

	public int getState() {
		return mState;
	}

	public void setState(int state) {
		this.mState = state;
	}

	
	public String getThumbUrl() {
		return mThumbUrl;
	}

	public void setThumbUrl(String thumbUrl) {
		mThumbUrl = thumbUrl;
	}

	public String getThumbPath() {
		return thumbPath;
	}

	public void setThumbPath(String thumbPath) {
		this.thumbPath = thumbPath;
	}

	public String getDownloadTime() {
		return mDownloadTime;
	}

	public String getmFileName() {
		return mFileName;
	}

	public void setmFileName(String fileName) {
		this.mFileName = fileName;
	}

	public void setDownloadTime(String downloadTime) {
		mDownloadTime = downloadTime;
	}
	
	

	/**
	 * The getter is getTmpFilePath but the setter is setmTmpFilePath; the constructor never sets
	 * this path.
	 */
	public String getTmpFilePath() {
		return mTmpFilePath;
	}

	public void setmTmpFilePath(String tmpFilePath) {
		this.mTmpFilePath = tmpFilePath;
	}

	public String getmDeviceSN() {
		return mDeviceSN;
	}

	public void setmDeviceSN(String mDeviceSN) {
		this.mDeviceSN = mDeviceSN;
	}

	public String getmFilePath() {
		return mFilePath;
	}

	public void setmFilePath(String mFilePath) {
		this.mFilePath = mFilePath;
	}

	public long getRecordId() {
		return mRecordId;
	}

	/**
	 * Takes only an int; a record id beyond int range must go through setmRecordId(long).
	 */
	public void setRecordId(int recordId) {
		mRecordId = recordId;
	}

	public long getTotalSize() {
		return mTotalSize;
	}

	public void setTotalSize(long mTotalSize) {
		this.mTotalSize = mTotalSize;
	}

	public long getFinishSize() {
		return mFinishSize;
	}

	public void setFinishSize(long finishSize) {
		mFinishSize = finishSize;
	}

	public float getPercent() {
		return mPercent;
	}

	public void setPercent(float percent) {
		this.mPercent = percent;
	}

	public int getTaskId() {
		return taskId;
	}
	
	public void setTaskId(int taskId) {
		this.taskId = taskId;
	}

	public String getPassword() {
		return mPassword;
	}

	public void setPassword(String mPassword) {
		this.mPassword = mPassword;
	}

	public int getErrorCode() {
		return mErrorCode;
	}

	public void setErrorCode(int mErrorCode) {
		this.mErrorCode = mErrorCode;
	}

	/**
	 * Combines mDeviceSN and mRecordId, the fields equals compares. The (int) cast keeps only the
	 * low 32 bits of the id, so 4294967297L contributes the same as 1.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result
				+ ((mDeviceSN == null) ? 0 : mDeviceSN.hashCode());
		result = prime * result + (int) (mRecordId);
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// Comparing classes exactly means an instance of a subclass never equals a plain
		// DownloadTask.
		if (getClass() != obj.getClass())
			return false;
		DownloadTask other = (DownloadTask) obj;
		// Two tasks whose device SNs are both null count as equal on that part.
		if (mDeviceSN == null) {
			if (other.mDeviceSN != null)
				return false;
		} else if (!mDeviceSN.equals(other.mDeviceSN))
			return false;
		if (mRecordId != other.mRecordId)
			return false;
		return true;
	}

	/**
	 * super.clone gives a shallow copy, which works because the class implements Cloneable. The
	 * catch branch rebuilds the task through the constructor, which would leave mTmpFilePath and
	 * taskId unset.
	 */
	@Override
	public Object clone() {
		DownloadTask task = null;
		try {
			task = (DownloadTask) super.clone();
		} catch (CloneNotSupportedException e) {
			task = new DownloadTask(mFileName, mDeviceSN, mFilePath, mRecordId, mRegion, mRecordPath, mTotalSize, mFinishSize, mPercent, mDownloadTime, mState, mRecordEventType, mRecordTime, mThumbUrl, thumbPath, mPassword, mErrorCode);

			e.printStackTrace();
		}
		return task;
	}

	/**
	 * Shows only the file path and record id, not the state or progress.
	 */
	@Override
	public String toString() {
		return "DownloadTask [mFilePath=" + mFilePath + ", mRecordId="
				+ mRecordId + "]";
	}

	private long                mRecordTime;
    private String mThumbUrl;
    private String mDeviceSN;
    private String mFileName;
    private String mFilePath;
    private String mTmpFilePath;
    private long mRecordId;
    private long mTotalSize;
    private long mFinishSize;
    private float mPercent;
    private String mDownloadTime;
    private int taskId;
    /**
     * volatile makes a state change from one thread visible to readers on other threads.
     */
    private volatile int mState;
    private String thumbPath;
	private String mPassword;
	private int mErrorCode = -1;

}
