/*
 * Supplies the concrete Room database behind DownLoadDatabase: a SQLite schema of sixteen tables
 * holding downloadable items and their groups, plus one shared StickerDao_Impl bound to it.
 * createOpenHelper wires a RoomOpenHelper whose delegate creates the tables and the identity row
 * for a new file, drops them on a destructive migration, and after a migration checks the stored
 * schema table by table against the expected layout. The create statements, the validation, the
 * invalidation tracker, the drop list and clearAllTables each name the same sixteen tables, so a
 * table added, removed or renamed in one of them has to change in all five.
 */
package com.fenvaro.lib.photos.download.data;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

import app.sticker.dao.StickerDao;
import app.sticker.dao.StickerDao_Impl;

/**
 * Subclass of the abstract DownLoadDatabase. RoomDatabase initialization calls createOpenHelper
 * and createInvalidationTracker once and keeps their results, while mCallbacks and mDatabase, used
 * below, are fields inherited from RoomDatabase. The only state this class adds is the lazily
 * built DAO.
 */
public final class DownLoadDatabase_Impl extends DownLoadDatabase {
    /**
     * Marked volatile so the unlocked read in getDownloadDao sees a fully built StickerDao_Impl.
     * Without it, a thread could see a non-null reference before the object's fields are visible.
     */
    private volatile StickerDao downloadDao;

    /**
     * Returns the one StickerDao_Impl tied to this database, creating it on first use. The lock is
     * this database object itself, so any other code that synchronizes on the same instance will
     * wait while the DAO is being built, which happens at most once.
     */
    @Override
    public StickerDao getDownloadDao() {
        // Fast path without the lock. Nothing in this class ever writes null back into the field,
        // so once it is set, later calls return here and pay no synchronization cost.
        if (downloadDao != null) {
            return downloadDao;
        }
        // Slow path, taken only while the field still reads null. Holding this object's monitor
        // makes the second check and the assignment one step with respect to other callers of this
        // method.
        synchronized (this) {
            // Checked again under the lock. Two threads can both pass the first null check, and
            // this second check stops the second one from replacing the first thread's DAO. Every
            // caller then gets the same StickerDao_Impl for the life of this database object.
            if (downloadDao == null) {
                // Construction happens under the lock, so a slow constructor makes other
                // first-time callers wait rather than letting them build a second DAO.
                downloadDao = new StickerDao_Impl(this);
            }
            // Reading the field while still holding the lock gives the caller whichever instance
            // was stored, whether this thread built it or an earlier thread did.
            return downloadDao;
        }
    }

    /**
     * Builds the tracker that records writes to the listed tables and tells registered observers
     * which tables changed. The tracker knows only the names passed here, so they must match the
     * entity table names exactly.
     */
    @Override
    protected InvalidationTracker createInvalidationTracker() {
        // Empty, so no table name is redirected to a different underlying table; each name passed
        // below is tracked as itself.
        HashMap<String, String> substitutions = new HashMap<>(0);
        // Also empty: no other name is expanded into a set of these tables, so observers can only
        // refer to the sixteen names listed next.
        HashMap<String, Set<String>> foreignKeys = new HashMap<>(0);
        // Sixteen names in the same order as createAllTables. A table left out of this list cannot
        // be observed for changes, even though reads and writes to it still work.
        return new InvalidationTracker(this, substitutions, foreignKeys, "Sticker", "StickerGroup", "FreeGroup", "FreeSticker", "PosterGroup", "PosterSticker", "SplicingGroup", "SplicingSticker", "CutoutBackgroundGroup", "CutoutBackground", "CutoutStencil", "CutoutStencilGroup", "Mosaic", "MosaicGroup", "Font", "FontGroup");
    }

