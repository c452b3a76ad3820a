/*
 * Describes one channel of a cloud device, stored as a row of the CloudChannels table through
 * ORMLite annotations and also passed between Android components as a Parcelable. Only fields
 * tagged with DatabaseField are persisted; isSelected, chanCoverPath and the alarmTypes list live
 * only in memory and in parcels. Capability checks go through a cache, built by splitting the
 * ability string on commas, that setAbility clears. Identity is the pair of device serial number
 * and channel number, and toChannel maps the entity to a Channel whose id is shifted by
 * CLOUD_CHANNEL_BASE.
 */
package com.mm.android.mobilecommon.entity.cloud;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.mm.android.mobilecommon.entity.db.Channel;
import com.mm.android.mobilecommon.utils.CommonHelper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * <p>
 * 云设备通道实体
 * </p>
 */
@DatabaseTable(tableName = ChannelEntity.TAB_NAME)
public class ChannelEntity implements Parcelable, Serializable, Comparable<ChannelEntity> {
    public static final String TAB_NAME = "CloudChannels";
    /**
     * 云设备数据库表字段
     */
    public static final int CLOUD_CHANNEL_BASE = 1000000;
    public static final String COL_ID = "id";
    public static final String COL_DSN = "deviceSn";
    public static final String COL_NUM = "num";
    public static final String COL_NAME = "name";
    public static final String COL_CLOUD_STATE = "cloud_state";
    public static final String COL_ONLINE_STATUS = "onlineStatus";
    public static final String COL_ALARM_TYPES = "alarmTypes";
    public static final String COL_ABILITY = "ability";
    public static final String COL_ELECTRIC = "electric";
    public static final String COL_WIFI_LINK_ENABLE = "wifiLinkEnable";
    public static final String COL_WIFI_SSID = "wifiSSID";
    public static final String COL_WIFI_INTENSITY = "wifiIntensity";
    public static final String COL_PREVIEW_STREAM = "previewStream";
    public static final String COL_PLAYBACK_STREAM = "playbackStream";

    /**
     * ORMLite generates this id on insert, so a new entity keeps 0 until it is saved.
     */
    @DatabaseField(columnName = COL_ID, generatedId = true)
    private int id;
    /*设备SN*/
    @DatabaseField(columnName = COL_DSN, canBeNull = false)
    private String deviceSN;
    /*通道num*/
    @DatabaseField(columnName = COL_NUM, canBeNull = false)
    private int num;
    /*通道名称*/
    @DatabaseField(columnName = COL_NAME)
    private String name;
    /**
     * Not a database column, so it is false when loaded from the table but survives parceling.
     */
    private boolean isSelected;
    @DatabaseField(columnName = COL_CLOUD_STATE)
    private int cloudState;
    @DatabaseField(columnName = COL_ELECTRIC)
    private int electric;
    @DatabaseField(columnName = COL_WIFI_LINK_ENABLE)
    private int wifiLinkEnable;
    @DatabaseField(columnName = COL_WIFI_SSID)
    private String wifiSSID;
    @DatabaseField(columnName = COL_WIFI_INTENSITY)
    private int wifiIntensity;
    @DatabaseField(columnName = COL_ONLINE_STATUS)
    private int onlineStatus;
    private String chanCoverPath;
    @DatabaseField(columnName = COL_ALARM_TYPES)
    private String alarmTypeString;
    @DatabaseField(columnName = COL_ABILITY)
    private String ability;
    /**
     * In-memory list form of the alarm types. setAlarmTypes also writes alarmTypeString, but
     * loading from the database fills only the string, so this list stays null after a query.
     */
    private List<String> alarmTypes;
    /**
     * Cache filled lazily from ability; setAbility clears it, so the next call parses the new
     * ability string.
     */
    private List<String> abilityArray;
    /**
     * The default of 3 applies only to new objects; rows loaded from the table take the stored
     * column value.
     */
    @DatabaseField(columnName = COL_PREVIEW_STREAM)
    private int previewStream = 3;
    @DatabaseField(columnName = COL_PLAYBACK_STREAM)
    private int playbackStream = 2;

