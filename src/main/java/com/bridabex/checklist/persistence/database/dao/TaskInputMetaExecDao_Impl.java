/*
 * Maps TaskInputMetaExec entities to and from the TaskInputMetaExec SQLite table through a
 * RoomDatabase. Writes go through adapters built once in the constructor. Each adapter pairs one
 * SQL statement with a bind routine that fills its placeholders from the entity's getters in
 * column order. Reads bind their arguments into pooled RoomSQLiteQuery objects, walk the Cursor,
 * and rebuild each entity from a ten-argument constructor plus setters. Every database method
 * except getLatestTaskInputsMetaExec runs inside a transaction that commits only once
 * setTransactionSuccessful is reached, so an exception rolls the work back. Date columns are
 * stored as the text that Converters produces.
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
import com.bridabex.checklist.persistence.database.entity.TaskInputMetaExec;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class TaskInputMetaExecDao_Impl extends TaskInputMetaExecDao {
  // Database that every adapter and query runs against; its beginTransaction and endTransaction
  // calls bracket each operation below.
  private final RoomDatabase __db;

  // Upsert adapter built on INSERT OR REPLACE: a new row that violates a uniqueness constraint
  // removes the conflicting row and is written in its place. Used by the single-entity insert and
  // by insertAll.
  private final EntityInsertionAdapter<TaskInputMetaExec> __insertionAdapterOfTaskInputMetaExec;

  // Strict insert adapter whose binding matches the upsert adapter exactly; only the conflict mode
  // in its SQL differs.
  private final EntityInsertionAdapter<TaskInputMetaExec> __insertionAdapterOfTaskInputMetaExec_1;

  // Deletes by key alone, so every other field of the entity passed in is ignored.
  private final EntityDeletionOrUpdateAdapter<TaskInputMetaExec> __deletionAdapterOfTaskInputMetaExec;

  // Rewrites every column of the row matched by the entity's key, the key column included.
  private final EntityDeletionOrUpdateAdapter<TaskInputMetaExec> __updateAdapterOfTaskInputMetaExec;

  // Reusable bulk statement that moves rows from one syncState to another within a location;
  // update(int, int, String) acquires it and releases it on each call.
  private final SharedSQLiteStatement __preparedStmtOfUpdate;

  private final SharedSQLiteStatement __preparedStmtOfUpdateIsRequired;

  // Builds each adapter and shared statement once. createQuery supplies the SQL whenever the
  // database prepares a statement from one of them.
  public TaskInputMetaExecDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // Each adapter subclass supplies its SQL through createQuery and fills placeholders through
    // bind, which the base class runs once for each entity it writes.
    this.__insertionAdapterOfTaskInputMetaExec = new EntityInsertionAdapter<TaskInputMetaExec>(__db) {
      @Override
      public String createQuery() {
        // The column list fixes the placeholder numbers used in bind: key is 1, taskMetaExecKey 2,
        // displayOrder 3, isRequired 10, the two dates 11 and 12, locationId 14, isRemoved 15 and
        // syncState 17.
        return "INSERT OR REPLACE INTO `TaskInputMetaExec` (`key`,`taskMetaExecKey`,`displayOrder`,`label`,`inputType`,`taskInputKey`,`type`,`unit`,`style`,`isRequired`,`createdDate`,`updatedDate`,`createdBy`,`locationId`,`isRemoved`,`mappedVersion`,`syncState`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, TaskInputMetaExec value) {
        // A null key binds NULL; whether the table accepts that depends on its own constraints.
        if (value.getKey() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getKey());
        }
        // taskMetaExecKey is the value getLatestTaskInputsMetaExec filters, groups and joins on.
        if (value.getTaskMetaExecKey() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getTaskMetaExecKey());
        }
        // displayOrder has no null branch and is always written as an integer.
        stmt.bindLong(3, value.getDisplayOrder());
        if (value.getLabel() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getLabel());
        }
        if (value.getInputType() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getInputType());
        }
        if (value.getTaskInputKey() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getTaskInputKey());
        }
        // type, unit and style are nullable integers, each bound as a long when present and as
        // NULL otherwise.
        if (value.getType() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindLong(7, value.getType());
        }
        if (value.getUnit() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindLong(8, value.getUnit());
        }
        if (value.getStyle() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindLong(9, value.getStyle());
        }
        // isRequired has three values: null stays NULL, true is stored as 1 and false as 0. The
        // readers below turn it back with != 0 and keep NULL as null.
        final Integer _tmp;
        if (value.isRequired() == null) {
          _tmp = null;
        } else {
          _tmp = value.isRequired() ? 1 : 0;
        }
        if (_tmp == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindLong(10, _tmp);
        }
        // Dates are stored as the text Converters.fromDateTime returns; when that result is null,
        // the column gets NULL.
        final String _tmp_1 = Converters.INSTANCE.fromDateTime(value.getCreatedDate());
        if (_tmp_1 == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, _tmp_1);
        }
        final String _tmp_2 = Converters.INSTANCE.fromDateTime(value.getUpdatedDate());
        if (_tmp_2 == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, _tmp_2);
        }
        if (value.getCreatedBy() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getCreatedBy());
        }
        // locationId at placeholder 14 is the column that every read method in this class filters
        // on.
        if (value.getLocationId() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.getLocationId());
        }
        // isRemoved is a plain boolean, so it is always stored as 1 or 0 and never as NULL.
        // getLatestTaskInputsMetaExec filters on isRemoved = 0.
        final int _tmp_3 = value.isRemoved() ? 1 : 0;
        stmt.bindLong(15, _tmp_3);
        // mappedVersion is a nullable integer; null becomes NULL.
        if (value.getMappedVersion() == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindLong(16, value.getMappedVersion());
        }
        stmt.bindLong(17, value.getSyncState());
      }
    };
    this.__insertionAdapterOfTaskInputMetaExec_1 = new EntityInsertionAdapter<TaskInputMetaExec>(__db) {
      @Override
      public String createQuery() {
        // ABORT makes a duplicate key fail the statement with a constraint error instead of
        // overwriting. Only the vararg insert uses this adapter.
        return "INSERT OR ABORT INTO `TaskInputMetaExec` (`key`,`taskMetaExecKey`,`displayOrder`,`label`,`inputType`,`taskInputKey`,`type`,`unit`,`style`,`isRequired`,`createdDate`,`updatedDate`,`createdBy`,`locationId`,`isRemoved`,`mappedVersion`,`syncState`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      // Binds placeholder for placeholder like the upsert adapter, so a column change must be made
      // in both column lists and both bind routines.
      @Override
      public void bind(SupportSQLiteStatement stmt, TaskInputMetaExec value) {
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
        if (value.getLabel() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getLabel());
        }
        if (value.getInputType() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getInputType());
        }
        if (value.getTaskInputKey() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getTaskInputKey());
        }
        if (value.getType() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindLong(7, value.getType());
        }
        if (value.getUnit() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindLong(8, value.getUnit());
        }
        if (value.getStyle() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindLong(9, value.getStyle());
        }
        final Integer _tmp;
        if (value.isRequired() == null) {
          _tmp = null;
        } else {
          _tmp = value.isRequired() ? 1 : 0;
        }
        if (_tmp == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindLong(10, _tmp);
        }
        final String _tmp_1 = Converters.INSTANCE.fromDateTime(value.getCreatedDate());
        if (_tmp_1 == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, _tmp_1);
        }
        final String _tmp_2 = Converters.INSTANCE.fromDateTime(value.getUpdatedDate());
        if (_tmp_2 == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, _tmp_2);
        }
        if (value.getCreatedBy() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getCreatedBy());
        }
        if (value.getLocationId() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.getLocationId());
        }
        // Same 1/0 encoding of isRemoved as the upsert binding, so rows from either insert path
        // are read by the same queries.
        final int _tmp_3 = value.isRemoved() ? 1 : 0;
        stmt.bindLong(15, _tmp_3);
        if (value.getMappedVersion() == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindLong(16, value.getMappedVersion());
        }
        stmt.bindLong(17, value.getSyncState());
      }
    };
    this.__deletionAdapterOfTaskInputMetaExec = new EntityDeletionOrUpdateAdapter<TaskInputMetaExec>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `TaskInputMetaExec` WHERE `key` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, TaskInputMetaExec value) {
        // A null key binds NULL, and key = NULL is never true in SQL, so deleting such an entity
        // removes nothing.
        if (value.getKey() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getKey());
        }
      }
    };
    this.__updateAdapterOfTaskInputMetaExec = new EntityDeletionOrUpdateAdapter<TaskInputMetaExec>(__db) {
      @Override
      public String createQuery() {
        // With UPDATE OR ABORT, a constraint violation fails the statement and the calling
        // method's transaction rolls back. If no row has the key, nothing changes and no error is
        // raised.
        return "UPDATE OR ABORT `TaskInputMetaExec` SET `key` = ?,`taskMetaExecKey` = ?,`displayOrder` = ?,`label` = ?,`inputType` = ?,`taskInputKey` = ?,`type` = ?,`unit` = ?,`style` = ?,`isRequired` = ?,`createdDate` = ?,`updatedDate` = ?,`createdBy` = ?,`locationId` = ?,`isRemoved` = ?,`mappedVersion` = ?,`syncState` = ? WHERE `key` = ?";
      }

      // Placeholders 1 to 17 mirror the insert binding, and placeholder 18 repeats the key for the
      // WHERE clause. Every column is rewritten from the entity, so any field not filled in on the
      // entity replaces the stored value.
      @Override
      public void bind(SupportSQLiteStatement stmt, TaskInputMetaExec value) {
        // Placeholder 1 writes the same key the row is matched on, so the key column is set but
        // keeps its value.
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
        if (value.getLabel() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getLabel());
        }
        if (value.getInputType() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getInputType());
        }
        if (value.getTaskInputKey() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getTaskInputKey());
        }
        if (value.getType() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindLong(7, value.getType());
        }
        if (value.getUnit() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindLong(8, value.getUnit());
        }
        if (value.getStyle() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindLong(9, value.getStyle());
        }
        // isRequired keeps its null/1/0 mapping here, so an update with a null isRequired clears
        // the stored value back to NULL.
        final Integer _tmp;
        if (value.isRequired() == null) {
          _tmp = null;
        } else {
          _tmp = value.isRequired() ? 1 : 0;
        }
        if (_tmp == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindLong(10, _tmp);
        }
        final String _tmp_1 = Converters.INSTANCE.fromDateTime(value.getCreatedDate());
        if (_tmp_1 == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, _tmp_1);
        }
        final String _tmp_2 = Converters.INSTANCE.fromDateTime(value.getUpdatedDate());
        if (_tmp_2 == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, _tmp_2);
        }
        if (value.getCreatedBy() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getCreatedBy());
        }
        if (value.getLocationId() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.getLocationId());
        }
        final int _tmp_3 = value.isRemoved() ? 1 : 0;
        stmt.bindLong(15, _tmp_3);
        if (value.getMappedVersion() == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindLong(16, value.getMappedVersion());
        }
        // syncState is rewritten too, so an entity update also sets the row's sync state to
        // whatever the entity carries.
        stmt.bindLong(17, value.getSyncState());
        // The key is bound again at 18 for WHERE key = ?. Changing an entity's key in memory makes
        // the update match the row with the new key, or no row at all.
        if (value.getKey() == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindString(18, value.getKey());
        }
      }
    };
    this.__preparedStmtOfUpdate = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // SQLite column names are case-insensitive, so syncstate here is the syncState column.
        // Placeholder 1 is the new state and placeholder 2 the old one.
        final String _query = "UPDATE TaskInputMetaExec set syncstate=? WHERE syncstate=? AND locationId = ?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateIsRequired = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE TaskInputMetaExec SET isRequired = ? WHERE `key` = ? AND isRemoved = 0 AND locationId = ?";
        return _query;
      }
    };
  }

  @Override
  public void insert(final TaskInputMetaExec... obj) {
    // Throws before any work starts if the caller is inside a suspending transaction.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfTaskInputMetaExec_1.insert(obj);
      __db.setTransactionSuccessful();
    } finally {
      // endTransaction in finally commits only when setTransactionSuccessful has run and rolls
      // back otherwise; each write method below repeats this pattern.
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final TaskInputMetaExec obj) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __deletionAdapterOfTaskInputMetaExec.handle(obj);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void updateAll(final List<? extends TaskInputMetaExec> list) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __updateAdapterOfTaskInputMetaExec.handleMultiple(list);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insert(final TaskInputMetaExec obj) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfTaskInputMetaExec.insert(obj);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insertAll(final List<? extends TaskInputMetaExec> list) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfTaskInputMetaExec.insert(list);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final TaskInputMetaExec obj) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __updateAdapterOfTaskInputMetaExec.handle(obj);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final int fromSyncstate, final int toSyncState, final String locationId) {
    __db.assertNotSuspendingTransaction();
    // The shared statement taken here must go back through release in the finally, even when
    // execution throws, so that later calls can reuse it.
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdate.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, toSyncState);
    _argIndex = 2;
    _stmt.bindLong(_argIndex, fromSyncstate);
    _argIndex = 3;
    // A null locationId binds NULL, and locationId = NULL matches no row, so the call then changes
    // nothing.
    if (locationId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, locationId);
    }
    __db.beginTransaction();
    try {
      // executeUpdateDelete returns the number of affected rows, which this method discards.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdate.release(_stmt);
    }
  }

  @Override
  public TaskInputMetaExec get(final String taskInputMetaExecKey, final String locationId) {
    final String _sql = "SELECT * FROM TaskInputMetaExec WHERE `key`=?  AND locationId = ?";
    // Borrows a pooled query sized for two arguments; the release in the inner finally hands it
    // back to the pool.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (taskInputMetaExecKey == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, taskInputMetaExecKey);
    }
    _argIndex = 2;
    if (locationId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, locationId);
    }
    // The read runs inside a transaction that is marked successful just before the method returns.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
      try {
        // Column positions are looked up by name once, before any row is read; a column absent
        // from the result makes this lookup throw.
        final int _cursorIndexOfKey = CursorUtil.getColumnIndexOrThrow(_cursor, "key");
        final int _cursorIndexOfTaskMetaExecKey = CursorUtil.getColumnIndexOrThrow(_cursor, "taskMetaExecKey");
        final int _cursorIndexOfDisplayOrder = CursorUtil.getColumnIndexOrThrow(_cursor, "displayOrder");
        final int _cursorIndexOfLabel = CursorUtil.getColumnIndexOrThrow(_cursor, "label");
        final int _cursorIndexOfInputType = CursorUtil.getColumnIndexOrThrow(_cursor, "inputType");
        final int _cursorIndexOfTaskInputKey = CursorUtil.getColumnIndexOrThrow(_cursor, "taskInputKey");
        final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
        final int _cursorIndexOfUnit = CursorUtil.getColumnIndexOrThrow(_cursor, "unit");
        final int _cursorIndexOfStyle = CursorUtil.getColumnIndexOrThrow(_cursor, "style");
        final int _cursorIndexOfIsRequired = CursorUtil.getColumnIndexOrThrow(_cursor, "isRequired");
        final int _cursorIndexOfCreatedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "createdDate");
        final int _cursorIndexOfUpdatedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "updatedDate");
        final int _cursorIndexOfCreatedBy = CursorUtil.getColumnIndexOrThrow(_cursor, "createdBy");
        final int _cursorIndexOfLocationId = CursorUtil.getColumnIndexOrThrow(_cursor, "locationId");
        final int _cursorIndexOfIsRemoved = CursorUtil.getColumnIndexOrThrow(_cursor, "isRemoved");
        final int _cursorIndexOfMappedVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "mappedVersion");
        final int _cursorIndexOfSyncState = CursorUtil.getColumnIndexOrThrow(_cursor, "syncState");
        final TaskInputMetaExec _result;
        // moveToFirst returns false on an empty result, which leads to the null return below.
        if(_cursor.moveToFirst()) {
          // Nullable text columns are checked with isNull first, so a NULL becomes null.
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
          // displayOrder is read with no NULL check, matching how it is bound on insert.
          _tmpDisplayOrder = _cursor.getInt(_cursorIndexOfDisplayOrder);
          final String _tmpLabel;
          if (_cursor.isNull(_cursorIndexOfLabel)) {
            _tmpLabel = null;
          } else {
            _tmpLabel = _cursor.getString(_cursorIndexOfLabel);
          }
          final String _tmpInputType;
          if (_cursor.isNull(_cursorIndexOfInputType)) {
            _tmpInputType = null;
          } else {
            _tmpInputType = _cursor.getString(_cursorIndexOfInputType);
          }
          final String _tmpTaskInputKey;
          if (_cursor.isNull(_cursorIndexOfTaskInputKey)) {
            _tmpTaskInputKey = null;
          } else {
            _tmpTaskInputKey = _cursor.getString(_cursorIndexOfTaskInputKey);
          }
          // Nullable integer columns are boxed, so NULL stays distinct from 0.
          final Integer _tmpType;
          if (_cursor.isNull(_cursorIndexOfType)) {
            _tmpType = null;
          } else {
            _tmpType = _cursor.getInt(_cursorIndexOfType);
          }
          final Integer _tmpUnit;
          if (_cursor.isNull(_cursorIndexOfUnit)) {
            _tmpUnit = null;
          } else {
            _tmpUnit = _cursor.getInt(_cursorIndexOfUnit);
          }
          final Integer _tmpStyle;
          if (_cursor.isNull(_cursorIndexOfStyle)) {
            _tmpStyle = null;
          } else {
            _tmpStyle = _cursor.getInt(_cursorIndexOfStyle);
          }
          // A NULL isRequired stays null. Any nonzero stored value reads as true, so 1 gives true
          // and 0 gives false.
          final Boolean _tmpIsRequired;
          final Integer _tmp;
          if (_cursor.isNull(_cursorIndexOfIsRequired)) {
            _tmp = null;
          } else {
            _tmp = _cursor.getInt(_cursorIndexOfIsRequired);
          }
          if (_tmp == null) {
            _tmpIsRequired = null;
          } else {
            _tmpIsRequired = _tmp != 0;
          }
          // The constructor takes only the first ten columns. Dates, createdBy, locationId, the
          // removal flag, mappedVersion and syncState are set afterwards through setters, so every
          // column ends up on the entity.
          _result = new TaskInputMetaExec(_tmpKey,_tmpTaskMetaExecKey,_tmpDisplayOrder,_tmpLabel,_tmpInputType,_tmpTaskInputKey,_tmpType,_tmpUnit,_tmpStyle,_tmpIsRequired);
          final String _tmp_1;
          if (_cursor.isNull(_cursorIndexOfCreatedDate)) {
            _tmp_1 = null;
          } else {
            _tmp_1 = _cursor.getString(_cursorIndexOfCreatedDate);
          }
          final org.threeten.bp.LocalDateTime _tmpCreatedDate;
          // The stored text reaches Converters.toDateTime even when the column is NULL, so the
          // converter decides how a missing date is represented.
          _tmpCreatedDate = Converters.INSTANCE.toDateTime(_tmp_1);
          _result.setCreatedDate(_tmpCreatedDate);
          final String _tmp_2;
          if (_cursor.isNull(_cursorIndexOfUpdatedDate)) {
            _tmp_2 = null;
          } else {
            _tmp_2 = _cursor.getString(_cursorIndexOfUpdatedDate);
          }
          final org.threeten.bp.LocalDateTime _tmpUpdatedDate;
          _tmpUpdatedDate = Converters.INSTANCE.toDateTime(_tmp_2);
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
          final int _tmp_3;
          _tmp_3 = _cursor.getInt(_cursorIndexOfIsRemoved);
          // isRemoved reads as true for any nonzero value.
          _tmpIsRemoved = _tmp_3 != 0;
          _result.setRemoved(_tmpIsRemoved);
          final Integer _tmpMappedVersion;
          if (_cursor.isNull(_cursorIndexOfMappedVersion)) {
            _tmpMappedVersion = null;
          } else {
            _tmpMappedVersion = _cursor.getInt(_cursorIndexOfMappedVersion);
          }
          _result.setMappedVersion(_tmpMappedVersion);
          final int _tmpSyncState;
          // syncState is read directly with getInt, matching its always-integer binding.
          _tmpSyncState = _cursor.getInt(_cursorIndexOfSyncState);
          _result.setSyncState(_tmpSyncState);
        } else {
          _result = null;
        }
        // The transaction is marked successful before the return so that endTransaction in the
        // outer finally commits; the inner finally closes the cursor and releases the query first.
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
  public List<TaskInputMetaExec> getLatestTaskInputsMetaExec(final String taskMetaExecKey,
      final String locationId, final org.threeten.bp.LocalDateTime date) {
    // The subquery finds the largest UpdatedDate at or before DateTime(date) for the given key and
    // location. The join keeps every row of that key and location whose UpdatedDate equals it
    // exactly, so all rows sharing that timestamp come back. Example: rows at 09:00, 10:00, 10:00
    // and 12:00 with date 11:00 give maxdate 10:00 and return both 10:00 rows. The isRemoved
    // filter applies only after the maximum is picked, so if every row at that timestamp is
    // removed, the result is empty even when older live rows exist.
    final String _sql = "select me.* from TaskInputMetaExec me\n"
            + "inner join (\n"
            + "    select taskMetaExecKey ID, Max(UpdatedDate) as maxdate\n"
            + "    from TaskInputMetaExec \n"
            + "    where LocationId = ? AND taskMetaExecKey =?  and UpdatedDate <= DateTime(?)\n"
            + "    group by taskMetaExecKey) gme\n"
            + "on me.taskMetaExecKey = gme.ID\n"
            + "and me.UpdatedDate = gme.maxdate AND me.LocationId = ? AND me.isRemoved = 0 ORDER BY me.createdDate DESC\n";
    // Four placeholders: locationId fills both 1 and 4, because the subquery and the outer join
    // each filter on location; taskMetaExecKey is 2 and the converted date is 3.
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
    // If the converter yields null, DateTime(NULL) is NULL and the <= comparison is never true, so
    // the list comes back empty.
    final String _tmp = Converters.INSTANCE.fromDateTime(date);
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
    __db.assertNotSuspendingTransaction();
    // Unlike the other reads, this query opens its cursor with no surrounding transaction.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Names resolve against the me.* columns, so the same lookups as the plain SELECT * queries
      // apply.
      final int _cursorIndexOfKey = CursorUtil.getColumnIndexOrThrow(_cursor, "key");
      final int _cursorIndexOfTaskMetaExecKey = CursorUtil.getColumnIndexOrThrow(_cursor, "taskMetaExecKey");
      final int _cursorIndexOfDisplayOrder = CursorUtil.getColumnIndexOrThrow(_cursor, "displayOrder");
      final int _cursorIndexOfLabel = CursorUtil.getColumnIndexOrThrow(_cursor, "label");
      final int _cursorIndexOfInputType = CursorUtil.getColumnIndexOrThrow(_cursor, "inputType");
      final int _cursorIndexOfTaskInputKey = CursorUtil.getColumnIndexOrThrow(_cursor, "taskInputKey");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfUnit = CursorUtil.getColumnIndexOrThrow(_cursor, "unit");
      final int _cursorIndexOfStyle = CursorUtil.getColumnIndexOrThrow(_cursor, "style");
      final int _cursorIndexOfIsRequired = CursorUtil.getColumnIndexOrThrow(_cursor, "isRequired");
      final int _cursorIndexOfCreatedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "createdDate");
      final int _cursorIndexOfUpdatedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "updatedDate");
      final int _cursorIndexOfCreatedBy = CursorUtil.getColumnIndexOrThrow(_cursor, "createdBy");
      final int _cursorIndexOfLocationId = CursorUtil.getColumnIndexOrThrow(_cursor, "locationId");
      final int _cursorIndexOfIsRemoved = CursorUtil.getColumnIndexOrThrow(_cursor, "isRemoved");
      final int _cursorIndexOfMappedVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "mappedVersion");
      final int _cursorIndexOfSyncState = CursorUtil.getColumnIndexOrThrow(_cursor, "syncState");
      // The list is presized to the row count; no matching rows gives an empty list, never null.
      final List<TaskInputMetaExec> _result = new ArrayList<TaskInputMetaExec>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final TaskInputMetaExec _item;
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
        final String _tmpLabel;
        if (_cursor.isNull(_cursorIndexOfLabel)) {
          _tmpLabel = null;
        } else {
          _tmpLabel = _cursor.getString(_cursorIndexOfLabel);
        }
        final String _tmpInputType;
        if (_cursor.isNull(_cursorIndexOfInputType)) {
          _tmpInputType = null;
        } else {
          _tmpInputType = _cursor.getString(_cursorIndexOfInputType);
        }
        final String _tmpTaskInputKey;
        if (_cursor.isNull(_cursorIndexOfTaskInputKey)) {
          _tmpTaskInputKey = null;
        } else {
          _tmpTaskInputKey = _cursor.getString(_cursorIndexOfTaskInputKey);
        }
        final Integer _tmpType;
        if (_cursor.isNull(_cursorIndexOfType)) {
          _tmpType = null;
        } else {
          _tmpType = _cursor.getInt(_cursorIndexOfType);
        }
        final Integer _tmpUnit;
        if (_cursor.isNull(_cursorIndexOfUnit)) {
          _tmpUnit = null;
        } else {
          _tmpUnit = _cursor.getInt(_cursorIndexOfUnit);
        }
        final Integer _tmpStyle;
        if (_cursor.isNull(_cursorIndexOfStyle)) {
          _tmpStyle = null;
        } else {
          _tmpStyle = _cursor.getInt(_cursorIndexOfStyle);
        }
        final Boolean _tmpIsRequired;
        final Integer _tmp_1;
        if (_cursor.isNull(_cursorIndexOfIsRequired)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getInt(_cursorIndexOfIsRequired);
        }
        if (_tmp_1 == null) {
          _tmpIsRequired = null;
        } else {
          _tmpIsRequired = _tmp_1 != 0;
        }
        // Each row is rebuilt the same way as in get: ten constructor columns, with the rest set
        // through setters.
        _item = new TaskInputMetaExec(_tmpKey,_tmpTaskMetaExecKey,_tmpDisplayOrder,_tmpLabel,_tmpInputType,_tmpTaskInputKey,_tmpType,_tmpUnit,_tmpStyle,_tmpIsRequired);
        final String _tmp_2;
        if (_cursor.isNull(_cursorIndexOfCreatedDate)) {
          _tmp_2 = null;
        } else {
          _tmp_2 = _cursor.getString(_cursorIndexOfCreatedDate);
        }
        final org.threeten.bp.LocalDateTime _tmpCreatedDate;
        _tmpCreatedDate = Converters.INSTANCE.toDateTime(_tmp_2);
        _item.setCreatedDate(_tmpCreatedDate);
        final String _tmp_3;
        if (_cursor.isNull(_cursorIndexOfUpdatedDate)) {
          _tmp_3 = null;
        } else {
          _tmp_3 = _cursor.getString(_cursorIndexOfUpdatedDate);
        }
        final org.threeten.bp.LocalDateTime _tmpUpdatedDate;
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
        // Rows are added in cursor order, which the ORDER BY makes newest createdDate first; rows
        // with equal createdDate come back in no defined order.
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<TaskInputMetaExec> getBy(final int syncState, final String locationId) {
    final String _sql = "SELECT * FROM TaskInputMetaExec WHERE syncState=? AND locationId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    // syncState is a primitive int, so it is always bound as an integer and is never NULL.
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
        final int _cursorIndexOfTaskMetaExecKey = CursorUtil.getColumnIndexOrThrow(_cursor, "taskMetaExecKey");
        final int _cursorIndexOfDisplayOrder = CursorUtil.getColumnIndexOrThrow(_cursor, "displayOrder");
        final int _cursorIndexOfLabel = CursorUtil.getColumnIndexOrThrow(_cursor, "label");
        final int _cursorIndexOfInputType = CursorUtil.getColumnIndexOrThrow(_cursor, "inputType");
        final int _cursorIndexOfTaskInputKey = CursorUtil.getColumnIndexOrThrow(_cursor, "taskInputKey");
        final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
        final int _cursorIndexOfUnit = CursorUtil.getColumnIndexOrThrow(_cursor, "unit");
        final int _cursorIndexOfStyle = CursorUtil.getColumnIndexOrThrow(_cursor, "style");
        final int _cursorIndexOfIsRequired = CursorUtil.getColumnIndexOrThrow(_cursor, "isRequired");
        final int _cursorIndexOfCreatedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "createdDate");
        final int _cursorIndexOfUpdatedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "updatedDate");
        final int _cursorIndexOfCreatedBy = CursorUtil.getColumnIndexOrThrow(_cursor, "createdBy");
        final int _cursorIndexOfLocationId = CursorUtil.getColumnIndexOrThrow(_cursor, "locationId");
        final int _cursorIndexOfIsRemoved = CursorUtil.getColumnIndexOrThrow(_cursor, "isRemoved");
        final int _cursorIndexOfMappedVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "mappedVersion");
        final int _cursorIndexOfSyncState = CursorUtil.getColumnIndexOrThrow(_cursor, "syncState");
        final List<TaskInputMetaExec> _result = new ArrayList<TaskInputMetaExec>(_cursor.getCount());
        // Each row is converted the same way as in get, with isRequired kept three-valued and
        // dates passed through Converters.
        while(_cursor.moveToNext()) {
          final TaskInputMetaExec _item;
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
          final String _tmpLabel;
          if (_cursor.isNull(_cursorIndexOfLabel)) {
            _tmpLabel = null;
          } else {
            _tmpLabel = _cursor.getString(_cursorIndexOfLabel);
          }
          final String _tmpInputType;
          if (_cursor.isNull(_cursorIndexOfInputType)) {
            _tmpInputType = null;
          } else {
            _tmpInputType = _cursor.getString(_cursorIndexOfInputType);
          }
          final String _tmpTaskInputKey;
          if (_cursor.isNull(_cursorIndexOfTaskInputKey)) {
            _tmpTaskInputKey = null;
          } else {
            _tmpTaskInputKey = _cursor.getString(_cursorIndexOfTaskInputKey);
          }
          final Integer _tmpType;
          if (_cursor.isNull(_cursorIndexOfType)) {
            _tmpType = null;
          } else {
            _tmpType = _cursor.getInt(_cursorIndexOfType);
          }
          final Integer _tmpUnit;
          if (_cursor.isNull(_cursorIndexOfUnit)) {
            _tmpUnit = null;
          } else {
            _tmpUnit = _cursor.getInt(_cursorIndexOfUnit);
          }
          final Integer _tmpStyle;
          if (_cursor.isNull(_cursorIndexOfStyle)) {
            _tmpStyle = null;
          } else {
            _tmpStyle = _cursor.getInt(_cursorIndexOfStyle);
          }
          final Boolean _tmpIsRequired;
          final Integer _tmp;
          if (_cursor.isNull(_cursorIndexOfIsRequired)) {
            _tmp = null;
          } else {
            _tmp = _cursor.getInt(_cursorIndexOfIsRequired);
          }
          if (_tmp == null) {
            _tmpIsRequired = null;
          } else {
            _tmpIsRequired = _tmp != 0;
          }
          _item = new TaskInputMetaExec(_tmpKey,_tmpTaskMetaExecKey,_tmpDisplayOrder,_tmpLabel,_tmpInputType,_tmpTaskInputKey,_tmpType,_tmpUnit,_tmpStyle,_tmpIsRequired);
          final String _tmp_1;
          if (_cursor.isNull(_cursorIndexOfCreatedDate)) {
            _tmp_1 = null;
          } else {
            _tmp_1 = _cursor.getString(_cursorIndexOfCreatedDate);
          }
          final org.threeten.bp.LocalDateTime _tmpCreatedDate;
          _tmpCreatedDate = Converters.INSTANCE.toDateTime(_tmp_1);
          _item.setCreatedDate(_tmpCreatedDate);
          final String _tmp_2;
          if (_cursor.isNull(_cursorIndexOfUpdatedDate)) {
            _tmp_2 = null;
          } else {
            _tmp_2 = _cursor.getString(_cursorIndexOfUpdatedDate);
          }
          final org.threeten.bp.LocalDateTime _tmpUpdatedDate;
          _tmpUpdatedDate = Converters.INSTANCE.toDateTime(_tmp_2);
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
        // The transaction covers only a read, so committing it changes nothing in the table.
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
  public List<TaskInputMetaExec> getAll(final String locationId) {
    final String _sql = "SELECT * FROM TaskInputMetaExec WHERE locationId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null locationId matches no row and gives an empty list.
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
        final int _cursorIndexOfLabel = CursorUtil.getColumnIndexOrThrow(_cursor, "label");
        final int _cursorIndexOfInputType = CursorUtil.getColumnIndexOrThrow(_cursor, "inputType");
        final int _cursorIndexOfTaskInputKey = CursorUtil.getColumnIndexOrThrow(_cursor, "taskInputKey");
        final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
        final int _cursorIndexOfUnit = CursorUtil.getColumnIndexOrThrow(_cursor, "unit");
        final int _cursorIndexOfStyle = CursorUtil.getColumnIndexOrThrow(_cursor, "style");
        final int _cursorIndexOfIsRequired = CursorUtil.getColumnIndexOrThrow(_cursor, "isRequired");
        final int _cursorIndexOfCreatedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "createdDate");
        final int _cursorIndexOfUpdatedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "updatedDate");
        final int _cursorIndexOfCreatedBy = CursorUtil.getColumnIndexOrThrow(_cursor, "createdBy");
        final int _cursorIndexOfLocationId = CursorUtil.getColumnIndexOrThrow(_cursor, "locationId");
        final int _cursorIndexOfIsRemoved = CursorUtil.getColumnIndexOrThrow(_cursor, "isRemoved");
        final int _cursorIndexOfMappedVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "mappedVersion");
        final int _cursorIndexOfSyncState = CursorUtil.getColumnIndexOrThrow(_cursor, "syncState");
        final List<TaskInputMetaExec> _result = new ArrayList<TaskInputMetaExec>(_cursor.getCount());
        while(_cursor.moveToNext()) {
          final TaskInputMetaExec _item;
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
          final String _tmpLabel;
          if (_cursor.isNull(_cursorIndexOfLabel)) {
            _tmpLabel = null;
          } else {
            _tmpLabel = _cursor.getString(_cursorIndexOfLabel);
          }
          final String _tmpInputType;
          if (_cursor.isNull(_cursorIndexOfInputType)) {
            _tmpInputType = null;
          } else {
            _tmpInputType = _cursor.getString(_cursorIndexOfInputType);
          }
          final String _tmpTaskInputKey;
          if (_cursor.isNull(_cursorIndexOfTaskInputKey)) {
            _tmpTaskInputKey = null;
          } else {
            _tmpTaskInputKey = _cursor.getString(_cursorIndexOfTaskInputKey);
          }
          final Integer _tmpType;
          if (_cursor.isNull(_cursorIndexOfType)) {
            _tmpType = null;
          } else {
            _tmpType = _cursor.getInt(_cursorIndexOfType);
          }
          final Integer _tmpUnit;
          if (_cursor.isNull(_cursorIndexOfUnit)) {
            _tmpUnit = null;
          } else {
            _tmpUnit = _cursor.getInt(_cursorIndexOfUnit);
          }
          final Integer _tmpStyle;
          if (_cursor.isNull(_cursorIndexOfStyle)) {
            _tmpStyle = null;
          } else {
            _tmpStyle = _cursor.getInt(_cursorIndexOfStyle);
          }
          final Boolean _tmpIsRequired;
          final Integer _tmp;
          if (_cursor.isNull(_cursorIndexOfIsRequired)) {
            _tmp = null;
          } else {
            _tmp = _cursor.getInt(_cursorIndexOfIsRequired);
          }
          if (_tmp == null) {
            _tmpIsRequired = null;
          } else {
            _tmpIsRequired = _tmp != 0;
          }
          _item = new TaskInputMetaExec(_tmpKey,_tmpTaskMetaExecKey,_tmpDisplayOrder,_tmpLabel,_tmpInputType,_tmpTaskInputKey,_tmpType,_tmpUnit,_tmpStyle,_tmpIsRequired);
          final String _tmp_1;
          if (_cursor.isNull(_cursorIndexOfCreatedDate)) {
            _tmp_1 = null;
          } else {
            _tmp_1 = _cursor.getString(_cursorIndexOfCreatedDate);
          }
          final org.threeten.bp.LocalDateTime _tmpCreatedDate;
          _tmpCreatedDate = Converters.INSTANCE.toDateTime(_tmp_1);
          _item.setCreatedDate(_tmpCreatedDate);
          final String _tmp_2;
          if (_cursor.isNull(_cursorIndexOfUpdatedDate)) {
            _tmp_2 = null;
          } else {
            _tmp_2 = _cursor.getString(_cursorIndexOfUpdatedDate);
          }
          final org.threeten.bp.LocalDateTime _tmpUpdatedDate;
          _tmpUpdatedDate = Converters.INSTANCE.toDateTime(_tmp_2);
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
          // Each row becomes a new entity object, so callers may change the returned items without
          // touching other results.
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

  // The Converters calls above go through its static INSTANCE, so this reports no converter
  // classes that the database must supply.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
