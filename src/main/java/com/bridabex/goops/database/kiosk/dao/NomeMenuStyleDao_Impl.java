/*
 * Stores and loads NomeMenuStyle rows through Room, turning each object's seven fields into table
 * columns and back. The constructor builds four statement adapters on the shared database: two
 * inserts that differ in conflict handling, a delete and an update. Each write method wraps one
 * adapter call in its own transaction. getStyle and findAll run SELECT queries and rebuild objects
 * column by column. Nullable Boolean flags are stored as NULL, 0 or 1, so all three states survive
 * a round trip.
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

import com.bridabex.goops.database.kiosk.NomeMenuStyle;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class NomeMenuStyleDao_Impl extends NomeMenuStyleDao {
  // Shared by every adapter and query, and the source of the transactions the write methods open
  // and close.
  private final RoomDatabase __db;

  // Conflict policy REPLACE: if a new row clashes with an existing one on a unique constraint, the
  // old row is removed and the new one written instead of failing. Used by insertAll and the
  // single-entity insert.
  private final EntityInsertionAdapter<NomeMenuStyle> __insertionAdapterOfNomeMenuStyle;

  // Conflict policy ABORT: a clash throws instead of overwriting. Used only by the varargs insert.
  private final EntityInsertionAdapter<NomeMenuStyle> __insertionAdapterOfNomeMenuStyle_1;

  // Matches rows by id alone, so the other fields of the passed object play no part in which row
  // is deleted.
  private final EntityDeletionOrUpdateAdapter<NomeMenuStyle> __deletionAdapterOfNomeMenuStyle;

  // Rewrites every column of the row whose id matches the object's id.
  private final EntityDeletionOrUpdateAdapter<NomeMenuStyle> __updateAdapterOfNomeMenuStyle;

  public NomeMenuStyleDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfNomeMenuStyle = new EntityInsertionAdapter<NomeMenuStyle>(__db) {
      @Override
      public String createQuery() {
        // Column order here fixes the bind indexes: id is 1, the three flags are 4 to 6, and
        // isRemoved is 7.
        return "INSERT OR REPLACE INTO `NomeMenuStyle` (`id`,`bgColor`,`txtColor`,`isBold`,`isItalic`,`isUnderline`,`isRemoved`) VALUES (?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, NomeMenuStyle value) {
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getId());
        }
        if (value.getBgColor() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getBgColor());
        }
        if (value.getTxtColor() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getTxtColor());
        }
        // Nullable Boolean to nullable integer: TRUE becomes 1, FALSE becomes 0 and null becomes
        // SQL NULL, so an unset flag stays distinct from false.
        final Integer _tmp;
        if (value.isBold() == null) {
          _tmp = null;
        } else {
          _tmp = value.isBold() ? 1 : 0;
        }
        if (_tmp == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindLong(4, _tmp);
        }
        final Integer _tmp_1;
        if (value.isItalic() == null) {
          _tmp_1 = null;
        } else {
          _tmp_1 = value.isItalic() ? 1 : 0;
        }
        if (_tmp_1 == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindLong(5, _tmp_1);
        }
        final Integer _tmp_2;
        if (value.isUnderline() == null) {
          _tmp_2 = null;
        } else {
          _tmp_2 = value.isUnderline() ? 1 : 0;
        }
        if (_tmp_2 == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindLong(6, _tmp_2);
        }
        // isRemoved is a primitive boolean, so it can never be null and is always bound as 0 or 1.
        final int _tmp_3;
        _tmp_3 = value.isRemoved() ? 1 : 0;
        stmt.bindLong(7, _tmp_3);
      }
    };
    this.__insertionAdapterOfNomeMenuStyle_1 = new EntityInsertionAdapter<NomeMenuStyle>(__db) {
      @Override
      public String createQuery() {
        // Same binding as the REPLACE adapter; only the conflict clause differs.
        return "INSERT OR ABORT INTO `NomeMenuStyle` (`id`,`bgColor`,`txtColor`,`isBold`,`isItalic`,`isUnderline`,`isRemoved`) VALUES (?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, NomeMenuStyle value) {
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getId());
        }
        if (value.getBgColor() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getBgColor());
        }
        if (value.getTxtColor() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getTxtColor());
        }
        final Integer _tmp;
        if (value.isBold() == null) {
          _tmp = null;
        } else {
          _tmp = value.isBold() ? 1 : 0;
        }
        if (_tmp == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindLong(4, _tmp);
        }
        final Integer _tmp_1;
        if (value.isItalic() == null) {
          _tmp_1 = null;
        } else {
          _tmp_1 = value.isItalic() ? 1 : 0;
        }
        if (_tmp_1 == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindLong(5, _tmp_1);
        }
        final Integer _tmp_2;
        if (value.isUnderline() == null) {
          _tmp_2 = null;
        } else {
          _tmp_2 = value.isUnderline() ? 1 : 0;
        }
        if (_tmp_2 == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindLong(6, _tmp_2);
        }
        final int _tmp_3;
        _tmp_3 = value.isRemoved() ? 1 : 0;
        stmt.bindLong(7, _tmp_3);
      }
    };
    this.__deletionAdapterOfNomeMenuStyle = new EntityDeletionOrUpdateAdapter<NomeMenuStyle>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `NomeMenuStyle` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, NomeMenuStyle value) {
        // A null id binds NULL, and `id = NULL` matches nothing in SQL, so deleting an object
        // without an id removes no row.
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getId());
        }
      }
    };
    this.__updateAdapterOfNomeMenuStyle = new EntityDeletionOrUpdateAdapter<NomeMenuStyle>(__db) {
      @Override
      public String createQuery() {
        // Eight placeholders: seven for the SET list and an eighth for the WHERE key.
        return "UPDATE OR ABORT `NomeMenuStyle` SET `id` = ?,`bgColor` = ?,`txtColor` = ?,`isBold` = ?,`isItalic` = ?,`isUnderline` = ?,`isRemoved` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, NomeMenuStyle value) {
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getId());
        }
        if (value.getBgColor() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getBgColor());
        }
        if (value.getTxtColor() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getTxtColor());
        }
        final Integer _tmp;
        if (value.isBold() == null) {
          _tmp = null;
        } else {
          _tmp = value.isBold() ? 1 : 0;
        }
        if (_tmp == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindLong(4, _tmp);
        }
        final Integer _tmp_1;
        if (value.isItalic() == null) {
          _tmp_1 = null;
        } else {
          _tmp_1 = value.isItalic() ? 1 : 0;
        }
        if (_tmp_1 == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindLong(5, _tmp_1);
        }
        final Integer _tmp_2;
        if (value.isUnderline() == null) {
          _tmp_2 = null;
        } else {
          _tmp_2 = value.isUnderline() ? 1 : 0;
        }
        if (_tmp_2 == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindLong(6, _tmp_2);
        }
        final int _tmp_3;
        _tmp_3 = value.isRemoved() ? 1 : 0;
        stmt.bindLong(7, _tmp_3);
        // The WHERE key reads the same getter as the SET id in slot 1, so an update can find and
        // rewrite a row but never change its id.
        if (value.getId() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getId());
        }
      }
    };
  }

  @Override
  public void insertAll(final List<? extends NomeMenuStyle> entities) {
    // Room rejects a blocking call made from inside a suspending transaction, so this check comes
    // before the transaction is opened.
    __db.assertNotSuspendingTransaction();
    // The transaction commits only if setTransactionSuccessful is reached. If any row fails,
    // endTransaction in the finally block rolls back the whole list, so the call is
    // all-or-nothing.
    __db.beginTransaction();
    try {
      __insertionAdapterOfNomeMenuStyle.insert(entities);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insert(final NomeMenuStyle entity) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Goes through the REPLACE adapter, so an existing row with a clashing key is overwritten.
      __insertionAdapterOfNomeMenuStyle.insert(entity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insert(final NomeMenuStyle... entities) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfNomeMenuStyle_1.insert(entities);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final NomeMenuStyle entity) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The affected-row count that handle returns is discarded, so deleting an object that has no
      // stored row is not an error.
      __deletionAdapterOfNomeMenuStyle.handle(entity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final NomeMenuStyle entity) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // As with delete, an object with no matching row updates nothing, and no error is raised.
      __updateAdapterOfNomeMenuStyle.handle(entity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public NomeMenuStyle getStyle(final String menuId) {
    // Only rows with isRemoved = 0 can be returned, so a style flagged as removed reads as absent.
    // findAll applies no such filter.
    final String _sql = "SELECT * FROM NomeMenuStyle WHERE isRemoved = 0 AND id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null menuId binds NULL. Since `id = NULL` is never true, the query returns no row and the
    // method returns null.
    if (menuId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, menuId);
    }
    __db.assertNotSuspendingTransaction();
    // Even this read runs inside a transaction, so the cursor sees one consistent state of the
    // table.
    __db.beginTransaction();
    try {
      final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
      try {
        // Looked up by name rather than position; a column missing from the table makes this throw
        // before any row is read.
        final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
        final int _cursorIndexOfBgColor = CursorUtil.getColumnIndexOrThrow(_cursor, "bgColor");
        final int _cursorIndexOfTxtColor = CursorUtil.getColumnIndexOrThrow(_cursor, "txtColor");
        final int _cursorIndexOfIsBold = CursorUtil.getColumnIndexOrThrow(_cursor, "isBold");
        final int _cursorIndexOfIsItalic = CursorUtil.getColumnIndexOrThrow(_cursor, "isItalic");
        final int _cursorIndexOfIsUnderline = CursorUtil.getColumnIndexOrThrow(_cursor, "isUnderline");
        final int _cursorIndexOfIsRemoved = CursorUtil.getColumnIndexOrThrow(_cursor, "isRemoved");
        final NomeMenuStyle _result;
        // Only the first matching row is used. With no match, the method returns null rather than
        // an empty object.
        if (_cursor.moveToFirst()) {
          final String _tmpId;
          if (_cursor.isNull(_cursorIndexOfId)) {
            _tmpId = null;
          } else {
            _tmpId = _cursor.getString(_cursorIndexOfId);
          }
          final String _tmpBgColor;
          if (_cursor.isNull(_cursorIndexOfBgColor)) {
            _tmpBgColor = null;
          } else {
            _tmpBgColor = _cursor.getString(_cursorIndexOfBgColor);
          }
          final String _tmpTxtColor;
          if (_cursor.isNull(_cursorIndexOfTxtColor)) {
            _tmpTxtColor = null;
          } else {
            _tmpTxtColor = _cursor.getString(_cursorIndexOfTxtColor);
          }
          final Boolean _tmpIsBold;
          final Integer _tmp;
          if (_cursor.isNull(_cursorIndexOfIsBold)) {
            _tmp = null;
          } else {
            _tmp = _cursor.getInt(_cursorIndexOfIsBold);
          }
          if (_tmp == null) {
            _tmpIsBold = null;
          } else {
            // Any non-zero value counts as true, so a stored 2 reads back as TRUE, and NULL stays
            // null.
            _tmpIsBold = _tmp != 0;
          }
          final Boolean _tmpIsItalic;
          final Integer _tmp_1;
          if (_cursor.isNull(_cursorIndexOfIsItalic)) {
            _tmp_1 = null;
          } else {
            _tmp_1 = _cursor.getInt(_cursorIndexOfIsItalic);
          }
          if (_tmp_1 == null) {
            _tmpIsItalic = null;
          } else {
            _tmpIsItalic = _tmp_1 != 0;
          }
          final Boolean _tmpIsUnderline;
          final Integer _tmp_2;
          if (_cursor.isNull(_cursorIndexOfIsUnderline)) {
            _tmp_2 = null;
          } else {
            _tmp_2 = _cursor.getInt(_cursorIndexOfIsUnderline);
          }
          if (_tmp_2 == null) {
            _tmpIsUnderline = null;
          } else {
            _tmpIsUnderline = _tmp_2 != 0;
          }
          final boolean _tmpIsRemoved;
          final int _tmp_3;
          _tmp_3 = _cursor.getInt(_cursorIndexOfIsRemoved);
          // isRemoved is read straight into a primitive with no null check, matching the primitive
          // field it fills.
          _tmpIsRemoved = _tmp_3 != 0;
          _result = new NomeMenuStyle(_tmpId,_tmpBgColor,_tmpTxtColor,_tmpIsBold,_tmpIsItalic,_tmpIsUnderline,_tmpIsRemoved);
        } else {
          _result = null;
        }
        // Reached only when the cursor was read without an exception; endTransaction then commits
        // instead of rolling back.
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

  @Override
  public List<NomeMenuStyle> findAll() {
    // Reads every row, including those with isRemoved set, and runs without a transaction, unlike
    // getStyle.
    final String _sql = "SELECT * FROM NomeMenuStyle";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfBgColor = CursorUtil.getColumnIndexOrThrow(_cursor, "bgColor");
      final int _cursorIndexOfTxtColor = CursorUtil.getColumnIndexOrThrow(_cursor, "txtColor");
      final int _cursorIndexOfIsBold = CursorUtil.getColumnIndexOrThrow(_cursor, "isBold");
      final int _cursorIndexOfIsItalic = CursorUtil.getColumnIndexOrThrow(_cursor, "isItalic");
      final int _cursorIndexOfIsUnderline = CursorUtil.getColumnIndexOrThrow(_cursor, "isUnderline");
      final int _cursorIndexOfIsRemoved = CursorUtil.getColumnIndexOrThrow(_cursor, "isRemoved");
      // Sized to the cursor's row count. An empty table gives an empty list, never null.
      final List<NomeMenuStyle> _result = new ArrayList<NomeMenuStyle>(_cursor.getCount());
      // The cursor starts before the first row, so moveToNext visits each row once, and the loop
      // stops when it returns false.
      while (_cursor.moveToNext()) {
        final NomeMenuStyle _item;
        final String _tmpId;
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getString(_cursorIndexOfId);
        }
        final String _tmpBgColor;
        if (_cursor.isNull(_cursorIndexOfBgColor)) {
          _tmpBgColor = null;
        } else {
          _tmpBgColor = _cursor.getString(_cursorIndexOfBgColor);
        }
        final String _tmpTxtColor;
        if (_cursor.isNull(_cursorIndexOfTxtColor)) {
          _tmpTxtColor = null;
        } else {
          _tmpTxtColor = _cursor.getString(_cursorIndexOfTxtColor);
        }
        final Boolean _tmpIsBold;
        final Integer _tmp;
        if (_cursor.isNull(_cursorIndexOfIsBold)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getInt(_cursorIndexOfIsBold);
        }
        if (_tmp == null) {
          _tmpIsBold = null;
        } else {
          _tmpIsBold = _tmp != 0;
        }
        final Boolean _tmpIsItalic;
        final Integer _tmp_1;
        if (_cursor.isNull(_cursorIndexOfIsItalic)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getInt(_cursorIndexOfIsItalic);
        }
        if (_tmp_1 == null) {
          _tmpIsItalic = null;
        } else {
          _tmpIsItalic = _tmp_1 != 0;
        }
        final Boolean _tmpIsUnderline;
        final Integer _tmp_2;
        if (_cursor.isNull(_cursorIndexOfIsUnderline)) {
          _tmp_2 = null;
        } else {
          _tmp_2 = _cursor.getInt(_cursorIndexOfIsUnderline);
        }
        if (_tmp_2 == null) {
          _tmpIsUnderline = null;
        } else {
          _tmpIsUnderline = _tmp_2 != 0;
        }
        final boolean _tmpIsRemoved;
        final int _tmp_3;
        _tmp_3 = _cursor.getInt(_cursorIndexOfIsRemoved);
        _tmpIsRemoved = _tmp_3 != 0;
        _item = new NomeMenuStyle(_tmpId,_tmpBgColor,_tmpTxtColor,_tmpIsBold,_tmpIsItalic,_tmpIsUnderline,_tmpIsRemoved);
        // Rows are added in the order the cursor returns them. No ORDER BY is given, so that order
        // is not fixed.
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Empty because the Boolean and boolean columns are converted inline above, not through type
  // converters.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
