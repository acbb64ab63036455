/*
 * Stores and fetches PrintQueueCommand rows (id, status, json) through Room, with rows keyed by id
 * alone. The constructor prepares four statement adapters on one RoomDatabase. Each write method
 * wraps one adapter call in a transaction, and getFirstCommandWithStatus reads a single row whose
 * status equals the given code. status is a primitive int, so it is always bound and read as a
 * number, while id and json may be null.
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

import java.util.Collections;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class PrintQueueCommandDao_Impl extends PrintQueueCommandDao {
  private final RoomDatabase __db;

  // Used by insertAll and the single-object insert. An existing row with the same id is replaced,
  // not rejected.
  private final EntityInsertionAdapter<PrintQueueCommand> __insertionAdapterOfPrintQueueCommand;

  // Used only by the varargs insert. A duplicate id throws instead of overwriting.
  private final EntityInsertionAdapter<PrintQueueCommand> __insertionAdapterOfPrintQueueCommand_1;

  private final EntityDeletionOrUpdateAdapter<PrintQueueCommand> __deletionAdapterOfPrintQueueCommand;

  private final EntityDeletionOrUpdateAdapter<PrintQueueCommand> __updateAdapterOfPrintQueueCommand;

  public PrintQueueCommandDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfPrintQueueCommand = new EntityInsertionAdapter<PrintQueueCommand>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `PrintQueueCommand` (`id`,`status`,`json`) VALUES (?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, PrintQueueCommand value) {
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getId());
        }
        // No null check is needed here because status is an int and always has a value.
        stmt.bindLong(2, value.getStatus());
        if (value.getJson() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getJson());
        }
      }
    };
    this.__insertionAdapterOfPrintQueueCommand_1 = new EntityInsertionAdapter<PrintQueueCommand>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR ABORT INTO `PrintQueueCommand` (`id`,`status`,`json`) VALUES (?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, PrintQueueCommand value) {
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getId());
        }
        stmt.bindLong(2, value.getStatus());
        if (value.getJson() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getJson());
        }
      }
    };
    this.__deletionAdapterOfPrintQueueCommand = new EntityDeletionOrUpdateAdapter<PrintQueueCommand>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `PrintQueueCommand` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, PrintQueueCommand value) {
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getId());
        }
      }
    };
    this.__updateAdapterOfPrintQueueCommand = new EntityDeletionOrUpdateAdapter<PrintQueueCommand>(__db) {
      @Override
      public String createQuery() {
        // The WHERE clause binds the same id as SET, so the id itself never changes. An id with no
        // row updates nothing.
        return "UPDATE OR ABORT `PrintQueueCommand` SET `id` = ?,`status` = ?,`json` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, PrintQueueCommand value) {
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getId());
        }
        stmt.bindLong(2, value.getStatus());
        if (value.getJson() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getJson());
        }
        if (value.getId() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getId());
        }
      }
    };
  }

  @Override
  public void insertAll(final List<? extends PrintQueueCommand> cmds) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The whole list is written in one transaction, so a failure on any element rolls back the
      // ones already written in this call.
      __insertionAdapterOfPrintQueueCommand.insert(cmds);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insert(final PrintQueueCommand cmds) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfPrintQueueCommand.insert(cmds);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insert(final PrintQueueCommand... args) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // With OR ABORT, one duplicate id among the arguments throws, and the transaction rolls back
      // every argument of this call.
      __insertionAdapterOfPrintQueueCommand_1.insert(args);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final PrintQueueCommand cmd) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Only the id is bound, so status and json do not affect which row is deleted.
      __deletionAdapterOfPrintQueueCommand.handle(cmd);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final PrintQueueCommand cmd) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __updateAdapterOfPrintQueueCommand.handle(cmd);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public PrintQueueCommand getFirstCommandWithStatus(final int status) {
    // LIMIT 1 has no ORDER BY. When several rows share the status, the query itself does not
    // decide which of them is returned.
    final String _sql = "SELECT * FROM PrintQueueCommand WHERE status = ? LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // Binds the single placeholder at index 1. For example, a status of 0 runs WHERE status = 0.
    _statement.bindLong(_argIndex, status);
    __db.assertNotSuspendingTransaction();
    // Unlike a plain read, this query runs inside a transaction opened here and closed in the
    // outer finally.
    __db.beginTransaction();
    try {
      final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
      try {
        final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
        final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
        final int _cursorIndexOfJson = CursorUtil.getColumnIndexOrThrow(_cursor, "json");
        final PrintQueueCommand _result;
        // If no row has the requested status, the result is null rather than an exception.
        if(_cursor.moveToFirst()) {
          final String _tmpId;
          if (_cursor.isNull(_cursorIndexOfId)) {
            _tmpId = null;
          } else {
            _tmpId = _cursor.getString(_cursorIndexOfId);
          }
          final int _tmpStatus;
          _tmpStatus = _cursor.getInt(_cursorIndexOfStatus);
          final String _tmpJson;
          if (_cursor.isNull(_cursorIndexOfJson)) {
            _tmpJson = null;
          } else {
            _tmpJson = _cursor.getString(_cursorIndexOfJson);
          }
          _result = new PrintQueueCommand(_tmpId,_tmpStatus,_tmpJson);
        } else {
          _result = null;
        }
        // Success is marked before returning. The inner finally closes the cursor and releases the
        // statement first, and then the outer finally ends the transaction.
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

  // Returns an empty list because the String and int columns bind directly, so no custom type
  // converter is needed.
  public static List<java.lang.Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
