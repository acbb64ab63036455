/*
 * Maps rows of the local TaskExecution table to and from TaskExecution objects for the abstract
 * TaskExecutionDao, using Room's insertion, deletion and update adapters, shared statements and
 * pooled queries. The constructor builds six reusable writers once: two inserts that differ only
 * in conflict policy, a delete and a full-row update located by `key`, and two shared statements
 * for a bulk sync-state change and an age-based delete. All database work runs between
 * beginTransaction and endTransaction, so a failure before setTransactionSuccessful rolls it back.
 * Reads bind their arguments, run a query, look up column indexes by name and rebuild each entity
 * from 16 constructor values plus 7 setters, converting dates through Converters and integers to
 * booleans. One read returns LiveData that re-runs its query whenever the TaskExecution table
 * changes.
 */
package com.bridabex.checklist.persistence.database.dao;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.bridabex.checklist.persistence.database.Converters;
import com.bridabex.checklist.persistence.database.entity.TaskExecution;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import org.threeten.bp.LocalDate;
import org.threeten.bp.LocalDateTime;

/**
 * The warning suppression has no effect at run time. The class implements every query and write
 * declared by TaskExecutionDao against one RoomDatabase. Its only state is the database handle
 * plus six prepared writers, all built in the constructor and reused for the object's lifetime.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class TaskExecutionDao_Impl extends TaskExecutionDao {
  // Every transaction, cursor and LiveData invalidation tracker in this class comes from this one
  // handle. Writes made through it become visible to the reads below, and they refresh the
  // LiveData returned by getExecutionForDate.
  private final RoomDatabase __db;

  // Writer behind insert(TaskExecution) and insertAll. INSERT OR REPLACE removes any row that
  // conflicts on a unique or primary key and writes the new one in its place. Inserting an entity
  // whose key already exists therefore overwrites that row instead of failing.
  private final EntityInsertionAdapter<TaskExecution> __insertionAdapterOfTaskExecution;

  // Writer behind the varargs insert only. INSERT OR ABORT makes a key conflict throw. The varargs
  // insert never reaches setTransactionSuccessful in that case, so no entity from the failing call
  // stays in the table.
  private final EntityInsertionAdapter<TaskExecution> __insertionAbortAdapterOfTaskExecution;

  // Deletes by the key column alone. Every other field of the passed entity is ignored when
  // choosing the row.
  private final EntityDeletionOrUpdateAdapter<TaskExecution> __deletionAdapterOfTaskExecution;

  // Rewrites all 23 columns of the row whose key matches the entity. UPDATE OR ABORT throws on a
  // constraint conflict. A key with no row simply changes nothing.
  private final EntityDeletionOrUpdateAdapter<TaskExecution> __updateAdapterOfTaskExecution;

  // Shared statement for the bulk sync-state change. Acquiring and releasing it lets repeated
  // calls reuse one compiled statement instead of preparing the SQL again.
  private final SharedSQLiteStatement __preparedStmtOfUpdate;

  // Shared statement that deletes rows whose createdDate sorts before a bound string. It follows
  // the same acquire/release discipline as the sync-state statement.
  private final SharedSQLiteStatement __preparedStmtOfDeleteTaskExecutionBeforeDate;

  // Only SQL text and binding rules are defined here. The library prepares each statement from the
  // database when it is first acquired, so building the DAO does no database work.
  public TaskExecutionDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // Both insert writers bind the same 23 values in the same order. Changing a column means
    // editing the column list, the VALUES placeholders and the bind indexes of both together.
    this.__insertionAdapterOfTaskExecution = new EntityInsertionAdapter<TaskExecution>(__db) {
      @Override
      public String createQuery() {
        // The order of the column list fixes placeholder positions 1 to 23, and bind() below fills
        // them by number. Reordering the list without the bind calls would silently store values
        // in the wrong columns.
        return "INSERT OR REPLACE INTO `TaskExecution` (`key`,`taskMetaExecKey`,`checklistMetaExecKey`,`status`,`startDate`,`completedSteps`,`endDate`,`runningTimeInSeconds`,`employee`,`updatedBy`,`reviewer`,`wasStartedInStore`,`wasCompletedInStore`,`employeeKey`,`employeeKeyDash`,`scheduledCreatedDate`,`createdDate`,`updatedDate`,`createdBy`,`locationId`,`isRemoved`,`mappedVersion`,`syncState`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      // Fills the 23 placeholders from the entity in column-list order. Each nullable reference
      // field becomes SQL NULL when it is null, so an entity with unset optional fields can still
      // be written.
      @Override
      public void bind(SupportSQLiteStatement stmt, TaskExecution value) {
        // The key is bound like any other text. A null key is written as NULL, and how the table
        // treats that depends on its declared constraints.
        if (value.getKey() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getKey());
        }
        if (value.getTaskMetaExecKey() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getTaskMetaExecKey());
        }
        if (value.getChecklistMetaExecKey() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getChecklistMetaExecKey());
        }
        if (value.getStatus() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getStatus());
        }
        // The start date is turned into its stored string by Converters before binding. If the
        // converter yields null, the column is written as NULL rather than as text.
        final String _tmp = Converters.INSTANCE.fromDateTime(value.getStartDate());
        if (_tmp == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, _tmp);
        }
        if (value.getCompletedSteps() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getCompletedSteps());
        }
        final String _tmp_1 = Converters.INSTANCE.fromDateTime(value.getEndDate());
        if (_tmp_1 == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, _tmp_1);
        }
        // runningTimeInSeconds is a primitive long, so it is always bound and is never NULL. A
        // task that never ran stores whatever the field holds, for example 0.
        stmt.bindLong(8, value.getRunningTimeInSeconds());
        if (value.getEmployee() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getEmployee());
        }
        if (value.getUpdatedBy() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getUpdatedBy());
        }
        if (value.getReviewer() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getReviewer());
        }
        // Tri-state boolean: a null Boolean stays NULL, true becomes 1 and false becomes 0. Reads
        // can therefore tell unknown apart from false. Example: getWasStartedInStore() returns
        // false, so _tmp_2 = 0 and column 12 receives 0.
        final Integer _tmp_2;
        if (value.getWasStartedInStore() == null) {
          _tmp_2 = null;
        } else {
          _tmp_2 = value.getWasStartedInStore() ? 1 : 0;
        }
        if (_tmp_2 == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindLong(12, _tmp_2);
        }
        // The second tri-state flag goes through the same null, 1 or 0 mapping. It lands in column
        // 13, the next position after wasStartedInStore.
        final Integer _tmp_3;
        if (value.getWasCompletedInStore() == null) {
          _tmp_3 = null;
        } else {
          _tmp_3 = value.getWasCompletedInStore() ? 1 : 0;
        }
        if (_tmp_3 == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindLong(13, _tmp_3);
        }
        if (value.getEmployeeKey() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.getEmployeeKey());
        }
        if (value.getEmployeeKeyDash() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.getEmployeeKeyDash());
        }
        // scheduledCreatedDate goes through fromDate rather than fromDateTime, matching the
        // toLocalDate call used when it is read back. The other four date columns use the
        // date-time pair.
        final String _tmp_4 = Converters.INSTANCE.fromDate(value.getScheduledCreatedDate());
        if (_tmp_4 == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, _tmp_4);
        }
        // createdDate is the column that the age-based delete, the day filters and every ORDER BY
        // in this class compare against. Its stored text must come from this same converter for
        // those comparisons to line up.
        final String _tmp_5 = Converters.INSTANCE.fromDateTime(value.getCreatedDate());
        if (_tmp_5 == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindString(17, _tmp_5);
        }
        final String _tmp_6 = Converters.INSTANCE.fromDateTime(value.getUpdatedDate());
        if (_tmp_6 == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindString(18, _tmp_6);
        }
        if (value.getCreatedBy() == null) {
          stmt.bindNull(19);
        } else {
          stmt.bindString(19, value.getCreatedBy());
        }
        if (value.getLocationId() == null) {
          stmt.bindNull(20);
        } else {
          stmt.bindString(20, value.getLocationId());
        }
        // isRemoved is a primitive boolean, so it always becomes 1 or 0. The isRemoved = 0 filters
        // in the checklist and user queries depend on it never being NULL.
        final int _tmp_7 = value.isRemoved() ? 1 : 0;
        stmt.bindLong(21, _tmp_7);
        // mappedVersion is a nullable Integer and stays NULL when unset. When set, it is widened
        // to long for binding.
        if (value.getMappedVersion() == null) {
          stmt.bindNull(22);
        } else {
          stmt.bindLong(22, value.getMappedVersion());
        }
        // syncState is a primitive int and is always bound. The bulk update, update(int, int,
        // String), and getBy select rows by this number.
        stmt.bindLong(23, value.getSyncState());
      }
    };
    // Identical to the replace writer except for the conflict clause. Its bind body must follow
    // the same 23-column order step for step.
    this.__insertionAbortAdapterOfTaskExecution = new EntityInsertionAdapter<TaskExecution>(__db) {
      @Override
      public String createQuery() {
        // ABORT here means a duplicate key throws instead of replacing the stored row. Positions 1
        // to 23 are in the same order as the replace variant above.
        return "INSERT OR ABORT INTO `TaskExecution` (`key`,`taskMetaExecKey`,`checklistMetaExecKey`,`status`,`startDate`,`completedSteps`,`endDate`,`runningTimeInSeconds`,`employee`,`updatedBy`,`reviewer`,`wasStartedInStore`,`wasCompletedInStore`,`employeeKey`,`employeeKeyDash`,`scheduledCreatedDate`,`createdDate`,`updatedDate`,`createdBy`,`locationId`,`isRemoved`,`mappedVersion`,`syncState`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      // This bind step mirrors the replace writer's. A difference between the two would misplace
      // values on only one of the two insert paths, which would be hard to notice.
      @Override
      public void bind(SupportSQLiteStatement stmt, TaskExecution value) {
        if (value.getKey() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getKey());
        }
        if (value.getTaskMetaExecKey() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getTaskMetaExecKey());
        }
        if (value.getChecklistMetaExecKey() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getChecklistMetaExecKey());
        }
        if (value.getStatus() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getStatus());
        }
        final String _tmp = Converters.INSTANCE.fromDateTime(value.getStartDate());
        if (_tmp == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, _tmp);
        }
        if (value.getCompletedSteps() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getCompletedSteps());
        }
        final String _tmp_1 = Converters.INSTANCE.fromDateTime(value.getEndDate());
        if (_tmp_1 == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, _tmp_1);
        }
        // The same always-bound primitive as in the replace writer. The two insert paths store
        // identical values for an identical entity.
        stmt.bindLong(8, value.getRunningTimeInSeconds());
        if (value.getEmployee() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getEmployee());
        }
        if (value.getUpdatedBy() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getUpdatedBy());
        }
        if (value.getReviewer() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getReviewer());
        }
        final Integer _tmp_2;
        if (value.getWasStartedInStore() == null) {
          _tmp_2 = null;
        } else {
          _tmp_2 = value.getWasStartedInStore() ? 1 : 0;
        }
        if (_tmp_2 == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindLong(12, _tmp_2);
        }
        final Integer _tmp_3;
        if (value.getWasCompletedInStore() == null) {
          _tmp_3 = null;
        } else {
          _tmp_3 = value.getWasCompletedInStore() ? 1 : 0;
        }
        if (_tmp_3 == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindLong(13, _tmp_3);
        }
        if (value.getEmployeeKey() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.getEmployeeKey());
        }
        if (value.getEmployeeKeyDash() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.getEmployeeKeyDash());
        }
        final String _tmp_4 = Converters.INSTANCE.fromDate(value.getScheduledCreatedDate());
        if (_tmp_4 == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, _tmp_4);
        }
        final String _tmp_5 = Converters.INSTANCE.fromDateTime(value.getCreatedDate());
        if (_tmp_5 == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindString(17, _tmp_5);
        }
        final String _tmp_6 = Converters.INSTANCE.fromDateTime(value.getUpdatedDate());
        if (_tmp_6 == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindString(18, _tmp_6);
        }
        if (value.getCreatedBy() == null) {
          stmt.bindNull(19);
        } else {
          stmt.bindString(19, value.getCreatedBy());
        }
        if (value.getLocationId() == null) {
          stmt.bindNull(20);
        } else {
          stmt.bindString(20, value.getLocationId());
        }
        final int _tmp_7 = value.isRemoved() ? 1 : 0;
        stmt.bindLong(21, _tmp_7);
        if (value.getMappedVersion() == null) {
          stmt.bindNull(22);
        } else {
          stmt.bindLong(22, value.getMappedVersion());
        }
        stmt.bindLong(23, value.getSyncState());
      }
    };
    // Delete writer: one placeholder, the entity's key. delete() below ignores the affected-row
    // count that handle() reports.
    this.__deletionAdapterOfTaskExecution = new EntityDeletionOrUpdateAdapter<TaskExecution>(__db) {
      @Override
      public String createQuery() {
        // If the bound key is NULL, `key` = NULL is never true in SQL, so nothing is deleted and
        // no error is raised.
        return "DELETE FROM `TaskExecution` WHERE `key` = ?";
      }

      // Only position 1 is bound, so the entity's other fields need no valid values for a delete.
      @Override
      public void bind(SupportSQLiteStatement stmt, TaskExecution value) {
        if (value.getKey() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getKey());
        }
      }
    };
    // Update writer used by update(TaskExecution) and updateAll. It writes the whole entity, not
    // only the changed fields.
    this.__updateAdapterOfTaskExecution = new EntityDeletionOrUpdateAdapter<TaskExecution>(__db) {
      @Override
      public String createQuery() {
        // 24 placeholders: the 23 SET values plus the key in the WHERE. The row is found by the
        // entity's key and its key column is rewritten with that same value, so this writer cannot
        // change a row's key.
        return "UPDATE OR ABORT `TaskExecution` SET `key` = ?,`taskMetaExecKey` = ?,`checklistMetaExecKey` = ?,`status` = ?,`startDate` = ?,`completedSteps` = ?,`endDate` = ?,`runningTimeInSeconds` = ?,`employee` = ?,`updatedBy` = ?,`reviewer` = ?,`wasStartedInStore` = ?,`wasCompletedInStore` = ?,`employeeKey` = ?,`employeeKeyDash` = ?,`scheduledCreatedDate` = ?,`createdDate` = ?,`updatedDate` = ?,`createdBy` = ?,`locationId` = ?,`isRemoved` = ?,`mappedVersion` = ?,`syncState` = ? WHERE `key` = ?";
      }

      // Positions 1 to 23 follow the SET list in the same order the insert writers use. Only
      // position 24 is extra.
      @Override
      public void bind(SupportSQLiteStatement stmt, TaskExecution value) {
        if (value.getKey() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getKey());
        }
        if (value.getTaskMetaExecKey() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getTaskMetaExecKey());
        }
        if (value.getChecklistMetaExecKey() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getChecklistMetaExecKey());
        }
        if (value.getStatus() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getStatus());
        }
        final String _tmp = Converters.INSTANCE.fromDateTime(value.getStartDate());
        if (_tmp == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, _tmp);
        }
        if (value.getCompletedSteps() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getCompletedSteps());
        }
        final String _tmp_1 = Converters.INSTANCE.fromDateTime(value.getEndDate());
        if (_tmp_1 == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, _tmp_1);
        }
        stmt.bindLong(8, value.getRunningTimeInSeconds());
        if (value.getEmployee() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getEmployee());
        }
        if (value.getUpdatedBy() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getUpdatedBy());
        }
        if (value.getReviewer() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getReviewer());
        }
        final Integer _tmp_2;
        if (value.getWasStartedInStore() == null) {
          _tmp_2 = null;
        } else {
          _tmp_2 = value.getWasStartedInStore() ? 1 : 0;
        }
        if (_tmp_2 == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindLong(12, _tmp_2);
        }
        final Integer _tmp_3;
        if (value.getWasCompletedInStore() == null) {
          _tmp_3 = null;
        } else {
          _tmp_3 = value.getWasCompletedInStore() ? 1 : 0;
        }
        if (_tmp_3 == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindLong(13, _tmp_3);
        }
        if (value.getEmployeeKey() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.getEmployeeKey());
        }
        if (value.getEmployeeKeyDash() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.getEmployeeKeyDash());
        }
        final String _tmp_4 = Converters.INSTANCE.fromDate(value.getScheduledCreatedDate());
        if (_tmp_4 == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, _tmp_4);
        }
        final String _tmp_5 = Converters.INSTANCE.fromDateTime(value.getCreatedDate());
        if (_tmp_5 == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindString(17, _tmp_5);
        }
        final String _tmp_6 = Converters.INSTANCE.fromDateTime(value.getUpdatedDate());
        if (_tmp_6 == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindString(18, _tmp_6);
        }
        if (value.getCreatedBy() == null) {
          stmt.bindNull(19);
        } else {
          stmt.bindString(19, value.getCreatedBy());
        }
        if (value.getLocationId() == null) {
          stmt.bindNull(20);
        } else {
          stmt.bindString(20, value.getLocationId());
        }
        final int _tmp_7 = value.isRemoved() ? 1 : 0;
        stmt.bindLong(21, _tmp_7);
        if (value.getMappedVersion() == null) {
          stmt.bindNull(22);
        } else {
          stmt.bindLong(22, value.getMappedVersion());
        }
        stmt.bindLong(23, value.getSyncState());
        // Position 24 binds the key a second time, for the WHERE. If the key is null, `key` = NULL
        // matches nothing and the update is a no-op.
        if (value.getKey() == null) {
          stmt.bindNull(24);
        } else {
          stmt.bindString(24, value.getKey());
        }
      }
    };
    // Bulk sync-state statement, shared by every call to update(int, int, String).
    this.__preparedStmtOfUpdate = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // The placeholders are new state, then old state, then location. The lowercase syncstate
        // still names the syncState column because SQLite identifiers ignore case.
        final String _query = "UPDATE TaskExecution set syncstate=? WHERE syncstate=? AND locationId = ?";
        return _query;
      }
    };
    // Age-based delete statement, shared by every call to deleteTaskExecutionBeforeDate.
    this.__preparedStmtOfDeleteTaskExecutionBeforeDate = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // The comparison uses the stored createdDate text, so the bound string must use the format
        // Converters writes for createdDate. Rows whose createdDate is NULL never match and are
        // kept.
        final String _query = "DELETE FROM TaskExecution WHERE createdDate < ?";
        return _query;
      }
    };
  }

  // Inserts every given entity with the ABORT writer in one transaction. A key conflict on any
  // entity throws and rolls back the whole call, including entities written earlier in the same
  // array. An empty array inserts nothing and commits.
  @Override
  public void insert(final TaskExecution... obj) {
    // Room's guard against running this blocking call while a coroutine-style transaction is open
    // on the current thread. It runs before any transaction is begun here.
    __db.assertNotSuspendingTransaction();
    // The transaction commits only if the writer call returns normally. endTransaction sits in
    // finally so the transaction is always closed, and an exception leaves
    // setTransactionSuccessful unreached, which rolls the work back.
    __db.beginTransaction();
    try {
      __insertionAbortAdapterOfTaskExecution.insert(obj);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Removes the row with obj's key. A key that is not present deletes nothing and raises no error.
  @Override
  public void delete(final TaskExecution obj) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __deletionAdapterOfTaskExecution.handle(obj);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Applies the update writer to each list element inside one transaction. Elements whose key has
  // no row are skipped silently, while a constraint failure on any element rolls back every update
  // in the call. An empty list commits without changes.
  @Override
  public void updateAll(final List<? extends TaskExecution> list) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __updateAdapterOfTaskExecution.handleMultiple(list);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Uses the REPLACE writer, unlike the varargs overload. Java picks this fixed-arity overload for
  // a single argument, so insert(a) overwrites an existing key, while insert(a, b) with a taken
  // key throws.
  @Override
  public void insert(final TaskExecution obj) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfTaskExecution.insert(obj);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Inserts each element with REPLACE in one transaction. If the list holds two entities with the
  // same key, the later one wins. Example: [k with status X, k with status Y] leaves one row with
  // status Y.
  @Override
  public void insertAll(final List<? extends TaskExecution> list) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfTaskExecution.insert(list);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Rewrites the row matching obj's key with all of obj's fields. A missing key changes nothing.
  @Override
  public void update(final TaskExecution obj) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __updateAdapterOfTaskExecution.handle(obj);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Moves every row at locationId whose syncState equals fromSyncstate to toSyncState in one
  // statement. The arguments are bound out of declaration order. Example: update(1, 2, "L") sets
  // rows at L with state 1 to 2 and leaves rows in other states untouched. The changed-row count
  // is discarded.
  @Override
  public void update(final int fromSyncstate, final int toSyncState, final String locationId) {
    __db.assertNotSuspendingTransaction();
    // Takes the shared compiled statement. It is handed back by release in the finally below,
    // after endTransaction, so later calls can reuse it even when this one fails.
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdate.acquire();
    int _argIndex = 1;
    // toSyncState fills the first placeholder, the SET value, even though it is the second
    // parameter. Swapping these two binds would move rows the other way.
    _stmt.bindLong(_argIndex, toSyncState);
    _argIndex = 2;
    // fromSyncstate fills the WHERE test on the current state.
    _stmt.bindLong(_argIndex, fromSyncstate);
    _argIndex = 3;
    // A null locationId binds NULL. locationId = NULL is never true in SQL, so no row changes.
    if (locationId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, locationId);
    }
    __db.beginTransaction();
    try {
      // Runs the UPDATE. Its affected-row count is not returned to the caller.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdate.release(_stmt);
    }
  }

  // Returns the number of rows deleted. Example: three rows with createdDate text earlier than the
  // bound string gives 3. A null date binds NULL, the comparison matches nothing, and the method
  // returns 0.
  @Override
  public int deleteTaskExecutionBeforeDate(final String date) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteTaskExecutionBeforeDate.acquire();
    int _argIndex = 1;
    // The date string is bound unchanged, with no converter. The caller must supply text in the
    // stored createdDate format.
    if (date == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, date);
    }
    __db.beginTransaction();
    try {
      // The count is captured before the commit and returned only after the finally has ended the
      // transaction. If the delete throws, no count is returned and the transaction rolls back.
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      // Released after endTransaction, on success and on failure alike, so the shared statement is
      // always returned.
      __preparedStmtOfDeleteTaskExecutionBeforeDate.release(_stmt);
    }
  }

  // Looks up one row by key and location and returns null when none matches. That includes any
  // call with a null argument, since a comparison with NULL never holds.
  @Override
  public TaskExecution get(final String taskExecutionKey, final String locationId) {
    final String _sql = "SELECT * FROM TaskExecution WHERE `key`=? AND locationId = ?";
    // Borrows a pooled query object sized for two arguments. The inner finally returns it to the
    // pool with release.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (taskExecutionKey == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, taskExecutionKey);
    }
    _argIndex = 2;
    if (locationId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, locationId);
    }
    // The guard comes after binding but before the transaction. A failing check leaves nothing
    // open except the borrowed query, which is not released on that path.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Runs the query without copying the cursor and without a cancellation signal. The cursor is
      // read fully before the transaction ends.
      final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
      try {
        // Each column's index is looked up by name once, before any row is read.
        // getColumnIndexOrThrow throws if the result set lacks a column, so a renamed entity
        // column breaks every read in this class until the SQL matches.
        final int _cursorIndexOfKey = CursorUtil.getColumnIndexOrThrow(_cursor, "key");
        final int _cursorIndexOfTaskMetaExecKey = CursorUtil.getColumnIndexOrThrow(_cursor, "taskMetaExecKey");
        final int _cursorIndexOfChecklistMetaExecKey = CursorUtil.getColumnIndexOrThrow(_cursor, "checklistMetaExecKey");
        final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
        final int _cursorIndexOfStartDate = CursorUtil.getColumnIndexOrThrow(_cursor, "startDate");
        final int _cursorIndexOfCompletedSteps = CursorUtil.getColumnIndexOrThrow(_cursor, "completedSteps");
        final int _cursorIndexOfEndDate = CursorUtil.getColumnIndexOrThrow(_cursor, "endDate");
        final int _cursorIndexOfRunningTimeInSeconds = CursorUtil.getColumnIndexOrThrow(_cursor, "runningTimeInSeconds");
        final int _cursorIndexOfEmployee = CursorUtil.getColumnIndexOrThrow(_cursor, "employee");
        final int _cursorIndexOfUpdatedBy = CursorUtil.getColumnIndexOrThrow(_cursor, "updatedBy");
        final int _cursorIndexOfReviewer = CursorUtil.getColumnIndexOrThrow(_cursor, "reviewer");
        final int _cursorIndexOfWasStartedInStore = CursorUtil.getColumnIndexOrThrow(_cursor, "wasStartedInStore");
        final int _cursorIndexOfWasCompletedInStore = CursorUtil.getColumnIndexOrThrow(_cursor, "wasCompletedInStore");
        final int _cursorIndexOfEmployeeKey = CursorUtil.getColumnIndexOrThrow(_cursor, "employeeKey");
        final int _cursorIndexOfEmployeeKeyDash = CursorUtil.getColumnIndexOrThrow(_cursor, "employeeKeyDash");
        final int _cursorIndexOfScheduledCreatedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "scheduledCreatedDate");
        final int _cursorIndexOfCreatedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "createdDate");
        final int _cursorIndexOfUpdatedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "updatedDate");
        final int _cursorIndexOfCreatedBy = CursorUtil.getColumnIndexOrThrow(_cursor, "createdBy");
        final int _cursorIndexOfLocationId = CursorUtil.getColumnIndexOrThrow(_cursor, "locationId");
        final int _cursorIndexOfIsRemoved = CursorUtil.getColumnIndexOrThrow(_cursor, "isRemoved");
        final int _cursorIndexOfMappedVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "mappedVersion");
        final int _cursorIndexOfSyncState = CursorUtil.getColumnIndexOrThrow(_cursor, "syncState");
        // Single-entity result: assigned in exactly one of the two branches below, either the
        // built entity or null.
        final TaskExecution _result;
        // If the cursor is empty, the result is null. Only the first row is read, though the key
        // filter should leave at most one.
        if(_cursor.moveToFirst()) {
          final String _tmpKey;
          // Each nullable text column is checked with isNull before getString, so SQL NULL reaches
          // the entity as Java null rather than through the cursor's own null handling.
          if (_cursor.isNull(_cursorIndexOfKey)) {
            _tmpKey = null;
          } else {
            _tmpKey = _cursor.getString(_cursorIndexOfKey);
          }
          final String _tmpTaskMetaExecKey;
          if (_cursor.isNull(_cursorIndexOfTaskMetaExecKey)) {
            _tmpTaskMetaExecKey = null;
          } else {
            _tmpTaskMetaExecKey = _cursor.getString(_cursorIndexOfTaskMetaExecKey);
          }
          final String _tmpChecklistMetaExecKey;
          if (_cursor.isNull(_cursorIndexOfChecklistMetaExecKey)) {
            _tmpChecklistMetaExecKey = null;
          } else {
            _tmpChecklistMetaExecKey = _cursor.getString(_cursorIndexOfChecklistMetaExecKey);
          }
          final String _tmpStatus;
          if (_cursor.isNull(_cursorIndexOfStatus)) {
            _tmpStatus = null;
          } else {
            _tmpStatus = _cursor.getString(_cursorIndexOfStatus);
          }
          final String _tmp;
          if (_cursor.isNull(_cursorIndexOfStartDate)) {
            _tmp = null;
          } else {
            _tmp = _cursor.getString(_cursorIndexOfStartDate);
          }
          // The stored start-date text is parsed back by Converters.toDateTime. Its result, which
          // may be null, goes to the constructor unchanged.
          final LocalDateTime _tmpStartDate = Converters.INSTANCE.toDateTime(_tmp);
          final String _tmpCompletedSteps;
          if (_cursor.isNull(_cursorIndexOfCompletedSteps)) {
            _tmpCompletedSteps = null;
          } else {
            _tmpCompletedSteps = _cursor.getString(_cursorIndexOfCompletedSteps);
          }
          final String _tmp_1;
          if (_cursor.isNull(_cursorIndexOfEndDate)) {
            _tmp_1 = null;
          } else {
            _tmp_1 = _cursor.getString(_cursorIndexOfEndDate);
          }
          final LocalDateTime _tmpEndDate = Converters.INSTANCE.toDateTime(_tmp_1);
          final long _tmpRunningTimeInSeconds;
          // Read with getLong and no isNull check, matching the primitive field. The column is
          // expected always to hold a number.
          _tmpRunningTimeInSeconds = _cursor.getLong(_cursorIndexOfRunningTimeInSeconds);
          final String _tmpEmployee;
          if (_cursor.isNull(_cursorIndexOfEmployee)) {
            _tmpEmployee = null;
          } else {
            _tmpEmployee = _cursor.getString(_cursorIndexOfEmployee);
          }
          final String _tmpUpdatedBy;
          if (_cursor.isNull(_cursorIndexOfUpdatedBy)) {
            _tmpUpdatedBy = null;
          } else {
            _tmpUpdatedBy = _cursor.getString(_cursorIndexOfUpdatedBy);
          }
          final String _tmpReviewer;
          if (_cursor.isNull(_cursorIndexOfReviewer)) {
            _tmpReviewer = null;
          } else {
            _tmpReviewer = _cursor.getString(_cursorIndexOfReviewer);
          }
          // The reverse of the binder's tri-state mapping: NULL gives null, 0 gives false, and any
          // other integer gives true. Example: stored 1 gives true, and a stored 5 would also give
          // true.
          final Boolean _tmpWasStartedInStore;
          final Integer _tmp_2;
          if (_cursor.isNull(_cursorIndexOfWasStartedInStore)) {
            _tmp_2 = null;
          } else {
            _tmp_2 = _cursor.getInt(_cursorIndexOfWasStartedInStore);
          }
          if (_tmp_2 == null) {
            _tmpWasStartedInStore = null;
          } else {
            _tmpWasStartedInStore = _tmp_2 != 0;
          }
          final Boolean _tmpWasCompletedInStore;
          final Integer _tmp_3;
          if (_cursor.isNull(_cursorIndexOfWasCompletedInStore)) {
            _tmp_3 = null;
          } else {
            _tmp_3 = _cursor.getInt(_cursorIndexOfWasCompletedInStore);
          }
          if (_tmp_3 == null) {
            _tmpWasCompletedInStore = null;
          } else {
            _tmpWasCompletedInStore = _tmp_3 != 0;
          }
          final String _tmpEmployeeKey;
          if (_cursor.isNull(_cursorIndexOfEmployeeKey)) {
            _tmpEmployeeKey = null;
          } else {
            _tmpEmployeeKey = _cursor.getString(_cursorIndexOfEmployeeKey);
          }
          final String _tmpEmployeeKeyDash;
          if (_cursor.isNull(_cursorIndexOfEmployeeKeyDash)) {
            _tmpEmployeeKeyDash = null;
          } else {
            _tmpEmployeeKeyDash = _cursor.getString(_cursorIndexOfEmployeeKeyDash);
          }
          final String _tmp_4;
          if (_cursor.isNull(_cursorIndexOfScheduledCreatedDate)) {
            _tmp_4 = null;
          } else {
            _tmp_4 = _cursor.getString(_cursorIndexOfScheduledCreatedDate);
          }
          // The scheduled date is parsed with toLocalDate, the counterpart of the fromDate used
          // when writing. The date-only value stays a LocalDate.
          final LocalDate _tmpScheduledCreatedDate = Converters.INSTANCE.toLocalDate(_tmp_4);
          // The constructor takes the first 16 columns in this exact order. The other seven,
          // createdDate through syncState, are applied by setters right after, so the entity is
          // complete only once every setter below has run.
          _result = new TaskExecution(_tmpKey,_tmpTaskMetaExecKey,_tmpChecklistMetaExecKey,_tmpStatus,_tmpStartDate,_tmpCompletedSteps,_tmpEndDate,_tmpRunningTimeInSeconds,_tmpEmployee,_tmpUpdatedBy,_tmpReviewer,_tmpWasStartedInStore,_tmpWasCompletedInStore,_tmpEmployeeKey,_tmpEmployeeKeyDash,_tmpScheduledCreatedDate);
          final String _tmp_5;
          if (_cursor.isNull(_cursorIndexOfCreatedDate)) {
            _tmp_5 = null;
          } else {
            _tmp_5 = _cursor.getString(_cursorIndexOfCreatedDate);
          }
          final LocalDateTime _tmpCreatedDate = Converters.INSTANCE.toDateTime(_tmp_5);
          // createdDate is not a constructor argument and arrives through its setter. It is parsed
          // the same way as the other date-time columns.
          _result.setCreatedDate(_tmpCreatedDate);
          final String _tmp_6;
          if (_cursor.isNull(_cursorIndexOfUpdatedDate)) {
            _tmp_6 = null;
          } else {
            _tmp_6 = _cursor.getString(_cursorIndexOfUpdatedDate);
          }
          final LocalDateTime _tmpUpdatedDate = Converters.INSTANCE.toDateTime(_tmp_6);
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
          // locationId comes from the row, not from the argument. The filter guarantees the two
          // match whenever the row was found through a non-null argument.
          _result.setLocationId(_tmpLocationId);
          final boolean _tmpIsRemoved;
          final int _tmp_7;
          // isRemoved is read without a null check and turned into a primitive boolean: nonzero
          // gives true, 0 gives false.
          _tmp_7 = _cursor.getInt(_cursorIndexOfIsRemoved);
          _tmpIsRemoved = _tmp_7 != 0;
          _result.setRemoved(_tmpIsRemoved);
          final Integer _tmpMappedVersion;
          if (_cursor.isNull(_cursorIndexOfMappedVersion)) {
            _tmpMappedVersion = null;
          } else {
            _tmpMappedVersion = _cursor.getInt(_cursorIndexOfMappedVersion);
          }
          // mappedVersion keeps SQL NULL as a null Integer, matching how it is written.
          _result.setMappedVersion(_tmpMappedVersion);
          final int _tmpSyncState;
          // syncState is read as a primitive int, consistent with the binder always writing a
          // value.
          _tmpSyncState = _cursor.getInt(_cursorIndexOfSyncState);
          _result.setSyncState(_tmpSyncState);
        } else {
          _result = null;
        }
        // The commit is reached only after the entity is fully built. An exception from a
        // converter or a column lookup skips it and propagates to the caller.
        __db.setTransactionSuccessful();
        return _result;
      } finally {
        // The cursor is closed and the query returned to the pool before the outer finally ends
        // the transaction. This order holds even if building the entity throws.
        _cursor.close();
        _statement.release();
      }
    } finally {
      __db.endTransaction();
    }
  }

  // Finds the newest execution of one task whose createdDate lies within [start, end], at
  // locationId, on the given scheduled date or with no scheduled date at all. The join through
  // TaskMetaExec turns the task key into executions. Returns null if nothing qualifies.
  @Override
  public TaskExecution getTaskExecutionBetweenDates(final String taskKey,
      final LocalDateTime startOccurrenceDate, final LocalDateTime endOccurrenceDate,
      final String locationId, final LocalDate scheduledCreatedDate) {
    // BETWEEN includes both ends. datetime() normalizes each side, so datetime text is compared
    // rather than raw strings, and a value datetime() cannot read becomes NULL and fails the test.
    // Example: rows created at 09:00 and 11:00 with a window of 08:00 to 12:00 returns the 11:00
    // row.
    final String _sql = "SELECT execution.* FROM TaskExecution execution INNER JOIN TaskMetaExec metaExec ON metaExec.`key` = execution.taskMetaExecKey WHERE metaExec.taskKey =? AND (datetime(execution.createdDate) BETWEEN datetime(?) AND datetime(?)) AND (execution.scheduledCreatedDate = ? or execution.scheduledCreatedDate IS NULL) AND execution.locationId = ? AND metaExec.locationId = ? ORDER BY execution.createdDate DESC LIMIT 1";
    // Six placeholders for five arguments, because locationId is tested on both the execution and
    // its TaskMetaExec.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 6);
    int _argIndex = 1;
    if (taskKey == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, taskKey);
    }
    _argIndex = 2;
    // Both window bounds use the same date-time converter as the stored createdDate, so datetime()
    // sees text in a consistent format on each side.
    final String _tmp = Converters.INSTANCE.fromDateTime(startOccurrenceDate);
    if (_tmp == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, _tmp);
    }
    _argIndex = 3;
    final String _tmp_1 = Converters.INSTANCE.fromDateTime(endOccurrenceDate);
    if (_tmp_1 == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, _tmp_1);
    }
    // Placeholder 4 is scheduledCreatedDate even though it is the method's last parameter.
    // Placeholders follow the SQL, not the parameter list.
    _argIndex = 4;
    // A null scheduledCreatedDate binds NULL. The equality then never holds, so only executions
    // whose scheduledCreatedDate IS NULL remain.
    final String _tmp_2 = Converters.INSTANCE.fromDate(scheduledCreatedDate);
    if (_tmp_2 == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, _tmp_2);
    }
    _argIndex = 5;
    if (locationId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, locationId);
    }
    // locationId is bound again here for metaExec.locationId. Both copies always carry the same
    // value.
    _argIndex = 6;
    if (locationId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, locationId);
    }
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Only execution.* is selected, so the column lookups below resolve to TaskExecution
      // columns, and nothing from TaskMetaExec reaches the entity.
      final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
      try {
        final int _cursorIndexOfKey = CursorUtil.getColumnIndexOrThrow(_cursor, "key");
        final int _cursorIndexOfTaskMetaExecKey = CursorUtil.getColumnIndexOrThrow(_cursor, "taskMetaExecKey");
        final int _cursorIndexOfChecklistMetaExecKey = CursorUtil.getColumnIndexOrThrow(_cursor, "checklistMetaExecKey");
        final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
        final int _cursorIndexOfStartDate = CursorUtil.getColumnIndexOrThrow(_cursor, "startDate");
        final int _cursorIndexOfCompletedSteps = CursorUtil.getColumnIndexOrThrow(_cursor, "completedSteps");
        final int _cursorIndexOfEndDate = CursorUtil.getColumnIndexOrThrow(_cursor, "endDate");
        final int _cursorIndexOfRunningTimeInSeconds = CursorUtil.getColumnIndexOrThrow(_cursor, "runningTimeInSeconds");
        final int _cursorIndexOfEmployee = CursorUtil.getColumnIndexOrThrow(_cursor, "employee");
        final int _cursorIndexOfUpdatedBy = CursorUtil.getColumnIndexOrThrow(_cursor, "updatedBy");
        final int _cursorIndexOfReviewer = CursorUtil.getColumnIndexOrThrow(_cursor, "reviewer");
        final int _cursorIndexOfWasStartedInStore = CursorUtil.getColumnIndexOrThrow(_cursor, "wasStartedInStore");
        final int _cursorIndexOfWasCompletedInStore = CursorUtil.getColumnIndexOrThrow(_cursor, "wasCompletedInStore");
        final int _cursorIndexOfEmployeeKey = CursorUtil.getColumnIndexOrThrow(_cursor, "employeeKey");
        final int _cursorIndexOfEmployeeKeyDash = CursorUtil.getColumnIndexOrThrow(_cursor, "employeeKeyDash");
        final int _cursorIndexOfScheduledCreatedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "scheduledCreatedDate");
        final int _cursorIndexOfCreatedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "createdDate");
        final int _cursorIndexOfUpdatedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "updatedDate");
        final int _cursorIndexOfCreatedBy = CursorUtil.getColumnIndexOrThrow(_cursor, "createdBy");
        final int _cursorIndexOfLocationId = CursorUtil.getColumnIndexOrThrow(_cursor, "locationId");
        final int _cursorIndexOfIsRemoved = CursorUtil.getColumnIndexOrThrow(_cursor, "isRemoved");
        final int _cursorIndexOfMappedVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "mappedVersion");
        final int _cursorIndexOfSyncState = CursorUtil.getColumnIndexOrThrow(_cursor, "syncState");
        final TaskExecution _result;
        // LIMIT 1 leaves at most one row. An empty cursor gives null, as in get.
        if(_cursor.moveToFirst()) {
          final String _tmpKey;
          if (_cursor.isNull(_cursorIndexOfKey)) {
            _tmpKey = null;
          } else {
            _tmpKey = _cursor.getString(_cursorIndexOfKey);
          }
          final String _tmpTaskMetaExecKey;
          if (_cursor.isNull(_cursorIndexOfTaskMetaExecKey)) {
            _tmpTaskMetaExecKey = null;
          } else {
            _tmpTaskMetaExecKey = _cursor.getString(_cursorIndexOfTaskMetaExecKey);
          }
          final String _tmpChecklistMetaExecKey;
          if (_cursor.isNull(_cursorIndexOfChecklistMetaExecKey)) {
            _tmpChecklistMetaExecKey = null;
          } else {
            _tmpChecklistMetaExecKey = _cursor.getString(_cursorIndexOfChecklistMetaExecKey);
          }
          final String _tmpStatus;
          if (_cursor.isNull(_cursorIndexOfStatus)) {
            _tmpStatus = null;
          } else {
            _tmpStatus = _cursor.getString(_cursorIndexOfStatus);
          }
          // The numbering of the temporaries starts at _tmp_3 because _tmp to _tmp_2 already hold
          // bound argument strings in this method. The row mapping is otherwise the same as in
          // get.
          final String _tmp_3;
          if (_cursor.isNull(_cursorIndexOfStartDate)) {
            _tmp_3 = null;
          } else {
            _tmp_3 = _cursor.getString(_cursorIndexOfStartDate);
          }
          final LocalDateTime _tmpStartDate = Converters.INSTANCE.toDateTime(_tmp_3);
          final String _tmpCompletedSteps;
          if (_cursor.isNull(_cursorIndexOfCompletedSteps)) {
            _tmpCompletedSteps = null;
          } else {
            _tmpCompletedSteps = _cursor.getString(_cursorIndexOfCompletedSteps);
          }
          final String _tmp_4;
          if (_cursor.isNull(_cursorIndexOfEndDate)) {
            _tmp_4 = null;
          } else {
            _tmp_4 = _cursor.getString(_cursorIndexOfEndDate);
          }
          final LocalDateTime _tmpEndDate = Converters.INSTANCE.toDateTime(_tmp_4);
          final long _tmpRunningTimeInSeconds;
          _tmpRunningTimeInSeconds = _cursor.getLong(_cursorIndexOfRunningTimeInSeconds);
          final String _tmpEmployee;
          if (_cursor.isNull(_cursorIndexOfEmployee)) {
            _tmpEmployee = null;
          } else {
            _tmpEmployee = _cursor.getString(_cursorIndexOfEmployee);
          }
          final String _tmpUpdatedBy;
          if (_cursor.isNull(_cursorIndexOfUpdatedBy)) {
            _tmpUpdatedBy = null;
          } else {
            _tmpUpdatedBy = _cursor.getString(_cursorIndexOfUpdatedBy);
          }
          final String _tmpReviewer;
          if (_cursor.isNull(_cursorIndexOfReviewer)) {
            _tmpReviewer = null;
          } else {
            _tmpReviewer = _cursor.getString(_cursorIndexOfReviewer);
          }
          final Boolean _tmpWasStartedInStore;
          final Integer _tmp_5;
          if (_cursor.isNull(_cursorIndexOfWasStartedInStore)) {
            _tmp_5 = null;
          } else {
            _tmp_5 = _cursor.getInt(_cursorIndexOfWasStartedInStore);
          }
          if (_tmp_5 == null) {
            _tmpWasStartedInStore = null;
          } else {
            _tmpWasStartedInStore = _tmp_5 != 0;
          }
          final Boolean _tmpWasCompletedInStore;
          final Integer _tmp_6;
          if (_cursor.isNull(_cursorIndexOfWasCompletedInStore)) {
            _tmp_6 = null;
          } else {
            _tmp_6 = _cursor.getInt(_cursorIndexOfWasCompletedInStore);
          }
          if (_tmp_6 == null) {
            _tmpWasCompletedInStore = null;
          } else {
            _tmpWasCompletedInStore = _tmp_6 != 0;
          }
          final String _tmpEmployeeKey;
          if (_cursor.isNull(_cursorIndexOfEmployeeKey)) {
            _tmpEmployeeKey = null;
          } else {
            _tmpEmployeeKey = _cursor.getString(_cursorIndexOfEmployeeKey);
          }
          final String _tmpEmployeeKeyDash;
          if (_cursor.isNull(_cursorIndexOfEmployeeKeyDash)) {
            _tmpEmployeeKeyDash = null;
          } else {
            _tmpEmployeeKeyDash = _cursor.getString(_cursorIndexOfEmployeeKeyDash);
          }
          final String _tmp_7;
          if (_cursor.isNull(_cursorIndexOfScheduledCreatedDate)) {
            _tmp_7 = null;
          } else {
            _tmp_7 = _cursor.getString(_cursorIndexOfScheduledCreatedDate);
          }
          final LocalDate _tmpScheduledCreatedDate = Converters.INSTANCE.toLocalDate(_tmp_7);
          // Built with the same 16-argument constructor and followed by the same seven setters.
          // Column order must stay aligned with get if TaskExecution's constructor changes.
          _result = new TaskExecution(_tmpKey,_tmpTaskMetaExecKey,_tmpChecklistMetaExecKey,_tmpStatus,_tmpStartDate,_tmpCompletedSteps,_tmpEndDate,_tmpRunningTimeInSeconds,_tmpEmployee,_tmpUpdatedBy,_tmpReviewer,_tmpWasStartedInStore,_tmpWasCompletedInStore,_tmpEmployeeKey,_tmpEmployeeKeyDash,_tmpScheduledCreatedDate);
          final String _tmp_8;
          if (_cursor.isNull(_cursorIndexOfCreatedDate)) {
            _tmp_8 = null;
          } else {
            _tmp_8 = _cursor.getString(_cursorIndexOfCreatedDate);
          }
          final LocalDateTime _tmpCreatedDate = Converters.INSTANCE.toDateTime(_tmp_8);
          _result.setCreatedDate(_tmpCreatedDate);
          final String _tmp_9;
          if (_cursor.isNull(_cursorIndexOfUpdatedDate)) {
            _tmp_9 = null;
          } else {
            _tmp_9 = _cursor.getString(_cursorIndexOfUpdatedDate);
          }
          final LocalDateTime _tmpUpdatedDate = Converters.INSTANCE.toDateTime(_tmp_9);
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
          final int _tmp_10;
          _tmp_10 = _cursor.getInt(_cursorIndexOfIsRemoved);
          _tmpIsRemoved = _tmp_10 != 0;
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
          _result = null;
        }
        // The commit happens after mapping, so the single result is returned only once the read
        // transaction has finished cleanly.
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

  // Applies the same date window and scheduled-date filters as getTaskExecutionBetweenDates, but
  // to a given list of keys and with no join. Because of LIMIT 1, the returned list holds at most
  // one element, the newest match, or is empty.
  @Override
  public List<TaskExecution> getNomeTaskExecutionsBetweenDates(final List<String> executionKeys,
      final LocalDateTime startOccurrenceDate, final LocalDateTime endOccurrenceDate,
      final String locationId, final LocalDate scheduledCreatedDate) {
    // The SQL is assembled at call time because the IN list length depends on
    // executionKeys.size(). The text therefore varies with the list size.
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT * FROM TaskExecution WHERE `key` IN (");
    // executionKeys must not be null. Calling size() on null throws NullPointerException before
    // any database work begins.
    final int _inputSize = executionKeys.size();
    // Writes n comma-separated placeholders. Example: 3 keys gives "?,?,?". With 0 keys nothing is
    // written and the clause becomes IN (), which SQLite accepts and which matches no row, so the
    // result is empty.
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    // The date window uses datetime() on both sides, exactly as in getTaskExecutionBetweenDates,
    // so the same parsing rules decide which rows fall inside it.
    _stringBuilder.append(") AND datetime(createdDate) BETWEEN datetime(");
    _stringBuilder.append("?");
    _stringBuilder.append(") AND datetime(");
    _stringBuilder.append("?");
    _stringBuilder.append(") AND locationId = ");
    _stringBuilder.append("?");
    _stringBuilder.append(" AND (scheduledCreatedDate = ");
    _stringBuilder.append("?");
    // The newest createdDate sorts first and LIMIT 1 keeps only it, even when several keys match.
    _stringBuilder.append(" or scheduledCreatedDate IS NULL) ORDER BY createdDate DESC LIMIT 1");
    final String _sql = _stringBuilder.toString();
    // The count is 1 + n + 3, which is n + 4. For n = 3 that gives 7 placeholders: keys at 1 to 3,
    // start at 4, end at 5, locationId at 6 and scheduledCreatedDate at 7.
    final int _argCount = 1 + _inputSize + 3;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    // Keys are bound in list order from index 1. A null element binds NULL and cannot match any
    // key. Duplicate keys only repeat a placeholder and never duplicate rows.
    for (String _item : executionKeys) {
      if (_item == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindString(_argIndex, _item);
      }
      _argIndex ++;
    }
    // After the loop, _argIndex already equals 1 + n. It is set explicitly to the start-date slot
    // anyway. Example: n = 3 gives 4.
    _argIndex = 1 + _inputSize;
    final String _tmp = Converters.INSTANCE.fromDateTime(startOccurrenceDate);
    if (_tmp == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, _tmp);
    }
    _argIndex = 2 + _inputSize;
    final String _tmp_1 = Converters.INSTANCE.fromDateTime(endOccurrenceDate);
    if (_tmp_1 == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, _tmp_1);
    }
    // locationId goes to 3 + n and scheduledCreatedDate to 4 + n. Here locationId comes before the
    // scheduled date, the reverse of the placeholder order in getTaskExecutionBetweenDates.
    _argIndex = 3 + _inputSize;
    if (locationId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, locationId);
    }
    _argIndex = 4 + _inputSize;
    // A null scheduledCreatedDate leaves only rows whose scheduledCreatedDate IS NULL, the same
    // rule as in the single-task lookup.
    final String _tmp_2 = Converters.INSTANCE.fromDate(scheduledCreatedDate);
    if (_tmp_2 == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, _tmp_2);
    }
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
      try {
        final int _cursorIndexOfKey = CursorUtil.getColumnIndexOrThrow(_cursor, "key");
        final int _cursorIndexOfTaskMetaExecKey = CursorUtil.getColumnIndexOrThrow(_cursor, "taskMetaExecKey");
        final int _cursorIndexOfChecklistMetaExecKey = CursorUtil.getColumnIndexOrThrow(_cursor, "checklistMetaExecKey");
        final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
        final int _cursorIndexOfStartDate = CursorUtil.getColumnIndexOrThrow(_cursor, "startDate");
        final int _cursorIndexOfCompletedSteps = CursorUtil.getColumnIndexOrThrow(_cursor, "completedSteps");
        final int _cursorIndexOfEndDate = CursorUtil.getColumnIndexOrThrow(_cursor, "endDate");
        final int _cursorIndexOfRunningTimeInSeconds = CursorUtil.getColumnIndexOrThrow(_cursor, "runningTimeInSeconds");
        final int _cursorIndexOfEmployee = CursorUtil.getColumnIndexOrThrow(_cursor, "employee");
        final int _cursorIndexOfUpdatedBy = CursorUtil.getColumnIndexOrThrow(_cursor, "updatedBy");
        final int _cursorIndexOfReviewer = CursorUtil.getColumnIndexOrThrow(_cursor, "reviewer");
        final int _cursorIndexOfWasStartedInStore = CursorUtil.getColumnIndexOrThrow(_cursor, "wasStartedInStore");
        final int _cursorIndexOfWasCompletedInStore = CursorUtil.getColumnIndexOrThrow(_cursor, "wasCompletedInStore");
        final int _cursorIndexOfEmployeeKey = CursorUtil.getColumnIndexOrThrow(_cursor, "employeeKey");
        final int _cursorIndexOfEmployeeKeyDash = CursorUtil.getColumnIndexOrThrow(_cursor, "employeeKeyDash");
        final int _cursorIndexOfScheduledCreatedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "scheduledCreatedDate");
        final int _cursorIndexOfCreatedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "createdDate");
        final int _cursorIndexOfUpdatedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "updatedDate");
        final int _cursorIndexOfCreatedBy = CursorUtil.getColumnIndexOrThrow(_cursor, "createdBy");
        final int _cursorIndexOfLocationId = CursorUtil.getColumnIndexOrThrow(_cursor, "locationId");
        final int _cursorIndexOfIsRemoved = CursorUtil.getColumnIndexOrThrow(_cursor, "isRemoved");
        final int _cursorIndexOfMappedVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "mappedVersion");
        final int _cursorIndexOfSyncState = CursorUtil.getColumnIndexOrThrow(_cursor, "syncState");
        // The list is sized from getCount() so it does not regrow. moveToNext starts before the
        // first row, so the loop visits every row, which is at most one here.
        final List<TaskExecution> _result = new ArrayList<TaskExecution>(_cursor.getCount());
        while(_cursor.moveToNext()) {
          // Named _item_1 because _item is already the loop variable used when binding keys above.
          final TaskExecution _item_1;
          final String _tmpKey;
          if (_cursor.isNull(_cursorIndexOfKey)) {
            _tmpKey = null;
          } else {
            _tmpKey = _cursor.getString(_cursorIndexOfKey);
          }
          final String _tmpTaskMetaExecKey;
          if (_cursor.isNull(_cursorIndexOfTaskMetaExecKey)) {
            _tmpTaskMetaExecKey = null;
          } else {
            _tmpTaskMetaExecKey = _cursor.getString(_cursorIndexOfTaskMetaExecKey);
          }
          final String _tmpChecklistMetaExecKey;
          if (_cursor.isNull(_cursorIndexOfChecklistMetaExecKey)) {
            _tmpChecklistMetaExecKey = null;
          } else {
            _tmpChecklistMetaExecKey = _cursor.getString(_cursorIndexOfChecklistMetaExecKey);
          }
          final String _tmpStatus;
          if (_cursor.isNull(_cursorIndexOfStatus)) {
            _tmpStatus = null;
          } else {
            _tmpStatus = _cursor.getString(_cursorIndexOfStatus);
          }
          final String _tmp_3;
          if (_cursor.isNull(_cursorIndexOfStartDate)) {
            _tmp_3 = null;
          } else {
            _tmp_3 = _cursor.getString(_cursorIndexOfStartDate);
          }
          final LocalDateTime _tmpStartDate = Converters.INSTANCE.toDateTime(_tmp_3);
          final String _tmpCompletedSteps;
          if (_cursor.isNull(_cursorIndexOfCompletedSteps)) {
            _tmpCompletedSteps = null;
          } else {
            _tmpCompletedSteps = _cursor.getString(_cursorIndexOfCompletedSteps);
          }
          final String _tmp_4;
          if (_cursor.isNull(_cursorIndexOfEndDate)) {
            _tmp_4 = null;
          } else {
            _tmp_4 = _cursor.getString(_cursorIndexOfEndDate);
          }
          final LocalDateTime _tmpEndDate = Converters.INSTANCE.toDateTime(_tmp_4);
          final long _tmpRunningTimeInSeconds;
          _tmpRunningTimeInSeconds = _cursor.getLong(_cursorIndexOfRunningTimeInSeconds);
          final String _tmpEmployee;
          if (_cursor.isNull(_cursorIndexOfEmployee)) {
            _tmpEmployee = null;
          } else {
            _tmpEmployee = _cursor.getString(_cursorIndexOfEmployee);
          }
          final String _tmpUpdatedBy;
          if (_cursor.isNull(_cursorIndexOfUpdatedBy)) {
            _tmpUpdatedBy = null;
          } else {
            _tmpUpdatedBy = _cursor.getString(_cursorIndexOfUpdatedBy);
          }
          final String _tmpReviewer;
          if (_cursor.isNull(_cursorIndexOfReviewer)) {
            _tmpReviewer = null;
          } else {
            _tmpReviewer = _cursor.getString(_cursorIndexOfReviewer);
          }
          final Boolean _tmpWasStartedInStore;
          final Integer _tmp_5;
          if (_cursor.isNull(_cursorIndexOfWasStartedInStore)) {
            _tmp_5 = null;
          } else {
            _tmp_5 = _cursor.getInt(_cursorIndexOfWasStartedInStore);
          }
          if (_tmp_5 == null) {
            _tmpWasStartedInStore = null;
          } else {
            _tmpWasStartedInStore = _tmp_5 != 0;
          }
          final Boolean _tmpWasCompletedInStore;
          final Integer _tmp_6;
          if (_cursor.isNull(_cursorIndexOfWasCompletedInStore)) {
            _tmp_6 = null;
          } else {
            _tmp_6 = _cursor.getInt(_cursorIndexOfWasCompletedInStore);
          }
          if (_tmp_6 == null) {
            _tmpWasCompletedInStore = null;
          } else {
            _tmpWasCompletedInStore = _tmp_6 != 0;
          }
          final String _tmpEmployeeKey;
          if (_cursor.isNull(_cursorIndexOfEmployeeKey)) {
            _tmpEmployeeKey = null;
          } else {
            _tmpEmployeeKey = _cursor.getString(_cursorIndexOfEmployeeKey);
          }
          final String _tmpEmployeeKeyDash;
          if (_cursor.isNull(_cursorIndexOfEmployeeKeyDash)) {
            _tmpEmployeeKeyDash = null;
          } else {
            _tmpEmployeeKeyDash = _cursor.getString(_cursorIndexOfEmployeeKeyDash);
          }
          final String _tmp_7;
          if (_cursor.isNull(_cursorIndexOfScheduledCreatedDate)) {
            _tmp_7 = null;
          } else {
            _tmp_7 = _cursor.getString(_cursorIndexOfScheduledCreatedDate);
          }
          final LocalDate _tmpScheduledCreatedDate = Converters.INSTANCE.toLocalDate(_tmp_7);
          // Same 16-value constructor plus seven setters as the other reads. Each row yields a
          // fresh entity.
          _item_1 = new TaskExecution(_tmpKey,_tmpTaskMetaExecKey,_tmpChecklistMetaExecKey,_tmpStatus,_tmpStartDate,_tmpCompletedSteps,_tmpEndDate,_tmpRunningTimeInSeconds,_tmpEmployee,_tmpUpdatedBy,_tmpReviewer,_tmpWasStartedInStore,_tmpWasCompletedInStore,_tmpEmployeeKey,_tmpEmployeeKeyDash,_tmpScheduledCreatedDate);
          final String _tmp_8;
          if (_cursor.isNull(_cursorIndexOfCreatedDate)) {
            _tmp_8 = null;
          } else {
            _tmp_8 = _cursor.getString(_cursorIndexOfCreatedDate);
          }
          final LocalDateTime _tmpCreatedDate = Converters.INSTANCE.toDateTime(_tmp_8);
          _item_1.setCreatedDate(_tmpCreatedDate);
          final String _tmp_9;
          if (_cursor.isNull(_cursorIndexOfUpdatedDate)) {
            _tmp_9 = null;
          } else {
            _tmp_9 = _cursor.getString(_cursorIndexOfUpdatedDate);
          }
          final LocalDateTime _tmpUpdatedDate = Converters.INSTANCE.toDateTime(_tmp_9);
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
          final boolean _tmpIsRemoved;
          final int _tmp_10;
          _tmp_10 = _cursor.getInt(_cursorIndexOfIsRemoved);
          _tmpIsRemoved = _tmp_10 != 0;
          _item_1.setRemoved(_tmpIsRemoved);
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
          // Entities are appended in cursor order, which the ORDER BY makes createdDate
          // descending.
          _result.add(_item_1);
        }
        // The commit follows the loop, so a mapping exception on any row discards the whole list.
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

  // Returns LiveData listing executions that have a non-null employeeKey, were created on the
  // given calendar day and belong to checklistMetaExecKey. The query does not run now. It runs
  // when the LiveData is observed and again after any change to the TaskExecution table.
  @Override
  public LiveData<List<TaskExecution>> getExecutionForDate(final LocalDate occurrenceDate,
      final String checklistMetaExecKey) {
    // date() keeps only the day part on both sides, so any time on the same day matches. Example:
    // a row created at 23:59 matches an occurrenceDate of that day. Rows whose employeeKey is NULL
    // are always left out.
    final String _sql = "SELECT * FROM TaskExecution WHERE employeeKey IS NOT NULL AND date(createdDate)= date(?) AND checklistMetaExecKey = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    // occurrenceDate is written with fromDate. A null date binds NULL, date(NULL) is NULL, and no
    // rows match.
    final String _tmp = Converters.INSTANCE.fromDate(occurrenceDate);
    if (_tmp == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, _tmp);
    }
    _argIndex = 2;
    // A null checklistMetaExecKey binds NULL and likewise matches nothing.
    if (checklistMetaExecKey == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, checklistMetaExecKey);
    }
    // The table array lists what triggers a recompute. Only TaskExecution is listed, so changes to
    // other tables never refresh this LiveData. The true flag asks the tracker to run the callable
    // on the database's transaction executor.
    return __db.getInvalidationTracker().createLiveData(new String[]{"TaskExecution"}, true, new Callable<List<TaskExecution>>() {
      // Runs on a background executor each time the LiveData is computed or recomputed. Every run
      // reuses the same bound _statement, so the arguments are fixed for the life of the LiveData.
      @Override
      public List<TaskExecution> call() throws Exception {
        // Each recompute wraps its read in its own transaction, so one emission reflects a single
        // consistent state of the table.
        __db.beginTransaction();
        try {
          final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
          try {
            final int _cursorIndexOfKey = CursorUtil.getColumnIndexOrThrow(_cursor, "key");
            final int _cursorIndexOfTaskMetaExecKey = CursorUtil.getColumnIndexOrThrow(_cursor, "taskMetaExecKey");
            final int _cursorIndexOfChecklistMetaExecKey = CursorUtil.getColumnIndexOrThrow(_cursor, "checklistMetaExecKey");
            final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
            final int _cursorIndexOfStartDate = CursorUtil.getColumnIndexOrThrow(_cursor, "startDate");
            final int _cursorIndexOfCompletedSteps = CursorUtil.getColumnIndexOrThrow(_cursor, "completedSteps");
            final int _cursorIndexOfEndDate = CursorUtil.getColumnIndexOrThrow(_cursor, "endDate");
            final int _cursorIndexOfRunningTimeInSeconds = CursorUtil.getColumnIndexOrThrow(_cursor, "runningTimeInSeconds");
            final int _cursorIndexOfEmployee = CursorUtil.getColumnIndexOrThrow(_cursor, "employee");
            final int _cursorIndexOfUpdatedBy = CursorUtil.getColumnIndexOrThrow(_cursor, "updatedBy");
            final int _cursorIndexOfReviewer = CursorUtil.getColumnIndexOrThrow(_cursor, "reviewer");
            final int _cursorIndexOfWasStartedInStore = CursorUtil.getColumnIndexOrThrow(_cursor, "wasStartedInStore");
            final int _cursorIndexOfWasCompletedInStore = CursorUtil.getColumnIndexOrThrow(_cursor, "wasCompletedInStore");
            final int _cursorIndexOfEmployeeKey = CursorUtil.getColumnIndexOrThrow(_cursor, "employeeKey");
            final int _cursorIndexOfEmployeeKeyDash = CursorUtil.getColumnIndexOrThrow(_cursor, "employeeKeyDash");
            final int _cursorIndexOfScheduledCreatedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "scheduledCreatedDate");
            final int _cursorIndexOfCreatedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "createdDate");
            final int _cursorIndexOfUpdatedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "updatedDate");
            final int _cursorIndexOfCreatedBy = CursorUtil.getColumnIndexOrThrow(_cursor, "createdBy");
            final int _cursorIndexOfLocationId = CursorUtil.getColumnIndexOrThrow(_cursor, "locationId");
            final int _cursorIndexOfIsRemoved = CursorUtil.getColumnIndexOrThrow(_cursor, "isRemoved");
            final int _cursorIndexOfMappedVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "mappedVersion");
            final int _cursorIndexOfSyncState = CursorUtil.getColumnIndexOrThrow(_cursor, "syncState");
            // A new list is built on each run. Earlier emissions are not modified.
            final List<TaskExecution> _result = new ArrayList<TaskExecution>(_cursor.getCount());
            while(_cursor.moveToNext()) {
              final TaskExecution _item;
              final String _tmpKey;
              if (_cursor.isNull(_cursorIndexOfKey)) {
                _tmpKey = null;
              } else {
                _tmpKey = _cursor.getString(_cursorIndexOfKey);
              }
              final String _tmpTaskMetaExecKey;
              if (_cursor.isNull(_cursorIndexOfTaskMetaExecKey)) {
                _tmpTaskMetaExecKey = null;
              } else {
                _tmpTaskMetaExecKey = _cursor.getString(_cursorIndexOfTaskMetaExecKey);
              }
              final String _tmpChecklistMetaExecKey;
              if (_cursor.isNull(_cursorIndexOfChecklistMetaExecKey)) {
                _tmpChecklistMetaExecKey = null;
              } else {
                _tmpChecklistMetaExecKey = _cursor.getString(_cursorIndexOfChecklistMetaExecKey);
              }
              final String _tmpStatus;
              if (_cursor.isNull(_cursorIndexOfStatus)) {
                _tmpStatus = null;
              } else {
                _tmpStatus = _cursor.getString(_cursorIndexOfStatus);
              }
              final String _tmp_1;
              if (_cursor.isNull(_cursorIndexOfStartDate)) {
                _tmp_1 = null;
              } else {
                _tmp_1 = _cursor.getString(_cursorIndexOfStartDate);
              }
              final LocalDateTime _tmpStartDate = Converters.INSTANCE.toDateTime(_tmp_1);
              final String _tmpCompletedSteps;
              if (_cursor.isNull(_cursorIndexOfCompletedSteps)) {
                _tmpCompletedSteps = null;
              } else {
                _tmpCompletedSteps = _cursor.getString(_cursorIndexOfCompletedSteps);
              }
              final String _tmp_2;
              if (_cursor.isNull(_cursorIndexOfEndDate)) {
                _tmp_2 = null;
              } else {
                _tmp_2 = _cursor.getString(_cursorIndexOfEndDate);
              }
              final LocalDateTime _tmpEndDate = Converters.INSTANCE.toDateTime(_tmp_2);
              final long _tmpRunningTimeInSeconds;
              _tmpRunningTimeInSeconds = _cursor.getLong(_cursorIndexOfRunningTimeInSeconds);
              final String _tmpEmployee;
              if (_cursor.isNull(_cursorIndexOfEmployee)) {
                _tmpEmployee = null;
              } else {
                _tmpEmployee = _cursor.getString(_cursorIndexOfEmployee);
              }
              final String _tmpUpdatedBy;
              if (_cursor.isNull(_cursorIndexOfUpdatedBy)) {
                _tmpUpdatedBy = null;
              } else {
                _tmpUpdatedBy = _cursor.getString(_cursorIndexOfUpdatedBy);
              }
              final String _tmpReviewer;
              if (_cursor.isNull(_cursorIndexOfReviewer)) {
                _tmpReviewer = null;
              } else {
                _tmpReviewer = _cursor.getString(_cursorIndexOfReviewer);
              }
              final Boolean _tmpWasStartedInStore;
              final Integer _tmp_3;
              if (_cursor.isNull(_cursorIndexOfWasStartedInStore)) {
                _tmp_3 = null;
              } else {
                _tmp_3 = _cursor.getInt(_cursorIndexOfWasStartedInStore);
              }
              if (_tmp_3 == null) {
                _tmpWasStartedInStore = null;
              } else {
                _tmpWasStartedInStore = _tmp_3 != 0;
              }
              final Boolean _tmpWasCompletedInStore;
              final Integer _tmp_4;
              if (_cursor.isNull(_cursorIndexOfWasCompletedInStore)) {
                _tmp_4 = null;
              } else {
                _tmp_4 = _cursor.getInt(_cursorIndexOfWasCompletedInStore);
              }
              if (_tmp_4 == null) {
                _tmpWasCompletedInStore = null;
              } else {
                _tmpWasCompletedInStore = _tmp_4 != 0;
              }
              final String _tmpEmployeeKey;
              if (_cursor.isNull(_cursorIndexOfEmployeeKey)) {
                _tmpEmployeeKey = null;
              } else {
                _tmpEmployeeKey = _cursor.getString(_cursorIndexOfEmployeeKey);
              }
              final String _tmpEmployeeKeyDash;
              if (_cursor.isNull(_cursorIndexOfEmployeeKeyDash)) {
                _tmpEmployeeKeyDash = null;
              } else {
                _tmpEmployeeKeyDash = _cursor.getString(_cursorIndexOfEmployeeKeyDash);
              }
              final String _tmp_5;
              if (_cursor.isNull(_cursorIndexOfScheduledCreatedDate)) {
                _tmp_5 = null;
              } else {
                _tmp_5 = _cursor.getString(_cursorIndexOfScheduledCreatedDate);
              }
              final LocalDate _tmpScheduledCreatedDate = Converters.INSTANCE.toLocalDate(_tmp_5);
              _item = new TaskExecution(_tmpKey,_tmpTaskMetaExecKey,_tmpChecklistMetaExecKey,_tmpStatus,_tmpStartDate,_tmpCompletedSteps,_tmpEndDate,_tmpRunningTimeInSeconds,_tmpEmployee,_tmpUpdatedBy,_tmpReviewer,_tmpWasStartedInStore,_tmpWasCompletedInStore,_tmpEmployeeKey,_tmpEmployeeKeyDash,_tmpScheduledCreatedDate);
              final String _tmp_6;
              if (_cursor.isNull(_cursorIndexOfCreatedDate)) {
                _tmp_6 = null;
              } else {
                _tmp_6 = _cursor.getString(_cursorIndexOfCreatedDate);
              }
              final LocalDateTime _tmpCreatedDate = Converters.INSTANCE.toDateTime(_tmp_6);
              _item.setCreatedDate(_tmpCreatedDate);
              final String _tmp_7;
              if (_cursor.isNull(_cursorIndexOfUpdatedDate)) {
                _tmp_7 = null;
              } else {
                _tmp_7 = _cursor.getString(_cursorIndexOfUpdatedDate);
              }
              final LocalDateTime _tmpUpdatedDate = Converters.INSTANCE.toDateTime(_tmp_7);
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
              // Each run adds every row of that run's cursor. Rows come back in no particular
              // order, because this query has no ORDER BY.
              _result.add(_item);
            }
            // The commit follows a complete mapping. If a run throws, the exception leaves call()
            // and no new list is produced from that run.
            __db.setTransactionSuccessful();
            return _result;
          } finally {
            // Only the cursor is closed here. The statement is kept because the same callable runs
            // again after later table changes.
            _cursor.close();
          }
        } finally {
          __db.endTransaction();
        }
      }

      // Returns the query to the pool only when the callable itself is garbage-collected, which
      // happens after the LiveData no longer references it. Releasing it earlier would let another
      // query reuse the object while this LiveData still needs its bound arguments.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public List<TaskExecution> getRunningTasks(final String locationId,
      final LocalDate occurrenceDate) {
    // LIKE with no wildcards acts as an equality test, and SQLite's LIKE ignores case for ASCII
    // letters, so 'inprogress' also matches. date(startDate) drops the time, and rows whose
    // startDate is NULL never match. The newest start comes first.
    final String _sql = "SELECT * FROM TaskExecution WHERE locationId = ? AND date(startDate)= date(?) AND status like 'InProgress' order by startDate desc";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (locationId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, locationId);
    }
    _argIndex = 2;
    // occurrenceDate goes through fromDate. A null date binds NULL and the result is an empty
    // list.
    final String _tmp = Converters.INSTANCE.fromDate(occurrenceDate);
    if (_tmp == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, _tmp);
    }
    // Same guard and transaction pattern as the other blocking reads, applied after both arguments
    // are bound.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
      try {
        final int _cursorIndexOfKey = CursorUtil.getColumnIndexOrThrow(_cursor, "key");
        final int _cursorIndexOfTaskMetaExecKey = CursorUtil.getColumnIndexOrThrow(_cursor, "taskMetaExecKey");
        final int _cursorIndexOfChecklistMetaExecKey = CursorUtil.getColumnIndexOrThrow(_cursor, "checklistMetaExecKey");
        final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
        final int _cursorIndexOfStartDate = CursorUtil.getColumnIndexOrThrow(_cursor, "startDate");
        final int _cursorIndexOfCompletedSteps = CursorUtil.getColumnIndexOrThrow(_cursor, "completedSteps");
        final int _cursorIndexOfEndDate = CursorUtil.getColumnIndexOrThrow(_cursor, "endDate");
        final int _cursorIndexOfRunningTimeInSeconds = CursorUtil.getColumnIndexOrThrow(_cursor, "runningTimeInSeconds");
        final int _cursorIndexOfEmployee = CursorUtil.getColumnIndexOrThrow(_cursor, "employee");
        final int _cursorIndexOfUpdatedBy = CursorUtil.getColumnIndexOrThrow(_cursor, "updatedBy");
        final int _cursorIndexOfReviewer = CursorUtil.getColumnIndexOrThrow(_cursor, "reviewer");
        final int _cursorIndexOfWasStartedInStore = CursorUtil.getColumnIndexOrThrow(_cursor, "wasStartedInStore");
        final int _cursorIndexOfWasCompletedInStore = CursorUtil.getColumnIndexOrThrow(_cursor, "wasCompletedInStore");
        final int _cursorIndexOfEmployeeKey = CursorUtil.getColumnIndexOrThrow(_cursor, "employeeKey");
        final int _cursorIndexOfEmployeeKeyDash = CursorUtil.getColumnIndexOrThrow(_cursor, "employeeKeyDash");
        final int _cursorIndexOfScheduledCreatedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "scheduledCreatedDate");
        final int _cursorIndexOfCreatedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "createdDate");
        final int _cursorIndexOfUpdatedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "updatedDate");
        final int _cursorIndexOfCreatedBy = CursorUtil.getColumnIndexOrThrow(_cursor, "createdBy");
        final int _cursorIndexOfLocationId = CursorUtil.getColumnIndexOrThrow(_cursor, "locationId");
        final int _cursorIndexOfIsRemoved = CursorUtil.getColumnIndexOrThrow(_cursor, "isRemoved");
        final int _cursorIndexOfMappedVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "mappedVersion");
        final int _cursorIndexOfSyncState = CursorUtil.getColumnIndexOrThrow(_cursor, "syncState");
        // The list is sized to the row count, and one entity is added per row in
        // startDate-descending order.
        final List<TaskExecution> _result = new ArrayList<TaskExecution>(_cursor.getCount());
        while(_cursor.moveToNext()) {
          final TaskExecution _item;
          final String _tmpKey;
          if (_cursor.isNull(_cursorIndexOfKey)) {
            _tmpKey = null;
          } else {
            _tmpKey = _cursor.getString(_cursorIndexOfKey);
          }
          final String _tmpTaskMetaExecKey;
          if (_cursor.isNull(_cursorIndexOfTaskMetaExecKey)) {
            _tmpTaskMetaExecKey = null;
          } else {
            _tmpTaskMetaExecKey = _cursor.getString(_cursorIndexOfTaskMetaExecKey);
          }
          final String _tmpChecklistMetaExecKey;
          if (_cursor.isNull(_cursorIndexOfChecklistMetaExecKey)) {
            _tmpChecklistMetaExecKey = null;
          } else {
            _tmpChecklistMetaExecKey = _cursor.getString(_cursorIndexOfChecklistMetaExecKey);
          }
          final String _tmpStatus;
          if (_cursor.isNull(_cursorIndexOfStatus)) {
            _tmpStatus = null;
          } else {
            _tmpStatus = _cursor.getString(_cursorIndexOfStatus);
          }
          final String _tmp_1;
          if (_cursor.isNull(_cursorIndexOfStartDate)) {
            _tmp_1 = null;
          } else {
            _tmp_1 = _cursor.getString(_cursorIndexOfStartDate);
          }
          final LocalDateTime _tmpStartDate = Converters.INSTANCE.toDateTime(_tmp_1);
          final String _tmpCompletedSteps;
          if (_cursor.isNull(_cursorIndexOfCompletedSteps)) {
            _tmpCompletedSteps = null;
          } else {
            _tmpCompletedSteps = _cursor.getString(_cursorIndexOfCompletedSteps);
          }
          final String _tmp_2;
          if (_cursor.isNull(_cursorIndexOfEndDate)) {
            _tmp_2 = null;
          } else {
            _tmp_2 = _cursor.getString(_cursorIndexOfEndDate);
          }
          final LocalDateTime _tmpEndDate = Converters.INSTANCE.toDateTime(_tmp_2);
          final long _tmpRunningTimeInSeconds;
          _tmpRunningTimeInSeconds = _cursor.getLong(_cursorIndexOfRunningTimeInSeconds);
          final String _tmpEmployee;
          if (_cursor.isNull(_cursorIndexOfEmployee)) {
            _tmpEmployee = null;
          } else {
            _tmpEmployee = _cursor.getString(_cursorIndexOfEmployee);
          }
          final String _tmpUpdatedBy;
          if (_cursor.isNull(_cursorIndexOfUpdatedBy)) {
            _tmpUpdatedBy = null;
          } else {
            _tmpUpdatedBy = _cursor.getString(_cursorIndexOfUpdatedBy);
          }
          final String _tmpReviewer;
          if (_cursor.isNull(_cursorIndexOfReviewer)) {
            _tmpReviewer = null;
          } else {
            _tmpReviewer = _cursor.getString(_cursorIndexOfReviewer);
          }
          final Boolean _tmpWasStartedInStore;
          final Integer _tmp_3;
          if (_cursor.isNull(_cursorIndexOfWasStartedInStore)) {
            _tmp_3 = null;
          } else {
            _tmp_3 = _cursor.getInt(_cursorIndexOfWasStartedInStore);
          }
          if (_tmp_3 == null) {
            _tmpWasStartedInStore = null;
          } else {
            _tmpWasStartedInStore = _tmp_3 != 0;
          }
          final Boolean _tmpWasCompletedInStore;
          final Integer _tmp_4;
          if (_cursor.isNull(_cursorIndexOfWasCompletedInStore)) {
            _tmp_4 = null;
          } else {
            _tmp_4 = _cursor.getInt(_cursorIndexOfWasCompletedInStore);
          }
          if (_tmp_4 == null) {
            _tmpWasCompletedInStore = null;
          } else {
            _tmpWasCompletedInStore = _tmp_4 != 0;
          }
          final String _tmpEmployeeKey;
          if (_cursor.isNull(_cursorIndexOfEmployeeKey)) {
            _tmpEmployeeKey = null;
          } else {
            _tmpEmployeeKey = _cursor.getString(_cursorIndexOfEmployeeKey);
          }
          final String _tmpEmployeeKeyDash;
          if (_cursor.isNull(_cursorIndexOfEmployeeKeyDash)) {
            _tmpEmployeeKeyDash = null;
          } else {
            _tmpEmployeeKeyDash = _cursor.getString(_cursorIndexOfEmployeeKeyDash);
          }
          final String _tmp_5;
          if (_cursor.isNull(_cursorIndexOfScheduledCreatedDate)) {
            _tmp_5 = null;
          } else {
            _tmp_5 = _cursor.getString(_cursorIndexOfScheduledCreatedDate);
          }
          final LocalDate _tmpScheduledCreatedDate = Converters.INSTANCE.toLocalDate(_tmp_5);
          // Mapping identical to the other list reads. Status arrives as the stored text, for
          // example whatever casing matched 'InProgress'.
          _item = new TaskExecution(_tmpKey,_tmpTaskMetaExecKey,_tmpChecklistMetaExecKey,_tmpStatus,_tmpStartDate,_tmpCompletedSteps,_tmpEndDate,_tmpRunningTimeInSeconds,_tmpEmployee,_tmpUpdatedBy,_tmpReviewer,_tmpWasStartedInStore,_tmpWasCompletedInStore,_tmpEmployeeKey,_tmpEmployeeKeyDash,_tmpScheduledCreatedDate);
          final String _tmp_6;
          if (_cursor.isNull(_cursorIndexOfCreatedDate)) {
            _tmp_6 = null;
          } else {
            _tmp_6 = _cursor.getString(_cursorIndexOfCreatedDate);
          }
          final LocalDateTime _tmpCreatedDate = Converters.INSTANCE.toDateTime(_tmp_6);
          _item.setCreatedDate(_tmpCreatedDate);
          final String _tmp_7;
          if (_cursor.isNull(_cursorIndexOfUpdatedDate)) {
            _tmp_7 = null;
          } else {
            _tmp_7 = _cursor.getString(_cursorIndexOfUpdatedDate);
          }
          final LocalDateTime _tmpUpdatedDate = Converters.INSTANCE.toDateTime(_tmp_7);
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
        // The commit comes after all rows are built, and the list is returned only if mapping
        // succeeded for every row.
        __db.setTransactionSuccessful();
        return _result;
      } finally {
        _cursor.close();
        // The pooled query is released in the inner finally, ahead of the outer endTransaction, as
        // in every blocking read here.
        _statement.release();
      }
    } finally {
      __db.endTransaction();
    }
  }

  // Returns all rows at locationId with the given syncState, in no specified order since there is
  // no ORDER BY. Example: getBy(1, "L") returns exactly the rows that update(1, 2, "L") would
  // change at that moment.
  @Override
  public List<TaskExecution> getBy(final int syncState, final String locationId) {
    final String _sql = "SELECT * FROM TaskExecution WHERE syncState=? AND  locationId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    // syncState is a primitive and always bound, so there is no null case for it. A null
    // locationId still yields an empty list.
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
        final int _cursorIndexOfTaskMetaExecKey = CursorUtil.getColumnIndexOrThrow(_cursor, "taskMetaExecKey");
        final int _cursorIndexOfChecklistMetaExecKey = CursorUtil.getColumnIndexOrThrow(_cursor, "checklistMetaExecKey");
        final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
        final int _cursorIndexOfStartDate = CursorUtil.getColumnIndexOrThrow(_cursor, "startDate");
        final int _cursorIndexOfCompletedSteps = CursorUtil.getColumnIndexOrThrow(_cursor, "completedSteps");
        final int _cursorIndexOfEndDate = CursorUtil.getColumnIndexOrThrow(_cursor, "endDate");
        final int _cursorIndexOfRunningTimeInSeconds = CursorUtil.getColumnIndexOrThrow(_cursor, "runningTimeInSeconds");
        final int _cursorIndexOfEmployee = CursorUtil.getColumnIndexOrThrow(_cursor, "employee");
        final int _cursorIndexOfUpdatedBy = CursorUtil.getColumnIndexOrThrow(_cursor, "updatedBy");
        final int _cursorIndexOfReviewer = CursorUtil.getColumnIndexOrThrow(_cursor, "reviewer");
        final int _cursorIndexOfWasStartedInStore = CursorUtil.getColumnIndexOrThrow(_cursor, "wasStartedInStore");
        final int _cursorIndexOfWasCompletedInStore = CursorUtil.getColumnIndexOrThrow(_cursor, "wasCompletedInStore");
        final int _cursorIndexOfEmployeeKey = CursorUtil.getColumnIndexOrThrow(_cursor, "employeeKey");
        final int _cursorIndexOfEmployeeKeyDash = CursorUtil.getColumnIndexOrThrow(_cursor, "employeeKeyDash");
        final int _cursorIndexOfScheduledCreatedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "scheduledCreatedDate");
        final int _cursorIndexOfCreatedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "createdDate");
        final int _cursorIndexOfUpdatedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "updatedDate");
        final int _cursorIndexOfCreatedBy = CursorUtil.getColumnIndexOrThrow(_cursor, "createdBy");
        final int _cursorIndexOfLocationId = CursorUtil.getColumnIndexOrThrow(_cursor, "locationId");
        final int _cursorIndexOfIsRemoved = CursorUtil.getColumnIndexOrThrow(_cursor, "isRemoved");
        final int _cursorIndexOfMappedVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "mappedVersion");
        final int _cursorIndexOfSyncState = CursorUtil.getColumnIndexOrThrow(_cursor, "syncState");
        // One entity per matching row, mapped with the same column reads as get.
        final List<TaskExecution> _result = new ArrayList<TaskExecution>(_cursor.getCount());
        while(_cursor.moveToNext()) {
          final TaskExecution _item;
          final String _tmpKey;
          if (_cursor.isNull(_cursorIndexOfKey)) {
            _tmpKey = null;
          } else {
            _tmpKey = _cursor.getString(_cursorIndexOfKey);
          }
          final String _tmpTaskMetaExecKey;
          if (_cursor.isNull(_cursorIndexOfTaskMetaExecKey)) {
            _tmpTaskMetaExecKey = null;
          } else {
            _tmpTaskMetaExecKey = _cursor.getString(_cursorIndexOfTaskMetaExecKey);
          }
          final String _tmpChecklistMetaExecKey;
          if (_cursor.isNull(_cursorIndexOfChecklistMetaExecKey)) {
            _tmpChecklistMetaExecKey = null;
          } else {
            _tmpChecklistMetaExecKey = _cursor.getString(_cursorIndexOfChecklistMetaExecKey);
          }
          final String _tmpStatus;
          if (_cursor.isNull(_cursorIndexOfStatus)) {
            _tmpStatus = null;
          } else {
            _tmpStatus = _cursor.getString(_cursorIndexOfStatus);
          }
          final String _tmp;
          if (_cursor.isNull(_cursorIndexOfStartDate)) {
            _tmp = null;
          } else {
            _tmp = _cursor.getString(_cursorIndexOfStartDate);
          }
          final LocalDateTime _tmpStartDate = Converters.INSTANCE.toDateTime(_tmp);
          final String _tmpCompletedSteps;
          if (_cursor.isNull(_cursorIndexOfCompletedSteps)) {
            _tmpCompletedSteps = null;
          } else {
            _tmpCompletedSteps = _cursor.getString(_cursorIndexOfCompletedSteps);
          }
          final String _tmp_1;
          if (_cursor.isNull(_cursorIndexOfEndDate)) {
            _tmp_1 = null;
          } else {
            _tmp_1 = _cursor.getString(_cursorIndexOfEndDate);
          }
          final LocalDateTime _tmpEndDate = Converters.INSTANCE.toDateTime(_tmp_1);
          final long _tmpRunningTimeInSeconds;
          _tmpRunningTimeInSeconds = _cursor.getLong(_cursorIndexOfRunningTimeInSeconds);
          final String _tmpEmployee;
          if (_cursor.isNull(_cursorIndexOfEmployee)) {
            _tmpEmployee = null;
          } else {
            _tmpEmployee = _cursor.getString(_cursorIndexOfEmployee);
          }
          final String _tmpUpdatedBy;
          if (_cursor.isNull(_cursorIndexOfUpdatedBy)) {
            _tmpUpdatedBy = null;
          } else {
            _tmpUpdatedBy = _cursor.getString(_cursorIndexOfUpdatedBy);
          }
          final String _tmpReviewer;
          if (_cursor.isNull(_cursorIndexOfReviewer)) {
            _tmpReviewer = null;
          } else {
            _tmpReviewer = _cursor.getString(_cursorIndexOfReviewer);
          }
          final Boolean _tmpWasStartedInStore;
          final Integer _tmp_2;
          if (_cursor.isNull(_cursorIndexOfWasStartedInStore)) {
            _tmp_2 = null;
          } else {
            _tmp_2 = _cursor.getInt(_cursorIndexOfWasStartedInStore);
          }
          if (_tmp_2 == null) {
            _tmpWasStartedInStore = null;
          } else {
            _tmpWasStartedInStore = _tmp_2 != 0;
          }
          final Boolean _tmpWasCompletedInStore;
          final Integer _tmp_3;
          if (_cursor.isNull(_cursorIndexOfWasCompletedInStore)) {
            _tmp_3 = null;
          } else {
            _tmp_3 = _cursor.getInt(_cursorIndexOfWasCompletedInStore);
          }
          if (_tmp_3 == null) {
            _tmpWasCompletedInStore = null;
          } else {
            _tmpWasCompletedInStore = _tmp_3 != 0;
          }
          final String _tmpEmployeeKey;
          if (_cursor.isNull(_cursorIndexOfEmployeeKey)) {
            _tmpEmployeeKey = null;
          } else {
            _tmpEmployeeKey = _cursor.getString(_cursorIndexOfEmployeeKey);
          }
          final String _tmpEmployeeKeyDash;
          if (_cursor.isNull(_cursorIndexOfEmployeeKeyDash)) {
            _tmpEmployeeKeyDash = null;
          } else {
            _tmpEmployeeKeyDash = _cursor.getString(_cursorIndexOfEmployeeKeyDash);
          }
          final String _tmp_4;
          if (_cursor.isNull(_cursorIndexOfScheduledCreatedDate)) {
            _tmp_4 = null;
          } else {
            _tmp_4 = _cursor.getString(_cursorIndexOfScheduledCreatedDate);
          }
          final LocalDate _tmpScheduledCreatedDate = Converters.INSTANCE.toLocalDate(_tmp_4);
          // The constructor and setter order match the other reads. Rows with any syncState value
          // map the same way.
          _item = new TaskExecution(_tmpKey,_tmpTaskMetaExecKey,_tmpChecklistMetaExecKey,_tmpStatus,_tmpStartDate,_tmpCompletedSteps,_tmpEndDate,_tmpRunningTimeInSeconds,_tmpEmployee,_tmpUpdatedBy,_tmpReviewer,_tmpWasStartedInStore,_tmpWasCompletedInStore,_tmpEmployeeKey,_tmpEmployeeKeyDash,_tmpScheduledCreatedDate);
          final String _tmp_5;
          if (_cursor.isNull(_cursorIndexOfCreatedDate)) {
            _tmp_5 = null;
          } else {
            _tmp_5 = _cursor.getString(_cursorIndexOfCreatedDate);
          }
          final LocalDateTime _tmpCreatedDate = Converters.INSTANCE.toDateTime(_tmp_5);
          _item.setCreatedDate(_tmpCreatedDate);
          final String _tmp_6;
          if (_cursor.isNull(_cursorIndexOfUpdatedDate)) {
            _tmp_6 = null;
          } else {
            _tmp_6 = _cursor.getString(_cursorIndexOfUpdatedDate);
          }
          final LocalDateTime _tmpUpdatedDate = Converters.INSTANCE.toDateTime(_tmp_6);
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
        // The commit comes after the list is complete. An exception while mapping discards the
        // whole result.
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

  // Pages through executions for a checklist at a location, at most one per calendar day of
  // createdDate, with the newest day first. limit and offset pick the page.
  @Override
  public List<TaskExecution> getExecutionsForChecklist(final String locationId,
      final String checklistKey, final int limit, final int offset) {
    // The WHERE tests ChecklistMetaExec columns, so executions with no matching ChecklistMetaExec
    // row are excluded even though the join is LEFT. Both rows must be at locationId with
    // isRemoved = 0, and employeeKey must be set. GROUP BY Date(createdDate) collapses each day to
    // one row.
    final String _sql = "SELECT mTaskExecutions.* FROM TaskExecution mTaskExecutions LEFT JOIN ChecklistMetaExec mCheckListMetaExecs ON mTaskExecutions.checklistMetaExecKey= mCheckListMetaExecs.`key` WHERE mCheckListMetaExecs.locationId=? AND mTaskExecutions.locationId=? AND mCheckListMetaExecs.checklistKey=? AND mTaskExecutions.employeeKey IS NOT NULL  AND mCheckListMetaExecs.isRemoved=0  AND mTaskExecutions.isRemoved =0 GROUP BY Date(mTaskExecutions.createdDate) ORDER BY mTaskExecutions.createdDate DESC LIMIT ? OFFSET ?";
    // Five placeholders: locationId twice, then checklistKey, then limit and offset.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 5);
    int _argIndex = 1;
    if (locationId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, locationId);
    }
    _argIndex = 2;
    // locationId is bound again for the execution side. Both placeholders always carry the same
    // value, and null in either one matches nothing.
    if (locationId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, locationId);
    }
    _argIndex = 3;
    if (checklistKey == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, checklistKey);
    }
    _argIndex = 4;
    // limit and offset count grouped days, not raw rows. Example: limit 10 and offset 20 skip the
    // 20 newest days and return up to the next 10. A negative limit means no upper bound in
    // SQLite.
    _statement.bindLong(_argIndex, limit);
    _argIndex = 5;
    _statement.bindLong(_argIndex, offset);
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The cursor holds only TaskExecution columns, because only mTaskExecutions.* is selected.
      final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
      try {
        final int _cursorIndexOfKey = CursorUtil.getColumnIndexOrThrow(_cursor, "key");
        final int _cursorIndexOfTaskMetaExecKey = CursorUtil.getColumnIndexOrThrow(_cursor, "taskMetaExecKey");
        final int _cursorIndexOfChecklistMetaExecKey = CursorUtil.getColumnIndexOrThrow(_cursor, "checklistMetaExecKey");
        final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
        final int _cursorIndexOfStartDate = CursorUtil.getColumnIndexOrThrow(_cursor, "startDate");
        final int _cursorIndexOfCompletedSteps = CursorUtil.getColumnIndexOrThrow(_cursor, "completedSteps");
        final int _cursorIndexOfEndDate = CursorUtil.getColumnIndexOrThrow(_cursor, "endDate");
        final int _cursorIndexOfRunningTimeInSeconds = CursorUtil.getColumnIndexOrThrow(_cursor, "runningTimeInSeconds");
        final int _cursorIndexOfEmployee = CursorUtil.getColumnIndexOrThrow(_cursor, "employee");
        final int _cursorIndexOfUpdatedBy = CursorUtil.getColumnIndexOrThrow(_cursor, "updatedBy");
        final int _cursorIndexOfReviewer = CursorUtil.getColumnIndexOrThrow(_cursor, "reviewer");
        final int _cursorIndexOfWasStartedInStore = CursorUtil.getColumnIndexOrThrow(_cursor, "wasStartedInStore");
        final int _cursorIndexOfWasCompletedInStore = CursorUtil.getColumnIndexOrThrow(_cursor, "wasCompletedInStore");
        final int _cursorIndexOfEmployeeKey = CursorUtil.getColumnIndexOrThrow(_cursor, "employeeKey");
        final int _cursorIndexOfEmployeeKeyDash = CursorUtil.getColumnIndexOrThrow(_cursor, "employeeKeyDash");
        final int _cursorIndexOfScheduledCreatedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "scheduledCreatedDate");
        final int _cursorIndexOfCreatedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "createdDate");
        final int _cursorIndexOfUpdatedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "updatedDate");
        final int _cursorIndexOfCreatedBy = CursorUtil.getColumnIndexOrThrow(_cursor, "createdBy");
        final int _cursorIndexOfLocationId = CursorUtil.getColumnIndexOrThrow(_cursor, "locationId");
        final int _cursorIndexOfIsRemoved = CursorUtil.getColumnIndexOrThrow(_cursor, "isRemoved");
        final int _cursorIndexOfMappedVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "mappedVersion");
        final int _cursorIndexOfSyncState = CursorUtil.getColumnIndexOrThrow(_cursor, "syncState");
        // Each grouped day contributes one entity, in createdDate-descending order from the ORDER
        // BY.
        final List<TaskExecution> _result = new ArrayList<TaskExecution>(_cursor.getCount());
        while(_cursor.moveToNext()) {
          final TaskExecution _item;
          final String _tmpKey;
          if (_cursor.isNull(_cursorIndexOfKey)) {
            _tmpKey = null;
          } else {
            _tmpKey = _cursor.getString(_cursorIndexOfKey);
          }
          final String _tmpTaskMetaExecKey;
          if (_cursor.isNull(_cursorIndexOfTaskMetaExecKey)) {
            _tmpTaskMetaExecKey = null;
          } else {
            _tmpTaskMetaExecKey = _cursor.getString(_cursorIndexOfTaskMetaExecKey);
          }
          final String _tmpChecklistMetaExecKey;
          if (_cursor.isNull(_cursorIndexOfChecklistMetaExecKey)) {
            _tmpChecklistMetaExecKey = null;
          } else {
            _tmpChecklistMetaExecKey = _cursor.getString(_cursorIndexOfChecklistMetaExecKey);
          }
          final String _tmpStatus;
          if (_cursor.isNull(_cursorIndexOfStatus)) {
            _tmpStatus = null;
          } else {
            _tmpStatus = _cursor.getString(_cursorIndexOfStatus);
          }
          final String _tmp;
          if (_cursor.isNull(_cursorIndexOfStartDate)) {
            _tmp = null;
          } else {
            _tmp = _cursor.getString(_cursorIndexOfStartDate);
          }
          final LocalDateTime _tmpStartDate = Converters.INSTANCE.toDateTime(_tmp);
          final String _tmpCompletedSteps;
          if (_cursor.isNull(_cursorIndexOfCompletedSteps)) {
            _tmpCompletedSteps = null;
          } else {
            _tmpCompletedSteps = _cursor.getString(_cursorIndexOfCompletedSteps);
          }
          final String _tmp_1;
          if (_cursor.isNull(_cursorIndexOfEndDate)) {
            _tmp_1 = null;
          } else {
            _tmp_1 = _cursor.getString(_cursorIndexOfEndDate);
          }
          final LocalDateTime _tmpEndDate = Converters.INSTANCE.toDateTime(_tmp_1);
          final long _tmpRunningTimeInSeconds;
          _tmpRunningTimeInSeconds = _cursor.getLong(_cursorIndexOfRunningTimeInSeconds);
          final String _tmpEmployee;
          if (_cursor.isNull(_cursorIndexOfEmployee)) {
            _tmpEmployee = null;
          } else {
            _tmpEmployee = _cursor.getString(_cursorIndexOfEmployee);
          }
          final String _tmpUpdatedBy;
          if (_cursor.isNull(_cursorIndexOfUpdatedBy)) {
            _tmpUpdatedBy = null;
          } else {
            _tmpUpdatedBy = _cursor.getString(_cursorIndexOfUpdatedBy);
          }
          final String _tmpReviewer;
          if (_cursor.isNull(_cursorIndexOfReviewer)) {
            _tmpReviewer = null;
          } else {
            _tmpReviewer = _cursor.getString(_cursorIndexOfReviewer);
          }
          final Boolean _tmpWasStartedInStore;
          final Integer _tmp_2;
          if (_cursor.isNull(_cursorIndexOfWasStartedInStore)) {
            _tmp_2 = null;
          } else {
            _tmp_2 = _cursor.getInt(_cursorIndexOfWasStartedInStore);
          }
          if (_tmp_2 == null) {
            _tmpWasStartedInStore = null;
          } else {
            _tmpWasStartedInStore = _tmp_2 != 0;
          }
          final Boolean _tmpWasCompletedInStore;
          final Integer _tmp_3;
          if (_cursor.isNull(_cursorIndexOfWasCompletedInStore)) {
            _tmp_3 = null;
          } else {
            _tmp_3 = _cursor.getInt(_cursorIndexOfWasCompletedInStore);
          }
          if (_tmp_3 == null) {
            _tmpWasCompletedInStore = null;
          } else {
            _tmpWasCompletedInStore = _tmp_3 != 0;
          }
          final String _tmpEmployeeKey;
          if (_cursor.isNull(_cursorIndexOfEmployeeKey)) {
            _tmpEmployeeKey = null;
          } else {
            _tmpEmployeeKey = _cursor.getString(_cursorIndexOfEmployeeKey);
          }
          final String _tmpEmployeeKeyDash;
          if (_cursor.isNull(_cursorIndexOfEmployeeKeyDash)) {
            _tmpEmployeeKeyDash = null;
          } else {
            _tmpEmployeeKeyDash = _cursor.getString(_cursorIndexOfEmployeeKeyDash);
          }
          final String _tmp_4;
          if (_cursor.isNull(_cursorIndexOfScheduledCreatedDate)) {
            _tmp_4 = null;
          } else {
            _tmp_4 = _cursor.getString(_cursorIndexOfScheduledCreatedDate);
          }
          final LocalDate _tmpScheduledCreatedDate = Converters.INSTANCE.toLocalDate(_tmp_4);
          // Mapped with the same constructor and setters as every other read, so a page item is a
          // complete TaskExecution.
          _item = new TaskExecution(_tmpKey,_tmpTaskMetaExecKey,_tmpChecklistMetaExecKey,_tmpStatus,_tmpStartDate,_tmpCompletedSteps,_tmpEndDate,_tmpRunningTimeInSeconds,_tmpEmployee,_tmpUpdatedBy,_tmpReviewer,_tmpWasStartedInStore,_tmpWasCompletedInStore,_tmpEmployeeKey,_tmpEmployeeKeyDash,_tmpScheduledCreatedDate);
          final String _tmp_5;
          if (_cursor.isNull(_cursorIndexOfCreatedDate)) {
            _tmp_5 = null;
          } else {
            _tmp_5 = _cursor.getString(_cursorIndexOfCreatedDate);
          }
          final LocalDateTime _tmpCreatedDate = Converters.INSTANCE.toDateTime(_tmp_5);
          _item.setCreatedDate(_tmpCreatedDate);
          final String _tmp_6;
          if (_cursor.isNull(_cursorIndexOfUpdatedDate)) {
            _tmp_6 = null;
          } else {
            _tmp_6 = _cursor.getString(_cursorIndexOfUpdatedDate);
          }
          final LocalDateTime _tmpUpdatedDate = Converters.INSTANCE.toDateTime(_tmp_6);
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
        // The commit is reached only after every row on the page has been built.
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

  // Returns the rows among the given keys that are at locationId and not removed. The order is
  // unspecified. Duplicate keys do not duplicate rows, since IN only tests membership.
  @Override
  public List<TaskExecution> getExecutionsForUser(final List<String> executionKeys,
      final String locationId) {
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT * FROM TaskExecution WHERE `key` IN (");
    // executionKeys must not be null, because size() is called on it first. An empty list produces
    // IN () and an empty result.
    final int _inputSize = executionKeys.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(") AND locationId = ");
    _stringBuilder.append("?");
    // isRemoved = 0 is written into the SQL as a literal, not bound, so it takes no placeholder.
    _stringBuilder.append(" AND isRemoved = 0");
    final String _sql = _stringBuilder.toString();
    // The count is n + 1. Example: 2 keys gives 3 placeholders, with keys at 1 and 2 and
    // locationId at 3.
    final int _argCount = 1 + _inputSize;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    // Keys are bound in list order starting at index 1. A null element binds NULL and matches no
    // row.
    for (String _item : executionKeys) {
      if (_item == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindString(_argIndex, _item);
      }
      _argIndex ++;
    }
    // After the key loop, locationId is placed in the last slot, 1 + n.
    _argIndex = 1 + _inputSize;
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
        final int _cursorIndexOfTaskMetaExecKey = CursorUtil.getColumnIndexOrThrow(_cursor, "taskMetaExecKey");
        final int _cursorIndexOfChecklistMetaExecKey = CursorUtil.getColumnIndexOrThrow(_cursor, "checklistMetaExecKey");
        final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
        final int _cursorIndexOfStartDate = CursorUtil.getColumnIndexOrThrow(_cursor, "startDate");
        final int _cursorIndexOfCompletedSteps = CursorUtil.getColumnIndexOrThrow(_cursor, "completedSteps");
        final int _cursorIndexOfEndDate = CursorUtil.getColumnIndexOrThrow(_cursor, "endDate");
        final int _cursorIndexOfRunningTimeInSeconds = CursorUtil.getColumnIndexOrThrow(_cursor, "runningTimeInSeconds");
        final int _cursorIndexOfEmployee = CursorUtil.getColumnIndexOrThrow(_cursor, "employee");
        final int _cursorIndexOfUpdatedBy = CursorUtil.getColumnIndexOrThrow(_cursor, "updatedBy");
        final int _cursorIndexOfReviewer = CursorUtil.getColumnIndexOrThrow(_cursor, "reviewer");
        final int _cursorIndexOfWasStartedInStore = CursorUtil.getColumnIndexOrThrow(_cursor, "wasStartedInStore");
        final int _cursorIndexOfWasCompletedInStore = CursorUtil.getColumnIndexOrThrow(_cursor, "wasCompletedInStore");
        final int _cursorIndexOfEmployeeKey = CursorUtil.getColumnIndexOrThrow(_cursor, "employeeKey");
        final int _cursorIndexOfEmployeeKeyDash = CursorUtil.getColumnIndexOrThrow(_cursor, "employeeKeyDash");
        final int _cursorIndexOfScheduledCreatedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "scheduledCreatedDate");
        final int _cursorIndexOfCreatedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "createdDate");
        final int _cursorIndexOfUpdatedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "updatedDate");
        final int _cursorIndexOfCreatedBy = CursorUtil.getColumnIndexOrThrow(_cursor, "createdBy");
        final int _cursorIndexOfLocationId = CursorUtil.getColumnIndexOrThrow(_cursor, "locationId");
        final int _cursorIndexOfIsRemoved = CursorUtil.getColumnIndexOrThrow(_cursor, "isRemoved");
        final int _cursorIndexOfMappedVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "mappedVersion");
        final int _cursorIndexOfSyncState = CursorUtil.getColumnIndexOrThrow(_cursor, "syncState");
        // The list is sized to the number of matching rows, and one entity is built for each.
        final List<TaskExecution> _result = new ArrayList<TaskExecution>(_cursor.getCount());
        while(_cursor.moveToNext()) {
          // Named _item_1 because _item is the key-binding loop variable above.
          final TaskExecution _item_1;
          final String _tmpKey;
          if (_cursor.isNull(_cursorIndexOfKey)) {
            _tmpKey = null;
          } else {
            _tmpKey = _cursor.getString(_cursorIndexOfKey);
          }
          final String _tmpTaskMetaExecKey;
          if (_cursor.isNull(_cursorIndexOfTaskMetaExecKey)) {
            _tmpTaskMetaExecKey = null;
          } else {
            _tmpTaskMetaExecKey = _cursor.getString(_cursorIndexOfTaskMetaExecKey);
          }
          final String _tmpChecklistMetaExecKey;
          if (_cursor.isNull(_cursorIndexOfChecklistMetaExecKey)) {
            _tmpChecklistMetaExecKey = null;
          } else {
            _tmpChecklistMetaExecKey = _cursor.getString(_cursorIndexOfChecklistMetaExecKey);
          }
          final String _tmpStatus;
          if (_cursor.isNull(_cursorIndexOfStatus)) {
            _tmpStatus = null;
          } else {
            _tmpStatus = _cursor.getString(_cursorIndexOfStatus);
          }
          final String _tmp;
          if (_cursor.isNull(_cursorIndexOfStartDate)) {
            _tmp = null;
          } else {
            _tmp = _cursor.getString(_cursorIndexOfStartDate);
          }
          final LocalDateTime _tmpStartDate = Converters.INSTANCE.toDateTime(_tmp);
          final String _tmpCompletedSteps;
          if (_cursor.isNull(_cursorIndexOfCompletedSteps)) {
            _tmpCompletedSteps = null;
          } else {
            _tmpCompletedSteps = _cursor.getString(_cursorIndexOfCompletedSteps);
          }
          final String _tmp_1;
          if (_cursor.isNull(_cursorIndexOfEndDate)) {
            _tmp_1 = null;
          } else {
            _tmp_1 = _cursor.getString(_cursorIndexOfEndDate);
          }
          final LocalDateTime _tmpEndDate = Converters.INSTANCE.toDateTime(_tmp_1);
          final long _tmpRunningTimeInSeconds;
          _tmpRunningTimeInSeconds = _cursor.getLong(_cursorIndexOfRunningTimeInSeconds);
          final String _tmpEmployee;
          if (_cursor.isNull(_cursorIndexOfEmployee)) {
            _tmpEmployee = null;
          } else {
            _tmpEmployee = _cursor.getString(_cursorIndexOfEmployee);
          }
          final String _tmpUpdatedBy;
          if (_cursor.isNull(_cursorIndexOfUpdatedBy)) {
            _tmpUpdatedBy = null;
          } else {
            _tmpUpdatedBy = _cursor.getString(_cursorIndexOfUpdatedBy);
          }
          final String _tmpReviewer;
          if (_cursor.isNull(_cursorIndexOfReviewer)) {
            _tmpReviewer = null;
          } else {
            _tmpReviewer = _cursor.getString(_cursorIndexOfReviewer);
          }
          final Boolean _tmpWasStartedInStore;
          final Integer _tmp_2;
          if (_cursor.isNull(_cursorIndexOfWasStartedInStore)) {
            _tmp_2 = null;
          } else {
            _tmp_2 = _cursor.getInt(_cursorIndexOfWasStartedInStore);
          }
          if (_tmp_2 == null) {
            _tmpWasStartedInStore = null;
          } else {
            _tmpWasStartedInStore = _tmp_2 != 0;
          }
          final Boolean _tmpWasCompletedInStore;
          final Integer _tmp_3;
          if (_cursor.isNull(_cursorIndexOfWasCompletedInStore)) {
            _tmp_3 = null;
          } else {
            _tmp_3 = _cursor.getInt(_cursorIndexOfWasCompletedInStore);
          }
          if (_tmp_3 == null) {
            _tmpWasCompletedInStore = null;
          } else {
            _tmpWasCompletedInStore = _tmp_3 != 0;
          }
          final String _tmpEmployeeKey;
          if (_cursor.isNull(_cursorIndexOfEmployeeKey)) {
            _tmpEmployeeKey = null;
          } else {
            _tmpEmployeeKey = _cursor.getString(_cursorIndexOfEmployeeKey);
          }
          final String _tmpEmployeeKeyDash;
          if (_cursor.isNull(_cursorIndexOfEmployeeKeyDash)) {
            _tmpEmployeeKeyDash = null;
          } else {
            _tmpEmployeeKeyDash = _cursor.getString(_cursorIndexOfEmployeeKeyDash);
          }
          final String _tmp_4;
          if (_cursor.isNull(_cursorIndexOfScheduledCreatedDate)) {
            _tmp_4 = null;
          } else {
            _tmp_4 = _cursor.getString(_cursorIndexOfScheduledCreatedDate);
          }
          final LocalDate _tmpScheduledCreatedDate = Converters.INSTANCE.toLocalDate(_tmp_4);
          // Uses the same constructor and setters as the other reads. isRemoved is always false
          // here because of the filter.
          _item_1 = new TaskExecution(_tmpKey,_tmpTaskMetaExecKey,_tmpChecklistMetaExecKey,_tmpStatus,_tmpStartDate,_tmpCompletedSteps,_tmpEndDate,_tmpRunningTimeInSeconds,_tmpEmployee,_tmpUpdatedBy,_tmpReviewer,_tmpWasStartedInStore,_tmpWasCompletedInStore,_tmpEmployeeKey,_tmpEmployeeKeyDash,_tmpScheduledCreatedDate);
          final String _tmp_5;
          if (_cursor.isNull(_cursorIndexOfCreatedDate)) {
            _tmp_5 = null;
          } else {
            _tmp_5 = _cursor.getString(_cursorIndexOfCreatedDate);
          }
          final LocalDateTime _tmpCreatedDate = Converters.INSTANCE.toDateTime(_tmp_5);
          _item_1.setCreatedDate(_tmpCreatedDate);
          final String _tmp_6;
          if (_cursor.isNull(_cursorIndexOfUpdatedDate)) {
            _tmp_6 = null;
          } else {
            _tmp_6 = _cursor.getString(_cursorIndexOfUpdatedDate);
          }
          final LocalDateTime _tmpUpdatedDate = Converters.INSTANCE.toDateTime(_tmp_6);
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
          final boolean _tmpIsRemoved;
          final int _tmp_7;
          _tmp_7 = _cursor.getInt(_cursorIndexOfIsRemoved);
          _tmpIsRemoved = _tmp_7 != 0;
          _item_1.setRemoved(_tmpIsRemoved);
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
        // The commit follows a complete mapping, and the list is returned only after the
        // transaction ends.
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

  // Returns an empty list. This class reaches Converters through its static INSTANCE, so the
  // database has no converter instances to supply to it.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
