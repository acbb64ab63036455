/*
 * Stores, removes and looks up InventoryTimeScheduleTime rows in a Room SQLite database. Each row
 * holds a key and nullable second, minute, hour, day, dayOfWeek and month values. The constructor
 * prepares statement adapters on the shared RoomDatabase. Writes use one adapter inside a
 * transaction that commits only if the statement succeeds; they either suspend through
 * CoroutinesRoom.execute or, for insert, block on the caller's thread. The lookup binds the key
 * into a pooled query and rebuilds an entity from the first matching row, returning null when none
 * matches.
 */
package com.bridabex.inventory.persistence.database.dao;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.room.CoroutinesRoom;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.bridabex.inventory.persistence.database.entity.InventoryTimeScheduleTimeEntity;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.coroutines.Continuation;
import kotlin.Unit;

@SuppressWarnings({"unchecked", "deprecation"})
public final class InventoryTimeScheduleTimeDao_Impl extends InventoryTimeScheduleTimeDao {
  private final RoomDatabase __db;

  // INSERT OR REPLACE adapter used by both insert methods. A row that clashes with an existing one
  // on a unique or primary-key constraint replaces it instead of failing.
  private final EntityInsertionAdapter<InventoryTimeScheduleTimeEntity> __insertionAdapterOfInventoryTimeScheduleTimeEntity;

  private final EntityInsertionAdapter<InventoryTimeScheduleTimeEntity> __insertionAdapterOfInventoryTimeScheduleTimeEntity_1;

  // Delete adapter keyed only on key, so the time fields of the passed entity play no part in
  // which row is removed.
  private final EntityDeletionOrUpdateAdapter<InventoryTimeScheduleTimeEntity> __deletionAdapterOfInventoryTimeScheduleTimeEntity;

  private final EntityDeletionOrUpdateAdapter<InventoryTimeScheduleTimeEntity> __updateAdapterOfInventoryTimeScheduleTimeEntity;

  public InventoryTimeScheduleTimeDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfInventoryTimeScheduleTimeEntity = new EntityInsertionAdapter<InventoryTimeScheduleTimeEntity>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `InventoryTimeScheduleTime` (`key`,`minute`,`hour`,`dayOfWeek`,`day`,`month`,`second`) VALUES (?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, InventoryTimeScheduleTimeEntity value) {
        // Placeholder positions follow the column list in the SQL: key 1, minute 2, hour 3,
        // dayOfWeek 4, day 5, month 6, second 7. A null key is bound as NULL so the later
        // positions keep their places.
        if (value.getKey() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getKey());
        }
        // Every time field is a nullable Integer. Null is written as SQL NULL, so an unset month
        // stays distinct from a month of 0, while a value such as 30 is unboxed and widened to the
        // long 30.
        if (value.getMinute() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindLong(2, value.getMinute());
        }
        if (value.getHour() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindLong(3, value.getHour());
        }
        if (value.getDayOfWeek() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindLong(4, value.getDayOfWeek());
        }
        if (value.getDay() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindLong(5, value.getDay());
        }
        if (value.getMonth() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindLong(6, value.getMonth());
        }
        if (value.getSecond() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindLong(7, value.getSecond());
        }
      }
    };
    this.__insertionAdapterOfInventoryTimeScheduleTimeEntity_1 = new EntityInsertionAdapter<InventoryTimeScheduleTimeEntity>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR ABORT INTO `InventoryTimeScheduleTime` (`key`,`minute`,`hour`,`dayOfWeek`,`day`,`month`,`second`) VALUES (?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, InventoryTimeScheduleTimeEntity value) {
        if (value.getKey() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getKey());
        }
        if (value.getMinute() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindLong(2, value.getMinute());
        }
        if (value.getHour() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindLong(3, value.getHour());
        }
        if (value.getDayOfWeek() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindLong(4, value.getDayOfWeek());
        }
        if (value.getDay() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindLong(5, value.getDay());
        }
        if (value.getMonth() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindLong(6, value.getMonth());
        }
        if (value.getSecond() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindLong(7, value.getSecond());
        }
      }
    };
    this.__deletionAdapterOfInventoryTimeScheduleTimeEntity = new EntityDeletionOrUpdateAdapter<InventoryTimeScheduleTimeEntity>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `InventoryTimeScheduleTime` WHERE `key` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, InventoryTimeScheduleTimeEntity value) {
        // Only the key is bound for deletion. If no row has that key, nothing is removed and no
        // error is raised.
        if (value.getKey() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getKey());
        }
      }
    };
    this.__updateAdapterOfInventoryTimeScheduleTimeEntity = new EntityDeletionOrUpdateAdapter<InventoryTimeScheduleTimeEntity>(__db) {
      @Override
      public String createQuery() {
        return "UPDATE OR ABORT `InventoryTimeScheduleTime` SET `key` = ?,`minute` = ?,`hour` = ?,`dayOfWeek` = ?,`day` = ?,`month` = ?,`second` = ? WHERE `key` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, InventoryTimeScheduleTimeEntity value) {
        if (value.getKey() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getKey());
        }
        if (value.getMinute() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindLong(2, value.getMinute());
        }
        if (value.getHour() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindLong(3, value.getHour());
        }
        if (value.getDayOfWeek() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindLong(4, value.getDayOfWeek());
        }
        if (value.getDay() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindLong(5, value.getDay());
        }
        if (value.getMonth() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindLong(6, value.getMonth());
        }
        if (value.getSecond() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindLong(7, value.getSecond());
        }
        if (value.getKey() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getKey());
        }
      }
    };
  }

  // Runs the REPLACE insert through CoroutinesRoom.execute with the in-transaction flag set, so
  // the callable runs on Room's transaction executor. The coroutine resumes with Unit once the
  // transaction commits.
  @Override
  public Object insertSuspending(final InventoryTimeScheduleTimeEntity obj, final Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        // If the adapter throws, setTransactionSuccessful is skipped and endTransaction in the
        // finally block rolls back. The exception then passes to the waiting coroutine.
        __db.beginTransaction();
        try {
          __insertionAdapterOfInventoryTimeScheduleTimeEntity.insert(obj);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, continuation);
  }

  // Uses the same transaction shape as insertSuspending, but runs the key-matched delete adapter.
  @Override
  public Object deleteSuspending(final InventoryTimeScheduleTimeEntity obj, final Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          __deletionAdapterOfInventoryTimeScheduleTimeEntity.handle(obj);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, continuation);
  }

  // Blocking insert on the caller's thread, using the same REPLACE adapter and the same
  // commit-or-roll-back transaction.
  @Override
  public void insert(final InventoryTimeScheduleTimeEntity entity) {
    // Room throws here if this runs inside a transaction opened by a coroutine, which keeps the
    // blocking transaction separate from a suspending one.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfInventoryTimeScheduleTimeEntity.insert(entity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public Object getInventoryTimeScheduleTime(final String key,
      final Continuation<? super InventoryTimeScheduleTimeEntity> continuation) {
    // Binding a null key gives key = NULL, which SQL never treats as true. A null key therefore
    // returns null, even if a stored row has a NULL key.
    final String _sql = "SELECT * FROM `InventoryTimeScheduleTime` WHERE `key`=?";
    // Pooled statement with room for one argument. The finally block below releases it after the
    // cursor closes.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (key == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, key);
    }
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    // The false flag means the read runs outside a transaction, and the Callable's result is what
    // the continuation resumes with.
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<InventoryTimeScheduleTimeEntity>() {
      @Override
      public InventoryTimeScheduleTimeEntity call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Columns are looked up by name, so the mapping does not depend on the order of SELECT
          // *. A missing column throws rather than misreading a field.
          final int _cursorIndexOfKey = CursorUtil.getColumnIndexOrThrow(_cursor, "key");
          final int _cursorIndexOfMinute = CursorUtil.getColumnIndexOrThrow(_cursor, "minute");
          final int _cursorIndexOfHour = CursorUtil.getColumnIndexOrThrow(_cursor, "hour");
          final int _cursorIndexOfDayOfWeek = CursorUtil.getColumnIndexOrThrow(_cursor, "dayOfWeek");
          final int _cursorIndexOfDay = CursorUtil.getColumnIndexOrThrow(_cursor, "day");
          final int _cursorIndexOfMonth = CursorUtil.getColumnIndexOrThrow(_cursor, "month");
          final int _cursorIndexOfSecond = CursorUtil.getColumnIndexOrThrow(_cursor, "second");
          final InventoryTimeScheduleTimeEntity _result;
          // Only the first row is mapped, and an empty result gives null.
          if (_cursor.moveToFirst()) {
            final String _tmpKey;
            if (_cursor.isNull(_cursorIndexOfKey)) {
              _tmpKey = null;
            } else {
              _tmpKey = _cursor.getString(_cursorIndexOfKey);
            }
            // Each column is checked with isNull before getInt, because getInt has no way to
            // return NULL. A stored NULL minute becomes null, and a stored 9 becomes 9.
            final Integer _tmpMinute;
            if (_cursor.isNull(_cursorIndexOfMinute)) {
              _tmpMinute = null;
            } else {
              _tmpMinute = _cursor.getInt(_cursorIndexOfMinute);
            }
            final Integer _tmpHour;
            if (_cursor.isNull(_cursorIndexOfHour)) {
              _tmpHour = null;
            } else {
              _tmpHour = _cursor.getInt(_cursorIndexOfHour);
            }
            final Integer _tmpDayOfWeek;
            if (_cursor.isNull(_cursorIndexOfDayOfWeek)) {
              _tmpDayOfWeek = null;
            } else {
              _tmpDayOfWeek = _cursor.getInt(_cursorIndexOfDayOfWeek);
            }
            final Integer _tmpDay;
            if (_cursor.isNull(_cursorIndexOfDay)) {
              _tmpDay = null;
            } else {
              _tmpDay = _cursor.getInt(_cursorIndexOfDay);
            }
            final Integer _tmpMonth;
            if (_cursor.isNull(_cursorIndexOfMonth)) {
              _tmpMonth = null;
            } else {
              _tmpMonth = _cursor.getInt(_cursorIndexOfMonth);
            }
            final Integer _tmpSecond;
            if (_cursor.isNull(_cursorIndexOfSecond)) {
              _tmpSecond = null;
            } else {
              _tmpSecond = _cursor.getInt(_cursorIndexOfSecond);
            }
            // Arguments go in the constructor's order: key, minute, hour, dayOfWeek, day, month,
            // second. This is also the order of the insert column list.
            _result = new InventoryTimeScheduleTimeEntity(_tmpKey,_tmpMinute,_tmpHour,_tmpDayOfWeek,_tmpDay,_tmpMonth,_tmpSecond);
          } else {
            _result = null;
          }
          return _result;
        } finally {
          // Both calls run in finally, so the cursor and the pooled statement are freed even if
          // mapping throws.
          _cursor.close();
          _statement.release();
        }
      }
    }, continuation);
  }

  // No type converters are needed, because every column maps to a String or an Integer that the
  // code converts itself.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
