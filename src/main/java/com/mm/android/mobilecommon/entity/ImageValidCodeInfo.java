/*
 * Plain holder for an image verification code record: an id, an image string and an int expiry,
 * all stored without checks.
 */
package com.mm.android.mobilecommon.entity;

public class ImageValidCodeInfo extends DataInfo {
    private String codeId;
    private String image;
    private int expiredTime;

    public void setCodeId(String codeId) {
        this.codeId = codeId;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setExpiredTime(int expiredTime) {
        this.expiredTime = expiredTime;
    }

    public String getCodeId() {
        return codeId;
    }

    public String getImage() {
        return image;
    }

    public int getExpiredTime() {
        return expiredTime;
    }

    @Override
    public String toString() {
        // Builds three lines. A fresh object prints codeId == null, image == null and expiredTime
        // == 0, each on its own line, and the full image string is printed however long it is.
        return new StringBuffer()
        .append("codeId == ")
        .append(codeId)
        .append("\n")
        .append("image == ")
        .append(image)
        .append("\n")
        .append("expiredTime == ")
        .append(expiredTime)
        .toString();
    }
}
