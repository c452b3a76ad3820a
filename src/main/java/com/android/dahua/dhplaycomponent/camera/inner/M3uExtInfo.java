package com.android.dahua.dhplaycomponent.camera.inner;

import java.io.Serializable;

/**
 * Holds record details for playback over m3u. Every field is an optional string or int, and none
 * is validated.
 */
public class M3uExtInfo implements Serializable {

    private String deviceSN;
    private int channelId;
    private String recordId;
    private String recordType;
    /**
     * region and recordPath are stored as given. No default is supplied if they are left null.
     */
    private String region;
    private String recordPath;

	/**
	 * The Set device sn.
	 *
	 * @param deviceSN the device sn
	 */
	public void setDeviceSN(String deviceSN) {
        this.deviceSN = deviceSN;
    }

	/**
	 * The Get device sn.
	 *
	 * @return the device sn
	 */
	public String getDeviceSN() {
        return this.deviceSN;
    }

	/**
	 * The Set channel id.
	 *
	 * @param channelId the channel id
	 */
	public void setChannelId(int channelId) {
        this.channelId = channelId;
    }

	/**
	 * The Get channel id.
	 *
	 * @return the channel id
	 */
	public int getChannelId() {
        return this.channelId;
    }

	/**
	 * The Set record id.
	 *
	 * @param recordId the record id
	 */
	public void setRecordId(String recordId) {
        this.recordId = recordId;
    }

	/**
	 * The Get record id.
	 *
	 * @return the record id
	 */
	public String getRecordId() {
        return this.recordId;
    }

	/**
	 * The Set record type.
	 *
	 * @param recordType the record type
	 */
	public void setRecordType(String recordType) {
        this.recordType = recordType;
    }

	/**
	 * The Get record type.
	 *
	 * @return the record type
	 */
	public String getRecordType() {
        return this.recordType;
    }

	/**
	 * The Set region.
	 *
	 * @param region the region
	 */
	public void setRegion(String region) {
        this.region = region;
    }

	/**
	 * The Get region.
	 *
	 * @return the region
	 */
	public String getRegion() {
        return this.region;
    }

	/**
	 * The Set record path.
	 *
	 * @param recordPath the record path
	 */
	public void setRecordPath(String recordPath) {
        this.recordPath = recordPath;
    }

	/**
	 * The Get record path.
	 *
	 * @return the record path
	 */
	public String getRecordPath() {
        return this.recordPath;
    }
}
