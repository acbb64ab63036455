/*
 * Stores report images, each a hash string and an image string, in the ReportImageEntity table
 * through a Room database, and reads one back by its hash. Each write method opens its own
 * transaction, runs one prebuilt adapter or shared statement, and marks success only if no
 * exception escaped, so a failure rolls back everything done in that call. The read binds the hash
 * into a pooled query, maps the first row by column name, and returns the query to the pool
 * afterwards. The adapters are built once in the constructor and reused for every call on this
 * instance.
 */
package com.bridabex.goops.database.kiosk.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.bridabex.goops.database.kiosk.ReportImageEntities.ReportImageEntity;

import java.util.Collections;
import java.util.List;

@SuppressWarnings("unchecked")
public final class ReportImageDao_Impl extends ReportImageDao {
    /**
     * Database that owns the connection and the transactions each method begins and ends.
     */
    private final RoomDatabase __db;

    /**
     * Insert adapter with REPLACE on conflict: a row whose imageHash already exists is overwritten
     * rather than rejected. It is used by insertAll and the single-object insert.
     */
    private final EntityInsertionAdapter<ReportImageEntity> __insertionAdapterOfReportImageEntity;

    /**
     * Insert adapter with ABORT on conflict, used only by the varargs insert. A conflicting
     * imageHash throws, setTransactionSuccessful is then skipped, and the whole batch is rolled
     * back.
     */
    private final EntityInsertionAdapter<ReportImageEntity> __insertionAdapterOfReportImageEntity_1;

    /**
     * Matches rows by imageHash alone; the image of the passed entity is never bound.
     */
    private final EntityDeletionOrUpdateAdapter<ReportImageEntity> __deletionAdapterOfReportImageEntity;

    private final EntityDeletionOrUpdateAdapter<ReportImageEntity> __updateAdapterOfReportImageEntity;

    /**
     * Reusable compiled DELETE for deleteImageByHash; each acquire must be paired with a release
     * so the statement can be handed out again.
     */
    private final SharedSQLiteStatement __preparedStmtOfDeleteImageByHash;

    public ReportImageDao_Impl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfReportImageEntity = new EntityInsertionAdapter<ReportImageEntity>(__db) {
            @Override
            public String createQuery() {
                return "INSERT OR REPLACE INTO `ReportImageEntity` (`imageHash`,`image`) VALUES (?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, ReportImageEntity value) {
                // Null values are bound as SQL NULL because bindString does not accept null.
                if (value.getImageHash() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.getImageHash());
                }
                if (value.getImage() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getImage());
                }
            }
        };
        this.__insertionAdapterOfReportImageEntity_1 = new EntityInsertionAdapter<ReportImageEntity>(__db) {
            @Override
            public String createQuery() {
                return "INSERT OR ABORT INTO `ReportImageEntity` (`imageHash`,`image`) VALUES (?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, ReportImageEntity value) {
                if (value.getImageHash() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.getImageHash());
                }
                if (value.getImage() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getImage());
                }
            }
        };
        this.__deletionAdapterOfReportImageEntity = new EntityDeletionOrUpdateAdapter<ReportImageEntity>(__db) {
            @Override
            public String createQuery() {
                return "DELETE FROM `ReportImageEntity` WHERE `imageHash` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, ReportImageEntity value) {
                if (value.getImageHash() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.getImageHash());
                }
            }
        };
        this.__updateAdapterOfReportImageEntity = new EntityDeletionOrUpdateAdapter<ReportImageEntity>(__db) {
            @Override
            public String createQuery() {
                // The hash is bound both as the new value and as the WHERE key, so an update can
                // change only the image. An entity whose hash matches no row updates nothing and
                // raises no error.
                return "UPDATE OR ABORT `ReportImageEntity` SET `imageHash` = ?,`image` = ? WHERE `imageHash` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, ReportImageEntity value) {
                if (value.getImageHash() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.getImageHash());
                }
                if (value.getImage() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getImage());
                }
                if (value.getImageHash() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.getImageHash());
                }
            }
        };
        this.__preparedStmtOfDeleteImageByHash = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                return "DELETE FROM ReportImageEntity WHERE imageHash=?";
            }
        };
    }

    @Override
    public void insertAll(final List<? extends ReportImageEntity> obj) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            __insertionAdapterOfReportImageEntity.insert(obj);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void insert(final ReportImageEntity obj) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            __insertionAdapterOfReportImageEntity.insert(obj);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    /**
     * Unlike the other two insert methods, this one fails on a conflicting hash instead of
     * replacing the stored row.
     */
    @Override
    public void insert(final ReportImageEntity... obj) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            __insertionAdapterOfReportImageEntity_1.insert(obj);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void delete(final ReportImageEntity obj) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            __deletionAdapterOfReportImageEntity.handle(obj);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void update(final ReportImageEntity obj) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            __updateAdapterOfReportImageEntity.handle(obj);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void deleteImageByHash(final String imageHash) {
        __db.assertNotSuspendingTransaction();
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteImageByHash.acquire();
        int _argIndex = 1;
        // A null hash binds NULL, and imageHash=NULL is never true in SQL, so a null argument
        // deletes nothing.
        if (imageHash == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, imageHash);
        }
        // Binding happens before the transaction begins. The finally block ends the transaction
        // and then releases the statement, so the statement is returned even when the delete
        // throws.
        __db.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            __preparedStmtOfDeleteImageByHash.release(_stmt);
        }
    }

    @Override
    public ReportImageEntity getImageByHash(final String imageHash) {
        final String _sql = "SELECT * FROM ReportImageEntity WHERE imageHash=?";
        // Takes a pooled query with one argument slot; the finally block returns it to the pool
        // after closing the cursor.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        // As in deleteImageByHash, a null hash matches no row, so the method returns null.
        if (imageHash == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, imageHash);
        }
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            // Columns are looked up by name, so SELECT * works whatever the column order; a
            // missing column throws.
            final int _cursorIndexOfImageHash = CursorUtil.getColumnIndexOrThrow(_cursor, "imageHash");
            final int _cursorIndexOfImage = CursorUtil.getColumnIndexOrThrow(_cursor, "image");
            final ReportImageEntity _result;
            // Only the first row is read, and an empty result yields null.
            if (_cursor.moveToFirst()) {
                final String _tmpImageHash;
                if (_cursor.isNull(_cursorIndexOfImageHash)) {
                    _tmpImageHash = null;
                } else {
                    _tmpImageHash = _cursor.getString(_cursorIndexOfImageHash);
                }
                final String _tmpImage;
                if (_cursor.isNull(_cursorIndexOfImage)) {
                    _tmpImage = null;
                } else {
                    _tmpImage = _cursor.getString(_cursorIndexOfImage);
                }
                _result = new ReportImageEntity(_tmpImageHash,_tmpImage);
            } else {
                _result = null;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * No type converters are listed because both columns are plain strings.
     */
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }
}
