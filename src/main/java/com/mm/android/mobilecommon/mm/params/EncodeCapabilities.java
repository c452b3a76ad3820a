/*
 * Serializable pair of three-slot EncodeCapOption arrays, mainFormat and extraFormat. The
 * constructor fills every slot, so indexes 0 to 2 each hold an object right after construction.
 */
package com.mm.android.mobilecommon.mm.params;

import java.io.Serializable;

public class EncodeCapabilities implements Serializable {
    private static final long serialVersionUID = 1L;
    public EncodeCapOption[] mainFormat = new EncodeCapOption[3];
    public EncodeCapOption[] extraFormat = new EncodeCapOption[3];
    
    public EncodeCapabilities(){
        for (int i = 0; i < 3; i++) {
            mainFormat[i] = new EncodeCapOption();
            extraFormat[i] = new EncodeCapOption();
        }
    }    

}
