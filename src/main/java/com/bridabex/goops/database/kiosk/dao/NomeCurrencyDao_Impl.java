/*
 * Persists `NomeCurrency` rows with Room, each holding an id, currency, code and a nullable
 * removed flag stored as an integer. Each write uses one of four prebuilt adapters inside its own
 * transaction, which commits only if the adapter call returns. getByID and findAll read without an
 * explicit transaction and map each cursor row to an object in two steps. They build the object
 * from id, currency and code, then set the removed flag separately. The flag keeps three states
 * across the round trip: null stays null, true is written as 1 and false as 0, and on read any
 * non-zero value becomes true.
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

import com.bridabex.goops.database.kiosk.NomeCurrency;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@SuppressWarnings("unchecked")
public final class NomeCurrencyDao_Impl extends NomeCurrencyDao {
  /**
   * Database shared by all adapters; every transaction begins and ends on it.
   */
  private final RoomDatabase __db;

  /**
   * Used by insertAll and insert(entity): INSERT OR REPLACE overwrites a conflicting row instead
   * of failing.
   */
  private final EntityInsertionAdapter<NomeCurrency> __insertionAdapterOfNomeCurrency;

  /**
   * Used only by insert(varargs): INSERT OR ABORT throws on conflict, which skips
   * setTransactionSuccessful and rolls back the batch.
   */
  private final EntityInsertionAdapter<NomeCurrency> __insertionAdapterOfNomeCurrency_1;

  /**
   * Matches by id alone; the other fields of the passed entity play no part in the delete.
   */
  private final EntityDeletionOrUpdateAdapter<NomeCurrency> __deletionAdapterOfNomeCurrency;

  /**
   * Matches by id and rewrites every column of that row.
   */
  private final EntityDeletionOrUpdateAdapter<NomeCurrency> __updateAdapterOfNomeCurrency;

  public NomeCurrencyDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfNomeCurrency = new EntityInsertionAdapter<NomeCurrency>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `NomeCurrency` (`id`,`currency`,`code`,`isRemoved`) VALUES (?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, NomeCurrency value) {
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getId());
        }
        if (value.getCurrency() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getCurrency());
        }
        if (value.getCode() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getCode());
        }
        // Three-state mapping to the INTEGER column: Boolean.TRUE becomes 1, FALSE becomes 0, and
        // null stays SQL NULL.
        final Integer _tmp;
        if (value.isRemoved() == null) {
          _tmp = null;
        } else {
          // Unboxing is reached only after the null check above, so it cannot throw here.
          _tmp = value.isRemoved() ? 1 : 0;
        }
        if (_tmp == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindLong(4, _tmp);
        }
      }
    };
    this.__insertionAdapterOfNomeCurrency_1 = new EntityInsertionAdapter<NomeCurrency>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR ABORT INTO `NomeCurrency` (`id`,`currency`,`code`,`isRemoved`) VALUES (?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, NomeCurrency value) {
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getId());
        }
        if (value.getCurrency() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getCurrency());
        }
        if (value.getCode() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getCode());
        }
        final Integer _tmp;
        if (value.isRemoved() == null) {
          _tmp = null;
        } else {
          _tmp = value.isRemoved() ? 1 : 0;
        }
        if (_tmp == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindLong(4, _tmp);
        }
      }
    };
    this.__deletionAdapterOfNomeCurrency = new EntityDeletionOrUpdateAdapter<NomeCurrency>(__db) {
      @Override
      public String createQuery() {
        // A null id binds NULL, and `id = NULL` is never true, so nothing is deleted.
        return "DELETE FROM `NomeCurrency` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, NomeCurrency value) {
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getId());
        }
      }
    };
    this.__updateAdapterOfNomeCurrency = new EntityDeletionOrUpdateAdapter<NomeCurrency>(__db) {
      @Override
      public String createQuery() {
        // Positions 1–4 fill SET and position 5 fills WHERE from the same id, so SET `id` writes
        // back the value already there.
        return "UPDATE OR ABORT `NomeCurrency` SET `id` = ?,`currency` = ?,`code` = ?,`isRemoved` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, NomeCurrency value) {
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getId());
        }
        if (value.getCurrency() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getCurrency());
        }
        if (value.getCode() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getCode());
        }
        final Integer _tmp;
        if (value.isRemoved() == null) {
          _tmp = null;
        } else {
          _tmp = value.isRemoved() ? 1 : 0;
        }
        if (_tmp == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindLong(4, _tmp);
        }
        // Position 5 is the WHERE id and selects which row is rewritten.
        if (value.getId() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getId());
        }
      }
    };
  }

  @Override
  public void insertAll(final List<? extends NomeCurrency> entities) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The adapter loops over the list inside one transaction, so either all rows are written or
      // none are.
      __insertionAdapterOfNomeCurrency.insert(entities);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insert(final NomeCurrency entity) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfNomeCurrency.insert(entity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insert(final NomeCurrency... entities) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // ABORT adapter: on a conflict the exception propagates and no entity from this call is
      // kept.
      __insertionAdapterOfNomeCurrency_1.insert(entities);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final NomeCurrency entity) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handle binds the id and executes the delete; a missing id removes nothing and is not an
      // error.
      __deletionAdapterOfNomeCurrency.handle(entity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final NomeCurrency entity) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __updateAdapterOfNomeCurrency.handle(entity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public NomeCurrency getByID(final String id) {
    // A null id binds NULL, which matches no row, so the method returns null.
    final String _sql = "SELECT * FROM NomeCurrency WHERE  id=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (id == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, id);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfCurrency = CursorUtil.getColumnIndexOrThrow(_cursor, "currency");
      final int _cursorIndexOfCode = CursorUtil.getColumnIndexOrThrow(_cursor, "code");
      final int _cursorIndexOfIsRemoved = CursorUtil.getColumnIndexOrThrow(_cursor, "isRemoved");
      final NomeCurrency _result;
      // Reads only the first row; no row yields null.
      if(_cursor.moveToFirst()) {
        final String _tmpId;
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getString(_cursorIndexOfId);
        }
        final String _tmpCurrency;
        if (_cursor.isNull(_cursorIndexOfCurrency)) {
          _tmpCurrency = null;
        } else {
          _tmpCurrency = _cursor.getString(_cursorIndexOfCurrency);
        }
        final String _tmpCode;
        if (_cursor.isNull(_cursorIndexOfCode)) {
          _tmpCode = null;
        } else {
          _tmpCode = _cursor.getString(_cursorIndexOfCode);
        }
        // The constructor takes only three fields, so the removed flag must be set after
        // construction.
        _result = new NomeCurrency(_tmpId,_tmpCurrency,_tmpCode);
        final Boolean _tmpIsRemoved;
        final Integer _tmp;
        if (_cursor.isNull(_cursorIndexOfIsRemoved)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getInt(_cursorIndexOfIsRemoved);
        }
        // Example: a stored 2 or 1 reads as true, 0 as false, and NULL as null.
        _tmpIsRemoved = _tmp == null ? null : _tmp != 0;
        _result.setRemoved(_tmpIsRemoved);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<NomeCurrency> findAll() {
    final String _sql = "SELECT * FROM NomeCurrency";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfCurrency = CursorUtil.getColumnIndexOrThrow(_cursor, "currency");
      final int _cursorIndexOfCode = CursorUtil.getColumnIndexOrThrow(_cursor, "code");
      final int _cursorIndexOfIsRemoved = CursorUtil.getColumnIndexOrThrow(_cursor, "isRemoved");
      // Presized to the row count; an empty table gives an empty list, not null.
      final List<NomeCurrency> _result = new ArrayList<NomeCurrency>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final NomeCurrency _item;
        final String _tmpId;
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getString(_cursorIndexOfId);
        }
        final String _tmpCurrency;
        if (_cursor.isNull(_cursorIndexOfCurrency)) {
          _tmpCurrency = null;
        } else {
          _tmpCurrency = _cursor.getString(_cursorIndexOfCurrency);
        }
        final String _tmpCode;
        if (_cursor.isNull(_cursorIndexOfCode)) {
          _tmpCode = null;
        } else {
          _tmpCode = _cursor.getString(_cursorIndexOfCode);
        }
        // Same two-step build as getByID: construct from three columns, then apply the converted
        // flag.
        _item = new NomeCurrency(_tmpId,_tmpCurrency,_tmpCode);
        final Boolean _tmpIsRemoved;
        final Integer _tmp;
        if (_cursor.isNull(_cursorIndexOfIsRemoved)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getInt(_cursorIndexOfIsRemoved);
        }
        _tmpIsRemoved = _tmp == null ? null : _tmp != 0;
        _item.setRemoved(_tmpIsRemoved);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Empty because the boolean mapping is done inline above rather than through a type converter.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
