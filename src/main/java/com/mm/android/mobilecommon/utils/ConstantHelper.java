package com.mm.android.mobilecommon.utils;

/**
 * Modes of the device list screen, passed between screens by ordinal.
 */
public class ConstantHelper {

    /** Which devices the list shows and what choosing one opens. Ordinal 0 is the default. */
    public enum DeviceListDataType {
        preview,
        playback,
        playback_only_camera,
        door,
        access,
        alarm
    }

    /** Whether one or several channels can be chosen. */
    public enum DeviceListChooseMode {
        single,
        multiple
    }

    /** How the list window is laid out: playdialog is a bottom sheet over the player. */
    public enum DeviceListWindowType {
        playdialog
    }
}
