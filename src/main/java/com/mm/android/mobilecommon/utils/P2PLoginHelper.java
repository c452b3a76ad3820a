package com.mm.android.mobilecommon.utils;

/**
 * Classifies device login error codes (the same codes ErrorMessages maps to messages): codes
 * with the high bit set come from the device SDK, the small positive ones from the P2P login.
 */
public class P2PLoginHelper {
    /** Wrong user name or password. */
    private static final int[] PASSWORD_ERRORS = {-2147483548, -2147483547, -2147483531, 201, 217};
    /** Account locked after too many wrong passwords. */
    private static final int[] LOCKED_ERRORS = {-2147483544, 205, 13031};

    /** True for a wrong password and for an account locked by wrong passwords. */
    public static boolean isDevPwdError(int errCode) {
        return contains(PASSWORD_ERRORS, errCode) || contains(LOCKED_ERRORS, errCode);
    }

    /** True for a wrong password whose account is not locked. */
    public static boolean isDevPwdErrorWithoutUnlock(int errCode) {
        return contains(PASSWORD_ERRORS, errCode);
    }

    private static boolean contains(int[] codes, int code) {
        for (int c : codes) {
            if (c == code) {
                return true;
            }
        }
        return false;
    }
}
