package com.fenvaro.lib.photos.editor.data;

import androidx.room.f_2;
import androidx.room.m0_2;
import androidx.room.o_2;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import photo.editor.background.BackgroundDao;
import photo.editor.background.BackgroundDaoImpl;

import t0.e_2;

import v0.g_2;
import v0.h_2;

/**
 * Room-generated implementation; the schema strings and identity hash must stay in step with the
 * entities.
 */
public final class EditorDatabase_Impl extends EditorDatabase {

	private volatile BackgroundDao _stickerDao;

	/**
	 * Double-checked lazy init; the volatile field makes the published DAO visible across threads.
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
	protected o_2 g() {
		final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
		final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
		// Table names passed here are the ones the invalidation tracker watches.
		return new o_2(this, _shadowTablesMap, _viewTables,
				"BackgroundGroup", "Background");
	}

	@Override
	protected h_2 h(f_2 configuration) {
		// Schema version 3; the identity hash passed in must match the one written into
		// room_master_table.
		final m0_2 _openCallback = new m0_2(configuration, new m0_2.b_2(3) {
			@Override
			public void a(g_2 _db) {
				_db.p("CREATE TABLE IF NOT EXISTS `BackgroundGroup` (`_id` INTEGER NOT NULL, `name` TEXT, `icon` TEXT, PRIMARY KEY(`_id`))");
				_db.p("CREATE TABLE IF NOT EXISTS `Background` (`_id` INTEGER NOT NULL, `name` TEXT, `icon` TEXT, `highRes` TEXT, `groupName` TEXT, `type` TEXT, `localPath` TEXT, PRIMARY KEY(`_id`))");
				_db.p("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
				_db.p("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '2a0107ba2550d34813d807f03453c455')");
			}

			@Override
			public void b(g_2 _db) {
				_db.p("DROP TABLE IF EXISTS `BackgroundGroup`");
				_db.p("DROP TABLE IF EXISTS `Background`");
				if (EditorDatabase_Impl.this.h != null) {
					for (int _i = 0, _size = EditorDatabase_Impl.this.h.size(); _i < _size; _i++) {
						EditorDatabase_Impl.this.h.get(_i).b(_db);
					}
				}
			}

			@Override
			public void c(g_2 _db) {
				if (EditorDatabase_Impl.this.h != null) {
					for (int _i = 0, _size = EditorDatabase_Impl.this.h.size(); _i < _size; _i++) {
						EditorDatabase_Impl.this.h.get(_i).a(_db);
					}
				}
			}

			@Override
			public void d(g_2 _db) {
				// Store the open database before further setup, so later code sees the live
				// connection.
				EditorDatabase_Impl.this.a = _db;
				EditorDatabase_Impl.this.v(_db);
				if (EditorDatabase_Impl.this.h != null) {
					for (int _i = 0, _size = EditorDatabase_Impl.this.h.size(); _i < _size; _i++) {
						EditorDatabase_Impl.this.h.get(_i).c(_db);
					}
				}
			}

			@Override
			public void e(g_2 _db) {
			}

			@Override
			public void f(g_2 _db) {
				t0.b_2.a(_db);
			}

			// Validates the on-disk tables against the expected columns; a mismatch reports a
			// failure with both descriptions instead of opening.
			@Override
			public m0_2.c_2 g(g_2 _db) {
				final HashMap<String, e_2.a_2> _columnsBackgroundGroup = new HashMap<String, e_2.a_2>(3);
				_columnsBackgroundGroup.put("_id", new e_2.a_2("_id", "INTEGER", true, 1, null, 1));
				_columnsBackgroundGroup.put("name", new e_2.a_2("name", "TEXT", false, 0, null, 1));
				_columnsBackgroundGroup.put("icon", new e_2.a_2("icon", "TEXT", false, 0, null, 1));
				final HashSet<e_2.c_2> _foreignKeysBackgroundGroup = new HashSet<e_2.c_2>(0);
				final HashSet<e_2.e_3> _indicesBackgroundGroup = new HashSet<e_2.e_3>(0);
				final e_2 _infoBackgroundGroup = new e_2("BackgroundGroup", _columnsBackgroundGroup, _foreignKeysBackgroundGroup, _indicesBackgroundGroup);
				final e_2 _existingBackgroundGroup = e_2.a(_db, "BackgroundGroup");
				if (!_infoBackgroundGroup.equals(_existingBackgroundGroup)) {
					return new m0_2.c_2(false, "BackgroundGroup(com.fenvaro.lib.photos.editor.background.BackgroundGroup).\n"
							+ " Expected:\n" + _infoBackgroundGroup + "\n"
							+ " Found:\n" + _existingBackgroundGroup);
				}
				final HashMap<String, e_2.a_2> _columnsBackground = new HashMap<String, e_2.a_2>(7);
				_columnsBackground.put("_id", new e_2.a_2("_id", "INTEGER", true, 1, null, 1));
				_columnsBackground.put("name", new e_2.a_2("name", "TEXT", false, 0, null, 1));
				_columnsBackground.put("icon", new e_2.a_2("icon", "TEXT", false, 0, null, 1));
				_columnsBackground.put("highRes", new e_2.a_2("highRes", "TEXT", false, 0, null, 1));
				_columnsBackground.put("groupName", new e_2.a_2("groupName", "TEXT", false, 0, null, 1));
				_columnsBackground.put("type", new e_2.a_2("type", "TEXT", false, 0, null, 1));
				_columnsBackground.put("localPath", new e_2.a_2("localPath", "TEXT", false, 0, null, 1));
				final HashSet<e_2.c_2> _foreignKeysBackground = new HashSet<e_2.c_2>(0);
				final HashSet<e_2.e_3> _indicesBackground = new HashSet<e_2.e_3>(0);
				final e_2 _infoBackground = new e_2("Background", _columnsBackground, _foreignKeysBackground, _indicesBackground);
				final e_2 _existingBackground = e_2.a(_db, "Background");
				if (!_infoBackground.equals(_existingBackground)) {
					return new m0_2.c_2(false, "Background(com.fenvaro.lib.photos.editor.background.Background).\n"
							+ " Expected:\n" + _infoBackground + "\n"
							+ " Found:\n" + _existingBackground);
				}
				return new m0_2.c_2(true, null);
			}
		}, "2a0107ba2550d34813d807f03453c455", "ae3b3609f5c0792c156328f6576a678f");
		final h_2.b_2 _sqliteConfig = h_2.b_2.a(configuration.a)
				.c(configuration.b)
				.b(_openCallback)
				.a();
		final h_2 _helper = configuration.c.a(_sqliteConfig);
		return _helper;
	}

	@Override
	public List<s0.a_2> j(
			final Map<Class<Object>, Object> autoMigrationSpecs) {
		// No automatic migrations are declared.
		return Arrays.<s0.a_2>asList();
	}

	@Override
	public Set<Class<Object>> o() {
		final Set<Class<Object>> _dependencies = new HashSet<Class<Object>>();
		return _dependencies;
	}

	@Override
	protected Map<Class<?>, List<Class<?>>> p() {
		final Map<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
		_typeConvertersMap.put(BackgroundDao.class, BackgroundDaoImpl.getRequiredConverters());
		return _typeConvertersMap;
	}
}
