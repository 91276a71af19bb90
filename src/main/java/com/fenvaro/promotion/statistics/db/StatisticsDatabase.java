/*
 * Opens the Room database that holds the event and user tables, one instance per process.
 */
package com.fenvaro.promotion.statistics.db;

import android.content.Context;

import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;

/**
 * The queue of usage events the statistics worker uploads.
 */
@Database(entities = {StatisticsEvent.class, StatisticsUser.class}, version = 1, exportSchema = false)
public abstract class StatisticsDatabase extends RoomDatabase {
    private static volatile StatisticsDatabase instance;

    public abstract EventDao eventDao();

    // Double-checked locking on the volatile field builds the database only once, even when
    // several threads ask at the same time.
    public static StatisticsDatabase getInstance(Context context) {
        if (instance == null) {
            synchronized (StatisticsDatabase.class) {
                if (instance == null) {
                    // Uses the application context, so the database does not hold on to an
                    // activity.
                    instance = Room.databaseBuilder(context.getApplicationContext(), StatisticsDatabase.class, "statistics-db").build();
                }
            }
        }
        return instance;
    }
}
