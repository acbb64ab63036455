/*
 * Stores and reads PreppingProductsConfiguration rows in a Room-backed SQLite table through single
 * or batch upserts, a bulk rewrite of syncStatus, blocking lookups by syncStatus or by a key list,
 * and LiveData queries by key list or for the newest row of a store. The constructor builds one
 * insertion adapter and one shared UPDATE statement that the write methods reuse. Each read first
 * binds its arguments into a pooled RoomSQLiteQuery, then maps every cursor row column by column,
 * turning SQL NULL into Java null. Writes and blocking reads run in their own transaction on the
 * calling thread, while the LiveData reads defer the same work to a Callable that Room's
 * invalidation tracker runs again after the table changes.
 */
package com.bridabex.goops.database.interfaces.prepping;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.bridabex.goops.database.entity.sync.PreppingProductsConfiguration;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Implements the PreppingProductsConfigurationDao contract on top of one RoomDatabase; every
 * method opens and closes its own transaction, so callers need no setup beyond constructing it
 * with the database.
 */
@SuppressWarnings("unchecked")
public final class PreppingProductsConfigurationDao_Impl implements PreppingProductsConfigurationDao {
  /**
   * Database that runs every statement and supplies the begin/commit/end transaction calls wrapped
   * around each one.
   */
  private final RoomDatabase db;

  /**
   * Reusable upsert used by both insert methods; because the SQL is INSERT OR REPLACE, a row that
   * conflicts with an existing unique or primary key is deleted and the new one written in its
   * place instead of the insert failing.
   */
  private final EntityInsertionAdapter<PreppingProductsConfiguration> __insertionAdapterOfPreppingProductsConfiguration;

  /**
   * Cached UPDATE statement handed out by acquire() and returned by release(), so repeated
   * sync-status rewrites do not recompile the SQL each time.
   */
  private final SharedSQLiteStatement __preparedStmtOfUpdatePreppingProductsConfigurationSync;

