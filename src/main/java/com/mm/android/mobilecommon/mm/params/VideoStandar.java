/*
 * Serializable holder of one video standard code, meant to be compared with the PAL and NTSC
 * constants; the setter stores any int without checking it against them.
 */
package com.mm.android.mobilecommon.mm.params;

import java.io.Serializable;

public class VideoStandar implements Serializable {
    private static final long serialVersionUID = 1L;
    // 0-PAL制式，1-NTSC制式
    public static final int PAL = 0;
    public static final int NTSC = 1;
    public int videoStandar;
    
    public void setVideoStandar(int videoStandar) {
        this.videoStandar = videoStandar;
    }
    
    
    
}
