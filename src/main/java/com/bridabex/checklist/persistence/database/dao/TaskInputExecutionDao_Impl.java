/*
 * Stores, changes, deletes and looks up TaskInputExecution records in the taskInputExecutions
 * table of a Room database. The constructor builds six statement helpers over one shared
 * RoomDatabase. Every overridden method checks that no suspending transaction is active, opens a
 * transaction, runs one helper or query, marks success, and ends the transaction in a finally
 * block. Writes bind eleven columns in a fixed order: LocalDateTime fields become strings through
 * Converters, and the removal flag becomes 1 or 0. Reads resolve the same columns by name and
 * rebuild objects through the four-argument constructor plus setters; single lookups return the
 * first row or null, and getBy returns every matching row.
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
import com.bridabex.checklist.persistence.database.entity.TaskInputExecution;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.threeten.bp.LocalDateTime;

/**
 * Implements the abstract TaskInputExecutionDao on top of the helpers and raw queries below. Each
 * method keeps its statement's placeholder order in step with the order its values are bound.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class TaskInputExecutionDao_Impl extends TaskInputExecutionDao {
  // The one database that every helper is compiled against and whose transaction each method
  // begins and ends. Because of this, calls on one instance share the database's transaction
  // state.
  private final RoomDatabase __db;

  // Insert helper that replaces on conflict, used by the single-object insert and by insertAll. A
  // row whose key already exists is replaced instead of raising a constraint error.
  private final EntityInsertionAdapter<TaskInputExecution> __insertionAdapterOfTaskInputExecution;

  // Insert helper that aborts on conflict, used only by the varargs insert. A duplicate key makes
  // the insert throw before setTransactionSuccessful is reached, so endTransaction rolls back
  // every row already inserted in that call.
  private final EntityInsertionAdapter<TaskInputExecution> __insertionAdapterOfTaskInputExecution_1;

  // Delete helper that matches on the key column alone; the other fields of the passed object are
  // ignored.
  private final EntityDeletionOrUpdateAdapter<TaskInputExecution> __deletionAdapterOfTaskInputExecution;

  // Update helper that rewrites all eleven columns of the row whose key equals the object's key.
  // It backs update(TaskInputExecution) and updateAll.
  private final EntityDeletionOrUpdateAdapter<TaskInputExecution> __updateAdapterOfTaskInputExecution;

  // Reusable statement that moves rows from one syncState to another within a single locationId.
  // It is acquired and released around each call to update(int, int, String).
  private final SharedSQLiteStatement __preparedStmtOfUpdate;

  // Reusable statement that removes rows created before a given date string. Its parameter is
  // compared against the stored createdDate text.
  private final SharedSQLiteStatement __preparedStmtOfDeleteTaskInputExecutionBeforeDate;

  public TaskInputExecutionDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfTaskInputExecution = new EntityInsertionAdapter<TaskInputExecution>(__db) {
      @Override
      public String createQuery() {
        // Placeholder positions 1 to 11 follow this column list, and bind must fill them in
        // exactly this order. If a column is reordered here without changing bind, values land in
        // the wrong columns.
        return "INSERT OR REPLACE INTO `taskInputExecutions` (`key`,`taskExecutionKey`,`taskInputMetaExecKey`,`input`,`createdDate`,`updatedDate`,`createdBy`,`locationId`,`isRemoved`,`mappedVersion`,`syncState`) VALUES (?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, TaskInputExecution value) {
        // Nullable string fields are bound as SQL NULL instead of passing null to bindString, and
        // the same pattern repeats for every string column below.
        if (value.getKey() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getKey());
        }
        if (value.getTaskExecutionKey() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getTaskExecutionKey());
        }
        if (value.getTaskInputMetaExecKey() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getTaskInputMetaExecKey());
        }
        if (value.getInput() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getInput());
        }
        // Dates are stored as the string that Converters produces, and the queries further down
        // compare these strings directly. Date ordering in SQL therefore depends on that string
        // format sorting in time order.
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
        // The boolean is stored as 1 for true and 0 for false. When reading, any nonzero value
        // counts as true.
        final int _tmp_2 = value.isRemoved() ? 1 : 0;
        stmt.bindLong(9, _tmp_2);
        // mappedVersion is a nullable Integer, so a missing version stays NULL in the table
        // instead of becoming 0.
        if (value.getMappedVersion() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindLong(10, value.getMappedVersion());
        }
        // syncState is a primitive int with no null branch, so every inserted row carries a
        // numeric state.
        stmt.bindLong(11, value.getSyncState());
      }
    };
    // Binds exactly like the replace-on-conflict helper above. Only the conflict clause in the
    // query differs, so both binders must change together if a column is added.
    this.__insertionAdapterOfTaskInputExecution_1 = new EntityInsertionAdapter<TaskInputExecution>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR ABORT INTO `taskInputExecutions` (`key`,`taskExecutionKey`,`taskInputMetaExecKey`,`input`,`createdDate`,`updatedDate`,`createdBy`,`locationId`,`isRemoved`,`mappedVersion`,`syncState`) VALUES (?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, TaskInputExecution value) {
        if (value.getKey() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getKey());
        }
        if (value.getTaskExecutionKey() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getTaskExecutionKey());
        }
        if (value.getTaskInputMetaExecKey() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getTaskInputMetaExecKey());
        }
        if (value.getInput() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getInput());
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
    this.__deletionAdapterOfTaskInputExecution = new EntityDeletionOrUpdateAdapter<TaskInputExecution>(__db) {
      @Override
      public String createQuery() {
        // A null key binds NULL, and `key` = NULL is never true in SQL, so deleting an object
        // without a key removes nothing.
        return "DELETE FROM `taskInputExecutions` WHERE `key` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, TaskInputExecution value) {
        if (value.getKey() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getKey());
        }
      }
    };
    this.__updateAdapterOfTaskInputExecution = new EntityDeletionOrUpdateAdapter<TaskInputExecution>(__db) {
      @Override
      public String createQuery() {
        // SET lists the key again at position 1, and the WHERE key is position 12. Binding the
        // same key to both leaves the key unchanged.
        return "UPDATE OR ABORT `taskInputExecutions` SET `key` = ?,`taskExecutionKey` = ?,`taskInputMetaExecKey` = ?,`input` = ?,`createdDate` = ?,`updatedDate` = ?,`createdBy` = ?,`locationId` = ?,`isRemoved` = ?,`mappedVersion` = ?,`syncState` = ? WHERE `key` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, TaskInputExecution value) {
        if (value.getKey() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getKey());
        }
        if (value.getTaskExecutionKey() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getTaskExecutionKey());
        }
        if (value.getTaskInputMetaExecKey() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getTaskInputMetaExecKey());
        }
        if (value.getInput() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getInput());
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
        // Position 12 feeds the WHERE clause. A null key matches no row, so the update silently
        // changes nothing.
        if (value.getKey() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getKey());
        }
      }
    };
    this.__preparedStmtOfUpdate = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // The first placeholder is the new state and the second is the old one. The caller below
        // binds toSyncState before fromSyncstate to match, even though its parameters arrive in
        // the opposite order.
        final String _query = "UPDATE taskinputexecutions set syncstate=? WHERE syncstate=? AND locationId = ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteTaskInputExecutionBeforeDate = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Strict less-than on the stored text: a row whose createdDate equals the bound string is
        // kept. Rows with a NULL createdDate never satisfy the comparison, so they are never
        // deleted here.
        final String _query = "DELETE FROM taskinputexecutions WHERE createdDate < ?";
        return _query;
      }
    };
  }

  // Uses the abort-on-conflict helper, so one duplicate key fails the whole batch. An empty array
  // inserts nothing and still commits an empty transaction.
  @Override
  public void insert(final TaskInputExecution... obj) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfTaskInputExecution_1.insert(obj);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // A single-row delete by key, wrapped in its own transaction. The number of affected rows from
  // handle is not returned.
  @Override
  public void delete(final TaskInputExecution obj) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __deletionAdapterOfTaskInputExecution.handle(obj);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // All elements are updated inside one transaction, so an exception on any element rolls back the
  // updates made to the earlier ones. Elements whose key has no row change nothing and cause no
  // error.
  @Override
  public void updateAll(final List<? extends TaskInputExecution> list) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __updateAdapterOfTaskInputExecution.handleMultiple(list);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Uses the replace-on-conflict helper, unlike the varargs overload. Inserting an object whose
  // key already exists overwrites that row.
  @Override
  public void insert(final TaskInputExecution obj) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfTaskInputExecution.insert(obj);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Each list element is inserted or replaced within one transaction, so the whole list commits
  // together or not at all.
  @Override
  public void insertAll(final List<? extends TaskInputExecution> list) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfTaskInputExecution.insert(list);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // The number of rows changed by handle is discarded, so a missing key is not reported to the
  // caller.
  @Override
  public void update(final TaskInputExecution obj) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __updateAdapterOfTaskInputExecution.handle(obj);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Example: update(0, 1, "L1") binds 1 at position 1 and 0 at position 2. It then sets syncState
  // to 1 on every row at location L1 whose syncState is 0. A null locationId binds NULL and
  // matches no row.
  @Override
  public void update(final int fromSyncstate, final int toSyncState, final String locationId) {
    __db.assertNotSuspendingTransaction();
    // The shared statement is acquired before binding and released in the finally block after the
    // transaction ends. Skipping the release would keep the statement from being handed out again.
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdate.acquire();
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
    // Binding happens outside the transaction, and only the execution sits inside it.
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdate.release(_stmt);
    }
  }

  // Returns the number of deleted rows from executeUpdateDelete. The date is bound as the caller
  // gives it, with no pass through Converters, so it must be in the same string form that the
  // write paths store for the comparison to line up.
  @Override
  public int deleteTaskInputExecutionBeforeDate(final String date) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteTaskInputExecutionBeforeDate.acquire();
    int _argIndex = 1;
    if (date == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, date);
    }
    __db.beginTransaction();
    try {
      // The count is captured before setTransactionSuccessful, and the finally block still ends
      // the transaction and releases the statement after the return value is computed.
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteTaskInputExecutionBeforeDate.release(_stmt);
    }
  }

  @Override
  public TaskInputExecution get(final String inputExecutionKey) {
    // Looks up one row by key. The pooled RoomSQLiteQuery is acquired with one argument slot and
    // released in the inner finally block.
    final String _sql = "SELECT * FROM taskinputexecutions WHERE `key`=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (inputExecutionKey == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, inputExecutionKey);
    }
    // The read runs inside a transaction like the writes, so it sees one consistent state of the
    // table.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The cursor is queried directly, with no copy and no cancellation signal, and it is closed
      // in the inner finally block before the transaction ends.
      final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
      try {
        // Column positions are looked up by name once before reading. If a column is missing from
        // the result, the lookup throws instead of returning -1.
        final int _cursorIndexOfKey = CursorUtil.getColumnIndexOrThrow(_cursor, "key");
        final int _cursorIndexOfTaskExecutionKey = CursorUtil.getColumnIndexOrThrow(_cursor, "taskExecutionKey");
        final int _cursorIndexOfTaskInputMetaExecKey = CursorUtil.getColumnIndexOrThrow(_cursor, "taskInputMetaExecKey");
        final int _cursorIndexOfInput = CursorUtil.getColumnIndexOrThrow(_cursor, "input");
        final int _cursorIndexOfCreatedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "createdDate");
        final int _cursorIndexOfUpdatedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "updatedDate");
        final int _cursorIndexOfCreatedBy = CursorUtil.getColumnIndexOrThrow(_cursor, "createdBy");
        final int _cursorIndexOfLocationId = CursorUtil.getColumnIndexOrThrow(_cursor, "locationId");
        final int _cursorIndexOfIsRemoved = CursorUtil.getColumnIndexOrThrow(_cursor, "isRemoved");
        final int _cursorIndexOfMappedVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "mappedVersion");
        final int _cursorIndexOfSyncState = CursorUtil.getColumnIndexOrThrow(_cursor, "syncState");
        final TaskInputExecution _result;
        // Only the first row is read. An empty result makes the method return null, so callers
        // must handle a missing key.
        if (_cursor.moveToFirst()) {
          final String _tmpKey;
          if (_cursor.isNull(_cursorIndexOfKey)) {
            _tmpKey = null;
          } else {
            _tmpKey = _cursor.getString(_cursorIndexOfKey);
          }
          final String _tmpTaskExecutionKey;
          if (_cursor.isNull(_cursorIndexOfTaskExecutionKey)) {
            _tmpTaskExecutionKey = null;
          } else {
            _tmpTaskExecutionKey = _cursor.getString(_cursorIndexOfTaskExecutionKey);
          }
          final String _tmpTaskInputMetaExecKey;
          if (_cursor.isNull(_cursorIndexOfTaskInputMetaExecKey)) {
            _tmpTaskInputMetaExecKey = null;
          } else {
            _tmpTaskInputMetaExecKey = _cursor.getString(_cursorIndexOfTaskInputMetaExecKey);
          }
          final String _tmpInput;
          if (_cursor.isNull(_cursorIndexOfInput)) {
            _tmpInput = null;
          } else {
            _tmpInput = _cursor.getString(_cursorIndexOfInput);
          }
          // The constructor takes only key, taskExecutionKey, taskInputMetaExecKey and input. The
          // remaining seven columns are applied afterwards through setters.
          _result = new TaskInputExecution(_tmpKey,_tmpTaskExecutionKey,_tmpTaskInputMetaExecKey,_tmpInput);
          final String _tmp;
          if (_cursor.isNull(_cursorIndexOfCreatedDate)) {
            _tmp = null;
          } else {
            _tmp = _cursor.getString(_cursorIndexOfCreatedDate);
          }
          // A NULL createdDate reaches toDateTime as a null string, and whatever Converters
          // returns for it is stored unchanged.
          final LocalDateTime _tmpCreatedDate = Converters.INSTANCE.toDateTime(_tmp);
          _result.setCreatedDate(_tmpCreatedDate);
          final String _tmp_1;
          if (_cursor.isNull(_cursorIndexOfUpdatedDate)) {
            _tmp_1 = null;
          } else {
            _tmp_1 = _cursor.getString(_cursorIndexOfUpdatedDate);
          }
          final LocalDateTime _tmpUpdatedDate = Converters.INSTANCE.toDateTime(_tmp_1);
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
          // isRemoved is read with getInt and no null check, so a value of 0 gives false and any
          // other value gives true.
          _tmp_2 = _cursor.getInt(_cursorIndexOfIsRemoved);
          _tmpIsRemoved = _tmp_2 != 0;
          _result.setRemoved(_tmpIsRemoved);
          final Integer _tmpMappedVersion;
          if (_cursor.isNull(_cursorIndexOfMappedVersion)) {
            _tmpMappedVersion = null;
          } else {
            // The null check keeps a missing mappedVersion as null instead of turning it into 0.
            _tmpMappedVersion = _cursor.getInt(_cursorIndexOfMappedVersion);
          }
          _result.setMappedVersion(_tmpMappedVersion);
          final int _tmpSyncState;
          _tmpSyncState = _cursor.getInt(_cursorIndexOfSyncState);
          _result.setSyncState(_tmpSyncState);
        } else {
          _result = null;
        }
        // Success is marked before returning. The inner finally closes the cursor and releases the
        // query before the outer finally ends the transaction.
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

  // Finds the first row for a task execution, input meta key and location whose createdDate falls
  // within the closed range from startOfDate to endOfDate. Both ends are included through >= and
  // <=.
  @Override
  public TaskInputExecution getInputExecutionByDate(final String taskExecutionKey,
      final String taskInputMetaExecKey, final String locationId, final LocalDateTime startOfDate,
      final LocalDateTime endOfDate) {
    // The two date placeholders take positions 4 and 5. For example, a start of day and an end of
    // day as bounds match a row created at exactly either instant, because both comparisons
    // include equality.
    final String _sql = "SELECT * FROM taskinputexecutions WHERE taskExecutionKey=? AND taskInputMetaExecKey = ? AND locationId = ? AND createdDate >= ? AND createdDate <= ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 5);
    int _argIndex = 1;
    if (taskExecutionKey == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, taskExecutionKey);
    }
    _argIndex = 2;
    if (taskInputMetaExecKey == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, taskInputMetaExecKey);
    }
    _argIndex = 3;
    if (locationId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, locationId);
    }
    _argIndex = 4;
    // The bounds go through the same Converters.fromDateTime used on insert, so they are compared
    // in the same string format as the stored values. A null bound binds NULL, and the query then
    // matches no row.
    final String _tmp = Converters.INSTANCE.fromDateTime(startOfDate);
    if (_tmp == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, _tmp);
    }
    _argIndex = 5;
    final String _tmp_1 = Converters.INSTANCE.fromDateTime(endOfDate);
    if (_tmp_1 == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, _tmp_1);
    }
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
      try {
        final int _cursorIndexOfKey = CursorUtil.getColumnIndexOrThrow(_cursor, "key");
        final int _cursorIndexOfTaskExecutionKey = CursorUtil.getColumnIndexOrThrow(_cursor, "taskExecutionKey");
        final int _cursorIndexOfTaskInputMetaExecKey = CursorUtil.getColumnIndexOrThrow(_cursor, "taskInputMetaExecKey");
        final int _cursorIndexOfInput = CursorUtil.getColumnIndexOrThrow(_cursor, "input");
        final int _cursorIndexOfCreatedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "createdDate");
        final int _cursorIndexOfUpdatedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "updatedDate");
        final int _cursorIndexOfCreatedBy = CursorUtil.getColumnIndexOrThrow(_cursor, "createdBy");
        final int _cursorIndexOfLocationId = CursorUtil.getColumnIndexOrThrow(_cursor, "locationId");
        final int _cursorIndexOfIsRemoved = CursorUtil.getColumnIndexOrThrow(_cursor, "isRemoved");
        final int _cursorIndexOfMappedVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "mappedVersion");
        final int _cursorIndexOfSyncState = CursorUtil.getColumnIndexOrThrow(_cursor, "syncState");
        final TaskInputExecution _result;
        // There is no ORDER BY, so when several rows fall within the range, which one comes first
        // is not fixed by this query.
        if (_cursor.moveToFirst()) {
          final String _tmpKey;
          if (_cursor.isNull(_cursorIndexOfKey)) {
            _tmpKey = null;
          } else {
            _tmpKey = _cursor.getString(_cursorIndexOfKey);
          }
          final String _tmpTaskExecutionKey;
          if (_cursor.isNull(_cursorIndexOfTaskExecutionKey)) {
            _tmpTaskExecutionKey = null;
          } else {
            _tmpTaskExecutionKey = _cursor.getString(_cursorIndexOfTaskExecutionKey);
          }
          final String _tmpTaskInputMetaExecKey;
          if (_cursor.isNull(_cursorIndexOfTaskInputMetaExecKey)) {
            _tmpTaskInputMetaExecKey = null;
          } else {
            _tmpTaskInputMetaExecKey = _cursor.getString(_cursorIndexOfTaskInputMetaExecKey);
          }
          final String _tmpInput;
          if (_cursor.isNull(_cursorIndexOfInput)) {
            _tmpInput = null;
          } else {
            _tmpInput = _cursor.getString(_cursorIndexOfInput);
          }
          _result = new TaskInputExecution(_tmpKey,_tmpTaskExecutionKey,_tmpTaskInputMetaExecKey,_tmpInput);
          final String _tmp_2;
          if (_cursor.isNull(_cursorIndexOfCreatedDate)) {
            _tmp_2 = null;
          } else {
            _tmp_2 = _cursor.getString(_cursorIndexOfCreatedDate);
          }
          final LocalDateTime _tmpCreatedDate = Converters.INSTANCE.toDateTime(_tmp_2);
          _result.setCreatedDate(_tmpCreatedDate);
          final String _tmp_3;
          if (_cursor.isNull(_cursorIndexOfUpdatedDate)) {
            _tmp_3 = null;
          } else {
            _tmp_3 = _cursor.getString(_cursorIndexOfUpdatedDate);
          }
          final LocalDateTime _tmpUpdatedDate = Converters.INSTANCE.toDateTime(_tmp_3);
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
          final int _tmp_4;
          _tmp_4 = _cursor.getInt(_cursorIndexOfIsRemoved);
          _tmpIsRemoved = _tmp_4 != 0;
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

  @Override
  public TaskInputExecution getExecutionOfInput(final String taskExecutionKey,
      final String taskInputMetaExecKey, final String locationId) {
    // Matches on three columns with plain equality. If any argument is null, it binds NULL, which
    // never equals anything, and the method returns null.
    final String _sql = "SELECT * FROM taskinputexecutions WHERE taskExecutionKey=? AND taskInputMetaExecKey=? AND locationId =? ";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    if (taskExecutionKey == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, taskExecutionKey);
    }
    _argIndex = 2;
    if (taskInputMetaExecKey == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, taskInputMetaExecKey);
    }
    _argIndex = 3;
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
        final int _cursorIndexOfTaskExecutionKey = CursorUtil.getColumnIndexOrThrow(_cursor, "taskExecutionKey");
        final int _cursorIndexOfTaskInputMetaExecKey = CursorUtil.getColumnIndexOrThrow(_cursor, "taskInputMetaExecKey");
        final int _cursorIndexOfInput = CursorUtil.getColumnIndexOrThrow(_cursor, "input");
        final int _cursorIndexOfCreatedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "createdDate");
        final int _cursorIndexOfUpdatedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "updatedDate");
        final int _cursorIndexOfCreatedBy = CursorUtil.getColumnIndexOrThrow(_cursor, "createdBy");
        final int _cursorIndexOfLocationId = CursorUtil.getColumnIndexOrThrow(_cursor, "locationId");
        final int _cursorIndexOfIsRemoved = CursorUtil.getColumnIndexOrThrow(_cursor, "isRemoved");
        final int _cursorIndexOfMappedVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "mappedVersion");
        final int _cursorIndexOfSyncState = CursorUtil.getColumnIndexOrThrow(_cursor, "syncState");
        final TaskInputExecution _result;
        // As in get, only the first matching row is turned into an object. A lookup with no match
        // returns null instead of throwing.
        if (_cursor.moveToFirst()) {
          final String _tmpKey;
          if (_cursor.isNull(_cursorIndexOfKey)) {
            _tmpKey = null;
          } else {
            _tmpKey = _cursor.getString(_cursorIndexOfKey);
          }
          final String _tmpTaskExecutionKey;
          if (_cursor.isNull(_cursorIndexOfTaskExecutionKey)) {
            _tmpTaskExecutionKey = null;
          } else {
            _tmpTaskExecutionKey = _cursor.getString(_cursorIndexOfTaskExecutionKey);
          }
          final String _tmpTaskInputMetaExecKey;
          if (_cursor.isNull(_cursorIndexOfTaskInputMetaExecKey)) {
            _tmpTaskInputMetaExecKey = null;
          } else {
            _tmpTaskInputMetaExecKey = _cursor.getString(_cursorIndexOfTaskInputMetaExecKey);
          }
          final String _tmpInput;
          if (_cursor.isNull(_cursorIndexOfInput)) {
            _tmpInput = null;
          } else {
            _tmpInput = _cursor.getString(_cursorIndexOfInput);
          }
          _result = new TaskInputExecution(_tmpKey,_tmpTaskExecutionKey,_tmpTaskInputMetaExecKey,_tmpInput);
          final String _tmp;
          if (_cursor.isNull(_cursorIndexOfCreatedDate)) {
            _tmp = null;
          } else {
            _tmp = _cursor.getString(_cursorIndexOfCreatedDate);
          }
          final LocalDateTime _tmpCreatedDate = Converters.INSTANCE.toDateTime(_tmp);
          _result.setCreatedDate(_tmpCreatedDate);
          final String _tmp_1;
          if (_cursor.isNull(_cursorIndexOfUpdatedDate)) {
            _tmp_1 = null;
          } else {
            _tmp_1 = _cursor.getString(_cursorIndexOfUpdatedDate);
          }
          final LocalDateTime _tmpUpdatedDate = Converters.INSTANCE.toDateTime(_tmp_1);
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

  @Override
  public List<TaskInputExecution> getBy(final int syncState, final String locationId) {
    // syncState is bound as a long at position 1 and locationId at position 2. A null locationId
    // yields an empty list because `= NULL` never matches.
    final String _sql = "SELECT * FROM taskinputexecutions WHERE syncState=? AND locationId = ?";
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
    __db.beginTransaction();
    try {
      final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
      try {
        final int _cursorIndexOfKey = CursorUtil.getColumnIndexOrThrow(_cursor, "key");
        final int _cursorIndexOfTaskExecutionKey = CursorUtil.getColumnIndexOrThrow(_cursor, "taskExecutionKey");
        final int _cursorIndexOfTaskInputMetaExecKey = CursorUtil.getColumnIndexOrThrow(_cursor, "taskInputMetaExecKey");
        final int _cursorIndexOfInput = CursorUtil.getColumnIndexOrThrow(_cursor, "input");
        final int _cursorIndexOfCreatedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "createdDate");
        final int _cursorIndexOfUpdatedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "updatedDate");
        final int _cursorIndexOfCreatedBy = CursorUtil.getColumnIndexOrThrow(_cursor, "createdBy");
        final int _cursorIndexOfLocationId = CursorUtil.getColumnIndexOrThrow(_cursor, "locationId");
        final int _cursorIndexOfIsRemoved = CursorUtil.getColumnIndexOrThrow(_cursor, "isRemoved");
        final int _cursorIndexOfMappedVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "mappedVersion");
        final int _cursorIndexOfSyncState = CursorUtil.getColumnIndexOrThrow(_cursor, "syncState");
        // The list is sized from the cursor's row count up front. An empty result gives an empty
        // list, never null.
        final List<TaskInputExecution> _result = new ArrayList<TaskInputExecution>(_cursor.getCount());
        // The cursor starts before the first row, so moveToNext visits every row exactly once.
        while (_cursor.moveToNext()) {
          final TaskInputExecution _item;
          final String _tmpKey;
          if (_cursor.isNull(_cursorIndexOfKey)) {
            _tmpKey = null;
          } else {
            _tmpKey = _cursor.getString(_cursorIndexOfKey);
          }
          final String _tmpTaskExecutionKey;
          if (_cursor.isNull(_cursorIndexOfTaskExecutionKey)) {
            _tmpTaskExecutionKey = null;
          } else {
            _tmpTaskExecutionKey = _cursor.getString(_cursorIndexOfTaskExecutionKey);
          }
          final String _tmpTaskInputMetaExecKey;
          if (_cursor.isNull(_cursorIndexOfTaskInputMetaExecKey)) {
            _tmpTaskInputMetaExecKey = null;
          } else {
            _tmpTaskInputMetaExecKey = _cursor.getString(_cursorIndexOfTaskInputMetaExecKey);
          }
          final String _tmpInput;
          if (_cursor.isNull(_cursorIndexOfInput)) {
            _tmpInput = null;
          } else {
            _tmpInput = _cursor.getString(_cursorIndexOfInput);
          }
          // Each row gets a new object built with the same four-argument constructor and setters
          // as the single-row readers. A change to the mapping there must be copied here too.
          _item = new TaskInputExecution(_tmpKey,_tmpTaskExecutionKey,_tmpTaskInputMetaExecKey,_tmpInput);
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
          // Items are added in the cursor's order. With no ORDER BY, that order is whatever SQLite
          // returns.
          _result.add(_item);
        }
        // The read-only transaction is still marked successful before returning, matching the
        // other methods.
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

  // Returns an empty list, because the conversions above reach Converters through its INSTANCE
  // field and need no converter object passed to this class.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
