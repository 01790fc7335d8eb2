package com.biz.statistic.entity;

import io.objectbox.annotation.Entity;
import io.objectbox.annotation.Id;
import io.objectbox.annotation.Transient;

/**
 * One statistics event waiting to be sent, as stored in the "statistic" box (see MyObjectBox).
 */
@Entity
public class StatisticItem {

    @Id
    private long _id;
    private String event;
    private String deviceId;
    private String channel;
    private String Platform;
    private String version;
    /**
     * The event's JSON text; its top-level keys become the request's fields.
     */
    private String strData;
    private long time;

    /**
     * Set when sending failed in a way a retry can't mend; such an item is not stored again.
     */
    @Transient
    private boolean error;

    public StatisticItem() {
    }

    public long get_id() {
        return _id;
    }

    public void set_id(long _id) {
        this._id = _id;
    }

    public String getEvent() {
        return event;
    }

    public void setEvent(String event) {
        this.event = event;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public String getPlatform() {
        return Platform;
    }

    public void setPlatform(String platform) {
        Platform = platform;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getStrData() {
        return strData;
    }

    public void setStrData(String strData) {
        this.strData = strData;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public boolean isError() {
        return error;
    }

    public void setError(boolean error) {
        this.error = error;
    }

    @Override
    public String toString() {
        return "StatisticItem{_id=" + _id + ", event=" + event + ", strData=" + strData + ", time=" + time + "}";
    }
}
