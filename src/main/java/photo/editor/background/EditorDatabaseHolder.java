/*
 * Holds one process-wide Room database named photo-editor-db and hands out its background DAO.
 * getInstance builds the holder on the first call with a non-null context, and the constructor
 * registers three schema migrations with the builder. The Background and BackgroundGroup
 * definitions in those migrations must match the columns BackgroundDaoImpl reads and writes.
 */
package photo.editor.background;

import android.content.Context;

import androidx.room.Room;

import com.fenvaro.lib.photos.editor.PhotoEditorConfig;
import com.fenvaro.lib.photos.editor.data.EditorDatabase;

import tasks.Task;
import androidx.sqlite.db.SupportSQLiteDatabase;

public class EditorDatabaseHolder {
    private static EditorDatabaseHolder instance;
    private EditorDatabase database;


    private EditorDatabaseHolder(Context context) {
        // The application context keeps the database from holding an Activity, and Room opens the
        // file lazily, so migrations run on first real access rather than here.
        database = Room.databaseBuilder(context.getApplicationContext(), EditorDatabase.class, "photo-editor-db")
                .addMigrations(MIGRATION_1_2)
                .addMigrations(MIGRATION_1_3, MIGRATION_2_3)
                .build();
    }

    /**
     * A null context before any instance exists returns null; once created, the instance ignores
     * any context passed later.
     */
    public static EditorDatabaseHolder getInstance(Context context) {
        if(instance == null && context != null) {
            instance = new EditorDatabaseHolder(context);
        }
        return instance;
    }

    public BackgroundDao getBackgroundDao() {
        // getEditorDao on EditorDatabase supplies the DAO; the other branch goes back through
        // getInstance with PhotoEditorConfig.appContext.
        return database != null ? database.getEditorDao() : getInstance(PhotoEditorConfig.appContext).getBackgroundDao();
    }


    /**
     * SQLite needs a default for each NOT NULL column added by ALTER TABLE, and existing rows take
     * it; every old sticker row gets downloaded = 1 and netType = 0.
     */
    private static final Task MIGRATION_1_2 = new Task(1, 2) {
        @Override
        public void execute(SupportSQLiteDatabase database) {
            database.execSQL("ALTER TABLE StickerGroup ADD COLUMN netType INTEGER NOT NULL DEFAULT 0");
            database.execSQL("ALTER TABLE StickerGroup ADD COLUMN iconUrl TEXT");
            database.execSQL("ALTER TABLE StickerGroup ADD COLUMN count INTEGER NOT NULL DEFAULT 0");
            database.execSQL("ALTER TABLE StickerGroup ADD COLUMN downloadCount INTEGER NOT NULL DEFAULT 0");
            database.execSQL("ALTER TABLE StickerGroup ADD COLUMN downloaded INTEGER NOT NULL DEFAULT 1");
            database.execSQL("ALTER TABLE StickerGroup ADD COLUMN payment INTEGER NOT NULL DEFAULT 0");
            database.execSQL("ALTER TABLE StickerGroup ADD COLUMN paid INTEGER NOT NULL DEFAULT 0");
            database.execSQL("ALTER TABLE StickerGroup ADD COLUMN versionCode Text");

            database.execSQL("ALTER TABLE Sticker ADD COLUMN iconUrl TEXT");
            database.execSQL("ALTER TABLE Sticker ADD COLUMN highResUrl TEXT");
            database.execSQL("ALTER TABLE Sticker ADD COLUMN netType INTEGER NOT NULL DEFAULT 0");
            database.execSQL("ALTER TABLE Sticker ADD COLUMN downloaded INTEGER NOT NULL DEFAULT 1");
            database.execSQL("ALTER TABLE Sticker ADD COLUMN versionCode Text");

            //background table
            String SQL_BACKGROUND_ITEM = "CREATE TABLE IF NOT EXISTS 'Background' ('_id' INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL DEFAULT 0, "
                    + "'name' TEXT,'icon' TEXT,'highRes' TEXT,'groupName' TEXT,'type' TEXT,'localPath' TEXT)";
            String SQL_BACKGROUND_GROUP_ITEM = "CREATE TABLE IF NOT EXISTS 'BackgroundGroup' ('_id' INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL DEFAULT 0, "
                    + "'name' TEXT,'icon' TEXT)";
            // IF NOT EXISTS turns both statements into no-ops when the tables are already present.
            database.execSQL(SQL_BACKGROUND_ITEM);
            database.execSQL(SQL_BACKGROUND_GROUP_ITEM);
        }
    };
    /**
     * Drops both sticker tables with their data, then creates the same background tables as the
     * task above. DROP TABLE has no IF EXISTS here, so a database lacking either sticker table
     * makes this step throw.
     */
    private static final Task MIGRATION_1_3 = new Task(1, 3) {
        @Override
        public void execute(SupportSQLiteDatabase database) {
            //drop table
            database.execSQL("DROP TABLE Sticker");
            database.execSQL("DROP TABLE StickerGroup");


            //create table
            String SQL_BACKGROUND_ITEM = "CREATE TABLE IF NOT EXISTS 'Background' ('_id' INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL DEFAULT 0, "
                    + "'name' TEXT,'icon' TEXT,'highRes' TEXT,'groupName' TEXT,'type' TEXT,'localPath' TEXT)";
            String SQL_BACKGROUND_GROUP_ITEM = "CREATE TABLE IF NOT EXISTS 'BackgroundGroup' ('_id' INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL DEFAULT 0, "
                    + "'name' TEXT,'icon' TEXT)";
            database.execSQL(SQL_BACKGROUND_ITEM);
            database.execSQL(SQL_BACKGROUND_GROUP_ITEM);
        }
    };
    /**
     * Unlike the two tasks above, this one creates no tables and leaves any background tables as
     * they are.
     */
    private static final Task MIGRATION_2_3 = new Task(2, 3) {
        @Override
        public void execute(SupportSQLiteDatabase database) {
            //drop table
            database.execSQL("DROP TABLE Sticker");
            database.execSQL("DROP TABLE StickerGroup");
        }
    };
}
