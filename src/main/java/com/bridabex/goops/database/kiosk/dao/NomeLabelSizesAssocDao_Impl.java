/*
 * Stores and reads the rows that link label templates to label sizes, through SQLite via Room, so
 * that the rest of the app can work with plain objects. The constructor builds four statement
 * adapters around the shared database handle, and each write method hands its entities to one of
 * them inside a transaction of its own. The two join queries bind template ids and read the cursor
 * by fixed column position into size results, skipping rows flagged as removed, while the full
 * read maps every link row by column name. Booleans cross the boundary as 1, 0 or NULL in both
 * directions.
 */
package com.bridabex.goops.database.kiosk.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.bridabex.goops.database.kiosk.NomeLabelSizeAssoc;
import com.bridabex.goops.database.kiosk.result.LabelSizeResult;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Each public method opens and closes its own database work, so callers need no setup beyond
 * passing a live database to the constructor.
 */
@SuppressWarnings("unchecked")
public final class NomeLabelSizesAssocDao_Impl extends NomeLabelSizesAssocDao {
  /**
   * Shared by all adapters and queries; every transaction and cursor in the class goes through
   * this handle.
   */
  private final RoomDatabase __db;

  /**
   * Insert that replaces a row whose key already exists; used by the list insert and the
   * single-entity insert.
   */
  private final EntityInsertionAdapter<NomeLabelSizeAssoc> __insertionAdapterOfNomeLabelSizeAssoc;

  /**
   * Insert that aborts on a key conflict; only the varargs insert uses it, so the two insert
   * overloads react differently to duplicates.
   */
  private final EntityInsertionAdapter<NomeLabelSizeAssoc> __insertionAdapterOfNomeLabelSizeAssoc_1;

  /**
   * Deletes by the pair of template id and size id, ignoring the two flag columns.
   */
  private final EntityDeletionOrUpdateAdapter<NomeLabelSizeAssoc> __deletionAdapterOfNomeLabelSizeAssoc;

  /**
   * Updates every column of the row found by the same key pair.
   */
  private final EntityDeletionOrUpdateAdapter<NomeLabelSizeAssoc> __updateAdapterOfNomeLabelSizeAssoc;

