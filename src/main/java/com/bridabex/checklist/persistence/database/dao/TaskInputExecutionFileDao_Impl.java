/*
 * Maps rows of the taskInputExecutionFiles table to and from TaskInputExecutionFile objects
 * through Room's RoomDatabase. The constructor builds one insert-or-replace adapter, one
 * insert-or-abort adapter, one delete adapter, one update adapter and three shared statements, all
 * tied to the same database. Each public method asserts it is not inside a suspending transaction,
 * then runs its SQL inside a blocking transaction that it marks successful before ending. Writers
 * bind entity fields to positional parameters, and readers look up columns by name before building
 * entities. LocalDateTime values pass through Converters in both directions.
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
import com.bridabex.checklist.persistence.database.entity.TaskInputExecutionFile;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.threeten.bp.LocalDateTime;

/**
 * Implements the abstract TaskInputExecutionFileDao. Every instance field is final and set once in
 * the constructor, so each adapter and shared statement is bound to the single database passed in.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class TaskInputExecutionFileDao_Impl extends TaskInputExecutionFileDao {
  // Every adapter and shared statement below is built on this same database, and every method
  // opens and ends its transaction on it.
  private final RoomDatabase __db;

  // Conflict strategy REPLACE. Both insertAll and the single-entity insert use it, so writing an
  // entity whose key already exists overwrites that row instead of failing.
  private final EntityInsertionAdapter<TaskInputExecutionFile> __insertionAdapterOfTaskInputExecutionFile;

  // Conflict strategy ABORT. Only the vararg insert uses it, so a duplicate key there throws
  // instead of overwriting.
  private final EntityInsertionAdapter<TaskInputExecutionFile> __insertionAdapterOfTaskInputExecutionFile_1;

  // Deletes by primary key only. No other field of the passed entity is read.
  private final EntityDeletionOrUpdateAdapter<TaskInputExecutionFile> __deletionAdapterOfTaskInputExecutionFile;

  // Rewrites every column of the row whose key equals the entity's key. Both update(entity) and
  // updateAll share it.
  private final EntityDeletionOrUpdateAdapter<TaskInputExecutionFile> __updateAdapterOfTaskInputExecutionFile;

  // Bulk sync-state change for one location. Acquired and released around each call to the
  // three-argument update.
  private final SharedSQLiteStatement __preparedStmtOfUpdate;

  // Same as the bulk sync-state statement, with an added key filter, so at most the row with that
  // key changes.
  private final SharedSQLiteStatement __preparedStmtOfUpdateSingle;

  // Age-based purge that compares createdDate against a caller-supplied string.
  private final SharedSQLiteStatement __preparedStmtOfDeleteTaskInputExecutionFilesBeforeDate;

  // Only builds the adapters and statements here. No SQL runs until a method first acquires or
  // uses one of them.
  public TaskInputExecutionFileDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfTaskInputExecutionFile = new EntityInsertionAdapter<TaskInputExecutionFile>(__db) {
      @Override
      public String createQuery() {
        // INSERT OR REPLACE in SQLite removes any row that conflicts on a unique constraint and
        // then inserts the new row. A replace is therefore a delete plus insert, not an in-place
        // update of the changed columns.
        return "INSERT OR REPLACE INTO `taskInputExecutionFiles` (`key`,`taskInputExecutionKey`,`displayOrder`,`fileKey`,`filePath`,`updatedBy`,`createdDate`,`updatedDate`,`createdBy`,`locationId`,`isRemoved`,`mappedVersion`,`syncState`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      // Fills the thirteen placeholders in the same order as the column list in createQuery.
      // Moving a column in the SQL without moving its bind call would write values into the wrong
      // columns.
      @Override
      public void bind(SupportSQLiteStatement stmt, TaskInputExecutionFile value) {
        // Nullable String fields are bound as SQL NULL when null, because bindString does not take
        // null. The same null check repeats for every String column below.
        if (value.getKey() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getKey());
        }
        if (value.getTaskInputExecutionKey() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getTaskInputExecutionKey());
        }
        // displayOrder is a primitive int, so it is always bound as a number and never as NULL.
        stmt.bindLong(3, value.getDisplayOrder());
        if (value.getFileKey() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getFileKey());
        }
        if (value.getFilePath() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getFilePath());
        }
        if (value.getUpdatedBy() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getUpdatedBy());
        }
        // Dates are stored as the text Converters.fromDateTime produces. If the converter returns
        // null, the column gets NULL.
        final String _tmp = Converters.INSTANCE.fromDateTime(value.getCreatedDate());
        if (_tmp == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, _tmp);
        }
        final String _tmp_1 = Converters.INSTANCE.fromDateTime(value.getUpdatedDate());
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
        // The boolean is stored as 1 for true or 0 for false. Readers turn it back with a non-zero
        // test, and getBy relies on 0 meaning "not removed".
        final int _tmp_2 = value.isRemoved() ? 1 : 0;
        stmt.bindLong(11, _tmp_2);
        // mappedVersion is a nullable Integer, so a null version becomes SQL NULL rather than 0.
        if (value.getMappedVersion() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindLong(12, value.getMappedVersion());
        }
        // syncState is a primitive int, so it is always written as a number. The sync-state
        // statements and getBy filter on this column.
        stmt.bindLong(13, value.getSyncState());
      }
    };
    // Its bind method copies the REPLACE adapter's bind field by field. A column added or
    // reordered in one adapter has to be changed the same way in the other.
    this.__insertionAdapterOfTaskInputExecutionFile_1 = new EntityInsertionAdapter<TaskInputExecutionFile>(__db) {
      @Override
      public String createQuery() {
        // ABORT fails the statement on a key conflict and leaves the existing row unchanged. Only the
        // vararg insert uses this adapter; insert() uses the REPLACE adapter.
        return "INSERT OR ABORT INTO `taskInputExecutionFiles` (`key`,`taskInputExecutionKey`,`displayOrder`,`fileKey`,`filePath`,`updatedBy`,`createdDate`,`updatedDate`,`createdBy`,`locationId`,`isRemoved`,`mappedVersion`,`syncState`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, TaskInputExecutionFile value) {
        if (value.getKey() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getKey());
        }
        if (value.getTaskInputExecutionKey() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getTaskInputExecutionKey());
        }
        stmt.bindLong(3, value.getDisplayOrder());
        if (value.getFileKey() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getFileKey());
        }
        if (value.getFilePath() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getFilePath());
        }
        if (value.getUpdatedBy() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getUpdatedBy());
        }
        final String _tmp = Converters.INSTANCE.fromDateTime(value.getCreatedDate());
        if (_tmp == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, _tmp);
        }
        final String _tmp_1 = Converters.INSTANCE.fromDateTime(value.getUpdatedDate());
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
    // The adapter's bind method fills only the one placeholder in this query.
    this.__deletionAdapterOfTaskInputExecutionFile = new EntityDeletionOrUpdateAdapter<TaskInputExecutionFile>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `taskInputExecutionFiles` WHERE `key` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, TaskInputExecutionFile value) {
        // A null key binds NULL, and in SQL `key = NULL` is never true, so deleting an entity with
        // a null key removes nothing.
        if (value.getKey() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getKey());
        }
      }
    };
    // Binds fourteen values: the thirteen columns, then the key again for the WHERE clause.
    this.__updateAdapterOfTaskInputExecutionFile = new EntityDeletionOrUpdateAdapter<TaskInputExecutionFile>(__db) {
      @Override
      public String createQuery() {
        // OR ABORT means a constraint violation makes the statement throw. Because the calling
        // method then skips setTransactionSuccessful, the whole transaction rolls back.
        return "UPDATE OR ABORT `taskInputExecutionFiles` SET `key` = ?,`taskInputExecutionKey` = ?,`displayOrder` = ?,`fileKey` = ?,`filePath` = ?,`updatedBy` = ?,`createdDate` = ?,`updatedDate` = ?,`createdBy` = ?,`locationId` = ?,`isRemoved` = ?,`mappedVersion` = ?,`syncState` = ? WHERE `key` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, TaskInputExecutionFile value) {
        // The key is written back to itself in SET and also matched in WHERE. So this statement
        // can never move a row to a new key; an entity whose key has no row updates nothing.
        if (value.getKey() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getKey());
        }
        if (value.getTaskInputExecutionKey() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getTaskInputExecutionKey());
        }
        stmt.bindLong(3, value.getDisplayOrder());
        if (value.getFileKey() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getFileKey());
        }
        if (value.getFilePath() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getFilePath());
        }
        if (value.getUpdatedBy() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getUpdatedBy());
        }
        final String _tmp = Converters.INSTANCE.fromDateTime(value.getCreatedDate());
        if (_tmp == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, _tmp);
        }
        final String _tmp_1 = Converters.INSTANCE.fromDateTime(value.getUpdatedDate());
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
        // Position 14 feeds the WHERE clause, so it must carry the same key that was bound at
        // position 1.
        if (value.getKey() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.getKey());
        }
      }
    };
    // A SharedSQLiteStatement compiles its SQL once and lends out the compiled statement through
    // acquire. Callers must hand it back with release.
    this.__preparedStmtOfUpdate = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // The first placeholder is the new value and the second is the value to match. This is the
        // reverse of the parameter order of update(fromSyncstate, toSyncState, locationId).
        final String _query = "UPDATE taskInputExecutionFiles set syncstate=? WHERE syncstate=? AND locationId = ?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateSingle = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // The same two sync-state placeholders as the bulk statement, plus location and key. A row
        // changes only if all three filters match.
        final String _query = "UPDATE taskInputExecutionFiles set syncstate=? WHERE syncstate=? AND locationId = ? AND key = ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteTaskInputExecutionFilesBeforeDate = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Compares the stored createdDate with the bound value. The caller's string should use the
        // same text form Converters.fromDateTime writes, or rows may be kept or deleted out of
        // time order.
        final String _query = "DELETE FROM taskInputExecutionFiles WHERE createdDate < ?";
        return _query;
      }
    };
  }

  // Inserts all entities in one transaction using the ABORT adapter. If any entity has a key that
  // already exists, the insert throws, setTransactionSuccessful is skipped, and rows written
  // earlier in the same call are rolled back.
  @Override
  public void insert(final TaskInputExecutionFile... obj) {
    // Room's guard: calling this blocking method from inside a suspending (coroutine) transaction
    // throws here, before any transaction is opened.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Iterates the vararg array and runs the ABORT insert once per element. An empty array
      // inserts nothing but still commits an empty transaction.
      __insertionAdapterOfTaskInputExecutionFile_1.insert(obj);
      __db.setTransactionSuccessful();
    } finally {
      // Runs whether or not the insert threw. The transaction commits only if
      // setTransactionSuccessful was reached, and otherwise it rolls back.
      __db.endTransaction();
    }
  }

  // Writes the whole list in one transaction with the REPLACE adapter. Existing keys are
  // overwritten instead of failing, and an exception partway still rolls back the whole list.
  @Override
  public void insertAll(final List<? extends TaskInputExecutionFile> list) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Runs the REPLACE insert once for each element of the list, all inside this call's single
      // transaction.
      __insertionAdapterOfTaskInputExecutionFile.insert(list);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Removes the row whose key equals the entity's key. If no row has that key, the call still
  // commits and changes nothing.
  @Override
  public void delete(final TaskInputExecutionFile obj) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handle returns the number of rows deleted, but this method discards that count and returns
      // void.
      __deletionAdapterOfTaskInputExecutionFile.handle(obj);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Updates each entity by its key inside one transaction. Entities with no matching row are
  // skipped silently, while a constraint failure on any entity rolls back the updates already made
  // in this call.
  @Override
  public void updateAll(final List<? extends TaskInputExecutionFile> list) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Runs the update once per list element and sums the affected-row counts, but this method
      // discards the sum.
      __updateAdapterOfTaskInputExecutionFile.handleMultiple(list);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Single-entity insert that uses the REPLACE adapter, unlike the vararg overload. Inserting an
  // entity whose key exists overwrites that row.
  @Override
  public void insert(final TaskInputExecutionFile obj) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfTaskInputExecutionFile.insert(obj);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Rewrites all thirteen columns of the row with this entity's key. Fields left unset on the
  // entity overwrite the stored values too, for example a null filePath writes NULL.
  @Override
  public void update(final TaskInputExecutionFile obj) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __updateAdapterOfTaskInputExecutionFile.handle(obj);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Moves every row in locationId from fromSyncstate to toSyncState. Example: update(0, 2, "A")
  // runs `set syncstate=2 WHERE syncstate=0 AND locationId='A'`, so rows in other locations or
  // other states are untouched.
  @Override
  public void update(final int fromSyncstate, final int toSyncState, final String locationId) {
    __db.assertNotSuspendingTransaction();
    // Acquired before the transaction opens and released in the finally block below, so the
    // compiled statement is returned even when execution throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdate.acquire();
    int _argIndex = 1;
    // toSyncState goes to placeholder 1 (the SET value) and fromSyncstate to placeholder 2 (the
    // WHERE value). Swapping these would move rows in the opposite direction.
    _stmt.bindLong(_argIndex, toSyncState);
    _argIndex = 2;
    _stmt.bindLong(_argIndex, fromSyncstate);
    _argIndex = 3;
    // Binding NULL here makes `locationId = NULL`, which matches no row, so a null location
    // changes nothing.
    if (locationId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, locationId);
    }
    __db.beginTransaction();
    try {
      // The affected-row count is discarded, so callers cannot tell whether any row matched.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // Returned only after the transaction has ended, so the same compiled statement can be lent
      // to the next caller.
      __preparedStmtOfUpdate.release(_stmt);
    }
  }

  // Changes the sync state of the single row matching key and locationId, and only if that row
  // currently has fromSyncstate. If any filter fails, nothing changes and no error is raised.
  @Override
  public void updateSingle(final String key, final int fromSyncstate, final int toSyncState,
      final String locationId) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateSingle.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, toSyncState);
    _argIndex = 2;
    _stmt.bindLong(_argIndex, fromSyncstate);
    _argIndex = 3;
    if (locationId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, locationId);
    }
    // The key is the fourth placeholder, after the two sync-state values and the location. A null
    // key matches no row.
    _argIndex = 4;
    if (key == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, key);
    }
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateSingle.release(_stmt);
    }
  }

  // Deletes rows whose createdDate compares below the given string and returns how many rows were
  // removed.
  @Override
  public int deleteTaskInputExecutionFilesBeforeDate(final String date) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteTaskInputExecutionFilesBeforeDate.acquire();
    int _argIndex = 1;
    // With a null date, `createdDate < NULL` is never true, so nothing is deleted and the method
    // returns 0.
    if (date == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, date);
    }
    __db.beginTransaction();
    try {
      // The count is read before setTransactionSuccessful, but the return takes effect only after
      // the finally block has ended the transaction and released the statement.
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteTaskInputExecutionFilesBeforeDate.release(_stmt);
    }
  }

  // Returns the first row that matches both key and locationId, or null if none does.
  @Override
  public TaskInputExecutionFile get(final String key, final String locationId) {
    // A null key or location is bound as NULL, which matches no row under `=`, so the method then
    // returns null.
    final String _sql = "SELECT * FROM taskInputExecutionFiles WHERE `key`=? AND locationId =?";
    // Borrows a pooled query object sized for two arguments. The inner finally block releases it
    // back to the pool.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (key == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, key);
    }
    _argIndex = 2;
    if (locationId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, locationId);
    }
    // The check runs after binding but before the transaction opens, so a call from inside a
    // suspending transaction throws without touching the database.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The false and null arguments mean no copy of the cursor is made and no cancellation signal
      // is used.
      final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
      try {
        // Columns are found by name rather than by position, so a change in SELECT * column order
        // does not matter. A column missing from the table makes this throw.
        final int _cursorIndexOfKey = CursorUtil.getColumnIndexOrThrow(_cursor, "key");
        final int _cursorIndexOfTaskInputExecutionKey = CursorUtil.getColumnIndexOrThrow(_cursor, "taskInputExecutionKey");
        final int _cursorIndexOfDisplayOrder = CursorUtil.getColumnIndexOrThrow(_cursor, "displayOrder");
        final int _cursorIndexOfFileKey = CursorUtil.getColumnIndexOrThrow(_cursor, "fileKey");
        final int _cursorIndexOfFilePath = CursorUtil.getColumnIndexOrThrow(_cursor, "filePath");
        final int _cursorIndexOfUpdatedBy = CursorUtil.getColumnIndexOrThrow(_cursor, "updatedBy");
        final int _cursorIndexOfCreatedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "createdDate");
        final int _cursorIndexOfUpdatedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "updatedDate");
        final int _cursorIndexOfCreatedBy = CursorUtil.getColumnIndexOrThrow(_cursor, "createdBy");
        final int _cursorIndexOfLocationId = CursorUtil.getColumnIndexOrThrow(_cursor, "locationId");
        final int _cursorIndexOfIsRemoved = CursorUtil.getColumnIndexOrThrow(_cursor, "isRemoved");
        final int _cursorIndexOfMappedVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "mappedVersion");
        final int _cursorIndexOfSyncState = CursorUtil.getColumnIndexOrThrow(_cursor, "syncState");
        final TaskInputExecutionFile _result;
        // Only the first row is read. Any further rows are ignored, and with no rows the result
        // stays null.
        if(_cursor.moveToFirst()) {
          final String _tmpKey;
          if (_cursor.isNull(_cursorIndexOfKey)) {
            _tmpKey = null;
          } else {
            _tmpKey = _cursor.getString(_cursorIndexOfKey);
          }
          final String _tmpTaskInputExecutionKey;
          if (_cursor.isNull(_cursorIndexOfTaskInputExecutionKey)) {
            _tmpTaskInputExecutionKey = null;
          } else {
            _tmpTaskInputExecutionKey = _cursor.getString(_cursorIndexOfTaskInputExecutionKey);
          }
          final int _tmpDisplayOrder;
          // Read without a null check because the entity field is a primitive int.
          _tmpDisplayOrder = _cursor.getInt(_cursorIndexOfDisplayOrder);
          final String _tmpFileKey;
          if (_cursor.isNull(_cursorIndexOfFileKey)) {
            _tmpFileKey = null;
          } else {
            _tmpFileKey = _cursor.getString(_cursorIndexOfFileKey);
          }
          final String _tmpFilePath;
          if (_cursor.isNull(_cursorIndexOfFilePath)) {
            _tmpFilePath = null;
          } else {
            _tmpFilePath = _cursor.getString(_cursorIndexOfFilePath);
          }
          final String _tmpUpdatedBy;
          if (_cursor.isNull(_cursorIndexOfUpdatedBy)) {
            _tmpUpdatedBy = null;
          } else {
            _tmpUpdatedBy = _cursor.getString(_cursorIndexOfUpdatedBy);
          }
          // The constructor takes only the first six columns. The rest are applied through setters
          // afterward, so any field without a setter call below would keep whatever the
          // constructor sets.
          _result = new TaskInputExecutionFile(_tmpKey,_tmpTaskInputExecutionKey,_tmpDisplayOrder,_tmpFileKey,_tmpFilePath,_tmpUpdatedBy);
          final String _tmp;
          if (_cursor.isNull(_cursorIndexOfCreatedDate)) {
            _tmp = null;
          } else {
            _tmp = _cursor.getString(_cursorIndexOfCreatedDate);
          }
          final LocalDateTime _tmpCreatedDate;
          // The stored text goes back through Converters.toDateTime, including when the column was
          // NULL and _tmp is null.
          _tmpCreatedDate = Converters.INSTANCE.toDateTime(_tmp);
          _result.setCreatedDate(_tmpCreatedDate);
          final String _tmp_1;
          if (_cursor.isNull(_cursorIndexOfUpdatedDate)) {
            _tmp_1 = null;
          } else {
            _tmp_1 = _cursor.getString(_cursorIndexOfUpdatedDate);
          }
          final LocalDateTime _tmpUpdatedDate;
          _tmpUpdatedDate = Converters.INSTANCE.toDateTime(_tmp_1);
          _result.setUpdatedDate(_tmpUpdatedDate);
          final String _tmpCreatedBy;
          if (_cursor.isNull(_cursorIndexOfCreatedBy)) {
            _tmpCreatedBy = null;
          } else {
            _tmpCreatedBy = _cursor.getString(_cursorIndexOfCreatedBy);
          }
          _result.setCreatedBy(_tmpCreatedBy);
          final String _tmpLocationId;
          if (_cursor.isNull(_cursorIndexOfLocationId)) {
            _tmpLocationId = null;
          } else {
            _tmpLocationId = _cursor.getString(_cursorIndexOfLocationId);
          }
          _result.setLocationId(_tmpLocationId);
          final boolean _tmpIsRemoved;
          final int _tmp_2;
          _tmp_2 = _cursor.getInt(_cursorIndexOfIsRemoved);
          // Any non-zero stored value counts as removed, not just 1.
          _tmpIsRemoved = _tmp_2 != 0;
          _result.setRemoved(_tmpIsRemoved);
          final Integer _tmpMappedVersion;
          if (_cursor.isNull(_cursorIndexOfMappedVersion)) {
            _tmpMappedVersion = null;
          } else {
            // The boxed Integer keeps NULL distinct from 0, matching how mappedVersion was
            // written.
            _tmpMappedVersion = _cursor.getInt(_cursorIndexOfMappedVersion);
          }
          _result.setMappedVersion(_tmpMappedVersion);
          final int _tmpSyncState;
          _tmpSyncState = _cursor.getInt(_cursorIndexOfSyncState);
          _result.setSyncState(_tmpSyncState);
        } else {
          // No matching row means this method returns null rather than throwing.
          _result = null;
        }
        // A read-only transaction marked successful. Nothing was written, so commit and rollback
        // would leave the table the same.
        __db.setTransactionSuccessful();
        return _result;
      } finally {
        // Closing the cursor and releasing the query happen before the outer finally block ends
        // the transaction.
        _cursor.close();
        _statement.release();
      }
    } finally {
      __db.endTransaction();
    }
  }

  // Looks up by fileKey instead of the primary key. Nothing here enforces that fileKey is unique,
  // and the query has no ORDER BY, so with several matches the row returned is whichever SQLite
  // yields first.
  @Override
  public TaskInputExecutionFile getByFileKey(final String fileKey) {
    // There is no location or isRemoved filter, so rows from any location and rows marked removed
    // can be returned.
    final String _sql = "SELECT * FROM taskInputExecutionFiles WHERE fileKey =?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (fileKey == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, fileKey);
    }
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
      try {
        final int _cursorIndexOfKey = CursorUtil.getColumnIndexOrThrow(_cursor, "key");
        final int _cursorIndexOfTaskInputExecutionKey = CursorUtil.getColumnIndexOrThrow(_cursor, "taskInputExecutionKey");
        final int _cursorIndexOfDisplayOrder = CursorUtil.getColumnIndexOrThrow(_cursor, "displayOrder");
        final int _cursorIndexOfFileKey = CursorUtil.getColumnIndexOrThrow(_cursor, "fileKey");
        final int _cursorIndexOfFilePath = CursorUtil.getColumnIndexOrThrow(_cursor, "filePath");
        final int _cursorIndexOfUpdatedBy = CursorUtil.getColumnIndexOrThrow(_cursor, "updatedBy");
        final int _cursorIndexOfCreatedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "createdDate");
        final int _cursorIndexOfUpdatedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "updatedDate");
        final int _cursorIndexOfCreatedBy = CursorUtil.getColumnIndexOrThrow(_cursor, "createdBy");
        final int _cursorIndexOfLocationId = CursorUtil.getColumnIndexOrThrow(_cursor, "locationId");
        final int _cursorIndexOfIsRemoved = CursorUtil.getColumnIndexOrThrow(_cursor, "isRemoved");
        final int _cursorIndexOfMappedVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "mappedVersion");
        final int _cursorIndexOfSyncState = CursorUtil.getColumnIndexOrThrow(_cursor, "syncState");
        final TaskInputExecutionFile _result;
        // Only the first matching row is mapped. A null result means no row had this fileKey, or
        // fileKey was null.
        if(_cursor.moveToFirst()) {
          final String _tmpKey;
          if (_cursor.isNull(_cursorIndexOfKey)) {
            _tmpKey = null;
          } else {
            _tmpKey = _cursor.getString(_cursorIndexOfKey);
          }
          final String _tmpTaskInputExecutionKey;
          if (_cursor.isNull(_cursorIndexOfTaskInputExecutionKey)) {
            _tmpTaskInputExecutionKey = null;
          } else {
            _tmpTaskInputExecutionKey = _cursor.getString(_cursorIndexOfTaskInputExecutionKey);
          }
          final int _tmpDisplayOrder;
          _tmpDisplayOrder = _cursor.getInt(_cursorIndexOfDisplayOrder);
          final String _tmpFileKey;
          if (_cursor.isNull(_cursorIndexOfFileKey)) {
            _tmpFileKey = null;
          } else {
            _tmpFileKey = _cursor.getString(_cursorIndexOfFileKey);
          }
          final String _tmpFilePath;
          if (_cursor.isNull(_cursorIndexOfFilePath)) {
            _tmpFilePath = null;
          } else {
            _tmpFilePath = _cursor.getString(_cursorIndexOfFilePath);
          }
          final String _tmpUpdatedBy;
          if (_cursor.isNull(_cursorIndexOfUpdatedBy)) {
            _tmpUpdatedBy = null;
          } else {
            _tmpUpdatedBy = _cursor.getString(_cursorIndexOfUpdatedBy);
          }
          _result = new TaskInputExecutionFile(_tmpKey,_tmpTaskInputExecutionKey,_tmpDisplayOrder,_tmpFileKey,_tmpFilePath,_tmpUpdatedBy);
          final String _tmp;
          if (_cursor.isNull(_cursorIndexOfCreatedDate)) {
            _tmp = null;
          } else {
            _tmp = _cursor.getString(_cursorIndexOfCreatedDate);
          }
          final LocalDateTime _tmpCreatedDate;
          _tmpCreatedDate = Converters.INSTANCE.toDateTime(_tmp);
          _result.setCreatedDate(_tmpCreatedDate);
          final String _tmp_1;
          if (_cursor.isNull(_cursorIndexOfUpdatedDate)) {
            _tmp_1 = null;
          } else {
            _tmp_1 = _cursor.getString(_cursorIndexOfUpdatedDate);
          }
          final LocalDateTime _tmpUpdatedDate;
          _tmpUpdatedDate = Converters.INSTANCE.toDateTime(_tmp_1);
          _result.setUpdatedDate(_tmpUpdatedDate);
          final String _tmpCreatedBy;
          if (_cursor.isNull(_cursorIndexOfCreatedBy)) {
            _tmpCreatedBy = null;
          } else {
            _tmpCreatedBy = _cursor.getString(_cursorIndexOfCreatedBy);
          }
          _result.setCreatedBy(_tmpCreatedBy);
          final String _tmpLocationId;
          if (_cursor.isNull(_cursorIndexOfLocationId)) {
            _tmpLocationId = null;
          } else {
            _tmpLocationId = _cursor.getString(_cursorIndexOfLocationId);
          }
          _result.setLocationId(_tmpLocationId);
          final boolean _tmpIsRemoved;
          final int _tmp_2;
          _tmp_2 = _cursor.getInt(_cursorIndexOfIsRemoved);
          _tmpIsRemoved = _tmp_2 != 0;
          _result.setRemoved(_tmpIsRemoved);
          final Integer _tmpMappedVersion;
          if (_cursor.isNull(_cursorIndexOfMappedVersion)) {
            _tmpMappedVersion = null;
          } else {
            _tmpMappedVersion = _cursor.getInt(_cursorIndexOfMappedVersion);
          }
          _result.setMappedVersion(_tmpMappedVersion);
          final int _tmpSyncState;
          _tmpSyncState = _cursor.getInt(_cursorIndexOfSyncState);
          _result.setSyncState(_tmpSyncState);
        } else {
          _result = null;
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

  // Returns all rows for one task input execution in one location. Unlike getBy, it includes rows
  // marked removed.
  @Override
  public List<TaskInputExecutionFile> getExecutionOfInput(final String taskInputExecutionKey,
      final String locationId) {
    // There is no ORDER BY, so list order is whatever SQLite returns and not displayOrder. An
    // empty match gives an empty list, not null.
    final String _sql = "SELECT * FROM taskInputExecutionFiles WHERE taskInputExecutionKey=? AND locationId =?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (taskInputExecutionKey == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, taskInputExecutionKey);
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
        final int _cursorIndexOfKey = CursorUtil.getColumnIndexOrThrow(_cursor, "key");
        final int _cursorIndexOfTaskInputExecutionKey = CursorUtil.getColumnIndexOrThrow(_cursor, "taskInputExecutionKey");
        final int _cursorIndexOfDisplayOrder = CursorUtil.getColumnIndexOrThrow(_cursor, "displayOrder");
        final int _cursorIndexOfFileKey = CursorUtil.getColumnIndexOrThrow(_cursor, "fileKey");
        final int _cursorIndexOfFilePath = CursorUtil.getColumnIndexOrThrow(_cursor, "filePath");
        final int _cursorIndexOfUpdatedBy = CursorUtil.getColumnIndexOrThrow(_cursor, "updatedBy");
        final int _cursorIndexOfCreatedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "createdDate");
        final int _cursorIndexOfUpdatedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "updatedDate");
        final int _cursorIndexOfCreatedBy = CursorUtil.getColumnIndexOrThrow(_cursor, "createdBy");
        final int _cursorIndexOfLocationId = CursorUtil.getColumnIndexOrThrow(_cursor, "locationId");
        final int _cursorIndexOfIsRemoved = CursorUtil.getColumnIndexOrThrow(_cursor, "isRemoved");
        final int _cursorIndexOfMappedVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "mappedVersion");
        final int _cursorIndexOfSyncState = CursorUtil.getColumnIndexOrThrow(_cursor, "syncState");
        // The list is pre-sized to the row count the cursor reports, so adding items does not
        // reallocate.
        final List<TaskInputExecutionFile> _result = new ArrayList<TaskInputExecutionFile>(_cursor.getCount());
        // A fresh cursor starts before the first row, so moveToNext visits every row exactly once
        // and returns false on an empty result.
        while(_cursor.moveToNext()) {
          final TaskInputExecutionFile _item;
          final String _tmpKey;
          if (_cursor.isNull(_cursorIndexOfKey)) {
            _tmpKey = null;
          } else {
            _tmpKey = _cursor.getString(_cursorIndexOfKey);
          }
          final String _tmpTaskInputExecutionKey;
          if (_cursor.isNull(_cursorIndexOfTaskInputExecutionKey)) {
            _tmpTaskInputExecutionKey = null;
          } else {
            _tmpTaskInputExecutionKey = _cursor.getString(_cursorIndexOfTaskInputExecutionKey);
          }
          final int _tmpDisplayOrder;
          _tmpDisplayOrder = _cursor.getInt(_cursorIndexOfDisplayOrder);
          final String _tmpFileKey;
          if (_cursor.isNull(_cursorIndexOfFileKey)) {
            _tmpFileKey = null;
          } else {
            _tmpFileKey = _cursor.getString(_cursorIndexOfFileKey);
          }
          final String _tmpFilePath;
          if (_cursor.isNull(_cursorIndexOfFilePath)) {
            _tmpFilePath = null;
          } else {
            _tmpFilePath = _cursor.getString(_cursorIndexOfFilePath);
          }
          final String _tmpUpdatedBy;
          if (_cursor.isNull(_cursorIndexOfUpdatedBy)) {
            _tmpUpdatedBy = null;
          } else {
            _tmpUpdatedBy = _cursor.getString(_cursorIndexOfUpdatedBy);
          }
          // Same mapping as the single-row readers: six constructor fields, then the rest through
          // setters.
          _item = new TaskInputExecutionFile(_tmpKey,_tmpTaskInputExecutionKey,_tmpDisplayOrder,_tmpFileKey,_tmpFilePath,_tmpUpdatedBy);
          final String _tmp;
          if (_cursor.isNull(_cursorIndexOfCreatedDate)) {
            _tmp = null;
          } else {
            _tmp = _cursor.getString(_cursorIndexOfCreatedDate);
          }
          final LocalDateTime _tmpCreatedDate;
          _tmpCreatedDate = Converters.INSTANCE.toDateTime(_tmp);
          _item.setCreatedDate(_tmpCreatedDate);
          final String _tmp_1;
          if (_cursor.isNull(_cursorIndexOfUpdatedDate)) {
            _tmp_1 = null;
          } else {
            _tmp_1 = _cursor.getString(_cursorIndexOfUpdatedDate);
          }
          final LocalDateTime _tmpUpdatedDate;
          _tmpUpdatedDate = Converters.INSTANCE.toDateTime(_tmp_1);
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
          // Items are added in cursor order, so the list keeps the query's order.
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

  // Returns rows of one location in one sync state that are not marked removed, sorted by
  // displayOrder ascending. Example: rows with displayOrder 3, 1 and 2 come back as 1, 2, 3.
  @Override
  public List<TaskInputExecutionFile> getBy(final int syncState, final String locationId) {
    // `isRemoved = 0` matches the 0 the writers store for false, so soft-removed rows never appear
    // here.
    final String _sql = "SELECT * FROM taskInputExecutionFiles WHERE syncState=? AND locationId = ? AND isRemoved = 0 ORDER BY displayOrder ASC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    // The int is bound as a long. A null locationId binds NULL below and yields an empty list.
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
        final int _cursorIndexOfTaskInputExecutionKey = CursorUtil.getColumnIndexOrThrow(_cursor, "taskInputExecutionKey");
        final int _cursorIndexOfDisplayOrder = CursorUtil.getColumnIndexOrThrow(_cursor, "displayOrder");
        final int _cursorIndexOfFileKey = CursorUtil.getColumnIndexOrThrow(_cursor, "fileKey");
        final int _cursorIndexOfFilePath = CursorUtil.getColumnIndexOrThrow(_cursor, "filePath");
        final int _cursorIndexOfUpdatedBy = CursorUtil.getColumnIndexOrThrow(_cursor, "updatedBy");
        final int _cursorIndexOfCreatedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "createdDate");
        final int _cursorIndexOfUpdatedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "updatedDate");
        final int _cursorIndexOfCreatedBy = CursorUtil.getColumnIndexOrThrow(_cursor, "createdBy");
        final int _cursorIndexOfLocationId = CursorUtil.getColumnIndexOrThrow(_cursor, "locationId");
        final int _cursorIndexOfIsRemoved = CursorUtil.getColumnIndexOrThrow(_cursor, "isRemoved");
        final int _cursorIndexOfMappedVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "mappedVersion");
        final int _cursorIndexOfSyncState = CursorUtil.getColumnIndexOrThrow(_cursor, "syncState");
        // The cursor is already sorted by SQLite through ORDER BY. The loop keeps that order when
        // filling the list.
        final List<TaskInputExecutionFile> _result = new ArrayList<TaskInputExecutionFile>(_cursor.getCount());
        while(_cursor.moveToNext()) {
          final TaskInputExecutionFile _item;
          final String _tmpKey;
          if (_cursor.isNull(_cursorIndexOfKey)) {
            _tmpKey = null;
          } else {
            _tmpKey = _cursor.getString(_cursorIndexOfKey);
          }
          final String _tmpTaskInputExecutionKey;
          if (_cursor.isNull(_cursorIndexOfTaskInputExecutionKey)) {
            _tmpTaskInputExecutionKey = null;
          } else {
            _tmpTaskInputExecutionKey = _cursor.getString(_cursorIndexOfTaskInputExecutionKey);
          }
          final int _tmpDisplayOrder;
          _tmpDisplayOrder = _cursor.getInt(_cursorIndexOfDisplayOrder);
          final String _tmpFileKey;
          if (_cursor.isNull(_cursorIndexOfFileKey)) {
            _tmpFileKey = null;
          } else {
            _tmpFileKey = _cursor.getString(_cursorIndexOfFileKey);
          }
          final String _tmpFilePath;
          if (_cursor.isNull(_cursorIndexOfFilePath)) {
            _tmpFilePath = null;
          } else {
            _tmpFilePath = _cursor.getString(_cursorIndexOfFilePath);
          }
          final String _tmpUpdatedBy;
          if (_cursor.isNull(_cursorIndexOfUpdatedBy)) {
            _tmpUpdatedBy = null;
          } else {
            _tmpUpdatedBy = _cursor.getString(_cursorIndexOfUpdatedBy);
          }
          _item = new TaskInputExecutionFile(_tmpKey,_tmpTaskInputExecutionKey,_tmpDisplayOrder,_tmpFileKey,_tmpFilePath,_tmpUpdatedBy);
          final String _tmp;
          if (_cursor.isNull(_cursorIndexOfCreatedDate)) {
            _tmp = null;
          } else {
            _tmp = _cursor.getString(_cursorIndexOfCreatedDate);
          }
          final LocalDateTime _tmpCreatedDate;
          _tmpCreatedDate = Converters.INSTANCE.toDateTime(_tmp);
          _item.setCreatedDate(_tmpCreatedDate);
          final String _tmp_1;
          if (_cursor.isNull(_cursorIndexOfUpdatedDate)) {
            _tmp_1 = null;
          } else {
            _tmp_1 = _cursor.getString(_cursorIndexOfUpdatedDate);
          }
          final LocalDateTime _tmpUpdatedDate;
          _tmpUpdatedDate = Converters.INSTANCE.toDateTime(_tmp_1);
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
        // Marked successful only after every row has been mapped. A mapping exception ends the
        // transaction unmarked, and the list is never returned.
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

  // Returns an empty list, so this DAO declares no converter classes for Room to supply. The
  // Converters calls above reach its static INSTANCE directly instead.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
