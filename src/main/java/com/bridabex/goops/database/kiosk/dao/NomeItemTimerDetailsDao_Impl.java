/*
 * Stores and reads NomeItemTimerDetails rows in a Room database, where a row is matched by the
 * pair of itemKey and variantParentId and the isRemoved flag marks a row as removed without
 * deleting it. The constructor builds four statement adapters once, over the shared RoomDatabase,
 * and the write methods reuse them. Each blocking write opens its own transaction and ends it in a
 * finally block. The single read method runs on the coroutine path and returns the first matching
 * row that is not removed, or null.
 */
package com.bridabex.goops.database.kiosk.dao;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.room.CoroutinesRoom;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.bridabex.goops.database.kiosk.NomeItemTimerDetails;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.coroutines.Continuation;

@SuppressWarnings({"unchecked", "deprecation"})
public final class NomeItemTimerDetailsDao_Impl extends NomeItemTimerDetailsDao {
  // The database that every adapter and query here runs against, and the owner of the transactions
  // opened below.
  private final RoomDatabase __db;

  // Insert adapter that uses REPLACE, so a row that conflicts with an existing one overwrites it;
  // insertAll and the single-entity insert use it.
  private final EntityInsertionAdapter<NomeItemTimerDetails> __insertionAdapterOfNomeItemTimerDetails;

  // Insert adapter that uses ABORT, used only by the varargs insert; a conflict makes the
  // statement throw instead of replacing the row.
  private final EntityInsertionAdapter<NomeItemTimerDetails> __insertionAdapterOfNomeItemTimerDetails_1;

  // Deletes by itemKey and variantParentId alone; the entity's id and other fields play no part in
  // which row goes.
  private final EntityDeletionOrUpdateAdapter<NomeItemTimerDetails> __deletionAdapterOfNomeItemTimerDetails;

  private final EntityDeletionOrUpdateAdapter<NomeItemTimerDetails> __updateAdapterOfNomeItemTimerDetails;

  public NomeItemTimerDetailsDao_Impl(final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfNomeItemTimerDetails = new EntityInsertionAdapter<NomeItemTimerDetails>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `NomeItemTimerDetails` (`id`,`itemKey`,`variantParentId`,`duration`,`isRemoved`) VALUES (?,?,?,?,?)";
      }

