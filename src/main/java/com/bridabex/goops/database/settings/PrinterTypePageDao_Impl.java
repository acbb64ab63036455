/*
 * Maps PrinterTypePage objects to and from rows of the PrinterTypePage table on the RoomDatabase
 * handed to the constructor. Four adapters built in the constructor each hold one SQL statement
 * and a bind step that places the page's id, name, printer type key, display order and removed
 * flag into numbered placeholders. Write methods wrap a single adapter call in a transaction.
 * getPage looks up one undeleted page of a printer type by its display order and returns it as a
 * new object, or null when none matches.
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

import com.bridabex.goops.database.entity.printer.PrinterTypePage;

import java.util.Collections;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class PrinterTypePageDao_Impl extends PrinterTypePageDao {
  // Shared by every method, each of which checks it is not inside a suspending transaction and
  // then runs its own transaction on it.
  private final RoomDatabase __db;

  // Backs insertAll and the single-page insert; REPLACE swaps out an existing row that clashes on
  // a uniqueness constraint rather than throwing.
  private final EntityInsertionAdapter<PrinterTypePage> __insertionAdapterOfPrinterTypePage;

  // Backs only the varargs insert; ABORT makes a clash throw, which leaves that call's transaction
  // unmarked so every page of the call is rolled back.
  private final EntityInsertionAdapter<PrinterTypePage> __insertionAdapterOfPrinterTypePage_1;

  // Matches on id only; a null id binds NULL and deletes nothing.
  private final EntityDeletionOrUpdateAdapter<PrinterTypePage> __deletionAdapterOfPrinterTypePage;

  // Rewrites every column of the row with the same id and throws on a constraint clash.
  private final EntityDeletionOrUpdateAdapter<PrinterTypePage> __updateAdapterOfPrinterTypePage;

  public PrinterTypePageDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfPrinterTypePage = new EntityInsertionAdapter<PrinterTypePage>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `PrinterTypePage` (`id`,`pageName`,`printerTypeKey`,`displayOrder`,`isRemoved`) VALUES (?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, PrinterTypePage value) {
        // Placeholder numbers follow the column list: 1 id, 2 pageName, 3 printerTypeKey, 4
        // displayOrder, 5 isRemoved, with a null property stored as NULL.
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getId());
        }
        if (value.getPageName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getPageName());
        }
        if (value.getPrinterTypeKey() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getPrinterTypeKey());
        }
        if (value.getDisplayOrder() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindLong(4, value.getDisplayOrder());
        }
        // true is stored as 1, false as 0, and a null flag as NULL.
        final Integer _tmp;
        if (value.isRemoved() == null) {
          _tmp = null;
        } else {
          _tmp = value.isRemoved() ? 1 : 0;
        }
        if (_tmp == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindLong(5, _tmp);
        }
      }
    };
    this.__insertionAdapterOfPrinterTypePage_1 = new EntityInsertionAdapter<PrinterTypePage>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR ABORT INTO `PrinterTypePage` (`id`,`pageName`,`printerTypeKey`,`displayOrder`,`isRemoved`) VALUES (?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, PrinterTypePage value) {
        // Identical binding to the REPLACE adapter; the two differ only in their conflict clause.
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getId());
        }
        if (value.getPageName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getPageName());
        }
        if (value.getPrinterTypeKey() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getPrinterTypeKey());
        }
        if (value.getDisplayOrder() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindLong(4, value.getDisplayOrder());
        }
        final Integer _tmp;
        if (value.isRemoved() == null) {
          _tmp = null;
        } else {
          _tmp = value.isRemoved() ? 1 : 0;
        }
        if (_tmp == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindLong(5, _tmp);
        }
      }
    };
    this.__deletionAdapterOfPrinterTypePage = new EntityDeletionOrUpdateAdapter<PrinterTypePage>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `PrinterTypePage` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, PrinterTypePage value) {
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getId());
        }
      }
    };
    this.__updateAdapterOfPrinterTypePage = new EntityDeletionOrUpdateAdapter<PrinterTypePage>(__db) {
      @Override
      public String createQuery() {
        return "UPDATE OR ABORT `PrinterTypePage` SET `id` = ?,`pageName` = ?,`printerTypeKey` = ?,`displayOrder` = ?,`isRemoved` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, PrinterTypePage value) {
        // Placeholders 1 to 5 set the columns.
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getId());
        }
        if (value.getPageName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getPageName());
        }
        if (value.getPrinterTypeKey() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getPrinterTypeKey());
        }
        if (value.getDisplayOrder() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindLong(4, value.getDisplayOrder());
        }
        final Integer _tmp;
        if (value.isRemoved() == null) {
          _tmp = null;
        } else {
          _tmp = value.isRemoved() ? 1 : 0;
        }
        if (_tmp == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindLong(5, _tmp);
        }
        // Placeholder 6 repeats the id for the WHERE clause, so the page is located by its own id
        // and keeps it.
        if (value.getId() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getId());
        }
      }
    };
  }

  @Override
  public void insertAll(final List<? extends PrinterTypePage> pages) {
    // All pages of the list share one transaction, so a write that throws part way undoes the
    // earlier pages of the same call.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfPrinterTypePage.insert(pages);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insert(final PrinterTypePage page) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Goes through the REPLACE adapter, whereas the varargs overload aborts on a clash.
      __insertionAdapterOfPrinterTypePage.insert(page);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insert(final PrinterTypePage... pages) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // An empty argument list commits an empty transaction.
      __insertionAdapterOfPrinterTypePage_1.insert(pages);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final PrinterTypePage page) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The affected-row count returned by handle is discarded, so removing a page that is not
      // stored is silent.
      __deletionAdapterOfPrinterTypePage.handle(page);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final PrinterTypePage page) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // A page whose id is not stored updates nothing and raises no error.
      __updateAdapterOfPrinterTypePage.handle(page);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public PrinterTypePage getPage(final String printerTypeId, final int pageIndex) {
    // A page counts only when isRemoved is exactly 0, so NULL or 1 both hide it; a null
    // printerTypeId matches no row under SQL equality.
    final String _sql = "SELECT * FROM PrinterTypePage WHERE printerTypeKey = ? AND displayOrder = ? AND isRemoved=0";
    // Pooled query object for two arguments, handed back by release in the inner finally.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (printerTypeId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, printerTypeId);
    }
    _argIndex = 2;
    // pageIndex is matched against the stored displayOrder, not a position in a list: pageIndex 0
    // finds the page stored with displayOrder 0, and if orders are 1, 2, 3, index 0 finds nothing.
    _statement.bindLong(_argIndex, pageIndex);
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // No cursor copy and no cancellation signal are requested.
      final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
      try {
        // Columns are resolved by name before reading; a missing column throws.
        final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
        final int _cursorIndexOfPageName = CursorUtil.getColumnIndexOrThrow(_cursor, "pageName");
        final int _cursorIndexOfPrinterTypeKey = CursorUtil.getColumnIndexOrThrow(_cursor, "printerTypeKey");
        final int _cursorIndexOfDisplayOrder = CursorUtil.getColumnIndexOrThrow(_cursor, "displayOrder");
        final int _cursorIndexOfIsRemoved = CursorUtil.getColumnIndexOrThrow(_cursor, "isRemoved");
        final PrinterTypePage _result;
        // Only the first matching row is read; if several undeleted pages share the key and order,
        // the query has no ORDER BY, so which one comes first is not fixed.
        if (_cursor.moveToFirst()) {
          final String _tmpId;
          if (_cursor.isNull(_cursorIndexOfId)) {
            _tmpId = null;
          } else {
            _tmpId = _cursor.getString(_cursorIndexOfId);
          }
          final String _tmpPageName;
          if (_cursor.isNull(_cursorIndexOfPageName)) {
            _tmpPageName = null;
          } else {
            _tmpPageName = _cursor.getString(_cursorIndexOfPageName);
          }
          final String _tmpPrinterTypeKey;
          if (_cursor.isNull(_cursorIndexOfPrinterTypeKey)) {
            _tmpPrinterTypeKey = null;
          } else {
            _tmpPrinterTypeKey = _cursor.getString(_cursorIndexOfPrinterTypeKey);
          }
          final Integer _tmpDisplayOrder;
          // A NULL displayOrder stays null in the object instead of being read as a number.
          if (_cursor.isNull(_cursorIndexOfDisplayOrder)) {
            _tmpDisplayOrder = null;
          } else {
            _tmpDisplayOrder = _cursor.getInt(_cursorIndexOfDisplayOrder);
          }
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
            // Any nonzero value reads as true and 0 as false; given the query's isRemoved=0
            // filter, a returned page reads back false.
            _tmpIsRemoved = _tmp != 0;
          }
          // The constructor takes id, page name, printer type key, display order and removed flag
          // in that order.
          _result = new PrinterTypePage(_tmpId,_tmpPageName,_tmpPrinterTypeKey,_tmpDisplayOrder,_tmpIsRemoved);
        } else {
          // No matching row gives null, which callers must handle.
          _result = null;
        }
        // Marked successful after the row is read, so the transaction commits whether or not a
        // page was found.
        __db.setTransactionSuccessful();
        return _result;
      } finally {
        // Closes the cursor and releases the query object on both return and error, before the
        // outer finally ends the transaction.
        _cursor.close();
        _statement.release();
      }
    } finally {
      __db.endTransaction();
    }
  }

  // Empty, since each property is a text, integer or Boolean column read and written without a
  // converter.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