  public PreppingProductsConfigurationDao_Impl(RoomDatabase __db) {
    this.db = __db;
    this.__insertionAdapterOfPreppingProductsConfiguration = new EntityInsertionAdapter<PreppingProductsConfiguration>(__db) {
      @Override
      public String createQuery() {
        // The six placeholders are bound by position in bind() below, so this column order must
        // stay in step with the indexes 1 to 6 used there.
        return "INSERT OR REPLACE INTO `PreppingProductsConfiguration` (`key`,`rawJson`,`storeNumber`,`createdDateLong`,`updatedDateLong`,`syncStatus`) VALUES (?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, PreppingProductsConfiguration value) {
        // key is read as a public field while the other columns go through getters; each null test
        // binds SQL NULL instead of calling the typed bind method.
        if (value.key == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.key);
        }
        if (value.getRawJson() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getRawJson());
        }
        if (value.getStoreNumber() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getStoreNumber());
        }
        // The date and status getters return boxed Long/Integer, so passing a null straight to
        // bindLong would unbox it and throw NullPointerException; the null branch avoids that.
        if (value.getCreatedDateLong() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindLong(4, value.getCreatedDateLong());
        }
        if (value.getUpdatedDateLong() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindLong(5, value.getUpdatedDateLong());
        }
        if (value.getSyncStatus() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindLong(6, value.getSyncStatus());
        }
      }
    };
    this.__preparedStmtOfUpdatePreppingProductsConfigurationSync = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // The first placeholder is the new value and the second the value to match, which is why
        // the calling method binds its arguments in reverse of its parameter order.
        final String _query = "UPDATE PreppingProductsConfiguration set syncStatus = ? where syncStatus = ?";
        return _query;
      }
    };
  }

  @Override
  public void insertPreppingProductsConfiguration(
      final PreppingProductsConfiguration preppingProductsConfiguration) {
    // Room's check that this blocking call is not made from inside a suspending transaction on the
    // current thread; it throws before any work starts.
    db.assertNotSuspendingTransaction();
    db.beginTransaction();
    try {
      // The adapter binds the entity into its compiled statement and executes it inside the
      // transaction opened just above.
      __insertionAdapterOfPreppingProductsConfiguration.insert(preppingProductsConfiguration);
      // Marking success is what lets endTransaction commit; if insert throws, this is skipped and
      // the finally block rolls the insert back.
      db.setTransactionSuccessful();
    } finally {
      db.endTransaction();
    }
  }

  @Override
  public void insertPreppingProductsConfigurations(
      final List<PreppingProductsConfiguration> preppingProductsConfigurations) {
    db.assertNotSuspendingTransaction();
    db.beginTransaction();
    try {
      // All rows are written in one transaction, so a failure on any element rolls back the whole
      // batch; an empty list runs no insert and commits nothing.
      __insertionAdapterOfPreppingProductsConfiguration.insert(preppingProductsConfigurations);
      db.setTransactionSuccessful();
    } finally {
      db.endTransaction();
    }
  }

  /**
   * Returns the number of rows changed by executeUpdateDelete, which is 0 when no row currently
   * has the old status.
   */
  @Override
  public int updatePreppingProductsConfigurationSync(final Integer oldSync,
      final Integer newSyncStatus) {
    db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdatePreppingProductsConfigurationSync.acquire();
    // Example: oldSync 0 and newSyncStatus 1 bind 1 to index 1 and 0 to index 2, giving "set
    // syncStatus = 1 where syncStatus = 0". A null oldSync binds NULL, and since "= NULL" is never
    // true in SQL, no row matches and 0 is returned.
    int _argIndex = 1;
    if (newSyncStatus == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindLong(_argIndex, newSyncStatus);
    }
    _argIndex = 2;
    if (oldSync == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindLong(_argIndex, oldSync);
    }
    // The transaction begins only after binding, and the statement is released only after
    // endTransaction, so it is never returned to the cache while still in use.
    db.beginTransaction();
    try {
      final int _result = _stmt.executeUpdateDelete();
      db.setTransactionSuccessful();
      return _result;
    } finally {
      db.endTransaction();
      __preparedStmtOfUpdatePreppingProductsConfigurationSync.release(_stmt);
    }
  }

  @Override
  public List<PreppingProductsConfiguration> fetchUnSyncedPreppingProductsConfiguration(
      final Integer syncStatus) {
    final String _sql = "SELECT * FROM PreppingProductsConfiguration where syncStatus = ?";
    // Takes a pooled query object sized for one argument; it must be released after use, which the
    // inner finally does.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null syncStatus binds NULL, and "syncStatus = NULL" matches nothing, so the result is an
    // empty list rather than the rows whose status is null.
    if (syncStatus == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindLong(_argIndex, syncStatus);
    }
    db.assertNotSuspendingTransaction();
    db.beginTransaction();
    try {
      // false means the cursor is returned as is rather than copied into memory first, and null
      // means the query cannot be cancelled.
      final Cursor _cursor = DBUtil.query(db, _statement, false, null);
      try {
        // Column positions are looked up once by name before the loop; a missing column makes
        // these calls throw before any row is read.
        final int _cursorIndexOfKey = CursorUtil.getColumnIndexOrThrow(_cursor, "key");
        final int _cursorIndexOfRawJson = CursorUtil.getColumnIndexOrThrow(_cursor, "rawJson");
        final int _cursorIndexOfStoreNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "storeNumber");
        final int _cursorIndexOfCreatedDateLong = CursorUtil.getColumnIndexOrThrow(_cursor, "createdDateLong");
        final int _cursorIndexOfUpdatedDateLong = CursorUtil.getColumnIndexOrThrow(_cursor, "updatedDateLong");
        final int _cursorIndexOfSyncStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "syncStatus");
        // Pre-sizes the list from the cursor's row count; zero matching rows gives an empty list,
        // never null.
        final List<PreppingProductsConfiguration> _result = new ArrayList<PreppingProductsConfiguration>(_cursor.getCount());
        while(_cursor.moveToNext()) {
          final PreppingProductsConfiguration _item;
          _item = new PreppingProductsConfiguration();
          if (_cursor.isNull(_cursorIndexOfKey)) {
            _item.key = null;
          } else {
            _item.key = _cursor.getString(_cursorIndexOfKey);
          }
          final String _tmpRawJson;
          if (_cursor.isNull(_cursorIndexOfRawJson)) {
            _tmpRawJson = null;
          } else {
            _tmpRawJson = _cursor.getString(_cursorIndexOfRawJson);
          }
          _item.setRawJson(_tmpRawJson);
          final String _tmpStoreNumber;
          if (_cursor.isNull(_cursorIndexOfStoreNumber)) {
            _tmpStoreNumber = null;
          } else {
            _tmpStoreNumber = _cursor.getString(_cursorIndexOfStoreNumber);
          }
          _item.setStoreNumber(_tmpStoreNumber);
          final Long _tmpCreatedDateLong;
          if (_cursor.isNull(_cursorIndexOfCreatedDateLong)) {
            _tmpCreatedDateLong = null;
          } else {
            _tmpCreatedDateLong = _cursor.getLong(_cursorIndexOfCreatedDateLong);
          }
          _item.setCreatedDateLong(_tmpCreatedDateLong);
          final Long _tmpUpdatedDateLong;
          if (_cursor.isNull(_cursorIndexOfUpdatedDateLong)) {
            _tmpUpdatedDateLong = null;
          } else {
            _tmpUpdatedDateLong = _cursor.getLong(_cursorIndexOfUpdatedDateLong);
          }
          _item.setUpdatedDateLong(_tmpUpdatedDateLong);
          final Integer _tmpSyncStatus;
          if (_cursor.isNull(_cursorIndexOfSyncStatus)) {
            _tmpSyncStatus = null;
          } else {
            // syncStatus is read as int and boxed, so a stored value outside the int range would
            // not come back as written.
            _tmpSyncStatus = _cursor.getInt(_cursorIndexOfSyncStatus);
          }
          _item.setSyncStatus(_tmpSyncStatus);
          _result.add(_item);
        }
        // The read changes nothing, but marking the transaction successful makes endTransaction
        // commit rather than roll back.
        db.setTransactionSuccessful();
        return _result;
      } finally {
        // The cursor is closed and the pooled query released even when mapping throws, and this
        // happens before the outer finally ends the transaction.
        _cursor.close();
        _statement.release();
      }
    } finally {
      db.endTransaction();
    }
  }

  @Override
  public List<PreppingProductsConfiguration> fetchPreppingProductsConfigurationByKeysSync(
      final List<String> keys) {
    // The IN list is built per call because its placeholder count depends on the input. Example:
    // keys ["a","b","c"] produce "... IN (?,?,?)" with three bound arguments. A null keys list
    // throws NullPointerException at size().
    StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT * FROM PreppingProductsConfiguration where `key` IN (");
    final int _inputSize = keys.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final int _argCount = 0 + _inputSize;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    // Placeholders are numbered from 1 and bound in list order; a null entry binds NULL, which
    // never equals a key, and a key given twice still returns its row only once because IN tests
    // each row once.
    for (String _item : keys) {
      if (_item == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindString(_argIndex, _item);
      }
      _argIndex++;
    }
    db.assertNotSuspendingTransaction();
    db.beginTransaction();
    try {
      final Cursor _cursor = DBUtil.query(db, _statement, false, null);
      try {
        final int _cursorIndexOfKey = CursorUtil.getColumnIndexOrThrow(_cursor, "key");
        final int _cursorIndexOfRawJson = CursorUtil.getColumnIndexOrThrow(_cursor, "rawJson");
        final int _cursorIndexOfStoreNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "storeNumber");
        final int _cursorIndexOfCreatedDateLong = CursorUtil.getColumnIndexOrThrow(_cursor, "createdDateLong");
        final int _cursorIndexOfUpdatedDateLong = CursorUtil.getColumnIndexOrThrow(_cursor, "updatedDateLong");
        final int _cursorIndexOfSyncStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "syncStatus");
        // Rows come back in whatever order SQLite yields them, not in the order of the keys list.
        final List<PreppingProductsConfiguration> _result = new ArrayList<PreppingProductsConfiguration>(_cursor.getCount());
        while(_cursor.moveToNext()) {
          final PreppingProductsConfiguration _item_1;
          _item_1 = new PreppingProductsConfiguration();
          if (_cursor.isNull(_cursorIndexOfKey)) {
            _item_1.key = null;
          } else {
            _item_1.key = _cursor.getString(_cursorIndexOfKey);
          }
          final String _tmpRawJson;
          if (_cursor.isNull(_cursorIndexOfRawJson)) {
            _tmpRawJson = null;
          } else {
            _tmpRawJson = _cursor.getString(_cursorIndexOfRawJson);
          }
          _item_1.setRawJson(_tmpRawJson);
          final String _tmpStoreNumber;
          if (_cursor.isNull(_cursorIndexOfStoreNumber)) {
            _tmpStoreNumber = null;
          } else {
            _tmpStoreNumber = _cursor.getString(_cursorIndexOfStoreNumber);
          }
          _item_1.setStoreNumber(_tmpStoreNumber);
          final Long _tmpCreatedDateLong;
          if (_cursor.isNull(_cursorIndexOfCreatedDateLong)) {
            _tmpCreatedDateLong = null;
          } else {
            _tmpCreatedDateLong = _cursor.getLong(_cursorIndexOfCreatedDateLong);
          }
          _item_1.setCreatedDateLong(_tmpCreatedDateLong);
          final Long _tmpUpdatedDateLong;
          if (_cursor.isNull(_cursorIndexOfUpdatedDateLong)) {
            _tmpUpdatedDateLong = null;
          } else {
            _tmpUpdatedDateLong = _cursor.getLong(_cursorIndexOfUpdatedDateLong);
          }
          _item_1.setUpdatedDateLong(_tmpUpdatedDateLong);
          final Integer _tmpSyncStatus;
          if (_cursor.isNull(_cursorIndexOfSyncStatus)) {
            _tmpSyncStatus = null;
          } else {
            _tmpSyncStatus = _cursor.getInt(_cursorIndexOfSyncStatus);
          }
          _item_1.setSyncStatus(_tmpSyncStatus);
          _result.add(_item_1);
        }
        db.setTransactionSuccessful();
        return _result;
      } finally {
        _cursor.close();
        _statement.release();
      }
    } finally {
      db.endTransaction();
    }
  }

  /**
   * The query is built and bound here on the caller's thread, but it is not run until the returned
   * LiveData is observed.
   */
  @Override
  public LiveData<List<PreppingProductsConfiguration>> fetchPreppingProductsConfigurationByKeys(
      final List<String> keys) {
    StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT * FROM PreppingProductsConfiguration where `key` IN (");
    final int _inputSize = keys.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final int _argCount = 0 + _inputSize;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    for (String _item : keys) {
      if (_item == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindString(_argIndex, _item);
      }
      _argIndex++;
    }
    // The table name tells the invalidation tracker which table's changes make it rerun the
    // Callable, and true marks the query as one run in a transaction.
    return db.getInvalidationTracker().createLiveData(new String[]{"PreppingProductsConfiguration"}, true, new Callable<List<PreppingProductsConfiguration>>() {
      @Override
      public List<PreppingProductsConfiguration> call() throws Exception {
        // call() runs on Room's query executor when the LiveData becomes active and again after
        // each change to the table, each time in a fresh transaction.
        db.beginTransaction();
        try {
          final Cursor _cursor = DBUtil.query(db, _statement, false, null);
          try {
            final int _cursorIndexOfKey = CursorUtil.getColumnIndexOrThrow(_cursor, "key");
            final int _cursorIndexOfRawJson = CursorUtil.getColumnIndexOrThrow(_cursor, "rawJson");
            final int _cursorIndexOfStoreNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "storeNumber");
            final int _cursorIndexOfCreatedDateLong = CursorUtil.getColumnIndexOrThrow(_cursor, "createdDateLong");
            final int _cursorIndexOfUpdatedDateLong = CursorUtil.getColumnIndexOrThrow(_cursor, "updatedDateLong");
            final int _cursorIndexOfSyncStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "syncStatus");
            final List<PreppingProductsConfiguration> _result = new ArrayList<PreppingProductsConfiguration>(_cursor.getCount());
            while(_cursor.moveToNext()) {
              final PreppingProductsConfiguration _item_1;
              _item_1 = new PreppingProductsConfiguration();
              if (_cursor.isNull(_cursorIndexOfKey)) {
                _item_1.key = null;
              } else {
                _item_1.key = _cursor.getString(_cursorIndexOfKey);
              }
              final String _tmpRawJson;
              if (_cursor.isNull(_cursorIndexOfRawJson)) {
                _tmpRawJson = null;
              } else {
                _tmpRawJson = _cursor.getString(_cursorIndexOfRawJson);
              }
              _item_1.setRawJson(_tmpRawJson);
              final String _tmpStoreNumber;
              if (_cursor.isNull(_cursorIndexOfStoreNumber)) {
                _tmpStoreNumber = null;
              } else {
                _tmpStoreNumber = _cursor.getString(_cursorIndexOfStoreNumber);
              }
              _item_1.setStoreNumber(_tmpStoreNumber);
              final Long _tmpCreatedDateLong;
              if (_cursor.isNull(_cursorIndexOfCreatedDateLong)) {
                _tmpCreatedDateLong = null;
              } else {
                _tmpCreatedDateLong = _cursor.getLong(_cursorIndexOfCreatedDateLong);
              }
              _item_1.setCreatedDateLong(_tmpCreatedDateLong);
              final Long _tmpUpdatedDateLong;
              if (_cursor.isNull(_cursorIndexOfUpdatedDateLong)) {
                _tmpUpdatedDateLong = null;
              } else {
                _tmpUpdatedDateLong = _cursor.getLong(_cursorIndexOfUpdatedDateLong);
              }
              _item_1.setUpdatedDateLong(_tmpUpdatedDateLong);
              final Integer _tmpSyncStatus;
              if (_cursor.isNull(_cursorIndexOfSyncStatus)) {
                _tmpSyncStatus = null;
              } else {
                _tmpSyncStatus = _cursor.getInt(_cursorIndexOfSyncStatus);
              }
              _item_1.setSyncStatus(_tmpSyncStatus);
              _result.add(_item_1);
            }
            db.setTransactionSuccessful();
            return _result;
          } finally {
            // Only the cursor is closed here; the bound query must outlive this run because the
            // same Callable reuses it on every refresh.
            _cursor.close();
          }
        } finally {
          db.endTransaction();
        }
      }

      // The pooled query is returned only when the Callable itself is garbage-collected, since no
      // single run can know it is the last.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public LiveData<PreppingProductsConfiguration> fetchLatestProductsConfiguration(
      final String storeNumber) {
    // Picks the row with the largest createdDateLong for the store; SQLite orders NULL below all
    // values, so rows with a null date come last in DESC and are chosen only if no dated row
    // exists.
    final String _sql = "SELECT * FROM PreppingProductsConfiguration WHERE storeNumber = ? ORDER BY createdDateLong DESC LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    // A null storeNumber binds NULL, which matches no row, so the LiveData then delivers null.
    int _argIndex = 1;
    if (storeNumber == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, storeNumber);
    }
    return db.getInvalidationTracker().createLiveData(new String[]{"PreppingProductsConfiguration"}, true, new Callable<PreppingProductsConfiguration>() {
      @Override
      public PreppingProductsConfiguration call() throws Exception {
        db.beginTransaction();
        try {
          final Cursor _cursor = DBUtil.query(db, _statement, false, null);
          try {
            final int _cursorIndexOfKey = CursorUtil.getColumnIndexOrThrow(_cursor, "key");
            final int _cursorIndexOfRawJson = CursorUtil.getColumnIndexOrThrow(_cursor, "rawJson");
            final int _cursorIndexOfStoreNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "storeNumber");
            final int _cursorIndexOfCreatedDateLong = CursorUtil.getColumnIndexOrThrow(_cursor, "createdDateLong");
            final int _cursorIndexOfUpdatedDateLong = CursorUtil.getColumnIndexOrThrow(_cursor, "updatedDateLong");
            final int _cursorIndexOfSyncStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "syncStatus");
            final PreppingProductsConfiguration _result;
            // At most one row is read because of LIMIT 1; with no matching row the Callable
            // returns null and observers receive null rather than an empty object.
            if(_cursor.moveToFirst()) {
              _result = new PreppingProductsConfiguration();
              if (_cursor.isNull(_cursorIndexOfKey)) {
                _result.key = null;
              } else {
                _result.key = _cursor.getString(_cursorIndexOfKey);
              }
              final String _tmpRawJson;
              if (_cursor.isNull(_cursorIndexOfRawJson)) {
                _tmpRawJson = null;
              } else {
                _tmpRawJson = _cursor.getString(_cursorIndexOfRawJson);
              }
              _result.setRawJson(_tmpRawJson);
              final String _tmpStoreNumber;
              if (_cursor.isNull(_cursorIndexOfStoreNumber)) {
                _tmpStoreNumber = null;
              } else {
                _tmpStoreNumber = _cursor.getString(_cursorIndexOfStoreNumber);
              }
              _result.setStoreNumber(_tmpStoreNumber);
              final Long _tmpCreatedDateLong;
              if (_cursor.isNull(_cursorIndexOfCreatedDateLong)) {
                _tmpCreatedDateLong = null;
              } else {
                _tmpCreatedDateLong = _cursor.getLong(_cursorIndexOfCreatedDateLong);
              }
              _result.setCreatedDateLong(_tmpCreatedDateLong);
              final Long _tmpUpdatedDateLong;
              if (_cursor.isNull(_cursorIndexOfUpdatedDateLong)) {
                _tmpUpdatedDateLong = null;
              } else {
                _tmpUpdatedDateLong = _cursor.getLong(_cursorIndexOfUpdatedDateLong);
              }
              _result.setUpdatedDateLong(_tmpUpdatedDateLong);
              final Integer _tmpSyncStatus;
              if (_cursor.isNull(_cursorIndexOfSyncStatus)) {
                _tmpSyncStatus = null;
              } else {
                _tmpSyncStatus = _cursor.getInt(_cursorIndexOfSyncStatus);
              }
              _result.setSyncStatus(_tmpSyncStatus);
            } else {
              _result = null;
            }
            // As in the blocking reads, the read-only transaction is marked successful so
            // endTransaction commits it.
            db.setTransactionSuccessful();
            return _result;
          } finally {
            _cursor.close();
          }
        } finally {
          db.endTransaction();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  /**
   * Every column maps directly to String, Long or Integer, so Room needs no type converters for
   * this table and an empty list is returned.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
