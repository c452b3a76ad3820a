package com.mm.android.mobilecommon.entity.ring;

import java.io.Serializable;
import java.util.List;

/**
 * The ring tones stored on a device for one relate type, and the index of the one in use. Built
 * by Gson from the sound query reply, whose keys are the field names here.
 */
public class RingstoneConfig implements Serializable {

    private static final long serialVersionUID = 1L;

    /** Ring modes; a ring the user uploaded has ringMode "custom". */
    public enum RingType {
        custom
    }

    /**
     * One ring tone file on the device.
     */
    public static class RingBean implements Serializable {

        private static final long serialVersionUID = 1L;

        private String name;
        private int index;
        private String state;
        private String type;
        private String ringMode;
        private String relateType;

        public String getName() {
            return name;
        }

        public int getIndex() {
            return index;
        }

        public String getRingMode() {
            return ringMode;
        }
    }

    private List<RingBean> list;
    private int ringIndex;

    public List<RingBean> getList() {
        return list;
    }

    public void setList(List<RingBean> list) {
        this.list = list;
    }

    public int getRingIndex() {
        return ringIndex;
    }

    public void setRingIndex(int ringIndex) {
        this.ringIndex = ringIndex;
    }
}
