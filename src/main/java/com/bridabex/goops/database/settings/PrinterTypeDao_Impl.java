/*
 * Maps PrinterType objects to and from rows of the PrinterType SQLite table through Room. The
 * constructor builds four statement adapters on the shared RoomDatabase: insert-or-replace,
 * insert-or-abort, delete by id and update by id. Each write method wraps one adapter call in its
 * own transaction. The two read methods query only rows with isRemoved=0 and isEnabled=1, convert
 * each column with a null check, and build a PrinterType with its nine-argument constructor.
 * Boolean fields are stored as integers 1 or 0, and a null field is stored as SQL NULL.
 */
package com.bridabex.goops.database.settings;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.bridabex.goops.database.entity.printer.PrinterType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class PrinterTypeDao_Impl extends PrinterTypeDao {
  // Every method opens its transaction on this database, and all four adapters are bound to this
  // same instance.
  private final RoomDatabase __db;

  // Used by insertAll and the single insert. With OR REPLACE, a row that conflicts on a unique or
  // primary key column is deleted and the new row is inserted in its place, so no error is raised.
  private final EntityInsertionAdapter<PrinterType> __insertionAdapterOfPrinterType;

  // Used only by the varargs insert. With OR ABORT, a conflicting row raises an exception, so the
  // varargs form fails on a duplicate where the list form silently overwrites.
  private final EntityInsertionAdapter<PrinterType> __insertionAdapterOfPrinterTypeArray;

  // Only the id of the passed object matters for deletion; its other fields are never read.
  private final EntityDeletionOrUpdateAdapter<PrinterType> __deletionAdapterOfPrinterType;

  // Rewrites all nine columns of the row whose id matches the object's id.
  private final EntityDeletionOrUpdateAdapter<PrinterType> __updateAdapterOfPrinterType;

  // Only prepares the adapters, which hold SQL text and binding logic; nothing is read or written
  // until a DAO method runs.
  public PrinterTypeDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfPrinterType = new EntityInsertionAdapter<PrinterType>(__db) {
      @Override
      public String createQuery() {
        // The column order here fixes the bind positions 1 to 9 used below, so a column added or
        // moved must be changed in both places.
        return "INSERT OR REPLACE INTO `PrinterType` (`id`,`printerName`,`printerModelKey`,`printerSides`,`maxWidth`,`maxHeight`,`isEnabled`,`allowParametersSync`,`isRemoved`) VALUES (?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, PrinterType value) {
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getId());
        }
        if (value.getPrinterName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getPrinterName());
        }
        if (value.getPrinterModelKey() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getPrinterModelKey());
        }
        // printerSides is an Integer and is widened to a long for SQLite; maxWidth and maxHeight
        // are bound as doubles.
        if (value.getPrinterSides() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindLong(4, value.getPrinterSides());
        }
        if (value.getMaxWidth() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindDouble(5, value.getMaxWidth());
        }
        if (value.getMaxHeight() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindDouble(6, value.getMaxHeight());
        }
        // Each Boolean becomes 1, 0 or NULL. For example, isEnabled true binds 1, while isEnabled
        // null binds NULL, and getAll's isEnabled=1 filter then never returns that row.
        final Integer _tmp;
        if (value.isEnabled() == null) {
          _tmp = null;
        } else {
          _tmp = value.isEnabled() ? 1 : 0;
        }
        if (_tmp == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindLong(7, _tmp);
        }
        final Integer _tmp_1;
        if (value.getAllowParametersSync() == null) {
          _tmp_1 = null;
        } else {
          _tmp_1 = value.getAllowParametersSync() ? 1 : 0;
        }
        if (_tmp_1 == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindLong(8, _tmp_1);
        }
        final Integer _tmp_2;
        if (value.isRemoved() == null) {
          _tmp_2 = null;
        } else {
          _tmp_2 = value.isRemoved() ? 1 : 0;
        }
        if (_tmp_2 == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindLong(9, _tmp_2);
        }
      }
    };
    // The binding matches the insert-or-replace adapter field for field; only the conflict clause
    // in the SQL differs.
    this.__insertionAdapterOfPrinterTypeArray = new EntityInsertionAdapter<PrinterType>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR ABORT INTO `PrinterType` (`id`,`printerName`,`printerModelKey`,`printerSides`,`maxWidth`,`maxHeight`,`isEnabled`,`allowParametersSync`,`isRemoved`) VALUES (?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, PrinterType value) {
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getId());
        }
        if (value.getPrinterName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getPrinterName());
        }
        if (value.getPrinterModelKey() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getPrinterModelKey());
        }
        if (value.getPrinterSides() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindLong(4, value.getPrinterSides());
        }
        if (value.getMaxWidth() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindDouble(5, value.getMaxWidth());
        }
        if (value.getMaxHeight() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindDouble(6, value.getMaxHeight());
        }
        final Integer _tmp;
        if (value.isEnabled() == null) {
          _tmp = null;
        } else {
          _tmp = value.isEnabled() ? 1 : 0;
        }
        if (_tmp == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindLong(7, _tmp);
        }
        final Integer _tmp_1;
        if (value.getAllowParametersSync() == null) {
          _tmp_1 = null;
        } else {
          _tmp_1 = value.getAllowParametersSync() ? 1 : 0;
        }
        if (_tmp_1 == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindLong(8, _tmp_1);
        }
        final Integer _tmp_2;
        if (value.isRemoved() == null) {
          _tmp_2 = null;
        } else {
          _tmp_2 = value.isRemoved() ? 1 : 0;
        }
        if (_tmp_2 == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindLong(9, _tmp_2);
        }
      }
    };
    this.__deletionAdapterOfPrinterType = new EntityDeletionOrUpdateAdapter<PrinterType>(__db) {
      @Override
      public String createQuery() {
        // A null id binds NULL, and `id` = NULL is never true in SQL, so such an object deletes
        // nothing.
        return "DELETE FROM `PrinterType` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, PrinterType value) {
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getId());
        }
      }
    };
    this.__updateAdapterOfPrinterType = new EntityDeletionOrUpdateAdapter<PrinterType>(__db) {
      @Override
      public String createQuery() {
        // There are ten placeholders: nine SET values, then the WHERE id. The object's id
        // therefore fills both slot 1 and slot 10.
        return "UPDATE OR ABORT `PrinterType` SET `id` = ?,`printerName` = ?,`printerModelKey` = ?,`printerSides` = ?,`maxWidth` = ?,`maxHeight` = ?,`isEnabled` = ?,`allowParametersSync` = ?,`isRemoved` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, PrinterType value) {
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getId());
        }
        if (value.getPrinterName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getPrinterName());
        }
        if (value.getPrinterModelKey() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getPrinterModelKey());
        }
        if (value.getPrinterSides() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindLong(4, value.getPrinterSides());
        }
        if (value.getMaxWidth() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindDouble(5, value.getMaxWidth());
        }
        if (value.getMaxHeight() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindDouble(6, value.getMaxHeight());
        }
        final Integer _tmp;
        if (value.isEnabled() == null) {
          _tmp = null;
        } else {
          _tmp = value.isEnabled() ? 1 : 0;
        }
        if (_tmp == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindLong(7, _tmp);
        }
        final Integer _tmp_1;
        if (value.getAllowParametersSync() == null) {
          _tmp_1 = null;
        } else {
          _tmp_1 = value.getAllowParametersSync() ? 1 : 0;
        }
        if (_tmp_1 == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindLong(8, _tmp_1);
        }
        final Integer _tmp_2;
        if (value.isRemoved() == null) {
          _tmp_2 = null;
        } else {
          _tmp_2 = value.isRemoved() ? 1 : 0;
        }
        if (_tmp_2 == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindLong(9, _tmp_2);
        }
        // Slot 10 repeats the current id for the WHERE clause. Because slot 1 sets id to the same
        // value, an update can never move a row to a new id; changing an id takes a delete
        // followed by an insert.
        if (value.getId() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getId());
        }
      }
    };
  }

  @Override
  public void insertAll(final List<? extends PrinterType> printerTypes) {
    // Room's check that this blocking call is not made from inside a suspending transaction; each
    // write method below begins the same way.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The whole list goes in under one transaction. If any row throws, setTransactionSuccessful
      // is skipped and every row of this call is rolled back.
      __insertionAdapterOfPrinterType.insert(printerTypes);
      __db.setTransactionSuccessful();
    } finally {
      // endTransaction sits in finally, so it always runs. It commits only if
      // setTransactionSuccessful was reached; otherwise the work is rolled back.
      __db.endTransaction();
    }
  }

  @Override
  public void insert(final PrinterType printerType) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Uses the same OR REPLACE adapter as insertAll, so inserting an existing id overwrites that
      // row.
      __insertionAdapterOfPrinterType.insert(printerType);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insert(final PrinterType... printerTypes) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // With OR ABORT, one duplicate id among the arguments throws. The exception skips
      // setTransactionSuccessful, so the rows this call already inserted are rolled back before
      // the exception propagates.
      __insertionAdapterOfPrinterTypeArray.insert(printerTypes);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final PrinterType printerType) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handle's affected-row count is discarded, so deleting an object that has no matching row
      // is not reported as an error.
      __deletionAdapterOfPrinterType.handle(printerType);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final PrinterType printerType) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // As with delete, an update that matches no row changes nothing and returns silently.
      __updateAdapterOfPrinterType.handle(printerType);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<PrinterType> getAll() {
    // Comparisons with NULL are never true in SQL, so a row whose isEnabled or isRemoved is NULL
    // is left out too. Every returned item therefore has isEnabled true and isRemoved false.
    final String _sql = "SELECT * FROM PrinterType WHERE isRemoved=0 AND isEnabled=1";
    // Takes a query with zero arguments from Room's pool; the inner finally releases it back.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    // The read runs inside a transaction that is marked successful only after every row has been
    // converted.
    __db.beginTransaction();
    try {
      // The false and null arguments mean the cursor is not copied first and no cancellation
      // signal is used.
      final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
      try {
        // Each lookup throws if the column is absent, so a table schema that does not match these
        // names fails here, before any row is read.
        final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
        final int _cursorIndexOfPrinterName = CursorUtil.getColumnIndexOrThrow(_cursor, "printerName");
        final int _cursorIndexOfPrinterModelKey = CursorUtil.getColumnIndexOrThrow(_cursor, "printerModelKey");
        final int _cursorIndexOfPrinterSides = CursorUtil.getColumnIndexOrThrow(_cursor, "printerSides");
        final int _cursorIndexOfMaxWidth = CursorUtil.getColumnIndexOrThrow(_cursor, "maxWidth");
        final int _cursorIndexOfMaxHeight = CursorUtil.getColumnIndexOrThrow(_cursor, "maxHeight");
        final int _cursorIndexOfIsEnabled = CursorUtil.getColumnIndexOrThrow(_cursor, "isEnabled");
        final int _cursorIndexOfAllowParametersSync = CursorUtil.getColumnIndexOrThrow(_cursor, "allowParametersSync");
        final int _cursorIndexOfIsRemoved = CursorUtil.getColumnIndexOrThrow(_cursor, "isRemoved");
        // The capacity comes from the row count. An empty table yields an empty list, never null.
        final List<PrinterType> _result = new ArrayList<PrinterType>(_cursor.getCount());
        // Each row is converted column by column; a NULL column becomes a null field rather than a
        // default value.
        while (_cursor.moveToNext()) {
          final PrinterType _item;
          final String _tmpId;
          if (_cursor.isNull(_cursorIndexOfId)) {
            _tmpId = null;
          } else {
            _tmpId = _cursor.getString(_cursorIndexOfId);
          }
          final String _tmpPrinterName;
          if (_cursor.isNull(_cursorIndexOfPrinterName)) {
            _tmpPrinterName = null;
          } else {
            _tmpPrinterName = _cursor.getString(_cursorIndexOfPrinterName);
          }
          final String _tmpPrinterModelKey;
          if (_cursor.isNull(_cursorIndexOfPrinterModelKey)) {
            _tmpPrinterModelKey = null;
          } else {
            _tmpPrinterModelKey = _cursor.getString(_cursorIndexOfPrinterModelKey);
          }
          final Integer _tmpPrinterSides;
          if (_cursor.isNull(_cursorIndexOfPrinterSides)) {
            _tmpPrinterSides = null;
          } else {
            // getInt narrows the stored integer to Java int for the Integer field.
            _tmpPrinterSides = _cursor.getInt(_cursorIndexOfPrinterSides);
          }
          final Double _tmpMaxWidth;
          if (_cursor.isNull(_cursorIndexOfMaxWidth)) {
            _tmpMaxWidth = null;
          } else {
            _tmpMaxWidth = _cursor.getDouble(_cursorIndexOfMaxWidth);
          }
          final Double _tmpMaxHeight;
          if (_cursor.isNull(_cursorIndexOfMaxHeight)) {
            _tmpMaxHeight = null;
          } else {
            _tmpMaxHeight = _cursor.getDouble(_cursorIndexOfMaxHeight);
          }
          final Boolean _tmpIsEnabled;
          final Integer _tmp;
          // Any nonzero integer decodes to true. For example, a stored 2 gives true, 0 gives false
          // and NULL gives null, which reverses the 1/0 encoding used when binding.
          if (_cursor.isNull(_cursorIndexOfIsEnabled)) {
            _tmp = null;
          } else {
            _tmp = _cursor.getInt(_cursorIndexOfIsEnabled);
          }
          if (_tmp == null) {
            _tmpIsEnabled = null;
          } else {
            _tmpIsEnabled = _tmp != 0;
          }
          final Boolean _tmpAllowParametersSync;
          final Integer _tmp_1;
          if (_cursor.isNull(_cursorIndexOfAllowParametersSync)) {
            _tmp_1 = null;
          } else {
            _tmp_1 = _cursor.getInt(_cursorIndexOfAllowParametersSync);
          }
          if (_tmp_1 == null) {
            _tmpAllowParametersSync = null;
          } else {
            _tmpAllowParametersSync = _tmp_1 != 0;
          }
          final Boolean _tmpIsRemoved;
          final Integer _tmp_2;
          if (_cursor.isNull(_cursorIndexOfIsRemoved)) {
            _tmp_2 = null;
          } else {
            _tmp_2 = _cursor.getInt(_cursorIndexOfIsRemoved);
          }
          if (_tmp_2 == null) {
            _tmpIsRemoved = null;
          } else {
            _tmpIsRemoved = _tmp_2 != 0;
          }
          // The arguments follow the constructor's parameter order, which matches the column order
          // of the insert SQL.
          _item = new PrinterType(_tmpId,_tmpPrinterName,_tmpPrinterModelKey,_tmpPrinterSides,_tmpMaxWidth,_tmpMaxHeight,_tmpIsEnabled,_tmpAllowParametersSync,_tmpIsRemoved);
          _result.add(_item);
        }
        __db.setTransactionSuccessful();
        return _result;
      } finally {
        // Closing the cursor and releasing the statement in finally returns both resources even
        // when a column lookup or conversion throws.
        _cursor.close();
        _statement.release();
      }
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public PrinterType getPrinterType(final String id) {
    // A null id binds NULL, and id=NULL matches nothing, so a null id always returns null.
    final String _sql = "SELECT * FROM PrinterType WHERE id=? AND isRemoved=0 AND isEnabled=1";
    // One argument slot is acquired for the single id placeholder, and bind position 1 fills it.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (id == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, id);
    }
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
      try {
        final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
        final int _cursorIndexOfPrinterName = CursorUtil.getColumnIndexOrThrow(_cursor, "printerName");
        final int _cursorIndexOfPrinterModelKey = CursorUtil.getColumnIndexOrThrow(_cursor, "printerModelKey");
        final int _cursorIndexOfPrinterSides = CursorUtil.getColumnIndexOrThrow(_cursor, "printerSides");
        final int _cursorIndexOfMaxWidth = CursorUtil.getColumnIndexOrThrow(_cursor, "maxWidth");
        final int _cursorIndexOfMaxHeight = CursorUtil.getColumnIndexOrThrow(_cursor, "maxHeight");
        final int _cursorIndexOfIsEnabled = CursorUtil.getColumnIndexOrThrow(_cursor, "isEnabled");
        final int _cursorIndexOfAllowParametersSync = CursorUtil.getColumnIndexOrThrow(_cursor, "allowParametersSync");
        final int _cursorIndexOfIsRemoved = CursorUtil.getColumnIndexOrThrow(_cursor, "isRemoved");
        final PrinterType _result;
        // Only the first row is read. If several rows shared an id, only the first one the cursor
        // returns would be used.
        if(_cursor.moveToFirst()) {
          final String _tmpId;
          if (_cursor.isNull(_cursorIndexOfId)) {
            _tmpId = null;
          } else {
            _tmpId = _cursor.getString(_cursorIndexOfId);
          }
          final String _tmpPrinterName;
          if (_cursor.isNull(_cursorIndexOfPrinterName)) {
            _tmpPrinterName = null;
          } else {
            _tmpPrinterName = _cursor.getString(_cursorIndexOfPrinterName);
          }
          final String _tmpPrinterModelKey;
          if (_cursor.isNull(_cursorIndexOfPrinterModelKey)) {
            _tmpPrinterModelKey = null;
          } else {
            _tmpPrinterModelKey = _cursor.getString(_cursorIndexOfPrinterModelKey);
          }
          final Integer _tmpPrinterSides;
          if (_cursor.isNull(_cursorIndexOfPrinterSides)) {
            _tmpPrinterSides = null;
          } else {
            _tmpPrinterSides = _cursor.getInt(_cursorIndexOfPrinterSides);
          }
          final Double _tmpMaxWidth;
          if (_cursor.isNull(_cursorIndexOfMaxWidth)) {
            _tmpMaxWidth = null;
          } else {
            _tmpMaxWidth = _cursor.getDouble(_cursorIndexOfMaxWidth);
          }
          final Double _tmpMaxHeight;
          if (_cursor.isNull(_cursorIndexOfMaxHeight)) {
            _tmpMaxHeight = null;
          } else {
            _tmpMaxHeight = _cursor.getDouble(_cursorIndexOfMaxHeight);
          }
          final Boolean _tmpIsEnabled;
          final Integer _tmp;
          if (_cursor.isNull(_cursorIndexOfIsEnabled)) {
            _tmp = null;
          } else {
            _tmp = _cursor.getInt(_cursorIndexOfIsEnabled);
          }
          if (_tmp == null) {
            _tmpIsEnabled = null;
          } else {
            _tmpIsEnabled = _tmp != 0;
          }
          final Boolean _tmpAllowParametersSync;
          final Integer _tmp_1;
          if (_cursor.isNull(_cursorIndexOfAllowParametersSync)) {
            _tmp_1 = null;
          } else {
            _tmp_1 = _cursor.getInt(_cursorIndexOfAllowParametersSync);
          }
          if (_tmp_1 == null) {
            _tmpAllowParametersSync = null;
          } else {
            _tmpAllowParametersSync = _tmp_1 != 0;
          }
          final Boolean _tmpIsRemoved;
          final Integer _tmp_2;
          if (_cursor.isNull(_cursorIndexOfIsRemoved)) {
            _tmp_2 = null;
          } else {
            _tmp_2 = _cursor.getInt(_cursorIndexOfIsRemoved);
          }
          if (_tmp_2 == null) {
            _tmpIsRemoved = null;
          } else {
            _tmpIsRemoved = _tmp_2 != 0;
          }
          // Built exactly as in getAll, from the same per-column null checks and
          // integer-to-Boolean decoding.
          _result = new PrinterType(_tmpId,_tmpPrinterName,_tmpPrinterModelKey,_tmpPrinterSides,_tmpMaxWidth,_tmpMaxHeight,_tmpIsEnabled,_tmpAllowParametersSync,_tmpIsRemoved);
        } else {
          // Null covers an unknown id and also a row that exists but is removed or disabled, so
          // callers cannot tell these cases apart.
          _result = null;
        }
        // The empty-result case is also marked successful, so a missing row is a normal result
        // rather than a failure.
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

  // Returns an empty list because every column above maps directly to String, Integer, Double or
  // Boolean without a type converter.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
