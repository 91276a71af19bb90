/*
 * Opens the Room database file "download-db" as one instance shared across the process, and
 * upgrades files already on the device with hand-written SQL migrations. Each Migration object
 * adds the columns or creates the tables for one version step, or for a jump of several steps. All
 * of them are registered on the builder so Room can find a path from whatever version is stored.
 * The constructor opens the database at once so that migration and schema errors show up there. It
 * retries once on SQLite or generic errors, and rebuilds with destructive fallback on
 * IllegalStateException. It then copies the stored schema version into the static version field;
 * callers go through getInstance and then getDao.
 */
package app.sticker.dao;

import android.content.Context;
import android.database.sqlite.SQLiteException;

import androidx.room.Room;
import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

import com.fenvaro.lib.photos.download.data.DownLoadDatabase;

public class DownloadDbManager {
    /**
     * Holds the schema version read from the opened database. It starts at 2 and the constructor
     * overwrites it, so code that reads it before the first getInstance call sees 2, not the real
     * version.
     */
    public static int version = 2;
    /**
     * The application context saved by every getInstance call. getDao uses it when it has to go
     * back through getInstance. Storing the application context instead of the caller's context
     * means the static field never points at a shorter-lived component.
     */
    private static Context appContext;
    /**
     * The singleton, created lazily. getInstance creates it on the first call and returns this
     * same object on every later call, whatever context is passed.
     */
    private static DownloadDbManager instance;
    /**
     * Upgrades version 1 to 2 by adding two nullable TEXT columns to StickerGroup, and existing
     * rows get NULL in both. SQLite's ADD COLUMN fails with a duplicate-column error if the column
     * already exists, so this must only run on a file that really is at version 1.
     */
    private static final Migration migration1To2 = new Migration(1, 2) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            // There is no NOT NULL here, so SQLite needs no default value and older rows are left
            // with a NULL bgColor.
            database.execSQL("ALTER TABLE StickerGroup ADD COLUMN bgColor TEXT");
            // enName is added separately because SQLite's ALTER TABLE adds only one column per
            // statement.
            database.execSQL("ALTER TABLE StickerGroup ADD COLUMN enName TEXT");
        }
    };
    /**
     * A single jump from 1 to 3: the same two StickerGroup columns as migration1To2, followed by
     * everything migration2To3 does. A version 1 file must end with the same schema whichever
     * route Room takes, so the statements here must stay in step with those two migrations.
     */
    private static final Migration migration1To3 = new Migration(1, 3) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            database.execSQL("ALTER TABLE StickerGroup ADD COLUMN bgColor TEXT");
            database.execSQL("ALTER TABLE StickerGroup ADD COLUMN enName TEXT");
            // SQLite reads a single-quoted string in this name position as an identifier, so this
            // creates a table named FreeGroup. IF NOT EXISTS turns the statement into a no-op, not
            // an error, when the table is already there.
            database.execSQL("CREATE TABLE IF NOT EXISTS 'FreeGroup'(" +
                    "'id' INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL DEFAULT 0," +
                    " 'fileName' TEXT," +
                    " 'downloadPath' TEXT," +
                    " 'downloaded' INTEGER NOT NULL DEFAULT 0," +
                    " 'localPath' TEXT," +
                    " 'groupName' TEXT," +
                    " 'downloadType' TEXT," +
                    " 'thumbPath' TEXT," +
                    " 'versionCode' TEXT," +
                    " 'storeImg' TEXT," +
                    " 'needPay' INTEGER NOT NULL DEFAULT 0," +
                    " 'freeType' INTEGER NOT NULL DEFAULT 0," +
                    " 'position' INTEGER NOT NULL DEFAULT 0," +
                    " 'bgColor' TEXT," +
                    " 'enName' TEXT" + ") ");
            // FreeSticker is the item table paired with FreeGroup. Unlike the group table it has
            // progress and downloadState, but no storeImg, bgColor or enName. It is created
            // without isHot, which the later 3-to-4 steps add with ALTER TABLE.
            database.execSQL("CREATE TABLE IF NOT EXISTS 'FreeSticker'(" +
                    "'id' INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL DEFAULT 0," +
                    " 'fileName' TEXT," +
                    " 'downloadPath' TEXT," +
                    " 'downloaded' INTEGER NOT NULL DEFAULT 0," +
                    " 'localPath' TEXT," +
                    " 'groupName' TEXT," +
                    " 'downloadType' TEXT," +
                    " 'thumbPath' TEXT," +
                    " 'versionCode' TEXT, " +
                    " 'needPay' INTEGER NOT NULL DEFAULT 0," +
                    " 'freeType' INTEGER NOT NULL DEFAULT 0," +
                    " 'position' INTEGER NOT NULL DEFAULT 0 ," +
                    "'progress' INTEGER NOT NULL DEFAULT 0 ," +
                    "'downloadState' INTEGER NOT NULL DEFAULT 0" + ") ");
            // SQLite requires a non-null default when adding a NOT NULL column. With DEFAULT 0,
            // every StickerGroup row that already exists gets a downloadTime of 0.
            database.execSQL("ALTER TABLE StickerGroup ADD COLUMN downloadTime INTEGER NOT NULL DEFAULT 0");
            // clickCount and lastClickTime both start at 0 for every sticker that existed before
            // the upgrade.
            database.execSQL("ALTER TABLE Sticker ADD COLUMN clickCount INTEGER  NOT NULL DEFAULT 0");
            database.execSQL("ALTER TABLE Sticker ADD COLUMN lastClickTime INTEGER  NOT NULL DEFAULT 0");
        }
    };
    /**
     * Upgrades 2 to 3: creates FreeGroup and FreeSticker, adds downloadTime to StickerGroup, and
     * adds clickCount and lastClickTime to Sticker. These are the same statements as the tail of
     * migration1To3.
     */
    private static final Migration migration2To3 = new Migration(2, 3) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            database.execSQL("CREATE TABLE IF NOT EXISTS 'FreeGroup'(" +
                    "'id' INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL DEFAULT 0," +
                    " 'fileName' TEXT," +
                    " 'downloadPath' TEXT," +
                    " 'downloaded' INTEGER NOT NULL DEFAULT 0," +
                    " 'localPath' TEXT," +
                    " 'groupName' TEXT," +
                    " 'downloadType' TEXT," +
                    " 'thumbPath' TEXT," +
                    " 'versionCode' TEXT," +
                    " 'storeImg' TEXT," +
                    " 'needPay' INTEGER NOT NULL DEFAULT 0," +
                    " 'freeType' INTEGER NOT NULL DEFAULT 0," +
                    " 'position' INTEGER NOT NULL DEFAULT 0," +
                    " 'bgColor' TEXT," +
                    " 'enName' TEXT" + ") ");
            database.execSQL("CREATE TABLE IF NOT EXISTS 'FreeSticker'(" +
                    "'id' INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL DEFAULT 0," +
                    " 'fileName' TEXT," +
                    " 'downloadPath' TEXT," +
                    " 'downloaded' INTEGER NOT NULL DEFAULT 0," +
                    " 'localPath' TEXT," +
                    " 'groupName' TEXT," +
                    " 'downloadType' TEXT," +
                    " 'thumbPath' TEXT," +
                    " 'versionCode' TEXT, " +
                    " 'needPay' INTEGER NOT NULL DEFAULT 0," +
                    " 'freeType' INTEGER NOT NULL DEFAULT 0," +
                    " 'position' INTEGER NOT NULL DEFAULT 0 ," +
                    "'progress' INTEGER NOT NULL DEFAULT 0 ," +
                    "'downloadState' INTEGER NOT NULL DEFAULT 0" + ") ");
            // These ALTER statements have no IF NOT EXISTS form, so running them a second time on
            // the same file would hit a duplicate-column error and abort the migration.
            database.execSQL("ALTER TABLE StickerGroup ADD COLUMN downloadTime INTEGER NOT NULL DEFAULT 0");
            database.execSQL("ALTER TABLE Sticker ADD COLUMN clickCount INTEGER  NOT NULL DEFAULT 0");
            database.execSQL("ALTER TABLE Sticker ADD COLUMN lastClickTime INTEGER  NOT NULL DEFAULT 0");
        }
    };
    /**
     * A single jump from 1 to 4 that does the work of migration1To2, migration2To3 and
     * migration3To4 in one migration. Any column added to one of those must also be added here, or
     * the resulting schema will differ depending on the route.
     */
    private static final Migration migration1To4 = new Migration(1, 4) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {

            // PosterGroup uses the same group layout as FreeGroup, with posterType in place of
            // freeType.
            database.execSQL("CREATE TABLE IF NOT EXISTS 'PosterGroup'(" +
                    "'id' INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL DEFAULT 0," +
                    " 'fileName' TEXT," +
                    " 'downloadPath' TEXT," +
                    " 'downloaded' INTEGER NOT NULL DEFAULT 0," +
                    " 'localPath' TEXT," +
                    " 'groupName' TEXT," +
                    " 'downloadType' TEXT," +
                    " 'thumbPath' TEXT," +
                    " 'versionCode' TEXT," +
                    " 'storeImg' TEXT," +
                    " 'needPay' INTEGER NOT NULL DEFAULT 0," +
                    " 'posterType' INTEGER NOT NULL DEFAULT 0," +
                    " 'position' INTEGER NOT NULL DEFAULT 0," +
                    " 'bgColor' TEXT," +
                    " 'enName' TEXT" + ") ");
            // PosterSticker has isHot in its column list from the start. FreeSticker gets isHot
            // through a separate ALTER further down, and both tables end up with the same column.
            database.execSQL("CREATE TABLE IF NOT EXISTS 'PosterSticker'(" +
                    "'id' INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL DEFAULT 0," +
                    " 'fileName' TEXT," +
                    " 'downloadPath' TEXT," +
                    " 'downloaded' INTEGER NOT NULL DEFAULT 0," +
                    " 'localPath' TEXT," +
                    " 'groupName' TEXT," +
                    " 'downloadType' TEXT," +
                    " 'thumbPath' TEXT," +
                    " 'versionCode' TEXT, " +
                    " 'needPay' INTEGER NOT NULL DEFAULT 0," +
                    " 'posterType' INTEGER NOT NULL DEFAULT 0," +
                    " 'position' INTEGER NOT NULL DEFAULT 0 ," +
                    "'progress' INTEGER NOT NULL DEFAULT 0 ," +
                    "'downloadState' INTEGER NOT NULL DEFAULT 0," +
                    "'isHot' INTEGER NOT NULL DEFAULT 0" + ") ");
            // From here down, the statements repeat migration1To3 in the same order: first the two
            // StickerGroup columns, then the 2-to-3 changes.
            database.execSQL("ALTER TABLE StickerGroup ADD COLUMN bgColor TEXT");
            database.execSQL("ALTER TABLE StickerGroup ADD COLUMN enName TEXT");
            // FreeGroup is created here even though this migration also builds the Poster tables,
            // because a version 1 file has neither set.
            database.execSQL("CREATE TABLE IF NOT EXISTS 'FreeGroup'(" +
                    "'id' INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL DEFAULT 0," +
                    " 'fileName' TEXT," +
                    " 'downloadPath' TEXT," +
                    " 'downloaded' INTEGER NOT NULL DEFAULT 0," +
                    " 'localPath' TEXT," +
                    " 'groupName' TEXT," +
                    " 'downloadType' TEXT," +
                    " 'thumbPath' TEXT," +
                    " 'versionCode' TEXT," +
                    " 'storeImg' TEXT," +
                    " 'needPay' INTEGER NOT NULL DEFAULT 0," +
                    " 'freeType' INTEGER NOT NULL DEFAULT 0," +
                    " 'position' INTEGER NOT NULL DEFAULT 0," +
                    " 'bgColor' TEXT," +
                    " 'enName' TEXT" + ") ");
            // FreeSticker is created without isHot so that the closing ALTER gives it the same
            // column list that migration3To4 produces.
            database.execSQL("CREATE TABLE IF NOT EXISTS 'FreeSticker'(" +
                    "'id' INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL DEFAULT 0," +
                    " 'fileName' TEXT," +
                    " 'downloadPath' TEXT," +
                    " 'downloaded' INTEGER NOT NULL DEFAULT 0," +
                    " 'localPath' TEXT," +
                    " 'groupName' TEXT," +
                    " 'downloadType' TEXT," +
                    " 'thumbPath' TEXT," +
                    " 'versionCode' TEXT, " +
                    " 'needPay' INTEGER NOT NULL DEFAULT 0," +
                    " 'freeType' INTEGER NOT NULL DEFAULT 0," +
                    " 'position' INTEGER NOT NULL DEFAULT 0 ," +
                    "'progress' INTEGER NOT NULL DEFAULT 0 ," +
                    "'downloadState' INTEGER NOT NULL DEFAULT 0" + ") ");
            // The same three StickerGroup and Sticker columns as migration2To3, each NOT NULL with
            // default 0.
            database.execSQL("ALTER TABLE StickerGroup ADD COLUMN downloadTime INTEGER NOT NULL DEFAULT 0");
            database.execSQL("ALTER TABLE Sticker ADD COLUMN clickCount INTEGER  NOT NULL DEFAULT 0");
            database.execSQL("ALTER TABLE Sticker ADD COLUMN lastClickTime INTEGER  NOT NULL DEFAULT 0");
            // This must come after the CREATE of FreeSticker above, because altering a table that
            // does not exist yet fails with a no-such-table error.
            database.execSQL("ALTER TABLE FreeSticker ADD COLUMN isHot INTEGER  NOT NULL DEFAULT 0");
        }
    };
    /**
     * A single jump from 2 to 4, combining migration2To3 and migration3To4. When a version 2 file
     * is opened, Room may pick this migration instead of the two single steps, so its result must
     * match that chain.
     */
    private static final Migration migration2To4 = new Migration(2, 4) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            // The same PosterGroup definition as in migration1To4 and migration3To4. Keeping the
            // three copies identical is what lets Room's schema check pass on every route.
            database.execSQL("CREATE TABLE IF NOT EXISTS 'PosterGroup'(" +
                    "'id' INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL DEFAULT 0," +
                    " 'fileName' TEXT," +
                    " 'downloadPath' TEXT," +
                    " 'downloaded' INTEGER NOT NULL DEFAULT 0," +
                    " 'localPath' TEXT," +
                    " 'groupName' TEXT," +
                    " 'downloadType' TEXT," +
                    " 'thumbPath' TEXT," +
                    " 'versionCode' TEXT," +
                    " 'storeImg' TEXT," +
                    " 'needPay' INTEGER NOT NULL DEFAULT 0," +
                    " 'posterType' INTEGER NOT NULL DEFAULT 0," +
                    " 'position' INTEGER NOT NULL DEFAULT 0," +
                    " 'bgColor' TEXT," +
                    " 'enName' TEXT" + ") ");
            // The same PosterSticker definition as in the other two migrations that reach version
            // 4, with isHot already included.
            database.execSQL("CREATE TABLE IF NOT EXISTS 'PosterSticker'(" +
                    "'id' INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL DEFAULT 0," +
                    " 'fileName' TEXT," +
                    " 'downloadPath' TEXT," +
                    " 'downloaded' INTEGER NOT NULL DEFAULT 0," +
                    " 'localPath' TEXT," +
                    " 'groupName' TEXT," +
                    " 'downloadType' TEXT," +
                    " 'thumbPath' TEXT," +
                    " 'versionCode' TEXT, " +
                    " 'needPay' INTEGER NOT NULL DEFAULT 0," +
                    " 'posterType' INTEGER NOT NULL DEFAULT 0," +
                    " 'position' INTEGER NOT NULL DEFAULT 0 ," +
                    "'progress' INTEGER NOT NULL DEFAULT 0 ," +
                    "'downloadState' INTEGER NOT NULL DEFAULT 0," +
                    "'isHot' INTEGER NOT NULL DEFAULT 0" + ") ");

            // FreeGroup and FreeSticker are created here because a version 2 file does not have
            // them yet.
            database.execSQL("CREATE TABLE IF NOT EXISTS 'FreeGroup'(" +
                    "'id' INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL DEFAULT 0," +
                    " 'fileName' TEXT," +
                    " 'downloadPath' TEXT," +
                    " 'downloaded' INTEGER NOT NULL DEFAULT 0," +
                    " 'localPath' TEXT," +
                    " 'groupName' TEXT," +
                    " 'downloadType' TEXT," +
                    " 'thumbPath' TEXT," +
                    " 'versionCode' TEXT," +
                    " 'storeImg' TEXT," +
                    " 'needPay' INTEGER NOT NULL DEFAULT 0," +
                    " 'freeType' INTEGER NOT NULL DEFAULT 0," +
                    " 'position' INTEGER NOT NULL DEFAULT 0," +
                    " 'bgColor' TEXT," +
                    " 'enName' TEXT" + ") ");
            // FreeSticker is again created without isHot, so that the ALTER below can add it just
            // as migration3To4 would.
            database.execSQL("CREATE TABLE IF NOT EXISTS 'FreeSticker'(" +
                    "'id' INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL DEFAULT 0," +
                    " 'fileName' TEXT," +
                    " 'downloadPath' TEXT," +
                    " 'downloaded' INTEGER NOT NULL DEFAULT 0," +
                    " 'localPath' TEXT," +
                    " 'groupName' TEXT," +
                    " 'downloadType' TEXT," +
                    " 'thumbPath' TEXT," +
                    " 'versionCode' TEXT, " +
                    " 'needPay' INTEGER NOT NULL DEFAULT 0," +
                    " 'freeType' INTEGER NOT NULL DEFAULT 0," +
                    " 'position' INTEGER NOT NULL DEFAULT 0 ," +
                    "'progress' INTEGER NOT NULL DEFAULT 0 ," +
                    "'downloadState' INTEGER NOT NULL DEFAULT 0" + ") ");

            // Adds isHot to the FreeSticker table created just above, so the CREATE must run
            // first; any rows get the default 0.
            database.execSQL("ALTER TABLE FreeSticker ADD COLUMN isHot INTEGER  NOT NULL DEFAULT 0");

            // The same three StickerGroup and Sticker columns as in migration2To3. Here they run
            // after the Free tables instead of before, which is harmless because they touch
            // different tables.
            database.execSQL("ALTER TABLE StickerGroup ADD COLUMN downloadTime INTEGER NOT NULL DEFAULT 0");
            database.execSQL("ALTER TABLE Sticker ADD COLUMN clickCount INTEGER  NOT NULL DEFAULT 0");
            database.execSQL("ALTER TABLE Sticker ADD COLUMN lastClickTime INTEGER  NOT NULL DEFAULT 0");
        }
    };
    /**
     * Upgrades 3 to 4: creates the two Poster tables and adds isHot to FreeSticker. At version 3,
     * FreeSticker already exists from either migration2To3 or migration1To3.
     */
    private static final Migration migration3To4 = new Migration(3, 4) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            // PosterGroup with posterType, matching the copies in the two longer jumps.
            database.execSQL("CREATE TABLE IF NOT EXISTS 'PosterGroup'(" +
                    "'id' INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL DEFAULT 0," +
                    " 'fileName' TEXT," +
                    " 'downloadPath' TEXT," +
                    " 'downloaded' INTEGER NOT NULL DEFAULT 0," +
                    " 'localPath' TEXT," +
                    " 'groupName' TEXT," +
                    " 'downloadType' TEXT," +
                    " 'thumbPath' TEXT," +
                    " 'versionCode' TEXT," +
                    " 'storeImg' TEXT," +
                    " 'needPay' INTEGER NOT NULL DEFAULT 0," +
                    " 'posterType' INTEGER NOT NULL DEFAULT 0," +
                    " 'position' INTEGER NOT NULL DEFAULT 0," +
                    " 'bgColor' TEXT," +
                    " 'enName' TEXT" + ") ");
            // PosterSticker is created with isHot inline, so no ALTER is needed for it.
            database.execSQL("CREATE TABLE IF NOT EXISTS 'PosterSticker'(" +
                    "'id' INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL DEFAULT 0," +
                    " 'fileName' TEXT," +
                    " 'downloadPath' TEXT," +
                    " 'downloaded' INTEGER NOT NULL DEFAULT 0," +
                    " 'localPath' TEXT," +
                    " 'groupName' TEXT," +
                    " 'downloadType' TEXT," +
                    " 'thumbPath' TEXT," +
                    " 'versionCode' TEXT, " +
                    " 'needPay' INTEGER NOT NULL DEFAULT 0," +
                    " 'posterType' INTEGER NOT NULL DEFAULT 0," +
                    " 'position' INTEGER NOT NULL DEFAULT 0 ," +
                    "'progress' INTEGER NOT NULL DEFAULT 0 ," +
                    "'downloadState' INTEGER NOT NULL DEFAULT 0," +
                    "'isHot' INTEGER NOT NULL DEFAULT 0" + ") ");

            // This assumes FreeSticker exists and has no isHot column yet, which holds for a file
            // that reached version 3 through either registered route.
            database.execSQL("ALTER TABLE FreeSticker ADD COLUMN isHot INTEGER  NOT NULL DEFAULT 0");
        }
    };
    /**
     * Upgrades 4 to 5: adds the Splicing group and item tables, plus one new column each on
     * Sticker and StickerGroup. No registered jump crosses from 4 to 5 any other way, so every
     * file below 5 runs this step.
     */
    private static final Migration migration4To5 = new Migration(4, 5) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            // The same group layout as the other group tables, with splicingType as the type
            // column.
            database.execSQL("CREATE TABLE IF NOT EXISTS 'SplicingGroup'(" +
                    "'id' INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL DEFAULT 0," +
                    " 'fileName' TEXT," +
                    " 'downloadPath' TEXT," +
                    " 'downloaded' INTEGER NOT NULL DEFAULT 0," +
                    " 'localPath' TEXT," +
                    " 'groupName' TEXT," +
                    " 'downloadType' TEXT," +
                    " 'thumbPath' TEXT," +
                    " 'versionCode' TEXT," +
                    " 'storeImg' TEXT," +
                    " 'needPay' INTEGER NOT NULL DEFAULT 0," +
                    " 'splicingType' INTEGER NOT NULL DEFAULT 0," +
                    " 'position' INTEGER NOT NULL DEFAULT 0," +
                    " 'bgColor' TEXT," +
                    " 'enName' TEXT" + ") ");
            // Besides the item columns that the Free and Poster tables carry, SplicingSticker has
            // isSvg next to isHot.
            database.execSQL("CREATE TABLE IF NOT EXISTS 'SplicingSticker'(" +
                    "'id' INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL DEFAULT 0," +
                    " 'fileName' TEXT," +
                    " 'downloadPath' TEXT," +
                    " 'downloaded' INTEGER NOT NULL DEFAULT 0," +
                    " 'localPath' TEXT," +
                    " 'groupName' TEXT," +
                    " 'downloadType' TEXT," +
                    " 'thumbPath' TEXT," +
                    " 'versionCode' TEXT, " +
                    " 'needPay' INTEGER NOT NULL DEFAULT 0," +
                    " 'splicingType' INTEGER NOT NULL DEFAULT 0," +
                    " 'position' INTEGER NOT NULL DEFAULT 0 ," +
                    "'progress' INTEGER NOT NULL DEFAULT 0 ," +
                    "'downloadState' INTEGER NOT NULL DEFAULT 0," +
                    "'isHot' INTEGER NOT NULL DEFAULT 0 ," +
                    "'isSvg' INTEGER NOT NULL DEFAULT 0" + ") ");

            // isSvg and shopPosition are NOT NULL with default 0, so every sticker and group row
            // that existed at version 4 reads 0 after the upgrade.
            database.execSQL("ALTER TABLE Sticker ADD COLUMN isSvg INTEGER NOT NULL DEFAULT 0");
            // shopPosition goes on StickerGroup, while isSvg goes on Sticker.
            database.execSQL("ALTER TABLE StickerGroup ADD COLUMN shopPosition INTEGER NOT NULL DEFAULT 0");
        }
    };
    /**
     * Upgrades 5 to 6 by creating four tables: a group/item pair for cutout backgrounds and
     * another for cutout stencils. No existing table is altered.
     */
    private static final Migration migration5To6 = new Migration(5, 6) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            // The usual group layout, with cutoutBackgroundType as the type column.
            database.execSQL("CREATE TABLE IF NOT EXISTS 'CutoutBackgroundGroup'(" +
                    "'id' INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL DEFAULT 0," +
                    " 'fileName' TEXT," +
                    " 'downloadPath' TEXT," +
                    " 'downloaded' INTEGER NOT NULL DEFAULT 0," +
                    " 'localPath' TEXT," +
                    " 'groupName' TEXT," +
                    " 'downloadType' TEXT," +
                    " 'thumbPath' TEXT," +
                    " 'versionCode' TEXT," +
                    " 'storeImg' TEXT," +
                    " 'needPay' INTEGER NOT NULL DEFAULT 0," +
                    " 'cutoutBackgroundType' INTEGER NOT NULL DEFAULT 0," +
                    " 'position' INTEGER NOT NULL DEFAULT 0," +
                    " 'bgColor' TEXT," +
                    " 'enName' TEXT" + ") ");
            // CutoutBackground carries cutoutGroupName and isHot on top of the usual item columns.
            // thumbHigh, width and height are added in later steps.
            database.execSQL("CREATE TABLE IF NOT EXISTS 'CutoutBackground'(" +
                    "'id' INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL DEFAULT 0," +
                    " 'fileName' TEXT," +
                    " 'downloadPath' TEXT," +
                    " 'downloaded' INTEGER NOT NULL DEFAULT 0," +
                    " 'localPath' TEXT," +
                    " 'groupName' TEXT," +
                    " 'downloadType' TEXT," +
                    " 'thumbPath' TEXT," +
                    " 'versionCode' TEXT, " +
                    " 'needPay' INTEGER NOT NULL DEFAULT 0," +
                    " 'cutoutBackgroundType' INTEGER NOT NULL DEFAULT 0," +
                    " 'position' INTEGER NOT NULL DEFAULT 0 ," +
                    "'progress' INTEGER NOT NULL DEFAULT 0 ," +
                    "'downloadState' INTEGER NOT NULL DEFAULT 0 ," +
                    "'cutoutGroupName' TEXT ," +
                    "'isHot' INTEGER NOT NULL DEFAULT 0 " + ") ");

            // The same group layout as the other group tables, with cutoutStencilType as the type
            // column.
            database.execSQL("CREATE TABLE IF NOT EXISTS 'CutoutStencilGroup'(" +
                    "'id' INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL DEFAULT 0," +
                    " 'fileName' TEXT," +
                    " 'downloadPath' TEXT," +
                    " 'downloaded' INTEGER NOT NULL DEFAULT 0," +
                    " 'localPath' TEXT," +
                    " 'groupName' TEXT," +
                    " 'downloadType' TEXT," +
                    " 'thumbPath' TEXT," +
                    " 'versionCode' TEXT," +
                    " 'storeImg' TEXT," +
                    " 'needPay' INTEGER NOT NULL DEFAULT 0," +
                    " 'cutoutStencilType' INTEGER NOT NULL DEFAULT 0," +
                    " 'position' INTEGER NOT NULL DEFAULT 0," +
                    " 'bgColor' TEXT," +
                    " 'enName' TEXT" + ") ");
            // CutoutStencil is the widest table here. Beyond the item columns it stores position,
            // size, scale, rotation, stroke and colour settings, plus several remote and local
            // paths. Every INTEGER column is NOT NULL DEFAULT 0 and every TEXT column is nullable,
            // the same pattern the other tables use.
            database.execSQL("CREATE TABLE IF NOT EXISTS 'CutoutStencil'(" +
                    "'id' INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL DEFAULT 0," +
                    " 'fileName' TEXT," +
                    " 'downloadPath' TEXT," +
                    " 'downloaded' INTEGER NOT NULL DEFAULT 0," +
                    " 'localPath' TEXT," +
                    " 'groupName' TEXT," +
                    " 'downloadType' TEXT," +
                    " 'thumbPath' TEXT," +
                    " 'versionCode' TEXT, " +
                    " 'needPay' INTEGER NOT NULL DEFAULT 0," +
                    " 'cutoutStencilType' INTEGER NOT NULL DEFAULT 0," +
                    " 'position' INTEGER NOT NULL DEFAULT 0 ," +
                    "'progress' INTEGER NOT NULL DEFAULT 0 ," +
                    "'downloadState' INTEGER NOT NULL DEFAULT 0 ," +
                    "'cutoutGroupName' TEXT ," +
                    "'cutoutThumbPath' TEXT," +
                    "'cutoutThumbHigh' TEXT," +
                    "'cutoutCoverPath' TEXT," +
                    "'cutoutBackgroundPath' TEXT , " +
                    "'cutoutX' INTEGER NOT NULL DEFAULT 0 ," +
                    "'cutoutY' INTEGER NOT NULL DEFAULT 0," +
                    "'isCutoutTransparent' INTEGER NOT NULL DEFAULT 0, " +
                    "'isHot' INTEGER NOT NULL DEFAULT 0 ," +
                    "'isBackgroundColor' INTEGER NOT NULL DEFAULT 0 , " +
                    "'cutoutBackgroundColor' TEXT," +

                    "'cutoutWidth' INTEGER NOT NULL DEFAULT 0,'cutoutHeight' INTEGER NOT NULL DEFAULT 0 ,'cutoutScale' INTEGER NOT NULL DEFAULT 0 ,'cutoutFilterName' TEXT ,'cutoutStrokePosition' INTEGER NOT NULL DEFAULT 0," +

                    "'cutoutCoverLocalPath' TEXT, 'cutoutBackgroundLocalPath' TEXT , 'cutoutCoverName' TEXT , 'cutoutBackgroundName' TEXT ,'cutoutThumbName' TEXT , 'cutoutThumbLocalPath' TEXT," +

                    "'isCutoutCenter' INTEGER NOT NULL DEFAULT 0,'cutoutStrokeColorPosition' INTEGER NOT NULL DEFAULT 0,'cutoutStrokeColor' TEXT,'cutoutRotate' INTEGER NOT NULL DEFAULT 0,'isCutoutShow' INTEGER NOT NULL DEFAULT 0) ");

        }
    };
    /**
     * Upgrades 6 to 7 by adding one nullable TEXT column to CutoutBackground.
     */
    private static final Migration migration6To7 = new Migration(6, 7) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            // Rows already in CutoutBackground get a NULL thumbHigh.
            database.execSQL("ALTER TABLE CutoutBackground ADD COLUMN thumbHigh TEXT");
        }
    };
    /**
     * Upgrades 7 to 8 by creating MosaicGroup and Mosaic; no existing table changes.
     */
    private static final Migration migration7To8 = new Migration(7, 8) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            // The same group layout as the other group tables, with mosaicType as the type column.
            database.execSQL("CREATE TABLE IF NOT EXISTS 'MosaicGroup'(" +
                    "'id' INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL DEFAULT 0," +
                    " 'fileName' TEXT," +
                    " 'downloadPath' TEXT," +
                    " 'downloaded' INTEGER NOT NULL DEFAULT 0," +
                    " 'localPath' TEXT," +
                    " 'groupName' TEXT," +
                    " 'downloadType' TEXT," +
                    " 'thumbPath' TEXT," +
                    " 'versionCode' TEXT," +
                    " 'storeImg' TEXT," +
                    " 'needPay' INTEGER NOT NULL DEFAULT 0," +
                    " 'mosaicType' INTEGER NOT NULL DEFAULT 0," +
                    " 'position' INTEGER NOT NULL DEFAULT 0," +
                    "'bgColor' TEXT, " +
                    " 'enName' TEXT" + ") ");
            // Mosaic lists needPay after position, unlike the other item tables. It also adds
            // mosaicHeightThumb as nullable TEXT and mosaicId as NOT NULL INTEGER defaulting to 0.
            database.execSQL("CREATE TABLE IF NOT EXISTS 'Mosaic'(" +
                    "'id' INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL DEFAULT 0," +
                    " 'fileName' TEXT," +
                    " 'downloadPath' " +
                    " TEXT," +
                    " 'downloaded' INTEGER NOT NULL DEFAULT 0," +
                    " 'localPath' TEXT," +
                    " 'groupName' TEXT," +
                    " 'downloadType' TEXT," +
                    " 'thumbPath' TEXT," +
                    " 'versionCode' TEXT, " +
                    " 'mosaicType' INTEGER NOT NULL DEFAULT 0," +
                    " 'position' INTEGER NOT NULL DEFAULT 0 " +
                    " ,'needPay' INTEGER NOT NULL DEFAULT 0," +
                    "'progress' INTEGER NOT NULL DEFAULT 0," +
                    "'downloadState' INTEGER NOT NULL DEFAULT 0, " +
                    " 'isHot' INTEGER NOT NULL DEFAULT 0 ," +
                    " 'mosaicHeightThumb' TEXT," +
                    "'mosaicId' INTEGER NOT NULL DEFAULT 0 " + ") ");
        }
    };
    /**
     * Upgrades 8 to 9 by adding width and height to CutoutBackground.
     */
    private static final Migration migration8To9 = new Migration(8, 9) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            // Both columns are NOT NULL with default 0, so background rows created before this
            // step report a size of 0 by 0.
            database.execSQL("ALTER TABLE CutoutBackground ADD COLUMN width INTEGER NOT NULL DEFAULT 0");
            database.execSQL("ALTER TABLE CutoutBackground ADD COLUMN height INTEGER NOT NULL DEFAULT 0");
        }
    };
    /**
     * Upgrades 9 to 10 by creating FontGroup and Font; no existing table changes.
     */
    private static final Migration migration9To10 = new Migration(9, 10) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            // The same group layout as the other group tables, with fontType as the type column.
            database.execSQL("CREATE TABLE IF NOT EXISTS 'FontGroup'(" +
                    "'id' INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL DEFAULT 0," +
                    " 'fileName' TEXT," +
                    " 'downloadPath' TEXT," +
                    " 'downloaded' INTEGER NOT NULL DEFAULT 0," +
                    " 'localPath' TEXT," +
                    " 'groupName' TEXT," +
                    " 'downloadType' TEXT," +
                    " 'thumbPath' TEXT," +
                    " 'versionCode' TEXT," +
                    " 'storeImg' TEXT," +
                    " 'needPay' INTEGER NOT NULL DEFAULT 0," +
                    " 'fontType' INTEGER NOT NULL DEFAULT 0," +
                    " 'position' INTEGER NOT NULL DEFAULT 0," +
                    "'bgColor' TEXT, " +
                    " 'enName' TEXT" + ") ");
            // Font adds shopPosition and a nullable fontName to the usual item columns.
            database.execSQL("CREATE TABLE IF NOT EXISTS 'Font'(" +
                    "'id' INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL DEFAULT 0," +
                    " 'fileName' TEXT," +
                    " 'downloadPath' " +
                    " TEXT," +
                    " 'downloaded' INTEGER NOT NULL DEFAULT 0," +
                    " 'localPath' TEXT," +
                    " 'groupName' TEXT," +
                    " 'downloadType' TEXT," +
                    " 'thumbPath' TEXT," +
                    " 'versionCode' TEXT, " +
                    " 'fontType' INTEGER NOT NULL DEFAULT 0," +
                    " 'position' INTEGER NOT NULL DEFAULT 0 " +
                    " ,'needPay' INTEGER NOT NULL DEFAULT 0," +
                    "'progress' INTEGER NOT NULL DEFAULT 0," +
                    "'downloadState' INTEGER NOT NULL DEFAULT 0, " +
                    " 'isHot' INTEGER NOT NULL DEFAULT 0 ," +
                    "'shopPosition' INTEGER NOT NULL DEFAULT 0 ," +
                    " 'fontName' TEXT" + ") ");
        }
    };
    /**
     * Upgrades 10 to 11 by adding two nullable image columns and a NOT NULL stickerSize with
     * default 0 to StickerGroup.
     */
    private static final Migration migration10To11 = new Migration(10, 11) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            // As with the earlier StickerGroup changes, each column needs its own ALTER statement.
            database.execSQL("ALTER TABLE StickerGroup ADD COLUMN displayImg TEXT");
            database.execSQL("ALTER TABLE StickerGroup ADD COLUMN modelImg TEXT");
            database.execSQL("ALTER TABLE StickerGroup ADD COLUMN stickerSize INTEGER NOT NULL DEFAULT 0");
        }
    };
    /**
     * The Room database this manager wraps. It is set in the constructor, either by buildDatabase
     * or by the destructive fallback builder.
     */
    private DownLoadDatabase database;

    /**
     * Private, so instances are created only through getInstance. It builds and opens the
     * database, with staged fallbacks when opening fails.
     */
    private DownloadDbManager(Context context) {
        try {
            // buildDatabase opens the file immediately, so a failing migration or schema check
            // throws here, inside the try, and not later on first DAO use. Room throws
            // IllegalStateException when no registered path reaches the required version or when a
            // migrated schema does not match the entities. That case goes to a builder with
            // fallbackToDestructiveMigration, which drops and recreates the tables and loses the
            // stored rows.
            buildDatabase(context);
        } catch (SQLiteException sqLiteException) {
            // Retries once after a SQLiteException. This call is outside any try, so a second
            // failure propagates to whoever called getInstance.
            buildDatabase(context);
        } catch (IllegalStateException illegalStateException) {
            // Build again, this time allowing destructive migration
            database = Room.databaseBuilder(context, DownLoadDatabase.class, "download-db")
                    .fallbackToDestructiveMigration()
                    .addMigrations(migration1To2)
                    .addMigrations(migration1To3)
                    .addMigrations(migration2To3)
                    .addMigrations(migration1To4)
                    .addMigrations(migration2To4)
                    .addMigrations(migration3To4)
                    .addMigrations(migration4To5)
                    .addMigrations(migration5To6)
                    .addMigrations(migration6To7)
                    .addMigrations(migration7To8)
                    .addMigrations(migration8To9)
                    .addMigrations(migration9To10)
                    .addMigrations(migration10To11)
                    .build();
        } catch (Exception exception) {
            // Any other exception gets one plain retry, without destructive fallback. As in the
            // SQLiteException branch, a failure here is not caught.
            buildDatabase(context);
        }
        // getWritableDatabase returns the open SQLite file, and getVersion reads the schema
        // version stored in it. For the destructive branch this is the first open, so any drop and
        // recreate happens here. The value replaces the static version seen by all callers.
        version = database.getOpenHelper().getWritableDatabase().getVersion();
    }

    /**
     * Each call replaces appContext with the application context of the given context. Only the
     * first call builds the instance, so the full open and migration work runs on that caller's
     * thread.
     */
    public static DownloadDbManager getInstance(Context context) {
        appContext = context.getApplicationContext();
        if (instance == null) {
            // Room is given the application context, not the caller's context, so the database is
            // not bound to the component that first asked for it.
            instance = new DownloadDbManager(appContext);
        }
        return instance;
    }

    /**
     * Configures the builder with all registered migrations and no destructive fallback. A missing
     * path or a schema mismatch therefore throws instead of wiping data.
     */
    private void buildDatabase(Context context) {
        // The "download-db" name chooses the file on disk, and the fallback builder in the
        // constructor uses the same name; if the two differed, the fallback would open a different
        // file.
        database = Room.databaseBuilder(context, DownLoadDatabase.class, "download-db")
                .addMigrations(migration1To2)
                .addMigrations(migration1To3)
                .addMigrations(migration2To3)
                .addMigrations(migration1To4)
                .addMigrations(migration2To4)
                .addMigrations(migration3To4)
                .addMigrations(migration4To5)
                .addMigrations(migration5To6)
                .addMigrations(migration6To7)
                .addMigrations(migration7To8)
                .addMigrations(migration8To9)
                .addMigrations(migration9To10)
                .addMigrations(migration10To11)
        .build();
        // Forces the open now, which runs any pending migrations and Room's schema validation.
        // Without it, errors would appear on the first query, outside the constructor's catch
        // blocks.
        database.getOpenHelper().getWritableDatabase();
    }

    /**
     * Returns the DAO that the wrapped Room database provides.
     */
    public StickerDao getDao() {
        if (database != null) {
            return database.getDownloadDao();
        } else {
            // Reached only when database is null. It goes back through getInstance with the stored
            // application context and asks that instance for its DAO.
            return getInstance(appContext).getDao();
        }
    }
}
