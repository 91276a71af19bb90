/*
 * Implements BackgroundDao on a RoomDatabase with fixed SQL against the Background and
 * BackgroundGroup tables. Inserts go through two EntityInsertionAdapters, which bind each object's
 * fields to an INSERT OR REPLACE statement inside one transaction per list. Reads build a
 * RoomSQLiteQuery once and wrap a cursor-to-object Callable in LiveData from the database's
 * InvalidationTracker. The query therefore reruns whenever the watched table changes while the
 * LiveData is observed. Column names used in both directions must match the table definitions in
 * the EditorDatabaseHolder migrations.
 */
package photo.editor.background;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;

import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import app.search.SearchResult;
import app.search.SimpleThumbItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import androidx.sqlite.db.SupportSQLiteStatement;

public final class BackgroundDaoImpl implements BackgroundDao {
  /**
   * Shared by both adapters and both queries; every statement and transaction here runs on it.
   */
  private final RoomDatabase database;

  private final EntityInsertionAdapter<SearchResult> backgroundInsertionAdapter;

  private final EntityInsertionAdapter<SimpleThumbItem> groupInsertionAdapter;

  public BackgroundDaoImpl(RoomDatabase database) {
    this.database = database;
    // INSERT OR REPLACE means a row whose _id already exists is deleted and written again, so
    // inserting a refetched list updates entries instead of failing on the primary key.
    this.backgroundInsertionAdapter = new EntityInsertionAdapter<SearchResult>(database) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `Background` (`_id`,`name`,`icon`,`highRes`,`groupName`,`type`,`localPath`) VALUES (?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, SearchResult value) {
        // Bind indexes are 1-based and follow the column order in createQuery, so 1 is _id and 7
        // is localPath. Each null string is bound as SQL NULL, since bindString is only called
        // with a value.
        stmt.bindLong(1, value.getId());
        if (value.getName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getName());
        }
        if (value.getIcon() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getIcon());
        }
        if (value.getHighRes() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getHighRes());
        }
        if (value.getGroupName() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getGroupName());
        }
        if (value.getType() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getType());
        }
        if (value.getLocalPath() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getLocalPath());
        }
      }
    };
    // Same pattern for groups with three columns; an existing _id is replaced as above.
    this.groupInsertionAdapter = new EntityInsertionAdapter<SimpleThumbItem>(database) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `BackgroundGroup` (`_id`,`name`,`icon`) VALUES (?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, SimpleThumbItem value) {
        stmt.bindLong(1, value.getId());
        if (value.getName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getName());
        }
        if (value.getIcon() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getIcon());
        }
      }
    };
  }

  @Override
  public void insertBackgrounds(List<SearchResult> itemList) {
    // Throws IllegalStateException when called from within a suspending transaction's context,
    // where this blocking call could deadlock.
    this.database.assertNotSuspendingTransaction();
    // The whole list is one transaction: if any row throws, setTransactionSuccessful is skipped
    // and endTransaction rolls back every row of this call.
    this.database.beginTransaction();
    try {
      this.backgroundInsertionAdapter.insert(itemList);
      this.database.setTransactionSuccessful();
    } finally {
      this.database.endTransaction();
    }
  }

  @Override
  public void insertGroups(List<SimpleThumbItem> groupUrlList) {
    this.database.assertNotSuspendingTransaction();
    this.database.beginTransaction();
    try {
      this.groupInsertionAdapter.insert(groupUrlList);
      this.database.setTransactionSuccessful();
    } finally {
      this.database.endTransaction();
    }
  }

  @Override
  public LiveData<List<SimpleThumbItem>> getAllGroups() {
    // Acquired once per call and reused by every rerun of the Callable below; this query binds no
    // arguments.
    final String _sql = "SELECT * FROM BackgroundGroup";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // The array names the tables the tracker watches, and false means the query is not wrapped in
    // a transaction. The Callable runs on Room's query executor each time the LiveData becomes
    // active or the table is invalidated.
    return this.database.getInvalidationTracker().createLiveData(new String[]{"BackgroundGroup"}, false, new Callable<List<SimpleThumbItem>>() {
      @Override
      public List<SimpleThumbItem> call() {
        final Cursor _cursor = DBUtil.query(BackgroundDaoImpl.this.database, _statement, false, null);
        try {
          // Looked up by name, so the column order of SELECT * does not matter; a missing column
          // throws IllegalArgumentException.
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfIcon = CursorUtil.getColumnIndexOrThrow(_cursor, "icon");
          // Presized from the row count; zero rows give an empty list, never null.
          final List<SimpleThumbItem> _result = new ArrayList<SimpleThumbItem>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final SimpleThumbItem _item;
            final int _tmpId;
            _tmpId = _cursor.getInt(_cursorIndexOfId);
            final String _tmpName;
            if (_cursor.isNull(_cursorIndexOfName)) {
              _tmpName = null;
            } else {
              _tmpName = _cursor.getString(_cursorIndexOfName);
            }
            final String _tmpIcon;
            if (_cursor.isNull(_cursorIndexOfIcon)) {
              _tmpIcon = null;
            } else {
              _tmpIcon = _cursor.getString(_cursorIndexOfIcon);
            }
            _item = new SimpleThumbItem(_tmpId,_tmpName,_tmpIcon);
            _result.add(_item);
          }
          return _result;
        } finally {
          // Closed in finally so the cursor is released even when a column lookup throws.
          _cursor.close();
        }
      }

      // The statement lives as long as this Callable, which the LiveData holds, and goes back to
      // Room's pool only when the Callable is garbage-collected.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public LiveData<List<SearchResult>> getBackgroundsByGroup(String groupName) {
    final String _sql = "SELECT * FROM Background WHERE groupName = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    // Null is bound as SQL NULL, and groupName = NULL is never true in SQL, so a null argument
    // yields an empty list rather than the rows without a group.
    if (groupName == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, groupName);
    }
    // Watches only Background, so changes to BackgroundGroup do not rerun this query.
    return this.database.getInvalidationTracker().createLiveData(new String[]{"Background"}, false, new Callable<List<SearchResult>>() {
      @Override
      public List<SearchResult> call() {
        final Cursor _cursor = DBUtil.query(BackgroundDaoImpl.this.database, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfIcon = CursorUtil.getColumnIndexOrThrow(_cursor, "icon");
          final int _cursorIndexOfHighRes = CursorUtil.getColumnIndexOrThrow(_cursor, "highRes");
          final int _cursorIndexOfGroupName = CursorUtil.getColumnIndexOrThrow(_cursor, "groupName");
          final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
          final int _cursorIndexOfLocalPath = CursorUtil.getColumnIndexOrThrow(_cursor, "localPath");
          // No ORDER BY, so rows come in whatever order SQLite returns.
          final List<SearchResult> _result = new ArrayList<SearchResult>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final SearchResult _item;
            final int _tmpId;
            _tmpId = _cursor.getInt(_cursorIndexOfId);
            final String _tmpName;
            if (_cursor.isNull(_cursorIndexOfName)) {
              _tmpName = null;
            } else {
              _tmpName = _cursor.getString(_cursorIndexOfName);
            }
            final String _tmpIcon;
            if (_cursor.isNull(_cursorIndexOfIcon)) {
              _tmpIcon = null;
            } else {
              _tmpIcon = _cursor.getString(_cursorIndexOfIcon);
            }
            final String _tmpHighRes;
            if (_cursor.isNull(_cursorIndexOfHighRes)) {
              _tmpHighRes = null;
            } else {
              _tmpHighRes = _cursor.getString(_cursorIndexOfHighRes);
            }
            final String _tmpGroupName;
            if (_cursor.isNull(_cursorIndexOfGroupName)) {
              _tmpGroupName = null;
            } else {
              _tmpGroupName = _cursor.getString(_cursorIndexOfGroupName);
            }
            final String _tmpType;
            if (_cursor.isNull(_cursorIndexOfType)) {
              _tmpType = null;
            } else {
              _tmpType = _cursor.getString(_cursorIndexOfType);
            }
            final String _tmpLocalPath;
            if (_cursor.isNull(_cursorIndexOfLocalPath)) {
              _tmpLocalPath = null;
            } else {
              _tmpLocalPath = _cursor.getString(_cursorIndexOfLocalPath);
            }
            _item = new SearchResult(_tmpId,_tmpName,_tmpIcon,_tmpHighRes,_tmpGroupName,_tmpType,_tmpLocalPath);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  /**
   * Empty because no column here needs a Room type converter.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
