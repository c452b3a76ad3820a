package com.mm.android.mobilecommon.utils;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * Replaces each edit's inserted text with its filtered form.
 */
public class EncryptionPasswordFilter implements InputFilter {
    public EncryptionPasswordFilter() {
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        // Filters only the inserted range of the source, between start and end.
        String range = source.subSequence(start, end).toString();
        String filtered = StringHelper.strPsswordFilter(range);
        return range.equals(filtered) ? null : filtered;
    }
}
