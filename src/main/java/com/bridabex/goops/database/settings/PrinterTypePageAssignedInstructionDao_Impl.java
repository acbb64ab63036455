/*
 * Maps PrinterTypePageAssignedInstruction objects to and from rows of the
 * PrinterTypePageAssignedInstruction table on the RoomDatabase handed to the constructor. The
 * constructor builds four statement adapters, each pairing a fixed SQL string with a bind step
 * that copies the object's five properties into numbered placeholders. Every write method runs one
 * adapter inside its own transaction. getInstructions reads back the rows of one page that are not
 * marked removed, in display order, and builds a new object per row. The database handle and the
 * adapters are set once and shared by every call.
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

import com.bridabex.goops.database.entity.printer.PrinterTypePageAssignedInstruction;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class PrinterTypePageAssignedInstructionDao_Impl extends PrinterTypePageAssignedInstructionDao {
  // Every method first asserts it is not inside a suspending transaction on this database, then
  // opens and closes its own transaction on it.
  private final RoomDatabase __db;

  // Used by insertAll and the single-object insert; with REPLACE, a row that breaks a uniqueness
  // constraint replaces the existing row instead of failing.
  private final EntityInsertionAdapter<PrinterTypePageAssignedInstruction> __insertionAdapterOfPrinterTypePageAssignedInstruction;

  // Used only by the varargs insert; with ABORT, a conflicting row throws, and because the call's
  // transaction is then never marked successful, none of that call's rows are kept.
  private final EntityInsertionAdapter<PrinterTypePageAssignedInstruction> __insertionAdapterOfPrinterTypePageAssignedInstruction_1;

  // Deletes by id alone, so every other property of the passed object is ignored; a null id binds
  // NULL, which equals no row in SQL.
  private final EntityDeletionOrUpdateAdapter<PrinterTypePageAssignedInstruction> __deletionAdapterOfPrinterTypePageAssignedInstruction;

  // Overwrites all five columns of the row whose id matches; ABORT makes a constraint clash throw
  // rather than skip the row.
  private final EntityDeletionOrUpdateAdapter<PrinterTypePageAssignedInstruction> __updateAdapterOfPrinterTypePageAssignedInstruction;

  // Only builds the adapters against the shared handle; no SQL runs here.
  public PrinterTypePageAssignedInstructionDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfPrinterTypePageAssignedInstruction = new EntityInsertionAdapter<PrinterTypePageAssignedInstruction>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `PrinterTypePageAssignedInstruction` (`id`,`instruction`,`printerTypePageKey`,`displayOrder`,`isRemoved`) VALUES (?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, PrinterTypePageAssignedInstruction value) {
        // Placeholders follow the column list of the query above: 1 id, 2 instruction, 3
        // printerTypePageKey, 4 displayOrder, 5 isRemoved; each null property is stored as SQL
        // NULL.
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getId());
        }
        if (value.getInstruction() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getInstruction());
        }
        if (value.getPrinterTypePageKey() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getPrinterTypePageKey());
        }
        if (value.getDisplayOrder() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindLong(4, value.getDisplayOrder());
        }
        // The Boolean is stored as an integer: true becomes 1, false becomes 0, and null stays
        // NULL, so the column can hold three states.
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
    this.__insertionAdapterOfPrinterTypePageAssignedInstruction_1 = new EntityInsertionAdapter<PrinterTypePageAssignedInstruction>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR ABORT INTO `PrinterTypePageAssignedInstruction` (`id`,`instruction`,`printerTypePageKey`,`displayOrder`,`isRemoved`) VALUES (?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, PrinterTypePageAssignedInstruction value) {
        // Same binding as the REPLACE adapter; only the conflict clause of the SQL differs.
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getId());
        }
        if (value.getInstruction() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getInstruction());
        }
        if (value.getPrinterTypePageKey() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getPrinterTypePageKey());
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
    this.__deletionAdapterOfPrinterTypePageAssignedInstruction = new EntityDeletionOrUpdateAdapter<PrinterTypePageAssignedInstruction>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `PrinterTypePageAssignedInstruction` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, PrinterTypePageAssignedInstruction value) {
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getId());
        }
      }
    };
    this.__updateAdapterOfPrinterTypePageAssignedInstruction = new EntityDeletionOrUpdateAdapter<PrinterTypePageAssignedInstruction>(__db) {
      @Override
      public String createQuery() {
        return "UPDATE OR ABORT `PrinterTypePageAssignedInstruction` SET `id` = ?,`instruction` = ?,`printerTypePageKey` = ?,`displayOrder` = ?,`isRemoved` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, PrinterTypePageAssignedInstruction value) {
        // Positions 1 to 5 fill the SET list.
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getId());
        }
        if (value.getInstruction() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getInstruction());
        }
        if (value.getPrinterTypePageKey() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getPrinterTypePageKey());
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
        // Position 6 binds the same id again for the WHERE clause, so the row is found by the
        // object's id and its id column is rewritten to that same value.
        if (value.getId() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getId());
        }
      }
    };
  }

  @Override
  public void insertAll(final List<? extends PrinterTypePageAssignedInstruction> instructions) {
    // The whole list is written in one transaction, so if any row's write throws, the rows this
    // call already wrote are rolled back.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfPrinterTypePageAssignedInstruction.insert(instructions);
      // Marking success before endTransaction is what makes the writes commit; an exception skips
      // this line and endTransaction rolls back.
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insert(final PrinterTypePageAssignedInstruction instruction) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Uses the REPLACE adapter, unlike the varargs overload, which aborts on conflict.
      __insertionAdapterOfPrinterTypePageAssignedInstruction.insert(instruction);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insert(final PrinterTypePageAssignedInstruction... instructions) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Passing zero objects opens and commits an empty transaction and writes nothing.
      __insertionAdapterOfPrinterTypePageAssignedInstruction_1.insert(instructions);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final PrinterTypePageAssignedInstruction instruction) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The count of deleted rows that handle returns is dropped, so deleting an object whose id
      // is in no row gives no error.
      __deletionAdapterOfPrinterTypePageAssignedInstruction.handle(instruction);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final PrinterTypePageAssignedInstruction instruction) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // As with delete, an object whose id matches no row changes nothing and raises nothing.
      __updateAdapterOfPrinterTypePageAssignedInstruction.handle(instruction);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<PrinterTypePageAssignedInstruction> getInstructions(final String pageId) {
    // Only rows whose isRemoved is exactly 0 are returned; rows holding 1 or NULL are left out,
    // and a null pageId matches nothing because NULL never equals a value in SQL. Rows come in
    // ascending displayOrder, with SQLite placing NULL orders first.
    final String _sql = "Select * FROM PrinterTypePageAssignedInstruction WHERE printerTypePageKey = ? AND isRemoved=0 ORDER BY displayOrder";
    // acquire hands out a pooled query object sized for one argument; release in the inner finally
    // returns it, so it must not be touched after that.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (pageId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, pageId);
    }
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // false asks for no copied cursor and null gives no cancellation signal.
      final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
      try {
        // Column positions are looked up by name once before the loop; a missing column throws
        // instead of reading the wrong field.
        final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
        final int _cursorIndexOfInstruction = CursorUtil.getColumnIndexOrThrow(_cursor, "instruction");
        final int _cursorIndexOfPrinterTypePageKey = CursorUtil.getColumnIndexOrThrow(_cursor, "printerTypePageKey");
        final int _cursorIndexOfDisplayOrder = CursorUtil.getColumnIndexOrThrow(_cursor, "displayOrder");
        final int _cursorIndexOfIsRemoved = CursorUtil.getColumnIndexOrThrow(_cursor, "isRemoved");
        // Sized to the row count up front; a page with no matching rows yields an empty list, not
        // null.
        final List<PrinterTypePageAssignedInstruction> _result = new ArrayList<PrinterTypePageAssignedInstruction>(_cursor.getCount());
        while(_cursor.moveToNext()) {
          final PrinterTypePageAssignedInstruction _item;
          final String _tmpId;
          if (_cursor.isNull(_cursorIndexOfId)) {
            _tmpId = null;
          } else {
            _tmpId = _cursor.getString(_cursorIndexOfId);
          }
          final String _tmpInstruction;
          if (_cursor.isNull(_cursorIndexOfInstruction)) {
            _tmpInstruction = null;
          } else {
            _tmpInstruction = _cursor.getString(_cursorIndexOfInstruction);
          }
          final String _tmpPrinterTypePageKey;
          if (_cursor.isNull(_cursorIndexOfPrinterTypePageKey)) {
            _tmpPrinterTypePageKey = null;
          } else {
            _tmpPrinterTypePageKey = _cursor.getString(_cursorIndexOfPrinterTypePageKey);
          }
          final Integer _tmpDisplayOrder;
          // Checking isNull first keeps a NULL displayOrder as null in the object rather than a
          // number read from the cell.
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
            // Any nonzero stored value reads back as true (1 or 2 give true, 0 gives false) and
            // NULL stays null; under this query's isRemoved=0 filter, returned rows read back as
            // false.
            _tmpIsRemoved = _tmp != 0;
          }
          // Arguments go to the constructor in the order id, instruction, page key, display order,
          // removed flag.
          _item = new PrinterTypePageAssignedInstruction(_tmpId,_tmpInstruction,_tmpPrinterTypePageKey,_tmpDisplayOrder,_tmpIsRemoved);
          _result.add(_item);
        }
        // Success is marked only after every row has been turned into an object, so a failure
        // while reading rolls the transaction back.
        __db.setTransactionSuccessful();
        return _result;
      } finally {
        // Runs on both normal return and error, before the outer finally ends the transaction.
        _cursor.close();
        _statement.release();
      }
    } finally {
      __db.endTransaction();
    }
  }

  // Returns an empty list because every property maps directly to a text or integer column without
  // a converter.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
