/*
 * Holds an image verification code as an id, an image string and an integer expiry time. Setters
 * fill these fields and getters read them back.
 */
package com.mm.android.mobilecommon.entity.user;

import com.mm.android.mobilecommon.entity.DataInfo;

public class UniImageValidCodeInfo extends DataInfo {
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
        // Prints one field per line, so a fresh instance gives "codeId == null", "image == null"
        // and "expiredTime == 0" on three lines.
        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append("codeId == ").append(codeId).append("\n");
        stringBuffer.append("image == ").append(image).append("\n");
        stringBuffer.append("expiredTime == ").append(expiredTime);
        return stringBuffer.toString();
    }
}
