/*
 * Stores, reads and deletes `NomeIngredient` rows in a Room database and reads two kinds of id
 * lists from the same table. The constructor builds four statement adapters once and keeps them
 * for the life of the object. Three of them write all 22 columns in the same fixed order, and one
 * deletes by `id`. Each write method wraps its adapter call in a transaction on the shared `__db`.
 * The three query methods map cursor rows back into objects, and only `findAll` runs outside a
 * transaction. Flags are stored as integers (1, 0 or NULL), and the number columns go in through
 * `bindDouble` or `bindLong`.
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

import com.bridabex.goops.database.kiosk.NomeIngredient;
import com.bridabex.goops.database.kiosk.result.ImageResult;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class NomeIngredientDao_Impl extends NomeIngredientDao {
  // The database that every adapter and query in this class runs against, supplied once through
  // the constructor.
  private final RoomDatabase __db;

  // Insert adapter used by `insertAll` and the single-entity `insert`. On a conflict it replaces
  // the existing row instead of failing.
  private final EntityInsertionAdapter<NomeIngredient> __insertionAdapterOfNomeIngredient;

  // Insert adapter used only by the varargs `insert`. On a constraint conflict it aborts the
  // statement instead of replacing the row.
  private final EntityInsertionAdapter<NomeIngredient> __insertionAdapterOfNomeIngredient_1;

  // Delete adapter that matches rows on the `id` column alone.
  private final EntityDeletionOrUpdateAdapter<NomeIngredient> __deletionAdapterOfNomeIngredient;

  // Update adapter that rewrites every column of the row whose `id` matches the entity's id.
  private final EntityDeletionOrUpdateAdapter<NomeIngredient> __updateAdapterOfNomeIngredient;

  // Builds all four adapters here so the statements are set up once per DAO instance and not on
  // every call.
  public NomeIngredientDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfNomeIngredient = new EntityInsertionAdapter<NomeIngredient>(__db) {
      @Override
      public String createQuery() {
        // The column list and the 22 placeholders must stay in the same order as the bind indices
        // below, because index 1 is `id` and index 22 is `isRemoved`. Adding a column means
        // changing this list, the placeholder count and `bind` together.
        return "INSERT OR REPLACE INTO `NomeIngredient` (`id`,`tenantId`,`nutritionalPanelId`,`printName`,`itemCode`,`displayName`,`shelfLifeHours`,`netWeightUom`,`netWeightValue`,`imageUrl`,`quantity`,`quantityUom`,`displayOrder`,`secPrintName`,`secDisplayName`,`killShelfLifeHours`,`isPrintable`,`defrostShelfLifeHours`,`thawedShelfLifeHours`,`heatedShelfLifeHours`,`customShelfLifeHours`,`isRemoved`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, NomeIngredient value) {
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getId());
        }
        if (value.getTenantId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getTenantId());
        }
        if (value.getNutritionalPanelId() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getNutritionalPanelId());
        }
        if (value.getPrintName() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getPrintName());
        }
        if (value.getItemCode() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getItemCode());
        }
        if (value.getDisplayName() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getDisplayName());
        }
        // The shelf-life value is bound as a double; `findAll` reads it back with `getFloat`, so
        // for example 1.5 makes the round trip unchanged.
        if (value.getShelfLifeHours() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindDouble(7, value.getShelfLifeHours());
        }
        if (value.getNetWeightUom() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getNetWeightUom());
        }
        if (value.getNetWeightValue() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getNetWeightValue());
        }
        if (value.getImageUrl() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getImageUrl());
        }
        if (value.getQuantity() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindDouble(11, value.getQuantity());
        }
        if (value.getQuantityUom() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getQuantityUom());
        }
        if (value.getDisplayOrder() == null) {
          stmt.bindNull(13);
        } else {
          // Bound as a long; `findAll` reads it back with `getInt`, so only values that fit in an
          // int come back unchanged.
          stmt.bindLong(13, value.getDisplayOrder());
        }
        if (value.getSecPrintName() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.getSecPrintName());
        }
        if (value.getSecDisplayName() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.getSecDisplayName());
        }
        if (value.getKillShelfLifeHours() == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindDouble(16, value.getKillShelfLifeHours());
        }
        // The Boolean flag becomes 1 for true, 0 for false and SQL NULL for null. `findAll`
        // reverses this mapping.
        final Integer _tmp;
        final Boolean _tmp_1 = value.isPrintable();
        if (_tmp_1 == null) {
          _tmp = null;
        } else {
          _tmp = _tmp_1 ? 1 : 0;
        }
        if (_tmp == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindLong(17, _tmp);
        }
        if (value.getDefrostShelfLifeHours() == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindDouble(18, value.getDefrostShelfLifeHours());
        }
        if (value.getThawedShelfLifeHours() == null) {
          stmt.bindNull(19);
        } else {
          stmt.bindDouble(19, value.getThawedShelfLifeHours());
        }
        if (value.getHeatedShelfLifeHours() == null) {
          stmt.bindNull(20);
        } else {
          stmt.bindDouble(20, value.getHeatedShelfLifeHours());
        }
        if (value.getCustomShelfLifeHours() == null) {
          stmt.bindNull(21);
        } else {
          stmt.bindDouble(21, value.getCustomShelfLifeHours());
        }
        // The `isRemoved` flag uses the same 1/0/NULL encoding. A row stored with NULL matches
        // neither `isRemoved=0` in `getImages` nor `isRemoved=1` in `getRemovedItems`, so it
        // appears in neither list.
        final Integer _tmp_2;
        final Boolean _tmp_3 = value.isRemoved();
        if (_tmp_3 == null) {
          _tmp_2 = null;
        } else {
          _tmp_2 = _tmp_3 ? 1 : 0;
        }
        if (_tmp_2 == null) {
          stmt.bindNull(22);
        } else {
          stmt.bindLong(22, _tmp_2);
        }
      }
    };
    // Same statement shape as the replacing adapter except for `OR ABORT`. If the statement hits a
    // constraint conflict it throws, the calling method never reaches `setTransactionSuccessful`,
    // and the transaction rolls back.
    this.__insertionAdapterOfNomeIngredient_1 = new EntityInsertionAdapter<NomeIngredient>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR ABORT INTO `NomeIngredient` (`id`,`tenantId`,`nutritionalPanelId`,`printName`,`itemCode`,`displayName`,`shelfLifeHours`,`netWeightUom`,`netWeightValue`,`imageUrl`,`quantity`,`quantityUom`,`displayOrder`,`secPrintName`,`secDisplayName`,`killShelfLifeHours`,`isPrintable`,`defrostShelfLifeHours`,`thawedShelfLifeHours`,`heatedShelfLifeHours`,`customShelfLifeHours`,`isRemoved`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, NomeIngredient value) {
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getId());
        }
        if (value.getTenantId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getTenantId());
        }
        if (value.getNutritionalPanelId() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getNutritionalPanelId());
        }
        if (value.getPrintName() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getPrintName());
        }
        if (value.getItemCode() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getItemCode());
        }
        if (value.getDisplayName() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getDisplayName());
        }
        if (value.getShelfLifeHours() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindDouble(7, value.getShelfLifeHours());
        }
        if (value.getNetWeightUom() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getNetWeightUom());
        }
        if (value.getNetWeightValue() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getNetWeightValue());
        }
        if (value.getImageUrl() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getImageUrl());
        }
        if (value.getQuantity() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindDouble(11, value.getQuantity());
        }
        if (value.getQuantityUom() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getQuantityUom());
        }
        if (value.getDisplayOrder() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindLong(13, value.getDisplayOrder());
        }
        if (value.getSecPrintName() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.getSecPrintName());
        }
        if (value.getSecDisplayName() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.getSecDisplayName());
        }
        if (value.getKillShelfLifeHours() == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindDouble(16, value.getKillShelfLifeHours());
        }
        final Integer _tmp;
        final Boolean _tmp_1 = value.isPrintable();
        if (_tmp_1 == null) {
          _tmp = null;
        } else {
          _tmp = _tmp_1 ? 1 : 0;
        }
        if (_tmp == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindLong(17, _tmp);
        }
        if (value.getDefrostShelfLifeHours() == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindDouble(18, value.getDefrostShelfLifeHours());
        }
        if (value.getThawedShelfLifeHours() == null) {
          stmt.bindNull(19);
        } else {
          stmt.bindDouble(19, value.getThawedShelfLifeHours());
        }
        if (value.getHeatedShelfLifeHours() == null) {
          stmt.bindNull(20);
        } else {
          stmt.bindDouble(20, value.getHeatedShelfLifeHours());
        }
        if (value.getCustomShelfLifeHours() == null) {
          stmt.bindNull(21);
        } else {
          stmt.bindDouble(21, value.getCustomShelfLifeHours());
        }
        final Integer _tmp_2;
        final Boolean _tmp_3 = value.isRemoved();
        if (_tmp_3 == null) {
          _tmp_2 = null;
        } else {
          _tmp_2 = _tmp_3 ? 1 : 0;
        }
        if (_tmp_2 == null) {
          stmt.bindNull(22);
        } else {
          stmt.bindLong(22, _tmp_2);
        }
      }
    };
    this.__deletionAdapterOfNomeIngredient = new EntityDeletionOrUpdateAdapter<NomeIngredient>(__db) {
      @Override
      public String createQuery() {
        // Only the `id` of the passed entity is used; its other fields play no part in the delete.
        return "DELETE FROM `NomeIngredient` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, NomeIngredient value) {
        // A null id binds NULL, and `id` = NULL is never true in SQL, so an entity without an id
        // deletes nothing.
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getId());
        }
      }
    };
    this.__updateAdapterOfNomeIngredient = new EntityDeletionOrUpdateAdapter<NomeIngredient>(__db) {
      @Override
      public String createQuery() {
        // Sets all 22 columns and adds a 23rd placeholder for the WHERE clause. `OR ABORT` makes a
        // constraint conflict throw rather than replace another row.
        return "UPDATE OR ABORT `NomeIngredient` SET `id` = ?,`tenantId` = ?,`nutritionalPanelId` = ?,`printName` = ?,`itemCode` = ?,`displayName` = ?,`shelfLifeHours` = ?,`netWeightUom` = ?,`netWeightValue` = ?,`imageUrl` = ?,`quantity` = ?,`quantityUom` = ?,`displayOrder` = ?,`secPrintName` = ?,`secDisplayName` = ?,`killShelfLifeHours` = ?,`isPrintable` = ?,`defrostShelfLifeHours` = ?,`thawedShelfLifeHours` = ?,`heatedShelfLifeHours` = ?,`customShelfLifeHours` = ?,`isRemoved` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, NomeIngredient value) {
        // Placeholders 1 to 22 follow the insert order, so the same column layout applies to
        // updates.
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getId());
        }
        if (value.getTenantId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getTenantId());
        }
        if (value.getNutritionalPanelId() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getNutritionalPanelId());
        }
        if (value.getPrintName() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getPrintName());
        }
        if (value.getItemCode() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getItemCode());
        }
        if (value.getDisplayName() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getDisplayName());
        }
        if (value.getShelfLifeHours() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindDouble(7, value.getShelfLifeHours());
        }
        if (value.getNetWeightUom() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getNetWeightUom());
        }
        if (value.getNetWeightValue() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getNetWeightValue());
        }
        if (value.getImageUrl() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getImageUrl());
        }
        if (value.getQuantity() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindDouble(11, value.getQuantity());
        }
        if (value.getQuantityUom() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getQuantityUom());
        }
        if (value.getDisplayOrder() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindLong(13, value.getDisplayOrder());
        }
        if (value.getSecPrintName() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.getSecPrintName());
        }
        if (value.getSecDisplayName() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.getSecDisplayName());
        }
        if (value.getKillShelfLifeHours() == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindDouble(16, value.getKillShelfLifeHours());
        }
        final Integer _tmp;
        final Boolean _tmp_1 = value.isPrintable();
        if (_tmp_1 == null) {
          _tmp = null;
        } else {
          _tmp = _tmp_1 ? 1 : 0;
        }
        if (_tmp == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindLong(17, _tmp);
        }
        if (value.getDefrostShelfLifeHours() == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindDouble(18, value.getDefrostShelfLifeHours());
        }
        if (value.getThawedShelfLifeHours() == null) {
          stmt.bindNull(19);
        } else {
          stmt.bindDouble(19, value.getThawedShelfLifeHours());
        }
        if (value.getHeatedShelfLifeHours() == null) {
          stmt.bindNull(20);
        } else {
          stmt.bindDouble(20, value.getHeatedShelfLifeHours());
        }
        if (value.getCustomShelfLifeHours() == null) {
          stmt.bindNull(21);
        } else {
          stmt.bindDouble(21, value.getCustomShelfLifeHours());
        }
        final Integer _tmp_2;
        final Boolean _tmp_3 = value.isRemoved();
        if (_tmp_3 == null) {
          _tmp_2 = null;
        } else {
          _tmp_2 = _tmp_3 ? 1 : 0;
        }
        if (_tmp_2 == null) {
          stmt.bindNull(22);
        } else {
          stmt.bindLong(22, _tmp_2);
        }
        // Placeholder 23 selects the row to change. Because it is the same id as placeholder 1,
        // the key is written back to itself and only the other columns actually change.
        if (value.getId() == null) {
          stmt.bindNull(23);
        } else {
          stmt.bindString(23, value.getId());
        }
      }
    };
  }

  // Writes the whole list in one transaction with replace-on-conflict. If any row fails, none of
  // the list is committed.
  @Override
  public void insertAll(final List<? extends NomeIngredient> entities) {
    // Room raises an error here if the call is made inside a coroutine-style suspending
    // transaction, where this blocking transaction must not be started.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfNomeIngredient.insert(entities);
      // Marked successful only after every row is written. If `insert` throws, this line is
      // skipped and `endTransaction` in the finally rolls the whole batch back.
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // A call with exactly one entity resolves to this overload rather than the varargs one, so
  // `insert(a)` replaces on conflict.
  @Override
  public void insert(final NomeIngredient entity) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfNomeIngredient.insert(entity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Uses the aborting adapter, unlike the other two insert methods. For example, `insert(a, b)`
  // where `b` conflicts with an existing row throws and also undoes `a`, while `insert(b)` alone
  // would replace the row.
  @Override
  public void insert(final NomeIngredient... entities) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfNomeIngredient_1.insert(entities);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Deletes by id inside a transaction. The number of rows removed is not returned, so deleting an
  // entity that is not stored passes without any sign.
  @Override
  public void delete(final NomeIngredient entity) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __deletionAdapterOfNomeIngredient.handle(entity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Rewrites the row whose id matches. If no row has that id, nothing changes and no error is
  // raised, because the affected-row count is dropped.
  @Override
  public void update(final NomeIngredient entity) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __updateAdapterOfNomeIngredient.handle(entity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Returns an id and image URL pair for each row whose `isRemoved` column equals 0.
  @Override
  public List<ImageResult> getImages() {
    // Rows flagged as removed and rows whose `isRemoved` is NULL are both left out by this
    // condition.
    final String _sql = "SELECT id,imageUrl FROM NomeIngredient WHERE isRemoved=0";
    // The query has no arguments, hence 0. The pooled statement must be handed back with
    // `release()`, which the inner finally does.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    // The read runs inside a transaction. The result is returned only after
    // `setTransactionSuccessful`, and `endTransaction` in the outer finally always runs.
    __db.beginTransaction();
    try {
      // The cursor is opened straight on the database, without a copy and without a cancellation
      // signal.
      final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
      try {
        // The list is sized to the cursor's row count, so an empty table gives an empty list,
        // never null.
        final List<ImageResult> _result = new ArrayList<ImageResult>(_cursor.getCount());
        while (_cursor.moveToNext()) {
          final ImageResult _item;
          final String _tmpId;
          // Positional indices are correct only because the SELECT lists `id` first and `imageUrl`
          // second. Reordering the SELECT would swap the values.
          if (_cursor.isNull(0)) {
            _tmpId = null;
          } else {
            _tmpId = _cursor.getString(0);
          }
          final String _tmpImageUrl;
          if (_cursor.isNull(1)) {
            _tmpImageUrl = null;
          } else {
            _tmpImageUrl = _cursor.getString(1);
          }
          // Null values in either column pass through as null fields of the result object and are
          // not skipped.
          _item = new ImageResult(_tmpId,_tmpImageUrl);
          _result.add(_item);
        }
        // Called only after all rows have been read, so an exception during mapping ends the
        // transaction without marking it successful.
        __db.setTransactionSuccessful();
        return _result;
      } finally {
        // The cursor is closed and the statement released before the outer finally ends the
        // transaction.
        _cursor.close();
        _statement.release();
      }
    } finally {
      __db.endTransaction();
    }
  }

  // Returns the id of each row whose `isRemoved` column equals 1, in whatever order SQLite yields
  // them.
  @Override
  public List<String> getRemovedItems() {
    // Rows with `isRemoved` NULL are excluded here just as they are in `getImages`, because NULL =
    // 1 is not true.
    final String _sql = "Select id FROM NomeIngredient WHERE isRemoved=1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
      try {
        final List<String> _result = new ArrayList<String>(_cursor.getCount());
        while (_cursor.moveToNext()) {
          final String _item;
          // A row with a NULL id adds a null entry to the list instead of being dropped.
          if (_cursor.isNull(0)) {
            _item = null;
          } else {
            _item = _cursor.getString(0);
          }
          _result.add(_item);
        }
        // The transaction is marked successful only once the whole cursor has been read; the
        // finally blocks then close the cursor and end the transaction.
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

  // Returns every row, including ones flagged as removed. Unlike the other queries, this one opens
  // no transaction of its own.
  @Override
  public List<NomeIngredient> findAll() {
    final String _sql = "SELECT * FROM NomeIngredient";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Because the query is `SELECT *`, columns are looked up by name. A missing column makes
      // `getColumnIndexOrThrow` throw before any row is read.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfTenantId = CursorUtil.getColumnIndexOrThrow(_cursor, "tenantId");
      final int _cursorIndexOfNutritionalPanelId = CursorUtil.getColumnIndexOrThrow(_cursor, "nutritionalPanelId");
      final int _cursorIndexOfPrintName = CursorUtil.getColumnIndexOrThrow(_cursor, "printName");
      final int _cursorIndexOfItemCode = CursorUtil.getColumnIndexOrThrow(_cursor, "itemCode");
      final int _cursorIndexOfDisplayName = CursorUtil.getColumnIndexOrThrow(_cursor, "displayName");
      final int _cursorIndexOfShelfLifeHours = CursorUtil.getColumnIndexOrThrow(_cursor, "shelfLifeHours");
      final int _cursorIndexOfNetWeightUom = CursorUtil.getColumnIndexOrThrow(_cursor, "netWeightUom");
      final int _cursorIndexOfNetWeightValue = CursorUtil.getColumnIndexOrThrow(_cursor, "netWeightValue");
      final int _cursorIndexOfImageUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "imageUrl");
      final int _cursorIndexOfQuantity = CursorUtil.getColumnIndexOrThrow(_cursor, "quantity");
      final int _cursorIndexOfQuantityUom = CursorUtil.getColumnIndexOrThrow(_cursor, "quantityUom");
      final int _cursorIndexOfDisplayOrder = CursorUtil.getColumnIndexOrThrow(_cursor, "displayOrder");
      final int _cursorIndexOfSecPrintName = CursorUtil.getColumnIndexOrThrow(_cursor, "secPrintName");
      final int _cursorIndexOfSecDisplayName = CursorUtil.getColumnIndexOrThrow(_cursor, "secDisplayName");
      final int _cursorIndexOfKillShelfLifeHours = CursorUtil.getColumnIndexOrThrow(_cursor, "killShelfLifeHours");
      final int _cursorIndexOfIsPrintable = CursorUtil.getColumnIndexOrThrow(_cursor, "isPrintable");
      final int _cursorIndexOfDefrostShelfLifeHours = CursorUtil.getColumnIndexOrThrow(_cursor, "defrostShelfLifeHours");
      final int _cursorIndexOfThawedShelfLifeHours = CursorUtil.getColumnIndexOrThrow(_cursor, "thawedShelfLifeHours");
      final int _cursorIndexOfHeatedShelfLifeHours = CursorUtil.getColumnIndexOrThrow(_cursor, "heatedShelfLifeHours");
      final int _cursorIndexOfCustomShelfLifeHours = CursorUtil.getColumnIndexOrThrow(_cursor, "customShelfLifeHours");
      final int _cursorIndexOfIsRemoved = CursorUtil.getColumnIndexOrThrow(_cursor, "isRemoved");
      // Presized from the cursor count; an empty table returns an empty list.
      final List<NomeIngredient> _result = new ArrayList<NomeIngredient>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final NomeIngredient _item;
        final String _tmpId;
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getString(_cursorIndexOfId);
        }
        final String _tmpTenantId;
        if (_cursor.isNull(_cursorIndexOfTenantId)) {
          _tmpTenantId = null;
        } else {
          _tmpTenantId = _cursor.getString(_cursorIndexOfTenantId);
        }
        final String _tmpNutritionalPanelId;
        if (_cursor.isNull(_cursorIndexOfNutritionalPanelId)) {
          _tmpNutritionalPanelId = null;
        } else {
          _tmpNutritionalPanelId = _cursor.getString(_cursorIndexOfNutritionalPanelId);
        }
        final String _tmpPrintName;
        if (_cursor.isNull(_cursorIndexOfPrintName)) {
          _tmpPrintName = null;
        } else {
          _tmpPrintName = _cursor.getString(_cursorIndexOfPrintName);
        }
        final String _tmpItemCode;
        if (_cursor.isNull(_cursorIndexOfItemCode)) {
          _tmpItemCode = null;
        } else {
          _tmpItemCode = _cursor.getString(_cursorIndexOfItemCode);
        }
        final String _tmpDisplayName;
        if (_cursor.isNull(_cursorIndexOfDisplayName)) {
          _tmpDisplayName = null;
        } else {
          _tmpDisplayName = _cursor.getString(_cursorIndexOfDisplayName);
        }
        // Each nullable REAL column is checked with `isNull` first, because `getFloat` on NULL
        // would yield 0 and lose the difference between null and zero.
        final Float _tmpShelfLifeHours;
        if (_cursor.isNull(_cursorIndexOfShelfLifeHours)) {
          _tmpShelfLifeHours = null;
        } else {
          _tmpShelfLifeHours = _cursor.getFloat(_cursorIndexOfShelfLifeHours);
        }
        final String _tmpNetWeightUom;
        if (_cursor.isNull(_cursorIndexOfNetWeightUom)) {
          _tmpNetWeightUom = null;
        } else {
          _tmpNetWeightUom = _cursor.getString(_cursorIndexOfNetWeightUom);
        }
        final String _tmpNetWeightValue;
        if (_cursor.isNull(_cursorIndexOfNetWeightValue)) {
          _tmpNetWeightValue = null;
        } else {
          _tmpNetWeightValue = _cursor.getString(_cursorIndexOfNetWeightValue);
        }
        final String _tmpImageUrl;
        if (_cursor.isNull(_cursorIndexOfImageUrl)) {
          _tmpImageUrl = null;
        } else {
          _tmpImageUrl = _cursor.getString(_cursorIndexOfImageUrl);
        }
        final Float _tmpQuantity;
        if (_cursor.isNull(_cursorIndexOfQuantity)) {
          _tmpQuantity = null;
        } else {
          _tmpQuantity = _cursor.getFloat(_cursorIndexOfQuantity);
        }
        final String _tmpQuantityUom;
        if (_cursor.isNull(_cursorIndexOfQuantityUom)) {
          _tmpQuantityUom = null;
        } else {
          _tmpQuantityUom = _cursor.getString(_cursorIndexOfQuantityUom);
        }
        // Read with `getInt`, though the value was written with `bindLong`.
        final Integer _tmpDisplayOrder;
        if (_cursor.isNull(_cursorIndexOfDisplayOrder)) {
          _tmpDisplayOrder = null;
        } else {
          _tmpDisplayOrder = _cursor.getInt(_cursorIndexOfDisplayOrder);
        }
        final String _tmpSecPrintName;
        if (_cursor.isNull(_cursorIndexOfSecPrintName)) {
          _tmpSecPrintName = null;
        } else {
          _tmpSecPrintName = _cursor.getString(_cursorIndexOfSecPrintName);
        }
        final String _tmpSecDisplayName;
        if (_cursor.isNull(_cursorIndexOfSecDisplayName)) {
          _tmpSecDisplayName = null;
        } else {
          _tmpSecDisplayName = _cursor.getString(_cursorIndexOfSecDisplayName);
        }
        final Float _tmpKillShelfLifeHours;
        if (_cursor.isNull(_cursorIndexOfKillShelfLifeHours)) {
          _tmpKillShelfLifeHours = null;
        } else {
          _tmpKillShelfLifeHours = _cursor.getFloat(_cursorIndexOfKillShelfLifeHours);
        }
        // Decodes the flag: NULL becomes null, and any non-zero integer becomes true, so a stored
        // 2 reads as true and only 0 reads as false.
        final Boolean _tmpIsPrintable;
        final Integer _tmp;
        if (_cursor.isNull(_cursorIndexOfIsPrintable)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getInt(_cursorIndexOfIsPrintable);
        }
        if (_tmp == null) {
          _tmpIsPrintable = null;
        } else {
          _tmpIsPrintable = _tmp != 0;
        }
        final Float _tmpDefrostShelfLifeHours;
        if (_cursor.isNull(_cursorIndexOfDefrostShelfLifeHours)) {
          _tmpDefrostShelfLifeHours = null;
        } else {
          _tmpDefrostShelfLifeHours = _cursor.getFloat(_cursorIndexOfDefrostShelfLifeHours);
        }
        final Float _tmpThawedShelfLifeHours;
        if (_cursor.isNull(_cursorIndexOfThawedShelfLifeHours)) {
          _tmpThawedShelfLifeHours = null;
        } else {
          _tmpThawedShelfLifeHours = _cursor.getFloat(_cursorIndexOfThawedShelfLifeHours);
        }
        final Float _tmpHeatedShelfLifeHours;
        if (_cursor.isNull(_cursorIndexOfHeatedShelfLifeHours)) {
          _tmpHeatedShelfLifeHours = null;
        } else {
          _tmpHeatedShelfLifeHours = _cursor.getFloat(_cursorIndexOfHeatedShelfLifeHours);
        }
        final Float _tmpCustomShelfLifeHours;
        if (_cursor.isNull(_cursorIndexOfCustomShelfLifeHours)) {
          _tmpCustomShelfLifeHours = null;
        } else {
          _tmpCustomShelfLifeHours = _cursor.getFloat(_cursorIndexOfCustomShelfLifeHours);
        }
        // The constructor takes 21 values and leaves out `isRemoved`, which is decoded afterwards
        // and applied through its setter.
        _item = new NomeIngredient(_tmpId,_tmpTenantId,_tmpNutritionalPanelId,_tmpPrintName,_tmpItemCode,_tmpDisplayName,_tmpShelfLifeHours,_tmpNetWeightUom,_tmpNetWeightValue,_tmpImageUrl,_tmpQuantity,_tmpQuantityUom,_tmpDisplayOrder,_tmpSecPrintName,_tmpSecDisplayName,_tmpKillShelfLifeHours,_tmpIsPrintable,_tmpDefrostShelfLifeHours,_tmpThawedShelfLifeHours,_tmpHeatedShelfLifeHours,_tmpCustomShelfLifeHours);
        final Boolean _tmpIsRemoved;
        // The same NULL-to-null and non-zero-to-true decoding as for `isPrintable`.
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
        // The removed flag is set before the item is added, so every listed object already carries
        // its stored flag, null included.
        _item.setRemoved(_tmpIsRemoved);
        _result.add(_item);
      }
      return _result;
    } finally {
      // Runs on success and on exceptions alike, closing the cursor and returning the pooled
      // statement.
      _cursor.close();
      _statement.release();
    }
  }

  // Returns an empty list: every column is handled inline as a String, a number, or a Boolean
  // stored as an integer, so this DAO needs no type converters.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
