/*
 * Implements TaskTagMetaExecDao on a Room database, mapping TaskTagMetaExec objects to and from
 * rows of the taskTagMetaExecs table. The constructor builds reusable statement adapters for
 * insert, delete, update and a bulk sync-state change. Each public method runs its work inside a
 * transaction on the shared __db. Write methods bind an entity's fields into fixed parameter
 * positions; read methods bind their filters, walk a cursor and rebuild entities field by field.
 * Dates cross the boundary as strings through Converters, and the removed flag is stored as 0 or
 * 1.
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
import com.bridabex.checklist.persistence.database.entity.TaskTagMetaExec;

import java.util.ArrayList;
import java.util.List;

import org.threeten.bp.LocalDateTime;

/**
 * Every column written or read here follows one fixed order: key, taskMetaExecKey, tag,
 * createdDate, updatedDate, createdBy, locationId, isRemoved, syncState. The write adapters depend
 * on that order for parameter slots 1 to 9, so adding a column means updating every SQL string and
 * bind block together.
 */
@SuppressWarnings("unchecked")
public final class TaskTagMetaExecDao_Impl extends TaskTagMetaExecDao {
  /**
   * Database that every adapter and query runs against; each method also begins and ends its
   * transaction on it.
   */
  private final RoomDatabase __db;

  /**
   * Insert adapter used by the single-object insert and by insertAll; INSERT OR REPLACE means a
   * row with the same key is swapped out instead of raising an error.
   */
  private final EntityInsertionAdapter<TaskTagMetaExec> __insertionAdapterOfTaskTagMetaExec;

  /**
   * Insert adapter used only by the varargs insert; INSERT OR ABORT makes a key clash fail the
   * statement, and the thrown exception skips setTransactionSuccessful, so the surrounding
   * transaction rolls back.
   */
  private final EntityInsertionAdapter<TaskTagMetaExec> __insertionAdapterOfTaskTagMetaExec_1;

  /**
   * Delete adapter that matches rows by key alone; the other fields of the passed entity are
   * ignored.
   */
  private final EntityDeletionOrUpdateAdapter<TaskTagMetaExec> __deletionAdapterOfTaskTagMetaExec;

  /**
   * Update adapter that rewrites all nine columns of the row found by key.
   */
  private final EntityDeletionOrUpdateAdapter<TaskTagMetaExec> __updateAdapterOfTaskTagMetaExec;

  /**
   * Shared statement for the bulk sync-state change; each caller must acquire it before binding
   * and release it afterwards so it can be handed out again.
   */
  private final SharedSQLiteStatement __preparedStmtOfUpdate;

