/*
 * Keeps TaskFileMetaExec entities in the SQLite table of the same name through the shared
 * RoomDatabase, and reads them back filtered by location, sync state or parent key. The
 * constructor prepares five reusable statements: two inserts that differ only in conflict policy,
 * a delete by `key`, a full-row update matched on `key`, and a shared bulk statement that moves
 * rows from one syncState to another within a location. Each DAO method runs its statement or
 * query inside its own transaction and marks it successful only after the work finishes, so an
 * exception rolls it back. The three queries turn each cursor row into an entity the same way:
 * five fields through the constructor and the other seven through setters, with date strings
 * parsed by Converters.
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
import com.bridabex.checklist.persistence.database.entity.TaskFileMetaExec;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.threeten.bp.LocalDateTime;

/**
 * Concrete DAO whose methods all act through the one RoomDatabase passed to the constructor; the
 * adapters and the shared statement are built once and reused on every call.
 */
public final class TaskFileMetaExecDao_Impl extends TaskFileMetaExecDao {
  /**
   * Database that owns every transaction and statement here; the adapters below are created
   * against this same instance.
   */
  private final RoomDatabase __db;

  /**
   * REPLACE-policy inserter used by the single-entity insert and by insertAll, so re-inserting an
   * entity whose `key` already exists overwrites the stored row.
   */
  private final EntityInsertionAdapter<TaskFileMetaExec> __insertionAdapterOfTaskFileMetaExec;

  private final EntityInsertionAdapter<TaskFileMetaExec> __insertAbortAdapterOfTaskFileMetaExec;

  /**
   * Deletes by `key` only; the other eleven fields of the entity passed in are ignored.
   */
  private final EntityDeletionOrUpdateAdapter<TaskFileMetaExec> __deletionAdapterOfTaskFileMetaExec;

  /**
   * Rewrites all twelve columns of the row whose `key` matches the entity's key.
   */
  private final EntityDeletionOrUpdateAdapter<TaskFileMetaExec> __updateAdapterOfTaskFileMetaExec;

  /**
   * Shared because its SQL never changes; acquire and release hand out one compiled statement
   * instead of recompiling it on every call.
   */
  private final SharedSQLiteStatement __preparedStmtOfUpdate;

