/*
 * Stores and reads NomeMenuCategoryAssoc rows in Room, where a row is matched by its menuId and
 * categoryId pair. The constructor builds four statement adapters on the shared database: two
 * inserts that differ only in conflict policy, one delete and one update. Each adapter binds the
 * entity's fields to positional parameters. Each write method opens a transaction, runs one
 * adapter, marks it successful and ends it in finally, so an exception rolls the whole call back.
 * findAll walks a cursor over every row, rebuilds each entity, then closes the cursor and releases
 * the query.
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

import com.bridabex.goops.database.kiosk.NomeMenuCategoryAssoc;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class NomeMenuCategoryAssocDao_Impl extends NomeMenuCategoryAssocDao {
  private final RoomDatabase __db;

  // Used by insertAll and the single-item insert. With INSERT OR REPLACE, SQLite deletes any
  // existing row that breaks a uniqueness constraint and then writes the new one, so re-inserting
  // an association overwrites it instead of failing.
  private final EntityInsertionAdapter<NomeMenuCategoryAssoc> __insertionAdapterOfNomeMenuCategoryAssoc;

  // Used only by the varargs insert. With INSERT OR ABORT, a conflicting row throws. Because the
  // call runs in one transaction, rows written earlier in the same call are rolled back too.
  private final EntityInsertionAdapter<NomeMenuCategoryAssoc> __insertionAdapterOfNomeMenuCategoryAssoc_1;

  private final EntityDeletionOrUpdateAdapter<NomeMenuCategoryAssoc> __deletionAdapterOfNomeMenuCategoryAssoc;

  private final EntityDeletionOrUpdateAdapter<NomeMenuCategoryAssoc> __updateAdapterOfNomeMenuCategoryAssoc;

  public NomeMenuCategoryAssocDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfNomeMenuCategoryAssoc = new EntityInsertionAdapter<NomeMenuCategoryAssoc>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `NomeMenuCategoryAssoc` (`menuId`,`categoryId`,`order`,`isRemoved`) VALUES (?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, NomeMenuCategoryAssoc value) {
        // A null id is bound as SQL NULL rather than skipped, so the parameter positions stay
        // fixed at one to four.
        if (value.getMenuId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getMenuId());
        }
        if (value.getCategoryId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getCategoryId());
        }
        if (value.getOrder() == null) {
          stmt.bindNull(3);
        } else {
          // A null order stays NULL instead of becoming 0, so absence stays distinct from position
          // zero.
          stmt.bindLong(3, value.getOrder().intValue());
        }
        // The boolean is stored as an integer: true binds 1 and false binds 0. findAll reads any
        // nonzero value back as true.
        final int _tmp = value.isRemoved() ? 1 : 0;
        stmt.bindLong(4, _tmp);
      }
    };
    this.__insertionAdapterOfNomeMenuCategoryAssoc_1 = new EntityInsertionAdapter<NomeMenuCategoryAssoc>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR ABORT INTO `NomeMenuCategoryAssoc` (`menuId`,`categoryId`,`order`,`isRemoved`) VALUES (?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, NomeMenuCategoryAssoc value) {
        if (value.getMenuId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getMenuId());
        }
        if (value.getCategoryId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getCategoryId());
        }
        if (value.getOrder() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindLong(3, value.getOrder().intValue());
        }
        final int _tmp = value.isRemoved() ? 1 : 0;
        stmt.bindLong(4, _tmp);
      }
    };
    this.__deletionAdapterOfNomeMenuCategoryAssoc = new EntityDeletionOrUpdateAdapter<NomeMenuCategoryAssoc>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `NomeMenuCategoryAssoc` WHERE `menuId` = ? AND `categoryId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, NomeMenuCategoryAssoc value) {
        // SQL `= NULL` is never true, so an item with a null menuId or categoryId deletes no row.
        if (value.getMenuId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getMenuId());
        }
        if (value.getCategoryId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getCategoryId());
        }
      }
    };
    this.__updateAdapterOfNomeMenuCategoryAssoc = new EntityDeletionOrUpdateAdapter<NomeMenuCategoryAssoc>(__db) {
      @Override
      public String createQuery() {
        // The key columns are set to the same values that the WHERE clause matches, so this
        // statement changes only order and isRemoved. It cannot move a row to another key, and an
        // item whose key has no row changes nothing.
        return "UPDATE OR ABORT `NomeMenuCategoryAssoc` SET `menuId` = ?,`categoryId` = ?,`order` = ?,`isRemoved` = ? WHERE `menuId` = ? AND `categoryId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, NomeMenuCategoryAssoc value) {
        if (value.getMenuId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getMenuId());
        }
        if (value.getCategoryId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getCategoryId());
        }
        if (value.getOrder() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindLong(3, value.getOrder().intValue());
        }
        final int _tmp = value.isRemoved() ? 1 : 0;
        stmt.bindLong(4, _tmp);
        // Parameters five and six feed the WHERE clause and repeat the item's own key bound in
        // parameters one and two.
        if (value.getMenuId() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getMenuId());
        }
        if (value.getCategoryId() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getCategoryId());
        }
      }
    };
  }

  @Override
  public void insertAll(final List<? extends NomeMenuCategoryAssoc> items) {
    // Room's guard that this blocking call is not made inside a coroutine-based transaction. It
    // runs before beginTransaction so a misuse fails before any write.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The whole list is written inside the one transaction. An empty list writes nothing but
      // still commits.
      __insertionAdapterOfNomeMenuCategoryAssoc.insert(items);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insert(final NomeMenuCategoryAssoc item) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfNomeMenuCategoryAssoc.insert(item);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insert(final NomeMenuCategoryAssoc... items) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Unlike the other two inserts, this overload uses the ABORT adapter, so a duplicate key
      // throws here instead of replacing the row.
      __insertionAdapterOfNomeMenuCategoryAssoc_1.insert(items);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final NomeMenuCategoryAssoc item) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __deletionAdapterOfNomeMenuCategoryAssoc.handle(item);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final NomeMenuCategoryAssoc item) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __updateAdapterOfNomeMenuCategoryAssoc.handle(item);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<NomeMenuCategoryAssoc> findAll() {
    final String _sql = "SELECT * FROM NomeMenuCategoryAssoc";
    // The query is acquired with zero arguments because the SQL has no placeholders. The statement
    // comes from Room's pool and must be released, which the finally block does.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    // false asks for the cursor without copying it first, and null means the query has no
    // cancellation signal.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column positions are looked up by name once, before the loop. A missing column throws at
      // this point rather than mid-iteration.
      final int _cursorIndexOfMenuId = CursorUtil.getColumnIndexOrThrow(_cursor, "menuId");
      final int _cursorIndexOfCategoryId = CursorUtil.getColumnIndexOrThrow(_cursor, "categoryId");
      final int _cursorIndexOfOrder = CursorUtil.getColumnIndexOrThrow(_cursor, "order");
      final int _cursorIndexOfIsRemoved = CursorUtil.getColumnIndexOrThrow(_cursor, "isRemoved");
      // The list is presized to the cursor's row count, so adding rows never resizes it.
      final List<NomeMenuCategoryAssoc> _result = new ArrayList<NomeMenuCategoryAssoc>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final NomeMenuCategoryAssoc _item;
        final String _tmpMenuId;
        if (_cursor.isNull(_cursorIndexOfMenuId)) {
          _tmpMenuId = null;
        } else {
          _tmpMenuId = _cursor.getString(_cursorIndexOfMenuId);
        }
        final String _tmpCategoryId;
        if (_cursor.isNull(_cursorIndexOfCategoryId)) {
          _tmpCategoryId = null;
        } else {
          _tmpCategoryId = _cursor.getString(_cursorIndexOfCategoryId);
        }
        final Integer _tmpOrder;
        if (_cursor.isNull(_cursorIndexOfOrder)) {
          _tmpOrder = null;
        } else {
          _tmpOrder = _cursor.getInt(_cursorIndexOfOrder);
        }
        final boolean _tmpIsRemoved;
        final int _tmp;
        // isRemoved is read without a null check and turned into a boolean, so 1 gives true and 0
        // gives false.
        _tmp = _cursor.getInt(_cursorIndexOfIsRemoved);
        _tmpIsRemoved = _tmp != 0;
        _item = new NomeMenuCategoryAssoc(_tmpMenuId,_tmpCategoryId,_tmpOrder,_tmpIsRemoved);
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed before the pooled statement is released. This runs whether or not
      // reading threw.
      _cursor.close();
      _statement.release();
    }
  }

  // Returns an empty list because every column maps directly to String, Integer or boolean, so no
  // type converters are needed.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