  public TaskTagMetaExecDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // Each adapter supplies its SQL through createQuery and fills the placeholders in bind; the
    // adapter compiles the SQL once and reuses that statement for later entities.
    this.__insertionAdapterOfTaskTagMetaExec = new EntityInsertionAdapter<TaskTagMetaExec>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `taskTagMetaExecs` (`key`,`taskMetaExecKey`,`tag`,`createdDate`,`updatedDate`,`createdBy`,`locationId`,`isRemoved`,`syncState`) VALUES (?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, TaskTagMetaExec value) {
        // Each nullable string is checked so that a null field becomes SQL NULL in its slot
        // instead of being passed to bindString.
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
        if (value.getTag() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getTag());
        }
        // Dates are turned into strings by Converters.fromDateTime, and its result, not the date
        // itself, is null-checked, so whatever the converter returns for a missing date decides
        // what is stored.
        final String _tmp = Converters.fromDateTime(value.getCreatedDate());
        if (_tmp == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, _tmp);
        }
        final String _tmp_1 = Converters.fromDateTime(value.getUpdatedDate());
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
        // The boolean is stored as 1 for true and 0 for false; the read methods turn any nonzero
        // value back into true.
        final int _tmp_2 = value.isRemoved() ? 1 : 0;
        stmt.bindLong(8, _tmp_2);
        // syncState is a primitive int, so it is always bound as a number and never as NULL.
        stmt.bindLong(9, value.getSyncState());
      }
    };
    // Same bindings as the REPLACE adapter above; only the conflict clause in the SQL differs.
    this.__insertionAdapterOfTaskTagMetaExec_1 = new EntityInsertionAdapter<TaskTagMetaExec>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR ABORT INTO `taskTagMetaExecs` (`key`,`taskMetaExecKey`,`tag`,`createdDate`,`updatedDate`,`createdBy`,`locationId`,`isRemoved`,`syncState`) VALUES (?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, TaskTagMetaExec value) {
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
        if (value.getTag() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getTag());
        }
        final String _tmp = Converters.fromDateTime(value.getCreatedDate());
        if (_tmp == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, _tmp);
        }
        final String _tmp_1 = Converters.fromDateTime(value.getUpdatedDate());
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
        final int _tmp_2 = value.isRemoved() ? 1 : 0;
        stmt.bindLong(8, _tmp_2);
        stmt.bindLong(9, value.getSyncState());
      }
    };
    // A null key binds NULL, and key = NULL is never true in SQL, so such an entity deletes
    // nothing.
    this.__deletionAdapterOfTaskTagMetaExec = new EntityDeletionOrUpdateAdapter<TaskTagMetaExec>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `taskTagMetaExecs` WHERE `key` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, TaskTagMetaExec value) {
        if (value.getKey() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getKey());
        }
      }
    };
    this.__updateAdapterOfTaskTagMetaExec = new EntityDeletionOrUpdateAdapter<TaskTagMetaExec>(__db) {
      @Override
      public String createQuery() {
        // The key appears twice: slot 1 sets it and slot 10 finds the row, both from the same
        // getKey, so this statement never changes a row's key.
        return "UPDATE OR ABORT `taskTagMetaExecs` SET `key` = ?,`taskMetaExecKey` = ?,`tag` = ?,`createdDate` = ?,`updatedDate` = ?,`createdBy` = ?,`locationId` = ?,`isRemoved` = ?,`syncState` = ? WHERE `key` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, TaskTagMetaExec value) {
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
        if (value.getTag() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getTag());
        }
        final String _tmp = Converters.fromDateTime(value.getCreatedDate());
        if (_tmp == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, _tmp);
        }
        final String _tmp_1 = Converters.fromDateTime(value.getUpdatedDate());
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
        final int _tmp_2 = value.isRemoved() ? 1 : 0;
        stmt.bindLong(8, _tmp_2);
        stmt.bindLong(9, value.getSyncState());
        // Slot 10 feeds the WHERE clause; a null key matches no row, so the update writes nothing.
        if (value.getKey() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getKey());
        }
      }
    };
    // SharedSQLiteStatement reuses one compiled statement across calls while it is not in use.
    this.__preparedStmtOfUpdate = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Placeholder 1 is the new sync state and placeholder 2 the state to match. The lowercase
        // table and column names reach the same table because SQLite identifiers are
        // case-insensitive.
        final String _query = "UPDATE tasktagmetaexecs set syncstate=? WHERE syncstate=? AND locationId = ?";
        return _query;
      }
    };
  }

  @Override
  public void insert(final TaskTagMetaExec obj) {
    // Room's check rejects this blocking call when the thread is inside a suspending transaction.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Uses the REPLACE adapter, so inserting an object whose key already exists overwrites that
      // row.
      __insertionAdapterOfTaskTagMetaExec.insert(obj);
      // Only marking success before endTransaction commits the write; if insert throws, this line
      // is skipped and the finally block rolls back.
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insert(final TaskTagMetaExec... obj) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Unlike the other inserts, this uses the ABORT adapter. One clashing key throws, and
      // because all objects share one transaction, none of them are kept. An empty array inserts
      // nothing and still commits.
      __insertionAdapterOfTaskTagMetaExec_1.insert(obj);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insertAll(final List<? extends TaskTagMetaExec> list) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Each list element is written with INSERT OR REPLACE in this single transaction, so a
      // failure partway through also discards the earlier rows.
      __insertionAdapterOfTaskTagMetaExec.insert(list);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final TaskTagMetaExec obj) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handle runs the keyed DELETE once for this object; the number of removed rows is not
      // passed back to the caller.
      __deletionAdapterOfTaskTagMetaExec.handle(obj);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final TaskTagMetaExec obj) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Updates the row whose key equals obj's key; if no such row exists, nothing is written and
      // no error is raised.
      __updateAdapterOfTaskTagMetaExec.handle(obj);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void updateAll(final List<? extends TaskTagMetaExec> list) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Runs the keyed UPDATE once per list element inside one transaction, so either all of the
      // updates commit or none do.
      __updateAdapterOfTaskTagMetaExec.handleMultiple(list);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * The first parameter is the state to match and the second is the new state, which is the
   * reverse of their order in the SQL text.
   */
  @Override
  public void update(final int fromSyncstate, final int toSyncState, final String locationId) {
    __db.assertNotSuspendingTransaction();
    // The shared statement is acquired before binding and released in the finally block, after the
    // transaction has ended.
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdate.acquire();
    int _argIndex = 1;
    // The binding order follows the SQL, not the parameter list: toSyncState fills the SET slot
    // and fromSyncstate the WHERE slot. For example, update(0, 1, "L1") moves every row at
    // location L1 with syncstate 0 to syncstate 1.
    _stmt.bindLong(_argIndex, toSyncState);
    _argIndex = 2;
    _stmt.bindLong(_argIndex, fromSyncstate);
    _argIndex = 3;
    // A null locationId binds NULL, and locationId = NULL matches nothing, so the call then
    // changes no rows.
    if (locationId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, locationId);
    }
    __db.beginTransaction();
    try {
      // The count of changed rows returned by executeUpdateDelete is discarded.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // Release runs in the finally block, so the statement is handed back even when execution
      // throws.
      __preparedStmtOfUpdate.release(_stmt);
    }
  }

  @Override
  public List<TaskTagMetaExec> getUnsyncedTaskTagMetaExecs() {
    // The sync state 0 is written into the SQL text, so this query has no bound arguments and
    // returns rows from every location.
    final String _sql = "SELECT * FROM tasktagmetaexecs WHERE syncState=0";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    // Reads also run inside a transaction. Success is marked before returning, and endTransaction
    // runs only after the cursor is closed, because the inner finally block finishes first.
    __db.beginTransaction();
    try {
      final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
      try {
        // Column positions are looked up by name once, before the loop. getColumnIndexOrThrow
        // throws if the result lacks a column, so the entity and the table columns must stay in
        // step.
        final int _cursorIndexOfKey = CursorUtil.getColumnIndexOrThrow(_cursor, "key");
        final int _cursorIndexOfTaskMetaExecKey = CursorUtil.getColumnIndexOrThrow(_cursor, "taskMetaExecKey");
        final int _cursorIndexOfTag = CursorUtil.getColumnIndexOrThrow(_cursor, "tag");
        final int _cursorIndexOfCreatedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "createdDate");
        final int _cursorIndexOfUpdatedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "updatedDate");
        final int _cursorIndexOfCreatedBy = CursorUtil.getColumnIndexOrThrow(_cursor, "createdBy");
        final int _cursorIndexOfLocationId = CursorUtil.getColumnIndexOrThrow(_cursor, "locationId");
        final int _cursorIndexOfIsRemoved = CursorUtil.getColumnIndexOrThrow(_cursor, "isRemoved");
        final int _cursorIndexOfSyncState = CursorUtil.getColumnIndexOrThrow(_cursor, "syncState");
        // The list is sized to the row count up front; with no matching rows it comes back empty,
        // never null.
        final List<TaskTagMetaExec> _result = new ArrayList<TaskTagMetaExec>(_cursor.getCount());
        while(_cursor.moveToNext()) {
          final TaskTagMetaExec _item;
          _item = new TaskTagMetaExec();
          final String _tmpKey;
          // getString yields null for a NULL column, so nullable text fields come back as null on
          // the entity.
          _tmpKey = _cursor.getString(_cursorIndexOfKey);
          _item.setKey(_tmpKey);
          final String _tmpTaskMetaExecKey;
          _tmpTaskMetaExecKey = _cursor.getString(_cursorIndexOfTaskMetaExecKey);
          _item.setTaskMetaExecKey(_tmpTaskMetaExecKey);
          final String _tmpTag;
          _tmpTag = _cursor.getString(_cursorIndexOfTag);
          _item.setTag(_tmpTag);
          final LocalDateTime _tmpCreatedDate;
          final String _tmp;
          _tmp = _cursor.getString(_cursorIndexOfCreatedDate);
          // Converters.toDateTime turns the stored string back into a LocalDateTime, the reverse
          // of fromDateTime on the write side.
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
          _tmp_2 = _cursor.getInt(_cursorIndexOfIsRemoved);
          // Any nonzero stored value reads as removed, not only 1.
          _tmpIsRemoved = _tmp_2 != 0;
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
  public TaskTagMetaExec get(final String taskTagMetaExecKey, final String locationId) {
    // Both key and location must match; a null argument is compared with = and therefore matches
    // no row.
    final String _sql = "SELECT * FROM taskTagMetaExecs WHERE `key` = ?  AND locationId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (taskTagMetaExecKey == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, taskTagMetaExecKey);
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
        final int _cursorIndexOfTaskMetaExecKey = CursorUtil.getColumnIndexOrThrow(_cursor, "taskMetaExecKey");
        final int _cursorIndexOfTag = CursorUtil.getColumnIndexOrThrow(_cursor, "tag");
        final int _cursorIndexOfCreatedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "createdDate");
        final int _cursorIndexOfUpdatedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "updatedDate");
        final int _cursorIndexOfCreatedBy = CursorUtil.getColumnIndexOrThrow(_cursor, "createdBy");
        final int _cursorIndexOfLocationId = CursorUtil.getColumnIndexOrThrow(_cursor, "locationId");
        final int _cursorIndexOfIsRemoved = CursorUtil.getColumnIndexOrThrow(_cursor, "isRemoved");
        final int _cursorIndexOfSyncState = CursorUtil.getColumnIndexOrThrow(_cursor, "syncState");
        final TaskTagMetaExec _result;
        // Only the first row is mapped and any further matches are ignored. With no row the method
        // returns null, so callers must check the result.
        if(_cursor.moveToFirst()) {
          _result = new TaskTagMetaExec();
          final String _tmpKey;
          _tmpKey = _cursor.getString(_cursorIndexOfKey);
          _result.setKey(_tmpKey);
          final String _tmpTaskMetaExecKey;
          _tmpTaskMetaExecKey = _cursor.getString(_cursorIndexOfTaskMetaExecKey);
          _result.setTaskMetaExecKey(_tmpTaskMetaExecKey);
          final String _tmpTag;
          _tmpTag = _cursor.getString(_cursorIndexOfTag);
          _result.setTag(_tmpTag);
          final LocalDateTime _tmpCreatedDate;
          final String _tmp;
          _tmp = _cursor.getString(_cursorIndexOfCreatedDate);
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
          _tmp_2 = _cursor.getInt(_cursorIndexOfIsRemoved);
          _tmpIsRemoved = _tmp_2 != 0;
          _result.setRemoved(_tmpIsRemoved);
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
  public List<TaskTagMetaExec> getTaskTagMetaExecsByTask(final String taskMetaExecKey,
      final String locationId) {
    // Returns every tag row of one task at one location; there is no ORDER BY, so the list order
    // is not guaranteed.
    final String _sql = "SELECT * FROM tasktagmetaexecs WHERE taskMetaExecKey = ? AND locationId =?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (taskMetaExecKey == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, taskMetaExecKey);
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
      // The false argument asks DBUtil.query for the cursor without copying it, and the null
      // cancellation signal means the query cannot be cancelled.
      final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
      try {
        final int _cursorIndexOfKey = CursorUtil.getColumnIndexOrThrow(_cursor, "key");
        final int _cursorIndexOfTaskMetaExecKey = CursorUtil.getColumnIndexOrThrow(_cursor, "taskMetaExecKey");
        final int _cursorIndexOfTag = CursorUtil.getColumnIndexOrThrow(_cursor, "tag");
        final int _cursorIndexOfCreatedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "createdDate");
        final int _cursorIndexOfUpdatedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "updatedDate");
        final int _cursorIndexOfCreatedBy = CursorUtil.getColumnIndexOrThrow(_cursor, "createdBy");
        final int _cursorIndexOfLocationId = CursorUtil.getColumnIndexOrThrow(_cursor, "locationId");
        final int _cursorIndexOfIsRemoved = CursorUtil.getColumnIndexOrThrow(_cursor, "isRemoved");
        final int _cursorIndexOfSyncState = CursorUtil.getColumnIndexOrThrow(_cursor, "syncState");
        // Each matching row becomes a new TaskTagMetaExec, built with the same field mapping as
        // the other readers.
        final List<TaskTagMetaExec> _result = new ArrayList<TaskTagMetaExec>(_cursor.getCount());
        while(_cursor.moveToNext()) {
          final TaskTagMetaExec _item;
          _item = new TaskTagMetaExec();
          final String _tmpKey;
          _tmpKey = _cursor.getString(_cursorIndexOfKey);
          _item.setKey(_tmpKey);
          final String _tmpTaskMetaExecKey;
          _tmpTaskMetaExecKey = _cursor.getString(_cursorIndexOfTaskMetaExecKey);
          _item.setTaskMetaExecKey(_tmpTaskMetaExecKey);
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
          _tmp_2 = _cursor.getInt(_cursorIndexOfIsRemoved);
          _tmpIsRemoved = _tmp_2 != 0;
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
  public List<TaskTagMetaExec> getLatestTaskTagsMetaExec(final String taskMetaExecKey,
      final String locationId, final LocalDateTime date) {
    // The subquery finds the latest UpdatedDate among rows for this location and task dated at or
    // before date; grouping by the fixed key yields a single group. The outer query returns every
    // non-removed row of that task updated at exactly that time. Example: with rows at t1 < t2 <=
    // date and t3 > date, only the rows at t2 come back. If all of them are removed, the result is
    // empty, with no fallback to t1.
    final String _sql = "select me.* from tasktagmetaexecs me\ninner join (\n    select taskMetaExecKey ID, Max(UpdatedDate) as maxdate\n    from tasktagmetaexecs \n    where LocationId = ?  AND taskMetaExecKey =? AND UpdatedDate <= ?\n    group by taskMetaExecKey) gme\non me.taskMetaExecKey = gme.ID\nand me.UpdatedDate = gme.maxdate\nand me.UpdatedDate <= ? and me.LocationId = ? and me.isRemoved = 0 ORDER BY me.createdDate DESC";
    final RoomSQLiteQuery _statement1 = RoomSQLiteQuery.acquire(_sql, 5);
    // The subquery placeholders come first in the SQL text, so binding order is location, then
    // taskMetaExecKey, then date (twice), then location again. This is the reverse of the method's parameter order, and
    // swapping them would silently match nothing.
    int _argIndex_1 = 1;
    if (locationId == null) {
      _statement1.bindNull(_argIndex_1);
    } else {
      _statement1.bindString(_argIndex_1, locationId);
    }
    _argIndex_1 = 2;
    if (taskMetaExecKey == null) {
      _statement1.bindNull(_argIndex_1);
    } else {
      _statement1.bindString(_argIndex_1, taskMetaExecKey);
    }
    _argIndex_1 = 3;
    // The date is converted once and its string is bound to both date slots, so both comparisons
    // use the same value. If the conversion yields null, UpdatedDate <= NULL is never true and the
    // result is empty.
    final String _tmp_1 = Converters.fromDateTime(date);
    if (_tmp_1 == null) {
      _statement1.bindNull(_argIndex_1);
    } else {
      _statement1.bindString(_argIndex_1, _tmp_1);
    }
    _argIndex_1 = 4;
    if (_tmp_1 == null) {
      _statement1.bindNull(_argIndex_1);
    } else {
      _statement1.bindString(_argIndex_1, _tmp_1);
    }
    _argIndex_1 = 5;
    // The outer query repeats the location filter because the join matches only on task key and
    // date, so rows from another location with those same values would otherwise be included.
    if (locationId == null) {
      _statement1.bindNull(_argIndex_1);
    } else {
      _statement1.bindString(_argIndex_1, locationId);
    }
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      final Cursor _cursor = DBUtil.query(__db, _statement1, false, null);
      try {
        final int _cursorIndexOfKey = CursorUtil.getColumnIndexOrThrow(_cursor, "key");
        final int _cursorIndexOfTaskMetaExecKey = CursorUtil.getColumnIndexOrThrow(_cursor, "taskMetaExecKey");
        final int _cursorIndexOfTag = CursorUtil.getColumnIndexOrThrow(_cursor, "tag");
        final int _cursorIndexOfCreatedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "createdDate");
        final int _cursorIndexOfUpdatedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "updatedDate");
        final int _cursorIndexOfCreatedBy = CursorUtil.getColumnIndexOrThrow(_cursor, "createdBy");
        final int _cursorIndexOfLocationId = CursorUtil.getColumnIndexOrThrow(_cursor, "locationId");
        final int _cursorIndexOfIsRemoved = CursorUtil.getColumnIndexOrThrow(_cursor, "isRemoved");
        final int _cursorIndexOfSyncState = CursorUtil.getColumnIndexOrThrow(_cursor, "syncState");
        final List<TaskTagMetaExec> _result = new ArrayList<TaskTagMetaExec>(_cursor.getCount());
        // Rows arrive newest createdDate first because of the ORDER BY, and the list keeps that
        // order.
        while(_cursor.moveToNext()) {
          final TaskTagMetaExec _item;
          _item = new TaskTagMetaExec();
          final String _tmpKey;
          _tmpKey = _cursor.getString(_cursorIndexOfKey);
          _item.setKey(_tmpKey);
          final String _tmpTaskMetaExecKey;
          _tmpTaskMetaExecKey = _cursor.getString(_cursorIndexOfTaskMetaExecKey);
          _item.setTaskMetaExecKey(_tmpTaskMetaExecKey);
          final String _tmpTag;
          _tmpTag = _cursor.getString(_cursorIndexOfTag);
          _item.setTag(_tmpTag);
          final LocalDateTime _tmpCreatedDate;
          final String _tmp_2;
          // The temporaries start at _tmp_2 here because _tmp_1 already holds the bound date
          // string.
          _tmp_2 = _cursor.getString(_cursorIndexOfCreatedDate);
          _tmpCreatedDate = Converters.toDateTime(_tmp_2);
          _item.setCreatedDate(_tmpCreatedDate);
          final LocalDateTime _tmpUpdatedDate;
          final String _tmp_3;
          _tmp_3 = _cursor.getString(_cursorIndexOfUpdatedDate);
          _tmpUpdatedDate = Converters.toDateTime(_tmp_3);
          _item.setUpdatedDate(_tmpUpdatedDate);
          final String _tmpCreatedBy;
          _tmpCreatedBy = _cursor.getString(_cursorIndexOfCreatedBy);
          _item.setCreatedBy(_tmpCreatedBy);
          final String _tmpLocationId;
          _tmpLocationId = _cursor.getString(_cursorIndexOfLocationId);
          _item.setLocationId(_tmpLocationId);
          final boolean _tmpIsRemoved;
          final int _tmp_4;
          _tmp_4 = _cursor.getInt(_cursorIndexOfIsRemoved);
          _tmpIsRemoved = _tmp_4 != 0;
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
        _statement1.release();
      }
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<TaskTagMetaExec> getBy(final int syncState, final String locationId) {
    // Filters by any sync state and one location; for example, getBy(0, "L1") returns the
    // syncState 0 rows of L1 only, while getUnsyncedTaskTagMetaExecs covers every location.
    final String _sql = "SELECT * FROM tasktagmetaexecs WHERE syncState=? AND locationId = ?";
    final RoomSQLiteQuery _statement1 = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex_1 = 1;
    // syncState is bound as a number; only locationId can be NULL, and a NULL location then
    // matches no rows.
    _statement1.bindLong(_argIndex_1, syncState);
    _argIndex_1 = 2;
    if (locationId == null) {
      _statement1.bindNull(_argIndex_1);
    } else {
      _statement1.bindString(_argIndex_1, locationId);
    }
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      final Cursor _cursor = DBUtil.query(__db, _statement1, false, null);
      try {
        final int _cursorIndexOfKey = CursorUtil.getColumnIndexOrThrow(_cursor, "key");
        final int _cursorIndexOfTaskMetaExecKey = CursorUtil.getColumnIndexOrThrow(_cursor, "taskMetaExecKey");
        final int _cursorIndexOfTag = CursorUtil.getColumnIndexOrThrow(_cursor, "tag");
        final int _cursorIndexOfCreatedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "createdDate");
        final int _cursorIndexOfUpdatedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "updatedDate");
        final int _cursorIndexOfCreatedBy = CursorUtil.getColumnIndexOrThrow(_cursor, "createdBy");
        final int _cursorIndexOfLocationId = CursorUtil.getColumnIndexOrThrow(_cursor, "locationId");
        final int _cursorIndexOfIsRemoved = CursorUtil.getColumnIndexOrThrow(_cursor, "isRemoved");
        final int _cursorIndexOfSyncState = CursorUtil.getColumnIndexOrThrow(_cursor, "syncState");
        final List<TaskTagMetaExec> _result = new ArrayList<TaskTagMetaExec>(_cursor.getCount());
        // The same cursor-to-entity mapping as the other list readers; a change to the entity's
        // columns must be repeated in every one of these loops.
        while(_cursor.moveToNext()) {
          final TaskTagMetaExec _item;
          _item = new TaskTagMetaExec();
          final String _tmpKey;
          _tmpKey = _cursor.getString(_cursorIndexOfKey);
          _item.setKey(_tmpKey);
          final String _tmpTaskMetaExecKey;
          _tmpTaskMetaExecKey = _cursor.getString(_cursorIndexOfTaskMetaExecKey);
          _item.setTaskMetaExecKey(_tmpTaskMetaExecKey);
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
          _tmp_3 = _cursor.getInt(_cursorIndexOfIsRemoved);
          _tmpIsRemoved = _tmp_3 != 0;
          _item.setRemoved(_tmpIsRemoved);
          final int _tmpSyncState;
          _tmpSyncState = _cursor.getInt(_cursorIndexOfSyncState);
          _item.setSyncState(_tmpSyncState);
          _result.add(_item);
        }
        __db.setTransactionSuccessful();
        // An empty match yields an empty list, so this method never returns null.
        return _result;
      } finally {
        _cursor.close();
        _statement1.release();
      }
    } finally {
      __db.endTransaction();
    }
  }
}
