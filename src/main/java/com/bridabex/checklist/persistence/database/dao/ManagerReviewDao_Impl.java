/*
 * Stores and reads ManagerChecklistReview rows in the managerChecklistReview table of a Room
 * database. The constructor prepares four entity adapters and one shared statement, each pairing
 * SQL text with a bind routine that fills numbered placeholders from entity fields. Dates pass
 * through Converters as text, and the removed flag is stored as 1 or 0. Every write method wraps
 * its adapter call in a transaction that commits only if setTransactionSuccessful is reached, so
 * an exception rolls back the whole call. Reads rebuild entities from cursor columns in the
 * reverse way, either once or as LiveData that re-runs when the table changes.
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
import androidx.sqlite.db.SupportSQLiteStatement;

import com.bridabex.checklist.persistence.database.Converters;
import com.bridabex.checklist.persistence.database.entity.ManagerChecklistReview;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import org.threeten.bp.LocalDateTime;

/**
 * Implements the abstract ManagerReviewDao operations against the RoomDatabase passed to the
 * constructor, so callers hold the abstract type and never touch the SQL here.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class ManagerReviewDao_Impl extends ManagerReviewDao {
  // Holds the same database reference as __db, because both fields are set from the one
  // constructor argument; the methods below use either field for the same connection and
  // transactions.
  private final RoomDatabase db;

  private final RoomDatabase __db;

  // Backs the single-entity insert and insertAll. Its INSERT OR REPLACE overwrites any existing
  // row whose key collides with the new one instead of failing.
  private final EntityInsertionAdapter<ManagerChecklistReview> insertionAdapter;

  // Backs only the varargs insert. INSERT OR ABORT throws on a key conflict, which differs from
  // the replacing behaviour of insertionAdapter.
  private final EntityInsertionAdapter<ManagerChecklistReview> insertOrAbortAdapter;

  // Deletes by the `key` column alone, so only an entity's key matters when deleting; its other
  // fields are ignored.
  private final EntityDeletionOrUpdateAdapter<ManagerChecklistReview> deletionAdapter;

  // Rewrites every column of the row whose `key` matches the entity's key, aborting on a
  // constraint conflict.
  private final EntityDeletionOrUpdateAdapter<ManagerChecklistReview> updateAdapter;

  // Compiled once and reused across calls through acquire and release, for the bulk sync-state
  // change in update(int, int, String).
  private final SharedSQLiteStatement updateStatement;

  // Each adapter's SQL and bind order must agree: placeholder n in createQuery is filled by bind
  // index n, so adding a column means changing both the column list and every bind routine
  // together.
  public ManagerReviewDao_Impl(RoomDatabase __db) {
    this.db = __db;
    this.__db = __db;
    // Insert adapter whose bind routine writes the twelve columns in the order listed in its SQL.
    this.insertionAdapter = new EntityInsertionAdapter<ManagerChecklistReview>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `managerChecklistReview` (`key`,`employeeKey`,`checklistKey`,`executionDate`,`employeeKeyDash`,`createdDate`,`updatedDate`,`createdBy`,`locationId`,`isRemoved`,`mappedVersion`,`syncState`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ManagerChecklistReview value) {
        // Nullable text fields bind SQL NULL rather than passing null to bindString, which is not
        // given a null value anywhere in this code.
        if (value.getKey() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getKey());
        }
        if (value.getEmployeeKey() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getEmployeeKey());
        }
        if (value.getChecklistKey() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getChecklistKey());
        }
        // Converters.fromDateTime turns the LocalDateTime into the stored text form; when it
        // returns null the column gets SQL NULL.
        final String _tmp = Converters.INSTANCE.fromDateTime(value.getExecutionDate());
        if (_tmp == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, _tmp);
        }
        if (value.getEmployeeKeyDash() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getEmployeeKeyDash());
        }
        final String _tmp_1 = Converters.INSTANCE.fromDateTime(value.getCreatedDate());
        if (_tmp_1 == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, _tmp_1);
        }
        final String _tmp_2 = Converters.INSTANCE.fromDateTime(value.getUpdatedDate());
        if (_tmp_2 == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, _tmp_2);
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
        // The boolean is stored as an integer, for example true binds 1 and false binds 0.
        final int _tmp_3 = value.isRemoved() ? 1 : 0;
        stmt.bindLong(10, _tmp_3);
        // mappedVersion is a nullable Integer, so an absent version is kept as NULL rather than 0.
        if (value.getMappedVersion() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindLong(11, value.getMappedVersion());
        }
        // syncState is a primitive int and is always bound directly, with no null branch.
        stmt.bindLong(12, value.getSyncState());
      }
    };
    // Same twelve-column binding as the replacing adapter; only the conflict clause in the SQL
    // differs.
    this.insertOrAbortAdapter = new EntityInsertionAdapter<ManagerChecklistReview>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR ABORT INTO `managerChecklistReview` (`key`,`employeeKey`,`checklistKey`,`executionDate`,`employeeKeyDash`,`createdDate`,`updatedDate`,`createdBy`,`locationId`,`isRemoved`,`mappedVersion`,`syncState`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ManagerChecklistReview value) {
        if (value.getKey() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getKey());
        }
        if (value.getEmployeeKey() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getEmployeeKey());
        }
        if (value.getChecklistKey() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getChecklistKey());
        }
        final String _tmp = Converters.INSTANCE.fromDateTime(value.getExecutionDate());
        if (_tmp == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, _tmp);
        }
        if (value.getEmployeeKeyDash() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getEmployeeKeyDash());
        }
        final String _tmp_1 = Converters.INSTANCE.fromDateTime(value.getCreatedDate());
        if (_tmp_1 == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, _tmp_1);
        }
        final String _tmp_2 = Converters.INSTANCE.fromDateTime(value.getUpdatedDate());
        if (_tmp_2 == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, _tmp_2);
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
        final int _tmp_3 = value.isRemoved() ? 1 : 0;
        stmt.bindLong(10, _tmp_3);
        if (value.getMappedVersion() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindLong(11, value.getMappedVersion());
        }
        stmt.bindLong(12, value.getSyncState());
      }
    };
    // Deletion adapter: binds only the key into the WHERE clause.
    this.deletionAdapter = new EntityDeletionOrUpdateAdapter<ManagerChecklistReview>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `managerChecklistReview` WHERE `key` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ManagerChecklistReview value) {
        if (value.getKey() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getKey());
        }
      }
    };
    // Update adapter with thirteen placeholders: twelve for the SET list and one more for the
    // WHERE key.
    this.updateAdapter = new EntityDeletionOrUpdateAdapter<ManagerChecklistReview>(__db) {
      @Override
      public String createQuery() {
        return "UPDATE OR ABORT `managerChecklistReview` SET `key` = ?,`employeeKey` = ?,`checklistKey` = ?,`executionDate` = ?,`employeeKeyDash` = ?,`createdDate` = ?,`updatedDate` = ?,`createdBy` = ?,`locationId` = ?,`isRemoved` = ?,`mappedVersion` = ?,`syncState` = ? WHERE `key` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ManagerChecklistReview value) {
        if (value.getKey() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getKey());
        }
        if (value.getEmployeeKey() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getEmployeeKey());
        }
        if (value.getChecklistKey() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getChecklistKey());
        }
        final String _tmp = Converters.INSTANCE.fromDateTime(value.getExecutionDate());
        if (_tmp == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, _tmp);
        }
        if (value.getEmployeeKeyDash() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getEmployeeKeyDash());
        }
        final String _tmp_1 = Converters.INSTANCE.fromDateTime(value.getCreatedDate());
        if (_tmp_1 == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, _tmp_1);
        }
        final String _tmp_2 = Converters.INSTANCE.fromDateTime(value.getUpdatedDate());
        if (_tmp_2 == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, _tmp_2);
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
        final int _tmp_3 = value.isRemoved() ? 1 : 0;
        stmt.bindLong(10, _tmp_3);
        if (value.getMappedVersion() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindLong(11, value.getMappedVersion());
        }
        stmt.bindLong(12, value.getSyncState());
        // The key is bound a second time at index 13 for the WHERE clause, so the row is located
        // by the entity's own key. If no row has that key, nothing is changed.
        if (value.getKey() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getKey());
        }
      }
    };
    // Shared statement moving rows of one location from one sync state to another; its parameters
    // are bound per call in update(int, int, String).
    this.updateStatement = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE managerChecklistReview set syncState = ? WHERE syncState = ? AND locationId = ?";
        return _query;
      }
    };
  }

  // Inserts all given entities in one transaction with abort-on-conflict. For example, if the
  // third of five entities repeats an existing key, the exception skips setTransactionSuccessful
  // and the first two inserts are rolled back too.
  @Override
  public void insert(final ManagerChecklistReview... obj) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      insertOrAbortAdapter.insert(obj);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Deletes the row matching the entity's key inside its own transaction; a key with no row
  // deletes nothing and raises no error.
  @Override
  public void delete(final ManagerChecklistReview obj) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      deletionAdapter.handle(obj);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Rewrites all columns of one row matched by key, inside its own transaction.
  @Override
  public void update(final ManagerChecklistReview obj) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      updateAdapter.handle(obj);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Applies the update adapter to each list element within a single transaction, so a failure on
  // any element undoes the updates before it. An empty list commits an empty transaction.
  @Override
  public void updateAll(final List<? extends ManagerChecklistReview> list) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      updateAdapter.handleMultiple(list);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Inserts or replaces one entity; unlike the varargs insert, a duplicate key overwrites the
  // stored row instead of throwing.
  @Override
  public void insert(final ManagerChecklistReview obj) {
    this.db.assertNotSuspendingTransaction();
    this.db.beginTransaction();
    try {
      this.insertionAdapter.insert(obj);
      this.db.setTransactionSuccessful();
    } finally {
      this.db.endTransaction();
    }
  }

  // Inserts or replaces every element in one transaction, so a list containing the same key twice
  // leaves the later element in the table.
  @Override
  public void insertAll(final List<? extends ManagerChecklistReview> list) {
    this.db.assertNotSuspendingTransaction();
    this.db.beginTransaction();
    try {
      this.insertionAdapter.insert(list);
      this.db.setTransactionSuccessful();
    } finally {
      this.db.endTransaction();
    }
  }

  // Sets syncState to toSyncState for each row of locationId whose syncState equals fromSyncState,
  // and returns nothing about how many rows changed. Example: update(0, 2, "S1") moves the rows of
  // S1 from state 0 to state 2.
  @Override
  public void update(final int fromSyncState, final int toSyncState, final String locationId) {
    this.db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = this.updateStatement.acquire();
    int _argIndex = 1;
    // The SQL names the new state before the old one, so toSyncState fills placeholder 1 and
    // fromSyncState fills placeholder 2, the reverse of the parameter order.
    _stmt.bindLong(_argIndex, toSyncState);
    _argIndex = 2;
    _stmt.bindLong(_argIndex, fromSyncState);
    _argIndex = 3;
    // A null locationId binds NULL, and SQL equality with NULL is never true, so no rows are
    // updated in that case.
    if (locationId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, locationId);
    }
    this.db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      this.db.setTransactionSuccessful();
    } finally {
      // The statement is released after the transaction ends, even on failure, so the next caller
      // can acquire the shared statement again.
      this.db.endTransaction();
      this.updateStatement.release(_stmt);
    }
  }

  // Returns the row whose key equals the argument, or null when none matches. Because key is
  // compared with `=`, a null key binds NULL and yields null.
  @Override
  public ManagerChecklistReview get(final String key) {
    final String _sql = "SELECT * FROM managerChecklistReview WHERE `key` = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (key == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, key);
    }
    this.db.assertNotSuspendingTransaction();
    this.db.beginTransaction();
    try {
      final Cursor _cursor = DBUtil.query(this.db, _statement, false, null);
      try {
        // Column positions are looked up by name once, before reading; getColumnIndexOrThrow
        // throws if the result lacks a column, which SELECT * on this table does not.
        final int _cursorIndexOfKey = CursorUtil.getColumnIndexOrThrow(_cursor, "key");
        final int _cursorIndexOfEmployeeKey = CursorUtil.getColumnIndexOrThrow(_cursor, "employeeKey");
        final int _cursorIndexOfChecklistKey = CursorUtil.getColumnIndexOrThrow(_cursor, "checklistKey");
        final int _cursorIndexOfExecutionDate = CursorUtil.getColumnIndexOrThrow(_cursor, "executionDate");
        final int _cursorIndexOfEmployeeKeyDash = CursorUtil.getColumnIndexOrThrow(_cursor, "employeeKeyDash");
        final int _cursorIndexOfCreatedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "createdDate");
        final int _cursorIndexOfUpdatedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "updatedDate");
        final int _cursorIndexOfCreatedBy = CursorUtil.getColumnIndexOrThrow(_cursor, "createdBy");
        final int _cursorIndexOfLocationId = CursorUtil.getColumnIndexOrThrow(_cursor, "locationId");
        final int _cursorIndexOfIsRemoved = CursorUtil.getColumnIndexOrThrow(_cursor, "isRemoved");
        final int _cursorIndexOfMappedVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "mappedVersion");
        final int _cursorIndexOfSyncState = CursorUtil.getColumnIndexOrThrow(_cursor, "syncState");
        final ManagerChecklistReview _result;
        // moveToFirst is false for an empty result, which leads to the null return; if several
        // rows matched, only the first would be read.
        if(_cursor.moveToFirst()) {
          final String _tmpKey;
          if (_cursor.isNull(_cursorIndexOfKey)) {
            _tmpKey = null;
          } else {
            _tmpKey = _cursor.getString(_cursorIndexOfKey);
          }
          final String _tmpEmployeeKey;
          if (_cursor.isNull(_cursorIndexOfEmployeeKey)) {
            _tmpEmployeeKey = null;
          } else {
            _tmpEmployeeKey = _cursor.getString(_cursorIndexOfEmployeeKey);
          }
          final String _tmpChecklistKey;
          if (_cursor.isNull(_cursorIndexOfChecklistKey)) {
            _tmpChecklistKey = null;
          } else {
            _tmpChecklistKey = _cursor.getString(_cursorIndexOfChecklistKey);
          }
          final String _tmp;
          if (_cursor.isNull(_cursorIndexOfExecutionDate)) {
            _tmp = null;
          } else {
            _tmp = _cursor.getString(_cursorIndexOfExecutionDate);
          }
          // Converters.toDateTime turns the stored text back into a LocalDateTime, receiving null
          // when the column is NULL.
          final LocalDateTime _tmpExecutionDate = Converters.INSTANCE.toDateTime(_tmp);
          final String _tmpEmployeeKeyDash;
          if (_cursor.isNull(_cursorIndexOfEmployeeKeyDash)) {
            _tmpEmployeeKeyDash = null;
          } else {
            _tmpEmployeeKeyDash = _cursor.getString(_cursorIndexOfEmployeeKeyDash);
          }
          // Only five fields go through the constructor; the remaining seven are filled afterwards
          // through setters, so the entity must expose setters for them.
          _result = new ManagerChecklistReview(_tmpKey,_tmpEmployeeKey,_tmpChecklistKey,_tmpExecutionDate,_tmpEmployeeKeyDash);
          final String _tmp_1;
          if (_cursor.isNull(_cursorIndexOfCreatedDate)) {
            _tmp_1 = null;
          } else {
            _tmp_1 = _cursor.getString(_cursorIndexOfCreatedDate);
          }
          final LocalDateTime _tmpCreatedDate = Converters.INSTANCE.toDateTime(_tmp_1);
          _result.setCreatedDate(_tmpCreatedDate);
          final String _tmp_2;
          if (_cursor.isNull(_cursorIndexOfUpdatedDate)) {
            _tmp_2 = null;
          } else {
            _tmp_2 = _cursor.getString(_cursorIndexOfUpdatedDate);
          }
          final LocalDateTime _tmpUpdatedDate = Converters.INSTANCE.toDateTime(_tmp_2);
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
          final int _tmp_3;
          // getInt reads the stored flag, and any non-zero value counts as removed, for example 1
          // gives true and 0 gives false.
          _tmp_3 = _cursor.getInt(_cursorIndexOfIsRemoved);
          _tmpIsRemoved = _tmp_3 != 0;
          _result.setRemoved(_tmpIsRemoved);
          final Integer _tmpMappedVersion;
          if (_cursor.isNull(_cursorIndexOfMappedVersion)) {
            _tmpMappedVersion = null;
          } else {
            // The NULL check comes first because getInt would turn NULL into 0, losing the
            // difference between no version and version 0.
            _tmpMappedVersion = _cursor.getInt(_cursorIndexOfMappedVersion);
          }
          _result.setMappedVersion(_tmpMappedVersion);
          final int _tmpSyncState;
          // syncState is read without a NULL check, so a NULL in that column would come back as 0.
          _tmpSyncState = _cursor.getInt(_cursorIndexOfSyncState);
          _result.setSyncState(_tmpSyncState);
        } else {
          _result = null;
        }
        // The transaction is marked successful before returning; the cursor and query are closed
        // and released in the inner finally, then the outer finally ends the transaction.
        this.db.setTransactionSuccessful();
        return _result;
      } finally {
        _cursor.close();
        _statement.release();
      }
    } finally {
      this.db.endTransaction();
    }
  }

  // Returns LiveData listing the reviews of one checklist at one location whose execution date
  // falls on the same calendar day as reviewDate. storeNumber is compared against locationId.
  @Override
  public LiveData<List<ManagerChecklistReview>> managersReviewedTheSurveyForDate(
      final String checklistKey, final LocalDateTime reviewDate, final String storeNumber) {
    // SQLite's date() reduces both sides to their date part when the stored text is a form it
    // parses, so a reviewDate at 15:30 would match a row executed at 08:00 on the same day.
    final String _sql = "SELECT * FROM managerChecklistReview WHERE checklistKey = ? AND date(`executionDate`) = date(?) AND locationId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    if (checklistKey == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, checklistKey);
    }
    _argIndex = 2;
    final String _tmp = Converters.INSTANCE.fromDateTime(reviewDate);
    if (_tmp == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, _tmp);
    }
    _argIndex = 3;
    if (storeNumber == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, storeNumber);
    }
    // The invalidation tracker watches the managerChecklistReview table and re-runs the Callable
    // whenever it changes; the second argument true runs that query inside a transaction. The
    // bound statement is captured and reused for every re-run.
    return this.db.getInvalidationTracker().createLiveData(new String[]{"managerChecklistReview"}, true, new Callable<List<ManagerChecklistReview>>() {
      @Override
      public List<ManagerChecklistReview> call() throws Exception {
        // Each run opens its own transaction so that the column reads and all rows come from one
        // consistent view of the table.
        db.beginTransaction();
        try {
          final Cursor _cursor = DBUtil.query(db, _statement, false, null);
          try {
            final int _cursorIndexOfKey = CursorUtil.getColumnIndexOrThrow(_cursor, "key");
            final int _cursorIndexOfEmployeeKey = CursorUtil.getColumnIndexOrThrow(_cursor, "employeeKey");
            final int _cursorIndexOfChecklistKey = CursorUtil.getColumnIndexOrThrow(_cursor, "checklistKey");
            final int _cursorIndexOfExecutionDate = CursorUtil.getColumnIndexOrThrow(_cursor, "executionDate");
            final int _cursorIndexOfEmployeeKeyDash = CursorUtil.getColumnIndexOrThrow(_cursor, "employeeKeyDash");
            final int _cursorIndexOfCreatedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "createdDate");
            final int _cursorIndexOfUpdatedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "updatedDate");
            final int _cursorIndexOfCreatedBy = CursorUtil.getColumnIndexOrThrow(_cursor, "createdBy");
            final int _cursorIndexOfLocationId = CursorUtil.getColumnIndexOrThrow(_cursor, "locationId");
            final int _cursorIndexOfIsRemoved = CursorUtil.getColumnIndexOrThrow(_cursor, "isRemoved");
            final int _cursorIndexOfMappedVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "mappedVersion");
            final int _cursorIndexOfSyncState = CursorUtil.getColumnIndexOrThrow(_cursor, "syncState");
            // The list is sized from the cursor's row count, and an empty result yields an empty
            // list, not null.
            final List<ManagerChecklistReview> _result = new ArrayList<ManagerChecklistReview>(_cursor.getCount());
            while(_cursor.moveToNext()) {
              final ManagerChecklistReview _item;
              final String _tmpKey;
              if (_cursor.isNull(_cursorIndexOfKey)) {
                _tmpKey = null;
              } else {
                _tmpKey = _cursor.getString(_cursorIndexOfKey);
              }
              final String _tmpEmployeeKey;
              if (_cursor.isNull(_cursorIndexOfEmployeeKey)) {
                _tmpEmployeeKey = null;
              } else {
                _tmpEmployeeKey = _cursor.getString(_cursorIndexOfEmployeeKey);
              }
              final String _tmpChecklistKey;
              if (_cursor.isNull(_cursorIndexOfChecklistKey)) {
                _tmpChecklistKey = null;
              } else {
                _tmpChecklistKey = _cursor.getString(_cursorIndexOfChecklistKey);
              }
              final String _tmp_1;
              if (_cursor.isNull(_cursorIndexOfExecutionDate)) {
                _tmp_1 = null;
              } else {
                _tmp_1 = _cursor.getString(_cursorIndexOfExecutionDate);
              }
              final LocalDateTime _tmpExecutionDate = Converters.INSTANCE.toDateTime(_tmp_1);
              final String _tmpEmployeeKeyDash;
              if (_cursor.isNull(_cursorIndexOfEmployeeKeyDash)) {
                _tmpEmployeeKeyDash = null;
              } else {
                _tmpEmployeeKeyDash = _cursor.getString(_cursorIndexOfEmployeeKeyDash);
              }
              _item = new ManagerChecklistReview(_tmpKey,_tmpEmployeeKey,_tmpChecklistKey,_tmpExecutionDate,_tmpEmployeeKeyDash);
              final String _tmp_2;
              if (_cursor.isNull(_cursorIndexOfCreatedDate)) {
                _tmp_2 = null;
              } else {
                _tmp_2 = _cursor.getString(_cursorIndexOfCreatedDate);
              }
              final LocalDateTime _tmpCreatedDate = Converters.INSTANCE.toDateTime(_tmp_2);
              _item.setCreatedDate(_tmpCreatedDate);
              final String _tmp_3;
              if (_cursor.isNull(_cursorIndexOfUpdatedDate)) {
                _tmp_3 = null;
              } else {
                _tmp_3 = _cursor.getString(_cursorIndexOfUpdatedDate);
              }
              final LocalDateTime _tmpUpdatedDate = Converters.INSTANCE.toDateTime(_tmp_3);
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
              final int _tmp_4;
              _tmp_4 = _cursor.getInt(_cursorIndexOfIsRemoved);
              _tmpIsRemoved = _tmp_4 != 0;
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
              // Each fully filled entity is appended in cursor order; no ORDER BY is given, so the
              // order is whatever SQLite returns.
              _result.add(_item);
            }
            db.setTransactionSuccessful();
            return _result;
          } finally {
            _cursor.close();
          }
        } finally {
          db.endTransaction();
        }
      }

      // The captured query is released only when the Callable is finalized, because every LiveData
      // refresh binds and runs the same statement again.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  // Returns every row at locationId whose syncState equals the given value, for example getBy(1,
  // "S1") lists the reviews of S1 in state 1; an empty list means none match.
  @Override
  public List<ManagerChecklistReview> getBy(final int syncState, final String locationId) {
    final String _sql = "SELECT * FROM managerChecklistReview WHERE syncState=? AND  locationId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, syncState);
    _argIndex = 2;
    // As in the sync-state update, a null locationId binds NULL and matches no rows, giving an
    // empty list.
    if (locationId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, locationId);
    }
    this.db.assertNotSuspendingTransaction();
    this.db.beginTransaction();
    try {
      final Cursor _cursor = DBUtil.query(this.db, _statement, false, null);
      try {
        final int _cursorIndexOfKey = CursorUtil.getColumnIndexOrThrow(_cursor, "key");
        final int _cursorIndexOfEmployeeKey = CursorUtil.getColumnIndexOrThrow(_cursor, "employeeKey");
        final int _cursorIndexOfChecklistKey = CursorUtil.getColumnIndexOrThrow(_cursor, "checklistKey");
        final int _cursorIndexOfExecutionDate = CursorUtil.getColumnIndexOrThrow(_cursor, "executionDate");
        final int _cursorIndexOfEmployeeKeyDash = CursorUtil.getColumnIndexOrThrow(_cursor, "employeeKeyDash");
        final int _cursorIndexOfCreatedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "createdDate");
        final int _cursorIndexOfUpdatedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "updatedDate");
        final int _cursorIndexOfCreatedBy = CursorUtil.getColumnIndexOrThrow(_cursor, "createdBy");
        final int _cursorIndexOfLocationId = CursorUtil.getColumnIndexOrThrow(_cursor, "locationId");
        final int _cursorIndexOfIsRemoved = CursorUtil.getColumnIndexOrThrow(_cursor, "isRemoved");
        final int _cursorIndexOfMappedVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "mappedVersion");
        final int _cursorIndexOfSyncState = CursorUtil.getColumnIndexOrThrow(_cursor, "syncState");
        final List<ManagerChecklistReview> _result = new ArrayList<ManagerChecklistReview>(_cursor.getCount());
        while(_cursor.moveToNext()) {
          final ManagerChecklistReview _item;
          final String _tmpKey;
          if (_cursor.isNull(_cursorIndexOfKey)) {
            _tmpKey = null;
          } else {
            _tmpKey = _cursor.getString(_cursorIndexOfKey);
          }
          final String _tmpEmployeeKey;
          if (_cursor.isNull(_cursorIndexOfEmployeeKey)) {
            _tmpEmployeeKey = null;
          } else {
            _tmpEmployeeKey = _cursor.getString(_cursorIndexOfEmployeeKey);
          }
          final String _tmpChecklistKey;
          if (_cursor.isNull(_cursorIndexOfChecklistKey)) {
            _tmpChecklistKey = null;
          } else {
            _tmpChecklistKey = _cursor.getString(_cursorIndexOfChecklistKey);
          }
          final String _tmp;
          if (_cursor.isNull(_cursorIndexOfExecutionDate)) {
            _tmp = null;
          } else {
            _tmp = _cursor.getString(_cursorIndexOfExecutionDate);
          }
          final LocalDateTime _tmpExecutionDate = Converters.INSTANCE.toDateTime(_tmp);
          final String _tmpEmployeeKeyDash;
          if (_cursor.isNull(_cursorIndexOfEmployeeKeyDash)) {
            _tmpEmployeeKeyDash = null;
          } else {
            _tmpEmployeeKeyDash = _cursor.getString(_cursorIndexOfEmployeeKeyDash);
          }
          _item = new ManagerChecklistReview(_tmpKey,_tmpEmployeeKey,_tmpChecklistKey,_tmpExecutionDate,_tmpEmployeeKeyDash);
          final String _tmp_1;
          if (_cursor.isNull(_cursorIndexOfCreatedDate)) {
            _tmp_1 = null;
          } else {
            _tmp_1 = _cursor.getString(_cursorIndexOfCreatedDate);
          }
          final LocalDateTime _tmpCreatedDate = Converters.INSTANCE.toDateTime(_tmp_1);
          _item.setCreatedDate(_tmpCreatedDate);
          final String _tmp_2;
          if (_cursor.isNull(_cursorIndexOfUpdatedDate)) {
            _tmp_2 = null;
          } else {
            _tmp_2 = _cursor.getString(_cursorIndexOfUpdatedDate);
          }
          final LocalDateTime _tmpUpdatedDate = Converters.INSTANCE.toDateTime(_tmp_2);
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
          _result.add(_item);
        }
        this.db.setTransactionSuccessful();
        return _result;
      } finally {
        _cursor.close();
        // Closing the cursor and releasing the query happen in the inner finally, before the
        // transaction ends in the outer finally.
        _statement.release();
      }
    } finally {
      this.db.endTransaction();
    }
  }

  // Reports no converter classes that must be supplied from outside; the Converters calls above go
  // through its INSTANCE directly.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
