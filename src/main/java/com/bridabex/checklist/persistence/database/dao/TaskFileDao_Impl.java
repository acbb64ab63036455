/*
 * Stores TaskFile rows in the taskFiles table of a Room database and reads them back by task and
 * location. The constructor builds four statement adapters on the shared RoomDatabase. Each
 * adapter holds an SQL string and a bind routine that maps TaskFile getters to positional
 * parameters in one fixed column order. Each public method wraps its work in its own transaction.
 * Dates pass through Converters as strings and the removed flag is stored as 0 or 1. getTaskFiles
 * reverses that mapping, building each TaskFile from its first five columns and setting the rest
 * afterwards.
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
import com.bridabex.checklist.persistence.database.entity.TaskFile;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.threeten.bp.LocalDateTime;

@SuppressWarnings({"unchecked", "deprecation"})
public final class TaskFileDao_Impl extends TaskFileDao {
  // Shared database handle: each adapter is constructed against it and every method begins and
  // ends its transaction on it.
  private final RoomDatabase __db;

  // Used by insert(TaskFile) and insertAll. Its REPLACE conflict clause means a row that clashes
  // on a unique constraint, such as an existing key, is replaced instead of raising an error.
  private final EntityInsertionAdapter<TaskFile> __insertionAdapterOfTaskFile;

  // Used only by the varargs insert. Its ABORT conflict clause makes a clash throw instead of
  // overwriting the existing row.
  private final EntityInsertionAdapter<TaskFile> __insertionAdapterOfTaskFile_1;

  // Matches rows by key alone, so only the key of the passed object matters.
  private final EntityDeletionOrUpdateAdapter<TaskFile> __deletionAdapterOfTaskFile;

  // Rewrites every column of the row whose key equals the object's key.
  private final EntityDeletionOrUpdateAdapter<TaskFile> __updateAdapterOfTaskFile;

  public TaskFileDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfTaskFile = new EntityInsertionAdapter<TaskFile>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `taskFiles` (`key`,`displayOrder`,`fileKey`,`taskKey`,`updatedBy`,`createdDate`,`updatedDate`,`createdBy`,`locationId`,`isRemoved`,`mappedVersion`,`syncState`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, TaskFile value) {
        // Parameter positions must follow the column list in createQuery: key is 1, displayOrder
        // 2, and so on up to syncState at 12. A null getter result binds SQL NULL instead of
        // passing null to bindString.
        if (value.getKey() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getKey());
        }
        stmt.bindLong(2, value.getDisplayOrder());
        if (value.getFileKey() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getFileKey());
        }
        if (value.getTaskKey() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getTaskKey());
        }
        if (value.getUpdatedBy() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getUpdatedBy());
        }
        // The date is stored as whatever string Converters.fromDateTime returns; if that is null,
        // NULL is bound.
        final String _tmp = Converters.fromDateTime(value.getCreatedDate());
        if (_tmp == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, _tmp);
        }
        final String _tmp_1 = Converters.fromDateTime(value.getUpdatedDate());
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
        // The boolean is written as 1 or 0, and getTaskFiles turns any nonzero value back into
        // true.
        final int _tmp_2 = value.isRemoved() ? 1 : 0;
        stmt.bindLong(10, _tmp_2);
        // mappedVersion is nullable, so it is null-checked, while displayOrder and syncState are
        // bound directly as numbers.
        if (value.getMappedVersion() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindLong(11, value.getMappedVersion());
        }
        stmt.bindLong(12, value.getSyncState());
      }
    };
    this.__insertionAdapterOfTaskFile_1 = new EntityInsertionAdapter<TaskFile>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR ABORT INTO `taskFiles` (`key`,`displayOrder`,`fileKey`,`taskKey`,`updatedBy`,`createdDate`,`updatedDate`,`createdBy`,`locationId`,`isRemoved`,`mappedVersion`,`syncState`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, TaskFile value) {
        // Binding is identical to the REPLACE adapter above; only the conflict clause of the SQL
        // differs.
        if (value.getKey() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getKey());
        }
        stmt.bindLong(2, value.getDisplayOrder());
        if (value.getFileKey() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getFileKey());
        }
        if (value.getTaskKey() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getTaskKey());
        }
        if (value.getUpdatedBy() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getUpdatedBy());
        }
        final String _tmp = Converters.fromDateTime(value.getCreatedDate());
        if (_tmp == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, _tmp);
        }
        final String _tmp_1 = Converters.fromDateTime(value.getUpdatedDate());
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
        final int _tmp_2 = value.isRemoved() ? 1 : 0;
        stmt.bindLong(10, _tmp_2);
        if (value.getMappedVersion() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindLong(11, value.getMappedVersion());
        }
        stmt.bindLong(12, value.getSyncState());
      }
    };
    this.__deletionAdapterOfTaskFile = new EntityDeletionOrUpdateAdapter<TaskFile>(__db) {
      @Override
      public String createQuery() {
        // A null key binds NULL, and since key = NULL is never true in SQL, such an object deletes
        // nothing.
        return "DELETE FROM `taskFiles` WHERE `key` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, TaskFile value) {
        if (value.getKey() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getKey());
        }
      }
    };
    this.__updateAdapterOfTaskFile = new EntityDeletionOrUpdateAdapter<TaskFile>(__db) {
      @Override
      public String createQuery() {
        // Parameter 13 selects the row by the same key that parameter 1 writes, so this statement
        // never changes a row's key. An object whose key matches no row updates nothing and raises
        // no error.
        return "UPDATE OR ABORT `taskFiles` SET `key` = ?,`displayOrder` = ?,`fileKey` = ?,`taskKey` = ?,`updatedBy` = ?,`createdDate` = ?,`updatedDate` = ?,`createdBy` = ?,`locationId` = ?,`isRemoved` = ?,`mappedVersion` = ?,`syncState` = ? WHERE `key` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, TaskFile value) {
        if (value.getKey() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getKey());
        }
        stmt.bindLong(2, value.getDisplayOrder());
        if (value.getFileKey() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getFileKey());
        }
        if (value.getTaskKey() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getTaskKey());
        }
        if (value.getUpdatedBy() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getUpdatedBy());
        }
        final String _tmp = Converters.fromDateTime(value.getCreatedDate());
        if (_tmp == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, _tmp);
        }
        final String _tmp_1 = Converters.fromDateTime(value.getUpdatedDate());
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
        final int _tmp_2 = value.isRemoved() ? 1 : 0;
        stmt.bindLong(10, _tmp_2);
        if (value.getMappedVersion() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindLong(11, value.getMappedVersion());
        }
        stmt.bindLong(12, value.getSyncState());
        // Repeats the key for the WHERE clause; it must stay identical to the value bound at
        // position 1.
        if (value.getKey() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getKey());
        }
      }
    };
  }

  @Override
  public void insert(final TaskFile obj) {
    // The assertion throws when called inside a suspending transaction. setTransactionSuccessful
    // is reached only if the insert returns normally, so the endTransaction in finally commits on
    // success and rolls back on an exception.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfTaskFile.insert(obj);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insert(final TaskFile... obj) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Unlike the single and list inserts, this one uses the ABORT adapter. For example, if the
      // second of two objects repeats an existing key, the exception skips
      // setTransactionSuccessful and the first object's row is rolled back too, leaving neither
      // stored.
      __insertionAdapterOfTaskFile_1.insert(obj);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final TaskFile obj) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Deletes through the key-only statement inside the same commit-or-rollback pattern as
      // insert.
      __deletionAdapterOfTaskFile.handle(obj);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final TaskFile obj) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Runs the full-row update inside its own transaction, committed only if no exception
      // occurs.
      __updateAdapterOfTaskFile.handle(obj);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void updateAll(final List<? extends TaskFile> list) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handleMultiple runs the update once per element inside this single transaction, so either
      // every update commits or, if one throws, none do.
      __updateAdapterOfTaskFile.handleMultiple(list);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insertAll(final List<? extends TaskFile> list) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Shares the REPLACE adapter with the single insert, so existing keys are overwritten. An
      // empty list simply commits an empty transaction.
      __insertionAdapterOfTaskFile.insert(list);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<TaskFile> getTaskFiles(final String taskKey, final String locationId) {
    // Both filters are bound as parameters. A null argument binds NULL, and since a comparison
    // with NULL is never true, the result is then an empty list rather than rows with null values.
    final String _sql = "SELECT * FROM taskFiles WHERE taskKey =?  AND locationId = ?";
    // Acquires a query that holds two arguments; it is handed back through release in the inner
    // finally.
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
    __db.assertNotSuspendingTransaction();
    // The read runs inside a transaction that is marked successful only after every row has been
    // converted.
    __db.beginTransaction();
    try {
      final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
      try {
        // Column indexes are looked up by name once, before the loop. A missing column throws
        // here, before any row is read.
        final int _cursorIndexOfKey = CursorUtil.getColumnIndexOrThrow(_cursor, "key");
        final int _cursorIndexOfDisplayOrder = CursorUtil.getColumnIndexOrThrow(_cursor, "displayOrder");
        final int _cursorIndexOfFileKey = CursorUtil.getColumnIndexOrThrow(_cursor, "fileKey");
        final int _cursorIndexOfTaskKey = CursorUtil.getColumnIndexOrThrow(_cursor, "taskKey");
        final int _cursorIndexOfUpdatedBy = CursorUtil.getColumnIndexOrThrow(_cursor, "updatedBy");
        final int _cursorIndexOfCreatedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "createdDate");
        final int _cursorIndexOfUpdatedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "updatedDate");
        final int _cursorIndexOfCreatedBy = CursorUtil.getColumnIndexOrThrow(_cursor, "createdBy");
        final int _cursorIndexOfLocationId = CursorUtil.getColumnIndexOrThrow(_cursor, "locationId");
        final int _cursorIndexOfIsRemoved = CursorUtil.getColumnIndexOrThrow(_cursor, "isRemoved");
        final int _cursorIndexOfMappedVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "mappedVersion");
        final int _cursorIndexOfSyncState = CursorUtil.getColumnIndexOrThrow(_cursor, "syncState");
        // Presizes the list to the cursor's row count, so a query with no matches returns an empty
        // list, never null.
        final List<TaskFile> _result = new ArrayList<TaskFile>(_cursor.getCount());
        while (_cursor.moveToNext()) {
          final TaskFile _item;
          final String _tmpKey;
          if (_cursor.isNull(_cursorIndexOfKey)) {
            _tmpKey = null;
          } else {
            _tmpKey = _cursor.getString(_cursorIndexOfKey);
          }
          final int _tmpDisplayOrder;
          _tmpDisplayOrder = _cursor.getInt(_cursorIndexOfDisplayOrder);
          final String _tmpFileKey;
          if (_cursor.isNull(_cursorIndexOfFileKey)) {
            _tmpFileKey = null;
          } else {
            _tmpFileKey = _cursor.getString(_cursorIndexOfFileKey);
          }
          final String _tmpTaskKey;
          if (_cursor.isNull(_cursorIndexOfTaskKey)) {
            _tmpTaskKey = null;
          } else {
            _tmpTaskKey = _cursor.getString(_cursorIndexOfTaskKey);
          }
          final String _tmpUpdatedBy;
          if (_cursor.isNull(_cursorIndexOfUpdatedBy)) {
            _tmpUpdatedBy = null;
          } else {
            _tmpUpdatedBy = _cursor.getString(_cursorIndexOfUpdatedBy);
          }
          // Only key, displayOrder, fileKey, taskKey and updatedBy go through the constructor. The
          // remaining columns are applied afterwards through setters, in the order below.
          _item = new TaskFile(_tmpKey,_tmpDisplayOrder,_tmpFileKey,_tmpTaskKey,_tmpUpdatedBy);
          final String _tmp;
          if (_cursor.isNull(_cursorIndexOfCreatedDate)) {
            _tmp = null;
          } else {
            _tmp = _cursor.getString(_cursorIndexOfCreatedDate);
          }
          final LocalDateTime _tmpCreatedDate;
          // A NULL column reaches the converter as a null string, and whatever it returns is set
          // on the item.
          _tmpCreatedDate = Converters.toDateTime(_tmp);
          _item.setCreatedDate(_tmpCreatedDate);
          final String _tmp_1;
          if (_cursor.isNull(_cursorIndexOfUpdatedDate)) {
            _tmp_1 = null;
          } else {
            _tmp_1 = _cursor.getString(_cursorIndexOfUpdatedDate);
          }
          final LocalDateTime _tmpUpdatedDate;
          _tmpUpdatedDate = Converters.toDateTime(_tmp_1);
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
          // Any nonzero integer reads as true: a stored 1 gives true, a stored 0 gives false.
          _tmpIsRemoved = _tmp_2 != 0;
          _item.setRemoved(_tmpIsRemoved);
          final Integer _tmpMappedVersion;
          // Checked with isNull so that a stored NULL stays null in the Integer field instead of
          // being read as a number.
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
        __db.setTransactionSuccessful();
        return _result;
      } finally {
        // The cursor is closed and the query released here, before the outer finally ends the
        // transaction.
        _cursor.close();
        _statement.release();
      }
    } finally {
      __db.endTransaction();
    }
  }

  public static List<Class<?>> getRequiredConverters() {
    // The list is empty because this class calls Converters only through static methods, so no
    // converter instance has to be supplied.
    return Collections.emptyList();
  }
}
