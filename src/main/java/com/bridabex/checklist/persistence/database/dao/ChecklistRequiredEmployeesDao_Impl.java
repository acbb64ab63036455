/*
 * Stores and reads ChecklistRequiredEmployees rows in the checklistRequiredEmployees table of a
 * Room database. The constructor builds four entity adapters and one shared UPDATE statement once,
 * and the write methods reuse them. Each write binds values into a prepared statement inside a
 * transaction that is committed only if the statement returns without throwing. Reads bind their
 * parameters into a RoomSQLiteQuery, walk the cursor, and rebuild each object from a five-argument
 * constructor plus setters, turning stored date text back into LocalDateTime through Converters.
 * The LiveData read reruns whenever the table is invalidated, while getByKeys and getBy each
 * return one snapshot list.
 */
package com.bridabex.checklist.persistence.database.dao;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.bridabex.checklist.persistence.database.Converters;
import com.bridabex.checklist.persistence.database.entity.ChecklistRequiredEmployees;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import org.threeten.bp.LocalDateTime;

/**
 * Implements the abstract DAO. Every entity write and read maps the same twelve columns in one
 * fixed order, so a new entity field must be added to each adapter's SQL and bind method and to
 * each cursor loop, at matching positions.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class ChecklistRequiredEmployeesDao_Impl extends ChecklistRequiredEmployeesDao {
  // The single database every adapter, statement and query in this class runs against; its
  // transactions wrap every write and read.
  private final RoomDatabase __db;
  // Insert adapter that replaces an existing row when a conflict occurs; it is used by the single
  // insert and by insertAll.
  private final EntityInsertionAdapter<ChecklistRequiredEmployees> __insertionAdapterOfChecklistRequiredEmployees;

  // Insert adapter that aborts on a conflict; only the vararg insert uses it.
  private final EntityInsertionAdapter<ChecklistRequiredEmployees> __insertionAdapterOfChecklistRequiredEmployees_1;

  // Delete adapter; it reads only the object's key.
  private final EntityDeletionOrUpdateAdapter<ChecklistRequiredEmployees> __deletionAdapterOfChecklistRequiredEmployees;

  // Update adapter that rewrites every column of the row whose key equals the object's key.
  private final EntityDeletionOrUpdateAdapter<ChecklistRequiredEmployees> __updateAdapterOfChecklistRequiredEmployees;

  // Pooled statement for the bulk sync-state change; it must be acquired before binding and
  // released after use.
  private final SharedSQLiteStatement __preparedStmtOfUpdateSyncStateStatement;

  // Only builds the adapters and the statement wrapper. No SQL is run here, so constructing the
  // DAO does not touch the database.
  public ChecklistRequiredEmployeesDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfChecklistRequiredEmployees = new EntityInsertionAdapter<ChecklistRequiredEmployees>(__db) {
      @Override
      public String createQuery() {
        // Placeholder n is filled by the bind call with index n below. Reordering this column list
        // without changing the bind indexes would write values into the wrong columns.
        return "INSERT OR REPLACE INTO `checklistRequiredEmployees` (`key`,`employeeKey`,`checklistKey`,`executionDate`,`employeeKeyDash`,`createdDate`,`updatedDate`,`createdBy`,`locationId`,`isRemoved`,`mappedVersion`,`syncState`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ChecklistRequiredEmployees value) {
        // A null key is stored as SQL NULL rather than rejected here. Any constraint on the column
        // is enforced by the table, not by this code.
        if (value.getKey() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getKey());
        }
        if (value.getEmployeeKey() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getEmployeeKey());
        }
        if (value.getChecklistKey() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getChecklistKey());
        }
        // Dates are stored as the text returned by Converters.fromDateTime. A null result from the
        // converter is bound as NULL.
        final String _tmp = Converters.INSTANCE.fromDateTime(value.getExecutionDate());
        if (_tmp == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, _tmp);
        }
        if (value.getEmployeeKeyDash() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getEmployeeKeyDash());
        }
        final String _tmp_1 = Converters.INSTANCE.fromDateTime(value.getCreatedDate());
        if (_tmp_1 == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, _tmp_1);
        }
        final String _tmp_2 = Converters.INSTANCE.fromDateTime(value.getUpdatedDate());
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
        // The boolean is stored as 1 for true and 0 for false. Reads treat any nonzero value as
        // true.
        final int _tmp_3 = value.isRemoved() ? 1 : 0;
        stmt.bindLong(10, _tmp_3);
        // mappedVersion is a nullable Integer, so null stays NULL instead of becoming 0. A present
        // value is widened to long for binding.
        if (value.getMappedVersion() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindLong(11, value.getMappedVersion());
        }
        // syncState is a primitive int, so it is bound directly and can never be NULL.
        stmt.bindLong(12, value.getSyncState());
      }
    };
    // Same column list as the REPLACE adapter, but with OR ABORT a duplicate key fails the
    // statement. The vararg insert uses this adapter.
    this.__insertionAdapterOfChecklistRequiredEmployees_1 = new EntityInsertionAdapter<ChecklistRequiredEmployees>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR ABORT INTO `checklistRequiredEmployees` (`key`,`employeeKey`,`checklistKey`,`executionDate`,`employeeKeyDash`,`createdDate`,`updatedDate`,`createdBy`,`locationId`,`isRemoved`,`mappedVersion`,`syncState`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ChecklistRequiredEmployees value) {
        // Binding is identical to the REPLACE adapter so both insert paths write the same column
        // values. Only the conflict clause in the SQL differs, and the two must be kept in step.
        if (value.getKey() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getKey());
        }
        if (value.getEmployeeKey() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getEmployeeKey());
        }
        if (value.getChecklistKey() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getChecklistKey());
        }
        final String _tmp = Converters.INSTANCE.fromDateTime(value.getExecutionDate());
        if (_tmp == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, _tmp);
        }
        if (value.getEmployeeKeyDash() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getEmployeeKeyDash());
        }
        final String _tmp_1 = Converters.INSTANCE.fromDateTime(value.getCreatedDate());
        if (_tmp_1 == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, _tmp_1);
        }
        final String _tmp_2 = Converters.INSTANCE.fromDateTime(value.getUpdatedDate());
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
    this.__deletionAdapterOfChecklistRequiredEmployees = new EntityDeletionOrUpdateAdapter<ChecklistRequiredEmployees>(__db) {
      @Override
      public String createQuery() {
        // Rows are matched by key alone. In SQL, `key` = NULL is never true, so deleting an object
        // whose key is null removes nothing.
        return "DELETE FROM `checklistRequiredEmployees` WHERE `key` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ChecklistRequiredEmployees value) {
        if (value.getKey() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getKey());
        }
      }
    };
    this.__updateAdapterOfChecklistRequiredEmployees = new EntityDeletionOrUpdateAdapter<ChecklistRequiredEmployees>(__db) {
      @Override
      public String createQuery() {
        // Thirteen placeholders: twelve SET values followed by the WHERE key. Because the SET key
        // and the WHERE key both come from the same getter, this update cannot change a row's key.
        // A changed key just targets a different row, or none at all.
        return "UPDATE OR ABORT `checklistRequiredEmployees` SET `key` = ?,`employeeKey` = ?,`checklistKey` = ?,`executionDate` = ?,`employeeKeyDash` = ?,`createdDate` = ?,`updatedDate` = ?,`createdBy` = ?,`locationId` = ?,`isRemoved` = ?,`mappedVersion` = ?,`syncState` = ? WHERE `key` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ChecklistRequiredEmployees value) {
        if (value.getKey() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getKey());
        }
        if (value.getEmployeeKey() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getEmployeeKey());
        }
        if (value.getChecklistKey() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getChecklistKey());
        }
        final String _tmp = Converters.INSTANCE.fromDateTime(value.getExecutionDate());
        if (_tmp == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, _tmp);
        }
        if (value.getEmployeeKeyDash() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getEmployeeKeyDash());
        }
        final String _tmp_1 = Converters.INSTANCE.fromDateTime(value.getCreatedDate());
        if (_tmp_1 == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, _tmp_1);
        }
        final String _tmp_2 = Converters.INSTANCE.fromDateTime(value.getUpdatedDate());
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
        // Parameter 13 repeats the key for the WHERE clause. If it is dropped, the statement has
        // an unbound placeholder and its WHERE clause no longer finds the intended row.
        if (value.getKey() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getKey());
        }
      }
    };
    this.__preparedStmtOfUpdateSyncStateStatement = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // The first placeholder is the new state, the second is the state to match, and the third
        // is the location. The Java method's arguments arrive in a different order, so the binding
        // below remaps them.
        final String _query = "UPDATE checklistRequiredEmployees set syncState = ? WHERE syncState = ? AND locationId = ?";
        return _query;
      }
    };
  }

  // Goes through the REPLACE adapter. An object that conflicts with a stored row overwrites it
  // instead of failing. The first call rejects use from inside a suspending Room transaction.
  @Override
  public void insert(final ChecklistRequiredEmployees obj) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfChecklistRequiredEmployees.insert(obj);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Every object in the array is inserted in one transaction. If the ABORT adapter throws on a
  // conflict, setTransactionSuccessful is skipped and endTransaction rolls back all rows inserted
  // earlier in the same call.
  @Override
  public void insert(final ChecklistRequiredEmployees... obj) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfChecklistRequiredEmployees_1.insert(obj);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // The number of deleted rows returned by handle is discarded. Deleting a key that is not present
  // completes silently.
  @Override
  public void delete(final ChecklistRequiredEmployees obj) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __deletionAdapterOfChecklistRequiredEmployees.handle(obj);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // An object whose key matches no row changes nothing and raises no error. The affected-row count
  // from handle is not returned.
  @Override
  public void update(final ChecklistRequiredEmployees obj) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __updateAdapterOfChecklistRequiredEmployees.handle(obj);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // All updates share one transaction. A failure on any element, for example an ABORT conflict,
  // undoes the updates already applied for earlier elements.
  @Override
  public void updateAll(final List<? extends ChecklistRequiredEmployees> list) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __updateAdapterOfChecklistRequiredEmployees.handleMultiple(list);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Unlike the vararg insert, this goes through the REPLACE adapter. Duplicates in the list or in
  // the table overwrite existing rows instead of aborting the batch.
  @Override
  public void insertAll(final List<? extends ChecklistRequiredEmployees> checklistRequiredEmployeesList) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfChecklistRequiredEmployees.insert(checklistRequiredEmployeesList);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Moves every row at one location from one sync state to another. Example: update(0, 1, "L1")
  // binds 1 as the new value, 0 as the state to match and "L1" as the location, so rows at L1 in
  // state 0 end in state 1 and rows in any other state are untouched. A null locationId binds
  // NULL, which never equals anything, so no row changes.
  @Override
  public void update(final int currentSyncState, final int newSyncState, final String locationId) {
    __db.assertNotSuspendingTransaction();
    // The statement is acquired before binding because its placeholders are reused between calls;
    // it must be released again in the finally block.
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateSyncStateStatement.acquire();
    int _argIndex = 1;
    // newSyncState goes to placeholder 1, the SET value, even though it is the second Java
    // parameter.
    _stmt.bindLong(_argIndex, newSyncState);
    _argIndex = 2;
    _stmt.bindLong(_argIndex, currentSyncState);
    _argIndex = 3;
    if (locationId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, locationId);
    }
    // The transaction starts only after binding is finished, so a binding failure leaves no
    // transaction open.
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // Release comes after endTransaction in the finally, so the pooled statement is returned
      // even when the update throws.
      __preparedStmtOfUpdateSyncStateStatement.release(_stmt);
    }
  }

  // Returns observable rows for one checklist, location and calendar day, excluding rows flagged
  // removed. Parameters are bound once here, and the same bound query is rerun each time the table
  // changes.
  @Override
  public LiveData<List<ChecklistRequiredEmployees>> getChecklistRequiredEmployees(
      final String checklistKey, final String locationId,
      final LocalDateTime selectedExecutionDate) {
    // Both sides are reduced to year-month-day with strftime, so stored and selected times on the
    // same day match whatever their time of day. Stored text that SQLite cannot parse as a date
    // gives NULL, and that row never matches.
    final String _sql = "SELECT * FROM checklistRequiredEmployees WHERE checklistKey = ? AND locationId = ? AND strftime('%Y-%m-%d', executionDate) = strftime('%Y-%m-%d', ?) AND isRemoved = 0";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    if (checklistKey == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, checklistKey);
    }
    _argIndex = 2;
    if (locationId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, locationId);
    }
    _argIndex = 3;
    // The selected date goes through the same converter used for writing, so both strftime inputs
    // share one text format. A null date binds NULL, and then no row matches.
    final String _tmp = Converters.INSTANCE.fromDateTime(selectedExecutionDate);
    if (_tmp == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, _tmp);
    }
    // The table-name array tells the invalidation tracker when to rerun call(). The true argument
    // runs the query inside a transaction. Writes through this DAO to checklistRequiredEmployees
    // therefore push a fresh list to observers.
    return __db.getInvalidationTracker().createLiveData(new String[]{"checklistRequiredEmployees"}, true, new Callable<List<ChecklistRequiredEmployees>>() {
      @Override
      public List<ChecklistRequiredEmployees> call() throws Exception {
        // The read runs in its own transaction so that every row in one emitted list comes from a
        // single database state.
        __db.beginTransaction();
        try {
          // The same _statement is queried again on each rerun. That is why it is not released
          // after the cursor closes here, unlike in the one-shot reads below.
          final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
          try {
            // Column positions are looked up by name rather than assumed from SELECT *. A missing
            // column throws instead of silently mapping the wrong value.
            final int _cursorIndexOfKey = CursorUtil.getColumnIndexOrThrow(_cursor, "key");
            final int _cursorIndexOfEmployeeKey = CursorUtil.getColumnIndexOrThrow(_cursor, "employeeKey");
            final int _cursorIndexOfChecklistKey = CursorUtil.getColumnIndexOrThrow(_cursor, "checklistKey");
            final int _cursorIndexOfExecutionDate = CursorUtil.getColumnIndexOrThrow(_cursor, "executionDate");
            final int _cursorIndexOfEmployeeKeyDash = CursorUtil.getColumnIndexOrThrow(_cursor, "employeeKeyDash");
            final int _cursorIndexOfCreatedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "createdDate");
            final int _cursorIndexOfUpdatedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "updatedDate");
            final int _cursorIndexOfCreatedBy = CursorUtil.getColumnIndexOrThrow(_cursor, "createdBy");
            final int _cursorIndexOfLocationId = CursorUtil.getColumnIndexOrThrow(_cursor, "locationId");
            final int _cursorIndexOfRemoved = CursorUtil.getColumnIndexOrThrow(_cursor, "isRemoved");
            final int _cursorIndexOfMappedVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "mappedVersion");
            final int _cursorIndexOfSyncState = CursorUtil.getColumnIndexOrThrow(_cursor, "syncState");
            // The list is pre-sized to the cursor's row count; an empty match returns an empty
            // list, not null.
            final List<ChecklistRequiredEmployees> _result = new ArrayList<ChecklistRequiredEmployees>(_cursor.getCount());
            while (_cursor.moveToNext()) {
              final String _tmpKey;
              if (_cursor.isNull(_cursorIndexOfKey)) {
                _tmpKey = null;
              } else {
                _tmpKey = _cursor.getString(_cursorIndexOfKey);
              }
              final String _tmpEmployeeKey;
              if (_cursor.isNull(_cursorIndexOfEmployeeKey)) {
                _tmpEmployeeKey = null;
              } else {
                _tmpEmployeeKey = _cursor.getString(_cursorIndexOfEmployeeKey);
              }
              final String _tmpChecklistKey;
              if (_cursor.isNull(_cursorIndexOfChecklistKey)) {
                _tmpChecklistKey = null;
              } else {
                _tmpChecklistKey = _cursor.getString(_cursorIndexOfChecklistKey);
              }
              final String _tmp;
              if (_cursor.isNull(_cursorIndexOfExecutionDate)) {
                _tmp = null;
              } else {
                _tmp = _cursor.getString(_cursorIndexOfExecutionDate);
              }
              final LocalDateTime _tmpExecutionDate = Converters.INSTANCE.toDateTime(_tmp);
              final String _tmpEmployeeKeyDash;
              if (_cursor.isNull(_cursorIndexOfEmployeeKeyDash)) {
                _tmpEmployeeKeyDash = null;
              } else {
                _tmpEmployeeKeyDash = _cursor.getString(_cursorIndexOfEmployeeKeyDash);
              }
              // The constructor takes only the first five columns. The remaining seven are filled
              // by setters, so any new constructor parameter must be read from the cursor before
              // this line.
              final ChecklistRequiredEmployees _item = new ChecklistRequiredEmployees(_tmpKey,_tmpEmployeeKey,_tmpChecklistKey,_tmpExecutionDate,_tmpEmployeeKeyDash);
              final String _tmp_1;
              if (_cursor.isNull(_cursorIndexOfCreatedDate)) {
                _tmp_1 = null;
              } else {
                _tmp_1 = _cursor.getString(_cursorIndexOfCreatedDate);
              }
              final LocalDateTime _tmpCreatedDate = Converters.INSTANCE.toDateTime(_tmp_1);
              _item.setCreatedDate(_tmpCreatedDate);
              final String _tmp_2;
              if (_cursor.isNull(_cursorIndexOfUpdatedDate)) {
                _tmp_2 = null;
              } else {
                _tmp_2 = _cursor.getString(_cursorIndexOfUpdatedDate);
              }
              final LocalDateTime _tmpUpdatedDate = Converters.INSTANCE.toDateTime(_tmp_2);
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
              final boolean _tmpRemoved;
              final int _tmp_3;
              _tmp_3 = _cursor.getInt(_cursorIndexOfRemoved);
              // Any nonzero stored value reads as true, which mirrors the 1/0 written by the
              // adapters.
              _tmpRemoved = _tmp_3 != 0;
              _item.setRemoved(_tmpRemoved);
              final Integer _tmpMappedVersion;
              if (_cursor.isNull(_cursorIndexOfMappedVersion)) {
                _tmpMappedVersion = null;
              } else {
                // A NULL mappedVersion stays null instead of reading as 0 through getInt.
                _tmpMappedVersion = _cursor.getInt(_cursorIndexOfMappedVersion);
              }
              _item.setMappedVersion(_tmpMappedVersion);
              final int _tmpSyncState;
              _tmpSyncState = _cursor.getInt(_cursorIndexOfSyncState);
              // syncState is read with getInt without a null check, so a NULL in that column would
              // come back as 0.
              _item.setSyncState(_tmpSyncState);
              _result.add(_item);
            }
            // The transaction is marked successful only after every row is mapped. If mapping
            // throws, the cursor still closes and the transaction still ends through the finally
            // blocks.
            __db.setTransactionSuccessful();
            return _result;
          } finally {
            _cursor.close();
          }
        } finally {
          __db.endTransaction();
        }
      }

      // The query is released only when this callable is garbage-collected, because each LiveData
      // rerun needs the bound statement.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  // Loads the rows whose key is in the given list, in whatever order SQLite returns them, since
  // the query has no ORDER BY. Each matching row appears once even if its key is repeated in the
  // list. A null list throws at keys.size().
  @Override
  public List<ChecklistRequiredEmployees> getByKeys(List<String> keys) {
    StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT * FROM checklistRequiredEmployees WHERE `key` IN(");
    final int _inputSize = keys.size();
    // Appends one comma-separated placeholder per key. For example, three keys produce "IN(?,?,?)"
    // with an argument count of 3. An empty list produces "IN()", which SQLite evaluates as false,
    // so the result is an empty list.
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final int _argCount = 0 + _inputSize;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    for (String _item : keys) {
      // A null element binds NULL, which no key equals under IN, so it adds no row.
      if (_item == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindString(_argIndex, _item);
      }
      _argIndex ++;
    }
    // Unlike the LiveData read, this runs on the calling thread and blocks until the list is
    // built, so it must not be called from a suspending Room transaction.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
      try {
        final int _cursorIndexOfKey = CursorUtil.getColumnIndexOrThrow(_cursor, "key");
        final int _cursorIndexOfEmployeeKey = CursorUtil.getColumnIndexOrThrow(_cursor, "employeeKey");
        final int _cursorIndexOfChecklistKey = CursorUtil.getColumnIndexOrThrow(_cursor, "checklistKey");
        final int _cursorIndexOfExecutionDate = CursorUtil.getColumnIndexOrThrow(_cursor, "executionDate");
        final int _cursorIndexOfEmployeeKeyDash = CursorUtil.getColumnIndexOrThrow(_cursor, "employeeKeyDash");
        final int _cursorIndexOfCreatedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "createdDate");
        final int _cursorIndexOfUpdatedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "updatedDate");
        final int _cursorIndexOfCreatedBy = CursorUtil.getColumnIndexOrThrow(_cursor, "createdBy");
        final int _cursorIndexOfLocationId = CursorUtil.getColumnIndexOrThrow(_cursor, "locationId");
        final int _cursorIndexOfRemoved = CursorUtil.getColumnIndexOrThrow(_cursor, "isRemoved");
        final int _cursorIndexOfMappedVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "mappedVersion");
        final int _cursorIndexOfSyncState = CursorUtil.getColumnIndexOrThrow(_cursor, "syncState");
        final List<ChecklistRequiredEmployees> _result = new ArrayList<ChecklistRequiredEmployees>(_cursor.getCount());
        while (_cursor.moveToNext()) {
          final String _tmpKey;
          if (_cursor.isNull(_cursorIndexOfKey)) {
            _tmpKey = null;
          } else {
            _tmpKey = _cursor.getString(_cursorIndexOfKey);
          }
          final String _tmpEmployeeKey;
          if (_cursor.isNull(_cursorIndexOfEmployeeKey)) {
            _tmpEmployeeKey = null;
          } else {
            _tmpEmployeeKey = _cursor.getString(_cursorIndexOfEmployeeKey);
          }
          final String _tmpChecklistKey;
          if (_cursor.isNull(_cursorIndexOfChecklistKey)) {
            _tmpChecklistKey = null;
          } else {
            _tmpChecklistKey = _cursor.getString(_cursorIndexOfChecklistKey);
          }
          final String _tmp;
          if (_cursor.isNull(_cursorIndexOfExecutionDate)) {
            _tmp = null;
          } else {
            _tmp = _cursor.getString(_cursorIndexOfExecutionDate);
          }
          final LocalDateTime _tmpExecutionDate = Converters.INSTANCE.toDateTime(_tmp);
          final String _tmpEmployeeKeyDash;
          if (_cursor.isNull(_cursorIndexOfEmployeeKeyDash)) {
            _tmpEmployeeKeyDash = null;
          } else {
            _tmpEmployeeKeyDash = _cursor.getString(_cursorIndexOfEmployeeKeyDash);
          }
          final ChecklistRequiredEmployees _item_1 = new ChecklistRequiredEmployees(_tmpKey,_tmpEmployeeKey,_tmpChecklistKey,_tmpExecutionDate,_tmpEmployeeKeyDash);
          final String _tmp_1;
          if (_cursor.isNull(_cursorIndexOfCreatedDate)) {
            _tmp_1 = null;
          } else {
            _tmp_1 = _cursor.getString(_cursorIndexOfCreatedDate);
          }
          final LocalDateTime _tmpCreatedDate = Converters.INSTANCE.toDateTime(_tmp_1);
          _item_1.setCreatedDate(_tmpCreatedDate);
          final String _tmp_2;
          if (_cursor.isNull(_cursorIndexOfUpdatedDate)) {
            _tmp_2 = null;
          } else {
            _tmp_2 = _cursor.getString(_cursorIndexOfUpdatedDate);
          }
          final LocalDateTime _tmpUpdatedDate = Converters.INSTANCE.toDateTime(_tmp_2);
          _item_1.setUpdatedDate(_tmpUpdatedDate);
          final String _tmpCreatedBy;
          if (_cursor.isNull(_cursorIndexOfCreatedBy)) {
            _tmpCreatedBy = null;
          } else {
            _tmpCreatedBy = _cursor.getString(_cursorIndexOfCreatedBy);
          }
          _item_1.setCreatedBy(_tmpCreatedBy);
          final String _tmpLocationId;
          if (_cursor.isNull(_cursorIndexOfLocationId)) {
            _tmpLocationId = null;
          } else {
            _tmpLocationId = _cursor.getString(_cursorIndexOfLocationId);
          }
          _item_1.setLocationId(_tmpLocationId);
          final boolean _tmpRemoved;
          final int _tmp_3;
          _tmp_3 = _cursor.getInt(_cursorIndexOfRemoved);
          _tmpRemoved = _tmp_3 != 0;
          _item_1.setRemoved(_tmpRemoved);
          final Integer _tmpMappedVersion;
          if (_cursor.isNull(_cursorIndexOfMappedVersion)) {
            _tmpMappedVersion = null;
          } else {
            _tmpMappedVersion = _cursor.getInt(_cursorIndexOfMappedVersion);
          }
          _item_1.setMappedVersion(_tmpMappedVersion);
          final int _tmpSyncState;
          _tmpSyncState = _cursor.getInt(_cursorIndexOfSyncState);
          _item_1.setSyncState(_tmpSyncState);
          _result.add(_item_1);
        }
        __db.setTransactionSuccessful();
        return _result;
      } finally {
        _cursor.close();
        // This query is used once, so it is released with the cursor rather than kept for reruns.
        _statement.release();
      }
    } finally {
      __db.endTransaction();
    }
  }

  // Returns a one-time list of rows with the given sync state at the given location. It does not
  // filter on isRemoved, so rows flagged removed are included. A null locationId binds NULL and
  // yields an empty list.
  @Override
  public List<ChecklistRequiredEmployees> getBy(final int syncState, final String locationId) {
    // The doubled space before locationId has no effect on the query.
    final String _sql = "SELECT * FROM checklistRequiredEmployees WHERE syncState=? AND  locationId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    // syncState is a primitive int, so it is always bound as a number and never as NULL.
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
        final int _cursorIndexOfEmployeeKey = CursorUtil.getColumnIndexOrThrow(_cursor, "employeeKey");
        final int _cursorIndexOfChecklistKey = CursorUtil.getColumnIndexOrThrow(_cursor, "checklistKey");
        final int _cursorIndexOfExecutionDate = CursorUtil.getColumnIndexOrThrow(_cursor, "executionDate");
        final int _cursorIndexOfEmployeeKeyDash = CursorUtil.getColumnIndexOrThrow(_cursor, "employeeKeyDash");
        final int _cursorIndexOfCreatedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "createdDate");
        final int _cursorIndexOfUpdatedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "updatedDate");
        final int _cursorIndexOfCreatedBy = CursorUtil.getColumnIndexOrThrow(_cursor, "createdBy");
        final int _cursorIndexOfLocationId = CursorUtil.getColumnIndexOrThrow(_cursor, "locationId");
        final int _cursorIndexOfRemoved = CursorUtil.getColumnIndexOrThrow(_cursor, "isRemoved");
        final int _cursorIndexOfMappedVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "mappedVersion");
        final int _cursorIndexOfSyncState = CursorUtil.getColumnIndexOrThrow(_cursor, "syncState");
        final List<ChecklistRequiredEmployees> _result = new ArrayList<ChecklistRequiredEmployees>(_cursor.getCount());
        while (_cursor.moveToNext()) {
          final String _tmpKey;
          if (_cursor.isNull(_cursorIndexOfKey)) {
            _tmpKey = null;
          } else {
            _tmpKey = _cursor.getString(_cursorIndexOfKey);
          }
          final String _tmpEmployeeKey;
          if (_cursor.isNull(_cursorIndexOfEmployeeKey)) {
            _tmpEmployeeKey = null;
          } else {
            _tmpEmployeeKey = _cursor.getString(_cursorIndexOfEmployeeKey);
          }
          final String _tmpChecklistKey;
          if (_cursor.isNull(_cursorIndexOfChecklistKey)) {
            _tmpChecklistKey = null;
          } else {
            _tmpChecklistKey = _cursor.getString(_cursorIndexOfChecklistKey);
          }
          final String _tmp;
          if (_cursor.isNull(_cursorIndexOfExecutionDate)) {
            _tmp = null;
          } else {
            _tmp = _cursor.getString(_cursorIndexOfExecutionDate);
          }
          final LocalDateTime _tmpExecutionDate = Converters.INSTANCE.toDateTime(_tmp);
          final String _tmpEmployeeKeyDash;
          if (_cursor.isNull(_cursorIndexOfEmployeeKeyDash)) {
            _tmpEmployeeKeyDash = null;
          } else {
            _tmpEmployeeKeyDash = _cursor.getString(_cursorIndexOfEmployeeKeyDash);
          }
          final ChecklistRequiredEmployees _item = new ChecklistRequiredEmployees(_tmpKey,_tmpEmployeeKey,_tmpChecklistKey,_tmpExecutionDate,_tmpEmployeeKeyDash);
          final String _tmp_1;
          if (_cursor.isNull(_cursorIndexOfCreatedDate)) {
            _tmp_1 = null;
          } else {
            _tmp_1 = _cursor.getString(_cursorIndexOfCreatedDate);
          }
          final LocalDateTime _tmpCreatedDate = Converters.INSTANCE.toDateTime(_tmp_1);
          _item.setCreatedDate(_tmpCreatedDate);
          final String _tmp_2;
          if (_cursor.isNull(_cursorIndexOfUpdatedDate)) {
            _tmp_2 = null;
          } else {
            _tmp_2 = _cursor.getString(_cursorIndexOfUpdatedDate);
          }
          final LocalDateTime _tmpUpdatedDate = Converters.INSTANCE.toDateTime(_tmp_2);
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
          final boolean _tmpRemoved;
          final int _tmp_3;
          _tmp_3 = _cursor.getInt(_cursorIndexOfRemoved);
          _tmpRemoved = _tmp_3 != 0;
          _item.setRemoved(_tmpRemoved);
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

  // Reports an empty list of required converter classes. The converters used in this class are
  // reached directly through Converters.INSTANCE.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
