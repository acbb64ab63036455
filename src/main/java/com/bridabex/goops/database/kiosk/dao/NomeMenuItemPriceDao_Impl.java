/*
 * Implements the NomeMenuItemPriceDao operations against a Room database. Writes, deletes and
 * updates of NomeMenuItemPrice rows go through statement adapters that the constructor builds
 * once. Reads return either full entities or PriceResult projections joined with NomeCurrency.
 * Each write method wraps a single adapter call in its own transaction and commits only if that
 * call returns normally, so a failing batch rolls back as a whole. Each read method acquires a
 * pooled RoomSQLiteQuery, binds its arguments by position, copies every cursor column with a null
 * check, and closes the cursor and releases the statement in a finally block.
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

import com.bridabex.goops.database.kiosk.NomeMenuItemPrice;
import com.bridabex.goops.database.kiosk.result.PriceResult;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Every field is final and assigned in the constructor, so the adapters and the database reference
 * stay fixed for the life of an instance.
 */
public final class NomeMenuItemPriceDao_Impl extends NomeMenuItemPriceDao {
  /**
   * The database that every adapter and query runs against; the transactions begun in the write
   * methods are on this same instance.
   */
  private final RoomDatabase __db;

  /**
   * INSERT OR REPLACE adapter used by insertAll and the single-object insert: a row whose key
   * already exists is overwritten instead of causing a failure.
   */
  private final EntityInsertionAdapter<NomeMenuItemPrice> __insertionAdapterOfNomeMenuItemPrice;

  /**
   * INSERT OR ABORT adapter used only by the varargs insert: a key conflict raises an exception
   * instead of overwriting the existing row.
   */
  private final EntityInsertionAdapter<NomeMenuItemPrice> __insertionAdapterOfNomeMenuItemPrice_1;

  /**
   * Deletes by the pair id and menuId, so two rows that share an id under different menus are
   * deleted separately.
   */
  private final EntityDeletionOrUpdateAdapter<NomeMenuItemPrice> __deletionAdapterOfNomeMenuItemPrice;

  /**
   * Rewrites all eleven columns of the row matched by id and menuId.
   */
  private final EntityDeletionOrUpdateAdapter<NomeMenuItemPrice> __updateAdapterOfNomeMenuItemPrice;

