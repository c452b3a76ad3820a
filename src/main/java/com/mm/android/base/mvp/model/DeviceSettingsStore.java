package com.mm.android.base.mvp.model;

/**
 * Settings accessed by string key. The range methods take start and end indices.
 */
public interface DeviceSettingsStore {

    String getString(String key);

    void setRange(String key, int startIndex, int endIndex);

    void setStringValue(String key, String value);

    boolean isMatching(int index, String expectedValue);

    void clearRange(String key, int startIndex, int endIndex);

    boolean hasKey(String key);

    boolean isEnabled(String key);

    boolean isFlagSet(String key);

}
