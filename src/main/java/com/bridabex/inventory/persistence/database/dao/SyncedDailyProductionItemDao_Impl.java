/*
 * Stores and reads rows of the SyncedDailyProductionItem table through Room on top of SQLite,
 * mapping a SyncedDailyProductionItemEntity to 29 columns and back. The constructor builds the
 * adapters and shared statements once, and most methods borrow them, binding values in the same
 * column order the SQL text lists. Each write wraps its single statement in a transaction that is
 * marked successful only if the statement returned without throwing, and the suspending methods
 * hand that work to CoroutinesRoom. The one read binds its arguments up front, walks a cursor and
 * builds one entity per row. Dates cross the boundary as Long values through DateConverter in both
 * directions.
 */
package com.bridabex.inventory.persistence.database.dao;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.annotation.NonNull;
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
import com.bridabex.inventory.persistence.database.entity.SyncedDailyProductionItemEntity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

/**
 * Implements the abstract SyncedDailyProductionItemDao around one RoomDatabase; all prepared SQL
 * objects are final fields set once in the constructor and reused by every call on this instance.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class SyncedDailyProductionItemDao_Impl extends SyncedDailyProductionItemDao {
  // Database that every adapter and statement below is built against; the methods also use it
  // directly to begin and end transactions and to compile the dynamic IN query.
  private final RoomDatabase __db;

  // Upsert adapter: with INSERT OR REPLACE, a new row that clashes with an existing one on a
  // uniqueness constraint makes SQLite delete the old row and insert the new one instead of
  // failing; insert and insertSuspending both go through it.
  private final EntityInsertionAdapter<SyncedDailyProductionItemEntity> __insertionAdapterOfSyncedDailyProductionItemEntity;

  // Same column list and binding as the upsert adapter but with INSERT OR ABORT, so a clashing row
  // makes the statement fail and undo its own change instead of replacing the existing row.
  private final EntityInsertionAdapter<SyncedDailyProductionItemEntity> __insertionAdapterOfSyncedDailyProductionItemEntity_1;

  // Deletes by the entity's key alone; none of the entity's other fields are bound or compared.
  private final EntityDeletionOrUpdateAdapter<SyncedDailyProductionItemEntity> __deletionAdapterOfSyncedDailyProductionItemEntity;

  // Rewrites all 29 columns of the row whose key matches the entity's key; OR ABORT makes a
  // constraint clash fail the statement instead of skipping or replacing.
  private final EntityDeletionOrUpdateAdapter<SyncedDailyProductionItemEntity> __updateAdapterOfSyncedDailyProductionItemEntity;

  // Bulk status change for one tenant and store that moves rows from one syncStatus value to
  // another. As a shared statement, one caller at a time holds the compiled copy; a concurrent
  // caller gets a newly compiled one.
  private final SharedSQLiteStatement __preparedStmtOfUpdateSyncStatus_1;

  // Deletes one tenant's store rows whose syncStatus is the literal 1, so only tenant and store
  // are bound.
  private final SharedSQLiteStatement __preparedStmtOfDeleteSyncedReportItems;

  // Deletes rows with syncStatus 1 and a reportDate strictly below the bound value; the comparison
  // is on the stored numbers, so the bound value must use the same Long encoding DateConverter
  // writes for reportDate.
  private final SharedSQLiteStatement __preparedStmtOfPurgeSyncedReportItems;

  // Removes every item of one report key, whatever its tenant, store or syncStatus.
  private final SharedSQLiteStatement __preparedStmtOfDeleteSyncedReportItemsForReport;

  // Creates every adapter and shared statement up front, but their SQL is compiled only when a
  // statement is first acquired, which is when createQuery is read.
  public SyncedDailyProductionItemDao_Impl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfSyncedDailyProductionItemEntity = new EntityInsertionAdapter<SyncedDailyProductionItemEntity>(__db) {
      @Override
      @NonNull
      public String createQuery() {
        // The 29 column names pair one to one with the 29 placeholders, and bind below fills
        // placeholder n from the nth listed column, so adding a column means changing the list,
        // the placeholder count and every later bind index together.
        return "INSERT OR REPLACE INTO `SyncedDailyProductionItem` (`key`,`tenantId`,`storeNumber`,`nomeStoreNumber`,`dailyProductionReportKey`,`itemKey`,`menuKey`,`variantParentKey`,`unitPrice`,`reportDate`,`itemName`,`submittedAt`,`shelfLife`,`made`,`badLabels`,`carriedOverFromPreviousDay`,`eveningLeft`,`morningLeft`,`packagesSold`,`salesAmount`,`throwAway`,`carryOver`,`itemCode`,`categoryKey`,`categoryName`,`eveningLeftDate`,`syncStatus`,`createdDate`,`updatedDate`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(@NonNull final SupportSQLiteStatement stmt,
          @NonNull final SyncedDailyProductionItemEntity value) {
        // Each nullable String column follows this pattern because SQLite statements reject a null
        // passed to bindString; a null field is bound explicitly as SQL NULL.
        if (value.getKey() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getKey());
        }
        if (value.getTenantId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getTenantId());
        }
        if (value.getStoreNumber() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getStoreNumber());
        }
        if (value.getNomeStoreNumber() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getNomeStoreNumber());
        }
        if (value.getDailyProductionReportKey() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getDailyProductionReportKey());
        }
        if (value.getItemKey() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getItemKey());
        }
        if (value.getMenuKey() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getMenuKey());
        }
        if (value.getVariantParentKey() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getVariantParentKey());
        }
        // unitPrice is a primitive double, so there is no null branch and it is always bound as a
        // REAL.
        stmt.bindDouble(9, value.getUnitPrice());
        // Dates are stored as the Long that DateConverter returns; when the converter gives null,
        // the column gets SQL NULL instead.
        final Long _tmp = DateConverter.dateToLong(value.getReportDate());
        if (_tmp == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindLong(10, _tmp);
        }
        if (value.getItemName() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getItemName());
        }
        final Long _tmp_1 = DateConverter.dateToLong(value.getSubmittedAt());
        if (_tmp_1 == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindLong(12, _tmp_1);
        }
        // These four counts have no null branch, so the entity always supplies a number for them;
        // they are read back as plain ints.
        stmt.bindLong(13, value.getShelfLife());
        stmt.bindLong(14, value.getMade());
        stmt.bindLong(15, value.getBadLabels());
        stmt.bindLong(16, value.getCarriedOverFromPreviousDay());
        // eveningLeft is the one count with a null branch, matching the Integer it is read back
        // into, so a missing value stays NULL rather than becoming 0.
        if (value.getEveningLeft() == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindLong(17, value.getEveningLeft());
        }
        stmt.bindLong(18, value.getMorningLeft());
        stmt.bindLong(19, value.getPackagesSold());
        // salesAmount, like unitPrice, is always bound as a REAL with no null case.
        stmt.bindDouble(20, value.getSalesAmount());
        stmt.bindLong(21, value.getThrowAway());
        stmt.bindLong(22, value.getCarryOver());
        if (value.getItemCode() == null) {
          stmt.bindNull(23);
        } else {
          stmt.bindString(23, value.getItemCode());
        }
        if (value.getCategoryKey() == null) {
          stmt.bindNull(24);
        } else {
          stmt.bindString(24, value.getCategoryKey());
        }
        if (value.getCategoryName() == null) {
          stmt.bindNull(25);
        } else {
          stmt.bindString(25, value.getCategoryName());
        }
        final Long _tmp_2 = DateConverter.dateToLong(value.getEveningLeftDate());
        if (_tmp_2 == null) {
          stmt.bindNull(26);
        } else {
          stmt.bindLong(26, _tmp_2);
        }
        // syncStatus is always bound as a number; the shared statements and the query filter on
        // it, some with the literal values 1 and 2.
        stmt.bindLong(27, value.getSyncStatus());
        final Long _tmp_3 = DateConverter.dateToLong(value.getCreatedDate());
        if (_tmp_3 == null) {
          stmt.bindNull(28);
        } else {
          stmt.bindLong(28, _tmp_3);
        }
        final Long _tmp_4 = DateConverter.dateToLong(value.getUpdatedDate());
        if (_tmp_4 == null) {
          stmt.bindNull(29);
        } else {
          stmt.bindLong(29, _tmp_4);
        }
      }
    };
    // Built the same way as the upsert adapter and differing only in the conflict clause, so both
    // bind methods must be kept index for index in step.
    this.__insertionAdapterOfSyncedDailyProductionItemEntity_1 = new EntityInsertionAdapter<SyncedDailyProductionItemEntity>(__db) {
      @Override
      @NonNull
      public String createQuery() {
        return "INSERT OR ABORT INTO `SyncedDailyProductionItem` (`key`,`tenantId`,`storeNumber`,`nomeStoreNumber`,`dailyProductionReportKey`,`itemKey`,`menuKey`,`variantParentKey`,`unitPrice`,`reportDate`,`itemName`,`submittedAt`,`shelfLife`,`made`,`badLabels`,`carriedOverFromPreviousDay`,`eveningLeft`,`morningLeft`,`packagesSold`,`salesAmount`,`throwAway`,`carryOver`,`itemCode`,`categoryKey`,`categoryName`,`eveningLeftDate`,`syncStatus`,`createdDate`,`updatedDate`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(@NonNull final SupportSQLiteStatement stmt,
          @NonNull final SyncedDailyProductionItemEntity value) {
        if (value.getKey() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getKey());
        }
        if (value.getTenantId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getTenantId());
        }
        if (value.getStoreNumber() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getStoreNumber());
        }
        if (value.getNomeStoreNumber() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getNomeStoreNumber());
        }
        if (value.getDailyProductionReportKey() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getDailyProductionReportKey());
        }
        if (value.getItemKey() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getItemKey());
        }
        if (value.getMenuKey() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getMenuKey());
        }
        if (value.getVariantParentKey() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getVariantParentKey());
        }
        stmt.bindDouble(9, value.getUnitPrice());
        final Long _tmp = DateConverter.dateToLong(value.getReportDate());
        if (_tmp == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindLong(10, _tmp);
        }
        if (value.getItemName() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getItemName());
        }
        final Long _tmp_1 = DateConverter.dateToLong(value.getSubmittedAt());
        if (_tmp_1 == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindLong(12, _tmp_1);
        }
        stmt.bindLong(13, value.getShelfLife());
        stmt.bindLong(14, value.getMade());
        stmt.bindLong(15, value.getBadLabels());
        stmt.bindLong(16, value.getCarriedOverFromPreviousDay());
        if (value.getEveningLeft() == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindLong(17, value.getEveningLeft());
        }
        stmt.bindLong(18, value.getMorningLeft());
        stmt.bindLong(19, value.getPackagesSold());
        stmt.bindDouble(20, value.getSalesAmount());
        stmt.bindLong(21, value.getThrowAway());
        stmt.bindLong(22, value.getCarryOver());
        if (value.getItemCode() == null) {
          stmt.bindNull(23);
        } else {
          stmt.bindString(23, value.getItemCode());
        }
        if (value.getCategoryKey() == null) {
          stmt.bindNull(24);
        } else {
          stmt.bindString(24, value.getCategoryKey());
        }
        if (value.getCategoryName() == null) {
          stmt.bindNull(25);
        } else {
          stmt.bindString(25, value.getCategoryName());
        }
        final Long _tmp_2 = DateConverter.dateToLong(value.getEveningLeftDate());
        if (_tmp_2 == null) {
          stmt.bindNull(26);
        } else {
          stmt.bindLong(26, _tmp_2);
        }
        stmt.bindLong(27, value.getSyncStatus());
        final Long _tmp_3 = DateConverter.dateToLong(value.getCreatedDate());
        if (_tmp_3 == null) {
          stmt.bindNull(28);
        } else {
          stmt.bindLong(28, _tmp_3);
        }
        final Long _tmp_4 = DateConverter.dateToLong(value.getUpdatedDate());
        if (_tmp_4 == null) {
          stmt.bindNull(29);
        } else {
          stmt.bindLong(29, _tmp_4);
        }
      }
    };
    this.__deletionAdapterOfSyncedDailyProductionItemEntity = new EntityDeletionOrUpdateAdapter<SyncedDailyProductionItemEntity>(__db) {
      @Override
      @NonNull
      public String createQuery() {
        return "DELETE FROM `SyncedDailyProductionItem` WHERE `key` = ?";
      }

      // Only placeholder 1 is bound; a null key binds NULL, and `key` = NULL is never true in SQL,
      // so such an entity deletes no row.
      @Override
      public void bind(@NonNull final SupportSQLiteStatement stmt,
          @NonNull final SyncedDailyProductionItemEntity value) {
        if (value.getKey() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getKey());
        }
      }
    };
    this.__updateAdapterOfSyncedDailyProductionItemEntity = new EntityDeletionOrUpdateAdapter<SyncedDailyProductionItemEntity>(__db) {
      @Override
      @NonNull
      public String createQuery() {
        // Thirty placeholders: the first 29 set every column in table order and the 30th picks the
        // row by its key in the WHERE clause.
        return "UPDATE OR ABORT `SyncedDailyProductionItem` SET `key` = ?,`tenantId` = ?,`storeNumber` = ?,`nomeStoreNumber` = ?,`dailyProductionReportKey` = ?,`itemKey` = ?,`menuKey` = ?,`variantParentKey` = ?,`unitPrice` = ?,`reportDate` = ?,`itemName` = ?,`submittedAt` = ?,`shelfLife` = ?,`made` = ?,`badLabels` = ?,`carriedOverFromPreviousDay` = ?,`eveningLeft` = ?,`morningLeft` = ?,`packagesSold` = ?,`salesAmount` = ?,`throwAway` = ?,`carryOver` = ?,`itemCode` = ?,`categoryKey` = ?,`categoryName` = ?,`eveningLeftDate` = ?,`syncStatus` = ?,`createdDate` = ?,`updatedDate` = ? WHERE `key` = ?";
      }

      @Override
      public void bind(@NonNull final SupportSQLiteStatement stmt,
          @NonNull final SyncedDailyProductionItemEntity value) {
        if (value.getKey() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getKey());
        }
        if (value.getTenantId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getTenantId());
        }
        if (value.getStoreNumber() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getStoreNumber());
        }
        if (value.getNomeStoreNumber() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getNomeStoreNumber());
        }
        if (value.getDailyProductionReportKey() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getDailyProductionReportKey());
        }
        if (value.getItemKey() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getItemKey());
        }
        if (value.getMenuKey() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getMenuKey());
        }
        if (value.getVariantParentKey() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getVariantParentKey());
        }
        stmt.bindDouble(9, value.getUnitPrice());
        final Long _tmp = DateConverter.dateToLong(value.getReportDate());
        if (_tmp == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindLong(10, _tmp);
        }
        if (value.getItemName() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getItemName());
        }
        final Long _tmp_1 = DateConverter.dateToLong(value.getSubmittedAt());
        if (_tmp_1 == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindLong(12, _tmp_1);
        }
        stmt.bindLong(13, value.getShelfLife());
        stmt.bindLong(14, value.getMade());
        stmt.bindLong(15, value.getBadLabels());
        stmt.bindLong(16, value.getCarriedOverFromPreviousDay());
        if (value.getEveningLeft() == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindLong(17, value.getEveningLeft());
        }
        stmt.bindLong(18, value.getMorningLeft());
        stmt.bindLong(19, value.getPackagesSold());
        stmt.bindDouble(20, value.getSalesAmount());
        stmt.bindLong(21, value.getThrowAway());
        stmt.bindLong(22, value.getCarryOver());
        if (value.getItemCode() == null) {
          stmt.bindNull(23);
        } else {
          stmt.bindString(23, value.getItemCode());
        }
        if (value.getCategoryKey() == null) {
          stmt.bindNull(24);
        } else {
          stmt.bindString(24, value.getCategoryKey());
        }
        if (value.getCategoryName() == null) {
          stmt.bindNull(25);
        } else {
          stmt.bindString(25, value.getCategoryName());
        }
        final Long _tmp_2 = DateConverter.dateToLong(value.getEveningLeftDate());
        if (_tmp_2 == null) {
          stmt.bindNull(26);
        } else {
          stmt.bindLong(26, _tmp_2);
        }
        stmt.bindLong(27, value.getSyncStatus());
        final Long _tmp_3 = DateConverter.dateToLong(value.getCreatedDate());
        if (_tmp_3 == null) {
          stmt.bindNull(28);
        } else {
          stmt.bindLong(28, _tmp_3);
        }
        final Long _tmp_4 = DateConverter.dateToLong(value.getUpdatedDate());
        if (_tmp_4 == null) {
          stmt.bindNull(29);
        } else {
          stmt.bindLong(29, _tmp_4);
        }
        // The key is bound a second time for the WHERE clause, so the row is found and rewritten
        // under the same key; key "a" gives SET `key`='a' … WHERE `key`='a', and an entity cannot
        // move a row to a different key through this adapter.
        if (value.getKey() == null) {
          stmt.bindNull(30);
        } else {
          stmt.bindString(30, value.getKey());
        }
      }
    };
    this.__preparedStmtOfUpdateSyncStatus_1 = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        // Placeholder order is new status, tenant, store, old status, which is not the order of
        // the method's parameters; updateSyncStatus binds by these positions.
        final String _query = "UPDATE `SyncedDailyProductionItem` SET `syncStatus`=? WHERE `tenantId`=? AND `storeNumber`=? AND `syncStatus`=?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteSyncedReportItems = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        final String _query = "DELETE FROM `SyncedDailyProductionItem` WHERE `tenantId`=? AND `storeNumber`=? AND `syncStatus`=1";
        return _query;
      }
    };
    this.__preparedStmtOfPurgeSyncedReportItems = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        final String _query = "DELETE FROM `SyncedDailyProductionItem` WHERE `reportDate`<? AND `syncStatus`=1";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteSyncedReportItemsForReport = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        final String _query = "DELETE FROM `SyncedDailyProductionItem` WHERE `dailyProductionReportKey`=?";
        return _query;
      }
    };
  }

  // Blocking single-row upsert on the calling thread, inside its own transaction.
  @Override
  public void insert(final SyncedDailyProductionItemEntity obj) {
    // Room check that rejects this blocking call when a suspending transaction is in progress and
    // this thread is not part of it.
    __db.assertNotSuspendingTransaction();
    // The transaction is ended in finally; if insert throws, setTransactionSuccessful is skipped
    // and endTransaction rolls the row back.
    __db.beginTransaction();
    try {
      __insertionAdapterOfSyncedDailyProductionItemEntity.insert(obj);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Suspending delete by key; the continuation resumes with Unit once the transaction has ended.
  @Override
  public Object deleteSuspending(final SyncedDailyProductionItemEntity obj, final Continuation<? super Unit> continuation) {
    // The true argument tells CoroutinesRoom the work is transactional so it is dispatched where
    // Room runs transactions; the callable still begins and ends its own transaction inside.
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          // handle binds the entity and runs the DELETE; the count of removed rows it reports is
          // dropped, so a key with no matching row is not an error.
          __deletionAdapterOfSyncedDailyProductionItemEntity.handle(obj);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, continuation);
  }

  // Suspending counterpart of insert using the same REPLACE adapter, so a clashing existing row is
  // overwritten rather than causing a failure.
  @Override
  public Object insertSuspending(final SyncedDailyProductionItemEntity entity,
      final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          __insertionAdapterOfSyncedDailyProductionItemEntity.insert(entity);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  // Moves the rows of one tenant and store from oldStatus to newStatus in one statement and leaves
  // rows with any other status alone; with oldStatus 2 and newStatus 1, only rows whose syncStatus
  // is 2 change.
  @Override
  public Object updateSyncStatus(final String tenantId, final String storeNumber,
      final int oldStatus, final int newStatus, final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() throws Exception {
        // Arguments are bound before the transaction starts; the statement is given back in
        // finally so the shared compiled copy becomes free for the next caller instead of forcing
        // a fresh compile.
        final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateSyncStatus_1.acquire();
        int _argIndex = 1;
        // Placeholder 1 is the SET value, so newStatus is bound first even though it is the last
        // int parameter.
        _stmt.bindLong(_argIndex, newStatus);
        _argIndex = 2;
        // A null tenant binds NULL, and `tenantId`=NULL is never true, so the update then changes
        // no rows; the same holds for a null store number.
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
        _stmt.bindLong(_argIndex, oldStatus);
        __db.beginTransaction();
        try {
          // The number of changed rows is discarded, so zero matches is not reported to the
          // caller.
          _stmt.executeUpdateDelete();
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
          // Released only after endTransaction, so the statement stays held until its transaction
          // is finished.
          __preparedStmtOfUpdateSyncStatus_1.release(_stmt);
        }
      }
    }, $completion);
  }

  // Deletes every item of one report in a transaction; a null key binds NULL and matches nothing.
  @Override
  public Object deleteSyncedReportItemsForReport(final String dailyProductionReportKey,
      final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() throws Exception {
        // Acquired and bound before the transaction opens, and released in finally even when the
        // delete throws.
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteSyncedReportItemsForReport.acquire();
        int _argIndex = 1;
        if (dailyProductionReportKey == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindString(_argIndex, dailyProductionReportKey);
        }
        __db.beginTransaction();
        try {
          _stmt.executeUpdateDelete();
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
          __preparedStmtOfDeleteSyncedReportItemsForReport.release(_stmt);
        }
      }
    }, $completion);
  }

  // Returns the rows of one tenant and store whose syncStatus is 2, in no particular order since
  // the SQL has no ORDER BY; an empty list comes back when nothing matches.
  @Override
  public Object getDailyProductionItemsToPost(final String tenantId, final String storeNumber,
      final Continuation<? super List<SyncedDailyProductionItemEntity>> $completion) {
    final String _sql = "SELECT * FROM `SyncedDailyProductionItem` WHERE `tenantId`=? AND `storeNumber`=? AND `syncStatus`=2";
    // The 2 is the number of arguments the query object holds, not a status value; the pooled
    // query is released in the callable's finally after the cursor has been read.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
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
    // The cancellation signal lets cancelling the coroutine abort the query while it runs.
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    // false: the read does not need a transaction, so CoroutinesRoom runs it outside one.
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<SyncedDailyProductionItemEntity>>() {
      @Override
      @NonNull
      public List<SyncedDailyProductionItemEntity> call() throws Exception {
        // The cursor is used directly rather than copied, so it must stay open until every row is
        // read and is closed in finally.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Column positions are looked up once by name rather than per row; a missing column
          // throws here before any row is read.
          final int _cursorIndexOfKey = CursorUtil.getColumnIndexOrThrow(_cursor, "key");
          final int _cursorIndexOfTenantId = CursorUtil.getColumnIndexOrThrow(_cursor, "tenantId");
          final int _cursorIndexOfStoreNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "storeNumber");
          final int _cursorIndexOfNomeStoreNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "nomeStoreNumber");
          final int _cursorIndexOfDailyProductionReportKey = CursorUtil.getColumnIndexOrThrow(_cursor, "dailyProductionReportKey");
          final int _cursorIndexOfItemKey = CursorUtil.getColumnIndexOrThrow(_cursor, "itemKey");
          final int _cursorIndexOfMenuKey = CursorUtil.getColumnIndexOrThrow(_cursor, "menuKey");
          final int _cursorIndexOfVariantParentKey = CursorUtil.getColumnIndexOrThrow(_cursor, "variantParentKey");
          final int _cursorIndexOfUnitPrice = CursorUtil.getColumnIndexOrThrow(_cursor, "unitPrice");
          final int _cursorIndexOfReportDate = CursorUtil.getColumnIndexOrThrow(_cursor, "reportDate");
          final int _cursorIndexOfItemName = CursorUtil.getColumnIndexOrThrow(_cursor, "itemName");
          final int _cursorIndexOfSubmittedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "submittedAt");
          final int _cursorIndexOfShelfLife = CursorUtil.getColumnIndexOrThrow(_cursor, "shelfLife");
          final int _cursorIndexOfMade = CursorUtil.getColumnIndexOrThrow(_cursor, "made");
          final int _cursorIndexOfBadLabels = CursorUtil.getColumnIndexOrThrow(_cursor, "badLabels");
          final int _cursorIndexOfCarriedOverFromPreviousDay = CursorUtil.getColumnIndexOrThrow(_cursor, "carriedOverFromPreviousDay");
          final int _cursorIndexOfEveningLeft = CursorUtil.getColumnIndexOrThrow(_cursor, "eveningLeft");
          final int _cursorIndexOfMorningLeft = CursorUtil.getColumnIndexOrThrow(_cursor, "morningLeft");
          final int _cursorIndexOfPackagesSold = CursorUtil.getColumnIndexOrThrow(_cursor, "packagesSold");
          final int _cursorIndexOfSalesAmount = CursorUtil.getColumnIndexOrThrow(_cursor, "salesAmount");
          final int _cursorIndexOfThrowAway = CursorUtil.getColumnIndexOrThrow(_cursor, "throwAway");
          final int _cursorIndexOfCarryOver = CursorUtil.getColumnIndexOrThrow(_cursor, "carryOver");
          final int _cursorIndexOfItemCode = CursorUtil.getColumnIndexOrThrow(_cursor, "itemCode");
          final int _cursorIndexOfCategoryKey = CursorUtil.getColumnIndexOrThrow(_cursor, "categoryKey");
          final int _cursorIndexOfCategoryName = CursorUtil.getColumnIndexOrThrow(_cursor, "categoryName");
          final int _cursorIndexOfEveningLeftDate = CursorUtil.getColumnIndexOrThrow(_cursor, "eveningLeftDate");
          final int _cursorIndexOfSyncStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "syncStatus");
          final int _cursorIndexOfCreatedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "createdDate");
          final int _cursorIndexOfUpdatedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "updatedDate");
          // Sized to the cursor's row count so the list does not regrow while the cursor is
          // drained.
          final List<SyncedDailyProductionItemEntity> _result = new ArrayList<SyncedDailyProductionItemEntity>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final SyncedDailyProductionItemEntity _item;
            final String _tmpKey;
            // Each nullable column is checked with isNull first so a SQL NULL becomes a Java null
            // in the entity.
            if (_cursor.isNull(_cursorIndexOfKey)) {
              _tmpKey = null;
            } else {
              _tmpKey = _cursor.getString(_cursorIndexOfKey);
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
            final String _tmpNomeStoreNumber;
            if (_cursor.isNull(_cursorIndexOfNomeStoreNumber)) {
              _tmpNomeStoreNumber = null;
            } else {
              _tmpNomeStoreNumber = _cursor.getString(_cursorIndexOfNomeStoreNumber);
            }
            final String _tmpDailyProductionReportKey;
            if (_cursor.isNull(_cursorIndexOfDailyProductionReportKey)) {
              _tmpDailyProductionReportKey = null;
            } else {
              _tmpDailyProductionReportKey = _cursor.getString(_cursorIndexOfDailyProductionReportKey);
            }
            final String _tmpItemKey;
            if (_cursor.isNull(_cursorIndexOfItemKey)) {
              _tmpItemKey = null;
            } else {
              _tmpItemKey = _cursor.getString(_cursorIndexOfItemKey);
            }
            final String _tmpMenuKey;
            if (_cursor.isNull(_cursorIndexOfMenuKey)) {
              _tmpMenuKey = null;
            } else {
              _tmpMenuKey = _cursor.getString(_cursorIndexOfMenuKey);
            }
            final String _tmpVariantParentKey;
            if (_cursor.isNull(_cursorIndexOfVariantParentKey)) {
              _tmpVariantParentKey = null;
            } else {
              _tmpVariantParentKey = _cursor.getString(_cursorIndexOfVariantParentKey);
            }
            final double _tmpUnitPrice;
            // Read without a null check, matching the double that is always bound on write.
            _tmpUnitPrice = _cursor.getDouble(_cursorIndexOfUnitPrice);
            final Date _tmpReportDate;
            final Long _tmp;
            // A date column goes back through DateConverter.longToDate; a NULL column passes null
            // to the converter.
            if (_cursor.isNull(_cursorIndexOfReportDate)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getLong(_cursorIndexOfReportDate);
            }
            _tmpReportDate = DateConverter.longToDate(_tmp);
            final String _tmpItemName;
            if (_cursor.isNull(_cursorIndexOfItemName)) {
              _tmpItemName = null;
            } else {
              _tmpItemName = _cursor.getString(_cursorIndexOfItemName);
            }
            final Date _tmpSubmittedAt;
            final Long _tmp_1;
            if (_cursor.isNull(_cursorIndexOfSubmittedAt)) {
              _tmp_1 = null;
            } else {
              _tmp_1 = _cursor.getLong(_cursorIndexOfSubmittedAt);
            }
            _tmpSubmittedAt = DateConverter.longToDate(_tmp_1);
            final int _tmpShelfLife;
            _tmpShelfLife = _cursor.getInt(_cursorIndexOfShelfLife);
            final int _tmpMade;
            _tmpMade = _cursor.getInt(_cursorIndexOfMade);
            final int _tmpBadLabels;
            _tmpBadLabels = _cursor.getInt(_cursorIndexOfBadLabels);
            final int _tmpCarriedOverFromPreviousDay;
            _tmpCarriedOverFromPreviousDay = _cursor.getInt(_cursorIndexOfCarriedOverFromPreviousDay);
            // eveningLeft is the only count kept as Integer, so it alone carries NULL through to
            // the entity as null.
            final Integer _tmpEveningLeft;
            if (_cursor.isNull(_cursorIndexOfEveningLeft)) {
              _tmpEveningLeft = null;
            } else {
              _tmpEveningLeft = _cursor.getInt(_cursorIndexOfEveningLeft);
            }
            final int _tmpMorningLeft;
            _tmpMorningLeft = _cursor.getInt(_cursorIndexOfMorningLeft);
            final int _tmpPackagesSold;
            _tmpPackagesSold = _cursor.getInt(_cursorIndexOfPackagesSold);
            final double _tmpSalesAmount;
            _tmpSalesAmount = _cursor.getDouble(_cursorIndexOfSalesAmount);
            final int _tmpThrowAway;
            _tmpThrowAway = _cursor.getInt(_cursorIndexOfThrowAway);
            final int _tmpCarryOver;
            _tmpCarryOver = _cursor.getInt(_cursorIndexOfCarryOver);
            final String _tmpItemCode;
            if (_cursor.isNull(_cursorIndexOfItemCode)) {
              _tmpItemCode = null;
            } else {
              _tmpItemCode = _cursor.getString(_cursorIndexOfItemCode);
            }
            final String _tmpCategoryKey;
            if (_cursor.isNull(_cursorIndexOfCategoryKey)) {
              _tmpCategoryKey = null;
            } else {
              _tmpCategoryKey = _cursor.getString(_cursorIndexOfCategoryKey);
            }
            final String _tmpCategoryName;
            if (_cursor.isNull(_cursorIndexOfCategoryName)) {
              _tmpCategoryName = null;
            } else {
              _tmpCategoryName = _cursor.getString(_cursorIndexOfCategoryName);
            }
            final Date _tmpEveningLeftDate;
            final Long _tmp_2;
            if (_cursor.isNull(_cursorIndexOfEveningLeftDate)) {
              _tmp_2 = null;
            } else {
              _tmp_2 = _cursor.getLong(_cursorIndexOfEveningLeftDate);
            }
            _tmpEveningLeftDate = DateConverter.longToDate(_tmp_2);
            final int _tmpSyncStatus;
            _tmpSyncStatus = _cursor.getInt(_cursorIndexOfSyncStatus);
            final Date _tmpCreatedDate;
            final Long _tmp_3;
            if (_cursor.isNull(_cursorIndexOfCreatedDate)) {
              _tmp_3 = null;
            } else {
              _tmp_3 = _cursor.getLong(_cursorIndexOfCreatedDate);
            }
            _tmpCreatedDate = DateConverter.longToDate(_tmp_3);
            final Date _tmpUpdatedDate;
            final Long _tmp_4;
            if (_cursor.isNull(_cursorIndexOfUpdatedDate)) {
              _tmp_4 = null;
            } else {
              _tmp_4 = _cursor.getLong(_cursorIndexOfUpdatedDate);
            }
            _tmpUpdatedDate = DateConverter.longToDate(_tmp_4);
            // Arguments follow the table's column order exactly; since many neighbours share a
            // type, a positional slip here would compile and swap values without error.
            _item = new SyncedDailyProductionItemEntity(_tmpKey,_tmpTenantId,_tmpStoreNumber,_tmpNomeStoreNumber,_tmpDailyProductionReportKey,_tmpItemKey,_tmpMenuKey,_tmpVariantParentKey,_tmpUnitPrice,_tmpReportDate,_tmpItemName,_tmpSubmittedAt,_tmpShelfLife,_tmpMade,_tmpBadLabels,_tmpCarriedOverFromPreviousDay,_tmpEveningLeft,_tmpMorningLeft,_tmpPackagesSold,_tmpSalesAmount,_tmpThrowAway,_tmpCarryOver,_tmpItemCode,_tmpCategoryKey,_tmpCategoryName,_tmpEveningLeftDate,_tmpSyncStatus,_tmpCreatedDate,_tmpUpdatedDate);
            _result.add(_item);
          }
          return _result;
        } finally {
          // Cursor and pooled query are released even when reading a row throws.
          _cursor.close();
          _statement.release();
        }
      }
    }, $completion);
  }

  // Same status move as the other updateSyncStatus, narrowed to rows whose key is in keys; the SQL
  // is rebuilt each call because its placeholder count depends on keys.size().
  @Override
  public Object updateSyncStatus(final String tenantId, final String storeNumber,
      final List<String> keys, final int oldStatus, final int newStatus,
      final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() throws Exception {
        final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
        _stringBuilder.append("UPDATE `SyncedDailyProductionItem` SET `syncStatus`=");
        _stringBuilder.append("?");
        _stringBuilder.append(" WHERE `tenantId`=");
        _stringBuilder.append("?");
        _stringBuilder.append(" AND `storeNumber`=");
        _stringBuilder.append("?");
        _stringBuilder.append(" AND `syncStatus`=");
        _stringBuilder.append("?");
        _stringBuilder.append(" AND `key` IN (");
        // keys must not be null, since size() is called on it directly.
        final int _inputSize = keys.size();
        // Appends one placeholder per key; keys ["k1","k2"] turn the tail into AND `key` IN (?,?).
        StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
        _stringBuilder.append(")");
        final String _sql = _stringBuilder.toString();
        // Compiled afresh rather than shared, because its text varies with the number of keys.
        final SupportSQLiteStatement _stmt = __db.compileStatement(_sql);
        int _argIndex = 1;
        // The four fixed arguments use positions 1 to 4 in SQL order: new status, tenant, store,
        // old status.
        _stmt.bindLong(_argIndex, newStatus);
        _argIndex = 2;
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
        _stmt.bindLong(_argIndex, oldStatus);
        _argIndex = 5;
        // Keys continue from placeholder 5; with two keys they fill 5 and 6, and a null entry
        // binds NULL, which matches no row.
        for (String _item : keys) {
          if (_item == null) {
            _stmt.bindNull(_argIndex);
          } else {
            _stmt.bindString(_argIndex, _item);
          }
          _argIndex++;
        }
        __db.beginTransaction();
        try {
          // As in the other status update, the count of changed rows is not returned, so keys that
          // match nothing go unreported.
          _stmt.executeUpdateDelete();
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  // Lists the type converters Room has to supply to this class at runtime; the list is empty
  // because DateConverter is called through static methods.
  @NonNull
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
