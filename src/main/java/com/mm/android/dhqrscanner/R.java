package com.mm.android.dhqrscanner;

/**
 * Resource ids used by the device-add screens, each taken from the generated R,
 * in the nested classes and spellings its users write.
 */
public final class R {

    public static final class id {
        public static final int dh_scannerstyle_view = com.mm.android.direct.toughdogphone.R.id.dh_scannerstyle_view;
    }
}
