/*
 * Keeps the link rows between an ingredient and a group tag in `NomeIngredientGroupTagAssoc`,
 * keyed by `ingredientId` and `groupTagId` and carrying a nullable `isRemoved` flag. Four adapters
 * are built once in the constructor and reused for every call: two inserts that differ in conflict
 * handling, one delete and one update. Every write and the read in `findAll` open their own
 * transaction on the shared database and end it in `finally`, so a failure partway through rolls
 * back that call's writes. The flag crosses into SQL as 1, 0 or NULL and comes back as true, false
 * or null.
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

import com.bridabex.goops.database.kiosk.NomeIngredientGroupTagAssoc;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class NomeIngredientGroupTagAssocDao_Impl extends NomeIngredientGroupTagAssocDao {
  // The one database that every adapter and method shares; no method works outside a transaction
  // on it.
  private final RoomDatabase __db;

  // Used by `insertAll` and by the single-object `insert`; its REPLACE clause overwrites rows
  // whose key already exists.
  private final EntityInsertionAdapter<NomeIngredientGroupTagAssoc> __insertionAdapterOfNomeIngredientGroupTagAssoc;

  // Used only by the varargs `insert`; its ABORT clause makes a conflicting row fail the call.
  private final EntityInsertionAdapter<NomeIngredientGroupTagAssoc> __insertionAdapterOfNomeIngredientGroupTagAssoc_1;

  // Binds only the two key columns, so any `isRemoved` value on the passed object is ignored.
  private final EntityDeletionOrUpdateAdapter<NomeIngredientGroupTagAssoc> __deletionAdapterOfNomeIngredientGroupTagAssoc;

  // Rewrites a row found by its current `ingredientId` and `groupTagId`.
  private final EntityDeletionOrUpdateAdapter<NomeIngredientGroupTagAssoc> __updateAdapterOfNomeIngredientGroupTagAssoc;

  public NomeIngredientGroupTagAssocDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfNomeIngredientGroupTagAssoc = new EntityInsertionAdapter<NomeIngredientGroupTagAssoc>(__db) {
      @Override
      public String createQuery() {
        // A conflict on a unique or primary key makes SQLite drop the existing row and insert this
        // one, so saving the same pair twice leaves one row holding the later `isRemoved`.
        return "INSERT OR REPLACE INTO `NomeIngredientGroupTagAssoc` (`ingredientId`,`groupTagId`,`isRemoved`) VALUES (?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, NomeIngredientGroupTagAssoc value) {
        if (value.getIngredientId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getIngredientId());
        }
        if (value.getGroupTagId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getGroupTagId());
        }
        // Example: `isRemoved()` true binds 1, false binds 0, and null binds NULL rather than
        // defaulting to false.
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
    this.__insertionAdapterOfNomeIngredientGroupTagAssoc_1 = new EntityInsertionAdapter<NomeIngredientGroupTagAssoc>(__db) {
      @Override
      public String createQuery() {
        // Unlike the REPLACE query above, a duplicate key here raises a constraint error, which
        // propagates out of the varargs `insert`.
        return "INSERT OR ABORT INTO `NomeIngredientGroupTagAssoc` (`ingredientId`,`groupTagId`,`isRemoved`) VALUES (?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, NomeIngredientGroupTagAssoc value) {
        if (value.getIngredientId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getIngredientId());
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
    this.__deletionAdapterOfNomeIngredientGroupTagAssoc = new EntityDeletionOrUpdateAdapter<NomeIngredientGroupTagAssoc>(__db) {
      @Override
      public String createQuery() {
        // A null `ingredientId` or `groupTagId` binds NULL, which no row equals under `=`, so such
        // an object deletes nothing.
        return "DELETE FROM `NomeIngredientGroupTagAssoc` WHERE `ingredientId` = ? AND `groupTagId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, NomeIngredientGroupTagAssoc value) {
        if (value.getIngredientId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getIngredientId());
        }
        if (value.getGroupTagId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getGroupTagId());
        }
      }
    };
    this.__updateAdapterOfNomeIngredientGroupTagAssoc = new EntityDeletionOrUpdateAdapter<NomeIngredientGroupTagAssoc>(__db) {
      @Override
      public String createQuery() {
        // SET and WHERE take the same key values, so the key stays fixed and `isRemoved` is the
        // only column an update really changes.
        return "UPDATE OR ABORT `NomeIngredientGroupTagAssoc` SET `ingredientId` = ?,`groupTagId` = ?,`isRemoved` = ? WHERE `ingredientId` = ? AND `groupTagId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, NomeIngredientGroupTagAssoc value) {
        if (value.getIngredientId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getIngredientId());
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
        // Positions 4 and 5 feed the WHERE clause and must stay in step with the placeholder order
        // of the query.
        if (value.getIngredientId() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getIngredientId());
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
  public void insertAll(final List<? extends NomeIngredientGroupTagAssoc> obj) {
    // Guards against running this blocking transaction inside a suspending one.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Each element is bound and executed in turn inside this one transaction, so a failure on a
      // later element also undoes the earlier ones.
      __insertionAdapterOfNomeIngredientGroupTagAssoc.insert(obj);
      __db.setTransactionSuccessful();
    } finally {
      // If an exception skipped `setTransactionSuccessful`, ending here rolls the writes back.
      __db.endTransaction();
    }
  }

  @Override
  public void insert(final NomeIngredientGroupTagAssoc obj) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfNomeIngredientGroupTagAssoc.insert(obj);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insert(final NomeIngredientGroupTagAssoc... obj) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // A single conflicting argument aborts the statement, and the whole batch is discarded,
      // while `insertAll` would replace it.
      __insertionAdapterOfNomeIngredientGroupTagAssoc_1.insert(obj);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final NomeIngredientGroupTagAssoc obj) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The number of rows removed is not returned, so deleting a missing pair passes silently.
      __deletionAdapterOfNomeIngredientGroupTagAssoc.handle(obj);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final NomeIngredientGroupTagAssoc obj) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Nothing changes and no error is raised when no row has this object's key.
      __updateAdapterOfNomeIngredientGroupTagAssoc.handle(obj);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<NomeIngredientGroupTagAssoc> findAll() {
    final String _sql = "SELECT * FROM NomeIngredientGroupTagAssoc";
    // No placeholders in the query, so the pooled statement takes zero arguments and is released
    // in the inner `finally`.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // With false the rows come straight from the live cursor; no in-memory copy is made.
      final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
      try {
        // Column positions are looked up once before the loop; a missing column throws instead of
        // returning partial objects.
        final int _cursorIndexOfIngredientId = CursorUtil.getColumnIndexOrThrow(_cursor, "ingredientId");
        final int _cursorIndexOfGroupTagId = CursorUtil.getColumnIndexOrThrow(_cursor, "groupTagId");
        final int _cursorIndexOfIsRemoved = CursorUtil.getColumnIndexOrThrow(_cursor, "isRemoved");
        // Sized from the cursor's count; no rows gives an empty list.
        final List<NomeIngredientGroupTagAssoc> _result = new ArrayList<NomeIngredientGroupTagAssoc>(_cursor.getCount());
        while(_cursor.moveToNext()) {
          final NomeIngredientGroupTagAssoc _item;
          final String _tmpIngredientId;
          if (_cursor.isNull(_cursorIndexOfIngredientId)) {
            _tmpIngredientId = null;
          } else {
            _tmpIngredientId = _cursor.getString(_cursorIndexOfIngredientId);
          }
          final String _tmpGroupTagId;
          if (_cursor.isNull(_cursorIndexOfGroupTagId)) {
            _tmpGroupTagId = null;
          } else {
            _tmpGroupTagId = _cursor.getString(_cursorIndexOfGroupTagId);
          }
          // The constructor takes only the ids, so the flag has to be applied by the setter below.
          _item = new NomeIngredientGroupTagAssoc(_tmpIngredientId,_tmpGroupTagId);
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
            // Zero maps to false and any other integer to true, for example 1 or 5 both give true;
            // NULL stays null.
            _tmpIsRemoved = _tmp != 0;
          }
          _item.setRemoved(_tmpIsRemoved);
          _result.add(_item);
        }
        // Marked successful even though nothing was written, so ending the transaction commits
        // instead of rolling back.
        __db.setTransactionSuccessful();
        return _result;
      } finally {
        // The cursor is closed and the statement returned to its pool whether the loop finished or
        // threw.
        _cursor.close();
        _statement.release();
      }
    } finally {
      __db.endTransaction();
    }
  }

  // Returns an empty list, since the boolean mapping is written out by hand above.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