  /**
   * Builds the adapters once, so each write reuses its SQL text and only rebinds values per
   * entity.
   */
  public NomeLabelSizesAssocDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfNomeLabelSizeAssoc = new EntityInsertionAdapter<NomeLabelSizeAssoc>(__db) {
      @Override
      public String createQuery() {
        // When the key already exists, SQLite removes the old row before inserting the new one, so
        // writing the same pair twice leaves one row holding the latest flags.
        return "INSERT OR REPLACE INTO `NomeLabelSizeAssoc` (`labelTemplateId`,`labelSizeId`,`mainSize`,`isRemoved`) VALUES (?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, NomeLabelSizeAssoc value) {
        // A null id is bound as SQL NULL rather than skipped, so the four placeholders always line
        // up with the four columns.
        if (value.getLabelTemplateId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getLabelTemplateId());
        }
        if (value.getLabelSizeId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getLabelSizeId());
        }
        // The Boolean is turned into an Integer first so that three states survive: true becomes
        // 1, false becomes 0, and null stays NULL instead of being forced to false.
        final Integer _tmp;
        if (value.getMainSize() == null) {
          _tmp = null;
        } else {
          _tmp = value.getMainSize() ? 1 : 0;
        }
        if (_tmp == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindLong(3, _tmp);
        }
        final Integer _tmp_1;
        if (value.isRemoved() == null) {
          _tmp_1 = null;
        } else {
          _tmp_1 = value.isRemoved() ? 1 : 0;
        }
        if (_tmp_1 == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindLong(4, _tmp_1);
        }
      }
    };
    this.__insertionAdapterOfNomeLabelSizeAssoc_1 = new EntityInsertionAdapter<NomeLabelSizeAssoc>(__db) {
      @Override
      public String createQuery() {
        // On a key conflict SQLite raises an error here instead of overwriting, so the existing
        // row is kept and the caller sees the failure.
        return "INSERT OR ABORT INTO `NomeLabelSizeAssoc` (`labelTemplateId`,`labelSizeId`,`mainSize`,`isRemoved`) VALUES (?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, NomeLabelSizeAssoc value) {
        if (value.getLabelTemplateId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getLabelTemplateId());
        }
        if (value.getLabelSizeId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getLabelSizeId());
        }
        final Integer _tmp;
        if (value.getMainSize() == null) {
          _tmp = null;
        } else {
          _tmp = value.getMainSize() ? 1 : 0;
        }
        if (_tmp == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindLong(3, _tmp);
        }
        final Integer _tmp_1;
        if (value.isRemoved() == null) {
          _tmp_1 = null;
        } else {
          _tmp_1 = value.isRemoved() ? 1 : 0;
        }
        if (_tmp_1 == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindLong(4, _tmp_1);
        }
      }
    };
    this.__deletionAdapterOfNomeLabelSizeAssoc = new EntityDeletionOrUpdateAdapter<NomeLabelSizeAssoc>(__db) {
      @Override
      public String createQuery() {
        // A null id binds NULL, and in SQL the test "= NULL" is never true, so an entity with a
        // null key deletes nothing.
        return "DELETE FROM `NomeLabelSizeAssoc` WHERE `labelTemplateId` = ? AND `labelSizeId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, NomeLabelSizeAssoc value) {
        // Only the two key values are bound; mainSize and isRemoved play no part in which row is
        // deleted.
        if (value.getLabelTemplateId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getLabelTemplateId());
        }
        if (value.getLabelSizeId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getLabelSizeId());
        }
      }
    };
    this.__updateAdapterOfNomeLabelSizeAssoc = new EntityDeletionOrUpdateAdapter<NomeLabelSizeAssoc>(__db) {
      @Override
      public String createQuery() {
        // The key columns appear both in SET and in WHERE, and both take their values from the
        // same entity, so this statement can change only the flags and can never move a row to a
        // new key.
        return "UPDATE OR ABORT `NomeLabelSizeAssoc` SET `labelTemplateId` = ?,`labelSizeId` = ?,`mainSize` = ?,`isRemoved` = ? WHERE `labelTemplateId` = ? AND `labelSizeId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, NomeLabelSizeAssoc value) {
        if (value.getLabelTemplateId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getLabelTemplateId());
        }
        if (value.getLabelSizeId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getLabelSizeId());
        }
        // Same three-state conversion as the inserts: true is 1, false is 0, null is NULL.
        final Integer _tmp;
        if (value.getMainSize() == null) {
          _tmp = null;
        } else {
          _tmp = value.getMainSize() ? 1 : 0;
        }
        if (_tmp == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindLong(3, _tmp);
        }
        final Integer _tmp_1;
        if (value.isRemoved() == null) {
          _tmp_1 = null;
        } else {
          _tmp_1 = value.isRemoved() ? 1 : 0;
        }
        if (_tmp_1 == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindLong(4, _tmp_1);
        }
        // Positions 5 and 6 feed the WHERE clause; they repeat positions 1 and 2 because the
        // entity carries only its current key.
        if (value.getLabelTemplateId() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getLabelTemplateId());
        }
        if (value.getLabelSizeId() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getLabelSizeId());
        }
      }
    };
  }

  /**
   * Every entity goes through the replacing adapter inside a single transaction, so either the
   * whole list is written or none of it is.
   */
  @Override
  public void insertAll(final List<? extends NomeLabelSizeAssoc> assocs) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfNomeLabelSizeAssoc.insert(assocs);
      // Marking success before endTransaction is what makes the work commit; if any insert throws,
      // this line is skipped and the finally block rolls everything back.
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Single-entity counterpart of insertAll, with the same replace-on-conflict behaviour.
   */
  @Override
  public void insert(final NomeLabelSizeAssoc assoc) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfNomeLabelSizeAssoc.insert(assoc);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Unlike the other two inserts, this one aborts on a duplicate key; since all the entities share
   * one transaction, one conflict rolls back the whole batch.
   */
  @Override
  public void insert(final NomeLabelSizeAssoc... assocs) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfNomeLabelSizeAssoc_1.insert(assocs);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * The entity is matched on its key pair only; if no row matches, nothing changes and the
   * transaction still commits.
   */
  @Override
  public void delete(final NomeLabelSizeAssoc assoc) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __deletionAdapterOfNomeLabelSizeAssoc.handle(assoc);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Applies the entity's flags to the row with the same key pair; a missing row leaves the table
   * as it was.
   */
  @Override
  public void update(final NomeLabelSizeAssoc assoc) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __updateAdapterOfNomeLabelSizeAssoc.handle(assoc);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Returns the sizes linked to one template, joining each link to its size row and leaving out
   * links whose isRemoved is 0 only when the flag is not set.
   */
  @Override
  public List<LabelSizeResult> getLabelSizes(final String labelTemplateId) {
    // isRemoved=0 drops rows flagged as removed and also rows where the flag is NULL, because
    // NULL=0 is not true in SQL; GROUP BY gives at most one row per size id.
    final String _sql = "SELECT labelSize.Id as id, labelSize.width as width, labelSize.height as height, labelSize.displayWidth as displayWidth, labelSize.displayHeight as displayHeight, labelSize.displayWidthMm as displayWidthMm, labelSize.displayHeightMm as displayHeightMm, labelSize.labelType as labelType, labelSize.labelName as labelName, labelSize.labelNameMm as labelNameMm, labelSize.isRfid as isRfid,sizeAssoc.mainSize as mainSize FROM NomeLabelSizes labelSize INNER JOIN NomeLabelSizeAssoc sizeAssoc ON labelSize.id = sizeAssoc.labelSizeId WHERE sizeAssoc.labelTemplateId=? AND sizeAssoc.isRemoved=0 GROUP BY sizeAssoc.labelSizeId";
    // The second argument is the number of placeholders, here the one template id.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null template id binds NULL, which matches no row, so the result is an empty list rather
    // than an error.
    if (labelTemplateId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, labelTemplateId);
    }
    __db.assertNotSuspendingTransaction();
    // The read runs inside a transaction that commits only after every row has been mapped.
    __db.beginTransaction();
    try {
      final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
      try {
        // These indexes follow the order of the SELECT list, position 0 for id through position 11
        // for mainSize; reordering or adding a selected column means changing them too.
        final int _cursorIndexOfId = 0;
        final int _cursorIndexOfWidth = 1;
        final int _cursorIndexOfHeight = 2;
        final int _cursorIndexOfDisplayWidth = 3;
        final int _cursorIndexOfDisplayHeight = 4;
        final int _cursorIndexOfDisplayWidthMm = 5;
        final int _cursorIndexOfDisplayHeightMm = 6;
        final int _cursorIndexOfLabelType = 7;
        final int _cursorIndexOfLabelName = 8;
        final int _cursorIndexOfLabelNameMm = 9;
        final int _cursorIndexOfIsRfid = 10;
        final int _cursorIndexOfMainSize = 11;
        // The list is sized from the cursor's row count, so an empty result gives an empty list,
        // never null.
        final List<LabelSizeResult> _result = new ArrayList<LabelSizeResult>(_cursor.getCount());
        while (_cursor.moveToNext()) {
          final LabelSizeResult _item;
          final String _tmpId;
          if (_cursor.isNull(_cursorIndexOfId)) {
            _tmpId = null;
          } else {
            _tmpId = _cursor.getString(_cursorIndexOfId);
          }
          final Float _tmpWidth;
          if (_cursor.isNull(_cursorIndexOfWidth)) {
            _tmpWidth = null;
          } else {
            _tmpWidth = _cursor.getFloat(_cursorIndexOfWidth);
          }
          final Float _tmpHeight;
          if (_cursor.isNull(_cursorIndexOfHeight)) {
            _tmpHeight = null;
          } else {
            _tmpHeight = _cursor.getFloat(_cursorIndexOfHeight);
          }
          final Float _tmpDisplayWidth;
          if (_cursor.isNull(_cursorIndexOfDisplayWidth)) {
            _tmpDisplayWidth = null;
          } else {
            _tmpDisplayWidth = _cursor.getFloat(_cursorIndexOfDisplayWidth);
          }
          final Float _tmpDisplayHeight;
          if (_cursor.isNull(_cursorIndexOfDisplayHeight)) {
            _tmpDisplayHeight = null;
          } else {
            _tmpDisplayHeight = _cursor.getFloat(_cursorIndexOfDisplayHeight);
          }
          final Float _tmpDisplayWidthMm;
          if (_cursor.isNull(_cursorIndexOfDisplayWidthMm)) {
            _tmpDisplayWidthMm = null;
          } else {
            _tmpDisplayWidthMm = _cursor.getFloat(_cursorIndexOfDisplayWidthMm);
          }
          final Float _tmpDisplayHeightMm;
          if (_cursor.isNull(_cursorIndexOfDisplayHeightMm)) {
            _tmpDisplayHeightMm = null;
          } else {
            _tmpDisplayHeightMm = _cursor.getFloat(_cursorIndexOfDisplayHeightMm);
          }
          final Integer _tmpLabelType;
          if (_cursor.isNull(_cursorIndexOfLabelType)) {
            _tmpLabelType = null;
          } else {
            _tmpLabelType = _cursor.getInt(_cursorIndexOfLabelType);
          }
          final String _tmpLabelName;
          if (_cursor.isNull(_cursorIndexOfLabelName)) {
            _tmpLabelName = null;
          } else {
            _tmpLabelName = _cursor.getString(_cursorIndexOfLabelName);
          }
          final String _tmpLabelNameMm;
          if (_cursor.isNull(_cursorIndexOfLabelNameMm)) {
            _tmpLabelNameMm = null;
          } else {
            _tmpLabelNameMm = _cursor.getString(_cursorIndexOfLabelNameMm);
          }
          final Boolean _tmpIsRfid;
          // A stored isRfid of 0 reads as false and any other integer as true, so 1 and 2 both
          // give true; NULL gives null.
          final Integer _tmp;
          if (_cursor.isNull(_cursorIndexOfIsRfid)) {
            _tmp = null;
          } else {
            _tmp = _cursor.getInt(_cursorIndexOfIsRfid);
          }
          if (_tmp == null) {
            _tmpIsRfid = null;
          } else {
            _tmpIsRfid = _tmp != 0;
          }
          final Boolean _tmpMainSize;
          final Integer _tmp_1;
          if (_cursor.isNull(_cursorIndexOfMainSize)) {
            _tmp_1 = null;
          } else {
            _tmp_1 = _cursor.getInt(_cursorIndexOfMainSize);
          }
          if (_tmp_1 == null) {
            _tmpMainSize = null;
          } else {
            _tmpMainSize = _tmp_1 != 0;
          }
          // The constructor order differs from the column order: mainSize and isRfid come right
          // after the display sizes, and labelType and the names come last.
          _item = new LabelSizeResult(_tmpId,_tmpWidth,_tmpHeight,_tmpDisplayWidth,_tmpDisplayHeight,_tmpDisplayWidthMm,_tmpDisplayHeightMm,_tmpMainSize,_tmpIsRfid,_tmpLabelType,_tmpLabelName,_tmpLabelNameMm);
          _result.add(_item);
        }
        // Commit is marked just before returning, so the finally block below ends the transaction
        // as successful.
        __db.setTransactionSuccessful();
        return _result;
      } finally {
        // The cursor is closed and the statement released even if mapping throws, returning the
        // statement to Room's pool.
        _cursor.close();
        _statement.release();
      }
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Same mapping as getLabelSizes, but for any number of templates, with the IN list built at call
   * time.
   */
  @Override
  public List<LabelSizeResult> getLabelSizesByIds(final ArrayList<String> labelTemplateIds) {
    StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT labelSize.Id as id, labelSize.width as width, labelSize.height as height, labelSize.displayWidth as displayWidth, labelSize.displayHeight as displayHeight, labelSize.displayWidthMm as displayWidthMm, labelSize.displayHeightMm as displayHeightMm, labelSize.labelType as labelType, labelSize.labelName as labelName, labelSize.labelNameMm as labelNameMm, labelSize.isRfid as isRfid, sizeAssoc.mainSize as mainSize FROM NomeLabelSizes labelSize INNER JOIN NomeLabelSizeAssoc sizeAssoc ON labelSize.id = sizeAssoc.labelSizeId WHERE sizeAssoc.labelTemplateId in (");
    // The list is read before any SQL runs, so a null list fails here with a NullPointerException.
    final int _inputSize = labelTemplateIds.size();
    // Appends one placeholder per id, separated by commas; for three ids the clause becomes "in
    // (?,?,?)".
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(") ");
    // Grouping by size id alone merges the rows when two templates share a size, so that size
    // appears once and carries the mainSize of only one of its links.
    _stringBuilder.append(" AND sizeAssoc.isRemoved=0 GROUP BY sizeAssoc.labelSizeId");
    final String _sql = _stringBuilder.toString();
    // Placeholder count equals the number of ids, because the template ids are the only arguments.
    final int _argCount = 0 + _inputSize;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    // Binds in list order from index 1: for ids "a" and "b", "a" goes to 1 and "b" to 2; a null
    // entry binds NULL and so matches nothing.
    for (String _item : labelTemplateIds) {
      if (_item == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindString(_argIndex, _item);
      }
      _argIndex ++;
    }
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The cursor is read inside the transaction opened above, and that transaction commits only
      // after mapping is done.
      final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
      try {
        // Fixed positions again, tied to the SELECT list built above, so they must change with it.
        final int _cursorIndexOfId = 0;
        final int _cursorIndexOfWidth = 1;
        final int _cursorIndexOfHeight = 2;
        final int _cursorIndexOfDisplayWidth = 3;
        final int _cursorIndexOfDisplayHeight = 4;
        final int _cursorIndexOfDisplayWidthMm = 5;
        final int _cursorIndexOfDisplayHeightMm = 6;
        final int _cursorIndexOfLabelType = 7;
        final int _cursorIndexOfLabelName = 8;
        final int _cursorIndexOfLabelNameMm = 9;
        final int _cursorIndexOfIsRfid = 10;
        final int _cursorIndexOfMainSize = 11;
        final List<LabelSizeResult> _result = new ArrayList<LabelSizeResult>(_cursor.getCount());
        while (_cursor.moveToNext()) {
          final LabelSizeResult _item_1;
          final String _tmpId;
          if (_cursor.isNull(_cursorIndexOfId)) {
            _tmpId = null;
          } else {
            _tmpId = _cursor.getString(_cursorIndexOfId);
          }
          final Float _tmpWidth;
          if (_cursor.isNull(_cursorIndexOfWidth)) {
            _tmpWidth = null;
          } else {
            _tmpWidth = _cursor.getFloat(_cursorIndexOfWidth);
          }
          final Float _tmpHeight;
          if (_cursor.isNull(_cursorIndexOfHeight)) {
            _tmpHeight = null;
          } else {
            _tmpHeight = _cursor.getFloat(_cursorIndexOfHeight);
          }
          final Float _tmpDisplayWidth;
          if (_cursor.isNull(_cursorIndexOfDisplayWidth)) {
            _tmpDisplayWidth = null;
          } else {
            _tmpDisplayWidth = _cursor.getFloat(_cursorIndexOfDisplayWidth);
          }
          final Float _tmpDisplayHeight;
          if (_cursor.isNull(_cursorIndexOfDisplayHeight)) {
            _tmpDisplayHeight = null;
          } else {
            _tmpDisplayHeight = _cursor.getFloat(_cursorIndexOfDisplayHeight);
          }
          final Float _tmpDisplayWidthMm;
          if (_cursor.isNull(_cursorIndexOfDisplayWidthMm)) {
            _tmpDisplayWidthMm = null;
          } else {
            _tmpDisplayWidthMm = _cursor.getFloat(_cursorIndexOfDisplayWidthMm);
          }
          final Float _tmpDisplayHeightMm;
          if (_cursor.isNull(_cursorIndexOfDisplayHeightMm)) {
            _tmpDisplayHeightMm = null;
          } else {
            _tmpDisplayHeightMm = _cursor.getFloat(_cursorIndexOfDisplayHeightMm);
          }
          final Integer _tmpLabelType;
          if (_cursor.isNull(_cursorIndexOfLabelType)) {
            _tmpLabelType = null;
          } else {
            _tmpLabelType = _cursor.getInt(_cursorIndexOfLabelType);
          }
          final String _tmpLabelName;
          if (_cursor.isNull(_cursorIndexOfLabelName)) {
            _tmpLabelName = null;
          } else {
            _tmpLabelName = _cursor.getString(_cursorIndexOfLabelName);
          }
          final String _tmpLabelNameMm;
          if (_cursor.isNull(_cursorIndexOfLabelNameMm)) {
            _tmpLabelNameMm = null;
          } else {
            _tmpLabelNameMm = _cursor.getString(_cursorIndexOfLabelNameMm);
          }
          // Same integer-to-Boolean rule as in getLabelSizes: 0 is false, nonzero is true, NULL is
          // null.
          final Boolean _tmpIsRfid;
          final Integer _tmp;
          if (_cursor.isNull(_cursorIndexOfIsRfid)) {
            _tmp = null;
          } else {
            _tmp = _cursor.getInt(_cursorIndexOfIsRfid);
          }
          if (_tmp == null) {
            _tmpIsRfid = null;
          } else {
            _tmpIsRfid = _tmp != 0;
          }
          final Boolean _tmpMainSize;
          final Integer _tmp_1;
          if (_cursor.isNull(_cursorIndexOfMainSize)) {
            _tmp_1 = null;
          } else {
            _tmp_1 = _cursor.getInt(_cursorIndexOfMainSize);
          }
          if (_tmp_1 == null) {
            _tmpMainSize = null;
          } else {
            _tmpMainSize = _tmp_1 != 0;
          }
          // Same argument order as in getLabelSizes, which differs from the SELECT order.
          _item_1 = new LabelSizeResult(_tmpId,_tmpWidth,_tmpHeight,_tmpDisplayWidth,_tmpDisplayHeight,_tmpDisplayWidthMm,_tmpDisplayHeightMm,_tmpMainSize,_tmpIsRfid,_tmpLabelType,_tmpLabelName,_tmpLabelNameMm);
          _result.add(_item_1);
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

  /**
   * Returns every link row, including those flagged as removed, because this query has no filter.
   */
  @Override
  public List<NomeLabelSizeAssoc> findAll() {
    final String _sql = "SELECT * FROM NomeLabelSizeAssoc";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // No transaction is opened here, so the read is a single query with no commit step.
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // With SELECT * the column order is not fixed in the code, so each index is found by name,
      // and a missing column throws instead of returning a wrong value.
      final int _cursorIndexOfLabelTemplateId = CursorUtil.getColumnIndexOrThrow(_cursor, "labelTemplateId");
      final int _cursorIndexOfLabelSizeId = CursorUtil.getColumnIndexOrThrow(_cursor, "labelSizeId");
      final int _cursorIndexOfMainSize = CursorUtil.getColumnIndexOrThrow(_cursor, "mainSize");
      final int _cursorIndexOfIsRemoved = CursorUtil.getColumnIndexOrThrow(_cursor, "isRemoved");
      final List<NomeLabelSizeAssoc> _result = new ArrayList<NomeLabelSizeAssoc>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final NomeLabelSizeAssoc _item;
        final String _tmpLabelTemplateId;
        if (_cursor.isNull(_cursorIndexOfLabelTemplateId)) {
          _tmpLabelTemplateId = null;
        } else {
          _tmpLabelTemplateId = _cursor.getString(_cursorIndexOfLabelTemplateId);
        }
        final String _tmpLabelSizeId;
        if (_cursor.isNull(_cursorIndexOfLabelSizeId)) {
          _tmpLabelSizeId = null;
        } else {
          _tmpLabelSizeId = _cursor.getString(_cursorIndexOfLabelSizeId);
        }
        // A stored integer becomes true when nonzero, false when 0, and null when the column is
        // NULL.
        final Boolean _tmpMainSize;
        final Integer _tmp;
        if (_cursor.isNull(_cursorIndexOfMainSize)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getInt(_cursorIndexOfMainSize);
        }
        if (_tmp == null) {
          _tmpMainSize = null;
        } else {
          _tmpMainSize = _tmp != 0;
        }
        final Boolean _tmpIsRemoved;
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
        // Arguments follow the table's column order: template id, size id, mainSize, isRemoved.
        _item = new NomeLabelSizeAssoc(_tmpLabelTemplateId,_tmpLabelSizeId,_tmpMainSize,_tmpIsRemoved);
        _result.add(_item);
      }
      // An empty table gives an empty list.
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns an empty list because no method here needs a type converter: every column maps to a
   * String, Float, Integer or Boolean.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
