/*
 * Reads and writes rows of the checklistTagMetaExecs table for ChecklistTagMetaExecDao on top of a
 * RoomDatabase. The constructor builds four entity adapters and one shared statement that the
 * write methods reuse, and each adapter pairs SQL text with a routine that binds a
 * ChecklistTagMetaExec's columns by position. Every public method first asserts it is not inside a
 * suspending transaction, then does its work between beginTransaction and endTransaction, marking
 * success only after the work finishes so any exception rolls the change back. The three read
 * methods bind their arguments to a RoomSQLiteQuery, copy each cursor row into a new entity, and
 * close the cursor and release the query in finally blocks.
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
import com.bridabex.checklist.persistence.database.entity.ChecklistTagMetaExec;

import java.util.ArrayList;
import java.util.List;

import org.threeten.bp.LocalDateTime;

/**
 * Each of the nine columns read or written here maps one-to-one to an entity property; dates pass
 * through Converters as strings and isRemoved is stored as the integer 1 or 0.
 */
public final class ChecklistTagMetaExecDao_Impl extends ChecklistTagMetaExecDao {
  private final RoomDatabase __db;

  /**
   * Used by the single-object insert and by insertAll: with INSERT OR REPLACE, a row that breaks a
   * uniqueness constraint replaces the stored row instead of failing.
   */
  private final EntityInsertionAdapter<ChecklistTagMetaExec> __insertionAdapterOfChecklistTagMetaExec;

  /**
   * Used only by the varargs insert: INSERT OR ABORT makes a conflicting row throw, and because
   * setTransactionSuccessful is then skipped, rows inserted earlier in the same call are rolled
   * back too.
   */
  private final EntityInsertionAdapter<ChecklistTagMetaExec> __insertionAdapterOfChecklistTagMetaExec_1;

  /**
   * Deletes by key alone; none of the other fields of the passed object are bound.
   */
  private final EntityDeletionOrUpdateAdapter<ChecklistTagMetaExec> __deletionAdapterOfChecklistTagMetaExec;

  /**
   * Rewrites all nine columns of the row matched by the object's current key.
   */
  private final EntityDeletionOrUpdateAdapter<ChecklistTagMetaExec> __updateAdapterOfChecklistTagMetaExec;

  /**
   * Bulk sync-state change for one location, reused across calls through acquire and release.
   */
  private final SharedSQLiteStatement __preparedStmtOfUpdate;