    /**
     * Builds the SQLite helper for this database but does not open it. The inline delegate is what
     * the helper calls back into when the file is created, upgraded or opened. The file itself is
     * opened later, on the first request for a readable or writable database.
     */
    @Override
    protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration config) {
        // Delegate(11) sets the schema version to 11. On open, the helper compares it with the
        // version stored in the file: a new file (version 0) goes through createAllTables, and an
        // older one goes through migrations. The two strings passed after the delegate are the
        // expected identity hash and a second, legacy hash that the helper also accepts.
        final RoomOpenHelper _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(11) {
            // Runs for a new database file. Every statement uses IF NOT EXISTS, so a table that
            // already exists is left as it is instead of causing a failure. Such a table is not
            // altered to the layout written here.
            @Override
            public void createAllTables(SupportSQLiteDatabase _db) {
                // Sticker is the only item table with click statistics (lastClickTime, clickCount)
                // and no download-progress columns. Like all sixteen tables, it ends with the same
                // nine columns, from id to versionCode, with id as the INTEGER primary key. In
                // these tables the INTEGER columns are NOT NULL and the TEXT columns may hold
                // null.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `Sticker` (`type` INTEGER NOT NULL, `position` INTEGER NOT NULL, `lastClickTime` INTEGER NOT NULL, `clickCount` INTEGER NOT NULL, `isSvg` INTEGER NOT NULL, `id` INTEGER NOT NULL, `fileName` TEXT, `downloadPath` TEXT, `downloaded` INTEGER NOT NULL, `localPath` TEXT, `groupName` TEXT, `downloadType` TEXT, `thumbPath` TEXT, `versionCode` TEXT, PRIMARY KEY(`id`))");
                // StickerGroup carries more fields than the other group tables (downloadTime,
                // shopPosition, displayImg, modelImg, stickerSize). It uses a plain type column
                // where the others use a named one such as freeType.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `StickerGroup` (`storeImg` TEXT, `needPay` INTEGER NOT NULL, `type` INTEGER NOT NULL, `position` INTEGER NOT NULL, `bgColor` TEXT, `enName` TEXT, `downloadTime` INTEGER NOT NULL, `shopPosition` INTEGER NOT NULL, `displayImg` TEXT, `modelImg` TEXT, `stickerSize` INTEGER NOT NULL, `id` INTEGER NOT NULL, `fileName` TEXT, `downloadPath` TEXT, `downloaded` INTEGER NOT NULL, `localPath` TEXT, `groupName` TEXT, `downloadType` TEXT, `thumbPath` TEXT, `versionCode` TEXT, PRIMARY KEY(`id`))");
                // FreeGroup shows the layout shared by the seven other group tables: storeImg,
                // needPay, a per-kind type column, position, bgColor and enName, then the nine
                // common columns. Only the name of the type column differs between them.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `FreeGroup` (`storeImg` TEXT, `needPay` INTEGER NOT NULL, `freeType` INTEGER NOT NULL, `position` INTEGER NOT NULL, `bgColor` TEXT, `enName` TEXT, `id` INTEGER NOT NULL, `fileName` TEXT, `downloadPath` TEXT, `downloaded` INTEGER NOT NULL, `localPath` TEXT, `groupName` TEXT, `downloadType` TEXT, `thumbPath` TEXT, `versionCode` TEXT, PRIMARY KEY(`id`))");
                // FreeSticker shows the item layout shared with PosterSticker, SplicingSticker,
                // CutoutBackground, CutoutStencil, Mosaic and Font. It has the kind's type column,
                // then position, needPay, progress, downloadState and isHot, then any
                // kind-specific columns, then the nine common ones. No foreign key links an item
                // table to its group table.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `FreeSticker` (`freeType` INTEGER NOT NULL, `position` INTEGER NOT NULL, `needPay` INTEGER NOT NULL, `progress` INTEGER NOT NULL, `downloadState` INTEGER NOT NULL, `isHot` INTEGER NOT NULL, `id` INTEGER NOT NULL, `fileName` TEXT, `downloadPath` TEXT, `downloaded` INTEGER NOT NULL, `localPath` TEXT, `groupName` TEXT, `downloadType` TEXT, `thumbPath` TEXT, `versionCode` TEXT, PRIMARY KEY(`id`))");
                // PosterGroup uses the group layout with posterType, the same type column name
                // that PosterSticker uses below.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `PosterGroup` (`storeImg` TEXT, `needPay` INTEGER NOT NULL, `posterType` INTEGER NOT NULL, `position` INTEGER NOT NULL, `bgColor` TEXT, `enName` TEXT, `id` INTEGER NOT NULL, `fileName` TEXT, `downloadPath` TEXT, `downloaded` INTEGER NOT NULL, `localPath` TEXT, `groupName` TEXT, `downloadType` TEXT, `thumbPath` TEXT, `versionCode` TEXT, PRIMARY KEY(`id`))");
                // PosterSticker matches FreeSticker column for column, except that posterType
                // replaces freeType.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `PosterSticker` (`posterType` INTEGER NOT NULL, `position` INTEGER NOT NULL, `needPay` INTEGER NOT NULL, `progress` INTEGER NOT NULL, `downloadState` INTEGER NOT NULL, `isHot` INTEGER NOT NULL, `id` INTEGER NOT NULL, `fileName` TEXT, `downloadPath` TEXT, `downloaded` INTEGER NOT NULL, `localPath` TEXT, `groupName` TEXT, `downloadType` TEXT, `thumbPath` TEXT, `versionCode` TEXT, PRIMARY KEY(`id`))");
                // SplicingGroup uses the group layout with splicingType as its type column.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `SplicingGroup` (`storeImg` TEXT, `needPay` INTEGER NOT NULL, `splicingType` INTEGER NOT NULL, `position` INTEGER NOT NULL, `bgColor` TEXT, `enName` TEXT, `id` INTEGER NOT NULL, `fileName` TEXT, `downloadPath` TEXT, `downloaded` INTEGER NOT NULL, `localPath` TEXT, `groupName` TEXT, `downloadType` TEXT, `thumbPath` TEXT, `versionCode` TEXT, PRIMARY KEY(`id`))");
                // SplicingSticker adds isSvg to the item layout; Sticker is the only other table
                // that has that column.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `SplicingSticker` (`splicingType` INTEGER NOT NULL, `position` INTEGER NOT NULL, `needPay` INTEGER NOT NULL, `progress` INTEGER NOT NULL, `downloadState` INTEGER NOT NULL, `isHot` INTEGER NOT NULL, `isSvg` INTEGER NOT NULL, `id` INTEGER NOT NULL, `fileName` TEXT, `downloadPath` TEXT, `downloaded` INTEGER NOT NULL, `localPath` TEXT, `groupName` TEXT, `downloadType` TEXT, `thumbPath` TEXT, `versionCode` TEXT, PRIMARY KEY(`id`))");
                // CutoutBackgroundGroup shares the cutoutBackgroundType column name with
                // CutoutBackground below.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `CutoutBackgroundGroup` (`storeImg` TEXT, `needPay` INTEGER NOT NULL, `cutoutBackgroundType` INTEGER NOT NULL, `position` INTEGER NOT NULL, `bgColor` TEXT, `enName` TEXT, `id` INTEGER NOT NULL, `fileName` TEXT, `downloadPath` TEXT, `downloaded` INTEGER NOT NULL, `localPath` TEXT, `groupName` TEXT, `downloadType` TEXT, `thumbPath` TEXT, `versionCode` TEXT, PRIMARY KEY(`id`))");
                // CutoutBackground adds cutoutGroupName, thumbHigh, width and height. Width and
                // height are NOT NULL with no default, so an INSERT that omits them fails.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `CutoutBackground` (`cutoutBackgroundType` INTEGER NOT NULL, `position` INTEGER NOT NULL, `needPay` INTEGER NOT NULL, `progress` INTEGER NOT NULL, `downloadState` INTEGER NOT NULL, `isHot` INTEGER NOT NULL, `cutoutGroupName` TEXT, `thumbHigh` TEXT, `width` INTEGER NOT NULL, `height` INTEGER NOT NULL, `id` INTEGER NOT NULL, `fileName` TEXT, `downloadPath` TEXT, `downloaded` INTEGER NOT NULL, `localPath` TEXT, `groupName` TEXT, `downloadType` TEXT, `thumbPath` TEXT, `versionCode` TEXT, PRIMARY KEY(`id`))");
                // CutoutStencil is the widest table. It has 32 columns of stencil data (paths,
                // names, offsets, sizes, stroke and colour settings) ahead of the nine common
                // columns, 41 in total.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `CutoutStencil` (`cutoutStencilType` INTEGER NOT NULL, `position` INTEGER NOT NULL, `needPay` INTEGER NOT NULL, `progress` INTEGER NOT NULL, `downloadState` INTEGER NOT NULL, `isHot` INTEGER NOT NULL, `cutoutGroupName` TEXT, `cutoutThumbPath` TEXT, `cutoutThumbHigh` TEXT, `cutoutCoverPath` TEXT, `cutoutBackgroundPath` TEXT, `cutoutX` INTEGER NOT NULL, `cutoutY` INTEGER NOT NULL, `isCutoutTransparent` INTEGER NOT NULL, `isBackgroundColor` INTEGER NOT NULL, `cutoutBackgroundColor` TEXT, `cutoutWidth` INTEGER NOT NULL, `cutoutHeight` INTEGER NOT NULL, `cutoutScale` INTEGER NOT NULL, `cutoutFilterName` TEXT, `cutoutStrokePosition` INTEGER NOT NULL, `cutoutCoverLocalPath` TEXT, `cutoutBackgroundLocalPath` TEXT, `cutoutCoverName` TEXT, `cutoutBackgroundName` TEXT, `cutoutThumbName` TEXT, `cutoutThumbLocalPath` TEXT, `isCutoutCenter` INTEGER NOT NULL, `cutoutStrokeColorPosition` INTEGER NOT NULL, `cutoutStrokeColor` TEXT, `cutoutRotate` INTEGER NOT NULL, `isCutoutShow` INTEGER NOT NULL, `id` INTEGER NOT NULL, `fileName` TEXT, `downloadPath` TEXT, `downloaded` INTEGER NOT NULL, `localPath` TEXT, `groupName` TEXT, `downloadType` TEXT, `thumbPath` TEXT, `versionCode` TEXT, PRIMARY KEY(`id`))");
                // CutoutStencilGroup is created after its item table, the reverse of the earlier
                // pairs. The order has no effect because no table references another.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `CutoutStencilGroup` (`storeImg` TEXT, `needPay` INTEGER NOT NULL, `cutoutStencilType` INTEGER NOT NULL, `position` INTEGER NOT NULL, `bgColor` TEXT, `enName` TEXT, `id` INTEGER NOT NULL, `fileName` TEXT, `downloadPath` TEXT, `downloaded` INTEGER NOT NULL, `localPath` TEXT, `groupName` TEXT, `downloadType` TEXT, `thumbPath` TEXT, `versionCode` TEXT, PRIMARY KEY(`id`))");
                // Mosaic adds mosaicHeightThumb and a NOT NULL mosaicId. mosaicId is separate from
                // the id primary key, and nothing here makes it unique.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `Mosaic` (`mosaicType` INTEGER NOT NULL, `position` INTEGER NOT NULL, `needPay` INTEGER NOT NULL, `progress` INTEGER NOT NULL, `downloadState` INTEGER NOT NULL, `isHot` INTEGER NOT NULL, `mosaicHeightThumb` TEXT, `mosaicId` INTEGER NOT NULL, `id` INTEGER NOT NULL, `fileName` TEXT, `downloadPath` TEXT, `downloaded` INTEGER NOT NULL, `localPath` TEXT, `groupName` TEXT, `downloadType` TEXT, `thumbPath` TEXT, `versionCode` TEXT, PRIMARY KEY(`id`))");
                // MosaicGroup, like CutoutStencilGroup, follows its item table and uses the
                // standard group layout with mosaicType.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `MosaicGroup` (`storeImg` TEXT, `needPay` INTEGER NOT NULL, `mosaicType` INTEGER NOT NULL, `position` INTEGER NOT NULL, `bgColor` TEXT, `enName` TEXT, `id` INTEGER NOT NULL, `fileName` TEXT, `downloadPath` TEXT, `downloaded` INTEGER NOT NULL, `localPath` TEXT, `groupName` TEXT, `downloadType` TEXT, `thumbPath` TEXT, `versionCode` TEXT, PRIMARY KEY(`id`))");
                // Font adds fontName and shopPosition. Apart from Font, only StickerGroup has a
                // shopPosition column.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `Font` (`fontType` INTEGER NOT NULL, `position` INTEGER NOT NULL, `needPay` INTEGER NOT NULL, `progress` INTEGER NOT NULL, `downloadState` INTEGER NOT NULL, `isHot` INTEGER NOT NULL, `fontName` TEXT, `shopPosition` INTEGER NOT NULL, `id` INTEGER NOT NULL, `fileName` TEXT, `downloadPath` TEXT, `downloaded` INTEGER NOT NULL, `localPath` TEXT, `groupName` TEXT, `downloadType` TEXT, `thumbPath` TEXT, `versionCode` TEXT, PRIMARY KEY(`id`))");
                // FontGroup is the last entity table; the two statements after it set up Room's
                // own bookkeeping.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `FontGroup` (`storeImg` TEXT, `needPay` INTEGER NOT NULL, `fontType` INTEGER NOT NULL, `position` INTEGER NOT NULL, `bgColor` TEXT, `enName` TEXT, `id` INTEGER NOT NULL, `fileName` TEXT, `downloadPath` TEXT, `downloaded` INTEGER NOT NULL, `localPath` TEXT, `groupName` TEXT, `downloadType` TEXT, `thumbPath` TEXT, `versionCode` TEXT, PRIMARY KEY(`id`))");
                // Bookkeeping table created alongside the entity tables. It is absent from the
                // tracker, the drop list and clearAllTables, so it survives a destructive
                // migration and a clear.
                _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // Writes the identity hash into the single row keyed 42, and INSERT OR REPLACE
                // makes a rerun overwrite that row instead of failing on the key. The value must
                // equal the first hash passed to RoomOpenHelper below, because on open the helper
                // compares the stored value with it and refuses a mismatch.
                _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '1e4b296cdc20fbec0bbf280d35f23b27')");
            }

            // Called when the helper discards the old schema instead of migrating it. It drops
            // only the sixteen entity tables and leaves room_master_table in place. Each
            // registered callback then gets a chance to react, and the helper recreates the tables
            // afterwards through createAllTables.
            @Override
            public void dropAllTables(SupportSQLiteDatabase _db) {
                // IF EXISTS stops each drop from failing when an older file never had that table,
                // so the whole sequence completes on any earlier schema.
                _db.execSQL("DROP TABLE IF EXISTS `Sticker`");
                _db.execSQL("DROP TABLE IF EXISTS `StickerGroup`");
                _db.execSQL("DROP TABLE IF EXISTS `FreeGroup`");
                _db.execSQL("DROP TABLE IF EXISTS `FreeSticker`");
                _db.execSQL("DROP TABLE IF EXISTS `PosterGroup`");
                _db.execSQL("DROP TABLE IF EXISTS `PosterSticker`");
                _db.execSQL("DROP TABLE IF EXISTS `SplicingGroup`");
                _db.execSQL("DROP TABLE IF EXISTS `SplicingSticker`");
                _db.execSQL("DROP TABLE IF EXISTS `CutoutBackgroundGroup`");
                _db.execSQL("DROP TABLE IF EXISTS `CutoutBackground`");
                _db.execSQL("DROP TABLE IF EXISTS `CutoutStencil`");
                _db.execSQL("DROP TABLE IF EXISTS `CutoutStencilGroup`");
                _db.execSQL("DROP TABLE IF EXISTS `Mosaic`");
                _db.execSQL("DROP TABLE IF EXISTS `MosaicGroup`");
                _db.execSQL("DROP TABLE IF EXISTS `Font`");
                _db.execSQL("DROP TABLE IF EXISTS `FontGroup`");
                // mCallbacks can be null when no callback was registered, and in that case the
                // notification loop is skipped.
                if (DownLoadDatabase_Impl.this.mCallbacks != null) {
                    // The size is read once and the list is walked by index, so callbacks are
                    // notified in the order they were added.
                    int _size = DownLoadDatabase_Impl.this.mCallbacks.size();
                    for (int _i = 0; _i < _size; _i++) {
                        // Notifies each callback after all sixteen drops but before the tables are
                        // recreated, so a callback sees the database without its entity tables.
                        DownLoadDatabase_Impl.this.mCallbacks.get(_i).onDestructiveMigration(_db);
                    }
                }
            }

            // Runs after the tables for a new file have been created. It only forwards the event
            // to the registered callbacks in list order and adds no schema work of its own.
            @Override
            public void onCreate(SupportSQLiteDatabase _db) {
                // Same null guard as the drop path: with no callbacks registered, creation needs
                // nothing more.
                if (DownLoadDatabase_Impl.this.mCallbacks != null) {
                    int _size = DownLoadDatabase_Impl.this.mCallbacks.size();
                    for (int _i = 0; _i < _size; _i++) {
                        DownLoadDatabase_Impl.this.mCallbacks.get(_i).onCreate(_db);
                    }
                }
            }

            // Runs each time the database is opened, after any create or migration work has
            // finished.
            @Override
            public void onOpen(SupportSQLiteDatabase _db) {
                // Stores the open handle on the database first, so the tracker setup and the
                // callbacks below can already reach this database through it.
                DownLoadDatabase_Impl.this.mDatabase = _db;
                // Sets up the tracker's state on this connection before any user callback runs.
                // The order keeps callbacks from using a database whose tracker is not yet
                // initialized.
                DownLoadDatabase_Impl.this.internalInitInvalidationTracker(_db);
                // User onOpen callbacks run last, once the handle and the tracker are in place.
                if (DownLoadDatabase_Impl.this.mCallbacks != null) {
                    int _size = DownLoadDatabase_Impl.this.mCallbacks.size();
                    for (int _i = 0; _i < _size; _i++) {
                        DownLoadDatabase_Impl.this.mCallbacks.get(_i).onOpen(_db);
                    }
                }
            }

            // Nothing has to happen before the migration steps run, so this hook is left empty.
            @Override
            public void onPreMigrate(SupportSQLiteDatabase _db) {
            }

            // Runs once the migration steps have completed.
            @Override
            public void onPostMigrate(SupportSQLiteDatabase _db) {
                // Removes triggers left by Room's full-text-search syncing. None of the sixteen
                // tables created here is a full-text-search table.
                DBUtil.dropFtsSyncTriggers(_db);
            }

            // Builds the expected description of each table and compares it with what the file
            // actually holds, in the same table order as createAllTables. It returns at the first
            // mismatch with a message naming the table, its entity class, and the expected and
            // found layouts, and the helper treats a false result as a failed migration. If all
            // sixteen tables match, it returns a valid result with no message.
            @Override
            public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
                // Initial capacity equals the column count, 14 for Sticker. Keys are column names,
                // so the order of the puts does not matter: columns are matched by name, not by
                // their position in the CREATE statement.
                HashMap<String, TableInfo.Column> stickerColumns = new HashMap<>(14);
                // Column arguments are the name, the declared type, the not-null flag, the
                // primary-key position (0 when the column is outside the key), the default value
                // (null, since none is declared) and a last argument that is 1 for every column in
                // this method.
                stickerColumns.put("type", new TableInfo.Column("type", "INTEGER", true, 0, null, 1));
                stickerColumns.put("position", new TableInfo.Column("position", "INTEGER", true, 0, null, 1));
                stickerColumns.put("lastClickTime", new TableInfo.Column("lastClickTime", "INTEGER", true, 0, null, 1));
                stickerColumns.put("clickCount", new TableInfo.Column("clickCount", "INTEGER", true, 0, null, 1));
                stickerColumns.put("isSvg", new TableInfo.Column("isSvg", "INTEGER", true, 0, null, 1));
                // id is the only column with key position 1, matching PRIMARY KEY(`id`). A file
                // whose key is on another column, or that has a second key column, fails the
                // comparison.
                stickerColumns.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
                // TEXT columns pass false for not-null, matching their nullable SQL. Changing a
                // flag here without changing the CREATE statement makes validation fail for that
                // table.
                stickerColumns.put("fileName", new TableInfo.Column("fileName", "TEXT", false, 0, null, 1));
                stickerColumns.put("downloadPath", new TableInfo.Column("downloadPath", "TEXT", false, 0, null, 1));
                stickerColumns.put("downloaded", new TableInfo.Column("downloaded", "INTEGER", true, 0, null, 1));
                stickerColumns.put("localPath", new TableInfo.Column("localPath", "TEXT", false, 0, null, 1));
                stickerColumns.put("groupName", new TableInfo.Column("groupName", "TEXT", false, 0, null, 1));
                stickerColumns.put("downloadType", new TableInfo.Column("downloadType", "TEXT", false, 0, null, 1));
                stickerColumns.put("thumbPath", new TableInfo.Column("thumbPath", "TEXT", false, 0, null, 1));
                stickerColumns.put("versionCode", new TableInfo.Column("versionCode", "TEXT", false, 0, null, 1));
                // No foreign keys and no indices are expected. A foreign key or an extra index in
                // the file therefore makes the descriptions unequal.
                HashSet<TableInfo.ForeignKey> stickerForeignKeys = new HashSet<>(0);
                HashSet<TableInfo.Index> stickerIndices = new HashSet<>(0);
                // Expected description of Sticker, assembled from the three collections above.
                TableInfo stickerInfo = new TableInfo("Sticker", stickerColumns, stickerForeignKeys, stickerIndices);
                // Reads the table as it exists in the file. If the table is absent, the result has
                // no columns and cannot equal the expected description.
                TableInfo stickerExisting = TableInfo.read(_db, "Sticker");
                // Equality covers the table name, each column's name, type affinity, not-null flag
                // and key position, and the foreign keys. Worked case: a file whose Sticker table
                // lacks isSvg reads back 13 columns against 14 expected, so this branch returns
                // false and StickerGroup and the later tables are never read.
                if (!stickerInfo.equals(stickerExisting)) {
                    // Message layout is the table name, the entity class in parentheses, then
                    // Expected and Found blocks, each being a TableInfo's text form, so a log
                    // shows both full column sets.
                    return new RoomOpenHelper.ValidationResult(false, "Sticker(com.fenvaro.lib.photos.download.bean.Sticker).\n Expected:\n" + stickerInfo + "\n Found:\n" + stickerExisting);
                }
                // StickerGroup: 20 columns, its 11 group-specific fields plus the nine common
                // columns.
                HashMap<String, TableInfo.Column> stickerGroupColumns = new HashMap<>(20);
                stickerGroupColumns.put("storeImg", new TableInfo.Column("storeImg", "TEXT", false, 0, null, 1));
                stickerGroupColumns.put("needPay", new TableInfo.Column("needPay", "INTEGER", true, 0, null, 1));
                stickerGroupColumns.put("type", new TableInfo.Column("type", "INTEGER", true, 0, null, 1));
                stickerGroupColumns.put("position", new TableInfo.Column("position", "INTEGER", true, 0, null, 1));
                stickerGroupColumns.put("bgColor", new TableInfo.Column("bgColor", "TEXT", false, 0, null, 1));
                stickerGroupColumns.put("enName", new TableInfo.Column("enName", "TEXT", false, 0, null, 1));
                stickerGroupColumns.put("downloadTime", new TableInfo.Column("downloadTime", "INTEGER", true, 0, null, 1));
                stickerGroupColumns.put("shopPosition", new TableInfo.Column("shopPosition", "INTEGER", true, 0, null, 1));
                stickerGroupColumns.put("displayImg", new TableInfo.Column("displayImg", "TEXT", false, 0, null, 1));
                stickerGroupColumns.put("modelImg", new TableInfo.Column("modelImg", "TEXT", false, 0, null, 1));
                stickerGroupColumns.put("stickerSize", new TableInfo.Column("stickerSize", "INTEGER", true, 0, null, 1));
                stickerGroupColumns.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
                stickerGroupColumns.put("fileName", new TableInfo.Column("fileName", "TEXT", false, 0, null, 1));
                stickerGroupColumns.put("downloadPath", new TableInfo.Column("downloadPath", "TEXT", false, 0, null, 1));
                stickerGroupColumns.put("downloaded", new TableInfo.Column("downloaded", "INTEGER", true, 0, null, 1));
                stickerGroupColumns.put("localPath", new TableInfo.Column("localPath", "TEXT", false, 0, null, 1));
                stickerGroupColumns.put("groupName", new TableInfo.Column("groupName", "TEXT", false, 0, null, 1));
                stickerGroupColumns.put("downloadType", new TableInfo.Column("downloadType", "TEXT", false, 0, null, 1));
                stickerGroupColumns.put("thumbPath", new TableInfo.Column("thumbPath", "TEXT", false, 0, null, 1));
                stickerGroupColumns.put("versionCode", new TableInfo.Column("versionCode", "TEXT", false, 0, null, 1));
                HashSet<TableInfo.ForeignKey> stickerGroupForeignKeys = new HashSet<>(0);
                HashSet<TableInfo.Index> stickerGroupIndices = new HashSet<>(0);
                TableInfo stickerGroupInfo = new TableInfo("StickerGroup", stickerGroupColumns, stickerGroupForeignKeys, stickerGroupIndices);
                TableInfo stickerGroupExisting = TableInfo.read(_db, "StickerGroup");
                // Same compare-and-return step as for Sticker. Every remaining table repeats this
                // pattern with its own names and column set.
                if (!stickerGroupInfo.equals(stickerGroupExisting)) {
                    return new RoomOpenHelper.ValidationResult(false, "StickerGroup(com.fenvaro.lib.photos.download.bean.StickerGroup).\n Expected:\n" + stickerGroupInfo + "\n Found:\n" + stickerGroupExisting);
                }
                // FreeGroup: 15 columns, six group fields plus the nine common ones. All seven
                // group tables after StickerGroup have this count.
                HashMap<String, TableInfo.Column> freeGroupColumns = new HashMap<>(15);
                freeGroupColumns.put("storeImg", new TableInfo.Column("storeImg", "TEXT", false, 0, null, 1));
                freeGroupColumns.put("needPay", new TableInfo.Column("needPay", "INTEGER", true, 0, null, 1));
                // freeType is the only column that tells this layout apart from the other
                // 15-column groups, and the file must declare it INTEGER NOT NULL.
                freeGroupColumns.put("freeType", new TableInfo.Column("freeType", "INTEGER", true, 0, null, 1));
                freeGroupColumns.put("position", new TableInfo.Column("position", "INTEGER", true, 0, null, 1));
                freeGroupColumns.put("bgColor", new TableInfo.Column("bgColor", "TEXT", false, 0, null, 1));
                freeGroupColumns.put("enName", new TableInfo.Column("enName", "TEXT", false, 0, null, 1));
                freeGroupColumns.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
                freeGroupColumns.put("fileName", new TableInfo.Column("fileName", "TEXT", false, 0, null, 1));
                freeGroupColumns.put("downloadPath", new TableInfo.Column("downloadPath", "TEXT", false, 0, null, 1));
                freeGroupColumns.put("downloaded", new TableInfo.Column("downloaded", "INTEGER", true, 0, null, 1));
                freeGroupColumns.put("localPath", new TableInfo.Column("localPath", "TEXT", false, 0, null, 1));
                freeGroupColumns.put("groupName", new TableInfo.Column("groupName", "TEXT", false, 0, null, 1));
                freeGroupColumns.put("downloadType", new TableInfo.Column("downloadType", "TEXT", false, 0, null, 1));
                freeGroupColumns.put("thumbPath", new TableInfo.Column("thumbPath", "TEXT", false, 0, null, 1));
                freeGroupColumns.put("versionCode", new TableInfo.Column("versionCode", "TEXT", false, 0, null, 1));
                HashSet<TableInfo.ForeignKey> freeGroupForeignKeys = new HashSet<>(0);
                HashSet<TableInfo.Index> freeGroupIndices = new HashSet<>(0);
                TableInfo freeGroupInfo = new TableInfo("FreeGroup", freeGroupColumns, freeGroupForeignKeys, freeGroupIndices);
                TableInfo freeGroupExisting = TableInfo.read(_db, "FreeGroup");
                if (!freeGroupInfo.equals(freeGroupExisting)) {
                    return new RoomOpenHelper.ValidationResult(false, "FreeGroup(com.fenvaro.lib.photos.download.bean.FreeGroup).\n Expected:\n" + freeGroupInfo + "\n Found:\n" + freeGroupExisting);
                }
                // FreeSticker: 15 columns, six item fields plus the nine common ones.
                // PosterSticker below has the same count.
                HashMap<String, TableInfo.Column> freeStickerColumns = new HashMap<>(15);
                freeStickerColumns.put("freeType", new TableInfo.Column("freeType", "INTEGER", true, 0, null, 1));
                freeStickerColumns.put("position", new TableInfo.Column("position", "INTEGER", true, 0, null, 1));
                freeStickerColumns.put("needPay", new TableInfo.Column("needPay", "INTEGER", true, 0, null, 1));
                freeStickerColumns.put("progress", new TableInfo.Column("progress", "INTEGER", true, 0, null, 1));
                freeStickerColumns.put("downloadState", new TableInfo.Column("downloadState", "INTEGER", true, 0, null, 1));
                freeStickerColumns.put("isHot", new TableInfo.Column("isHot", "INTEGER", true, 0, null, 1));
                freeStickerColumns.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
                freeStickerColumns.put("fileName", new TableInfo.Column("fileName", "TEXT", false, 0, null, 1));
                freeStickerColumns.put("downloadPath", new TableInfo.Column("downloadPath", "TEXT", false, 0, null, 1));
                freeStickerColumns.put("downloaded", new TableInfo.Column("downloaded", "INTEGER", true, 0, null, 1));
                freeStickerColumns.put("localPath", new TableInfo.Column("localPath", "TEXT", false, 0, null, 1));
                freeStickerColumns.put("groupName", new TableInfo.Column("groupName", "TEXT", false, 0, null, 1));
                freeStickerColumns.put("downloadType", new TableInfo.Column("downloadType", "TEXT", false, 0, null, 1));
                freeStickerColumns.put("thumbPath", new TableInfo.Column("thumbPath", "TEXT", false, 0, null, 1));
                freeStickerColumns.put("versionCode", new TableInfo.Column("versionCode", "TEXT", false, 0, null, 1));
                HashSet<TableInfo.ForeignKey> freeStickerForeignKeys = new HashSet<>(0);
                HashSet<TableInfo.Index> freeStickerIndices = new HashSet<>(0);
                TableInfo freeStickerInfo = new TableInfo("FreeSticker", freeStickerColumns, freeStickerForeignKeys, freeStickerIndices);
                TableInfo freeStickerExisting = TableInfo.read(_db, "FreeSticker");
                if (!freeStickerInfo.equals(freeStickerExisting)) {
                    return new RoomOpenHelper.ValidationResult(false, "FreeSticker(com.fenvaro.lib.photos.download.bean.FreeSticker).\n Expected:\n" + freeStickerInfo + "\n Found:\n" + freeStickerExisting);
                }
                // PosterGroup: 15 columns, with posterType in the type slot.
                HashMap<String, TableInfo.Column> posterGroupColumns = new HashMap<>(15);
                posterGroupColumns.put("storeImg", new TableInfo.Column("storeImg", "TEXT", false, 0, null, 1));
                posterGroupColumns.put("needPay", new TableInfo.Column("needPay", "INTEGER", true, 0, null, 1));
                posterGroupColumns.put("posterType", new TableInfo.Column("posterType", "INTEGER", true, 0, null, 1));
                posterGroupColumns.put("position", new TableInfo.Column("position", "INTEGER", true, 0, null, 1));
                posterGroupColumns.put("bgColor", new TableInfo.Column("bgColor", "TEXT", false, 0, null, 1));
                posterGroupColumns.put("enName", new TableInfo.Column("enName", "TEXT", false, 0, null, 1));
                posterGroupColumns.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
                posterGroupColumns.put("fileName", new TableInfo.Column("fileName", "TEXT", false, 0, null, 1));
                posterGroupColumns.put("downloadPath", new TableInfo.Column("downloadPath", "TEXT", false, 0, null, 1));
                posterGroupColumns.put("downloaded", new TableInfo.Column("downloaded", "INTEGER", true, 0, null, 1));
                posterGroupColumns.put("localPath", new TableInfo.Column("localPath", "TEXT", false, 0, null, 1));
                posterGroupColumns.put("groupName", new TableInfo.Column("groupName", "TEXT", false, 0, null, 1));
                posterGroupColumns.put("downloadType", new TableInfo.Column("downloadType", "TEXT", false, 0, null, 1));
                posterGroupColumns.put("thumbPath", new TableInfo.Column("thumbPath", "TEXT", false, 0, null, 1));
                posterGroupColumns.put("versionCode", new TableInfo.Column("versionCode", "TEXT", false, 0, null, 1));
                HashSet<TableInfo.ForeignKey> posterGroupForeignKeys = new HashSet<>(0);
                HashSet<TableInfo.Index> posterGroupIndices = new HashSet<>(0);
                TableInfo posterGroupInfo = new TableInfo("PosterGroup", posterGroupColumns, posterGroupForeignKeys, posterGroupIndices);
                TableInfo posterGroupExisting = TableInfo.read(_db, "PosterGroup");
                if (!posterGroupInfo.equals(posterGroupExisting)) {
                    return new RoomOpenHelper.ValidationResult(false, "PosterGroup(com.fenvaro.lib.photos.download.bean.PosterGroup).\n Expected:\n" + posterGroupInfo + "\n Found:\n" + posterGroupExisting);
                }
                // PosterSticker: 15 columns, again with posterType as its type column.
                HashMap<String, TableInfo.Column> posterStickerColumns = new HashMap<>(15);
                posterStickerColumns.put("posterType", new TableInfo.Column("posterType", "INTEGER", true, 0, null, 1));
                posterStickerColumns.put("position", new TableInfo.Column("position", "INTEGER", true, 0, null, 1));
                posterStickerColumns.put("needPay", new TableInfo.Column("needPay", "INTEGER", true, 0, null, 1));
                posterStickerColumns.put("progress", new TableInfo.Column("progress", "INTEGER", true, 0, null, 1));
                posterStickerColumns.put("downloadState", new TableInfo.Column("downloadState", "INTEGER", true, 0, null, 1));
                posterStickerColumns.put("isHot", new TableInfo.Column("isHot", "INTEGER", true, 0, null, 1));
                posterStickerColumns.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
                posterStickerColumns.put("fileName", new TableInfo.Column("fileName", "TEXT", false, 0, null, 1));
                posterStickerColumns.put("downloadPath", new TableInfo.Column("downloadPath", "TEXT", false, 0, null, 1));
                posterStickerColumns.put("downloaded", new TableInfo.Column("downloaded", "INTEGER", true, 0, null, 1));
                posterStickerColumns.put("localPath", new TableInfo.Column("localPath", "TEXT", false, 0, null, 1));
                posterStickerColumns.put("groupName", new TableInfo.Column("groupName", "TEXT", false, 0, null, 1));
                posterStickerColumns.put("downloadType", new TableInfo.Column("downloadType", "TEXT", false, 0, null, 1));
                posterStickerColumns.put("thumbPath", new TableInfo.Column("thumbPath", "TEXT", false, 0, null, 1));
                posterStickerColumns.put("versionCode", new TableInfo.Column("versionCode", "TEXT", false, 0, null, 1));
                HashSet<TableInfo.ForeignKey> posterStickerForeignKeys = new HashSet<>(0);
                HashSet<TableInfo.Index> posterStickerIndices = new HashSet<>(0);
                TableInfo posterStickerInfo = new TableInfo("PosterSticker", posterStickerColumns, posterStickerForeignKeys, posterStickerIndices);
                TableInfo posterStickerExisting = TableInfo.read(_db, "PosterSticker");
                if (!posterStickerInfo.equals(posterStickerExisting)) {
                    return new RoomOpenHelper.ValidationResult(false, "PosterSticker(com.fenvaro.lib.photos.download.bean.PosterSticker).\n Expected:\n" + posterStickerInfo + "\n Found:\n" + posterStickerExisting);
                }
                // SplicingGroup: 15 columns, with splicingType in the type slot.
                HashMap<String, TableInfo.Column> splicingGroupColumns = new HashMap<>(15);
                splicingGroupColumns.put("storeImg", new TableInfo.Column("storeImg", "TEXT", false, 0, null, 1));
                splicingGroupColumns.put("needPay", new TableInfo.Column("needPay", "INTEGER", true, 0, null, 1));
                splicingGroupColumns.put("splicingType", new TableInfo.Column("splicingType", "INTEGER", true, 0, null, 1));
                splicingGroupColumns.put("position", new TableInfo.Column("position", "INTEGER", true, 0, null, 1));
                splicingGroupColumns.put("bgColor", new TableInfo.Column("bgColor", "TEXT", false, 0, null, 1));
                splicingGroupColumns.put("enName", new TableInfo.Column("enName", "TEXT", false, 0, null, 1));
                splicingGroupColumns.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
                splicingGroupColumns.put("fileName", new TableInfo.Column("fileName", "TEXT", false, 0, null, 1));
                splicingGroupColumns.put("downloadPath", new TableInfo.Column("downloadPath", "TEXT", false, 0, null, 1));
                splicingGroupColumns.put("downloaded", new TableInfo.Column("downloaded", "INTEGER", true, 0, null, 1));
                splicingGroupColumns.put("localPath", new TableInfo.Column("localPath", "TEXT", false, 0, null, 1));
                splicingGroupColumns.put("groupName", new TableInfo.Column("groupName", "TEXT", false, 0, null, 1));
                splicingGroupColumns.put("downloadType", new TableInfo.Column("downloadType", "TEXT", false, 0, null, 1));
                splicingGroupColumns.put("thumbPath", new TableInfo.Column("thumbPath", "TEXT", false, 0, null, 1));
                splicingGroupColumns.put("versionCode", new TableInfo.Column("versionCode", "TEXT", false, 0, null, 1));
                HashSet<TableInfo.ForeignKey> splicingGroupForeignKeys = new HashSet<>(0);
                HashSet<TableInfo.Index> splicingGroupIndices = new HashSet<>(0);
                TableInfo splicingGroupInfo = new TableInfo("SplicingGroup", splicingGroupColumns, splicingGroupForeignKeys, splicingGroupIndices);
                TableInfo splicingGroupExisting = TableInfo.read(_db, "SplicingGroup");
                if (!splicingGroupInfo.equals(splicingGroupExisting)) {
                    return new RoomOpenHelper.ValidationResult(false, "SplicingGroup(com.fenvaro.lib.photos.download.bean.SplicingGroup).\n Expected:\n" + splicingGroupInfo + "\n Found:\n" + splicingGroupExisting);
                }
                // SplicingSticker: 16 columns, one more than FreeSticker because of isSvg.
                HashMap<String, TableInfo.Column> splicingStickerColumns = new HashMap<>(16);
                splicingStickerColumns.put("splicingType", new TableInfo.Column("splicingType", "INTEGER", true, 0, null, 1));
                splicingStickerColumns.put("position", new TableInfo.Column("position", "INTEGER", true, 0, null, 1));
                splicingStickerColumns.put("needPay", new TableInfo.Column("needPay", "INTEGER", true, 0, null, 1));
                splicingStickerColumns.put("progress", new TableInfo.Column("progress", "INTEGER", true, 0, null, 1));
                splicingStickerColumns.put("downloadState", new TableInfo.Column("downloadState", "INTEGER", true, 0, null, 1));
                splicingStickerColumns.put("isHot", new TableInfo.Column("isHot", "INTEGER", true, 0, null, 1));
                // isSvg is stored as INTEGER, so the file must declare it INTEGER NOT NULL, as it
                // does for Sticker.
                splicingStickerColumns.put("isSvg", new TableInfo.Column("isSvg", "INTEGER", true, 0, null, 1));
                splicingStickerColumns.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
                splicingStickerColumns.put("fileName", new TableInfo.Column("fileName", "TEXT", false, 0, null, 1));
                splicingStickerColumns.put("downloadPath", new TableInfo.Column("downloadPath", "TEXT", false, 0, null, 1));
                splicingStickerColumns.put("downloaded", new TableInfo.Column("downloaded", "INTEGER", true, 0, null, 1));
                splicingStickerColumns.put("localPath", new TableInfo.Column("localPath", "TEXT", false, 0, null, 1));
                splicingStickerColumns.put("groupName", new TableInfo.Column("groupName", "TEXT", false, 0, null, 1));
                splicingStickerColumns.put("downloadType", new TableInfo.Column("downloadType", "TEXT", false, 0, null, 1));
                splicingStickerColumns.put("thumbPath", new TableInfo.Column("thumbPath", "TEXT", false, 0, null, 1));
                splicingStickerColumns.put("versionCode", new TableInfo.Column("versionCode", "TEXT", false, 0, null, 1));
                HashSet<TableInfo.ForeignKey> splicingStickerForeignKeys = new HashSet<>(0);
                HashSet<TableInfo.Index> splicingStickerIndices = new HashSet<>(0);
                TableInfo splicingStickerInfo = new TableInfo("SplicingSticker", splicingStickerColumns, splicingStickerForeignKeys, splicingStickerIndices);
                TableInfo splicingStickerExisting = TableInfo.read(_db, "SplicingSticker");
                if (!splicingStickerInfo.equals(splicingStickerExisting)) {
                    return new RoomOpenHelper.ValidationResult(false, "SplicingSticker(com.fenvaro.lib.photos.download.bean.SplicingSticker).\n Expected:\n" + splicingStickerInfo + "\n Found:\n" + splicingStickerExisting);
                }
                // CutoutBackgroundGroup: 15 columns, with cutoutBackgroundType in the type slot.
                HashMap<String, TableInfo.Column> cutoutBackgroundGroupColumns = new HashMap<>(15);
                cutoutBackgroundGroupColumns.put("storeImg", new TableInfo.Column("storeImg", "TEXT", false, 0, null, 1));
                cutoutBackgroundGroupColumns.put("needPay", new TableInfo.Column("needPay", "INTEGER", true, 0, null, 1));
                cutoutBackgroundGroupColumns.put("cutoutBackgroundType", new TableInfo.Column("cutoutBackgroundType", "INTEGER", true, 0, null, 1));
                cutoutBackgroundGroupColumns.put("position", new TableInfo.Column("position", "INTEGER", true, 0, null, 1));
                cutoutBackgroundGroupColumns.put("bgColor", new TableInfo.Column("bgColor", "TEXT", false, 0, null, 1));
                cutoutBackgroundGroupColumns.put("enName", new TableInfo.Column("enName", "TEXT", false, 0, null, 1));
                cutoutBackgroundGroupColumns.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
                cutoutBackgroundGroupColumns.put("fileName", new TableInfo.Column("fileName", "TEXT", false, 0, null, 1));
                cutoutBackgroundGroupColumns.put("downloadPath", new TableInfo.Column("downloadPath", "TEXT", false, 0, null, 1));
                cutoutBackgroundGroupColumns.put("downloaded", new TableInfo.Column("downloaded", "INTEGER", true, 0, null, 1));
                cutoutBackgroundGroupColumns.put("localPath", new TableInfo.Column("localPath", "TEXT", false, 0, null, 1));
                cutoutBackgroundGroupColumns.put("groupName", new TableInfo.Column("groupName", "TEXT", false, 0, null, 1));
                cutoutBackgroundGroupColumns.put("downloadType", new TableInfo.Column("downloadType", "TEXT", false, 0, null, 1));
                cutoutBackgroundGroupColumns.put("thumbPath", new TableInfo.Column("thumbPath", "TEXT", false, 0, null, 1));
                cutoutBackgroundGroupColumns.put("versionCode", new TableInfo.Column("versionCode", "TEXT", false, 0, null, 1));
                HashSet<TableInfo.ForeignKey> cutoutBackgroundGroupForeignKeys = new HashSet<>(0);
                HashSet<TableInfo.Index> cutoutBackgroundGroupIndices = new HashSet<>(0);
                TableInfo cutoutBackgroundGroupInfo = new TableInfo("CutoutBackgroundGroup", cutoutBackgroundGroupColumns, cutoutBackgroundGroupForeignKeys, cutoutBackgroundGroupIndices);
                TableInfo cutoutBackgroundGroupExisting = TableInfo.read(_db, "CutoutBackgroundGroup");
                if (!cutoutBackgroundGroupInfo.equals(cutoutBackgroundGroupExisting)) {
                    return new RoomOpenHelper.ValidationResult(false, "CutoutBackgroundGroup(com.fenvaro.lib.photos.download.bean.CutoutBackgroundGroup).\n Expected:\n" + cutoutBackgroundGroupInfo + "\n Found:\n" + cutoutBackgroundGroupExisting);
                }
                // CutoutBackground: 19 columns, made up of six item fields, four of its own and
                // the nine common ones.
                HashMap<String, TableInfo.Column> cutoutBackgroundColumns = new HashMap<>(19);
                cutoutBackgroundColumns.put("cutoutBackgroundType", new TableInfo.Column("cutoutBackgroundType", "INTEGER", true, 0, null, 1));
                cutoutBackgroundColumns.put("position", new TableInfo.Column("position", "INTEGER", true, 0, null, 1));
                cutoutBackgroundColumns.put("needPay", new TableInfo.Column("needPay", "INTEGER", true, 0, null, 1));
                cutoutBackgroundColumns.put("progress", new TableInfo.Column("progress", "INTEGER", true, 0, null, 1));
                cutoutBackgroundColumns.put("downloadState", new TableInfo.Column("downloadState", "INTEGER", true, 0, null, 1));
                cutoutBackgroundColumns.put("isHot", new TableInfo.Column("isHot", "INTEGER", true, 0, null, 1));
                cutoutBackgroundColumns.put("cutoutGroupName", new TableInfo.Column("cutoutGroupName", "TEXT", false, 0, null, 1));
                cutoutBackgroundColumns.put("thumbHigh", new TableInfo.Column("thumbHigh", "TEXT", false, 0, null, 1));
                // width and height expect not-null true, so a found table that lets them hold null
                // fails validation.
                cutoutBackgroundColumns.put("width", new TableInfo.Column("width", "INTEGER", true, 0, null, 1));
                cutoutBackgroundColumns.put("height", new TableInfo.Column("height", "INTEGER", true, 0, null, 1));
                cutoutBackgroundColumns.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
                cutoutBackgroundColumns.put("fileName", new TableInfo.Column("fileName", "TEXT", false, 0, null, 1));
                cutoutBackgroundColumns.put("downloadPath", new TableInfo.Column("downloadPath", "TEXT", false, 0, null, 1));
                cutoutBackgroundColumns.put("downloaded", new TableInfo.Column("downloaded", "INTEGER", true, 0, null, 1));
                cutoutBackgroundColumns.put("localPath", new TableInfo.Column("localPath", "TEXT", false, 0, null, 1));
                cutoutBackgroundColumns.put("groupName", new TableInfo.Column("groupName", "TEXT", false, 0, null, 1));
                cutoutBackgroundColumns.put("downloadType", new TableInfo.Column("downloadType", "TEXT", false, 0, null, 1));
                cutoutBackgroundColumns.put("thumbPath", new TableInfo.Column("thumbPath", "TEXT", false, 0, null, 1));
                cutoutBackgroundColumns.put("versionCode", new TableInfo.Column("versionCode", "TEXT", false, 0, null, 1));
                HashSet<TableInfo.ForeignKey> cutoutBackgroundForeignKeys = new HashSet<>(0);
                HashSet<TableInfo.Index> cutoutBackgroundIndices = new HashSet<>(0);
                TableInfo cutoutBackgroundInfo = new TableInfo("CutoutBackground", cutoutBackgroundColumns, cutoutBackgroundForeignKeys, cutoutBackgroundIndices);
                TableInfo cutoutBackgroundExisting = TableInfo.read(_db, "CutoutBackground");
                if (!cutoutBackgroundInfo.equals(cutoutBackgroundExisting)) {
                    return new RoomOpenHelper.ValidationResult(false, "CutoutBackground(com.fenvaro.lib.photos.download.bean.CutoutBackground).\n Expected:\n" + cutoutBackgroundInfo + "\n Found:\n" + cutoutBackgroundExisting);
                }
                // CutoutStencil: capacity 41, the largest map, from 6 item fields + 26 stencil
                // fields + 9 common columns = 41.
                HashMap<String, TableInfo.Column> cutoutStencilColumns = new HashMap<>(41);
                cutoutStencilColumns.put("cutoutStencilType", new TableInfo.Column("cutoutStencilType", "INTEGER", true, 0, null, 1));
                cutoutStencilColumns.put("position", new TableInfo.Column("position", "INTEGER", true, 0, null, 1));
                cutoutStencilColumns.put("needPay", new TableInfo.Column("needPay", "INTEGER", true, 0, null, 1));
                cutoutStencilColumns.put("progress", new TableInfo.Column("progress", "INTEGER", true, 0, null, 1));
                cutoutStencilColumns.put("downloadState", new TableInfo.Column("downloadState", "INTEGER", true, 0, null, 1));
                cutoutStencilColumns.put("isHot", new TableInfo.Column("isHot", "INTEGER", true, 0, null, 1));
                cutoutStencilColumns.put("cutoutGroupName", new TableInfo.Column("cutoutGroupName", "TEXT", false, 0, null, 1));
                cutoutStencilColumns.put("cutoutThumbPath", new TableInfo.Column("cutoutThumbPath", "TEXT", false, 0, null, 1));
                cutoutStencilColumns.put("cutoutThumbHigh", new TableInfo.Column("cutoutThumbHigh", "TEXT", false, 0, null, 1));
                cutoutStencilColumns.put("cutoutCoverPath", new TableInfo.Column("cutoutCoverPath", "TEXT", false, 0, null, 1));
                cutoutStencilColumns.put("cutoutBackgroundPath", new TableInfo.Column("cutoutBackgroundPath", "TEXT", false, 0, null, 1));
                // cutoutX, cutoutY, cutoutWidth, cutoutHeight, cutoutScale and cutoutRotate are
                // all INTEGER NOT NULL, while the TEXT columns of this table are nullable.
                cutoutStencilColumns.put("cutoutX", new TableInfo.Column("cutoutX", "INTEGER", true, 0, null, 1));
                cutoutStencilColumns.put("cutoutY", new TableInfo.Column("cutoutY", "INTEGER", true, 0, null, 1));
                cutoutStencilColumns.put("isCutoutTransparent", new TableInfo.Column("isCutoutTransparent", "INTEGER", true, 0, null, 1));
                cutoutStencilColumns.put("isBackgroundColor", new TableInfo.Column("isBackgroundColor", "INTEGER", true, 0, null, 1));
                cutoutStencilColumns.put("cutoutBackgroundColor", new TableInfo.Column("cutoutBackgroundColor", "TEXT", false, 0, null, 1));
                cutoutStencilColumns.put("cutoutWidth", new TableInfo.Column("cutoutWidth", "INTEGER", true, 0, null, 1));
                cutoutStencilColumns.put("cutoutHeight", new TableInfo.Column("cutoutHeight", "INTEGER", true, 0, null, 1));
                cutoutStencilColumns.put("cutoutScale", new TableInfo.Column("cutoutScale", "INTEGER", true, 0, null, 1));
                cutoutStencilColumns.put("cutoutFilterName", new TableInfo.Column("cutoutFilterName", "TEXT", false, 0, null, 1));
                cutoutStencilColumns.put("cutoutStrokePosition", new TableInfo.Column("cutoutStrokePosition", "INTEGER", true, 0, null, 1));
                cutoutStencilColumns.put("cutoutCoverLocalPath", new TableInfo.Column("cutoutCoverLocalPath", "TEXT", false, 0, null, 1));
                cutoutStencilColumns.put("cutoutBackgroundLocalPath", new TableInfo.Column("cutoutBackgroundLocalPath", "TEXT", false, 0, null, 1));
                cutoutStencilColumns.put("cutoutCoverName", new TableInfo.Column("cutoutCoverName", "TEXT", false, 0, null, 1));
                cutoutStencilColumns.put("cutoutBackgroundName", new TableInfo.Column("cutoutBackgroundName", "TEXT", false, 0, null, 1));
                cutoutStencilColumns.put("cutoutThumbName", new TableInfo.Column("cutoutThumbName", "TEXT", false, 0, null, 1));
                cutoutStencilColumns.put("cutoutThumbLocalPath", new TableInfo.Column("cutoutThumbLocalPath", "TEXT", false, 0, null, 1));
                cutoutStencilColumns.put("isCutoutCenter", new TableInfo.Column("isCutoutCenter", "INTEGER", true, 0, null, 1));
                cutoutStencilColumns.put("cutoutStrokeColorPosition", new TableInfo.Column("cutoutStrokeColorPosition", "INTEGER", true, 0, null, 1));
                cutoutStencilColumns.put("cutoutStrokeColor", new TableInfo.Column("cutoutStrokeColor", "TEXT", false, 0, null, 1));
                cutoutStencilColumns.put("cutoutRotate", new TableInfo.Column("cutoutRotate", "INTEGER", true, 0, null, 1));
                cutoutStencilColumns.put("isCutoutShow", new TableInfo.Column("isCutoutShow", "INTEGER", true, 0, null, 1));
                cutoutStencilColumns.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
                cutoutStencilColumns.put("fileName", new TableInfo.Column("fileName", "TEXT", false, 0, null, 1));
                cutoutStencilColumns.put("downloadPath", new TableInfo.Column("downloadPath", "TEXT", false, 0, null, 1));
                cutoutStencilColumns.put("downloaded", new TableInfo.Column("downloaded", "INTEGER", true, 0, null, 1));
                cutoutStencilColumns.put("localPath", new TableInfo.Column("localPath", "TEXT", false, 0, null, 1));
                cutoutStencilColumns.put("groupName", new TableInfo.Column("groupName", "TEXT", false, 0, null, 1));
                cutoutStencilColumns.put("downloadType", new TableInfo.Column("downloadType", "TEXT", false, 0, null, 1));
                cutoutStencilColumns.put("thumbPath", new TableInfo.Column("thumbPath", "TEXT", false, 0, null, 1));
                cutoutStencilColumns.put("versionCode", new TableInfo.Column("versionCode", "TEXT", false, 0, null, 1));
                HashSet<TableInfo.ForeignKey> cutoutStencilForeignKeys = new HashSet<>(0);
                HashSet<TableInfo.Index> cutoutStencilIndices = new HashSet<>(0);
                TableInfo cutoutStencilInfo = new TableInfo("CutoutStencil", cutoutStencilColumns, cutoutStencilForeignKeys, cutoutStencilIndices);
                TableInfo cutoutStencilExisting = TableInfo.read(_db, "CutoutStencil");
                if (!cutoutStencilInfo.equals(cutoutStencilExisting)) {
                    return new RoomOpenHelper.ValidationResult(false, "CutoutStencil(com.fenvaro.lib.photos.download.bean.CutoutStencil).\n Expected:\n" + cutoutStencilInfo + "\n Found:\n" + cutoutStencilExisting);
                }
                // CutoutStencilGroup: 15 columns, with cutoutStencilType in the type slot.
                HashMap<String, TableInfo.Column> cutoutStencilGroupColumns = new HashMap<>(15);
                cutoutStencilGroupColumns.put("storeImg", new TableInfo.Column("storeImg", "TEXT", false, 0, null, 1));
                cutoutStencilGroupColumns.put("needPay", new TableInfo.Column("needPay", "INTEGER", true, 0, null, 1));
                cutoutStencilGroupColumns.put("cutoutStencilType", new TableInfo.Column("cutoutStencilType", "INTEGER", true, 0, null, 1));
                cutoutStencilGroupColumns.put("position", new TableInfo.Column("position", "INTEGER", true, 0, null, 1));
                cutoutStencilGroupColumns.put("bgColor", new TableInfo.Column("bgColor", "TEXT", false, 0, null, 1));
                cutoutStencilGroupColumns.put("enName", new TableInfo.Column("enName", "TEXT", false, 0, null, 1));
                cutoutStencilGroupColumns.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
                cutoutStencilGroupColumns.put("fileName", new TableInfo.Column("fileName", "TEXT", false, 0, null, 1));
                cutoutStencilGroupColumns.put("downloadPath", new TableInfo.Column("downloadPath", "TEXT", false, 0, null, 1));
                cutoutStencilGroupColumns.put("downloaded", new TableInfo.Column("downloaded", "INTEGER", true, 0, null, 1));
                cutoutStencilGroupColumns.put("localPath", new TableInfo.Column("localPath", "TEXT", false, 0, null, 1));
                cutoutStencilGroupColumns.put("groupName", new TableInfo.Column("groupName", "TEXT", false, 0, null, 1));
                cutoutStencilGroupColumns.put("downloadType", new TableInfo.Column("downloadType", "TEXT", false, 0, null, 1));
                cutoutStencilGroupColumns.put("thumbPath", new TableInfo.Column("thumbPath", "TEXT", false, 0, null, 1));
                cutoutStencilGroupColumns.put("versionCode", new TableInfo.Column("versionCode", "TEXT", false, 0, null, 1));
                HashSet<TableInfo.ForeignKey> cutoutStencilGroupForeignKeys = new HashSet<>(0);
                HashSet<TableInfo.Index> cutoutStencilGroupIndices = new HashSet<>(0);
                TableInfo cutoutStencilGroupInfo = new TableInfo("CutoutStencilGroup", cutoutStencilGroupColumns, cutoutStencilGroupForeignKeys, cutoutStencilGroupIndices);
                TableInfo cutoutStencilGroupExisting = TableInfo.read(_db, "CutoutStencilGroup");
                if (!cutoutStencilGroupInfo.equals(cutoutStencilGroupExisting)) {
                    return new RoomOpenHelper.ValidationResult(false, "CutoutStencilGroup(com.fenvaro.lib.photos.download.bean.CutoutStencilGroup).\n Expected:\n" + cutoutStencilGroupInfo + "\n Found:\n" + cutoutStencilGroupExisting);
                }
                // Mosaic: 17 columns, made up of the item layout plus mosaicHeightThumb and
                // mosaicId.
                HashMap<String, TableInfo.Column> mosaicColumns = new HashMap<>(17);
                mosaicColumns.put("mosaicType", new TableInfo.Column("mosaicType", "INTEGER", true, 0, null, 1));
                mosaicColumns.put("position", new TableInfo.Column("position", "INTEGER", true, 0, null, 1));
                mosaicColumns.put("needPay", new TableInfo.Column("needPay", "INTEGER", true, 0, null, 1));
                mosaicColumns.put("progress", new TableInfo.Column("progress", "INTEGER", true, 0, null, 1));
                mosaicColumns.put("downloadState", new TableInfo.Column("downloadState", "INTEGER", true, 0, null, 1));
                mosaicColumns.put("isHot", new TableInfo.Column("isHot", "INTEGER", true, 0, null, 1));
                mosaicColumns.put("mosaicHeightThumb", new TableInfo.Column("mosaicHeightThumb", "TEXT", false, 0, null, 1));
                // mosaicId has key position 0, so it takes no part in the primary key; only id
                // does.
                mosaicColumns.put("mosaicId", new TableInfo.Column("mosaicId", "INTEGER", true, 0, null, 1));
                mosaicColumns.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
                mosaicColumns.put("fileName", new TableInfo.Column("fileName", "TEXT", false, 0, null, 1));
                mosaicColumns.put("downloadPath", new TableInfo.Column("downloadPath", "TEXT", false, 0, null, 1));
                mosaicColumns.put("downloaded", new TableInfo.Column("downloaded", "INTEGER", true, 0, null, 1));
                mosaicColumns.put("localPath", new TableInfo.Column("localPath", "TEXT", false, 0, null, 1));
                mosaicColumns.put("groupName", new TableInfo.Column("groupName", "TEXT", false, 0, null, 1));
                mosaicColumns.put("downloadType", new TableInfo.Column("downloadType", "TEXT", false, 0, null, 1));
                mosaicColumns.put("thumbPath", new TableInfo.Column("thumbPath", "TEXT", false, 0, null, 1));
                mosaicColumns.put("versionCode", new TableInfo.Column("versionCode", "TEXT", false, 0, null, 1));
                HashSet<TableInfo.ForeignKey> mosaicForeignKeys = new HashSet<>(0);
                HashSet<TableInfo.Index> mosaicIndices = new HashSet<>(0);
                TableInfo mosaicInfo = new TableInfo("Mosaic", mosaicColumns, mosaicForeignKeys, mosaicIndices);
                TableInfo mosaicExisting = TableInfo.read(_db, "Mosaic");
                if (!mosaicInfo.equals(mosaicExisting)) {
                    return new RoomOpenHelper.ValidationResult(false, "Mosaic(com.fenvaro.lib.photos.download.bean.Mosaic).\n Expected:\n" + mosaicInfo + "\n Found:\n" + mosaicExisting);
                }
                // MosaicGroup: 15 columns, with mosaicType in the type slot.
                HashMap<String, TableInfo.Column> mosaicGroupColumns = new HashMap<>(15);
                mosaicGroupColumns.put("storeImg", new TableInfo.Column("storeImg", "TEXT", false, 0, null, 1));
                mosaicGroupColumns.put("needPay", new TableInfo.Column("needPay", "INTEGER", true, 0, null, 1));
                mosaicGroupColumns.put("mosaicType", new TableInfo.Column("mosaicType", "INTEGER", true, 0, null, 1));
                mosaicGroupColumns.put("position", new TableInfo.Column("position", "INTEGER", true, 0, null, 1));
                mosaicGroupColumns.put("bgColor", new TableInfo.Column("bgColor", "TEXT", false, 0, null, 1));
                mosaicGroupColumns.put("enName", new TableInfo.Column("enName", "TEXT", false, 0, null, 1));
                mosaicGroupColumns.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
                mosaicGroupColumns.put("fileName", new TableInfo.Column("fileName", "TEXT", false, 0, null, 1));
                mosaicGroupColumns.put("downloadPath", new TableInfo.Column("downloadPath", "TEXT", false, 0, null, 1));
                mosaicGroupColumns.put("downloaded", new TableInfo.Column("downloaded", "INTEGER", true, 0, null, 1));
                mosaicGroupColumns.put("localPath", new TableInfo.Column("localPath", "TEXT", false, 0, null, 1));
                mosaicGroupColumns.put("groupName", new TableInfo.Column("groupName", "TEXT", false, 0, null, 1));
                mosaicGroupColumns.put("downloadType", new TableInfo.Column("downloadType", "TEXT", false, 0, null, 1));
                mosaicGroupColumns.put("thumbPath", new TableInfo.Column("thumbPath", "TEXT", false, 0, null, 1));
                mosaicGroupColumns.put("versionCode", new TableInfo.Column("versionCode", "TEXT", false, 0, null, 1));
                HashSet<TableInfo.ForeignKey> mosaicGroupForeignKeys = new HashSet<>(0);
                HashSet<TableInfo.Index> mosaicGroupIndices = new HashSet<>(0);
                TableInfo mosaicGroupInfo = new TableInfo("MosaicGroup", mosaicGroupColumns, mosaicGroupForeignKeys, mosaicGroupIndices);
                TableInfo mosaicGroupExisting = TableInfo.read(_db, "MosaicGroup");
                if (!mosaicGroupInfo.equals(mosaicGroupExisting)) {
                    return new RoomOpenHelper.ValidationResult(false, "MosaicGroup(com.fenvaro.lib.photos.download.bean.MosaicGroup).\n Expected:\n" + mosaicGroupInfo + "\n Found:\n" + mosaicGroupExisting);
                }
                // Font: 17 columns, made up of the item layout plus fontName and shopPosition.
                HashMap<String, TableInfo.Column> fontColumns = new HashMap<>(17);
                fontColumns.put("fontType", new TableInfo.Column("fontType", "INTEGER", true, 0, null, 1));
                fontColumns.put("position", new TableInfo.Column("position", "INTEGER", true, 0, null, 1));
                fontColumns.put("needPay", new TableInfo.Column("needPay", "INTEGER", true, 0, null, 1));
                fontColumns.put("progress", new TableInfo.Column("progress", "INTEGER", true, 0, null, 1));
                fontColumns.put("downloadState", new TableInfo.Column("downloadState", "INTEGER", true, 0, null, 1));
                fontColumns.put("isHot", new TableInfo.Column("isHot", "INTEGER", true, 0, null, 1));
                fontColumns.put("fontName", new TableInfo.Column("fontName", "TEXT", false, 0, null, 1));
                fontColumns.put("shopPosition", new TableInfo.Column("shopPosition", "INTEGER", true, 0, null, 1));
                fontColumns.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
                fontColumns.put("fileName", new TableInfo.Column("fileName", "TEXT", false, 0, null, 1));
                fontColumns.put("downloadPath", new TableInfo.Column("downloadPath", "TEXT", false, 0, null, 1));
                fontColumns.put("downloaded", new TableInfo.Column("downloaded", "INTEGER", true, 0, null, 1));
                fontColumns.put("localPath", new TableInfo.Column("localPath", "TEXT", false, 0, null, 1));
                fontColumns.put("groupName", new TableInfo.Column("groupName", "TEXT", false, 0, null, 1));
                fontColumns.put("downloadType", new TableInfo.Column("downloadType", "TEXT", false, 0, null, 1));
                fontColumns.put("thumbPath", new TableInfo.Column("thumbPath", "TEXT", false, 0, null, 1));
                fontColumns.put("versionCode", new TableInfo.Column("versionCode", "TEXT", false, 0, null, 1));
                HashSet<TableInfo.ForeignKey> fontForeignKeys = new HashSet<>(0);
                HashSet<TableInfo.Index> fontIndices = new HashSet<>(0);
                TableInfo fontInfo = new TableInfo("Font", fontColumns, fontForeignKeys, fontIndices);
                TableInfo fontExisting = TableInfo.read(_db, "Font");
                if (!fontInfo.equals(fontExisting)) {
                    return new RoomOpenHelper.ValidationResult(false, "Font(com.fenvaro.lib.photos.download.bean.Font).\n Expected:\n" + fontInfo + "\n Found:\n" + fontExisting);
                }
                // FontGroup is the last of the sixteen tables, so its check is the final one
                // before a valid result.
                HashMap<String, TableInfo.Column> fontGroupColumns = new HashMap<>(15);
                fontGroupColumns.put("storeImg", new TableInfo.Column("storeImg", "TEXT", false, 0, null, 1));
                fontGroupColumns.put("needPay", new TableInfo.Column("needPay", "INTEGER", true, 0, null, 1));
                fontGroupColumns.put("fontType", new TableInfo.Column("fontType", "INTEGER", true, 0, null, 1));
                fontGroupColumns.put("position", new TableInfo.Column("position", "INTEGER", true, 0, null, 1));
                fontGroupColumns.put("bgColor", new TableInfo.Column("bgColor", "TEXT", false, 0, null, 1));
                fontGroupColumns.put("enName", new TableInfo.Column("enName", "TEXT", false, 0, null, 1));
                fontGroupColumns.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
                fontGroupColumns.put("fileName", new TableInfo.Column("fileName", "TEXT", false, 0, null, 1));
                fontGroupColumns.put("downloadPath", new TableInfo.Column("downloadPath", "TEXT", false, 0, null, 1));
                fontGroupColumns.put("downloaded", new TableInfo.Column("downloaded", "INTEGER", true, 0, null, 1));
                fontGroupColumns.put("localPath", new TableInfo.Column("localPath", "TEXT", false, 0, null, 1));
                fontGroupColumns.put("groupName", new TableInfo.Column("groupName", "TEXT", false, 0, null, 1));
                fontGroupColumns.put("downloadType", new TableInfo.Column("downloadType", "TEXT", false, 0, null, 1));
                fontGroupColumns.put("thumbPath", new TableInfo.Column("thumbPath", "TEXT", false, 0, null, 1));
                fontGroupColumns.put("versionCode", new TableInfo.Column("versionCode", "TEXT", false, 0, null, 1));
                HashSet<TableInfo.ForeignKey> fontGroupForeignKeys = new HashSet<>(0);
                HashSet<TableInfo.Index> fontGroupIndices = new HashSet<>(0);
                TableInfo fontGroupInfo = new TableInfo("FontGroup", fontGroupColumns, fontGroupForeignKeys, fontGroupIndices);
                TableInfo fontGroupExisting = TableInfo.read(_db, "FontGroup");
                if (!fontGroupInfo.equals(fontGroupExisting)) {
                    return new RoomOpenHelper.ValidationResult(false, "FontGroup(com.fenvaro.lib.photos.download.bean.FontGroup).\n Expected:\n" + fontGroupInfo + "\n Found:\n" + fontGroupExisting);
                }
                // Reached only when every table matched. The null means there is no mismatch text
                // to report.
                return new RoomOpenHelper.ValidationResult(true, null);
            }
        }, "1e4b296cdc20fbec0bbf280d35f23b27", "0b2a32dd67136c3a8758ce000ea8e0c2");
        // Passes the configured context and name, plus the helper that holds the delegate, as the
        // callback. A null name means an in-memory database with no file.
        final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(config.context).name(config.name).callback(_openCallback).build();
        // The factory from the builder configuration decides which SQLite implementation backs the
        // helper. The callback above is its only link back to this schema code.
        final SupportSQLiteOpenHelper _helper = config.sqliteOpenHelperFactory.create(_sqliteConfig);
        return _helper;
    }

    /**
     * Empties every table in one transaction, then runs a checkpoint and VACUUM outside it.
     */
    @Override
    public void clearAllTables() {
        // Throws when called on the main thread, unless main-thread queries were allowed in the
        // builder, because the deletes and the VACUUM below can take a long time.
        super.assertNotMainThread();
        // Getting the writable database opens the file if it is not open yet, which can run the
        // create or migration callbacks before any row is deleted.
        final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
        try {
            // The transaction is started through RoomDatabase rather than directly on the handle,
            // so the invalidation tracker learns about these writes when the transaction ends.
            super.beginTransaction();
            // Same sixteen names as the tracker and the drop list. The delete order is free
            // because no foreign keys connect the tables, and room_master_table is not listed, so
            // the identity row is kept.
            for (String table : new String[]{"Sticker", "StickerGroup", "FreeGroup", "FreeSticker", "PosterGroup", "PosterSticker", "SplicingGroup", "SplicingSticker", "CutoutBackgroundGroup", "CutoutBackground", "CutoutStencil", "CutoutStencilGroup", "Mosaic", "MosaicGroup", "Font", "FontGroup"}) {
                // DELETE without WHERE removes every row but keeps the table and its columns, so
                // nothing has to be recreated or validated afterwards.
                _db.execSQL("DELETE FROM `" + table + "`");
            }
            // Marked successful only after all sixteen deletes. If any delete throws, this line is
            // skipped and endTransaction rolls all of them back, leaving every table as it was.
            super.setTransactionSuccessful();
        } finally {
            // Runs whether the deletes succeeded or failed, so this method never leaves its own
            // transaction open on the thread.
            super.endTransaction();
            // Forces a full checkpoint of the write-ahead log so that logged changes reach the
            // main database file before VACUUM. The cursor holds only status rows and is closed at
            // once.
            _db.query("PRAGMA wal_checkpoint(FULL)").close();
            // SQLite rejects VACUUM inside a transaction. Worked case: if the caller already had a
            // transaction open, the begin above only nested inside it, endTransaction leaves the
            // outer one open, inTransaction() returns true, and VACUUM is skipped.
            if (!_db.inTransaction()) {
                // Rebuilds the database file so the space freed by the deletes is given back
                // instead of being kept as free pages.
                _db.execSQL("VACUUM");
            }
        }
    }
}
