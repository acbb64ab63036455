/*
 * Stores and reads TaskInputChoice rows in the taskInputChoices table through Room, implementing
 * the abstract TaskInputChoiceDao. The constructor builds four statement adapters over the shared
 * RoomDatabase: an INSERT OR REPLACE, an INSERT OR ABORT, a DELETE by key and a full-row UPDATE
 * matched by key. Each public write method picks one adapter and runs it inside its own
 * transaction. getInputChoices builds its query on each call, maps every cursor row back into an
 * entity by column name, and also runs inside a transaction. Dates pass through Converters as text
 * on both write and read, and the isRemoved flag is stored as 1 or 0.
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
import com.bridabex.checklist.persistence.database.entity.TaskInputChoice;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.threeten.bp.LocalDateTime;

@SuppressWarnings("unchecked")
public final class TaskInputChoiceDao_Impl extends TaskInputChoiceDao {
  /**
   * Database shared by every adapter and method; each transaction in this class begins and ends on
   * it.
   */
  private final RoomDatabase __db;

  /**
   * Adapter used by the single insert and by insertAll; a row that conflicts with an existing one
   * replaces it instead of being rejected.
   */
  private final EntityInsertionAdapter<TaskInputChoice> __insertionAdapterOfTaskInputChoice;

  /**
   * Adapter used only by the varargs insert; a conflict aborts the statement with an exception
   * instead of replacing the row.
   */
  private final EntityInsertionAdapter<TaskInputChoice> __insertionAdapterOfTaskInputChoice_1;

  /**
   * Deletes by key alone; the other fields of the passed entity play no part.
   */
  private final EntityDeletionOrUpdateAdapter<TaskInputChoice> __deletionAdapterOfTaskInputChoice;

  /**
   * Rewrites all fourteen columns of the row whose key matches the entity's key.
   */
  private final EntityDeletionOrUpdateAdapter<TaskInputChoice> __updateAdapterOfTaskInputChoice;

  /**
   * Each adapter pairs its SQL with a bind method whose parameter positions must follow the column
   * order of that SQL. Adding a column means changing the query text and all three full-row bind
   * methods in step.
   */
  public TaskInputChoiceDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfTaskInputChoice = new EntityInsertionAdapter<TaskInputChoice>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `taskInputChoices` (`key`,`displayOrder`,`choice`,`taskInputKey`,`color`,`childTaskInputKey`,`updatedBy`,`createdDate`,`updatedDate`,`createdBy`,`locationId`,`isRemoved`,`mappedVersion`,`syncState`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, TaskInputChoice value) {
        if (value.getKey() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getKey());
        }
        stmt.bindLong(2, value.getDisplayOrder());
        if (value.getChoice() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getChoice());
        }
        if (value.getTaskInputKey() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getTaskInputKey());
        }
        if (value.getColor() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getColor());
        }
        if (value.getChildTaskInputKey() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getChildTaskInputKey());
        }
        if (value.getUpdatedBy() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getUpdatedBy());
        }
        final String _tmp;
        _tmp = Converters.INSTANCE.fromDateTime(value.getCreatedDate());
        if (_tmp == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, _tmp);
        }
        final String _tmp_1;
        _tmp_1 = Converters.INSTANCE.fromDateTime(value.getUpdatedDate());
        if (_tmp_1 == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, _tmp_1);
        }
        if (value.getCreatedBy() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getCreatedBy());
        }
        if (value.getLocationId() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getLocationId());
        }
        final int _tmp_2;
        // SQLite has no boolean type, so the flag is stored as 1 for true and 0 for false;
        // getInputChoices reads any nonzero value back as true.
        _tmp_2 = value.isRemoved() ? 1 : 0;
        stmt.bindLong(12, _tmp_2);
        // mappedVersion is nullable, so a missing version is stored as NULL and stays distinct
        // from version 0.
        if (value.getMappedVersion() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindLong(13, value.getMappedVersion());
        }
        stmt.bindLong(14, value.getSyncState());
      }
    };
    this.__insertionAdapterOfTaskInputChoice_1 = new EntityInsertionAdapter<TaskInputChoice>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR ABORT INTO `taskInputChoices` (`key`,`displayOrder`,`choice`,`taskInputKey`,`color`,`childTaskInputKey`,`updatedBy`,`createdDate`,`updatedDate`,`createdBy`,`locationId`,`isRemoved`,`mappedVersion`,`syncState`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, TaskInputChoice value) {
        if (value.getKey() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getKey());
        }
        stmt.bindLong(2, value.getDisplayOrder());
        if (value.getChoice() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getChoice());
        }
        if (value.getTaskInputKey() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getTaskInputKey());
        }
        if (value.getColor() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getColor());
        }
        if (value.getChildTaskInputKey() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getChildTaskInputKey());
        }
        if (value.getUpdatedBy() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getUpdatedBy());
        }
        final String _tmp;
        _tmp = Converters.INSTANCE.fromDateTime(value.getCreatedDate());
        if (_tmp == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, _tmp);
        }
        final String _tmp_1;
        _tmp_1 = Converters.INSTANCE.fromDateTime(value.getUpdatedDate());
        if (_tmp_1 == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, _tmp_1);
        }
        if (value.getCreatedBy() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getCreatedBy());
        }
        if (value.getLocationId() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getLocationId());
        }
        final int _tmp_2;
        _tmp_2 = value.isRemoved() ? 1 : 0;
        stmt.bindLong(12, _tmp_2);
        if (value.getMappedVersion() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindLong(13, value.getMappedVersion());
        }
        stmt.bindLong(14, value.getSyncState());
      }
    };
    this.__deletionAdapterOfTaskInputChoice = new EntityDeletionOrUpdateAdapter<TaskInputChoice>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `taskInputChoices` WHERE `key` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, TaskInputChoice value) {
        if (value.getKey() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getKey());
        }
      }
    };
    this.__updateAdapterOfTaskInputChoice = new EntityDeletionOrUpdateAdapter<TaskInputChoice>(__db) {
      @Override
      public String createQuery() {
        return "UPDATE OR ABORT `taskInputChoices` SET `key` = ?,`displayOrder` = ?,`choice` = ?,`taskInputKey` = ?,`color` = ?,`childTaskInputKey` = ?,`updatedBy` = ?,`createdDate` = ?,`updatedDate` = ?,`createdBy` = ?,`locationId` = ?,`isRemoved` = ?,`mappedVersion` = ?,`syncState` = ? WHERE `key` = ?";
      }

      // Positions 1 to 14 fill the SET list in the same order as the insert adapters, and position
      // 15 binds the key again for the WHERE clause. Because the WHERE uses the entity's current
      // key, the row is found by that key and its key column is written back unchanged. An entity
      // whose key matches no row updates nothing and raises no error.
      @Override
      public void bind(SupportSQLiteStatement stmt, TaskInputChoice value) {
        if (value.getKey() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getKey());
        }
        stmt.bindLong(2, value.getDisplayOrder());
        if (value.getChoice() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getChoice());
        }
        if (value.getTaskInputKey() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getTaskInputKey());
        }
        if (value.getColor() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getColor());
        }
        if (value.getChildTaskInputKey() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getChildTaskInputKey());
        }
        if (value.getUpdatedBy() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getUpdatedBy());
        }
        final String _tmp;
        _tmp = Converters.INSTANCE.fromDateTime(value.getCreatedDate());
        if (_tmp == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, _tmp);
        }
        final String _tmp_1;
        _tmp_1 = Converters.INSTANCE.fromDateTime(value.getUpdatedDate());
        if (_tmp_1 == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, _tmp_1);
        }
        if (value.getCreatedBy() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getCreatedBy());
        }
        if (value.getLocationId() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getLocationId());
        }
        final int _tmp_2;
        _tmp_2 = value.isRemoved() ? 1 : 0;
        stmt.bindLong(12, _tmp_2);
        if (value.getMappedVersion() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindLong(13, value.getMappedVersion());
        }
        stmt.bindLong(14, value.getSyncState());
        if (value.getKey() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.getKey());
        }
      }
    };
  }

  @Override
  public void insert(final TaskInputChoice obj) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfTaskInputChoice.insert(obj);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insert(final TaskInputChoice... obj) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfTaskInputChoice_1.insert(obj);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final TaskInputChoice obj) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __deletionAdapterOfTaskInputChoice.handle(obj);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final TaskInputChoice obj) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __updateAdapterOfTaskInputChoice.handle(obj);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void updateAll(final List<? extends TaskInputChoice> list) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __updateAdapterOfTaskInputChoice.handleMultiple(list);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insertAll(final List<? extends TaskInputChoice> choices) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfTaskInputChoice.insert(choices);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<TaskInputChoice> getInputChoices(final String taskInputKey, final String locationId) {
    final String _sql = "SELECT * FROM taskInputChoices WHERE taskInputKey=? AND locationId = ?";
    // The statement is taken from Room's pool with room for two arguments and must be released
    // afterwards, which the inner finally block does.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (taskInputKey == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, taskInputKey);
    }
    _argIndex = 2;
    if (locationId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, locationId);
    }
    // The read runs inside a transaction so that the cursor is filled from one consistent state of
    // the table.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
      try {
        // Columns are looked up by name once, before the loop, so the column order of SELECT *
        // does not matter; a missing column throws before any row is read.
        final int _cursorIndexOfKey = CursorUtil.getColumnIndexOrThrow(_cursor, "key");
        final int _cursorIndexOfDisplayOrder = CursorUtil.getColumnIndexOrThrow(_cursor, "displayOrder");
        final int _cursorIndexOfChoice = CursorUtil.getColumnIndexOrThrow(_cursor, "choice");
        final int _cursorIndexOfTaskInputKey = CursorUtil.getColumnIndexOrThrow(_cursor, "taskInputKey");
        final int _cursorIndexOfColor = CursorUtil.getColumnIndexOrThrow(_cursor, "color");
        final int _cursorIndexOfChildTaskInputKey = CursorUtil.getColumnIndexOrThrow(_cursor, "childTaskInputKey");
        final int _cursorIndexOfUpdatedBy = CursorUtil.getColumnIndexOrThrow(_cursor, "updatedBy");
        final int _cursorIndexOfCreatedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "createdDate");
        final int _cursorIndexOfUpdatedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "updatedDate");
        final int _cursorIndexOfCreatedBy = CursorUtil.getColumnIndexOrThrow(_cursor, "createdBy");
        final int _cursorIndexOfLocationId = CursorUtil.getColumnIndexOrThrow(_cursor, "locationId");
        final int _cursorIndexOfIsRemoved = CursorUtil.getColumnIndexOrThrow(_cursor, "isRemoved");
        final int _cursorIndexOfMappedVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "mappedVersion");
        final int _cursorIndexOfSyncState = CursorUtil.getColumnIndexOrThrow(_cursor, "syncState");
        // Presized to the cursor's row count; zero matching rows yields an empty list, never null.
        final List<TaskInputChoice> _result = new ArrayList<TaskInputChoice>(_cursor.getCount());
        while (_cursor.moveToNext()) {
          final String _tmpKey;
          if (_cursor.isNull(_cursorIndexOfKey)) {
            _tmpKey = null;
          } else {
            _tmpKey = _cursor.getString(_cursorIndexOfKey);
          }
          final int _tmpDisplayOrder;
          _tmpDisplayOrder = _cursor.getInt(_cursorIndexOfDisplayOrder);
          final String _tmpChoice;
          if (_cursor.isNull(_cursorIndexOfChoice)) {
            _tmpChoice = null;
          } else {
            _tmpChoice = _cursor.getString(_cursorIndexOfChoice);
          }
          final String _tmpTaskInputKey;
          if (_cursor.isNull(_cursorIndexOfTaskInputKey)) {
            _tmpTaskInputKey = null;
          } else {
            _tmpTaskInputKey = _cursor.getString(_cursorIndexOfTaskInputKey);
          }
          final String _tmpColor;
          if (_cursor.isNull(_cursorIndexOfColor)) {
            _tmpColor = null;
          } else {
            _tmpColor = _cursor.getString(_cursorIndexOfColor);
          }
          final String _tmpChildTaskInputKey;
          if (_cursor.isNull(_cursorIndexOfChildTaskInputKey)) {
            _tmpChildTaskInputKey = null;
          } else {
            _tmpChildTaskInputKey = _cursor.getString(_cursorIndexOfChildTaskInputKey);
          }
          final String _tmpUpdatedBy;
          if (_cursor.isNull(_cursorIndexOfUpdatedBy)) {
            _tmpUpdatedBy = null;
          } else {
            _tmpUpdatedBy = _cursor.getString(_cursorIndexOfUpdatedBy);
          }
          // The constructor takes only the first seven columns; the remaining seven are applied
          // through setters below.
          final TaskInputChoice _item = new TaskInputChoice(_tmpKey,_tmpDisplayOrder,_tmpChoice,_tmpTaskInputKey,_tmpColor,_tmpChildTaskInputKey,_tmpUpdatedBy);
          final String _tmp;
          if (_cursor.isNull(_cursorIndexOfCreatedDate)) {
            _tmp = null;
          } else {
            _tmp = _cursor.getString(_cursorIndexOfCreatedDate);
          }
          final LocalDateTime _tmp_1;
          // The stored text goes to Converters.toDateTime even when the column is NULL, so the
          // converter decides what a missing date becomes.
          _tmp_1 = Converters.INSTANCE.toDateTime(_tmp);
          _item.setCreatedDate(_tmp_1);
          final String _tmp_2;
          if (_cursor.isNull(_cursorIndexOfUpdatedDate)) {
            _tmp_2 = null;
          } else {
            _tmp_2 = _cursor.getString(_cursorIndexOfUpdatedDate);
          }
          final LocalDateTime _tmp_3;
          _tmp_3 = Converters.INSTANCE.toDateTime(_tmp_2);
          _item.setUpdatedDate(_tmp_3);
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
          final int _tmp_4;
          // Any nonzero stored value counts as removed, matching the 1 or 0 the adapters write.
          _tmp_4 = _cursor.getInt(_cursorIndexOfIsRemoved);
          _tmpIsRemoved = _tmp_4 != 0;
          _item.setRemoved(_tmpIsRemoved);
          final Integer _tmpMappedVersion;
          // isNull is checked first because getInt cannot report NULL, which would erase the
          // difference between no version and version 0.
          if (_cursor.isNull(_cursorIndexOfMappedVersion)) {
            _tmpMappedVersion = null;
          } else {
            _tmpMappedVersion = _cursor.getInt(_cursorIndexOfMappedVersion);
          }
          _item.setMappedVersion(_tmpMappedVersion);
          final int _tmpSyncState;
          // syncState, like displayOrder, is read as a plain int with no null check, since the
          // adapters always bind both as numbers.
          _tmpSyncState = _cursor.getInt(_cursorIndexOfSyncState);
          _item.setSyncState(_tmpSyncState);
          _result.add(_item);
        }
        // Marked successful only after every row is mapped. The inner finally then closes the
        // cursor and releases the statement before the outer finally calls endTransaction.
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
   * Reports that this DAO needs no type converters supplied from outside; Converters is reached
   * directly through its INSTANCE.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
