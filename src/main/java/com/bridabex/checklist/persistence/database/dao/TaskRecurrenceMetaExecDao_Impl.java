/*
 * Stores and loads TaskRecurrenceMetaExec entities in the TaskRecurrenceMetaExec SQLite table
 * through Room. The constructor prepares two insertion adapters (one replaces a row on a key
 * conflict, the other aborts), a delete adapter keyed on `key`, an update adapter that rewrites a
 * whole row, and a shared statement that moves rows of one location from one sync state to
 * another. Each write runs in its own transaction on the RoomDatabase passed to the constructor.
 * Each read binds its arguments to a pooled RoomSQLiteQuery, walks the cursor, and rebuilds every
 * entity from the six-argument constructor plus setters for the other seven columns. Time values
 * go through Converters as text in both directions.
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
import com.bridabex.checklist.persistence.database.entity.TaskRecurrenceMetaExec;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.threeten.bp.LocalDateTime;
import org.threeten.bp.LocalTime;

@SuppressWarnings({"unchecked", "deprecation"})
public final class TaskRecurrenceMetaExecDao_Impl extends TaskRecurrenceMetaExecDao {
  // The constructor assigns the same RoomDatabase to this field and to `__db`. The single insert,
  // insertAll, the sync-state update and the three queries use this one; the varargs insert,
  // delete, update and updateAll use `__db`.
  private final RoomDatabase db;

  private final RoomDatabase __db;

  // Used by insert(obj) and insertAll. Because of INSERT OR REPLACE, a row whose key already
  // exists is replaced instead of raising a conflict.
  private final EntityInsertionAdapter<TaskRecurrenceMetaExec> __insertionAdapterOfTaskRecurrenceMetaExec;

  // Used only by the varargs insert. INSERT OR ABORT makes a duplicate key throw a constraint
  // exception, which ends the surrounding transaction without success.
  private final EntityInsertionAdapter<TaskRecurrenceMetaExec> __insertionAdapterOfTaskRecurrenceMetaExec_1;

  // Binds only the key, so the delete matches on the key alone and ignores every other field of
  // the passed entity.
  private final EntityDeletionOrUpdateAdapter<TaskRecurrenceMetaExec> __deletionAdapterOfTaskRecurrenceMetaExec;

  // Rewrites all thirteen columns of the row whose key equals the entity's key.
  private final EntityDeletionOrUpdateAdapter<TaskRecurrenceMetaExec> __updateAdapterOfTaskRecurrenceMetaExec;

  // Compiled once and handed out by acquire/release, so repeated sync-state updates reuse one
  // prepared statement.
  private final SharedSQLiteStatement __preparedStmtOfUpdate;

  public TaskRecurrenceMetaExecDao_Impl(RoomDatabase __db) {
    this.db = __db;
    this.__db = __db;
    this.__insertionAdapterOfTaskRecurrenceMetaExec = new EntityInsertionAdapter<TaskRecurrenceMetaExec>(__db) {
      @Override
      public String createQuery() {
        // The column order here fixes the bind indices 1 to 13 used below. Adding or reordering a
        // column means changing this list, both insert binders, the update binder and the three
        // cursor readers together.
        return "INSERT OR REPLACE INTO `TaskRecurrenceMetaExec` (`key`,`isMultipleOccurrences`,`cronExpression`,`taskRecurrenceKey`,`taskKey`,`startTime`,`createdDate`,`updatedDate`,`createdBy`,`locationId`,`isRemoved`,`mappedVersion`,`syncState`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, TaskRecurrenceMetaExec value) {
        if (value.getKey() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getKey());
        }
        final int _tmp;
        // Booleans are stored as 1 or 0. The readers turn any nonzero value back into true.
        _tmp = value.isMultipleOccurrences() ? 1 : 0;
        stmt.bindLong(2, _tmp);
        if (value.getCronExpression() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getCronExpression());
        }
        if (value.getTaskRecurrenceKey() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getTaskRecurrenceKey());
        }
        if (value.getTaskKey() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getTaskKey());
        }
        final String _tmp_1;
        // The start time is stored as the text Converters produces. When the converter returns
        // null the column gets SQL NULL.
        _tmp_1 = Converters.INSTANCE.fromLocalTime(value.getStartTime());
        if (_tmp_1 == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, _tmp_1);
        }
        final String _tmp_2;
        _tmp_2 = Converters.INSTANCE.fromDateTime(value.getCreatedDate());
        if (_tmp_2 == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, _tmp_2);
        }
        final String _tmp_3;
        _tmp_3 = Converters.INSTANCE.fromDateTime(value.getUpdatedDate());
        if (_tmp_3 == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, _tmp_3);
        }
        if (value.getCreatedBy() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getCreatedBy());
        }
        if (value.getLocationId() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getLocationId());
        }
        final int _tmp_4;
        _tmp_4 = value.isRemoved() ? 1 : 0;
        stmt.bindLong(11, _tmp_4);
        // mappedVersion is a nullable Integer, so a missing version is stored as NULL rather than
        // 0. Otherwise it is widened to long for binding.
        if (value.getMappedVersion() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindLong(12, value.getMappedVersion());
        }
        // syncState is bound with no null branch, unlike the nullable columns above.
        stmt.bindLong(13, value.getSyncState());
      }
    };
    // Binds exactly like the replace adapter; only the conflict clause in the query differs, so a
    // binding change must be made in both.
    this.__insertionAdapterOfTaskRecurrenceMetaExec_1 = new EntityInsertionAdapter<TaskRecurrenceMetaExec>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR ABORT INTO `TaskRecurrenceMetaExec` (`key`,`isMultipleOccurrences`,`cronExpression`,`taskRecurrenceKey`,`taskKey`,`startTime`,`createdDate`,`updatedDate`,`createdBy`,`locationId`,`isRemoved`,`mappedVersion`,`syncState`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, TaskRecurrenceMetaExec value) {
        if (value.getKey() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getKey());
        }
        final int _tmp;
        _tmp = value.isMultipleOccurrences() ? 1 : 0;
        stmt.bindLong(2, _tmp);
        if (value.getCronExpression() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getCronExpression());
        }
        if (value.getTaskRecurrenceKey() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getTaskRecurrenceKey());
        }
        if (value.getTaskKey() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getTaskKey());
        }
        final String _tmp_1;
        _tmp_1 = Converters.INSTANCE.fromLocalTime(value.getStartTime());
        if (_tmp_1 == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, _tmp_1);
        }
        final String _tmp_2;
        _tmp_2 = Converters.INSTANCE.fromDateTime(value.getCreatedDate());
        if (_tmp_2 == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, _tmp_2);
        }
        final String _tmp_3;
        _tmp_3 = Converters.INSTANCE.fromDateTime(value.getUpdatedDate());
        if (_tmp_3 == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, _tmp_3);
        }
        if (value.getCreatedBy() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getCreatedBy());
        }
        if (value.getLocationId() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getLocationId());
        }
        final int _tmp_4;
        _tmp_4 = value.isRemoved() ? 1 : 0;
        stmt.bindLong(11, _tmp_4);
        if (value.getMappedVersion() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindLong(12, value.getMappedVersion());
        }
        stmt.bindLong(13, value.getSyncState());
      }
    };
    this.__deletionAdapterOfTaskRecurrenceMetaExec = new EntityDeletionOrUpdateAdapter<TaskRecurrenceMetaExec>(__db) {
      @Override
      public String createQuery() {
        // No matching key deletes nothing and raises no error.
        return "DELETE FROM `TaskRecurrenceMetaExec` WHERE `key` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, TaskRecurrenceMetaExec value) {
        if (value.getKey() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getKey());
        }
      }
    };
    this.__updateAdapterOfTaskRecurrenceMetaExec = new EntityDeletionOrUpdateAdapter<TaskRecurrenceMetaExec>(__db) {
      @Override
      public String createQuery() {
        // All thirteen columns are set, including `key` itself. Parameter 14 in the WHERE clause
        // receives the same key, so the key is written back unchanged. An entity whose key is
        // absent from the table updates no row and raises no error.
        return "UPDATE OR ABORT `TaskRecurrenceMetaExec` SET `key` = ?,`isMultipleOccurrences` = ?,`cronExpression` = ?,`taskRecurrenceKey` = ?,`taskKey` = ?,`startTime` = ?,`createdDate` = ?,`updatedDate` = ?,`createdBy` = ?,`locationId` = ?,`isRemoved` = ?,`mappedVersion` = ?,`syncState` = ? WHERE `key` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, TaskRecurrenceMetaExec value) {
        if (value.getKey() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getKey());
        }
        final int _tmp;
        _tmp = value.isMultipleOccurrences() ? 1 : 0;
        stmt.bindLong(2, _tmp);
        if (value.getCronExpression() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getCronExpression());
        }
        if (value.getTaskRecurrenceKey() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getTaskRecurrenceKey());
        }
        if (value.getTaskKey() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getTaskKey());
        }
        final String _tmp_1;
        _tmp_1 = Converters.INSTANCE.fromLocalTime(value.getStartTime());
        if (_tmp_1 == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, _tmp_1);
        }
        final String _tmp_2;
        _tmp_2 = Converters.INSTANCE.fromDateTime(value.getCreatedDate());
        if (_tmp_2 == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, _tmp_2);
        }
        final String _tmp_3;
        _tmp_3 = Converters.INSTANCE.fromDateTime(value.getUpdatedDate());
        if (_tmp_3 == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, _tmp_3);
        }
        if (value.getCreatedBy() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getCreatedBy());
        }
        if (value.getLocationId() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getLocationId());
        }
        final int _tmp_4;
        _tmp_4 = value.isRemoved() ? 1 : 0;
        stmt.bindLong(11, _tmp_4);
        if (value.getMappedVersion() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindLong(12, value.getMappedVersion());
        }
        stmt.bindLong(13, value.getSyncState());
        // Parameter 14 is the WHERE key. It is bound from the same getter as parameter 1, so the
        // row can only be found by its current key.
        if (value.getKey() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.getKey());
        }
      }
    };
    this.__preparedStmtOfUpdate = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Placeholder order is: new state, state to match, location. The update method binds
        // toSyncState first even though fromSyncstate comes first in its parameter list.
        final String _query = "UPDATE TaskRecurrenceMetaExec set syncstate=? WHERE syncstate=? AND locationId = ?";
        return _query;
      }
    };
  }

  @Override
  public void insert(final TaskRecurrenceMetaExec... obj) {
    // Fails fast if called from inside a suspending (coroutine) transaction, since this method
    // blocks.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // All rows of the call share one transaction. If any row hits a duplicate key, the abort
      // exception skips setTransactionSuccessful and the rows inserted before it are rolled back
      // too.
      __insertionAdapterOfTaskRecurrenceMetaExec_1.insert(obj);
      __db.setTransactionSuccessful();
    } finally {
      // endTransaction commits only if setTransactionSuccessful was reached. An exception from the
      // adapter therefore rolls the work back, and the exception still reaches the caller.
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final TaskRecurrenceMetaExec obj) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handle runs the key-based delete. For an entity with a null key, NULL is bound, and `key =
      // NULL` matches no row.
      __deletionAdapterOfTaskRecurrenceMetaExec.handle(obj);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final TaskRecurrenceMetaExec obj) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __updateAdapterOfTaskRecurrenceMetaExec.handle(obj);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void updateAll(final List<? extends TaskRecurrenceMetaExec> list) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handleMultiple runs the update once per element inside this single transaction. A failure
      // on any element rolls back the updates already made for earlier elements.
      __updateAdapterOfTaskRecurrenceMetaExec.handleMultiple(list);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insert(final TaskRecurrenceMetaExec obj) {
    this.db.assertNotSuspendingTransaction();
    this.db.beginTransaction();
    try {
      // Replace semantics: an existing row with the same key is overwritten with every column of
      // obj.
      this.__insertionAdapterOfTaskRecurrenceMetaExec.insert(obj);
      this.db.setTransactionSuccessful();
    } finally {
      this.db.endTransaction();
    }
  }

  @Override
  public void insertAll(final List<? extends TaskRecurrenceMetaExec> list) {
    this.db.assertNotSuspendingTransaction();
    this.db.beginTransaction();
    try {
      // Rows are inserted in list order within one transaction. If two elements share a key, the
      // later one replaces the earlier, so it is the one left stored.
      this.__insertionAdapterOfTaskRecurrenceMetaExec.insert(list);
      this.db.setTransactionSuccessful();
    } finally {
      this.db.endTransaction();
    }
  }

  @Override
  public void update(final int fromSyncstate, final int toSyncState, final String locationId) {
    this.db.assertNotSuspendingTransaction();
    // Takes the shared compiled statement. It is handed back in the finally block after the
    // transaction ends, even if the update throws.
    final SupportSQLiteStatement _stmt = this.__preparedStmtOfUpdate.acquire();
    int _argIndex = 1;
    // Example: update(1, 2, "L1") binds 2 then 1 then "L1", giving "set syncstate=2 WHERE
    // syncstate=1 AND locationId='L1'".
    _stmt.bindLong(_argIndex, toSyncState);
    _argIndex = 2;
    _stmt.bindLong(_argIndex, fromSyncstate);
    _argIndex = 3;
    // A null location binds NULL. `locationId = NULL` is never true in SQL, so no row changes.
    if (locationId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, locationId);
    }
    this.db.beginTransaction();
    try {
      // The affected-row count returned here is discarded; the method gives the caller no way to
      // know how many rows moved.
      _stmt.executeUpdateDelete();
      this.db.setTransactionSuccessful();
    } finally {
      this.db.endTransaction();
      this.__preparedStmtOfUpdate.release(_stmt);
    }
  }

  // Returns every row of the location, including rows marked removed and rows in any sync state,
  // in no specified order.
  @Override
  public List<TaskRecurrenceMetaExec> getAll(final String locationId) {
    final String _sql = "SELECT * FROM TaskRecurrenceMetaExec WHERE locationId = ?";
    // A pooled query sized for one argument. It is released in the finally block after the cursor
    // closes.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null location binds NULL, which matches no row, so the result is an empty list rather than
    // an error.
    if (locationId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, locationId);
    }
    this.db.assertNotSuspendingTransaction();
    // Runs the query without copying the cursor and without a cancellation signal, so rows are
    // read straight from the live cursor.
    final Cursor _cursor = DBUtil.query(this.db, _statement, false, null);
    try {
      // Column positions are looked up by name once, before the loop. A missing column throws
      // before any row is read.
      final int _cursorIndexOfKey = CursorUtil.getColumnIndexOrThrow(_cursor, "key");
      final int _cursorIndexOfIsMultipleOccurrences = CursorUtil.getColumnIndexOrThrow(_cursor, "isMultipleOccurrences");
      final int _cursorIndexOfCronExpression = CursorUtil.getColumnIndexOrThrow(_cursor, "cronExpression");
      final int _cursorIndexOfTaskRecurrenceKey = CursorUtil.getColumnIndexOrThrow(_cursor, "taskRecurrenceKey");
      final int _cursorIndexOfTaskKey = CursorUtil.getColumnIndexOrThrow(_cursor, "taskKey");
      final int _cursorIndexOfStartTime = CursorUtil.getColumnIndexOrThrow(_cursor, "startTime");
      final int _cursorIndexOfCreatedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "createdDate");
      final int _cursorIndexOfUpdatedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "updatedDate");
      final int _cursorIndexOfCreatedBy = CursorUtil.getColumnIndexOrThrow(_cursor, "createdBy");
      final int _cursorIndexOfLocationId = CursorUtil.getColumnIndexOrThrow(_cursor, "locationId");
      final int _cursorIndexOfIsRemoved = CursorUtil.getColumnIndexOrThrow(_cursor, "isRemoved");
      final int _cursorIndexOfMappedVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "mappedVersion");
      final int _cursorIndexOfSyncState = CursorUtil.getColumnIndexOrThrow(_cursor, "syncState");
      // Presized to the cursor's row count, so adding the rows needs no regrowth. Zero rows give
      // an empty, non-null list.
      final List<TaskRecurrenceMetaExec> _result = new ArrayList<TaskRecurrenceMetaExec>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final TaskRecurrenceMetaExec _item;
        final String _tmpKey;
        // Each nullable text column is checked with isNull first, so SQL NULL becomes a Java null
        // instead of going through getString.
        if (_cursor.isNull(_cursorIndexOfKey)) {
          _tmpKey = null;
        } else {
          _tmpKey = _cursor.getString(_cursorIndexOfKey);
        }
        final boolean _tmpIsMultipleOccurrences;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsMultipleOccurrences);
        // Example: a stored 1 gives true; 0 gives false.
        _tmpIsMultipleOccurrences = _tmp != 0;
        final String _tmpCronExpression;
        if (_cursor.isNull(_cursorIndexOfCronExpression)) {
          _tmpCronExpression = null;
        } else {
          _tmpCronExpression = _cursor.getString(_cursorIndexOfCronExpression);
        }
        final String _tmpTaskRecurrenceKey;
        if (_cursor.isNull(_cursorIndexOfTaskRecurrenceKey)) {
          _tmpTaskRecurrenceKey = null;
        } else {
          _tmpTaskRecurrenceKey = _cursor.getString(_cursorIndexOfTaskRecurrenceKey);
        }
        final String _tmpTaskKey;
        if (_cursor.isNull(_cursorIndexOfTaskKey)) {
          _tmpTaskKey = null;
        } else {
          _tmpTaskKey = _cursor.getString(_cursorIndexOfTaskKey);
        }
        final String _tmp_1;
        if (_cursor.isNull(_cursorIndexOfStartTime)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getString(_cursorIndexOfStartTime);
        }
        final LocalTime _tmpStartTime;
        // The raw text, or null for a NULL column, is handed to the converter, which decides the
        // LocalTime.
        _tmpStartTime = Converters.INSTANCE.toLocalTime(_tmp_1);
        // The constructor takes only the first six columns. The remaining seven are copied onto
        // the new object by the setters that follow.
        _item = new TaskRecurrenceMetaExec(_tmpKey,_tmpIsMultipleOccurrences,_tmpCronExpression,_tmpTaskRecurrenceKey,_tmpTaskKey,_tmpStartTime);
        final String _tmp_2;
        if (_cursor.isNull(_cursorIndexOfCreatedDate)) {
          _tmp_2 = null;
        } else {
          _tmp_2 = _cursor.getString(_cursorIndexOfCreatedDate);
        }
        final LocalDateTime _tmpCreatedDate;
        _tmpCreatedDate = Converters.INSTANCE.toDateTime(_tmp_2);
        _item.setCreatedDate(_tmpCreatedDate);
        final String _tmp_3;
        if (_cursor.isNull(_cursorIndexOfUpdatedDate)) {
          _tmp_3 = null;
        } else {
          _tmp_3 = _cursor.getString(_cursorIndexOfUpdatedDate);
        }
        final LocalDateTime _tmpUpdatedDate;
        _tmpUpdatedDate = Converters.INSTANCE.toDateTime(_tmp_3);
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
        final int _tmp_4;
        _tmp_4 = _cursor.getInt(_cursorIndexOfIsRemoved);
        _tmpIsRemoved = _tmp_4 != 0;
        _item.setRemoved(_tmpIsRemoved);
        final Integer _tmpMappedVersion;
        if (_cursor.isNull(_cursorIndexOfMappedVersion)) {
          _tmpMappedVersion = null;
        } else {
          // A NULL column keeps mappedVersion null instead of turning it into 0.
          _tmpMappedVersion = _cursor.getInt(_cursorIndexOfMappedVersion);
        }
        _item.setMappedVersion(_tmpMappedVersion);
        final int _tmpSyncState;
        // Read with getInt and no isNull check, matching the non-null binding used on write.
        _tmpSyncState = _cursor.getInt(_cursorIndexOfSyncState);
        _item.setSyncState(_tmpSyncState);
        _result.add(_item);
      }
      return _result;
    } finally {
      // Runs even if mapping a row throws. The cursor is closed first, then the query is returned
      // to the pool.
      _cursor.close();
      _statement.release();
    }
  }

  // Returns the rows of one location that are in one sync state. Example: getBy(0, "L1") lists the
  // rows of L1 whose syncState is 0. The reading loop matches getAll.
  @Override
  public List<TaskRecurrenceMetaExec> getBy(final int syncState, final String locationId) {
    final String _sql = "SELECT * FROM TaskRecurrenceMetaExec WHERE syncState=? AND  locationId = ?";
    // A pooled query sized for two arguments: the sync state first, then the location.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, syncState);
    _argIndex = 2;
    // As in getAll, a null location matches nothing and yields an empty list.
    if (locationId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, locationId);
    }
    this.db.assertNotSuspendingTransaction();
    // The mapping below repeats getAll's, so a column change must be applied to all three readers.
    final Cursor _cursor = DBUtil.query(this.db, _statement, false, null);
    try {
      final int _cursorIndexOfKey = CursorUtil.getColumnIndexOrThrow(_cursor, "key");
      final int _cursorIndexOfIsMultipleOccurrences = CursorUtil.getColumnIndexOrThrow(_cursor, "isMultipleOccurrences");
      final int _cursorIndexOfCronExpression = CursorUtil.getColumnIndexOrThrow(_cursor, "cronExpression");
      final int _cursorIndexOfTaskRecurrenceKey = CursorUtil.getColumnIndexOrThrow(_cursor, "taskRecurrenceKey");
      final int _cursorIndexOfTaskKey = CursorUtil.getColumnIndexOrThrow(_cursor, "taskKey");
      final int _cursorIndexOfStartTime = CursorUtil.getColumnIndexOrThrow(_cursor, "startTime");
      final int _cursorIndexOfCreatedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "createdDate");
      final int _cursorIndexOfUpdatedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "updatedDate");
      final int _cursorIndexOfCreatedBy = CursorUtil.getColumnIndexOrThrow(_cursor, "createdBy");
      final int _cursorIndexOfLocationId = CursorUtil.getColumnIndexOrThrow(_cursor, "locationId");
      final int _cursorIndexOfIsRemoved = CursorUtil.getColumnIndexOrThrow(_cursor, "isRemoved");
      final int _cursorIndexOfMappedVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "mappedVersion");
      final int _cursorIndexOfSyncState = CursorUtil.getColumnIndexOrThrow(_cursor, "syncState");
      // Rows are added in cursor order. The query has no ORDER BY, so that order is unspecified.
      final List<TaskRecurrenceMetaExec> _result = new ArrayList<TaskRecurrenceMetaExec>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final TaskRecurrenceMetaExec _item;
        final String _tmpKey;
        if (_cursor.isNull(_cursorIndexOfKey)) {
          _tmpKey = null;
        } else {
          _tmpKey = _cursor.getString(_cursorIndexOfKey);
        }
        final boolean _tmpIsMultipleOccurrences;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsMultipleOccurrences);
        _tmpIsMultipleOccurrences = _tmp != 0;
        final String _tmpCronExpression;
        if (_cursor.isNull(_cursorIndexOfCronExpression)) {
          _tmpCronExpression = null;
        } else {
          _tmpCronExpression = _cursor.getString(_cursorIndexOfCronExpression);
        }
        final String _tmpTaskRecurrenceKey;
        if (_cursor.isNull(_cursorIndexOfTaskRecurrenceKey)) {
          _tmpTaskRecurrenceKey = null;
        } else {
          _tmpTaskRecurrenceKey = _cursor.getString(_cursorIndexOfTaskRecurrenceKey);
        }
        final String _tmpTaskKey;
        if (_cursor.isNull(_cursorIndexOfTaskKey)) {
          _tmpTaskKey = null;
        } else {
          _tmpTaskKey = _cursor.getString(_cursorIndexOfTaskKey);
        }
        final String _tmp_1;
        if (_cursor.isNull(_cursorIndexOfStartTime)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getString(_cursorIndexOfStartTime);
        }
        final LocalTime _tmpStartTime;
        _tmpStartTime = Converters.INSTANCE.toLocalTime(_tmp_1);
        // Same split as in getAll: the first six columns go to the constructor, the rest to
        // setters.
        _item = new TaskRecurrenceMetaExec(_tmpKey,_tmpIsMultipleOccurrences,_tmpCronExpression,_tmpTaskRecurrenceKey,_tmpTaskKey,_tmpStartTime);
        final String _tmp_2;
        if (_cursor.isNull(_cursorIndexOfCreatedDate)) {
          _tmp_2 = null;
        } else {
          _tmp_2 = _cursor.getString(_cursorIndexOfCreatedDate);
        }
        final LocalDateTime _tmpCreatedDate;
        _tmpCreatedDate = Converters.INSTANCE.toDateTime(_tmp_2);
        _item.setCreatedDate(_tmpCreatedDate);
        final String _tmp_3;
        if (_cursor.isNull(_cursorIndexOfUpdatedDate)) {
          _tmp_3 = null;
        } else {
          _tmp_3 = _cursor.getString(_cursorIndexOfUpdatedDate);
        }
        final LocalDateTime _tmpUpdatedDate;
        _tmpUpdatedDate = Converters.INSTANCE.toDateTime(_tmp_3);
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
        final int _tmp_4;
        _tmp_4 = _cursor.getInt(_cursorIndexOfIsRemoved);
        _tmpIsRemoved = _tmp_4 != 0;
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
      // Closes the cursor, then releases the query, on both the normal path and the exception
      // path.
      _cursor.close();
      _statement.release();
    }
  }

  // If the latest revision of a recurrence is removed, the recurrence is left out entirely rather
  // than falling back to an older revision. Example: R has rows updated at 09:00 (active) and
  // 10:00 (removed); with endOfDate 12:00 the maximum is 10:00, so R is omitted. If two rows of
  // one recurrence share the maximum updatedDate and both are not removed, both are returned.
  @Override
  public List<TaskRecurrenceMetaExec> getAllForDate(final String locationId,
      final LocalDateTime endOfDate) {
    // Latest revision per recurrence updated up to endOfDate, kept only if not removed
    final String _sql = "SELECT taskRecurrenceMetaExec.* FROM TaskRecurrenceMetaExec taskRecurrenceMetaExec\n"
            + "    INNER JOIN (\n"
            + "    SELECT taskRecurrenceKey ID, Max(UpdatedDate) as maxdate\n"
            + "    FROM TaskRecurrenceMetaExec\n"
            + "    WHERE LocationId = ? AND UpdatedDate <= DateTime(?)\n"
            + "    GROUP BY taskRecurrenceKey) groupedTaskRecurrenceMetaExec\n"
            + "    ON taskRecurrenceMetaExec.taskRecurrenceKey = groupedTaskRecurrenceMetaExec.ID\n"
            + "    AND taskRecurrenceMetaExec.UpdatedDate = groupedTaskRecurrenceMetaExec.maxdate AND taskRecurrenceMetaExec.isRemoved = 0 AND taskRecurrenceMetaExec.LocationId = ?\n"
            + "    ORDER BY taskRecurrenceMetaExec.createdDate DESC";
    // Three placeholders, in order: locationId for the inner WHERE, then the end-of-date text passed
    // through SQLite DateTime(), then locationId again for the outer join.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    // The location is bound twice, at indices 1 and 3, so both filters always use the same value.
    // A null location matches nothing in either.
    int _argIndex = 1;
    if (locationId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, locationId);
    }
    _argIndex = 2;
    final String _tmp;
    // The end date is turned into text by the same converter used for stored dates. A null
    // endOfDate makes DateTime(NULL) NULL, so the inner filter matches nothing and the result is
    // empty.
    _tmp = Converters.INSTANCE.fromDateTime(endOfDate);
    if (_tmp == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, _tmp);
    }
    _argIndex = 3;
    if (locationId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, locationId);
    }
    this.db.assertNotSuspendingTransaction();
    // Rows arrive newest-created first because of the ORDER BY. The list keeps that order, since
    // rows are appended as read.
    final Cursor _cursor = DBUtil.query(this.db, _statement, false, null);
    try {
      final int _cursorIndexOfKey = CursorUtil.getColumnIndexOrThrow(_cursor, "key");
      final int _cursorIndexOfIsMultipleOccurrences = CursorUtil.getColumnIndexOrThrow(_cursor, "isMultipleOccurrences");
      final int _cursorIndexOfCronExpression = CursorUtil.getColumnIndexOrThrow(_cursor, "cronExpression");
      final int _cursorIndexOfTaskRecurrenceKey = CursorUtil.getColumnIndexOrThrow(_cursor, "taskRecurrenceKey");
      final int _cursorIndexOfTaskKey = CursorUtil.getColumnIndexOrThrow(_cursor, "taskKey");
      final int _cursorIndexOfStartTime = CursorUtil.getColumnIndexOrThrow(_cursor, "startTime");
      final int _cursorIndexOfCreatedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "createdDate");
      final int _cursorIndexOfUpdatedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "updatedDate");
      final int _cursorIndexOfCreatedBy = CursorUtil.getColumnIndexOrThrow(_cursor, "createdBy");
      final int _cursorIndexOfLocationId = CursorUtil.getColumnIndexOrThrow(_cursor, "locationId");
      final int _cursorIndexOfIsRemoved = CursorUtil.getColumnIndexOrThrow(_cursor, "isRemoved");
      final int _cursorIndexOfMappedVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "mappedVersion");
      final int _cursorIndexOfSyncState = CursorUtil.getColumnIndexOrThrow(_cursor, "syncState");
      // Presized from the joined result, which has at most one row per recurrence unless
      // updatedDate values tie.
      final List<TaskRecurrenceMetaExec> _result = new ArrayList<TaskRecurrenceMetaExec>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final TaskRecurrenceMetaExec _item;
        final String _tmpKey;
        if (_cursor.isNull(_cursorIndexOfKey)) {
          _tmpKey = null;
        } else {
          _tmpKey = _cursor.getString(_cursorIndexOfKey);
        }
        final boolean _tmpIsMultipleOccurrences;
        // Temporaries here are numbered one higher than in the other readers because `_tmp`
        // already holds the bound end-date text. The mapping itself is the same.
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfIsMultipleOccurrences);
        _tmpIsMultipleOccurrences = _tmp_1 != 0;
        final String _tmpCronExpression;
        if (_cursor.isNull(_cursorIndexOfCronExpression)) {
          _tmpCronExpression = null;
        } else {
          _tmpCronExpression = _cursor.getString(_cursorIndexOfCronExpression);
        }
        final String _tmpTaskRecurrenceKey;
        if (_cursor.isNull(_cursorIndexOfTaskRecurrenceKey)) {
          _tmpTaskRecurrenceKey = null;
        } else {
          _tmpTaskRecurrenceKey = _cursor.getString(_cursorIndexOfTaskRecurrenceKey);
        }
        final String _tmpTaskKey;
        if (_cursor.isNull(_cursorIndexOfTaskKey)) {
          _tmpTaskKey = null;
        } else {
          _tmpTaskKey = _cursor.getString(_cursorIndexOfTaskKey);
        }
        final String _tmp_2;
        if (_cursor.isNull(_cursorIndexOfStartTime)) {
          _tmp_2 = null;
        } else {
          _tmp_2 = _cursor.getString(_cursorIndexOfStartTime);
        }
        final LocalTime _tmpStartTime;
        _tmpStartTime = Converters.INSTANCE.toLocalTime(_tmp_2);
        // Built from the first six columns; the later setters fill created and updated dates,
        // creator, location, removed flag, mapped version and sync state.
        _item = new TaskRecurrenceMetaExec(_tmpKey,_tmpIsMultipleOccurrences,_tmpCronExpression,_tmpTaskRecurrenceKey,_tmpTaskKey,_tmpStartTime);
        final String _tmp_3;
        if (_cursor.isNull(_cursorIndexOfCreatedDate)) {
          _tmp_3 = null;
        } else {
          _tmp_3 = _cursor.getString(_cursorIndexOfCreatedDate);
        }
        final LocalDateTime _tmpCreatedDate;
        _tmpCreatedDate = Converters.INSTANCE.toDateTime(_tmp_3);
        _item.setCreatedDate(_tmpCreatedDate);
        final String _tmp_4;
        if (_cursor.isNull(_cursorIndexOfUpdatedDate)) {
          _tmp_4 = null;
        } else {
          _tmp_4 = _cursor.getString(_cursorIndexOfUpdatedDate);
        }
        final LocalDateTime _tmpUpdatedDate;
        _tmpUpdatedDate = Converters.INSTANCE.toDateTime(_tmp_4);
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
        final int _tmp_5;
        _tmp_5 = _cursor.getInt(_cursorIndexOfIsRemoved);
        _tmpIsRemoved = _tmp_5 != 0;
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
        // Each entity is fully populated before it is added, so the caller never sees a
        // half-filled object.
        _result.add(_item);
      }
      return _result;
    } finally {
      // Releasing the statement after closing the cursor returns the three-argument query to
      // Room's pool for reuse.
      _cursor.close();
      _statement.release();
    }
  }

  // Returns an empty list, so callers have no converter instances to supply: Converters is reached
  // directly through its INSTANCE field in the binders and readers above.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
