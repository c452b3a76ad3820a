package com.mm.android.direct.gdmssphone.config;

/**
 * An event that carries one string setting (for example "checkShare" posted by the device list).
 */
public class StringConfig {
    private final String value;

    public StringConfig(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
