package com.mm.android.mobilecommon.entity;

/**
 * Where and with which token a file may be uploaded, from the file token reply (Gson maps its
 * keys token, addr and tlsPort to these fields).
 */
public class UploadInfo {

    /** Business types of an upload; the name is sent as the request's businessType. */
    public enum UploadType {
        customRingtone
    }

    private String token;
    private String addr;
    private String tlsPort;

    public String getToken() {
        return token;
    }

    public String getAddr() {
        return addr;
    }

    public String getTlsPort() {
        return tlsPort;
    }
}
