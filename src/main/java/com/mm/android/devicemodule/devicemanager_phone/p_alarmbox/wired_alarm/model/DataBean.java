/*
 * Holds one alarm area for a list that shows areas as parent rows and their zones as child rows.
 * It carries the area name, arming state, zone counts, row type, expand flag, position and a list
 * of ChildBean zones. Both classes are Serializable, so a whole area or a single zone can travel
 * in Intent extras between screens.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_alarmbox.wired_alarm.model;

import java.io.Serializable;
import java.util.ArrayList;

public class DataBean implements Serializable {
    //列表项类型
    public static final int PARENT_ITEM = 0;
    /**
     * Values for the type field that tell parent rows and child rows apart.
     */
    public static final int CHILD_ITEM = 1;
    private String parentAreaName;
    //布防状态(1.Total Arm 2.PA1 3.PA2 4.PA1+PA2 5.Alarm Arm 6.Disarm)
    private int parentArmingState;
    /**
     * Counts of open zones and of all zones in the area; both start at 0.
     */
    private int parentZoneOpenNum = 0;
    private int parentTotalZoneNum = 0;
    private int type;
    private boolean isExpand;
    /**
     * This is 0-based; ZonesAboutActivity adds 1 to it to get the area number used for stored
     * names and device commands.
     */
    private int position;//记录当前item的位置

    public int getParentTotalZoneNum() {
        return parentTotalZoneNum;
    }

    public void setParentTotalZoneNum(int parentTotalZoneNum) {
        this.parentTotalZoneNum = parentTotalZoneNum;
    }

    //子条目的集合

    private ArrayList<ChildBean> childBeanArrayList;

    public String getParentAreaName() {
        return parentAreaName;
    }

    public void setParentAreaName(String parentAreaName) {
        this.parentAreaName = parentAreaName;
    }

    public int getParentArmingState() {
        return parentArmingState;
    }

    public void setParentArmingState(int parentArmingState) {
        this.parentArmingState = parentArmingState;
    }

    public int getParentZoneOpenNum() {
        return parentZoneOpenNum;
    }

    public void setParentZoneOpenNum(int parentZoneOpenNum) {
        this.parentZoneOpenNum = parentZoneOpenNum;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public boolean isExpand() {
        return isExpand;
    }

    public void setExpand(boolean expand) {
        isExpand = expand;
    }

    /**
     * Returns the list itself, not a copy, so changes made through it change this bean; null until
     * set.
     */
    public ArrayList<ChildBean> getChildBeanArrayList() {
        return childBeanArrayList;
    }

    public void setChildBeanArrayList(ArrayList<ChildBean> childBeanArrayList) {
        this.childBeanArrayList = childBeanArrayList;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    /**
     * One zone of the area, passed on its own to the zone editor and returned from it.
     */
    public static class ChildBean implements Serializable {

        /**
         * Zone numbers are 1-based: the bypass-mode lookup subtracts 1 to index its array.
         */
        private int childZoneNum;//Zone的编号

        private String childZoneState; //Zone的触发状态

        private String childZoneBypassState;//Zone的旁路状态描述

        /**
         * Holds the no-linked-IPC text when no channel is linked.
         */
        private String childZoneRelativeIPC;//防区关联的IPC通道名称

        private String childZoneName;//防区名称

        private int areaNo; //区域序号

        public int getAreaNo() {
            return areaNo;
        }

        public void setAreaNo(int areaNo) {
            this.areaNo = areaNo;
        }

        public int getChildZoneNum() {
            return childZoneNum;
        }

        public void setChildZoneNum(int childZoneNum) {
            this.childZoneNum = childZoneNum;
        }

        public String getChildZoneState() {
            return childZoneState;
        }

        public void setChildZoneState(String childZoneState) {
            this.childZoneState = childZoneState;
        }

        public String getChildZoneBypassState() {
            return childZoneBypassState;
        }

        public void setChildZoneBypassState(String childZoneBypassState) {
            this.childZoneBypassState = childZoneBypassState;
        }

        public String getChildZoneRelativeIPC() {
            return childZoneRelativeIPC;
        }

        public void setChildZoneRelativeIPC(String childZoneRelativeIPC) {
            this.childZoneRelativeIPC = childZoneRelativeIPC;
        }

        public String getChildZoneName() {
            return childZoneName;
        }

        public void setChildZoneName(String childZoneName) {
            this.childZoneName = childZoneName;
        }
    }
}