  /**
   * Only wires the adapters and the shared statement to __db; SQL comes from each createQuery and
   * values from each bind when an adapter runs.
   */
  public ChecklistTagMetaExecDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfChecklistTagMetaExec = new EntityInsertionAdapter<ChecklistTagMetaExec>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `checklistTagMetaExecs` (`key`,`checklistMetaExecKey`,`tag`,`createdDate`,`updatedDate`,`createdBy`,`locationId`,`isRemoved`,`syncState`) VALUES (?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ChecklistTagMetaExec value) {
        // Placeholders 1 to 9 follow the column list in createQuery, so reordering either side
        // without the other would put values in the wrong columns.
        if (value.getKey() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getKey());
        }
        if (value.getChecklistMetaExecKey() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getChecklistMetaExecKey());
        }
        if (value.getTag() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getTag());
        }
        final String _tmp;
        // Dates are stored as the string Converters.fromDateTime returns, and a null result is
        // written as SQL NULL.
        _tmp = Converters.fromDateTime(value.getCreatedDate());
        if (_tmp == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, _tmp);
        }
        final String _tmp_1;
        _tmp_1 = Converters.fromDateTime(value.getUpdatedDate());
        if (_tmp_1 == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, _tmp_1);
        }
        if (value.getCreatedBy() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getCreatedBy());
        }
        if (value.getLocationId() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getLocationId());
        }
        final int _tmp_2;
        // SQLite has no boolean type, so true is stored as 1 and false as 0; the readers below
        // treat any nonzero value as true.
        _tmp_2 = value.isRemoved() ? 1 : 0;
        stmt.bindLong(8, _tmp_2);
        // syncState is an int widened to long by bindLong and is always bound, never NULL.
        stmt.bindLong(9, value.getSyncState());
      }
    };
    this.__insertionAdapterOfChecklistTagMetaExec_1 = new EntityInsertionAdapter<ChecklistTagMetaExec>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR ABORT INTO `checklistTagMetaExecs` (`key`,`checklistMetaExecKey`,`tag`,`createdDate`,`updatedDate`,`createdBy`,`locationId`,`isRemoved`,`syncState`) VALUES (?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ChecklistTagMetaExec value) {
        // Same binding as the REPLACE adapter above; only the conflict clause in createQuery
        // differs.
        if (value.getKey() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getKey());
        }
        if (value.getChecklistMetaExecKey() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getChecklistMetaExecKey());
        }
        if (value.getTag() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getTag());
        }
        final String _tmp;
        _tmp = Converters.fromDateTime(value.getCreatedDate());
        if (_tmp == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, _tmp);
        }
        final String _tmp_1;
        _tmp_1 = Converters.fromDateTime(value.getUpdatedDate());
        if (_tmp_1 == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, _tmp_1);
        }
        if (value.getCreatedBy() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getCreatedBy());
        }
        if (value.getLocationId() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getLocationId());
        }
        final int _tmp_2;
        _tmp_2 = value.isRemoved() ? 1 : 0;
        stmt.bindLong(8, _tmp_2);
        stmt.bindLong(9, value.getSyncState());
      }
    };
    this.__deletionAdapterOfChecklistTagMetaExec = new EntityDeletionOrUpdateAdapter<ChecklistTagMetaExec>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `checklistTagMetaExecs` WHERE `key` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ChecklistTagMetaExec value) {
        // A null key binds NULL, and `key = NULL` is never true in SQL, so such an object deletes
        // nothing.
        if (value.getKey() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getKey());
        }
      }
    };
    this.__updateAdapterOfChecklistTagMetaExec = new EntityDeletionOrUpdateAdapter<ChecklistTagMetaExec>(__db) {
      @Override
      public String createQuery() {
        // OR ABORT throws if the new values break a constraint, and the calling method's
        // transaction then ends without commit.
        return "UPDATE OR ABORT `checklistTagMetaExecs` SET `key` = ?,`checklistMetaExecKey` = ?,`tag` = ?,`createdDate` = ?,`updatedDate` = ?,`createdBy` = ?,`locationId` = ?,`isRemoved` = ?,`syncState` = ? WHERE `key` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ChecklistTagMetaExec value) {
        if (value.getKey() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getKey());
        }
        if (value.getChecklistMetaExecKey() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getChecklistMetaExecKey());
        }
        if (value.getTag() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getTag());
        }
        final String _tmp;
        _tmp = Converters.fromDateTime(value.getCreatedDate());
        if (_tmp == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, _tmp);
        }
        final String _tmp_1;
        _tmp_1 = Converters.fromDateTime(value.getUpdatedDate());
        if (_tmp_1 == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, _tmp_1);
        }
        if (value.getCreatedBy() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getCreatedBy());
        }
        if (value.getLocationId() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getLocationId());
        }
        final int _tmp_2;
        _tmp_2 = value.isRemoved() ? 1 : 0;
        stmt.bindLong(8, _tmp_2);
        stmt.bindLong(9, value.getSyncState());
        // The WHERE key in slot 10 comes from the same getKey() as slot 1, so the row keeps its
        // key; a key not in the table matches nothing and raises no error.
        if (value.getKey() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getKey());
        }
      }
    };
    this.__preparedStmtOfUpdate = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // The names syncstate and locationId differ in case from the entity columns, but SQLite
        // identifiers are case-insensitive, so they resolve to the same columns.
        final String _query = "UPDATE checklistTagMetaExecs set syncstate=? WHERE syncstate=? AND locationId = ?";
        return _query;
      }
    };
  }

  @Override
  public void insert(final ChecklistTagMetaExec obj) {
    // The assertion comes before beginTransaction so a call from inside a suspending transaction
    // fails before any write starts.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Uses the REPLACE adapter, so an object that conflicts with a stored row overwrites it
      // instead of throwing.
      __insertionAdapterOfChecklistTagMetaExec.insert(obj);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insert(final ChecklistTagMetaExec... obj) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Unlike the single-object insert, this uses the ABORT adapter: a conflict throws and the
      // whole batch rolls back, so inserting A and B where B conflicts leaves neither stored.
      __insertionAdapterOfChecklistTagMetaExec_1.insert(obj);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insertAll(final List<? extends ChecklistTagMetaExec> list) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // All rows share one transaction and use REPLACE, so conflicts overwrite; an empty list
      // inserts nothing.
      __insertionAdapterOfChecklistTagMetaExec.insert(list);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final ChecklistTagMetaExec obj) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handle binds only the key and runs the DELETE once; the count of deleted rows is
      // discarded.
      __deletionAdapterOfChecklistTagMetaExec.handle(obj);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final ChecklistTagMetaExec obj) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // An object whose key matches no row leaves the table unchanged and does not throw.
      __updateAdapterOfChecklistTagMetaExec.handle(obj);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void updateAll(final List<? extends ChecklistTagMetaExec> list) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handleMultiple runs the UPDATE once per element inside this one transaction, so an
      // exception on any element undoes the earlier ones too.
      __updateAdapterOfChecklistTagMetaExec.handleMultiple(list);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final int fromSyncstate, final int toSyncState, final String locationId) {
    __db.assertNotSuspendingTransaction();
    // The shared statement must be released after use, which the finally block does even when the
    // update throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdate.acquire();
    int _argIndex = 1;
    // Parameter order differs from placeholder order: slot 1 is the SET value (toSyncState) and
    // slot 2 the WHERE filter (fromSyncstate). For example, update(0, 2, "A") changes every row at
    // location A whose syncstate is 0 to 2 and leaves rows in other states alone.
    _stmt.bindLong(_argIndex, toSyncState);
    _argIndex = 2;
    _stmt.bindLong(_argIndex, fromSyncstate);
    _argIndex = 3;
    // A null locationId binds NULL, which `locationId = ?` never matches, so nothing changes.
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
      // Released after endTransaction, on both the success and exception paths, so the statement
      // is never left acquired.
      __preparedStmtOfUpdate.release(_stmt);
    }
  }

  @Override
  public ChecklistTagMetaExec get(final String checklistTagMetaExecKey, final String locationId) {
    // Both the key and the location must match; if several rows match, moveToFirst keeps only the
    // first one the query returns.
    final String _sql = "SELECT * FROM checklistTagMetaExecs WHERE `key` = ?  AND locationId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (checklistTagMetaExecKey == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, checklistTagMetaExecKey);
    }
    _argIndex = 2;
    if (locationId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, locationId);
    }
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
      try {
        // Column positions are looked up by name once before any row is read;
        // getColumnIndexOrThrow throws if the result lacks a column, so renaming a table column
        // without changing these names breaks the read.
        final int _cursorIndexOfKey = CursorUtil.getColumnIndexOrThrow(_cursor, "key");
        final int _cursorIndexOfChecklistMetaExecKey = CursorUtil.getColumnIndexOrThrow(_cursor, "checklistMetaExecKey");
        final int _cursorIndexOfTag = CursorUtil.getColumnIndexOrThrow(_cursor, "tag");
        final int _cursorIndexOfCreatedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "createdDate");
        final int _cursorIndexOfUpdatedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "updatedDate");
        final int _cursorIndexOfCreatedBy = CursorUtil.getColumnIndexOrThrow(_cursor, "createdBy");
        final int _cursorIndexOfLocationId = CursorUtil.getColumnIndexOrThrow(_cursor, "locationId");
        final int _cursorIndexOfRemoved = CursorUtil.getColumnIndexOrThrow(_cursor, "isRemoved");
        final int _cursorIndexOfSyncState = CursorUtil.getColumnIndexOrThrow(_cursor, "syncState");
        final ChecklistTagMetaExec _result;
        // An empty result yields null rather than an exception, so callers must check for null.
        if(_cursor.moveToFirst()) {
          _result = new ChecklistTagMetaExec();
          final String _tmpKey;
          _tmpKey = _cursor.getString(_cursorIndexOfKey);
          _result.setKey(_tmpKey);
          final String _tmpChecklistMetaExecKey;
          _tmpChecklistMetaExecKey = _cursor.getString(_cursorIndexOfChecklistMetaExecKey);
          _result.setChecklistMetaExecKey(_tmpChecklistMetaExecKey);
          final String _tmpTag;
          _tmpTag = _cursor.getString(_cursorIndexOfTag);
          _result.setTag(_tmpTag);
          final LocalDateTime _tmpCreatedDate;
          final String _tmp;
          _tmp = _cursor.getString(_cursorIndexOfCreatedDate);
          // Stored date strings go back through Converters.toDateTime, the reverse of the
          // conversion used when binding.
          _tmpCreatedDate = Converters.toDateTime(_tmp);
          _result.setCreatedDate(_tmpCreatedDate);
          final LocalDateTime _tmpUpdatedDate;
          final String _tmp_1;
          _tmp_1 = _cursor.getString(_cursorIndexOfUpdatedDate);
          _tmpUpdatedDate = Converters.toDateTime(_tmp_1);
          _result.setUpdatedDate(_tmpUpdatedDate);
          final String _tmpCreatedBy;
          _tmpCreatedBy = _cursor.getString(_cursorIndexOfCreatedBy);
          _result.setCreatedBy(_tmpCreatedBy);
          final String _tmpLocationId;
          _tmpLocationId = _cursor.getString(_cursorIndexOfLocationId);
          _result.setLocationId(_tmpLocationId);
          final boolean _tmpIsRemoved;
          final int _tmp_2;
          _tmp_2 = _cursor.getInt(_cursorIndexOfRemoved);
          // Any nonzero integer reads as true, matching the 1 written on insert.
          _tmpIsRemoved = _tmp_2 != 0;
          _result.setRemoved(_tmpIsRemoved);
          final int _tmpSyncState;
          _tmpSyncState = _cursor.getInt(_cursorIndexOfSyncState);
          _result.setSyncState(_tmpSyncState);
        } else {
          _result = null;
        }
        // Marked successful before returning, so the outer finally commits; the inner finally has
        // already closed the cursor and released the query by then.
        __db.setTransactionSuccessful();
        return _result;
      } finally {
        _cursor.close();
        _statement.release();
      }
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<ChecklistTagMetaExec> getLatestTagsMetaExec(final String checklistMetaExecKey,
      final String locationId, final LocalDateTime date) {
    // The subquery finds, for this checklistMetaExecKey and location, the greatest UpdatedDate not
    // later than date; the outer query returns every row of that key whose UpdatedDate equals it,
    // that is not removed and that has the same location, newest createdDate first. With rows x
    // and y updated at 10:00 and z at 09:00, date 11:00 returns x and y, and date 09:30 returns
    // only z. The maximum is taken before the isRemoved filter, so if the latest rows are all
    // removed the result is empty rather than older rows.
    final String _sql = "select me.* from checklistTagMetaExecs me\ninner join (\n    select checklistMetaExecKey ID, Max(UpdatedDate) as maxdate\n    from checklistTagMetaExecs \n    where LocationId = ?\n  AND checklistMetaExecKey =?  and UpdatedDate <= DateTime(?)    group by checklistMetaExecKey) gme\non me.checklistMetaExecKey = gme.ID\nand me.UpdatedDate = gme.maxdate AND me.isRemoved = 0 AND me.LocationId = ? ORDER BY me.createdDate DESC\n";
    // Four placeholders: location, key, date, and the location again for the outer filter.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 4);
    int _argIndex = 1;
    if (locationId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, locationId);
    }
    _argIndex = 2;
    if (checklistMetaExecKey == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, checklistMetaExecKey);
    }
    // The date is bound as a string, and the query compares UpdatedDate with whatever SQLite's
    // DateTime() makes of that string.
    _argIndex = 3;
    final String _tmp;
    _tmp = Converters.fromDateTime(date);
    if (_tmp == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, _tmp);
    }
    // Slot 4 repeats locationId for the outer query's LocationId filter, so both halves of the
    // join are limited to the same location.
    _argIndex = 4;
    if (locationId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, locationId);
    }
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
      try {
        final int _cursorIndexOfKey = CursorUtil.getColumnIndexOrThrow(_cursor, "key");
        final int _cursorIndexOfChecklistMetaExecKey = CursorUtil.getColumnIndexOrThrow(_cursor, "checklistMetaExecKey");
        final int _cursorIndexOfTag = CursorUtil.getColumnIndexOrThrow(_cursor, "tag");
        final int _cursorIndexOfCreatedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "createdDate");
        final int _cursorIndexOfUpdatedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "updatedDate");
        final int _cursorIndexOfCreatedBy = CursorUtil.getColumnIndexOrThrow(_cursor, "createdBy");
        final int _cursorIndexOfLocationId = CursorUtil.getColumnIndexOrThrow(_cursor, "locationId");
        final int _cursorIndexOfRemoved = CursorUtil.getColumnIndexOrThrow(_cursor, "isRemoved");
        final int _cursorIndexOfSyncState = CursorUtil.getColumnIndexOrThrow(_cursor, "syncState");
        // The list is sized from getCount; no match gives an empty list, never null.
        final List<ChecklistTagMetaExec> _result = new ArrayList<ChecklistTagMetaExec>(_cursor.getCount());
        // moveToNext from the initial position visits each row in ORDER BY sequence, and the list
        // keeps that order.
        while(_cursor.moveToNext()) {
          final ChecklistTagMetaExec _item;
          _item = new ChecklistTagMetaExec();
          final String _tmpKey;
          _tmpKey = _cursor.getString(_cursorIndexOfKey);
          _item.setKey(_tmpKey);
          final String _tmpChecklistMetaExecKey;
          _tmpChecklistMetaExecKey = _cursor.getString(_cursorIndexOfChecklistMetaExecKey);
          _item.setChecklistMetaExecKey(_tmpChecklistMetaExecKey);
          final String _tmpTag;
          _tmpTag = _cursor.getString(_cursorIndexOfTag);
          _item.setTag(_tmpTag);
          final LocalDateTime _tmpCreatedDate;
          final String _tmp_1;
          _tmp_1 = _cursor.getString(_cursorIndexOfCreatedDate);
          _tmpCreatedDate = Converters.toDateTime(_tmp_1);
          _item.setCreatedDate(_tmpCreatedDate);
          final LocalDateTime _tmpUpdatedDate;
          final String _tmp_2;
          _tmp_2 = _cursor.getString(_cursorIndexOfUpdatedDate);
          _tmpUpdatedDate = Converters.toDateTime(_tmp_2);
          _item.setUpdatedDate(_tmpUpdatedDate);
          final String _tmpCreatedBy;
          _tmpCreatedBy = _cursor.getString(_cursorIndexOfCreatedBy);
          _item.setCreatedBy(_tmpCreatedBy);
          final String _tmpLocationId;
          _tmpLocationId = _cursor.getString(_cursorIndexOfLocationId);
          _item.setLocationId(_tmpLocationId);
          final boolean _tmpIsRemoved;
          final int _tmp_3;
          _tmp_3 = _cursor.getInt(_cursorIndexOfRemoved);
          _tmpIsRemoved = _tmp_3 != 0;
          _item.setRemoved(_tmpIsRemoved);
          final int _tmpSyncState;
          _tmpSyncState = _cursor.getInt(_cursorIndexOfSyncState);
          _item.setSyncState(_tmpSyncState);
          _result.add(_item);
        }
        __db.setTransactionSuccessful();
        return _result;
      } finally {
        _cursor.close();
        _statement.release();
      }
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<ChecklistTagMetaExec> getBy(final int syncState, final String locationId) {
    // Returns every row in the given sync state at one location; with no ORDER BY, the query sets
    // no list order.
    final String _sql = "SELECT * FROM checklistTagMetaExecs WHERE syncState=? AND  locationId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    // syncState is bound as a number and cannot be null, while a null locationId binds NULL and
    // matches no rows.
    _statement.bindLong(_argIndex, syncState);
    _argIndex = 2;
    if (locationId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, locationId);
    }
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
      try {
        final int _cursorIndexOfKey = CursorUtil.getColumnIndexOrThrow(_cursor, "key");
        final int _cursorIndexOfChecklistMetaExecKey = CursorUtil.getColumnIndexOrThrow(_cursor, "checklistMetaExecKey");
        final int _cursorIndexOfTag = CursorUtil.getColumnIndexOrThrow(_cursor, "tag");
        final int _cursorIndexOfCreatedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "createdDate");
        final int _cursorIndexOfUpdatedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "updatedDate");
        final int _cursorIndexOfCreatedBy = CursorUtil.getColumnIndexOrThrow(_cursor, "createdBy");
        final int _cursorIndexOfLocationId = CursorUtil.getColumnIndexOrThrow(_cursor, "locationId");
        final int _cursorIndexOfRemoved = CursorUtil.getColumnIndexOrThrow(_cursor, "isRemoved");
        final int _cursorIndexOfSyncState = CursorUtil.getColumnIndexOrThrow(_cursor, "syncState");
        // No match gives an empty list, not null.
        final List<ChecklistTagMetaExec> _result = new ArrayList<ChecklistTagMetaExec>(_cursor.getCount());
        while(_cursor.moveToNext()) {
          final ChecklistTagMetaExec _item;
          _item = new ChecklistTagMetaExec();
          final String _tmpKey;
          _tmpKey = _cursor.getString(_cursorIndexOfKey);
          _item.setKey(_tmpKey);
          final String _tmpChecklistMetaExecKey;
          _tmpChecklistMetaExecKey = _cursor.getString(_cursorIndexOfChecklistMetaExecKey);
          _item.setChecklistMetaExecKey(_tmpChecklistMetaExecKey);
          final String _tmpTag;
          _tmpTag = _cursor.getString(_cursorIndexOfTag);
          _item.setTag(_tmpTag);
          final LocalDateTime _tmpCreatedDate;
          final String _tmp;
          _tmp = _cursor.getString(_cursorIndexOfCreatedDate);
          _tmpCreatedDate = Converters.toDateTime(_tmp);
          _item.setCreatedDate(_tmpCreatedDate);
          final LocalDateTime _tmpUpdatedDate;
          final String _tmp_1;
          _tmp_1 = _cursor.getString(_cursorIndexOfUpdatedDate);
          _tmpUpdatedDate = Converters.toDateTime(_tmp_1);
          _item.setUpdatedDate(_tmpUpdatedDate);
          final String _tmpCreatedBy;
          _tmpCreatedBy = _cursor.getString(_cursorIndexOfCreatedBy);
          _item.setCreatedBy(_tmpCreatedBy);
          final String _tmpLocationId;
          _tmpLocationId = _cursor.getString(_cursorIndexOfLocationId);
          _item.setLocationId(_tmpLocationId);
          final boolean _tmpIsRemoved;
          final int _tmp_2;
          _tmp_2 = _cursor.getInt(_cursorIndexOfRemoved);
          _tmpIsRemoved = _tmp_2 != 0;
          _item.setRemoved(_tmpIsRemoved);
          final int _tmpSyncState;
          _tmpSyncState = _cursor.getInt(_cursorIndexOfSyncState);
          _item.setSyncState(_tmpSyncState);
          _result.add(_item);
        }
        // Success is set only after all rows are copied, so a failure in a converter or setter
        // ends the transaction without a commit.
        __db.setTransactionSuccessful();
        return _result;
      } finally {
        _cursor.close();
        _statement.release();
      }
    } finally {
      __db.endTransaction();
    }
  }
}
