/*
 * Stores, removes and looks up InventoryTimeSchedule rows in a Room SQLite database by key. The
 * constructor prepares statement adapters on the shared RoomDatabase. Each write uses one of them
 * inside a begin, setTransactionSuccessful, end transaction, so a failed write rolls back. The
 * suspending methods pass their work to CoroutinesRoom.execute and resume the Continuation when it
 * is done, while insert runs on the calling thread. The lookup binds the key into a pooled query,
 * rebuilds an entity from the first matching row field by field, and returns null when nothing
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

import com.bridabex.inventory.persistence.database.entity.InventoryTimeScheduleEntity;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.coroutines.Continuation;
import kotlin.Unit;

@SuppressWarnings({"unchecked", "deprecation"})
public final class InventoryTimeScheduleDao_Impl extends InventoryTimeScheduleDao {
  private final RoomDatabase __db;

  // Adapter used by both insert paths. With INSERT OR REPLACE, a new row that clashes with an
  // existing row on a unique or primary-key constraint makes SQLite delete the old row first, so
  // saving the same schedule twice replaces it instead of failing.
  private final EntityInsertionAdapter<InventoryTimeScheduleEntity> __insertionAdapterOfInventoryTimeScheduleEntity;

  private final EntityInsertionAdapter<InventoryTimeScheduleEntity> __insertionAdapterOfInventoryTimeScheduleEntity_1;

  // Adapter used by deleteSuspending. It matches rows on key alone, so the other fields of the
  // passed entity have no effect on which row is removed.
  private final EntityDeletionOrUpdateAdapter<InventoryTimeScheduleEntity> __deletionAdapterOfInventoryTimeScheduleEntity;

  private final EntityDeletionOrUpdateAdapter<InventoryTimeScheduleEntity> __updateAdapterOfInventoryTimeScheduleEntity;

  public InventoryTimeScheduleDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfInventoryTimeScheduleEntity = new EntityInsertionAdapter<InventoryTimeScheduleEntity>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `InventoryTimeSchedule` (`key`,`repetitionType`,`dailyRepetitionMask`,`daysOfWeek`,`notifyMinutesBeforeEnd`,`cutOff`,`notifyBeforeStart`,`notifyBeforeEnd`) VALUES (?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, InventoryTimeScheduleEntity value) {
        // Placeholder positions follow the column list in the SQL, so key is 1 and notifyBeforeEnd
        // is 8. A null key is bound as SQL NULL rather than skipped, so the later positions never
        // shift.
        if (value.getKey() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getKey());
        }
        stmt.bindLong(2, value.getRepetitionType());
        stmt.bindLong(3, value.getDailyRepetitionMask());
        if (value.getDaysOfWeek() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getDaysOfWeek());
        }
        // notifyMinutesBeforeEnd is a nullable Integer, so null is stored as NULL. A value such as
        // 15 is unboxed and widened to the long 15 by bindLong.
        if (value.getNotifyMinutesBeforeEnd() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindLong(5, value.getNotifyMinutesBeforeEnd());
        }
        stmt.bindLong(6, value.getCutOff());
        // SQLite has no boolean type, so true is stored as 1 and false as 0. The read path turns
        // any non-zero value back into true.
        final int _tmp;
        _tmp = value.getNotifyBeforeStart() ? 1 : 0;
        stmt.bindLong(7, _tmp);
        final int _tmp_1;
        _tmp_1 = value.getNotifyBeforeEnd() ? 1 : 0;
        stmt.bindLong(8, _tmp_1);
      }
    };
    this.__insertionAdapterOfInventoryTimeScheduleEntity_1 = new EntityInsertionAdapter<InventoryTimeScheduleEntity>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR ABORT INTO `InventoryTimeSchedule` (`key`,`repetitionType`,`dailyRepetitionMask`,`daysOfWeek`,`notifyMinutesBeforeEnd`,`cutOff`,`notifyBeforeStart`,`notifyBeforeEnd`) VALUES (?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, InventoryTimeScheduleEntity value) {
        if (value.getKey() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getKey());
        }
        stmt.bindLong(2, value.getRepetitionType());
        stmt.bindLong(3, value.getDailyRepetitionMask());
        if (value.getDaysOfWeek() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getDaysOfWeek());
        }
        if (value.getNotifyMinutesBeforeEnd() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindLong(5, value.getNotifyMinutesBeforeEnd());
        }
        stmt.bindLong(6, value.getCutOff());
        final int _tmp;
        _tmp = value.getNotifyBeforeStart() ? 1 : 0;
        stmt.bindLong(7, _tmp);
        final int _tmp_1;
        _tmp_1 = value.getNotifyBeforeEnd() ? 1 : 0;
        stmt.bindLong(8, _tmp_1);
      }
    };
    this.__deletionAdapterOfInventoryTimeScheduleEntity = new EntityDeletionOrUpdateAdapter<InventoryTimeScheduleEntity>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `InventoryTimeSchedule` WHERE `key` = ?";
      }

      // Only the key is bound for deletion. If no row has that key, nothing is removed and no
      // error is raised.
      @Override
      public void bind(SupportSQLiteStatement stmt, InventoryTimeScheduleEntity value) {
        if (value.getKey() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getKey());
        }
      }
    };
    this.__updateAdapterOfInventoryTimeScheduleEntity = new EntityDeletionOrUpdateAdapter<InventoryTimeScheduleEntity>(__db) {
      @Override
      public String createQuery() {
        return "UPDATE OR ABORT `InventoryTimeSchedule` SET `key` = ?,`repetitionType` = ?,`dailyRepetitionMask` = ?,`daysOfWeek` = ?,`notifyMinutesBeforeEnd` = ?,`cutOff` = ?,`notifyBeforeStart` = ?,`notifyBeforeEnd` = ? WHERE `key` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, InventoryTimeScheduleEntity value) {
        if (value.getKey() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getKey());
        }
        stmt.bindLong(2, value.getRepetitionType());
        stmt.bindLong(3, value.getDailyRepetitionMask());
        if (value.getDaysOfWeek() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getDaysOfWeek());
        }
        if (value.getNotifyMinutesBeforeEnd() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindLong(5, value.getNotifyMinutesBeforeEnd());
        }
        stmt.bindLong(6, value.getCutOff());
        final int _tmp;
        _tmp = value.getNotifyBeforeStart() ? 1 : 0;
        stmt.bindLong(7, _tmp);
        final int _tmp_1;
        _tmp_1 = value.getNotifyBeforeEnd() ? 1 : 0;
        stmt.bindLong(8, _tmp_1);
        if (value.getKey() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getKey());
        }
      }
    };
  }

  // Passes the insert to CoroutinesRoom.execute with the in-transaction flag set, so the callable
  // runs on Room's transaction executor. The returned Object is either the finished Unit or
  // Kotlin's suspended marker.
  @Override
  public Object insertSuspending(final InventoryTimeScheduleEntity obj, final Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        // setTransactionSuccessful is reached only if insert did not throw. When it throws,
        // endTransaction in the finally block rolls the row back, and the exception reaches the
        // waiting coroutine.
        __db.beginTransaction();
        try {
          __insertionAdapterOfInventoryTimeScheduleEntity.insert(obj);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, continuation);
  }

  // Uses the same transaction pattern as insertSuspending, but runs the key-matched delete
  // adapter.
  @Override
  public Object deleteSuspending(final InventoryTimeScheduleEntity obj, final Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          __deletionAdapterOfInventoryTimeScheduleEntity.handle(obj);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, continuation);
  }

  // Blocking counterpart of insertSuspending that uses the same REPLACE adapter on the caller's
  // thread.
  @Override
  public void insert(final InventoryTimeScheduleEntity entity) {
    // Room throws here when this is called inside a transaction opened by a coroutine, which keeps
    // blocking and suspending transactions apart.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfInventoryTimeScheduleEntity.insert(entity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public Object getInventoryTimeSchedule(final String key,
      final Continuation<? super InventoryTimeScheduleEntity> continuation) {
    // A null key is bound as SQL NULL, and key = NULL is never true in SQL. A null key therefore
    // yields null, even if a stored row has a NULL key.
    final String _sql = "SELECT * FROM `InventoryTimeSchedule` WHERE `key`=?";
    // The statement is taken from Room's pool with room for one argument. It is handed back by
    // release in the finally block below, after the cursor is done.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (key == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, key);
    }
    // The signal lets Room cancel the running query when the calling coroutine is cancelled. The
    // false flag marks this as a plain read outside a transaction.
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<InventoryTimeScheduleEntity>() {
      @Override
      public InventoryTimeScheduleEntity call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, _cancellationSignal);
        try {
          // Columns are looked up by name, so the mapping does not depend on the order of SELECT
          // *. A missing column throws instead of reading the wrong field.
          final int _cursorIndexOfKey = CursorUtil.getColumnIndexOrThrow(_cursor, "key");
          final int _cursorIndexOfRepetitionType = CursorUtil.getColumnIndexOrThrow(_cursor, "repetitionType");
          final int _cursorIndexOfDailyRepetitionMask = CursorUtil.getColumnIndexOrThrow(_cursor, "dailyRepetitionMask");
          final int _cursorIndexOfDaysOfWeek = CursorUtil.getColumnIndexOrThrow(_cursor, "daysOfWeek");
          final int _cursorIndexOfNotifyMinutesBeforeEnd = CursorUtil.getColumnIndexOrThrow(_cursor, "notifyMinutesBeforeEnd");
          final int _cursorIndexOfCutOff = CursorUtil.getColumnIndexOrThrow(_cursor, "cutOff");
          final int _cursorIndexOfNotifyBeforeStart = CursorUtil.getColumnIndexOrThrow(_cursor, "notifyBeforeStart");
          final int _cursorIndexOfNotifyBeforeEnd = CursorUtil.getColumnIndexOrThrow(_cursor, "notifyBeforeEnd");
          final InventoryTimeScheduleEntity _result;
          // Only the first row is read, and an empty result gives null.
          if (_cursor.moveToFirst()) {
            final String _tmpKey;
            if (_cursor.isNull(_cursorIndexOfKey)) {
              _tmpKey = null;
            } else {
              _tmpKey = _cursor.getString(_cursorIndexOfKey);
            }
            final int _tmpRepetitionType;
            _tmpRepetitionType = _cursor.getInt(_cursorIndexOfRepetitionType);
            final int _tmpDailyRepetitionMask;
            _tmpDailyRepetitionMask = _cursor.getInt(_cursorIndexOfDailyRepetitionMask);
            final String _tmpDaysOfWeek;
            if (_cursor.isNull(_cursorIndexOfDaysOfWeek)) {
              _tmpDaysOfWeek = null;
            } else {
              _tmpDaysOfWeek = _cursor.getString(_cursorIndexOfDaysOfWeek);
            }
            // notifyMinutesBeforeEnd keeps NULL as null. The other numeric columns use getInt
            // directly, matching the primitive parameters the constructor takes.
            final Integer _tmpNotifyMinutesBeforeEnd;
            if (_cursor.isNull(_cursorIndexOfNotifyMinutesBeforeEnd)) {
              _tmpNotifyMinutesBeforeEnd = null;
            } else {
              _tmpNotifyMinutesBeforeEnd = _cursor.getInt(_cursorIndexOfNotifyMinutesBeforeEnd);
            }
            final int _tmpCutOff;
            _tmpCutOff = _cursor.getInt(_cursorIndexOfCutOff);
            // Any non-zero stored value reads as true: 1 or 5 both give true, and 0 gives false.
            final boolean _tmpNotifyBeforeStart;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfNotifyBeforeStart);
            _tmpNotifyBeforeStart = _tmp != 0;
            final boolean _tmpNotifyBeforeEnd;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfNotifyBeforeEnd);
            _tmpNotifyBeforeEnd = _tmp_1 != 0;
            // Arguments follow the constructor order: key, repetitionType, dailyRepetitionMask,
            // daysOfWeek, notifyMinutesBeforeEnd, cutOff, notifyBeforeStart, notifyBeforeEnd.
            _result = new InventoryTimeScheduleEntity(_tmpKey,_tmpRepetitionType,_tmpDailyRepetitionMask,_tmpDaysOfWeek,_tmpNotifyMinutesBeforeEnd,_tmpCutOff,_tmpNotifyBeforeStart,_tmpNotifyBeforeEnd);
          } else {
            _result = null;
          }
          return _result;
        } finally {
          // The cursor is closed before the pooled statement is released. Both happen in finally,
          // so they are freed even when mapping throws.
          _cursor.close();
          _statement.release();
        }
      }
    }, continuation);
  }

  // No type converters are needed, because every column maps to a String, int, Integer or boolean
  // that the code converts itself.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
