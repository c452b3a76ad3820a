package com.mm.android.mobilecommon.mvp;

/**
 * Host activity of the play fragments. A password or PSK change of a device that arrives while a
 * play fragment is hidden is recorded here (device id, new value, changed flag); the fragment
 * applies it when it is shown again and clears the flag.
 */
public abstract class BasePlayActivity<T extends IBasePresenter> extends BaseMvpActivity<T> {
    private int deviceId;
    private String psk;
    private String pwd;
    private boolean changePsk;
    private boolean changePwd;

    public int getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(int deviceId) {
        this.deviceId = deviceId;
    }

    public String getPsk() {
        return psk;
    }

    public void setPsk(String psk) {
        this.psk = psk;
    }

    public String getPwd() {
        return pwd;
    }

    public void setPwd(String pwd) {
        this.pwd = pwd;
    }

    public boolean isChangePsk() {
        return changePsk;
    }

    public void setChangePsk(boolean changePsk) {
        this.changePsk = changePsk;
    }

    public boolean isChangePwd() {
        return changePwd;
    }

    public void setChangePwd(boolean changePwd) {
        this.changePwd = changePwd;
    }
}
