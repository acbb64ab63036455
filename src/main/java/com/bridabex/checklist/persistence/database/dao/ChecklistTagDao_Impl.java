/*
 * Stores `ChecklistTag` objects in the `checklistTags` table through Room and reads them back. The
 * constructor builds four statement adapters on the shared `RoomDatabase`: two inserts that differ
 * only in conflict handling, a delete and an update. Each one pairs an SQL string with a `bind`
 * that fills its numbered placeholders from the entity. Every public method runs its adapter call
 * or query inside a transaction on that database. Dates pass through `Converters` as strings, and
 * the removed flag is stored as 1 or 0.
 */
package com.bridabex.checklist.persistence.database.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.bridabex.checklist.persistence.database.Converters;
import com.bridabex.checklist.persistence.database.entity.ChecklistTag;

import java.util.ArrayList;
import java.util.List;

import org.threeten.bp.LocalDateTime;

@SuppressWarnings({"unchecked", "deprecation"})
public final class ChecklistTagDao_Impl extends ChecklistTagDao {
  private final RoomDatabase __db;

  // Conflicts are resolved with REPLACE, so an existing row with the same key is overwritten. Both
  // single `insert` and `insertAll` use this adapter.
  private final EntityInsertionAdapter<ChecklistTag> __insertionAdapterOfChecklistTag;

  // Conflicts are resolved with ABORT, so a duplicate key makes the statement throw. Only the
  // varargs `insert` uses this adapter.
  private final EntityInsertionAdapter<ChecklistTag> __insertionAdapterOfChecklistTag_1;

  // Rows are matched by `key` alone; no other field of the entity affects which row is deleted.
  private final EntityDeletionOrUpdateAdapter<ChecklistTag> __deletionAdapterOfChecklistTag;

  // Every column is rewritten on the row whose `key` matches the entity's key.
  private final EntityDeletionOrUpdateAdapter<ChecklistTag> __updateAdapterOfChecklistTag;

