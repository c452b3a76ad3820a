package com.mm.android.mobilecommon.utils;

import android.text.InputFilter;
import android.text.Spanned;

import java.nio.charset.StandardCharsets;

/**
 * Input filter that keeps a name within a number of UTF-8 bytes, the size of the name fields
 * on devices and servers (a CJK character takes 3 bytes). Text that would pass the limit is cut
 * at a whole character.
 */
public class NameLengthFilter implements InputFilter {
    private final int maxBytes;

    public NameLengthFilter(int maxBytes) {
        this.maxBytes = maxBytes;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        int keep = maxBytes - byteLength(dest.subSequence(0, dstart)) - byteLength(dest.subSequence(dend, dest.length()));
        if (keep <= 0) {
            return "";
        }
        CharSequence input = source.subSequence(start, end);
        if (byteLength(input) <= keep) {
            return null;
        }
        int used = 0;
        int i = 0;
        while (i < input.length()) {
            int cp = Character.codePointAt(input, i);
            int n = Character.charCount(cp);
            int bytes = byteLength(input.subSequence(i, i + n));
            if (used + bytes > keep) {
                break;
            }
            used += bytes;
            i += n;
        }
        return input.subSequence(0, i);
    }

    private static int byteLength(CharSequence text) {
        return text.toString().getBytes(StandardCharsets.UTF_8).length;
    }
}
