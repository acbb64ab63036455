/*
 * Maps InventoryEntity objects to and from rows of the SQLite table `Inventory`, and exposes reads
 * and writes as Kotlin suspend functions that take a Continuation and return what
 * CoroutinesRoom.execute hands back. The constructor builds reusable statement adapters over one
 * RoomDatabase. The write methods run those adapters inside an explicit begin,
 * setTransactionSuccessful, end sequence. The read methods bind their arguments into a pooled
 * RoomSQLiteQuery, walk the resulting cursor and copy each row into a new InventoryEntity. Dates
 * pass through DateConverter in both directions, so the stored Longs and the compared Longs come
 * from the same conversion. Every cursor and pooled statement is closed or released in a finally
 * block, so it goes back even when a query throws.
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
import com.bridabex.inventory.persistence.database.entity.InventoryEntity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

/**
 * Every field is final and is assigned only in the constructor. The adapters carry the SQL text
 * and the per-column binding, and the methods below only choose which adapter or query to run and
 * how to wrap it in a transaction.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class InventoryDao_Impl extends InventoryDao {
  // The database that every adapter and query runs against. It also provides beginTransaction,
  // setTransactionSuccessful and endTransaction for the write methods.
  private final RoomDatabase __db;

  // Upsert adapter. Its INSERT OR REPLACE makes SQLite remove any existing row that conflicts on a
  // uniqueness constraint before inserting the new one, so a second insert with the same unique
  // values replaces the whole row instead of failing.
  private final EntityInsertionAdapter<InventoryEntity> __insertionAdapterOfInventoryEntity;

  // Same column list and binding as the replace adapter, but with INSERT OR ABORT. A constraint
  // conflict makes the statement fail with an exception and leaves the existing row untouched.
  private final EntityInsertionAdapter<InventoryEntity> __insertionAdapterOfInventoryEntityAbort;

  // Matches rows only on the `key` column, so every other field of the entity passed in plays no
  // part in what gets deleted.
  private final EntityDeletionOrUpdateAdapter<InventoryEntity> __deletionAdapterOfInventoryEntity;

  // Rewrites all 25 columns of the row whose `key` equals the entity's key. With OR ABORT, a
  // constraint violation fails the statement rather than replacing rows.
  private final EntityDeletionOrUpdateAdapter<InventoryEntity> __updateAdapterOfInventoryEntity;

  // Statement behind updateSyncStatus. acquire and release let repeated calls reuse one compiled
  // statement instead of preparing the SQL each time.
  private final SharedSQLiteStatement __preparedStmtOfUpdateSyncStatus;

  // Only wraps the database in adapter objects and runs no query. Each anonymous adapter pairs a
  // createQuery with a bind whose parameter indices must line up with that query's placeholders.
  public InventoryDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfInventoryEntity = new EntityInsertionAdapter<InventoryEntity>(__db) {
      @Override
      public String createQuery() {
        // The order of these 25 columns fixes the placeholder positions used in bind below: the
        // n-th column here is parameter n there. Adding, removing or reordering a column needs
        // matching changes to this list, the number of placeholders and every index in bind.
        return "INSERT OR REPLACE INTO `Inventory` (`key`,`inventoryTemplateKey`,`tenantId`,`storeNumber`,`type`,`origin`,`deadlineDate`,`uploadDate`,`uploadReminderDate`,`cutoffDate`,`productType`,`feature`,`reportDate`,`transferToDistId`,`transferToStoreNumber`,`recipientName`,`productItemsUpdated`,`fixedEffectiveDate`,`syncDate`,`dateCreated`,`dateUpdated`,`posStatus`,`syncStatus`,`createdDate`,`updatedDate`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, InventoryEntity value) {
        // Nullable fields all follow this pattern. Null becomes SQL NULL through bindNull, and
        // anything else is bound with the typed call, so the typed bind methods never receive
        // null.
        if (value.getKey() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getKey());
        }
        if (value.getInventoryTemplateKey() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getInventoryTemplateKey());
        }
        if (value.getTenantId() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getTenantId());
        }
        if (value.getStoreNumber() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getStoreNumber());
        }
        // type is read as a primitive int, so it has no null branch and is always stored as an
        // integer. bindLong widens it, for example 3 becomes 3L.
        stmt.bindLong(5, value.getType());
        if (value.getOrigin() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getOrigin());
        }
        final DateConverter __dateConverter = DateConverter.INSTANCE;
        // Dates are stored as the Long that DateConverter.dateToLong returns, and a null result is
        // stored as SQL NULL. The read methods reverse this with longToDate, so values round-trip
        // only while both directions use the same converter.
        final Long _tmp = DateConverter.dateToLong(value.getDeadlineDate());
        if (_tmp == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindLong(7, _tmp);
        }
        final Long _tmp_1 = DateConverter.dateToLong(value.getUploadDate());
        if (_tmp_1 == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindLong(8, _tmp_1);
        }
        final Long _tmp_2 = DateConverter.dateToLong(value.getUploadReminderDate());
        if (_tmp_2 == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindLong(9, _tmp_2);
        }
        final Long _tmp_3 = DateConverter.dateToLong(value.getCutoffDate());
        if (_tmp_3 == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindLong(10, _tmp_3);
        }
        if (value.getProductType() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getProductType());
        }
        if (value.getFeature() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getFeature());
        }
        // This is the stored value that getInventoryByReportDateAndTemplate compares with =. A
        // query argument converted differently from this would never match it.
        final Long _tmp_4 = DateConverter.dateToLong(value.getReportDate());
        if (_tmp_4 == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindLong(13, _tmp_4);
        }
        // transferToDistId is a nullable Integer. Null becomes NULL; otherwise the value is
        // unboxed and widened into bindLong, and the read methods recover it with getInt.
        if (value.getTransferToDistId() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindLong(14, value.getTransferToDistId());
        }
        if (value.getTransferToStoreNumber() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.getTransferToStoreNumber());
        }
        if (value.getRecipientName() == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, value.getRecipientName());
        }
        final Long _tmp_5 = DateConverter.dateToLong(value.getProductItemsUpdated());
        if (_tmp_5 == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindLong(17, _tmp_5);
        }
        final Long _tmp_6 = DateConverter.dateToLong(value.getFixedEffectiveDate());
        if (_tmp_6 == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindLong(18, _tmp_6);
        }
        final Long _tmp_7 = DateConverter.dateToLong(value.getSyncDate());
        if (_tmp_7 == null) {
          stmt.bindNull(19);
        } else {
          stmt.bindLong(19, _tmp_7);
        }
        // dateCreated and dateUpdated (parameters 20 and 21) are separate columns from createdDate
        // and updatedDate (parameters 24 and 25). All four are Longs after conversion, so mixing
        // up their indices would swap values without any error.
        final Long _tmp_8 = DateConverter.dateToLong(value.getDateCreated());
        if (_tmp_8 == null) {
          stmt.bindNull(20);
        } else {
          stmt.bindLong(20, _tmp_8);
        }
        final Long _tmp_9 = DateConverter.dateToLong(value.getDateUpdated());
        if (_tmp_9 == null) {
          stmt.bindNull(21);
        } else {
          stmt.bindLong(21, _tmp_9);
        }
        // posStatus is a nullable string at parameter 22, between dateUpdated and syncStatus.
        if (value.getPosStatus() == null) {
          stmt.bindNull(22);
        } else {
          stmt.bindString(22, value.getPosStatus());
        }
        // syncStatus, like type, is a primitive int bound with no null check. It is the column
        // that updateSyncStatus and getInventoriesToPost filter on.
        stmt.bindLong(23, value.getSyncStatus());
        final Long _tmp_10 = DateConverter.dateToLong(value.getCreatedDate());
        if (_tmp_10 == null) {
          stmt.bindNull(24);
        } else {
          stmt.bindLong(24, _tmp_10);
        }
        final Long _tmp_11 = DateConverter.dateToLong(value.getUpdatedDate());
        if (_tmp_11 == null) {
          stmt.bindNull(25);
        } else {
          stmt.bindLong(25, _tmp_11);
        }
      }
    };
    this.__insertionAdapterOfInventoryEntityAbort = new EntityInsertionAdapter<InventoryEntity>(__db) {
      @Override
      public String createQuery() {
        // This query differs from the replace adapter only in its conflict clause. The bind below
        // repeats the same 25 indices, so any column change has to be made in both adapters.
        return "INSERT OR ABORT INTO `Inventory` (`key`,`inventoryTemplateKey`,`tenantId`,`storeNumber`,`type`,`origin`,`deadlineDate`,`uploadDate`,`uploadReminderDate`,`cutoffDate`,`productType`,`feature`,`reportDate`,`transferToDistId`,`transferToStoreNumber`,`recipientName`,`productItemsUpdated`,`fixedEffectiveDate`,`syncDate`,`dateCreated`,`dateUpdated`,`posStatus`,`syncStatus`,`createdDate`,`updatedDate`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, InventoryEntity value) {
        if (value.getKey() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getKey());
        }
        if (value.getInventoryTemplateKey() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getInventoryTemplateKey());
        }
        if (value.getTenantId() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getTenantId());
        }
        if (value.getStoreNumber() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getStoreNumber());
        }
        // Same handling as in the replace adapter: the primitive type field always binds an
        // integer at parameter 5.
        stmt.bindLong(5, value.getType());
        if (value.getOrigin() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getOrigin());
        }
        final DateConverter __dateConverter = DateConverter.INSTANCE;
        final Long _tmp = DateConverter.dateToLong(value.getDeadlineDate());
        if (_tmp == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindLong(7, _tmp);
        }
        final Long _tmp_1 = DateConverter.dateToLong(value.getUploadDate());
        if (_tmp_1 == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindLong(8, _tmp_1);
        }
        final Long _tmp_2 = DateConverter.dateToLong(value.getUploadReminderDate());
        if (_tmp_2 == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindLong(9, _tmp_2);
        }
        final Long _tmp_3 = DateConverter.dateToLong(value.getCutoffDate());
        if (_tmp_3 == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindLong(10, _tmp_3);
        }
        if (value.getProductType() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getProductType());
        }
        if (value.getFeature() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getFeature());
        }
        final Long _tmp_4 = DateConverter.dateToLong(value.getReportDate());
        if (_tmp_4 == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindLong(13, _tmp_4);
        }
        // Same handling as in the replace adapter: a null transferToDistId binds NULL at parameter
        // 14, and any other value is widened to a long.
        if (value.getTransferToDistId() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindLong(14, value.getTransferToDistId());
        }
        if (value.getTransferToStoreNumber() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.getTransferToStoreNumber());
        }
        if (value.getRecipientName() == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, value.getRecipientName());
        }
        final Long _tmp_5 = DateConverter.dateToLong(value.getProductItemsUpdated());
        if (_tmp_5 == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindLong(17, _tmp_5);
        }
        final Long _tmp_6 = DateConverter.dateToLong(value.getFixedEffectiveDate());
        if (_tmp_6 == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindLong(18, _tmp_6);
        }
        final Long _tmp_7 = DateConverter.dateToLong(value.getSyncDate());
        if (_tmp_7 == null) {
          stmt.bindNull(19);
        } else {
          stmt.bindLong(19, _tmp_7);
        }
        final Long _tmp_8 = DateConverter.dateToLong(value.getDateCreated());
        if (_tmp_8 == null) {
          stmt.bindNull(20);
        } else {
          stmt.bindLong(20, _tmp_8);
        }
        final Long _tmp_9 = DateConverter.dateToLong(value.getDateUpdated());
        if (_tmp_9 == null) {
          stmt.bindNull(21);
        } else {
          stmt.bindLong(21, _tmp_9);
        }
        if (value.getPosStatus() == null) {
          stmt.bindNull(22);
        } else {
          stmt.bindString(22, value.getPosStatus());
        }
        // syncStatus is written at parameter 23 here as well, so an entity inserted through this
        // adapter arrives with whatever status it carries.
        stmt.bindLong(23, value.getSyncStatus());
        final Long _tmp_10 = DateConverter.dateToLong(value.getCreatedDate());
        if (_tmp_10 == null) {
          stmt.bindNull(24);
        } else {
          stmt.bindLong(24, _tmp_10);
        }
        final Long _tmp_11 = DateConverter.dateToLong(value.getUpdatedDate());
        if (_tmp_11 == null) {
          stmt.bindNull(25);
        } else {
          stmt.bindLong(25, _tmp_11);
        }
      }
    };
    this.__deletionAdapterOfInventoryEntity = new EntityDeletionOrUpdateAdapter<InventoryEntity>(__db) {
      @Override
      public String createQuery() {
        // There is a single placeholder, filled in bind with the entity's key. A null key binds
        // NULL, and `key` = NULL is never true in SQL, so nothing is deleted.
        return "DELETE FROM `Inventory` WHERE `key` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, InventoryEntity value) {
        // Only the key is read from the entity; the entity passed in needs no other field set for
        // the delete to match.
        if (value.getKey() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getKey());
        }
      }
    };
    this.__updateAdapterOfInventoryEntity = new EntityDeletionOrUpdateAdapter<InventoryEntity>(__db) {
      @Override
      public String createQuery() {
        // There are 26 placeholders. Parameters 1 to 25 set every column, including `key` itself,
        // and parameter 26 is the WHERE key. Because both come from the same getKey(), this
        // statement cannot change a row's key, and an entity whose key has no row updates nothing.
        return "UPDATE OR ABORT `Inventory` SET `key` = ?,`inventoryTemplateKey` = ?,`tenantId` = ?,`storeNumber` = ?,`type` = ?,`origin` = ?,`deadlineDate` = ?,`uploadDate` = ?,`uploadReminderDate` = ?,`cutoffDate` = ?,`productType` = ?,`feature` = ?,`reportDate` = ?,`transferToDistId` = ?,`transferToStoreNumber` = ?,`recipientName` = ?,`productItemsUpdated` = ?,`fixedEffectiveDate` = ?,`syncDate` = ?,`dateCreated` = ?,`dateUpdated` = ?,`posStatus` = ?,`syncStatus` = ?,`createdDate` = ?,`updatedDate` = ? WHERE `key` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, InventoryEntity value) {
        // Parameter 1 writes the key back to the column it was matched on, which leaves its value
        // unchanged.
        if (value.getKey() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getKey());
        }
        if (value.getInventoryTemplateKey() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getInventoryTemplateKey());
        }
        if (value.getTenantId() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getTenantId());
        }
        if (value.getStoreNumber() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getStoreNumber());
        }
        stmt.bindLong(5, value.getType());
        if (value.getOrigin() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getOrigin());
        }
        final DateConverter __dateConverter = DateConverter.INSTANCE;
        final Long _tmp = DateConverter.dateToLong(value.getDeadlineDate());
        if (_tmp == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindLong(7, _tmp);
        }
        final Long _tmp_1 = DateConverter.dateToLong(value.getUploadDate());
        if (_tmp_1 == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindLong(8, _tmp_1);
        }
        final Long _tmp_2 = DateConverter.dateToLong(value.getUploadReminderDate());
        if (_tmp_2 == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindLong(9, _tmp_2);
        }
        final Long _tmp_3 = DateConverter.dateToLong(value.getCutoffDate());
        if (_tmp_3 == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindLong(10, _tmp_3);
        }
        if (value.getProductType() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getProductType());
        }
        if (value.getFeature() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getFeature());
        }
        final Long _tmp_4 = DateConverter.dateToLong(value.getReportDate());
        if (_tmp_4 == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindLong(13, _tmp_4);
        }
        if (value.getTransferToDistId() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindLong(14, value.getTransferToDistId());
        }
        if (value.getTransferToStoreNumber() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.getTransferToStoreNumber());
        }
        if (value.getRecipientName() == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, value.getRecipientName());
        }
        final Long _tmp_5 = DateConverter.dateToLong(value.getProductItemsUpdated());
        if (_tmp_5 == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindLong(17, _tmp_5);
        }
        final Long _tmp_6 = DateConverter.dateToLong(value.getFixedEffectiveDate());
        if (_tmp_6 == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindLong(18, _tmp_6);
        }
        final Long _tmp_7 = DateConverter.dateToLong(value.getSyncDate());
        if (_tmp_7 == null) {
          stmt.bindNull(19);
        } else {
          stmt.bindLong(19, _tmp_7);
        }
        final Long _tmp_8 = DateConverter.dateToLong(value.getDateCreated());
        if (_tmp_8 == null) {
          stmt.bindNull(20);
        } else {
          stmt.bindLong(20, _tmp_8);
        }
        final Long _tmp_9 = DateConverter.dateToLong(value.getDateUpdated());
        if (_tmp_9 == null) {
          stmt.bindNull(21);
        } else {
          stmt.bindLong(21, _tmp_9);
        }
        if (value.getPosStatus() == null) {
          stmt.bindNull(22);
        } else {
          stmt.bindString(22, value.getPosStatus());
        }
        // Because every column is rewritten, updating with an entity read earlier also writes back
        // its old syncStatus. For example, a row moved from 1 to 2 by updateSyncStatus returns to
        // 1 if an entity read while it was 1 is then updated.
        stmt.bindLong(23, value.getSyncStatus());
        final Long _tmp_10 = DateConverter.dateToLong(value.getCreatedDate());
        if (_tmp_10 == null) {
          stmt.bindNull(24);
        } else {
          stmt.bindLong(24, _tmp_10);
        }
        final Long _tmp_11 = DateConverter.dateToLong(value.getUpdatedDate());
        if (_tmp_11 == null) {
          stmt.bindNull(25);
        } else {
          stmt.bindLong(25, _tmp_11);
        }
        // The WHERE parameter is bound last, from the same getter as parameter 1. SQLite treats an
        // unbound parameter as NULL, so leaving this out would make the update match no row.
        if (value.getKey() == null) {
          stmt.bindNull(26);
        } else {
          stmt.bindString(26, value.getKey());
        }
      }
    };
    // Supplies only the SQL. The two values are bound on each updateSyncStatus call between
    // acquire and release.
    this.__preparedStmtOfUpdateSyncStatus = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // The first ? is the new value (SET) and the second is the value being matched (WHERE).
        // With no tenant or store condition, every row in the table holding the old status
        // changes. For example, rows with statuses 1, 1 and 3, updated with oldStatus 1 and
        // newStatus 2, end as 2, 2 and 3.
        return "UPDATE `Inventory` SET `syncStatus`=? WHERE `syncStatus`=?";
      }
    };
  }

  // Runs on Room's transaction path (second argument true) and completes with Unit. No row id
  // comes back, so the caller cannot tell a fresh insert from a replacement.
  @Override
  public Object insert(final InventoryEntity obj, final Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        // The explicit transaction commits only if setTransactionSuccessful runs. If the insert
        // throws, endTransaction in finally rolls back, and the exception propagates out of the
        // suspend call.
        __db.beginTransaction();
        try {
          // Binds obj through the replace adapter's bind method and executes INSERT OR REPLACE.
          __insertionAdapterOfInventoryEntity.insert(obj);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, continuation);
  }

  // Deletes the row whose key equals obj's key. A key with no matching row is not an error, and
  // the method still completes with Unit.
  @Override
  public Object delete(final InventoryEntity obj, final Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          // handle returns the number of affected rows, and that count is discarded here.
          __deletionAdapterOfInventoryEntity.handle(obj);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, continuation);
  }

  // The parameters arrive as (oldStatus, newStatus), but the SQL takes them in the opposite order;
  // the binding below makes the swap.
  @Override
  public Object updateSyncStatus(final int oldStatus, final int newStatus,
      final Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        // acquire hands out the shared compiled statement, which has to be given back with
        // release. The finally block does that after endTransaction, so the statement is returned
        // even when the update throws.
        final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateSyncStatus.acquire();
        int _argIndex = 1;
        // Parameter 1 is the SET value and parameter 2 the WHERE value. Swapping them would turn
        // updateSyncStatus(1, 2) into a call that moves rows with status 2 to status 1.
        _stmt.bindLong(_argIndex, newStatus);
        _argIndex = 2;
        _stmt.bindLong(_argIndex, oldStatus);
        __db.beginTransaction();
        try {
          // The affected-row count from executeUpdateDelete is not passed on, so callers cannot
          // tell whether any row matched.
          _stmt.executeUpdateDelete();
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          // The transaction ends before the statement is released, so the statement is not handed
          // to another caller while this transaction is still open.
          __db.endTransaction();
          __preparedStmtOfUpdateSyncStatus.release(_stmt);
        }
      }
    }, continuation);
  }

  // Completes with the entity whose tenant, store and key all match, or with null when no row
  // does.
  @Override
  public Object getInventoryByKey(final String tenantId, final String storeNumber,
      final String inventoryKey, final Continuation<? super InventoryEntity> continuation) {
    // All three conditions must hold. A null argument is bound as NULL, and `col`=NULL is never
    // true in SQL, so the result is null even for rows whose column actually holds NULL.
    final String _sql = "SELECT * FROM `Inventory` WHERE `tenantId`=? AND `storeNumber`=? AND `key`=?";
    // Takes a pooled query sized for three arguments. The arguments are bound on the calling
    // thread before execution, and the query is released only in the finally inside call.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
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
    if (inventoryKey == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, inventoryKey);
    }
    // The signal is handed to CoroutinesRoom.execute so that cancelling the calling coroutine can
    // cancel the running query.
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    // The false means this read runs outside a transaction, unlike the write methods.
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<InventoryEntity>() {
      @Override
      public InventoryEntity call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Columns are looked up by name rather than by position, so SELECT * works whatever the
          // table's column order. getColumnIndexOrThrow throws IllegalArgumentException if the
          // result lacks any of these columns, and no row is read in that case.
          final int _cursorIndexOfKey = CursorUtil.getColumnIndexOrThrow(_cursor, "key");
          final int _cursorIndexOfInventoryTemplateKey = CursorUtil.getColumnIndexOrThrow(_cursor, "inventoryTemplateKey");
          final int _cursorIndexOfTenantId = CursorUtil.getColumnIndexOrThrow(_cursor, "tenantId");
          final int _cursorIndexOfStoreNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "storeNumber");
          final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
          final int _cursorIndexOfOrigin = CursorUtil.getColumnIndexOrThrow(_cursor, "origin");
          final int _cursorIndexOfDeadlineDate = CursorUtil.getColumnIndexOrThrow(_cursor, "deadlineDate");
          final int _cursorIndexOfUploadDate = CursorUtil.getColumnIndexOrThrow(_cursor, "uploadDate");
          final int _cursorIndexOfUploadReminderDate = CursorUtil.getColumnIndexOrThrow(_cursor, "uploadReminderDate");
          final int _cursorIndexOfCutoffDate = CursorUtil.getColumnIndexOrThrow(_cursor, "cutoffDate");
          final int _cursorIndexOfProductType = CursorUtil.getColumnIndexOrThrow(_cursor, "productType");
          final int _cursorIndexOfFeature = CursorUtil.getColumnIndexOrThrow(_cursor, "feature");
          final int _cursorIndexOfReportDate = CursorUtil.getColumnIndexOrThrow(_cursor, "reportDate");
          final int _cursorIndexOfTransferToDistId = CursorUtil.getColumnIndexOrThrow(_cursor, "transferToDistId");
          final int _cursorIndexOfTransferToStoreNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "transferToStoreNumber");
          final int _cursorIndexOfRecipientName = CursorUtil.getColumnIndexOrThrow(_cursor, "recipientName");
          final int _cursorIndexOfProductItemsUpdated = CursorUtil.getColumnIndexOrThrow(_cursor, "productItemsUpdated");
          final int _cursorIndexOfFixedEffectiveDate = CursorUtil.getColumnIndexOrThrow(_cursor, "fixedEffectiveDate");
          final int _cursorIndexOfSyncDate = CursorUtil.getColumnIndexOrThrow(_cursor, "syncDate");
          final int _cursorIndexOfDateCreated = CursorUtil.getColumnIndexOrThrow(_cursor, "dateCreated");
          final int _cursorIndexOfDateUpdated = CursorUtil.getColumnIndexOrThrow(_cursor, "dateUpdated");
          final int _cursorIndexOfPosStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "posStatus");
          final int _cursorIndexOfSyncStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "syncStatus");
          final int _cursorIndexOfCreatedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "createdDate");
          final int _cursorIndexOfUpdatedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "updatedDate");
          // Declared final and assigned exactly once, in either branch of the moveToFirst check.
          final InventoryEntity _result;
          // Only the first row is read; any further matching rows are ignored. An empty cursor
          // makes the result null.
          if (_cursor.moveToFirst()) {
            final String _tmpKey;
            if (_cursor.isNull(_cursorIndexOfKey)) {
              _tmpKey = null;
            } else {
              _tmpKey = _cursor.getString(_cursorIndexOfKey);
            }
            final String _tmpInventoryTemplateKey;
            if (_cursor.isNull(_cursorIndexOfInventoryTemplateKey)) {
              _tmpInventoryTemplateKey = null;
            } else {
              _tmpInventoryTemplateKey = _cursor.getString(_cursorIndexOfInventoryTemplateKey);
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
            // type and syncStatus are read with getInt and no isNull check, unlike the other
            // columns, because they fill primitive int fields that cannot hold null.
            final int _tmpType;
            _tmpType = _cursor.getInt(_cursorIndexOfType);
            final String _tmpOrigin;
            if (_cursor.isNull(_cursorIndexOfOrigin)) {
              _tmpOrigin = null;
            } else {
              _tmpOrigin = _cursor.getString(_cursorIndexOfOrigin);
            }
            final Long _tmpDeadlineDate;
            if (_cursor.isNull(_cursorIndexOfDeadlineDate)) {
              _tmpDeadlineDate = null;
            } else {
              _tmpDeadlineDate = _cursor.getLong(_cursorIndexOfDeadlineDate);
            }
            final DateConverter __dateConverter = DateConverter.INSTANCE;
            // longToDate receives null when the column is SQL NULL, so the converter's handling of
            // null decides what a missing date becomes on the entity.
            final Date _tmpDeadlineDate_1 = DateConverter.longToDate(_tmpDeadlineDate);
            final Long _tmpUploadDate;
            if (_cursor.isNull(_cursorIndexOfUploadDate)) {
              _tmpUploadDate = null;
            } else {
              _tmpUploadDate = _cursor.getLong(_cursorIndexOfUploadDate);
            }
            final Date _tmpUploadDate_1 = DateConverter.longToDate(_tmpUploadDate);
            final Long _tmpUploadReminderDate;
            if (_cursor.isNull(_cursorIndexOfUploadReminderDate)) {
              _tmpUploadReminderDate = null;
            } else {
              _tmpUploadReminderDate = _cursor.getLong(_cursorIndexOfUploadReminderDate);
            }
            final Date _tmpUploadReminderDate_1 = DateConverter.longToDate(_tmpUploadReminderDate);
            final Long _tmpCutoffDate;
            if (_cursor.isNull(_cursorIndexOfCutoffDate)) {
              _tmpCutoffDate = null;
            } else {
              _tmpCutoffDate = _cursor.getLong(_cursorIndexOfCutoffDate);
            }
            final Date _tmpCutoffDate_1 = DateConverter.longToDate(_tmpCutoffDate);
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
            final Long _tmpReportDate;
            if (_cursor.isNull(_cursorIndexOfReportDate)) {
              _tmpReportDate = null;
            } else {
              _tmpReportDate = _cursor.getLong(_cursorIndexOfReportDate);
            }
            final Date _tmpReportDate_1 = DateConverter.longToDate(_tmpReportDate);
            // The isNull check runs before getInt, so a NULL transferToDistId stays null on the
            // entity instead of becoming a number.
            final Integer _tmpTransferToDistId;
            if (_cursor.isNull(_cursorIndexOfTransferToDistId)) {
              _tmpTransferToDistId = null;
            } else {
              _tmpTransferToDistId = _cursor.getInt(_cursorIndexOfTransferToDistId);
            }
            final String _tmpTransferToStoreNumber;
            if (_cursor.isNull(_cursorIndexOfTransferToStoreNumber)) {
              _tmpTransferToStoreNumber = null;
            } else {
              _tmpTransferToStoreNumber = _cursor.getString(_cursorIndexOfTransferToStoreNumber);
            }
            final String _tmpRecipientName;
            if (_cursor.isNull(_cursorIndexOfRecipientName)) {
              _tmpRecipientName = null;
            } else {
              _tmpRecipientName = _cursor.getString(_cursorIndexOfRecipientName);
            }
            final Long _tmpProductItemsUpdated;
            if (_cursor.isNull(_cursorIndexOfProductItemsUpdated)) {
              _tmpProductItemsUpdated = null;
            } else {
              _tmpProductItemsUpdated = _cursor.getLong(_cursorIndexOfProductItemsUpdated);
            }
            final Date _tmpProductItemsUpdated_1 = DateConverter.longToDate(_tmpProductItemsUpdated);
            final Long _tmpFixedEffectiveDate;
            if (_cursor.isNull(_cursorIndexOfFixedEffectiveDate)) {
              _tmpFixedEffectiveDate = null;
            } else {
              _tmpFixedEffectiveDate = _cursor.getLong(_cursorIndexOfFixedEffectiveDate);
            }
            final Date _tmpFixedEffectiveDate_1 = DateConverter.longToDate(_tmpFixedEffectiveDate);
            final Long _tmpSyncDate;
            if (_cursor.isNull(_cursorIndexOfSyncDate)) {
              _tmpSyncDate = null;
            } else {
              _tmpSyncDate = _cursor.getLong(_cursorIndexOfSyncDate);
            }
            final Date _tmpSyncDate_1 = DateConverter.longToDate(_tmpSyncDate);
            final Long _tmpDateCreated;
            if (_cursor.isNull(_cursorIndexOfDateCreated)) {
              _tmpDateCreated = null;
            } else {
              _tmpDateCreated = _cursor.getLong(_cursorIndexOfDateCreated);
            }
            final Date _tmpDateCreated_1 = DateConverter.longToDate(_tmpDateCreated);
            final Long _tmpDateUpdated;
            if (_cursor.isNull(_cursorIndexOfDateUpdated)) {
              _tmpDateUpdated = null;
            } else {
              _tmpDateUpdated = _cursor.getLong(_cursorIndexOfDateUpdated);
            }
            final Date _tmpDateUpdated_1 = DateConverter.longToDate(_tmpDateUpdated);
            final String _tmpPosStatus;
            if (_cursor.isNull(_cursorIndexOfPosStatus)) {
              _tmpPosStatus = null;
            } else {
              _tmpPosStatus = _cursor.getString(_cursorIndexOfPosStatus);
            }
            final int _tmpSyncStatus;
            _tmpSyncStatus = _cursor.getInt(_cursorIndexOfSyncStatus);
            final Long _tmpCreatedDate;
            if (_cursor.isNull(_cursorIndexOfCreatedDate)) {
              _tmpCreatedDate = null;
            } else {
              _tmpCreatedDate = _cursor.getLong(_cursorIndexOfCreatedDate);
            }
            final Date _tmpCreatedDate_1 = DateConverter.longToDate(_tmpCreatedDate);
            final Long _tmpUpdatedDate;
            if (_cursor.isNull(_cursorIndexOfUpdatedDate)) {
              _tmpUpdatedDate = null;
            } else {
              _tmpUpdatedDate = _cursor.getLong(_cursorIndexOfUpdatedDate);
            }
            final Date _tmpUpdatedDate_1 = DateConverter.longToDate(_tmpUpdatedDate);
            // The constructor arguments follow the same order as the column list in the insert
            // statements. The variables ending in _1 hold converted Dates, and the others hold raw
            // cursor values.
            _result = new InventoryEntity(_tmpKey,_tmpInventoryTemplateKey,_tmpTenantId,_tmpStoreNumber,_tmpType,_tmpOrigin,_tmpDeadlineDate_1,_tmpUploadDate_1,_tmpUploadReminderDate_1,_tmpCutoffDate_1,_tmpProductType,_tmpFeature,_tmpReportDate_1,_tmpTransferToDistId,_tmpTransferToStoreNumber,_tmpRecipientName,_tmpProductItemsUpdated_1,_tmpFixedEffectiveDate_1,_tmpSyncDate_1,_tmpDateCreated_1,_tmpDateUpdated_1,_tmpPosStatus,_tmpSyncStatus,_tmpCreatedDate_1,_tmpUpdatedDate_1);
          } else {
            _result = null;
          }
          return _result;
        } finally {
          // The cursor is closed and the pooled query released in finally, so both go back even if
          // a column lookup or a conversion throws.
          _cursor.close();
          _statement.release();
        }
      }
    }, continuation);
  }

  // Completes with every row for the given tenant, store, template and exact report date, or with
  // an empty list when none match.
  @Override
  public Object getInventoryByReportDateAndTemplate(final String tenantId,
      final String storeNumber, final String templateKey, final Date reportDate,
      final Continuation<? super List<InventoryEntity>> continuation) {
    // The alias i qualifies only tenantId and storeNumber; the other two columns resolve to the
    // same single table. reportDate is compared by exact equality of stored Longs, so two Dates
    // whose converted values differ by 1 do not match.
    final String _sql = "SELECT * FROM `Inventory` i WHERE i.`tenantId`=? AND i.`storeNumber`=? AND `inventoryTemplateKey`=? AND `reportDate`=?";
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
    if (templateKey == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, templateKey);
    }
    _argIndex = 4;
    final DateConverter __dateConverter = DateConverter.INSTANCE;
    // The Date argument goes through the same dateToLong used by the insert bind, which is what
    // makes the equality comparison line up with stored values. A null date binds NULL and yields
    // an empty list.
    final Long _tmp = DateConverter.dateToLong(reportDate);
    if (_tmp == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindLong(_argIndex, _tmp);
    }
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<InventoryEntity>>() {
      @Override
      public List<InventoryEntity> call() throws Exception {
        // The statement bound above runs only when Room invokes call on its executor, not on the
        // thread that called this method.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfKey = CursorUtil.getColumnIndexOrThrow(_cursor, "key");
          final int _cursorIndexOfInventoryTemplateKey = CursorUtil.getColumnIndexOrThrow(_cursor, "inventoryTemplateKey");
          final int _cursorIndexOfTenantId = CursorUtil.getColumnIndexOrThrow(_cursor, "tenantId");
          final int _cursorIndexOfStoreNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "storeNumber");
          final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
          final int _cursorIndexOfOrigin = CursorUtil.getColumnIndexOrThrow(_cursor, "origin");
          final int _cursorIndexOfDeadlineDate = CursorUtil.getColumnIndexOrThrow(_cursor, "deadlineDate");
          final int _cursorIndexOfUploadDate = CursorUtil.getColumnIndexOrThrow(_cursor, "uploadDate");
          final int _cursorIndexOfUploadReminderDate = CursorUtil.getColumnIndexOrThrow(_cursor, "uploadReminderDate");
          final int _cursorIndexOfCutoffDate = CursorUtil.getColumnIndexOrThrow(_cursor, "cutoffDate");
          final int _cursorIndexOfProductType = CursorUtil.getColumnIndexOrThrow(_cursor, "productType");
          final int _cursorIndexOfFeature = CursorUtil.getColumnIndexOrThrow(_cursor, "feature");
          final int _cursorIndexOfReportDate = CursorUtil.getColumnIndexOrThrow(_cursor, "reportDate");
          final int _cursorIndexOfTransferToDistId = CursorUtil.getColumnIndexOrThrow(_cursor, "transferToDistId");
          final int _cursorIndexOfTransferToStoreNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "transferToStoreNumber");
          final int _cursorIndexOfRecipientName = CursorUtil.getColumnIndexOrThrow(_cursor, "recipientName");
          final int _cursorIndexOfProductItemsUpdated = CursorUtil.getColumnIndexOrThrow(_cursor, "productItemsUpdated");
          final int _cursorIndexOfFixedEffectiveDate = CursorUtil.getColumnIndexOrThrow(_cursor, "fixedEffectiveDate");
          final int _cursorIndexOfSyncDate = CursorUtil.getColumnIndexOrThrow(_cursor, "syncDate");
          final int _cursorIndexOfDateCreated = CursorUtil.getColumnIndexOrThrow(_cursor, "dateCreated");
          final int _cursorIndexOfDateUpdated = CursorUtil.getColumnIndexOrThrow(_cursor, "dateUpdated");
          final int _cursorIndexOfPosStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "posStatus");
          final int _cursorIndexOfSyncStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "syncStatus");
          final int _cursorIndexOfCreatedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "createdDate");
          final int _cursorIndexOfUpdatedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "updatedDate");
          // The list is presized to the cursor's row count. With zero rows it is returned empty,
          // never null.
          final List<InventoryEntity> _result = new ArrayList<InventoryEntity>(_cursor.getCount());
          // Starting from the cursor's position before the first row, moveToNext visits each row
          // once, in whatever order SQLite returns them, since the query has no ORDER BY.
          while (_cursor.moveToNext()) {
            final InventoryEntity _item;
            final String _tmpKey;
            if (_cursor.isNull(_cursorIndexOfKey)) {
              _tmpKey = null;
            } else {
              _tmpKey = _cursor.getString(_cursorIndexOfKey);
            }
            final String _tmpInventoryTemplateKey;
            if (_cursor.isNull(_cursorIndexOfInventoryTemplateKey)) {
              _tmpInventoryTemplateKey = null;
            } else {
              _tmpInventoryTemplateKey = _cursor.getString(_cursorIndexOfInventoryTemplateKey);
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
            final int _tmpType;
            _tmpType = _cursor.getInt(_cursorIndexOfType);
            final String _tmpOrigin;
            if (_cursor.isNull(_cursorIndexOfOrigin)) {
              _tmpOrigin = null;
            } else {
              _tmpOrigin = _cursor.getString(_cursorIndexOfOrigin);
            }
            final Long _tmpDeadlineDate;
            if (_cursor.isNull(_cursorIndexOfDeadlineDate)) {
              _tmpDeadlineDate = null;
            } else {
              _tmpDeadlineDate = _cursor.getLong(_cursorIndexOfDeadlineDate);
            }
            final DateConverter __dateConverter = DateConverter.INSTANCE;
            final Date _tmpDeadlineDate_1 = DateConverter.longToDate(_tmpDeadlineDate);
            // As in getInventoryByKey, each date column is read as a nullable Long and then passed
            // through longToDate.
            final Long _tmpUploadDate;
            if (_cursor.isNull(_cursorIndexOfUploadDate)) {
              _tmpUploadDate = null;
            } else {
              _tmpUploadDate = _cursor.getLong(_cursorIndexOfUploadDate);
            }
            final Date _tmpUploadDate_1 = DateConverter.longToDate(_tmpUploadDate);
            final Long _tmpUploadReminderDate;
            if (_cursor.isNull(_cursorIndexOfUploadReminderDate)) {
              _tmpUploadReminderDate = null;
            } else {
              _tmpUploadReminderDate = _cursor.getLong(_cursorIndexOfUploadReminderDate);
            }
            final Date _tmpUploadReminderDate_1 = DateConverter.longToDate(_tmpUploadReminderDate);
            final Long _tmpCutoffDate;
            if (_cursor.isNull(_cursorIndexOfCutoffDate)) {
              _tmpCutoffDate = null;
            } else {
              _tmpCutoffDate = _cursor.getLong(_cursorIndexOfCutoffDate);
            }
            final Date _tmpCutoffDate_1 = DateConverter.longToDate(_tmpCutoffDate);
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
            final Long _tmpReportDate;
            if (_cursor.isNull(_cursorIndexOfReportDate)) {
              _tmpReportDate = null;
            } else {
              _tmpReportDate = _cursor.getLong(_cursorIndexOfReportDate);
            }
            final Date _tmpReportDate_1 = DateConverter.longToDate(_tmpReportDate);
            final Integer _tmpTransferToDistId;
            if (_cursor.isNull(_cursorIndexOfTransferToDistId)) {
              _tmpTransferToDistId = null;
            } else {
              _tmpTransferToDistId = _cursor.getInt(_cursorIndexOfTransferToDistId);
            }
            final String _tmpTransferToStoreNumber;
            if (_cursor.isNull(_cursorIndexOfTransferToStoreNumber)) {
              _tmpTransferToStoreNumber = null;
            } else {
              _tmpTransferToStoreNumber = _cursor.getString(_cursorIndexOfTransferToStoreNumber);
            }
            final String _tmpRecipientName;
            if (_cursor.isNull(_cursorIndexOfRecipientName)) {
              _tmpRecipientName = null;
            } else {
              _tmpRecipientName = _cursor.getString(_cursorIndexOfRecipientName);
            }
            final Long _tmpProductItemsUpdated;
            if (_cursor.isNull(_cursorIndexOfProductItemsUpdated)) {
              _tmpProductItemsUpdated = null;
            } else {
              _tmpProductItemsUpdated = _cursor.getLong(_cursorIndexOfProductItemsUpdated);
            }
            final Date _tmpProductItemsUpdated_1 = DateConverter.longToDate(_tmpProductItemsUpdated);
            final Long _tmpFixedEffectiveDate;
            if (_cursor.isNull(_cursorIndexOfFixedEffectiveDate)) {
              _tmpFixedEffectiveDate = null;
            } else {
              _tmpFixedEffectiveDate = _cursor.getLong(_cursorIndexOfFixedEffectiveDate);
            }
            final Date _tmpFixedEffectiveDate_1 = DateConverter.longToDate(_tmpFixedEffectiveDate);
            final Long _tmpSyncDate;
            if (_cursor.isNull(_cursorIndexOfSyncDate)) {
              _tmpSyncDate = null;
            } else {
              _tmpSyncDate = _cursor.getLong(_cursorIndexOfSyncDate);
            }
            final Date _tmpSyncDate_1 = DateConverter.longToDate(_tmpSyncDate);
            final Long _tmpDateCreated;
            if (_cursor.isNull(_cursorIndexOfDateCreated)) {
              _tmpDateCreated = null;
            } else {
              _tmpDateCreated = _cursor.getLong(_cursorIndexOfDateCreated);
            }
            final Date _tmpDateCreated_1 = DateConverter.longToDate(_tmpDateCreated);
            final Long _tmpDateUpdated;
            if (_cursor.isNull(_cursorIndexOfDateUpdated)) {
              _tmpDateUpdated = null;
            } else {
              _tmpDateUpdated = _cursor.getLong(_cursorIndexOfDateUpdated);
            }
            final Date _tmpDateUpdated_1 = DateConverter.longToDate(_tmpDateUpdated);
            final String _tmpPosStatus;
            if (_cursor.isNull(_cursorIndexOfPosStatus)) {
              _tmpPosStatus = null;
            } else {
              _tmpPosStatus = _cursor.getString(_cursorIndexOfPosStatus);
            }
            final int _tmpSyncStatus;
            _tmpSyncStatus = _cursor.getInt(_cursorIndexOfSyncStatus);
            final Long _tmpCreatedDate;
            if (_cursor.isNull(_cursorIndexOfCreatedDate)) {
              _tmpCreatedDate = null;
            } else {
              _tmpCreatedDate = _cursor.getLong(_cursorIndexOfCreatedDate);
            }
            final Date _tmpCreatedDate_1 = DateConverter.longToDate(_tmpCreatedDate);
            final Long _tmpUpdatedDate;
            if (_cursor.isNull(_cursorIndexOfUpdatedDate)) {
              _tmpUpdatedDate = null;
            } else {
              _tmpUpdatedDate = _cursor.getLong(_cursorIndexOfUpdatedDate);
            }
            final Date _tmpUpdatedDate_1 = DateConverter.longToDate(_tmpUpdatedDate);
            // Each row builds a new entity, which is appended in cursor order.
            _item = new InventoryEntity(_tmpKey,_tmpInventoryTemplateKey,_tmpTenantId,_tmpStoreNumber,_tmpType,_tmpOrigin,_tmpDeadlineDate_1,_tmpUploadDate_1,_tmpUploadReminderDate_1,_tmpCutoffDate_1,_tmpProductType,_tmpFeature,_tmpReportDate_1,_tmpTransferToDistId,_tmpTransferToStoreNumber,_tmpRecipientName,_tmpProductItemsUpdated_1,_tmpFixedEffectiveDate_1,_tmpSyncDate_1,_tmpDateCreated_1,_tmpDateUpdated_1,_tmpPosStatus,_tmpSyncStatus,_tmpCreatedDate_1,_tmpUpdatedDate_1);
            _result.add(_item);
          }
          return _result;
        } finally {
          // Released in finally, as in the single-row read, so an exception partway through the
          // loop does not keep the cursor or the pooled query.
          _cursor.close();
          _statement.release();
        }
      }
    }, continuation);
  }

  // Completes with the rows of one tenant and store whose syncStatus is 2, or with an empty list.
  @Override
  public Object getInventoriesToPost(final String tenantId, final String storeNumber,
      final Continuation<? super List<InventoryEntity>> continuation) {
    // The status value 2 is fixed in the SQL, so only two arguments are bound. The filter uses the
    // same syncStatus column that updateSyncStatus rewrites. For example, after
    // updateSyncStatus(2, 3) this query returns an empty list for every tenant and store until
    // some row holds status 2 again.
    final String _sql = "SELECT * FROM `Inventory` WHERE `tenantId`=? AND `storeNumber`=? AND `syncStatus`=2";
    // The pool is asked for a query with two arguments, matching the two ? placeholders; the
    // status needs no argument.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    // A null tenant or store binds NULL, which matches no row, so the result is an empty list.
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
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<InventoryEntity>>() {
      @Override
      public List<InventoryEntity> call() throws Exception {
        // As in the other reads, the cursor is opened inside call, so the query runs on Room's
        // executor rather than on the calling thread.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfKey = CursorUtil.getColumnIndexOrThrow(_cursor, "key");
          final int _cursorIndexOfInventoryTemplateKey = CursorUtil.getColumnIndexOrThrow(_cursor, "inventoryTemplateKey");
          final int _cursorIndexOfTenantId = CursorUtil.getColumnIndexOrThrow(_cursor, "tenantId");
          final int _cursorIndexOfStoreNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "storeNumber");
          final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
          final int _cursorIndexOfOrigin = CursorUtil.getColumnIndexOrThrow(_cursor, "origin");
          final int _cursorIndexOfDeadlineDate = CursorUtil.getColumnIndexOrThrow(_cursor, "deadlineDate");
          final int _cursorIndexOfUploadDate = CursorUtil.getColumnIndexOrThrow(_cursor, "uploadDate");
          final int _cursorIndexOfUploadReminderDate = CursorUtil.getColumnIndexOrThrow(_cursor, "uploadReminderDate");
          final int _cursorIndexOfCutoffDate = CursorUtil.getColumnIndexOrThrow(_cursor, "cutoffDate");
          final int _cursorIndexOfProductType = CursorUtil.getColumnIndexOrThrow(_cursor, "productType");
          final int _cursorIndexOfFeature = CursorUtil.getColumnIndexOrThrow(_cursor, "feature");
          final int _cursorIndexOfReportDate = CursorUtil.getColumnIndexOrThrow(_cursor, "reportDate");
          final int _cursorIndexOfTransferToDistId = CursorUtil.getColumnIndexOrThrow(_cursor, "transferToDistId");
          final int _cursorIndexOfTransferToStoreNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "transferToStoreNumber");
          final int _cursorIndexOfRecipientName = CursorUtil.getColumnIndexOrThrow(_cursor, "recipientName");
          final int _cursorIndexOfProductItemsUpdated = CursorUtil.getColumnIndexOrThrow(_cursor, "productItemsUpdated");
          final int _cursorIndexOfFixedEffectiveDate = CursorUtil.getColumnIndexOrThrow(_cursor, "fixedEffectiveDate");
          final int _cursorIndexOfSyncDate = CursorUtil.getColumnIndexOrThrow(_cursor, "syncDate");
          final int _cursorIndexOfDateCreated = CursorUtil.getColumnIndexOrThrow(_cursor, "dateCreated");
          final int _cursorIndexOfDateUpdated = CursorUtil.getColumnIndexOrThrow(_cursor, "dateUpdated");
          final int _cursorIndexOfPosStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "posStatus");
          final int _cursorIndexOfSyncStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "syncStatus");
          final int _cursorIndexOfCreatedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "createdDate");
          final int _cursorIndexOfUpdatedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "updatedDate");
          // Presized from getCount, as in getInventoryByReportDateAndTemplate; with no rows at
          // status 2 an empty list is returned.
          final List<InventoryEntity> _result = new ArrayList<InventoryEntity>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final InventoryEntity _item;
            final String _tmpKey;
            if (_cursor.isNull(_cursorIndexOfKey)) {
              _tmpKey = null;
            } else {
              _tmpKey = _cursor.getString(_cursorIndexOfKey);
            }
            final String _tmpInventoryTemplateKey;
            if (_cursor.isNull(_cursorIndexOfInventoryTemplateKey)) {
              _tmpInventoryTemplateKey = null;
            } else {
              _tmpInventoryTemplateKey = _cursor.getString(_cursorIndexOfInventoryTemplateKey);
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
            final int _tmpType;
            _tmpType = _cursor.getInt(_cursorIndexOfType);
            final String _tmpOrigin;
            if (_cursor.isNull(_cursorIndexOfOrigin)) {
              _tmpOrigin = null;
            } else {
              _tmpOrigin = _cursor.getString(_cursorIndexOfOrigin);
            }
            final Long _tmpDeadlineDate;
            if (_cursor.isNull(_cursorIndexOfDeadlineDate)) {
              _tmpDeadlineDate = null;
            } else {
              _tmpDeadlineDate = _cursor.getLong(_cursorIndexOfDeadlineDate);
            }
            final DateConverter __dateConverter = DateConverter.INSTANCE;
            final Date _tmpDeadlineDate_1 = DateConverter.longToDate(_tmpDeadlineDate);
            final Long _tmpUploadDate;
            if (_cursor.isNull(_cursorIndexOfUploadDate)) {
              _tmpUploadDate = null;
            } else {
              _tmpUploadDate = _cursor.getLong(_cursorIndexOfUploadDate);
            }
            final Date _tmpUploadDate_1 = DateConverter.longToDate(_tmpUploadDate);
            final Long _tmpUploadReminderDate;
            if (_cursor.isNull(_cursorIndexOfUploadReminderDate)) {
              _tmpUploadReminderDate = null;
            } else {
              _tmpUploadReminderDate = _cursor.getLong(_cursorIndexOfUploadReminderDate);
            }
            final Date _tmpUploadReminderDate_1 = DateConverter.longToDate(_tmpUploadReminderDate);
            final Long _tmpCutoffDate;
            if (_cursor.isNull(_cursorIndexOfCutoffDate)) {
              _tmpCutoffDate = null;
            } else {
              _tmpCutoffDate = _cursor.getLong(_cursorIndexOfCutoffDate);
            }
            final Date _tmpCutoffDate_1 = DateConverter.longToDate(_tmpCutoffDate);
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
            final Long _tmpReportDate;
            if (_cursor.isNull(_cursorIndexOfReportDate)) {
              _tmpReportDate = null;
            } else {
              _tmpReportDate = _cursor.getLong(_cursorIndexOfReportDate);
            }
            final Date _tmpReportDate_1 = DateConverter.longToDate(_tmpReportDate);
            final Integer _tmpTransferToDistId;
            if (_cursor.isNull(_cursorIndexOfTransferToDistId)) {
              _tmpTransferToDistId = null;
            } else {
              _tmpTransferToDistId = _cursor.getInt(_cursorIndexOfTransferToDistId);
            }
            final String _tmpTransferToStoreNumber;
            if (_cursor.isNull(_cursorIndexOfTransferToStoreNumber)) {
              _tmpTransferToStoreNumber = null;
            } else {
              _tmpTransferToStoreNumber = _cursor.getString(_cursorIndexOfTransferToStoreNumber);
            }
            final String _tmpRecipientName;
            if (_cursor.isNull(_cursorIndexOfRecipientName)) {
              _tmpRecipientName = null;
            } else {
              _tmpRecipientName = _cursor.getString(_cursorIndexOfRecipientName);
            }
            final Long _tmpProductItemsUpdated;
            if (_cursor.isNull(_cursorIndexOfProductItemsUpdated)) {
              _tmpProductItemsUpdated = null;
            } else {
              _tmpProductItemsUpdated = _cursor.getLong(_cursorIndexOfProductItemsUpdated);
            }
            final Date _tmpProductItemsUpdated_1 = DateConverter.longToDate(_tmpProductItemsUpdated);
            final Long _tmpFixedEffectiveDate;
            if (_cursor.isNull(_cursorIndexOfFixedEffectiveDate)) {
              _tmpFixedEffectiveDate = null;
            } else {
              _tmpFixedEffectiveDate = _cursor.getLong(_cursorIndexOfFixedEffectiveDate);
            }
            final Date _tmpFixedEffectiveDate_1 = DateConverter.longToDate(_tmpFixedEffectiveDate);
            final Long _tmpSyncDate;
            if (_cursor.isNull(_cursorIndexOfSyncDate)) {
              _tmpSyncDate = null;
            } else {
              _tmpSyncDate = _cursor.getLong(_cursorIndexOfSyncDate);
            }
            final Date _tmpSyncDate_1 = DateConverter.longToDate(_tmpSyncDate);
            final Long _tmpDateCreated;
            if (_cursor.isNull(_cursorIndexOfDateCreated)) {
              _tmpDateCreated = null;
            } else {
              _tmpDateCreated = _cursor.getLong(_cursorIndexOfDateCreated);
            }
            final Date _tmpDateCreated_1 = DateConverter.longToDate(_tmpDateCreated);
            final Long _tmpDateUpdated;
            if (_cursor.isNull(_cursorIndexOfDateUpdated)) {
              _tmpDateUpdated = null;
            } else {
              _tmpDateUpdated = _cursor.getLong(_cursorIndexOfDateUpdated);
            }
            final Date _tmpDateUpdated_1 = DateConverter.longToDate(_tmpDateUpdated);
            final String _tmpPosStatus;
            if (_cursor.isNull(_cursorIndexOfPosStatus)) {
              _tmpPosStatus = null;
            } else {
              _tmpPosStatus = _cursor.getString(_cursorIndexOfPosStatus);
            }
            final int _tmpSyncStatus;
            // syncStatus is read back as an int; for every row returned here it equals 2 because
            // of the WHERE clause.
            _tmpSyncStatus = _cursor.getInt(_cursorIndexOfSyncStatus);
            final Long _tmpCreatedDate;
            if (_cursor.isNull(_cursorIndexOfCreatedDate)) {
              _tmpCreatedDate = null;
            } else {
              _tmpCreatedDate = _cursor.getLong(_cursorIndexOfCreatedDate);
            }
            final Date _tmpCreatedDate_1 = DateConverter.longToDate(_tmpCreatedDate);
            final Long _tmpUpdatedDate;
            if (_cursor.isNull(_cursorIndexOfUpdatedDate)) {
              _tmpUpdatedDate = null;
            } else {
              _tmpUpdatedDate = _cursor.getLong(_cursorIndexOfUpdatedDate);
            }
            final Date _tmpUpdatedDate_1 = DateConverter.longToDate(_tmpUpdatedDate);
            // The entity is built in the same argument order as in the other read methods, so all
            // three must change together if InventoryEntity's constructor changes.
            _item = new InventoryEntity(_tmpKey,_tmpInventoryTemplateKey,_tmpTenantId,_tmpStoreNumber,_tmpType,_tmpOrigin,_tmpDeadlineDate_1,_tmpUploadDate_1,_tmpUploadReminderDate_1,_tmpCutoffDate_1,_tmpProductType,_tmpFeature,_tmpReportDate_1,_tmpTransferToDistId,_tmpTransferToStoreNumber,_tmpRecipientName,_tmpProductItemsUpdated_1,_tmpFixedEffectiveDate_1,_tmpSyncDate_1,_tmpDateCreated_1,_tmpDateUpdated_1,_tmpPosStatus,_tmpSyncStatus,_tmpCreatedDate_1,_tmpUpdatedDate_1);
            _result.add(_item);
          }
          return _result;
        } finally {
          // The cursor is closed and the query released in finally, so a failing conversion still
          // returns the pooled query.
          _cursor.close();
          _statement.release();
        }
      }
    }, continuation);
  }

  // Returns an empty list. Every DateConverter call in this class is static, so no converter
  // object has to be supplied for this DAO.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
