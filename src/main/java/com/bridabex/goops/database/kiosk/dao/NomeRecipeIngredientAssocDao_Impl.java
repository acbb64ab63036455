/*
 * Stores and reads recipe-to-ingredient association rows in the NomeRecipeIngredientAssoc table
 * through Room. The constructor builds four statement adapters on the shared RoomDatabase. Each
 * adapter pairs a SQL string with a bind routine that maps the entity's nullable getters onto
 * numbered placeholders. Each write method checks it is not inside a suspending transaction and
 * opens a transaction. It then runs one adapter and marks success before the finally block ends
 * the transaction, so a thrown exception rolls the write back. findAll maps every row of a plain
 * SELECT back into an entity, then closes the cursor and releases the pooled query.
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

import com.bridabex.goops.database.kiosk.NomeRecipeIngredientAssoc;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class NomeRecipeIngredientAssocDao_Impl extends NomeRecipeIngredientAssocDao {
  // The database that all adapters and queries run against; it owns the transactions that each
  // write method opens and ends.
  private final RoomDatabase __db;

  // Insert adapter with OR REPLACE: a row that clashes with an existing one on a unique constraint
  // overwrites it instead of failing. insertAll and the single-object insert use it.
  private final EntityInsertionAdapter<NomeRecipeIngredientAssoc> __insertionAdapterOfNomeRecipeIngredientAssoc;

  // Insert adapter with OR ABORT: a clash throws instead of overwriting. Only the varargs insert
  // uses it.
  private final EntityInsertionAdapter<NomeRecipeIngredientAssoc> __insertionAdapterOfNomeRecipeIngredientAssoc_1;

  // Matches rows by recipeId and ingredientId alone; the entity's other fields play no part in a
  // delete.
  private final EntityDeletionOrUpdateAdapter<NomeRecipeIngredientAssoc> __deletionAdapterOfNomeRecipeIngredientAssoc;

  // Rewrites all eight columns of the row found by recipeId and ingredientId, aborting on a
  // constraint clash.
  private final EntityDeletionOrUpdateAdapter<NomeRecipeIngredientAssoc> __updateAdapterOfNomeRecipeIngredientAssoc;

  public NomeRecipeIngredientAssocDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfNomeRecipeIngredientAssoc = new EntityInsertionAdapter<NomeRecipeIngredientAssoc>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `NomeRecipeIngredientAssoc` (`recipeId`,`ingredientId`,`quantity`,`uom`,`displayName`,`secDisplayName`,`displayOrder`,`isRemoved`) VALUES (?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, NomeRecipeIngredientAssoc value) {
        // Placeholders are 1-based and follow the column order of the INSERT list. A null getter
        // binds SQL NULL rather than passing null to bindString.
        if (value.getRecipeId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getRecipeId());
        }
        if (value.getIngredientId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getIngredientId());
        }
        if (value.getQuantity() == null) {
          stmt.bindNull(3);
        } else {
          // The quantity is written through bindDouble, so it is stored as a REAL.
          stmt.bindDouble(3, value.getQuantity());
        }
        if (value.getUom() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getUom());
        }
        if (value.getDisplayName() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getDisplayName());
        }
        if (value.getSecDisplayName() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getSecDisplayName());
        }
        if (value.getDisplayOrder() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindLong(7, value.getDisplayOrder());
        }
        // The Boolean flag is stored as an integer: true binds 1, false binds 0, and null binds
        // NULL. For example, Boolean.FALSE becomes 0 in column 8.
        final Integer _tmp;
        if (value.isRemoved() == null) {
          _tmp = null;
        } else {
          _tmp = value.isRemoved() ? 1 : 0;
        }
        if (_tmp == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindLong(8, _tmp);
        }
      }
    };
    // Binds exactly like the REPLACE adapter above; only the conflict clause in the SQL differs.
    this.__insertionAdapterOfNomeRecipeIngredientAssoc_1 = new EntityInsertionAdapter<NomeRecipeIngredientAssoc>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR ABORT INTO `NomeRecipeIngredientAssoc` (`recipeId`,`ingredientId`,`quantity`,`uom`,`displayName`,`secDisplayName`,`displayOrder`,`isRemoved`) VALUES (?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, NomeRecipeIngredientAssoc value) {
        if (value.getRecipeId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getRecipeId());
        }
        if (value.getIngredientId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getIngredientId());
        }
        if (value.getQuantity() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindDouble(3, value.getQuantity());
        }
        if (value.getUom() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getUom());
        }
        if (value.getDisplayName() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getDisplayName());
        }
        if (value.getSecDisplayName() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getSecDisplayName());
        }
        if (value.getDisplayOrder() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindLong(7, value.getDisplayOrder());
        }
        final Integer _tmp;
        if (value.isRemoved() == null) {
          _tmp = null;
        } else {
          _tmp = value.isRemoved() ? 1 : 0;
        }
        if (_tmp == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindLong(8, _tmp);
        }
      }
    };
    this.__deletionAdapterOfNomeRecipeIngredientAssoc = new EntityDeletionOrUpdateAdapter<NomeRecipeIngredientAssoc>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `NomeRecipeIngredientAssoc` WHERE `recipeId` = ? AND `ingredientId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, NomeRecipeIngredientAssoc value) {
        // A null recipeId binds NULL, and in SQL `= NULL` never matches, so such an entity deletes
        // no row.
        if (value.getRecipeId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getRecipeId());
        }
        if (value.getIngredientId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getIngredientId());
        }
      }
    };
    this.__updateAdapterOfNomeRecipeIngredientAssoc = new EntityDeletionOrUpdateAdapter<NomeRecipeIngredientAssoc>(__db) {
      @Override
      public String createQuery() {
        // There are ten placeholders. Placeholders 1 to 8 carry the new values and 9 to 10 carry
        // the key in the WHERE clause. When no row matches, nothing changes and no error is
        // raised.
        return "UPDATE OR ABORT `NomeRecipeIngredientAssoc` SET `recipeId` = ?,`ingredientId` = ?,`quantity` = ?,`uom` = ?,`displayName` = ?,`secDisplayName` = ?,`displayOrder` = ?,`isRemoved` = ? WHERE `recipeId` = ? AND `ingredientId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, NomeRecipeIngredientAssoc value) {
        if (value.getRecipeId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getRecipeId());
        }
        if (value.getIngredientId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getIngredientId());
        }
        if (value.getQuantity() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindDouble(3, value.getQuantity());
        }
        if (value.getUom() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getUom());
        }
        if (value.getDisplayName() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getDisplayName());
        }
        if (value.getSecDisplayName() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getSecDisplayName());
        }
        if (value.getDisplayOrder() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindLong(7, value.getDisplayOrder());
        }
        final Integer _tmp;
        if (value.isRemoved() == null) {
          _tmp = null;
        } else {
          _tmp = value.isRemoved() ? 1 : 0;
        }
        if (_tmp == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindLong(8, _tmp);
        }
        // The key placeholders reuse the same getters as placeholders 1 and 2. The SET therefore
        // writes back the key it matched on, and an update cannot move a row to a new recipeId or
        // ingredientId.
        if (value.getRecipeId() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getRecipeId());
        }
        if (value.getIngredientId() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getIngredientId());
        }
      }
    };
  }

  @Override
  public void insertAll(final List<? extends NomeRecipeIngredientAssoc> obj) {
    // Fails fast when called from inside a suspending transaction, since this method blocks the
    // calling thread.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The whole list runs in one transaction, so an exception on any row rolls back the rows
      // written before it. With REPLACE, two list entries that clash leave the later one in the
      // table.
      __insertionAdapterOfNomeRecipeIngredientAssoc.insert(obj);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insert(final NomeRecipeIngredientAssoc obj) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // A single object goes through the REPLACE adapter, so it overwrites an existing clashing
      // row rather than throwing.
      __insertionAdapterOfNomeRecipeIngredientAssoc.insert(obj);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insert(final NomeRecipeIngredientAssoc... obj) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Goes through the ABORT adapter: a clash on any element throws. endTransaction then runs
      // without success being set, which discards the elements already inserted in this call.
      __insertionAdapterOfNomeRecipeIngredientAssoc_1.insert(obj);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final NomeRecipeIngredientAssoc obj) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handle returns the count of affected rows, and this method drops it. Deleting a row that
      // does not exist is silent.
      __deletionAdapterOfNomeRecipeIngredientAssoc.handle(obj);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final NomeRecipeIngredientAssoc obj) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // An update whose key matches no row changes nothing and reports nothing to the caller.
      __updateAdapterOfNomeRecipeIngredientAssoc.handle(obj);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<NomeRecipeIngredientAssoc> findAll() {
    final String _sql = "SELECT * FROM NomeRecipeIngredientAssoc";
    // Takes a pooled query object with zero bind arguments. It must be released after use, which
    // the finally block below does.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    // The false argument asks DBUtil not to copy the cursor, so rows are read from the live cursor
    // that is closed in finally.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Each column index is looked up once by name before the loop. A missing column throws here
      // rather than on every row.
      final int _cursorIndexOfRecipeId = CursorUtil.getColumnIndexOrThrow(_cursor, "recipeId");
      final int _cursorIndexOfIngredientId = CursorUtil.getColumnIndexOrThrow(_cursor, "ingredientId");
      final int _cursorIndexOfQuantity = CursorUtil.getColumnIndexOrThrow(_cursor, "quantity");
      final int _cursorIndexOfUom = CursorUtil.getColumnIndexOrThrow(_cursor, "uom");
      final int _cursorIndexOfDisplayName = CursorUtil.getColumnIndexOrThrow(_cursor, "displayName");
      final int _cursorIndexOfSecDisplayName = CursorUtil.getColumnIndexOrThrow(_cursor, "secDisplayName");
      final int _cursorIndexOfDisplayOrder = CursorUtil.getColumnIndexOrThrow(_cursor, "displayOrder");
      final int _cursorIndexOfIsRemoved = CursorUtil.getColumnIndexOrThrow(_cursor, "isRemoved");
      // The list is sized to the row count. An empty table yields an empty list, never null.
      final List<NomeRecipeIngredientAssoc> _result = new ArrayList<NomeRecipeIngredientAssoc>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final String _tmpRecipeId;
        // Each column is tested with isNull first, because getString or getInt on a NULL cell
        // would not yield a Java null for the nullable fields.
        if (_cursor.isNull(_cursorIndexOfRecipeId)) {
          _tmpRecipeId = null;
        } else {
          _tmpRecipeId = _cursor.getString(_cursorIndexOfRecipeId);
        }
        final String _tmpIngredientId;
        if (_cursor.isNull(_cursorIndexOfIngredientId)) {
          _tmpIngredientId = null;
        } else {
          _tmpIngredientId = _cursor.getString(_cursorIndexOfIngredientId);
        }
        final Float _tmpQuantity;
        if (_cursor.isNull(_cursorIndexOfQuantity)) {
          _tmpQuantity = null;
        } else {
          // The quantity is read back through getFloat into a Float, so a stored double comes back
          // at float precision.
          _tmpQuantity = _cursor.getFloat(_cursorIndexOfQuantity);
        }
        final String _tmpUom;
        if (_cursor.isNull(_cursorIndexOfUom)) {
          _tmpUom = null;
        } else {
          _tmpUom = _cursor.getString(_cursorIndexOfUom);
        }
        final String _tmpDisplayName;
        if (_cursor.isNull(_cursorIndexOfDisplayName)) {
          _tmpDisplayName = null;
        } else {
          _tmpDisplayName = _cursor.getString(_cursorIndexOfDisplayName);
        }
        final String _tmpSecDisplayName;
        if (_cursor.isNull(_cursorIndexOfSecDisplayName)) {
          _tmpSecDisplayName = null;
        } else {
          _tmpSecDisplayName = _cursor.getString(_cursorIndexOfSecDisplayName);
        }
        final Integer _tmpDisplayOrder;
        if (_cursor.isNull(_cursorIndexOfDisplayOrder)) {
          _tmpDisplayOrder = null;
        } else {
          _tmpDisplayOrder = _cursor.getInt(_cursorIndexOfDisplayOrder);
        }
        // The constructor takes seven fields. The removed flag is not among them and is applied
        // afterwards with setRemoved.
        final NomeRecipeIngredientAssoc _item = new NomeRecipeIngredientAssoc(_tmpRecipeId,_tmpIngredientId,_tmpQuantity,_tmpUom,_tmpDisplayName,_tmpSecDisplayName,_tmpDisplayOrder);
        final Boolean _tmpIsRemoved;
        final Integer _tmp;
        if (_cursor.isNull(_cursorIndexOfIsRemoved)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getInt(_cursorIndexOfIsRemoved);
        }
        if (_tmp == null) {
          _tmpIsRemoved = null;
        } else {
          // Any nonzero integer reads as true; for example, a stored 2 becomes true. A NULL cell
          // stays null rather than becoming false.
          _tmpIsRemoved = _tmp != 0;
        }
        _item.setRemoved(_tmpIsRemoved);
        _result.add(_item);
      }
      return _result;
    } finally {
      // Runs even when mapping throws, so the cursor is always closed and the pooled statement is
      // always returned.
      _cursor.close();
      _statement.release();
    }
  }

  // Returns an empty list: no column of this table needs a type converter, since every field maps
  // to a SQLite type directly.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
