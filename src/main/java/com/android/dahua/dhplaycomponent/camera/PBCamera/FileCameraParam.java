/*
 * Plain holder of what local-file playback needs. Every setter stores its value unchecked, so a
 * path or key left unset stays null.
 */
package com.android.dahua.dhplaycomponent.camera.PBCamera;

import java.io.Serializable;

/**
 * Playback of a local file: its path, its type (PlayHelper.VideoType) and the key of an
 * encrypted file.
 */
public class FileCameraParam implements Serializable {
    private String filePath;
    private int fileType;
    /**
     * Set apart from psk, which holds the key. This class never ties the flag to whether a key is
     * present.
     */
    private boolean isEncrypt;
    private String psk;

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public int getFileType() {
        return fileType;
    }

    public void setFileType(int fileType) {
        this.fileType = fileType;
    }

    public boolean isEncrypt() {
        return isEncrypt;
    }

    public void setEncrypt(boolean encrypt) {
        isEncrypt = encrypt;
    }

    public String getPsk() {
        return psk;
    }

    public void setPsk(String psk) {
        this.psk = psk;
    }
}
