/*
 * Maps InventoryTemplateEntity objects to rows of the InventoryTemplate table and back, sending
 * every SQL call through the RoomDatabase held in __db. The constructor builds the write helpers
 * once: two inserters that differ only in their conflict clause, a deleter matched on `key`, a
 * full-row updater, and two shared statements that rewrite syncStatus. Each write method wraps its
 * statement in beginTransaction, setTransactionSuccessful and endTransaction. Each read binds
 * tenant and store into a pooled RoomSQLiteQuery, turns every cursor row into the 33-argument
 * entity constructor, then closes the cursor and releases the query in finally. Every DAO method
 * except insertSynchronous suspends by passing a Callable and the caller's Continuation to
 * CoroutinesRoom.execute.
 */
package com.bridabex.inventory.persistence.database.dao;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.room.CoroutinesRoom;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.bridabex.inventory.persistence.database.converter.DateConverter;
import com.bridabex.inventory.persistence.database.entity.InventoryTemplateEntity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

/**
 * The unchecked and deprecation warnings are silenced for the whole class, so code added here will
 * not flag raw generic casts or deprecated Room calls either.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class InventoryTemplateDao_Impl extends InventoryTemplateDao {
  // The one database used for transactions, for CoroutinesRoom.execute, for DBUtil.query and by
  // every adapter and shared statement built in the constructor.
  private final RoomDatabase __db;

  // Inserter whose SQL is INSERT OR REPLACE. A row whose key already exists is removed and written
  // again instead of raising an error. In the shown code only insertSynchronous uses it.
  private final EntityInsertionAdapter<InventoryTemplateEntity> __insertionAdapterOfInventoryTemplateEntity;

  // Inserter whose SQL is INSERT OR ABORT. A key collision raises a constraint exception, and
  // because insert wraps the call in a transaction, that transaction is then rolled back.
  private final EntityInsertionAdapter<InventoryTemplateEntity> __insertionAdapterOfInventoryTemplateEntityAbort;

  // Deleter whose statement uses only the entity's key. The other fields of the entity passed in
  // play no part in choosing which row is removed.
  private final EntityDeletionOrUpdateAdapter<InventoryTemplateEntity> __deletionAdapterOfInventoryTemplateEntity;

  // Full-row updater matched on `key`. The entity's key is bound both as the new value and as the
  // WHERE value, so an update through it never moves a row to a different key.
  private final EntityDeletionOrUpdateAdapter<InventoryTemplateEntity> __updateAdapterOfInventoryTemplateEntity;

  // Shared statement that rewrites syncStatus for every row holding one given status. It has no
  // tenant, store or key filter.
  private final SharedSQLiteStatement __preparedStmtOfUpdateSyncStatus;

  // The same status rewrite narrowed to a single key. The row changes only if it still holds the
  // expected old status.
  private final SharedSQLiteStatement __preparedStmtOfUpdateSyncStatusByKey;

  // Builds every adapter and shared statement against the given database. Each holder supplies its
  // SQL through createQuery, and that SQL is used when a statement is first acquired, not here.
  public InventoryTemplateDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // Conflict policy REPLACE. The column list fixes placeholder numbers 1 through 33, and bind
    // below must follow exactly that order.
    this.__insertionAdapterOfInventoryTemplateEntity = new EntityInsertionAdapter<InventoryTemplateEntity>(__db) {
      @Override
      public String createQuery() {
        // Thirty-three columns and thirty-three placeholders. Adding a field to the entity means
        // extending this column list, the VALUES list and bind together, in the same order.
        return "INSERT OR REPLACE INTO `InventoryTemplate` (`key`,`tenantId`,`storeNumber`,`name`,`summary`,`type`,`version`,`uploadToPOS`,`ignoreWISRForSubwayPOS`,`productType`,`feature`,`products`,`isSystem`,`isDisabled`,`isDevOnly`,`isDeleted`,`position`,`isViewOnHome`,`initialView`,`listViewFiltering`,`listViewSorting`,`isListViewExpanded`,`allowParentRows`,`expirationDate`,`inventoryTimeScheduleKey`,`cloudOnly`,`readOnly`,`hidden`,`target`,`measureType`,`syncStatus`,`createdDate`,`updatedDate`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, InventoryTemplateEntity value) {
        // The key at position 1 is the column the deleter and updater match on. A null key is
        // still written, as NULL, rather than rejected.
        if (value.getKey() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getKey());
        }
        // tenantId and storeNumber, at positions 2 and 3, are the two values that every read
        // method in this class filters on.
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
        if (value.getName() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getName());
        }
        if (value.getSummary() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getSummary());
        }
        // type and version are primitive ints in the entity, so they are bound directly with no
        // null branch.
        stmt.bindLong(6, value.getType());
        stmt.bindLong(7, value.getVersion());
        final int _tmp;
        // SQLite has no boolean type, so true is stored as 1 and false as 0. The readers below
        // turn any nonzero value back into true.
        _tmp = value.getUploadToPOS() ? 1 : 0;
        stmt.bindLong(8, _tmp);
        final Integer _tmp_1;
        // This is the one nullable Boolean, and it maps to NULL, 1 or 0 so that all three states
        // survive the round trip. For example, Boolean.FALSE binds 0 while null binds NULL, and
        // the readers keep the two apart.
        _tmp_1 = value.getIgnoreWISRForSubwayPOS() == null? null : (value.getIgnoreWISRForSubwayPOS()?1:0);
        if (_tmp_1 == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindLong(9, _tmp_1);
        }
        // productType, feature and products are plain nullable strings. feature is the column
        // getDailyProductionInventoryTemplates compares against its fixed text.
        if (value.getProductType() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getProductType());
        }
        if (value.getFeature() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getFeature());
        }
        if (value.getProducts() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getProducts());
        }
        final int _tmp_2;
        // The four flags at positions 13 to 16 follow the 1/0 rule. isDeleted is stored as an
        // ordinary value, and none of the queries in this class filter on it.
        _tmp_2 = value.isSystem() ? 1 : 0;
        stmt.bindLong(13, _tmp_2);
        final int _tmp_3;
        _tmp_3 = value.isDisabled() ? 1 : 0;
        stmt.bindLong(14, _tmp_3);
        final int _tmp_4;
        _tmp_4 = value.isDevOnly() ? 1 : 0;
        stmt.bindLong(15, _tmp_4);
        final int _tmp_5;
        _tmp_5 = value.isDeleted() ? 1 : 0;
        stmt.bindLong(16, _tmp_5);
        // position, and the two list-view ints at positions 20 and 21, go in through bindLong. Any
        // int fits in a long, so no range check is needed.
        stmt.bindLong(17, value.getPosition());
        final int _tmp_6;
        _tmp_6 = value.isViewOnHome() ? 1 : 0;
        stmt.bindLong(18, _tmp_6);
        if (value.getInitialView() == null) {
          stmt.bindNull(19);
        } else {
          stmt.bindString(19, value.getInitialView());
        }
        stmt.bindLong(20, value.getListViewFiltering());
        stmt.bindLong(21, value.getListViewSorting());
        final int _tmp_7;
        _tmp_7 = value.isListViewExpanded() ? 1 : 0;
        stmt.bindLong(22, _tmp_7);
        final int _tmp_8;
        _tmp_8 = value.getAllowParentRows() ? 1 : 0;
        stmt.bindLong(23, _tmp_8);
        final Long _tmp_9;
        // The Date passes through DateConverter first. The code allows the converter to return
        // null and binds NULL in that case; the readers send the stored long back through
        // longToDate.
        _tmp_9 = DateConverter.INSTANCE.dateToLong(value.getExpirationDate());
        if (_tmp_9 == null) {
          stmt.bindNull(24);
        } else {
          stmt.bindLong(24, _tmp_9);
        }
        if (value.getInventoryTimeScheduleKey() == null) {
          stmt.bindNull(25);
        } else {
          stmt.bindString(25, value.getInventoryTimeScheduleKey());
        }
        final int _tmp_10;
        // cloudOnly, readOnly and hidden are non-null booleans, stored as 1 or 0 at positions 26
        // to 28.
        _tmp_10 = value.getCloudOnly() ? 1 : 0;
        stmt.bindLong(26, _tmp_10);
        final int _tmp_11;
        _tmp_11 = value.getReadOnly() ? 1 : 0;
        stmt.bindLong(27, _tmp_11);
        final int _tmp_12;
        _tmp_12 = value.getHidden() ? 1 : 0;
        stmt.bindLong(28, _tmp_12);
        if (value.getTarget() == null) {
          stmt.bindNull(29);
        } else {
          stmt.bindString(29, value.getTarget());
        }
        if (value.getMeasureType() == null) {
          stmt.bindNull(30);
        } else {
          stmt.bindString(30, value.getMeasureType());
        }
        // syncStatus is written exactly as the entity holds it. The fixed status filters in the
        // list queries and both updateSyncStatus statements compare against this column.
        stmt.bindLong(31, value.getSyncStatus());
        final Long _tmp_13;
        // createdDate and updatedDate take the same converter path as expirationDate. They fill
        // positions 32 and 33, the last placeholders.
        _tmp_13 = DateConverter.INSTANCE.dateToLong(value.getCreatedDate());
        if (_tmp_13 == null) {
          stmt.bindNull(32);
        } else {
          stmt.bindLong(32, _tmp_13);
        }
        final Long _tmp_14;
        _tmp_14 = DateConverter.INSTANCE.dateToLong(value.getUpdatedDate());
        if (_tmp_14 == null) {
          stmt.bindNull(33);
        } else {
          stmt.bindLong(33, _tmp_14);
        }
      }
    };
    // Same column order and binding as the REPLACE inserter; only the conflict clause differs. The
    // two bind bodies must change together whenever a column is added, removed or reordered.
    this.__insertionAdapterOfInventoryTemplateEntityAbort = new EntityInsertionAdapter<InventoryTemplateEntity>(__db) {
      @Override
      public String createQuery() {
        // OR ABORT: a second row with the same key makes the insert throw instead of overwriting
        // the existing row.
        return "INSERT OR ABORT INTO `InventoryTemplate` (`key`,`tenantId`,`storeNumber`,`name`,`summary`,`type`,`version`,`uploadToPOS`,`ignoreWISRForSubwayPOS`,`productType`,`feature`,`products`,`isSystem`,`isDisabled`,`isDevOnly`,`isDeleted`,`position`,`isViewOnHome`,`initialView`,`listViewFiltering`,`listViewSorting`,`isListViewExpanded`,`allowParentRows`,`expirationDate`,`inventoryTimeScheduleKey`,`cloudOnly`,`readOnly`,`hidden`,`target`,`measureType`,`syncStatus`,`createdDate`,`updatedDate`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, InventoryTemplateEntity value) {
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
        if (value.getName() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getName());
        }
        if (value.getSummary() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getSummary());
        }
        // Primitive fields get no null branch here either. What the entity holds is stored as is,
        // zero included.
        stmt.bindLong(6, value.getType());
        stmt.bindLong(7, value.getVersion());
        final int _tmp;
        _tmp = value.getUploadToPOS() ? 1 : 0;
        stmt.bindLong(8, _tmp);
        final Integer _tmp_1;
        _tmp_1 = value.getIgnoreWISRForSubwayPOS() == null? null : (value.getIgnoreWISRForSubwayPOS()?1:0);
        if (_tmp_1 == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindLong(9, _tmp_1);
        }
        if (value.getProductType() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getProductType());
        }
        if (value.getFeature() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getFeature());
        }
        if (value.getProducts() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getProducts());
        }
        final int _tmp_2;
        _tmp_2 = value.isSystem() ? 1 : 0;
        stmt.bindLong(13, _tmp_2);
        final int _tmp_3;
        _tmp_3 = value.isDisabled() ? 1 : 0;
        stmt.bindLong(14, _tmp_3);
        final int _tmp_4;
        _tmp_4 = value.isDevOnly() ? 1 : 0;
        stmt.bindLong(15, _tmp_4);
        final int _tmp_5;
        _tmp_5 = value.isDeleted() ? 1 : 0;
        stmt.bindLong(16, _tmp_5);
        stmt.bindLong(17, value.getPosition());
        final int _tmp_6;
        _tmp_6 = value.isViewOnHome() ? 1 : 0;
        stmt.bindLong(18, _tmp_6);
        if (value.getInitialView() == null) {
          stmt.bindNull(19);
        } else {
          stmt.bindString(19, value.getInitialView());
        }
        stmt.bindLong(20, value.getListViewFiltering());
        stmt.bindLong(21, value.getListViewSorting());
        final int _tmp_7;
        _tmp_7 = value.isListViewExpanded() ? 1 : 0;
        stmt.bindLong(22, _tmp_7);
        final int _tmp_8;
        _tmp_8 = value.getAllowParentRows() ? 1 : 0;
        stmt.bindLong(23, _tmp_8);
        final Long _tmp_9;
        // expirationDate is the first of the three converter-backed dates. A null from dateToLong
        // leaves position 24 NULL.
        _tmp_9 = DateConverter.INSTANCE.dateToLong(value.getExpirationDate());
        if (_tmp_9 == null) {
          stmt.bindNull(24);
        } else {
          stmt.bindLong(24, _tmp_9);
        }
        if (value.getInventoryTimeScheduleKey() == null) {
          stmt.bindNull(25);
        } else {
          stmt.bindString(25, value.getInventoryTimeScheduleKey());
        }
        final int _tmp_10;
        _tmp_10 = value.getCloudOnly() ? 1 : 0;
        stmt.bindLong(26, _tmp_10);
        final int _tmp_11;
        _tmp_11 = value.getReadOnly() ? 1 : 0;
        stmt.bindLong(27, _tmp_11);
        final int _tmp_12;
        _tmp_12 = value.getHidden() ? 1 : 0;
        stmt.bindLong(28, _tmp_12);
        if (value.getTarget() == null) {
          stmt.bindNull(29);
        } else {
          stmt.bindString(29, value.getTarget());
        }
        if (value.getMeasureType() == null) {
          stmt.bindNull(30);
        } else {
          stmt.bindString(30, value.getMeasureType());
        }
        stmt.bindLong(31, value.getSyncStatus());
        final Long _tmp_13;
        _tmp_13 = DateConverter.INSTANCE.dateToLong(value.getCreatedDate());
        if (_tmp_13 == null) {
          stmt.bindNull(32);
        } else {
          stmt.bindLong(32, _tmp_13);
        }
        final Long _tmp_14;
        _tmp_14 = DateConverter.INSTANCE.dateToLong(value.getUpdatedDate());
        if (_tmp_14 == null) {
          stmt.bindNull(33);
        } else {
          stmt.bindLong(33, _tmp_14);
        }
      }
    };
    // The DELETE matches by key only. Comparing with NULL is never true in SQL, so an entity whose
    // key is null deletes no row.
    this.__deletionAdapterOfInventoryTemplateEntity = new EntityDeletionOrUpdateAdapter<InventoryTemplateEntity>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `InventoryTemplate` WHERE `key` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, InventoryTemplateEntity value) {
        if (value.getKey() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getKey());
        }
      }
    };
    // UPDATE OR ABORT writes all 33 columns of the row with the matching key. A 34th placeholder
    // carries the key for the WHERE clause.
    this.__updateAdapterOfInventoryTemplateEntity = new EntityDeletionOrUpdateAdapter<InventoryTemplateEntity>(__db) {
      @Override
      public String createQuery() {
        // A constraint violation during the update aborts the statement with an exception rather
        // than skipping the row.
        return "UPDATE OR ABORT `InventoryTemplate` SET `key` = ?,`tenantId` = ?,`storeNumber` = ?,`name` = ?,`summary` = ?,`type` = ?,`version` = ?,`uploadToPOS` = ?,`ignoreWISRForSubwayPOS` = ?,`productType` = ?,`feature` = ?,`products` = ?,`isSystem` = ?,`isDisabled` = ?,`isDevOnly` = ?,`isDeleted` = ?,`position` = ?,`isViewOnHome` = ?,`initialView` = ?,`listViewFiltering` = ?,`listViewSorting` = ?,`isListViewExpanded` = ?,`allowParentRows` = ?,`expirationDate` = ?,`inventoryTimeScheduleKey` = ?,`cloudOnly` = ?,`readOnly` = ?,`hidden` = ?,`target` = ?,`measureType` = ?,`syncStatus` = ?,`createdDate` = ?,`updatedDate` = ? WHERE `key` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, InventoryTemplateEntity value) {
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
        if (value.getName() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getName());
        }
        if (value.getSummary() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getSummary());
        }
        stmt.bindLong(6, value.getType());
        stmt.bindLong(7, value.getVersion());
        final int _tmp;
        _tmp = value.getUploadToPOS() ? 1 : 0;
        stmt.bindLong(8, _tmp);
        final Integer _tmp_1;
        _tmp_1 = value.getIgnoreWISRForSubwayPOS() == null? null : (value.getIgnoreWISRForSubwayPOS()?1:0);
        if (_tmp_1 == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindLong(9, _tmp_1);
        }
        if (value.getProductType() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getProductType());
        }
        if (value.getFeature() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getFeature());
        }
        if (value.getProducts() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getProducts());
        }
        final int _tmp_2;
        _tmp_2 = value.isSystem() ? 1 : 0;
        stmt.bindLong(13, _tmp_2);
        final int _tmp_3;
        _tmp_3 = value.isDisabled() ? 1 : 0;
        stmt.bindLong(14, _tmp_3);
        final int _tmp_4;
        _tmp_4 = value.isDevOnly() ? 1 : 0;
        stmt.bindLong(15, _tmp_4);
        final int _tmp_5;
        _tmp_5 = value.isDeleted() ? 1 : 0;
        stmt.bindLong(16, _tmp_5);
        stmt.bindLong(17, value.getPosition());
        final int _tmp_6;
        _tmp_6 = value.isViewOnHome() ? 1 : 0;
        stmt.bindLong(18, _tmp_6);
        if (value.getInitialView() == null) {
          stmt.bindNull(19);
        } else {
          stmt.bindString(19, value.getInitialView());
        }
        stmt.bindLong(20, value.getListViewFiltering());
        stmt.bindLong(21, value.getListViewSorting());
        final int _tmp_7;
        _tmp_7 = value.isListViewExpanded() ? 1 : 0;
        stmt.bindLong(22, _tmp_7);
        final int _tmp_8;
        _tmp_8 = value.getAllowParentRows() ? 1 : 0;
        stmt.bindLong(23, _tmp_8);
        final Long _tmp_9;
        // The dates use the same converter call as on insert, so a value read back and updated
        // keeps its stored long form.
        _tmp_9 = DateConverter.INSTANCE.dateToLong(value.getExpirationDate());
        if (_tmp_9 == null) {
          stmt.bindNull(24);
        } else {
          stmt.bindLong(24, _tmp_9);
        }
        if (value.getInventoryTimeScheduleKey() == null) {
          stmt.bindNull(25);
        } else {
          stmt.bindString(25, value.getInventoryTimeScheduleKey());
        }
        final int _tmp_10;
        _tmp_10 = value.getCloudOnly() ? 1 : 0;
        stmt.bindLong(26, _tmp_10);
        final int _tmp_11;
        _tmp_11 = value.getReadOnly() ? 1 : 0;
        stmt.bindLong(27, _tmp_11);
        final int _tmp_12;
        _tmp_12 = value.getHidden() ? 1 : 0;
        stmt.bindLong(28, _tmp_12);
        if (value.getTarget() == null) {
          stmt.bindNull(29);
        } else {
          stmt.bindString(29, value.getTarget());
        }
        if (value.getMeasureType() == null) {
          stmt.bindNull(30);
        } else {
          stmt.bindString(30, value.getMeasureType());
        }
        stmt.bindLong(31, value.getSyncStatus());
        final Long _tmp_13;
        _tmp_13 = DateConverter.INSTANCE.dateToLong(value.getCreatedDate());
        if (_tmp_13 == null) {
          stmt.bindNull(32);
        } else {
          stmt.bindLong(32, _tmp_13);
        }
        final Long _tmp_14;
        _tmp_14 = DateConverter.INSTANCE.dateToLong(value.getUpdatedDate());
        if (_tmp_14 == null) {
          stmt.bindNull(33);
        } else {
          stmt.bindLong(33, _tmp_14);
        }
        // The key is bound a second time, for WHERE `key` = ?. It equals the value written at
        // position 1, so the row keeps its key: with key K, the statement sets `key`=K where
        // `key`=K.
        if (value.getKey() == null) {
          stmt.bindNull(34);
        } else {
          stmt.bindString(34, value.getKey());
        }
      }
    };
    // Placeholder 1 takes the new status and placeholder 2 the old one. This is the reverse of the
    // parameter order in updateSyncStatus's signature, and the method binds accordingly.
    this.__preparedStmtOfUpdateSyncStatus = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // The match is on status alone, so every row with that status changes, whatever its
        // tenant, store or key.
        final String _query = "UPDATE `InventoryTemplate` SET `syncStatus`=? WHERE `syncStatus`=?";
        return _query;
      }
    };
    // Three placeholders, in order: new status, key, old status.
    this.__preparedStmtOfUpdateSyncStatusByKey = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE `InventoryTemplate` SET `syncStatus`=? WHERE `key`=? AND `syncStatus`=?";
        return _query;
      }
    };
  }

  // Inserts through the OR ABORT inserter inside a transaction. If the key already exists, the
  // insert throws, setTransactionSuccessful is never reached, endTransaction rolls back, and the
  // exception reaches the caller's coroutine.
  @Override
  public Object insert(final InventoryTemplateEntity obj, final Continuation<? super Unit> continuation) {
    // The true argument marks the block as a transaction, so CoroutinesRoom.execute runs it on
    // Room's transaction dispatcher rather than on the calling thread.
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        // beginTransaction must come before the insert, and endTransaction must run in finally. If
        // setTransactionSuccessful is not reached, endTransaction discards the insert.
        __db.beginTransaction();
        try {
          __insertionAdapterOfInventoryTemplateEntityAbort.insert(obj);
          __db.setTransactionSuccessful();
          // Unit.INSTANCE is the empty Kotlin result that the suspending signature expects.
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, continuation);
  }

  // Removes the row whose key matches the entity's key, in one transaction. The affected-row count
  // from handle is discarded, so deleting a row that does not exist completes normally.
  @Override
  public Object delete(final InventoryTemplateEntity obj, final Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          // handle binds the key into the DELETE and runs it.
          __deletionAdapterOfInventoryTemplateEntity.handle(obj);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, continuation);
  }

  // Blocking counterpart to insert that uses the REPLACE inserter, so a row with the same key is
  // overwritten instead of raising an error. It runs on the calling thread, not through
  // CoroutinesRoom.
  @Override
  public void insertSynchronous(final InventoryTemplateEntity entity) {
    // Throws IllegalStateException when called from a coroutine context inherited from a
    // suspending transaction on a thread that is not inside that transaction, where this blocking
    // call could not join it.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // With REPLACE, inserting the same key twice leaves one row holding the second entity's
      // values.
      __insertionAdapterOfInventoryTemplateEntity.insert(entity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Moves every row from oldStatus to newStatus in one UPDATE. For example, oldStatus 4 and
  // newStatus 0 turns every row whose syncStatus is 4 into 0 and leaves other statuses alone. The
  // changed-row count is not returned.
  @Override
  public Object updateSyncStatus(final int oldStatus, final int newStatus,
      final Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        // acquire returns the cached statement when it is free, or a new one otherwise, so it must
        // be handed back with release after use.
        final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateSyncStatus.acquire();
        int _argIndex = 1;
        // The values are bound before the transaction starts. Binding only fills the statement;
        // nothing changes in the database until executeUpdateDelete runs.
        _stmt.bindLong(_argIndex, newStatus);
        _argIndex = 2;
        _stmt.bindLong(_argIndex, oldStatus);
        __db.beginTransaction();
        try {
          // The row count from executeUpdateDelete is dropped, so a call that matches zero rows is
          // not an error.
          _stmt.executeUpdateDelete();
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          // release follows endTransaction in the same finally, so the statement returns to its
          // holder even when the update throws.
          __db.endTransaction();
          __preparedStmtOfUpdateSyncStatus.release(_stmt);
        }
      }
    }, continuation);
  }

  // The same status change, limited to one key and guarded by the old status. Key K at status 2,
  // called with oldStatus 2 and newStatus 0, becomes 0; if K is already at 0, the call leaves it
  // unchanged.
  @Override
  public Object updateSyncStatus(final String inventoryTemplateKey, final int oldStatus,
      final int newStatus, final Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateSyncStatusByKey.acquire();
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, newStatus);
        _argIndex = 2;
        // A null key binds NULL, and `key`=NULL matches nothing, so the call then changes no row.
        if (inventoryTemplateKey == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindString(_argIndex, inventoryTemplateKey);
        }
        _argIndex = 3;
        // The old status goes last because it fills the final placeholder, after the key.
        _stmt.bindLong(_argIndex, oldStatus);
        __db.beginTransaction();
        try {
          _stmt.executeUpdateDelete();
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
          // This statement holder is released separately from the table-wide one, so both methods
          // can hold a statement at the same time.
          __preparedStmtOfUpdateSyncStatusByKey.release(_stmt);
        }
      }
    }, continuation);
  }

  // Looks up one template by tenant, store and key, and resolves to the entity or to null when no
  // row matches. A key that exists only under another tenant or store also gives null.
  @Override
  public Object getInventoryTemplateByKey(final String tenantId, final String storeNumber,
      final String templateKey, final Continuation<? super InventoryTemplateEntity> continuation) {
    final String _sql = "SELECT * FROM `InventoryTemplate` WHERE `tenantId`=? AND `storeNumber`=? AND `key`=?";
    // RoomSQLiteQuery.acquire takes a pooled query object sized for three arguments. It is
    // released only in the finally inside the callable, after the cursor is closed.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    // Null arguments bind NULL. Since = with NULL is never true in SQL, any null argument makes
    // the lookup return null.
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
    if (templateKey == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, templateKey);
    }
    // The signal is passed to CoroutinesRoom.execute, which cancels it together with the running
    // job when the calling coroutine is cancelled.
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    // false means a plain read with no transaction around it, run on Room's query dispatcher.
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<InventoryTemplateEntity>() {
      @Override
      public InventoryTemplateEntity call() throws Exception {
        // DBUtil.query runs the bound statement and returns a cursor positioned before the first
        // row.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Column indexes are resolved by name once, before any row is read.
          // getColumnIndexOrThrow throws if a column is missing, so a mismatch between this code
          // and the table fails even when no row matches.
          final int _cursorIndexOfKey = CursorUtil.getColumnIndexOrThrow(_cursor, "key");
          final int _cursorIndexOfTenantId = CursorUtil.getColumnIndexOrThrow(_cursor, "tenantId");
          final int _cursorIndexOfStoreNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "storeNumber");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfSummary = CursorUtil.getColumnIndexOrThrow(_cursor, "summary");
          final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
          final int _cursorIndexOfVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "version");
          final int _cursorIndexOfUploadToPOS = CursorUtil.getColumnIndexOrThrow(_cursor, "uploadToPOS");
          final int _cursorIndexOfIgnoreWISRForSubwayPOS = CursorUtil.getColumnIndexOrThrow(_cursor, "ignoreWISRForSubwayPOS");
          final int _cursorIndexOfProductType = CursorUtil.getColumnIndexOrThrow(_cursor, "productType");
          final int _cursorIndexOfFeature = CursorUtil.getColumnIndexOrThrow(_cursor, "feature");
          final int _cursorIndexOfProducts = CursorUtil.getColumnIndexOrThrow(_cursor, "products");
          final int _cursorIndexOfIsSystem = CursorUtil.getColumnIndexOrThrow(_cursor, "isSystem");
          final int _cursorIndexOfIsDisabled = CursorUtil.getColumnIndexOrThrow(_cursor, "isDisabled");
          final int _cursorIndexOfIsDevOnly = CursorUtil.getColumnIndexOrThrow(_cursor, "isDevOnly");
          final int _cursorIndexOfIsDeleted = CursorUtil.getColumnIndexOrThrow(_cursor, "isDeleted");
          final int _cursorIndexOfPosition = CursorUtil.getColumnIndexOrThrow(_cursor, "position");
          final int _cursorIndexOfIsViewOnHome = CursorUtil.getColumnIndexOrThrow(_cursor, "isViewOnHome");
          final int _cursorIndexOfInitialView = CursorUtil.getColumnIndexOrThrow(_cursor, "initialView");
          final int _cursorIndexOfListViewFiltering = CursorUtil.getColumnIndexOrThrow(_cursor, "listViewFiltering");
          final int _cursorIndexOfListViewSorting = CursorUtil.getColumnIndexOrThrow(_cursor, "listViewSorting");
          final int _cursorIndexOfIsListViewExpanded = CursorUtil.getColumnIndexOrThrow(_cursor, "isListViewExpanded");
          final int _cursorIndexOfAllowParentRows = CursorUtil.getColumnIndexOrThrow(_cursor, "allowParentRows");
          final int _cursorIndexOfExpirationDate = CursorUtil.getColumnIndexOrThrow(_cursor, "expirationDate");
          final int _cursorIndexOfInventoryTimeScheduleKey = CursorUtil.getColumnIndexOrThrow(_cursor, "inventoryTimeScheduleKey");
          final int _cursorIndexOfCloudOnly = CursorUtil.getColumnIndexOrThrow(_cursor, "cloudOnly");
          final int _cursorIndexOfReadOnly = CursorUtil.getColumnIndexOrThrow(_cursor, "readOnly");
          final int _cursorIndexOfHidden = CursorUtil.getColumnIndexOrThrow(_cursor, "hidden");
          final int _cursorIndexOfTarget = CursorUtil.getColumnIndexOrThrow(_cursor, "target");
          final int _cursorIndexOfMeasureType = CursorUtil.getColumnIndexOrThrow(_cursor, "measureType");
          final int _cursorIndexOfSyncStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "syncStatus");
          final int _cursorIndexOfCreatedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "createdDate");
          final int _cursorIndexOfUpdatedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "updatedDate");
          final InventoryTemplateEntity _result;
          // moveToFirst is false on an empty cursor, which gives the null result. If more than one
          // row matched, only the first would become the result.
          if (_cursor.moveToFirst()) {
            final String _tmpKey;
            // Text columns are checked with isNull first, so a NULL cell becomes a null field and
            // not a value read from an empty cell.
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
            final String _tmpName;
            if (_cursor.isNull(_cursorIndexOfName)) {
              _tmpName = null;
            } else {
              _tmpName = _cursor.getString(_cursorIndexOfName);
            }
            final String _tmpSummary;
            if (_cursor.isNull(_cursorIndexOfSummary)) {
              _tmpSummary = null;
            } else {
              _tmpSummary = _cursor.getString(_cursorIndexOfSummary);
            }
            final int _tmpType;
            // type and version are read with getInt and no null check, because the entity holds
            // them as primitives.
            _tmpType = _cursor.getInt(_cursorIndexOfType);
            final int _tmpVersion;
            _tmpVersion = _cursor.getInt(_cursorIndexOfVersion);
            final boolean _tmpUploadToPOS;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfUploadToPOS);
            // Any nonzero stored value reads as true: 1 or 2 give true, and only 0 gives false.
            _tmpUploadToPOS = _tmp != 0;
            final Boolean _tmpIgnoreWISRForSubwayPOS;
            final Integer _tmp_1;
            // This column is read through a nullable Integer first, so a NULL cell becomes a null
            // Boolean rather than false. A stored 0 gives FALSE and any other number gives TRUE.
            if (_cursor.isNull(_cursorIndexOfIgnoreWISRForSubwayPOS)) {
              _tmp_1 = null;
            } else {
              _tmp_1 = _cursor.getInt(_cursorIndexOfIgnoreWISRForSubwayPOS);
            }
            if (_tmp_1 == null) {
              _tmpIgnoreWISRForSubwayPOS = null;
            } else {
              _tmpIgnoreWISRForSubwayPOS = _tmp_1 != 0;
            }
            final String _tmpProductType;
            if (_cursor.isNull(_cursorIndexOfProductType)) {
              _tmpProductType = null;
            } else {
              _tmpProductType = _cursor.getString(_cursorIndexOfProductType);
            }
            final String _tmpFeature;
            if (_cursor.isNull(_cursorIndexOfFeature)) {
              _tmpFeature = null;
            } else {
              _tmpFeature = _cursor.getString(_cursorIndexOfFeature);
            }
            final String _tmpProducts;
            if (_cursor.isNull(_cursorIndexOfProducts)) {
              _tmpProducts = null;
            } else {
              _tmpProducts = _cursor.getString(_cursorIndexOfProducts);
            }
            final boolean _tmpIsSystem;
            final int _tmp_2;
            _tmp_2 = _cursor.getInt(_cursorIndexOfIsSystem);
            _tmpIsSystem = _tmp_2 != 0;
            final boolean _tmpIsDisabled;
            final int _tmp_3;
            _tmp_3 = _cursor.getInt(_cursorIndexOfIsDisabled);
            _tmpIsDisabled = _tmp_3 != 0;
            final boolean _tmpIsDevOnly;
            final int _tmp_4;
            _tmp_4 = _cursor.getInt(_cursorIndexOfIsDevOnly);
            _tmpIsDevOnly = _tmp_4 != 0;
            final boolean _tmpIsDeleted;
            final int _tmp_5;
            _tmp_5 = _cursor.getInt(_cursorIndexOfIsDeleted);
            _tmpIsDeleted = _tmp_5 != 0;
            final int _tmpPosition;
            _tmpPosition = _cursor.getInt(_cursorIndexOfPosition);
            final boolean _tmpIsViewOnHome;
            final int _tmp_6;
            _tmp_6 = _cursor.getInt(_cursorIndexOfIsViewOnHome);
            _tmpIsViewOnHome = _tmp_6 != 0;
            final String _tmpInitialView;
            if (_cursor.isNull(_cursorIndexOfInitialView)) {
              _tmpInitialView = null;
            } else {
              _tmpInitialView = _cursor.getString(_cursorIndexOfInitialView);
            }
            final int _tmpListViewFiltering;
            _tmpListViewFiltering = _cursor.getInt(_cursorIndexOfListViewFiltering);
            final int _tmpListViewSorting;
            _tmpListViewSorting = _cursor.getInt(_cursorIndexOfListViewSorting);
            final boolean _tmpIsListViewExpanded;
            final int _tmp_7;
            _tmp_7 = _cursor.getInt(_cursorIndexOfIsListViewExpanded);
            _tmpIsListViewExpanded = _tmp_7 != 0;
            final boolean _tmpAllowParentRows;
            final int _tmp_8;
            _tmp_8 = _cursor.getInt(_cursorIndexOfAllowParentRows);
            _tmpAllowParentRows = _tmp_8 != 0;
            final Date _tmpExpirationDate;
            final Long _tmp_9;
            if (_cursor.isNull(_cursorIndexOfExpirationDate)) {
              _tmp_9 = null;
            } else {
              _tmp_9 = _cursor.getLong(_cursorIndexOfExpirationDate);
            }
            // The stored long, or null for a NULL cell, goes through DateConverter.longToDate, the
            // inverse of the dateToLong call used when binding.
            _tmpExpirationDate = DateConverter.INSTANCE.longToDate(_tmp_9);
            final String _tmpInventoryTimeScheduleKey;
            if (_cursor.isNull(_cursorIndexOfInventoryTimeScheduleKey)) {
              _tmpInventoryTimeScheduleKey = null;
            } else {
              _tmpInventoryTimeScheduleKey = _cursor.getString(_cursorIndexOfInventoryTimeScheduleKey);
            }
            final boolean _tmpCloudOnly;
            final int _tmp_10;
            _tmp_10 = _cursor.getInt(_cursorIndexOfCloudOnly);
            _tmpCloudOnly = _tmp_10 != 0;
            final boolean _tmpReadOnly;
            final int _tmp_11;
            _tmp_11 = _cursor.getInt(_cursorIndexOfReadOnly);
            _tmpReadOnly = _tmp_11 != 0;
            final boolean _tmpHidden;
            final int _tmp_12;
            _tmp_12 = _cursor.getInt(_cursorIndexOfHidden);
            _tmpHidden = _tmp_12 != 0;
            final String _tmpTarget;
            if (_cursor.isNull(_cursorIndexOfTarget)) {
              _tmpTarget = null;
            } else {
              _tmpTarget = _cursor.getString(_cursorIndexOfTarget);
            }
            final String _tmpMeasureType;
            if (_cursor.isNull(_cursorIndexOfMeasureType)) {
              _tmpMeasureType = null;
            } else {
              _tmpMeasureType = _cursor.getString(_cursorIndexOfMeasureType);
            }
            final int _tmpSyncStatus;
            // syncStatus comes back as the int last written by an insert, update or
            // updateSyncStatus call.
            _tmpSyncStatus = _cursor.getInt(_cursorIndexOfSyncStatus);
            final Date _tmpCreatedDate;
            final Long _tmp_13;
            if (_cursor.isNull(_cursorIndexOfCreatedDate)) {
              _tmp_13 = null;
            } else {
              _tmp_13 = _cursor.getLong(_cursorIndexOfCreatedDate);
            }
            _tmpCreatedDate = DateConverter.INSTANCE.longToDate(_tmp_13);
            final Date _tmpUpdatedDate;
            final Long _tmp_14;
            if (_cursor.isNull(_cursorIndexOfUpdatedDate)) {
              _tmp_14 = null;
            } else {
              _tmp_14 = _cursor.getLong(_cursorIndexOfUpdatedDate);
            }
            _tmpUpdatedDate = DateConverter.INSTANCE.longToDate(_tmp_14);
            // The arguments follow the table's column order, the same order the inserters bind.
            // Swapping two arguments of the same type, such as the two list-view ints, would still
            // compile but would mix up the fields.
            _result = new InventoryTemplateEntity(_tmpKey,_tmpTenantId,_tmpStoreNumber,_tmpName,_tmpSummary,_tmpType,_tmpVersion,_tmpUploadToPOS,_tmpIgnoreWISRForSubwayPOS,_tmpProductType,_tmpFeature,_tmpProducts,_tmpIsSystem,_tmpIsDisabled,_tmpIsDevOnly,_tmpIsDeleted,_tmpPosition,_tmpIsViewOnHome,_tmpInitialView,_tmpListViewFiltering,_tmpListViewSorting,_tmpIsListViewExpanded,_tmpAllowParentRows,_tmpExpirationDate,_tmpInventoryTimeScheduleKey,_tmpCloudOnly,_tmpReadOnly,_tmpHidden,_tmpTarget,_tmpMeasureType,_tmpSyncStatus,_tmpCreatedDate,_tmpUpdatedDate);
          } else {
            _result = null;
          }
          return _result;
        } finally {
          // The cursor is closed and the query released whether reading succeeds or throws.
          // release returns the RoomSQLiteQuery to its pool, so it must not be used afterward.
          _cursor.close();
          _statement.release();
        }
      }
    }, continuation);
  }

  // Returns every template for one tenant and store whose feature column equals dailyProduction.
  // The result is an empty list, not null, when nothing matches.
  @Override
  public Object getDailyProductionInventoryTemplates(final String tenantId,
      final String storeNumber,
      final Continuation<? super List<InventoryTemplateEntity>> continuation) {
    // SQLite reads the double-quoted word as a string literal because the table's column list has
    // no column of that name.
    final String _sql = "SELECT * FROM `InventoryTemplate` WHERE `tenantId`=? AND `storeNumber`=? AND `feature`=\"dailyProduction\"";
    // Only two arguments are bound; the feature value is part of the SQL text, not a parameter.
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
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<InventoryTemplateEntity>>() {
      @Override
      public List<InventoryTemplateEntity> call() throws Exception {
        // The query runs outside any transaction. There is no ORDER BY, so rows arrive in whatever
        // order SQLite returns them.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Each index is looked up once and reused for every row in the loop below.
          final int _cursorIndexOfKey = CursorUtil.getColumnIndexOrThrow(_cursor, "key");
          final int _cursorIndexOfTenantId = CursorUtil.getColumnIndexOrThrow(_cursor, "tenantId");
          final int _cursorIndexOfStoreNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "storeNumber");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfSummary = CursorUtil.getColumnIndexOrThrow(_cursor, "summary");
          final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
          final int _cursorIndexOfVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "version");
          final int _cursorIndexOfUploadToPOS = CursorUtil.getColumnIndexOrThrow(_cursor, "uploadToPOS");
          final int _cursorIndexOfIgnoreWISRForSubwayPOS = CursorUtil.getColumnIndexOrThrow(_cursor, "ignoreWISRForSubwayPOS");
          final int _cursorIndexOfProductType = CursorUtil.getColumnIndexOrThrow(_cursor, "productType");
          final int _cursorIndexOfFeature = CursorUtil.getColumnIndexOrThrow(_cursor, "feature");
          final int _cursorIndexOfProducts = CursorUtil.getColumnIndexOrThrow(_cursor, "products");
          final int _cursorIndexOfIsSystem = CursorUtil.getColumnIndexOrThrow(_cursor, "isSystem");
          final int _cursorIndexOfIsDisabled = CursorUtil.getColumnIndexOrThrow(_cursor, "isDisabled");
          final int _cursorIndexOfIsDevOnly = CursorUtil.getColumnIndexOrThrow(_cursor, "isDevOnly");
          final int _cursorIndexOfIsDeleted = CursorUtil.getColumnIndexOrThrow(_cursor, "isDeleted");
          final int _cursorIndexOfPosition = CursorUtil.getColumnIndexOrThrow(_cursor, "position");
          final int _cursorIndexOfIsViewOnHome = CursorUtil.getColumnIndexOrThrow(_cursor, "isViewOnHome");
          final int _cursorIndexOfInitialView = CursorUtil.getColumnIndexOrThrow(_cursor, "initialView");
          final int _cursorIndexOfListViewFiltering = CursorUtil.getColumnIndexOrThrow(_cursor, "listViewFiltering");
          final int _cursorIndexOfListViewSorting = CursorUtil.getColumnIndexOrThrow(_cursor, "listViewSorting");
          final int _cursorIndexOfIsListViewExpanded = CursorUtil.getColumnIndexOrThrow(_cursor, "isListViewExpanded");
          final int _cursorIndexOfAllowParentRows = CursorUtil.getColumnIndexOrThrow(_cursor, "allowParentRows");
          final int _cursorIndexOfExpirationDate = CursorUtil.getColumnIndexOrThrow(_cursor, "expirationDate");
          final int _cursorIndexOfInventoryTimeScheduleKey = CursorUtil.getColumnIndexOrThrow(_cursor, "inventoryTimeScheduleKey");
          final int _cursorIndexOfCloudOnly = CursorUtil.getColumnIndexOrThrow(_cursor, "cloudOnly");
          final int _cursorIndexOfReadOnly = CursorUtil.getColumnIndexOrThrow(_cursor, "readOnly");
          final int _cursorIndexOfHidden = CursorUtil.getColumnIndexOrThrow(_cursor, "hidden");
          final int _cursorIndexOfTarget = CursorUtil.getColumnIndexOrThrow(_cursor, "target");
          final int _cursorIndexOfMeasureType = CursorUtil.getColumnIndexOrThrow(_cursor, "measureType");
          final int _cursorIndexOfSyncStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "syncStatus");
          final int _cursorIndexOfCreatedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "createdDate");
          final int _cursorIndexOfUpdatedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "updatedDate");
          // getCount sizes the list up front, so adding the rows never has to grow the backing
          // array.
          final List<InventoryTemplateEntity> _result = new ArrayList<InventoryTemplateEntity>(_cursor.getCount());
          // The cursor starts before the first row, so moveToNext visits each row once. On an
          // empty cursor the loop is skipped and the empty list is returned.
          while (_cursor.moveToNext()) {
            final InventoryTemplateEntity _item;
            final String _tmpKey;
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
            final String _tmpName;
            if (_cursor.isNull(_cursorIndexOfName)) {
              _tmpName = null;
            } else {
              _tmpName = _cursor.getString(_cursorIndexOfName);
            }
            final String _tmpSummary;
            if (_cursor.isNull(_cursorIndexOfSummary)) {
              _tmpSummary = null;
            } else {
              _tmpSummary = _cursor.getString(_cursorIndexOfSummary);
            }
            final int _tmpType;
            _tmpType = _cursor.getInt(_cursorIndexOfType);
            final int _tmpVersion;
            _tmpVersion = _cursor.getInt(_cursorIndexOfVersion);
            final boolean _tmpUploadToPOS;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfUploadToPOS);
            _tmpUploadToPOS = _tmp != 0;
            final Boolean _tmpIgnoreWISRForSubwayPOS;
            final Integer _tmp_1;
            if (_cursor.isNull(_cursorIndexOfIgnoreWISRForSubwayPOS)) {
              _tmp_1 = null;
            } else {
              _tmp_1 = _cursor.getInt(_cursorIndexOfIgnoreWISRForSubwayPOS);
            }
            if (_tmp_1 == null) {
              _tmpIgnoreWISRForSubwayPOS = null;
            } else {
              _tmpIgnoreWISRForSubwayPOS = _tmp_1 != 0;
            }
            final String _tmpProductType;
            if (_cursor.isNull(_cursorIndexOfProductType)) {
              _tmpProductType = null;
            } else {
              _tmpProductType = _cursor.getString(_cursorIndexOfProductType);
            }
            final String _tmpFeature;
            if (_cursor.isNull(_cursorIndexOfFeature)) {
              _tmpFeature = null;
            } else {
              _tmpFeature = _cursor.getString(_cursorIndexOfFeature);
            }
            final String _tmpProducts;
            if (_cursor.isNull(_cursorIndexOfProducts)) {
              _tmpProducts = null;
            } else {
              _tmpProducts = _cursor.getString(_cursorIndexOfProducts);
            }
            final boolean _tmpIsSystem;
            final int _tmp_2;
            _tmp_2 = _cursor.getInt(_cursorIndexOfIsSystem);
            _tmpIsSystem = _tmp_2 != 0;
            final boolean _tmpIsDisabled;
            final int _tmp_3;
            _tmp_3 = _cursor.getInt(_cursorIndexOfIsDisabled);
            _tmpIsDisabled = _tmp_3 != 0;
            final boolean _tmpIsDevOnly;
            final int _tmp_4;
            _tmp_4 = _cursor.getInt(_cursorIndexOfIsDevOnly);
            _tmpIsDevOnly = _tmp_4 != 0;
            final boolean _tmpIsDeleted;
            final int _tmp_5;
            _tmp_5 = _cursor.getInt(_cursorIndexOfIsDeleted);
            _tmpIsDeleted = _tmp_5 != 0;
            final int _tmpPosition;
            _tmpPosition = _cursor.getInt(_cursorIndexOfPosition);
            final boolean _tmpIsViewOnHome;
            final int _tmp_6;
            _tmp_6 = _cursor.getInt(_cursorIndexOfIsViewOnHome);
            _tmpIsViewOnHome = _tmp_6 != 0;
            final String _tmpInitialView;
            if (_cursor.isNull(_cursorIndexOfInitialView)) {
              _tmpInitialView = null;
            } else {
              _tmpInitialView = _cursor.getString(_cursorIndexOfInitialView);
            }
            final int _tmpListViewFiltering;
            _tmpListViewFiltering = _cursor.getInt(_cursorIndexOfListViewFiltering);
            final int _tmpListViewSorting;
            _tmpListViewSorting = _cursor.getInt(_cursorIndexOfListViewSorting);
            final boolean _tmpIsListViewExpanded;
            final int _tmp_7;
            _tmp_7 = _cursor.getInt(_cursorIndexOfIsListViewExpanded);
            _tmpIsListViewExpanded = _tmp_7 != 0;
            final boolean _tmpAllowParentRows;
            final int _tmp_8;
            _tmp_8 = _cursor.getInt(_cursorIndexOfAllowParentRows);
            _tmpAllowParentRows = _tmp_8 != 0;
            final Date _tmpExpirationDate;
            final Long _tmp_9;
            if (_cursor.isNull(_cursorIndexOfExpirationDate)) {
              _tmp_9 = null;
            } else {
              _tmp_9 = _cursor.getLong(_cursorIndexOfExpirationDate);
            }
            _tmpExpirationDate = DateConverter.INSTANCE.longToDate(_tmp_9);
            final String _tmpInventoryTimeScheduleKey;
            if (_cursor.isNull(_cursorIndexOfInventoryTimeScheduleKey)) {
              _tmpInventoryTimeScheduleKey = null;
            } else {
              _tmpInventoryTimeScheduleKey = _cursor.getString(_cursorIndexOfInventoryTimeScheduleKey);
            }
            final boolean _tmpCloudOnly;
            final int _tmp_10;
            _tmp_10 = _cursor.getInt(_cursorIndexOfCloudOnly);
            _tmpCloudOnly = _tmp_10 != 0;
            final boolean _tmpReadOnly;
            final int _tmp_11;
            _tmp_11 = _cursor.getInt(_cursorIndexOfReadOnly);
            _tmpReadOnly = _tmp_11 != 0;
            final boolean _tmpHidden;
            final int _tmp_12;
            _tmp_12 = _cursor.getInt(_cursorIndexOfHidden);
            _tmpHidden = _tmp_12 != 0;
            final String _tmpTarget;
            if (_cursor.isNull(_cursorIndexOfTarget)) {
              _tmpTarget = null;
            } else {
              _tmpTarget = _cursor.getString(_cursorIndexOfTarget);
            }
            final String _tmpMeasureType;
            if (_cursor.isNull(_cursorIndexOfMeasureType)) {
              _tmpMeasureType = null;
            } else {
              _tmpMeasureType = _cursor.getString(_cursorIndexOfMeasureType);
            }
            final int _tmpSyncStatus;
            _tmpSyncStatus = _cursor.getInt(_cursorIndexOfSyncStatus);
            final Date _tmpCreatedDate;
            final Long _tmp_13;
            if (_cursor.isNull(_cursorIndexOfCreatedDate)) {
              _tmp_13 = null;
            } else {
              _tmp_13 = _cursor.getLong(_cursorIndexOfCreatedDate);
            }
            _tmpCreatedDate = DateConverter.INSTANCE.longToDate(_tmp_13);
            final Date _tmpUpdatedDate;
            final Long _tmp_14;
            if (_cursor.isNull(_cursorIndexOfUpdatedDate)) {
              _tmp_14 = null;
            } else {
              _tmp_14 = _cursor.getLong(_cursorIndexOfUpdatedDate);
            }
            _tmpUpdatedDate = DateConverter.INSTANCE.longToDate(_tmp_14);
            // Each row gets its own entity, built only from values already copied out of the
            // cursor, so the list stays usable after the cursor closes.
            _item = new InventoryTemplateEntity(_tmpKey,_tmpTenantId,_tmpStoreNumber,_tmpName,_tmpSummary,_tmpType,_tmpVersion,_tmpUploadToPOS,_tmpIgnoreWISRForSubwayPOS,_tmpProductType,_tmpFeature,_tmpProducts,_tmpIsSystem,_tmpIsDisabled,_tmpIsDevOnly,_tmpIsDeleted,_tmpPosition,_tmpIsViewOnHome,_tmpInitialView,_tmpListViewFiltering,_tmpListViewSorting,_tmpIsListViewExpanded,_tmpAllowParentRows,_tmpExpirationDate,_tmpInventoryTimeScheduleKey,_tmpCloudOnly,_tmpReadOnly,_tmpHidden,_tmpTarget,_tmpMeasureType,_tmpSyncStatus,_tmpCreatedDate,_tmpUpdatedDate);
            _result.add(_item);
          }
          // The finally block closes the cursor and releases the query before the caller receives
          // this list.
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, continuation);
  }

  // Lists templates of one tenant and store whose syncStatus is exactly 4, a value written into
  // the SQL text. Rows moved to another status, for example by updateSyncStatus, drop out of this
  // result.
  @Override
  public Object getInventoryTemplatesToPost(final String tenantId, final String storeNumber,
      final Continuation<? super List<InventoryTemplateEntity>> continuation) {
    // Tenant and store are bound while the status is fixed in the text, so matching a different
    // status needs a different query.
    final String _sql = "SELECT * FROM `InventoryTemplate` WHERE `tenantId`=? AND `storeNumber`=? AND `syncStatus`=4";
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
    // This list query ties coroutine cancellation to a signal the same way the single-row lookup
    // does.
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<InventoryTemplateEntity>>() {
      @Override
      public List<InventoryTemplateEntity> call() throws Exception {
        // Tenant and store are the only bound arguments, so each call reads the full set for one
        // store at the moment it runs.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfKey = CursorUtil.getColumnIndexOrThrow(_cursor, "key");
          final int _cursorIndexOfTenantId = CursorUtil.getColumnIndexOrThrow(_cursor, "tenantId");
          final int _cursorIndexOfStoreNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "storeNumber");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfSummary = CursorUtil.getColumnIndexOrThrow(_cursor, "summary");
          final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
          final int _cursorIndexOfVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "version");
          final int _cursorIndexOfUploadToPOS = CursorUtil.getColumnIndexOrThrow(_cursor, "uploadToPOS");
          final int _cursorIndexOfIgnoreWISRForSubwayPOS = CursorUtil.getColumnIndexOrThrow(_cursor, "ignoreWISRForSubwayPOS");
          final int _cursorIndexOfProductType = CursorUtil.getColumnIndexOrThrow(_cursor, "productType");
          final int _cursorIndexOfFeature = CursorUtil.getColumnIndexOrThrow(_cursor, "feature");
          final int _cursorIndexOfProducts = CursorUtil.getColumnIndexOrThrow(_cursor, "products");
          final int _cursorIndexOfIsSystem = CursorUtil.getColumnIndexOrThrow(_cursor, "isSystem");
          final int _cursorIndexOfIsDisabled = CursorUtil.getColumnIndexOrThrow(_cursor, "isDisabled");
          final int _cursorIndexOfIsDevOnly = CursorUtil.getColumnIndexOrThrow(_cursor, "isDevOnly");
          final int _cursorIndexOfIsDeleted = CursorUtil.getColumnIndexOrThrow(_cursor, "isDeleted");
          final int _cursorIndexOfPosition = CursorUtil.getColumnIndexOrThrow(_cursor, "position");
          final int _cursorIndexOfIsViewOnHome = CursorUtil.getColumnIndexOrThrow(_cursor, "isViewOnHome");
          final int _cursorIndexOfInitialView = CursorUtil.getColumnIndexOrThrow(_cursor, "initialView");
          final int _cursorIndexOfListViewFiltering = CursorUtil.getColumnIndexOrThrow(_cursor, "listViewFiltering");
          final int _cursorIndexOfListViewSorting = CursorUtil.getColumnIndexOrThrow(_cursor, "listViewSorting");
          final int _cursorIndexOfIsListViewExpanded = CursorUtil.getColumnIndexOrThrow(_cursor, "isListViewExpanded");
          final int _cursorIndexOfAllowParentRows = CursorUtil.getColumnIndexOrThrow(_cursor, "allowParentRows");
          final int _cursorIndexOfExpirationDate = CursorUtil.getColumnIndexOrThrow(_cursor, "expirationDate");
          final int _cursorIndexOfInventoryTimeScheduleKey = CursorUtil.getColumnIndexOrThrow(_cursor, "inventoryTimeScheduleKey");
          final int _cursorIndexOfCloudOnly = CursorUtil.getColumnIndexOrThrow(_cursor, "cloudOnly");
          final int _cursorIndexOfReadOnly = CursorUtil.getColumnIndexOrThrow(_cursor, "readOnly");
          final int _cursorIndexOfHidden = CursorUtil.getColumnIndexOrThrow(_cursor, "hidden");
          final int _cursorIndexOfTarget = CursorUtil.getColumnIndexOrThrow(_cursor, "target");
          final int _cursorIndexOfMeasureType = CursorUtil.getColumnIndexOrThrow(_cursor, "measureType");
          final int _cursorIndexOfSyncStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "syncStatus");
          final int _cursorIndexOfCreatedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "createdDate");
          final int _cursorIndexOfUpdatedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "updatedDate");
          final List<InventoryTemplateEntity> _result = new ArrayList<InventoryTemplateEntity>(_cursor.getCount());
          // Each pass applies the same per-column conversions as getInventoryTemplateByKey,
          // including the null checks and the nonzero-is-true rule.
          while (_cursor.moveToNext()) {
            final InventoryTemplateEntity _item;
            final String _tmpKey;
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
            final String _tmpName;
            if (_cursor.isNull(_cursorIndexOfName)) {
              _tmpName = null;
            } else {
              _tmpName = _cursor.getString(_cursorIndexOfName);
            }
            final String _tmpSummary;
            if (_cursor.isNull(_cursorIndexOfSummary)) {
              _tmpSummary = null;
            } else {
              _tmpSummary = _cursor.getString(_cursorIndexOfSummary);
            }
            final int _tmpType;
            _tmpType = _cursor.getInt(_cursorIndexOfType);
            final int _tmpVersion;
            _tmpVersion = _cursor.getInt(_cursorIndexOfVersion);
            final boolean _tmpUploadToPOS;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfUploadToPOS);
            _tmpUploadToPOS = _tmp != 0;
            final Boolean _tmpIgnoreWISRForSubwayPOS;
            final Integer _tmp_1;
            if (_cursor.isNull(_cursorIndexOfIgnoreWISRForSubwayPOS)) {
              _tmp_1 = null;
            } else {
              _tmp_1 = _cursor.getInt(_cursorIndexOfIgnoreWISRForSubwayPOS);
            }
            if (_tmp_1 == null) {
              _tmpIgnoreWISRForSubwayPOS = null;
            } else {
              _tmpIgnoreWISRForSubwayPOS = _tmp_1 != 0;
            }
            final String _tmpProductType;
            if (_cursor.isNull(_cursorIndexOfProductType)) {
              _tmpProductType = null;
            } else {
              _tmpProductType = _cursor.getString(_cursorIndexOfProductType);
            }
            final String _tmpFeature;
            if (_cursor.isNull(_cursorIndexOfFeature)) {
              _tmpFeature = null;
            } else {
              _tmpFeature = _cursor.getString(_cursorIndexOfFeature);
            }
            final String _tmpProducts;
            if (_cursor.isNull(_cursorIndexOfProducts)) {
              _tmpProducts = null;
            } else {
              _tmpProducts = _cursor.getString(_cursorIndexOfProducts);
            }
            final boolean _tmpIsSystem;
            final int _tmp_2;
            _tmp_2 = _cursor.getInt(_cursorIndexOfIsSystem);
            _tmpIsSystem = _tmp_2 != 0;
            final boolean _tmpIsDisabled;
            final int _tmp_3;
            _tmp_3 = _cursor.getInt(_cursorIndexOfIsDisabled);
            _tmpIsDisabled = _tmp_3 != 0;
            final boolean _tmpIsDevOnly;
            final int _tmp_4;
            _tmp_4 = _cursor.getInt(_cursorIndexOfIsDevOnly);
            _tmpIsDevOnly = _tmp_4 != 0;
            final boolean _tmpIsDeleted;
            final int _tmp_5;
            _tmp_5 = _cursor.getInt(_cursorIndexOfIsDeleted);
            _tmpIsDeleted = _tmp_5 != 0;
            final int _tmpPosition;
            _tmpPosition = _cursor.getInt(_cursorIndexOfPosition);
            final boolean _tmpIsViewOnHome;
            final int _tmp_6;
            _tmp_6 = _cursor.getInt(_cursorIndexOfIsViewOnHome);
            _tmpIsViewOnHome = _tmp_6 != 0;
            final String _tmpInitialView;
            if (_cursor.isNull(_cursorIndexOfInitialView)) {
              _tmpInitialView = null;
            } else {
              _tmpInitialView = _cursor.getString(_cursorIndexOfInitialView);
            }
            final int _tmpListViewFiltering;
            _tmpListViewFiltering = _cursor.getInt(_cursorIndexOfListViewFiltering);
            final int _tmpListViewSorting;
            _tmpListViewSorting = _cursor.getInt(_cursorIndexOfListViewSorting);
            final boolean _tmpIsListViewExpanded;
            final int _tmp_7;
            _tmp_7 = _cursor.getInt(_cursorIndexOfIsListViewExpanded);
            _tmpIsListViewExpanded = _tmp_7 != 0;
            final boolean _tmpAllowParentRows;
            final int _tmp_8;
            _tmp_8 = _cursor.getInt(_cursorIndexOfAllowParentRows);
            _tmpAllowParentRows = _tmp_8 != 0;
            final Date _tmpExpirationDate;
            final Long _tmp_9;
            if (_cursor.isNull(_cursorIndexOfExpirationDate)) {
              _tmp_9 = null;
            } else {
              _tmp_9 = _cursor.getLong(_cursorIndexOfExpirationDate);
            }
            _tmpExpirationDate = DateConverter.INSTANCE.longToDate(_tmp_9);
            final String _tmpInventoryTimeScheduleKey;
            if (_cursor.isNull(_cursorIndexOfInventoryTimeScheduleKey)) {
              _tmpInventoryTimeScheduleKey = null;
            } else {
              _tmpInventoryTimeScheduleKey = _cursor.getString(_cursorIndexOfInventoryTimeScheduleKey);
            }
            final boolean _tmpCloudOnly;
            final int _tmp_10;
            _tmp_10 = _cursor.getInt(_cursorIndexOfCloudOnly);
            _tmpCloudOnly = _tmp_10 != 0;
            final boolean _tmpReadOnly;
            final int _tmp_11;
            _tmp_11 = _cursor.getInt(_cursorIndexOfReadOnly);
            _tmpReadOnly = _tmp_11 != 0;
            final boolean _tmpHidden;
            final int _tmp_12;
            _tmp_12 = _cursor.getInt(_cursorIndexOfHidden);
            _tmpHidden = _tmp_12 != 0;
            final String _tmpTarget;
            if (_cursor.isNull(_cursorIndexOfTarget)) {
              _tmpTarget = null;
            } else {
              _tmpTarget = _cursor.getString(_cursorIndexOfTarget);
            }
            final String _tmpMeasureType;
            if (_cursor.isNull(_cursorIndexOfMeasureType)) {
              _tmpMeasureType = null;
            } else {
              _tmpMeasureType = _cursor.getString(_cursorIndexOfMeasureType);
            }
            final int _tmpSyncStatus;
            // Every entity in this result carries syncStatus 4, because the WHERE clause allows
            // nothing else.
            _tmpSyncStatus = _cursor.getInt(_cursorIndexOfSyncStatus);
            final Date _tmpCreatedDate;
            final Long _tmp_13;
            if (_cursor.isNull(_cursorIndexOfCreatedDate)) {
              _tmp_13 = null;
            } else {
              _tmp_13 = _cursor.getLong(_cursorIndexOfCreatedDate);
            }
            _tmpCreatedDate = DateConverter.INSTANCE.longToDate(_tmp_13);
            final Date _tmpUpdatedDate;
            final Long _tmp_14;
            if (_cursor.isNull(_cursorIndexOfUpdatedDate)) {
              _tmp_14 = null;
            } else {
              _tmp_14 = _cursor.getLong(_cursorIndexOfUpdatedDate);
            }
            _tmpUpdatedDate = DateConverter.INSTANCE.longToDate(_tmp_14);
            _item = new InventoryTemplateEntity(_tmpKey,_tmpTenantId,_tmpStoreNumber,_tmpName,_tmpSummary,_tmpType,_tmpVersion,_tmpUploadToPOS,_tmpIgnoreWISRForSubwayPOS,_tmpProductType,_tmpFeature,_tmpProducts,_tmpIsSystem,_tmpIsDisabled,_tmpIsDevOnly,_tmpIsDeleted,_tmpPosition,_tmpIsViewOnHome,_tmpInitialView,_tmpListViewFiltering,_tmpListViewSorting,_tmpIsListViewExpanded,_tmpAllowParentRows,_tmpExpirationDate,_tmpInventoryTimeScheduleKey,_tmpCloudOnly,_tmpReadOnly,_tmpHidden,_tmpTarget,_tmpMeasureType,_tmpSyncStatus,_tmpCreatedDate,_tmpUpdatedDate);
            _result.add(_item);
          }
          return _result;
        } finally {
          // Closing happens in finally, so an exception while converting any row still closes the
          // cursor and returns the query to its pool.
          _cursor.close();
          _statement.release();
        }
      }
    }, continuation);
  }

  // Same shape as the previous list query, with syncStatus fixed at 2. For example, after
  // updateSyncStatus(2, 0) across the table, this returns an empty list for every tenant and store
  // until some row is written with status 2 again.
  @Override
  public Object getInventoryTemplatesToUpdate(final String tenantId, final String storeNumber,
      final Continuation<? super List<InventoryTemplateEntity>> continuation) {
    // SELECT * is safe against column order here only because each index is found by name below,
    // not by position.
    final String _sql = "SELECT * FROM `InventoryTemplate` WHERE `tenantId`=? AND `storeNumber`=? AND `syncStatus`=2";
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
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<InventoryTemplateEntity>>() {
      @Override
      public List<InventoryTemplateEntity> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfKey = CursorUtil.getColumnIndexOrThrow(_cursor, "key");
          final int _cursorIndexOfTenantId = CursorUtil.getColumnIndexOrThrow(_cursor, "tenantId");
          final int _cursorIndexOfStoreNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "storeNumber");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfSummary = CursorUtil.getColumnIndexOrThrow(_cursor, "summary");
          final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
          final int _cursorIndexOfVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "version");
          final int _cursorIndexOfUploadToPOS = CursorUtil.getColumnIndexOrThrow(_cursor, "uploadToPOS");
          final int _cursorIndexOfIgnoreWISRForSubwayPOS = CursorUtil.getColumnIndexOrThrow(_cursor, "ignoreWISRForSubwayPOS");
          final int _cursorIndexOfProductType = CursorUtil.getColumnIndexOrThrow(_cursor, "productType");
          final int _cursorIndexOfFeature = CursorUtil.getColumnIndexOrThrow(_cursor, "feature");
          final int _cursorIndexOfProducts = CursorUtil.getColumnIndexOrThrow(_cursor, "products");
          final int _cursorIndexOfIsSystem = CursorUtil.getColumnIndexOrThrow(_cursor, "isSystem");
          final int _cursorIndexOfIsDisabled = CursorUtil.getColumnIndexOrThrow(_cursor, "isDisabled");
          final int _cursorIndexOfIsDevOnly = CursorUtil.getColumnIndexOrThrow(_cursor, "isDevOnly");
          final int _cursorIndexOfIsDeleted = CursorUtil.getColumnIndexOrThrow(_cursor, "isDeleted");
          final int _cursorIndexOfPosition = CursorUtil.getColumnIndexOrThrow(_cursor, "position");
          final int _cursorIndexOfIsViewOnHome = CursorUtil.getColumnIndexOrThrow(_cursor, "isViewOnHome");
          final int _cursorIndexOfInitialView = CursorUtil.getColumnIndexOrThrow(_cursor, "initialView");
          final int _cursorIndexOfListViewFiltering = CursorUtil.getColumnIndexOrThrow(_cursor, "listViewFiltering");
          final int _cursorIndexOfListViewSorting = CursorUtil.getColumnIndexOrThrow(_cursor, "listViewSorting");
          final int _cursorIndexOfIsListViewExpanded = CursorUtil.getColumnIndexOrThrow(_cursor, "isListViewExpanded");
          final int _cursorIndexOfAllowParentRows = CursorUtil.getColumnIndexOrThrow(_cursor, "allowParentRows");
          final int _cursorIndexOfExpirationDate = CursorUtil.getColumnIndexOrThrow(_cursor, "expirationDate");
          final int _cursorIndexOfInventoryTimeScheduleKey = CursorUtil.getColumnIndexOrThrow(_cursor, "inventoryTimeScheduleKey");
          final int _cursorIndexOfCloudOnly = CursorUtil.getColumnIndexOrThrow(_cursor, "cloudOnly");
          final int _cursorIndexOfReadOnly = CursorUtil.getColumnIndexOrThrow(_cursor, "readOnly");
          final int _cursorIndexOfHidden = CursorUtil.getColumnIndexOrThrow(_cursor, "hidden");
          final int _cursorIndexOfTarget = CursorUtil.getColumnIndexOrThrow(_cursor, "target");
          final int _cursorIndexOfMeasureType = CursorUtil.getColumnIndexOrThrow(_cursor, "measureType");
          final int _cursorIndexOfSyncStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "syncStatus");
          final int _cursorIndexOfCreatedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "createdDate");
          final int _cursorIndexOfUpdatedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "updatedDate");
          // An empty cursor gives an empty but non-null list, so callers can iterate the result
          // without a null check.
          final List<InventoryTemplateEntity> _result = new ArrayList<InventoryTemplateEntity>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final InventoryTemplateEntity _item;
            final String _tmpKey;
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
            final String _tmpName;
            if (_cursor.isNull(_cursorIndexOfName)) {
              _tmpName = null;
            } else {
              _tmpName = _cursor.getString(_cursorIndexOfName);
            }
            final String _tmpSummary;
            if (_cursor.isNull(_cursorIndexOfSummary)) {
              _tmpSummary = null;
            } else {
              _tmpSummary = _cursor.getString(_cursorIndexOfSummary);
            }
            final int _tmpType;
            _tmpType = _cursor.getInt(_cursorIndexOfType);
            final int _tmpVersion;
            _tmpVersion = _cursor.getInt(_cursorIndexOfVersion);
            final boolean _tmpUploadToPOS;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfUploadToPOS);
            _tmpUploadToPOS = _tmp != 0;
            final Boolean _tmpIgnoreWISRForSubwayPOS;
            final Integer _tmp_1;
            if (_cursor.isNull(_cursorIndexOfIgnoreWISRForSubwayPOS)) {
              _tmp_1 = null;
            } else {
              _tmp_1 = _cursor.getInt(_cursorIndexOfIgnoreWISRForSubwayPOS);
            }
            if (_tmp_1 == null) {
              _tmpIgnoreWISRForSubwayPOS = null;
            } else {
              _tmpIgnoreWISRForSubwayPOS = _tmp_1 != 0;
            }
            final String _tmpProductType;
            if (_cursor.isNull(_cursorIndexOfProductType)) {
              _tmpProductType = null;
            } else {
              _tmpProductType = _cursor.getString(_cursorIndexOfProductType);
            }
            final String _tmpFeature;
            if (_cursor.isNull(_cursorIndexOfFeature)) {
              _tmpFeature = null;
            } else {
              _tmpFeature = _cursor.getString(_cursorIndexOfFeature);
            }
            final String _tmpProducts;
            if (_cursor.isNull(_cursorIndexOfProducts)) {
              _tmpProducts = null;
            } else {
              _tmpProducts = _cursor.getString(_cursorIndexOfProducts);
            }
            final boolean _tmpIsSystem;
            final int _tmp_2;
            _tmp_2 = _cursor.getInt(_cursorIndexOfIsSystem);
            _tmpIsSystem = _tmp_2 != 0;
            final boolean _tmpIsDisabled;
            final int _tmp_3;
            _tmp_3 = _cursor.getInt(_cursorIndexOfIsDisabled);
            _tmpIsDisabled = _tmp_3 != 0;
            final boolean _tmpIsDevOnly;
            final int _tmp_4;
            _tmp_4 = _cursor.getInt(_cursorIndexOfIsDevOnly);
            _tmpIsDevOnly = _tmp_4 != 0;
            final boolean _tmpIsDeleted;
            final int _tmp_5;
            _tmp_5 = _cursor.getInt(_cursorIndexOfIsDeleted);
            _tmpIsDeleted = _tmp_5 != 0;
            final int _tmpPosition;
            _tmpPosition = _cursor.getInt(_cursorIndexOfPosition);
            final boolean _tmpIsViewOnHome;
            final int _tmp_6;
            _tmp_6 = _cursor.getInt(_cursorIndexOfIsViewOnHome);
            _tmpIsViewOnHome = _tmp_6 != 0;
            final String _tmpInitialView;
            if (_cursor.isNull(_cursorIndexOfInitialView)) {
              _tmpInitialView = null;
            } else {
              _tmpInitialView = _cursor.getString(_cursorIndexOfInitialView);
            }
            final int _tmpListViewFiltering;
            _tmpListViewFiltering = _cursor.getInt(_cursorIndexOfListViewFiltering);
            final int _tmpListViewSorting;
            _tmpListViewSorting = _cursor.getInt(_cursorIndexOfListViewSorting);
            final boolean _tmpIsListViewExpanded;
            final int _tmp_7;
            _tmp_7 = _cursor.getInt(_cursorIndexOfIsListViewExpanded);
            _tmpIsListViewExpanded = _tmp_7 != 0;
            final boolean _tmpAllowParentRows;
            final int _tmp_8;
            _tmp_8 = _cursor.getInt(_cursorIndexOfAllowParentRows);
            _tmpAllowParentRows = _tmp_8 != 0;
            final Date _tmpExpirationDate;
            final Long _tmp_9;
            if (_cursor.isNull(_cursorIndexOfExpirationDate)) {
              _tmp_9 = null;
            } else {
              _tmp_9 = _cursor.getLong(_cursorIndexOfExpirationDate);
            }
            _tmpExpirationDate = DateConverter.INSTANCE.longToDate(_tmp_9);
            final String _tmpInventoryTimeScheduleKey;
            if (_cursor.isNull(_cursorIndexOfInventoryTimeScheduleKey)) {
              _tmpInventoryTimeScheduleKey = null;
            } else {
              _tmpInventoryTimeScheduleKey = _cursor.getString(_cursorIndexOfInventoryTimeScheduleKey);
            }
            final boolean _tmpCloudOnly;
            final int _tmp_10;
            _tmp_10 = _cursor.getInt(_cursorIndexOfCloudOnly);
            _tmpCloudOnly = _tmp_10 != 0;
            final boolean _tmpReadOnly;
            final int _tmp_11;
            _tmp_11 = _cursor.getInt(_cursorIndexOfReadOnly);
            _tmpReadOnly = _tmp_11 != 0;
            final boolean _tmpHidden;
            final int _tmp_12;
            _tmp_12 = _cursor.getInt(_cursorIndexOfHidden);
            _tmpHidden = _tmp_12 != 0;
            final String _tmpTarget;
            if (_cursor.isNull(_cursorIndexOfTarget)) {
              _tmpTarget = null;
            } else {
              _tmpTarget = _cursor.getString(_cursorIndexOfTarget);
            }
            final String _tmpMeasureType;
            if (_cursor.isNull(_cursorIndexOfMeasureType)) {
              _tmpMeasureType = null;
            } else {
              _tmpMeasureType = _cursor.getString(_cursorIndexOfMeasureType);
            }
            final int _tmpSyncStatus;
            // The value is always 2 for rows from this query, because of the WHERE clause.
            _tmpSyncStatus = _cursor.getInt(_cursorIndexOfSyncStatus);
            final Date _tmpCreatedDate;
            final Long _tmp_13;
            if (_cursor.isNull(_cursorIndexOfCreatedDate)) {
              _tmp_13 = null;
            } else {
              _tmp_13 = _cursor.getLong(_cursorIndexOfCreatedDate);
            }
            _tmpCreatedDate = DateConverter.INSTANCE.longToDate(_tmp_13);
            final Date _tmpUpdatedDate;
            final Long _tmp_14;
            if (_cursor.isNull(_cursorIndexOfUpdatedDate)) {
              _tmp_14 = null;
            } else {
              _tmp_14 = _cursor.getLong(_cursorIndexOfUpdatedDate);
            }
            _tmpUpdatedDate = DateConverter.INSTANCE.longToDate(_tmp_14);
            _item = new InventoryTemplateEntity(_tmpKey,_tmpTenantId,_tmpStoreNumber,_tmpName,_tmpSummary,_tmpType,_tmpVersion,_tmpUploadToPOS,_tmpIgnoreWISRForSubwayPOS,_tmpProductType,_tmpFeature,_tmpProducts,_tmpIsSystem,_tmpIsDisabled,_tmpIsDevOnly,_tmpIsDeleted,_tmpPosition,_tmpIsViewOnHome,_tmpInitialView,_tmpListViewFiltering,_tmpListViewSorting,_tmpIsListViewExpanded,_tmpAllowParentRows,_tmpExpirationDate,_tmpInventoryTimeScheduleKey,_tmpCloudOnly,_tmpReadOnly,_tmpHidden,_tmpTarget,_tmpMeasureType,_tmpSyncStatus,_tmpCreatedDate,_tmpUpdatedDate);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
          // Release comes after close, in the same finally, so the pooled query is never returned
          // while its cursor is still open.
          _statement.release();
        }
      }
    }, continuation);
  }

  // Returns an immutable empty list, so no converter classes are listed for this DAO. This matches
  // the code above, which reaches DateConverter directly through its INSTANCE field.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
