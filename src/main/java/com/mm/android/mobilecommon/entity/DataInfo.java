package com.mm.android.mobilecommon.entity;

import java.io.Serializable;
import java.util.HashMap;

/**
 * Base of the plain data entities. Serializable so that entities can travel in Intents and
 * Bundles; uuid is the key that subclasses fill (see UniDeviceInfo.setUuid) or compute. Extra
 * attributes that have no field of their own (for example the share functions, keyed by
 * UniDeviceInfo.Share names) are kept by name.
 */
public class DataInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    protected String uuid;

    private HashMap<String, Object> extandAttributes;

    public String getUuid() {
        return uuid;
    }

    public void setExtandAttributeValue(String key, Object value) {
        // Created on first use: entities that Gson builds without a constructor start with null.
        if (extandAttributes == null) {
            extandAttributes = new HashMap<String, Object>();
        }
        extandAttributes.put(key, value);
    }
}
