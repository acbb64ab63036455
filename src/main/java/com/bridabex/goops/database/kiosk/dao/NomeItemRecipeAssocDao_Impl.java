/*
 * Maps NomeItemRecipeAssoc objects to rows of the NomeItemRecipeAssoc table and back through Room,
 * implementing the abstract NomeItemRecipeAssocDao. The constructor builds four statement adapters
 * over one RoomDatabase: a replacing insert, an aborting insert, a delete keyed on id, and a
 * full-row update keyed on id. Each write method wraps one adapter call in its own transaction.
 * Each read method borrows a pooled RoomSQLiteQuery, binds its arguments and walks the cursor. It
 * rebuilds entities column by column, turns nullable INTEGER flags back into Boolean, and sets
 * isRemoved after construction. Every cursor is closed and every statement released in a finally
 * block.
 */
package com.bridabex.goops.database.kiosk.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.bridabex.goops.database.kiosk.NomeItemRecipeAssoc;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Holds only the database and the four adapters, all final and set once in the constructor. No
 * method keeps anything between calls beyond what the database itself stores.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class NomeItemRecipeAssocDao_Impl extends NomeItemRecipeAssocDao {
  // Database that every adapter and query runs against. beginTransaction, setTransactionSuccessful
  // and endTransaction on it bracket all five writes and the two single-value reads.
  private final RoomDatabase __db;

  // Writes with INSERT OR REPLACE. A row that breaks a uniqueness constraint is deleted and the
  // new row takes its place, so re-inserting an entity whose key already exists overwrites it
  // instead of failing. Used by insertAll and the single-entity insert.
  private final EntityInsertionAdapter<NomeItemRecipeAssoc> __insertionAdapterOfNomeItemRecipeAssoc;

  // Same column list and binding as the replacing adapter but with INSERT OR ABORT. A constraint
  // conflict throws and the surrounding transaction is rolled back. Used only by the varargs
  // insert.
  private final EntityInsertionAdapter<NomeItemRecipeAssoc> __insertionAdapterOfNomeItemRecipeAssoc_1;

  // Deletes by id alone; none of the entity's other fields are read.
  private final EntityDeletionOrUpdateAdapter<NomeItemRecipeAssoc> __deletionAdapterOfNomeItemRecipeAssoc;

  // Rewrites all seventeen columns of the row whose id equals the entity's id.
  private final EntityDeletionOrUpdateAdapter<NomeItemRecipeAssoc> __updateAdapterOfNomeItemRecipeAssoc;

  // Only builds the four adapters; no SQL is executed until a DAO method is called.
  public NomeItemRecipeAssocDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfNomeItemRecipeAssoc = new EntityInsertionAdapter<NomeItemRecipeAssoc>(__db) {
      @Override
      public String createQuery() {
        // Seventeen columns and seventeen placeholders. bind must fill positions 1 to 17 in
        // exactly this column order, so adding or reordering a column means changing both this
        // list and every index in bind.
        return "INSERT OR REPLACE INTO `NomeItemRecipeAssoc` (`id`,`recipeId`,`displayName`,`servingDisplayName`,`secDisplayName`,`itemId`,`caption`,`printName`,`secPrintName`,`displayOrder`,`enableForScale`,`scalePricePerUoM`,`scaleCurrencyKey`,`scaleWeight`,`scaleUoM`,`scaleBarcode`,`isRemoved`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, NomeItemRecipeAssoc value) {
        // Every placeholder must be set, so an absent field is bound as SQL NULL rather than
        // skipped. Indexes are 1-based and follow the column list above.
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getId());
        }
        if (value.getRecipeId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getRecipeId());
        }
        if (value.getDisplayName() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getDisplayName());
        }
        if (value.getServingDisplayName() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getServingDisplayName());
        }
        if (value.getSecDisplayName() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getSecDisplayName());
        }
        if (value.getItemId() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getItemId());
        }
        if (value.getCaption() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getCaption());
        }
        if (value.getPrintName() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getPrintName());
        }
        if (value.getSecPrintName() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getSecPrintName());
        }
        if (value.getDisplayOrder() == null) {
          stmt.bindNull(10);
        } else {
          // displayOrder is an Integer widened to long for bindLong; for example, 3 is stored as
          // INTEGER 3.
          stmt.bindLong(10, value.getDisplayOrder());
        }
        // Booleans are stored as INTEGER: true becomes 1 and false becomes 0. A null Boolean stays
        // NULL, so the column keeps three states rather than collapsing null into false.
        final Integer _tmp;
        if (value.getEnableForScale() == null) {
          _tmp = null;
        } else {
          _tmp = value.getEnableForScale() ? 1 : 0;
        }
        if (_tmp == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindLong(11, _tmp);
        }
        if (value.getScalePricePerUoM() == null) {
          stmt.bindNull(12);
        } else {
          // Prices and weights go through bindDouble and are stored as REAL, so a value like 0.1
          // carries binary floating-point rounding.
          stmt.bindDouble(12, value.getScalePricePerUoM());
        }
        if (value.getScaleCurrencyKey() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getScaleCurrencyKey());
        }
        if (value.getScaleWeight() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindDouble(14, value.getScaleWeight());
        }
        if (value.getScaleUoM() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.getScaleUoM());
        }
        if (value.getScaleBarcode() == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, value.getScaleBarcode());
        }
        // isRemoved uses the same 1/0/NULL encoding as enableForScale; for example, Boolean.TRUE
        // binds 1 at position 17.
        final Integer _tmp_1;
        if (value.isRemoved() == null) {
          _tmp_1 = null;
        } else {
          _tmp_1 = value.isRemoved() ? 1 : 0;
        }
        if (_tmp_1 == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindLong(17, _tmp_1);
        }
      }
    };
    this.__insertionAdapterOfNomeItemRecipeAssoc_1 = new EntityInsertionAdapter<NomeItemRecipeAssoc>(__db) {
      @Override
      public String createQuery() {
        // Differs from the replacing adapter only in the conflict clause, so the bind below must
        // stay index-for-index identical to the one above.
        return "INSERT OR ABORT INTO `NomeItemRecipeAssoc` (`id`,`recipeId`,`displayName`,`servingDisplayName`,`secDisplayName`,`itemId`,`caption`,`printName`,`secPrintName`,`displayOrder`,`enableForScale`,`scalePricePerUoM`,`scaleCurrencyKey`,`scaleWeight`,`scaleUoM`,`scaleBarcode`,`isRemoved`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, NomeItemRecipeAssoc value) {
        // Same seventeen-position sequence as the replacing insert, NULLs included.
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getId());
        }
        if (value.getRecipeId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getRecipeId());
        }
        if (value.getDisplayName() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getDisplayName());
        }
        if (value.getServingDisplayName() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getServingDisplayName());
        }
        if (value.getSecDisplayName() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getSecDisplayName());
        }
        if (value.getItemId() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getItemId());
        }
        if (value.getCaption() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getCaption());
        }
        if (value.getPrintName() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getPrintName());
        }
        if (value.getSecPrintName() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getSecPrintName());
        }
        if (value.getDisplayOrder() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindLong(10, value.getDisplayOrder());
        }
        // enableForScale gets the same tri-state encoding here: true 1, false 0, null NULL.
        final Integer _tmp;
        if (value.getEnableForScale() == null) {
          _tmp = null;
        } else {
          _tmp = value.getEnableForScale() ? 1 : 0;
        }
        if (_tmp == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindLong(11, _tmp);
        }
        if (value.getScalePricePerUoM() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindDouble(12, value.getScalePricePerUoM());
        }
        if (value.getScaleCurrencyKey() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getScaleCurrencyKey());
        }
        if (value.getScaleWeight() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindDouble(14, value.getScaleWeight());
        }
        if (value.getScaleUoM() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.getScaleUoM());
        }
        if (value.getScaleBarcode() == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, value.getScaleBarcode());
        }
        final Integer _tmp_1;
        if (value.isRemoved() == null) {
          _tmp_1 = null;
        } else {
          _tmp_1 = value.isRemoved() ? 1 : 0;
        }
        if (_tmp_1 == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindLong(17, _tmp_1);
        }
      }
    };
    this.__deletionAdapterOfNomeItemRecipeAssoc = new EntityDeletionOrUpdateAdapter<NomeItemRecipeAssoc>(__db) {
      @Override
      public String createQuery() {
        // A null id binds NULL, and id = NULL is never true in SQL. Such an entity therefore
        // deletes nothing and raises no error.
        return "DELETE FROM `NomeItemRecipeAssoc` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, NomeItemRecipeAssoc value) {
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getId());
        }
      }
    };
    this.__updateAdapterOfNomeItemRecipeAssoc = new EntityDeletionOrUpdateAdapter<NomeItemRecipeAssoc>(__db) {
      @Override
      public String createQuery() {
        // Eighteen placeholders: the seventeen SET values, then the WHERE id. The id is both set
        // and matched from the same getter. As a result, update cannot change an entity's key,
        // only the other columns of the row that already has it.
        return "UPDATE OR ABORT `NomeItemRecipeAssoc` SET `id` = ?,`recipeId` = ?,`displayName` = ?,`servingDisplayName` = ?,`secDisplayName` = ?,`itemId` = ?,`caption` = ?,`printName` = ?,`secPrintName` = ?,`displayOrder` = ?,`enableForScale` = ?,`scalePricePerUoM` = ?,`scaleCurrencyKey` = ?,`scaleWeight` = ?,`scaleUoM` = ?,`scaleBarcode` = ?,`isRemoved` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, NomeItemRecipeAssoc value) {
        // Positions 1 to 17 mirror the insert binding exactly.
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getId());
        }
        if (value.getRecipeId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getRecipeId());
        }
        if (value.getDisplayName() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getDisplayName());
        }
        if (value.getServingDisplayName() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getServingDisplayName());
        }
        if (value.getSecDisplayName() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getSecDisplayName());
        }
        if (value.getItemId() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getItemId());
        }
        if (value.getCaption() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getCaption());
        }
        if (value.getPrintName() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getPrintName());
        }
        if (value.getSecPrintName() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getSecPrintName());
        }
        if (value.getDisplayOrder() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindLong(10, value.getDisplayOrder());
        }
        final Integer _tmp;
        if (value.getEnableForScale() == null) {
          _tmp = null;
        } else {
          // Same 1/0/NULL encoding as the inserts, so a row updated here reads back the same way
          // as one inserted.
          _tmp = value.getEnableForScale() ? 1 : 0;
        }
        if (_tmp == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindLong(11, _tmp);
        }
        if (value.getScalePricePerUoM() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindDouble(12, value.getScalePricePerUoM());
        }
        if (value.getScaleCurrencyKey() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getScaleCurrencyKey());
        }
        if (value.getScaleWeight() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindDouble(14, value.getScaleWeight());
        }
        if (value.getScaleUoM() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.getScaleUoM());
        }
        if (value.getScaleBarcode() == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, value.getScaleBarcode());
        }
        final Integer _tmp_1;
        if (value.isRemoved() == null) {
          _tmp_1 = null;
        } else {
          _tmp_1 = value.isRemoved() ? 1 : 0;
        }
        if (_tmp_1 == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindLong(17, _tmp_1);
        }
        // Position 18 re-binds the current id for the WHERE clause. With a null id no row matches,
        // and the update changes nothing.
        if (value.getId() == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindString(18, value.getId());
        }
      }
    };
  }

  // Inserts the whole list through the replacing adapter in one transaction. If any row throws,
  // the rows already written are rolled back, so the table receives all of them or none. An empty
  // list runs no inserts but still opens and commits an empty transaction.
  @Override
  public void insertAll(final List<? extends NomeItemRecipeAssoc> entities) {
    // Room's guard that throws when this blocking call is made from inside a suspending
    // transaction.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfNomeItemRecipeAssoc.insert(entities);
      // Marks the transaction for commit. An exception from insert skips this line.
      __db.setTransactionSuccessful();
    } finally {
      // Always runs. It commits only if setTransactionSuccessful was reached; otherwise it rolls
      // back.
      __db.endTransaction();
    }
  }

  // Replaces on conflict like insertAll, unlike the varargs overload below, which aborts. Which
  // overload a call resolves to therefore decides whether a clashing row is overwritten or
  // rejected.
  @Override
  public void insert(final NomeItemRecipeAssoc entity) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfNomeItemRecipeAssoc.insert(entity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Uses the aborting adapter, so the first entity that conflicts throws. All entities share one
  // transaction, so those inserted before it are rolled back too. For example, inserting A, B and
  // C where B clashes with an existing row on a unique column leaves the table unchanged and
  // propagates the exception.
  @Override
  public void insert(final NomeItemRecipeAssoc... entities) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfNomeItemRecipeAssoc_1.insert(entities);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Deletes the row matching the entity's id in its own transaction. The affected-row count from
  // handle is dropped, so deleting an absent row is silent.
  @Override
  public void delete(final NomeItemRecipeAssoc entity) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __deletionAdapterOfNomeItemRecipeAssoc.handle(entity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Writes every column of the entity over the row with the same id. The affected-row count is
  // dropped, so updating a missing row changes nothing and reports nothing. OR ABORT makes a
  // constraint conflict throw and roll back.
  @Override
  public void update(final NomeItemRecipeAssoc entity) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __updateAdapterOfNomeItemRecipeAssoc.handle(entity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Counts rows whose itemId equals the argument and whose isRemoved is exactly 0, so rows with
  // isRemoved NULL or 1 are left out. Count(*) always yields one row, so the result is a number: 0
  // when nothing matches.
  @Override
  public Integer getItemRecipeCount(final String variantParentId) {
    final String _sql = "SELECT Count(*) FROM NomeItemRecipeAssoc WHERE itemId = ? AND isRemoved=0";
    // Borrowed from Room's shared query pool with room for one argument. It is handed back by
    // release in the finally block and must not be used after that.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null argument binds NULL, and itemId = NULL never matches. Null input therefore counts 0
    // rather than counting the rows whose itemId is missing.
    if (variantParentId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, variantParentId);
    }
    __db.assertNotSuspendingTransaction();
    // Unlike the list reads, this read runs inside a transaction. The transaction commits after
    // the cursor is read and is ended in the outer finally even if reading throws.
    __db.beginTransaction();
    try {
      final Integer _result;
      // Runs the query with no cancellation signal. The inner finally closes the cursor and
      // releases the statement before the transaction ends.
      final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
      try {
        if (_cursor.moveToFirst()) {
          final Integer _tmp;
          // Column 0 is the only column, the count. The NULL check follows the same pattern as the
          // entity reads.
          if (_cursor.isNull(0)) {
            _tmp = null;
          } else {
            _tmp = _cursor.getInt(0);
          }
          _result = _tmp;
        } else {
          _result = null;
        }
        __db.setTransactionSuccessful();
        return _result;
      } finally {
        _cursor.close();
        _statement.release();
      }
    } finally {
      // Reached after the cursor is already closed, so commit or rollback happens with no open
      // cursor.
      __db.endTransaction();
    }
  }

  // Returns every row, removed ones included. The query has no ORDER BY, so rows come in whatever
  // order SQLite yields them. Runs without a transaction; an empty table gives an empty list,
  // never null.
  @Override
  public List<NomeItemRecipeAssoc> findAll() {
    final String _sql = "SELECT * FROM NomeItemRecipeAssoc";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column positions are looked up by name once, before the loop. A missing column throws
      // IllegalArgumentException, even on an empty result, instead of reading the wrong field.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfRecipeId = CursorUtil.getColumnIndexOrThrow(_cursor, "recipeId");
      final int _cursorIndexOfDisplayName = CursorUtil.getColumnIndexOrThrow(_cursor, "displayName");
      final int _cursorIndexOfServingDisplayName = CursorUtil.getColumnIndexOrThrow(_cursor, "servingDisplayName");
      final int _cursorIndexOfSecDisplayName = CursorUtil.getColumnIndexOrThrow(_cursor, "secDisplayName");
      final int _cursorIndexOfItemId = CursorUtil.getColumnIndexOrThrow(_cursor, "itemId");
      final int _cursorIndexOfCaption = CursorUtil.getColumnIndexOrThrow(_cursor, "caption");
      final int _cursorIndexOfPrintName = CursorUtil.getColumnIndexOrThrow(_cursor, "printName");
      final int _cursorIndexOfSecPrintName = CursorUtil.getColumnIndexOrThrow(_cursor, "secPrintName");
      final int _cursorIndexOfDisplayOrder = CursorUtil.getColumnIndexOrThrow(_cursor, "displayOrder");
      final int _cursorIndexOfEnableForScale = CursorUtil.getColumnIndexOrThrow(_cursor, "enableForScale");
      final int _cursorIndexOfScalePricePerUoM = CursorUtil.getColumnIndexOrThrow(_cursor, "scalePricePerUoM");
      final int _cursorIndexOfScaleCurrencyKey = CursorUtil.getColumnIndexOrThrow(_cursor, "scaleCurrencyKey");
      final int _cursorIndexOfScaleWeight = CursorUtil.getColumnIndexOrThrow(_cursor, "scaleWeight");
      final int _cursorIndexOfScaleUoM = CursorUtil.getColumnIndexOrThrow(_cursor, "scaleUoM");
      final int _cursorIndexOfScaleBarcode = CursorUtil.getColumnIndexOrThrow(_cursor, "scaleBarcode");
      final int _cursorIndexOfIsRemoved = CursorUtil.getColumnIndexOrThrow(_cursor, "isRemoved");
      // Sized from getCount so the list does not grow while it is filled.
      final List<NomeItemRecipeAssoc> _result = new ArrayList<NomeItemRecipeAssoc>(_cursor.getCount());
      // The cursor starts before the first row, so moveToNext visits each row once and the loop is
      // skipped on an empty result.
      while (_cursor.moveToNext()) {
        final String _tmpId;
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getString(_cursorIndexOfId);
        }
        final String _tmpRecipeId;
        if (_cursor.isNull(_cursorIndexOfRecipeId)) {
          _tmpRecipeId = null;
        } else {
          _tmpRecipeId = _cursor.getString(_cursorIndexOfRecipeId);
        }
        final String _tmpDisplayName;
        if (_cursor.isNull(_cursorIndexOfDisplayName)) {
          _tmpDisplayName = null;
        } else {
          _tmpDisplayName = _cursor.getString(_cursorIndexOfDisplayName);
        }
        final String _tmpServingDisplayName;
        if (_cursor.isNull(_cursorIndexOfServingDisplayName)) {
          _tmpServingDisplayName = null;
        } else {
          _tmpServingDisplayName = _cursor.getString(_cursorIndexOfServingDisplayName);
        }
        final String _tmpSecDisplayName;
        if (_cursor.isNull(_cursorIndexOfSecDisplayName)) {
          _tmpSecDisplayName = null;
        } else {
          _tmpSecDisplayName = _cursor.getString(_cursorIndexOfSecDisplayName);
        }
        final String _tmpItemId;
        if (_cursor.isNull(_cursorIndexOfItemId)) {
          _tmpItemId = null;
        } else {
          _tmpItemId = _cursor.getString(_cursorIndexOfItemId);
        }
        final String _tmpCaption;
        if (_cursor.isNull(_cursorIndexOfCaption)) {
          _tmpCaption = null;
        } else {
          _tmpCaption = _cursor.getString(_cursorIndexOfCaption);
        }
        final String _tmpPrintName;
        if (_cursor.isNull(_cursorIndexOfPrintName)) {
          _tmpPrintName = null;
        } else {
          _tmpPrintName = _cursor.getString(_cursorIndexOfPrintName);
        }
        final String _tmpSecPrintName;
        if (_cursor.isNull(_cursorIndexOfSecPrintName)) {
          _tmpSecPrintName = null;
        } else {
          _tmpSecPrintName = _cursor.getString(_cursorIndexOfSecPrintName);
        }
        final Integer _tmpDisplayOrder;
        if (_cursor.isNull(_cursorIndexOfDisplayOrder)) {
          _tmpDisplayOrder = null;
        } else {
          _tmpDisplayOrder = _cursor.getInt(_cursorIndexOfDisplayOrder);
        }
        final Boolean _tmpEnableForScale;
        final Integer _tmp;
        // Booleans come back from INTEGER: NULL stays null, 0 is false, and any other value is
        // true, so a stored 2 reads as true.
        if (_cursor.isNull(_cursorIndexOfEnableForScale)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getInt(_cursorIndexOfEnableForScale);
        }
        if (_tmp == null) {
          _tmpEnableForScale = null;
        } else {
          _tmpEnableForScale = _tmp != 0;
        }
        final Double _tmpScalePricePerUoM;
        if (_cursor.isNull(_cursorIndexOfScalePricePerUoM)) {
          _tmpScalePricePerUoM = null;
        } else {
          // REAL columns are read with getDouble, so a price of 2.5 comes back as 2.5 and NULL
          // comes back as null rather than 0.0.
          _tmpScalePricePerUoM = _cursor.getDouble(_cursorIndexOfScalePricePerUoM);
        }
        final String _tmpScaleCurrencyKey;
        if (_cursor.isNull(_cursorIndexOfScaleCurrencyKey)) {
          _tmpScaleCurrencyKey = null;
        } else {
          _tmpScaleCurrencyKey = _cursor.getString(_cursorIndexOfScaleCurrencyKey);
        }
        final Double _tmpScaleWeight;
        if (_cursor.isNull(_cursorIndexOfScaleWeight)) {
          _tmpScaleWeight = null;
        } else {
          _tmpScaleWeight = _cursor.getDouble(_cursorIndexOfScaleWeight);
        }
        final String _tmpScaleUoM;
        if (_cursor.isNull(_cursorIndexOfScaleUoM)) {
          _tmpScaleUoM = null;
        } else {
          _tmpScaleUoM = _cursor.getString(_cursorIndexOfScaleUoM);
        }
        final String _tmpScaleBarcode;
        if (_cursor.isNull(_cursorIndexOfScaleBarcode)) {
          _tmpScaleBarcode = null;
        } else {
          _tmpScaleBarcode = _cursor.getString(_cursorIndexOfScaleBarcode);
        }
        // The constructor takes sixteen values and not isRemoved, which is applied afterwards
        // through setRemoved. Both steps are needed for the entity to match its row.
        final NomeItemRecipeAssoc _item = new NomeItemRecipeAssoc(_tmpId,_tmpRecipeId,_tmpDisplayName,_tmpServingDisplayName,_tmpSecDisplayName,_tmpItemId,_tmpCaption,_tmpPrintName,_tmpSecPrintName,_tmpDisplayOrder,_tmpEnableForScale,_tmpScalePricePerUoM,_tmpScaleCurrencyKey,_tmpScaleWeight,_tmpScaleUoM,_tmpScaleBarcode);
        final Boolean _tmpIsRemoved;
        final Integer _tmp_1;
        // isRemoved goes through the same NULL, 0 or non-zero decoding as enableForScale.
        if (_cursor.isNull(_cursorIndexOfIsRemoved)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getInt(_cursorIndexOfIsRemoved);
        }
        if (_tmp_1 == null) {
          _tmpIsRemoved = null;
        } else {
          _tmpIsRemoved = _tmp_1 != 0;
        }
        // Without this call the entity's isRemoved would not reflect the stored value.
        _item.setRemoved(_tmpIsRemoved);
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed and the pooled statement returned even when reading a row throws.
      _cursor.close();
      _statement.release();
    }
  }

  // Returns the first non-removed row whose itemId equals the argument, or null when none matches
  // or the argument is null. With several matches and no ORDER BY, which one comes back is up to
  // SQLite.
  @Override
  public NomeItemRecipeAssoc getItemRecipe(final String variantParentId) {
    final String _sql = "SELECT * FROM NomeItemRecipeAssoc WHERE itemId = ? AND isRemoved = 0 LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (variantParentId == null) {
      // Binding NULL here makes itemId = NULL, which matches nothing, so a null argument always
      // yields null.
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, variantParentId);
    }
    __db.assertNotSuspendingTransaction();
    // Like the count, this lookup runs in a transaction that commits after the single row is read.
    __db.beginTransaction();
    try {
      final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
      try {
        // Indexes are resolved before moveToFirst, so a renamed or missing column throws even when
        // no row matches.
        final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
        final int _cursorIndexOfRecipeId = CursorUtil.getColumnIndexOrThrow(_cursor, "recipeId");
        final int _cursorIndexOfDisplayName = CursorUtil.getColumnIndexOrThrow(_cursor, "displayName");
        final int _cursorIndexOfServingDisplayName = CursorUtil.getColumnIndexOrThrow(_cursor, "servingDisplayName");
        final int _cursorIndexOfSecDisplayName = CursorUtil.getColumnIndexOrThrow(_cursor, "secDisplayName");
        final int _cursorIndexOfItemId = CursorUtil.getColumnIndexOrThrow(_cursor, "itemId");
        final int _cursorIndexOfCaption = CursorUtil.getColumnIndexOrThrow(_cursor, "caption");
        final int _cursorIndexOfPrintName = CursorUtil.getColumnIndexOrThrow(_cursor, "printName");
        final int _cursorIndexOfSecPrintName = CursorUtil.getColumnIndexOrThrow(_cursor, "secPrintName");
        final int _cursorIndexOfDisplayOrder = CursorUtil.getColumnIndexOrThrow(_cursor, "displayOrder");
        final int _cursorIndexOfEnableForScale = CursorUtil.getColumnIndexOrThrow(_cursor, "enableForScale");
        final int _cursorIndexOfScalePricePerUoM = CursorUtil.getColumnIndexOrThrow(_cursor, "scalePricePerUoM");
        final int _cursorIndexOfScaleCurrencyKey = CursorUtil.getColumnIndexOrThrow(_cursor, "scaleCurrencyKey");
        final int _cursorIndexOfScaleWeight = CursorUtil.getColumnIndexOrThrow(_cursor, "scaleWeight");
        final int _cursorIndexOfScaleUoM = CursorUtil.getColumnIndexOrThrow(_cursor, "scaleUoM");
        final int _cursorIndexOfScaleBarcode = CursorUtil.getColumnIndexOrThrow(_cursor, "scaleBarcode");
        final int _cursorIndexOfIsRemoved = CursorUtil.getColumnIndexOrThrow(_cursor, "isRemoved");
        final NomeItemRecipeAssoc _result;
        // moveToFirst is false on an empty result, which leads to the null return below. Only the
        // first row is ever read.
        if (_cursor.moveToFirst()) {
          final String _tmpId;
          if (_cursor.isNull(_cursorIndexOfId)) {
            _tmpId = null;
          } else {
            _tmpId = _cursor.getString(_cursorIndexOfId);
          }
          final String _tmpRecipeId;
          if (_cursor.isNull(_cursorIndexOfRecipeId)) {
            _tmpRecipeId = null;
          } else {
            _tmpRecipeId = _cursor.getString(_cursorIndexOfRecipeId);
          }
          final String _tmpDisplayName;
          if (_cursor.isNull(_cursorIndexOfDisplayName)) {
            _tmpDisplayName = null;
          } else {
            _tmpDisplayName = _cursor.getString(_cursorIndexOfDisplayName);
          }
          final String _tmpServingDisplayName;
          if (_cursor.isNull(_cursorIndexOfServingDisplayName)) {
            _tmpServingDisplayName = null;
          } else {
            _tmpServingDisplayName = _cursor.getString(_cursorIndexOfServingDisplayName);
          }
          final String _tmpSecDisplayName;
          if (_cursor.isNull(_cursorIndexOfSecDisplayName)) {
            _tmpSecDisplayName = null;
          } else {
            _tmpSecDisplayName = _cursor.getString(_cursorIndexOfSecDisplayName);
          }
          final String _tmpItemId;
          if (_cursor.isNull(_cursorIndexOfItemId)) {
            _tmpItemId = null;
          } else {
            _tmpItemId = _cursor.getString(_cursorIndexOfItemId);
          }
          final String _tmpCaption;
          if (_cursor.isNull(_cursorIndexOfCaption)) {
            _tmpCaption = null;
          } else {
            _tmpCaption = _cursor.getString(_cursorIndexOfCaption);
          }
          final String _tmpPrintName;
          if (_cursor.isNull(_cursorIndexOfPrintName)) {
            _tmpPrintName = null;
          } else {
            _tmpPrintName = _cursor.getString(_cursorIndexOfPrintName);
          }
          final String _tmpSecPrintName;
          if (_cursor.isNull(_cursorIndexOfSecPrintName)) {
            _tmpSecPrintName = null;
          } else {
            _tmpSecPrintName = _cursor.getString(_cursorIndexOfSecPrintName);
          }
          final Integer _tmpDisplayOrder;
          if (_cursor.isNull(_cursorIndexOfDisplayOrder)) {
            _tmpDisplayOrder = null;
          } else {
            _tmpDisplayOrder = _cursor.getInt(_cursorIndexOfDisplayOrder);
          }
          final Boolean _tmpEnableForScale;
          final Integer _tmp;
          if (_cursor.isNull(_cursorIndexOfEnableForScale)) {
            _tmp = null;
          } else {
            _tmp = _cursor.getInt(_cursorIndexOfEnableForScale);
          }
          if (_tmp == null) {
            _tmpEnableForScale = null;
          } else {
            // Same decoding as findAll: 0 gives false, NULL gives null, and anything else gives
            // true.
            _tmpEnableForScale = _tmp != 0;
          }
          final Double _tmpScalePricePerUoM;
          if (_cursor.isNull(_cursorIndexOfScalePricePerUoM)) {
            _tmpScalePricePerUoM = null;
          } else {
            _tmpScalePricePerUoM = _cursor.getDouble(_cursorIndexOfScalePricePerUoM);
          }
          final String _tmpScaleCurrencyKey;
          if (_cursor.isNull(_cursorIndexOfScaleCurrencyKey)) {
            _tmpScaleCurrencyKey = null;
          } else {
            _tmpScaleCurrencyKey = _cursor.getString(_cursorIndexOfScaleCurrencyKey);
          }
          final Double _tmpScaleWeight;
          if (_cursor.isNull(_cursorIndexOfScaleWeight)) {
            _tmpScaleWeight = null;
          } else {
            _tmpScaleWeight = _cursor.getDouble(_cursorIndexOfScaleWeight);
          }
          final String _tmpScaleUoM;
          if (_cursor.isNull(_cursorIndexOfScaleUoM)) {
            _tmpScaleUoM = null;
          } else {
            _tmpScaleUoM = _cursor.getString(_cursorIndexOfScaleUoM);
          }
          final String _tmpScaleBarcode;
          if (_cursor.isNull(_cursorIndexOfScaleBarcode)) {
            _tmpScaleBarcode = null;
          } else {
            _tmpScaleBarcode = _cursor.getString(_cursorIndexOfScaleBarcode);
          }
          // As in findAll, isRemoved is not a constructor argument and is set on the next steps.
          _result = new NomeItemRecipeAssoc(_tmpId,_tmpRecipeId,_tmpDisplayName,_tmpServingDisplayName,_tmpSecDisplayName,_tmpItemId,_tmpCaption,_tmpPrintName,_tmpSecPrintName,_tmpDisplayOrder,_tmpEnableForScale,_tmpScalePricePerUoM,_tmpScaleCurrencyKey,_tmpScaleWeight,_tmpScaleUoM,_tmpScaleBarcode);
          final Boolean _tmpIsRemoved;
          final Integer _tmp_1;
          if (_cursor.isNull(_cursorIndexOfIsRemoved)) {
            _tmp_1 = null;
          } else {
            _tmp_1 = _cursor.getInt(_cursorIndexOfIsRemoved);
          }
          if (_tmp_1 == null) {
            _tmpIsRemoved = null;
          } else {
            _tmpIsRemoved = _tmp_1 != 0;
          }
          _result.setRemoved(_tmpIsRemoved);
        } else {
          _result = null;
        }
        // Commits only once the entity is fully built. A throw while reading leaves this
        // unreached, so the transaction rolls back.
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

  // Returns one page: rows offset + 1 through offset + limit, removed rows included. For limit 20
  // and offset 40 it skips 40 rows and returns at most 20. An offset past the end gives an empty
  // list, and in SQLite a negative LIMIT means no limit. With no ORDER BY, pages line up only
  // while SQLite keeps yielding rows in the same order.
  @Override
  public List<NomeItemRecipeAssoc> findAllLimitOffset(final int limit, final int offset) {
    final String _sql = "SELECT * FROM NomeItemRecipeAssoc LIMIT ? OFFSET ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    // Bound as integers at positions 1 and 2, matching the order of LIMIT and OFFSET in the SQL.
    _statement.bindLong(_argIndex, limit);
    _argIndex = 2;
    _statement.bindLong(_argIndex, offset);
    __db.assertNotSuspendingTransaction();
    // Runs without a transaction, like findAll.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfRecipeId = CursorUtil.getColumnIndexOrThrow(_cursor, "recipeId");
      final int _cursorIndexOfDisplayName = CursorUtil.getColumnIndexOrThrow(_cursor, "displayName");
      final int _cursorIndexOfServingDisplayName = CursorUtil.getColumnIndexOrThrow(_cursor, "servingDisplayName");
      final int _cursorIndexOfSecDisplayName = CursorUtil.getColumnIndexOrThrow(_cursor, "secDisplayName");
      final int _cursorIndexOfItemId = CursorUtil.getColumnIndexOrThrow(_cursor, "itemId");
      final int _cursorIndexOfCaption = CursorUtil.getColumnIndexOrThrow(_cursor, "caption");
      final int _cursorIndexOfPrintName = CursorUtil.getColumnIndexOrThrow(_cursor, "printName");
      final int _cursorIndexOfSecPrintName = CursorUtil.getColumnIndexOrThrow(_cursor, "secPrintName");
      final int _cursorIndexOfDisplayOrder = CursorUtil.getColumnIndexOrThrow(_cursor, "displayOrder");
      final int _cursorIndexOfEnableForScale = CursorUtil.getColumnIndexOrThrow(_cursor, "enableForScale");
      final int _cursorIndexOfScalePricePerUoM = CursorUtil.getColumnIndexOrThrow(_cursor, "scalePricePerUoM");
      final int _cursorIndexOfScaleCurrencyKey = CursorUtil.getColumnIndexOrThrow(_cursor, "scaleCurrencyKey");
      final int _cursorIndexOfScaleWeight = CursorUtil.getColumnIndexOrThrow(_cursor, "scaleWeight");
      final int _cursorIndexOfScaleUoM = CursorUtil.getColumnIndexOrThrow(_cursor, "scaleUoM");
      final int _cursorIndexOfScaleBarcode = CursorUtil.getColumnIndexOrThrow(_cursor, "scaleBarcode");
      final int _cursorIndexOfIsRemoved = CursorUtil.getColumnIndexOrThrow(_cursor, "isRemoved");
      // Sized from getCount, which is at most limit here.
      final List<NomeItemRecipeAssoc> _result = new ArrayList<NomeItemRecipeAssoc>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final String _tmpId;
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getString(_cursorIndexOfId);
        }
        final String _tmpRecipeId;
        if (_cursor.isNull(_cursorIndexOfRecipeId)) {
          _tmpRecipeId = null;
        } else {
          _tmpRecipeId = _cursor.getString(_cursorIndexOfRecipeId);
        }
        final String _tmpDisplayName;
        if (_cursor.isNull(_cursorIndexOfDisplayName)) {
          _tmpDisplayName = null;
        } else {
          _tmpDisplayName = _cursor.getString(_cursorIndexOfDisplayName);
        }
        final String _tmpServingDisplayName;
        if (_cursor.isNull(_cursorIndexOfServingDisplayName)) {
          _tmpServingDisplayName = null;
        } else {
          _tmpServingDisplayName = _cursor.getString(_cursorIndexOfServingDisplayName);
        }
        final String _tmpSecDisplayName;
        if (_cursor.isNull(_cursorIndexOfSecDisplayName)) {
          _tmpSecDisplayName = null;
        } else {
          _tmpSecDisplayName = _cursor.getString(_cursorIndexOfSecDisplayName);
        }
        final String _tmpItemId;
        if (_cursor.isNull(_cursorIndexOfItemId)) {
          _tmpItemId = null;
        } else {
          _tmpItemId = _cursor.getString(_cursorIndexOfItemId);
        }
        final String _tmpCaption;
        if (_cursor.isNull(_cursorIndexOfCaption)) {
          _tmpCaption = null;
        } else {
          _tmpCaption = _cursor.getString(_cursorIndexOfCaption);
        }
        final String _tmpPrintName;
        if (_cursor.isNull(_cursorIndexOfPrintName)) {
          _tmpPrintName = null;
        } else {
          _tmpPrintName = _cursor.getString(_cursorIndexOfPrintName);
        }
        final String _tmpSecPrintName;
        if (_cursor.isNull(_cursorIndexOfSecPrintName)) {
          _tmpSecPrintName = null;
        } else {
          _tmpSecPrintName = _cursor.getString(_cursorIndexOfSecPrintName);
        }
        final Integer _tmpDisplayOrder;
        if (_cursor.isNull(_cursorIndexOfDisplayOrder)) {
          _tmpDisplayOrder = null;
        } else {
          _tmpDisplayOrder = _cursor.getInt(_cursorIndexOfDisplayOrder);
        }
        final Boolean _tmpEnableForScale;
        final Integer _tmp;
        if (_cursor.isNull(_cursorIndexOfEnableForScale)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getInt(_cursorIndexOfEnableForScale);
        }
        if (_tmp == null) {
          _tmpEnableForScale = null;
        } else {
          _tmpEnableForScale = _tmp != 0;
        }
        final Double _tmpScalePricePerUoM;
        if (_cursor.isNull(_cursorIndexOfScalePricePerUoM)) {
          _tmpScalePricePerUoM = null;
        } else {
          _tmpScalePricePerUoM = _cursor.getDouble(_cursorIndexOfScalePricePerUoM);
        }
        final String _tmpScaleCurrencyKey;
        if (_cursor.isNull(_cursorIndexOfScaleCurrencyKey)) {
          _tmpScaleCurrencyKey = null;
        } else {
          _tmpScaleCurrencyKey = _cursor.getString(_cursorIndexOfScaleCurrencyKey);
        }
        final Double _tmpScaleWeight;
        if (_cursor.isNull(_cursorIndexOfScaleWeight)) {
          _tmpScaleWeight = null;
        } else {
          _tmpScaleWeight = _cursor.getDouble(_cursorIndexOfScaleWeight);
        }
        final String _tmpScaleUoM;
        if (_cursor.isNull(_cursorIndexOfScaleUoM)) {
          _tmpScaleUoM = null;
        } else {
          _tmpScaleUoM = _cursor.getString(_cursorIndexOfScaleUoM);
        }
        final String _tmpScaleBarcode;
        if (_cursor.isNull(_cursorIndexOfScaleBarcode)) {
          _tmpScaleBarcode = null;
        } else {
          _tmpScaleBarcode = _cursor.getString(_cursorIndexOfScaleBarcode);
        }
        final NomeItemRecipeAssoc _item = new NomeItemRecipeAssoc(_tmpId,_tmpRecipeId,_tmpDisplayName,_tmpServingDisplayName,_tmpSecDisplayName,_tmpItemId,_tmpCaption,_tmpPrintName,_tmpSecPrintName,_tmpDisplayOrder,_tmpEnableForScale,_tmpScalePricePerUoM,_tmpScaleCurrencyKey,_tmpScaleWeight,_tmpScaleUoM,_tmpScaleBarcode);
        final Boolean _tmpIsRemoved;
        final Integer _tmp_1;
        if (_cursor.isNull(_cursorIndexOfIsRemoved)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getInt(_cursorIndexOfIsRemoved);
        }
        if (_tmp_1 == null) {
          _tmpIsRemoved = null;
        } else {
          _tmpIsRemoved = _tmp_1 != 0;
        }
        // Applies the stored isRemoved, which the constructor call above does not take.
        _item.setRemoved(_tmpIsRemoved);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Fetches the rows whose id is in listOfIDs, removed ones included. The SQL is built per call
  // because the number of placeholders equals the list size. For example, for ["a","b","c"] it
  // becomes ... IN (?,?,?) with a, b and c bound at 1, 2 and 3. Duplicate ids still return each
  // row once, and ids with no row are skipped. The result order is not tied to the list order.
  @Override
  public List<NomeItemRecipeAssoc> getNomeItemRecipeAssocFromIds(final List<String> listOfIDs) {
    StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT * FROM NomeItemRecipeAssoc WHERE (id) IN (");
    // A null list throws NullPointerException here, before any SQL runs.
    final int _inputSize = listOfIDs.size();
    // Appends one comma-separated ? per id. An empty list appends none, leaving IN (), which
    // SQLite accepts and which matches no row, so the result is an empty list.
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    // The argument count must equal the number of placeholders written above, or binding would run
    // past the statement's slots.
    final int _argCount = 0 + _inputSize;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    // Arguments are bound in list order starting at 1. A null entry binds NULL and matches
    // nothing.
    for (String _item : listOfIDs) {
      if (_item == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindString(_argIndex, _item);
      }
      _argIndex++;
    }
    __db.assertNotSuspendingTransaction();
    // Runs without a transaction, like the other list reads.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfRecipeId = CursorUtil.getColumnIndexOrThrow(_cursor, "recipeId");
      final int _cursorIndexOfDisplayName = CursorUtil.getColumnIndexOrThrow(_cursor, "displayName");
      final int _cursorIndexOfServingDisplayName = CursorUtil.getColumnIndexOrThrow(_cursor, "servingDisplayName");
      final int _cursorIndexOfSecDisplayName = CursorUtil.getColumnIndexOrThrow(_cursor, "secDisplayName");
      final int _cursorIndexOfItemId = CursorUtil.getColumnIndexOrThrow(_cursor, "itemId");
      final int _cursorIndexOfCaption = CursorUtil.getColumnIndexOrThrow(_cursor, "caption");
      final int _cursorIndexOfPrintName = CursorUtil.getColumnIndexOrThrow(_cursor, "printName");
      final int _cursorIndexOfSecPrintName = CursorUtil.getColumnIndexOrThrow(_cursor, "secPrintName");
      final int _cursorIndexOfDisplayOrder = CursorUtil.getColumnIndexOrThrow(_cursor, "displayOrder");
      final int _cursorIndexOfEnableForScale = CursorUtil.getColumnIndexOrThrow(_cursor, "enableForScale");
      final int _cursorIndexOfScalePricePerUoM = CursorUtil.getColumnIndexOrThrow(_cursor, "scalePricePerUoM");
      final int _cursorIndexOfScaleCurrencyKey = CursorUtil.getColumnIndexOrThrow(_cursor, "scaleCurrencyKey");
      final int _cursorIndexOfScaleWeight = CursorUtil.getColumnIndexOrThrow(_cursor, "scaleWeight");
      final int _cursorIndexOfScaleUoM = CursorUtil.getColumnIndexOrThrow(_cursor, "scaleUoM");
      final int _cursorIndexOfScaleBarcode = CursorUtil.getColumnIndexOrThrow(_cursor, "scaleBarcode");
      final int _cursorIndexOfIsRemoved = CursorUtil.getColumnIndexOrThrow(_cursor, "isRemoved");
      // Sized to the number of matching rows, which can be fewer than listOfIDs.size().
      final List<NomeItemRecipeAssoc> _result = new ArrayList<NomeItemRecipeAssoc>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final String _tmpId;
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getString(_cursorIndexOfId);
        }
        final String _tmpRecipeId;
        if (_cursor.isNull(_cursorIndexOfRecipeId)) {
          _tmpRecipeId = null;
        } else {
          _tmpRecipeId = _cursor.getString(_cursorIndexOfRecipeId);
        }
        final String _tmpDisplayName;
        if (_cursor.isNull(_cursorIndexOfDisplayName)) {
          _tmpDisplayName = null;
        } else {
          _tmpDisplayName = _cursor.getString(_cursorIndexOfDisplayName);
        }
        final String _tmpServingDisplayName;
        if (_cursor.isNull(_cursorIndexOfServingDisplayName)) {
          _tmpServingDisplayName = null;
        } else {
          _tmpServingDisplayName = _cursor.getString(_cursorIndexOfServingDisplayName);
        }
        final String _tmpSecDisplayName;
        if (_cursor.isNull(_cursorIndexOfSecDisplayName)) {
          _tmpSecDisplayName = null;
        } else {
          _tmpSecDisplayName = _cursor.getString(_cursorIndexOfSecDisplayName);
        }
        final String _tmpItemId;
        if (_cursor.isNull(_cursorIndexOfItemId)) {
          _tmpItemId = null;
        } else {
          _tmpItemId = _cursor.getString(_cursorIndexOfItemId);
        }
        final String _tmpCaption;
        if (_cursor.isNull(_cursorIndexOfCaption)) {
          _tmpCaption = null;
        } else {
          _tmpCaption = _cursor.getString(_cursorIndexOfCaption);
        }
        final String _tmpPrintName;
        if (_cursor.isNull(_cursorIndexOfPrintName)) {
          _tmpPrintName = null;
        } else {
          _tmpPrintName = _cursor.getString(_cursorIndexOfPrintName);
        }
        final String _tmpSecPrintName;
        if (_cursor.isNull(_cursorIndexOfSecPrintName)) {
          _tmpSecPrintName = null;
        } else {
          _tmpSecPrintName = _cursor.getString(_cursorIndexOfSecPrintName);
        }
        final Integer _tmpDisplayOrder;
        if (_cursor.isNull(_cursorIndexOfDisplayOrder)) {
          _tmpDisplayOrder = null;
        } else {
          _tmpDisplayOrder = _cursor.getInt(_cursorIndexOfDisplayOrder);
        }
        final Boolean _tmpEnableForScale;
        final Integer _tmp;
        if (_cursor.isNull(_cursorIndexOfEnableForScale)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getInt(_cursorIndexOfEnableForScale);
        }
        if (_tmp == null) {
          _tmpEnableForScale = null;
        } else {
          // Any non-zero stored value reads as true; NULL stays null.
          _tmpEnableForScale = _tmp != 0;
        }
        final Double _tmpScalePricePerUoM;
        if (_cursor.isNull(_cursorIndexOfScalePricePerUoM)) {
          _tmpScalePricePerUoM = null;
        } else {
          _tmpScalePricePerUoM = _cursor.getDouble(_cursorIndexOfScalePricePerUoM);
        }
        final String _tmpScaleCurrencyKey;
        if (_cursor.isNull(_cursorIndexOfScaleCurrencyKey)) {
          _tmpScaleCurrencyKey = null;
        } else {
          _tmpScaleCurrencyKey = _cursor.getString(_cursorIndexOfScaleCurrencyKey);
        }
        final Double _tmpScaleWeight;
        if (_cursor.isNull(_cursorIndexOfScaleWeight)) {
          _tmpScaleWeight = null;
        } else {
          _tmpScaleWeight = _cursor.getDouble(_cursorIndexOfScaleWeight);
        }
        final String _tmpScaleUoM;
        if (_cursor.isNull(_cursorIndexOfScaleUoM)) {
          _tmpScaleUoM = null;
        } else {
          _tmpScaleUoM = _cursor.getString(_cursorIndexOfScaleUoM);
        }
        final String _tmpScaleBarcode;
        if (_cursor.isNull(_cursorIndexOfScaleBarcode)) {
          _tmpScaleBarcode = null;
        } else {
          _tmpScaleBarcode = _cursor.getString(_cursorIndexOfScaleBarcode);
        }
        // Built from the sixteen constructor columns; isRemoved follows through setRemoved.
        final NomeItemRecipeAssoc _item_1 = new NomeItemRecipeAssoc(_tmpId,_tmpRecipeId,_tmpDisplayName,_tmpServingDisplayName,_tmpSecDisplayName,_tmpItemId,_tmpCaption,_tmpPrintName,_tmpSecPrintName,_tmpDisplayOrder,_tmpEnableForScale,_tmpScalePricePerUoM,_tmpScaleCurrencyKey,_tmpScaleWeight,_tmpScaleUoM,_tmpScaleBarcode);
        final Boolean _tmpIsRemoved;
        final Integer _tmp_1;
        if (_cursor.isNull(_cursorIndexOfIsRemoved)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getInt(_cursorIndexOfIsRemoved);
        }
        if (_tmp_1 == null) {
          _tmpIsRemoved = null;
        } else {
          _tmpIsRemoved = _tmp_1 != 0;
        }
        // Applies the stored isRemoved so the entity matches its row.
        _item_1.setRemoved(_tmpIsRemoved);
        _result.add(_item_1);
      }
      // Never null; empty when no id matched.
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Reports that this DAO needs no type converters, since every field maps to a SQLite TEXT,
  // INTEGER or REAL value through the encodings in the bind and read code above.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
