/*
 * Stores and reads EmployeeOffDuty rows in the employeeOffDuty table of a RoomDatabase,
 * implementing the abstract EmployeeOffDutyDao. Insert, delete and update go through adapters and
 * shared statements that the constructor builds once, and each write runs in its own transaction
 * on the shared __db. Reads turn each cursor row into an EmployeeOffDuty: the constructor takes
 * key, employeeKey and the off-duty date, and setters fill the remaining columns. Dates cross the
 * database boundary as strings through DateConverter in both directions. Bulk updates move rows
 * from one syncStatus value to another, fetchUnsyncedEmployees reads rows in either of two
 * statuses, and getOffEmployeesByDate returns LiveData that reruns its query whenever the table
 * changes.
 */
package com.bridabex.goops.database.interfaces;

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

import com.bridabex.goops.database.entity.sync.EmployeeOffDuty;
import com.bridabex.goops.typeconverters.DateConverter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import org.threeten.bp.LocalDate;

@SuppressWarnings("unchecked")
public final class EmployeeOffDutyDao_Impl extends EmployeeOffDutyDao {
  /**
   * Every DAO method runs on this database: it asserts it is not inside a suspending transaction,
   * then opens its own transaction and ends it in a finally block.
   */
  private final RoomDatabase __db;

  /**
   * Uses INSERT OR REPLACE, so a row that hits a uniqueness conflict is replaced instead of
   * failing; the single-object insert and insertAll use it.
   */
  private final EntityInsertionAdapter<EmployeeOffDuty> __insertionAdapterOfEmployeeOffDuty;

  /**
   * Uses INSERT OR ABORT and serves only the varargs insert, so one conflicting element throws and
   * rolls back the whole call.
   */
  private final EntityInsertionAdapter<EmployeeOffDuty> __insertionAdapterOfEmployeeOffDuty_1;

  /**
   * Deletes by the employeeKey and offDutyDate pair, not by key.
   */
  private final EntityDeletionOrUpdateAdapter<EmployeeOffDuty> __deletionAdapterOfEmployeeOffDuty;

  private final EntityDeletionOrUpdateAdapter<EmployeeOffDuty> __updateAdapterOfEmployeeOffDuty;

  /**
   * A statement shared between calls: each call acquires it, binds its arguments, and releases it
   * in a finally block so later calls can reuse it.
   */
  private final SharedSQLiteStatement __preparedStmtOfUpdate;

  private final SharedSQLiteStatement __preparedStmtOfUpdateEmployeeSyncStatus;

