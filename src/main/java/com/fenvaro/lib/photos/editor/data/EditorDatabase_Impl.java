/*
 * Room implementation of EditorDatabase for the BackgroundGroup and Background tables.
 * createOpenHelper sets up a RoomOpenHelper whose delegate creates the tables at schema version 3
 * and drops them on destructive migration. On open, the delegate checks that each table's columns
 * match the expected TableInfo. The DAO is created lazily and shared across threads, the
 * invalidation tracker watches both tables, and clearAllTables empties them in one transaction off
 * the main thread.
 */
package com.fenvaro.lib.photos.editor.data;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import photo.editor.background.BackgroundDao;
import photo.editor.background.BackgroundDaoImpl;

public final class EditorDatabase_Impl extends EditorDatabase {

	/**
	 * Volatile, so the unsynchronized first check in getEditorDao sees a fully built instance.
	 */
	private volatile BackgroundDao _stickerDao;

	/**
	 * Double-checked locking: the fast path returns without taking the lock, and the second null
	 * check inside synchronized stops two threads that both saw null from building two DAOs.
	 */
	@Override
	public BackgroundDao getEditorDao() {
		if (_stickerDao != null) {
			return _stickerDao;
		} else {
			synchronized (this) {
				if (_stickerDao == null) {
					_stickerDao = new BackgroundDaoImpl(this);
				}
				return _stickerDao;
			}
		}
	}

	@Override
	protected InvalidationTracker createInvalidationTracker() {
		// Empty maps because there are no shadow tables or views; only the two named tables are
		// tracked for changes.
		final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
		final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
		return new InvalidationTracker(this, _shadowTablesMap, _viewTables,
				"BackgroundGroup", "Background");
	}

	@Override
	protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
		// Version 3 is compared with the stored schema version. On a mismatch, RoomOpenHelper runs
		// the configured migrations, or dropAllTables then createAllTables when destructive
		// migration is allowed.
		final RoomOpenHelper _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(3) {
			@Override
			public void createAllTables(SupportSQLiteDatabase _db) {
				// Columns and constraints here must stay identical to the TableInfo expectations
				// in onValidateSchema, or every open fails validation.
				_db.execSQL("CREATE TABLE IF NOT EXISTS `BackgroundGroup` (`_id` INTEGER NOT NULL, `name` TEXT, `icon` TEXT, PRIMARY KEY(`_id`))");
				_db.execSQL("CREATE TABLE IF NOT EXISTS `Background` (`_id` INTEGER NOT NULL, `name` TEXT, `icon` TEXT, `highRes` TEXT, `groupName` TEXT, `type` TEXT, `localPath` TEXT, PRIMARY KEY(`_id`))");
				_db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
				// The hash stored here is the same string passed to RoomOpenHelper below; a stored
				// hash that differs on open makes opening fail, catching a schema change without a
				// version change.
				_db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '2a0107ba2550d34813d807f03453c455')");
			}

			@Override
			public void dropAllTables(SupportSQLiteDatabase _db) {
				// Drops only the two entity tables, then tells each registered callback about the
				// destructive migration.
				_db.execSQL("DROP TABLE IF EXISTS `BackgroundGroup`");
				_db.execSQL("DROP TABLE IF EXISTS `Background`");
				if (EditorDatabase_Impl.this.mCallbacks != null) {
					for (int _i = 0, _size = EditorDatabase_Impl.this.mCallbacks.size(); _i < _size; _i++) {
						EditorDatabase_Impl.this.mCallbacks.get(_i).onDestructiveMigration(_db);
					}
				}
			}

			@Override
			public void onCreate(SupportSQLiteDatabase _db) {
				// Passes first-time creation on to callbacks registered on the database builder.
				if (EditorDatabase_Impl.this.mCallbacks != null) {
					for (int _i = 0, _size = EditorDatabase_Impl.this.mCallbacks.size(); _i < _size; _i++) {
						EditorDatabase_Impl.this.mCallbacks.get(_i).onCreate(_db);
					}
				}
			}

			@Override
			public void onOpen(SupportSQLiteDatabase _db) {
				// The connection is stored and the invalidation tracker set up before callbacks
				// run, so their onOpen can already use the database through Room.
				EditorDatabase_Impl.this.mDatabase = _db;
				EditorDatabase_Impl.this.internalInitInvalidationTracker(_db);
				if (EditorDatabase_Impl.this.mCallbacks != null) {
					for (int _i = 0, _size = EditorDatabase_Impl.this.mCallbacks.size(); _i < _size; _i++) {
						EditorDatabase_Impl.this.mCallbacks.get(_i).onOpen(_db);
					}
				}
			}

			@Override
			public void onPreMigrate(SupportSQLiteDatabase _db) {
			}

			@Override
			public void onPostMigrate(SupportSQLiteDatabase _db) {
				DBUtil.dropFtsSyncTriggers(_db);
			}

