/*
 * Stores and reads TimerAssignedItemAssoc rows in SQLite through Room. Each row links a timer key
 * to an item key, a variant parent id and a size key, plus a removed flag kept as 0 or 1. The
 * constructor builds the write statement adapters once against the given RoomDatabase, and the
 * write methods pass entities to them inside a transaction. The read methods bind arguments to a
 * pooled RoomSQLiteQuery, walk the cursor and rebuild entities column by column, turning SQL NULL
 * strings into Java null in both directions. Each data-access method except getRequiredConverters
 * first asserts it is not running inside a suspending transaction, and every statement or cursor
 * it takes is released in a finally block.
 */
package com.bridabex.goops.database.kiosk.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.bridabex.goops.database.kiosk.TimerAssignedItemAssoc;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class TimerAssignedItemAssocDao_Impl extends TimerAssignedItemAssocDao {
  // Database handle shared by all adapters and methods; it supplies transactions and runs the read
  // queries.
  private final RoomDatabase db;

  // Replace-on-conflict insert adapter, used by insertAll and by the single-entity insert.
  private final EntityInsertionAdapter<TimerAssignedItemAssoc> __insertionAdapterOfTimerAssignedItemAssoc;

  // Abort-on-conflict insert adapter, used only by the varargs insert, so the two insert overloads
  // treat an existing id differently.
  private final EntityInsertionAdapter<TimerAssignedItemAssoc> __insertionAdapterOfTimerAssignedItemAssoc_1;

  // Deletes by primary key only, so the other fields of the passed entity do not affect which row
  // goes.
  private final EntityDeletionOrUpdateAdapter<TimerAssignedItemAssoc> __deletionAdapterOfTimerAssignedItemAssoc;

  private final EntityDeletionOrUpdateAdapter<TimerAssignedItemAssoc> __updateAdapterOfTimerAssignedItemAssoc;

  // Reusable delete-by-id statement for deleteTimerAssignedItemAssoc; each call must acquire it
  // and release it again.
  private final SharedSQLiteStatement __preparedStmtOfDeleteTimerAssignedItemAssoc;

  public TimerAssignedItemAssocDao_Impl(RoomDatabase __db) {
    this.db = __db;
    this.__insertionAdapterOfTimerAssignedItemAssoc = new EntityInsertionAdapter<TimerAssignedItemAssoc>(__db) {
      @Override
      public String createQuery() {
        // With OR REPLACE, a row whose id already exists is replaced whole. Inserting id "a" twice
        // with different item keys leaves one row holding the second item key. The column order
        // here fixes bind positions 1 to 6 below.
        return "INSERT OR REPLACE INTO `TimerAssignedItemAssoc` (`id`,`timerKey`,`itemKey`,`variantParentId`,`sizeKey`,`isRemoved`) VALUES (?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, TimerAssignedItemAssoc value) {
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getId());
        }
        if (value.getTimerKey() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getTimerKey());
        }
        if (value.getItemKey() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getItemKey());
        }
        if (value.getVariantParentId() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getVariantParentId());
        }
        if (value.getSizeKey() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getSizeKey());
        }
        // SQLite has no boolean type, so the flag is written as 1 or 0. The readers map any
        // non-zero value back to true.
        final int _tmp;
        _tmp = value.isRemoved() ? 1 : 0;
        stmt.bindLong(6, _tmp);
      }
    };
    this.__insertionAdapterOfTimerAssignedItemAssoc_1 = new EntityInsertionAdapter<TimerAssignedItemAssoc>(__db) {
      @Override
      public String createQuery() {
        // With OR ABORT, an id that already exists raises a constraint error. Because the varargs
        // insert wraps the batch in a transaction, rows inserted earlier in the same call are then
        // rolled back as well.
        return "INSERT OR ABORT INTO `TimerAssignedItemAssoc` (`id`,`timerKey`,`itemKey`,`variantParentId`,`sizeKey`,`isRemoved`) VALUES (?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, TimerAssignedItemAssoc value) {
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getId());
        }
        if (value.getTimerKey() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getTimerKey());
        }
        if (value.getItemKey() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getItemKey());
        }
        if (value.getVariantParentId() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getVariantParentId());
        }
        if (value.getSizeKey() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getSizeKey());
        }
        final int _tmp;
        _tmp = value.isRemoved() ? 1 : 0;
        stmt.bindLong(6, _tmp);
      }
    };
    this.__deletionAdapterOfTimerAssignedItemAssoc = new EntityDeletionOrUpdateAdapter<TimerAssignedItemAssoc>(__db) {
      @Override
      public String createQuery() {
        // A null id binds NULL, and `id = NULL` is never true in SQL, so such an entity deletes
        // nothing.
        return "DELETE FROM `TimerAssignedItemAssoc` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, TimerAssignedItemAssoc value) {
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getId());
        }
      }
    };
    this.__updateAdapterOfTimerAssignedItemAssoc = new EntityDeletionOrUpdateAdapter<TimerAssignedItemAssoc>(__db) {
      @Override
      public String createQuery() {
        // The id is both set and matched. Parameter 7 binds the same id again for the WHERE
        // clause, so the key itself never changes. An entity with no stored row updates nothing
        // and raises no error.
        return "UPDATE OR ABORT `TimerAssignedItemAssoc` SET `id` = ?,`timerKey` = ?,`itemKey` = ?,`variantParentId` = ?,`sizeKey` = ?,`isRemoved` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, TimerAssignedItemAssoc value) {
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getId());
        }
        if (value.getTimerKey() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getTimerKey());
        }
        if (value.getItemKey() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getItemKey());
        }
        if (value.getVariantParentId() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getVariantParentId());
        }
        if (value.getSizeKey() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getSizeKey());
        }
        final int _tmp;
        _tmp = value.isRemoved() ? 1 : 0;
        stmt.bindLong(6, _tmp);
        // Seventh placeholder: the WHERE id, which is the same value bound at position 1.
        if (value.getId() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getId());
        }
      }
    };
    this.__preparedStmtOfDeleteTimerAssignedItemAssoc = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Same effect as delete(entity), but callers pass only the id string instead of building
        // an entity.
        final String _query = "DELETE FROM TimerAssignedItemAssoc WHERE `id` = ?";
        return _query;
      }
    };
  }

  @Override
  public void insertAll(final List<? extends TimerAssignedItemAssoc> entities) {
    // Rejects calls made from inside a suspending (coroutine) transaction, since this method
    // blocks and opens its own transaction.
    db.assertNotSuspendingTransaction();
    // The transaction makes the list all-or-nothing. setTransactionSuccessful is reached only if
    // every insert succeeds; otherwise endTransaction rolls the batch back.
    db.beginTransaction();
    try {
      // Uses the replace adapter, so if two entities in the list share an id, the later one in
      // iteration order is what remains.
      __insertionAdapterOfTimerAssignedItemAssoc.insert(entities);
      db.setTransactionSuccessful();
    } finally {
      db.endTransaction();
    }
  }

  @Override
  public void insert(final TimerAssignedItemAssoc entity) {
    db.assertNotSuspendingTransaction();
    db.beginTransaction();
    try {
      // Single-entity insert uses the replace adapter, while insert(entity...) uses the abort
      // adapter. So insert(x) on an existing id overwrites the row, but passing x through the
      // varargs overload fails instead.
      __insertionAdapterOfTimerAssignedItemAssoc.insert(entity);
      db.setTransactionSuccessful();
    } finally {
      db.endTransaction();
    }
  }

  @Override
  public void insert(final TimerAssignedItemAssoc... entities) {
    db.assertNotSuspendingTransaction();
    db.beginTransaction();
    try {
      // Abort adapter: a clash with an existing id makes insert throw before
      // setTransactionSuccessful, so the whole varargs batch is undone.
      __insertionAdapterOfTimerAssignedItemAssoc_1.insert(entities);
      db.setTransactionSuccessful();
    } finally {
      db.endTransaction();
    }
  }

  @Override
  public void delete(final TimerAssignedItemAssoc entity) {
    db.assertNotSuspendingTransaction();
    db.beginTransaction();
    try {
      // handle returns the number of rows affected, which this method discards. Callers cannot
      // tell whether a row was actually removed.
      __deletionAdapterOfTimerAssignedItemAssoc.handle(entity);
      db.setTransactionSuccessful();
    } finally {
      db.endTransaction();
    }
  }

  @Override
  public void update(final TimerAssignedItemAssoc entity) {
    db.assertNotSuspendingTransaction();
    db.beginTransaction();
    try {
      // The affected-row count is discarded here too, so updating an entity that was never stored
      // passes silently.
      __updateAdapterOfTimerAssignedItemAssoc.handle(entity);
      db.setTransactionSuccessful();
    } finally {
      db.endTransaction();
    }
  }

  @Override
  public void deleteTimerAssignedItemAssoc(final String id) {
    db.assertNotSuspendingTransaction();
    // The shared statement is bound before the transaction begins and released in the finally
    // block below. It is therefore returned to the pool even when execution throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteTimerAssignedItemAssoc.acquire();
    int _argIndex = 1;
    // A null id binds NULL, which matches no row under `=`, so the call completes having deleted
    // nothing.
    if (id == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, id);
    }
    db.beginTransaction();
    try {
      // executeUpdateDelete returns the count of deleted rows; it is ignored.
      _stmt.executeUpdateDelete();
      db.setTransactionSuccessful();
    } finally {
      db.endTransaction();
      __preparedStmtOfDeleteTimerAssignedItemAssoc.release(_stmt);
    }
  }

  @Override
  public List<TimerAssignedItemAssoc> findAll() {
    final String _sql = "SELECT * FROM TimerAssignedItemAssoc";
    // The query takes no arguments, so the pooled statement is acquired with zero bind slots.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    db.assertNotSuspendingTransaction();
    // This reader runs inside a transaction, unlike the single-row lookups below. It commits only
    // after the whole list is built; if mapping throws, the transaction ends without being marked
    // successful.
    db.beginTransaction();
    try {
      final Cursor _cursor = DBUtil.query(db, _statement, false, null);
      try {
        // Column positions are looked up once, before the loop. getColumnIndexOrThrow fails
        // immediately if the table lacks any expected column, rather than failing partway through
        // the rows.
        final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
        final int _cursorIndexOfTimerKey = CursorUtil.getColumnIndexOrThrow(_cursor, "timerKey");
        final int _cursorIndexOfItemKey = CursorUtil.getColumnIndexOrThrow(_cursor, "itemKey");
        final int _cursorIndexOfVariantParentId = CursorUtil.getColumnIndexOrThrow(_cursor, "variantParentId");
        final int _cursorIndexOfSizeKey = CursorUtil.getColumnIndexOrThrow(_cursor, "sizeKey");
        final int _cursorIndexOfIsRemoved = CursorUtil.getColumnIndexOrThrow(_cursor, "isRemoved");
        // The list is presized to the row count. An empty table yields an empty list, never null.
        final List<TimerAssignedItemAssoc> _result = new ArrayList<TimerAssignedItemAssoc>(_cursor.getCount());
        while(_cursor.moveToNext()) {
          final TimerAssignedItemAssoc _item;
          final String _tmpId;
          if (_cursor.isNull(_cursorIndexOfId)) {
            _tmpId = null;
          } else {
            _tmpId = _cursor.getString(_cursorIndexOfId);
          }
          final String _tmpTimerKey;
          if (_cursor.isNull(_cursorIndexOfTimerKey)) {
            _tmpTimerKey = null;
          } else {
            _tmpTimerKey = _cursor.getString(_cursorIndexOfTimerKey);
          }
          final String _tmpItemKey;
          if (_cursor.isNull(_cursorIndexOfItemKey)) {
            _tmpItemKey = null;
          } else {
            _tmpItemKey = _cursor.getString(_cursorIndexOfItemKey);
          }
          final String _tmpVariantParentId;
          if (_cursor.isNull(_cursorIndexOfVariantParentId)) {
            _tmpVariantParentId = null;
          } else {
            _tmpVariantParentId = _cursor.getString(_cursorIndexOfVariantParentId);
          }
          final String _tmpSizeKey;
          if (_cursor.isNull(_cursorIndexOfSizeKey)) {
            _tmpSizeKey = null;
          } else {
            _tmpSizeKey = _cursor.getString(_cursorIndexOfSizeKey);
          }
          final boolean _tmpIsRemoved;
          final int _tmp;
          _tmp = _cursor.getInt(_cursorIndexOfIsRemoved);
          // Any non-zero stored value means removed: 1 gives true, 0 gives false.
          _tmpIsRemoved = _tmp != 0;
          // Constructor argument order is id, timerKey, itemKey, variantParentId, sizeKey,
          // isRemoved, matching the column lookups above.
          _item = new TimerAssignedItemAssoc(_tmpId,_tmpTimerKey,_tmpItemKey,_tmpVariantParentId,_tmpSizeKey,_tmpIsRemoved);
          _result.add(_item);
        }
        db.setTransactionSuccessful();
        return _result;
      } finally {
        // The cursor is closed before the query object goes back to the pool, and both happen
        // before endTransaction in the outer finally.
        _cursor.close();
        _statement.release();
      }
    } finally {
      db.endTransaction();
    }
  }

  @Override
  public TimerAssignedItemAssoc getTimerAssignedItemAssocById(final String id) {
    // Looks up by primary key. Removed rows are not filtered out here, unlike the key-based
    // lookups below.
    final String _sql = "SELECT * FROM TimerAssignedItemAssoc WHERE `id` = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (id == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, id);
    }
    db.assertNotSuspendingTransaction();
    // Runs without a transaction; the only cleanup needed is closing the cursor and releasing the
    // statement in the finally block.
    final Cursor _cursor = DBUtil.query(db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfTimerKey = CursorUtil.getColumnIndexOrThrow(_cursor, "timerKey");
      final int _cursorIndexOfItemKey = CursorUtil.getColumnIndexOrThrow(_cursor, "itemKey");
      final int _cursorIndexOfVariantParentId = CursorUtil.getColumnIndexOrThrow(_cursor, "variantParentId");
      final int _cursorIndexOfSizeKey = CursorUtil.getColumnIndexOrThrow(_cursor, "sizeKey");
      final int _cursorIndexOfIsRemoved = CursorUtil.getColumnIndexOrThrow(_cursor, "isRemoved");
      final TimerAssignedItemAssoc _result;
      // moveToFirst is false when no row matches, and the method then returns null rather than
      // throwing.
      if(_cursor.moveToFirst()) {
        final String _tmpId;
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getString(_cursorIndexOfId);
        }
        final String _tmpTimerKey;
        if (_cursor.isNull(_cursorIndexOfTimerKey)) {
          _tmpTimerKey = null;
        } else {
          _tmpTimerKey = _cursor.getString(_cursorIndexOfTimerKey);
        }
        final String _tmpItemKey;
        if (_cursor.isNull(_cursorIndexOfItemKey)) {
          _tmpItemKey = null;
        } else {
          _tmpItemKey = _cursor.getString(_cursorIndexOfItemKey);
        }
        final String _tmpVariantParentId;
        if (_cursor.isNull(_cursorIndexOfVariantParentId)) {
          _tmpVariantParentId = null;
        } else {
          _tmpVariantParentId = _cursor.getString(_cursorIndexOfVariantParentId);
        }
        final String _tmpSizeKey;
        if (_cursor.isNull(_cursorIndexOfSizeKey)) {
          _tmpSizeKey = null;
        } else {
          _tmpSizeKey = _cursor.getString(_cursorIndexOfSizeKey);
        }
        final boolean _tmpIsRemoved;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsRemoved);
        _tmpIsRemoved = _tmp != 0;
        _result = new TimerAssignedItemAssoc(_tmpId,_tmpTimerKey,_tmpItemKey,_tmpVariantParentId,_tmpSizeKey,_tmpIsRemoved);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public TimerAssignedItemAssoc getTimerAssignedItemAssocByKeys(final String timerKey,
      final String itemKey, final String variantParentId) {
    // Only rows with isRemoved = 0 qualify, and LIMIT 1 returns at most one. With no ORDER BY,
    // which row comes back when several match is not fixed. Passing null for any key binds NULL,
    // and `= NULL` never matches, so the result is then null even if a stored row holds NULL in
    // that column.
    final String _sql = "SELECT * FROM TimerAssignedItemAssoc WHERE `timerKey` = ? AND `itemKey` = ? AND `variantParentId` = ? AND `isRemoved` = 0 LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    if (timerKey == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, timerKey);
    }
    // Bind positions follow the placeholders from left to right: 1 timerKey, 2 itemKey, 3
    // variantParentId.
    _argIndex = 2;
    if (itemKey == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, itemKey);
    }
    _argIndex = 3;
    if (variantParentId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, variantParentId);
    }
    db.assertNotSuspendingTransaction();
    // Read without a transaction; the cursor and the pooled statement are released in the finally
    // block below.
    final Cursor _cursor = DBUtil.query(db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfTimerKey = CursorUtil.getColumnIndexOrThrow(_cursor, "timerKey");
      final int _cursorIndexOfItemKey = CursorUtil.getColumnIndexOrThrow(_cursor, "itemKey");
      final int _cursorIndexOfVariantParentId = CursorUtil.getColumnIndexOrThrow(_cursor, "variantParentId");
      final int _cursorIndexOfSizeKey = CursorUtil.getColumnIndexOrThrow(_cursor, "sizeKey");
      final int _cursorIndexOfIsRemoved = CursorUtil.getColumnIndexOrThrow(_cursor, "isRemoved");
      final TimerAssignedItemAssoc _result;
      // No active match gives null. Otherwise only the first row is mapped, and LIMIT 1 means
      // there is at most one.
      if(_cursor.moveToFirst()) {
        final String _tmpId;
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getString(_cursorIndexOfId);
        }
        final String _tmpTimerKey;
        if (_cursor.isNull(_cursorIndexOfTimerKey)) {
          _tmpTimerKey = null;
        } else {
          _tmpTimerKey = _cursor.getString(_cursorIndexOfTimerKey);
        }
        final String _tmpItemKey;
        if (_cursor.isNull(_cursorIndexOfItemKey)) {
          _tmpItemKey = null;
        } else {
          _tmpItemKey = _cursor.getString(_cursorIndexOfItemKey);
        }
        final String _tmpVariantParentId;
        if (_cursor.isNull(_cursorIndexOfVariantParentId)) {
          _tmpVariantParentId = null;
        } else {
          _tmpVariantParentId = _cursor.getString(_cursorIndexOfVariantParentId);
        }
        final String _tmpSizeKey;
        if (_cursor.isNull(_cursorIndexOfSizeKey)) {
          _tmpSizeKey = null;
        } else {
          _tmpSizeKey = _cursor.getString(_cursorIndexOfSizeKey);
        }
        final boolean _tmpIsRemoved;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsRemoved);
        _tmpIsRemoved = _tmp != 0;
        _result = new TimerAssignedItemAssoc(_tmpId,_tmpTimerKey,_tmpItemKey,_tmpVariantParentId,_tmpSizeKey,_tmpIsRemoved);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public TimerAssignedItemAssoc getTimerItemAssocByTimer(final String timerKey) {
    // Returns one non-removed association for the timer. If a timer has several active rows, the
    // others are never seen through this method, and which one is returned is not fixed.
    final String _sql = "SELECT * FROM TimerAssignedItemAssoc WHERE `timerKey` = ? AND `isRemoved` = 0 LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null timerKey binds NULL, which matches nothing, so the lookup returns null.
    if (timerKey == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, timerKey);
    }
    db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfTimerKey = CursorUtil.getColumnIndexOrThrow(_cursor, "timerKey");
      final int _cursorIndexOfItemKey = CursorUtil.getColumnIndexOrThrow(_cursor, "itemKey");
      final int _cursorIndexOfVariantParentId = CursorUtil.getColumnIndexOrThrow(_cursor, "variantParentId");
      final int _cursorIndexOfSizeKey = CursorUtil.getColumnIndexOrThrow(_cursor, "sizeKey");
      final int _cursorIndexOfIsRemoved = CursorUtil.getColumnIndexOrThrow(_cursor, "isRemoved");
      final TimerAssignedItemAssoc _result;
      // An empty cursor leaves the result null, so callers must handle a timer with no active
      // association.
      if(_cursor.moveToFirst()) {
        final String _tmpId;
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getString(_cursorIndexOfId);
        }
        final String _tmpTimerKey;
        if (_cursor.isNull(_cursorIndexOfTimerKey)) {
          _tmpTimerKey = null;
        } else {
          _tmpTimerKey = _cursor.getString(_cursorIndexOfTimerKey);
        }
        final String _tmpItemKey;
        if (_cursor.isNull(_cursorIndexOfItemKey)) {
          _tmpItemKey = null;
        } else {
          _tmpItemKey = _cursor.getString(_cursorIndexOfItemKey);
        }
        final String _tmpVariantParentId;
        if (_cursor.isNull(_cursorIndexOfVariantParentId)) {
          _tmpVariantParentId = null;
        } else {
          _tmpVariantParentId = _cursor.getString(_cursorIndexOfVariantParentId);
        }
        final String _tmpSizeKey;
        if (_cursor.isNull(_cursorIndexOfSizeKey)) {
          _tmpSizeKey = null;
        } else {
          _tmpSizeKey = _cursor.getString(_cursorIndexOfSizeKey);
        }
        final boolean _tmpIsRemoved;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsRemoved);
        _tmpIsRemoved = _tmp != 0;
        _result = new TimerAssignedItemAssoc(_tmpId,_tmpTimerKey,_tmpItemKey,_tmpVariantParentId,_tmpSizeKey,_tmpIsRemoved);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Returns an empty list: every column is a string or the boolean flag, and the code converts all
  // of them directly without any type converter.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
