/*
 * Stores TaskMetaExec rows in an SQLite table through Room and reads them back, mapping the 27
 * columns that the insert lists to and from statement parameters and cursor values. The
 * constructor builds the write paths once: two insert adapters that differ only in how they handle
 * conflicts, a delete adapter and an update adapter that both find the row by its key, and a
 * shared statement that moves the rows of one location from one sync state to another. Reads
 * either filter by location, and optionally by sync state, or pick for each taskKey the version
 * with the greatest UpdatedDate that is not later than a given moment. Time and date-time fields
 * pass through Converters, and booleans are stored as 0/1 integers, while NULL stays null on the
 * nullable fields. Each instance method first asserts that it is not inside a suspending
 * transaction, and most wrap their work in a transaction that commits only if no exception
 * escapes.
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
import com.bridabex.checklist.persistence.database.entity.TaskMetaExec;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.threeten.bp.LocalDateTime;
import org.threeten.bp.LocalTime;

/**
 * Every member works on the one RoomDatabase passed to the constructor; the adapters and the
 * shared statement are bound to it, so an instance serves exactly that database.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class TaskMetaExecDao_Impl extends TaskMetaExecDao {
  // Source of every statement here and owner of the transactions begun below. Each
  // beginTransaction is paired with an endTransaction in a finally block, so a failing call never
  // leaves a transaction open.
  private final RoomDatabase __db;

  // Upsert adapter used by the single-entity insert and by insertAll: a row that collides with an
  // existing one on a unique constraint replaces it instead of failing.
  private final EntityInsertionAdapter<TaskMetaExec> __insertionAdapterOfTaskMetaExec;

  // Strict insert adapter, used only by the varargs insert. A conflicting row makes its statement
  // throw, so the enclosing transaction rolls back and none of the passed entities are kept.
  private final EntityInsertionAdapter<TaskMetaExec> __insertionAdapterOfTaskMetaExec_1;

  // Deletes by key alone; every other field of the entity passed in is ignored.
  private final EntityDeletionOrUpdateAdapter<TaskMetaExec> __deletionAdapterOfTaskMetaExec;

  // Rewrites all 27 columns of the row whose key equals the entity's key. A partly filled entity
  // therefore overwrites the stored values with its own, NULLs included.
  private final EntityDeletionOrUpdateAdapter<TaskMetaExec> __updateAdapterOfTaskMetaExec;

  // Moves rows of one location between sync states, for update(int, int, String). It is acquired
  // and released on each call so that its compiled form is reused.
  private final SharedSQLiteStatement __preparedStmtOfUpdate;

  // Builds the four entity adapters and the shared statement once per DAO. Each one supplies its
  // SQL through createQuery, and the entity adapters also supply a bind step that fills the
  // placeholders from a TaskMetaExec.
  public TaskMetaExecDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // Insert adapter with REPLACE conflict handling. Its createQuery and bind must agree on column
    // order, because placeholder n takes the nth listed column.
    this.__insertionAdapterOfTaskMetaExec = new EntityInsertionAdapter<TaskMetaExec>(__db) {
      @Override
      public String createQuery() {
        // The column list fixes the bind indices: key is 1, startTime 9, isEnabled 12, score 14,
        // isRemoved 25 and syncState 27. Adding a column means extending this list, the
        // placeholder count and every bind method in this class together.
        return "INSERT OR REPLACE INTO `TaskMetaExec` (`key`,`name`,`checklistMetaExecKey`,`assignee`,`category`,`taskLocation`,`timeLimit`,`timeLimitType`,`startTime`,`endTime`,`complexity`,`isEnabled`,`severity`,`score`,`areStepsCheckable`,`htmlDescription`,`displayOrder`,`taskKey`,`isRequired`,`metaDate`,`createdDate`,`updatedDate`,`createdBy`,`locationId`,`isRemoved`,`mappedVersion`,`syncState`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      // Fills placeholders 1 to 27 from the entity. Null reference fields become SQL NULL, strings
      // are bound as text, and booleans and integers are bound as longs.
      @Override
      public void bind(SupportSQLiteStatement stmt, TaskMetaExec value) {
        // This null-or-string pattern repeats for each text column. A null field is stored as SQL
        // NULL rather than as an empty string, and the readers below turn that NULL back into
        // null.
        if (value.getKey() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getKey());
        }
        if (value.getName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getName());
        }
        if (value.getChecklistMetaExecKey() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getChecklistMetaExecKey());
        }
        if (value.getAssignee() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getAssignee());
        }
        if (value.getCategory() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getCategory());
        }
        if (value.getTaskLocation() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getTaskLocation());
        }
        if (value.getTimeLimit() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getTimeLimit());
        }
        if (value.getTimeLimitType() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getTimeLimitType());
        }
        // LocalTime values are turned into text by Converters before binding. Whenever
        // fromLocalTime returns null the column gets NULL, and toLocalTime reverses the conversion
        // on read.
        final String _tmp;
        _tmp = Converters.INSTANCE.fromLocalTime(value.getStartTime());
        if (_tmp == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, _tmp);
        }
        final String _tmp_1;
        _tmp_1 = Converters.INSTANCE.fromLocalTime(value.getEndTime());
        if (_tmp_1 == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, _tmp_1);
        }
        if (value.getComplexity() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getComplexity());
        }
        // The nullable Boolean keeps three values: null becomes NULL, true becomes 1 and false
        // becomes 0. The read side maps NULL back to null and any non-zero integer to true, so a
        // stored 2 would come back as true.
        final Integer _tmp_2;
        if (value.isEnabled() == null) {
          _tmp_2 = null;
        } else {
          _tmp_2 = value.isEnabled() ? 1 : 0;
        }
        if (_tmp_2 == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindLong(12, _tmp_2);
        }
        if (value.getSeverity() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getSeverity());
        }
        // score is a primitive, so it is always bound and never NULL; the same holds for
        // displayOrder and syncState.
        stmt.bindLong(14, value.getScore());
        final Integer _tmp_3;
        if (value.getAreStepsCheckable() == null) {
          _tmp_3 = null;
        } else {
          _tmp_3 = value.getAreStepsCheckable() ? 1 : 0;
        }
        if (_tmp_3 == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindLong(15, _tmp_3);
        }
        if (value.getHtmlDescription() == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, value.getHtmlDescription());
        }
        // displayOrder is bound unchanged, and no query in this class sorts by it; they sort by
        // createdDate or updatedDate instead.
        stmt.bindLong(17, value.getDisplayOrder());
        if (value.getTaskKey() == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindString(18, value.getTaskKey());
        }
        final Integer _tmp_4;
        if (value.isRequired() == null) {
          _tmp_4 = null;
        } else {
          _tmp_4 = value.isRequired() ? 1 : 0;
        }
        if (_tmp_4 == null) {
          stmt.bindNull(19);
        } else {
          stmt.bindLong(19, _tmp_4);
        }
        // The three date-time fields go through fromDateTime. The latest-version queries compare
        // UpdatedDate as stored text and take its Max, so the text form produced here decides how
        // the versions of a task are ordered.
        final String _tmp_5;
        _tmp_5 = Converters.INSTANCE.fromDateTime(value.getMetaDate());
        if (_tmp_5 == null) {
          stmt.bindNull(20);
        } else {
          stmt.bindString(20, _tmp_5);
        }
        final String _tmp_6;
        _tmp_6 = Converters.INSTANCE.fromDateTime(value.getCreatedDate());
        if (_tmp_6 == null) {
          stmt.bindNull(21);
        } else {
          stmt.bindString(21, _tmp_6);
        }
        final String _tmp_7;
        _tmp_7 = Converters.INSTANCE.fromDateTime(value.getUpdatedDate());
        if (_tmp_7 == null) {
          stmt.bindNull(22);
        } else {
          stmt.bindString(22, _tmp_7);
        }
        if (value.getCreatedBy() == null) {
          stmt.bindNull(23);
        } else {
          stmt.bindString(23, value.getCreatedBy());
        }
        if (value.getLocationId() == null) {
          stmt.bindNull(24);
        } else {
          stmt.bindString(24, value.getLocationId());
        }
        // isRemoved is a primitive boolean, so the column always holds 0 or 1, which the
        // latest-version queries test with isRemoved = 0.
        final int _tmp_8;
        _tmp_8 = value.isRemoved() ? 1 : 0;
        stmt.bindLong(25, _tmp_8);
        // mappedVersion is a nullable Integer, widened to long when it is present; on read it is
        // narrowed back with getInt.
        if (value.getMappedVersion() == null) {
          stmt.bindNull(26);
        } else {
          stmt.bindLong(26, value.getMappedVersion());
        }
        // syncState is always bound; update(int, int, String) and getBy select rows by this value.
        stmt.bindLong(27, value.getSyncState());
      }
    };
    // Second insert adapter, the same as the first except for OR ABORT. Its bind body repeats the
    // REPLACE adapter's body, so a column change has to be made here, there and in the update
    // adapter.
    this.__insertionAdapterOfTaskMetaExec_1 = new EntityInsertionAdapter<TaskMetaExec>(__db) {
      @Override
      public String createQuery() {
        // OR ABORT: a constraint violation stops this statement with an exception instead of
        // replacing the existing row.
        return "INSERT OR ABORT INTO `TaskMetaExec` (`key`,`name`,`checklistMetaExecKey`,`assignee`,`category`,`taskLocation`,`timeLimit`,`timeLimitType`,`startTime`,`endTime`,`complexity`,`isEnabled`,`severity`,`score`,`areStepsCheckable`,`htmlDescription`,`displayOrder`,`taskKey`,`isRequired`,`metaDate`,`createdDate`,`updatedDate`,`createdBy`,`locationId`,`isRemoved`,`mappedVersion`,`syncState`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      // Same 27-placeholder binding as the REPLACE adapter, index for index, so both inserts store
      // identical column values for the same entity.
      @Override
      public void bind(SupportSQLiteStatement stmt, TaskMetaExec value) {
        if (value.getKey() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getKey());
        }
        if (value.getName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getName());
        }
        if (value.getChecklistMetaExecKey() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getChecklistMetaExecKey());
        }
        if (value.getAssignee() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getAssignee());
        }
        if (value.getCategory() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getCategory());
        }
        if (value.getTaskLocation() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getTaskLocation());
        }
        if (value.getTimeLimit() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getTimeLimit());
        }
        if (value.getTimeLimitType() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getTimeLimitType());
        }
        // startTime and endTime again pass through fromLocalTime, which yields the same stored
        // text that a REPLACE insert of the same entity would write.
        final String _tmp;
        _tmp = Converters.INSTANCE.fromLocalTime(value.getStartTime());
        if (_tmp == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, _tmp);
        }
        final String _tmp_1;
        _tmp_1 = Converters.INSTANCE.fromLocalTime(value.getEndTime());
        if (_tmp_1 == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, _tmp_1);
        }
        if (value.getComplexity() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getComplexity());
        }
        // isEnabled is three-valued here as well; a null flag is stored as NULL, and a row holding
        // NULL never passes the isEnabled = 1 filter of the latest-version queries.
        final Integer _tmp_2;
        if (value.isEnabled() == null) {
          _tmp_2 = null;
        } else {
          _tmp_2 = value.isEnabled() ? 1 : 0;
        }
        if (_tmp_2 == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindLong(12, _tmp_2);
        }
        if (value.getSeverity() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getSeverity());
        }
        stmt.bindLong(14, value.getScore());
        final Integer _tmp_3;
        if (value.getAreStepsCheckable() == null) {
          _tmp_3 = null;
        } else {
          _tmp_3 = value.getAreStepsCheckable() ? 1 : 0;
        }
        if (_tmp_3 == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindLong(15, _tmp_3);
        }
        if (value.getHtmlDescription() == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, value.getHtmlDescription());
        }
        stmt.bindLong(17, value.getDisplayOrder());
        if (value.getTaskKey() == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindString(18, value.getTaskKey());
        }
        final Integer _tmp_4;
        if (value.isRequired() == null) {
          _tmp_4 = null;
        } else {
          _tmp_4 = value.isRequired() ? 1 : 0;
        }
        if (_tmp_4 == null) {
          stmt.bindNull(19);
        } else {
          stmt.bindLong(19, _tmp_4);
        }
        // metaDate, createdDate and updatedDate are converted the same way as in the REPLACE
        // adapter, so versions inserted through either path compare alike by UpdatedDate.
        final String _tmp_5;
        _tmp_5 = Converters.INSTANCE.fromDateTime(value.getMetaDate());
        if (_tmp_5 == null) {
          stmt.bindNull(20);
        } else {
          stmt.bindString(20, _tmp_5);
        }
        final String _tmp_6;
        _tmp_6 = Converters.INSTANCE.fromDateTime(value.getCreatedDate());
        if (_tmp_6 == null) {
          stmt.bindNull(21);
        } else {
          stmt.bindString(21, _tmp_6);
        }
        final String _tmp_7;
        _tmp_7 = Converters.INSTANCE.fromDateTime(value.getUpdatedDate());
        if (_tmp_7 == null) {
          stmt.bindNull(22);
        } else {
          stmt.bindString(22, _tmp_7);
        }
        if (value.getCreatedBy() == null) {
          stmt.bindNull(23);
        } else {
          stmt.bindString(23, value.getCreatedBy());
        }
        if (value.getLocationId() == null) {
          stmt.bindNull(24);
        } else {
          stmt.bindString(24, value.getLocationId());
        }
        final int _tmp_8;
        _tmp_8 = value.isRemoved() ? 1 : 0;
        stmt.bindLong(25, _tmp_8);
        if (value.getMappedVersion() == null) {
          stmt.bindNull(26);
        } else {
          stmt.bindLong(26, value.getMappedVersion());
        }
        // Last placeholder; the count of binds here must match the 27 question marks in this
        // adapter's SQL.
        stmt.bindLong(27, value.getSyncState());
      }
    };
    // Deletion adapter: handle runs the statement once for each entity and returns how many rows
    // were removed.
    this.__deletionAdapterOfTaskMetaExec = new EntityDeletionOrUpdateAdapter<TaskMetaExec>(__db) {
      @Override
      public String createQuery() {
        // Only the key identifies the row, so an entity whose other fields differ from the stored
        // ones still deletes it. An unknown key deletes nothing and raises no error.
        return "DELETE FROM `TaskMetaExec` WHERE `key` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, TaskMetaExec value) {
        // A null key binds NULL, and key = NULL is never true in SQL, so such an entity deletes no
        // row.
        if (value.getKey() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getKey());
        }
      }
    };
    // Update adapter; like the delete it finds the row by key, but it writes every column.
    this.__updateAdapterOfTaskMetaExec = new EntityDeletionOrUpdateAdapter<TaskMetaExec>(__db) {
      @Override
      public String createQuery() {
        // 28 placeholders: the first 27 set the columns in insert order, and the 28th is the key
        // in the WHERE clause. Because key is set to the same value it is matched by, an update
        // never changes a row's key. OR ABORT makes a constraint violation throw.
        return "UPDATE OR ABORT `TaskMetaExec` SET `key` = ?,`name` = ?,`checklistMetaExecKey` = ?,`assignee` = ?,`category` = ?,`taskLocation` = ?,`timeLimit` = ?,`timeLimitType` = ?,`startTime` = ?,`endTime` = ?,`complexity` = ?,`isEnabled` = ?,`severity` = ?,`score` = ?,`areStepsCheckable` = ?,`htmlDescription` = ?,`displayOrder` = ?,`taskKey` = ?,`isRequired` = ?,`metaDate` = ?,`createdDate` = ?,`updatedDate` = ?,`createdBy` = ?,`locationId` = ?,`isRemoved` = ?,`mappedVersion` = ?,`syncState` = ? WHERE `key` = ?";
      }

      // Binds the SET values exactly as the insert adapters bind their values, then binds the key
      // once more for the WHERE clause.
      @Override
      public void bind(SupportSQLiteStatement stmt, TaskMetaExec value) {
        if (value.getKey() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getKey());
        }
        if (value.getName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getName());
        }
        if (value.getChecklistMetaExecKey() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getChecklistMetaExecKey());
        }
        if (value.getAssignee() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getAssignee());
        }
        if (value.getCategory() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getCategory());
        }
        if (value.getTaskLocation() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getTaskLocation());
        }
        if (value.getTimeLimit() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getTimeLimit());
        }
        if (value.getTimeLimitType() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getTimeLimitType());
        }
        // startTime is converted as in the inserts, so an update followed by a read returns the
        // same LocalTime that an insert would.
        final String _tmp;
        _tmp = Converters.INSTANCE.fromLocalTime(value.getStartTime());
        if (_tmp == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, _tmp);
        }
        final String _tmp_1;
        _tmp_1 = Converters.INSTANCE.fromLocalTime(value.getEndTime());
        if (_tmp_1 == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, _tmp_1);
        }
        if (value.getComplexity() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getComplexity());
        }
        final Integer _tmp_2;
        if (value.isEnabled() == null) {
          _tmp_2 = null;
        } else {
          _tmp_2 = value.isEnabled() ? 1 : 0;
        }
        if (_tmp_2 == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindLong(12, _tmp_2);
        }
        if (value.getSeverity() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getSeverity());
        }
        stmt.bindLong(14, value.getScore());
        final Integer _tmp_3;
        if (value.getAreStepsCheckable() == null) {
          _tmp_3 = null;
        } else {
          _tmp_3 = value.getAreStepsCheckable() ? 1 : 0;
        }
        if (_tmp_3 == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindLong(15, _tmp_3);
        }
        if (value.getHtmlDescription() == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, value.getHtmlDescription());
        }
        stmt.bindLong(17, value.getDisplayOrder());
        if (value.getTaskKey() == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindString(18, value.getTaskKey());
        }
        final Integer _tmp_4;
        if (value.isRequired() == null) {
          _tmp_4 = null;
        } else {
          _tmp_4 = value.isRequired() ? 1 : 0;
        }
        if (_tmp_4 == null) {
          stmt.bindNull(19);
        } else {
          stmt.bindLong(19, _tmp_4);
        }
        final String _tmp_5;
        _tmp_5 = Converters.INSTANCE.fromDateTime(value.getMetaDate());
        if (_tmp_5 == null) {
          stmt.bindNull(20);
        } else {
          stmt.bindString(20, _tmp_5);
        }
        final String _tmp_6;
        _tmp_6 = Converters.INSTANCE.fromDateTime(value.getCreatedDate());
        if (_tmp_6 == null) {
          stmt.bindNull(21);
        } else {
          stmt.bindString(21, _tmp_6);
        }
        final String _tmp_7;
        _tmp_7 = Converters.INSTANCE.fromDateTime(value.getUpdatedDate());
        if (_tmp_7 == null) {
          stmt.bindNull(22);
        } else {
          stmt.bindString(22, _tmp_7);
        }
        if (value.getCreatedBy() == null) {
          stmt.bindNull(23);
        } else {
          stmt.bindString(23, value.getCreatedBy());
        }
        if (value.getLocationId() == null) {
          stmt.bindNull(24);
        } else {
          stmt.bindString(24, value.getLocationId());
        }
        // isRemoved is rewritten on every update, so setting the flag on the entity and calling
        // update is enough to hide that version from the latest-version queries.
        final int _tmp_8;
        _tmp_8 = value.isRemoved() ? 1 : 0;
        stmt.bindLong(25, _tmp_8);
        if (value.getMappedVersion() == null) {
          stmt.bindNull(26);
        } else {
          stmt.bindLong(26, value.getMappedVersion());
        }
        stmt.bindLong(27, value.getSyncState());
        // The key is bound again at 28 to select the row. A null key matches nothing, so the
        // update affects zero rows without any error.
        if (value.getKey() == null) {
          stmt.bindNull(28);
        } else {
          stmt.bindString(28, value.getKey());
        }
      }
    };
    // Shared statement without an entity; update(int, int, String) binds its three placeholders
    // directly.
    this.__preparedStmtOfUpdate = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Placeholder 1 is the new state and placeholder 2 is the state a row must hold now.
        // SQLite column names are case-insensitive, so syncstate here is the syncState column.
        // Example: with states 0 and 1 for location L, rows of L in state 0 become 1, and rows in
        // other states or locations are untouched.
        return "UPDATE TaskMetaExec set syncstate=? WHERE syncstate=? AND locationId = ?";
      }
    };
  }

  // Inserts each entity in order with ABORT semantics inside one transaction. Either all of them
  // are stored, or the first conflict throws, none are kept and the exception reaches the caller.
  @Override
  public void insert(final TaskMetaExec... obj) {
    // Throws if the calling thread is inside a suspending (coroutine) transaction, so this
    // blocking call is never mixed into one.
    __db.assertNotSuspendingTransaction();
    // Begin, mark as successful, end in finally: endTransaction commits only when
    // setTransactionSuccessful has run, so an exception from the adapter leaves the database
    // unchanged.
    __db.beginTransaction();
    try {
      __insertionAdapterOfTaskMetaExec_1.insert(obj);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Deletes the row that has the entity's key, in its own transaction. The row count that handle
  // returns is dropped, so callers cannot tell whether anything was deleted.
  @Override
  public void delete(final TaskMetaExec obj) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __deletionAdapterOfTaskMetaExec.handle(obj);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Updates each listed entity by key in one transaction. An empty list commits without touching
  // the table, and one failing row rolls back the updates already applied for the earlier ones.
  @Override
  public void updateAll(final List<? extends TaskMetaExec> list) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __updateAdapterOfTaskMetaExec.handleMultiple(list);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Upserts one entity with the REPLACE adapter, unlike the varargs insert, which fails on
  // conflict; choosing between the two methods chooses the conflict behaviour.
  @Override
  public void insert(final TaskMetaExec obj) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfTaskMetaExec.insert(obj);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Upserts the whole list in one transaction with REPLACE semantics. If two entries in the list
  // collide on a unique constraint, the later one replaces the earlier one.
  @Override
  public void insertAll(final List<? extends TaskMetaExec> list) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfTaskMetaExec.insert(list);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Writes all columns of the stored row that has the entity's key. A key with no matching row
  // updates nothing and throws nothing.
  @Override
  public void update(final TaskMetaExec obj) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __updateAdapterOfTaskMetaExec.handle(obj);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Moves every row of locationId from fromSyncstate to toSyncState in a single statement. The
  // parameters are declared as from, then to, but the SQL needs the new state first, so the
  // binding below crosses them.
  @Override
  public void update(final int fromSyncstate, final int toSyncState, final String locationId) {
    __db.assertNotSuspendingTransaction();
    // Takes the shared compiled statement; the finally below must release it so that the next
    // caller can reuse it.
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdate.acquire();
    int _argIndex = 1;
    // Index 1 is the SET value, so it gets toSyncState, and index 2, the WHERE match, gets
    // fromSyncstate. Swapping them would move the rows in the opposite direction.
    _stmt.bindLong(_argIndex, toSyncState);
    _argIndex = 2;
    _stmt.bindLong(_argIndex, fromSyncstate);
    _argIndex = 3;
    // A null location binds NULL, which no row's locationId equals, so the call then changes
    // nothing.
    if (locationId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, locationId);
    }
    // Binding happens before the transaction starts; only the execute step needs to run inside it.
    __db.beginTransaction();
    try {
      // The number of rows changed is discarded, so callers cannot tell whether any row matched.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // Released after endTransaction and inside finally, so the statement is returned even when
      // the update throws.
      __preparedStmtOfUpdate.release(_stmt);
    }
  }

  // Lists every row of one location in a given sync state, in whatever order SQLite returns them.
  // A filter that matches nothing, or a null locationId, gives an empty list, never null.
  @Override
  public List<TaskMetaExec> getBy(final int syncState, final String locationId) {
    final String _sql = "SELECT * FROM TaskMetaExec WHERE syncState=? AND locationId = ?";
    // Pooled query object with room for two arguments. It is released in the inner finally and
    // must not be touched after that.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, syncState);
    _argIndex = 2;
    if (locationId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, locationId);
    }
    __db.assertNotSuspendingTransaction();
    // Reads inside a transaction so the cursor sees one consistent state. The transaction is
    // marked successful just before returning and ended in the outer finally.
    __db.beginTransaction();
    try {
      // Cursor over the result; no cancellation signal is passed, so the read runs to completion.
      final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
      try {
        // Column positions are looked up by name once before the loop, so SELECT * may return the
        // columns in any order. A missing column throws here rather than on each row.
        final int _cursorIndexOfKey = CursorUtil.getColumnIndexOrThrow(_cursor, "key");
        final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
        final int _cursorIndexOfChecklistMetaExecKey = CursorUtil.getColumnIndexOrThrow(_cursor, "checklistMetaExecKey");
        final int _cursorIndexOfAssignee = CursorUtil.getColumnIndexOrThrow(_cursor, "assignee");
        final int _cursorIndexOfCategory = CursorUtil.getColumnIndexOrThrow(_cursor, "category");
        final int _cursorIndexOfTaskLocation = CursorUtil.getColumnIndexOrThrow(_cursor, "taskLocation");
        final int _cursorIndexOfTimeLimit = CursorUtil.getColumnIndexOrThrow(_cursor, "timeLimit");
        final int _cursorIndexOfTimeLimitType = CursorUtil.getColumnIndexOrThrow(_cursor, "timeLimitType");
        final int _cursorIndexOfStartTime = CursorUtil.getColumnIndexOrThrow(_cursor, "startTime");
        final int _cursorIndexOfEndTime = CursorUtil.getColumnIndexOrThrow(_cursor, "endTime");
        final int _cursorIndexOfComplexity = CursorUtil.getColumnIndexOrThrow(_cursor, "complexity");
        final int _cursorIndexOfIsEnabled = CursorUtil.getColumnIndexOrThrow(_cursor, "isEnabled");
        final int _cursorIndexOfSeverity = CursorUtil.getColumnIndexOrThrow(_cursor, "severity");
        final int _cursorIndexOfScore = CursorUtil.getColumnIndexOrThrow(_cursor, "score");
        final int _cursorIndexOfAreStepsCheckable = CursorUtil.getColumnIndexOrThrow(_cursor, "areStepsCheckable");
        final int _cursorIndexOfHtmlDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "htmlDescription");
        final int _cursorIndexOfDisplayOrder = CursorUtil.getColumnIndexOrThrow(_cursor, "displayOrder");
        final int _cursorIndexOfTaskKey = CursorUtil.getColumnIndexOrThrow(_cursor, "taskKey");
        final int _cursorIndexOfIsRequired = CursorUtil.getColumnIndexOrThrow(_cursor, "isRequired");
        final int _cursorIndexOfMetaDate = CursorUtil.getColumnIndexOrThrow(_cursor, "metaDate");
        final int _cursorIndexOfCreatedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "createdDate");
        final int _cursorIndexOfUpdatedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "updatedDate");
        final int _cursorIndexOfCreatedBy = CursorUtil.getColumnIndexOrThrow(_cursor, "createdBy");
        final int _cursorIndexOfLocationId = CursorUtil.getColumnIndexOrThrow(_cursor, "locationId");
        final int _cursorIndexOfIsRemoved = CursorUtil.getColumnIndexOrThrow(_cursor, "isRemoved");
        final int _cursorIndexOfMappedVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "mappedVersion");
        final int _cursorIndexOfSyncState = CursorUtil.getColumnIndexOrThrow(_cursor, "syncState");
        // Sized to the row count so that the list does not grow while it is filled.
        final List<TaskMetaExec> _result = new ArrayList<TaskMetaExec>(_cursor.getCount());
        // One entity per row. Each nullable column is checked with isNull before it is read, so
        // NULL becomes null instead of 0 or an empty string.
        while (_cursor.moveToNext()) {
          final TaskMetaExec _item;
          final String _tmpKey;
          if (_cursor.isNull(_cursorIndexOfKey)) {
            _tmpKey = null;
          } else {
            _tmpKey = _cursor.getString(_cursorIndexOfKey);
          }
          final String _tmpName;
          if (_cursor.isNull(_cursorIndexOfName)) {
            _tmpName = null;
          } else {
            _tmpName = _cursor.getString(_cursorIndexOfName);
          }
          final String _tmpChecklistMetaExecKey;
          if (_cursor.isNull(_cursorIndexOfChecklistMetaExecKey)) {
            _tmpChecklistMetaExecKey = null;
          } else {
            _tmpChecklistMetaExecKey = _cursor.getString(_cursorIndexOfChecklistMetaExecKey);
          }
          final String _tmpAssignee;
          if (_cursor.isNull(_cursorIndexOfAssignee)) {
            _tmpAssignee = null;
          } else {
            _tmpAssignee = _cursor.getString(_cursorIndexOfAssignee);
          }
          final String _tmpCategory;
          if (_cursor.isNull(_cursorIndexOfCategory)) {
            _tmpCategory = null;
          } else {
            _tmpCategory = _cursor.getString(_cursorIndexOfCategory);
          }
          final String _tmpTaskLocation;
          if (_cursor.isNull(_cursorIndexOfTaskLocation)) {
            _tmpTaskLocation = null;
          } else {
            _tmpTaskLocation = _cursor.getString(_cursorIndexOfTaskLocation);
          }
          final String _tmpTimeLimit;
          if (_cursor.isNull(_cursorIndexOfTimeLimit)) {
            _tmpTimeLimit = null;
          } else {
            _tmpTimeLimit = _cursor.getString(_cursorIndexOfTimeLimit);
          }
          final String _tmpTimeLimitType;
          if (_cursor.isNull(_cursorIndexOfTimeLimitType)) {
            _tmpTimeLimitType = null;
          } else {
            _tmpTimeLimitType = _cursor.getString(_cursorIndexOfTimeLimitType);
          }
          // Time columns are read as text first and then handed to toLocalTime; a NULL column
          // passes null into the converter.
          final String _tmp;
          if (_cursor.isNull(_cursorIndexOfStartTime)) {
            _tmp = null;
          } else {
            _tmp = _cursor.getString(_cursorIndexOfStartTime);
          }
          final LocalTime _tmpStartTime;
          _tmpStartTime = Converters.INSTANCE.toLocalTime(_tmp);
          final String _tmp_1;
          if (_cursor.isNull(_cursorIndexOfEndTime)) {
            _tmp_1 = null;
          } else {
            _tmp_1 = _cursor.getString(_cursorIndexOfEndTime);
          }
          final LocalTime _tmpEndTime;
          _tmpEndTime = Converters.INSTANCE.toLocalTime(_tmp_1);
          final String _tmpComplexity;
          if (_cursor.isNull(_cursorIndexOfComplexity)) {
            _tmpComplexity = null;
          } else {
            _tmpComplexity = _cursor.getString(_cursorIndexOfComplexity);
          }
          // Three-valued boolean: NULL stays null, 0 is false, and any other integer is true.
          final Integer _tmp_2;
          if (_cursor.isNull(_cursorIndexOfIsEnabled)) {
            _tmp_2 = null;
          } else {
            _tmp_2 = _cursor.getInt(_cursorIndexOfIsEnabled);
          }
          final Boolean _tmpIsEnabled;
          if (_tmp_2 == null) {
            _tmpIsEnabled = null;
          } else {
            _tmpIsEnabled = _tmp_2 != 0;
          }
          final String _tmpSeverity;
          if (_cursor.isNull(_cursorIndexOfSeverity)) {
            _tmpSeverity = null;
          } else {
            _tmpSeverity = _cursor.getString(_cursorIndexOfSeverity);
          }
          // score, displayOrder and syncState are read with getInt and no null check, because the
          // entity holds them as primitives.
          final int _tmpScore;
          _tmpScore = _cursor.getInt(_cursorIndexOfScore);
          final Integer _tmp_3;
          if (_cursor.isNull(_cursorIndexOfAreStepsCheckable)) {
            _tmp_3 = null;
          } else {
            _tmp_3 = _cursor.getInt(_cursorIndexOfAreStepsCheckable);
          }
          final Boolean _tmpAreStepsCheckable;
          if (_tmp_3 == null) {
            _tmpAreStepsCheckable = null;
          } else {
            _tmpAreStepsCheckable = _tmp_3 != 0;
          }
          final String _tmpHtmlDescription;
          if (_cursor.isNull(_cursorIndexOfHtmlDescription)) {
            _tmpHtmlDescription = null;
          } else {
            _tmpHtmlDescription = _cursor.getString(_cursorIndexOfHtmlDescription);
          }
          final int _tmpDisplayOrder;
          _tmpDisplayOrder = _cursor.getInt(_cursorIndexOfDisplayOrder);
          final String _tmpTaskKey;
          if (_cursor.isNull(_cursorIndexOfTaskKey)) {
            _tmpTaskKey = null;
          } else {
            _tmpTaskKey = _cursor.getString(_cursorIndexOfTaskKey);
          }
          final Integer _tmp_4;
          if (_cursor.isNull(_cursorIndexOfIsRequired)) {
            _tmp_4 = null;
          } else {
            _tmp_4 = _cursor.getInt(_cursorIndexOfIsRequired);
          }
          final Boolean _tmpIsRequired;
          if (_tmp_4 == null) {
            _tmpIsRequired = null;
          } else {
            _tmpIsRequired = _tmp_4 != 0;
          }
          final String _tmp_5;
          if (_cursor.isNull(_cursorIndexOfMetaDate)) {
            _tmp_5 = null;
          } else {
            _tmp_5 = _cursor.getString(_cursorIndexOfMetaDate);
          }
          final LocalDateTime _tmpMetaDate;
          _tmpMetaDate = Converters.INSTANCE.toDateTime(_tmp_5);
          // The constructor takes the first 20 columns, from key to metaDate, and the remaining
          // seven are applied with setters afterwards. A change to the constructor signature must
          // keep this argument order.
          _item = new TaskMetaExec(_tmpKey,_tmpName,_tmpChecklistMetaExecKey,_tmpAssignee,_tmpCategory,_tmpTaskLocation,_tmpTimeLimit,_tmpTimeLimitType,_tmpStartTime,_tmpEndTime,_tmpComplexity,_tmpIsEnabled,_tmpSeverity,_tmpScore,_tmpAreStepsCheckable,_tmpHtmlDescription,_tmpDisplayOrder,_tmpTaskKey,_tmpIsRequired,_tmpMetaDate);
          final String _tmp_6;
          if (_cursor.isNull(_cursorIndexOfCreatedDate)) {
            _tmp_6 = null;
          } else {
            _tmp_6 = _cursor.getString(_cursorIndexOfCreatedDate);
          }
          final LocalDateTime _tmpCreatedDate;
          _tmpCreatedDate = Converters.INSTANCE.toDateTime(_tmp_6);
          // createdDate, updatedDate, createdBy, locationId, isRemoved, mappedVersion and
          // syncState follow through setters, each converted the same way it was bound.
          _item.setCreatedDate(_tmpCreatedDate);
          final String _tmp_7;
          if (_cursor.isNull(_cursorIndexOfUpdatedDate)) {
            _tmp_7 = null;
          } else {
            _tmp_7 = _cursor.getString(_cursorIndexOfUpdatedDate);
          }
          final LocalDateTime _tmpUpdatedDate;
          _tmpUpdatedDate = Converters.INSTANCE.toDateTime(_tmp_7);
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
          // isRemoved is read as a non-null boolean, where any non-zero value means true.
          final boolean _tmpIsRemoved;
          final int _tmp_8;
          _tmp_8 = _cursor.getInt(_cursorIndexOfIsRemoved);
          _tmpIsRemoved = _tmp_8 != 0;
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
          _result.add(_item);
        }
        // Marking success before returning lets the outer finally commit; the inner finally closes
        // the cursor and releases the query first.
        __db.setTransactionSuccessful();
        return _result;
      } finally {
        // Closing the cursor and releasing the query before the transaction ends frees both even
        // when building an entity throws.
        _cursor.close();
        _statement.release();
      }
    } finally {
      __db.endTransaction();
    }
  }

  // Returns, for one checklist execution key and location, the newest enabled and non-removed
  // version of each task as of date, with the newest created first.
  @Override
  public List<TaskMetaExec> getLatestTasksMetaExec(final String checklistMetaExecKey, final String locationId,
      final LocalDateTime date) {
    // The inner query takes the rows of the location and checklist whose UpdatedDate is no later
    // than DateTime(date) and finds the greatest UpdatedDate for each taskKey. The outer join
    // keeps rows with that taskKey and exactly that UpdatedDate, then drops removed or disabled
    // ones. So if a task has versions at 10:00 (enabled) and 11:00 (removed), date 12:00 picks
    // 11:00 and the task is absent, while date 10:30 picks 10:00 and returns it.
    final String _sql = "select me.* from TaskMetaExec me\n"
            + "inner join (\n"
            + "    select taskKey ID, Max(UpdatedDate) as maxdate\n"
            + "    from TaskMetaExec \n"
            + "    where LocationId = ?\n"
            + " AND checklistMetaExecKey =? and UpdatedDate <= DateTime(?)     group by taskKey) gme\n"
            + "    on me.taskKey = gme.ID\n"
            + "    and me.UpdatedDate = gme.maxdate and me.isRemoved = 0 and me.isEnabled = 1 and me.LocationId = ?    ORDER BY me.createdDate DESC";
    // Four arguments: location, checklist key, cut-off date, then location again for the outer
    // filter.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 4);
    int _argIndex = 1;
    // locationId fills two placeholders, the first and the fourth. A null value binds NULL to
    // both, and the result is empty.
    if (locationId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, locationId);
    }
    _argIndex = 2;
    if (checklistMetaExecKey == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, checklistMetaExecKey);
    }
    // The cut-off passes through fromDateTime and then through SQLite's DateTime(). If either step
    // yields NULL, for instance when the text is not a form that DateTime() parses, UpdatedDate <=
    // NULL is never true and no row qualifies.
    _argIndex = 3;
    final String _tmp;
    _tmp = Converters.INSTANCE.fromDateTime(date);
    if (_tmp == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, _tmp);
    }
    _argIndex = 4;
    if (locationId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, locationId);
    }
    __db.assertNotSuspendingTransaction();
    // Unlike getBy, this read runs without an explicit transaction; SQLite evaluates the single
    // SELECT as one statement.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfKey = CursorUtil.getColumnIndexOrThrow(_cursor, "key");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfChecklistMetaExecKey = CursorUtil.getColumnIndexOrThrow(_cursor, "checklistMetaExecKey");
      final int _cursorIndexOfAssignee = CursorUtil.getColumnIndexOrThrow(_cursor, "assignee");
      final int _cursorIndexOfCategory = CursorUtil.getColumnIndexOrThrow(_cursor, "category");
      final int _cursorIndexOfTaskLocation = CursorUtil.getColumnIndexOrThrow(_cursor, "taskLocation");
      final int _cursorIndexOfTimeLimit = CursorUtil.getColumnIndexOrThrow(_cursor, "timeLimit");
      final int _cursorIndexOfTimeLimitType = CursorUtil.getColumnIndexOrThrow(_cursor, "timeLimitType");
      final int _cursorIndexOfStartTime = CursorUtil.getColumnIndexOrThrow(_cursor, "startTime");
      final int _cursorIndexOfEndTime = CursorUtil.getColumnIndexOrThrow(_cursor, "endTime");
      final int _cursorIndexOfComplexity = CursorUtil.getColumnIndexOrThrow(_cursor, "complexity");
      final int _cursorIndexOfIsEnabled = CursorUtil.getColumnIndexOrThrow(_cursor, "isEnabled");
      final int _cursorIndexOfSeverity = CursorUtil.getColumnIndexOrThrow(_cursor, "severity");
      final int _cursorIndexOfScore = CursorUtil.getColumnIndexOrThrow(_cursor, "score");
      final int _cursorIndexOfAreStepsCheckable = CursorUtil.getColumnIndexOrThrow(_cursor, "areStepsCheckable");
      final int _cursorIndexOfHtmlDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "htmlDescription");
      final int _cursorIndexOfDisplayOrder = CursorUtil.getColumnIndexOrThrow(_cursor, "displayOrder");
      final int _cursorIndexOfTaskKey = CursorUtil.getColumnIndexOrThrow(_cursor, "taskKey");
      final int _cursorIndexOfIsRequired = CursorUtil.getColumnIndexOrThrow(_cursor, "isRequired");
      final int _cursorIndexOfMetaDate = CursorUtil.getColumnIndexOrThrow(_cursor, "metaDate");
      final int _cursorIndexOfCreatedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "createdDate");
      final int _cursorIndexOfUpdatedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "updatedDate");
      final int _cursorIndexOfCreatedBy = CursorUtil.getColumnIndexOrThrow(_cursor, "createdBy");
      final int _cursorIndexOfLocationId = CursorUtil.getColumnIndexOrThrow(_cursor, "locationId");
      final int _cursorIndexOfIsRemoved = CursorUtil.getColumnIndexOrThrow(_cursor, "isRemoved");
      final int _cursorIndexOfMappedVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "mappedVersion");
      final int _cursorIndexOfSyncState = CursorUtil.getColumnIndexOrThrow(_cursor, "syncState");
      // Same row-to-entity mapping as in getBy, applied to the joined rows in
      // createdDate-descending order.
      final List<TaskMetaExec> _result = new ArrayList<TaskMetaExec>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final TaskMetaExec _item;
        final String _tmpKey;
        if (_cursor.isNull(_cursorIndexOfKey)) {
          _tmpKey = null;
        } else {
          _tmpKey = _cursor.getString(_cursorIndexOfKey);
        }
        final String _tmpName;
        if (_cursor.isNull(_cursorIndexOfName)) {
          _tmpName = null;
        } else {
          _tmpName = _cursor.getString(_cursorIndexOfName);
        }
        final String _tmpChecklistMetaExecKey;
        if (_cursor.isNull(_cursorIndexOfChecklistMetaExecKey)) {
          _tmpChecklistMetaExecKey = null;
        } else {
          _tmpChecklistMetaExecKey = _cursor.getString(_cursorIndexOfChecklistMetaExecKey);
        }
        final String _tmpAssignee;
        if (_cursor.isNull(_cursorIndexOfAssignee)) {
          _tmpAssignee = null;
        } else {
          _tmpAssignee = _cursor.getString(_cursorIndexOfAssignee);
        }
        final String _tmpCategory;
        if (_cursor.isNull(_cursorIndexOfCategory)) {
          _tmpCategory = null;
        } else {
          _tmpCategory = _cursor.getString(_cursorIndexOfCategory);
        }
        final String _tmpTaskLocation;
        if (_cursor.isNull(_cursorIndexOfTaskLocation)) {
          _tmpTaskLocation = null;
        } else {
          _tmpTaskLocation = _cursor.getString(_cursorIndexOfTaskLocation);
        }
        final String _tmpTimeLimit;
        if (_cursor.isNull(_cursorIndexOfTimeLimit)) {
          _tmpTimeLimit = null;
        } else {
          _tmpTimeLimit = _cursor.getString(_cursorIndexOfTimeLimit);
        }
        final String _tmpTimeLimitType;
        if (_cursor.isNull(_cursorIndexOfTimeLimitType)) {
          _tmpTimeLimitType = null;
        } else {
          _tmpTimeLimitType = _cursor.getString(_cursorIndexOfTimeLimitType);
        }
        // startTime is read as text and converted, just as in getBy; only the temporary names
        // shift because _tmp already holds the bound date.
        final String _tmp_1;
        if (_cursor.isNull(_cursorIndexOfStartTime)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getString(_cursorIndexOfStartTime);
        }
        final LocalTime _tmpStartTime;
        _tmpStartTime = Converters.INSTANCE.toLocalTime(_tmp_1);
        final String _tmp_2;
        if (_cursor.isNull(_cursorIndexOfEndTime)) {
          _tmp_2 = null;
        } else {
          _tmp_2 = _cursor.getString(_cursorIndexOfEndTime);
        }
        final LocalTime _tmpEndTime;
        _tmpEndTime = Converters.INSTANCE.toLocalTime(_tmp_2);
        final String _tmpComplexity;
        if (_cursor.isNull(_cursorIndexOfComplexity)) {
          _tmpComplexity = null;
        } else {
          _tmpComplexity = _cursor.getString(_cursorIndexOfComplexity);
        }
        final Integer _tmp_3;
        if (_cursor.isNull(_cursorIndexOfIsEnabled)) {
          _tmp_3 = null;
        } else {
          _tmp_3 = _cursor.getInt(_cursorIndexOfIsEnabled);
        }
        final Boolean _tmpIsEnabled;
        if (_tmp_3 == null) {
          _tmpIsEnabled = null;
        } else {
          // Every row here passed the isEnabled = 1 filter, so this comes out true for each
          // returned entity.
          _tmpIsEnabled = _tmp_3 != 0;
        }
        final String _tmpSeverity;
        if (_cursor.isNull(_cursorIndexOfSeverity)) {
          _tmpSeverity = null;
        } else {
          _tmpSeverity = _cursor.getString(_cursorIndexOfSeverity);
        }
        // score is read unchecked as a primitive, as in the other readers.
        final int _tmpScore;
        _tmpScore = _cursor.getInt(_cursorIndexOfScore);
        final Integer _tmp_4;
        if (_cursor.isNull(_cursorIndexOfAreStepsCheckable)) {
          _tmp_4 = null;
        } else {
          _tmp_4 = _cursor.getInt(_cursorIndexOfAreStepsCheckable);
        }
        final Boolean _tmpAreStepsCheckable;
        if (_tmp_4 == null) {
          _tmpAreStepsCheckable = null;
        } else {
          _tmpAreStepsCheckable = _tmp_4 != 0;
        }
        final String _tmpHtmlDescription;
        if (_cursor.isNull(_cursorIndexOfHtmlDescription)) {
          _tmpHtmlDescription = null;
        } else {
          _tmpHtmlDescription = _cursor.getString(_cursorIndexOfHtmlDescription);
        }
        final int _tmpDisplayOrder;
        _tmpDisplayOrder = _cursor.getInt(_cursorIndexOfDisplayOrder);
        final String _tmpTaskKey;
        if (_cursor.isNull(_cursorIndexOfTaskKey)) {
          _tmpTaskKey = null;
        } else {
          _tmpTaskKey = _cursor.getString(_cursorIndexOfTaskKey);
        }
        final Integer _tmp_5;
        if (_cursor.isNull(_cursorIndexOfIsRequired)) {
          _tmp_5 = null;
        } else {
          _tmp_5 = _cursor.getInt(_cursorIndexOfIsRequired);
        }
        final Boolean _tmpIsRequired;
        if (_tmp_5 == null) {
          _tmpIsRequired = null;
        } else {
          _tmpIsRequired = _tmp_5 != 0;
        }
        final String _tmp_6;
        if (_cursor.isNull(_cursorIndexOfMetaDate)) {
          _tmp_6 = null;
        } else {
          _tmp_6 = _cursor.getString(_cursorIndexOfMetaDate);
        }
        final LocalDateTime _tmpMetaDate;
        _tmpMetaDate = Converters.INSTANCE.toDateTime(_tmp_6);
        // Entity built from the first 20 columns; the other seven are set afterwards, as in getBy.
        _item = new TaskMetaExec(_tmpKey,_tmpName,_tmpChecklistMetaExecKey,_tmpAssignee,_tmpCategory,_tmpTaskLocation,_tmpTimeLimit,_tmpTimeLimitType,_tmpStartTime,_tmpEndTime,_tmpComplexity,_tmpIsEnabled,_tmpSeverity,_tmpScore,_tmpAreStepsCheckable,_tmpHtmlDescription,_tmpDisplayOrder,_tmpTaskKey,_tmpIsRequired,_tmpMetaDate);
        final String _tmp_7;
        if (_cursor.isNull(_cursorIndexOfCreatedDate)) {
          _tmp_7 = null;
        } else {
          _tmp_7 = _cursor.getString(_cursorIndexOfCreatedDate);
        }
        final LocalDateTime _tmpCreatedDate;
        _tmpCreatedDate = Converters.INSTANCE.toDateTime(_tmp_7);
        _item.setCreatedDate(_tmpCreatedDate);
        final String _tmp_8;
        if (_cursor.isNull(_cursorIndexOfUpdatedDate)) {
          _tmp_8 = null;
        } else {
          _tmp_8 = _cursor.getString(_cursorIndexOfUpdatedDate);
        }
        final LocalDateTime _tmpUpdatedDate;
        _tmpUpdatedDate = Converters.INSTANCE.toDateTime(_tmp_8);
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
        final int _tmp_9;
        _tmp_9 = _cursor.getInt(_cursorIndexOfIsRemoved);
        _tmpIsRemoved = _tmp_9 != 0;
        // Always false here, since the outer join already required isRemoved = 0.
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
        _result.add(_item);
      }
      // Returned with no commit step, since no transaction was opened; the finally still closes
      // the cursor and releases the query.
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Same selection as getLatestTasksMetaExec, but across every checklist key of the location:
  // versions are grouped by taskKey alone, so the newest version of a task wins whichever
  // checklist it belongs to.
  @Override
  public List<TaskMetaExec> getLatestTasksMetaExecs(final String locationId,
      final LocalDateTime date) {
    // Three placeholders: location, cut-off date, location. Grouping by taskKey with no checklist
    // filter yields one row per task, or more when versions tie on UpdatedDate, and a removed or
    // disabled newest version still hides the task.
    final String _sql = "select me.* from TaskMetaExec me\n"
            + "inner join (\n"
            + "    select taskKey ID, Max(UpdatedDate) as maxdate\n"
            + "    from TaskMetaExec \n"
            + "    where LocationId = ?\n"
            + "  and UpdatedDate <= DateTime(?)     group by taskKey) gme\n"
            + "    on me.taskKey = gme.ID\n"
            + "    and me.UpdatedDate = gme.maxdate and me.isRemoved = 0 and me.isEnabled = 1 and me.LocationId = ?    ORDER BY me.createdDate DESC";
    // Three arguments; index 2 is the date, so the location is bound at 1 and at 3.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    if (locationId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, locationId);
    }
    _argIndex = 2;
    final String _tmp;
    // A null or unparsable cut-off makes DateTime(?) NULL, and the result is empty.
    _tmp = Converters.INSTANCE.fromDateTime(date);
    if (_tmp == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, _tmp);
    }
    _argIndex = 3;
    if (locationId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, locationId);
    }
    __db.assertNotSuspendingTransaction();
    // No explicit transaction here either; the query runs once and is read to the end.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfKey = CursorUtil.getColumnIndexOrThrow(_cursor, "key");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfChecklistMetaExecKey = CursorUtil.getColumnIndexOrThrow(_cursor, "checklistMetaExecKey");
      final int _cursorIndexOfAssignee = CursorUtil.getColumnIndexOrThrow(_cursor, "assignee");
      final int _cursorIndexOfCategory = CursorUtil.getColumnIndexOrThrow(_cursor, "category");
      final int _cursorIndexOfTaskLocation = CursorUtil.getColumnIndexOrThrow(_cursor, "taskLocation");
      final int _cursorIndexOfTimeLimit = CursorUtil.getColumnIndexOrThrow(_cursor, "timeLimit");
      final int _cursorIndexOfTimeLimitType = CursorUtil.getColumnIndexOrThrow(_cursor, "timeLimitType");
      final int _cursorIndexOfStartTime = CursorUtil.getColumnIndexOrThrow(_cursor, "startTime");
      final int _cursorIndexOfEndTime = CursorUtil.getColumnIndexOrThrow(_cursor, "endTime");
      final int _cursorIndexOfComplexity = CursorUtil.getColumnIndexOrThrow(_cursor, "complexity");
      final int _cursorIndexOfIsEnabled = CursorUtil.getColumnIndexOrThrow(_cursor, "isEnabled");
      final int _cursorIndexOfSeverity = CursorUtil.getColumnIndexOrThrow(_cursor, "severity");
      final int _cursorIndexOfScore = CursorUtil.getColumnIndexOrThrow(_cursor, "score");
      final int _cursorIndexOfAreStepsCheckable = CursorUtil.getColumnIndexOrThrow(_cursor, "areStepsCheckable");
      final int _cursorIndexOfHtmlDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "htmlDescription");
      final int _cursorIndexOfDisplayOrder = CursorUtil.getColumnIndexOrThrow(_cursor, "displayOrder");
      final int _cursorIndexOfTaskKey = CursorUtil.getColumnIndexOrThrow(_cursor, "taskKey");
      final int _cursorIndexOfIsRequired = CursorUtil.getColumnIndexOrThrow(_cursor, "isRequired");
      final int _cursorIndexOfMetaDate = CursorUtil.getColumnIndexOrThrow(_cursor, "metaDate");
      final int _cursorIndexOfCreatedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "createdDate");
      final int _cursorIndexOfUpdatedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "updatedDate");
      final int _cursorIndexOfCreatedBy = CursorUtil.getColumnIndexOrThrow(_cursor, "createdBy");
      final int _cursorIndexOfLocationId = CursorUtil.getColumnIndexOrThrow(_cursor, "locationId");
      final int _cursorIndexOfIsRemoved = CursorUtil.getColumnIndexOrThrow(_cursor, "isRemoved");
      final int _cursorIndexOfMappedVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "mappedVersion");
      final int _cursorIndexOfSyncState = CursorUtil.getColumnIndexOrThrow(_cursor, "syncState");
      // Rows arrive in createdDate-descending order and are kept in that order.
      final List<TaskMetaExec> _result = new ArrayList<TaskMetaExec>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final TaskMetaExec _item;
        final String _tmpKey;
        if (_cursor.isNull(_cursorIndexOfKey)) {
          _tmpKey = null;
        } else {
          _tmpKey = _cursor.getString(_cursorIndexOfKey);
        }
        final String _tmpName;
        if (_cursor.isNull(_cursorIndexOfName)) {
          _tmpName = null;
        } else {
          _tmpName = _cursor.getString(_cursorIndexOfName);
        }
        final String _tmpChecklistMetaExecKey;
        if (_cursor.isNull(_cursorIndexOfChecklistMetaExecKey)) {
          _tmpChecklistMetaExecKey = null;
        } else {
          _tmpChecklistMetaExecKey = _cursor.getString(_cursorIndexOfChecklistMetaExecKey);
        }
        final String _tmpAssignee;
        if (_cursor.isNull(_cursorIndexOfAssignee)) {
          _tmpAssignee = null;
        } else {
          _tmpAssignee = _cursor.getString(_cursorIndexOfAssignee);
        }
        final String _tmpCategory;
        if (_cursor.isNull(_cursorIndexOfCategory)) {
          _tmpCategory = null;
        } else {
          _tmpCategory = _cursor.getString(_cursorIndexOfCategory);
        }
        final String _tmpTaskLocation;
        if (_cursor.isNull(_cursorIndexOfTaskLocation)) {
          _tmpTaskLocation = null;
        } else {
          _tmpTaskLocation = _cursor.getString(_cursorIndexOfTaskLocation);
        }
        final String _tmpTimeLimit;
        if (_cursor.isNull(_cursorIndexOfTimeLimit)) {
          _tmpTimeLimit = null;
        } else {
          _tmpTimeLimit = _cursor.getString(_cursorIndexOfTimeLimit);
        }
        final String _tmpTimeLimitType;
        if (_cursor.isNull(_cursorIndexOfTimeLimitType)) {
          _tmpTimeLimitType = null;
        } else {
          _tmpTimeLimitType = _cursor.getString(_cursorIndexOfTimeLimitType);
        }
        // Time conversion as in the other readers; a NULL startTime passes null to toLocalTime.
        final String _tmp_1;
        if (_cursor.isNull(_cursorIndexOfStartTime)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getString(_cursorIndexOfStartTime);
        }
        final LocalTime _tmpStartTime;
        _tmpStartTime = Converters.INSTANCE.toLocalTime(_tmp_1);
        final String _tmp_2;
        if (_cursor.isNull(_cursorIndexOfEndTime)) {
          _tmp_2 = null;
        } else {
          _tmp_2 = _cursor.getString(_cursorIndexOfEndTime);
        }
        final LocalTime _tmpEndTime;
        _tmpEndTime = Converters.INSTANCE.toLocalTime(_tmp_2);
        final String _tmpComplexity;
        if (_cursor.isNull(_cursorIndexOfComplexity)) {
          _tmpComplexity = null;
        } else {
          _tmpComplexity = _cursor.getString(_cursorIndexOfComplexity);
        }
        final Integer _tmp_3;
        if (_cursor.isNull(_cursorIndexOfIsEnabled)) {
          _tmp_3 = null;
        } else {
          _tmp_3 = _cursor.getInt(_cursorIndexOfIsEnabled);
        }
        final Boolean _tmpIsEnabled;
        if (_tmp_3 == null) {
          _tmpIsEnabled = null;
        } else {
          _tmpIsEnabled = _tmp_3 != 0;
        }
        final String _tmpSeverity;
        if (_cursor.isNull(_cursorIndexOfSeverity)) {
          _tmpSeverity = null;
        } else {
          _tmpSeverity = _cursor.getString(_cursorIndexOfSeverity);
        }
        final int _tmpScore;
        _tmpScore = _cursor.getInt(_cursorIndexOfScore);
        final Integer _tmp_4;
        if (_cursor.isNull(_cursorIndexOfAreStepsCheckable)) {
          _tmp_4 = null;
        } else {
          _tmp_4 = _cursor.getInt(_cursorIndexOfAreStepsCheckable);
        }
        final Boolean _tmpAreStepsCheckable;
        if (_tmp_4 == null) {
          _tmpAreStepsCheckable = null;
        } else {
          _tmpAreStepsCheckable = _tmp_4 != 0;
        }
        final String _tmpHtmlDescription;
        if (_cursor.isNull(_cursorIndexOfHtmlDescription)) {
          _tmpHtmlDescription = null;
        } else {
          _tmpHtmlDescription = _cursor.getString(_cursorIndexOfHtmlDescription);
        }
        // displayOrder is carried over unchanged; the list is ordered by createdDate, not by this
        // value.
        final int _tmpDisplayOrder;
        _tmpDisplayOrder = _cursor.getInt(_cursorIndexOfDisplayOrder);
        final String _tmpTaskKey;
        if (_cursor.isNull(_cursorIndexOfTaskKey)) {
          _tmpTaskKey = null;
        } else {
          _tmpTaskKey = _cursor.getString(_cursorIndexOfTaskKey);
        }
        final Integer _tmp_5;
        if (_cursor.isNull(_cursorIndexOfIsRequired)) {
          _tmp_5 = null;
        } else {
          _tmp_5 = _cursor.getInt(_cursorIndexOfIsRequired);
        }
        final Boolean _tmpIsRequired;
        if (_tmp_5 == null) {
          _tmpIsRequired = null;
        } else {
          _tmpIsRequired = _tmp_5 != 0;
        }
        final String _tmp_6;
        if (_cursor.isNull(_cursorIndexOfMetaDate)) {
          _tmp_6 = null;
        } else {
          _tmp_6 = _cursor.getString(_cursorIndexOfMetaDate);
        }
        final LocalDateTime _tmpMetaDate;
        _tmpMetaDate = Converters.INSTANCE.toDateTime(_tmp_6);
        _item = new TaskMetaExec(_tmpKey,_tmpName,_tmpChecklistMetaExecKey,_tmpAssignee,_tmpCategory,_tmpTaskLocation,_tmpTimeLimit,_tmpTimeLimitType,_tmpStartTime,_tmpEndTime,_tmpComplexity,_tmpIsEnabled,_tmpSeverity,_tmpScore,_tmpAreStepsCheckable,_tmpHtmlDescription,_tmpDisplayOrder,_tmpTaskKey,_tmpIsRequired,_tmpMetaDate);
        final String _tmp_7;
        if (_cursor.isNull(_cursorIndexOfCreatedDate)) {
          _tmp_7 = null;
        } else {
          _tmp_7 = _cursor.getString(_cursorIndexOfCreatedDate);
        }
        final LocalDateTime _tmpCreatedDate;
        _tmpCreatedDate = Converters.INSTANCE.toDateTime(_tmp_7);
        _item.setCreatedDate(_tmpCreatedDate);
        final String _tmp_8;
        if (_cursor.isNull(_cursorIndexOfUpdatedDate)) {
          _tmp_8 = null;
        } else {
          _tmp_8 = _cursor.getString(_cursorIndexOfUpdatedDate);
        }
        final LocalDateTime _tmpUpdatedDate;
        _tmpUpdatedDate = Converters.INSTANCE.toDateTime(_tmp_8);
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
        final int _tmp_9;
        _tmp_9 = _cursor.getInt(_cursorIndexOfIsRemoved);
        _tmpIsRemoved = _tmp_9 != 0;
        // Always false for these rows, because the join filtered on isRemoved = 0.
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
        _result.add(_item);
      }
      // An empty list when no task qualifies, never null.
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Returns the single newest enabled and non-removed version of one task at a location as of
  // date, or null when there is none.
  @Override
  public TaskMetaExec getLatestTaskMetaExecFromTaskMeta(final String taskKey,
      final String locationId, final LocalDateTime date) {
    // The same latest-version selection, with the inner query restricted to one taskKey. Several
    // rows can share the maximum UpdatedDate; ORDER BY createdDate DESC puts the most recently
    // created one first, and only that one is read.
    final String _sql = "SELECT me.* FROM TaskMetaExec me\n"
        + "                        INNER JOIN (\n"
        + "                            SELECT taskKey ID, Max(UpdatedDate) as maxdate\n"
        + "                            FROM TaskMetaExec\n"
        + "                            WHERE LocationId = ? and taskKey = ? AND UpdatedDate <= DateTime(?)\n"
        + "                            GROUP BY taskKey) gme\n"
        + "                            ON me.taskKey = gme.ID\n"
        + "                            AND me.UpdatedDate = gme.maxdate AND me.isRemoved = 0 AND me.isEnabled = 1 AND me.LocationId = ?\n"
        + "                            ORDER BY me.createdDate DESC";
    // Four arguments: location, task key, cut-off date, location.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 4);
    int _argIndex = 1;
    if (locationId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, locationId);
    }
    _argIndex = 2;
    // A null taskKey binds NULL and matches no row, so the result is null.
    if (taskKey == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, taskKey);
    }
    _argIndex = 3;
    final String _tmp;
    _tmp = Converters.INSTANCE.fromDateTime(date);
    if (_tmp == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, _tmp);
    }
    _argIndex = 4;
    if (locationId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, locationId);
    }
    __db.assertNotSuspendingTransaction();
    // Reads inside a transaction, like getBy.
    __db.beginTransaction();
    try {
      final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
      try {
        final int _cursorIndexOfKey = CursorUtil.getColumnIndexOrThrow(_cursor, "key");
        final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
        final int _cursorIndexOfChecklistMetaExecKey = CursorUtil.getColumnIndexOrThrow(_cursor, "checklistMetaExecKey");
        final int _cursorIndexOfAssignee = CursorUtil.getColumnIndexOrThrow(_cursor, "assignee");
        final int _cursorIndexOfCategory = CursorUtil.getColumnIndexOrThrow(_cursor, "category");
        final int _cursorIndexOfTaskLocation = CursorUtil.getColumnIndexOrThrow(_cursor, "taskLocation");
        final int _cursorIndexOfTimeLimit = CursorUtil.getColumnIndexOrThrow(_cursor, "timeLimit");
        final int _cursorIndexOfTimeLimitType = CursorUtil.getColumnIndexOrThrow(_cursor, "timeLimitType");
        final int _cursorIndexOfStartTime = CursorUtil.getColumnIndexOrThrow(_cursor, "startTime");
        final int _cursorIndexOfEndTime = CursorUtil.getColumnIndexOrThrow(_cursor, "endTime");
        final int _cursorIndexOfComplexity = CursorUtil.getColumnIndexOrThrow(_cursor, "complexity");
        final int _cursorIndexOfIsEnabled = CursorUtil.getColumnIndexOrThrow(_cursor, "isEnabled");
        final int _cursorIndexOfSeverity = CursorUtil.getColumnIndexOrThrow(_cursor, "severity");
        final int _cursorIndexOfScore = CursorUtil.getColumnIndexOrThrow(_cursor, "score");
        final int _cursorIndexOfAreStepsCheckable = CursorUtil.getColumnIndexOrThrow(_cursor, "areStepsCheckable");
        final int _cursorIndexOfHtmlDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "htmlDescription");
        final int _cursorIndexOfDisplayOrder = CursorUtil.getColumnIndexOrThrow(_cursor, "displayOrder");
        final int _cursorIndexOfTaskKey = CursorUtil.getColumnIndexOrThrow(_cursor, "taskKey");
        final int _cursorIndexOfIsRequired = CursorUtil.getColumnIndexOrThrow(_cursor, "isRequired");
        final int _cursorIndexOfMetaDate = CursorUtil.getColumnIndexOrThrow(_cursor, "metaDate");
        final int _cursorIndexOfCreatedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "createdDate");
        final int _cursorIndexOfUpdatedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "updatedDate");
        final int _cursorIndexOfCreatedBy = CursorUtil.getColumnIndexOrThrow(_cursor, "createdBy");
        final int _cursorIndexOfLocationId = CursorUtil.getColumnIndexOrThrow(_cursor, "locationId");
        final int _cursorIndexOfIsRemoved = CursorUtil.getColumnIndexOrThrow(_cursor, "isRemoved");
        final int _cursorIndexOfMappedVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "mappedVersion");
        final int _cursorIndexOfSyncState = CursorUtil.getColumnIndexOrThrow(_cursor, "syncState");
        final TaskMetaExec _result;
        // Only the first row is mapped; the ORDER BY settles ties at the maximum UpdatedDate in
        // favour of the latest createdDate.
        if (_cursor.moveToFirst()) {
          final String _tmpKey;
          if (_cursor.isNull(_cursorIndexOfKey)) {
            _tmpKey = null;
          } else {
            _tmpKey = _cursor.getString(_cursorIndexOfKey);
          }
          final String _tmpName;
          if (_cursor.isNull(_cursorIndexOfName)) {
            _tmpName = null;
          } else {
            _tmpName = _cursor.getString(_cursorIndexOfName);
          }
          final String _tmpChecklistMetaExecKey;
          if (_cursor.isNull(_cursorIndexOfChecklistMetaExecKey)) {
            _tmpChecklistMetaExecKey = null;
          } else {
            _tmpChecklistMetaExecKey = _cursor.getString(_cursorIndexOfChecklistMetaExecKey);
          }
          final String _tmpAssignee;
          if (_cursor.isNull(_cursorIndexOfAssignee)) {
            _tmpAssignee = null;
          } else {
            _tmpAssignee = _cursor.getString(_cursorIndexOfAssignee);
          }
          final String _tmpCategory;
          if (_cursor.isNull(_cursorIndexOfCategory)) {
            _tmpCategory = null;
          } else {
            _tmpCategory = _cursor.getString(_cursorIndexOfCategory);
          }
          final String _tmpTaskLocation;
          if (_cursor.isNull(_cursorIndexOfTaskLocation)) {
            _tmpTaskLocation = null;
          } else {
            _tmpTaskLocation = _cursor.getString(_cursorIndexOfTaskLocation);
          }
          final String _tmpTimeLimit;
          if (_cursor.isNull(_cursorIndexOfTimeLimit)) {
            _tmpTimeLimit = null;
          } else {
            _tmpTimeLimit = _cursor.getString(_cursorIndexOfTimeLimit);
          }
          final String _tmpTimeLimitType;
          if (_cursor.isNull(_cursorIndexOfTimeLimitType)) {
            _tmpTimeLimitType = null;
          } else {
            _tmpTimeLimitType = _cursor.getString(_cursorIndexOfTimeLimitType);
          }
          final String _tmp_1;
          if (_cursor.isNull(_cursorIndexOfStartTime)) {
            _tmp_1 = null;
          } else {
            _tmp_1 = _cursor.getString(_cursorIndexOfStartTime);
          }
          final LocalTime _tmpStartTime;
          _tmpStartTime = Converters.INSTANCE.toLocalTime(_tmp_1);
          final String _tmp_2;
          if (_cursor.isNull(_cursorIndexOfEndTime)) {
            _tmp_2 = null;
          } else {
            _tmp_2 = _cursor.getString(_cursorIndexOfEndTime);
          }
          final LocalTime _tmpEndTime;
          _tmpEndTime = Converters.INSTANCE.toLocalTime(_tmp_2);
          final String _tmpComplexity;
          if (_cursor.isNull(_cursorIndexOfComplexity)) {
            _tmpComplexity = null;
          } else {
            _tmpComplexity = _cursor.getString(_cursorIndexOfComplexity);
          }
          final Integer _tmp_3;
          if (_cursor.isNull(_cursorIndexOfIsEnabled)) {
            _tmp_3 = null;
          } else {
            _tmp_3 = _cursor.getInt(_cursorIndexOfIsEnabled);
          }
          final Boolean _tmpIsEnabled;
          if (_tmp_3 == null) {
            _tmpIsEnabled = null;
          } else {
            _tmpIsEnabled = _tmp_3 != 0;
          }
          final String _tmpSeverity;
          if (_cursor.isNull(_cursorIndexOfSeverity)) {
            _tmpSeverity = null;
          } else {
            _tmpSeverity = _cursor.getString(_cursorIndexOfSeverity);
          }
          final int _tmpScore;
          _tmpScore = _cursor.getInt(_cursorIndexOfScore);
          final Integer _tmp_4;
          if (_cursor.isNull(_cursorIndexOfAreStepsCheckable)) {
            _tmp_4 = null;
          } else {
            _tmp_4 = _cursor.getInt(_cursorIndexOfAreStepsCheckable);
          }
          final Boolean _tmpAreStepsCheckable;
          if (_tmp_4 == null) {
            _tmpAreStepsCheckable = null;
          } else {
            _tmpAreStepsCheckable = _tmp_4 != 0;
          }
          final String _tmpHtmlDescription;
          if (_cursor.isNull(_cursorIndexOfHtmlDescription)) {
            _tmpHtmlDescription = null;
          } else {
            _tmpHtmlDescription = _cursor.getString(_cursorIndexOfHtmlDescription);
          }
          final int _tmpDisplayOrder;
          _tmpDisplayOrder = _cursor.getInt(_cursorIndexOfDisplayOrder);
          final String _tmpTaskKey;
          if (_cursor.isNull(_cursorIndexOfTaskKey)) {
            _tmpTaskKey = null;
          } else {
            _tmpTaskKey = _cursor.getString(_cursorIndexOfTaskKey);
          }
          final Integer _tmp_5;
          if (_cursor.isNull(_cursorIndexOfIsRequired)) {
            _tmp_5 = null;
          } else {
            _tmp_5 = _cursor.getInt(_cursorIndexOfIsRequired);
          }
          final Boolean _tmpIsRequired;
          if (_tmp_5 == null) {
            _tmpIsRequired = null;
          } else {
            _tmpIsRequired = _tmp_5 != 0;
          }
          final String _tmp_6;
          if (_cursor.isNull(_cursorIndexOfMetaDate)) {
            _tmp_6 = null;
          } else {
            _tmp_6 = _cursor.getString(_cursorIndexOfMetaDate);
          }
          final LocalDateTime _tmpMetaDate;
          _tmpMetaDate = Converters.INSTANCE.toDateTime(_tmp_6);
          // Built from the first 20 columns, with the remaining fields applied by setters below,
          // exactly as in the list readers.
          _result = new TaskMetaExec(_tmpKey,_tmpName,_tmpChecklistMetaExecKey,_tmpAssignee,_tmpCategory,_tmpTaskLocation,_tmpTimeLimit,_tmpTimeLimitType,_tmpStartTime,_tmpEndTime,_tmpComplexity,_tmpIsEnabled,_tmpSeverity,_tmpScore,_tmpAreStepsCheckable,_tmpHtmlDescription,_tmpDisplayOrder,_tmpTaskKey,_tmpIsRequired,_tmpMetaDate);
          final String _tmp_7;
          if (_cursor.isNull(_cursorIndexOfCreatedDate)) {
            _tmp_7 = null;
          } else {
            _tmp_7 = _cursor.getString(_cursorIndexOfCreatedDate);
          }
          final LocalDateTime _tmpCreatedDate;
          _tmpCreatedDate = Converters.INSTANCE.toDateTime(_tmp_7);
          _result.setCreatedDate(_tmpCreatedDate);
          final String _tmp_8;
          if (_cursor.isNull(_cursorIndexOfUpdatedDate)) {
            _tmp_8 = null;
          } else {
            _tmp_8 = _cursor.getString(_cursorIndexOfUpdatedDate);
          }
          final LocalDateTime _tmpUpdatedDate;
          _tmpUpdatedDate = Converters.INSTANCE.toDateTime(_tmp_8);
          _result.setUpdatedDate(_tmpUpdatedDate);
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
          final int _tmp_9;
          _tmp_9 = _cursor.getInt(_cursorIndexOfIsRemoved);
          _tmpIsRemoved = _tmp_9 != 0;
          _result.setRemoved(_tmpIsRemoved);
          final Integer _tmpMappedVersion;
          if (_cursor.isNull(_cursorIndexOfMappedVersion)) {
            _tmpMappedVersion = null;
          } else {
            _tmpMappedVersion = _cursor.getInt(_cursorIndexOfMappedVersion);
          }
          _result.setMappedVersion(_tmpMappedVersion);
          final int _tmpSyncState;
          _tmpSyncState = _cursor.getInt(_cursorIndexOfSyncState);
          _result.setSyncState(_tmpSyncState);
        } else {
          // No qualifying row, including when the newest version is removed or disabled: null is
          // returned, and callers must check for it.
          _result = null;
        }
        // Committed and returned in both cases; the cursor is closed before the transaction ends.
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

  // Returns the keys of all enabled and non-removed versions of one task up to its newest version
  // as of date, newest first.
  @Override
  public List<String> getLatestTaskMetaExecsKeysForTask(final String taskKey,
      final String locationId, final LocalDateTime date) {
    // Unlike the other latest-version queries, the outer join uses <= maxdate and keeps every
    // qualifying version up to the newest. Example: versions at 09:00, 10:00 and 11:00, the last
    // one removed. With date 10:30 the max is 10:00, and the keys of 10:00 and 09:00 return; with
    // 12:00 the max is 11:00, which is filtered out, so the same two keys return.
    final String _sql = "SELECT me.key FROM TaskMetaExec me\n"
        + "   INNER JOIN (\n"
        + "   SELECT taskKey ID, Max(UpdatedDate) as maxdate\n"
        + "   FROM TaskMetaExec\n"
        + "   WHERE LocationId = ? and taskKey = ? AND UpdatedDate <= DateTime(?)\n"
        + "   GROUP BY taskKey) gme\n"
        + "   ON me.taskKey = gme.ID\n"
        + "   AND me.UpdatedDate <= gme.maxdate AND me.isRemoved = 0 AND me.isEnabled = 1 AND me.LocationId = ?\n"
        + "   ORDER BY me.updatedDate DESC";
    // Four arguments in the same order as in getLatestTaskMetaExecFromTaskMeta: location, task
    // key, date, location.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 4);
    int _argIndex = 1;
    if (locationId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, locationId);
    }
    _argIndex = 2;
    if (taskKey == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, taskKey);
    }
    _argIndex = 3;
    final String _tmp;
    _tmp = Converters.INSTANCE.fromDateTime(date);
    if (_tmp == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, _tmp);
    }
    _argIndex = 4;
    if (locationId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, locationId);
    }
    __db.assertNotSuspendingTransaction();
    // Reads in a transaction so the key list reflects one consistent state of the table.
    __db.beginTransaction();
    try {
      final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
      try {
        // Sized by row count; the list may be empty but is never null.
        final List<String> _result = new ArrayList<String>(_cursor.getCount());
        while(_cursor.moveToNext()) {
          final String _item;
          // The query selects only me.key, so column 0 is read directly; a NULL key becomes a null
          // entry in the list.
          if (_cursor.isNull(0)) {
            _item = null;
          } else {
            _item = _cursor.getString(0);
          }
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

  // All rows stored for one location, whatever their sync state, removal or enabled flags; a null
  // locationId yields an empty list.
  @Override
  public List<TaskMetaExec> getAll(final String locationId) {
    // No ORDER BY, so the row order is whatever SQLite returns.
    final String _sql = "SELECT * FROM TaskMetaExec WHERE locationId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (locationId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, locationId);
    }
    __db.assertNotSuspendingTransaction();
    // Transactional read, like getBy; success is marked only after every row has been mapped.
    __db.beginTransaction();
    try {
      final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
      try {
        final int _cursorIndexOfKey = CursorUtil.getColumnIndexOrThrow(_cursor, "key");
        final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
        final int _cursorIndexOfChecklistMetaExecKey = CursorUtil.getColumnIndexOrThrow(_cursor, "checklistMetaExecKey");
        final int _cursorIndexOfAssignee = CursorUtil.getColumnIndexOrThrow(_cursor, "assignee");
        final int _cursorIndexOfCategory = CursorUtil.getColumnIndexOrThrow(_cursor, "category");
        final int _cursorIndexOfTaskLocation = CursorUtil.getColumnIndexOrThrow(_cursor, "taskLocation");
        final int _cursorIndexOfTimeLimit = CursorUtil.getColumnIndexOrThrow(_cursor, "timeLimit");
        final int _cursorIndexOfTimeLimitType = CursorUtil.getColumnIndexOrThrow(_cursor, "timeLimitType");
        final int _cursorIndexOfStartTime = CursorUtil.getColumnIndexOrThrow(_cursor, "startTime");
        final int _cursorIndexOfEndTime = CursorUtil.getColumnIndexOrThrow(_cursor, "endTime");
        final int _cursorIndexOfComplexity = CursorUtil.getColumnIndexOrThrow(_cursor, "complexity");
        final int _cursorIndexOfIsEnabled = CursorUtil.getColumnIndexOrThrow(_cursor, "isEnabled");
        final int _cursorIndexOfSeverity = CursorUtil.getColumnIndexOrThrow(_cursor, "severity");
        final int _cursorIndexOfScore = CursorUtil.getColumnIndexOrThrow(_cursor, "score");
        final int _cursorIndexOfAreStepsCheckable = CursorUtil.getColumnIndexOrThrow(_cursor, "areStepsCheckable");
        final int _cursorIndexOfHtmlDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "htmlDescription");
        final int _cursorIndexOfDisplayOrder = CursorUtil.getColumnIndexOrThrow(_cursor, "displayOrder");
        final int _cursorIndexOfTaskKey = CursorUtil.getColumnIndexOrThrow(_cursor, "taskKey");
        final int _cursorIndexOfIsRequired = CursorUtil.getColumnIndexOrThrow(_cursor, "isRequired");
        final int _cursorIndexOfMetaDate = CursorUtil.getColumnIndexOrThrow(_cursor, "metaDate");
        final int _cursorIndexOfCreatedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "createdDate");
        final int _cursorIndexOfUpdatedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "updatedDate");
        final int _cursorIndexOfCreatedBy = CursorUtil.getColumnIndexOrThrow(_cursor, "createdBy");
        final int _cursorIndexOfLocationId = CursorUtil.getColumnIndexOrThrow(_cursor, "locationId");
        final int _cursorIndexOfIsRemoved = CursorUtil.getColumnIndexOrThrow(_cursor, "isRemoved");
        final int _cursorIndexOfMappedVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "mappedVersion");
        final int _cursorIndexOfSyncState = CursorUtil.getColumnIndexOrThrow(_cursor, "syncState");
        final List<TaskMetaExec> _result = new ArrayList<TaskMetaExec>(_cursor.getCount());
        while(_cursor.moveToNext()) {
          final TaskMetaExec _item;
          final String _tmpKey;
          if (_cursor.isNull(_cursorIndexOfKey)) {
            _tmpKey = null;
          } else {
            _tmpKey = _cursor.getString(_cursorIndexOfKey);
          }
          final String _tmpName;
          if (_cursor.isNull(_cursorIndexOfName)) {
            _tmpName = null;
          } else {
            _tmpName = _cursor.getString(_cursorIndexOfName);
          }
          final String _tmpChecklistMetaExecKey;
          if (_cursor.isNull(_cursorIndexOfChecklistMetaExecKey)) {
            _tmpChecklistMetaExecKey = null;
          } else {
            _tmpChecklistMetaExecKey = _cursor.getString(_cursorIndexOfChecklistMetaExecKey);
          }
          final String _tmpAssignee;
          if (_cursor.isNull(_cursorIndexOfAssignee)) {
            _tmpAssignee = null;
          } else {
            _tmpAssignee = _cursor.getString(_cursorIndexOfAssignee);
          }
          final String _tmpCategory;
          if (_cursor.isNull(_cursorIndexOfCategory)) {
            _tmpCategory = null;
          } else {
            _tmpCategory = _cursor.getString(_cursorIndexOfCategory);
          }
          final String _tmpTaskLocation;
          if (_cursor.isNull(_cursorIndexOfTaskLocation)) {
            _tmpTaskLocation = null;
          } else {
            _tmpTaskLocation = _cursor.getString(_cursorIndexOfTaskLocation);
          }
          final String _tmpTimeLimit;
          if (_cursor.isNull(_cursorIndexOfTimeLimit)) {
            _tmpTimeLimit = null;
          } else {
            _tmpTimeLimit = _cursor.getString(_cursorIndexOfTimeLimit);
          }
          final String _tmpTimeLimitType;
          if (_cursor.isNull(_cursorIndexOfTimeLimitType)) {
            _tmpTimeLimitType = null;
          } else {
            _tmpTimeLimitType = _cursor.getString(_cursorIndexOfTimeLimitType);
          }
          final String _tmp;
          if (_cursor.isNull(_cursorIndexOfStartTime)) {
            _tmp = null;
          } else {
            _tmp = _cursor.getString(_cursorIndexOfStartTime);
          }
          final LocalTime _tmpStartTime;
          _tmpStartTime = Converters.INSTANCE.toLocalTime(_tmp);
          final String _tmp_1;
          if (_cursor.isNull(_cursorIndexOfEndTime)) {
            _tmp_1 = null;
          } else {
            _tmp_1 = _cursor.getString(_cursorIndexOfEndTime);
          }
          final LocalTime _tmpEndTime;
          _tmpEndTime = Converters.INSTANCE.toLocalTime(_tmp_1);
          final String _tmpComplexity;
          if (_cursor.isNull(_cursorIndexOfComplexity)) {
            _tmpComplexity = null;
          } else {
            _tmpComplexity = _cursor.getString(_cursorIndexOfComplexity);
          }
          final Integer _tmp_2;
          if (_cursor.isNull(_cursorIndexOfIsEnabled)) {
            _tmp_2 = null;
          } else {
            _tmp_2 = _cursor.getInt(_cursorIndexOfIsEnabled);
          }
          final Boolean _tmpIsEnabled;
          if (_tmp_2 == null) {
            _tmpIsEnabled = null;
          } else {
            _tmpIsEnabled = _tmp_2 != 0;
          }
          final String _tmpSeverity;
          if (_cursor.isNull(_cursorIndexOfSeverity)) {
            _tmpSeverity = null;
          } else {
            _tmpSeverity = _cursor.getString(_cursorIndexOfSeverity);
          }
          final int _tmpScore;
          _tmpScore = _cursor.getInt(_cursorIndexOfScore);
          final Integer _tmp_3;
          if (_cursor.isNull(_cursorIndexOfAreStepsCheckable)) {
            _tmp_3 = null;
          } else {
            _tmp_3 = _cursor.getInt(_cursorIndexOfAreStepsCheckable);
          }
          final Boolean _tmpAreStepsCheckable;
          if (_tmp_3 == null) {
            _tmpAreStepsCheckable = null;
          } else {
            _tmpAreStepsCheckable = _tmp_3 != 0;
          }
          final String _tmpHtmlDescription;
          if (_cursor.isNull(_cursorIndexOfHtmlDescription)) {
            _tmpHtmlDescription = null;
          } else {
            _tmpHtmlDescription = _cursor.getString(_cursorIndexOfHtmlDescription);
          }
          final int _tmpDisplayOrder;
          _tmpDisplayOrder = _cursor.getInt(_cursorIndexOfDisplayOrder);
          final String _tmpTaskKey;
          if (_cursor.isNull(_cursorIndexOfTaskKey)) {
            _tmpTaskKey = null;
          } else {
            _tmpTaskKey = _cursor.getString(_cursorIndexOfTaskKey);
          }
          final Integer _tmp_4;
          if (_cursor.isNull(_cursorIndexOfIsRequired)) {
            _tmp_4 = null;
          } else {
            _tmp_4 = _cursor.getInt(_cursorIndexOfIsRequired);
          }
          final Boolean _tmpIsRequired;
          if (_tmp_4 == null) {
            _tmpIsRequired = null;
          } else {
            _tmpIsRequired = _tmp_4 != 0;
          }
          final String _tmp_5;
          if (_cursor.isNull(_cursorIndexOfMetaDate)) {
            _tmp_5 = null;
          } else {
            _tmp_5 = _cursor.getString(_cursorIndexOfMetaDate);
          }
          final LocalDateTime _tmpMetaDate;
          _tmpMetaDate = Converters.INSTANCE.toDateTime(_tmp_5);
          // Built the same way as in the other readers: 20 constructor arguments, then seven
          // setters.
          _item = new TaskMetaExec(_tmpKey,_tmpName,_tmpChecklistMetaExecKey,_tmpAssignee,_tmpCategory,_tmpTaskLocation,_tmpTimeLimit,_tmpTimeLimitType,_tmpStartTime,_tmpEndTime,_tmpComplexity,_tmpIsEnabled,_tmpSeverity,_tmpScore,_tmpAreStepsCheckable,_tmpHtmlDescription,_tmpDisplayOrder,_tmpTaskKey,_tmpIsRequired,_tmpMetaDate);
          final String _tmp_6;
          if (_cursor.isNull(_cursorIndexOfCreatedDate)) {
            _tmp_6 = null;
          } else {
            _tmp_6 = _cursor.getString(_cursorIndexOfCreatedDate);
          }
          final LocalDateTime _tmpCreatedDate;
          _tmpCreatedDate = Converters.INSTANCE.toDateTime(_tmp_6);
          _item.setCreatedDate(_tmpCreatedDate);
          final String _tmp_7;
          if (_cursor.isNull(_cursorIndexOfUpdatedDate)) {
            _tmp_7 = null;
          } else {
            _tmp_7 = _cursor.getString(_cursorIndexOfUpdatedDate);
          }
          final LocalDateTime _tmpUpdatedDate;
          _tmpUpdatedDate = Converters.INSTANCE.toDateTime(_tmp_7);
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
          final int _tmp_8;
          _tmp_8 = _cursor.getInt(_cursorIndexOfIsRemoved);
          _tmpIsRemoved = _tmp_8 != 0;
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
          _result.add(_item);
        }
        __db.setTransactionSuccessful();
        // Committed and returned; an exception inside the loop ends the transaction without a
        // commit and propagates to the caller.
        return _result;
      } finally {
        _cursor.close();
        _statement.release();
      }
    } finally {
      __db.endTransaction();
    }
  }

  // The list is empty; the conversions above call Converters directly through Converters.INSTANCE.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