			@Override
			public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
				// Column arguments are name, type, not-null flag, primary-key position, default
				// value and origin; _id is NOT NULL at key position 1, and the rest are nullable
				// TEXT outside the key.
				final HashMap<String, TableInfo.Column> _columnsBackgroundGroup = new HashMap<String, TableInfo.Column>(3);
				_columnsBackgroundGroup.put("_id", new TableInfo.Column("_id", "INTEGER", true, 1, null, 1));
				_columnsBackgroundGroup.put("name", new TableInfo.Column("name", "TEXT", false, 0, null, 1));
				_columnsBackgroundGroup.put("icon", new TableInfo.Column("icon", "TEXT", false, 0, null, 1));
				final HashSet<TableInfo.ForeignKey> _foreignKeysBackgroundGroup = new HashSet<TableInfo.ForeignKey>(0);
				final HashSet<TableInfo.Index> _indicesBackgroundGroup = new HashSet<TableInfo.Index>(0);
				final TableInfo _infoBackgroundGroup = new TableInfo("BackgroundGroup", _columnsBackgroundGroup, _foreignKeysBackgroundGroup, _indicesBackgroundGroup);
				final TableInfo _existingBackgroundGroup = TableInfo.read(_db, "BackgroundGroup");
				// Any difference in columns, foreign keys or indices returns a failure with both
				// shapes in the message, which makes opening the database fail rather than read a
				// mismatched table.
				if (!_infoBackgroundGroup.equals(_existingBackgroundGroup)) {
					return new RoomOpenHelper.ValidationResult(false, "BackgroundGroup(com.fenvaro.lib.photos.editor.background.BackgroundGroup).\n"
							+ " Expected:\n" + _infoBackgroundGroup + "\n"
							+ " Found:\n" + _existingBackgroundGroup);
				}
				final HashMap<String, TableInfo.Column> _columnsBackground = new HashMap<String, TableInfo.Column>(7);
				_columnsBackground.put("_id", new TableInfo.Column("_id", "INTEGER", true, 1, null, 1));
				_columnsBackground.put("name", new TableInfo.Column("name", "TEXT", false, 0, null, 1));
				_columnsBackground.put("icon", new TableInfo.Column("icon", "TEXT", false, 0, null, 1));
				_columnsBackground.put("highRes", new TableInfo.Column("highRes", "TEXT", false, 0, null, 1));
				_columnsBackground.put("groupName", new TableInfo.Column("groupName", "TEXT", false, 0, null, 1));
				_columnsBackground.put("type", new TableInfo.Column("type", "TEXT", false, 0, null, 1));
				_columnsBackground.put("localPath", new TableInfo.Column("localPath", "TEXT", false, 0, null, 1));
				final HashSet<TableInfo.ForeignKey> _foreignKeysBackground = new HashSet<TableInfo.ForeignKey>(0);
				final HashSet<TableInfo.Index> _indicesBackground = new HashSet<TableInfo.Index>(0);
				final TableInfo _infoBackground = new TableInfo("Background", _columnsBackground, _foreignKeysBackground, _indicesBackground);
				final TableInfo _existingBackground = TableInfo.read(_db, "Background");
				if (!_infoBackground.equals(_existingBackground)) {
					return new RoomOpenHelper.ValidationResult(false, "Background(com.fenvaro.lib.photos.editor.background.Background).\n"
							+ " Expected:\n" + _infoBackground + "\n"
							+ " Found:\n" + _existingBackground);
				}
				// Reached only when both tables match.
				return new RoomOpenHelper.ValidationResult(true, null);
			}
		}, "2a0107ba2550d34813d807f03453c455", "ae3b3609f5c0792c156328f6576a678f");
		// The SQLite helper comes from the configuration's factory, named after the database and
		// driven by the callback built above.
		final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
				.name(configuration.name)
				.callback(_openCallback)
				.build();
		final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
		return _helper;
	}

	@Override
	public List<Migration> getAutoMigrations(
			final Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecs) {
		// No automatic migrations are declared, so version changes rely on manual migrations or
		// the destructive fallback.
		return Arrays.<Migration>asList();
	}

	@Override
	public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
		final Set<Class<? extends AutoMigrationSpec>> _dependencies = new HashSet<Class<? extends AutoMigrationSpec>>();
		return _dependencies;
	}

	@Override
	protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
		final Map<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
		// Tells Room which type converters BackgroundDaoImpl needs, so it can check that they were
		// supplied.
		_typeConvertersMap.put(BackgroundDao.class, BackgroundDaoImpl.getRequiredConverters());
		return _typeConvertersMap;
	}

	@Override
	public void clearAllTables() {
		// Throws when called on the main thread unless the database allows main-thread queries.
		super.assertNotMainThread();
		final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
		try {
			// Both deletes share one transaction, so a failure leaves both tables unchanged.
			super.beginTransaction();
			_db.execSQL("DELETE FROM `BackgroundGroup`");
			_db.execSQL("DELETE FROM `Background`");
			super.setTransactionSuccessful();
		} finally {
			super.endTransaction();
			// Runs in finally whether or not the deletes succeeded: the FULL checkpoint writes the
			// write-ahead log back into the database file, and VACUUM runs only outside a
			// transaction because SQLite refuses it inside one.
			_db.query("PRAGMA wal_checkpoint(FULL)").close();
			if (!_db.inTransaction()) {
				_db.execSQL("VACUUM");
			}
		}
	}
}
