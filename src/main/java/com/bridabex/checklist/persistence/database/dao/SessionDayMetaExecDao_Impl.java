/*
 * Stores and reads SessionDayMetaExec rows in a Room-managed SQLite table, mapping the entity's
 * twelve fields to columns in one fixed order. The constructor builds reusable statement helpers
 * on the RoomDatabase it is given: two inserts with different conflict rules, a delete and an
 * update keyed on `key`, and a bulk sync-state update. Every write method runs its helper inside
 * its own transaction and commits only if the helper returns without throwing. The read methods
 * bind their filters into pooled queries, rebuild values row by row from the cursor, and close the
 * cursor and release the query in a finally block.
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
import com.bridabex.checklist.persistence.database.entity.SessionDayMetaExec;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.threeten.bp.LocalDateTime;

/**
 * Implements the abstract DAO. Every method works through the single RoomDatabase held in __db,
 * and the adapters built in the constructor are shared by all later calls.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class SessionDayMetaExecDao_Impl extends SessionDayMetaExecDao {
  // Database used for every transaction, query and statement helper in this class. It is set once
  // in the constructor.
  private final RoomDatabase __db;

  // Insert helper that uses INSERT OR REPLACE. It backs the single-object insert and insertAll, so
  // a row whose `key` already exists is overwritten instead of causing a failure.
  private final EntityInsertionAdapter<SessionDayMetaExec> __insertionAdapterOfSessionDayMetaExec;

  // Insert helper that uses INSERT OR ABORT. Only the varargs insert uses it, so a conflicting row
  // makes that call throw.
  private final EntityInsertionAdapter<SessionDayMetaExec> __insertionAdapterOfSessionDayMetaExec_1;

  // Delete helper that matches rows on `key` alone. No other column affects which row is removed.
  private final EntityDeletionOrUpdateAdapter<SessionDayMetaExec> __deletionAdapterOfSessionDayMetaExec;

  // Update helper that rewrites all twelve columns of the row whose `key` matches the entity's
  // key.
  private final EntityDeletionOrUpdateAdapter<SessionDayMetaExec> __updateAdapterOfSessionDayMetaExec;

  // Reusable compiled statement for the bulk sync-state change. Callers must pair acquire with
  // release, as update(int, int, String) does.
  private final SharedSQLiteStatement __preparedStmtOfUpdate;

  // Builds each helper once per DAO instance, so the SQL text and binding code are not rebuilt on
  // every call.
  public SessionDayMetaExecDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfSessionDayMetaExec = new EntityInsertionAdapter<SessionDayMetaExec>(__db) {
      @Override
      public String createQuery() {
        // Placeholders 1 to 12 follow the column list, and bind below must fill them in exactly
        // that order.
        return "INSERT OR REPLACE INTO `SessionDayMetaExec` (`key`,`sessionDayKey`,`sessionKey`,`day`,`isEnabled`,`createdDate`,`updatedDate`,`createdBy`,`locationId`,`isRemoved`,`mappedVersion`,`syncState`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, SessionDayMetaExec value) {
        // Nullable string columns bind SQL NULL when the getter returns null. The same pattern
        // repeats for the other string fields.
        if (value.getKey() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getKey());
        }
        if (value.getSessionDayKey() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getSessionDayKey());
        }
        if (value.getSessionKey() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getSessionKey());
        }
        // The day value is bound directly with no null branch, so getDay must yield a plain
        // number.
        stmt.bindLong(4, value.getDay());
        final Integer _tmp;
        // isEnabled has three states: null is stored as NULL, true as 1 and false as 0. The read
        // methods reverse this mapping.
        if (value.isEnabled() == null) {
          _tmp = null;
        } else {
          _tmp = value.isEnabled() ? 1 : 0;
        }
        if (_tmp == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindLong(5, _tmp);
        }
        // Timestamps are stored as the string that Converters.fromDateTime returns. When that
        // result is null, the column is set to NULL.
        final String _tmp_1 = Converters.fromDateTime(value.getCreatedDate());
        if (_tmp_1 == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, _tmp_1);
        }
        final String _tmp_2 = Converters.fromDateTime(value.getUpdatedDate());
        if (_tmp_2 == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, _tmp_2);
        }
        if (value.getCreatedBy() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getCreatedBy());
        }
        if (value.getLocationId() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getLocationId());
        }
        // isRemoved is always written as 0 or 1 because it has no null case, unlike isEnabled.
        final int _tmp_3 = value.isRemoved() ? 1 : 0;
        stmt.bindLong(10, _tmp_3);
        if (value.getMappedVersion() == null) {
          stmt.bindNull(11);
        } else {
          // mappedVersion is nullable, so a missing value is stored as NULL rather than 0.
          stmt.bindLong(11, value.getMappedVersion());
        }
        // syncState is written as a plain number, which getBy and update(int, int, String) later
        // match against.
        stmt.bindLong(12, value.getSyncState());
      }
    };
    this.__insertionAdapterOfSessionDayMetaExec_1 = new EntityInsertionAdapter<SessionDayMetaExec>(__db) {
      @Override
      public String createQuery() {
        // The binding is the same as in the REPLACE helper. Only the conflict rule differs: on a
        // duplicate `key` the statement fails and nothing is overwritten.
        return "INSERT OR ABORT INTO `SessionDayMetaExec` (`key`,`sessionDayKey`,`sessionKey`,`day`,`isEnabled`,`createdDate`,`updatedDate`,`createdBy`,`locationId`,`isRemoved`,`mappedVersion`,`syncState`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, SessionDayMetaExec value) {
        if (value.getKey() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getKey());
        }
        if (value.getSessionDayKey() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getSessionDayKey());
        }
        if (value.getSessionKey() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getSessionKey());
        }
        stmt.bindLong(4, value.getDay());
        final Integer _tmp;
        if (value.isEnabled() == null) {
          _tmp = null;
        } else {
          _tmp = value.isEnabled() ? 1 : 0;
        }
        if (_tmp == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindLong(5, _tmp);
        }
        final String _tmp_1 = Converters.fromDateTime(value.getCreatedDate());
        if (_tmp_1 == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, _tmp_1);
        }
        final String _tmp_2 = Converters.fromDateTime(value.getUpdatedDate());
        if (_tmp_2 == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, _tmp_2);
        }
        if (value.getCreatedBy() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getCreatedBy());
        }
        if (value.getLocationId() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getLocationId());
        }
        final int _tmp_3 = value.isRemoved() ? 1 : 0;
        stmt.bindLong(10, _tmp_3);
        if (value.getMappedVersion() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindLong(11, value.getMappedVersion());
        }
        stmt.bindLong(12, value.getSyncState());
      }
    };
    this.__deletionAdapterOfSessionDayMetaExec = new EntityDeletionOrUpdateAdapter<SessionDayMetaExec>(__db) {
      @Override
      public String createQuery() {
        // If the entity's key is null, the WHERE clause becomes `key` = NULL, which SQL never
        // treats as true, so no row is deleted.
        return "DELETE FROM `SessionDayMetaExec` WHERE `key` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, SessionDayMetaExec value) {
        if (value.getKey() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getKey());
        }
      }
    };
    this.__updateAdapterOfSessionDayMetaExec = new EntityDeletionOrUpdateAdapter<SessionDayMetaExec>(__db) {
      @Override
      public String createQuery() {
        // The new key goes to placeholder 1 and the existing key goes to placeholder 13. Because
        // both come from the same getter, the key value itself is never changed.
        return "UPDATE OR ABORT `SessionDayMetaExec` SET `key` = ?,`sessionDayKey` = ?,`sessionKey` = ?,`day` = ?,`isEnabled` = ?,`createdDate` = ?,`updatedDate` = ?,`createdBy` = ?,`locationId` = ?,`isRemoved` = ?,`mappedVersion` = ?,`syncState` = ? WHERE `key` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, SessionDayMetaExec value) {
        if (value.getKey() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getKey());
        }
        if (value.getSessionDayKey() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getSessionDayKey());
        }
        if (value.getSessionKey() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getSessionKey());
        }
        stmt.bindLong(4, value.getDay());
        final Integer _tmp;
        if (value.isEnabled() == null) {
          _tmp = null;
        } else {
          _tmp = value.isEnabled() ? 1 : 0;
        }
        if (_tmp == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindLong(5, _tmp);
        }
        final String _tmp_1 = Converters.fromDateTime(value.getCreatedDate());
        if (_tmp_1 == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, _tmp_1);
        }
        final String _tmp_2 = Converters.fromDateTime(value.getUpdatedDate());
        if (_tmp_2 == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, _tmp_2);
        }
        if (value.getCreatedBy() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getCreatedBy());
        }
        if (value.getLocationId() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getLocationId());
        }
        final int _tmp_3 = value.isRemoved() ? 1 : 0;
        stmt.bindLong(10, _tmp_3);
        if (value.getMappedVersion() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindLong(11, value.getMappedVersion());
        }
        stmt.bindLong(12, value.getSyncState());
        // Binds the WHERE placeholder that picks the target row. As with delete, a null key
        // matches no row.
        if (value.getKey() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getKey());
        }
      }
    };
    this.__preparedStmtOfUpdate = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Placeholder 1 holds the new sync state and placeholder 2 holds the old one. SQLite
        // matches column names without regard to case, so syncstate refers to the syncState
        // column.
        final String _query = "UPDATE SessionDayMetaExec set syncstate=? WHERE syncstate=? AND locationId = ?";
        return _query;
      }
    };
  }

  @Override
  public void insert(final SessionDayMetaExec... obj) {
    // Each write first asserts that no suspending transaction is open, then runs inside its own
    // transaction. If the helper throws, endTransaction runs without a success mark and the work
    // is rolled back.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // With the ABORT helper, one duplicate key among the varargs throws before
      // setTransactionSuccessful, so rows inserted earlier in the same call are rolled back too.
      __insertionAdapterOfSessionDayMetaExec_1.insert(obj);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final SessionDayMetaExec obj) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handle runs the keyed DELETE for this one entity.
      __deletionAdapterOfSessionDayMetaExec.handle(obj);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final SessionDayMetaExec obj) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The entity's fields replace the stored row with the same key. If no row has that key,
      // nothing changes.
      __updateAdapterOfSessionDayMetaExec.handle(obj);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void updateAll(final List<? extends SessionDayMetaExec> list) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Every entity in the list is updated inside one transaction, so an exception partway
      // through rolls back the earlier updates too.
      __updateAdapterOfSessionDayMetaExec.handleMultiple(list);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insert(final SessionDayMetaExec obj) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The REPLACE helper makes this an upsert: inserting an entity whose key already exists
      // replaces the stored row.
      __insertionAdapterOfSessionDayMetaExec.insert(obj);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insertAll(final List<? extends SessionDayMetaExec> list) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Every list element goes through the REPLACE helper inside one transaction, so repeated
      // keys leave the last element's values stored.
      __insertionAdapterOfSessionDayMetaExec.insert(list);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final int fromSyncstate, final int toSyncState, final String locationId) {
    __db.assertNotSuspendingTransaction();
    // The shared statement is acquired before binding. It is released in the finally block even if
    // execution throws, so the next caller can reuse it.
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdate.acquire();
    int _argIndex = 1;
    // toSyncState is bound first because its placeholder is in the SET clause, which comes before
    // the WHERE clause's placeholders.
    _stmt.bindLong(_argIndex, toSyncState);
    _argIndex = 2;
    _stmt.bindLong(_argIndex, fromSyncstate);
    _argIndex = 3;
    // With a null locationId the WHERE test is `locationId = NULL`, which matches nothing, so no
    // row changes.
    if (locationId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, locationId);
    }
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdate.release(_stmt);
    }
  }

  @Override
  public List<SessionDayMetaExec> getAll(final String locationId) {
    final String _sql = "SELECT * FROM SessionDayMetaExec WHERE locationId = ?";
    // Gets a pooled query sized for one argument. It must be released in the finally block so it
    // can be reused.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (locationId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, locationId);
    }
    __db.assertNotSuspendingTransaction();
    // Runs the query without a cancellation signal.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column positions are looked up once by name before the loop. If any column is missing,
      // this throws before any row is read.
      final int _cursorIndexOfKey = CursorUtil.getColumnIndexOrThrow(_cursor, "key");
      final int _cursorIndexOfSessionDayKey = CursorUtil.getColumnIndexOrThrow(_cursor, "sessionDayKey");
      final int _cursorIndexOfSessionKey = CursorUtil.getColumnIndexOrThrow(_cursor, "sessionKey");
      final int _cursorIndexOfDay = CursorUtil.getColumnIndexOrThrow(_cursor, "day");
      final int _cursorIndexOfIsEnabled = CursorUtil.getColumnIndexOrThrow(_cursor, "isEnabled");
      final int _cursorIndexOfCreatedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "createdDate");
      final int _cursorIndexOfUpdatedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "updatedDate");
      final int _cursorIndexOfCreatedBy = CursorUtil.getColumnIndexOrThrow(_cursor, "createdBy");
      final int _cursorIndexOfLocationId = CursorUtil.getColumnIndexOrThrow(_cursor, "locationId");
      final int _cursorIndexOfIsRemoved = CursorUtil.getColumnIndexOrThrow(_cursor, "isRemoved");
      final int _cursorIndexOfMappedVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "mappedVersion");
      final int _cursorIndexOfSyncState = CursorUtil.getColumnIndexOrThrow(_cursor, "syncState");
      // The list is sized from the row count up front, so it does not have to grow while rows are
      // added.
      final List<SessionDayMetaExec> _result = new ArrayList<SessionDayMetaExec>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final SessionDayMetaExec _item;
        final String _tmpKey;
        if (_cursor.isNull(_cursorIndexOfKey)) {
          _tmpKey = null;
        } else {
          _tmpKey = _cursor.getString(_cursorIndexOfKey);
        }
        final String _tmpSessionDayKey;
        if (_cursor.isNull(_cursorIndexOfSessionDayKey)) {
          _tmpSessionDayKey = null;
        } else {
          _tmpSessionDayKey = _cursor.getString(_cursorIndexOfSessionDayKey);
        }
        final String _tmpSessionKey;
        if (_cursor.isNull(_cursorIndexOfSessionKey)) {
          _tmpSessionKey = null;
        } else {
          _tmpSessionKey = _cursor.getString(_cursorIndexOfSessionKey);
        }
        final int _tmpDay;
        _tmpDay = _cursor.getInt(_cursorIndexOfDay);
        final Boolean _tmpIsEnabled;
        final Integer _tmp;
        if (_cursor.isNull(_cursorIndexOfIsEnabled)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getInt(_cursorIndexOfIsEnabled);
        }
        // Reverses the three-state isEnabled storage: NULL becomes null, 0 becomes false and any
        // other number becomes true, so a stored 2 reads back as true.
        _tmpIsEnabled = _tmp == null ? null : _tmp != 0;
        // The constructor takes only the first five values. The remaining columns are set through
        // setters below.
        _item = new SessionDayMetaExec(_tmpKey,_tmpSessionDayKey,_tmpSessionKey,_tmpDay,_tmpIsEnabled);
        final String _tmp_1;
        if (_cursor.isNull(_cursorIndexOfCreatedDate)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getString(_cursorIndexOfCreatedDate);
        }
        final LocalDateTime _tmpCreatedDate;
        // The stored text, or null, is turned back into a LocalDateTime by Converters.toDateTime,
        // the reverse of the mapping used when writing.
        _tmpCreatedDate = Converters.toDateTime(_tmp_1);
        _item.setCreatedDate(_tmpCreatedDate);
        final String _tmp_2;
        if (_cursor.isNull(_cursorIndexOfUpdatedDate)) {
          _tmp_2 = null;
        } else {
          _tmp_2 = _cursor.getString(_cursorIndexOfUpdatedDate);
        }
        final LocalDateTime _tmpUpdatedDate;
        _tmpUpdatedDate = Converters.toDateTime(_tmp_2);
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
        _tmp_3 = _cursor.getInt(_cursorIndexOfIsRemoved);
        // Any nonzero stored value reads back as removed.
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
      // The cursor is closed before the query goes back to the pool. This runs whether the loop
      // finishes or throws.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<SessionDayMetaExec> getBy(final int syncState, final String locationId) {
    final String _sql = "SELECT * FROM SessionDayMetaExec WHERE syncState=? AND  locationId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    // syncState fills placeholder 1 and locationId fills placeholder 2, matching their order in
    // the WHERE clause.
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
      final int _cursorIndexOfSessionDayKey = CursorUtil.getColumnIndexOrThrow(_cursor, "sessionDayKey");
      final int _cursorIndexOfSessionKey = CursorUtil.getColumnIndexOrThrow(_cursor, "sessionKey");
      final int _cursorIndexOfDay = CursorUtil.getColumnIndexOrThrow(_cursor, "day");
      final int _cursorIndexOfIsEnabled = CursorUtil.getColumnIndexOrThrow(_cursor, "isEnabled");
      final int _cursorIndexOfCreatedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "createdDate");
      final int _cursorIndexOfUpdatedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "updatedDate");
      final int _cursorIndexOfCreatedBy = CursorUtil.getColumnIndexOrThrow(_cursor, "createdBy");
      final int _cursorIndexOfLocationId = CursorUtil.getColumnIndexOrThrow(_cursor, "locationId");
      final int _cursorIndexOfIsRemoved = CursorUtil.getColumnIndexOrThrow(_cursor, "isRemoved");
      final int _cursorIndexOfMappedVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "mappedVersion");
      final int _cursorIndexOfSyncState = CursorUtil.getColumnIndexOrThrow(_cursor, "syncState");
      // The rows are rebuilt the same way as in getAll, so a column change has to be made in both
      // loops.
      final List<SessionDayMetaExec> _result = new ArrayList<SessionDayMetaExec>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final SessionDayMetaExec _item;
        final String _tmpKey;
        if (_cursor.isNull(_cursorIndexOfKey)) {
          _tmpKey = null;
        } else {
          _tmpKey = _cursor.getString(_cursorIndexOfKey);
        }
        final String _tmpSessionDayKey;
        if (_cursor.isNull(_cursorIndexOfSessionDayKey)) {
          _tmpSessionDayKey = null;
        } else {
          _tmpSessionDayKey = _cursor.getString(_cursorIndexOfSessionDayKey);
        }
        final String _tmpSessionKey;
        if (_cursor.isNull(_cursorIndexOfSessionKey)) {
          _tmpSessionKey = null;
        } else {
          _tmpSessionKey = _cursor.getString(_cursorIndexOfSessionKey);
        }
        final int _tmpDay;
        _tmpDay = _cursor.getInt(_cursorIndexOfDay);
        final Boolean _tmpIsEnabled;
        final Integer _tmp;
        if (_cursor.isNull(_cursorIndexOfIsEnabled)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getInt(_cursorIndexOfIsEnabled);
        }
        // The same three-state isEnabled mapping as in getAll.
        _tmpIsEnabled = _tmp == null ? null : _tmp != 0;
        _item = new SessionDayMetaExec(_tmpKey,_tmpSessionDayKey,_tmpSessionKey,_tmpDay,_tmpIsEnabled);
        final String _tmp_1;
        if (_cursor.isNull(_cursorIndexOfCreatedDate)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getString(_cursorIndexOfCreatedDate);
        }
        final LocalDateTime _tmpCreatedDate;
        _tmpCreatedDate = Converters.toDateTime(_tmp_1);
        _item.setCreatedDate(_tmpCreatedDate);
        final String _tmp_2;
        if (_cursor.isNull(_cursorIndexOfUpdatedDate)) {
          _tmp_2 = null;
        } else {
          _tmp_2 = _cursor.getString(_cursorIndexOfUpdatedDate);
        }
        final LocalDateTime _tmpUpdatedDate;
        _tmpUpdatedDate = Converters.toDateTime(_tmp_2);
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
      // Rows come back in whatever order SQLite returns them, because the query has no ORDER BY.
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<String> getAllSessionKeysForDate(final String locationId, final int day,
      final LocalDateTime endOfDate) {
    final String _sql = "SELECT sessionDayMetaExec.sessionKey FROM SessionDayMetaExec sessionDayMetaExec\nINNER JOIN (\n    SELECT sessionDayKey ID, Max(UpdatedDate) as maxdate\n    FROM SessionDayMetaExec\n    WHERE LocationId = ? AND UpdatedDate <= DateTime(?)\n    GROUP BY sessionDayKey) groupedSessionDayMetaExec\nON sessionDayMetaExec.sessionDayKey = groupedSessionDayMetaExec.ID\nAND sessionDayMetaExec.UpdatedDate = groupedSessionDayMetaExec.maxdate AND sessionDayMetaExec.day = ? AND sessionDayMetaExec.isRemoved = 0 AND sessionDayMetaExec.isEnabled = 1 AND sessionDayMetaExec.LocationId = ?\nORDER BY sessionDayMetaExec.createdDate DESC";
    // The query uses four placeholders. locationId fills two of them, once in the subquery and
    // once in the outer join.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 4);
    int _argIndex = 1;
    if (locationId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, locationId);
    }
    _argIndex = 2;
    // The cutoff is bound in the same text form that Converters gives stored timestamps. The SQL
    // passes it through DateTime before comparing it with UpdatedDate.
    final String _tmp = Converters.fromDateTime(endOfDate);
    if (_tmp == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, _tmp);
    }
    _argIndex = 3;
    // The day is bound third because its placeholder sits in the outer ON clause, after the two
    // subquery placeholders.
    _statement.bindLong(_argIndex, day);
    _argIndex = 4;
    // locationId is bound again for the outer filter, so only rows at the requested location are
    // kept after the join.
    if (locationId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, locationId);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Only sessionKey is selected, so each row is read from column 0. If several rows share the
      // latest UpdatedDate for a sessionDayKey, each of them adds an entry.
      final List<String> _result = new ArrayList<String>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final String _item;
        if (_cursor.isNull(0)) {
          _item = null;
        } else {
          _item = _cursor.getString(0);
        }
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  public static List<Class<?>> getRequiredConverters() {
    // Returns an empty list because this class calls Converters through its static methods.
    return Collections.emptyList();
  }
}
