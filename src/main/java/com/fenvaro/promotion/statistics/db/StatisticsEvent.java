package com.fenvaro.promotion.statistics.db;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * One usage event waiting to be uploaded: its name, the user it belongs to, and when it happened.
 */
@Entity(tableName = "event")
public class StatisticsEvent {
    @PrimaryKey(autoGenerate = true)
    public long id;
    public String eventName;
    public String uuid;
    public long time;

    public StatisticsEvent(String eventName, String uuid, long time) {
        this.eventName = eventName;
        this.uuid = uuid;
        this.time = time;
    }
}
