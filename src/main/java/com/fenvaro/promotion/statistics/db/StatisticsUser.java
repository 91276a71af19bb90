package com.fenvaro.promotion.statistics.db;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * The install's statistics identity; the uploads carry its uuid.
 */
@Entity(tableName = "user")
public class StatisticsUser {
    @PrimaryKey
    @NonNull
    public String uuid;

    public StatisticsUser(@NonNull String uuid) {
        this.uuid = uuid;
    }
}
