/*
 * Stores and loads TaskInputChoiceMetaExec objects in the SQLite table of the same name through a
 * Room RoomDatabase, with every read and the bulk sync-state update scoped to one locationId. The
 * constructor builds the write adapters and one shared UPDATE statement once; each write method
 * hands entities to one of them, while each read builds a pooled RoomSQLiteQuery, binds its
 * arguments, walks the cursor and rebuilds entities with an eight-argument constructor plus
 * setters for the other seven columns. Dates cross the boundary as text through
 * Converters.INSTANCE, and booleans as 0 or 1. Each overriding method first asserts it is not in a
 * suspending transaction, then works inside begin, setTransactionSuccessful and end, so an
 * exception before the success mark rolls the work back.
 */
package com.bridabex.checklist.persistence.database.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.bridabex.checklist.persistence.database.Converters;
import com.bridabex.checklist.persistence.database.entity.TaskInputChoiceMetaExec;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.threeten.bp.LocalDateTime;

/**
 * Concrete DAO for the abstract TaskInputChoiceMetaExecDao; its fields hold adapters whose SQL
 * text is fixed at construction, so the bind indices in each adapter must stay aligned with the
 * column lists written in its query.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class TaskInputChoiceMetaExecDao_Impl extends TaskInputChoiceMetaExecDao {
  // Database that every adapter, shared statement and per-call query here runs against; it is also
  // the object whose transactions wrap each method.
  private final RoomDatabase __db;

  // INSERT OR REPLACE adapter, used by the single-entity insert and by insertAll; on a uniqueness
  // conflict SQLite removes the clashing row and writes the new one instead of failing.
  private final EntityInsertionAdapter<TaskInputChoiceMetaExec> __insertionAdapterOfTaskInputChoiceMetaExec;

  // INSERT OR ABORT adapter, used only by the varargs insert; a conflict throws, and because the
  // call sits inside a transaction that never reaches setTransactionSuccessful, every row of that
  // batch is rolled back.
  private final EntityInsertionAdapter<TaskInputChoiceMetaExec> __insertionAdapterOfTaskInputChoiceMetaExec_1;

  // Deletes by the key column alone, so the other fields of the passed entity do not affect which
  // row is removed.
  private final EntityDeletionOrUpdateAdapter<TaskInputChoiceMetaExec> __deletionAdapterOfTaskInputChoiceMetaExec;

  // Full-row update adapter matched on key; used by update and updateAll.
  private final EntityDeletionOrUpdateAdapter<TaskInputChoiceMetaExec> __updateAdapterOfTaskInputChoiceMetaExec;

  // One compiled statement reused across calls to the sync-state update; each acquire must be
  // paired with a release or later calls cannot reuse it.
  private final SharedSQLiteStatement __preparedStmtOfUpdate;

  // Builds all adapters against the same database; nothing is executed here, only the SQL and bind
  // logic are prepared.
  public TaskInputChoiceMetaExecDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfTaskInputChoiceMetaExec = new EntityInsertionAdapter<TaskInputChoiceMetaExec>(__db) {
      @Override
      public String createQuery() {
        // Fifteen columns and fifteen placeholders; the bind method fills index 1 with key through
        // index 15 with syncState, so adding, removing or reordering a column means changing this
        // list, the placeholder count and every bind index together.
        return "INSERT OR REPLACE INTO `TaskInputChoiceMetaExec` (`key`,`displayOrder`,`choice`,`taskInputMetaExecKey`,`taskInputChoiceKey`,`color`,`childTaskInputKey`,`updatedBy`,`createdDate`,`updatedDate`,`createdBy`,`locationId`,`isRemoved`,`mappedVersion`,`syncState`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, TaskInputChoiceMetaExec value) {
        // Nullable text columns are bound as SQL NULL when the getter returns null, since
        // bindString needs a non-null value.
        if (value.getKey() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getKey());
        }
        // displayOrder comes from a primitive getter, so it is always bound as a number and never
        // as NULL.
        stmt.bindLong(2, value.getDisplayOrder());
        if (value.getChoice() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getChoice());
        }
        if (value.getTaskInputMetaExecKey() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getTaskInputMetaExecKey());
        }
        if (value.getTaskInputChoiceKey() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getTaskInputChoiceKey());
        }
        if (value.getColor() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getColor());
        }
        if (value.getChildTaskInputKey() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getChildTaskInputKey());
        }
        if (value.getUpdatedBy() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getUpdatedBy());
        }
        final String _tmp;
        // createdDate is turned into text by the shared converter; the null check below covers a
        // converter result of null so that the column stores NULL rather than failing the bind.
        _tmp = Converters.INSTANCE.fromDateTime(value.getCreatedDate());
        if (_tmp == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, _tmp);
        }
        final String _tmp_1;
        // updatedDate uses the same conversion; its stored text is what
        // getLatestTaskInputChoiceMetaExec compares against its cutoff and against the group
        // maximum.
        _tmp_1 = Converters.INSTANCE.fromDateTime(value.getUpdatedDate());
        if (_tmp_1 == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, _tmp_1);
        }
        if (value.getCreatedBy() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getCreatedBy());
        }
        if (value.getLocationId() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getLocationId());
        }
        final int _tmp_2;
        // The boolean is stored as 1 for true and 0 for false; the read paths turn any nonzero
        // value back into true, and the latest-rows query selects only rows with isRemoved = 0.
        _tmp_2 = value.isRemoved() ? 1 : 0;
        stmt.bindLong(13, _tmp_2);
        // mappedVersion is a boxed Integer, so it is unboxed into bindLong only after the null
        // check; a null value is stored as NULL, which the readers turn back into null rather than
        // 0.
        if (value.getMappedVersion() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindLong(14, value.getMappedVersion());
        }
        // syncState is primitive and always bound; it is the column that getBy filters on and that
        // update(from, to, location) rewrites.
        stmt.bindLong(15, value.getSyncState());
      }
    };
    this.__insertionAdapterOfTaskInputChoiceMetaExec_1 = new EntityInsertionAdapter<TaskInputChoiceMetaExec>(__db) {
      @Override
      public String createQuery() {
        // Same columns and order as the REPLACE adapter, but a conflict aborts the statement
        // instead of replacing the existing row.
        return "INSERT OR ABORT INTO `TaskInputChoiceMetaExec` (`key`,`displayOrder`,`choice`,`taskInputMetaExecKey`,`taskInputChoiceKey`,`color`,`childTaskInputKey`,`updatedBy`,`createdDate`,`updatedDate`,`createdBy`,`locationId`,`isRemoved`,`mappedVersion`,`syncState`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, TaskInputChoiceMetaExec value) {
        // Binding below is identical to the REPLACE adapter's, index for index; a change to one
        // bind method has to be mirrored in the other and in the update adapter.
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
        if (value.getTaskInputMetaExecKey() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getTaskInputMetaExecKey());
        }
        if (value.getTaskInputChoiceKey() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getTaskInputChoiceKey());
        }
        if (value.getColor() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getColor());
        }
        if (value.getChildTaskInputKey() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getChildTaskInputKey());
        }
        if (value.getUpdatedBy() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getUpdatedBy());
        }
        final String _tmp;
        _tmp = Converters.INSTANCE.fromDateTime(value.getCreatedDate());
        if (_tmp == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, _tmp);
        }
        final String _tmp_1;
        _tmp_1 = Converters.INSTANCE.fromDateTime(value.getUpdatedDate());
        if (_tmp_1 == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, _tmp_1);
        }
        if (value.getCreatedBy() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getCreatedBy());
        }
        if (value.getLocationId() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getLocationId());
        }
        final int _tmp_2;
        _tmp_2 = value.isRemoved() ? 1 : 0;
        stmt.bindLong(13, _tmp_2);
        if (value.getMappedVersion() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindLong(14, value.getMappedVersion());
        }
        stmt.bindLong(15, value.getSyncState());
      }
    };
    this.__deletionAdapterOfTaskInputChoiceMetaExec = new EntityDeletionOrUpdateAdapter<TaskInputChoiceMetaExec>(__db) {
      @Override
      public String createQuery() {
        // Only the key is bound; when it is null the test key = NULL is never true in SQL, so no
        // row is deleted and no error is raised.
        return "DELETE FROM `TaskInputChoiceMetaExec` WHERE `key` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, TaskInputChoiceMetaExec value) {
        // The single parameter of the DELETE is the entity key, taken from the passed object at
        // call time.
        if (value.getKey() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getKey());
        }
      }
    };
    this.__updateAdapterOfTaskInputChoiceMetaExec = new EntityDeletionOrUpdateAdapter<TaskInputChoiceMetaExec>(__db) {
      @Override
      public String createQuery() {
        // Sixteen placeholders: the first fifteen set every column including key itself, and the
        // sixteenth is the WHERE key; an entity whose key has no row updates nothing and throws
        // nothing.
        return "UPDATE OR ABORT `TaskInputChoiceMetaExec` SET `key` = ?,`displayOrder` = ?,`choice` = ?,`taskInputMetaExecKey` = ?,`taskInputChoiceKey` = ?,`color` = ?,`childTaskInputKey` = ?,`updatedBy` = ?,`createdDate` = ?,`updatedDate` = ?,`createdBy` = ?,`locationId` = ?,`isRemoved` = ?,`mappedVersion` = ?,`syncState` = ? WHERE `key` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, TaskInputChoiceMetaExec value) {
        // Indices 1 to 15 follow the SET list in the same order as the insert adapters use for
        // their column list.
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
        if (value.getTaskInputMetaExecKey() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getTaskInputMetaExecKey());
        }
        if (value.getTaskInputChoiceKey() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getTaskInputChoiceKey());
        }
        if (value.getColor() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getColor());
        }
        if (value.getChildTaskInputKey() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getChildTaskInputKey());
        }
        if (value.getUpdatedBy() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getUpdatedBy());
        }
        final String _tmp;
        _tmp = Converters.INSTANCE.fromDateTime(value.getCreatedDate());
        if (_tmp == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, _tmp);
        }
        final String _tmp_1;
        _tmp_1 = Converters.INSTANCE.fromDateTime(value.getUpdatedDate());
        if (_tmp_1 == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, _tmp_1);
        }
        if (value.getCreatedBy() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getCreatedBy());
        }
        if (value.getLocationId() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getLocationId());
        }
        final int _tmp_2;
        _tmp_2 = value.isRemoved() ? 1 : 0;
        stmt.bindLong(13, _tmp_2);
        if (value.getMappedVersion() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindLong(14, value.getMappedVersion());
        }
        stmt.bindLong(15, value.getSyncState());
        // The WHERE parameter comes from the same getKey call as index 1, so an update always
        // writes the key back to itself and can never move a row to a new key.
        if (value.getKey() == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, value.getKey());
        }
      }
    };
    this.__preparedStmtOfUpdate = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // The first placeholder is the new value and the second is the value rows must currently
        // hold; the column is written as syncstate here, which SQLite matches to syncState because
        // column names are case-insensitive.
        final String _query = "UPDATE TaskInputChoiceMetaExec set syncstate=? WHERE syncstate=? AND locationId = ?";
        return _query;
      }
    };
  }

  @Override
  public void insert(final TaskInputChoiceMetaExec... obj) {
    // Fails fast when called from inside a suspending transaction, before any transaction is
    // opened here.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The varargs form goes through the ABORT adapter, while insert(single) and insertAll go
      // through REPLACE, so the same entity can succeed through one overload and fail through this
      // one when its key already exists.
      __insertionAdapterOfTaskInputChoiceMetaExec_1.insert(obj);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final TaskInputChoiceMetaExec obj) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The count of deleted rows returned by handle is not passed on; a key with no matching row
      // still completes and commits.
      __deletionAdapterOfTaskInputChoiceMetaExec.handle(obj);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void updateAll(final List<? extends TaskInputChoiceMetaExec> list) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Each list element runs the keyed UPDATE in turn inside one transaction, so an exception on
      // any element undoes the updates already made for earlier elements.
      __updateAdapterOfTaskInputChoiceMetaExec.handleMultiple(list);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insert(final TaskInputChoiceMetaExec obj) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Single insert uses REPLACE, so saving an entity whose key already exists overwrites that
      // row.
      __insertionAdapterOfTaskInputChoiceMetaExec.insert(obj);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insertAll(final List<? extends TaskInputChoiceMetaExec> list) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // All rows are written in one transaction with REPLACE semantics; an empty list executes no
      // statement but still opens and commits a transaction.
      __insertionAdapterOfTaskInputChoiceMetaExec.insert(list);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final TaskInputChoiceMetaExec obj) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // One keyed UPDATE inside its own transaction; the caller is not told whether a row matched.
      __updateAdapterOfTaskInputChoiceMetaExec.handle(obj);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final int fromSyncstate, final int toSyncState, final String locationId) {
    __db.assertNotSuspendingTransaction();
    // Takes the shared statement; from here on release must run, which the finally block below
    // ensures even when execution throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdate.acquire();
    int _argIndex = 1;
    // Index 1 is the SET value, so toSyncState goes first and fromSyncstate second; for update(0,
    // 1, "L1") the bound values are 1, 0, "L1", turning rows in state 0 at L1 into state 1, and
    // swapping the two bind lines would reverse that transition.
    _stmt.bindLong(_argIndex, toSyncState);
    _argIndex = 2;
    _stmt.bindLong(_argIndex, fromSyncstate);
    _argIndex = 3;
    // A null location binds NULL, and locationId = NULL matches nothing, so the call changes no
    // rows.
    if (locationId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, locationId);
    }
    // Binding happens before the transaction opens; only the execution itself is wrapped.
    __db.beginTransaction();
    try {
      // The affected-row count returned here is discarded, so callers cannot tell how many rows
      // moved.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // Release follows endTransaction in the same finally, returning the statement for reuse
      // whether or not execution succeeded.
      __preparedStmtOfUpdate.release(_stmt);
    }
  }

  // Looks up one row by key within one location; returns null when nothing matches.
  @Override
  public TaskInputChoiceMetaExec get(final String taskInputChoiceMetaExecKey,
      final String locationId) {
    // Both the key and the location must match; a row with the right key stored under another
    // location is not returned.
    final String _sql = "SELECT * FROM TaskInputChoiceMetaExec WHERE `key`=?  AND locationId = ?";
    // The pooled query is sized for exactly two arguments and is returned to the pool in the inner
    // finally; it must not be used after that release.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (taskInputChoiceMetaExecKey == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, taskInputChoiceMetaExecKey);
    }
    _argIndex = 2;
    if (locationId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, locationId);
    }
    // The read runs inside a transaction as well, so it sees one consistent state of the table.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
      try {
        // Each column index is resolved by name before any row is read; if the cursor lacks one of
        // the fifteen columns, getColumnIndexOrThrow throws here and the method returns nothing.
        final int _cursorIndexOfKey = CursorUtil.getColumnIndexOrThrow(_cursor, "key");
        final int _cursorIndexOfDisplayOrder = CursorUtil.getColumnIndexOrThrow(_cursor, "displayOrder");
        final int _cursorIndexOfChoice = CursorUtil.getColumnIndexOrThrow(_cursor, "choice");
        final int _cursorIndexOfTaskInputMetaExecKey = CursorUtil.getColumnIndexOrThrow(_cursor, "taskInputMetaExecKey");
        final int _cursorIndexOfTaskInputChoiceKey = CursorUtil.getColumnIndexOrThrow(_cursor, "taskInputChoiceKey");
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
        final TaskInputChoiceMetaExec _result;
        // Only the first row is read; when several rows share the key and location the others are
        // ignored, and when there is none the result stays null.
        if(_cursor.moveToFirst()) {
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
          final String _tmpTaskInputMetaExecKey;
          if (_cursor.isNull(_cursorIndexOfTaskInputMetaExecKey)) {
            _tmpTaskInputMetaExecKey = null;
          } else {
            _tmpTaskInputMetaExecKey = _cursor.getString(_cursorIndexOfTaskInputMetaExecKey);
          }
          final String _tmpTaskInputChoiceKey;
          if (_cursor.isNull(_cursorIndexOfTaskInputChoiceKey)) {
            _tmpTaskInputChoiceKey = null;
          } else {
            _tmpTaskInputChoiceKey = _cursor.getString(_cursorIndexOfTaskInputChoiceKey);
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
          // The constructor receives only the first eight columns in the order shown; the
          // remaining seven are filled by the setters that follow, so the object is complete only
          // once all of them have run.
          _result = new TaskInputChoiceMetaExec(_tmpKey,_tmpDisplayOrder,_tmpChoice,_tmpTaskInputMetaExecKey,_tmpTaskInputChoiceKey,_tmpColor,_tmpChildTaskInputKey,_tmpUpdatedBy);
          final String _tmp;
          if (_cursor.isNull(_cursorIndexOfCreatedDate)) {
            _tmp = null;
          } else {
            _tmp = _cursor.getString(_cursorIndexOfCreatedDate);
          }
          // A NULL createdDate column passes null into the converter; what it returns for null is
          // what the entity receives.
          _result.setCreatedDate(Converters.INSTANCE.toDateTime(_tmp));
          final String _tmp_1;
          if (_cursor.isNull(_cursorIndexOfUpdatedDate)) {
            _tmp_1 = null;
          } else {
            _tmp_1 = _cursor.getString(_cursorIndexOfUpdatedDate);
          }
          _result.setUpdatedDate(Converters.INSTANCE.toDateTime(_tmp_1));
          final String _tmpCreatedBy;
          if (_cursor.isNull(_cursorIndexOfCreatedBy)) {
            _tmpCreatedBy = null;
          } else {
            _tmpCreatedBy = _cursor.getString(_cursorIndexOfCreatedBy);
          }
          _result.setCreatedBy(_tmpCreatedBy);
          final String _tmpLocationId;
          if (_cursor.isNull(_cursorIndexOfLocationId)) {
            _tmpLocationId = null;
          } else {
            _tmpLocationId = _cursor.getString(_cursorIndexOfLocationId);
          }
          _result.setLocationId(_tmpLocationId);
          final boolean _tmpIsRemoved;
          final int _tmp_2;
          _tmp_2 = _cursor.getInt(_cursorIndexOfIsRemoved);
          // Any nonzero stored value reads as removed, matching the 1 or 0 written by the
          // adapters.
          _tmpIsRemoved = _tmp_2 != 0;
          _result.setRemoved(_tmpIsRemoved);
          final Integer _tmpMappedVersion;
          if (_cursor.isNull(_cursorIndexOfMappedVersion)) {
            _tmpMappedVersion = null;
          } else {
            // A NULL mappedVersion stays null rather than becoming 0, keeping a missing version
            // distinct from version 0.
            _tmpMappedVersion = _cursor.getInt(_cursorIndexOfMappedVersion);
          }
          _result.setMappedVersion(_tmpMappedVersion);
          final int _tmpSyncState;
          _tmpSyncState = _cursor.getInt(_cursorIndexOfSyncState);
          _result.setSyncState(_tmpSyncState);
        } else {
          _result = null;
        }
        // Marking this read-only transaction successful makes endTransaction commit instead of
        // rolling back; nothing was written either way.
        __db.setTransactionSuccessful();
        return _result;
      } finally {
        // Cursor and pooled query are closed and released before the outer finally ends the
        // transaction.
        _cursor.close();
        _statement.release();
      }
    } finally {
      __db.endTransaction();
    }
  }

  // Returns the not-removed rows of one task input meta exec at one location that carry the latest
  // updatedDate not after the given cutoff, newest createdDate first.
  @Override
  public List<TaskInputChoiceMetaExec> getLatestTaskInputChoiceMetaExec(
      final String taskInputMetaExecKey, final String locationId, final LocalDateTime date) {
    // The subquery groups the location's rows for the one key whose UpdatedDate is at or before
    // datetime(cutoff) and keeps their highest UpdatedDate; the outer query returns every row of
    // that key with exactly that UpdatedDate, isRemoved = 0 and the same location. Example: rows A
    // and B at 10:00 and C at 11:00 with a 10:30 cutoff give a maximum of 10:00, so A and B come
    // back; if both are removed the list is empty and no earlier date is tried.
    final String _sql = "select me.* from TaskInputChoiceMetaExec me\ninner join (\n    select taskInputMetaExecKey ID, Max(UpdatedDate) as maxdate\n    from TaskInputChoiceMetaExec \n    where LocationId = ? AND taskInputMetaExecKey =?  and UpdatedDate <= DateTime(?)\n    group by taskInputMetaExecKey) gme\non me.taskInputMetaExecKey = gme.ID\nand me.UpdatedDate = gme.maxdate AND me.isRemoved = 0 AND me.LocationId = ? ORDER BY me.createdDate DESC\n";
    // Four placeholders, bound in SQL order: locationId, then taskInputMetaExecKey, then the
    // cutoff date, then locationId again for the outer rows.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 4);
    // The first bound value is the location used inside the subquery's WHERE clause.
    int _argIndex = 1;
    if (locationId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, locationId);
    }
    _argIndex = 2;
    // The key narrows the subquery to a single group, so at most one maximum date is produced.
    if (taskInputMetaExecKey == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, taskInputMetaExecKey);
    }
    _argIndex = 3;
    final String _tmp;
    // The cutoff is converted to text and wrapped in SQLite's datetime(), which returns text; if
    // the converter yields null or SQLite cannot parse the text, datetime() is NULL, no
    // UpdatedDate passes the comparison, and the result is empty.
    _tmp = Converters.INSTANCE.fromDateTime(date);
    if (_tmp == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, _tmp);
    }
    _argIndex = 4;
    // The same location is bound a second time for the outer filter, so rows of other locations
    // that share the key and the maximum date are excluded.
    if (locationId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, locationId);
    }
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
      try {
        final int _cursorIndexOfKey = CursorUtil.getColumnIndexOrThrow(_cursor, "key");
        final int _cursorIndexOfDisplayOrder = CursorUtil.getColumnIndexOrThrow(_cursor, "displayOrder");
        final int _cursorIndexOfChoice = CursorUtil.getColumnIndexOrThrow(_cursor, "choice");
        final int _cursorIndexOfTaskInputMetaExecKey = CursorUtil.getColumnIndexOrThrow(_cursor, "taskInputMetaExecKey");
        final int _cursorIndexOfTaskInputChoiceKey = CursorUtil.getColumnIndexOrThrow(_cursor, "taskInputChoiceKey");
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
        // The list is presized to the cursor's row count; an empty cursor yields an empty list,
        // never null.
        final List<TaskInputChoiceMetaExec> _result = new ArrayList<TaskInputChoiceMetaExec>(_cursor.getCount());
        // moveToNext starts before the first row, so every row is visited once, in the ORDER BY
        // createdDate DESC order set by the query.
        while(_cursor.moveToNext()) {
          final TaskInputChoiceMetaExec _item;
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
          final String _tmpTaskInputMetaExecKey;
          if (_cursor.isNull(_cursorIndexOfTaskInputMetaExecKey)) {
            _tmpTaskInputMetaExecKey = null;
          } else {
            _tmpTaskInputMetaExecKey = _cursor.getString(_cursorIndexOfTaskInputMetaExecKey);
          }
          final String _tmpTaskInputChoiceKey;
          if (_cursor.isNull(_cursorIndexOfTaskInputChoiceKey)) {
            _tmpTaskInputChoiceKey = null;
          } else {
            _tmpTaskInputChoiceKey = _cursor.getString(_cursorIndexOfTaskInputChoiceKey);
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
          // Each row builds a fresh entity in the same two-step way as get: eight constructor
          // fields first, then setters for the rest.
          _item = new TaskInputChoiceMetaExec(_tmpKey,_tmpDisplayOrder,_tmpChoice,_tmpTaskInputMetaExecKey,_tmpTaskInputChoiceKey,_tmpColor,_tmpChildTaskInputKey,_tmpUpdatedBy);
          final String _tmp_1;
          if (_cursor.isNull(_cursorIndexOfCreatedDate)) {
            _tmp_1 = null;
          } else {
            _tmp_1 = _cursor.getString(_cursorIndexOfCreatedDate);
          }
          // Column text goes back through the same converter used when writing, so the date
          // round-trips through one format.
          _item.setCreatedDate(Converters.INSTANCE.toDateTime(_tmp_1));
          final String _tmp_2;
          if (_cursor.isNull(_cursorIndexOfUpdatedDate)) {
            _tmp_2 = null;
          } else {
            _tmp_2 = _cursor.getString(_cursorIndexOfUpdatedDate);
          }
          _item.setUpdatedDate(Converters.INSTANCE.toDateTime(_tmp_2));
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
          final int _tmp_3;
          _tmp_3 = _cursor.getInt(_cursorIndexOfIsRemoved);
          _tmpIsRemoved = _tmp_3 != 0;
          _item.setRemoved(_tmpIsRemoved);
          final Integer _tmpMappedVersion;
          if (_cursor.isNull(_cursorIndexOfMappedVersion)) {
            _tmpMappedVersion = null;
          } else {
            _tmpMappedVersion = _cursor.getInt(_cursorIndexOfMappedVersion);
          }
          _item.setMappedVersion(_tmpMappedVersion);
          final int _tmpSyncState;
          _tmpSyncState = _cursor.getInt(_cursorIndexOfSyncState);
          _item.setSyncState(_tmpSyncState);
          // Items are appended in cursor order, so the descending createdDate order of the SQL is
          // kept in the returned list.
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

  // Returns every row of one location that is currently in the given sync state, whether or not it
  // is marked removed.
  @Override
  public List<TaskInputChoiceMetaExec> getBy(final int syncState, final String locationId) {
    // No ORDER BY is given, so the order of the returned rows is whatever SQLite produces and
    // callers should not rely on it.
    final String _sql = "SELECT * FROM TaskInputChoiceMetaExec WHERE syncState=? AND locationId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    // The sync state is a primitive and is always bound as a number; only the location can be
    // bound as NULL, and then no row matches.
    _statement.bindLong(_argIndex, syncState);
    _argIndex = 2;
    if (locationId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, locationId);
    }
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
      try {
        final int _cursorIndexOfKey = CursorUtil.getColumnIndexOrThrow(_cursor, "key");
        final int _cursorIndexOfDisplayOrder = CursorUtil.getColumnIndexOrThrow(_cursor, "displayOrder");
        final int _cursorIndexOfChoice = CursorUtil.getColumnIndexOrThrow(_cursor, "choice");
        final int _cursorIndexOfTaskInputMetaExecKey = CursorUtil.getColumnIndexOrThrow(_cursor, "taskInputMetaExecKey");
        final int _cursorIndexOfTaskInputChoiceKey = CursorUtil.getColumnIndexOrThrow(_cursor, "taskInputChoiceKey");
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
        // Presized from the row count; when no row is in the requested state the method returns an
        // empty list.
        final List<TaskInputChoiceMetaExec> _result = new ArrayList<TaskInputChoiceMetaExec>(_cursor.getCount());
        while(_cursor.moveToNext()) {
          final TaskInputChoiceMetaExec _item;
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
          final String _tmpTaskInputMetaExecKey;
          if (_cursor.isNull(_cursorIndexOfTaskInputMetaExecKey)) {
            _tmpTaskInputMetaExecKey = null;
          } else {
            _tmpTaskInputMetaExecKey = _cursor.getString(_cursorIndexOfTaskInputMetaExecKey);
          }
          final String _tmpTaskInputChoiceKey;
          if (_cursor.isNull(_cursorIndexOfTaskInputChoiceKey)) {
            _tmpTaskInputChoiceKey = null;
          } else {
            _tmpTaskInputChoiceKey = _cursor.getString(_cursorIndexOfTaskInputChoiceKey);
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
          // Rows are rebuilt exactly as in the other list readers; a change to the entity's
          // constructor or setters has to be repeated in each of them.
          _item = new TaskInputChoiceMetaExec(_tmpKey,_tmpDisplayOrder,_tmpChoice,_tmpTaskInputMetaExecKey,_tmpTaskInputChoiceKey,_tmpColor,_tmpChildTaskInputKey,_tmpUpdatedBy);
          final String _tmp;
          if (_cursor.isNull(_cursorIndexOfCreatedDate)) {
            _tmp = null;
          } else {
            _tmp = _cursor.getString(_cursorIndexOfCreatedDate);
          }
          _item.setCreatedDate(Converters.INSTANCE.toDateTime(_tmp));
          final String _tmp_1;
          if (_cursor.isNull(_cursorIndexOfUpdatedDate)) {
            _tmp_1 = null;
          } else {
            _tmp_1 = _cursor.getString(_cursorIndexOfUpdatedDate);
          }
          _item.setUpdatedDate(Converters.INSTANCE.toDateTime(_tmp_1));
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
          _tmpIsRemoved = _tmp_2 != 0;
          _item.setRemoved(_tmpIsRemoved);
          final Integer _tmpMappedVersion;
          if (_cursor.isNull(_cursorIndexOfMappedVersion)) {
            _tmpMappedVersion = null;
          } else {
            _tmpMappedVersion = _cursor.getInt(_cursorIndexOfMappedVersion);
          }
          _item.setMappedVersion(_tmpMappedVersion);
          final int _tmpSyncState;
          _tmpSyncState = _cursor.getInt(_cursorIndexOfSyncState);
          // The stored sync state is read back into the entity, so every returned item carries the
          // state that was asked for.
          _item.setSyncState(_tmpSyncState);
          _result.add(_item);
        }
        // The transaction is marked successful only after all rows are read; an exception while
        // mapping leaves it unmarked and it ends with a rollback.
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

  // Returns every row stored for one location, including rows marked removed and rows in any sync
  // state.
  @Override
  public List<TaskInputChoiceMetaExec> getAll(final String locationId) {
    // Filtering is by location only; a null location binds NULL and returns an empty list.
    final String _sql = "SELECT * FROM TaskInputChoiceMetaExec WHERE locationId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (locationId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, locationId);
    }
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
      try {
        final int _cursorIndexOfKey = CursorUtil.getColumnIndexOrThrow(_cursor, "key");
        final int _cursorIndexOfDisplayOrder = CursorUtil.getColumnIndexOrThrow(_cursor, "displayOrder");
        final int _cursorIndexOfChoice = CursorUtil.getColumnIndexOrThrow(_cursor, "choice");
        final int _cursorIndexOfTaskInputMetaExecKey = CursorUtil.getColumnIndexOrThrow(_cursor, "taskInputMetaExecKey");
        final int _cursorIndexOfTaskInputChoiceKey = CursorUtil.getColumnIndexOrThrow(_cursor, "taskInputChoiceKey");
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
        // The list capacity follows the cursor's count, so large locations allocate the whole list
        // at once.
        final List<TaskInputChoiceMetaExec> _result = new ArrayList<TaskInputChoiceMetaExec>(_cursor.getCount());
        while(_cursor.moveToNext()) {
          final TaskInputChoiceMetaExec _item;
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
          final String _tmpTaskInputMetaExecKey;
          if (_cursor.isNull(_cursorIndexOfTaskInputMetaExecKey)) {
            _tmpTaskInputMetaExecKey = null;
          } else {
            _tmpTaskInputMetaExecKey = _cursor.getString(_cursorIndexOfTaskInputMetaExecKey);
          }
          final String _tmpTaskInputChoiceKey;
          if (_cursor.isNull(_cursorIndexOfTaskInputChoiceKey)) {
            _tmpTaskInputChoiceKey = null;
          } else {
            _tmpTaskInputChoiceKey = _cursor.getString(_cursorIndexOfTaskInputChoiceKey);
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
          _item = new TaskInputChoiceMetaExec(_tmpKey,_tmpDisplayOrder,_tmpChoice,_tmpTaskInputMetaExecKey,_tmpTaskInputChoiceKey,_tmpColor,_tmpChildTaskInputKey,_tmpUpdatedBy);
          final String _tmp;
          if (_cursor.isNull(_cursorIndexOfCreatedDate)) {
            _tmp = null;
          } else {
            _tmp = _cursor.getString(_cursorIndexOfCreatedDate);
          }
          _item.setCreatedDate(Converters.INSTANCE.toDateTime(_tmp));
          final String _tmp_1;
          if (_cursor.isNull(_cursorIndexOfUpdatedDate)) {
            _tmp_1 = null;
          } else {
            _tmp_1 = _cursor.getString(_cursorIndexOfUpdatedDate);
          }
          _item.setUpdatedDate(Converters.INSTANCE.toDateTime(_tmp_1));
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
          _tmpIsRemoved = _tmp_2 != 0;
          _item.setRemoved(_tmpIsRemoved);
          final Integer _tmpMappedVersion;
          if (_cursor.isNull(_cursorIndexOfMappedVersion)) {
            _tmpMappedVersion = null;
          } else {
            _tmpMappedVersion = _cursor.getInt(_cursorIndexOfMappedVersion);
          }
          _item.setMappedVersion(_tmpMappedVersion);
          final int _tmpSyncState;
          _tmpSyncState = _cursor.getInt(_cursorIndexOfSyncState);
          _item.setSyncState(_tmpSyncState);
          // Each mapped row is appended to the result before the cursor moves on; no row is
          // skipped or merged.
          _result.add(_item);
        }
        __db.setTransactionSuccessful();
        // The list is returned from inside the try, so the cursor and query are released and the
        // transaction ends before the caller receives it.
        return _result;
      } finally {
        _cursor.close();
        _statement.release();
      }
    } finally {
      __db.endTransaction();
    }
  }

  // Returns an empty immutable list, so this DAO asks the database for no converter instances;
  // date conversion here goes straight through the Converters.INSTANCE singleton instead.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
