/*
 * Maps Task objects to and from rows of the tasks table through a RoomDatabase. Four statement
 * adapters are built once in the constructor. Each holds an SQL text and a binder that writes
 * every Task field into a numbered placeholder. The write methods pick one adapter and run it
 * inside a transaction that commits only when the adapter returns without throwing. The reads that
 * return Tasks bind their arguments into a pooled query, walk the cursor and rebuild each Task,
 * passing seventeen columns to its constructor and the other seven through setters. Times and
 * date-times pass through the Converters helpers, and Booleans through a 1/0 encoding, both on the
 * way in and on the way back out.
 */
package com.bridabex.checklist.persistence.database.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.bridabex.checklist.persistence.database.Converters;
import com.bridabex.checklist.persistence.database.entity.Task;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.threeten.bp.LocalDateTime;
import org.threeten.bp.LocalTime;

/**
 * Each public method below overrides a TaskDao method, and all of them act on the single
 * RoomDatabase passed to the constructor; column names and their order in the SQL must match the
 * names the readers look up.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class TaskDao_Impl extends TaskDao {
  // The database every statement and query runs against; the write methods and three of the four
  // reads open and end a transaction on it around their work.
  private final RoomDatabase __db;

  // Adapter whose SQL replaces a conflicting row instead of failing; the single-object insert and
  // insertAll both use it, so writing a Task that collides with an existing row overwrites that
  // row.
  private final EntityInsertionAdapter<Task> __insertionAdapterOfTask;

  // Same column list and binding as the adapter above but with an abort-on-conflict rule; only the
  // varargs insert uses it, so the same Tasks that overwrite through insertAll make a batch fail
  // when passed as an array.
  private final EntityInsertionAdapter<Task> __insertionAdapterOfTask_1;

  // Adapter for deleting a row; it reads only the key of the Task it is given.
  private final EntityDeletionOrUpdateAdapter<Task> __deletionAdapterOfTask;

  // Adapter that rewrites every column of the row selected by the Task's key; the key is bound
  // twice, once as a new value and once in the WHERE clause.
  private final EntityDeletionOrUpdateAdapter<Task> __updateAdapterOfTask;

  // Builds the four adapters against the given database; each compiles its SQL from createQuery
  // and fills placeholders through bind when a write method hands it a Task. The column order in
  // the SQL strings and the index numbers in each bind must stay in step: adding a column means
  // editing the INSERT text and binder of both insert adapters, plus the UPDATE text and its
  // binder, where the trailing key index moves up by one.
  public TaskDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfTask = new EntityInsertionAdapter<Task>(__db) {
      @Override
      public String createQuery() {
        // Twenty-four columns and twenty-four placeholders; placeholder n receives the value bound
        // at index n in bind below, so this list and those indexes must match one for one.
        return "INSERT OR REPLACE INTO `tasks` (`key`,`checklistKey`,`name`,`taskLocationKey`,`assignee`,`categoryKey`,`timeLimitKey`,`startTime`,`endTime`,`isEnabled`,`areStepsCheckable`,`complexityKey`,`severityKey`,`htmlDescription`,`score`,`isRequired`,`displayOrder`,`createdDate`,`updatedDate`,`createdBy`,`locationId`,`isRemoved`,`mappedVersion`,`syncState`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Task value) {
        // Nullable text columns all follow this pattern: a null field becomes SQL NULL and
        // anything else is bound as text. It covers indexes 1 to 7, 12 to 14, 20 and 21.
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
        if (value.getName() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getName());
        }
        if (value.getTaskLocationKey() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getTaskLocationKey());
        }
        if (value.getAssignee() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getAssignee());
        }
        if (value.getCategoryKey() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getCategoryKey());
        }
        if (value.getTimeLimitKey() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getTimeLimitKey());
        }
        // Start and end times are turned into text by Converters before binding; the null check is
        // made on the converted string, so whenever the converter returns null the column is
        // stored as NULL.
        final String _tmp = Converters.fromLocalTime(value.getStartTime());
        if (_tmp == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, _tmp);
        }
        final String _tmp_1 = Converters.fromLocalTime(value.getEndTime());
        if (_tmp_1 == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, _tmp_1);
        }
        // Nullable Boolean flags are stored in three states: null becomes NULL, true becomes 1 and
        // false becomes 0. Indexes 11 and 16 use the same encoding, and the readers below turn any
        // nonzero integer back into true.
        final Integer _tmp_2 = value.isEnabled() == null ? null : (value.isEnabled() ? 1 : 0);
        if (_tmp_2 == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindLong(10, _tmp_2);
        }
        final Integer _tmp_3 = value.getAreStepsCheckable() == null ? null : (value.getAreStepsCheckable() ? 1 : 0);
        if (_tmp_3 == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindLong(11, _tmp_3);
        }
        if (value.getComplexityKey() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getComplexityKey());
        }
        if (value.getSeverityKey() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getSeverityKey());
        }
        if (value.getHtmlDescription() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.getHtmlDescription());
        }
        // Score has no null branch and is always written as a number; the readers take it back
        // with getInt into an int.
        stmt.bindLong(15, value.getScore());
        final Integer _tmp_4 = value.isRequired() == null ? null : (value.isRequired() ? 1 : 0);
        if (_tmp_4 == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindLong(16, _tmp_4);
        }
        // Display order is likewise always bound as given; none of the SELECTs in this class has
        // an ORDER BY, so it does not decide the order of returned lists.
        stmt.bindLong(17, value.getDisplayOrder());
        // Created and updated date-times go through Converters.fromDateTime; a null converted
        // string is stored as NULL, any other string as text.
        final String _tmp_5 = Converters.fromDateTime(value.getCreatedDate());
        if (_tmp_5 == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindString(18, _tmp_5);
        }
        final String _tmp_6 = Converters.fromDateTime(value.getUpdatedDate());
        if (_tmp_6 == null) {
          stmt.bindNull(19);
        } else {
          stmt.bindString(19, _tmp_6);
        }
        if (value.getCreatedBy() == null) {
          stmt.bindNull(20);
        } else {
          stmt.bindString(20, value.getCreatedBy());
        }
        if (value.getLocationId() == null) {
          stmt.bindNull(21);
        } else {
          stmt.bindString(21, value.getLocationId());
        }
        // The removed flag is a plain boolean, so unlike the three nullable flags above it is
        // stored only as 1 or 0, never as NULL.
        final int _tmp_7 = value.isRemoved() ? 1 : 0;
        stmt.bindLong(22, _tmp_7);
        // Mapped version is a nullable number: null becomes NULL, otherwise its numeric value is
        // bound.
        if (value.getMappedVersion() == null) {
          stmt.bindNull(23);
        } else {
          stmt.bindLong(23, value.getMappedVersion());
        }
        // Sync state is always bound as a number; the readers take it back with getInt and no NULL
        // check, matching this.
        stmt.bindLong(24, value.getSyncState());
      }
    };
    // Field-by-field binding identical to the replacing adapter; only the conflict clause in
    // createQuery differs, so a change to one binder has to be copied to the other.
    this.__insertionAdapterOfTask_1 = new EntityInsertionAdapter<Task>(__db) {
      @Override
      public String createQuery() {
        // Abort on conflict: a constraint violation throws out of the insert call, and because the
        // calling method then never marks the transaction successful, rows of the same batch
        // inserted before the failing one are rolled back too.
        return "INSERT OR ABORT INTO `tasks` (`key`,`checklistKey`,`name`,`taskLocationKey`,`assignee`,`categoryKey`,`timeLimitKey`,`startTime`,`endTime`,`isEnabled`,`areStepsCheckable`,`complexityKey`,`severityKey`,`htmlDescription`,`score`,`isRequired`,`displayOrder`,`createdDate`,`updatedDate`,`createdBy`,`locationId`,`isRemoved`,`mappedVersion`,`syncState`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Task value) {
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
        if (value.getName() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getName());
        }
        if (value.getTaskLocationKey() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getTaskLocationKey());
        }
        if (value.getAssignee() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getAssignee());
        }
        if (value.getCategoryKey() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getCategoryKey());
        }
        if (value.getTimeLimitKey() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getTimeLimitKey());
        }
        final String _tmp = Converters.fromLocalTime(value.getStartTime());
        if (_tmp == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, _tmp);
        }
        final String _tmp_1 = Converters.fromLocalTime(value.getEndTime());
        if (_tmp_1 == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, _tmp_1);
        }
        final Integer _tmp_2 = value.isEnabled() == null ? null : (value.isEnabled() ? 1 : 0);
        if (_tmp_2 == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindLong(10, _tmp_2);
        }
        final Integer _tmp_3 = value.getAreStepsCheckable() == null ? null : (value.getAreStepsCheckable() ? 1 : 0);
        if (_tmp_3 == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindLong(11, _tmp_3);
        }
        if (value.getComplexityKey() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getComplexityKey());
        }
        if (value.getSeverityKey() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getSeverityKey());
        }
        if (value.getHtmlDescription() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.getHtmlDescription());
        }
        stmt.bindLong(15, value.getScore());
        final Integer _tmp_4 = value.isRequired() == null ? null : (value.isRequired() ? 1 : 0);
        if (_tmp_4 == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindLong(16, _tmp_4);
        }
        stmt.bindLong(17, value.getDisplayOrder());
        final String _tmp_5 = Converters.fromDateTime(value.getCreatedDate());
        if (_tmp_5 == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindString(18, _tmp_5);
        }
        final String _tmp_6 = Converters.fromDateTime(value.getUpdatedDate());
        if (_tmp_6 == null) {
          stmt.bindNull(19);
        } else {
          stmt.bindString(19, _tmp_6);
        }
        if (value.getCreatedBy() == null) {
          stmt.bindNull(20);
        } else {
          stmt.bindString(20, value.getCreatedBy());
        }
        if (value.getLocationId() == null) {
          stmt.bindNull(21);
        } else {
          stmt.bindString(21, value.getLocationId());
        }
        final int _tmp_7 = value.isRemoved() ? 1 : 0;
        stmt.bindLong(22, _tmp_7);
        if (value.getMappedVersion() == null) {
          stmt.bindNull(23);
        } else {
          stmt.bindLong(23, value.getMappedVersion());
        }
        stmt.bindLong(24, value.getSyncState());
      }
    };
    // Deletion binds only the key, so any copy of a Task carrying the right key removes the
    // current row with that key, whatever its other fields hold.
    this.__deletionAdapterOfTask = new EntityDeletionOrUpdateAdapter<Task>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `tasks` WHERE `key` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Task value) {
        // A null key is bound as NULL, and since key = NULL is never true in SQL, deleting a Task
        // without a key removes nothing.
        if (value.getKey() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getKey());
        }
      }
    };
    // Update adapter: writes all twenty-four columns from the Task and picks the target row by the
    // Task's own key.
    this.__updateAdapterOfTask = new EntityDeletionOrUpdateAdapter<Task>(__db) {
      @Override
      public String createQuery() {
        // Twenty-five placeholders: the first twenty-four are the new column values in the same
        // order as the inserts, and the twenty-fifth is the key in the WHERE clause. The key is
        // set to the value it is matched on, so the row keeps its key; if no row has that key,
        // nothing changes and no error is raised.
        return "UPDATE OR ABORT `tasks` SET `key` = ?,`checklistKey` = ?,`name` = ?,`taskLocationKey` = ?,`assignee` = ?,`categoryKey` = ?,`timeLimitKey` = ?,`startTime` = ?,`endTime` = ?,`isEnabled` = ?,`areStepsCheckable` = ?,`complexityKey` = ?,`severityKey` = ?,`htmlDescription` = ?,`score` = ?,`isRequired` = ?,`displayOrder` = ?,`createdDate` = ?,`updatedDate` = ?,`createdBy` = ?,`locationId` = ?,`isRemoved` = ?,`mappedVersion` = ?,`syncState` = ? WHERE `key` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Task value) {
        // Indexes 1 to 24 are bound exactly as in the two insert adapters.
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
        if (value.getName() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getName());
        }
        if (value.getTaskLocationKey() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getTaskLocationKey());
        }
        if (value.getAssignee() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getAssignee());
        }
        if (value.getCategoryKey() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getCategoryKey());
        }
        if (value.getTimeLimitKey() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getTimeLimitKey());
        }
        final String _tmp = Converters.fromLocalTime(value.getStartTime());
        if (_tmp == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, _tmp);
        }
        final String _tmp_1 = Converters.fromLocalTime(value.getEndTime());
        if (_tmp_1 == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, _tmp_1);
        }
        final Integer _tmp_2 = value.isEnabled() == null ? null : (value.isEnabled() ? 1 : 0);
        if (_tmp_2 == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindLong(10, _tmp_2);
        }
        final Integer _tmp_3 = value.getAreStepsCheckable() == null ? null : (value.getAreStepsCheckable() ? 1 : 0);
        if (_tmp_3 == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindLong(11, _tmp_3);
        }
        if (value.getComplexityKey() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getComplexityKey());
        }
        if (value.getSeverityKey() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getSeverityKey());
        }
        if (value.getHtmlDescription() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.getHtmlDescription());
        }
        stmt.bindLong(15, value.getScore());
        final Integer _tmp_4 = value.isRequired() == null ? null : (value.isRequired() ? 1 : 0);
        if (_tmp_4 == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindLong(16, _tmp_4);
        }
        stmt.bindLong(17, value.getDisplayOrder());
        final String _tmp_5 = Converters.fromDateTime(value.getCreatedDate());
        if (_tmp_5 == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindString(18, _tmp_5);
        }
        final String _tmp_6 = Converters.fromDateTime(value.getUpdatedDate());
        if (_tmp_6 == null) {
          stmt.bindNull(19);
        } else {
          stmt.bindString(19, _tmp_6);
        }
        if (value.getCreatedBy() == null) {
          stmt.bindNull(20);
        } else {
          stmt.bindString(20, value.getCreatedBy());
        }
        if (value.getLocationId() == null) {
          stmt.bindNull(21);
        } else {
          stmt.bindString(21, value.getLocationId());
        }
        final int _tmp_7 = value.isRemoved() ? 1 : 0;
        stmt.bindLong(22, _tmp_7);
        if (value.getMappedVersion() == null) {
          stmt.bindNull(23);
        } else {
          stmt.bindLong(23, value.getMappedVersion());
        }
        stmt.bindLong(24, value.getSyncState());
        // The key is bound a second time at index 25 for the WHERE clause; a null key therefore
        // matches no row and the update changes nothing.
        if (value.getKey() == null) {
          stmt.bindNull(25);
        } else {
          stmt.bindString(25, value.getKey());
        }
      }
    };
  }

  // Writes one Task through the replacing adapter inside its own transaction, so a Task colliding
  // with an existing row overwrites it rather than throwing.
  @Override
  public void insert(final Task obj) {
    // Room's guard that this blocking call is not made while a suspending transaction is in
    // progress; it runs before beginTransaction so the check fails before any transaction is
    // opened.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfTask.insert(obj);
      __db.setTransactionSuccessful();
    } finally {
      // endTransaction runs on every path; when insert threw, setTransactionSuccessful was skipped
      // and the write is rolled back instead of committed.
      __db.endTransaction();
    }
  }

  // Inserts any number of Tasks in one transaction with the abort adapter, so either all rows are
  // kept or none are. An empty array inserts nothing and commits an empty transaction.
  @Override
  public void insert(final Task... obj) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The adapter binds and executes its one compiled statement once per array element, in array
      // order.
      __insertionAdapterOfTask_1.insert(obj);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Deletes the row whose key equals obj's key inside a transaction; handle returns how many rows
  // it affected, but that count is dropped here, so a missing row goes unreported.
  @Override
  public void delete(final Task obj) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __deletionAdapterOfTask.handle(obj);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Rewrites the row keyed by obj's key with all of obj's fields; a Task whose key is absent from
  // the table leaves it unchanged without error, since the affected-row count is dropped.
  @Override
  public void update(final Task obj) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __updateAdapterOfTask.handle(obj);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Updates each Task of the list in turn within one transaction, so an abort on any element also
  // rolls back the updates already made for earlier elements.
  @Override
  public void updateAll(final List<? extends Task> list) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __updateAdapterOfTask.handleMultiple(list);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Inserts the list with the replacing adapter in one transaction. Compare the varargs insert:
  // Tasks that conflict with existing rows overwrite them when passed here, but abort the whole
  // batch when passed as an array.
  @Override
  public void insertAll(final List<? extends Task> list) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfTask.insert(list);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Returns every Task whose checklistKey is in the given list and whose locationId equals the
  // given one. The SQL is assembled at call time because the number of placeholders in the IN list
  // depends on the list's size.
  @Override
  public List<Task> getTasks(final List<String> checklistKeys, final String locationId) {
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT * FROM tasks WHERE checklistKey IN(");
    // A null list throws here, before any SQL is built or any query object taken from the pool.
    final int _inputSize = checklistKeys.size();
    // Adds one placeholder per key, separated by commas; for three keys the text becomes SELECT *
    // FROM tasks WHERE checklistKey IN(?,?,?) AND locationId = ?.
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(") AND locationId = ");
    _stringBuilder.append("?");
    final String _sql = _stringBuilder.toString();
    // One argument per key plus one for the location: three keys give four arguments, with keys at
    // indexes 1 to 3 and locationId at 4.
    final int _argCount = 1 + _inputSize;
    // The query object comes from a shared pool and must be released after use, which the inner
    // finally block does after closing the cursor.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    // Keys are bound in list order from index 1; a null entry becomes NULL, which matches no
    // checklistKey, and a duplicate key only repeats a placeholder without duplicating rows.
    for (String _item : checklistKeys) {
      if (_item == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindString(_argIndex, _item);
      }
      _argIndex++;
    }
    // The index is set from the list size rather than carried over from the loop, so locationId
    // always lands right after the last key.
    _argIndex = 1 + _inputSize;
    // A null locationId is bound as NULL; locationId = NULL is never true in SQL, so the result is
    // then empty.
    if (locationId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, locationId);
    }
    // The read runs inside an explicit transaction so all rows are collected within it; it is
    // marked successful only after every row has been turned into a Task.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // false asks for the cursor not to be copied into memory first, and null passes no
      // cancellation signal, so the cursor reads from the database while the transaction is open.
      final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
      try {
        // Column positions are looked up by name once, before the loop, and reused for every row;
        // a column missing from the result makes the lookup throw.
        final int _cursorIndexOfKey = CursorUtil.getColumnIndexOrThrow(_cursor, "key");
        final int _cursorIndexOfChecklistKey = CursorUtil.getColumnIndexOrThrow(_cursor, "checklistKey");
        final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
        final int _cursorIndexOfTaskLocationKey = CursorUtil.getColumnIndexOrThrow(_cursor, "taskLocationKey");
        final int _cursorIndexOfAssignee = CursorUtil.getColumnIndexOrThrow(_cursor, "assignee");
        final int _cursorIndexOfCategoryKey = CursorUtil.getColumnIndexOrThrow(_cursor, "categoryKey");
        final int _cursorIndexOfTimeLimitKey = CursorUtil.getColumnIndexOrThrow(_cursor, "timeLimitKey");
        final int _cursorIndexOfStartTime = CursorUtil.getColumnIndexOrThrow(_cursor, "startTime");
        final int _cursorIndexOfEndTime = CursorUtil.getColumnIndexOrThrow(_cursor, "endTime");
        final int _cursorIndexOfIsEnabled = CursorUtil.getColumnIndexOrThrow(_cursor, "isEnabled");
        final int _cursorIndexOfAreStepsCheckable = CursorUtil.getColumnIndexOrThrow(_cursor, "areStepsCheckable");
        final int _cursorIndexOfComplexityKey = CursorUtil.getColumnIndexOrThrow(_cursor, "complexityKey");
        final int _cursorIndexOfSeverityKey = CursorUtil.getColumnIndexOrThrow(_cursor, "severityKey");
        final int _cursorIndexOfHtmlDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "htmlDescription");
        final int _cursorIndexOfScore = CursorUtil.getColumnIndexOrThrow(_cursor, "score");
        final int _cursorIndexOfIsRequired = CursorUtil.getColumnIndexOrThrow(_cursor, "isRequired");
        final int _cursorIndexOfDisplayOrder = CursorUtil.getColumnIndexOrThrow(_cursor, "displayOrder");
        final int _cursorIndexOfCreatedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "createdDate");
        final int _cursorIndexOfUpdatedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "updatedDate");
        final int _cursorIndexOfCreatedBy = CursorUtil.getColumnIndexOrThrow(_cursor, "createdBy");
        final int _cursorIndexOfLocationId = CursorUtil.getColumnIndexOrThrow(_cursor, "locationId");
        final int _cursorIndexOfIsRemoved = CursorUtil.getColumnIndexOrThrow(_cursor, "isRemoved");
        final int _cursorIndexOfMappedVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "mappedVersion");
        final int _cursorIndexOfSyncState = CursorUtil.getColumnIndexOrThrow(_cursor, "syncState");
        // The list is sized from the row count up front, so it does not need to grow while rows
        // are added.
        final List<Task> _result = new ArrayList<Task>(_cursor.getCount());
        // Each row becomes one Task; with no matching rows the loop never runs and an empty list
        // is returned, never null.
        while (_cursor.moveToNext()) {
          final Task _item_1;
          final String _tmpKey;
          if (_cursor.isNull(_cursorIndexOfKey)) {
            _tmpKey = null;
          } else {
            _tmpKey = _cursor.getString(_cursorIndexOfKey);
          }
          final String _tmpChecklistKey;
          if (_cursor.isNull(_cursorIndexOfChecklistKey)) {
            _tmpChecklistKey = null;
          } else {
            _tmpChecklistKey = _cursor.getString(_cursorIndexOfChecklistKey);
          }
          final String _tmpName;
          if (_cursor.isNull(_cursorIndexOfName)) {
            _tmpName = null;
          } else {
            _tmpName = _cursor.getString(_cursorIndexOfName);
          }
          final String _tmpTaskLocationKey;
          if (_cursor.isNull(_cursorIndexOfTaskLocationKey)) {
            _tmpTaskLocationKey = null;
          } else {
            _tmpTaskLocationKey = _cursor.getString(_cursorIndexOfTaskLocationKey);
          }
          final String _tmpAssignee;
          if (_cursor.isNull(_cursorIndexOfAssignee)) {
            _tmpAssignee = null;
          } else {
            _tmpAssignee = _cursor.getString(_cursorIndexOfAssignee);
          }
          final String _tmpCategoryKey;
          if (_cursor.isNull(_cursorIndexOfCategoryKey)) {
            _tmpCategoryKey = null;
          } else {
            _tmpCategoryKey = _cursor.getString(_cursorIndexOfCategoryKey);
          }
          final String _tmpTimeLimitKey;
          if (_cursor.isNull(_cursorIndexOfTimeLimitKey)) {
            _tmpTimeLimitKey = null;
          } else {
            _tmpTimeLimitKey = _cursor.getString(_cursorIndexOfTimeLimitKey);
          }
          // Time columns are read as text, with NULL kept as null, and handed to
          // Converters.toLocalTime; a null string reaches the converter unchanged.
          final LocalTime _tmpStartTime;
          final String _tmp;
          if (_cursor.isNull(_cursorIndexOfStartTime)) {
            _tmp = null;
          } else {
            _tmp = _cursor.getString(_cursorIndexOfStartTime);
          }
          _tmpStartTime = Converters.toLocalTime(_tmp);
          final LocalTime _tmpEndTime;
          final String _tmp_1;
          if (_cursor.isNull(_cursorIndexOfEndTime)) {
            _tmp_1 = null;
          } else {
            _tmp_1 = _cursor.getString(_cursorIndexOfEndTime);
          }
          _tmpEndTime = Converters.toLocalTime(_tmp_1);
          // Flag columns map back in three states: NULL gives null, 0 gives false and any other
          // integer gives true, so a stored 2 also reads as true.
          final Boolean _tmpIsEnabled;
          final Integer _tmp_2;
          if (_cursor.isNull(_cursorIndexOfIsEnabled)) {
            _tmp_2 = null;
          } else {
            _tmp_2 = _cursor.getInt(_cursorIndexOfIsEnabled);
          }
          if (_tmp_2 == null) {
            _tmpIsEnabled = null;
          } else {
            _tmpIsEnabled = _tmp_2 != 0;
          }
          final Boolean _tmpAreStepsCheckable;
          final Integer _tmp_3;
          if (_cursor.isNull(_cursorIndexOfAreStepsCheckable)) {
            _tmp_3 = null;
          } else {
            _tmp_3 = _cursor.getInt(_cursorIndexOfAreStepsCheckable);
          }
          if (_tmp_3 == null) {
            _tmpAreStepsCheckable = null;
          } else {
            _tmpAreStepsCheckable = _tmp_3 != 0;
          }
          final String _tmpComplexityKey;
          if (_cursor.isNull(_cursorIndexOfComplexityKey)) {
            _tmpComplexityKey = null;
          } else {
            _tmpComplexityKey = _cursor.getString(_cursorIndexOfComplexityKey);
          }
          final String _tmpSeverityKey;
          if (_cursor.isNull(_cursorIndexOfSeverityKey)) {
            _tmpSeverityKey = null;
          } else {
            _tmpSeverityKey = _cursor.getString(_cursorIndexOfSeverityKey);
          }
          final String _tmpHtmlDescription;
          if (_cursor.isNull(_cursorIndexOfHtmlDescription)) {
            _tmpHtmlDescription = null;
          } else {
            _tmpHtmlDescription = _cursor.getString(_cursorIndexOfHtmlDescription);
          }
          // Score is read with no NULL check, as are display order, removed and sync state,
          // matching the writers, which always bind a number for those four columns.
          final int _tmpScore;
          _tmpScore = _cursor.getInt(_cursorIndexOfScore);
          final Boolean _tmpIsRequired;
          final Integer _tmp_4;
          if (_cursor.isNull(_cursorIndexOfIsRequired)) {
            _tmp_4 = null;
          } else {
            _tmp_4 = _cursor.getInt(_cursorIndexOfIsRequired);
          }
          if (_tmp_4 == null) {
            _tmpIsRequired = null;
          } else {
            _tmpIsRequired = _tmp_4 != 0;
          }
          final int _tmpDisplayOrder;
          _tmpDisplayOrder = _cursor.getInt(_cursorIndexOfDisplayOrder);
          // The constructor takes the first seventeen columns in the order they were read; the
          // other seven are applied through setters afterwards, so the Task is complete only once
          // the last setter has run.
          _item_1 = new Task(_tmpKey,_tmpChecklistKey,_tmpName,_tmpTaskLocationKey,_tmpAssignee,_tmpCategoryKey,_tmpTimeLimitKey,_tmpStartTime,_tmpEndTime,_tmpIsEnabled,_tmpAreStepsCheckable,_tmpComplexityKey,_tmpSeverityKey,_tmpHtmlDescription,_tmpScore,_tmpIsRequired,_tmpDisplayOrder);
          // The created date is read as text and converted by Converters.toDateTime before it is
          // set; the updated date below follows the same path.
          final LocalDateTime _tmpCreatedDate;
          final String _tmp_5;
          if (_cursor.isNull(_cursorIndexOfCreatedDate)) {
            _tmp_5 = null;
          } else {
            _tmp_5 = _cursor.getString(_cursorIndexOfCreatedDate);
          }
          _tmpCreatedDate = Converters.toDateTime(_tmp_5);
          _item_1.setCreatedDate(_tmpCreatedDate);
          final LocalDateTime _tmpUpdatedDate;
          final String _tmp_6;
          if (_cursor.isNull(_cursorIndexOfUpdatedDate)) {
            _tmp_6 = null;
          } else {
            _tmp_6 = _cursor.getString(_cursorIndexOfUpdatedDate);
          }
          _tmpUpdatedDate = Converters.toDateTime(_tmp_6);
          _item_1.setUpdatedDate(_tmpUpdatedDate);
          final String _tmpCreatedBy;
          if (_cursor.isNull(_cursorIndexOfCreatedBy)) {
            _tmpCreatedBy = null;
          } else {
            _tmpCreatedBy = _cursor.getString(_cursorIndexOfCreatedBy);
          }
          _item_1.setCreatedBy(_tmpCreatedBy);
          final String _tmpLocationId;
          if (_cursor.isNull(_cursorIndexOfLocationId)) {
            _tmpLocationId = null;
          } else {
            _tmpLocationId = _cursor.getString(_cursorIndexOfLocationId);
          }
          _item_1.setLocationId(_tmpLocationId);
          // The removed flag has no null branch: 0 reads as false and any other integer as true.
          final boolean _tmpIsRemoved;
          final int _tmp_7;
          _tmp_7 = _cursor.getInt(_cursorIndexOfIsRemoved);
          _tmpIsRemoved = _tmp_7 != 0;
          _item_1.setRemoved(_tmpIsRemoved);
          // Mapped version keeps NULL as a null Integer, mirroring how it was written.
          final Integer _tmpMappedVersion;
          if (_cursor.isNull(_cursorIndexOfMappedVersion)) {
            _tmpMappedVersion = null;
          } else {
            _tmpMappedVersion = _cursor.getInt(_cursorIndexOfMappedVersion);
          }
          _item_1.setMappedVersion(_tmpMappedVersion);
          final int _tmpSyncState;
          _tmpSyncState = _cursor.getInt(_cursorIndexOfSyncState);
          _item_1.setSyncState(_tmpSyncState);
          _result.add(_item_1);
        }
        // Marked successful only after the loop completes; if reading any row throws, the finally
        // blocks still close the cursor, release the query and end the transaction before the
        // exception leaves the method.
        __db.setTransactionSuccessful();
        return _result;
      } finally {
        // The cursor is closed before the query goes back to the pool, and both happen before the
        // outer finally ends the transaction.
        _cursor.close();
        _statement.release();
      }
    } finally {
      __db.endTransaction();
    }
  }

  // Looks up one Task by key and location. Unlike the list queries it does not wrap the read in a
  // transaction. It returns null when no row matches, which includes every call where either
  // argument is null, since = NULL matches nothing.
  @Override
  public Task getTask(final String taskKey, final String locationId) {
    // Fixed SQL with two placeholders: the key at index 1 and locationId at index 2.
    final String _sql = "SELECT * FROM tasks WHERE `key` = ? AND locationId = ?";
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
    // Only the blocking-call guard runs here; no beginTransaction follows, so the cursor is opened
    // directly on the database.
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfKey = CursorUtil.getColumnIndexOrThrow(_cursor, "key");
      final int _cursorIndexOfChecklistKey = CursorUtil.getColumnIndexOrThrow(_cursor, "checklistKey");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfTaskLocationKey = CursorUtil.getColumnIndexOrThrow(_cursor, "taskLocationKey");
      final int _cursorIndexOfAssignee = CursorUtil.getColumnIndexOrThrow(_cursor, "assignee");
      final int _cursorIndexOfCategoryKey = CursorUtil.getColumnIndexOrThrow(_cursor, "categoryKey");
      final int _cursorIndexOfTimeLimitKey = CursorUtil.getColumnIndexOrThrow(_cursor, "timeLimitKey");
      final int _cursorIndexOfStartTime = CursorUtil.getColumnIndexOrThrow(_cursor, "startTime");
      final int _cursorIndexOfEndTime = CursorUtil.getColumnIndexOrThrow(_cursor, "endTime");
      final int _cursorIndexOfIsEnabled = CursorUtil.getColumnIndexOrThrow(_cursor, "isEnabled");
      final int _cursorIndexOfAreStepsCheckable = CursorUtil.getColumnIndexOrThrow(_cursor, "areStepsCheckable");
      final int _cursorIndexOfComplexityKey = CursorUtil.getColumnIndexOrThrow(_cursor, "complexityKey");
      final int _cursorIndexOfSeverityKey = CursorUtil.getColumnIndexOrThrow(_cursor, "severityKey");
      final int _cursorIndexOfHtmlDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "htmlDescription");
      final int _cursorIndexOfScore = CursorUtil.getColumnIndexOrThrow(_cursor, "score");
      final int _cursorIndexOfIsRequired = CursorUtil.getColumnIndexOrThrow(_cursor, "isRequired");
      final int _cursorIndexOfDisplayOrder = CursorUtil.getColumnIndexOrThrow(_cursor, "displayOrder");
      final int _cursorIndexOfCreatedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "createdDate");
      final int _cursorIndexOfUpdatedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "updatedDate");
      final int _cursorIndexOfCreatedBy = CursorUtil.getColumnIndexOrThrow(_cursor, "createdBy");
      final int _cursorIndexOfLocationId = CursorUtil.getColumnIndexOrThrow(_cursor, "locationId");
      final int _cursorIndexOfIsRemoved = CursorUtil.getColumnIndexOrThrow(_cursor, "isRemoved");
      final int _cursorIndexOfMappedVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "mappedVersion");
      final int _cursorIndexOfSyncState = CursorUtil.getColumnIndexOrThrow(_cursor, "syncState");
      final Task _result;
      // Only the first row is read; if several rows share the key and location, the rest are
      // ignored.
      if(_cursor.moveToFirst()) {
        final String _tmpKey;
        if (_cursor.isNull(_cursorIndexOfKey)) {
          _tmpKey = null;
        } else {
          _tmpKey = _cursor.getString(_cursorIndexOfKey);
        }
        final String _tmpChecklistKey;
        if (_cursor.isNull(_cursorIndexOfChecklistKey)) {
          _tmpChecklistKey = null;
        } else {
          _tmpChecklistKey = _cursor.getString(_cursorIndexOfChecklistKey);
        }
        final String _tmpName;
        if (_cursor.isNull(_cursorIndexOfName)) {
          _tmpName = null;
        } else {
          _tmpName = _cursor.getString(_cursorIndexOfName);
        }
        final String _tmpTaskLocationKey;
        if (_cursor.isNull(_cursorIndexOfTaskLocationKey)) {
          _tmpTaskLocationKey = null;
        } else {
          _tmpTaskLocationKey = _cursor.getString(_cursorIndexOfTaskLocationKey);
        }
        final String _tmpAssignee;
        if (_cursor.isNull(_cursorIndexOfAssignee)) {
          _tmpAssignee = null;
        } else {
          _tmpAssignee = _cursor.getString(_cursorIndexOfAssignee);
        }
        final String _tmpCategoryKey;
        if (_cursor.isNull(_cursorIndexOfCategoryKey)) {
          _tmpCategoryKey = null;
        } else {
          _tmpCategoryKey = _cursor.getString(_cursorIndexOfCategoryKey);
        }
        final String _tmpTimeLimitKey;
        if (_cursor.isNull(_cursorIndexOfTimeLimitKey)) {
          _tmpTimeLimitKey = null;
        } else {
          _tmpTimeLimitKey = _cursor.getString(_cursorIndexOfTimeLimitKey);
        }
        final LocalTime _tmpStartTime;
        final String _tmp;
        if (_cursor.isNull(_cursorIndexOfStartTime)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getString(_cursorIndexOfStartTime);
        }
        _tmpStartTime = Converters.toLocalTime(_tmp);
        final LocalTime _tmpEndTime;
        final String _tmp_1;
        if (_cursor.isNull(_cursorIndexOfEndTime)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getString(_cursorIndexOfEndTime);
        }
        _tmpEndTime = Converters.toLocalTime(_tmp_1);
        final Boolean _tmpIsEnabled;
        final Integer _tmp_2;
        if (_cursor.isNull(_cursorIndexOfIsEnabled)) {
          _tmp_2 = null;
        } else {
          _tmp_2 = _cursor.getInt(_cursorIndexOfIsEnabled);
        }
        if (_tmp_2 == null) {
          _tmpIsEnabled = null;
        } else {
          _tmpIsEnabled = _tmp_2 != 0;
        }
        final Boolean _tmpAreStepsCheckable;
        final Integer _tmp_3;
        if (_cursor.isNull(_cursorIndexOfAreStepsCheckable)) {
          _tmp_3 = null;
        } else {
          _tmp_3 = _cursor.getInt(_cursorIndexOfAreStepsCheckable);
        }
        if (_tmp_3 == null) {
          _tmpAreStepsCheckable = null;
        } else {
          _tmpAreStepsCheckable = _tmp_3 != 0;
        }
        final String _tmpComplexityKey;
        if (_cursor.isNull(_cursorIndexOfComplexityKey)) {
          _tmpComplexityKey = null;
        } else {
          _tmpComplexityKey = _cursor.getString(_cursorIndexOfComplexityKey);
        }
        final String _tmpSeverityKey;
        if (_cursor.isNull(_cursorIndexOfSeverityKey)) {
          _tmpSeverityKey = null;
        } else {
          _tmpSeverityKey = _cursor.getString(_cursorIndexOfSeverityKey);
        }
        final String _tmpHtmlDescription;
        if (_cursor.isNull(_cursorIndexOfHtmlDescription)) {
          _tmpHtmlDescription = null;
        } else {
          _tmpHtmlDescription = _cursor.getString(_cursorIndexOfHtmlDescription);
        }
        final int _tmpScore;
        _tmpScore = _cursor.getInt(_cursorIndexOfScore);
        final Boolean _tmpIsRequired;
        final Integer _tmp_4;
        if (_cursor.isNull(_cursorIndexOfIsRequired)) {
          _tmp_4 = null;
        } else {
          _tmp_4 = _cursor.getInt(_cursorIndexOfIsRequired);
        }
        if (_tmp_4 == null) {
          _tmpIsRequired = null;
        } else {
          _tmpIsRequired = _tmp_4 != 0;
        }
        final int _tmpDisplayOrder;
        _tmpDisplayOrder = _cursor.getInt(_cursorIndexOfDisplayOrder);
        // Built in the same two steps as in getTasks: seventeen constructor arguments, then seven
        // setters.
        _result = new Task(_tmpKey,_tmpChecklistKey,_tmpName,_tmpTaskLocationKey,_tmpAssignee,_tmpCategoryKey,_tmpTimeLimitKey,_tmpStartTime,_tmpEndTime,_tmpIsEnabled,_tmpAreStepsCheckable,_tmpComplexityKey,_tmpSeverityKey,_tmpHtmlDescription,_tmpScore,_tmpIsRequired,_tmpDisplayOrder);
        final LocalDateTime _tmpCreatedDate;
        final String _tmp_5;
        if (_cursor.isNull(_cursorIndexOfCreatedDate)) {
          _tmp_5 = null;
        } else {
          _tmp_5 = _cursor.getString(_cursorIndexOfCreatedDate);
        }
        _tmpCreatedDate = Converters.toDateTime(_tmp_5);
        _result.setCreatedDate(_tmpCreatedDate);
        final LocalDateTime _tmpUpdatedDate;
        final String _tmp_6;
        if (_cursor.isNull(_cursorIndexOfUpdatedDate)) {
          _tmp_6 = null;
        } else {
          _tmp_6 = _cursor.getString(_cursorIndexOfUpdatedDate);
        }
        _tmpUpdatedDate = Converters.toDateTime(_tmp_6);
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
        final int _tmp_7;
        _tmp_7 = _cursor.getInt(_cursorIndexOfIsRemoved);
        _tmpIsRemoved = _tmp_7 != 0;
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
        // No row matched, so the method returns null rather than an empty Task, and callers have
        // to check for it.
        _result = null;
      }
      return _result;
    } finally {
      // The cursor is closed and the pooled query released whether a Task, null or an exception
      // comes out.
      _cursor.close();
      _statement.release();
    }
  }

  // Returns the key of every row in the table, across all locations, in whatever order SQLite
  // yields, since the query has no ORDER BY.
  @Override
  public List<String> getAllKeys() {
    final String _sql = "SELECT `key` FROM tasks";
    // Zero arguments, because the statement has no placeholders to bind.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
      try {
        final List<String> _result = new ArrayList<String>(_cursor.getCount());
        while (_cursor.moveToNext()) {
          final String _item;
          // The single selected column is at index 0; a NULL key is added to the list as null
          // rather than skipped, so the list length equals the row count.
          if (_cursor.isNull(0)) {
            _item = null;
          } else {
            _item = _cursor.getString(0);
          }
          _result.add(_item);
        }
        // The key list is read inside a transaction like the Task lists, and the transaction is
        // committed only once every key has been collected.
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

  // Returns every Task with the given locationId, built column by column as in getTasks; a null
  // locationId yields an empty list.
  @Override
  public List<Task> getAll(final String locationId) {
    // Unlike getTasks the SQL is fixed, with a single placeholder for the location.
    final String _sql = "SELECT * FROM tasks WHERE locationId = ?";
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
        final int _cursorIndexOfChecklistKey = CursorUtil.getColumnIndexOrThrow(_cursor, "checklistKey");
        final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
        final int _cursorIndexOfTaskLocationKey = CursorUtil.getColumnIndexOrThrow(_cursor, "taskLocationKey");
        final int _cursorIndexOfAssignee = CursorUtil.getColumnIndexOrThrow(_cursor, "assignee");
        final int _cursorIndexOfCategoryKey = CursorUtil.getColumnIndexOrThrow(_cursor, "categoryKey");
        final int _cursorIndexOfTimeLimitKey = CursorUtil.getColumnIndexOrThrow(_cursor, "timeLimitKey");
        final int _cursorIndexOfStartTime = CursorUtil.getColumnIndexOrThrow(_cursor, "startTime");
        final int _cursorIndexOfEndTime = CursorUtil.getColumnIndexOrThrow(_cursor, "endTime");
        final int _cursorIndexOfIsEnabled = CursorUtil.getColumnIndexOrThrow(_cursor, "isEnabled");
        final int _cursorIndexOfAreStepsCheckable = CursorUtil.getColumnIndexOrThrow(_cursor, "areStepsCheckable");
        final int _cursorIndexOfComplexityKey = CursorUtil.getColumnIndexOrThrow(_cursor, "complexityKey");
        final int _cursorIndexOfSeverityKey = CursorUtil.getColumnIndexOrThrow(_cursor, "severityKey");
        final int _cursorIndexOfHtmlDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "htmlDescription");
        final int _cursorIndexOfScore = CursorUtil.getColumnIndexOrThrow(_cursor, "score");
        final int _cursorIndexOfIsRequired = CursorUtil.getColumnIndexOrThrow(_cursor, "isRequired");
        final int _cursorIndexOfDisplayOrder = CursorUtil.getColumnIndexOrThrow(_cursor, "displayOrder");
        final int _cursorIndexOfCreatedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "createdDate");
        final int _cursorIndexOfUpdatedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "updatedDate");
        final int _cursorIndexOfCreatedBy = CursorUtil.getColumnIndexOrThrow(_cursor, "createdBy");
        final int _cursorIndexOfLocationId = CursorUtil.getColumnIndexOrThrow(_cursor, "locationId");
        final int _cursorIndexOfIsRemoved = CursorUtil.getColumnIndexOrThrow(_cursor, "isRemoved");
        final int _cursorIndexOfMappedVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "mappedVersion");
        final int _cursorIndexOfSyncState = CursorUtil.getColumnIndexOrThrow(_cursor, "syncState");
        // Rows are turned into Tasks exactly as in getTasks, one Task per row, and an empty table
        // for that location gives an empty list.
        final List<Task> _result = new ArrayList<Task>(_cursor.getCount());
        while (_cursor.moveToNext()) {
          final Task _item;
          final String _tmpKey;
          if (_cursor.isNull(_cursorIndexOfKey)) {
            _tmpKey = null;
          } else {
            _tmpKey = _cursor.getString(_cursorIndexOfKey);
          }
          final String _tmpChecklistKey;
          if (_cursor.isNull(_cursorIndexOfChecklistKey)) {
            _tmpChecklistKey = null;
          } else {
            _tmpChecklistKey = _cursor.getString(_cursorIndexOfChecklistKey);
          }
          final String _tmpName;
          if (_cursor.isNull(_cursorIndexOfName)) {
            _tmpName = null;
          } else {
            _tmpName = _cursor.getString(_cursorIndexOfName);
          }
          final String _tmpTaskLocationKey;
          if (_cursor.isNull(_cursorIndexOfTaskLocationKey)) {
            _tmpTaskLocationKey = null;
          } else {
            _tmpTaskLocationKey = _cursor.getString(_cursorIndexOfTaskLocationKey);
          }
          final String _tmpAssignee;
          if (_cursor.isNull(_cursorIndexOfAssignee)) {
            _tmpAssignee = null;
          } else {
            _tmpAssignee = _cursor.getString(_cursorIndexOfAssignee);
          }
          final String _tmpCategoryKey;
          if (_cursor.isNull(_cursorIndexOfCategoryKey)) {
            _tmpCategoryKey = null;
          } else {
            _tmpCategoryKey = _cursor.getString(_cursorIndexOfCategoryKey);
          }
          final String _tmpTimeLimitKey;
          if (_cursor.isNull(_cursorIndexOfTimeLimitKey)) {
            _tmpTimeLimitKey = null;
          } else {
            _tmpTimeLimitKey = _cursor.getString(_cursorIndexOfTimeLimitKey);
          }
          final LocalTime _tmpStartTime;
          final String _tmp;
          if (_cursor.isNull(_cursorIndexOfStartTime)) {
            _tmp = null;
          } else {
            _tmp = _cursor.getString(_cursorIndexOfStartTime);
          }
          _tmpStartTime = Converters.toLocalTime(_tmp);
          final LocalTime _tmpEndTime;
          final String _tmp_1;
          if (_cursor.isNull(_cursorIndexOfEndTime)) {
            _tmp_1 = null;
          } else {
            _tmp_1 = _cursor.getString(_cursorIndexOfEndTime);
          }
          _tmpEndTime = Converters.toLocalTime(_tmp_1);
          final Boolean _tmpIsEnabled;
          final Integer _tmp_2;
          if (_cursor.isNull(_cursorIndexOfIsEnabled)) {
            _tmp_2 = null;
          } else {
            _tmp_2 = _cursor.getInt(_cursorIndexOfIsEnabled);
          }
          if (_tmp_2 == null) {
            _tmpIsEnabled = null;
          } else {
            _tmpIsEnabled = _tmp_2 != 0;
          }
          final Boolean _tmpAreStepsCheckable;
          final Integer _tmp_3;
          if (_cursor.isNull(_cursorIndexOfAreStepsCheckable)) {
            _tmp_3 = null;
          } else {
            _tmp_3 = _cursor.getInt(_cursorIndexOfAreStepsCheckable);
          }
          if (_tmp_3 == null) {
            _tmpAreStepsCheckable = null;
          } else {
            _tmpAreStepsCheckable = _tmp_3 != 0;
          }
          final String _tmpComplexityKey;
          if (_cursor.isNull(_cursorIndexOfComplexityKey)) {
            _tmpComplexityKey = null;
          } else {
            _tmpComplexityKey = _cursor.getString(_cursorIndexOfComplexityKey);
          }
          final String _tmpSeverityKey;
          if (_cursor.isNull(_cursorIndexOfSeverityKey)) {
            _tmpSeverityKey = null;
          } else {
            _tmpSeverityKey = _cursor.getString(_cursorIndexOfSeverityKey);
          }
          final String _tmpHtmlDescription;
          if (_cursor.isNull(_cursorIndexOfHtmlDescription)) {
            _tmpHtmlDescription = null;
          } else {
            _tmpHtmlDescription = _cursor.getString(_cursorIndexOfHtmlDescription);
          }
          final int _tmpScore;
          _tmpScore = _cursor.getInt(_cursorIndexOfScore);
          final Boolean _tmpIsRequired;
          final Integer _tmp_4;
          if (_cursor.isNull(_cursorIndexOfIsRequired)) {
            _tmp_4 = null;
          } else {
            _tmp_4 = _cursor.getInt(_cursorIndexOfIsRequired);
          }
          if (_tmp_4 == null) {
            _tmpIsRequired = null;
          } else {
            _tmpIsRequired = _tmp_4 != 0;
          }
          final int _tmpDisplayOrder;
          _tmpDisplayOrder = _cursor.getInt(_cursorIndexOfDisplayOrder);
          _item = new Task(_tmpKey,_tmpChecklistKey,_tmpName,_tmpTaskLocationKey,_tmpAssignee,_tmpCategoryKey,_tmpTimeLimitKey,_tmpStartTime,_tmpEndTime,_tmpIsEnabled,_tmpAreStepsCheckable,_tmpComplexityKey,_tmpSeverityKey,_tmpHtmlDescription,_tmpScore,_tmpIsRequired,_tmpDisplayOrder);
          final LocalDateTime _tmpCreatedDate;
          final String _tmp_5;
          if (_cursor.isNull(_cursorIndexOfCreatedDate)) {
            _tmp_5 = null;
          } else {
            _tmp_5 = _cursor.getString(_cursorIndexOfCreatedDate);
          }
          _tmpCreatedDate = Converters.toDateTime(_tmp_5);
          _item.setCreatedDate(_tmpCreatedDate);
          final LocalDateTime _tmpUpdatedDate;
          final String _tmp_6;
          if (_cursor.isNull(_cursorIndexOfUpdatedDate)) {
            _tmp_6 = null;
          } else {
            _tmp_6 = _cursor.getString(_cursorIndexOfUpdatedDate);
          }
          _tmpUpdatedDate = Converters.toDateTime(_tmp_6);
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
          final int _tmp_7;
          _tmp_7 = _cursor.getInt(_cursorIndexOfIsRemoved);
          _tmpIsRemoved = _tmp_7 != 0;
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
        // As in getTasks, success is set only after the last row has been read, then the cursor
        // and pooled query are freed before the transaction ends.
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

  // Reports that no converter instances need supplying, since every Converters call in this class
  // is made through static methods.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
