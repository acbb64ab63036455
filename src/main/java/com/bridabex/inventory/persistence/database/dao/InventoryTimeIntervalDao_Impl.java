/*
 * Room data access implementation for the InventoryTimeInterval table, whose rows hold three
 * string columns, with key as the match column for delete and update. The constructor builds
 * statement adapters that bind an entity's fields to positional placeholders, binding SQL NULL for
 * null fields. Suspending methods hand a Callable to CoroutinesRoom.execute, while insert runs on
 * the calling thread. Each write wraps its statement in a transaction that commits only if
 * setTransactionSuccessful is reached. The schedule query maps each cursor row back to a new
 * entity.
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

import com.bridabex.inventory.persistence.database.entity.InventoryTimeIntervalEntity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.coroutines.Continuation;
import kotlin.Unit;

@SuppressWarnings({"unchecked", "deprecation"})
public final class InventoryTimeIntervalDao_Impl extends InventoryTimeIntervalDao {
  // Shared by every adapter and method; it supplies transactions, statement compilation and query
  // execution.
  private final RoomDatabase __db;
  
  // With INSERT OR REPLACE, a row whose key already exists is replaced instead of raising a
  // conflict; both insert methods use this adapter.
  private final EntityInsertionAdapter<InventoryTimeIntervalEntity> __insertionAdapterOfInventoryTimeIntervalEntity;
  
  // Same binding as the REPLACE adapter but with OR ABORT, so a duplicate key fails the statement.
  private final EntityInsertionAdapter<InventoryTimeIntervalEntity> __insertionAdapterOfInventoryTimeIntervalEntity_1;
  
  private final EntityDeletionOrUpdateAdapter<InventoryTimeIntervalEntity> __deletionAdapterOfInventoryTimeIntervalEntity;
  
  private final EntityDeletionOrUpdateAdapter<InventoryTimeIntervalEntity> __updateAdapterOfInventoryTimeIntervalEntity;
  
  public InventoryTimeIntervalDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfInventoryTimeIntervalEntity = new EntityInsertionAdapter<InventoryTimeIntervalEntity>(__db) {
      public String createQuery() {
        return "INSERT OR REPLACE INTO `InventoryTimeInterval` (`key`,`deadlineTimeKey`,`timeScheduleKey`) VALUES (?,?,?)";
      }
      
      public void bind(SupportSQLiteStatement stmt, InventoryTimeIntervalEntity value) {
        if (value.getKey() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getKey());
        } 
        if (value.getDeadlineTimeKey() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getDeadlineTimeKey());
        } 
        if (value.getTimeScheduleKey() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getTimeScheduleKey());
        } 
      }
    };
    this.__insertionAdapterOfInventoryTimeIntervalEntity_1 = new EntityInsertionAdapter<InventoryTimeIntervalEntity>(__db) {
      public String createQuery() {
        return "INSERT OR ABORT INTO `InventoryTimeInterval` (`key`,`deadlineTimeKey`,`timeScheduleKey`) VALUES (?,?,?)";
      }
      
      public void bind(SupportSQLiteStatement stmt, InventoryTimeIntervalEntity value) {
        if (value.getKey() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getKey());
        } 
        if (value.getDeadlineTimeKey() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getDeadlineTimeKey());
        } 
        if (value.getTimeScheduleKey() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getTimeScheduleKey());
        } 
      }
    };
    // Deletes by key only; the entity's other fields are ignored, and a key that matches no row
    // deletes nothing.
    this.__deletionAdapterOfInventoryTimeIntervalEntity = new EntityDeletionOrUpdateAdapter<InventoryTimeIntervalEntity>(__db) {
      public String createQuery() {
        return "DELETE FROM `InventoryTimeInterval` WHERE `key` = ?";
      }
      
      public void bind(SupportSQLiteStatement stmt, InventoryTimeIntervalEntity value) {
        if (value.getKey() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getKey());
        } 
      }
    };
    this.__updateAdapterOfInventoryTimeIntervalEntity = new EntityDeletionOrUpdateAdapter<InventoryTimeIntervalEntity>(__db) {
      public String createQuery() {
        // Placeholder 4 is the WHERE key, so the row is found by the entity's own key and that
        // same value is written back to key.
        return "UPDATE OR ABORT `InventoryTimeInterval` SET `key` = ?,`deadlineTimeKey` = ?,`timeScheduleKey` = ? WHERE `key` = ?";
      }
      
      public void bind(SupportSQLiteStatement stmt, InventoryTimeIntervalEntity value) {
        if (value.getKey() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getKey());
        } 
        if (value.getDeadlineTimeKey() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getDeadlineTimeKey());
        } 
        if (value.getTimeScheduleKey() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getTimeScheduleKey());
        } 
        // The key is bound twice, at 1 and at 4; e.g. key "a" updates the row with key "a" and
        // leaves its key as "a".
        if (value.getKey() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getKey());
        } 
      }
    };
  }

  @Override
  public Object insertSuspending(final InventoryTimeIntervalEntity obj, final Continuation<? super Unit> continuation) {
    // true marks this as a transactional call; the returned Object is the suspension result handed
    // back to the Kotlin caller.
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          __insertionAdapterOfInventoryTimeIntervalEntity.insert(obj);
          // Without this call endTransaction rolls back, so an exception from insert leaves the
          // table unchanged.
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, continuation);
  }

  @Override
  public Object deleteSuspending(final InventoryTimeIntervalEntity obj, final Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          __deletionAdapterOfInventoryTimeIntervalEntity.handle(obj);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, continuation);
  }
  
  public void insert(final InventoryTimeIntervalEntity obj) {
    // Throws if the current thread is inside a suspending Room transaction, where this blocking
    // call is not allowed.
    this.__db.assertNotSuspendingTransaction();
    this.__db.beginTransaction();
    try {
      this.__insertionAdapterOfInventoryTimeIntervalEntity.insert(obj);
      this.__db.setTransactionSuccessful();
    } finally {
      this.__db.endTransaction();
    } 
  }
  
  public Object getInventoryTimeIntervalsForSchedule(final String timeScheduleKey, Continuation<? super List<InventoryTimeIntervalEntity>> continuation) {
    // The statement comes from a shared pool with one argument slot and must be released after
    // use, which the finally block below does.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM `InventoryTimeInterval` WHERE `timeScheduleKey`=?", 1);
    int _argIndex = 1;
    // A null schedule key binds NULL, and since = NULL is never true in SQL, the query then
    // returns an empty list.
    if (timeScheduleKey == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(1, timeScheduleKey);
    } 
    // Lets cancelling the calling coroutine cancel the running SQLite query.
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    // false means the query runs outside a transaction.
    return CoroutinesRoom.execute(this.__db, false, _cancellationSignal, new Callable<List<InventoryTimeIntervalEntity>>() {
          public List<InventoryTimeIntervalEntity> call() throws Exception {
            List<InventoryTimeIntervalEntity> _result;
            Cursor _cursor = DBUtil.query(InventoryTimeIntervalDao_Impl.this.__db, _statement, false, _cancellationSignal);
            try {
              // Column positions are looked up by name once, before the loop; a missing column
              // throws instead of reading the wrong one.
              int _cursorIndexOfKey = CursorUtil.getColumnIndexOrThrow(_cursor, "key");
              int _cursorIndexOfDeadlineTimeKey = CursorUtil.getColumnIndexOrThrow(_cursor, "deadlineTimeKey");
              int _cursorIndexOfTimeScheduleKey = CursorUtil.getColumnIndexOrThrow(_cursor, "timeScheduleKey");
              // Presized to the row count; zero rows give an empty list, not null.
              _result = new ArrayList<>(_cursor.getCount());
              while (_cursor.moveToNext()) {
                String _tmpKey;
                // Each column is checked for NULL before getString, so null columns reach the
                // entity as null fields.
                if (_cursor.isNull(_cursorIndexOfKey)) {
                  _tmpKey = null;
                } else {
                  _tmpKey = _cursor.getString(_cursorIndexOfKey);
                } 
                String _tmpDeadlineTimeKey;
                if (_cursor.isNull(_cursorIndexOfDeadlineTimeKey)) {
                  _tmpDeadlineTimeKey = null;
                } else {
                  _tmpDeadlineTimeKey = _cursor.getString(_cursorIndexOfDeadlineTimeKey);
                } 
                String _tmpTimeScheduleKey;
                if (_cursor.isNull(_cursorIndexOfTimeScheduleKey)) {
                  _tmpTimeScheduleKey = null;
                } else {
                  _tmpTimeScheduleKey = _cursor.getString(_cursorIndexOfTimeScheduleKey);
                } 
                InventoryTimeIntervalEntity _item = new InventoryTimeIntervalEntity(_tmpKey, _tmpDeadlineTimeKey, _tmpTimeScheduleKey);
                _result.add(_item);
              } 
            } finally {
              // The cursor is closed and the statement returned to the pool even if mapping
              // throws.
              _cursor.close();
              _statement.release();
            } 
            return _result;
          }
        }, continuation);
  }
  
  public static List<Class<?>> getRequiredConverters() {
    // The list is empty because every column maps to a plain string and no type converter is
    // involved.
    return Collections.emptyList();
  }
}
