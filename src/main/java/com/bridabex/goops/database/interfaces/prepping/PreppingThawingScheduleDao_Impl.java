/*
 * Stores, updates, deletes and reads rows of the PreppingThawingSchedule table through a Room
 * database, implementing PreppingThawingScheduleDao. Writes go through an insertion adapter and
 * three UPDATE statements that are built once in the constructor and shared by every call; deletes
 * compile a fresh statement each time. Reads bind arguments into a pooled RoomSQLiteQuery and copy
 * each cursor row, column by column, into a new PreppingThawingSchedule. Each operation opens its
 * own transaction, marks it successful only after the work is done, and ends it in a finally
 * block, so a thrown exception rolls it back. One read returns LiveData that re-runs whenever the
 * table changes; the others return plain values on the calling thread.
 */
package com.bridabex.goops.database.interfaces.prepping;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.bridabex.goops.database.entity.sync.PreppingThawingSchedule;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Holds one database handle and four write helpers. Every field is final and set in the
 * constructor, so all calls on an instance share the same compiled write statements for as long as
 * the instance lives.
 */
public final class PreppingThawingScheduleDao_Impl implements PreppingThawingScheduleDao {
  /**
   * The database that every statement, query and transaction in this class runs against.
   */
  private final RoomDatabase __db;

  /**
   * Writes whole entities. Its SQL uses INSERT OR IGNORE, so a row that would break a table
   * constraint (for example, a duplicate of a unique key) is skipped without an exception, and the
   * stored row is left as it was.
   */
  private final EntityInsertionAdapter<PreppingThawingSchedule> __insertionAdapterOfPreppingThawingSchedule;

  /**
   * Shared UPDATE that sets both start and end times. Callers borrow it with acquire, bind all
   * five positions, execute it, and must hand it back with release.
   */
  private final SharedSQLiteStatement __updateWithEndTimeStatement;

  /**
   * Shared UPDATE that sets the start time but leaves endTimeLong as stored. It uses the same
   * acquire, bind, execute and release cycle as the end-time statement.
   */
  private final SharedSQLiteStatement __updateStatement;

  /**
   * Shared bulk UPDATE that moves every row from one syncStatus value to another.
   */
  private final SharedSQLiteStatement __updateSyncStatement;

