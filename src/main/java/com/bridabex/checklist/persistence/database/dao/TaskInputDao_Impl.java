/*
 * Maps TaskInput objects to and from rows of the `taskInputs` table through Room. The constructor
 * builds four statement adapters that share one RoomDatabase. Two adapters insert, one replacing
 * rows on a key clash and one aborting. The other two delete or update a row matched by `key`.
 * Every public method runs inside a transaction that is committed only when its work finishes
 * without an exception. getInputs turns cursor rows back into objects using the same column names
 * and type conversions the writers bind.
 */
package com.bridabex.checklist.persistence.database.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.bridabex.checklist.persistence.database.Converters;
import com.bridabex.checklist.persistence.database.entity.TaskInput;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.threeten.bp.LocalDateTime;

/**
 * Implements the abstract TaskInputDao on top of one RoomDatabase; each method works directly on
 * that database and on the adapters built in the constructor.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class TaskInputDao_Impl extends TaskInputDao {
  // Database shared by all four adapters and all public methods; every method opens and ends its
  // transaction on it.
  private final RoomDatabase __db;

  // Adapter that uses INSERT OR REPLACE: a row whose `key` already exists is replaced instead of
  // raising an error. The single-object insert and insertAll use it.
  private final EntityInsertionAdapter<TaskInput> __insertionAdapterOfTaskInput;

  // Plain-insert adapter that fails on a duplicate key instead of replacing the row; the vararg
  // insert uses it.
  private final EntityInsertionAdapter<TaskInput> __insertionAdapterOfTaskInput_1;

  // delete, update and updateAll go through these adapters.
  private final EntityDeletionOrUpdateAdapter<TaskInput> __deletionAdapterOfTaskInput;

  // Adapter that rewrites every column of the row found by `key`; update and updateAll go through
  // it.
  private final EntityDeletionOrUpdateAdapter<TaskInput> __updateAdapterOfTaskInput;

  // Only stores the database and creates the adapters; nothing is read or written until a public
  // method runs.
  public TaskInputDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfTaskInput = new EntityInsertionAdapter<TaskInput>(__db) {
      @Override
      public String createQuery() {
        // The column list fixes placeholders 1 to 16, so bind below must use the same order;
        // adding a column means changing this list and all three full binders.
        return "INSERT OR REPLACE INTO `taskInputs` (`key`,`taskKey`,`displayOrder`,`label`,`inputTypeKey`,`type`,`unit`,`style`,`isrequired`,`createdDate`,`updatedDate`,`createdBy`,`locationId`,`isRemoved`,`mappedVersion`,`syncState`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, TaskInput value) {
        // Nullable text fields bind SQL NULL instead of calling bindString with null.
        if (value.getKey() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getKey());
        }
        if (value.getTaskKey() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getTaskKey());
        }
        // displayOrder is a primitive int, so it is always bound with no null check.
        stmt.bindLong(3, value.getDisplayOrder());
        if (value.getLabel() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getLabel());
        }
        if (value.getInputTypeKey() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getInputTypeKey());
        }
        // type, unit and style are nullable Integers; a null one is stored as NULL, not 0.
        if (value.getType() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindLong(6, value.getType());
        }
        if (value.getUnit() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindLong(7, value.getUnit());
        }
        if (value.getStyle() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindLong(8, value.getStyle());
        }
        // Booleans are stored as 0 or 1, so true becomes 1. The reader treats any nonzero value as
        // true.
        final int _tmp = value.getIsrequired() ? 1 : 0;
        stmt.bindLong(9, _tmp);
        // Dates are stored as the String that Converters produces; if the converter returns null,
        // the column gets NULL.
        final String _tmp_1 = Converters.INSTANCE.fromDateTime(value.getCreatedDate());
        if (_tmp_1 == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, _tmp_1);
        }
        final String _tmp_2 = Converters.INSTANCE.fromDateTime(value.getUpdatedDate());
        if (_tmp_2 == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, _tmp_2);
        }
        if (value.getCreatedBy() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getCreatedBy());
        }
        if (value.getLocationId() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getLocationId());
        }
        // isRemoved uses the same 0/1 encoding as isrequired.
        final int _tmp_3 = value.isRemoved() ? 1 : 0;
        stmt.bindLong(14, _tmp_3);
        if (value.getMappedVersion() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindLong(15, value.getMappedVersion());
        }
        // syncState is a primitive int and is always bound.
        stmt.bindLong(16, value.getSyncState());
      }
    };
    this.__insertionAdapterOfTaskInput_1 = new EntityInsertionAdapter<TaskInput>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR ABORT INTO `taskInputs` (`key`,`taskKey`,`displayOrder`,`label`,`inputTypeKey`,`type`,`unit`,`style`,`isrequired`,`createdDate`,`updatedDate`,`createdBy`,`locationId`,`isRemoved`,`mappedVersion`,`syncState`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, TaskInput value) {
        // Same binding as the replacing adapter; only the conflict clause in the SQL differs, so
        // edits here must match the other two binders.
        if (value.getKey() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getKey());
        }
        if (value.getTaskKey() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getTaskKey());
        }
        stmt.bindLong(3, value.getDisplayOrder());
        if (value.getLabel() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getLabel());
        }
        if (value.getInputTypeKey() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getInputTypeKey());
        }
        if (value.getType() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindLong(6, value.getType());
        }
        if (value.getUnit() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindLong(7, value.getUnit());
        }
        if (value.getStyle() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindLong(8, value.getStyle());
        }
        final int _tmp = value.getIsrequired() ? 1 : 0;
        stmt.bindLong(9, _tmp);
        final String _tmp_1 = Converters.INSTANCE.fromDateTime(value.getCreatedDate());
        if (_tmp_1 == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, _tmp_1);
        }
        final String _tmp_2 = Converters.INSTANCE.fromDateTime(value.getUpdatedDate());
        if (_tmp_2 == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, _tmp_2);
        }
        if (value.getCreatedBy() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getCreatedBy());
        }
        if (value.getLocationId() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getLocationId());
        }
        final int _tmp_3 = value.isRemoved() ? 1 : 0;
        stmt.bindLong(14, _tmp_3);
        if (value.getMappedVersion() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindLong(15, value.getMappedVersion());
        }
        stmt.bindLong(16, value.getSyncState());
      }
    };
    this.__deletionAdapterOfTaskInput = new EntityDeletionOrUpdateAdapter<TaskInput>(__db) {
      @Override
      public String createQuery() {
        // Rows are matched by `key` alone; the other fields of the passed object are ignored.
        return "DELETE FROM `taskInputs` WHERE `key` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, TaskInput value) {
        // With a null key the statement compares `key = NULL`, which matches no row in SQL, so
        // nothing is deleted.
        if (value.getKey() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getKey());
        }
      }
    };
    this.__updateAdapterOfTaskInput = new EntityDeletionOrUpdateAdapter<TaskInput>(__db) {
      @Override
      public String createQuery() {
        // Seventeen placeholders: 1 to 16 set the columns and 17 is the WHERE key. A change that
        // would break a constraint aborts the statement.
        return "UPDATE OR ABORT `taskInputs` SET `key` = ?,`taskKey` = ?,`displayOrder` = ?,`label` = ?,`inputTypeKey` = ?,`type` = ?,`unit` = ?,`style` = ?,`isrequired` = ?,`createdDate` = ?,`updatedDate` = ?,`createdBy` = ?,`locationId` = ?,`isRemoved` = ?,`mappedVersion` = ?,`syncState` = ? WHERE `key` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, TaskInput value) {
        if (value.getKey() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getKey());
        }
        if (value.getTaskKey() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getTaskKey());
        }
        stmt.bindLong(3, value.getDisplayOrder());
        if (value.getLabel() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getLabel());
        }
        if (value.getInputTypeKey() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getInputTypeKey());
        }
        if (value.getType() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindLong(6, value.getType());
        }
        if (value.getUnit() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindLong(7, value.getUnit());
        }
        if (value.getStyle() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindLong(8, value.getStyle());
        }
        final int _tmp = value.getIsrequired() ? 1 : 0;
        stmt.bindLong(9, _tmp);
        final String _tmp_1 = Converters.INSTANCE.fromDateTime(value.getCreatedDate());
        if (_tmp_1 == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, _tmp_1);
        }
        final String _tmp_2 = Converters.INSTANCE.fromDateTime(value.getUpdatedDate());
        if (_tmp_2 == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, _tmp_2);
        }
        if (value.getCreatedBy() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getCreatedBy());
        }
        if (value.getLocationId() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getLocationId());
        }
        final int _tmp_3 = value.isRemoved() ? 1 : 0;
        stmt.bindLong(14, _tmp_3);
        if (value.getMappedVersion() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindLong(15, value.getMappedVersion());
        }
        stmt.bindLong(16, value.getSyncState());
        // Placeholder 17 gets the same key as placeholder 1, so update can never move a row to a
        // different key. An object whose key has no row updates nothing and raises no error.
        if (value.getKey() == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindString(17, value.getKey());
        }
      }
    };
  }

  // Replaces an existing row with the same key. If the insert throws, setTransactionSuccessful is
  // skipped and endTransaction rolls the transaction back.
  @Override
  public void insert(final TaskInput obj) {
    // Throws when called inside a transaction opened by a suspending Room call, before any
    // transaction is started here.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfTaskInput.insert(obj);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Unlike insertAll, this uses the aborting adapter. One duplicate key throws partway through the
  // array, and because the whole array shares one transaction, rows already inserted by this call
  // are rolled back too.
  @Override
  public void insert(final TaskInput... obj) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfTaskInput_1.insert(obj);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Deletes at most the row whose key equals obj's key; a missing row is not an error.
  @Override
  public void delete(final TaskInput obj) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __deletionAdapterOfTaskInput.handle(obj);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Same commit and rollback pattern as insert; the count of changed rows is not returned to the
  // caller.
  @Override
  public void update(final TaskInput obj) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __updateAdapterOfTaskInput.handle(obj);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Every list element is updated in one transaction, so a failure on any element undoes the
  // earlier ones. An empty list commits an empty transaction.
  @Override
  public void updateAll(final List<? extends TaskInput> list) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __updateAdapterOfTaskInput.handleMultiple(list);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Uses the replacing adapter, so duplicate keys inside the list or already in the table
  // overwrite rows instead of failing, unlike the vararg insert.
  @Override
  public void insertAll(final List<? extends TaskInput> list) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfTaskInput.insert(list);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<TaskInput> getInputs(final String taskKey, final String locationId) {
    // Both filters are equality tests, and the query has no ORDER BY, so rows come back in
    // whatever order SQLite returns and displayOrder is not applied. A null argument binds NULL,
    // `= NULL` matches nothing, and the result is an empty list.
    final String _sql = "SELECT * FROM taskInputs WHERE taskKey=? AND locationId = ?";
    // The second argument is the placeholder count, 2 here. The statement is released in the inner
    // finally after the cursor closes.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (taskKey == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, taskKey);
    }
    _argIndex = 2;
    if (locationId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, locationId);
    }
    __db.assertNotSuspendingTransaction();
    // The read runs in a transaction only to keep the same begin, commit and end pattern as the
    // writers; it changes no data.
    __db.beginTransaction();
    try {
      final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
      try {
        // Column positions are looked up once by name before the loop. A column missing from the
        // result makes getColumnIndexOrThrow throw, and the cursor is still closed by the finally.
        final int _cursorIndexOfKey = CursorUtil.getColumnIndexOrThrow(_cursor, "key");
        final int _cursorIndexOfTaskKey = CursorUtil.getColumnIndexOrThrow(_cursor, "taskKey");
        final int _cursorIndexOfDisplayOrder = CursorUtil.getColumnIndexOrThrow(_cursor, "displayOrder");
        final int _cursorIndexOfLabel = CursorUtil.getColumnIndexOrThrow(_cursor, "label");
        final int _cursorIndexOfInputTypeKey = CursorUtil.getColumnIndexOrThrow(_cursor, "inputTypeKey");
        final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
        final int _cursorIndexOfUnit = CursorUtil.getColumnIndexOrThrow(_cursor, "unit");
        final int _cursorIndexOfStyle = CursorUtil.getColumnIndexOrThrow(_cursor, "style");
        final int _cursorIndexOfIsrequired = CursorUtil.getColumnIndexOrThrow(_cursor, "isrequired");
        final int _cursorIndexOfCreatedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "createdDate");
        final int _cursorIndexOfUpdatedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "updatedDate");
        final int _cursorIndexOfCreatedBy = CursorUtil.getColumnIndexOrThrow(_cursor, "createdBy");
        final int _cursorIndexOfLocationId = CursorUtil.getColumnIndexOrThrow(_cursor, "locationId");
        final int _cursorIndexOfIsRemoved = CursorUtil.getColumnIndexOrThrow(_cursor, "isRemoved");
        final int _cursorIndexOfMappedVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "mappedVersion");
        final int _cursorIndexOfSyncState = CursorUtil.getColumnIndexOrThrow(_cursor, "syncState");
        // The list is sized up front to the row count, so a table with no matching rows yields an
        // empty, non-null list.
        final List<TaskInput> _result = new ArrayList<TaskInput>(_cursor.getCount());
        while (_cursor.moveToNext()) {
          final TaskInput _item;
          final String _tmpKey;
          if (_cursor.isNull(_cursorIndexOfKey)) {
            _tmpKey = null;
          } else {
            _tmpKey = _cursor.getString(_cursorIndexOfKey);
          }
          final String _tmpTaskKey;
          if (_cursor.isNull(_cursorIndexOfTaskKey)) {
            _tmpTaskKey = null;
          } else {
            _tmpTaskKey = _cursor.getString(_cursorIndexOfTaskKey);
          }
          final int _tmpDisplayOrder;
          _tmpDisplayOrder = _cursor.getInt(_cursorIndexOfDisplayOrder);
          final String _tmpLabel;
          if (_cursor.isNull(_cursorIndexOfLabel)) {
            _tmpLabel = null;
          } else {
            _tmpLabel = _cursor.getString(_cursorIndexOfLabel);
          }
          final String _tmpInputTypeKey;
          if (_cursor.isNull(_cursorIndexOfInputTypeKey)) {
            _tmpInputTypeKey = null;
          } else {
            _tmpInputTypeKey = _cursor.getString(_cursorIndexOfInputTypeKey);
          }
          // Nullable integer columns check isNull first, so NULL becomes a null Integer instead of
          // a number.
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
          final boolean _tmpIsrequired;
          final int _tmp;
          _tmp = _cursor.getInt(_cursorIndexOfIsrequired);
          // Decodes the 0/1 flag: 0 gives false and any other value gives true.
          _tmpIsrequired = _tmp != 0;
          // The constructor takes only the first nine columns. The remaining seven (dates,
          // creator, location, removal flag, mapped version, sync state) are applied through
          // setters right after.
          _item = new TaskInput(_tmpKey,_tmpTaskKey,_tmpDisplayOrder,_tmpLabel,_tmpInputTypeKey,_tmpType,_tmpUnit,_tmpStyle,_tmpIsrequired);
          final String _tmp_1;
          if (_cursor.isNull(_cursorIndexOfCreatedDate)) {
            _tmp_1 = null;
          } else {
            _tmp_1 = _cursor.getString(_cursorIndexOfCreatedDate);
          }
          final LocalDateTime _tmpCreatedDate;
          // toDateTime receives null whenever the column is NULL; what it returns then is decided
          // in Converters.
          _tmpCreatedDate = Converters.INSTANCE.toDateTime(_tmp_1);
          _item.setCreatedDate(_tmpCreatedDate);
          final String _tmp_2;
          if (_cursor.isNull(_cursorIndexOfUpdatedDate)) {
            _tmp_2 = null;
          } else {
            _tmp_2 = _cursor.getString(_cursorIndexOfUpdatedDate);
          }
          final LocalDateTime _tmpUpdatedDate;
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
          // syncState is read with no null check, matching the primitive int bound on write.
          _tmpSyncState = _cursor.getInt(_cursorIndexOfSyncState);
          _item.setSyncState(_tmpSyncState);
          _result.add(_item);
        }
        // Marked successful before returning, so the outer finally commits instead of rolling
        // back. An exception anywhere in the loop skips this line.
        __db.setTransactionSuccessful();
        return _result;
      } finally {
        // The cursor is closed and the statement returned to Room's pool before endTransaction
        // runs in the outer finally.
        _cursor.close();
        _statement.release();
      }
    } finally {
      __db.endTransaction();
    }
  }

  // Returns an empty list: this class reaches Converters through its INSTANCE field, so callers
  // supply no converter instances.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
