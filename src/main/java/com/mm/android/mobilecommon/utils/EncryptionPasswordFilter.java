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
        // Filters the whole inserted source, ignoring start and end.
        return StringHelper.strPsswordFilter(source.toString());
    }
}
