package com.mm.android.mobilecommon.utils;

import android.text.InputFilter;
import android.text.Spanned;

import java.util.regex.Pattern;

/**
 * Input filter that drops from the typed or pasted text every character matching a pattern of
 * disallowed characters, such as "[^0-9]" (anything but digits) or " " (spaces).
 */
public class WordInputFilter implements InputFilter {
    private final Pattern pattern;

    public WordInputFilter(String regex) {
        this.pattern = Pattern.compile(regex);
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        String input = source.subSequence(start, end).toString();
        String kept = pattern.matcher(input).replaceAll("");
        // null keeps the input as typed
        return kept.equals(input) ? null : kept;
    }
}
