/*
 * Stores and reads `NomeTemplateHistory` rows through the Room library, one row per label template
 * kept against a print report and an entity. The constructor builds one reusable SQL adapter per
 * write style: three inserts that differ only in conflict policy, a delete by id, an update by id,
 * and a clear-all statement. Every public method opens its own database transaction, marks it
 * successful only after the work finishes, and ends it in a `finally` block. A throw therefore
 * rolls the work back. Reads rebuild each entity from the cursor: the five text columns go through
 * the constructor and the integer id through `setId`.
 */
package com.bridabex.goops.nome.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.bridabex.goops.nome.models.NomeTemplateHistory;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class TemplateHistoryDao_Impl extends TemplateHistoryDao {
  // Database that every adapter is bound to and that each method uses to open and end its
  // transaction.
  private final RoomDatabase db;

  // Insert adapter with REPLACE conflict handling; `insertWithId` uses it.
  private final EntityInsertionAdapter<NomeTemplateHistory> __insertionAdapterOfNomeTemplateHistory;

  // Insert adapter with ABORT conflict handling, so a conflicting row makes the statement fail
  // with an exception.
  private final EntityInsertionAdapter<NomeTemplateHistory> __insertionAdapterOfNomeTemplateHistory_1;

  // Insert adapter with IGNORE conflict handling; `insert` and `insertAllNoOverwrite` use it, so a
  // conflicting row is skipped without an error.
  private final EntityInsertionAdapter<NomeTemplateHistory> __insertionAdapterOfNomeTemplateHistory_2;

  // Delete adapter that matches on `id` alone.
  private final EntityDeletionOrUpdateAdapter<NomeTemplateHistory> __deletionAdapterOfNomeTemplateHistory;

  // Update adapter that rewrites every column of the row whose `id` matches.
  private final EntityDeletionOrUpdateAdapter<NomeTemplateHistory> __updateAdapterOfNomeTemplateHistory;

  // Statement shared across calls that empties the whole table.
  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  // Builds all adapters up front so each call only binds values to an already defined statement.
  public TemplateHistoryDao_Impl(RoomDatabase __db) {
    this.db = __db;
    this.__insertionAdapterOfNomeTemplateHistory = new EntityInsertionAdapter<NomeTemplateHistory>(__db) {
      @Override
      public String createQuery() {
        // `nullif(?, 0)` turns an id of 0 into NULL. When `id` is an integer primary key, a new
        // object with id 0 then gets a key chosen by the database instead of being stored as row
        // 0.
        return "INSERT OR REPLACE INTO `NomeTemplateHistory` (`printReportId`,`entityId`,`templateId`,`templateName`,`labelTemplateJson`,`id`) VALUES (?,?,?,?,?,nullif(?, 0))";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, NomeTemplateHistory value) {
        // Each nullable text field is bound as SQL NULL or as its string, in the same order as the
        // column list; placeholder positions 1 to 5 must stay aligned with it.
        if (value.getPrintReportId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getPrintReportId());
        }
        if (value.getEntityId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getEntityId());
        }
        if (value.getTemplateId() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getTemplateId());
        }
        if (value.getTemplateName() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getTemplateName());
        }
        if (value.getLabelTemplateJson() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getLabelTemplateJson());
        }
        // Bound last to match the sixth placeholder, the one wrapped in `nullif`.
        stmt.bindLong(6, value.getId());
      }
    };
    this.__insertionAdapterOfNomeTemplateHistory_1 = new EntityInsertionAdapter<NomeTemplateHistory>(__db) {
      @Override
      public String createQuery() {
        // Same column list and binding as the REPLACE adapter; only the conflict clause differs.
        return "INSERT OR ABORT INTO `NomeTemplateHistory` (`printReportId`,`entityId`,`templateId`,`templateName`,`labelTemplateJson`,`id`) VALUES (?,?,?,?,?,nullif(?, 0))";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, NomeTemplateHistory value) {
        if (value.getPrintReportId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getPrintReportId());
        }
        if (value.getEntityId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getEntityId());
        }
        if (value.getTemplateId() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getTemplateId());
        }
        if (value.getTemplateName() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getTemplateName());
        }
        if (value.getLabelTemplateJson() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getLabelTemplateJson());
        }
        stmt.bindLong(6, value.getId());
      }
    };
    this.__insertionAdapterOfNomeTemplateHistory_2 = new EntityInsertionAdapter<NomeTemplateHistory>(__db) {
      @Override
      public String createQuery() {
        // With IGNORE, the insert returns normally on a conflict and the existing row is left
        // untouched.
        return "INSERT OR IGNORE INTO `NomeTemplateHistory` (`printReportId`,`entityId`,`templateId`,`templateName`,`labelTemplateJson`,`id`) VALUES (?,?,?,?,?,nullif(?, 0))";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, NomeTemplateHistory value) {
        if (value.getPrintReportId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getPrintReportId());
        }
        if (value.getEntityId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getEntityId());
        }
        if (value.getTemplateId() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getTemplateId());
        }
        if (value.getTemplateName() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getTemplateName());
        }
        if (value.getLabelTemplateJson() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getLabelTemplateJson());
        }
        stmt.bindLong(6, value.getId());
      }
    };
    this.__deletionAdapterOfNomeTemplateHistory = new EntityDeletionOrUpdateAdapter<NomeTemplateHistory>(__db) {
      @Override
      public String createQuery() {
        // Only the id is bound, so the other fields of the passed object play no part in which row
        // is deleted.
        return "DELETE FROM `NomeTemplateHistory` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, NomeTemplateHistory value) {
        stmt.bindLong(1, value.getId());
      }
    };
    this.__updateAdapterOfNomeTemplateHistory = new EntityDeletionOrUpdateAdapter<NomeTemplateHistory>(__db) {
      @Override
      public String createQuery() {
        // The seventh placeholder is the WHERE key; OR ABORT makes a constraint violation fail the
        // statement.
        return "UPDATE OR ABORT `NomeTemplateHistory` SET `printReportId` = ?,`entityId` = ?,`templateId` = ?,`templateName` = ?,`labelTemplateJson` = ?,`id` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, NomeTemplateHistory value) {
        if (value.getPrintReportId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getPrintReportId());
        }
        if (value.getEntityId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getEntityId());
        }
        if (value.getTemplateId() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getTemplateId());
        }
        if (value.getTemplateName() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getTemplateName());
        }
        if (value.getLabelTemplateJson() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getLabelTemplateJson());
        }
        // Position 6 sets `id` and position 7 selects the row; both receive the same value, so the
        // key itself never changes.
        stmt.bindLong(6, value.getId());
        stmt.bindLong(7, value.getId());
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Has no WHERE clause: running it removes every history row.
        final String _query = "DELETE FROM NomeTemplateHistory";
        return _query;
      }
    };
  }

  @Override
  public void insert(final NomeTemplateHistory obj) {
    // Guard from the Room library that fails fast if this blocking call is made from inside a
    // suspending transaction.
    this.db.assertNotSuspendingTransaction();
    this.db.beginTransaction();
    try {
      // A row that conflicts with an existing one is skipped, so a stored template for the same
      // key is not overwritten.
      this.__insertionAdapterOfNomeTemplateHistory_2.insert(obj);
      // Without this mark, `endTransaction` in the `finally` block rolls the insert back.
      this.db.setTransactionSuccessful();
    } finally {
      this.db.endTransaction();
    }
  }

  @Override
  public void insertAllNoOverwrite(final List<? extends NomeTemplateHistory> list) {
    this.db.assertNotSuspendingTransaction();
    this.db.beginTransaction();
    try {
      // All list items are written in one transaction. A conflicting item is skipped while the
      // rest are still inserted; an empty list writes nothing and still commits.
      this.__insertionAdapterOfNomeTemplateHistory_2.insert(list);
      this.db.setTransactionSuccessful();
    } finally {
      this.db.endTransaction();
    }
  }

  @Override
  public long insertWithId(final NomeTemplateHistory templateHistory) {
    this.db.assertNotSuspendingTransaction();
    this.db.beginTransaction();
    try {
      // REPLACE removes any conflicting row first, then inserts. The returned value is the new
      // row's id, so a passed id of 0 yields the key the database picked.
      final long _result = this.__insertionAdapterOfNomeTemplateHistory.insertAndReturnId(templateHistory);
      this.db.setTransactionSuccessful();
      return _result;
    } finally {
      this.db.endTransaction();
    }
  }

  @Override
  public void delete(final NomeTemplateHistory templateHistory) {
    this.db.assertNotSuspendingTransaction();
    this.db.beginTransaction();
    try {
      // Deletes the row whose id equals the object's id; if no row matches, nothing changes and no
      // error is raised.
      this.__deletionAdapterOfNomeTemplateHistory.handle(templateHistory);
      this.db.setTransactionSuccessful();
    } finally {
      this.db.endTransaction();
    }
  }

  @Override
  public NomeTemplateHistory getLabelTemplate(final String reportId, final String entityId) {
    // With SQL equality, a NULL argument never matches, not even rows whose column is NULL. A null
    // `reportId` or `entityId` therefore finds nothing.
    final String _sql = "SELECT * FROM NomeTemplateHistory WHERE printReportId=? AND entityId=?";
    // The query object is taken from Room's pool sized for two arguments and must be released
    // after use, which the inner `finally` does.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (reportId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, reportId);
    }
    _argIndex = 2;
    if (entityId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, entityId);
    }
    this.db.assertNotSuspendingTransaction();
    this.db.beginTransaction();
    try {
      // Runs the query inside a transaction so the read sees one consistent state of the table.
      final Cursor _cursor = DBUtil.query(this.db, _statement, false, null);
      try {
        // Column positions are looked up by name once, before reading rows; a missing column
        // throws right here.
        final int _cursorIndexOfPrintReportId = CursorUtil.getColumnIndexOrThrow(_cursor, "printReportId");
        final int _cursorIndexOfEntityId = CursorUtil.getColumnIndexOrThrow(_cursor, "entityId");
        final int _cursorIndexOfTemplateId = CursorUtil.getColumnIndexOrThrow(_cursor, "templateId");
        final int _cursorIndexOfTemplateName = CursorUtil.getColumnIndexOrThrow(_cursor, "templateName");
        final int _cursorIndexOfLabelTemplateJson = CursorUtil.getColumnIndexOrThrow(_cursor, "labelTemplateJson");
        final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
        final NomeTemplateHistory _result;
        // Only the first matching row is used; any further rows with the same report and entity
        // are ignored.
        if (_cursor.moveToFirst()) {
          final String _tmpPrintReportId;
          if (_cursor.isNull(_cursorIndexOfPrintReportId)) {
            _tmpPrintReportId = null;
          } else {
            _tmpPrintReportId = _cursor.getString(_cursorIndexOfPrintReportId);
          }
          final String _tmpEntityId;
          if (_cursor.isNull(_cursorIndexOfEntityId)) {
            _tmpEntityId = null;
          } else {
            _tmpEntityId = _cursor.getString(_cursorIndexOfEntityId);
          }
          final String _tmpTemplateId;
          if (_cursor.isNull(_cursorIndexOfTemplateId)) {
            _tmpTemplateId = null;
          } else {
            _tmpTemplateId = _cursor.getString(_cursorIndexOfTemplateId);
          }
          final String _tmpTemplateName;
          if (_cursor.isNull(_cursorIndexOfTemplateName)) {
            _tmpTemplateName = null;
          } else {
            _tmpTemplateName = _cursor.getString(_cursorIndexOfTemplateName);
          }
          final String _tmpLabelTemplateJson;
          if (_cursor.isNull(_cursorIndexOfLabelTemplateJson)) {
            _tmpLabelTemplateJson = null;
          } else {
            _tmpLabelTemplateJson = _cursor.getString(_cursorIndexOfLabelTemplateJson);
          }
          // The constructor takes the five text fields, so the id is set afterwards from the
          // integer column.
          _result = new NomeTemplateHistory(_tmpPrintReportId,_tmpEntityId,_tmpTemplateId,_tmpTemplateName,_tmpLabelTemplateJson);
          final int _tmpId;
          _tmpId = _cursor.getInt(_cursorIndexOfId);
          _result.setId(_tmpId);
        } else {
          // No matching row gives `null` rather than an exception.
          _result = null;
        }
        // Marks the read transaction successful before returning, so it ends with a commit rather
        // than a rollback.
        this.db.setTransactionSuccessful();
        return _result;
      } finally {
        // The cursor is closed and the pooled query released before the outer `finally` ends the
        // transaction.
        _cursor.close();
        _statement.release();
      }
    } finally {
      this.db.endTransaction();
    }
  }

  @Override
  public List<NomeTemplateHistory> getLabelTemplates(final String reportId) {
    // Same NULL rule as the single lookup: a null `reportId` returns an empty list.
    final String _sql = "SELECT * FROM NomeTemplateHistory WHERE printReportId=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (reportId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, reportId);
    }
    this.db.assertNotSuspendingTransaction();
    this.db.beginTransaction();
    try {
      final Cursor _cursor = DBUtil.query(this.db, _statement, false, null);
      try {
        final int _cursorIndexOfPrintReportId = CursorUtil.getColumnIndexOrThrow(_cursor, "printReportId");
        final int _cursorIndexOfEntityId = CursorUtil.getColumnIndexOrThrow(_cursor, "entityId");
        final int _cursorIndexOfTemplateId = CursorUtil.getColumnIndexOrThrow(_cursor, "templateId");
        final int _cursorIndexOfTemplateName = CursorUtil.getColumnIndexOrThrow(_cursor, "templateName");
        final int _cursorIndexOfLabelTemplateJson = CursorUtil.getColumnIndexOrThrow(_cursor, "labelTemplateJson");
        final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
        // The list is presized to the cursor's row count; with no rows, an empty list is returned,
        // never `null`.
        final List<NomeTemplateHistory> _result = new ArrayList<NomeTemplateHistory>(_cursor.getCount());
        // `moveToNext` starts before the first row, so every matching row is read in cursor order.
        while (_cursor.moveToNext()) {
          final NomeTemplateHistory _item;
          final String _tmpPrintReportId;
          if (_cursor.isNull(_cursorIndexOfPrintReportId)) {
            _tmpPrintReportId = null;
          } else {
            _tmpPrintReportId = _cursor.getString(_cursorIndexOfPrintReportId);
          }
          final String _tmpEntityId;
          if (_cursor.isNull(_cursorIndexOfEntityId)) {
            _tmpEntityId = null;
          } else {
            _tmpEntityId = _cursor.getString(_cursorIndexOfEntityId);
          }
          final String _tmpTemplateId;
          if (_cursor.isNull(_cursorIndexOfTemplateId)) {
            _tmpTemplateId = null;
          } else {
            _tmpTemplateId = _cursor.getString(_cursorIndexOfTemplateId);
          }
          final String _tmpTemplateName;
          if (_cursor.isNull(_cursorIndexOfTemplateName)) {
            _tmpTemplateName = null;
          } else {
            _tmpTemplateName = _cursor.getString(_cursorIndexOfTemplateName);
          }
          final String _tmpLabelTemplateJson;
          if (_cursor.isNull(_cursorIndexOfLabelTemplateJson)) {
            _tmpLabelTemplateJson = null;
          } else {
            _tmpLabelTemplateJson = _cursor.getString(_cursorIndexOfLabelTemplateJson);
          }
          _item = new NomeTemplateHistory(_tmpPrintReportId,_tmpEntityId,_tmpTemplateId,_tmpTemplateName,_tmpLabelTemplateJson);
          final int _tmpId;
          _tmpId = _cursor.getInt(_cursorIndexOfId);
          _item.setId(_tmpId);
          _result.add(_item);
        }
        this.db.setTransactionSuccessful();
        // The list is built and the transaction marked successful before the cursor is closed.
        return _result;
      } finally {
        _cursor.close();
        _statement.release();
      }
    } finally {
      this.db.endTransaction();
    }
  }

  // Returns an empty list because every column maps directly to a `String` or an integer, so no
  // type converter is needed.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
