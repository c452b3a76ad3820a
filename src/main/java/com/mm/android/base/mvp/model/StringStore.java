/*
 * Declares key-based reading and removal of strings, plus listing every entry as maps.
 */
package com.mm.android.base.mvp.model;

import java.util.List;
import java.util.Map;

public interface StringStore {

    String getValue(String key);


    List<Map<String, String>> getAllEntries();

    void removeValue(String key);
}
