// Stand-in for the vendor SDK's device state as the open-platform REST service describes it
// (com.lorreno.opensdk.media.Device). The stand-in has no such service, so its fields keep
// their defaults.
package com.lorreno.opensdk.media;

public class Device {
    private String devLoginName = "";
    private String devLoginPassword = "";
    private int platForm;
    private boolean encrypt;
    private int encryptMode;
    private boolean easy4ipDevice;

    public String getDevLoginName() { return devLoginName; }
    public String getDevLoginPassword() { return devLoginPassword; }
    public int getPlatForm() { return platForm; }
    public boolean isEncrypt() { return encrypt; }
    public int getEncryptMode() { return encryptMode; }
    public boolean isEasy4ipDevice() { return easy4ipDevice; }
}