  public TaskFileMetaExecDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfTaskFileMetaExec = new EntityInsertionAdapter<TaskFileMetaExec>(__db) {
      @Override
      public String createQuery() {
        // Placeholder positions 1 to 12 follow the column list in this exact order, and bind below
        // must use the same numbering; SQLite's REPLACE removes the clashing row before inserting
        // the new one.
        return "INSERT OR REPLACE INTO `TaskFileMetaExec` (`key`,`taskMetaExecKey`,`displayOrder`,`fileKey`,`taskFileKey`,`createdDate`,`updatedDate`,`createdBy`,`locationId`,`isRemoved`,`mappedVersion`,`syncState`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, TaskFileMetaExec value) {
        // Each nullable String column is bound as SQL NULL when the getter returns null, because
        // binding a null String directly is not accepted.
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
        // displayOrder is a primitive, so it has no null case and is always bound as a number.
        stmt.bindLong(3, value.getDisplayOrder());
        if (value.getFileKey() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getFileKey());
        }
        if (value.getTaskFileKey() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getTaskFileKey());
        }
        // Dates are stored as text produced by Converters; if the converter returns null for a
        // value, column 6 is written as NULL.
        final String _tmp = Converters.fromDateTime(value.getCreatedDate());
        if (_tmp == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, _tmp);
        }
        final String _tmp_1 = Converters.fromDateTime(value.getUpdatedDate());
        if (_tmp_1 == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, _tmp_1);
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
        // The boolean is stored as the integer 1 or 0.
        stmt.bindLong(10, value.isRemoved() ? 1L : 0L);
        // mappedVersion is nullable, unlike displayOrder and syncState, so a missing version stays
        // NULL in the table rather than becoming 0.
        if (value.getMappedVersion() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindLong(11, value.getMappedVersion());
        }
        stmt.bindLong(12, value.getSyncState());
      }
    };
    // This ABORT adapter fails with a constraint error on a duplicate `key`. The vararg insert
    // uses it; insert and insertAll go through the REPLACE adapter above.
    this.__insertAbortAdapterOfTaskFileMetaExec = new EntityInsertionAdapter<TaskFileMetaExec>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR ABORT INTO `TaskFileMetaExec` (`key`,`taskMetaExecKey`,`displayOrder`,`fileKey`,`taskFileKey`,`createdDate`,`updatedDate`,`createdBy`,`locationId`,`isRemoved`,`mappedVersion`,`syncState`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, TaskFileMetaExec value) {
        // Binds the same twelve values in the same positions as the REPLACE adapter; a column
        // added or reordered has to change in both insert adapters and in the update adapter.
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
        if (value.getFileKey() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getFileKey());
        }
        if (value.getTaskFileKey() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getTaskFileKey());
        }
        final String _tmp = Converters.fromDateTime(value.getCreatedDate());
        if (_tmp == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, _tmp);
        }
        final String _tmp_1 = Converters.fromDateTime(value.getUpdatedDate());
        if (_tmp_1 == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, _tmp_1);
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
        stmt.bindLong(10, value.isRemoved() ? 1L : 0L);
        if (value.getMappedVersion() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindLong(11, value.getMappedVersion());
        }
        stmt.bindLong(12, value.getSyncState());
      }
    };
    this.__deletionAdapterOfTaskFileMetaExec = new EntityDeletionOrUpdateAdapter<TaskFileMetaExec>(__db) {
      @Override
      public String createQuery() {
        // With a null key the placeholder is bound as NULL, and `key` = NULL is never true in SQL,
        // so nothing is deleted.
        return "DELETE FROM `TaskFileMetaExec` WHERE `key` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, TaskFileMetaExec value) {
        if (value.getKey() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getKey());
        }
      }
    };
    this.__updateAdapterOfTaskFileMetaExec = new EntityDeletionOrUpdateAdapter<TaskFileMetaExec>(__db) {
      @Override
      public String createQuery() {
        // Twelve SET placeholders plus a thirteenth for the WHERE clause; ABORT makes a constraint
        // clash fail the statement instead of replacing another row.
        return "UPDATE OR ABORT `TaskFileMetaExec` SET `key` = ?,`taskMetaExecKey` = ?,`displayOrder` = ?,`fileKey` = ?,`taskFileKey` = ?,`createdDate` = ?,`updatedDate` = ?,`createdBy` = ?,`locationId` = ?,`isRemoved` = ?,`mappedVersion` = ?,`syncState` = ? WHERE `key` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, TaskFileMetaExec value) {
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
        if (value.getFileKey() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getFileKey());
        }
        if (value.getTaskFileKey() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getTaskFileKey());
        }
        final String _tmp = Converters.fromDateTime(value.getCreatedDate());
        if (_tmp == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, _tmp);
        }
        final String _tmp_1 = Converters.fromDateTime(value.getUpdatedDate());
        if (_tmp_1 == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, _tmp_1);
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
        stmt.bindLong(10, value.isRemoved() ? 1L : 0L);
        if (value.getMappedVersion() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindLong(11, value.getMappedVersion());
        }
        stmt.bindLong(12, value.getSyncState());
        // The WHERE placeholder takes the entity's own key, so the row is found by that key and
        // the SET keeps it unchanged; an entity whose key is absent from the table updates
        // nothing.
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
        // The first placeholder is the new state and the second the old one; SQLite matches column
        // names without regard to case, so `syncstate` refers to the syncState column.
        final String _query = "UPDATE TaskFileMetaExec set syncstate=? WHERE syncstate=? AND locationId = ?";
        return _query;
      }
    };
  }

  @Override
  public void insert(final TaskFileMetaExec... obj) {
    // Room check that rejects this blocking call when it is made inside a suspending transaction
    // on the same database.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // All vararg entities share one transaction, so if one of them hits the ABORT conflict, the
      // exception skips setTransactionSuccessful and none of the batch is kept.
      __insertAbortAdapterOfTaskFileMetaExec.insert(obj);
      // Marks the transaction for commit; endTransaction in the finally block commits only if this
      // line was reached, and otherwise rolls back.
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final TaskFileMetaExec obj) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Deletes at most the row whose key matches; the affected-row count the adapter returns is
      // dropped.
      __deletionAdapterOfTaskFileMetaExec.handle(obj);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void updateAll(final List<? extends TaskFileMetaExec> list) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Runs one UPDATE per list element within a single transaction, so a failure on any element
      // undoes the updates already made for earlier elements.
      __updateAdapterOfTaskFileMetaExec.handleMultiple(list);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insert(final TaskFileMetaExec obj) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // A single REPLACE insert; the surrounding transaction makes the delete-and-insert that
      // REPLACE can perform atomic.
      __insertionAdapterOfTaskFileMetaExec.insert(obj);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insertAll(final List<? extends TaskFileMetaExec> list) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Inserts every list element with the REPLACE policy in one transaction; two elements with
      // the same key leave only the later one stored.
      __insertionAdapterOfTaskFileMetaExec.insert(list);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final TaskFileMetaExec obj) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Uses UPDATE OR ABORT, so a constraint clash throws and the transaction is rolled back.
      __updateAdapterOfTaskFileMetaExec.handle(obj);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final int fromSyncstate, final int toSyncstate, final String locationId) {
    __db.assertNotSuspendingTransaction();
    // Takes the shared compiled statement; it must be handed back with release, which the finally
    // block below does even when execution throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdate.acquire();
    int _argIndex = 1;
    // The argument order is reversed from the method signature: for example update(1, 2, "L")
    // binds 2 first and 1 second, turning rows of location L with syncstate 1 into syncstate 2.
    _stmt.bindLong(_argIndex, toSyncstate);
    _argIndex = 2;
    _stmt.bindLong(_argIndex, fromSyncstate);
    _argIndex = 3;
    // A null locationId binds NULL, and `locationId = NULL` matches no row, so the call changes
    // nothing.
    if (locationId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, locationId);
    }
    __db.beginTransaction();
    try {
      // Executes the bulk UPDATE; the number of changed rows is not returned to the caller.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // Released after endTransaction so the statement is back in the shared pool whether the
      // update committed or rolled back.
      __preparedStmtOfUpdate.release(_stmt);
    }
  }

  @Override
  public List<TaskFileMetaExec> getFiles(final String taskMetaExecKey, final String locationId) {
    // Only rows that are not marked removed are returned; getBy and getAll return removed rows
    // too.
    final String _sql = "SELECT * FROM TaskFileMetaExec WHERE  taskMetaExecKey = ? AND locationId = ? AND isRemoved = 0";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (taskMetaExecKey == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, taskMetaExecKey);
    }
    _argIndex = 2;
    // Passing null for either argument binds NULL, which never equals anything in SQL, so the
    // result is an empty list.
    if (locationId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, locationId);
    }
    __db.assertNotSuspendingTransaction();
    // The read runs inside a transaction so every row is read from one consistent state of the
    // table while the cursor is walked.
    __db.beginTransaction();
    try {
      final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
      try {
        // Each column index is looked up by name once, before the loop; if the result set has no
        // such column this throws and no rows are read.
        final int _cursorIndexOfKey = CursorUtil.getColumnIndexOrThrow(_cursor, "key");
        final int _cursorIndexOfTaskMetaExecKey = CursorUtil.getColumnIndexOrThrow(_cursor, "taskMetaExecKey");
        final int _cursorIndexOfDisplayOrder = CursorUtil.getColumnIndexOrThrow(_cursor, "displayOrder");
        final int _cursorIndexOfFileKey = CursorUtil.getColumnIndexOrThrow(_cursor, "fileKey");
        final int _cursorIndexOfTaskFileKey = CursorUtil.getColumnIndexOrThrow(_cursor, "taskFileKey");
        final int _cursorIndexOfCreatedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "createdDate");
        final int _cursorIndexOfUpdatedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "updatedDate");
        final int _cursorIndexOfCreatedBy = CursorUtil.getColumnIndexOrThrow(_cursor, "createdBy");
        final int _cursorIndexOfLocationId = CursorUtil.getColumnIndexOrThrow(_cursor, "locationId");
        final int _cursorIndexOfIsRemoved = CursorUtil.getColumnIndexOrThrow(_cursor, "isRemoved");
        final int _cursorIndexOfMappedVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "mappedVersion");
        final int _cursorIndexOfSyncState = CursorUtil.getColumnIndexOrThrow(_cursor, "syncState");
        // Sized from the cursor's row count so the list does not grow while it is filled; with no
        // matches it stays empty and is still returned, not null.
        final List<TaskFileMetaExec> _result = new ArrayList<TaskFileMetaExec>(_cursor.getCount());
        while(_cursor.moveToNext()) {
          final TaskFileMetaExec _item;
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
          final String _tmpFileKey;
          if (_cursor.isNull(_cursorIndexOfFileKey)) {
            _tmpFileKey = null;
          } else {
            _tmpFileKey = _cursor.getString(_cursorIndexOfFileKey);
          }
          final String _tmpTaskFileKey;
          if (_cursor.isNull(_cursorIndexOfTaskFileKey)) {
            _tmpTaskFileKey = null;
          } else {
            _tmpTaskFileKey = _cursor.getString(_cursorIndexOfTaskFileKey);
          }
          // The constructor takes only the first five columns; the other seven fields are set
          // afterwards through setters, in the same order as the column lookups above.
          _item = new TaskFileMetaExec(_tmpKey,_tmpTaskMetaExecKey,_tmpDisplayOrder,_tmpFileKey,_tmpTaskFileKey);
          final String _tmp;
          if (_cursor.isNull(_cursorIndexOfCreatedDate)) {
            _tmp = null;
          } else {
            _tmp = _cursor.getString(_cursorIndexOfCreatedDate);
          }
          final LocalDateTime _tmpCreatedDate;
          // The stored text goes back through Converters, the inverse of the conversion used when
          // binding column 6.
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
          // Any nonzero stored value reads as true, not only 1.
          _tmpIsRemoved = _tmp_2 != 0;
          _item.setRemoved(_tmpIsRemoved);
          final Integer _tmpMappedVersion;
          // An SQL NULL stays a null Integer; reading it with getInt alone would yield 0 and lose
          // the difference.
          if (_cursor.isNull(_cursorIndexOfMappedVersion)) {
            _tmpMappedVersion = null;
          } else {
            _tmpMappedVersion = _cursor.getInt(_cursorIndexOfMappedVersion);
          }
          _item.setMappedVersion(_tmpMappedVersion);
          final int _tmpSyncState;
          _tmpSyncState = _cursor.getInt(_cursorIndexOfSyncState);
          // syncState is read as a plain int, so a NULL in this column comes back as 0.
          _item.setSyncState(_tmpSyncState);
          _result.add(_item);
        }
        // Nothing was written, but marking success lets endTransaction finish without a rollback.
        __db.setTransactionSuccessful();
        return _result;
      } finally {
        // The cursor is closed and the query object released before endTransaction in the outer
        // finally, on both the normal and the exception path.
        _cursor.close();
        _statement.release();
      }
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<TaskFileMetaExec> getBy(final int syncstate, final String locationId) {
    // Returns rows in the given sync state for one location, including removed ones; the row
    // mapping below matches getFiles field for field.
    final String _sql = "SELECT * FROM TaskFileMetaExec WHERE syncState=? AND locationId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    // syncstate is a primitive int, so only locationId can be bound as NULL, which then matches no
    // row.
    _statement.bindLong(_argIndex, syncstate);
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
        final int _cursorIndexOfDisplayOrder = CursorUtil.getColumnIndexOrThrow(_cursor, "displayOrder");
        final int _cursorIndexOfFileKey = CursorUtil.getColumnIndexOrThrow(_cursor, "fileKey");
        final int _cursorIndexOfTaskFileKey = CursorUtil.getColumnIndexOrThrow(_cursor, "taskFileKey");
        final int _cursorIndexOfCreatedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "createdDate");
        final int _cursorIndexOfUpdatedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "updatedDate");
        final int _cursorIndexOfCreatedBy = CursorUtil.getColumnIndexOrThrow(_cursor, "createdBy");
        final int _cursorIndexOfLocationId = CursorUtil.getColumnIndexOrThrow(_cursor, "locationId");
        final int _cursorIndexOfIsRemoved = CursorUtil.getColumnIndexOrThrow(_cursor, "isRemoved");
        final int _cursorIndexOfMappedVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "mappedVersion");
        final int _cursorIndexOfSyncState = CursorUtil.getColumnIndexOrThrow(_cursor, "syncState");
        // Rows appear in whatever order SQLite returns them, since the query has no ORDER BY and
        // displayOrder is not used for sorting.
        final List<TaskFileMetaExec> _result = new ArrayList<TaskFileMetaExec>(_cursor.getCount());
        while(_cursor.moveToNext()) {
          final TaskFileMetaExec _item;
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
          final String _tmpFileKey;
          if (_cursor.isNull(_cursorIndexOfFileKey)) {
            _tmpFileKey = null;
          } else {
            _tmpFileKey = _cursor.getString(_cursorIndexOfFileKey);
          }
          final String _tmpTaskFileKey;
          if (_cursor.isNull(_cursorIndexOfTaskFileKey)) {
            _tmpTaskFileKey = null;
          } else {
            _tmpTaskFileKey = _cursor.getString(_cursorIndexOfTaskFileKey);
          }
          // Built from the same five constructor fields as in getFiles; a change to the
          // constructor has to be made in all three queries.
          _item = new TaskFileMetaExec(_tmpKey,_tmpTaskMetaExecKey,_tmpDisplayOrder,_tmpFileKey,_tmpTaskFileKey);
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
          // Same rule as in getFiles: any nonzero stored value counts as removed.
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
        // The read transaction is committed just before the list is returned; the finally blocks
        // then close the cursor and end the transaction.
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
  public List<TaskFileMetaExec> getAll(final String locationId) {
    // Returns every row for the location, whatever its sync state and including removed rows.
    final String _sql = "SELECT * FROM TaskFileMetaExec WHERE locationId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null locationId binds NULL and returns an empty list, not the rows whose locationId is
    // NULL.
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
        final int _cursorIndexOfDisplayOrder = CursorUtil.getColumnIndexOrThrow(_cursor, "displayOrder");
        final int _cursorIndexOfFileKey = CursorUtil.getColumnIndexOrThrow(_cursor, "fileKey");
        final int _cursorIndexOfTaskFileKey = CursorUtil.getColumnIndexOrThrow(_cursor, "taskFileKey");
        final int _cursorIndexOfCreatedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "createdDate");
        final int _cursorIndexOfUpdatedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "updatedDate");
        final int _cursorIndexOfCreatedBy = CursorUtil.getColumnIndexOrThrow(_cursor, "createdBy");
        final int _cursorIndexOfLocationId = CursorUtil.getColumnIndexOrThrow(_cursor, "locationId");
        final int _cursorIndexOfIsRemoved = CursorUtil.getColumnIndexOrThrow(_cursor, "isRemoved");
        final int _cursorIndexOfMappedVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "mappedVersion");
        final int _cursorIndexOfSyncState = CursorUtil.getColumnIndexOrThrow(_cursor, "syncState");
        // Stays empty when the location has no rows.
        final List<TaskFileMetaExec> _result = new ArrayList<TaskFileMetaExec>(_cursor.getCount());
        while(_cursor.moveToNext()) {
          final TaskFileMetaExec _item;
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
          final String _tmpFileKey;
          if (_cursor.isNull(_cursorIndexOfFileKey)) {
            _tmpFileKey = null;
          } else {
            _tmpFileKey = _cursor.getString(_cursorIndexOfFileKey);
          }
          final String _tmpTaskFileKey;
          if (_cursor.isNull(_cursorIndexOfTaskFileKey)) {
            _tmpTaskFileKey = null;
          } else {
            _tmpTaskFileKey = _cursor.getString(_cursorIndexOfTaskFileKey);
          }
          // Same constructor call and setter order as the other two queries.
          _item = new TaskFileMetaExec(_tmpKey,_tmpTaskMetaExecKey,_tmpDisplayOrder,_tmpFileKey,_tmpTaskFileKey);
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
          // Nonzero is read as true here too, matching the 1 or 0 that the bind methods write.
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
        // Marks the read transaction successful so endTransaction completes it without a rollback.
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
   * Returns an empty list: no converter instance has to be supplied, because this class calls
   * Converters only through static methods when binding and reading dates.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
