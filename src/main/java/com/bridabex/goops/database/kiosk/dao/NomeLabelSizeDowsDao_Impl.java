/*
 * Stores and reads NomeLabelSizeDows rows in one SQLite table through Room, using labelSizeId as
 * the match key for delete, update and lookup. The constructor builds four reusable statement
 * adapters once, and each copies an entity's fields into positional SQL parameters. Each write
 * method wraps exactly one adapter call in its own transaction on the shared RoomDatabase. Each
 * read method runs a fixed SELECT, finds column positions by name, and rebuilds entities row by
 * row, turning SQL NULL into Java null and the isRemoved integer into a Boolean. Every read
 * filters on isRemoved, so a row whose isRemoved is NULL is never returned by any of them.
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

import com.bridabex.goops.database.kiosk.NomeLabelSizeDows;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Implements the abstract NomeLabelSizeDowsDao against the database passed to the constructor. The
 * class holds no state besides that database and the adapters built from it.
 */
@SuppressWarnings("unchecked")
public final class NomeLabelSizeDowsDao_Impl extends NomeLabelSizeDowsDao {
  /**
   * Every statement, cursor and transaction in this class runs on this database. The class only
   * borrows it and never opens or closes it.
   */
  private final RoomDatabase __db;

  /**
   * Used by insertAll and by the single-entity insert. With OR REPLACE, a new row that breaks a
   * uniqueness constraint first deletes the row it conflicts with, then writes the new one, so
   * re-inserting a known id overwrites that row instead of failing.
   */
  private final EntityInsertionAdapter<NomeLabelSizeDows> __insertionAdapterOfNomeLabelSizeDows;

  /**
   * Used only by the varargs insert. Its OR ABORT conflict rule makes a constraint violation throw
   * instead of overwriting, which is the only difference from the adapter above.
   */
  private final EntityInsertionAdapter<NomeLabelSizeDows> __insertionAdapterOfNomeLabelSizeDows_1;

  /**
   * Removes rows by labelSizeId alone; the entity's other fields play no part in the match.
   */
  private final EntityDeletionOrUpdateAdapter<NomeLabelSizeDows> __deletionAdapterOfNomeLabelSizeDows;

  /**
   * Rewrites every column of the row whose labelSizeId matches the entity's.
   */
  private final EntityDeletionOrUpdateAdapter<NomeLabelSizeDows> __updateAdapterOfNomeLabelSizeDows;