  public ChecklistTagDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfChecklistTag = new EntityInsertionAdapter<ChecklistTag>(__db) {
      @Override
      public String createQuery() {
        // The column order here fixes the placeholder positions 1 to 9 that `bind` fills below;
        // the two must change together.
        return "INSERT OR REPLACE INTO `checklistTags` (`key`,`checklistKey`,`tagKey`,`createdDate`,`updatedDate`,`createdBy`,`locationId`,`isRemoved`,`syncState`) VALUES (?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ChecklistTag value) {
        // Each nullable string is bound as SQL NULL when absent, because `bindString` is not given
        // null here.
        if (value.getKey() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getKey());
        }
        if (value.getChecklistKey() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getChecklistKey());
        }
        if (value.getTagKey() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getTagKey());
        }
        // Dates are stored as the string produced by `Converters.fromDateTime`; a null result is
        // bound as NULL.
        final String _tmp = Converters.fromDateTime(value.getCreatedDate());
        if (_tmp == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, _tmp);
        }
        final String _tmp_1 = Converters.fromDateTime(value.getUpdatedDate());
        if (_tmp_1 == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, _tmp_1);
        }
        if (value.getCreatedBy() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getCreatedBy());
        }
        if (value.getLocationId() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getLocationId());
        }
        // The boolean is stored as an integer, for example `true` becomes 1, and the query below
        // reads any nonzero value back as `true`.
        final int _tmp_2 = value.isRemoved() ? 1 : 0;
        stmt.bindLong(8, _tmp_2);
        stmt.bindLong(9, value.getSyncState());
      }
    };
    this.__insertionAdapterOfChecklistTag_1 = new EntityInsertionAdapter<ChecklistTag>(__db) {
      @Override
      public String createQuery() {
        // The same column list and binding as the REPLACE adapter are used, so only the conflict
        // clause changes the outcome.
        return "INSERT OR ABORT INTO `checklistTags` (`key`,`checklistKey`,`tagKey`,`createdDate`,`updatedDate`,`createdBy`,`locationId`,`isRemoved`,`syncState`) VALUES (?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ChecklistTag value) {
        if (value.getKey() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getKey());
        }
        if (value.getChecklistKey() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getChecklistKey());
        }
        if (value.getTagKey() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getTagKey());
        }
        final String _tmp = Converters.fromDateTime(value.getCreatedDate());
        if (_tmp == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, _tmp);
        }
        final String _tmp_1 = Converters.fromDateTime(value.getUpdatedDate());
        if (_tmp_1 == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, _tmp_1);
        }
        if (value.getCreatedBy() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getCreatedBy());
        }
        if (value.getLocationId() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getLocationId());
        }
        final int _tmp_2 = value.isRemoved() ? 1 : 0;
        stmt.bindLong(8, _tmp_2);
        stmt.bindLong(9, value.getSyncState());
      }
    };
    this.__deletionAdapterOfChecklistTag = new EntityDeletionOrUpdateAdapter<ChecklistTag>(__db) {
      @Override
      public String createQuery() {
        // Only the single key placeholder is bound.
        return "DELETE FROM `checklistTags` WHERE `key` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ChecklistTag value) {
        if (value.getKey() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getKey());
        }
      }
    };
    this.__updateAdapterOfChecklistTag = new EntityDeletionOrUpdateAdapter<ChecklistTag>(__db) {
      @Override
      public String createQuery() {
        // The key appears both in SET (placeholder 1) and in WHERE (placeholder 10); both take the
        // entity's own key, so a row is found and rewritten under the same key.
        return "UPDATE OR ABORT `checklistTags` SET `key` = ?,`checklistKey` = ?,`tagKey` = ?,`createdDate` = ?,`updatedDate` = ?,`createdBy` = ?,`locationId` = ?,`isRemoved` = ?,`syncState` = ? WHERE `key` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ChecklistTag value) {
        if (value.getKey() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getKey());
        }
        if (value.getChecklistKey() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getChecklistKey());
        }
        if (value.getTagKey() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getTagKey());
        }
        final String _tmp = Converters.fromDateTime(value.getCreatedDate());
        if (_tmp == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, _tmp);
        }
        final String _tmp_1 = Converters.fromDateTime(value.getUpdatedDate());
        if (_tmp_1 == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, _tmp_1);
        }
        if (value.getCreatedBy() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getCreatedBy());
        }
        if (value.getLocationId() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getLocationId());
        }
        final int _tmp_2 = value.isRemoved() ? 1 : 0;
        stmt.bindLong(8, _tmp_2);
        stmt.bindLong(9, value.getSyncState());
        // Placeholder 10 is the WHERE key, bound again after the nine column values.
        if (value.getKey() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getKey());
        }
      }
    };
  }

  @Override
  public void insert(final ChecklistTag obj) {
    // This Room check runs before the blocking transaction starts.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfChecklistTag.insert(obj);
      // The transaction commits only if this is reached; if the insert throws, `endTransaction` in
      // the finally block rolls it back.
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insert(final ChecklistTag... obj) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // All elements share one transaction, so one duplicate key aborts the batch and rolls back
      // the rows already inserted in this call.
      __insertionAdapterOfChecklistTag_1.insert(obj);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insertAll(final List<? extends ChecklistTag> list) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Unlike varargs `insert`, the list uses REPLACE, so duplicate keys overwrite earlier rows
      // instead of failing.
      __insertionAdapterOfChecklistTag.insert(list);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final ChecklistTag obj) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // `handle` returns the number of affected rows, but the result is discarded, so deleting a
      // missing row is silent.
      __deletionAdapterOfChecklistTag.handle(obj);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final ChecklistTag obj) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // If no row has the entity's key, nothing is updated and no error is raised.
      __updateAdapterOfChecklistTag.handle(obj);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void updateAll(final List<? extends ChecklistTag> list) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Every element is updated in one transaction, so a failure part-way rolls back the earlier
      // updates too.
      __updateAdapterOfChecklistTag.handleMultiple(list);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<ChecklistTag> getByChecklist(final String checklistKey, final String locationId) {
    // Both filters use `=`, and in SQL NULL never equals NULL. A call such as
    // `getByChecklist("c1", null)` binds NULL and returns an empty list even if rows with a null
    // `locationId` exist.
    final String _sql = "SELECT * FROM checklisttags WHERE checklistKey=? AND locationId = ?";
    // The statement is taken from Room's pool with room for two arguments and must be returned
    // with `release`, which the inner finally block does.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (checklistKey == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, checklistKey);
    }
    _argIndex = 2;
    if (locationId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, locationId);
    }
    __db.assertNotSuspendingTransaction();
    // The read runs inside a transaction, which is marked successful only after every row has been
    // mapped.
    __db.beginTransaction();
    try {
      final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
      try {
        // Column positions are looked up by name once, before the loop; a missing column throws
        // here instead of yielding wrong values.
        final int _cursorIndexOfKey = CursorUtil.getColumnIndexOrThrow(_cursor, "key");
        final int _cursorIndexOfChecklistKey = CursorUtil.getColumnIndexOrThrow(_cursor, "checklistKey");
        final int _cursorIndexOfTagKey = CursorUtil.getColumnIndexOrThrow(_cursor, "tagKey");
        final int _cursorIndexOfCreatedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "createdDate");
        final int _cursorIndexOfUpdatedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "updatedDate");
        final int _cursorIndexOfCreatedBy = CursorUtil.getColumnIndexOrThrow(_cursor, "createdBy");
        final int _cursorIndexOfLocationId = CursorUtil.getColumnIndexOrThrow(_cursor, "locationId");
        final int _cursorIndexOfIsRemoved = CursorUtil.getColumnIndexOrThrow(_cursor, "isRemoved");
        final int _cursorIndexOfSyncState = CursorUtil.getColumnIndexOrThrow(_cursor, "syncState");
        // The list is pre-sized to the cursor's row count, so it holds exactly one entry per
        // matching row.
        final List<ChecklistTag> _result = new ArrayList<ChecklistTag>(_cursor.getCount());
        while(_cursor.moveToNext()) {
          final ChecklistTag _item;
          final String _tmpKey;
          _tmpKey = _cursor.getString(_cursorIndexOfKey);
          final String _tmpChecklistKey;
          _tmpChecklistKey = _cursor.getString(_cursorIndexOfChecklistKey);
          final String _tmpTagKey;
          _tmpTagKey = _cursor.getString(_cursorIndexOfTagKey);
          // Only the three keys go through the constructor; every other field is filled through
          // setters afterward.
          _item = new ChecklistTag(_tmpKey,_tmpChecklistKey,_tmpTagKey);
          final String _tmp;
          _tmp = _cursor.getString(_cursorIndexOfCreatedDate);
          final LocalDateTime _tmpCreatedDate;
          // `Converters.toDateTime` turns the stored string back into a `LocalDateTime`, mirroring
          // `fromDateTime` in the binders.
          _tmpCreatedDate = Converters.toDateTime(_tmp);
          _item.setCreatedDate(_tmpCreatedDate);
          final String _tmp_1;
          _tmp_1 = _cursor.getString(_cursorIndexOfUpdatedDate);
          final LocalDateTime _tmpUpdatedDate;
          _tmpUpdatedDate = Converters.toDateTime(_tmp_1);
          _item.setUpdatedDate(_tmpUpdatedDate);
          final String _tmpCreatedBy;
          _tmpCreatedBy = _cursor.getString(_cursorIndexOfCreatedBy);
          _item.setCreatedBy(_tmpCreatedBy);
          final String _tmpLocationId;
          _tmpLocationId = _cursor.getString(_cursorIndexOfLocationId);
          _item.setLocationId(_tmpLocationId);
          final boolean _tmpIsRemoved;
          final int _tmp_2;
          _tmp_2 = _cursor.getInt(_cursorIndexOfIsRemoved);
          // Any nonzero stored value maps to `true`, so only 0 reads as not removed.
          _tmpIsRemoved = _tmp_2 != 0;
          _item.setRemoved(_tmpIsRemoved);
          final int _tmpSyncState;
          _tmpSyncState = _cursor.getInt(_cursorIndexOfSyncState);
          _item.setSyncState(_tmpSyncState);
          _result.add(_item);
        }
        __db.setTransactionSuccessful();
        return _result;
      } finally {
        // The cursor is closed and the statement released whether mapping succeeds or throws; the
        // outer finally then ends the transaction.
        _cursor.close();
        _statement.release();
      }
    } finally {
      __db.endTransaction();
    }
  }
}
