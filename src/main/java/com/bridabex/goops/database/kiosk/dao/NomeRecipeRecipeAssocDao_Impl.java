/*
 * Maps NomeRecipeRecipeAssoc objects to rows of the NomeRecipeRecipeAssoc table through Room. The
 * constructor builds four statement adapters on one RoomDatabase, and each write method runs one
 * adapter inside its own transaction. Rows are identified by the pair recipeId plus
 * assignedRecipeId, which the delete and update statements match on. Null object fields are stored
 * as SQL NULL, and the nullable isRemoved flag is stored as 1, 0 or NULL. findAll reads every row
 * in one query, without a transaction, and rebuilds each object from the cursor.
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

import com.bridabex.goops.database.kiosk.NomeRecipeRecipeAssoc;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class NomeRecipeRecipeAssocDao_Impl extends NomeRecipeRecipeAssocDao {
  private final RoomDatabase __db;

  // Used by insertAll and the single-object insert. With OR REPLACE, a row whose key already
  // exists is removed and the new row is written, so these calls act as upserts.
  private final EntityInsertionAdapter<NomeRecipeRecipeAssoc> __insertionAdapterOfNomeRecipeRecipeAssoc;

  // Used only by the varargs insert. OR ABORT makes a key clash throw instead of overwriting, and
  // the caller's enclosing transaction then rolls back.
  private final EntityInsertionAdapter<NomeRecipeRecipeAssoc> __insertionAdapterOfNomeRecipeRecipeAssoc_1;

  private final EntityDeletionOrUpdateAdapter<NomeRecipeRecipeAssoc> __deletionAdapterOfNomeRecipeRecipeAssoc;

  // Used by update. It matches the existing row by recipeId and assignedRecipeId.
  private final EntityDeletionOrUpdateAdapter<NomeRecipeRecipeAssoc> __updateAdapterOfNomeRecipeRecipeAssoc;

  public NomeRecipeRecipeAssocDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfNomeRecipeRecipeAssoc = new EntityInsertionAdapter<NomeRecipeRecipeAssoc>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `NomeRecipeRecipeAssoc` (`recipeId`,`assignedRecipeId`,`factor`,`displayName`,`secDisplayName`,`factorUom`,`displayOrder`,`isRemoved`) VALUES (?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, NomeRecipeRecipeAssoc value) {
        // Bind positions follow the column order in createQuery. Each nullable getter is checked
        // first so that a null is bound with bindNull and never passed to bindString or the number
        // binders.
        if (value.getRecipeId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getRecipeId());
        }
        if (value.getAssignedRecipeId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getAssignedRecipeId());
        }
        if (value.getFactor() == null) {
          stmt.bindNull(3);
        } else {
          // The factor is written with bindDouble, but findAll reads it back with getFloat into a
          // Float.
          stmt.bindDouble(3, value.getFactor());
        }
        if (value.getDisplayName() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getDisplayName());
        }
        if (value.getSecDisplayName() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getSecDisplayName());
        }
        if (value.getFactorUom() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getFactorUom());
        }
        if (value.getDisplayOrder() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindLong(7, value.getDisplayOrder());
        }
        final Integer _tmp;
        // This is a three-way mapping: null becomes NULL, true becomes 1 and false becomes 0. For
        // example, Boolean.FALSE binds 0 at position 8.
        _tmp = value.isRemoved() == null ? null : (value.isRemoved() ? 1 : 0);
        if (_tmp == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindLong(8, _tmp);
        }
      }
    };
    this.__insertionAdapterOfNomeRecipeRecipeAssoc_1 = new EntityInsertionAdapter<NomeRecipeRecipeAssoc>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR ABORT INTO `NomeRecipeRecipeAssoc` (`recipeId`,`assignedRecipeId`,`factor`,`displayName`,`secDisplayName`,`factorUom`,`displayOrder`,`isRemoved`) VALUES (?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, NomeRecipeRecipeAssoc value) {
        if (value.getRecipeId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getRecipeId());
        }
        if (value.getAssignedRecipeId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getAssignedRecipeId());
        }
        if (value.getFactor() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindDouble(3, value.getFactor());
        }
        if (value.getDisplayName() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getDisplayName());
        }
        if (value.getSecDisplayName() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getSecDisplayName());
        }
        if (value.getFactorUom() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getFactorUom());
        }
        if (value.getDisplayOrder() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindLong(7, value.getDisplayOrder());
        }
        final Integer _tmp;
        _tmp = value.isRemoved() == null ? null : (value.isRemoved() ? 1 : 0);
        if (_tmp == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindLong(8, _tmp);
        }
      }
    };
    this.__deletionAdapterOfNomeRecipeRecipeAssoc = new EntityDeletionOrUpdateAdapter<NomeRecipeRecipeAssoc>(__db) {
      @Override
      public String createQuery() {
        // Only the two key columns are bound, so the object's other fields play no part. If no row
        // has that key pair, the statement changes nothing and raises no error.
        return "DELETE FROM `NomeRecipeRecipeAssoc` WHERE `recipeId` = ? AND `assignedRecipeId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, NomeRecipeRecipeAssoc value) {
        if (value.getRecipeId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getRecipeId());
        }
        if (value.getAssignedRecipeId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getAssignedRecipeId());
        }
      }
    };
    this.__updateAdapterOfNomeRecipeRecipeAssoc = new EntityDeletionOrUpdateAdapter<NomeRecipeRecipeAssoc>(__db) {
      @Override
      public String createQuery() {
        // SET rewrites all eight columns, including the two key columns, from the object. The
        // WHERE clause binds that same recipeId and assignedRecipeId at positions 9 and 10, so the
        // key never changes through this path. An object whose key has no row updates nothing.
        return "UPDATE OR ABORT `NomeRecipeRecipeAssoc` SET `recipeId` = ?,`assignedRecipeId` = ?,`factor` = ?,`displayName` = ?,`secDisplayName` = ?,`factorUom` = ?,`displayOrder` = ?,`isRemoved` = ? WHERE `recipeId` = ? AND `assignedRecipeId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, NomeRecipeRecipeAssoc value) {
        if (value.getRecipeId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getRecipeId());
        }
        if (value.getAssignedRecipeId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getAssignedRecipeId());
        }
        if (value.getFactor() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindDouble(3, value.getFactor());
        }
        if (value.getDisplayName() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getDisplayName());
        }
        if (value.getSecDisplayName() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getSecDisplayName());
        }
        if (value.getFactorUom() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getFactorUom());
        }
        if (value.getDisplayOrder() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindLong(7, value.getDisplayOrder());
        }
        final Integer _tmp;
        _tmp = value.isRemoved() == null ? null : (value.isRemoved() ? 1 : 0);
        if (_tmp == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindLong(8, _tmp);
        }
        // The key is bound a second time for the WHERE clause. Positions 9 and 10 must follow the
        // eight SET values in this order.
        if (value.getRecipeId() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getRecipeId());
        }
        if (value.getAssignedRecipeId() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getAssignedRecipeId());
        }
      }
    };
  }

  @Override
  public void insertAll(final List<? extends NomeRecipeRecipeAssoc> nomeIngredientModifiers) {
    // This check runs before the transaction opens. It fails fast if the call is made while a
    // suspending transaction is in progress.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The whole list goes through one transaction, so an exception partway through rolls back
      // any rows this call already wrote. An empty list commits with no change.
      __insertionAdapterOfNomeRecipeRecipeAssoc.insert(nomeIngredientModifiers);
      // This line is reached only if the adapter returned normally. If an exception skips it,
      // endTransaction rolls everything back.
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insert(final NomeRecipeRecipeAssoc nomeIngredientModifier) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfNomeRecipeRecipeAssoc.insert(nomeIngredientModifier);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insert(final NomeRecipeRecipeAssoc... args) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Only this varargs form uses the ABORT adapter. Passing an object whose recipeId and
      // assignedRecipeId pair already exists throws here, whereas the single-object insert would
      // replace that row.
      __insertionAdapterOfNomeRecipeRecipeAssoc_1.insert(args);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final NomeRecipeRecipeAssoc nomeIngredientModifier) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The number of deleted rows returned by handle is ignored, so a missing row goes unnoticed
      // by the caller.
      __deletionAdapterOfNomeRecipeRecipeAssoc.handle(nomeIngredientModifier);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final NomeRecipeRecipeAssoc nomeIngredientModifier) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // This updates at most the one row with the object's key pair, and it succeeds silently when
      // none matches.
      __updateAdapterOfNomeRecipeRecipeAssoc.handle(nomeIngredientModifier);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<NomeRecipeRecipeAssoc> findAll() {
    final String _sql = "SELECT * FROM NomeRecipeRecipeAssoc";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    // No transaction is opened for this read. The false argument leaves the cursor as returned
    // rather than copied, and null means no cancellation signal.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column positions are looked up by name once, before the loop. getColumnIndexOrThrow throws
      // if any of the eight columns is missing, so no rows are read in that case.
      final int _cursorIndexOfRecipeId = CursorUtil.getColumnIndexOrThrow(_cursor, "recipeId");
      final int _cursorIndexOfAssignedRecipeId = CursorUtil.getColumnIndexOrThrow(_cursor, "assignedRecipeId");
      final int _cursorIndexOfFactor = CursorUtil.getColumnIndexOrThrow(_cursor, "factor");
      final int _cursorIndexOfDisplayName = CursorUtil.getColumnIndexOrThrow(_cursor, "displayName");
      final int _cursorIndexOfSecDisplayName = CursorUtil.getColumnIndexOrThrow(_cursor, "secDisplayName");
      final int _cursorIndexOfFactorUom = CursorUtil.getColumnIndexOrThrow(_cursor, "factorUom");
      final int _cursorIndexOfDisplayOrder = CursorUtil.getColumnIndexOrThrow(_cursor, "displayOrder");
      final int _cursorIndexOfIsRemoved = CursorUtil.getColumnIndexOrThrow(_cursor, "isRemoved");
      // The list is sized from the row count. An empty table yields an empty list, never null.
      final List<NomeRecipeRecipeAssoc> _result = new ArrayList<NomeRecipeRecipeAssoc>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final NomeRecipeRecipeAssoc _item;
        final String _tmpRecipeId;
        if (_cursor.isNull(_cursorIndexOfRecipeId)) {
          _tmpRecipeId = null;
        } else {
          _tmpRecipeId = _cursor.getString(_cursorIndexOfRecipeId);
        }
        final String _tmpAssignedRecipeId;
        if (_cursor.isNull(_cursorIndexOfAssignedRecipeId)) {
          _tmpAssignedRecipeId = null;
        } else {
          _tmpAssignedRecipeId = _cursor.getString(_cursorIndexOfAssignedRecipeId);
        }
        final Float _tmpFactor;
        if (_cursor.isNull(_cursorIndexOfFactor)) {
          _tmpFactor = null;
        } else {
          _tmpFactor = _cursor.getFloat(_cursorIndexOfFactor);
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
        final String _tmpFactorUom;
        if (_cursor.isNull(_cursorIndexOfFactorUom)) {
          _tmpFactorUom = null;
        } else {
          _tmpFactorUom = _cursor.getString(_cursorIndexOfFactorUom);
        }
        final Integer _tmpDisplayOrder;
        if (_cursor.isNull(_cursorIndexOfDisplayOrder)) {
          _tmpDisplayOrder = null;
        } else {
          _tmpDisplayOrder = _cursor.getInt(_cursorIndexOfDisplayOrder);
        }
        // The constructor takes seven of the eight columns. isRemoved is decoded next and set
        // through setRemoved.
        _item = new NomeRecipeRecipeAssoc(_tmpRecipeId,_tmpAssignedRecipeId,_tmpFactor,_tmpDisplayName,_tmpSecDisplayName,_tmpFactorUom,_tmpDisplayOrder);
        final Integer _tmpIsRemoved;
        if (_cursor.isNull(_cursorIndexOfIsRemoved)) {
          _tmpIsRemoved = null;
        } else {
          _tmpIsRemoved = _cursor.getInt(_cursorIndexOfIsRemoved);
        }
        final Boolean _tmp;
        // Any nonzero stored value reads as true. For example, 1 or 2 gives true, 0 gives false
        // and NULL gives null.
        _tmp = _tmpIsRemoved == null ? null : _tmpIsRemoved != 0;
        _item.setRemoved(_tmp);
        _result.add(_item);
      }
      return _result;
    } finally {
      // This runs on success and on exception. release hands the query object back to Room's pool,
      // so _statement must not be touched afterwards.
      _cursor.close();
      _statement.release();
    }
  }

  // Returns an empty list because every column maps to a type bound directly, so no custom type
  // converter is needed.
  public static List<java.lang.Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