  /**
   * Builds each helper once from the same database, so later calls only bind and execute and never
   * re-parse the SQL text.
   */
  public PreppingThawingScheduleDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // The anonymous adapter pairs the INSERT text with a bind routine. Room runs bind once for
    // each entity that is inserted.
    this.__insertionAdapterOfPreppingThawingSchedule = new EntityInsertionAdapter<PreppingThawingSchedule>(__db) {
      @Override
      public String createQuery() {
        // Thirteen columns in a fixed order. Placeholder n receives column n, so bind below must
        // use exactly the same positions. Adding or reordering a column means changing both places
        // together.
        return "INSERT OR IGNORE INTO `PreppingThawingSchedule` (`key`,`revisionKey`,`startTimeLong`,`scheduledStartDate`,`endTimeString`,`endTimeLong`,`day`,`templateKey`,`items`,`storeNumber`,`createdDateLong`,`updatedDateLong`,`syncStatus`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, PreppingThawingSchedule value) {
        String _tmp;
        // The key comes from the public field directly; every other column is read through a
        // getter.
        _tmp = value.key;
        if (_tmp == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, _tmp);
        }
        if (value.getRevisionKey() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getRevisionKey());
        }
        // bindLong takes a primitive long. The null check above keeps a null Long from being
        // unboxed, which would throw.
        if (value.getStartTimeLong() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindLong(3, value.getStartTimeLong());
        }
        if (value.getScheduledStartDate() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getScheduledStartDate());
        }
        if (value.getEndTimeString() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getEndTimeString());
        }
        if (value.getEndTimeLong() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindLong(6, value.getEndTimeLong());
        }
        if (value.getDay() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getDay());
        }
        if (value.getTemplateKey() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getTemplateKey());
        }
        // Items is stored as a single text value; nothing here splits or parses it.
        if (value.getItems() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getItems());
        }
        if (value.getStoreNumber() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getStoreNumber());
        }
        if (value.getCreatedDateLong() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindLong(11, value.getCreatedDateLong());
        }
        if (value.getUpdatedDateLong() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindLong(12, value.getUpdatedDateLong());
        }
        // syncStatus is an Integer on the entity but is bound with bindLong. This is the column
        // that the sync queries below compare against.
        if (value.getSyncStatus() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindLong(13, value.getSyncStatus());
        }
      }
    };
    // The five placeholders are updatedDateLong, startTimeLong, endTimeLong, syncStatus and then
    // the key in the WHERE clause. The update method binds them in that order.
    this.__updateWithEndTimeStatement = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Every matching row is overwritten, not merged. Values passed as null replace whatever
        // times were stored.
        final String _query = "UPDATE PreppingThawingSchedule set updatedDateLong = ?, startTimeLong = ?, endTimeLong= ?, syncStatus = ? where `key` = ?";
        return _query;
      }
    };
    // The four placeholders are updatedDateLong, startTimeLong, syncStatus and the key.
    // endTimeLong is not in the SET list, so it keeps its stored value.
    this.__updateStatement = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE PreppingThawingSchedule set updatedDateLong = ?, startTimeLong = ?, syncStatus = ? where `key` = ?";
        return _query;
      }
    };
    // The SET placeholder comes before the WHERE placeholder. The new status is therefore position
    // 1 and the matched status is position 2.
    this.__updateSyncStatement = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE PreppingThawingSchedule set syncStatus = ? where syncStatus = ?";
        return _query;
      }
    };
  }

  @Override
  public void insertPreppingThawingSchedule(final PreppingThawingSchedule preppingThawingSchedule) {
    // Room's guard runs before any database work starts.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The adapter binds the entity and runs the INSERT within the open transaction.
      __insertionAdapterOfPreppingThawingSchedule.insert(preppingThawingSchedule);
      // Marks the transaction successful so that endTransaction commits it. If the insert throws,
      // this line is skipped and endTransaction rolls the transaction back.
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insertPreppingThawingSchedules(
      final List<PreppingThawingSchedule> preppingThawingSchedule) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfPreppingThawingSchedule.insert(preppingThawingSchedule);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void updatePreppingThawingScheduleWithEndTime(final String preppingThawingScheduleKey,
      final long updateDateLong, final Long startTimeLong, final Long endTimeLong,
      final int newSyncStatus) {
    __db.assertNotSuspendingTransaction();
    // Borrows the shared statement. The finally block below returns it whether or not the update
    // throws; leaving it out would keep the statement checked out.
    final SupportSQLiteStatement _stmt = __updateWithEndTimeStatement.acquire();
    int _argIndex = 1;
    // updateDateLong is a primitive, so updatedDateLong is always set to a concrete value.
    _stmt.bindLong(_argIndex, updateDateLong);
    _argIndex = 2;
    // A null start time binds NULL and clears the stored start. That row then drops out of
    // getStartedPreppingThawingSchedules, which requires a non-null start time.
    if (startTimeLong == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindLong(_argIndex, startTimeLong);
    }
    _argIndex = 3;
    if (endTimeLong == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindLong(_argIndex, endTimeLong);
    }
    _argIndex = 4;
    // newSyncStatus is a primitive int, so this method always writes a concrete status and never
    // NULL.
    _stmt.bindLong(_argIndex, newSyncStatus);
    _argIndex = 5;
    // A null key binds NULL. In SQL, `key` = NULL is never true, so no row is updated.
    if (preppingThawingScheduleKey == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, preppingThawingScheduleKey);
    }
    // The transaction opens only after binding. Binding touches only the statement, and the UPDATE
    // itself runs inside the transaction.
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // Release happens after the transaction ends, so the statement is handed back only once the
      // update has committed or rolled back.
      __updateWithEndTimeStatement.release(_stmt);
    }
  }

  @Override
  public void updatePreppingThawingSchedule(final String preppingThawingScheduleKey,
      final long updateDateLong, final Long startTimeLong, final int newSyncStatus) {
    __db.assertNotSuspendingTransaction();
    // This is the four-position shared statement, a different one from the end-time update's. Each
    // must be released to the helper it was acquired from.
    final SupportSQLiteStatement _stmt = __updateStatement.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, updateDateLong);
    _argIndex = 2;
    if (startTimeLong == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindLong(_argIndex, startTimeLong);
    }
    _argIndex = 3;
    // The primitive int keeps syncStatus from ever being set to NULL through this method.
    _stmt.bindLong(_argIndex, newSyncStatus);
    _argIndex = 4;
    if (preppingThawingScheduleKey == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, preppingThawingScheduleKey);
    }
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // Returning the statement in finally keeps it available to the next caller even after a
      // failed execution.
      __updateStatement.release(_stmt);
    }
  }

  @Override
  public int updatePreppingThawingScheduleSync(final Integer matchedSyncStatus,
      final Integer newSyncStatus) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __updateSyncStatement.acquire();
    int _argIndex = 1;
    // A null newSyncStatus writes NULL into every matched row.
    if (newSyncStatus == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindLong(_argIndex, newSyncStatus);
    }
    _argIndex = 2;
    // A null matchedSyncStatus matches nothing, because NULL never equals a value. The call then
    // returns 0, and rows whose status is NULL cannot be selected this way.
    if (matchedSyncStatus == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindLong(_argIndex, matchedSyncStatus);
    }
    __db.beginTransaction();
    try {
      // executeUpdateDelete returns the count of rows the UPDATE changed, and that count becomes
      // the method's result.
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      // The return sits inside try. The finally block still ends the transaction and releases the
      // statement, and because the transaction was marked successful, the change commits.
      return _result;
    } finally {
      __db.endTransaction();
      __updateSyncStatement.release(_stmt);
    }
  }

  @Override
  public LiveData<PreppingThawingSchedule> getPreppingThawingSchedules(final String scheduleKey,
      final String storeNumber) {
    final String _sql = "SELECT * FROM PreppingThawingSchedule where `key` = ? and storeNumber = ?";
    // The pooled query has two argument slots. It lives as long as the LiveData's Callable and is
    // released in finalize, not after each run, because every rerun reuses the same bound query.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (scheduleKey == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, scheduleKey);
    }
    _argIndex = 2;
    if (storeNumber == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, storeNumber);
    }
    // The table-name array tells the invalidation tracker which writes cause a recompute: any
    // write to PreppingThawingSchedule, even one that does not touch this row. The true flag asks
    // Room to compute inside a transaction.
    return __db.getInvalidationTracker().createLiveData(new String[]{"PreppingThawingSchedule"}, true, new Callable<PreppingThawingSchedule>() {
      @Override
      public PreppingThawingSchedule call() throws Exception {
        __db.beginTransaction();
        try {
          // The cursor covers every row the SELECT matches. Only the first row is consumed below.
          final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
          try {
            // Column positions are looked up by name on every run rather than assumed.
            // getColumnIndexOrThrow throws if a column is missing, which aborts the run and rolls
            // back its transaction.
            final int _cursorIndexOfKey = CursorUtil.getColumnIndexOrThrow(_cursor, "key");
            final int _cursorIndexOfRevisionKey = CursorUtil.getColumnIndexOrThrow(_cursor, "revisionKey");
            final int _cursorIndexOfStartTimeLong = CursorUtil.getColumnIndexOrThrow(_cursor, "startTimeLong");
            final int _cursorIndexOfScheduledStartDate = CursorUtil.getColumnIndexOrThrow(_cursor, "scheduledStartDate");
            final int _cursorIndexOfEndTimeString = CursorUtil.getColumnIndexOrThrow(_cursor, "endTimeString");
            final int _cursorIndexOfEndTimeLong = CursorUtil.getColumnIndexOrThrow(_cursor, "endTimeLong");
            final int _cursorIndexOfDay = CursorUtil.getColumnIndexOrThrow(_cursor, "day");
            final int _cursorIndexOfTemplateKey = CursorUtil.getColumnIndexOrThrow(_cursor, "templateKey");
            final int _cursorIndexOfItems = CursorUtil.getColumnIndexOrThrow(_cursor, "items");
            final int _cursorIndexOfStoreNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "storeNumber");
            final int _cursorIndexOfCreatedDateLong = CursorUtil.getColumnIndexOrThrow(_cursor, "createdDateLong");
            final int _cursorIndexOfUpdatedDateLong = CursorUtil.getColumnIndexOrThrow(_cursor, "updatedDateLong");
            final int _cursorIndexOfSyncStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "syncStatus");
            final PreppingThawingSchedule _result;
            // The SQL has no LIMIT, so if several rows share this key and store number, only the
            // first one the database returns is mapped. An empty result gives null, which the
            // LiveData delivers to observers.
            if(_cursor.moveToFirst()) {
              _result = new PreppingThawingSchedule();
              final String _tmpKey;
              // isNull is checked before each read so that a NULL column becomes null in the
              // entity instead of being read as a string or number.
              if (_cursor.isNull(_cursorIndexOfKey)) {
                _tmpKey = null;
              } else {
                _tmpKey = _cursor.getString(_cursorIndexOfKey);
              }
              // The key is assigned straight to the public field, matching how bind reads it. The
              // other columns go through setters.
              _result.key = _tmpKey;
              final String _tmpRevisionKey;
              if (_cursor.isNull(_cursorIndexOfRevisionKey)) {
                _tmpRevisionKey = null;
              } else {
                _tmpRevisionKey = _cursor.getString(_cursorIndexOfRevisionKey);
              }
              _result.setRevisionKey(_tmpRevisionKey);
              final Long _tmpStartTimeLong;
              if (_cursor.isNull(_cursorIndexOfStartTimeLong)) {
                _tmpStartTimeLong = null;
              } else {
                // getLong returns a primitive that is boxed into the Long here. This happens only
                // on the non-null branch.
                _tmpStartTimeLong = _cursor.getLong(_cursorIndexOfStartTimeLong);
              }
              _result.setStartTimeLong(_tmpStartTimeLong);
              final String _tmpScheduledStartDate;
              if (_cursor.isNull(_cursorIndexOfScheduledStartDate)) {
                _tmpScheduledStartDate = null;
              } else {
                _tmpScheduledStartDate = _cursor.getString(_cursorIndexOfScheduledStartDate);
              }
              _result.setScheduledStartDate(_tmpScheduledStartDate);
              final String _tmpEndTimeString;
              if (_cursor.isNull(_cursorIndexOfEndTimeString)) {
                _tmpEndTimeString = null;
              } else {
                _tmpEndTimeString = _cursor.getString(_cursorIndexOfEndTimeString);
              }
              _result.setEndTimeString(_tmpEndTimeString);
              final Long _tmpEndTimeLong;
              if (_cursor.isNull(_cursorIndexOfEndTimeLong)) {
                _tmpEndTimeLong = null;
              } else {
                _tmpEndTimeLong = _cursor.getLong(_cursorIndexOfEndTimeLong);
              }
              _result.setEndTimeLong(_tmpEndTimeLong);
              final String _tmpDay;
              if (_cursor.isNull(_cursorIndexOfDay)) {
                _tmpDay = null;
              } else {
                _tmpDay = _cursor.getString(_cursorIndexOfDay);
              }
              _result.setDay(_tmpDay);
              final String _tmpTemplateKey;
              if (_cursor.isNull(_cursorIndexOfTemplateKey)) {
                _tmpTemplateKey = null;
              } else {
                _tmpTemplateKey = _cursor.getString(_cursorIndexOfTemplateKey);
              }
              _result.setTemplateKey(_tmpTemplateKey);
              final String _tmpItems;
              if (_cursor.isNull(_cursorIndexOfItems)) {
                _tmpItems = null;
              } else {
                _tmpItems = _cursor.getString(_cursorIndexOfItems);
              }
              _result.setItems(_tmpItems);
              final String _tmpStoreNumber;
              if (_cursor.isNull(_cursorIndexOfStoreNumber)) {
                _tmpStoreNumber = null;
              } else {
                _tmpStoreNumber = _cursor.getString(_cursorIndexOfStoreNumber);
              }
              _result.setStoreNumber(_tmpStoreNumber);
              final Long _tmpCreatedDateLong;
              if (_cursor.isNull(_cursorIndexOfCreatedDateLong)) {
                _tmpCreatedDateLong = null;
              } else {
                _tmpCreatedDateLong = _cursor.getLong(_cursorIndexOfCreatedDateLong);
              }
              _result.setCreatedDateLong(_tmpCreatedDateLong);
              final Long _tmpUpdatedDateLong;
              if (_cursor.isNull(_cursorIndexOfUpdatedDateLong)) {
                _tmpUpdatedDateLong = null;
              } else {
                _tmpUpdatedDateLong = _cursor.getLong(_cursorIndexOfUpdatedDateLong);
              }
              _result.setUpdatedDateLong(_tmpUpdatedDateLong);
              final Integer _tmpSyncStatus;
              if (_cursor.isNull(_cursorIndexOfSyncStatus)) {
                _tmpSyncStatus = null;
              } else {
                // syncStatus is read back with getInt into an Integer, which is the type the
                // entity's setter takes.
                _tmpSyncStatus = _cursor.getInt(_cursorIndexOfSyncStatus);
              }
              _result.setSyncStatus(_tmpSyncStatus);
            } else {
              _result = null;
            }
            // The transaction is marked successful even though it only reads, so endTransaction
            // commits instead of rolling back an otherwise harmless read.
            __db.setTransactionSuccessful();
            return _result;
          } finally {
            // This inner finally closes the cursor first; the outer finally then ends the
            // transaction. The cursor is therefore always closed before the transaction that
            // produced it ends.
            _cursor.close();
          }
        } finally {
          __db.endTransaction();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public PreppingThawingSchedule getPreppingThawingSchedule(final String scheduleKey,
      final String storeNumber) {
    // LIMIT 1 bounds the cursor to at most one row, so moveToFirst below either finds that row or
    // finds none.
    final String _sql = "SELECT * FROM PreppingThawingSchedule where `key` = ? and storeNumber = ? LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (scheduleKey == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, scheduleKey);
    }
    _argIndex = 2;
    if (storeNumber == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, storeNumber);
    }
    // The assertion comes after binding but before any database access, so binding alone never
    // touches the database.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The false argument disables cancellation of the query. Room's DBUtil runs the bound
      // statement and returns its cursor.
      final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
      try {
        final int _cursorIndexOfKey = CursorUtil.getColumnIndexOrThrow(_cursor, "key");
        final int _cursorIndexOfRevisionKey = CursorUtil.getColumnIndexOrThrow(_cursor, "revisionKey");
        final int _cursorIndexOfStartTimeLong = CursorUtil.getColumnIndexOrThrow(_cursor, "startTimeLong");
        final int _cursorIndexOfScheduledStartDate = CursorUtil.getColumnIndexOrThrow(_cursor, "scheduledStartDate");
        final int _cursorIndexOfEndTimeString = CursorUtil.getColumnIndexOrThrow(_cursor, "endTimeString");
        final int _cursorIndexOfEndTimeLong = CursorUtil.getColumnIndexOrThrow(_cursor, "endTimeLong");
        final int _cursorIndexOfDay = CursorUtil.getColumnIndexOrThrow(_cursor, "day");
        final int _cursorIndexOfTemplateKey = CursorUtil.getColumnIndexOrThrow(_cursor, "templateKey");
        final int _cursorIndexOfItems = CursorUtil.getColumnIndexOrThrow(_cursor, "items");
        final int _cursorIndexOfStoreNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "storeNumber");
        final int _cursorIndexOfCreatedDateLong = CursorUtil.getColumnIndexOrThrow(_cursor, "createdDateLong");
        final int _cursorIndexOfUpdatedDateLong = CursorUtil.getColumnIndexOrThrow(_cursor, "updatedDateLong");
        final int _cursorIndexOfSyncStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "syncStatus");
        final PreppingThawingSchedule _result;
        // When moveToFirst fails, the cursor is empty and the method returns null rather than an
        // entity with null fields.
        if(_cursor.moveToFirst()) {
          _result = new PreppingThawingSchedule();
          final String _tmpKey;
          if (_cursor.isNull(_cursorIndexOfKey)) {
            _tmpKey = null;
          } else {
            _tmpKey = _cursor.getString(_cursorIndexOfKey);
          }
          _result.key = _tmpKey;
          final String _tmpRevisionKey;
          if (_cursor.isNull(_cursorIndexOfRevisionKey)) {
            _tmpRevisionKey = null;
          } else {
            _tmpRevisionKey = _cursor.getString(_cursorIndexOfRevisionKey);
          }
          _result.setRevisionKey(_tmpRevisionKey);
          final Long _tmpStartTimeLong;
          if (_cursor.isNull(_cursorIndexOfStartTimeLong)) {
            _tmpStartTimeLong = null;
          } else {
            _tmpStartTimeLong = _cursor.getLong(_cursorIndexOfStartTimeLong);
          }
          _result.setStartTimeLong(_tmpStartTimeLong);
          final String _tmpScheduledStartDate;
          if (_cursor.isNull(_cursorIndexOfScheduledStartDate)) {
            _tmpScheduledStartDate = null;
          } else {
            _tmpScheduledStartDate = _cursor.getString(_cursorIndexOfScheduledStartDate);
          }
          _result.setScheduledStartDate(_tmpScheduledStartDate);
          final String _tmpEndTimeString;
          if (_cursor.isNull(_cursorIndexOfEndTimeString)) {
            _tmpEndTimeString = null;
          } else {
            _tmpEndTimeString = _cursor.getString(_cursorIndexOfEndTimeString);
          }
          _result.setEndTimeString(_tmpEndTimeString);
          final Long _tmpEndTimeLong;
          if (_cursor.isNull(_cursorIndexOfEndTimeLong)) {
            _tmpEndTimeLong = null;
          } else {
            _tmpEndTimeLong = _cursor.getLong(_cursorIndexOfEndTimeLong);
          }
          _result.setEndTimeLong(_tmpEndTimeLong);
          final String _tmpDay;
          if (_cursor.isNull(_cursorIndexOfDay)) {
            _tmpDay = null;
          } else {
            _tmpDay = _cursor.getString(_cursorIndexOfDay);
          }
          _result.setDay(_tmpDay);
          final String _tmpTemplateKey;
          if (_cursor.isNull(_cursorIndexOfTemplateKey)) {
            _tmpTemplateKey = null;
          } else {
            _tmpTemplateKey = _cursor.getString(_cursorIndexOfTemplateKey);
          }
          _result.setTemplateKey(_tmpTemplateKey);
          final String _tmpItems;
          if (_cursor.isNull(_cursorIndexOfItems)) {
            _tmpItems = null;
          } else {
            _tmpItems = _cursor.getString(_cursorIndexOfItems);
          }
          _result.setItems(_tmpItems);
          final String _tmpStoreNumber;
          if (_cursor.isNull(_cursorIndexOfStoreNumber)) {
            _tmpStoreNumber = null;
          } else {
            _tmpStoreNumber = _cursor.getString(_cursorIndexOfStoreNumber);
          }
          _result.setStoreNumber(_tmpStoreNumber);
          final Long _tmpCreatedDateLong;
          if (_cursor.isNull(_cursorIndexOfCreatedDateLong)) {
            _tmpCreatedDateLong = null;
          } else {
            _tmpCreatedDateLong = _cursor.getLong(_cursorIndexOfCreatedDateLong);
          }
          _result.setCreatedDateLong(_tmpCreatedDateLong);
          final Long _tmpUpdatedDateLong;
          if (_cursor.isNull(_cursorIndexOfUpdatedDateLong)) {
            _tmpUpdatedDateLong = null;
          } else {
            _tmpUpdatedDateLong = _cursor.getLong(_cursorIndexOfUpdatedDateLong);
          }
          _result.setUpdatedDateLong(_tmpUpdatedDateLong);
          final Integer _tmpSyncStatus;
          if (_cursor.isNull(_cursorIndexOfSyncStatus)) {
            _tmpSyncStatus = null;
          } else {
            _tmpSyncStatus = _cursor.getInt(_cursorIndexOfSyncStatus);
          }
          _result.setSyncStatus(_tmpSyncStatus);
        } else {
          _result = null;
        }
        // Committing the read-only transaction ends it cleanly before the entity is returned.
        __db.setTransactionSuccessful();
        return _result;
      } finally {
        _cursor.close();
        // The cursor is closed and the query released in finally, so the pool gets the query back
        // even if mapping throws partway through the row.
        _statement.release();
      }
    } finally {
      // The outer finally ends the transaction last, after the cursor is gone.
      __db.endTransaction();
    }
  }

  @Override
  public List<PreppingThawingSchedule> fetchUnsyncedPreppingThawingSchedule(
      final Integer syncStatus) {
    final String _sql = "SELECT * FROM PreppingThawingSchedule where syncStatus = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (syncStatus == null) {
      _statement.bindNull(_argIndex);
    } else {
      // The Integer is unboxed and bound as a long, the same way the insert binds the column.
      _statement.bindLong(_argIndex, syncStatus);
    }
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
      try {
        final int _cursorIndexOfKey = CursorUtil.getColumnIndexOrThrow(_cursor, "key");
        final int _cursorIndexOfRevisionKey = CursorUtil.getColumnIndexOrThrow(_cursor, "revisionKey");
        final int _cursorIndexOfStartTimeLong = CursorUtil.getColumnIndexOrThrow(_cursor, "startTimeLong");
        final int _cursorIndexOfScheduledStartDate = CursorUtil.getColumnIndexOrThrow(_cursor, "scheduledStartDate");
        final int _cursorIndexOfEndTimeString = CursorUtil.getColumnIndexOrThrow(_cursor, "endTimeString");
        final int _cursorIndexOfEndTimeLong = CursorUtil.getColumnIndexOrThrow(_cursor, "endTimeLong");
        final int _cursorIndexOfDay = CursorUtil.getColumnIndexOrThrow(_cursor, "day");
        final int _cursorIndexOfTemplateKey = CursorUtil.getColumnIndexOrThrow(_cursor, "templateKey");
        final int _cursorIndexOfItems = CursorUtil.getColumnIndexOrThrow(_cursor, "items");
        final int _cursorIndexOfStoreNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "storeNumber");
        final int _cursorIndexOfCreatedDateLong = CursorUtil.getColumnIndexOrThrow(_cursor, "createdDateLong");
        final int _cursorIndexOfUpdatedDateLong = CursorUtil.getColumnIndexOrThrow(_cursor, "updatedDateLong");
        final int _cursorIndexOfSyncStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "syncStatus");
        // The capacity comes from the row count, so the list does not grow while the loop adds
        // rows.
        final List<PreppingThawingSchedule> _result = new ArrayList<PreppingThawingSchedule>(_cursor.getCount());
        // The cursor starts before the first row, so moveToNext visits each row once. With zero
        // rows the loop never runs and the empty list is returned.
        while(_cursor.moveToNext()) {
          final PreppingThawingSchedule _item;
          _item = new PreppingThawingSchedule();
          final String _tmpKey;
          if (_cursor.isNull(_cursorIndexOfKey)) {
            _tmpKey = null;
          } else {
            _tmpKey = _cursor.getString(_cursorIndexOfKey);
          }
          _item.key = _tmpKey;
          final String _tmpRevisionKey;
          if (_cursor.isNull(_cursorIndexOfRevisionKey)) {
            _tmpRevisionKey = null;
          } else {
            _tmpRevisionKey = _cursor.getString(_cursorIndexOfRevisionKey);
          }
          _item.setRevisionKey(_tmpRevisionKey);
          final Long _tmpStartTimeLong;
          if (_cursor.isNull(_cursorIndexOfStartTimeLong)) {
            _tmpStartTimeLong = null;
          } else {
            _tmpStartTimeLong = _cursor.getLong(_cursorIndexOfStartTimeLong);
          }
          _item.setStartTimeLong(_tmpStartTimeLong);
          final String _tmpScheduledStartDate;
          if (_cursor.isNull(_cursorIndexOfScheduledStartDate)) {
            _tmpScheduledStartDate = null;
          } else {
            _tmpScheduledStartDate = _cursor.getString(_cursorIndexOfScheduledStartDate);
          }
          _item.setScheduledStartDate(_tmpScheduledStartDate);
          final String _tmpEndTimeString;
          if (_cursor.isNull(_cursorIndexOfEndTimeString)) {
            _tmpEndTimeString = null;
          } else {
            _tmpEndTimeString = _cursor.getString(_cursorIndexOfEndTimeString);
          }
          _item.setEndTimeString(_tmpEndTimeString);
          final Long _tmpEndTimeLong;
          if (_cursor.isNull(_cursorIndexOfEndTimeLong)) {
            _tmpEndTimeLong = null;
          } else {
            _tmpEndTimeLong = _cursor.getLong(_cursorIndexOfEndTimeLong);
          }
          _item.setEndTimeLong(_tmpEndTimeLong);
          final String _tmpDay;
          if (_cursor.isNull(_cursorIndexOfDay)) {
            _tmpDay = null;
          } else {
            _tmpDay = _cursor.getString(_cursorIndexOfDay);
          }
          _item.setDay(_tmpDay);
          final String _tmpTemplateKey;
          if (_cursor.isNull(_cursorIndexOfTemplateKey)) {
            _tmpTemplateKey = null;
          } else {
            _tmpTemplateKey = _cursor.getString(_cursorIndexOfTemplateKey);
          }
          _item.setTemplateKey(_tmpTemplateKey);
          final String _tmpItems;
          if (_cursor.isNull(_cursorIndexOfItems)) {
            _tmpItems = null;
          } else {
            _tmpItems = _cursor.getString(_cursorIndexOfItems);
          }
          _item.setItems(_tmpItems);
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
          // Entities are appended in cursor order, one new object per row. No object is reused
          // between rows.
          _result.add(_item);
        }
        __db.setTransactionSuccessful();
        return _result;
      } finally {
        _cursor.close();
        // The pooled query is released after each call, unlike in the LiveData variant, because
        // nothing reads it after this method returns.
        _statement.release();
      }
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public PreppingThawingSchedule fetchPreppingThawingScheduleByKey(final String key) {
    final String _sql = "SELECT * FROM PreppingThawingSchedule where `key` = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (key == null) {
      _statement.bindNull(_argIndex);
    } else {
      // A null key binds NULL, which matches no row, so the method returns null.
      _statement.bindString(_argIndex, key);
    }
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
      try {
        final int _cursorIndexOfKey = CursorUtil.getColumnIndexOrThrow(_cursor, "key");
        final int _cursorIndexOfRevisionKey = CursorUtil.getColumnIndexOrThrow(_cursor, "revisionKey");
        final int _cursorIndexOfStartTimeLong = CursorUtil.getColumnIndexOrThrow(_cursor, "startTimeLong");
        final int _cursorIndexOfScheduledStartDate = CursorUtil.getColumnIndexOrThrow(_cursor, "scheduledStartDate");
        final int _cursorIndexOfEndTimeString = CursorUtil.getColumnIndexOrThrow(_cursor, "endTimeString");
        final int _cursorIndexOfEndTimeLong = CursorUtil.getColumnIndexOrThrow(_cursor, "endTimeLong");
        final int _cursorIndexOfDay = CursorUtil.getColumnIndexOrThrow(_cursor, "day");
        final int _cursorIndexOfTemplateKey = CursorUtil.getColumnIndexOrThrow(_cursor, "templateKey");
        final int _cursorIndexOfItems = CursorUtil.getColumnIndexOrThrow(_cursor, "items");
        final int _cursorIndexOfStoreNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "storeNumber");
        final int _cursorIndexOfCreatedDateLong = CursorUtil.getColumnIndexOrThrow(_cursor, "createdDateLong");
        final int _cursorIndexOfUpdatedDateLong = CursorUtil.getColumnIndexOrThrow(_cursor, "updatedDateLong");
        final int _cursorIndexOfSyncStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "syncStatus");
        final PreppingThawingSchedule _result;
        if(_cursor.moveToFirst()) {
          _result = new PreppingThawingSchedule();
          final String _tmpKey;
          if (_cursor.isNull(_cursorIndexOfKey)) {
            _tmpKey = null;
          } else {
            _tmpKey = _cursor.getString(_cursorIndexOfKey);
          }
          _result.key = _tmpKey;
          final String _tmpRevisionKey;
          if (_cursor.isNull(_cursorIndexOfRevisionKey)) {
            _tmpRevisionKey = null;
          } else {
            _tmpRevisionKey = _cursor.getString(_cursorIndexOfRevisionKey);
          }
          _result.setRevisionKey(_tmpRevisionKey);
          final Long _tmpStartTimeLong;
          if (_cursor.isNull(_cursorIndexOfStartTimeLong)) {
            _tmpStartTimeLong = null;
          } else {
            _tmpStartTimeLong = _cursor.getLong(_cursorIndexOfStartTimeLong);
          }
          _result.setStartTimeLong(_tmpStartTimeLong);
          final String _tmpScheduledStartDate;
          if (_cursor.isNull(_cursorIndexOfScheduledStartDate)) {
            _tmpScheduledStartDate = null;
          } else {
            _tmpScheduledStartDate = _cursor.getString(_cursorIndexOfScheduledStartDate);
          }
          _result.setScheduledStartDate(_tmpScheduledStartDate);
          final String _tmpEndTimeString;
          if (_cursor.isNull(_cursorIndexOfEndTimeString)) {
            _tmpEndTimeString = null;
          } else {
            _tmpEndTimeString = _cursor.getString(_cursorIndexOfEndTimeString);
          }
          _result.setEndTimeString(_tmpEndTimeString);
          final Long _tmpEndTimeLong;
          if (_cursor.isNull(_cursorIndexOfEndTimeLong)) {
            _tmpEndTimeLong = null;
          } else {
            _tmpEndTimeLong = _cursor.getLong(_cursorIndexOfEndTimeLong);
          }
          _result.setEndTimeLong(_tmpEndTimeLong);
          final String _tmpDay;
          if (_cursor.isNull(_cursorIndexOfDay)) {
            _tmpDay = null;
          } else {
            _tmpDay = _cursor.getString(_cursorIndexOfDay);
          }
          _result.setDay(_tmpDay);
          final String _tmpTemplateKey;
          if (_cursor.isNull(_cursorIndexOfTemplateKey)) {
            _tmpTemplateKey = null;
          } else {
            _tmpTemplateKey = _cursor.getString(_cursorIndexOfTemplateKey);
          }
          _result.setTemplateKey(_tmpTemplateKey);
          final String _tmpItems;
          if (_cursor.isNull(_cursorIndexOfItems)) {
            _tmpItems = null;
          } else {
            _tmpItems = _cursor.getString(_cursorIndexOfItems);
          }
          _result.setItems(_tmpItems);
          final String _tmpStoreNumber;
          if (_cursor.isNull(_cursorIndexOfStoreNumber)) {
            _tmpStoreNumber = null;
          } else {
            _tmpStoreNumber = _cursor.getString(_cursorIndexOfStoreNumber);
          }
          _result.setStoreNumber(_tmpStoreNumber);
          final Long _tmpCreatedDateLong;
          if (_cursor.isNull(_cursorIndexOfCreatedDateLong)) {
            _tmpCreatedDateLong = null;
          } else {
            _tmpCreatedDateLong = _cursor.getLong(_cursorIndexOfCreatedDateLong);
          }
          _result.setCreatedDateLong(_tmpCreatedDateLong);
          final Long _tmpUpdatedDateLong;
          if (_cursor.isNull(_cursorIndexOfUpdatedDateLong)) {
            _tmpUpdatedDateLong = null;
          } else {
            _tmpUpdatedDateLong = _cursor.getLong(_cursorIndexOfUpdatedDateLong);
          }
          _result.setUpdatedDateLong(_tmpUpdatedDateLong);
          final Integer _tmpSyncStatus;
          if (_cursor.isNull(_cursorIndexOfSyncStatus)) {
            _tmpSyncStatus = null;
          } else {
            _tmpSyncStatus = _cursor.getInt(_cursorIndexOfSyncStatus);
          }
          _result.setSyncStatus(_tmpSyncStatus);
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
  public List<PreppingThawingSchedule> fetchPreppingThawingSchedulesByKeys(
      final List<String> keys) {
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT * FROM PreppingThawingSchedule where `key` IN (");
    final int _inputSize = keys.size();
    // An empty list produces IN (), which SQLite evaluates as false, so the query returns an empty
    // list instead of failing.
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    // The argument count is just the list size. The 0 term means no fixed arguments come before
    // the list.
    final int _argCount = 0 + _inputSize;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    // Iteration follows list order, so position n receives the nth key. A null element binds NULL,
    // which matches nothing.
    for (String _item : keys) {
      if (_item == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindString(_argIndex, _item);
      }
      // The index advances after every element, null ones included, so each placeholder gets
      // exactly one value.
      _argIndex ++;
    }
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
      try {
        final int _cursorIndexOfKey = CursorUtil.getColumnIndexOrThrow(_cursor, "key");
        final int _cursorIndexOfRevisionKey = CursorUtil.getColumnIndexOrThrow(_cursor, "revisionKey");
        final int _cursorIndexOfStartTimeLong = CursorUtil.getColumnIndexOrThrow(_cursor, "startTimeLong");
        final int _cursorIndexOfScheduledStartDate = CursorUtil.getColumnIndexOrThrow(_cursor, "scheduledStartDate");
        final int _cursorIndexOfEndTimeString = CursorUtil.getColumnIndexOrThrow(_cursor, "endTimeString");
        final int _cursorIndexOfEndTimeLong = CursorUtil.getColumnIndexOrThrow(_cursor, "endTimeLong");
        final int _cursorIndexOfDay = CursorUtil.getColumnIndexOrThrow(_cursor, "day");
        final int _cursorIndexOfTemplateKey = CursorUtil.getColumnIndexOrThrow(_cursor, "templateKey");
        final int _cursorIndexOfItems = CursorUtil.getColumnIndexOrThrow(_cursor, "items");
        final int _cursorIndexOfStoreNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "storeNumber");
        final int _cursorIndexOfCreatedDateLong = CursorUtil.getColumnIndexOrThrow(_cursor, "createdDateLong");
        final int _cursorIndexOfUpdatedDateLong = CursorUtil.getColumnIndexOrThrow(_cursor, "updatedDateLong");
        final int _cursorIndexOfSyncStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "syncStatus");
        // The result order follows the cursor, not the order of the keys passed in, and keys with
        // no row simply contribute nothing.
        final List<PreppingThawingSchedule> _result = new ArrayList<PreppingThawingSchedule>(_cursor.getCount());
        while(_cursor.moveToNext()) {
          final PreppingThawingSchedule _item_1;
          _item_1 = new PreppingThawingSchedule();
          final String _tmpKey;
          if (_cursor.isNull(_cursorIndexOfKey)) {
            _tmpKey = null;
          } else {
            _tmpKey = _cursor.getString(_cursorIndexOfKey);
          }
          _item_1.key = _tmpKey;
          final String _tmpRevisionKey;
          if (_cursor.isNull(_cursorIndexOfRevisionKey)) {
            _tmpRevisionKey = null;
          } else {
            _tmpRevisionKey = _cursor.getString(_cursorIndexOfRevisionKey);
          }
          _item_1.setRevisionKey(_tmpRevisionKey);
          final Long _tmpStartTimeLong;
          if (_cursor.isNull(_cursorIndexOfStartTimeLong)) {
            _tmpStartTimeLong = null;
          } else {
            _tmpStartTimeLong = _cursor.getLong(_cursorIndexOfStartTimeLong);
          }
          _item_1.setStartTimeLong(_tmpStartTimeLong);
          final String _tmpScheduledStartDate;
          if (_cursor.isNull(_cursorIndexOfScheduledStartDate)) {
            _tmpScheduledStartDate = null;
          } else {
            _tmpScheduledStartDate = _cursor.getString(_cursorIndexOfScheduledStartDate);
          }
          _item_1.setScheduledStartDate(_tmpScheduledStartDate);
          final String _tmpEndTimeString;
          if (_cursor.isNull(_cursorIndexOfEndTimeString)) {
            _tmpEndTimeString = null;
          } else {
            _tmpEndTimeString = _cursor.getString(_cursorIndexOfEndTimeString);
          }
          _item_1.setEndTimeString(_tmpEndTimeString);
          final Long _tmpEndTimeLong;
          if (_cursor.isNull(_cursorIndexOfEndTimeLong)) {
            _tmpEndTimeLong = null;
          } else {
            _tmpEndTimeLong = _cursor.getLong(_cursorIndexOfEndTimeLong);
          }
          _item_1.setEndTimeLong(_tmpEndTimeLong);
          final String _tmpDay;
          if (_cursor.isNull(_cursorIndexOfDay)) {
            _tmpDay = null;
          } else {
            _tmpDay = _cursor.getString(_cursorIndexOfDay);
          }
          _item_1.setDay(_tmpDay);
          final String _tmpTemplateKey;
          if (_cursor.isNull(_cursorIndexOfTemplateKey)) {
            _tmpTemplateKey = null;
          } else {
            _tmpTemplateKey = _cursor.getString(_cursorIndexOfTemplateKey);
          }
          _item_1.setTemplateKey(_tmpTemplateKey);
          final String _tmpItems;
          if (_cursor.isNull(_cursorIndexOfItems)) {
            _tmpItems = null;
          } else {
            _tmpItems = _cursor.getString(_cursorIndexOfItems);
          }
          _item_1.setItems(_tmpItems);
          final String _tmpStoreNumber;
          if (_cursor.isNull(_cursorIndexOfStoreNumber)) {
            _tmpStoreNumber = null;
          } else {
            _tmpStoreNumber = _cursor.getString(_cursorIndexOfStoreNumber);
          }
          _item_1.setStoreNumber(_tmpStoreNumber);
          final Long _tmpCreatedDateLong;
          if (_cursor.isNull(_cursorIndexOfCreatedDateLong)) {
            _tmpCreatedDateLong = null;
          } else {
            _tmpCreatedDateLong = _cursor.getLong(_cursorIndexOfCreatedDateLong);
          }
          _item_1.setCreatedDateLong(_tmpCreatedDateLong);
          final Long _tmpUpdatedDateLong;
          if (_cursor.isNull(_cursorIndexOfUpdatedDateLong)) {
            _tmpUpdatedDateLong = null;
          } else {
            _tmpUpdatedDateLong = _cursor.getLong(_cursorIndexOfUpdatedDateLong);
          }
          _item_1.setUpdatedDateLong(_tmpUpdatedDateLong);
          final Integer _tmpSyncStatus;
          if (_cursor.isNull(_cursorIndexOfSyncStatus)) {
            _tmpSyncStatus = null;
          } else {
            _tmpSyncStatus = _cursor.getInt(_cursorIndexOfSyncStatus);
          }
          _item_1.setSyncStatus(_tmpSyncStatus);
          _result.add(_item_1);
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
  public List<PreppingThawingSchedule> getStartedPreppingThawingSchedules(final String revisionKey,
      final String storeNumber) {
    // Under SQL's !=, a row whose revisionKey is NULL is never selected. A null revisionKey
    // argument excludes every row and yields an empty list.
    final String _sql = "SELECT * FROM PreppingThawingSchedule where storeNumber = ? AND revisionKey != ? AND startTimeLong is not null";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    // A null storeNumber matches no row, which also yields an empty list.
    if (storeNumber == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, storeNumber);
    }
    _argIndex = 2;
    if (revisionKey == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, revisionKey);
    }
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
      try {
        final int _cursorIndexOfKey = CursorUtil.getColumnIndexOrThrow(_cursor, "key");
        final int _cursorIndexOfRevisionKey = CursorUtil.getColumnIndexOrThrow(_cursor, "revisionKey");
        final int _cursorIndexOfStartTimeLong = CursorUtil.getColumnIndexOrThrow(_cursor, "startTimeLong");
        final int _cursorIndexOfScheduledStartDate = CursorUtil.getColumnIndexOrThrow(_cursor, "scheduledStartDate");
        final int _cursorIndexOfEndTimeString = CursorUtil.getColumnIndexOrThrow(_cursor, "endTimeString");
        final int _cursorIndexOfEndTimeLong = CursorUtil.getColumnIndexOrThrow(_cursor, "endTimeLong");
        final int _cursorIndexOfDay = CursorUtil.getColumnIndexOrThrow(_cursor, "day");
        final int _cursorIndexOfTemplateKey = CursorUtil.getColumnIndexOrThrow(_cursor, "templateKey");
        final int _cursorIndexOfItems = CursorUtil.getColumnIndexOrThrow(_cursor, "items");
        final int _cursorIndexOfStoreNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "storeNumber");
        final int _cursorIndexOfCreatedDateLong = CursorUtil.getColumnIndexOrThrow(_cursor, "createdDateLong");
        final int _cursorIndexOfUpdatedDateLong = CursorUtil.getColumnIndexOrThrow(_cursor, "updatedDateLong");
        final int _cursorIndexOfSyncStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "syncStatus");
        final List<PreppingThawingSchedule> _result = new ArrayList<PreppingThawingSchedule>(_cursor.getCount());
        // Every returned entity has a non-null start time, because the WHERE clause filters out
        // NULL startTimeLong values.
        while(_cursor.moveToNext()) {
          final PreppingThawingSchedule _item;
          _item = new PreppingThawingSchedule();
          final String _tmpKey;
          if (_cursor.isNull(_cursorIndexOfKey)) {
            _tmpKey = null;
          } else {
            _tmpKey = _cursor.getString(_cursorIndexOfKey);
          }
          _item.key = _tmpKey;
          final String _tmpRevisionKey;
          if (_cursor.isNull(_cursorIndexOfRevisionKey)) {
            _tmpRevisionKey = null;
          } else {
            _tmpRevisionKey = _cursor.getString(_cursorIndexOfRevisionKey);
          }
          _item.setRevisionKey(_tmpRevisionKey);
          final Long _tmpStartTimeLong;
          if (_cursor.isNull(_cursorIndexOfStartTimeLong)) {
            _tmpStartTimeLong = null;
          } else {
            _tmpStartTimeLong = _cursor.getLong(_cursorIndexOfStartTimeLong);
          }
          _item.setStartTimeLong(_tmpStartTimeLong);
          final String _tmpScheduledStartDate;
          if (_cursor.isNull(_cursorIndexOfScheduledStartDate)) {
            _tmpScheduledStartDate = null;
          } else {
            _tmpScheduledStartDate = _cursor.getString(_cursorIndexOfScheduledStartDate);
          }
          _item.setScheduledStartDate(_tmpScheduledStartDate);
          final String _tmpEndTimeString;
          if (_cursor.isNull(_cursorIndexOfEndTimeString)) {
            _tmpEndTimeString = null;
          } else {
            _tmpEndTimeString = _cursor.getString(_cursorIndexOfEndTimeString);
          }
          _item.setEndTimeString(_tmpEndTimeString);
          final Long _tmpEndTimeLong;
          if (_cursor.isNull(_cursorIndexOfEndTimeLong)) {
            _tmpEndTimeLong = null;
          } else {
            _tmpEndTimeLong = _cursor.getLong(_cursorIndexOfEndTimeLong);
          }
          _item.setEndTimeLong(_tmpEndTimeLong);
          final String _tmpDay;
          if (_cursor.isNull(_cursorIndexOfDay)) {
            _tmpDay = null;
          } else {
            _tmpDay = _cursor.getString(_cursorIndexOfDay);
          }
          _item.setDay(_tmpDay);
          final String _tmpTemplateKey;
          if (_cursor.isNull(_cursorIndexOfTemplateKey)) {
            _tmpTemplateKey = null;
          } else {
            _tmpTemplateKey = _cursor.getString(_cursorIndexOfTemplateKey);
          }
          _item.setTemplateKey(_tmpTemplateKey);
          final String _tmpItems;
          if (_cursor.isNull(_cursorIndexOfItems)) {
            _tmpItems = null;
          } else {
            _tmpItems = _cursor.getString(_cursorIndexOfItems);
          }
          _item.setItems(_tmpItems);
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
  public List<String> getSchedulesBeforeDate(final String date) {
    // Selecting one column makes the cursor's only column, index 0, the key. That is why the loop
    // reads position 0 directly instead of looking it up by name.
    final String _sql = "SELECT `key` FROM PreppingThawingSchedule WHERE `scheduledStartDate` < ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (date == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, date);
    }
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
      try {
        // The list is sized from the row count so it never grows during the loop.
        final List<String> _result = new ArrayList<String>(_cursor.getCount());
        while(_cursor.moveToNext()) {
          final String _item;
          // A row with a NULL key adds a null element rather than being skipped.
          if (_cursor.isNull(0)) {
            _item = null;
          } else {
            _item = _cursor.getString(0);
          }
          _result.add(_item);
        }
        __db.setTransactionSuccessful();
        // The returned keys can be passed straight to deleteSchedulesByKeys or
        // fetchPreppingThawingSchedulesByKeys, which both take a list of keys.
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
  public int deleteSchedulesByKeys(final List<String> keys) {
    __db.assertNotSuspendingTransaction();
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("DELETE FROM PreppingThawingSchedule WHERE `key` IN(");
    // The list must not be null, since its size is read here to size the placeholders.
    final int _inputSize = keys.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final SupportSQLiteStatement _stmt = __db.compileStatement(_sql);
    int _argIndex = 1;
    // Keys are bound in list order. A null element binds NULL, which deletes nothing.
    for (String _item : keys) {
      if (_item == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, _item);
      }
      _argIndex ++;
    }
    // Only the execution runs inside the transaction. Compiling and binding happen before it
    // opens.
    __db.beginTransaction();
    try {
      // executeUpdateDelete returns the number of rows removed. If it throws, the transaction is
      // never marked successful and the delete rolls back.
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Returns an empty list because every column binds directly as a string or a long and reads back
   * as String, Long or Integer, so no type converters are needed.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
