/*
 * Stores and reads the link rows between an extra and a group tag in the `NomeExtraGroupTagAssoc`
 * table, keyed by `extraId` and `groupTagId`, with a nullable `isRemoved` flag. The constructor
 * builds four statement adapters on the shared `RoomDatabase`, and each public method runs one of
 * them, or the read query, inside its own transaction. A method that throws before
 * `setTransactionSuccessful` leaves `endTransaction` to roll back everything it wrote. `isRemoved`
 * is stored as a nullable integer and turned back into a `Boolean` by hand, so no type converters
 * are needed.
 */
package com.bridabex.goops.database.kiosk.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.bridabex.goops.database.kiosk.NomeExtraGroupTagAssoc;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class NomeExtraGroupTagAssocDao_Impl extends NomeExtraGroupTagAssocDao {
  // Shared by every adapter and method; each call brackets its work in
  // `beginTransaction`/`endTransaction` on this database.
  private final RoomDatabase __db;

  // Uses INSERT OR REPLACE and backs both `insertAll` and the single-object `insert`.
  private final EntityInsertionAdapter<NomeExtraGroupTagAssoc> __insertionAdapterOfNomeExtraGroupTagAssoc;

  // Uses INSERT OR ABORT and backs only the varargs `insert`, so a key conflict there fails
  // instead of overwriting.
  private final EntityInsertionAdapter<NomeExtraGroupTagAssoc> __insertionAdapterOfNomeExtraGroupTagAssoc_1;

  // Matches rows by both key columns; `isRemoved` plays no part in which row is deleted.
  private final EntityDeletionOrUpdateAdapter<NomeExtraGroupTagAssoc> __deletionAdapterOfNomeExtraGroupTagAssoc;

  private final EntityDeletionOrUpdateAdapter<NomeExtraGroupTagAssoc> __updateAdapterOfNomeExtraGroupTagAssoc;

  public NomeExtraGroupTagAssocDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfNomeExtraGroupTagAssoc = new EntityInsertionAdapter<NomeExtraGroupTagAssoc>(__db) {
      @Override
      public String createQuery() {
        // With REPLACE, a new row that conflicts with an existing one on a unique or primary key
        // removes the old row and writes the new one.
        return "INSERT OR REPLACE INTO `NomeExtraGroupTagAssoc` (`extraId`,`groupTagId`,`isRemoved`) VALUES (?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, NomeExtraGroupTagAssoc value) {
        if (value.getExtraId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getExtraId());
        }
        if (value.getGroupTagId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getGroupTagId());
        }
        // Maps the `Boolean` flag to SQL: true binds 1, false binds 0, null binds NULL, so three
        // states survive the round trip.
        final Integer _tmp;
        if (value.isRemoved() == null) {
          _tmp = null;
        } else {
          _tmp = value.isRemoved() ? 1 : 0;
        }
        if (_tmp == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindLong(3, _tmp);
        }
      }
    };
    this.__insertionAdapterOfNomeExtraGroupTagAssoc_1 = new EntityInsertionAdapter<NomeExtraGroupTagAssoc>(__db) {
      @Override
      public String createQuery() {
        // With ABORT, a conflicting row makes the statement fail, and the calling method never
        // reaches `setTransactionSuccessful`.
        return "INSERT OR ABORT INTO `NomeExtraGroupTagAssoc` (`extraId`,`groupTagId`,`isRemoved`) VALUES (?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, NomeExtraGroupTagAssoc value) {
        if (value.getExtraId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getExtraId());
        }
        if (value.getGroupTagId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getGroupTagId());
        }
        final Integer _tmp;
        if (value.isRemoved() == null) {
          _tmp = null;
        } else {
          _tmp = value.isRemoved() ? 1 : 0;
        }
        if (_tmp == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindLong(3, _tmp);
        }
      }
    };
    this.__deletionAdapterOfNomeExtraGroupTagAssoc = new EntityDeletionOrUpdateAdapter<NomeExtraGroupTagAssoc>(__db) {
      @Override
      public String createQuery() {
        // A null id binds NULL, and `= NULL` never matches in SQL, so deleting an object with a
        // null key removes no row.
        return "DELETE FROM `NomeExtraGroupTagAssoc` WHERE `extraId` = ? AND `groupTagId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, NomeExtraGroupTagAssoc value) {
        if (value.getExtraId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getExtraId());
        }
        if (value.getGroupTagId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getGroupTagId());
        }
      }
    };
    this.__updateAdapterOfNomeExtraGroupTagAssoc = new EntityDeletionOrUpdateAdapter<NomeExtraGroupTagAssoc>(__db) {
      @Override
      public String createQuery() {
        // The key columns appear both in SET and in WHERE, bound from the same getters, so an
        // update can only change `isRemoved`, never move a row to a new key.
        return "UPDATE OR ABORT `NomeExtraGroupTagAssoc` SET `extraId` = ?,`groupTagId` = ?,`isRemoved` = ? WHERE `extraId` = ? AND `groupTagId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, NomeExtraGroupTagAssoc value) {
        if (value.getExtraId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getExtraId());
        }
        if (value.getGroupTagId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getGroupTagId());
        }
        final Integer _tmp;
        if (value.isRemoved() == null) {
          _tmp = null;
        } else {
          _tmp = value.isRemoved() ? 1 : 0;
        }
        if (_tmp == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindLong(3, _tmp);
        }
        // Slots 4 and 5 repeat the key for the WHERE clause; the order must match the placeholders
        // in the query.
        if (value.getExtraId() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getExtraId());
        }
        if (value.getGroupTagId() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getGroupTagId());
        }
      }
    };
  }

  @Override
  public void insertAll(final List<? extends NomeExtraGroupTagAssoc> obj) {
    // Fails fast if called from inside a suspending transaction, where a blocking transaction here
    // is not allowed.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // An empty list writes nothing, but the transaction still opens and commits.
      __insertionAdapterOfNomeExtraGroupTagAssoc.insert(obj);
      __db.setTransactionSuccessful();
    } finally {
      // Runs even on an exception; without the success mark every row already written in this call
      // is rolled back.
      __db.endTransaction();
    }
  }

  @Override
  public void insert(final NomeExtraGroupTagAssoc obj) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfNomeExtraGroupTagAssoc.insert(obj);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insert(final NomeExtraGroupTagAssoc... obj) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Because this adapter aborts on conflict, one duplicate among the arguments undoes the
      // whole batch, unlike `insertAll`.
      __insertionAdapterOfNomeExtraGroupTagAssoc_1.insert(obj);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final NomeExtraGroupTagAssoc obj) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The count of deleted rows that `handle` returns is dropped, so callers cannot tell whether
      // a row matched.
      __deletionAdapterOfNomeExtraGroupTagAssoc.handle(obj);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final NomeExtraGroupTagAssoc obj) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // An object whose key matches no row updates nothing and raises no error.
      __updateAdapterOfNomeExtraGroupTagAssoc.handle(obj);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<NomeExtraGroupTagAssoc> findAll() {
    final String _sql = "SELECT * FROM NomeExtraGroupTagAssoc";
    // Takes a pooled statement with zero bind arguments; it must be released, which the inner
    // `finally` does.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Passing false reads from the database cursor directly, without copying it into memory
      // first.
      final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
      try {
        // Throws if the result set lacks a column, so a schema that drifts from this entity fails
        // here.
        final int _cursorIndexOfExtraId = CursorUtil.getColumnIndexOrThrow(_cursor, "extraId");
        final int _cursorIndexOfGroupTagId = CursorUtil.getColumnIndexOrThrow(_cursor, "groupTagId");
        final int _cursorIndexOfIsRemoved = CursorUtil.getColumnIndexOrThrow(_cursor, "isRemoved");
        // Presized to the row count; an empty table yields an empty list, never null.
        final List<NomeExtraGroupTagAssoc> _result = new ArrayList<NomeExtraGroupTagAssoc>(_cursor.getCount());
        while(_cursor.moveToNext()) {
          final NomeExtraGroupTagAssoc _item;
          final String _tmpExtraId;
          if (_cursor.isNull(_cursorIndexOfExtraId)) {
            _tmpExtraId = null;
          } else {
            _tmpExtraId = _cursor.getString(_cursorIndexOfExtraId);
          }
          final String _tmpGroupTagId;
          if (_cursor.isNull(_cursorIndexOfGroupTagId)) {
            _tmpGroupTagId = null;
          } else {
            _tmpGroupTagId = _cursor.getString(_cursorIndexOfGroupTagId);
          }
          // Only the two ids go through the constructor; `isRemoved` is set afterwards through
          // `setRemoved`.
          _item = new NomeExtraGroupTagAssoc(_tmpExtraId,_tmpGroupTagId);
          final Integer _tmp;
          if (_cursor.isNull(_cursorIndexOfIsRemoved)) {
            _tmp = null;
          } else {
            _tmp = _cursor.getInt(_cursorIndexOfIsRemoved);
          }
          final Boolean _tmpIsRemoved;
          if (_tmp == null) {
            _tmpIsRemoved = null;
          } else {
            // Any nonzero value reads as true, so a stored 2 becomes true and a stored 0 becomes
            // false.
            _tmpIsRemoved = _tmp != 0;
          }
          _item.setRemoved(_tmpIsRemoved);
          _result.add(_item);
        }
        // The transaction only reads, but it is still marked successful so `endTransaction`
        // commits rather than rolls back.
        __db.setTransactionSuccessful();
        return _result;
      } finally {
        // Closes the cursor and returns the pooled statement before the outer `finally` ends the
        // transaction.
        _cursor.close();
        _statement.release();
      }
    } finally {
      __db.endTransaction();
    }
  }

  // Empty because the only non-string column, `isRemoved`, is converted inline.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
