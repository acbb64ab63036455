/*
 * Reads and writes DailyProductionItem rows in SQLite through Room, mapping every entity field to
 * one of 25 columns. The constructor builds one adapter per write shape (replace-on-conflict
 * insert, abort-on-conflict insert, key-based delete, key-based full-row update) plus a reusable
 * delete-by-report statement, all tied to the same RoomDatabase. The suspending methods hand their
 * work to CoroutinesRoom.execute and run it inside an explicit transaction. The blocking methods
 * first assert that no suspending transaction is active. The read path binds a report key,
 * resolves column positions once, and rebuilds each row into an entity, with DateConverter
 * handling the three date columns. Every pooled statement or cursor is released in a finally
 * block.
 */
package com.bridabex.inventory.persistence.database.dao;

import android.database.Cursor;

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
import com.bridabex.inventory.persistence.database.entity.DailyProductionItemEntity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

/**
 * Implements the abstract DailyProductionItemDao against one RoomDatabase. The SQL strings, bind
 * indexes and cursor mapping below all describe the same 25 columns, so a column change must be
 * made in every one of them together.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class DailyProductionItemDao_Impl extends DailyProductionItemDao {
  // Database that every adapter, statement and query here runs against; it also owns the
  // transactions the write methods open and close.
  private final RoomDatabase __db;

  // Adapter behind insert and insertSuspending; its statement overwrites a conflicting row instead
  // of failing.
  private final EntityInsertionAdapter<DailyProductionItemEntity> __insertionAdapterOfDailyProductionItemEntity;

  // Second insert adapter over the same 25 columns whose statement aborts on a constraint conflict
  // rather than replacing the row.
  private final EntityInsertionAdapter<DailyProductionItemEntity> __insertionAdapterOfDailyProductionItemEntity_1;

  // Deletes one row matched by the entity's key alone; no other field of the entity is read.
  private final EntityDeletionOrUpdateAdapter<DailyProductionItemEntity> __deletionAdapterOfDailyProductionItemEntity;

  // Rewrites all 25 columns of the row whose key equals the entity's key.
  private final EntityDeletionOrUpdateAdapter<DailyProductionItemEntity> __updateAdapterOfDailyProductionItemEntity;

  // Reusable compiled statement that deletes every row belonging to one report key; it is acquired
  // and released on each call.
  private final SharedSQLiteStatement __preparedStmtOfDeleteDailyProductionItemsForReportKey;

  // Builds all adapters up front; each one is tied to __db through its superclass constructor and
  // keeps its SQL for reuse across calls.
  public DailyProductionItemDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // With OR REPLACE, a row that would break a uniqueness constraint is removed and the new
    // values are written. For example, if key is unique, inserting two entities with key "a"
    // leaves one row holding the second entity's values.
    this.__insertionAdapterOfDailyProductionItemEntity = new EntityInsertionAdapter<DailyProductionItemEntity>(__db) {
      @Override
      public String createQuery() {
        // The column list and the 25 placeholders must stay in the same order as the bind indexes
        // below: index 1 is key and index 25 is updatedDate.
        return "INSERT OR REPLACE INTO `DailyProductionItem` (`key`,`dailyProductionReportKey`,`itemId`,`menuId`,`variantParentId`,`itemName`,`variantParentName`,`name`,`shelfLife`,`price`,`made`,`carriedOverFromPreviousDay`,`badLabels`,`userBadLabels`,`eveningLeft`,`morningLeft`,`throwAway`,`carryOver`,`itemCode`,`categoryKey`,`categoryName`,`eveningLeftDate`,`syncStatus`,`createdDate`,`updatedDate`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, DailyProductionItemEntity value) {
        if (value.getKey() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getKey());
        }
        if (value.getDailyProductionReportKey() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getDailyProductionReportKey());
        }
        if (value.getItemId() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getItemId());
        }
        if (value.getMenuId() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getMenuId());
        }
        if (value.getVariantParentId() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getVariantParentId());
        }
        if (value.getItemName() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getItemName());
        }
        if (value.getVariantParentName() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getVariantParentName());
        }
        if (value.getName() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getName());
        }
        // shelfLife, made, carriedOverFromPreviousDay, badLabels and syncStatus have no null
        // check, so a row written here always holds a number in those columns, never NULL.
        stmt.bindLong(9, value.getShelfLife());
        if (value.getPrice() == null) {
          stmt.bindNull(10);
        } else {
          // price is stored as a floating-point value via bindDouble; every other numeric column
          // goes through bindLong.
          stmt.bindDouble(10, value.getPrice());
        }
        stmt.bindLong(11, value.getMade());
        stmt.bindLong(12, value.getCarriedOverFromPreviousDay());
        stmt.bindLong(13, value.getBadLabels());
        // The five counts from userBadLabels to carryOver are nullable, so a stored NULL stays
        // distinct from 0 and reads back as null.
        if (value.getUserBadLabels() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindLong(14, value.getUserBadLabels());
        }
        if (value.getEveningLeft() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindLong(15, value.getEveningLeft());
        }
        if (value.getMorningLeft() == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindLong(16, value.getMorningLeft());
        }
        if (value.getThrowAway() == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindLong(17, value.getThrowAway());
        }
        if (value.getCarryOver() == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindLong(18, value.getCarryOver());
        }
        if (value.getItemCode() == null) {
          stmt.bindNull(19);
        } else {
          stmt.bindString(19, value.getItemCode());
        }
        if (value.getCategoryKey() == null) {
          stmt.bindNull(20);
        } else {
          stmt.bindString(20, value.getCategoryKey());
        }
        if (value.getCategoryName() == null) {
          stmt.bindNull(21);
        } else {
          stmt.bindString(21, value.getCategoryName());
        }
        // DateConverter turns the Date into a Long, and a null result is bound as NULL at index
        // 22. The same pattern repeats for createdDate at 24 and updatedDate at 25.
        final Long _tmp = DateConverter.dateToLong(value.getEveningLeftDate());
        if (_tmp == null) {
          stmt.bindNull(22);
        } else {
          stmt.bindLong(22, _tmp);
        }
        stmt.bindLong(23, value.getSyncStatus());
        final Long _tmp_1 = DateConverter.dateToLong(value.getCreatedDate());
        if (_tmp_1 == null) {
          stmt.bindNull(24);
        } else {
          stmt.bindLong(24, _tmp_1);
        }
        final Long _tmp_2 = DateConverter.dateToLong(value.getUpdatedDate());
        if (_tmp_2 == null) {
          stmt.bindNull(25);
        } else {
          stmt.bindLong(25, _tmp_2);
        }
      }
    };
    // Uses the same 25 bindings as the replace adapter; only the conflict clause differs.
    // Inserting a value that already exists under a unique constraint therefore raises a
    // constraint error instead of overwriting the row.
    this.__insertionAdapterOfDailyProductionItemEntity_1 = new EntityInsertionAdapter<DailyProductionItemEntity>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR ABORT INTO `DailyProductionItem` (`key`,`dailyProductionReportKey`,`itemId`,`menuId`,`variantParentId`,`itemName`,`variantParentName`,`name`,`shelfLife`,`price`,`made`,`carriedOverFromPreviousDay`,`badLabels`,`userBadLabels`,`eveningLeft`,`morningLeft`,`throwAway`,`carryOver`,`itemCode`,`categoryKey`,`categoryName`,`eveningLeftDate`,`syncStatus`,`createdDate`,`updatedDate`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      // The bind order must mirror the column list above exactly. A shifted index would store
      // values in the wrong columns, with no error whenever the value types happen to be accepted.
      @Override
      public void bind(SupportSQLiteStatement stmt, DailyProductionItemEntity value) {
        if (value.getKey() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getKey());
        }
        if (value.getDailyProductionReportKey() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getDailyProductionReportKey());
        }
        if (value.getItemId() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getItemId());
        }
        if (value.getMenuId() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getMenuId());
        }
        if (value.getVariantParentId() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getVariantParentId());
        }
        if (value.getItemName() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getItemName());
        }
        if (value.getVariantParentName() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getVariantParentName());
        }
        if (value.getName() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getName());
        }
        stmt.bindLong(9, value.getShelfLife());
        if (value.getPrice() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindDouble(10, value.getPrice());
        }
        stmt.bindLong(11, value.getMade());
        stmt.bindLong(12, value.getCarriedOverFromPreviousDay());
        stmt.bindLong(13, value.getBadLabels());
        if (value.getUserBadLabels() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindLong(14, value.getUserBadLabels());
        }
        if (value.getEveningLeft() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindLong(15, value.getEveningLeft());
        }
        if (value.getMorningLeft() == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindLong(16, value.getMorningLeft());
        }
        if (value.getThrowAway() == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindLong(17, value.getThrowAway());
        }
        if (value.getCarryOver() == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindLong(18, value.getCarryOver());
        }
        if (value.getItemCode() == null) {
          stmt.bindNull(19);
        } else {
          stmt.bindString(19, value.getItemCode());
        }
        if (value.getCategoryKey() == null) {
          stmt.bindNull(20);
        } else {
          stmt.bindString(20, value.getCategoryKey());
        }
        if (value.getCategoryName() == null) {
          stmt.bindNull(21);
        } else {
          stmt.bindString(21, value.getCategoryName());
        }
        final Long _tmp = DateConverter.dateToLong(value.getEveningLeftDate());
        if (_tmp == null) {
          stmt.bindNull(22);
        } else {
          stmt.bindLong(22, _tmp);
        }
        stmt.bindLong(23, value.getSyncStatus());
        final Long _tmp_1 = DateConverter.dateToLong(value.getCreatedDate());
        if (_tmp_1 == null) {
          stmt.bindNull(24);
        } else {
          stmt.bindLong(24, _tmp_1);
        }
        final Long _tmp_2 = DateConverter.dateToLong(value.getUpdatedDate());
        if (_tmp_2 == null) {
          stmt.bindNull(25);
        } else {
          stmt.bindLong(25, _tmp_2);
        }
      }
    };
    // The deletion is keyed only on key. An entity whose key is null binds NULL, and because key =
    // NULL is never true in SQL, no row is deleted.
    this.__deletionAdapterOfDailyProductionItemEntity = new EntityDeletionOrUpdateAdapter<DailyProductionItemEntity>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `DailyProductionItem` WHERE `key` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, DailyProductionItemEntity value) {
        if (value.getKey() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getKey());
        }
      }
    };
    // Writes every column, including key itself, then selects the target row with WHERE key = ?. A
    // constraint violation aborts the statement.
    this.__updateAdapterOfDailyProductionItemEntity = new EntityDeletionOrUpdateAdapter<DailyProductionItemEntity>(__db) {
      @Override
      public String createQuery() {
        return "UPDATE OR ABORT `DailyProductionItem` SET `key` = ?,`dailyProductionReportKey` = ?,`itemId` = ?,`menuId` = ?,`variantParentId` = ?,`itemName` = ?,`variantParentName` = ?,`name` = ?,`shelfLife` = ?,`price` = ?,`made` = ?,`carriedOverFromPreviousDay` = ?,`badLabels` = ?,`userBadLabels` = ?,`eveningLeft` = ?,`morningLeft` = ?,`throwAway` = ?,`carryOver` = ?,`itemCode` = ?,`categoryKey` = ?,`categoryName` = ?,`eveningLeftDate` = ?,`syncStatus` = ?,`createdDate` = ?,`updatedDate` = ? WHERE `key` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, DailyProductionItemEntity value) {
        // Indexes 1 to 25 fill the SET list in the same order the insert adapters use.
        if (value.getKey() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getKey());
        }
        if (value.getDailyProductionReportKey() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getDailyProductionReportKey());
        }
        if (value.getItemId() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getItemId());
        }
        if (value.getMenuId() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getMenuId());
        }
        if (value.getVariantParentId() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getVariantParentId());
        }
        if (value.getItemName() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getItemName());
        }
        if (value.getVariantParentName() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getVariantParentName());
        }
        if (value.getName() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getName());
        }
        stmt.bindLong(9, value.getShelfLife());
        if (value.getPrice() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindDouble(10, value.getPrice());
        }
        stmt.bindLong(11, value.getMade());
        stmt.bindLong(12, value.getCarriedOverFromPreviousDay());
        stmt.bindLong(13, value.getBadLabels());
        if (value.getUserBadLabels() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindLong(14, value.getUserBadLabels());
        }
        if (value.getEveningLeft() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindLong(15, value.getEveningLeft());
        }
        if (value.getMorningLeft() == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindLong(16, value.getMorningLeft());
        }
        if (value.getThrowAway() == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindLong(17, value.getThrowAway());
        }
        if (value.getCarryOver() == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindLong(18, value.getCarryOver());
        }
        if (value.getItemCode() == null) {
          stmt.bindNull(19);
        } else {
          stmt.bindString(19, value.getItemCode());
        }
        if (value.getCategoryKey() == null) {
          stmt.bindNull(20);
        } else {
          stmt.bindString(20, value.getCategoryKey());
        }
        if (value.getCategoryName() == null) {
          stmt.bindNull(21);
        } else {
          stmt.bindString(21, value.getCategoryName());
        }
        final Long _tmp = DateConverter.dateToLong(value.getEveningLeftDate());
        if (_tmp == null) {
          stmt.bindNull(22);
        } else {
          stmt.bindLong(22, _tmp);
        }
        stmt.bindLong(23, value.getSyncStatus());
        final Long _tmp_1 = DateConverter.dateToLong(value.getCreatedDate());
        if (_tmp_1 == null) {
          stmt.bindNull(24);
        } else {
          stmt.bindLong(24, _tmp_1);
        }
        final Long _tmp_2 = DateConverter.dateToLong(value.getUpdatedDate());
        if (_tmp_2 == null) {
          stmt.bindNull(25);
        } else {
          stmt.bindLong(25, _tmp_2);
        }
        // Index 26 is the WHERE argument. Binding the same key here means the row keeps its key:
        // key "k1" is written into the key column and also selects the row "k1". A null key
        // matches no row, so nothing changes.
        if (value.getKey() == null) {
          stmt.bindNull(26);
        } else {
          stmt.bindString(26, value.getKey());
        }
      }
    };
    // Because acquire may hand out the same compiled statement again, every acquire must be paired
    // with a release in a finally block.
    this.__preparedStmtOfDeleteDailyProductionItemsForReportKey = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // The report key is passed as a bound argument rather than joined into the SQL text, so
        // any string is matched literally.
        final String _query = "DELETE FROM `DailyProductionItem` WHERE `dailyProductionReportKey`=?";
        return _query;
      }
    };
  }

  // Suspending single insert. CoroutinesRoom.execute receives inTransaction true and runs the
  // callable on Room's transaction executor, not the caller's thread; the Object return type is
  // how a Kotlin suspend function looks from Java.
  @Override
  public Object insertSuspending(final DailyProductionItemEntity obj, final Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        // The explicit transaction makes the insert all-or-nothing. If insert throws,
        // setTransactionSuccessful is skipped and endTransaction rolls the change back.
        __db.beginTransaction();
        try {
          __insertionAdapterOfDailyProductionItemEntity.insert(obj);
          __db.setTransactionSuccessful();
          // Unit.INSTANCE is the Kotlin Unit result that resumes the continuation.
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, continuation);
  }

  // Suspending delete by key through the deletion adapter, using the same transaction pattern as
  // insertSuspending. A key with no matching row deletes zero rows without raising an error.
  @Override
  public Object deleteSuspending(final DailyProductionItemEntity obj, final Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          __deletionAdapterOfDailyProductionItemEntity.handle(obj);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, continuation);
  }

  // Blocking counterpart of insertSuspending that uses the same replace-on-conflict adapter, so
  // both paths treat a repeated key the same way.
  @Override
  public void insert(final DailyProductionItemEntity obj) {
    // Room throws here if the calling thread is inside a coroutine-scoped transaction, so this
    // blocking call cannot run inside one.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfDailyProductionItemEntity.insert(obj);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Removes every item of one report with a single DELETE statement. A null report key binds NULL,
  // and because = never matches NULL, no rows are removed.
  @Override
  public Object deleteDailyProductionItemsForReportKey(
      final String dailyProductionReportKey, final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        // The statement is acquired and bound before beginTransaction. It is released only after
        // endTransaction, so it cannot be handed out again while still in use.
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteDailyProductionItemsForReportKey.acquire();
        int _argIndex = 1;
        if (dailyProductionReportKey == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindString(_argIndex, dailyProductionReportKey);
        }
        __db.beginTransaction();
        try {
          // executeUpdateDelete reports how many rows were deleted; zero is not treated as an
          // error here.
          _stmt.executeUpdateDelete();
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
          __preparedStmtOfDeleteDailyProductionItemsForReportKey.release(_stmt);
        }
      }
    }, $completion);
  }

  // Blocking read of every item for one report key, returned as a new list in cursor order.
  // Without an ORDER BY, that order is whatever SQLite returns. An unmatched or null key yields an
  // empty list, never null.
  @Override
  public List<DailyProductionItemEntity> getDailyProductionItemsForReportKey(
      final String dailyProductionReportKey) {
    final String _sql = "SELECT * FROM `DailyProductionItem` WHERE `dailyProductionReportKey`=?";
    // Pooled query with one argument slot; it is released in the finally block so the pooled
    // object can be reused.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (dailyProductionReportKey == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, dailyProductionReportKey);
    }
    __db.assertNotSuspendingTransaction();
    // false means the cursor is not copied into memory first, and null means no cancellation
    // signal, so the cursor stays open until the finally block closes it.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column positions are looked up by name once, before the loop, because SELECT * fixes no
      // order in this code. A missing column makes getColumnIndexOrThrow throw before any row is
      // read.
      final int _cursorIndexOfKey = CursorUtil.getColumnIndexOrThrow(_cursor, "key");
      final int _cursorIndexOfDailyProductionReportKey = CursorUtil.getColumnIndexOrThrow(_cursor, "dailyProductionReportKey");
      final int _cursorIndexOfItemId = CursorUtil.getColumnIndexOrThrow(_cursor, "itemId");
      final int _cursorIndexOfMenuId = CursorUtil.getColumnIndexOrThrow(_cursor, "menuId");
      final int _cursorIndexOfVariantParentId = CursorUtil.getColumnIndexOrThrow(_cursor, "variantParentId");
      final int _cursorIndexOfItemName = CursorUtil.getColumnIndexOrThrow(_cursor, "itemName");
      final int _cursorIndexOfVariantParentName = CursorUtil.getColumnIndexOrThrow(_cursor, "variantParentName");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfShelfLife = CursorUtil.getColumnIndexOrThrow(_cursor, "shelfLife");
      final int _cursorIndexOfPrice = CursorUtil.getColumnIndexOrThrow(_cursor, "price");
      final int _cursorIndexOfMade = CursorUtil.getColumnIndexOrThrow(_cursor, "made");
      final int _cursorIndexOfCarriedOverFromPreviousDay = CursorUtil.getColumnIndexOrThrow(_cursor, "carriedOverFromPreviousDay");
      final int _cursorIndexOfBadLabels = CursorUtil.getColumnIndexOrThrow(_cursor, "badLabels");
      final int _cursorIndexOfUserBadLabels = CursorUtil.getColumnIndexOrThrow(_cursor, "userBadLabels");
      final int _cursorIndexOfEveningLeft = CursorUtil.getColumnIndexOrThrow(_cursor, "eveningLeft");
      final int _cursorIndexOfMorningLeft = CursorUtil.getColumnIndexOrThrow(_cursor, "morningLeft");
      final int _cursorIndexOfThrowAway = CursorUtil.getColumnIndexOrThrow(_cursor, "throwAway");
      final int _cursorIndexOfCarryOver = CursorUtil.getColumnIndexOrThrow(_cursor, "carryOver");
      final int _cursorIndexOfItemCode = CursorUtil.getColumnIndexOrThrow(_cursor, "itemCode");
      final int _cursorIndexOfCategoryKey = CursorUtil.getColumnIndexOrThrow(_cursor, "categoryKey");
      final int _cursorIndexOfCategoryName = CursorUtil.getColumnIndexOrThrow(_cursor, "categoryName");
      final int _cursorIndexOfEveningLeftDate = CursorUtil.getColumnIndexOrThrow(_cursor, "eveningLeftDate");
      final int _cursorIndexOfSyncStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "syncStatus");
      final int _cursorIndexOfCreatedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "createdDate");
      final int _cursorIndexOfUpdatedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "updatedDate");
      // The list capacity is the row count: three matching rows give an ArrayList sized 3, which
      // the loop then fills.
      final List<DailyProductionItemEntity> _result = new ArrayList<DailyProductionItemEntity>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final DailyProductionItemEntity _item;
        final String _tmpKey;
        // Each nullable column is checked with isNull before it is read, so SQL NULL becomes Java
        // null rather than a default value.
        if (_cursor.isNull(_cursorIndexOfKey)) {
          _tmpKey = null;
        } else {
          _tmpKey = _cursor.getString(_cursorIndexOfKey);
        }
        final String _tmpDailyProductionReportKey;
        if (_cursor.isNull(_cursorIndexOfDailyProductionReportKey)) {
          _tmpDailyProductionReportKey = null;
        } else {
          _tmpDailyProductionReportKey = _cursor.getString(_cursorIndexOfDailyProductionReportKey);
        }
        final String _tmpItemId;
        if (_cursor.isNull(_cursorIndexOfItemId)) {
          _tmpItemId = null;
        } else {
          _tmpItemId = _cursor.getString(_cursorIndexOfItemId);
        }
        final String _tmpMenuId;
        if (_cursor.isNull(_cursorIndexOfMenuId)) {
          _tmpMenuId = null;
        } else {
          _tmpMenuId = _cursor.getString(_cursorIndexOfMenuId);
        }
        final String _tmpVariantParentId;
        if (_cursor.isNull(_cursorIndexOfVariantParentId)) {
          _tmpVariantParentId = null;
        } else {
          _tmpVariantParentId = _cursor.getString(_cursorIndexOfVariantParentId);
        }
        final String _tmpItemName;
        if (_cursor.isNull(_cursorIndexOfItemName)) {
          _tmpItemName = null;
        } else {
          _tmpItemName = _cursor.getString(_cursorIndexOfItemName);
        }
        final String _tmpVariantParentName;
        if (_cursor.isNull(_cursorIndexOfVariantParentName)) {
          _tmpVariantParentName = null;
        } else {
          _tmpVariantParentName = _cursor.getString(_cursorIndexOfVariantParentName);
        }
        final String _tmpName;
        if (_cursor.isNull(_cursorIndexOfName)) {
          _tmpName = null;
        } else {
          _tmpName = _cursor.getString(_cursorIndexOfName);
        }
        // shelfLife is read into an int without a null check, matching the unconditional bind on
        // the write side.
        final int _tmpShelfLife;
        _tmpShelfLife = _cursor.getInt(_cursorIndexOfShelfLife);
        // price is read back as a Double, keeping the floating-point value written by bindDouble.
        final Double _tmpPrice;
        if (_cursor.isNull(_cursorIndexOfPrice)) {
          _tmpPrice = null;
        } else {
          _tmpPrice = _cursor.getDouble(_cursorIndexOfPrice);
        }
        final int _tmpMade;
        _tmpMade = _cursor.getInt(_cursorIndexOfMade);
        final int _tmpCarriedOverFromPreviousDay;
        _tmpCarriedOverFromPreviousDay = _cursor.getInt(_cursorIndexOfCarriedOverFromPreviousDay);
        final int _tmpBadLabels;
        _tmpBadLabels = _cursor.getInt(_cursorIndexOfBadLabels);
        final Integer _tmpUserBadLabels;
        if (_cursor.isNull(_cursorIndexOfUserBadLabels)) {
          _tmpUserBadLabels = null;
        } else {
          _tmpUserBadLabels = _cursor.getInt(_cursorIndexOfUserBadLabels);
        }
        final Integer _tmpEveningLeft;
        if (_cursor.isNull(_cursorIndexOfEveningLeft)) {
          _tmpEveningLeft = null;
        } else {
          _tmpEveningLeft = _cursor.getInt(_cursorIndexOfEveningLeft);
        }
        final Integer _tmpMorningLeft;
        if (_cursor.isNull(_cursorIndexOfMorningLeft)) {
          _tmpMorningLeft = null;
        } else {
          _tmpMorningLeft = _cursor.getInt(_cursorIndexOfMorningLeft);
        }
        final Integer _tmpThrowAway;
        if (_cursor.isNull(_cursorIndexOfThrowAway)) {
          _tmpThrowAway = null;
        } else {
          _tmpThrowAway = _cursor.getInt(_cursorIndexOfThrowAway);
        }
        final Integer _tmpCarryOver;
        if (_cursor.isNull(_cursorIndexOfCarryOver)) {
          _tmpCarryOver = null;
        } else {
          _tmpCarryOver = _cursor.getInt(_cursorIndexOfCarryOver);
        }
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
        // Dates pass through a Long first: NULL stays null, otherwise the stored long goes to
        // DateConverter.longToDate. createdDate and updatedDate below follow the same steps.
        final Date _tmpEveningLeftDate;
        final Long _tmp;
        if (_cursor.isNull(_cursorIndexOfEveningLeftDate)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getLong(_cursorIndexOfEveningLeftDate);
        }
        _tmpEveningLeftDate = DateConverter.longToDate(_tmp);
        final int _tmpSyncStatus;
        _tmpSyncStatus = _cursor.getInt(_cursorIndexOfSyncStatus);
        final Date _tmpCreatedDate;
        final Long _tmp_1;
        if (_cursor.isNull(_cursorIndexOfCreatedDate)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getLong(_cursorIndexOfCreatedDate);
        }
        _tmpCreatedDate = DateConverter.longToDate(_tmp_1);
        final Date _tmpUpdatedDate;
        final Long _tmp_2;
        if (_cursor.isNull(_cursorIndexOfUpdatedDate)) {
          _tmp_2 = null;
        } else {
          _tmp_2 = _cursor.getLong(_cursorIndexOfUpdatedDate);
        }
        _tmpUpdatedDate = DateConverter.longToDate(_tmp_2);
        // Arguments are passed by position, so their order must match the entity constructor's
        // parameters. Swapping two String columns would still compile and would silently misplace
        // data.
        _item = new DailyProductionItemEntity(_tmpKey,_tmpDailyProductionReportKey,_tmpItemId,_tmpMenuId,_tmpVariantParentId,_tmpItemName,_tmpVariantParentName,_tmpName,_tmpShelfLife,_tmpPrice,_tmpMade,_tmpCarriedOverFromPreviousDay,_tmpBadLabels,_tmpUserBadLabels,_tmpEveningLeft,_tmpMorningLeft,_tmpThrowAway,_tmpCarryOver,_tmpItemCode,_tmpCategoryKey,_tmpCategoryName,_tmpEveningLeftDate,_tmpSyncStatus,_tmpCreatedDate,_tmpUpdatedDate);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Returns an empty list, so no converter instances need to be supplied for this DAO;
  // DateConverter is used only through its static methods.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
