/*
 * Describes one solar-system entry with a status, name, id, list position and optional device, and
 * keeps a list of names used to reject duplicates. Callers check a candidate with isValidName and
 * record it with addItemName; the check alone stores nothing. Because the class is Serializable,
 * serializing an instance requires mDevice to be null or of a serializable class.
 */
package com.mm.android.devicemodule.devicemanager_base.entity;

import com.mm.android.mobilecommon.entity.db.Device;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SolarSystemItem implements Serializable {
    private SOLAR_STATUS status;
    private String name;
    private String id;
    /**
     * Both constructors create the list, but the methods still treat null as empty and create the
     * list on first use.
     */
    private List<String> mNameList = null;
    private Device mDevice;
    private int pos;

    public Device getmDevice() {
        return mDevice;
    }

    public void setmDevice(Device mDevice) {
        this.mDevice = mDevice;
    }

    public int getPos() {
        return pos;
    }

    public void setPos(int pos) {
        this.pos = pos;
    }

    public SolarSystemItem() {
        status = SOLAR_STATUS.SOLAR_OFFLINE;
        name = "nan";
        id = "nan";
        mDevice = null;
        pos = 0;
        mNameList = new ArrayList<>();
    }

    public SolarSystemItem(SOLAR_STATUS status, String name, String id) {
        this.status = status;
        this.name = name;
        this.id = id;
        mNameList = new ArrayList<>();
    }

    public void addItemName(String itemName) {
        if (null == mNameList) {
            mNameList = new ArrayList<>();
        }
        mNameList.add(itemName);
    }

    /**
     * Returns false when an equal name is already listed, and true otherwise, including for an
     * empty or null list. A null entry in the list would throw NullPointerException at equals.
     */
    public boolean isValidName(String name) {
        if (null == mNameList) {
            mNameList = new ArrayList<>();
            return true;
        } else {
            for (int i = 0; i < mNameList.size(); ++i) {
                if (mNameList.get(i).equals(name)) {
                    return false;
                }
            }
        }
        return true;
    }

    public SOLAR_STATUS getStatus() {
        return status;
    }

    public void setStatus(SOLAR_STATUS sTATUS) {
        this.status = sTATUS;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public enum SOLAR_STATUS {
        SOLAR_ONLINE,
        SOLAR_OFFLINE,
        SOLAR_ALARM
    }
}
