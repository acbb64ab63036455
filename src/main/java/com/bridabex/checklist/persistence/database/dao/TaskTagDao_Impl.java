/*
 * Maps TaskTag objects to rows of the taskTags SQLite table and back, working through one
 * RoomDatabase. The constructor builds four statement adapters once. Each adapter pairs an SQL
 * string with a bind routine that writes the entity's columns in a fixed order. Each public write
 * method wraps a single adapter call in a transaction on the shared database. getTaskTags runs a
 * filtered select and rebuilds TaskTag objects column by column, turning date text and the integer
 * removed flag back into Java values.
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
import com.bridabex.checklist.persistence.database.entity.TaskTag;

import java.util.ArrayList;
import java.util.List;

import org.threeten.bp.LocalDateTime;

@SuppressWarnings("unchecked")
public final class TaskTagDao_Impl extends TaskTagDao {
    /**
     * Every method begins and ends its transaction on this database, and the four adapters are
     * bound to it in the constructor.
     */
    private final RoomDatabase __db;

    /**
     * Uses INSERT OR REPLACE and serves both the single insert and insertAll, so a row that
     * clashes on a unique or primary key replaces the stored row instead of failing.
     */
    private final EntityInsertionAdapter<TaskTag> __insertionAdapterOfTaskTag;

    /**
     * Same column binding as the adapter above but with INSERT OR ABORT; it is used only by the
     * varargs insert, where a key clash throws instead of overwriting.
     */
    private final EntityInsertionAdapter<TaskTag> __insertionAdapterOfTaskTag_1;

    /**
     * Deletes by key alone, so only getKey of the passed object matters.
     */
    private final EntityDeletionOrUpdateAdapter<TaskTag> __deletionAdapterOfTaskTag;

    private final EntityDeletionOrUpdateAdapter<TaskTag> __updateAdapterOfTaskTag;

    public TaskTagDao_Impl(RoomDatabase __db) {
        this.__db = __db;
        // The bind order below must follow the column list in the SQL string: parameter 1 is key,
        // 4 and 5 are the dates, 8 is isRemoved and 9 is syncState.
        this.__insertionAdapterOfTaskTag = new EntityInsertionAdapter<TaskTag>(__db) {
            @Override
            public String createQuery() {
                return "INSERT OR REPLACE INTO `taskTags` (`key`,`taskKey`,`tagKey`,`createdDate`,`updatedDate`,`createdBy`,`locationId`,`isRemoved`,`syncState`) VALUES (?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, TaskTag value) {
                // Each nullable string gets its own branch because a string bind does not accept
                // null, so a null field is written as SQL NULL instead.
                if (value.getKey() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.getKey());
                }
                if (value.getTaskKey() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getTaskKey());
                }
                if (value.getTagKey() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.getTagKey());
                }
                // Dates are stored as the text that Converters.fromDateTime returns, and a null
                // result is stored as NULL.
                final String _tmp = Converters.fromDateTime(value.getCreatedDate());
                if (_tmp == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, _tmp);
                }
                final String _tmp_1 = Converters.fromDateTime(value.getUpdatedDate());
                if (_tmp_1 == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, _tmp_1);
                }
                if (value.getCreatedBy() == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, value.getCreatedBy());
                }
                if (value.getLocationId() == null) {
                    stmt.bindNull(7);
                } else {
                    stmt.bindString(7, value.getLocationId());
                }
                final int _tmp_2;
                // The boolean is stored as an integer, true as 1 and false as 0; getTaskTags reads
                // it back with a nonzero test.
                _tmp_2 = value.isRemoved() ? 1 : 0;
                stmt.bindLong(8, _tmp_2);
                stmt.bindLong(9, value.getSyncState());
            }
        };
        // The bind routine repeats the REPLACE adapter's logic exactly, so a column change must be
        // made in all three full bind routines.
        this.__insertionAdapterOfTaskTag_1 = new EntityInsertionAdapter<TaskTag>(__db) {
            @Override
            public String createQuery() {
                return "INSERT OR ABORT INTO `taskTags` (`key`,`taskKey`,`tagKey`,`createdDate`,`updatedDate`,`createdBy`,`locationId`,`isRemoved`,`syncState`) VALUES (?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, TaskTag value) {
                if (value.getKey() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.getKey());
                }
                if (value.getTaskKey() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getTaskKey());
                }
                if (value.getTagKey() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.getTagKey());
                }
                final String _tmp = Converters.fromDateTime(value.getCreatedDate());
                if (_tmp == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, _tmp);
                }
                final String _tmp_1 = Converters.fromDateTime(value.getUpdatedDate());
                if (_tmp_1 == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, _tmp_1);
                }
                if (value.getCreatedBy() == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, value.getCreatedBy());
                }
                if (value.getLocationId() == null) {
                    stmt.bindNull(7);
                } else {
                    stmt.bindString(7, value.getLocationId());
                }
                final int _tmp_2;
                _tmp_2 = value.isRemoved() ? 1 : 0;
                stmt.bindLong(8, _tmp_2);
                stmt.bindLong(9, value.getSyncState());
            }
        };
        this.__deletionAdapterOfTaskTag = new EntityDeletionOrUpdateAdapter<TaskTag>(__db) {
            @Override
            public String createQuery() {
                // A missing key matches no row, and the delete then changes nothing without
                // raising an error.
                return "DELETE FROM `taskTags` WHERE `key` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, TaskTag value) {
                if (value.getKey() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.getKey());
                }
            }
        };
        this.__updateAdapterOfTaskTag = new EntityDeletionOrUpdateAdapter<TaskTag>(__db) {
            @Override
            public String createQuery() {
                // key appears twice: parameters 1 to 9 set every column, and parameter 10 picks
                // the row. Because both come from getKey, the key itself never changes, and an
                // object whose key has no row updates nothing.
                return "UPDATE OR ABORT `taskTags` SET `key` = ?,`taskKey` = ?,`tagKey` = ?,`createdDate` = ?,`updatedDate` = ?,`createdBy` = ?,`locationId` = ?,`isRemoved` = ?,`syncState` = ? WHERE `key` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, TaskTag value) {
                if (value.getKey() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.getKey());
                }
                if (value.getTaskKey() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getTaskKey());
                }
                if (value.getTagKey() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.getTagKey());
                }
                final String _tmp = Converters.fromDateTime(value.getCreatedDate());
                if (_tmp == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, _tmp);
                }
                final String _tmp_1 = Converters.fromDateTime(value.getUpdatedDate());
                if (_tmp_1 == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, _tmp_1);
                }
                if (value.getCreatedBy() == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, value.getCreatedBy());
                }
                if (value.getLocationId() == null) {
                    stmt.bindNull(7);
                } else {
                    stmt.bindString(7, value.getLocationId());
                }
                final int _tmp_2;
                _tmp_2 = value.isRemoved() ? 1 : 0;
                stmt.bindLong(8, _tmp_2);
                stmt.bindLong(9, value.getSyncState());
                // Parameter 10 is the WHERE value and must be bound after the nine SET values.
                if (value.getKey() == null) {
                    stmt.bindNull(10);
                } else {
                    stmt.bindString(10, value.getKey());
                }
            }
        };
    }

    @Override
    public void insert(final TaskTag obj) {
        // Marking the transaction successful only after the adapter returns means an exception
        // skips that call, so endTransaction in finally rolls the insert back.
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            __insertionAdapterOfTaskTag.insert(obj);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void insert(final TaskTag... obj) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            __insertionAdapterOfTaskTag_1.insert(obj);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void insertAll(final List<? extends TaskTag> list) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            __insertionAdapterOfTaskTag.insert(list);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void delete(final TaskTag obj) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // handle returns the number of rows removed, but that count is dropped here.
            __deletionAdapterOfTaskTag.handle(obj);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void update(final TaskTag obj) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // An update for a key that has no row succeeds silently and affects nothing.
            __updateAdapterOfTaskTag.handle(obj);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void updateAll(final List<? extends TaskTag> list) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // handleMultiple runs the keyed UPDATE once per element within this single
            // transaction, so a failure on any element undoes the updates before it.
            __updateAdapterOfTaskTag.handleMultiple(list);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public List<TaskTag> getTaskTags(final String taskKey, final String locationId) {
        // Both filters must match. A null argument binds NULL, and `= NULL` is never true in SQL,
        // so a null taskKey or locationId yields an empty list.
        final String _sql = "SELECT * FROM tasktags WHERE taskKey=?  AND locationId = ?";
        // The query object is taken with room for 2 arguments and must be released after use,
        // which the inner finally does.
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
        // The read runs inside a transaction. It is marked successful only after every row is
        // built, and it is ended in the outer finally whether or not reading throws.
        __db.beginTransaction();
        try {
            // false here means the cursor is used as returned without being copied, and null means
            // no cancellation signal is passed.
            final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
            try {
                // Column positions are looked up once before the loop. getColumnIndexOrThrow fails
                // at once if the table lacks one of the nine columns.
                final int _cursorIndexOfKey = CursorUtil.getColumnIndexOrThrow(_cursor, "key");
                final int _cursorIndexOfTaskKey = CursorUtil.getColumnIndexOrThrow(_cursor, "taskKey");
                final int _cursorIndexOfTagKey = CursorUtil.getColumnIndexOrThrow(_cursor, "tagKey");
                final int _cursorIndexOfCreatedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "createdDate");
                final int _cursorIndexOfUpdatedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "updatedDate");
                final int _cursorIndexOfCreatedBy = CursorUtil.getColumnIndexOrThrow(_cursor, "createdBy");
                final int _cursorIndexOfLocationId = CursorUtil.getColumnIndexOrThrow(_cursor, "locationId");
                final int _cursorIndexOfIsRemoved = CursorUtil.getColumnIndexOrThrow(_cursor, "isRemoved");
                final int _cursorIndexOfSyncState = CursorUtil.getColumnIndexOrThrow(_cursor, "syncState");
                // The initial capacity equals the row count, so the list never grows while rows
                // are added.
                final List<TaskTag> _result = new ArrayList<TaskTag>(_cursor.getCount());
                while (_cursor.moveToNext()) {
                    final TaskTag _item;
                    final String _tmpKey;
                    _tmpKey = _cursor.getString(_cursorIndexOfKey);
                    final String _tmpTaskKey;
                    _tmpTaskKey = _cursor.getString(_cursorIndexOfTaskKey);
                    final String _tmpTagKey;
                    _tmpTagKey = _cursor.getString(_cursorIndexOfTagKey);
                    // Only the three keys go through the constructor; every other field is set
                    // afterwards through its setter.
                    _item = new TaskTag(_tmpKey,_tmpTaskKey,_tmpTagKey);
                    final LocalDateTime _tmpCreatedDate;
                    final String _tmp;
                    _tmp = _cursor.getString(_cursorIndexOfCreatedDate);
                    // A NULL date column arrives as a null string and is passed unchanged to
                    // Converters.toDateTime.
                    _tmpCreatedDate = Converters.toDateTime(_tmp);
                    _item.setCreatedDate(_tmpCreatedDate);
                    final LocalDateTime _tmpUpdatedDate;
                    final String _tmp_1;
                    _tmp_1 = _cursor.getString(_cursorIndexOfUpdatedDate);
                    _tmpUpdatedDate = Converters.toDateTime(_tmp_1);
                    _item.setUpdatedDate(_tmpUpdatedDate);
                    final String _tmpCreatedBy;
                    _tmpCreatedBy = _cursor.getString(_cursorIndexOfCreatedBy);
                    _item.setCreatedBy(_tmpCreatedBy);
                    final String _tmpLocationId;
                    _tmpLocationId = _cursor.getString(_cursorIndexOfLocationId);
                    _item.setLocationId(_tmpLocationId);
                    final boolean _tmpIsRemoved;
                    final int _tmp_2;
                    _tmp_2 = _cursor.getInt(_cursorIndexOfIsRemoved);
                    // Any nonzero value reads as true, for example 1 gives true and 0 gives false,
                    // matching how the bind routines write the flag.
                    _tmpIsRemoved = _tmp_2 != 0;
                    _item.setRemoved(_tmpIsRemoved);
                    final int _tmpSyncState;
                    _tmpSyncState = _cursor.getInt(_cursorIndexOfSyncState);
                    _item.setSyncState(_tmpSyncState);
                    _result.add(_item);
                }
                // Success is marked before returning so that the outer finally commits instead of
                // rolling back.
                __db.setTransactionSuccessful();
                return _result;
            } finally {
                // The cursor is closed and the query released even if building a row throws, and
                // this happens before the transaction ends.
                _cursor.close();
                _statement.release();
            }
        } finally {
            __db.endTransaction();
        }
    }
}
