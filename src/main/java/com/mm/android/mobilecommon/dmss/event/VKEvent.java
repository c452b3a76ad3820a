/*
 * A plain mutable value object holding an int cid, an optional int did and a String vk, with no
 * bus logic of its own.
 */
package com.mm.android.mobilecommon.dmss.event;

public class VKEvent {

    private int cid;
    private int did;
    private String vk;
    /**
     * did is not set here, so it keeps the int default of 0, which cannot be told apart from an
     * explicit 0.
     */
    public VKEvent(int cid, String vk) {
        this.cid = cid;
        this.vk = vk;
    }
    
    public VKEvent(int cid, int did, String vk) {
        this.cid = cid;
        this.did = did;
        this.vk = vk;
    }

    public int getCid() {
        return cid;
    }

    public void setCid(int cid) {
        this.cid = cid;
    }

    public String getVk() {
        return vk;
    }

    public void setVk(String vk) {
        this.vk = vk;
    }

	public int getDid() {
		return did;
	}

	public void setDid(int did) {
		this.did = did;
	}
    
}
