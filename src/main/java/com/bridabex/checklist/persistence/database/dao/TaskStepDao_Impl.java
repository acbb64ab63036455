/*
 * Stores TaskStep rows in SQLite through Room and reads them back. The constructor builds four
 * statement adapters over one shared database; each binds either all twelve TaskStep columns or
 * just the key to SQL placeholders in a fixed order, turning dates into strings through Converters
 * and the removed flag into 0 or 1. Every public method runs its work inside its own transaction
 * and marks it successful only after the work completes, so a thrown exception rolls everything
 * back. getSteps does the reverse mapping, turning cursor rows filtered by task key and location
 * into TaskStep objects sorted by display order.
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
import com.bridabex.checklist.persistence.database.entity.TaskStep;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.threeten.bp.LocalDateTime;

/**
 * Implements the abstract TaskStepDao against the database passed to the constructor, holding no
 * state beyond that database and the adapters built from it.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class TaskStepDao_Impl extends TaskStepDao {
  // Every adapter and query runs through this database, and each method pairs beginTransaction
  // with endTransaction on it.
  private final RoomDatabase db;

  // Backs the single-object insert and insertAll: a new row that clashes with an existing one on a
  // uniqueness constraint replaces that row instead of failing.
  private final EntityInsertionAdapter<TaskStep> insertOrReplaceAdapter;

  // Backs only the varargs insert: a constraint clash aborts the statement and throws, so the
  // surrounding transaction is rolled back.
  private final EntityInsertionAdapter<TaskStep> insertOrAbortAdapter;

  // Deletes by key alone; every other field of the passed TaskStep is ignored.
  private final EntityDeletionOrUpdateAdapter<TaskStep> deleteAdapter;

  // Updates every column of the row whose key matches the object's key.
  private final EntityDeletionOrUpdateAdapter<TaskStep> updateAdapter;

  public TaskStepDao_Impl(RoomDatabase db) {
    this.db = db;
    this.insertOrReplaceAdapter = new EntityInsertionAdapter<TaskStep>(db) {
      @Override
      public String createQuery() {
        // Placeholder positions 1 to 12 follow this column list, so bind must fill them in exactly
        // this order, with key at 1 and syncState at 12.
        return "INSERT OR REPLACE INTO `TaskStep` (`key`,`displayOrder`,`taskKey`,`desc`,`durationInMinutes`,`createdDate`,`updatedDate`,`createdBy`,`locationId`,`isRemoved`,`mappedVersion`,`syncState`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, TaskStep value) {
        // A null key is bound as SQL NULL rather than skipped, which keeps the later placeholder
        // positions aligned.
        if (value.getKey() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getKey());
        }
        // displayOrder, durationInMinutes and syncState are bound with no null check, so they
        // always reach the row as numbers.
        stmt.bindLong(2, value.getDisplayOrder());
        if (value.getTaskKey() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getTaskKey());
        }
        if (value.getDesc() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getDesc());
        }
        stmt.bindLong(5, value.getDurationInMinutes());
        final String _tmp;
        // The date goes into a TEXT column as the string Converters produces; when the converter
        // returns null, the column is set to NULL.
        _tmp = Converters.INSTANCE.fromDateTime(value.getCreatedDate());
        if (_tmp == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, _tmp);
        }
        final String _tmp_1;
        _tmp_1 = Converters.INSTANCE.fromDateTime(value.getUpdatedDate());
        if (_tmp_1 == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, _tmp_1);
        }
        if (value.getCreatedBy() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getCreatedBy());
        }
        if (value.getLocationId() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getLocationId());
        }
        final int _tmp_2;
        // The boolean is stored as an integer, so true becomes 1 and false becomes 0.
        _tmp_2 = value.isRemoved() ? 1 : 0;
        stmt.bindLong(10, _tmp_2);
        // mappedVersion is nullable, so a missing version is stored as NULL instead of being
        // folded into 0.
        if (value.getMappedVersion() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindLong(11, value.getMappedVersion());
        }
        stmt.bindLong(12, value.getSyncState());
      }
    };
    // Binds the same values as the replacing adapter; only the conflict clause of the query
    // differs.
    this.insertOrAbortAdapter = new EntityInsertionAdapter<TaskStep>(db) {
      @Override
      public String createQuery() {
        return "INSERT OR ABORT INTO `TaskStep` (`key`,`displayOrder`,`taskKey`,`desc`,`durationInMinutes`,`createdDate`,`updatedDate`,`createdBy`,`locationId`,`isRemoved`,`mappedVersion`,`syncState`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, TaskStep value) {
        if (value.getKey() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getKey());
        }
        stmt.bindLong(2, value.getDisplayOrder());
        if (value.getTaskKey() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getTaskKey());
        }
        if (value.getDesc() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getDesc());
        }
        stmt.bindLong(5, value.getDurationInMinutes());
        final String _tmp;
        _tmp = Converters.INSTANCE.fromDateTime(value.getCreatedDate());
        if (_tmp == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, _tmp);
        }
        final String _tmp_1;
        _tmp_1 = Converters.INSTANCE.fromDateTime(value.getUpdatedDate());
        if (_tmp_1 == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, _tmp_1);
        }
        if (value.getCreatedBy() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getCreatedBy());
        }
        if (value.getLocationId() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getLocationId());
        }
        final int _tmp_2;
        _tmp_2 = value.isRemoved() ? 1 : 0;
        stmt.bindLong(10, _tmp_2);
        if (value.getMappedVersion() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindLong(11, value.getMappedVersion());
        }
        stmt.bindLong(12, value.getSyncState());
      }
    };
    this.deleteAdapter = new EntityDeletionOrUpdateAdapter<TaskStep>(db) {
      @Override
      public String createQuery() {
        // If the bound key is null, the condition `key = NULL` is never true in SQL, so no row is
        // deleted.
        return "DELETE FROM `TaskStep` WHERE `key` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, TaskStep value) {
        if (value.getKey() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getKey());
        }
      }
    };
    this.updateAdapter = new EntityDeletionOrUpdateAdapter<TaskStep>(db) {
      @Override
      public String createQuery() {
        // The SET list and the WHERE clause both take getKey(), so the row is located by its
        // current key and that key is written back unchanged.
        return "UPDATE OR ABORT `TaskStep` SET `key` = ?,`displayOrder` = ?,`taskKey` = ?,`desc` = ?,`durationInMinutes` = ?,`createdDate` = ?,`updatedDate` = ?,`createdBy` = ?,`locationId` = ?,`isRemoved` = ?,`mappedVersion` = ?,`syncState` = ? WHERE `key` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, TaskStep value) {
        if (value.getKey() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getKey());
        }
        stmt.bindLong(2, value.getDisplayOrder());
        if (value.getTaskKey() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getTaskKey());
        }
        if (value.getDesc() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getDesc());
        }
        stmt.bindLong(5, value.getDurationInMinutes());
        final String _tmp;
        _tmp = Converters.INSTANCE.fromDateTime(value.getCreatedDate());
        if (_tmp == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, _tmp);
        }
        final String _tmp_1;
        _tmp_1 = Converters.INSTANCE.fromDateTime(value.getUpdatedDate());
        if (_tmp_1 == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, _tmp_1);
        }
        if (value.getCreatedBy() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getCreatedBy());
        }
        if (value.getLocationId() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getLocationId());
        }
        final int _tmp_2;
        _tmp_2 = value.isRemoved() ? 1 : 0;
        stmt.bindLong(10, _tmp_2);
        if (value.getMappedVersion() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindLong(11, value.getMappedVersion());
        }
        stmt.bindLong(12, value.getSyncState());
        // Position 13 fills the WHERE placeholder, after the twelve SET values.
        if (value.getKey() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getKey());
        }
      }
    };
  }

  @Override
  public void insert(final TaskStep obj) {
    // Guards against being called from inside a suspending Room transaction before this blocking
    // transaction opens.
    db.assertNotSuspendingTransaction();
    db.beginTransaction();
    try {
      insertOrReplaceAdapter.insert(obj);
      // Reached only if the insert did not throw; without this call, endTransaction rolls the
      // write back.
      db.setTransactionSuccessful();
    } finally {
      db.endTransaction();
    }
  }

  @Override
  public void insert(final TaskStep... obj) {
    db.assertNotSuspendingTransaction();
    db.beginTransaction();
    try {
      // All objects go in one transaction, so if the second of three steps clashes, the abort also
      // discards the first and none are stored.
      insertOrAbortAdapter.insert(obj);
      db.setTransactionSuccessful();
    } finally {
      db.endTransaction();
    }
  }

  @Override
  public void delete(final TaskStep obj) {
    db.assertNotSuspendingTransaction();
    db.beginTransaction();
    try {
      // handle returns the number of rows affected, but the count is discarded here, so deleting a
      // missing key passes silently.
      deleteAdapter.handle(obj);
      db.setTransactionSuccessful();
    } finally {
      db.endTransaction();
    }
  }

  @Override
  public void update(final TaskStep obj) {
    db.assertNotSuspendingTransaction();
    db.beginTransaction();
    try {
      // An object whose key matches no row changes nothing and is not inserted.
      updateAdapter.handle(obj);
      db.setTransactionSuccessful();
    } finally {
      db.endTransaction();
    }
  }

  @Override
  public void updateAll(final List<? extends TaskStep> list) {
    db.assertNotSuspendingTransaction();
    db.beginTransaction();
    try {
      // Each list element runs the same UPDATE inside this one transaction, so a failure partway
      // through undoes the earlier updates too.
      updateAdapter.handleMultiple(list);
      db.setTransactionSuccessful();
    } finally {
      db.endTransaction();
    }
  }

  @Override
  public void insertAll(final List<? extends TaskStep> list) {
    db.assertNotSuspendingTransaction();
    db.beginTransaction();
    try {
      // Uses the replacing adapter, unlike the varargs insert, so a clashing row in the list
      // overwrites the stored one instead of aborting the batch.
      insertOrReplaceAdapter.insert(list);
      db.setTransactionSuccessful();
    } finally {
      db.endTransaction();
    }
  }

  @Override
  public List<TaskStep> getSteps(final String taskKey, final String locationId) {
    // A null taskKey or locationId is bound as NULL, and `= NULL` never matches, so such a call
    // returns an empty list.
    final String _sql = "SELECT * FROM TaskStep WHERE taskKey = ? "
            + " AND locationId = ? ORDER BY displayOrder ASC";
    // The query object comes from Room's pool sized for two arguments and must be released in the
    // finally block below.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (taskKey == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, taskKey);
    }
    _argIndex = 2;
    if (locationId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, locationId);
    }
    db.assertNotSuspendingTransaction();
    // Reading inside a transaction keeps the whole result consistent with a single state of the
    // table while the rows are walked.
    db.beginTransaction();
    try {
      // false means the cursor is not copied into memory up front, and null means no cancellation
      // signal is attached.
      final Cursor _cursor = DBUtil.query(db, _statement, false, null);
      try {
        // Column positions are resolved by name once before the loop, and the lookup throws if the
        // result set lacks a column.
        final int _cursorIndexOfKey = CursorUtil.getColumnIndexOrThrow(_cursor, "key");
        final int _cursorIndexOfDisplayOrder = CursorUtil.getColumnIndexOrThrow(_cursor, "displayOrder");
        final int _cursorIndexOfTaskKey = CursorUtil.getColumnIndexOrThrow(_cursor, "taskKey");
        final int _cursorIndexOfDesc = CursorUtil.getColumnIndexOrThrow(_cursor, "desc");
        final int _cursorIndexOfDurationInMinutes = CursorUtil.getColumnIndexOrThrow(_cursor, "durationInMinutes");
        final int _cursorIndexOfCreatedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "createdDate");
        final int _cursorIndexOfUpdatedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "updatedDate");
        final int _cursorIndexOfCreatedBy = CursorUtil.getColumnIndexOrThrow(_cursor, "createdBy");
        final int _cursorIndexOfLocationId = CursorUtil.getColumnIndexOrThrow(_cursor, "locationId");
        final int _cursorIndexOfIsRemoved = CursorUtil.getColumnIndexOrThrow(_cursor, "isRemoved");
        final int _cursorIndexOfMappedVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "mappedVersion");
        final int _cursorIndexOfSyncState = CursorUtil.getColumnIndexOrThrow(_cursor, "syncState");
        // The list is sized to the row count, so an empty result gives an empty list, never null.
        final List<TaskStep> _result = new ArrayList<TaskStep>(_cursor.getCount());
        while(_cursor.moveToNext()) {
          final TaskStep _item;
          final String _tmpKey;
          if (_cursor.isNull(_cursorIndexOfKey)) {
            _tmpKey = null;
          } else {
            _tmpKey = _cursor.getString(_cursorIndexOfKey);
          }
          final int _tmpDisplayOrder;
          // getInt reads non-nullable numbers directly, so a NULL in these columns would come back
          // as 0.
          _tmpDisplayOrder = _cursor.getInt(_cursorIndexOfDisplayOrder);
          final String _tmpTaskKey;
          if (_cursor.isNull(_cursorIndexOfTaskKey)) {
            _tmpTaskKey = null;
          } else {
            _tmpTaskKey = _cursor.getString(_cursorIndexOfTaskKey);
          }
          final String _tmpDesc;
          if (_cursor.isNull(_cursorIndexOfDesc)) {
            _tmpDesc = null;
          } else {
            _tmpDesc = _cursor.getString(_cursorIndexOfDesc);
          }
          final int _tmpDurationInMinutes;
          _tmpDurationInMinutes = _cursor.getInt(_cursorIndexOfDurationInMinutes);
          // The constructor takes only the first five columns; the other seven are applied through
          // setters on the new object below.
          _item = new TaskStep(_tmpKey,_tmpDisplayOrder,_tmpTaskKey,_tmpDesc,_tmpDurationInMinutes);
          final LocalDateTime _tmpCreatedDate;
          final String _tmp;
          if (_cursor.isNull(_cursorIndexOfCreatedDate)) {
            _tmp = null;
          } else {
            _tmp = _cursor.getString(_cursorIndexOfCreatedDate);
          }
          // The stored string is turned back into a LocalDateTime by the same Converters object
          // used when writing.
          _tmpCreatedDate = Converters.INSTANCE.toDateTime(_tmp);
          _item.setCreatedDate(_tmpCreatedDate);
          final LocalDateTime _tmpUpdatedDate;
          final String _tmp_1;
          if (_cursor.isNull(_cursorIndexOfUpdatedDate)) {
            _tmp_1 = null;
          } else {
            _tmp_1 = _cursor.getString(_cursorIndexOfUpdatedDate);
          }
          _tmpUpdatedDate = Converters.INSTANCE.toDateTime(_tmp_1);
          _item.setUpdatedDate(_tmpUpdatedDate);
          final String _tmpCreatedBy;
          if (_cursor.isNull(_cursorIndexOfCreatedBy)) {
            _tmpCreatedBy = null;
          } else {
            _tmpCreatedBy = _cursor.getString(_cursorIndexOfCreatedBy);
          }
          _item.setCreatedBy(_tmpCreatedBy);
          final String _tmpLocationId;
          if (_cursor.isNull(_cursorIndexOfLocationId)) {
            _tmpLocationId = null;
          } else {
            _tmpLocationId = _cursor.getString(_cursorIndexOfLocationId);
          }
          _item.setLocationId(_tmpLocationId);
          final boolean _tmpIsRemoved;
          final int _tmp_2;
          _tmp_2 = _cursor.getInt(_cursorIndexOfIsRemoved);
          // Any nonzero value counts as removed, so a stored 2 also reads as true.
          _tmpIsRemoved = _tmp_2 != 0;
          _item.setRemoved(_tmpIsRemoved);
          final Integer _tmpMappedVersion;
          // Checking isNull first keeps a NULL version as null, since getInt alone would turn it
          // into 0.
          if (_cursor.isNull(_cursorIndexOfMappedVersion)) {
            _tmpMappedVersion = null;
          } else {
            _tmpMappedVersion = _cursor.getInt(_cursorIndexOfMappedVersion);
          }
          _item.setMappedVersion(_tmpMappedVersion);
          final int _tmpSyncState;
          _tmpSyncState = _cursor.getInt(_cursorIndexOfSyncState);
          _item.setSyncState(_tmpSyncState);
          _result.add(_item);
        }
        // The transaction is marked successful only after every row has been mapped; an exception
        // while reading skips this line.
        db.setTransactionSuccessful();
        return _result;
      } finally {
        // The cursor is closed and the pooled statement released before the outer finally ends the
        // transaction, on both success and failure.
        _cursor.close();
        _statement.release();
      }
    } finally {
      db.endTransaction();
    }
  }

  // Returns an empty list because this class calls Converters directly through its INSTANCE rather
  // than needing converter objects supplied to it.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
