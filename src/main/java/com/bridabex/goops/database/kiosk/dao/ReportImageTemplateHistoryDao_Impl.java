/*
 * Stores links between report images and template histories as ReportImageTemplateHistoryAssoc
 * rows, each holding a numeric id, a template history id and an image hash string. It also finds
 * the images that only one history uses. Writes follow one pattern: assert there is no suspending
 * transaction, begin a transaction, run one adapter or shared statement, mark success and end the
 * transaction, so an exception rolls back the whole call. getReportImagesToDelete joins the links
 * with ReportImageEntity, so it must be read before deleteByTemplateHistoryId removes that
 * history's links. Once the links are gone, the join finds nothing for that history.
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
import com.bridabex.goops.database.kiosk.ReportImageEntities.ReportImageTemplateHistoryAssoc;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Reads ReportImageEntity rows as well as the association rows, so both tables must live in the
 * same database.
 */
@SuppressWarnings("unchecked")
public final class ReportImageTemplateHistoryDao_Impl extends ReportImageTemplateHistoryDao
 {
    private final RoomDatabase __db;

    /**
     * Insert adapter with REPLACE on conflict, used by insertAll and the single-object insert.
     */
    private final EntityInsertionAdapter<ReportImageTemplateHistoryAssoc>
            __insertionAdapterOfReportImageTemplateHistoryAssoc;

    /**
     * Insert adapter with ABORT on conflict, used only by the varargs insert. One conflicting row
     * therefore rolls back the whole batch.
     */
    private final EntityInsertionAdapter<ReportImageTemplateHistoryAssoc>
            __insertionAdapterOfReportImageTemplateHistoryAssoc_1;

    /**
     * Deletes by id only; the other fields of the passed object are not bound.
     */
    private final EntityDeletionOrUpdateAdapter<ReportImageTemplateHistoryAssoc>
            __deletionAdapterOfReportImageTemplateHistoryAssoc;

    private final EntityDeletionOrUpdateAdapter<ReportImageTemplateHistoryAssoc>
            __updateAdapterOfReportImageTemplateHistoryAssoc;

    /**
     * Reusable compiled DELETE that removes every link of one template history; it is acquired and
     * released on each call.
     */
    private final SharedSQLiteStatement __preparedStmtOfDeleteByTemplateHistoryId;

    public ReportImageTemplateHistoryDao_Impl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfReportImageTemplateHistoryAssoc = new EntityInsertionAdapter<ReportImageTemplateHistoryAssoc>(__db) {
            @Override
            public String createQuery() {
                // nullif(?, 0) sends an id of 0 as NULL and any other id as given. For example, id
                // 0 inserts NULL and id 12 inserts 12.
                return "INSERT OR REPLACE INTO `ReportImageTemplateHistoryAssoc` (`id`,`templateHistoryId`,`reportImageId`) VALUES (nullif(?, 0),?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt,
                    ReportImageTemplateHistoryAssoc value) {
                // id and templateHistoryId are bound with no null check; only reportImageId may be
                // bound as NULL.
                stmt.bindLong(1, value.getId());
                stmt.bindLong(2, value.getTemplateHistoryId());
                if (value.getReportImageId() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.getReportImageId());
                }
            }
        };
        this.__insertionAdapterOfReportImageTemplateHistoryAssoc_1 = new EntityInsertionAdapter<ReportImageTemplateHistoryAssoc>(__db) {
            @Override
            public String createQuery() {
                return "INSERT OR ABORT INTO `ReportImageTemplateHistoryAssoc` (`id`,`templateHistoryId`,`reportImageId`) VALUES (nullif(?, 0),?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt,
                    ReportImageTemplateHistoryAssoc value) {
                stmt.bindLong(1, value.getId());
                stmt.bindLong(2, value.getTemplateHistoryId());
                if (value.getReportImageId() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.getReportImageId());
                }
            }
        };
        this.__deletionAdapterOfReportImageTemplateHistoryAssoc = new EntityDeletionOrUpdateAdapter<ReportImageTemplateHistoryAssoc>(__db) {
            @Override
            public String createQuery() {
                return "DELETE FROM `ReportImageTemplateHistoryAssoc` WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, ReportImageTemplateHistoryAssoc value) {
                stmt.bindLong(1, value.getId());
            }
        };
        this.__updateAdapterOfReportImageTemplateHistoryAssoc = new EntityDeletionOrUpdateAdapter<ReportImageTemplateHistoryAssoc>(__db) {
            @Override
            public String createQuery() {
                // The id is bound again as the WHERE key, so an update finds the row by its
                // current id. It can rewrite the history and image of a link but cannot move the
                // row to another id.
                return "UPDATE OR ABORT `ReportImageTemplateHistoryAssoc` SET `id` = ?,`templateHistoryId` = ?,`reportImageId` = ? WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt,
                    ReportImageTemplateHistoryAssoc value) {
                stmt.bindLong(1, value.getId());
                stmt.bindLong(2, value.getTemplateHistoryId());
                if (value.getReportImageId() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.getReportImageId());
                }
                stmt.bindLong(4, value.getId());
            }
        };
        this.__preparedStmtOfDeleteByTemplateHistoryId = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                return "DELETE FROM ReportImageTemplateHistoryAssoc WHERE templateHistoryId=?";
            }
        };
    }

    @Override
    public void insertAll(
            final List<? extends ReportImageTemplateHistoryAssoc> obj) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            __insertionAdapterOfReportImageTemplateHistoryAssoc.insert(obj);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void insert(final ReportImageTemplateHistoryAssoc obj) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            __insertionAdapterOfReportImageTemplateHistoryAssoc.insert(obj);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    /**
     * Fails instead of replacing when an inserted row conflicts with an existing one.
     */
    @Override
    public void insert(final ReportImageTemplateHistoryAssoc... obj) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            __insertionAdapterOfReportImageTemplateHistoryAssoc_1.insert(obj);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void delete(final ReportImageTemplateHistoryAssoc obj) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            __deletionAdapterOfReportImageTemplateHistoryAssoc.handle(obj);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void update(final ReportImageTemplateHistoryAssoc obj) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            __updateAdapterOfReportImageTemplateHistoryAssoc.handle(obj);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void deleteByTemplateHistoryId(final int templateHistoryId) {
        __db.assertNotSuspendingTransaction();
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteByTemplateHistoryId.acquire();
        int _argIndex = 1;
        // A history with no links deletes nothing and the transaction still commits.
        _stmt.bindLong(_argIndex, templateHistoryId);
        __db.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            // Ending the transaction and releasing the shared statement both happen in finally, so
            // the statement is returned even when the delete throws.
            __db.endTransaction();
            __preparedStmtOfDeleteByTemplateHistoryId.release(_stmt);
        }
    }

    @Override
    public List<ReportImageEntity> getReportImagesToDelete(final int templateHistoryId) {
        // The outer join keeps images linked to the given history, and the NOT IN subquery drops
        // any image that also has a link to a different history. Example with history 5: image A
        // linked to 5 and 7 is excluded, image B linked only to 5 is returned, and image C linked
        // only to 7 never matches. An image with two links to history 5 appears twice.
        final String _sql = "SELECT reportImages.* FROM ReportImageEntity reportImages INNER JOIN reportImageTemplateHistoryAssoc reportImageAssoc ON reportImages.imageHash=reportImageAssoc.reportImageId AND reportImageAssoc.templateHistoryId =? AND reportImages.imageHash NOT IN (SELECT reportImages.imageHash FROM ReportImageEntity reportImages INNER JOIN reportImageTemplateHistoryAssoc reportImageAssoc ON reportImages.imageHash=reportImageAssoc.reportImageId AND reportImageAssoc.templateHistoryId <>? )";
        // Two argument slots, both bound to the same templateHistoryId: the first feeds the = test
        // and the second feeds the <> test in the subquery.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, templateHistoryId);
        _argIndex = 2;
        _statement.bindLong(_argIndex, templateHistoryId);
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            // Columns are found by name in the reportImages.* result; a missing column throws.
            final int _cursorIndexOfImageHash = CursorUtil.getColumnIndexOrThrow(_cursor, "imageHash");
            final int _cursorIndexOfImage = CursorUtil.getColumnIndexOrThrow(_cursor, "image");
            // The list is presized to the row count and comes back empty, not null, when nothing
            // matches.
            final List<ReportImageEntity> _result = new ArrayList<ReportImageEntity>(_cursor.getCount());
            while(_cursor.moveToNext()) {
                final ReportImageEntity _item;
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
                _item = new ReportImageEntity(_tmpImageHash,_tmpImage);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Both entities map directly to strings and numbers, so no type converters are listed.
     */
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }
}