      @Override
      public void bind(final SupportSQLiteStatement stmt, final NomeItemTimerDetails value) {
        // Each nullable getter binds SQL NULL when empty, and the position numbers follow the
        // column order in createQuery.
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getId());
        }
        if (value.getItemKey() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getItemKey());
        }
        if (value.getVariantParentId() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getVariantParentId());
        }
        if (value.getDuration() == null) {
          stmt.bindNull(4);
        } else {
          // Duration is bound as a 64-bit integer, while the read path gets it back with getInt.
          stmt.bindLong(4, value.getDuration());
        }
        // SQLite has no boolean type, so the flag is stored as 1 or 0; the read path treats any
        // nonzero value as true.
        final int _tmp = value.isRemoved() ? 1 : 0;
        stmt.bindLong(5, _tmp);
      }
    };
    this.__insertionAdapterOfNomeItemTimerDetails_1 = new EntityInsertionAdapter<NomeItemTimerDetails>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR ABORT INTO `NomeItemTimerDetails` (`id`,`itemKey`,`variantParentId`,`duration`,`isRemoved`) VALUES (?,?,?,?,?)";
      }

      @Override
      public void bind(final SupportSQLiteStatement stmt, final NomeItemTimerDetails value) {
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getId());
        }
        if (value.getItemKey() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getItemKey());
        }
        if (value.getVariantParentId() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getVariantParentId());
        }
        if (value.getDuration() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindLong(4, value.getDuration());
        }
        final int _tmp = value.isRemoved() ? 1 : 0;
        stmt.bindLong(5, _tmp);
      }
    };
    this.__deletionAdapterOfNomeItemTimerDetails = new EntityDeletionOrUpdateAdapter<NomeItemTimerDetails>(__db) {
      @Override
      public String createQuery() {
        // SQL "= NULL" is never true, so an entity whose itemKey or variantParentId is null
        // deletes no row.
        return "DELETE FROM `NomeItemTimerDetails` WHERE `itemKey` = ? AND `variantParentId` = ?";
      }

      @Override
      public void bind(final SupportSQLiteStatement stmt, final NomeItemTimerDetails value) {
        if (value.getItemKey() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getItemKey());
        }
        if (value.getVariantParentId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getVariantParentId());
        }
      }
    };
    this.__updateAdapterOfNomeItemTimerDetails = new EntityDeletionOrUpdateAdapter<NomeItemTimerDetails>(__db) {
      @Override
      public String createQuery() {
        // Every column is rewritten, including the two key columns, and the same key values fill
        // the WHERE clause at positions 6 and 7.
        return "UPDATE OR ABORT `NomeItemTimerDetails` SET `id` = ?,`itemKey` = ?,`variantParentId` = ?,`duration` = ?,`isRemoved` = ? WHERE `itemKey` = ? AND `variantParentId` = ?";
      }

      @Override
      public void bind(final SupportSQLiteStatement stmt, final NomeItemTimerDetails value) {
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getId());
        }
        if (value.getItemKey() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getItemKey());
        }
        if (value.getVariantParentId() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getVariantParentId());
        }
        if (value.getDuration() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindLong(4, value.getDuration());
        }
        final int _tmp = value.isRemoved() ? 1 : 0;
        stmt.bindLong(5, _tmp);
        // The WHERE values come from the same entity as the SET values, so an update rewrites the
        // keys with themselves and cannot move a row to another key pair; a null key part matches
        // nothing.
        if (value.getItemKey() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getItemKey());
        }
        if (value.getVariantParentId() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getVariantParentId());
        }
      }
    };
  }

  @Override
  public void insertAll(final List<? extends NomeItemTimerDetails> entities) {
    // This method blocks and opens its own transaction, and Room checks here that it is not being
    // run inside a suspending transaction.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The whole list is written in one transaction: if any row throws, setTransactionSuccessful
      // is skipped and endTransaction rolls back the rows already written.
      __insertionAdapterOfNomeItemTimerDetails.insert(entities);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insert(final NomeItemTimerDetails entity) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfNomeItemTimerDetails.insert(entity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insert(final NomeItemTimerDetails... entities) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // With ABORT, a conflict on the third of five entities throws, and the first two are rolled
      // back with it.
      __insertionAdapterOfNomeItemTimerDetails_1.insert(entities);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final NomeItemTimerDetails entity) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handle returns how many rows were affected, and that count is dropped here, so a delete
      // that matches nothing passes unnoticed.
      __deletionAdapterOfNomeItemTimerDetails.handle(entity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final NomeItemTimerDetails entity) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // A missing row is not an error here; zero rows are updated and the transaction still
      // commits.
      __updateAdapterOfNomeItemTimerDetails.handle(entity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public Object getItemTimerDetails(final String itemId, final String variantParentId,
      final Continuation<? super NomeItemTimerDetails> $completion) {
    // isRemoved=0 hides rows that are flagged as removed, and LIMIT 1 keeps at most one row even
    // when several share the same key pair.
    final String _sql = "SELECT * FROM NomeItemTimerDetails WHERE itemKey=?  AND variantParentId=? AND isRemoved=0 LIMIT 1";
    // The query object is taken from Room's pool with room for two arguments, and it must be
    // released once; the finally block in call does this.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    // A null argument binds NULL, and since itemKey=NULL never matches, a null itemId always
    // yields a null result.
    if (itemId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, itemId);
    }
    _argIndex = 2;
    if (variantParentId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, variantParentId);
    }
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    // false means the query does not run in a transaction; the cancellation signal lets a
    // cancelled coroutine stop the running query.
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<NomeItemTimerDetails>() {
      @Override
      public NomeItemTimerDetails call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, _cancellationSignal);
        try {
          // Columns are looked up by name once per call, and the lookup throws if the table has
          // lost a column.
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfItemKey = CursorUtil.getColumnIndexOrThrow(_cursor, "itemKey");
          final int _cursorIndexOfVariantParentId = CursorUtil.getColumnIndexOrThrow(_cursor, "variantParentId");
          final int _cursorIndexOfDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "duration");
          final int _cursorIndexOfIsRemoved = CursorUtil.getColumnIndexOrThrow(_cursor, "isRemoved");
          final NomeItemTimerDetails _result;
          // When no row matches, the suspended caller gets null rather than an exception.
          if(_cursor.moveToFirst()) {
            final String _tmpId;
            if (_cursor.isNull(_cursorIndexOfId)) {
              _tmpId = null;
            } else {
              _tmpId = _cursor.getString(_cursorIndexOfId);
            }
            final String _tmpItemKey;
            if (_cursor.isNull(_cursorIndexOfItemKey)) {
              _tmpItemKey = null;
            } else {
              _tmpItemKey = _cursor.getString(_cursorIndexOfItemKey);
            }
            final String _tmpVariantParentId;
            if (_cursor.isNull(_cursorIndexOfVariantParentId)) {
              _tmpVariantParentId = null;
            } else {
              _tmpVariantParentId = _cursor.getString(_cursorIndexOfVariantParentId);
            }
            final Integer _tmpDuration;
            if (_cursor.isNull(_cursorIndexOfDuration)) {
              _tmpDuration = null;
            } else {
              // A NULL duration stays null instead of turning into 0, so callers can tell "no
              // duration" apart from a zero duration.
              _tmpDuration = _cursor.getInt(_cursorIndexOfDuration);
            }
            final boolean _tmpIsRemoved;
            final int _tmp;
            // There is no null check on isRemoved, and since the query keeps only rows where
            // isRemoved=0, the flag read here is always false.
            _tmp = _cursor.getInt(_cursorIndexOfIsRemoved);
            _tmpIsRemoved = _tmp != 0;
            _result = new NomeItemTimerDetails(_tmpId,_tmpItemKey,_tmpVariantParentId,_tmpDuration,_tmpIsRemoved);
          } else {
            _result = null;
          }
          return _result;
        } finally {
          // Closing the cursor and releasing the statement in finally returns the pooled query
          // even when mapping throws; the statement must not be used after release.
          _cursor.close();
          _statement.release();
        }
      }
    }, $completion);
  }

  // No type converters are needed, because every column maps to a string, an integer or a boolean.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