    public ChannelEntity() {
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them. A field added to one method
     * must be added at the same position in the other, or every later value is read wrongly.
     * abilityArray is not parceled and is rebuilt from ability on demand.
     */
    protected ChannelEntity(Parcel in) {
        id = in.readInt();
        deviceSN = in.readString();
        num = in.readInt();
        name = in.readString();
        // The boolean travels as a byte: 1 for true, 0 for false.
        isSelected = in.readByte() != 0;
        cloudState = in.readInt();
        electric = in.readInt();
        wifiLinkEnable = in.readInt();
        wifiSSID = in.readString();
        wifiIntensity = in.readInt();
        onlineStatus = in.readInt();
        chanCoverPath = in.readString();
        alarmTypeString = in.readString();
        ability = in.readString();
        alarmTypes = in.createStringArrayList();
        previewStream = in.readInt();
        playbackStream = in.readInt();
    }

    public static final Creator<ChannelEntity> CREATOR = new Creator<ChannelEntity>() {
        @Override
        public ChannelEntity createFromParcel(Parcel in) {
            return new ChannelEntity(in);
        }

        @Override
        public ChannelEntity[] newArray(int size) {
            return new ChannelEntity[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(deviceSN);
        dest.writeInt(num);
        dest.writeString(name);
        dest.writeByte((byte) (isSelected ? 1 : 0));
        dest.writeInt(cloudState);
        dest.writeInt(electric);
        dest.writeInt(wifiLinkEnable);
        dest.writeString(wifiSSID);
        dest.writeInt(wifiIntensity);
        dest.writeInt(onlineStatus);
        dest.writeString(chanCoverPath);
        dest.writeString(alarmTypeString);
        dest.writeString(ability);
        dest.writeStringList(alarmTypes);
        dest.writeInt(previewStream);
        dest.writeInt(playbackStream);
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getDeviceSN() {
        return deviceSN;
    }

    public void setDeviceSN(String deviceSN) {
        this.deviceSN = deviceSN;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public int getCloudState() {
        return cloudState;
    }

    public void setCloudState(int cloudState) {
        this.cloudState = cloudState;
    }

    public int getElectric() {
        return electric;
    }

    public void setElectric(int electric) {
        this.electric = electric;
    }

    public int getWifiLinkEnable() {
        return wifiLinkEnable;
    }

    public void setWifiLinkEnable(int wifiLinkEnable) {
        this.wifiLinkEnable = wifiLinkEnable;
    }

    public String getWifiSSID() {
        return wifiSSID;
    }

    public void setWifiSSID(String wifiSSID) {
        this.wifiSSID = wifiSSID;
    }

    public int getWifiIntensity() {
        return wifiIntensity;
    }

    public void setWifiIntensity(int wifiIntensity) {
        this.wifiIntensity = wifiIntensity;
    }

    public int getOnlineStatus() {
        return onlineStatus;
    }

    public void setOnlineStatus(int onlineStatus) {
        this.onlineStatus = onlineStatus;
    }

    public String getChanCoverPath() {
        return chanCoverPath;
    }

    public void setChanCoverPath(String chanCoverPath) {
        this.chanCoverPath = chanCoverPath;
    }

    public String getAlarmTypeString() {
        return alarmTypeString;
    }

    /**
     * Sets only the string; the alarmTypes list is not updated to match.
     */
    public void setAlarmTypesString(String alarmTypeString) {
        this.alarmTypeString = alarmTypeString;
    }

    public List<String> getAlarmTypes() {
        return alarmTypes;
    }

    /**
     * For the list ["A","B"], the string becomes "[A,B]". A null or empty list still replaces
     * alarmTypes but leaves the old alarmTypeString unchanged.
     */
    public void setAlarmTypes(List<String> alarmTypes) {
        this.alarmTypes = alarmTypes;
        if (alarmTypes == null || alarmTypes.size() == 0) {
            return;
        }
        StringBuilder sb = new StringBuilder("[");
        for (String t : alarmTypes) {
            sb.append(t).append(",");
        }
        if (sb.length() != 0) {
            sb.deleteCharAt(sb.length() - 1);
        }
        sb.append("]");
        alarmTypeString = sb.toString();
    }

    /**
     * Splits on commas without trimming, so "A, B" yields "A" and " B". A null or empty string
     * gives an empty list rather than null.
     */
    private List<String> transferAbilityArrayByStr(String ability) {
        List<String> abilityList = new ArrayList<>();
        if (TextUtils.isEmpty(ability)) {
            return abilityList;
        }
        String[] abilities = ability.split(",");
        Collections.addAll(abilityList, abilities);
        return abilityList;
    }

    /**
     * Parses at most once per ability value. Callers share the returned list, so changing it
     * alters later hasAbility answers.
     */
    public List<String> getAbilityArray() {
        if (abilityArray == null) {
            abilityArray = transferAbilityArrayByStr(ability);
        }
        return abilityArray;
    }

    public String getAbility() {
        return ability;
    }

    /**
     * Clearing the cache here keeps getAbilityArray in step with the new string.
     */
    public void setAbility(String ability) {
        this.ability = ability;
        this.abilityArray = null;
    }

    public int getPreviewStream() {
        return previewStream;
    }

    public void setPreviewStream(int previewStream) {
        this.previewStream = previewStream;
    }

    public int getPlaybackStream() {
        return playbackStream;
    }

    public void setPlaybackStream(int playbackStream) {
        this.playbackStream = playbackStream;
    }

    /**
     * Needs an exact token match: with ability "A,B", hasAbility("B") is true, but hasAbility("b")
     * and hasAbility(" B") are false. Null or empty input returns false.
     */
    public boolean hasAbility(String ability) {
        if (TextUtils.isEmpty(ability)) {
            return false;
        }
        return getAbilityArray().contains(ability);
    }

    /**
     * Only id, num and name are copied; the Channel also keeps a reference to this entity for its
     * other fields.
     */
    public Channel toChannel() {
        Channel channel = new Channel();
        channel.setId(id + ChannelEntity.CLOUD_CHANNEL_BASE);
        channel.setNum(num);
        channel.setName(name);
        channel.setChannelEntity(this);
        return channel;
    }

    /**
     * Orders by channel number alone, so num 2 sorts before num 10. deviceSN is ignored, so
     * channels of different devices with the same num compare as 0.
     */
    @Override
    public int compareTo(ChannelEntity o) {
        if (num == o.num) {
            return 0;
        } else if (num > o.num) {
            return 1;
        } else {
            return -1;
        }
    }

    /**
     * Two entities are equal when both num and deviceSN match, whatever their database id or other
     * fields; deviceSN must be non-null on this side.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        ChannelEntity that = (ChannelEntity) o;
        if (num != that.num) return false;
        return deviceSN.equals(that.deviceSN);
    }

    /**
     * Uses the same two fields as equals, so equal entities hash alike; CommonHelper.strToHash
     * supplies the serial-number part.
     */
    @Override
    public int hashCode() {
        return CommonHelper.strToHash(deviceSN)*31 + num;
    }
}
