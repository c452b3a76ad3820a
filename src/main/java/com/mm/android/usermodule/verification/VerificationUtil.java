/*
 * Static helpers that turn the emptiness of inputs into small state codes, and that split, join or
 * flip the packed verification-type integer.
 */
package com.mm.android.usermodule.verification;

import android.text.TextUtils;

public class VerificationUtil {

    public static int stateForInputs(String first, String second) {
        if (TextUtils.isEmpty(first)) {
            return TextUtils.isEmpty(second) ? 3 : 2;
        } else {
            return 5;
        }
    }

    public static int stateForMode(String first, String second, int mode) {
        // Mode 0 checks both inputs as a pair; any other mode looks only at the first input.
        return mode == 0 ? stateForAccountPair(first, second) : stateForSingleInput(first);
    }

    public static int stateForAccountPair(String first, String second) {
        // Example: ("", "") gives 3, ("", "x") gives 2, ("a", "") gives 5, and ("a", "x") gives 4.
        if (TextUtils.isEmpty(first)) {
            return TextUtils.isEmpty(second) ? 3 : 2;
        } else {
            return TextUtils.isEmpty(second) ? 5 : 4;
        }
    }

    public static int stateForSingleInput(String s) {
        return TextUtils.isEmpty(s) ? 3 : 5;
    }

    // The two top bits carry the account kind, the remaining bits the verification type.
    public static int getHighFlags(int flags) {
        // The mask is 0xC0000000, so 0x40000007 yields 0x40000000 here and 7 from getLowBits.
        int t = (1 << 31);
        t |= (1 << 30);
        return flags & t;
    }

    public static int sumValues(int highFlags, int lowBits) {
        // This is plain addition, which equals combining the two parts only when lowBits has
        // neither top bit set.
        return highFlags + lowBits;
    }

    public static int getLowBits(int flags) {
        int t = (1 << 31);
        t |= (1 << 30);
        return flags & ~t;
    }

    public static int toggleFlagBit(int flags) {
        // Flips bit 30 only, for example 3 becomes 0x40000003 and back again, which switches the
        // high flags between zero and non-zero.
        return flags ^ (1 << 30);
    }
}
