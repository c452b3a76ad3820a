package com.mm.android.mobilecommon.utils;

import java.util.regex.Pattern;

/**
 * Checks and filters for the text users type: names, e-mail addresses, passwords, and the
 * masked forms of an account's phone number and e-mail address.
 */
public class StringHelper {
    /** Characters a device, channel or user name may not contain. */
    private static final Pattern NAME_SPECIAL = Pattern.compile("[\\\\'\"/;:&<>%|*?]");
    /** Characters a device password may not contain (see StringUtility.checkDevPwd). */
    private static final Pattern PASSWORD_SPECIAL = Pattern.compile(
            "[ '\";:&\\u4e00-\\u9fa5\\u3002\\uff1b\\uff0c\\uff1a\\u201c\\u201d\\uff08\\uff09\\u3001\\uff1f\\u300a\\u300b]");
    private static final Pattern EMAIL = Pattern.compile(
            "^[A-Za-z0-9][\\w.+-]*@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*\\.[A-Za-z]{2,}$");
    private static final int ACCOUNT_PASSWORD_MIN = 8;
    private static final int ACCOUNT_PASSWORD_MAX = 32;

    /** True when the name holds none of the characters names may not contain. */
    public static boolean stringFilter(String name) {
        return name != null && !NAME_SPECIAL.matcher(name).find();
    }

    /** The name without the characters names may not contain. */
    public static String strDeviceNameFilter(String name) {
        return name == null ? "" : NAME_SPECIAL.matcher(name).replaceAll("");
    }

    /** The text without the characters device passwords may not contain. */
    public static String strPsswordFilter(String password) {
        return password == null ? "" : PASSWORD_SPECIAL.matcher(password).replaceAll("");
    }

    public static boolean isEmail(String text) {
        return text != null && EMAIL.matcher(text.trim()).matches();
    }

    /**
     * Account password rule: 8 to 32 characters, at least two kinds among digits, letters and
     * other characters, no space.
     */
    public static boolean checkPassword(String password) {
        if (password == null || password.length() < ACCOUNT_PASSWORD_MIN
                || password.length() > ACCOUNT_PASSWORD_MAX || password.contains(" ")) {
            return false;
        }
        boolean digit = false, letter = false, other = false;
        for (int i = 0; i < password.length(); i++) {
            char c = password.charAt(i);
            if (c >= '0' && c <= '9') {
                digit = true;
            } else if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z')) {
                letter = true;
            } else {
                other = true;
            }
        }
        int kinds = (digit ? 1 : 0) + (letter ? 1 : 0) + (other ? 1 : 0);
        return kinds >= 2;
    }

    /**
     * The address with the middle of its local part hidden: "alice@x.com" becomes
     * "al***e@x.com"; a local part of up to 3 characters keeps only its first one.
     * Text without '@' comes back unchanged.
     */
    public static String getSecretEmail(String email) {
        if (email == null) {
            return "";
        }
        int at = email.indexOf('@');
        if (at < 0) {
            return email;
        }
        String local = email.substring(0, at);
        String domain = email.substring(at);
        if (local.length() <= 3) {
            return (local.length() > 0 ? local.substring(0, 1) : "") + "***" + domain;
        }
        return local.substring(0, 2) + "***" + local.substring(local.length() - 1) + domain;
    }

    /**
     * The number with its middle hidden: "13812345678" becomes "138****5678". Numbers shorter
     * than 7 digits come back unchanged.
     */
    public static String getSecretPhone(String phone) {
        if (phone == null) {
            return "";
        }
        if (phone.length() < 7) {
            return phone;
        }
        return phone.substring(0, 3) + "****" + phone.substring(phone.length() - 4);
    }
}
