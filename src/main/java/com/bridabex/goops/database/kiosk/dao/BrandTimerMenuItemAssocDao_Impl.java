/*
 * Stores and reads the links between a brand timer template id and a variant parent id in the
 * `BrandTimerMenuItemAssoc` table, using Room. Each write method opens a transaction on the shared
 * RoomDatabase and runs one prebuilt adapter or shared statement. It marks the transaction
 * successful only after that call returns and ends it in finally, so an exception rolls the write
 * back. The read methods bind arguments into a RoomSQLiteQuery, map cursor columns by name into
 * new entity objects, and always close the cursor and release the query. Every DAO method first
 * asserts that no suspending transaction is active.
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

import com.bridabex.goops.database.kiosk.BrandTimerMenuItemAssoc;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@SuppressWarnings("unchecked")
public final class BrandTimerMenuItemAssocDao_Impl extends BrandTimerMenuItemAssocDao {
  /**
   * Database that every adapter and statement below is bound to; all transactions begin and end on
   * it.
   */
  private final RoomDatabase __db;

  /**
   * Used by insertAll and insert(entity): INSERT OR REPLACE means a conflicting existing row is
   * replaced instead of raising an error.
   */
  private final EntityInsertionAdapter<BrandTimerMenuItemAssoc> __insertionAdapterOfBrandTimerMenuItemAssoc;

  /**
   * Used only by insert(varargs): INSERT OR ABORT throws on a constraint conflict, so
   * setTransactionSuccessful is skipped and the whole batch rolls back.
   */
  private final EntityInsertionAdapter<BrandTimerMenuItemAssoc> __insertionAdapterOfBrandTimerMenuItemAssoc_1;

  /**
   * Matches a row by both columns together, so the pair acts as the row's identity for deletes.
   */
  private final EntityDeletionOrUpdateAdapter<BrandTimerMenuItemAssoc> __deletionAdapterOfBrandTimerMenuItemAssoc;

  private final EntityDeletionOrUpdateAdapter<BrandTimerMenuItemAssoc> __updateAdapterOfBrandTimerMenuItemAssoc;

  /**
   * One reusable delete statement keyed only by template id, acquired and released on each call to
   * deleteAllBrandTimers.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteAllBrandTimers;

  public BrandTimerMenuItemAssocDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfBrandTimerMenuItemAssoc = new EntityInsertionAdapter<BrandTimerMenuItemAssoc>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `BrandTimerMenuItemAssoc` (`brandTimerTemplateId`,`variantParentId`) VALUES (?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, BrandTimerMenuItemAssoc value) {
        // bindString cannot take null, so each nullable field goes through bindNull; indexes 1 and
        // 2 follow the column order in the INSERT text.
        if (value.getBrandTimerTemplateId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getBrandTimerTemplateId());
        }
        if (value.getVariantParentId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getVariantParentId());
        }
      }
    };
    this.__insertionAdapterOfBrandTimerMenuItemAssoc_1 = new EntityInsertionAdapter<BrandTimerMenuItemAssoc>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR ABORT INTO `BrandTimerMenuItemAssoc` (`brandTimerTemplateId`,`variantParentId`) VALUES (?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, BrandTimerMenuItemAssoc value) {
        if (value.getBrandTimerTemplateId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getBrandTimerTemplateId());
        }
        if (value.getVariantParentId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getVariantParentId());
        }
      }
    };
    this.__deletionAdapterOfBrandTimerMenuItemAssoc = new EntityDeletionOrUpdateAdapter<BrandTimerMenuItemAssoc>(__db) {
      @Override
      public String createQuery() {
        // If either field is null it binds NULL, and `= NULL` is never true in SQL, so such an
        // entity deletes nothing.
        return "DELETE FROM `BrandTimerMenuItemAssoc` WHERE `brandTimerTemplateId` = ? AND `variantParentId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, BrandTimerMenuItemAssoc value) {
        if (value.getBrandTimerTemplateId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getBrandTimerTemplateId());
        }
        if (value.getVariantParentId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getVariantParentId());
        }
      }
    };
    this.__updateAdapterOfBrandTimerMenuItemAssoc = new EntityDeletionOrUpdateAdapter<BrandTimerMenuItemAssoc>(__db) {
      @Override
      public String createQuery() {
        // Positions 1–2 fill SET and 3–4 fill WHERE, all from the same entity, so only the row
        // already holding that exact pair is matched.
        return "UPDATE OR ABORT `BrandTimerMenuItemAssoc` SET `brandTimerTemplateId` = ?,`variantParentId` = ? WHERE `brandTimerTemplateId` = ? AND `variantParentId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, BrandTimerMenuItemAssoc value) {
        if (value.getBrandTimerTemplateId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getBrandTimerTemplateId());
        }
        if (value.getVariantParentId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getVariantParentId());
        }
        // Repeats the same two values for the WHERE clause.
        if (value.getBrandTimerTemplateId() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getBrandTimerTemplateId());
        }
        if (value.getVariantParentId() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getVariantParentId());
        }
      }
    };
    this.__preparedStmtOfDeleteAllBrandTimers = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // One template id may be linked to several variant parents; this removes every row for
        // that id, e.g. both (T1,A) and (T1,B).
        final String _query = "DELETE FROM BrandTimerMenuItemAssoc WHERE `brandTimerTemplateId` = ?";
        return _query;
      }
    };
  }

  @Override
  public void insertAll(final List<? extends BrandTimerMenuItemAssoc> entities) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The adapter loops over the list inside this single transaction, so a failure part way
      // leaves none of the rows written.
      __insertionAdapterOfBrandTimerMenuItemAssoc.insert(entities);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insert(final BrandTimerMenuItemAssoc entity) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfBrandTimerMenuItemAssoc.insert(entity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insert(final BrandTimerMenuItemAssoc... entities) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // This overload uses the ABORT adapter, unlike the two methods above that replace on
      // conflict.
      __insertionAdapterOfBrandTimerMenuItemAssoc_1.insert(entities);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final BrandTimerMenuItemAssoc entity) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handle binds the entity's pair and executes the delete; no matching row is not an error.
      __deletionAdapterOfBrandTimerMenuItemAssoc.handle(entity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final BrandTimerMenuItemAssoc entity) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __updateAdapterOfBrandTimerMenuItemAssoc.handle(entity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAllBrandTimers(final String brandTimerTemplateId) {
    __db.assertNotSuspendingTransaction();
    // The statement is released in finally after endTransaction so the next call can reuse it.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAllBrandTimers.acquire();
    int _argIndex = 1;
    if (brandTimerTemplateId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, brandTimerTemplateId);
    }
    // Arguments are bound before the transaction starts; only the execution itself runs inside it.
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAllBrandTimers.release(_stmt);
    }
  }

  @Override
  public List<BrandTimerMenuItemAssoc> findAll() {
    final String _sql = "SELECT * FROM BrandTimerMenuItemAssoc";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    // This read runs inside an explicit transaction. The return inside the inner try still runs
    // both finally blocks: the cursor closes first, then the transaction ends.
    __db.beginTransaction();
    try {
      final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
      try {
        final int _cursorIndexOfBrandTimerTemplateId = CursorUtil.getColumnIndexOrThrow(_cursor, "brandTimerTemplateId");
        final int _cursorIndexOfVariantParentId = CursorUtil.getColumnIndexOrThrow(_cursor, "variantParentId");
        // Presized to the row count; an empty table yields an empty list, never null.
        final List<BrandTimerMenuItemAssoc> _result = new ArrayList<BrandTimerMenuItemAssoc>(_cursor.getCount());
        while (_cursor.moveToNext()) {
          final BrandTimerMenuItemAssoc _item;
          final String _tmpBrandTimerTemplateId;
          if (_cursor.isNull(_cursorIndexOfBrandTimerTemplateId)) {
            _tmpBrandTimerTemplateId = null;
          } else {
            _tmpBrandTimerTemplateId = _cursor.getString(_cursorIndexOfBrandTimerTemplateId);
          }
          final String _tmpVariantParentId;
          if (_cursor.isNull(_cursorIndexOfVariantParentId)) {
            _tmpVariantParentId = null;
          } else {
            _tmpVariantParentId = _cursor.getString(_cursorIndexOfVariantParentId);
          }
          _item = new BrandTimerMenuItemAssoc(_tmpBrandTimerTemplateId,_tmpVariantParentId);
          _result.add(_item);
        }
        // Marked successful only after every row has been read, so a cursor error ends the
        // transaction without it.
        __db.setTransactionSuccessful();
        return _result;
      } finally {
        _cursor.close();
        _statement.release();
      }
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public BrandTimerMenuItemAssoc getBrandTimer(final String brandTimerTemplateId) {
    // LIMIT 1 with no ORDER BY: if a template id has rows (T1,A) and (T1,B), whichever row SQLite
    // yields first is returned.
    final String _sql = "SELECT * FROM BrandTimerMenuItemAssoc WHERE `brandTimerTemplateId` = ? LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (brandTimerTemplateId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, brandTimerTemplateId);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfBrandTimerTemplateId = CursorUtil.getColumnIndexOrThrow(_cursor, "brandTimerTemplateId");
      final int _cursorIndexOfVariantParentId = CursorUtil.getColumnIndexOrThrow(_cursor, "variantParentId");
      final BrandTimerMenuItemAssoc _result;
      // No matching row returns null rather than throwing.
      if(_cursor.moveToFirst()) {
        final String _tmpBrandTimerTemplateId;
        if (_cursor.isNull(_cursorIndexOfBrandTimerTemplateId)) {
          _tmpBrandTimerTemplateId = null;
        } else {
          _tmpBrandTimerTemplateId = _cursor.getString(_cursorIndexOfBrandTimerTemplateId);
        }
        final String _tmpVariantParentId;
        if (_cursor.isNull(_cursorIndexOfVariantParentId)) {
          _tmpVariantParentId = null;
        } else {
          _tmpVariantParentId = _cursor.getString(_cursorIndexOfVariantParentId);
        }
        _result = new BrandTimerMenuItemAssoc(_tmpBrandTimerTemplateId,_tmpVariantParentId);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Empty because both columns are plain strings that need no type converter.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
