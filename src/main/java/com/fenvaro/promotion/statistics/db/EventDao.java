/*
 * Reads and writes the queued statistics events and the user rows through Room.
 */
package com.fenvaro.promotion.statistics.db;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.MapInfo;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import java.util.List;
import java.util.Map;

/**
 * The queued events, by name, and the user they are sent for.
 */
@Dao
public interface EventDao {
    @Query("SELECT * FROM user")
    List<StatisticsUser> queryUsers();

    /**
     * A row with an existing uuid is replaced, not duplicated.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertUser(StatisticsUser user);

    /**
     * Groups every event row by its eventName, each name mapping to all its queued rows.
     */
    @MapInfo(keyColumn = "eventName")
    @Query("SELECT * FROM event")
    Map<String, List<StatisticsEvent>> queryEventGroups();

    @Insert
    void insertEvent(StatisticsEvent event);

    @Delete
    void deleteEvents(List<StatisticsEvent> events);
}
