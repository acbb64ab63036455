/*
 * Stores and reads TaskRecurrenceSessionMetaExec rows in one SQLite table through Room. The
 * constructor builds four entity adapters and one shared update statement on the given database,
 * and every write method wraps exactly one of them in its own transaction. The three read methods
 * bind their parameters into a pooled RoomSQLiteQuery and walk the cursor. Each row becomes an
 * entity through a four-key constructor plus setters, and the cursor and query are released in
 * finally. Dates cross in both directions as strings through Converters, isRemoved as 0 or 1, and
 * syncState as a plain int.
 */
package com.bridabex.checklist.persistence.database.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.bridabex.checklist.persistence.database.Converters;
import com.bridabex.checklist.persistence.database.entity.TaskRecurrenceSessionMetaExec;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.threeten.bp.LocalDateTime;

/**
 * Implements the abstract DAO; each write runs in a transaction it opens itself, and each method
 * calls assertNotSuspendingTransaction before touching the database.
 */
public final class TaskRecurrenceSessionMetaExecDao_Impl extends TaskRecurrenceSessionMetaExecDao {
  /**
   * Database that owns every transaction, statement and cursor used below; it is also passed to
   * each adapter so they compile their SQL against it.
   */
  private final RoomDatabase __db;

  /**
   * Insert adapter with REPLACE conflict handling, used by the single-entity insert and by
   * insertAll, so a row that hits a uniqueness conflict replaces the existing one instead of
   * failing.
   */
  private final EntityInsertionAdapter<TaskRecurrenceSessionMetaExec> __insertionAdapterOfTaskRecurrenceSessionMetaExec;

  /**
   * Insert adapter with ABORT conflict handling, used only by the varargs insert; a conflict
   * throws instead of overwriting.
   */
  private final EntityInsertionAdapter<TaskRecurrenceSessionMetaExec> __abortInsertionAdapterOfTaskRecurrenceSessionMetaExec;

  /**
   * Delete adapter that matches rows on `key` alone, so only the entity's key matters when
   * deleting.
   */
  private final EntityDeletionOrUpdateAdapter<TaskRecurrenceSessionMetaExec> __deletionAdapterOfTaskRecurrenceSessionMetaExec;

  /**
   * Update adapter that rewrites all eleven columns of the row whose `key` equals the entity's
   * key.
   */
  private final EntityDeletionOrUpdateAdapter<TaskRecurrenceSessionMetaExec> __updateAdapterOfTaskRecurrenceSessionMetaExec;

  /**
   * One reusable statement for the bulk syncState change; callers must acquire it, bind it and
   * release it again, as update(int, int, String) does.
   */
  private final SharedSQLiteStatement __updateStatement;

  public TaskRecurrenceSessionMetaExecDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // Column list order defines bind positions 1 to 11; adding or reordering a column means
    // changing this SQL and the bind method together, and likewise in the ABORT and update
    // adapters.
    this.__insertionAdapterOfTaskRecurrenceSessionMetaExec = new EntityInsertionAdapter<TaskRecurrenceSessionMetaExec>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `TaskRecurrenceSessionMetaExec` (`key`,`taskRecurrenceSessionKey`,`taskRecurrenceKey`,`sessionKey`,`createdDate`,`updatedDate`,`createdBy`,`locationId`,`isRemoved`,`mappedVersion`,`syncState`) VALUES (?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, TaskRecurrenceSessionMetaExec value) {
        // Each nullable String field is bound as SQL NULL when absent, since bindString cannot
        // take null.
        if (value.getKey() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getKey());
        }
        if (value.getTaskRecurrenceSessionKey() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getTaskRecurrenceSessionKey());
        }
        if (value.getTaskRecurrenceKey() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getTaskRecurrenceKey());
        }
        if (value.getSessionKey() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getSessionKey());
        }
        // Dates go through Converters.fromDateTime, and the stored string is what getAllForDate
        // later compares and groups by; a null result is bound as NULL.
        final String _tmp = Converters.INSTANCE.fromDateTime(value.getCreatedDate());
        if (_tmp == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, _tmp);
        }
        final String _tmp_1 = Converters.INSTANCE.fromDateTime(value.getUpdatedDate());
        if (_tmp_1 == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, _tmp_1);
        }
        if (value.getCreatedBy() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getCreatedBy());
        }
        if (value.getLocationId() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getLocationId());
        }
        // The boolean is stored as 1 or 0; the read methods turn it back with != 0, so any nonzero
        // value reads as true.
        final int _tmp_2 = value.isRemoved() ? 1 : 0;
        stmt.bindLong(9, _tmp_2);
        // mappedVersion is a nullable Integer and keeps NULL distinct from 0; the read side checks
        // isNull for the same reason.
        if (value.getMappedVersion() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindLong(10, value.getMappedVersion());
        }
        // syncState is a primitive int and is always bound, with no null branch.
        stmt.bindLong(11, value.getSyncState());
      }
    };
    this.__abortInsertionAdapterOfTaskRecurrenceSessionMetaExec = new EntityInsertionAdapter<TaskRecurrenceSessionMetaExec>(__db) {
      @Override
      public String createQuery() {
        // Same column list and binding as the REPLACE adapter; only the conflict clause differs,
        // so a change to one bind method must be mirrored here.
        return "INSERT OR ABORT INTO `TaskRecurrenceSessionMetaExec` (`key`,`taskRecurrenceSessionKey`,`taskRecurrenceKey`,`sessionKey`,`createdDate`,`updatedDate`,`createdBy`,`locationId`,`isRemoved`,`mappedVersion`,`syncState`) VALUES (?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, TaskRecurrenceSessionMetaExec value) {
        if (value.getKey() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getKey());
        }
        if (value.getTaskRecurrenceSessionKey() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getTaskRecurrenceSessionKey());
        }
        if (value.getTaskRecurrenceKey() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getTaskRecurrenceKey());
        }
        if (value.getSessionKey() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getSessionKey());
        }
        final String _tmp = Converters.INSTANCE.fromDateTime(value.getCreatedDate());
        if (_tmp == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, _tmp);
        }
        final String _tmp_1 = Converters.INSTANCE.fromDateTime(value.getUpdatedDate());
        if (_tmp_1 == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, _tmp_1);
        }
        if (value.getCreatedBy() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getCreatedBy());
        }
        if (value.getLocationId() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getLocationId());
        }
        final int _tmp_2 = value.isRemoved() ? 1 : 0;
        stmt.bindLong(9, _tmp_2);
        if (value.getMappedVersion() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindLong(10, value.getMappedVersion());
        }
        stmt.bindLong(11, value.getSyncState());
      }
    };
    this.__deletionAdapterOfTaskRecurrenceSessionMetaExec = new EntityDeletionOrUpdateAdapter<TaskRecurrenceSessionMetaExec>(__db) {
      @Override
      public String createQuery() {
        // Only the key is bound; a key matching no row deletes nothing and raises no error.
        return "DELETE FROM `TaskRecurrenceSessionMetaExec` WHERE `key` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, TaskRecurrenceSessionMetaExec value) {
        if (value.getKey() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getKey());
        }
      }
    };
    this.__updateAdapterOfTaskRecurrenceSessionMetaExec = new EntityDeletionOrUpdateAdapter<TaskRecurrenceSessionMetaExec>(__db) {
      @Override
      public String createQuery() {
        // The SET clause also writes `key`, and the WHERE clause takes a twelfth parameter; both
        // get the same value, so the row's key is unchanged.
        return "UPDATE OR ABORT `TaskRecurrenceSessionMetaExec` SET `key` = ?,`taskRecurrenceSessionKey` = ?,`taskRecurrenceKey` = ?,`sessionKey` = ?,`createdDate` = ?,`updatedDate` = ?,`createdBy` = ?,`locationId` = ?,`isRemoved` = ?,`mappedVersion` = ?,`syncState` = ? WHERE `key` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, TaskRecurrenceSessionMetaExec value) {
        // Positions 1 to 11 repeat the insert binding exactly and must stay in step with the SET
        // clause order.
        if (value.getKey() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getKey());
        }
        if (value.getTaskRecurrenceSessionKey() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getTaskRecurrenceSessionKey());
        }
        if (value.getTaskRecurrenceKey() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getTaskRecurrenceKey());
        }
        if (value.getSessionKey() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getSessionKey());
        }
        final String _tmp = Converters.INSTANCE.fromDateTime(value.getCreatedDate());
        if (_tmp == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, _tmp);
        }
        final String _tmp_1 = Converters.INSTANCE.fromDateTime(value.getUpdatedDate());
        if (_tmp_1 == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, _tmp_1);
        }
        if (value.getCreatedBy() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getCreatedBy());
        }
        if (value.getLocationId() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getLocationId());
        }
        final int _tmp_2 = value.isRemoved() ? 1 : 0;
        stmt.bindLong(9, _tmp_2);
        if (value.getMappedVersion() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindLong(10, value.getMappedVersion());
        }
        stmt.bindLong(11, value.getSyncState());
        // Position 12 feeds the WHERE clause with the same key; an entity whose key matches no row
        // updates nothing and reports no error.
        if (value.getKey() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getKey());
        }
      }
    };
    this.__updateStatement = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // The first placeholder is the new state and the second is the state being replaced, which
        // is why the method binds toSyncState before fromSyncstate. SQLite column names are
        // case-insensitive, so syncstate matches syncState.
        final String _query = "UPDATE TaskRecurrenceSessionMetaExec set syncstate=? WHERE syncstate=? AND locationId = ?";
        return _query;
      }
    };
  }

  @Override
  public void insert(final TaskRecurrenceSessionMetaExec... obj) {
    // Room throws here if called inside a suspending (coroutine) transaction, where this blocking
    // call would not join that transaction.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // With ABORT, the first conflicting entity throws; setTransactionSuccessful is then skipped,
      // and endTransaction rolls back the rows this same call already inserted.
      __abortInsertionAdapterOfTaskRecurrenceSessionMetaExec.insert(obj);
      __db.setTransactionSuccessful();
    } finally {
      // endTransaction runs in finally, so it commits only if setTransactionSuccessful was reached
      // and rolls back otherwise.
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final TaskRecurrenceSessionMetaExec obj) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handle returns the number of rows deleted, which is discarded here, so callers cannot tell
      // whether the row existed.
      __deletionAdapterOfTaskRecurrenceSessionMetaExec.handle(obj);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final TaskRecurrenceSessionMetaExec obj) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The affected-row count is discarded, so updating an entity that was never stored silently
      // does nothing.
      __updateAdapterOfTaskRecurrenceSessionMetaExec.handle(obj);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void updateAll(final List<? extends TaskRecurrenceSessionMetaExec> list) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // All elements are updated in one transaction, so an exception on any of them rolls back the
      // whole list.
      __updateAdapterOfTaskRecurrenceSessionMetaExec.handleMultiple(list);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insert(final TaskRecurrenceSessionMetaExec obj) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // REPLACE semantics: inserting an entity that conflicts with an existing row overwrites that
      // row rather than throwing.
      __insertionAdapterOfTaskRecurrenceSessionMetaExec.insert(obj);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insertAll(final List<? extends TaskRecurrenceSessionMetaExec> list) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Every element is inserted with REPLACE inside one transaction, so a later element
      // conflicting with an earlier one in the same list overwrites it.
      __insertionAdapterOfTaskRecurrenceSessionMetaExec.insert(list);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final int fromSyncstate, final int toSyncState, final String locationId) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __updateStatement.acquire();
    // Parameters are bound in SQL placeholder order, not argument order: toSyncState goes to 1 and
    // fromSyncstate goes to 2.
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, toSyncState);
    _argIndex = 2;
    _stmt.bindLong(_argIndex, fromSyncstate);
    _argIndex = 3;
    // A null locationId is bound as NULL, and in SQL the test locationId = NULL is never true, so
    // a null location matches no rows.
    if (locationId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, locationId);
    }
    // Binding happens before the transaction opens; the shared statement is only executed inside
    // it.
    __db.beginTransaction();
    try {
      // The changed-row count from executeUpdateDelete is dropped; zero matches is not an error.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // The statement is released after endTransaction, inside finally, so the shared slot is
      // freed even when execution throws.
      __updateStatement.release(_stmt);
    }
  }

  @Override
  public List<TaskRecurrenceSessionMetaExec> getAll(final String locationId) {
    // Returns every row for one location, removed rows included, in whatever order SQLite yields;
    // a null locationId returns an empty list because = NULL matches nothing.
    final String _sql = "SELECT * FROM TaskRecurrenceSessionMetaExec WHERE locationId = ?";
    // The pooled query is sized for one argument and must be released, which the finally block
    // does after the cursor closes.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (locationId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, locationId);
    }
    __db.assertNotSuspendingTransaction();
    // false means the cursor is not copied into memory first, and null means no cancellation
    // signal; the cursor stays live until closed below.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column positions are looked up once by name before the loop; getColumnIndexOrThrow fails
      // fast if the table lacks any expected column.
      final int _cursorIndexOfKey = CursorUtil.getColumnIndexOrThrow(_cursor, "key");
      final int _cursorIndexOfTaskRecurrenceSessionKey = CursorUtil.getColumnIndexOrThrow(_cursor, "taskRecurrenceSessionKey");
      final int _cursorIndexOfTaskRecurrenceKey = CursorUtil.getColumnIndexOrThrow(_cursor, "taskRecurrenceKey");
      final int _cursorIndexOfSessionKey = CursorUtil.getColumnIndexOrThrow(_cursor, "sessionKey");
      final int _cursorIndexOfCreatedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "createdDate");
      final int _cursorIndexOfUpdatedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "updatedDate");
      final int _cursorIndexOfCreatedBy = CursorUtil.getColumnIndexOrThrow(_cursor, "createdBy");
      final int _cursorIndexOfLocationId = CursorUtil.getColumnIndexOrThrow(_cursor, "locationId");
      final int _cursorIndexOfIsRemoved = CursorUtil.getColumnIndexOrThrow(_cursor, "isRemoved");
      final int _cursorIndexOfMappedVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "mappedVersion");
      final int _cursorIndexOfSyncState = CursorUtil.getColumnIndexOrThrow(_cursor, "syncState");
      // getCount sizes the list up front, so it holds exactly one entity per result row.
      final List<TaskRecurrenceSessionMetaExec> _result = new ArrayList<TaskRecurrenceSessionMetaExec>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final TaskRecurrenceSessionMetaExec _item;
        final String _tmpKey;
        if (_cursor.isNull(_cursorIndexOfKey)) {
          _tmpKey = null;
        } else {
          _tmpKey = _cursor.getString(_cursorIndexOfKey);
        }
        final String _tmpTaskRecurrenceSessionKey;
        if (_cursor.isNull(_cursorIndexOfTaskRecurrenceSessionKey)) {
          _tmpTaskRecurrenceSessionKey = null;
        } else {
          _tmpTaskRecurrenceSessionKey = _cursor.getString(_cursorIndexOfTaskRecurrenceSessionKey);
        }
        final String _tmpTaskRecurrenceKey;
        if (_cursor.isNull(_cursorIndexOfTaskRecurrenceKey)) {
          _tmpTaskRecurrenceKey = null;
        } else {
          _tmpTaskRecurrenceKey = _cursor.getString(_cursorIndexOfTaskRecurrenceKey);
        }
        final String _tmpSessionKey;
        if (_cursor.isNull(_cursorIndexOfSessionKey)) {
          _tmpSessionKey = null;
        } else {
          _tmpSessionKey = _cursor.getString(_cursorIndexOfSessionKey);
        }
        // The four key columns go through the constructor; every other column is applied
        // afterwards with setters, so those fields hold the constructor's defaults until then.
        _item = new TaskRecurrenceSessionMetaExec(_tmpKey,_tmpTaskRecurrenceSessionKey,_tmpTaskRecurrenceKey,_tmpSessionKey);
        final String _tmp;
        if (_cursor.isNull(_cursorIndexOfCreatedDate)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getString(_cursorIndexOfCreatedDate);
        }
        // The stored string, or null for an SQL NULL, is handed to Converters.toDateTime, the
        // counterpart of fromDateTime used when writing.
        final LocalDateTime _tmpCreatedDate = Converters.INSTANCE.toDateTime(_tmp);
        _item.setCreatedDate(_tmpCreatedDate);
        final String _tmp_1;
        if (_cursor.isNull(_cursorIndexOfUpdatedDate)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getString(_cursorIndexOfUpdatedDate);
        }
        final LocalDateTime _tmpUpdatedDate = Converters.INSTANCE.toDateTime(_tmp_1);
        _item.setUpdatedDate(_tmpUpdatedDate);
        final String _tmpCreatedBy;
        if (_cursor.isNull(_cursorIndexOfCreatedBy)) {
          _tmpCreatedBy = null;
        } else {
          _tmpCreatedBy = _cursor.getString(_cursorIndexOfCreatedBy);
        }
        _item.setCreatedBy(_tmpCreatedBy);
        final String _tmpLocationId;
        if (_cursor.isNull(_cursorIndexOfLocationId)) {
          _tmpLocationId = null;
        } else {
          _tmpLocationId = _cursor.getString(_cursorIndexOfLocationId);
        }
        _item.setLocationId(_tmpLocationId);
        final boolean _tmpIsRemoved;
        final int _tmp_2;
        // isRemoved is read as an int and turned into a boolean by != 0, so 1 or any other nonzero
        // value gives true.
        _tmp_2 = _cursor.getInt(_cursorIndexOfIsRemoved);
        _tmpIsRemoved = _tmp_2 != 0;
        _item.setRemoved(_tmpIsRemoved);
        final Integer _tmpMappedVersion;
        // The isNull check keeps a stored NULL as a null Integer instead of getInt's number.
        if (_cursor.isNull(_cursorIndexOfMappedVersion)) {
          _tmpMappedVersion = null;
        } else {
          _tmpMappedVersion = _cursor.getInt(_cursorIndexOfMappedVersion);
        }
        _item.setMappedVersion(_tmpMappedVersion);
        final int _tmpSyncState;
        // syncState is read straight as an int with no null check, matching the non-null binding
        // on write.
        _tmpSyncState = _cursor.getInt(_cursorIndexOfSyncState);
        _item.setSyncState(_tmpSyncState);
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed and the pooled query released on every path, including when a column
      // lookup throws.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<TaskRecurrenceSessionMetaExec> getBy(final int syncState, final String locationId) {
    final String _sql = "SELECT * FROM TaskRecurrenceSessionMetaExec WHERE syncState=? AND  locationId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    // syncState fills the first placeholder and locationId the second, following their order in
    // the SQL.
    _statement.bindLong(_argIndex, syncState);
    _argIndex = 2;
    if (locationId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, locationId);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfKey = CursorUtil.getColumnIndexOrThrow(_cursor, "key");
      final int _cursorIndexOfTaskRecurrenceSessionKey = CursorUtil.getColumnIndexOrThrow(_cursor, "taskRecurrenceSessionKey");
      final int _cursorIndexOfTaskRecurrenceKey = CursorUtil.getColumnIndexOrThrow(_cursor, "taskRecurrenceKey");
      final int _cursorIndexOfSessionKey = CursorUtil.getColumnIndexOrThrow(_cursor, "sessionKey");
      final int _cursorIndexOfCreatedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "createdDate");
      final int _cursorIndexOfUpdatedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "updatedDate");
      final int _cursorIndexOfCreatedBy = CursorUtil.getColumnIndexOrThrow(_cursor, "createdBy");
      final int _cursorIndexOfLocationId = CursorUtil.getColumnIndexOrThrow(_cursor, "locationId");
      final int _cursorIndexOfIsRemoved = CursorUtil.getColumnIndexOrThrow(_cursor, "isRemoved");
      final int _cursorIndexOfMappedVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "mappedVersion");
      final int _cursorIndexOfSyncState = CursorUtil.getColumnIndexOrThrow(_cursor, "syncState");
      // Rows are mapped one by one, exactly as in getAll; the list keeps cursor order, for which
      // no ORDER BY is given.
      final List<TaskRecurrenceSessionMetaExec> _result = new ArrayList<TaskRecurrenceSessionMetaExec>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final TaskRecurrenceSessionMetaExec _item;
        final String _tmpKey;
        if (_cursor.isNull(_cursorIndexOfKey)) {
          _tmpKey = null;
        } else {
          _tmpKey = _cursor.getString(_cursorIndexOfKey);
        }
        final String _tmpTaskRecurrenceSessionKey;
        if (_cursor.isNull(_cursorIndexOfTaskRecurrenceSessionKey)) {
          _tmpTaskRecurrenceSessionKey = null;
        } else {
          _tmpTaskRecurrenceSessionKey = _cursor.getString(_cursorIndexOfTaskRecurrenceSessionKey);
        }
        final String _tmpTaskRecurrenceKey;
        if (_cursor.isNull(_cursorIndexOfTaskRecurrenceKey)) {
          _tmpTaskRecurrenceKey = null;
        } else {
          _tmpTaskRecurrenceKey = _cursor.getString(_cursorIndexOfTaskRecurrenceKey);
        }
        final String _tmpSessionKey;
        if (_cursor.isNull(_cursorIndexOfSessionKey)) {
          _tmpSessionKey = null;
        } else {
          _tmpSessionKey = _cursor.getString(_cursorIndexOfSessionKey);
        }
        _item = new TaskRecurrenceSessionMetaExec(_tmpKey,_tmpTaskRecurrenceSessionKey,_tmpTaskRecurrenceKey,_tmpSessionKey);
        final String _tmp;
        if (_cursor.isNull(_cursorIndexOfCreatedDate)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getString(_cursorIndexOfCreatedDate);
        }
        final LocalDateTime _tmpCreatedDate = Converters.INSTANCE.toDateTime(_tmp);
        _item.setCreatedDate(_tmpCreatedDate);
        final String _tmp_1;
        if (_cursor.isNull(_cursorIndexOfUpdatedDate)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getString(_cursorIndexOfUpdatedDate);
        }
        final LocalDateTime _tmpUpdatedDate = Converters.INSTANCE.toDateTime(_tmp_1);
        _item.setUpdatedDate(_tmpUpdatedDate);
        final String _tmpCreatedBy;
        if (_cursor.isNull(_cursorIndexOfCreatedBy)) {
          _tmpCreatedBy = null;
        } else {
          _tmpCreatedBy = _cursor.getString(_cursorIndexOfCreatedBy);
        }
        _item.setCreatedBy(_tmpCreatedBy);
        final String _tmpLocationId;
        if (_cursor.isNull(_cursorIndexOfLocationId)) {
          _tmpLocationId = null;
        } else {
          _tmpLocationId = _cursor.getString(_cursorIndexOfLocationId);
        }
        _item.setLocationId(_tmpLocationId);
        final boolean _tmpIsRemoved;
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfIsRemoved);
        _tmpIsRemoved = _tmp_2 != 0;
        _item.setRemoved(_tmpIsRemoved);
        final Integer _tmpMappedVersion;
        if (_cursor.isNull(_cursorIndexOfMappedVersion)) {
          _tmpMappedVersion = null;
        } else {
          _tmpMappedVersion = _cursor.getInt(_cursorIndexOfMappedVersion);
        }
        _item.setMappedVersion(_tmpMappedVersion);
        final int _tmpSyncState;
        _tmpSyncState = _cursor.getInt(_cursorIndexOfSyncState);
        _item.setSyncState(_tmpSyncState);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<TaskRecurrenceSessionMetaExec> getAllForDate(final String locationId,
      final LocalDateTime endOfDate) {
    // The subquery picks, for each taskRecurrenceKey, the greatest UpdatedDate at or before
    // endOfDate within the location. The join then takes the row carrying that date and keeps it
    // only if isRemoved is 0. Example: key R has rows updated 09:00 (active) and 10:00 (removed).
    // With endOfDate after 10:00, the max is 10:00 and that row is removed, so R is left out
    // instead of falling back to 09:00. With endOfDate at 09:30, the 09:00 row is returned. Two
    // rows sharing the max date are both returned.
    final String _sql = "SELECT taskRecurrenceSessionMetaExec.* FROM TaskRecurrenceSessionMetaExec taskRecurrenceSessionMetaExec\n"
            + "    INNER JOIN (\n"
            + "    SELECT taskRecurrenceKey ID, Max(UpdatedDate) as maxdate\n"
            + "    FROM TaskRecurrenceSessionMetaExec\n"
            + "    WHERE LocationId = ? AND UpdatedDate <= DateTime(?)\n"
            + "    GROUP BY taskRecurrenceKey) groupedTaskRecurrenceSessionMetaExec\n"
            + "    ON taskRecurrenceSessionMetaExec.taskRecurrenceKey = groupedTaskRecurrenceSessionMetaExec.ID\n"
            + "    AND taskRecurrenceSessionMetaExec.UpdatedDate = groupedTaskRecurrenceSessionMetaExec.maxdate AND taskRecurrenceSessionMetaExec.isRemoved = 0 AND taskRecurrenceSessionMetaExec.LocationId = ?\n"
            + "    ORDER BY taskRecurrenceSessionMetaExec.createdDate DESC";
    // Three placeholders: locationId at 1 and 3 and the date at 2; the outer location check is
    // needed because the join matches on taskRecurrenceKey alone.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    if (locationId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, locationId);
    }
    _argIndex = 2;
    // endOfDate goes through the same Converters used when writing and is then wrapped by SQLite's
    // DateTime(). A null date binds NULL, DateTime(NULL) is NULL, and no row passes the <= test,
    // giving an empty list.
    final String _tmp = Converters.INSTANCE.fromDateTime(endOfDate);
    if (_tmp == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, _tmp);
    }
    // locationId is bound a second time for the outer LocationId filter; it must be the same value
    // as position 1 for the join to be consistent.
    _argIndex = 3;
    if (locationId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, locationId);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // The outer query selects only taskRecurrenceSessionMetaExec.*, so the same eleven columns
      // exist and the joined ID and maxdate are not read.
      final int _cursorIndexOfKey = CursorUtil.getColumnIndexOrThrow(_cursor, "key");
      final int _cursorIndexOfTaskRecurrenceSessionKey = CursorUtil.getColumnIndexOrThrow(_cursor, "taskRecurrenceSessionKey");
      final int _cursorIndexOfTaskRecurrenceKey = CursorUtil.getColumnIndexOrThrow(_cursor, "taskRecurrenceKey");
      final int _cursorIndexOfSessionKey = CursorUtil.getColumnIndexOrThrow(_cursor, "sessionKey");
      final int _cursorIndexOfCreatedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "createdDate");
      final int _cursorIndexOfUpdatedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "updatedDate");
      final int _cursorIndexOfCreatedBy = CursorUtil.getColumnIndexOrThrow(_cursor, "createdBy");
      final int _cursorIndexOfLocationId = CursorUtil.getColumnIndexOrThrow(_cursor, "locationId");
      final int _cursorIndexOfIsRemoved = CursorUtil.getColumnIndexOrThrow(_cursor, "isRemoved");
      final int _cursorIndexOfMappedVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "mappedVersion");
      final int _cursorIndexOfSyncState = CursorUtil.getColumnIndexOrThrow(_cursor, "syncState");
      // Mapping matches getAll; the list keeps the query's createdDate DESC order.
      final List<TaskRecurrenceSessionMetaExec> _result = new ArrayList<TaskRecurrenceSessionMetaExec>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final TaskRecurrenceSessionMetaExec _item;
        final String _tmpKey;
        if (_cursor.isNull(_cursorIndexOfKey)) {
          _tmpKey = null;
        } else {
          _tmpKey = _cursor.getString(_cursorIndexOfKey);
        }
        final String _tmpTaskRecurrenceSessionKey;
        if (_cursor.isNull(_cursorIndexOfTaskRecurrenceSessionKey)) {
          _tmpTaskRecurrenceSessionKey = null;
        } else {
          _tmpTaskRecurrenceSessionKey = _cursor.getString(_cursorIndexOfTaskRecurrenceSessionKey);
        }
        final String _tmpTaskRecurrenceKey;
        if (_cursor.isNull(_cursorIndexOfTaskRecurrenceKey)) {
          _tmpTaskRecurrenceKey = null;
        } else {
          _tmpTaskRecurrenceKey = _cursor.getString(_cursorIndexOfTaskRecurrenceKey);
        }
        final String _tmpSessionKey;
        if (_cursor.isNull(_cursorIndexOfSessionKey)) {
          _tmpSessionKey = null;
        } else {
          _tmpSessionKey = _cursor.getString(_cursorIndexOfSessionKey);
        }
        _item = new TaskRecurrenceSessionMetaExec(_tmpKey,_tmpTaskRecurrenceSessionKey,_tmpTaskRecurrenceKey,_tmpSessionKey);
        final String _tmp_1;
        if (_cursor.isNull(_cursorIndexOfCreatedDate)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getString(_cursorIndexOfCreatedDate);
        }
        final LocalDateTime _tmpCreatedDate = Converters.INSTANCE.toDateTime(_tmp_1);
        _item.setCreatedDate(_tmpCreatedDate);
        final String _tmp_2;
        if (_cursor.isNull(_cursorIndexOfUpdatedDate)) {
          _tmp_2 = null;
        } else {
          _tmp_2 = _cursor.getString(_cursorIndexOfUpdatedDate);
        }
        final LocalDateTime _tmpUpdatedDate = Converters.INSTANCE.toDateTime(_tmp_2);
        _item.setUpdatedDate(_tmpUpdatedDate);
        final String _tmpCreatedBy;
        if (_cursor.isNull(_cursorIndexOfCreatedBy)) {
          _tmpCreatedBy = null;
        } else {
          _tmpCreatedBy = _cursor.getString(_cursorIndexOfCreatedBy);
        }
        _item.setCreatedBy(_tmpCreatedBy);
        final String _tmpLocationId;
        if (_cursor.isNull(_cursorIndexOfLocationId)) {
          _tmpLocationId = null;
        } else {
          _tmpLocationId = _cursor.getString(_cursorIndexOfLocationId);
        }
        _item.setLocationId(_tmpLocationId);
        final boolean _tmpIsRemoved;
        final int _tmp_3;
        // Same nonzero-is-true conversion as the other readers; the query already keeps only rows
        // with isRemoved = 0, so this reads false for every returned row.
        _tmp_3 = _cursor.getInt(_cursorIndexOfIsRemoved);
        _tmpIsRemoved = _tmp_3 != 0;
        _item.setRemoved(_tmpIsRemoved);
        final Integer _tmpMappedVersion;
        if (_cursor.isNull(_cursorIndexOfMappedVersion)) {
          _tmpMappedVersion = null;
        } else {
          _tmpMappedVersion = _cursor.getInt(_cursorIndexOfMappedVersion);
        }
        _item.setMappedVersion(_tmpMappedVersion);
        final int _tmpSyncState;
        _tmpSyncState = _cursor.getInt(_cursorIndexOfSyncState);
        _item.setSyncState(_tmpSyncState);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns an empty list: this DAO reaches Converters directly through its INSTANCE, so no
   * converter instances need to be supplied to it.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
