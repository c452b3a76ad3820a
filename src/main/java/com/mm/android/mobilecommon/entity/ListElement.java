/*
 * Models one node of a tree-shaped list, holding its parent link, depth, expansion, selection
 * state and display flags, and can move between Android components as a Parcelable. Three
 * constructors fill different subsets of fields, and everything else is set through setters.
 * writeToParcel and the Parcel constructor must handle the same fields in the same order, because
 * the Parcel data carries no field names.
 */
package com.mm.android.mobilecommon.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.mm.android.mobilecommon.entity.alarmbox.GatewayInfo;
import com.mm.android.mobilecommon.entity.db.Device;

public class ListElement implements Parcelable {
    public static final int TYPE_FAVORITE = 1;
    public static final int TYPE_CLOUD = 2;
    public static final int TYPE_LOCAL = 3;

    public static final int DEVICE = -2;
    public static final int GROUP = -3;
    public static final int TITLE = -4;
    public static final int CLOUD = -5;

    private int id;
    private int num;
    private String name;
    private boolean mhasParent;
    private boolean mhasChild;
    private int parent;
    private String parentName;
    private int level;
    private boolean isShow;

    /**
     * Every new element starts as NO_SELECTED; only the Parcel constructor can make it null, and
     * only when -1 was written.
     */
    private SELECT_STATE select_state = SELECT_STATE.NO_SELECTED;
    /**
     * Parcelled as its ordinal, so reordering or inserting constants changes how written values
     * are read back.
     */
    public static enum SELECT_STATE {
        ALL_SELECTED(),
        HALF_SELECTED(),
        NO_SELECTED()
    }

    /**
     * isOnline and isFavorite are ints, not booleans, and are stored exactly as given with no
     * range check.
     */
    private int isOnline;
    private int isFavorite;
    private int groupId;
    private boolean expanded;

    //preview_num
    public int previewNum = -1;
    private String filePath;

    /**
     * 是否是共享设备
     */
    private boolean isShared;

    /**
     * 软件端记录下载前端同步信息
     */
    private Device device;

    /**
     * 设备类型
     */
    private int deviceType;

    /**
     * Gateway constructor: sets only the tree fields plus gatewayInfo and isGateWay. It leaves num
     * at 0, name and parentName null, and isOnline, isFavorite, groupId and deviceType at 0.
     */
    public ListElement(int id, int parent, boolean hasParent, boolean hasChild, int level,boolean isExpand, GatewayInfo gatewayInfo,boolean isGateway) {
        this.id = id;
        this.parent = parent;
        mhasParent = hasParent;
        mhasChild = hasChild;
        this.level = level;
        this.expanded = isExpand;
        this.gatewayInfo = gatewayInfo;
        this.isGateWay = isGateway;
    }

    /**
     * Same as the next constructor, except that deviceType stays at 0.
     */
    public ListElement(int id, int num, String name, boolean hasParent, boolean hasChild, int parent,
                       String parentName, int level, boolean isExpand, int isOnline, int isFavorite, int groupId) {
        this.id = id;
        this.num = num;
        this.name = name;
        mhasParent = hasParent;
        mhasChild = hasChild;
        this.parent = parent;
        this.parentName = parentName;
        this.level = level;
        this.expanded = isExpand;
        this.isOnline = isOnline;
        this.isFavorite = isFavorite;
        this.groupId = groupId;
    }