  public EmployeeOffDutyDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfEmployeeOffDuty = new EntityInsertionAdapter<EmployeeOffDuty>(__db) {
      @Override
      public String createQuery() {
        // The seven placeholders follow the column list, and bind below must fill them in this
        // same order.
        return "INSERT OR REPLACE INTO `employeeOffDuty` (`key`,`employeeKey`,`offDutyDate`,`storeNumber`,`createdDateLong`,`updatedDateLong`,`syncStatus`) VALUES (?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, EmployeeOffDuty value) {
        // Each nullable field is bound as SQL NULL when absent, because the bind methods for
        // string and long values take non-null values.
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
        // The LocalDate is stored as the string DateConverter returns; a null result is stored as
        // NULL.
        final String _tmp = DateConverter.INSTANCE.fromDate(value.getOffDutyDate());
        if (_tmp == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, _tmp);
        }
        if (value.getStoreNumber() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getStoreNumber());
        }
        if (value.getCreatedDateLong() == null) {
          stmt.bindNull(5);
        } else {
          // The boxed Long is unboxed here, which is why the null check above must come first.
          stmt.bindLong(5, value.getCreatedDateLong());
        }
        if (value.getUpdatedDateLong() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindLong(6, value.getUpdatedDateLong());
        }
        if (value.getSyncStatus() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindLong(7, value.getSyncStatus());
        }
      }
    };
    this.__insertionAdapterOfEmployeeOffDuty_1 = new EntityInsertionAdapter<EmployeeOffDuty>(__db) {
      @Override
      public String createQuery() {
        // Differs from the first adapter only in OR ABORT, so a conflict fails the statement
        // instead of replacing the existing row.
        return "INSERT OR ABORT INTO `employeeOffDuty` (`key`,`employeeKey`,`offDutyDate`,`storeNumber`,`createdDateLong`,`updatedDateLong`,`syncStatus`) VALUES (?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, EmployeeOffDuty value) {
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
        final String _tmp = DateConverter.INSTANCE.fromDate(value.getOffDutyDate());
        if (_tmp == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, _tmp);
        }
        if (value.getStoreNumber() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getStoreNumber());
        }
        if (value.getCreatedDateLong() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindLong(5, value.getCreatedDateLong());
        }
        if (value.getUpdatedDateLong() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindLong(6, value.getUpdatedDateLong());
        }
        if (value.getSyncStatus() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindLong(7, value.getSyncStatus());
        }
      }
    };
    this.__deletionAdapterOfEmployeeOffDuty = new EntityDeletionOrUpdateAdapter<EmployeeOffDuty>(__db) {
      @Override
      public String createQuery() {
        // Binding NULL to either parameter matches no row, because in SQL "= NULL" is never true.
        // A null employeeKey or date therefore deletes nothing, and every row sharing the pair is
        // removed.
        return "DELETE FROM `employeeOffDuty` WHERE `employeeKey` = ? AND `offDutyDate` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, EmployeeOffDuty value) {
        if (value.getEmployeeKey() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getEmployeeKey());
        }
        final String _tmp = DateConverter.INSTANCE.fromDate(value.getOffDutyDate());
        if (_tmp == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, _tmp);
        }
      }
    };
    this.__updateAdapterOfEmployeeOffDuty = new EntityDeletionOrUpdateAdapter<EmployeeOffDuty>(__db) {
      @Override
      public String createQuery() {
        // Parameters 1–7 take the new column values and 8–9 select the row by its current
        // employeeKey and date. Both sets come from the same object, so this update cannot change
        // employeeKey or offDutyDate; it rewrites the other columns in place.
        return "UPDATE OR ABORT `employeeOffDuty` SET `key` = ?,`employeeKey` = ?,`offDutyDate` = ?,`storeNumber` = ?,`createdDateLong` = ?,`updatedDateLong` = ?,`syncStatus` = ? WHERE `employeeKey` = ? AND `offDutyDate` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, EmployeeOffDuty value) {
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
        final String _tmp = DateConverter.INSTANCE.fromDate(value.getOffDutyDate());
        if (_tmp == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, _tmp);
        }
        if (value.getStoreNumber() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getStoreNumber());
        }
        if (value.getCreatedDateLong() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindLong(5, value.getCreatedDateLong());
        }
        if (value.getUpdatedDateLong() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindLong(6, value.getUpdatedDateLong());
        }
        if (value.getSyncStatus() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindLong(7, value.getSyncStatus());
        }
        // The WHERE values use the same getters and conversion as positions 2 and 3, so the match
        // succeeds only for a row already stored with this pair.
        if (value.getEmployeeKey() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getEmployeeKey());
        }
        final String _tmp_1 = DateConverter.INSTANCE.fromDate(value.getOffDutyDate());
        if (_tmp_1 == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, _tmp_1);
        }
      }
    };
    this.__preparedStmtOfUpdate = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // The new status is the first parameter and the old status the second. For example,
        // update(0, 1, "12") binds 1, 0, "12" and changes store "12" rows from status 0 to status
        // 1.
        final String _query = "UPDATE `employeeOffDuty` set syncStatus = ? WHERE syncStatus = ? AND storeNumber = ?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateEmployeeSyncStatus = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Same as the statement above, but with no store filter, so matching rows in every store
        // change.
        final String _query = "UPDATE `employeeOffDuty` set syncStatus = ? WHERE syncStatus = ?";
        return _query;
      }
    };
  }

  @Override
  public void insert(final EmployeeOffDuty obj) {
    // Throws if called inside a suspending transaction, because this blocking call would not join
    // that transaction.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // An exception skips setTransactionSuccessful, so endTransaction in the finally block rolls
      // the insert back instead of committing it.
      __insertionAdapterOfEmployeeOffDuty.insert(obj);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insert(final EmployeeOffDuty... obj) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Uses the OR ABORT adapter, so with several objects any single conflict undoes the whole
      // batch.
      __insertionAdapterOfEmployeeOffDuty_1.insert(obj);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insertAll(final List<? extends EmployeeOffDuty> list) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The whole list is written in one transaction with OR REPLACE; each conflicting element
      // replaces its stored row.
      __insertionAdapterOfEmployeeOffDuty.insert(list);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final EmployeeOffDuty obj) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handle returns the number of rows deleted, and this method discards it.
      __deletionAdapterOfEmployeeOffDuty.handle(obj);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final EmployeeOffDuty obj) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The affected-row count is discarded; if no row has this employeeKey and date, nothing is
      // written and no error is raised.
      __updateAdapterOfEmployeeOffDuty.handle(obj);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final int fromSyncState, final int toSyncState, final String locationId) {
    __db.assertNotSuspendingTransaction();
    // The statement is acquired before binding and released after endTransaction, so another
    // caller cannot rebind it while this call uses it.
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdate.acquire();
    int _argIndex = 1;
    // The SQL puts the new status first, so toSyncState is bound before fromSyncState even though
    // the parameters arrive in the opposite order.
    _stmt.bindLong(_argIndex, toSyncState);
    _argIndex = 2;
    _stmt.bindLong(_argIndex, fromSyncState);
    _argIndex = 3;
    // A null locationId binds NULL, which matches no storeNumber, so the update then changes
    // nothing.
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
      __preparedStmtOfUpdate.release(_stmt);
    }
  }

  @Override
  public int updateEmployeeSyncStatus(final Integer oldSync, final Integer newSyncStatus) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateEmployeeSyncStatus.acquire();
    int _argIndex = 1;
    // A null newSyncStatus sets matching rows to NULL. A null oldSync matches no row, because "=
    // NULL" is never true.
    if (newSyncStatus == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindLong(_argIndex, newSyncStatus);
    }
    _argIndex = 2;
    if (oldSync == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindLong(_argIndex, oldSync);
    }
    __db.beginTransaction();
    try {
      // The count is captured before commit and returned only if commit is reached; the finally
      // block still ends the transaction and releases the statement.
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateEmployeeSyncStatus.release(_stmt);
    }
  }

  @Override
  public LiveData<List<EmployeeOffDuty>> getOffEmployeesByDate(final String locationId,
      final LocalDate date) {
    // SQLite's date() reduces both the stored string and the argument to a calendar day before
    // comparing. A string date() cannot parse becomes NULL and never matches.
    final String _sql = "SELECT * FROM `employeeOffDuty` WHERE date(`offDutyDate`) = date(?) AND `storeNumber` = ?";
    // The query holds two bindings, filled in the order date and then store.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    final String _tmp = DateConverter.INSTANCE.fromDate(date);
    if (_tmp == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, _tmp);
    }
    _argIndex = 2;
    if (locationId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, locationId);
    }
    // The callable reruns on each invalidation of employeeOffDuty, reusing the same bound
    // _statement; the true flag runs each query inside a transaction.
    return __db.getInvalidationTracker().createLiveData(new String[]{"employeeOffDuty"}, true, new Callable<List<EmployeeOffDuty>>() {
      @Override
      public List<EmployeeOffDuty> call() throws Exception {
        // The read is wrapped in a transaction so the rows are read consistently.
        __db.beginTransaction();
        try {
          final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
          try {
            // Columns are looked up by name, and a missing column throws instead of reading the
            // wrong index.
            final int _cursorIndexOfKey = CursorUtil.getColumnIndexOrThrow(_cursor, "key");
            final int _cursorIndexOfEmployeeKey = CursorUtil.getColumnIndexOrThrow(_cursor, "employeeKey");
            final int _cursorIndexOfOffDutyDate = CursorUtil.getColumnIndexOrThrow(_cursor, "offDutyDate");
            final int _cursorIndexOfStoreNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "storeNumber");
            final int _cursorIndexOfCreatedDateLong = CursorUtil.getColumnIndexOrThrow(_cursor, "createdDateLong");
            final int _cursorIndexOfUpdatedDateLong = CursorUtil.getColumnIndexOrThrow(_cursor, "updatedDateLong");
            final int _cursorIndexOfSyncStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "syncStatus");
            // Presizes the list to the cursor's row count; an empty result returns an empty list,
            // not null.
            final List<EmployeeOffDuty> _result = new ArrayList<EmployeeOffDuty>(_cursor.getCount());
            while(_cursor.moveToNext()) {
              final EmployeeOffDuty _item;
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
              final String _tmp;
              if (_cursor.isNull(_cursorIndexOfOffDutyDate)) {
                _tmp = null;
              } else {
                _tmp = _cursor.getString(_cursorIndexOfOffDutyDate);
              }
              final LocalDate _tmpOffDutyDate;
              // A NULL stored date reaches the converter as null, and whatever it returns becomes
              // the item's date.
              _tmpOffDutyDate = DateConverter.INSTANCE.toLocalDate(_tmp);
              // Only key, employeeKey and date go through the constructor; store number,
              // timestamps and sync status are set afterwards.
              _item = new EmployeeOffDuty(_tmpKey,_tmpEmployeeKey,_tmpOffDutyDate);
              final String _tmpStoreNumber;
              if (_cursor.isNull(_cursorIndexOfStoreNumber)) {
                _tmpStoreNumber = null;
              } else {
                _tmpStoreNumber = _cursor.getString(_cursorIndexOfStoreNumber);
              }
              _item.setStoreNumber(_tmpStoreNumber);
              final Long _tmpCreatedDateLong;
              if (_cursor.isNull(_cursorIndexOfCreatedDateLong)) {
                _tmpCreatedDateLong = null;
              } else {
                _tmpCreatedDateLong = _cursor.getLong(_cursorIndexOfCreatedDateLong);
              }
              _item.setCreatedDateLong(_tmpCreatedDateLong);
              final Long _tmpUpdatedDateLong;
              if (_cursor.isNull(_cursorIndexOfUpdatedDateLong)) {
                _tmpUpdatedDateLong = null;
              } else {
                _tmpUpdatedDateLong = _cursor.getLong(_cursorIndexOfUpdatedDateLong);
              }
              _item.setUpdatedDateLong(_tmpUpdatedDateLong);
              final Integer _tmpSyncStatus;
              if (_cursor.isNull(_cursorIndexOfSyncStatus)) {
                _tmpSyncStatus = null;
              } else {
                _tmpSyncStatus = _cursor.getInt(_cursorIndexOfSyncStatus);
              }
              _item.setSyncStatus(_tmpSyncStatus);
              _result.add(_item);
            }
            // Marks the read-only transaction successful so endTransaction commits instead of
            // rolling back.
            __db.setTransactionSuccessful();
            return _result;
          } finally {
            _cursor.close();
          }
        } finally {
          __db.endTransaction();
        }
      }

      @Override
      protected void finalize() {
        // The query object stays bound for every rerun of the LiveData and is released only when
        // this callable is finalized.
        _statement.release();
      }
    });
  }

  @Override
  public List<EmployeeOffDuty> getAllEmployees() {
    // Reads every row with no filter, in whatever order SQLite returns them.
    final String _sql = "SELECT * FROM employeeOffDuty";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
      try {
        final int _cursorIndexOfKey = CursorUtil.getColumnIndexOrThrow(_cursor, "key");
        final int _cursorIndexOfEmployeeKey = CursorUtil.getColumnIndexOrThrow(_cursor, "employeeKey");
        final int _cursorIndexOfOffDutyDate = CursorUtil.getColumnIndexOrThrow(_cursor, "offDutyDate");
        final int _cursorIndexOfStoreNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "storeNumber");
        final int _cursorIndexOfCreatedDateLong = CursorUtil.getColumnIndexOrThrow(_cursor, "createdDateLong");
        final int _cursorIndexOfUpdatedDateLong = CursorUtil.getColumnIndexOrThrow(_cursor, "updatedDateLong");
        final int _cursorIndexOfSyncStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "syncStatus");
        final List<EmployeeOffDuty> _result = new ArrayList<EmployeeOffDuty>(_cursor.getCount());
        while(_cursor.moveToNext()) {
          final EmployeeOffDuty _item;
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
          final String _tmp;
          if (_cursor.isNull(_cursorIndexOfOffDutyDate)) {
            _tmp = null;
          } else {
            _tmp = _cursor.getString(_cursorIndexOfOffDutyDate);
          }
          final LocalDate _tmpOffDutyDate;
          _tmpOffDutyDate = DateConverter.INSTANCE.toLocalDate(_tmp);
          _item = new EmployeeOffDuty(_tmpKey,_tmpEmployeeKey,_tmpOffDutyDate);
          final String _tmpStoreNumber;
          if (_cursor.isNull(_cursorIndexOfStoreNumber)) {
            _tmpStoreNumber = null;
          } else {
            _tmpStoreNumber = _cursor.getString(_cursorIndexOfStoreNumber);
          }
          _item.setStoreNumber(_tmpStoreNumber);
          final Long _tmpCreatedDateLong;
          if (_cursor.isNull(_cursorIndexOfCreatedDateLong)) {
            _tmpCreatedDateLong = null;
          } else {
            _tmpCreatedDateLong = _cursor.getLong(_cursorIndexOfCreatedDateLong);
          }
          _item.setCreatedDateLong(_tmpCreatedDateLong);
          final Long _tmpUpdatedDateLong;
          if (_cursor.isNull(_cursorIndexOfUpdatedDateLong)) {
            _tmpUpdatedDateLong = null;
          } else {
            _tmpUpdatedDateLong = _cursor.getLong(_cursorIndexOfUpdatedDateLong);
          }
          _item.setUpdatedDateLong(_tmpUpdatedDateLong);
          final Integer _tmpSyncStatus;
          if (_cursor.isNull(_cursorIndexOfSyncStatus)) {
            _tmpSyncStatus = null;
          } else {
            _tmpSyncStatus = _cursor.getInt(_cursorIndexOfSyncStatus);
          }
          _item.setSyncStatus(_tmpSyncStatus);
          _result.add(_item);
        }
        __db.setTransactionSuccessful();
        return _result;
      } finally {
        _cursor.close();
        // The statement is released after the cursor closes, because it cannot be reused while its
        // cursor is still open.
        _statement.release();
      }
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<EmployeeOffDuty> fetchUnsyncedEmployees(final Integer notSyncedStatus,
      final Integer syncingStatus) {
    // Selects rows in either of two statuses; passing null for one argument leaves only the other
    // as a filter, since NULL never equals a column value.
    final String _sql = "SELECT * FROM `employeeOffDuty` WHERE (syncStatus = ? OR syncStatus = ?)";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    // The statement is bound before the transaction check; only the query itself runs inside the
    // transaction.
    int _argIndex = 1;
    if (notSyncedStatus == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindLong(_argIndex, notSyncedStatus);
    }
    _argIndex = 2;
    if (syncingStatus == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindLong(_argIndex, syncingStatus);
    }
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
      try {
        final int _cursorIndexOfKey = CursorUtil.getColumnIndexOrThrow(_cursor, "key");
        final int _cursorIndexOfEmployeeKey = CursorUtil.getColumnIndexOrThrow(_cursor, "employeeKey");
        final int _cursorIndexOfOffDutyDate = CursorUtil.getColumnIndexOrThrow(_cursor, "offDutyDate");
        final int _cursorIndexOfStoreNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "storeNumber");
        final int _cursorIndexOfCreatedDateLong = CursorUtil.getColumnIndexOrThrow(_cursor, "createdDateLong");
        final int _cursorIndexOfUpdatedDateLong = CursorUtil.getColumnIndexOrThrow(_cursor, "updatedDateLong");
        final int _cursorIndexOfSyncStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "syncStatus");
        final List<EmployeeOffDuty> _result = new ArrayList<EmployeeOffDuty>(_cursor.getCount());
        while(_cursor.moveToNext()) {
          final EmployeeOffDuty _item;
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
          final String _tmp;
          if (_cursor.isNull(_cursorIndexOfOffDutyDate)) {
            _tmp = null;
          } else {
            _tmp = _cursor.getString(_cursorIndexOfOffDutyDate);
          }
          final LocalDate _tmpOffDutyDate;
          _tmpOffDutyDate = DateConverter.INSTANCE.toLocalDate(_tmp);
          _item = new EmployeeOffDuty(_tmpKey,_tmpEmployeeKey,_tmpOffDutyDate);
          final String _tmpStoreNumber;
          if (_cursor.isNull(_cursorIndexOfStoreNumber)) {
            _tmpStoreNumber = null;
          } else {
            _tmpStoreNumber = _cursor.getString(_cursorIndexOfStoreNumber);
          }
          _item.setStoreNumber(_tmpStoreNumber);
          final Long _tmpCreatedDateLong;
          if (_cursor.isNull(_cursorIndexOfCreatedDateLong)) {
            _tmpCreatedDateLong = null;
          } else {
            _tmpCreatedDateLong = _cursor.getLong(_cursorIndexOfCreatedDateLong);
          }
          _item.setCreatedDateLong(_tmpCreatedDateLong);
          final Long _tmpUpdatedDateLong;
          if (_cursor.isNull(_cursorIndexOfUpdatedDateLong)) {
            _tmpUpdatedDateLong = null;
          } else {
            _tmpUpdatedDateLong = _cursor.getLong(_cursorIndexOfUpdatedDateLong);
          }
          _item.setUpdatedDateLong(_tmpUpdatedDateLong);
          final Integer _tmpSyncStatus;
          if (_cursor.isNull(_cursorIndexOfSyncStatus)) {
            _tmpSyncStatus = null;
          } else {
            _tmpSyncStatus = _cursor.getInt(_cursorIndexOfSyncStatus);
          }
          _item.setSyncStatus(_tmpSyncStatus);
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
  public void removeEmployeesOffDuty(final String locationId, final List<String> keys) {
    __db.assertNotSuspendingTransaction();
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    // The SQL is built per call because the IN list needs one placeholder per key.
    _stringBuilder.append("DELETE FROM `employeeOffDuty` WHERE `storeNumber` = ");
    _stringBuilder.append("?");
    _stringBuilder.append(" AND `key` IN(");
    // A null keys list throws here, before any SQL runs.
    final int _inputSize = keys.size();
    // With three keys this yields "IN(?,?,?)": locationId takes position 1 and the keys take
    // positions 2 to 4.
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    // Compiled fresh on each call instead of using a shared statement, because its text depends on
    // the number of keys.
    final SupportSQLiteStatement _stmt = __db.compileStatement(_sql);
    int _argIndex = 1;
    if (locationId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, locationId);
    }
    _argIndex = 2;
    // Keys are bound in list order from position 2; a null key binds NULL and matches no row.
    for (String _item : keys) {
      if (_item == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, _item);
      }
      _argIndex ++;
    }
    __db.beginTransaction();
    try {
      // The number of deleted rows is not returned to the caller.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Returns an empty list because DateConverter is called directly through its INSTANCE, not
   * registered as a converter.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