  /**
   * Builds the four adapters once, each tied to __db, so later calls reuse their SQL and binding
   * code instead of rebuilding it.
   */
  public NomeMenuItemPriceDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfNomeMenuItemPrice = new EntityInsertionAdapter<NomeMenuItemPrice>(__db) {
      @Override
      public String createQuery() {
        // The column order here fixes placeholder indices 1 to 11, and bind below must follow it
        // exactly.
        return "INSERT OR REPLACE INTO `NomeMenuItemPrice` (`id`,`menuId`,`itemId`,`price`,`tenantId`,`name`,`secName`,`barcode`,`displayOrder`,`currencyId`,`isRemoved`) VALUES (?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, NomeMenuItemPrice value) {
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getId());
        }
        if (value.getMenuId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getMenuId());
        }
        if (value.getItemId() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getItemId());
        }
        if (value.getPrice() == null) {
          stmt.bindNull(4);
        } else {
          // price is stored through bindDouble as a REAL value.
          stmt.bindDouble(4, value.getPrice());
        }
        if (value.getTenantId() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getTenantId());
        }
        if (value.getName() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getName());
        }
        if (value.getSecName() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getSecName());
        }
        if (value.getBarcode() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getBarcode());
        }
        if (value.getDisplayOrder() == null) {
          stmt.bindNull(9);
        } else {
          // displayOrder is stored through bindLong as an INTEGER.
          stmt.bindLong(9, value.getDisplayOrder());
        }
        if (value.getCurrencyId() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getCurrencyId());
        }
        // isRemoved is a three-state Boolean. null stays NULL, true becomes 1 and false becomes 0.
        // The read queries filter on isRemoved = 0, so both true and NULL rows are excluded,
        // because NULL = 0 is not true in SQL.
        final Integer _tmp;
        if (value.isRemoved() == null) {
          _tmp = null;
        } else {
          _tmp = value.isRemoved() ? 1 : 0;
        }
        if (_tmp == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindLong(11, _tmp);
        }
      }
    };
    // Same column list and the same binding as the REPLACE adapter; only the conflict rule
    // differs.
    this.__insertionAdapterOfNomeMenuItemPrice_1 = new EntityInsertionAdapter<NomeMenuItemPrice>(__db) {
      @Override
      public String createQuery() {
        // OR ABORT makes a duplicate key fail the statement rather than replace the stored row.
        return "INSERT OR ABORT INTO `NomeMenuItemPrice` (`id`,`menuId`,`itemId`,`price`,`tenantId`,`name`,`secName`,`barcode`,`displayOrder`,`currencyId`,`isRemoved`) VALUES (?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, NomeMenuItemPrice value) {
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getId());
        }
        if (value.getMenuId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getMenuId());
        }
        if (value.getItemId() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getItemId());
        }
        if (value.getPrice() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindDouble(4, value.getPrice());
        }
        if (value.getTenantId() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getTenantId());
        }
        if (value.getName() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getName());
        }
        if (value.getSecName() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getSecName());
        }
        if (value.getBarcode() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getBarcode());
        }
        if (value.getDisplayOrder() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindLong(9, value.getDisplayOrder());
        }
        if (value.getCurrencyId() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getCurrencyId());
        }
        final Integer _tmp;
        if (value.isRemoved() == null) {
          _tmp = null;
        } else {
          _tmp = value.isRemoved() ? 1 : 0;
        }
        if (_tmp == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindLong(11, _tmp);
        }
      }
    };
    this.__deletionAdapterOfNomeMenuItemPrice = new EntityDeletionOrUpdateAdapter<NomeMenuItemPrice>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `NomeMenuItemPrice` WHERE `id` = ? AND `menuId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, NomeMenuItemPrice value) {
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getId());
        }
        if (value.getMenuId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getMenuId());
        }
      }
    };
    this.__updateAdapterOfNomeMenuItemPrice = new EntityDeletionOrUpdateAdapter<NomeMenuItemPrice>(__db) {
      @Override
      public String createQuery() {
        // Placeholders 1 to 11 take the new values and 12 to 13 the key to match. Both come from
        // the same object, so id and menuId are rewritten with their own values and cannot be
        // changed through this statement.
        return "UPDATE OR ABORT `NomeMenuItemPrice` SET `id` = ?,`menuId` = ?,`itemId` = ?,`price` = ?,`tenantId` = ?,`name` = ?,`secName` = ?,`barcode` = ?,`displayOrder` = ?,`currencyId` = ?,`isRemoved` = ? WHERE `id` = ? AND `menuId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, NomeMenuItemPrice value) {
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getId());
        }
        if (value.getMenuId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getMenuId());
        }
        if (value.getItemId() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getItemId());
        }
        if (value.getPrice() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindDouble(4, value.getPrice());
        }
        if (value.getTenantId() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getTenantId());
        }
        if (value.getName() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getName());
        }
        if (value.getSecName() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getSecName());
        }
        if (value.getBarcode() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getBarcode());
        }
        if (value.getDisplayOrder() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindLong(9, value.getDisplayOrder());
        }
        if (value.getCurrencyId() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getCurrencyId());
        }
        final Integer _tmp;
        if (value.isRemoved() == null) {
          _tmp = null;
        } else {
          _tmp = value.isRemoved() ? 1 : 0;
        }
        if (_tmp == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindLong(11, _tmp);
        }
        // The WHERE key is bound from the same getters as SET positions 1 and 2. An object with a
        // null id or menuId therefore matches no row and updates nothing.
        if (value.getId() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getId());
        }
        if (value.getMenuId() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getMenuId());
        }
      }
    };
  }

  @Override
  public void insertAll(final List<? extends NomeMenuItemPrice> obj) {
    // Room's guard that throws if this blocking call runs where a suspending transaction forbids
    // it.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfNomeMenuItemPrice.insert(obj);
      __db.setTransactionSuccessful();
    } finally {
      // endTransaction sits in finally so the transaction is always closed; without the success
      // flag set, it rolls back.
      __db.endTransaction();
    }
  }

  @Override
  public void insert(final NomeMenuItemPrice obj) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfNomeMenuItemPrice.insert(obj);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insert(final NomeMenuItemPrice... obj) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfNomeMenuItemPrice_1.insert(obj);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final NomeMenuItemPrice obj) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __deletionAdapterOfNomeMenuItemPrice.handle(obj);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final NomeMenuItemPrice obj) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __updateAdapterOfNomeMenuItemPrice.handle(obj);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<PriceResult> getPrices(final String variantParentId, final String menuId) {
    // The inner join drops prices whose currencyId matches no NomeCurrency row. The two isRemoved
    // = 0 tests drop removed or NULL-flagged rows on either side. GROUP BY prices.id leaves at
    // most one row per price id.
    final String _sql = "SELECT prices.id as id, prices.price as price, prices.displayOrder as displayOrder, currencies.code as currency,prices.barcode as barcode, prices.name as name, prices.secName as secName FROM NomeMenuItemPrice prices INNER JOIN NomeCurrency currencies ON prices.currencyId = currencies.id  WHERE prices.menuId=? AND prices.itemId=? AND prices.isRemoved = 0 AND currencies.isRemoved = 0 GROUP BY prices.id";
    // Acquires a pooled statement sized for 2 arguments; it must go back to the pool through
    // release, which the finally block does.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    // A null menuId binds NULL, and menuId=NULL matches nothing, so the result is then an empty
    // list, not the prices of every menu.
    if (menuId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, menuId);
    }
    _argIndex = 2;
    if (variantParentId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, variantParentId);
    }
    __db.assertNotSuspendingTransaction();
    // Runs the query with no cancellation signal and without copying the cursor into memory first.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Capacity comes from the row count; an empty result gives an empty list, never null.
      final List<PriceResult> _result = new ArrayList<PriceResult>(_cursor.getCount());
      // Columns are read by fixed position 0 to 6 in SELECT order, not by name. Reordering the
      // SELECT list means reordering these reads too.
      while(_cursor.moveToNext()) {
        final String _tmpId;
        if (_cursor.isNull(0)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getString(0);
        }
        final Float _tmpPrice;
        if (_cursor.isNull(1)) {
          _tmpPrice = null;
        } else {
          // getFloat reads the REAL column at float precision to fit the Float field of
          // PriceResult.
          _tmpPrice = _cursor.getFloat(1);
        }
        final Integer _tmpDisplayOrder;
        if (_cursor.isNull(2)) {
          _tmpDisplayOrder = null;
        } else {
          _tmpDisplayOrder = _cursor.getInt(2);
        }
        final String _tmpCurrency;
        if (_cursor.isNull(3)) {
          _tmpCurrency = null;
        } else {
          _tmpCurrency = _cursor.getString(3);
        }
        final String _tmpBarcode;
        if (_cursor.isNull(4)) {
          _tmpBarcode = null;
        } else {
          _tmpBarcode = _cursor.getString(4);
        }
        final String _tmpName;
        if (_cursor.isNull(5)) {
          _tmpName = null;
        } else {
          _tmpName = _cursor.getString(5);
        }
        final String _tmpSecName;
        if (_cursor.isNull(6)) {
          _tmpSecName = null;
        } else {
          _tmpSecName = _cursor.getString(6);
        }
        // PriceResult receives the seven selected values; its seventh and eighth arguments are
        // always null from this query.
        final PriceResult _item = new PriceResult(_tmpId,_tmpPrice,_tmpDisplayOrder,_tmpCurrency,_tmpBarcode,_tmpName,null,null,_tmpSecName);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<PriceResult> getPrices(final String variantParentId) {
    final String _sql = "SELECT prices.id as id, prices.price as price, prices.displayOrder as displayOrder, currencies.code as currency,prices.barcode as barcode, prices.name as name, prices.secName as secName FROM NomeMenuItemPrice prices INNER JOIN NomeCurrency currencies ON prices.currencyId = currencies.id  WHERE prices.itemId=? AND prices.isRemoved = 0 AND currencies.isRemoved = 0 GROUP BY prices.id";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null variantParentId binds NULL, and itemId=NULL is never true, so the list comes back
    // empty.
    if (variantParentId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, variantParentId);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Each row is mapped by position exactly as in the menu-scoped getPrices.
      final List<PriceResult> _result = new ArrayList<PriceResult>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final String _tmpId;
        if (_cursor.isNull(0)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getString(0);
        }
        final Float _tmpPrice;
        if (_cursor.isNull(1)) {
          _tmpPrice = null;
        } else {
          _tmpPrice = _cursor.getFloat(1);
        }
        final Integer _tmpDisplayOrder;
        if (_cursor.isNull(2)) {
          _tmpDisplayOrder = null;
        } else {
          _tmpDisplayOrder = _cursor.getInt(2);
        }
        final String _tmpCurrency;
        if (_cursor.isNull(3)) {
          _tmpCurrency = null;
        } else {
          _tmpCurrency = _cursor.getString(3);
        }
        final String _tmpBarcode;
        if (_cursor.isNull(4)) {
          _tmpBarcode = null;
        } else {
          _tmpBarcode = _cursor.getString(4);
        }
        final String _tmpName;
        if (_cursor.isNull(5)) {
          _tmpName = null;
        } else {
          _tmpName = _cursor.getString(5);
        }
        final String _tmpSecName;
        if (_cursor.isNull(6)) {
          _tmpSecName = null;
        } else {
          _tmpSecName = _cursor.getString(6);
        }
        final PriceResult _item = new PriceResult(_tmpId,_tmpPrice,_tmpDisplayOrder,_tmpCurrency,_tmpBarcode,_tmpName,null,null,_tmpSecName);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public PriceResult getPriceById(final String variantParentId, final String priceId, final String menuId) {
    final String _sql = "SELECT prices.id as id, prices.price as price, prices.displayOrder as displayOrder, currencies.code as currency,prices.barcode as barcode, prices.name as name, prices.secName as secName FROM NomeMenuItemPrice prices INNER JOIN NomeCurrency currencies ON prices.currencyId = currencies.id  WHERE prices.menuId=? AND prices.itemId=? AND prices.id=? AND prices.isRemoved = 0 AND currencies.isRemoved = 0 GROUP BY prices.id";
    // Three placeholders in SQL order: menuId, then variantParentId for itemId, then priceId. This
    // differs from the parameter order, so the binds below are not in declaration order.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    if (menuId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, menuId);
    }
    _argIndex = 2;
    if (variantParentId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, variantParentId);
    }
    _argIndex = 3;
    if (priceId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, priceId);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final PriceResult _result;
      // Only the first row is read; with the id fixed and GROUP BY prices.id, the query yields at
      // most one row anyway.
      if(_cursor.moveToFirst()) {
        final String _tmpId;
        if (_cursor.isNull(0)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getString(0);
        }
        final Float _tmpPrice;
        if (_cursor.isNull(1)) {
          _tmpPrice = null;
        } else {
          _tmpPrice = _cursor.getFloat(1);
        }
        final Integer _tmpDisplayOrder;
        if (_cursor.isNull(2)) {
          _tmpDisplayOrder = null;
        } else {
          _tmpDisplayOrder = _cursor.getInt(2);
        }
        final String _tmpCurrency;
        if (_cursor.isNull(3)) {
          _tmpCurrency = null;
        } else {
          _tmpCurrency = _cursor.getString(3);
        }
        final String _tmpBarcode;
        if (_cursor.isNull(4)) {
          _tmpBarcode = null;
        } else {
          _tmpBarcode = _cursor.getString(4);
        }
        final String _tmpName;
        if (_cursor.isNull(5)) {
          _tmpName = null;
        } else {
          _tmpName = _cursor.getString(5);
        }
        final String _tmpSecName;
        if (_cursor.isNull(6)) {
          _tmpSecName = null;
        } else {
          _tmpSecName = _cursor.getString(6);
        }
        _result = new PriceResult(_tmpId,_tmpPrice,_tmpDisplayOrder,_tmpCurrency,_tmpBarcode,_tmpName,null,null,_tmpSecName);
      } else {
        // No match returns null rather than throwing, so callers must check the result before use.
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<NomeMenuItemPrice> findAll() {
    final String _sql = "SELECT * FROM NomeMenuItemPrice";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // With SELECT *, column positions are found by name. getColumnIndexOrThrow fails at once if
      // the table lacks a column the entity mapping expects.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfMenuId = CursorUtil.getColumnIndexOrThrow(_cursor, "menuId");
      final int _cursorIndexOfItemId = CursorUtil.getColumnIndexOrThrow(_cursor, "itemId");
      final int _cursorIndexOfPrice = CursorUtil.getColumnIndexOrThrow(_cursor, "price");
      final int _cursorIndexOfTenantId = CursorUtil.getColumnIndexOrThrow(_cursor, "tenantId");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfSecName = CursorUtil.getColumnIndexOrThrow(_cursor, "secName");
      final int _cursorIndexOfBarcode = CursorUtil.getColumnIndexOrThrow(_cursor, "barcode");
      final int _cursorIndexOfDisplayOrder = CursorUtil.getColumnIndexOrThrow(_cursor, "displayOrder");
      final int _cursorIndexOfCurrencyId = CursorUtil.getColumnIndexOrThrow(_cursor, "currencyId");
      final int _cursorIndexOfIsRemoved = CursorUtil.getColumnIndexOrThrow(_cursor, "isRemoved");
      // Sized from the row count; an empty table yields an empty list.
      final List<NomeMenuItemPrice> _result = new ArrayList<NomeMenuItemPrice>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final String _tmpId;
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getString(_cursorIndexOfId);
        }
        final String _tmpMenuId;
        if (_cursor.isNull(_cursorIndexOfMenuId)) {
          _tmpMenuId = null;
        } else {
          _tmpMenuId = _cursor.getString(_cursorIndexOfMenuId);
        }
        final String _tmpItemId;
        if (_cursor.isNull(_cursorIndexOfItemId)) {
          _tmpItemId = null;
        } else {
          _tmpItemId = _cursor.getString(_cursorIndexOfItemId);
        }
        final Float _tmpPrice;
        if (_cursor.isNull(_cursorIndexOfPrice)) {
          _tmpPrice = null;
        } else {
          // getFloat reads price at float precision, matching the Float passed to the entity
          // constructor.
          _tmpPrice = _cursor.getFloat(_cursorIndexOfPrice);
        }
        final String _tmpTenantId;
        if (_cursor.isNull(_cursorIndexOfTenantId)) {
          _tmpTenantId = null;
        } else {
          _tmpTenantId = _cursor.getString(_cursorIndexOfTenantId);
        }
        final String _tmpName;
        if (_cursor.isNull(_cursorIndexOfName)) {
          _tmpName = null;
        } else {
          _tmpName = _cursor.getString(_cursorIndexOfName);
        }
        final String _tmpSecName;
        if (_cursor.isNull(_cursorIndexOfSecName)) {
          _tmpSecName = null;
        } else {
          _tmpSecName = _cursor.getString(_cursorIndexOfSecName);
        }
        final String _tmpBarcode;
        if (_cursor.isNull(_cursorIndexOfBarcode)) {
          _tmpBarcode = null;
        } else {
          _tmpBarcode = _cursor.getString(_cursorIndexOfBarcode);
        }
        final Integer _tmpDisplayOrder;
        if (_cursor.isNull(_cursorIndexOfDisplayOrder)) {
          _tmpDisplayOrder = null;
        } else {
          _tmpDisplayOrder = _cursor.getInt(_cursorIndexOfDisplayOrder);
        }
        final String _tmpCurrencyId;
        if (_cursor.isNull(_cursorIndexOfCurrencyId)) {
          _tmpCurrencyId = null;
        } else {
          _tmpCurrencyId = _cursor.getString(_cursorIndexOfCurrencyId);
        }
        // The constructor takes ten fields; isRemoved is not among them and is assigned afterwards
        // through setRemoved.
        final NomeMenuItemPrice _item = new NomeMenuItemPrice(_tmpId,_tmpMenuId,_tmpItemId,_tmpPrice,_tmpTenantId,_tmpName,_tmpSecName,_tmpBarcode,_tmpDisplayOrder,_tmpCurrencyId);
        final Integer _tmpIsRemoved;
        if (_cursor.isNull(_cursorIndexOfIsRemoved)) {
          _tmpIsRemoved = null;
        } else {
          _tmpIsRemoved = _cursor.getInt(_cursorIndexOfIsRemoved);
        }
        // Reverses the binding rule: any nonzero stored value reads as true, 0 reads as false, and
        // NULL stays null.
        final Boolean _tmp_isRemoved = _tmpIsRemoved == null ? null : _tmpIsRemoved != 0;
        _item.setRemoved(_tmp_isRemoved);
        _result.add(_item);
      }
      return _result;
    } finally {
      // Closing the cursor before releasing the statement returns the pooled query only after its
      // results are no longer read.
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns an empty list because no type converter is involved: the one non-primitive mapping,
   * Boolean isRemoved to and from 0 or 1, is done inline in this class.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
