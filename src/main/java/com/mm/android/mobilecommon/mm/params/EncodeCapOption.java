/*
 * Serializable set of encoding limits: highest and lowest bit rate, highest frame rate, and lists
 * of compression and resolution type names, which start empty rather than null.
 */
package com.mm.android.mobilecommon.mm.params;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class EncodeCapOption implements Serializable {
    private static final long serialVersionUID = 1L;
    public int BitRateMax;
    public int BitRateMin;
    public int FPSMax;
    public List<String> VideoCompressionTypes = new ArrayList<String>();
    public List<String> VideoResolutionTypes = new ArrayList<String>();

}
