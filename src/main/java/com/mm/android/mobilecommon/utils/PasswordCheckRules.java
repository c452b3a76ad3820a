package com.mm.android.mobilecommon.utils;

/**
 * Rule of the video encryption password, with the result codes of StringUtility.checkDevPwd.
 */
public class PasswordCheckRules {
    /** No password entered. */
    public static final int PASSWORD_EMPTY = 59999;
    private static final int MAX_LENGTH = 32;

    /**
     * PASSWORD_EMPTY when nothing was entered, StringUtility.PASSWORD_VALID_DIFFERENT when the two
     * entries differ, PASSWORD_VALID_SPECIAL for a space, ' " ; : &amp; or a Chinese character,
     * PASSWORD_VALID_LENGTH for fewer than 8 or more than 32 characters or a single kind of
     * character, else PASSWORD_VALID_OK.
     */
    public static int checkPasswordValidation(String password, String confirm) {
        if (password == null || password.length() == 0) {
            return PASSWORD_EMPTY;
        }
        int result = StringUtility.checkDevPwd(password, confirm == null ? "" : confirm);
        if (result == StringUtility.PASSWORD_VALID_OK && password.length() > MAX_LENGTH) {
            return StringUtility.PASSWORD_VALID_LENGTH;
        }
        return result;
    }
}
