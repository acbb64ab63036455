/*
 * Stores and reads TaskStepMetaExec rows in the `TaskStepMetaExec` SQLite table through Room, on
 * behalf of the abstract TaskStepMetaExecDao. The constructor prepares four entity adapters and
 * one shared statement over the single RoomDatabase. Each write method runs its adapter or
 * statement inside its own transaction. Each read binds its arguments, runs the SQL and copies
 * every cursor row into a new entity: first through the six-argument constructor, then through
 * setters. Date columns pass through Converters in both directions, so stored dates are text and
 * come back as LocalDateTime.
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
import com.bridabex.checklist.persistence.database.entity.TaskStepMetaExec;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.threeten.bp.LocalDateTime;

@SuppressWarnings("unchecked")
public final class TaskStepMetaExecDao_Impl extends TaskStepMetaExecDao {
  /**
   * Database shared by every adapter and query here; each transaction begun on it is ended in a
   * finally block, so an exception rolls back rather than leaving a transaction open.
   */
  private final RoomDatabase __db;

  /**
   * Used by the single insert and insertAll: a row that conflicts on a unique constraint is
   * replaced instead of raising an error.
   */
  private final EntityInsertionAdapter<TaskStepMetaExec> __insertionAdapterOfTaskStepMetaExec;

  /**
   * Used only by the varargs insert: a conflict aborts the statement with an exception instead of
   * replacing the existing row.
   */
  private final EntityInsertionAdapter<TaskStepMetaExec> __insertOrAbortAdapterOfTaskStepMetaExec;

  /**
   * Deletes by the `key` column alone; the entity's other fields play no part in matching.
   */
  private final EntityDeletionOrUpdateAdapter<TaskStepMetaExec> __deletionAdapterOfTaskStepMetaExec;

  /**
   * Rewrites all thirteen columns of the row whose `key` equals the entity's key.
   */
  private final EntityDeletionOrUpdateAdapter<TaskStepMetaExec> __updateAdapterOfTaskStepMetaExec;

  /**
   * One reusable statement for the bulk sync-state change; it is acquired and released per call in
   * update(int, int, String).
   */
  private final SharedSQLiteStatement __preparedStmtOfUpdate;

  /**
   * All adapters are built once here and reused by every later call on this instance, so the SQL
   * text in each createQuery is fixed for the instance's lifetime.
   */
  public TaskStepMetaExecDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfTaskStepMetaExec = new EntityInsertionAdapter<TaskStepMetaExec>(__db) {
      @Override
      public String createQuery() {
        // The column list sets placeholder positions 1 to 13, and bind below must fill them in
        // exactly this order; adding or reordering a column means changing both together.
        return "INSERT OR REPLACE INTO `TaskStepMetaExec` (`key`,`taskMetaExecKey`,`displayOrder`,`desc`,`taskStepKey`,`durationInMinutes`,`createdDate`,`updatedDate`,`createdBy`,`locationId`,`isRemoved`,`mappedVersion`,`syncState`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, TaskStepMetaExec value) {
        // Nullable text fields are bound as SQL NULL rather than as a string, so a null key
        // reaches the table as NULL.
        if (value.getKey() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getKey());
        }
        if (value.getTaskMetaExecKey() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getTaskMetaExecKey());
        }
        // displayOrder, durationInMinutes and syncState are primitives, so they are bound directly
        // with no null branch.
        stmt.bindLong(3, value.getDisplayOrder());
        if (value.getDesc() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getDesc());
        }
        if (value.getTaskStepKey() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getTaskStepKey());
        }
        stmt.bindLong(6, value.getDurationInMinutes());
        // Dates are stored as the text Converters.fromDateTime returns; when it returns null, the
        // column gets NULL.
        final String _tmp = Converters.fromDateTime(value.getCreatedDate());
        if (_tmp == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, _tmp);
        }
        final String _tmp_1 = Converters.fromDateTime(value.getUpdatedDate());
        if (_tmp_1 == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, _tmp_1);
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
        // The boolean is stored as 1 for true and 0 for false; the readers turn any nonzero value
        // back into true.
        final int _tmp_2 = value.isRemoved() ? 1 : 0;
        stmt.bindLong(11, _tmp_2);
        // mappedVersion is a nullable Integer, so absence is kept as NULL rather than turned into
        // 0.
        if (value.getMappedVersion() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindLong(12, value.getMappedVersion());
        }
        stmt.bindLong(13, value.getSyncState());
      }
    };
    this.__insertOrAbortAdapterOfTaskStepMetaExec = new EntityInsertionAdapter<TaskStepMetaExec>(__db) {
      @Override
      public String createQuery() {
        // Same columns and placeholder order as the REPLACE form; only the conflict action
        // differs.
        return "INSERT OR ABORT INTO `TaskStepMetaExec` (`key`,`taskMetaExecKey`,`displayOrder`,`desc`,`taskStepKey`,`durationInMinutes`,`createdDate`,`updatedDate`,`createdBy`,`locationId`,`isRemoved`,`mappedVersion`,`syncState`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, TaskStepMetaExec value) {
        // Binding is identical to the REPLACE adapter, so both insert paths store the same values
        // for the same entity.
        if (value.getKey() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getKey());
        }
        if (value.getTaskMetaExecKey() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getTaskMetaExecKey());
        }
        stmt.bindLong(3, value.getDisplayOrder());
        if (value.getDesc() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getDesc());
        }
        if (value.getTaskStepKey() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getTaskStepKey());
        }
        stmt.bindLong(6, value.getDurationInMinutes());
        final String _tmp = Converters.fromDateTime(value.getCreatedDate());
        if (_tmp == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, _tmp);
        }
        final String _tmp_1 = Converters.fromDateTime(value.getUpdatedDate());
        if (_tmp_1 == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, _tmp_1);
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
        final int _tmp_2 = value.isRemoved() ? 1 : 0;
        stmt.bindLong(11, _tmp_2);
        if (value.getMappedVersion() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindLong(12, value.getMappedVersion());
        }
        stmt.bindLong(13, value.getSyncState());
      }
    };
    this.__deletionAdapterOfTaskStepMetaExec = new EntityDeletionOrUpdateAdapter<TaskStepMetaExec>(__db) {
      @Override
      public String createQuery() {
        // Only one placeholder, so bind fills just position 1 with the key.
        return "DELETE FROM `TaskStepMetaExec` WHERE `key` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, TaskStepMetaExec value) {
        // With a null key the comparison `key = NULL` is never true in SQL, so nothing is deleted.
        if (value.getKey() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getKey());
        }
      }
    };
    this.__updateAdapterOfTaskStepMetaExec = new EntityDeletionOrUpdateAdapter<TaskStepMetaExec>(__db) {
      @Override
      public String createQuery() {
        // Fourteen placeholders: thirteen for SET plus the key for WHERE. OR ABORT makes a
        // constraint violation raise an exception instead of changing other rows.
        return "UPDATE OR ABORT `TaskStepMetaExec` SET `key` = ?,`taskMetaExecKey` = ?,`displayOrder` = ?,`desc` = ?,`taskStepKey` = ?,`durationInMinutes` = ?,`createdDate` = ?,`updatedDate` = ?,`createdBy` = ?,`locationId` = ?,`isRemoved` = ?,`mappedVersion` = ?,`syncState` = ? WHERE `key` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, TaskStepMetaExec value) {
        if (value.getKey() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getKey());
        }
        if (value.getTaskMetaExecKey() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getTaskMetaExecKey());
        }
        stmt.bindLong(3, value.getDisplayOrder());
        if (value.getDesc() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getDesc());
        }
        if (value.getTaskStepKey() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getTaskStepKey());
        }
        stmt.bindLong(6, value.getDurationInMinutes());
        final String _tmp = Converters.fromDateTime(value.getCreatedDate());
        if (_tmp == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, _tmp);
        }
        final String _tmp_1 = Converters.fromDateTime(value.getUpdatedDate());
        if (_tmp_1 == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, _tmp_1);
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
        final int _tmp_2 = value.isRemoved() ? 1 : 0;
        stmt.bindLong(11, _tmp_2);
        if (value.getMappedVersion() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindLong(12, value.getMappedVersion());
        }
        stmt.bindLong(13, value.getSyncState());
        // The entity's own key fills both SET `key` and the WHERE clause, so this adapter can
        // never move a row to a new key; an entity whose key matches no row changes nothing.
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
        // Placeholder 1 is the new state and placeholder 2 the old one; update(int, int, String)
        // binds them in that order even though its parameters list the old state first.
        final String _query = "UPDATE TaskStepMetaExec set syncstate=? WHERE syncstate=? AND locationId = ?";
        return _query;
      }
    };
  }

  /**
   * Uses the ABORT adapter for the whole array in one transaction. If any element conflicts, the
   * exception skips setTransactionSuccessful, so endTransaction rolls back the elements already
   * inserted in this call.
   */
  @Override
  public void insert(final TaskStepMetaExec... obj) {
    // Throws if the caller is inside a suspending Room transaction, which this blocking call
    // cannot join.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertOrAbortAdapterOfTaskStepMetaExec.insert(obj);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Runs the delete in its own transaction; a row that does not exist is not an error.
   */
  @Override
  public void delete(final TaskStepMetaExec obj) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __deletionAdapterOfTaskStepMetaExec.handle(obj);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Every element is bound and run in one transaction, so an abort on one element rolls back the
   * updates made earlier in the same list.
   */
  @Override
  public void updateAll(final List<? extends TaskStepMetaExec> list) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __updateAdapterOfTaskStepMetaExec.handleMultiple(list);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Unlike the varargs insert, this path replaces a conflicting row, so calling it twice with the
   * same entity leaves a single row.
   */
  @Override
  public void insert(final TaskStepMetaExec obj) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfTaskStepMetaExec.insert(obj);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Same REPLACE behaviour as the single insert, applied to each list element inside one
   * transaction.
   */
  @Override
  public void insertAll(final List<? extends TaskStepMetaExec> list) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfTaskStepMetaExec.insert(list);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Matches by key only; see the update adapter for why the key itself cannot change this way.
   */
  @Override
  public void update(final TaskStepMetaExec obj) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __updateAdapterOfTaskStepMetaExec.handle(obj);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Moves every row at one location from fromSyncstate to toSyncState. For example, update(0, 1,
   * "L1") sets syncState to 1 on rows at L1 whose syncState was 0, and leaves rows at other
   * locations or in other states alone.
   */
  @Override
  public void update(final int fromSyncstate, final int toSyncState, final String locationId) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdate.acquire();
    int _argIndex = 1;
    // toSyncState goes into placeholder 1 because the SET clause comes before the WHERE clause in
    // the SQL.
    _stmt.bindLong(_argIndex, toSyncState);
    _argIndex = 2;
    _stmt.bindLong(_argIndex, fromSyncstate);
    _argIndex = 3;
    // A null locationId binds NULL, and `locationId = NULL` matches nothing, so the call then
    // updates no rows.
    if (locationId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, locationId);
    }
    __db.beginTransaction();
    try {
      // The returned count of changed rows is discarded; callers cannot tell whether anything
      // matched.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // Releasing in finally returns the shared statement for reuse even when execution throws.
      __preparedStmtOfUpdate.release(_stmt);
    }
  }

  /**
   * Returns the steps of one task execution at one location that carry the newest updatedDate not
   * later than date, leaving out removed ones, newest createdDate first.
   */
  @Override
  public List<TaskStepMetaExec> getLatestTaskStepsMetaExec(final String taskMetaExecKey,
      final String locationId, final LocalDateTime date) {
    // The inner query finds the greatest UpdatedDate for the key at the location up to the given
    // date; the join keeps only rows with exactly that timestamp. Example: steps updated at 10:00
    // (three rows) and 11:00 (two rows), date 10:30: maxdate is 10:00, so the three 10:00 rows
    // come back minus any with isRemoved = 1. If all of them are removed, the list is empty; the
    // query does not fall back to an older timestamp.
    final String _sql = "select me.* from TaskStepMetaExec me\ninner join (\n    select taskMetaExecKey ID, Max(UpdatedDate) as maxdate\n    from TaskStepMetaExec \n    where LocationId = ?\n AND taskMetaExecKey = ? and UpdatedDate <= DateTime(?)     group by taskMetaExecKey) gme\non me.taskMetaExecKey = gme.ID\nand me.UpdatedDate = gme.maxdate and me.isRemoved = 0 and me.LocationId = ? ORDER BY me.createdDate DESC\n";
    // Four placeholders, and locationId fills two of them: the inner filter and the outer join
    // condition.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 4);
    int _argIndex = 1;
    if (locationId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, locationId);
    }
    _argIndex = 2;
    if (taskMetaExecKey == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, taskMetaExecKey);
    }
    _argIndex = 3;
    // The bound text goes through SQLite's DateTime() before comparing. If NULL is bound,
    // DateTime(NULL) is NULL, no row passes `<=`, and the result is empty.
    final String _tmp = Converters.fromDateTime(date);
    if (_tmp == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, _tmp);
    }
    _argIndex = 4;
    if (locationId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, locationId);
    }
    // Unlike getBy and getAll, this read runs without an explicit transaction.
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column positions are looked up once before the loop; getColumnIndexOrThrow throws if the
      // result lacks a column, for example after a schema change.
      final int _cursorIndexOfKey = CursorUtil.getColumnIndexOrThrow(_cursor, "key");
      final int _cursorIndexOfTaskMetaExecKey = CursorUtil.getColumnIndexOrThrow(_cursor, "taskMetaExecKey");
      final int _cursorIndexOfDisplayOrder = CursorUtil.getColumnIndexOrThrow(_cursor, "displayOrder");
      final int _cursorIndexOfDesc = CursorUtil.getColumnIndexOrThrow(_cursor, "desc");
      final int _cursorIndexOfTaskStepKey = CursorUtil.getColumnIndexOrThrow(_cursor, "taskStepKey");
      final int _cursorIndexOfDurationInMinutes = CursorUtil.getColumnIndexOrThrow(_cursor, "durationInMinutes");
      final int _cursorIndexOfCreatedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "createdDate");
      final int _cursorIndexOfUpdatedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "updatedDate");
      final int _cursorIndexOfCreatedBy = CursorUtil.getColumnIndexOrThrow(_cursor, "createdBy");
      final int _cursorIndexOfLocationId = CursorUtil.getColumnIndexOrThrow(_cursor, "locationId");
      final int _cursorIndexOfIsRemoved = CursorUtil.getColumnIndexOrThrow(_cursor, "isRemoved");
      final int _cursorIndexOfMappedVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "mappedVersion");
      final int _cursorIndexOfSyncState = CursorUtil.getColumnIndexOrThrow(_cursor, "syncState");
      // The list is sized to the row count, so an empty result gives an empty list, never null.
      final List<TaskStepMetaExec> _result = new ArrayList<TaskStepMetaExec>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final TaskStepMetaExec _item;
        final String _tmpKey;
        if (_cursor.isNull(_cursorIndexOfKey)) {
          _tmpKey = null;
        } else {
          _tmpKey = _cursor.getString(_cursorIndexOfKey);
        }
        final String _tmpTaskMetaExecKey;
        if (_cursor.isNull(_cursorIndexOfTaskMetaExecKey)) {
          _tmpTaskMetaExecKey = null;
        } else {
          _tmpTaskMetaExecKey = _cursor.getString(_cursorIndexOfTaskMetaExecKey);
        }
        final int _tmpDisplayOrder;
        _tmpDisplayOrder = _cursor.getInt(_cursorIndexOfDisplayOrder);
        final String _tmpDesc;
        if (_cursor.isNull(_cursorIndexOfDesc)) {
          _tmpDesc = null;
        } else {
          _tmpDesc = _cursor.getString(_cursorIndexOfDesc);
        }
        final String _tmpTaskStepKey;
        if (_cursor.isNull(_cursorIndexOfTaskStepKey)) {
          _tmpTaskStepKey = null;
        } else {
          _tmpTaskStepKey = _cursor.getString(_cursorIndexOfTaskStepKey);
        }
        final int _tmpDurationInMinutes;
        _tmpDurationInMinutes = _cursor.getInt(_cursorIndexOfDurationInMinutes);
        // Six columns go through the constructor; the rest are applied with setters below, so the
        // entity must keep those setters for reads to fill every field.
        _item = new TaskStepMetaExec(_tmpKey,_tmpTaskMetaExecKey,_tmpDisplayOrder,_tmpDesc,_tmpTaskStepKey,_tmpDurationInMinutes);
        final String _tmp_1;
        if (_cursor.isNull(_cursorIndexOfCreatedDate)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getString(_cursorIndexOfCreatedDate);
        }
        final LocalDateTime _tmpCreatedDate;
        // The stored text is handed to Converters.toDateTime, NULL included, so what a missing
        // date becomes is decided by that converter.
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
        // Any nonzero stored value counts as removed, not only 1.
        _tmpIsRemoved = _tmp_3 != 0;
        _item.setRemoved(_tmpIsRemoved);
        final Integer _tmpMappedVersion;
        // A NULL mappedVersion stays null here instead of becoming 0.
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
      // Both the cursor and the pooled query are released even if mapping a row throws.
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns every row at the location that is in the given sync state, removed rows included, in
   * no stated order. A null locationId matches nothing and gives an empty list.
   */
  @Override
  public List<TaskStepMetaExec> getBy(final int syncState, final String locationId) {
    final String _sql = "SELECT * FROM TaskStepMetaExec WHERE syncState=? AND  locationId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, syncState);
    _argIndex = 2;
    if (locationId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, locationId);
    }
    __db.assertNotSuspendingTransaction();
    // The read is wrapped in a transaction, so every row comes from one consistent view of the
    // table.
    __db.beginTransaction();
    try {
      final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
      try {
        final int _cursorIndexOfKey = CursorUtil.getColumnIndexOrThrow(_cursor, "key");
        final int _cursorIndexOfTaskMetaExecKey = CursorUtil.getColumnIndexOrThrow(_cursor, "taskMetaExecKey");
        final int _cursorIndexOfDisplayOrder = CursorUtil.getColumnIndexOrThrow(_cursor, "displayOrder");
        final int _cursorIndexOfDesc = CursorUtil.getColumnIndexOrThrow(_cursor, "desc");
        final int _cursorIndexOfTaskStepKey = CursorUtil.getColumnIndexOrThrow(_cursor, "taskStepKey");
        final int _cursorIndexOfDurationInMinutes = CursorUtil.getColumnIndexOrThrow(_cursor, "durationInMinutes");
        final int _cursorIndexOfCreatedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "createdDate");
        final int _cursorIndexOfUpdatedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "updatedDate");
        final int _cursorIndexOfCreatedBy = CursorUtil.getColumnIndexOrThrow(_cursor, "createdBy");
        final int _cursorIndexOfLocationId = CursorUtil.getColumnIndexOrThrow(_cursor, "locationId");
        final int _cursorIndexOfIsRemoved = CursorUtil.getColumnIndexOrThrow(_cursor, "isRemoved");
        final int _cursorIndexOfMappedVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "mappedVersion");
        final int _cursorIndexOfSyncState = CursorUtil.getColumnIndexOrThrow(_cursor, "syncState");
        final List<TaskStepMetaExec> _result = new ArrayList<TaskStepMetaExec>(_cursor.getCount());
        while(_cursor.moveToNext()) {
          final TaskStepMetaExec _item;
          final String _tmpKey;
          if (_cursor.isNull(_cursorIndexOfKey)) {
            _tmpKey = null;
          } else {
            _tmpKey = _cursor.getString(_cursorIndexOfKey);
          }
          final String _tmpTaskMetaExecKey;
          if (_cursor.isNull(_cursorIndexOfTaskMetaExecKey)) {
            _tmpTaskMetaExecKey = null;
          } else {
            _tmpTaskMetaExecKey = _cursor.getString(_cursorIndexOfTaskMetaExecKey);
          }
          final int _tmpDisplayOrder;
          _tmpDisplayOrder = _cursor.getInt(_cursorIndexOfDisplayOrder);
          final String _tmpDesc;
          if (_cursor.isNull(_cursorIndexOfDesc)) {
            _tmpDesc = null;
          } else {
            _tmpDesc = _cursor.getString(_cursorIndexOfDesc);
          }
          final String _tmpTaskStepKey;
          if (_cursor.isNull(_cursorIndexOfTaskStepKey)) {
            _tmpTaskStepKey = null;
          } else {
            _tmpTaskStepKey = _cursor.getString(_cursorIndexOfTaskStepKey);
          }
          final int _tmpDurationInMinutes;
          _tmpDurationInMinutes = _cursor.getInt(_cursorIndexOfDurationInMinutes);
          _item = new TaskStepMetaExec(_tmpKey,_tmpTaskMetaExecKey,_tmpDisplayOrder,_tmpDesc,_tmpTaskStepKey,_tmpDurationInMinutes);
          final String _tmp;
          if (_cursor.isNull(_cursorIndexOfCreatedDate)) {
            _tmp = null;
          } else {
            _tmp = _cursor.getString(_cursorIndexOfCreatedDate);
          }
          final LocalDateTime _tmpCreatedDate;
          _tmpCreatedDate = Converters.toDateTime(_tmp);
          _item.setCreatedDate(_tmpCreatedDate);
          final String _tmp_1;
          if (_cursor.isNull(_cursorIndexOfUpdatedDate)) {
            _tmp_1 = null;
          } else {
            _tmp_1 = _cursor.getString(_cursorIndexOfUpdatedDate);
          }
          final LocalDateTime _tmpUpdatedDate;
          _tmpUpdatedDate = Converters.toDateTime(_tmp_1);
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
        // The transaction is marked successful only after every row is mapped; an exception while
        // mapping ends it unsuccessfully.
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

  /**
   * Returns every row at the location whatever its sync state and isRemoved flag, in no stated
   * order; a null locationId gives an empty list.
   */
  @Override
  public List<TaskStepMetaExec> getAll(final String locationId) {
    final String _sql = "SELECT * FROM TaskStepMetaExec WHERE locationId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (locationId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, locationId);
    }
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The mapping below follows the same column order and null handling as getBy, so a change to
      // the entity's fields has to be made in all three readers.
      final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
      try {
        final int _cursorIndexOfKey = CursorUtil.getColumnIndexOrThrow(_cursor, "key");
        final int _cursorIndexOfTaskMetaExecKey = CursorUtil.getColumnIndexOrThrow(_cursor, "taskMetaExecKey");
        final int _cursorIndexOfDisplayOrder = CursorUtil.getColumnIndexOrThrow(_cursor, "displayOrder");
        final int _cursorIndexOfDesc = CursorUtil.getColumnIndexOrThrow(_cursor, "desc");
        final int _cursorIndexOfTaskStepKey = CursorUtil.getColumnIndexOrThrow(_cursor, "taskStepKey");
        final int _cursorIndexOfDurationInMinutes = CursorUtil.getColumnIndexOrThrow(_cursor, "durationInMinutes");
        final int _cursorIndexOfCreatedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "createdDate");
        final int _cursorIndexOfUpdatedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "updatedDate");
        final int _cursorIndexOfCreatedBy = CursorUtil.getColumnIndexOrThrow(_cursor, "createdBy");
        final int _cursorIndexOfLocationId = CursorUtil.getColumnIndexOrThrow(_cursor, "locationId");
        final int _cursorIndexOfIsRemoved = CursorUtil.getColumnIndexOrThrow(_cursor, "isRemoved");
        final int _cursorIndexOfMappedVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "mappedVersion");
        final int _cursorIndexOfSyncState = CursorUtil.getColumnIndexOrThrow(_cursor, "syncState");
        final List<TaskStepMetaExec> _result = new ArrayList<TaskStepMetaExec>(_cursor.getCount());
        while(_cursor.moveToNext()) {
          final TaskStepMetaExec _item;
          final String _tmpKey;
          if (_cursor.isNull(_cursorIndexOfKey)) {
            _tmpKey = null;
          } else {
            _tmpKey = _cursor.getString(_cursorIndexOfKey);
          }
          final String _tmpTaskMetaExecKey;
          if (_cursor.isNull(_cursorIndexOfTaskMetaExecKey)) {
            _tmpTaskMetaExecKey = null;
          } else {
            _tmpTaskMetaExecKey = _cursor.getString(_cursorIndexOfTaskMetaExecKey);
          }
          final int _tmpDisplayOrder;
          _tmpDisplayOrder = _cursor.getInt(_cursorIndexOfDisplayOrder);
          final String _tmpDesc;
          if (_cursor.isNull(_cursorIndexOfDesc)) {
            _tmpDesc = null;
          } else {
            _tmpDesc = _cursor.getString(_cursorIndexOfDesc);
          }
          final String _tmpTaskStepKey;
          if (_cursor.isNull(_cursorIndexOfTaskStepKey)) {
            _tmpTaskStepKey = null;
          } else {
            _tmpTaskStepKey = _cursor.getString(_cursorIndexOfTaskStepKey);
          }
          final int _tmpDurationInMinutes;
          _tmpDurationInMinutes = _cursor.getInt(_cursorIndexOfDurationInMinutes);
          _item = new TaskStepMetaExec(_tmpKey,_tmpTaskMetaExecKey,_tmpDisplayOrder,_tmpDesc,_tmpTaskStepKey,_tmpDurationInMinutes);
          final String _tmp;
          if (_cursor.isNull(_cursorIndexOfCreatedDate)) {
            _tmp = null;
          } else {
            _tmp = _cursor.getString(_cursorIndexOfCreatedDate);
          }
          final LocalDateTime _tmpCreatedDate;
          _tmpCreatedDate = Converters.toDateTime(_tmp);
          _item.setCreatedDate(_tmpCreatedDate);
          final String _tmp_1;
          if (_cursor.isNull(_cursorIndexOfUpdatedDate)) {
            _tmp_1 = null;
          } else {
            _tmp_1 = _cursor.getString(_cursorIndexOfUpdatedDate);
          }
          final LocalDateTime _tmpUpdatedDate;
          _tmpUpdatedDate = Converters.toDateTime(_tmp_1);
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
        // Reached only after the loop ends without an exception, just before the list is returned
        // and the finally blocks close the cursor and end the transaction.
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

  /**
   * Reports that this class declares no type converter classes as required; it calls the static
   * Converters methods directly instead.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
