/*
 * encode walks the input three bytes at a time and writes four characters from ALPHABET for each
 * group. Where the last group is short, the missing positions are filled with '='.
 */
package com.telberen.utils;

/**
 * Standard Base64 (RFC 4648, with padding, no line breaks).
 */
public class Base64 {
    private static final char[] ALPHABET =
            "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/".toCharArray();

    public static String encode(byte[] data) {
        // The capacity is exact. For example, 4 bytes give (4+2)/3*4 = 8 characters; empty input
        // gives 0 and returns "".
        StringBuilder sb = new StringBuilder((data.length + 2) / 3 * 4);
        for (int i = 0; i < data.length; i += 3) {
            // Masking with 0xff stops a negative byte from sign-extending. Without it, -1 would
            // become a negative table index instead of 255.
            int b0 = data[i] & 0xff;
            int b1 = i + 1 < data.length ? data[i + 1] & 0xff : 0;
            int b2 = i + 2 < data.length ? data[i + 2] & 0xff : 0;
            sb.append(ALPHABET[b0 >> 2]);
            sb.append(ALPHABET[((b0 & 0x03) << 4) | (b1 >> 4)]);
            // Worked example: "Man" (77, 97, 110) gives the indices 19, 22, 5, 46, which is
            // "TWFu". A single byte fills only two characters, so the output ends in "==".
            sb.append(i + 1 < data.length ? ALPHABET[((b1 & 0x0f) << 2) | (b2 >> 6)] : '=');
            sb.append(i + 2 < data.length ? ALPHABET[b2 & 0x3f] : '=');
        }
        return sb.toString();
    }
}
