package com.mm.android.mobilecommon.utils;

import com.company.NetSDK.CFG_TIME_SECTION;

import java.util.Locale;

/**
 * Text forms of device SDK structures.
 */
public class NetSDKUtils {

    /** A time section as "HH:mm:ss-HH:mm:ss", the form the record plan screen reads back. */
    public static String sectionTime2Str(CFG_TIME_SECTION section) {
        return String.format(Locale.US, "%02d:%02d:%02d-%02d:%02d:%02d", section.nBeginHour, section.nBeginMin,
                section.nBeginSec, section.nEndHour, section.nEndMin, section.nEndSec);
    }
}