    public ListElement(int id, int num, String name, boolean hasParent, boolean hasChild, int parent,
                       String parentName, int level, boolean isExpand, int isOnline, int isFavorite, int groupId,int deviceType) {
        this.id = id;
        this.num = num;
        this.name = name;
        mhasParent = hasParent;
        mhasChild = hasChild;
        this.parent = parent;
        this.parentName = parentName;
        this.level = level;
        this.expanded = isExpand;
        this.isOnline = isOnline;
        this.isFavorite = isFavorite;
        this.groupId = groupId;
        this.deviceType = deviceType;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public boolean isMhasParent() {
        return mhasParent;
    }

    public boolean isMhasChild() {
        return mhasChild;
    }

    public int getLevel() {
        return level;
    }

    public boolean isExpanded() {
        return expanded;
    }

    public int getId() {
        return id;
    }

    public int getNum() {
        return num;
    }

    public String getName() {
        return name;
    }

    public int getParent() {
        return parent;
    }

    public String getParentName() {
        return parentName;
    }

    public int getIsFavorite() {
        return isFavorite;
    }

    public int getGroupId() {
        return groupId;
    }

    public boolean isShow() {
        return isShow;
    }

    public int getIsOnline() {
        return isOnline;
    }
    //--------preview----------
    public int getPreviewNum() {
        return previewNum;
    }

    /**
     * previewNum is also a public field, so it can change without this setter; it starts at -1.
     */
    public void setPreviewNum(int previewNum) {
        this.previewNum = previewNum;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setMhasParent(boolean mhasParent) {
        this.mhasParent = mhasParent;
    }

    public void setMhasChild(boolean mhasChild) {
        this.mhasChild = mhasChild;
    }

    public void setParent(int parent) {
        this.parent = parent;
    }

    public void setParentName(String parentName) {
        this.parentName = parentName;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setShow(boolean isShow) {
        this.isShow = isShow;
    }

    public void setIsOnline(int isOnline) {
        this.isOnline = isOnline;
    }

    public void setIsFavorite(int isFavorite) {
        this.isFavorite = isFavorite;
    }

    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    public SELECT_STATE getSelectState() {
        return select_state;
    }

    public void setSelectState(SELECT_STATE select_state) {
        this.select_state = select_state;
    }

    public int getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
    }

    public boolean isShared() {
        return isShared;
    }

    public void setShared(boolean shared) {
        isShared = shared;
    }

    public Device getDevice() {
        return device;
    }

    public void setDevice(Device device) {
        this.device = device;
    }

    @Override
    public String toString() {
        // Omits select_state, isShared, device, deviceType, gatewayInfo and isGateWay, so two
        // elements can print alike yet differ in those fields.
        return "ListElement [id=" + id + ", num=" + num + ", name=" + name + ", mhasParent=" + mhasParent
                + ", mhasChild=" + mhasChild + ", parent=" + parent + ", parentName="
                + parentName + ", level=" + level + ", isShow=" + isShow+ ", isOnline=" + isOnline
                + ", isFavorite=" + isFavorite + ", groupId=" + groupId + ", expanded=" + expanded
                + ", previewNum=" + previewNum + ", filePath=" + filePath + "]";
    }

    /**
     * Android uses CREATOR to rebuild elements from a Parcel; it delegates to the protected Parcel
     * constructor.
     */
    public static final Creator<ListElement> CREATOR = new Creator<ListElement>() {
        @Override
        public ListElement createFromParcel(Parcel source) {
            return new ListElement(source);
        }

        @Override
        public ListElement[] newArray(int size) {
            return new ListElement[size];
        }
    };

    /**
     * Reads fields in exactly the order writeToParcel wrote them, and any mismatch shifts every
     * later value. Booleans come back from bytes, where any nonzero byte means true.
     */
    protected ListElement(Parcel in) {
        this.id = in.readInt();
        this.num = in.readInt();
        this.name = in.readString();
        this.mhasParent = in.readByte() != 0;
        this.mhasChild = in.readByte() != 0;
        this.parent = in.readInt();
        this.parentName = in.readString();
        this.level = in.readInt();
        this.isShow = in.readByte() != 0;
        int tmpSelect_state = in.readInt();
        // Example: HALF_SELECTED is written as ordinal 1 and read back as values()[1], while -1
        // restores null. An ordinal beyond the enum's size would throw
        // ArrayIndexOutOfBoundsException.
        this.select_state = tmpSelect_state == -1 ? null : SELECT_STATE.values()[tmpSelect_state];
        this.isOnline = in.readInt();
        this.isFavorite = in.readInt();
        this.groupId = in.readInt();
        this.expanded = in.readByte() != 0;
        this.previewNum = in.readInt();
        this.filePath = in.readString();
        this.isShared = in.readByte() != 0;
        // Device travels through Java serialization, so the cast relies on Device being
        // Serializable.
        this.device = (Device) in.readSerializable();
        this.deviceType = in.readInt();
        // gatewayInfo is never read or written here, so an element rebuilt from a Parcel has null
        // gatewayInfo even if the sender had one.
        this.isGateWay = in.readByte() != 0;
    }

    @Override
    public int describeContents() {
        // Returning 0 declares no special objects, such as file descriptors, in the flattened
        // data.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeInt(this.num);
        dest.writeString(this.name);
        dest.writeByte(this.mhasParent ? (byte) 1 : (byte) 0);
        dest.writeByte(this.mhasChild ? (byte) 1 : (byte) 0);
        dest.writeInt(this.parent);
        dest.writeString(this.parentName);
        dest.writeInt(this.level);
        dest.writeByte(this.isShow ? (byte) 1 : (byte) 0);
        // A null select_state is written as -1 so the reader can tell it apart from ordinal 0,
        // which is ALL_SELECTED.
        dest.writeInt(this.select_state == null ? -1 : this.select_state.ordinal());
        dest.writeInt(this.isOnline);
        dest.writeInt(this.isFavorite);
        dest.writeInt(this.groupId);
        dest.writeByte(this.expanded ? (byte) 1 : (byte) 0);
        dest.writeInt(this.previewNum);
        dest.writeString(this.filePath);
        dest.writeByte(this.isShared ? (byte) 1 : (byte) 0);
        dest.writeSerializable(this.device);
        dest.writeInt(this.deviceType);
        // New fields must be appended here and read at the same position in the Parcel
        // constructor.
        dest.writeByte(this.isGateWay ? (byte) 1 : (byte) 0);
    }


    /**
     * Declared after the Parcel code but initialized like any other field; gatewayInfo is set only
     * by the first constructor or by setGatewayInfo.
     */
    private GatewayInfo gatewayInfo;
    private boolean isGateWay;

    public boolean isGateWay() {
        return isGateWay;
    }

    public void setGateWay(boolean gateWay) {
        isGateWay = gateWay;
    }

    public GatewayInfo getGatewayInfo() {
        return gatewayInfo;
    }

    public void setGatewayInfo(GatewayInfo gatewayInfo) {
        this.gatewayInfo = gatewayInfo;
    }

}
