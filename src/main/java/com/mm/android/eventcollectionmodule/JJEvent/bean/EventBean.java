package com.mm.android.eventcollectionmodule.JJEvent.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * One collected event as stored in the event table until it is uploaded.
 */
@DatabaseTable(tableName = "event")
public class EventBean {

    @DatabaseField(generatedId = true, columnName = "id")
    private long id;

    /** Event type, the group events are queried and uploaded by. */
    @DatabaseField(columnName = "groupType")
    private String groupType;

    /** Milliseconds since the epoch, as text. */
    @DatabaseField(columnName = "time")
    private String time;

    /** The event payload as reported. */
    @DatabaseField(columnName = "content")
    private String content;

    /** The properties set when the event was reported, as JSON. */
    @DatabaseField(columnName = "properties")
    private String properties;

    public EventBean() {
    }

    public EventBean(String groupType, String content, String properties, long time) {
        this.groupType = groupType;
        this.content = content;
        this.properties = properties;
        this.time = String.valueOf(time);
    }

    public long getId() {
        return id;
    }

    public String getGroupType() {
        return groupType;
    }

    public String getTime() {
        return time;
    }

    public String getContent() {
        return content;
    }

    public String getProperties() {
        return properties;
    }

    @Override
    public String toString() {
        return "EventBean{id=" + id + ", groupType=" + groupType + ", time=" + time + ", content=" + content
                + ", properties=" + properties + "}";
    }
}
