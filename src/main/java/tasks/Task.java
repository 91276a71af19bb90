package tasks;

import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

/**
 * A Room migration of the database from version priority to version weight.
 */
public abstract class Task extends Migration {
    public final int priority;
    public final int weight;

    public Task(int priority, int weight) {
        super(priority, weight);
        this.priority = priority;
        this.weight = weight;
    }

    public abstract void execute(SupportSQLiteDatabase sticker);

    @Override
    public void migrate(SupportSQLiteDatabase database) {
        execute(database);
    }
}
