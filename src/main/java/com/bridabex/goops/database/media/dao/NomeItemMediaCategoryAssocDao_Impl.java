/*
 * Stores and reads NomeItemMediaCategoryAssoc rows in a Room SQLite table, implementing the DAO's
 * insert, update, delete, wipe and list operations. The constructor builds one adapter per write
 * statement, each pairing SQL text with a bind routine that maps the entity's three string keys
 * and boolean flag to positional parameters. Each write method runs its adapter or shared
 * statement inside a transaction on the same `__db`, and `findAll` maps a cursor back into
 * entities. The boolean flag is kept in the table as an integer 1 or 0.
 */
package com.bridabex.goops.database.media.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.bridabex.goops.database.media.NomeItemMediaCategoryAssoc;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class NomeItemMediaCategoryAssocDao_Impl extends NomeItemMediaCategoryAssocDao {
  // Database that every adapter, statement and query in this class runs against; all transactions
  // begin and end on it.
  private final RoomDatabase __db;

  // Insert adapter using REPLACE, so a row whose key collides with an existing one overwrites it
  // instead of failing; `insertAll` and the single-object `insert` use it.
  private final EntityInsertionAdapter<NomeItemMediaCategoryAssoc> __insertionAdapterOfNomeItemMediaCategoryAssoc;

  // Insert adapter using ABORT, so a key collision raises an error instead of overwriting; only
  // the varargs `insert` uses it.
  private final EntityInsertionAdapter<NomeItemMediaCategoryAssoc> __insertionAdapterOfNomeItemMediaCategoryAssoc_1;

  // Deletes the row whose three id columns equal the given object's ids.
  private final EntityDeletionOrUpdateAdapter<NomeItemMediaCategoryAssoc> __deletionAdapterOfNomeItemMediaCategoryAssoc;

  // Rewrites all four columns of the row found by the object's three ids.
  private final EntityDeletionOrUpdateAdapter<NomeItemMediaCategoryAssoc> __updateAdapterOfNomeItemMediaCategoryAssoc;

  // Reusable statement that empties the table; acquired and released around each `nukeTable` call.
  private final SharedSQLiteStatement __preparedStmtOfNukeTable;

  public NomeItemMediaCategoryAssocDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfNomeItemMediaCategoryAssoc = new EntityInsertionAdapter<NomeItemMediaCategoryAssoc>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `NomeItemMediaCategoryAssoc` (`mediaCategoryId`,`itemId`,`variantParentId`,`isRemoved`) VALUES (?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, NomeItemMediaCategoryAssoc value) {
        if (value.getMediaCategoryId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getMediaCategoryId());
        }
        if (value.getItemId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getItemId());
        }
        if (value.getVariantParentId() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getVariantParentId());
        }
        final int _tmp;
        _tmp = value.isRemoved() ? 1 : 0;
        stmt.bindLong(4, _tmp);
      }
    };
    this.__insertionAdapterOfNomeItemMediaCategoryAssoc_1 = new EntityInsertionAdapter<NomeItemMediaCategoryAssoc>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR ABORT INTO `NomeItemMediaCategoryAssoc` (`mediaCategoryId`,`itemId`,`variantParentId`,`isRemoved`) VALUES (?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, NomeItemMediaCategoryAssoc value) {
        if (value.getMediaCategoryId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getMediaCategoryId());
        }
        if (value.getItemId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getItemId());
        }
        if (value.getVariantParentId() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getVariantParentId());
        }
        final int _tmp;
        _tmp = value.isRemoved() ? 1 : 0;
        stmt.bindLong(4, _tmp);
      }
    };
    this.__deletionAdapterOfNomeItemMediaCategoryAssoc = new EntityDeletionOrUpdateAdapter<NomeItemMediaCategoryAssoc>(__db) {
      @Override
      public String createQuery() {
        // A key bound as NULL matches no row here, because `= NULL` is never true in SQLite, so an
        // object with a null id deletes nothing.
        return "DELETE FROM `NomeItemMediaCategoryAssoc` WHERE `mediaCategoryId` = ? AND `itemId` = ? AND `variantParentId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, NomeItemMediaCategoryAssoc value) {
        if (value.getMediaCategoryId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getMediaCategoryId());
        }
        if (value.getItemId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getItemId());
        }
        if (value.getVariantParentId() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getVariantParentId());
        }
      }
    };
    this.__updateAdapterOfNomeItemMediaCategoryAssoc = new EntityDeletionOrUpdateAdapter<NomeItemMediaCategoryAssoc>(__db) {
      @Override
      public String createQuery() {
        // Parameters 1 to 4 are the new values and 5 to 7 the WHERE keys, read from the same
        // getters, so a matching row keeps its ids and in effect only `isRemoved` changes.
        return "UPDATE OR ABORT `NomeItemMediaCategoryAssoc` SET `mediaCategoryId` = ?,`itemId` = ?,`variantParentId` = ?,`isRemoved` = ? WHERE `mediaCategoryId` = ? AND `itemId` = ? AND `variantParentId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, NomeItemMediaCategoryAssoc value) {
        if (value.getMediaCategoryId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getMediaCategoryId());
        }
        if (value.getItemId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getItemId());
        }
        if (value.getVariantParentId() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getVariantParentId());
        }
        final int _tmp;
        _tmp = value.isRemoved() ? 1 : 0;
        stmt.bindLong(4, _tmp);
        // The WHERE keys are bound a second time from the same object; an id that is null here
        // matches no row, so nothing is updated.
        if (value.getMediaCategoryId() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getMediaCategoryId());
        }
        if (value.getItemId() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getItemId());
        }
        if (value.getVariantParentId() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getVariantParentId());
        }
      }
    };
    this.__preparedStmtOfNukeTable = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM NomeItemMediaCategoryAssoc";
        return _query;
      }
    };
  }

  @Override
  public void insertAll(final List<? extends NomeItemMediaCategoryAssoc> obj) {
    // The check runs before the transaction opens, so a misplaced call fails before touching the
    // database.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // All rows go through one transaction, so a failure part way leaves none of this batch
      // committed.
      __insertionAdapterOfNomeItemMediaCategoryAssoc.insert(obj);
      __db.setTransactionSuccessful();
    } finally {
      // If an exception skipped `setTransactionSuccessful`, ending the transaction here rolls the
      // batch back.
      __db.endTransaction();
    }
  }

  @Override
  public void insert(final NomeItemMediaCategoryAssoc obj) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfNomeItemMediaCategoryAssoc.insert(obj);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insert(final NomeItemMediaCategoryAssoc... obj) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Unlike the other two insert methods this one uses the ABORT adapter: inserting a row whose
      // key already exists throws instead of replacing.
      __insertionAdapterOfNomeItemMediaCategoryAssoc_1.insert(obj);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final NomeItemMediaCategoryAssoc obj) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // `handle` binds and runs the DELETE for this one object; a row with no match is left as is
      // and no error is raised.
      __deletionAdapterOfNomeItemMediaCategoryAssoc.handle(obj);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final NomeItemMediaCategoryAssoc obj) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // A missing row is not an error; the UPDATE simply changes nothing.
      __updateAdapterOfNomeItemMediaCategoryAssoc.handle(obj);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void nukeTable() {
    __db.assertNotSuspendingTransaction();
    // The statement is acquired before the transaction and released in the finally block after it
    // ends, so it goes back for reuse even when the delete throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfNukeTable.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfNukeTable.release(_stmt);
    }
  }

  @Override
  public List<NomeItemMediaCategoryAssoc> findAll() {
    final String _sql = "SELECT * FROM NomeItemMediaCategoryAssoc";
    // The query has no `?` parameters, hence a bind count of 0.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column positions are looked up once by name before the loop; a missing column throws
      // instead of reading the wrong field.
      final int _cursorIndexOfMediaCategoryId = CursorUtil.getColumnIndexOrThrow(_cursor, "mediaCategoryId");
      final int _cursorIndexOfItemId = CursorUtil.getColumnIndexOrThrow(_cursor, "itemId");
      final int _cursorIndexOfVariantParentId = CursorUtil.getColumnIndexOrThrow(_cursor, "variantParentId");
      final int _cursorIndexOfIsRemoved = CursorUtil.getColumnIndexOrThrow(_cursor, "isRemoved");
      // The list is sized to the cursor's row count up front, so an empty table yields an empty
      // list, never null.
      final List<NomeItemMediaCategoryAssoc> _result = new ArrayList<NomeItemMediaCategoryAssoc>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final NomeItemMediaCategoryAssoc _item;
        final String _tmpMediaCategoryId;
        // Null column values stay null in the entity rather than becoming empty strings.
        if (_cursor.isNull(_cursorIndexOfMediaCategoryId)) {
          _tmpMediaCategoryId = null;
        } else {
          _tmpMediaCategoryId = _cursor.getString(_cursorIndexOfMediaCategoryId);
        }
        final String _tmpItemId;
        if (_cursor.isNull(_cursorIndexOfItemId)) {
          _tmpItemId = null;
        } else {
          _tmpItemId = _cursor.getString(_cursorIndexOfItemId);
        }
        final String _tmpVariantParentId;
        if (_cursor.isNull(_cursorIndexOfVariantParentId)) {
          _tmpVariantParentId = null;
        } else {
          _tmpVariantParentId = _cursor.getString(_cursorIndexOfVariantParentId);
        }
        final boolean _tmpIsRemoved;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsRemoved);
        // Any nonzero stored value reads as true: 1 gives true, 0 gives false.
        _tmpIsRemoved = _tmp != 0;
        _item = new NomeItemMediaCategoryAssoc(_tmpMediaCategoryId,_tmpItemId,_tmpVariantParentId,_tmpIsRemoved);
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed and the query object released even when mapping throws, so neither is
      // left open.
      _cursor.close();
      _statement.release();
    }
  }

  // Returns an empty list because no column needs a type converter: the strings and the int-backed
  // boolean are all read and bound directly.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
