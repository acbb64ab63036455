/*
 * Writes and reads NomeItemExtraAssoc rows in a Room-backed SQLite table through four statement
 * adapters that the constructor builds once and the DAO methods share. Each write method asserts
 * it is not in a suspending transaction, opens a transaction, runs one adapter, marks the
 * transaction successful and ends it in finally, so an exception rolls back everything that call
 * wrote. The insert paths differ only in conflict handling: insertAll and the single insert
 * replace clashing rows, while the varargs insert aborts. findAll runs a plain query without a
 * transaction and maps each cursor row back to an entity, turning stored integers into booleans.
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

import com.bridabex.goops.database.kiosk.NomeItemExtraAssoc;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class NomeItemExtraAssocDao_Impl extends NomeItemExtraAssocDao {
  // The database that every adapter compiles its statement against and that every method opens
  // transactions on.
  private final RoomDatabase __db;

  // Insert-or-replace adapter used by insertAll and insert(entity): a row that breaks a unique or
  // primary key constraint replaces the existing row instead of failing.
  private final EntityInsertionAdapter<NomeItemExtraAssoc> __insertionAdapterOfNomeItemExtraAssoc;

  // Insert-or-abort adapter used only by the varargs insert, so a constraint clash throws instead
  // of overwriting.
  private final EntityInsertionAdapter<NomeItemExtraAssoc> __insertionAdapterOfNomeItemExtraAssoc_1;

  // Matches rows on extraId, itemId and variantParentId together, the same three columns the
  // update adapter uses in its WHERE clause.
  private final EntityDeletionOrUpdateAdapter<NomeItemExtraAssoc> __deletionAdapterOfNomeItemExtraAssoc;

  private final EntityDeletionOrUpdateAdapter<NomeItemExtraAssoc> __updateAdapterOfNomeItemExtraAssoc;

  public NomeItemExtraAssocDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfNomeItemExtraAssoc = new EntityInsertionAdapter<NomeItemExtraAssoc>(__db) {
      @Override
      public String createQuery() {
        // The column order here fixes bind indexes 1 to 6 used in bind below; reordering one
        // without the other stores values in the wrong columns.
        return "INSERT OR REPLACE INTO `NomeItemExtraAssoc` (`extraId`,`itemId`,`variantParentId`,`order`,`isRequired`,`isRemoved`) VALUES (?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, NomeItemExtraAssoc value) {
        // Null strings bind SQL NULL instead of throwing, so every id field may be null on insert.
        if (value.getExtraId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getExtraId());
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
        // order is a boxed Integer, so null is stored as NULL rather than as 0.
        if (value.getOrder() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindLong(4, value.getOrder());
        }
        // The nullable Boolean isRequired becomes an integer: true binds 1, false binds 0, and
        // null binds NULL, giving three distinct stored states.
        final Integer _tmp;
        if (value.isRequired() == null) {
          _tmp = null;
        } else {
          _tmp = value.isRequired() ? 1 : 0;
        }
        if (_tmp == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindLong(5, _tmp);
        }
        // isRemoved is a primitive boolean, so this column always receives 0 or 1 and never NULL.
        final int _tmp_1 = value.isRemoved() ? 1 : 0;
        stmt.bindLong(6, _tmp_1);
      }
    };
    this.__insertionAdapterOfNomeItemExtraAssoc_1 = new EntityInsertionAdapter<NomeItemExtraAssoc>(__db) {
      @Override
      public String createQuery() {
        // Same columns and binding as the replace adapter; only the OR ABORT conflict clause
        // differs.
        return "INSERT OR ABORT INTO `NomeItemExtraAssoc` (`extraId`,`itemId`,`variantParentId`,`order`,`isRequired`,`isRemoved`) VALUES (?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, NomeItemExtraAssoc value) {
        if (value.getExtraId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getExtraId());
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
        if (value.getOrder() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindLong(4, value.getOrder());
        }
        final Integer _tmp;
        if (value.isRequired() == null) {
          _tmp = null;
        } else {
          _tmp = value.isRequired() ? 1 : 0;
        }
        if (_tmp == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindLong(5, _tmp);
        }
        final int _tmp_1 = value.isRemoved() ? 1 : 0;
        stmt.bindLong(6, _tmp_1);
      }
    };
    this.__deletionAdapterOfNomeItemExtraAssoc = new EntityDeletionOrUpdateAdapter<NomeItemExtraAssoc>(__db) {
      @Override
      public String createQuery() {
        // In SQL a comparison with NULL is never true, so an entity with a null extraId, itemId or
        // variantParentId binds NULL here and deletes nothing.
        return "DELETE FROM `NomeItemExtraAssoc` WHERE `extraId` = ? AND `itemId` = ? AND `variantParentId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, NomeItemExtraAssoc value) {
        if (value.getExtraId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getExtraId());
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
    this.__updateAdapterOfNomeItemExtraAssoc = new EntityDeletionOrUpdateAdapter<NomeItemExtraAssoc>(__db) {
      @Override
      public String createQuery() {
        // Placeholders 1 to 6 take the new values and 7 to 9 the match keys, all read from the
        // same getters, so the key columns are rewritten with the values they were matched on.
        return "UPDATE OR ABORT `NomeItemExtraAssoc` SET `extraId` = ?,`itemId` = ?,`variantParentId` = ?,`order` = ?,`isRequired` = ?,`isRemoved` = ? WHERE `extraId` = ? AND `itemId` = ? AND `variantParentId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, NomeItemExtraAssoc value) {
        if (value.getExtraId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getExtraId());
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
        if (value.getOrder() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindLong(4, value.getOrder());
        }
        final Integer _tmp;
        if (value.isRequired() == null) {
          _tmp = null;
        } else {
          _tmp = value.isRequired() ? 1 : 0;
        }
        if (_tmp == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindLong(5, _tmp);
        }
        final int _tmp_1 = value.isRemoved() ? 1 : 0;
        stmt.bindLong(6, _tmp_1);
        // The WHERE keys come from the entity's current fields, so changing an id before calling
        // update targets the row with the new id, not the old one.
        if (value.getExtraId() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getExtraId());
        }
        if (value.getItemId() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getItemId());
        }
        if (value.getVariantParentId() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getVariantParentId());
        }
      }
    };
  }

  @Override
  public void insertAll(final List<? extends NomeItemExtraAssoc> entities) {
    // Room throws here if this blocking call runs inside a suspending transaction; the check comes
    // before beginTransaction so no transaction is left open.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The whole list is written in one transaction: an exception partway through means no
      // element of the list is kept.
      __insertionAdapterOfNomeItemExtraAssoc.insert(entities);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insert(final NomeItemExtraAssoc entity) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfNomeItemExtraAssoc.insert(entity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insert(final NomeItemExtraAssoc... entities) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Uses the abort adapter, so a duplicate among the entities throws, setTransactionSuccessful
      // is skipped, and rows inserted earlier in the same array are rolled back.
      __insertionAdapterOfNomeItemExtraAssoc_1.insert(entities);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final NomeItemExtraAssoc entity) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // A delete that matches no row is not an error; the count that handle returns is ignored.
      __deletionAdapterOfNomeItemExtraAssoc.handle(entity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final NomeItemExtraAssoc entity) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // An update whose keys match no row changes nothing, and no error is raised here.
      __updateAdapterOfNomeItemExtraAssoc.handle(entity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<NomeItemExtraAssoc> findAll() {
    final String _sql = "SELECT * FROM NomeItemExtraAssoc";
    // The query has no placeholders, so it is acquired with 0 arguments; the pooled statement is
    // released in finally.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column indexes are looked up once by name, so the column order of SELECT * does not
      // matter; a missing column throws IllegalArgumentException before any row is read.
      final int _cursorIndexOfExtraId = CursorUtil.getColumnIndexOrThrow(_cursor, "extraId");
      final int _cursorIndexOfItemId = CursorUtil.getColumnIndexOrThrow(_cursor, "itemId");
      final int _cursorIndexOfVariantParentId = CursorUtil.getColumnIndexOrThrow(_cursor, "variantParentId");
      final int _cursorIndexOfOrder = CursorUtil.getColumnIndexOrThrow(_cursor, "order");
      final int _cursorIndexOfIsRequired = CursorUtil.getColumnIndexOrThrow(_cursor, "isRequired");
      final int _cursorIndexOfIsRemoved = CursorUtil.getColumnIndexOrThrow(_cursor, "isRemoved");
      // The list is sized from the row count, and an empty table gives an empty list, never null.
      final List<NomeItemExtraAssoc> _result = new ArrayList<NomeItemExtraAssoc>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final String _tmpExtraId;
        if (_cursor.isNull(_cursorIndexOfExtraId)) {
          _tmpExtraId = null;
        } else {
          _tmpExtraId = _cursor.getString(_cursorIndexOfExtraId);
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
        final Integer _tmpOrder;
        if (_cursor.isNull(_cursorIndexOfOrder)) {
          _tmpOrder = null;
        } else {
          _tmpOrder = _cursor.getInt(_cursorIndexOfOrder);
        }
        final Integer _tmpIsRequired;
        if (_cursor.isNull(_cursorIndexOfIsRequired)) {
          _tmpIsRequired = null;
        } else {
          _tmpIsRequired = _cursor.getInt(_cursorIndexOfIsRequired);
        }
        // Any nonzero stored value reads as true (for example 2 becomes true), and NULL stays
        // null, mirroring how bind writes isRequired.
        final Boolean _tmpIsRequired_1;
        if (_tmpIsRequired == null) {
          _tmpIsRequired_1 = null;
        } else {
          _tmpIsRequired_1 = _tmpIsRequired != 0;
        }
        final boolean _tmpIsRemoved;
        final int _tmp;
        // There is no null check, because the entity field is a primitive boolean; nonzero reads
        // as true.
        _tmp = _cursor.getInt(_cursorIndexOfIsRemoved);
        _tmpIsRemoved = _tmp != 0;
        final NomeItemExtraAssoc _item = new NomeItemExtraAssoc(_tmpExtraId,_tmpItemId,_tmpVariantParentId,_tmpOrder,_tmpIsRequired_1,_tmpIsRemoved);
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed and the statement released even if mapping a row throws.
      _cursor.close();
      _statement.release();
    }
  }

  // Returns no converters, because booleans are mapped inline as integers above.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
