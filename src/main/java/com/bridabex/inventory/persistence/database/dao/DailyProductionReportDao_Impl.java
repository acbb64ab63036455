/*
 * Stores and reads DailyProductionReport rows through Room, for the one RoomDatabase passed to the
 * constructor. The constructor builds the statement adapters once. The insert and delete methods
 * hand an entity to one of those adapters inside a database transaction, and the status update
 * reuses one shared prepared statement. Each read binds its arguments first, then maps each cursor
 * row into a DailyProductionReportEntity column by column, turning stored longs back into Date
 * values through DateConverter. Suspending methods pass a Callable to CoroutinesRoom.execute, and
 * the two LiveData methods register a Callable with the invalidation tracker so it reruns whenever
 * the DailyProductionReport table changes.
 */
package com.bridabex.inventory.persistence.database.dao;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.lifecycle.LiveData;
import androidx.room.CoroutinesRoom;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.bridabex.inventory.persistence.database.converter.DateConverter;
import com.bridabex.inventory.persistence.database.entity.DailyProductionReportEntity;
import com.bridabex.inventory.persistence.database.entity.ReportOccurrenceEntity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

/**
 * Concrete implementation of the abstract DailyProductionReportDao. Every member works on the
 * single __db given to the constructor, and the class holds no other mutable state.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class DailyProductionReportDao_Impl extends DailyProductionReportDao {
  // Database that owns every statement, transaction and query in this class; each adapter below is
  // bound to this same instance.
  private final RoomDatabase __db;

  // Inserts a full row with INSERT OR REPLACE. A new entity that collides with an existing row on
  // a uniqueness constraint takes that row's place instead of failing. Both insert methods in this
  // class write through this adapter.
  private final EntityInsertionAdapter<DailyProductionReportEntity> __insertionAdapterOfDailyProductionReportEntity;

  // Same sixteen-column insert as the adapter above, but with INSERT OR ABORT. A constraint
  // conflict aborts the statement with an error instead of replacing the existing row.
  private final EntityInsertionAdapter<DailyProductionReportEntity> __insertionAdapterOfDailyProductionReportEntity_1;

  // Deletes by the entity's key column alone; the other fields of the passed entity play no part
  // in choosing which row goes.
  private final EntityDeletionOrUpdateAdapter<DailyProductionReportEntity> __deletionAdapterOfDailyProductionReportEntity;

  // Rewrites all sixteen columns of the row whose key equals the entity's key. The key is bound
  // twice, once as the new value and once in the WHERE clause, so the stored key value itself
  // never changes through this adapter.
  private final EntityDeletionOrUpdateAdapter<DailyProductionReportEntity> __updateAdapterOfDailyProductionReportEntity;

  // Reusable compiled statement for the status-only update. Each caller acquires it, binds five
  // arguments and must release it afterwards so the next caller can use it again.
  private final SharedSQLiteStatement __preparedStmtOfUpdateDailyProductionReportStatus;

  // Builds every adapter and the shared statement once, up front. Each one only carries SQL text
  // and binding logic, so no statement runs until one of the DAO methods below is called.
  public DailyProductionReportDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // Anonymous adapter: createQuery supplies the SQL, and bind fills its sixteen parameters from
    // one entity on each insert call.
    this.__insertionAdapterOfDailyProductionReportEntity = new EntityInsertionAdapter<DailyProductionReportEntity>(__db) {
      @Override
      public String createQuery() {
        // The column order here fixes the parameter positions used by bind below: key is 1,
        // reportDate 9, status 11, syncStatus 14 and updatedDate 16. Adding or reordering a column
        // needs the same change in both places, or values land in the wrong columns.
        return "INSERT OR REPLACE INTO `DailyProductionReport` (`key`,`eveningCountKey`,`morningCountKey`,`throwAwayCountKey`,`carryOverCountKey`,`tenantId`,`storeNumber`,`locationNumber`,`reportDate`,`dueDate`,`status`,`submittedAt`,`submittedBy`,`syncStatus`,`createdDate`,`updatedDate`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, DailyProductionReportEntity value) {
        // Each nullable String field follows this pattern: a null value binds SQL NULL at its
        // position, and anything else binds the text.
        if (value.getKey() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getKey());
        }
        if (value.getEveningCountKey() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getEveningCountKey());
        }
        if (value.getMorningCountKey() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getMorningCountKey());
        }
        if (value.getThrowAwayCountKey() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getThrowAwayCountKey());
        }
        if (value.getCarryOverCountKey() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getCarryOverCountKey());
        }
        if (value.getTenantId() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getTenantId());
        }
        if (value.getStoreNumber() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getStoreNumber());
        }
        if (value.getLocationNumber() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getLocationNumber());
        }
        // Dates are stored as the Long that DateConverter.dateToLong returns. A null result binds
        // NULL, so reportDate, dueDate, submittedAt, createdDate and updatedDate can each be
        // stored empty.
        final Long _tmp = DateConverter.INSTANCE.dateToLong(value.getReportDate());
        if (_tmp == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindLong(9, _tmp);
        }
        final Long _tmp_1 = DateConverter.INSTANCE.dateToLong(value.getDueDate());
        if (_tmp_1 == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindLong(10, _tmp_1);
        }
        // status is a primitive int, so it is bound directly with no null branch.
        stmt.bindLong(11, value.getStatus());
        final Long _tmp_2 = DateConverter.INSTANCE.dateToLong(value.getSubmittedAt());
        if (_tmp_2 == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindLong(12, _tmp_2);
        }
        if (value.getSubmittedBy() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getSubmittedBy());
        }
        // syncStatus, like status, is bound as a plain int with no null case.
        stmt.bindLong(14, value.getSyncStatus());
        final Long _tmp_3 = DateConverter.INSTANCE.dateToLong(value.getCreatedDate());
        if (_tmp_3 == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindLong(15, _tmp_3);
        }
        final Long _tmp_4 = DateConverter.INSTANCE.dateToLong(value.getUpdatedDate());
        if (_tmp_4 == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindLong(16, _tmp_4);
        }
      }
    };
    // Second insertion adapter over the same entity type; it differs from the first only in its
    // conflict clause.
    this.__insertionAdapterOfDailyProductionReportEntity_1 = new EntityInsertionAdapter<DailyProductionReportEntity>(__db) {
      @Override
      public String createQuery() {
        // Identical column list and positions to the REPLACE adapter; only the conflict clause
        // differs. The two bind methods must therefore stay in step column for column.
        return "INSERT OR ABORT INTO `DailyProductionReport` (`key`,`eveningCountKey`,`morningCountKey`,`throwAwayCountKey`,`carryOverCountKey`,`tenantId`,`storeNumber`,`locationNumber`,`reportDate`,`dueDate`,`status`,`submittedAt`,`submittedBy`,`syncStatus`,`createdDate`,`updatedDate`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, DailyProductionReportEntity value) {
        if (value.getKey() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getKey());
        }
        if (value.getEveningCountKey() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getEveningCountKey());
        }
        if (value.getMorningCountKey() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getMorningCountKey());
        }
        if (value.getThrowAwayCountKey() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getThrowAwayCountKey());
        }
        if (value.getCarryOverCountKey() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getCarryOverCountKey());
        }
        if (value.getTenantId() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getTenantId());
        }
        if (value.getStoreNumber() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getStoreNumber());
        }
        if (value.getLocationNumber() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getLocationNumber());
        }
        // Date fields go through DateConverter exactly as in the REPLACE adapter, so rows written
        // by either adapter read back the same way.
        final Long _tmp = DateConverter.INSTANCE.dateToLong(value.getReportDate());
        if (_tmp == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindLong(9, _tmp);
        }
        final Long _tmp_1 = DateConverter.INSTANCE.dateToLong(value.getDueDate());
        if (_tmp_1 == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindLong(10, _tmp_1);
        }
        // status and syncStatus (at 207) are again bound as ints at 11 and 14, with no null case.
        stmt.bindLong(11, value.getStatus());
        final Long _tmp_2 = DateConverter.INSTANCE.dateToLong(value.getSubmittedAt());
        if (_tmp_2 == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindLong(12, _tmp_2);
        }
        if (value.getSubmittedBy() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getSubmittedBy());
        }
        stmt.bindLong(14, value.getSyncStatus());
        final Long _tmp_3 = DateConverter.INSTANCE.dateToLong(value.getCreatedDate());
        if (_tmp_3 == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindLong(15, _tmp_3);
        }
        final Long _tmp_4 = DateConverter.INSTANCE.dateToLong(value.getUpdatedDate());
        if (_tmp_4 == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindLong(16, _tmp_4);
        }
      }
    };
    // Deletion adapter: handle runs this DELETE once per entity, binding only the key.
    this.__deletionAdapterOfDailyProductionReportEntity = new EntityDeletionOrUpdateAdapter<DailyProductionReportEntity>(__db) {
      @Override
      public String createQuery() {
        // Matches on one column only. With a null key the comparison `key = NULL` is never true in
        // SQL, so nothing is deleted.
        return "DELETE FROM `DailyProductionReport` WHERE `key` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, DailyProductionReportEntity value) {
        if (value.getKey() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getKey());
        }
      }
    };
    // Update adapter: binds all sixteen column values, then the key again for the row match.
    this.__updateAdapterOfDailyProductionReportEntity = new EntityDeletionOrUpdateAdapter<DailyProductionReportEntity>(__db) {
      @Override
      public String createQuery() {
        // Positions 1 to 16 are the new values, in the same order as the insert column list;
        // position 17 is the WHERE key. UPDATE OR ABORT turns a constraint conflict into an error
        // for this statement.
        return "UPDATE OR ABORT `DailyProductionReport` SET `key` = ?,`eveningCountKey` = ?,`morningCountKey` = ?,`throwAwayCountKey` = ?,`carryOverCountKey` = ?,`tenantId` = ?,`storeNumber` = ?,`locationNumber` = ?,`reportDate` = ?,`dueDate` = ?,`status` = ?,`submittedAt` = ?,`submittedBy` = ?,`syncStatus` = ?,`createdDate` = ?,`updatedDate` = ? WHERE `key` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, DailyProductionReportEntity value) {
        if (value.getKey() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getKey());
        }
        if (value.getEveningCountKey() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getEveningCountKey());
        }
        if (value.getMorningCountKey() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getMorningCountKey());
        }
        if (value.getThrowAwayCountKey() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getThrowAwayCountKey());
        }
        if (value.getCarryOverCountKey() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getCarryOverCountKey());
        }
        if (value.getTenantId() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getTenantId());
        }
        if (value.getStoreNumber() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getStoreNumber());
        }
        if (value.getLocationNumber() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getLocationNumber());
        }
        final Long _tmp = DateConverter.INSTANCE.dateToLong(value.getReportDate());
        if (_tmp == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindLong(9, _tmp);
        }
        final Long _tmp_1 = DateConverter.INSTANCE.dateToLong(value.getDueDate());
        if (_tmp_1 == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindLong(10, _tmp_1);
        }
        // Positions 11 and 14 (status and syncStatus) are bound as ints, the same as in both
        // insertion adapters.
        stmt.bindLong(11, value.getStatus());
        final Long _tmp_2 = DateConverter.INSTANCE.dateToLong(value.getSubmittedAt());
        if (_tmp_2 == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindLong(12, _tmp_2);
        }
        if (value.getSubmittedBy() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getSubmittedBy());
        }
        stmt.bindLong(14, value.getSyncStatus());
        final Long _tmp_3 = DateConverter.INSTANCE.dateToLong(value.getCreatedDate());
        if (_tmp_3 == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindLong(15, _tmp_3);
        }
        final Long _tmp_4 = DateConverter.INSTANCE.dateToLong(value.getUpdatedDate());
        if (_tmp_4 == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindLong(16, _tmp_4);
        }
        // The key is bound a second time, at 17, for the WHERE clause. The row updated is the one
        // whose stored key equals the entity's key; if none matches, nothing changes.
        if (value.getKey() == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindString(17, value.getKey());
        }
      }
    };
    // Shared statement for updateDailyProductionReportStatus; its SQL is compiled on first acquire
    // and reused after that.
    this.__preparedStmtOfUpdateDailyProductionReportStatus = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Changes only status and leaves every other column untouched, including updatedDate and
        // syncStatus. All four of tenantId, storeNumber, locationNumber and key must match, so the
        // same key under a different tenant or store is not affected.
        final String _query = "UPDATE `DailyProductionReport` set status=? WHERE `tenantId`=? AND `storeNumber`=? AND `locationNumber`=? AND `key`=?";
        return _query;
      }
    };
  }

  // Blocking counterpart of insertSuspending. Both write through the same REPLACE adapter, so they
  // behave the same when an entity conflicts with a stored row.
  @Override
  public void insert(final DailyProductionReportEntity obj) {
    // Room's guard against running this blocking insert inside a suspending transaction; in that
    // case it throws instead of going on.
    __db.assertNotSuspendingTransaction();
    // The insert runs in its own transaction. setTransactionSuccessful is reached only if the
    // insert returns normally. endTransaction in finally then commits, or rolls back if the insert
    // threw.
    __db.beginTransaction();
    try {
      __insertionAdapterOfDailyProductionReportEntity.insert(obj);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Suspending insert: the caller's coroutine suspends until the transaction ends, and an
  // exception thrown by the insert is rethrown to that caller.
  @Override
  public Object insertSuspending(final DailyProductionReportEntity obj,
      final Continuation<? super Unit> continuation) {
    // The true flag makes Room run the Callable in its transaction context. The explicit begin and
    // end inside still mark success only after the insert returns, so a thrown exception leaves
    // the row unwritten.
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          __insertionAdapterOfDailyProductionReportEntity.insert(obj);
          __db.setTransactionSuccessful();
          // Unit.INSTANCE is the value the suspending caller receives once the transaction has
          // ended.
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, continuation);
  }

  // Suspending delete by key. Deleting an entity whose key is not stored completes normally, with
  // no error.
  @Override
  public Object deleteSuspending(final DailyProductionReportEntity obj,
      final Continuation<? super Unit> continuation) {
    // Follows the same transactional pattern as insertSuspending; the row is chosen only by the
    // entity's key, through the deletion adapter.
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          // handle returns the number of rows deleted. That count is dropped here, so a missing
          // row is not reported to the caller.
          __deletionAdapterOfDailyProductionReportEntity.handle(obj);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, continuation);
  }

  // Sets the status of one report, found by tenant, store, location and key, without loading or
  // rewriting the rest of the row.
  @Override
  public Object updateDailyProductionReportStatus(final String tenantId, final String storeNumber,
      final String locationNumber, final String key, final int status,
      final Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        // Acquiring hands back the shared compiled statement. Binding happens before the
        // transaction starts, which works because binding only sets parameter values on the
        // statement.
        final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateDailyProductionReportStatus.acquire();
        int _argIndex = 1;
        // status goes at position 1 because the SET clause comes before the WHERE clause. The four
        // filter values follow in WHERE order, at 2 to 5.
        _stmt.bindLong(_argIndex, status);
        _argIndex = 2;
        // A null filter value binds NULL. Since `= NULL` never matches in SQL, a null tenantId,
        // storeNumber, locationNumber or key updates no row.
        if (tenantId == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindString(_argIndex, tenantId);
        }
        _argIndex = 3;
        if (storeNumber == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindString(_argIndex, storeNumber);
        }
        _argIndex = 4;
        if (locationNumber == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindString(_argIndex, locationNumber);
        }
        _argIndex = 5;
        if (key == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindString(_argIndex, key);
        }
        // The update runs in its own transaction. If executeUpdateDelete throws,
        // setTransactionSuccessful is skipped and the change is rolled back.
        __db.beginTransaction();
        try {
          // The count of affected rows is discarded, so an update that matches nothing completes
          // without error.
          _stmt.executeUpdateDelete();
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
          // The statement is released after endTransaction in the same finally block, so it goes
          // back for reuse even when the update throws.
          __preparedStmtOfUpdateDailyProductionReportStatus.release(_stmt);
        }
      }
    }, continuation);
  }

  // Returns each report for the store location whose reportDate is in reportDates, newest first. A
  // date with several reports contributes all of them, so the list can hold more rows than there
  // are dates.
  @Override
  public Object getLatestDailyProductionReportsForStoreForDates(final String tenantId,
      final String storeNumber, final String locationNumber, final List<? extends Date> reportDates,
      final Continuation<? super List<DailyProductionReportEntity>> continuation) {
    // The IN list needs one placeholder per report date, so the SQL text is assembled here on each
    // call instead of being a fixed string.
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT * FROM `DailyProductionReport` dpr1 WHERE dpr1.`tenantId`=");
    _stringBuilder.append("?");
    _stringBuilder.append(" AND dpr1.`storeNumber`=");
    _stringBuilder.append("?");
    _stringBuilder.append(" AND dpr1.`locationNumber`=");
    _stringBuilder.append("?");
    _stringBuilder.append(" AND dpr1.`reportDate` IN (");
    final int _inputSize = reportDates.size();
    // appendPlaceholders writes `?` marks separated by commas; for three dates the clause becomes
    // `IN (?,?,?)`. An empty list gives `IN ()`, which in SQLite matches no row, so the result is
    // an empty list.
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    // Newest reportDate first. Rows that share the same date have no defined order between them.
    _stringBuilder.append(" ORDER BY `dpr1`.reportDate DESC");
    final String _sql = _stringBuilder.toString();
    // Three fixed filters plus one argument per date. With two dates the query has 5 arguments:
    // the filters at 1 to 3 and the dates at 4 and 5.
    final int _argCount = 3 + _inputSize;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    if (tenantId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, tenantId);
    }
    _argIndex = 2;
    if (storeNumber == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, storeNumber);
    }
    _argIndex = 3;
    if (locationNumber == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, locationNumber);
    }
    _argIndex = 4;
    // Dates bind in list order starting at 4, each converted the same way as a stored date. An
    // element that converts to null binds NULL, which no reportDate row can equal.
    for (Date _item : reportDates) {
      final Long _tmp = DateConverter.INSTANCE.dateToLong(_item);
      if (_tmp == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindLong(_argIndex, _tmp);
      }
      _argIndex++;
    }
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    // false runs the read outside a transaction; the caller suspends until the list is built.
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<DailyProductionReportEntity>>() {
      @Override
      public List<DailyProductionReportEntity> call() throws Exception {
        // The cursor and the pooled statement both belong to this one call, and both are freed in
        // the finally block below.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Column indexes are looked up by name once, before the loop. getColumnIndexOrThrow
          // fails if the result lacks a column, so a schema mismatch shows up at read time rather
          // than as wrong values.
          final int _cursorIndexOfKey = CursorUtil.getColumnIndexOrThrow(_cursor, "key");
          final int _cursorIndexOfEveningCountKey = CursorUtil.getColumnIndexOrThrow(_cursor, "eveningCountKey");
          final int _cursorIndexOfMorningCountKey = CursorUtil.getColumnIndexOrThrow(_cursor, "morningCountKey");
          final int _cursorIndexOfThrowAwayCountKey = CursorUtil.getColumnIndexOrThrow(_cursor, "throwAwayCountKey");
          final int _cursorIndexOfCarryOverCountKey = CursorUtil.getColumnIndexOrThrow(_cursor, "carryOverCountKey");
          final int _cursorIndexOfTenantId = CursorUtil.getColumnIndexOrThrow(_cursor, "tenantId");
          final int _cursorIndexOfStoreNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "storeNumber");
          final int _cursorIndexOfLocationNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "locationNumber");
          final int _cursorIndexOfReportDate = CursorUtil.getColumnIndexOrThrow(_cursor, "reportDate");
          final int _cursorIndexOfDueDate = CursorUtil.getColumnIndexOrThrow(_cursor, "dueDate");
          final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
          final int _cursorIndexOfSubmittedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "submittedAt");
          final int _cursorIndexOfSubmittedBy = CursorUtil.getColumnIndexOrThrow(_cursor, "submittedBy");
          final int _cursorIndexOfSyncStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "syncStatus");
          final int _cursorIndexOfCreatedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "createdDate");
          final int _cursorIndexOfUpdatedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "updatedDate");
          // The list is pre-sized to the cursor's row count. The loop appends rows in cursor
          // order, which keeps the newest-first order from the SQL.
          final List<DailyProductionReportEntity> _result = new ArrayList<DailyProductionReportEntity>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final DailyProductionReportEntity _item_1;
            final String _tmpKey;
            if (_cursor.isNull(_cursorIndexOfKey)) {
              _tmpKey = null;
            } else {
              _tmpKey = _cursor.getString(_cursorIndexOfKey);
            }
            final String _tmpEveningCountKey;
            if (_cursor.isNull(_cursorIndexOfEveningCountKey)) {
              _tmpEveningCountKey = null;
            } else {
              _tmpEveningCountKey = _cursor.getString(_cursorIndexOfEveningCountKey);
            }
            final String _tmpMorningCountKey;
            if (_cursor.isNull(_cursorIndexOfMorningCountKey)) {
              _tmpMorningCountKey = null;
            } else {
              _tmpMorningCountKey = _cursor.getString(_cursorIndexOfMorningCountKey);
            }
            final String _tmpThrowAwayCountKey;
            if (_cursor.isNull(_cursorIndexOfThrowAwayCountKey)) {
              _tmpThrowAwayCountKey = null;
            } else {
              _tmpThrowAwayCountKey = _cursor.getString(_cursorIndexOfThrowAwayCountKey);
            }
            final String _tmpCarryOverCountKey;
            if (_cursor.isNull(_cursorIndexOfCarryOverCountKey)) {
              _tmpCarryOverCountKey = null;
            } else {
              _tmpCarryOverCountKey = _cursor.getString(_cursorIndexOfCarryOverCountKey);
            }
            final String _tmpTenantId;
            if (_cursor.isNull(_cursorIndexOfTenantId)) {
              _tmpTenantId = null;
            } else {
              _tmpTenantId = _cursor.getString(_cursorIndexOfTenantId);
            }
            final String _tmpStoreNumber;
            if (_cursor.isNull(_cursorIndexOfStoreNumber)) {
              _tmpStoreNumber = null;
            } else {
              _tmpStoreNumber = _cursor.getString(_cursorIndexOfStoreNumber);
            }
            final String _tmpLocationNumber;
            if (_cursor.isNull(_cursorIndexOfLocationNumber)) {
              _tmpLocationNumber = null;
            } else {
              _tmpLocationNumber = _cursor.getString(_cursorIndexOfLocationNumber);
            }
            final Date _tmpReportDate;
            final Long _tmp_1;
            if (_cursor.isNull(_cursorIndexOfReportDate)) {
              _tmp_1 = null;
            } else {
              _tmp_1 = _cursor.getLong(_cursorIndexOfReportDate);
            }
            // longToDate turns the stored Long back into a Date; a NULL column reaches it as null.
            _tmpReportDate = DateConverter.INSTANCE.longToDate(_tmp_1);
            final Date _tmpDueDate;
            final Long _tmp_2;
            if (_cursor.isNull(_cursorIndexOfDueDate)) {
              _tmp_2 = null;
            } else {
              _tmp_2 = _cursor.getLong(_cursorIndexOfDueDate);
            }
            _tmpDueDate = DateConverter.INSTANCE.longToDate(_tmp_2);
            final int _tmpStatus;
            // status and syncStatus (at 586) are read with getInt and no null check, matching the
            // int fields they fill.
            _tmpStatus = _cursor.getInt(_cursorIndexOfStatus);
            final Date _tmpSubmittedAt;
            final Long _tmp_3;
            if (_cursor.isNull(_cursorIndexOfSubmittedAt)) {
              _tmp_3 = null;
            } else {
              _tmp_3 = _cursor.getLong(_cursorIndexOfSubmittedAt);
            }
            _tmpSubmittedAt = DateConverter.INSTANCE.longToDate(_tmp_3);
            final String _tmpSubmittedBy;
            if (_cursor.isNull(_cursorIndexOfSubmittedBy)) {
              _tmpSubmittedBy = null;
            } else {
              _tmpSubmittedBy = _cursor.getString(_cursorIndexOfSubmittedBy);
            }
            final int _tmpSyncStatus;
            _tmpSyncStatus = _cursor.getInt(_cursorIndexOfSyncStatus);
            final Date _tmpCreatedDate;
            final Long _tmp_4;
            if (_cursor.isNull(_cursorIndexOfCreatedDate)) {
              _tmp_4 = null;
            } else {
              _tmp_4 = _cursor.getLong(_cursorIndexOfCreatedDate);
            }
            _tmpCreatedDate = DateConverter.INSTANCE.longToDate(_tmp_4);
            final Date _tmpUpdatedDate;
            final Long _tmp_5;
            if (_cursor.isNull(_cursorIndexOfUpdatedDate)) {
              _tmp_5 = null;
            } else {
              _tmp_5 = _cursor.getLong(_cursorIndexOfUpdatedDate);
            }
            _tmpUpdatedDate = DateConverter.INSTANCE.longToDate(_tmp_5);
            // Constructor arguments follow the same sixteen-column order as the table. A change to
            // the entity's constructor order needs the same change here.
            _item_1 = new DailyProductionReportEntity(_tmpKey,_tmpEveningCountKey,_tmpMorningCountKey,_tmpThrowAwayCountKey,_tmpCarryOverCountKey,_tmpTenantId,_tmpStoreNumber,_tmpLocationNumber,_tmpReportDate,_tmpDueDate,_tmpStatus,_tmpSubmittedAt,_tmpSubmittedBy,_tmpSyncStatus,_tmpCreatedDate,_tmpUpdatedDate);
            _result.add(_item_1);
          }
          return _result;
        } finally {
          _cursor.close();
          // Releasing returns the statement to Room's pool. It comes after the cursor closes, and
          // the statement must not be used again after this point.
          _statement.release();
        }
      }
    }, continuation);
  }

  // Reads at most one report: the newest-dated one for the location, provided it passes the status
  // and date filters; otherwise the result is null.
  @Override
  public Object getLatestNonEmptyDailyProductionReportForStore(final String tenantId,
      final String storeNumber, final String locationNumber, final Date earliestReportDate,
      final int statusEmpty,
      final Continuation<? super DailyProductionReportEntity> continuation) {
    // The subquery finds the latest reportDate for the tenant at this store and location, whatever
    // the status. The outer filters then keep rows with that date only if their status differs
    // from statusEmpty and the date is not before earliestReportDate. Example: with a non-empty
    // Monday row and an empty Tuesday row, MAX is Tuesday. The Tuesday row is filtered out, so the
    // result is null rather than the Monday row.
    final String _sql = "SELECT * FROM `DailyProductionReport` dpr1 WHERE dpr1.`tenantId`=? AND dpr1.`storeNumber`=? AND dpr1.`locationNumber`=? AND dpr1.`status` <> ? AND dpr1.`reportDate` >= ? AND dpr1.`reportDate`=(SELECT MAX(dpr2.`reportDate`) FROM `DailyProductionReport` dpr2 WHERE dpr2.`tenantId`=? AND dpr2.`storeNumber`=dpr1.`storeNumber` AND dpr2.`locationNumber`=dpr1.`locationNumber`) ORDER BY dpr1.submittedAt DESC LIMIT 1";
    // Six arguments: tenantId appears twice, at 1 for the outer query and at 6 for the subquery.
    // The subquery takes store and location from the outer row through dpr1 instead of from
    // parameters.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 6);
    int _argIndex = 1;
    if (tenantId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, tenantId);
    }
    _argIndex = 2;
    if (storeNumber == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, storeNumber);
    }
    _argIndex = 3;
    if (locationNumber == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, locationNumber);
    }
    _argIndex = 4;
    // statusEmpty is the one status value the returned row must not have.
    _statement.bindLong(_argIndex, statusEmpty);
    _argIndex = 5;
    // A null earliestReportDate binds NULL. `reportDate >= NULL` is never true, so the method then
    // returns null.
    final Long _tmp = DateConverter.INSTANCE.dateToLong(earliestReportDate);
    if (_tmp == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindLong(_argIndex, _tmp);
    }
    // Position 6 repeats tenantId for the subquery's filter. Both bindings carry the same value,
    // which ties the MAX to the same tenant as the outer row.
    _argIndex = 6;
    if (tenantId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, tenantId);
    }
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<DailyProductionReportEntity>() {
      @Override
      public DailyProductionReportEntity call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfKey = CursorUtil.getColumnIndexOrThrow(_cursor, "key");
          final int _cursorIndexOfEveningCountKey = CursorUtil.getColumnIndexOrThrow(_cursor, "eveningCountKey");
          final int _cursorIndexOfMorningCountKey = CursorUtil.getColumnIndexOrThrow(_cursor, "morningCountKey");
          final int _cursorIndexOfThrowAwayCountKey = CursorUtil.getColumnIndexOrThrow(_cursor, "throwAwayCountKey");
          final int _cursorIndexOfCarryOverCountKey = CursorUtil.getColumnIndexOrThrow(_cursor, "carryOverCountKey");
          final int _cursorIndexOfTenantId = CursorUtil.getColumnIndexOrThrow(_cursor, "tenantId");
          final int _cursorIndexOfStoreNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "storeNumber");
          final int _cursorIndexOfLocationNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "locationNumber");
          final int _cursorIndexOfReportDate = CursorUtil.getColumnIndexOrThrow(_cursor, "reportDate");
          final int _cursorIndexOfDueDate = CursorUtil.getColumnIndexOrThrow(_cursor, "dueDate");
          final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
          final int _cursorIndexOfSubmittedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "submittedAt");
          final int _cursorIndexOfSubmittedBy = CursorUtil.getColumnIndexOrThrow(_cursor, "submittedBy");
          final int _cursorIndexOfSyncStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "syncStatus");
          final int _cursorIndexOfCreatedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "createdDate");
          final int _cursorIndexOfUpdatedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "updatedDate");
          final DailyProductionReportEntity _result;
          // When several rows share the latest date, ORDER BY submittedAt DESC LIMIT 1 picks the
          // most recently submitted one. SQLite sorts NULL below any value, so a row never
          // submitted is picked only if no row for that date has a submittedAt.
          if (_cursor.moveToFirst()) {
            final String _tmpKey;
            if (_cursor.isNull(_cursorIndexOfKey)) {
              _tmpKey = null;
            } else {
              _tmpKey = _cursor.getString(_cursorIndexOfKey);
            }
            final String _tmpEveningCountKey;
            if (_cursor.isNull(_cursorIndexOfEveningCountKey)) {
              _tmpEveningCountKey = null;
            } else {
              _tmpEveningCountKey = _cursor.getString(_cursorIndexOfEveningCountKey);
            }
            final String _tmpMorningCountKey;
            if (_cursor.isNull(_cursorIndexOfMorningCountKey)) {
              _tmpMorningCountKey = null;
            } else {
              _tmpMorningCountKey = _cursor.getString(_cursorIndexOfMorningCountKey);
            }
            final String _tmpThrowAwayCountKey;
            if (_cursor.isNull(_cursorIndexOfThrowAwayCountKey)) {
              _tmpThrowAwayCountKey = null;
            } else {
              _tmpThrowAwayCountKey = _cursor.getString(_cursorIndexOfThrowAwayCountKey);
            }
            final String _tmpCarryOverCountKey;
            if (_cursor.isNull(_cursorIndexOfCarryOverCountKey)) {
              _tmpCarryOverCountKey = null;
            } else {
              _tmpCarryOverCountKey = _cursor.getString(_cursorIndexOfCarryOverCountKey);
            }
            final String _tmpTenantId;
            if (_cursor.isNull(_cursorIndexOfTenantId)) {
              _tmpTenantId = null;
            } else {
              _tmpTenantId = _cursor.getString(_cursorIndexOfTenantId);
            }
            final String _tmpStoreNumber;
            if (_cursor.isNull(_cursorIndexOfStoreNumber)) {
              _tmpStoreNumber = null;
            } else {
              _tmpStoreNumber = _cursor.getString(_cursorIndexOfStoreNumber);
            }
            final String _tmpLocationNumber;
            if (_cursor.isNull(_cursorIndexOfLocationNumber)) {
              _tmpLocationNumber = null;
            } else {
              _tmpLocationNumber = _cursor.getString(_cursorIndexOfLocationNumber);
            }
            final Date _tmpReportDate;
            final Long _tmp_1;
            if (_cursor.isNull(_cursorIndexOfReportDate)) {
              _tmp_1 = null;
            } else {
              _tmp_1 = _cursor.getLong(_cursorIndexOfReportDate);
            }
            _tmpReportDate = DateConverter.INSTANCE.longToDate(_tmp_1);
            final Date _tmpDueDate;
            final Long _tmp_2;
            if (_cursor.isNull(_cursorIndexOfDueDate)) {
              _tmp_2 = null;
            } else {
              _tmp_2 = _cursor.getLong(_cursorIndexOfDueDate);
            }
            _tmpDueDate = DateConverter.INSTANCE.longToDate(_tmp_2);
            final int _tmpStatus;
            // status and syncStatus are read as plain ints, the same as in the list readers.
            _tmpStatus = _cursor.getInt(_cursorIndexOfStatus);
            final Date _tmpSubmittedAt;
            final Long _tmp_3;
            if (_cursor.isNull(_cursorIndexOfSubmittedAt)) {
              _tmp_3 = null;
            } else {
              _tmp_3 = _cursor.getLong(_cursorIndexOfSubmittedAt);
            }
            _tmpSubmittedAt = DateConverter.INSTANCE.longToDate(_tmp_3);
            final String _tmpSubmittedBy;
            if (_cursor.isNull(_cursorIndexOfSubmittedBy)) {
              _tmpSubmittedBy = null;
            } else {
              _tmpSubmittedBy = _cursor.getString(_cursorIndexOfSubmittedBy);
            }
            final int _tmpSyncStatus;
            _tmpSyncStatus = _cursor.getInt(_cursorIndexOfSyncStatus);
            final Date _tmpCreatedDate;
            final Long _tmp_4;
            if (_cursor.isNull(_cursorIndexOfCreatedDate)) {
              _tmp_4 = null;
            } else {
              _tmp_4 = _cursor.getLong(_cursorIndexOfCreatedDate);
            }
            _tmpCreatedDate = DateConverter.INSTANCE.longToDate(_tmp_4);
            final Date _tmpUpdatedDate;
            final Long _tmp_5;
            if (_cursor.isNull(_cursorIndexOfUpdatedDate)) {
              _tmp_5 = null;
            } else {
              _tmp_5 = _cursor.getLong(_cursorIndexOfUpdatedDate);
            }
            _tmpUpdatedDate = DateConverter.INSTANCE.longToDate(_tmp_5);
            // The single row is mapped into a new entity with the same sixteen-argument order used
            // by every reader in this class.
            _result = new DailyProductionReportEntity(_tmpKey,_tmpEveningCountKey,_tmpMorningCountKey,_tmpThrowAwayCountKey,_tmpCarryOverCountKey,_tmpTenantId,_tmpStoreNumber,_tmpLocationNumber,_tmpReportDate,_tmpDueDate,_tmpStatus,_tmpSubmittedAt,_tmpSubmittedBy,_tmpSyncStatus,_tmpCreatedDate,_tmpUpdatedDate);
          } else {
            // An empty cursor maps to null, and the caller has to handle that case.
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, continuation);
  }

  // Observable lookup of the report for one exact reportDate. Nothing is queried until the
  // returned LiveData is observed.
  @Override
  public LiveData<DailyProductionReportEntity> getDailyProductionReportForStoreForDateAsync(
      final String tenantId, final String storeNumber, final String locationNumber,
      final Date reportDate) {
    // Same SQL as getDailyProductionReportForStoreForDate: an exact match on all four filters.
    // Among several rows for one date, the most recently submitted wins, and rows with a NULL
    // submittedAt sort last under DESC.
    final String _sql = "SELECT * FROM `DailyProductionReport` dpr1 WHERE dpr1.`tenantId`=? AND dpr1.`storeNumber`=? AND dpr1.`locationNumber`=? AND dpr1.`reportDate`=? ORDER by submittedAt DESC Limit 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 4);
    int _argIndex = 1;
    if (tenantId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, tenantId);
    }
    _argIndex = 2;
    if (storeNumber == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, storeNumber);
    }
    _argIndex = 3;
    if (locationNumber == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, locationNumber);
    }
    _argIndex = 4;
    // The match is equality on the converted Long, so the Date must convert to exactly the stored
    // value. A null date binds NULL and matches nothing.
    final Long _tmp = DateConverter.INSTANCE.dateToLong(reportDate);
    if (_tmp == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindLong(_argIndex, _tmp);
    }
    // The Callable reruns each time the invalidation tracker sees a change to
    // DailyProductionReport while the LiveData is active, so this one bound statement is queried
    // many times. false means each run is not wrapped in a transaction.
    return __db.getInvalidationTracker().createLiveData(new String[]{"DailyProductionReport"}, false, new Callable<DailyProductionReportEntity>() {
      @Override
      public DailyProductionReportEntity call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfKey = CursorUtil.getColumnIndexOrThrow(_cursor, "key");
          final int _cursorIndexOfEveningCountKey = CursorUtil.getColumnIndexOrThrow(_cursor, "eveningCountKey");
          final int _cursorIndexOfMorningCountKey = CursorUtil.getColumnIndexOrThrow(_cursor, "morningCountKey");
          final int _cursorIndexOfThrowAwayCountKey = CursorUtil.getColumnIndexOrThrow(_cursor, "throwAwayCountKey");
          final int _cursorIndexOfCarryOverCountKey = CursorUtil.getColumnIndexOrThrow(_cursor, "carryOverCountKey");
          final int _cursorIndexOfTenantId = CursorUtil.getColumnIndexOrThrow(_cursor, "tenantId");
          final int _cursorIndexOfStoreNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "storeNumber");
          final int _cursorIndexOfLocationNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "locationNumber");
          final int _cursorIndexOfReportDate = CursorUtil.getColumnIndexOrThrow(_cursor, "reportDate");
          final int _cursorIndexOfDueDate = CursorUtil.getColumnIndexOrThrow(_cursor, "dueDate");
          final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
          final int _cursorIndexOfSubmittedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "submittedAt");
          final int _cursorIndexOfSubmittedBy = CursorUtil.getColumnIndexOrThrow(_cursor, "submittedBy");
          final int _cursorIndexOfSyncStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "syncStatus");
          final int _cursorIndexOfCreatedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "createdDate");
          final int _cursorIndexOfUpdatedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "updatedDate");
          final DailyProductionReportEntity _result;
          // Only the first row is mapped; LIMIT 1 in the SQL already keeps the cursor to at most
          // one row.
          if (_cursor.moveToFirst()) {
            final String _tmpKey;
            if (_cursor.isNull(_cursorIndexOfKey)) {
              _tmpKey = null;
            } else {
              _tmpKey = _cursor.getString(_cursorIndexOfKey);
            }
            final String _tmpEveningCountKey;
            if (_cursor.isNull(_cursorIndexOfEveningCountKey)) {
              _tmpEveningCountKey = null;
            } else {
              _tmpEveningCountKey = _cursor.getString(_cursorIndexOfEveningCountKey);
            }
            final String _tmpMorningCountKey;
            if (_cursor.isNull(_cursorIndexOfMorningCountKey)) {
              _tmpMorningCountKey = null;
            } else {
              _tmpMorningCountKey = _cursor.getString(_cursorIndexOfMorningCountKey);
            }
            final String _tmpThrowAwayCountKey;
            if (_cursor.isNull(_cursorIndexOfThrowAwayCountKey)) {
              _tmpThrowAwayCountKey = null;
            } else {
              _tmpThrowAwayCountKey = _cursor.getString(_cursorIndexOfThrowAwayCountKey);
            }
            final String _tmpCarryOverCountKey;
            if (_cursor.isNull(_cursorIndexOfCarryOverCountKey)) {
              _tmpCarryOverCountKey = null;
            } else {
              _tmpCarryOverCountKey = _cursor.getString(_cursorIndexOfCarryOverCountKey);
            }
            final String _tmpTenantId;
            if (_cursor.isNull(_cursorIndexOfTenantId)) {
              _tmpTenantId = null;
            } else {
              _tmpTenantId = _cursor.getString(_cursorIndexOfTenantId);
            }
            final String _tmpStoreNumber;
            if (_cursor.isNull(_cursorIndexOfStoreNumber)) {
              _tmpStoreNumber = null;
            } else {
              _tmpStoreNumber = _cursor.getString(_cursorIndexOfStoreNumber);
            }
            final String _tmpLocationNumber;
            if (_cursor.isNull(_cursorIndexOfLocationNumber)) {
              _tmpLocationNumber = null;
            } else {
              _tmpLocationNumber = _cursor.getString(_cursorIndexOfLocationNumber);
            }
            final Date _tmpReportDate;
            final Long _tmp_1;
            if (_cursor.isNull(_cursorIndexOfReportDate)) {
              _tmp_1 = null;
            } else {
              _tmp_1 = _cursor.getLong(_cursorIndexOfReportDate);
            }
            _tmpReportDate = DateConverter.INSTANCE.longToDate(_tmp_1);
            final Date _tmpDueDate;
            final Long _tmp_2;
            if (_cursor.isNull(_cursorIndexOfDueDate)) {
              _tmp_2 = null;
            } else {
              _tmp_2 = _cursor.getLong(_cursorIndexOfDueDate);
            }
            _tmpDueDate = DateConverter.INSTANCE.longToDate(_tmp_2);
            final int _tmpStatus;
            _tmpStatus = _cursor.getInt(_cursorIndexOfStatus);
            final Date _tmpSubmittedAt;
            final Long _tmp_3;
            if (_cursor.isNull(_cursorIndexOfSubmittedAt)) {
              _tmp_3 = null;
            } else {
              _tmp_3 = _cursor.getLong(_cursorIndexOfSubmittedAt);
            }
            _tmpSubmittedAt = DateConverter.INSTANCE.longToDate(_tmp_3);
            final String _tmpSubmittedBy;
            if (_cursor.isNull(_cursorIndexOfSubmittedBy)) {
              _tmpSubmittedBy = null;
            } else {
              _tmpSubmittedBy = _cursor.getString(_cursorIndexOfSubmittedBy);
            }
            final int _tmpSyncStatus;
            _tmpSyncStatus = _cursor.getInt(_cursorIndexOfSyncStatus);
            final Date _tmpCreatedDate;
            final Long _tmp_4;
            if (_cursor.isNull(_cursorIndexOfCreatedDate)) {
              _tmp_4 = null;
            } else {
              _tmp_4 = _cursor.getLong(_cursorIndexOfCreatedDate);
            }
            _tmpCreatedDate = DateConverter.INSTANCE.longToDate(_tmp_4);
            final Date _tmpUpdatedDate;
            final Long _tmp_5;
            if (_cursor.isNull(_cursorIndexOfUpdatedDate)) {
              _tmp_5 = null;
            } else {
              _tmp_5 = _cursor.getLong(_cursorIndexOfUpdatedDate);
            }
            _tmpUpdatedDate = DateConverter.INSTANCE.longToDate(_tmp_5);
            _result = new DailyProductionReportEntity(_tmpKey,_tmpEveningCountKey,_tmpMorningCountKey,_tmpThrowAwayCountKey,_tmpCarryOverCountKey,_tmpTenantId,_tmpStoreNumber,_tmpLocationNumber,_tmpReportDate,_tmpDueDate,_tmpStatus,_tmpSubmittedAt,_tmpSubmittedBy,_tmpSyncStatus,_tmpCreatedDate,_tmpUpdatedDate);
          } else {
            // null is emitted when no row matches. Observers see null before a report exists, and
            // again after it is deleted, because the delete triggers a rerun.
            _result = null;
          }
          return _result;
        } finally {
          // Only the cursor is closed on each run. The statement stays bound for the next rerun.
          _cursor.close();
        }
      }

      // finalize releases the pooled statement when the Callable is garbage-collected. This ties
      // the statement's lifetime to the LiveData rather than to any single query.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  // Suspending single read for one exact reportDate; it returns null if no such report exists.
  @Override
  public Object getDailyProductionReportForStoreForDate(final String tenantId,
      final String storeNumber, final String locationNumber, final Date reportDate,
      final Continuation<? super DailyProductionReportEntity> continuation) {
    // One-shot form of the LiveData query above, with identical SQL and bindings. It reads once
    // and releases the statement in finally.
    final String _sql = "SELECT * FROM `DailyProductionReport` dpr1 WHERE dpr1.`tenantId`=? AND dpr1.`storeNumber`=? AND dpr1.`locationNumber`=? AND dpr1.`reportDate`=? ORDER by submittedAt DESC Limit 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 4);
    int _argIndex = 1;
    if (tenantId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, tenantId);
    }
    _argIndex = 2;
    if (storeNumber == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, storeNumber);
    }
    _argIndex = 3;
    if (locationNumber == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, locationNumber);
    }
    _argIndex = 4;
    // reportDate is converted and bound at 4, the same as in the LiveData form; a null date
    // matches no row.
    final Long _tmp = DateConverter.INSTANCE.dateToLong(reportDate);
    if (_tmp == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindLong(_argIndex, _tmp);
    }
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<DailyProductionReportEntity>() {
      @Override
      public DailyProductionReportEntity call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfKey = CursorUtil.getColumnIndexOrThrow(_cursor, "key");
          final int _cursorIndexOfEveningCountKey = CursorUtil.getColumnIndexOrThrow(_cursor, "eveningCountKey");
          final int _cursorIndexOfMorningCountKey = CursorUtil.getColumnIndexOrThrow(_cursor, "morningCountKey");
          final int _cursorIndexOfThrowAwayCountKey = CursorUtil.getColumnIndexOrThrow(_cursor, "throwAwayCountKey");
          final int _cursorIndexOfCarryOverCountKey = CursorUtil.getColumnIndexOrThrow(_cursor, "carryOverCountKey");
          final int _cursorIndexOfTenantId = CursorUtil.getColumnIndexOrThrow(_cursor, "tenantId");
          final int _cursorIndexOfStoreNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "storeNumber");
          final int _cursorIndexOfLocationNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "locationNumber");
          final int _cursorIndexOfReportDate = CursorUtil.getColumnIndexOrThrow(_cursor, "reportDate");
          final int _cursorIndexOfDueDate = CursorUtil.getColumnIndexOrThrow(_cursor, "dueDate");
          final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
          final int _cursorIndexOfSubmittedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "submittedAt");
          final int _cursorIndexOfSubmittedBy = CursorUtil.getColumnIndexOrThrow(_cursor, "submittedBy");
          final int _cursorIndexOfSyncStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "syncStatus");
          final int _cursorIndexOfCreatedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "createdDate");
          final int _cursorIndexOfUpdatedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "updatedDate");
          final DailyProductionReportEntity _result;
          // Only the first row is read; if the cursor is empty, the continuation is resumed with
          // null.
          if (_cursor.moveToFirst()) {
            final String _tmpKey;
            if (_cursor.isNull(_cursorIndexOfKey)) {
              _tmpKey = null;
            } else {
              _tmpKey = _cursor.getString(_cursorIndexOfKey);
            }
            final String _tmpEveningCountKey;
            if (_cursor.isNull(_cursorIndexOfEveningCountKey)) {
              _tmpEveningCountKey = null;
            } else {
              _tmpEveningCountKey = _cursor.getString(_cursorIndexOfEveningCountKey);
            }
            final String _tmpMorningCountKey;
            if (_cursor.isNull(_cursorIndexOfMorningCountKey)) {
              _tmpMorningCountKey = null;
            } else {
              _tmpMorningCountKey = _cursor.getString(_cursorIndexOfMorningCountKey);
            }
            final String _tmpThrowAwayCountKey;
            if (_cursor.isNull(_cursorIndexOfThrowAwayCountKey)) {
              _tmpThrowAwayCountKey = null;
            } else {
              _tmpThrowAwayCountKey = _cursor.getString(_cursorIndexOfThrowAwayCountKey);
            }
            final String _tmpCarryOverCountKey;
            if (_cursor.isNull(_cursorIndexOfCarryOverCountKey)) {
              _tmpCarryOverCountKey = null;
            } else {
              _tmpCarryOverCountKey = _cursor.getString(_cursorIndexOfCarryOverCountKey);
            }
            final String _tmpTenantId;
            if (_cursor.isNull(_cursorIndexOfTenantId)) {
              _tmpTenantId = null;
            } else {
              _tmpTenantId = _cursor.getString(_cursorIndexOfTenantId);
            }
            final String _tmpStoreNumber;
            if (_cursor.isNull(_cursorIndexOfStoreNumber)) {
              _tmpStoreNumber = null;
            } else {
              _tmpStoreNumber = _cursor.getString(_cursorIndexOfStoreNumber);
            }
            final String _tmpLocationNumber;
            if (_cursor.isNull(_cursorIndexOfLocationNumber)) {
              _tmpLocationNumber = null;
            } else {
              _tmpLocationNumber = _cursor.getString(_cursorIndexOfLocationNumber);
            }
            final Date _tmpReportDate;
            final Long _tmp_1;
            if (_cursor.isNull(_cursorIndexOfReportDate)) {
              _tmp_1 = null;
            } else {
              _tmp_1 = _cursor.getLong(_cursorIndexOfReportDate);
            }
            _tmpReportDate = DateConverter.INSTANCE.longToDate(_tmp_1);
            final Date _tmpDueDate;
            final Long _tmp_2;
            if (_cursor.isNull(_cursorIndexOfDueDate)) {
              _tmp_2 = null;
            } else {
              _tmp_2 = _cursor.getLong(_cursorIndexOfDueDate);
            }
            _tmpDueDate = DateConverter.INSTANCE.longToDate(_tmp_2);
            final int _tmpStatus;
            _tmpStatus = _cursor.getInt(_cursorIndexOfStatus);
            final Date _tmpSubmittedAt;
            final Long _tmp_3;
            if (_cursor.isNull(_cursorIndexOfSubmittedAt)) {
              _tmp_3 = null;
            } else {
              _tmp_3 = _cursor.getLong(_cursorIndexOfSubmittedAt);
            }
            _tmpSubmittedAt = DateConverter.INSTANCE.longToDate(_tmp_3);
            final String _tmpSubmittedBy;
            if (_cursor.isNull(_cursorIndexOfSubmittedBy)) {
              _tmpSubmittedBy = null;
            } else {
              _tmpSubmittedBy = _cursor.getString(_cursorIndexOfSubmittedBy);
            }
            final int _tmpSyncStatus;
            _tmpSyncStatus = _cursor.getInt(_cursorIndexOfSyncStatus);
            final Date _tmpCreatedDate;
            final Long _tmp_4;
            if (_cursor.isNull(_cursorIndexOfCreatedDate)) {
              _tmp_4 = null;
            } else {
              _tmp_4 = _cursor.getLong(_cursorIndexOfCreatedDate);
            }
            _tmpCreatedDate = DateConverter.INSTANCE.longToDate(_tmp_4);
            final Date _tmpUpdatedDate;
            final Long _tmp_5;
            if (_cursor.isNull(_cursorIndexOfUpdatedDate)) {
              _tmp_5 = null;
            } else {
              _tmp_5 = _cursor.getLong(_cursorIndexOfUpdatedDate);
            }
            _tmpUpdatedDate = DateConverter.INSTANCE.longToDate(_tmp_5);
            // The entity is built from all sixteen temporaries in table column order.
            _result = new DailyProductionReportEntity(_tmpKey,_tmpEveningCountKey,_tmpMorningCountKey,_tmpThrowAwayCountKey,_tmpCarryOverCountKey,_tmpTenantId,_tmpStoreNumber,_tmpLocationNumber,_tmpReportDate,_tmpDueDate,_tmpStatus,_tmpSubmittedAt,_tmpSubmittedBy,_tmpSyncStatus,_tmpCreatedDate,_tmpUpdatedDate);
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
          // The statement is released after the single read, unlike in the LiveData form, because
          // this Callable never runs again.
          _statement.release();
        }
      }
    }, continuation);
  }

  // Looks up a report by key, but only within the given tenant, store and location.
  @Override
  public Object getDailyProductionReportByKey(final String tenantId, final String storeNumber,
      final String locationNumber, final String key,
      final Continuation<? super DailyProductionReportEntity> continuation) {
    // There is no ORDER BY or LIMIT. If more than one row matched all four values, moveToFirst
    // below would return only whichever row the cursor yields first.
    final String _sql = "SELECT * FROM `DailyProductionReport` WHERE `tenantId`=? AND `storeNumber`=? AND `locationNumber`=? AND `key`=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 4);
    int _argIndex = 1;
    if (tenantId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, tenantId);
    }
    _argIndex = 2;
    if (storeNumber == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, storeNumber);
    }
    _argIndex = 3;
    if (locationNumber == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, locationNumber);
    }
    _argIndex = 4;
    // A null key binds NULL. With the `=` comparison this returns null rather than a row whose key
    // is NULL.
    if (key == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, key);
    }
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<DailyProductionReportEntity>() {
      @Override
      public DailyProductionReportEntity call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfKey = CursorUtil.getColumnIndexOrThrow(_cursor, "key");
          final int _cursorIndexOfEveningCountKey = CursorUtil.getColumnIndexOrThrow(_cursor, "eveningCountKey");
          final int _cursorIndexOfMorningCountKey = CursorUtil.getColumnIndexOrThrow(_cursor, "morningCountKey");
          final int _cursorIndexOfThrowAwayCountKey = CursorUtil.getColumnIndexOrThrow(_cursor, "throwAwayCountKey");
          final int _cursorIndexOfCarryOverCountKey = CursorUtil.getColumnIndexOrThrow(_cursor, "carryOverCountKey");
          final int _cursorIndexOfTenantId = CursorUtil.getColumnIndexOrThrow(_cursor, "tenantId");
          final int _cursorIndexOfStoreNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "storeNumber");
          final int _cursorIndexOfLocationNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "locationNumber");
          final int _cursorIndexOfReportDate = CursorUtil.getColumnIndexOrThrow(_cursor, "reportDate");
          final int _cursorIndexOfDueDate = CursorUtil.getColumnIndexOrThrow(_cursor, "dueDate");
          final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
          final int _cursorIndexOfSubmittedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "submittedAt");
          final int _cursorIndexOfSubmittedBy = CursorUtil.getColumnIndexOrThrow(_cursor, "submittedBy");
          final int _cursorIndexOfSyncStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "syncStatus");
          final int _cursorIndexOfCreatedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "createdDate");
          final int _cursorIndexOfUpdatedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "updatedDate");
          final DailyProductionReportEntity _result;
          // At most one entity is built. The date temporaries here start at _tmp because no date
          // was converted while binding this query.
          if (_cursor.moveToFirst()) {
            final String _tmpKey;
            if (_cursor.isNull(_cursorIndexOfKey)) {
              _tmpKey = null;
            } else {
              _tmpKey = _cursor.getString(_cursorIndexOfKey);
            }
            final String _tmpEveningCountKey;
            if (_cursor.isNull(_cursorIndexOfEveningCountKey)) {
              _tmpEveningCountKey = null;
            } else {
              _tmpEveningCountKey = _cursor.getString(_cursorIndexOfEveningCountKey);
            }
            final String _tmpMorningCountKey;
            if (_cursor.isNull(_cursorIndexOfMorningCountKey)) {
              _tmpMorningCountKey = null;
            } else {
              _tmpMorningCountKey = _cursor.getString(_cursorIndexOfMorningCountKey);
            }
            final String _tmpThrowAwayCountKey;
            if (_cursor.isNull(_cursorIndexOfThrowAwayCountKey)) {
              _tmpThrowAwayCountKey = null;
            } else {
              _tmpThrowAwayCountKey = _cursor.getString(_cursorIndexOfThrowAwayCountKey);
            }
            final String _tmpCarryOverCountKey;
            if (_cursor.isNull(_cursorIndexOfCarryOverCountKey)) {
              _tmpCarryOverCountKey = null;
            } else {
              _tmpCarryOverCountKey = _cursor.getString(_cursorIndexOfCarryOverCountKey);
            }
            final String _tmpTenantId;
            if (_cursor.isNull(_cursorIndexOfTenantId)) {
              _tmpTenantId = null;
            } else {
              _tmpTenantId = _cursor.getString(_cursorIndexOfTenantId);
            }
            final String _tmpStoreNumber;
            if (_cursor.isNull(_cursorIndexOfStoreNumber)) {
              _tmpStoreNumber = null;
            } else {
              _tmpStoreNumber = _cursor.getString(_cursorIndexOfStoreNumber);
            }
            final String _tmpLocationNumber;
            if (_cursor.isNull(_cursorIndexOfLocationNumber)) {
              _tmpLocationNumber = null;
            } else {
              _tmpLocationNumber = _cursor.getString(_cursorIndexOfLocationNumber);
            }
            final Date _tmpReportDate;
            final Long _tmp;
            if (_cursor.isNull(_cursorIndexOfReportDate)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getLong(_cursorIndexOfReportDate);
            }
            _tmpReportDate = DateConverter.INSTANCE.longToDate(_tmp);
            final Date _tmpDueDate;
            final Long _tmp_1;
            if (_cursor.isNull(_cursorIndexOfDueDate)) {
              _tmp_1 = null;
            } else {
              _tmp_1 = _cursor.getLong(_cursorIndexOfDueDate);
            }
            _tmpDueDate = DateConverter.INSTANCE.longToDate(_tmp_1);
            final int _tmpStatus;
            _tmpStatus = _cursor.getInt(_cursorIndexOfStatus);
            final Date _tmpSubmittedAt;
            final Long _tmp_2;
            if (_cursor.isNull(_cursorIndexOfSubmittedAt)) {
              _tmp_2 = null;
            } else {
              _tmp_2 = _cursor.getLong(_cursorIndexOfSubmittedAt);
            }
            _tmpSubmittedAt = DateConverter.INSTANCE.longToDate(_tmp_2);
            final String _tmpSubmittedBy;
            if (_cursor.isNull(_cursorIndexOfSubmittedBy)) {
              _tmpSubmittedBy = null;
            } else {
              _tmpSubmittedBy = _cursor.getString(_cursorIndexOfSubmittedBy);
            }
            final int _tmpSyncStatus;
            _tmpSyncStatus = _cursor.getInt(_cursorIndexOfSyncStatus);
            final Date _tmpCreatedDate;
            final Long _tmp_3;
            if (_cursor.isNull(_cursorIndexOfCreatedDate)) {
              _tmp_3 = null;
            } else {
              _tmp_3 = _cursor.getLong(_cursorIndexOfCreatedDate);
            }
            _tmpCreatedDate = DateConverter.INSTANCE.longToDate(_tmp_3);
            final Date _tmpUpdatedDate;
            final Long _tmp_4;
            if (_cursor.isNull(_cursorIndexOfUpdatedDate)) {
              _tmp_4 = null;
            } else {
              _tmp_4 = _cursor.getLong(_cursorIndexOfUpdatedDate);
            }
            _tmpUpdatedDate = DateConverter.INSTANCE.longToDate(_tmp_4);
            _result = new DailyProductionReportEntity(_tmpKey,_tmpEveningCountKey,_tmpMorningCountKey,_tmpThrowAwayCountKey,_tmpCarryOverCountKey,_tmpTenantId,_tmpStoreNumber,_tmpLocationNumber,_tmpReportDate,_tmpDueDate,_tmpStatus,_tmpSubmittedAt,_tmpSubmittedBy,_tmpSyncStatus,_tmpCreatedDate,_tmpUpdatedDate);
          } else {
            // No matching row gives null instead of an exception.
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, continuation);
  }

  // Observable list of the non-empty reports for the location within a date range.
  @Override
  public LiveData<List<DailyProductionReportEntity>> getDailyProductionReportsForStoreBetweenDates(
      final String tenantId, final String storeNumber, final String locationNumber,
      final Date startDate, final Date endDate, final int reportStatusEmpty) {
    // Both bounds are inclusive (>= and <=), and rows whose status equals reportStatusEmpty are
    // left out. There is no ORDER BY, so observers should not rely on the order of the list.
    // Example: a start of Monday and an end of Wednesday returns the non-empty reports dated
    // Monday, Tuesday and Wednesday.
    final String _sql = "SELECT * FROM `DailyProductionReport` dpr1 WHERE dpr1.`tenantId`=? AND dpr1.`storeNumber`=? AND dpr1.`locationNumber`=? AND dpr1.`reportDate`>=? AND dpr1.`reportDate`<=? AND dpr1.`status`!=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 6);
    int _argIndex = 1;
    if (tenantId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, tenantId);
    }
    _argIndex = 2;
    if (storeNumber == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, storeNumber);
    }
    _argIndex = 3;
    if (locationNumber == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, locationNumber);
    }
    _argIndex = 4;
    // A null startDate or endDate binds NULL. That comparison is then never true, so the list is
    // empty.
    final Long _tmp = DateConverter.INSTANCE.dateToLong(startDate);
    if (_tmp == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindLong(_argIndex, _tmp);
    }
    _argIndex = 5;
    final Long _tmp_1 = DateConverter.INSTANCE.dateToLong(endDate);
    if (_tmp_1 == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindLong(_argIndex, _tmp_1);
    }
    _argIndex = 6;
    // reportStatusEmpty is the last parameter because the status test comes last in the WHERE
    // clause.
    _statement.bindLong(_argIndex, reportStatusEmpty);
    // Each table change reruns the query and emits a newly built list. When nothing matches, an
    // empty list is emitted, not null.
    return __db.getInvalidationTracker().createLiveData(new String[]{"DailyProductionReport"}, false, new Callable<List<DailyProductionReportEntity>>() {
      @Override
      public List<DailyProductionReportEntity> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfKey = CursorUtil.getColumnIndexOrThrow(_cursor, "key");
          final int _cursorIndexOfEveningCountKey = CursorUtil.getColumnIndexOrThrow(_cursor, "eveningCountKey");
          final int _cursorIndexOfMorningCountKey = CursorUtil.getColumnIndexOrThrow(_cursor, "morningCountKey");
          final int _cursorIndexOfThrowAwayCountKey = CursorUtil.getColumnIndexOrThrow(_cursor, "throwAwayCountKey");
          final int _cursorIndexOfCarryOverCountKey = CursorUtil.getColumnIndexOrThrow(_cursor, "carryOverCountKey");
          final int _cursorIndexOfTenantId = CursorUtil.getColumnIndexOrThrow(_cursor, "tenantId");
          final int _cursorIndexOfStoreNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "storeNumber");
          final int _cursorIndexOfLocationNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "locationNumber");
          final int _cursorIndexOfReportDate = CursorUtil.getColumnIndexOrThrow(_cursor, "reportDate");
          final int _cursorIndexOfDueDate = CursorUtil.getColumnIndexOrThrow(_cursor, "dueDate");
          final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
          final int _cursorIndexOfSubmittedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "submittedAt");
          final int _cursorIndexOfSubmittedBy = CursorUtil.getColumnIndexOrThrow(_cursor, "submittedBy");
          final int _cursorIndexOfSyncStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "syncStatus");
          final int _cursorIndexOfCreatedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "createdDate");
          final int _cursorIndexOfUpdatedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "updatedDate");
          // A new list is built on every rerun, so an earlier emission is never changed in place.
          final List<DailyProductionReportEntity> _result = new ArrayList<DailyProductionReportEntity>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final DailyProductionReportEntity _item;
            final String _tmpKey;
            if (_cursor.isNull(_cursorIndexOfKey)) {
              _tmpKey = null;
            } else {
              _tmpKey = _cursor.getString(_cursorIndexOfKey);
            }
            final String _tmpEveningCountKey;
            if (_cursor.isNull(_cursorIndexOfEveningCountKey)) {
              _tmpEveningCountKey = null;
            } else {
              _tmpEveningCountKey = _cursor.getString(_cursorIndexOfEveningCountKey);
            }
            final String _tmpMorningCountKey;
            if (_cursor.isNull(_cursorIndexOfMorningCountKey)) {
              _tmpMorningCountKey = null;
            } else {
              _tmpMorningCountKey = _cursor.getString(_cursorIndexOfMorningCountKey);
            }
            final String _tmpThrowAwayCountKey;
            if (_cursor.isNull(_cursorIndexOfThrowAwayCountKey)) {
              _tmpThrowAwayCountKey = null;
            } else {
              _tmpThrowAwayCountKey = _cursor.getString(_cursorIndexOfThrowAwayCountKey);
            }
            final String _tmpCarryOverCountKey;
            if (_cursor.isNull(_cursorIndexOfCarryOverCountKey)) {
              _tmpCarryOverCountKey = null;
            } else {
              _tmpCarryOverCountKey = _cursor.getString(_cursorIndexOfCarryOverCountKey);
            }
            final String _tmpTenantId;
            if (_cursor.isNull(_cursorIndexOfTenantId)) {
              _tmpTenantId = null;
            } else {
              _tmpTenantId = _cursor.getString(_cursorIndexOfTenantId);
            }
            final String _tmpStoreNumber;
            if (_cursor.isNull(_cursorIndexOfStoreNumber)) {
              _tmpStoreNumber = null;
            } else {
              _tmpStoreNumber = _cursor.getString(_cursorIndexOfStoreNumber);
            }
            final String _tmpLocationNumber;
            if (_cursor.isNull(_cursorIndexOfLocationNumber)) {
              _tmpLocationNumber = null;
            } else {
              _tmpLocationNumber = _cursor.getString(_cursorIndexOfLocationNumber);
            }
            final Date _tmpReportDate;
            final Long _tmp_2;
            if (_cursor.isNull(_cursorIndexOfReportDate)) {
              _tmp_2 = null;
            } else {
              _tmp_2 = _cursor.getLong(_cursorIndexOfReportDate);
            }
            // Date columns go through longToDate one by one, in the same order as the other
            // readers.
            _tmpReportDate = DateConverter.INSTANCE.longToDate(_tmp_2);
            final Date _tmpDueDate;
            final Long _tmp_3;
            if (_cursor.isNull(_cursorIndexOfDueDate)) {
              _tmp_3 = null;
            } else {
              _tmp_3 = _cursor.getLong(_cursorIndexOfDueDate);
            }
            _tmpDueDate = DateConverter.INSTANCE.longToDate(_tmp_3);
            final int _tmpStatus;
            _tmpStatus = _cursor.getInt(_cursorIndexOfStatus);
            final Date _tmpSubmittedAt;
            final Long _tmp_4;
            if (_cursor.isNull(_cursorIndexOfSubmittedAt)) {
              _tmp_4 = null;
            } else {
              _tmp_4 = _cursor.getLong(_cursorIndexOfSubmittedAt);
            }
            _tmpSubmittedAt = DateConverter.INSTANCE.longToDate(_tmp_4);
            final String _tmpSubmittedBy;
            if (_cursor.isNull(_cursorIndexOfSubmittedBy)) {
              _tmpSubmittedBy = null;
            } else {
              _tmpSubmittedBy = _cursor.getString(_cursorIndexOfSubmittedBy);
            }
            final int _tmpSyncStatus;
            _tmpSyncStatus = _cursor.getInt(_cursorIndexOfSyncStatus);
            final Date _tmpCreatedDate;
            final Long _tmp_5;
            if (_cursor.isNull(_cursorIndexOfCreatedDate)) {
              _tmp_5 = null;
            } else {
              _tmp_5 = _cursor.getLong(_cursorIndexOfCreatedDate);
            }
            _tmpCreatedDate = DateConverter.INSTANCE.longToDate(_tmp_5);
            final Date _tmpUpdatedDate;
            final Long _tmp_6;
            if (_cursor.isNull(_cursorIndexOfUpdatedDate)) {
              _tmp_6 = null;
            } else {
              _tmp_6 = _cursor.getLong(_cursorIndexOfUpdatedDate);
            }
            _tmpUpdatedDate = DateConverter.INSTANCE.longToDate(_tmp_6);
            // Each row becomes a fresh entity and is appended in cursor order.
            _item = new DailyProductionReportEntity(_tmpKey,_tmpEveningCountKey,_tmpMorningCountKey,_tmpThrowAwayCountKey,_tmpCarryOverCountKey,_tmpTenantId,_tmpStoreNumber,_tmpLocationNumber,_tmpReportDate,_tmpDueDate,_tmpStatus,_tmpSubmittedAt,_tmpSubmittedBy,_tmpSyncStatus,_tmpCreatedDate,_tmpUpdatedDate);
            _result.add(_item);
          }
          return _result;
        } finally {
          // As in the other LiveData query, only the cursor is closed here, because later reruns
          // still need the statement.
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // Same lifetime rule as the other LiveData query: the statement is released only when the
        // Callable is collected, since reruns keep using it.
        _statement.release();
      }
    });
  }

  // Lists the reports dated before a cutoff for one location.
  @Override
  public Object getDailyProductionReportsToPurge(final String tenantId, final String storeNumber,
      final String locationNumber, final Date beforeDate,
      final Continuation<? super List<DailyProductionReportEntity>> continuation) {
    // Strictly before beforeDate (<), oldest first, so a report dated exactly beforeDate is kept.
    // The method only reads; nothing here deletes the returned rows, and deleteSuspending can
    // remove them one entity at a time.
    final String _sql = "SELECT * FROM `DailyProductionReport` WHERE `tenantId`=? AND `storeNumber`=? AND `locationNumber`=? AND `reportDate`<? ORDER BY `reportDate` ASC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 4);
    int _argIndex = 1;
    if (tenantId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, tenantId);
    }
    _argIndex = 2;
    if (storeNumber == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, storeNumber);
    }
    _argIndex = 3;
    if (locationNumber == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, locationNumber);
    }
    _argIndex = 4;
    // beforeDate is converted the same way as every stored date. A null value binds NULL and
    // yields an empty list.
    final Long _tmp = DateConverter.INSTANCE.dateToLong(beforeDate);
    if (_tmp == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindLong(_argIndex, _tmp);
    }
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<DailyProductionReportEntity>>() {
      @Override
      public List<DailyProductionReportEntity> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfKey = CursorUtil.getColumnIndexOrThrow(_cursor, "key");
          final int _cursorIndexOfEveningCountKey = CursorUtil.getColumnIndexOrThrow(_cursor, "eveningCountKey");
          final int _cursorIndexOfMorningCountKey = CursorUtil.getColumnIndexOrThrow(_cursor, "morningCountKey");
          final int _cursorIndexOfThrowAwayCountKey = CursorUtil.getColumnIndexOrThrow(_cursor, "throwAwayCountKey");
          final int _cursorIndexOfCarryOverCountKey = CursorUtil.getColumnIndexOrThrow(_cursor, "carryOverCountKey");
          final int _cursorIndexOfTenantId = CursorUtil.getColumnIndexOrThrow(_cursor, "tenantId");
          final int _cursorIndexOfStoreNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "storeNumber");
          final int _cursorIndexOfLocationNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "locationNumber");
          final int _cursorIndexOfReportDate = CursorUtil.getColumnIndexOrThrow(_cursor, "reportDate");
          final int _cursorIndexOfDueDate = CursorUtil.getColumnIndexOrThrow(_cursor, "dueDate");
          final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
          final int _cursorIndexOfSubmittedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "submittedAt");
          final int _cursorIndexOfSubmittedBy = CursorUtil.getColumnIndexOrThrow(_cursor, "submittedBy");
          final int _cursorIndexOfSyncStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "syncStatus");
          final int _cursorIndexOfCreatedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "createdDate");
          final int _cursorIndexOfUpdatedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "updatedDate");
          // Rows are appended in the ascending reportDate order from the SQL, so index 0 holds the
          // oldest report.
          final List<DailyProductionReportEntity> _result = new ArrayList<DailyProductionReportEntity>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final DailyProductionReportEntity _item;
            final String _tmpKey;
            if (_cursor.isNull(_cursorIndexOfKey)) {
              _tmpKey = null;
            } else {
              _tmpKey = _cursor.getString(_cursorIndexOfKey);
            }
            final String _tmpEveningCountKey;
            if (_cursor.isNull(_cursorIndexOfEveningCountKey)) {
              _tmpEveningCountKey = null;
            } else {
              _tmpEveningCountKey = _cursor.getString(_cursorIndexOfEveningCountKey);
            }
            final String _tmpMorningCountKey;
            if (_cursor.isNull(_cursorIndexOfMorningCountKey)) {
              _tmpMorningCountKey = null;
            } else {
              _tmpMorningCountKey = _cursor.getString(_cursorIndexOfMorningCountKey);
            }
            final String _tmpThrowAwayCountKey;
            if (_cursor.isNull(_cursorIndexOfThrowAwayCountKey)) {
              _tmpThrowAwayCountKey = null;
            } else {
              _tmpThrowAwayCountKey = _cursor.getString(_cursorIndexOfThrowAwayCountKey);
            }
            final String _tmpCarryOverCountKey;
            if (_cursor.isNull(_cursorIndexOfCarryOverCountKey)) {
              _tmpCarryOverCountKey = null;
            } else {
              _tmpCarryOverCountKey = _cursor.getString(_cursorIndexOfCarryOverCountKey);
            }
            final String _tmpTenantId;
            if (_cursor.isNull(_cursorIndexOfTenantId)) {
              _tmpTenantId = null;
            } else {
              _tmpTenantId = _cursor.getString(_cursorIndexOfTenantId);
            }
            final String _tmpStoreNumber;
            if (_cursor.isNull(_cursorIndexOfStoreNumber)) {
              _tmpStoreNumber = null;
            } else {
              _tmpStoreNumber = _cursor.getString(_cursorIndexOfStoreNumber);
            }
            final String _tmpLocationNumber;
            if (_cursor.isNull(_cursorIndexOfLocationNumber)) {
              _tmpLocationNumber = null;
            } else {
              _tmpLocationNumber = _cursor.getString(_cursorIndexOfLocationNumber);
            }
            final Date _tmpReportDate;
            final Long _tmp_1;
            if (_cursor.isNull(_cursorIndexOfReportDate)) {
              _tmp_1 = null;
            } else {
              _tmp_1 = _cursor.getLong(_cursorIndexOfReportDate);
            }
            _tmpReportDate = DateConverter.INSTANCE.longToDate(_tmp_1);
            final Date _tmpDueDate;
            final Long _tmp_2;
            if (_cursor.isNull(_cursorIndexOfDueDate)) {
              _tmp_2 = null;
            } else {
              _tmp_2 = _cursor.getLong(_cursorIndexOfDueDate);
            }
            _tmpDueDate = DateConverter.INSTANCE.longToDate(_tmp_2);
            final int _tmpStatus;
            _tmpStatus = _cursor.getInt(_cursorIndexOfStatus);
            final Date _tmpSubmittedAt;
            final Long _tmp_3;
            if (_cursor.isNull(_cursorIndexOfSubmittedAt)) {
              _tmp_3 = null;
            } else {
              _tmp_3 = _cursor.getLong(_cursorIndexOfSubmittedAt);
            }
            _tmpSubmittedAt = DateConverter.INSTANCE.longToDate(_tmp_3);
            final String _tmpSubmittedBy;
            if (_cursor.isNull(_cursorIndexOfSubmittedBy)) {
              _tmpSubmittedBy = null;
            } else {
              _tmpSubmittedBy = _cursor.getString(_cursorIndexOfSubmittedBy);
            }
            final int _tmpSyncStatus;
            _tmpSyncStatus = _cursor.getInt(_cursorIndexOfSyncStatus);
            final Date _tmpCreatedDate;
            final Long _tmp_4;
            if (_cursor.isNull(_cursorIndexOfCreatedDate)) {
              _tmp_4 = null;
            } else {
              _tmp_4 = _cursor.getLong(_cursorIndexOfCreatedDate);
            }
            _tmpCreatedDate = DateConverter.INSTANCE.longToDate(_tmp_4);
            final Date _tmpUpdatedDate;
            final Long _tmp_5;
            if (_cursor.isNull(_cursorIndexOfUpdatedDate)) {
              _tmp_5 = null;
            } else {
              _tmp_5 = _cursor.getLong(_cursorIndexOfUpdatedDate);
            }
            _tmpUpdatedDate = DateConverter.INSTANCE.longToDate(_tmp_5);
            // Each entity carries all sixteen columns, so a caller can pass it straight to
            // deleteSuspending, which needs only its key.
            _item = new DailyProductionReportEntity(_tmpKey,_tmpEveningCountKey,_tmpMorningCountKey,_tmpThrowAwayCountKey,_tmpCarryOverCountKey,_tmpTenantId,_tmpStoreNumber,_tmpLocationNumber,_tmpReportDate,_tmpDueDate,_tmpStatus,_tmpSubmittedAt,_tmpSubmittedBy,_tmpSyncStatus,_tmpCreatedDate,_tmpUpdatedDate);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
          // The pooled statement is released once the one read is done.
          _statement.release();
        }
      }
    }, continuation);
  }

  // Finds the reports that reference a given inventory count through any of their four count-key
  // columns, across all tenants and stores.
  @Override
  public Object getDailyProductionReportsForInventory(final String inventoryKey,
      final Continuation<? super List<DailyProductionReportEntity>> continuation) {
    // A report matches if any of its four count-key columns equals inventoryKey. A row where
    // several columns match still appears only once, because the OR filter is tested once per row.
    final String _sql = "SELECT * FROM `DailyProductionReport` WHERE `eveningCountKey`=? OR `morningCountKey`=? OR `throwAwayCountKey`=? OR `carryOverCountKey`=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 4);
    // The same value is bound four times because each `?` is a separate positional parameter, one
    // per OR branch. All four bindings must stay equal.
    int _argIndex = 1;
    // A null inventoryKey binds NULL in every branch. No `=` comparison with NULL holds, so the
    // list comes back empty.
    if (inventoryKey == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, inventoryKey);
    }
    _argIndex = 2;
    if (inventoryKey == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, inventoryKey);
    }
    _argIndex = 3;
    if (inventoryKey == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, inventoryKey);
    }
    _argIndex = 4;
    if (inventoryKey == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, inventoryKey);
    }
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<DailyProductionReportEntity>>() {
      @Override
      public List<DailyProductionReportEntity> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfKey = CursorUtil.getColumnIndexOrThrow(_cursor, "key");
          final int _cursorIndexOfEveningCountKey = CursorUtil.getColumnIndexOrThrow(_cursor, "eveningCountKey");
          final int _cursorIndexOfMorningCountKey = CursorUtil.getColumnIndexOrThrow(_cursor, "morningCountKey");
          final int _cursorIndexOfThrowAwayCountKey = CursorUtil.getColumnIndexOrThrow(_cursor, "throwAwayCountKey");
          final int _cursorIndexOfCarryOverCountKey = CursorUtil.getColumnIndexOrThrow(_cursor, "carryOverCountKey");
          final int _cursorIndexOfTenantId = CursorUtil.getColumnIndexOrThrow(_cursor, "tenantId");
          final int _cursorIndexOfStoreNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "storeNumber");
          final int _cursorIndexOfLocationNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "locationNumber");
          final int _cursorIndexOfReportDate = CursorUtil.getColumnIndexOrThrow(_cursor, "reportDate");
          final int _cursorIndexOfDueDate = CursorUtil.getColumnIndexOrThrow(_cursor, "dueDate");
          final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
          final int _cursorIndexOfSubmittedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "submittedAt");
          final int _cursorIndexOfSubmittedBy = CursorUtil.getColumnIndexOrThrow(_cursor, "submittedBy");
          final int _cursorIndexOfSyncStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "syncStatus");
          final int _cursorIndexOfCreatedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "createdDate");
          final int _cursorIndexOfUpdatedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "updatedDate");
          // Rows come back in whatever order SQLite yields, since the SQL has no ORDER BY.
          final List<DailyProductionReportEntity> _result = new ArrayList<DailyProductionReportEntity>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final DailyProductionReportEntity _item;
            final String _tmpKey;
            if (_cursor.isNull(_cursorIndexOfKey)) {
              _tmpKey = null;
            } else {
              _tmpKey = _cursor.getString(_cursorIndexOfKey);
            }
            final String _tmpEveningCountKey;
            if (_cursor.isNull(_cursorIndexOfEveningCountKey)) {
              _tmpEveningCountKey = null;
            } else {
              _tmpEveningCountKey = _cursor.getString(_cursorIndexOfEveningCountKey);
            }
            final String _tmpMorningCountKey;
            if (_cursor.isNull(_cursorIndexOfMorningCountKey)) {
              _tmpMorningCountKey = null;
            } else {
              _tmpMorningCountKey = _cursor.getString(_cursorIndexOfMorningCountKey);
            }
            final String _tmpThrowAwayCountKey;
            if (_cursor.isNull(_cursorIndexOfThrowAwayCountKey)) {
              _tmpThrowAwayCountKey = null;
            } else {
              _tmpThrowAwayCountKey = _cursor.getString(_cursorIndexOfThrowAwayCountKey);
            }
            final String _tmpCarryOverCountKey;
            if (_cursor.isNull(_cursorIndexOfCarryOverCountKey)) {
              _tmpCarryOverCountKey = null;
            } else {
              _tmpCarryOverCountKey = _cursor.getString(_cursorIndexOfCarryOverCountKey);
            }
            final String _tmpTenantId;
            if (_cursor.isNull(_cursorIndexOfTenantId)) {
              _tmpTenantId = null;
            } else {
              _tmpTenantId = _cursor.getString(_cursorIndexOfTenantId);
            }
            final String _tmpStoreNumber;
            if (_cursor.isNull(_cursorIndexOfStoreNumber)) {
              _tmpStoreNumber = null;
            } else {
              _tmpStoreNumber = _cursor.getString(_cursorIndexOfStoreNumber);
            }
            final String _tmpLocationNumber;
            if (_cursor.isNull(_cursorIndexOfLocationNumber)) {
              _tmpLocationNumber = null;
            } else {
              _tmpLocationNumber = _cursor.getString(_cursorIndexOfLocationNumber);
            }
            final Date _tmpReportDate;
            final Long _tmp;
            if (_cursor.isNull(_cursorIndexOfReportDate)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getLong(_cursorIndexOfReportDate);
            }
            _tmpReportDate = DateConverter.INSTANCE.longToDate(_tmp);
            final Date _tmpDueDate;
            final Long _tmp_1;
            if (_cursor.isNull(_cursorIndexOfDueDate)) {
              _tmp_1 = null;
            } else {
              _tmp_1 = _cursor.getLong(_cursorIndexOfDueDate);
            }
            _tmpDueDate = DateConverter.INSTANCE.longToDate(_tmp_1);
            final int _tmpStatus;
            _tmpStatus = _cursor.getInt(_cursorIndexOfStatus);
            final Date _tmpSubmittedAt;
            final Long _tmp_2;
            if (_cursor.isNull(_cursorIndexOfSubmittedAt)) {
              _tmp_2 = null;
            } else {
              _tmp_2 = _cursor.getLong(_cursorIndexOfSubmittedAt);
            }
            _tmpSubmittedAt = DateConverter.INSTANCE.longToDate(_tmp_2);
            final String _tmpSubmittedBy;
            if (_cursor.isNull(_cursorIndexOfSubmittedBy)) {
              _tmpSubmittedBy = null;
            } else {
              _tmpSubmittedBy = _cursor.getString(_cursorIndexOfSubmittedBy);
            }
            final int _tmpSyncStatus;
            _tmpSyncStatus = _cursor.getInt(_cursorIndexOfSyncStatus);
            final Date _tmpCreatedDate;
            final Long _tmp_3;
            if (_cursor.isNull(_cursorIndexOfCreatedDate)) {
              _tmp_3 = null;
            } else {
              _tmp_3 = _cursor.getLong(_cursorIndexOfCreatedDate);
            }
            _tmpCreatedDate = DateConverter.INSTANCE.longToDate(_tmp_3);
            final Date _tmpUpdatedDate;
            final Long _tmp_4;
            if (_cursor.isNull(_cursorIndexOfUpdatedDate)) {
              _tmp_4 = null;
            } else {
              _tmp_4 = _cursor.getLong(_cursorIndexOfUpdatedDate);
            }
            _tmpUpdatedDate = DateConverter.INSTANCE.longToDate(_tmp_4);
            // Each matching report becomes one entity, with all four count keys filled, so a
            // caller can see which column matched.
            _item = new DailyProductionReportEntity(_tmpKey,_tmpEveningCountKey,_tmpMorningCountKey,_tmpThrowAwayCountKey,_tmpCarryOverCountKey,_tmpTenantId,_tmpStoreNumber,_tmpLocationNumber,_tmpReportDate,_tmpDueDate,_tmpStatus,_tmpSubmittedAt,_tmpSubmittedBy,_tmpSyncStatus,_tmpCreatedDate,_tmpUpdatedDate);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, continuation);
  }

  // Reports each (tenant, store, location, date) combination that has more than one stored report.
  @Override
  public Object getDuplicateReportOccurrences(
      final Continuation<? super List<ReportOccurrenceEntity>> continuation) {
    // Groups all rows by tenant, store, location and date, and keeps only groups with more than
    // one row. Example: three rows for one store location on the same reportDate produce one entry
    // with numberOfOccurrences 3; a date with a single row produces none. GROUP BY treats NULL
    // values as equal, so rows with a NULL in the same fields are counted together.
    final String _sql = "SELECT tenantId, storeNumber, locationNumber, reportDate, COUNT(*) AS numberOfOccurrences FROM `DailyProductionReport` GROUP BY tenantId, storeNumber, locationNumber, reportDate HAVING COUNT(*) > 1";
    // Zero arguments: the query has no parameters and reads the whole table.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<ReportOccurrenceEntity>>() {
      @Override
      public List<ReportOccurrenceEntity> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Columns are read by fixed position, 0 to 4, following the order of the SELECT list
          // rather than looking them up by name. Reordering that list would shift every field.
          final List<ReportOccurrenceEntity> _result = new ArrayList<ReportOccurrenceEntity>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final ReportOccurrenceEntity _item;
            final String _tmpTenantId;
            if (_cursor.isNull(0)) {
              _tmpTenantId = null;
            } else {
              _tmpTenantId = _cursor.getString(0);
            }
            final String _tmpStoreNumber;
            if (_cursor.isNull(1)) {
              _tmpStoreNumber = null;
            } else {
              _tmpStoreNumber = _cursor.getString(1);
            }
            final String _tmpLocationNumber;
            if (_cursor.isNull(2)) {
              _tmpLocationNumber = null;
            } else {
              _tmpLocationNumber = _cursor.getString(2);
            }
            final Date _tmpReportDate;
            final Long _tmp;
            if (_cursor.isNull(3)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getLong(3);
            }
            // reportDate comes back as the stored Long and is turned into a Date the same way as
            // in the entity readers.
            _tmpReportDate = DateConverter.INSTANCE.longToDate(_tmp);
            final int _tmpNumberOfOccurrences;
            // COUNT(*) is never NULL, so it is read directly. Because of HAVING COUNT(*) > 1 it is
            // always at least 2.
            _tmpNumberOfOccurrences = _cursor.getInt(4);
            _item = new ReportOccurrenceEntity(_tmpTenantId,_tmpStoreNumber,_tmpLocationNumber,_tmpReportDate,_tmpNumberOfOccurrences);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, continuation);
  }

  // Returns an empty list, so this class declares no converter classes for Room to supply.
  // DateConverter is reached through its INSTANCE field instead.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