  /**
   * Builds all four adapters once so their SQL and binding logic can be reused on every call. Each
   * adapter is tied to the same database, which means each call also runs on it.
   */
  public NomeLabelSizeDowsDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfNomeLabelSizeDows = new EntityInsertionAdapter<NomeLabelSizeDows>(__db) {
      @Override
      public String createQuery() {
        // The column order here fixes parameter indexes 1 to 12 in bind below, so adding or
        // reordering a column means changing both together.
        return "INSERT OR REPLACE INTO `NomeLabelSizeDows` (`labelSizeId`,`x`,`y`,`mon`,`tue`,`wed`,`thu`,`fri`,`sat`,`sun`,`isRemoved`,`isDownloaded`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, NomeLabelSizeDows value) {
        // bindString must not get a null, and the numeric binds take primitives, so an unboxed
        // null Float or Integer would throw. Each field therefore goes through bindNull when it is
        // null.
        if (value.getLabelSizeId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getLabelSizeId());
        }
        if (value.getX() == null) {
          stmt.bindNull(2);
        } else {
          // The Float is widened to double for binding. The read methods narrow it back with
          // getFloat, so a value such as 1.5f comes back unchanged.
          stmt.bindDouble(2, value.getX());
        }
        if (value.getY() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindDouble(3, value.getY());
        }
        if (value.getMon() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getMon());
        }
        if (value.getTue() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getTue());
        }
        if (value.getWed() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getWed());
        }
        if (value.getThu() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getThu());
        }
        if (value.getFri() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getFri());
        }
        if (value.getSat() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getSat());
        }
        if (value.getSun() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getSun());
        }
        // The Boolean is stored as an integer: true gives 1, false gives 0, and null stays SQL
        // NULL. These are the values the queries below test with isRemoved = 0 and isRemoved = 1.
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
        // isDownloaded is an Integer stored as is, widened to long, and reads return it as an int
        // with no other mapping.
        if (value.isDownloaded() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindLong(12, value.isDownloaded());
        }
      }
    };
    // The binding matches the REPLACE adapter field for field, so any change to the columns must
    // be made in both.
    this.__insertionAdapterOfNomeLabelSizeDows_1 = new EntityInsertionAdapter<NomeLabelSizeDows>(__db) {
      @Override
      public String createQuery() {
        // OR ABORT rolls back only the failing statement and throws. The calling method then skips
        // setTransactionSuccessful, so earlier rows from the same call are also undone.
        return "INSERT OR ABORT INTO `NomeLabelSizeDows` (`labelSizeId`,`x`,`y`,`mon`,`tue`,`wed`,`thu`,`fri`,`sat`,`sun`,`isRemoved`,`isDownloaded`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, NomeLabelSizeDows value) {
        if (value.getLabelSizeId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getLabelSizeId());
        }
        if (value.getX() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindDouble(2, value.getX());
        }
        if (value.getY() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindDouble(3, value.getY());
        }
        if (value.getMon() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getMon());
        }
        if (value.getTue() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getTue());
        }
        if (value.getWed() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getWed());
        }
        if (value.getThu() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getThu());
        }
        if (value.getFri() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getFri());
        }
        if (value.getSat() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getSat());
        }
        if (value.getSun() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getSun());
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
        if (value.isDownloaded() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindLong(12, value.isDownloaded());
        }
      }
    };
    this.__deletionAdapterOfNomeLabelSizeDows = new EntityDeletionOrUpdateAdapter<NomeLabelSizeDows>(__db) {
      @Override
      public String createQuery() {
        // If the key is null, it binds NULL, and `labelSizeId = NULL` is never true in SQL, so no
        // row is deleted.
        return "DELETE FROM `NomeLabelSizeDows` WHERE `labelSizeId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, NomeLabelSizeDows value) {
        if (value.getLabelSizeId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getLabelSizeId());
        }
      }
    };
    this.__updateAdapterOfNomeLabelSizeDows = new EntityDeletionOrUpdateAdapter<NomeLabelSizeDows>(__db) {
      @Override
      public String createQuery() {
        // There are thirteen parameters. The first twelve set the columns and the thirteenth is
        // the WHERE key, and both the first and the thirteenth come from getLabelSizeId.
        return "UPDATE OR ABORT `NomeLabelSizeDows` SET `labelSizeId` = ?,`x` = ?,`y` = ?,`mon` = ?,`tue` = ?,`wed` = ?,`thu` = ?,`fri` = ?,`sat` = ?,`sun` = ?,`isRemoved` = ?,`isDownloaded` = ? WHERE `labelSizeId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, NomeLabelSizeDows value) {
        if (value.getLabelSizeId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getLabelSizeId());
        }
        if (value.getX() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindDouble(2, value.getX());
        }
        if (value.getY() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindDouble(3, value.getY());
        }
        if (value.getMon() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getMon());
        }
        if (value.getTue() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getTue());
        }
        if (value.getWed() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getWed());
        }
        if (value.getThu() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getThu());
        }
        if (value.getFri() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getFri());
        }
        if (value.getSat() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getSat());
        }
        if (value.getSun() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getSun());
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
        if (value.isDownloaded() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindLong(12, value.isDownloaded());
        }
        // Because the same id feeds both the SET value and the WHERE match, an update can never
        // change a row's key. To change a key, delete the row and insert it again. With a null id
        // nothing matches and nothing changes.
        if (value.getLabelSizeId() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getLabelSizeId());
        }
      }
    };
  }

  /**
   * All rows are written inside one transaction. If any row throws, setTransactionSuccessful is
   * skipped and endTransaction rolls back the whole list. An empty list commits an empty
   * transaction.
   */
  @Override
  public void insertAll(final List<? extends NomeLabelSizeDows> labelSizeDowsList) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfNomeLabelSizeDows.insert(labelSizeDowsList);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Uses the REPLACE adapter, so an entity whose id is already stored overwrites that row.
   */
  @Override
  public void insert(final NomeLabelSizeDows labelSizeDows) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfNomeLabelSizeDows.insert(labelSizeDows);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Unlike the other two inserts, this one uses the ABORT adapter. For example, if it is called
   * with B and then A while A is already stored, B is written, A throws, and the transaction ends
   * without success, so B is rolled back too and the exception reaches the caller.
   */
  @Override
  public void insert(final NomeLabelSizeDows... labelSizeDows) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfNomeLabelSizeDows_1.insert(labelSizeDows);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Deleting an entity whose id matches no row changes nothing and raises no error. The
   * affected-row count from handle is discarded.
   */
  @Override
  public void delete(final NomeLabelSizeDows labelSizeDows) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __deletionAdapterOfNomeLabelSizeDows.handle(labelSizeDows);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * As with delete, a missing id silently updates zero rows. The method returns nothing, so
   * callers cannot tell whether a row changed.
   */
  @Override
  public void update(final NomeLabelSizeDows labelSizeDows) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __updateAdapterOfNomeLabelSizeDows.handle(labelSizeDows);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Returns the row only while its isRemoved is 0. It returns null both when the id is unknown and
   * when the row has been flagged removed. A null id binds NULL, which matches nothing, so the
   * result is null.
   */
  @Override
  public NomeLabelSizeDows getLabelSizeDowsById(final String labelSizeId) {
    final String _sql = "SELECT * FROM NomeLabelSizeDows WHERE isRemoved = 0 AND labelSizeId=?";
    // The query object comes from a shared pool and holds one parameter slot. It must be released,
    // which the inner finally block does even when reading throws.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (labelSizeId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, labelSizeId);
    }
    __db.assertNotSuspendingTransaction();
    // The read runs inside a transaction and commits it once the entity is built. Cursor cleanup
    // happens in the inner finally before endTransaction in the outer one.
    __db.beginTransaction();
    try {
      final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
      try {
        // Column positions are looked up by name once, before any row is read. If the table lacks
        // a column, this throws immediately instead of letting a value be read from the wrong
        // slot.
        final int _cursorIndexOfLabelSizeId = CursorUtil.getColumnIndexOrThrow(_cursor, "labelSizeId");
        final int _cursorIndexOfX = CursorUtil.getColumnIndexOrThrow(_cursor, "x");
        final int _cursorIndexOfY = CursorUtil.getColumnIndexOrThrow(_cursor, "y");
        final int _cursorIndexOfMon = CursorUtil.getColumnIndexOrThrow(_cursor, "mon");
        final int _cursorIndexOfTue = CursorUtil.getColumnIndexOrThrow(_cursor, "tue");
        final int _cursorIndexOfWed = CursorUtil.getColumnIndexOrThrow(_cursor, "wed");
        final int _cursorIndexOfThu = CursorUtil.getColumnIndexOrThrow(_cursor, "thu");
        final int _cursorIndexOfFri = CursorUtil.getColumnIndexOrThrow(_cursor, "fri");
        final int _cursorIndexOfSat = CursorUtil.getColumnIndexOrThrow(_cursor, "sat");
        final int _cursorIndexOfSun = CursorUtil.getColumnIndexOrThrow(_cursor, "sun");
        final int _cursorIndexOfIsRemoved = CursorUtil.getColumnIndexOrThrow(_cursor, "isRemoved");
        final int _cursorIndexOfIsDownloaded = CursorUtil.getColumnIndexOrThrow(_cursor, "isDownloaded");
        final NomeLabelSizeDows _result;
        // An empty result makes moveToFirst return false, which leads to the null result. If
        // several rows somehow matched, only the first would be used.
        if (_cursor.moveToFirst()) {
          final String _tmpLabelSizeId;
          if (_cursor.isNull(_cursorIndexOfLabelSizeId)) {
            _tmpLabelSizeId = null;
          } else {
            _tmpLabelSizeId = _cursor.getString(_cursorIndexOfLabelSizeId);
          }
          final Float _tmpX;
          if (_cursor.isNull(_cursorIndexOfX)) {
            _tmpX = null;
          } else {
            // The stored value is read as a float, so a double with more precision than a float
            // can hold is rounded here.
            _tmpX = _cursor.getFloat(_cursorIndexOfX);
          }
          final Float _tmpY;
          if (_cursor.isNull(_cursorIndexOfY)) {
            _tmpY = null;
          } else {
            _tmpY = _cursor.getFloat(_cursorIndexOfY);
          }
          final String _tmpMon;
          if (_cursor.isNull(_cursorIndexOfMon)) {
            _tmpMon = null;
          } else {
            _tmpMon = _cursor.getString(_cursorIndexOfMon);
          }
          final String _tmpTue;
          if (_cursor.isNull(_cursorIndexOfTue)) {
            _tmpTue = null;
          } else {
            _tmpTue = _cursor.getString(_cursorIndexOfTue);
          }
          final String _tmpWed;
          if (_cursor.isNull(_cursorIndexOfWed)) {
            _tmpWed = null;
          } else {
            _tmpWed = _cursor.getString(_cursorIndexOfWed);
          }
          final String _tmpThu;
          if (_cursor.isNull(_cursorIndexOfThu)) {
            _tmpThu = null;
          } else {
            _tmpThu = _cursor.getString(_cursorIndexOfThu);
          }
          final String _tmpFri;
          if (_cursor.isNull(_cursorIndexOfFri)) {
            _tmpFri = null;
          } else {
            _tmpFri = _cursor.getString(_cursorIndexOfFri);
          }
          final String _tmpSat;
          if (_cursor.isNull(_cursorIndexOfSat)) {
            _tmpSat = null;
          } else {
            _tmpSat = _cursor.getString(_cursorIndexOfSat);
          }
          final String _tmpSun;
          if (_cursor.isNull(_cursorIndexOfSun)) {
            _tmpSun = null;
          } else {
            _tmpSun = _cursor.getString(_cursorIndexOfSun);
          }
          // Any nonzero stored value reads as true, for example 2 becomes true. NULL stays null
          // rather than being turned into false.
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
            _tmpIsRemoved = _tmp != 0;
          }
          final Integer _tmpIsDownloaded;
          if (_cursor.isNull(_cursorIndexOfIsDownloaded)) {
            _tmpIsDownloaded = null;
          } else {
            _tmpIsDownloaded = _cursor.getInt(_cursorIndexOfIsDownloaded);
          }
          // The arguments follow the constructor's parameter order, which matches the column order
          // of the insert statements.
          _result = new NomeLabelSizeDows(_tmpLabelSizeId,_tmpX,_tmpY,_tmpMon,_tmpTue,_tmpWed,_tmpThu,_tmpFri,_tmpSat,_tmpSun,_tmpIsRemoved,_tmpIsDownloaded);
        } else {
          _result = null;
        }
        // Commits before returning the entity. The finally blocks then close the cursor, release
        // the query, and end the transaction in that order.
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

  @Override
  public List<NomeLabelSizeDows> getAllLabelSizesDowsNotDownloaded() {
    // Selects rows that are not removed and whose isDownloaded is anything other than 7. For
    // example, 3 or NULL is returned and 7 is excluded. The explicit IS NULL test is needed
    // because `NULL != 7` is not true in SQL and would otherwise drop those rows.
    final String _sql = "SELECT * FROM NomeLabelSizeDows WHERE isRemoved = 0 AND (isDownloaded is NULL OR isDownloaded != 7)";
    // There are no parameters to bind, so the pooled query is acquired with zero slots.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
      try {
        final int _cursorIndexOfLabelSizeId = CursorUtil.getColumnIndexOrThrow(_cursor, "labelSizeId");
        final int _cursorIndexOfX = CursorUtil.getColumnIndexOrThrow(_cursor, "x");
        final int _cursorIndexOfY = CursorUtil.getColumnIndexOrThrow(_cursor, "y");
        final int _cursorIndexOfMon = CursorUtil.getColumnIndexOrThrow(_cursor, "mon");
        final int _cursorIndexOfTue = CursorUtil.getColumnIndexOrThrow(_cursor, "tue");
        final int _cursorIndexOfWed = CursorUtil.getColumnIndexOrThrow(_cursor, "wed");
        final int _cursorIndexOfThu = CursorUtil.getColumnIndexOrThrow(_cursor, "thu");
        final int _cursorIndexOfFri = CursorUtil.getColumnIndexOrThrow(_cursor, "fri");
        final int _cursorIndexOfSat = CursorUtil.getColumnIndexOrThrow(_cursor, "sat");
        final int _cursorIndexOfSun = CursorUtil.getColumnIndexOrThrow(_cursor, "sun");
        final int _cursorIndexOfIsRemoved = CursorUtil.getColumnIndexOrThrow(_cursor, "isRemoved");
        final int _cursorIndexOfIsDownloaded = CursorUtil.getColumnIndexOrThrow(_cursor, "isDownloaded");
        // The list is sized from the cursor's row count. With no matching rows the method returns
        // an empty list, never null.
        final List<NomeLabelSizeDows> _result = new ArrayList<NomeLabelSizeDows>(_cursor.getCount());
        // The cursor starts before the first row, so moveToNext visits each matching row exactly
        // once, in the order SQLite returns them.
        while (_cursor.moveToNext()) {
          final NomeLabelSizeDows _item;
          final String _tmpLabelSizeId;
          if (_cursor.isNull(_cursorIndexOfLabelSizeId)) {
            _tmpLabelSizeId = null;
          } else {
            _tmpLabelSizeId = _cursor.getString(_cursorIndexOfLabelSizeId);
          }
          final Float _tmpX;
          if (_cursor.isNull(_cursorIndexOfX)) {
            _tmpX = null;
          } else {
            _tmpX = _cursor.getFloat(_cursorIndexOfX);
          }
          final Float _tmpY;
          if (_cursor.isNull(_cursorIndexOfY)) {
            _tmpY = null;
          } else {
            _tmpY = _cursor.getFloat(_cursorIndexOfY);
          }
          final String _tmpMon;
          if (_cursor.isNull(_cursorIndexOfMon)) {
            _tmpMon = null;
          } else {
            _tmpMon = _cursor.getString(_cursorIndexOfMon);
          }
          final String _tmpTue;
          if (_cursor.isNull(_cursorIndexOfTue)) {
            _tmpTue = null;
          } else {
            _tmpTue = _cursor.getString(_cursorIndexOfTue);
          }
          final String _tmpWed;
          if (_cursor.isNull(_cursorIndexOfWed)) {
            _tmpWed = null;
          } else {
            _tmpWed = _cursor.getString(_cursorIndexOfWed);
          }
          final String _tmpThu;
          if (_cursor.isNull(_cursorIndexOfThu)) {
            _tmpThu = null;
          } else {
            _tmpThu = _cursor.getString(_cursorIndexOfThu);
          }
          final String _tmpFri;
          if (_cursor.isNull(_cursorIndexOfFri)) {
            _tmpFri = null;
          } else {
            _tmpFri = _cursor.getString(_cursorIndexOfFri);
          }
          final String _tmpSat;
          if (_cursor.isNull(_cursorIndexOfSat)) {
            _tmpSat = null;
          } else {
            _tmpSat = _cursor.getString(_cursorIndexOfSat);
          }
          final String _tmpSun;
          if (_cursor.isNull(_cursorIndexOfSun)) {
            _tmpSun = null;
          } else {
            _tmpSun = _cursor.getString(_cursorIndexOfSun);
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
            // The same conversion as in the single lookup applies: nonzero becomes true, zero
            // becomes false, NULL becomes null.
            _tmpIsRemoved = _tmp != 0;
          }
          final Integer _tmpIsDownloaded;
          if (_cursor.isNull(_cursorIndexOfIsDownloaded)) {
            _tmpIsDownloaded = null;
          } else {
            _tmpIsDownloaded = _cursor.getInt(_cursorIndexOfIsDownloaded);
          }
          // Each row becomes a fresh entity added at the end, so the list order follows the
          // cursor.
          _item = new NomeLabelSizeDows(_tmpLabelSizeId,_tmpX,_tmpY,_tmpMon,_tmpTue,_tmpWed,_tmpThu,_tmpFri,_tmpSat,_tmpSun,_tmpIsRemoved,_tmpIsDownloaded);
          _result.add(_item);
        }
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

  @Override
  public List<NomeLabelSizeDows> getAllRemovedAndDownloadedDows() {
    // Selects only rows whose isRemoved is exactly 1 and whose isDownloaded is a positive number.
    // For example, isDownloaded 0, -1 or NULL is left out, and 7 is kept. A row stored with
    // isRemoved 2 would read back as true but would not be selected here, because the test is an
    // equality with 1.
    final String _sql = "SELECT * FROM NomeLabelSizeDows WHERE isRemoved = 1 AND (isDownloaded is NOT NULL AND isDownloaded > 0)";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
      try {
        final int _cursorIndexOfLabelSizeId = CursorUtil.getColumnIndexOrThrow(_cursor, "labelSizeId");
        final int _cursorIndexOfX = CursorUtil.getColumnIndexOrThrow(_cursor, "x");
        final int _cursorIndexOfY = CursorUtil.getColumnIndexOrThrow(_cursor, "y");
        final int _cursorIndexOfMon = CursorUtil.getColumnIndexOrThrow(_cursor, "mon");
        final int _cursorIndexOfTue = CursorUtil.getColumnIndexOrThrow(_cursor, "tue");
        final int _cursorIndexOfWed = CursorUtil.getColumnIndexOrThrow(_cursor, "wed");
        final int _cursorIndexOfThu = CursorUtil.getColumnIndexOrThrow(_cursor, "thu");
        final int _cursorIndexOfFri = CursorUtil.getColumnIndexOrThrow(_cursor, "fri");
        final int _cursorIndexOfSat = CursorUtil.getColumnIndexOrThrow(_cursor, "sat");
        final int _cursorIndexOfSun = CursorUtil.getColumnIndexOrThrow(_cursor, "sun");
        final int _cursorIndexOfIsRemoved = CursorUtil.getColumnIndexOrThrow(_cursor, "isRemoved");
        final int _cursorIndexOfIsDownloaded = CursorUtil.getColumnIndexOrThrow(_cursor, "isDownloaded");
        // An empty result gives an empty list, with no null returned.
        final List<NomeLabelSizeDows> _result = new ArrayList<NomeLabelSizeDows>(_cursor.getCount());
        while (_cursor.moveToNext()) {
          final NomeLabelSizeDows _item;
          final String _tmpLabelSizeId;
          if (_cursor.isNull(_cursorIndexOfLabelSizeId)) {
            _tmpLabelSizeId = null;
          } else {
            _tmpLabelSizeId = _cursor.getString(_cursorIndexOfLabelSizeId);
          }
          final Float _tmpX;
          if (_cursor.isNull(_cursorIndexOfX)) {
            _tmpX = null;
          } else {
            _tmpX = _cursor.getFloat(_cursorIndexOfX);
          }
          final Float _tmpY;
          if (_cursor.isNull(_cursorIndexOfY)) {
            _tmpY = null;
          } else {
            _tmpY = _cursor.getFloat(_cursorIndexOfY);
          }
          final String _tmpMon;
          if (_cursor.isNull(_cursorIndexOfMon)) {
            _tmpMon = null;
          } else {
            _tmpMon = _cursor.getString(_cursorIndexOfMon);
          }
          final String _tmpTue;
          if (_cursor.isNull(_cursorIndexOfTue)) {
            _tmpTue = null;
          } else {
            _tmpTue = _cursor.getString(_cursorIndexOfTue);
          }
          final String _tmpWed;
          if (_cursor.isNull(_cursorIndexOfWed)) {
            _tmpWed = null;
          } else {
            _tmpWed = _cursor.getString(_cursorIndexOfWed);
          }
          final String _tmpThu;
          if (_cursor.isNull(_cursorIndexOfThu)) {
            _tmpThu = null;
          } else {
            _tmpThu = _cursor.getString(_cursorIndexOfThu);
          }
          final String _tmpFri;
          if (_cursor.isNull(_cursorIndexOfFri)) {
            _tmpFri = null;
          } else {
            _tmpFri = _cursor.getString(_cursorIndexOfFri);
          }
          final String _tmpSat;
          if (_cursor.isNull(_cursorIndexOfSat)) {
            _tmpSat = null;
          } else {
            _tmpSat = _cursor.getString(_cursorIndexOfSat);
          }
          final String _tmpSun;
          if (_cursor.isNull(_cursorIndexOfSun)) {
            _tmpSun = null;
          } else {
            _tmpSun = _cursor.getString(_cursorIndexOfSun);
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
            _tmpIsRemoved = _tmp != 0;
          }
          final Integer _tmpIsDownloaded;
          if (_cursor.isNull(_cursorIndexOfIsDownloaded)) {
            _tmpIsDownloaded = null;
          } else {
            // isDownloaded is returned as read, so callers see the same number the WHERE clause
            // tested.
            _tmpIsDownloaded = _cursor.getInt(_cursorIndexOfIsDownloaded);
          }
          _item = new NomeLabelSizeDows(_tmpLabelSizeId,_tmpX,_tmpY,_tmpMon,_tmpTue,_tmpWed,_tmpThu,_tmpFri,_tmpSat,_tmpSun,_tmpIsRemoved,_tmpIsDownloaded);
          _result.add(_item);
        }
        // This read also commits its transaction before returning. The cursor and query are still
        // released even if building a row throws.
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

  @Override
  public List<NomeLabelSizeDows> findAll() {
    // Returns every row whose isRemoved is 0, whatever its isDownloaded value. Rows flagged
    // removed and rows with a NULL isRemoved are both left out.
    final String _sql = "SELECT * FROM NomeLabelSizeDows WHERE isRemoved = 0";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
      try {
        final int _cursorIndexOfLabelSizeId = CursorUtil.getColumnIndexOrThrow(_cursor, "labelSizeId");
        final int _cursorIndexOfX = CursorUtil.getColumnIndexOrThrow(_cursor, "x");
        final int _cursorIndexOfY = CursorUtil.getColumnIndexOrThrow(_cursor, "y");
        final int _cursorIndexOfMon = CursorUtil.getColumnIndexOrThrow(_cursor, "mon");
        final int _cursorIndexOfTue = CursorUtil.getColumnIndexOrThrow(_cursor, "tue");
        final int _cursorIndexOfWed = CursorUtil.getColumnIndexOrThrow(_cursor, "wed");
        final int _cursorIndexOfThu = CursorUtil.getColumnIndexOrThrow(_cursor, "thu");
        final int _cursorIndexOfFri = CursorUtil.getColumnIndexOrThrow(_cursor, "fri");
        final int _cursorIndexOfSat = CursorUtil.getColumnIndexOrThrow(_cursor, "sat");
        final int _cursorIndexOfSun = CursorUtil.getColumnIndexOrThrow(_cursor, "sun");
        final int _cursorIndexOfIsRemoved = CursorUtil.getColumnIndexOrThrow(_cursor, "isRemoved");
        final int _cursorIndexOfIsDownloaded = CursorUtil.getColumnIndexOrThrow(_cursor, "isDownloaded");
        // As in the other list queries, the result is never null and is empty when no row
        // qualifies.
        final List<NomeLabelSizeDows> _result = new ArrayList<NomeLabelSizeDows>(_cursor.getCount());
        while (_cursor.moveToNext()) {
          final NomeLabelSizeDows _item;
          final String _tmpLabelSizeId;
          if (_cursor.isNull(_cursorIndexOfLabelSizeId)) {
            _tmpLabelSizeId = null;
          } else {
            _tmpLabelSizeId = _cursor.getString(_cursorIndexOfLabelSizeId);
          }
          final Float _tmpX;
          if (_cursor.isNull(_cursorIndexOfX)) {
            _tmpX = null;
          } else {
            _tmpX = _cursor.getFloat(_cursorIndexOfX);
          }
          final Float _tmpY;
          if (_cursor.isNull(_cursorIndexOfY)) {
            _tmpY = null;
          } else {
            _tmpY = _cursor.getFloat(_cursorIndexOfY);
          }
          final String _tmpMon;
          if (_cursor.isNull(_cursorIndexOfMon)) {
            _tmpMon = null;
          } else {
            _tmpMon = _cursor.getString(_cursorIndexOfMon);
          }
          final String _tmpTue;
          if (_cursor.isNull(_cursorIndexOfTue)) {
            _tmpTue = null;
          } else {
            _tmpTue = _cursor.getString(_cursorIndexOfTue);
          }
          final String _tmpWed;
          if (_cursor.isNull(_cursorIndexOfWed)) {
            _tmpWed = null;
          } else {
            _tmpWed = _cursor.getString(_cursorIndexOfWed);
          }
          final String _tmpThu;
          if (_cursor.isNull(_cursorIndexOfThu)) {
            _tmpThu = null;
          } else {
            _tmpThu = _cursor.getString(_cursorIndexOfThu);
          }
          final String _tmpFri;
          if (_cursor.isNull(_cursorIndexOfFri)) {
            _tmpFri = null;
          } else {
            _tmpFri = _cursor.getString(_cursorIndexOfFri);
          }
          final String _tmpSat;
          if (_cursor.isNull(_cursorIndexOfSat)) {
            _tmpSat = null;
          } else {
            _tmpSat = _cursor.getString(_cursorIndexOfSat);
          }
          final String _tmpSun;
          if (_cursor.isNull(_cursorIndexOfSun)) {
            _tmpSun = null;
          } else {
            _tmpSun = _cursor.getString(_cursorIndexOfSun);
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
            _tmpIsRemoved = _tmp != 0;
          }
          final Integer _tmpIsDownloaded;
          if (_cursor.isNull(_cursorIndexOfIsDownloaded)) {
            _tmpIsDownloaded = null;
          } else {
            _tmpIsDownloaded = _cursor.getInt(_cursorIndexOfIsDownloaded);
          }
          // The entity is built exactly as in the other read methods. A change to the entity's
          // constructor has to be made in all four of them.
          _item = new NomeLabelSizeDows(_tmpLabelSizeId,_tmpX,_tmpY,_tmpMon,_tmpTue,_tmpWed,_tmpThu,_tmpFri,_tmpSat,_tmpSun,_tmpIsRemoved,_tmpIsDownloaded);
          _result.add(_item);
        }
        // Commits the read transaction, after which the finally blocks close the cursor, release
        // the pooled query and end the transaction.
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

  /**
   * Returns an empty list because every field maps directly to an SQLite integer, real or text
   * type. The one conversion, isRemoved between Boolean and integer, is written inline in the bind
   * and read code above.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
